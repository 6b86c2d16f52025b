/*
 * Keeps pending save missions in an id-keyed ordered map guarded by its own lock; the instance is
 * created when the class loads, which starts the worker, and pushMission only stores work and
 * wakes it.
 */
package basic.common.setting;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 存档任务队列: one background thread runs the save missions in the order they came; a mission
 * pushed while one with the same id still waits replaces it, so repeated saves are written once.
 */
public class SettingSaveMissionQueue {

    private static SettingSaveMissionQueue instance = new SettingSaveMissionQueue();

    /**
     * Insertion order is kept, and re-putting an existing id keeps its old place: push 1:A, 2:B,
     * then 1:C, and the worker runs C before B.
     */
    private final LinkedHashMap<Integer, Runnable> missionMap = new LinkedHashMap<>();

    public static SettingSaveMissionQueue getInstance() {
        return instance;
    }

    private SettingSaveMissionQueue() {
        Thread thread = new Thread("SettingSaveMissionQueue") {
            @Override
            public void run() {
                while (true) {
                    Runnable runnable;
                    try {
                        synchronized (missionMap) {
                            // Waiting in a loop guards against wakeups that find the map still
                            // empty.
                            while (missionMap.isEmpty()) {
                                missionMap.wait();
                            }
                            Iterator<Runnable> iterator = missionMap.values().iterator();
                            runnable = iterator.next();
                            iterator.remove();
                        }
                        // Runs outside the lock, so pushes are not blocked while a save is being
                        // written.
                        runnable.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Daemon, so it does not keep the process alive; missions still queued when the process
        // ends are not run.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * 加入存档任务
     *
     * @param uniqueId 任务id, 同id的未执行任务被替换
     * @param runnable
     */
    public void pushMission(int uniqueId, Runnable runnable) {
        synchronized (missionMap) {
            missionMap.put(uniqueId, runnable);
            missionMap.notify();
        }
    }
}
