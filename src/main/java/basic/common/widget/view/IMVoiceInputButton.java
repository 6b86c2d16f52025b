/*
 * Implements a press-and-hold voice input button that drives an AudioRecordHandler. A finger down
 * starts the pressed state through the handler. Finger moves choose between the cancel, lock and
 * normal dialogs by how far the finger has travelled from where it went down. A finger up ends the
 * recording. A lock image added next to the button follows the handler's state changes, and the
 * wave surface runs only while the button is visible.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import basic.common.audio.AudioRecordHandler;
import basic.common.bezier.VoiceWaveView;
import basic.common.util.PixelUtil;
import basic.common.util.SDCardUtil;

import com.kx.android.farm.R;

public class IMVoiceInputButton extends RelativeLayout {

	protected ImageView voiceButtonImg;
	protected View voiceBtn;
	protected VoiceWaveSurfaceView voiceWaveSurfaceView;
	protected VoiceWaveView voiceWaveView;
	
	/**
	 * Shows the optional cover view while a press is active and hides it afterwards; without a
	 * cover view it does nothing.
	 */
	protected void blockTouch(boolean block) {
		if( blockTouchCoverView == null ) 
			return;
		blockTouchCoverView.setVisibility(block ? View.VISIBLE : View.GONE);
	}
	
	protected View blockTouchCoverView;
	
	public void setTouchBlockCoverView(View v) {
		blockTouchCoverView = v;
	}

	protected float startPositonX, startPositonY;
	/**
	 * Only affects which locked icon showLockOn uses; nothing here sets it back to false.
	 */
	protected boolean changeTheme = false;
	
	public void changeTheme() {
		changeTheme = true;
	}
	
	protected AudioRecordHandler voiceHandler;
	public IMVoiceInputButton(Context context) {
		super(context);
		init();
	}

	public IMVoiceInputButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IMVoiceInputButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_im_voice_input_button, this);
		setClipChildren(false);
		voiceButtonImg = (ImageView) findViewById(R.id.voice_button_img);
		voiceBtn = findViewById(R.id.voice_input_button);
		voiceWaveSurfaceView = (VoiceWaveSurfaceView) findViewById(R.id.voice_wave);
		voiceWaveView = new VoiceWaveView(getContext());
		voiceWaveSurfaceView.setTargetView(voiceWaveView);
		voiceHandler = new AudioRecordHandler(getContext());

		// The lock image sits left of the input button, aligned to its top with a 25dp offset, and
		// is added to the button's parent rather than to this view.
		lockImg = new ImageView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.LEFT_OF, R.id.voice_input_button);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.voice_input_button);
		params.topMargin = PixelUtil.dp2px(getContext(), 25);
		lockImg.setLayoutParams(params);
		lockImg.setImageResource(R.drawable.audio_unlock);
		ViewGroup parent = (ViewGroup) voiceBtn.getParent();
		parent.addView(lockImg);
		hideLock();

		voiceHandler.setActionStateChangeListener(new AudioRecordHandler.ActionStateChangeListener() {

			@Override
			public void onActionStateChange(final int newState) {
				// The handler's callback is passed through post, so the lock image is changed from
				// this view's message queue.
				post(new Runnable() {

					@Override
					public void run() {
						// State 0 hides the lock, state 4 shows the locked icon, and every other
						// state shows the unlocked icon.
						if (newState == 0) {
							hideLock();
						} else if (newState == 4) {
							showLockOn();
						} else {
							showLockOff();
						}
					}
				});
			}
		});
		voiceHandler.setVoiceDbChangeListener(new AudioRecordHandler.VoiceDbChangeListener() {

			@Override
			public void onVoiceDbChange(double db) {
				// The level is truncated to an int before it drives the wave animation.
				voiceWaveView.setVoiceStrongInt((int) db);
			}
		});
	}

	/**
	 * When true, touches only toggle the pressed look, and the handler is never told about finger
	 * down or up.
	 */
	protected boolean isNoRecordAction = false;
	public void setIsNoRecordAction(boolean isNoRecord) {
		isNoRecordAction = isNoRecord;
	}
	protected OnTouchEventInterceptor onTouchEventInterceptor;
	public void setOnTouchEventInterceptor(OnTouchEventInterceptor interceptor) {
		onTouchEventInterceptor = interceptor;
	}
	/**
	 * -1 means no visibility is saved. resumeVoiceBtn without an earlier hideVoiceBtn changes
	 * nothing, and a second hideVoiceBtn overwrites the saved value with GONE.
	 */
	protected int savedVisibility = -1;

	public void hideVoiceBtn() {
		savedVisibility = getVisibility();
		setVisibility(View.GONE);
	}

	public void resumeVoiceBtn() {
		if (savedVisibility != -1) {
			setVisibility(savedVisibility);
		}
		savedVisibility = -1;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if( visibility == View.VISIBLE ) {
			voiceWaveSurfaceView.start();
		} else {
			voiceWaveSurfaceView.stop();
		}
	}
	
	public void requestStopSurfaceView() {
		if( voiceWaveSurfaceView != null ) {
			voiceWaveSurfaceView.stop();
		}
	}
	
	public void requestStartSurfaceView() {
		// Starts the surface only while the button is visible, so a hidden button stays stopped.
		if( voiceWaveSurfaceView != null && getVisibility() == View.VISIBLE ) {
			voiceWaveSurfaceView.start();
		}
	}
	
	public interface OnTouchEventInterceptor {
		boolean interceptTouchEvent(MotionEvent event);
	}

	public void setVoicePressed() {
		blockTouch(true);
		voiceWaveView.start();

	}

	public void setVoiceNor() {
		blockTouch(false);
		voiceWaveView.stop();
	}

	public AudioRecordHandler getVoiceHandler() {
		return voiceHandler;
	}

	protected ImageView lockImg;

	private void showLockOff() {
		lockImg.setVisibility(View.VISIBLE);
		lockImg.setImageResource(R.drawable.audio_unlock);
	}

	private void showLockOn() {
		lockImg.setVisibility(View.VISIBLE);
		if(changeTheme){
			lockImg.setImageResource(R.drawable.audio_lock_dark_theme);
		}else{
			lockImg.setImageResource(R.drawable.audio_lock);
		}
	}

	private void hideLock() {
		lockImg.setVisibility(View.GONE);
	}
	
	public void interceptBySafeSoftware() {
		setVoiceNor();
		voiceHandler.setInterceptByThirdPartySoftware();
	}

	public void clearInterceptFlag() {
		voiceHandler.clearInterceptFlag();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (onTouchEventInterceptor != null) {
			if (onTouchEventInterceptor.interceptTouchEvent(event)) {
				blockTouch(false);
				return true;
			}
		}

		// Returning false while the wave surface is hidden leaves the event unconsumed.
		if (voiceWaveSurfaceView == null || voiceWaveSurfaceView.getVisibility() != View.VISIBLE) {
			blockTouch(false);
			return false;
		}
		
		// For example, at a density of 3, the upward threshold is 240px and the leftward one is
		// 120px.
		final int FINGER_UP_OFFSET_Y = PixelUtil.dp2px(getContext(), 80);
		final int FINGER_UP_OFFSET_X = PixelUtil.dp2px(getContext(), 40);
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//SD卡不可用时不能录音
			if(!SDCardUtil.isSDCardExistAndNotFull()){
				SDCardUtil.showSDCardUnavailableWarning();
				// The press is consumed, but nothing is started or recorded.
				return true;
			}
			Runnable downRunnable = new Runnable() {

				@Override
				public void run() {
					setVoicePressed();
				}
			};
			if (isNoRecordAction) {
				downRunnable.run();
			} else {
				voiceHandler.pushActionFingerDown(downRunnable, false);
			}
			// Stored only after the down action has been pushed; moves measure their distance from
			// this point.
			startPositonX = event.getX();
			startPositonY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves are consumed without effect until the handler is ready, and always in
			// no-record mode.
			if( voiceHandler.isNeedInit() ) {
				return true;
			}
			if (isNoRecordAction) {
				return true; 
			}
			
			float y = event.getY();
			float x = event.getX(); 
			// The upward check comes first, so a finger that moves both up and left past both
			// thresholds shows the cancel dialog. For example, a down at y=500 and a move to y=300
			// travel 200px, short of a 240px threshold, so the x distance decides.
			if ( startPositonY - y > FINGER_UP_OFFSET_Y) {
				voiceHandler.showDialogCancel();
			} else if( startPositonX - x > FINGER_UP_OFFSET_X ) {
				voiceHandler.showDialogAttendToLock();
			} else {
				voiceHandler.showDialogCustom();
			}
			break;
		case MotionEvent.ACTION_UP:
			Runnable upRunnable = new Runnable() {

				@Override
				public void run() {
					setVoiceNor();
				}
			};
			if (isNoRecordAction) {
				upRunnable.run();
			} else {
				// setVoiceNor runs only when the handler executes the runnable it was given.
				voiceHandler.pushActionFingerUp(upRunnable);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture resets the button and marks the recorder as intercepted, and a
			// recording already under way is ended as cancelled.
			interceptBySafeSoftware();
			if (!isNoRecordAction) {
				voiceHandler.showDialogCancel();
				voiceHandler.pushActionFingerUp(null);
			}
			break;
		}

		return true;
	}
}
