/*
 * Mirrors goods changes made on the server since a stored sync time into the local database, in
 * three steps: delete by id, fetch the update count, then page through updates recursively in
 * getData. Alongside, it builds text diagnostics: excep_1 for the delete step, excep_2 for the
 * count step and excep_3 for page requests, and when storing a page throws, getData joins all
 * three and writes them out through Utils.saveDataToFile. A failed delete step does not stop the
 * run, and the cursor is saved only when the server's response date is non-empty.
 */
package com.calnoren.saas.service.impl;

import android.content.Context;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.service.SyncDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsSyncDataServiceImpl extends SyncDataService implements Runnable {

	private static final String TAG = "Sync.Goods";

	private Context context;
	private GoodsDao goodsDao;
	/**
	 * Delete-step log, recreated at the start of each run; getData's failure path reads it, so it
	 * must exist before any page is fetched.
	 */
	private StringBuilder excep_1;//删除异常日志
	private StringBuffer excep_2 = new StringBuffer();//更新量
	/**
	 * Page log, created once per instance and seeded with the URL in the constructor; it is never
	 * cleared, so it keeps growing across pages and runs.
	 */
	private StringBuffer excep_3 = new StringBuffer();//分页异常日志
	/**
	 * Per-page detail, recreated in getData just before updateSqlite appends to it; updateSqlite's
	 * error path needs it set.
	 */
	private StringBuffer updateSqlExcep;//存储异常足迹数据
	/**
	 * Pages stored so far; getData requests page globeCount + 1 and stops when it equals the page
	 * total.
	 */
	private int globeCount;
	private Gson gson;

	public GoodsSyncDataServiceImpl(Context context) {
		super();
		this.context = context;
		// The DAO is fetched once at construction, so every run on this instance shares it.
		this.goodsDao = getGoodsDao(context);
		gson = new Gson();
		excep_3.append("URL: " + Api.ACTION.GETGOODSSYNCUPDATEDATA + "\n");
	}

	@Override public void run() {
		long start = SystemClock.elapsedRealtime();
		String lastSyncTime = SharedPreferenceUtil.getString(context,
				"last_sync_time_goods", "2016-01-01 00:00:00");
		Log.i(TAG, "同步商品档案开始：" + lastSyncTime);
		Map<String, String> requestMap = new TreeMap<>();
		requestMap.put("lastTime", lastSyncTime);
		//step1 : 获取服务端需要删除的数据
		excep_1 = new StringBuilder();
		excep_1.append("URL: " + Api.ACTION.GETGOODSSYNCDELETEDATA + "\n");
		excep_1.append("Param" + gson.toJson(requestMap) + "\n");
		ResultRsp rsp =
				HttpUtils.postsync(Api.ACTION.GETGOODSSYNCDELETEDATA, requestMap, null, false, null);
		// A null delete response ends the run with no cursor change and no duration tracked.
		if (rsp == null) {
			return;
		}
		if (!rsp.isResult()) {
			excep_1.append("isResult = false\n");
			Log.d(TAG, rsp.getInfo());
		} else {
			// A failure while deleting is recorded in excep_1 and logged, and the run still goes
			// on to the update step.
			try {
				deleteSqlite((JSONObject) rsp.getRetData());
			} catch (Exception e) {
				excep_1.append("Exception" + e.getMessage() + "\n");
				Log.e(TAG, "error = " + e.getMessage());
			}
		}

		//step 2: 获取服务端更新或新增的数据
		requestMap.put("rows", String.valueOf(Constants.SYNC_DATA_DEFAULT_PAGESIZE));
		//更新记录数量
		excep_2 = new StringBuffer();
		excep_2.append("URL: " + Api.ACTION.GETGOODSSYNCUPDATEDATACOUNT + "\n");
		excep_2.append("Param" + gson.toJson(requestMap) + "\n");
		rsp = HttpUtils.postsync(Api.ACTION.GETGOODSSYNCUPDATEDATACOUNT, requestMap, null, false, null);
		// A null count response is noted and the run ends without moving the cursor.
		if (rsp == null) {
			excep_2.append("null == result\n");
			return;
		}
		if (!rsp.isResult()) {
			excep_2.append("isResult = false\n");
			Log.i(TAG, rsp.getInfo());
		} else {
			try {
				// Non-numeric count text throws here; the catch only logs it, and the cursor
				// stays.
				int count = Integer.parseInt(rsp.getRetData().toString());
				excep_2.append("count = " + count + "\n");
				if (count == 0) {
					// With nothing to update the cursor moves to the response date unless that
					// date is empty; the return skips duration tracking.
					if (StringUtils.isNotEmpty(rsp.getRepDate())) {
						SharedPreferenceUtil.putString(context,
								"last_sync_time_goods", rsp.getRepDate());
					}
					return;
				} else {
					int pageNumber;
					// Ceiling division: if the page size were 20, a count of 45 gives 3 pages and
					// 40 gives 2.
					if (count % Constants.SYNC_DATA_DEFAULT_PAGESIZE == 0) {
						pageNumber = count / Constants.SYNC_DATA_DEFAULT_PAGESIZE;
					} else {
						pageNumber = count / Constants.SYNC_DATA_DEFAULT_PAGESIZE + 1;
					}
					excep_2.append("total page = " + pageNumber + "\n");
					Log.i(TAG, "商品更新数量:" + count + "，分页总数：" + pageNumber);
					//循环加载更新
					getData(requestMap, pageNumber);
				}
			} catch (Exception e) {
				Log.e(TAG, "error = " + e.getMessage());
			}
		}
		Log.i(TAG, "同步商品档案结束:" + (SystemClock.elapsedRealtime() - start));
		EventTrackHelper
				.trackDuration("k_time_counting_goods_sync", (int) (SystemClock.elapsedRealtime() - start));
	}

	/**
	 * 方法描述：获取需要更新的数据
	 */
	private void getData(final Map<String, String> requestMap, final int pageNumber) {
		String page = String.valueOf(globeCount + 1);
		requestMap.put("page", page);
		excep_3.append("-------------------------------开始加载第" + pageNumber + "页----------------------------\n");
		// On page 1 the URL is written again, so each run's block in excep_3 starts with it.
		if (page.equals("1")) {
			excep_3.append("URL: " + Api.ACTION.GETGOODSSYNCUPDATEDATA + "\n");
		}
		excep_3.append("Param" + gson.toJson(requestMap) + "\n");
		excep_3.append("pageNumber" + pageNumber + "\n");
		ResultRsp rsp =
				HttpUtils.postsync(Api.ACTION.GETGOODSSYNCUPDATEDATA, requestMap, null, false, null);
		Log.d("SyncData", "---getGoodsSyncUpdateData---end");
		if (rsp == null) {
			excep_3.append("null == result\n");
			return;
		}
		// A refused page is noted only in excep_3 and not written out; recursion stops and the
		// cursor stays.
		if (!rsp.isResult()) {
			excep_3.append("isResult = false\n");
		} else {
			try {
				// Reset per page so a failure report carries only this page's details.
				updateSqlExcep = new StringBuffer();
				updateSqlExcep.append(
						"updateSqlite------globeCount:" + this.globeCount + "\n");
				updateSqlExcep.append(
						"updateSqlite------pageNumber:" + pageNumber + "\n");
				updateSqlite((JSONObject) rsp.getRetData());
				globeCount++;
				// The final page's response date becomes the cursor, if non-empty.
				if (globeCount == pageNumber) {
					if (StringUtils.isNotEmpty(rsp.getRepDate())) {
						SharedPreferenceUtil.putString(context,
								"last_sync_time_goods", rsp.getRepDate());
					}
					excep_3.append("-------------------------------全部加载完成------------------------------\n");
				} else {
					excep_3.append("-------------------------------第" + pageNumber + "页加载完成----------------------------\n");
					getData(requestMap, pageNumber);
				}
			} catch (Exception e) {
				Log.e(TAG, "error = " + e.getMessage());
				excep_3.append("Exception" + e.getMessage() + "\n");
				excep_3.append("---------------------------第" + pageNumber + "页,商品档案同步失败---加载出现异常----------------------------------------\n");
				// On a page failure the three logs are joined and saved to a file; because excep_3
				// is never cleared, the file also holds earlier pages and runs.
				StringBuilder excep = new StringBuilder();
				excep.append(excep_1.toString() + "\n");
				excep.append(excep_2.toString() + "\n");
				excep.append(excep_3.toString() + "\n");
				Utils.saveDataToFile("同步档案异常：" + excep.toString());
			}
		}
	}

	/**
	 * 方法描述：删除数据
	 */
	private void deleteSqlite(JSONObject json) throws Exception {
		JSONArray deleteJSONArr = json.getJSONArray("deleteList");
		if (deleteJSONArr != null && deleteJSONArr.length() > 0) {
			List<Long> deleteIds = new ArrayList<>();
			for (int i = 0; i < deleteJSONArr.length(); i++) {
				long id = deleteJSONArr.getLong(i);
				deleteIds.add(id);
			}
			// Ids are recorded before the delete so the failure file shows what was attempted.
			excep_1.append("deleteIdList:" + gson.toJson(deleteIds) + "\n");
			goodsDao.deleteByKeyInTx(deleteIds);
		}
	}

	/**
	 * 更新数据
	 */
	private void updateSqlite(JSONObject json) throws Exception {
		int currentIndex = 0;
		// Holds the last element read, so the error report shows the one being converted when the
		// failure happened, or null if it failed before the first.
		JSONObject currJSONObj = null;
		try {
			JSONArray updateJSONArr = json.getJSONArray("updateList");
			if (updateJSONArr != null && updateJSONArr.length() > 0) {
				List<Goods> goodsList = new ArrayList<>();
				for (int i = 0; i < updateJSONArr.length(); i++) {
					currJSONObj = updateJSONArr.getJSONObject(i);
					Goods goods = new Goods();
					// Goods fills its own fields from the element through toObject.
					goods.toObject(currJSONObj);
					goodsList.add(goods);
				}
				// The whole page is written in one insert-or-replace call, so ids already stored
				// are overwritten.
				goodsDao.insertOrReplaceInTx(goodsList);
			}
		} catch (Exception e) {
			Log.e(TAG, "error = " + e.getMessage());
			updateSqlExcep.append(
					"updateSqlite------currentIndex: " + currentIndex + "\n");
			updateSqlExcep.append("updateSqlite------Exception: " + e.getMessage() + "\n");
			updateSqlExcep.append("updateSqlite------currJSONObj: " + (currJSONObj == null ?
					"null" :
					currJSONObj.toString()) + "\n");
			// Any failure is rethrown as a new Exception whose message carries updateSqlExcep;
			// only the cause's message is kept, not the cause itself.
			throw new Exception("保存到到本地存在异常" + updateSqlExcep.toString());
		}
	}
}
