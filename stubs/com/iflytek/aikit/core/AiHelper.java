// Stand-in for the iFlytek AIKit engine (com.iflytek.aikit.core): a plain speech engine stand-in, called members only.
// The engine's device authorization is a licence check against the vendor's server: this stand-in
// refuses every device, so init reports ErrType.AUTH with a non-zero code and no ability session starts.
package com.iflytek.aikit.core;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

public class AiHelper {
    /** Code of a refused device authorization (also given by start before authorization). */
    public static final int AUTH_REFUSED = 18101;
    private static final AiHelper INSTANCE = new AiHelper();

    private AuthListener mAuthListener;
    private final Map<String, AiListener> mListeners = new HashMap<>();
    private String mDeviceId = "";

    private AiHelper() {
    }

    public static AiHelper getInst() {
        return INSTANCE;
    }

    public void registerListener(AuthListener listener) {
        mAuthListener = listener;
    }

    public void registerListener(String abilityId, AiListener listener) {
        mListeners.put(abilityId, listener);
    }

    /** Sets the engine up and asks for device authorization, which this stand-in refuses. */
    public void init(Context context, BaseLibrary.Params params) {
        mDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (mAuthListener != null) {
            mAuthListener.onAuthStateChange(ErrType.AUTH, AUTH_REFUSED);
        }
    }

    public String getDeviceID() {
        return mDeviceId == null ? "" : mDeviceId;
    }

    /** Starts an ability session; with no authorization granted the handle carries AUTH_REFUSED. */
    public AiHandle start(String abilityId, AiRequest param, Object usrContext) {
        return new AiHandle(-1, AUTH_REFUSED);
    }

    public int write(AiRequest data, AiHandle handle) {
        return handle == null || !handle.isSuccess() ? AUTH_REFUSED : 0;
    }

    public int end(AiHandle handle) {
        return 0;
    }
}
