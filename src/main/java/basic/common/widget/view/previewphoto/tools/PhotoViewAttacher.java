/*
 * Keeps three matrices. baseMatrix places the drawable by the stored scale type, suppMatrix holds
 * the user's zoom and pan, and their product, drawMatrix, is what the ImageView draws. Gestures
 * only change suppMatrix, and every change goes through applyMatrix, which drops any zoom at or
 * below 1 and pulls edges back into place. update() rebuilds the base placement and resets the
 * zoom, so it must run again whenever the drawable or the view size changes.
 */
package basic.common.widget.view.previewphoto.tools;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * Zoom for an ImageView: the picture is first placed by the logical scale type, then pinch zooms
 * it (1x to MAX_SCALE), a double tap toggles MID_SCALE and 1x, a drag pans a zoomed picture and a
 * single tap goes to the {@link OnViewTapListener}. The ImageView itself draws with MATRIX.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public static final float MID_SCALE = 2f;
    public static final float MAX_SCALE = 3f;

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch buffer for reading suppMatrix, reused on every touch instead of being allocated each
     * time.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * The logical scale type, while the ImageView's own type stays MATRIX.
     */
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private OnViewTapListener onViewTapListener;
    /**
     * When set, update() aligns the picture to the top edge instead of centring it vertically.
     */
    private boolean gotoTop;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // Takes over the view's touch handling, replacing any touch listener set on it before.
        imageView.setOnTouchListener(this);
        imageView.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the step so the total stays within 1..MAX_SCALE. For example, at scale
                // 2.5 a pinch factor of 1.5 is cut to 3 / 2.5 = 1.2.
                float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what makes the detector deliver the later taps and
                // scrolls.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2x it zooms in to 2x around the tap. At 2x or more it returns to 1x, where
                // applyMatrix also drops the pan.
                setScale(getScale() < MID_SCALE ? MID_SCALE : 1f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x the drag is left alone, since the parent was allowed to intercept on the
                // down event.
                if (getScale() > 1f) {
                    // dx and dy are the finger's distance since the last call, measured from the
                    // new position back to the old one, so they are negated to follow the finger.
                    suppMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        if (scaleType != null && scaleType != ScaleType.MATRIX) {
            this.scaleType = scaleType;
            update();
        }
    }

    public void setGotoTop(boolean gotoTop) {
        this.gotoTop = gotoTop;
        update();
    }

    /** The user's zoom, 1 when the picture sits as its scale type places it. */
    public float getScale() {
        suppMatrix.getValues(values);
        // Reads only the X scale, which equals the Y scale because every scaling here is uniform.
        // Pans leave it unchanged.
        return values[Matrix.MSCALE_X];
    }

    public void setScale(float scale, float focusX, float focusY) {
        // Turns the wanted absolute zoom into a relative step. For example, going from 2 to a
        // requested 5, the target clamps to 3 and the step is 1.5.
        float factor = Math.max(1f, Math.min(MAX_SCALE, scale)) / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable, touches fall through to the view's normal handling.
        if (imageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        if (parent != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // While zoomed the drag pans the picture instead of paging the pager around it.
            parent.requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Consumes the whole gesture whenever a drawable is set.
        return true;
    }

    /** Places the picture by the scale type and drops the user's zoom. */
    public void update() {
        Drawable d = imageView.getDrawable();
        // ImageView offsets the matrix by the padding when it draws, so only the content area
        // counts here.
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // Until a drawable and a laid-out size exist, the drawable is drawn unscaled at the top
        // left. The next update() after layout places it.
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            applyMatrix();
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // For example, a 400x800 drawable in a 1000x1000 view gives fit = min(2.5, 1.25) = 1.25.
        // CENTER_CROP uses 2.5, CENTER_INSIDE uses min(1, 1.25) = 1, CENTER uses 1, and every
        // other type uses fit.
        float fit = Math.min(vw / dw, vh / dh);
        float scale = scaleType == ScaleType.CENTER_CROP ? Math.max(vw / dw, vh / dh)
                : scaleType == ScaleType.CENTER_INSIDE ? Math.min(1f, fit)
                : scaleType == ScaleType.CENTER ? 1f : fit;
        baseMatrix.postScale(scale, scale);
        // A cropped long picture can start at its top edge instead of its middle.
        baseMatrix.postTranslate((vw - dw * scale) / 2f, gotoTop ? 0 : (vh - dh * scale) / 2f);
        applyMatrix();
    }

    /** A zoomed picture is kept centred where it is smaller than the view, else covering it. */
    private void applyMatrix() {
        // Zooming out past 1x snaps back to the base placement, pan included.
        if (getScale() <= 1f) {
            suppMatrix.reset();
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable d = imageView.getDrawable();
        if (d != null && getScale() > 1f) {
            // Maps the drawable bounds to view coordinates to find where its edges land after zoom
            // and pan.
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = fitEdge(rect.left, rect.right, imageView.getWidth());
            float dy = fitEdge(rect.top, rect.bottom, imageView.getHeight());
            // The correction also goes into suppMatrix, so the next gesture starts from the
            // corrected position.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(drawMatrix);
    }

    private static float fitEdge(float start, float end, float size) {
        if (end - start <= size) {
            // Content smaller than the view is centred. For example, content from 100 to 500 in a
            // 1000 px view shifts by 300 - 100 = 200 and ends up at 300..700.
            return (size - (end - start)) / 2f - start;
        }
        // Larger content is only pulled back where a gap shows. For example, a left edge at 50
        // shifts by -50, and a right edge at 900 in a 1000 px view shifts by 100.
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
