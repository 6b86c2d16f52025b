// Stand-in for the Weibo SDK's sign-in: the stand-in Weibo app signs the device's Weibo user in with a uid and an access token.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
    /** The Weibo user signed in to the stand-in Weibo app on this device. */
    private static final String DEVICE_UID = String.valueOf(1000000000L + new Random().nextInt(999999999));

    public SsoHandler(Activity activity) {
    }

    /**
     * Never shows a sign-in and always succeeds; the Weibo SDK opens Weibo's own authorisation
     * screen.
     */
    public void authorize(final WbAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(new Oauth2AccessToken(DEVICE_UID, UUID.randomUUID().toString().replace("-", ""), 157679999L));
            }
        });
    }
}
