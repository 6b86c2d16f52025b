/*
 * Builds a non-cancelable reward dialog showing the gold just earned, the user's gold total and
 * that total as a yuan amount, with an animation on the light image and a banner ad below. The
 * constructor does all the setup; show() then displays it and raises the UserModel dialog flag,
 * which dismissal or the close icon lowers again. The banner comes from the TtadPreLoadUtil cache
 * when one is ready, otherwise it is requested live through the ad SDK; in both cases a new
 * preload starts for the next dialog. A failed request or a dislike choice empties the banner
 * container.
 */
package basic.common.widget.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import com.lanterel.instantgame.model.manager.UserModel;
import com.kx.android.farm.R;

public class MissionCompleteDialog {

	/**
	 * Inflated without a parent, so the dialog supplies its window; every view lookup in the
	 * constructor goes through it.
	 */
	private final View contentView;
	private Context context;

	private TTAdNative mTTAdNative;
	private TTAdDislike mTTAdDislike;
	private Context mContext;
	private AlertDialog pop;
	/**
	 * Set by the first download-progress callback of the banner's app download and never reset.
	 */
	private boolean mHasShowDownloadActive = false;
	private AQuery2 mAQuery;
	//banner容器
	private FrameLayout mBannerContainer;
	
	/**
	 * Goldnum is only displayed as "+ Goldnum"; the total is read from the cloud contact's gold
	 * info, which must already be loaded when this runs.
	 */
	public MissionCompleteDialog(Context con,int Goldnum) {

		this.context = con;
		contentView = LayoutInflater.from(context).inflate(R.layout.cus_mission_complete_banner, null,false);
		// setCancelable(false) means back presses and outside taps do not close it; only iv_del or
		// a dismiss() from code does.
		pop = new AlertDialog.Builder(context,R.style.dialog).setView(contentView).setCancelable(false).create();
		
		ImageView iv_light = (ImageView)contentView.findViewById(R.id.iv_light);
		//加载动画  
		Animation animation  = AnimationUtils.loadAnimation(context, R.anim.light_rotate);
		//动画匀速  
		animation.setInterpolator(new LinearInterpolator());
		//开始播放动画
		if (animation != null)  
		    iv_light.startAnimation(animation);  
		else {  
		    iv_light.setAnimation(animation);  
		    iv_light.startAnimation(animation);  
		}
		
		int total = LXApplication.getInstance().getCloudContact().getGoldInfo().getTotal();
		
		((TextView)contentView.findViewById(R.id.tv_gold_num)).setText("+ "+Goldnum);
		((TextView)contentView.findViewById(R.id.tv_total_gold)).setText("我的金币 "+total+"   =  ");
		
		TextView tv_total_money = (TextView)contentView.findViewById(R.id.tv_total_money);
		// Totals under 100 gold would be below 0.01 yuan at 10000 gold per yuan, so a fixed zero
		// is shown.
		if (total<100) {
			tv_total_money.setText("¥ 0.00");
		}else {
			// The amount is truncated, not rounded, to two decimals by cutting the decimal string:
			// 12399 gives 1.2399, and "1.2399" plus "0000" cut at the dot's index plus 3 gives
			// "1.23".
			double gold = total/10000.00d;
			String money = "0.00";
			try {
				// Both branches pad with zeros so the cut never runs past the end of the string;
				// if anything throws, money stays "0.00".
				if (Double.toString(gold).length()>3) {
					 money = (Double.toString(gold) + "0000").substring(0, Double.toString(gold).indexOf(".") + 3 );
				}else {
					// Short strings such as "1.0" from a total of 10000 are padded to "1.00000"
					// and cut to "1.00".
					String g = Double.toString(gold)+"0000";
					 money = g.substring(0, g.indexOf(".") + 3);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_total_money.setText("¥ "+money);
		}
		// Clears the shared dialog flag however the dialog closes, so it cannot stay raised after
		// the dialog is gone.
		pop.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				UserModel.setIsShowDialog(false);
			}
		});
		ImageView iv_del = (ImageView)contentView.findViewById(R.id.iv_del);
		// The dismiss listener above clears the same flag as well.
		iv_del.setOnClickListener(v -> {
				pop.dismiss();
				UserModel.setIsShowDialog(false);
		});
		
		mBannerContainer = (FrameLayout)contentView.findViewById(R.id.banner_container);
		// A cached banner is shown at once and the cache is refilled; without one a live request
		// is made and the cache is still refilled.
		TtadPreLoadUtil preLoadUtil = TtadPreLoadUtil.getInstance();
		TTBannerAd ttBannerAd = preLoadUtil.getTTBannerAd();
		if (ttBannerAd != null){
			loadBannerAd(ttBannerAd);
			preLoadUtil.preLoad(con);
		} else {
			ttadInit(con);
			preLoadUtil.preLoad(con);
		}
	}

	/**
	 * Creates the ad loader that loadBannerAd(String) relies on; it runs only on the path without
	 * a cached banner.
	 */
	private void ttadInit(Context con) {
		mTTAdNative = TTAdManagerHolder.get().createAdNative(con);
		mAQuery = new AQuery2(con);
        loadBannerAd(Config.BANNERCODE260);
	}
    /**
     * Requests one banner for the given slot at a 600x400 image size and passes a non-null result
     * to loadBannerAd(TTBannerAd) from the SDK callback; an error clears the container instead.
     */
    private void loadBannerAd(String codeId) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 400)//期望的广告图片size
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
            	loadError();
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ad) {
                if (ad == null) {
                    return;
                }
                loadBannerAd(ad);
            }
        });
    }

    /**
     * Puts the ad's view into the container, replacing whatever was there, then wires the download
     * and dislike callbacks. An ad without a view is ignored. It accepts both preloaded and
     * freshly loaded ads.
     */
    public void loadBannerAd(TTBannerAd ad) {
        //设置轮播的时间间隔
        View bannerView = ad.getBannerView();
        if (bannerView == null) {
            return;
        }
        // Rotation interval in milliseconds: 30 * 1000 = 30000, i.e. 30 seconds.
        ad.setSlideIntervalTime(30 * 1000);
        mBannerContainer.removeAllViews();

        // 先从原父容器中移除
        ViewParent parent  =   bannerView.getParent();
        // A view can have only one parent and addView throws if the cached banner view is still
        // attached elsewhere, so that old parent is emptied first, losing all of its children, not
        // just the banner.
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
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

        //在banner中显示dislike icon

        bindDownloadListener(ad);
        // Choosing a dislike reason removes the banner from the dialog; cancelling keeps it.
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
	
	public void show (){
		// Window features have to be requested before the dialog is shown, so this precedes
		// show().
		pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pop.getWindow().setGravity(Gravity.CENTER);
		pop.show();
		// Raised only after show(); the dismiss listener lowers it again.
		UserModel.setIsShowDialog(true);
	}
	/**
	 * Called from the load-error callback; it only empties the container.
	 */
	public void loadError(){
		mBannerContainer.removeAllViews();
	}
	/**
	 * Only the download-active callback acts, setting mHasShowDownloadActive once.
	 */
	private void bindDownloadListener(TTBannerAd ad) {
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
			public void onInstalled(String fileName, String appName) {
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
			}
		});
	}
}
