/*
 * Builds and at once shows a centred popup that announces a gold bonus. datatype 1, 2 or 3 chooses
 * the title, the action button text, the hint and the button action. The action either sets a
 * share flag and calls a ShareUtils share method, or posts an invite Intent on EventBus, and then
 * closes the popup. The popup is shown from the constructor, followed by
 * UserModel.setIsShowDialog(true). Only the close icon calls setIsShowDialog(false).
 * closeCustomBonusWindow closes the popup and drops it if it is still showing.
 */
package basic.common.widget.view;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.share.ShareUtils;

import com.lanterel.instantgame.model.manager.UserModel;
import com.kx.android.farm.R;

import org.greenrobot.eventbus.EventBus;

public class CustomBonusWindow {

    /**
     * With a datatype other than these three values, the title, button and hint keep their layout
     * defaults and the button gets no click handler.
     */
    public static final int openboxbonus = 1;
    public static final int weixinbonus = 2;
    public static final int qqbonus = 3;

    private Context mContext;
    private CustomPopWindow pop;
    private Context context;


    public CustomBonusWindow(final Context context, int datatype, int goldnum, int allgoldnum, int sharegoldnum){
        this.context = context;
        // Inflated without a parent, so it is not attached to any view until the popup shows it.
        View contentView = LayoutInflater.from(context).inflate(R.layout.cus_bonus_dialog, null, false);
        //创建并显示popWindow
         pop = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .enableBackgroundDark(true)
                 .enableOutsideTouchableDissmiss(false)
                .create();
        ImageView ivlight = contentView.findViewById(R.id.iv_light);
        Animation anim = AnimationUtils.loadAnimation(context,R.anim.light_rotate);  //设置动画
        LinearInterpolator lin = new  LinearInterpolator();  //设置插值器
        // A linear interpolator keeps the rotation at constant speed, with no easing at each
        // repeat.
        anim.setInterpolator(lin);
        if (anim != null) {
            ivlight.startAnimation(anim);  //开始动画
        } else {
            ivlight.setAnimation(anim);
            ivlight.startAnimation(anim);
        }

        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_getmore = contentView.findViewById(R.id.tv_get_more);
        TextView bonus_hint = contentView.findViewById(R.id.bonus_hint);
        TextView tv_gold_num = contentView.findViewById(R.id.tv_gold_num);
        tv_gold_num.setText("+ " + goldnum);
        if(datatype == openboxbonus){
            tv_title.setText(context.getString(R.string.box_bonus));
            tv_getmore.setText("分享到微信再得" + sharegoldnum + "金币");
            String bonusstr = "本轮分享任务还可获得" + allgoldnum + "金币";
            // Finds where the amount begins so the colour span covers the amount and its unit;
            // e.g. allgoldnum 50 gives a 10-character prefix, so the span runs from index 10 to
            // 14.
            int firstLength = bonusstr.indexOf("" + allgoldnum + "金币");
            if (firstLength != -1) {
                SpannableString spanString = new SpannableString(bonusstr);
                // INCLUSIVE_INCLUSIVE lets text typed at either edge of the span take on the
                // colour.
                spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_fffebb12)), firstLength, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);//需要显示金额的话就显示金额
                bonus_hint.setText(spanString);
            }
            tv_getmore.setOnClickListener(v -> {
                // The flag is set before the share call starts; type 2 uses 73 in the same place.
                UserModel.setShareFlag(72);
                ShareUtils.shareWeChat (context, false);
                pop.onDismiss();
            });
        }else if(datatype == weixinbonus){
            tv_title.setText(context.getString(R.string.weixin_bonus));
            tv_getmore.setText("分享到QQ再得" + sharegoldnum + "金币");
            String bonusstr = "本轮分享任务还可获得" + allgoldnum + "金币";
            int firstLength =  bonusstr.indexOf("" + allgoldnum + "金币");
            if (firstLength != -1) {
                SpannableString spanString = new SpannableString(bonusstr);
                spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_fffebb12)), firstLength, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);//需要显示金额的话就显示金额
                bonus_hint.setText(spanString);
            }
            tv_getmore.setOnClickListener(v -> {
                UserModel.setShareFlag(73);
                ShareUtils.shareQQ(context, false);
                pop.onDismiss();
            });
        }else if(datatype == qqbonus){
            tv_title.setText(context.getString(R.string.qq_bonus));
            // Type 3 has no share step: fixed texts, a grey hint and an invite action instead.
            tv_getmore.setText("邀请好友赚30元");
            bonus_hint.setText("宝箱每天多次开启，记得开启下一个宝箱");
            bonus_hint.setTextColor(context.getResources().getColor(R.color.public_txt_color_666666));
            tv_getmore.setOnClickListener(v -> {
                // The Intent is sent as an EventBus event rather than started; only subscribers
                // that take an Intent with this action will react.
                Intent intent = new Intent("com.lanterel.instantgame.action.invite.dialog");
                EventBus.getDefault().post(intent);
                pop.onDismiss();
            });
        }

        ImageView imageView = contentView.findViewById(R.id.iv_del);
        imageView.setOnClickListener(v -> {
            // Cleared before closing; the action buttons close without clearing it.
            UserModel.setIsShowDialog(false);
            pop.onDismiss();
        });
        pop.showAtLocation(contentView.getRootView(), Gravity.CENTER, 0, 0);
        // Set only after showAtLocation returns.
        UserModel.setIsShowDialog(true);
    }

    public void closeCustomBonusWindow(){
        if(pop != null && pop.isShowing()){
            // Dropping pop makes any later call a no-op; the isShowing check covers a popup
            // already closed by one of the buttons.
            pop.onDismiss();
            pop = null;
        }
    }

}
