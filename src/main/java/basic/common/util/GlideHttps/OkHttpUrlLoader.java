/*
 * Supplies Glide with image streams fetched through a caller-provided OkHttpClient, so Glide's
 * network loads share that client's configuration. Factory hands the same client to every loader
 * it builds, and each loader creates one OkHttpStreamFetcher per request. Glide drives that
 * fetcher: loadData on its loading thread, cleanup once the stream has been consumed or the load
 * has failed, and cancel from any thread. The fetcher holds the live Call and the response body
 * between those calls.
 */
package basic.common.util.GlideHttps;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads Glide's URLs over an OkHttpClient.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height, @NonNull Options options) {
        // The GlideUrl doubles as the cache key. Width, height and options are not used, because
        // the stream is the full server response.
        return new LoadData<>(url, new OkHttpStreamFetcher(client, url));
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        // This loader never declines a URL.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final OkHttpClient client;

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        /**
         * The factory did not create the client, so it does not shut it down.
         */
        @Override
        public void teardown() {
        }
    }

    /**
     * Fetches one URL (with its headers) on Glide's loading thread.
     */
    static class OkHttpStreamFetcher implements DataFetcher<InputStream> {
        private final OkHttpClient client;
        private final GlideUrl url;
        /**
         * Volatile because cancel may run on a different thread than loadData and must see the
         * Call once it exists.
         */
        private volatile Call call;
        /**
         * Kept for cleanup, which closes it whether the load succeeded or failed.
         */
        private ResponseBody body;

        OkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            Request.Builder builder = new Request.Builder().url(url.toStringUrl());
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            // Assigned before the blocking execute so that a cancel arriving meanwhile can abort
            // it. A cancelled call makes execute throw an IOException, which is reported through
            // onLoadFailed.
            call = client.newCall(builder.build());
            try {
                Response response = call.execute();
                body = response.body();
                // A non-2xx status, e.g. 404, becomes an HttpException carrying that code. The
                // body still stays open until cleanup.
                if (!response.isSuccessful() || body == null) {
                    callback.onLoadFailed(new HttpException(response.message(), response.code()));
                    return;
                }
                // Glide reads the stream after this returns, which is why closing the body waits
                // for cleanup.
                callback.onDataReady(body.byteStream());
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            if (body != null) {
                body.close();
            }
        }

        @Override
        public void cancel() {
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
