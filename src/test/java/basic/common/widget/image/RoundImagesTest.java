/*
 * Builds each view in code, with a bare activity as its context. Where drawing needs a size, the
 * view is laid out at 100 by 100 pixels and drawn into an off-screen ARGB bitmap canvas. The tests
 * check the corner radius and border width that CircularImage keeps, that RoundRectImage's upload
 * overlay draws, and the visibility and animation of the loading spinner.
 */
package basic.common.widget.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The round image views and the loading spinner. */
@RunWith(RobolectricTestRunner.class)
public class RoundImagesTest {

    private Activity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Exact measure specs followed by layout give the view a fixed 100 by 100 size; without them
     * it would stay 0 by 0 and have nothing to draw into.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 100, 100);
    }

    @Test
    public void uploadOverlayDrawsOnAnImageMadeInCode() {
        RoundRectImage image = new RoundRectImage(act);
        layout(image);
        // drawUploadPercent must return true for a view built in code, with no attributes coming
        // from XML.
        assertTrue(image.drawUploadPercent(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)), true));
    }

    @Test
    public void avatarIsACircleOrARoundedSquareAndCarriesTheStroke() {
        CircularImage avatar = new CircularImage(act);
        // The default radius of 10000 is far past half of a 100-pixel side, so the corners meet in
        // a full circle. setGoodCircle(false) drops the radius to 10.
        assertEquals(10000f, avatar.cornerRadius, 0f);
        avatar.setGoodCircle(false);
        assertEquals(10f, avatar.cornerRadius, 0f);
        avatar.setArcData(0.5, 0.25);
        // setArcData leaves the border at DEFAULT_STROKE_WIDTH, while disableStroke brings it to
        // 0.
        assertEquals(CircularImage.DEFAULT_STROKE_WIDTH, avatar.getBorderWidth(), 0f);
        avatar.disableStroke();
        assertEquals(0f, avatar.getBorderWidth(), 0f);
        layout(avatar);
        // With cover colour and text set, the draw only has to finish without throwing; no pixels
        // are checked.
        avatar.setCoverColorAndText(0x80000000, "VIP", 0xffffffff);
        avatar.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void loadingSpinnerShowsAndStops() {
        CusLoadingImageView loading = new CusLoadingImageView(act);
        assertEquals(View.GONE, loading.getVisibility());
        loading.showLoading();
        assertEquals(View.VISIBLE, loading.getVisibility());
        // showLoading also starts the frame animation of the drawable, which must be an
        // AnimationDrawable for this cast to hold.
        assertTrue(((android.graphics.drawable.AnimationDrawable) loading.getDrawable()).isRunning());
        loading.stopLoading();
        assertEquals(View.GONE, loading.getVisibility());
    }
}
