package com.calnoren.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 部分 vivo 机型在 WebView 设置越界滚动模式时崩溃，这里吞掉该异常
 */
public class VivoFixedWebView extends WebView {

    public VivoFixedWebView(Context context) {
        super(context);
    }

    public VivoFixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VivoFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
