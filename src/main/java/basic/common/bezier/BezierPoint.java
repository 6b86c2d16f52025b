/*
 * Holds one shape's control fractions and a range value that move oscillates, rising at speedStart
 * up to rangeMax, then falling at speedEnd to 0 and rising again.
 */
package basic.common.bezier;

public class BezierPoint {
    private float curRange ;
    private float rangeMax ;
    private float speedStart ;
    private float speedEnd ;

    private int type ;
    public final static int TYPE_SHARP = 0;
    public final static int TYPE_OVAL = 1;
    private float c1X = 0 ;
    private float c1Y = 0  ;
    private float c2X = 0 ;
    private float c2Y = 0 ;
    /**
     * Direction of travel: 1 while curRange rises, -1 while it falls; move flips it at each end.
     */
    private int factor = 1;

    public float getCurRange() {
        return curRange;
    }

    public void setCurRange(float curRange) {
        this.curRange = curRange;
    }

    public float getRangeMax() {
        return rangeMax;
    }

    public void setRangeMax(float rangeMax) {
        this.rangeMax = rangeMax;
    }

    public float getSpeedStart() {
        return speedStart;
    }

    public void setSpeedStart(float speedStart) {
        this.speedStart = speedStart;
    }

    public float getSpeedEnd() {
        return speedEnd;
    }

    public void setSpeedEnd(float speedEnd) {
        this.speedEnd = speedEnd;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    /**
     * t is in milliseconds, speeds in range units per second. With speedStart 5 and t 16 each
     * frame adds 0.08, so a rangeMax of 0.5 is clamped on the seventh frame; with speedEnd 1.5 the
     * fall takes 0.024 a frame, about 21 frames to 0.
     */
    public void move(float t){

        float speed = factor > 0 ? speedStart : speedEnd;
        float offset = (speed / 1000) * t ;
        offset *= factor  ;

        if(curRange + offset >= rangeMax){
            curRange = rangeMax * factor ;
            factor  = - factor;
        }else{
            curRange  += offset;
        }

        // Reaching or passing 0 clamps to 0 and turns the motion upward again.
        if(curRange <= 0){
            curRange = 0 ;
            factor  = - factor;
        }
    }
}
