/*
 * Declares native entry points into the amr-codec library for setting up, encoding, resetting and
 * closing, plus the AMR mode list.
 */
package basic.common.amr;

public class AmrEncoder {
	static {
		System.loadLibrary("amr-codec");
	}

	public static native void init(int cbr);

	public static native int encode(int mode,short[] speech,byte[] out);

	public static native void reset();

	public static native void exit();	
	
	/**
	 * AMR编码模式
	 */
	public enum Mode {
        MR475, MR515, MR59, MR67, MR74, MR795,
        MR102, MR122, MRDTX, N_MODES
	}
}
