/*
 * Feeds Robolectric's AudioRecord shadow from a sine generator. It also sets up external storage
 * that reports space, so recorders that check storage can start.
 */
package basic.common.audio;

import android.os.Environment;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Test microphone: a 440 Hz tone delivered at real-time pace, and storage with free space. */
public class ToneMic implements ShadowAudioRecord.AudioRecordSource {
    /**
     * Running sample index. Carrying it across reads keeps the wave continuous between buffers.
     */
    private long sample;

    public static void install() {
        ShadowAudioRecord.setSource(new ToneMic());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @Override
    public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
        try {
            // At 8000 samples per second, size samples last size/8 ms. For example, 1600 samples
            // sleep 200 ms.
            Thread.sleep(size / 8);
        } catch (InterruptedException e) {
            // An interrupted read reports 0 samples and leaves the buffer untouched.
            return 0;
        }
        for (int i = 0; i < size; i++, sample++) {
            // A peak of 8000 stays well inside the short range.
            buf[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000.0));
        }
        return size;
    }
}
