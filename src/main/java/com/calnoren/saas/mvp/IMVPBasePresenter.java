package com.calnoren.saas.mvp;

/**
 * MVP 业务层基类：持有视图，页面销毁时解绑
 */
public class IMVPBasePresenter<V> implements IPresenter<V> {

    protected V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}
