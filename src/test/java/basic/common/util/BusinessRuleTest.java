/*
 * Pins fixed outputs of BusinessRule.sign, UiUtil.getStaisticsign and the voice and countdown time
 * formatters. A change to digest order, salt, field order or formatting then shows up as a failing
 * literal.
 */
package basic.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BusinessRuleTest {

    @Test
    public void signsRequestsWithSaltedDigests() {
        // sha1(md5(md5("k1") + content) + "femtiger")
        assertEquals("75d963614105d1a447badf56b6e070510b7c3446", BusinessRule.sign("a=1&b=2", "k1"));
        // sign gives null when either the content or the key is null, instead of hashing.
        assertNull(BusinessRule.sign(null, "k1"));
        assertNull(BusinessRule.sign("a", null));
    }

    @Test
    public void statisticsSignIsMd5OfTheJoinedFields() {
        assertEquals("a963e8d2e23fdf95cd842ae80fd55426",
                UiUtil.getStaisticsign(1600000000L, "g1", "s1", 7, 1, "ab", 0, "k"));
    }

    @Test
    public void voiceTimeLabels() {
        // 75 seconds shows as 1 minute 15. A whole minute drops the seconds part, and under a
        // minute shows seconds only. The end-time form pads minutes to two digits, except below
        // one minute as in 0:07.
        assertEquals("1'15\"", VoiceTimeUtil.getVoiceTime(75));
        assertEquals("1'", VoiceTimeUtil.getVoiceTime(60));
        assertEquals("5\"", VoiceTimeUtil.getVoiceTime(5));
        assertEquals("0:07", VoiceTimeUtil.getVoiceEndTime(7));
        assertEquals("01:15", VoiceTimeUtil.getVoiceEndTime(75));
        assertEquals("10:00", VoiceTimeUtil.getVoiceEndTime(600));
        // Both formatters take milliseconds. 3725000 ms is 1 h 2 min 5 s; the first shows only
        // minutes and seconds as 02:05, and the second adds the hours.
        assertEquals("02:05", UiUtil.getTimeStrBySecond(3725000));
        assertEquals("01:02:05", UiUtil.getDownTimeStrBySecond(3725000));
    }
}
