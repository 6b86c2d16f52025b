// Stand-in for the ByteDance ad SDK (not served): the "not interested" dialog of an ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;

public class TTAdDislike {
    /**
     * This stub always offers these fixed reasons, while the real SDK's dialog lists the ad's own
     * filter words.
     */
    static final String[] REASONS = {"不感兴趣", "看过了", "内容太差"};

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }

    private final Activity activity;
    private DislikeInteractionCallback callback;

    TTAdDislike(Activity activity) {
        this.activity = activity;
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        new AlertDialog.Builder(activity)
                .setItems(REASONS, (dialog, which) -> {
                    if (callback != null) {
                        callback.onSelected(which, REASONS[which]);
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
