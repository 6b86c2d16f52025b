/*
 * Initialises the ad SDK at most once with this app's id and name, then hands out its manager.
 * get() initialises lazily from the application instance; init() can also be called earlier with
 * any context.
 */
package basic.common.config;

import android.content.Context;

import basic.common.widget.application.LXApplication;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Holds the ad SDK, initialised once with the app's id on first use.
 */
public class TTAdManagerHolder {
    /** 穿山甲应用 id */
    private static final String APP_ID = "5000000";
    /** 广告位 id：开屏、插屏（全屏视频）、激励视频 */
    public static final String SPLASH_CODE = "887000001";
    public static final String INTERSTITIAL_CODE = "945000270";
    public static final String REWARD_VIDEO_CODE = "945000280";
    private static boolean sInit;

    public static TTAdManager get() {
        // Quick check without the lock; init() repeats the test under the class lock, so two first
        // callers still initialise only once.
        if (!sInit) {
            init(LXApplication.getInstance());
        }
        return TTAdSdk.getAdManager();
    }

    public static synchronized void init(Context context) {
        if (!sInit) {
            // The app name comes from a library's app_name string resource, read from the given
            // context.
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(APP_ID)
                    .appName(context.getString(com.chad.library.R.string.app_name))
                    .build());
            sInit = true;
        }
    }
}
