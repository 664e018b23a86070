/*
 * Replaces the local price-structure table with the full list the server returns, fetched by one
 * synchronous request with no parameters. The JSON array in the response is turned back into text
 * and parsed with Gson into PriceStructureTable objects before saveDB writes them.
 */
package com.calnoren.saas.service.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.PriceStructureTableDao;
import com.calnoren.saas.pojo.server.PriceStructureTable;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

public class GetPriceStructureTableServiceImpl implements Runnable {
    private static final String TAG = "GetPriceStructureTableServiceImpl";
    private Context context = MainApplication.getContext();
    /**
     * The DAO is taken from the shared DaoSession when the object is built, not when run is
     * called.
     */
    private PriceStructureTableDao priceStructureTableDao = DaoSessionUtil.getDaoSession().getPriceStructureTableDao();

    @Override
    public void run() {
        try {
            ResultRsp result = HttpUtils.postsync(Api.ACTION.GET_PRICESTRUCTURE_TABLE, null, null, false, null);
            // A null result, a retData that is not a JSONArray, or a parse error leaves the table
            // untouched, since saveDB is reached only after parsing succeeds.
            if (result == null) return;
            JSONArray priceStructureTables = (JSONArray) result.getRetData();
            Type type = new TypeToken<List<PriceStructureTable>>() {
            }.getType();
            List<PriceStructureTable> priceStructureTableList = Utils.jsonToObj(priceStructureTables.toString(), type);
            saveDB(priceStructureTableList);
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
        }
    }

    private void saveDB(List<PriceStructureTable> priceStructureTables) {
        // Every row is deleted before the insert, so rows the server no longer lists disappear.
        priceStructureTableDao.deleteAll();
        priceStructureTableDao.insertOrReplaceInTx(priceStructureTables);
    }
}
