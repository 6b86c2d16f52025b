/*
 * Shows a title-less dialog with one OK button, plus description and gold-count text views that
 * callers can reach. OK calls the ClickListener and then dismisses, or simply dismisses when no
 * listener is set. setDialogDisappearListener attaches one Handler/Runnable pair to dismissal. It
 * also installs its own ClickListener, replacing any set before it.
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

public class CusFreeTokensDialog extends Dialog implements View.OnClickListener {

    private Context mContext = null;
    private TextView tv_ok;
    private TextView tv_desc;
    private TextView tv_gold_num;
    private boolean isDialogDismissOnClickConfirmButton = true;

    /* 此dlg点击确认按钮后显示结果的回调接口 */
    private ClickListener clickListener;

    /**
     * Building the layout in the constructor means getTv_gold_num returns a bound view straight
     * after construction.
     */
    public CusFreeTokensDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.mContext = context;
        onCreat();
    }

    private void onCreat() {
        View view = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.cus_free_tokens_dialog, null);// 得到加载view
        // requestWindowFeature must precede setContentView, or Android throws because content is
        // already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        tv_gold_num = (TextView) view.findViewById(R.id.tv_gold_num);
        tv_ok.setOnClickListener(this);
        setData();
    }

    /**
     * Exposes the bound view so callers can fill in the count text after construction.
     */
    public TextView getTv_gold_num() {
        return tv_gold_num;
    }

    /**
     * Only the field is reassigned; the view shown on screen stays the one found in onCreat.
     */
    public void setTv_gold_num(TextView tv_gold_num) {
        this.tv_gold_num = tv_gold_num;
    }

    /**
     * 设置提示对话框在消失后执行命令, 当runnable==null时则不回调
     *
     * @param handler 所绑定handler对象
     * @param runnable 要执行的
     */
    public void setDialogDisappearListener(final Handler handler, final Runnable runnable) {
        // A null handler runs the runnable immediately on the dismissing thread, a non-null one
        // posts it to that handler's queue, and a null runnable does nothing.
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
        // Overwrites any earlier ClickListener; calling setClickListener afterwards drops this
        // one.
        this.setClickListener(new ClickListener() {
            @Override
            public void onOkClick() {
                // If OK is followed by dismiss, the dismiss listener runs the runnable, so
                // skipping here prevents a second run.
                if (isDialogDismissOnClickConfirmButton) {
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
    public CusFreeTokensDialog setDialogDismissOnClickConfirmButton(boolean isDialogDismissOnClickConfirmButton) {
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
            if (clickListener != null) {
                // The callback runs before the dismiss, so it can still read the dialog's views.
                clickListener.onOkClick();
                if (isDialogDismissOnClickConfirmButton)
                    dismiss();
            } else {
                dismiss();
            }
        }
    }
    
    /**
     * Called once at the end of onCreat, after the views are bound.
     */
    public void setData(){
    }


    public ClickListener getClickListener() {
        return clickListener;
    }

    public CusFreeTokensDialog setClickListener(ClickListener clickListener) {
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
