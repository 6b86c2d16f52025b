/*
 * Applies the remind setting to a notification in place and hands back the same object, so callers
 * can keep changing it.
 */
package com.lanterel.instantgame.config;

import android.app.Notification;
import android.content.Context;

/**
 * 通知提醒设置
 */
public class SetManager {

    /**
     * 按提醒设置处理通知后返回同一个通知(调用方随后还会修改它的 contentView)
     *
     * @param type     提醒类型，0: 系统通知
     * @param isRemind 1: 提醒(声音与震动由通知自身的设置决定)，0: 静默
     */
    public static Notification showNotificationReminder(Context context, int type, Notification notification, int isRemind) {
        // Only isRemind 0 silences the notification by clearing its defaults, sound and vibration;
        // any other value, or a null notification, passes through unchanged.
        if (notification != null && isRemind == 0) {
            notification.defaults = 0;
            notification.sound = null;
            notification.vibrate = null;
        }
        return notification;
    }
}
