/*
 * Runs the login calls for a LoginContact.View over one Retrofit instance: getting a token,
 * getting user info by uid and token, and initialising missions. Each call runs on an io thread
 * and delivers its result on the main thread. Results go through a ViewObserver, which hands its
 * Disposable to the view and dismisses loading on completion or error. The two String calls report
 * an empty string on failure, so the view always gets an answer; initMission reports only on
 * success.
 */
package com.lanterel.instantgame.presenter.user;

import basic.common.http.OkHttpUtil;
import basic.common.model.BaseBean;

import com.lanterel.instantgame.config.Config;
import com.lanterel.instantgame.contact.user.LoginContact;
import com.lanterel.instantgame.model.api.MissionApi;
import com.lanterel.instantgame.model.api.UserApi;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 登录: 游客token、用户信息、任务初始化
 */
public class LoginPresenter implements LoginContact.Presenter {

    private final LoginContact.View view;
    private final UserApi userApi;
    private final MissionApi missionApi;

    public LoginPresenter(LoginContact.View view) {
        this.view = view;
        // String 返回原始内容(scalars 在 Gson 之前)，其余按 BaseBean 解析
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.BASE_URL)
                .client(OkHttpUtil.getInstance().getmOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Both APIs share this Retrofit instance, so its base URL from Config.BASE_URL, its OkHttp
        // client and its converter order apply to every call.
        userApi = retrofit.create(UserApi.class);
        missionApi = retrofit.create(MissionApi.class);
    }

    @Override
    public void getToken() {
        userApi.getToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        view.getTokenResult(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the base handler logs the error and dismisses loading, the view
                        // receives an empty string, so it must treat "" as a failure.
                        view.getTokenResult("");
                    }
                });
    }

    @Override
    public void getOneS(long uid, String token) {
        userApi.getOneS(uid, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        view.getOneSResult(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Same empty-string failure signal as getToken.
                        view.getOneSResult("");
                    }
                });
    }

    @Override
    public void initMission(String token) {
        missionApi.initMission(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ViewObserver<BaseBean<Integer>>() {
                    @Override
                    public void onNext(BaseBean<Integer> bean) {
                        // Only success is forwarded; an error reaches just the base onError, so
                        // the view gets no initMissionResult call in that case.
                        view.initMissionResult(bean);
                    }
                });
    }

    /**
     * 订阅交给界面管理，结束时关闭加载框
     */
    private abstract class ViewObserver<T> implements Observer<T> {

        @Override
        public void onSubscribe(Disposable d) {
            // Each subscription goes to the view's composite before any result arrives, since
            // RxJava calls onSubscribe before onNext.
            view.composite(d);
        }

        @Override
        public void onError(Throwable e) {
            // Logs the failure and then ends loading; an override must call super to keep this
            // behaviour.
            e.printStackTrace();
            view.dismissLoading();
        }

        @Override
        public void onComplete() {
            // Completion and error are terminal and exclusive of each other, so loading is
            // dismissed once per call.
            view.dismissLoading();
        }
    }
}
