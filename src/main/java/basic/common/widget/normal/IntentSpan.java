/*
 * Clickable text span that colours linked text without an underline and, when tapped, calls an
 * optional callback and then starts an optional Intent. Either constructor supplies one of the two
 * actions, and setLisenter can add a callback to an Intent-based span, in which case both run,
 * callback first.
 */
package basic.common.widget.normal;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.kx.android.farm.R;

public class IntentSpan extends ClickableSpan {

	private Context context;
	private Intent mIntent;
	/**
	 * Values of zero or below, including this default of -1, fall back to R.color.text_name_color
	 * in updateDrawState.
	 */
	private int colorRes = -1;
	private OnClickLisenter lisenter;

	public IntentSpan(Context context, Intent intent) {
		this.context = context;
		this.mIntent = intent;
	}

	public IntentSpan(Context context, OnClickLisenter lisenter) {
		this.lisenter = lisenter;
		this.context = context;
	}

	public Intent getIntent() {
		return mIntent;
	}

	public OnClickLisenter getLisenter() {
		return lisenter;
	}

	public void setLisenter(OnClickLisenter lisenter) {
		this.lisenter = lisenter;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		if (colorRes <= 0) {
			ds.setColor(context.getResources().getColor(
					R.color.text_name_color));// 设置超链接文字颜色
		} else {
			ds.setColor(context.getResources().getColor(
					colorRes));// 设置超链接文字颜色
		}
		ds.setUnderlineText(false);// 设置是否需要下滑线
	}

	@Override
	public void onClick(View widget) {
		// The callback runs before the Intent is started, so it sees the tap before any new screen
		// opens.
		if (lisenter != null) {
			lisenter.onClick();
		}
		if (mIntent != null) {
			context.startActivity(mIntent);
		}
	}

	public interface OnClickLisenter {
		void onClick();
	}

	public void setColorRes(int colorRes) {
		this.colorRes = colorRes;
	}

}
