/*
 * Brings the local consumer table up to date with the server in one blocking pass using
 * synchronous requests. Starting from the last sync time stored in SharedPreferences, it first
 * deletes locally the ids the server lists as deleted, then asks how many records changed and
 * pulls that many pages one after another, upserting each page through ConsumerDao. The stored
 * sync time is advanced to the server's response date only when there were no changes or the last
 * page was saved, so an interrupted run repeats from the old time on the next run.
 */
package com.calnoren.saas.service.impl;

import android.content.Context;
import android.os.SystemClock;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.pojo.server.Area;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Group;
import com.calnoren.saas.pojo.server.Level;
import com.calnoren.saas.pojo.server.PricePlan;
import com.calnoren.saas.service.SyncDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumerSyncDataServiceImpl extends SyncDataService implements Runnable {
    private static final String TAG = "Sync.Consumer";

    private ConsumerDao consumerDao;
    private Context context;
    /**
     * Number of update pages saved so far; getData requests page globeCount + 1 and compares this
     * count with the total to know when to stop.
     */
    private int globeCount;

    public ConsumerSyncDataServiceImpl(Context context) {
        this.context = context;
        this.consumerDao = getConsumerDao(context);
    }

    @Override
    public void run() {
        long downloadStartTime = SystemClock.elapsedRealtime();
        // A fixed default timestamp is used until a sync time has been stored, so the first run
        // fetches every change since that default.
        String lastSyncTime = SharedPreferenceUtil.getString(context, "last_sync_time_consumer", "2016-01-01 00:00:00");
        Log.i(TAG, "同步客户档案开始：" + lastSyncTime);
        Map<String, String> params = new TreeMap<>();
        params.put("lastTime", lastSyncTime);
        // Deletions are fetched first; a null result ends the run before any update, while a
        // failed or unparsable deletion answer is only logged and the update steps still run.
        ResultRsp result = HttpUtils.postsync(Api.ACTION.GETCONSUMERSYNCDELETEDATA, params, null, false, null);
        if (result == null)
            return;
        if (!result.isResult()) {
            if (StringUtils.isNotEmpty(result.getInfo())) {
                Log.d(TAG, result.getInfo());
            }
        } else {
            try {
                JSONObject retData = (JSONObject) result.getRetData();
                deleteSqlite(retData);
            } catch (Exception e) {
                Log.e(TAG, "error = " + e.getMessage());
            }
        }
        //每页数量
        int rows = Constants.SYNC_DATA_DEFAULT_PAGESIZE;
        // The same params map, still holding lastTime, now also carries rows; getData later adds
        // page, so every count and page request is filtered by the same lastTime.
        params.put("rows", String.valueOf(rows));
        ResultRsp resultCount = HttpUtils.postsync(Api.ACTION.GETCONSUMERSYNCUPDATEDATACOUNT, params, null, false, null);
        if (resultCount == null)
            return;
        if (!resultCount.isResult()) {
            Log.d(TAG, resultCount.getInfo());
        } else {
            try {
                int globeMaxCount = Integer.parseInt(resultCount.getRetData().toString());
                int globeMaxPage;
                if (globeMaxCount == 0) {
                    // Nothing changed since lastTime: the server's response date becomes the new
                    // sync time and the run ends before the duration is logged or tracked.
                    SharedPreferenceUtil.putString(context, "last_sync_time_consumer", resultCount.getRepDate());
                    return;
                } else {
                    // Ceiling division: with rows 20, 45 records gives 45 % 20 = 5, so 45 / 20 + 1
                    // = 3 pages, while 40 records gives exactly 40 / 20 = 2.
                    if (globeMaxCount % rows == 0) {
                        globeMaxPage = globeMaxCount / rows;
                    } else {
                        globeMaxPage = (globeMaxCount / rows) + 1;
                    }
                    Log.i(TAG, "客户档案更新数量：" + globeMaxCount + "," + "分页总数:" + globeMaxPage);
                    getData(params, globeMaxPage);
                }
            } catch (Exception e) {
                Log.e(TAG, "error = " + e.getMessage());
            }
        }
        // Reached after the page download, after a failed count answer, or after a caught
        // exception; the null-result and zero-count exits skip this timing.
        Log.i(TAG, "同步客户档案结束:" + (SystemClock.elapsedRealtime() - downloadStartTime));
        EventTrackHelper.trackDuration("k_time_counting_customer_sync", (int) (SystemClock.elapsedRealtime() - downloadStartTime));
    }

    private void getData(final Map<String, String> params, final int page) {
        // Pages are 1-based and each further page is fetched by a recursive call, so page 3 of 3
        // is requested three calls deep.
        params.put("page", String.valueOf(globeCount + 1));
        ResultRsp result = HttpUtils.postsync(Api.ACTION.GETCONSUMERSYNCUPDATEDATA, params, null, false, null);
        if (result == null)
            return;
        if (!result.isResult()) {
            if (StringUtils.isNotEmpty(result.getInfo())) {
                Log.d(TAG, result.getInfo());
            }
        } else {
            try {
                JSONObject retData = (JSONObject) result.getRetData();
                updateSqlite(retData);
                // The counter advances only after a page is written, and the sync time is stored
                // only when it reaches the total; a null, failed or throwing page stops the chain
                // with the old sync time kept, so the next run fetches those changes again from
                // that time.
                globeCount++;
                if (globeCount == page) {
                    SharedPreferenceUtil.putString(context, "last_sync_time_consumer", result.getRepDate());
                } else {
                    getData(params, page);
                }
            } catch (Exception e) {
                Log.e(TAG, "error = " + e.getMessage());

            }
        }
    }

    /**
     * Expects retData to hold a deleteList of consumer ids; getJSONArray throws if the key is
     * missing, which run catches and logs. All listed ids are removed in one transaction.
     */
    private void deleteSqlite(JSONObject retData) throws Exception {
        //获取deleteList
        JSONArray deleteList = retData.getJSONArray("deleteList");
        if (deleteList != null && deleteList.length() > 0) {
            //id集合
            List<Long> consumerids = new ArrayList<>();
            for (int i = 0; i < deleteList.length(); i++) {
                consumerids.add(deleteList.getLong(i));
            }
            consumerDao.deleteByKeyInTx(consumerids);
        }
    }

    /**
     * Maps each updateList entry to a new Consumer, filling absent fields with defaults, and
     * writes the whole page in one insertOrReplace transaction so existing rows with the same id
     * are overwritten.
     */
    private void updateSqlite(JSONObject retData) throws Exception {
        //获取updateList
        JSONArray updateList = retData.getJSONArray("updateList");
        if (updateList != null && updateList.length() > 0) {
            List<Consumer> consumers = new ArrayList<>();
            for (int i = 0; i < updateList.length(); i++) {
                JSONObject updateObj = updateList.getJSONObject(i);
                Consumer consumer = new Consumer();
                consumer.setId(JsonUtils.getLong(updateObj, "id", 0L));
                consumer.setName(JsonUtils.getString(updateObj, "name", ""));
                consumer.setShortName(JsonUtils.getString(updateObj, "shortName", ""));
                consumer.setContactName(JsonUtils.getString(updateObj, "contactName", ""));
                consumer.setContactTel(JsonUtils.getString(updateObj, "contactTel", ""));
                consumer.setConsumerCode(JsonUtils.getString(updateObj, "consumerCode", ""));
                consumer.setLicence(JsonUtils.getString(updateObj, "licence", ""));
                consumer.setFoodLicenseNumber(JsonUtils.getString(updateObj, "foodLicenseNumber", ""));
                // When JsonUtils.getDouble yields null for maxDebtAmount, the text "null" is
                // stored; otherwise the number's string form is stored, e.g. 500.0 becomes
                // "500.0".
                if (JsonUtils.getDouble(updateObj, "maxDebtAmount") == null) {
                    consumer.setMaxDebtAmount("null");
                } else {
                    consumer.setMaxDebtAmount(String.valueOf(JsonUtils.getDouble(updateObj, "maxDebtAmount")));
                }
                // area, group and consumerGrade are set only when the entry has them; otherwise
                // those fields are left unset on the new Consumer.
                if (JsonUtils.hasProperty(updateObj, "area")) {
                    JSONObject areaobj = updateObj.getJSONObject("area");
                    Area area = new Area();
                    area.setId(JsonUtils.getLong(areaobj, "id", 0L));
                    area.setName(JsonUtils.getString(areaobj, "name", ""));
                    consumer.setArea(area);
                }
                if (JsonUtils.hasProperty(updateObj, "group")) {
                    JSONObject groupobj = updateObj.getJSONObject("group");
                    Group group = new Group();
                    group.setId(JsonUtils.getLong(groupobj, "id", 0L));
                    group.setName(JsonUtils.getString(groupobj, "name", ""));
                    consumer.setGroup(group);
                }
                if (JsonUtils.hasProperty(updateObj, "consumerGrade")) {
                    JSONObject levelObj = updateObj.getJSONObject("consumerGrade");
                    Level level = new Level();
                    level.setId(JsonUtils.getLong(levelObj, "id", 0L));
                    level.setName(JsonUtils.getString(levelObj, "name", ""));
                    consumer.setConsumerGrade(level);
                }
                consumer.setAddress(JsonUtils.getString(updateObj, "address", ""));
                consumer.setAddrLat(JsonUtils.getDouble(updateObj, "addrLat", 0.0));
                consumer.setAddrLng(JsonUtils.getDouble(updateObj, "addrLng", 0.0));
                consumer.setState(JsonUtils.getByte(updateObj, "state", (byte) 0));
                consumer.setDebtAmount(JsonUtils.getDouble(updateObj, "debtAmount", 0.0));
                consumer.setCreateTime(JsonUtils.getString(updateObj, "createTime", ""));
                consumer.setUpdateTime(JsonUtils.getString(updateObj, "updateTime", ""));
                consumer.setSubmitTime(JsonUtils.getString(updateObj, "submitTime", ""));
                consumer.setShowRemark(JsonUtils.getString(updateObj, "showRemark", ""));
                consumer.setPrintRemark(JsonUtils.getString(updateObj, "printRemark", ""));
                consumer.setOpenWeChat(JsonUtils.getString(updateObj, "openWeChat", ""));
                //价格方案ID,没有时默认-100
                if (JsonUtils.hasProperty(updateObj, "pricePlan")) {
                    JSONObject pricePlanobj = updateObj.getJSONObject("pricePlan");
                    PricePlan pricePlan = new PricePlan();
                    // The -100 default also applies when a pricePlan object is present but carries
                    // no id.
                    pricePlan.setId(JsonUtils.getLong(pricePlanobj, "id", -100L));
                    consumer.setPricePlan(pricePlan);
                } else {
                    PricePlan pricePlan = new PricePlan();
                    pricePlan.setId(-100L);
                    consumer.setPricePlan(pricePlan);
                }
                //结算方式
                if (JsonUtils.hasProperty(updateObj, "settleMethod"))
                    consumer.setSettleMethod(JsonUtils.getInt(updateObj, "settleMethod", 1));
                //结算客户ID
                if (JsonUtils.hasProperty(updateObj, "settleConsumerId"))
                    consumer.setSettleConsumerId(JsonUtils.getLong(updateObj, "settleConsumerId"));
                //结算客户名称
                if (JsonUtils.hasProperty(updateObj, "settleConsumerName"))
                    consumer.setSettleConsumerName(JsonUtils.getString(updateObj, "settleConsumerName"));
                //最大赊销天数
                if (JsonUtils.hasProperty(updateObj, "maxDebtDays"))
                    consumer.setMaxDebtDays(JsonUtils.getInt(updateObj, "maxDebtDays"));
                consumers.add(consumer);
            }
            consumerDao.insertOrReplaceInTx(consumers);
        }
    }

}
