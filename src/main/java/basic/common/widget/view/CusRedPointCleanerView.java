/*
 * Lets the user drag a badge view around the screen and either snap it back or explode it. A badge
 * is taken out of its own parent and added as a child of this layout at its window position minus
 * the status bar height, so it can follow the finger anywhere. Entries added with addRedPoint stay
 * in this layout until destroyByTag returns them. Rented entries are moved here by their touch
 * listener on ACTION_DOWN and go back to their old parent when the gesture ends. onTouchEvent runs
 * the gesture: DOWN picks curTarget and builds the start circle, MOVE shifts the view and shrinks
 * the circle, and UP/CANCEL explodes the badge if it is far enough away or otherwise returns it.
 * dispatchDraw paints the circle and a curved trail until the break distance is reached.
 */
package basic.common.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import basic.common.controller.RedPointCleanerManager;
import basic.common.log.LoggerUtil;
import basic.common.util.AndroidSysUtil;
import basic.common.util.PixelUtil;

import com.kx.android.farm.R;

import java.util.ArrayList;

/**
 * 红点清除器。它是一个自定义ViewGroup，实现了清除小红点的效果。
 * 把它作为根 View，使用 {@link #addRedPoint(String, View)} 方法把要被清除的红点和对应的唯一标识添加进来。
 */

public class CusRedPointCleanerView extends RelativeLayout {
    /**
     * A compile-time switch. When false, the constructors skip the status bar lookup, the rent and
     * add methods do nothing, and touch handling and drawing fall back to plain RelativeLayout
     * behaviour.
     */
    public static final boolean ENABLE = true;  // 不打算开启这个功能的时候，可以把本变量设成false
    /**
     * Opaque ARGB default trail colour, returned by getColorInt. Subclasses can override
     * getColorInt to change it.
     */
    public static final int COLOR_DRAG_TRAIL = 0xffEF7566;
    /**
     * Converted with PixelUtil.dp2px and compared to calcDistance. At or beyond this value isBreak
     * becomes true, the trail stops drawing, and a release explodes the badge.
     */
    public static final float DISAPPEAR_DISTANCE = 50f;   // 远行多远红点消失，dp
    /**
     * Side of the square explosion image, in dp. disappear converts it to px and centres the image
     * on the badge.
     */
    public static final int ANIMATION_PIC_SIZE_DP = 45;  // 动画图片尺寸
    /**
     * Added in raw pixels, not dp, to each side of the hit box in RedPoint.isIn. For example, a
     * 30x30 badge can be touched anywhere in a 40x40 box.
     */
    public static final float EXTEND_TOUCH_AREA_SIDE_LENGTH = 5f;  // 扩大触摸区域的边长

    /**
     * Entries queued by addRedPoint before the first onLayout. They carry only the tag, view,
     * trail colour and intercept listener, and onLayout passes these back through addRedPoint.
     */
    private ArrayList<RedPoint> cacheList = new ArrayList<>();
    /**
     * Every badge that is currently a child of this layout, whether added or rented. findTarget,
     * hasTag and the destroy methods search it.
     */
    private ArrayList<RedPoint> list = new ArrayList<>();
    /**
     * Becomes true in the first onLayout and is never reset. It decides whether addRedPoint moves
     * the view at once or only queues it.
     */
    private boolean isLayoutDone = false;
    /**
     * True while the dragged badge is at least DISAPPEAR_DISTANCE from its start. It hides the
     * trail and makes a release explode the badge. backToOriginal resets it.
     */
    private boolean isBreak = false;
    /**
     * Previous event position in this layout's coordinate space (raw position minus the status
     * bar). Each MOVE shifts the badge by the difference from it.
     */
    private float lastX;
    private float lastY;
    /**
     * Badge of the gesture in progress, or null. The private rentRedPoint sets it ahead of the
     * forwarded DOWN so that findTarget keeps it.
     */
    private RedPoint curTarget;
    private OnRedPointExplodeListener listener;
    private Circle circle;  // 红点原位置上的圆，拖动时半径随距离缩小
    private Paint paint;  // 画圆和拖尾的画笔
    private ArrayList<ITouchEventInterceptable> interceptList = new ArrayList<>();  // 点击红点出现拖尾的时候需要禁止父的父滚动
    public Context context;  // 像客人提供，用于子类需要用到
    private int statusBarHeight = 0;  // 状态栏高度
    private boolean isDragging = false;  // 标记了上次使用 action down 以来是否处于拖拽状态
    private Path path = new Path();  // 用于画拖尾。每次 dispatchDraw 都会用到。所以为了节省内存，就直接存为内部变量。

    // 动画
    private ImageView animationView;
    /**
     * Created lazily by initAnim on the first explosion, then reused. animationTime is the sum of
     * its frame durations in ms.
     */
    private AnimationDrawable animationDrawable;
    private long animationTime;


    /**
     * Each constructor stores the context and reads the status bar height once. That height is
     * used to turn window and raw y values into this layout's y.
     */
    public CusRedPointCleanerView(Context context) {
        super(context);
        this.context = context;

        if (ENABLE)
            calcStatusBarHeight();
    }

    public CusRedPointCleanerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        if (ENABLE)
            calcStatusBarHeight();
    }

    public CusRedPointCleanerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        if (ENABLE)
            calcStatusBarHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cleaner on screen is the one CusHideTopView asks whether a point is being dragged.
        RedPointCleanerManager.redPointCleanerViewForMainSubFragment = this;
    }

    /**
     * Clears the shared reference only while it still points to this view, so a cleaner attached
     * later is not dropped.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (RedPointCleanerManager.redPointCleanerViewForMainSubFragment == this) {
            RedPointCleanerManager.redPointCleanerViewForMainSubFragment = null;
        }
    }

    private void calcStatusBarHeight() {
        statusBarHeight = AndroidSysUtil.getStatusBarHeight(context);
    }

    /**
     * Runs once. Afterwards the guard returns, and every explosion reuses the same image and
     * drawable.
     */
    private void initAnim() {
        if (animationView != null)
            return;

        animationView = new ImageView(context);
        animationView.setImageResource(R.anim.cus_red_point_explode);
        animationDrawable = (AnimationDrawable) animationView.getDrawable();
        // Adds up all frame durations. For example, five frames of 80 ms give 400, which disappear
        // uses to hide the image after one run.
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            animationTime += animationDrawable.getDuration(i);
        }

        addView(animationView);
    }

    public void setOnRedPointExplodeListener(OnRedPointExplodeListener listener) {
        this.listener = listener;
    }

    /**
     * True from an accepted DOWN until UP/CANCEL, or until a MOVE that finds no draggable target.
     */
    public boolean isDragging() {
        return isDragging;
    }

    /**
     * 检测 tag 对应的红点是否存在，如果存在就清除
     */
    public synchronized boolean checkTagExistAndDestroy(String tag) {
        // Walks backwards so that removing from list inside destroyByTagInternal leaves the
        // indices not yet visited valid. Every entry with the tag is destroyed, and the result is
        // true if any was.
        boolean isDestroy = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            RedPoint redPoint = list.get(i);
            if (redPoint.tag.equals(tag)) {
                destroyByTagInternal(redPoint);
                isDestroy = true;
            }
        }
        return isDestroy;
    }

    /**
     * 检测是否有tag。
     * 例如：有时候红点只有出现一次，不想频繁刷，可以用该方法查询是否已添加了
     */
    public synchronized boolean hasTag(String tag) {
        // Searches only the live list, so a tag still waiting in cacheList before the first layout
        // returns false.
        for (int i = 0; i < list.size(); i++) {
            RedPoint redPoint = list.get(i);
            if (redPoint.tag.equals(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除红点。这会直接从 RedPointCleanerView 中清除，但是不会删除掉它上一级目录中的 View
     * <p>
     * 慎用：如果在 OnRedPointExplodeListener.onExplode 响应里调用了本方法，那会发生异常。
     */
    public void destroyByTag(String tag) {
        // Walks backwards, so removing a match skips no later entry. This method is not synchronized.
        for (int i = list.size() - 1; i >= 0; i--) {
            RedPoint redPoint = list.get(i);
            if (redPoint.tag.equals(tag)) {
                destroyByTagInternal(redPoint);
            }
        }
    }

    /**
     * Moves the view back into oriParent with plain addView, which appends it after the parent's
     * other children. The adapter is cleared first, so this return never calls
     * notifyDataSetChanged.
     */
    private synchronized void destroyByTagInternal(RedPoint redPoint) {
        // 把 Adapter 去掉，可以避免本 View 移除没必要刷 View
        redPoint.adapter = null;
        // 回到清0的位置，因为之后它会被定位到新的位置
        redPoint.targetView.setX(0);
        redPoint.targetView.setY(0);
        removeView(redPoint.targetView);
        // 把 View 又加回去
        ((ViewGroup) redPoint.oriParent).addView(redPoint.targetView);
        redPoint.oriParent = null;
        list.remove(redPoint);
        // Matches by tag, not identity, so any current target with the same tag is cleared.
        if (curTarget != null && curTarget.tag.equals(redPoint.tag)) {
            curTarget = null;
        }
    }

    /**
     * 租用红点，以 redPointView 的 parent 作为需要禁止拦截事件的父控件。
     *
     * @see #rentRedPoint(String, CusRedPointView, ViewGroup, BaseAdapter, OnTouchEventInterceptListener)
     */
    public void rentRedPoint(String tag, CusRedPointView redPointView, OnTouchEventInterceptListener priorityCheckOnInterceptTouchEvent) {
        // Uses the badge's current parent, cast to ViewGroup, as the view that stops intercepting.
        // No adapter is passed, so no refresh runs on return.
        rentRedPoint(tag, redPointView, (ViewGroup) redPointView.getParent(), null, priorityCheckOnInterceptTouchEvent);
    }

    /**
     * 租用红点。在目标 View 上设置 Listener，在 ACTION_DOWN 的时候，会把目标 View
     * 转移至 RedPointCleanerView 中。用户取消拖动后，如果没删除目标，那 View 又被移回
     * 原地。<br/>
     * <p>
     * 使用本方法，必须对应上 {@link #setOnRedPointExplodeListener(OnRedPointExplodeListener)}
     * 方法。后者用来对 View 删除过程进行收尾。<br/>
     * <p>
     * 建议将本方法，放在 BaseRecyclerAdapter#onBindViewHolder 里调用
     */
    public void rentRedPoint(String tag, final CusRedPointView redPointView, BaseAdapter adapter) {
        rentRedPoint(tag, redPointView, null, adapter);
    }

    /**
     * 租用红点。在目标 View 上设置 Listener，在 ACTION_DOWN 的时候，会把目标 View
     * 转移至 RedPointCleanerView 中。用户取消拖动后，如果没删除目标，那 View 又被移回
     * 原地。<br/>
     * <p>
     * 使用本方法，必须对应上 {@link #setOnRedPointExplodeListener(OnRedPointExplodeListener)}
     * 方法。后者用来对 View 删除过程进行收尾。<br/>
     * <p>
     * 建议将本方法，放在 BaseRecyclerAdapter#onBindViewHolder 里调用
     */
    public void rentRedPoint(String tag, final CusRedPointView redPointView, final ViewGroup listView, final BaseAdapter adapter) {
        // No intercept listener is passed, so every DOWN on a draggable badge starts a drag.
        rentRedPoint(tag, redPointView, listView, adapter, null);
    }

    /**
     * 租用红点。在目标 View 上设置 Listener，在 ACTION_DOWN 的时候，会把目标 View
     * 转移至 RedPointCleanerView 中。用户取消拖动后，如果没删除目标，那 View 又被移回
     * 原地。<br/>
     * <p>
     * 使用本方法，必须对应上 {@link #setOnRedPointExplodeListener(OnRedPointExplodeListener)}
     * 方法。后者用来对 View 删除过程进行收尾。<br/>
     * <p>
     * 第 5 个参数的意思：有时候我们点击红点的时候，本意是滚动父控件或者触发子View的点击，所以只在
     * 这个方法里的会对点击事件进行回调，让客人自行判断是否拦截，而本回调的 ACTION_DOWN 事件没有被
     * 拦截的时候，本事件收集本红点信息；否则，红点保持原样。<br/>
     * <p>
     * 第 5 参数可以为 null，则：当触摸本红点的时候，ACTION_DOWN 就会出发拖尾
     * <p>
     * 建议将本方法，放在 BaseRecyclerAdapter#onBindViewHolder 里调用
     */
    public void rentRedPoint(final String tag, final CusRedPointView redPointView, final ViewGroup listView, final BaseAdapter adapter, final OnTouchEventInterceptListener priorityCheckOnInterceptTouchEvent) {
        if (!ENABLE)
            return;

        // Replaces any earlier touch listener on the badge, so calling this again on each bind
        // only swaps the captured tag, parent and adapter.
        redPointView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!ENABLE) {
                    return false;
                }

                // Badges not in STYLE_NORMAL return false, leaving the event to the view's own
                // handling.
                if (!redPointView.canDrag()) {
                    return false;
                }

                // Each DOWN rents the view afresh and moves it into this layout before the event
                // is forwarded. onTouchEvent therefore finds curTarget already set.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Stops listView and its ancestors from intercepting the MOVE and UP events of
                    // this gesture.
                    if (listView != null)
                        listView.requestDisallowInterceptTouchEvent(true);

                    // 开始租
                    RedPoint point = CusRedPointCleanerView.this.rentRedPoint(tag, redPointView, adapter, 0f, 0f);
                    // The intercept listener is stored on the entry, so the DOWN check in
                    // onTouchEvent can hand the event back and return the view.
                    if (point != null)
                        point.priorityCheckOnInterceptTouchEvent = priorityCheckOnInterceptTouchEvent;
                }

                // 取消事件回来的时，直接跳过，不去处理
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // CANCEL is consumed here without reaching onTouchEvent, so it neither returns
                    // nor explodes the badge.
                    return true;
                }

                // onTouchEvent reads getRawX/getRawY, which are screen-based, so the event can
                // come from the badge's own listener.
                return CusRedPointCleanerView.this.onTouchEvent(event);
            }
        });
    }

    /**
     * 把指定控件租到本控件上，使之可以被拖动
     */
    private synchronized RedPoint rentRedPoint(String tag, View targetView, BaseAdapter adapter, float offsetX, float offsetY) {
        // isRent makes backToOriginal put the view back in oriParent and remove the entry from
        // list. It also makes findTarget keep the entry as curTarget.
        RedPoint redPoint = new RedPoint();
        redPoint.adapter = adapter;
        redPoint.isRent = true;
        redPoint.targetView = targetView;
        redPoint.tag = tag;

        // The parent must be recorded before removal, and it is cast to ViewGroup below.
        redPoint.oriParent = targetView.getParent();
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        redPoint.oriPosX = location[0];
        // Subtracting the status bar height matches the y shift applied to touch coordinates in
        // onTouchEvent.
        redPoint.oriPosY = location[1] - statusBarHeight;

        // 把红点从原来的 parent 中剥离出来
        ((ViewGroup) redPoint.oriParent).removeView(targetView);
        // 设置 tagView 的位于绝对坐标
        targetView.setX(redPoint.oriPosX);
        targetView.setY(redPoint.oriPosY);
        // tagView 被添加到本 View 中，坐标依然是绝对坐标
        addView(targetView);

        list.add(redPoint);
        // Set before the forwarded DOWN arrives, so findTarget keeps this entry instead of
        // searching by position.
        curTarget = redPoint;

        // The view is moved to its absolute position plus the offset passed in by the caller. The
        // touch listener passes zero, since the window position already includes the view's place
        // in its old parent.
        backToOriginal(curTarget, offsetX, offsetY);

        return redPoint;
    }

    /**
     * 将需要刷红点的 View 和它的标识 tag 添加进本控件。无论本控件 Layout 是否做完，都可以直接使用本方法。
     * <p>
     * 本方法会把 targetView 删除掉，然后把它们移动到统一控件中去。换句话说，调用本方法后，列表中的小红点消失了，但是仍然由小红点的位置，这说明本方法已经生效。<br/>
     * <p>
     * 设置 targetView 从本来的 parent 中抽出来的例子中，View 的位置就会发生变化。<br/>
     * <p>
     * 本方法不再对 ListView 做处理，客人必须，1.确保父控件啊如果出现滚动的时候不发生错误。2.在需要销毁红点的时候，在 View 最上一级的父 View 对应的 ViewGroup 中调用
     * {@link ViewGroup#requestDisallowInterceptTouchEvent(boolean)}。
     */
    public synchronized RedPoint addRedPoint(String tag, View targetView) {
        if (!ENABLE)
            return null;

        // Not rented, so after a drag the view stays a child of this layout at its start position.
        // Only destroyByTag returns it to its parent.
        RedPoint redPoint = new RedPoint();
        redPoint.targetView = targetView;
        redPoint.tag = tag;

        // Until the first onLayout the entry is only queued. onLayout then builds a new entry from
        // its fields, so the returned object is not the one that ends up in list.
        if (!isLayoutDone) {
            cacheList.add(redPoint);
            return redPoint;
        }

        redPoint.oriParent = targetView.getParent();
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        redPoint.oriPosX = location[0];
        redPoint.oriPosY = location[1] - statusBarHeight;

        // 把红点从原来的 parent 中剥离出来
        ((ViewGroup) redPoint.oriParent).removeView(targetView);
        // 设置 tagView 的位于绝对坐标
        targetView.setX(redPoint.oriPosX);
        targetView.setY(redPoint.oriPosY);
        // tagView 被添加到本 View 中，坐标依然是绝对坐标
        addView(targetView);

        // Unlike a rented entry, this does not become curTarget. A later DOWN finds it by
        // position.
        list.add(redPoint);

        return redPoint;
    }

    /**
     * @see #addRedPoint(String, View)
     */
    public synchronized void addRedPoint(String tag, View targetView, int dragTrailColor) {
        // The colour is set on the returned entry. If that entry is still queued, onLayout copies
        // the colour to the entry it creates.
        RedPoint redPoint = addRedPoint(tag, targetView);
        redPoint.trailColor = dragTrailColor;
    }

    /**
     * @see #addRedPoint(String, View)
     */
    public synchronized void addRedPoint(String tag, View targetView, OnTouchEventInterceptListener priorityCheckOnInterceptTouchEvent) {
        RedPoint redPoint = addRedPoint(tag, targetView);
        redPoint.priorityCheckOnInterceptTouchEvent = priorityCheckOnInterceptTouchEvent;
    }

    /**
     * @see #addRedPoint(String, View)
     */
    public synchronized void addRedPoint(String tag, View targetView, int dragTrailColor, OnTouchEventInterceptListener priorityCheckOnInterceptTouchEvent) {
        RedPoint redPoint = addRedPoint(tag, targetView);
        redPoint.trailColor = dragTrailColor;
        redPoint.priorityCheckOnInterceptTouchEvent = priorityCheckOnInterceptTouchEvent;
    }

    /**
     * 按下手指的时候，找到存储过的 RedPoint
     */
    private synchronized void findTarget(float x, float y) {
        // A leftover non-rented target is dropped, but a rented one set by rentRedPoint is kept.
        // Otherwise the first entry whose enlarged box holds the point wins, so earlier-added
        // badges take priority on overlap.
        if (curTarget != null && !curTarget.isRent)
            curTarget = null;

        if (curTarget != null)
            return;

        for (int i = 0; i < list.size(); i++) {
            RedPoint redPoint = list.get(i);
            if (redPoint.isIn(x, y)) {
                curTarget = redPoint;
                return;
            }
        }
    }

    private double calcDistance() {
        // Straight-line distance from the recorded start to the view's current top-left corner.
        // For example, moving 30 right and 40 down gives 50 px.
        float deltaX = Math.abs(curTarget.oriPosX - curTarget.targetView.getX());
        float deltaY = Math.abs(curTarget.oriPosY - curTarget.targetView.getY());
        return Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
    }

    private void checkDistance() {
        // Recomputed on every MOVE and again on release, so a badge pulled past the limit and
        // brought back does not explode.
        if (calcDistance() >= PixelUtil.dp2px(context, DISAPPEAR_DISTANCE)) {
            isBreak = true;
        } else {
            isBreak = false;
        }
    }

    private void checkShouldDisappear() {
        checkDistance();
        if (isBreak) {
            disappear();
        } else {
            backToOriginal();
        }
    }

    private void disappear() {
        // The listener hears onExplode before the view is hidden and before the animation starts.
        if (listener != null)
            listener.onExplode(curTarget.tag);

        initAnim();

        // 执行动画
        curTarget.targetView.setVisibility(View.GONE);
        int px = PixelUtil.dp2px(context, ANIMATION_PIC_SIZE_DP);
        // Centres the image square on the badge centre. For example, x 100, width 30 and image 90
        // px give 100 + 15 - 45 = 70. The divisions are integer divisions.
        animationView.setX(curTarget.targetView.getX() + curTarget.targetView.getWidth() / 2 - px / 2);
        animationView.setY(curTarget.targetView.getY() + curTarget.targetView.getHeight() / 2 - px / 2);
        animationView.setVisibility(View.VISIBLE);
        animationDrawable.start();
        // Hides the image after one full pass of the frames.
        animationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationView.setVisibility(View.INVISIBLE);

            }
        }, animationTime);

        // 让目标动画先执行，再让红点View回到原始位置
        backToOriginal(false);

        curTarget = null;
    }

    private void backToOriginal() {
        backToOriginal(true);
    }

    private void backToOriginal(boolean isNotifyAdapter) {
        backToOriginal(curTarget, isNotifyAdapter);
    }

    /**
     * The view is first put back at its start. A rented view then returns to oriParent at x/y 0
     * and leaves list, onBackToOriginal fires, and the adapter refreshes only when isNotifyAdapter
     * is true. curTarget is cleared unconditionally for rented entries but only on a match for
     * others. isBreak is reset, and invalidate erases the trail.
     */
    private synchronized void backToOriginal(RedPoint redPoint, boolean isNotifyAdapter) {
        redPoint.targetView.setX(redPoint.oriPosX);
        redPoint.targetView.setY(redPoint.oriPosY);

        if (redPoint.isRent) {
            // 租来的红点放回原来的 parent
            removeView(redPoint.targetView);
            redPoint.targetView.setX(0);
            redPoint.targetView.setY(0);
            ((ViewGroup) redPoint.oriParent).addView(redPoint.targetView);
            list.remove(redPoint);

            if (isNotifyAdapter && redPoint.adapter != null)
                redPoint.adapter.notifyDataSetChanged();

            if (listener != null)
                listener.onBackToOriginal(redPoint.tag);
            curTarget = null;

        } else {
            if (listener != null)
                listener.onBackToOriginal(redPoint.tag);

            if (curTarget == redPoint) {
                curTarget = null;
            }
        }

        isBreak = false;
        invalidate();
    }

    /**
     * Only repositions the view. It does not touch list, listeners or curTarget.
     */
    private void backToOriginal(RedPoint redPoint, float offsetX, float offsetY) {
        redPoint.targetView.setX(redPoint.oriPosX + offsetX);
        redPoint.targetView.setY(redPoint.oriPosY + offsetY);
    }

    private void initCircle() {
        if (curTarget == null)
            return;

        // The circle is centred on the badge's start position with half its width as radius.
        // refrashXY later shrinks it.
        circle = new Circle(
                curTarget.oriPosX + curTarget.targetView.getWidth() / 2,
                curTarget.oriPosY + curTarget.targetView.getHeight() / 2,
                curTarget.targetView.getWidth() / 2);

        // A new Paint is made on each accepted DOWN. dispatchDraw overwrites its colour with the
        // entry's trailColor.
        paint = new Paint();
        paint.setColor(getColorInt());
        paint.setAntiAlias(true);
    }

    private boolean checkNeedPassThisEvent(MotionEvent event) {
        // With no listener the event is never handed back. Otherwise the listener decides, and
        // true means the badge ignores this gesture.
        if (curTarget == null || curTarget.priorityCheckOnInterceptTouchEvent == null)
            return false;

        return curTarget.priorityCheckOnInterceptTouchEvent.shouldInterceptThisTouchEvent(event);
    }

    /**
     * 判读{@code view} 是否可拖动
     */
    private boolean checkCanDrag(View view) {
        // Null is never draggable. A CusRedPointView also needs STYLE_NORMAL. Since disappear sets
        // the view to GONE, an exploded added badge cannot be dragged until it is made visible
        // again.
        if (view == null)
            return false;

        if (view instanceof CusRedPointView) {
            return ((CusRedPointView) view).canDrag()
                    && view.getVisibility() == View.VISIBLE;

        } else {
            return view.getVisibility() == View.VISIBLE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ENABLE) {
            return super.onTouchEvent(event);
        }

        // Raw screen coordinates are shifted by the status bar height to match the oriPos values
        // and view positions stored in this layout.
        float x = event.getRawX();
        float y = event.getRawY() - statusBarHeight;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isDragging = false;  // 初始化状态

            findTarget(x, y);

            // A DOWN with nothing draggable falls back to RelativeLayout handling, and isDragging
            // stays false.
            if (curTarget == null || !checkCanDrag(curTarget.targetView)) {
                curTarget = null;
                return super.onTouchEvent(event);
            }

            // 先判断是否需要拦截本事件
            if (checkNeedPassThisEvent(event)) {  // 如果需要让过本事件，那就当没找到该红点一样
                // A rented view was already moved here by its listener, so it is returned to its
                // parent without an adapter refresh.
                if (curTarget.isRent)
                    backToOriginal(curTarget, false);
                curTarget = null;
                return super.onTouchEvent(event);
            }

            // Keeps this layout's ancestors from taking the rest of the gesture.
            // changeInterceptionState tells the registered views as well.
            requestDisallowInterceptTouchEvent(true);
            changeInterceptionState(true);

            // 以红点原位置初始化拖尾起点的圆
            initCircle();

            isDragging = true;
        }

        // Moves by the change since the previous event. For example, lastX 200 and x 215 move the
        // badge 15 px right. The DOWN branch stored the first lastX/lastY.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (curTarget == null || !checkCanDrag(curTarget.targetView)) {
                isDragging = false;
                curTarget = null;
                return super.onTouchEvent(event);
            }

            // 移动红点
            curTarget.move(x - lastX, y - lastY);
            refrashXY();
        }

        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {

            // Runs on every UP/CANCEL, even when no badge was taken, so registered views are
            // always told the gesture ended.
            changeInterceptionState(false);

            // 考虑到点击了，但是根本没找到可以拖动的红点，那么此时就没有必要外捉事件
            if (curTarget == null || !checkCanDrag(curTarget.targetView)) {
                return super.onTouchEvent(event);
            }

            // 手指松开后，就判断并执行爆炸动画
            if (!AndroidSysUtil.isCurAppActivityOnScreen(context)) {
                // 如果点击home了，也会收到UP或者CANCEL事件，此时直接让红点的View回到原处
                backToOriginal(curTarget, true);
            } else {
                // Decides from the final position: explode at or beyond the threshold, otherwise
                // return.
                checkShouldDisappear();
            }
            isDragging = false;
        }

        // Every event that reaches this point is consumed and updates the previous position.
        lastX = x;
        lastY = y;
        return true;
    }

    private void refrashXY() {
        // Radius follows 3r² / (d + 3r). With r 10: d 0 gives 10, d 30 gives 5, d 90 gives 2.5. It
        // shrinks toward zero but never reaches it.
        int r = curTarget.targetView.getWidth() / 2;

        checkDistance();

        // 按下的时候 circle.r = r;
        // 滑动的时候 circle.r = 3r^2 / (distance+3r);
        double d = calcDistance();
        circle.r = (float) (3 * r * r / (d + 3 * r));
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Set before draining the cache so that the addRedPoint calls below move views instead of
        // queuing them again.
        isLayoutDone = true;

        // 把布局完成前缓存的红点加进来
        if (ENABLE) {
            if (!cacheList.isEmpty()) {
                // Takes from the head until the queue is empty, so entries are added in the order
                // they were queued.
                while (cacheList.size() > 0) {
                    RedPoint redPoint = cacheList.remove(0);
                    addRedPoint(redPoint.tag, redPoint.targetView, redPoint.trailColor, redPoint.priorityCheckOnInterceptTouchEvent);
                }
            }
        }

        // On every layout pass, each non-rented entry is snapped back to its start. Through
        // backToOriginal this also fires onBackToOriginal and clears isBreak.
        for (int i = 0; i < list.size(); i++) {
            RedPoint redPoint = list.get(i);
            // 如果它是租来的，就不让它回到原来的 parent 里了。因为它位置不是本来的parent里
            if (!redPoint.isRent) {
                backToOriginal(redPoint, false);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!ENABLE) {
            super.dispatchDraw(canvas);
            return;
        }

        // The trail is drawn only while a target exists and has not broken away. It is drawn
        // before super.dispatchDraw, so the children appear above it.
        if (curTarget != null && !isBreak && path != null && circle != null) {
            // 画拖尾
            paint.setColor(curTarget.trailColor);

            // sideLengthHalf is the trail's half-thickness at the dragged end. For example, width
            // 22 gives radius 11 and a half-thickness of 5.
            float radius = curTarget.targetView.getWidth() / 2;
            float sideLengthHalf = radius / 2.2f;  // 系数越大，拖尾越细

            // Half the width is used for the y offset as well, so the centre is exact only for a
            // view as tall as it is wide.
            float curTargetX = curTarget.targetView.getX() + radius;
            float curTargetY = curTarget.targetView.getY() + radius;
            path.reset();

            float dis_x = curTargetX - this.circle.x;  // 红点中心点 与球心的距离
            float dis_y = curTargetY - this.circle.y;  // 红点中心点 与球心的距离

            // 重要，要加符号。因为 dis_x dis_y 涉及到符号
            dis_y = -dis_y;

            // Distance between the dragged centre and the circle centre. The sine and cosine below
            // are taken from it to find the drag direction.
            double r = Math.sqrt(dis_x * dis_x + dis_y * dis_y);

            // 直角三角形的正弦、余弦值
            double arcSin = dis_y / r;
            double arcCos = dis_x / r;

            float cir_r = circle.r;
            canvas.drawCircle(circle.x, circle.y, cir_r, paint);

            // b1 and c1 end the circle's diameter at right angles to the drag. For a drag straight
            // right (arcSin 0, arcCos 1) they are (cx, cy − r) and (cx, cy + r).
            float b1_x = (float) (circle.x - cir_r * arcSin);
            float b1_y = (float) (circle.y - cir_r * arcCos);
            path.moveTo(b1_x, b1_y);

            float c1_x = (float) (this.circle.x + arcSin * cir_r);
            float c1_y = (float) (this.circle.y + arcCos * cir_r);
            path.lineTo(c1_x, c1_y);

            // Curves through the midpoint of the two centres to one side of the dragged centre,
            // crosses to the other side, then curves back to b1. This closes a shape that narrows
            // toward the finger.
            path.quadTo(
                    (this.circle.x + curTargetX) / 2f,
                    (this.circle.y + curTargetY) / 2f,
                    (float) (curTargetX + arcSin * sideLengthHalf),
                    (float) (curTargetY + arcCos * sideLengthHalf)
            );


            float e_x = (float) (curTargetX - arcSin * sideLengthHalf);
            float e_y = (float) (curTargetY - arcCos * sideLengthHalf);
            path.lineTo(e_x, e_y);

            path.quadTo(
                    (this.circle.x + curTargetX) / 2f,
                    (this.circle.y + curTargetY) / 2f,
                    (float) (this.circle.x - cir_r * arcSin),
                    (float) (this.circle.y - cir_r * arcCos)
            );

            canvas.drawPath(path, paint);
        }


        super.dispatchDraw(canvas);
    }

    /**
     * Logs every entry's tag and current position at error level.
     */
    private void printPointsPosition() {
        for (int i = 0; i < list.size(); i++) {
            RedPoint redPoint = list.get(i);
            LoggerUtil.e("红点位置", redPoint.tag + "  " + redPoint.targetView.getX() + ", " + redPoint.targetView.getY());
        }
    }

    /**
     * 当有拖拽的时候，其父及父父控件会拦截 ACTION_MOVE 和 ACTION_UP 事件，由此无法生成跟随手指的红点拖尾效果，
     * 这里让外部的控件调用本方法进行注册，并在 {@link ITouchEventInterceptable#changeInterceptState(boolean)}
     * 方法里，做处理。
     */
    public void registerInterceptionView(ITouchEventInterceptable interceptable) {
        // Views are appended without a duplicate check and never removed. Each gets true on an
        // accepted DOWN and false on every UP/CANCEL.
        interceptList.add(interceptable);
    }

    private void changeInterceptionState(boolean active) {
        if (!ENABLE)
            return;

        for (int i = 0; i < interceptList.size(); i++) {
            interceptList.get(i).changeInterceptState(active);
        }
    }

    /**
     * 实现本接口的任务：当有拖拽的时候，其父及父父控件会拦截 ACTION_MOVE 和 ACTION_UP 事件，由此无法生成跟随手指的红点拖尾效果，
     * 解决办法是，父父父控件如果开了滑动，那在需要在触摸时关闭即可，并让 onTouchEvent 直接 return
     * false
     */
    public interface ITouchEventInterceptable {
        /**
         * Called with true when a drag starts and with false when any gesture on this layout ends.
         */
        void changeInterceptState(boolean active);
    }

    /**
     * One entry per badge. trailColor starts from the enclosing view's getColorInt, so a subclass
     * override also sets the default here.
     */
    private class RedPoint {
        String tag;
        BaseAdapter adapter;
        boolean isRent;
        View targetView;

        int trailColor = getColorInt();  // 拖尾控制
        float oriPosX, oriPosY;  // 绝对坐标
        ViewParent oriParent;  // targetView 原本的 parent

        // 如果不为 null，代表在本红点 OnTouchListener 事件被调到前，想知道事件是被什么 View 拦截了。
        // ACTION_DOWN 先在第三四方 View 被调用，然后再调到本红点，然后红点再调到本红点的 OnTouchListener。
        OnTouchEventInterceptListener priorityCheckOnInterceptTouchEvent;

        /**
         * Compares against the view's x/y in this layout, which is the same space as the touch
         * point after the status bar shift.
         */
        boolean isIn(float x, float y) {
            // 触摸区域向四周扩大
            float minX = targetView.getX() - EXTEND_TOUCH_AREA_SIDE_LENGTH;
            float minY = targetView.getY() - EXTEND_TOUCH_AREA_SIDE_LENGTH;
            float maxX = targetView.getX() + targetView.getWidth() + EXTEND_TOUCH_AREA_SIDE_LENGTH;
            float maxY = targetView.getY() + targetView.getHeight() + EXTEND_TOUCH_AREA_SIDE_LENGTH;

            return x >= minX && x <= maxX
                    && y >= minY && y <= maxY;
        }

        /**
         * Adds the deltas to the current position. The view is not clamped to this layout's
         * bounds.
         */
        void move(float x, float y) {
            targetView.setX(targetView.getX() + x);
            targetView.setY(targetView.getY() + y);
        }
    }

    /**
     * Override point for the default trail colour of every new entry and of the circle paint.
     */
    protected int getColorInt() {
        return COLOR_DRAG_TRAIL;
    }

    /**
     * onExplode runs before the badge is hidden. onBackToOriginal runs on every return, including
     * the one right after an explosion and the snap-back in each onLayout.
     */
    public interface OnRedPointExplodeListener {
        void onExplode(String tag);

        void onBackToOriginal(String tag);
    }

    public static interface OnTouchEventInterceptListener {
        /**
         * 收到 ACTION_DOWN 时，判断是否需要让本事件不对红点响应。
         * <p>
         * 注意：
         * 不管这个事件是被其他控件拦截了，还是被直接扔到了本控件中来了，本事件都会回调。
         * 听到这个响应后，请客人根据 ACTION_DOWN 触摸位置，判断是否要拦截。
         * 如果不拦截，那么那么本控件以有这个红点。它有可能触发拖拽操作，而这个拖拽操作
         * 尾ACTION_UP 和 ACTION_CANCEL 也会发送收到，而这些又是属于是本红点的 OnTouch
         * 来处理的。为了让本控件的拖拽行为更加简单，要做出这个处理。
         *
         * @return true 让本红点不对事件进行响应;
         */
        boolean shouldInterceptThisTouchEvent(MotionEvent event);
    }

    /**
     * The circle left at the badge's start. Only r changes during a drag, and initCircle replaces
     * the whole object on each DOWN.
     */
    class Circle {
        float r;
        float x;
        float y;

        public Circle(float x, float y, float r) {
            this.x = x;
            this.y = y;
            this.r = r;
        }
    }

}
