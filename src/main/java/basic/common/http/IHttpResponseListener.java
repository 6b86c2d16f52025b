package basic.common.http;

/**
 * 网络请求回调
 */
public interface IHttpResponseListener {

    /**
     * 请求成功(2xx且有返回内容)
     *
     * @param tag  请求的tag
     * @param body 返回内容
     */
    void onComplete(Object tag, String body);

    /**
     * 请求失败
     */
    void onError(Object tag, HTTPException e);
}
