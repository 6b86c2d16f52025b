/*
 * Gathers static helpers that open the app's screens, show its reward and email dialogs, post
 * change notices over EventBus, and fill the right side of a Topbar. The screen helpers build an
 * explicit Intent and pass it to the animated start methods inherited from IntentUtil. The editor
 * and camera helpers start for a result, so the calling Activity or Fragment gets the answer under
 * its request code. Change notices are Intents posted as EventBus events, told apart only by their
 * action string, and some carry the affected CloudContact. Both setTopBarRight variants replace
 * the Topbar's custom area with a freshly inflated logo view whose click opens the mission tab,
 * except for tourists, who are sent to login.
 */
package com.lanterel.instantgame.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import basic.common.camera.activity.CameraActivity;
import basic.common.config.StaticResourceUrl;
import basic.common.login.LoginHandler;
import basic.common.login.UserAgreementAct;
import basic.common.model.CloudContact;
import basic.common.qrcode.CaptureActivity;
import basic.common.share.myShare.ShareContent;
import basic.common.share.myShare.ShareFactory;
import basic.common.util.IntentUtil;
import basic.common.util.StrUtil;
import basic.common.widget.activity.EditActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.CusCommodityExchangeDialog;
import basic.common.widget.view.CusCommodityIntroductionsDialog;
import basic.common.widget.view.CusCongratulationsDialog;
import basic.common.widget.view.CusEnterEmailDialog;
import basic.common.widget.view.CusFreeTokensDialog;
import basic.common.widget.view.Topbar;

import com.lanterel.instantgame.R;
import com.lanterel.instantgame.model.game.RecommendGame;
import com.lanterel.instantgame.model.mission.SignStatus;
import com.lanterel.instantgame.ui.common.CopyrightIntroductionsAct;
import com.lanterel.instantgame.ui.common.FeedBackAct;
import com.lanterel.instantgame.ui.common.HelpFeedBackAct;
import com.lanterel.instantgame.ui.common.MainActivity;
import com.lanterel.instantgame.ui.common.RealNameCertificationAct;
import com.lanterel.instantgame.ui.common.TestButtonAct;
import com.lanterel.instantgame.ui.common.WithdrawPasswordAct;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends IntentUtil so that every helper here can call its startActivityWithAnim and
 * startActivityForResultWithAnim directly.
 */
public class IntentHelper extends IntentUtil {
    /**
     * Tab positions that goToMainTab passes to MainActivity through MainActivity.EXTRA_TAB; both
     * top bar logo clicks use INDEX_MISSION.
     */
    public static final int INDEX_GAME = 0;
    public static final int INDEX_MESSAGE = 1;
    public static final int INDEX_MISSION = 2;
    public static final int INDEX_MINE = 3;

    /**
     * 编辑界面
     */
    public static void openEdit(Context context, int requestCode, int mode, int countLimit, String hint, String title,
            String defaultValue, String desc, String rightText) {
        // Delegates to the full overload with showType 1 as the default display type.
        openEdit(context, requestCode, mode, countLimit, hint, title, defaultValue, desc, rightText, 1);
    }

    /**
     * 编辑界面
     */
    public static void openEdit(Context context, int requestCode, int mode, int countLimit, String hint, String title,
            String defaultValue, String desc, String rightText, int showType) {
        // The extras are collected in a bare Intent here and are only copied into the real
        // EditActivity Intent inside gotoEditAct.
        Intent intent = new Intent();
        //“未填写”不作为默认值
        intent.putExtra("default_value", !StrUtil.isEmpty(defaultValue) && defaultValue.equals("未填写") ? "" : defaultValue);
        intent.putExtra("title", title);
        // Hint and description are added only when non-empty, so EditActivity then sees no key at
        // all rather than an empty string. Title, right text and default value are always put,
        // even when null.
        if (!TextUtils.isEmpty(hint)) {
            intent.putExtra(EditActivity.KEY_HINT, hint);
        }
        if (!TextUtils.isEmpty(desc)) {
            intent.putExtra(EditActivity.KEY_DESC, desc);
        }
        intent.putExtra("right_text", rightText);
        intent.putExtra("mode", mode);
        intent.putExtra("count_limit", countLimit);
        intent.putExtra("showtype", showType);
        // The same requestCode comes back to the calling Activity's onActivityResult when the
        // editor returns.
        gotoEditAct(context, intent, requestCode);
    }

    /**
     * 编辑界面
     */
    public static void openEdit(Context context, int requestCode, int mode, int countLimit, String hint, String title,
            String defaultValue) {
        // Passes a null description and an empty right text, and reaches the full overload through
        // the nine-argument one, so showType ends up as 1.
        openEdit(context, requestCode, mode, countLimit, hint, title, defaultValue, null, "");
    }

    /**
     * context must be an Activity because of the cast below, or a ClassCastException is thrown. A
     * null extras starts the editor with no arguments at all.
     */
    public static void gotoEditAct(Context context, Intent extras, int requestCode) {
        Intent intent = new Intent(context, EditActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResultWithAnim((Activity) context, intent, requestCode);
    }

    /**
     * 好友列表
     */
    public static void gotoContactsListAct(Context context) {

    }

    public static void gotoInformationHomeAct(Context context) {

    }

    /**
     * 注册协议界面
     *
     * @param context
     */
    public static void gotoUserAgreementAct(Context context) {
        Intent intent = new Intent(context, UserAgreementAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 帮助与反馈界面
     *
     * @param context
     */
    public static void gotoHelpFeedBackAct(Context context) {
        Intent intent = new Intent(context, HelpFeedBackAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 版权申明界面
     *
     * @param context
     */
    public static void gotoCopyrightIntroductionsAct(Context context) {
        Intent intent = new Intent(context, CopyrightIntroductionsAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 设置提现密码界面
     * @param context
     */
    public static void gotoWithdrawPasswordAct(Context context) {
        Intent intent = new Intent(context, WithdrawPasswordAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 实名认证
     * @param context
     */
    public static void gotoRealNameCertificationAct(Context context) {
        Intent intent = new Intent(context, RealNameCertificationAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 测试按钮界面
     * @param context
     */
    public static void gotoTestButtonAct(Context context) {
        Intent intent = new Intent(context, TestButtonAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 意见反馈界面
     * @param context
     */
    public static void gotoFeedBackAct(Context context) {
        Intent intent = new Intent(context, FeedBackAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 分享游戏界面
     * @param context
     */
    public static void gotoShareGameAct(Context context, RecommendGame gameInfo) {
        // 以短信把游戏的邀请落地页发给好友
        String url = StaticResourceUrl.INVITELANDING + "gameId=" + (gameInfo == null ? 0 : gameInfo.getId())
                + "&token=" + LXApplication.getInstance().getToken();
        // The invite link goes out through the short-message share channel. A null gameInfo still
        // shares: the URL then carries gameId=0 and both text arguments are null. Otherwise the
        // game name fills both text arguments, and the link always ends with the token
        // LXApplication holds at call time.
        ShareFactory.createShare(context, "ShortMessage").share(new ShareContent(ShareContent.TYPE_URL,
                gameInfo == null ? null : gameInfo.getName(), gameInfo == null ? null : gameInfo.getName()).setUrl(url));
    }

    /**
     * FB登录
     * @param context
     */
    public static void gotoToLoginFbAct(Context context) {
        // 应用里没有 Facebook 登录，进入应用自己的登录
        LoginHandler.goLoginAct(context);
    }

    /**
     * 扫一扫
     * @param context
     */
    public static void gotoCaptureActivity(Context context){
        Intent intent = new Intent(context, CaptureActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 恭喜对话框
     * @param context
     */
    public static void showCusCongratulationsDialog(final Context context) {
        CusCongratulationsDialog dialog = new CusCongratulationsDialog(context);
        dialog.setClickListener(new CusCongratulationsDialog.ClickListener() {
            @Override
            public void onOkClick() {

            }
        });
        dialog.show();
    }

    /**
     * 获赠代币对话框，确认后进入填写邮箱
     * @param context
     */
    public static void showCusFreeTokensDialog(final Context context) {
        CusFreeTokensDialog dialog = new CusFreeTokensDialog(context);
        dialog.setClickListener(new CusFreeTokensDialog.ClickListener() {
            @Override
            public void onOkClick() {
                // Confirming the free tokens dialog leads straight into the email dialog, opened
                // with the same context.
                showCusEnterEmailDialog(context);
            }
        });
        dialog.show();
    }

    /**
     * 填写邮箱对话框
     * @param context
     */
    public static void showCusEnterEmailDialog(final Context context) {
        CusEnterEmailDialog dialog = new CusEnterEmailDialog(context);
        dialog.setClickListener(new CusEnterEmailDialog.ClickListener() {
            @Override
            public void onOkClick(String email) {

            }

            @Override
            public void onCancleClick() {

            }
        });
        dialog.show();
    }

    /**
     * 兑换代币对话框
     * @param context
     */
    public static void showCusCommodityExchangeDialog(Context context) {
        CusCommodityExchangeDialog dialog = new CusCommodityExchangeDialog(context);
        // Both commodity dialogs are opened through showBottomDialog rather than a plain show, and
        // neither gets a click listener here.
        dialog.showBottomDialog();
    }

    /**
     * 代币对换介绍对话框
     * @param context
     */
    public static void showCusCommodityIntroductionsDialog(Context context) {
        CusCommodityIntroductionsDialog dialog = new CusCommodityIntroductionsDialog(context);
        dialog.showBottomDialog();
    }

    /**
     * 打开拍照界面
     * @param context
     * @param type
     * @param requestCode
     */
    public static void gotoCameraAct(Context context, int type, int requestCode){
        // The caller must be an Activity because of the cast below. The type goes under the same
        // "mode" key that the editor Intent uses, and the result returns to that Activity with
        // requestCode.
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("mode", type);
        startActivityForResultWithAnim((Activity) context, intent, requestCode);
    }
    //Fragment起相机
    public static void gotoCameraActForFragment(Fragment fragment, int type, int requestCode){
        // fragment.getContext() is null while the fragment is detached, so call this only while it
        // is attached. Starting through the fragment sends the result to the fragment's own
        // onActivityResult, not to its host Activity's.
        Intent intent = new Intent(fragment.getContext(), CameraActivity.class);
        intent.putExtra("mode", type);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * ----------------------------------------一些事件类型----------------------------------------
     */
    /**
     * 通知收藏列表更新的操作
     */
    public static void updateCollectGame(EventBus eventBus){
        // Subscribers match on the action string alone, so the receiving side must use exactly the
        // same text. This event carries no extras.
        Intent intentCollect = new Intent("com.lanterel.instantgame.action.update.collect.game.list");
        eventBus.post(intentCollect);
    }

    /**
     * 个人资料成功调用的接口
     */
    public static void sendUpdateProfile(EventBus eventBus){
        Intent intentCollect = new Intent("com.lanterel.instantgame.action.update.my.profile.success");
        eventBus.post(intentCollect);
    }

    /**
     * 个人资料里面需要更新资料
     */
    public static void sendUpdateProfileNeed(EventBus eventBus){
        Intent intentCollect = new Intent("com.lanterel.instantgame.action.update.my.profile.need");
        eventBus.post(intentCollect);
    }

    /**
     * 取消/关注 对方的接口
     */
    public static void sendUpdatePersonFollow(EventBus eventBus, CloudContact showContact){
        // The changed contact is carried in the "showContact" extra. The follow, blacklist,
        // message-blocking and nickname notices below all use that same key, so one reader can
        // handle all four.
        Intent intentCollect = new Intent("com.lanterel.instantgame.action.update.follow.person.success");
        intentCollect.putExtra("showContact", showContact);
        eventBus.post(intentCollect);
    }

    /**
     * 加入/移除 对方的黑名单
     */
    public static void sendUpdatePersonBlack(EventBus eventBus, CloudContact showContact){
        Intent intentCollect = new Intent("com.lanterel.instantgame.action.update.black.person.success");
        intentCollect.putExtra("showContact", showContact);
        eventBus.post(intentCollect);
    }

    /**
     * 屏蔽/开启 对方的消息
     * @param eventBus
     * @param showContact
     */
    public static void sendUpdatePersonBotherSet(EventBus eventBus, CloudContact showContact){
        Intent intentCollect = new Intent("com.lanterel.instantgame.action.update.Bother.set.person.success");
        intentCollect.putExtra("showContact", showContact);
        eventBus.post(intentCollect);
    }

    /**
     * 设置 对方的昵称
     * @param eventBus
     * @param showContact
     */
    public static void sendUpdatePersonSetNickName(EventBus eventBus, CloudContact showContact){
        Intent intentCollect = new Intent("com.lanterel.instantgame.action.update.set.nick.name.person");
        intentCollect.putExtra("showContact", showContact);
        eventBus.post(intentCollect);
    }

    public static void sendUpdateClickLogo(EventBus eventBus){

    }

    /**
     * 进入到MainAct的指定tab
     *
     */
    public static void goToMainTab(Context context, int tab) {
        // FLAG_ACTIVITY_CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity:
        // activities above it are finished and this Intent reaches its onNewIntent instead of a
        // second instance being created. NEW_TASK also lets a non-Activity context start it.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_TAB, tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 根据签到状态设置标题栏右侧的内容
     * @param context
     * @param topbar
     */
    public static void setTopBarRight(Context context, Topbar topbar, SignStatus status) {
        // Does nothing when context or topbar is null.
        if (context != null && topbar != null) {
            // The returned area is emptied first, so repeated calls replace the logo view instead
            // of stacking copies of it.
            ViewGroup viewGroup = topbar.customizeArea(4);
            viewGroup.removeAllViews();
            //加入右侧布局
            RelativeLayout logoView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_logo_common_right, null);
            // The view is inflated with no parent, so it has no layout params until addView gives
            // it the container's defaults. That is why the params are read only after this line.
            // The cast below holds only if those defaults are RelativeLayout.LayoutParams.
            viewGroup.addView(logoView);
            //居中显示
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            logoView.setLayoutParams(lp);
            //给logoView初始化相关的布局
            RelativeLayout rlBefore = (RelativeLayout) logoView.findViewById(R.id.rl_before);
            RelativeLayout rlAfter = (RelativeLayout) logoView.findViewById(R.id.rl_unsigned);
            RelativeLayout rlAfterSigned = (RelativeLayout) logoView.findViewById(R.id.rl_after_signed);
            TextView tvToday = logoView.findViewById(R.id.tv_today);
            TextView tvTomorrow = logoView.findViewById(R.id.tv_tomorrow);

            // The pre-sign block is always hidden in this variant. Which of the other two blocks
            // shows depends on todayIsSign.
            rlBefore.setVisibility(View.GONE);
            // Only "1" and "2" are handled. For "1" the signed block shows tomorrow's reward: a
            // tomorrow reward of 20 gives 明日+20金币. For "2" the unsigned block shows today's
            // reward. A null status, a null flag or any other value leaves both blocks and both
            // texts as the layout defines them.
            if (status != null && status.getTodayIsSign() != null) {
                if (status.getTodayIsSign().equals("1")) {
                    rlAfter.setVisibility(View.GONE);
                    rlAfterSigned.setVisibility(View.VISIBLE);
                    tvTomorrow.setText("明日+" + status.getTomorrowRewardGoldcoin() + "金币");
                } else if (status.getTodayIsSign().equals("2")) {
                    rlAfter.setVisibility(View.VISIBLE);
                    rlAfterSigned.setVisibility(View.GONE);
                    tvToday.setText("今日+" + status.getTodayRewardGoldcoin() + "金币");
                }
            }
            // The whole logo view is the click target, and it opens the mission tab whatever the
            // sign state.
            logoView.setOnClickListener(v -> {
                goToMainTab(context, IntentHelper.INDEX_MISSION);//跳转到Tab2
            });
        }
    }

    /**
     * 设置标题栏右侧的内容：游客显示登录入口，否则进入任务tab
     *
     */
    public static void setTopBarRight(Context context, Topbar topbar, EventBus eventBus) {

        // Does nothing when context or topbar is null. The setup repeats the SignStatus variant,
        // but here only the pre-sign and unsigned blocks are toggled and no reward text is set.
        if (context != null && topbar != null) {
            ViewGroup viewGroup = topbar.customizeArea(4);
            viewGroup.removeAllViews();

            //加入右侧布局
            RelativeLayout logoView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_logo_common_right, null);
            viewGroup.addView(logoView);

            //居中显示
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            logoView.setLayoutParams(lp);

            //给logoView初始化相关的布局
            RelativeLayout rlBefore = (RelativeLayout) logoView.findViewById(R.id.rl_before);
            RelativeLayout rlAfter = (RelativeLayout) logoView.findViewById(R.id.rl_unsigned);

            // Tourist state is read when this method runs, and the listener is fixed then. The top
            // bar has to be set again after login for the click target to change.
            if (LXApplication.getInstance().isTourist()) {
                rlBefore.setVisibility(View.VISIBLE);
                rlAfter.setVisibility(View.GONE);
                logoView.setOnClickListener(v -> LoginHandler.gotoLoginAct(context));   //点击进入到登录界面
            } else {
                rlBefore.setVisibility(View.GONE);
                rlAfter.setVisibility(View.VISIBLE);
                logoView.setOnClickListener(v -> {
                    goToMainTab(context, IntentHelper.INDEX_MISSION);//跳转到Tab2
                });
            }
        }
    }
}
