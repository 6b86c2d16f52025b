/*
 * Runs named countdowns on one background timer that fires every 250 ms, and saves them per
 * account so they continue after a restart. Each mission is held twice: as a TimerMission object
 * in missionList, and as a "key#start#limit#max" string in timerManagerMap, which is the copy that
 * gets written to disk. getInstance reloads missionList from the account's file whenever the
 * account id changes. startMission and deleteMission edit both copies and queue a save. Each tick
 * recomputes every mission's remaining time from its wall-clock start, notifies any attached
 * listener, and drops finished missions. Edits to both copies happen inside the missionList lock.
 */
package basic.common.controller;

import android.content.Context;

import basic.common.setting.SettingSaveMissionQueue;
import basic.common.util.FileUtil;
import basic.common.widget.application.LXApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimerManager {
    /**
     * Tick interval in milliseconds. Remaining time is always derived from
     * System.currentTimeMillis, so a late tick delays a notification but never shifts the
     * deadline.
     */
    public static final long PERIOD = 250;

    /**
     * Name of the per-account file, appended to the directory returned by FileUtil for the current
     * account id.
     */
    private static final String FILENAME = "timerManager_4";
    private static final int version = 4;
    /**
     * Id passed to SettingSaveMissionQueue with every save runnable this class queues.
     */
    private static final int UNIQUE_MISSION_SAVE_MAP = 101;

    /**
     * Account whose missions are currently loaded; 0 stands for no account, and a different id
     * triggers a reload in getInstance.
     */
    private static long currentAccountId;
    /**
     * Created eagerly, so the timer thread starts when the class is first loaded, before any
     * getInstance call.
     */
    private static TimerManager instance = new TimerManager();
    private static Timer timer;
    /**
     * Key to serialized mission, mirroring missionList; this is the map handed to the save queue.
     */
    private static HashMap<String, String> timerManagerMap;

    /**
     * Also serves as the lock for every read or edit of the missions and of timerManagerMap.
     */
    private static final ArrayList<TimerMission> missionList = new ArrayList<>();

    private TimerManager() {
        // java.util.Timer runs all ticks on one thread, so listener callbacks arrive on that
        // thread, not on the caller's.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                timePass();
            }
        };
        timer.schedule(timerTask, 0, PERIOD);
    }

    /**
     * 取得单例对象
     *
     * @param context
     * @return
     */
    public static TimerManager getInstance(Context context) {
        // With account id 0 the saved map is replaced by an empty one, but missionList is not
        // cleared, so missions already loaded keep ticking.
        long accountId = LXApplication.getInstance().getAccountId();
        if (accountId == 0) {
            currentAccountId = 0;
            timerManagerMap = new HashMap<>();
        } else if (currentAccountId != accountId) {//账号不一致
            currentAccountId = accountId;
            String path = FileUtil.getFileDicByAccountId(context, accountId) + FILENAME;
            // A missing or unreadable file is treated as null and yields an empty map.
            HashMap<String, String> tempMap = (HashMap<String, String>) FileUtil.getFile(path);
            synchronized (missionList) {
                if (tempMap != null) {
                    timerManagerMap = tempMap;
                } else {
                    timerManagerMap = new HashMap<>();
                }

                // Loaded missions replace the contents of missionList, and they carry no
                // callback until connectContext is called, so they count down silently.
                missionList.clear();
                for (Map.Entry<String, String> entry : timerManagerMap.entrySet()) {
                    TimerMission timerMission = new TimerMission();
                    timerMission.fromFileString(entry.getValue());
                    missionList.add(timerMission);
                }
            }
        } else if (timerManagerMap == null) {
            // Guards the case where the account is unchanged but the map was never created.
            timerManagerMap = new HashMap<>();
        }

        return instance;
    }

    /**
     * 启动一个读秒器
     *
     * @param key
     * @param timeLimitMs
     * @param tickTockListener
     */
    public void startMission(final Context context, String key, long timeLimitMs, boolean replace, TickTockListener tickTockListener) {
        // Passes -1 as tickTockMaxMs, so the listener is notified on every tick.
        startMission(context, key, timeLimitMs, replace, -1, tickTockListener);
    }

    /**
     * @param key
     * @param timeLimitMs
     * @param tickTockListener
     * @param tickTockMaxMs:   剩余时间不超过该值时才回调, -1 表示始终回调
     */
    public void startMission(final Context context, String key, long timeLimitMs, boolean replace, long tickTockMaxMs, TickTockListener tickTockListener) {
        // Only the first mission with the same key is considered. With replace it is removed and a
        // new one starts with a fresh start time. Without replace the call returns at once, so the
        // old mission keeps running, the new listener is not attached and nothing is saved.
        synchronized (missionList) {
            for (int i = 0; i < missionList.size(); i++) {
                TimerMission timerMission = missionList.get(i);
                if (timerMission.key.equals(key)) {
                    if (replace) {//替换
                        timerMission.destroy();
                        getHashMap().remove(timerMission.key);
                        missionList.remove(i);
                        break;
                    } else { //不替换
                        return;
                    }
                }
            }

            TimerMission timerMission = new TimerMission();
            timerMission.key = key;
            timerMission.timeLimitMs = timeLimitMs;
            timerMission.callback = tickTockListener;
            timerMission.tickTockMaxMs = tickTockMaxMs;
            missionList.add(timerMission);

            // One immediate tick gives the listener its first value without waiting for the timer.
            // Its return value is ignored, so a limit of 0 or less is still added and is removed
            // on the next timer tick.
            timerMission.timePass();
            String s = timerMission.toFileString();
            getHashMap().put(key, s);
        }
        // The save is queued outside the lock; the runnable takes its own copy of the map under
        // the lock when it runs.
        requestSaveToFile(context);
    }

    /**
     * 删除定时任务
     *
     * @param key
     */
    public void deleteMission(final Context context, String key) {
        // Removes only the first matching mission; an unknown key leaves everything unchanged but
        // still queues a save.
        synchronized (missionList) {
            for (int i = 0; i < missionList.size(); i++) {
                TimerMission timerMission = missionList.get(i);
                if (timerMission.key.equals(key)) {
                    timerMission.destroy();
                    getHashMap().remove(timerMission.key);
                    missionList.remove(i);
                    break;
                }
            }
        }
        requestSaveToFile(context);
    }

    /**
     * 重新连接,(供退出后重连的情况)
     *
     * @param key
     * @param tickTockListener
     */
    public void connectContext(String key, TickTockListener tickTockListener) {
        // Reattaches a listener to a mission that is still counting, for example one loaded from
        // file. Nothing happens if the key has already expired or was never started.
        synchronized (missionList) {
            for (int i = 0; i < missionList.size(); i++) {
                TimerMission timerMission = missionList.get(i);
                if (timerMission.key.equals(key)) {
                    timerMission.callback = tickTockListener;
                }
            }
        }
    }

    /**
     * 断开任务的回调, 任务继续计时
     *
     * @param key
     */
    public void destroyContext(String key) {
        // Only the callback is cleared; the mission stays in missionList and in the saved map and
        // keeps counting.
        synchronized (missionList) {
            for (int i = 0; i < missionList.size(); i++) {
                TimerMission timerMission = missionList.get(i);
                if (timerMission.key.equals(key)) {
                    timerMission.destroy();
                }
            }
        }
    }

    /**
     * 断开所有以这个"key开头"的读秒任务的回调
     *
     * @param key
     */
    public void destroyMissionForKeyStartWith(String key) {
        // Matches by prefix, so an empty string detaches the listeners of every mission.
        synchronized (missionList) {
            for (int i = 0; i < missionList.size(); i++) {
                TimerMission timerMission = missionList.get(i);
                if (timerMission.key.startsWith(key)) {
                    timerMission.destroy();
                }
            }
        }
    }

    /**
     * 每个周期推进所有任务, 移除已结束的任务
     */
    private void timePass() {
        // Listener callbacks run while the missionList lock is held, so calling back into this
        // manager from the timer thread re-enters the lock rather than blocking.
        synchronized (missionList) {
            for (int i = 0; i < missionList.size(); i++) {
                TimerMission timerMission = missionList.get(i);
                boolean isOver = timerMission.timePass();
                if (isOver) {
                    missionList.remove(i);
                    getHashMap().remove(timerMission.key);
                    // After remove(i) the next element shifts into slot i; stepping back stops it
                    // being skipped.
                    i--;
                }
            }
        }
    }

    /**
     * Returns 0 both for a key that has expired and for one that was never started.
     */
    public long getCurrentLeftTimeMs(String key) {
        synchronized (missionList) {
            for (int i = 0; i < missionList.size(); i++) {
                TimerMission timerMission = missionList.get(i);
                if (timerMission.key.equals(key)) {
                    return timerMission.getLeftTimeMs();
                }
            }
        }
        return 0;
    }

    public interface TickTockListener {
        void tickTock(String key, long leftTimeMs);
    }

    /**
     * Listeners of this subtype also receive the elapsed time on each notification, after
     * tickTock.
     */
    public interface TickTockListener2 extends TickTockListener {
        void timeEllapse(String key, long ellapseMs);
    }

    /**
     * One countdown, defined by its start instant and limit, plus an optional listener and a
     * notification threshold.
     */
    public static class TimerMission {
        long timeLimitMs;
        TickTockListener callback;
        long startTimeMs;
        String key;
        long leftTimeMs;
        long tickTockMaxMs; //剩余时间不超过该值时才回调, -1 表示始终回调

        private TimerMission() {
            startTimeMs = System.currentTimeMillis();
        }

        /**
         * Example: start 10,000, limit 5,000, now 12,000 gives elapsed 2,000 and 3,000 left, and
         * with tickTockMaxMs 3,000 the listener is notified because 3,000 >= 3,000. Once the time
         * left reaches 0, a last notification with 0 is sent, the callback is cleared, and true
         * tells the caller to remove the mission.
         */
        private boolean timePass() {
            long ellapseMs = System.currentTimeMillis() - startTimeMs;
            leftTimeMs = timeLimitMs - ellapseMs;
            if (leftTimeMs <= 0) {
                leftTimeMs = 0;
            }
            if (callback != null) {
                if(tickTockMaxMs == -1 || tickTockMaxMs >= leftTimeMs) {//小于设定的上限
                    if (callback instanceof TickTockListener2) {//读秒/计时 通知
                        callback.tickTock(key, leftTimeMs);
                        ((TickTockListener2) callback).timeEllapse(key, ellapseMs);
                    } else {//读秒通知
                        callback.tickTock(key, leftTimeMs);
                    }
                }
            }
            if (leftTimeMs == 0) {
                destroy();
                return true;
            }
            return false;
        }

        /**
         * Computes the same value as timePass but does not update leftTimeMs and sends no
         * notification.
         */
        private long getLeftTimeMs() {
            long ellapseMs = System.currentTimeMillis() - startTimeMs;
            long leftTimeMs = timeLimitMs - ellapseMs;
            if (leftTimeMs > 0) {
                return leftTimeMs;
            }
            return 0;
        }

        private void destroy() {
            callback = null;
        }

        /**
         * Fields are joined with '#', and fromFileString splits on '#', so keys must not contain
         * '#' to load back correctly.
         */
        private String toFileString() {
            StringBuilder sb = new StringBuilder();
            sb.append(key);
            sb.append("#");
            sb.append(startTimeMs);
            sb.append("#");
            sb.append(timeLimitMs);
            sb.append("#");
            sb.append(tickTockMaxMs);
            return sb.toString();
        }

        /**
         * Restores only the four saved fields; callback stays null and leftTimeMs stays 0 until
         * the next tick.
         */
        private void fromFileString(String s) {
            String[] array = s.split("#");
            key = array[0];
            startTimeMs = Long.parseLong(array[1]);
            timeLimitMs = Long.parseLong(array[2]);
            tickTockMaxMs = Long.parseLong(array[3]);
        }
    }

    /**
     * 得到存档 HashMap;
     *
     * @return
     */
    private static synchronized HashMap<String, String> getHashMap() {
        // Locks on the class, not on missionList, so callers that change the map also hold the
        // missionList lock.
        return timerManagerMap;
    }

    /**
     * 请求存档
     */
    private static void requestSaveToFile(final Context context) {
        // The account id and its map are taken now, so a save queued before an account switch
        // writes the earlier account's missions under the earlier account.
        final long accountId = LXApplication.getInstance().getAccountId();
        // A reference to the current map is captured, not a copy. Later edits before the runnable
        // runs are therefore included in the save.
        final HashMap<String, String> map = getHashMap();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> copy;
                synchronized (missionList) {
                    copy = new HashMap<>(map);
                }
                FileUtil.saveFileByAccountId(context, FILENAME, accountId, copy);
            }
        };
        SettingSaveMissionQueue.getInstance().pushMission(UNIQUE_MISSION_SAVE_MAP, runnable);
    }
}
