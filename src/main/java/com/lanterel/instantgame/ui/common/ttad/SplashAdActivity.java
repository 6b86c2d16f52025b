/*
 * Shows one splash ad filling the container and finishes the activity on every outcome the
 * listener reports: load error, load timeout, skip, or the end of the ad's time. The ad is
 * requested from TTAdManagerHolder's ad native for this activity. The code comes from the
 * "code_id" extra when it is present. Click and show events are received but do nothing.
 */
package com.lanterel.instantgame.ui.common.ttad;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import basic.common.base.BaseDataActivity;
import basic.common.config.TTAdManagerHolder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kx.android.farm.R;

/**
 * 开屏广告：载入 "code_id" 的开屏广告铺满页面，跳过、播完或载入失败时关闭
 */
public class SplashAdActivity extends BaseDataActivity {
    /**
     * Passed as the timeout argument of loadSplashAd. When it runs out, onTimeout finishes the
     * activity.
     */
    private static final int AD_TIME_OUT = 3000;
    private FrameLayout mSplashContainer;

    @Override
    protected String getCustomTitle() {
        return null;
    }

    @Override
    protected boolean hasFragment() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        // The loaded ad's view is placed into this container, so activity_splash_ad has to provide
        // splash_container.
        mSplashContainer = findViewById(R.id.splash_container);
        String codeId = getIntent().getStringExtra("code_id");
        // A missing extra falls back to the default splash code. Deep links are allowed, and 1080
        // by 1920 is the accepted image size for the request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId != null ? codeId : TTAdManagerHolder.SPLASH_CODE)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        TTAdManagerHolder.get().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                finish();
            }

            @Override
            public void onTimeout() {
                finish();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        finish();
                    }

                    @Override
                    public void onAdTimeOver() {
                        finish();
                    }
                });
                // Clearing first leaves the container holding only this ad's view.
                mSplashContainer.removeAllViews();
                mSplashContainer.addView(ad.getSplashView());
            }
        }, AD_TIME_OUT);
    }
}
