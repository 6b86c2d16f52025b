/*
 * Helpers that build broadcast intent filters from action strings and register or unregister
 * receivers on a Context. Both public register methods check their arguments and log and return on
 * bad input. Both then go through the private register method, which picks the overload that fits
 * the device's API level. Unregistering swallows exceptions, so calling it for a receiver that was
 * never registered only prints a stack trace.
 */
package basic.common.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import basic.common.util.StrUtil;

public class MessageConfig {
    private static final String TAG = MessageConfig.class.getSimpleName();
    // 定时抛出的隐式action
    public static final String ACTION_ALARM = "com.lianxi.action.alarm";

    /**
     * 注册{@link #getCustomIntentFilter(String...)}所创建的广播频道
     * 
     * @param context 运行上下文
     * @param receiver 接收吧广播
     * @param action 广播频道
     */
    public static void registerCustomReceiver(Context context, BroadcastReceiver receiver, String... action) {
        // An empty varargs array counts as invalid here. Individual empty entries are only
        // filtered later, in getCustomIntentFilter.
        if (context == null || receiver == null || action == null || action.length <= 0) {
            Log.e(TAG, " MessageConfig registerCustomReceiver args invilad");
            return;
        }
        // The filter cannot be null here because the array is already known to be non-empty. It
        // can still hold no actions if every entry is rejected, in which case the receiver is
        // registered but matches nothing.
        register(context, receiver, getCustomIntentFilter(action));
    }

    /**
     * 建立一个广播过滤器，可以过滤多条广播频道
     * 
     * @param action String...
     * @return IntentFilter
     */
    public static IntentFilter getCustomIntentFilter(String... action) {
        if (action == null || action.length <= 0) {
            Log.e(TAG, "MessageConfig getCustomIntentFilter args invilad");
            return null;
        }
        IntentFilter intentFilter = new IntentFilter();
        for (String s : action) {
            // Only entries that pass StrUtil.isNotEmpty are added, so the returned filter can hold
            // fewer actions than were passed, or none.
            if (StrUtil.isNotEmpty(s)) {
                intentFilter.addAction(s);
            }
        }
        return intentFilter;
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        if (context == null || receiver == null || intentFilter == null) {
            Log.e(TAG, "MessageConfig registerReceiver args invilad");
            return;
        }
        register(context, receiver, intentFilter);
    }

    /**
     * Since Android 13 a receiver of app broadcasts must say whether other apps may reach it; these
     * channels are the app's own.
     */
    private static void register(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        // API level 33 is Android 13, the first level that has the flagged overload. Older devices
        // must use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, intentFilter);
        }
    }

    public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            Log.e(TAG, "MessageConfig unRegisterReceiver args invilad");
            return;
        }
        // The platform throws IllegalArgumentException for a receiver that is not registered.
        // Catching it lets callers unregister unconditionally, for example during teardown.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
