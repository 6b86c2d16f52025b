/*
 * Thin wrappers over startActivity and startActivityForResult that can also set the screen-change
 * animation.
 */
package basic.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts screens, with an optional enter/exit animation (0 and 0 mean none).
 */
public class IntentUtil {

    /**
     * Starts the screen with the system's default transition. A Context that is not an Activity
     * starts it in a new task.
     */
    public static void startActivityWithAnim(Context context, Intent intent) {
        // Starting an Activity from an Application or Service context needs
        // FLAG_ACTIVITY_NEW_TASK. The flag is added to the caller's own Intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityWithAnim(Activity activity, Intent intent, int enterAnim, int exitAnim) {
        activity.startActivity(intent);
        // overridePendingTransition takes effect only when called right after startActivity, so
        // this order matters.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void startActivityForResultWithAnim(Activity activity, Intent intent, int requestCode) {
        // No override is made, so the default transition plays.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResultWithAnim(Activity activity, Intent intent, int requestCode,
                                                      int enterAnim, int exitAnim) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }
}
