package basic.common.cache.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import basic.common.config.Constants;

import com.lanterel.instantgame.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotosUploaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> events = new ArrayList<>();

    private String photo(String name) throws Exception {
        File f = new File(tmp.getRoot(), name);
        FileOutputStream out = new FileOutputStream(f);
        // A 40 by 30 bitmap compressed at quality 90 gives a real JPEG file to upload.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return "file://" + f.getPath();
    }

    private void upload(String route, String... paths) throws Exception {
        PhotosUploader up = new PhotosUploader();
        up.setListener(new PhotosUploader.PhotosUploaderListener() {
            @Override public void onError() { events.add("error"); }
            @Override public void onSucceed(ArrayList<String> urls) { events.add(urls.toString()); }
            @Override public void onNextMission() { events.add("next"); }
        });
        // Events left by an earlier upload in the same test are counted, so the wait below
        // requires at least one new event.
        int before = events.size();
        up.uploadPhotos(Constants.webDomain + route, new ArrayList<>(Arrays.asList(paths)));
        // Waits up to 10 s (200 × 50 ms) until a new event has arrived and the latest one is not
        // "next". "next" only marks a step between photos, while the final event is a URL list or
        // "error".
        for (int i = 0; i < 200 && (events.isEmpty() || events.get(events.size() - 1).equals("next")
                || events.size() == before); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Photos upload one after another with progress and the server paths come back; a failed upload reports an error. */
    @Test
    public void uploadsPhotosInOrder() throws Exception {
        StandInServer.start();
        // Two photos give exactly one "next", reported between them, followed by one success
        // carrying two URLs.
        upload("file/upload", photo("a.jpg"), photo("b.jpg"));
        assertEquals(2, events.size());
        assertEquals("next", events.get(0));
        assertTrue(events.get(1), events.get(1).matches("\\[http://127.0.0.1:\\d+/upload/\\d+\\.jpg, http://127.0.0.1:\\d+/upload/\\d+\\.jpg]"));

        // The file/none route makes the upload fail, and the listener reports that as "error".
        upload("file/none", photo("c.jpg"));
        assertEquals("error", events.get(events.size() - 1));
    }

    /** Two uploaders queued together each get their own success with their own single url. */
    @Test
    public void twoQueuedUploadersEachSucceedWithTheirOwnUrl() throws Exception {
        StandInServer.start();
        // The latch keeps the hold mission busy, so both uploaders queue behind it and run only
        // after countDown.
        final CountDownLatch gate = new CountDownLatch(1);
        PhotosUploadQueueMission hold = new PhotosUploadQueueMission();
        hold.setMission(new Thread(() -> {
            try { gate.await(); } catch (InterruptedException e) { }
            // Reporting completion is what lets the queue move on to the uploaders' missions.
            PhotosUploadQueueManager.getInstance().completeMission();
        }));
        PhotosUploadQueueManager.getInstance().addMission(hold);
        // startMission runs hold, which occupies the queue until the gate opens.
        PhotosUploadQueueManager.getInstance().startMission();
        for (final String name : new String[] {"a", "b"}) {
            PhotosUploader up = new PhotosUploader();
            up.setListener(new PhotosUploader.PhotosUploaderListener() {
                @Override public void onError() { events.add(name + " error"); }
                @Override public void onSucceed(ArrayList<String> urls) { events.add(name + " " + urls); }
                @Override public void onNextMission() { events.add(name + " next"); }
            });
            up.uploadPhotos(Constants.webDomain + "file/upload", new ArrayList<>(Arrays.asList(photo(name + ".jpg"))));
        }
        gate.countDown();
        for (int i = 0; i < 200 && events.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly two events are expected. With one photo each, no "next" is reported, and a's
        // success comes before b's, each carrying one URL.
        assertEquals(events.toString(), 2, events.size());
        assertTrue(events.get(0), events.get(0).matches("a \\[http://127.0.0.1:\\d+/upload/\\d+\\.jpg]"));
        assertTrue(events.get(1), events.get(1).matches("b \\[http://127.0.0.1:\\d+/upload/\\d+\\.jpg]"));
    }
}
