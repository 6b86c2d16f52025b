package basic.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import basic.common.config.Constants;
import basic.common.http.HttpParameters;
import basic.common.model.CloudContact;
import basic.common.util.FileUtil;
import basic.common.widget.application.LXApplication;

import com.lanterel.instantgame.server.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataHandlerTest {

    private final LXApplication app = (LXApplication) RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    private final DataHandler.RequestListener listener = new DataHandler.RequestListener() {
        @Override
        public void onLocalSuccess(Object result) {
            // A HashMap result is reduced to its key set, so a saved contact map prints as "local
            // [3]"; any other result, such as the cached text, prints as it is.
            calls.add("local " + (result instanceof HashMap ? ((HashMap<?, ?>) result).keySet() : result));
        }

        @Override
        public void onLocalFail(String result) {
            calls.add("no local");
        }

        @Override
        public void onGetOk(String result) {
            try {
                calls.add("net " + new JSONObject(result).getJSONObject("data").getString("personId"));
            } catch (JSONException e) {
                calls.add(result);
            }
        }

        @Override
        public void onGetFailed(String result) {
            calls.add("net failed");
        }
    };

    /** Lets the replies posted to the main thread arrive, and any one too many. */
    private List<String> settle(int count) throws InterruptedException {
        // extra grows only once calls holds at least count entries, so the loop runs four more 50
        // ms rounds after the expected replies arrive; a surplus callback is then also caught and
        // breaks the equality check. The loop stops after 100 rounds in any case.
        for (int i = 0, extra = 0; i < 100 && extra < 4; i++, extra += calls.size() < count ? 0 : 1) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> result = new ArrayList<>(calls);
        calls.clear();
        return result;
    }

    @Test
    public void theLocalFileComesFirstAndTheNetworkByMode() throws Exception {
        StandInServer.start();
        String url = Constants.webDomain + "relation/getFriendList";
        HttpParameters params = new HttpParameters();
        params.append("personId", 7);
        // Only account 701 gets the cached file, so any read of the same name under 702 misses
        // locally.
        FileUtil.saveFileByAccountId(app, "news.tx", 701, "cached");

        // MODE_BOTH_NEED with a local hit must deliver the cache alone and skip the network.
        DataHandler.getData(app, 701, "news.tx", url, params, DataHandler.MODE_BOTH_NEED, listener);
        assertEquals(Arrays.asList("local cached"), settle(1));
        // The same file name under account 702 misses, so the miss is reported first and the
        // network is asked.
        DataHandler.getData(app, 702, "news.tx", url, params, DataHandler.MODE_BOTH_NEED, listener);
        assertEquals(Arrays.asList("no local", "net 7"), settle(2));
        // MODE_BOTH_ALWAYS asks the network even though the cache was found.
        DataHandler.getData(app, 701, "news.tx", url, params, DataHandler.MODE_BOTH_ALWAYS, listener);
        assertEquals(Arrays.asList("local cached", "net 7"), settle(2));
        DataHandler.getData(app, 701, "news.tx", url, params, DataHandler.MODE_ONLY_NET, listener);
        assertEquals(Arrays.asList("net 7"), settle(1));
        // MODE_ONLY_LOCAL with a miss reports it and never reaches the network.
        DataHandler.getData(app, 702, "news.tx", url, params, DataHandler.MODE_ONLY_LOCAL, listener);
        assertEquals(Arrays.asList("no local"), settle(1));
    }

    @Test
    public void directContactsAskTheServerOnlyWhenTheAccountHasNoneSaved() throws Exception {
        StandInServer.start();
        CloudContact me = new CloudContact();
        me.setId(7);
        // Makes 7 the current contact before the direct-contact lookup, which the test then
        // performs for the same id.
        app.updateCloudContact(me);
        ContactHandler.getDirectContact(app, 7, DataHandler.MODE_BOTH_NEED, listener);
        assertEquals(Arrays.asList("no local", "net 7"), settle(2));

        HashMap<Long, CloudContact> follows = new HashMap<>();
        follows.put(3L, new CloudContact());
        // Once a map keyed by 3 is saved for account 7, the next read is served from it, prints
        // its key set as [3], and isFriend finds 3.
        ContactHandler.saveDirectContactList(app, 7, follows);
        ContactHandler.getDirectContact(app, 7, DataHandler.MODE_BOTH_NEED, listener);
        assertEquals(Arrays.asList("local [3]"), settle(1));
        assertTrue(ContactHandler.isFriend(app, 7, 3));
    }
}
