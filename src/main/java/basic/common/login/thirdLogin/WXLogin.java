/*
 * Handles WeChat login in three steps. login() subscribes to EventBus and sends an authorisation
 * request tagged with this object's state string. The matching SendAuth.Resp arrives as an event;
 * its code is exchanged at sns/oauth2/access_token for openid, unionid and tokens, which are
 * stored on the app's AccountInfo. getUserInfo then fetches sns/userinfo, stores the profile
 * through saveThirdPartyInfo and reports success. A failure at any step reports onThirdLoginError.
 */
package basic.common.login.thirdLogin;

import android.app.Activity;

import basic.common.http.HTTPException;
import basic.common.http.HttpParameters;
import basic.common.http.HttpResponseListener;
import basic.common.http.HttpUtil;
import basic.common.model.AccountInfo;
import basic.common.util.StrUtil;
import basic.common.widget.application.LXApplication;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 微信登录：授权得到code，再向微信换取access_token、openid、unionid和用户资料
 */
public class WXLogin extends AbsThirdLogin {
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	/** 微信接口地址，以 "/" 结尾 */
	public static final String WX_API = System.getProperty("app.wx_api", "https://api.weixin.qq.com/");

	/**
	 * Built from creation time in milliseconds, so a response carrying another request's state is
	 * ignored.
	 */
	private final String state = "login_" + System.currentTimeMillis();

	public WXLogin(Activity context, OnThirdLoginListener listener) {
		super(context, listener);
	}

	@Override
	public void login() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The third argument asks the SDK to check the app signature.
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
		api.registerApp(WX_APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		// The snsapi_userinfo scope is needed for the later sns/userinfo call to return a profile.
		req.scope = "snsapi_userinfo";
		req.state = state;
		api.sendReq(req);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SendAuth.Resp resp) {
		// A null state in the response also fails this check, so the response is ignored.
		if (!state.equals(resp.state)) {
			return;
		}
		onDestory();
		// Any non-OK code, such as the user cancelling or denying access, reports an error.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			listener.onThirdLoginError(TYPE_WEIXIN);
			return;
		}
		HttpParameters params = new HttpParameters();
		params.append("appid", WX_APP_ID);
		params.append("secret", WX_APP_SECRET);
		params.append("code", resp.code);
		params.append("grant_type", "authorization_code");
		HttpUtil.doPost(WX_API + "sns/oauth2/access_token", params, new HttpResponseListener() {
			@Override
			public void onComplete(Object tag, String body) {
				try {
					JSONObject jo = new JSONObject(body);
					// optString gives an empty string when openid is absent, for example in an
					// error reply, and that takes the error path.
					String openId = jo.optString("openid");
					if (StrUtil.isEmpty(openId)) {
						listener.onThirdLoginError(TYPE_WEIXIN);
						return;
					}
					AccountInfo accountInfo = LXApplication.getInstance().getAccountInfo();
					accountInfo.setWeixinOpenID(openId);
					// Without a unionid, the openid is stored in its place.
					accountInfo.setWeixinUninID(jo.optString("unionid", openId));
					accountInfo.setWeixinAccessToken(jo.optString("access_token"));
					accountInfo.setWeixinRefreshToken(jo.optString("refresh_token"));
					// The next request depends on the token and openid just stored.
					getUserInfo(accountInfo);
				} catch (Exception e) {
					listener.onThirdLoginError(TYPE_WEIXIN);
				}
			}

			@Override
			public void onError(Object tag, HTTPException e) {
				listener.onThirdLoginError(TYPE_WEIXIN);
			}
		});
	}

	private void getUserInfo(final AccountInfo accountInfo) {
		HttpParameters params = new HttpParameters();
		params.append("access_token", accountInfo.getWeixinAccessToken());
		params.append("openid", accountInfo.getWeixinOpenID());
		HttpUtil.doPost(WX_API + "sns/userinfo", params, new HttpResponseListener() {
			@Override
			public void onComplete(Object tag, String body) {
				try {
					JSONObject jo = new JSONObject(body);
					int sex = jo.optInt("sex");
					saveThirdPartyInfo(TYPE_WEIXIN, accountInfo.getWeixinOpenID(), accountInfo.getWeixinAccessToken(),
							jo.optString("headimgurl"), jo.optString("nickname"), sex == 1 ? "男" : sex == 2 ? "女" : "");
					// Reports the unionid stored in the first step, which may be the openid.
					listener.onThirdLoginCompelete(accountInfo.getWeixinOpenID(), accountInfo.getWeixinUninID(), TYPE_WEIXIN);
				} catch (Exception e) {
					listener.onThirdLoginError(TYPE_WEIXIN);
				}
			}

			@Override
			public void onError(Object tag, HTTPException e) {
				listener.onThirdLoginError(TYPE_WEIXIN);
			}
		});
	}

	@Override
	public void onDestory() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
