/*
 * Connects JavaScript to the app's printing. It reports cached print settings, prints templates
 * and needle (dot-matrix) jobs through RnTemplePrintHelper, closes the printer link, and connects
 * a Bluetooth printer by address. The helper and a weak reference to the activity it was built for
 * are the shared state. ensureHelper runs before each print so that a helper tied to an earlier
 * activity is closed and replaced. Needle printing runs on an IO thread; template printing runs on
 * the calling thread.
 */
package com.torvenex.rn;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.dorvinix.sdk.common.Callback;
import com.dorvinix.sdk.printer.BluetoothPrinter;
import com.torvenex.rn.print.temple.RnTemplePrintHelper;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.printernew.info.ErrorMsgUtil;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.PrintSettingManager;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.pojo.PrintInfo;

import java.lang.ref.WeakReference;

/**
 * Bridge module "AppPrintModule"; a template-print helper is created lazily and reused while the
 * current activity stays the same.
 */
public class AppPrintModule extends BaseModule {

    private RnTemplePrintHelper helper;

    /**
     * A weak reference keeps a finished activity from being held alive. Once that activity is
     * collected, get() returns null, which no longer matches the current activity, so the helper
     * is rebuilt.
     */
    private WeakReference<Activity> helperActivity;

    private void ensureHelper() {
        Activity activity = getCurrentActivity();
        // A new helper is built when none exists, when no reference is stored, or when the stored
        // activity differs from the current one. With no current activity, the existing helper
        // (possibly null) is kept.
        if (activity != null && (helper == null || helperActivity == null || helperActivity.get() != activity)) {
            if (helper != null) {
                // The old helper's connection is closed before its replacement is created.
                helper.closeHot();
            }
            helper = new RnTemplePrintHelper(activity);
            helperActivity = new WeakReference<>(activity);
        }
    }

    public AppPrintModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AppPrintModule";
    }

    @ReactMethod
    public void getPrintConfig(Promise promise) {
        // With no activity the promise is never settled.
        if (getCurrentActivity() == null) {
            return;
        }
        PrintInfo printInfo = AppCache.getInstance().getPrintInfo();
        // Any stored value other than the Integer 0, including null, turns date-and-times printing
        // on.
        boolean isPrintDateAndTimes = !Integer.valueOf(0).equals(printInfo.getIsPrintDateAndTimes());

        WritableMap result = Arguments.createMap();
        // Appending "" turns a null name into the text "null".
        result.putString("compName", printInfo.getCompName() + "");
        result.putString("bottomName1", printInfo.getBottomName1() + "");
        result.putString("bottomName2", printInfo.getBottomName2() + "");
        result.putBoolean("printTimes", isPrintDateAndTimes);
        result.putBoolean("printEnable", !AppCache.isDisableAutoPrint());
        result.putBoolean("isPrintPhone", printInfo.getPrintPhone());

        String style =  SharedPreferenceUtil.getString(MainApplication.getContext(), "DeviceName", PrintSettingManager.DeviceName.USER58.getValue());
        // Any stored device style other than the 58 mm value is reported as style_80.
        String name = style.equals(PrintSettingManager.DeviceName.USER58.getValue()) ? "style_58" : "style_80";
        // Gives an empty string when no Bluetooth printer name has been saved.
        String deviceName = SharedPreferenceUtil.getString(getCurrentActivity(), "print_bluetooth_device_name", "");

        result.putString("p_style", name);
        result.putString("p_device_name", deviceName);
        promise.resolve(result);
    }

    /**
     * 模板打印
     * @param content 打印内容
     * @param promise Promise
     */
    @ReactMethod
    public void templePrint(String content, Promise promise) {
        // The helper is recreated whenever the current activity has changed.
        ensureHelper();
        // If there is still no helper (no activity was ever available), the failure is only logged
        // and the promise stays pending.
        if (helper != null) {
            helper.startTemplePrint(promise, content);
        } else {
            Log.e("Rn打印模板异常：" + content);
        }
    }

    /**
     * 关闭打印
     * @param promise Promise
     */
    @ReactMethod
    public void closeHot(Promise promise) {
        // With no helper, nothing is closed and the promise is never settled.
        if (helper != null) {
            helper.closeHot();
            WritableMap result = Arguments.createMap();
            result.putString("code", "2");
            result.putString("message", "蓝牙链接关闭");
            promise.resolve(result);
        }
    }

    /**
     * RN连接蓝牙打印机
     * @param address address
     * @param promise Promise
     */
    @ReactMethod
    public void connectBluetooth(String address, final Promise promise) {
        Log.e("Rn蓝牙连接：" + address);
        BluetoothPrinter.getInstance().setAddress(address);
        // Success and failure both resolve the promise. On failure the value is the error-message
        // text, so JavaScript has to inspect the string rather than catch a rejection.
        BluetoothPrinter.getInstance().connect(new Callback() {
            @Override
            public void onSuccess() {
                if (promise != null) {
                    promise.resolve("蓝牙连接成功");
                }
            }

            @Override
            public void onFail(int reason) {
                String errorMsg = ErrorMsgUtil.getErrorMsg(reason);
                if (promise !=null) {
                    promise.resolve(errorMsg);
                }
            }
        });
    }

    /**
     * 针式打印机打印
     * @param info info
     */
    @ReactMethod
    public void needlePrint(String info, final Promise promise) {
        ensureHelper();
        if (helper != null) {
            // The print job runs off the calling thread. The helper field is read when the task
            // runs, not when it is queued.
            TaskExecutor.ioThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("针式打印内容："+info);
                    helper.startNeedlePrint(promise, info);
                }
            });
        } else {
            Log.e("Rn针式打印异常："+info);
        }
    }
}
