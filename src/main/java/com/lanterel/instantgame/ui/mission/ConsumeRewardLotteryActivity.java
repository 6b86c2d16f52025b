/*
 * Shows a lottery web page in a WebView and bridges it to native dialogs. initView configures the
 * page, registers ConsumeJsCallback under the JavaScript name "turnable", and loads the lottery
 * URL with the user token appended. When the page calls settlement, the activity posts a
 * gold-refresh Intent on EventBus and opens a result dialog. That dialog's buttons call back into
 * the page with restart() or updateInfo(). The view fields must be bound by ButterKnife before
 * initView runs.
 */
package com.lanterel.instantgame.ui.mission;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import basic.common.base.BaseDataActivity;
import basic.common.config.StaticResourceUrl;
import basic.common.log.LoggerUtil;
import basic.common.util.UiUtil;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanterel.instantgame.R;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;

/**
 * 消费奖励抽奖页面
 */
public class ConsumeRewardLotteryActivity extends BaseDataActivity {

    private static String TAG = ConsumeRewardLotteryActivity.class.getSimpleName();
    /**
     * Read once per instance; the result dialog uses it to choose how to run page script.
     */
    int version = Build.VERSION.SDK_INT;

    @BindView(R.id.topbar)
    Topbar topbar;
    @BindView(R.id.web_view)
    WebView mWebView;


    @Override
    protected String getCustomTitle() {
        return null;
    }

    @Override
    protected boolean hasFragment() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_reward_lottery);
        // Must come before initView, which dereferences topbar and mWebView; both stay null until
        // binding.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        topbar.setTitle("金币欢乐送");
        topbar.showButtonText("规则", 4);
        // Button 1 closes the page, button 3 (the "规则" text) opens the rules dialog, and button 2
        // does nothing.
        topbar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton1Click(View v) {
                finish();
            }

            @Override
            public void onButton2Click(View v) {
            }

            @Override
            public void onButton3Click(View v) {
                showRuleWindow();
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        // The page and the turnable bridge both depend on JavaScript being enabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Resources are fetched from the network on every load instead of from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The page reaches ConsumeJsCallback's annotated methods as window.turnable.
        mWebView.addJavascriptInterface(new ConsumeJsCallback(), "turnable");
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
                // Confirming at once and returning true shows no alert dialog; the script
                // continues as if OK were pressed.
                jsResult.confirm();
                return true;
            }

        });
        // The token is concatenated directly, so the URL constant must end with whatever precedes
        // it; a null token becomes the text "null".
        String url = StaticResourceUrl.CONSUME_REWARD_LOTTERY_URL + LXApplication.getInstance().getToken();
        mWebView.loadUrl(url);
    }


    /**
     * Bridge calls arrive off the UI thread, so each method posts its work with runOnUiThread
     * before touching views or dialogs.
     */
    class ConsumeJsCallback {

        @JavascriptInterface
        public void showToast(String msg) {
            runOnUiThread(() -> UiUtil.toast(msg));
        }

        @JavascriptInterface
        public void settlement(int gold, int multiple) {
            runOnUiThread(() -> {
                // Subscribers listening for this Intent action can refresh the shown gold balance
                // before the result appears.
                EventBus.getDefault().post(new Intent("com.lanterel.instantgame.action.need.updata.gold"));
                showResultWindow(gold, multiple);
            });
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link inside this WebView rather
            // than handing it elsewhere.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Logs each finished URL at error level.
            LoggerUtil.e(TAG, "loadfinish" + url);
        }
    }

    /**
     * 显示规则窗口
     */
    private void showRuleWindow() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.cus_lottery_rule_dialog, null, false);
        // Not cancelable, so back or an outside touch leaves it open; only the iv_del icon
        // dismisses it.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog)
                .setView(rootView)
                .setCancelable(false)
                .create();
        ImageView iv_del = rootView.findViewById(R.id.iv_del);
        iv_del.setOnClickListener((v) -> {
            dialog.dismiss();
        });
        // Window features have to be requested before show() is called.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Builds the prize dialog from the page's numbers. For gold 30 and multiple 5 the text reads
     * "恭喜抽中30金币", the card label is 五倍金币卡 and the final amount is 150.
     */
    private void showResultWindow(int gold, int multiple) {
        View rootView = LayoutInflater.from(this).inflate(R.layout.cus_game_tokens_dialog_lottery, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog)
                .setView(rootView)
                .setCancelable(false)
                .create();
        ImageView iv_light = rootView.findViewById(R.id.iv_light);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.light_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        shake.setInterpolator(lin);
        if (shake != null) {
            // Starts the rotating light animation on iv_light.
            iv_light.startAnimation(shake);
        } else {
            iv_light.setAnimation(shake);
            iv_light.startAnimation(shake);
        }

        TextView tv_gold = rootView.findViewById(R.id.tv_gold);
        String goldStr = "恭喜抽中" + gold + "金币";
        tv_gold.setText(goldStr);
        LinearLayout ll_multiple = rootView.findViewById(R.id.ll_multiple);
        // A multiple of 1 means no card, so the whole multiplier row is hidden.
        if (multiple == 1) {
            ll_multiple.setVisibility(View.GONE);
        } else {
            ll_multiple.setVisibility(View.VISIBLE);
            String multipleStr = "";
            // Only 2, 5, 10 and 20 have labels. Any other multiple, e.g. 3 with gold 10, leaves
            // the label empty but still shows 30.
            switch (multiple) {
                case 2:
                    multipleStr = "二倍金币卡";
                    break;
                case 5:
                    multipleStr = "五倍金币卡";
                    break;
                case 10:
                    multipleStr = "十倍金币卡";
                    break;
                case 20:
                    multipleStr = "二十倍金币卡";
                    break;
            }
            TextView tv_multiple = rootView.findViewById(R.id.tv_multiple);
            tv_multiple.setText(multipleStr);

            TextView tv_final_gold = rootView.findViewById(R.id.tv_final_gold);
            tv_final_gold.setText(String.valueOf(multiple * gold));
        }

        // "Continue" asks the page to start a new round through restart(), then closes the dialog.
        TextView tv_go_on = rootView.findViewById(R.id.tv_go_on);
        tv_go_on.setOnClickListener((v) -> {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Below version 18 the script runs by loading a javascript: URL; otherwise it
                    // goes through evaluateJavascript and its result is ignored.
                    if (version < 18) {
                        mWebView.loadUrl("javascript:restart()");
                    } else {
                        mWebView.evaluateJavascript("javascript:restart()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                }
            });
            dialog.dismiss();
        });
        ImageView iv_del = rootView.findViewById(R.id.iv_del);
        // The close icon calls the page's updateInfo() instead of restart(), using the same
        // version check, then dismisses.
        iv_del.setOnClickListener((v) -> {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (version < 18) {
                        mWebView.loadUrl("javascript:updateInfo()");
                    } else {
                        mWebView.evaluateJavascript("javascript:updateInfo()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                }
            });
            dialog.dismiss();
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }


    /**
     * Receives ll_invite clicks routed by the binding class; both branches currently do nothing.
     */
    @OnClick(R.id.ll_invite)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_invite:
                break;
            default:
                break;
        }
    }
}
