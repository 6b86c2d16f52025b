/*
 * Builds a download progress dialog from a layout, with an optional bold title, a message and a
 * horizontal progress bar. The constructor inflates and binds the views once, then setData styles
 * the title and message from the stored strings, and setMsg runs that styling again. The OK button
 * goes through onClick, which checks the optional ClickListener and the dismiss-on-confirm flag.
 * setDialogDisappearListener wires the dismiss and OK callbacks so a supplied runnable runs either
 * directly or posted to a handler.
 */
package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import basic.common.util.StrUtil;

import com.kx.android.farm.R;

/**
 * 带标题、提示文字和水平进度条的下载进度对话框。
 */
public class LXDownLoadProgressDialog extends Dialog implements View.OnClickListener {
    // 点击确定按钮，若返回false的时候点击确定按钮就不消失dialog。若返回ture的时候点击确定按钮就消失dialog。
    private boolean isDialogDismissOnClickConfirmButton = true;
    private Context mContext;

    private String title;
    private String msg;

    private TextView tTitle;
    private TextView tmsg;
    private double downLoadProgress;
    private ProgressBar horizontalProgress;
    public LXDownLoadProgressDialog(
            Context context, String title, String msg) {
        super(context, R.style.transparentFrameWindowStyle);
        this.mContext = context;
        this.title = title;
        this.msg = msg;
        // This must run after title and msg are assigned, because it ends with setData reading
        // them.
        onCreat();
    }
    private void onCreat() {
        View view = ((LayoutInflater) mContext.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.lx_download_progress_dialog, null);
        // 去掉顶部标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature is requested just before this call because Android rejects window
        // feature requests once content has been set.
        this.setContentView(view);
        tTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        tmsg = (TextView) view.findViewById(R.id.tv_dialog_msg);
        horizontalProgress = (ProgressBar) view.findViewById(R.id.horizontalProgress);
        // Only the OK view gets a click listener, and onClick switches on its id.
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        setData();
    }

    /**
     * 设置主界面内容方法
     * 
     */
    public void setData() {
        // The title shows only when it is non-empty, so both null and "" hide it. The message
        // below is checked only for null, so an empty message still leaves its view visible.
        if (StrUtil.isNotEmpty(title)) {
            tTitle.setText(title);
            tTitle.setVisibility(View.VISIBLE);
            tTitle.getPaint().setFakeBoldText(true); // 加粗
        } else {
            tTitle.setVisibility(View.GONE);
        }
        if (msg != null) {
            tmsg.setText(msg);
            tmsg.setVisibility(View.VISIBLE);
            // Without a title the message acts as the heading and is black, size 17 and bold. With
            // a title it is grey 555555, size 15 and not bold.
            if (StrUtil.isEmpty(title)) {
                tmsg.setTextColor(mContext.getResources().getColor(
                        R.color.black));
                tmsg.setTextSize(17);
                tmsg.getPaint().setFakeBoldText(true); // 加粗
            } else {
                tmsg.setTextColor(mContext.getResources().getColor(
                        R.color.public_txt_color_555555));
                tmsg.setTextSize(15);
                tmsg.getPaint().setFakeBoldText(false); // 不加粗
            }

        } else {
            tmsg.setVisibility(View.GONE);
        }
    }

    /**
     * This replaces the message and restyles both views, so title visibility is also worked out
     * again.
     */
    public void setMsg(String msg) {
        this.msg = msg;
        setData();
    }
    
    /**
     * The value is passed straight to the bar without clamping, so its meaning depends on the
     * bar's max.
     */
    public void setProgress(int progress){
        horizontalProgress.setProgress(progress);
    }

    /**
     * 在Dialog后执行的耗时方法
     * 
     * @param handler
     *            可以为空
     * @param runnable
     *            执行耗时方法的 runnable
     */
    public void setDialogDisappearListener(final Handler handler,
            final Runnable runnable) {
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // With no handler the runnable runs on the thread that dismisses the dialog. With
                // a handler it is queued on that handler, and a null runnable does nothing.
                if (handler == null && runnable != null) {
                    runnable.run();
                } else if (handler != null && runnable != null) {
                    handler.post(runnable);
                }
            }
        });

        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel() is always followed by dismiss(), which runs the runnable.
            }
        });

        // This replaces any ClickListener set earlier.
        this.setClickListener(new ClickListener() {
            @Override
            public void onOkClick() {
                // The dismiss that follows OK runs the runnable.
                if (isDialogDismissOnClickConfirmButton) {
                    // When the flag is true, onClick dismisses after this returns and the dismiss
                    // listener runs the runnable once, so running it here as well would run it
                    // twice.
                    return;
                }
                // When the flag is false the dialog stays open, so the runnable runs on every OK
                // click.
                if (handler == null && runnable != null) {
                    runnable.run();
                } else if (handler != null && runnable != null) {
                    handler.post(runnable);
                }
            }
        });
    }

    /**
     * 获取 isDialogDismissOnClickConfirmButton
     * 
     * @return isDialogDismissOnClickConfirmButton
     */
    public boolean isDialogDismissOnClickConfirmButton() {
        return isDialogDismissOnClickConfirmButton;
    }

    /**
     * @param isDialogDismissOnClickConfirmButton
     *            the isDialogDismissOnClickConfirmButton to set
     */
    public LXDownLoadProgressDialog setDialogDismissOnClickConfirmButton(
            boolean isDialogDismissOnClickConfirmButton) {
        // The flag is read at each OK click, so changing it after setDialogDisappearListener still
        // takes effect.
        this.isDialogDismissOnClickConfirmButton = isDialogDismissOnClickConfirmButton;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 点击确定按钮
        case R.id.tv_ok:
            // With a listener, whether the dialog closes depends on the flag. Without one, OK
            // always dismisses.
            if (clickListener != null) {
                clickListener.onOkClick();
                if (isDialogDismissOnClickConfirmButton) {
                    this.dismiss();
                }
            } else {
                this.dismiss();
            }
            break;
        }
    }

    private ClickListener clickListener;

    public ClickListener getClickListener() {
        return clickListener;
    }

    /**
     * 点击按钮的回调接口
     * 
     * @param clickListener
     */
    public LXDownLoadProgressDialog setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * This only delegates to Dialog, and setDialogDisappearListener goes through this override.
     */
    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    public interface ClickListener {
        /**
         * 执行确认按钮监听
         */
        void onOkClick();
    }
}
