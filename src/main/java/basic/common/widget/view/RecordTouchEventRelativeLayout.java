/*
 * Stores the screen-absolute position of every touch event that this layout checks before
 * dispatching it. The position goes into static fields, so any code can read the last touch point
 * without holding this view. The Y value is returned measured from the bottom of the status bar.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import basic.common.util.AndroidSysUtil;
import basic.common.widget.application.LXApplication;

/**
 * 记录屏幕手指点击的坐标
 */
public class RecordTouchEventRelativeLayout extends RelativeLayout {
    /**
     * Static, so all instances share one position and whichever layout saw the most recent event
     * wins.
     */
    private static float rawX;
    private static float rawY;


    public RecordTouchEventRelativeLayout(Context context) {
        super(context);
    }

    public RecordTouchEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordTouchEventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static float getRawX() {
        return rawX;
    }

    public static float getRawY() {
        // Example: a raw Y of 500 with a status bar 72 px tall returns 428.
        return rawY - AndroidSysUtil.getStatusBarHeight(LXApplication.getInstance());
    }




    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The default interception result is returned, so children still receive the touch.
        rawX = event.getRawX();
        rawY = event.getRawY();
        return super.onInterceptTouchEvent(event);
    }
}
