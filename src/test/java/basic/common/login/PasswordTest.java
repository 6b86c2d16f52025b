package basic.common.login;

import static basic.common.login.LoginTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import basic.common.model.CloudContact;
import basic.common.util.Utils;
import basic.common.widget.application.LXApplication;

import com.kx.android.farm.R;
import com.lanterel.instantgame.server.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgot password (FindPwd1, FindPwd2), set password (ModifyPwd), change password by SMS (ModifyPsdAct). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() {
        init();
    }

    private static int passwordLogin(String phone, String password) throws Exception {
        return post("login/cellphonePS/", "cellphone=" + phone + "&ps=" + Utils.md5(password)).getInt("code");
    }

    @Test
    public void forgotPasswordChecksTheCodeThenSetsTheNewPassword() throws Exception {
        String phone = newPhone();
        signUp(phone, "abc123");
        final FindPwd1 step1 = open(FindPwd1.class, new Intent(app(), FindPwd1.class).putExtra("title", "找回密码"));
        step1.cvsinglemobile.getEditText().setText(phone);
        step1.btngoon.performClick();
        // Continuing with an empty code is refused with a toast before any check is made.
        awaitToast("验证码不能为空");
        step1.cvsingleauthcode.getRightText().performClick();
        await(() -> !StandInServer.smsCode(phone).isEmpty());
        step1.cvsingleauthcode.getEditText().setText(StandInServer.smsCode(phone));
        step1.btngoon.performClick();
        // Step one finishes only after the code checks, and the Activity it starts must be
        // FindPwd2.
        await(step1::isFinishing);

        final FindPwd2 step2 = (FindPwd2) follow(FindPwd2.class);
        step2.cvEditLayout_1.getEditText().setText("new456");
        step2.cvEditLayout_2.getEditText().setText("new457");
        step2.findViewById(R.id.btn_goon).performClick();
        awaitToast("两次输入的密码不一样请重新输入！");
        // A mismatch also clears the first field, so both fields are typed again.
        assertEquals("", step2.cvEditLayout_1.getEditTextString());
        step2.cvEditLayout_1.getEditText().setText("new456");
        step2.cvEditLayout_2.getEditText().setText("new456");
        step2.findViewById(R.id.btn_goon).performClick();
        awaitToast(step2.getString(R.string.find_pwd_success));
        // No wait is needed: by the time the success toast shows, the screen is already finishing.
        assertTrue(step2.isFinishing());
        assertEquals(200, passwordLogin(phone, "new456"));
    }

    @Test
    public void setPasswordSendsItWithTheSafeCode() throws Exception {
        String phone = newPhone();
        signUp(phone, "abc123");
        // The safe code is obtained by hand, with a send then a check, since ModifyPwd expects it
        // ready in its Intent.
        post("account/sendFindPwdCode", "mobile=" + phone);
        JSONObject check = post("account/checkFindPwdCode", "mobile=" + phone + "&code=" + StandInServer.smsCode(phone));
        final ModifyPwd screen = open(ModifyPwd.class, new Intent(app(), ModifyPwd.class)
                .putExtra("safeCode", check.getJSONObject("data").getString("safeCode")));
        screen.cvEditLayout_1.getEditText().setText("set789");
        screen.findViewById(R.id.btn_goon).performClick();
        // With only the first field filled, the screen asks for the repeat instead of sending.
        awaitToast("请再输人一次密码");
        screen.cvEditLayout_2.getEditText().setText("set789");
        screen.findViewById(R.id.btn_goon).performClick();
        awaitToast(screen.getString(R.string.find_pwd_success));
        assertEquals(200, passwordLogin(phone, "set789"));
    }

    @Test
    public void smsChangeOfPasswordUsesTheStoredPhone() throws Exception {
        String phone = newPhone();
        // The token and a contact holding only the phone are stored before the screen opens,
        // because it takes the phone from the stored contact.
        LXApplication.getInstance().updateToken(signUp(phone, "abc123"));
        LXApplication.getInstance().updateCloudContact(new CloudContact(new JSONObject().put("cellphone", phone)));
        final ModifyPsdAct screen = open(ModifyPsdAct.class);
        // On this screen the cv_single_mobile row holds the new password.
        LoginEditLayout password = screen.findViewById(R.id.cv_single_mobile);
        LoginEditLayout code = screen.findViewById(R.id.cv_single_authcode);
        code.getRightText().performClick();
        awaitToast(screen.getString(R.string.authcode_sended));
        password.getEditText().setText("chg321");
        screen.findViewById(R.id.regGoon).performClick();
        // Continuing without typing the code is refused, even though one was sent.
        awaitToast(screen.getString(R.string.authritycode_cant_empty));

        code.getEditText().setText(StandInServer.smsCode(phone));
        screen.findViewById(R.id.regGoon).performClick();
        awaitToast("修改成功");
        assertTrue(screen.isFinishing());
        assertEquals(200, passwordLogin(phone, "chg321"));
    }
}
