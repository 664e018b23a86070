package com.calnoren.saas.commons;

import android.view.View;

/**
 * 防止快速重复点击的点击监听：间隔太短的点击被忽略
 */
public abstract class CommonOnClickListner implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        handleOnClick(v);
    }

    protected abstract void handleOnClick(View v);
}
