/*
 * Declares the loading-indicator calls a page must provide, with an optional message and cancel
 * flag.
 */
package com.calnoren.common.base;

/**
 * @describe 扩增View层接口-显示loading等界面
 */

public interface BaseAppView {
    void showLoadingView();

    void showLoadingView(String message);

    void showLoadingView(String message, boolean canCancel);

    void finishLoadingView();
}
