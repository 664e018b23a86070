// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud): a plain speech device/cloud stand-in, called members only.
// There is no microphone or speech cloud here: a listening session "hears" the text the run gives in the
// system property iflytek.recognize.text and hands it back as the engine's JSON result; no text gives the
// engine's "no speech" error (10118).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** System property holding what the run "says" into the microphone. */
    public static final String RUN_TEXT_PROPERTY = "iflytek.recognize.text";
    private static final int ERROR_NO_SPEECH = 10118;
    private static final int ERROR_ENGINE_BUSY = 21003;

    private static SpeechRecognizer sRecognizer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private RecognizerListener mListener;

    private SpeechRecognizer() {
    }

    /** Returns null when SpeechUtility.createUtility has not been called, as the SDK does. */
    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        if (sRecognizer == null) {
            sRecognizer = new SpeechRecognizer();
        }
        if (listener != null) {
            sRecognizer.mHandler.post(() -> listener.onInit(0));
        }
        return sRecognizer;
    }

    /** Sets one parameter; "params" with a null value clears them all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return mParams.get(key);
    }

    public boolean isListening() {
        return mListener != null;
    }

    /** Starts a session; its events reach the listener on the main thread. Returns 0 or an error code. */
    public int startListening(RecognizerListener listener) {
        if (mListener != null) {
            return ERROR_ENGINE_BUSY;
        }
        mListener = listener;
        final String text = System.getProperty(RUN_TEXT_PROPERTY, "");
        post(() -> mListener.onBeginOfSpeech());
        if (text.isEmpty()) {
            post(() -> {
                RecognizerListener l = mListener;
                mListener = null;
                l.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
            });
            return 0;
        }
        post(() -> mListener.onVolumeChanged(Math.min(30, text.length() * 3), new byte[0]));
        post(() -> mListener.onEndOfSpeech());
        post(() -> {
            RecognizerListener l = mListener;
            mListener = null;
            l.onResult(new RecognizerResult(toResultJson(text)), true);
        });
        return 0;
    }

    /** Stops taking audio; a result already under way still arrives. */
    public void stopListening() {
    }

    /** Drops the session: nothing more reaches its listener. */
    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }

    private void post(Runnable r) {
        mHandler.post(() -> {
            if (mListener != null) {
                r.run();
            }
        });
    }

    private static String toResultJson(String text) {
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", text);
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0).put("pgs", "apd")
                    .put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
