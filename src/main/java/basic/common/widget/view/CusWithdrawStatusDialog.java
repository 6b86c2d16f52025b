/*
 * Shows a withdrawal result dialog driven by a numeric status code. The constructor inflates the
 * layout, and initView then picks the icon, title, colour, description and button text from the
 * code through the switch methods below, once only. The OK button calls
 * ClickListener.onOkClick(code) when a listener is set and otherwise dismisses.
 * setDialogDisappearListener ties dismiss, cancel and OK to a runnable, and showBottomDialog shows
 * the dialog full width at the bottom of the screen.
 */
package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.util.StrUtil;

import com.kx.android.farm.R;

/**
 * 提现状态弹框
 */
public class CusWithdrawStatusDialog extends Dialog implements View.OnClickListener {

    private ClickListener clickListener;
    /**
     * Stays 0 with the one-argument constructor, which makes every switch below take its default
     * branch.
     */
    private int code;
    private String desc;
    //UI组件
    private ImageView iv_status;
    private TextView tv_status;
    private TextView tv_desc, tv_ok;
    private boolean isDialogDismissOnClickConfirmButton = true;

    protected Context context;

    public CusWithdrawStatusDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        getContentView();
    }

    public CusWithdrawStatusDialog(Context context, int code, String desc) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.code = code;
        this.desc = desc;
        getContentView();
    }

    private void getContentView() {
        ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.cus_withdraw_status_dialog, null);
        // Must come before setContentView; Android rejects feature requests once content has been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题栏
        setContentView(R.layout.cus_withdraw_status_dialog);

        iv_status = findViewById(R.id.iv_status);
        tv_status = findViewById(R.id.tv_status);
        tv_desc = findViewById(R.id.tv_desc);
        tv_ok = findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);

        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Replaces the listener set in getContentView. clickListener is read on each click, so a
        // listener set after construction still takes effect.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onOkClick(code);
                } else {
                    dismiss();
                }
            }
        });

        iv_status.setImageResource(getStatusImage());

        tv_status.setText(getStatusTitle());
        tv_status.setTextColor(context.getResources().getColor(getStatusColor()));


        // The description row is hidden when the text is empty, which happens for codes 8285–8287.
        if (StrUtil.isNotEmpty(getStatusDesc())) {
            tv_desc.setVisibility(View.VISIBLE);
            tv_desc.setText(getStatusDesc());
        } else {
            tv_desc.setVisibility(View.GONE);
        }
        tv_ok.setText(getStatusButtonDesc());
    }

    /**
     * Codes 8285, 8286 and 8287 share one icon; any code not listed, including 0, gets the failure
     * icon.
     */
    private int getStatusImage() {
        switch (code) {
            case 200:
                return R.mipmap.icon_withdraw_success;
            case 7003://审核中
                return R.mipmap.icon_withdraw_withdraw_review;
            case 8283://微信暂未绑定
                return R.mipmap.icon_withdraw_not_bind;
            case 8285://单次提现金额超过上限
            case 8286://金币余额不足哦
            case 8287://操作频繁，请稍后再试
                return R.mipmap.icon_withdraw_short;
        }
        return R.mipmap.icon_withdraw_failed;
    }

    /**
     * Every branch returns the same colour resource, so the title colour is the same for every
     * code.
     */
    private int getStatusColor() {
        switch (code) {
            case 200:
                return R.color.public_txt_color_D7073B;
            case 7003://审核中
                return R.color.public_txt_color_D7073B;
            default:
            case 8285://单次提现金额超过上限
            case 8286://金币余额不足哦,
            case 7002:
                return R.color.public_txt_color_D7073B;
        }
    }

    /**
     * 7002 and any unlisted code share the failure title.
     */
    private String getStatusTitle() {
        switch (code) {
            case 200:
                return "提现成功";
            case 7003://审核中
                return "审核中";
            case 8285:
                return "你的单次提现金额超过上限";
            case 8286:
                return "你的金币余额不足哦";
            case 8283://微信暂未绑定
                return "微信未绑定";
            case 8287:
                return "操作频繁 请稍后再试";
            case 7002://提现失败
            default:
                return "提现失败";
        }
    }

    /**
     * Unlisted codes get the same generic text as 7002.
     */
    private String getStatusDesc() {
        switch (code) {
            case 200:
                return "5分钟内到账微信红包，请注意查收";
            case 8283://微信暂未绑定
                return "提现至微信钱包，需要绑定微信哦";
            case 7003://审核中
                return "申请成功，审核通过将在三个工作日内到账";
            case 7002://提现失败
                return "提现异常，请稍后再试";
            case 7004://微信名未实名
                return "微信未实名认证，\n请在微信【支付管理】内添加银行卡或验证身份证";
            case 8285:
            case 8286:
            case 8287:
                return "";
            default:
                return "提现异常，请稍后再试";
        }
    }

    /**
     * A default label placed among the cases is still chosen only when no case matches. 8283 gets
     * the bind label; 7002, 7004 and 7005 get the "earn more" label; all other codes get the same
     * text as the default.
     */
    private String getStatusButtonDesc() {
        switch (code) {
            case 200:
                return "去赚钱";
            case 8283://微信暂未绑定
                return "立即绑定";
            default:
                return "去赚钱";
            case 7003://审核中
                return "去赚钱";
            case 7002://提现失败
            case 7005:
                return "去赚更多的钱";
            case 7004:
                return "去赚更多的钱";
            case 8285:
            case 8286:
            case 8287:
                return "去赚钱";
        }
    }

    /**
     * Makes dismiss, cancel and OK click all run the runnable, on the handler if one is given,
     * otherwise right away. It replaces any ClickListener set earlier; OK closes the dialog, whose
     * dismiss runs the runnable, unless setDialogDismissOnClickConfirmButton(false) keeps it open.
     */
    public void setDialogDisappearListener(final Handler handler, final Runnable runnable) {
        // Dialog keeps a single dismiss listener, so this replaces any earlier one. With no
        // handler the runnable runs at once on the dismissing thread; with a handler it is posted.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (handler == null && runnable != null) {
                    runnable.run();
                    return;
                }
                if (handler != null && runnable != null) {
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
        // Replaces any ClickListener set through setClickListener.
        setClickListener(new ClickListener() {
            @Override
            public void onOkClick(int code) {
                // The dismiss that follows OK runs the runnable.
                if (isDialogDismissOnClickConfirmButton) {
                    dismiss();
                    return;
                }
                // With dismiss-on-OK turned off, each OK press runs the runnable again while the
                // dialog stays open.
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

    public boolean isDialogDismissOnClickConfirmButton() {
        return isDialogDismissOnClickConfirmButton;
    }

    /**
     * Read at click time, so it can be changed any time before OK is pressed; returns this for
     * chaining.
     */
    public CusWithdrawStatusDialog setDialogDismissOnClickConfirmButton(boolean isDialogDismissOnClickConfirmButton) {
        this.isDialogDismissOnClickConfirmButton = isDialogDismissOnClickConfirmButton;
        return this;
    }


    /***
     * 设置点击确定按钮响应事件
     */
    public interface ClickListener {
        /**
         * 确定按钮
         */
        void onOkClick(int code);

    }

    /**
     * 设置底部弹框
     */
    public void showBottomDialog() {
        Window dialogWindow = getWindow();

        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);; // 获取屏幕宽、高用
        DisplayMetrics metrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(metrics);
        // Only the width is used, as lp.width; the height is unused.
        int width = metrics.widthPixels; // 屏幕宽度（像素）
        int height = metrics.heightPixels; // 屏幕高度（像素）

        dialogWindow.setWindowAnimations(R.style.share_menu_animstyle);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = WindowManager.LayoutParams.MATCH_PARENT; // 新位置X坐标
        lp.y = WindowManager.LayoutParams.MATCH_PARENT; // 新位置Y坐标
        lp.width = width; // 宽度

        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        onWindowAttributesChanged(lp);

        // An outside tap cancels, and Dialog follows a cancel with a dismiss, so the dismiss
        // listener still runs.
        setCanceledOnTouchOutside(true); // 外部点击取消

        Window window = getWindow();
        //设置去除border后的宽高大小，否则显示为包裹内容
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //对话框显示
        show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Returns this for chaining. A later setDialogDisappearListener call overwrites it.
     */
    public CusWithdrawStatusDialog setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

}
