/*
 * Shows a full-screen transparent popup that holds a card with a vertical list of text items,
 * placed next to a given screen point and zoomed in and out from that point. A caller gets a
 * WindowComposer from get(anchor), sets the location, items, listener and optional object, then
 * calls showWindow. showWindow builds a CusPopupWindowTarget that inflates the layout, sizes and
 * positions the card, and shows it over the top activity. Tapping an item forwards the click to
 * the caller and then dismisses the popup; tapping outside the card only dismisses it. The static
 * targetHolder lets dismissWindow close the last shown popup from anywhere.
 */
package basic.common.widget.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import basic.common.controller.LXActivityManager;
import basic.common.util.AndroidSysUtil;
import basic.common.util.PixelUtil;
import basic.common.widget.application.LXApplication;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.kx.android.farm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能：Helper for PopWindow
 */

public class CusPopupWindow {

    /**
     * Holds only the most recently shown target, because showWindow overwrites it; an earlier
     * popup that is still open can then no longer be closed through dismissWindow.
     */
    private static CusPopupWindowTarget targetHolder;

    private CusPopupWindow() {
    }

    /**
     * Returns true when a target was held; the popup itself closes only after its zoom-out ends,
     * but the holder is cleared at once.
     */
    public static boolean dismissWindow() {
        if (targetHolder != null) {
            synchronized (targetHolder) {
                targetHolder.dismiss();
                targetHolder = null;
                return true;
            }
        }
        return false;
    }

    /**
     * The anchor is used only in showWindow, to stop its parent from intercepting the ongoing
     * touch gesture.
     */
    public static WindowComposer get(View anchor) {
        return new WindowComposer(anchor);
    }


    /**
     * The title is both the displayed text and the string measured to size the card's width.
     */
    public static class WindowItem {
        public WindowItem(int id, String title) {
            this.id = id;
            this.title = title;
        }

        int id;
        String title;

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public interface OnPopupWindowItemClickListener {
        /**
         * pos is the row's adapter position at click time, and object is whatever was passed to
         * sendTargetObject, or null if it was never set.
         */
        void onWindowItemClick(int pos, WindowItem item, Object object);
    }

    /**
     * Adds onDismiss so the adapter can close the popup right after it forwards a click.
     */
    private interface OnPopupWindowInternalListener extends OnPopupWindowItemClickListener {
        void onDismiss();
    }

    /**
     * Owns one shown popup: the PopupWindow, the zoom animations, the card view they act on, and
     * the card's offset from the requested point.
     */
    public static final class CusPopupWindowTarget {
        private PopupWindow popupWindow;
        private YoYo.AnimationComposer animationInComposer;
        private YoYo.AnimationComposer animationOutComposer;
        private View animTargetView;
        private int offsetX;
        private int offsetY;
        private WindowComposer windowComposer;
        /**
         * Lower bound of the card width in dp; a title measured wider than this widens the card.
         */
        private static final int MIN_WIDTH_DP = 89;

        /**
         * Creates and shows the popup at once. It is shown at (0,0) at full size, so the card is
         * placed by translation, not by showAtLocation.
         */
        private CusPopupWindowTarget(WindowComposer windowComposer) {
            this.windowComposer = windowComposer;
            PopupWindow popupWindow = onCreatePopupWindow(windowComposer);
            // Needs an activity on top; its decor view is only the token the popup attaches to.
            View rootView = LXActivityManager.getInstance().findActivityOnTop().getWindow().getDecorView();

            popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
        }

        private PopupWindow onCreatePopupWindow(final WindowComposer windowComposer) {
            LXApplication context = LXApplication.getInstance();
            View popupWindowView = LayoutInflater.from(context).inflate(R.layout.layout_cus_popup_window_like_wechat, null);
            View rootRL = popupWindowView.findViewById(R.id.root);
            // The root fills the whole screen, so a tap anywhere outside the card reaches it and
            // closes the popup with the zoom-out animation.
            rootRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            RecyclerView recyclerView = (RecyclerView) popupWindowView.findViewById(R.id.recyclerView);
            // This must be set before setAnimationAndLocation runs, since that method posts work
            // to this view and sets its pivots.
            animTargetView = popupWindowView.findViewById(R.id.card_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // Frozen, so the short list does not scroll or re-layout.
            recyclerView.setLayoutFrozen(true);
            recyclerView.setAdapter(new MyAdapter(windowComposer.itemList, new OnPopupWindowInternalListener() {
                @Override
                public void onDismiss() {
                    dismiss();
                }

                @Override
                public void onWindowItemClick(int pos, WindowItem item, Object object) {
                    // Item clicks are forwarded here without a check, so listener() has to be
                    // called on the composer before showWindow.
                    windowComposer.onPopupWindowItemClickListener.onWindowItemClick(pos, item, object);
                }
            }, windowComposer.obj));
            // The window is full screen so the root can catch outside taps.
            popupWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // A transparent background, so only the card is visible over the screen.
            popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
            setAnimationAndLocation(windowComposer);
            popupWindow.update();
            return popupWindow;
        }

        /**
         * Runs when the zoom-out ends, or directly if dismissing throws. It clears the static
         * holder and drops the card and composer references. Because animTargetView becomes null,
         * a later dismiss on this target does nothing.
         */
        public void destroy() {
            if (targetHolder != null) {
                synchronized (targetHolder) {
                    targetHolder = null;
                }
            }
            animTargetView = null;
            windowComposer = null;
            if (popupWindow != null)
                popupWindow.dismiss();
        }


        /**
         * Plays the zoom-out and leaves the real teardown to destroy, which runs in the
         * animation's end callback.
         */
        public void dismiss() {
            try {
                if (animationOutComposer != null && animTargetView != null) {
                    animationOutComposer.onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            destroy();
                        }
                    }).playOn(animTargetView);
                    // The translation is set again after playOn, as in the show path, so the card
                    // stays anchored at the point while it shrinks.
                    animTargetView.setTranslationX(windowComposer.locationX + offsetX);
                    animTargetView.setTranslationY(windowComposer.locationY + offsetY);
                }
            } catch (Exception e) {
                e.printStackTrace();
                destroy();
            }

        }

        /**
         * Sizes the card, then picks its side and its zoom pivot. The height is items × 30dp plus
         * a 12dp arrow. The width is the larger of 89dp and the widest title measured at a 15dp
         * text size.
         */
        private void setAnimationAndLocation(final WindowComposer windowComposer) {
            LXApplication context = LXApplication.getInstance();
            int screenW = AndroidSysUtil.getDeviceWidth(context);
            int itemH = PixelUtil.dp2px(context, 30f);
            int arrowH = PixelUtil.dp2px(context, 12f);
            int contentH = windowComposer.itemList.size() * itemH + arrowH;
            int contentW = PixelUtil.dp2px(context, MIN_WIDTH_DP);
            Paint paint = new Paint();
            paint.setTextSize(PixelUtil.dp2px(context, 15f));
            int measureW;
            for (int i = 0; i < windowComposer.itemList.size(); i++) {
                measureW = (int) paint.measureText(windowComposer.itemList.get(i).title);
                contentW = Math.max(contentW, measureW);
            }
            // Both animations last 150 ms; their pivots are set below according to where the card
            // is placed.
            animationInComposer = YoYo.with(new ZoomInAnimator()).duration(150);
            animationOutComposer = YoYo.with(new ZoomOutAnimator())
                    .duration(150);

            // If the card would end less than 40dp from the top, it goes 30dp below the point;
            // otherwise it goes above the point. For example, at density 2 with 3 items, contentH
            // is 3×60+24 = 204. With locationY 300, 300−204 = 96 is not below 80, so offsetY =
            // −(60+204) = −264 and the card's top lands at y = 36.
            if (windowComposer.locationY - contentH < PixelUtil.dp2px(context, 40f)) {
                offsetY = PixelUtil.dp2px(context, 30f);
                // On the right half of the screen, the card is shifted left by its width so its
                // right edge meets the point. On the left half, offsetX stays at its default 0.
                if (windowComposer.locationX > screenW / 2) {
                    offsetX = -contentW;
                    // The pivot is the card corner that touches the point, so the zoom grows from
                    // and shrinks toward it.
                    animationInComposer.pivot(contentW, 0);
                    animationOutComposer.pivot(contentW, 0);
                } else {
                    animationInComposer.pivot(0, 0);
                    animationOutComposer.pivot(0, 0);
                }

            } else {
                offsetY = -(PixelUtil.dp2px(context, 30f) + contentH);
                if (windowComposer.locationX > screenW / 2) {
                    offsetX = -contentW;
                    animationInComposer.pivot(contentW, contentH);
                    animationOutComposer.pivot(contentW, contentH);
                } else {
                    animationInComposer.pivot(0, contentH);
                    animationOutComposer.pivot(0, contentH);
                }
            }
            // Posted so the zoom-in and translation apply once the card is attached to the shown
            // window.
            animTargetView.post(new Runnable() {
                @Override
                public void run() {
                    animationInComposer.playOn(animTargetView);
                    animTargetView.setTranslationX(windowComposer.locationX + offsetX);
                    animTargetView.setTranslationY(windowComposer.locationY + offsetY);
                }
            });
        }

    }

    /**
     * Binds each title and wires the row click: first the caller's callback, then the dismiss.
     */
    private static class MyAdapter extends BaseQuickAdapter<WindowItem, BaseViewHolder> {

        private OnPopupWindowInternalListener listener;
        private Object object;

        public MyAdapter(List<WindowItem> data, OnPopupWindowInternalListener listener, Object object) {
            super(R.layout.item_cus_popup_window_like_wechat, data);
            this.listener = listener;
            this.object = object;
        }

        @Override
        protected void convert(final BaseViewHolder helper, final WindowItem item) {
            helper.getView(R.id.item_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onWindowItemClick(helper.getAdapterPosition(), item, object);
                    listener.onDismiss();
                }
            });
            TextView titleTV = (TextView) helper.getView(R.id.title);
            titleTV.setText(item.title);
        }
    }


    /**
     * Shrinks both axes from 1 to 0 around the pivot chosen in setAnimationAndLocation.
     */
    private static class ZoomOutAnimator extends BaseViewAnimator {
        @Override
        public void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "scaleX", 1, 0),
                    ObjectAnimator.ofFloat(target, "scaleY", 1, 0));
        }
    }

    /**
     * Grows both axes from 0 to 1 around the same pivot.
     */
    private static class ZoomInAnimator extends BaseViewAnimator {

        @Override
        public void prepare(View target) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(target, "scaleX", 0, 1),
                    ObjectAnimator.ofFloat(target, "scaleY", 0, 1));
        }

    }

    /**
     * Collects the popup's settings before showWindow. Items accumulate, so calling items() twice
     * appends both lists.
     */
    public static final class WindowComposer {
        private View anchor;
        private OnPopupWindowItemClickListener onPopupWindowItemClickListener;
        private ArrayList<WindowItem> itemList = new ArrayList<>();
        private int locationX;
        private int locationY;
        private Object obj;

        private WindowComposer(View anchor) {
            this.anchor = anchor;
        }

        public WindowComposer location(int locationX, int locationY) {
            this.locationX = locationX;
            this.locationY = locationY;
            return this;
        }

        /**
         * Fractions are truncated; for example, 120.9f becomes 120.
         */
        public WindowComposer location(float locationX, float locationY) {
            this.locationX = (int) locationX;
            this.locationY = (int) locationY;
            return this;
        }

        public WindowComposer sendTargetObject(Object obj) {
            this.obj = obj;
            return this;
        }

        public WindowComposer items(WindowItem... items) {
            // The varargs are wrapped in a new list and then appended like any other list.
            return items(new ArrayList<>(Arrays.asList(items)));
        }

        public WindowComposer items(List<WindowItem> itemList) {
            this.itemList.addAll(itemList);
            return this;
        }

        public WindowComposer listener(OnPopupWindowItemClickListener onPopupWindowItemClickListener) {
            this.onPopupWindowItemClickListener = onPopupWindowItemClickListener;
            return this;
        }

        /**
         * Each call creates and shows a new popup and makes it the tracked target, replacing any
         * earlier one.
         */
        public CusPopupWindowTarget showWindow() {
            if (anchor != null && anchor.getParent() != null) {
                // Stops the anchor's parent, such as a scrolling list, from taking over the
                // gesture that opened the popup.
                anchor.getParent().requestDisallowInterceptTouchEvent(true);
            }
            CusPopupWindowTarget target = new CusPopupWindowTarget(this);
            targetHolder = target;
            return target;
        }
    }
}
