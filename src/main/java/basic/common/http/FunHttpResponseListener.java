package basic.common.http;

import basic.common.util.ServerCodeUtil;

import org.json.JSONObject;

/**
 * 解析服务器返回 {"code":..,"msg":..}: code为200时回调onSucceed(整个json)，否则回调onError(服务器的提示或错误码对应的提示)
 */
public abstract class FunHttpResponseListener implements IHttpResponseListener {

    public static final int CODE_SUCCESS = 200;

    public abstract void onSucceed(Object tag, JSONObject result);

    public abstract void onError(Object tag, String message);

    @Override
    public void onComplete(Object tag, String body) {
        JSONObject json;
        try {
            // Any body that fails to parse, such as a non-JSON body, ends in onError with a fixed
            // parse-error text.
            json = new JSONObject(body);
        } catch (Exception e) {
            onError(tag, "数据解析错误");
            return;
        }
        // optInt returns 0 when code is missing or not a number, so such replies take the error
        // branch with the hint for code 0.
        int code = json.optInt("code");
        if (code == CODE_SUCCESS) {
            onSucceed(tag, json);
        } else {
            // the server's own text when it sends one, else the app's text for the code
            Object msg = json.opt("msg");
            // A msg that is empty or not a string, such as an object, falls back to the app's hint
            // for the code.
            onError(tag, msg instanceof String && !((String) msg).isEmpty() ? (String) msg
                    : ServerCodeUtil.getInstance().getErrorHite(code));
        }
    }

    @Override
    public void onError(Object tag, HTTPException e) {
        // Every transport failure ends in the same fixed network-error text; the exception's
        // details are not passed on.
        onError(tag, "网络错误，请稍候重试");
    }
}
