package basic.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import basic.common.config.Constants;
import basic.common.http.HttpParameters;

import com.kx.android.farm.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 解析图片
 * 
 */
public class ImageUrlUtil {

	/**
	 * Size keys for parseLogo and formatLogo; only PIC_SIZE_MIDDLE is tested, and every other
	 * value, including BIG, selects the small width.
	 */
	public final static int PIC_SIZE_SMALL = 0;

	public final static int PIC_SIZE_MIDDLE = 1;

	public final static int PIC_SIZE_BIG = 2;

	public final static int PIC_SIZE_EQUIDIMENSION = 4;

	public final static int PIC_SIZE_ORINAL = 5;

	public final static int SIZE_WIDTH_BIG_PIC = 360;

	public final static int SIZE_WIDTH_MID_PIC = 240;

	public final static int SIZE_WIDTH_SMALL_PIC = 120;

	public final static String DEFAULT_BOY_URL = "default1.png";

	public final static String DEFAULT_GIRL_URL = "default2.png";

	public final static String DEFAULT_NOGENDER_URL = "default.jpg";

	public final static String DEFAULT_NOGENDER_URL_2 = "default3.png";

	public final static String DEFAULT_LOGO_COMMON = "DefaultLogo.png";

	public final static String UPLOAD_FILE = Constants.webDomain + "file/upload";

	/**
	 * 是否使用新尺寸规则
	 */
	public static boolean USER_NEW_IMAGESIZE_REGULATION = true;

	/**
	 * 方法说明 ： 格式化用户头像 传入类型为数据库图片类型，无论参数图片是大图中图小图，调用该方法只能传出小图 建议使用{@link #parseLogo(String, int)}进行解析
	 * 
	 */
	@Deprecated
	public static String formatLogo(String pictureUrl) {
		return formatLogo(pictureUrl, PIC_SIZE_SMALL);
	}

	/**
	 * 方法说明 ： 格式化用户头像 *图片地址根据传来尺寸类型返回对应图 **传入类型为数据库图片类型建议使用{@link #parseLogo(String, int)}进行解析
	 */
	@Deprecated
	public static String formatLogo(String pictureUrl, int size) {
		if (size == PIC_SIZE_MIDDLE) {
			// Despite the name, middle maps to the big width: 360 turns a suffix such as _1. into
			// _4.
			return parsePhotoThumbnailPic(pictureUrl, SIZE_WIDTH_BIG_PIC);
		} else {
			return parsePhotoThumbnailPic(pictureUrl, SIZE_WIDTH_SMALL_PIC);
		}
	}

	/**
	 * 方法说明 ： 格式化用户头像 将图片地址转换成对应规格的地址 传入类型为数据库图片类型，无论参数图片是大图中图小图，调用该方法只能传出中图 建议使用{@link #parseLogo(String, int)}进行解析
	 * 
	 */
	@Deprecated
	public static String formatMiddleLogo(String pictureUrl) {
		return parsePhotoThumbnailPic(pictureUrl, SIZE_WIDTH_MID_PIC);
	}

	/**
	 * 指定为小图模式
	 * 
	 * @param picUrl
	 * @return
	 */
	public static String parseLogo(String picUrl) {
		return parseLogo(picUrl, PIC_SIZE_SMALL, "");
	}

	/**
	 * 通过传入的图片大小来解析图片地址为小图或为中图
	 * 
	 * @param originPicUrl
	 * @param size
	 * @return
	 */
	public static String parseLogo(String originPicUrl, int size) {
		return parseLogo(originPicUrl, size, "");
	}

	/**
	 * 通过传入的图片大小来解析图片地址为小图或为中图
	 * 
	 * @param originPicUrl
	 * @param size
	 * @param defaultPic
	 * @return
	 */
	public static String parseLogo(String originPicUrl, int size, String defaultPic) {
		if (size == PIC_SIZE_MIDDLE) {
			return parsePhotoThumbnailPic(originPicUrl, SIZE_WIDTH_BIG_PIC, defaultPic);
		} else {
			return parsePhotoThumbnailPic(originPicUrl, SIZE_WIDTH_SMALL_PIC, defaultPic);
		}
	}

	/**
	 * 解析图片原地址,获取缩略图地址 逆向：{@link #parsePhotoOriginalPic(String)}
	 * 
	 * @param pictureUrl
	 * @param targetWithSize
	 *            所需大小
	 * @return
	 */
	public static String parsePhotoThumbnailPic(String pictureUrl, int targetWithSize) {
		return parsePhotoThumbnailPic(pictureUrl, targetWithSize, "");
	}

	/**
	 * 解析图片原地址,获取缩略图地址 逆向：{@link #parsePhotoOriginalPic(String)}
	 * 
	 * @param pictureUrl
	 * @param targetWithSize
	 *            所需大小
	 * @param defaultPic
	 * @return
	 */
	public static String parsePhotoThumbnailPic(String pictureUrl, int targetWithSize, String defaultPic) {
		// Any exception leaves whatever tempUrlStr held at that point, so the method returns a
		// string instead of throwing.
		String tempUrlStr = "";
		try {
			if (isDefaultLogo(pictureUrl)) {
				// 要求返回默认图片,已经设置就返回,没有设置就返回原图
				if (StrUtil.isNotEmpty(defaultPic)) {
					// A default avatar is replaced by defaultPic only when one is given; otherwise
					// the avatar URL is kept without domain formatting, though its size digit may
					// still be rewritten below.
					tempUrlStr = defaultPic;
				} else {
					tempUrlStr = pictureUrl;
				}
			} else {
				tempUrlStr = formatPictureUrl(pictureUrl);
			}
			Pattern compile = Pattern.compile("_\\d\\.");
			Matcher matcher = compile.matcher(tempUrlStr); // 匹配的字符串

			// Only the first _digit. is replaced, and URLs without one are returned as formatted.
			// Example: "a_1.jpg" with width 240 becomes "a_3.jpg", with 360 "a_4.jpg", with 500
			// "a_1.jpg", and with 120 or less "a_2.jpg".
			if (USER_NEW_IMAGESIZE_REGULATION && matcher.find()) {
				// 如果图片里有类似的格式， 就进行转换。 否则不要转换
				if (targetWithSize > SIZE_WIDTH_SMALL_PIC && targetWithSize <= SIZE_WIDTH_MID_PIC) {
					// 传入的尺寸大于小图尺寸，不大于中图尺寸，就取中图
					tempUrlStr = tempUrlStr.replaceFirst("_\\d\\.", "_3.");
				} else if (targetWithSize > SIZE_WIDTH_MID_PIC && targetWithSize <= SIZE_WIDTH_BIG_PIC) {
					// 传入的尺寸大于中间图尺寸，小于大图尺寸，就取大图
					tempUrlStr = tempUrlStr.replaceFirst("_\\d\\.", "_4.");
				} else if (targetWithSize > SIZE_WIDTH_BIG_PIC) {
					// 传入的尺寸大于大图尺寸，就取高清图
					tempUrlStr = tempUrlStr.replaceFirst("_\\d\\.", "_1.");
				} else {
					// 其他情况都取小图
					tempUrlStr = tempUrlStr.replaceFirst("_\\d\\.", "_2.");
				}
			}
		} catch (Exception e) {
		}
		return tempUrlStr;
	}

	/**
	 * 解析图片地址,获取原图地址 逆向：{@link #parsePhotoThumbnailPic(String, int, String)}
	 * 
	 * @param picUrl
	 * @return
	 */
	public static String parsePhotoOriginalPic(String picUrl) {
		String tempUrlStr = "";
		try {
			if (isDefaultLogo(picUrl)) {
				tempUrlStr = "";
			} else {
				// Every "/opt" is removed, not just a leading one; a relative result then gets
				// Constants.DOMAIN, and a default avatar or any exception gives "".
				tempUrlStr = picUrl.replace("/opt", "");
				if (needAddUrlPrefix(tempUrlStr)) {
					tempUrlStr = Constants.DOMAIN + tempUrlStr;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			tempUrlStr = "";
		}
		return tempUrlStr;
	}

	/**
	 * 判断是否需要添加域名前缀
	 * 
	 * @param picUrl
	 * @return
	 */
	public static boolean needAddUrlPrefix(String picUrl) {
		if (StrUtil.isEmpty(picUrl)) {
			return false;
		}

		if (!picUrl.startsWith("http://") && !picUrl.startsWith("https://")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 方法说明 ： 格式化图片地址 传入类型为服务器图片路径简化类型 ***是根据已有的图片地址去掉opt *主要应观察是否有http前缀
	 */
	public static String formatPictureUrl(String pictureUrl) {
		if (TextUtils.isEmpty(pictureUrl)) {
			return pictureUrl;
		}

		// A bare "http" prefix is enough here, so https URLs also pass through unchanged.
		if (pictureUrl.startsWith("http")) {
			// 服务器的图片路径
			return pictureUrl;
		} else if (pictureUrl.startsWith("/upload")) {
			// 服务器的图片路径
			return Constants.DOMAIN_PIC + pictureUrl;
		} else if (pictureUrl.startsWith("upload")) {
			// 服务器的图片路径
			return Constants.DOMAIN_PIC + "/" + pictureUrl;
		} else {
			// 可能是本地路径
			boolean bool = isLocalPath(pictureUrl);
			if (bool) {
				// 本地路径
				if (!pictureUrl.startsWith("file://")) {
					return "file://" + pictureUrl;
				} else {
					return pictureUrl;
				}
			} else {
				// 服务器的图片路径
				if (!pictureUrl.startsWith("http")) {
					// Example: "opt/a.jpg" becomes "/a.jpg" and then Constants.DOMAIN_PIC followed
					// by "/a.jpg"; every "opt/" in the string is removed.
					pictureUrl = pictureUrl.replace("opt/", "");
					if (!pictureUrl.startsWith("/")) {
						pictureUrl = "/" + pictureUrl;
					}
					pictureUrl = Constants.DOMAIN_PIC + pictureUrl;
				}
				return pictureUrl;
			}
		}
	}

	/**
	 * 判断图片地址是否是本地路径
	 * 
	 * @param realPicUrl
	 * @return
	 */
	public static boolean isLocalPath(String realPicUrl) {
		if (StrUtil.isEmpty(realPicUrl)) {
			return false;
		}
		boolean bool = new File(realPicUrl).exists();
		if (bool || realPicUrl.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())
				|| realPicUrl.startsWith("file://")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否是默认头像地址
	 * 
	 * @param picUrl
	 * @return
	 */
	public static boolean isDefaultLogo(String picUrl) {
		// Matching uses contains, so any URL embedding one of these file names, and any empty
		// value, counts as a default avatar.
		if (StrUtil.isEmpty(picUrl) || picUrl.contains(DEFAULT_BOY_URL)
				|| picUrl.contains(DEFAULT_GIRL_URL)
				|| picUrl.contains(DEFAULT_NOGENDER_URL)
				|| picUrl.contains(DEFAULT_NOGENDER_URL_2)
				|| picUrl.contains(DEFAULT_LOGO_COMMON))
			return true;
		else
			return false;
	}

	/**
	 * 慎用，如果传入路径是非服务器路径可能会出现异常实现快速强制改图片的后缀<br>
	 * {@link #getSmallLogo(String)}、{@link #getMiddleLogo(String)}如改为强制处理，需要检查地址正确性，不建议
	 * 
	 * @return
	 */
	public static String getSmallLogoFastAndNoCheck(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		// Rewrites the first _1. to _9. to _2. with no domain handling; a _0. suffix, which
		// parsePhotoThumbnailPic would rewrite, is left unchanged here.
		return url.replaceFirst("_[1-9]\\.", "_2.");
	}

	/**
	 * 慎用，如果传入路径是非服务器路径可能会出现异常实现快速强制改图片的后缀<br>
	 * {@link #getSmallLogo(String)}、{@link #getMiddleLogo(String)}如改为强制处理，需要检查地址正确性，不建议
	 * 
	 * @return
	 */
	public static String getMiddleLogoFastAndNoCheck(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		return url.replaceFirst("_[1-9]\\.", "_3.");
	}

	/**
	 * 获取小图
	 * 
	 * @param url
	 * @return
	 */
	public static String getSmallLogo(String url) {
		return parsePhotoThumbnailPic(url, SIZE_WIDTH_SMALL_PIC);
	}

	/**
	 * 获取中图
	 * 
	 * @param url
	 * @return
	 */
	public static String getMiddleLogo(String url) {
		return parsePhotoThumbnailPic(url, SIZE_WIDTH_MID_PIC);
	}

	/**
	 * 获取大图
	 * 
	 * @param url
	 * @return
	 */
	public static String getBigestLogo(String url) {
		return parsePhotoThumbnailPic(url, SIZE_WIDTH_BIG_PIC);
	}

	public static String formatPicSize(Context context, String picUrl, int picWidth) {
		try {
			// When the URL already goes through the resize page, its existing &width key is
			// renamed to &1 so the appended width is the only one. Example: "...&width=100"
			// becomes "...&1=100&width=" followed by the pixel value.
			if (picUrl.contains("showImageBySize.jsp")) {
				picUrl = picUrl.replace("&width", "&1");
				return picUrl + "&width=" + PixelUtil.dp2px(context, picWidth);
			} else {
				// The source URL is GBK-encoded into the url parameter, and the width is converted
				// from dp to pixels.
				return Constants.webDomain + "image/showImageBySize.jsp?url=" + URLEncoder.encode(picUrl, "GBK")
						+ "&width=" + PixelUtil.dp2px(context, picWidth);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return picUrl;
	}

	/**
	 * 格式化原图地址
	 * 
	 * @param mOriginalPic
	 * @param mThumbnailPic
	 * @return
	 */
	public static String formatPic(String mOriginalPic, String mThumbnailPic) {
		return formatPictureUrl(mOriginalPic);
	}

	/**
	 * 拼装上传文件的地址
	 * 
	 * @param uploadModule
	 *            模块
	 * @param uploadType
	 *            类型
	 * @param originalFlag
	 *            是否为原图
	 * @return
	 */
	public static String uploadFile(int uploadModule, int uploadType, int originalFlag) {
		HttpParameters params = new HttpParameters();
		params.append("uploadModule", uploadModule);
		params.append("uploadType", uploadType);
		params.append("originalFlag", originalFlag);
		// The three parameters are rendered by HttpParameters and appended after "?" to the upload
		// endpoint.
		return UPLOAD_FILE + "?" + params.fromMap();
	}

	public static boolean isSameImgUrlWithoutTailScaleFlag(String img1, String img2) {
		// Everything from the first _1. to _9. marker to the end is removed before comparing.
		// Example: "a_2.jpg" and "a_4.jpg?t=1" both reduce to "a" and match; an empty input is
		// never a match.
		return (!TextUtils.isEmpty(img1))
				&& (!TextUtils.isEmpty(img2))
				&& img1.replaceAll("_[1-9]\\..*", "").equals(img2.replaceAll("_[1-9]\\..*", ""));
	}

	/**
	 * The boy and girl getters both return the same default_logo mipmap.
	 */
	public static int getDefaultBoy() {
		return R.mipmap.default_logo;
	}

	public static int getDefaultGirl() {
		return R.mipmap.default_logo;
	}

}
