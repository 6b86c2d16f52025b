/*
 * OkHttp interceptor that rewrites each outgoing URL to NORMAL_API_HOST and adds a fixed Language
 * header.
 */
package basic.common.network.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Redirects every request to the API host and adds the language header.
 */

public class HostInterceptor implements Interceptor {

    /**
     * Read once, when the class is initialised, from the system property app.api_host, with a
     * built-in default used if the property is absent.
     */
    public static final String NORMAL_API_HOST = System.getProperty("app.api_host", "http://api-server.example/");

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Only the scheme, host and port are replaced; the request's path and query are kept. The
        // header value is always "0".
        Request newRequest = request.newBuilder()
                .addHeader("Language", String.valueOf(0))
                .url(request.url()
                        .newBuilder()
                        .scheme(HttpUrl.parse(NORMAL_API_HOST).scheme())
                        .host(HttpUrl.parse(NORMAL_API_HOST).host())
                        .port(HttpUrl.parse(NORMAL_API_HOST).port())
                        .build())
                .build();
        return chain.proceed(newRequest);
    }

}
