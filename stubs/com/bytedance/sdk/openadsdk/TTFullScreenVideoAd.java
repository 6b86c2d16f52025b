// Stand-in for the ByteDance ad SDK (not served): a placeholder full-screen video that plays out at once.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final AdSlot slot;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        Dialog dialog = PlaceholderAd.fullScreen(activity, "全屏视频 " + slot.getCodeId());
        dialog.setOnShowListener(d -> {
            if (listener != null) {
                listener.onAdShow();
                // This stub reports completion as soon as the ad shows, while the real SDK reports
                // it once the video has played out.
                listener.onVideoComplete();
            }
        });
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onAdClose();
            }
        });
        dialog.show();
    }
}
