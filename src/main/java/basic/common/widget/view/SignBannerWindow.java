/*
 * Builds a popup and shows it from the constructor: it is centered, dims the background and cannot
 * be closed by tapping outside. The popup shows a sign-in gold reward, the user's total gold and
 * its money value, plus a container for a banner ad. Afterwards the caller either passes a loaded
 * TTBannerAd to loadBannerAd or calls loadError to empty the container; hideWindow dismisses the
 * popup. Showing sets the UserModel dialog flag to true, and only the close icon sets it back to
 * false.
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

import basic.common.widget.application.LXApplication;

import com.androidquery.callback.AQuery2;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.lanterel.instantgame.model.manager.UserModel;
import com.kx.android.farm.R;

public class SignBannerWindow {
    private FrameLayout mBannerContainer;
    private Context mContext;
    private TTAdDislike mTTAdDislike;
    private CustomPopWindow pop;
    private boolean mHasShowDownloadActive = false;
    private Context context;
    private AQuery2 mAQuery;



    /**
     * gold is shown as the reward, as in "+ 50". The total is read from the application's cloud
     * contact gold info.
     */
    public SignBannerWindow(Context context,AQuery2 mAQuery,boolean isShow,int gold) {
        this.context = context;
        this.mAQuery=mAQuery;
        View customize_view = LayoutInflater.from(context).inflate(R.layout.cus_sign_dialog_banner, null, false);
        pop = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(customize_view)//显示的布局，还可以通过设置一个View
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .enableOutsideTouchableDissmiss(false)//是否允许点击PopWindow之外的地方消失
                .create();//创建PopWindow
        int gold_total= LXApplication.getInstance().getCloudContact().getGoldInfo().getTotal();
        TextView tv_gold_num=customize_view.findViewById(R.id.tv_gold_num);
        tv_gold_num.setText("+ "+gold);
        TextView tv_total_gold=customize_view.findViewById(R.id.tv_total_gold);
        tv_total_gold.setText("我的金币"+gold_total+" = ");

        TextView tv_total_money=customize_view.findViewById(R.id.tv_total_money);
        // Totals below 100 show "¥ 0.00" directly. Other totals are divided by 10000 and cut, not
        // rounded, to two decimals by string slicing, for example 123456 becomes 12.3456 and then
        // "12.34".
        if(gold_total<100){
            tv_total_money.setText("¥ 0.00");
        }else {
            double gold_tmp=(double)gold_total;
            String tmp="0.00";
            try {
                double sum=gold_tmp/10000;
                // This branch is taken when the string has two or more digits after the point.
                // Example: 5000 gives "0.5", whose length 3 is less than 1+3, so it is padded to
                // "0.50000" and cut to "0.50". Any exception falls back to "0.00".
                if(Double.toString(sum).length()>=Double.toString(sum).indexOf(".")+3){
                    tmp=Double.toString(sum).substring(0,Double.toString(sum).indexOf(".")+3);
                }else {
                    tmp=Double.toString(sum)+"0000";
                    tmp=tmp.substring(0,tmp.indexOf(".")+3);
                }
            } catch (Exception e) {
                e.printStackTrace();
                tmp="0.00";
            }
            tv_total_money.setText("¥ "+tmp);
        }


        TextView tv_get_30=customize_view.findViewById(R.id.tv_get_30);
        // This button and the one below only dismiss the popup and leave the dialog flag true.
        tv_get_30.setOnClickListener(v->{
            pop.onDismiss();
        });
        TextView tv_get_more=customize_view.findViewById(R.id.tv_get_more);
        tv_get_more.setOnClickListener(v->{
            pop.onDismiss();
        });
        ImageView iv_del=customize_view.findViewById(R.id.iv_del);
        iv_del.setOnClickListener(v->{
            //关闭弹窗，同时将弹窗显示标记置为false
            UserModel.setIsShowDialog(false);
            pop.onDismiss();
        });

        mBannerContainer = (FrameLayout) customize_view.findViewById(R.id.banner_container);
        // Shown centered relative to the root of the inflated view.
        pop.showAtLocation(customize_view.getRootView(), Gravity.CENTER,0,0);
        UserModel.setIsShowDialog(true);

    }
    public void loadBannerAd(TTBannerAd ad){
        //获取广告条
        View bannerView = ad.getBannerView();
        // If there is no banner view, the container keeps whatever it held before.
        if (bannerView == null) {
            return;
        }
        //设置轮播的时间间隔
        ad.setSlideIntervalTime(30*1000);
        // The container is emptied so only one banner is shown. The banner is also removed from
        // any earlier parent, because addView rejects a view that already has one.
        mBannerContainer.removeAllViews();
        //将bannerView添加到容器中
        ViewGroup parent = (ViewGroup)bannerView.getParent();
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
        //绑定下载监听
        bindDownloadListener(ad);
        //在banner中显示dislike icon，选择后移除广告
        ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // Choosing a dislike option empties the container but leaves it visible.
                mBannerContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public boolean isShow(){
        return  pop.isShowing();
    }
    public void hideWindow(){
        // The null and showing checks let this be called repeatedly without dismissing twice.
        if(pop!=null&&pop.isShowing()){
            pop.onDismiss();
        }
    }
    public void loadError(){
        // Relies on the container assigned in the constructor.
        mBannerContainer.removeAllViews();
    }
    private void bindDownloadListener(TTBannerAd ad) {
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Set once when a download first becomes active and never cleared here, so it
                // stays true for the life of this window.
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
}
