/*
 * Opens a web address either in the device's default browser or in an in-app screen reached
 * through a custom intent action and a fixed URI. Both paths refuse a null context or an empty URL
 * and log an error. Both also silently drop any exception from startActivity, such as when no
 * activity matches the intent.
 */
package basic.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import basic.common.log.LoggerUtil;

/**
 * 外部帮助的链接
 */
public class UrlUtil {
    private static final String TAG = UrlUtil.class.getSimpleName();

    /**
     * 查看外部网页,是调用手机默认的浏览器打开
     */
    public static void seeOuterUrl(Context context, String url) {
        if (context == null) {
            LoggerUtil.e(TAG, "seeUrl context is null !!!");
            return;
        }
        if (StrUtil.isEmpty(url)) {
            LoggerUtil.e(TAG, "seeUrl url is null !!!");
            return;
        }
        // The URL is logged at error level on every call that passes the checks above.
        LoggerUtil.e(TAG, "seeUrl url is  " + url);
        try {
            //跳转到外部浏览器
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 查看网页
     */
    public static void seeUrl(Context context, String url,boolean isFullScreen) {
        if (context == null) {
            LoggerUtil.e(TAG, "seeUrl context is null !!!");
            return;
        }
        if (StrUtil.isEmpty(url)) {
            LoggerUtil.e(TAG, "seeUrl url is null !!!");
            return;
        }
        LoggerUtil.e(TAG, "seeUrl url is  " + url);
        try {
            Intent intent = new Intent("com.lianxi.action.view");
            Uri uri = Uri.parse("lianxi_ismpbc://common/help_url");
            intent.putExtra("url", url);
            // The isFullScreen argument travels under the showHeader extra; the two-argument
            // overload always sends false.
            intent.putExtra("showHeader", isFullScreen);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
    /**
     * 查看网页
     */
    public static void seeUrl(Context context, String url) {
        seeUrl(context,url,false);
    }
}
