/*
 * Shows the withdraw-password tutorial page through BaseWebPageAct at a fixed address that, unlike
 * the certification page, carries no token.
 */
package com.lanterel.instantgame.ui.common;

import basic.common.config.StaticResourceUrl;

/**
 * 设置提现密码（教程页）
 */
public class WithdrawPasswordAct extends BaseWebPageAct {

    @Override
    protected String getPageTitle() {
        return "设置提现密码";
    }

    @Override
    protected String getPageUrl() {
        return StaticResourceUrl.WITHDRAW_PASSWORD_URL;
    }
}
