// Stand-in for AndroidSwipeLayout's SwipeLayout (not served by Maven Central): the surface (last child) slides left to show the bottom view (first child).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum Status { Middle, Open, Close }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private boolean clickToClose;
    private boolean notifyMoves = true;
    private int surfaceLeft;
    private Status lastStatus = Status.Close;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs are only handed to FrameLayout. The library reads drag_edge, show_mode and
     * clickToClose from them; this stub always drags the surface left over a bottom view pinned to
     * the right edge, and clickToClose stays off until setClickToClose(true).
     */
    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getSurfaceView() && getCurrentBottomView() != null;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(-getDragDistance(), Math.min(0, left));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getDragDistance();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                surfaceLeft = left;
                dispatchSwipeEvent(notifyMoves);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                    l.onHandRelease(SwipeLayout.this, xvel, yvel);
                }
                boolean open = xvel < 0 || (xvel == 0 && surfaceLeft < -getDragDistance() / 2);
                dragHelper.settleCapturedViewAt(open ? -getDragDistance() : 0, releasedChild.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        });
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getCurrentBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getCurrentBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    public void addSwipeListener(SwipeListener l) {
        swipeListeners.add(l);
    }

    public void removeSwipeListener(SwipeListener l) {
        swipeListeners.remove(l);
    }

    public Status getOpenStatus() {
        if (surfaceLeft == 0) {
            return Status.Close;
        }
        return surfaceLeft == -getDragDistance() ? Status.Open : Status.Middle;
    }

    public void open() {
        moveTo(-getDragDistance(), true, true);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        close(smooth, true);
    }

    public void close(boolean smooth, boolean notify) {
        moveTo(0, smooth, notify);
    }

    private void moveTo(int left, boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        notifyMoves = notify;
        if (smooth && isLaidOut() && dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
        dragHelper.abort();
        surface.offsetLeftAndRight(left - surface.getLeft());
        surfaceLeft = left;
        dispatchSwipeEvent(notify);
        notifyMoves = true;
        invalidate();
    }

    private void dispatchSwipeEvent(boolean notify) {
        Status now = getOpenStatus();
        Status before = lastStatus;
        lastStatus = now;
        if (!notify) {
            return;
        }
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            l.onUpdate(this, surfaceLeft, 0);
            if (before == Status.Close && now != Status.Close) {
                l.onStartOpen(this);
            }
            if (before == Status.Open && now != Status.Open) {
                l.onStartClose(this);
            }
            if (now == Status.Open && before != Status.Open) {
                l.onOpen(this);
            }
            if (now == Status.Close && before != Status.Close) {
                l.onClose(this);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            notifyMoves = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getCurrentBottomView();
        if (bottomView != null) {
            int w = right - left;
            bottomView.layout(w - bottomView.getMeasuredWidth(), bottomView.getTop(), w, bottomView.getBottom());
        }
        View surface = getSurfaceView();
        if (surface != null && surfaceLeft != 0) {
            surface.offsetLeftAndRight(surfaceLeft - surface.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            setPressed(false);
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && clickToClose && getOpenStatus() != Status.Close) {
            close();
            return true;
        }
        super.onTouchEvent(event);
        return true;
    }
}
