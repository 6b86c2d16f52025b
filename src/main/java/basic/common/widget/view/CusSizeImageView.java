/*
 * Sizes an AppCompatImageView to an explicitly set content size instead of its drawable. Callers
 * set the real width and height; onMeasure then reports min(realWidth, available width) by
 * realHeight, and falls back to normal ImageView measuring while either is zero, unless width is
 * MAX. The available width found during measuring is kept and used by getWidgetWidth.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CusSizeImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * Width sentinel: with realMovieWidth == MAX, onMeasure takes the explicit branch even when
     * height is 0, so the view fills the available width.
     */
    public static final int MAX = 9999;
    private int realMovieWidth;
    private int realMovieHeight;
    /**
     * Written on every onMeasure; stays 0 before the first measure and when the width spec is
     * UNSPECIFIED.
     */
    private int maxWidth;

    public CusSizeImageView(Context context) {
        this(context, null);
    }

    public CusSizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(final Context context, AttributeSet attrs, int defStyleAttr) {
    }

    public int getRealMovieWidth() {
        return realMovieWidth;
    }

    public void setRealMovieWidth(int realMovieWidth) {
        this.realMovieWidth = realMovieWidth;
    }

    public int getRealMovieHeight() {
        return realMovieHeight;
    }

    public void setRealMovieHeight(int realMovieHeight) {
        this.realMovieHeight = realMovieHeight;
    }

    /**
     * Before any measure, or with an UNSPECIFIED width, maxWidth is 0 and the raw width is
     * returned; e.g. real 1280, available 1080 gives 1080.
     */
    public int getWidgetWidth() {
        return maxWidth == 0 ? realMovieWidth : Math.min(realMovieWidth, maxWidth);
    }

    /**
     * Height is not scaled with a clamped width; a zero height falls back to the view's suggested
     * minimum.
     */
    public int getWidgetHeight() {
        return realMovieHeight == 0 ? getSuggestedMinimumHeight() : realMovieHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize(0, spec) gives the spec size for EXACTLY and AT_MOST, and 0 for
        // UNSPECIFIED.
        maxWidth = getDefaultSize(0, widthMeasureSpec);
        if ((realMovieWidth == 0 || realMovieHeight == 0) && realMovieWidth != MAX) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // E.g. real 1280x720 inside a 1080 px wide parent measures as 1080x720.
            setMeasuredDimension(Math.min(realMovieWidth, maxWidth), realMovieHeight);
        }
    }

}
