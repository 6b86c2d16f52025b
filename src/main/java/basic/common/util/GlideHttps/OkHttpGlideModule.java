/*
 * Makes Glide fetch GlideUrl images through OkHttp: registerComponents builds one OkHttpClient
 * with 20-second connect and read timeouts and registers it, via OkHttpUrlLoader.Factory, for
 * GlideUrl to InputStream loads; applyOptions changes nothing.
 */
package basic.common.util.GlideHttps;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        //定义OkHttpClient，使用系统默认的证书与主机名校验
        OkHttpClient.Builder ClientBuilder = new OkHttpClient.Builder();
        ClientBuilder.connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS);

        // replace removes the loaders already registered for this model and data pair, so these
        // loads all use this client.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(ClientBuilder.build()));
    }

}
