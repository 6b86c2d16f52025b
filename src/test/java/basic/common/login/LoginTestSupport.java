package basic.common.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import basic.common.util.Utils;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;
import com.lanterel.instantgame.server.StandInServer;
import com.lanterel.instantgame.ui.common.MainActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the login screens' tests: the stand-in server, its replies on the main looper, a signed-up phone. */
final class LoginTestSupport {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private LoginTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in and grants the permissions the screens ask for. */
    static void init() {
        StandInServer.start();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume and makes the window visible, so the returned
        // screen's views can be clicked at once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        // The default Intent only names the class, with no extras.
        return open(type, new Intent(app(), type));
    }

    /** The next Activity started, opened as the system would. */
    static Activity follow(Class<? extends Activity> type) throws Exception {
        Intent next = shadowOf(app()).getNextStartedActivity();
        // getNextStartedActivity takes the Intent off the queue, so each start can be followed
        // once; null means nothing was started since.
        assertTrue("expected " + type.getSimpleName() + ", got " + next, next != null
                && type.getName().equals(next.getComponent().getClassName()));
        // The screen is built with that same Intent, so the extras set by the caller arrive.
        return open(type, next);
    }

    /** Runs the main looper until the condition holds (replies of the stand-in arrive there). */
    static void await(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of 10 ms, about five seconds; the condition is checked before each
        // round, so one that already holds returns at once without idling.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a last idle that made it true still passes.
        assertTrue("timed out", done.call());
    }

    /** The main screen, which the sign-in screens open over, as the launcher leaves it. */
    static MainActivity main() {
        return open(MainActivity.class);
    }

    /** After a sign-in: logged in, the profile loaded (user/getOne) and the main screen's signed-in panel. */
    static void awaitSignedIn(MainActivity main) throws Exception {
        // The main screen is considered refreshed once rl_unsigned is visible; the login flag and
        // a non-zero account id are checked after that.
        await(() -> main.findViewById(R.id.rl_unsigned).getVisibility() == View.VISIBLE);
        assertTrue(LXApplication.getInstance().isLogin());
        assertTrue(LXApplication.getInstance().getAccountId() != 0);
    }

    static void awaitToast(final String text) throws Exception {
        // Only the latest toast is compared, and exactly; an earlier toast with the same text no
        // longer counts once a newer one shows.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the top bar's right button as a finger does (the bar reacts to the touch, not to a click). */
    static void tapRight(Topbar topbar) {
        View area = topbar.getArea(Topbar.RIGHT_AREA);
        // DOWN then UP at (1,1) in the right area, 10 ms apart, makes a tap that the bar's touch
        // handling sees.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static String newPhone() {
        // nextInt(89999999) gives 0 to 89999998, so the suffix runs from 10000000 to 99999998:
        // always eight digits, making an eleven-digit number starting 139.
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

    /** POSTs a form to the stand-in and returns the reply. */
    static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.baseUrl() + path).openConnection();
        // setDoOutput makes the connection send a body, so the form goes out as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole reply as one token; an empty body throws
        // instead of parsing.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }

    /** Signs a phone up on the stand-in (by SMS) with this password; returns its token. */
    static String signUp(String phone, String password) throws Exception {
        post("system/sendSMS/", "ruleId=1&cellphone=" + phone);
        String token = post("login/cellphoneSMS/", "cellphone=" + phone + "&smsCode=" + StandInServer.smsCode(phone))
                .getJSONObject("msg").getString("token");
        post("system/sendSMS/", "ruleId=6&cellphone=" + phone);
        // The password goes out as its md5, the same form passwordLogin in PasswordTest sends.
        post("userSafe/upPs/", "token=" + token + "&smsCode=" + StandInServer.smsCode(phone) + "&ps=" + Utils.md5(password));
        // The token returned is the one from the SMS login; setting the password issues none.
        return token;
    }
}
