/*
 * Records microphone audio to an AMR file. start() opens the output file, sets up an 8 kHz mono
 * 16-bit AudioRecord and fails at once if the microphone is not recording. It then writes the AMR
 * header, initialises AmrEncoder and hands the stream to a background thread. That thread loops
 * over 20 ms frames: it measures each frame's peak, encodes the frame, appends it to the file and
 * passes the raw PCM to the optional callback. stop() ends the loop, waits for the thread to close
 * the file, then releases the microphone. The peak fields are written by the recording thread and
 * read by callers through the getters.
 */
package basic.common.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import basic.common.amr.AmrEncoder;
import basic.common.soundMan.Supporter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 录音器：从麦克风取 8kHz 单声道 PCM，经 AmrEncoder 编成 AMR-NB(12.2k) 写入文件（"#!AMR\n" 开头）。
 */
public class AudioRecorder {

    private static final int SAMPLE_RATE = 8000;
    /**
     * At 8000 samples per second, 160 samples last 20 ms, which is one AMR-NB frame.
     */
    private static final int FRAME_SAMPLES = 160; // 20ms 一帧
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();
    /**
     * About 90.3 dB, the level of a full-scale 16-bit peak; it is the 100% mark in
     * getAmplitudePercentConsume.
     */
    private static final double MAX_DB = 20 * Math.log10(Short.MAX_VALUE);

    private final String path;
    private AudioRecord audioRecord;
    private Thread recordThread;
    private volatile boolean recording;
    private volatile int amplitude; // 最近一帧的峰值
    private volatile int peakSinceRead; // 上次读取以来的峰值

    public AudioRecorder(String path) {
        this.path = path;
    }

    public void start() throws IOException {
        start(null);
    }

    /**
     * 打开麦克风并开始写文件；麦克风不可用或文件打不开时抛出异常。
     *
     * @param callback 每帧 PCM(16bit 小端) 的回调，可为 null
     */
    public void start(final Supporter.AudioFrameCallback callback) throws IOException {
        final OutputStream out = new FileOutputStream(path);
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minSize, FRAME_SAMPLES * 2 * 10));
        // A failed construction leaves the state uninitialised, so startRecording is skipped and
        // the check below catches both failures in one branch.
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            audioRecord.startRecording();
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            // The file opened above is closed before throwing, so no stream is left open on
            // failure.
            out.close();
            audioRecord.release();
            audioRecord = null;
            throw new IllegalStateException("microphone unavailable");
        }
        // The header goes in before any frame, so encoded frames always follow it.
        out.write(AMR_HEADER);
        // Each successful start is paired with AmrEncoder.exit(), which runs when the recording
        // thread finishes.
        AmrEncoder.init(0);
        // Set before the thread starts; otherwise the loop could see false and exit before reading
        // anything.
        recording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(out, callback);
            }
        });
        recordThread.start();
    }

    private void record(OutputStream out, Supporter.AudioFrameCallback callback) {
        short[] pcm = new short[FRAME_SAMPLES];
        // Sized for one encoded frame; only the len bytes returned by encode are written.
        byte[] amr = new byte[32];
        byte[] pcmBytes = new byte[FRAME_SAMPLES * 2];
        try {
            while (recording) {
                // Blocks until up to one frame is read. A negative value is an error code and ends
                // recording. Zero means nothing arrived yet, so the loop tries again.
                int read = audioRecord.read(pcm, 0, FRAME_SAMPLES);
                if (read < 0) {
                    break;
                }
                if (read == 0) {
                    continue;
                }
                int peak = 0;
                for (int i = 0; i < read; i++) {
                    // pcm[i] is widened to int before Math.abs, so even -32768 gives a positive
                    // 32768.
                    peak = Math.max(peak, Math.abs(pcm[i]));
                    // Little-endian: sample 0x1234 becomes bytes 0x34, 0x12, and -1 becomes 0xFF,
                    // 0xFF. The mask keeps only the low 8 bits after the sign-extending shift.
                    pcmBytes[i * 2] = (byte) (pcm[i] & 0xFF);
                    pcmBytes[i * 2 + 1] = (byte) (pcm[i] >> 8 & 0xFF);
                }
                // A short read is padded with silence so the encoder always receives a full 160
                // samples. Stale bytes left in pcmBytes are not passed on, because the callback
                // gets only read * 2 bytes.
                for (int i = read; i < FRAME_SAMPLES; i++) {
                    pcm[i] = 0;
                }
                amplitude = peak;
                // Keeps the largest peak until getAmplitudePercentConsume() reads it and resets it
                // to zero.
                if (peak > peakSinceRead) {
                    peakSinceRead = peak;
                }
                int len = AmrEncoder.encode(AmrEncoder.Mode.MR122.ordinal(), pcm, amr);
                if (len > 0) {
                    out.write(amr, 0, len);
                }
                if (callback != null) {
                    callback.onByteArray(pcmBytes, read * 2);
                }
            }
        } catch (IOException e) {
            // A write failure ends the loop; the finally block still shuts down the encoder and
            // closes the file.
            e.printStackTrace();
        } finally {
            // Runs on the recording thread, so once stop() has joined that thread the file is
            // complete and closed.
            AmrEncoder.exit();
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止录音，等文件写完后释放麦克风。
     */
    public void stop() {
        // The loop sees this after its current read returns, finishes that frame and leaves.
        recording = false;
        amplitude = 0;
        if (recordThread != null) {
            try {
                // The recording thread is still calling audioRecord.read, so it is joined before
                // the recorder is stopped and released.
                recordThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared, so the caller can still see the
                // interrupt.
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } finally {
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    /**
     * 当前音量，单位 dB（0 ~ 约 90）
     */
    public double getAmplitude() {
        // For example, a peak of 1000 gives 20 × log10(1000) = 60 dB.
        return toDb(amplitude);
    }

    /**
     * 上次调用以来的最大音量，0 ~ 100 的百分比；读取后清零
     */
    public double getAmplitudePercentConsume() {
        int peak = peakSinceRead;
        peakSinceRead = 0;
        // For example, a peak of 3276 gives about 70.3 dB, and 70.3 × 100 / 90.3 ≈ 77.9%.
        return toDb(peak) * 100 / MAX_DB;
    }

    private static double toDb(int peak) {
        // Peaks of 0 or 1 give 0, so log10(0), which is negative infinity, is never returned.
        return peak > 1 ? 20 * Math.log10(peak) : 0;
    }
}
