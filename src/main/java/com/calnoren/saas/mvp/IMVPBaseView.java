package com.calnoren.saas.mvp;

/**
 * MVP 视图层基础接口：加载框与提示
 */
public interface IMVPBaseView {

    void showLoading();

    void hideLoading();

    void showTips(String tips);

    void startNewActivity(int actionType, Object object);

    void startNewActivityForResult(Object object);
}
