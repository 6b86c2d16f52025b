/*
 * Checks LXUtil in three groups. The screen launchers are read back from the host activity's
 * started-intent queue. Pure text and number helpers are checked with plain asserts. Broadcasts
 * are tagged by sendLXBroadCast and recognised by isCorrectBroadCast. getNextStartedActivity
 * consumes one intent per call, so each launch is checked before the next one starts.
 */
package basic.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import basic.common.model.MediaResource;
import basic.common.widget.activity.BaseVideoActivity;

import com.lanterel.instantgame.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LXUtilTest {

    @Test
    public void launchersNameTheirScreens() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Theme 3 travels as "Key_theme". No layout was given, so no "Key_layout" extra may
        // appear.
        LXUtil.seeVideo(act, "http://127.0.0.1/v.mp4", 3);
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(BaseVideoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://127.0.0.1/v.mp4", i.getStringExtra("Key_video_src"));
        assertEquals(3, i.getIntExtra("Key_theme", 0));
        assertFalse(i.hasExtra("Key_layout"));

        // The URL and file lists pair up by index into MediaResource entries: the second entry
        // carries "f2" and no image size. The click index and the height value 5 arrive as
        // separate extras.
        LXUtil.seeImageSmoothTransition(act, new ArrayList<>(Arrays.asList("u1", "u2")),
                new ArrayList<>(Arrays.asList("f1", "f2")), 1, new View(act), 5);
        i = shadowOf(act).getNextStartedActivity();
        assertEquals("lianxi_ismpbc://group/image_browser_touch_gallery", i.getDataString());
        @SuppressWarnings("unchecked")
        List<MediaResource> media = (List<MediaResource>) i.getSerializableExtra("mediaList");
        assertEquals("f2", media.get(1).getFileImagePath());
        assertNull(media.get(1).getImageSize());
        assertEquals(1, i.getIntExtra("clickIndex", -1));
        assertEquals(5, i.getIntExtra("INTENT_CHANGE_HEIGHT", 0));

        LXUtil.seeGroupMember(act, 9, 8);
        i = shadowOf(act).getNextStartedActivity();
        assertEquals("lianxi_ismpbc://group_member_detail/detail", i.getDataString());
        assertEquals(9, i.getLongExtra("roomId", 0));
        assertEquals(8, i.getLongExtra("accountId", 0));

        // The second argument, 4, becomes the global Config limit, and the image picker is started
        // for a result.
        LXUtil.selectPic(act, 3, 4);
        assertEquals(4, Config.getLimit());
        assertEquals("lianxi_ismpbc://calendar/image_select", shadowOf(act).getNextStartedActivityForResult().intent.getDataString());
    }

    @Test
    public void textAndNumberHelpers() throws Exception {
        // The trailing city character is dropped. A number with a +86 prefix is accepted while a
        // ten-digit one is rejected, and 42 becomes "1000042".
        assertEquals("北京", LXUtil.getSimpleCity("北京市"));
        assertTrue(LXUtil.checkPhoneNumberAvailable("+8613812345678"));
        assertFalse(LXUtil.checkPhoneNumberAvailable("2381234567"));
        assertEquals("1000042", LXUtil.parseLixiId(42));
        // "abc123" passes the password check and the two-character "ab" fails.
        assertTrue(LXUtil.VerifyPassword("abc123"));
        assertFalse(LXUtil.VerifyPassword("ab"));
        // compress and uncompress must round-trip text that mixes Chinese and ASCII.
        assertEquals("你好 hello", LXUtil.uncompress(LXUtil.compress("你好 hello")));
        assertEquals(0, (int) LXUtil.GetDistance(0, 116, 39, 116));
        assertTrue(LXUtil.isServiceAccount(9527));
        assertEquals("狮子座", LXUtil.getHoroscope(4));
    }

    @Test
    public void broadcastsCarryThePackage() {
        // The intent LXUtil sent must pass isCorrectBroadCast, while a bare intent with the same
        // action must fail, so the check rests on what sendLXBroadCast adds.
        LXUtil.sendLXBroadCast(RuntimeEnvironment.getApplication(), new Intent("x.y"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent b = sent.get(sent.size() - 1);
        assertTrue(LXUtil.isCorrectBroadCast(RuntimeEnvironment.getApplication(), b));
        assertFalse(LXUtil.isCorrectBroadCast(RuntimeEnvironment.getApplication(), new Intent("x.y")));
    }
}
