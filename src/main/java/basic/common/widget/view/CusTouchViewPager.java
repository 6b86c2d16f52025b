/*
 * Lets a ViewPager intercept multi-finger gestures even after a child has asked it not to
 * intercept. It records the last disallow request; when more than one pointer is down under such a
 * request, it re-allows interception for that one dispatch and then restores the request.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CusTouchViewPager extends ViewPager {


    /**
     * Mirrors the last value passed through requestDisallowInterceptTouchEvent, including the
     * calls made by dispatchTouchEvent itself.
     */
    private boolean mIsDisallowIntercept = false;

    public CusTouchViewPager(Context context) {
        super(context);
    }

    public CusTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重写该方法,目的：存储ViewPager是否拦截事件的标记
     *
     * @param isDisallowIntercept 是否禁止拦截
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean isDisallowIntercept) {
        mIsDisallowIntercept = isDisallowIntercept;
        super.requestDisallowInterceptTouchEvent(isDisallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //多指触摸且拦截被禁止时，临时允许拦截后分发事件，再恢复禁止拦截
        if (event.getPointerCount() > 1 && mIsDisallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(event);
            // Restoring with true also sets mIsDisallowIntercept back, since the call goes through
            // the override above.
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }


}
