/*
 * Stores and loads Java-serialised objects by full path or in a per-account folder under the app's
 * private files, resolves the app's external folder and an account folder inside it, and tells GIF
 * files apart. Loads and saves share the class lock, so within one process a load never sees a
 * file saveFile is still writing.
 */
package basic.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

import basic.common.widget.application.LXApplication;

/**
 * Files of the app: Java-serialised objects kept per account, and the app's folder on storage.
 */
public class FileUtil {

    /** The app's folder on storage, without a trailing separator. */
    public static final String ROOT_FOLDER = rootFolder();

    /**
     * Runs once when the class loads; if the application instance is not set yet or no external
     * folder is given, the shared storage root plus "instantgame" is used and stays fixed for the
     * process.
     */
    private static String rootFolder() {
        LXApplication app = LXApplication.getInstance();
        File dir = app == null ? null : app.getExternalFilesDir(null);
        if (dir != null) {
            return dir.getAbsolutePath();
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "instantgame";
    }

    /**
     * The current account's folder on storage, without a trailing separator.
     */
    public static String getAidFolder() {
        // Example: a root of "/r" and account 42 give "/r/42"; the account is read on every call.
        return ROOT_FOLDER + File.separator + LXApplication.getInstance().getAccountId();
    }

    /**
     * The private folder of one account, ending in a separator.
     */
    public static String getFileDicByAccountId(Context context, long accountId) {
        // Example: account 42 gives the files folder followed by "/42/"; the folder is not created
        // here.
        return context.getFilesDir().getPath() + File.separator + accountId + File.separator;
    }

    /**
     * Reads the object stored in the file, or null when the file is missing or cannot be read.
     */
    public static synchronized Object getFile(String fullPath) {
        File file = new File(fullPath);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Any failure, including a class that changed incompatibly since the object was
            // written, returns null.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Writes the object to dir + name; dir ends in a separator. Returns false on failure.
     */
    public static synchronized boolean saveFile(String dir, String name, Object obj) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // Its result is not checked; if the folder still cannot be made, opening the file
            // throws and false is returned.
            folder.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            // An existing file of that name is replaced.
            out = new ObjectOutputStream(new FileOutputStream(new File(folder, name)));
            out.writeObject(obj);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    public static Object getFileByAccountId(Context context, String name, long accountId) {
        return getFile(getFileDicByAccountId(context, accountId) + name);
    }

    public static boolean saveFileByAccountId(Context context, String name, long accountId, Object obj) {
        return saveFile(getFileDicByAccountId(context, accountId), name, obj);
    }

    /**
     * True for a GIF: by the given mime type when there is one, else by the file's ".gif" suffix
     * or its "GIF8" header. A "file://" prefix is allowed.
     */
    public static boolean isGif(String path, String mimeType) {
        if (mimeType != null) {
            // A given mime type decides alone, e.g. "image/png" for a file named x.gif gives
            // false.
            return "image/gif".equalsIgnoreCase(mimeType);
        }
        if (StrUtil.isEmpty(path)) {
            return false;
        }
        String filePath = path.replace("file://", "");
        if (filePath.toLowerCase(Locale.US).endsWith(".gif")) {
            return true;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            byte[] head = new byte[4];
            // Both GIF87a and GIF89a start with "GIF8"; a read returning fewer than four bytes, or
            // a file that cannot be opened, gives false.
            return in.read(head) == 4 && "GIF8".equals(new String(head, "US-ASCII"));
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * Close errors are ignored, since the result is already decided when this runs.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
