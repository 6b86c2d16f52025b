/*
 * Sends log text to android.util.Log at a chosen level and shows toast messages through UiUtil.
 * Every public log overload supplies a tag, the level and Constants.DebugMode to the private log
 * method. That method drops filtered messages and splits long text into 3500-character pieces,
 * then hands each piece to finalOutput, which writes only when debug mode is on. The toast helpers
 * pass only the text and duration on to UiUtil.toast, and two of them first hop onto a UI thread
 * through a Handler or an Activity.
 */
package basic.common.log;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import basic.common.config.Constants;
import basic.common.util.UiUtil;

public class LoggerUtil
{
	private static void log (String tag, String str, boolean debugMode,
			int logLev)
	{

		// A null message becomes empty so the contains and length calls below do not throw.
		if (str == null) str = "";

		// Any message whose tag contains "ping", or whose text contains "getWritingPersonList", is
		// discarded here, before the level or debug mode is looked at.
		if (tag.contains("ping") || str.contains("getWritingPersonList"))
			return;

		// 长日志分段输出，每段最多3500个字符
		if (!TextUtils.isEmpty(str) && str.length() >= 3500)
		{
			int printed = 0;

			int i = 0;

			while (str.length() > printed)
			{

				// Piece i covers characters [i*3500, i*3500+j); for an 8000-character string this
				// gives [0,3500), [3500,7000) and [7000,8000), with j ending at 1000, after which
				// printed equals 8000 and the loop stops. A string of exactly 3500 characters also
				// takes this branch and prints as one piece.
				int j = Math.min(str.length() - i * 3500, 3500);

				printed += j;

				String substring = str.substring(i * 3500, j + i * 3500);

				finalOutput(tag, substring, debugMode, logLev);

				i = i + 1;
			}

			// Returning here keeps the whole string from being printed again after its pieces.
			return;
		}

		finalOutput(tag, str, debugMode, logLev);
	}

	private static void finalOutput (String tag, String str, boolean debugMode,
			int logLev)
	{
		if (str == null) str = "";

		// With debugMode false nothing is written at any level.
		if (debugMode)
			switch (logLev)
			{
			case Log.VERBOSE:
				Log.v(tag, str);
				break;

			case Log.DEBUG:
				Log.d(tag, str);
				break;
			case Log.INFO:
				Log.i(tag, str);
				break;
			case Log.WARN:
				Log.w(tag, str);
				break;
			case Log.ERROR:
				Log.e(tag, str);
				break;
			// Levels outside VERBOSE to ERROR, such as Log.ASSERT, are written as verbose.
			default:
				Log.v(tag, str);
				break;
			}
	}

	public static void log (String tag, String str, int logLev)
	{
		log(tag, str, Constants.DebugMode, logLev);
	}

	public static void log (String tag, String str)
	{
		log(tag, str, Constants.DebugMode, Log.VERBOSE);
	}

	public static void e (String str)
	{
		log("LoggerUtil", str, Constants.DebugMode, Log.ERROR);
	}

	public static void e (String tag, String str)
	{
		log(tag, str, Constants.DebugMode, Log.ERROR);
	}

	public static void i (String tag, String str)
	{
		log(tag, str, Constants.DebugMode, Log.INFO);
	}

	public static void w (String tag, String str)
	{
		log(tag, str, Constants.DebugMode, Log.WARN);
	}

	public static void v (String tag, String str)
	{
		log(tag, str, Constants.DebugMode, Log.VERBOSE);
	}

	public static void d (String tag, String str)
	{
		log(tag, str, Constants.DebugMode, Log.DEBUG);
	}

	/**
	 * Default tag used by log(String) and by showNetError.
	 */
	public static final String TAG = "log";

	public static void log (String str)
	{
		log(TAG, str, Constants.DebugMode, Log.VERBOSE);
	}

	/**
	 * Writes at debug level under the fixed tag "xn".
	 */
	public static void xn (String str)
	{
		log("xn", str, Constants.DebugMode, Log.DEBUG);
	}

	public static void show (Context context, String content, int length)
	{
		// The context argument is not used; only content and length reach UiUtil.toast.
		UiUtil.toast(content, length);
	}

	public static void show (Context context, String content)
	{
		show(context, content, Toast.LENGTH_SHORT);
	}

	public static void show (String content)
	{
		UiUtil.toast(content, Toast.LENGTH_SHORT);
	}

	public static void showRefresh (Context context, String content, int length)
	{
		UiUtil.toast(content, length);
	}

	public static void showRefresh (Context context, String content)
	{
		showRefresh(context, content, Toast.LENGTH_SHORT);
	}

	/**
	 * Only a null context produces any effect, an error log under TAG; a non-null context leads to
	 * no action in this method.
	 */
	public static void showNetError (Context context)
	{
		if (context == null)
		{
			log(TAG, "showNetError context is null!!!", Log.ERROR);
		}
	}

	public static void showSimplyToast (Context context, String content)
	{
		showSimplyToast(context, content, Toast.LENGTH_SHORT);
	}

	public static void showSimplyToast (Context context, String content,
			int showTime)
	{
		UiUtil.toast(content, showTime);
	}

	public static void showSimplyToastMakeSureOnUIThread (final Handler handler,
			final Context con, final String content, final int time)
	{
		// The toast runs on the thread that owns the handler's Looper, so the handler must be
		// non-null and tied to the main thread for the toast to show.
		handler.post(new Runnable()
		{
			@Override
			public void run ()
			{
				UiUtil.toast(content, time);
			}
		});
	}

	public static void showSimplyToastMakeSureOnUIThread (
			final Activity activity, final String content, final int time)
	{
		// runOnUiThread runs the toast at once when called on the UI thread and posts it
		// otherwise.
		activity.runOnUiThread(new Runnable()
		{
			public void run ()
			{
				UiUtil.toast(content, time);
			}
		});
	}
}
