/*
 * A progress dialog in the CG_Common_ProgressDialog style whose message text can be changed once
 * it has been created.
 */
package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.kx.android.farm.R;

public class MyPorgressDialog extends Dialog {

	private TextView message;

	public MyPorgressDialog(Context context) {
		super(context, R.style.CG_Common_ProgressDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_common);
		// message stays null until onCreate runs when the dialog is first created or shown, so
		// setContent must come after that.
		message = (TextView) findViewById(android.R.id.message);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super cancels only when the dialog is cancelable; the dismiss closes it either way.
		this.dismiss();
	};

	public void setContent(CharSequence charSequence) {
		message.setText(charSequence);
	}
}
