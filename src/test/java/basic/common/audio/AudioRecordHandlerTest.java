/*
 * Drives this package's recorder and player classes under Robolectric, with ToneMic as the
 * microphone, and checks what the user sees and what the listeners receive. Samples arrive in real
 * time because ToneMic sleeps while producing them. Dialogs, toasts and listener callbacks run on
 * the main looper, which only moves when the test idles it. The run helper advances both clocks.
 * Listeners append to the events list, and assertions compare its string form.
 */
package basic.common.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kx.android.farm.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordHandlerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> events = new ArrayList<>();
    /**
     * Passed wherever pushActionStart or pushActionStop needs a Runnable. It does nothing, so only
     * the handler's own effects are observed.
     */
    private final Runnable noop = new Runnable() { @Override public void run() { } };
    private Activity activity;

    @Before
    public void setUp() {
        // Installed before the activity is built, so any AudioRecord created in a test reads from
        // ToneMic and finds mounted storage with free space.
        ToneMic.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void run(long realMs) throws InterruptedException {
        // 250 ms of looper time lets delayed main-thread work run first. The real sleep then lets
        // the recording thread read samples at ToneMic's pace, and the final idle delivers
        // whatever that work posted back. For example, run(1300) gives about 1.3 s of tone, which
        // is 10400 samples at 8000 per second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Thread.sleep(realMs);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Dialog recorder: level icon, cancel hint and back, then the recording is delivered. */
    @Test
    public void dialogRecorderDeliversRecording() throws Exception {
        AudioRecordHandler2 h = new AudioRecordHandler2(activity);
        // The file sits inside the temporary folder, so it can be created; the test later expects
        // this exact path back.
        final String path = new File(tmp.getRoot(), "d.amr").getAbsolutePath();
        h.setFilePath(path);
        h.setRecordListener(new AudioRecordHandler2.SimplePlayingListener() {
            @Override public void onCompletePlay() { }
            @Override public void onCompleteRecord(int t, String p) { events.add(p); }
        });
        h.pushActionStart(noop);
        // A quarter second of looper time is enough for the recording dialog to appear after
        // pushActionStart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        run(1300);
        // After about 1.3 s of tone, the level icon is shown and the progress bar is hidden.
        assertEquals(View.VISIBLE, d.findViewById(R.id.dialog_img).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.record_pb).getVisibility());
        // The hint states are switched while recording goes on. The cancel state shows its icon,
        // and showDialogCustom restores the slide-up hint.
        h.showDialogCancel();
        assertEquals("松开手指，取消发送", text(d, R.id.dialog_text));
        assertEquals(View.VISIBLE, d.findViewById(R.id.cancel_img).getVisibility());
        h.showDialogCustom();
        assertEquals("手指上滑，取消发送", text(d, R.id.dialog_text));
        h.pushActionStop(noop);
        // run(0) only idles the looper, which is enough for the dismissal and the completion
        // callback to run.
        run(0);
        assertFalse(d.isShowing());
        // Exactly one completed recording arrives, and it carries the path given to setFilePath.
        assertEquals("[" + path + "]", events.toString());
    }

    /** A recorder that cannot start shows the permission toast. */
    @Test
    public void failedStartShowsErrorToast() throws Exception {
        AudioRecordStyleHandler h = new AudioRecordStyleHandler(activity);
        // The parent of x.amr is a regular file, so the recording file cannot be created and
        // starting fails.
        h.setFilePath(tmp.newFile("plain").getPath() + "/x.amr");
        h.pushActionStart(noop);
        run(300);
        // The toast's custom view is a LinearLayout whose second child holds the message text.
        LinearLayout toast = (LinearLayout) ShadowToast.getLatestToast().getView();
        assertEquals("录音失败，录音权限可能被禁止", ((TextView) toast.getChildAt(1)).getText().toString());
        // After the failure the handler must not report itself as recording.
        assertFalse(h.isRecording());
    }

    /** play() toggles: the first call plays the file, the second stops it; a full play completes. */
    @Test
    public void playToggles() throws Exception {
        String path = tmp.newFile("p.amr").getPath();
        // Registers a 500 ms duration with no preparation delay for this path, so the shadow
        // player can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(500, 0));
        AudioRecordHandler h = new AudioRecordHandler(activity);
        h.setRecordListener(new AudioRecordHandler.SimplePlayingListener() {
            @Override public void onCompletePlay() { events.add("done"); }
            @Override public void onPlayRecord() { events.add("play"); }
            @Override public void onStopPlay() { events.add("stop"); }
        });
        // On the same path, the first call starts playback and the second stops it; each call
        // reports to the listener.
        h.play(path);
        assertTrue(h.getplayState());
        h.play(path);
        assertFalse(h.getplayState());
        h.play(path);
        // 600 ms of looper time passes the 500 ms duration, so the third playback completes and
        // reports done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("[play, stop, play, done]", events.toString());
        assertFalse(h.getplayState());
    }

    /** Frames of a recording still reach the caller's callback after a playback was stopped. */
    @Test
    public void framesReachTheCallbackAfterPlayback() throws Exception {
        String path = tmp.newFile("f.amr").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(500, 0));
        AudioRecordHandler h = new AudioRecordHandler(activity, false);
        final AtomicInteger frames = new AtomicInteger();
        // Counts frame callbacks; the test checks only that at least one arrived.
        h.setAudioFrameCallback((bytes, length) -> frames.incrementAndGet());
        h.play(path);
        // Playback is stopped before recording starts, so the frame callback has to stay attached
        // across that switch.
        h.stopPlaying();
        h.setFilePath(new File(tmp.getRoot(), "r.amr").getPath());
        h.start();
        // Half a second of real time produces ToneMic frames before stop(true).
        run(500);
        h.stop(true);
        assertTrue(frames.get() > 0);
    }
}
