/*
 * Draws one large red lens shape centred in the view whose height pulses, redrawing itself at
 * roughly 60 frames per second. onDraw turns the current range fraction into a peak height and
 * passes it to drawBigShape. It then advances the fraction with the same rise, clamp and fall
 * cycle as BezierPoint.move, using this view's own fields and speeds, and schedules the next frame
 * from the measured frame time. The control fractions c1X to c2Y are fixed, not random.
 */
package basic.common.bezier;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class BezierWaveView extends View {
    private float mWaveHeight = 80f;
    private float mWaveWidth = 200f;
    private Paint mPaint ,mPaintInner;
    private int mViewWidth;
    private int mViewHeight;
    private boolean isMeasured = false;
    private Path mWavePath;
    private float mMoveLen;
    private Paint mTextPaint;
    private LinearGradient  linearGradient;
    /**
     * Upper limit of curWaveRangePercent; the peak rises by this fraction of half the view height.
     */
    private float waveRangePercent = 0.7f;
    private float curPercent = 0f;
    /**
     * Current fraction, moved between 0 and waveRangePercent by onDraw; factor gives its
     * direction, 1 rising and -1 falling.
     */
    private float curWaveRangePercent = 0f;
    //波形下降（逼近比例）的速度
    private float waveRangeChangeSpeedPerSecondStart = 5.8f;
    private float waveRangeChangeSpeedPerSecondEnd = 1.8f;

    private int factor = 1;
    /**
     * Time of the previous frame; 0 before the first, which then assumes 16 ms.
     */
    private long time;

    private final float FPS = 60f;
    /**
     * x is a share of half the width, y a share of the peak's distance from the centre line.
     */
    float c1X  = 0.41f;
    float c1Y  = 0.31f;
    float c2X  = 0.51f;
    float c2Y  = 0.96f;

    public BezierWaveView(Context context) {
        super(context);
        init();
    }

    public BezierWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BezierWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the solid red outer paint, the translucent white paint drawInnerShape uses and a text
     * paint; one Path is reset and reused by every draw.
     */
    private void init() {

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#FF" + "FF0000"));

        mPaintInner = new Paint();
        mPaintInner.setAntiAlias(true);
        mPaintInner.setStyle(Paint.Style.FILL);
        mPaintInner.setColor(Color.parseColor("#83" + "FFFFFF"));

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(30);

        mWavePath = new Path();

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the first measurement is kept, so these sizes do not follow later size changes.
        if (!isMeasured) {

            isMeasured = true;
            mViewHeight = getMeasuredHeight();
            mViewWidth = getMeasuredWidth();

            mWaveWidth = mViewWidth;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        long t = 1000 / 60;
        if (time != 0) {
            t = System.currentTimeMillis() - time;
        }
        time = System.currentTimeMillis();


        int offsetX = getWidth() / 2;
        int offsetY = getHeight() / 2 ;


        // curPercent stays 0 here, so for a 400 px view and a fraction of 0.35 the upper peak is
        // at y 130 and the lower mirrors to 270.
        drawBigShape(canvas,  1,  (1 - (curPercent + curWaveRangePercent)) * offsetY,  (1 + (curPercent + curWaveRangePercent) ) * offsetY);

        // With t 16, rising adds 0.016 * 5.8 ≈ 0.093 a frame, so 0.7 is clamped on the eighth
        // frame; falling at 1.8 removes about 0.029 a frame.
        float speed = t / 1000f  ;
        speed *= (factor > 0 ? waveRangeChangeSpeedPerSecondStart : waveRangeChangeSpeedPerSecondEnd);

        if(curWaveRangePercent + speed * factor>= waveRangePercent){
            curWaveRangePercent = waveRangePercent * factor;
            factor  = - factor;
        }else{
            curWaveRangePercent  += speed * factor;
        }

        // At or below 0 the fraction is clamped and the direction turns upward again.
        if(curWaveRangePercent <= 0){//recycle loop
            curWaveRangePercent = 0 ;
            factor  = - factor;
        }



        // A 10 ms frame schedules the next after 16 - 10 = 6 ms; anything over 16.67 ms redraws at
        // once.
        if(t > 1000 / FPS ){
            //绘制内容时间 大于 一帧时间，取消延时逻辑，直接立马重绘。
            postInvalidate();
        }else{
            //绘制内容时间 小于 一帧时间，这会导致有延时，所以让下一帧的绘制 减去延时时间。
            postInvalidateDelayed((long) (1000 / FPS) - t);
        }
    }

    /**
     * Draws translucent white quadratic humps from x1 to its mirror across the centre, closed
     * along the centre line. A quadratic's midpoint lies halfway between baseline and control, so
     * a control at y 100 over a centre of 200 peaks at 150.
     */
    private void drawInnerShape(Canvas canvas, float percent,  float offsetY1 , float offsetY2) {

        float offsetX = getWidth() / 2;
        float offsetY = getHeight() / 2 ;

        float x1 = 0 + (1 - percent) * offsetX;
        float y1 = offsetY  ;

        // 1、画上部内层曲线

        mWavePath.reset();
        mWavePath.moveTo( x1 ,y1);
        mWavePath.quadTo(
                  offsetX,
                  offsetY1,
                getWidth() - (1 - percent) * offsetX, offsetY);
        mWavePath.lineTo(0,offsetY);
        mWavePath.close();
        canvas.drawPath(mWavePath, mPaintInner);


        // 2、画下部内层曲线
        mWavePath.reset();
        mWavePath.moveTo( x1 ,y1);
        mWavePath.quadTo(
                  offsetX,
                  offsetY2,
                getWidth() - (1 - percent) * offsetX, offsetY);
        mWavePath.lineTo(0,offsetY);
        mWavePath.close();
        canvas.drawPath(mWavePath, mPaintInner);


    }

    private void drawBigShape(Canvas canvas, float percent,  float offsetY1 , float offsetY2) {
        // Integer division happens before the float conversion, so a 301 px width gives 150.
        float offsetX = getWidth() / 2;
        float offsetY = getHeight() /2 ;
        float midY = getHeight() / 2;

        float x1 = 0 + (1 - percent) * offsetX;
        float y1 = offsetY  ;

        float c1px = c1X;
        float c1py = c1Y;
        float c2px = c2X;
        float c2py = c2Y  ;

        // Built once with the width at the first draw and kept afterwards.
        if(linearGradient == null){
            linearGradient = new LinearGradient(0, 0, getWidth(), 0,
                    Color.parseColor("#10" + "FF0000"),
                    Color.parseColor("#2F" + "FF0000"),
                    Shader.TileMode.MIRROR);
        }
        // 1、画上部外层曲线
        mWavePath.reset();
        mWavePath.moveTo( x1 ,y1);
        // Same geometry as BezierTypeOval.draw; both halves are built from offsetY1, the lower
        // reflected about midY.
        mWavePath.cubicTo(
                offsetX * c1px,
                midY   - ((midY - offsetY1) * c1py),
                offsetX  * c2px,
                midY - ((midY - offsetY1) * c2py),
                offsetX  * 1,
                midY - (midY - offsetY1));
        mWavePath.cubicTo(
                offsetX * 1 + offsetX  * (1 - c2px),
                midY - ((midY - offsetY1) * c2py),
                offsetX  * 1 + offsetX  * (1 - c1px) ,
                midY - ((midY - offsetY1) * c1py),
                (percent + 1) * offsetX + (0), y1);//结束点 1
        mWavePath.close();

        mPaint.setShader(linearGradient);
        canvas.drawPath(mWavePath, mPaint);

        // 2、画下部外层曲线（与上部对称）
        mWavePath.reset();
        mWavePath.moveTo( x1 ,y1);
        mWavePath.cubicTo(
                offsetX * c1px,
                midY + ((midY - offsetY1) * c1py),
                offsetX  * c2px,
                midY + ((midY - offsetY1) * c2py),
                offsetX  * 1,
                midY + (midY - offsetY1));
        mWavePath.cubicTo(
                offsetX * 1 + offsetX  * (1 - c2px),
                midY + ((midY - offsetY1) * c2py),
                offsetX  * 1 + offsetX  * (1 - c1px) ,
                midY + ((midY - offsetY1) * c1py),
                (percent + 1) * offsetX + (0), y1);
        mWavePath.close();
        // The shared Paint still carries the upper gradient, so it is cleared to fill the lower
        // half in solid opaque red.
        mPaint.setShader(null);
        mPaint.setColor(Color.parseColor("#FF" + "FF0000"));
        canvas.drawPath(mWavePath, mPaint);

    }




}
