/*
 * Checks that IMConstantsType.stausFormat maps ARRIVAL, READED and the raw value 5 to UNREAD, and
 * SENDING and ERROR to SUCCESS, so each status shown collapses to one of those two values.
 */
package com.lanterel.instantgame.im;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMConstantsTypeTest {

    @Test
    public void statusCollapsesToUnreadOrSuccess() {
        assertEquals(IMConstantsType.UNREAD, IMConstantsType.stausFormat(IMConstantsType.ARRIVAL));
        assertEquals(IMConstantsType.UNREAD, IMConstantsType.stausFormat(IMConstantsType.READED));
        // 5 is passed as a plain int with no named constant and is expected to fall into UNREAD.
        assertEquals(IMConstantsType.UNREAD, IMConstantsType.stausFormat(5));
        assertEquals(IMConstantsType.SUCCESS, IMConstantsType.stausFormat(IMConstantsType.SENDING));
        assertEquals(IMConstantsType.SUCCESS, IMConstantsType.stausFormat(IMConstantsType.ERROR));
    }
}
