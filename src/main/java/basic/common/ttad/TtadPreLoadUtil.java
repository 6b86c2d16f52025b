/*
 * Preloads one banner ad into a lazily created singleton so a later screen can take it with
 * getTTBannerAd. preLoad must run first, since it sets the context and ad client that the load
 * uses; load errors are only logged.
 */
package basic.common.ttad;

import android.content.Context;

import basic.common.config.TTAdManagerHolder;
import basic.common.log.LoggerUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.lanterel.instantgame.config.Config;

public class TtadPreLoadUtil {
    private static volatile TtadPreLoadUtil mTtadPreLoadUtil;
    private TTAdNative mTTAdNative;
    private Context mContext;
    private TTBannerAd ttBannerAd;
    private TTAdDislike mTTAdDislike;

    /**
     * Double-checked creation: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock makes sure only one instance is created.
     */
    public static TtadPreLoadUtil getInstance(){
        if (mTtadPreLoadUtil==null){
            synchronized (TtadPreLoadUtil.class){
                if (mTtadPreLoadUtil==null){
                    mTtadPreLoadUtil = new TtadPreLoadUtil();
                }
            }
        }
        return mTtadPreLoadUtil;
    }
    public void preLoad(Context context){
        mContext = context;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        // Always loads the slot Config.BANNERCODE260 at 600 by 400, whichever screen calls it.
        loadBannerAd(Config.BANNERCODE260);
    }

    /**
     * Returns null until a load has succeeded; each later successful load replaces the ad.
     */
    public TTBannerAd getTTBannerAd() {
        return ttBannerAd;
    }

    private void loadBannerAd(String codeId) {
        //加载横幅广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 400)
                .build();
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                // Code and message are joined with no separator.
                LoggerUtil.e("tradpreload", code + message);
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ad) {
                // A null ad leaves any earlier ad in place.
                if (ad == null) {
                    return;
                }
                ttBannerAd = ad;
            }
        });
    }

}
