/*
 * Shows a camera scanning screen built on CaptureActivity, sets decoding and camera options when
 * the camera scan is initialised, and reports page lifecycle events to AppEventManager. A random
 * upper-case id stored in eventParams during onCreate goes out with every event, so the create,
 * start and end events of one screen instance share that id.
 */
package com.calnoren.common.ui;

import android.os.Bundle;

import com.king.zxing.config.CameraConfig;
import com.king.zxing.CaptureActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.calnoren.common.R;
import com.calnoren.common.statistics.AppEventManager;
import com.calnoren.common.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class ScanQRPage extends CaptureActivity {

    private String pageName = "扫码";
    private Map<String, Object> eventParams = new HashMap<>();
    /**
     * Stays true until the first onStart, so onPageCreate is reported once per instance even
     * though onStart runs again whenever the activity comes back from being stopped.
     */
    private boolean isFirstStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set once per instance; the same map object is passed to every AppEventManager call
        // below, so any later change to it shows up in all following events.
        eventParams.put("pId", CommonUtil.getRandomUUID().toUpperCase());
        findViewById(R.id.btn_back).setOnClickListener(v -> {
            onBackPressed();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.pub_scan_page;
    }

    @Override
    public void initCameraScan() {
        super.initCameraScan();
        //初始化解码配置
        DecodeConfig decodeConfig = new DecodeConfig();
        decodeConfig.setHints(DecodeFormatManager.DEFAULT_HINTS)  //设置解码格式
                .setSupportVerticalCode(true)                    //设置是否支持扫垂直条码
                .setSupportLuminanceInvert(true)                 //是否支持识别反色码
                .setAreaRectRatio(0.6f)                          //设置识别区域比例
                .setAreaRectVerticalOffset(100)                  //设置识别区域垂直方向偏移量
                .setFullAreaScan(false);                         //设置是否全区域识别
        //设置相机配置
        getCameraScan().setPlayBeep(true)//是否播放扫描成功的提示音
                .setVibrate(true)    //是否震动
                .setCameraConfig(new CameraConfig())    //设置摄像头配置
                .setNeedAutoZoom(true)                  //二维码太小时可自动缩放
                .setNeedTouchZoom(true)                 //多指触摸控制变焦
                .setDarkLightLux(45f)                   //暗光环境lux阈值
                .setBrightLightLux(100f)                //亮光环境lux阈值
                .bindFlashlightView(ivFlashlight)
                .setOnScanResultCallback(this).setAnalyzer(new MultiFormatAnalyzer(decodeConfig)).setAnalyzeImage(true).startCamera();  //设置是否开启分析图片
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.isFirstStart) {
            this.isFirstStart = false;
            AppEventManager.onPageCreate(pageName, eventParams);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each stretch in the foreground is bracketed by one
        // start and one end event.
        AppEventManager.onPageStart(pageName, eventParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventManager.onPageEnd(pageName, eventParams);
    }
}
