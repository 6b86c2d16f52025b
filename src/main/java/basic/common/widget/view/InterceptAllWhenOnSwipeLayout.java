/*
 * Swipe layout that, while open, takes a gesture away from its children once the finger has moved
 * more than 8 raw pixels horizontally from where it went down. It also tells an optional listener
 * about every ACTION_DOWN it sees.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.daimajia.swipe.SwipeLayout;

/**
 * 打开状态下横向滑动超过一定距离时拦截触摸事件
 */
public class InterceptAllWhenOnSwipeLayout extends SwipeLayout {
    private OnActionDownListener onActionDownListener;

    public InterceptAllWhenOnSwipeLayout(Context context) {
        super(context);
    }

    public InterceptAllWhenOnSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptAllWhenOnSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnActionDownListener(OnActionDownListener onActionDownListener) {
        this.onActionDownListener = onActionDownListener;
    }

    private float downX;

    public interface OnActionDownListener {
        void onActionDown();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (getOpenStatus() == Status.Open && event.getAction() == MotionEvent.ACTION_MOVE) {
            // Distance is measured from downX, the raw x of the last ACTION_DOWN. For example,
            // down at 100 and a move to 109 gives 9 and intercepts, while a move to 107 gives 7
            // and does not.
            float x = Math.abs(downX - event.getRawX());
            if (x > 8f) {
                // Returning true here skips the superclass, so the children get a cancel and this
                // layout takes the rest of the gesture.
                return true;
            }
        }
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            // Raw screen coordinates are used for both the stored point and each move, so the
            // distance does not depend on where this view sits.
            this.downX = event.getRawX();
            if(onActionDownListener != null){
                onActionDownListener.onActionDown();
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
