/*
 * Shows a title-less dialog where the user types an email address twice. Pressing OK checks, in
 * order, that both fields are filled, that they match exactly and that AndroidSysUtil.isEmail
 * accepts the address. The first failure is toasted and the dialog stays open; only input that
 * passes all checks reaches the ClickListener. setDialogDisappearListener ties one
 * Handler/Runnable pair to dismissal and to the click callbacks by installing its own
 * ClickListener, so whichever of it and setClickListener is called last decides what OK does.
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

import basic.common.util.AndroidSysUtil;
import basic.common.util.StrUtil;
import basic.common.util.UiUtil;

import com.kx.android.farm.R;

public class CusEnterEmailDialog extends Dialog implements View.OnClickListener {

    private Context mContext = null;
    private EditText et_confirm_email;
    private EditText et_enter_email;
    private TextView tv_ok;
    private TextView tv_cancle;
    /**
     * When true, an accepted OK click dismisses the dialog after the callback; when false the
     * dialog stays up and the callback side must close it.
     */
    private boolean isDialogDismissOnClickConfirmButton = true;

    /* 此dlg点击确认按钮后显示结果的回调接口 */
    private ClickListener clickListener;

    public CusEnterEmailDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.mContext = context;
        // The layout is built inside the constructor, so every view field is bound before show()
        // or any setter is called.
        onCreat();
    }

    private void onCreat() {
        View view = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.cus_enter_email_dialog, null);// 得到加载view
        // requestWindowFeature must come before setContentView, because Android throws if a window
        // feature is requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        et_enter_email = (EditText) view.findViewById(R.id.et_enter_email);
        et_confirm_email = (EditText) view.findViewById(R.id.et_confirm_email);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_ok.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        setData();
    }

    /**
     * 设置提示对话框在消失后执行命令, 当runnable==null时则不回调
     *
     * @param handler 所绑定handler对象
     * @param runnable 要执行的
     */
    public void setDialogDisappearListener(final Handler handler, final Runnable runnable) {
        // With no handler the runnable runs at once on the dismissing thread; with a handler it is
        // posted to that handler's queue and runs later; a null runnable does nothing either way.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (handler == null && runnable != null) {
                    runnable.run();
                    return;
                }
                if (handler != null && runnable != null) {
                    handler.post(runnable);
                }
            }
        });
        setOnCancelListener(new OnCancelListener() {    //如果想禁用对话框应该使用setCancelable(false), 这都不会触发监听器.
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel() is always followed by dismiss(), which runs the runnable.
            }
        });
        // This replaces any ClickListener set earlier, and a later setClickListener call discards
        // it together with its runnable calls.
        this.setClickListener(new ClickListener() {
            @Override
            public void onOkClick(String numResult) {
                // When OK also dismisses, the dismiss listener above already runs the runnable, so
                // returning here keeps it to one run; when OK leaves the dialog open, this is the
                // only place it runs.
                if (isDialogDismissOnClickConfirmButton)
                    return;
                if (handler == null && runnable != null) {
                    runnable.run();
                    return;
                }
                if (handler != null && runnable != null) {
                    handler.post(runnable);
                }
            }

            // onClick never calls this; the cancel button only dismisses, so on that path the
            // runnable runs through the dismiss listener.
            @Override
            public void onCancleClick() {
                if (handler == null && runnable != null) {
                    runnable.run();
                    return;
                }
                if (handler != null && runnable != null) {
                    handler.post(runnable);
                }
            }
        });
    }

    /**
     * @return isDialogDismissOnClickConfirmButton
     */
    public boolean isDialogDismissOnClickConfirmButton() {
        return isDialogDismissOnClickConfirmButton;
    }

    /**
     * @param isDialogDismissOnClickConfirmButton
     *            the isDialogDismissOnClickConfirmButton to set
     * @return this
     */
    public CusEnterEmailDialog setDialogDismissOnClickConfirmButton(boolean isDialogDismissOnClickConfirmButton) {
        this.isDialogDismissOnClickConfirmButton = isDialogDismissOnClickConfirmButton;
        return this;
    }

    /**
     *实现点击事件
     * @param v
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ok) {
            // Validation only happens when a ClickListener is set; without one, OK closes the
            // dialog at once whatever was typed.
            if (clickListener != null) {
                if (StrUtil.isEmpty(et_enter_email.getText().toString())) {
                    UiUtil.toast("Enter your Email address");
                    return;
                }
                if (StrUtil.isEmpty(et_confirm_email.getText().toString())) {
                    UiUtil.toast("Confirm Email address");
                    return;
                }
                if(!et_confirm_email.getText().toString().equals(et_enter_email.getText().toString())){
                    UiUtil.toast("You enter a different Email");
                    return;
                }
                // Only the first field is format-checked, since after the match above both fields
                // hold the same text.
                if(!AndroidSysUtil.isEmail(et_enter_email.getText().toString())){
                    UiUtil.toast("Please enter the correct mailbox ");
                    return;
                }
                // The listener receives the address before any dismiss, so the dialog and its
                // fields are still live during the callback.
                clickListener.onOkClick(et_enter_email.getText().toString());
                if (isDialogDismissOnClickConfirmButton)
                    dismiss();
            } else {
                dismiss();
            }
        } else if (id == R.id.tv_cancle) {
            dismiss();
        }
    }
    
    /**
     * Called once at the end of onCreat, after every view is bound and has its listeners.
     */
    public void setData(){
    	
    }


    public ClickListener getClickListener() {
        return clickListener;
    }

    public CusEnterEmailDialog setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    /**
     * 确认按钮被点击时的回调函数接口
     */
    public interface ClickListener {

        /**
         * 确认按钮被点击时的回调
         *
         */
        void onOkClick(String numResult);
        void onCancleClick();
    }

}
