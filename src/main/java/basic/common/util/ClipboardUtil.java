/*
 * Writes text to and reads text from the system clipboard through the legacy text
 * ClipboardManager, confirming each copy with a long toast.
 */
package basic.common.util;

import android.content.Context;
import android.text.ClipboardManager;
import android.widget.Toast;

public class ClipboardUtil {
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
        Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_LONG).show();
    }

    public static String getFromClipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty clipboard yields an empty string, never null.
        if (clipboard.getText() != null) {
            return clipboard.getText().toString();
        }
        return "";
    }
}
