// Stand-in for React Native (the host of this code: its JS runtime and bridge), called members only.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
