/*
 * Appends one cubic Bézier segment to a Path from a point's previous position to its current one,
 * with control points given as fractions of the distance between them.
 */
package basic.common.bezier;

import android.graphics.Path;

public class BezierPath {
    public static final int DIR_UP = 0;
    public static final int DIR_DOWN = 1;

    /**
     * Controls are relative to (preX, preY), so the curve joins up only when the path's current
     * point is there; dir is 1 when y grows or stays equal.
     */
    public static void draw(VoiceWaveView.Point point ,Path path)
    {
        float x0 = point.getPreX() ;
        float y0 = point.getPreY() ;
        float x1 = point.getX() ;
        float y1 = point.getY() ;

        float offsetX = point.getX() - point.getPreX() ;
        float offsetY = point.getY() - point.getPreY() ;

        int dir = DIR_UP ;
        if(offsetY >= 0 ){
            dir = DIR_DOWN;
        }

        path.cubicTo(
                point2DimensionX(x0,offsetX, point.getC1X() ),
                point2DimensionY(y0,offsetY, point.getC1Y() ,dir),
                point2DimensionX(x0,offsetX, point.getC2X() ),
                point2DimensionY(y0,offsetY, point.getC2Y() ,dir),
                x1,
                y1);
    }

    /**
     * From y 100 up to 40, c1y 0.5 gives 100 - 60 * 0.5 = 70; from 40 down to 100 it gives 40 - 60
     * * (0.5 - 1) = 70.
     */
    private static float point2DimensionY(float y0, float offsetY, float c1y, int dir) {
        // @param y 绘制的原点坐标 Y
        // @param offsetY 两点间的总偏移量 Y
        // @param point 控制点坐标 Y
        return y0 - Math.abs(offsetY) * (c1y - dir);
    }

    private static float point2DimensionX(float x0, float offsetX, float c1x) {
        // @param x 绘制的原点坐标 X
        // @param offsetX 两点间的总偏移量 X
        // @param point 控制点坐标 X
        return x0 +offsetX * c1x;
    }


}
