// Stand-in for the QQ SDK's user-info query: the stand-in QQ service answers the signed-in user's profile.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Makes up the profile locally, with the nickname from the openid's last four characters,
     * where the QQ SDK asks QQ's servers.
     */
    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!token.isSessionValid()) {
                    listener.onError(new UiError(100030, "token invalid", null));
                    return;
                }
                try {
                    String openId = token.getOpenId();
                    JSONObject info = new JSONObject();
                    info.put("ret", 0);
                    info.put("msg", "");
                    info.put("nickname", "QQ" + openId.substring(openId.length() - 4));
                    info.put("gender", "男");
                    info.put("figureurl_qq_2", "");
                    listener.onComplete(info);
                } catch (Exception e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
