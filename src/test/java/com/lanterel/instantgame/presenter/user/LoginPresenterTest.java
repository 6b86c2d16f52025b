/*
 * Drives LoginPresenter against StandInServer through a LoginContact.View that stores each
 * callback's argument in seen under its own key. await drains the main looper until a key appears
 * and then removes it, so the same key can be awaited again after a later call. The guest token
 * from getToken is reused for getOneS and initMission.
 */
package com.lanterel.instantgame.presenter.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import basic.common.model.BaseBean;

import com.lanterel.instantgame.contact.user.LoginContact;
import com.lanterel.instantgame.server.StandInServer;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    private final Map<String, Object> seen = new HashMap<>();

    private final LoginContact.View view = new LoginContact.View() {
        @Override
        public void getTokenResult(String token) {
            seen.put("token", token);
        }

        @Override
        public void getOneSResult(String onS) {
            seen.put("one", onS);
        }

        @Override
        public void initMissionResult(BaseBean<Integer> wrapper) {
            seen.put("mission", wrapper);
        }

        @Override
        public void composite(Disposable disposable) {
            seen.put("composite", disposable);
        }

        @Override
        public void dismissLoading() {
            seen.put("dismiss", true);
        }
    };

    /**
     * 400 rounds of 10 ms, about 4 s; on timeout remove returns null and the caller's assertion
     * fails.
     */
    private Object await(String key) throws InterruptedException {
        for (int i = 0; i < 400 && !seen.containsKey(key); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return seen.remove(key);
    }

    @Test
    public void guestTokenUserAndMissionReachTheViewAndAFailureGivesAnEmptyToken() throws Exception {
        StandInServer.start();
        LoginPresenter presenter = new LoginPresenter(view);
        presenter.getToken();
        // The token callback receives the raw reply body, which is parsed here to read the code
        // and the token inside msg.
        JSONObject reply = new JSONObject((String) await("token"));
        assertEquals(200, reply.getInt("code"));
        String token = reply.getJSONObject("msg").getString("token");
        // composite and dismiss are never awaited; they are only checked to be present after the
        // token arrived.
        assertTrue(seen.containsKey("composite") && seen.containsKey("dismiss"));

        presenter.getOneS(0, token);
        // The uid from the guest login must equal the id that getOneS returns.
        assertEquals(reply.getJSONObject("msg").getLong("uid"),
                new JSONObject((String) await("one")).getJSONObject("msg").getLong("id"));
        presenter.initMission(token);
        assertEquals(200, ((BaseBean<?>) await("mission")).getCode());

        // With the guest login failing at status 500, the view is expected to get an empty string
        // as the token.
        StandInServer.set("fail=login/guest&status=500");
        presenter.getToken();
        assertEquals("", await("token"));
    }
}
