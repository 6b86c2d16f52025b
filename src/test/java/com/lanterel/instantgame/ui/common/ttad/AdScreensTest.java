/*
 * Tests for the ad screens. The test object registers itself on EventBus and records every Intent
 * posted while it is registered, so the reward video's events can be checked in order. The reward
 * test waits for the ad dialog, closes it and expects the screen to finish. The splash test opens
 * SplashAdActivity from the intent GameUtil.toAdSplash starts, then presses its skip button.
 */
package com.lanterel.instantgame.ui.common.ttad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import basic.common.config.IntentConstants;
import basic.common.config.TTAdManagerHolder;
import basic.common.util.GameUtil;

import com.kx.android.farm.R;
import com.lanterel.instantgame.server.GameTestSupport;
import com.lanterel.instantgame.ui.common.TestButtonAct;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    private final List<Intent> events = new ArrayList<>();

    /**
     * EventBus finds this method by the annotation and calls it for every Intent posted while the
     * test is registered.
     */
    @Subscribe
    public void onEvent(Intent intent) {
        events.add(intent);
    }

    @Test
    public void rewardVideoPlaysAndIsRewardedByTheServerOnClose() throws Exception {
        GameTestSupport.guest(0);
        // Registered before the screen is built so no event from its start-up is missed.
        EventBus.getDefault().register(this);
        RewardVideoActivity activity = Robolectric.buildActivity(RewardVideoActivity.class).setup().get();
        assertTrue(GameTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        Thread.sleep(300); // the adStart answer
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(GameTestSupport.idleUntil(activity::isFinishing));
        EventBus.getDefault().unregister(this);
        // The last event must be the close with rewarded true, and the first must be the gold
        // update, so the gold update is posted before the close.
        Intent closed = events.get(events.size() - 1);
        assertEquals(IntentConstants.ACTION_REWARD_VIDEO_CLOSED_, closed.getAction());
        assertTrue(closed.getBooleanExtra("rewarded", false));
        assertEquals(IntentConstants.ACTION_NEED_UPDATA_GOLD, events.get(0).getAction());
    }

    @Test
    public void splashAdShowsAndClosesOnSkip() {
        TestButtonAct host = Robolectric.buildActivity(TestButtonAct.class).setup().get();
        GameUtil.toAdSplash(host, TTAdManagerHolder.SPLASH_CODE, 1);
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        // Depends on view order: the ad is the container's first child, and its second child is
        // the skip button.
        ViewGroup ad = (ViewGroup) container.getChildAt(0);
        TextView skip = (TextView) ad.getChildAt(1);
        assertEquals("跳过", skip.getText().toString());
        skip.performClick();
        // Pressing skip must finish the splash screen.
        assertTrue(splash.isFinishing());
    }
}
