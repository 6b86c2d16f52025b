/*
 * Keeps the progress of file transfers in one shared list of UploadEntity objects. Uploads are
 * looked up by uid, while downloads are looked up by ustr, and entries with a non-zero uid count
 * as uploads. Starting a transfer reuses an existing entry or adds a new one. Progress updates set
 * the percent, and a value of 100 clears the active flag. A single registered callback fires once,
 * when a download starts for its URL. clearOldMissions prunes the entries that report they should
 * be destroyed.
 */
package basic.common.controller;

import basic.common.model.UploadEntity;

import java.util.ArrayList;

public class UploadEntityManager {
    /**
     * Created eagerly; all callers share this one list.
     */
    private static UploadEntityManager instance = new UploadEntityManager();
    private final ArrayList<UploadEntity> list = new ArrayList<>();
    /**
     * URL watched by the pending start callback; both fields are cleared together once the
     * callback fires.
     */
    private String missionUrl;
    private OnMissionStartCallback onMissionStartCallback;

    private UploadEntityManager() {

    }

    public static UploadEntityManager getInstance() {
        return instance;
    }

    /**
     * Only one callback is kept; registering again replaces the earlier URL and callback.
     */
    public void registerMissionStartCallback(String url, OnMissionStartCallback onMissionStartCallback) {
        this.onMissionStartCallback = onMissionStartCallback;
        this.missionUrl = url;
    }


    /**
     * Returned when no entry matches. It equals the value of a finished transfer, so callers
     * cannot tell "none" from "done" by the percent alone.
     */
    public static final int NO_UPLOADING = 100;

    /**
     * Uses the first entry with this uid; false when none exists.
     */
    public boolean isUploading(long uid) {
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                UploadEntity uploadEntity = list.get(i);
                if (uploadEntity.getUid() == uid) {
                    return uploadEntity.isUploading();
                }
            }
        }
        return false;
    }

    public int getUploadingPercent(long uid) {
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                UploadEntity uploadEntity = list.get(i);
                if (uploadEntity.getUid() == uid) {
                    return uploadEntity.getDonePercent();
                }
            }
        }
        return NO_UPLOADING;
    }

    /**
     * An existing entry for the uid is restarted with percent 0 and the new ustr instead of adding
     * a duplicate.
     */
    public void startUpload(long uid, String ustr) {
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                UploadEntity uploadEntity = list.get(i);
                if (uploadEntity.getUid() == uid) {
                    uploadEntity.setDonePercent(0);
                    uploadEntity.setUstr(ustr);
                    uploadEntity.start();
                    uploadEntity.setUploading(true);
                    return;
                }
            }
            UploadEntity uploadEntity = new UploadEntity();
            uploadEntity.setUid(uid);
            uploadEntity.setUstr(ustr);
            uploadEntity.start();
            uploadEntity.setUploading(true);
            list.add(uploadEntity);
        }
    }

    /**
     * Removes only the first entry with this uid.
     */
    public void destroyEntity(long uid) {
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                UploadEntity uploadEntity = list.get(i);
                if (uploadEntity.getUid() == uid) {
                    list.remove(i);
                    return;
                }
            }
        }
    }

    public void endUpload(long uid) {
        updateUploadProgress(uid, 100);
    }

    /**
     * Values other than 100 leave the active flag as it is; an unknown uid is ignored.
     */
    public void updateUploadProgress(long uid, int progress) {
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                UploadEntity uploadEntity = list.get(i);
                if (uploadEntity.getUid() == uid) {
                    uploadEntity.setDonePercent(progress);
                    if (progress == 100) {
                        uploadEntity.setUploading(false);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Matches on ustr, so it also finds upload entries that share the same ustr.
     */
    public boolean isDownloading(String ustr) {
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                UploadEntity uploadEntity = list.get(i);
                if (uploadEntity.getUstr().equals(ustr)) {
                    return uploadEntity.isUploading();
                }
            }
        }
        return false;
    }

    public int getDownloadingPercent(String ustr) {
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                UploadEntity uploadEntity = list.get(i);
                if (uploadEntity.getUstr().equals(ustr)) {
                    return uploadEntity.getDonePercent();
                }
            }
        }
        return NO_UPLOADING;
    }

    /**
     * The start callback is checked before the list lookup, so it fires even when the ustr belongs
     * to an upload entry that is not restarted below.
     */
    public void startDownload(String ustr) {
        synchronized (list) {
            if (onMissionStartCallback != null) {
                if (ustr.equals(missionUrl)) {
                    onMissionStartCallback.onStart(ustr);
                    this.onMissionStartCallback = null;
                    this.missionUrl = null;
                }
            }

            for (int i = 0; i < list.size(); i++) {
                UploadEntity uploadEntity = list.get(i);
                if (uploadEntity.getUstr().equals(ustr)) {
                    // An entry with a non-zero uid came from startUpload; it is left as it is and
                    // no download entry is added.
                    if (uploadEntity.getUid() != 0) {
                        //属于上传任务, 不作为下载重新开始
                        return;
                    }
                    uploadEntity.setDonePercent(0);
                    uploadEntity.start();
                    uploadEntity.setUploading(true);
                    return;
                }
            }
            UploadEntity uploadEntity = new UploadEntity();
            uploadEntity.setUstr(ustr);
            uploadEntity.start();
            uploadEntity.setUploading(true);
            list.add(uploadEntity);
        }
    }

    public void destroyEntity(String ustr) {
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                UploadEntity uploadEntity = list.get(i);
                if (uploadEntity.getUstr().equals(ustr)) {
                    list.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Delegates to updateDownloadProgress with 100, which marks the entry as no longer active.
     */
    public void endDownload(String ustr) {
        updateDownloadProgress(ustr, 100);
    }

    public void updateDownloadProgress(String ustr, int progress) {
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                UploadEntity uploadEntity = list.get(i);
                if (uploadEntity.getUstr().equals(ustr)) {
                    uploadEntity.setDonePercent(progress);
                    if (progress == 100) {
                        uploadEntity.setUploading(false);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Stepping i back after a removal keeps the element that shifts into slot i from being
     * skipped.
     */
    public void clearOldMissions() {
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                UploadEntity uploadEntity = list.get(i);
                if (uploadEntity.checkNeedDestroy()) {
                    list.remove(i);
                    i--;
                }
            }
        }
    }

    public interface OnMissionStartCallback {
        void onStart(String url);
    }
}
