/*
 * Adds the client-data header to every outgoing OkHttp request, computing its value anew each
 * time, then passes the new request down the chain.
 */
package basic.common.network.interceptor;

import basic.common.http.AbsHttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为每个请求加上公共请求头(客户端信息)
 */
public class CommonHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // addHeader appends, so a request already carrying this header sends both values.
        Request request = chain.request().newBuilder()
                .addHeader(AbsHttp.HEADER_KEY_CLIENT_DATA, AbsHttp.ClientDataValueToUTF8())
                .build();
        return chain.proceed(request);
    }
}
