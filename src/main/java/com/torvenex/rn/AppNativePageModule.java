/*
 * Bridge module named "AppPageModule" that lets JavaScript open native screens: photo capture, two
 * scanner flows, visit-plan pages, a work-approval URL page and attendance screens. The three
 * camera-based methods follow one pattern. If the camera permission is held, they start the native
 * flow and leave the promise for that flow to settle. Otherwise they show a toast, reject with
 * E_CAMERA_PERMISSION and request permissions. Every entry point returns without acting when there
 * is no current activity, and the camera-based ones then leave their promise unsettled.
 */
package com.torvenex.rn;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.calnoren.saas.ReactOnActivityResultHelper;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.mvp.visitplan.VisitPlanActivity;
import com.calnoren.saas.mvp.visitplan.VisitPlanAddActivity;
import com.calnoren.saas.mvp.workcheck.WorkCheckActivity;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.right.proxy.AttendanceManageIntentProxy;

import java.util.Iterator;
import java.util.Map;

public class AppNativePageModule extends BaseModule {
    @Override
    public String getName() {
        // JavaScript reaches this module under this name, which differs from the class name.
        return "AppPageModule";
    }

    public AppNativePageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Only CAMERA is checked, even though requestCameraPermission also asks for storage and
     * media-image read access. The current activity must be non-null when this is called.
     */
    public boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestCameraPermission() {
        String permissions[] = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES};
        // Request code 0 is used, and the grant result is not handled by this module.
        ActivityCompat.requestPermissions(getCurrentActivity(), permissions, 0);
    }

    /**
     * 拍照
     * @param promise Promise
     */
    @ReactMethod
    public void startCamera(Promise promise) {
        // Returning here leaves the promise neither resolved nor rejected.
        if (getCurrentActivity() == null) {
            return;
        }
        if (hasCameraPermission()) {
            // The promise is passed on, so the helper is responsible for settling it with the
            // photo result.
            ReactOnActivityResultHelper.startTakeCamera(getCurrentActivity(), promise);
        } else {
            ToastUtils.showLong("拍照，请打开相机权限");
            // The rejection comes before the permission dialog, so the caller has to retry once
            // access is granted.
            promise.reject("E_CAMERA_PERMISSION", "Camera permission not granted");
            // Runtime permissions exist from API 23 (M); on older devices no request is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestCameraPermission();
            }
        }

    }

    /**
     * 扫一扫
     * @param promise Promise
     */
    @ReactMethod
    public void scanLoginPage(String title, Promise promise) {
        if (getCurrentActivity() == null) {
            return;
        }
        if (hasCameraPermission()) {
            // This flow hands its promise over through a static field instead of an argument, so a
            // second call before the scan finishes replaces the earlier promise.
            ReactOnActivityResultHelper.mTempScanCodeBack = promise;
            CameraHelper.startScanActivityNew( getCurrentActivity());
        } else {
            ToastUtils.showLong("扫一扫，请打开相机权限");
            promise.reject("E_CAMERA_PERMISSION", "Camera permission not granted");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestCameraPermission();
            }
        }

    }

    /**
     * 扫码
     * @param promise Promise
     */
    @ReactMethod
    public void scanCode(String title, Promise promise) {
        if (getCurrentActivity() == null) {
            return;
        }
        if (hasCameraPermission()) {
            // Unlike scanLoginPage, the promise is passed directly to the helper that starts the
            // scan.
            ReactOnActivityResultHelper.startScanCodeActivityNew(getCurrentActivity(), promise);
        } else {
            ToastUtils.showLong("扫码，请打开相机权限");
            promise.reject("E_CAMERA_PERMISSION", "Camera permission not granted");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestCameraPermission();
            }
        }
    }

    /**
     * 拜访计划
     */
    @ReactMethod
    public void visitTaskPage(String title, ReadableMap config) {
        if (getCurrentActivity() == null) {
            return;
        }
        // Opens the visit plan list from the current activity.
        Intent intent = new Intent(getCurrentActivity(), VisitPlanActivity.class);
        getCurrentActivity().startActivity(intent);

    }

    /**
     * 新增拜访计划
     */
    @ReactMethod
    public void addVisitTaskPage(ReadableMap config) {
        if (getCurrentActivity() == null) {
            return;
        }
        VisitPlanAddActivity.open(getCurrentActivity());
    }

    /**
     * 工作审批详情
     * @param url 地址
     * @param param 拼接到地址上的参数
     */
    @ReactMethod
    public void jumpWorkDetailsPage(String url, ReadableMap param) {
        StringBuilder urlParam = new StringBuilder(url);
        if (getCurrentActivity() == null) {
            return;
        }
        if (param != null) {
            // Each map entry adds a query pair. For url "work/detail" with {id: 5.0, type: "x"},
            // the result is "work/detail?id=5&type=x".
            Iterator<Map.Entry<String, Object>> iterator = param.getEntryIterator();
            while (iterator.hasNext()) {
                // The separator depends on whether a '?' is already present, so a url that already
                // has a query gets '&' before the first new pair.
                if (urlParam.indexOf("?") == -1) {
                    urlParam.append("?");
                } else {
                    urlParam.append("&");
                }
                Map.Entry<String, Object> item = iterator.next();
                // JavaScript numbers arrive as Double. intValue truncates them, so 3.0 is written
                // as 3 and 12.7 as 12.
                if (item.getValue() instanceof Double) {
                    urlParam.append(item.getKey()).append("=").append(((Double) item.getValue()).intValue());
                } else {
                    urlParam.append(item.getKey()).append("=").append(item.getValue());
                }
            }
        }
        WorkCheckActivity.openUrl(getCurrentActivity(), urlParam.toString());
    }

    /**
     * 考勤相关
     * @param title 标题
     * @param config 参数
     */
    @ReactMethod
    public void attendancePage(String title, ReadableMap config) {
        if (getCurrentActivity() == null) {
            return;
        }
        AttendanceManageIntentProxy proxy = null;
        // The displayed title picks the rights id. A title that matches none of the five leaves
        // proxy null, and nothing opens.
        if ("考勤打卡".equals(title)) {
            proxy = new AttendanceManageIntentProxy(AllRights.RightId.ATTENDANCE_CHECK);
        } else if ("我的考勤".equals(title)) {
            proxy = new AttendanceManageIntentProxy(AllRights.RightId.ATTENDANCE_MY);
        } else if ("考勤统计".equals(title)) {
            proxy = new AttendanceManageIntentProxy(AllRights.RightId.ATTENDANCE_STAT);
        } else if ("考勤请假".equals(title)) {
            proxy = new AttendanceManageIntentProxy(AllRights.RightId.ATTENDANCE_LEAVE);
        } else if ("考勤审批".equals(title)) {
            proxy = new AttendanceManageIntentProxy(AllRights.RightId.ATTENDANCE_APPROVAL);
        }
        if (proxy != null) {
            // The proxy is given the current activity as the context and also as the final
            // argument, with WorkCheckActivity as the target.
            proxy.goStart(getCurrentActivity(), WorkCheckActivity.class, getCurrentActivity());
        }
    }
}
