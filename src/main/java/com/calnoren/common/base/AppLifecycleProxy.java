/*
 * Receives lifecycle calls forwarded from a host object. When isDebug is set, it logs each call to
 * Logcat at error level with the host's simple class name. In onCreate, a non-null saved bundle
 * with supportRecovery enabled makes it record system-restoration messages through
 * AppCommonManager.writeToDisk.
 */
package com.calnoren.common.base;

import android.os.Bundle;
import android.util.Log;

import com.calnoren.common.app.AppCommonManager;

/**
 * 项目生命周期的代理监听类
 *
 */
public class AppLifecycleProxy {
	/**
	 * Static, so this one switch governs every proxy instance.
	 */
	public static boolean supportRecovery = true; // 是否支持系统恢复
	private String mName;
	public boolean isDebug = false;
	private final String TAG = "AppLifeCycleProxy";

	private final Object mTarget;

	public AppLifecycleProxy(Object mAppState) {
		mTarget = mAppState;
	}


	private String getTargetName() {
		// The name is computed once and cached; a null target yields an empty name instead of a
		// NullPointerException.
		if (mName == null) {
			if (mTarget != null) {
				mName = mTarget.getClass().getSimpleName();
			} else {
				mName = "";
			}
		}
		return mName;
	}

	public void onCreate(Bundle data) {
		if (isDebug) {
			Log.e(TAG, "ON_CREATE," + getTargetName() + ",data=" + data);
		}
		// A non-null bundle means the host is being recreated from saved state rather than started
		// fresh.
		if (data != null && supportRecovery) {
			AppCommonManager
					.writeToDisk(TAG, "自动重启App onCreate,系统恢复:" + getTargetName());
			try {

				AppCommonManager.writeToDisk(TAG, "系统恢复:" + getTargetName());

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void onDestroy() {
		if (isDebug) {
			Log.e(TAG, "ON_DESTROY," + getTargetName());
		}
	}

	public void onPause() {
		if (isDebug) {
			Log.e(TAG, "ON_PAUSE," + getTargetName());
		}
	}

	public void onResume() {
		if (isDebug) {
			Log.e(TAG, "ON_RESUME," + getTargetName());
		}
	}


}
