/*
 * Exercises the singleton PhotosUploadQueueManager with missions that only record their names. The
 * order of entries in ran then shows how the queue starts, advances and stops.
 */
package basic.common.cache.file;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotosUploadQueueManagerTest {

    private final PhotosUploadQueueManager queue = PhotosUploadQueueManager.getInstance();
    /**
     * Synchronized because mission threads add to it while the test thread reads it.
     */
    private final List<String> ran = Collections.synchronizedList(new ArrayList<String>());

    /** A mission as PhotosUploader makes one: its thread reports the outcome back to the queue. */
    private PhotosUploadQueueMission mission(final String name, final boolean fails) {
        PhotosUploadQueueMission mission = new PhotosUploadQueueMission();
        mission.setMission(new Thread() {
            @Override
            public void run() {
                ran.add(name);
                if (fails) {
                    // A failure is reported through encounterErrorMission. On success,
                    // completeMission returns true after the last mission, which adds "done".
                    queue.encounterErrorMission();
                } else if (queue.completeMission()) {
                    ran.add("done");
                }
            }
        });
        return mission;
    }

    private void waitForRuns(int count) throws InterruptedException {
        // Waits up to 2 s for count entries, then 50 ms more, so a run that should not happen
        // would still show up.
        for (int i = 0; i < 100 && ran.size() < count; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
    }

    @Test
    public void missionsRunOneAfterAnotherUntilTheQueueIsDone() throws Exception {
        queue.addMission(mission("a", false));
        queue.addMission(mission("b", false));
        queue.addMission(mission("c", false));
        queue.startMission();
        // A second startMission while the queue is busy must not start any mission twice: each
        // name appears once, in order, followed by one "done".
        queue.startMission();
        waitForRuns(4);
        assertEquals(Arrays.asList("a", "b", "c", "done"), ran);
    }

    @Test
    public void anErrorDropsTheMissionsStillWaiting() throws Exception {
        queue.addMission(mission("a", false));
        queue.addMission(mission("b", true));
        queue.addMission(mission("c", false));
        queue.startMission();
        waitForRuns(2);
        assertEquals(Arrays.asList("a", "b"), ran);
        // The error leaves no missions queued, so c never runs.
        assertEquals(0, queue.getMissionCount());
    }
}
