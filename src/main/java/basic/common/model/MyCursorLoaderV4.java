/*
 * Does the same work as the platform-loader variant, on the androidx CursorLoader. Pause flags
 * gate onStartLoading(): requests are loaded, let through once, or recorded until resume(). Forced
 * loads are gated by onForceController.reqMission(). onTriggered() re-enters onStartLoading() or
 * onForceLoad() according to the event id.
 */
package basic.common.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import basic.common.util.IntervalTimeController;

public class MyCursorLoaderV4 extends CursorLoader implements
		IntervalTimeController.OnEventTriggeredListener {

	private boolean isPause = false;
	/**
	 * Consumed by the first start request after setPauseAfterOneReqComing(); isPause stays true
	 * afterwards.
	 */
	private boolean isPauseAfterOneReqComing = false;
	/**
	 * Collapses any number of blocked requests into a single replay in resume().
	 */
	private boolean hasChangeWhenPause = false;
	private boolean isDirectlyLoadOnce = false;
	/**
	 * Event id 1 here and 2 for onForceController are the ids that onTriggered() dispatches on.
	 */
	private IntervalTimeController intervalTimeController = new IntervalTimeController(
			1, 0);
	private IntervalTimeController onForceController;

	public MyCursorLoaderV4(Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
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
		// This runs ahead of the pause checks, so it wins even while paused. It leaves
		// hasChangeWhenPause untouched.
		if (isDirectlyLoadOnce) {
			isDirectlyLoadOnce = false;
			super.onStartLoading();
			return;
		}
		// A blocked request only sets the flag. Nothing loads until resume(), a direct-load flag,
		// or a one-shot pass.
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
		isPause = true;
	}

	public void setPauseAfterOneReqComing() {
		isPause = true;
		isPauseAfterOneReqComing = true;
	}

	public void resume() {
		// Clearing both flags first lets the replayed onStartLoading() reach
		// super.onStartLoading().
		isPause = false;
		isPauseAfterOneReqComing = false;
		// A load held while paused runs once here.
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
		// Each controller is marked ready, then the gated method is called again, so a retried
		// start while paused is held again.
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
