package com.calnoren.saas.mvp;

import android.view.View;

/**
 * 控件点击回调，附带任意参数
 */
public interface OnIViewClickListener {
    void onIViewClick(View view, Object... args);
}
