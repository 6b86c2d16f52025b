/*
 * Owns the signed-in account for the whole process and persists it. onCreate publishes the static
 * instance, sets Glide's defaults and restores the saved AccountInfo. Every update or clear then
 * changes the in-memory account and immediately writes the whole object back as Java-serialized
 * Base64 text under one SharedPreferences key. The getters assume onCreate has already run. The
 * class also clears a chat's unread red point and looks up the launcher Activity.
 */
package basic.common.widget.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import basic.common.controller.RedPointCleanerManager;
import basic.common.model.AccountInfo;
import basic.common.model.CloudContact;
import basic.common.util.GlideImgManager;
import basic.common.widget.view.CusRedPointCleanerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's Application: holds the account (token, login status, the user's CloudContact) and keeps it
 * across restarts in SharedPreferences. A tourist is a guest who has not logged in.
 */
public class LXApplication extends Application {
    private static final String PREFS_ACCOUNT = "lx_account";
    private static final String KEY_ACCOUNT = "account_info";
    private static final String REYUN_CHANNEL_ID = "_default_";

    private static LXApplication instance;

    private AccountInfo accountInfo;
    private boolean showRed = true;
    private boolean staistics = true;
    private boolean showMainUpdata;
    private boolean showDownProgres;

    public static LXApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance works for anything the following initialisation calls.
        instance = this;
        GlideImgManager.getInstance().initDefaultConfig(new GlideImgManager.Config());
        // accountInfo is never null after this: missing or unreadable saved data gives a fresh
        // AccountInfo.
        accountInfo = loadAccountInfo();
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public String getToken() {
        return accountInfo.getToken();
    }

    public void updateToken(String token) {
        accountInfo.setToken(token);
        saveAccountInfo();
    }

    public long getAccountId() {
        return accountInfo.getContact().getId();
    }

    public CloudContact getCloudContact() {
        return accountInfo.getContact();
    }

    public void updateCloudContact(CloudContact contact) {
        accountInfo.setContact(contact);
        saveAccountInfo();
    }

    /**
     * @param status 1 logged in, 0 not
     */
    public void updateLoginStatus(int status) {
        accountInfo.setIsLogined(status);
        saveAccountInfo();
    }

    public boolean isLogin() {
        // Only status 1 counts as logged in; any other value makes the user a tourist.
        return accountInfo.getIsLogined() == 1;
    }

    public boolean isTourist() {
        return !isLogin();
    }

    public void clearAccountInfo() {
        // Replaces the object rather than resetting it, so a reference taken earlier from
        // getAccountInfo keeps the old data.
        accountInfo = new AccountInfo();
        saveAccountInfo();
    }

    public String getWeixinOpenID() {
        return accountInfo.getWeixinOpenID();
    }

    public String getWeixinUninID() {
        return accountInfo.getWeixinUninID();
    }

    public String getReyunChannelId() {
        return REYUN_CHANNEL_ID;
    }

    public void setShowRed(boolean showRed) {
        this.showRed = showRed;
    }

    public void setStaistics(boolean staistics) {
        this.staistics = staistics;
    }

    public void setShowMainUpdata(boolean showMainUpdata) {
        this.showMainUpdata = showMainUpdata;
    }

    public void setShowDownProgres(boolean showDownProgres) {
        this.showDownProgres = showDownProgres;
    }

    public boolean isShowDownProgres() {
        return showDownProgres;
    }

    /**
     * Clears the chat's unread mark: its red point in the cleaner on screen, tagged by
     * RedPointCleanerManager.genIMListTag (the group for a group chat, else the contact).
     */
    public void clearImUnreadCount(long chatToId, long chatToGroupId, int roomType) {
        CusRedPointCleanerView cleaner = RedPointCleanerManager.redPointCleanerViewForMainSubFragment;
        if (cleaner != null) {
            // A group id above zero wins: group 0 with contact 77 tags the chat by 77, while group
            // 12 tags it by 12.
            cleaner.checkTagExistAndDestroy(RedPointCleanerManager.genIMListTag(getAccountId(),
                    chatToGroupId > 0 ? chatToGroupId : chatToId, roomType));
        }
    }

    /**
     * The launcher Activity named by the manifest, or null.
     */
    public Class findLauncherClass() {
        // getLaunchIntentForPackage gives null when the package has no launcher Activity, hence
        // the null checks.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        ComponentName component = intent == null ? null : intent.getComponent();
        try {
            return component == null ? null : Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private AccountInfo loadAccountInfo() {
        String saved = getSharedPreferences(PREFS_ACCOUNT, MODE_PRIVATE).getString(KEY_ACCOUNT, null);
        if (saved != null) {
            // Decoding must use the same NO_WRAP flag as the save. Text that no longer
            // deserialises, e.g. after AccountInfo changes incompatibly, falls through to a new
            // account.
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)))) {
                return (AccountInfo) in.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new AccountInfo();
    }

    private void saveAccountInfo() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Serialising first means a failure returns before the stored value is touched, so the
        // previous save stays in place.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(accountInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_ACCOUNT, MODE_PRIVATE).edit();
        // apply writes asynchronously. The in-memory account is already current, so readers do not
        // wait for the disk.
        editor.putString(KEY_ACCOUNT, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
    }
}
