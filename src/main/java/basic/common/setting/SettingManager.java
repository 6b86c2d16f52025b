/*
 * Gives one cached settings object per account, each reading and writing its own private
 * preferences file, and stores every value as text.
 */
package basic.common.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * 每个账号一份的设置, kept in the SharedPreferences file "setting_<accountId>".
 */
public class SettingManager {

    private static final String FILE_HEAD = "setting_";

    /**
     * Entries are never removed, so each account's instance lives for the whole process.
     */
    private static final HashMap<Long, SettingManager> instances = new HashMap<>();

    private SharedPreferences sp;

    private SettingManager(Context context, long accountId) {
        // The application context is used so the cached instance does not hold on to an activity.
        sp = context.getApplicationContext().getSharedPreferences(FILE_HEAD + accountId, Context.MODE_PRIVATE);
    }

    public static synchronized SettingManager getInstance(Context context, long accountId) {
        SettingManager settingManager = instances.get(accountId);
        if (settingManager == null) {
            settingManager = new SettingManager(context, accountId);
            instances.put(accountId, settingManager);
        }
        return settingManager;
    }

    public void setProperty(Context context, String key, Object value) {
        // Every value becomes its String.valueOf text, e.g. 5 becomes "5" and null becomes "null";
        // apply writes to disk in the background.
        sp.edit().putString(key, String.valueOf(value)).apply();
    }

    public String getStringProperty(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }
}
