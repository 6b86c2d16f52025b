/*
 * A collection of UI and formatting helpers, most of which get the application context from
 * LXApplication.getInstance() instead of taking one as an argument. It covers toasts,
 * dp/sp-to-pixel conversion, soft-keyboard control, a password strength score, status bar height,
 * list joining, swipe-refresh colours and screen metrics. It also supplies the IP and signature
 * values used by statistics requests and formats time strings. StaticsMapUtil takes its timestamp,
 * IP and channel values from here.
 */
package basic.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import basic.common.widget.application.LXApplication;

import com.kx.android.farm.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class UiUtil {
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static void toast(final int id) {
        toast(LXApplication.getInstance().getString(id));
    }

    public static void toast(final String str) {
        toast(str, Toast.LENGTH_SHORT);
    }

    public static void toast(final String str, int duration) {
        Toast.makeText(LXApplication.getInstance(), str, duration).show();
    }


    /**
     * 根据手机的分辨率dp的单位
     */
    public static int dpToPx(float dp) {
        Resources r = LXApplication.getInstance().getResources();
        // The int cast truncates rather than rounds: 3dp at density 1.5 gives 4.5 and returns 4.
        float px = TypeValvdeToPx(dp, r, TypedValue.COMPLEX_UNIT_DIP);
        return (int) px;
    }

    public static int spToPx(float sp) {
        Resources r = LXApplication.getInstance().getResources();
        float px = TypeValvdeToPx(sp, r, TypedValue.COMPLEX_UNIT_SP);
        return (int) px;
    }

    /**
     * 根据传入的位置把你dp PX PT也好Mm也好等转为Px
     */
    private static float TypeValvdeToPx(float num, Resources r, int type) {
        float px = TypedValue.applyDimension(
                type,
                num,
                r.getDisplayMetrics()
        );
        return px;
    }

    public static String getUnNullVal(String val) {
        // Both null and the literal string "null" map to the empty string; every other value,
        // including "", is returned unchanged.
        if (val != null && !"null".equals(val)) {
            return val;
        }
        return "";
    }

    // 先隐藏软键盘，isShow为true时再从当前焦点唤起输入法
    public static void optionSoftInput(Activity context, boolean isShow){
        if (context != null && context.getCurrentFocus() != null){
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Both branches hide the keyboard first; with isShow true, it is then requested again
            // for the same focused view.
            inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),0);
            if (isShow){
                inputMethodManager.showSoftInput(context.getCurrentFocus(), 0);
            }else {
                inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Scores a password by how many of four character classes it contains: each character's class
     * bit is ORed into Modes, and bitTotal counts the bits. For "aB3!", Modes becomes 4|2|1|8 =
     * 15, giving 4; "abc" gives 1, and an empty string gives 0.
     */
    public static int checkPwdStrong(String pwd) {
        int Modes = 0;
        for (int i = 0; i < pwd.length(); i++) {
            Modes |= charMode(pwd.charAt(i));
        }
        return bitTotal(Modes);
    }

    // 判断字符的类型
    public static int charMode(char iN) {
        // Classes follow ASCII ranges: digits 48-57 give 1, 'A'-'Z' give 2 and 'a'-'z' give 4.
        // Anything else, including non-ASCII letters, gives 8.
        if (iN >= 48 && iN <= 57) // 数字
            return 1;
        if (iN >= 65 && iN <= 90) // 大写字母
            return 2;
        if (iN >= 97 && iN <= 122) // 小写
            return 4;
        else
            return 8; // 特殊字符
    }

    // 统计字符
    public static int bitTotal(int Modes) {
        int total = 0;
        // Only the low four bits are examined, one per character class, so the result runs from 0
        // to 4.
        for (int i = 0; i < 4; i++) {
            if ((Modes & 1) > 0) {
                total++;
            }
            Modes >>>= 1;
        }
        return total;
    }

    //获取状态栏高度
    public static int getStatusBarHeight(Context context){
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimen, and the height then stays
        // 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    /**
     * 将List<String>转成字符串
     */
    public static String getStrListString(List<String> strLLIS){
        StringBuffer stringBuffer=new StringBuffer();
        for (String ss:strLLIS){
            stringBuffer.append(ss).append(",");
        }
        // Drops the trailing comma, so ["a","b"] gives "a,b"; an empty list leaves the buffer
        // empty and returns "".
        if(stringBuffer.length()>0){
            stringBuffer.deleteCharAt(stringBuffer.length()-1);
        }
        return stringBuffer.toString();
    }

    /**
     * 配置SwipeRefreshLayout的颜色
     */
    public static void setSwipeColor(SwipeRefreshLayout _swipeRefreshLayout) {
        _swipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary);
    }

    public static DisplayMetrics getScreenMetrics(Activity context) {
        WindowManager wm = context.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full display size, including the areas taken by system bars.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static String getStaisticsIP(Context mContext){
        // Falls back to the loopback address when StrUtil.isNotEmpty rejects what
        // AndroidSysUtil.getIPAddress returns; on success, the address is looked up twice.
        return StrUtil.isNotEmpty(AndroidSysUtil.getIPAddress(mContext))?AndroidSysUtil.getIPAddress(mContext):"127.0.0.1";
    }

    public static String getStaisticsIP(Context mContext,String vIp){
        // A non-empty vIp takes precedence over the device's own address.
        if(StrUtil.isNotEmpty(vIp)){
            return vIp;
        }else{
            return StrUtil.isNotEmpty(AndroidSysUtil.getIPAddress(mContext))?AndroidSysUtil.getIPAddress(mContext):"127.0.0.1";
        }
    }

    public static long getCurrentSeconds() {
        long currentms = System.currentTimeMillis();
        return currentms / 1000L;
    }

    public static String getStaisticsign(long currtime ,String gameid,String serverid,int uid,int ppid,String suffix,int version,String key){
        // The fields are joined in this fixed order with no separators before going to Utils.md5,
        // so changing the order or any field changes the signature.
        String mkey = currtime+gameid+serverid+uid+ppid+suffix+version+key;
        return Utils.md5(mkey);
    }

    public static String getChannelID(){
        return "1";
    }

    /**
     * Takes milliseconds and returns mm:ss with the hours dropped: 125000 gives "02:05", and
     * 3725000 also gives "02:05", because only the remainder within the hour is used.
     */
    public static String getTimeStrBySecond(long mite_time){
        StringBuffer stringBuffer = new StringBuffer();
        int tempTime = (int)mite_time/1000;
        int mins = tempTime%3600/60;
        if(mins<10)stringBuffer.append("0"+mins);else stringBuffer.append(mins);
        stringBuffer.append(":");
        int seconds = tempTime%60;
        if(seconds<10)stringBuffer.append("0"+seconds);else stringBuffer.append(seconds);
        return stringBuffer.toString();
    }
    /**
     * Takes the same millisecond input but adds an hours field that is not capped at 24: 3725000
     * ms is 3725 seconds and gives "01:02:05".
     */
    public static String getDownTimeStrBySecond(long mite_time){
        StringBuffer stringBuffer = new StringBuffer();
        int tempTime = (int)mite_time/1000;
        int hours = tempTime/3600;
        if(hours<10)stringBuffer.append("0"+hours);else stringBuffer.append(hours);
        stringBuffer.append(":");
        int mins = tempTime%3600/60;
        if(mins<10)stringBuffer.append("0"+mins);else stringBuffer.append(mins);
        stringBuffer.append(":");
        int seconds = tempTime%60;
        if(seconds<10)stringBuffer.append("0"+seconds);else stringBuffer.append(seconds);
        return stringBuffer.toString();
    }


    /**
     * 当前是否是竖屏
     *
     * @param context
     * @return true  竖屏
     * false 横屏
     */
    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
