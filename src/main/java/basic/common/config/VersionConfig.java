/*
 * Reads build and distribution settings for the app: manifest meta-data values through the package
 * manager, the installed version name and code from the application instance's package info, and a
 * channel id mapped to a short English label. Every method is static and catches its own
 * exceptions, returning a fallback (-1, "", 0 or null) instead of throwing, so callers must test
 * for those values rather than catch errors.
 */
package basic.common.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import basic.common.log.LoggerUtil;
import basic.common.widget.application.LXApplication;

public class VersionConfig {
  /**
   * Looks up this app's own ApplicationInfo with GET_META_DATA and reads an int from its metaData
   * bundle. A key that is absent yields the bundle's default of 0, not -1; -1 comes back only when
   * the lookup throws, for example when the manifest has no meta-data at all and metaData is null.
   */
  public static int getIntMetaData(Context context, String metaName) {
    try {
      ApplicationInfo ai = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(),
              PackageManager.GET_META_DATA);
      if (ai != null) {
        return ai.metaData.getInt(metaName);
      }
    } catch (Exception e) {
      e.printStackTrace();
      LoggerUtil.e("config", "meta data " + metaName + " is error!!!");
    }

    return -1;
  }

  /**
   * Same lookup as getIntMetaData, but a missing or non-string value logs an error and falls
   * through. An exception is only printed, so every failure path ends in an empty string and this
   * method never returns null.
   */
  public static String getStringMetaData(Context context, String metaName) {
    try {
      ApplicationInfo ai = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(),
              PackageManager.GET_META_DATA);
      if (ai != null) {
        String ret = ai.metaData.getString(metaName);
        if (ret != null) {
          return ret;
        } else {
          LoggerUtil.e("config", "meta data " + metaName + " is null");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return "";
  }

  /**
   * Reads the channel name from manifest meta-data with the application singleton as context.
   * Because getStringMetaData catches its own exceptions, a missing key gives "" here, and null is
   * returned only if something else inside the try throws.
   */
  public static String getAppChannelName() {
    try {
      return getStringMetaData(LXApplication.getInstance(),
          "BaiduMobAd_CHANNEL");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns a constant, so it reads no build flag or meta-data and callers get 0 every time.
   */
  public static int isRelease() {
    return 0;
  }

  /**
   * Constant id that getAppChannelEnName switches on; with 5 no case matches, so that method
   * returns null.
   */
  public static int getAppChannelId() {
    return 5;
  }

  /**
   * Reads versionName from the package info for this package (flags 0, so no extra data is
   * requested). A null or empty name returns "", and an exception thrown before the assignment
   * leaves the initial empty string, so the result is never null.
   */
  public static String getVersionName() {
    String versionName = "";

    try {
      Context context = LXApplication
          .getInstance();
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionName = packageInfo.versionName;
      if (TextUtils.isEmpty(versionName)) {
        return "";
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return versionName;
  }

  /**
   * Same package lookup for the integer version code. Values of zero or below and any exception
   * both collapse to 0, so a positive result only comes from a successful lookup.
   */
  public static int getVersionCode() {
    int versionCode = 0;

    try {
      Context context = LXApplication
          .getInstance();
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionCode = packageInfo.versionCode;
      if (versionCode <= 0) {
        return 0;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return versionCode;
  }

  /**
   * Maps the channel id to an English label. Non-positive ids return null early, and any id
   * without a case (gaps such as 2014 or 2021 included) leaves channelEn null too, so callers get
   * null for both invalid and unlisted ids. Case 2 sits after the 2000s cases, which makes no
   * difference to a switch.
   */
  public static String getAppChannelEnName() {
    int channel = VersionConfig.getAppChannelId();
    if (channel <= 0) {
      return null;
    }

    String channelEn = null;

    switch (channel) {
      case 1:
        channelEn = "Beta";
        break;
      case 2000:
        channelEn = "Lenovo";
        break;
      case 2001:
        channelEn = "Baidu";
        break;
      case 2002:
        channelEn = "91Market";
        break;
      case 2003:
        channelEn = "hiapk";
        break;
      case 2004:
        channelEn = "360";
        break;
      case 2005:
        channelEn = "mi";
        break;
      case 2006:
        channelEn = "gfan";
        break;
      case 2007:
        channelEn = "toutiao";
        break;
      case 2008:
        channelEn = "wandoujia";
        break;
      case 2009:
        channelEn = "163";
        break;
      case 2010:
        channelEn = "kuchuan";
        break;
      case 2011:
        channelEn = "189store";
        break;
      case 2012:
        channelEn = "woStroe";
        break;
      case 2013:
        channelEn = "mm10086";
        break;
      case 2015:
        channelEn = "anzhi";
        break;
      case 2016:
        channelEn = "mumayi";
        break;
      case 2017:
        channelEn = "nduoa";
        break;
      case 2018:
        channelEn = "appchina";
        break;
      case 2019:
        channelEn = "eoemarket";
        break;
      case 2020:
        channelEn = "sogou";
        break;
      case 2022:
        channelEn = "sohu";
        break;
      case 2023:
        channelEn = "sina";
        break;
      case 2024:
        channelEn = "openqq";
        break;
      case 2030:
        channelEn = "oppo";
        break;
      case 2031:
        channelEn = "huawei";
        break;
      case 2032:
        channelEn = "uc";
        break;
      case 2033:
        channelEn = "mopostore";
        break;
      case 2034:
        channelEn = "crossmo";
        break;
      case 2035:
        channelEn = "kaiqi";
        break;
      case 2036:
        channelEn = "baoruan";
        break;
      case 2037:
        channelEn = "mogustore";
        break;
      case 2038:
        channelEn = "gameContestMarket";
        break;
      case 2039:
        channelEn = "baihe";
        break;
      case 2044:
        channelEn = "budejie";
        break;
      case 2045:
        channelEn = "vivo";
        break;
      case 2046:
        channelEn = "meizu";
        break;
      case 2047:
        channelEn = "smartisan";
        break;
      case 2048:
        channelEn = "google";
        break;
      case 2:
        channelEn = "kaixin";
        break;
    }
    return channelEn;
  }
}
