/*
 * Assembles a title-less prompt from the lx_dialog layout. create() inflates it, fills the title,
 * message and button labels from the builder, and attaches click handlers; callers still call
 * show() themselves. Text and visibility are fixed when create() runs. The click handlers,
 * however, read the listeners and the dismiss flag from the builder at click time, so changing
 * those on the builder later still affects a dialog that was already created.
 */
package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.kx.android.farm.R;

/**
 * The app's prompt dialog: an optional title, a message and up to two buttons, built with
 * {@link Builder}. A button runs its listener, then closes the dialog (confirm only when
 * setDialogDismissOnClickConfirmButton is left true).
 */
public class LXDialog extends Dialog {

    public LXDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private LXDialogInterface positiveListener;
        private LXDialogInterface negativeListener;
        /**
         * When true, the cancel button is gone and only the confirm button remains.
         */
        private boolean hiddenCancleButton = false;
        /**
         * Setting it false lets a confirm listener keep the dialog open, for example to check
         * something first and then close it through the DialogInterface it receives.
         */
        private boolean dismissOnClickConfirmButton = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, LXDialogInterface listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, LXDialogInterface listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder isHiddenCancleButton(boolean hidden) {
            this.hiddenCancleButton = hidden;
            return this;
        }

        public Builder setDialogDismissOnClickConfirmButton(boolean dismiss) {
            this.dismissOnClickConfirmButton = dismiss;
            return this;
        }

        public LXDialog create() {
            final LXDialog dialog = new LXDialog(context);
            // Must precede setContentView, since window features cannot be requested once content
            // is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = View.inflate(context, R.layout.lx_dialog, null);
            dialog.setContentView(view);
            TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
            TextView tvMsg = view.findViewById(R.id.tv_dialog_msg);
            TextView btnOk = view.findViewById(R.id.tv_ok);
            TextView btnCancel = view.findViewById(R.id.tv_cancle);
            // TextUtils.isEmpty treats null and "" alike, so either one hides the title row.
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            tvTitle.setText(title);
            tvMsg.setText(message);
            // A null or empty label keeps the text defined in the layout instead of blanking the
            // button.
            if (!TextUtils.isEmpty(positiveText)) {
                btnOk.setText(positiveText);
            }
            if (!TextUtils.isEmpty(negativeText)) {
                btnCancel.setText(negativeText);
            }
            btnCancel.setVisibility(hiddenCancleButton ? View.GONE : View.VISIBLE);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, v);
                    }
                    // With the flag off, the confirm button leaves the dialog open and closing it
                    // is up to the listener.
                    if (dismissOnClickConfirmButton) {
                        dialog.dismiss();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, v);
                    }
                    // Cancel always closes the dialog, after its listener has run.
                    dialog.dismiss();
                }
            });
            return dialog;
        }

        /** A button's action; the dialog is the one that holds the button. */
        public interface LXDialogInterface {
            /**
             * dialog is the LXDialog holding the pressed button and v is that button, so the
             * listener can dismiss the dialog or inspect the view.
             */
            void onClick(DialogInterface dialog, View v);
        }
    }
}
