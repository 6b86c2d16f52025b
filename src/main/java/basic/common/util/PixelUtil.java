/*
 * Converts between dp, sp and pixels, and reads the screen height in pixels.
 */
package basic.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp/sp to pixel conversions under the name the widgets call; dp and sp go through UiUtil.dpToPx/spToPx.
 */
public class PixelUtil {

    public static int dp2px(Context context, float dp) {
        return UiUtil.dpToPx(dp);
    }

    public static int px2dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest dp: 50 px at density
        // 3 is 16.67 + 0.5, giving 17.
        return (int) (px / density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return UiUtil.spToPx(sp);
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Measures the Activity's default display, filled into a fresh DisplayMetrics.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
