/*
 * First step of a password reset: the user enters a mobile number, asks for an SMS code and
 * submits it for checking. The overridden methods supply the two network requests, their result
 * handlers and the three states of the send-code button for the inherited code-sending flow. The
 * code is typed by hand or pushed in through onGetAuthCodeFromSms, which submits it at once. When
 * the server accepts the code, the phone, the returned safeCode and the title are handed to
 * FindPwd2 and this screen finishes.
 */
package basic.common.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.http.HttpResponseListener;
import basic.common.log.LoggerUtil;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;

import org.json.JSONException;
import org.json.JSONObject;

/*
    重置密码的账号、验证码页面
*/
public class FindPwd1 extends BaseSmsAuthCodeAct {

	public Button btngoon;
	public LoginEditLayout cvsinglemobile,cvsingleauthcode;
	public Topbar topbar;
	private View rootView;
	public ImageView iv_bind;
	public TextView tv_phone;
	/**
	 * Replaced in setUpView by the intent's "title" extra, then shown in the topbar and forwarded
	 * to FindPwd2.
	 */
	private String title = "找回密码";

	@Override
	protected int getInflateLayout() {
		return R.layout.act_login_find_pwd_1;
	}

	@Override
	protected void setUpView(View rootView_) {
		this.rootView = rootView_;
		// The title must be read and the views found before initStyle and initClcik run, because
		// both use these fields.
		title = getIntent().getStringExtra("title");
		btngoon = (Button) findViewById(R.id.btn_goon);
		cvsingleauthcode = (LoginEditLayout) findViewById(R.id.cv_single_authcode);
		cvsinglemobile = (LoginEditLayout) findViewById(R.id.cv_single_mobile);
		topbar = (Topbar) findViewById(R.id.topbar);
		iv_bind = (ImageView) $(R.id.iv_bind);
		tv_phone = (TextView) $(R.id.tv_phone);
		iv_bind.setVisibility(View.GONE);
		mainBgd();
		initStyle();
		initClcik();
		// mainBgd and showStyle have empty bodies, so these calls change nothing on screen.
		showStyle();
	}


	@Override
	public String getStatisticsEventId() {
		return "page_forget_pwd_verification";
	}

	public View getRootView() {
		return rootView;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	@Override
	public void onDestroy() {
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

	private void mainBgd(){

	}

	@Override
	public void sendCheckAuthCodeRequest(HttpResponseListener listener) {
		// Both values are read from the fields when the request is sent, so later edits to the
		// phone field are picked up.
		LoginHandler.checkFindPwdCode(cvsinglemobile.getEditText().getText().toString(),
				cvsingleauthcode.getEditText().getText().toString(), listener);
	}

	@Override
	public void sendGetAuthCodeRequest(HttpResponseListener listener) {
		LoginHandler.sendFindPwdCode(cvsinglemobile.getEditText().getText().toString(), listener);
	}

	@Override
	public void onResetSendCodeView() {
		// The label here differs from the first label set in initStyle, so after a failure or
		// countdown the button reads "发送验证码".
		cvsingleauthcode.setRightText("发送验证码");
		cvsingleauthcode.getRightText().setEnabled(true);
		cvsingleauthcode.setRightImg(R.drawable.bg_login_get_code_bg);
		cvsingleauthcode.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_6a70f8));
	}

	@Override
	public void setSendCodeUnEnableView(int count) {
		// Disabling the text keeps its click listener from firing during the countdown; count goes
		// into the label, e.g. 45 gives "重发验证码(45)".
		cvsingleauthcode.getRightText().setEnabled(false);
		cvsingleauthcode.setRightText("重发验证码("+count+")");
		cvsingleauthcode.setRightImg(R.drawable.bg_login_get_code_again_bg);
		cvsingleauthcode.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_666666));
	}

	@Override
	public void setSendCodeCommingView() {
		// In-flight state: the button is disabled so a second code request cannot start while the
		// first is pending.
		cvsingleauthcode.getRightText().setEnabled(false);
		cvsingleauthcode.setRightText("正在获取...");
		cvsingleauthcode.setRightImg(R.drawable.bg_login_get_code_bg);
		cvsingleauthcode.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_6a70f8));
	}

	@Override
	public void onGetAuthdCodeComplete(String result) {
		dismissProgressDialog();
		try {
			JSONObject jobResult = new JSONObject(result);
			// The response is read as {ok, msg}; a missing "ok" reads as false and takes the
			// failure branch.
			boolean ok = jobResult.optBoolean("ok");
			String msg = jobResult.optString("msg");
			if(ok){
				cvsingleauthcode.getEditText().requestFocus();
				// Moving focus to the code field lets the user type the SMS code straight away
				// while the countdown runs.
				startCountThread();
			}else{
				LoggerUtil.show(context, msg);
				resetSendCode();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any reply that is not valid JSON shows this fixed message instead of a server
			// message, and the button is re-enabled.
			LoggerUtil.show(context, "输入帐号不存在，请重新输入...");
			resetSendCode();
		}
	}

	@Override
	public void onCheckAuthCodeComplete(String result) {
		dismissProgressDialog();
		try {
			JSONObject jobResult = new JSONObject(result);
			boolean ok = jobResult.optBoolean("ok");
			String msg = jobResult.optString("msg");
			if(ok){
				JSONObject jodData = jobResult.optJSONObject("data");
				// The safeCode from data is what FindPwd2 later sends with the new password.
				String safeCode = jodData.optString("safeCode");
				Intent intent = new Intent(context,FindPwd2.class);
				intent.putExtra("phoneStr", cvsinglemobile.getEditText().getText().toString());
				intent.putExtra("safeCode", safeCode);
				intent.putExtra("title", title);
				startActivity(intent);
				// Finishing here means back from FindPwd2 does not return to this screen.
				finish();
			}else 
			{
				// A rejected code clears the inherited canMatchCodeFromSMS flag before the server
				// message is shown.
				canMatchCodeFromSMS = false;
				LoggerUtil.show(context, msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LoggerUtil.show(context, "帐号不存在");
		}
	}
	
	public void showStyle(){

	}
	



	private void initStyle(){
        String phone = LoginHandler.getLatestLoginName(context);
        // The phone field is prefilled only when a name is stored, the user is logged in and the
        // latest auth type is 0.
        if (phone != null && LXApplication.getInstance().isLogin() &&
                LoginHandler.getLatestLoginAuthType(context) == 0) {
			cvsinglemobile.getEditText().setText(phone);
			// Placing the cursor after the last digit, e.g. at 11 for an 11-digit number, lets the
			// user keep typing at the end.
			cvsinglemobile.getEditText().setSelection(phone.length());
		}
		cvsinglemobile.setIcon(R.drawable.login_icon_phone);
		cvsingleauthcode.setIcon(R.drawable.login_icon_code);

		cvsingleauthcode.setEditTextHint("请输入验证码");

		cvsingleauthcode.setRightImg(R.drawable.bg_login_get_code_bg);
		cvsingleauthcode.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_6a70f8));
		cvsingleauthcode.setRightText("获取验证码");

		topbar.setVisibility(View.VISIBLE);
		topbar.setTitle(title);
		topbar.setmListener(new Topbar.TopBarListener() {
			@Override
			public void onButton1Click(View view) {

				finish();
			}

			@Override
			public void onButton3Click(View view) {
			}

			@Override
			public void onButton2Click(View view) { }
		});
	}

	private void initClcik(){
		btngoon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The continue button sends the current phone and code fields for checking.
				checkAuthCodeFromServer(cvsinglemobile.getEditText(), cvsingleauthcode.getEditText());
			}
		});
		cvsingleauthcode.getRightText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right-hand text of the code field acts as the send-code button.
				getAuthCodeFromServer(cvsinglemobile.getEditText());
			}
		});
	}

	@Override
	public void onGetAuthCodeFromSms(String code) {
		cvsingleauthcode.getEditText().setText(code);
		cvsingleauthcode.getEditText().setSelection(code.length());
		// A code taken from an SMS is written into the field and checked at once, without waiting
		// for the continue button.
		checkAuthCodeFromServer(cvsinglemobile.getEditText(), cvsingleauthcode.getEditText());
	}
}
