/*
 * Drives hold-to-talk voice recording and playback of the recorded file, and keeps a progress
 * dialog in step with both. A press goes through pushActionStart, which calls start() after 200
 * ms. start() deletes the previous file, builds an AudioRecorder and runs ImgThread on a new
 * thread, which starts the recorder, counts time in 0.2 s ticks and reports back through imgHandle
 * messages. A release goes through pushActionStop, which either cancels a pending start or leads
 * to stop(), where recording length and sendVoice choose among onPreRecord, onCompleteRecord and
 * onRecordCancel. Recording state, elapsed time, amplitude and playState are static, so every
 * instance shares them.
 */
package basic.common.audio;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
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

/**
 * 语音录制触发器
 */
public class AudioRecordStyleHandler {

    /**
     * Select the audio stream in play(String, int): 1 plays on STREAM_MUSIC and 2 on
     * STREAM_VOICE_CALL. Any other value keeps the MediaPlayer's default stream.
     */
    public static int PLAY_MODE_SPEAKER = 1, PLAY_MODE_EARPIECE = 2;

    /**
     * File name used under DIC_AUDIO whenever filePath is empty, for recording, playback, deletion
     * and the path handed to onCompleteRecord.
     */
    public static final String voiceName = "voice.amr";
    /**
     * Shortest recording in seconds that stop() accepts. Shorter ones end with the too-short
     * warning and onPreRecord.
     */
    private static int MIN_TIME = 1;// 秒
    /**
     * Cap in seconds checked by the recording loop. A value of 0 turns the cap off, so recording
     * then ends only on a stop.
     */
    private int MAX_TIME = 60;// 秒
    private Context context; // 上下文

    // ----------------对话框-----------------------
    private Dialog dialog;
    private ImageView dialog_img;
    private TextView dialog_text;
    private TextView dialog_left_time_text;
    private ProgressBar dialog_progress_bar;
    private ImageView cancel_img;
    private View recordBoardView;

    /**
     * Recreated by start() for each recording and by createNewAudioRecorder() after failures. The
     * recording thread calls start() and getAmplitude() on it, and the stop paths call stop().
     */
    private AudioRecorder mr; // 录音器
    /**
     * Static, so shared by all instances. The recording thread adds 0.2 per 200 ms tick, and it is
     * reset to 0 by stop() and at each recording start.
     */
    private static float recodeTime = 0.0f; // 录音的时间
    /**
     * Last amplitude read by the loop, which setDialogImage() maps to one of three images.
     */
    private static double voiceValue = 0.0; // 麦克风获取的音量值

    // -----------------参数设置部分-----------------------------
    private final String DIC_AUDIO = FileUtil.getAidFolder() + File.separator + "record" + File.separator + "tmp" + File.separator;// 录音音频的文件夹地址

    /**
     * When empty, every path lookup falls back to DIC_AUDIO plus voiceName.
     */
    private String filePath = "";// 音频文件全路径。

    /**
     * When false, start() creates no dialog, and the amplitude and start-record dialog updates are
     * skipped.
     */
    private boolean showAnimi = true;// 显示几个不同阶段的对话框动画
    /**
     * Set true by showVoiceDialogForInit() and showDialogCustom(), and false by
     * showDialogCancel(). MSG_PUSH_STOP passes its negation to stop(), so a release while the
     * cancel prompt shows stops with warn set.
     */
    private boolean sendVoice = true;// 是否发送录音
    /**
     * Gates the minute:second label updates done for message 2.
     */
    private boolean isShowTime = true;


    /**
     * True while ImgThread blocks in mr.start(). Meanwhile pushActionStart ignores presses, and
     * pushActionStop defers its stop through isForcedStopWhenInitOver.
     */
    private boolean isInitializing = false;
    private boolean isForcedStopWhenInitOver = false;
    /**
     * Set by setInterceptByThirdPartySoftware(). ImgThread reads and clears it once, right after
     * the recorder starts, and then stops the recording as if warned.
     */
    private boolean isInterceptByThirdPartySoftware = false;// 是否被第三方软件拦截。

    private static int RECORD_NO = 0; // 不在录音
    private static int RECORD_ING = 1; // 正在录音
    private static int RECODE_ED = 2; // 完成录音
    /**
     * Static and shared across instances. start() moves it from RECORD_NO to RECORD_ING, and a
     * stop or failure moves it to RECODE_ED. It returns to RECORD_NO only on the too-short or
     * warned paths. The recording loop runs while it stays RECORD_ING.
     */
    private static int RECODE_STATE = RECORD_NO; // 录音的状态
    /**
     * Static toggle for play(): false means the next call starts playback, and true means it stops
     * it.
     */
    private static boolean playState = false;

    public boolean getplayState() {
        return playState;
    }

    // ---------------handler----------------------
    private static final int MSG_PUSH_START = 0, MSG_PUSH_STOP = 1, MSG_DISMISS = 2;

    /**
     * Created without a Looper argument, so it runs on the thread that builds this object, which
     * must have a Looper. start(), stop() and dialog dismissal therefore run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PUSH_START:
                    start();
                    break;
                case MSG_PUSH_STOP:
                    // warn is true when the cancel prompt is showing. A release after sliding up
                    // is then treated like an interception: the dialog closes and onPreRecord
                    // fires instead of onCompleteRecord.
                    stop(!sendVoice);
                    break;
                case MSG_DISMISS:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    private void dismissDialogNow() {
        handler.sendEmptyMessage(MSG_DISMISS);
    }

    /**
     * Removes any pending dismissal first, so only one is queued, and it fires 1000 ms after the
     * latest call.
     */
    private void dismissDialogDelay() {
        if (handler.hasMessages(MSG_DISMISS)) {
            handler.removeMessages(MSG_DISMISS);
        }
        handler.sendEmptyMessageDelayed(MSG_DISMISS, 1000);
    }

    /**
     * Used by start() so that a delayed dismissal left over from a previous too-short warning
     * cannot close the new dialog.
     */
    private void cancelDismissCommand() {
        handler.removeMessages(MSG_DISMISS);
    }

    // --------------------构造方法------------------
    public AudioRecordStyleHandler(Context context) {
        this.context = context;
        init();
    }

    /**
     * When SDCardUtil reports the card missing or full, shows its warning and skips creating
     * DIC_AUDIO. Nothing else is blocked here.
     */
    private void init() {
        if (!SDCardUtil.isSDCardExistAndNotFull()) {
            SDCardUtil.showSDCardUnavailableWarning();
            return;
        }
        File filedir = new File(DIC_AUDIO);
        if (!filedir.exists()) {
            filedir.mkdirs();
        }
    }

    public void setMAX_TIME(int mAX_TIME) {
        MAX_TIME = mAX_TIME;
    }

    /**
     * Same fallback as the recording paths: filePath when set, else DIC_AUDIO plus voiceName.
     */
    public String getFilePath() {
        String file = StrUtil.isNotEmpty(filePath) ? filePath : DIC_AUDIO + voiceName;
        return file;
    }

    /**
     * For a non-empty path, creates its parent folder, taken up to the last slash; for example
     * "/x/y/a.amr" gives "/x/y/". The path is expected to contain a slash.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        Log.v("voice", "setFilePath filePath= " + filePath);
        if (StrUtil.isNotEmpty(filePath)) {
            String dic = filePath.substring(0, filePath.lastIndexOf("/")) + "/";
            Log.v("voice", "setFilePath dic= " + dic);
            File filedic = new File(dic);
            if (!filedic.exists()) {
                filedic.mkdirs();
            }
        }
    }

    private RecordListener recordListener;

    public RecordListener getRecordListener() {
        return recordListener;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * Overload for listeners that only need to supply onCompletePlay. SimplePlayingListener is
     * itself a RecordListener.
     */
    public void setRecordListener(SimplePlayingListener recordListener) {
        this.recordListener = recordListener;
    }


    /**
     * Released and replaced by each starting play(). It is set to null only when stopped while
     * actually playing.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Remembered so changePlayMode() can replay the same file on another stream.
     */
    private String curPlayingPath;

    /**
     * Plays filePath or the default file on the speaker, or stops playback if it is running.
     */
    public void play() {
        play("");
    }

    /**
     * 播放音频,每次需要初始化
     */
    public void play(String path) {
        play(path, PLAY_MODE_SPEAKER);
    }

    /**
     * Works as a toggle on playState. When false, it makes a new MediaPlayer, picks the path and
     * plays it after a synchronous prepare; a missing file only reports onPlayError and leaves
     * playState false. When true, it stops playback, releasing the player only if it is still
     * playing, and reports onStopPlay.
     */
    public void play(String path, int playWhere) {
        if (playState == false) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            if (playWhere == PLAY_MODE_SPEAKER) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else if (playWhere == PLAY_MODE_EARPIECE) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }

            // An empty argument falls through to filePath, then to DIC_AUDIO plus voiceName.
            if (StrUtil.isNotEmpty(path)) {
                // NOP
            } else if (StrUtil.isNotEmpty(filePath)) {
                path = filePath;
            } else {
                path = DIC_AUDIO + voiceName;
            }
            try {
                curPlayingPath = path;
                File file = new File(curPlayingPath);
                if (!file.exists()) {
                    if (recordListener != null) {
                        recordListener.onPlayError();
                    }
                } else {
                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    if (recordListener != null) {
                        recordListener.onPlayRecord();
                    }
                    // Set only after start() succeeds, so after a failed prepare the next call
                    // starts playback again rather than stopping it.
                    playState = true;

                    mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            // Checked because a stop may already have cleared playState, so
                            // onCompletePlay fires only for playback that ran to its end.
                            if (playState) {
                                playState = false;
                                if (recordListener != null) {
                                    recordListener.onCompletePlay();
                                }
                            }
                        }
                    });
                }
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
        } else {
            if (null == mediaPlayer) {
                if (recordListener != null) {
                    recordListener.onStopPlay();
                }
                playState = false;
                return;
            }

            // A player that finished on its own stays allocated here, and the next starting play()
            // releases it.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                playState = false;
            } else {
                playState = false;
            }
            if (recordListener != null) {
                recordListener.onStopPlay();
            }
        }
    }

    /**
     * Does nothing unless the player is currently playing, and it swallows exceptions. Otherwise
     * playState is untouched, so stopPlaying() clears it itself.
     */
    public void releasePlayer() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                playState = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Always clears playState and reports onStopPlay, even when nothing was playing.
     */
    public void stopPlaying() {
        releasePlayer();
        playState = false;
        if (recordListener != null) {
            recordListener.onStopPlay();
        }
    }

    /**
     * Restarts the last played file from the beginning on the stream for playMode. stopPlaying()
     * clears playState first, so play() takes its starting branch.
     */
    public void changePlayMode(int playMode) {
        if (StrUtil.isNotEmpty(curPlayingPath)) {
            stopPlaying();
            play(curPlayingPath, playMode);
        }
    }

    /**
     * Reads the shared static state, so it reflects a recording started by any instance.
     */
    public boolean isRecording() {
        return RECODE_STATE == RECORD_ING;
    }

    public void pushRunnable(Runnable run) {

    }

    // -----------------开始停止操作----------------
    public void pushActionStart(Runnable run) {
        // Runs the caller's Runnable at once on the handler, then schedules start() 200 ms later.
        // This lets pushActionStop cancel a quick tap before any recorder is created.
        if (isInitializing) {
            return;
        }// 录音器停止后还没初始化完毕
        handler.post(run);
        handler.sendEmptyMessageDelayed(MSG_PUSH_START, 200);
    }

    /**
     * If start() is still pending, the press lasted under 200 ms: the start is dropped and only
     * the Runnable runs, so no listener callbacks fire. Otherwise the stop runs now, or is
     * deferred through isForcedStopWhenInitOver while the recorder is starting.
     */
    public void pushActionStop(Runnable run) {
        if (handler.hasMessages(MSG_PUSH_START)) {//有开始事件在，
            handler.removeMessages(MSG_PUSH_START);
            handler.post(run);
        } else {// 已经出发了开始事件。
            handler.post(run);
            if (isInitializing) {
                isForcedStopWhenInitOver = true;
            } else {
                handler.sendEmptyMessage(MSG_PUSH_STOP);
            }
        }
    }

    /**
     * Ignored while RECORD_ING. It deletes the previous file at the target path, builds a fresh
     * AudioRecorder for it, and marks RECORD_ING before the thread exists so the loop condition
     * holds. onStrartRecord fires here and again from message 4, once the recorder has really
     * started.
     */
    public void start() {
        if (RECODE_STATE != RECORD_ING) {
            cancelDismissCommand();// 开始
            scanOldFile();
            createNewAudioRecorder();
            mr = new AudioRecorder(StrUtil.isNotEmpty(filePath) ? filePath : DIC_AUDIO + voiceName);
            RECODE_STATE = RECORD_ING;
            if (showAnimi) {
                showVoiceDialogForInit();
            }
            try {
                if (recordListener != null) {
                    recordListener.onStrartRecord();
                }
                mythread();
            } catch (Exception e) {
                e.printStackTrace();
                if (recordListener != null) {
                    recordListener.onRecordError();
                }
            }
        }
    }

    /**
     * Stops as a user release, so the too-short check still applies.
     */
    public void stop() {
        stop(false);
    }

    /**
     * onStopRecord fires on every call, even when not recording. From RECORD_ING it stops mr and
     * picks the outcome. With recodeTime 0.8 and MIN_TIME 1, the dialog shows the too-short
     * warning, closes 1 s later, and onPreRecord fires. With warn set, the dialog closes at once
     * and onPreRecord fires. Otherwise the dialog closes and onCompleteRecord or onRecordCancel
     * fires, depending on sendVoice.
     */
    public void stop(boolean warn) {
        // 录音停止事件回调
        if (recordListener != null) {
            recordListener.onStopRecord();
        }

        if (RECODE_STATE == RECORD_ING) {// 停止录音事件
            RECODE_STATE = RECODE_ED;// 结束
            try {
                if (this.mr != null) {
                    mr.stop();
                }
                voiceValue = 0.0;
            } catch (Exception e) {
                createNewAudioRecorder();
                e.printStackTrace();
                // 录音停止失败的回调
                if (recordListener != null) {
                    recordListener.onRecordError();
                }
            }

            if (recodeTime < MIN_TIME || warn) {
                // 语音时间长度不够发送的回调
                if (!warn) {// 不是第三方软件拦截导致。
                    showWarnToast(null);
                } else {
                    dismissDialogNow();
                }
                if (recordListener != null) {
                    recordListener.onPreRecord();
                }
                // Only these paths return to RECORD_NO. A completed or cancelled recording stays
                // at RECODE_ED, which start() also accepts.
                RECODE_STATE = RECORD_NO;
            } else {// 正常语音停止了录音并且用户希望做处理
                dismissDialogNow();
                if ((recordListener != null) && sendVoice) {// 发送录音
                    recordListener.onCompleteRecord((int) recodeTime, getAmrPath());// 执行回调
                } else {
                    if (recordListener != null) {
                        recordListener.onRecordCancel();
                    }
                }
            }
            // Cleared after the callbacks, so onCompleteRecord above still receives the measured
            // length.
            recodeTime = 0.0f;
        } else if (RECODE_STATE == RECODE_ED) {
            dismissDialogNow();//如果还没开始录音就已经停止了，说明整个过程失败，及时取消对话框。
        }
    }

    // -----------------录音流程控制函数----------------------------
    void scanOldFile() {
        // 删除上一次的录音文件
        File opfile = new File(StrUtil.isNotEmpty(filePath) ? filePath : DIC_AUDIO + voiceName);
        // Removes the file that start() is about to record into, so an earlier recording at the
        // same path does not remain there.
        if (opfile.exists()) {
            opfile.delete();
        }
    }

    public boolean isShowAnimi() {
        return showAnimi;
    }

    public void setShowAnimi(boolean bol) {
        showAnimi = bol;
    }

    /**
     * 显示自定义dialog
     */
    public void showVoiceDialogForInit() {
        // Each recording starts in send mode, and any dialog still open is dismissed before a new
        // one is built.
        sendVoice = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.VoiceDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.audio_dialog);
        dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
        dialog_img.setVisibility(View.GONE);
        dialog_text = (TextView) dialog.findViewById(R.id.dialog_text);
        dialog_text.setVisibility(View.GONE);
        // Captures the layout's original text background once. showDialogCancel() restores it
        // after other states clear it.
        if (dialogCancelBackgroundDrawable == null) {
            dialogCancelBackgroundDrawable = dialog_text.getBackground();
        }
        dialog_left_time_text = (TextView) dialog.findViewById(R.id.time_text);
        dialog_progress_bar = (ProgressBar) dialog.findViewById(R.id.record_pb);
        dialog_progress_bar.setVisibility(View.VISIBLE);
        recordBoardView = dialog.findViewById(R.id.record_sound);
        cancel_img = (ImageView) dialog.findViewById(R.id.cancel_img);
        dialog.show();
    }

    /**
     * 显示正常录音dialog
     */
    public void showDialogCustom() {
        // Acts only while the cancel prompt is showing, switching back to the sound image and send
        // mode. Calls made in send mode do nothing.
        if (dialog != null && !sendVoice) {
            dialog_text.setText("手指上滑，取消发送");
            cancel_img.setVisibility(View.GONE);
            dialog_img.setVisibility(View.VISIBLE);
            dialog_img.setImageResource(R.drawable.img_audio_sound);
            // Color.TRANSPARENT is 0, and a resource id of 0 clears the background.
            dialog_text.setBackgroundResource(Color.TRANSPARENT);
            sendVoice = true;
        }
    }

    private Drawable dialogCancelBackgroundDrawable;

    /**
     * 显示取消录音dialog
     */
    public void showDialogCancel() {
        // Needs showVoiceDialogForInit() to have run, since it uses the views looked up there. It
        // sets sendVoice false so the next release cancels.
        if (dialog != null) {
            dialog_text.setText("松开手指，取消发送");
            cancel_img.setVisibility(View.VISIBLE);
            dialog_img.setVisibility(View.GONE);
            dialog_text.setBackgroundDrawable(dialogCancelBackgroundDrawable);
            sendVoice = false;
        }
    }

    /**
     * 显示开始进入录音dialog
     */
    public void showDialogStartRecord() {
        // Called from message 4 once the recorder has started, and needs the dialog views to be
        // set. It replaces the spinner with the sound image and hides the time label until the
        // next tick shows it.
        dialog_left_time_text.setVisibility(View.GONE);
        dialog_img.setVisibility(View.VISIBLE);
        dialog_img.setImageResource(R.drawable.img_audio_sound);
        cancel_img.setVisibility(View.GONE);
        dialog_progress_bar.setVisibility(View.GONE);
        dialog_text.setVisibility(View.VISIBLE);
        dialog_text.setBackgroundResource(Color.TRANSPARENT);
    }

    /**
     * 手动显示文字
     */
    public void changeDialogText(String str) {
        // Needs the dialog views from showVoiceDialogForInit().
        dialog_text.setBackgroundResource(Color.TRANSPARENT);
        dialog_text.setText(str);
    }

    /**
     * 显示时间过短dialog，或以Toast显示给定的提示语
     */
    void showWarnToast(String warnText) {
        // With no text, the warning goes into the recording dialog, which is dismissed 1 s later.
        // With text, a centred custom Toast is built with the same too-short image.
        if (TextUtils.isEmpty(warnText)) {// 没有给过提示语时在对话框中显示录音时间过短
            dismissDialogDelay();
            if (dialog != null) {
                dialog_img.setVisibility(View.VISIBLE);
                dialog_img.setImageResource(R.drawable.img_audio_to_short);
                cancel_img.setVisibility(View.GONE);
                warnText = TextUtils.isEmpty(warnText) ? "时间太短   录音失败" : warnText;
                dialog_text.setText(warnText);
            }
            return;
        }
        Toast toast = new Toast(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 20, 20, 20);

        ImageView image = new ImageView(context);
        image.setImageResource(R.drawable.img_audio_to_short);
        TextView mTv = new TextView(context);
        mTv.setText(TextUtils.isEmpty(warnText) ? "时间太短   录音失败" : warnText);
        mTv.setTextSize(14);
        mTv.setGravity(Gravity.CENTER);
        mTv.setTextColor(Color.WHITE);

        linearLayout.addView(image);
        linearLayout.addView(mTv);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.img_audio_record_bg);
        toast.setView(linearLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Absolute form of the recording target, passed to onCompleteRecord.
     */
    private String getAmrPath() {
        File file = new File(StrUtil.isNotEmpty(filePath) ? filePath : DIC_AUDIO + voiceName);
        return file.getAbsolutePath();
    }

    /**
     * Body of the recording thread. It blocks in mr.start(), then either aborts on failure, forced
     * stop or interception, or loops every 200 ms until RECODE_STATE leaves RECORD_ING. Its
     * imgHandle carries results back: 0 time limit, 1 amplitude image, 2 elapsed-time label, 3
     * start failure, 4 recording begun, 5 stop as warned.
     */
    private Runnable ImgThread = new Runnable() {

        // Built together with the Runnable when this object is constructed, so like handler it
        // runs on the constructing thread and may touch the dialog.
        Handler imgHandle = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Sent while recodeTime has reached MAX_TIME. The first one ends the
                    // recording, and later ones find RECODE_STATE changed and do nothing.
                    case 0:
                        if (RECODE_STATE == RECORD_ING) {
                            RECODE_STATE = RECODE_ED;// 结束
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();// 这一句防止弹窗出来后不消失的问题
                            }
                            try {
                                mr.stop();
                                voiceValue = 0.0;
                            } catch (Exception e) {
                                e.printStackTrace();
                                createNewAudioRecorder();
                            }
                            // This time-limit path compares against a fixed 1.0, not MIN_TIME; a
                            // recording that hits the limit while sendVoice is off is cancelled.
                            if (recodeTime < 1.0) {
                                showWarnToast(null);
                                if (recordListener != null) {
                                    recordListener.onPreRecord();
                                }
                                RECODE_STATE = RECORD_NO;
                            } else {
                                if (recordListener != null && sendVoice) {
                                    recordListener.onCompleteRecord((int) recodeTime, getAmrPath());// 执行回调
                                } else if (recordListener != null) {
                                    recordListener.onRecordCancel();
                                }
                            }
                        }
                        break;
                    case 1:
                        try {
                            if (showAnimi) {
                                setDialogImage();
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case 2:
                        if (isShowTime) {
                            // Shown as whole minutes and zero-padded seconds. A recodeTime of 75.4
                            // gives 75, then minute 1 and second 15, shown "1 : 15"; 9.6 gives "0
                            // : 09".
                            int realRecordTime = (int) recodeTime;
                            int minute = 0;
                            int second = 0;
                            if (realRecordTime < 0) {
                                minute = 0;
                                second = 0;
                            } else {
                                if (realRecordTime >= 60) {
                                    minute = realRecordTime / 60;
                                    realRecordTime = realRecordTime - minute * 60;
                                }
                                second = realRecordTime;
                            }

                            if (dialog_left_time_text != null) {
                                dialog_left_time_text.setVisibility(View.VISIBLE);
                                dialog_left_time_text.setText(minute + " : " + (second < 10 ? "0" + second : second + ""));
                            }
                        }
                        break;
                    // Sent when mr.start() throws. run() has already set RECODE_ED, so a later
                    // stop() only dismisses the dialog.
                    case 3:
                        showWarnToast("录音失败，录音权限可能被禁止");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();// 这一句防止弹窗出来后不消失的问题
                        }
                        if (recordListener != null) {
                            recordListener.onRecordError();
                        }
                        break;
                    case 4:
                        if (showAnimi) {
                            showDialogStartRecord();
                        }
                        if (recordListener != null) {
                            recordListener.onStrartRecord();
                        }
                        break;
                    case 5:// 因为拦截导致的录音停止
                        // Passing true skips the length check and ends with the dialog closed and
                        // onPreRecord.
                        stop(true);
                        break;
                    default:
                        break;
                }
            }
        };

        public void run() {
            try {
                // Brackets the blocking start so pushActionStart and pushActionStop can tell the
                // recorder is still initializing.
                isInitializing = true;
                mr.start();
                isInitializing = false;
            } catch (Exception e) {
                e.printStackTrace();
                isInitializing = false;
                // Drops a stop requested during the failed start, since message 3 already ends the
                // attempt.
                isForcedStopWhenInitOver = false;
                RECODE_STATE = RECODE_ED;// 结束
                imgHandle.sendEmptyMessage(3);
                return;
            }

            // A stop requested while mr.start() was blocking is only flagged by pushActionStop; it
            // is carried out once initialization returns, as message 5 on the handler's thread.
            if (isForcedStopWhenInitOver) {// 检测录音器初始化的时候让用户停止掉才进入这里
                isForcedStopWhenInitOver = false;
                imgHandle.sendEmptyMessage(5);
                return;
            }
            // Counting starts only once the recorder is running, so initialization time is not
            // included.
            recodeTime = 0.0f;
            if (isInterceptByThirdPartySoftware) {// 已经请求停止，并且不为主动停止导致的，为假启动录音停止事件。
                isInterceptByThirdPartySoftware = false;
                imgHandle.obtainMessage(5).sendToTarget();
                return;
            }
            if (RECODE_STATE == RECORD_ING)// 这里才开始录音
                imgHandle.sendEmptyMessage(4);
            while (RECODE_STATE == RECORD_ING) {
                // With MAX_TIME 60, the cap is reached after about 300 ticks; with MAX_TIME 0 it
                // is skipped. Message 0 is sent without sleeping until the handler thread changes
                // RECODE_STATE.
                if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
                    imgHandle.sendEmptyMessage(0);
                } else {
                    try {
                        Thread.sleep(200);
                        // Elapsed time comes from counting sleep ticks, not from a clock.
                        recodeTime = (float) (recodeTime + 0.2);
                        imgHandle.sendEmptyMessage(2);
                        if (RECODE_STATE == RECORD_ING) {// 根据状态判断录音时振幅
                            voiceValue = mr.getAmplitude();
                            imgHandle.sendEmptyMessage(1);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Holds the most recent recording thread, replaced by each start().
     */
    private Thread recordThread;

    void mythread() {
        recordThread = new Thread(ImgThread);
        recordThread.start();
    }

    void setDialogImage() {

        // Three steps of the last amplitude: below 30, from 30 to below 60, and 60 or more. For
        // example, 45 picks the middle image.
        if (voiceValue < 30.0) {
            dialog_img.setImageResource(R.drawable.img_audio_sound);
        } else if (voiceValue >= 30.0 && voiceValue < 60) {
            dialog_img.setImageResource(R.drawable.img_audio_sound_2);
        } else {
            dialog_img.setImageResource(R.drawable.img_audio_sound_3);
        }
    }

    /**
     * 设置外部程序已经拦截了录音或者电话，需要停止录音
     */
    public void setInterceptByThirdPartySoftware() {
        // Takes effect only if set before the recording thread finishes starting the recorder. It
        // is checked once there and then cleared.
        isInterceptByThirdPartySoftware = true;
    }

    /**
     * Clears a pending interception mark so the next recorder start is not stopped.
     */
    public void clearInterceptFlag() {
        isInterceptByThirdPartySoftware = false;
    }

    /**
     * 录音监听器
     */
    public interface RecordListener {
        void onPreRecord();// 录音的时间太短，不进行处理

        void onStrartRecord();// 开始录音，初始化录音器。

        void onStopRecord();// 停止录音（从按下录音到抬起）。

        /**
         * 真正成功的录音
         *
         * @param time
         * @param voicePath
         */
        void onCompleteRecord(int time, String voicePath);// 录音成功

        void onRecordCancel();// 录音取消点击

        void onRecordError();// 录音失败

        /**
         * 播放录音监听器。
         */
        void onStrartPlay();// 开始播放。

        /**
         * Fired after the player has been prepared and started, just before playState is set.
         */
        void onPlayRecord();// 初始化播放器，准备数据。

        /**
         * Fired from the completion listener only while playState was still true.
         */
        void onCompletePlay();// 播放完成。

        /**
         * Fired by the stopping branch of play() and by every stopPlaying() call.
         */
        void onStopPlay();// 停止播放。

        /**
         * Fired for a missing file, or when setDataSource, prepare or start throws one of the
         * caught exception types.
         */
        void onPlayError();// 播放录音失败
    }

    /**
     * Gives empty bodies to every RecordListener method except onCompletePlay, which subclasses
     * must supply.
     */
    public static abstract class SimplePlayingListener implements RecordListener {
        @Override
        public void onPreRecord() {
        }

        @Override
        public void onStrartRecord() {
        }

        @Override
        public void onStopRecord() {
        }

        @Override
        public void onCompleteRecord(int time, String voicePath) {
        }

        @Override
        public void onRecordCancel() {
        }

        @Override
        public void onRecordError() {
        }

        @Override
        public void onStrartPlay() {
        }

        @Override
        public void onPlayRecord() {
        }

        @Override
        public abstract void onCompletePlay();

        @Override
        public void onStopPlay() {
        }

        @Override
        public void onPlayError() {
        }

    }

    /**
     * Rebuilds mr for the current target path, falling back to DIC_AUDIO plus voiceName. It is
     * used by start() and after failed stops or playback.
     */
    private void createNewAudioRecorder() {
        // 获取声音文件
        mr = new AudioRecorder(StrUtil.isNotEmpty(filePath) ? filePath : DIC_AUDIO + voiceName);
    }
}
