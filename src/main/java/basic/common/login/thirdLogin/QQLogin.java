/*
 * Handles QQ login. login() subscribes this object to EventBus and opens QQCallBackAct with a
 * response action unique to this object. The result comes back as an Intent event carrying that
 * action. The handler unsubscribes, then stores the profile and reports the openid as both ids, or
 * reports an error when no openid came back.
 */
package basic.common.login.thirdLogin;

import android.app.Activity;
import android.content.Intent;

import basic.common.login.QQCallBackAct;
import basic.common.util.StrUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * QQ登录：由QQCallBackAct完成授权，结果经EventBus返回
 */
public class QQLogin extends AbsThirdLogin {
	/**
	 * This object's hash code is appended, so each instance ignores results posted for another.
	 */
	private final String responseAction = "com.lanterel.instantgame.action.qq.login." + hashCode();

	public QQLogin(Activity context, OnThirdLoginListener listener) {
		super(context, listener);
	}

	@Override
	public void login() {
		// EventBus throws if the same subscriber registers twice, so login() can be called again
		// safely.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Intent intent = new Intent(context, QQCallBackAct.class);
		intent.putExtra(QQCallBackAct.KEY_ACT_TYPE, QQCallBackAct.TYPE_LOGIN_ACT);
		intent.putExtra(QQCallBackAct.KEY_RESPONSE_ACTION, responseAction);
		context.startActivity(intent);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Intent intent) {
		if (intent == null || !responseAction.equals(intent.getAction())) {
			return;
		}
		// Unsubscribes before handling, so one authorisation is reported only once.
		onDestory();
		String openId = intent.getStringExtra(QQCallBackAct.KEY_RESPONSE_OPENID);
		if (StrUtil.isEmpty(openId)) {
			listener.onThirdLoginError(TYPE_QQ);
			return;
		}
		try {
			JSONObject user = new JSONObject(intent.getStringExtra(QQCallBackAct.KEY_RESPONSE_DATA));
			saveThirdPartyInfo(TYPE_QQ, openId, intent.getStringExtra(QQCallBackAct.KEY_RESPONSE_ACCESSTOKEN),
					user.optString("figureurl_qq_2"), user.optString("nickname"), user.optString("gender"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		listener.onThirdLoginCompelete(openId, openId, TYPE_QQ);
	}

	@Override
	public void onDestory() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}
