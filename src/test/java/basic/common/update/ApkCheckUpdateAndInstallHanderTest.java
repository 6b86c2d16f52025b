/*
 * Runs the app-update flow end to end against StandInServer. It covers the version check, the
 * UpdateAct prompt, the forced download with its progress broadcasts, the install intent, and the
 * notifications used when the app is in the background. The test class subscribes itself to the
 * default EventBus and keeps every Intent posted there, so event and lastEvent can look up actions
 * such as the upgrade and progress broadcasts. Each test gets a new ApkCheckUpdateAndInstallHander
 * by clearing its static instance, plus mounted external storage. Afterwards the server goes back
 * to version 2.
 */
package basic.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import basic.common.config.IntentConstants;
import basic.common.util.FileUtil;
import basic.common.widget.application.LXApplication;

import com.kx.android.farm.R;
import com.lanterel.instantgame.server.StandInServer;
import com.lanterel.instantgame.ui.common.MainActivity;

import java.lang.ref.WeakReference;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ApkCheckUpdateAndInstallHanderTest {

    /**
     * Intents can be delivered on the posting thread, which is not always the test thread. The
     * list therefore has to accept adds while the helpers iterate over it.
     */
    private final List<Intent> events = new CopyOnWriteArrayList<>();
    private Application app;
    private ApkCheckUpdateAndInstallHander handler;

    @Subscribe
    public void onEvent(Intent intent) {
        events.add(intent);
    }

    /**
     * Returns the first match in arrival order, or null; it is used where only one such event is
     * expected.
     */
    private Intent event(String action) {
        for (Intent intent : events) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Keeps the newest match, so a progress check reads the final percent rather than an earlier
     * one.
     */
    private Intent lastEvent(String action) {
        Intent last = null;
        for (Intent intent : events) {
            last = action.equals(intent.getAction()) ? intent : last;
        }
        return last;
    }

    /** The screen started last (Robolectric hands them back newest first), waiting on the main looper. */
    private Intent awaitStarted() throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds. Between tries it runs main-looper
        // tasks so that posted work can start the screen. Null means nothing started within that
        // time.
        for (int i = 0; i < 1000; i++) {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Mounted storage rooted at ROOT_FOLDER, together with the StatFs figures below, gives the
        // external storage a size and free space to report while files are downloaded there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileUtil.ROOT_FOLDER is fixed by the first test of the JVM: this test's storage holds it
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileUtil.ROOT_FOLDER));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // Registering subscribes onEvent, so every Intent the code posts to the default bus is
        // kept in events until the test ends.
        EventBus.getDefault().register(this);
        // a fresh handler (no check or download left in flight) for this test
        ReflectionHelpers.setStaticField(ApkCheckUpdateAndInstallHander.class, "instantce", null);
        // getInstance binds the new handler to a fresh activity; the tests that call handler
        // methods directly use this instance.
        handler = ApkCheckUpdateAndInstallHander.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        StandInServer.set("version_code=2"); // back to the app's own version
    }

    @Test
    public void newerVersionIsPromptedOnStartDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        // Version 7 is newer than the app's 2. apk_size sets the length of the file served, so the
        // download has a known end to report as 100.
        StandInServer.set("version_code=7&apk_size=300000");
        Robolectric.buildActivity(MainActivity.class).setup(); // its background check, the app in front
        // The first started screen is the prompt that the check opened.
        Intent prompt = awaitStarted();
        assertEquals(UpdateAct.class.getName(), prompt.getComponent().getClassName());

        UpdateAct updateAct = Robolectric.buildActivity(UpdateAct.class, prompt).setup().get();
        // Confirming on the prompt's dialog posts the upgrade event whose LXVersion is read next.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // a forced update keeps its prompt up after confirm
        assertFalse(updateAct.isFinishing());
        LXVersion version = (LXVersion) event("com.lianxi.action.upgrade.client").getSerializableExtra("LXVersion");
        assertEquals(7, version.getLatestVersionId());

        // the main screen downloads it, the update being forced with its progress screen, then installs it
        Intent install = awaitStarted();
        // The install is a VIEW intent with the APK MIME type, and the last progress broadcast
        // must have reached 100 by then.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(100, lastEvent("com.topeffects.playgame.down.load.progress").getIntExtra("downProgress", 0));
        // at most one progress screen: none once the download has ended before the main screen hears of it
        Intent progress = shadowOf(app).getNextStartedActivity();
        assertTrue(progress == null || UpdateDownLoadProgressAct.class.getName().equals(progress.getComponent().getClassName()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Builds the same progress broadcast the download posts, so a test can replay any interleaving
     * without a real download.
     */
    private static Intent progress(int percent) {
        return new Intent("com.topeffects.playgame.down.load.progress").putExtra("downProgress", percent);
    }

    /** However the download's progress and its screen's creation interleave, one progress screen opens and closes. */
    @Test
    public void forcedDownloadOpensOneProgressScreenInEachOrder() throws Exception {
        // A set-up MainActivity is the main screen that hears the upgrade and progress events.
        Robolectric.buildActivity(MainActivity.class).setup();
        EventBus bus = EventBus.getDefault();
        // the mark of an earlier screen that Android never created; the next forced download clears it
        // (this one has no url and fails, the test posts the progress the download posts)
        LXApplication.getInstance().setShowDownProgres(true);
        // app_force 1 marks the update as forced, which is what makes the main screen open a
        // progress screen.
        bus.post(new Intent(IntentConstants.ACTION_UPGRADE_CLIENT)
                .putExtra("LXVersion", new LXVersion(new JSONObject("{\"app_force\":1}"))));
        // Sticky posts are kept by the bus, so a screen that registers after this post still gets
        // the latest percent.
        bus.postSticky(progress(50));
        Intent start = awaitStarted();
        // The progress screen is built from the very intent that was started, as the system would
        // build it.
        UpdateDownLoadProgressAct screen = Robolectric.buildActivity(UpdateDownLoadProgressAct.class, start).setup().get();
        // the screen closes at 99, then the main screen hears the 100
        bus.postSticky(progress(99));
        bus.postSticky(progress(100));
        // Both 99 and 100 are delivered on this thread during the posts, so the screen is already
        // finishing and no second screen is started.
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // the screen is created after the last 100, while the main screen still has an older progress queued
        bus.postSticky(progress(21));
        start = awaitStarted();
        // Posting from another thread and joining it means 34 and 100 have both been posted before
        // the screen is created, while the main screen's reaction to the older 21 is still queued.
        Thread download = new Thread(() -> {
            bus.postSticky(progress(34));
            bus.postSticky(progress(100));
        });
        download.start();
        download.join();
        screen = Robolectric.buildActivity(UpdateDownLoadProgressAct.class, start).setup().get();
        // Idling runs that queued work. Afterwards the screen must have finished, nothing more may
        // start, and the progress mark must be cleared.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(LXApplication.getInstance().isShowDownProgres());
    }

    /** A main screen created again (a rotation) after the first one was collected installs the confirmed update. */
    @Test
    public void theMainScreenCreatedAgainInstallsTheUpdate() throws Exception {
        // Cleared again so the handler is created by the MainActivity below instead of reusing the
        // one from setUp.
        ReflectionHelpers.setStaticField(ApkCheckUpdateAndInstallHander.class, "instantce", null);
        StandInServer.set("version_code=7");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Intent prompt = awaitStarted();
        // The weak reference shows when the first main screen has been collected, so the install
        // below can only be driven through the second one.
        WeakReference<MainActivity> collected = new WeakReference<>(first.get());
        first.pause().stop().destroy();
        first = null;
        // Up to 100 rounds of gc at 10 ms each; the assert below fails if the first activity is
        // still reachable.
        for (int i = 0; i < 100 && collected.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(collected.get());

        StandInServer.set("version_code=2"); // the second screen's own check finds nothing new
        Robolectric.buildActivity(MainActivity.class).setup();
        // The prompt intent from the first check is replayed into a new UpdateAct, and its dialog
        // is confirmed.
        Robolectric.buildActivity(UpdateAct.class, prompt).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Intent started;
        // Other screens may start before the install, so the loop skips them until it finds the
        // VIEW intent, or until awaitStarted gives up and returns null.
        do {
            started = awaitStarted();
        } while (started != null && !Intent.ACTION_VIEW.equals(started.getAction()));
        assertEquals("application/vnd.android.package-archive", started.getType());
    }

    /** The download and update notifications are built on the app's channel, with immutable intents. */
    @Test
    public void updateNotificationsUseTheChannelAndImmutableIntents() throws Exception {
        // A version built from bare JSON with only version_code is what both notification builders
        // receive here.
        LXVersion version = new LXVersion(new JSONObject("{\"version_code\":7}"));
        handler.pushToNotifition(version);
        handler.createTempNotification(version);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 300 and 102 are the ids under which the two calls post their notifications. Each must
        // name an existing channel and carry an immutable content PendingIntent.
        for (int id : new int[]{300, 102}) {
            Notification notification = shadowOf(nm).getNotification(id);
            assertNotNull(nm.getNotificationChannel(notification.getChannelId()));
            assertTrue(notification.contentIntent.isImmutable());
        }
    }

    @Test
    public void theAppsOwnVersionShowsNothingAndANewerOneInTheBackgroundIsANotification() throws Exception {
        StandInServer.set("version_code=2"); // the manifest's version
        handler.checkUpdate(true);
        // Polls until the clear-update event arrives for a server version that is not newer. After
        // it, neither a screen nor a toast may have appeared.
        for (int i = 0; i < 1000 && event("com.lianxi.action.clear.update.client.office") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(event("com.lianxi.action.clear.update.client.office"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        StandInServer.set("version_code=3");
        // An empty process list makes the app look as if it is not in front, so the newer version
        // 3 becomes notification 102 rather than a prompt screen.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        handler.checkUpdate(true);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 1000 && shadowOf(nm).getNotification(102) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shadowOf(nm).getNotification(102));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
