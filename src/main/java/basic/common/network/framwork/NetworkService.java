/*
 * Package-level singleton that owns the single Retrofit service, built once in its constructor.
 * queryStarUrl() rejects a null listener with a RuntimeException, then enqueues the call
 * asynchronously. The reply comes back through a CallbackImpl that wraps the listener, so the
 * result is delivered only through the listener.
 */
package basic.common.network.framwork;

import android.content.Context;
import android.util.Log;

import basic.common.network.model.ServerResult;

import okhttp3.MediaType;

import retrofit2.Call;

public class NetworkService {

    private static NetworkService INSTANCE;
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private Context myContext;
    private AbstractNetworkService service;

    private NetworkService(Context context) {
        myContext = context;
        service = AbstractNetworkService.Factory.create();
    }

    /**
     * Synchronized so that only one instance and one Retrofit service are created. The first
     * caller's context is kept.
     */
    protected synchronized static NetworkService getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new NetworkService(context);
        }
        return INSTANCE;
    }

    protected void queryStarUrl(final Listener listener) {
        checkListener(listener);
        String f = getF();
        Log.d("queryStarUrl", "f:" + f);
        Call<ServerResult> call = service.queryStarUrl(f);
        // The raw Call is passed to a CallbackImpl typed for String. Results come back only
        // through listener.onFinish().
        CallbackImpl callback = new CallbackImpl<String>(myContext, listener);
        call.enqueue(callback);
    }

    protected void checkListener(final Listener listener) {
        if (listener == null) {
            throw new RuntimeException("\u76d1\u542c\u4e0d\u5e94\u8bbe\u4e3anull");
        }
    }

    private String getF() {
        return "";
    }

}
