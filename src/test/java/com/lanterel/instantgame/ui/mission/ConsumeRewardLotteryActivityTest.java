/*
 * Tests the consume-reward lottery screen. It checks the page URL carries the guest's token, that
 * the rules dialog opens and closes, and that the page's settlement call, made off the main
 * thread, shows a result dialog whose continue button restarts the page. The settlement runs on
 * its own thread and is joined before the main looper is idled, so the dialog can only come from
 * work that was posted to the UI thread.
 */
package com.lanterel.instantgame.ui.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import basic.common.config.StaticResourceUrl;
import basic.common.widget.application.LXApplication;

import com.kx.android.farm.R;
import com.lanterel.instantgame.server.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsumeRewardLotteryActivityTest {

    @Test
    public void lotteryPageShowsRulesAndTheResultOfASettlement() throws Exception {
        GameTestSupport.guest(0);
        ConsumeRewardLotteryActivity activity = Robolectric.buildActivity(ConsumeRewardLotteryActivity.class).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.web_view)).getChildAt(0);
        assertEquals(StaticResourceUrl.CONSUME_REWARD_LOTTERY_URL + LXApplication.getInstance().getToken(),
                shadowOf(webView).getLastLoadedUrl());
        // Requires no doubled slash before "frondend" in the URL. The URL itself is the failure
        // message.
        assertTrue(StaticResourceUrl.CONSUME_REWARD_LOTTERY_URL, !StaticResourceUrl.CONSUME_REWARD_LOTTERY_URL.contains("//frondend"));

        activity.topbar.getmListener().onButton3Click(null);
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        rules.findViewById(R.id.iv_del).performClick();
        assertTrue(!rules.isShowing());

        // The interface is looked up by its registered name "turnable", and settlement is called
        // by reflection because its type is not referenced here.
        Object turnable = shadowOf(webView).getJavascriptInterface("turnable");
        // the page calls the interface on the bridge thread: the dialog must still come up on the UI thread
        Thread js = new Thread(() -> {
            try {
                turnable.getClass().getMethod("settlement", int.class, int.class).invoke(turnable, 100, 5);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        js.start();
        // join makes sure settlement has returned before the main looper runs what it posted.
        js.join();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("恭喜抽中100金币", ((TextView) result.findViewById(R.id.tv_gold)).getText().toString());
        assertEquals("五倍金币卡", ((TextView) result.findViewById(R.id.tv_multiple)).getText().toString());
        // The final amount is the drawn gold times the card's multiple: 100 × 5 = 500.
        assertEquals("500", ((TextView) result.findViewById(R.id.tv_final_gold)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_multiple).getVisibility());
        result.findViewById(R.id.tv_go_on).performClick();
        // Continuing must ask the page to run restart() and close the result dialog.
        assertEquals("javascript:restart()", shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(!result.isShowing());
    }
}
