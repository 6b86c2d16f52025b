package basic.common.http;

/**
 * 网络请求回调，子类实现 onComplete/onError
 */
public abstract class HttpResponseListener implements IHttpResponseListener {
}
