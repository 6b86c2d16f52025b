/*
 * Draws the ImageView's normal content inside a rounded-rectangle clip, then strokes an optional
 * border on top. The path and rect are reused across draws so onDraw does not allocate. The border
 * setters invalidate so that the next draw picks up the change.
 */
package basic.common.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The app's rounded image: the picture is clipped to a rounded rectangle of {@link #cornerRadius}
 * (read at each draw; a radius of half the side or more gives a circle), with an optional border
 * ring of borderWidth and borderColor.
 */
public class RoundedImageView extends AppCompatImageView {

    protected float cornerRadius;
    private float borderWidth;
    private int borderColor = Color.BLACK;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getDefaultRadius runs during construction, before a subclass's own fields are
        // initialised, so overrides must not read them.
        cornerRadius = getDefaultRadius();
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /** The radius a new view starts with, in px. */
    protected float getDefaultRadius() {
        return 10f;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderColor(int colorInt) {
        this.borderColor = colorInt;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clamps the radius to half the shorter side: a 100x60 view with cornerRadius 50 uses 30,
        // which makes the short ends full semicircles.
        float radius = Math.min(cornerRadius, Math.min(getWidth(), getHeight()) / 2f);
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Save and restore bracket only the image, so later drawing on this canvas is not confined
        // to the rounded path.
        int saved = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
        if (borderWidth > 0) {
            float half = borderWidth / 2f;
            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // view: width 4 insets by 2, and the ring covers 0 to 4 px.
            rect.inset(half, half);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // Shrinking the radius by the same half keeps the ring concentric with the clip, so 30
            // becomes 28. It never goes negative.
            float ringRadius = Math.max(0f, radius - half);
            canvas.drawRoundRect(rect, ringRadius, ringRadius, borderPaint);
        }
    }
}
