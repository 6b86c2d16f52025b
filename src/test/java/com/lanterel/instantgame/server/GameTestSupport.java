/*
 * Helpers for screen tests. guest starts StandInServer, signs in through a plain HttpURLConnection
 * POST, and stores the token and a CloudContact with the chosen gold total in LXApplication.
 * idleUntil lets callers wait for network answers delivered on the main looper.
 */
package com.lanterel.instantgame.server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import basic.common.model.CloudContact;
import basic.common.widget.application.LXApplication;

import com.lanterel.instantgame.config.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** Test support for the game screens: a guest session on the stand-in server and main-looper waits. */
public class GameTestSupport {

    /** Starts the stand-in, signs in a new guest and keeps its token and the given gold total in LXApplication. */
    public static void guest(int gold) throws Exception {
        StandInServer.start();
        HttpURLConnection c = (HttpURLConnection) new URL(Config.BASE_URL + "login/guest/").openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes next() return the whole stream as one token.
            JSONObject msg = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("msg");
            LXApplication.getInstance().updateToken(msg.getString("token"));
        }
        // The contact has a fixed id and name; only goldInfo.total comes from the argument, and it
        // is the total the reward popups are expected to display.
        LXApplication.getInstance().updateCloudContact(new CloudContact(
                new JSONObject().put("id", 1).put("name", "玩家").put("goldInfo", new JSONObject().put("total", gold))));
    }

    /** Runs the main looper until the condition holds (network answers arrive on it); false after 4 s. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The looper is idled before each check, so queued work runs first; 400 rounds with 10 ms
        // sleeps make the 4 s limit, and the sleeps give network threads time to answer.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
