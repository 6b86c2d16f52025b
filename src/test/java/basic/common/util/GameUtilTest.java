/*
 * Checks GameUtil's launchers and number helpers in Robolectric. The first test reads the intent
 * that toWebView starts, then clicks the exit button of the guest dialog, which must finish the
 * host activity. The second test covers the gold cap and picking a game from UserModel's game
 * data.
 */
package basic.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.kx.android.farm.R;
import com.lanterel.instantgame.model.game.RecommendGame;
import com.lanterel.instantgame.model.manager.UserModel;
import com.lanterel.instantgame.ui.common.GameWebViewJsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GameUtilTest {

    @Test
    public void opensTheGamePageAndTheGuestPrompt() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // The URL and id pass through as "gameurl" and "game_id", and orientation 1 arrives as
        // is_landscape true.
        GameUtil.toWebView(act, "http://127.0.0.1/g.html", 7, 1);
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(GameWebViewJsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://127.0.0.1/g.html", i.getStringExtra("gameurl"));
        assertEquals(7, i.getIntExtra("game_id", 0));
        assertTrue(i.getBooleanExtra("is_landscape", false));

        GameUtil.touristGetReward(act);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_exit).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void goldCapAndRandomGame() {
        // Expected caps for rate and amount pairs. The result is not a plain rate times amount:
        // 0.05 with 5000 gives 100, and 2 with 13450 gives 13000. Meanwhile 19500 and 20000 come
        // back unchanged.
        assertEquals(100, GameUtil.getMaxDeductionGold(0.05, 5000));
        assertEquals(13000, GameUtil.getMaxDeductionGold(2, 13450));
        assertEquals(19500, GameUtil.getMaxDeductionGold(2, 19500));
        assertEquals(20000, GameUtil.getMaxDeductionGold(2, 20000));
        // With no game data getRandomGame returns null, and with a single game it must return that
        // exact game.
        UserModel.setGameData(null);
        assertNull(GameUtil.getRandomGame());
        RecommendGame g = new RecommendGame();
        UserModel.setGameData(Collections.singletonList(g));
        assertEquals(g, GameUtil.getRandomGame());
    }
}
