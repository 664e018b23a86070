package com.calnoren.saas;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.calnoren.common.ui.ScanQRPage;
import com.calnoren.saas.commons.camera.AppCameraManager;
import com.calnoren.saas.commons.camera.CameraHelper;

/**
 * Native pages that the bridge modules open for a result (camera, scan): keeps each call's promise
 * until the host activity passes the page's result to onActivityResult, which settles it.
 */
public class ReactOnActivityResultHelper {
    /** Request code of the scan-login page that CameraHelper.startScanActivityNew opens. */
    private static final int REQUEST_SCAN_LOGIN = 4099;
    /** Request code of the scan page; CameraHelper.isScanResult checks it. */
    private static final int REQUEST_SCAN_CODE = 4097;

    /** Promise of the last scanLoginPage call, set by the modules before the page opens. */
    public static Promise mTempScanCodeBack;
    private static Promise mScanCodeBack;
    private static AppCameraManager mCameraManager;

    /**
     * Opens the camera page; the promise resolves with "file://" + the picture path, or rejects
     * with the failure type when the shot is cancelled or not allowed.
     */
    public static void startTakeCamera(Activity activity, final Promise promise) {
        mCameraManager = new AppCameraManager(activity);
        mCameraManager.startCamera(new AppCameraManager.CameraCallback() {
            @Override
            public void onTakeFinish(int type, String filePath, String orderNo) {
                promise.resolve("file://" + filePath);
            }

            @Override
            public void onFailed(int type, String message) {
                promise.reject(String.valueOf(type), message);
            }
        });
    }

    /**
     * Opens the scan page; the promise resolves with the scanned text.
     */
    public static void startScanCodeActivityNew(Activity activity, Promise promise) {
        mScanCodeBack = promise;
        activity.startActivityForResult(new Intent(activity, ScanQRPage.class), REQUEST_SCAN_CODE);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Called by the host activity with every result; returns true when the result was one of
     * these pages'. A page closed without a code rejects its promise.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCameraManager != null && mCameraManager.onActivityResult(requestCode, resultCode, data)) {
            mCameraManager = null;
            return true;
        }
        if (requestCode == REQUEST_SCAN_CODE || requestCode == REQUEST_SCAN_LOGIN) {
            Promise promise = requestCode == REQUEST_SCAN_CODE ? mScanCodeBack : mTempScanCodeBack;
            if (requestCode == REQUEST_SCAN_CODE) {
                mScanCodeBack = null;
            } else {
                mTempScanCodeBack = null;
            }
            if (promise != null) {
                String code = resultCode == Activity.RESULT_OK && data != null ? CameraHelper.getScanResult(data) : null;
                if (TextUtils.isEmpty(code)) {
                    promise.reject("-1", "取消扫码");
                } else {
                    promise.resolve(code);
                }
            }
            return true;
        }
        return false;
    }
}
