/*
 * Launches the photo flow and reports its result through a CameraCallback. startCamera(callback)
 * picks a file path, checks the CAMERA permission and hands the activity and path to the camera
 * library's CameraParam builder. The host activity must forward its results to onActivityResult,
 * which reads the saved path and calls the callback stored by the latest startCamera call. Without
 * the permission, the permission is requested and the callback fails at once.
 */
package com.calnoren.saas.commons.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.calnoren.common.helper.AppFileHelper;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Log;
import com.calnoren.zpcamera.util.CameraConstant;
import com.calnoren.zpcamera.util.CameraParam;

/**
 * 照相管理者
 */
public class AppCameraManager {
    private static final String TAG = "AppCameraManager";

    private final Activity mContext;
    private CameraCallback mCallback;

    public AppCameraManager(Activity context) {
        mContext = context;
    }

    public void setNeedCheckPic(boolean needCheckPic) {
    }

    public void setNeedCompress(boolean needCompress) {
    }

    public void startCamera(CameraCallback callback) {
        // The default target file comes from AppFileHelper.createTakePic; its absolute path is
        // what the camera page writes to.
        String path = AppFileHelper.createTakePic().getAbsolutePath();
        startCamera(path, callback);
    }

    /**
     * 开启照相机拍照
     */
    private void startCamera(String path, CameraCallback callback) {
        // Stored before any check, so a later onActivityResult reports to the most recent caller,
        // even one whose start was refused.
        mCallback = callback;
        // hasPermission also fires the system permission request, so the first call always fails
        // with -2 and the caller has to start again after the user grants it.
        if (!hasPermission()) {
            ToastUtils.showShort("请允许拍照权限");
            if (callback != null) {
                callback.onFailed(-2, "请先允许拍照权限");
            }
            return;
        }
        Log.i(TAG, "startCamera->" + path);
        if (mContext == null) {
            ToastUtils.showShort("拍照状态异常，请重启App");
            return;
        }

        new CameraParam.Builder()
                .setActivity(mContext)
                .setPicturePath(path)
                .build();
        mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Returns false and asks for CAMERA with request code 0 whenever the permission is not granted
     * yet; it never waits for the user's answer.
     */
    private boolean hasPermission() {
        int permission = ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            String[] STORAGE_PERMISSIONS = {Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(mContext, STORAGE_PERMISSIONS, 0);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true for any result under CameraConstant.REQUEST_CODE, including a cancel, so
     * callers can stop dispatching. An OK result with null data calls neither callback method.
     */
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CameraConstant.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The photo path comes back under the key "picture_path_key" and is reported
                    // as type 1 with a null orderNo.
                    String path = data.getStringExtra("picture_path_key");
                    callback(1, path);
                }
            } else if (mCallback != null) {
                mCallback.onFailed(1, "取消拍照");
            }
            return true;
        }
        return false;
    }

    private void callback(int type, String path) {
        recordTakeFinishLog(type, path);
        if (mCallback != null) {
            mCallback.onTakeFinish(type, path, null);
        }
    }

    private void recordTakeFinishLog(int type, String filePath) {
        Log.i(TAG, "take finish,file type:" + type + " ,path:" + filePath);
    }

    private static void logFinishFileSize(String path) {
        String size = FileUtils.getSize(path);
        Log.i(TAG, "take finish,path:" + path + ",size:" + size);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * onTakeFinish gets type 1 for a photo; onFailed gets -2 for a missing permission and 1 for a
     * cancel, and its second argument carries message text.
     */
    public interface CameraCallback {
        void onTakeFinish(int type, String filePath, String orderNo);

        void onFailed(int type, String filePath);
    }
}
