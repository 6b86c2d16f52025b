/*
 * Screen that binds a phone number to the signed-in account with an SMS code. The send-code text
 * and the bind button each first request READ_PHONE_STATE. Once it is granted,
 * dealPermissionsRequest either asks the server for a code or submits the code. The base-class
 * hooks are filled in: LoginHandler.sendSMS sends the code request, LoginHandler.bindCellphone
 * checks it, and the countdown is shown in the code field's right-hand text. A successful bind
 * stores the number in the application's CloudContact, posts a success intent on eventBus, and
 * finishes the activity.
 */
package basic.common.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import basic.common.controller.IPermissionEnum;
import basic.common.http.HttpResponseListener;
import basic.common.model.CloudContact;
import basic.common.util.ServerCodeUtil;
import basic.common.util.StrUtil;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机绑定页
 */
public class BindMobileAct extends BaseSmsAuthCodeAct
{
	/**
	 * Request codes tell dealPermissionsRequest which click asked for the permission.
	 */
	private static final int	REQUEST_CODE_GOTO = 2001;
	private static final int	REQUEST_CODE_AUTHCODE = 2002;
	private Topbar				topbar;
	private Button				regGoon;
	private LoginEditLayout		cvsingleMobile;
	private LoginEditLayout		cvsingleAuthcode;
	@Override
	protected void setUpView (View rootView)
	{
		// The views must be found before initViewStyle and initViewClick, which use them straight
		// away.
		topbar = (Topbar) $(R.id.topbar);
		regGoon = (Button) $(R.id.regGoon);
		cvsingleMobile = (LoginEditLayout) $(R.id.cv_single_mobile);
		cvsingleAuthcode = (LoginEditLayout) $(R.id.cv_single_authcode);

		initViewStyle();
		initViewClick();
	}

	/**
	 * 初始化界面样式
	 */
	public void initViewStyle ()
	{
		cvsingleAuthcode.setIcon(R.drawable.login_icon_code);
		cvsingleMobile.setIcon(R.drawable.login_icon_phone);
		cvsingleAuthcode.getEditText().setHint(R.string.input_authcode_hint);
		cvsingleAuthcode.getEditText().setHint(R.string.input_authcode_hint);
		cvsingleAuthcode.setRightImg(R.drawable.bg_login_get_code_bg);
		cvsingleAuthcode.getRightText().setTextColor(
				getResources().getColor(R.color.public_txt_color_f54b5b));
		// Initial label of the send-code text; after a countdown onResetSendCodeView uses a
		// different label.
		cvsingleAuthcode.setRightText("获取验证码");
	}

	@Override
	public void onBackPressed ()
	{
		finish();
	}

	/**
	 * 初始化界面按钮点击事件
	 */
	public void initViewClick ()
	{
		topbar.setTitle("手机号绑定");
		topbar.setmListener(new Topbar.TopBarListener()
		{

			@Override
			public void onButton3Click (View v)
			{

			}

			@Override
			public void onButton2Click (View v)
			{

			}

			@Override
			public void onButton1Click (View v)
			{
				finish();
			}
		});

		regGoon.setText("去绑定");
		regGoon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick (View v)
			{
				// Binding is gated on the phone-state permission too; the submit happens in
				// dealPermissionsRequest once it is granted.
				requestPermission(REQUEST_CODE_GOTO, new IPermissionEnum.PERMISSION[] { IPermissionEnum.PERMISSION.READ_PHONE_STATE });
			}
		});

		cvsingleAuthcode.getRightText().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				requestPermission(REQUEST_CODE_AUTHCODE, new IPermissionEnum.PERMISSION[] { IPermissionEnum.PERMISSION.READ_PHONE_STATE });
			}
		});
	}
	
	@Override
	public boolean dealPermissionsRequest (int requestCode, IPermissionEnum.PERMISSION[] permissions,
			boolean[] grantResults)
	{
		// The base call runs first, and true is returned whatever happens. If any permission is
		// denied, neither request is sent.
		super.dealPermissionsRequest(requestCode, permissions, grantResults);
		if(isAllPermissionGranted(grantResults)){
			if (requestCode == REQUEST_CODE_GOTO)
			{
				checkAuthCodeFromServer(cvsingleMobile.getEditText(),
						cvsingleAuthcode.getEditText());
			}
			else if (requestCode == REQUEST_CODE_AUTHCODE)
			{
				// getAuthCodeFromServer sets the flag again, but only after the number passes
				// validation.
				canMatchCodeFromSMS = true;
				getAuthCodeFromServer(cvsingleMobile.getEditText());
			}
		}
		return true;
	}

	// 恢复发送验证码按钮
	@Override
	public void onResetSendCodeView ()
	{
		// Puts back the enabled state, the image and the colour that the countdown view changed.
		cvsingleAuthcode.setRightText("发送验证码");
		cvsingleAuthcode.getRightText().setEnabled(true);
		cvsingleAuthcode.setRightImg(R.drawable.bg_login_get_code_bg);
		cvsingleAuthcode.getRightText().setTextColor(
				getResources().getColor(R.color.public_txt_color_f54b5b));
	}

	// 设置不可点击状态
	@Override
	public void setSendCodeUnEnableView (int checkCnt)
	{
		// Disabled while counting; the label is the resend format string filled with the seconds
		// left.
		cvsingleAuthcode.getRightText().setEnabled(false);
		cvsingleAuthcode.setRightText(String.format(
				getString(R.string.resend_authcode_not_line), checkCnt));
		cvsingleAuthcode.setRightImg(R.drawable.bg_login_get_code_again_bg);
		cvsingleAuthcode.getRightText().setTextColor(
				getResources().getColor(R.color.public_txt_color_666666));
	}

	// 点击发送验证码前
	@Override
	public void setSendCodeCommingView ()
	{

	}

	@Override
	public boolean verifiMobile (EditText edMobile)
	{
		// Shows resource toasts instead of the base literal. On an empty number, focus moves to
		// this screen's mobile field whatever field is passed; on an invalid number focus stays
		// put.
		String mobile = edMobile.getText().toString();
		if (StrUtil.isEmpty(mobile))
		{
			showToast(R.string.input_mobile);
			cvsingleMobile.getEditText().requestFocus();
			return false;
		} else if (!LoginHandler.verifyPhone(mobile))
		{
			showToast(R.string.moible_noncompliant);
			return false;
		}
		return true;
	}

	/** 跳转到补充信息页 [参数说明]无参数 */
	private void goNextPage ()
	{
		// Opens the profile-completion screen, posts a close intent on eventBus, then finishes
		// this activity.
		startActivity(new Intent(context, RegPerfectInformationAct.class));
		eventBus.post(new Intent("com.lanterel.instantgame.action.login.success.close"));
		context.finish();
	}

	@Override
	protected void onResume ()
	{
		super.onResume();
	}

	@Override
	protected void onPause ()
	{
		super.onPause();
	}

	@Override
	public void onDestroy ()
	{
		super.onDestroy();
	}

	@Override
	public void onGetAuthdCodeComplete (String result)
	{
		// The dialog is closed first. A missing "code" makes optInt return 0, which takes the
		// error path, as does unparsable JSON; both restore the send button.
		dismissProgressDialog();
		try
		{
			String mobile = cvsingleMobile.getEditText().getText().toString();
			JSONObject jb = new JSONObject(result);

			int code = jb.optInt("code");

			if (code == 200)
			{
				cvsingleAuthcode.getEditText().requestFocus();
				// The countdown only starts once the server returns 200; setSendCodeComming had
				// already reset the count.
				startCountThread();
				showToast(R.string.authcode_sended);
			} else
			{
				showToast(ServerCodeUtil.getInstance().getErrorHite(code));
				resetSendCode();
			}
		} catch (JSONException e)
		{
			showToast(R.string.reg_info_error);
			resetSendCode();
		}
		return;
	}

	@Override
	public void onCheckAuthCodeComplete (String result)
	{
		// The base listener has already stopped the countdown before this runs.
		dismissProgressDialog();

		try
		{
			JSONObject jb = new JSONObject(result);
			int code = jb.optInt("code");
			if (code == 200)
			{
				resetSendCode();

				// The contact returned by the application object is changed in place and saved
				// back with updateCloudContact.
				CloudContact cc = LXApplication.getInstance().getCloudContact();
				cc.setCellphone(cvsingleMobile.getEditText().getText().toString());
				LXApplication.getInstance().updateCloudContact(cc);
				// 通知绑定成功
				eventBus.post(new Intent("com.lianxi.ismpbc.bind.accound.phone.success"));
				context.finish();
			}
			else
			{
				showToast(ServerCodeUtil.getInstance().getErrorHite(code));
				// Clearing the field and turning off SMS matching means a later SMS is not
				// auto-submitted until a new code is requested.
				cvsingleAuthcode.getEditText().setText("");
				canMatchCodeFromSMS = false;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			showToast(R.string.reg_info_error);
			return;
		}
	}

	@Override
	public boolean verifiAuthCode (EditText edAuthCode)
	{
		// Validates only emptiness, moving focus to this screen's code field.
		String authCod = edAuthCode.getText().toString();
		if (StrUtil.isEmpty(authCod))
		{
			showToast(R.string.authritycode_cant_empty);
			cvsingleAuthcode.getEditText().requestFocus();
			return false;
		}
		return true;
	}

	@Override
	public void sendGetAuthCodeRequest (HttpResponseListener responseListener)
	{
		String mobile = cvsingleMobile.getEditText().getText().toString();
		// The number is read from the field at send time, and the fixed type argument 2 is passed
		// with it.
		LoginHandler.sendSMS(mobile, 2,
				responseListener);
	}

	@Override
	public void sendCheckAuthCodeRequest (HttpResponseListener responseListener)
	{
		String mobile = cvsingleMobile.getEditText().getText().toString();
		String aut = cvsingleAuthcode.getEditText().getText().toString();
		// The code is read from the field at send time and sent with the number to bind the phone.
		LoginHandler.bindCellphone(context, mobile, aut, responseListener);
	}

	@Override
	public void onGetAuthCodeFromSms (String code)
	{
		// Fills in the code with the cursor at the end, then submits at once, without the bind
		// button's permission step.
		cvsingleAuthcode.getEditText().setText(code);
		cvsingleAuthcode.getEditText().setSelection(code.length());
		checkAuthCodeFromServer(cvsingleMobile.getEditText(),
				cvsingleAuthcode.getEditText());
	}

	/** 从asset中读取文件 */
	public String getFromAssets (String filePath)
	{
		try
		{
			InputStream is = getResources().getAssets().open(filePath);
			// Sizes the buffer from available(), taken here as the asset's full length, and fills
			// it with one read call. Any exception gives an empty string.
			int size = is.available();
			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			// Convert the buffer into a string.
			String text = new String(buffer, "UTF-8");
			return text;
		} catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Left empty, so this screen adds no top-bar shadow.
	 */
	@Override
	protected void enableTopbarShadow ()
	{
		
	}

	@Override
	protected int getInflateLayout ()
	{
		// Layout that holds the topbar, regGoon, cv_single_mobile and cv_single_authcode views
		// found in setUpView.
		return R.layout.act_login_reg_qc_1;
	}
}
