// Stand-in for the ByteDance ad SDK (not served): loads one placeholder ad per request and answers on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    /** The answer for a request without a code id, as the ad service gives it. */
    public static final int ERROR_CODE_ID_EMPTY = 40006;

    private final Context context;
    private final TTAdConfig config;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context, TTAdConfig config) {
        this.context = context;
        this.config = config;
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    /** Posts the answer, or the error for a slot without a code id. */
    private void answer(AdSlot slot, final ErrorSink errorSink, final Runnable answer) {
        handler.post(() -> {
            if (slot.getCodeId() == null || slot.getCodeId().isEmpty()) {
                errorSink.onError(ERROR_CODE_ID_EMPTY, "code id is empty (app " + config.getAppId() + ")");
            } else {
                answer.run();
            }
        });
    }

    private interface ErrorSink {
        void onError(int code, String message);
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        answer(slot, listener::onError,
                () -> listener.onNativeAdLoad(Collections.singletonList(new TTNativeAd(context, slot))));
    }

    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        answer(slot, listener::onError, () -> listener.onBannerAdLoad(new TTBannerAd(context, slot)));
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot));
            listener.onFullScreenVideoCached();
        });
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMillis) {
        // timeoutMillis is ignored and onTimeout is never called here, while the real SDK calls
        // onTimeout when the splash does not load in time.
        answer(slot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(context, slot)));
    }
}
