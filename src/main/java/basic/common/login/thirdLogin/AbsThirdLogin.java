/*
 * Shared base for third-party logins. Each subclass starts authorisation in login() and ends by
 * calling the listener's complete or error method. On success a subclass stores the profile and
 * token through saveThirdPartyInfo. Login code later reads them back by type and oauthId from a
 * process-wide static map.
 */
package basic.common.login.thirdLogin;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * 第三方登录的基类（每种第三方登录都要继承此类，并实现login()方法）
 */
public abstract class AbsThirdLogin {

	/**
	 * 第三方授权结果
	 */
	public interface OnThirdLoginListener {
		/**
		 * @param oauthId   第三方用户唯一标识（openid / uid）
		 * @param unionId   微信unionid，没有时为oauthId
		 * @param oauthType 第三方类型
		 */
		void onThirdLoginCompelete(String oauthId, String unionId, int oauthType);

		void onThirdLoginError(int oauthType);
	}

	public static final int TYPE_WEIBO = 1;
	public static final int TYPE_WEIXIN = 4;
	public static final int TYPE_QQ = 9;

	/** 授权后取得的第三方资料，key为 类型:oauthId */
	private static final HashMap<String, HashMap<String, String>> thirdInfos = new HashMap<String, HashMap<String, String>>();

	protected Activity context;
	protected OnThirdLoginListener listener;

	public AbsThirdLogin(Activity context, OnThirdLoginListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 开始第三方授权
	 */
	public abstract void login();

	/**
	 * 页面关闭时释放
	 */
	public void onDestory() {
	}

	/**
	 * 保存授权得到的资料，供登录时读取
	 */
	protected static void saveThirdPartyInfo(int type, String oauthId, String oauthToken, String logo, String name, String gender) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("thirdToken", oauthToken);
		info.put("thirdLogo", logo);
		info.put("thirdName", name);
		info.put("thirdGender", gender);
		// The key is type, a colon, then oauthId, for example "9:" followed by a QQ openid. A
		// later save for the same type and id replaces the earlier entry.
		thirdInfos.put(type + ":" + oauthId, info);
	}

	/**
	 * 第三方资料：thirdLogo、thirdName、thirdGender（"男"/"女"）
	 */
	public static HashMap<String, String> getThirdPartyInfo(Context context, String oauthId, int type) {
		HashMap<String, String> info = thirdInfos.get(type + ":" + oauthId);
		// An unknown key returns a fresh empty map that is not stored, so lookups on it return
		// null.
		return info != null ? info : new HashMap<String, String>();
	}

	public static String getThirdPartyOauthToken(Context context, String oauthId, int type) {
		return getThirdPartyInfo(context, oauthId, type).get("thirdToken");
	}

	public static String getAccountType(int type) {
		// Maps a login type to its account-type name; any other type gives an empty string.
		switch (type) {
		case TYPE_WEIBO:
			return "sina";
		case TYPE_WEIXIN:
			return "weixin";
		case TYPE_QQ:
			return "qq";
		default:
			return "";
		}
	}
}
