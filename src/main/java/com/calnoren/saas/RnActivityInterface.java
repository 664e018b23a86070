package com.calnoren.saas;

import com.facebook.react.bridge.Promise;

/**
 * 承载 RN 页面的 Activity 提供给 RN 模块调用的能力
 */
public interface RnActivityInterface {

    void saveRnPageInfo(String key, String params);

    void downloadAppAndInstall(String url, Promise promise);

    void changeInputType(boolean isAdjustSize);

    void clearRootBackgroundImage();
}
