/*
 * Fetches routes changed since a stored sync time in one request, hands the payload to
 * RouteService for parsing, then saves the server's response date as the new cursor under the same
 * preference key it read.
 */
package com.calnoren.saas.service.impl;

import android.content.Context;
import android.os.SystemClock;

import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.service.RouteService;
import com.calnoren.saas.service.SyncDataService;

import java.util.Map;
import java.util.TreeMap;

public class RouteSyncDataServiceImpl extends SyncDataService implements Runnable {

	private static final String TAG = "Sync.Route";

	private Context context;

	public RouteSyncDataServiceImpl(Context context) {
		super();
		this.context = context;
	}

	@Override public void run() {
		long start = SystemClock.elapsedRealtime();
		String lastSyncTime = SharedPreferenceUtil.getString(context,
				"last_sync_time_rount", "2016-01-01 00:00:00");
		Log.i(TAG, "同步线路开始：" + lastSyncTime);
		Map<String, String> map = new TreeMap<>();
		map.put("lastTime", lastSyncTime);
		ResultRsp rsp =
				HttpUtils.postsync(Api.ACTION.GETROUTELIST, map, null, false, null);
		// A null response or a null payload ends the run before isResult is checked, with no
		// cursor change and no end log.
		if (rsp == null || rsp.getRetData() == null) {
			return;
		}
		if (!rsp.isResult()) {
			Log.i(TAG, rsp.getInfo());
		} else {
			// The cursor advances only after the routes are stored, so a parse failure is retried
			// from the old cursor.
			try {
				RouteService.getInstance().parseRouteResult(rsp.getRetData());
				SharedPreferenceUtil.putString(context, "last_sync_time_rount",
						rsp.getRepDate());
			} catch (Exception e) {
				Log.e(TAG, "error = " + e.getMessage());
			}
		}
		Log.i(TAG, "同步线路结束:" + (SystemClock.elapsedRealtime() - start));
	}
}
