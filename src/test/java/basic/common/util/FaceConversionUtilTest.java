/*
 * Checks the emoji helpers of FaceConversionUtil through its shared instance: token parsing into
 * images, the paged panels, and the recently used list. Both tests use the same singleton, so
 * recents built by one test stay in place for any later test in the run.
 */
package basic.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import basic.common.model.FaceObject;

import com.kx.android.farm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FaceConversionUtilTest {

    @Test
    public void faceTokensBecomeImages() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Only tokens with a known face become spans. "[无此]" gets none, so two spans remain. The
        // first starts at index 1, right after "a", and its drawable is scaled to the requested
        // height of 40.
        SpannableString s = FaceConversionUtil.getInstace()
                .getExpressionString(ctx, new SpannableString("a[微笑]b[无此]c[大笑]"), null, 40);
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(1, s.getSpanStart(spans[0]));
        assertEquals(40, spans[0].getDrawable().getBounds().height());
    }

    @Test
    public void panelsArePagedWithDeleteKeyAndRecentsKeepNine() {
        FaceConversionUtil fc = FaceConversionUtil.getInstace();
        ArrayList<ArrayList<FaceObject>> faces = fc.getFaceResource();
        // Each image page holds 17 entries plus the delete key in the last slot, so seven pages of
        // 18 are expected.
        assertEquals(7, faces.size());
        for (ArrayList<FaceObject> page : faces) {
            assertEquals(18, page.size());
            assertEquals(R.drawable.selector_face_delete, page.get(17).getResourceId());
        }
        ArrayList<ArrayList<FaceObject>> emoji = fc.getFaceEmoji();
        Set<String> distinct = new HashSet<>();
        for (ArrayList<FaceObject> page : emoji) {
            // Emoji pages have 27 slots, with delete last. Entries without an emoji are skipped,
            // so 187 counts only real emoji.
            assertEquals(27, page.size());
            assertEquals(R.drawable.selector_face_delete, page.get(26).getResourceId());
            for (FaceObject f : page) {
                if (f.getEmoji() != null) distinct.add(f.getEmoji());
            }
        }
        assertEquals(187, distinct.size());

        // Twelve clicks overflow the recents, which keep nine. The last click is a character built
        // outside the panels. It must land in front, with the twelfth page-one emoji right behind
        // it, so the list is newest first.
        for (int i = 0; i < 12; i++) {
            fc.clickOneFace(emoji.get(0).get(i).getEmoji());
        }
        String thought = new String(Character.toChars(0x1F4AD));
        fc.clickOneFace(thought);
        assertEquals(9, fc.getOftenFaceList().size());
        assertEquals(thought, fc.getOftenFaceList().get(0).getEmoji());
        assertEquals(emoji.get(0).get(11).getEmoji(), fc.getOftenFaceList().get(1).getEmoji());
    }
}
