/*
 * Static string helpers: null-safe emptiness tests, trimming a trailing comma, unescaping two HTML
 * entities, normalising phone numbers and gunzipping bytes.
 */
package basic.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * String helpers used across the app.
 */
public class StrUtil {

    public static boolean isEmpty(String str) {
        // Whitespace counts as content, so " " is not empty.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Removes one trailing comma: "a,b," gives "a,b".
     */
    public static String cutLastlyComma(String str) {
        if (isNotEmpty(str) && str.endsWith(",")) {
            // Only one comma goes: "a,," gives "a,".
            return str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Turns the HTML entities of a quotation mark and an apostrophe back into the characters.
     */
    public static String parseQuotOrPrime(String str) {
        if (isEmpty(str)) {
            return str;
        }
        return str.replace("&quot;", "\"").replace("&#39;", "'");
    }

    /**
     * Keeps only the digits of a phone number and drops a leading 86 country code:
     * "+86 138-0013-8000" gives "13800138000".
     */
    public static String processMobile(String mobile) {
        if (isEmpty(mobile)) {
            return mobile;
        }
        String digits = mobile.replaceAll("[^0-9]", "");
        // 0086 is always dropped, but a bare 86 only when 13 digits are present. So an 11-digit
        // number starting with 86 keeps it, while "8613800138000" gives "13800138000".
        if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        } else if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        return digits;
    }

    /**
     * Writes the gzip-decompressed bytes of data into out.
     */
    public static void unzip(byte[] data, ByteArrayOutputStream out) throws IOException {
        // The gzip header is checked as this stream is created, so bad data throws before anything
        // is written. out is never closed here, so the caller still owns it and can read it
        // afterwards.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
