package com.calnoren.saas.mvp;

/**
 * Presenter 接口：绑定/解绑视图
 */
public interface IPresenter<V> {

    void attachView(V view);

    void detachView();
}
