/*
 * Exercises the app's list adapters, using the bare activity from setUp as their context.
 * AbsViewHolderAdapter is tested through a small text adapter and through its swipe listener, and
 * BaseArrayAdapter through adding data. FaceAdapter and NewFaceAdapter are tested with a grid of
 * one emoji and one delete key; NewFaceAdapter is placed in a laid-out RecyclerView so that its
 * click listeners fire. A last test binds a face built from a server path and checks the drawable
 * shown right after binding.
 */
package basic.common.widget.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import basic.common.model.FaceObject;

import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;
import com.kx.android.farm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The list adapters fill their rows inside a list. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    private Activity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Only the row layout and convert are needed; android.R.id.text1 is the single TextView in
     * simple_list_item_1.
     */
    private AbsViewHolderAdapter<String> textAdapter() {
        return new AbsViewHolderAdapter<String>(act) {
            @Override
            public int getLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public void convert(BaseViewHodler viewHolder, String item) {
                viewHolder.setText(android.R.id.text1, item);
            }
        };
    }

    @Test
    public void viewHolderAdapterFillsRowsAndItsFilterKeepsAllData() {
        AbsViewHolderAdapter<String> adapter = textAdapter();
        adapter.setData(new ArrayList<>(Arrays.asList("甲", "乙")));
        ListView list = new ListView(act);
        list.setAdapter(adapter);
        // Row 1 is built from null, then passed back as convertView for row 0. The reused view
        // must be refilled with 甲 rather than keep 乙.
        View row = adapter.getView(1, null, list);
        assertEquals("乙", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("甲", ((TextView) adapter.getView(0, row, list).findViewById(android.R.id.text1)).getText().toString());
        // Filter.filter works off the calling thread and publishes through the main looper, so the
        // looper is idled before the count is read. Both rows must stay even though the query
        // matches only 甲.
        adapter.getFilter().filter("甲");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void closingRowTurnsItsOwnSurfaceBackOn() {
        AbsViewHolderAdapter<String> adapter = textAdapter();
        // getSurfaceView needs children to return, so each layout is given two plain frames.
        SwipeLayout dragged = new SwipeLayout(act);
        SwipeLayout closing = new SwipeLayout(act);
        for (SwipeLayout s : new SwipeLayout[]{dragged, closing}) {
            s.addView(new FrameLayout(act));
            s.addView(new FrameLayout(act));
        }
        AbsViewHolderAdapter<String>.MySwipeListener listener = adapter.new MySwipeListener();
        // The row that closes is not the one updated last. This shows that onClose re-enables the
        // surface of the row passed to it rather than that of the latest dragged row.
        listener.onUpdate(closing, -10, 0);
        listener.onUpdate(dragged, -10, 0);
        listener.onClose(closing);
        assertTrue(closing.getSurfaceView().isEnabled());
    }

    @Test
    public void arrayAdapterAddsAllAndHandsBackItsList() {
        BaseArrayAdapter<String> adapter = new BaseArrayAdapter<>(act, android.R.layout.simple_list_item_1);
        // A null list is ignored, so the data and the count stay at the two items first added.
        adapter.addAllData(Arrays.asList("a", "b"));
        adapter.addAllData(null);
        assertEquals(Arrays.asList("a", "b"), adapter.getData());
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void faceGridsShowEmojiTextAndTheDeleteKeyAndReportTaps() {
        // A FaceObject with only a resource id set stands for the delete key in the grid.
        FaceObject delete = new FaceObject();
        delete.setResourceId(R.drawable.selector_face_delete);
        List<FaceObject> faces = Arrays.asList(FaceObject.fromChars("😀"), delete);
        FaceAdapter grid = new FaceAdapter(act, faces, 2);
        // getView is called with a null parent, which these grid cells accept.
        View cell = grid.getView(0, null, null);
        assertEquals("😀", ((TextView) cell.findViewById(R.id.item_tv_face)).getText().toString());
        // The delete key's cell hides the emoji text view.
        assertEquals(View.GONE, grid.getView(1, null, null).findViewById(R.id.item_tv_face).getVisibility());

        NewFaceAdapter adapter = new NewFaceAdapter(act, faces, 2);
        final List<String> taps = new ArrayList<>();
        adapter.setListener(new NewFaceAdapter.OnItemClickLongClickListener() {
            @Override
            public void onTouchUp() {
            }

            @Override
            public boolean onItemLongClick(FaceObject item, View view, int position) {
                taps.add("long " + position);
                return true;
            }

            @Override
            public void onItemClick(FaceObject emoji) {
                taps.add(emoji.getEmoji());
            }
        });
        // The RecyclerView is attached and given a fixed 480 by 800 layout so that its children
        // exist; without measure and layout, getChildAt would return null.
        RecyclerView recycler = new RecyclerView(act);
        recycler.setLayoutManager(new LinearLayoutManager(act));
        recycler.setAdapter(adapter);
        act.setContentView(recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        View first = recycler.getChildAt(0);
        assertEquals("😀", ((TextView) first.findViewById(R.id.item_tv_face)).getText().toString());
        // A click on the first cell reports its emoji, and a long click on the second reports
        // position 1. The listener returns true, which consumes the long click.
        first.findViewById(R.id.item_iv_face_parent).performClick();
        recycler.getChildAt(1).findViewById(R.id.item_iv_face_parent).performLongClick();
        // Inside the RecyclerView grid, the delete key's image view is visible.
        assertEquals(View.VISIBLE, ((ImageView) recycler.getChildAt(1).findViewById(R.id.item_iv_face)).getVisibility());
        assertEquals("[😀, long 1]", taps.toString());
    }

    @Test
    public void customFaceGridLoadsItsPictureThroughGlide() {
        // This constructor also takes a row layout, here im_smiley_item_3.
        NewFaceAdapter adapter = new NewFaceAdapter(act, Collections.singletonList(new FaceObject("/upload/f1.png")), 3, R.layout.im_smiley_item_3);
        // The holder is created and bound directly with a throwaway parent, without any
        // RecyclerView.
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(act), 0);
        adapter.onBindViewHolder(holder, 0);
        ImageView face = holder.getView(R.id.item_iv_face);
        // Before any load completes, the image already shows the app_default_search_logo resource.
        assertEquals(R.drawable.app_default_search_logo, shadowOf(face.getDrawable()).getCreatedFromResId());
    }
}
