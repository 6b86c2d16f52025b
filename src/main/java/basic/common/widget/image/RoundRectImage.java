/*
 * Image view built on RoundedImageView that takes its corner radius from attributes. While an
 * upload uid is set and UploadEntityManager reports under 100 percent, onDraw overlays a
 * translucent black shape with the percentage and schedules another draw every 16 ms. The loop
 * ends once percent reaches 100.
 */
package basic.common.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import basic.common.controller.UploadEntityManager;
import basic.common.util.PixelUtil;

import com.lanterel.instantgame.R;

/**
 * 圆角矩形图片
 * 
 */
public class RoundRectImage extends RoundedImageView {

    /** 两个角圆角 */
    public static final int TYPE_ROUND_CORNER_LEFT_TOP = 0;
    /**
     * These values choose which top corner drawXferModeBg squares off; any value other than 0
     * squares the right one.
     */
    public static final int TYPE_ROUND_CORNER_RIGHT_TOP = 1;

    /**
     * 透明度
     */
    public static final int COVER_ALPHA = 160;

    /**
     * 上传进度重绘间隔
     */
    protected static final long FRAME_DELAY = 16;

    /**
     * Both are read from attributes, but only xRadius is copied into cornerRadius, and only in
     * init.
     */
    private float xRadius = 10;
    private float yRadius = 10;

    /**
     * uploadPaint
     */
    private Paint  percentPaint  = new Paint();

    /**
     * coverPaint
     */
    protected Paint  coverPaint  = new Paint();

    /**
     * 上传任务对应的uid
     */
    protected long uid;

    public RoundRectImage(Context context) {
        super(context);
        init(context, null);
    }

    public RoundRectImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundRectImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        // 160 of 255 alpha, a partly see-through black.
        coverPaint.setARGB(COVER_ALPHA, 0, 0, 0);
        percentPaint.setARGB(255, 0xff, 0xff, 0xff);
        percentPaint.setTextSize(PixelUtil.sp2px(context, 13));
        percentPaint.setTextAlign(Paint.Align.CENTER);
        percentPaint.setAntiAlias(true);

        // Acts only as a mask shape: under SRC_IN its red is replaced by the cover colour, and
        // only its coverage counts.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xffff0000);

        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImage);
        xRadius = a.getFloat(0, xRadius);
        yRadius = a.getFloat(1, yRadius);
        cornerRadius = xRadius;
        a.recycle();
    }

    private Paint paint;

    public void setxRadius(int xRadius) {
        this.xRadius = xRadius;
        invalidate();
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * 进度条
     * 
     * @param canvas
     * @param bypassCheck
     * @return
     */
    protected boolean drawUploadPercent(Canvas canvas, boolean bypassCheck) {
        // A uid of 0 means no upload, unless bypassCheck forces drawing.
        if (!bypassCheck && uid == 0) {
            return false;
        }

        int percent = UploadEntityManager.getInstance().getUploadingPercent(uid);
        if (bypassCheck || percent < 100) {
            drawXferModeBg(canvas);
            // Half the text height, halved again for the baseline. Ascent -12 and descent 3 give
            // 7.5, placing the baseline 3.75 below centre.
            float offsetY = (percentPaint.descent() - percentPaint.ascent()) / 2;
            canvas.drawText(percent + "%", getWidth() / 2, getHeight() / 2 + offsetY / 2, percentPaint);
            return true;
        }
        return false;
    }

    protected int  typeCorner = TYPE_ROUND_CORNER_RIGHT_TOP;

    protected void drawXferModeBg(Canvas canvas) {
        // The separate layer makes SRC_IN combine only with shapes drawn inside it, not with the
        // image beneath.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // A rounded rect of radius 20, then a 50x50 square over one top corner, makes that corner
        // square.
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 20, 20, paint);
        if (typeCorner == TYPE_ROUND_CORNER_LEFT_TOP) {
            canvas.drawRect(new RectF(0, 0, 50, 50), paint);
        } else {
            canvas.drawRect(new RectF(getWidth()-50, 0, getWidth(), 50), paint);
        }
        coverPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(new RectF(0, 0, getWidth(), getHeight()), coverPaint);
        coverPaint.setXfermode(null);
        // Restoring composites the masked cover onto the view.
        canvas.restoreToCount(saved);
    }

    public void setTypeCorner(int state) {
        this.typeCorner = state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Redraws keep scheduling themselves only while a percentage was drawn.
        if (drawUploadPercent(canvas, false)) {
            postInvalidateDelayed(FRAME_DELAY);
        }
    }

    public void setUseRoundRect(boolean useRoundRect) {
    }
}
