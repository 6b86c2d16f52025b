/*
 * Builder-style holder of string request parameters backed by a HashMap, with a tag object carried
 * alongside for the caller. Callers chain append or put to add values. They then serialize with
 * fromMap for a URL-encoded query string, or with toMap for a map that also carries the token and
 * version fields.
 */
package basic.common.http;

import android.text.TextUtils;
import android.util.Log;

import basic.common.config.VersionConfig;
import basic.common.widget.application.LXApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

/**
 * http请求参数类
 *
 */
public class HttpParameters implements IHttpParameters {
    protected Object tag;
    protected HashMap<String, String> map = new HashMap<String, String>();

    public static HttpParameters build() {
        return new HttpParameters();
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public HttpParameters setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public String fromMap() {
        // Keys come out in HashMap iteration order, which is unspecified, and only values are
        // URL-encoded as UTF-8. The token is always appended last, unencoded and without checking
        // accountId, so an empty map gives just token=<token>.
        StringBuilder out = new StringBuilder();
        String key;
        for (Iterator<String> iter = map.keySet().iterator(); iter.hasNext(); ) {
            key = iter.next();
            try {
                out.append(key);
                out.append("=");
                //不管服务器端用的什么编码都统一使用UTF-8对参数进行编码传输。
                out.append(URLEncoder.encode(map.get(key), "utf-8"));
                out.append("&");
            } catch (UnsupportedEncodingException e) {
                Log.e("encodeUrl", "encode to GBK is error!!!");
                e.printStackTrace();
                out.append(key);
                out.append("=");
                out.append(map.get(key));
                out.append("&");
            }
        }
        out.append(AbsHttp.PARAM_TOKEN).append("=").append(LXApplication.getInstance().getToken());
        return out.toString();
    }

    public void clear() {
        map.clear();
    }

    @Override
    public HashMap<String, String> toMap() {
        // Writes into and returns the live map rather than a copy, so later put calls change what
        // the caller holds. The token is added only for a positive accountId, and the version and
        // client-type entries overwrite any caller values under the same keys.
        if (LXApplication.getInstance().getAccountId() > 0) {
            map.put(AbsHttp.PARAM_TOKEN, LXApplication.getInstance().getToken());
        }
        if(map.containsKey(AbsHttp.PARAM_ACCOUNTID)){

        }
        map.put(AbsHttp.PARAM_VERSIONNAME, VersionConfig.getVersionName());
        map.put(AbsHttp.PARAM_VERSIONCODE, String.valueOf(VersionConfig.getVersionCode()));
        map.put(AbsHttp.PARAM_ISRELEASE, String.valueOf(VersionConfig.isRelease()));
        map.put(AbsHttp.PARAM_CLIENTTYPE, String.valueOf(1));

        return map;
    }

    /**
     * 将参数追加到HashMap中
     *
     * @param key   参数key
     * @param value 参数值
     * @return HttpParameters   返回当前对象
     */
    public HttpParameters append(String key, String value) {
        put(key, value);
        return this;
    }

    public HttpParameters append(String key, int value) {
        put(key, value);
        return this;
    }

    public HttpParameters append(String key, long value) {
        put(key, value);
        return this;
    }

    public HttpParameters append(String key, double value) {
        put(key, value);
        return this;
    }

    public void put(String key, String value) {
        // Drops an empty or null key and a null value but keeps an empty string value: put("k",
        // "") stores k with an empty value.
        if (!TextUtils.isEmpty(key) && value != null) {
            map.put(key, value);
        }
    }

    public void put(String key, int value) {
        // The numeric overloads skip the key check and store the decimal text; for example,
        // put("price", 2.5) stores "2.5".
        map.put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        map.put(key, String.valueOf(value));
    }

    public void put(String key, double value) {
        map.put(key, String.valueOf(value));
    }

    @Deprecated
    public void add(String key, String value) {
        append(key, value);
    }

    @Deprecated
    public void add(String key, int value) {
        append(key, value);
    }

    @Deprecated
    public void add(String key, long value) {
        append(key, value);
    }

    @Deprecated
    public void add(String key, double value) {
        append(key, value);
    }

    public void remove(String key) {
        map.remove(key);
    }

}
