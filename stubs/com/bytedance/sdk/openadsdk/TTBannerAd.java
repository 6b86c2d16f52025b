// Stand-in for the ByteDance ad SDK (not served): a placeholder banner that reports its show, clicks and dislike.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class TTBannerAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    /** The interaction type the stand-in reports: the ad opens a page. */
    static final int INTERACTION_TYPE_BROWSER = 2;

    private final FrameLayout bannerView;
    private AdInteractionListener interactionListener;
    private int slideIntervalTime;

    TTBannerAd(Context context, AdSlot slot) {
        bannerView = new FrameLayout(context);
        bannerView.addView(PlaceholderAd.box(context, "广告 " + slot.getCodeId()));
        bannerView.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdClicked(v, INTERACTION_TYPE_BROWSER);
            }
        });
        bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdShow(v, INTERACTION_TYPE_BROWSER);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getBannerView() {
        return bannerView;
    }

    /** Kept for the carousel; the placeholder has a single picture, so it never turns. */
    public void setSlideIntervalTime(int millis) {
        slideIntervalTime = millis;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }

    /** The placeholder advertises no app, so nothing is ever downloaded. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** Adds a close mark to the banner; tapping it reports the first dislike reason. */
    public void setShowDislikeIcon(final TTAdDislike.DislikeInteractionCallback callback) {
        PlaceholderAd.cornerButton(bannerView, "×", Gravity.TOP | Gravity.END)
                .setOnClickListener(v -> callback.onSelected(0, TTAdDislike.REASONS[0]));
    }
}
