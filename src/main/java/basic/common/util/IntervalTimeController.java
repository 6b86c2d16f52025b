/*
 * Throttles one event id. reqMission either grants a run and stamps its time, or schedules a
 * single main-thread callback for when the interval ends. lastRunTime and triggerPending are the
 * shared state. The callback clears triggerPending but leaves lastRunTime, so the listener's own
 * reqMission call then succeeds.
 */
package basic.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Lets an event run at most once per interval. A request that comes too soon is refused, and the
 * listener is told once the interval has passed, so the event can run then.
 */
public class IntervalTimeController {

    public interface OnEventTriggeredListener {
        void onTriggered(int eventId);
    }

    private final int eventId;
    private final long interval;
    /**
     * Bound to the main looper, so onTriggered always runs on the main thread whichever thread
     * called reqMission.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnEventTriggeredListener listener;
    /**
     * -1 marks that nothing has run yet, so the first request always passes.
     */
    private long lastRunTime = -1;
    private boolean triggerPending = false;

    private final Runnable trigger = new Runnable() {
        @Override
        public void run() {
            // Cleared before notifying so that a refused request made from inside the listener can
            // schedule a fresh trigger.
            triggerPending = false;
            if (listener != null) {
                listener.onTriggered(eventId);
            }
        }
    };

    /**
     * @param interval the least time between two runs, in ms
     */
    public IntervalTimeController(int eventId, long interval) {
        this.eventId = eventId;
        this.interval = interval;
    }

    public void setOnEventTriggeredListener(OnEventTriggeredListener listener) {
        this.listener = listener;
    }

    /**
     * True when the event may run now (the run is recorded). Otherwise false, and the listener is
     * told when the interval is over (once, however many requests were refused).
     */
    public synchronized boolean reqMission() {
        long now = SystemClock.uptimeMillis();
        // uptimeMillis shares postAtTime's time base. With interval 1000 and a run at 5000, a
        // request at 5400 is refused and the trigger is posted for 6000.
        if (lastRunTime < 0 || now - lastRunTime >= interval) {
            lastRunTime = now;
            return true;
        }
        if (!triggerPending) {
            triggerPending = true;
            handler.postAtTime(trigger, lastRunTime + interval);
        }
        return false;
    }

    /**
     * Lets the next request run at once.
     */
    public synchronized void setReadyToRun() {
        lastRunTime = -1;
        triggerPending = false;
        // Removes any pending trigger so the listener is not told about a wait that no longer
        // exists.
        handler.removeCallbacks(trigger);
    }
}
