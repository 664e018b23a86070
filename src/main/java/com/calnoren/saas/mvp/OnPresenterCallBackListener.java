package com.calnoren.saas.mvp;

/**
 * Model 回调 Presenter：请求前、成功、失败（type 区分请求/结果类型）
 */
public interface OnPresenterCallBackListener {

    default void onResponseBefore(Object... objects) {
    }

    void onStateSuccess(int responseType, Object... obj);

    void onStateFail(int responseType, Object... obj);

    default void onResponseAfter(Object... objects) {
    }
}
