/*
 * Tests TimerManager countdown missions. A mission sends its remaining milliseconds to a listener
 * and counts down to zero. A listener can be detached by key and a new one attached, and a
 * listener can be capped so it only hears the final stretch. Starting a mission again without
 * replacing it keeps the first one. Missions are saved in the current account's "timerManager_4"
 * file and loaded back when that account is current again. loginAndGet sets the current contact
 * before taking the instance, and the tests depend on that order.
 */
package basic.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import basic.common.model.CloudContact;
import basic.common.util.FileUtil;
import basic.common.widget.application.LXApplication;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimerManagerTest {

    private final LXApplication app = (LXApplication) RuntimeEnvironment.getApplication();

    private TimerManager loginAndGet(long accountId) {
        CloudContact me = new CloudContact();
        me.setId(accountId);
        app.updateCloudContact(me);
        return TimerManager.getInstance(app);
    }

    /**
     * Each poll waits up to 2 s; a timeout yields null, and unboxing it throws, which fails the
     * test. Values must never rise, and the loop ends at the first value at or below zero.
     */
    private static long waitForZero(BlockingQueue<Long> ticks) throws InterruptedException {
        long left;
        long last = Long.MAX_VALUE;
        do {
            left = ticks.poll(2, TimeUnit.SECONDS);
            assertTrue(left <= last);
            last = left;
        } while (left > 0);
        return left;
    }

    @Test
    public void aMissionTicksDownToZeroAndResumesOnANewListener() throws Exception {
        TimerManager timers = loginAndGet(301);
        BlockingQueue<Long> first = new LinkedBlockingQueue<>();
        BlockingQueue<Long> second = new LinkedBlockingQueue<>();
        // An 800 ms mission; its first tick must still show more than 700 ms left.
        timers.startMission(app, "sms", 800, true, (key, left) -> first.add(left));
        assertTrue(first.take() > 700);
        // After destroyContext the old listener must get nothing for 300 ms, yet the mission keeps
        // running, since the listener attached below still sees it reach zero.
        timers.destroyContext("sms");
        first.clear();
        Thread.sleep(300);
        assertTrue(first.isEmpty());

        timers.connectContext("sms", (key, left) -> second.add(left));
        assertEquals(0, waitForZero(second));
        assertEquals(0, timers.getCurrentLeftTimeMs("sms"));
    }

    @Test
    public void aCappedListenerHearsOnlyTheLastStretchAndAKeptMissionIsNotReplaced() throws Exception {
        TimerManager timers = loginAndGet(302);
        BlockingQueue<Long> ticks = new LinkedBlockingQueue<>();
        long start = System.currentTimeMillis();
        // The listener is capped at 300, so with 900 ms in total its first tick cannot come before
        // about 600 ms have passed; the test allows from 550 ms.
        timers.startMission(app, "quiet", 900, true, 300, (key, left) -> ticks.add(left));
        // This call passes false for the key already running, so the existing mission must stay;
        // this listener only adds -1, so any -1 in the queue shows the mission was replaced.
        timers.startMission(app, "quiet", 60000, false, (key, left) -> ticks.add(-1L));
        assertTrue(ticks.poll(2, TimeUnit.SECONDS) <= 300);
        assertTrue(System.currentTimeMillis() - start >= 550);
        assertEquals(0, waitForZero(ticks));
        assertEquals(0, timers.getCurrentLeftTimeMs("quiet"));
    }

    @Test
    public void missionsAreSavedInTheAccountsFileAndLoadedBackFromIt() throws Exception {
        TimerManager timers = loginAndGet(303);
        timers.startMission(app, "invite", 60000, true, null);
        // The mission is saved asynchronously, so the test waits up to about 2 s (100 × 20 ms) for
        // the file to appear.
        String file = FileUtil.getFileDicByAccountId(app, 303) + "timerManager_4";
        for (int i = 0; i < 100 && FileUtil.getFile(file) == null; i++) {
            Thread.sleep(20);
        }
        assertTrue(((HashMap<?, ?>) FileUtil.getFile(file)).containsKey("invite"));

        // After switching to account 304, timers reports no invite, and switching back to 303
        // loads it again from 303's file with more than 50 s of its 60 s left.
        loginAndGet(304).deleteMission(app, "invite");
        assertEquals(0, timers.getCurrentLeftTimeMs("invite"));
        assertTrue(loginAndGet(303).getCurrentLeftTimeMs("invite") > 50000);
    }

    @Test
    public void missionsSavedBeforeALogoutAreKeptWhenTheSameAccountSavesAgain() throws Exception {
        String file = FileUtil.getFileDicByAccountId(app, 305) + "timerManager_4";
        loginAndGet(305).startMission(app, "first", 60000, true, null);
        for (int i = 0; i < 100 && FileUtil.getFile(file) == null; i++) {
            Thread.sleep(20);
        }
        // Account 0 stands for being logged out between the two saves for 305.
        loginAndGet(0);

        // The second save for 305 must merge with what the file already holds, so "first", saved
        // before the logout, is still there.
        loginAndGet(305).startMission(app, "second", 60000, true, null);
        for (int i = 0; i < 100 && !((HashMap<?, ?>) FileUtil.getFile(file)).containsKey("second"); i++) {
            Thread.sleep(20);
        }
        HashMap<?, ?> saved = (HashMap<?, ?>) FileUtil.getFile(file);
        assertTrue(saved.containsKey("second"));
        assertTrue(saved.containsKey("first"));
    }
}
