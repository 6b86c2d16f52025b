/*
 * RecyclerView decoration that groups rows under titles. The keys map ties an adapter position to
 * the title of the group starting there, and getItemOffsets reserves mTitleHeight pixels above
 * each such row. onDraw paints a background band and the title into that space. onDrawOver pins
 * the title of the first visible row's group to the top and shifts it up as the next group's row
 * nears the top. A group named by the fixed special label or "*" is drawn as that label after a
 * star icon.
 */
package basic.common.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import basic.common.util.PixelUtil;

import com.kx.android.farm.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 可悬浮的分割线
 */
public class FloatingItemDecoration extends AbsItemDecoration {
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private static final String TAG = "FloatingItemDecoration";

    private Paint mBackgroundPaint;
    protected int mTitleHeight;
    private Paint mTextPaint;
    private float mTextHeight;
    private float mTextBaselineOffset;
    private Drawable mDivider;

    private Context mContext;
    private Drawable drawableStar;
    private int dividerWidth;
    private int dividerHeight;
    protected Map<Integer, String> keys = new HashMap<>();
    private boolean showFloatingHeaderOnScrolling = true;
    public FloatingItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        dividerHeight = mDivider.getIntrinsicHeight();
        dividerWidth = mDivider.getIntrinsicWidth();
        init(context);
    }

    public FloatingItemDecoration(Context context, int drawableId) {
        mDivider = ContextCompat.getDrawable(context, drawableId);
        dividerHeight = mDivider.getIntrinsicHeight();
        dividerWidth = mDivider.getIntrinsicWidth();
        init(context);
    }

    /**
     * Sizes are converted from dp and truncated; for example, 0.5 dp at density 3 gives 1.5 px,
     * which is stored as 1.
     */
    public FloatingItemDecoration(Context context, int color, float widthDp, float heightDp) {
        mDivider = new ColorDrawable(color);
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, context.getResources().getDisplayMetrics());
        dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, context.getResources().getDisplayMetrics());
        init(context);
    }

    /**
     * Shared setup for every constructor. The star gets bounds at its intrinsic size, so after the
     * canvas is translated it draws at the new origin. Titles use a 13 dp text paint.
     */
    private void init(Context context) {
        mContext = context;
        drawableStar = context.getResources().getDrawable(R.drawable.special_friend_star_symbol);
        drawableStar.setBounds(0, 0, drawableStar.getIntrinsicWidth(), drawableStar.getIntrinsicHeight());
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, context.getResources().getDisplayMetrics()));
        mTextPaint.setColor(Color.parseColor("#999999"));
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // mTextHeight is the full font box from top to bottom. The baseline offset set next is
        // subtracted from the centred box's bottom to place the text baseline.
        mTextHeight = fontMetrics.bottom - fontMetrics.top;
        //noinspection SuspiciousNameCombination
        mTextBaselineOffset = fontMetrics.bottom - mTextHeight / 4;

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(context.getResources().getColor(R.color.public_bgd));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawVertical(c, parent);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Turns off only the pinned title; the bands drawn by onDraw stay.
        if (!showFloatingHeaderOnScrolling) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        final int topPosition = linearLayoutManager.findFirstVisibleItemPosition();
        if (topPosition == RecyclerView.NO_POSITION) {
            return;
        }
        final String groupName = getTitle(topPosition);
        if (TextUtils.isEmpty(groupName)) {
            return;
        }
        boolean flag = false;
        // When the next row starts another group and the first visible row ends above the band
        // height, the canvas moves up by the gap. For example, a row with top -30 and height 50
        // ends at 20, so with a 40 px band the title moves up 20 px.
        if (getTitle(topPosition + 1) != null && !groupName.equals(getTitle(topPosition + 1))) {
            View child = parent.findViewHolderForAdapterPosition(topPosition).itemView;
            if (child.getTop() + child.getMeasuredHeight() < mTitleHeight) {
                c.save();
                flag = true;
                c.translate(0, child.getTop() + child.getMeasuredHeight() - mTitleHeight);
            }
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int top = parent.getPaddingTop();
        int bottom = top + mTitleHeight;
        c.drawRect(left, top, right, bottom, mBackgroundPaint);
        float textX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics())
                ;
        // Centres the font box in the band, then subtracts the baseline offset. For example, a 40
        // px band with a 30 px text height and bottom 40 puts the box's bottom at 35, and the
        // baseline is 35 minus the offset.
        float textY = bottom - (mTitleHeight - mTextHeight) / 2 - mTextBaselineOffset;
        if ("特别关心的朋友".equals(groupName) || "*".equals(groupName)) {
            c.drawText("特别关心的朋友", textX + drawableStar.getIntrinsicWidth() + PixelUtil.dp2px(mContext, 12), textY, mTextPaint);
            // Saves only once, so the single restore below undoes both the push-up shift and the
            // star shift.
            if (!flag) {
                flag = true;
                c.save();
            }
            c.translate(textX, textY - drawableStar.getIntrinsicHeight() + PixelUtil.dp2px(mContext, 2));
            drawableStar.draw(c);
        } else {
            c.drawText(groupName, textX, textY, mTextPaint);
        }
        if (flag) {
            c.restore();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only rows whose adapter position is a key get the band inset; all other rows get none.
        final int pos = parent.getChildViewHolder(view).getAdapterPosition();
        if (keys.containsKey(pos)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Walks from pos down to 0 and returns the first title found; keys {0: A, 5: B} give B for 7
     * and A for 3. Returns null when no key is at or below pos, which includes a negative pos or
     * an empty map.
     */
    private String getTitle(int pos) {
        for (int i = pos; i >= 0; i--) {
            if (keys.containsKey(i)) {
                return keys.get(i);
            }
        }
        return null;
    }

    /**
     * For each attached child whose layout position is a key, paints the band in the inset above
     * the child, past its top margin, and then the title.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top, bottom;
            if (keys.containsKey(params.getViewLayoutPosition())) {
                top = child.getTop() - params.topMargin - mTitleHeight;
                bottom = top + mTitleHeight;
                c.drawRect(left, top, right, bottom, mBackgroundPaint);
                float textX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics())
                        ;
                float textY = bottom - (mTitleHeight - mTextHeight) / 2 - mTextBaselineOffset;
                if ("特别关心的朋友".equals(keys.get(params.getViewLayoutPosition()))
                        || "*".equals(keys.get(params.getViewLayoutPosition()))) {
                    c.drawText("特别关心的朋友", textX + drawableStar.getIntrinsicWidth() + PixelUtil.dp2px(mContext, 12), textY, mTextPaint);
                    c.save();
                    c.translate(textX, textY - drawableStar.getIntrinsicHeight() + PixelUtil.dp2px(mContext, 2));
                    drawableStar.draw(c);
                    c.restore();
                } else {
                    c.drawText(keys.get(params.getViewLayoutPosition()), textX, textY, mTextPaint);
                }
            } else {
                top = child.getTop() - params.topMargin;
                bottom = top + dividerHeight;
            }
        }
    }

    public void setShowFloatingHeaderOnScrolling(boolean showFloatingHeaderOnScrolling) {
        this.showFloatingHeaderOnScrolling = showFloatingHeaderOnScrolling;
    }

    /**
     * Replaces every previous key with a copy of the given entries, so later changes to the
     * caller's map do not reach the decoration.
     */
    private void setKeysInternal(Map<Integer, String> keys) {
        this.keys.clear();
        this.keys.putAll(keys);
    }


    @Override
    public void setKeys(Object keys) {
        // Arguments that are not a Map are ignored and the current keys stay; a Map's entries are
        // taken as Integer to String.
        if (keys instanceof Map) {
            setKeysInternal((Map<Integer, String>) keys);
        }
    }

    @Override
    public Map<Integer, String> getKeys() {
        // Returns the internal map itself, so changes made through it affect offsets and drawing.
        return keys;
    }

    @Override
    public void setmTitleHeight(int titleHeight) {
        mTitleHeight = titleHeight;
    }
}
