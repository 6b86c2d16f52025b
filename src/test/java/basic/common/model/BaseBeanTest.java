/*
 * Parses server reply JSON into BaseBean wrappers with Gson, one holding a list of RecommendGame
 * and one holding a SignStatus, and checks that fields land by their JSON names.
 */
package basic.common.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.instantgame.model.game.RecommendGame;
import com.lanterel.instantgame.model.mission.SignStatus;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseBeanTest {

    @Test
    public void serverRepliesParseIntoTheModels() {
        Gson gson = new Gson();
        BaseBean<List<RecommendGame>> games = gson.fromJson(
                "{\"code\":200,\"msg\":[{\"id\":3,\"play_url\":\"http://h/g.html\",\"screen\":2,\"small_img\":\"s.png\"}]}",
                new TypeToken<BaseBean<List<RecommendGame>>>() {}.getType());
        assertEquals(200, games.getCode());
        RecommendGame game = games.getMsg().get(0);
        assertEquals(3, game.getId());
        assertEquals("http://h/g.html", game.getPlay_url());
        assertEquals(2, game.getScreen());

        BaseBean<SignStatus> sign = gson.fromJson(
                "{\"code\":200,\"msg\":{\"todayIsSign\":\"1\",\"tomorrowRewardGoldcoin\":20}}",
                new TypeToken<BaseBean<SignStatus>>() {}.getType());
        assertEquals("1", sign.getMsg().getTodayIsSign());
        // The JSON number 20 is read back as the string "20".
        assertEquals("20", sign.getMsg().getTomorrowRewardGoldcoin());
    }
}
