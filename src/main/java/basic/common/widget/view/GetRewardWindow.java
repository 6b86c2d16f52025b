/*
 * Builds a reward popup with the coins just earned, the user's coin balance and its cash value,
 * and a banner ad area that fills itself asynchronously. The constructor sets the texts and
 * buttons, hides the banner container and starts a banner request through the shared ad manager.
 * The popup itself appears only when show() is called. The load callback either clears the
 * container on error or hands the banner to showBannerAd, which inserts it and makes the container
 * visible, whether or not the popup is already showing.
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

public class GetRewardWindow {

    private AQuery2 mAQuery;

    private TTAdNative mTTAdNative;
    private TTAdDislike mTTAdDislike;
    private Context mContext;
    /**
     * Turns true on the first download-progress callback and stays true for the life of this
     * window.
     */
    private boolean mHasShowDownloadActive = false;


    private Context context;
    private View contentView;
    private CustomPopWindow pop;
    private FrameLayout mBannerContainer;

    /**
     * addNum is the amount shown after '+'. The balance and its cash value are read from the app's
     * stored gold info once, at construction time.
     */
    public GetRewardWindow(Context context, int addNum) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.cus_game_tokens_dialog_banner, null, false);
        pop = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
                .enableOutsideTouchableDissmiss(false)//开启外部触摸是否自动关闭
                .create();

        int gold = LXApplication.getInstance().getCloudContact().getGoldInfo().getTotal();
        ((TextView) contentView.findViewById(R.id.tv_gold_num)).setText("+ " + addNum);
        ((TextView) contentView.findViewById(R.id.tv_total_gold)).setText("我的金币 " + gold + "   =  ");
        TextView tv_total_money = (TextView) contentView.findViewById(R.id.tv_total_money);
        // Same conversion as the interaction window: 10000 coins per unit, truncated to two
        // decimals, so 12345 shows 1.23 and 5000 shows 0.50. Balances under 100 are fixed at 0.00.
        if (gold < 100) {
            tv_total_money.setText("¥ 0.00");
        } else {
            double d1 = gold / ((double) 10000);
            String m = "0.00";
            try {
                // 截取到小数点后两位，位数不足时补0
                if (Double.toString(d1).length() >= Double.toString(d1).indexOf(".") + 3) {
                    m = Double.toString(d1).substring(0, Double.toString(d1).indexOf(".") + 3);
                } else {
                    m = Double.toString(d1) + "0000";
                    m = m.substring(0, m.indexOf(".") + 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
                m = "0.00";
            }
            tv_total_money.setText("¥ " + m);
        }

        TextView tv_get_more = contentView.findViewById(R.id.tv_get_more);
        // Switches the main screen to tab 2 without dismissing the popup.
        tv_get_more.setOnClickListener((View.OnClickListener) v -> {
            IntentHelper.goToMainTab(context, 2);
        });


        ImageView iv_del = contentView.findViewById(R.id.iv_del);
        iv_del.setOnClickListener(v -> {
            pop.onDismiss();
        });

        mBannerContainer = (FrameLayout) contentView.findViewById(R.id.banner_container);
        // Hidden until a banner actually loads, so a failed or empty load leaves no blank area in
        // the popup.
        mBannerContainer.setVisibility(View.GONE);
        ttadInit(context);
    }

    private void ttadInit(Context context) {
        //创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);

        mAQuery = new AQuery2(context);
        loadBannerAd(Config.BANNERCODE260);
    }

    /**
     * 加载banner广告
     *
     * @param codeId 广告位id
     */
    private void loadBannerAd(String codeId) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 400)
                .build();
        //请求广告
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                loadError();
            }

            @Override
            public void onBannerAdLoad(final TTBannerAd ad) {
                // A null ad is ignored, so the container stays hidden.
                if (ad == null) {
                    return;
                }
                //显示广告
                showBannerAd(ad);
            }
        });
    }

    public void showBannerAd(TTBannerAd ad) {
        View bannerView = ad.getBannerView();
        if (bannerView == null) {
            return;
        }
        // 30 * 1000 ms, so the banner rotates every 30 seconds.
        ad.setSlideIntervalTime(30 *1000);//设置轮播的时间间隔
        mBannerContainer.removeAllViews();
        //把Banner View 添加到容器中
        ViewGroup parent = (ViewGroup) bannerView.getParent();
        if(parent != null){
            parent.removeAllViews();
        }
        mBannerContainer.addView(bannerView);
        mBannerContainer.setVisibility(View.VISIBLE);
        //设置广告互动监听回调
        ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }
        });
        bindDownloadListener(ad);
        //在banner中显示dislike icon
        ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
            // Choosing a dislike reason empties the container but leaves it visible.
            @Override
            public void onSelected(int position, String value) {
                //用户选择不喜欢原因后，移除广告展示
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }


    /**
     * Only clears the container and leaves its visibility as it was; after construction it is
     * hidden.
     */
    public void loadError(){
        mBannerContainer.removeAllViews();
    }

    /**
     * 绑定下载监听器
     */
    private void bindDownloadListener(TTBannerAd ad) {
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Flips the flag on the first progress report only; later reports leave it
                // unchanged.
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



    /**
     * Centres the popup on screen; the banner may already be in place or may arrive later.
     */
    public void show() {
        pop.showAtLocation(contentView.getRootView(), Gravity.CENTER, 0, 0);
    }


}
