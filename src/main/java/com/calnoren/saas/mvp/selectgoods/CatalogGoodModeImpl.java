/*
 * Fetches the goods category tree and goods lists for choosing goods on a bill, and reports each
 * result to an OnPresenterCallBackListener with code 1000 on success or 0 with a message on
 * failure. Categories come from the server when online and from a SharedPreferences JSON copy when
 * offline. Goods come either from the server by warehouse, when the company config enables sale by
 * warehouse vehicle and the network is up, or from local GoodService queries by type chain. Goods
 * returned by the server are checked against the local GoodsDao, and a goods sync task is started
 * when any id is missing there.
 */
package com.calnoren.saas.mvp.selectgoods;

import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.mvp.IMVPBaseModel;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsType;
import com.calnoren.saas.pojo.server.Stock;
import com.calnoren.saas.pojo.server.TreeNode;
import com.calnoren.saas.service.GoodService;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.service.sync.SyncDataManager;
import com.calnoren.saas.service.sync.task.SyncTaskGoods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model for goods selection; mContext and gson are not declared here and come from IMVPBaseModel.
 */
public class CatalogGoodModeImpl extends IMVPBaseModel {
    private final static String TAG = "CatalogGoodModeImpl";
    /**
     * Created on first use by getGoodsDao; read it through that getter, because the field stays
     * null until then.
     */
    private GoodsDao mGoodsDao;

    /**
     * 从服务器获取全部的分类列表
     */
    public void getAllCatalogList(final int billType, Long warehouseId, final OnPresenterCallBackListener callBackListener) {
        // Offline path: answer from the cached tree and never send a request.
        if (!Utils.checkNetWork(mContext)) {
            // Reads the JSON that the online path stores under the same key after a non-empty
            // parse, so an empty value means no tree was ever cached.
            String catalogList = SharedPreferenceUtil.getString(MainApplication.getContext(), "GOODS_CATALOGLIST", "");
            if (StringUtils.isEmpty(catalogList)) {
                if (callBackListener != null) {
                    callBackListener.onStateFail(0, "未获取到类别");
                }
            } else {
                // 缓存的所有分类
                List<TreeNode> listTreeNodes = gson.fromJson(catalogList, new TypeToken<List<TreeNode>>() {
                }.getType());
                if (callBackListener != null) {
                    callBackListener.onStateSuccess(1000, listTreeNodes);
                }
            }
            // Without this return, the offline case would fall through and post a request it can't
            // complete.
            return;
        }
        // TreeMap keeps the request parameters sorted by key.
        Map<String, String> params = new TreeMap<>();
        params.put("state", Constants.State.NORMAL.getValue() + "");
        // Only normal sale bills limit the categories to those with stock in the given warehouse.
        if (billType == Constants.BillType.NORMAL.getValue()){
            params.put("saleByWarehouseStock", "1");
            params.put("warehouseId", String.valueOf(warehouseId));
        }
        HttpUtils.post(Api.ACTION.GETGOODSTYPELIST, params, new AbstractResult(mContext) {
            @Override
            public void onResponse(ResultRsp result) {
                // A server-side failure passes the server's own info text to the listener.
                if (result.isResult()) {
                    try {
                        // If retData is not a JSONArray, the ClassCastException is caught below
                        // and reported as a parse error.
                        JSONArray jsonArray = (JSONArray) result.getRetData();
                        List<TreeNode> listTreeNodes = getAllCatalogs(jsonArray);
                        // getAllCatalogs returns an empty list on any parse error, and this check
                        // keeps that empty result from overwriting an earlier good cache.
                        if (listTreeNodes != null && !listTreeNodes.isEmpty()) {
                            String catalogList = gson.toJson(listTreeNodes);
                            SharedPreferenceUtil.putString(MainApplication.getContext(), "GOODS_CATALOGLIST", catalogList);
                        }
                        // Success is reported even for an empty tree, because getAllCatalogs
                        // catches its own errors instead of throwing.
                        if (callBackListener != null)
                            callBackListener.onStateSuccess(1000, listTreeNodes);
                    } catch (Exception e) {
                        Log.e(TAG, "error = " + e.getMessage());
                        if (callBackListener != null) {
                            callBackListener.onStateFail(0, "数据解析错误");
                        }
                    }
                } else {
                    if (callBackListener != null) {
                        callBackListener.onStateFail(0, result.getInfo());
                    }
                }
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onAfter() {

            }

            // A transport failure is logged and reported to the listener as a failure.
            @Override
            public void onFailure(Call call, Exception e) {
                if (e != null) {
                    Log.e(TAG, "error = " + e.getMessage());
                }
                if (callBackListener != null) {
                    callBackListener.onStateFail(0, "请检查网络连接");
                }
            }
        });
    }

    // 服务器返回的所有分类
    private List<TreeNode> getAllCatalogs(JSONArray jsonArray) {
        // Only the first array element is read; it becomes the root node, its children become
        // level one and their children level two, and getCatalog adds level three. For example, a
        // root with children [5] where 5 has children [9] yields root → 5 → 9.
        List<TreeNode> mGoodsCatalogList = new ArrayList<>();
        // A failed lookup at any level lands in the catch below and empties the whole list, so
        // callers get either the full tree or nothing. An empty input array also fails here at
        // get(0).
        try {
            //全部商品
            JSONObject jObj0 = (JSONObject) jsonArray.get(0);
            TreeNode treeNode0 = new TreeNode();
            treeNode0.setId(Utils.parseLong(jObj0.getString("id")));
            treeNode0.setText(jObj0.getString("text"));
            JSONObject jExtra0 = jObj0.getJSONObject("extra");
            JSONArray jsonArray0 = jObj0.getJSONArray("children");
            if (jExtra0 != null) {
                String typeChain = jExtra0.getString("typeChain");
                // Relies on TreeNode.getExtra() returning a map that already exists; only
                // typeChain is copied from extra.
                treeNode0.getExtra().put("typeChain", typeChain);
            }
            List<TreeNode> listSubTreeNodes0 = new ArrayList<>();
            // The root's children list is attached before it is filled, so nodes added in the loop
            // appear under the root.
            treeNode0.setChildren(listSubTreeNodes0);
            mGoodsCatalogList.add(treeNode0);
            for (int i = 0; i < jsonArray0.length(); i++) {
                // 分类
                JSONObject jObj1 = (JSONObject) jsonArray0.get(i);
                TreeNode treeNode = new TreeNode();
                treeNode.setId(Utils.parseLong(jObj1.getString("id")));
                treeNode.setText(jObj1.getString("text"));

                JSONObject jExtra = jObj1.getJSONObject("extra");
                if (jExtra != null) {
                    String typeChain = jExtra.getString("typeChain");
                    treeNode.getExtra().put("typeChain", typeChain);
                }
                JSONArray jsonArray1 = jObj1.getJSONArray("children");
                List<TreeNode> listSubTreeNodes = new ArrayList<>();
                for (int j = 0; j < jsonArray1.length(); j++) {
                    // 子分类
                    JSONObject jObj2 = (JSONObject) jsonArray1.get(j);
                    TreeNode subTreeNode = new TreeNode();
                    subTreeNode.setId(Utils.parseLong(jObj2.getString("id")));
                    subTreeNode.setText(jObj2.getString("text"));

                    JSONObject jExtra2 = jObj2.getJSONObject("extra");
                    if (jExtra2 != null) {
                        String typeChain = jExtra2.getString("typeChain");
                        subTreeNode.getExtra().put("typeChain", typeChain);
                    }
                    // The level-two node keeps its default children when getCatalog returns null,
                    // which happens when no children key exists.
                    List<TreeNode> listTreeNodes2 = getCatalog(jObj2);
                    if (listTreeNodes2 != null)
                        subTreeNode.setChildren(listTreeNodes2);

                    listSubTreeNodes.add(subTreeNode);
                }
                treeNode.setChildren(listSubTreeNodes);
                listSubTreeNodes0.add(treeNode);
            }
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
            // Clearing the list here discards nodes that were already built before the failure.
            mGoodsCatalogList.clear();
        }
        return mGoodsCatalogList;
    }

    /**
     * 获取子分类
     */
    private List<TreeNode> getCatalog(JSONObject jObj) {
        // Builds one level of leaf nodes with id, text and typeChain; it does not recurse further.
        List<TreeNode> mGoodsCatalogList = new ArrayList<>();
        try {
            if (!JsonUtils.hasProperty(jObj, "children")) {
                // Null, unlike an empty list, tells the caller to leave the node's children unset.
                return null;
            } else {
                JSONArray jsonArray = jObj.getJSONArray("children");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj1 = (JSONObject) jsonArray.get(i);
                    TreeNode treeNode = new TreeNode();
                    treeNode.setId(Utils.parseLong(jObj1.getString("id")));
                    treeNode.setText(jObj1.getString("text"));

                    JSONObject jExtra = jObj1.getJSONObject("extra");
                    if (jExtra != null) {
                        String typeChain = jExtra.getString("typeChain");
                        treeNode.getExtra().put("typeChain", typeChain);
                    }
                    mGoodsCatalogList.add(treeNode);
                }
            }
        } catch (Exception e) {
            // An error part-way through returns the nodes built before it, so this level can be
            // partial while the caller's tree stays intact.
            Log.e(TAG, "error = " + e.getMessage());
        }
        return mGoodsCatalogList;
    }

    void getGoodsListByBillTypeAndCatelog(int billType, String typeChain, int page, Long warehouseId, Long subWarehouseId, Long consumerId, String priceType, String searchtText, Long preConsignBillID, final OnPresenterCallBackListener callBackListener) {
        // With no listener or no type chain, nothing is queried and nothing is reported.
        if (callBackListener == null || StringUtils.isEmpty(typeChain)) {
            return ;
        }
        // The server path is taken only when all three hold: normal sale bill, sale by warehouse
        // vehicle enabled, and network available. Every other case reads the local database
        // synchronously.
        if (billType == Constants.BillType.NORMAL.getValue() && AppCache.getInstance().getCompanyConfig().isSaleByWarehouseVehicle() && Utils.checkNetWork(mContext)) {
            getGoodsByWarehouseId(searchtText, warehouseId, typeChain, consumerId, priceType, page, preConsignBillID,callBackListener);
        }else {
            List<Goods> goodsList = null;
            // Pre-orders and cost agreements use the same local query.
            if (billType == Constants.BillType.PRE_ORDER.getValue()) {
                goodsList = GoodService.getInstance().getGoodList_noTaste_tasteParent(typeChain, page);
            } else if (billType == Constants.BillType.COST_AGREE.getValue()) {
                goodsList = GoodService.getInstance().getGoodList_noTaste_tasteParent(typeChain, page);
            } else {
                //移仓、补货等单据其中一个货仓是云仓时-------通过typeChain 查询所有商品（包括无库存的）
                if (isSubOrNormalGoodOnCloud( billType,  warehouseId,  subWarehouseId)) {
                    goodsList = GoodService.getInstance().getGoodList_noTaste_tasteChild(typeChain, page);

                } else {
                    //普通商品----通过typeChain 查询有库存的商品
                    goodsList = GoodService.getInstance().getGoodList_stockCount(typeChain, page);
                }
            }

            // These nested fields are cleared on each goods before it is handed to the listener. A
            // null list is still passed through as a success.
            if (goodsList != null) {
                for (Goods goods: goodsList) {
                    goods .setTypeInput(null);
                    goods .setOriginaTypeInput(null);
                    goods .setTypeSelect(null);
                    // 商品保存了过多数据，防止意外导致手机崩溃 ，做此操作
                    goods .setResultGoodsList(null);
                }
            }
            callBackListener.onStateSuccess(1000, goodsList);
        }
    }

    //是否是移仓、补货等单据，且其中一个货仓是云仓
    private boolean isSubOrNormalGoodOnCloud(int billType, Long warehouseId, Long subWarehouseId) {
        // Example: a MOVE bill whose source warehouse is a cloud warehouse and whose destination
        // is not gives true. A SALE-type bill gives false whatever the warehouses are.
        return (billType == Constants.BillType.MOVE.getValue() || billType == Constants.BillType.MOVE_SHIP.getValue() || billType == Constants.BillType.MOVE_STOCK.getValue() || billType == Constants.BillType.PURCHASE_ORDER.getValue())
                && (SaleBillService.getInstance().isCloudWarehouse(warehouseId) || SaleBillService.getInstance().isCloudWarehouse(subWarehouseId));
    }

    public void getGoodsByWarehouseId(String searchText, Long warehouseId, String typeChain, Long consumerId, String priceType, int pageIndex, Long preConsignBillID,final OnPresenterCallBackListener callBackListener){
        if (callBackListener == null){
            return;
        }
        // Checked again here because this method is public and can be called without going through
        // getGoodsListByBillTypeAndCatelog.
        if (!Utils.checkNetWork(MainApplication.getContext())){
            callBackListener.onStateFail(0,"请检查网络连接");
            return;
        }
        Map<String, String> params = new TreeMap<>();
        // Optional filters are added only when present; warehouseId, page and a fixed page size of
        // 50 are always sent.
        if (!StringUtils.isEmpty(searchText)) {
            params.put("queryText", searchText);
        }
        if (StringUtils.isNotEmpty(typeChain)){
            params.put("typeChain", typeChain);
        }
        if (StringUtils.isNotEmpty(priceType)){
            params.put("priceParam", priceType);
        }
        // -1 marks "no consumer", so neither null nor -1 adds consumerId.
        if (consumerId != null && consumerId != -1){
            params.put("consumerId",String.valueOf(consumerId));
        }
        params.put("warehouseId",String.valueOf(warehouseId));
        params.put("page", String.valueOf(pageIndex));
        params.put("rows", "50");
        // Ids of zero or less are ignored.
        if (preConsignBillID != null && preConsignBillID >0){
            params.put("notSaleOrderIds",String.valueOf(preConsignBillID));
        }
        HttpUtils.post(Api.ACTION.LIST_GOODS_BY_WAREHOUSEID, params, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onResponse(ResultRsp result) {
                try {
                    // If the result is a failure or has no data, the listener is not called.
                    if (result.isResult() && result.getRetData() != null) {
                        JSONArray data = (JSONArray) result.getRetData();
                        List<Goods> goodsList = parseGoodsListData(data);
                        if (goodsList != null && !goodsList.isEmpty()){
                            for (Goods goods : goodsList) {
                                // Both the real and the original prices are set to the wholesale
                                // prices. For example, pkgWholesale 12.5 gives pkgRealPrice 12.5
                                // and pkgOrigPrice 12.5.
                                goods .setPkgRealPrice(goods .getPkgWholesale());
                                goods .setMidRealPrice(goods .getMidWholesale());
                                goods .setBaseRealPrice(goods.getBaseWholesale());

                                //设置原价
                                goods.setPkgOrigPrice(goods.getPkgWholesale());
                                goods.setMidOrigPrice(goods.getMidWholesale());
                                goods.setBaseOrigPrice(goods.getBaseWholesale());
                            }
                        }

                        // Any goods id missing from the local database starts a goods sync before
                        // the list is returned.
                        checkGoodsAndSync(goodsList);
                        callBackListener.onStateSuccess(1000,goodsList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "error = " + e.getMessage());
                    callBackListener.onStateFail(0,"数据解析错误");
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // The base class handles the failure first; then the listener gets the network
                // message.
                super.onFailure(call, e);
                callBackListener.onStateFail(0,"请检查网络连接");
            }
        });
    }

    /**
     * Requests the first 50 top goods for one customer in one warehouse. Results get original
     * prices from local rows and are marked as coming from the top list.
     */
    public void getTopGoods(Long customerId, final Long warehouseId, Long preConsignBillID,final OnPresenterCallBackListener callBackListener){
        if (callBackListener == null){
            return;
        }
        if (!Utils.checkNetWork(MainApplication.getContext())){
            callBackListener.onStateFail(0,"请检查网络连接");
            return;
        }
        // A customer is required, so a null or -1 id fails before any request is sent.
        if (customerId == null || customerId == -1){
            callBackListener.onStateFail(0,"参数有错");
            return ;
        }
        Map<String, String> params = new TreeMap<>();
        params.put("page", "1");
        params.put("rows", "50");
        if (customerId != null && customerId != -1){
            params.put("consumerId",String.valueOf(customerId));
        }
        // A missing warehouse (null or -1) is sent as "0".
        if (warehouseId != null && warehouseId != -1) {
            params.put("warehouseId",String.valueOf(warehouseId));
        }else{
            params.put("warehouseId","0");
        }
        if (preConsignBillID != null && preConsignBillID >0){
            params.put("notSaleOrderIds",String.valueOf(preConsignBillID));
        }
        HttpUtils.post(Api.ACTION.LIST_TOPN_GOODS_LIST, params, new AbstractResult(mContext) {
            @Override
            public void onResponse(ResultRsp result) {
                // Success needs both the result flag and a non-empty getRepDate() value; anything
                // else reports "获取数据失败".
                if (result.isResult() && !StringUtils.isEmpty(result.getRepDate())) {
                    try {
                        JSONArray data = (JSONArray) result.getRetData();
                        List<Goods> goodsList = new ArrayList<>();
                        if (data != null &&  data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject goodsListBean = data.getJSONObject(i);
                                Goods goods = parseGoodsData(goodsListBean);

                                //原价使用本地数据
                                Goods goodsFromDB =  getGoodsDao().getGoodsById(String.valueOf(JsonUtils.getLong(goodsListBean,"id",0L)));
                                if (goodsFromDB != null) {
                                    goods.setPkgOrigPrice(goodsFromDB.getPkgOrigPrice());
                                    goods.setMidOrigPrice(goodsFromDB.getMidOrigPrice());
                                    goods.setBaseOrigPrice(goodsFromDB.getBaseOrigPrice());
                                }

                                goods.setTypeInput(null);
                                goods.setTypeSelect(null);
                                goods.setOriginaTypeInput(null);
                                // 商品保存了过多数据，防止意外导致手机崩溃 ，做此操作
                                goods .setResultGoodsList(null);
                                // Only a goods that parseGoodsData gave a type, meaning it had a
                                // non-empty typeChain, is flagged as coming from the top list.
                                GoodsType goodsType = goods .getType();
                                if (goodsType != null){
                                    goodsType.setFromTop(true);
                                }else{
                                    goodsType = new GoodsType();
                                    goodsType.setFromTop(true);
                                }
                                goodsList.add(goods);
                            }
                            // Sync is checked only for a non-empty list. The empty case below
                            // still reports success with an empty list.
                            checkGoodsAndSync(goodsList);
                            callBackListener.onStateSuccess(1000,goodsList);
                        }else {
                            //没有数据  （不可删除）
                            callBackListener.onStateSuccess(1000,goodsList);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "error = " + e.getMessage());
                        callBackListener.onStateFail(0,"数据解析错误");
                    }
                }else{
                    callBackListener.onStateFail(0,"获取数据失败");
                }
            }
        });
    }

    /**
     * A null array gives an empty list. Entries that are not JSON objects are skipped by
     * optJSONObject, so [obj, 5, obj] yields two goods.
     */
    private List<Goods> parseGoodsListData(JSONArray data) {
        List<Goods> goodsList = new ArrayList<>();
        if (data == null) {
            return goodsList;
        }

        for (int i = 0; i < data.length(); i++) {
            JSONObject goodsListBean = data.optJSONObject(i);
            if (goodsListBean != null) {
                goodsList.add(parseGoodsData(goodsListBean));
            }
        }
        return goodsList;
    }

    /**
     * Maps one server goods object to a Goods. Each real price starts equal to its wholesale
     * price. Original prices are left for callers to fill in.
     */
    private Goods parseGoodsData(JSONObject goodsListBean) {
        Goods goods = new Goods();
        goods.setId(JsonUtils.getLong(goodsListBean,"id",0L));
        goods.setName(JsonUtils.getString(goodsListBean,"name",""));
        String typeChain = JsonUtils.getString(goodsListBean,"typeChain","");
        // A GoodsType is attached only when typeChain is non-empty, so goods without one have no
        // type at all.
        if (StringUtils.isNotEmpty(typeChain)){
            GoodsType type = new GoodsType();
            type.setTypeChain(typeChain);
            goods.setType(type);
        }
        goods.setPkgWholesale(JsonUtils.getDouble(goodsListBean,"pkgWholesale"));
        goods.setPkgRealPrice(JsonUtils.getDouble(goodsListBean,"pkgWholesale"));
        goods.setPkgUnitName(JsonUtils.getString(goodsListBean,"pkgUnitName",""));
        goods.setMidWholesale(JsonUtils.getDouble(goodsListBean,"midWholesale"));
        goods.setMidRealPrice(JsonUtils.getDouble(goodsListBean,"midWholesale"));
        goods.setMidUnitName(JsonUtils.getString(goodsListBean,"midUnitName",""));
        goods.setBaseWholesale(JsonUtils.getDouble(goodsListBean,"baseWholesale"));
        goods.setBaseRealPrice(JsonUtils.getDouble(goodsListBean,"baseWholesale"));
        goods.setBaseUnitName(JsonUtils.getString(goodsListBean,"baseUnitName",""));
        String displayAvailableQuantity = JsonUtils.getString(goodsListBean,"displayAvailableQuantity","");
        // Stock is attached only when displayAvailableQuantity is non-empty; the quantity is kept
        // as the server's display string.
        if (StringUtils.isNotEmpty(displayAvailableQuantity)) {
            Stock stock = new Stock();
            stock.setDisplayAvailableQuantity(displayAvailableQuantity);
            goods.setStock(stock);
        }
        return  goods;
    }


    /**
     * 检查获取到的商品是否都存在于本地数据库，
     * 有不存在的则触发商品同步
     */
    private void checkGoodsAndSync(List<Goods> goodsList) {
        // The timer starts before the empty check, but an empty or null list returns without
        // logging.
        long startTime = System.currentTimeMillis();
        if (goodsList == null || goodsList.isEmpty()) {
            return;
        }

        // Ids are turned into strings because the DAO lookups take string ids.
        List<String> goodsIdList = new ArrayList<>();
        for (Goods goods : goodsList) {
            goodsIdList.add(String.valueOf(goods.getId()));
        }

        // One missing id is enough to start a full goods sync task.
        if (!getGoodsDao().isAllGoodsExist(goodsIdList)) {
            startSyncTask();
        }

        long endTime = System.currentTimeMillis();
        Log.d("检查商品是否存在耗时 time=" + (endTime - startTime) + "毫秒");
    }


    // 补齐缺失项
    private void startSyncTask() {
        // Each call builds a new SyncDataManager holding only the goods task.
        new SyncDataManager()
                .addTask(new SyncTaskGoods())
                .startSync();
    }


    //使用本地商品 -- 部分字段是本地没有的，使用本地商品要补上
    public List<Goods> syncDBGoods(List<Goods> goodsList) {
        // Returns database copies of the given goods, carrying over the fields only the server
        // supplies. Null or empty input returns null, not an empty list.
        long startTime = System.currentTimeMillis();
        if (goodsList == null || goodsList.isEmpty()) {
            return null;
        }

        boolean isPass = true;
        List<Goods> dbGoodsList = new ArrayList<>(goodsList.size());

        for (Goods goods : goodsList) {
            Goods dbGoods = getGoodsDao().getGoodsById(String.valueOf(goods.getId()));
            // 商品不存在
            if (dbGoods == null) {
                Log.d("补全商品信息耗时商品不存在 goodsId=" + goods.getId());
                isPass = false;
                continue;
            }

            // Type, stock and real prices come from the server goods. Everything else, including
            // original prices, stays as stored in the database.
            dbGoods.setType(goods.getType());
            dbGoods.setStock(goods.getStock());
            dbGoods.setPkgRealPrice(goods.getPkgRealPrice());
            dbGoods.setMidRealPrice(goods.getMidRealPrice());
            dbGoods.setBaseRealPrice(goods.getBaseRealPrice());
            dbGoodsList.add(dbGoods);
        }

        if (!isPass) {  //商品信息缺失的 补齐缺失信息
            startSyncTask();
        }

        long endTime = System.currentTimeMillis();
        Log.d("补全商品信息耗时 time=" + (endTime - startTime) + "毫秒");

        return dbGoodsList;
    }


    /**
     * Lazily gets the GoodsDao from the shared DAO session; every database read in this class goes
     * through here.
     */
    private GoodsDao getGoodsDao() {
        if (mGoodsDao == null) {
            mGoodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
        }

        return mGoodsDao;
    }

    /**
     * 从本地数据库获取
     * @param goodsId
     */
    public void getGoodsById(Long goodsId, OnPresenterCallBackListener callBack) {
        // The id is looked up as a string. When no row exists, the callback is not invoked at all.
        Goods goods = getGoodsDao().getGoodsById(String.valueOf(goodsId));
        if (callBack != null && goods != null) {
            callBack.onStateSuccess(1000, goods);
        }
    }

}
