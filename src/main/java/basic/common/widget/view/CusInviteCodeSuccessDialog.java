/*
 * Shows a title-less dialog with an OK button and a close icon. The close icon only dismisses. OK
 * calls the ClickListener and then dismisses, or simply dismisses when no listener is set.
 * setDialogDisappearListener attaches one Handler/Runnable pair to dismissal and installs its own
 * ClickListener, replacing any set before it.
 */
package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.android.farm.R;

public class CusInviteCodeSuccessDialog extends Dialog implements View.OnClickListener {

    private Context mContext = null;
    private TextView tv_ok;
    private ImageView iv_del;
    private boolean isDialogDismissOnClickConfirmButton = true;

    /* 此dlg点击确认按钮后显示结果的回调接口 */
    private ClickListener clickListener;

    public CusInviteCodeSuccessDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.mContext = context;
        onCreat();
    }

    private void onCreat() {
        View view = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.cus_invite_code_success_dialog, null);// 得到加载view
        // requestWindowFeature has to come before setContentView, or Android throws because
        // content is already present.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        iv_del = (ImageView) view.findViewById(R.id.iv_del);
        iv_del.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        setData();
    }

    /**
     * 设置提示对话框在消失后执行命令, 当runnable==null时则不回调
     *
     * @param handler 所绑定handler对象
     * @param runnable 要执行的
     */
    public void setDialogDisappearListener(final Handler handler, final Runnable runnable) {
        // A null handler runs the runnable immediately on the dismissing thread; a non-null one
        // posts it to that handler's queue; a null runnable is ignored.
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
        // Overwrites any earlier ClickListener, and a later setClickListener call drops this one.
        this.setClickListener(new ClickListener() {
            @Override
            public void onOkClick() {
                // The dismiss that follows OK runs the runnable.
                if (isDialogDismissOnClickConfirmButton) {
                    // When OK keeps the dialog open, the code below is the only place the runnable
                    // runs.
                    return;
                }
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
    public CusInviteCodeSuccessDialog setDialogDismissOnClickConfirmButton(boolean isDialogDismissOnClickConfirmButton) {
        this.isDialogDismissOnClickConfirmButton = isDialogDismissOnClickConfirmButton;
        return this;
    }

    /**
     *实现点击事件
     * @param v
     */
    public void onClick(View v) {
        int id = v.getId();
        // The close icon dismisses without calling the ClickListener, though the dismiss listener
        // still fires.
        if(id== R.id.iv_del){
            dismiss();
        }
        if (id == R.id.tv_ok) {
            if (clickListener != null) {
                // The callback runs before the dismiss, so it can still read the dialog's state.
                clickListener.onOkClick();
                if (isDialogDismissOnClickConfirmButton)
                    dismiss();
            } else {
                dismiss();
            }
        }
    }
    
    /**
     * Called once at the end of onCreat, after both views have their click listeners.
     */
    public void setData(){
    	
    }


    public ClickListener getClickListener() {
        return clickListener;
    }

    public CusInviteCodeSuccessDialog setClickListener(ClickListener clickListener) {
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
        void onOkClick();
    }

}
