/*
 * A single callback that returns a request's result code, message and typed data.
 */
package basic.common.network.framwork;

/**
 * 网络请求结果回调: code 9000 成功, 999 失败
 */
public interface Listener<T> {

    void onFinish(int code, String msg, T data);
}
