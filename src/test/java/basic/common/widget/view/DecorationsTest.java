/*
 * Robolectric tests that lay out RecyclerViews with item decorations, a custom row layout, and the
 * no-scroll list and grid at fixed sizes. They then check child positions, insets, measured sizes
 * and touch handling. Layout is forced through the layout helper with exact specs, so every number
 * in the assertions follows from the chosen sizes.
 */
package basic.common.widget.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Sticky group headers, grid spacing, the tail-measured row and the no-scroll list. */
@RunWith(RobolectricTestRunner.class)
public class DecorationsTest {

    private Activity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Measures with EXACTLY specs and lays out at the origin, so the view ends up exactly w by h
     * without being attached to a window.
     */
    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    /**
     * Each row is a bare TextView set to 40 px high with nothing bound, so positions depend only
     * on the row count, that height and the decorations.
     */
    private RecyclerView rows(int count) {
        RecyclerView list = new RecyclerView(act);
        list.setLayoutManager(new LinearLayoutManager(act));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView tv = new TextView(act);
                tv.setHeight(40);
                return new RecyclerView.ViewHolder(tv) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        return list;
    }

    @Test
    public void stickyHeadersLeaveRoomAboveEachGroupAndDrawTheStarGroup() {
        RecyclerView list = rows(6);
        FloatingItemDecoration decoration = new FloatingItemDecoration(act, Color.GRAY, 1, 1);
        Map<Integer, String> keys = new HashMap<>();
        keys.put(0, "*");
        keys.put(3, "B");
        decoration.setKeys(keys);
        // Header height 30 with group keys at positions 0 and 3. Row 0 is pushed down by one
        // header to top 30. Row 3 sits after that header, three 40-px rows and a second header, at
        // 30 + 120 + 30 = 180. The final draw paints the headers onto a bitmap without any
        // assertion.
        decoration.setmTitleHeight(30);
        list.addItemDecoration(decoration);
        layout(list, 300, 400);
        assertEquals(30, list.getChildAt(0).getTop());
        assertEquals(30 + 40 * 3 + 30, list.getChildAt(3).getTop());
        list.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void gridSpacingGivesEqualGapsPerColumn() {
        RecyclerView list = rows(6);
        list.setLayoutManager(new androidx.recyclerview.widget.GridLayoutManager(act, 3));
        // 30 px spacing over 3 columns, edges included. Child 4 is in the middle column of the
        // second row, so the test expects 20 px on each side, no top inset because it is not in
        // the first row, and 30 px below.
        list.addItemDecoration(new GridSpacingItemDecoration(3, 30, true));
        layout(list, 300, 400);
        Rect out = new Rect();
        list.getDecoratedBoundsWithMargins(list.getChildAt(4), out);
        View middle = list.getChildAt(4);
        assertEquals(20, middle.getLeft() - out.left);
        assertEquals(20, out.right - middle.getRight());
        assertEquals(0, middle.getTop() - out.top);
        assertEquals(30, out.bottom - middle.getBottom());
    }

    @Test
    public void tailRowSkipsGoneChildrenWhenPlacing() {
        CusMeasureSizeFromTailLayout row = new CusMeasureSizeFromTailLayout(act);
        TextView gone = new TextView(act);
        gone.setText("隐藏的很长的名字");
        gone.setVisibility(View.GONE);
        TextView shown = new TextView(act);
        shown.setText("名字");
        android.widget.RelativeLayout.LayoutParams margins = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        margins.leftMargin = 20;
        margins.rightMargin = 20;
        // The gone child carries 20-px side margins. Placement must skip it entirely, margins
        // included, so the shown child starts at 0.
        row.addView(gone, margins);
        row.addView(shown);
        layout(row, 300, 50);
        assertEquals(0, shown.getLeft());
        // a row of hidden children keeps its fixed height
        shown.setVisibility(View.GONE);
        layout(row, 300, 50);
        assertEquals(50, row.getMeasuredHeight());
    }

    @Test
    public void tailRowGivesEarlierChildrenNoWidthOnceTheLastUsesItUp() {
        CusMeasureSizeFromTailLayout row = new CusMeasureSizeFromTailLayout(act);
        TextView first = new TextView(act);
        first.setText("名字");
        TextView last = new TextView(act);
        last.setWidth(100);
        android.widget.RelativeLayout.LayoutParams margins = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        margins.leftMargin = 20;
        row.addView(first);
        // The row is 100 wide and the last child is 100 wide plus a 20-px left margin. Space is
        // given from the tail, so nothing remains for the first child and its measured width is 0.
        row.addView(last, margins);
        layout(row, 100, 50);
        assertEquals(0, first.getMeasuredWidth());
    }

    @Test
    public void noScrollListShowsEveryRowAndSwallowsDrags() {
        NoScrollListView list = new NoScrollListView(act);
        list.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, Collections.nCopies(40, "row")));
        // An UNSPECIFIED height lets the list report its full height. The test expects at least 40
        // times one row's measured height, so every row counts toward it.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        View row = list.getAdapter().getView(0, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(true, list.getMeasuredHeight() >= 40 * row.getMeasuredHeight());
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0);
        // A move event with no prior down still makes dispatchTouchEvent return true, for both the
        // list and the grid.
        assertEquals(true, list.dispatchTouchEvent(move));
        NoScrollGridView grid = new NoScrollGridView(act);
        assertEquals(true, grid.dispatchTouchEvent(move));
    }
}
