/*
 * Adapts Retrofit's callback to Listener.onFinish(code, message, data). 9000 means the server
 * answered with error code "succ", and 999 covers every other outcome. The third argument is
 * always passed as null here. The context is used only to read the error string for an empty body.
 */
package basic.common.network.framwork;

import android.content.Context;
import android.util.Log;

import basic.common.network.model.ServerResult;
import basic.common.network.util.RxExceptionUtil;

import com.google.gson.Gson;
import com.kx.android.farm.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CallbackImpl<T> implements Callback<ServerResult<T>> {

    private Listener<T> listener;
    private Context context;

    /**
     * Package-private, so callbacks are created inside this package, as NetworkService does.
     */
    CallbackImpl(Context context, Listener<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<ServerResult<T>> call, Response<ServerResult<T>> response) {
        try {
            ServerResult<T> serverResult = response.body();
            Log.d("alex= onResponse", "serverResult:" + new Gson().toJson(serverResult));
            if (serverResult == null) {
                if (listener != null) {
                    // An empty or unparsed body is reported as 999 with the service_error string
                    // from resources.
                    listener.onFinish(999, context.getResources().getString(R.string.service_error), null);
                }
                return;
            }
            String errorCode = serverResult.getErrorCode();
            String message = serverResult.getMsg();
            // Throws if errorCode is null; the catch below then reports it as 999. Any code other
            // than "succ" is reported as 999 with the server message.
            if (errorCode.equals("succ")) {
                if (listener != null) {
                    listener.onFinish(9000, message, null);
                }
            } else if (listener != null) {
                listener.onFinish(999, message, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {

                listener.onFinish(999, e.toString(), null);
            }
        }
    }

    @Override
    public void onFailure(Call<ServerResult<T>> call, Throwable t) {
        t.printStackTrace();
        if (listener != null) {
            // Network-level failures are turned into a user-facing message by RxExceptionUtil.
            listener.onFinish(999, RxExceptionUtil.exceptionHandler(t), null);
        }
    }
}
