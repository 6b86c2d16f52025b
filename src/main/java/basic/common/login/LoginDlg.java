/*
 * Runs the phone-and-password login screen and maps the server's login reply to the next screen.
 * setUpView binds the widgets and calls initStyle, which fills in the last phone passport if it
 * passes the phone check and wires the click handlers. The continue button and the Enter key on
 * the password field both only request READ_PHONE_STATE, and login runs from
 * dealPermissionsRequest once every permission is granted. login validates the input, keeps the
 * credentials in fields and posts them through LoginHandler.login. parseLoginResult then either
 * stores the token and closes, or passes the code to parseErrorCode, which opens the auth code
 * screen, shows a toast or opens a message dialog.
 */
package basic.common.login;

import android.app.Activity;
import android.content.Context;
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
import basic.common.util.AndroidSysUtil;
import basic.common.util.StrUtil;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;
import com.lanterel.instantgame.helper.IntentHelper;

import org.json.JSONObject;

/**
 * 登陆对话框
 */
public class LoginDlg extends AbsBaseFragmentActivity implements View.OnKeyListener {

	/**
	 * onOkActivity 如果为空则登陆成功直接进入主页面，否则只返回结果
	 */
	private String onOkActivityName = "";

	/**
	 * Holds the credentials of the last submitted attempt, set only after validation passes, so
	 * parseLoginResult can hand them to parseErrorCode and the auth code screen can resend them.
	 */
	private String mobile = "";
	
	private String password = "";
	/**
	 * Extra keys that parseErrorCode uses to pass the credentials on to LoginAuthCodeAct.
	 */
	public static final String BUNDLE_PARAM_MOBILE = "mobile";

	public static final String BUNDLE_PARAM_PASSWORD = "password";

	private Button btngoon;
	private TextView tvforgetpwd;

	private RelativeLayout loginDlgLayout;

	private LoginEditLayout cvsingleauthcode;

	private LoginEditLayout cvsinglemobile;

	private LXauthBottomLayout loginregauthlayout;

	private TextView tv_reg;
	private Topbar topbar;

	@Override
	protected int getInflateLayout() {
		return R.layout.login_layout;
	}

	@Override
	protected void setUpView(View view) {
		AndroidSysUtil.getStatusBarHeight(context);
		loginDlgLayout = $(R.id.loginDlgLayout);
		btngoon = $(R.id.btn_goon);
		tvforgetpwd = $(R.id.tv_forget_pwd);
		cvsingleauthcode = $(R.id.cv_single_authcode);
		cvsinglemobile = $(R.id.cv_single_mobile);
		loginregauthlayout = $(R.id.login_reg_auth_layout);
		tv_reg = $(R.id.tv_reg);
		topbar = $(R.id.topbar);
		initStyle();
		
		
	}

	@Override
	public String getStatisticsEventId() {
		
		return "page_login_phone";
	}
	
	@Override
	protected void enableTopbarShadow() {
	}

	private void initStyle() {
		// 设置控件样式
		mainBgd();
		cvsinglemobile.setIcon(R.drawable.login_icon_phone);
		cvsingleauthcode.setEditTextHint(getString(R.string.input_pwd_hint));
		cvsingleauthcode.setIcon(R.drawable.login_icon_password);
		cvsingleauthcode.setPasswordStyle();
		// Pressing Enter in the password field takes the same permission-then-login path as the
		// continue button.
		cvsingleauthcode.getEditText().setOnKeyListener(this);

		// 自动填充电话号码
		if (StrUtil.isNotEmpty(LoginHandler.getLatestLoginPassport(context))
				&& LoginHandler.verifyPhone(LoginHandler.getLatestLoginPassport(context))) {
			// Runs only when the latest passport is non-empty and passes LoginHandler.verifyPhone,
			// and the cursor is then put at the end of the number.
			cvsinglemobile.getEditText().setText(LoginHandler.getLatestLoginPassport(context));
			cvsinglemobile.getEditText().setSelection(LoginHandler.getLatestLoginPassport(context).length());
		}

		initClick();
	}

	private void initClick() {
		btngoon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login does not start here; if the permission is denied, dealPermissionsRequest
				// skips login and nothing visible happens.
				requestPermission(new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.READ_PHONE_STATE});
			}
		});

		tvforgetpwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FindPwd1.class);
				intent.putExtra("title", "找回密码");
				startActivity(intent);
			}
		});

		tv_reg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The register link only closes this screen and returns to whatever opened it.
				finish();
			}
		});

		topbar.setTitle("登录");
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
			}
		});
	}

	@Override
	protected void getBundle(Bundle extras) {
		// Null when the extra is absent, and startMainAct treats null like empty, so success then
		// opens the main page instead of returning a result.
		onOkActivityName = getIntent().getStringExtra("onOkActivity");
		StrUtil.isNotEmpty(getIntent().getStringExtra("msg"));
	}

	/**
	 * Checks run in order: empty passport, empty password, then the password rule, and the first
	 * failure stops. Empty fields get an error on the field itself, while a rule failure shows a
	 * toast.
	 */
	protected void login(String mPassport, String mPassword) {
		cvsinglemobile.getEditText().setError(null);
		cvsingleauthcode.getEditText().setError(null);
		if (StrUtil.isEmpty(mPassport)) {
			cvsinglemobile.getEditText()
					.setError(getString(R.string.login_passport_empty));
			cvsinglemobile.getEditText().requestFocus();
			return;
		}
		if (StrUtil.isEmpty(mPassword)) {
			cvsingleauthcode.getEditText().setError(getString(R.string.login_password_empty));
			cvsingleauthcode.getEditText().requestFocus();
			return;
		}
		if (!LoginHandler.verifyPassword(mPassword)) {
			LoggerUtil.show(context, getString(R.string.password_noncompliant));
			return;
		}
		// Stored only after every check passes, so a rejected attempt leaves the previous values
		// in place.
		mobile = mPassport;
		password = mPassword;
		showProgressDialog(R.string.logining);
		LoginHandler.login(mPassport, mPassword, new HttpResponseListener() {
			@Override
			public void onComplete(Object tag, String requestResult) {
				dismissProgressDialog();
				parseLoginResult(requestResult);
			}

			@Override
			public void onError(Object tag, HTTPException e) {
				dismissProgressDialog();
				LoggerUtil.showNetError(context);
			}
		});
	}

	
	/**
	 * 验证接口返回
	 * 
	 * @param requestResult
	 */
	public void parseLoginResult(String requestResult) {
		// Example: a body of {"ok":false,"code":-6} has no data, so it goes straight to
		// parseErrorCode with -6 and opens the auth code screen.
		try {
			JSONObject jo = new JSONObject(requestResult);
			long code = jo.optLong("code");
			boolean ok = jo.optBoolean("ok");
			String msg = jo.optString("msg");
			JSONObject data = jo.optJSONObject("data");
			// When data is present but ok is false, the reply still reaches the parseErrorCode
			// call in the else branch.
			if (data == null && !ok) {
				parseErrorCode(context, mobile, password, code, msg);
				return;
			}
			// If "data" is missing on a success reply, this throws and the catch below treats the
			// whole body as a numeric code.
			int loginStatus = data.optInt("loginStatus");
			String apiCode = data.optString("apiCode");
			if (ok) {
				// With loginStatus 2 the token is stored but startMainAct is skipped, so neither
				// the main page nor RESULT_OK follows; both branches then post the profile update
				// and finish.
				if (loginStatus == 2) {
					LXApplication.getInstance().updateToken(apiCode);
				} else {
					LXApplication.getInstance().updateToken(apiCode);
					startMainAct(context);
				}
				IntentHelper.sendUpdateProfileNeed(eventBus);
				finish();
			} else {
				parseErrorCode(context, mobile, password, code, jo.optString("msg"));
			}
		} catch (Exception e) {
			// A plain numeric body such as "-1015" parses to ACCOUNT_FORBIDDEN; any other body
			// leaves 0 and ends in the generic failure toast with an empty message.
			long code = 0;
			try {
				code = Long.parseLong(requestResult);
			} catch (NumberFormatException te) {
			}
			parseErrorCode(context, mobile, password, code, "");
		}
	}

	/**
	 * Server codes matched in parseErrorCode. ERRORCODE_ACCOUNT_INVITATION_CODE and
	 * ERRORCODE_NAME_PWD_WRONG have no branch there, so they fall through to the generic toast.
	 */
	public static final int ACCOUNT_FORBIDDEN = -1015;
	public static final int ACCOUNT_FORBIDDEN_TEMPORARY = -1014;
	public static final int ERRORCODE_ACCOUNT_NEED_AUTHCODE = -6;
	public static final int ERRORCODE_ACCOUNT_NEED_AUTHCODE_ERROR = -7;
	public static final int ERRORCODE_ACCOUNT_INVITATION_CODE = 2;
	public static final int ERRORCODE_ACCOUNT_DENINED = -101;
	public static final int ERRORCODE_NAME_PWD_WRONG = -1;
	/**
	 * Shown by the frozen-account dialog when the server sends no message of its own.
	 */
	public static final String LOGIN_ACCOUNT_DENINED_STR = "\u60a8\u7684\u5e10\u53f7\u5b58\u5728\u8fdd\u89c4\u60c5\u51b5\uff0c\u5df2\u505a\u201c\u51bb\u7ed3\u201d\u8d26\u6237\u5904\u7406\u3002";
	
	
	/**
	 * Static, so another screen can pass its own context and credentials. A null context does
	 * nothing.
	 */
	public static void parseErrorCode(Context context, String mobile, String password, long code,
			String msg) {
		if (context == null) {
			return;
		}
		if (code == ERRORCODE_ACCOUNT_NEED_AUTHCODE) { // 需要填写验证码
			Intent authIntent = new Intent(context, LoginAuthCodeAct.class);
			authIntent.putExtra(BUNDLE_PARAM_MOBILE, mobile);
			authIntent.putExtra(BUNDLE_PARAM_PASSWORD, password);
			// The auth code screen takes the caller's place: it gets onOkActivity and returns the
			// result that the caller's opener waits for.
			if (context instanceof Activity) {
				authIntent.putExtra("onOkActivity", ((Activity) context).getIntent().getStringExtra("onOkActivity"));
				authIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			}
			// The caller is finished only after this start, so the forwarded result is already
			// passed on to the new screen.
			context.startActivity(authIntent);
			if (context instanceof Activity) { // 如果能获取activity的，则关闭
				((Activity) context).finish();
			}
		} else if (code == ERRORCODE_ACCOUNT_NEED_AUTHCODE_ERROR) { // 验证码错误
			LoggerUtil.show(context, "验证码不正确");
		}  else if (code == ERRORCODE_ACCOUNT_DENINED || code == ACCOUNT_FORBIDDEN_TEMPORARY || code == ACCOUNT_FORBIDDEN) {
			// 账号存在违规情况，已做“冻结”账户处理。
			Intent msgIntent = new Intent(context, LoginMsgDialogAct.class);
			// Codes -101, -1014 and -1015 all open the same dialog, using the server message when
			// it is non-empty.
			msgIntent.putExtra("msg", StrUtil.isEmpty(msg) ? LOGIN_ACCOUNT_DENINED_STR : msg);
			context.startActivity(msgIntent);
		} else {
			// 登录失败请稍后再试
			LoggerUtil.show(context, context.getString(R.string.login_faile) + ":" + msg);
		}
	}

	/**
	 * 启动主程序
	 * 
	 * @param context
	 */
	protected void startMainAct(Context context) {
		// With an onOkActivity given, the screen only reports RESULT_OK, and parseLoginResult then
		// finishes it.
		if (StrUtil.isNotEmpty(onOkActivityName)) {
			setResult(Activity.RESULT_OK);
		} else {
			LoginHandler.enterMainAct(context);
		}
	}

	/**
	 * 背景
	 */
	private void mainBgd() {
	}

	@Override
	public boolean dealPermissionsRequest(int requestCode, IPermissionEnum.PERMISSION[] bodyPermission, boolean[] permissionRequestResults) {
		// Returns true whether or not the permissions were granted.
		if (isAllPermissionGranted(permissionRequestResults)) {
			login(cvsinglemobile.getEditTextString(),cvsingleauthcode.getEditTextString());
		}
		return true;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Reacting only to ACTION_DOWN starts one attempt per key press. Returning false lets the
		// edit text still handle the key.
		if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_DOWN == event.getAction()) {
			requestPermission(new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.READ_PHONE_STATE});
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Releases the auth layout before the base class tears down the activity.
		if (loginregauthlayout != null) {
			loginregauthlayout.onDestroy();
		}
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
