/*
 * Computes message digests of UTF-8 text as lowercase hex; md5 here and SHA1.encode both go
 * through hex.
 */
package basic.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helpers.
 */
public class Utils {

    /**
     * The MD5 of the UTF-8 text as 32 lowercase hex digits.
     */
    public static String md5(String text) {
        return hex("MD5", text);
    }

    static String hex(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two hex digits. The mask after the shift undoes sign extension,
                // so byte -1 (0xff) gives "ff".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5 and SHA-1, so this is reached only for an
            // unsupported algorithm name.
            throw new IllegalStateException(e);
        }
    }
}
