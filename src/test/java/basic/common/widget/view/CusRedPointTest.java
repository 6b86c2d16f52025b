/*
 * Exercises the red-point badge widgets inside a CusRedPointCleanerView that wraps a full-size
 * FrameLayout, with the cleaner set as the activity content. Badges are placed in the FrameLayout
 * by margins and then handed to the cleaner under a tag, through addRedPoint or rentRedPoint.
 * Synthetic touch events drive the cleaner, and listener callbacks are recorded as strings in a
 * shared list. The tests expect that a short drag snaps back, a long drag explodes and hides the
 * badge, a tap on a rented badge returns it to its holder, and destroyByTag returns every badge of
 * a tag. The last test swaps in a CusHideTopView over a ListView and checks that its header slides
 * in and out.
 */
package basic.common.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import basic.common.util.AndroidSysUtil;
import basic.common.util.PixelUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Count badge, drag-to-clear badges and the header that hides over a list, inside a layout. */
@RunWith(RobolectricTestRunner.class)
public class CusRedPointTest {

    private Activity act;
    private CusRedPointCleanerView cleaner;
    private FrameLayout holder;
    /**
     * Listener callbacks append here; JUnit builds a new instance per test, so each test starts
     * with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        cleaner = new CusRedPointCleanerView(act);
        holder = new FrameLayout(act);
        // -1 is MATCH_PARENT, so the holder fills the cleaner and a badge's margins are also its
        // offset from the cleaner's corner.
        cleaner.addView(holder, new ViewGroup.LayoutParams(-1, -1));
        act.setContentView(cleaner);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * -2 is WRAP_CONTENT, so the badge sizes itself to its text, and left and top margins set its
     * place inside the holder.
     */
    private CusRedPointView badge(int count, int left, int top) {
        CusRedPointView point = new CusRedPointView(act);
        point.setCurrentCount(count);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.leftMargin = left;
        lp.topMargin = top;
        holder.addView(point, lp);
        return point;
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both 0, and x and y are in v's own coordinates; the event
        // is recycled once dispatch returns.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void badgeShowsTheCountInItsWidthAndHidesAtZero() {
        CusRedPointView point = badge(5, 0, 0);
        assertEquals("5", point.getText().toString());
        assertEquals(View.VISIBLE, point.getVisibility());
        point.setCurrentCount(42);
        // With a two-digit count the badge is expected to widen to a minimum of 22dp.
        assertEquals(PixelUtil.dp2px(act, 22), point.getMinWidth());
        point.setCurrentCount(120);
        // A three-digit count such as 120 is expected to show the three-dot mark instead of the
        // number.
        assertEquals("···", point.getText().toString());
        point.setCurrentCount(0);
        assertEquals(View.INVISIBLE, point.getVisibility());
        // After hide(), a later positive count must not make the badge visible again.
        point.hide();
        point.setCurrentCount(3);
        assertEquals(View.INVISIBLE, point.getVisibility());
        // The no-count style shows empty text and turns dragging off.
        point.setCurrentCount(3, CusRedPointView.STYLE_NO_COUNT);
        assertEquals("", point.getText().toString());
        assertFalse(point.canDrag());
    }

    @Test
    public void badgeDraggedFarEnoughExplodes() {
        CusRedPointView point = badge(3, 40, 80);
        cleaner.addRedPoint("im", point);
        cleaner.setOnRedPointExplodeListener(new CusRedPointCleanerView.OnRedPointExplodeListener() {
            @Override
            public void onExplode(String tag) {
                calls.add("explode " + tag);
            }

            @Override
            public void onBackToOriginal(String tag) {
            }
        });
        // A short idle lets the cleaner's posted work move the badge into the cleaner itself,
        // which the assertSame below checks.
        idle(10);
        assertSame(cleaner, point.getParent());
        float startX = point.getX();
        float x = startX + 2;
        // Aims 2 px inside the badge's top-left corner; the status bar height is added to y to
        // match the coordinates the cleaner's hit test works in.
        float y = point.getY() + 2 + AndroidSysUtil.getStatusBarHeight(act);
        touch(cleaner, MotionEvent.ACTION_DOWN, x, y);
        // A 10 px move is enough to start a drag, but on release the badge returns to its start x
        // and no callback fires.
        touch(cleaner, MotionEvent.ACTION_MOVE, x + 10, y);
        assertEquals(true, cleaner.isDragging());
        touch(cleaner, MotionEvent.ACTION_UP, x + 10, y);
        assertEquals("[]", calls.toString());
        assertEquals(startX, point.getX(), 0.01f);

        touch(cleaner, MotionEvent.ACTION_DOWN, x, y);
        // An 80dp pull goes far enough to explode on release: the listener gets the tag and the
        // badge turns GONE.
        touch(cleaner, MotionEvent.ACTION_MOVE, x + PixelUtil.dp2px(act, 80), y);
        touch(cleaner, MotionEvent.ACTION_UP, x + PixelUtil.dp2px(act, 80), y);
        assertEquals("[explode im]", calls.toString());
        assertEquals(View.GONE, point.getVisibility());
    }

    @Test
    public void tapOnARentedBadgeAwayFromTheCornerLeavesItInItsHolder() {
        CusRedPointView point = badge(3, 40, 80);
        // A rented badge stays in holder, as the assertSame at the end confirms, instead of being
        // moved into the cleaner.
        cleaner.rentRedPoint("im", point, holder, null, null);
        cleaner.setOnRedPointExplodeListener(new CusRedPointCleanerView.OnRedPointExplodeListener() {
            @Override
            public void onExplode(String tag) {
                calls.add("explode " + tag);
            }

            @Override
            public void onBackToOriginal(String tag) {
                calls.add("back " + tag);
            }
        });
        idle(10);
        // Down then up at the same point in the badge's own coordinates is a tap; the test expects
        // onBackToOriginal, with the badge still in holder and visible.
        touch(point, MotionEvent.ACTION_DOWN, 2, 2);
        touch(point, MotionEvent.ACTION_UP, 2, 2);
        assertEquals("[back im]", calls.toString());
        assertSame(holder, point.getParent());
        assertEquals(View.VISIBLE, point.getVisibility());
    }

    @Test
    public void destroyByTagPutsBackEveryPointOfTheTag() {
        // The first idle lets the cleaner lay out before badges are added; the second lays the
        // badges out before they are handed over.
        idle(10);
        CusRedPointView first = badge(1, 0, 0);
        CusRedPointView second = badge(2, 40, 0);
        idle(10);
        // The same tag is added twice, so destroyByTag must return both badges, not just the last
        // one.
        cleaner.addRedPoint("dup", first);
        cleaner.addRedPoint("dup", second);
        cleaner.destroyByTag("dup");
        assertFalse(cleaner.hasTag("dup"));
        assertSame(holder, first.getParent());
        assertSame(holder, second.getParent());
    }

    @Test
    public void headerSlidesInOnPullDownAtTheTopAndOutOnPushUp() {
        // Removes the holder so the hide-top view is the cleaner's only child.
        cleaner.removeView(holder);
        CusHideTopView hideTop = new CusHideTopView(act);
        cleaner.addView(hideTop, new ViewGroup.LayoutParams(-1, -1));
        TextView header = new TextView(act);
        header.setHeight(100);
        ListView list = new ListView(act);
        list.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, Collections.nCopies(30, "row")));
        // The same ListView is passed as both list arguments.
        hideTop.buildViews(header, list, list);
        idle(10);
        // After the first layout the header starts out hidden.
        assertEquals(View.INVISIBLE, header.getVisibility());
        touch(hideTop, MotionEvent.ACTION_DOWN, 50, 300);
        // A 30 px pull down while the list is at its top; after 300 ms of animation the header is
        // visible with no offset.
        touch(hideTop, MotionEvent.ACTION_MOVE, 50, 330);
        idle(300);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(0f, header.getTranslationY(), 0.01f);
        // Ends the first gesture so that the next down starts a fresh one.
        touch(hideTop, MotionEvent.ACTION_UP, 50, 330);
        touch(hideTop, MotionEvent.ACTION_DOWN, 50, 300);
        // A 30 px push up hides the header again once its animation has run.
        touch(hideTop, MotionEvent.ACTION_MOVE, 50, 270);
        idle(300);
        assertEquals(View.INVISIBLE, header.getVisibility());
    }
}
