/*
 * Tests hold-to-talk voice buttons that drive a real AudioRecordHandler, with ToneMic installed
 * before each test in place of the microphone. Each test points the handler's output at a file in
 * a temporary folder, records listener callbacks as strings, and sends touch events straight into
 * onTouchEvent. Recording runs on its own thread, so the run helper alternates main-looper idling
 * with real sleeps, giving audio time to build up and letting posted callbacks land. The tests
 * check that a left slide locks recording and a later tap delivers an AMR file. They also check
 * that an upward slide, ACTION_CANCEL, or reaching the maximum time while in the cancel zone
 * delivers nothing, and that the real-time translating variant still cancels without its popup.
 */
package basic.common.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import basic.common.audio.AudioRecordHandler;
import basic.common.audio.ToneMic;
import basic.common.controller.LXActivityManager;

import com.kx.android.farm.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IMVoiceInputButtonTest {
    /**
     * A fresh folder is created for each test and deleted afterwards, so file names can repeat
     * across tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws InterruptedException {
        Thread.sleep(300); // lets the record thread of an earlier recording end
        ToneMic.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LXActivityManager.getInstance().addActivity(activity);
    }

    /**
     * Logs "pre" and "complete <seconds> <path>" for each callback; playback completion is
     * ignored.
     */
    private AudioRecordHandler listen(AudioRecordHandler h, String name) {
        h.setFilePath(new File(tmp.getRoot(), name).getPath());
        h.setRecordListener(new AudioRecordHandler.SimplePlayingListener() {
            @Override public void onCompletePlay() { }
            @Override public void onCompleteRecord(int second, String path) { events.add("complete " + second + " " + path); }
            @Override public void onPreRecord() { events.add("pre"); }
        });
        return h;
    }

    private static void touch(IMVoiceInputButton b, int action, float x, float y) {
        // Goes straight to onTouchEvent, skipping dispatch and any parent intercept.
        b.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Steps 250 ms of looper time so short posted delays fire, then sleeps for real so the record
     * thread captures realMs of audio, then idles again to run whatever that thread posted back.
     */
    private static void run(long realMs) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Thread.sleep(realMs);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String popupText() {
        // Reads the hint text of the most recently shown popup; it fails if no popup has been
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return ((TextView) popup.getContentView().findViewById(R.id.content)).getText().toString();
    }

    /** Slide left locks the recording; a later tap ends it and the AMR file is delivered. */
    @Test
    public void holdToTalkLocksAndDeliversAmr() throws Exception {
        IMVoiceInputButton button = new IMVoiceInputButton(activity);
        activity.setContentView(button);
        AudioRecordHandler h = listen(button.getVoiceHandler(), "v.amr");

        touch(button, MotionEvent.ACTION_DOWN, 200, 200);
        // 1.3 s of real recording, so the delivered length is over one second.
        run(1300);
        // A 60 px slide left is expected to switch the hint to the lock message.
        touch(button, MotionEvent.ACTION_MOVE, 140, 200);
        assertEquals("左滑锁定录音状态", popupText());
        // Lifting after the left slide keeps recording running: the state is LOCKED, the lock icon
        // is shown, and no callback has fired yet.
        touch(button, MotionEvent.ACTION_UP, 140, 200);
        run(0);
        assertEquals(AudioRecordHandler.ACTION_STATE_LOCKED, h.getActionState());
        assertTrue(button.lockImg.isShown());
        assertTrue(events.isEmpty());

        // A tap while locked ends the recording and delivers it.
        touch(button, MotionEvent.ACTION_DOWN, 200, 200);
        touch(button, MotionEvent.ACTION_UP, 200, 200);
        run(0);
        String path = new File(tmp.getRoot(), "v.amr").getAbsolutePath();
        // The reported seconds may be 1 or 2 depending on real timing, and the path must be the
        // absolute temp-file path.
        assertTrue(events.toString(), events.toString().matches("\\[complete [12] " + path + "]"));
        byte[] amr = Files.readAllBytes(new File(path).toPath());
        // AMR files start with the six-byte "#!AMR\n" header.
        assertEquals("#!AMR\n", new String(amr, 0, 6));
        // Requires more than the header plus 40 frames of 32 bytes, so real audio frames were
        // written.
        assertTrue(amr.length > 6 + 32 * 40);
        assertFalse(button.lockImg.isShown());
    }

    /** Slide up cancels; a cancelled gesture (ACTION_CANCEL) is not delivered either. */
    @Test
    public void slideUpAndCancelledGestureAreNotSent() throws Exception {
        IMVoiceInputButton button = new IMVoiceInputButton(activity);
        AudioRecordHandler h = listen(button.getVoiceHandler(), "c.amr");
        touch(button, MotionEvent.ACTION_DOWN, 200, 200);
        run(1300);
        // A 110 px slide up enters the cancel zone, and the hint switches to the cancel message.
        touch(button, MotionEvent.ACTION_MOVE, 200, 90);
        assertEquals("上滑取消", popupText());
        touch(button, MotionEvent.ACTION_UP, 200, 90);
        run(300);
        // Only "pre" was logged, so nothing was delivered after the cancel.
        assertEquals("[pre]", events.toString());

        touch(button, MotionEvent.ACTION_DOWN, 200, 200);
        run(1300);
        // A system cancel adds only a second "pre" and no completion, and recording stops.
        touch(button, MotionEvent.ACTION_CANCEL, 200, 200);
        run(0);
        assertEquals("[pre, pre]", events.toString());
        assertFalse(h.isRecording());
    }

    /** Without the popup (real-time translating button) slide-up cancel still cancels. */
    @Test
    public void cancelWorksWithoutPopup() throws Exception {
        IMVoiceInputButtonForRealTimeTranslating button = new IMVoiceInputButtonForRealTimeTranslating(activity);
        AudioRecordHandler h = listen(button.getVoiceHandler(), "t.amr");
        // Drives the handler directly with a null view, since this variant has no hint popup.
        h.pushActionFingerDown(null, false);
        run(1300);
        // Marks the finger as in the cancel zone without any popup, so the following finger-up
        // cancels instead of delivering.
        h.showDialogCancel();
        h.pushActionFingerUp(null);
        run(0);
        assertEquals("[pre]", events.toString());
    }

    /** Reaching the maximum time while the finger sits in the cancel zone cancels the recording. */
    @Test
    public void maxTimeReachedInCancelZoneCancels() throws Exception {
        IMVoiceInputButton button = new IMVoiceInputButton(activity);
        AudioRecordHandler h = button.getVoiceHandler();
        h.setFilePath(new File(tmp.getRoot(), "m.amr").getPath());
        // Logs cancel and complete separately so the test can tell which one happened.
        h.setRecordListener(new AudioRecordHandler.SimplePlayingListener() {
            @Override public void onCompletePlay() { }
            @Override public void onCompleteRecord(int second, String path) { events.add("complete"); }
            @Override public void onRecordCancel() { events.add("cancel"); }
        });
        // Lowers the maximum recording time to 1 so the limit is reached during the waits below.
        h.setMAX_TIME(1);
        touch(button, MotionEvent.ACTION_DOWN, 200, 200);
        run(300);
        // The finger enters the cancel zone before the limit is hit, so reaching the limit there
        // must cancel rather than complete.
        touch(button, MotionEvent.ACTION_MOVE, 200, 90);
        run(1500);
        assertEquals("[cancel]", events.toString());
        assertFalse(h.isRecording());
        // Ends the gesture after the limit has already fired; nothing is checked after it.
        touch(button, MotionEvent.ACTION_UP, 200, 90);
        run(0);
    }
}
