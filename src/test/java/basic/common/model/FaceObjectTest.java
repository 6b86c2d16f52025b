/*
 * Checks FaceObject's lookups and MediaResource's paths. A face name resolves to its big drawable,
 * an unknown name to 0, a code point to its emoji string, and JSON to a custom face. MediaResource
 * is given a device path and then an upload path, and keeps the two apart.
 */
package basic.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.kx.android.farm.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceObjectTest {

    @Test
    public void resolvesFaceDrawablesAndEmoji() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The resource is the name with _big appended: emoji_1 gives emoji_1_big, and emoji_119
        // gives emoji_119_big.
        assertEquals(R.drawable.emoji_1_big, new FaceObject(ctx, "emoji_1", "[微笑]").getResourceId());
        assertEquals(R.drawable.emoji_119_big, new FaceObject(ctx, "emoji_119", "[x]").getResourceId());
        // An unknown name gives 0 rather than an error.
        assertEquals(0, new FaceObject(ctx, "no_such_face", "[?]").getResourceId());
        // 0x1F600 lies above the Basic Multilingual Plane and becomes a two-char surrogate pair,
        // while 0x263A fits in a single char.
        assertEquals("\uD83D\uDE00", FaceObject.fromCodePoint(0x1F600).getEmoji());
        assertEquals("\u263A", FaceObject.fromCodePoint(0x263A).getEmoji());

        FaceObject custom = FaceObject.newInstanceWithStr(new JSONObject("{\"filePath\":\"/upload/f.gif\",\"fileType\":2}"));
        assertEquals("/upload/f.gif", custom.getFilePath());
        assertEquals(2, custom.getFileType());
    }

    @Test
    public void mediaKeepsLocalPathApartFromServerPath() throws Exception {
        MediaResource media = MediaResource.newInstanceWithStr(new JSONObject("{\"fileType\":1,\"fileSize\":300}"));
        assertEquals(300, media.getFileSize());
        media.setFilePath("/sdcard/a.jpg");
        // After the device path and then the upload path are set, getFilePath returns the upload
        // path and getFileLocalPath still returns the device path.
        media.setFilePath("/upload/a.jpg");
        assertEquals("/upload/a.jpg", media.getFilePath());
        assertEquals("/sdcard/a.jpg", media.getFileLocalPath());
        // A new MediaResource has no local path.
        assertNull(new MediaResource().getFileLocalPath());
    }
}
