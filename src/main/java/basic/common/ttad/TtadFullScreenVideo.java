/*
 * Loads a full-screen video ad and shows it later on request. rewardedVideoAsync picks the
 * orientation and starts the load. On success the ad is stored, given an interaction listener and
 * reported through initCallBack, and showVideo then plays the stored ad. initCallBack must be set
 * before loading, since error, load and close all call it without a null check.
 */
package basic.common.ttad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import basic.common.config.TTAdManagerHolder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.reyun.tracking.sdk.Tracking;

public class TtadFullScreenVideo {
    private static TTAdNative mTTAdNative;
    private static boolean mHasShowDownloadActive = false;
    private static TTFullScreenVideoAd mttFullVideoAd;
    private static AdInitCallBack initCallBack;

    public static void setInitCallBack(AdInitCallBack initCallBack){
        TtadFullScreenVideo.initCallBack = initCallBack;
    }

    public static void rewardedVideoAsync(Context context,String codeId,boolean isHorizontal){
        // The client is created from the application context, so the load is not tied to the
        // calling activity; only showVideo needs an activity.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context.getApplicationContext());
        // false selects TTAdConstant.VERTICAL and true selects HORIZONTAL.
        if (!isHorizontal) {
            loadAd(codeId, TTAdConstant.VERTICAL);
        } else {
            loadAd(codeId, TTAdConstant.HORIZONTAL);
        }
    }

    private static void loadAd(String codeId, int orientation){
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                initCallBack.onError();

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                mttFullVideoAd = ad;
                // The listener is attached before onSuccess, so show and close events are tracked
                // for any showVideo call made from that callback.
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("TTAd", "onFullScreenVideoAdLoad onAdShow");
                        // Each time the ad is shown, besides the log line, the tracking event
                        // "event_7" is sent.
                        Tracking.setEvent("event_7");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        // Closing is the only interaction forwarded to the caller; bar clicks,
                        // completion and skips are ignored.
                        initCallBack.onClose();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }


                });
                initCallBack.onSuccess();
            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    /**
     * context must be an Activity, since the cast throws ClassCastException otherwise; before a
     * successful load this does nothing.
     */
    public static void showVideo(Context context) {
        if (mttFullVideoAd != null) {
            //在获取到广告后展示
            mttFullVideoAd.showFullScreenVideoAd((Activity) context);
        }
    }
}
