/*
 * Builds and immediately shows a reward popup with the coins just earned, the user's coin balance
 * and its cash value, plus a native ad slot. The constructor inflates the layout and fills the
 * texts: a fixed new-player offer for tourists, the real balance for everyone else. It then wires
 * the close buttons and shows the window at the top. bindTTAd must come after construction, since
 * it reuses the view fields set there to attach the ad logo, dislike dialog, click handling and
 * image. The ad container is revealed only once the image has loaded.
 */
package basic.common.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.login.LoginHandler;
import basic.common.widget.application.LXApplication;

import com.androidquery.callback.AQuery2;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lanterel.instantgame.ui.common.ttad.RewardVideoActivity;
import com.kx.android.farm.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GetRewardInteractionWindow {

    private Context context;
    private CustomPopWindow pop;
    private AQuery2 mAQuery;
    private FrameLayout native_insert_ad_root;
    private ImageView native_insert_ad_logo;
    private ImageView mAdImageView;
    private final TextView mDislikeView;//广告信息流关闭按钮

    /**
     * showProfitTitle only matters for non-tourists: when false, the heading is replaced with the
     * game-earnings text. addNum is the amount shown after '+' and is ignored for tourists, whose
     * numbers are fixed.
     */
    public GetRewardInteractionWindow(Context context, AQuery2 aQuery, boolean showProfitTitle, int addNum) {
        this.context = context;
        mAQuery = aQuery;
        View itemView = LayoutInflater.from(context).inflate(R.layout.cus_game_tokens_dialog, null, false);
        pop = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(itemView)
                .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
                .enableOutsideTouchableDissmiss(false)//开启外部触摸是否自动关闭
                .create();

        // Read before the branch but used only by the non-tourist texts; tourists see the fixed
        // 10000-coins-to-1-yuan rate instead.
        int gold = LXApplication.getInstance().getCloudContact().getGoldInfo().getTotal();

        if (LXApplication.getInstance().isTourist()) {
            ((TextView) itemView.findViewById(R.id.tv_desc)).setText("游戏新手奖励");
            ((TextView) itemView.findViewById(R.id.tv_gold_num)).setText("+ 5800");
            ((TextView) itemView.findViewById(R.id.tv_total_gold)).setText("10000 金币 = ");
            ((TextView) itemView.findViewById(R.id.tv_total_money)).setText("1元");
            ((TextView) itemView.findViewById(R.id.tv_tourist)).setVisibility(View.VISIBLE);

            TextView tv_get_30 = itemView.findViewById(R.id.tv_get_30);
            tv_get_30.setText("取消");
            tv_get_30.setOnClickListener(v -> {
                pop.onDismiss();
            });

            TextView tv_get_more = itemView.findViewById(R.id.tv_get_more);
            tv_get_more.setText("登陆领取金币");
            // Opens login, then posts the Intent object itself as an EventBus event so subscribers
            // to Intent can react to the after-login-reward action, then closes the popup.
            tv_get_more.setOnClickListener((View.OnClickListener) v -> {
                LoginHandler.goLoginAct(context);
                Intent intent = new Intent("com.lianxi.action.login.after.reward");
                EventBus.getDefault().post(intent);
                pop.onDismiss();
            });
        } else {
            if (!showProfitTitle) {
                ((TextView) itemView.findViewById(R.id.tv_desc)).setText("游戏收益");
            }
            ((TextView) itemView.findViewById(R.id.tv_gold_num)).setText("+ " + addNum);
            ((TextView) itemView.findViewById(R.id.tv_total_gold)).setText("我的金币 " + gold + "   =  ");
            TextView tv_total_money = (TextView) itemView.findViewById(R.id.tv_total_money);
            // At 10000 coins per unit, a balance under 100 coins is worth less than 0.01, so it
            // shows a fixed 0.00.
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
        }

        ImageView iv_del = itemView.findViewById(R.id.iv_del);
        iv_del.setOnClickListener(v -> {
            pop.onDismiss();
        });

        mAdImageView = (ImageView) itemView.findViewById(R.id.native_insert_ad_img);
        // The ad image may be as wide as the screen and is at least a third of the screen width in
        // both width and height. On a 1080-pixel-wide screen that is max width 1080 and minimum
        // width and height 360. Null metrics give 0 for all three.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int mAdImageWidth = (dm == null ? 0 : dm.widthPixels);
        int mAdImageHeight = mAdImageWidth / 3;
        mAdImageView.setMaxWidth(mAdImageWidth);
        mAdImageView.setMinimumWidth(mAdImageWidth / 3);
        mAdImageView.setMinimumHeight(mAdImageHeight);

        native_insert_ad_root = itemView.findViewById(R.id.native_insert_ad_root);
        ImageView native_insert_close_icon_img = itemView.findViewById(R.id.native_insert_close_icon_img);
        // Hides only the ad container; the popup stays open.
        native_insert_close_icon_img.setOnClickListener(v -> {
            native_insert_ad_root.setVisibility(View.GONE);
        });
        TextView native_play_video = itemView.findViewById(R.id.native_play_video);
        // Starts the reward video screen without closing the popup.
        native_play_video.setOnClickListener(v -> {
            Intent intent = new Intent(context, RewardVideoActivity.class);
            context.startActivity(intent);
        });

        mDislikeView = itemView.findViewById(R.id.native_insert_dislike_text);
        native_insert_ad_logo = itemView.findViewById(R.id.native_insert_ad_logo);

        // The window appears as soon as it is built, so callers need no separate show call; the ad
        // slot is filled later through bindTTAd.
        pop.showAtLocation(itemView.getRootView(), Gravity.TOP, 0, 0);
    }


    /**
     * Fills the ad slot from one loaded native ad, relying on the logo, image, dislike and root
     * views captured in the constructor.
     */
    public void bindTTAd(TTNativeAd ttNativeAd){
        mAQuery.id(native_insert_ad_logo).image(ttNativeAd.getAdLogo());
        bindDislikeAction(ttNativeAd);
        bindViewInteraction(ttNativeAd);
        loadAdImage(ttNativeAd);
    }

    private void bindDislikeAction(TTNativeAd ad) {
        //使用默认模板中默认dislike弹出样式
        final TTAdDislike ttAdDislike = ad.getDislikeDialog((Activity) context);
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    native_insert_ad_root.setVisibility(View.GONE);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        // The custom dislike label opens the ad's dislike dialog; if the ad supplied none, tapping
        // it does nothing.
        mDislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户主动点击的取消
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });

    }
    private void bindViewInteraction(TTNativeAd ad) {
        List<View> creativeViewList = new ArrayList<>();
        //如果需要点击图文区域也能进行下载或者拨打电话动作，请将图文区域的view传入
        creativeViewList.add(mAdImageView);
        List<View> clickViewList = new ArrayList<>();
        //扩大点击区域，可选. 也可以使用图片组件作为点击区域
        clickViewList.add(mAdImageView);

        // The whole container is registered, with the image as both the click area and the
        // creative area and the dislike label as the dislike view. Either kind of click hides the
        // container.
        ad.registerViewForInteraction(native_insert_ad_root, clickViewList, creativeViewList, mDislikeView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                native_insert_ad_root.setVisibility(View.GONE);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                native_insert_ad_root.setVisibility(View.GONE);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
            }
        });
    }

    private void loadAdImage(TTNativeAd ad) {
        // First load: shows the first image through the shared query object, but only if it is
        // present and valid.
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                mAQuery.id(mAdImageView).image(image.getImageUrl());
            }
        }

        // Second load of the same first image, this time with a callback and the image's reported
        // width. It skips the validity check but still needs a non-null first entry.
        if (ad.getImageList() == null || ad.getImageList().isEmpty() || ad.getImageList().get(0) == null) {
            return;
        }
        TTImage image = ad.getImageList().get(0);
        int width = image.getWidth();
        String imageUrl = image.getImageUrl();
        new AQuery2(context).id(mAdImageView).image(imageUrl, true,true,width,0,new BitmapAjaxCallback(){
            @Override
            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                super.callback(url, iv, bm, status);
                // The container becomes visible only after a load with status 200, so an ad whose
                // image fails to load never appears.
                if (status.getCode() == 200) { //图片加载成功
                    native_insert_ad_root.setVisibility(View.VISIBLE);
                }
            }
        });

    }


}
