/*
 * Static helpers that read device facts (model, screen size, SIM data, device id, IP address),
 * check the foreground app, installed packages and email text, and forward storage, toast and URL
 * calls to SDCardUtil, LoggerUtil, UrlUtil and UiUtil. Most readers return "" or null on failure
 * instead of throwing.
 */
package basic.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import basic.common.log.LoggerUtil;

/**
 * Facts about the device, the system and this app's place in it.
 */
public class AndroidSysUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    public static int getStatusBarHeight(Context context) {
        return UiUtil.getStatusBarHeight(context);
    }

    public static String getPakageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The package of the process now in the foreground, or null when none is known.
     */
    public static String getCurrentApplicationPackageName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The system may return null here, and then no foreground package is reported.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // The first foreground process wins; its first listed package is returned, or its
                // process name when the package list is null or empty.
                return info.pkgList != null && info.pkgList.length > 0 ? info.pkgList[0] : info.processName;
            }
        }
        return null;
    }

    /**
     * True while one of this app's screens is in the foreground.
     */
    public static boolean isCurAppActivityOnScreen(Context context) {
        // Called on this app's package, which is never null, so a null foreground result simply
        // gives false.
        return getPakageName(context).equals(getCurrentApplicationPackageName(context));
    }

    public static boolean isSDCardExist() {
        // This and the next three methods pass straight through to SDCardUtil.
        return SDCardUtil.isSDCardExist();
    }

    public static boolean isSDCardExistAndNotFull() {
        return SDCardUtil.isSDCardExistAndNotFull();
    }

    public static boolean isSDCardExistAndNotFull(long minFreeMB) {
        return SDCardUtil.isSDCardExistAndNotFull(minFreeMB);
    }

    public static void showSDCardUnavailableWarning() {
        SDCardUtil.showSDCardUnavailableWarning();
    }

    public static void showSimplyToastMakeSureOnUIThread(Activity activity, String content, int time) {
        // Passes straight through to LoggerUtil.
        LoggerUtil.showSimplyToastMakeSureOnUIThread(activity, content, time);
    }

    public static void seeUrl(Context context, String url, boolean isFullScreen) {
        UrlUtil.seeUrl(context, url, isFullScreen);
    }

    public static String getMobileModel(Context context) {
        // The context is not read; Build fields are fixed for the device.
        return Build.MODEL;
    }

    public static String getMobileBrand(Context context) {
        return Build.BRAND;
    }

    public static int getSdkVersion(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels in the current orientation, e.g. "1080*2340" in portrait and "2340*1080" in
        // landscape.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The SIM's subscriber id, or "" when the system does not give it to this app.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberId(Context context) {
        // The catch turns a missing phone permission (SecurityException), or any other failure,
        // into "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The phone number of the SIM, or "" when the system does not give it to this app.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getLine1Number(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The device's id for this app (ANDROID_ID), or "".
     */
    @SuppressLint("HardwareIds")
    public static String getDiviceId(Context context) {
        // Settings.Secure may return null, and that case becomes ""; getMobileId returns this same
        // value.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMobileId(Context context) {
        return getDiviceId(context);
    }

    /**
     * The device's first IPv4 address that is not the loopback, or "".
     */
    public static String getIPAddress(Context context) {
        try {
            // Interfaces and addresses are walked in the order the system lists them, without
            // checking whether an interface is up, so the first listed match wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks only for the basic package info; a missing package throws
            // NameNotFoundException, which gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * Hardware layer on, or a software layer when off.
     */
    public static void openHardWareAccelerate(View view, boolean open) {
        if (view != null) {
            // A null view is ignored; "off" sets a software layer, not the default no-layer type.
            view.setLayerType(open ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Opens the system page of this app's details (where permissions are granted).
     */
    public static void toApplicationDetailSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data URI is "package:" plus this app's package name, which selects this app's page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
