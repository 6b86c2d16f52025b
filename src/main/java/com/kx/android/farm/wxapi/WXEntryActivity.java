/*
 * Receives the result WeChat returns to this app, hands it on and closes at once. onCreate builds
 * an API object for WXLogin.WX_APP_ID and lets it parse the launching intent, which calls onResp.
 * That response is posted on the default EventBus for whichever subscriber started the login or
 * share.
 */
package com.kx.android.farm.wxapi;

import android.app.Activity;
import android.os.Bundle;

import basic.common.login.thirdLogin.WXLogin;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调页：把微信的返回（授权、分享）经EventBus交给发起方后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, WXLogin.WX_APP_ID, false);
		api.handleIntent(getIntent(), this);
		finish();
	}

	/**
	 * Requests coming from WeChat are ignored; only responses are passed on.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		EventBus.getDefault().post(resp);
	}
}
