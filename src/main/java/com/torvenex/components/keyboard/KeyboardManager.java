/*
 * Keeps one process-wide registry that builds a SafeKeyboard for an activity and returns it later
 * by looking up the activity's class name. register must run for an activity before any editor
 * inside it calls getKeyboard, otherwise the lookup yields null.
 */
package com.torvenex.components.keyboard;

import android.app.Activity;
import android.util.Log;

import com.calnoren.saas.R;

import java.util.concurrent.ConcurrentHashMap;

public class KeyboardManager {

    private static KeyboardManager instance;
    /**
     * Keyed by fully qualified activity class name, so registering a second activity of the same
     * class replaces the first entry instead of adding one.
     */
    private ConcurrentHashMap<String, SafeKeyboard> mKeyboardMap;

    private KeyboardManager() {
        mKeyboardMap = new ConcurrentHashMap<>();
    }

    public static KeyboardManager getInstance() {
        if (instance == null) {
            synchronized (KeyboardManager.class) {
                if (instance == null) {
                    instance = new KeyboardManager();
                }
            }
        }

        return instance;
    }

    public void register(Activity activity) {
        // A null or destroyed activity only produces a log line, so no keyboard is built for a
        // window that is gone.
        if (activity == null || activity.isDestroyed()) {
            Log.e("KeyboardManager", "register activity is null or is destroyed.");
            return;
        }

        String activityName = activity.getClass().getName();
        int keyboardViewResId = R.layout.layout_keyboard_containor;
        int letterKeyboardResId = R.id.safeKeyboardLetter;
        SafeKeyboard keyboard = new SafeKeyboard(activity, keyboardViewResId, letterKeyboardResId);
        Log.e("KeyboardManager", "KeyboardManager register activity name=" + activityName + ", keyboard=" + keyboard);
        mKeyboardMap.put(activity.getClass().getName(), keyboard);
    }

    public SafeKeyboard getKeyboard(Activity activity) {
        if (activity == null) {
            return null;
        }
        return mKeyboardMap.get(activity.getClass().getName());
    }

}
