/*
 * Shows the share-success toast and reports a finished share to the server through Retrofit and
 * RxJava, posting a gold-refresh event on EventBus when the server accepts it.
 */
package basic.common.share;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import basic.common.config.IntentConstants;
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
 * 分享完成后的提示与上报
 */
public class ShareUtil {

    public static void shareSucGuide(Context context) {
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 上报分享结果，服务器据此发放分享奖励，成功后通知刷新金币
     *
     * @param type     分享来源（UserModel 的分享标记）
     * @param platform 分享平台
     */
    public static void shareResultToServer(int type, String platform) {
        // A new Retrofit client is built on every call, with Gson parsing and RxJava 2 call
        // adapters.
        new Retrofit.Builder().baseUrl(Config.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(MissionApi.class)
                .doShare(type, platform, "", LXApplication.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // Codes other than 200 are dropped silently; the returned Disposable is not
                    // kept, so callers cannot cancel the call.
                    if (bean.getCode() == 200) {
                        EventBus.getDefault().post(new Intent(IntentConstants.ACTION_NEED_UPDATA_GOLD));
                    }
                }, Throwable::printStackTrace);
    }
}
