/*
 * Adds the app's package name to an intent and sends it as an ordinary broadcast, logging and
 * dropping null arguments.
 */
package basic.common.util;

import android.content.Context;
import android.content.Intent;

import basic.common.log.LoggerUtil;

/**
 * Broadcasts of this app (the same as LXUtil.sendLXBroadCast, without LXUtil's dependencies).
 */
public class FSUtil {

    /**
     * Sends the intent as a system broadcast marked with this app's package in the extra
     * "packageName".
     */
    public static void sendLXBroadCast(Context context, Intent intent) {
        if (context == null || intent == null) {
            LoggerUtil.e("", "sendLXBroadCast args invalid !!!");
            return;
        }
        // The caller's intent object itself is changed; an existing "packageName" extra is
        // overwritten.
        intent.putExtra("packageName", AndroidSysUtil.getPakageName(context));
        context.sendBroadcast(intent);
    }
}
