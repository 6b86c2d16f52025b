// Stand-in for the QQ SDK's entry point (not served by any registry): the stand-in QQ app signs the
// device's QQ user in with an open id and an access token, and accepts shares.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    /** The QQ user signed in to the stand-in QQ app on this device. */
    private static final String DEVICE_OPEN_ID = UUID.randomUUID().toString().replace("-", "").toUpperCase();
    private static final String EXPIRES_IN = "7776000";

    private final QQToken qqToken;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        // The activity and scope are ignored and no QQ approval screen opens, unlike the real SDK;
        // the answer is posted to the main thread, and it is not stored in qqToken, so callers set
        // it through setOpenId and setAccessToken.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = new JSONObject();
                    answer.put("ret", 0);
                    answer.put("openid", DEVICE_OPEN_ID);
                    answer.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
                    answer.put("expires_in", EXPIRES_IN);
                    answer.put("pay_token", "");
                    listener.onComplete(answer);
                } catch (Exception e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }

    public void setAccessToken(String token, String expiresIn) {
        qqToken.setAccessToken(token, expiresIn);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public String getOpenId() {
        return qqToken.getOpenId();
    }

    public String getAccessToken() {
        return qqToken.getAccessToken();
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerShare(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerShare(params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerShare(params, listener);
    }

    private void answerShare(final Bundle params, final IUiListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any non-empty Bundle is accepted, with no check of the keys a share type needs,
                // and no QQ screen opens, unlike the real SDK.
                if (params == null || params.isEmpty()) {
                    listener.onError(new UiError(-6, "share params empty", null));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (Exception e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }

    /** The stand-in answers at once, so no QQ app result comes back through an Activity. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void logout(Context context) {
        qqToken.setOpenId(null);
        qqToken.setAccessToken(null, "0");
    }

    public void releaseResource() {
    }
}
