package com.lanterel.instantgame.ui.common;

import android.view.View;

import basic.common.config.StaticResourceUrl;

import com.lanterel.instantgame.helper.IntentHelper;

/**
 * 帮助与反馈界面：帮助网页，右上角进入意见反馈
 */
public class HelpFeedBackAct extends BaseWebPageAct {

    @Override
    protected String getPageTitle() {
        return "帮助与反馈";
    }

    @Override
    protected String getPageUrl() {
        // UrlUtil.seeUrl opens this screen on its own page, given as "url"
        String url = getIntent().getStringExtra("url");
        return url != null ? url : StaticResourceUrl.HELP_FEEDBACK_URL;
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        topbar.showButtonText("意见反馈", 4);
        topbar.setVisibility(getIntent().getBooleanExtra("showHeader", true) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRightClick() {
        IntentHelper.gotoFeedBackAct(this);
    }
}
