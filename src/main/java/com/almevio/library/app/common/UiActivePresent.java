package com.almevio.library.app.common;

import android.content.Context;

/**
 * 页面（Activity/Fragment/Delegate）当前活动的 UI 能力，目前是加载弹窗
 */
public class UiActivePresent {

    public final LoadingView loadingView;

    public UiActivePresent(Context context) {
        loadingView = new DialogLoadingView(context);
    }
}
