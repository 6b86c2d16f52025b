/*
 * Checks IntentSpan on its own. updateDrawState paints the text in the text_name_color resource.
 * onClick first calls the listener set with setLisenter, then starts the very Intent the span was
 * built with on the given activity.
 */
package basic.common.widget.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;

import com.kx.android.farm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntentSpanTest {

    @Test
    public void linkSpanIsColouredAndCallsItsListenerThenOpensItsScreen() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        IntentSpan span = new IntentSpan(act, intent);
        span.setLisenter(() -> calls.add("listener"));
        TextPaint paint = new TextPaint();
        // A fresh TextPaint is passed, so the colour read back can only come from the span.
        span.updateDrawState(paint);
        assertEquals(act.getResources().getColor(R.color.text_name_color), paint.getColor());
        // onClick gets a null view, so it must work from the context and intent it was built with
        // alone.
        span.onClick(null);
        assertEquals("[listener]", calls.toString());
        assertSame(intent, shadowOf(act).getNextStartedActivity());
    }
}
