/*
 * Shows a phone-and-password login screen and carries a login attempt from user input to a stored
 * token. Both the confirm button and the Enter key on the password field only request the
 * phone-state permission. The permission callback, dealPermissionsRequest, then calls login with
 * the current text of the two LoginEditLayout inputs. login checks the input locally, sends it
 * through LoginHandler.cellphonePS and passes the reply to parseLoginResult. On success that
 * method saves the token, posts login events and finishes the screen. The forgot-password link
 * opens FindPwd1, and onDestroy releases the bottom third-party login layout.
 */
package basic.common.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.controller.IPermissionEnum;
import basic.common.http.HTTPException;
import basic.common.http.HttpResponseListener;
import basic.common.log.LoggerUtil;
import basic.common.util.ServerCodeUtil;
import basic.common.util.StrUtil;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.lanterel.instantgame.helper.IntentHelper;
import com.kx.android.farm.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginDlgPsd extends AbsBaseFragmentActivity implements View.OnKeyListener {
    private RelativeLayout loginDlgLayout;                                                                 //整个界面布局
    private Button btngoon;                                                                                //下一步按钮
    private TextView tvforgetpwd;                                                                          //忘记密码
    /**
     * initStyle sets this up as the masked password input, and dealPermissionsRequest reads the
     * password from it.
     */
    private LoginEditLayout cvsingleauthcode;                                                              //验证码组件
    private LoginEditLayout cvsinglemobile;                                                                //手机号码组件
    private LXauthBottomLayout loginregauthlayout;                                                         //第三方登录按钮
    private Topbar topbar;
    private String mobile = "";        //手机号
    private String password = "";      //密码

    @Override
    protected int getInflateLayout() {
        return R.layout.login_layout;
    }

    @Override
    protected void getBundle(Bundle savedInstanceState) {
    }

    /**
     * 初始化控件
     */
    @Override
    protected void setUpView(View view) {
        // The lookups must finish before initStyle runs, because initStyle and initClick use these
        // fields directly.
        loginDlgLayout = $(R.id.loginDlgLayout);
        btngoon = $(R.id.btn_goon);
        tvforgetpwd = $(R.id.tv_forget_pwd);
        cvsingleauthcode = $(R.id.cv_single_authcode);
        cvsinglemobile = $(R.id.cv_single_mobile);
        loginregauthlayout = $(R.id.login_reg_auth_layout);
        topbar = $(R.id.topbar);
        initStyle();
    }

    /**
     * 组件的基本样式设置
     */
    private void initStyle() {
        cvsinglemobile.setIcon(R.drawable.login_icon_phone);

        cvsingleauthcode.setEditTextHint(getString(R.string.input_pwd_hint));
        cvsingleauthcode.setIcon(R.drawable.login_icon_password);
        cvsingleauthcode.setPasswordStyle();
        // Only the password field gets the Enter listener, so pressing Enter in the mobile field
        // does not start a login.
        cvsingleauthcode.getEditText().setOnKeyListener(this);
        initClick();

    }

    /**
     * 为界面上可点击的按钮添加点击事件
     */
    private void initClick() {
        btngoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // login is not called here; it runs only from dealPermissionsRequest once the
                // grant result comes back, so the button and the Enter key share one path.
                requestPermission(new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.READ_PHONE_STATE});
            }
        });

        tvforgetpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "title" extra gives FindPwd1 the heading to show on the recovery screen.
                Intent intent = new Intent(context, FindPwd1.class);
                intent.putExtra("title", "找回密码");
                startActivity(intent);
            }
        });

        topbar.setTitle("密码登录");
        topbar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton1Click(View v) {
                // Only button 1 is wired, and it closes this screen; buttons 2 and 3 do nothing.
                finish();
            }

            @Override
            public void onButton2Click(View v) {

            }

            @Override
            public void onButton3Click(View v) {

            }
        });

    }


    /**
     * 当点击键盘的确定按钮时候，进行登录
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // A key press sends both ACTION_DOWN and ACTION_UP, so reacting only to the down event
        // makes one press request the permission once.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                requestPermission(new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.READ_PHONE_STATE});
            }
        }
        // Returning false leaves the event unconsumed, so the EditText still runs its own handling
        // of the key.
        return false;
    }

    /**
     * 手机号码登录
     *
     * @param mobile   手机号
     * @param password 密码
     */
    protected void login(String mobile, String password) {
        // 移除所有错误提示
        cvsinglemobile.getEditText().setError(null);
        cvsingleauthcode.getEditText().setError(null);
        // The checks run in order and the first failure stops the attempt: empty mobile, then
        // empty password, then password format. Each of the first two marks the field in error and
        // focuses it.
        if (StrUtil.isEmpty(mobile)) {
            cvsinglemobile.getEditText().setError(getString(R.string.login_passport_empty));
            cvsinglemobile.getEditText().requestFocus();
            return;
        }
        if (StrUtil.isEmpty(password)) {
            cvsingleauthcode.getEditText().setError(getString(R.string.login_password_empty));
            cvsingleauthcode.getEditText().requestFocus();
            return;
        }
        // For example, "abc12" is not empty but has only 5 characters, so verifyPassword rejects
        // it and a toast appears with no request sent.
        if (!LoginHandler.verifyPassword(password)) {
            LoggerUtil.show(context, getString(R.string.password_noncompliant));
            return;
        }

        this.mobile = mobile;
        this.password = password;

        // The progress dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        showProgressDialog(R.string.logining);
        LoginHandler.cellphonePS(context, mobile, password, new HttpResponseListener() {
            @Override
            public void onComplete(Object actionId, String response) {
                dismissProgressDialog();
                parseLoginResult(response);
            }

            @Override
            public void onError(Object actionId, HTTPException exception) {
                dismissProgressDialog();
                LoggerUtil.showNetError(context);
            }
        });
    }

    /**
     * 手机号码登录返回值解析
     *
     * @param response
     */
    public void parseLoginResult(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code");
            // Only code 200 counts as success; any other code is turned into a message by
            // ServerCodeUtil and shown as a toast, and the screen stays open.
            if (code == 200) {
                // If the reply has no "msg" object, optJSONObject returns null and this call
                // throws, so the catch below shows the generic error toast.
                String token = json.optJSONObject("msg").optString("token");
                LXApplication.getInstance().updateToken(token);
                // 发信号通知更新个人资料
                IntentHelper.sendUpdateProfileNeed(EventBus.getDefault());
                // The events are posted before context.finish(), so listeners learn of the login
                // while this screen is still alive.
                eventBus.post(new Intent("com.lanterel.instantgame.action.login.success.close"));//通知关闭登录了）
                Intent intent = new Intent("com.lanterel.instantgame.action.update.login.process.end");//已登陆则关闭登录页
                intent.putExtra("isReg", 0);
                intent.putExtra("oauthType", 0);//既不是注册也不是第三方自动注册，而仅仅是登录
                eventBus.post(intent);
                context.finish();
            } else {
                showToast(ServerCodeUtil.getInstance().getErrorHite(code));
            }
        } catch (Exception e) {
            // Unparseable JSON, or any other exception in the success branch, ends here, and only
            // the generic registration-info error toast is shown.
            e.printStackTrace();
            showToast(R.string.reg_info_error);
        }
    }

    @Override
    public boolean dealPermissionsRequest(int permissionCode, IPermissionEnum.PERMISSION[] permissions,
                                          boolean[] granted) {
        // The base class handles the result first; login runs only when every requested permission
        // was granted.
        super.dealPermissionsRequest(permissionCode, permissions, granted);
        if (this.isAllPermissionGranted(granted)) {
            login(cvsinglemobile.getEditTextString(), cvsingleauthcode.getEditTextString());
        } else {
            showToast("没有所需权限，无法进行此操作");
        }
        // Returns true in both branches, granted or not.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Guarded because the field stays null until setUpView assigns it.
        if (loginregauthlayout != null)
            loginregauthlayout.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
