/*
 * Checks that LXApplication keeps the login token and account across a second onCreate and forgets
 * them after clearAccountInfo. The application comes from RuntimeEnvironment, so whatever
 * application class Robolectric is configured with is cast to LXApplication.
 */
package basic.common.widget.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import basic.common.model.CloudContact;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LXApplicationTest {

    @Test
    public void keepsTokenAndAccountAcrossARestart() throws Exception {
        LXApplication app = (LXApplication) RuntimeEnvironment.getApplication();
        // A fresh app with nothing stored yet starts as a tourist.
        assertTrue(app.isTourist());
        app.updateToken("token-1");
        // The account is built from JSON with id 42, which getAccountId must return after the
        // restart.
        app.updateCloudContact(new CloudContact(new JSONObject("{\"id\":42,\"name\":\"Ann\"}")));
        // Login status 1 makes isLogin true and isTourist false after the reload.
        app.updateLoginStatus(1);

        app.onCreate(); // a new process reads the account back from SharedPreferences
        assertEquals("token-1", LXApplication.getInstance().getToken());
        assertEquals(42, LXApplication.getInstance().getAccountId());
        assertTrue(LXApplication.getInstance().isLogin());
        assertFalse(LXApplication.getInstance().isTourist());

        app.clearAccountInfo();
        // clearAccountInfo must also clear the stored values, since onCreate reloads them and the
        // token has to come back null.
        app.onCreate();
        assertNull(app.getToken());
        assertTrue(app.isTourist());
    }
}
