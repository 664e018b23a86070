package com.calnoren.saas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.almevio.library.app.common.DialogLoadingView;
import com.almevio.library.app.common.LoadingView;
import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Promise;
import com.torvenex.components.keyboard.KeyboardManager;
import com.calnoren.saas.base.AppCacheManager;
import com.calnoren.saas.service.UpdateManager;
import com.calnoren.saas.commons.AppCache;
import com.torvenex.util.RouteUtil;

import java.util.HashMap;

/**
 * 承载 RN 页面的 Activity：主页面由 JS 渲染，pageName 指定要打开的 RN 页面，params 为页面参数
 */
public class ReactMainActivity extends ReactActivity implements RnActivityInterface, LoadingView {

    public static final String KEY_PAGE_NAME = "pageName";
    public static final String KEY_PARAMS = "params";
    /** RN 页面通过 setResult 返回数据时使用的请求码 */
    public static final int REQUEST_CODE_RN_PAGE = 1001;

    private String mRnPageKey;
    private String mRnPageParams;
    /** JS 的加载框（HUDModule） */
    private final LoadingView mLoading = new DialogLoadingView(this);

    @Override
    protected String getMainComponentName() {
        return "saas";
    }

    /** 打开一个新的 RN 页面 */
    public static void startReactNativePage(Activity activity, String pageName, Bundle params) {
        Intent intent = new Intent(activity, ReactMainActivity.class);
        intent.putExtra(KEY_PAGE_NAME, pageName);
        if (params != null) {
            intent.putExtra(KEY_PARAMS, params);
        }
        activity.startActivityForResult(intent, REQUEST_CODE_RN_PAGE);
    }

    /** 关闭所有页面，以 pageName 为首页重新打开 */
    public static void rebootWithPage(Activity activity, String pageName, HashMap<String, Object> params) {
        Intent intent = new Intent(activity, ReactMainActivity.class);
        intent.putExtra(KEY_PAGE_NAME, pageName);
        if (params != null) {
            intent.putExtra(KEY_PARAMS, RouteUtil.parseMapToBundle(params));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** 退出登录：清除登录信息后回到 RN 首页（登录页） */
    public static void logoutNative(Activity activity) {
        clearLoginInfo();
        rebootWithPage(activity, null, null);
    }

    /** 清除本地保存的登录信息 */
    public static void clearLoginInfo() {
        AppCacheManager.getInstance().saveUser(null, null);
        AppCacheManager.clearMemoryCache();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RN 的 ZPEditText 使用本页注册的安全键盘
        KeyboardManager.getInstance().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ReactOnActivityResultHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void saveRnPageInfo(String key, String params) {
        mRnPageKey = key;
        mRnPageParams = params;
    }

    @Override
    public void downloadAppAndInstall(String url, Promise promise) {
        String apkName = url.substring(url.lastIndexOf('/') + 1);
        new UpdateManager(this, apkName, url, null, AppCache.getInstance().getAppInfo()).showDownloadDialog();
        promise.resolve(true);
    }

    @Override
    public void changeInputType(boolean isAdjustSize) {
        getWindow().setSoftInputMode(isAdjustSize ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void clearRootBackgroundImage() {
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void showLoading() {
        mLoading.showLoading();
    }

    @Override
    public void showLoading(String message) {
        mLoading.showLoading(message);
    }

    @Override
    public void showLoading(String message, boolean canCancel) {
        mLoading.showLoading(message, canCancel);
    }

    @Override
    public void showProgressLoading(String message, boolean canCancel) {
        mLoading.showProgressLoading(message, canCancel);
    }

    @Override
    public void hideLoading() {
        mLoading.hideLoading();
    }
}
