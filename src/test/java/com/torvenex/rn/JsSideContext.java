package com.torvenex.rn;

import android.app.Activity;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The modules' ReactApplicationContext with an activity in front, keeping the events sent to JS. */
public class JsSideContext extends ReactApplicationContext {
    /** Event names in the order they were sent. */
    public final List<String> eventNames = new ArrayList<>();
    /** Event payloads, in the same order. */
    public final List<Object> eventData = new ArrayList<>();

    /** activity null: no activity in front, as before the RN root is shown or after it is gone. */
    public JsSideContext(Activity activity) {
        super(activity != null ? activity : RuntimeEnvironment.getApplication());
        setCurrentActivity(activity);
    }

    public Object lastEvent(String name) {
        int i = eventNames.lastIndexOf(name);
        return i < 0 ? null : eventData.get(i);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return (T) (DeviceEventManagerModule.RCTDeviceEventEmitter) (name, data) -> {
                eventNames.add(name);
                eventData.add(data);
            };
        }
        return super.getJSModule(jsInterface);
    }
}
