/*
 * Titleless dialog with a text field and OK and cancel buttons, built in the constructor. OK with
 * a listener refuses empty text with a toast; otherwise it hands the text to the listener and,
 * unless configured otherwise, dismisses. setDialogDisappearListener installs dismiss, cancel and
 * click handlers that run a given Runnable either directly or via a Handler. The click listener is
 * one shared field, so whichever of setClickListener or setDialogDisappearListener is called last
 * decides what OK does.
 */
package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import basic.common.util.StrUtil;
import basic.common.util.UiUtil;

import com.kx.android.farm.R;

public class CusAddRemarkDialog extends Dialog implements View.OnClickListener {
    private TextView tv_ok;
    private TextView tv_cancle;
    private Context mContext;
    /**
     * True by default. When false, a valid OK calls the listener but leaves the dialog open.
     */
    private boolean isDialogDismissOnClickConfirmButton = true;
    private EditText et_enter_email;

    private ClickListener clickListener;


    public CusAddRemarkDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        mContext = context;
        onCreat();
    }
    private void onCreat() {
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.cus_add_remark_dialog, null);
        // The no-title feature must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        et_enter_email = (EditText) view.findViewById(R.id.et_enter_email);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

        tv_ok.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);

        // Runs after the views are bound, so an override can fill them.
        setData();
    }

    /**
     * With a Handler the Runnable is posted to it; without one it runs at once on the calling
     * thread; a null Runnable does nothing. Any click listener set earlier is replaced.
     */
    public void setDialogDisappearListener(final Handler handler, final Runnable runnable)
    {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (handler == null && runnable != null)
                {
                    runnable.run();
                    return;
                }
                if (handler != null && runnable != null)
                {
                    handler.post(runnable);
                }
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel() is always followed by dismiss(), which runs the runnable.
            }
        });
        setClickListener(new ClickListener() {
            @Override
            public void onOkClick(String content) {
                // The dismiss that follows OK runs the runnable.
                if (isDialogDismissOnClickConfirmButton)
                {
                    return;
                }
                // Reached only when OK does not dismiss, so the Runnable still runs for the
                // confirm action.
                if (handler == null && runnable != null)
                {
                    runnable.run();
                    return;
                }
                if (handler != null && runnable != null)
                {
                    handler.post(runnable);
                }
            }
            @Override
            public void onCancleClick() {
                if (handler == null && runnable != null)
                {
                    runnable.run();
                    return;
                }
                if (handler != null && runnable != null)
                {
                    handler.post(runnable);
                }
            }
        });
    }

    public boolean isDialogDismissOnClickConfirmButton() {
        return isDialogDismissOnClickConfirmButton;
    }

    /**
     * Returns this so calls can be chained after construction.
     */
    public CusAddRemarkDialog setDialogDismissOnClickConfirmButton(
            boolean isDialogDismissOnClickConfirmButton) {
        this.isDialogDismissOnClickConfirmButton = isDialogDismissOnClickConfirmButton;
        return this;
    }

    public void setData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With a listener, empty text shows a toast and returns without calling it or closing.
        // With no listener, OK closes without checking the text.
        if (id == R.id.tv_ok) {
            if(clickListener != null) {
                if (StrUtil.isEmpty(et_enter_email.getText().toString())) {
                    UiUtil.toast("Please enter the content");
                    return;
                }
                    clickListener.onOkClick(et_enter_email.getText().toString());
                    if(isDialogDismissOnClickConfirmButton) {
                        dismiss();
                    }

            }else{
                dismiss();
            }
        } else if (id == R.id.tv_cancle) {
            // The cancel button only dismisses, so it is the dismiss listener that reacts to it.
            dismiss();
        }
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Replaces any listener set by setDialogDisappearListener; returns this for chaining.
     */
    public CusAddRemarkDialog setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public interface ClickListener {
        public void onOkClick(String content);
        public void onCancleClick();
    }
    /**
     * Any later call replaces the listener installed by setDialogDisappearListener.
     */
    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }
}
