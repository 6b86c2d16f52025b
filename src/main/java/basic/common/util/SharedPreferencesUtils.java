/*
 * Static helpers that read and write single values in named private SharedPreferences files,
 * opening the file by spName on every call. The put overloads write one String, long, boolean or
 * int and commit synchronously, returning whether the write reached storage. The apply overloads
 * write the same types without returning a result, asynchronously on API 9 and later. Readers fall
 * back to a default when the key is absent, and the short overloads use an empty string, 0L, false
 * or 0. clear empties a whole file.
 */
package basic.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class SharedPreferencesUtils {
    /**
     * commit blocks the calling thread until the file is written, so a caller that wants the
     * boolean result pays for disk I/O on its own thread.
     */
    public static boolean put(Context context, String spName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static boolean put(Context context, String spName, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean put(Context context, String spName, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean put(Context context, String spName, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * Fire-and-forget write: readers see the new in-memory value at once, but a failed disk write
     * is never reported to the caller.
     */
    public static void apply(Context context, String spName, String key, String value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply exists only from API level 9, so older devices fall back to the blocking commit,
        // and its result is discarded.
        if (Build.VERSION.SDK_INT >= 9)
            editor.apply();
        else
            editor.commit();
    }

    public static void apply(Context context, String spName, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        if (Build.VERSION.SDK_INT >= 9)
            editor.apply();
        else
            editor.commit();
    }

    public static void apply(Context context, String spName, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        if (Build.VERSION.SDK_INT >= 9)
            editor.apply();
        else
            editor.commit();
    }

    public static void apply(Context context, String spName, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        if (Build.VERSION.SDK_INT >= 9)
            editor.apply();
        else
            editor.commit();
    }

    /**
     * A missing key yields the empty string, so callers cannot tell an absent key from a stored
     * empty value.
     */
    public static String getString(Context context, String spName, String key) {
        return getString(context, spName, key, "");
    }

    public static String getString(Context context, String spName, String key, String defaultVlaue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defaultVlaue);
    }

    public static long getLong(Context context, String spName, String key, long defaultVlaue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getLong(key, defaultVlaue);
    }

    public static long getLong(Context context, String spName, String key) {
        return getLong(context, spName, key, 0L);
    }

    /**
     * Returns false when the key is absent.
     */
    public static boolean getBool(Context context, String spName, String key) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static boolean getBool(Context context, String spName, String key, boolean defaultValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * Despite the name, this only tests whether the key is present, and it is true for a stored
     * value of any type, not only booleans.
     */
    public static boolean getContainsBool(Context context, String spName, String key) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).contains(key);
    }

    public static int getInt(Context context, String spName, String key, int defaultValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static int getInt(Context context, String spName, String key) {
        return getInt(context, spName, key, 0);
    }

    /**
     * Removes every key in the spName file and commits synchronously, returning the commit result.
     */
    public static boolean clear(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
