package basic.common.login;

import static basic.common.login.LoginTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.FrameLayout;

import basic.common.config.StaticResourceUrl;
import basic.common.model.CloudContact;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;
import com.lanterel.instantgame.server.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Bind phone (BindMobileAct), profile completion (RegPerfectInformationAct), the user agreement (UserAgreementAct). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        init();
        LXApplication.getInstance().updateToken(post("login/guest/", "").getJSONObject("msg").getString("token"));
    }

    @Test
    public void bindPhoneSendsTheCodeAndStoresTheNumber() throws Exception {
        // An empty contact with no phone, so the bound number can only come from the screen.
        LXApplication.getInstance().updateCloudContact(new CloudContact(new JSONObject()));
        final BindMobileAct screen = open(BindMobileAct.class);
        LoginEditLayout mobile = screen.findViewById(R.id.cv_single_mobile);
        LoginEditLayout code = screen.findViewById(R.id.cv_single_authcode);
        mobile.getEditText().setText("12345");
        code.getRightText().performClick();
        // Five digits fail the phone rule before any SMS is sent.
        awaitToast(screen.getString(R.string.moible_noncompliant));

        String phone = newPhone();
        mobile.getEditText().setText(phone);
        code.getRightText().performClick();
        awaitToast(screen.getString(R.string.authcode_sended));
        code.getEditText().setText(StandInServer.smsCode(phone));
        screen.findViewById(R.id.regGoon).performClick();
        await(screen::isFinishing);
        assertEquals(phone, LXApplication.getInstance().getCloudContact().getCellphone());
    }

    @Test
    public void profileCompletionSendsTheNicknameAndGender() throws Exception {
        final RegPerfectInformationAct screen = open(RegPerfectInformationAct.class);
        screen.findViewById(R.id.regGoon).performClick();
        // Saving an untouched form is refused with a toast.
        awaitToast("未修改任何信息");

        ((EditText) screen.findViewById(R.id.et_name)).setText(" 新 昵称 ");
        screen.findViewById(R.id.rb_girl).performClick();
        screen.findViewById(R.id.regGoon).performClick();
        await(screen::isFinishing);
        assertEquals("新昵称", StandInServer.lastRequest("user/upInfo").get("nickname"));
        // Choosing rb_girl is sent as sex 2.
        assertEquals("2", StandInServer.lastRequest("user/upInfo").get("sex"));
    }

    @Test
    public void agreementPageGetsTheTokenOnlyOnItsOwnOrigin() throws Exception {
        UserAgreementAct screen = open(UserAgreementAct.class);
        assertEquals(screen.getString(R.string.app_name) + "用户协议", ((Topbar) screen.findViewById(R.id.topbar)).getTitle());
        // The WebView is the first child of the web_view frame, not a view of the layout itself.
        android.webkit.WebView web = (android.webkit.WebView) ((FrameLayout) screen.findViewById(R.id.web_view)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(StaticResourceUrl.USER_AGREEMENT_URL, shadow.getLastLoadedUrl());

        shadow.getWebViewClient().onPageFinished(web, "http://elsewhere.example/page.htm");
        // A page that finished elsewhere gets no script, so the token is not handed to another
        // origin.
        assertNull(shadow.getLastEvaluatedJavascript());
        shadow.getWebViewClient().onPageFinished(web, StaticResourceUrl.USER_AGREEMENT_URL);
        // Only on the agreement URL is getToken called with the current token.
        assertEquals("javascript:getToken('" + LXApplication.getInstance().getToken() + "')", shadow.getLastEvaluatedJavascript());
        // shouldOverrideUrlLoading returns true for another URL, so the WebView does not load that
        // page itself.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/next.htm"));
    }

    @Test
    public void silentMessageSoundMapsBackToNone() {
        // The silent sound must survive the round trip from message name to voice name and back.
        assertEquals("无", ConfigPrefixsAndValue.msgNameByVoiceName(ConfigPrefixsAndValue.voiceNameByMsgName("无")));
    }
}
