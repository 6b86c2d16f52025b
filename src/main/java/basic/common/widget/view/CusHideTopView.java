/*
 * Stacks a header view over a list, slides the header in when the user drags down while the list
 * is at its top, and slides it out when the user drags up. The scroll listener set in buildViews
 * keeps isOnTop current, and dispatchTouchEvent turns finger travel into showTopBar or hideTopBar
 * calls. Each animation moves the header's translationY while the update callback scrolls the
 * list's container, so the list is pushed down as the header comes in. buildViews must run before
 * the first touch, because dispatchTouchEvent reads topView.
 */
package basic.common.widget.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import basic.common.controller.RedPointCleanerManager;

public class CusHideTopView extends RelativeLayout implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private Context context;
    /**
     * True while the list's first row sits flush with the list's top; it starts true so a pull
     * works before any scroll has happened.
     */
    private boolean isOnTop = true;
    private boolean isShowingTopFlag = false;
    /**
     * Set while a show or hide animation runs; it blocks starting another until onAnimationEnd
     * clears it.
     */
    private boolean isAnim = false;
    /**
     * Once an animation starts within a gesture, every later event of that gesture is consumed
     * here and never reaches the list, until the next ACTION_DOWN clears the flag.
     */
    private boolean isInterceptListViewTouchEvent = false;
    /**
     * Baseline y for measuring a pull; the value -1, set on ACTION_UP, makes the next MOVE reseed
     * it.
     */
    private int onTopDownY = 0;
    private ListView listView;
    private View topView;
    private LinearLayout listParent;
    private boolean stateLock = false;
    private static final int ANIM_TIME = 200;
    /**
     * Minimum finger travel, in pixels, that toggles the header in either direction.
     */
    private static final int FLIP_DOWN_GESTURE_TRIGGER_LENGTH = 20;

    public CusHideTopView(Context context) {
        super(context);
        init(context);
    }

    public CusHideTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CusHideTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setClickable(true);
    }

    public void enableTopStateChange(boolean enable) {
        // While locked, dispatchTouchEvent passes every event straight through and never toggles
        // the header.
        this.stateLock = !enable;
    }

    /**
     * topView最后，若最后有顶上去的操作，就导致隐藏部分被挡住！
     * @param topView 头部视图
     * @param listView ListView
     */
    public void buildViews(View topView, View rootView, ListView listView) {
        this.listView = listView;
        this.topView = topView;
        // The header starts hidden; onAnimationStart makes it visible when a show begins.
        this.topView.setVisibility(INVISIBLE);
        listParent = new LinearLayout(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        listParent.setLayoutParams(p);
        listParent.addView(rootView);
        addView(listParent);
        // Added after listParent, so the header draws over the list.
        addView(this.topView);
        this.listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // If row 0 is not laid out yet, the previous isOnTop value is kept.
                if (firstVisibleItem == 0) {
                    View v = CusHideTopView.this.listView.getChildAt(0);
                    if (v == null) {
                        return;
                    }
                    if (CusHideTopView.this.listView.getTop() == v.getTop()) {
                        isOnTop = true;
                    } else {
                        isOnTop = false;
                    }
                } else {
                    isOnTop = false;
                }
            }
        });
    }

    /**
     * 手势功能
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isInterceptListViewTouchEvent = false;
            onTopDownY = y;
        }
        if (isInterceptListViewTouchEvent) {
            return true;
        }
        // Touches inside the header's height band, or any touch while locked, go straight to the
        // children and only move the baseline.
        if(y < topView.getHeight() || stateLock){
            onTopDownY = y;
            return super.dispatchTouchEvent(ev);
        }
        if ((isOnTop) && ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (onTopDownY == -1) {
                onTopDownY = y;
            }
            // Example: with the baseline at 300 and the finger at 322, the pull is 22 px, which is
            // at least 20, so the header shows and the baseline moves to 322.
            if (y - onTopDownY >= FLIP_DOWN_GESTURE_TRIGGER_LENGTH && !isShowingTopFlag) {
                //显示头部
                showTopBar();
                onTopDownY = y;
            }
        }

        // Moving in the direction that keeps the current state drags the baseline along, so only
        // travel back the other way counts toward the 20 px.
        if (isShowingTopFlag && y > onTopDownY || !isShowingTopFlag && y < onTopDownY) {    //前半截操作
            onTopDownY = y;
        }
        // Example: with the header shown, the baseline at 400 and the finger at 378, the upward
        // travel is 22 px, so the header hides.
        if (onTopDownY - y >= FLIP_DOWN_GESTURE_TRIGGER_LENGTH && isShowingTopFlag) {   //往上拉，隐藏头部
            //隐藏头部
            hideTopBar();
            onTopDownY = y;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            onTopDownY = -1;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showTopBar() {
        // Both show and hide are skipped while the red-point cleaner view reports a drag, so that
        // drag is not disturbed.
        if (!isAnim && !RedPointCleanerManager.redPointCleanerViewForMainSubFragment.isDragging()) {
            isAnim = true;
            isShowingTopFlag = true;
            isInterceptListViewTouchEvent = true;
            // The header slides from one full height above its slot down to its resting position.
            float startPointF = -topView.getHeight();
            float endPointF = 0;
            ObjectAnimator anim = ObjectAnimator.ofFloat(topView, "translationY", startPointF, endPointF);
            anim.setDuration(ANIM_TIME);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addListener(this);
            anim.addUpdateListener(this);
            anim.start();
        }
    }

    private void hideTopBar() {
        if (!isAnim && !RedPointCleanerManager.redPointCleanerViewForMainSubFragment.isDragging()) {
            isAnim = true;
            isShowingTopFlag = false;
            isInterceptListViewTouchEvent = true;
            float endPointF = -topView.getHeight();
            float startPointF = 0;
            ObjectAnimator anim = ObjectAnimator.ofFloat(topView, "translationY", startPointF, endPointF);
            anim.setDuration(ANIM_TIME);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addListener(this);
            anim.addUpdateListener(this);
            anim.start();
        }
    }

    private void setMarginTop(int TopY) {
        // Example with a 120 px header: a show starts at value -120, giving scrollTo(0, 0), and
        // ends at 0, giving scrollTo(0, -120), which shifts the list down by the header's height;
        // a hide runs the same values backwards.
        listParent.scrollTo(0, -TopY - topView.getHeight());
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!isShowingTopFlag) {
            // The header is hidden only after the slide-out finishes, so it stays drawn while it
            // moves.
            topView.setVisibility(INVISIBLE);
        }
        isAnim = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (isShowingTopFlag) {
            topView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        setMarginTop((int) ((float) animation.getAnimatedValue()));
    }
}
