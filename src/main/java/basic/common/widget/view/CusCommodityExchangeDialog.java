/*
 * Builds a title-less dialog from an inflated layout whose tv_ok view closes it, and can show that
 * dialog as a full-width sheet anchored to the bottom of the screen. Subclasses reuse all of this
 * by passing another layout to the protected constructor, and that layout must also contain a
 * tv_ok view.
 */
package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.kx.android.farm.R;

/**
 * 兑换代币: a bottom sheet (see {@link #showBottomDialog()}); its button closes it.
 */
public class CusCommodityExchangeDialog extends Dialog implements View.OnClickListener {

    protected Context context;

    public CusCommodityExchangeDialog(Context context) {
        this(context, R.layout.cus_commodity_exchange_dialog);
    }

    /**
     * Lets a subclass swap the layout. The listener lookup below throws a NullPointerException if
     * the layout has no tv_ok view.
     */
    protected CusCommodityExchangeDialog(Context context, int layoutResId) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(layoutResId, null);
        // Must run before setContentView, because window features can no longer be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    /**
     * 设置底部弹框: full width at the bottom, closed by the button or a tap outside.
     */
    public void showBottomDialog() {
        Window dialogWindow = getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(metrics);
        dialogWindow.setWindowAnimations(R.style.share_menu_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = metrics.widthPixels;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        // Sizes the sheet to the window's full width and makes it only as tall as its content.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }

    @Override
    public void onClick(View v) {
        // Only the tv_ok view registers this listener, so the id check is just a guard.
        if (v.getId() == R.id.tv_ok) {
            dismiss();
        }
    }
}
