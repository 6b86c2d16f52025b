/*
 * Activity without any UI that turns the SDK's returned intent into an EventBus post. onCreate
 * lets a registered API parse the intent, which calls back into onResp, and then finishes at once.
 * Requests that arrive from WeChat are ignored.
 */
package com.kx.android.farm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import basic.common.config.IntentConstants;
import basic.common.wx.WXUtil;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat answers a payment here; the answer goes on as ACTION_GET_WXPAY_RESULT_TO_SERVER with
 * "errCode" and "oid", so that the payer asks the server for the order state.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXUtil.getApi(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent(IntentConstants.ACTION_GET_WXPAY_RESULT_TO_SERVER);
        // errCode is posted for every response type; only a PayResp adds "oid", which is taken
        // from its extData.
        intent.putExtra("errCode", resp.errCode);
        if (resp instanceof PayResp) {
            intent.putExtra("oid", ((PayResp) resp).extData);
        }
        EventBus.getDefault().post(intent);
    }
}
