/*
 * Shows a title-less congratulation notice whose single tv_ok view first notifies an optional
 * ClickListener and then dismisses the dialog. The layout is inflated and wired in the
 * constructor, so setClickListener can be chained straight after construction, before or after
 * show().
 */
package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.kx.android.farm.R;

/**
 * 恭喜对话框: a notice with one OK button, which calls the listener and closes.
 */
public class CusCongratulationsDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView tv_ok;
    private ClickListener clickListener;

    public CusCongratulationsDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.mContext = context;
        onCreat();
    }

    private void onCreat() {
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.cus_congratulations_dialog, null);
        // Called before setContentView, because window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            // The listener is optional, and without it the button only closes the dialog. The
            // listener runs before dismiss, while the dialog is still open.
            if (clickListener != null) {
                clickListener.onOkClick();
            }
            dismiss();
        }
    }

    public CusCongratulationsDialog setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public interface ClickListener {
        void onOkClick();
    }
}
