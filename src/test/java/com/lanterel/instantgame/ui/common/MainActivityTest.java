/*
 * Tests for the launcher screen: its tabs and guest login entry, the notification permission
 * request, switching tabs through IntentHelper, opening the update prompt from a notification,
 * reloading gold, restarting after the process died, and clearing chat red points. launch()
 * resolves the manifest's launch intent and requires LXApplication.findLauncherClass() to name
 * MainActivity, so a change of launcher breaks these tests on purpose. Several tests change static
 * state (the update singleton, the server's version, the app status), and the update test puts the
 * server's version back in a finally block.
 */
package com.lanterel.instantgame.ui.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import basic.common.config.IntentConstants;
import basic.common.controller.RedPointCleanerManager;
import basic.common.login.LoginDlg;
import basic.common.login.LoginDlgList;
import basic.common.update.ApkCheckUpdateAndInstallHander;
import basic.common.update.LXVersion;
import basic.common.update.UpdateAct;
import basic.common.util.AppStatusManager;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.CusRedPointCleanerView;

import com.kx.android.farm.R;
import com.lanterel.instantgame.helper.IntentHelper;
import com.lanterel.instantgame.im.IMConstantsType;
import com.lanterel.instantgame.server.GameTestSupport;
import com.lanterel.instantgame.server.StandInServer;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> launch() throws Exception {
        LXApplication app = (LXApplication) RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class, app.findLauncherClass());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    @Test
    public void launcherShowsTabsAndTouristLoginEntryAndAsksForNotifications() throws Exception {
        String[] notifications = {Manifest.permission.POST_NOTIFICATIONS};
        // Denying the permission first gives the screen a reason to request it, which is checked
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(notifications);
        MainActivity activity = launch().get();
        assertEquals("游戏", ((TextView) activity.findViewById(R.id.tab_game)).getText().toString());
        assertTrue(activity.findViewById(R.id.tab_game).isSelected());
        assertEquals("游戏", ((TextView) activity.findViewById(R.id.topbar_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_before).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_unsigned).getVisibility());
        ((View) activity.findViewById(R.id.rl_before).getParent()).performClick();
        assertEquals(LoginDlgList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Android 13+ shows notifications only with the declared permission, asked for on the main screen
        assertArrayEquals(notifications, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Also requires the manifest to declare the permission, since Android never grants a
        // runtime permission that the package does not request.
        assertTrue(Arrays.asList(activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).containsAll(Arrays.asList(notifications)));
    }

    @Test
    public void goToMainTabSelectsThatTab() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        // goToMainTab does not switch tabs itself. It starts MainActivity again with the tab
        // index.
        IntentHelper.goToMainTab(activity, IntentHelper.INDEX_MISSION);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Delivers that intent to the running instance, which is what selects the tab and changes
        // the title.
        controller.newIntent(started);
        assertEquals(IntentHelper.INDEX_MISSION, activity.getCurrentTab());
        assertTrue(activity.findViewById(R.id.tab_mission).isSelected());
        assertEquals("任务", ((TextView) activity.findViewById(R.id.topbar_title)).getText().toString());
    }

    /** The notification's start opens its prompt, and no start-up check opens a second one. */
    @Test
    public void updateNotificationOpensTheUpdatePromptOnce() throws Exception {
        // Clears the update helper's singleton so a checker left over from an earlier test cannot
        // hide or repeat a check.
        ReflectionHelpers.setStaticField(ApkCheckUpdateAndInstallHander.class, "instantce", null);
        // The server reports version_code 7 for this test, the same as the notification's version.
        // The finally block sets it back to 2 for the other tests.
        StandInServer.set("version_code=7");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
            // Type 102 with a version extra is how the notification starts the screen.
            intent.putExtra("type", 102);
            intent.putExtra("version", new LXVersion(new JSONObject("{\"version_code\":7}")));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(UpdateAct.class.getName(), started.getComponent().getClassName());
            // no check in flight, and none answered waiting on the main looper
            assertFalse(ApkCheckUpdateAndInstallHander.getInstance(activity).checkIng);
            shadowOf(Looper.getMainLooper()).idle();
            // After all queued main-looper work has run, no second UpdateAct may have been
            // started.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            StandInServer.set("version_code=2");
        }
    }

    @Test
    public void aChangeOfGoldReloadsTheProfile() throws Exception {
        // The local total starts at 500 while the server's new guest has 0, so only a real reload
        // can make the total reach 0.
        GameTestSupport.guest(500); // the stand-in's new guest has no gold
        launch();
        EventBus.getDefault().post(new Intent(IntentConstants.ACTION_NEED_UPDATA_GOLD));
        // Runs the looper until the reloaded profile shows 0 gold. Failing to reach it means the
        // event did not trigger a reload.
        assertTrue(GameTestSupport.idleUntil(() -> LXApplication.getInstance().getCloudContact().getGoldInfo().getTotal() == 0));
        assertTrue(LXApplication.getInstance().isTourist());
    }

    @Test
    public void aScreenRestoredAfterTheProcessDiedRestartsTheLauncher() {
        // With the status forced to killed, building any screen, here LoginDlg, must restart the
        // launcher instead.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_FORCE_KILLED);
        Intent started = shadowOf(Robolectric.buildActivity(LoginDlg.class).setup().get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The flags must be exactly NEW_TASK plus CLEAR_TASK; any extra flag fails the equality.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
        Robolectric.buildActivity(MainActivity.class, started).setup();
        // Building the launcher from that intent must put the status back to normal.
        assertEquals(AppStatusManager.STATUS_NORMAL, AppStatusManager.getInstance().getAppStatus());
    }

    @Test
    public void clearingAChatsUnreadCountRemovesItsRedPoint() throws Exception {
        MainActivity activity = launch().get();
        // A static field that the screen fills in. The next assertion requires it to be the first
        // child of the content view, meaning MainActivity installed it over its layout.
        CusRedPointCleanerView cleaner = RedPointCleanerManager.redPointCleanerViewForMainSubFragment;
        assertSame(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0), cleaner);
        String tag = RedPointCleanerManager.genIMListTag(LXApplication.getInstance().getAccountId(), 9, 0);
        cleaner.addRedPoint(tag, activity.findViewById(R.id.tab_message));
        // The arguments 9 and 0 must match those used to build the tag, or a different red point
        // would be cleared.
        IMConstantsType.clearImUnreadCount(9, 0, 0);
        assertFalse(cleaner.hasTag(tag));
    }
}
