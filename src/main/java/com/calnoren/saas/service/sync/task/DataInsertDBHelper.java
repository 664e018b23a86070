/*
 * Applies server sync responses to the local greenDAO tables for goods, customers, warehouses,
 * price plans, price structures, accounts and goods materials. Goods, customers, warehouses and
 * price plans each have a delete path and an insert path. The delete path reads a "deleteList" of
 * keys. The insert path parses an "updateList" of objects with a DataParse callback and writes
 * them with insertOrReplaceInTx. Two generic helpers do that work for the ResultRsp-based methods,
 * while the *New and material methods take lists the caller has already parsed. Errors caught in
 * the response-based methods are logged and not rethrown; only insertAndDeleteAccount reports
 * them, by returning false.
 */
package com.calnoren.saas.service.sync.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.PriceStructureTableDao;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsMaterial;
import com.calnoren.saas.pojo.server.GoodsPricePlan;
import com.calnoren.saas.pojo.server.PriceStructureTable;
import com.calnoren.saas.pojo.server.Warehouse;

import de.greenrobot.dao.AbstractDao;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class DataInsertDBHelper {

    /**
     * Turns one element of an "updateList" array into an entity. Each insert method supplies one
     * that forwards to DataParseHelper, and an exception from it aborts the whole list.
     */
    interface DataParse<T> {
        T parse(JSONObject object) throws Exception;
    }

    /**
     * Decodes a raw response string with Utils.parseRon; the methods below then cast its retData
     * to JSONObject or JSONArray, depending on the endpoint.
     */
    static ResultRsp parseRsp(String rspStr) {
        return Utils.parseRon(rspStr);
    }

    private static void printError(Exception e) {
        Log.e("SyncDataManager.Data","",e);
    }
    private static void printLog(String msg) {
        Log.i("SyncDataManager.Data",msg);
    }

    /**
     * Deletes rows whose primary keys appear in retData's "deleteList"; for example [5, 9] becomes
     * deleteByKeyInTx([5L, 9L]) in one transaction. An empty array writes nothing. A retData that
     * is not a JSONObject, or a missing key, ends in the catch block and is only logged.
     */
    private static void pubDeleteRspDataList(ResultRsp rsResult, AbstractDao<?, Long> dao) {
        try {
            JSONObject json = (JSONObject) rsResult.getRetData();
            JSONArray shjoJsonArray = json.getJSONArray("deleteList");
            if (shjoJsonArray != null && shjoJsonArray.length() > 0) {
                List<Long> goodsIds = new ArrayList<>();
                for (int i = 0; i < shjoJsonArray.length(); i++) {
                    goodsIds.add(shjoJsonArray.getLong(i));
                }
                dao.deleteByKeyInTx(goodsIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
            printError(e);
        }
    }


    /**
     * Parses every element of retData's "updateList" before writing anything, so one element that
     * fails to parse drops the whole batch. The list is then written by insertOrReplaceInTx inside
     * a runnable given to TaskExecutor.ioThread, which replaces rows whose key already exists. For
     * objects with ids 1, 2 and 7, rows 1, 2 and 7 end up holding the new values.
     */
    private static <T> void pubReadUpdateList(ResultRsp rsResult, DataParse<T> parse, AbstractDao<T, Long> dao) {
        try {
            long startMs = System.currentTimeMillis();

            JSONObject json = (JSONObject) rsResult.getRetData();

            JSONArray jsonArray = json.getJSONArray("updateList");
            if (jsonArray != null && jsonArray.length() > 0) {
                final List<T> data = new ArrayList<>(jsonArray.length());

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject goodsJson = jsonArray.getJSONObject(i);
                    T goods = parse.parse(goodsJson);
                    data.add(goods);
                }

                TaskExecutor.ioThread(() -> {
                    long readMs = System.currentTimeMillis();

                    dao.insertOrReplaceInTx(data);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            printError(e);
        }
    }

    static void deleteGoods(ResultRsp rsResult) {
        pubDeleteRspDataList(rsResult, DaoSessionUtil.getDaoSession().getGoodsDao());
    }

    static void insertGoods(ResultRsp rsResult) {
        pubReadUpdateList(rsResult, new DataParse<Goods>() {
            @Override
            public Goods parse(JSONObject object) throws Exception {
                return DataParseHelper.parseGoods(object);
            }
        }, DaoSessionUtil.getDaoSession().getGoodsDao());
    }


    /**
     * Writes a list the caller has already parsed. Both the write and its error handling run
     * inside the runnable passed to TaskExecutor.ioThread, so this method itself reports nothing.
     */
    static void insertGoodsNew(List<Goods> goodsList){
        TaskExecutor.ioThread(() -> {
            try {
                DaoSessionUtil.getDaoSession().getGoodsDao().insertOrReplaceInTx(goodsList);
            } catch (Exception e) {
                e.printStackTrace();
                printError(e);
            }
        });
    }


    static void deleteCustomer(ResultRsp rsResult) {
        pubDeleteRspDataList(rsResult, DaoSessionUtil.getDaoSession().getConsumerDao());
    }

    static void insertCustomer(ResultRsp rsResult) {
        pubReadUpdateList(rsResult, new DataParse<Consumer>() {
            @Override
            public Consumer parse(JSONObject object) throws Exception {
                return DataParseHelper.parseCustomer(object);
            }
        }, DaoSessionUtil.getDaoSession().getConsumerDao());
    }
    /**
     * Customer counterpart of insertGoodsNew, called by the paged customer sync strategies with
     * lists decoded from their gzip path.
     */
    static void  insertCustomerNew(List<Consumer> data){
        TaskExecutor.ioThread(() -> {
            try {
                DaoSessionUtil.getDaoSession().getConsumerDao().insertOrReplaceInTx(data);
            } catch (Exception e) {
                e.printStackTrace();
                printError(e);
            }
        });
    }

    static void deleteWarehouse(ResultRsp rsResult) {
        pubDeleteRspDataList(rsResult, DaoSessionUtil.getDaoSession().getWarehouseDao());
    }

    static void insertWarehouse(ResultRsp rsResult) {
        pubReadUpdateList(rsResult, new DataParse<Warehouse>() {
            @Override
            public Warehouse parse(JSONObject object) throws Exception {
                return DataParseHelper.parseWarehouse(object);
            }
        }, DaoSessionUtil.getDaoSession().getWarehouseDao());
    }

    static void deletePricePlan(ResultRsp rsResult) {
        pubDeleteRspDataList(rsResult, DaoSessionUtil.getDaoSession().getGoodsPricePlanDao());
    }

    static void insertPricePlan(ResultRsp rsResult) {
        pubReadUpdateList(rsResult, new DataParse<GoodsPricePlan>() {
            @Override
            public GoodsPricePlan parse(JSONObject object) throws Exception {
                return DataParseHelper.parsePricePlan(object);
            }
        }, DaoSessionUtil.getDaoSession().getGoodsPricePlanDao());
    }

    /**
     * Replaces the whole price-structure table; here retData is the JSONArray itself, decoded by
     * Utils.jsonToObj. The delete and insert share one runInTx transaction, so if the insert
     * throws, the deletion is rolled back and the old rows stay.
     */
    static void insertPriceStructure(ResultRsp rsResult) {
        try {

            JSONArray updateListArray = (JSONArray) rsResult.getRetData();

            Type type = new TypeToken<List<PriceStructureTable>>() {
            }.getType();

            List<PriceStructureTable> data = Utils.jsonToObj(updateListArray.toString(), type);
            PriceStructureTableDao dao = DaoSessionUtil.getDaoSession().getPriceStructureTableDao();
            DaoSessionUtil.getDaoSession().runInTx(() -> {
                //删除全部
                dao.deleteAll();
                //插入新数据
                dao.insertOrReplaceInTx(data);
            });

        } catch (Exception e) {
            e.printStackTrace();
            printError(e);
        }
    }

    /**
     * Applies account deletions before insertions, on the calling thread, and returns true even
     * when both parts are empty. A missing "updateList" makes getJSONArray throw after any
     * deletion has already been applied, and the method then returns false.
     */
    static boolean insertAndDeleteAccount(ResultRsp rsResult) {

        try {

            AccountDao dao = DaoSessionUtil.getDaoSession().getAccountDao();

            JSONObject json = (JSONObject) rsResult.getRetData();

            // optString yields an empty string when the key is absent, so only the updateList part is applied.
            String deleteAccountIds = json.optString("deleteAccountIds");
            if (!StringUtils.isEmpty(deleteAccountIds)) {
                dao.deletebyAccoountId(deleteAccountIds);
            }

            JSONArray updateListArray = json.getJSONArray("updateList");
            if (updateListArray != null && updateListArray.length() > 0) {
                Gson gson = new Gson();
                //添加或修改账户
                List<Account> accountList = gson.fromJson(updateListArray.toString(), new TypeToken<List<Account>>() {
                }.getType());
                dao.insertOrReplaceInTx(accountList);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            printError(e);
            return false;
        }
    }

    /**
     * Deletes materials by key synchronously, without catching DAO exceptions. The null check
     * matters because parseMaterialDeleteInfo returns null when the response has no "deleteList".
     */
    static void deleteGoodsMaterial(List<Long> delId) {
        if (delId == null || delId.size() == 0)
            return;

        DaoSessionUtil.getDaoSession().getGoodsMaterialDao().deleteByKeyInTx(delId);
    }


    /**
     * Same guard for the result of parseMaterialAddAndUpdateInfo; rows with an existing key are
     * replaced.
     */
    static void insertAndUpdateMaterial(List<GoodsMaterial> addList) {
        if (addList == null || addList.size()<= 0)
            return;


        DaoSessionUtil.getDaoSession().getGoodsMaterialDao().insertOrReplaceInTx(addList);
    }


}
