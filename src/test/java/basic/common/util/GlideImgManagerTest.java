/*
 * Loads images through GlideImgManager into ImageViews under Robolectric, first from a PNG written
 * to the cache directory and then from a URL served by StandInServer. It also checks that Glide's
 * registry offers OkHttpUrlLoader for GlideUrl models. Glide delivers results on the main looper,
 * so waitFor idles that looper between short sleeps until the view has a drawable. When a holder
 * is given, it also waits until the listener has reported.
 */
package basic.common.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import basic.common.util.GlideHttps.OkHttpUrlLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanterel.instantgame.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GlideImgManagerTest {

    /**
     * Polls at most 200 times with 25 ms sleeps, about five seconds. A timeout is not raised here;
     * it shows up as a failed assert on the drawable or result. A null ready means only the
     * drawable is awaited.
     */
    private static void waitFor(ImageView iv, AtomicReference<Object> ready) throws InterruptedException {
        for (int i = 0; i < 200 && (iv.getDrawable() == null || (ready != null && ready.get() == null)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static ImageView view(Context ctx) {
        ImageView iv = new ImageView(ctx);
        iv.setLayoutParams(new ViewGroup.LayoutParams(40, 40)); // Glide sizes by the layout params
        return iv;
    }

    @Test
    public void showsALocalFileAndAServedUrl() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File file = new File(ctx.getCacheDir(), "local.png");
        // An 8 by 8 bitmap compressed to PNG gives a real file for the path overload to decode.
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView local = view(ctx);
        assertNotNull(GlideImgManager.getInstance().showImg(ctx, local, file.getAbsolutePath()));
        waitFor(local, null);
        assertNotNull(local.getDrawable());

        StandInServer.start();
        // loading/error -1: the call keeps its type (bitmap) and listener
        final AtomicReference<Object> ready = new AtomicReference<>();
        ImageView remote = view(ctx);
        GlideImgManager.getInstance().showImg(ctx, remote, StandInServer.baseUrl() + "images/a.png",
                GlideImgManager.TYPE_BITMAP, -1, -1, new RequestListener<Object>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> t, boolean first) {
                        // Either callback stores its outcome so waitFor can stop. Returning false
                        // leaves Glide to apply its usual handling, so the view still gets the
                        // resource.
                        ready.set(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object res, Object model, Target<Object> t, DataSource src, boolean first) {
                        ready.set(res);
                        return false;
                    }
                });
        waitFor(remote, ready);
        // The failure message is the stored value, so a GlideException's text is shown if the load
        // fails instead of yielding a Bitmap.
        assertTrue(String.valueOf(ready.get()), ready.get() instanceof Bitmap);
        assertNotNull(remote.getDrawable());
    }

    @Test
    public void urlsGoThroughOkHttp() {
        Context ctx = RuntimeEnvironment.getApplication();
        boolean ok = false;
        // The URL is never fetched; it only selects the loaders registered for GlideUrl, and any
        // one of them being an OkHttpUrlLoader passes.
        for (Object loader : Glide.get(ctx).getRegistry().getModelLoaders(new GlideUrl("http://127.0.0.1/x.png"))) {
            ok |= loader instanceof OkHttpUrlLoader;
        }
        assertTrue(ok);
    }
}
