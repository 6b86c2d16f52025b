/*
 * Handles Weibo login through the SDK's SSO handler. A successful authorisation stores only the
 * token, with empty profile fields, and reports the uid as both ids. Cancelling or failing reports
 * an error.
 */
package basic.common.login.thirdLogin;

import android.app.Activity;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 微博登录
 */
public class WeiboLogin extends AbsThirdLogin {
	private SsoHandler ssoHandler;

	public WeiboLogin(Activity context, OnThirdLoginListener listener) {
		super(context, listener);
	}

	@Override
	public void login() {
		ssoHandler = new SsoHandler(context);
		ssoHandler.authorize(new WbAuthListener() {
			@Override
			public void onSuccess(Oauth2AccessToken token) {
				// onDestory() clears the handler, so a success that arrives after the screen
				// closes is dropped.
				if (ssoHandler == null) {
					return;
				}
				saveThirdPartyInfo(TYPE_WEIBO, token.getUid(), token.getToken(), "", "", "");
				listener.onThirdLoginCompelete(token.getUid(), token.getUid(), TYPE_WEIBO);
			}

			@Override
			public void cancel() {
				listener.onThirdLoginError(TYPE_WEIBO);
			}

			@Override
			public void onFailure(WbConnectErrorMessage errorMessage) {
				listener.onThirdLoginError(TYPE_WEIBO);
			}
		});
	}

	@Override
	public void onDestory() {
		ssoHandler = null;
	}
}
