package basic.common.login;

import static basic.common.login.LoginTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import basic.common.widget.application.LXApplication;

import com.kx.android.farm.R;
import com.kx.android.farm.wxapi.WXEntryActivity;
import com.lanterel.instantgame.model.game.RecommendGame;
import com.lanterel.instantgame.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginDlgListTest {

    @Before
    public void setUp() {
        init();
    }

    /**
     * Shared end state: the hub has finished, the next started Activity carries the game with id
     * 10150, and the app is logged in with a positive contact id.
     */
    private void assertGameOpened(LoginDlgList hub) throws Exception {
        await(hub::isFinishing);
        Intent game = shadowOf(app()).getNextStartedActivity();
        assertEquals(10150, ((RecommendGame) game.getSerializableExtra("gamebean")).getId());
        assertTrue(LXApplication.getInstance().isLogin());
        assertTrue(LXApplication.getInstance().getCloudContact().getId() > 0);
    }

    @Test
    public void wechatSignsInWithTheGuestTokenThenOpensTheGame() throws Exception {
        LoginDlgList hub = open(LoginDlgList.class);
        hub.findViewById(R.id.imageView).performClick();
        // Without a package installed under the WeChat name, the tap only shows the not-installed
        // toast and starts nothing.
        awaitToast("微信未安装");

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(wechat);
        hub.findViewById(R.id.imageView).performClick();
        // Opening WXEntryActivity with the Intent the hub started plays the callback that
        // completes the sign-in.
        follow(WXEntryActivity.class);
        assertGameOpened(hub);
        assertEquals("4", StandInServer.lastRequest("login/third").get("type"));
        // The uniqueId sent must equal the open id the app stored, so the callback's id and the
        // request agree.
        assertEquals(LXApplication.getInstance().getWeixinOpenID(), StandInServer.lastRequest("login/third").get("uniqueId"));
    }

    @Test
    public void qqSignsInThroughTheBridgeAndPhoneOpensSmsLogin() throws Exception {
        LoginDlgList hub = open(LoginDlgList.class);
        hub.findViewById(R.id.tv_phone).performClick();
        // The phone entry only starts RegQC1; no sign-in request is made for it.
        assertEquals(RegQC1.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        hub.findViewById(R.id.tv_qq).performClick();
        follow(QQCallBackAct.class);
        assertGameOpened(hub);
        // The QQ bridge sends type 9, where the WeChat test expects 4.
        assertEquals("9", StandInServer.lastRequest("login/third").get("type"));
    }

    /** Runs the main looper for about a second, so replies under way arrive. */
    private static void settle() throws Exception {
        // 100 rounds of a 10 ms sleep plus a main looper idle make about one second; unlike await
        // it waits on no condition and never fails.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void wechatRetryAfterAFailedSignInOpensTheGameOnce() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(wechat);
        LoginDlgList hub = open(LoginDlgList.class);
        StandInServer.set("fail=login/third&code=1004");
        hub.findViewById(R.id.imageView).performClick();
        follow(WXEntryActivity.class);
        awaitToast("stand-in error 1004");

        // the retry: the guest token arrives while WeChat is still asking the user
        hub.findViewById(R.id.imageView).performClick();
        // Lets the guest token reply land before the WeChat callback runs, which is the ordering
        // this retry covers.
        settle();
        follow(WXEntryActivity.class);
        assertGameOpened(hub);
        // A second settle gives any duplicate start time to happen; nothing may be queued after
        // the game.
        settle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
