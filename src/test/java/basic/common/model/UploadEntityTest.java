/*
 * Times the percent that UploadEntity displays, using real sleeps. After start, the shown value
 * trails the target that was set and climbs toward it in steps. Once the target is 100, the entity
 * reports that it can be destroyed, while the display still reaches 100 within a second.
 */
package basic.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadEntityTest {

    @Test
    public void percentClimbsSmoothlyAndReachesHundredAfterOneSecond() throws Exception {
        UploadEntity entity = new UploadEntity();
        entity.start();
        entity.setDonePercent(50);
        Thread.sleep(20);
        assertEquals(11, entity.getDonePercent());
        Thread.sleep(20);
        assertEquals(19, entity.getDonePercent());

        entity.setDonePercent(100);
        assertTrue(entity.checkNeedDestroy());
        Thread.sleep(20);
        assertEquals(36, entity.getDonePercent());
        Thread.sleep(1000);
        assertEquals(100, entity.getDonePercent());
    }
}
