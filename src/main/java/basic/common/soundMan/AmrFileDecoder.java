/*
 * Decodes an AMR stream frame by frame into raw 16-bit PCM written to a file. start() stores the
 * target directory and name, creates native decoder state, skips the 6-byte header and then calls
 * run() on the caller's thread, so it blocks until input ends or stop() clears isRunning. run()
 * reads 32-byte frames, decodes each to 160 samples and writes them low byte first. stop()
 * releases the decoder state.
 */
package basic.common.soundMan;

import android.media.AudioFormat;
import android.media.AudioTrack;

import basic.common.amr.AmrDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 音乐文件解码(由amr格式转成pcm)
 *
 */
public class AmrFileDecoder implements Runnable{
	
	static final int AMR_FRAME_SIZE = 32; // 32 bytes

	static final int SAMPLE_RATE = 8000; // 8k

	/**
	 * 160 samples at 8000 Hz is 20 ms of audio per frame.
	 */
	static final int PCM_FRAME_SIZE = 160; // 160 short = 320 bytes

	private long mDecoderState;

	int playerBufferSize = 0;

	byte[] readBuffer;

	byte[] readBufferWithoutCompress;

	boolean isRunning;

	private InputStream mInputStream;
	private String fileDir, fileName;

	private Runnable mDecodeThread;

	public AmrFileDecoder() {
	}

	public void start(InputStream inputStream, String filedir, String name) {
		if (isRunning) {
			return;
		}
		isRunning = true;
		fileDir = filedir;
		fileName = name;
		mDecoderState = AmrDecoder.init();

		playerBufferSize = android.media.AudioTrack.getMinBufferSize(
				SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		readBuffer = new byte[AMR_FRAME_SIZE];

		readBufferWithoutCompress = new byte[PCM_FRAME_SIZE];
		mInputStream = inputStream;
		
		try {
			//跳过前6位（为#!AMR）
			mInputStream.skip(6);
		} catch (IOException e) {
			e.printStackTrace();
		}
		run();
	}

	public void stop() {
		if (!isRunning) {
			return;
		}
		AmrDecoder.exit(mDecoderState);
		isRunning = false;

	}

	@Override
	public void run() {
		try {
			File rfile = new File(fileDir+"/"+fileName);
			File fileDirs = new File(fileDir);
			if(!fileDirs.exists()){
				//如果路径不存在创建路径
				fileDirs.mkdirs();
			}
			FileOutputStream fileOutputStream = new FileOutputStream(rfile);
			
			while (isRunning && mInputStream.read(readBuffer) != -1) {
				
				byte[] ax = readBuffer.clone();
				short[] buffer = new short[PCM_FRAME_SIZE];
				//解码
				AmrDecoder.decode(mDecoderState, ax, buffer);
				
				// 640/2 is 320 bytes, two per sample for all 160 samples: even indexes take a
				// sample's low byte and odd ones its high byte, so sample k fills bytes 2k and
				// 2k+1.
				byte[] bPCM16Buf = new byte[640/2];
				for(int i = 0; i < bPCM16Buf.length; i++){
					if(i % 2 == 0){
						bPCM16Buf[i] = (byte)(buffer[i / 2] & 0xFF); //低8位	
					}else{
						bPCM16Buf[i] = (byte)(buffer[i / 2] >> 8 & 0xFF); //高8位
					}
				}
				fileOutputStream.write(bPCM16Buf, 0, bPCM16Buf.length);
			} // end while
			
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
