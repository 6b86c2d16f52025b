/*
 * Signs content with a key by nested hashing; null input gives null.
 */
package basic.common.util;

/**
 * 业务规则
 */
public class BusinessRule {
    public static String sign(String content, String key) {
        if (content == null || key == null) return null;
        return SHA1.encode(Utils.md5(Utils.md5(key) + content) + "femtiger");
    }
}
