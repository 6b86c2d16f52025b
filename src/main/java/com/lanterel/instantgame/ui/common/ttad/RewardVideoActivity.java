/*
 * Shows a rewarded video and reports the viewing to the server. onCreate builds a MissionApi
 * client, sends adStart and starts loading the ad with this activity as the load callback. The ad
 * wrapper then calls onSuccess to show the video, onError, or onClose once the video is shut.
 * onError and onClose both lead to closed, which posts the result event and finishes the activity.
 */
package com.lanterel.instantgame.ui.common.ttad;

import android.content.Intent;
import android.os.Bundle;

import basic.common.base.BaseDataActivity;
import basic.common.config.IntentConstants;
import basic.common.config.TTAdManagerHolder;
import basic.common.ttad.AdInitCallBack;
import basic.common.ttad.TtadRewardVideo;
import basic.common.util.UiUtil;
import basic.common.widget.application.LXApplication;

import com.lanterel.instantgame.config.Config;
import com.lanterel.instantgame.model.api.MissionApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 激励视频：开始时向服务器登记（adStart），看完（广告确认奖励）关闭后领取奖励（adEnd），然后发出
 * ACTION_REWARD_VIDEO_CLOSED_（"rewarded"、"gold"）并关闭；领到金币时另发 ACTION_NEED_UPDATA_GOLD。
 */
public class RewardVideoActivity extends BaseDataActivity implements AdInitCallBack {
    private MissionApi missionApi;
    /**
     * Server id for this viewing, filled in from the adStart reply; it stays 0 if the reply has a
     * null msg or the call fails, and adEnd sends whatever it holds when the video closes.
     */
    private int adId;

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
        // The Gson converter and RxJava2 adapter let MissionApi calls return observables that can
        // be subscribed to.
        missionApi = new Retrofit.Builder().baseUrl(Config.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(MissionApi.class);
        // The request runs on the io scheduler and the id is stored on the main thread; errors are
        // only printed, so the load below starts without waiting for this reply.
        missionApi.adStart("video", LXApplication.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> adId = bean.getMsg() == null ? 0 : bean.getMsg(), Throwable::printStackTrace);
        TtadRewardVideo.setInitCallBack(this);
        // The callback is set before loading so that onSuccess or onError reaches this activity.
        TtadRewardVideo.rewardedVideoAsync(this, TTAdManagerHolder.REWARD_VIDEO_CODE, false);
    }

    @Override
    public void onSuccess() {
        TtadRewardVideo.showVideo(this);
    }

    @Override
    public void onError() {
        UiUtil.toast("广告加载失败");
        closed(false, 0);
    }

    @Override
    public void onClose() {
        // A video closed before the ad verified its reward earns nothing.
        if (!TtadRewardVideo.isRewardVerified()) {
            closed(false, 0);
            return;
        }
        missionApi.adEnd(adId, LXApplication.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // A reward needs both code 200 and a non-null msg. For example, code 200 with
                    // a msg worth 50 coins closes with rewarded true and gold 50, while a failed
                    // call closes with false and 0.
                    boolean rewarded = bean.getCode() == 200 && bean.getMsg() != null;
                    if (rewarded) {
                        EventBus.getDefault().post(new Intent(IntentConstants.ACTION_NEED_UPDATA_GOLD));
                    }
                    closed(rewarded, rewarded ? bean.getMsg().getGoldcoin() : 0);
                }, e -> closed(false, 0));
    }

    /**
     * Sends the result as an Intent on the default EventBus rather than as a system broadcast,
     * then finishes, so listeners must subscribe to Intent events.
     */
    private void closed(boolean rewarded, int gold) {
        EventBus.getDefault().post(new Intent(IntentConstants.ACTION_REWARD_VIDEO_CLOSED_)
                .putExtra("rewarded", rewarded).putExtra("gold", gold));
        finish();
    }
}
