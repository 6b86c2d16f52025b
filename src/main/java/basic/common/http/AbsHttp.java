/*
 * Base for the HTTP clients: subclasses implement the abstract request, cancel and upload methods,
 * and share a set of static helpers. The helpers turn a response body into a token-timeout
 * broadcast and broadcast an error code. They also build the pipe-separated client description
 * string and its URL-encoded form, and map HTTP status codes to user-facing messages. Both
 * broadcasts go through FSUtil.sendLXBroadCast with the application instance as context.
 */
package basic.common.http;

import android.content.Intent;

import basic.common.config.VersionConfig;
import basic.common.log.LoggerUtil;
import basic.common.util.AndroidSysUtil;
import basic.common.util.FSUtil;
import basic.common.util.StrUtil;
import basic.common.widget.application.LXApplication;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsHttp {
    public static String TAG = "http";
    public static String HEADER_KEY_CLIENT_DATA = "http-client-data";
    /**
     * sendTokenTimeOutBroad compares response codes against this value; only an exact match sends
     * TOKEN_TIMEOUT_INTENT.
     */
    public static long NET_TOKEN_TIMEOUT_ERROR = -2004L;
    public static String TOKEN_TIMEOUT_INTENT = "com.lianxi.action.token.timeout";
    public static String ERROR_CODE_INTENT = "com.lianxi.action.error.code";

    /**
     * Parameter names used by HttpParameters: toMap writes PARAM_VERSIONNAME, PARAM_VERSIONCODE,
     * PARAM_ISRELEASE and PARAM_CLIENTTYPE, and both toMap and fromMap write PARAM_TOKEN.
     */
    public static String PARAM_VERSIONNAME = "vn";
    public static String PARAM_VERSIONCODE = "clientVersion";
    public static String PARAM_ISRELEASE = "isRelease";
    public static String PARAM_ACCOUNTID = "accountId";
    public static String PARAM_APPKEY = "ak";
    public static String PARAM_CLIENTTYPE = "clientType";
    public static String PARAM_TOKEN = "token";

    /**
     * Takes a raw response body: a JSON object is checked through its code field, a JSON array is
     * ignored, and anything else is parsed as a bare number. For example, " -2004 " is trimmed,
     * parsed to the timeout code and broadcast, while "ok" fails to parse and returns quietly.
     */
    public static final void sendTokenTimeOutBroad(String result) {
        try {
            if (StrUtil.isNotEmpty(result)) {
                result = result.trim();
                if (result.startsWith("{")) {
                    // A body that starts with { but does not parse leaves json null and sends
                    // nothing; an object without a code field also sends nothing.
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (json != null && json.has("code")) {
                        // has has already confirmed the key; a non-numeric code makes optLong
                        // return 0, which does not match.
                        sendTokenTimeOutBroad(json.optLong("code"));
                    }
                } else if (result.startsWith("[")) {
                    return;
                } else {
                    try {
                        sendTokenTimeOutBroad(Long.parseLong(result));
                    } catch (NumberFormatException e) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // The outer catch keeps any other failure, such as one from the broadcast, from
            // reaching the caller.
            e.printStackTrace();
        }

    }

    private static final void sendTokenTimeOutBroad(long result) {
        if (result == NET_TOKEN_TIMEOUT_ERROR) {
            FSUtil.sendLXBroadCast(LXApplication.getInstance(), new Intent(TOKEN_TIMEOUT_INTENT));
        }
    }

    public static final void sendIntentErrorCodrBroad(int errorCode) {
        // The code travels as the int extra named code on ERROR_CODE_INTENT.
        Intent intent = new Intent(ERROR_CODE_INTENT);
        intent.putExtra("code", errorCode);
        FSUtil.sendLXBroadCast(LXApplication.getInstance(), intent);
    }

    public static final String ClientDataValue() {
        // Joins thirteen fields with | in this fixed order: version name, the literal android, SDK
        // version, model, brand, two zeros, subscriber id, line-1 number, resolution, the device
        // id twice, and a closing literal. Fields are positional, so inserting or reordering one
        // shifts every later field.
        StringBuffer buf = new StringBuffer();
        buf.append(VersionConfig.getVersionName()).append("|");
        buf.append("android").append("|");
        buf.append(AndroidSysUtil.getSdkVersion(LXApplication.getInstance())).append("|");
        buf.append(AndroidSysUtil.getMobileModel(LXApplication.getInstance())).append("|");
        buf.append(AndroidSysUtil.getMobileBrand(LXApplication.getInstance())).append("|");
        buf.append(0).append("|");
        buf.append(0).append("|");
        buf.append(AndroidSysUtil.getSubscriberId(LXApplication.getInstance())).append("|");
        buf.append(AndroidSysUtil.getLine1Number(LXApplication.getInstance())).append("|");
        buf.append(AndroidSysUtil.getResolution(LXApplication.getInstance())).append("|");
        buf.append(AndroidSysUtil.getDiviceId(LXApplication.getInstance())).append("|");
        buf.append(AndroidSysUtil.getDiviceId(LXApplication.getInstance())).append("|");
        buf.append("luckygamedom2019");
        String dataValue = buf.toString();
        // The whole string, device identifiers included, goes to the debug log.
        LoggerUtil.d(TAG, "dataValue=" + dataValue);
        return dataValue;
    }

    public static final String ClientDataValueToUTF8() {
        // Stays empty if encoding throws, but every Java platform must support UTF-8, so that
        // branch is not expected to run.
        String dataValue = "";
        try {
            // URL-encoded, so a header value stays ASCII whatever the device fields hold.
            dataValue = URLEncoder.encode(ClientDataValue(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return dataValue;
    }

    /**
     * Maps common HTTP error statuses to fixed Chinese messages. 401 and 403 reuse the initial
     * default text, and a code with no branch, such as 200 or 418, returns an empty string because
     * the else overwrites that default.
     */
    public static final String errorCodrToString(int code) {
        String returnResult = "介个~您没权限啊！";
        if (code == 400) {
            returnResult = "擦嘞！出错了！";
        } else if (code == 401) {
            returnResult = "介个~您没权限啊！";
        } else if (code == 402) {
            returnResult = "亲，需要付费哦！";
        } else if (code == 403) {
            returnResult = "介个~您没权限啊！";
        } else if (code == 404) {
            returnResult = "擦嘞！，页面不见了！";
        } else if (code == 407) {
            returnResult = "亲，需要使用代理认证哦！";
        } else if (code == 415) {
            returnResult = "暂不支持的您的文件格式！";
        } else if (code == 500) {
            returnResult = "哎呀~服务器出错了！";
        } else if (code == 501) {
            returnResult = "暂不支持您使用的工具！";
        } else if (code == 502) {
            returnResult = "哎呀，服务器走神了！";
        } else if (code == 503) {
            returnResult = "服务器繁忙，请稍后再试！";
        } else {
            returnResult = "";
        }

        return returnResult;
    }

    /**
     * 发送Get请求
     *
     * @param url      请求地址
     * @param parms    请求参数类
     * @param callback 网络请求回调
     */
    public abstract void doGet(String url, IHttpParameters parms, IHttpResponseListener callback);


    /**
     * 发送Post请求
     *
     * @param url      请求地址
     * @param parms    请求参数类
     * @param callback 网络请求回调
     */
    public abstract void doPost(String url, IHttpParameters parms, IHttpResponseListener callback);


    /**
     * 取消Http请求
     *
     * @param tag 当前请求的tag
     */
    public abstract void cancel(Object tag);


    /**
     * 上传文件-同步
     *
     * @param url       上传地址
     * @param localFile 本地图片地址
     * @param params    参数
     */
    public abstract String uploadSync(String url, File localFile, Object... params) throws IOException;


    /**
     * 上传文件-同步
     *
     * @param url       上传地址
     * @param localFile 本地文件地址
     * @param params    参数
     */
    public abstract String uploadSync(String url, String localFile, Object... params) throws IOException;


    /**
     * 上传文件-异步
     *
     * @param url       上传地址
     * @param localFile 本地图片文件
     * @param params    参数
     * @param back      回调
     */
    public abstract void uploadAsync(String url, File localFile, IHttpResponseListener back, Object... params) throws IOException;

    /**
     * 上传文件-异步
     *
     * @param url       上传地址
     * @param localFile 本地文件路径
     * @param params    参数
     * @param back      回调
     */
    public abstract void uploadAsync(String url, String localFile, IHttpResponseListener back, Object... params) throws IOException;

    /**
     * 上传文件-异步
     *
     * @param url       上传地址
     * @param localFile 本地图片文件
     * @param params    参数
     * @param back      回调
     */
    public abstract void uploadAsyncKey(String url, String imageKey, File localFile, IHttpResponseListener back, Object... params) throws IOException;


    /**
     * 上传文件-异步
     *
     * @param url       上传地址
     * @param localFile 本地文件路径
     * @param params    参数
     * @param back      回调
     */
    public abstract void uploadAsyncKey(String url, String imageKey, String localFile, IHttpResponseListener back, Object... params) throws IOException;

    /**
     * Unlike doGet and doPost, this hands the response back as a return value rather than through
     * a listener.
     */
    public abstract String execute(String url, IHttpParameters param);

}
