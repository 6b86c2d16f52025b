// Stand-in for reyun's tracking SDK (not served by any registry): it logs the events it is given once initialised.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

public class Tracking {
    private static final String TAG = "Tracking";
    private static String appKey;

    public static void initWithKeyAndChannelId(Context context, String key, String channelId) {
        appKey = key;
        Log.d(TAG, "init appKey=" + key + " channel=" + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        report("register", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        report("login", accountId);
    }

    public static void setEvent(String eventName) {
        report("event", eventName);
    }

    /**
     * Only logs, and only after init; the reyun SDK sends events to its servers.
     */
    private static void report(String what, String value) {
        if (appKey == null) {
            return;
        }
        Log.d(TAG, what + ": " + value);
    }
}
