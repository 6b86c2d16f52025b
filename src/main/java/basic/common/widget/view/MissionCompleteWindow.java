/*
 * Shows the same reward layout as a popup window instead of a dialog: earned gold, the gold total,
 * that total as a yuan amount, and a banner ad. The constructor fills the texts and obtains the
 * banner, taking a preloaded one from TtadPreLoadUtil when available or requesting one through the
 * ad SDK, and starts a new preload either way. show() centers the popup; unlike the dialog
 * variant, nothing here animates the light image or touches the UserModel dialog flag. Load errors
 * and dislike choices empty the banner container.
 */
package basic.common.widget.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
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
import com.kx.android.farm.R;

public class MissionCompleteWindow {

	private final View contentView;
	private Context context;

	private TTAdNative mTTAdNative;
	private TTAdDislike mTTAdDislike;
	private Context mContext;
	private CustomPopWindow pop;
	private boolean mHasShowDownloadActive = false;
	private AQuery2 mAQuery;
	//banner容器
	private FrameLayout mBannerContainer;
	
    public MissionCompleteWindow(Context con,int Goldnum) {

		this.context = con;
		contentView = LayoutInflater.from(context).inflate(R.layout.cus_mission_complete_banner, null,false);
		// Dims the background and ignores outside touches, so closing relies on the close icon.
		pop = new CustomPopWindow.PopupWindowBuilder(context)//
                .setView(contentView)//
                .enableBackgroundDark(true)//
                .enableOutsideTouchableDissmiss(false)
                .create();
		
		// Needs the gold info already loaded; this total feeds both the gold text and the money
		// text.
		int total = LXApplication.getInstance().getCloudContact().getGoldInfo().getTotal();
		
		((TextView)contentView.findViewById(R.id.tv_gold_num)).setText("+ "+Goldnum);
		((TextView)contentView.findViewById(R.id.tv_total_gold)).setText("我的金币 "+total+"   =  ");
		
		TextView tv_total_money = (TextView)contentView.findViewById(R.id.tv_total_money);
		// Under 100 gold the amount would be below 0.01, so zero is shown directly.
		if (total<100) {
			tv_total_money.setText("¥ 0.00");
		}else {
			// Same truncating conversion as the dialog: 250000 gold gives 25.0, padded to
			// "25.00000" and cut two places after the dot to "25.00".
			double gold = total/10000.00d;
			String money = "0.00";
			try {
				if (Double.toString(gold).length()>3) {
					 money = (Double.toString(gold) + "0000").substring(0, Double.toString(gold).indexOf(".") + 3 );
				}else {
					String g = Double.toString(gold)+"0000";
					 money = g.substring(0, g.indexOf(".") + 3);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_total_money.setText("¥ "+money);
		}
		ImageView iv_del = (ImageView)contentView.findViewById(R.id.iv_del);
		iv_del.setOnClickListener(v -> pop.onDismiss());
		mBannerContainer = (FrameLayout)contentView.findViewById(R.id.banner_container);
		TtadPreLoadUtil preLoadUtil = TtadPreLoadUtil.getInstance();
		TTBannerAd ttBannerAd = preLoadUtil.getTTBannerAd();
		// A cached banner is displayed immediately; otherwise a live request is made, and the
		// cache is refilled in both cases.
		if (ttBannerAd != null){
			loadBannerAd(ttBannerAd);
			preLoadUtil.preLoad(con);
		} else {
			ttadInit(con);
			preLoadUtil.preLoad(con);
		}
	}

	/**
	 * Creates the loader only on the uncached path; loadBannerAd(String) uses it right away.
	 */
	private void ttadInit(Context con) {
		mTTAdNative = TTAdManagerHolder.get().createAdNative(con);
		mAQuery = new AQuery2(con);
        loadBannerAd(Config.BANNERCODE260);
	}
    /**
     * Asks the SDK for one banner at 600x400 and passes a non-null result on to
     * loadBannerAd(TTBannerAd); failure clears the container.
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
     * Shows the ad's view in the container, replacing any previous banner; ads without a view are
     * skipped.
     */
    public void loadBannerAd(TTBannerAd ad) {
        //设置轮播的时间间隔
        View bannerView = ad.getBannerView();
        if (bannerView == null) {
            return;
        }
        ad.setSlideIntervalTime(30 * 1000);
        mBannerContainer.removeAllViews();

        // 先从原父容器中移除
        ViewParent parent  =   bannerView.getParent();
        // A preloaded view may still sit in another container, and a view with a parent cannot be
        // added again, so that parent is emptied first.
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
        // A dislike choice removes the banner; cancel leaves it in place.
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
		// Anchored on contentView's root view and centered with no offset.
		pop.showAtLocation(contentView.getRootView(), Gravity.CENTER, 0, 0);
	}
	public void loadError(){
		mBannerContainer.removeAllViews();
	}
	/**
	 * Records the first download-active event in mHasShowDownloadActive; other download states are
	 * ignored.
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
