/*
 * Drives the pause gate of MyCursorLoaderV4 through a subclass whose onForceLoad only counts
 * calls, so no query ever runs. The test checks that a load requested while paused is held, and
 * that the held load runs exactly once when the loader resumes.
 */
package basic.common.model;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCursorLoaderTest {

    static class CountingLoader extends MyCursorLoaderV4 {
        int loads;

        CountingLoader() {
            super(RuntimeEnvironment.getApplication(), Uri.parse("content://x/y"), null, null, null, null);
        }

        @Override
        protected void onForceLoad() {
            loads++;
        }
    }

    @Test
    public void holdsLoadsWhilePausedAndRunsThemOnceOnResume() {
        CountingLoader loader = new CountingLoader();
        loader.pause();
        loader.startLoading();
        assertEquals(0, loader.loads);
        loader.resume();
        assertEquals(1, loader.loads);
        loader.pause();
        loader.resume();
        assertEquals(1, loader.loads);

        // After this call, the next startLoading runs at once (loads goes from 1 to 2) and the
        // loader then pauses itself, so the request after it is held and loads stays 2.
        loader.setPauseAfterOneReqComing();
        loader.startLoading();
        assertEquals(2, loader.loads);
        loader.startLoading();
        assertEquals(2, loader.loads);
    }
}
