/*
 * Robolectric tests that open each custom dialog in a fresh Activity, fill in or click its views
 * by id, and check the text shown, toasts raised, recorded callbacks and whether the dialog is
 * still showing. Clicks go straight to the views through performClick, so button listeners run
 * synchronously. Only the callbacks that follow a dismiss need the main looper idled. The calls
 * list collects every callback in order and is asserted as one string.
 */
package basic.common.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kx.android.farm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Each dialog opens and its buttons do what the code says. */
@RunWith(RobolectricTestRunner.class)
public class CusDialogsTest {

    private Activity act;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Throws if the dialog content has no view with that id, which fails the test at the click
     * rather than at a later assertion.
     */
    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void lxDialogButtonsRunTheirActionAndClose_forcedUpdateStaysOpen() {
        // Text set on the builder reaches tv_ok. The negative button runs its action and then
        // dismisses the dialog.
        LXDialog d = new LXDialog.Builder(act).setTitle("升级提示").setMessage("新版本")
                .setPositiveButton("立即更新", (dialog, v) -> calls.add("ok"))
                .setNegativeButton("忽略", (dialog, v) -> calls.add("ignore")).create();
        d.show();
        assertEquals("立即更新", text(d, R.id.tv_ok));
        click(d, R.id.tv_cancle);
        assertEquals("[ignore]", calls.toString());
        assertFalse(d.isShowing());

        // Without a title the title view is GONE, and isHiddenCancleButton hides the cancel
        // button. With dismiss-on-confirm turned off, the confirm action runs but the dialog stays
        // showing. The list still holds ignore from the first dialog, hence "[ignore, ok]".
        LXDialog forced = new LXDialog.Builder(act).setMessage("新版本")
                .setPositiveButton("立即更新", (dialog, v) -> calls.add("ok"))
                .isHiddenCancleButton(true).setDialogDismissOnClickConfirmButton(false).create();
        forced.show();
        assertEquals(View.GONE, forced.findViewById(R.id.tv_cancle).getVisibility());
        assertEquals(View.GONE, forced.findViewById(R.id.tv_dialog_title).getVisibility());
        click(forced, R.id.tv_ok);
        assertEquals("[ignore, ok]", calls.toString());
        assertTrue(forced.isShowing());
    }

    @Test
    public void remarkDialogRefusesEmptyTextThenHandsItOn() {
        CusAddRemarkDialog d = new CusAddRemarkDialog(act);
        d.setClickListener(new CusAddRemarkDialog.ClickListener() {
            @Override
            public void onOkClick(String content) {
                calls.add(content);
            }

            @Override
            public void onCancleClick() {
            }
        });
        d.show();
        // With the field empty, OK only shows a toast and leaves the dialog open. Once text is
        // entered, OK passes it to onOkClick and dismisses.
        click(d, R.id.tv_ok);
        assertEquals("Please enter the content", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.et_enter_email)).setText("老同学");
        click(d, R.id.tv_ok);
        assertEquals("[老同学]", calls.toString());
        assertFalse(d.isShowing());
    }

    @Test
    public void emailDialogChecksBothFieldsAndTheFormat() {
        CusEnterEmailDialog d = new CusEnterEmailDialog(act);
        d.setClickListener(new CusEnterEmailDialog.ClickListener() {
            @Override
            public void onOkClick(String email) {
                calls.add(email);
            }

            @Override
            public void onCancleClick() {
            }
        });
        d.show();
        EditText first = (EditText) d.findViewById(R.id.et_enter_email);
        EditText second = (EditText) d.findViewById(R.id.et_confirm_email);
        // Each click meets one check: first a missing confirmation, then two addresses that
        // differ, then a matching pair that fails the address format. Each raises its own toast
        // and keeps the dialog open. Only a matching, well-formed pair reaches onOkClick and
        // closes it. The format toast ends with a space, and the expected string keeps it.
        first.setText("a@b.com");
        click(d, R.id.tv_ok);
        assertEquals("Confirm Email address", ShadowToast.getTextOfLatestToast());
        second.setText("a@c.com");
        click(d, R.id.tv_ok);
        assertEquals("You enter a different Email", ShadowToast.getTextOfLatestToast());
        first.setText("not-a-mail");
        second.setText("not-a-mail");
        click(d, R.id.tv_ok);
        assertEquals("Please enter the correct mailbox ", ShadowToast.getTextOfLatestToast());
        first.setText("a@b.com");
        second.setText("a@b.com");
        click(d, R.id.tv_ok);
        assertEquals("[a@b.com]", calls.toString());
        assertFalse(d.isShowing());
    }

    @Test
    public void noticeDialogsOkCallsTheListenerAndTheCloseIconOnlyCloses() {
        CusFreeTokensDialog free = new CusFreeTokensDialog(act).setClickListener(() -> calls.add("free"));
        CusCongratulationsDialog congrats = new CusCongratulationsDialog(act).setClickListener(() -> calls.add("congrats"));
        CusInviteCodeSuccessDialog invite = new CusInviteCodeSuccessDialog(act).setClickListener(() -> calls.add("invite"));
        CusRedEnvelopeDialog envelope = new CusRedEnvelopeDialog(act).setClickListener(() -> calls.add("envelope"));
        // All four dialogs are shown before any click, so each close acts on a showing dialog.
        for (Dialog d : new Dialog[]{free, congrats, invite, envelope}) {
            d.show();
        }
        click(free, R.id.tv_ok);
        click(congrats, R.id.tv_ok);
        // The invite dialog gets its close icon rather than OK, so it dismisses without calling
        // its listener, which is why "invite" is absent. tv_ling is the confirm button of the
        // envelope dialog.
        click(invite, R.id.iv_del);
        click(envelope, R.id.tv_ling);
        assertEquals("[free, congrats, envelope]", calls.toString());
        for (Dialog d : new Dialog[]{free, congrats, invite, envelope}) {
            assertFalse(d.isShowing());
        }
        assertEquals("最高18元现金红包", text(envelope, R.id.tv_desc));
    }

    @Test
    public void disappearListenerRunsOncePerClose() {
        CusFreeTokensDialog free = new CusFreeTokensDialog(act);
        // Each dialog gets a disappear callback with a null first argument. A button, cancel() or
        // the confirm button all count as closing it.
        free.setDialogDisappearListener(null, () -> calls.add("free"));
        CusAddRemarkDialog remark = new CusAddRemarkDialog(act);
        remark.setDialogDisappearListener(null, () -> calls.add("remark"));
        CusRedEnvelopeDialog envelope = new CusRedEnvelopeDialog(act);
        envelope.setDialogDisappearListener(null, () -> calls.add("envelope"));
        // With dismiss-on-confirm off, this envelope dialog stays showing, yet its disappear
        // callback still runs on the confirm click, so "staying" is recorded once in the first
        // round.
        CusRedEnvelopeDialog staying = new CusRedEnvelopeDialog(act).setDialogDismissOnClickConfirmButton(false);
        staying.setDialogDisappearListener(null, () -> calls.add("staying"));
        CusWithdrawStatusDialog withdraw = new CusWithdrawStatusDialog(act, 200, "");
        withdraw.setDialogDisappearListener(null, () -> calls.add("withdraw"));
        for (Dialog d : new Dialog[]{free, remark, envelope, staying, withdraw}) {
            d.show();
        }
        click(withdraw, R.id.tv_ok);
        assertFalse(withdraw.isShowing());
        click(free, R.id.tv_ok);
        remark.cancel();
        click(envelope, R.id.tv_ling);
        click(staying, R.id.tv_ling);
        // Dismiss callbacks arrive through the main looper, so it is idled before the list is
        // read. Sorting removes any dependence on the order in which the five callbacks were
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(staying.isShowing());
        Collections.sort(calls);
        assertEquals("[envelope, free, remark, staying, withdraw]", calls.toString());
        // Closing the staying dialog with its close icon fires its callback a second time,
        // appended after the sorted entries.
        click(staying, R.id.iv_del);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[envelope, free, remark, staying, withdraw, staying]", calls.toString());
    }

    @Test
    public void loginTipsFacebookButtonGoesToItsCallback() {
        CusLoginTipsDialog d = new CusLoginTipsDialog(act).setClickListener(new CusLoginTipsDialog.ClickListener() {
            @Override
            public void onOkClick() {
                calls.add("ok");
            }

            @Override
            public void onGoTOFacebookClick() {
                calls.add("facebook");
            }
        });
        d.show();
        // The title starts with the app name in curly quotes, taken from the library's app_name
        // resource.
        assertTrue(text(d, R.id.tv_title).startsWith("“" + act.getString(com.chad.library.R.string.app_name) + "”"));
        // This button reaches its own callback rather than onOkClick, and it also dismisses the
        // dialog.
        click(d, R.id.tv_goto_facebook);
        assertEquals("[facebook]", calls.toString());
        assertFalse(d.isShowing());
    }

    @Test
    public void withdrawStatusFollowsTheServerCode() {
        // The server code passed to the constructor chooses the status and button texts. tv_ok
        // hands the same code back to the listener.
        CusWithdrawStatusDialog notBound = new CusWithdrawStatusDialog(act, 8283, "");
        notBound.setClickListener(code -> calls.add("code " + code));
        notBound.showBottomDialog();
        assertEquals("微信未绑定", text(notBound, R.id.tv_status));
        assertEquals("立即绑定", text(notBound, R.id.tv_ok));
        click(notBound, R.id.tv_ok);
        assertEquals("[code 8283]", calls.toString());

        CusWithdrawStatusDialog shortOfGold = new CusWithdrawStatusDialog(act, 8286, "");
        // For code 8286 the description view is GONE, and tv_ok only dismisses.
        shortOfGold.show();
        assertEquals(View.GONE, shortOfGold.findViewById(R.id.tv_desc).getVisibility());
        click(shortOfGold, R.id.tv_ok);
        assertFalse(shortOfGold.isShowing());
    }

    @Test
    public void listMenuReportsTheMappedPositionAndCloses() {
        // Two titles and two int arrays. The listener receives the last array's entry for the
        // tapped row, so tapping row 1 reports 5, not 1. Row 1's title is drawn in the
        // public_bg_color_ef7566 colour.
        CusListMenuDialog d = new CusListMenuDialog(act, new String[]{"从手机相册选择", "拍摄"}, new int[]{0, -1}, new int[]{3, 5}, false);
        d.setPositionClickListener((adapter, position) -> calls.add("" + position));
        d.showBottomDialog();
        NoScrollListView list = (NoScrollListView) d.findViewById(R.id.dialog_listview);
        // The row view is built straight from the adapter, so its colour can be read without
        // laying out the list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(act.getResources().getColor(R.color.public_bg_color_ef7566),
                ((TextView) row.findViewById(R.id.tv_title)).getCurrentTextColor());
        list.performItemClick(row, 1, 1);
        assertEquals("[5]", calls.toString());
        assertFalse(d.isShowing());

        CusListMenuDialog themed = new CusListMenuDialog(act, R.style.DialogMenu_STYLE);
        // The style constructor builds a menu shown at the top with an argument of 100, and its
        // cancel button dismisses it.
        themed.showTopDialog(100);
        click(themed, R.id.btn_cancle);
        assertFalse(themed.isShowing());
    }

    @Test
    public void downloadDialogStylesTheMessageAndItsButtonCloses() {
        // With an empty title the title view is GONE and the message is drawn black. setMsg and
        // setProgress are called before show, and tv_ok dismisses.
        LXDownLoadProgressDialog d = new LXDownLoadProgressDialog(act, "", "");
        d.setMsg("当前下载进度:40%");
        d.setProgress(40);
        d.show();
        TextView msg = (TextView) d.findViewById(R.id.tv_dialog_msg);
        assertEquals(Color.BLACK, msg.getCurrentTextColor());
        assertEquals(View.GONE, d.findViewById(R.id.tv_dialog_title).getVisibility());
        click(d, R.id.tv_ok);
        assertFalse(d.isShowing());
    }

    @Test
    public void commoditySheetsShowAtTheBottomAndClose() {
        Dialog[] sheets = {new CusCommodityExchangeDialog(act), new CusCommodityIntroductionsDialog(act)};
        ((CusCommodityExchangeDialog) sheets[0]).showBottomDialog();
        ((CusCommodityIntroductionsDialog) sheets[1]).showBottomDialog();
        for (Dialog d : sheets) {
            // Both sheets set the window gravity to BOTTOM when shown with showBottomDialog, and
            // their OK buttons dismiss them.
            assertEquals(Gravity.BOTTOM, d.getWindow().getAttributes().gravity);
            click(d, R.id.tv_ok);
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void progressDialogShowsItsContent() {
        MyPorgressDialog d = new MyPorgressDialog(act);
        d.show();
        // setContent after show updates the platform message view android.R.id.message.
        d.setContent("加载中");
        assertEquals("加载中", text(d, android.R.id.message));
    }
}
