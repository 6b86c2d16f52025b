/*
 * Builds search and sort keys for names by spelling each Chinese character in toneless upper-case
 * pinyin through pinyin4j, then derives initials from such a key. getFA expects the exact layout
 * getSortKey produces: pinyin and character alternating, separated by single spaces.
 */
package basic.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * Pinyin sort keys of names, for sorting and searching contacts.
 */
public class PinyinUtil {

    /**
     * Shared by all calls and configured only in the static block below; changing it changes every
     * key.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü is written as V, so lü becomes LV.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Space-separated pairs of (upper-case pinyin, character), one pair for each character of the
     * name, whitespace left out: "张三" gives "ZHANG 张 SAN 三"; other characters stand for
     * themselves, upper-cased: "Li" gives "L L I i".
     */
    public static String getSortKey(String name) {
        if (StrUtil.isEmpty(name)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            String pinyin = null;
            try {
                // A character with several readings gives several spellings, and only the first is
                // kept. Non-Chinese characters give null.
                String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                if (all != null && all.length > 0) {
                    pinyin = all[0];
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyin == null) {
                // Locale.US keeps upper-casing independent of the device language.
                pinyin = String.valueOf(c).toUpperCase(Locale.US);
            }
            // Separators go only between pairs, so the key has no leading or trailing space.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(pinyin).append(' ').append(c);
        }
        return sb.toString();
    }

    /**
     * The first letter of each pinyin in a sort key: "ZHANG 张 SAN 三" gives "ZS".
     */
    public static String getFA(String sortKey) {
        if (StrUtil.isEmpty(sortKey)) {
            return "";
        }
        String[] parts = sortKey.split(" ");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i += 2) {
            if (parts[i].length() > 0) {
                sb.append(parts[i].charAt(0));
            }
        }
        return sb.toString();
    }
}
