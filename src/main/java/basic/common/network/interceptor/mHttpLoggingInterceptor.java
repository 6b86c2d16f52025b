/*
 * Logs each request and its response to Logcat at a chosen detail: NONE passes straight through,
 * BASIC writes method, URL, status and elapsed time, HEADERS adds both header sets, and BODY also
 * adds the bodies.
 */
package basic.common.network.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * 按级别打印请求与返回的日志
 */
public class mHttpLoggingInterceptor implements Interceptor {

    private static final String TAG = "OkHttp";
    private static final long MAX_BODY = 1024 * 1024;

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    /**
     * Volatile so a level set on one thread is seen by OkHttp's worker threads.
     */
    private volatile Level level = Level.NONE;

    public mHttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        if (level != Level.BASIC) {
            Log.d(TAG, request.headers().toString());
        }
        if (level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            // The body is copied into a separate buffer for logging; the request itself still goes
            // unchanged to chain.proceed.
            request.body().writeTo(buffer);
            Log.d(TAG, buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Integer division truncates, e.g. 2,700,000 ns logs as 2ms.
        long ms = (System.nanoTime() - start) / 1000000L;
        Log.d(TAG, "<-- " + response.code() + " " + response.request().url() + " (" + ms + "ms)");
        if (level != Level.BASIC) {
            Log.d(TAG, response.headers().toString());
        }
        if (level == Level.BODY) {
            // peekBody copies up to 1 MiB without consuming the body, so the caller can still read
            // it; longer bodies are logged cut at that size.
            Log.d(TAG, response.peekBody(MAX_BODY).string());
        }
        return response;
    }
}
