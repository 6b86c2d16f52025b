/*
 * Checks VoiceIMTranslater's queue under Robolectric by queueing one readable AMR file and thirty
 * unreadable paths through the singleton. The test then alternates short sleeps with draining the
 * main looper until all thirty-one callbacks have arrived. Each model built by message records,
 * through dealTranslateResult, one string per result: whether the callback ran on the main looper,
 * the success flag and the text. The assertions rely on results arriving in the order the voices
 * were queued.
 */
package basic.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.SpeechRecognizer;

import basic.common.model.IVoiceTranslationModel;

import com.lanterel.instantgame.server.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceIMTranslaterTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so the AMR file
     * never carries over between runs.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Shared by every model the test builds, and filled in callback order. It is synchronized
     * because results may be added off the main thread while the loop below reads its size.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The model never keeps translated text, because getTempVoiceTranslateText always returns
     * empty, and it always allows translation. It counts only itself as the same model, so two
     * messages with equal paths still queue as separate missions.
     */
    private IVoiceTranslationModel message(final String path) {
        return new IVoiceTranslationModel() {
            @Override public String getLocalVoiceFilePath() { return path; }
            @Override public void setTempVoiceTranslateText(String text) { }
            @Override public String getTempVoiceTranslateText() { return ""; }
            // A success on the main looper with the text 语音1.0秒 is recorded as "true true 语音1.0秒".
            @Override public void dealTranslateResult(boolean ok, String text) { results.add((Looper.myLooper() == Looper.getMainLooper()) + " " + ok + " " + text); }
            @Override public boolean checkSameModel(IVoiceTranslationModel model) { return model == this; }
            @Override public boolean canTranslate() { return true; }
        };
    }

    /**
     * Queued voices are turned into text one after the other, each result on the main thread; a file:// voice
     * is uploaded as its file, one that cannot be read gets the error text, and queueing while the pool
     * removes leaves the queue whole.
     */
    @Test
    public void queuedVoicesAreTranslatedInTurn() throws Exception {
        StandInServer.start();
        // The array is a 6-byte header plus 50 frames of 32 bytes, 1606 bytes in all; the result
        // text expected for it is 1.0 seconds.
        byte[] amr = new byte[6 + 50 * 32]; // one second of 12.2 kbit/s frames
        System.arraycopy("#!AMR\n".getBytes(), 0, amr, 0, 6);
        // Each frame starts with the same byte and the rest of it stays zero; the loop steps by
        // the frame size from just past the header.
        for (int i = 6; i < amr.length; i += 32) amr[i] = 0x3C;
        File voice = tmp.newFile("v.amr");
        Files.write(voice.toPath(), amr);
        SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(RuntimeEnvironment.getApplication());
        IVoiceTranslationModel first = message("file://" + voice.getPath());
        assertTrue(VoiceIMTranslater.getInstance().startTranslating(first, recognizer));
        // Thirty more requests are queued while the first is still running, and each must still be
        // accepted. This exercises adding to the queue while missions are being taken from it.
        for (int n = 0; n < 30; n++) {
            assertTrue(VoiceIMTranslater.getInstance().startTranslating(message("upload/gone.amr"), recognizer));
        }
        // The loop runs at most 200 rounds of 20 ms, about 4 seconds. Each round idles the main
        // looper so that callbacks posted to it get to run.
        for (int i = 0; i < 200 && results.size() < 31; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(31, results.size());
        // Index 0 is the first voice queued, so the results keep queue order.
        assertEquals("true true 语音1.0秒", results.get(0));
        assertEquals(Collections.nCopies(30, "true false " + VoiceIMTranslater.TRANSLATE_ERROR), results.subList(1, 31));
        // Once its result has been delivered, the first mission no longer counts as in progress.
        assertFalse(VoiceIMTranslater.getInstance().isMissionProcceeding(first));
    }
}
