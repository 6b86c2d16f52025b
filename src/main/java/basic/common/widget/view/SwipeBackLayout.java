/*
 * Lets the user drag an activity's whole window content to the right; past a quarter of the width,
 * the content slides off and the activity finishes. attachToActivity must run first: it moves the
 * decor view's first child inside this layout and puts this layout into the decor, and the layout
 * then scrolls itself as the moving content. onInterceptTouchEvent claims a rightward drag that
 * starts near the left edge. onTouchEvent follows the finger with scrollBy once the activity has
 * been made translucent, and on release a Scroller animates either off-screen or back, frame by
 * frame through computeScroll. The translucency flags are shared by the touch handlers, the
 * TranslucentListener callback and computeScroll, which makes the activity opaque again after a
 * return to origin.
 */
package basic.common.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import basic.common.util.PixelUtil;
import basic.common.util.ScreenUtil;
import basic.common.widget.TranslucentListener;

import com.kx.android.farm.R;

import java.util.LinkedList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout { //滑动页面的wrapper
    private static final String TAG = SwipeBackLayout.class.getSimpleName();

    //在开始滑动之前记录按下的X坐标
    private int downX;
    /**
     * Raw Y at ACTION_DOWN; a drag counts as horizontal only while the raw Y stays within
     * mTouchSlop of it.
     */
    private int downY;
    //滑动的过程中记录上一次手指所在的坐标
    private int tempX;
    //页面内容view
    private View mContentView;
    //滑动帮助类
    private Scroller mScroller;
    //视图宽度
    private int viewWidth;
    //按下位置在此距离内才允许开始滑动
    private int mSlideDistance;
    //用于判断是否正在滑动
    private boolean isSilding;
    //页面结束标记
    private boolean isFinish;
    //最小滑动距离
    private int mTouchSlop;
    //页面关联的Activity
    private Activity mActivity;
    private Drawable mShadowDrawable;       //阴影Drawable
    public boolean isShowShadowDrawable = true;  //是否显示阴影Drawable
    private boolean isActTranslucent = false;   //Activity是否已转换为透明
    /**
     * Set only by the TranslucentListener callback; until it is true, MOVE events update tempX but
     * scroll nothing.
     */
    private boolean isActTranslucentDone = false;   //Activity透明转换是否已完成
    /**
     * Filled in onLayout by a recursive walk from this layout whenever the layout changes; read by
     * getTouchViewPager.
     */
    private List<ViewPager> mViewPagers = new LinkedList<>();   //Activity视图层次中包含的ViewPager

    private TranslucentListener listener;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The platform's minimum movement for a drag, used both to decide interception and to set
        // isSilding.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        // Only touches that go down in the left quarter of the screen may start a swipe, e.g. 270
        // px on a 1080 px wide display.
        mSlideDistance = (int) (getDisplayMetrics(context)[0] * 1.0f / 4);
        // Read here while it still holds its initial true, so the default shadow is always loaded
        // at construction; setShadowDrawable can replace it later.
        if (isShowShadowDrawable) {
            mShadowDrawable = ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.swipe_back_shadow);  //获取阴影Drawable
        }
        // Runs once the translucency conversion requested in onTouchEvent completes; content does
        // not move before then.
        listener = new TranslucentListener() {
            @Override
            public void done() {
                isActTranslucentDone = true;
            }
        };
    }

    /**
     * Notified from computeScroll after a drag that did not finish has settled back at origin and
     * the activity has been switched back from translucent.
     */
    private ConvertActFromTranslucentListener convertActFromTranslucentListener;
    public interface ConvertActFromTranslucentListener {
        void convertFromTranslucent();
    }

    public void setConvertActFromTranslucentListener(ConvertActFromTranslucentListener convertActFromTranslucentListener) {
        this.convertActFromTranslucentListener = convertActFromTranslucentListener;
    }

    /**
     * Reads the default display's metrics and returns them as {widthPixels, heightPixels}.
     */
    public int[] getDisplayMetrics(Context context) {
        int[] ret = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        ret[0] = dm.widthPixels;
        ret[1] = dm.heightPixels;
        return ret;
    }

    public void setActTranslucent(boolean isTranslucent) {
    }

    public void setShadowDrawable(Drawable drawable) {
        // A null argument restores the default shadow resource instead of removing the shadow.
        if (drawable == null) {
            mShadowDrawable = ContextCompat.getDrawable(getContext().getApplicationContext(), R.drawable.swipe_back_shadow);  //获取阴影Drawable;
        } else {
            mShadowDrawable = drawable;
        }
    }

    public void attachToActivity(Activity activity) {
        mActivity = activity;

        // The decor's first child holds the whole window content and is reparented into this
        // layout, so both must be ViewGroups as the casts require.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        // Gives the content an opaque white background, since the window itself becomes
        // translucent during a swipe.
        decorChild.setBackgroundColor(Color.WHITE);
        decor.removeView(decorChild);
        addView(decorChild);
        // Called after addView, so the parent it reads is this layout: mContentView ends up as
        // this layout itself, and scrolling it shifts all its children together.
        setContentView(decorChild);
        decor.addView(this);
    }

    private void setContentView(View view) {
        mContentView = (View) view.getParent();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //解决和ViewPager的兼容问题
        ViewPager touchViewPager = getTouchViewPager(mViewPagers, ev);
        // A pager on page 0 gets no such exemption, so a right swipe over it starts the back
        // gesture instead of paging.
        if (touchViewPager != null && touchViewPager.getCurrentItem() != 0) {
            //不处理ViewPager下标不为0时的滑动事件
            return super.onInterceptTouchEvent(ev);
        }

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // tempX starts equal to downX so the first MOVE's step is measured from the
                // touch-down point.
                downX = tempX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getRawX();
                //满足此条件时拦截子view的touch事件
                if (downX <= mSlideDistance && moveX - downX > mTouchSlop * 1.0f &&
                        Math.abs((int) ev.getRawY() - downY) < mTouchSlop * 1.0f) {
                    // Example with slop 24: down at x 100, move to x 130 with 10 px vertical drift
                    // passes all three checks, so the children get a cancel and later events go to
                    // onTouchEvent.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Returns true for every action, so once this layout gets a DOWN or takes over from a child,
     * it keeps the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The conversion is requested at most once per swipe; isActTranslucent is cleared
                // only in computeScroll after the content settles back at origin.
                if (!isActTranslucent) {
                    ScreenUtil.convertActivityToTranslucent(mActivity, listener);
                    isActTranslucent = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                // deltaX is negative while the finger moves right, and scrollBy with a negative x
                // moves the content right.
                int deltaX = tempX - moveX;
                // Repeated here because, when onInterceptTouchEvent takes the gesture over from a
                // child, the DOWN went to that child and this method first sees a MOVE.
                if (!isActTranslucent) {
                    ScreenUtil.convertActivityToTranslucent(mActivity, listener);
                    isActTranslucent = true;
                }
                tempX = moveX;
                if (downX > mSlideDistance) {
                    //如果一开始的距离大于滑动赋值,禁止一切滑动事件
                    isSilding = false;
                } else if (moveX - downX > mTouchSlop &&
                        Math.abs((int) event.getRawY() - downY) < mTouchSlop) {
                    // Once set, isSilding stays true for the rest of the gesture even if the
                    // finger later drifts vertically; only ACTION_UP clears it.
                    isSilding = true;
                }
                // 手指移动时，对view进行水平移动，这个跟随效果最终移动的是activityView
                if (moveX - downX >= 0 && isSilding && isActTranslucentDone) {
                    // Keeps scrollX at or below 0, so the content never moves left of its resting
                    // position; e.g. scrollX -20 with deltaX 30 becomes scrollBy(20), landing
                    // exactly at 0.
                    if (mContentView.getScrollX() + deltaX > 0) {
                        deltaX = -mContentView.getScrollX();
                    }
                    mContentView.scrollBy(deltaX, 0);
                }
                // With the finger left of its starting point, deltaX becomes downX - moveX, a
                // positive step toward origin, again clamped at 0; e.g. scrollX -50 with the
                // finger 10 px left of downX scrolls by 10 to -40.
                if(moveX - downX < 0 && isSilding && isActTranslucentDone){
                    deltaX = -moveX + downX;
                    if (mContentView.getScrollX() + deltaX > 0) {
                        deltaX = -mContentView.getScrollX();
                    }
                    mContentView.scrollBy(deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                isSilding = false;
                // 如果松开时滑动距离大于四分之一视图宽度
                if (mContentView.getScrollX() <= -viewWidth / 4) {
                    // E.g. viewWidth 1080: a release at scrollX -270 or less counts as a finish,
                    // while -269 springs back.
                    isFinish = true;
                    scrollRight();
                } else {
                    // 滚回到原始位置，为了不遮挡列表项的事件
                    scrollOrigin();
                    isFinish = false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Depth-first walk that appends pagers to list; it does not descend into a pager it has found,
     * so pagers nested inside another pager are not collected.
     */
    private void getAlLViewPager(List<ViewPager> list, ViewGroup rootView) {
        for (int i = 0, len = rootView.getChildCount(); i < len; i++) {
            View child = rootView.getChildAt(i);
            if (child instanceof ViewPager) {
                list.add((ViewPager) child);
            } else if (child instanceof ViewGroup) {
                getAlLViewPager(list, (ViewGroup) child);
            }
        }
    }

    /**
     * Returns the first collected pager whose on-screen rectangle holds the raw touch point, or
     * null for a null or empty list or no hit.
     */
    private ViewPager getTouchViewPager(final List<ViewPager> viewPagers, MotionEvent ev) {
        if (viewPagers != null && viewPagers.size() != 0) {
            Rect rect = new Rect();
            int[] location = new int[2];
            for (ViewPager viewPager : viewPagers) {
                // A pager may sit deep in the content, so its bounds are taken on screen, as the raw touch is.
                viewPager.getLocationOnScreen(location);
                rect.set(location[0], location[1], location[0] + viewPager.getWidth(), location[1] + viewPager.getHeight());
                if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    return viewPager;
                }
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // viewWidth feeds the quarter-width finish threshold and the slide-out distance in
            // scrollRight.
            viewWidth = this.getWidth();
            getAlLViewPager(mViewPagers, this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShadowDrawable == null || mContentView == null) return;
        // The shadow sits just left of the content's left edge, as wide as its intrinsic width;
        // this layout's scroll offset applies to what it draws, so the shadow travels with the
        // content.
        int left = mContentView.getLeft() - mShadowDrawable.getIntrinsicWidth();
        int right = left + mShadowDrawable.getIntrinsicWidth();
        // The top is pushed down by the status bar height; getContext() must be an Activity for
        // this cast.
        int top = mContentView.getTop() + ScreenUtil.getStatusBarHeight((Activity) getContext());
        int bottom = mContentView.getBottom();
        mShadowDrawable.setBounds(left, top, right, bottom);
        mShadowDrawable.draw(canvas);
    }

    /**
     * 向右滑动的时候，使用Scroller使其滚动到想要的位置
     */
    private void scrollRight() {
        // delta is the distance still left to travel, e.g. viewWidth 1080 at scrollX -300 gives
        // 780: the scroll ends 15 dp past the right edge and lasts 780 ms, one millisecond per
        // remaining pixel.
        final int delta = (viewWidth + mContentView.getScrollX());
        // 调用startScroll方法来设置一些滚动的参数，通过invalidate()方法进行重绘，在draw()方法中会调用computeScroll()方法
        mScroller.startScroll(mContentView.getScrollX(), 0, -delta - PixelUtil.dp2px(getContext(), 15), 0,
                Math.abs(delta));
        postInvalidate();
    }

    /**
     * 滚回到原始位置
     */
    private void scrollOrigin() {
        // Scrolls by -scrollX back to 0 over |scrollX| ms; from scrollX 0, as after a plain tap,
        // the duration is 0 and the next computeScroll ends at once, which still restores opacity.
        int delta = mContentView.getScrollX();
        mScroller.startScroll(mContentView.getScrollX(), 0, -delta, 0, Math.abs(delta));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // 调用startScroll的时候scroller.computeScrollOffset()返回true，
        if (mScroller.computeScrollOffset()) {
            mContentView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            // 滚动化刚开始的时候mScroller.isFinished()为false
            if (mScroller.isFinished() && isFinish) {
                // Returning here skips the opacity reset, so the activity leaves while still
                // translucent.
                mActivity.finish();
                return;
            }
            if (mScroller.isFinished() && !isFinish) {
                // Clearing both flags makes the next DOWN request translucency again and makes
                // MOVEs wait for a new done() callback.
                ScreenUtil.convertActivityFromTranslucent(mActivity);
                isActTranslucent = false;
                isActTranslucentDone = false;
                if (convertActFromTranslucentListener != null) {
                    convertActFromTranslucentListener.convertFromTranslucent();
                }
            }
        }
    }

}
