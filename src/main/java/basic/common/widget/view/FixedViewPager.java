/*
 * ViewPager that keeps an ancestor from intercepting touches and adds two rules to its own
 * interception. On each intercept call it asks the parent not to intercept, or the grandparent
 * when the parent is an InterceptAllWhenOnSwipeLayout. While the flag set by setLongClicked is
 * true, every event is intercepted, so child views get none. On the first page, a rightward move
 * made before a drag has begun is not intercepted. That case is decided by reading ViewPager's
 * private drag state through reflection.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class FixedViewPager extends ViewPager {

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isLongClicked = false;

    public void setLongClicked(boolean isAllow) {
        isLongClicked = isAllow;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent != null && parent instanceof InterceptAllWhenOnSwipeLayout) {
            parent = parent.getParent();
        }
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Checked before the first-page rule, so a set long-click flag overrides it.
        if (isLongClicked) {
            return true;
        }
        boolean cancelWhenInterceptEvent = shouldCancelIntercept(ev);
        if (cancelWhenInterceptEvent) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns true only for ACTION_MOVE on page 0 while not dragging, with the active pointer
     * right of the last recorded x. For example, a last x of 100 and a current x of 130 give dx
     * 30, so the result is true. Any reflection failure leaves the result false, and ViewPager's
     * own logic decides.
     */
    private boolean shouldCancelIntercept(MotionEvent ev) {
        boolean result = false;
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int index = getCurrentItem();
            if (index == 0) {
                // 在第一页且尚未拖动时，向右滑动不拦截，交给父控件处理
                Class<?> cl;
                try {
                    cl = Class.forName(ViewPager.class.getName());
                    Field fieldMIsBeingDragged = cl.getDeclaredField("mIsBeingDragged");
                    fieldMIsBeingDragged.setAccessible(true);
                    boolean mIsBeingDragged = (Boolean) fieldMIsBeingDragged.get(this);
                    fieldMIsBeingDragged.setAccessible(false);
                    if (mIsBeingDragged) {
                        return false;
                    }
                    Field fieldMLastMotionX = cl.getDeclaredField("mLastMotionX");
                    fieldMLastMotionX.setAccessible(true);
                    float mLastMotionX = (Float) fieldMLastMotionX.get(this);
                    fieldMLastMotionX.setAccessible(false);
                    Field fieldMActivePointerId = cl.getDeclaredField("mActivePointerId");
                    fieldMActivePointerId.setAccessible(true);
                    int mActivePointerId = (Integer) fieldMActivePointerId.get(this);
                    fieldMActivePointerId.setAccessible(false);
                    // The active pointer id is mapped to its index in this event, since pointer
                    // indexes can differ between events.
                    final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                    final float x = ev.getX(pointerIndex);
                    final float dx = x - mLastMotionX;
                    if (dx > 0) {
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
