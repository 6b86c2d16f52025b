/*
 * Checks LoggerUtil: in debug mode e splits a long message into pieces under the same tag, a
 * message under the tag "ping_tag" is not logged, d logs nothing once Constants.DebugMode is
 * false, and show displays its text as a toast.
 */
package basic.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import basic.common.config.Constants;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoggerUtilTest {

    @Test
    public void logsInDebugModeInPiecesDropsPingAndShowsToasts() {
        StringBuilder sb = new StringBuilder();
        // 8000 characters of repeating a to z; with 3500-character pieces this gives 3500 + 3500 +
        // 1000, and joining them must rebuild the text exactly.
        for (int i = 0; i < 8000; i++) sb.append((char) ('a' + i % 26));
        String text = sb.toString();
        LoggerUtil.e("farm", text);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("farm");
        assertEquals(3, logs.size());
        assertEquals(3500, logs.get(0).msg.length());
        assertEquals(1000, logs.get(2).msg.length());
        assertEquals(text, logs.get(0).msg + logs.get(1).msg + logs.get(2).msg);

        LoggerUtil.e("ping_tag", "x");
        assertTrue(ShadowLog.getLogsForTag("ping_tag").isEmpty());
        // DebugMode is a shared static, so the finally block restores true for later tests even if
        // the assertion fails.
        Constants.DebugMode = false;
        try {
            LoggerUtil.d("off", "y");
            assertTrue(ShadowLog.getLogsForTag("off").isEmpty());
        } finally {
            Constants.DebugMode = true;
        }

        LoggerUtil.show("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }
}
