/*
 * Loads one banner ad through the ad SDK and exposes it in the static ttBannerAd field.
 * setInitCallBack must be called before bannerAsync, because both load outcomes call initCallBack
 * without a null check.
 */
package basic.common.ttad;

import android.content.Context;

import basic.common.config.TTAdManagerHolder;

import com.androidquery.callback.AQuery2;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;

public class TtadBanner {
    private static TTAdNative mTTAdNative;
    public static TTBannerAd ttBannerAd;
    private static AdInitCallBack initCallBack;
    private static AQuery2 mAQuery;

    public static void setInitCallBack(AdInitCallBack initCallBack){
        TtadBanner.initCallBack = initCallBack;
    }

    /**
     * Each call makes a fresh ad client from the shared TTAdManagerHolder and starts a new load;
     * the result arrives asynchronously through the listener.
     */
    public static void bannerAsync(Context context,String bannerCodeId){
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        mAQuery= new AQuery2(context);

        loadBannerAd(bannerCodeId);


    }

    private static void loadBannerAd(String codeId) {
        //加载横幅广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(800, 650)
                .build();
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                initCallBack.onError();
            }
            @Override
            public void onBannerAdLoad(TTBannerAd ad) {
                // A null ad ends the load with neither onSuccess nor onError, so a caller waiting
                // on initCallBack hears nothing.
                if (ad == null) {
                    return;
                }
                // Set before onSuccess so the callback can read ttBannerAd; each successful load
                // replaces the previous ad.
                ttBannerAd = ad;
                initCallBack.onSuccess();

            }
        });
    }
}
