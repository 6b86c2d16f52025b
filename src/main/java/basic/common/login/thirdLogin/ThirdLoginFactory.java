/*
 * Maps a login type constant to a new WeChat, QQ or Weibo login bound to the given activity and
 * listener. Any other type yields null, so callers must check the result before calling login().
 */
package basic.common.login.thirdLogin;

import android.app.Activity;

public class ThirdLoginFactory {

	/**
	 * 按类型生成对应的第三方登录
	 * @param type 1：微博；4：微信；9：QQ
	 * @return 对应的第三方登录，不支持的类型返回null
	 */
	public static AbsThirdLogin createThirdLogin(Activity context, int type, AbsThirdLogin.OnThirdLoginListener listener) {
		AbsThirdLogin thirdLogin = null;
		if (type == AbsThirdLogin.TYPE_WEIXIN) {
			thirdLogin = new WXLogin(context, listener);
		} else if (type == AbsThirdLogin.TYPE_QQ) {
			thirdLogin = new QQLogin(context, listener);
		} else if (type == AbsThirdLogin.TYPE_WEIBO) {
			thirdLogin = new WeiboLogin(context, listener);
		}
		return thirdLogin;
	}
}
