/*
 * Robolectric tests that build each bar-like widget inside a freshly set-up Activity, drive it
 * through its setters or simulated clicks, and then check visibility, text or recorded callbacks.
 * Each test follows the same order: construct the view, configure it, act, then assert. The only
 * state shared beyond one test is the GroupAtPersonController singleton, which its test empties
 * before use.
 */
package basic.common.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kx.android.farm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Notice ticker, top message bar, @-message bar, settings row, voice seek bar, loading overlay and status-bar notification. */
@RunWith(RobolectricTestRunner.class)
public class BarsTest {

    private Activity act;
    /**
     * Callbacks append a short string here, so one toString comparison checks both which listeners
     * ran and in what order. JUnit makes a new instance per test, so the list starts empty each
     * time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Casts the found view to TextView, so it throws if the id is missing or names a different
     * kind of view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void statusBarNotificationIsPostedOnTheAppChannel() {
        new NotificationBar().customNotification(act, "tag", "标题", "内容", "提示", 1L, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id of the first posted notification must resolve to a channel registered
        // with the manager. get(0) throws if nothing was posted at all.
        assertNotNull(nm.getNotificationChannel(shadowOf(nm).getAllNotifications().get(0).getChannelId()));
    }

    @Test
    public void noticeMadeInCodeListsNoticesAndReportsTheTappedOne() {
        NoticeView notice = new NoticeView(act);
        notice.setOnNoticeClickListener((position, content) -> calls.add(position + content));
        // Notices may carry HTML markup: the bold tags are dropped from the rendered text, and
        // each notice becomes one child, which gives two children here.
        notice.addNotice(Arrays.asList("恭喜<b>张三</b>", "李四提现成功"));
        assertEquals(2, notice.getChildCount());
        assertEquals("恭喜张三", ((TextView) notice.getChildAt(0)).getText().toString());
        // Clicking the second child reports position 1 together with its plain content, recorded
        // as "1" followed by the text.
        notice.getChildAt(1).performClick();
        assertEquals("[1李四提现成功]", calls.toString());
    }

    @Test
    public void topMessageBarGoesFromLineToIconToGone() {
        TopMsgBar bar = new TopMsgBar(act);
        // A new bar starts hidden, and only setMsg makes it visible with the message in its
        // single-line text.
        assertEquals(View.GONE, bar.getVisibility());
        bar.setMsg("系统维护通知");
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("系统维护通知", text(bar, R.id.single_line_text));
        // The hide button collapses the line to an icon. The frame becomes INVISIBLE rather than
        // GONE, so it keeps its layout space. Tapping the icon brings the line back, and the
        // not-display button hides the whole bar.
        bar.findViewById(R.id.btn_hide).performClick();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.hide_icon).getVisibility());
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.single_line_frame).getVisibility());
        bar.findViewById(R.id.hide_icon).performClick();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.single_line_frame).getVisibility());
        bar.findViewById(R.id.btn_not_display).performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void atMessageBarShowsTheStoredNodeAndReportsClose() {
        GroupAtPersonController controller = GroupAtPersonController.getInstance();
        // The controller is a process-wide singleton, so it is cleared first; nodes left by other
        // tests would otherwise change the counts below.
        controller.removeAllNode();
        // The typed overload returns true when the invite node is stored. The untyped overload on
        // the next line stores an @ node.
        assertTrue(controller.pushNode(GroupAtPersonController.TYPE_INVITE, "room1", 7L, "张三", "邀请你加入", "", ""));
        controller.pushNode("room1", 8L, "李四", "@了你", "", "");
        // Only the @ node counts toward the at-me count, so the invite leaves it at 1. While both
        // nodes exist, getNode with a null second argument returns the @ node; after key 8 is
        // removed it returns the invite.
        assertEquals(1, controller.getAtMeCount("room1"));
        assertEquals("@了你", controller.getNode("room1", null).getMsg());
        controller.removeNode("room1", 8L);
        GroupAtPersonController.AtNode invite = controller.getNode("room1", null);
        GroupAtPersonMessageBar bar = new GroupAtPersonMessageBar(act);
        bar.setOnClickMessageBarListener(new GroupAtPersonMessageBar.OnClickMessageBarListener() {
            @Override
            public void onClickMessageBar(GroupAtPersonController.AtNode atNode) {
                calls.add("open " + atNode.getKeyId());
            }

            @Override
            public void onClose(GroupAtPersonController.AtNode atNode) {
                calls.add("close " + atNode.getKeyId());
            }
        });
        // For an invite node the bar shows its icon. A tap on the bar reports open, and the close
        // button reports close, both with key 7.
        bar.setMission(new SpannableStringBuilder(invite.getMsg()), invite);
        assertTrue(bar.isShowing());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.icon).getVisibility());
        bar.performClick();
        bar.findViewById(R.id.close).performClick();
        assertEquals("[open 7, close 7]", calls.toString());
        // The cast selects the String overload of removeNode; afterwards getAtMeCount(null)
        // reports 0.
        controller.removeNode("room1", (String) null);
        assertEquals(0, controller.getAtMeCount(null));
    }

    @Test
    public void settingsRowCheckboxReportsItsChange() {
        SetItemView row = new SetItemView(act);
        // RIGHT_SHOWCHECK shows the checkbox, so a click toggles it from unchecked to checked and
        // the listener receives true.
        row.setRightConfig(SetItemView.RIGHT_SHOWCHECK);
        row.setOnCheckedChangeListener((button, checked) -> calls.add("checked " + checked));
        row.setCenterText("消息提醒");
        row.getCb_funitem_right().performClick();
        assertEquals("[checked true]", calls.toString());
        // Switching to the arrow configuration hides the checkbox with GONE and shows the arrow
        // image.
        row.setRightConfig(SetItemView.RIGHT_SHOWARRAW);
        assertEquals(View.GONE, row.getCb_funitem_right().getVisibility());
        assertEquals(View.VISIBLE, row.getIv_funitem_right().getVisibility());
    }

    @Test
    public void voiceSeekBarLabelsTheLengthAndTheStartingPoint() {
        CusVoiceSeekBarView bar = new CusVoiceSeekBarView(act, null);
        // The length 125 becomes the end label 02:05 (2 min 5 s) and a seek maximum of 125 × 1000
        // = 125000, with 30000 as progress. The begin label reads 0:31 for that point.
        bar.setData(125, 30000, false, CusVoiceSeekBarView.LEFT);
        assertEquals("02:05", text(bar, R.id.tv_end_time));
        assertEquals("0:31", text(bar, R.id.tv_begin_time));
        SeekBar seek = (SeekBar) bar.findViewById(R.id.seek_bar);
        assertEquals(125000, seek.getMax());
        assertEquals(30000, seek.getProgress());
        // The three-argument overload takes the length 4500 and labels it differently: end 0:04
        // and begin 0:01, with a single-digit minute.
        bar.setData(4500, true, CusVoiceSeekBarView.RIGHT);
        assertEquals("0:04", text(bar, R.id.tv_end_time));
        assertEquals("0:01", text(bar, R.id.tv_begin_time));
    }

    @Test
    public void loadingOverlayRestartsItsAnimationAndHides() {
        CusLoadingView loading = new CusLoadingView(act);
        assertEquals(View.GONE, loading.getVisibility());
        // showLoading makes the overlay visible, and the image's AnimationDrawable must be running
        // afterwards; stopLoading returns the overlay to GONE.
        loading.showLoading();
        assertEquals(View.VISIBLE, loading.getVisibility());
        ImageView image = (ImageView) loading.findViewById(R.id.image_loading);
        assertTrue(((AnimationDrawable) image.getDrawable()).isRunning());
        loading.stopLoading();
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void topbarTipAndProgressBarTakeTheirOwnSlot() {
        Topbar bar = new Topbar(act);
        // A count of 3 in the left area shows the topbar image and puts the count as text into the
        // area's third child.
        bar.showNewMessage(Topbar.LEFT_AREA, 0, 3);
        RelativeLayout left = bar.getArea(Topbar.LEFT_AREA);
        assertEquals(View.VISIBLE, left.findViewById(R.id.topbar_img).getVisibility());
        assertEquals("3", ((TextView) left.getChildAt(2)).getText().toString());
        // After this showConfig, showProgressBar places a ProgressBar as the third child of the
        // right area.
        bar.showConfig(true, false, true);
        bar.showProgressBar(true);
        assertTrue(bar.getArea(Topbar.RIGHT_AREA).getChildAt(2) instanceof ProgressBar);
        Topbar loading = new Topbar(act);
        // On a fresh bar, the five-argument showConfig with a title and its last flag true leaves
        // the right area's third child visible without any call to showProgressBar.
        loading.showConfig("加载中", true, false, false, true);
        assertEquals(View.VISIBLE, loading.getArea(Topbar.RIGHT_AREA).getChildAt(2).getVisibility());
    }
}
