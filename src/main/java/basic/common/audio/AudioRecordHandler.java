/*
 * Runs a press-to-talk voice recorder and a toggle-style player for recorded files. Gesture calls
 * go through `handler`. After a 200 ms delay, `start()` creates the recorder and launches
 * `ImgThread` on a new thread. That thread starts `mr`, counts recording time in 0.2 s ticks, and
 * posts progress, errors and the automatic stop to `imgHandle`. A stop comes from a finger-up
 * (`MSG_PUSH_STOP`), from a cancel while `mr` was still starting, or from reaching `MAX_TIME`, and
 * each ends in a `RecordListener` callback. `RECODE_STATE`, `recodeTime`, `voiceValue` and
 * `playState` are static, so every instance of this class reads and writes the same recording and
 * playback state.
 */
package basic.common.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import basic.common.soundMan.Supporter;
import basic.common.util.FileUtil;
import basic.common.util.SDCardUtil;
import basic.common.util.StrUtil;
import basic.common.widget.view.AudioRecordPopupWindow;

import com.kx.android.farm.R;

import java.io.File;
import java.io.IOException;

/**
 * Recording, gesture state and playback are all driven by the fields below, and the two Handlers
 * are built on the thread that constructs the object, which receives every dialog and listener
 * update except voice-level callbacks.
 */
public class AudioRecordHandler {

    private Context context;

    /**
     * Read by the recording loop on every pass, so a change made through setMAX_TIME during a
     * recording takes effect at once; with 60 the automatic stop fires after about 300 ticks of
     * 0.2 s.
     */
    private int MAX_TIME = 60; // 最长录制时间，单位秒，0为无时间限制
    /**
     * stop() treats any recording whose accumulated recodeTime is below this many seconds as too
     * short, e.g. a press released after 4 ticks (0.8 s).
     */
    private static int MIN_TIME = 1; // 最短录制时间，单位秒

    private static final int MSG_PUSH_START = 1;
    private static final int MSG_PUSH_STOP = 2;
    private static final int MSG_DISMISS = 3;

    private static int RECORD_NO = 0; // 不在录音
    private static int RECORD_ING = 1; // 正在录音
    private static int RECORD_ED = 2; // 完成录音
    /**
     * Moves RECORD_NO to RECORD_ING in start(), then to RECORD_ED on stop or failure; start()
     * accepts both RECORD_NO and RECORD_ED, and only the short/cancel path goes back to RECORD_NO.
     */
    private static int RECODE_STATE = 0; // 录音的状态

    private static double voiceValue = 0.0; // 麦克风获取的音量值
    /**
     * Reset to 0 when mr.start returns in the recording thread and again at the end of stop(), so
     * each recording counts from zero.
     */
    private static float recodeTime = 0.0f; // 录音时长，如果录音时长太短，则录音失败
    private static boolean playState = false; // 播放状态
    public static final String voiceName = "voice.amr";

    private double voiceValuePercent = 0; //声音大小百分占比

    /**
     * Built once per instance at field initialization; together with voiceName it gives the
     * default recording path used whenever filePath is empty.
     */
    private final String DIC_AUDIO = FileUtil.getAidFolder() + File.separator + "record" + File.separator + "tmp" + File.separator;

    private RecordListener recordListener;
    private AudioRecorder mr;
    private Thread recordThread;
    private String filePath = "";
    public static int PLAY_MODE_SPEAKER = 1; //扬声器播放模式
    public static int PLAY_MODE_EARPIECE = 2; //听筒播放模式

    private MediaPlayer mediaPlayer; // 播放器

    private AudioRecordPopupWindow audioRecordPopupWindow; //弹出动画

    private boolean showAnimi = true; // 是否显示动画，默认为true
    private boolean sendVoice = true; // 是否发送录音
    private boolean isShowTime=true;//是否显示时间

    private String curPlayingPath; //当前正在播放的语音

    /**
     * True only while mr.start runs on the recording thread; pushActionStart ignores presses and
     * pushActionStop defers its stop while it is set.
     */
    private boolean isInitializing = false; // 录音是否在初始化情况
    private boolean needInit = true; // 是否需要重新初始化
    private boolean isForcedStopWhenInitOver = false; // stop()是否在初始化期间执行，如果是则在初始化完成后尝试再调用一次
    /**
     * Set from outside through setInterceptByThirdPartySoftware and consumed by the recording
     * thread right after mr.start, where it turns into a cancel.
     */
    private boolean isInterceptByThirdPartySoftware = false; // 录音是否在被第三方软件（具体来说是当前系统应用）占用

    /**
     * Returns the static flag, so it reports playback started by any instance.
     */
    public boolean getplayState() {
        return playState;
    }

    public AudioRecordHandler(Context context) {
        this(context, true);
    }

    public AudioRecordHandler(Context context, boolean needDialog) {
        this.context = context;
        // Field initializers such as needDialog = true run before this body, so the value must be
        // assigned here, before init() reads it.
        this.needDialog = needDialog;
        init();
    }

    // 初始化对象
    private void init() {
        // With no usable storage the method returns early, leaving audioRecordPopupWindow null;
        // every popup call in this class checks for null, so recording continues without a dialog.
        if (!SDCardUtil.isSDCardExistAndNotFull()) {
            SDCardUtil.showSDCardUnavailableWarning();
            return;
        }

        File file = new File(DIC_AUDIO);
        if (!file.exists()) {
            file.mkdirs();
        }
        audioRecordPopupWindow = new AudioRecordPopupWindow();
        if (!needDialog) {//无弹层
            audioRecordPopupWindow = null;
        }
    }

    /**
     * One of the ACTION_STATE_* values, changed by the showDialog* methods and reset to idle by
     * start() and stop().
     */
    public int getActionState() {
        return actionState;
    }

    /**
     * 设置语音弹窗的模糊原图
     *
     * @param bluredView
     * @param blur
     */
    public void setBlurredView(View bluredView, int blur) {
        if (audioRecordPopupWindow != null) {
            audioRecordPopupWindow.setBlurredView(bluredView, blur);
        }
    }

    /**
     * 刷新语音弹窗的模糊原图
     */
    public void updateBlurredView() {
        if (audioRecordPopupWindow != null) {
            audioRecordPopupWindow.updateBlurredView();
        }
    }

    /**
     * 声音大小变化回调
     */
    public interface VoiceDbChangeListener {

        /**
         * 声音大小变化回调
         *
         * @param value 百分比占比
         */
        void onVoiceDbChange(double value);
    }

    public interface ActionStateChangeListener {

        /**
         * 响应状态变化回调
         *
         * @param actionState 响应状态
         */
        void onActionStateChange(int actionState);
    }

    /**
     * Gesture states sent to ActionStateChangeListener: idle, finger pressed, hovering over the
     * lock area, hovering over the cancel area, and locked hands-free recording.
     */
    public static final int ACTION_STATE_IDLE = 0, ACTION_STATE_PRESSING = 1, //按压中
            ACTION_STATE_ATTEND_TO_LOCK = 2,
            ACTION_STATE_ATTEND_TO_CANCEL = 3,
            ACTION_STATE_LOCKED = 4;
    /**
     * 响应状态
     */
    private int actionState = ACTION_STATE_IDLE;

    /**
     * 录音监听
     */
    public interface RecordListener {

        /**
         * 当录音过短或被取消时
         */
        void onPreRecord();

        /**
         * 当开始录音时
         */
        void onStrartRecord();

        /**
         * 当完成录音时
         */
        void onCompleteRecord(int second, String path);

        /**
         * 当停止录音时
         */
        void onStopRecord();

        /**
         * 当取消录音时
         */
        void onRecordCancel();

        /**
         * 当开始播放时
         */
        void onStrartPlay();

        /**
         * 当播放录音时
         */
        void onPlayRecord();

        /**
         * 当完成播放时
         */
        void onCompletePlay();

        /**
         * 当停止播放时
         */
        void onStopPlay();

        /**
         * 录音触发错误
         */
        void onRecordError();

        /**
         * 播放触发错误
         */
        void onPlayError();
    }

    /**
     * 仅处理播放的监听抽象
     */
    public static abstract class SimplePlayingListener implements RecordListener {
        /**
         * Only completion of playback must be handled; every recording callback and the remaining
         * playback callbacks are empty no-ops.
         */
        @Override
        public abstract void onCompletePlay();

        @Override
        public void onPreRecord() {

        }

        @Override
        public void onStrartRecord() {

        }

        @Override
        public void onCompleteRecord(int second, String path) {

        }

        @Override
        public void onStopRecord() {

        }

        @Override
        public void onRecordCancel() {

        }

        @Override
        public void onStrartPlay() {

        }

        @Override
        public void onPlayRecord() {

        }

        @Override
        public void onStopPlay() {

        }

        @Override
        public void onRecordError() {

        }

        @Override
        public void onPlayError() {

        }
    }

    /**
     * 设置最大录音时长，单位秒,0为无时间限制
     */
    public void setMAX_TIME(int max_time) {
        // A value of 0 disables the automatic stop, because the recording loop requires MAX_TIME
        // != 0 before comparing.
        this.MAX_TIME = max_time;
    }

    public String getFilePath() {
        // Uses the same path rule as play, scanOldFile, getAmrPath and createNewAudioRecorder, so
        // all of them refer to one file.
        return StrUtil.isNotEmpty(filePath) ? filePath : DIC_AUDIO + voiceName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        Log.v("voice", "setFilePath filePath= " + filePath);
        if (StrUtil.isNotEmpty(filePath)) {
            // Cuts the path after its last '/', e.g. "/sdcard/a/b.amr" gives "/sdcard/a/"; a path
            // without '/' makes lastIndexOf return -1 and substring throw.
            String dic = filePath.substring(0, filePath.lastIndexOf("/")) + "/";
            Log.v("voice", "setFilePath dic= " + dic);
            File file = new File(dic);
            if (!file.exists()) {
                file.mkdirs();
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

    public void play() {
        play("");
    }

    public void play(String path) {
        play(path, PLAY_MODE_SPEAKER);
    }

    // 录音播放
    public void play(String path, int playMode) {
        // Acts as a toggle: while playState is false it starts playback, otherwise it stops the
        // current playback.
        if (!playState) {
            // The previous player is released first, so at most one MediaPlayer is held per
            // instance.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();

            if (playMode == PLAY_MODE_SPEAKER) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); //扬声器
            } else if (playMode == PLAY_MODE_EARPIECE) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL); //听筒
            }

            // An empty path falls back to the recording path, e.g. play() replays the last
            // recording made with this handler's settings.
            if (!StrUtil.isNotEmpty(path)) {
                path = StrUtil.isNotEmpty(filePath) ? filePath : DIC_AUDIO + voiceName;
            }
            try {
                this.curPlayingPath = path;
                File file = new File(curPlayingPath);
                // A missing file reports onPlayError and returns before playState is set, so the
                // next call tries to play again instead of stopping.
                if (!file.exists()) {
                    if (recordListener != null) {
                        recordListener.onPlayError();
                    }
                    return;
                }
                // prepare() is the synchronous call, so the file is fully opened before start();
                // playState is set only after start succeeds.
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                mediaPlayer.start();
                if (recordListener != null) {
                    recordListener.onPlayRecord();
                }

                playState = true;

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The completion callback checks playState, so a playback already stopped
                        // through play or stopPlaying does not also report onCompletePlay.
                        if (playState) {
                            playState = false;
                            if (recordListener != null) {
                                recordListener.onCompletePlay();
                            }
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
                // Any other exception recreates the recorder and calls no listener.
                e.printStackTrace();
                createNewAudioRecorder();
            }
        } else {
            // Reached when playState is true but this instance holds no player, for example
            // because the static flag was set by another instance.
            if (mediaPlayer == null) {
                if (recordListener != null) {
                    recordListener.onStopPlay();
                }
                playState = false;
                return;

            }

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                playState = false;
            } else {
                // A player that has finished or is not playing is left in place and is released by
                // the next call that starts playback.
                playState = false;
            }
            if (recordListener != null) {
                recordListener.onStopPlay();
            }
        }
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null) {
            // Seeking is applied only while playing; when paused or finished the call does
            // nothing.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(msec);
            }
        }
    }

    public int getCurrentPosition() {
        int currentPos = 0;
        // Reports 0 unless the player is actually playing, so a paused position is not returned.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return mediaPlayer.getCurrentPosition();
        }
        return currentPos;
    }

    public void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                // Only a playing player is stopped and released, and any exception is swallowed,
                // so callers get no error from this method.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    playState = false;
                }

            }
        } catch (Exception e) {
        }
    }

    public void stopPlaying() {
        releasePlayer();
        // playState is cleared even when releasePlayer did nothing, and onStopPlay is always
        // reported.
        playState = false;
        if (recordListener != null) {
            recordListener.onStopPlay();
        }
    }

    /**
     * 改变播放模式，听筒/扬声器
     *
     * @param playMode
     */
    public void changePlayMode(int playMode) {
        if (!StrUtil.isNotEmpty(curPlayingPath)) {
            return;
        }
        // stopPlaying clears playState first, so the following play call starts again from the
        // beginning on the new stream instead of toggling off.
        stopPlaying();
        play(curPlayingPath, playMode);
    }

    public boolean isRecording() {
        // Reads the static state, so it reports a recording started by any instance.
        return RECODE_STATE == RECORD_ING;
    }

    /**
     * 手指按下操作，自定义是否可以动
     *
     * @param runOnlyIdle 运行在压住前的动作
     * @param keep        是否同步运行，如果false会有500毫秒的判断时间，
     */
    public void pushActionFingerDown(final Runnable runOnlyIdle, final boolean keep) {
        // A press while locked does not start a new recording; after 500 ms it re-enters with keep
        // = true and, if still locked, shows the pressing dialog.
        if (actionState == AudioRecordHandler.ACTION_STATE_LOCKED) {
            if (!keep) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pushActionFingerDown(runOnlyIdle, true);
                    }
                }, 500);
                showDialogLocked();
            } else
                showDialogCustom();//直接显示当前
            return;
        }

        pushActionStart(runOnlyIdle);

    }

    /**
     * 开始压录音
     *
     * @param runOnlyIdle
     */
    public void pushActionStart(Runnable runOnlyIdle) {

        // Presses arriving while mr.start is running are dropped.
        if (isInitializing) return;
        if (runOnlyIdle != null) handler.post(runOnlyIdle);

                // The start is delayed by 200 ms, so a tap shorter than that is cancelled in
                // pushActionStop before anything is recorded.
                handler.sendEmptyMessageDelayed(MSG_PUSH_START, 200);
    }

    //手指提起
    public void pushActionFingerUp(Runnable runOnlyIdle) {
        // This tells whether the 200 ms start delay was still pending when the finger was lifted.
        boolean stop = handler.hasMessages(MSG_PUSH_START);//还未开始

        // This drops the posted runnables (what 0), such as the 500 ms retry posted by
        // pushActionFingerDown. A pending start is left for pushActionStop and a queued dismiss
        // for the popup.
        handler.removeMessages(0);
        // Lifting the finger over the lock area, after recording has begun, locks the recording
        // instead of stopping it.
        if (actionState == ACTION_STATE_ATTEND_TO_LOCK && !stop) {
            showDialogLocked();
            return;
        }
        pushActionStop(runOnlyIdle);
    }

    // 停止压录音
    public void pushActionStop(Runnable runOnlyIdle) {
        // Start still pending: the recording never began, so the message is removed and the state
        // goes straight back to idle.
        if (handler.hasMessages(MSG_PUSH_START)) {//还未开始
            handler.removeMessages(MSG_PUSH_START);

            if (runOnlyIdle != null) handler.post(runOnlyIdle);
            needInit = true;
            actionState = ACTION_STATE_IDLE;
            postActionState();
            return;
        }

        if (runOnlyIdle != null) handler.post(runOnlyIdle);

        // While mr.start is running, stopping now could race with it, so the recording thread
        // applies the stop afterwards as a cancel.
        if (isInitializing)
            isForcedStopWhenInitOver = true; // 如果正处于录音组件初始化过程中，则停止录音顺延
        else
            handler.sendEmptyMessage(MSG_PUSH_STOP);
    }

    /**
     * Called after every actionState change that the listener should see; a null listener makes it
     * a no-op.
     */
    private void postActionState() {
        if (actionStateChangeListener != null)
            actionStateChangeListener.onActionStateChange(actionState);
    }

    public void pushRunnable(Runnable runOnlyIdle) {
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * start(), stop() and the dismiss all run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PUSH_START:
                    start();
                    break;
                case MSG_PUSH_STOP:
                    // sendVoice is false only after showDialogCancel, so a finger lifted over the
                    // cancel area discards the recording.
                    stop(!sendVoice);
                    break;

                case MSG_DISMISS:
                    if (audioRecordPopupWindow != null)
                        audioRecordPopupWindow.dismiss();
                    break;
            }
        }

    };
    private ActionStateChangeListener actionStateChangeListener;
    private VoiceDbChangeListener voiceDbChangeListener;
    private Supporter.AudioFrameCallback audioFrameCallback;

    public void setVoiceDbChangeListener(VoiceDbChangeListener voiceDbChangeListener) {
        this.voiceDbChangeListener = voiceDbChangeListener;
    }

    public double getVoiceValuePercent() {
        return voiceValuePercent;
    }

    public void setActionStateChangeListener(ActionStateChangeListener actionStateChangeListener) {
        this.actionStateChangeListener = actionStateChangeListener;
    }

    public void setAudioFrameCallback(Supporter.AudioFrameCallback audioFrameCallback) {
        this.audioFrameCallback = audioFrameCallback;
    }

    /**
     * 开始录音
     */
    public void start() {
        if (RECODE_STATE != RECORD_ING) {
            // A delayed dismiss left by a previous too-short warning is removed so it cannot close
            // the popup of the new recording.
            cancelDismissCommand();
            // Deletes the file at the current recording path, so a file reported by an earlier
            // onCompleteRecord is lost if it uses the same path.
            scanOldFile();
            // The recorder is created here, so a setFilePath made before start() decides where
            // this recording is written.
            createNewAudioRecorder();
            // Set before the thread starts so the recording loop sees RECORD_ING on its first
            // check.
            RECODE_STATE = RECORD_ING;

            // showVoiceDialogForInit also resets the intercept flag, actionState and sendVoice;
            // these resets happen only when showAnimi is on.
            if (showAnimi) {
                showVoiceDialogForInit();
            }

            try {
                actionState = ACTION_STATE_IDLE;
                if (recordListener != null) {
                    recordListener.onStrartRecord();
                }
                // onStrartRecord is reported here, before the thread runs, and again from message
                // 4 once mr.start has returned.
                mythread();
            } catch (Exception e) {
                e.printStackTrace();
                if (recordListener != null) {
                    recordListener.onRecordError();
                }
            }
            needInit = false;
        }
    }

    private void dismissDialogNow() {
        handler.sendEmptyMessage(MSG_DISMISS);
    }

    private void dismissDialogDelay() {
        // Any pending dismiss is replaced, so only one remains and the 1000 ms wait restarts from
        // this call.
        if (handler.hasMessages(MSG_DISMISS))
            handler.removeMessages(MSG_DISMISS);
        handler.sendEmptyMessageDelayed(MSG_DISMISS, 1000);
    }

    private void cancelDismissCommand() {
        handler.removeMessages(MSG_DISMISS);
    }

    public void stop() {
        stop(false);
    }

    public void stop(boolean cancelRecord) {

        // onStopRecord is reported on every call, even when nothing is recording.
        if (recordListener != null) {
            recordListener.onStopRecord();
        }

        if (RECODE_STATE == RECORD_ING) {
            RECODE_STATE = RECORD_ED;

            try {
                if (mr != null) {
                    mr.stop();
                }
                voiceValue = 0.0;
            } catch (Exception e) {
                createNewAudioRecorder();
                e.printStackTrace();

                if (recordListener != null) {
                    recordListener.onRecordError();
                }
            }

            // Example: released after 0.8 s gives 0.8 < 1, so the short-recording path runs; a
            // cancel takes the same path at any length.
            if (recodeTime < MIN_TIME || cancelRecord) {//录制时间过短，或者被取消了录制
                // A short recording shows the warning and closes the popup after 1000 ms; a cancel
                // closes it at once.
                if (!cancelRecord)
                    showWarnToast(null);
                else
                    dismissDialogNow();
                if (recordListener != null) {
                    recordListener.onPreRecord();
                }
                RECODE_STATE = RECORD_NO;
            } else {
                dismissDialogNow();
                // Completion needs both a listener and sendVoice; the reported seconds are
                // truncated, e.g. 12.8 s gives 12.
                if (recordListener != null && sendVoice) {
                    recordListener.onCompleteRecord((int) recodeTime, getAmrPath());
                } else if (recordListener != null) {
                    recordListener.onRecordCancel();
                }
            }
            recodeTime = 0.0f;
        } else if (RECODE_STATE == RECORD_ED) {
            // RECORD_ED here means the recording already ended, by failure or automatic stop, so
            // only the popup is closed.
            dismissDialogNow();
        }
        // These resets run on every path, so a stop always returns the gesture state to idle and
        // notifies the listener.
        needInit = true;
        actionState = ACTION_STATE_IDLE;
        postActionState();
    }

    void scanOldFile() {
        File file = new File(StrUtil.isNotEmpty(filePath) ? filePath : DIC_AUDIO + voiceName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Body of the recording thread; its imgHandle turns the thread's progress and results into
     * calls on the constructing thread.
     */
    private Runnable ImgThread = new Runnable() {

        // Created when this Runnable is built during field initialization, so like handler it runs
        // on the constructing thread, not the recording thread.
        private Handler imgHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        try {
                            if (showAnimi) {
                                setDialogImage();
                            }
                        } catch (Exception e) {
                        }
                        break;

                    case 2: // 正在录音时
                        if (isShowTime && RECODE_STATE == RECORD_ING) {
                            // Formats whole seconds as minutes and two-digit seconds, e.g. 75.4
                            // gives "1 : 15" and 5.0 gives "0 : 05".
                            int rectime = (int) recodeTime;
                            int minute = 0;
                            if (rectime < 0) {
                                rectime = 0;
                            } else if (rectime >= 60) {
                                minute = rectime / 60;
                                rectime = rectime - minute * 60;
                            }
                            if (audioRecordPopupWindow != null) {
                                audioRecordPopupWindow.changeDialogTime(minute + " : " + (rectime < 10 ? "0" + rectime : rectime));
                            }
                        }
                        break;

                    case 3: // 初始化失败时，用户可能关闭了录音权限
                        // Message 3 arrives after the thread set RECORD_ED, so a later finger-up
                        // only closes the popup through stop().
                        showWarnToast("录音失败，录音权限可能被禁止");
                        if (recordListener != null) {
                            recordListener.onRecordError();
                        }
                        break;

                    case 4: // 初始化完毕
                        if (showAnimi) {
                            showDialogStartRecord();
                        }
                        if (recordListener != null) {
                            recordListener.onStrartRecord();
                        }
                        break;

                    case 5: // 录音被第三方软件（即当前系统应用）拦截
                        // RECODE_STATE is still RECORD_ING here, so stop(true) runs the cancel
                        // path: onPreRecord, RECORD_NO and an immediate dismiss.
                        stop(true);
                            break;

                    // Message 0 is the automatic stop at MAX_TIME. It mirrors stop(), but compares
                    // against a fixed 1.0 s instead of MIN_TIME, and reports a cancel when sendVoice
                    // is off.
                    case 0:
                        if (RECODE_STATE == RECORD_ING) {
                            RECODE_STATE = RECORD_ED;
                            if (audioRecordPopupWindow != null) {
                                audioRecordPopupWindow.dismiss();
                            }
                            try {
                                mr.stop();
                                voiceValue = 0.0;
                                voiceValuePercent = 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                                createNewAudioRecorder();
                            }

                            if (recodeTime < 1.0) {
                                showWarnToast(null);
                                if (recordListener != null) {
                                    recordListener.onPreRecord();
                                }
                                RECODE_STATE = RECORD_NO;
                            } else {
                                if (recordListener != null && sendVoice) {
                                    recordListener.onCompleteRecord((int) recodeTime, getAmrPath());
                                } else if (recordListener != null) {
                                    recordListener.onRecordCancel();
                                }
                            }
                            needInit = true;
                            actionState = ACTION_STATE_IDLE;
                            postActionState();
                        }

                        break;
                }
            }
        };

        public void run() {
            try {
                // isInitializing is cleared on both the normal and the exception path, so presses
                // are accepted again afterwards.
                isInitializing = true;
                mr.start(audioFrameCallback);
                isInitializing = false;
            } catch (Exception e) {
                try {
                    mr.stop();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                e.printStackTrace();
                isInitializing = false;
                isForcedStopWhenInitOver = false;

                // A failed start ends the recording without entering the loop; the deferred-stop
                // flag is cleared so it cannot cancel the next recording.
                RECODE_STATE = RECORD_ED;
                imgHandle.sendEmptyMessage(3);
                return;
            }

            // If stop was requested while mr.start was still running, the stop is applied only
            // now, and always as a cancel posted as message 5, so that it runs on imgHandle's thread.
            if (isForcedStopWhenInitOver) {
                isForcedStopWhenInitOver = false;
                imgHandle.sendEmptyMessage(5);
                return;
            } else {
                // The counter is reset only after a successful start and no pending stop, so time
                // starts counting from the moment recording is ready.
                recodeTime = 0.0f;
            }

            // An intercept flagged from outside is turned into a cancel through message 5 and
            // cleared for the next recording.
            if (isInterceptByThirdPartySoftware) { // 录音开启失败
                isInterceptByThirdPartySoftware = false;
                imgHandle.obtainMessage(5).sendToTarget();
                return;
            }

            if (RECODE_STATE == RECORD_ING) { // 录音初始化完毕
                imgHandle.sendEmptyMessage(4);
            }

            // The loop ends once the constructing thread moves RECODE_STATE off RECORD_ING,
            // through stop() or message 0.
            while (RECODE_STATE == RECORD_ING) {
                // When the limit is reached, message 0 is sent on each pass until its handling on
                // the constructing thread changes RECODE_STATE.
                if (recodeTime >= MAX_TIME && MAX_TIME != 0) { // 最大限制
                    imgHandle.sendEmptyMessage(0);
                } else {
                    try {
                        // Each pass waits 200 ms and adds 0.2 s, so recodeTime counts elapsed
                        // ticks rather than measured time.
                        Thread.sleep(200);
                        recodeTime += 0.2;
                        imgHandle.sendEmptyMessage(2); // 正在录制
                        if (RECODE_STATE == RECORD_ING) {
                            // The state is checked again because a stop may have happened during
                            // the sleep; levels are read only while still recording.
                            voiceValue = mr.getAmplitude();
                            voiceValuePercent = mr.getAmplitudePercentConsume();
                            // This callback runs directly on the recording thread, unlike the
                            // other listener calls, which go through imgHandle.
                            if (voiceDbChangeListener != null) {
                                voiceDbChangeListener.onVoiceDbChange(voiceValuePercent);
                            }
                            imgHandle.sendEmptyMessage(1);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public boolean isNeedInit() {
        return needInit;
    }

    public boolean isShowAnimi() {
        return showAnimi;
    }

    public void setShowAnimi(boolean showAnimi) {
        this.showAnimi = showAnimi;
    }

    /**
     * Prepares a fresh popup for a new recording with zeroed time and no text, and resets
     * sendVoice so an earlier cancel gesture does not carry over.
     */
    public void showVoiceDialogForInit() {
        clearInterceptFlag();
        actionState = ACTION_STATE_IDLE;
        sendVoice = true;
        if (audioRecordPopupWindow != null) {
            audioRecordPopupWindow.changeDialogTime("0 : 00");
            audioRecordPopupWindow.changeDialogText("");
            audioRecordPopupWindow.showPopupWindow();
        }
    }

    public void showDialogCustom() {
        // Repeated calls while already pressing return early, so the listener is told about the
        // pressing state only once.
        if (actionState == ACTION_STATE_PRESSING) {//已经在响应按压
            return;
        }
        actionState = ACTION_STATE_PRESSING;
        postActionState();
        if (audioRecordPopupWindow != null) {
            audioRecordPopupWindow.changeDialogText("上滑取消\n左滑锁定录音状态");
            audioRecordPopupWindow.changeDialogImgVisibility(View.GONE);
            audioRecordPopupWindow.changeDialogTimeVisibility(View.VISIBLE);
        }
        sendVoice = true;
    }

    public void showDialogCancel() {
        actionState = ACTION_STATE_ATTEND_TO_CANCEL;
        postActionState();
        if (audioRecordPopupWindow != null) {
            audioRecordPopupWindow.changeDialogText("上滑取消");
            audioRecordPopupWindow.changeDialogImgRes(R.drawable.img_audio_cancel);
        }
        // Marks the recording to be discarded; the finger-up stop then calls stop(true) through
        // MSG_PUSH_STOP.
        sendVoice = false;
    }

    public void showDialogAttendToLock() {
        actionState = ACTION_STATE_ATTEND_TO_LOCK;
        postActionState();
        // Moving from the cancel area to the lock area sets sendVoice back on, so the recording is
        // kept again.
        sendVoice = true;
        if (audioRecordPopupWindow != null) {
            audioRecordPopupWindow.changeDialogText("左滑锁定录音状态");
            audioRecordPopupWindow.changeDialogImgRes(R.drawable.audio_recorder_dialog_icon_lock_on);
        }
    }

    public void showDialogLocked() {

        // sendVoice is left as it was, so a locked recording keeps whatever send or cancel choice
        // the gesture last set.
        actionState = ACTION_STATE_LOCKED;
        postActionState();
        if (audioRecordPopupWindow != null) {
            audioRecordPopupWindow.changeDialogText("点击语音按钮取消锁定\n上滑取消");
            audioRecordPopupWindow.changeDialogImgVisibility(View.GONE);
            audioRecordPopupWindow.changeDialogTimeVisibility(View.VISIBLE);
        }

    }

    public void showDialogStartRecord() {
        if (audioRecordPopupWindow != null) {
            audioRecordPopupWindow.changeDialogImgVisibility(View.GONE);
        }
    }

    void showWarnToast(String errTip) {
            // A null or empty message falls back to the too-short text, which is what stop() and
            // message 0 pass.
            if (TextUtils.isEmpty(errTip))
                errTip = "录音时间过短";
            // The popup closes 1000 ms later, so the warning stays visible before the dismiss runs
            // on the handler.
            dismissDialogDelay();
            if (audioRecordPopupWindow != null) {
                audioRecordPopupWindow.changeDialogImgRes(R.drawable.img_audio_to_short);
                audioRecordPopupWindow.changeDialogText(errTip);
                audioRecordPopupWindow.changeDialogTimeVisibility(View.GONE);
            }

    }

    private String getAmrPath() {
        // Returns the absolute form of the recording path, which is the path reported to
        // onCompleteRecord.
        return new File(StrUtil.isNotEmpty(filePath) ? filePath : DIC_AUDIO + voiceName).getAbsolutePath();
    }

    void mythread() {
        // A new Thread is created for each recording; the previous one ends once RECODE_STATE
        // leaves RECORD_ING.
        recordThread = new Thread(ImgThread);
        recordThread.start();
    }

    void setDialogImage() {
        if (actionState == ACTION_STATE_IDLE || actionState == ACTION_STATE_LOCKED) {
        }
    }

    public void setInterceptByThirdPartySoftware() {
        isInterceptByThirdPartySoftware = true;
    }

    public void clearInterceptFlag() {
        isInterceptByThirdPartySoftware = false;
    }

    private boolean needDialog = true; //是否显示弹层，默认显示

    /**
     * Besides start(), this is also called after a failed stop or playback, so the next recording
     * uses a freshly built mr at the current path.
     */
    private void createNewAudioRecorder() {
        mr = new AudioRecorder(StrUtil.isNotEmpty(filePath) ? filePath : DIC_AUDIO + voiceName);
    }
}
