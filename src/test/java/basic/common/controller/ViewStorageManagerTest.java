/*
 * Checks that ViewStorageManager keeps views under int ids, returns them by id as the matching
 * widget type, and that setViewOnClickListener attaches one listener to the view stored under each
 * id it is given.
 */
package basic.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewStorageManagerTest {

    @Test
    public void storedViewsAreFoundByIdAndGetTheClickListener() {
        Context context = RuntimeEnvironment.getApplication();
        ViewStorageManager storage = new ViewStorageManager();
        TextView title = new TextView(context);
        storage.addView(title, 1);
        storage.addView(new ImageView(context), 2);
        final int[] clicks = {0};
        // Id 3 has no stored view and must be skipped without error; the two stored views give one
        // click each, so the count is 2.
        storage.setViewOnClickListener(v -> clicks[0]++, 1, 2, 3);

        assertSame(title, storage.getTextView(1));
        storage.getTextView(1).performClick();
        storage.getImageView(2).performClick();
        assertEquals(2, clicks[0]);
    }
}
