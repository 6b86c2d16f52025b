// Stand-in for the ByteDance ad SDK (not served): a placeholder native ad, its picture served over http by the server stand-in.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.lanterel.instantgame.server.StandInServer;

import java.util.ArrayList;
import java.util.List;

public class TTNativeAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    private final List<TTImage> images = new ArrayList<>();
    private final Bitmap logo;

    TTNativeAd(Context context, AdSlot slot) {
        int width = slot.getImgAcceptedWidth() > 0 ? slot.getImgAcceptedWidth() : 600;
        int height = slot.getImgAcceptedHeight() > 0 ? slot.getImgAcceptedHeight() : 400;
        images.add(new TTImage(width, height, StandInServer.baseUrl() + "images/tt_ad_" + slot.getCodeId() + ".png"));
        logo = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xFF000000);
    }

    public List<TTImage> getImageList() {
        return images;
    }

    public Bitmap getAdLogo() {
        return logo;
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike(activity);
    }

    /** Clicks on the given views are reported; the ad counts as shown once registered. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            View dislikeView, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View view : creativeViews) {
            if (!clickViews.contains(view)) {
                view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
            }
        }
        // This stub reports the show as soon as the views are registered and ignores container and
        // dislikeView, while the real SDK tracks when the ad actually appears.
        listener.onAdShow(this);
    }
}
