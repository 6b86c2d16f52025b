/*
 * Formats voice-message durations, given in seconds, for display.
 */
package basic.common.util;

public class VoiceTimeUtil {

    /**
     * Uses ' for minutes and " for seconds and omits a zero part: 75 gives 1'15", 60 gives 1' and
     * 45 gives 45".
     */
    public static String getVoiceTime(long duration) {
        int tempTime = (int) duration;
        int minutes = tempTime / 60;
        int mins = tempTime % 60;
        if (minutes == 0) {
            return mins + "\"";
        } else if (mins == 0) {
            return minutes + "'";
        } else {
            return minutes + "'" + mins + "\"";
        }
    }

    /**
     * 600 is special-cased to "10:00"; otherwise 75 gives "01:15" and 5 gives "0:05".
     */
    public static String getVoiceEndTime(long duration) {
        if (duration == 600) {
            return "10:00";
        }
        if (duration >= 60) {
            String voiceEndTime = duration / 60 + "";
            long s = duration % 60;
            return "0" + voiceEndTime + ":" + (s < 10 ? "0" + s : s);
        } else {
            String voiceEndTime = "0:";
            return voiceEndTime + (duration < 10 ? "0" + duration : duration);
        }
    }
}
