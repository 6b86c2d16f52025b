/*
 * Lays its children out in one row from left to right, but measures them from last to first so the
 * trailing children claim width first and earlier ones share what is left. The measured width is
 * at least the available width and grows when children overflow; the height is the tallest child
 * resolved against the height spec. An XML attribute picks the vertical alignment in onLayout: top
 * by default, centred or bottom.
 */
package basic.common.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanterel.instantgame.R;

public class CusMeasureSizeFromTailLayout extends RelativeLayout {

    /**
     * These integers are compared with the value read from the layout's first XML attribute.
     */
    private static final int DEFAULT = 0;//默认
    private static final int CENTER_VERTICAL = 15;//竖的居中
    private static final int BOTTOM = 16;//底部

    private int gravityStg = DEFAULT;

    public CusMeasureSizeFromTailLayout(Context context) {
        super(context);

        init(context, null, 0);
    }

    public CusMeasureSizeFromTailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    public CusMeasureSizeFromTailLayout(Context context, AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (isInEditMode()) {
            return;
        }

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.CusMeasureSizeFromTailLayout);

            // A missing attribute keeps DEFAULT, which places every child at the top.
            gravityStg = typedArray.getInt(0, DEFAULT);

            typedArray.recycle();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);
        int wrapContentWidth = 0;
        int wrapContentHeight = 0;
        int remainWidth = width;

        //计算各个子view的宽高和布局摆放属性
        for (int i = getChildCount() - 1; i >= 0; i--) {
            //计算width
            View childView = getChildAt(i);

            if (childView.getVisibility() == GONE) {
                continue;
            }

            LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();

            int leftMargin = layoutParams.leftMargin;
            int rightMargin = layoutParams.rightMargin;

            //以AT_MOST的模式计算子控件最大占位；剩余宽度用尽时按0计算
            childView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, remainWidth), MeasureSpec.AT_MOST),
                    heightMeasureSpec);

            remainWidth -= (leftMargin + childView.getMeasuredWidth() + rightMargin);
            wrapContentWidth += (leftMargin + childView.getMeasuredWidth() + rightMargin);
            // The height takes only measured child heights; vertical margins are not added.
            wrapContentHeight = Math.max(wrapContentHeight, (childView.getMeasuredHeight()));
        }

        //计算出最终的宽度,正常的宽度和越界时所需的宽度不一样
        int finalWidth = Math.max(width, wrapContentWidth);
        //设置viewgroup 宽高
        setMeasuredDimension(finalWidth, resolveSize(wrapContentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //计算子View在当前宽度下应摆放的左top坐标
        int defaultTop = 0;
        int leftAxis = 0;

        // This is the layout's own height, used as the space for vertical alignment.
        int v_w_auto = b - t;

        int childCount = getChildCount();

        int lastChildRight = 0;

        //遍历计算每个子view摆放位置的坐标
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }

            int top = 0;

            if (CENTER_VERTICAL == gravityStg && !isInEditMode()) {

                // Centre example: height 100 with a 40-pixel child gives top 30; a child taller
                // than the layout stays at top 0.
                int h_diff_v_h = v_w_auto - childView.getMeasuredHeight();

                if (h_diff_v_h >= 0) {
                    top = h_diff_v_h / 2;
                }

            } else if (BOTTOM == gravityStg && !isInEditMode()) {
                int h_diff_v_h = v_w_auto - childView.getMeasuredHeight();

                if (h_diff_v_h >= 0) {
                    top = h_diff_v_h;
                }
            }

            top += defaultTop;

            LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
            int leftMargin = layoutParams.leftMargin;
            int rightMargin = layoutParams.rightMargin;

            int left = 0;
            int right = 0;

            //子view顺序布局
            int initalLeft = lastChildRight + leftMargin;
            int initalRight = initalLeft + childView.getMeasuredWidth();

            // Both branches give the same result, because leftAxis and lastChildRight start at
            // zero and advance by the same amounts.
            if (i == 0) {
                left = leftAxis + leftMargin;
                right = childView.getMeasuredWidth() + left;
                //保存最后一个view的右边坐标
                lastChildRight = leftAxis + leftMargin + rightMargin + childView.getMeasuredWidth();
                leftAxis += (leftMargin + rightMargin + childView.getMeasuredWidth());
            } else {
                //子view顺序布局
                left = initalLeft;
                right = initalRight;
                lastChildRight += (leftMargin + rightMargin + childView.getMeasuredWidth());
                leftAxis += (leftMargin + rightMargin + childView.getMeasuredWidth());
            }

            // Positions are relative to this view, and children beyond its width are still placed
            // in sequence past the right edge.
            childView.layout(left, top, right, top + childView.getMeasuredHeight());
        }
    }

}
