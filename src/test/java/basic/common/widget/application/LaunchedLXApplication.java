/*
 * Subclass of LXApplication whose onCreate resets the shared event bus, then runs the app's own
 * start-up, then sets the app status and notification grant.
 */
package basic.common.widget.application;

import android.Manifest;

import basic.common.util.AppStatusManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as its launcher leaves it (robolectric.properties): tests open their screens directly, so the
 * status is normal from the start; a test of the restore sets it back itself. Notifications are allowed, as
 * after the main screen's first start; the test of that request takes the grant back. Each test gets its own
 * event bus, as a new process would, so screens of earlier tests no longer answer its events.
 */
public class LaunchedLXApplication extends LXApplication {
    @Override
    public void onCreate() {
        // Clearing the default instance before super.onCreate means any subscriber registered
        // during start-up lands on the new bus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        super.onCreate();
        // This is set after super.onCreate, so it wins over any status the start-up code leaves
        // behind.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }
}
