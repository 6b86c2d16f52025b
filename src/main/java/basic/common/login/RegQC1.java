/*
 * An activity for signing in with a mobile number and an SMS code. The send-code link and the
 * continue button both ask for READ_PHONE_STATE first, and dealPermissionsRequest uses the request
 * code to decide whether to request a code or check the typed one. The overrides supply the two
 * LoginHandler requests and handle their JSON replies, switching the code button between its
 * countdown and active looks. A successful check stores the token, posts the close and login-end
 * intents on eventBus, and finishes the screen. The same close intent also reaches
 * onEventMainThread while the activity is registered.
 */
package basic.common.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import basic.common.controller.IPermissionEnum;
import basic.common.http.HttpResponseListener;
import basic.common.util.ServerCodeUtil;
import basic.common.util.StrUtil;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.lanterel.instantgame.helper.IntentHelper;
import com.kx.android.farm.R;

import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RegQC1 extends BaseSmsAuthCodeAct{
    /**
     * Request codes passed to requestPermission and matched in dealPermissionsRequest: 2001
     * continues to code verification, and 2002 sends a new code.
     */
    private static final int REQUEST_CODE_GOTO	= 2001;
    private static final int REQUEST_CODE_AUTHCODE = 2002;

    private Topbar topbar;

    private Button regGoon;

    /**
     * Input rows for the phone number and the code; the code row's right text acts as the send and
     * resend button.
     */
    private LoginEditLayout cvsingleMobile,cvsingleAuthcode;

    @Override
    protected void setUpView(View currentView) {

        topbar = $(R.id.topbar);
        regGoon = $(R.id.regGoon);
        cvsingleMobile = $(R.id.cv_single_mobile);
        cvsingleAuthcode = $(R.id.cv_single_authcode);
        initViewStyle();
        initViewClick();

    }

    /**
     * Sets the icons, the hint and the first look of the send-code button. onResetSendCodeView and
     * setSendCodeUnEnableView later switch the same right text and image between the active and
     * countdown states.
     */
    public void initViewStyle(){
        cvsingleAuthcode.setIcon(R.drawable.login_icon_code);
        cvsingleMobile.setIcon(R.drawable.login_icon_phone);
        cvsingleAuthcode.getEditText().setHint(R.string.input_authcode_hint);
        cvsingleAuthcode.getEditText().setHint(R.string.input_authcode_hint);
        cvsingleAuthcode.setRightImg(R.drawable.bg_login_get_code_bg);
        cvsingleAuthcode.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_f54b5b));
        cvsingleAuthcode.setRightText("获取验证码");
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void setSendCodeCommingView() {

    }

    /**
     * Re-enables the right text and restores the red active style, so that a new code can be
     * requested.
     */
    @Override
    public void onResetSendCodeView() {
        cvsingleAuthcode.setRightText("发送验证码");
        cvsingleAuthcode.getRightText().setEnabled(true);
        cvsingleAuthcode.setRightImg(R.drawable.bg_login_get_code_bg);
        cvsingleAuthcode.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_f54b5b));
    }

    @Override
    public void setSendCodeUnEnableView(int timeCount) {
        cvsingleAuthcode.getRightText().setEnabled(false);
        cvsingleAuthcode.setRightText(String.format(getString(R.string.resend_authcode_not_line), timeCount));
        cvsingleAuthcode.setRightImg(R.drawable.bg_login_get_code_again_bg);
        cvsingleAuthcode.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_666666));
    }



    /**
     * Topbar button 1 closes this screen and button 3 opens password login. The two click
     * listeners below only start the permission request and do no other work.
     */
    public void initViewClick(){
        topbar.setTitle("登录");
        topbar.showButtonText("密码登录",4);
        topbar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton1Click(View v) {
                finish();
            }

            @Override
            public void onButton2Click(View v) {

            }

            @Override
            public void onButton3Click(View v) {
                startActivity(new Intent(context,LoginDlgPsd.class));
            }
        });
        regGoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission(REQUEST_CODE_GOTO, new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.READ_PHONE_STATE});
            }
        });
        cvsingleAuthcode.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission(REQUEST_CODE_AUTHCODE, new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.READ_PHONE_STATE});
            }
        });
    }

    @Override
    public boolean dealPermissionsRequest(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] results) {
        super.dealPermissionsRequest(requestCode, permissions, results);
        if(isAllPermissionGranted(results)) {
            if(requestCode == REQUEST_CODE_GOTO) {
                checkAuthCodeFromServer(cvsingleMobile.getEditText(),cvsingleAuthcode.getEditText());
            } else if(requestCode == REQUEST_CODE_AUTHCODE) {
                // Set before the server is asked for a code; onCheckAuthCodeComplete clears it
                // again when a check fails.
                canMatchCodeFromSMS = true;
                getAuthCodeFromServer(cvsingleMobile.getEditText());
            }
        } else {
            showToast("没有所需权限，无法进行此操作");
        }
        return true;
    }

    @Override
    public boolean verifiMobile(EditText tvMobile) {
        String mobile = tvMobile.getText().toString();
        if (StrUtil.isEmpty(mobile)) {
            showToast(R.string.input_mobile);
            cvsingleMobile.getEditText().requestFocus();
            return false;
        }

        if (!LoginHandler.verifyPhone(mobile)) {
            showToast(R.string.moible_noncompliant);
            return false;
        }
        return true;
    }

    @Override
    public boolean verifiAuthCode(EditText etAuthCode) {
        String code = etAuthCode.getText().toString();
        if (StrUtil.isEmpty(code)) {
            showToast(R.string.authritycode_cant_empty);
            cvsingleAuthcode.getEditText().requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Opens the profile-completion screen, then posts the close intent so that login screens
     * listening for it, including this one, finish.
     */
    private void goNextPage() {
        startActivity(new Intent(context, RegPerfectInformationAct.class));
        eventBus.post(new Intent("com.lanterel.instantgame.action.login.success.close"));
        context.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGetAuthdCodeComplete(String result) {
        this.dismissProgressDialog();
        try {
            String mobile = cvsingleMobile.getEditText().getText().toString();
            JSONObject jsonObj = new JSONObject(result);
            int code = jsonObj.optInt("code");
            if (code == 200) {
                cvsingleAuthcode.getEditText().requestFocus();
                startCountThread();
                showToast(R.string.authcode_sended);
            } else {
                showToast(ServerCodeUtil.getInstance().getErrorHite(code));
                resetSendCode();
            }

        } catch (Exception e) {
            showToast(R.string.reg_info_error);
            resetSendCode();
        }
    }


    @Override
    public void onCheckAuthCodeComplete(String result) {
        this.dismissProgressDialog();

        try {
            JSONObject jsonObj = new JSONObject(result);
            int code = jsonObj.optInt("code");
            if(code == 200) {
                resetSendCode();
                JSONObject msg = jsonObj.optJSONObject("msg");
                String token = msg.optString("token");
                int isReg =  msg.optInt("isReg");

                //更新token，刷新用户信息
                LXApplication.getInstance().updateToken(token);
                // Asks for a profile refresh through EventBus.getDefault() directly, while the two
                // intents below go through the eventBus field.
                IntentHelper.sendUpdateProfileNeed(EventBus.getDefault());

                //退出登录界面
                eventBus.post(new Intent("com.lanterel.instantgame.action.login.success.close"));

                // Reports the end of the login flow. oauthType 0 is sent for this SMS path, and
                // isReg is passed on unchanged from the server reply.
                Intent intent = new Intent("com.lanterel.instantgame.action.update.login.process.end");
                intent.putExtra("isReg", isReg);
                intent.putExtra("oauthType", 0);
                eventBus.post(intent);

                context.finish();

            } else {
                showToast(ServerCodeUtil.getInstance().getErrorHite(code));
                // Clears the wrong code and stops SMS auto-matching until a new code is requested.
                cvsingleAuthcode.getEditText().setText("");
                canMatchCodeFromSMS = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.reg_info_error);
        }
    }

    @Override
    public void sendGetAuthCodeRequest(HttpResponseListener l) {
        // Sends the raw phone text with type 1 to LoginHandler.sendSMS.
        LoginHandler.sendSMS(cvsingleMobile.getEditText().getText().toString(), 1, l);
    }

    @Override
    public void sendCheckAuthCodeRequest(HttpResponseListener l) {
        String mobile = cvsingleMobile.getEditText().getText().toString();
        String code = cvsingleAuthcode.getEditText().getText().toString();
        LoginHandler.cellphoneSMS(context ,mobile, code, l);
    }

    @Override
    public void registerComponent() {
        super.registerComponent();
        // Registering lets onEventMainThread receive intents posted on eventBus, including the
        // close intent this class posts itself; unRegisterComponet undoes this.
        eventBus.register(this);
    }

    @Override
    public void unRegisterComponet() {
        super.unRegisterComponet();
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if(intent == null) {
            return;
        }

        if("com.lanterel.instantgame.action.login.success.close".equals(intent.getAction())){
            finish();
        }
    }

    @Override
    public void onGetAuthCodeFromSms(String code) {
        cvsingleAuthcode.getEditText().setText(code);
        cvsingleAuthcode.getEditText().setSelection(code.length());
        checkAuthCodeFromServer(cvsingleMobile.getEditText(), cvsingleAuthcode.getEditText());
    }

    /**
     * Reads an asset fully into a UTF-8 string, sizing the buffer from available(). Any error is
     * printed and an empty string is returned.
     */
    public String getFromAssets(String fileName){
        String result = "";
        try {
            InputStream in = getResources().getAssets().open(fileName);
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            result = new String(buffer, "UTF-8");
            in.close();
        } catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.act_login_reg_qc_1;
    }

    @Override
    protected void enableTopbarShadow() {

    }

}
