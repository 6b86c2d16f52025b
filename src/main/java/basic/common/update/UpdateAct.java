/*
 * Shows the update prompt for the LXVersion passed in the "obj" extra and closes at once if none
 * is given. Choosing update broadcasts a request to clear the current download, then posts an
 * Intent carrying the version on the EventBus to start a new one. When force is 1 the dialog has
 * no ignore button, is not dismissed on confirm, and the activity is not finished after
 * confirming. Otherwise ignoring stores the current time as CHECK_UPDATA_TIME and closes; a forced
 * update sets that setting to 0 and clears the main-screen update flag.
 */
package basic.common.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import basic.common.log.LoggerUtil;
import basic.common.setting.SettingManager;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.LXDialog;

import butterknife.R;

import org.greenrobot.eventbus.EventBus;

public class UpdateAct extends Activity {

    private LXVersion version;
    private Context mContext;
    private LXDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        version = (LXVersion) getIntent().getSerializableExtra("obj");
        if (version == null) {
            finish();
            return;
        }
        showDialog();
    }
    private void initView(){
        TextView hintTv = (TextView) findViewById(R.id.title);
        TextView version_name = (TextView) findViewById(com.kx.android.farm.R.id.update_version);
        TextView contentTv = (TextView) findViewById(com.kx.android.farm.R.id.content);
        Button btn2 = (Button) findViewById(com.kx.android.farm.R.id.button2);
        Button btn1 = (Button) findViewById(com.kx.android.farm.R.id.button1);
        hintTv.setText(com.kx.android.farm.R.string.new_version);
        String updateLog = "";
        if(version == null){
            updateLog = "";
        }else{
            // Turns literal backslash-n pairs from the server text into real line breaks, e.g.
            // "a\\nb" shows as two lines.
            updateLog = version.getUpdateLog().replace("\\n", "\n");
        }

        contentTv.setText(updateLog);
        contentTv.setMovementMethod(new ScrollingMovementMethod());
        btn1.setText(getString(com.kx.android.farm.R.string.update_now));
        btn2.setText(getString(com.kx.android.farm.R.string.ignore));
        // Uses version without a null check, unlike the lines above, so this needs a non-null
        // version.
        version_name.setText("最新版本:" + version.getLatestVersionName());
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                processUpudate();
            }
        });
    }

    private void showDialog(){
        String updateLog = "";
        if(version == null){
            updateLog = "";
        }else{
            updateLog = version.getUpdateLog().replace("\\n", "\n");
        }
        LXDialog.Builder builder = new LXDialog.Builder(mContext);
        builder.setTitle("升级提示");
        builder.setMessage(updateLog);
        builder.setPositiveButton(getString(com.kx.android.farm.R.string.update_now),new LXDialog.Builder.LXDialogInterface() {

            @Override
            public void onClick(DialogInterface dialog, View view) {
				// For a forced update the stored check time is reset to 0 and the main-screen flag
				// cleared before the download starts.
				if(version.getForce() == 1){
					LXApplication.getInstance().setShowMainUpdata(false);
					SettingManager.getInstance(mContext, 1L).setProperty(mContext, "CHECK_UPDATA_TIME",0);
				}
                processUpudate();
            }
        });
        // A forced update leaves the user no way out: no cancel button, and the confirm button
        // keeps the dialog open.
        if(version.getForce()==1) {
            builder.isHiddenCancleButton(true);
            builder.setDialogDismissOnClickConfirmButton(false);
        }else {
            builder.setNegativeButton(getString(com.kx.android.farm.R.string.ignore), new LXDialog.Builder.LXDialogInterface() {

                @Override
                public void onClick(DialogInterface dialog, View view) {
                    LXApplication.getInstance().setShowMainUpdata(true);
                    // Records the current time in milliseconds as the last check time.
                    SettingManager.getInstance(LXApplication.getInstance(), 1L).setProperty(LXApplication.getInstance(), "CHECK_UPDATA_TIME",System.currentTimeMillis());
                    finish();
                }
            });
        }
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
				// The same reset as on confirm runs when a forced dialog is dismissed.
				if(version.getForce() == 1){
					LXApplication.getInstance().setShowMainUpdata(false);
					SettingManager.getInstance(mContext,1L).setProperty(
							mContext,
							"CHECK_UPDATA_TIME", 0);
				}
                // Only an optional update closes the activity with its dialog; a forced one leaves
                // it open.
                if (version.getForce() != 1) {
                    finish();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // Together with the line above, neither a touch outside nor the back key can close the
        // dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void processUpudate() {
        //发送广播取消当前下载等相关任务
        this.sendBroadcast(new Intent("com.lianxi.action.clear.update.client.office"));
        //通知开始下载
        Intent intent = new Intent("com.lianxi.action.upgrade.client");
        intent.putExtra("LXVersion",version);
        // The Intent is posted as an EventBus event rather than started or broadcast, so only
        // subscribers to Intent events receive it.
        EventBus.getDefault().post(intent);
        LoggerUtil.show("开始下载...");
        // For a forced update the activity stays open here.
        if (version.getForce() != 1) {
            finish();
        }

    }
}
