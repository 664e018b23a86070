package com.calnoren.saas.mvp;

/**
 * MVP 视图层基础接口：加载框、提示，以及由 Presenter 发起的页面跳转（不跳转的页面可不实现）
 */
public interface IMVPBaseView {

    void showLoading();

    void hideLoading();

    void showTips(String tips);

    default void startNewActivity(int actionType, Object object) {
    }

    default void startNewActivityForResult(Object object) {
    }
}
