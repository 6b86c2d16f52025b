/*
 * Shows a popup with the gold just gained, the user's gold total and its cash value, and a banner
 * ad below. The constructor builds the popup, fills the texts and wires the buttons. It then shows
 * a banner already loaded by TtadPreLoadUtil, or requests one from the ad SDK if none is ready,
 * and in both cases starts a preload for next time. showBannerAd places the banner view in the
 * container and attaches its listeners. The popup appears only when show is called.
 */
package basic.common.widget.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.config.TTAdManagerHolder;
import basic.common.ttad.TtadPreLoadUtil;
import basic.common.widget.application.LXApplication;

import com.androidquery.callback.AQuery2;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.lanterel.instantgame.config.Config;
import com.lanterel.instantgame.helper.IntentHelper;
import com.kx.android.farm.R;

/*
  金币兑换广告视频竖版底部banner广告窗口
 */
public class GetRewardBannerWindow {

    private CustomPopWindow pop;
    private Context mContext;
    private Context context;

    private View contentView;


    private FrameLayout mBannerContainer;   //banner广告容器

    private TTAdNative mTTAdNative;
    private TTAdDislike mTTAdDislike;//穿山甲

    private AQuery2 mAQuery;
    private boolean mHasShowDownloadActive = false;

    /**
     * gold is the amount just gained and is shown as "+ gold"; the total comes from the
     * application's cloud contact gold info.
     */
    public GetRewardBannerWindow(Context context,int gold) {

        this.context = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.cus_game_tokens_dialog_banner, null, false);
        pop = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .enableBackgroundDark(true)
                .enableOutsideTouchableDissmiss(false)
                .create();

        int money = LXApplication.getInstance().getCloudContact().getGoldInfo().getTotal();
        ((TextView) contentView.findViewById(R.id.tv_gold_num)).setText("+ " + gold);
        ((TextView) contentView.findViewById(R.id.tv_total_gold)).setText("我的金币 " + money+"   =  ");
        TextView tv_total_money = ((TextView) contentView.findViewById(R.id.tv_total_money));
        // Totals under 100 show as zero; larger ones are divided by 10000 and cut to two decimals
        // without rounding.
        if (money < 100) {
            tv_total_money.setText("¥ 0.00");
        } else {
            double m = money;
            m = m / 10000;
            String s = "0.00";
            try {
                // Example: 12345 gives 1.2345, which becomes "1.23"; 1000 gives 0.1, which has
                // one decimal, so it is padded to "0.10000" and cut to "0.10".
                if (Double.toString(m).length() >= Double.toString(m).indexOf(".") + 3) {
                    s = Double.toString(m).substring(0, Double.toString(m).indexOf(".") + 3);
                } else {
                    String s1 = Double.toString(m) + "0000";
                    s = s1.substring(0, s1.indexOf(".") + 3);
                }
            } catch (Exception e) {
                // If formatting fails, s keeps its initial zero text.
                e.printStackTrace();
            }
            tv_total_money.setText("¥ " + s);
        }
        ((TextView) contentView.findViewById(R.id.tv_get_more)).setOnClickListener(view -> {
            // Opens the main screen at tab index 2.
            IntentHelper.goToMainTab(context, 2);
        });
        ((ImageView) contentView.findViewById(R.id.iv_del)).setOnClickListener(view -> pop.onDismiss());

        mBannerContainer = contentView.findViewById(R.id.banner_container);
        TtadPreLoadUtil ttadPreLoadUtil = TtadPreLoadUtil.getInstance();
        TTBannerAd ad = ttadPreLoadUtil.getTTBannerAd();
        // A preloaded banner is shown at once; otherwise one is requested.
        if (ad != null) {
            showBannerAd(ad);
            ttadPreLoadUtil.preLoad(context);
        } else {
            ttadInit(context);
            ttadPreLoadUtil.preLoad(context);
        }
    }

    /**
     * mTTAdNative and mAQuery are created only on this path, when no preloaded banner exists.
     */
    private void ttadInit(Context context) {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        mAQuery = new AQuery2(context);

        loadBannerAd(Config.BANNERCODE260);

    }

    /**
     * banner广告
     */
    private void loadBannerAd(String codeId) {
        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 400)
                .build();
        //step5:请求广告，调用Banner广告异步请求接口
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed request leaves the banner container empty.
                loadError();
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ad) {
                if (ad == null) {
                    return;
                }
                showBannerAd(ad);
            }
        });
    }

    /**
     * banner广告展示
     */
    public void showBannerAd(TTBannerAd ad) {
        //获取广告的view
        View bannerView = ad.getBannerView();
        // Without a banner view, the container is left unchanged.
        if (bannerView == null) {
            return;
        }
        //设置广告轮播时间
        ad.setSlideIntervalTime(30 * 1000);
        mBannerContainer.removeAllViews();
        // A view can have only one parent, so the banner is detached first by clearing every child
        // of its earlier parent.
        ViewGroup parent = (ViewGroup) bannerView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        //添加到容器
        mBannerContainer.addView(bannerView);
        mBannerContainer.setVisibility(View.VISIBLE);

        //设置广告互动监听回调
        ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
            }
            @Override
            public void onAdShow(View view, int i) {
            }
        });
        bindDownloadListener(ad);
        // Choosing a dislike reason removes the banner from the container.
        ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 绑定download状态回调事件
     *
     * @param ad ad
     */
    private void bindDownloadListener(TTBannerAd ad) {
        // Only onDownloadActive acts: the first call sets mHasShowDownloadActive, and later calls
        // change nothing.
        ad.setDownloadListener(new TTAppDownloadListener() {

            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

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
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    public void loadError() {
        mBannerContainer.removeAllViews();
    }

    public void show(){
        // Shows the popup centred, using the content view's root view as the anchor.
        pop.showAtLocation(contentView.getRootView(), Gravity.CENTER, 0, 0);
    }

}
