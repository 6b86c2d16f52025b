/*
 * Groups game-screen helpers: starting the web game and splash ad activities with intent extras, a
 * share menu, fullscreen and navigation-bar hiding, login and reward prompts, picking a random
 * game from the list held in UserModel, and a gold deduction rule. The methods are independent
 * static calls with no shared state of their own. Several cast the given Context to Activity, so
 * callers must pass an Activity to those.
 */
package basic.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import basic.common.login.LoginHandler;
import basic.common.share.ShareUtils;
import basic.common.widget.view.CusLoginTipsDialog;
import basic.common.widget.view.GetRewardBannerWindow;

import com.lanterel.instantgame.helper.IntentHelper;
import com.lanterel.instantgame.model.game.RecommendGame;
import com.lanterel.instantgame.model.manager.UserModel;
import com.lanterel.instantgame.ui.common.GameWebViewJsActivity;
import com.lanterel.instantgame.ui.common.ttad.SplashAdActivity;
import com.kx.android.farm.R;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class GameUtil {
    private static void showLoginWindow(Context context, String title, int gameId, int is_landscape) {
        CusLoginTipsDialog cusLoginTipsDialog = new CusLoginTipsDialog(context);
        cusLoginTipsDialog.setClickListener(new CusLoginTipsDialog.ClickListener() {
            @Override
            public void onOkClick() {
            }

            @Override
            public void onGoTOFacebookClick() {

            }
        });
        cusLoginTipsDialog.show();
    }

    /**
     * Only the Facebook button handler does anything: it opens the Facebook login screen.
     */
    public static void showLoginToFbWindow(Context context) {
        CusLoginTipsDialog cusLoginTipsDialog = new CusLoginTipsDialog(context);
        cusLoginTipsDialog.setClickListener(new CusLoginTipsDialog.ClickListener() {
            @Override
            public void onOkClick() {
            }

            @Override
            public void onGoTOFacebookClick() {
                IntentHelper.gotoToLoginFbAct(context);
            }
        });
        if (!cusLoginTipsDialog.isShowing())
            cusLoginTipsDialog.show();
    }

    /**
     * Launches the web game screen; only is_landscape == 1 counts as landscape, and any other
     * value gives portrait.
     */
    public static void toWebView(Activity context, String url, int id, int is_landscape) {
        context.startActivity(new Intent(context, GameWebViewJsActivity.class)
                .putExtra("gameurl", url)
                .putExtra("game_id", id)
                .putExtra("is_landscape", is_landscape == 1));
    }

    /**
     * Passes the whole game object under one extra, so RecommendGame must be Parcelable or
     * Serializable for this putExtra to compile.
     */
    public static void toWebView(Activity context, RecommendGame bean) {
        context.startActivity(new Intent(context, GameWebViewJsActivity.class)
                .putExtra("gamebean", bean));
    }

    /**
     * The id travels as code_id and the count as from_id.
     */
    public static void toAdSplash(Activity context, String id, int count) {
        context.startActivity(new Intent(context, SplashAdActivity.class)
                .putExtra("code_id", id)
                .putExtra("from_id", count));
    }

    /**
     * Landscape shows a full-height popup at the right edge, and portrait shows a full-width
     * dialog at the bottom. Both offer the same five targets: the in-app share screen, WeChat with
     * false or true for the chat and moments buttons, and QQ with false or true for the QQ and QQ
     * space buttons. Each target dismisses the menu after it fires.
     */
    public static void showShareWindow(Context context, boolean is_landscape, RecommendGame bean) {
        if (is_landscape) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.view_share_game_lanscape, null, false);
            PopupWindow shareWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // PopupWindow needs a background for outside touches to dismiss it; ColorDrawable(0)
            // keeps that background transparent.
            shareWindow.setBackgroundDrawable(new ColorDrawable(0));
            shareWindow.setOutsideTouchable(true);
            shareWindow.setTouchable(true);
            TextView tvInvite = inflate.findViewById(R.id.tv_friends);
            TextView tvWechat = inflate.findViewById(R.id.tv_wechat);
            TextView tvMoment = inflate.findViewById(R.id.tv_moments);
            TextView tvQQ = inflate.findViewById(R.id.tv_qq);
            TextView tvQQSpace = inflate.findViewById(R.id.tv_qq_space);
            tvInvite.setOnClickListener(v -> {
                IntentHelper.gotoShareGameAct(context, bean);
                shareWindow.dismiss();
            });
            tvWechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.shareWeChat(context, false);
                    shareWindow.dismiss();
                }
            });
            tvMoment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.shareWeChat(context, true);
                    shareWindow.dismiss();
                }
            });
            tvQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.shareQQ(context, false);
                    shareWindow.dismiss();
                }
            });
            tvQQSpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.shareQQ(context, true);
                    shareWindow.dismiss();
                }
            });
            // Casts context to Activity to anchor on the decor view, so landscape callers must
            // pass an Activity.
            shareWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.RIGHT | Gravity.NO_GRAVITY, 0, 0);
        } else {
            View inflate = View.inflate(context, R.layout.view_share_game, null);
            AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog)
                    .setView(inflate)
                    .setCancelable(true)
                    .create();
            TextView tvInvite = inflate.findViewById(R.id.tv_friends);
            TextView tvWechat = inflate.findViewById(R.id.tv_wechat);
            TextView tvMoment = inflate.findViewById(R.id.tv_moments);
            TextView tvQQ = inflate.findViewById(R.id.tv_qq);
            TextView tvQQSpace = inflate.findViewById(R.id.tv_qq_space);
            tvInvite.setOnClickListener(v -> {
                IntentHelper.gotoShareGameAct(context, bean);
                dialog.dismiss();
            });
            tvWechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.shareWeChat(context, false);
                    dialog.dismiss();
                }
            });
            tvMoment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.shareWeChat(context, true);
                    dialog.dismiss();
                }
            });
            tvQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.shareQQ(context, false);
                    dialog.dismiss();
                }
            });
            tvQQSpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.shareQQ(context, true);
                    dialog.dismiss();
                }
            });
            // Gravity is set before show() and size after, because showing applies the dialog
            // theme's layout, which would replace an earlier width and height.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * 设置全屏
     */
    public static void setFullScreen(Activity activity) {

        // FLAG_FULLSCREEN hides the status bar; FLAG_LAYOUT_NO_LIMITS lets the window extend past
        // the screen decorations.
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 隐藏底部虚拟按键
     */
    public static void hideBottomUIMenu(Activity activity) {

        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            // API 12 to 18 take this branch and 19 and up take the immersive one; 11 and below are
            // left unchanged.
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = activity.getWindow().getDecorView();
            // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again, instead
            // of clearing these flags.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Shows a non-cancelable dialog, so the guest must choose. Exit dismisses it and finishes the
     * host Activity, so context must be an Activity. Login opens the login screen and posts an
     * Intent on EventBus for subscribers waiting on the reward.
     */
    public static void touristGetReward(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.cus_noob_tokens_dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog)
                .setView(inflate)
                .setCancelable(false)
                .create();
        TextView tvExit = inflate.findViewById(R.id.tv_exit);
        TextView tvlogin = inflate.findViewById(R.id.tv_login);
        tvExit.setOnClickListener(v -> {
            dialog.dismiss();
            ((Activity) context).finish();
        });
        tvlogin.setOnClickListener(v -> {
            LoginHandler.goLoginAct(context);
            Intent aa = new Intent("com.lianxi.action.login.after.reward");
            EventBus.getDefault().post(aa);
            dialog.dismiss();
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * The reward banner appears only when is_show is false.
     */
    public static void loginGetReward(Context context, int bounty, boolean is_show) {
        if (!is_show) {
            GetRewardBannerWindow window = new GetRewardBannerWindow(context, bounty);
            window.show();
        }
    }

    /**
     * Returns a uniformly chosen game, or null when the list is null or empty.
     */
    public static RecommendGame getRandomGame() {
        List<RecommendGame> gameData = UserModel.getGameData();
        if (gameData != null && gameData.size() > 0) {
            Random r = new Random();
            int num = r.nextInt(gameData.size());
            RecommendGame gameBean = gameData.get(num);
            return gameBean;
        } else {
            return null;
        }
    }

    //计算最多可扣除的金币数，10000金币=1元
    public static int getMaxDeductionGold(double needAllGold, int myGold) {
        // Below 0.1 yuan the result is a fixed 100 gold, whatever myGold is.
        if (needAllGold < 0.1) {
            return 100;
        }
        int gold;
        // If the user is at least 1000 gold short of the full price, the balance is rounded down
        // to a multiple of 1000; otherwise all of it is used. For example, at a price of 1.0 yuan
        // (10000 gold) with myGold 5500: 9000 >= 5500, so 5500/1000 is 5 by integer division,
        // giving 5000. With myGold 9500 the test fails and 9500 is returned.
        if ((int) (needAllGold * 10000 - 1000) >= myGold && needAllGold * 10000 != myGold) {
            gold = (int) (Math.floor(myGold / 1000) * 1000);
        } else {
            gold = myGold;
        }
        return gold;

    }
}
