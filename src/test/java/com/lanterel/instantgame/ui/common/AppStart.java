/*
 * Boots the app under Robolectric the way a device launcher would and dumps the first screen's
 * visible text to standard output; it asserts nothing, so it only fails if start-up itself throws.
 * StandInServer.start() runs before the application's launch intent is resolved, so the launched
 * screen is built with it running. start() then hands the window's decor view to print(), which
 * walks the whole view tree.
 */
package com.lanterel.instantgame.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import basic.common.widget.application.LXApplication;

import com.lanterel.instantgame.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): starts the server stand-in, then runs the launcher in Robolectric,
 * as Android starts it from the manifest, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        LXApplication app = (LXApplication) RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the launch intent's component, so the manifest alone decides
        // which activity runs. asSubclass throws ClassCastException if that class is not an
        // Activity.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().visible().get();
        System.out.println("== " + main.getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE returns at once, so a
     * GONE or INVISIBLE container hides its whole subtree. Only TextViews with non-empty text are
     * printed, and selected ones carry a "[selected] " prefix.
     */
    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view.isSelected() ? "[selected] " : "") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
