/*
 * Feeds a ViewPager with zoomable photo pages built from a list of ImageBean paths, looping
 * endlessly when there is more than one photo. Each page is a PhotoView wrapped in a full-size
 * RelativeLayout; instantiateItem picks which URL to load for the path, starts a Glide load, and
 * records the PhotoView in cachedMap under its pager position so callers can reach it through
 * getPhotoViewByPosition. The Glide callback sizes and scales the view once the image arrives, and
 * destroyItem removes both the page and its cache entry.
 */
package basic.common.widget.view.previewphoto.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import basic.common.log.LoggerUtil;
import basic.common.util.AndroidSysUtil;
import basic.common.util.GlideImgManager;
import basic.common.util.ImageUrlUtil;
import basic.common.util.ImageUtil;
import basic.common.util.OriginalPictureManager;
import basic.common.widget.view.previewphoto.tools.PhotoViewAttacher;
import basic.common.widget.view.previewphoto.view.PhotoView;
import basic.common.widget.view.selectphoto.entity.ImageBean;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageBrowserAdapter extends PagerAdapter {

    /**
     * Starts as an empty list so a null argument leaves the adapter with zero pages instead of
     * failing on size().
     */
    private List<ImageBean> mPhotos = new ArrayList<ImageBean>();
    private PhotoViewAttacher.OnViewTapListener onViewTapListener;
    private boolean zoom = false;
    /**
     * 所有缓存的列表，key为position
     */
    private HashMap<Integer, PhotoView> cachedMap = new HashMap<Integer, PhotoView>();

    public ImageBrowserAdapter(Context context, List<ImageBean> photos) {
        this.context = context;
        if (photos != null) {
            this.mPhotos = photos;
        }
    }

    @Override
    public int getCount() {
        // With two or more photos the pager gets a practically endless count and instantiateItem
        // wraps positions with modulo; with one photo or none, the real size is used, so nothing
        // loops and an empty list never reaches the modulo.
        if(mPhotos.size()>1)
            return Integer.MAX_VALUE;
        return mPhotos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the RelativeLayout that instantiateItem returns, so identity
        // comparison is enough.
        return view == object;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener onViewTapListener) {
        this.onViewTapListener = onViewTapListener;
    }

    public PhotoView getPhotoViewByPosition(int position) {
        return cachedMap.get(position);
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        final PhotoView photoView = new PhotoView(container.getContext());
        AndroidSysUtil.openHardWareAccelerate(photoView, true);
        photoView.setScaleType(ScaleType.CENTER_INSIDE);
        photoView.setOnViewTapListener(onViewTapListener);


        // Must match the removal in destroyItem, which uses the same position key.
        cachedMap.put(position, photoView);
        // For example, with 3 photos, position 7 shows photo 7 % 3 = 1.
        final String path = mPhotos.get(position % mPhotos.size()).getPath();
        String realPath = "";
        //如果有原图且原图已下载，则用原图
        if(!TextUtils.isEmpty(OriginalPictureManager.getInstance().getOriginalPicturePath(path))
                && OriginalPictureManager.getInstance().isOriginalPictureDownloaded(path)) {
            realPath = OriginalPictureManager.getInstance().getOriginalPicturePath(path);
            LoggerUtil.d("test", "使用原图 " + realPath);
        } else if(!TextUtils.isEmpty(OriginalPictureManager.getInstance().getOriginalPicturePath(path))) {
            realPath = ImageUrlUtil.getBigestLogo(path);
            LoggerUtil.d("test", "有原图，用_4 " + realPath);
        } else {
            realPath = ImageUrlUtil.formatPictureUrl(path);
            LoggerUtil.d("test", "没原图，用_1 " + realPath);
        }
        //记录当前显示的图片地址
        photoView.setTargetImgUrl(realPath);

        GlideImgManager.getInstance().showImgWithThumbnail(context, photoView,
                realPath, ScaleType.FIT_CENTER, new RequestListener() {

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                            boolean isFirstResource) {
                        try {
                            // GIFs keep CENTER_INSIDE and only report their intrinsic size,
                            // skipping the automatic scale-type fix below.
                            if (resource instanceof GifDrawable) {
                                GifDrawable gifDrawable = (GifDrawable) resource;
                                photoView.setScaleType(ScaleType.CENTER_INSIDE);
                                photoView.setRealWidth(gifDrawable.getIntrinsicWidth());
                                photoView.setRealHeight(gifDrawable.getIntrinsicHeight());
                                photoView.setGif(true);
                                photoView.requestLayout();

                                return false;
                            }

                            Bitmap bitmap = null;
                            int width = 0;
                            int height = 0;

                            // Resources that are neither BitmapDrawable nor Bitmap leave width and
                            // height at 0 when passed to the fix.
                            if (resource instanceof BitmapDrawable) {
                                width = ((BitmapDrawable) resource).getIntrinsicWidth();
                                height = ((BitmapDrawable) resource).getIntrinsicHeight();
                            } else if (resource instanceof Bitmap) {
                                bitmap = (Bitmap) resource;
                                width = bitmap.getWidth();
                                height = bitmap.getHeight();
                            }
                            ScaleType scaleType = ImageUtil.imageHwaAndScaleTypeAutoFix(context, photoView,
                                    width, height);
                            if (scaleType == ScaleType.CENTER_CROP) {
                                // Only a CENTER_CROP result from the fix sets this flag.
                                photoView.setGotoTopFlag(true);
                            }
                        } catch (Exception e) {
                            // Any failure while measuring or scaling turns hardware acceleration
                            // back off for this view.
                            AndroidSysUtil.openHardWareAccelerate(photoView, false);
                        }

                        // Returning false lets Glide still deliver the resource to its target as
                        // usual.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        // Returning false keeps Glide's normal failure handling.
                        return false;
                    }

                });


        // -1 is MATCH_PARENT for both dimensions.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(params);
        relativeLayout.addView(photoView, params);

        container.addView(relativeLayout, -1, -1);

        return relativeLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the RelativeLayout returned by instantiateItem.
        container.removeView((View) object);
        cachedMap.remove(position);
    }

    /**
     * Set in the constructor and used for the Glide load and the wrapper layout, while the
     * PhotoView itself uses the container's context.
     */
    Context context;
}
