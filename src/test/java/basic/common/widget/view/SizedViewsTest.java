/*
 * Measures the custom image views with an AT_MOST width and an unbounded height. It also drives
 * the long-press root layout with a synthetic touch and checks the coordinates it reports to its
 * OnClickEventCallback.
 */
package basic.common.widget.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import basic.common.util.ScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Views sized from a known picture size, and the long-press reporter that places the popup menu. */
@RunWith(RobolectricTestRunner.class)
public class SizedViewsTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own Activity.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    private static void measure(View v, int maxWidth) {
        // AT_MOST lets the view choose its own width up to maxWidth, and UNSPECIFIED leaves the
        // height entirely to the view.
        v.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @Test
    public void imagesTakeTheRealSizeCappedToTheRoomGiven() {
        CusSizeImageView sized = new CusSizeImageView(act);
        // With the width set to MAX and the height to 90, the width is expected to be capped at
        // the 320 offered while the height stays 90.
        sized.setRealMovieWidth(CusSizeImageView.MAX);
        sized.setRealMovieHeight(90);
        measure(sized, 320);
        assertEquals(320, sized.getMeasuredWidth());
        assertEquals(90, sized.getMeasuredHeight());

        MyGifMovieView gif = new MyGifMovieView(act);
        // 200 by 100 fits inside 320, so both sizes are expected back unchanged.
        gif.setRealMovieWidth(200);
        gif.setRealMovieHeight(100);
        measure(gif, 320);
        assertEquals(200, gif.getMeasuredWidth());
        assertEquals(100, gif.getMeasuredHeight());
    }

    @Test
    public void longPressReportsWhereTheFingerIsBelowTheStatusBar() {
        CusPopupWindowRootRelativeLayout root = new CusPopupWindowRootRelativeLayout(act);
        List<String> calls = new ArrayList<>();
        root.setCallback(new OnClickEventCallback() {
            @Override
            public void onClick() {
                calls.add("click");
            }

            @Override
            public void onLongClick(int x, int y) {
                calls.add(x + "," + y);
            }
        });
        // The down event at (120, 400) records where the finger is. The long click after it is
        // expected to report x unchanged and y minus the status bar height.
        root.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 400, 0));
        root.performLongClick();
        root.performClick();
        // Calls are recorded in order: the long-press coordinates first, then the plain click.
        assertEquals("[120," + (400 - ScreenUtil.getStatusBarHeight(act)) + ", click]", calls.toString());
    }
}
