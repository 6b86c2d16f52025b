/*
 * Drives the photo picker end to end. Images are inserted into the MediaStore, a helper starts
 * PicSelectAct for a result, and the test builds that activity from the captured intent. It then
 * clicks grid items and the done button and reads the result back. The first test feeds the
 * picker's result into SelectMediaUtil.onActivityResult; the second passes an existing selection
 * in through PicturesCoreUtil and checks the returned list directly.
 */
package basic.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;

import basic.common.widget.view.selectphoto.widget.PicSelectAct;

import com.kx.android.farm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectMediaUtilTest {

    /** Pick two of three album images (the count reaches the picker), then hand the paths back. */
    @Test
    public void picksUpToCountFromAlbum() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // One GIF among four inserted images lets the grid count of 3 show that GIFs are left out.
        for (String name : new String[]{"a.jpg", "b.gif", "c.png", "d.jpg"}) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            v.put(MediaStore.Images.Media.MIME_TYPE, name.endsWith("gif") ? "image/gif" : "image/jpeg");
            host.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }

        SelectMediaUtil.getInstance().selectPic(host, 2);
        Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
        PicSelectAct picker = Robolectric.buildActivity(PicSelectAct.class, start).setup().get();
        GridView grid = picker.findViewById(R.id.pic_select_grid);
        assertEquals(3, grid.getAdapter().getCount()); // no GIF unless isShowGif
        for (int i = 0; i < 3; i++) {
            // With a limit of 2, the first two clicks select and the third is refused with the
            // limit toast.
            grid.performItemClick(null, i, i);
        }
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.pic_select_done).performClick();

        final List<String> got = new ArrayList<>();
        SelectMediaUtil.getInstance().onActivityResult(host, SelectMediaUtil.PHOTO_WITH_DATA,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent(),
                new SelectMediaUtil.OnActivityResultListener() {
                    @Override public void onGetImage(ArrayList<String> paths) { got.addAll(paths); }
                });
        assertEquals(Arrays.asList("file://" + grid.getAdapter().getItem(0), "file://" + grid.getAdapter().getItem(1)), got);
    }

    /** The pictures already chosen come in marked, count against the limit, and go back with the new picks. */
    @Test
    public void givenSelectionIsMarkedCountedAndReturned() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            host.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }

        // The DATA column gives b.jpg's stored path, the same string the grid items hold, so it
        // can be matched both in the picker and in the result.
        Cursor b = host.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{"b.jpg"}, null);
        b.moveToFirst();
        String chosen = b.getString(0);
        b.close();

        PicturesCoreUtil.getInstance().getPhotoFromLocalData(host, 2, new ArrayList<>(Arrays.asList("file://" + chosen)), true, 2);
        PicSelectAct picker = Robolectric.buildActivity(PicSelectAct.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        Button done = picker.findViewById(R.id.pic_select_done);
        assertEquals("完成(1/2)", done.getText().toString());
        GridView grid = picker.findViewById(R.id.pic_select_grid);
        // Skipping the marked item, the first other click reaches the limit and the second is
        // refused with the toast.
        for (int i = 0; i < 3; i++) {
            if (!grid.getAdapter().getItem(i).equals(chosen)) {
                grid.performItemClick(null, i, i);
            }
        }
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        done.performClick();
        assertEquals(Arrays.asList(chosen, grid.getAdapter().getItem(0)),
                shadowOf(picker).getResultIntent().getStringArrayListExtra(PicSelectAct.KEY_IMAGES));
    }
}
