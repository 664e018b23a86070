/*
 * Starts the home screen data sync and, on first creation, asks for location and storage
 * permissions. onCreate and refreshData record the caller's ISyncCallback and run a concurrent
 * sync through SyncDataManager, fast on creation and full on manual refresh. Progress is forwarded
 * to that callback, and once the sync finishes SyncDataProcess loads the print settings on an IO
 * thread. The permission callbacks write the granted or denied state of location access into
 * PointExtInfo fields and its tracking info.
 */
package com.calnoren.saas.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.common.utils.GpsUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.AppDelayInit;
import com.calnoren.saas.bgservice.LocationManager;
import com.calnoren.saas.bgservice.PointExtInfo;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.service.sync.ISyncCallback;
import com.calnoren.saas.service.sync.SyncDataManager;
import com.calnoren.saas.service.sync.SyncOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据同步适配及权限设置
 *
 */
public class SyncDataAdapter {

	private static final String TAG = "SyncDataAdapter";

	/**
	 * Replaced by each onCreate or refreshData call, so callbacks from a running sync go to
	 * whichever caller set it last.
	 */
	private ISyncCallback mCallback;
	private Context mContext;

	public SyncDataAdapter(Context context) {
		this.mContext = context;
	}

	public void onCreate(ISyncCallback syncCallback) {
		mCallback = syncCallback;
		String phoneNo = AppCache.getInstance().getUser().getPhone();
		// Two fixed account phone numbers skip the permission request; syncing still runs for
		// them. getUser must not return null here.
		if ("13900000002".equals(phoneNo) || "13900000001".equals(phoneNo)) {
			Log.e("送审账号，不申请权限");
		} else {
			checkAccessLocation();
		}
		syncAdapter(new SyncOption.Builder().setFastSync(true).setSyncStrategy(SyncOption.Strategy.Concurrent).build());
		AppDelayInit.initCrashInfo();
	}

	public void refreshData(ISyncCallback syncCallback) {
		mCallback = syncCallback;
		Log.i(TAG, "手动刷新首页数据");
		syncAdapter(new SyncOption.Builder().setFastSync(false).setSyncStrategy(SyncOption.Strategy.Concurrent).build());
	}

	private void syncAdapter(SyncOption option) {
		asyncDataNew(option);
	}

	/**
	 * 新的同步方式
	 */
	private void asyncDataNew(SyncOption option) {
		// With no network the sync is never started, yet syncFinish is still sent so the caller is
		// not left waiting for it.
		if (!Utils.checkNetWork(mContext)) {
			ToastUtils.showShort(R.string.msg_net_iserr);
			if (mCallback != null) {
				mCallback.syncFinish();
			}
			return;
		}
		// The default task set gets a timeout of 20000; the option chooses fast or full sync and
		// the concurrent strategy.
		new SyncDataManager().buildDefaultSyncTask().timeOut(20000).startSync(new ISyncCallback() {
			@Override
			public void syncStart() {
				if (mCallback != null) {
					mCallback.syncStart();
				}
			}

			@Override
			public void syncIng(float progress) {
				if (mCallback != null) {
					mCallback.syncIng(progress);
				}
			}

			@Override
			public void syncFinish() {
				if (mCallback != null) {
					mCallback.syncFinish();
				}
				// Print settings are loaded only after the main sync has finished, on an IO
				// thread.
				TaskExecutor.ioMThread(()-> new SyncDataProcess(mContext).syncOtherInfo());
			}
		}, option);
	}


	private boolean hasForegroundPerm() {
		int coarseLoc = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
		int fineLoc = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
		// Either coarse or fine location counts as foreground access.
		return coarseLoc == PackageManager.PERMISSION_GRANTED || fineLoc == PackageManager.PERMISSION_GRANTED;
	}

	private void updatePermInfo() {
		if (hasForegroundPerm()) {
			// The state is re-read from the system rather than from the callback lists, so it
			// reflects the combined result of the request.
			PointExtInfo.preLoc = "允许";
		} else {
			PointExtInfo.preLoc = "拒绝";
		}
		PointExtInfo.addUMTrackOtherInfo("定位权限:" + PointExtInfo.preLoc);
	}

	/**
	 * 权限申请监听
	 */
	private void checkAccessLocation() {
		boolean isGpsOpen = GpsUtils.isOpenGsp(mContext);
		PointExtInfo.addUMTrackOtherInfo("GPS:" + (isGpsOpen ? "开" : "关"));
		List<String> permissionList = new ArrayList<>();
		permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
		permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		// Background location is added only on Android 10 and later, and only when the tracking
		// service is on and foreground location is already granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (LocationManager.isOpenLocation() && hasForegroundPerm()) {
				permissionList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
			}
		}
		permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// On Android 13 and later image access is requested as READ_MEDIA_IMAGES instead of
		// READ_EXTERNAL_STORAGE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permissionList.add(Manifest.permission.READ_MEDIA_IMAGES);
		} else {
			permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		PermissionUtils.permission(permissionList.toArray(new String[permissionList.size()])).callback(new PermissionUtils.FullCallback() {

			@Override
			public void onGranted(@NonNull List<String> granted) {
				Log.i(TAG, "允许权限:" + granted);
				if (granted != null && granted.size() > 0) {
					for (String per : granted) {
						// preBgLoc changes only when background location is in the granted list;
						// otherwise it keeps its earlier value.
						if (per.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
							PointExtInfo.preBgLoc = "允许";
						}
					}
				}
				updatePermInfo();
			}

			@Override
			public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
				Log.e(TAG, "拒绝权限:" + "Forever:" + deniedForever + ",Denied：" + denied);

				if (denied == null) {
					return;
				}
				updatePermInfo();
				for (String per : denied) {
					if (per.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
						Log.e(TAG, "无后台定位权限，轨迹服务：" + LocationManager.isOpenLocation());
						PointExtInfo.preBgLoc = "拒绝";
						// A permanent refusal of background location replaces the plain denied
						// marker with its F variant.
						if (deniedForever != null && deniedForever.size() > 0) {
							for (String perF : deniedForever) {
								if (perF.equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
									PointExtInfo.preBgLoc = "拒绝F";
								}
							}
						}

					}
				}
			}
		}).request();
	}
}
