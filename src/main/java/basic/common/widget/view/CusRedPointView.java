/*
 * Shows a count as a small badge. setCurrentCount picks visibility, background, minimum width and
 * text from the count and the style. STYLE_NO_COUNT shows an empty dot, and canDrag reports false
 * for it, which the cleaner view checks before dragging. hide sets canShow to false so that later
 * counts stay invisible, and show restores it and re-applies the last count. The protected getters
 * let subclasses change sizes, colours and backgrounds.
 */
package basic.common.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import basic.common.util.PixelUtil;

import com.kx.android.farm.R;

public class CusRedPointView extends AppCompatTextView {
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_NO_COUNT = 1;
    private static final int MIN_WIDTH_DP_FOR_CIRCLE_POINT = 16;
    private static final int MIN_WIDTH_DP_FOR_OVAL_POINT = 22;
    private static final int TEXT_COLOR_RES = R.color.public_txt_color_f54b5b;
    private static final int TEXT_SIZE_SP = 10;
    public static final int HEIGHT_DP = 16;
    public static final float TEXT_HORIZONTAL_PADDING_DP = 2f;
    public static final float TEXT_LEFT_PADDING_DP = -0.5f; // 调节红点的文本居中
    public static final float HEIGHT_DP_STYLE_NO_COUNT = 15; // 没数字时候的高度
    
    /**
     * Kept so that show() can redraw the last count.
     */
    private int currentCount = 0;
    /**
     * While false, showInternal does nothing, so setCurrentCount cannot make the badge visible.
     */
    private boolean canShow = true;
    protected int style = STYLE_NORMAL;
    public Context context;

    public CusRedPointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public CusRedPointView(Context context) {
        this(context, null);
    }

    public CusRedPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;

        if (attrs != null) {
            // Reads the first attribute of the styleable as the style, defaulting to STYLE_NORMAL.
            TypedArray ta = context.obtainStyledAttributes(attrs, com.lanterel.instantgame.R.styleable.CusRedPointView);
            style = ta.getInt(0, STYLE_NORMAL);
            ta.recycle();
        }

        // 默认会显示成窄窄的圆形
        setMinWidth(getCircleStyleMinWidth());
        // The left padding is the horizontal padding plus a negative dp offset, which moves the
        // text slightly left.
        setPadding(getTextHorizontalPadding() + getTextLeftPadding(), 0, getTextHorizontalPadding(), 0);  // 调节文本的 padding
        setIncludeFontPadding(false);  // 文字本身有 padding，所以要去掉
        setGravity(Gravity.CENTER);
        setTextColor(getTextColorInt());
        setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSizeSp());
        setTypeface(Typeface.DEFAULT);
    }

    /**
     * 设置数字。数字为 0 则隐藏，大于0则显示，超过 99 显示为"···"，否则显示本身数字。
     */
    public void setCurrentCount(int count) {
        setCurrentCount(count, this.style);
    }

    /**
     * 设置计数和样式
     */
    public void setCurrentCount(int count, int style) {
        this.style = style;
        // Set first because the height depends on the style just stored.
        setHeight(getWidgetHeight());

        showInternal();  // 如果本红点是隐藏的，那么即刻生效，显示它。
        this.currentCount = count;
        String str = currentCount + "";
        // Zero or negative hides the badge with INVISIBLE, so it keeps its space in the layout.
        if (currentCount <= 0) {
            hideInternal();

        } else {
            // 不显示数字
            if (style == STYLE_NO_COUNT) {
                setBackgroundResource(getNoCountStyleBgRes());
                setMinWidth(0);
                setText("");
                return;
            }
            // 显示数字==============（0，10），宽度范围16.到显示。。
            if (currentCount<10) {
                setBackgroundResource(getCircleStyleBgRes());
                setMinWidth(getCircleStyleMinWidth());

                // 显示数字==============[10，100），宽度范围22.到显示。。
            } else if (currentCount<100) {
                setBackgroundResource(getOvalStyleBgRes());
                setMinWidth(getOvalStyleMinWidth());

                // 显示数字==============大于等于100,宽度范围22.到显示“...”
            } else {
                setBackgroundResource(getOvalStyleBgRes());
                setMinWidth(getOvalStyleMinWidth());
                str = "···";
            }
        }

        setText(str);
    }

    public int getStyle() {
        return style;
    }

    /**
     * Stores the style only. Size and background change at the next setCurrentCount.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    private void showInternal() {
        if (canShow) {
            setVisibility(VISIBLE);
        }
    }

    private void hideInternal() {
        setVisibility(INVISIBLE);
    }

    /**
     * Re-applies the stored count, so a count of zero still leaves the badge hidden.
     */
    public void show() {
        canShow = true;
        setCurrentCount(currentCount);
    }

    public void hide() {
        canShow = false;
        hideInternal();
    }

    /**
     * 根据样式判断本红点是否可拖动。需要外部主动调用。
     */
    public boolean canDrag() {
        // Only STYLE_NORMAL badges can be dragged. The cleaner's touch listener and its
        // checkCanDrag both consult this.
        return style == STYLE_NORMAL;
    }

    protected int getCircleStyleMinWidth() {
        return PixelUtil.dp2px(context, MIN_WIDTH_DP_FOR_CIRCLE_POINT);
    }

    protected int getOvalStyleMinWidth() {
        return PixelUtil.dp2px(context, MIN_WIDTH_DP_FOR_OVAL_POINT);
    }

    protected int getWidgetHeight() {
        // The no-count dot uses 15 dp instead of the usual 16 dp.
        if (style == STYLE_NO_COUNT)
            return PixelUtil.dp2px(context, HEIGHT_DP_STYLE_NO_COUNT);

        return PixelUtil.dp2px(context, HEIGHT_DP);
    }

    protected int getTextLeftPadding() {
        return PixelUtil.dp2px(context, TEXT_LEFT_PADDING_DP);
    }

    protected int getTextHorizontalPadding() {
        return PixelUtil.dp2px(context, TEXT_HORIZONTAL_PADDING_DP);
    }

    protected int getTextColorInt() {
        return context.getResources().getColor(TEXT_COLOR_RES);
    }

    protected int getCircleStyleBgRes() {
        return R.drawable.p_count;
    }

    protected int getNoCountStyleBgRes() {
        return R.drawable.p_no_count_with_offset;
    }

    protected int getOvalStyleBgRes() {
        return R.drawable.p_count;
    }

    protected int getTextSizeSp() {
        return TEXT_SIZE_SP;
    }

}
