/*
 * Loads a native interstitial-style ad, keeps the first result in static state and later binds it
 * into a caller-supplied layout. loadInteractionAd must succeed before showAdImage runs, and the
 * context given to it must be an Activity because the dislike dialog casts it. showAdImage looks
 * up the layout's views into static fields that bindDislikeAction, bindViewInteraction and
 * loadAdImage then read. The ad root becomes visible only when the image request finishes with
 * status 200, and clicks, dislike or the close icon hide it again.
 */
package basic.common.ttad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.config.TTAdManagerHolder;

import com.androidquery.callback.AQuery2;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.kx.android.farm.R;

import java.util.ArrayList;
import java.util.List;

public class TtadInteraction {
    private static TTAdNative mTTAdNative;
    /**
     * Kept from loadInteractionAd and reused by showAdImage for display metrics, the dislike
     * dialog and a second image loader.
     */
    private static Context context;
    private static boolean mIsLoading = false;
    private static AQuery2 mAQuery;
    private static TTNativeAd ttNativeAd;
    private static ImageView native_insert_ad_logo;
    private static ImageView mAdImageView;
    private static FrameLayout native_insert_ad_root;
    private static TextView mDislikeView;
    private static AdInitCallBack initCallBack;

    public static void setInitCallBack(AdInitCallBack initCallBack){
        TtadInteraction.initCallBack = initCallBack;
    }

    public static void loadInteractionAd(Context context,String codeId){
        // Raised at the start of a load and lowered on error or on any load result, including an
        // empty one.
        mIsLoading = true;
        TtadInteraction.context = context;

        mTTAdNative = TTAdManagerHolder.get().createAdNative(context);
        mAQuery = new AQuery2(context);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setNativeAdType(AdSlot.TYPE_INTERACTION_AD)
                .build();
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                mIsLoading = false;
                initCallBack.onError();
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                mIsLoading = false;
                // An empty list or a null first ad gives no callback at all.
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    return;
                }
                ttNativeAd = ads.get(0);
                // Only the first ad of the list is kept; a new load replaces it.
                initCallBack.onSuccess();

            }
        });
    }

    public static void showAdImage(FrameLayout mNativeAdContainer) {
        mAdImageView = (ImageView) mNativeAdContainer.findViewById(R.id.native_insert_ad_img);
        native_insert_ad_logo = (ImageView) mNativeAdContainer.findViewById(R.id.native_insert_ad_logo);
        native_insert_ad_root = (FrameLayout) mNativeAdContainer.findViewById(R.id.native_insert_ad_root);
        mDislikeView = (TextView) mNativeAdContainer.findViewById(R.id.native_insert_dislike_text);

        // maxWidth is the screen width in pixels and the minimum size is a third of it. On a
        // 1080-pixel screen the image may grow to 1080 wide and is at least 360 square. Without
        // metrics both are 0.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int maxWidth = dm == null ? 0 : dm.widthPixels;
        int small_icon_size = maxWidth / 3;
        mAdImageView.setMaxWidth(maxWidth);
        mAdImageView.setMinimumWidth(small_icon_size);
        mAdImageView.setMinimumHeight(small_icon_size);

        ImageView close_icon_img = (ImageView) mNativeAdContainer.findViewById(R.id.native_insert_close_icon_img);
        // The close icon hides the whole ad root and reports onClose, unlike clicks and dislike,
        // which hide it without a callback.
        close_icon_img.setOnClickListener(v -> {
            native_insert_ad_root.setVisibility(View.GONE);
            initCallBack.onClose();
        });

        // Only the first image is used, and only when the SDK marks it valid; otherwise the image
        // view is left unchanged here.
        if (ttNativeAd.getImageList() != null && !ttNativeAd.getImageList().isEmpty()) {
            TTImage image = ttNativeAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                mAQuery.id(mAdImageView).image(image.getImageUrl());
            }
        }
        // 获取原生广告的Logo并展示
        mAQuery.id(native_insert_ad_logo).image(ttNativeAd.getAdLogo());

        // These run after the view lookups above because they read mAdImageView, mDislikeView and
        // native_insert_ad_root from the static fields just set.
        bindDislikeAction(ttNativeAd);
        bindViewInteraction(ttNativeAd);
        loadAdImage(ttNativeAd);
    }
    private static void bindDislikeAction(TTNativeAd ad){
        //使用默认dislike弹出样式
        TTAdDislike ttAdDislike = ad.getDislikeDialog((Activity) context);
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    // Picking any dislike reason hides the ad root; cancelling leaves it shown.
                    native_insert_ad_root.setVisibility(View.GONE);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        mDislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });
    }
    private static void bindViewInteraction(TTNativeAd ad){
        //可以被点击的view
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(mAdImageView);


        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(mAdImageView);

        // The image view is registered as both a normal click target and a creative target, with
        // native_insert_ad_root as the container and mDislikeView as the dislike view; either kind
        // of click hides the root.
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
    private static void loadAdImage(TTNativeAd ad){
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                mAQuery.id(mAdImageView).image(image.getImageUrl());
            }
        }
        // This reads index 0 again, so an empty or null image list, or a null first image, returns
        // before it.
        if (ad.getImageList() == null || ad.getImageList().isEmpty() || ad.getImageList().get(0) == null) {
            return;
        }
        TTImage image = ad.getImageList().get(0);
        // The image's reported width and URL are passed to this second request, whose callback
        // decides visibility.
        int widthBmp = image.getWidth();
        String bmpUrl = image.getImageUrl();
        AQuery2 aq = new AQuery2(context);
        aq.id(mAdImageView).image(bmpUrl,true,true,widthBmp,0, new BitmapAjaxCallback() {
            @Override
            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                super.callback(url, iv, bm, status);
                // The root is made visible only for status 200, so a failed or non-200 load leaves
                // it in whatever state the layout gave it; super.callback keeps the loader's
                // default handling of the bitmap.
                if (status.getCode() == 200) {
                    native_insert_ad_root.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
