/*
 * A screen of three buttons, each starting one flow: the reward lottery activity, a splash ad
 * shown through GameUtil.toAdSplash with the splash code, and the reward-video activity.
 */
package com.lanterel.instantgame.ui.common;

import android.content.Intent;
import android.view.View;

import basic.common.config.TTAdManagerHolder;
import basic.common.util.GameUtil;
import basic.common.widget.activity.AbsBaseFragmentActivity;

import com.kx.android.farm.R;
import com.lanterel.instantgame.ui.common.ttad.RewardVideoActivity;
import com.lanterel.instantgame.ui.mission.ConsumeRewardLotteryActivity;

/**
 * 测试按钮：打开抽奖页、开屏广告和激励视频
 */
public class TestButtonAct extends AbsBaseFragmentActivity {

    @Override
    protected int getInflateLayout() {
        return R.layout.activity_test_button;
    }

    @Override
    protected void setUpView(View view) {
        // Every id looked up here has to exist in activity_test_button, the layout returned by
        // getInflateLayout.
        $(R.id.btn_lottery).setOnClickListener(v -> startActivity(new Intent(this, ConsumeRewardLotteryActivity.class)));
        $(R.id.btn_splash_ad).setOnClickListener(v -> GameUtil.toAdSplash(this, TTAdManagerHolder.SPLASH_CODE, 1));
        $(R.id.btn_reward_video).setOnClickListener(v -> startActivity(new Intent(this, RewardVideoActivity.class)));
    }
}
