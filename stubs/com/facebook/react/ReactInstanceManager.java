// Stand-in for React Native (the host of this code: its JS runtime and bridge), called members only.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the packages' modules with one ReactApplicationContext and plays the JS side: each call
 * of a calls file ("Module.method [json args]" a line, '#' for comments) is made on the main thread
 * as the bridge would, with a Promise or Callback in the places the method takes them; the next
 * call waits until the promise settles (at most 5 s). Results and JS events are printed.
 */
public class ReactInstanceManager {
    private static final long WAIT_MS = 5000;
    private final ReactApplicationContext mContext;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mPlayDone = true;

    ReactInstanceManager(Context context, List<ReactPackage> packages) {
        mContext = new ReactApplicationContext(context);
        for (ReactPackage p : packages) {
            for (NativeModule m : p.createNativeModules(mContext)) {
                mModules.put(m.getName(), m);
            }
            p.createViewManagers(mContext);
        }
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mContext;
    }

    public NativeModule getModule(String name) {
        return mModules.get(name);
    }

    public void onHostResume(Activity activity) {
        mContext.setCurrentActivity(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (mContext.getCurrentActivity() == activity) {
            mContext.setCurrentActivity(null);
        }
    }

    public boolean isPlayDone() {
        return mPlayDone;
    }

    public void playCalls(File file) {
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("calls file " + file, e);
        }
        List<String> calls = new ArrayList<>();
        for (String l : lines) {
            if (!l.trim().isEmpty() && !l.trim().startsWith("#")) calls.add(l.trim());
        }
        mPlayDone = false;
        mHandler.post(() -> playFrom(calls, 0));
    }

    private void playFrom(List<String> calls, int index) {
        if (index >= calls.size()) {
            mPlayDone = true;
            System.out.println("JS: calls done");
            return;
        }
        String call = calls.get(index);
        PrintingPromise promise = new PrintingPromise(call);
        try {
            invoke(call, promise);
        } catch (Exception e) {
            Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            System.out.println("<- " + call + " threw " + cause);
            promise.settled = true;
        }
        long end = System.currentTimeMillis() + WAIT_MS;
        Runnable next = new Runnable() {
            @Override
            public void run() {
                if (promise.settled || !promise.awaited || System.currentTimeMillis() > end) {
                    if (!promise.settled && promise.awaited) System.out.println("<- " + call + " still pending");
                    playFrom(calls, index + 1);
                } else {
                    mHandler.postDelayed(this, 20);
                }
            }
        };
        mHandler.post(next);
    }

    /** Calls one "Module.method [args]" line on the module's @ReactMethod. */
    public void invoke(String call, Promise promise) throws Exception {
        int sp = call.indexOf(' ');
        String target = sp < 0 ? call : call.substring(0, sp);
        JSONArray args = new JSONArray(sp < 0 ? "[]" : call.substring(sp + 1));
        int dot = target.lastIndexOf('.');
        NativeModule module = mModules.get(target.substring(0, dot));
        if (module == null) throw new IllegalArgumentException("no module " + target.substring(0, dot));
        System.out.println("-> " + call);
        for (Method m : module.getClass().getMethods()) {
            if (!m.getName().equals(target.substring(dot + 1)) || !m.isAnnotationPresent(ReactMethod.class)) continue;
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            int a = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Promise.class) {
                    values[i] = promise;
                    ((PrintingPromise) promise).awaited = true;
                } else if (types[i] == Callback.class) {
                    values[i] = (Callback) (Object... r) -> {
                        System.out.println("<- " + call + " callback " + JavaOnlyArray.of(r));
                    };
                } else {
                    values[i] = convert(a < args.length() ? args.get(a) : null, types[i]);
                    a++;
                }
            }
            m.invoke(module, values);
            return;
        }
        throw new IllegalArgumentException("no @ReactMethod " + target);
    }

    private static Object convert(Object json, Class<?> type) {
        if (json == null || json == org.json.JSONObject.NULL) {
            return type == int.class ? 0 : type == double.class ? 0d : type == boolean.class ? false : null;
        }
        if (type == ReadableMap.class) return JavaOnlyMap.fromJson((org.json.JSONObject) json);
        if (type == ReadableArray.class) return JavaOnlyArray.fromJson((JSONArray) json);
        if (type == int.class || type == Integer.class) return ((Number) json).intValue();
        if (type == double.class || type == Double.class) return ((Number) json).doubleValue();
        if (type == float.class || type == Float.class) return ((Number) json).floatValue();
        if (type == boolean.class || type == Boolean.class) return json;
        return json.toString();
    }

    private static class PrintingPromise implements Promise {
        final String call;
        boolean settled;
        boolean awaited;

        PrintingPromise(String call) {
            this.call = call;
        }

        @Override
        public void resolve(Object value) {
            settled = true;
            System.out.println("<- " + call + " resolve " + JavaOnlyArray.jsonOf(value));
        }

        @Override
        public void reject(String code, String message) {
            settled = true;
            System.out.println("<- " + call + " reject " + code + ": " + message);
        }

        @Override
        public void reject(String message) {
            reject("error", message);
        }

        @Override
        public void reject(String code, Throwable e) {
            reject(code, String.valueOf(e));
        }

        @Override
        public void reject(String code, String message, Throwable e) {
            reject(code, message);
        }

        @Override
        public void reject(Throwable e) {
            reject("error", String.valueOf(e));
        }
    }
}
