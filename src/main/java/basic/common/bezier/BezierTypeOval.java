/*
 * Builds random shape parameters and draws one mirrored lens shape: an upper and a lower closed
 * path, each of two cubic curves rising from the baseline to a central peak and falling back
 * symmetrically. One static Paint and Path are shared by every draw call, so calls must come one
 * at a time from the drawing thread; each call resets the path and replaces the shader before
 * drawing.
 */
package basic.common.bezier;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import java.util.Random;

public class BezierTypeOval {
    /**
     * 波形最高值 的取值范围
     */
    private static final float RANGE_MIN = 0.1f ;
    private static final float RANGE_MAX = 0.7f ;
    /**
     * 控制点 C1 的 X坐标取值范围
     */
    private static final float C1X_MIN = 0.0f ;
    private static final float C1X_MAX = 0.2f ;
    /**
     * 控制点 C1 的 Y坐标取值范围
     */
    private static final float C1Y_MIN = 0.4f ;
    private static final float C1Y_MAX = 0.72f ;
    /**
     * 控制点 C2 的 X坐标取值范围
     */
    private static final float C2X_MIN = 0.4f ;
    private static final float C2X_MAX = 0.56f ;
    /**
     * 控制点 C2 的 Y坐标取值范围
     */
    private static final float C2Y_MIN = 1.0f ;
    /**
     * With both bounds at 1.0 the second control point sits at peak height, which flattens the top
     * of each curve.
     */
    private static final float C2Y_MAX = 1.0f ;
    private static Paint mPaint;
    private static Path mWavePath = new Path();
    //波形下降（逼近比例）的速度，取值范围。
    private static final float SPEED_START_MIN = 4.5f ;
    private static final float SPEED_START_MAX = 6f ;
    private static final float SPEED_END_MIN = 1f ;
    private static final float SPEED_END_MAX = 2.f ;

    /**
     * Each value is drawn uniformly between its MIN and MAX with a new Random; the speeds feed
     * BezierPoint.move and rangeMax caps its curRange.
     */
    public static BezierPoint randomControllPoint(){

        Random random = new Random();
        BezierPoint controllPoint = new BezierPoint();
        controllPoint.setC1X(C1X_MIN + (C1X_MAX - C1X_MIN) * random.nextFloat());
        controllPoint.setC1Y(C1Y_MIN + (C1Y_MAX - C1Y_MIN) * random.nextFloat());
        controllPoint.setC2X(C2X_MIN + (C2X_MAX - C2X_MIN) * random.nextFloat());
        controllPoint.setC2Y(C2Y_MIN + (C2Y_MAX - C2Y_MIN) * random.nextFloat());
        controllPoint.setType(BezierPoint.TYPE_OVAL);
        controllPoint.setSpeedStart(SPEED_START_MIN + (SPEED_START_MAX - SPEED_START_MIN) * random.nextFloat());
        controllPoint.setSpeedEnd(SPEED_END_MIN + (SPEED_END_MAX - SPEED_END_MIN) * random.nextFloat());
        controllPoint.setRangeMax(RANGE_MIN + (RANGE_MAX - RANGE_MIN) * random.nextFloat());
        return controllPoint ;
    }


    /**
     * curRange here sets horizontal extent: the shape spans (1 - curRange) * offsetX to (1 +
     * curRange) * offsetX, so 1 fills 0 to 2 * offsetX. offsetY is the upper peak's y, maxOffsetY
     * the baseline; the lower half mirrors the upper about it.
     */
    public static void draw(Canvas canvas, BezierPoint controllPoint,

                            float curRange, float offsetY ,
                            int colorLevel1,int colorLevel2,int colorLevel3,int colorLevel4,
                             float offsetX ,float maxOffsetY) {
        float midY = maxOffsetY ;
        float x1 = 0 + (1 - curRange) * offsetX;
        float y1 = midY  ;

        float c1px = controllPoint.getC1X();
        float c1py = controllPoint.getC1Y();
        float c2px = controllPoint.getC2X();
        float c2py = controllPoint.getC2Y();

        // Created once and kept for all calls; only its shader changes between them.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
        }

        // 1、画上部外层曲线
        LinearGradient linearGradient = new LinearGradient(0, 0, offsetX * 2, 0,
                colorLevel1,
                colorLevel2,
                Shader.TileMode.MIRROR);
        // The gradient spans 0 to 2 * offsetX in the current canvas coordinates, so after the
        // caller's translate it covers one slot; MIRROR reflects it beyond that.
        mWavePath.reset();
        mWavePath.moveTo( x1 ,y1);
        // With offsetX 100, baseline 200, peak 100, c1 (0.1, 0.5) and c2 (0.5, 1): from (0, 200)
        // via controls (10, 150) and (50, 100) to the peak (100, 100).
        mWavePath.cubicTo(
                offsetX * c1px,
                midY   - ((midY - offsetY) * c1py),
                offsetX  * c2px,
                midY - ((midY - offsetY) * c2py),
                offsetX  * 1,
                midY - (midY - offsetY));
        // Control x values mirror about offsetX in reverse order: with the same numbers (150, 100)
        // and (190, 150), ending at (200, 200).
        mWavePath.cubicTo(
                offsetX * 1 + offsetX  * (1 - c2px),
                midY - ((midY - offsetY) * c2py),
                offsetX  * 1 + offsetX  * (1 - c1px) ,
                midY - ((midY - offsetY) * c1py),
                (curRange + 1) * offsetX + (0), y1);//结束点 1
        // Closing adds the straight baseline back to the start, giving a filled dome.
        mWavePath.close();
        mPaint.setShader(linearGradient);
        canvas.drawPath(mWavePath, mPaint);

        // 2、画下部外层曲线
        mWavePath.reset();
        mWavePath.moveTo( x1 ,y1);
        // Same curves with the vertical offsets added instead of subtracted, reflecting the upper
        // half below the baseline.
        mWavePath.cubicTo(
                offsetX * c1px,
                midY + ((midY - offsetY) * c1py),
                offsetX  * c2px,
                midY + ((midY - offsetY) * c2py),
                offsetX  * 1,
                midY + (midY - offsetY));
        mWavePath.cubicTo(
                offsetX * 1 + offsetX  * (1 - c2px),
                midY + ((midY - offsetY) * c2py),
                offsetX  * 1 + offsetX  * (1 - c1px) ,
                midY + ((midY - offsetY) * c1py),
                (curRange + 1) * offsetX + (0), y1);
        mWavePath.close();
        linearGradient = new LinearGradient(0, 0, offsetX * 2, 0,
                colorLevel3,
                colorLevel4,
                Shader.TileMode.MIRROR);
        // Set just before drawing because the shared Paint still holds the upper gradient.
        mPaint.setShader(linearGradient);
        canvas.drawPath(mWavePath, mPaint);

    }



}
