/*
 * Reports a failed request with either a message or the underlying cause.
 */
package basic.common.http;

/**
 * 网络请求异常
 */
public class HTTPException extends Exception {

    public HTTPException(String message) {
        super(message);
    }

    public HTTPException(Throwable cause) {
        super(cause);
    }
}
