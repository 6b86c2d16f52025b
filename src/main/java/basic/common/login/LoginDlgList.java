/*
 * Runs the list login screen, whose image button starts a weixin third-party login. A click starts
 * two requests at once: thirdLogin.login() for authorization and loginPresenter.getToken() for the
 * app token. Each successful reply sets its flag and posts a message to WeakReferenceHandler,
 * which calls loginByThirdApp only once both flags are 1. loginByThirdApp sends the oauth id,
 * union id, token and profile to LoginHandler.authLogin. parseLoginResult stores the new token,
 * reports registration or login to Tracking and requests the user info, and getOneSResult saves
 * the contact and opens a fixed web game before finishing.
 */
package basic.common.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import basic.common.config.Constants;
import basic.common.controller.IPermissionEnum;
import basic.common.http.FunHttpResponseListener;
import basic.common.log.LoggerUtil;
import basic.common.login.thirdLogin.AbsThirdLogin;
import basic.common.login.thirdLogin.ThirdLoginFactory;
import basic.common.model.BaseBean;
import basic.common.model.CloudContact;
import basic.common.util.AdPlayManageUtil;
import basic.common.util.AndroidSysUtil;
import basic.common.util.UiUtil;
import basic.common.util.GameUtil;
import basic.common.util.ServerCodeUtil;
import basic.common.util.StrUtil;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.LXProgressDialog;

import com.lanterel.instantgame.contact.user.LoginContact;
import com.lanterel.instantgame.model.game.RecommendGame;
import com.lanterel.instantgame.model.manager.UserModel;
import com.lanterel.instantgame.presenter.user.LoginPresenter;
import com.kx.android.farm.R;
import com.reyun.tracking.sdk.Tracking;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginDlgList extends AbsBaseFragmentActivity
		implements LoginContact.View, View.OnClickListener ,AbsThirdLogin.OnThirdLoginListener {
	public final static String TAG = "login";
	/**
	 * Message codes posted to myHandler; handleMessage reacts only to these two.
	 */
	private static int weixinSuccess = 1;
	private static int getTokenSuccess = 2;
	private ImageView imageView;
	private AbsThirdLogin thirdLogin;
	/**
	 * Set to 1 by the authorization callback and the token reply; the handler resets both to 0
	 * before logging in.
	 */
	private int weixinSuccessFlag = 0;
	private int getTokenSuccessFlag = 0;
	private String unionId;
	private String oauthId;
	private int oauthType;
	private LXProgressDialog pd;
	/**
	 * Guards against repeated clicks. A click proceeds only when both are 0. weixinRequested is
	 * cleared by either authorization callback and by onResume, and getTokenRequested is cleared
	 * by getTokenResult.
	 */
	private int weixinRequested = 0;
	private int getTokenRequested = 0;
	private LoginContact.Presenter loginPresenter;
	/**
	 * Holds the activity weakly, so a pending message does not keep a closed screen alive;
	 * handleMessage skips the message once the activity is gone.
	 */
	private WeakReferenceHandler myHandler;

	@Override
	protected void setUpView(View view) {
		init();
	}

	private void init() {
		imageView = (ImageView) $(R.id.imageView);
		imageView.setOnClickListener(this);

		myHandler = new WeakReferenceHandler(this);
		loginPresenter=new LoginPresenter(this);
		
		// Requested at setup; dealPermissionsRequest starts Tracking whatever the outcome.
		requestPermission(new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE,IPermissionEnum.PERMISSION.READ_PHONE_STATE});
		
	}

	/**
	 * 微信授权和获取token都成功后才进行第三方登录
	 */
	static class WeakReferenceHandler extends Handler {
		WeakReference<Activity> mWeakReference;

		public WeakReferenceHandler(Activity activity) {
			mWeakReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Activity parent = mWeakReference.get();
			if (parent != null) {
				// Both flags are cleared before loginByThirdApp starts, so each attempt needs a fresh
				// message of both kinds.
				if (msg.what == weixinSuccess || msg.what == getTokenSuccess) {
					// Arrival order does not matter. If the token reply comes first, only
					// getTokenSuccessFlag is 1 and nothing happens; the later authorization
					// message then finds both flags at 1 and logs in.
					if (((LoginDlgList)parent).weixinSuccessFlag == 1 && ((LoginDlgList)parent).getTokenSuccessFlag == 1) {
						((LoginDlgList)parent).weixinSuccessFlag = 0;
						((LoginDlgList)parent).getTokenSuccessFlag = 0;
						((LoginDlgList)parent).loginByThirdApp();
					}
				}
			}
		}

	}

	@Override
	protected int getInflateLayout() {
		return R.layout.act_login_with_list;
	}
	
	@Override
	protected void setDeepDownStatusBarStyle() {
	}

	@Override
	public String getStatisticsEventId() {
		return "page_login_list";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录按钮去掉重复点击
		weixinRequested = 0;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the window fullscreen after the base class has created it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	

	@Override
	public void onDestroy() {
		// Dismisses the progress dialog so it does not outlive the activity window, then releases
		// the third-party login object.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
		if (thirdLogin != null) {
			thirdLogin.onDestory();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView:
			
			// Scales to 95% around the centre over 200 ms and reverses once, giving press
			// feedback; the listener below does nothing.
			ScaleAnimation an = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			an.setDuration(200);
			an.setFillAfter(true);// 设置保持动画最后的状态
			an.setRepeatCount(1);
			an.setRepeatMode(Animation.REVERSE);
			imageView.startAnimation(an); 
			an.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			
			// Checked by package name before any request is started.
			if (!AndroidSysUtil.isAppInstalled(context,"com.tencent.mm")) {
				UiUtil.toast("微信未安装");
				return;
			}
			// Both requests start together and are joined later by the handler; a second click
			// while either is pending only shows a toast.
			if (weixinRequested == 0 && getTokenRequested == 0) {
				weixinRequested = 1;
				getTokenRequested = 1;
				thirdLogin = ThirdLoginFactory.createThirdLogin(context, 4, this);
				thirdLogin.login();
				loginPresenter.getToken();
			}else{
				UiUtil.toast("正在请求中");
			}
			break;
		case R.id.tv_qq:
			// Starts the same pair of requests as the image button, but sets neither guard.
			thirdLogin = ThirdLoginFactory.createThirdLogin(context, 9, this);
			thirdLogin.login();
			loginPresenter.getToken();
			break;
		case R.id.tv_phone:
			LoginHandler.startToPhone(context);
			break;
		default:
			break;
		}
	}

	/**
	 * 第三方登录
	 */
	private void loginByThirdApp() {
		Log.d(TAG, "loginByThirdApp");
		// Kept in a field so the callbacks, onThirdLoginCompelete and onDestroy can dismiss it.
		pd = new LXProgressDialog(context, "正在登录");
		pd.show();
		HashMap<String, String> thirdInfo = AbsThirdLogin.getThirdPartyInfo(context, oauthId, oauthType);
		String thirdLogo = thirdInfo.get("thirdLogo");
		String thirdName = thirdInfo.get("thirdName");
		String thirdSex = thirdInfo.get("thirdGender");
		String token = LXApplication.getInstance().getToken();
		AbsThirdLogin.getAccountType(oauthType);

		LoggerUtil.d(TAG, "thirdLogo = " + thirdLogo + ",thirdName=" + thirdName + ",thirdGender=" + thirdSex);
		int thirdSex0;
		// The two literal gender strings map to 1 and 2; anything else, null included, maps to 0.
		if ("男".equals(thirdSex)) {
			thirdSex0 = 1;
		} else if ("女".equals(thirdSex)) {
			thirdSex0 = 2;
		} else {
			thirdSex0 = 0;
		}

		Log.d(TAG, "loginByThirdApp hasToken:" + StrUtil.isNotEmpty(token));
		// The union id sent is the one stored in LXApplication, not the unionId field set in
		// onThirdLoginCompelete.
		String unionID = LXApplication.getInstance().getWeixinUninID();

		// Both callbacks dismiss the dialog; success parses the reply and failure shows the raw
		// error text.
		LoginHandler.authLogin(unionID,oauthId, oauthType, token, thirdLogo, thirdName, thirdSex0, new FunHttpResponseListener() {
			@Override
			public void onSucceed(Object tag, JSONObject requestResult) {
				if (pd != null) {
					pd.dismiss();
				}
				Log.d(TAG, "loginByThirdApp onSucceed");
				parseLoginResult(requestResult);
			};
			@Override
			public void onError(Object tag, String requestResult) {
				if (pd != null) {
					pd.dismiss();
				}
				Log.d(TAG, "loginByThirdApp onError");
				showToast(requestResult);
			}
		});
	}

	private void parseLoginResult(JSONObject requestResult) {
		Log.d(TAG, "parseLoginResult");
		try {
			JSONObject jsonObject = requestResult;
			if (null != jsonObject)  {

				// Expects a "msg" object carrying token and isReg; any exception in this block
				// shows the unknown-error toast.
				JSONObject info = jsonObject.optJSONObject("msg");
				String msg1 = info.optString("token");
				int isReg = info.optInt("isReg");
				LXApplication.getInstance().updateToken(msg1);
				LXApplication.getInstance().updateLoginStatus(1);
				// An isReg of 1 is reported to Tracking as a registration under the stored open
				// id, and any other value as a login.
				if (isReg == 1) { // 新注册用户
					Tracking.setRegisterWithAccountID(LXApplication.getInstance().getWeixinOpenID());
				}else {
					Tracking.setLoginSuccessBusiness(LXApplication.getInstance().getWeixinOpenID());
				}
				// Fetches the user info with the just-stored token; the reply arrives in
				// getOneSResult.
				loginPresenter.getOneS(0,LXApplication.getInstance().getToken());

			} else {
				LoggerUtil.show(context, "未知错误");
			}
		} catch (Exception e) {
			LoggerUtil.show(context, "未知错误");
		}
	}
	
	/**
	 * 没有token时获取token，否则获取用户信息
	 */
	private void getTokenOrGetOne() {
		// With no stored token it requests one and records the start time in UserModel, otherwise
		// it fetches the user info directly.
		if (StrUtil.isEmpty(LXApplication.getInstance().getToken())) {
			Log.d(TAG, "getToken()");
			loginPresenter.getToken();
			UserModel.setStartTime(AdPlayManageUtil.getCurTimeLong());
		}else {
			Log.d(TAG, "getOneS()");
			loginPresenter.getOneS(0, LXApplication.getInstance().getToken());
		}
	}

	/**
	 * 第三方登录完成
	 *
	 * @param openId
	 * 			    open id
	 */
	@Override
	public void onThirdLoginCompelete( final String openId, final String unionId, final int oauthType) {
		Log.d(TAG, "onThirdLoginCompelete openId:" + openId +"unionId:"+unionId+"oauthtype:"+oauthType);
		// Only the authorization guard is cleared here. With an empty openId the weixin flag stays
		// 0, so the handler never logs in.
		weixinRequested = 0;
		if (StrUtil.isEmpty(openId)) {
			if (pd != null) {
				pd.dismiss();
			}
			LoggerUtil.show(context, "获取授权信息失败");
		}else {
			// The ids are stored before the flag and the message, so loginByThirdApp reads the
			// current values.
			this.oauthId = openId;
			this.unionId = unionId;
			this.oauthType = oauthType;
			weixinSuccessFlag = 1;
			myHandler.sendEmptyMessage(weixinSuccess);

		}
	}

	@Override
	public void onThirdLoginError(int why) {
		weixinRequested = 0;
		LoggerUtil.show(context, "授权失败");
	}
	
	@Override
	public void registerComponent() {
		eventBus.register(this);
		
	}

	@Override
	public void unRegisterComponet() {
		eventBus.unregister(this);
	}
	
	@Override
	public void onEventMainThread(Intent intent) {
		// Closes this screen when the event bus delivers the login-success close action.
		if (intent != null && "com.lanterel.instantgame.action.login.success.close".equals(intent.getAction())) {
			finish();
		}
	}

	/*
	 *presenter返回数据
	 */
	
	@Override
	public void getTokenResult(String json) {
		Log.d(TAG, "getTokenResult");
		// Cleared first, so an empty or failed reply also allows a new click.
		getTokenRequested = 0;
		if (json.equals("")) {
			return;
		}
		try {
			JSONObject responeObject = new JSONObject(json);
			int code = responeObject.optInt("code");
			// Only code 200 sets the flag; other codes show the server hint, and a parse failure
			// shows reg_info_error.
			if (code == 200) {
				JSONObject msgObject = responeObject.optJSONObject("msg");
				String token = msgObject.optString("token");
				msgObject.optInt("isReg");
				// The token is stored before the flag, so loginByThirdApp reads the new token from
				// LXApplication.
				LXApplication.getInstance().updateToken(token);

				getTokenSuccessFlag = 1;
				myHandler.sendEmptyMessage(getTokenSuccess);
			}else{
				showToast(ServerCodeUtil.getInstance().getErrorHite(code));
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast(R.string.reg_info_error);
		}
	}

	@Override
	public void getOneSResult(String json) {
		Log.d(TAG, "getOneSResult");
		try {
			JSONObject responeObject = new JSONObject(json);
			int code = responeObject.optInt("code");

			JSONObject msgObject = responeObject.optJSONObject("msg");
			// Proceeds only for code 200 with a msg object; otherwise the screen stays open with
			// no message.
			if (code == 200 && msgObject != null) {
				CloudContact cloudContact = new CloudContact(msgObject);
				LXApplication.getInstance().updateCloudContact(cloudContact);

				startGame();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fixed game entry, opens it through GameUtil.toWebView, then closes the login
	 * screen.
	 */
	private void startGame(){
		RecommendGame item = new RecommendGame();
		item.setPlay_url(Constants.LuckWebUrl);
		item.setId(10150);
		item.setScreen(2);
		item.setIndex_reco_img("https://cdn.example//xyxnew/pro/open/games/20190613/20190613113348_3345.png");
		item.setSmall_img("https://cdn.example//xyxnew/pro/open/games/20190613/20190613113324_8967.png");
		GameUtil.toWebView(this , item);

		finish();
	}

	@Override
	public void initMissionResult(BaseBean<Integer> json) {
		
	}

	@Override
	public void composite(Disposable disposable) {
		
	}

	@Override
	public void dismissLoading() {
		
	}


	@Override
	public boolean dealPermissionsRequest(int requestCode, IPermissionEnum.PERMISSION[] bodyPermission, boolean[] permissionRequestResults) {
		super.dealPermissionsRequest(requestCode, bodyPermission, permissionRequestResults);
		// Tracking starts only on API level 23 and above, after the base class has handled the
		// permission results.
		if (Build.VERSION.SDK_INT >= 23 ){
			Tracking.initWithKeyAndChannelId(LXApplication.getInstance(), Constants.REYUN_APP_KEY, LXApplication.getInstance().getReyunChannelId());
		}
		return true;
	}

}
