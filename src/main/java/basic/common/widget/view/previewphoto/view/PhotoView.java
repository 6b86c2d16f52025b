/*
 * Sizes and places its picture through a PhotoViewAttacher created in the constructor. The
 * attacher forces the ImageView's real scale type to MATRIX and keeps the requested type itself. A
 * new drawable or size calls attacher.update(), which places the picture again and clears the
 * zoom. For a GIF whose real size has been set, measurement uses that size instead of the
 * drawable's, while the target URL is only stored for callers.
 */
package basic.common.widget.view.previewphoto.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import basic.common.widget.view.previewphoto.tools.PhotoViewAttacher;

/**
 * A zoomable picture of the photo browser (pinch, double tap, pan, tap callback through
 * {@link PhotoViewAttacher}). A GIF is measured at its real size, capped to the room given.
 */
public class PhotoView extends AppCompatImageView {

    private PhotoViewAttacher attacher;
    private String targetImgUrl;
    private int realWidth;
    private int realHeight;
    private boolean isGif;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The super constructor may set a scale type before the attacher exists, so that early
        // call goes to ImageView directly.
        if (attacher == null) {
            super.setScaleType(scaleType);
        } else {
            attacher.setScaleType(scaleType);
        }
    }

    /** The scale type the picture is placed by (the view itself draws with MATRIX). */
    @Override
    public ScaleType getScaleType() {
        return attacher == null ? super.getScaleType() : attacher.getScaleType();
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    public void setTargetImgUrl(String targetImgUrl) {
        this.targetImgUrl = targetImgUrl;
    }

    public String getTargetImgUrl() {
        return targetImgUrl;
    }

    public void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    /** A long picture shown cropped starts at its top edge. */
    public void setGotoTopFlag(boolean gotoTop) {
        attacher.setGotoTop(gotoTop);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can set a drawable from attributes before the attacher exists.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Places the picture again for the new size, so a layout size change resets any zoom.
        attacher.update();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Needs setGif(true) and both real sizes positive; otherwise ImageView measures as usual.
        if (!isGif || realWidth <= 0 || realHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // UNSPECIFIED imposes no limit, so the real size itself becomes the cap.
        int maxW = View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED ? realWidth : View.MeasureSpec.getSize(widthMeasureSpec);
        int maxH = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED ? realHeight : View.MeasureSpec.getSize(heightMeasureSpec);
        // Only shrinks, keeping the ratio. For example, a 600x300 GIF with 400x1000 of room gives
        // min(1, 0.667, 3.33) = 0.667 and measures 400x200.
        float scale = Math.min(1f, Math.min((float) maxW / realWidth, (float) maxH / realHeight));
        setMeasuredDimension((int) (realWidth * scale), (int) (realHeight * scale));
    }
}
