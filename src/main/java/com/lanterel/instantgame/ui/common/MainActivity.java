package com.lanterel.instantgame.ui.common;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import basic.common.config.IntentConstants;
import basic.common.update.ApkCheckUpdateAndInstallHander;
import basic.common.update.LXVersion;
import basic.common.update.UpdateAct;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;
import com.lanterel.instantgame.helper.IntentHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: a top bar and the four tabs of IntentHelper (game, message, mission, mine).
 * IntentHelper.goToMainTab brings it to the front with the extra {@link #EXTRA_TAB}; the update
 * notification starts it with "type" = 102 and "version", which opens the update prompt; confirming
 * that prompt posts ACTION_UPGRADE_CLIENT, and this screen then downloads and installs the APK.
 */
public class MainActivity extends AbsBaseFragmentActivity {
    public static final String EXTRA_TAB = "tab";
    private static final int TYPE_UPDATE_NOTIFICATION = 102;

    private Topbar topbar;
    private TextView[] tabs;
    private int currentTab = IntentHelper.INDEX_GAME;

    @Override
    protected int getInflateLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void setUpView(View view) {
        topbar = (Topbar) view.findViewById(R.id.topbar);
        topbar.showConfig(false, false, true);
        IntentHelper.setTopBarRight(this, topbar, eventBus);
        tabs = new TextView[]{view.findViewById(R.id.tab_game), view.findViewById(R.id.tab_message),
                view.findViewById(R.id.tab_mission), view.findViewById(R.id.tab_mine)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> selectTab(index));
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        selectTab(intent.getIntExtra(EXTRA_TAB, currentTab));
        if (intent.getIntExtra("type", 0) == TYPE_UPDATE_NOTIFICATION && intent.getSerializableExtra("version") != null) {
            Intent update = new Intent(this, UpdateAct.class);
            update.putExtra("obj", intent.getSerializableExtra("version"));
            startActivity(update);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void selectTab(int index) {
        currentTab = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        topbar.setTitle(tabs[index].getText().toString());
    }

    @Override
    public void registerComponent() {
        eventBus.register(this);
    }

    @Override
    public void unRegisterComponet() {
        eventBus.unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        if (IntentConstants.ACTION_UPGRADE_CLIENT.equals(intent.getAction())) {
            ApkCheckUpdateAndInstallHander.getInstance(this).downLoadAndInstallAPK((LXVersion) intent.getSerializableExtra("LXVersion"));
        }
    }
}
