/*
 * Stores and reads a device id under the key "device_id" in the private "common_data" preferences.
 * Saving ignores null or empty values, so an existing id cannot be cleared here. getDeviceId
 * returns null when nothing is stored.
 */
package basic.common.util;

import android.content.Context;
import android.text.TextUtils;

import basic.common.widget.application.LXApplication;

public class SPManager {

    public static final String COMMON_DATA = "common_data";

    public static void saveDeviesId(String orientTopGroupId) {
        if (TextUtils.isEmpty(orientTopGroupId)) {
            return;
        }
        LXApplication.getInstance().getSharedPreferences(COMMON_DATA, Context.MODE_PRIVATE).edit()
                .putString("device_id", orientTopGroupId).apply();
    }

    public static String getDeviceId() {
        return LXApplication.getInstance().getSharedPreferences(COMMON_DATA, Context.MODE_PRIVATE)
                .getString("device_id", null);
    }

}
