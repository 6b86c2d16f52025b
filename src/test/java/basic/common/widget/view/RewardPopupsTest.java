/*
 * Checks that each reward popup and dialog shows the gold gained, the stored gold total and its
 * money value, after GameTestSupport.guest has put a signed-in guest with 125000 gold into
 * LXApplication. Every window is built on one visible Activity. popup() reads whichever
 * PopupWindow the Robolectric application shadow saw last, so each assertion must come right after
 * the show or constructor call of the window it checks. The last step starts the treasure box and
 * expects it to go on to the RewardVideoActivity screen.
 */
package basic.common.widget.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AQuery2;
import com.kx.android.farm.R;
import com.lanterel.instantgame.server.GameTestSupport;
import com.lanterel.instantgame.ui.common.ttad.RewardVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RewardPopupsTest {

    /**
     * The view is cast to TextView, so the id must name a TextView inside root or the cast throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View popup() {
        // Only the most recent popup is reachable this way, so earlier windows are no longer
        // checked once a new one appears.
        PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return latest.getContentView();
    }

    /** "gold" is the gain, money the total at 10000 gold a yuan, cut to two decimals. */
    private static void assertGold(View root, String gold, String total, String money) {
        assertEquals(gold, text(root, R.id.tv_gold_num));
        assertEquals(total, text(root, R.id.tv_total_gold));
        assertEquals(money, text(root, R.id.tv_total_money));
    }

    @Test
    public void eachRewardPopupShowsTheGoldAndItsMoney() throws Exception {
        // 125000 gold at 10000 a yuan is 12.5, which every window below is expected to show with
        // two decimals as 12.50.
        GameTestSupport.guest(125000);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();

        new GetRewardWindow(activity, 30).show();
        // Draining the main looper once lets work the first window posts there run before its
        // views are read; by then the banner container is expected to hold one child.
        shadowOf(Looper.getMainLooper()).idle();
        View window = popup();
        assertGold(window, "+ 30", "我的金币 125000   =  ", "¥ 12.50");
        assertEquals(1, ((FrameLayout) window.findViewById(R.id.banner_container)).getChildCount());

        new GetRewardBannerWindow(activity, 40).show();
        assertGold(popup(), "+ 40", "我的金币 125000   =  ", "¥ 12.50");

        new MissionCompleteWindow(activity, 50).show();
        assertGold(popup(), "+ 50", "我的金币 125000   =  ", "¥ 12.50");

        // No show call follows, so the constructor alone is expected to show this window; its
        // total label uses different spacing from the others.
        new SignBannerWindow(activity, new AQuery2(activity), true, 60);
        assertGold(popup(), "+ 60", "我的金币125000 = ", "¥ 12.50");

        // This window is expected to show fixed texts, 5800 gold and a 10000-gold-equals-one-yuan
        // label, instead of the given 70 and the guest's total.
        new GetRewardInteractionWindow(activity, new AQuery2(activity), true, 70);
        assertGold(popup(), "+ 5800", "10000 金币 = ", "1元");

        MissionCompleteDialog dialog = new MissionCompleteDialog(activity, 80);
        dialog.show();
        // The dialog's views are reached through the root view of one known child, because
        // ShadowDialog hands back the dialog and not its content view.
        assertGold(ShadowDialog.getLatestDialog().findViewById(R.id.iv_del).getRootView(), "+ 80", "我的金币 125000   =  ", "¥ 12.50");

        // The constructor alone shows this window; 90 is checked as the gain, 100 as the extra
        // share reward and 300 as the remaining share total.
        new CustomBonusWindow(activity, CustomBonusWindow.openboxbonus, 90, 300, 100);
        View bonus = popup();
        assertEquals("+ 90", text(bonus, R.id.tv_gold_num));
        assertEquals("分享到微信再得100金币", text(bonus, R.id.tv_get_more));
        assertEquals("本轮分享任务还可获得300金币", text(bonus, R.id.bonus_hint));

        TreasureBox.show(activity, true);
        // The test waits 1200 ms of real time and then drains the main looper before it reads the
        // next started activity.
        Thread.sleep(1200);
        ShadowLooper.idleMainLooper();
        assertEquals(RewardVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
