/*
 * Loads and plays one rewarded video ad, with all state held in static fields shared by every
 * caller. rewardedVideoAsync builds a fresh ad client and requests an ad in portrait or landscape.
 * The load listener keeps the returned ad, attaches interaction and download listeners, and
 * reports the outcome through the callback stored by setInitCallBack, so that callback must be set
 * before loading. showVideo plays the kept ad after clearing rewardVerified, and onRewardVerify
 * sets the flag, so after playback it reflects only that playback. A new successful load replaces
 * the previously kept ad.
 */
package basic.common.ttad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import basic.common.config.TTAdManagerHolder;
import basic.common.log.LoggerUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.reyun.tracking.sdk.Tracking;

public class TtadRewardVideo {

    /**
     * Replaced on every rewardedVideoAsync call and built from the application context, so it does
     * not hold on to the calling activity.
     */
    private static TTAdNative mTTAdNative;
    /**
     * Null until the first successful load; while it is null, showVideo does nothing.
     */
    private static TTRewardVideoAd mttRewardVideoAd;
    /**
     * Set true by the first onDownloadActive after an idle state and set back to false by onIdle.
     */
    private static boolean mHasShowDownloadActive = false;
    /**
     * Used without a null check by onError, onSuccess and onClose, so setInitCallBack has to run
     * before rewardedVideoAsync.
     */
    private static AdInitCallBack initCallBack;
    /**
     * Cleared by showVideo before each playback and written only by onRewardVerify; it stays false
     * if that callback never fires.
     */
    private static boolean rewardVerified;

    public static void setInitCallBack(AdInitCallBack initCallBack) {
        TtadRewardVideo.initCallBack = initCallBack;
    }

    /**
     * 加载激励视频
     * @param context
     * @param codeId
     * @param horizontal false 时方向参数为 1，true 时为 2
     */
    public static void rewardedVideoAsync(Context context, String codeId, boolean horizontal) {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context.getApplicationContext());
        if (!horizontal) {
            loadRewardVideoAd(codeId ,1);
        } else {
            loadRewardVideoAd(codeId ,2);
        }

    }

    private static void loadRewardVideoAd(String codeId , int orientation) {
        LoggerUtil.e("", "loadRewardVideoAd loadAsync codeId" + codeId);
        // Only codeId and orientation vary between requests; image size 1080x1920, a reward amount
        // of 3, the user id and the media extra are fixed for every load.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3) //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation)
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load does not clear mttRewardVideoAd, so an ad from an earlier load can
                // still be shown afterwards.
                initCallBack.onError();
                LoggerUtil.e("", "loadAsync onError message" + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Overwrites any ad from an earlier load; only the newest one can be shown.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("TTAd","onRewardVideoAdLoad onAdShow");
                        // Sends the tracking event each time an ad starts showing.
                        Tracking.setEvent("event_6");
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // Closing the ad is the only interaction event passed on to the caller;
                        // whether the reward was earned is read from isRewardVerified.
                        initCallBack.onClose();
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Only the verified flag is kept; the reward amount and name passed in are
                        // ignored.
                        rewardVerified = rewardVerify;

                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // The guard makes the flag flip once per download; later progress
                        // callbacks leave it true.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }
                });
                // Success is reported only after both listeners are attached, so a caller that
                // calls showVideo straight away gets a fully wired ad.
                initCallBack.onSuccess();
            }

            @Override
            public void onRewardVideoCached() {

            }
        });

    }

    /**
     * 播放视频
     * @param context
     */
    public static void showVideo(Context context) {
        // With no loaded ad the call returns silently, and rewardVerified keeps its old value.
        if(mttRewardVideoAd != null) {
            // Reset before playback so a verification from an earlier video cannot carry over to
            // this one.
            rewardVerified = false;
            // The context is cast to Activity, so passing an application or service context throws
            // ClassCastException.
            mttRewardVideoAd.showRewardVideoAd((Activity) context);
        }
    }

    /** Whether the last shown video was watched far enough for its reward. */
    public static boolean isRewardVerified() {
        return rewardVerified;
    }
}
