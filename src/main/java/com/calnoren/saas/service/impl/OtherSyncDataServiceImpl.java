/*
 * Syncs accounts changed on the server since a stored sync time in a single request: the response
 * carries a deletion string and an update list, which are applied to the local database before the
 * server's response date is saved as the new cursor. run fetches the DAO and hands off to
 * doGetAccountList, which does all the work.
 */
package com.calnoren.saas.service.impl;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.service.SyncDataService;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherSyncDataServiceImpl extends SyncDataService implements Runnable {

	private static final String TAG = "Sync.Account";
	private static final String DELETE_ACCOUNT_IDS = "deleteAccountIds";
	private static final String LASTTIME = "lastTime";
	private static final String UPDATE_LIST = "updateList";


	private AccountDao accountDao;
	private Context context;
	private Gson gson;

	public OtherSyncDataServiceImpl(Context context) {
		super();
		this.context = context;
		gson = new Gson();
	}

	@Override public void run() {
		// The DAO is fetched on each run before doGetAccountList uses it.
		accountDao = getAccountDao(this.context);
		doGetAccountList();
	}

	/**
	 * 更新账户
	 */
	private void doGetAccountList() {
		long start = SystemClock.elapsedRealtime();
		String lastSyncTime = SharedPreferenceUtil.getString(context,
				"last_sync_time_account", "2016-01-01 00:00:00");
		Log.i(TAG, "同步账户开始：" + lastSyncTime);
		Map<String, String> map = new TreeMap<>();
		map.put(LASTTIME, lastSyncTime);
		ResultRsp rsp =
				HttpUtils.postsync(Api.ACTION.GETACCOUNTSYNCUPDATEDATA, map, null, false, null);
		if (rsp == null) {
			return;
		}
		if (!rsp.isResult()) {
			Log.d(TAG, "onResponse result=" + rsp.isResult());
		} else {
			try {
				// A missing or non-object payload ends the run without moving the cursor.
				if (null == rsp.getRetData() || !(rsp.getRetData() instanceof JSONObject)) {
					return;
				}
				JSONObject object = (JSONObject) rsp.getRetData();
				// optString yields an empty string if the key is absent, so the update list still applies.
				parseDelAccount(object.optString(DELETE_ACCOUNT_IDS));
				// A missing updateList makes getJSONArray throw after deletes have been applied;
				// the catch then skips the cursor update.
				JSONArray array = object.getJSONArray(UPDATE_LIST);
				if (null != array && array.length() > 0) {
					// Gson maps each array element to an Account through the generic list type.
					List<Account> list = gson.fromJson(array.toString(),
							new TypeToken<List<Account>>() {
							}.getType());

					accountDao.insertOrReplaceInTx(list);
				}
				// The cursor is saved only after deletes and updates are applied, so a failure
				// leaves those changes to be fetched again from the old cursor.
				SharedPreferenceUtil.putString(context,
						"last_sync_time_account",
						rsp.getRepDate());
			} catch (Exception e) {
				Log.e(TAG, "error = " + e.getMessage());
			}
		}
		Log.i(TAG, "同步账户结束:" + (SystemClock.elapsedRealtime() - start));
	}

	/**
	 * 解析已删除的账户
	 */
	private void parseDelAccount(String delAccount) {
		// An empty deletion string means nothing to delete; otherwise the whole string goes to the
		// DAO unchanged.
		if (StringUtils.isEmpty(delAccount)) {
			return;
		}
		accountDao.deletebyAccoountId(delAccount);
	}
}
