// Stand-in for the ByteDance ad SDK (not served): a placeholder splash with a skip button that times out after 3 s.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    static final long SHOW_MILLIS = 3000;

    private final FrameLayout splashView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;
    private boolean ended;

    TTSplashAd(Context context, AdSlot slot) {
        splashView = new FrameLayout(context);
        splashView.addView(PlaceholderAd.box(context, "开屏广告 " + slot.getCodeId()));
        splashView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, TTBannerAd.INTERACTION_TYPE_BROWSER);
            }
        });
        PlaceholderAd.cornerButton(splashView, "跳过", Gravity.TOP | Gravity.END).setOnClickListener(v -> {
            if (end()) {
                listener.onAdSkip();
            }
        });
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    // This stub reports a show on each attach with a fixed browser type, while the
                    // real SDK passes the ad's own interaction type.
                    listener.onAdShow(v, TTBannerAd.INTERACTION_TYPE_BROWSER);
                }
                handler.postDelayed(() -> {
                    if (end()) {
                        listener.onAdTimeOver();
                    }
                }, SHOW_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** True the first time the splash ends (skip or time-out) with a listener to tell. */
    private boolean end() {
        if (ended || listener == null) {
            return false;
        }
        ended = true;
        return true;
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
