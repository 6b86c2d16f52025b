/*
 * Lays out a PhotoView at 200 by 200, gives it a 100 by 50 bitmap and reads the X scale from its
 * image matrix after timed taps. Two taps 120 ms apart count as a double tap. A lone tap followed
 * by 400 ms of looper time is passed to the view-tap listener.
 */
package basic.common.widget.view.previewphoto.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The browser's picture fits the view, zooms on a double tap and reports a single tap. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    private static float scaleOf(ImageView v) {
        float[] values = new float[9];
        v.getImageMatrix().getValues(values);
        // MSCALE_X is the horizontal scale factor of the 3x3 matrix; it is the only value the test
        // reads.
        return values[Matrix.MSCALE_X];
    }

    private static void tap(View v, long at, float x, float y) {
        MotionEvent down = MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up comes 50 ms after the down at the same point, a short press.
        MotionEvent up = MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
    }

    @Test
    public void doubleTapZoomsAndBackAndSingleTapIsReported() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoView photo = new PhotoView(act);
        final List<String> taps = new ArrayList<>();
        photo.setOnViewTapListener((view, x, y) -> taps.add((int) x + "," + (int) y));
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photo.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // The view is laid out before the drawable is set, so the fit is computed against a 200 by
        // 200 frame.
        photo.layout(0, 0, 200, 200);
        photo.setImageDrawable(new BitmapDrawable(act.getResources(), Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));
        assertEquals(ImageView.ScaleType.FIT_CENTER, photo.getScaleType());
        // FIT_CENTER scales the 100 by 50 bitmap to fill the 200 width: 200 / 100 = 2, and the
        // resulting height of 100 fits inside 200.
        assertEquals(2f, scaleOf(photo), 0.01f);

        tap(photo, 0, 100, 100);
        // The second tap comes 120 ms after the first, inside the double-tap window, so the scale
        // is expected to double to 4.
        tap(photo, 120, 100, 100);
        assertEquals(4f, scaleOf(photo), 0.01f);
        // Starting at 1000 ms, well after the last pair, this is a new double tap and is expected
        // to return to the fitted 2.
        tap(photo, 1000, 100, 100);
        tap(photo, 1120, 100, 100);
        assertEquals(2f, scaleOf(photo), 0.01f);

        tap(photo, 3000, 30, 40);
        // A single tap is reported only after the double-tap timeout, so the looper clock must
        // move on; the coordinates are cut to int.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("[30,40]", taps.toString());
    }
}
