/*
 * Robolectric tests that drive the account login screens against StandInServer. Most tests sign up
 * a fresh phone number, fill in the screen's fields and click, then wait for a toast, a finishing
 * screen or the next started activity. StandInServer.set makes the login endpoint answer with a
 * chosen failure code, and lastRequest reads back the fields a screen sent. A screen opened by
 * another is reached with follow, which comes only after waiting for the start to be recorded.
 * setUp runs init before each test.
 */
package basic.common.login;

import static basic.common.login.LoginTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;
import com.lanterel.instantgame.server.StandInServer;
import com.lanterel.instantgame.ui.common.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The legacy account login (LoginDlg), its captcha step (LoginAuthCodeAct), the message dialog, PwdAuthCodeAct. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Before
    public void setUp() {
        init();
    }

    @Test
    public void accountLoginStoresTheTokenAndFrozenAccountsGetTheMessage() throws Exception {
        String phone = newPhone();
        signUp(phone, "abc123");
        MainActivity main = main();
        LoginDlg screen = open(LoginDlg.class);
        LoginEditLayout mobile = screen.findViewById(R.id.cv_single_mobile);
        LoginEditLayout password = screen.findViewById(R.id.cv_single_authcode);
        mobile.getEditText().setText(phone);
        // A wrong password is tried first, so the server's error text must appear after the
        // login_faile string, joined by a colon.
        password.getEditText().setText("abc999");
        screen.findViewById(R.id.btn_goon).performClick();
        awaitToast(screen.getString(R.string.login_faile) + ":账号或密码错误");

        // With the right password the dialog finishes, the request carries the phone as
        // mobileOrEmail, a token is stored and MainActivity is started.
        password.getEditText().setText("abc123");
        screen.findViewById(R.id.btn_goon).performClick();
        await(screen::isFinishing);
        assertEquals(StandInServer.lastRequest("account/login").get("mobileOrEmail"), phone);
        assertNotNull(LXApplication.getInstance().getToken());
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        awaitSignedIn(main);

        // parseErrorCode is called directly with the denied code, so the message dialog is reached
        // without any server reply.
        LoginDlg.parseErrorCode(screen, phone, "abc123", LoginDlg.ERRORCODE_ACCOUNT_DENINED, "");
        LoginMsgDialogAct dialog = (LoginMsgDialogAct) follow(LoginMsgDialogAct.class);
        assertEquals(dialog.getString(R.string.info), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(LoginDlg.LOGIN_ACCOUNT_DENINED_STR, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // button1 is the dialog's only button here, and clicking it must finish the dialog.
        dialog.findViewById(R.id.button1).performClick();
        assertEquals(true, dialog.isFinishing());
    }

    @Test
    public void captchaStepShowsTheImageAndSignsIn() throws Exception {
        String phone = newPhone();
        signUp(phone, "abc123");
        MainActivity main = main();
        // the account login asks for the captcha (-6): the captcha step follows with the account
        StandInServer.set("fail=account/login&code=-6");
        LoginDlg login = open(LoginDlg.class);
        ((LoginEditLayout) login.findViewById(R.id.cv_single_mobile)).getEditText().setText(phone);
        ((LoginEditLayout) login.findViewById(R.id.cv_single_authcode)).getEditText().setText("abc123");
        login.findViewById(R.id.btn_goon).performClick();
        // Waits until the login has recorded its next activity; calling follow earlier would find
        // no intent.
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        final LoginAuthCodeAct screen = (LoginAuthCodeAct) follow(LoginAuthCodeAct.class);
        final ImageView image = screen.findViewById(R.id.image);
        // The captcha image loads asynchronously, so the test waits for a drawable before using
        // the screen.
        await(() -> image.getDrawable() != null);
        Topbar topbar = screen.findViewById(R.id.topbar);
        // A tap with the field still empty must stop at the empty-code toast.
        tapRight(topbar);
        awaitToast(screen.getString(R.string.authritycode_cant_empty));

        // a wrong captcha (-7) clears the field and asks again
        final EditText edit = screen.findViewById(R.id.edit);
        edit.setText("9999");
        tapRight(topbar);
        awaitToast(screen.getString(R.string.login_authcode_error));
        assertEquals("", edit.getText().toString());

        edit.setText("1234");
        tapRight(topbar);
        await(screen::isFinishing);
        assertEquals("1234", StandInServer.lastRequest("account/login").get("random"));
        assertEquals(StandInServer.lastRequest("account/login").get("mobileOrEmail"), phone);
        assertNotNull(LXApplication.getInstance().getAccountInfo().getToken());
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        awaitSignedIn(main);
    }

    @Test
    public void captchaStepOfALoginOpenedForAResultReturnsIt() throws Exception {
        String phone = newPhone();
        signUp(phone, "abc123");
        StandInServer.set("fail=account/login&code=-6");
        // The onOkActivity extra opens the login as if for a result, which changes where the
        // captcha step sends its outcome.
        LoginDlg login = open(LoginDlg.class, new Intent(app(), LoginDlg.class).putExtra("onOkActivity", "caller"));
        ((LoginEditLayout) login.findViewById(R.id.cv_single_mobile)).getEditText().setText(phone);
        ((LoginEditLayout) login.findViewById(R.id.cv_single_authcode)).getEditText().setText("abc123");
        login.findViewById(R.id.btn_goon).performClick();
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // FLAG_ACTIVITY_FORWARD_RESULT passes the captcha step's result on to the caller of the
        // login.
        assertTrue((shadowOf(app()).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        final LoginAuthCodeAct screen = (LoginAuthCodeAct) follow(LoginAuthCodeAct.class);
        ((EditText) screen.findViewById(R.id.edit)).setText("1234");
        tapRight((Topbar) screen.findViewById(R.id.topbar));
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // When the login was opened for a result, success sets RESULT_OK and starts no
        // MainActivity.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void captchaReplyWithoutDataOpensTheCaptchaStep() throws Exception {
        LoginDlg screen = open(LoginDlg.class);
        // Raw reply JSON with code -6 and an empty msg is fed straight to the parser, with no
        // request sent.
        screen.parseLoginResult("{\"ok\":false,\"code\":-6,\"msg\":\"\"}");
        follow(LoginAuthCodeAct.class);
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void imageCaptchaCheckClearsAWrongCodeAndPassesTheRightOne() throws Exception {
        // The screen is opened after a token from signUp has been stored.
        LXApplication.getInstance().updateToken(signUp(newPhone(), "abc123"));
        final PwdAuthCodeAct screen = open(PwdAuthCodeAct.class);
        final ImageView image = screen.findViewById(R.id.image);
        await(() -> image.getDrawable() != null);
        Topbar topbar = screen.findViewById(R.id.topbar);
        final EditText edit = screen.findViewById(R.id.edit);
        edit.setText("9999");
        tapRight(topbar);
        awaitToast(screen.getString(R.string.login_authcode_error));
        assertEquals("", edit.getText().toString());

        edit.setText("1234");
        tapRight(topbar);
        // After the right code the screen shows the success toast and finishes.
        awaitToast("验证成功");
        assertEquals(true, screen.isFinishing());
    }
}
