/*
 * Bottom bar of third-party login buttons that runs the whole third-party sign-in from a click to
 * the main screen. Each button builds an AbsThirdLogin through ThirdLoginFactory with this layout
 * as listener; a completed authorization stores oauthId, openId and type, then loginByThirdApp
 * reads the saved profile and token and calls LoginHandler.authLogin. On success the new token is
 * stored, a profile-update event is posted, the main screen opens and the host activity finishes.
 * The host must be an Activity and should call onDestroy to close the dialog and the login object.
 */
package basic.common.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import basic.common.http.FunHttpResponseListener;
import basic.common.log.LoggerUtil;
import basic.common.login.thirdLogin.AbsThirdLogin;
import basic.common.login.thirdLogin.ThirdLoginFactory;
import basic.common.util.AndroidSysUtil;
import basic.common.util.StrUtil;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.LXProgressDialog;

import com.kx.android.farm.R;
import com.lanterel.instantgame.helper.IntentHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LXauthBottomLayout extends LinearLayout implements AbsThirdLogin.OnThirdLoginListener {
	public static final String TAG = "login";
	/**
	 * The constructors cast their Context to Activity, so inflating this view with any other
	 * Context throws ClassCastException.
	 */
	private Activity context;
	private AbsThirdLogin thirdLogin;
	private LXProgressDialog pd;
	/**
	 * These three fields are set by onThirdLoginCompelete and read by loginByThirdApp, which runs
	 * right after them.
	 */
	private String oauthId;
	private String unionId;
	private int oauthType;
	public LXauthBottomLayout(Context context) {
		super(context);
		this.context = (Activity) context;
		init();
	}

	public LXauthBottomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
		init();
	}

	 
	@Override
	public void onThirdLoginCompelete(String oauthId, String openId, int oauthType) {
		// An empty oauthId counts as a failed authorization; pd is only created in
		// loginByThirdApp, so on a first attempt it is still null.
		if(StrUtil.isEmpty(oauthId)){
			if(pd!=null){
				pd.dismiss();
			}
			LoggerUtil.show(context, "获取授权信息失败");
		}else{
			this.oauthId = oauthId;
			// openId is kept as unionId and sent as the first argument of authLogin.
			this.unionId = openId;
			this.oauthType = oauthType;
			loginByThirdApp();
		}
	}

	@Override
	public void onThirdLoginError(int shareType) {
		// shareType is not used; every error shows the same toast.
		Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
	}
	
	private void init(){
		isInEditMode();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Attaching to this layout makes the inflated buttons children of it, which is why
		// findViewById on this view finds them.
		View view = inflater.inflate(R.layout.cus_view_login_reg_auth_layout, this,true);
		
		findViewById(R.id.tv_wx).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button first checks that the package com.tencent.mm is installed and stops
				// with a message if it is not.
				if(!AndroidSysUtil.isAppInstalled(context, "com.tencent.mm")){
					LoggerUtil.show(context,context.getString(R.string.weixin_uninstall));
					return;
				}

				// Each button passes its own fixed type number to the factory (4, 9 or 1), and a
				// new login object replaces the previous one.
				thirdLogin = ThirdLoginFactory.createThirdLogin(context, 4,LXauthBottomLayout.this);
				thirdLogin.login();
			}
		});
		findViewById(R.id.tv_qq).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				thirdLogin = ThirdLoginFactory.createThirdLogin(context, 9,LXauthBottomLayout.this);
				thirdLogin.login();
			}
		});
		findViewById(R.id.tv_weibo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				thirdLogin = ThirdLoginFactory.createThirdLogin(context, 1,LXauthBottomLayout.this);
				thirdLogin.login();
			}
		});
	}
	
	public void onDestroy(){
		// The dialog is dismissed only while showing; thirdLogin is released whenever one was
		// created.
		if (pd!= null && pd.isShowing()){
			pd.dismiss();
			pd = null;
		}
		if (thirdLogin != null){
			thirdLogin.onDestory();
		}
	}
	
	/**
	 * 三方授权成功,开始请求登陆
	 */
	private void loginByThirdApp(){
		pd = new LXProgressDialog(context, "正在登录");
		pd.show();
		// Profile info and the token are looked up from what the third-party login saved under
		// this oauthId and type.
		HashMap<String, String> thirdInfo = AbsThirdLogin.getThirdPartyInfo(context, oauthId, oauthType);
		String icon=thirdInfo.get("thirdLogo");//微博、微信、不同的图
		String nickname=thirdInfo.get("thirdName");
		String gender=thirdInfo.get("thirdGender");
		String accessToken=AbsThirdLogin.getThirdPartyOauthToken(context, oauthId, oauthType);
		String accountType=AbsThirdLogin.getAccountType(oauthType);
		LoggerUtil.d(TAG, "thirdLogo = "+icon+",thirdName="+nickname+",thirdGender="+gender);
		int iGender=0;//0 未知 ,1男,2女
		// A gender of "女" becomes iGender 2; any value other than "男" or "女" leaves it at 0.
		if("男".equals(gender)){
			iGender=1;
		}else if("女".equals(gender)){
			iGender=2;
		}
		LoginHandler.authLogin(unionId, oauthId, oauthType, accessToken, icon, nickname, iGender, new FunHttpResponseListener() {
			@Override
			public void onSucceed(Object tag, JSONObject result) {
				pd.dismiss();
				// The new token is read from the result's "msg" object.
				JSONObject msg = result.optJSONObject("msg");
				LXApplication.getInstance().updateToken(msg.optString("token"));
				IntentHelper.sendUpdateProfileNeed(EventBus.getDefault());
				LoginHandler.enterMainAct(context);
				// The host activity finishes so back does not return to the login screen.
				context.finish();
			}

			@Override
			public void onError(Object tag, String message) {
				pd.dismiss();
				LoggerUtil.show(context, message);
			}
		});
	}
	
	private void parseLoginResult(String result){
		// Expects {ok, msg, data:{loginStatus, mobile}}; a missing data object or any other
		// exception ends in the "未知错误" message.
		try {
			JSONObject jsParent = new JSONObject(result);
			long code = jsParent.optLong("code");
			boolean ok = jsParent.optBoolean("ok");
			String msg = jsParent.optString("msg");
			JSONObject jsData = jsParent.optJSONObject("data");
			int loginStatus = jsData.optInt("loginStatus");
			String apiCode = jsData.optString("apiCode");
			String bind = jsData.optString("mobile");
			if(ok){
				// Entering the main screen is skipped when loginStatus is 2 and a mobile is
				// present, or when oauthType is 4 and no mobile is present.
				if((loginStatus==2 && StrUtil.isNotEmpty(bind)) || (oauthType == 4 && StrUtil.isEmpty(bind))){
				}else{
					LoginHandler.enterMainAct(context);
					context.finish();
				}

			}else{
				LoggerUtil.show(context, msg);
			}
		} catch (Exception e) {
			LoggerUtil.show(context, "未知错误");
		}
	}

}
