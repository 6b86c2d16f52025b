/*
 * Robolectric tests that drive clickable spans, two ViewPager variants and SwipeBackLayout with
 * hand-built MotionEvents. They check which callbacks run or whether a touch is intercepted. Views
 * that need real positions are set as activity content, and the main looper is idled before they
 * are touched, so layout has already happened.
 */
package basic.common.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Clickable spans with long press, the pagers and swipe-back. */
@RunWith(RobolectricTestRunner.class)
public class SpansAndPagersTest {

    private Activity act;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds an event with zero down and event times and no meta state; the return value is
     * whether the view handled it.
     */
    private static boolean touch(View v, int action, float x, float y) {
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void spanTapIsAClickAndAHeldPressIsALongClick() {
        CusClickableSpan span = new CusClickableSpan("张三");
        // OnClcik registers one listener for both the tap and the held-press cases.
        span.OnClcik(new CusClickableSpan.SetOnClickWithLongClickSupport() {
            @Override
            public void onViewLongClick() {
                calls.add("long");
            }

            @Override
            public void onViewClick(View view) {
                calls.add("click");
            }
        });
        SpannableString text = new SpannableString("张三张三张三张三");
        text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv = new TextView(act);
        tv.setText(text);
        // The span only receives touches through the movement method. Setting the content and
        // idling lays out the text, so (5, 5) falls on the first spanned character.
        tv.setMovementMethod(FixedLinkMovementMethod.getInstance());
        act.setContentView(tv);
        shadowOf(Looper.getMainLooper()).idle();
        // Down then up at the same point is a tap, recorded as click. The second down is never
        // released, and idling 600 ms lets the pending long press fire, so the order is click then
        // long.
        touch(tv, MotionEvent.ACTION_DOWN, 5, 5);
        touch(tv, MotionEvent.ACTION_UP, 5, 5);
        touch(tv, MotionEvent.ACTION_DOWN, 5, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("[click, long]", calls.toString());
    }

    @Test
    public void blockedPagerAndLongClickedPagerDecideInterception() {
        NoScrollByTouchViewPager blocked = new NoScrollByTouchViewPager(act);
        // With touch scrolling blocked, the pager declines even a down event, leaving it to the
        // children.
        blocked.setBlockTouchScroll(true);
        assertFalse(blocked.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        FixedViewPager fixed = new FixedViewPager(act);
        // setLongClicked(true) makes FixedViewPager intercept from the down event on.
        fixed.setLongClicked(true);
        assertTrue(fixed.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    }

    @Test
    public void swipeBackWrapsTheScreenContent() {
        TextView content = new TextView(act);
        act.setContentView(content);
        ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
        View oldChild = decor.getChildAt(0);
        SwipeBackLayout layout = new SwipeBackLayout(act);
        // attachToActivity must make the layout the last decor child and move the decor's former
        // first child inside it.
        layout.attachToActivity(act);
        assertSame(layout, decor.getChildAt(decor.getChildCount() - 1));
        assertSame(layout, oldChild.getParent());
    }

    @Test
    public void swipeBackLeavesTheDragToANestedPagerPastItsFirstPage() {
        ViewPager pager = new ViewPager(act);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(act);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The pager starts on its second page without animation, so it can still scroll back
        // toward page 0 and a rightward drag belongs to it.
        pager.setCurrentItem(1, false);
        FrameLayout holder = new FrameLayout(act);
        holder.addView(pager, new FrameLayout.LayoutParams(300, 100));
        FrameLayout.LayoutParams below = new FrameLayout.LayoutParams(300, 100);
        // The pager's holder sits 200 px down, so a point 250 px down the layout falls inside the
        // pager's 100-px-tall band.
        below.topMargin = 200;
        SwipeBackLayout layout = new SwipeBackLayout(act);
        layout.addView(holder, below);
        act.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        // Adding the layout's screen position puts the drag 5 px from its left edge and 250 px
        // down.
        layout.getLocationOnScreen(at);
        // a drag from the left edge across the pager, in screen coordinates as a finger gives them
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 250, 0));
        // A move 55 px to the right from the edge, over the pager, must not be intercepted; the
        // drag is left to the pager, which is past its first page.
        assertFalse(layout.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, at[0] + 60, at[1] + 250, 0)));
    }
}
