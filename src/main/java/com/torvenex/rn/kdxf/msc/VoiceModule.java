/*
 * Exposes dictation to React Native under the name SpeechRecognizer. startListening checks the
 * record-audio permission, creates RnXFUtils once and starts a session. The module also receives
 * the OnRecognizedCallback events and sends them on as JS events. onParsing emits nothing, so a
 * non-empty final text reaches JS only through onVoiceChange, never through onRecognizeEnd.
 */
package com.torvenex.rn.kdxf.msc;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.iflytek.cloud.SpeechError;
import com.torvenex.rn.BaseModule;
import com.torvenex.util.JsEventUtil;

public class VoiceModule extends BaseModule implements OnRecognizedCallback {

    private RnXFUtils xfUtils;

    public VoiceModule(ReactApplicationContext context) {
        super(context);
    }

    /**
     * The promise resolves false on this path, so a JS caller awaiting startListening must call it
     * again once permission is granted.
     */
    private void requestPermission(Promise promise){
        promise.resolve(false);
        if(this.getCurrentActivity() == null){
            return ;
        }
        // Uses request code 0; the grant is not awaited here, which is why the promise was already
        // resolved false.
        ActivityCompat.requestPermissions(this.getCurrentActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 0);
    }

    /**
     * Without a current activity this returns false, so startListening resolves false and
     * requestPermission returns without asking.
     */
    private boolean checkPermission(){
        if(this.getCurrentActivity() == null){
            return false;
        }
        return ActivityCompat.checkSelfPermission(this.getCurrentActivity(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @ReactMethod
    public void startListening(Promise promise){
        if(!checkPermission()){
            requestPermission(promise);
            return ;
        }
        // true only means the permission is held; the promise settles before the recognizer is
        // created or started.
        promise.resolve(true);
        initXFUtil();
        if(xfUtils != null){
            xfUtils.startListening();
        }
    }

    @ReactMethod
    public void cancelListening(){
        if(xfUtils != null){
            xfUtils.cancelListening();
        }
    }

    /**
     * Created once with the activity that is current at the first start, then reused for every
     * later start.
     */
    private void initXFUtil() {
        if (xfUtils == null) {
            xfUtils = new RnXFUtils(getCurrentActivity(),this);
        }
    }

    @Override
    public void onBeginOfSpeech() {
        WritableMap data = Arguments.createMap();
        JsEventUtil.sendEventToJs(getReactApplicationContext(), "onRecognizeStart", data);
    }

    @Override
    public void onEndOfSpeech(String result, String audioPath) {
        WritableMap data = Arguments.createMap();
        // The payload is empty: neither the result nor the audio path is passed on.
        JsEventUtil.sendEventToJs(getReactApplicationContext(), "onRecognizeEnd", data);
    }

    @Override
    public void onParsing(String result, String audioPath) {

    }

    @Override
    public void onVolumeChanged(int volume) {
        WritableMap data = Arguments.createMap();
        data.putInt("volume", volume);
        JsEventUtil.sendEventToJs(getReactApplicationContext(), "onVolumeChange", data);
    }

    @Override
    public void onResultString(String result, boolean isLast) {
        WritableMap data = Arguments.createMap();
        data.putString("voice", result);
        JsEventUtil.sendEventToJs(getReactApplicationContext(), "onVoiceChange", data);

        // onRecognizeComplete, with no payload, follows only a result the SDK marks as last, not a
        // session ended by the 50-character cut.
        if(isLast){
            JsEventUtil.sendEventToJs(getReactApplicationContext(), "onRecognizeComplete", null);
        }
    }

    @Override
    public void onError(SpeechError error) {
        WritableMap data = Arguments.createMap();
        data.putInt("code", error.getErrorCode());
        data.putString("message", error.getErrorDescription());
        JsEventUtil.sendEventToJs(getReactApplicationContext(), "onRecognizeError", data);
    }

    @Override
    public String getName() {
        return "SpeechRecognizer";
    }
}
