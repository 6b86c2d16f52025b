/*
 * Wraps a focusable, wrap-content PopupWindow that is configured through a builder. The builder
 * writes fields straight into a private instance, and create() turns them into the popup, so
 * options set after create() have no effect. When dimming is requested, showing dims the host
 * Activity window and remembers it. The dismiss path then restores full opacity once, whether code
 * or the system closed the popup.
 */
package basic.common.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow made with {@link PopupWindowBuilder}: it can dim the host Activity while shown and
 * keep outside taps from closing it. {@link #onDismiss()} closes it and undoes the dimming.
 */
public class CustomPopWindow implements PopupWindow.OnDismissListener {

    private static final float DARK_ALPHA = 0.7f;

    private final Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private boolean mIsBackgroundDark;
    /**
     * Defaults to true, so outside taps close the popup unless the builder turns this off.
     */
    private boolean mIsOutsideTouchDismiss = true;
    /**
     * Non-null only between a dimming show and the next dismiss. Its presence marks that the
     * window alpha must be restored.
     */
    private Window mDimmedWindow;

    private CustomPopWindow(Context context) {
        this.mContext = context;
    }

    private CustomPopWindow build() {
        // Requires setView to have been called first. The last argument makes the popup focusable,
        // so it receives key events such as back.
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(mIsOutsideTouchDismiss);
        if (!mIsOutsideTouchDismiss) {
            // A focusable popup gets the taps outside it too; they are swallowed here instead of closing it.
            mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Coordinates are relative to the popup content, so a down event outside
                    // 0..width and 0..height lies outside it. For example, with 200 px wide
                    // content, x = -5 and x = 200 are swallowed, while x = 199 passes through.
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    return event.getAction() == MotionEvent.ACTION_OUTSIDE
                            || (event.getAction() == MotionEvent.ACTION_DOWN
                            && (x < 0 || x >= mContentView.getWidth() || y < 0 || y >= mContentView.getHeight()));
                }
            });
        }
        mPopupWindow.setOnDismissListener(this);
        return this;
    }

    /**
     * The parent only lends its window; callers pass the root of the not yet attached content, so
     * the host Activity's window is used when the parent has none.
     */
    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        View anchor = parent;
        if (parent.getWindowToken() == null && mContext instanceof Activity) {
            anchor = ((Activity) mContext).getWindow().getDecorView();
        }
        // Dimming needs an Activity context. With any other context the popup shows undimmed and
        // nothing needs restoring later.
        if (mIsBackgroundDark && mContext instanceof Activity) {
            mDimmedWindow = ((Activity) mContext).getWindow();
            setWindowAlpha(DARK_ALPHA);
        }
        mPopupWindow.showAtLocation(anchor, gravity, x, y);
        return this;
    }

    /**
     * Also false before create() has built the popup.
     */
    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /** Closes the popup; also runs when the popup closes by itself (back key, outside tap). */
    @Override
    public void onDismiss() {
        // Restores the alpha first and clears mDimmedWindow. Calling dismiss() below fires this
        // method again as the dismiss listener, and that nested call then finds nothing left to
        // do.
        if (mDimmedWindow != null) {
            setWindowAlpha(1f);
            mDimmedWindow = null;
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Only called while mDimmedWindow is set.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = mDimmedWindow.getAttributes();
        params.alpha = alpha;
        mDimmedWindow.setAttributes(params);
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow mCustomPopWindow;

        public PopupWindowBuilder(Context context) {
            mCustomPopWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            mCustomPopWindow.mContentView = view;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean isDark) {
            mCustomPopWindow.mIsBackgroundDark = isDark;
            return this;
        }

        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean dismiss) {
            mCustomPopWindow.mIsOutsideTouchDismiss = dismiss;
            return this;
        }

        /**
         * Must come after setView, because the PopupWindow is created here around the content
         * view.
         */
        public CustomPopWindow create() {
            return mCustomPopWindow.build();
        }
    }
}
