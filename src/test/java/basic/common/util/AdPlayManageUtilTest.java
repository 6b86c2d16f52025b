/*
 * Steps AdPlayManageUtil.isEnabledPlayAd through its timing gates by setting UserModel's start and
 * last-ad times. With both at zero, the first call allows an ad and the one right after it
 * refuses. The new-user delay counted from start, and then the interval since the last ad, must
 * each have passed, here by one extra second.
 */
package basic.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanterel.instantgame.config.Config;
import com.lanterel.instantgame.model.manager.UserModel;

import org.junit.Test;

public class AdPlayManageUtilTest {

    @Test
    public void firstAdAtOnceThenAfterTheNewUserDelayThenByInterval() {
        UserModel.setStartTime(0);
        UserModel.setLastAdTime(0);
        assertTrue(AdPlayManageUtil.isEnabledPlayAd());
        assertFalse(AdPlayManageUtil.isEnabledPlayAd());
        UserModel.setStartTime(System.currentTimeMillis() - Config.ADDELAYNEW * 1000L - 1000);
        assertTrue(AdPlayManageUtil.isEnabledPlayAd());
        assertFalse(AdPlayManageUtil.isEnabledPlayAd());
        UserModel.setLastAdTime(System.currentTimeMillis() - Config.ADINTERVALNEW * 1000L - 1000);
        assertTrue(AdPlayManageUtil.isEnabledPlayAd());
    }
}
