/*
 * Static entry points that forward each request to the OkHttpUtil singleton. doPost and
 * uploadFileAsynchronousKey report results later through the listener. The two Synchronized
 * uploads instead return the response text to the caller and signal failure by IOException. The
 * trailing params are passed through unchanged to OkHttpUtil.
 */
package basic.common.http;

import java.io.IOException;

/**
 * 网络请求入口，交给 OkHttpUtil 执行
 */
public class HttpUtil {

    public static void doPost(String url, IHttpParameters params, IHttpResponseListener listener) {
        OkHttpUtil.getInstance().doPost(url, params, listener);
    }

    public static String uploadFileSynchronized(String url, String localFile, Object... params) throws IOException {
        return OkHttpUtil.getInstance().uploadSync(url, localFile, params);
    }

    public static String uploadImageWithCompressSynchronized(String url, String imagePath, Object... params) throws IOException {
        return OkHttpUtil.getInstance().uploadImageWithCompressSync(url, imagePath, params);
    }

    public static void uploadFileAsynchronousKey(String url, String key, String localFile, IHttpResponseListener listener, Object... params) throws IOException {
        OkHttpUtil.getInstance().uploadAsyncKey(url, key, localFile, listener, params);
    }
}
