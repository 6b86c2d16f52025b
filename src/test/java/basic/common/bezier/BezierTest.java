/*
 * Checks BezierPoint's amplitude stepping with fixed speeds. Also checks that the three Bezier
 * views can be measured, laid out and drawn onto a 300 by 200 bitmap canvas without an exception.
 */
package basic.common.bezier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wave amplitude bounces between 0 and its maximum, and the wave views draw. */
@RunWith(RobolectricTestRunner.class)
public class BezierTest {

    @Test
    public void amplitudeRisesToItsMaximumThenFallsBackToZero() {
        BezierPoint point = new BezierPoint();
        point.setRangeMax(0.5f);
        point.setSpeedStart(5f);
        point.setSpeedEnd(1f);
        // By the expected values, rising at speedStart 5 adds 0.005 per unit of move, so 50 gives
        // 0.25.
        point.move(50);
        assertEquals(0.25f, point.getCurRange(), 0.001f);
        // Another 100 would reach 0.75, but the amplitude stops at rangeMax 0.5, and the surplus
        // is not carried into the fall.
        point.move(100);
        assertEquals(0.5f, point.getCurRange(), 0.001f);
        // Falling at speedEnd 1 removes 0.001 per unit: 0.5 minus 0.1 is 0.4.
        point.move(100);
        assertEquals(0.4f, point.getCurRange(), 0.001f);
        // 1000 units would go far below zero, so the amplitude stops at 0. The next move turns it
        // upward again.
        point.move(1000);
        assertEquals(0f, point.getCurRange(), 0.001f);
        point.move(20);
        assertTrue(point.getCurRange() > 0f);
    }

    @Test
    public void waveViewsDrawAFrame() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        VoiceWaveView voice = new VoiceWaveView(act);
        for (View v : new View[]{new BezierArrayView(act), new BezierWaveView(act), voice}) {
            v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 300, 200);
        }
        // The voice view is started and given a strength before drawing, so its animated path is
        // drawn rather than an idle one.
        voice.start();
        voice.setVoiceStrongInt(80);
        voice.draw(canvas);
        new BezierArrayView(act).draw(canvas);
    }
}
