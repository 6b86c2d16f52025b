/*
 * Checks a server for a newer app version, downloads the update package, shows download progress
 * in a notification and starts the system installer. checkUpdate asks HttpHandler for version info
 * and posts a message to handler, which opens UpdateAct, posts a notification or shows a toast.
 * downLoadAndInstallAPK runs DownloadAPK. Its background step writes the file through
 * getFileFromServer, which calls pushToNotifition and then updateNotifition for each buffer read.
 * Its main-thread step cancels that notification and calls installApk. The singleton holds this
 * state for all calls, and every message that handler receives clears isUpdating.
 */
package basic.common.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import basic.common.config.VersionConfig;
import basic.common.http.FunHttpResponseListener;
import basic.common.log.LoggerUtil;
import basic.common.util.AndroidSysUtil;
import basic.common.util.FileUtil;
import basic.common.util.LXUtil;
import basic.common.util.StrUtil;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.NotificationBar;

import com.lanterel.instantgame.config.SetManager;
import com.lanterel.instantgame.helper.HttpHandler;
import com.lanterel.instantgame.ui.common.MainActivity;
import com.kx.android.farm.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ApkCheckUpdateAndInstallHander {
	/**
	 * SDCARD不存在
	 */
	private static final int SDCARD_NOT_MOUNT = -101;
	/**
	 * SDCARD空间不足
	 */
	private static final int SDCARD_NO_SAPCE = -102;
	/**
	 * 安装客户端成功
	 */
	private static final int APK_INSTALL_OK = 1006;
	/**
	 * 下载客户端失败
	 */
	private static final int APK_DOWN_ERROR = -105;
	/**
	 * 下载源文件(老版本)已删除，需要完整的源文件
	 */
	private static final int APK_OLD_VERSION_NOT_EXIST = -110;
	/**
	 * APK通知栏ID
	 */
	private static final int NotifiID = 300;
	private static final int APK_UPGRADE_OK = 1005;
	private static final int APK_UPDATE_NEED = 2001;
	private static final int APK_UPDATE_NO_NEED = 2002;
	private static final int APK_UPDATE_NET_ERROR = 2003;
	private static final int APK_DOWN_OUTTIME_ERROR = -106;
	private static final int APK_UPGRADE_PARSE_ERROR = -109;
	/**
	 * Set before the version request and cleared in both response callbacks, so a second
	 * checkUpdate made while one is pending returns at once.
	 */
	public boolean checkIng = false;
	private NotificationManager nm;
	private Notification notification;
	private static final String apkSaveNamePrefix = "lx_";
	private static final String apkPatchName = "group";
	private static final String apkSavePath = FileUtil.ROOT_FOLDER + "/download";
	public static final long SEND_NOTIFICATION_TIME = 15;
	public static final int SEND_NOTIFICATION_DIFFDAYS = 3;
	/**
	 * 3 × 86,400,000 = 259,200,000 ms (three days); the next line gives 345,600,000 ms (four
	 * days), which still fits in int arithmetic.
	 */
	long sendDayMinTime = SEND_NOTIFICATION_DIFFDAYS * 86400000;
	long sendDayMaxTime = (SEND_NOTIFICATION_DIFFDAYS + 1) * 86400000;
	/**
	 * Fraction done, from 0.0 to 1.0; it is recomputed only in the throttled branch of
	 * updateNotifition.
	 */
	double percent = 0.0;
	/**
	 * Counts calls to updateNotifition; the notification is refreshed when the count reaches 200,
	 * so once every 201 calls.
	 */
	int updateFreq = 0;
	/**
	 * Blocks a second DownloadAPK while one runs; handler resets it on any message, including the
	 * ones that report download errors.
	 */
	private boolean isUpdating = false;
	/**
	 * Checked before each buffer read; when false, getFileFromServer stops and returns null
	 * instead of the file.
	 */
	private boolean isDownload = true;
	/**
	 * Content length reported by the connection, or -1 when the server gives none; the progress
	 * bar uses it as its maximum.
	 */
	private int maxSize = 0;
	private int currentSize = 0;
	private RemoteViews contentView = null;
	/**
	 * One shared instance, so the download flags, the notification and the byte counters are
	 * common to all callers.
	 */
	private static ApkCheckUpdateAndInstallHander instantce;
	/**
	 * Held weakly so a finished Activity can still be collected; callers check get() for null
	 * before starting activities from it.
	 */
	private WeakReference<Activity> mCurrentActivity;

	private ApkCheckUpdateAndInstallHander(Activity activity) {
		if (mCurrentActivity != null) {
			mCurrentActivity.clear();
		}
		mCurrentActivity = new WeakReference<Activity>(activity);
	}

	/**
	 * Creates the instance on the first call and replaces the Activity reference on later calls.
	 * The Handler field is built with the instance, so it is bound to the looper of the thread
	 * that makes the first call.
	 */
	public static ApkCheckUpdateAndInstallHander getInstance(final Activity activity) {
		if (instantce == null) {
			instantce = new ApkCheckUpdateAndInstallHander(activity);
		} else {
			instantce.mCurrentActivity = new WeakReference<Activity>(activity);
		}
		return instantce;
	}

	/**
	 * Deletes the partly written download after a failure, using the same name rule as
	 * getFileFromServer. A full update uses lx_<versionId>.apk, for example lx_57.apk, and any
	 * other update uses group.patch.
	 */
	private static void delTempApkWhileError(Object obj) {
		final LXVersion lxVersion = (LXVersion) obj;
		// Callers run on the handler's thread, so the file deletion is moved to a separate thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file2;
					if (lxVersion.getIsCompleteUpdate() == 1) {
						file2 = new File(apkSavePath, apkSaveNamePrefix + lxVersion.getLatestVersionId() + ".apk");
					} else {
						file2 = new File(apkSavePath, apkPatchName + ".patch");
					}
					if (file2.exists()) {
						file2.delete();
						Log.i("update", "delete");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 检查升级信息(后台自动检查)
	 *
	 * @param isBackCheck
	 */
	public void checkUpdate(boolean isBackCheck) {
		checkUpdate(isBackCheck, false);
	}

	/**
	 * 检查升级信息
	 *
	 * @param isBackCheck  是否是自动检查
	 * @param isAlertIfNew
	 */
	public void checkUpdate(final boolean isBackCheck, final boolean isAlertIfNew) {
		// Re-entry guard; checkIng is cleared only inside the response callbacks.
		if (checkIng) {
			return;
		}
		checkIng = true;
		File filePath = new File(apkSavePath);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		final int localVersionCode = VersionConfig.getVersionCode();
		VersionConfig.getVersionName();
		HttpHandler.getAppVersionInfo(localVersionCode, new FunHttpResponseListener() {
			@Override
			public void onSucceed(Object tag, JSONObject result) {
				int isBackIntFlag = isBackCheck ? 1 : 0;
				int isAlertBoolIntFlag = isAlertIfNew ? 1 : 0;
				try {
					JSONObject msgObj = result.optJSONObject("msg");
					if (msgObj != null) {
						LXVersion info = new LXVersion(msgObj);
						// Every update found is marked forced, so the download notification later
						// gets high importance or high priority.
						info.setForce(1);
						// An update is offered only when the server version is higher than the
						// installed one and an update URL is present; for example, server 58
						// against local 57 with a URL gives APK_UPDATE_NEED.
						if (info.getLatestVersionId() > localVersionCode && StrUtil.isNotEmpty(info.getUpdateUrl())) {
							// arg1 tells handler whether this is an automatic background check;
							// handler uses it to choose between opening UpdateAct and posting a
							// notification.
							handler.obtainMessage(APK_UPDATE_NEED, isBackIntFlag, isAlertBoolIntFlag, info).sendToTarget();
						} else {
							handler.obtainMessage(APK_UPDATE_NO_NEED, isBackIntFlag, 0, null).sendToTarget();
						}
					} else {
						handler.obtainMessage(APK_UPDATE_NO_NEED, isBackIntFlag, 0, null).sendToTarget();
					}
				} catch (Exception e) {
					// A malformed response is reported the same way as a network failure.
					handler.obtainMessage(APK_UPDATE_NET_ERROR, isBackIntFlag, 0, null).sendToTarget();
				}
				checkIng = false;
			}

			@Override
			public void onError(Object tag, String result) {
				int isBackIntFlag = isBackCheck ? 1 : 0;
				handler.obtainMessage(APK_UPDATE_NET_ERROR, isBackIntFlag, 0, null).sendToTarget();
				checkIng = false;
			}
		});
	}

	/**
	 * 后台下载安装升级包（新版的升级文件）
	 *
	 * @param lxVersion
	 */
	public void downLoadAndInstallAPK(LXVersion lxVersion) {
		if (nm == null) {
			nm = (NotificationManager) LXApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Only one download at a time; the flag is cleared when handler next processes a message.
		if (!isUpdating) {
			new DownloadAPK(lxVersion).execute(lxVersion.getUpdateUrl());
			isUpdating = true;
		}
	}

	/**
	 * Runs the download on a worker thread and returns the file, or null. Posting the result runs
	 * on the main thread, where it cancels the progress notification and starts installation.
	 */
	class DownloadAPK extends AsyncTask<String, Integer, File> {

		private LXVersion lxVersion;

		public DownloadAPK(LXVersion lxVersion) {
			this.lxVersion = lxVersion;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected File doInBackground(String... params) {
			// 异步task执行在子线程之中
			File result = null;
			try {
				// getFileFromServer catches its own exceptions and posts APK_DOWN_OUTTIME_ERROR,
				// so this catch only handles exceptions raised outside that method.
				result = getFileFromServer(lxVersion);
			} catch (Exception e) {
				handler.obtainMessage(APK_DOWN_ERROR, lxVersion).sendToTarget();
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(File result) {
			// The progress notification is removed whether or not the download succeeded.
			if (nm != null)
				nm.cancel(NotifiID);
			if (result != null) {
				installApk(result, lxVersion);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Writes the package at the URL in lxVersion to the download folder and returns that file. It
	 * returns null when there is no SD card, too little space, an unknown content length or a
	 * stopped download. Each failure posts its own message code to handler. It runs on the worker
	 * thread and updates the shared counters as it reads.
	 */
	public File getFileFromServer(LXVersion lxVersion)  {
		String path = lxVersion.getUpdateUrl();
		Log.i("update", " getFileFromServer path " + path);
		HttpURLConnection conn = null;
		RandomAccessFile raf = null;
		InputStream inputStream = null;
		BufferedInputStream bis = null;
		try {
			if (!AndroidSysUtil.isSDCardExist()) {
				handler.sendEmptyMessage(SDCARD_NOT_MOUNT);
				return null;
			}
			// 如果完整包的SD卡空间不够,则返回
			if (!AndroidSysUtil.isSDCardExistAndNotFull(lxVersion.getMinSpaceRequiredToInstall())) {
				handler.sendEmptyMessage(SDCARD_NO_SAPCE);
				return null;
			}
			File newApk;
			// The file name must match the one delTempApkWhileError deletes on failure and the
			// suffix that installApk checks.
			if (lxVersion.getIsCompleteUpdate() == 1) {
				newApk = new File(apkSavePath, apkSaveNamePrefix + lxVersion.getLatestVersionId() + ".apk");
			} else {
				newApk = new File(apkSavePath, apkPatchName + ".patch");
			}

			if (!newApk.exists()) {
				newApk.createNewFile();
			}
			raf = new RandomAccessFile(newApk, "rw");
			URL url = new URL(path);
			// Writing always starts at offset 0 of the file.
			raf.seek(0);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.connect();
			if (conn != null) {
				maxSize = conn.getContentLength();
			}

			// getContentLength returns -1 when the length is unknown; nothing is downloaded then
			// and null is returned.
			if (maxSize > -1) {
				// Must run before the loop: it creates notification, which updateNotifition
				// changes, and resets currentSize to 0.
				pushToNotifition(lxVersion);
				inputStream = conn.getInputStream();
				bis = new BufferedInputStream(inputStream);
				byte[] buffer = new byte[1024];
				int len = 0;
				// Reads up to 1024 bytes at a time, so the throttled refresh in updateNotifition
				// happens about every 201 KB or less.
				while (isDownload && (len = bis.read(buffer)) != -1) {
					raf.write(buffer, 0, len);
					currentSize += len;
					updateNotifition();
				}
				if (!isDownload) {
					return null;
				}
				// Sticky 100% event, so listeners that register after the download still see that
				// it finished.
				EventBus.getDefault().postSticky(new Intent("com.topeffects.playgame.down.load.progress").putExtra("downProgress", 100));
				return newApk;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(APK_DOWN_OUTTIME_ERROR, lxVersion).sendToTarget();
			return null;
		} finally {
			try {
				// The close calls are wrapped in one try block with an empty catch, so a failure
				// while closing does not change the returned value.
				if (raf != null)
					raf.close();
				if (bis != null)
					bis.close();
				if (inputStream != null)
					inputStream.close();
				if (conn != null)
					conn.disconnect();
				if (raf != null)
					raf.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds and posts the download progress notification with id NotifiID, using a custom
	 * RemoteViews layout. It stores the result in notification and contentView, which
	 * updateNotifition then changes. Any exception is only printed, which leaves notification
	 * unset.
	 */
	public void pushToNotifition(LXVersion lxVersion) {
		try {
			if (nm == null) {
				nm = (NotificationManager) LXApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			}
			// Devices whose model string contains "MI" get a different layout; both layouts must
			// define the same view ids.
			if (android.os.Build.MODEL.contains("MI")) {
				contentView = new RemoteViews(LXApplication.getInstance().getPackageName(), R.layout.login_update_notify_for_mi3);
			} else {
				contentView = new RemoteViews(LXApplication.getInstance().getPackageName(), R.layout.login_update_notify);
			}
			contentView.setImageViewResource(R.id.imageView_update, R.mipmap.mxt_ic_launcher);
			contentView.setTextViewText(R.id.textView_update_appname, LXApplication.getInstance().getString(com.chad.library.R.string.app_name));
			currentSize = 0;
			contentView.setProgressBar(R.id.progressBar_update, maxSize, currentSize, false);
			contentView.setTextViewText(R.id.textView_update_percent, ((int) (this.getNumber2(percent) * 100)) + "%");
			Intent intent = new Intent();
			intent.setClass(LXApplication.getInstance(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(LXApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// The channel id is the app channel id joined with the package name.
			String channelId = VersionConfig.getAppChannelId() + AndroidSysUtil.getPakageName(LXApplication.getInstance());
			// NotificationChannel exists only from API 26, so older versions use
			// NotificationCompat with a priority instead of a channel importance.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel(channelId, "kaixin", lxVersion.getForce() == 1 ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW);
				if (nm != null) {
					nm.createNotificationChannel(channel);
				}
				notification = new Notification.Builder(LXApplication.getInstance()).setCustomContentView(contentView)
						.setChannelId(channelId)
						.setContentTitle(LXApplication.getInstance().getResources().getString(com.chad.library.R.string.app_name))
						.setContentText("版本升级").setContentIntent(pendingIntent)
						.setDefaults(Notification.DEFAULT_LIGHTS).setSound(null).setOnlyAlertOnce(true)
						.setSmallIcon(R.mipmap.mxt_ic_launcher).build();
			} else {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(LXApplication.getInstance())
						.setContentTitle(LXApplication.getInstance().getResources().getString(com.chad.library.R.string.app_name))
						.setContentText("版本升级")
						.setCustomContentView(contentView).setSmallIcon(R.mipmap.mxt_ic_launcher)
						.setPriority(lxVersion.getForce() == 1 ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_LOW)
						.setContentIntent(pendingIntent)
						.setDefaults(Notification.DEFAULT_LIGHTS).setSound(null).setOngoing(true)
						.setOnlyAlertOnce(true).setChannelId(channelId);
				notification = builder.build();
			}
			// The built notification is passed through SetManager.showNotificationReminder, and
			// its result is the one posted and later updated.
			notification = SetManager.showNotificationReminder(LXApplication.getInstance(), 0, notification, 1);
			nm.notify(NotifiID, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs once per buffer read and refreshes the notification only every 201st call. Example:
	 * maxSize 10,485,760 and currentSize 5,242,880 give percent 0.5, shown as "50%", and the
	 * progress event carries 50. It needs nm and notification from pushToNotifition.
	 */
	public void updateNotifition() {
		if (updateFreq == 200) {
			updateFreq = 0;
			// Clamps the count so the percentage never goes above 100.
			if (currentSize >= maxSize) {
				currentSize = maxSize;
			}
			percent = currentSize * 1.0 / maxSize * 1.0;
			notification.contentView.setTextViewText(R.id.textView_update_percent, ((int) (this.getNumber2(percent) * 100)) + "%");
			notification.contentView.setProgressBar(R.id.progressBar_update, maxSize, currentSize, false);
			Log.v("test", "currentSize=" + currentSize + ";maxSize=" + maxSize + ";percent=" + percent);
			Intent intent = new Intent("com.topeffects.playgame.down.load.progress");
			intent.putExtra("downProgress", (int) (this.getNumber2(percent) * 100));
			// sticky, so a progress screen that registers later still gets the newest progress
			EventBus.getDefault().postSticky(intent);
			nm.notify(NotifiID, notification);
		} else {
			updateFreq++;
		}
	}

	/**
	 * Rounds to two decimals, half up, for example 0.4567 → 0.46 → "46%". new BigDecimal(double)
	 * throws on NaN or infinity; the input is then returned unchanged.
	 */
	public double getNumber2(double input) {
		try {
			BigDecimal result = new BigDecimal(input);
			double doubleValue = result.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();

			return doubleValue;
		} catch (Exception e) {
		}
		return input;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			isUpdating = false;
			// arg1 is non-zero only for background checks from checkUpdate.
			boolean isBackCheck = (msg.arg1 == 0) ? false : true;
			switch (msg.what) {
				case APK_DOWN_OUTTIME_ERROR:
					if (nm != null)
						nm.cancel(NotifiID);
					Toast.makeText(LXApplication.getInstance(), "获取服务器更新信息失败", Toast.LENGTH_SHORT).show();
					delTempApkWhileError((LXVersion) msg.obj);
					break;
				case APK_UPGRADE_PARSE_ERROR:
					if (nm != null)
						nm.cancel(NotifiID);
					Toast.makeText(LXApplication.getInstance(), "解析新版本失败！", Toast.LENGTH_SHORT).show();
					delTempApkWhileError((LXVersion) msg.obj);
					break;
				case APK_UPGRADE_OK:
					Log.i("update", "Combine and Save OK!");
					final int newVersionCode = msg.arg1;
					File newApk = new File(apkSavePath, apkSaveNamePrefix + newVersionCode + ".apk");
					final String deltapath = (String) msg.obj;
					File oldPatchFile = new File(apkSavePath, apkPatchName + ".patch");
					if (oldPatchFile.exists()) {
						oldPatchFile.delete();
					}
					if (!deltapath.equals("")) {
						File oldPatch = new File(deltapath);
						if (oldPatch.exists()) {
							oldPatch.delete();
						}
					}
					if (newApk.exists()) {
						Log.i("update", " newApk.exists() ");
						Intent i = new Intent();
						i.setAction(Intent.ACTION_VIEW);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setDataAndType(Uri.fromFile(newApk), "application/vnd.android.package-archive");
						if (mCurrentActivity != null && mCurrentActivity.get() != null) {
							mCurrentActivity.get().startActivity(i);
						}
					} else {
						Toast.makeText(LXApplication.getInstance(), "增量升级失败", Toast.LENGTH_SHORT).show();
					}

					break;
				case APK_OLD_VERSION_NOT_EXIST:
					if (nm != null)
						nm.cancel(NotifiID);
					Toast.makeText(LXApplication.getInstance(), "增量升级失败, 老版本已被删除！", Toast.LENGTH_SHORT).show();
					break;
				case APK_INSTALL_OK:
					break;
				case SDCARD_NOT_MOUNT: /* SDCARD不存在或无法使用 */
					Toast.makeText(LXApplication.getInstance(), "没有SD卡，无法安装！", Toast.LENGTH_LONG).show();
					break;
				case SDCARD_NO_SAPCE: /* SDCARD存储空间不足 */
					Toast.makeText(LXApplication.getInstance(), "剩余空间不足，请整理SD卡！", Toast.LENGTH_LONG).show();
					break;
				case APK_DOWN_ERROR:
					if (nm != null)
						nm.cancel(NotifiID);
					Toast.makeText(LXApplication.getInstance(), "下载新版本失败", Toast.LENGTH_SHORT).show();
					delTempApkWhileError(msg.obj);
					break;
				case APK_UPDATE_NEED:
					/* 自动检测是否有更新版本 */
					LXVersion info = (LXVersion) msg.obj;
					// Background checks go through updateVersionNotification. Foreground checks
					// open UpdateAct from the current Activity when the app is in front and fall
					// back to a notification when it is not.
					if (isBackCheck) {
						updateVersionNotification(LXApplication.getInstance(), info);
					} else {
						LoggerUtil.d("update", "LXUtil.isCurrentAppInFront ="+ LXUtil.isCurrentAppInFront());
						if (LXUtil.isCurrentAppInFront()) {
							if (mCurrentActivity != null && mCurrentActivity.get() != null) {
								Intent intent = new Intent();
								intent.setClass(mCurrentActivity.get(), UpdateAct.class);
								intent.putExtra("obj", info);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mCurrentActivity.get().startActivity(intent);
							}
						} else {
							createTempNotification(info);
						}
					}
					break;
				case APK_UPDATE_NO_NEED:
					// The "already latest version" notice is shown only for checks started by the
					// user (arg1 0), so automatic checks stay silent.
					if (msg.arg1 <= 0) {
						LoggerUtil.show(LXApplication.getInstance(), "当前已经是最新版本");
					}
					if (mCurrentActivity != null && mCurrentActivity.get() != null) {
						mCurrentActivity.get().sendBroadcast(new Intent("com.lianxi.action.clear.update.client.office"));
					}
					EventBus.getDefault().post(new Intent("com.lianxi.action.clear.update.client.office"));
					break;
				case APK_UPDATE_NET_ERROR:
					// As above, only checks started by the user show the retry toast.
					if (msg.arg1 <= 0) {
						Toast.makeText(LXApplication.getInstance(), "请稍候重试", Toast.LENGTH_SHORT).show();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on the main thread after a download. A file ending in .apk is opened with the system
	 * package installer. A file ending in .patch posts APK_OLD_VERSION_NOT_EXIST. Any other name
	 * posts APK_UPGRADE_PARSE_ERROR, which also deletes the downloaded file.
	 */
	protected void installApk(File src, LXVersion lxVersion) {
		Log.i("update", "installApk file name : " + src.getName());
		Log.i("update", "ilxVersion getUpdateUrl name : " + lxVersion.getUpdateUrl());
		if (src != null && !StrUtil.isEmpty(src.toString()) && src.toString().indexOf(".") > -1) {
			if (src.toString().endsWith(".apk")) { /* 安装APK文件 */
				try {
					// Runs chmod 604 on the file, making it readable by others besides the owner.
					String[] command = { "chmod", "604", src.getPath() };
					Runtime.getRuntime().exec(command);
				} catch (IOException e) {
					e.printStackTrace();
				}

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri uri;
				if (Build.VERSION.SDK_INT >= 24) {
					uri = FileProvider.getUriForFile(LXApplication.getInstance(), "com.kx.android.farm.fileProvider", src);
				} else {
					uri = Uri.fromFile(src);
				}
				// These flags give the installer access to the content URI.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				if (mCurrentActivity != null && mCurrentActivity.get() != null) {
					mCurrentActivity.get().startActivity(intent);
				}
				handler.sendEmptyMessage(APK_INSTALL_OK);
			} else if (src.toString().endsWith(".patch")) { /* 当前是增量版本下载 */
				// Parses the last URL path segment. For example, pkg_12-13.patch splits on "_" to
				// 12-13.patch, then on "." to 12-13, then on "-" to old 12 and new 13. A name
				// without "_" or "-" causes an index exception here.
				String suffix[] = lxVersion.getUpdateUrl().split("/");
				suffix = suffix[suffix.length - 1].split("_");
				suffix = suffix[1].split("\\.");
				String oldsuffix[] = suffix[0].split("-");
				String oldVersion = oldsuffix[0];
				String newversion = oldsuffix[1];
				String deltapath = apkSavePath + File.separator + apkPatchName + ".patch";
				String newendpath = apkSavePath + File.separator + apkSaveNamePrefix + newversion + ".apk";
				oldVersion = apkSavePath + File.separator + apkSaveNamePrefix + oldVersion + ".apk";
				File oldEndFile = new File(newendpath);
				handler.sendEmptyMessage(APK_OLD_VERSION_NOT_EXIST); // 增量升级老版本已被删除
			} else { /* 增量，全量都失败，返回失败 */
				handler.obtainMessage(APK_UPGRADE_PARSE_ERROR, lxVersion).sendToTarget();
			}
		} else {
			handler.obtainMessage(APK_UPGRADE_PARSE_ERROR, lxVersion).sendToTarget();
		}

	}

	/**
	 * Milliseconds from midnight to the start of the current local hour; for example, hour 14
	 * gives 50,400,000.
	 */
	public long getCurrentHour() {
		Time t = new Time();
		t.setToNow();
		return t.hour * 60 * 60 * 1000;
	}

	/**
	 * 创建一个升级的状态栏通知
	 *
	 * @param lxVersion 更新版本数据
	 */
	public void createTempNotification(final LXVersion lxVersion) {
		// Posts a tap-to-open update notification with id 102, so cancelling the progress
		// notification (NotifiID 300) does not remove it. MainActivity receives the version in
		// "version" and 102 in "type".
		try {
			if (nm == null) {
				nm = (NotificationManager) LXApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			}
			Context ctx = LXApplication.getInstance();
			String app_name = ctx.getString(com.chad.library.R.string.app_name);
			String agname = ctx.getString(R.string.notifi_updateclient_receive);
			ctx.getString(R.string.notifi_updateclient_receive);
			Intent intent = new Intent();
			intent.setClass(LXApplication.getInstance(), MainActivity.class);
			intent.putExtra("version", lxVersion);
			intent.putExtra("type", 102);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pitIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx, NotificationBar.getChannelId(ctx));
			mBuilder.setSmallIcon(R.mipmap.mxt_ic_launcher);
			mBuilder.setContentTitle(app_name);
			mBuilder.setContentText(agname);
			mBuilder.setContentIntent(pitIntent);
			mBuilder.setWhen(System.currentTimeMillis());
			Notification notification = mBuilder.build();
			notification = SetManager.showNotificationReminder(ctx, 0, notification, 1);
			nm.notify(102, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens UpdateAct with the version when the app is in front, and posts createTempNotification
	 * otherwise. FLAG_ACTIVITY_NEW_TASK is set because context may not be an Activity.
	 */
	public void updateVersionNotification(Context context, final LXVersion lxVersion) {
		if (LXUtil.isCurrentAppInFront()) {
			context.startActivity(new Intent(context, UpdateAct.class).putExtra("obj", lxVersion).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			createTempNotification(lxVersion);
		}
	}
}
