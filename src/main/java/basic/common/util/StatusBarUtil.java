/*
 * Gives an activity a white status bar with dark icons on API 23 and later, and does nothing on
 * older versions. On devices whose build.prop carries the vendor version-code property, it first
 * sets a vendor dark-mode window flag through reflection, then applies the standard
 * light-status-bar flag. The property check runs once and its answer is cached in the static
 * isMUI.
 */
package basic.common.util;

import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

public class StatusBarUtil {
    /**
     * null means build.prop has not been checked yet; after the first isMUI() call this holds the
     * cached answer.
     */
    public static Boolean isMUI;

    public static void setStatusBar(FragmentActivity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (isMUI()) { // 不用检测是否是小米手机，因为isMUI是根据miui的版本属性判断的
            Class windowManager = activity.getWindow().getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = windowManager.getMethod("setExtraFlags", int.class, int.class);
                // The flag is passed as both the value and the mask, so only that bit is turned
                // on. Any reflection failure is printed, and the standard path below still runs.
                extraFlagField.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activity.getWindow().setStatusBarColor(Color.WHITE);
        View decor = activity.getWindow().getDecorView();
        // This replaces the decor view's whole system-UI visibility with only the light-status-bar
        // flag, clearing any flags set earlier.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }


    /**
     * 判断是否是MIUI
     */
    public static boolean isMUI() {
        if (isMUI != null) return isMUI;
        Properties prop = new Properties();
        try {
            prop.load(new FileInputStream(new File(Environment
                    .getRootDirectory(), "build.prop")));
            isMUI = !TextUtils.isEmpty(prop.getProperty("ro.miui.ui.version.code"));
        } catch (IOException e) {
            // An unreadable build.prop counts as no match, and that answer is cached too.
            isMUI = false;
        }
        return isMUI;
    }

}
