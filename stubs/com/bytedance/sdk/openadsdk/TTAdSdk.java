// Stand-in for the ByteDance ad SDK (not served): start-up of the ad service; it must run before getAdManager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager manager;

    public static TTAdManager init(Context context, TTAdConfig config) {
        if (config.getAppId() == null || config.getAppId().isEmpty()) {
            throw new IllegalArgumentException("TTAdConfig needs an app id");
        }
        manager = new TTAdManager(config);
        return manager;
    }

    public static TTAdManager getAdManager() {
        if (manager == null) {
            throw new IllegalStateException("TTAdSdk.init has not run");
        }
        return manager;
    }
}
