/*
 * Groups the audio callback types used by the sound code: consumers fed PCM samples, AMR bytes or
 * a finished file, a start/stop switch and a raw frame callback, plus a shared slice constant.
 */
package basic.common.soundMan;

import java.io.File;

public class Supporter {
    public static final int SLICE_SECOND = 20;

    public interface PcmConsumer {
        void onPcmFeed(short[] shortArr, int size);
    }

    public interface AmrConsumer {
        void onAmrFeed(byte[] byteArr, int size);
    }

    public interface FileConsumer {
        void onFileFeed(File file);
    }

    public interface OnOffSwitcher {
        void start();

        void stop();
    }

    public interface AudioFrameCallback {
         void onByteArray(byte[] bytes, int length);
    }
}
