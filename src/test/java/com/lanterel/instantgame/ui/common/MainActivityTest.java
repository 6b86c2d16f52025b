package com.lanterel.instantgame.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import basic.common.login.LoginDlgList;
import basic.common.update.UpdateAct;
import basic.common.widget.application.LXApplication;

import com.kx.android.farm.R;
import com.lanterel.instantgame.helper.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
    public void launcherShowsTabsAndTouristLoginEntry() throws Exception {
        MainActivity activity = launch().get();
        assertEquals("游戏", ((TextView) activity.findViewById(R.id.tab_game)).getText().toString());
        assertTrue(activity.findViewById(R.id.tab_game).isSelected());
        assertEquals("游戏", ((TextView) activity.findViewById(R.id.topbar_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_before).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_unsigned).getVisibility());
        ((View) activity.findViewById(R.id.rl_before).getParent()).performClick();
        assertEquals(LoginDlgList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goToMainTabSelectsThatTab() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        IntentHelper.goToMainTab(activity, IntentHelper.INDEX_MISSION);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        controller.newIntent(started);
        assertEquals(IntentHelper.INDEX_MISSION, activity.getCurrentTab());
        assertTrue(activity.findViewById(R.id.tab_mission).isSelected());
        assertEquals("任务", ((TextView) activity.findViewById(R.id.topbar_title)).getText().toString());
    }

    @Test
    public void updateNotificationOpensTheUpdatePrompt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("type", 102);
        intent.putExtra("version", new basic.common.update.LXVersion(new org.json.JSONObject()));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateAct.class.getName(), started.getComponent().getClassName());
    }
}
