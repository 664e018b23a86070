/*
 * Callback that reports a click by view id, with any extra arguments.
 */
package com.calnoren.saas.mvp;

public interface OnIViewClickCallBackListener {
    void onIViewClick(int viewId, Object... args);
}
