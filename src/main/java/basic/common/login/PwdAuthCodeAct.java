/*
 * Shows a picture captcha fetched from the server and checks the typed answer with
 * LoginHandler.checkRandomImage. The image is loaded on a background thread and handed to a
 * main-thread handler, which shows it or a fallback picture and clears isRequesting so another
 * fetch can start. Tapping the hint text reloads the image and the topbar OK button submits. A
 * reply with code -3 clears the input and fetches a new image. Success closes the screen, and so
 * does any other failure, after its message is shown.
 */
package basic.common.login;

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
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入密码之前验证。
 */
public class PwdAuthCodeAct extends AbsBaseFragmentActivity {
	@Override
	protected void getBundle(Bundle extras) {
		// Reads "password" from getIntent() rather than from the extras argument.
		passWord = getIntent().getStringExtra("password");
	}

	private String passWord;
	private EditText edit;
	private ImageView image;
	private static final int GET_IMAGE_SUCCESS = 1001;
	private static final int GET_IMAGE_FAIL = 1002;
	/**
	 * Keeps downAuthCode to one download at a time; only the handler sets it back to false.
	 */
	private boolean isRequesting = false;

	@Override
	protected void setUpView(View rootView) {
		initView();
	}

	@Override
	protected int getInflateLayout() {
		return R.layout.act_login_authcode;
	}

	private void initView() {
		Topbar topbar = $(R.id.topbar);
		topbar.setTitle("验证");
		topbar.showButtonText("", "", getResources().getString(R.string.ok));

		topbar.setmListener(new Topbar.TopBarListener() {
			@Override
			public void onButton3Click(View v) {
				verityPassword();
			}

			@Override
			public void onButton2Click(View v) {
			}

			@Override
			public void onButton1Click(View v) {
				finish();
			}
		});

		edit = $(R.id.edit);
		image = $(com.facebook.R.id.image);
		TextView hintText = $(R.id.hintText);
		hintText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downAuthCode();
			}
		});
		// The first image is fetched as soon as the view is built.
		downAuthCode();

	}

	private void downAuthCode() {
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		// apiCode carries the app token as a query parameter.
		final String url = Constants.webDomain + "account/getRandomImageByAid" + "?apiCode="
				+ LXApplication.getInstance().getToken() ;
		// the token is left out of the log
		Log.v("login", "downAuthCode codeUrl=" + Constants.webDomain + "account/getRandomImageByAid");
		// The network read runs on a new thread, and its result reaches the views only through
		// handler on the main thread.
		Thread thd = new Thread(new Runnable() {
			public void run() {
				Drawable d = loadImageFromUrl(url);
				if (d != null) {
					handler.obtainMessage(GET_IMAGE_SUCCESS, d).sendToTarget();
				} else {
					handler.obtainMessage(GET_IMAGE_FAIL).sendToTarget();
				}
			}
		});
		thd.start();
	}

	
	/**
	 * 
	 *  验证
	 */
	public void verityPassword() {
		String authCode = edit.getText().toString();
		// An empty answer is refused locally and no request is sent.
		if (StrUtil.isEmpty(authCode)) {
			showToast(R.string.authritycode_cant_empty);
			return;
		}
		showProgressDialog();
		LoginHandler.checkRandomImage(authCode, new HttpResponseListener() {
			@Override
			public void onComplete(Object tag, String result) {
				dismissProgressDialog();
				resultComplete(result);
			}

			@Override
			public void onError(Object tag, HTTPException e) {
				dismissProgressDialog();
				LoggerUtil.showNetError(context);
			}
		});
	}

	/**
	 * ok true shows a toast and closes. Otherwise code -3 is treated as a wrong answer: the input
	 * is emptied, a new image is fetched and the login_authcode_error toast is shown. Any other
	 * code shows msg and closes. A reply that cannot be parsed only shows a toast and leaves the
	 * screen open.
	 */
	public void resultComplete(String result) {
		try {
			JSONObject json = new JSONObject(result);
			boolean ok = json.optBoolean("ok");
			String msg = json.optString("msg");
			long t = json.optLong("code");
			if (ok) {
				showToast("验证成功");
				finish();
			} else {
				if (t == -3) {

					edit.setText("");
					downAuthCode();
					LoggerUtil.show(context, getString(R.string.login_authcode_error));
				} else {
					showToast(msg);
					finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(R.string.unkonw_error);
		}
	}

	/**
	 * The Handler is built with no looper argument during construction on the main thread, so
	 * handleMessage runs there and may set the image. Both cases clear isRequesting, which is what
	 * allows the next download.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case GET_IMAGE_SUCCESS:
				Drawable d = (Drawable) msg.obj;
				image.setImageDrawable(d);
				isRequesting = false;
				break;
			case GET_IMAGE_FAIL:
				image.setImageResource(R.drawable.login_authocode_image_fail);
				isRequesting = false;
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 加载网络图片
	 */
	public Drawable loadImageFromUrl(String imgUrl) {
		// Returns null for an empty URL, a null stream or any exception, which is swallowed.
		// downAuthCode turns that null into GET_IMAGE_FAIL.
		if (StrUtil.isEmpty(imgUrl)) {
			return null;
		}

		URL url;
		try {
			url = new URL(imgUrl);
			InputStream i = (InputStream) url.getContent();
			if (i == null) {
				return null;
			}
			Drawable d = Drawable.createFromStream(i, "src");
			i.close();
			return d;
		} catch (Exception e) {
		}
		return null;
	}
}
