/*
 * Checks UriConfig's deep-link building and that StaticResourceUrl addresses are built on
 * Config.STATICRESOURCE_URL.
 */
package basic.common.config;

import static org.junit.Assert.assertEquals;

import com.lanterel.instantgame.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UriConfigTest {

    @Test
    public void buildsDeepLinks() {
        assertEquals("lianxi_ismpbc://group/vote", UriConfig.getAction("group", "vote"));
        // An empty third part adds nothing, not even a slash. A non-empty one is joined with a
        // slash.
        assertEquals("lianxi_ismpbc://group/vote", UriConfig.getAction("group", "vote", ""));
        assertEquals("lianxi_ismpbc://group/vote/12", UriConfig.getAction("group", "vote", "12"));
    }

    @Test
    public void buildsWebPageAddressesOnTheStaticResourceBase() {
        String base = Config.STATICRESOURCE_URL;
        assertEquals(base + "frondend/FunGameInvite/userPro.htm", StaticResourceUrl.USER_AGREEMENT_URL);
        // The lottery constant ends in ?token=, so callers append the token value directly.
        assertEquals(base + "frondend/FunGameInvite/turntableActivity.html?token=t1",
                StaticResourceUrl.CONSUME_REWARD_LOTTERY_URL + "t1");
    }
}
