package com.calnoren.common.base.view;

import android.view.View;

/**
 * @describe 让Fragment/Dialog使用自己的“rootView”，去findViewById
 */

public interface IUiFindViewById {
    <T extends View> T findViewById(int viewId);
}
