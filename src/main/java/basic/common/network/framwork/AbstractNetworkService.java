/*
 * Declares the Retrofit API with a single GET endpoint, which takes query parameter f and returns
 * a ServerResult parsed by Gson. Factory.create() builds a new OkHttp client and Retrofit instance
 * each time it is called. The client uses 25-second timeouts and three application interceptors,
 * and the base URL is HostInterceptor's host.
 */
package basic.common.network.framwork;

import basic.common.network.interceptor.CommonHeaderInterceptor;
import basic.common.network.interceptor.HostInterceptor;
import basic.common.network.interceptor.mHttpLoggingInterceptor;
import basic.common.network.model.ServerResult;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AbstractNetworkService {

    @GET("webview/url")
    Call<ServerResult> queryStarUrl(@Query("f") String f);

    class Factory {
        public static AbstractNetworkService create() {
            // Application interceptors run in the order added, each passing the request on to the
            // next. HostInterceptor's URL rewrite and Language header are therefore added after
            // the first two interceptors have seen the request.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout((long) 25, TimeUnit.SECONDS)
                    .readTimeout((long) 25, TimeUnit.SECONDS)
                    .writeTimeout((long) 25, TimeUnit.SECONDS)
                    .addInterceptor(new CommonHeaderInterceptor())
                    .addInterceptor(new mHttpLoggingInterceptor().setLevel(mHttpLoggingInterceptor.Level.BODY))
                    .addInterceptor(new HostInterceptor())
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HostInterceptor.NORMAL_API_HOST)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
            return retrofit.create(AbstractNetworkService.class);
        }
    }
}
