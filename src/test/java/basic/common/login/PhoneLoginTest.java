/*
 * Drives the phone sign-in screens and checks that each success ends on the main screen's
 * signed-in panel. The SMS test walks RegQC1: its registered SMS receiver, the send button's
 * countdown played on Robolectric's paused main looper, and a received SMS text filling the code
 * field and signing in. The password test walks LoginDlgPsd's checks in order: empty phone, bad
 * password format, wrong password, then the right one. The last tests cover its Weibo entry and
 * its forgot-password link.
 */
package basic.common.login;

import static basic.common.login.LoginTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.os.Looper;
import android.view.View;

import basic.common.util.ServerCodeUtil;
import basic.common.widget.application.LXApplication;

import com.kx.android.farm.R;
import com.lanterel.instantgame.server.StandInServer;
import com.lanterel.instantgame.ui.common.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** Phone + SMS code (RegQC1 on BaseSmsAuthCodeAct), phone + password (LoginDlgPsd) and its third-party bar. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    @Before
    public void setUp() {
        init();
    }

    @Test
    public void smsCodeCountsDownAndTheCodeFromTheSmsSignsIn() throws Exception {
        // The main screen is opened first so awaitSignedIn can watch it update after the sign-in.
        MainActivity main = main();
        final RegQC1 screen = open(RegQC1.class);
        boolean listening = false;
        // Scans every registered receiver for an SMSReceiver, which must already be registered
        // once the screen is set up.
        for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
            BroadcastReceiver r = w.getBroadcastReceiver();
            listening |= r instanceof SMSReceiver;
        }
        assertTrue("SMS receiver registered", listening);

        LoginEditLayout mobile = screen.findViewById(R.id.cv_single_mobile);
        final LoginEditLayout code = screen.findViewById(R.id.cv_single_authcode);
        code.getRightText().performClick();
        // Sending with an empty phone only shows the enter-phone toast.
        awaitToast(screen.getString(R.string.input_mobile));

        String phone = newPhone();
        mobile.getEditText().setText(phone);
        code.getRightText().performClick();
        awaitToast(screen.getString(R.string.authcode_sended));
        // Advancing the main looper clock by one second ticks the countdown once, from 60 to 59,
        // while the button stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重发验证码(59)", code.getRightText().getText().toString());
        assertFalse(code.getRightText().isEnabled());
        // 61 more seconds run past the end of the countdown, and the button text resets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("发送验证码", code.getRightText().getText().toString());

        String sms = StandInServer.smsCode(phone);
        // An SMS body shaped like a real one; onReceiveSMS must pick the code out and fill the
        // field, which also sets off the sign-in.
        screen.onReceiveSMS("【" + screen.getString(R.string.app_name) + "】验证码" + sms + "，2099年前有效");
        assertEquals(sms, code.getEditTextString());
        await(screen::isFinishing);
        // The request carried the typed phone, and a token was stored.
        assertEquals(phone, StandInServer.lastRequest("login/cellphoneSMS").get("cellphone"));
        assertFalse(LXApplication.getInstance().getToken().isEmpty());
        awaitSignedIn(main);
    }

    @Test
    public void passwordSignsInAfterItsRulesAndTheEditRowClears() throws Exception {
        String phone = newPhone();
        String token = signUp(phone, "abc123");
        MainActivity main = main();
        final LoginDlgPsd screen = open(LoginDlgPsd.class);
        LoginEditLayout mobile = screen.findViewById(R.id.cv_single_mobile);
        LoginEditLayout password = screen.findViewById(R.id.cv_single_authcode);
        View clear = mobile.findViewById(R.id.iv_del_icon);
        // Any text shows the row's clear icon, and clicking it empties the field.
        mobile.getEditText().setText("1");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", mobile.getEditTextString());

        screen.findViewById(R.id.btn_goon).performClick();
        // An empty phone is flagged as an error on the field itself rather than as a toast.
        assertEquals(screen.getString(R.string.login_passport_empty), mobile.getEditText().getError().toString());
        mobile.getEditText().setText(phone);
        password.getEditText().setText("abc");
        screen.findViewById(R.id.btn_goon).performClick();
        // abc breaks the password rule and is refused locally.
        awaitToast(screen.getString(R.string.password_noncompliant));

        password.getEditText().setText("abc124");
        screen.findViewById(R.id.btn_goon).performClick();
        awaitToast(ServerCodeUtil.getInstance().getErrorHite(1003));
        password.getEditText().setText("abc123");
        screen.findViewById(R.id.btn_goon).performClick();
        await(screen::isFinishing);
        // A new sign-in issues a new token, so it must differ from the one signUp returned.
        assertFalse(token.equals(LXApplication.getInstance().getToken()));
        assertEquals(StandInServer.lastRequest("login/cellphonePS").get("cellphone"), phone);
        awaitSignedIn(main);
    }

    @Test
    public void thirdPartyBarSignsInWithWeiboAndOpensTheMainScreen() throws Exception {
        MainActivity main = main();
        final LoginDlgPsd screen = open(LoginDlgPsd.class);
        screen.findViewById(R.id.tv_weibo).performClick();
        await(screen::isFinishing);
        assertEquals("1", StandInServer.lastRequest("login/third").get("type"));
        awaitSignedIn(main);
        // The Weibo sign-in also starts MainActivity after finishing.
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordLinkOpensTheFindPasswordFlow() throws Exception {
        final LoginDlgPsd screen = open(LoginDlgPsd.class);
        screen.findViewById(R.id.tv_forget_pwd).performClick();
        // The link passes the title extra that the find-password flow shows.
        assertEquals("找回密码", follow(FindPwd1.class).getIntent().getStringExtra("title"));
    }
}
