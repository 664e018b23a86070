// Stand-in for React Native (the host of this code: its JS runtime and bridge), called members only.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.lang.ref.WeakReference;

/** The modules' context; JS modules it hands out print what native code sends to JS. */
public class ReactContext extends ContextWrapper {
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return (T) (DeviceEventManagerModule.RCTDeviceEventEmitter) (name, data) ->
                    System.out.println("JS event " + name + " " + JavaOnlyArray.jsonOf(data));
        }
        if (jsInterface == RCTEventEmitter.class) {
            return (T) (RCTEventEmitter) (id, name, data) ->
                    System.out.println("JS view event " + id + " " + name + " " + JavaOnlyArray.jsonOf(data));
        }
        throw new IllegalArgumentException("no JS module " + jsInterface.getName());
    }
}
