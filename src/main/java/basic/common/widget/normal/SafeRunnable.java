/*
 * Runnable wrapper that skips its work when the held Activity is null, finishing or destroyed.
 */
package basic.common.widget.normal;

import android.app.Activity;
import android.os.Build;

/**
 * 仅当Activity仍存活（非空、未finish、未destroy）时才执行{@link #onlyRunWithAliveAct()}。
 */
public abstract class SafeRunnable implements Runnable {

	Activity curAct;

	public SafeRunnable(Activity act) {
		curAct = act;
	}

	@Override
	public void run() {
		boolean destroyFlag = curAct == null || curAct.isFinishing();
		// isDestroyed exists only from API 17, so older devices check only null and finishing.
		if (Build.VERSION.SDK_INT >= 17 && curAct != null) {
			destroyFlag |= curAct.isDestroyed();
		}
		if (!destroyFlag) {
			onlyRunWithAliveAct();
		}
	}

	/**
	 * load UI/show dialog/start Activity/start Service/register Receiver等
	 */
	public abstract void onlyRunWithAliveAct();
}
