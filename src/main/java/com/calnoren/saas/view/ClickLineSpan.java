package com.calnoren.saas.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.core.content.ContextCompat;

import com.calnoren.saas.R;

/**
 * 可点击的下划线文字（默认主题蓝色），点击行为由子类实现 onClick
 */
public abstract class ClickLineSpan extends ClickableSpan {

    private final int mColor;

    public ClickLineSpan(Context context) {
        this(context, ContextCompat.getColor(context, R.color.pub_loading_bg_color));
    }

    public ClickLineSpan(Context context, int color) {
        mColor = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(true);
    }
}
