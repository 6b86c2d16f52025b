/*
 * Builds a loading dialog in code, without a layout resource. It is a vertical, centred column
 * holding an indeterminate spinner above a text view, padded by 16 dp. The message can be replaced
 * while the dialog is showing through showMessage.
 */
package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import basic.common.util.UiUtil;

/**
 * The loading dialog: a spinner with a message below it.
 */
public class LXProgressDialog extends Dialog {
	private final TextView messageView;

	public LXProgressDialog(Context context, String message) {
		// Cancelable by default, so the back key closes it.
		this(context, message, true);
	}

	public LXProgressDialog(Context context, String message, boolean cancelable) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With false, back and outside taps cannot close the dialog, and its owner must dismiss
		// it.
		setCancelable(cancelable);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		int padding = UiUtil.dpToPx(16);
		content.setPadding(padding, padding, padding, padding);
		content.addView(new ProgressBar(context));
		messageView = new TextView(context);
		content.addView(messageView);
		setContentView(content);
		showMessage(message);
	}

	public void showMessage(String message) {
		messageView.setText(message);
	}
}
