/*
 * Keeps a map of named scenes for the current account. Each scene holds a counter, an open flag,
 * the latest obj string and the first non-null one. getInstance selects the account: id 0 gives a
 * fresh in-memory map, and a new id loads that account's saved map or starts empty. Every
 * getInstance call marks all scenes closed. appendData adds to closed scenes, openScene flags a
 * scene and posts it on EventBus when its counter is positive, and clearScene resets the counter
 * and strings. Changes are saved by pushing a snapshot of the map to SettingSaveMissionQueue.
 */
package basic.common.util;

import android.content.Context;
import android.text.TextUtils;

import basic.common.log.LoggerUtil;
import basic.common.setting.SettingSaveMissionQueue;
import basic.common.widget.application.LXApplication;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 场景控制器，用于根据场景进行重要动作的提示以及控制
 */
public class SceneController {
    /**
     * Appended to the account's folder when loading, and passed to saveFileByAccountId when
     * saving.
     */
    private static final String FILENAME = "sceneController2";
    /**
     * Shared by the single instance and replaced whenever the account changes.
     */
    private static HashMap<String, Scene> sceneControllerMap;
    private static SceneController instance = new SceneController();
    private static long currentAccountId;
    private static final int version = 2;

    private SceneController() {
    }

    /**
     * A repeated id keeps the current map, and the file is read only when the id changes. A
     * missing or unreadable file yields null, which becomes an empty map.
     */
    public static SceneController getInstance(long accountId) {
        if (accountId == 0) {
            currentAccountId = 0;
            sceneControllerMap = new HashMap<>();
        } else if (currentAccountId != accountId) {
            currentAccountId = accountId;
            String fileName = FileUtil.getFileDicByAccountId(LXApplication.getInstance(), currentAccountId) + FILENAME;
            sceneControllerMap = (HashMap<String, Scene>) FileUtil.getFile(fileName);
            if (sceneControllerMap != null) {
                LoggerUtil.e("SceneController", "Cache Size = " + new File(fileName).length());
            } else {
                sceneControllerMap = new HashMap<>();
            }
        } else if (sceneControllerMap == null) {
            sceneControllerMap = new HashMap<>();
        }
        // Runs on every call, even for the same account. Example: after openScene("a"), the next
        // getInstance call closes "a" again, so later appendData calls add to it.
        Collection<Scene> scenes = sceneControllerMap.values();
        for (Scene scene : scenes) {
            scene.init();
        }
        return instance;
    }

    /**
     * A new scene takes appendValue and objStr as they are. An open scene ignores the call and is
     * not saved. A closed scene adds to its counter and replaces obj. Example: closed with value
     * 2, appending 3 gives 5.
     */
    public void appendData(String ustr, int appendValue, String objStr) {
        Scene copyData = getHashMap().get(ustr);
        if (copyData == null) {
            copyData = new Scene();
            copyData.ustr = ustr;
            copyData.obj = objStr;
            copyData.objAssignOnce = objStr;
            copyData.value = appendValue;
            getHashMap().put(ustr, copyData);
        } else {
            if (copyData.isOpen) {
                return;
            } else {
                copyData.value += appendValue;
                copyData.obj = objStr;
                // objAssignOnce keeps the first non-null obj until clearScene resets it.
                if (copyData.objAssignOnce == null)
                    copyData.objAssignOnce = objStr;
                getHashMap().put(ustr, copyData);
            }
        }
        requestSaveToFile(LXApplication.getInstance());
    }

    /**
     * The value is credited to parentUstr, never to ustr. It is skipped only when the child scene
     * is open and the parent already exists. Example: child closed, so the parent gains
     * appendValue; child open with a parent present, so nothing changes.
     */
    public void appendData(String parentUstr, String ustr, int appendValue, String objStr) {
        if (TextUtils.isEmpty(parentUstr)) {
            appendData(ustr, appendValue, objStr);
        } else {
            Scene copyData = getHashMap().get(ustr);
            if (copyData != null && copyData.isOpen && getHashMap().get(parentUstr) != null) {
                // child scene is open and parent exists: nothing to append
            } else {
                appendData(parentUstr, appendValue, objStr);
            }
        }
    }

    /**
     * An unknown ustr is created closed with value 0 through appendData, not opened. The event
     * carries the live Scene object.
     */
    public void openScene(String ustr) {
        Scene copyData = getHashMap().get(ustr);
        if (copyData != null) {
            copyData.isOpen = true;
            getHashMap().put(ustr, copyData);
            if (copyData.value > 0) {
                sendEventWhenSceneOpen(copyData);
            }
        } else {
            appendData(ustr, 0, null);
        }
    }

    /**
     * Unknown names are ignored.
     */
    public void closeScene(String ustr) {
        Scene copyData = getHashMap().get(ustr);
        if (copyData != null) {
            copyData.isOpen = false;
            getHashMap().put(ustr, copyData);
            requestSaveToFile(LXApplication.getInstance());
        }
    }

    /**
     * Keeps the open flag and the entry itself; only the counter and both strings are reset.
     */
    public void clearScene(String ustr) {
        Scene copyData = getHashMap().get(ustr);
        if (copyData != null) {
            copyData.value = 0;
            copyData.obj = null;
            copyData.objAssignOnce = null;
            getHashMap().put(ustr, copyData);
            requestSaveToFile(LXApplication.getInstance());
        }
    }

    private void sendEventWhenSceneOpen(Scene scene) {
        EventBus.getDefault().post(scene);
    }

    /**
     * Locks on SceneController.class, the same lock the save snapshot takes.
     */
    private static synchronized HashMap<String, Scene> getHashMap() {
        return sceneControllerMap;
    }

    //保存到本地文件
    private static final int UNIQUE_MISSION_SAVE_MAP = 105;

    private static void requestSaveToFile(final Context context) {
        // The account id and its map are captured now, so a later account switch cannot send
        // another account's map to this file.
        final long accountId = currentAccountId;
        final HashMap<String, Scene> map = getHashMap();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HashMap<String, Scene> copy;
                synchronized (SceneController.class) {
                    // HashMap.clone is shallow, so the Scene objects are shared, and changes made
                    // to them during the write can reach the file.
                    copy = (HashMap<String, Scene>) map.clone();
                }
                FileUtil.saveFileByAccountId(context, FILENAME, accountId, copy);
            }
        };
        SettingSaveMissionQueue.getInstance().pushMission(UNIQUE_MISSION_SAVE_MAP, runnable);
    }

    /**
     * Serializable with a fixed serialVersionUID so saved maps can be read back. isOpen is stored
     * too, but init resets it after loading. Fields are set by SceneController, and EventBus
     * subscribers read them through the public getters.
     */
    public static class Scene implements Serializable {
        private static final long serialVersionUID = 0;
        String ustr;
        int value;
        boolean isOpen;
        String obj;
        String objAssignOnce;

        void init() {
            isOpen = false;
        }

        public String getUstr() {
            return ustr;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public int getValue() {
            return value;
        }

        public String getObj() {
            return obj;
        }

        public String getObjAssignOnce() {
            return objAssignOnce;
        }
    }
}
