/*
 * Mirrors goods price plan changes made on the server since a stored sync time into the local
 * database. run reads the cursor from shared preferences, fetches deleted ids and removes them,
 * then asks for the number of updated rows and turns it into a page count. getData then requests
 * pages one at a time, storing each before recursing for the next, and the shared globeCount field
 * tracks how many pages are stored. The cursor is overwritten with the server's response date only
 * when the update count is zero or the last page has been stored, so any failure leaves the next
 * run to repeat the same window.
 */
package com.calnoren.saas.service.impl;

import android.content.Context;
import android.os.SystemClock;

import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.GoodsPricePlanDao;
import com.calnoren.saas.pojo.server.GoodsPricePlan;
import com.calnoren.saas.service.SyncDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品价格方案档案同步
 * 1.删除数据
 * 2.更新数据
 */
public class GoodsPricePlanSyncDataServiceImpl extends SyncDataService implements Runnable {

	private static final String TAG = "Sync.GoodsPricePlan";

	private Context context;
	private GoodsPricePlanDao goodsPricePlanDao;
	/**
	 * Pages stored so far by this instance; getData requests page globeCount + 1 and stops when it
	 * equals the page total. It starts at zero and only grows, so it is not reset between runs of
	 * the same instance.
	 */
	private int globeCount;

	public GoodsPricePlanSyncDataServiceImpl(Context context) {
		super();
		this.context = context;
	}

	@Override public void run() {
		long start = SystemClock.elapsedRealtime();

		goodsPricePlanDao = getGoodsPricePlanDao(context);
		// With no saved cursor a fixed default timestamp is sent, so a first run asks for
		// everything after it.
		String lastSyncTime = SharedPreferenceUtil.getString(context,
				"last_sync_time_goods_priceplan",
				"2016-01-01 00:00:00");
		Log.i(TAG, "同步价格方案开始：" + lastSyncTime);
		//需要同步的参数
		Map<String, String> requestMap = new TreeMap<>();
		// The same map carries lastTime to all three endpoints; rows and page are added to it
		// later.
		requestMap.put("lastTime", lastSyncTime);
		ResultRsp rsp =
				HttpUtils.postsync(Api.ACTION.GETGOODSPLSYNCDELETEDATA, requestMap, null, false, null);
		// A null response ends the run before the update step, with no cursor change and no
		// duration tracked.
		if (rsp == null) {
			return;
		}
		// A server-side refusal of the delete step is only logged, and the update step still runs.
		if (!rsp.isResult()) {
			Log.d(TAG, rsp.getInfo());
		} else {
			try {
				// A failed delete step is logged and the run stops without moving the cursor.
				deleteSqlite((JSONObject) rsp.getRetData());
			} catch (Exception e) {
				Log.e(TAG, "error = " + e.getMessage());
				return;
			}
		}

		//step 2: 获取服务端更新或新增的数据
		requestMap.put("rows", String.valueOf(Constants.SYNC_DATA_DEFAULT_PAGESIZE));
		//更新记录数量
		rsp = HttpUtils
				.postsync(Api.ACTION.GETGOODSPLSYNCUPDATEDATACOUNT, requestMap, null, false, null);
		if (rsp == null) {
			return;
		}
		if (!rsp.isResult()) {
			Log.d(TAG, rsp.getInfo());
		} else {
			try {
				// The count arrives as retData text; a non-numeric value throws here and is caught
				// below, leaving the cursor unchanged.
				int count = Integer.parseInt(rsp.getRetData().toString());
				// Nothing to update: the cursor jumps straight to the response date, and the early
				// return skips the duration log and tracking.
				if (count == 0) {
					SharedPreferenceUtil
							.putString(context, "last_sync_time_goods_priceplan",
									rsp.getRepDate());
					return;
				} else {
					int pageNumber;
					// Ceiling division: if the page size were 20, a count of 45 gives 45 / 20 + 1
					// = 3 pages, while 40 gives exactly 2.
					if (count % Constants.SYNC_DATA_DEFAULT_PAGESIZE == 0) {
						pageNumber = count / Constants.SYNC_DATA_DEFAULT_PAGESIZE;
					} else {
						pageNumber = count / Constants.SYNC_DATA_DEFAULT_PAGESIZE + 1;
					}
					Log.d(TAG, "价格方案的数量:" + count + ",分页总数：" + pageNumber);
					//循环加载更新
					getData(requestMap, pageNumber);
				}
			} catch (Exception e) {
				Log.e(TAG, "error = " + e.getMessage());
			}
		}
		Log.i(TAG, "同步价格方案结束:" + (SystemClock.elapsedRealtime() - start));
		EventTrackHelper.trackDuration("k_time_counting_goods_price_plan_sync",
				(int) (SystemClock.elapsedRealtime() - start));
	}

	/**
	 * 方法描述：获取需要更新的数据
	 */
	private void getData(final Map<String, String> requestMap, final int pageNumber) {
		String page = String.valueOf(globeCount + 1);
		requestMap.put("page", page);
		ResultRsp rsp =
				HttpUtils.postsync(Api.ACTION.GETGOODSPLSYNCUPDATEDATA, requestMap, null, false, null);

		if (rsp == null) {
			return;
		}
		if (!rsp.isResult()) {
			Log.d(TAG, rsp.getInfo());
		} else {
			try {
				// The page is stored before globeCount moves; if storing throws, the count stays,
				// recursion stops and the cursor is not written.
				updateSqlite((JSONObject) rsp.getRetData());
				globeCount++;
				// Only the response for the final page supplies the new cursor.
				if (globeCount == pageNumber) {
					SharedPreferenceUtil
							.putString(context, "last_sync_time_goods_priceplan",
									rsp.getRepDate());
				} else {
					// Each further page is one more nested call, so the stack depth equals the
					// page count.
					getData(requestMap, pageNumber);
				}
			} catch (Exception e) {
				Log.e(TAG, "error = " + e.getMessage());
			}
		}
	}

	/**
	 * Reads the ids under deleteList; a missing key makes getJSONArray throw, which run catches.
	 * An empty array skips the DAO, otherwise all ids go to it in one call.
	 */
	private void deleteSqlite(JSONObject json) throws Exception {
		JSONArray deleteJSONArr = json.getJSONArray("deleteList");
		if (deleteJSONArr != null && deleteJSONArr.length() > 0) {
			List<Long> deleteIds = new ArrayList<>();
			for (int i = 0; i < deleteJSONArr.length(); i++) {
				long id = deleteJSONArr.getLong(i);
				deleteIds.add(id);
			}
			goodsPricePlanDao.deleteByKeyInTx(deleteIds);
		}
	}

	/**
	 * Builds a GoodsPricePlan per element of updateList and hands the whole page to the DAO in one
	 * insert-or-replace call, so rows whose id already exists are overwritten. Missing id fields
	 * become -100 and a missing updateTime becomes an empty string.
	 */
	private void updateSqlite(JSONObject json) throws Exception {
		JSONArray updateJSONArr = json.getJSONArray("updateList");
		if (updateJSONArr != null && updateJSONArr.length() > 0) {
			List<GoodsPricePlan> goodsPlanList = new ArrayList<>();
			for (int i = 0; i < updateJSONArr.length(); i++) {
				JSONObject currJSONObj = updateJSONArr.getJSONObject(i);
				GoodsPricePlan goodsPrice = new GoodsPricePlan();
				goodsPrice.setId(JsonUtils.getLong(currJSONObj, "id", -100L));
				goodsPrice.setCid(JsonUtils.getLong(currJSONObj, "cid", -100L));
				goodsPrice.setGoodsId(JsonUtils.getLong(currJSONObj, "goodsId", -100L));
				goodsPrice.setPricePlanId(JsonUtils.getLong(currJSONObj, "pricePlanId", -100L));
				goodsPrice.setBasePlanPrice(JsonUtils.getDouble(currJSONObj, "basePlanPrice"));
				goodsPrice.setPkgPlanPrice(JsonUtils.getDouble(currJSONObj, "pkgPlanPrice"));
				goodsPrice.setMidPlanPrice(JsonUtils.getDouble(currJSONObj, "midPlanPrice"));
				goodsPrice.setUpdateTime(JsonUtils.getString(currJSONObj, "updateTime", ""));
				goodsPlanList.add(goodsPrice);
			}
			goodsPricePlanDao.insertOrReplaceInTx(goodsPlanList);
		}
	}
}
