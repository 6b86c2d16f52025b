/*
 * Holds one process-wide status flag in an eagerly created singleton; a new process starts at
 * STATUS_FORCE_KILLED and stays there until setAppStatus(STATUS_NORMAL) is called.
 */
package basic.common.util;

/**
 * Whether the app was started normally in this process (1) or its screens are being restored after the
 * process was killed in the background (0, the default).
 */
public class AppStatusManager {
    public static final int STATUS_FORCE_KILLED = 0;
    public static final int STATUS_NORMAL = 1;

    private static final AppStatusManager instance = new AppStatusManager();
    private int appStatus = STATUS_FORCE_KILLED;

    public static AppStatusManager getInstance() {
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    /**
     * Any int is stored; nothing limits it to the two constants.
     */
    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
