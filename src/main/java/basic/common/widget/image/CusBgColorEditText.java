/*
 * EditText that reads a colour from its CusBgColorEditText attributes into a paint and records its
 * measured size less 10 pixels, while drawing exactly as its superclass. The one-argument
 * constructor skips init, so mPaint stays null there.
 */
package basic.common.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.lanterel.instantgame.R;

public class CusBgColorEditText extends AppCompatEditText {
    private int width;
    private int height;

    private Context mContext;
    private Paint mPaint;

    public CusBgColorEditText(Context context) {
        super(context);
    }

    public CusBgColorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CusBgColorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        mPaint = new Paint();

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CusBgColorEditText, 0, 0);
        int strokeColor = 0;
        // getIndex(0) gives the styleable index of the first attribute actually present. The
        // colour is read only when that is 0; otherwise it stays 0, which is fully transparent.
        int strokeColorIndex = a.getIndex(0);
        if (strokeColorIndex == 0) {
            strokeColor = a.getColor(strokeColorIndex, context.getResources().getColor(com.kx.android.farm.R.color.black));
        }
        mPaint.setColor(strokeColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For a measured 200x48 view these become 190 and 38.
        width = getMeasuredWidth() - 10;
        height = getMeasuredHeight() - 10;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
