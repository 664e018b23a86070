/*
 * Downloads an update APK from apkUrl into app storage while a progress dialog is shown, then
 * launches the system installer. showDownloadDialog builds the dialog and calls downloadApk, which
 * checks storage permission and starts a background thread. That thread writes the file in 1 KB
 * chunks, stores the percentage in progress and posts messages to mHandler, which moves the bar
 * and calls installApk when the download finishes. cancelUpdate is set by the dialog's exit button
 * and read by the thread to stop the loop. If the installer cannot start, the URL is opened in a
 * browser.
 */
package com.calnoren.saas.service;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.calnoren.common.helper.AppFileHelper;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppInfo;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
	private static final String TAG = "UpdateManager";

	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/* 下载保存路径 */
	private String mSavePath;
	/* 记录进度条数量 */
	private int progress;
	/* 是否取消更新 */
	private boolean cancelUpdate = false;

	/**
	 * Hosts the dialog and the permission request and starts the settings, installer and browser
	 * screens, so it must be an Activity.
	 */
	private Activity mContext;

	private AppInfo appInfo;

	/* 是否是强制更新 */
	private boolean isForceUpdate;

	/* 下载包文件名 */
	private String apkName;

	private String apkUrl;

	/**
	 * Told through onFinished when the user exits a non-forced update, so startup can continue.
	 */
	private SyncDataProcess.OnStartupListener onStartupListener;

	/* 进度条与通知ui刷新的handler和msg */
	private ProgressBar mProgress;

	private AlertDialog mDownloadDialog;

	public UpdateManager(Activity context, String apkName, String apkUrl, SyncDataProcess.OnStartupListener onStartupListener, AppInfo appInfo) {
		this.mContext = context;
		this.apkName = apkName;
		this.apkUrl = apkUrl;
		this.onStartupListener = onStartupListener;
		this.appInfo = appInfo;
	}

	public void setForceUpdate(boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	/**
	 * 显示软件下载对话框
	 */
	public void showDownloadDialog() {
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Back and outside touches cannot close the dialog, so the exit button, when present, is
		// the only way out before the thread dismisses it.
		builder.setCancelable(false);
		// 给下载对话框增加进度条
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		// 取消更新
		if (!isForceUpdate) {
			// Only non-forced updates get an exit button; a forced update's dialog closes only
			// when the download thread dismisses it.
			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// 设置取消状态
					cancelUpdate = true;
					// Even with an exit button, appInfo's force flag "1" plus a listener ends the
					// process instead of resuming startup; every other case calls onFinished when
					// a listener is set.
					if (appInfo != null && appInfo.getForceUpdate() != null && appInfo.getForceUpdate().equals("1") && onStartupListener != null) {
						android.os.Process.killProcess(android.os.Process.myPid());
					} else {
						if (onStartupListener != null) {
							onStartupListener.onFinished();
						}
					}
				}
			});
		}
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// 下载文件
		downloadApk();
	}

	private void downloadApk() {
		int permission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Without write permission only the request is sent and no download starts here;
		// downloadApkThread has to be invoked separately to begin.
		if (permission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(mContext, PERMISSIONS_STORAGE, Constants.REQUEST_EXTERNAL_STORAGE);
		} else {
			downloadApkThread();
		}
	}

	// 开启线程下载
	public void downloadApkThread() {
		new downloadApkThread().start();
	}

	/**
	 * 下载文件线程
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			// URL and I/O errors are only logged; the dialog is still dismissed after the try, so
			// it closes without any install.
			try {
				// 获得存储卡的路径
				mSavePath = AppFileHelper.getStorageFile().getPath();
				URL url = new URL(apkUrl);
				// 创建连接
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();

				// 获取文件大小
				int length = conn.getContentLength();
				// 创建输入流
				InputStream is = conn.getInputStream();

				File file = new File(mSavePath);
				// 判断文件目录是否存在
				if (!file.exists()) {
					file.mkdir();
				}
				File apkFile = new File(mSavePath, apkName);
				if (apkFile.exists()) {
					// Any earlier file with this name is removed before writing starts.
					apkFile.delete();
				}
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				// 缓存
				byte buf[] = new byte[1024];
				// 写入到文件中
				do {
					// Every read is followed by a progress message, so the bar moves once per 1 KB
					// chunk; a non-positive read posts DOWNLOAD_FINISH once and leaves the loop.
					int numread = is.read(buf);
					count += numread;
					// 计算进度条位置
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWNLOAD);

					if (numread <= 0) {
						// 下载完成
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}
					// 写入文件
					fos.write(buf, 0, numread);
				} while (!cancelUpdate);// 点击取消就停止下载.
				// A cancel leaves the loop without DOWNLOAD_FINISH, so no install is attempted and
				// the partial file stays on disk.
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				Log.e(TAG, "error = " + e.getMessage());
			} catch (IOException e) {
				Log.e(TAG, "error = " + e.getMessage());
			}
			// 取消下载对话框显示
			mDownloadDialog.dismiss();
		}
	}

	// 处理文件下载，更新进度条
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The worker only sets progress and posts messages; the bar update and the install
			// start happen here on the handler's thread. Percentages come from count over length,
			// e.g. 512 of 2048 bytes gives 25, with the float division keeping it from truncating
			// to 0.
			switch (msg.what) {
			case DOWNLOAD:
				// 设置进度条位置
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
				installApk();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		// From Android O, installing requires the unknown-sources permission; without it the
		// settings page for this package is opened, and startInstall is still called right away.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			boolean hasInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
			if (!hasInstallPermission) {
				try {
					Intent packageURI = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mContext.getPackageName()));
					mContext.startActivity(packageURI);
				} catch (Exception e) {
					e.printStackTrace();
				}
				startInstall();
			} else {
				startInstall();
			}
		} else {
			startInstall();
		}
	}

	private void startInstall() {
		File apkfile = new File(mSavePath, apkName);
		// A missing file, e.g. when the download failed before creating it, makes the install a
		// silent no-op.
		if (!apkfile.exists()) {
			return;
		}
		Log.d(TAG, "install apk-> " + mSavePath);
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// AppFileHelper supplies the URI; the read and write grants let the installer open it, and
		// NEW_TASK starts it in its own task.
		Uri uri = AppFileHelper.getAppSelfFileUri(apkfile);
		if (uri != null) {
			i.setDataAndType(uri, "application/vnd.android.package-archive");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			try {
				mContext.startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
				// When starting the installer throws, the raw URL is opened in a browser so the
				// APK can be fetched there.
				webUpdate();
			}
		} else {
			Log.e(TAG, "download error");
		}
	}

	private void webUpdate() {
		ToastUtils.showLong("安装App异常,请尝试从浏览器下载");
		Uri uri = Uri.parse(apkUrl);
		Intent webUpdate = new Intent(Intent.ACTION_VIEW, uri);
		mContext.startActivity(webUpdate);
	}

	// Storage Permissions
	private static String[] PERMISSIONS_STORAGE = { android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, };

}
