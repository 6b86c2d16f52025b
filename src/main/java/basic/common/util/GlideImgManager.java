/*
 * Displays images through Glide from a single eagerly created instance. The many showImg,
 * showImgAsBitmap, showImgAsGif and showImgWithThumbnail overloads fill in defaults and all reach
 * one thirteen-argument showImgInternal. That method picks the decoder, adds an optional thumbnail
 * request, applies placeholder and error drawables from a Config, chooses a caching policy and
 * loads into the ImageView, returning the Target or null. The shared default Config set by
 * initDefaultConfig must be in place before any load that passes no Config of its own. Other
 * helpers fetch files or bitmaps through the cache, clear the caches and cancel a pending Target.
 */
package basic.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import basic.common.log.LoggerUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.kx.android.farm.R;

import java.io.File;

/**
 * 图片管理,基于glide框架
 * 
 */
public class GlideImgManager {
	/**
	 * Sentinels for the resource-id overloads: passing -1 turns off that drawable for the call
	 * instead of overriding it.
	 */
	public static final int ERROR_RES_NO_CHANGE = -1;
	public static final int LOADING_RES_NO_CHANGE = -1;

	/**
	 * Decoder choice: TYPE_AUTO lets Glide detect the format, TYPE_BITMAP forces a still bitmap
	 * even for .gif URLs, and TYPE_GIF forces GIF decoding.
	 */
	public static final int TYPE_AUTO = 0;
	public static final int TYPE_BITMAP = 1;
	public static final int TYPE_GIF = 2;

	public static final boolean AUTO_FORMAT = true;

	/**
	 * 配置信息
	 * 
	 */
	public static class Config {
		/** 出错时显示默认的图片 **/
		private int onErrorImgRes;
		/** 加载时显示默认的图片 **/
		private int onLoadingImgRes;

		/**
		 * 设置加载出错
		 * 
		 * @param onErrorImgRes
		 * @return
		 */
		public Config setErrorImgRes(int onErrorImgRes) {
			this.onErrorImgRes = onErrorImgRes;
			return this;
		}

		/**
		 * 设置加载时
		 * 
		 * @param onLoadingImgRes
		 * @return
		 */
		public Config setLoadingImgRes(int onLoadingImgRes) {
			this.onLoadingImgRes = onLoadingImgRes;
			return this;
		}

		/**
		 * Per-call overrides are written to this copy, so they never change the shared default
		 * Config.
		 */
		public Config cloneOne() {
			Config clone = new Config();
			clone.onErrorImgRes = onErrorImgRes;
			clone.onLoadingImgRes = onLoadingImgRes;
			return clone;
		}
	}

	/**
	 * Created when the class loads, so getInstance never returns null; the default config still
	 * starts as null.
	 */
	private static GlideImgManager instance = new GlideImgManager();
	/** 默认config **/
	private Config config;

	private GlideImgManager() {
	}

	public static GlideImgManager getInstance() {
		return instance;
	}

	public void initDefaultConfig(Config globalConfig) {
		this.config = globalConfig;
	}

	/**
	 * autoHasThumbnail true means non-GIF images are cached with DiskCacheStrategy.ALL, not with
	 * memory and disk caching both skipped.
	 */
	public Target showImg(Context context, ImageView imageView, String imgUrl) {
		return showImg(context, imageView, imgUrl, true);
	}

	public Target showImg(Context context, ImageView imageView, String imgUrl, boolean autoHasThumbnail) {
		return showImg(context, imageView, imgUrl, TYPE_AUTO, autoHasThumbnail);
	}

	/**
	 * 展示缩略图，没有原图的显示，使用该方法有缓存可能会取到更大的图，这样不适合滑动中的大列表
	 * 
	 * @param context
	 * @param imageView
	 * @param imgUrl
	 * @return
	 */
	public Target showImgWithThumbnail(Context context, ImageView imageView,
			String imgUrl) {
		return showImgWithThumbnail(context, imageView, imgUrl, null, null);
	}

	/**
	 * 展示缩略图，没有原图的显示，使用该方法有缓存可能会取到更大的图，这样不适合滑动中的大列表
	 * 
	 * @param context
	 * @param imageView
	 * @param imgUrl
	 * @return
	 */
	public Target showImgWithThumbnail(Context context, ImageView imageView, String imgUrl, ScaleType scaleType,
									   RequestListener listener) {
		// A null Config falls back to the default config, and width and height of 0 mean no size
		// override. withThumbnail adds a second request for the same URL, fit-centred unless
		// scaleType is CENTER_CROP.
		return showImgInternal(context, imageView, imgUrl, TYPE_AUTO, null, true, true, true, scaleType, 0, 0, true, listener);
	}

	/**
	 * 展示缩略图，没有原图的显示，使用该方法有缓存可能会取到更大的图，这样不适合滑动中的大列表,指定最终要显示的尺寸，对应override函数
	 * 
	 * @param context
	 * @param imageView
	 * @param imgUrl
	 * @return
	 */
	public Target showImgWithThumbnail(Context context, ImageView imageView, String imgUrl, ScaleType scaleType,
									   int width, int height, RequestListener listener) {
		return showImgInternal(context, imageView, imgUrl, TYPE_AUTO, null, true, true, true, scaleType, width, height, true, listener);
	}

	/** 显示资源图片 **/
	public void showImg(Context context, ImageView imageView, int resId) {
		// Both branches set the resource directly. Only the else branch falls back to Glide when
		// setImageResource throws, and a failure there is swallowed.
		if (resId == R.color.transparent) {
			imageView.setImageResource(resId);
		} else {
			try {
				imageView.setImageResource(resId);
			} catch (Exception e) {
				// 异常(需要支持旋转切换)
				try {
					Glide.with(context).load(resId).into(imageView);
				} catch (Exception e2) {}
			}
		}
	}

	/** 显示bitmap **/
	public Target showImgAsBitmap(Context context, ImageView imageView, String imgUrl) {
		return showImg(context, imageView, imgUrl, TYPE_BITMAP);
	}

	/** 显示bitmap **/
	public Target showImgAsBitmapWithOverrideSize(Context context, ImageView imageView, String imgUrl, int width, int height) {
		// Loads as a bitmap with no thumbnail and resizes to width by height; the override applies
		// only when both are positive.
		return showImgInternal(context, imageView, imgUrl, TYPE_BITMAP, null, true, true, false, null, width, height, true, null);
	}

	/** 显示gif **/
	public Target showImgAsGif(Context context, ImageView imageView, String imgUrl) {
		return showImg(context, imageView, imgUrl, TYPE_GIF);
	}

	/** 显示gif **/
	public Target showImgAsGif(Context context, ImageView imageView, String imgUrl, RequestListener requestListener) {
		return showImg(context, imageView, imgUrl, TYPE_GIF, requestListener);
	}

	public Target showImg(Context context, ImageView imageView, String imgUrl, int type) {
		return showImg(context, imageView, imgUrl, type, (RequestListener) null);
	}

	public Target showImg(Context context, ImageView imageView, String imgUrl, int type, boolean autoHasThumbnail) {
		return showImg(context, imageView, imgUrl, type, autoHasThumbnail, (RequestListener) null);
	}

	public Target showImg(Context context, ImageView imageView, String imgUrl, RequestListener requestListener) {
		return showImg(context, imageView, imgUrl, TYPE_AUTO, requestListener);
	}

	public Target showImgAsBitmap(Context context, ImageView imageView, String imgUrl, RequestListener requestListener) {
		return showImg(context, imageView, imgUrl, TYPE_BITMAP, requestListener);
	}

	public Target showImgAsBitmap(Context context, ImageView imageView, String imgUrl, int loadingResId, int errorResId) {
		return showImg(context, imageView, imgUrl, TYPE_BITMAP, loadingResId, errorResId);
	}

	public Target showImg(Context context, ImageView imageView, String imgUrl, int type,
						  RequestListener requestListener) {
		return showImg(context, imageView, imgUrl, type, config, requestListener);
	}

	public Target showImg(Context context, ImageView imageView, String imgUrl, int type, boolean autoHasThumbnail,
						  RequestListener requestListener) {
		return showImg(context, imageView, imgUrl, type, config, autoHasThumbnail, requestListener);
	}

	/**
	 * @param context
	 * @param imageView
	 * @param imgUrl
	 * @param loadingResId
	 *            ，-1表示不改变
	 * @param errorResId
	 *            ，-1表示不改变
	 */
	public Target showImg(Context context, ImageView imageView, String imgUrl, int loadingResId, int errorResId) {
		return showImg(context, imageView, imgUrl, TYPE_AUTO, loadingResId, errorResId);
	}

	/**
	 * @param context
	 * @param imageView
	 * @param imgUrl
	 * @param loadingResId
	 *            ，-1表示不改变
	 * @param errorResId
	 *            ，-1表示不改变
	 */
	public Target showImg(Context context, ImageView imageView, String imgUrl, int type, int loadingResId, int errorResId) {
		return showImg(context, imageView, imgUrl, type, loadingResId, errorResId, null);
	}

	/**
	 * @param context
	 * @param imageView
	 * @param imgUrl
	 * @param loadingResId
	 *            ，-1表示不改变
	 * @param errorResId
	 *            ，-1表示不改变
	 */
	public Target showImg(Context context, ImageView imageView, String imgUrl, int type, int loadingResId, int errorResId,
						  RequestListener requestListener) {
		// Passing -1 for both ids means neither placeholder changes, so this falls back to the
		// overload that uses the default config, keeping the type and the listener.
		if (loadingResId == GlideImgManager.LOADING_RES_NO_CHANGE && errorResId == GlideImgManager.ERROR_RES_NO_CHANGE) {
			// 都没有改变
			return this.showImg(context, imageView, imgUrl, type, requestListener);
		}
		// From here on, the default config must already be set, because cloneOne is called on it
		// without a null check.
		Target WJRTarget;
		Config initialConfig = config.cloneOne();
		// Only ids of 0 or more replace the copied defaults. A loading id of -1 also sets
		// needLoadingImg to false, so no placeholder is applied at all. Example: loadingResId -1
		// and errorResId 5 give no placeholder and error drawable 5.
		if (loadingResId >= 0) {
			initialConfig.setLoadingImgRes(loadingResId);
		}
		if (errorResId >= 0) {
			initialConfig.setErrorImgRes(errorResId);
		}
		WJRTarget = showImgInternal(context, imageView, imgUrl, type, initialConfig, loadingResId != GlideImgManager.LOADING_RES_NO_CHANGE,
				errorResId != GlideImgManager.ERROR_RES_NO_CHANGE, requestListener);

		return WJRTarget;
	}

	public Target showImg(Context context, ImageView imageView, String imgUrl, Config initialConfig) {
		return showImg(context, imageView, imgUrl, TYPE_AUTO, initialConfig);
	}

	public Target showImg(Context context, ImageView imageView, String imgUrl, int type, Config initialConfig) {
		return showImg(context, imageView, imgUrl, type, initialConfig, null);
	}

	public Target showImg(Context context, ImageView imageView, String imgUrl, Config initialConfig,
						  RequestListener requestListener) {
		return showImg(context, imageView, imgUrl, TYPE_AUTO, initialConfig, requestListener);
	}

	/**
	 * 显示图片
	 * 
	 * @param context
	 * @param imageView
	 * @param imgUrl
	 * @param type
	 * @param initialConfig
	 * @param requestListener
	 * @return
	 */
	public Target showImg(Context context, ImageView imageView, String imgUrl, int type, Config initialConfig,
						  RequestListener requestListener) {
		// Both drawables are enabled, so a null initialConfig means the default config's
		// placeholder and error image are used.
		return showImgInternal(context, imageView, imgUrl, type, initialConfig, true, true, requestListener);
	}

	/**
	 * 显示图片
	 * 
	 * @param context
	 * @param imageView
	 * @param imgUrl
	 * @param type
	 * @param initialConfig
	 * @param requestListener
	 * @return
	 */
	public Target showImg(Context context, ImageView imageView, String imgUrl, int type, Config initialConfig,
						  boolean autoHasThumbnail, RequestListener requestListener) {
		return showImgInternal(context, imageView, imgUrl, type, initialConfig, true, true, autoHasThumbnail, requestListener);
	}

	private Target showImgInternal(Context context, ImageView imageView, String imgUrl, int type, Config initialConfig,
								   boolean needLoadingImg, boolean needErrorImg, RequestListener requestListener) {
		// Fills in autoHasThumbnail as true, giving full disk caching for non-GIF loads.
		return showImgInternal(context, imageView, imgUrl, type, initialConfig, needLoadingImg, needErrorImg, true, requestListener);
	}

	/**
	 * 展示图片
	 * 
	 * @param context
	 * @param imageView
	 * @param imgUrl
	 * @param type
	 * @param initialConfig
	 * @param needLoadingImg
	 * @param needErrorImg
	 * @param requestListener
	 * @return
	 */
	private Target showImgInternal(Context context, ImageView imageView, String imgUrl, int type, Config initialConfig,
								   boolean needLoadingImg, boolean needErrorImg, boolean autoHasThumbnail,
								   RequestListener requestListener) {
		// No thumbnail, no scale type and 0 by 0, so no size override.
		return showImgInternal(context, imageView, imgUrl, type, initialConfig, needLoadingImg, needErrorImg, false, null,
			0, 0, autoHasThumbnail, requestListener);
	}

	private Target showImgInternal(Context context, ImageView imageView, String imgUrl, int type, Config initialConfig,
								   boolean needLoadingImg, boolean needErrorImg, boolean withThumbnail, ScaleType scaleType,
								   int width, int height, boolean autoHasThumbnail, RequestListener requestListener) {
		// Returns null when neither a per-call nor a default Config exists, so callers must handle
		// a null Target.
		if (null == initialConfig && null == this.config) {
			LoggerUtil.e("Glide", "config不能为空,检查是否调用过initDefaultConfig");
			return null;
		}
		Config targetConfig = (initialConfig == null) ? this.config : initialConfig;
		Target retCode = null;
		try {
			RequestOptions options = new RequestOptions();
			// GIF is inferred only from a .gif or .GIF suffix; URLs without one follow the path
			// chosen by type.
			boolean isGif = false;
			// 如果不声明gif类型url走普通流程即可，可能会出现无法判定资源类型，走默认流程，false
			if (imgUrl.endsWith(".gif") || imgUrl.endsWith(".GIF")) {
				isGif = true;
			}
			// gif暂不支持bitmap形式显示
			if (type == TYPE_BITMAP) {
				// TYPE_BITMAP wins over the suffix, so a .gif URL is decoded as a still bitmap.
				isGif = false;
			}
			RequestBuilder builder;
            // The GIF branch uses AUTOMATIC disk caching, and the block further down skips GIFs,
            // so this strategy stays in force.
            if (isGif) {
                // 是gif
                options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                builder = Glide.with(context).asGif().load(imgUrl);
            } else if (type == TYPE_AUTO) {
                // 不是gif自动判断是bitmap还是gif
                builder = Glide.with(context).load(imgUrl);
            } else {
                // 只是bitmap形式，加载gif
                builder = (type == TYPE_BITMAP ? Glide.with(context).asBitmap()
                        : Glide.with(context).asGif()).load(imgUrl);
            }
            // Only a lowercase .gif suffix stops the thumbnail; local paths get none either,
            // because the inner check excludes them.
            if (withThumbnail && !imgUrl.endsWith(".gif")) {
                // 加载缩略图
				RequestOptions options1 = new RequestOptions();
            	if (!ImageUrlUtil.isLocalPath(imgUrl)) {
					RequestBuilder thumbnailRequest;
					if (type == TYPE_AUTO) {
						// 不是gif自动判断是bitmap还是gif
						thumbnailRequest = Glide.with(context).load(imgUrl);
					} else {
						// 只是bitmap形式，加载gif
						thumbnailRequest = (type == TYPE_BITMAP ? Glide.with(context).asBitmap()
								: Glide.with(context).asGif()).load(imgUrl);
					}
					// The thumbnail carries only its own crop option, not the placeholder, error,
					// size or cache options set on the main request.
					if (scaleType != null && scaleType == ScaleType.CENTER_CROP) {
						options1.centerCrop();
					} else {
						options1.fitCenter();
					}
					thumbnailRequest.apply(options1);
					builder.thumbnail(thumbnailRequest);
				}
            }
            // Negative ids are skipped. A fresh Config holds 0 in both fields, so 0 passes this
            // check and is handed to Glide.
            if (needLoadingImg && targetConfig.onLoadingImgRes >= 0) {
                options.placeholder(targetConfig.onLoadingImgRes);
            }
            if (needErrorImg) {
                // 出错的时候才需要显示出错图片
                if (targetConfig.onErrorImgRes >= 0) {
                    options.error(targetConfig.onErrorImgRes);
                }
            }
            if (requestListener != null) {
                builder.listener(requestListener);
            }
            // Both sides must be positive; a single non-positive side leaves Glide to size the
            // image from the view.
            if (width > 0 && height > 0) {
                options.override(width, height);
            }
            // Non-GIF loads either cache everything or, when autoHasThumbnail is false, bypass
            // memory and disk caching entirely so every load refetches.
            if (!isGif) {
                // 展示bitmap而且不是缩略图，需要跳过缓存
                if (autoHasThumbnail) {
                    options.diskCacheStrategy(DiskCacheStrategy.ALL);
                } else {
                    options.skipMemoryCache(true);
                    options.diskCacheStrategy(DiskCacheStrategy.NONE);
                }
            }
            // Any exception above, such as a null imgUrl at the suffix check, leaves retCode null.
            retCode = builder.apply(options).into(imageView);
        } catch (Exception ex) {
			// 异常默认返回null
		}
		return retCode;
	}

	/**
	 * 在磁盘缓存中查找或者下载对应图片并获取文件
	 * 
	 * @param context
	 * @param url
	 *            图片的地址
	 * @param callback
	 *            回调
	 */
	public void findInCacheOrDownload(Context context, String url, SimpleTarget<File> callback) {
		try {
			// The callback receives the cached or newly downloaded File; setup exceptions are
			// printed and the callback is not called.
			Glide.with(context).load(url).downloadOnly(callback);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void findInCacheOrDownloadAsBitmap(Context context, String url, int width, int height,
			RequestListener<Bitmap> requestListener) {
		try {
			// The result reaches the caller only through requestListener, since the target
			// returned by into(width, height) is dropped.
			Glide.with(context).asBitmap().load(url).listener(requestListener).into(width, height);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 清理内存缓存
	 */
	public void clearMemoryCache(Context context) {
		// Glide requires clearMemory to be called on the main thread.
		Glide.get(context).clearMemory();
	}

	/**
	 * 清理磁盘缓存
	 */
	public void clearDiskCache(final Context context) {
		// OriginalPictureManager's saved data is cleared synchronously before Glide's disk cache
		// is cleared in the background.
		OriginalPictureManager.getInstance().clearSavedData();
		// Glide's clearDiskCache must not run on the main thread, so it runs on a new thread and
		// this method returns before it finishes.
		new Thread() {
			@Override
			public void run() {
				Glide.get(context).clearDiskCache();
			}
		}.start();
	}

	/**
	 * 取消下载中的下载数据
	 * 
	 */
	public void cancelDownloading(Context context, Target target) {
		// Null is what a failed showImg returns, so null is accepted and ignored.
		if (null == target) {
			return;
		}
		Glide.with(context).clear(target);
	}

	/** 开始转入到展示图片界面 */
	public void transformInToShowPic(Context context, ImageView imageView, String imgUrl, ImageView.ScaleType scaleType, boolean reSizeCheck,
									 RequestListener requestListener) {
		// Uses the same settings as showImgWithThumbnail: default config, both drawables, a
		// thumbnail, no size override and full disk caching.
		transformInToShowPic(context, imageView, imgUrl, TYPE_AUTO, null, true, true, true, scaleType, 0, 0, true, reSizeCheck, requestListener);
	}

	/**
	 * 开始转入到展示图片界面
	 * 
	 * @param context
	 * @param imageView
	 * @param imgUrl
	 * @param type
	 * @param initialConfig
	 * @param needLoadingImg
	 * @param needErrorImg
	 * @param requestListener
	 * @deprecated 不在使用的函数
	 */
	@Deprecated
	private void transformInToShowPic(Context context, ImageView imageView, String imgUrl, int type, Config initialConfig,
									  boolean needLoadingImg, boolean needErrorImg, boolean withThumbnail, ScaleType scaleType,
									  int width, int height, boolean autoHasThumbnail, boolean reSizeCheck, RequestListener requestListener) {
		// The Target from showImgInternal is dropped, so this load cannot be cancelled through
		// cancelDownloading.
		showImgInternal(context, imageView, imgUrl, type, initialConfig, needLoadingImg, needErrorImg, withThumbnail, scaleType, width, height, autoHasThumbnail,
				requestListener);
	}
}
