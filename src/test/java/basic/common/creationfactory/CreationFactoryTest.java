package basic.common.creationfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import basic.common.config.Constants;
import basic.common.http.HttpParameters;
import basic.common.http.HttpUtil;
import basic.common.http.IHttpResponseListener;

import com.lanterel.instantgame.server.StandInServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreationFactoryTest {

    /**
     * Steps are written from whatever threads the task callbacks run on while the test polls and
     * copies the list, so every access goes through the synchronized wrapper.
     */
    private final List<String> steps = Collections.synchronizedList(new ArrayList<String>());

    /** An item shown in its list at once and then sent to the server. */
    private class Post extends ICreation<String> {
        Post(String name) {
            super(name);
        }

        @Override public void preCreate() { steps.add(t + ":pre"); }
        @Override public void insertObjToList() { steps.add(t + ":insert"); }
        @Override public void updateObjToList() { }
        @Override public void updateListViewAfterLocal() { steps.add(t + ":local"); }
        @Override public void updateListViewAfterNet() { steps.add(t + ":shown"); }
        @Override public void afterCreate() { }
        @Override public boolean needUpload() { return false; }
        @Override public String uploadToNet() { return null; }
        @Override public ArrayList<String> getLocalFileList() { return null; }
        @Override public void saveLocalFileList(ArrayList<String> list) { }

        @Override
        public void sendCompleTe(String reply) {
            try {
                // The server puts the sent showAccountIds back under data, so task "a" records
                // "a:reply a".
                steps.add(t + ":reply " + new JSONObject(reply).getJSONObject("data").getString("showAccountIds"));
            } catch (Exception e) {
                steps.add(t + ":reply " + reply);
            }
        }

        @Override
        public boolean sendToNet(String params, IHttpResponseListener listener) {
            steps.add(t + ":send");
            HttpParameters parameters = new HttpParameters();
            parameters.append("showAccountIds", t);
            HttpUtil.doPost(Constants.webDomain + "relation/deleteInvite", parameters, listener);
            return true;
        }
    }

    /** What appendTaskToSend does with the task it makes for a type (the factory makes only blank ones). */
    private static void append(ICreation<?> task) throws Exception {
        // Reads the private threadA field of the singleton and calls its private
        // appendTask(ICreation) method, feeding a ready-made Post to the worker.
        Field field = CreationFactory.class.getDeclaredField("threadA");
        field.setAccessible(true);
        Object threadA = field.get(CreationFactory.getInstance());
        Method appendTask = threadA.getClass().getDeclaredMethod("appendTask", ICreation.class);
        appendTask.setAccessible(true);
        appendTask.invoke(threadA, task);
    }

    /**
     * Polls up to 200 times at 25 ms, idling the main looper each time so callbacks posted to it
     * run; on timeout it returns quietly and the assertions report the failure.
     */
    private void awaitStep(String step) throws InterruptedException {
        for (int i = 0; i < 200 && !steps.contains(step); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void eachTaskIsShownThenSentThenAnsweredOneAtATimeWithoutBlockingTheMainThread() throws Exception {
        StandInServer.start();
        final Thread main = Thread.currentThread();
        final boolean[] stuck = {false};
        Thread watchdog = new Thread(() -> {
            int blocked = 0;
            while (!Thread.interrupted()) {
                // Counts consecutive 250 ms checks in which main is BLOCKED; the fourth in a row
                // (about a second) marks stuck and wakes the worker so the test is not left
                // hanging.
                blocked = main.getState() == Thread.State.BLOCKED ? blocked + 1 : 0;
                if (blocked == 4) {
                    stuck[0] = true;
                    CreationFactory.getInstance().notifyIfNotEmpty();
                }
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watchdog.start();
        String[] names = {"a", "b", "c", "d", "e"};
        for (String name : names) {
            // Each task is appended only after the previous one was sent, so the check below tests
            // that a send waits for the earlier task's shown step.
            append(new Post(name));
            awaitStep(name + ":send");
        }
        awaitStep("e:shown");
        watchdog.interrupt();

        assertFalse(stuck[0]);
        for (int i = 0; i < names.length; i++) {
            List<String> own = new ArrayList<>();
            for (String step : new ArrayList<>(steps)) {
                if (step.startsWith(names[i] + ":")) {
                    // substring(2) drops the "x:" prefix, which works because every name is one
                    // letter.
                    own.add(step.substring(2));
                }
            }
            assertEquals(Arrays.asList("pre", "insert", "local", "send", "reply " + names[i], "shown"), own);
            if (i > 0) {
                // For example, b must be sent only after a has been shown, which proves that tasks
                // do not overlap.
                assertTrue(steps.indexOf(names[i] + ":send") > steps.indexOf(names[i - 1] + ":shown"));
            }
        }
    }
}
