package com.torvenex.rn;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.torvenex.rn.kdxf.msc.VoiceModule;
import com.torvenex.rn.kdxf.voice.TTSModule;
import com.torvenex.viewmanager.ReactEditTextViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers every native module that JS can reach in this package. Each getName must be unique,
 * and SendJsEventModule must be created for the static sendEvent calls to reach JS. The one view
 * manager is the native text input "ZPEditText".
 */
public class RegisterModule implements ReactPackage {
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ShareModule(reactContext));
        modules.add(new SystemActionModule(reactContext));
        modules.add(new UMModule(reactContext));
        modules.add(new UpdateModule(reactContext));

        modules.add(new HttpRequestModule(reactContext));
        modules.add(new AppStartModule(reactContext));
        modules.add(new AppNativePageModule(reactContext));
        modules.add(new AppRouterModule(reactContext));
        modules.add(new SendJsEventModule(reactContext));

        modules.add(new VoiceModule(reactContext));
        modules.add(new AppPrintModule(reactContext));
        modules.add(new AppLocationModule(reactContext));
        modules.add(new AppWidgetModule(reactContext));

        modules.add(new AppZpEventModule(reactContext));
        modules.add(new BluetoothScanModule(reactContext));
        modules.add(new TTSModule(reactContext));
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new ReactEditTextViewManager());
        return managers;
    }
}
