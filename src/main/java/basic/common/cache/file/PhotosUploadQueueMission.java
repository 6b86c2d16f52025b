/*
 * Wraps one upload thread that the queue starts when this task's turn comes. Repeated start
 * requests are ignored.
 */
package basic.common.cache.file;

/**
 * 图片上传队列中的一个任务: holds the upload thread, which is started once when the queue reaches it.
 */
public class PhotosUploadQueueMission {

    private Thread mission;

    private int index;

    private boolean isStarted;

    public void setMission(Thread mission) {
        this.mission = mission;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public synchronized void startMission() {
        // The flag is checked and set under the lock, so mission.start() runs at most once; a
        // second Thread.start() would throw.
        if (mission != null && !isStarted) {
            isStarted = true;
            mission.start();
        }
    }
}
