/*
 * Builds an AMR file in memory with the native AmrEncoder, decodes it with AmrFileDecoder into a
 * temporary folder, and checks the length and loudness of the PCM it writes. The two halves share
 * nothing but the byte stream.
 */
package basic.common.soundMan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import basic.common.amr.AmrEncoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmrFileDecoderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** An AMR file of a 440 Hz tone, encoded by the native codec, decodes back to the tone as PCM. */
    @Test
    public void decodesAmrFileToPcm() throws Exception {
        ByteArrayOutputStream amr = new ByteArrayOutputStream();
        // Every AMR narrowband file begins with this six-byte magic header; the frames follow it
        // directly.
        amr.write("#!AMR\n".getBytes());
        AmrEncoder.init(0);
        short[] pcm = new short[160];
        byte[] frame = new byte[32];
        for (int f = 0; f < 25; f++) {
            for (int i = 0; i < 160; i++) {
                // A frame is 160 samples at 8000 Hz, which is 20 ms. Indexing by f*160+i keeps the
                // 440 Hz sine continuous across frames, at an amplitude of 8000.
                pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (f * 160 + i) / 8000.0));
            }
            // In 12.2 kbit/s mode each frame encodes to 32 bytes, so 25 frames add 800 bytes after
            // the header.
            assertEquals(32, AmrEncoder.encode(AmrEncoder.Mode.MR122.ordinal(), pcm, frame));
            amr.write(frame);
        }
        AmrEncoder.exit();

        AmrFileDecoder decoder = new AmrFileDecoder();
        decoder.start(new ByteArrayInputStream(amr.toByteArray()), tmp.getRoot().getPath(), "out.pcm");
        decoder.stop();

        byte[] out = Files.readAllBytes(new File(tmp.getRoot(), "out.pcm").toPath());
        // Each decoded frame is 160 samples of 16 bits, or 320 bytes, so 25 frames give 8000
        // bytes.
        assertEquals(25 * 320, out.length);
        int peak = 0;
        // Only the last five frames are scanned, once the codec has settled. Samples are
        // little-endian, low byte first. The range 5000 to 11000 leaves room for codec gain around
        // the input amplitude of 8000.
        for (int i = 320 * 20; i < out.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((out[i] & 0xFF) | (out[i + 1] << 8))));
        }
        assertTrue("peak " + peak, peak > 5000 && peak < 11000);
    }
}
