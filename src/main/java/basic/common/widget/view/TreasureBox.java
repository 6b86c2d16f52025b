/*
 * Pops up a centered, animated treasure box over a dimmed background and, one second later, calls
 * the popup's onDismiss on the UI thread and optionally opens RewardVideoActivity.
 */
package basic.common.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lanterel.instantgame.ui.common.ttad.RewardVideoActivity;
import com.kx.android.farm.R;

import java.util.Timer;
import java.util.TimerTask;

public class TreasureBox {


    public static void show(final Context context,final boolean isToAd) {
        // The inflated root is cast to ImageView below, so the layout's root must be one.
        View outsideTouchable = LayoutInflater.from(context).inflate(R.layout.cus_treasure_box_dalog, null, false);
        final CustomPopWindow popupWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(outsideTouchable)
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .enableOutsideTouchableDissmiss(false) //点击PopupWindow外部区域是否关闭
                .create();
        AnimationDrawable drawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.treasure_box);
        ((ImageView) outsideTouchable).setImageDrawable(drawable);
        // The frame animation starts before the popup is shown, so it is already running when the
        // popup appears.
        drawable.start();
        popupWindow.showAtLocation(outsideTouchable.getRootView(), Gravity.CENTER,0,0);


        // Timer runs its task on its own background thread, so the UI work is posted through
        // runOnUiThread, and context must be an Activity for that cast.
        Timer timer = new Timer();
        final Timer t = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.onDismiss();
                        if (isToAd) {
                            context.startActivity(new Intent(context, RewardVideoActivity.class));
                        }
                        // Cancelling the timer ends its thread once the single task has run.
                        t.cancel();
                    }
                });
            }
        }, 1000);

    }

}
