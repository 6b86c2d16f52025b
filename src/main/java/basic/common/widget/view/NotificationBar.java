/*
 * Posts and cancels simple status-bar notifications for the app. Each notification is keyed by a
 * string tag that getNotifyID turns into a numeric id, so posting again with the same tag replaces
 * the earlier notification and clearNotifyByID can remove it. getChannelId registers the app's
 * channel on Android 8 and later each time a notification is built.
 */
package basic.common.widget.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import basic.common.config.VersionConfig;
import basic.common.log.LoggerUtil;
import basic.common.util.AndroidSysUtil;
import basic.common.util.Utils;

import com.kx.android.farm.R;

public class NotificationBar {

    private final String TAG = NotificationBar.class.getSimpleName();

    public static final String KEY_NO_CONTENT_DETAIL_NOTIFY   = "KEY_NO_CONTENT_DETAIL_NOTIFY";

    /**
     * The app's one notification channel (Android 8+ drops a notification without one), created
     * here; returns its id.
     */
    public static String getChannelId(Context context) {
        // The id joins a configured channel prefix with the package name.
        String channelId = VersionConfig.getAppChannelId() + AndroidSysUtil.getPakageName(context);
        // Creating a channel that already exists does not add a second one, so calling this for
        // every notification is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(channelId, "kaixin", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return channelId;
    }

    /**
     * 普通显示的通知类 并添加跳转事件
     * @param tag 每个消息的唯一id
     * @param title 通知标题
     * @param contentText 通知内容
     * @param ticker 在状态栏里显示
     * @param when 时间戳
     * @param intent 点击后跳转界面的intent;
     * @param flags PendingIntent的flags
     */
    public void customNotification(Context context, String tag, String title, String contentText, String ticker, long when, Intent intent, int flags) {
            // Request code 0 is shared by every notification, so whether a new intent's extras
            // reach an existing PendingIntent depends on the flags passed, e.g.
            // FLAG_UPDATE_CURRENT.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, flags);

            // Auto-cancel removes the notification once it is tapped and the intent opens.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, getChannelId(context))
                    .setSmallIcon(R.mipmap.mxt_ic_launcher) // 设置状态栏里面的图标（小图标）
                    .setTicker(ticker) // 在status bar上显示的提示文字
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setContentTitle(title) // 设置内容的标题
                    .setContentText(contentText) // 设置详细的内容信息
                    .setWhen(when) // 设置该通知发生的时间
                    .setShowWhen(true) // 设置是否显示时间
                    .setDefaults(Notification.DEFAULT_LIGHTS) // 给通知消息设置灯光
                    ;

            Notification notification = mBuilder.build();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Same tag, same id: a repeat post replaces the notification instead of adding one.
            nm.notify(getNotifyID(tag), notification);
    }

    /**
     * Derives the id from three characters of the tag's MD5 string: each character's code is
     * appended in decimal and the result is parsed, so codes 48, 97 and 57 become 489757. The MD5
     * string needs at least 19 characters, and only positions 5, 9 and 18 affect the id.
     */
    private int getNotifyID(String tag) {
        String md5 = Utils.md5(tag);
        System.out.println("md5:" + md5 + ";length:" + md5.length());
        char[] md5Char = md5.toCharArray();
        StringBuffer buf = new StringBuffer();
        buf.append((int) md5Char[5]);
        buf.append((int) md5Char[9]);
        buf.append((int) md5Char[18]);

        // Codes of at most three digits each, as hex digits have, give at most nine digits, which
        // fits in an int.
        int notifyID = Integer.parseInt(buf.toString());
        LoggerUtil.i(TAG, buf.toString() + ";notifyID:" + notifyID);

        return notifyID;
    }

    public void clearNotifyByID(Context context, String tag) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        nm.cancel(getNotifyID(tag));
    }

    /**
     * Removes every notification this app has posted, not only those from this class.
     */
    public void clearAllNotify(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        nm.cancelAll();
    }

}
