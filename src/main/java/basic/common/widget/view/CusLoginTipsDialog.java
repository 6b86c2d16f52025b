/*
 * Shows a prompt asking the user to log in with Facebook, titled with the app's name and offering
 * two buttons. The constructor inflates the content and fills the title at once, so the views
 * exist before the dialog is shown. A button tap goes to the ClickListener and then dismisses
 * unless isDialogDismissOnClickConfirmButton was turned off; without a listener every tap
 * dismisses. setDialogDisappearListener installs its own ClickListener, so calling
 * setClickListener afterwards replaces the one that fires the runnable.
 */
package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.kx.android.farm.R;

public class CusLoginTipsDialog extends Dialog implements View.OnClickListener {
    private ClickListener clickListener;

    private Context mContext;
    private TextView tv_ok, tv_goto_facebook, tv_title, tv_desc;
    private boolean isDialogDismissOnClickConfirmButton = true;

    public CusLoginTipsDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.mContext = context;
        // Runs during construction, which is why the window feature can still be requested before
        // content is set.
        onCreat();
    }

    private void onCreat() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.cus_login_tips_dialog, null);
        // Must come before setContentView, because Android rejects feature requests once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_goto_facebook = view.findViewById(R.id.tv_goto_facebook);
        tv_title = view.findViewById(R.id.tv_title);
        tv_desc = view.findViewById(R.id.tv_desc);

        tv_goto_facebook.setOnClickListener(this);
        tv_ok.setOnClickListener(this);


        setData();
    }

    public void setData() {
        // The app name is wrapped in quotes and followed by fixed English text, whatever the
        // device language.
        tv_title.setText("“" + mContext.getResources().getString(com.chad.library.R.string.app_name) + "”Want to log in using\"Facebook.com\"");
    }


    /**
     * One runnable is shared by dismiss, cancel and both buttons; a button click runs it itself only
     * when no dismiss follows. When handler is null it runs right away on the calling thread;
     * otherwise it is posted to the handler.
     */
    public void setDialogDisappearListener(Handler handler, Runnable runnable) {
        // 弹窗消失
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null == handler) {
                    if (null != runnable) {
                        runnable.run();
                    }
                    return;
                }

                if (null != runnable) {
                    handler.post(runnable);
                }
            }
        });
        // 弹窗取消
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel() is always followed by dismiss(), which runs the runnable.
            }
        });


        setClickListener(new ClickListener() {
            @Override
            public void onGoTOFacebookClick() {
                // With the flag on, onClick dismisses right after this call and the dismiss
                // listener runs the runnable, so running it here too would fire it twice.
                if (isDialogDismissOnClickConfirmButton) {
                    return;
                }
                if (null == handler) {
                    if (null != runnable) {
                        runnable.run();
                    }
                    return;
                }

                if (null != runnable) {
                    handler.post(runnable);
                }
            }

            @Override
            public void onOkClick() {
                // Same guard as the Facebook button, so the runnable fires once per tap whichever
                // button is pressed.
                if (isDialogDismissOnClickConfirmButton) {
                    return;
                }
                if (null == handler) {
                    if (null != runnable) {
                        runnable.run();
                    }
                    return;
                }

                if (null != runnable) {
                    handler.post(runnable);
                }
            }

        });
    }

    public boolean isDialogDismissOnClickConfirmButton() {
        return isDialogDismissOnClickConfirmButton;
    }

    /**
     * When false, buttons with a listener no longer dismiss, and the runnable fires from the click
     * path instead.
     */
    public CusLoginTipsDialog setDialogDismissOnClickConfirmButton(boolean dialogDismissOnClickConfirmButton) {
        isDialogDismissOnClickConfirmButton = dialogDismissOnClickConfirmButton;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons follow the same rule: call the listener first, then dismiss only while the
        // flag is on.
        if (id == R.id.tv_ok) {
            if (null != clickListener) {
                clickListener.onOkClick();
                if (isDialogDismissOnClickConfirmButton)
                    dismiss();
            } else {
                dismiss();
            }
        } else if (id == R.id.tv_goto_facebook) {
            if (null != clickListener) {
                clickListener.onGoTOFacebookClick();
                if (isDialogDismissOnClickConfirmButton)
                    dismiss();
            } else {
                dismiss();
            }
        }
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public CusLoginTipsDialog setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }


    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    public interface ClickListener {
        void onOkClick();

        /**
         * Called before the dialog's optional dismiss, so a handler still sees it showing.
         */
        void onGoTOFacebookClick();
    }
}
