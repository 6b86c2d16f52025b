/*
 * Hashes text with SHA-1 through the shared digest helper in Utils.
 */
package basic.common.util;

/**
 * SHA-1 digest.
 */
public class SHA1 {

    /**
     * The SHA-1 of the UTF-8 text as 40 lowercase hex digits.
     */
    public static String encode(String text) {
        return Utils.hex("SHA-1", text);
    }
}
