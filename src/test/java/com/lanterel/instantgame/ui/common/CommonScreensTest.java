/*
 * Robolectric tests for the simpler shared screens: the web-page screens that IntentHelper opens,
 * sending feedback, and the buttons on TestButtonAct. setUp logs in a fresh guest with
 * GameTestSupport.guest(0) before every test, so tokens and server requests belong to that guest.
 * start() builds and fully sets up a screen. Started intents are popped back from the shadow
 * activity most recent first, and loaded() reads what the screen's WebView was last asked to load.
 */
package com.lanterel.instantgame.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import basic.common.config.StaticResourceUrl;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;

import com.kx.android.farm.R;
import com.lanterel.instantgame.config.Config;
import com.lanterel.instantgame.helper.IntentHelper;
import com.lanterel.instantgame.server.GameTestSupport;
import com.lanterel.instantgame.server.StandInServer;
import com.lanterel.instantgame.ui.common.ttad.RewardVideoActivity;
import com.lanterel.instantgame.ui.mission.ConsumeRewardLotteryActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {

    @Before
    public void setUp() throws Exception {
        GameTestSupport.guest(0);
    }

    private static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String loaded(Activity activity) {
        // Expects the WebView to be the first child of the R.id.web_view container; any other view
        // at index 0 makes the cast fail. The result is the last URL given to loadUrl, or null if
        // nothing was loaded.
        return shadowOf((WebView) ((ViewGroup) activity.findViewById(R.id.web_view)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void intentHelperOpensEachWebPageScreenOnItsPage() {
        Activity host = start(TestButtonAct.class);
        IntentHelper.gotoHelpFeedBackAct(host);
        IntentHelper.gotoCopyrightIntroductionsAct(host);
        IntentHelper.gotoWithdrawPasswordAct(host);
        IntentHelper.gotoRealNameCertificationAct(host);
        // the last started comes first
        String[] urls = {StaticResourceUrl.REAL_NAME_CERTIFICATION_URL + LXApplication.getInstance().getToken(),
                StaticResourceUrl.WITHDRAW_PASSWORD_URL, StaticResourceUrl.COPYRIGHT_INTRODUCTIONS_URL, StaticResourceUrl.HELP_FEEDBACK_URL};
        // Each pass pops the next started intent, builds the screen it names with that intent, and
        // compares the URL it loaded. The real-name page is the only one that gets the guest's
        // token appended.
        for (String url : urls) {
            Intent next = shadowOf(host).getNextStartedActivity();
            Activity page = Robolectric.buildActivity(classOf(next), next).setup().get();
            assertEquals(url, loaded(page));
            // All four pages must sit under Config.STATICRESOURCE_URL, so a page constant pointing
            // elsewhere fails here too.
            assertTrue(url.startsWith(Config.STATICRESOURCE_URL));
        }
    }

    /**
     * The cast is unchecked. A non-Activity class passes here and only fails later in
     * buildActivity, while a missing class becomes an AssertionError that fails the test.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void feedbackIsSentWithContentAndContact() throws Exception {
        HelpFeedBackAct help = start(HelpFeedBackAct.class);
        // Calls the topbar's third-button listener directly with a null view, which is the same
        // path as pressing that button.
        help.topbar.getmListener().onButton3Click(null);
        assertEquals(FeedBackAct.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

        // The feedback screen is built fresh rather than from the intent popped above, so it
        // receives no extras.
        FeedBackAct feedBack = start(FeedBackAct.class);
        // Submitting with empty content must only show the toast and must not reach the server.
        feedBack.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedBack.findViewById(R.id.et_content)).setText("游戏卡顿");
        ((EditText) feedBack.findViewById(R.id.et_contact)).setText("13800000000");
        feedBack.findViewById(R.id.tv_submit).performClick();
        // Runs the looper until the screen finishes. If it never finishes, the assertion fails
        // instead of the test hanging.
        assertTrue(GameTestSupport.idleUntil(feedBack::isFinishing));
        // Reads the form fields the server last received on the feedback path, so this checks what
        // was actually sent, not just what the screen showed.
        Map<String, String> sent = StandInServer.lastRequest(Config.BASE_URL + "system/feedback/");
        assertEquals("游戏卡顿", sent.get("content"));
        assertEquals("13800000000", sent.get("contact"));
    }

    @Test
    public void testButtonsOpenTheLotteryAndTheAds() {
        AbsBaseFragmentActivity test = start(TestButtonAct.class);
        test.findViewById(R.id.btn_reward_video).performClick();
        test.findViewById(R.id.btn_lottery).performClick();
        assertEquals(ConsumeRewardLotteryActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
        assertEquals(RewardVideoActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
    }
}
