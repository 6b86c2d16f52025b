/*
 * Checks that genIMListTag builds "IM.LIST$" followed by its three numbers joined by underscores,
 * and that isIMList accepts such a tag but rejects one with another prefix and also rejects null.
 */
package basic.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedPointCleanerManagerTest {

    @Test
    public void imListTagsAreBuiltAndRecognised() {
        String tag = RedPointCleanerManager.genIMListTag(5, 9, 1);
        assertEquals("IM.LIST$5_9_1", tag);
        assertTrue(RedPointCleanerManager.isIMList(tag));
        assertFalse(RedPointCleanerManager.isIMList("GROUP$5_9_1"));
        assertFalse(RedPointCleanerManager.isIMList(null));
    }
}
