/*
 * LXUtil.seeImage is expected to start an intent that the package manager resolves to
 * ImageBrowserAct. The same intent then starts the browser, and its pager and index label are
 * checked.
 */
package basic.common.widget.view.previewphoto.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import basic.common.util.LXUtil;

import com.kx.android.farm.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActTest {

    /** seeImage opens the browser (by its action and URI) at the clicked picture, and pages wrap. */
    @Test
    public void browsesFromClickedImage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Two URLs are given, with index 1 as the clicked picture, which is the second one.
        LXUtil.seeImage(host, new ArrayList<>(Arrays.asList("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg")), 1);
        Intent start = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageBrowserAct.class.getName(),
                host.getPackageManager().resolveActivity(start, 0).activityInfo.name);
        assertTrue(host.getPackageManager().resolveActivity(start, 0).activityInfo.exported); // Android 14: implicit intents reach exported screens only

        ImageBrowserAct browser = Robolectric.buildActivity(ImageBrowserAct.class, start).setup().get();
        ViewPager pager = browser.findViewById(R.id.image_browser_pager);
        TextView index = browser.findViewById(R.id.image_browser_index);
        // The current item is compared modulo the picture count of 2. The pager may hold more
        // pages than pictures, as long as the item still maps to the second picture.
        assertEquals(1, pager.getCurrentItem() % 2);
        assertEquals("2/2", index.getText().toString());
        // Moving one page past the last picture is expected to wrap to the first, shown as 1/2;
        // false makes the change immediate.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        assertEquals("1/2", index.getText().toString());
    }
}
