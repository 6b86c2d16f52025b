/*
 * Extends the platform CursorLoader so a screen can hold back reloads while paused and run them
 * later. pause(), setPauseAfterOneReqComing() and setDirectlyLoadOnce() set flags that
 * onStartLoading() reads to choose between loading now, letting one request through, or recording
 * a pending change. resume() clears the pause and replays one held request. Forced loads first ask
 * onForceController through reqMission(). Both controllers report back through onTriggered(),
 * which re-enters the matching loader method.
 */
package basic.common.model;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

import basic.common.util.IntervalTimeController;

public class MyCursorLoader extends CursorLoader implements
        IntervalTimeController.OnEventTriggeredListener {

    private boolean isPause = false;
    /**
     * Lets one start request through while paused and then clears itself; the pause stays on after
     * that.
     */
    private boolean isPauseAfterOneReqComing = false;
    /**
     * Set by any blocked start request. However many were blocked, resume() replays only one
     * onStartLoading().
     */
    private boolean hasChangeWhenPause = false;
    private boolean isDirectlyLoadOnce = false;
    /**
     * The first constructor argument of each controller matches the event id checked in
     * onTriggered(): 1 here, 2 for onForceController.
     */
    private IntervalTimeController intervalTimeController = new IntervalTimeController(1, 0);
    private IntervalTimeController onForceController;

    public MyCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        intervalTimeController.setOnEventTriggeredListener(this);
        onForceController = new IntervalTimeController(2, 200);
        onForceController.setOnEventTriggeredListener(this);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = super.loadInBackground();
        return cursor;
    }


    /**
     * Forced loads are throttled through onForceController; a rejected request
     * is retried when the controller triggers.
     */
    @Override
    protected void onForceLoad() {
        if (!onForceController.reqMission()) {
            return;
        }
        super.onForceLoad();
    }

    /**
     * While paused, a load request is only remembered and performed on resume(),
     * unless one request was explicitly allowed through.
     */
    @Override
    protected void onStartLoading() {
        // This is checked before the pause flags, so a direct load goes through even while paused.
        // It does not clear hasChangeWhenPause, so a held request still replays on resume().
        if (isDirectlyLoadOnce) {
            isDirectlyLoadOnce = false;
            super.onStartLoading();
            return;
        }
        // Example: after setPauseAfterOneReqComing(), the first call clears the one-shot flag and
        // loads. A second call only sets hasChangeWhenPause. resume() then loads once more.
        if (isPause) {
            if (!isPauseAfterOneReqComing) {
                hasChangeWhenPause = true;
                return;
            } else {
                isPauseAfterOneReqComing = false;
            }
        }
        super.onStartLoading();
    }

    public void pause() {
        // Only blocks later start requests; a load already in progress is not cancelled.
        isPause = true;
    }

    public void setPauseAfterOneReqComing() {
        isPause = true;
        isPauseAfterOneReqComing = true;
    }

    /**
     * A load held while paused runs once here.
     */
    public void resume() {
        // Both flags are cleared before the replay, so the replayed onStartLoading() passes the
        // pause check.
        isPause = false;
        isPauseAfterOneReqComing = false;
        if (hasChangeWhenPause) {
            hasChangeWhenPause = false;
            onStartLoading();
        }
    }

    public void setDirectlyLoadOnce() {
        isDirectlyLoadOnce = true;
    }

    @Override
    public void onTriggered(int eventId) {
        // The two checks are independent. Each marks its controller ready and then re-enters the
        // same method, so the retry passes the same pause or reqMission() check as a first
        // request.
        if (eventId == 1) {
            intervalTimeController.setReadyToRun();
            onStartLoading();
        }
        if (eventId == 2) {
            onForceController.setReadyToRun();
            onForceLoad();
        }
    }
}
