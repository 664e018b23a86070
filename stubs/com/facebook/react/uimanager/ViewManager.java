// Stand-in for React Native (the host of this code: its JS runtime and bridge), called members only.
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    public Map getExportedCustomBubblingEventTypeConstants() {
        return null;
    }
}
