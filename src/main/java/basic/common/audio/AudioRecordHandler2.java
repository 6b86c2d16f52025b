/*
 * Drives push-to-talk voice recording and playback of the recorded file, with an on-screen
 * recording dialog. Press and release calls go through handler, which delays the start by 200 ms
 * so that a quick release cancels it. start() then launches a background thread that starts
 * recording, counts time and samples amplitude every 200 ms, and posts numbered UI updates to
 * imgHandle. Recording state, elapsed time, amplitude and the play flag are static, so every
 * instance shares them. The stop paths pick a too-short, cancelled or completed outcome and report
 * it through RecordListener, while play() toggles a single MediaPlayer.
 */
package basic.common.audio;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import basic.common.util.FileUtil;
import basic.common.util.SDCardUtil;
import basic.common.util.StrUtil;

import com.kx.android.farm.R;

import java.io.File;
import java.io.IOException;

public class AudioRecordHandler2 {
	private static final int MSG_PUSH_START = 0;
	private static final int MSG_PUSH_STOP = 1;
	private static final int MSG_DISMISS = 2;
	
	/**
	 * Limit in seconds, compared with recodeTime on the record thread; 0 turns the limit off.
	 */
	private int MAX_TIME = 60;
	/**
	 * stop(boolean) treats a recording shorter than this many seconds as too short.
	 */
	private static int MIN_TIME = 1;
	/**
	 * Elapsed seconds, raised by 0.2 per tick on the record thread and read on the handler thread.
	 */
	private static float recodeTime = 0.0f;
	/**
	 * Latest amplitude sample; setDialogImage picks one of three images from it.
	 */
	private static double voiceValue = 0.0;
	private ImageView dialog_img;
	private ImageView cancel_img;
	private TextView dialog_text;
	private TextView dialog_left_time_text;
	public static final String voiceName = "voice.amr";
	private ProgressBar dialog_progress_bar;
	private View recordBoardView;
	/**
	 * Toggle for play(): true from a successful start until completion or stop.
	 */
	private static boolean playState = false;

	private Dialog dialog;
	private String filePath = "";
	
	private boolean showAnimi = true;
	/**
	 * Becomes false once the user slides to cancel, so the release discards the recording instead
	 * of sending it.
	 */
	private boolean sendVoice = true;
	private boolean isShowTime = true;

	//录音状态
	private static int RECORD_NO = 0;
	private static int RECORD_ING = 1;
	private static int RECODE_ED = 2;
	/**
	 * Current recording state, one of the three values above.
	 */
	private static int RECODE_STATE = 0;
	private AudioRecorder mr;
	private Context context;
	private RecordListener recordListener;
	private MediaPlayer mediaPlayer;

    /**
     * Kept so that changePlayMode can restart the same file on another stream.
     */
    private String curPlayingPath;//当前正在播放的文件的路径

    private Thread recordThread; //录音线程

	public static int PLAY_MODE_SPEAKER = 1;
	public static int PLAY_MODE_EARPIECE = 2;

	/**
	 * Taken from the first dialog's text view, because the other dialog states clear that
	 * background and showDialogCancel must restore it.
	 */
	private Drawable dialogCancelBackgroundDrawable;

    /**
     * Default folder; with no custom path, the file is voice.amr inside it.
     */
    private final String DIC_AUDIO = FileUtil.getAidFolder()
            + File.separator + "record" + File.separator + "tmp" + File.separator;


	public boolean getplayState() {
		return playState;
	}

	public AudioRecordHandler2(Context context){
		this.context=context;
		init();
	}
	/**
	 * If the SD card is unavailable, it only shows a warning and the default folder is not
	 * created.
	 */
	private void init() {

		if(!SDCardUtil.isSDCardExistAndNotFull()){
			SDCardUtil.showSDCardUnavailableWarning();
			return ;
		}


		File destDir = new File(DIC_AUDIO);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
	}
	/**
	 * 设置录音的最长时间,max==0表示不限制时间
	 * @param max
	 */
	public void setMAX_TIME(int max){
		MAX_TIME = max ;
	}

	public String getFilePath() {
		if(StrUtil.isNotEmpty(filePath)){
			return filePath;
		}else{
			return DIC_AUDIO + voiceName;
		}
	}

	/**
	 * Creates the parent folder of the given path; for example "/a/b/c.amr" yields "/a/b/".
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
		Log.v("voice", "setFilePath filePath= "+filePath);
		if(StrUtil.isNotEmpty(filePath)){
			String dic=filePath.substring(0, filePath.lastIndexOf("/"))+"/";
			Log.v("voice", "setFilePath dic= "+dic);
			File destDir = new File(dic);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
		}
	}

	public RecordListener getRecordListener() {
		return recordListener;
	}

	public void setRecordListener(RecordListener recordListener) {
		this.recordListener = recordListener;
	}

	public void setRecordListener(SimplePlayingListener recordListener) {
		this.recordListener = recordListener;
	}
	
	public void play(){
		play("");
	}
	
	public void play(String url)
	{
		play(url,AudioRecordHandler.PLAY_MODE_SPEAKER);
	}
	
	/**
	 * Acts as a toggle: when nothing is playing it starts playback, otherwise it stops it. The
	 * file path falls back from url, to filePath, to the default file.
	 */
	public void play(String url,int playMode)
	{
		if(!playState)
		{
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			// A fresh player on each start, because the previous one may already have been
			// released.
			mediaPlayer = new MediaPlayer();
			if(playMode == AudioRecordHandler.PLAY_MODE_SPEAKER)
			{//扬声器
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}else if(playMode == AudioRecordHandler.PLAY_MODE_EARPIECE)
			{//听筒
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			}
			String path =url ;
			if(!StrUtil.isNotEmpty(path)){
				if(StrUtil.isNotEmpty(filePath)){
					path = filePath;
				}else{
					path = DIC_AUDIO + voiceName;
				}
			}
			
			try {
                this.curPlayingPath = path;
				// A missing file is reported as a play error, and playState stays false.
				if(!new File(curPlayingPath).exists()){
					if (recordListener != null) {
						recordListener.onPlayError();
					}
					return;
				}
				
				mediaPlayer.setDataSource(path);

				mediaPlayer.prepare();
				mediaPlayer.start();

				if (recordListener != null) {
					recordListener.onPlayRecord();
				}

				// Set only after prepare and start succeed, so any failure leaves the toggle off.
				playState = true;

				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (playState) {
							playState = false;
							if (recordListener != null) {
								recordListener.onCompletePlay();
							}
						}
						mp.release();
						// Clears the field only if it still holds this player, so a newer player
						// started since is kept.
						if (mediaPlayer == mp) {
							mediaPlayer = null;
						}
					}
				});

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				if (recordListener != null) {
					recordListener.onPlayError();
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
				if (recordListener != null) {
					recordListener.onPlayError();
				}

			} catch (IOException e) {
				e.printStackTrace();
				if (recordListener != null) {
					recordListener.onPlayError();
				}

			} catch (Exception e) {
				e.printStackTrace();
				createNewAudioRecorder();
			}

		}else{
		    // The completion listener has already released and cleared the player, so this only
		    // resets the flag and reports the stop.
		    if(this.mediaPlayer == null){
                if(recordListener != null){
                   recordListener.onStopPlay();
                }
                playState = false;
		        return;
            }
			// A player that is not playing is left as it is here; the next start releases it.
			if (this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.stop();
				this.mediaPlayer.release();
				playState = false;
			} else {
				playState = false;
			}

			if(recordListener != null){
				recordListener.onStopPlay();
			}
		}

	}

	/**
	 * Acts only while audio is playing, swallows any exception and does not notify the listener.
	 */
	public void releasePlayer() {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				playState = false;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike releasePlayer, it always clears the flag and reports onStopPlay.
	 */
	public void stopPlaying() {
		releasePlayer();
		playState = false;
		if (recordListener != null) {
			recordListener.onStopPlay();
		}
	}

	/**
	 * stopPlaying clears playState, so the play call that follows takes the start branch and
	 * replays the file from the beginning on the new stream.
	 */
	public void changePlayMode(int mode){
		if(StrUtil.isNotEmpty(curPlayingPath)) {
			stopPlaying();
			play(curPlayingPath, mode);
		}
	}

	public boolean isRecording(){
		return RECODE_STATE == RECORD_ING;
	}
	
	
	/**
	 * Runs on the looper of the thread that constructs this object. On release it passes
	 * !sendVoice, so a slide-to-cancel release becomes a cancel.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
				case MSG_PUSH_START:
					start();
					break;
				case MSG_PUSH_STOP:
					stop(!sendVoice);
					break;
				case MSG_DISMISS:
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					break;
			}
		}
		
	} ;


	/**
	 * isInitializing is true while the record thread is starting the recorder; a release during
	 * that window sets the second flag, and the thread stops once start returns.
	 */
	private boolean isInitializing = false;
	private boolean isForcedStopWhenInitOver = false;
	/**
	 * Ignored while the recorder is starting. The runnable runs at once, but the recording starts
	 * only 200 ms later.
	 */
	public void pushActionStart(Runnable run){
		if(isInitializing){
			return;
		}
		handler.post(run);
		handler.sendEmptyMessageDelayed(MSG_PUSH_START, 200);
	}

	/**
	 * If the delayed start is still pending, removing it means a tap under 200 ms never records.
	 * Otherwise it stops at once, or defers the stop until the recorder has started.
	 */
	public void pushActionStop(Runnable run){
		if (handler.hasMessages(MSG_PUSH_START)) {
			handler.removeMessages(MSG_PUSH_START);
			handler.post(run);
		} else {
			handler.post(run);
			if(isInitializing){
				isForcedStopWhenInitOver = true;
			} else {
				handler.sendEmptyMessage(MSG_PUSH_STOP);
			}
		}
	}



	 public void pushRunnable(Runnable run){
	 
	 }  
	 
	 /**
	  * Starts a new thread on every start() call.
	  */
	 void mythread()
	 {
		 recordThread = new Thread(ImgThread);
         recordThread.start();
	 }
	 
	 /**
	  * Picks an image by amplitude band: below 30, from 30 to below 60, and 60 or more; for
	  * example, 45 shows img_audio_sound_2.
	  */
	 void setDialogImage()
	 {
		 if(voiceValue < 30.0) {				
				dialog_img.setImageResource(R.drawable.img_audio_sound);
			} else if (voiceValue >= 30.0 && voiceValue < 60.0) {
				dialog_img.setImageResource(R.drawable.img_audio_sound_2);
			} else {
				dialog_img.setImageResource(R.drawable.img_audio_sound_3);
			}
	 }

	 
	 /**
	  * Checked once, right after the recorder has started; if set, it is cleared and the recording
	  * is cancelled through message 5.
	  */
	 private boolean isInterceptByThirdPartySoftware = false;
	 public void setInterceptByThirdPartySoftware(){
		 isInterceptByThirdPartySoftware = true;
	 }
	 
	 public void clearInterceptFlag(){
		 isInterceptByThirdPartySoftware = false;
	 }
	 
	//录音线程
	 private Runnable ImgThread = new Runnable(){
		public void run() {
			try {
				isInitializing = true;
				mr.start();
				isInitializing = false;
			} catch (Exception e) {
				e.printStackTrace();
				isInitializing = false;
				isForcedStopWhenInitOver = false;
				// Sets the state to ended so that a later stop() only dismisses the dialog;
				// message 3 reports the failure.
				RECODE_STATE = RECODE_ED;
				imgHandle.sendEmptyMessage(3);
				return;
			}
			if (isForcedStopWhenInitOver) {
				isForcedStopWhenInitOver = false;
				// The forced stop runs as message 5 on imgHandle's thread.
				imgHandle.sendEmptyMessage(5);
				return;
			}
			// The time is reset only after the recorder has started, so the start-up time is not
			// counted.
			recodeTime = 0.0f;
			if(isInterceptByThirdPartySoftware){
				isInterceptByThirdPartySoftware = false;
				imgHandle.obtainMessage(5).sendToTarget();
				return;
			}
			
			if(RECODE_STATE == RECORD_ING){
				// Message 4 swaps the dialog from its progress bar to the sound image once.
				imgHandle.sendEmptyMessage(4);
				while (RECODE_STATE == RECORD_ING) {
					// When the limit is reached, message 0 is sent on every pass until the handler
					// thread moves the state off RECORD_ING.
					if(recodeTime >= MAX_TIME && MAX_TIME != 0)
					{
						imgHandle.sendEmptyMessage(0);
					}else
					{
						try {
							Thread.sleep(200);										
							// Five ticks add up to about 1.0 second; float steps of 0.2 are not
							// exact.
							recodeTime += 0.2;
							imgHandle.sendEmptyMessage(2);
							// The check is repeated because a stop can arrive during the sleep.
							if(RECODE_STATE == RECORD_ING)
							{     
								voiceValue = mr.getAmplitude();
								imgHandle.sendEmptyMessage(1);	
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}	
					}
				}
			}
			

		}
	 };

	/**
	 * Message codes: 0 is the time limit reached, 1 the amplitude image, 2 the elapsed-time text,
	 * 3 a failed recorder start, 4 recording under way, and 5 a forced cancel.
	 */
	Handler imgHandle = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what){

			case 0:
				if(RECODE_STATE == RECORD_ING )
				{					
						RECODE_STATE = RECODE_ED;
						if(dialog!=null&&dialog.isShowing()){
							dialog.dismiss();
						}
						try {
							mr.stop();
							voiceValue = 0.0;
						} catch(Exception e){
							e.printStackTrace();
							createNewAudioRecorder();
						}
						
						// Under one second it counts as too short and goes back to RECORD_NO.
						// Otherwise the state stays RECODE_ED and the result is sent or cancelled
						// according to sendVoice.
						if(recodeTime<1.0){
							showWarnToast(null);
							if(recordListener != null){
								recordListener.onPreRecord();
							}
							RECODE_STATE = RECORD_NO;
						}else{
							if(recordListener!=null&&sendVoice){
								recordListener.onCompleteRecord((int)recodeTime, getAmrPath());
							}else if(recordListener!=null){
								recordListener.onRecordCancel();
							}
						}						
				
				}
				break;
			case 1:
				try {
					if(showAnimi) {
						setDialogImage();
					}
				}catch (Exception e){
				}
				break;
			// Formats the whole seconds as minutes and seconds; for example, t=75 gives m=1, s=15,
			// shown as "1 : 15", and t=5 shows "0 : 05".
			case 2:
				if(isShowTime) {
					int t = (int) recodeTime;
					int m = 0;
					int s = 0;
					if (t < 0) {
						m = 0;
						s = 0;
					} else if (t >= 60) {
						m = t / 60;
						s = t - m * 60;
					} else {
						m = 0;
						s = t;
					}
					if (dialog_left_time_text != null) {
						dialog_left_time_text.setVisibility(View.VISIBLE);
						dialog_left_time_text.setText(m + " : " + (s < 10 ? "0" + s : s));
					}
				}
				
				break;
			case 3:
				//录音初始化失败
				showWarnToast("录音失败，录音权限可能被禁止");
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				if(recordListener!=null){
					recordListener.onRecordError();
				}
				break;
			case 4:
				if(showAnimi) {
					showDialogStartRecord();
				}
				if(recordListener!=null){
					recordListener.onStrartRecord();
				}
				break;
			case 5:
				// Passing true makes stop treat this as a cancel: no warning, dialog dismissed,
				// onPreRecord.
				stop(true);
				break;
			}

		}
	};

	
	/**
	 * Does nothing while already recording. It cancels any delayed dismiss so that a dismiss from
	 * the previous recording cannot close the new dialog. It deletes the old file and builds a
	 * fresh recorder. The state is set before the thread starts, so the thread's RECORD_ING check
	 * passes.
	 */
	public void start(){
		if(RECODE_STATE!=RECORD_ING){
			cancelDismissCommand();
			scanOldFile();
			createNewAudioRecorder();
			RECODE_STATE=RECORD_ING;	
			if(showAnimi) {
				showVoiceDialogForInit();
			}
			try {
				if(recordListener!=null){
					recordListener.onStrartRecord();
				}
				mythread();
			} catch (Exception e) {
				e.printStackTrace();
				if(recordListener!=null){
					recordListener.onRecordError();
				}
			}
		}
		
	}
	
	private void dismissDialogNow() {
		handler.sendEmptyMessage(MSG_DISMISS);
	}
	
	/**
	 * Replaces any dismiss already pending, so only one dismiss runs, 1 s after the latest call.
	 */
	private void dismissDialogDelay(){
		if (handler.hasMessages(MSG_DISMISS)) {
			handler.removeMessages(MSG_DISMISS);
		}
		handler.sendEmptyMessageDelayed(MSG_DISMISS, 1000);
	}
	
	private void cancelDismissCommand() {
		handler.removeMessages(MSG_DISMISS); 
	}

	public void stop(){
		stop(false);
	}
	/**
	 * onStopRecord fires on every call, even when not recording. For example, 0.8 s is below
	 * MIN_TIME 1: the warning shows, onPreRecord fires and the state returns to RECORD_NO. A
	 * cancel takes the same path but dismisses at once. Otherwise the state stays RECODE_ED and
	 * whole seconds go to onCompleteRecord, or onRecordCancel if sendVoice is false.
	 */
	public void stop(boolean isCacel){
		
		if(recordListener != null)
		{
			recordListener.onStopRecord();
		}
		
		if(RECODE_STATE == RECORD_ING){
			RECODE_STATE = RECODE_ED;
			try {
				if(mr!=null){
					mr.stop();
				}
				voiceValue = 0.0;
			} catch(Exception e){
				createNewAudioRecorder();
				e.printStackTrace();
				if(recordListener!=null){
					recordListener.onRecordError();
				}
			}
			
			if(recodeTime<MIN_TIME||isCacel){
				if(!isCacel){
					showWarnToast(null);
				}else{
					dismissDialogNow();
				}
				if(recordListener != null){
					recordListener.onPreRecord();
				}
				RECODE_STATE = RECORD_NO;
			}else{
				dismissDialogNow();
				if(recordListener!=null&&sendVoice){
					recordListener.onCompleteRecord((int)recodeTime, getAmrPath());
				}else if(recordListener!=null){
					recordListener.onRecordCancel();
				}
			}						
			recodeTime = 0.0f;
			
		} else if(RECODE_STATE==RECODE_ED){
			dismissDialogNow();
		}
					
	}

	/**
	 * Deletes the previous file at the same path that createNewAudioRecorder and getAmrPath use,
	 * so a new recording never builds on old data.
	 */
	void scanOldFile(){
		File recodeFile = new File(StrUtil.isNotEmpty(filePath)?filePath:DIC_AUDIO + voiceName);
		if(recodeFile.exists()){
			recodeFile.delete();
		}
	}

	public boolean isShowAnimi() {
		return showAnimi;
	}

	public void setShowAnimi(boolean showAnimi) {
		this.showAnimi = showAnimi;
	}

	/**
	 * Resets sendVoice for the new recording and shows the progress bar until message 4 arrives.
	 * It fills in the view fields that the later dialog methods need, so it must run before they
	 * do.
	 */
	public void showVoiceDialogForInit(){
		sendVoice = true;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new Dialog(context, R.style.VoiceDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.audio_dialog);
		dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
		dialog_img.setVisibility(View.GONE);

		dialog_text = (TextView) dialog.findViewById(R.id.dialog_text);
		dialog_text.setVisibility(View.GONE);
		if(dialogCancelBackgroundDrawable == null){
			dialogCancelBackgroundDrawable = dialog_text.getBackground();
		}


		dialog_left_time_text = (TextView) dialog.findViewById(R.id.time_text);

		dialog_progress_bar = (ProgressBar) dialog.findViewById(R.id.record_pb);
		dialog_progress_bar.setVisibility(View.VISIBLE);

		recordBoardView = dialog.findViewById(R.id.record_sound);
		cancel_img=(ImageView) dialog.findViewById(R.id.cancel_img);

		dialog.show();

	}

	/**
	 * Acts only when in cancel mode, undoing showDialogCancel and marking the recording to be sent
	 * again.
	 */
	public void showDialogCustom() {
		if(dialog!=null&&!sendVoice){
			dialog_text.setText("手指上滑，取消发送");
			cancel_img.setVisibility(View.GONE);
			dialog_img.setVisibility(View.VISIBLE);
			dialog_img.setImageResource(R.drawable.img_audio_sound);
			dialog_text.setBackgroundResource(0);
			sendVoice = true;
		}
	}

	public void showDialogCancel() {
		if(dialog!=null){
			dialog_text.setText("松开手指，取消发送");
			cancel_img.setVisibility(View.VISIBLE);
			dialog_img.setVisibility(View.GONE);
			dialog_text.setBackgroundDrawable(dialogCancelBackgroundDrawable);
			sendVoice = false;
		}
	}

	/**
	 * Needs the view fields set by showVoiceDialogForInit.
	 */
	public void showDialogStartRecord(){
		dialog_left_time_text.setVisibility(View.GONE);
		dialog_img.setVisibility(View.VISIBLE);
		dialog_img.setImageResource(R.drawable.img_audio_sound);
		cancel_img.setVisibility(View.GONE);
		dialog_progress_bar.setVisibility(View.GONE);
		dialog_text.setVisibility(View.VISIBLE);
		dialog_text.setBackgroundResource(0);

	}
	
	public void changeDialogText(String text){
		dialog_text.setBackgroundResource(0);
		dialog_text.setText(text);
	}

	/**
	 * With an empty msg it shows the too-short text and image inside the dialog and closes the
	 * dialog after 1 s. Any other msg is shown in a custom centred toast instead.
	 */
	void showWarnToast(String msg){
		if(TextUtils.isEmpty(msg)) {
			dismissDialogDelay();
			if (dialog != null) {
				dialog_img.setVisibility(View.VISIBLE);
				dialog_img.setImageResource(R.drawable.img_audio_to_short);
				cancel_img.setVisibility(View.GONE);
				if(TextUtils.isEmpty(msg)){
					msg = "时间太短   录音失败";
				}
				dialog_text.setText(msg);
			}
		} else {
			Toast toast = new Toast(context);

			LinearLayout toastRoot = new LinearLayout(context);
			toastRoot.setOrientation(LinearLayout.VERTICAL);
			toastRoot.setPadding(20, 20, 20, 20);

			ImageView toastIcon = new ImageView(context);
			toastIcon.setImageResource(R.drawable.img_audio_to_short);
			TextView toastMsg = new TextView(context);
			toastMsg.setText(TextUtils.isEmpty(msg)?"时间太短   录音失败":msg);
			toastMsg.setTextSize(14);
			toastMsg.setGravity(Gravity.CENTER);
			toastMsg.setTextColor(Color.WHITE);
			toastRoot.addView(toastIcon);
			toastRoot.addView(toastMsg);
			toastRoot.setGravity(Gravity.CENTER);
			toastRoot.setBackgroundResource(R.drawable.img_audio_record_bg);
			toast.setView(toastRoot);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	 
	private String getAmrPath(){
		String fpath = (StrUtil.isNotEmpty(filePath)   ? (filePath) : (DIC_AUDIO + voiceName));
		File file = new File(fpath);
		return file.getAbsolutePath();
	}

	/**
	 * Uses the same path choice as getFilePath, so the recorder, cleanup and reported path all
	 * refer to one file.
	 */
	private void createNewAudioRecorder(){
			mr = new AudioRecorder(StrUtil.isNotEmpty(filePath)?filePath:DIC_AUDIO + voiceName);

	}

	/**
	 * Playback callbacks come from play and stop. Recording callbacks come from start, stop and
	 * imgHandle messages.
	 */
	public static interface RecordListener{
		
		/**开始播放*/
		public void onStrartPlay();
		
		/**停止播放*/
		public void onStopPlay();
		
		/**播放完成*/
		public void onCompletePlay();
		
		/**播放出错*/
		public void onPlayError();
		
		/**准备录音*/
		public void onPreRecord();
		
		/**开始录音*/
		public void onStrartRecord();

        public void onPlayRecord();
		
		/**录音取消*/
		public void onRecordCancel();
		
		/**录音完成*/
		public void onCompleteRecord(int recodeTime,String path);
		
		/**录音出错*/
		public void onRecordError();
		
		/**录音结束*/
		public void onStopRecord();
	}
	
	/**
	 * Only onCompletePlay must be implemented; every other callback does nothing by default.
	 */
	public static abstract class SimplePlayingListener implements RecordListener {
		
		/**开始播放*/
		public void onStrartPlay(){};
		
		/**停止播放*/
		public void onStopPlay(){};
		
		/**播放完成*/
		public abstract void onCompletePlay();
		
		
		/**准备录音*/
		public void onPreRecord(){};
		
		/**开始录音*/
		public void onStrartRecord(){};	
		
		/**录音完成*/
		public void onCompleteRecord(int recodeTime,String path){};

        public void onPlayRecord(){};
		
		/**录音取消*/
		public void onRecordCancel(){};
		
		
		/**录音出错*/
		public void onRecordError(){};
		
		/**播放出错*/
		public void onPlayError(){};
		
		/**录音结束*/
		public void onStopRecord(){};
	}
	
}
