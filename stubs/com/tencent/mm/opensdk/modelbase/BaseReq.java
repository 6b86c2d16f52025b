// Stand-in for the WeChat OpenSDK (not served here): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

import android.content.Context;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    /**
     * What the stand-in does in WeChat's place: each request kind hands itself on and gives the
     * answer WeChat would send back, or null when WeChat sends none.
     */
    public BaseResp answer(Context context) {
        return null;
    }
}
