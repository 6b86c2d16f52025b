package basic.common.base;

/**
 * MVP 中 Presenter 的公共接口
 */
public interface BasePresenter {
}
