/*
 * Runs WeiboUtil.formatContent on feed text, together with a map from account id to name, and
 * checks both the plain text and the spans it returns. The first test covers entity and <br>
 * decoding, @id mentions, bracketed face names and links. The second covers names containing regex
 * replacement characters and ids too long to be parsed.
 */
package basic.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import basic.common.widget.normal.IntentSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WeiboUtilTest {

    @Test
    public void feedTextGetsMentionsFacesAndLinks() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<Long, String> ids = new HashMap<>();
        ids.put(5L, "Tom");
        // Entities become quotes and <br> becomes a newline. @5 becomes Tom padded with spaces,
        // and the face name keeps its text under an image span.
        SpannableString s = WeiboUtil.formatContent("&quot;hi&#39;<br>@5 [微笑] http://127.0.0.1/a b", act, ids,
                false, true, null);
        assertEquals("\"hi'\n Tom  [微笑] http://127.0.0.1/a b", s.toString());
        IntentSpan[] links = s.getSpans(0, s.length(), IntentSpan.class);
        // There are two IntentSpans, one for the mention and one for the link; index 1 is the
        // link, as the click below shows.
        assertEquals(2, links.length);
        assertEquals(2, s.getSpans(0, s.length(), ImageSpan.class).length);
        assertTrue(WeiboUtil.isAllEmojis("[微笑][大笑]"));

        links[1].onClick(null);
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals("com.lianxi.action.view", i.getAction());
        // The url extra keeps the space that follows the link.
        assertEquals("http://127.0.0.1/a ", i.getStringExtra("url"));
    }

    @Test
    public void mentionNamesAreInsertedLiterallyAndOverlongNumbersStayAsText() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<Long, String> ids = new HashMap<>();
        ids.put(7L, "A$1");
        // The name A$1 must come out as those characters rather than as a group reference. The
        // 21-digit id is too long for a long and is left as plain text.
        SpannableString s = WeiboUtil.formatContent("@7 hi @123456789012345678901 bye", act, ids,
                false, true, null);
        assertEquals(" A$1  hi @123456789012345678901 bye", s.toString());
    }
}
