/*
 * Checks AnimationQueue's bookkeeping per view. A new request for a view cancels the set still
 * running on that view. In smooth mode, a request with the same uid starts partway through its own
 * set.
 */
package basic.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationQueueTest {

    private AnimatorSet fade(View view) {
        AnimatorSet set = new AnimatorSet();
        // A 1000 ms alpha fade gives a known duration for the mirrored-time check.
        set.play(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(1000));
        return set;
    }

    @Test
    public void aNewRequestOnAViewCancelsOnlyThatViewsRunningSet() {
        View view = new View(RuntimeEnvironment.getApplication());
        View other = new View(RuntimeEnvironment.getApplication());
        AnimationQueue queue = new AnimationQueue();
        AnimatorSet first = fade(view);
        AnimatorSet elsewhere = fade(other);
        // Each set is handed to the queue before it is started, so the queue can act on the
        // previous set on the same view first.
        queue.startAnimationReq(first, view);
        first.start();
        queue.startAnimationReq(elsewhere, other);
        elsewhere.start();

        AnimatorSet second = fade(view);
        queue.startAnimationReq(second, view);
        second.start();
        // The second request on view stopped first, while the set on other kept running.
        assertFalse(first.isStarted());
        assertTrue(elsewhere.isStarted());
        assertTrue(second.isStarted());
    }

    @Test
    public void smoothModeStartsTheSameUidsNewSetAtTheMirroredTime() {
        View view = new View(RuntimeEnvironment.getApplication());
        AnimationQueue queue = new AnimationQueue();
        queue.setSmoothWhenInterruptByAnotherAnim(true);
        AnimatorSet show = fade(view);
        queue.startAnimationReq(show, view, 5);
        show.start();
        ((ValueAnimator) show.getChildAnimations().get(0)).setCurrentPlayTime(300);

        AnimatorSet hide = fade(view);
        queue.startAnimationReq(hide, view, 5);
        // The hide set is placed at the mirrored time, 1000 − 300 = 700 ms, within 1 ms.
        assertEquals(700, ((ValueAnimator) hide.getChildAnimations().get(0)).getCurrentPlayTime(), 1);
    }
}
