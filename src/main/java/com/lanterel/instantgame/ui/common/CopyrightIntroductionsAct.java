package com.lanterel.instantgame.ui.common;

import basic.common.config.StaticResourceUrl;

/**
 * 版权申明界面
 */
public class CopyrightIntroductionsAct extends BaseWebPageAct {

    @Override
    protected String getPageTitle() {
        return "版权申明";
    }

    @Override
    protected String getPageUrl() {
        return StaticResourceUrl.COPYRIGHT_INTRODUCTIONS_URL;
    }
}
