/*
 * Callbacks a poster presenter uses to show toasts and a progress dialog.
 */
package com.calnoren.saas.mvp.tinyPoster;

/**
 * 微海报页面
 */

public interface IPosterView {

    void showToast(String msg);

    void showProgressDialog();

    void dismissProgressDialog();
}
