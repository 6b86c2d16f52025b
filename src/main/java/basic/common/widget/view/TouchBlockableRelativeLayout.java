/*
 * A RelativeLayout that, while blocking is enabled, asks a listener about each touch event before
 * dispatching it and swallows the events the listener rejects.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TouchBlockableRelativeLayout extends RelativeLayout {
    private BlockedTouchEventListener listener;
    private boolean isBlockTouchEvent = false;   //是否开启阻断事件传递功能

    public TouchBlockableRelativeLayout(Context context) {
        super(context);
    }

    public TouchBlockableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchBlockableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBlockedTouchEventListener(BlockedTouchEventListener listener){
        this.listener = listener;
    }

    /**
     *
     * @param isBlockTouchEvent 是否开启阻断事件传递功能
     */
    public void enableBlock(boolean isBlockTouchEvent){
        // Takes effect from the next dispatched touch event.
        this.isBlockTouchEvent = isBlockTouchEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked ahead of onInterceptTouchEvent and the children, so a blocked event reaches
        // neither, and returning true reports it as consumed; with blocking off or no listener,
        // every event passes through unchanged.
        if(isBlockTouchEvent){
            if(listener != null && listener.blockedTouchEvent(ev)) return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 阻断事件监听
     */
    public interface BlockedTouchEventListener{
        /**
         * 是否阻止当前的触摸事件传递
         *
         * @param ev 当前触摸事件
         * @return 返回true则手势滑动事件被取消；否则继续传递
         */
        boolean blockedTouchEvent(MotionEvent ev);
    }
}
