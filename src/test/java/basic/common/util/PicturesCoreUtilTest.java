/*
 * Drives the picture helpers from a CameraActivity host and inspects what they launch. Picker,
 * crop and camera intents are taken from the activity's started-for-result queue, and the implicit
 * ones are resolved through the package manager to the exported screen they reach. The last two
 * tests check the drawable fallbacks for group logos and where saveImageToGallery writes its file.
 */
package basic.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import basic.common.camera.activity.CameraActivity;
import basic.common.widget.view.clipview.ClipImageAct;
import basic.common.widget.view.selectphoto.widget.PicSelectAct;

import com.kx.android.farm.R;
import com.lanterel.instantgame.config.Config;

import java.io.File;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class PicturesCoreUtilTest {

    /** The screen an implicit intent reaches; exported, as Android 14 delivers these only to exported screens. */
    private static String target(CameraActivity act, Intent intent) {
        // A null resolveInfo, when nothing handles the intent, would throw on the field access and
        // fail the test.
        ActivityInfo info = act.getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertTrue(info.exported);
        return info.name;
    }

    /** The picker and crop launches reach their screens, with the caller's count and bottom-bar choice. */
    @Test
    public void launchesPickerAndCrop() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraActivity act = Robolectric.buildActivity(CameraActivity.class).setup().get();
        PicturesCoreUtil.getInstance().getPhotoFromLocalData(act, false, false, 4);
        // Idling the main looper lets any work the helper posted run before the started-intent
        // queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(PicSelectAct.class.getName(), target(act, pick));
        // With these arguments showBtmRl arrives false, and the count 4 is stored as the global
        // Config limit.
        assertFalse(pick.getBooleanExtra("showBtmRl", true));
        assertEquals(4, Config.getLimit());

        // A null second argument is accepted here. Only the path is checked, travelling as
        // "image-path".
        PicturesCoreUtil.getInstance().startToCrop(act, null, "/a.jpg", 9);
        Intent crop = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(ClipImageAct.class.getName(), target(act, crop));
        assertEquals("/a.jpg", crop.getStringExtra("image-path"));
    }

    /** Both camera launches hand the camera a FileProvider uri for the shot, with the write grant. */
    @Test
    public void cameraWritesThroughTheFileProvider() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileUtil.ROOT_FOLDER is fixed by the first test of the JVM: this test's storage holds it
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileUtil.ROOT_FOLDER));
        // Storage is reported mounted with StatFs figures of 50000 available blocks, so space
        // checks on the external directory see room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        CameraActivity act = Robolectric.buildActivity(CameraActivity.class).setup().get();
        PicturesCoreUtil.getInstance().getPhotoFromCamra(act);
        SelectMediaUtil.getInstance().getPhotoFromCamra(act);
        shadowOf(Looper.getMainLooper()).idle();
        // Each helper started one capture intent, taken here in launch order. Both must use the
        // FileProvider authority and carry the write-uri grant flag.
        for (int i = 0; i < 2; i++) {
            Intent capture = shadowOf(act).getNextStartedActivityForResult().intent;
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("content://com.kx.android.farm.fileProvider", output.getScheme() + "://" + output.getAuthority());
            assertTrue((capture.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        }
    }

    /** Group logos without a server image fall back to the type icon, or the default icon. */
    @Test
    public void groupLogoFallsBackToIcons() {
        ImageView logo = new ImageView(RuntimeEnvironment.getApplication());
        // An empty logo with type 1 shows the type 1 icon. A null logo with type 2 gets the
        // default icon instead.
        PicturesPluginUtil.setGroupLogo(logo.getContext(), "", 1, 99, logo);
        assertEquals(R.drawable.icon_group_type_1, shadowOf(logo.getDrawable()).getCreatedFromResId());
        PicturesPluginUtil.setGroupLogo(logo.getContext(), null, 2, 1, logo);
        assertEquals(R.drawable.icon_group_default, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    /** A bitmap is saved as a JPEG in the account's folder and its path returned (the gallery copy is the device's). */
    @Test
    public void savesImageToGallery() {
        String path = ImgUtils.saveImageToGallery(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), false);
        // The 20 by 10 bitmap must land in ROOT_FOLDER/0/kaixin/tempImg, the folder for account 0,
        // as a non-empty file.
        assertEquals(new File(FileUtil.ROOT_FOLDER + "/0/kaixin/tempImg").getPath(), new File(path).getParent());
        assertTrue(new File(path).length() > 0);
    }
}
