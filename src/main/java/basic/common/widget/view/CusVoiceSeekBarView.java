/*
 * Shows a voice clip's playback bar: a SeekBar between a start-time and an end-time label,
 * inflated from a layout into this LinearLayout. setData picks the bubble background, formats the
 * duration into the end label, sets the bar range in milliseconds and attaches a listener. That
 * listener passes drag changes to OnVoiceSeekBarChangeListener only during a touch drag, and only
 * when the bar has moved over 500 ms from curProgress. setSeekBarBeginTimeProgress moves the bar
 * and rewrites the start label, and also resets curProgress.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kx.android.farm.R;

public class CusVoiceSeekBarView extends LinearLayout {

    public static final int LEFT = 0;
    /**
     * Any style other than LEFT gets the right-hand background, not only this value.
     */
    public static final int RIGHT = 1;
    public static final String PLAY_MISSION = "PLAY_MISSION";
    private LinearLayout ll_seekbar;
    private TextView tv_begin_time;
    private TextView tv_end_time;
    private SeekBar seek_bar;
    private Context context;

    /**
     * The baseline for the 500 ms threshold: the last value passed to the listener or set via
     * setSeekBarBeginTimeProgress.
     */
    private long curProgress;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so setProgress calls made
     * from code never reach the listener.
     */
    private boolean isTouchToChangeProgress = false;

    /**
     * Held for callers; this class never reads it.
     */
    private long targetId;

    public CusVoiceSeekBarView(Context context) {
        super(context);
        init(context);
    }

    public CusVoiceSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.cus_voice_seekbar_view, this);
        ll_seekbar = rootView.findViewById(R.id.ll_seekbar);
        tv_begin_time = rootView.findViewById(R.id.tv_begin_time);
        seek_bar = rootView.findViewById(R.id.seek_bar);
        tv_end_time = rootView.findViewById(R.id.tv_end_time);
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setData(long time, boolean isMillisecond, int style){
    	setData(time, 0, isMillisecond, style);
    }
    
    public void setData(long time, final int seekTo, boolean isMillisecond, int style) {
    	 
        if (style == LEFT) {
            ll_seekbar.setBackgroundResource(R.drawable.bg_voice_seekbar_left);
        } else {
            ll_seekbar.setBackgroundResource(R.drawable.bg_voice_seekbar_right);
        }

        curProgress = 0;
        // Detaches the previous listener so the setProgress calls below run without it; a new
        // listener is attached at the end.
        seek_bar.setOnSeekBarChangeListener(null);

        // Whole seconds, truncated: 12500 ms becomes 12.
        if(isMillisecond)
        	time = time / 1000;

        // seekTo is treated as milliseconds here.
        setSeekBarBeginTimeProgress(seekTo, true);

        // 600 shows "10:00"; 125 gives "02:05"; 45 gives "0:45"; 7 gives "0:07".
        if (time == 600) {
            tv_end_time.setText("10:00");
        } else if (time >= 60) {
            String minutes = "" + time / 60;
            long remainingSeconds = time % 60;
            tv_end_time.setText("0" + minutes + ":" + (remainingSeconds < 10 ? "0" + remainingSeconds : remainingSeconds));
        } else {
            tv_end_time.setText("0:" + (time < 10 ? "0" + time : time + ""));
        }

        // The cast applies to time before multiplying, so 12 s gives a max of 12000 ms.
        seek_bar.setMax((int) time * 1000);
        // Set again after setMax because the earlier setProgress ran under the old max and may
        // have been clamped to it.
        seek_bar.setProgress(seekTo);

        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(onVoiceSeekBarChangeListener != null){
                    // E.g. curProgress 1000: dragging to 1400 (diff 400) is ignored, while 1600
                    // fires the callback and becomes the new baseline.
                    if (Math.abs(progress - curProgress) > 500 && isTouchToChangeProgress) {
                        curProgress = progress;
                        onVoiceSeekBarChangeListener.onProgressChanged(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouchToChangeProgress = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouchToChangeProgress = false;
            }
        });
    }

    public long getCurProgress() {
        return curProgress;
    }

    /**
     * Negative progress is ignored. The label shows whole seconds plus one: progress 0 ms shows
     * "0:01", and 59500 ms gives 59 + 1 = 60, shown as "01:00".
     */
    public void setSeekBarBeginTimeProgress(int progress, boolean isMillisecond){
        if (progress >= 0) {
        	seek_bar.setProgress(progress);
        	curProgress = progress;
            long newTime = (isMillisecond ? progress / 1000 : progress) + 1;
            if (newTime == 600) {
                tv_begin_time.setText("10:00");
            } else if (newTime >= 60) {
                String minutes = "" + newTime / 60;
                long remainingSeconds = newTime % 60;
                tv_begin_time.setText("0" + minutes + ":" + (remainingSeconds < 10 ? "0" + remainingSeconds : remainingSeconds));
            } else {
                if (newTime == 0) {
                    newTime = newTime + 1;
                }
                tv_begin_time.setText("0:" + (newTime < 10 ? "0" + newTime : newTime + ""));
            }
        }
    }
    
    public interface OnVoiceSeekBarChangeListener{
        /**
         * progress is in milliseconds, matching the bar range set in setData.
         */
        void onProgressChanged(int progress);
    }

    public OnVoiceSeekBarChangeListener onVoiceSeekBarChangeListener;

    public void setOnVoiceSeekBarChangeListener(OnVoiceSeekBarChangeListener onVoiceSeekBarChangeListener){
        this.onVoiceSeekBarChangeListener = onVoiceSeekBarChangeListener;
    }
}
