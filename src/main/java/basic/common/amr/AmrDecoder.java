package basic.common.amr;

/**
 * Decoder state lives in native code; callers hold only the returned handle and must pass it to
 * exit.
 */
public class AmrDecoder {

    static {
        System.loadLibrary("amr-codec");
    }

    /**
     * 初始化解码器
     * @return 解码器句柄
     */
    public static native long init();
 

    /**
     * 解码
     * @param decState 解码器句柄
     */
    public static native void decode(long decState, byte[] in, short[] out);    

    /**
     * 释放解码器
     * @param decState 解码器句柄
     */
    public static native void exit(long decState);

}
