/*
 * Checks that clearTopOf, given the class name of the lowest activity on LXActivityManager's
 * stack, finishes the activity above it, leaves the lowest one running and returns true.
 */
package basic.common.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LXActivityManagerTest {

    @Test
    public void clearTopOfTheBottomScreenFinishesTheOthersAndFindsIt() {
        LXActivityManager manager = LXActivityManager.getInstance();
        // The manager is a shared singleton, so activities left by other tests are removed from
        // the top down until findActivityOnTop returns null.
        for (Activity left; (left = manager.findActivityOnTop()) != null; ) manager.removeActivity(left);
        Activity bottom = Robolectric.buildActivity(Activity.class).setup().get();
        Activity top = Robolectric.buildActivity(ListActivity.class).setup().get();
        manager.addActivity(bottom);
        manager.addActivity(top);
        // Activity and ListActivity have different class names, so this name matches only bottom.
        assertTrue(manager.clearTopOf(Activity.class.getName()));
        assertTrue(top.isFinishing());
        assertFalse(bottom.isFinishing());
    }
}
