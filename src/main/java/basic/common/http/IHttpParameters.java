/*
 * Request parameters, readable as an encoded query string or a map, plus a tag.
 */
package basic.common.http;

import java.util.HashMap;

/**
 * http请求参数接口
 */
public interface IHttpParameters {

    Object getTag();

    IHttpParameters setTag(Object tag);

    /**
     * 参数拼接为 key=value&... 形式(值已编码)
     */
    String fromMap();

    HashMap<String, String> toMap();
}
