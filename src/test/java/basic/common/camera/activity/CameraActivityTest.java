/*
 * Runs the capture-and-crop flow. The Intent that IntentHelper starts for a result is replayed
 * into a real CameraActivity. The photo path it returns is then passed to ClipImageAct with a 1:1
 * aspect, and the size of the cropped file is checked.
 */
package basic.common.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import basic.common.widget.view.clipview.ClipImageAct;

import com.kx.android.farm.R;
import com.lanterel.instantgame.helper.IntentHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * Clicks the given control, requires RESULT_OK, and returns the Intent the activity set as its
     * result.
     */
    private static Intent result(Activity act, int id) {
        act.findViewById(id).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        return shadowOf(act).getResultIntent();
    }

    /** Take a photo (camera stand-in), then crop it square. */
    @Test
    public void takesPhotoThenCropsSquare() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentHelper.gotoCameraAct(host, 0, 5);
        // The host only records the Intent it started, so that Intent is used here to build the
        // CameraActivity.
        Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
        String photo = result(Robolectric.buildActivity(CameraActivity.class, start).setup().get(), R.id.camera_take)
                .getStringExtra(CameraActivity.RETURN_KEY_PIC);
        // The returned path must name a file that has content.
        assertTrue(new File(photo).length() > 0);

        Intent crop = new Intent(host, ClipImageAct.class).putExtra("image-path", "file://" + photo)
                .putExtra("aspectX", 1).putExtra("aspectY", 1);
        String clip = result(Robolectric.buildActivity(ClipImageAct.class, crop).setup().get(), R.id.clip_ok)
                .getStringExtra("image-path");
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the bounds are decoded, which is enough to check the size.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(clip, o);
        // A 1:1 crop of this photo is expected to come out at 480 by 480.
        assertEquals(480, o.outWidth);
        assertEquals(480, o.outHeight);
    }
}
