package com.lanterel.instantgame.ui.common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import basic.common.config.IntentConstants;
import basic.common.model.BaseBean;
import basic.common.model.CloudContact;
import basic.common.update.ApkCheckUpdateAndInstallHander;
import basic.common.update.LXVersion;
import basic.common.update.UpdateAct;
import basic.common.update.UpdateDownLoadProgressAct;
import basic.common.util.AppStatusManager;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;
import com.lanterel.instantgame.contact.user.LoginContact;
import com.lanterel.instantgame.helper.IntentHelper;
import com.lanterel.instantgame.presenter.user.LoginPresenter;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The main screen: a top bar and the four tabs of IntentHelper (game, message, mission, mine).
 * IntentHelper.goToMainTab brings it to the front with the extra {@link #EXTRA_TAB}; the update
 * notification starts it with "type" = 102 and "version", which opens the update prompt; confirming
 * that prompt posts ACTION_UPGRADE_CLIENT, and this screen then downloads and installs the APK (showing
 * the download's progress screen for a forced update). It starts the background update check, and
 * reloads the user's profile (user/getOne) after a sign-in or a change of gold.
 */
public class MainActivity extends AbsBaseFragmentActivity implements LoginContact.View {
    public static final String EXTRA_TAB = "tab";
    private static final int TYPE_UPDATE_NOTIFICATION = 102;
    private static final int REQUEST_NOTIFICATIONS = 1;

    private Topbar topbar;
    private TextView[] tabs;
    private int currentTab = IntentHelper.INDEX_GAME;
    private LoginPresenter loginPresenter;
    private boolean forcedUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the launcher starts the app normally; any other screen created first is a restore
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        super.onCreate(savedInstanceState);
        // Android 13+ shows the update, download and status-bar notifications only with this permission
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATIONS);
        }
    }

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
        boolean promptOpened = handleIntent(getIntent());
        loginPresenter = new LoginPresenter(this);
        if (!promptOpened) { // the update notification's start already carries the prompt
            ApkCheckUpdateAndInstallHander.getInstance(this).checkUpdate(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /** Selects the intent's tab, and opens the update prompt it carries; true when it did. */
    private boolean handleIntent(Intent intent) {
        selectTab(intent.getIntExtra(EXTRA_TAB, currentTab));
        if (intent.getIntExtra("type", 0) == TYPE_UPDATE_NOTIFICATION && intent.getSerializableExtra("version") != null) {
            Intent update = new Intent(this, UpdateAct.class);
            update.putExtra("obj", intent.getSerializableExtra("version"));
            startActivity(update);
            return true;
        }
        return false;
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
            LXVersion version = (LXVersion) intent.getSerializableExtra("LXVersion");
            forcedUpdate = version.getForce() == 1;
            LXApplication.getInstance().setShowDownProgres(false); // a new download gets its own progress screen
            ApkCheckUpdateAndInstallHander.getInstance(this).downLoadAndInstallAPK(version);
        } else if (IntentConstants.ACTION_DOWN_LOAD_PROGRESS.equals(intent.getAction())) {
            // only while the newest progress posted is below the 99 at which the screen closes
            Intent newest = eventBus.getStickyEvent(Intent.class);
            if (forcedUpdate && !LXApplication.getInstance().isShowDownProgres()
                    && (newest == null ? intent : newest).getIntExtra("downProgress", 0) < 99) {
                LXApplication.getInstance().setShowDownProgres(true); // one progress screen per download
                startActivity(new Intent(this, UpdateDownLoadProgressAct.class)
                        .putExtra("downProgress", intent.getIntExtra("downProgress", 0)));
            }
        } else if (IntentConstants.ACTION_UPDATE_MY_PROFILE_NEED.equals(intent.getAction())) {
            LXApplication.getInstance().updateLoginStatus(1);
            loginPresenter.getOneS(0, LXApplication.getInstance().getToken());
        } else if (IntentConstants.ACTION_NEED_UPDATA_GOLD.equals(intent.getAction())) {
            loginPresenter.getOneS(0, LXApplication.getInstance().getToken());
        }
    }

    @Override
    public void getOneSResult(String json) {
        try {
            JSONObject result = new JSONObject(json);
            JSONObject msg = result.optJSONObject("msg");
            if (result.optInt("code") == 200 && msg != null) {
                LXApplication.getInstance().updateCloudContact(new CloudContact(msg));
                IntentHelper.setTopBarRight(this, topbar, eventBus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getTokenResult(String token) {
    }

    @Override
    public void initMissionResult(BaseBean<Integer> wrapper) {
    }

    @Override
    public void composite(Disposable disposable) {
    }

    @Override
    public void dismissLoading() {
    }
}
