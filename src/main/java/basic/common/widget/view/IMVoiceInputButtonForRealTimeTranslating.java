/*
 * Variant of IMVoiceInputButton that runs after the superclass constructor. It replaces the
 * children with a newly inflated button layout and points the inherited view, handler and lock
 * fields at the new views. A VoiceWaveView created in code is drawn by the layout's
 * VoiceWaveSurfaceView, and that drawing follows this view's visibility. The AudioRecordHandler
 * feeds decibel readings into the wave view. Touches go first to an optional
 * OnTouchEventInterceptor and otherwise to the listener given by setMyTouchListener.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import basic.common.audio.AudioRecordHandler;
import basic.common.bezier.VoiceWaveView;

import com.kx.android.farm.R;

public class IMVoiceInputButtonForRealTimeTranslating extends IMVoiceInputButton {

    public IMVoiceInputButtonForRealTimeTranslating(Context context) {
        super(context);
        init();
    }

    public IMVoiceInputButtonForRealTimeTranslating(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IMVoiceInputButtonForRealTimeTranslating(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The super constructor has inflated the layout already; this class wires its own copy.
        removeAllViews();
        // Inflating with this view as root attaches the layout's children directly here, so the
        // findViewById lookups that follow resolve inside this widget.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_im_voice_input_button, IMVoiceInputButtonForRealTimeTranslating.this);
        // Turning off child clipping lets children draw past their own bounds within this layout.
        setClipChildren(false);
        voiceButtonImg = (ImageView) findViewById(R.id.voice_button_img);
        voiceBtn = findViewById(R.id.voice_input_button);
        voiceWaveSurfaceView = (VoiceWaveSurfaceView) findViewById(R.id.voice_wave);
        // The wave view is built in code rather than found in the layout, and the surface view
        // renders it as its target.
        voiceWaveView = new VoiceWaveView(getContext());
        voiceWaveSurfaceView.setTargetView(voiceWaveView);

        // Drawing starts stopped; setVisibility(VISIBLE) or requestStartSurfaceView starts it.
        voiceWaveSurfaceView.stop();

        voiceHandler = new AudioRecordHandler(getContext(), false);

        lockImg = new ImageView(getContext());

        voiceHandler.setVoiceDbChangeListener(new AudioRecordHandler.VoiceDbChangeListener() {
            @Override
            public void onVoiceDbChange(double db) {
                // The decibel value is truncated to int before it sets the wave strength, e.g.
                // 42.9 becomes 42.
                voiceWaveView.setVoiceStrongInt((int) db);
            }
        });
    }

    @Override
    public void setIsNoRecordAction(boolean isNoRecordAction) {
        this.isNoRecordAction = isNoRecordAction;
    }

    @Override
    public void setOnTouchEventInterceptor(OnTouchEventInterceptor onTouchEventInterceptor) {
        this.onTouchEventInterceptor = onTouchEventInterceptor;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Surface drawing follows visibility, so INVISIBLE and GONE both stop it.
        if (visibility == View.VISIBLE) {
            voiceWaveSurfaceView.start();
        } else {
            voiceWaveSurfaceView.stop();
        }
    }

    @Override
    public void requestStopSurfaceView() {
        if (voiceWaveSurfaceView != null) {
            voiceWaveSurfaceView.stop();
        }
    }

    @Override
    public void requestStartSurfaceView() {
        if (voiceWaveSurfaceView != null) {
            voiceWaveSurfaceView.start();
        }
    }

    @Override
    public void setVoicePressed() {
        voiceWaveView.start();
    }

    @Override
    public void setVoiceNor() {
        voiceWaveView.stop();
    }

    @Override
    public AudioRecordHandler getVoiceHandler() {
        return voiceHandler;
    }

    private void showLockOff() {
        lockImg.setVisibility(VISIBLE);
        lockImg.setImageResource(R.drawable.audio_unlock);
    }

    private void showLockOn() {
        lockImg.setVisibility(VISIBLE);
        lockImg.setImageResource(R.drawable.audio_lock);
    }

    private void hideLock() {
        lockImg.setVisibility(GONE);
    }

    @Override
    public void interceptBySafeSoftware() {
        // The wave view is stopped before the handler is flagged, so it is idle while the
        // intercept flag is set; clearInterceptFlag removes the flag again.
        setVoiceNor();
        voiceHandler.setInterceptByThirdPartySoftware();
    }

    @Override
    public void clearInterceptFlag() {
        voiceHandler.clearInterceptFlag();
    }

    private View.OnTouchListener onTouchListener;

    public void setMyTouchListener(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An interceptor that consumes the event swallows it before the custom touch listener sees
        // it.
        if (onTouchEventInterceptor != null && onTouchEventInterceptor.interceptTouchEvent(event)) {
            return true;
        } else {
            // The listener's return value is ignored and true is always returned, so this view
            // keeps receiving the rest of the gesture. The listener must be set through
            // setMyTouchListener before any touch that the interceptor does not consume reaches
            // here.
            onTouchListener.onTouch(this, event);
            return true;
        }
    }
}
