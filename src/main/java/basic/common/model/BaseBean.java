/*
 * Generic holder for one server reply, typed by what msg carries, so one class serves both data
 * payloads and text prompts.
 */
package basic.common.model;

import java.io.Serializable;

/**
 * 服务器返回的统一结构 {code, msg}：code 为状态码（200 成功），msg 为数据或提示。
 */
public class BaseBean<T> implements Serializable {
	private static final long serialVersionUID = 0l;
	private int code;
	private T msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public T getMsg() {
		return msg;
	}

	public void setMsg(T msg) {
		this.msg = msg;
	}
}
