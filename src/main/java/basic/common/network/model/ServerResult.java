/*
 * One server reply: an error code string, a message and a payload of type T, exposed through
 * getters only.
 */
package basic.common.network.model;

/**
 * 服务器返回: {"errorCode":"succ","msg":..,"data":..}
 */
public class ServerResult<T> {

    private String errorCode;
    private String msg;
    private T data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
