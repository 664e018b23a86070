package com.calnoren.zpcamera.util;

import android.app.Activity;
import android.content.Intent;

import com.calnoren.zpcamera.CameraActivity;

import java.io.Serializable;

/**
 * 相机页面的参数；build() 打开相机页面，结果以 CameraConstant.REQUEST_CODE 回到 activity 的
 * onActivityResult，照片路径在 CameraConstant.PICTURE_PATH_KEY
 */
public class CameraParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String picturePath;
    private int requestCode = CameraConstant.REQUEST_CODE;

    private CameraParam() {
    }

    public String getPicturePath() {
        return picturePath;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public static class Builder {
        private Activity activity;
        private final CameraParam param = new CameraParam();

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setPicturePath(String picturePath) {
            param.picturePath = picturePath;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            param.requestCode = requestCode;
            return this;
        }

        public CameraParam build() {
            if (activity == null) {
                throw new IllegalArgumentException("activity is null");
            }
            if (param.picturePath == null) {
                throw new IllegalArgumentException("picture path is null");
            }
            Intent intent = new Intent(activity, CameraActivity.class);
            intent.putExtra(CameraConstant.CAMERA_PARAM_KEY, param);
            activity.startActivityForResult(intent, param.requestCode);
            return param;
        }
    }
}
