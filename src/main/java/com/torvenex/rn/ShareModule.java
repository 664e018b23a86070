/*
 * Exposes WeChat sharing to React Native: opening and sharing mini programs from JSON strings,
 * sharing a local image and sharing a local file. Each entry point first needs an attached
 * activity and then asks WXShareManager whether WeChat is installed. If it is not, the method
 * shows a toast and stops. The mini program calls parse their JSON argument with Gson and report
 * through a promise, while image and file sharing return nothing to JavaScript. For files,
 * getFileUri and getAppSelfUri can turn a path into a FileProvider content URI and grant WeChat
 * read access before the share is handed over.
 */
package com.torvenex.rn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.torvenex.util.APKFileProvider;
import com.torvenex.wxshare.ShareInfo;
import com.torvenex.wxshare.WXShareManager;
import com.calnoren.saas.commons.Log;

import java.io.File;

/**
 * 微信分享API
 */
public class ShareModule extends BaseModule {

    /**
     * Only passes the React context to BaseModule; the module keeps no state of its own.
     */
    public ShareModule(ReactApplicationContext context) {
        super(context);
    }

    /**
     * 打开小程序
     * @param key
     * @param promise
     */
    @ReactMethod
    public void openMiniProgram(String key, Promise promise) {
        // Nothing happens and the promise resolves with false when no activity is attached, WeChat is
        // missing or the key is empty.
        if (getCurrentActivity() != null) {
            if (!WXShareManager.getInstance().isWXInstall(getCurrentActivity())) {
                ToastUtils.showLong("您尚未安装微信，无法分享");
            } else {
                if (!TextUtils.isEmpty(key)) {
                    // The key must be JSON that Gson can map onto WXShareManager.MiniInfo; a new
                    // Gson is built on each call.
                    Gson gson = new Gson();
                    WXShareManager.MiniInfo bean = gson.fromJson(key, WXShareManager.MiniInfo.class);
                    WXShareManager.getInstance().openMiniProgram(bean);
                    // Resolves as soon as the request is handed to WXShareManager; the outcome of
                    // the launch inside WeChat is not awaited.
                    promise.resolve(true);
                    return;
                }else {
                    Log.i("打开小程序不正确:"+key);
                }
            }
        }
        promise.resolve(false);
    }

    /**
     * 分享微信小程序
     * @param key
     * @param promise
     */
    @ReactMethod
    public void shareMiniProgram(String key, Promise promise) {
        // Same guard order as openMiniProgram: attached activity, then WeChat installed, then a
        // non-empty key.
        if (getCurrentActivity() != null) {
            if (!WXShareManager.getInstance().isWXInstall(getCurrentActivity())) {
                ToastUtils.showLong("您尚未安装微信，无法分享");
            } else {
                if (!TextUtils.isEmpty(key)) {
                    Gson gson = new Gson();
                    // The key is a JSON string mapped onto ShareInfo. The promise resolves with
                    // true once the share is started, and with false otherwise.
                    ShareInfo bean = gson.fromJson(key, ShareInfo.class);
                    WXShareManager.getInstance().shareMiniProgram(getCurrentActivity(), bean);
                    promise.resolve(true);
                    return;
                }else {
                    Log.i("当前分享小程序不正确"+key);
                }
            }
        }
        promise.resolve(false);
    }

    /**
     * 分享微信图片
     * @param imgUri
     */
    @ReactMethod
    public void shareWeChatImage(String imgUri) {
        if (getCurrentActivity() != null) {
            if (!WXShareManager.getInstance().isWXInstall(getCurrentActivity())) {
                ToastUtils.showLong("您尚未安装微信，无法分享");
            } else {
                if (TextUtils.isEmpty(imgUri) || !imgUri.startsWith("file://")) {
                    ToastUtils.showLong("当前图片地址不正确");
                    Log.i("当前图片地址不正确"+imgUri);
                }else {
                    Bitmap bitmap = BitmapFactory.decodeFile(imgUri.substring(7));
                    WXShareManager.getInstance().sharePic(getCurrentActivity(), bitmap, 0);
                }
            }
        }
    }

    /**
     * 分享文件
     * @param path
     */
    @ReactMethod
    public void shareFile(String path, final String name) {
        // The activity is read once, so every later check and the share itself use the same
        // instance.
        final Activity context = getCurrentActivity();
        if (context == null) {
            return;
        }

        if (!WXShareManager.getInstance().isWXInstall(context)) {
            Toast.makeText(context, "您尚未安装微信app", Toast.LENGTH_LONG).show();
            return;
        }

        if (!new File(path).exists()) {
            Toast.makeText(context, "分享的文件不存在", Toast.LENGTH_LONG).show();
            return;
        }

        // When both WXShareManager checks pass, the file is shared as a content URI built by
        // getFileUri; otherwise the raw path is passed on unchanged.
        if (WXShareManager.getInstance().checkVersionValid(context)
                && WXShareManager.getInstance().checkAndroidNotBelowN()) {
            File file = new File(path);
            String finalUri = getFileUri(context, file);
            WXShareManager.getInstance().shareFile(context, finalUri, name, 0);
        } else {
            WXShareManager.getInstance().shareFile(context, path, name, 0);
        }
    }

    /**
     * Returns null for a null or missing file. Otherwise it grants the WeChat package
     * (com.tencent.mm) read access to the content URI and returns the URI as a string. The grant
     * happens before the URI reaches shareFile.
     */
    public String getFileUri(Context context, File file) {
        if (file != null && file.exists()) {
            Uri uriForFile = getAppSelfUri(file);
            context.grantUriPermission("com.tencent.mm", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uriForFile.toString();
        }
        return null;
    }


    /**
     * 原生文件路径转为content路径，微信外部授权适配
     * @param file
     * @return
     */
    private Uri getAppSelfUri(File file) {
        // The authority is the app's package name plus ".APKFileProvider", so it must match the
        // provider declared for this app; with no attached activity null is returned.
        Activity activity = getCurrentActivity();
        if (activity == null) return null;

        return APKFileProvider.getUriForFile(activity,
                activity.getPackageName() + ".APKFileProvider", file);
    }

    /**
     * "ShareByNative" is the name under which JavaScript reaches these methods.
     */
    @Override
    public String getName() {
        return "ShareByNative";
    }
}
