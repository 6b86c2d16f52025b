/*
 * Produces a frosted backdrop from the source view on every onDraw. It draws the source at 1/8
 * scale into a reused bitmap, box-blurs that bitmap, then draws it back at 8× scale. The blurred
 * copy is rebuilt only when this view redraws, so changes to the source show only after
 * invalidate() or forceInvalidate().
 */
package basic.common.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a blurred copy of another view (the source), moved up by drawOffsetY, as a backdrop. With
 * no source it draws nothing.
 */
public class BlurringView extends View {

    /**
     * Shrink factor in each direction. For example, a 1080×320 view uses a 135×40 bitmap, which
     * keeps the blur cheap and widens its effect by 8 when scaled back up.
     */
    private static final int DOWNSAMPLE = 8;
    private static final int RADIUS = 3;

    private View blurredView;
    private int drawOffsetY;
    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurringView(Context context) {
        this(context, null);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView, int drawOffsetY) {
        this.blurredView = blurredView;
        this.drawOffsetY = drawOffsetY;
        invalidate();
    }

    /**
     * The source is sampled only inside onDraw, so callers use this when the source changes.
     */
    public void forceInvalidate() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredView == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Clamped to at least 1 so a view smaller than 8 pixels still gets a valid bitmap.
        int w = Math.max(1, getWidth() / DOWNSAMPLE);
        int h = Math.max(1, getHeight() / DOWNSAMPLE);
        // The bitmap is reused between frames and replaced only when the view size changes.
        if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        // Clears the previous frame; otherwise transparent parts of the source would show old
        // pixels.
        bitmap.eraseColor(0);
        Canvas small = new Canvas(bitmap);
        small.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        // This runs after the scale, so drawOffsetY is in the source view's own pixels: source row
        // drawOffsetY lands on the bitmap's top row.
        small.translate(0, -drawOffsetY);
        blurredView.draw(small);
        boxBlur(bitmap);
        canvas.save();
        // Scales back up; the paint's bitmap filtering smooths the enlarged pixels.
        canvas.scale(DOWNSAMPLE, DOWNSAMPLE);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
    }

    /** A box blur, once across and once down, over the small copy. */
    private static void boxBlur(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] src = new int[w * h];
        int[] dst = new int[w * h];
        bmp.getPixels(src, 0, w, 0, 0, w, h);
        // Horizontal pass: each of the h rows is w long, with neighbours 1 apart and rows w apart.
        blurPass(src, dst, w, h, 1, w);
        // Vertical pass reads the first pass's output and writes back into src: w columns of
        // length h, neighbours w apart. This is why src is the array written back to the bitmap.
        blurPass(dst, src, h, w, w, 1);
        bmp.setPixels(src, 0, w, 0, 0, w, h);
    }

    private static void blurPass(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Averages up to 2 × RADIUS + 1 = 7 neighbours, clipped at the edges. Dividing by
                // the real count n keeps edge pixels from darkening; at i = 0 the window is k =
                // 0..3, so n = 4.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would make alpha
                    // values of 128 and above negative.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each channel average stays within 0..255, so the channels pack back without
                // masking.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
