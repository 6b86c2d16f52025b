/*
 * Shows a dialog and records the current time in a static field, and dismisses dialogs through two
 * equivalent methods that silently swallow any exception thrown by dismiss.
 */
package basic.common.controller;

import android.app.Dialog;
import android.os.Handler;

public class DialogTrafficController {
	private static long currentShowTime = 0 ;
	private static Handler handler = new Handler() ;
	private static final long MINIMUM_INTERVAL = 0;//毫秒
	public static void showDialog(Dialog dialog){
		dialog.show() ;
		currentShowTime = System.currentTimeMillis() ;
	}

	public static void hideDialog(Dialog dialog){
		try {
			dialog.dismiss() ;
		} catch (Exception e) {
		}
	}

	public static void dismissDialog(final Dialog dialog){
		try {
			dialog.dismiss() ;
		} catch (Exception e) {
		}
	}
}
