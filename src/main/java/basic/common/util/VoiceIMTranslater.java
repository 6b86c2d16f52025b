/*
 * A process-wide queue that turns recorded voice messages into text one at a time.
 * startTranslating adds a message and, if the queue was empty, submits it to a single-thread
 * executor. That job uploads the local audio file, reads data.text from the JSON reply and posts
 * the result to the main thread. It then removes the message and submits the new queue head. A
 * message stays in translateProcceedList while it is being processed, so duplicate requests are
 * rejected and getVoiceModelTransStr can still find it; the ReentrantLock guards all list access.
 */
package basic.common.util;

import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;

import basic.common.config.Constants;
import basic.common.http.HttpUtil;
import basic.common.log.LoggerUtil;
import basic.common.model.IVoiceTranslationModel;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class VoiceIMTranslater {
    public static final String ACTION_URL = Constants.webDomain + "message/uploadAudioWithText.jsp";
    /**
     * Passed to dealTranslateResult, together with a false success flag, whenever the reply text
     * is empty.
     */
    public static final String TRANSLATE_ERROR = "[什么都没有听到]";

    private static VoiceIMTranslater instance = new VoiceIMTranslater();
    private ArrayList<IVoiceTranslationModel> translateProcceedList = new ArrayList<>();
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Set to true by clearAll and reset to false at the start of each job.
     */
    private boolean interrupt = false;
    /**
     * The recognizer given to startTranslating serves only as a marker and a lock object:
     * continueTranslating does nothing while it is null, and clearAll synchronizes on it.
     */
    private SpeechRecognizer mIat;
    private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private VoiceIMTranslater() {
    }

    public static VoiceIMTranslater getInstance() {
        return instance;
    }

    private void continueTranslating() {
        // No recognizer exists before the first startTranslating call, so queued work is not
        // started from here.
        if (mIat == null)
            return;

        IVoiceTranslationModel head;
        lock.lock();
        try {
            if (translateProcceedList.isEmpty())
                return;
            // The head is read but not removed; it leaves the list only when its own job finishes.
            head = translateProcceedList.get(0);
        } finally {
            lock.unlock();
        }

        try {
            executeTranslation(head);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean startTranslating(IVoiceTranslationModel msg, SpeechRecognizer view) {
        if (!msg.canTranslate())
            return false;

        if (isMissionProcceeding(msg))
            return false;

        mIat = view;
        lock.lock();
        try {
            translateProcceedList.add(msg);
            // A size above one means an earlier message is still queued or running, and that job's
            // finally block will start this one, so it is not submitted here. The return inside
            // try still releases the lock.
            if (translateProcceedList.size() > 1) {
                return true;
            }
        } finally {
            lock.unlock();
        }

        executeTranslation(msg);
        return true;
    }

    private void executeTranslation(final IVoiceTranslationModel msg) {
         mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String text = "";
                try {
                    interrupt = false;
                    String path = msg.getLocalVoiceFilePath();
                    if (!ImageUrlUtil.isLocalPath(path)) {
                        LoggerUtil.e("TEST", "语音转文字失败，非本地路径 url " + path);
                        // Returning here still runs the finally block, so a non-local path is
                        // reported as TRANSLATE_ERROR and removed from the queue.
                        return;
                    }
                    text = new JSONObject(HttpUtil.uploadFileSynchronized(ACTION_URL, path.replace("file://", ""))).getJSONObject("data").optString("text");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Every message, failed or not, gets its result on the main thread (where its
                    // list is refreshed) and leaves the queue so later messages are not blocked
                    // behind it; the removal and the next head are one step for startTranslating.
                    final String result = text;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            msg.dealTranslateResult(!result.isEmpty(), result.isEmpty() ? TRANSLATE_ERROR : result);
                        }
                    });
                    // continueTranslating takes the same lock again, which a ReentrantLock allows
                    // on the thread that already holds it.
                    lock.lock();
                    try {
                        deleteMission(msg);
                        continueTranslating();
                    } finally {
                        lock.unlock();
                    }
                }
            }
        });
    }

    public boolean isMissionProcceeding(IVoiceTranslationModel im) {
        lock.lock();
        for (int i = 0; i < translateProcceedList.size(); ++i) {
            IVoiceTranslationModel msg = translateProcceedList.get(i);
            if (msg.checkSameModel(im)) {
                lock.unlock();
                return true;
            }
        }
        lock.unlock();
        return false;
    }

    private void deleteMission(IVoiceTranslationModel im) {
        lock.lock();
        try {
            for (int i = 0; i < translateProcceedList.size(); ++i) {
                IVoiceTranslationModel msg = translateProcceedList.get(i);
                if (msg.checkSameModel(im)) {
                    // Stepping i back keeps the loop on the element that shifted into this slot,
                    // so every matching entry is removed, not just the first.
                    translateProcceedList.remove(i);
                    --i;
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public String getVoiceModelTransStr(IVoiceTranslationModel im) {
        lock.lock();
        for (int i = 0; i < translateProcceedList.size(); ++i) {
            IVoiceTranslationModel msg = translateProcceedList.get(i);
            if (msg.checkSameModel(im)) {
                lock.unlock();
                // Returns the queued copy's interim text; a message that is not in the queue gives
                // "".
                return msg.getTempVoiceTranslateText();
            }
        }
        lock.unlock();
        return "";
    }

    public void clearAll() {
        lock.lock();
        // Queued messages are dropped without any dealTranslateResult callback, while a job that
        // is already running still finishes and reports its result.
        translateProcceedList.clear();
        if (mIat != null) {
            synchronized (mIat) {
                interrupt = true;
            }
        }
        lock.unlock();
    }
}
