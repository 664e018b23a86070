/*
 * Downloads an APK through DownloadUtil and then hands it to the system package installer.
 * startDownload rejects an empty URL or a repeat of the one in flight. requestDownload then
 * cancels any earlier DownloadUtil job and receives status messages on a Handler. mDownloadUrl
 * marks the active download and is cleared on cancel, finish or error. On finish the path goes
 * into mApkFile, and installApk checks the unknown-sources permission before launching the
 * installer. If that permission is missing, the settings screen opens and nothing installs until
 * installApk is called again.
 */
package com.dx168.patchsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;

public class DownloadApp {
    /**
     * Request code for the unknown-sources settings screen, so the host activity can match the
     * result in onActivityResult.
     */
    public static int INSTALL_CODE = 33333;
    @NonNull
    private final Activity activity;
    /**
     * URL of the download in progress, or null when idle; it is used to ignore duplicate requests.
     */
    private String mDownloadUrl;

    public DownloadApp(@NonNull Activity activity) {
        this.activity = activity;
    }
    /**
     * Local path of the last finished download, set from the finish message and read by
     * launchInstall.
     */
    private String mApkFile;

    /**
     * When false, the canRequestPackageInstalls check is skipped on O and later.
     */
    private boolean mNeedPermission = true;

    public DownloadApp setCheckInstallPermission(boolean isNeedPermission) {
        mNeedPermission = isNeedPermission;
        return this;
    }

    private void toast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    public void startDownload(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            toast("下载路径为空");
            return;
        }
        // Only an identical URL counts as already running. A different URL proceeds, and the
        // cancel in requestDownload stops the earlier job.
        if (downloadUrl.equals(this.mDownloadUrl)) {
            toast("下载中...");
            return;
        }
        mDownloadUrl = downloadUrl;
        toast("开始下载,请稍后...");
        requestDownload(downloadUrl);
    }

    private void requestDownload(String downloadUrl) {
        DownloadUtil.cancel();
        // new Handler() binds to the calling thread's Looper, so startDownload must run on a
        // thread that has one, such as the main thread. Toasts and installApk then run on that
        // thread too.
        DownloadUtil.download(activity, downloadUrl, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 0: error, 1: cancel, 2: finish, 3: progress
                switch (msg.what) {
                    // Every terminal status clears mDownloadUrl so that the same URL can be
                    // downloaded again; progress messages leave it set.
                    case 1:
                        Log.e("DownloadApk", "cancel thread id:" + msg.obj);
                        mDownloadUrl = null;
                        break;

                    case 3:
                        Log.e("DownloadApk", "downloading:" + msg.obj + "%");
                        break;

                    case 2:
                        Log.e("DownloadApk", "finish filepath:" + msg.obj);
                        // For this status msg.obj must be the file path String, or the cast
                        // throws.
                        mApkFile = (String) msg.obj;
                        mDownloadUrl = null;
                        installApk();
                        break;
                    case 0:
                        Log.e("DownloadApk", "onError :" + msg.obj);
                        toast("下载失败");
                        mDownloadUrl = null;
                        break;
                }
            }
        });
    }

    public void installApk() {
        if (activity == null) {
            Log.e("DownloadApk", "Activity is null");
            return;
        }

        if (checkInstallPermission(activity)) {
            launchInstall();
        }
    }

    private boolean checkInstallPermission(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }

        if (!mNeedPermission) {
            return true;
        }

        if (activity.getPackageManager().canRequestPackageInstalls()) {
            return true;
        }

        // The package: URI opens the setting for this app only. Returning false leaves the install
        // to a later installApk call.
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        activity.startActivityForResult(intent, INSTALL_CODE);
        return false;
    }

    /**
     * 获取APP自身的Uri
     */
    private Uri getAppSelfUri(File apkFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".patchFileProvider", apkFile);
        } else {
            return Uri.fromFile(apkFile);
        }
    }

    private void launchInstall() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = getAppSelfUri(new File(mApkFile));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
