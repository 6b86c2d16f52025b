/*
 * Draws a row of five mirrored, lens-like blue shapes that swell and shrink on their own and
 * redraws itself at roughly 60 frames per second. rebuildShapes fills the list with random
 * BezierPoint objects from BezierTypeOval. Each onDraw pass paints every point in its own slot
 * through BezierTypeOval.draw, advances it with BezierPoint.move using the milliseconds since the
 * previous frame, then schedules the next frame.
 */
package basic.common.bezier;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class BezierArrayView extends View {
    /**
     * Number of shapes and of equal-width slots; the colour switch in onDraw defines cases 0 to 4
     * only, so any higher index would draw with colour 0, fully transparent.
     */
    private final int MAX_COUNT = 5 ;
    private ArrayList<BezierPoint> bezierPointList =  new ArrayList<>();
    /**
     * Time of the previous onDraw; 0 means no frame yet, so the first frame assumes a 16 ms step.
     */
    private long time;
    private final float FPS = 60.0f;


    public BezierArrayView(Context context) {
        super(context);
        init();
    }

    public BezierArrayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BezierArrayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        rebuildShapes();
    }
    public void  rebuildShapes(){
        bezierPointList.clear();
        for (int i = 0; i < MAX_COUNT; i++) {
            BezierPoint controllPoint = BezierTypeOval.randomControllPoint();
            bezierPointList.add(controllPoint);
        }
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if(bezierPointList.isEmpty()){
            return;
        }

        // t drives both the animation step and the next frame's delay; 1000 / 60 is integer
        // division, giving 16 ms.
        long t = 1000 / 60;
        if (time != 0) {
            t = System.currentTimeMillis() - time;
        }
        time = System.currentTimeMillis();

        int i = 0 ;
        // Half the width of one slot: a 1000 px view gives five 200 px slots and offset 100, the
        // distance from a slot's left edge to its shape's peak.
        float offset  = getWidth() / 2f / MAX_COUNT ;

        float offsetY = getHeight() / 2f ;
        int left = 0;
        for (BezierPoint controllPoint:bezierPointList) {
            int colorLevel1 = 0;
            int colorLevel2 = 0;
            int colorLevel3 = 0;
            int colorLevel4 = 0;

            // Alpha grows with the index, so shapes further right are more opaque; levels 1 and 2
            // colour the upper half, 3 and 4 the lower.
            switch (i){
                case 0:
                    colorLevel1 = Color.parseColor("#10" + "0000FF");
                    colorLevel2 = Color.parseColor("#30" + "0000FF");
                    colorLevel3 = Color.parseColor("#B0" + "0000FF");
                    colorLevel4 = Color.parseColor("#C0" + "0000FF");
                    break;
                case 1:
                    colorLevel1 = Color.parseColor("#30" + "0000FF");
                    colorLevel2 = Color.parseColor("#50" + "0000FF");
                    colorLevel3 = Color.parseColor("#C0" + "0000FF");
                    colorLevel4 = Color.parseColor("#D0" + "0000FF");
                    break;
                case 2:
                    colorLevel1 = Color.parseColor("#50" + "0000FF");
                    colorLevel2 = Color.parseColor("#70" + "0000FF");
                    colorLevel3 = Color.parseColor("#D0" + "0000FF");
                    colorLevel4 = Color.parseColor("#E0" + "0000FF");
                    break;
                case 3:
                    colorLevel1 = Color.parseColor("#70" + "0000FF");
                    colorLevel2 = Color.parseColor("#90" + "0000FF");
                    colorLevel3 = Color.parseColor("#E0" + "0000FF");
                    colorLevel4 = Color.parseColor("#F0" + "0000FF");
                    break;
                case 4:
                    colorLevel1 = Color.parseColor("#90" + "0000FF");
                    colorLevel2 = Color.parseColor("#A0" + "0000FF");
                    colorLevel3 = Color.parseColor("#F0" + "0000FF");
                    colorLevel4 = Color.parseColor("#FF" + "0000FF");
                    break;

            }

            if(controllPoint.getType()!=BezierPoint.TYPE_OVAL){
                i++;
                continue;
            }

            canvas.save();
            // Lets BezierTypeOval.draw work in slot-local coordinates 0 to 2 * offset; restore
            // undoes it before the next slot.
            canvas.translate(left, 0);

            float curRange = controllPoint.getCurRange();
            // With height 400, offsetY is 200 and a curRange of 0.5 puts the upper peak at y 100
            // and the mirrored lower peak at y 300.
            float offset2 = (1 - curRange) * offsetY;

            BezierTypeOval.draw(canvas, controllPoint,  1,  offset2,
                    colorLevel1,colorLevel2,colorLevel3,colorLevel4,
                    offset,
                    offsetY * 1);

            controllPoint.move(t);
            canvas.restore();
            // left is an int, so each step truncates: width 1001 gives offset 100.1 and steps of
            // 200.
            left += offset * 2;
            i++;
        }

        // With t = 10 the next frame is posted after (long) 16.67 - 10 = 6 ms; with t = 20 it is
        // posted at once.
        if(t > 1000 / FPS ){
            //绘制内容时间 大于 一帧时间，取消延时逻辑，直接立马重绘。
            postInvalidate();
        }else{
            //绘制内容时间 小于 一帧时间，这会导致有延时，所以让下一帧的绘制 减去延时时间。
            postInvalidateDelayed((long) (1000 / FPS) - t);
        }



    }




}
