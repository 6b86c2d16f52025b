/*
 * Shows the user agreement page in a WebView, with a topbar back button. When a page finishes
 * loading, the app token is passed to the page's getToken script function. This happens only when
 * the page shares its scheme, host and port with the agreement URL.
 */
package basic.common.login;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import basic.common.config.StaticResourceUrl;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 *    用户协议
 */
public class UserAgreementAct extends AbsBaseFragmentActivity {
    private Topbar topbar;
    private WebView mWebView;

    private static String TAG = UserAgreementAct.class.getSimpleName();

    @Override
    protected int getInflateLayout() {
        return R.layout.activity_withdraw_introductions;
    }

    @Override
    protected void setUpView(View view) {
        topbar = $(R.id.topbar);
        mWebView = $(R.id.web_view);
        initView();

    }

    /**
     * The title is the app name followed by the agreement label; only button 1 acts, and it closes
     * the screen.
     */
    private void initView() {
        topbar.setTitle(context.getString(com.chad.library.R.string.app_name) + "用户协议");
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

            }
        });

        WebSettings mWebSettings = mWebView.getSettings();
        /** 设置支持javascript脚本 */
        mWebSettings.setJavaScriptEnabled(true);
        /** 设置可以自动打开窗口 */
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        /** 设置允许访问文件数据 */
        mWebSettings.setAllowFileAccess(true);
        // 适应内容大小
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置可以支持缩放
        mWebSettings.setSupportZoom(true);
        //设置出现缩放工具
        mWebSettings.setBuiltInZoomControls(true);
        //扩大比例的缩放
        mWebSettings.setUseWideViewPort(true);
        // 设置是否开启多窗体
        mWebSettings.setSupportMultipleWindows(true);
        //加载缓存
        mWebSettings.setAppCacheEnabled(true);
        // 设置启用或禁用DOM存储API。
        mWebSettings.setDomStorageEnabled(true);
        // 设置启用或禁用地理定位。
        mWebSettings.setGeolocationEnabled(true);
        // 设置应用程序缓存API的最大尺寸。
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置启用或禁用的插件。
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Loads skip the cache, so the agreement is fetched again each time even though the app
        // cache is enabled above.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setWebViewClient(new MyWebViewClient());

        mWebView.loadUrl(StaticResourceUrl.USER_AGREEMENT_URL);

    }

    private static boolean isAgreementOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(StaticResourceUrl.USER_AGREEMENT_URL);
        Uri page = Uri.parse(url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }


    private class  MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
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

            Log.e(TAG, "loadfinish" + url);
            // Checked on every finished page, because links may have moved the view away from the
            // agreement site.
            if (!isAgreementOrigin(url)) {
                return;
            }
            // Below API 18 the script runs through a javascript: URL; otherwise evaluateJavascript
            // runs it and its result is ignored.
            if (Build.VERSION.SDK_INT < 18) {
                String callBack = "javascript:getToken('" + LXApplication.getInstance().getToken() + "')";
                mWebView.loadUrl(callBack);

            } else {
                String val = "javascript:getToken('" + LXApplication.getInstance().getToken() + "')";
                mWebView.evaluateJavascript(val, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }

        }
    }


}
