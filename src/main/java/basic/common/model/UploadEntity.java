/*
 * Holds one upload's ids and progress, and turns the real percentage into a smoothed value for
 * display. setDonePercent() stores the real value. start() resets the timing and the shown value,
 * and each getDonePercent() call may move the shown value part of the way toward the real one.
 * checkNeedDestroy() reports when the entry is finished or has outlived its maximum lifetime.
 */
package basic.common.model;

import android.text.TextUtils;

public class UploadEntity {
	public static final long PER_PERCENT_ADDED_MIN_TIME = 15; // ms
	private static final long MAX_LIFE_TIME = 300000;
	private static final long MIN_PERCENT_DISPLAY_TIME = 1000; // ms
	private long uid;
	private long startTime;
	private long preTime;
	private String ustr = "";
	private int donePercent;
	private int prePercent;
	private boolean isUploading = false;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	/**
	 * A null or empty argument is ignored, so the previous value is kept.
	 */
	public void setUstr(String uid) {
		if (!TextUtils.isEmpty(uid)) {
			this.ustr = uid;
		}
	}

	public String getUstr() {
		return (ustr);
	}

	public int getDonePercent() {
		long now = System.currentTimeMillis();
		long delay = now - preTime;
		long lifetime = now - startTime;
		// Once at least one second has passed since start() and the real value has reached 100,
		// 100 is returned even if the smoothed value is behind.
		if (lifetime >= MIN_PERCENT_DISPLAY_TIME && donePercent >= 100) {
			return 100;
		}

		// Moves a fifth of the gap plus one, at most once per 15 ms. Example: shown 0, real 50
		// gives 0 + 50/5 + 1 = 11, then 11 + 39/5 + 1 = 19. For any gap of 1 or more the step is
		// at most the gap, so the shown value never passes the real one.
		if (delay >= PER_PERCENT_ADDED_MIN_TIME && donePercent > prePercent) {
			preTime = now;
			prePercent += (donePercent - prePercent) / 5 + 1;
		}
		return prePercent;
	}

	public void setDonePercent(int donePercent) {
		this.donePercent = donePercent;
	}

	/**
	 * Must be called before the timing-based methods. Until then startTime is 0, so the elapsed
	 * time equals the current epoch time and checkNeedDestroy() returns true.
	 */
	public void start() {
		startTime = System.currentTimeMillis();
		preTime = startTime;
		prePercent = 0;
	}

	public boolean isUploading() {
		return isUploading;
	}

	public void setUploading(boolean isPublished) {
		this.isUploading = isPublished;
	}

	public boolean checkNeedDestroy() {
		long now = System.currentTimeMillis();
		long survivalTime = now - startTime;
		// True once the real value reaches 100 or 300000 ms (five minutes) have passed since
		// start().
		return donePercent >= 100 || survivalTime >= MAX_LIFE_TIME;
	}
}
