/*
 * Lets a logged-in user change the login password with an SMS code sent to the cellphone stored on
 * the app's cloud contact. The new password and the code go to the server together through
 * LoginHandler.upPs. Both the continue button and the send-code text first ask for
 * READ_PHONE_STATE. On a grant, dealPermissionsRequest calls the inherited getAuthCodeFromServer
 * or checkAuthCodeFromServer, and the overrides here supply the validation, the requests and the
 * reply handling. A code taken from an incoming SMS is filled in and submitted at once. The screen
 * closes on success or when the close event arrives on the event bus.
 */
package basic.common.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import basic.common.controller.IPermissionEnum;
import basic.common.http.HttpResponseListener;
import basic.common.log.LoggerUtil;
import basic.common.util.ServerCodeUtil;
import basic.common.util.StrUtil;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;

import java.io.InputStream;

import org.json.JSONObject;

/**
*修改登录密码
*/
public class ModifyPsdAct extends BaseSmsAuthCodeAct {

	private Topbar topbar;
	private Button regGoon;
	private TextView tv_hite;

	/**
	 * Request code for the submit path: when the grant arrives, the typed code and password are
	 * checked and sent.
	 */
	private static final int REQUEST_CODE_GOTO=2001;
	/**
	 * Request code for the send-code path: when the grant arrives, an SMS code is requested.
	 */
	private static final int REQUEST_CODE_AUTHCODE=2002;

	/**
	 * This row is set up in initViewStyle as the new-password input, with password style and the 6
	 * to 18 character hint. Its text is read as the password in verifiAuthCode and
	 * sendCheckAuthCodeRequest.
	 */
	private LoginEditLayout cvsingleMobile;
	private LoginEditLayout cvsingleAuthcode;
	
	@Override
	protected int getInflateLayout() {
		return R.layout.act_login_reg_qc_1;
	}

	@Override
	protected void setUpView(View rootView) {
		topbar = $(R.id.topbar);
		regGoon = $(R.id.regGoon);
		tv_hite = $(R.id.tv_hite);
		cvsingleMobile = $(R.id.cv_single_mobile);
		cvsingleAuthcode = $(R.id.cv_single_authcode);
		initViewStyle();
		initViewClick();

	}
	
	@Override
	protected void enableTopbarShadow() {
	}
	
	
	public void initViewStyle() {
		tv_hite.setVisibility(View.VISIBLE);
		// The number shown is the one the code will be sent to, read from the logged-in contact
		// rather than typed.
		tv_hite.setText("验证码发送到手机 " + LXApplication.getInstance().getCloudContact().getCellphone());

		cvsingleAuthcode.setIcon(R.drawable.login_icon_code);

		cvsingleMobile.getEditText().setHint("请输入6-18位密码，可含字母、数字和@!#$%^&*.~");
		cvsingleMobile.setRightImg(R.drawable.login_icon_reg_hide_pwd);
		cvsingleMobile.setPasswordStyle();
		cvsingleAuthcode.getEditText().setHint(R.string.input_authcode_hint);
		cvsingleAuthcode.setRightImg(R.drawable.bg_login_get_code_bg);
		cvsingleAuthcode.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_f54b5b));
		cvsingleAuthcode.setRightText("获取验证码");
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public void initViewClick() {
		topbar.setTitle("修改登陆密码");
		topbar.setmListener(new Topbar.TopBarListener() {
			
			@Override
			public void onButton3Click(View v) {
				startActivity(new Intent(context, LoginDlgPsd.class));
			}
			
			@Override
			public void onButton2Click(View v) {
			}
			
			@Override
			public void onButton1Click(View v) {
				finish();
			}
		});

		regGoon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the permission is requested here; the check and submit runs later in
				// dealPermissionsRequest once the grant result arrives.
				requestPermission(REQUEST_CODE_GOTO, new IPermissionEnum.PERMISSION[] { IPermissionEnum.PERMISSION.READ_PHONE_STATE });
			}
		});
		cvsingleAuthcode.getRightText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestPermission(REQUEST_CODE_AUTHCODE, new IPermissionEnum.PERMISSION[] { IPermissionEnum.PERMISSION.READ_PHONE_STATE });
			}
		});
	}

	@Override
	public boolean dealPermissionsRequest(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
		// If any permission is denied nothing more happens; true is returned either way.
		super.dealPermissionsRequest(requestCode, permissions, grantResults);
		if (isAllPermissionGranted(grantResults)) {
			if (requestCode == REQUEST_CODE_GOTO) {
				checkAuthCodeFromServer(cvsingleMobile.getEditText(),cvsingleAuthcode.getEditText());
			} else if (requestCode == REQUEST_CODE_AUTHCODE) {
				// The flag is set before each send and is cleared again in onCheckAuthCodeComplete
				// when the server rejects a code.
				canMatchCodeFromSMS = true;
				getAuthCodeFromServer(cvsingleMobile.getEditText());
			}
		}
		return true;
	}
	
	@Override
	public void onResetSendCodeView() {
		// Puts the send button back into its enabled red state, the reverse of
		// setSendCodeUnEnableView.
		cvsingleAuthcode.setRightText("发送验证码");
		cvsingleAuthcode.getRightText().setEnabled(true);
		cvsingleAuthcode.setRightImg(R.drawable.bg_login_get_code_bg);
		cvsingleAuthcode.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_f54b5b));
		
	}
	
	
	@Override
	public void setSendCodeUnEnableView(int time) {
		cvsingleAuthcode.getRightText().setEnabled(false);
		cvsingleAuthcode.setRightText(String.format(getString(R.string.resend_authcode_not_line), time));
		cvsingleAuthcode.setRightImg(R.drawable.bg_login_get_code_again_bg);
		cvsingleAuthcode.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_666666));
	}
	@Override
	public void setSendCodeCommingView() {
	}

	@Override
	public boolean verifiMobile(EditText edtMobile) {
		String mobile= LXApplication.getInstance().getCloudContact().getCellphone();
		if (StrUtil.isEmpty(mobile)) {
			showToast(R.string.input_mobile);
			return false;
		}else if( !LoginHandler.verifyPhone(mobile)){
			showToast( R.string.moible_noncompliant);
			return false;
		}
		return true;
	}
	
	/**
	 * Opens RegPerfectInformationAct, posts the same close action that onEventMainThread listens
	 * for, and then finishes this screen.
	 */
	private void goNextPage() {
		Intent i = new Intent(context,RegPerfectInformationAct.class);
		startActivity(i);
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
	public void onGetAuthdCodeComplete(String content) {
		dismissProgressDialog();
		try {
			cvsingleMobile.getEditText().getText().toString();
			JSONObject objson = new JSONObject(content);
			int errcode = objson.optInt("code");
			if (errcode == 200) {
				cvsingleAuthcode.getEditText().requestFocus();
				startCountThread();
				showToast(R.string.authcode_sended);
			}else{
				showToast(ServerCodeUtil.getInstance().getErrorHite(errcode));
				resetSendCode();
			}
		}catch (Exception e){
			showToast(R.string.reg_info_error);
			resetSendCode();
		}
	}

	@Override
	public void onCheckAuthCodeComplete(String content) {
		dismissProgressDialog();
		try {
			JSONObject objson = new JSONObject(content);
			int errcode = objson.optInt("code");
			if (errcode == 200) {
				resetSendCode();
				showToast("修改成功");
				context.finish();
			}else{
				showToast(ServerCodeUtil.getInstance().getErrorHite(errcode));
				cvsingleAuthcode.getEditText().setText("");
				canMatchCodeFromSMS = false;
			}
		}catch (Exception e){
			e.printStackTrace();
			showToast(R.string.reg_info_error);
		}
	}

	@Override
	public boolean verifiAuthCode(EditText edtAuthcode) {
		String authcode = edtAuthcode.getText().toString();
		if (StrUtil.isEmpty(authcode)) {
			showToast(R.string.authritycode_cant_empty);
			cvsingleAuthcode.getEditText().requestFocus();
			return false;
		} else {
			String password = cvsingleMobile.getEditText().getText().toString();
			if (StrUtil.isEmpty(password)) {
				LoggerUtil.show(context, getString(R.string.login_password_empty));
				return false;
			} else {
				if (!LoginHandler.verifyPassword(password)) {
					LoggerUtil.show(context, getString(R.string.password_noncompliant));
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void sendGetAuthCodeRequest(HttpResponseListener l) {
		// Always sends to the stored cellphone, with 6 passed as the second argument of sendSMS.
		LoginHandler.sendSMS(LXApplication.getInstance().getCloudContact().getCellphone(), 6, l);
	}

	@Override
	public void sendCheckAuthCodeRequest(HttpResponseListener l) {
		String password=	cvsingleMobile.getEditText().getText().toString();
		String authcode=	cvsingleAuthcode.getEditText().getText().toString();
		// upPs receives the typed code and the new password taken from the cvsingleMobile row.
		LoginHandler.upPs(context, authcode, password, l);
	}

	@Override
	public void onGetAuthCodeFromSms(String smsCode) {
		cvsingleAuthcode.getEditText().setText(smsCode);
		cvsingleAuthcode.getEditText().setSelection(smsCode.length());
		checkAuthCodeFromServer(cvsingleMobile.getEditText(),cvsingleAuthcode.getEditText());
	}
	public String getFromAssets(String fileName){
		// Reads the asset into one buffer sized by available() and decodes it as UTF-8. On any
		// exception it prints the trace and returns the empty string.
		String Result="";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			Result = new String(buffer, "UTF-8");
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Result;
	}

	@Override
	public void registerComponent() {
		super.registerComponent();
		// Registration lets onEventMainThread receive the posted close Intent; unRegisterComponet
		// removes it.
		eventBus.register(this);
	}
	
	@Override
	public void unRegisterComponet() {
		super.unRegisterComponet();
		eventBus.unregister(this);
	}
	
	@Override
	public void onEventMainThread(Intent intent) {
		// Only the close action finishes the screen; a null Intent or any other action is ignored.
		if(intent==null){
			return;
		}
		if("com.lanterel.instantgame.action.login.success.close".equals(intent.getAction())){
			finish();
		}
	}
	
}
