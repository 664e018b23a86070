package com.calnoren.saas.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带清除按钮的输入框（同 com.almevio.library.view.widget.ClearEditText）
 */
public class ClearEditText extends com.almevio.library.view.widget.ClearEditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
