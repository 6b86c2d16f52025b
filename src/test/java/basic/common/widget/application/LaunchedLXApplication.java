package basic.common.widget.application;

import basic.common.util.AppStatusManager;

/**
 * The app as its launcher leaves it (robolectric.properties): tests open their screens directly, so the
 * status is normal from the start; a test of the restore sets it back itself.
 */
public class LaunchedLXApplication extends LXApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }
}
