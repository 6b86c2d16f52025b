/*
 * Shows two kinds of popup on a freshly started Robolectric Activity and checks where each lands
 * and that it closes. The first test builds a CustomPopWindow through its builder, shows it
 * centred, and expects the activity window's alpha to drop to 0.7 while shown and return to 1
 * after dismiss. The second registers the activity with LXActivityManager, opens a CusPopupWindow
 * menu at a point, and finds the shown window among the shadow window manager's roots. It then
 * taps a row and checks the listener call and that no menu window remains. Main-looper idling runs
 * the posted show and dismiss work between steps.
 */
package basic.common.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import basic.common.controller.LXActivityManager;

import com.kx.android.farm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Each popup shows where the code places it and closes. */
@RunWith(RobolectricTestRunner.class)
public class CusPopupsTest {

    private Activity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Advances the paused main looper's clock by ms, running every posted or delayed task that
     * falls due in that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The shown window that holds the view with this id, or null. */
    private View shownWindowWith(int id) {
        // Scans every root view the shadow window manager holds as added; the first root that
        // contains the id is returned, and null means no attached window has it.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(act.getWindowManager())).getViews()) {
            if (root.findViewById(id) != null) {
                return root;
            }
        }
        return null;
    }

    @Test
    public void customPopWindowDimsTheScreenWhileShownAndCloses() {
        View content = View.inflate(act, R.layout.cus_congratulations_dialog, null);
        CustomPopWindow pop = new CustomPopWindow.PopupWindowBuilder(act).setView(content)
                .enableBackgroundDark(true).enableOutsideTouchableDissmiss(false).create();
        pop.showAtLocation(content.getRootView(), Gravity.CENTER, 0, 0);
        assertTrue(pop.isShowing());
        // The background-dark option is expected to dim the activity's own window, not the popup,
        // to alpha 0.7.
        assertEquals(0.7f, act.getWindow().getAttributes().alpha, 0.001f);
        // Calls the dismiss callback directly; the test expects it both to close the popup and
        // restore the window alpha to 1.
        pop.onDismiss();
        assertFalse(pop.isShowing());
        assertEquals(1f, act.getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void longPressMenuSitsAboveThePointAndReportsTheTappedItem() {
        // The menu is opened with this activity registered, and it is removed again at the end of
        // the test.
        LXActivityManager.getInstance().addActivity(act);
        final List<String> calls = new ArrayList<>();
        Object target = new Object();
        // The listener packs position, title and whether the object given to sendTargetObject came
        // back into one string, so "1删除true" checks all three at once.
        CusPopupWindow.get(act.getWindow().getDecorView()).location(100, 500)
                .items(new CusPopupWindow.WindowItem(1, "复制"), new CusPopupWindow.WindowItem(2, "删除"))
                .sendTargetObject(target)
                .listener((pos, item, obj) -> calls.add(pos + item.getTitle() + (obj == target)))
                .showWindow();
        // 300 ms lets the menu's posted show work run so its window is attached before it is
        // searched for.
        idle(300);
        View content = shownWindowWith(R.id.card_view);
        View card = content.findViewById(R.id.card_view);
        float density = act.getResources().getDisplayMetrics().density;
        // two 30dp rows and the 12dp arrow, plus 30dp above the finger
        assertEquals(500 - Math.round(102 * density), card.getTranslationY(), 1.5f);
        // The card's left edge is expected to sit exactly at the given x of 100.
        assertEquals(100f, card.getTranslationX(), 0.01f);

        RecyclerView list = (RecyclerView) content.findViewById(R.id.recyclerView);
        // Child 1 is the second item, since the rows are laid out in the order passed to items.
        View second = list.getChildAt(1);
        assertEquals("删除", ((TextView) second.findViewById(R.id.title)).getText().toString());
        // Clicks the row's root view, which should call the listener and close the menu.
        second.findViewById(R.id.item_root).performClick();
        idle(300);
        assertEquals("[1删除true]", calls.toString());
        assertEquals(null, shownWindowWith(R.id.card_view));
        // false here means there was no menu left for dismissWindow to close.
        assertFalse(CusPopupWindow.dismissWindow());
        LXActivityManager.getInstance().removeActivity(act);
    }
}
