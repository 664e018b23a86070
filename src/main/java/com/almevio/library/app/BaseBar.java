package com.almevio.library.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * 组合控件基类：构造时加载 getLayoutId() 布局并调用 initParams()
 */
public abstract class BaseBar extends FrameLayout {

    protected Context mContext;

    public BaseBar(Context context) {
        this(context, null);
    }

    public BaseBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initParams();
    }

    protected abstract int getLayoutId();

    protected abstract void initParams();

    public int getColorRes(int resId) {
        return ContextCompat.getColor(mContext, resId);
    }
}
