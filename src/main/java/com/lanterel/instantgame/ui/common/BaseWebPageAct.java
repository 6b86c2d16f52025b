/*
 * Base screen that shows one web page under a top bar; subclasses supply the title and URL and may
 * override onRightClick for the bar's third button. setUpView makes the first button close the
 * screen and sets up the WebView for JavaScript, DOM storage, a wide viewport and no cache. Link
 * navigation stays inside the same view.
 */
package com.lanterel.instantgame.ui.common;

import android.view.View;

import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.view.Topbar;

import com.kx.android.farm.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 标题栏加网页的说明页（同用户协议页）；子类给出标题和地址
 */
public abstract class BaseWebPageAct extends AbsBaseFragmentActivity {
    protected Topbar topbar;
    protected WebView mWebView;

    protected abstract String getPageTitle();

    protected abstract String getPageUrl();

    @Override
    protected int getInflateLayout() {
        return R.layout.activity_withdraw_introductions;
    }

    @Override
    protected void setUpView(View view) {
        topbar = $(R.id.topbar);
        mWebView = $(R.id.web_view);
        topbar.setTitle(getPageTitle());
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
                onRightClick();
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        // Always loads from the network, so the page shows its latest version each time the screen
        // opens.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this WebView and returns true, so navigation is not handed
                // off to an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.loadUrl(getPageUrl());
    }

    /** The top bar's right button, for pages that show one. */
    protected void onRightClick() {
    }
}
