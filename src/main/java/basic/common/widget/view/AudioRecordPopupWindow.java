/*
 * Full-width recording popup holding a blurred backdrop, a status text, an optional icon and a
 * time label, built once in the constructor from the application context. Showing anchors it to
 * the top Activity's decor view and posts a shown Intent through EventBus; dismissing a visible
 * popup posts a dismiss Intent. The canShowTime flag ties the icon to the time label: while an
 * icon is visible, time updates hide the label instead of showing it.
 */
package basic.common.widget.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import basic.common.blur.BlurringView;
import basic.common.controller.LXActivityManager;
import basic.common.util.AndroidSysUtil;
import basic.common.util.PixelUtil;
import basic.common.widget.application.LXApplication;

import com.kx.android.farm.R;

import org.greenrobot.eventbus.EventBus;

public class AudioRecordPopupWindow {
	/**
	 * Both events are posted as Intent objects whose action is one of these strings, so
	 * subscribers tell them apart by action.
	 */
	public static final String INTENT_POPUP_WINDOW_SHOWN = "AudioRecordPopupWindow_INTENT_POPUP_WINDOW_SHOWN";// 弹出成功后发送的事件
	public static final String INTENT_POPUP_WINDOW_DISMISS = "AudioRecordPopupWindow_INTENT_POPUP_WINDOW_DISMISS";// 弹出消失后发送的事件

	private BlurringView blurringView;
	private ImageView imgView;
	private TextView contentView;
	private TextView timeView;

	private PopupWindow popupWindow;

	/**
	 * False while an image is shown. changeDialogTime then hides the label even for non-empty
	 * text, and showPopupWindow resets it to true.
	 */
	private boolean canShowTime = true;

	public AudioRecordPopupWindow()
	{
		popupWindow = onCreatePopupWindow();
	}

	/**
	 * Height is the device height minus 67 dp converted to pixels, so a band of that size at the
	 * bottom stays uncovered when shown at 0,0.
	 */
	private PopupWindow onCreatePopupWindow() {
		Context ctx = LXApplication.getInstance();
		View root = LayoutInflater.from(ctx).inflate(
				R.layout.layout_cus_popup_window_audio, null);
		root.findViewById(R.id.root);

		blurringView = (BlurringView) root.findViewById(R.id.blur);
		if (blurredView != null)
		{
			blurringView.setBlurredView(blurredView, blurredDrawOffsetY);
		}

		contentView = (TextView) root.findViewById(R.id.content);
		imgView = (ImageView) root.findViewById(R.id.img);
		timeView = (TextView) root.findViewById(R.id.time);
		popupWindow = new PopupWindow(root,
				ViewGroup.LayoutParams.MATCH_PARENT, AndroidSysUtil.getDeviceHeight(ctx) - PixelUtil.dp2px(ctx, 67));
		popupWindow.setTouchable(true);
		// A transparent background keeps the popup itself invisible so only the blur and child
		// views appear.
		popupWindow
				.setBackgroundDrawable(new ColorDrawable(ctx.getResources()
						.getColor(R.color.transparent)));

		popupWindow.update();
		return popupWindow;
	}

	private View blurredView;

	private int blurredDrawOffsetY;
	/**
	 * Values are stored and, since the BlurringView already exists after construction, passed on
	 * right away.
	 */
	public void setBlurredView(View view,int blurredDrawOffsetY)
	{
		this.blurredView = view;
		this.blurredDrawOffsetY = blurredDrawOffsetY;
		if (blurringView != null)
		{
			blurringView.setBlurredView(view,blurredDrawOffsetY);
		}
	}

	public void updateBlurredView()
	{
		if (blurringView != null)
		{
			blurringView.forceInvalidate();
		}
	}
	
	/**
	 * The blur is refreshed after showing so the backdrop reflects the screen's current content
	 * rather than an old frame.
	 */
	public void showPopupWindow() {
		canShowTime = true;
		popupWindow.showAtLocation(LXActivityManager.getInstance()
				.findActivityOnTop().getWindow().getDecorView(), Gravity.NO_GRAVITY,
				0, 0);
		EventBus.getDefault().post(new Intent(INTENT_POPUP_WINDOW_SHOWN));
		updateBlurredView();
	}

	public void changeDialogText(String text) {
		contentView.setText(text);
	}

	public void changeDialogTime(String time) {
		// Empty text or a visible icon hides the label; e.g. time "00:05" with an icon set still
		// leaves it GONE.
		if (TextUtils.isEmpty(time) || !canShowTime) {
			timeView.setVisibility(View.GONE);
		} else {
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(time);
		}

	}

	/**
	 * Sets visibility directly, ignoring canShowTime.
	 */
	public void changeDialogTimeVisibility(int visibility){
		timeView.setVisibility(visibility);
	}

	/**
	 * A resource id of 0 means no icon: the icon is hidden and time may show again; any other id
	 * hides the time label and shows the icon.
	 */
	public void changeDialogImgRes(int res) {
		if (res == 0) {
			canShowTime = true;
			imgView.setVisibility(View.GONE);
		} else {
			canShowTime = false;
			timeView.setVisibility(View.GONE);
			imgView.setVisibility(View.VISIBLE);
			imgView.setImageResource(res);
		}
	}

	/**
	 * Updates canShowTime like changeDialogImgRes but leaves the time label's current visibility
	 * as it is until the next changeDialogTime.
	 */
	public void changeDialogImgVisibility(int visibility){
		imgView.setVisibility(visibility);
		if(visibility == View.VISIBLE)
		{
			canShowTime = false;
		}else {
			canShowTime = true;
		}
	}


	public void dismiss() {
		if (popupWindow != null) {
			// The event is posted only when the popup was actually showing, so repeated calls post
			// it once.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				EventBus.getDefault().post(new Intent(INTENT_POPUP_WINDOW_DISMISS));
			}
		}
	}
}
