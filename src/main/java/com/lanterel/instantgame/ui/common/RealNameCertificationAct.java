/*
 * Opens the real-name certification web page through BaseWebPageAct. The address is the
 * certification constant with the current login token appended with no separator, so the constant
 * has to end just where the token value goes.
 */
package com.lanterel.instantgame.ui.common;

import basic.common.config.StaticResourceUrl;
import basic.common.widget.application.LXApplication;

/**
 * 实名认证，页面地址带上 token
 */
public class RealNameCertificationAct extends BaseWebPageAct {

    @Override
    protected String getPageTitle() {
        return "实名认证";
    }

    @Override
    protected String getPageUrl() {
        return StaticResourceUrl.REAL_NAME_CERTIFICATION_URL + LXApplication.getInstance().getToken();
    }
}
