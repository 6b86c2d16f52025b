/*
 * Login step that asks for an image verification code after a plain login needs one. The mobile
 * and password come from the intent; the image is fetched on a worker thread and delivered through
 * handler to the main thread. The topbar's third button submits the typed code with the stored
 * credentials, and loginFail turns failure codes into a message, a new image or another screen.
 */
package basic.common.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.config.Constants;
import basic.common.http.HTTPException;
import basic.common.http.HttpResponseListener;
import basic.common.log.LoggerUtil;
import basic.common.util.StrUtil;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;
import com.lanterel.instantgame.helper.IntentHelper;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 类说明: LoginDialog 执行复杂登录过程时展示的验证码Dialog
 */
public class LoginAuthCodeAct extends LoginDlg {
	private String userName;
	/**
	 * Held only to be resent, with the typed code, by login().
	 */
	private String passWord;
	
	private ImageView image;
	private EditText edit;
	/**
	 * Message codes that the download thread posts to handler.
	 */
	private static final int GET_IMAGE_SUCCESS = 1001;
	private static final int GET_IMAGE_FAIL = 1002;
	
	@Override
	protected int getInflateLayout() {
		return R.layout.act_login_authcode;
	}
	
	@Override
	protected void setUpView(View rootView) {
		initView();
	}
	
	@Override
	protected void getBundle(Bundle bundle) {
		super.getBundle(bundle);
		userName = getIntent().getStringExtra("mobile");
		passWord = getIntent().getStringExtra("password");
	}
	
	private void initView(){
		Topbar topbar = (Topbar) $(R.id.topbar);
		topbar.setTitle("登录");
		// Only the third topbar button gets a text, which login() uses as its confirm action.
		topbar.showButtonText("","",getResources().getString(R.string.ok));
		topbar.setmListener(new Topbar.TopBarListener(){
			@Override public void onButton1Click(View view) {  finish();  }
			@Override public void onButton2Click(View view) {}
			@Override public void onButton3Click(View view) {   login();  }
		});

		edit = (EditText)$(R.id.edit);
		image = (ImageView)$(R.id.image);

		TextView hintText = (TextView)$(R.id.hintText);
		hintText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the hint text fetches a fresh image.
				downAuthCode();
			}
		});
		downAuthCode();
	}
	
	/**
	 * Set before the download thread starts and cleared only in handler, so taps during a download
	 * are ignored and at most one download runs.
	 */
	private boolean isRequesting = false; 
	private void downAuthCode(){
		if(isRequesting){
			return;
		}
		isRequesting = true;
		String url = "";
		try {
			// The account is URL-encoded as GBK; if encoding throws, url stays empty,
			// loadImageFromUrl returns null and the failure image is shown.
			url = Constants.webDomain+"account/getRandomImage?mobileOrEmail="+URLEncoder.encode(userName,"GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.v("login", "downAuthCode codeUrl="+url);
		final String requestUrl = url;
		// The download runs off the main thread, since network access there is not allowed on
		// Android.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Drawable drawableRet = loadImageFromUrl(requestUrl);
				if(drawableRet!=null){
					handler.obtainMessage(GET_IMAGE_SUCCESS, drawableRet).sendToTarget();
				}else{
					handler.obtainMessage(GET_IMAGE_FAIL).sendToTarget();
				}
			}
		}).start();
	}
	
	/**
	 * Built during activity construction on the main thread, so this Handler uses the main looper
	 * and may touch image safely.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_IMAGE_SUCCESS:
				Drawable d = (Drawable)msg.obj;
				image.setImageDrawable(d);
				isRequesting = false;
				break;
			case GET_IMAGE_FAIL:
				image.setImageResource(R.drawable.login_authocode_image_fail);
				isRequesting = false;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public void login(){
		String authCode = edit.getText().toString();
		// An empty code stops here with a toast and no request is sent.
		if(StrUtil.isEmpty(authCode)){
			showToast(R.string.authritycode_cant_empty);
			return;
		}
		showProgressDialog();

		LoginHandler.login(userName, passWord, authCode, new HttpResponseListener() {
			@Override
			public void onComplete(Object arg0, String result) {
				dismissProgressDialog();
				long errCode = 0L;
				try {
					JSONObject jsParent = new JSONObject(result);
					long code = jsParent.optLong("code");
					boolean ok = jsParent.optBoolean("ok");
					String msg = jsParent.optString("msg");
					JSONObject jsData = jsParent.optJSONObject("data");
					// A missing data object is replaced by an empty one, so loginStatus reads 0
					// and apiCode reads empty.
					if (jsData == null) jsData = new JSONObject();
					int loginStatus = jsData.optInt("loginStatus");
					String apiCode = jsData.optString("apiCode");
					if(ok){
						// apiCode from the response becomes the stored token.
						LXApplication.getInstance().updateToken(apiCode);
						IntentHelper.sendUpdateProfileNeed(eventBus);
						// With loginStatus 2 the screen finishes without opening the main
						// activity.
						if (loginStatus != 2) {
							startMainAct(context);
						}
						finish();
					}else{
						loginFail(code);
					}
				} catch (Exception e) {
					try {
						// A reply that is not JSON is tried as a bare number, e.g. "-7" gives
						// errCode -7; anything else leaves errCode at 0.
						errCode = Long.parseLong(result);
					} catch (NumberFormatException ex) {
					}
					loginFail(errCode);
				}
			}
			@Override
			public void onError(Object arg0, HTTPException httpException) {
				dismissProgressDialog();
				LoggerUtil.showNetError(context);
			}
			
		});
	}
	
	private void loginFail(long errCode){
		// -1 shows the password error, reopens LoginDlg and closes this screen.
		if(errCode == -1){
			LoggerUtil.show(context, getString(R.string.passport_password_error));
			Intent i = new Intent(context,LoginDlg.class);
			context.startActivity(i);
			finish();
		}else if(errCode == -7){
			// -7 clears the typed code and fetches a new image, because the old one no longer
			// applies.
			edit.setText("");
			downAuthCode();
			LoggerUtil.show(context, getString(R.string.login_authcode_error));
		}else if(errCode == -101){
			// -101 opens a message screen over this one; this activity stays open.
			Intent intent = new Intent(context, LoginMsgDialogAct.class);
			intent.putExtra("msg", "您的帐号存在违规情况，已做“冻结”账户处理。");
			startActivity(intent);
		}  else if(errCode == 2L){
		}else{
			// Any other code, including 0 from an unreadable reply, shows the generic failure with
			// the code, e.g. "… CODE:0".
			LoggerUtil.show(context, getString(R.string.login_faile)+" CODE:"+errCode);
		}
	}
	
	
	/** 从网络加载图片 */
	public Drawable loadImageFromUrl(String imgUrl) {
		// Returns null for an empty url, a null stream or any exception, which the caller shows as
		// the failure image.
		if (StrUtil.isEmpty(imgUrl)) {
			return null;
		}
		try {
			URL httpUrl = new URL(imgUrl);
			InputStream is = (InputStream) httpUrl.getContent();
			Drawable d = null;
			if (is != null) {
				d = Drawable.createFromStream(is, "src");
				is.close();
			}
			return d;
		} catch (Exception e) {
			return null;
		}
	}
}
