/*
 * A RelativeLayout that records the raw screen position of every touch. On a long click it reports
 * that point to its callback, with Y shifted up by the status bar height; on a plain click it
 * notifies the callback with no position.
 */
package basic.common.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import basic.common.util.ScreenUtil;

public class CusPopupWindowRootRelativeLayout extends RelativeLayout {



    public CusPopupWindowRootRelativeLayout(Context context) {
        super(context);
        init();
    }

    public CusPopupWindowRootRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusPopupWindowRootRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Updated on every touch before the base class handles it, so a long click reads the latest
     * position.
     */
    private float pX;
    private float pY;

    private void init() {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Keeps parent views from intercepting the rest of the gesture after the long
                // press.
                requestDisallowInterceptTouchEvent(true);
                if (callback != null)
                    callback.onLongClick((int)pX,(int)pY- ScreenUtil.getStatusBarHeight((Activity) getContext()));
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onClick();
            }
        });
    }

    private OnClickEventCallback callback;

    public void setCallback(OnClickEventCallback callback){
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are absolute on the screen, not relative to this layout.
        pX = event.getRawX();
        pY = event.getRawY();

        return super.onTouchEvent(event);
    }
}
