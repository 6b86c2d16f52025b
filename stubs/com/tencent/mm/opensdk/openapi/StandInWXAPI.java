// Stand-in for the WeChat OpenSDK (not served here): answers in WeChat's place, as WeChat does, by
// starting the app's <package>.wxapi.WXEntryActivity (WXPayEntryActivity for payments) with the answer.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

class StandInWXAPI implements IWXAPI {
    static final String EXTRA_RESP_CLASS = "_wxapi_resp_class";

    private final Context context;
    private String registeredAppId;

    /**
     * Unlike the real SDK, which keeps the app id given at creation, this stub drops it; only
     * registerApp sets the id that sendReq needs.
     */
    StandInWXAPI(Context context, String appId) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean registerApp(String appId) {
        registeredAppId = appId;
        return appId != null && !appId.isEmpty();
    }

    /** The stand-in is always there to answer. */
    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (registeredAppId == null || req == null) {
            return false;
        }
        BaseResp resp = req.answer(context);
        if (resp != null) {
            resp.transaction = req.transaction;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            extras.putString(EXTRA_RESP_CLASS, resp.getClass().getName());
            String entry = resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
            context.startActivity(new Intent().setClassName(context, context.getPackageName() + entry)
                    .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        String respClass = intent == null ? null : intent.getStringExtra(EXTRA_RESP_CLASS);
        if (respClass == null) {
            return false;
        }
        try {
            BaseResp resp = (BaseResp) Class.forName(respClass).newInstance();
            resp.fromBundle(intent.getExtras());
            handler.onResp(resp);
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
