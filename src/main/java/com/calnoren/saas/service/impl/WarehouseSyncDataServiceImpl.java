/*
 * Pulls warehouse changes made since the last stored sync time and applies them to the local
 * warehouse table. run first fetches the ids of deleted warehouses and removes them, then asks for
 * the count of updated rows and works out the number of pages. getData fetches and stores one page
 * per call, recursing until globeCount reaches that number. The server's response date is saved
 * under last_sync_time_warehouse only when the count is zero or the last page is stored, so any
 * failure keeps the old time and the next run asks again from it.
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
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.SyncDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 仓库类数据同步
 */
public class WarehouseSyncDataServiceImpl extends SyncDataService implements Runnable {
    private static final String TAG = "Sync.Warehouse";

    private Context context;
    private WarehouseDao warehouseDao;
    /**
     * Counts the pages stored so far, and getData requests page globeCount + 1. The field is never
     * reset, so it starts from 0 only on a new instance.
     */
    private int globeCount;

    public WarehouseSyncDataServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        long currentTime = SystemClock.elapsedRealtime();
        warehouseDao = getWarehouseDao(context);
        // 获取最后的同步时间
        String lastTime = SharedPreferenceUtil.getString(context, "last_sync_time_warehouse",
                "2016-01-01 00:00:00");
        // 封装http参数
        Map<String, String> params = new TreeMap<String, String>();
        params.put("lastTime", lastTime);

        Log.i(TAG, "同步仓库数据开始：" + lastTime);
        // 先同步删除的数据
        ResultRsp rspDelete = HttpUtils.postsync(Api.ACTION.GETWAREHOUSESYNCDELETEDATA,
                params, null, false, null);
        // A null response, a failed result or a parse error ends the run before the update step.
        // No new time is saved and no duration is tracked.
        if (rspDelete == null) {
            return;
        }
        if (rspDelete.isResult()) { // 请求成功
            try {
                JSONObject bodyDelete = (JSONObject) rspDelete.getRetData();
                deleteSqlite(bodyDelete); // 删除本地无效的仓库信息
            } catch (Exception e) {
                Log.e(TAG, "error = " + e.getMessage());
                return;
            }
        } else {
            Log.i(TAG, rspDelete.getInfo());
            return;
        }

        // 每页1000条
        params.put("rows", String.valueOf(Constants.SYNC_DATA_DEFAULT_PAGESIZE));
        ResultRsp rspCount = HttpUtils.postsync(Api.ACTION.GETWAREHOUSESYNCUPDATEDATACOUNT,
                params, null, false, null);
        if (rspCount == null) {
            return;
        }
        if (rspCount.isResult()) { // 请求成功
            int pageNum;
            try {
                int count = Integer.parseInt(rspCount.getRetData().toString());
                if (count == 0) { // 无新数据

                    // 更新同步时间
                    SharedPreferenceUtil.putString(context, "last_sync_time_warehouse",
                            rspCount.getRepDate());
                    return;
                }

                // Rounds the page count up. With 1000 rows a page, 2500 updates give 2 full pages
                // plus a remainder, so pageNum is 3, while 2000 updates give exactly 2.
                if (count % Constants.SYNC_DATA_DEFAULT_PAGESIZE == 0) {
                    pageNum = count / Constants.SYNC_DATA_DEFAULT_PAGESIZE;
                } else {
                    pageNum = count / Constants.SYNC_DATA_DEFAULT_PAGESIZE + 1;
                }
                Log.i(TAG, "仓库更新的数量:" + count + "," + "分页总数：" + pageNum);

                // 取出更新的数据
                getData(params, pageNum);
            } catch (Exception e) {
                Log.e(TAG, "error = " + e.getMessage());
            }
        } else {
            Log.d(TAG, rspCount.getInfo());
        }
        // Reached after the count path, even when getData stopped on some page, but not on the
        // count-zero return or the early returns above.
        Log.i(TAG, "同步仓库数据结束:" + (SystemClock.elapsedRealtime() - currentTime));
        int duration = (int) (SystemClock.elapsedRealtime() - currentTime);

        // 追踪同步仓库数据的耗时
        EventTrackHelper.trackDuration("k_time_counting_warehouse_sync",
                duration);
    }

    /**
     * Each call stores one page and then calls itself for the next, so the recursion depth equals
     * pageNum. A null response, a failed result or an exception on any page stops the chain
     * without saving the sync time.
     */
    private void getData(final Map<String, String> params, final int pageNum) {
        // 更新分页参数
        params.put("page", String.valueOf(globeCount + 1));
        // 取数据
        ResultRsp rspUpdate = HttpUtils.postsync(Api.ACTION.GETWAREHOUSESYNCUPDATEDATA,
                params, null, false, null);
        if (rspUpdate == null) {
            return;
        }
        if (rspUpdate.isResult()) { // 请求成功
            try {
                // 更新本地仓库信息
                updateSqlite((JSONObject) rspUpdate.getRetData());
                // Incremented only after the page is stored, so the comparison with pageNum counts
                // finished pages.
                globeCount++;
                // 同步完毕
                if (globeCount == pageNum) {
                    // 更新同步时间
                    SharedPreferenceUtil.putString(context, "last_sync_time_warehouse",
                            rspUpdate.getRepDate());
                } else {
                    // 未同步完则再次
                    getData(params, pageNum);
                }

            } catch (Exception e) {
                Log.e(TAG, "error = " + e.getMessage());
            }
        } else {
            Log.d(TAG, rspUpdate.getInfo());
        }
    }

    /**
     * 删除无效的仓库信息
     */
    private void deleteSqlite(JSONObject bodyDelete) throws Exception {
        // getJSONArray throws when deleteList is absent, and that exception makes run return
        // early; an empty array deletes nothing.
        JSONArray array = bodyDelete.getJSONArray("deleteList");
        if (array != null) {
            if (array.length() > 0) { // 是否有数据
                List<Long> deleteList = new ArrayList<Long>();
                for (int i = 0; i < array.length(); i++) {
                    deleteList.add(array.getLong(i));
                }
                // 删除本地无效的仓库信息
                warehouseDao.deleteByKeyInTx(deleteList);
            }
        }
    }

    /**
     * 更新仓库信息
     */
    private void updateSqlite(JSONObject bodyUpdate) throws Exception {
        JSONArray array = bodyUpdate.getJSONArray("updateList");
        if (array != null) {
            if (array.length() > 0) { // 是否有数据
                List<Warehouse> updateList = new ArrayList<Warehouse>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    Warehouse data = new Warehouse();
                    // Missing fields fall back to 0 or an empty name. insertOrReplaceInTx then
                    // overwrites any local row with the same id, all in one transaction.
                    data.setId(JsonUtils.getLong(jsonObject, "id", 0L));
                    data.setName(JsonUtils.getString(jsonObject, "name", ""));
                    data.setType(JsonUtils.getInt(jsonObject, "type", 0));
                    data.setState(JsonUtils.getInt(jsonObject, "state", 0));
                    data.setNegativeStock(
                            JsonUtils.getInt(jsonObject, "negativeStock", 0));
                    data.setOperStockReport(
                            JsonUtils.getInt(jsonObject, "operStockReport", 0));
                    data.setBillOperType(
                            JsonUtils.getInt(jsonObject, "billOperType", 0));
                    data.setNegativeStockMerge(
                            JsonUtils.getInt(jsonObject, "negativeStockMerge", 0));
                    updateList.add(data);
                }
                // 更新本地仓库信息
                warehouseDao.insertOrReplaceInTx(updateList);
            }
        }
    }
}
