/*
 * Checks that LocalCache keeps unknown contacts per logged-in account. login switches the current
 * account through LXApplication.updateCloudContact and returns the singleton. The tests wait for
 * the account's LocalCache1 file to appear before switching accounts, so that later lookups can
 * only succeed by reading it.
 */
package basic.common.cache.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import basic.common.model.CloudContact;
import basic.common.util.FileUtil;
import basic.common.widget.application.LXApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest {

    private final LXApplication app = (LXApplication) RuntimeEnvironment.getApplication();

    private LocalCache login(long accountId) {
        CloudContact me = new CloudContact();
        me.setId(accountId);
        app.updateCloudContact(me);
        return LocalCache.getInstance();
    }

    @Test
    public void unknownContactsAreKeptInTheAccountsOwnFile() throws Exception {
        CloudContact stranger = new CloudContact();
        stranger.setId(77);
        stranger.setName("Stranger");
        login(401).putUnknownContact(stranger);
        // The file can appear after putUnknownContact returns, so this polls for up to 2 s (100 ×
        // 20 ms).
        for (int i = 0; i < 100 && FileUtil.getFileByAccountId(app, "LocalCache1", 401) == null; i++) {
            Thread.sleep(20);
        }

        // Account 402 must not see 401's contact, and switching back to 401 must bring it back.
        assertNull(login(402).getUnknownContact(77));
        assertEquals("Stranger", login(401).getUnknownContact(77).getName());
    }

    @Test
    public void unknownContactsAreReloadedAfterLoggingOutAndBackIn() throws Exception {
        CloudContact first = new CloudContact();
        first.setId(81);
        first.setName("First");
        login(403).putUnknownContact(first);
        for (int i = 0; i < 100 && FileUtil.getFileByAccountId(app, "LocalCache1", 403) == null; i++) {
            Thread.sleep(20);
        }
        // Switching to account 0 leaves 403, so the later lookup has to reload the contact from
        // 403's file.
        login(0);

        assertEquals("First", login(403).getUnknownContact(81).getName());
    }
}
