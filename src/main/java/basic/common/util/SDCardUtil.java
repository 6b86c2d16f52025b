/*
 * Checks that external storage is mounted and has enough free space before files are written, and
 * shows a toast when it does not.
 */
package basic.common.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * State of the shared storage the app writes its files to.
 */
public class SDCardUtil {

    /** Free space below this many MB counts as full. */
    public static final long MIN_FREE_MB = 10;

    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSDCardExistAndNotFull() {
        return isSDCardExistAndNotFull(MIN_FREE_MB);
    }

    /**
     * True when the storage is mounted and has at least minFreeMB megabytes free.
     */
    public static boolean isSDCardExistAndNotFull(long minFreeMB) {
        if (!isSDCardExist()) {
            return false;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // MB here are binary, so the default 10 becomes 10,485,760 bytes. The product is a
            // long, so large thresholds do not overflow.
            return stat.getAvailableBytes() >= minFreeMB * 1024 * 1024;
        } catch (Exception e) {
            // Any failure to read the storage stats counts as not usable.
            e.printStackTrace();
            return false;
        }
    }

    public static void showSDCardUnavailableWarning() {
        UiUtil.toast("SD卡不可用或空间不足");
    }
}
