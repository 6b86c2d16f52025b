/*
 * Tests the UploadEntityManager singleton. Uploads are tracked by uid and remain readable after
 * they end until clearOldMissions removes them. Downloads are tracked by url, and a start callback
 * registered for a url fires only once.
 */
package basic.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadEntityManagerTest {

    @Test
    public void uploadProgressIsKeptByUidUntilTheFinishedEntryIsCleared() throws Exception {
        UploadEntityManager manager = UploadEntityManager.getInstance();
        manager.startUpload(7, "photo.jpg");
        // Progress is reported as 50, but the percent read 20 ms later must lie strictly between 0
        // and 50, so the test expects the value to rise toward the reported figure rather than
        // jump to it.
        manager.updateUploadProgress(7, 50);
        Thread.sleep(20);
        int percent = manager.getUploadingPercent(7);
        assertTrue(percent > 0 && percent < 50);
        assertTrue(manager.isUploading(7));
        // A uid that was never started reads as NO_UPLOADING.
        assertEquals(UploadEntityManager.NO_UPLOADING, manager.getUploadingPercent(8));

        // endUpload clears isUploading, but the percent only returns to NO_UPLOADING after
        // clearOldMissions.
        manager.endUpload(7);
        assertFalse(manager.isUploading(7));
        manager.clearOldMissions();
        assertEquals(UploadEntityManager.NO_UPLOADING, manager.getUploadingPercent(7));
    }

    @Test
    public void downloadsAreKeyedByUrlAndTheStartCallbackFiresOnce() {
        UploadEntityManager manager = UploadEntityManager.getInstance();
        final List<String> started = new ArrayList<>();
        String url = "http://127.0.0.1/voice.amr";
        manager.registerMissionStartCallback(url, started::add);
        manager.startDownload(url);
        // Starting the same url a second time must not call the registered callback again.
        manager.startDownload(url);
        assertEquals(1, started.size());
        assertTrue(manager.isDownloading(url));
        manager.endDownload(url);
        assertFalse(manager.isDownloading(url));
    }
}
