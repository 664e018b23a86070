/*
 * Collects assorted device and app actions for React Native under the module name "SystemAction".
 * They cover recovery and crash toggles, dialing, uptime, orientation, keyboard and input mode,
 * image sharpness checks, logging and crash reports, cache clearing, exit and relaunch, and
 * version details. Many methods act on the current activity and do nothing when none is attached.
 * Two activity calls are posted to the main thread through TaskExecutor, and the image check runs
 * on an IO thread. Results go back through promises, often as the string "finish" or as a
 * WritableMap.
 */
package com.torvenex.rn;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.almevio.library.utils.TaskExecutor;
import com.tencent.bugly.crashreport.CrashReport;
import com.calnoren.common.base.AppLifecycleProxy;
import com.calnoren.opencv.utils.ImageDetect;
import com.calnoren.saas.AppCrashHelper;
import com.calnoren.saas.ReactMainActivity;
import com.calnoren.saas.RnActivityInterface;
import com.calnoren.saas.bgservice.LocationManager;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.AppInfo;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.service.ClearCache;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * RN组件 调用Native静态方法
 */
public class SystemActionModule extends BaseModule {

    public SystemActionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SystemAction";
    }

    @ReactMethod
    public void insertOneLocationPoint(int behavior, Promise promise){
        // Records one location point tagged with the given behavior value, then resolves "finish"
        // once insertLocPoint returns.
        LocationManager.insertLocPoint(behavior);
        promise.resolve("finish");
    }

    @ReactMethod
    public void openRecovery(boolean isEnable, Promise promise) {
        // Only assigns the static field AppLifecycleProxy.supportRecovery; nothing here stores the
        // choice across restarts.
        AppLifecycleProxy.supportRecovery = isEnable;
        promise.resolve("finish");
    }

    @ReactMethod
    public void openAppCrash(boolean isEnable, Promise promise) {
        AppCrashHelper.changeCrashState(isEnable);
        promise.resolve("finish");
    }

    @ReactMethod
    public void phone(String phoneNumber, Promise promise) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Exceptions from PhoneUtils.dial are caught and printed; resolve is reached only when
            // dial returns normally.
            try {
                PhoneUtils.dial(phoneNumber);
                promise.resolve("finish");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @ReactMethod
    public void getLocalTime(final Promise promise) {
        // elapsedRealtime counts milliseconds since boot, including deep sleep, not wall-clock
        // time. Integer division truncates to whole seconds, so 90,500 ms becomes the string "90".
        long localTime = SystemClock.elapsedRealtime() / 1000;
        if (localTime > 0) {
            WritableMap map = Arguments.createMap();
            map.putString("localTime", localTime + "");
            promise.resolve(map);
        } else {
            // Only reached within the first second after boot, when the division yields 0; rejects
            // with code "10000".
            promise.reject("10000", "没有获取到系统时间");
        }
    }

    @ReactMethod
    public void changeOrientation(boolean isVertical) {
        if (getCurrentActivity()!=null){
            // true requests a fixed portrait orientation and false a fixed landscape one.
            getCurrentActivity().setRequestedOrientation(isVertical?
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @ReactMethod
    public void autoCheckImage(String filePath, Promise promise) {
        if (getCurrentActivity() != null) {
            Log.e("Rn图片检测文件:" + filePath);
            if (TextUtils.isEmpty(filePath) || promise == null || !filePath.startsWith("file://")) {
                return;
            }
            filePath = filePath.substring(7);
            String finalFilePath = filePath;
            // ImageDetect runs on an IO thread, and the promise is resolved from that thread with
            // "pass" for a clear image and "failed" otherwise.
            TaskExecutor.ioThread(() -> {
                File file = new File(finalFilePath);
                boolean imageClear = ImageDetect.isImageClear(file);

                if (!imageClear) {
                    promise.resolve("failed");
                } else {
                    promise.resolve("pass");
                }
            });
        }
    }

    @ReactMethod
    public void writeToDiskLog(String tag, String message) {
        // The tag and message from JavaScript go straight to the app's Log, alongside native log
        // lines.
        Log.i(tag, message);
    }


    @ReactMethod
    public void reportException(String name, String reason, String message) {
        try {
            Map<String, String> extraMsg = new HashMap<>();
            // Appending "" turns a null message into the text "null", so the map never holds a
            // null value.
            extraMsg.put("info", message + "");
            // No JavaScript stack is available here, so the fixed text "no stack" is sent in its
            // place.
            CrashReport.postException(4, name, reason, "no stack", extraMsg);
        } catch (Exception e) {
            e.printStackTrace();
            // If posting the report throws, that exception is reported instead as a caught
            // exception.
            CrashReport.postCatchedException(e);
        }
    }

    @ReactMethod
    public void uploadLog(final Promise promise) {
        // The result arrives later through the observer, so the promise settles asynchronously;
        // any result other than "success" rejects with code "-1" and that string as the message.
        Log.uploadFileToServer(false, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // 发送上传错误日志文件结果
                // 返回的结果：success时表示成功
                if ("success".equals(s)) {
                    promise.resolve("上传成功");
                } else {
                    promise.reject("-1", s);
                }

            }
        });
    }


    @ReactMethod
    public void clearAppAllCache(final Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            ClearCache clearCache = new ClearCache(activity);
            // Caches are cleared before logoutNative runs on the same activity.
            clearCache.clearAllCache();
            ReactMainActivity.logoutNative(activity);
        }
        // Resolves true even when no activity was attached and nothing was cleared.
        promise.resolve(true);
    }

    @ReactMethod
    public void setInputAdjustSize(boolean isAdjustSize) {
        Activity activity = getCurrentActivity();
        // The instanceof test also rejects null, and limits the call to activities implementing
        // RnActivityInterface.
        if (activity instanceof RnActivityInterface) {
            // The change is posted to the main thread because it touches the activity, which
            // Android expects on the UI thread; React methods arrive on a separate module thread.
            TaskExecutor.mainThread(() -> {
                ((RnActivityInterface) activity).changeInputType(isAdjustSize);
            });
        }
    }

    @ReactMethod
    public void keyboardHide() {
        if (getCurrentActivity() != null) {
            // peekDecorView returns null instead of creating the decor view, so hiding the
            // keyboard is skipped for a window that has no decor yet.
            View peekDecorView = getCurrentActivity().getWindow().peekDecorView();
            if (peekDecorView != null) {
                KeyboardUtils.hideSoftInput(peekDecorView);
            }
        }
    }


    @ReactMethod
    public void clearRootBackgroundImage() {
        Activity activity = getCurrentActivity();
        if (activity instanceof RnActivityInterface) {
            // The method reference is run on the main thread for the same reason as in
            // setInputAdjustSize.
            TaskExecutor.mainThread(((RnActivityInterface) activity)::clearRootBackgroundImage);
        }
    }


    @ReactMethod
    public void exitApp(boolean kill) {
        try {
            // The home screen is started first. With kill set, AppUtils.exitApp follows 500 ms
            // later on the main thread. A failure is printed and logged, not thrown.
            ActivityUtils.startHomeActivity();
            if (kill) {
                Log.i("kill app self");
                TaskExecutor.mainThread(AppUtils::exitApp, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(e.getMessage());
        }
    }

    @ReactMethod
    public void relaunchApp(boolean isKillProcess) {
        AppUtils.relaunchApp(isKillProcess);
    }


    /**
     * 获取app的版本
     *
     * @param promise
     */
    @ReactMethod
    public void getAppVersionInfo(final Promise promise) {
        // The map is built only when the activity implements RnActivityInterface and AppCache
        // holds an AppInfo.
        if (getCurrentActivity() instanceof RnActivityInterface) {
            AppInfo info = AppCache.getInstance().getAppInfo();
            if (info != null) {
                boolean isFirstInstall = false; //是否是首次安装
                // A stored 0 (the default when the key is absent) marks a first install, and any
                // other value unlike 650 marks an upgrade. Both cases write 650 back, so later
                // calls report neither. For example, a stored 640 logs an upgrade, stores 650 and
                // leaves firstInstall false.
                int appVersionCode = SPUtils.getInstance().getInt("last_version_code", 0);
                if (appVersionCode == 0) {
                    //第一次安装包
                    SPUtils.getInstance().put("last_version_code", 650);
                    Log.i("App首次安装");
                    isFirstInstall = true;
                } else if (appVersionCode != 650) {
                    Log.i("App覆盖安装 上个版本:" + appVersionCode + " 新版本:650");
                    SPUtils.getInstance().put("last_version_code", 650);
                }

                Log.i("App打包时间：2025-10-23 16:04:57");

                WritableMap writeMap = Arguments.createMap();
                // Appending "" turns null version fields into "null". device_cpu comes from
                // Arrays.toString, giving text such as "[arm64-v8a, armeabi-v7a]".
                writeMap.putString("versionName", info.getVersionLocalname() + "");
                writeMap.putString("versionCode", info.getVersionLocalcode() + "");
                writeMap.putString("buildApkTime", "2025-10-23 16:04:57");
                writeMap.putBoolean("firstInstall", isFirstInstall);
                writeMap.putString("device_display", Build.DISPLAY);
                writeMap.putString("device_cpu", Arrays.toString(Build.SUPPORTED_ABIS));

                boolean hmos = isHarmonyOs();
                writeMap.putBoolean("device_hm", hmos);
                // device_os is added only when isHarmonyOs is true, so the key is absent on other
                // systems.
                if (hmos) {
                    writeMap.putString("device_os", computeHarmonyOsVersion());
                }
                promise.resolve(writeMap);
            }
        }
    }

    // 通过华为BuildEx反射读取系统品牌判断是否为鸿蒙
    private static boolean isHarmonyOs() {
        try {
            // getOsBrand is invoked as a static method, so the clz receiver is ignored. Any
            // exception, including a missing class or a null brand, yields false.
            Class<?> clz = Class.forName("com.huawei.system.BuildEx");
            Object brand = clz.getMethod("getOsBrand").invoke(clz);
            return "Harmony".equalsIgnoreCase(brand.toString());
        } catch (Exception e) {
            return false;
        }
    }

    private static String computeHarmonyOsVersion() {
        String version = "未知版本";
        try {
            // SystemProperties is a hidden Android class reached by reflection. Its get(String)
            // gives an empty string for an unset key; that case and any reflection failure both
            // yield "未知版本".
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", String.class);
            version = (String) method.invoke(clz, "hw_sc.build.platform.version");
            if (TextUtils.isEmpty(version)) {
                version = "未知版本";
            }
        } catch (Exception e) {
            return "未知版本";
        }
        return version;
    }
}
