package com.almevio.library.app.common;

/**
 * 加载弹窗的统一操作：页面、Delegate 与其 UiActivePresent 都实现它
 */
public interface LoadingView {

    void showLoading();

    void showLoading(String message);

    void showLoading(String message, boolean canCancel);

    /**
     * 带进度的加载框（系统 ProgressDialog 样式）
     */
    void showProgressLoading(String message, boolean canCancel);

    void hideLoading();
}
