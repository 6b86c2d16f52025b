/*
 * A dialog with a transparent frame that shows a red-envelope prompt. It has a description whose
 * amount is drawn larger, a close icon, and a claim button. The constructor inflates the layout,
 * wires both clicks and fills the description. setDialogDisappearListener installs one callback
 * that runs on dismiss, and also on the claim click when that click does not dismiss.
 * isDialogDismissOnClickConfirmButton decides that case.
 */
package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.util.PixelUtil;

import com.kx.android.farm.R;

/**
 * 名称：提示对话框，统一(显示title，及描述,取消按钮)
 *
 */


public class CusRedEnvelopeDialog extends Dialog implements View.OnClickListener {
     private Context mContext;
    private TextView tv_ling;
    private TextView tv_desc;
    private TextView tv_title;
    private ImageView iv_del;
    /**
     * Defaults to true, so by default a claim click both notifies the listener and closes the
     * dialog.
     */
    private boolean isDialogDismissOnClickConfirmButton = true;
    private CusRedEnvelopeDialog.ClickListener clickListener;

    public interface ClickListener {
        void onOkClick();
    }

    public CusRedEnvelopeDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        mContext = context;
        onCreat();
    }

    private void onCreat() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.cus_red_envelope_dialog, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        tv_title=view.findViewById(R.id.tv_title);
        tv_desc=view.findViewById(R.id.tv_desc);
        tv_ling=view.findViewById(R.id.tv_ling);
        iv_del=view.findViewById(R.id.iv_del);
        iv_del.setOnClickListener(this);
        tv_ling.setOnClickListener(this);
        setData();
    }

    public void setData() {
        // The amount is fixed here and is also the substring that gets enlarged.
        String str="18";
        String descText = "最高"+str+"元现金红包";
        initDescText(tv_desc, str, descText);
    }

    /**
     * Enlarges the first occurrence of keywords to 30sp. For "最高18元现金红包", "18" is found at index
     * 2, so characters 2 to 4 are spanned.
     */
    private void initDescText(TextView tv_desc, String keywords, String descText) {
        // If keywords is missing, indexOf returns −1 and setSpan throws; the catch then shows the
        // text without styling.
        try {
            SpannableString  value = new SpannableString(descText);
            value.setSpan(new AbsoluteSizeSpan(PixelUtil.sp2px(mContext, 30f)),descText.indexOf(keywords),descText.indexOf(keywords)+keywords.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A transparent highlight means the movement method shows no visible selection color.
            tv_desc.setHighlightColor(mContext.getResources().getColor(R.color.transparent));
            tv_desc.setMovementMethod(LinkMovementMethod.getInstance());
            tv_desc.setText(value);
        } catch (Exception e) {
            e.printStackTrace();
            tv_desc.setText(descText);
        }
    }

    /**
     * @param miliCallbackHandler 需要在其中执行runnable的handler
     * @param miliCallback        hanlder运行的runnable
     */
    public void setDialogDisappearListener(final Handler miliCallbackHandler, final Runnable miliCallback) {

        // The same callback is attached to dismiss and confirm; confirm runs it only when no
        // dismiss follows, and a cancel leaves it to the dismiss that follows.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // With no handler the callback runs at once on the dismissing thread; with a
                // handler it is posted to that handler's thread. With no callback, nothing
                // happens.
                if ((miliCallbackHandler == null && miliCallback != null)) {
                    miliCallback.run();
                } else if (miliCallbackHandler != null && miliCallback != null) {
                    miliCallbackHandler.post(miliCallback);
                }
            }
        });
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel() is always followed by dismiss(), which runs the callback.
            }
        });
        // Replaces any ClickListener set earlier, so a caller's own claim handler must be set
        // after this method, and doing so removes the claim-path callback.
        setClickListener(new ClickListener() {
            @Override
            public void onOkClick() {
                if (isDialogDismissOnClickConfirmButton) return;
                if ((miliCallbackHandler == null && miliCallback != null)) {
                    miliCallback.run();
                } else if (miliCallbackHandler != null && miliCallback != null) {
                    miliCallbackHandler.post(miliCallback);
                }
            }

        });
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }


    public boolean isDialogDismissOnClickConfirmButton() {
        return isDialogDismissOnClickConfirmButton;
    }

    /**
     * 是否在点击确定后dismiss
     * 默认是true
     */
    public CusRedEnvelopeDialog setDialogDismissOnClickConfirmButton(boolean dialogDismissOnClickConfirmButton) {
        isDialogDismissOnClickConfirmButton = dialogDismissOnClickConfirmButton;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Both ids are checked separately, but one view id matches at most one branch.
        int id = v.getId();
        if (id == R.id.iv_del) {
            dismiss();
        }
        // With a listener, the dismiss depends on the flag. Without one, the claim button always
        // dismisses, whatever the flag says.
        if (id == R.id.tv_ling) {
            if (clickListener != null) {
                clickListener.onOkClick();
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

    /**
     * Returns the dialog so it can be chained with the other setters.
     */
    public CusRedEnvelopeDialog setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
