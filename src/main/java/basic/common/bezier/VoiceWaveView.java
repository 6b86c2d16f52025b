/*
 * Draws an animated, voice-driven wave as a custom View. A list of Point segments is rebuilt every
 * 100 ms from the loudest level passed to setVoiceStrongInt. On each frame the points scroll left
 * and settle toward the centre line. While running, onDraw builds one closed path from the points,
 * mostly over the left half and above the centre, and draws it four times by mirroring
 * (upper-left, lower-left, upper-right, lower-right) outside a circle at the top centre. Each
 * frame posts the next until stop() clears the points, and the point list is locked on itself
 * wherever it is changed or walked.
 */
package basic.common.bezier;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import basic.common.util.PixelUtil;

import java.util.ArrayList;
import java.util.Random;

public class VoiceWaveView extends View {
    private Paint mPaint, mPaint2, mPaint3;
    private Path mWavePath;
    private LinearGradient linearGradient;
    private LinearGradient linearGradient2;
    private LinearGradient linearGradient3;
    /**
     * Timestamp of the previous frame in ms; 0 until the first running frame, which makes onDraw
     * fall back to a 16 ms interval.
     */
    private long time;
    private long lastCreatePointsTime;
    /**
     * Segments of the wave in left-to-right order; each Point's preX/preY is its start and x/y its
     * end. stop, createPoint and the drawing block lock on this list.
     */
    private ArrayList<Point> pointList = new ArrayList<Point>();
    private Random random = new Random();
    private final float FPS = 60;
    /**
     * Reused for the mirror transforms: reset once per frame and then accumulated, see onDraw.
     */
    private Matrix matrix = new Matrix();
    private static final long CREATE_POINT_INTERVAL = 100;
    /**
     * Loudest level seen since the last point batch; onDraw consumes it and sets it back to 0.
     */
    private int voiceStrongInt = 0;
    private boolean isRunning = false;

    public VoiceWaveView(Context context) {
        super(context);
        init();
    }


    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public VoiceWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * One fill paint per gradient; shaders are attached on the first running frame, when the width
     * is known.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        mPaint2.setStyle(Paint.Style.FILL);

        mPaint3 = new Paint();
        mPaint3.setAntiAlias(true);
        mPaint3.setStyle(Paint.Style.FILL);

        //定义路径
        mWavePath = new Path();
    }

    /**
     * 开始绘制波形
     */
    public void start() {
        // Only this first invalidate is needed, because each running onDraw posts the next frame
        // itself.
        isRunning = true;
        invalidate();
    }

    /**
     * 停止绘制波形并清空所有点
     */
    public void stop() {
        isRunning = false;
        synchronized (pointList) {
            pointList.clear();
        }
        // With isRunning false, the next onDraw returns before posting another frame, which ends
        // the loop.
        invalidate();
    }

    /**
     * 不小于当前音量才设置
     *
     * @param voiceStrongInt 音量
     */
    public void setVoiceStrongInt(int voiceStrongInt) {
        // Keeps the maximum within each 100 ms window: calls with 40, 70, 55 leave 70 until onDraw
        // uses and clears it.
        if (voiceStrongInt < this.voiceStrongInt) {
            return;
        }
        this.voiceStrongInt = voiceStrongInt;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isRunning) {
            canvas.drawColor(Color.TRANSPARENT);
            return;
        }
        // Elapsed ms since the last frame. The first frame, or one after a gap of 500 ms or more,
        // uses 16 so points don't jump; for example a 2 s pause gives rate 0.96 instead of 120.
        float interval = 16f;
        if (time != 0 && System.currentTimeMillis() - time < 500) {
            interval = System.currentTimeMillis() - time;
        }
        // Scales all motion to a 60 fps frame of 16.67 ms: 33 ms elapsed gives rate about 1.98, so
        // points move about 9.9 px instead of 5.
        float rate = interval / (1000 / FPS);
        //记录当前绘制时间
        time = System.currentTimeMillis();
        //创建渲染
        if (linearGradient == null || linearGradient2 == null) {
            linearGradient = new LinearGradient(0, 0, getWidth() / 2,
                    0, Color.parseColor("#00B300FF"),
                    Color.parseColor("#5FB300FF"), Shader.TileMode.MIRROR);
            mPaint.setShader(linearGradient);

            linearGradient2 = new LinearGradient(0, 0, getWidth() / 2,
                    0, Color.parseColor("#00650CFF"),
                    Color.parseColor("#FF650CFF"), Shader.TileMode.MIRROR);
            mPaint2.setShader(linearGradient2);

            linearGradient3 = new LinearGradient(0, 0, getWidth() / 2,
                    0, Color.parseColor("#00FFFFFF"),
                    Color.parseColor("#FFFFFFFF"), Shader.TileMode.MIRROR);
            mPaint3.setShader(linearGradient3);
        }
        //初始化贝兹曲线的点
        if (pointList.isEmpty()) {
            createPoint(0);
        }
        //每隔指定时间去增加点
        if (time - lastCreatePointsTime >= CREATE_POINT_INTERVAL) {
            lastCreatePointsTime = time;
            createPoint(voiceStrongInt);
            voiceStrongInt = 0;
        }

        // getWidth() / 2 is integer division, so a width of 1081 gives 540.
        float halfWidth = getWidth() / 2;
        float halfHeight = getHeight() / 2;

        //重置轨迹
        mWavePath.reset();

        //防止并发修改点集合
        synchronized (pointList) {
            // Can be empty if stop() cleared the list from another thread after the checks above;
            // the frame then draws nothing and posts no next frame.
            if (pointList.isEmpty()) {
                return;
            }
            //绘制曲线轨迹
            for (int i = 0; i < pointList.size(); i++) {
                Point point = pointList.get(i);
                if (i == 0) {
                    // The first point's start anchors the path; BezierPath.draw is then given each
                    // point and the path.
                    mWavePath.moveTo(point.preX, point.preY);
                }
                BezierPath.draw(point, mWavePath);
            }

            //最后绘制其余的曲线轮廓
            mWavePath.lineTo(pointList.get(pointList.size() - 1).x, halfHeight);
            mWavePath.lineTo(pointList.get(0).preX, halfHeight);
            mWavePath.lineTo(pointList.get(0).preX, pointList.get(0).preY);
            canvas.save();
            // Both clips are set before any translate, so the circle cut out (radius 32.5 dp,
            // centred at width/2 and 32.5 dp, touching the top edge) applies to all four draws.
            // The last restore pops this outer save.
            canvas.clipRect(0, 0, getWidth(), getHeight());
            Path path = new Path();
            path.addCircle(getWidth() / 2, PixelUtil.dp2px(getContext(), 32.5f), PixelUtil.dp2px(getContext(), 65) / 2, Path.Direction.CW);
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawPath(mWavePath, mPaint3);
            canvas.drawPath(mWavePath, mPaint);
            //镜像翻转一次
            matrix.reset();
            // The path is transformed in place and matrix keeps accumulating, so each later
            // transform acts on the already flipped path. First (1,-1) flips it; then matrix
            // becomes (-1,-1) and turns (x,-y) into (-x,y); then (1,-1) again gives (-x,-y).
            // Resetting matrix or reordering these steps would put the copies in the wrong
            // quadrants.
            matrix.postScale(1, -1);
            mWavePath.transform(matrix);
            //保存之前的画布
            canvas.save();
            //设置翻转后的位置
            canvas.translate(0, getHeight());
            //绘制
            canvas.drawPath(mWavePath, mPaint2);
            //继续回复之前的画布
            canvas.restore();

            //右边的图
            canvas.save();
            // With x negated, shifting by the width maps a point at x to width - x on the right
            // half.
            canvas.translate(getWidth(), 0);
            //镜像翻转一次
            matrix.postScale(-1, 1);
            mWavePath.transform(matrix);
            //绘制
            canvas.drawPath(mWavePath, mPaint3);
            canvas.drawPath(mWavePath, mPaint);
            //继续回复之前的画布
            canvas.restore();

            //右边翻转的图
            canvas.save();
            // Both axes negated and shifted by width and height, giving the lower-right copy.
            canvas.translate(getWidth(), getHeight());
            //镜像翻转一次
            matrix.postScale(-1, 1);
            mWavePath.transform(matrix);
            //绘制
            canvas.drawPath(mWavePath, mPaint2);
            //继续回复之前的画布
            canvas.restore();
            canvas.restore();

            //更新点的坐标
            for (int i = 0; i < pointList.size(); i++) {
                Point point = pointList.get(i);
                // Only points whose start has scrolled to the centre or left of it begin to
                // settle; the freshly built part right of the centre keeps its shape until then.
                if (point.getPreX() <= halfWidth) {
                    point.down(rate);
                }
                point.move(rate);
            }
            //移除越界点
            if (pointList.get(0).x <= 0) {
                pointList.remove(0);
            }
        }
        //传入当前速率，刷新下一帧
        if (interval > (1000f / FPS)) {
            postInvalidate();
        } else {
            postInvalidateDelayed((long) (16 - interval));
        }
    }

    /**
     * Rebuilds the wave from the centre to 1.1 times the half width with random segments whose
     * peak height depends on voiceStrong, reusing Point objects already in the list.
     */
    private void createPoint(int voiceStrong) {
        float halfHeight = getHeight() / 2;
        float minYPre = halfHeight - 2;
        float preX = getWidth() / 2f;
        float preY;

        synchronized (pointList) {
            //如果中间点有越界，覆盖越界的
            int startIndex = pointList.size() - 1;
            for (int i = 0; i < pointList.size(); i++) {
                if (pointList.get(i).getX() >= getWidth() / 2f) {
                    startIndex = i - 1;
                    break;
                }
            }
            if (!pointList.isEmpty() && startIndex >= 0) {
                preX = pointList.get(startIndex).getX();
                preY = pointList.get(startIndex).getY();
            } else {
                preY = halfHeight;
            }
            //一次性生成向右半部分的中间点
            do {
                float scaleUp = 0.015f;
                //波峰可取的范围，topY 为上限，bottomY 为下限
                float topY = 5;
                float bottomY;
                // Smaller y means a taller peak. Volume 75 or more allows peaks anywhere from 5 to
                // a quarter of the height; at 60 the range is 10 px ending at (15 * halfHeight /
                // 25) + 5, e.g. 125 for halfHeight 200; at 50 or below peaks stay within 10 px of
                // the centre line.
                if (voiceStrong >= 75) {
                    bottomY = halfHeight / 2;
                } else if (voiceStrong > 50) {
                    bottomY = (75f - voiceStrong) * halfHeight / 25f + 5;
                    topY = bottomY - 10;
                } else {
                    topY = halfHeight - 10;
                    bottomY = minYPre;
                }
                // Segment width is 10 to 50 px, peak y falls in [topY, bottomY), and the rise
                // speed factor is 0.015 to 0.03.
                float step = random.nextFloat() * 40f + 10;
                float nextY = random.nextFloat() * (bottomY - topY) + topY;
                float downSpeed = random.nextFloat() * scaleUp + scaleUp;
                Point point;

                // Points after startIndex are overwritten in place; new ones are appended only
                // when the old tail runs out.
                if (pointList.size() > ++startIndex) {
                    point = pointList.get(startIndex);
                    point.resetValues(preX, preY, preX + step, nextY, downSpeed,
                            minYPre, halfHeight - nextY, nextY, halfHeight);
                } else {
                    // minYPre (halfHeight - 2) is the settling line, halfHeight - nextY is the
                    // peak height that scales the rise speed, nextY scales the start's settling
                    // speed, and halfHeight is the base the end y starts from.
                    point = new Point(preX, preY, preX + step, nextY, downSpeed,
                            minYPre, halfHeight - nextY, nextY, halfHeight);
                    pointList.add(point);
                }
                preX += step;
                preY = nextY;
                //超出右边界后，最后一个点直接落到中心线
                if (preX >= getWidth() / 2f * 1.1f) {
                    point.y = halfHeight;
                }
            }
            while (preX < getWidth() / 2f * 1.1f);
            // Drops points left over from the previous batch: if the list held 3 more points than
            // this run reused, those 3 go.
            pointList.subList(startIndex + 1, pointList.size()).clear();
        }
    }

    /**
     * One wave segment. Its start (preX, preY) and end (x, y) scroll left together. The end first
     * rises to the peak maxY; then both ends settle to, and bob just above, the centre line.
     */
    public static class Point {
        /**
         * Ranges for the random control fractions; the C2 values are fixed, since each min equals
         * its max.
         */
        private static final float C1X_MAX = 1f, C1X_MIN = 0f, C1Y_MAX = 0.5f, C1Y_MIN = 0f;
        private static final float C2X_MAX = 0.5f, C2X_MIN = 0.5f, C2Y_MAX = 1f, C2Y_MIN = 1f;
        float x, y;
        float preX, preY;
        float downSpeed;
        float downSpeedPre;
        float minY;
        /**
         * Settling line kept so minY and minYPre can be restored after each upward bounce.
         */
        float oriMinY;
        float initHeight;
        float minYPre;
        float initHeightPre;
        //构建贝萨的(0—1)的系数
        float c1X, c1Y;
        float c2X, c2Y;
        /**
         * Peak y the end rises to. It is set to -1 once reached, which switches down() to the
         * settling branch.
         */
        float maxY;
        private static Random random = new Random();

        public Point(float preX, float preY, float nextX, float nextY,
                     float downSpeed, float minY, float initHeight, float initHeightPre, float initY) {
            resetValues(preX, preY, nextX, nextY, downSpeed, minY, initHeight, initHeightPre, initY);
        }

        /**
         * Used by the constructor and by createPoint to recycle a point; y starts 2 px above initY
         * and must climb to nextY.
         */
        void resetValues(float preX, float preY, float nextX, float nextY,
                         float downSpeed, float minY, float initHeight, float initHeightPre, float initY) {
            this.x = nextX;
            this.y = initY - 2;
            this.maxY = nextY;
            this.preX = preX;
            this.preY = preY;
            this.downSpeed = downSpeed;
            downSpeedPre = downSpeed;
            this.minY = minY;
            this.minYPre = minY;
            oriMinY = minY;
            this.initHeight = initHeight;
            this.initHeightPre = initHeightPre;
            c1X = C1X_MIN + (random.nextFloat()) * (C1X_MAX - C1X_MIN);
            c1Y = C1Y_MIN + (random.nextFloat()) * (C1Y_MAX - C1Y_MIN);
            c2X = C2X_MIN;
            c2Y = C2Y_MIN;
            // When the segment goes down or stays level on screen (larger y is lower), the first x
            // fraction becomes 0.5 and the second takes 1 - c1X.
            if (nextY - preY >= 0) {
                c2X = 1f - c1X;
                c1X = 0.5f;
            }
        }

        /**
         * Scrolls both ends 5 px per 60 fps frame, about 300 px a second, never past x = 0.
         */
        void move(float rate) {
            x -= 5f * rate;
            preX -= 5f * rate;
            if (x < 0) {
                x = 0;
            }
            if (preX < 0) {
                preX = 0;
            }
        }

        void down(float rate) {
            //波浪顶部
            if (maxY >= 0) {
                // Rise: y shrinks by downSpeed times the peak height each frame, so every peak
                // takes about the same number of frames, 33 to 67 at rate 1.
                y -= ((float) downSpeed * initHeight * rate);
                //到达
                if (y <= maxY) {
                    maxY = -1;
                }
                //波浪底部
            } else {
                // Settling: y falls back toward minY and is clamped there. The next frame,
                // starting exactly at minY, bounces instead: direction reverses, initHeight drops
                // to 8, and minY becomes a top about 8 px higher until the upward move passes it
                // and minY returns to oriMinY.
                float delta = downSpeed * initHeight * rate;
                float oldY = y;
                y += delta;
                if (downSpeed > 0 && y > minY) {
                    //滑到低点值
                    if (oldY == minY) {
                        initHeight = 8;
                        downSpeed = -downSpeed;
                        y = minY - delta;
                        minY = y - initHeight;
                    } else {
                        y = minY;
                    }
                } else if (downSpeed < 0 && y < minY) {
                    //向上弹了，保持一个最小的距离
                    downSpeed = -downSpeed;
                    minY = oriMinY;
                }
            }
            // The start point goes through the same settle-and-bounce cycle with its own speed and
            // height, but has no rise phase.
            float deltaPre = downSpeedPre * initHeightPre * rate;
            float oldPreY = preY;
            preY += deltaPre;
            if (downSpeedPre > 0 && preY > minYPre) {
                //滑到低点值
                if (oldPreY == minYPre) {
                    initHeightPre = 8;
                    downSpeedPre = -downSpeedPre;
                    preY = minYPre - deltaPre;
                    minYPre = preY - initHeightPre;
                } else {
                    preY = minYPre;
                }
            } else if (downSpeedPre < 0 && preY < minYPre) {
                //向上弹了，保持一个最小的距离
                downSpeedPre = -downSpeedPre;
                minYPre = oriMinY;
            }
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getPreX() {
            return preX;
        }

        public void setPreX(float preX) {
            this.preX = preX;
        }

        public float getPreY() {
            return preY;
        }

        public void setPreY(float preY) {
            this.preY = preY;
        }

        public float getDownSpeed() {
            return downSpeed;
        }

        public void setDownSpeed(float downSpeed) {
            this.downSpeed = downSpeed;
        }

        public float getMinY() {
            return minY;
        }

        public void setMinY(float minY) {
            this.minY = minY;
        }

        public float getInitHeight() {
            return initHeight;
        }

        public void setInitHeight(float initHeight) {
            this.initHeight = initHeight;
        }

        /**
         * Control fractions between 0 and 1 for the segment curve, set in resetValues.
         */
        public float getC1X() {
            return c1X;
        }

        public void setC1X(float c1X) {
            this.c1X = c1X;
        }

        public float getC1Y() {
            return c1Y;
        }

        public void setC1Y(float c1Y) {
            this.c1Y = c1Y;
        }

        public float getC2X() {
            return c2X;
        }

        public void setC2X(float c2X) {
            this.c2X = c2X;
        }

        public float getC2Y() {
            return c2Y;
        }

        public void setC2Y(float c2Y) {
            this.c2Y = c2Y;
        }
    }
}
