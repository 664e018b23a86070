/*
 * Shared camera constants: string keys for preset camera parameters and the saved picture path, a
 * request code, and 4:3 (about 1.333) and 16:9 (about 1.778) aspect ratios.
 */
package com.calnoren.zpcamera.util;

/**
 * Fields declared in an interface are implicitly public static final, so every user reads the same
 * fixed values.
 */
public interface CameraConstant {

    /**
     * 相机页面预设的参数key
     */
    String CAMERA_PARAM_KEY = "camera_param_key";
    /**
     * 照片保存的路径key
     */
    String PICTURE_PATH_KEY = "picture_path_key";
    /**
     * 启动相机的请求码
     */
    int REQUEST_CODE = 4112;

    /**
     * 宽高比 4:3
     */
    double RATIO_4_3_VALUE = 4.0 / 3.0;

    /**
     * 宽高比 16:9
     */
    double RATIO_16_9_VALUE = 16.0 / 9.0;

}
