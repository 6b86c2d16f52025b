// Stand-in for the coreprogress library (not on Maven Central): wraps a RequestBody so its upload reports progress.
package io.github.lizhangqu.coreprogress;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressHelper {

    public static RequestBody withProgress(final RequestBody body, final ProgressUIListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final Handler handler = new Handler(Looper.getMainLooper());
                final long total = contentLength();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUIProgressStart(total);
                    }
                });
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        final long done = written;
                        // Each write posts its own progress callback, with no minimum refresh
                        // interval between callbacks as the coreprogress library keeps.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUIProgressChanged(done, total, total > 0 ? (float) done / total : -1f);
                            }
                        });
                    }
                });
                body.writeTo(counting);
                counting.flush();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUIProgressFinish();
                    }
                });
            }
        };
    }
}
