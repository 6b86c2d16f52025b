/*
 * Shows download progress in a dialog for as long as the download runs. The starting percentage
 * comes from the "downProgress" extra, and later values arrive as sticky Intent events on the main
 * thread. Each update reuses the dialog if it is showing, and a value of 99 or more dismisses it
 * and finishes the activity. The application's progress-shown flag is set true on create and
 * cleared in finish, which every close path goes through.
 */
package basic.common.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.LXDownLoadProgressDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载进度提示
 */
public class UpdateDownLoadProgressAct extends AbsBaseFragmentActivity {
    private Context mContext;
    private int progress;
    private LXDownLoadProgressDialog downLoadProgressDialog;

    @Override
    protected int getInflateLayout() {
        return 0;
    }

    @Override
    protected void setUpView(View rootView) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set before super.onCreate so the flag is already on when the sticky event is delivered.
        LXApplication.getInstance().setShowDownProgres(true);
        progress = getIntent().getIntExtra("downProgress", 0);
        // registering takes the newest sticky progress, which closes this screen if the download is done
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            showDialog();
        }
    }


    private void showDialog() {
        // An open dialog is updated in place rather than stacked with a new one.
        if(downLoadProgressDialog!=null && downLoadProgressDialog.isShowing()){
            downLoadProgressDialog.setMsg("当前下载进度:" + progress + "%");
            downLoadProgressDialog.setProgress(progress);
        }else {
            downLoadProgressDialog = new LXDownLoadProgressDialog(mContext, "", "");
            downLoadProgressDialog.setCanceledOnTouchOutside(false);
            downLoadProgressDialog.setMsg("当前下载进度:" + progress + "%");
            downLoadProgressDialog.setProgress(progress);
            // Closing the dialog by any means also closes the activity.
            downLoadProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    UpdateDownLoadProgressAct.this.finish();
                }
            });

            downLoadProgressDialog.show();
        }
        // The threshold is 99, not 100, so a value of 99 already counts as done; e.g. 99 dismisses
        // the dialog, while 98 only updates it.
        if(progress>=99) {
            if (downLoadProgressDialog != null && downLoadProgressDialog.isShowing()) {
                downLoadProgressDialog.dismiss();
                UpdateDownLoadProgressAct.this.finish();
            }
        }
    }

    @Override
    public void finish() {
        // Every finish path clears the flag, including the one from the dialog's dismiss listener.
        LXApplication.getInstance().setShowDownProgres(false);
        super.finish();
    }

    @Override
    public void registerComponent() {
        // Registration lets the sticky subscriber below receive the latest progress Intent.
        eventBus.register(this);
    }

    @Override
    public void unRegisterComponet() {
        eventBus.unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(Intent intent) {
        if (null == intent)
            return;

        // Intents with any other action are ignored; a missing extra is read as 0.
        if ("com.topeffects.playgame.down.load.progress".equals(intent
                .getAction())) {
            progress = intent.getIntExtra("downProgress", 0);
            showDialog();
        }
    }
}
