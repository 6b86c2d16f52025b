/*
 * The calls every MVP view offers its presenter: collecting disposables and hiding the loading
 * state.
 */
package basic.common.base;

import io.reactivex.disposables.Disposable;

/**
 * MVP 中 View 的公共接口
 */
public interface BaseView {

    /**
     * 收集请求的 Disposable，界面销毁时统一取消
     */
    void composite(Disposable disposable);

    void dismissLoading();
}
