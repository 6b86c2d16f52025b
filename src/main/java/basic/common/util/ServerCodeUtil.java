/*
 * Maps server error codes to user-facing messages through a lazily created singleton; only -2004
 * has its own text.
 */
package basic.common.util;

import java.util.HashMap;

/**
 * 服务器返回码(非200)对应的提示文字
 */
public class ServerCodeUtil {

    private static ServerCodeUtil instance;

    private final HashMap<Integer, String> hints = new HashMap<>();

    private ServerCodeUtil() {
        hints.put(-2004, "登录已过期，请重新登录");
    }

    public static synchronized ServerCodeUtil getInstance() {
        if (instance == null) {
            instance = new ServerCodeUtil();
        }
        return instance;
    }

    public String getErrorHite(int code) {
        String hint = hints.get(code);
        // An unknown code, e.g. 500, gets a generic message with the code appended.
        return hint != null ? hint : "请求失败，错误码:" + code;
    }
}
