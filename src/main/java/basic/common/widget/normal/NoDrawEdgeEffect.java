/*
 * EdgeEffect that draws nothing on overscroll and, by returning false, never asks for another
 * frame.
 */
package basic.common.widget.normal;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

public class NoDrawEdgeEffect extends EdgeEffect {
    public NoDrawEdgeEffect(Context context) {
        super(context);
    }
    @Override
    public boolean draw(Canvas canvas) {
        return false;
    }



}
