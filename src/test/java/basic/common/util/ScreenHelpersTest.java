/*
 * Checks ScreenUtil, UiUtil and StatusBarUtil against a FragmentActivity under Robolectric's
 * default display. Sizes are compared with the activity's DisplayMetrics rather than fixed
 * numbers. Soft input is observed through the shadow InputMethodManager after the EditText is made
 * the current focus.
 */
package basic.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenHelpersTest {

    @Test
    public void screenSizesAndScrollDurations() {
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertEquals(act.getResources().getDisplayMetrics().widthPixels, ScreenUtil.getDeviceWidth(act));
        assertEquals(act.getResources().getDisplayMetrics().heightPixels, ScreenUtil.getDeviceHeight(act));
        // Scroll durations at sample counts: 30 items give 800 ms, 150 give 2000 ms, and even a
        // negative count yields 500 ms.
        assertEquals(800, ScreenUtil.getDurationByScrollOverItemCount(30));
        assertEquals(2000, ScreenUtil.getDurationByScrollOverItemCount(150));
        assertEquals(500, ScreenUtil.getDurationByScrollOverItemCount(-3));
        float density = act.getResources().getDisplayMetrics().density;
        // dpToPx(10) must equal an int cast of 10 times the display density.
        assertEquals((int) (10 * density), UiUtil.dpToPx(10));

        StatusBarUtil.setStatusBar(act);
        // The status bar must be white, and its visibility must be exactly the light-status-bar
        // flag, so any extra flag fails the equality.
        assertEquals(Color.WHITE, act.getWindow().getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, act.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void softInputAndToasts() {
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditText edit = new EditText(act);
        act.setContentView(edit);
        // Setting the shadow's current focus gives optionSoftInput a focused EditText to show and
        // hide the keyboard for.
        shadowOf(act).setCurrentFocus(edit);
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        UiUtil.optionSoftInput(act, true);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        UiUtil.optionSoftInput(act, false);
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // toast takes no context, and its text must be the latest toast shown.
        UiUtil.toast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
    }
}
