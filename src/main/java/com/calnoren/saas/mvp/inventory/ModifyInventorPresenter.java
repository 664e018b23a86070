/*
 * Presenter for editing the detail rows of a stock-check bill. The constructor parses a goods JSON
 * list into mGoodMaps and one detail row per goods in mInventoryBillDetailList. requestGoodsStock
 * and updateGoodsStock fetch current stock and write quantities back into those rows through the
 * two updateDetailList overloads. The JSON overload and getProductDateStocksByGoodsIds also fill
 * mGoodStockInfoList with per-production-date stock, which getQuantityByProduction and the
 * production-date picker read. onOkBtnClick validates the rows and checks them against
 * mHasAddInventoryGoods for duplicates before the view may confirm, and results reach the view
 * through its callback methods.
 */
package com.calnoren.saas.mvp.inventory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DateUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.mvp.inventory.model.InventoryBillDetail;
import com.calnoren.saas.mvp.inventory.model.StockCheckBill;
import com.calnoren.saas.pojo.GoodsStock;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsStockReq;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModifyInventorPresenter implements ModifyInventoryDetailContract.PresenterInterface {
    private static final String TAG = "ModifyInventorPresenter";
    private ModifyInventoryDetailContract.View mView;

    /**
     * Goods from the constructor JSON, keyed by the goods id turned into a string; getGoodsByID
     * reads it. When ids repeat, the last goods wins here, while the detail list keeps a row for
     * each.
     */
    private HashMap<String, Goods> mGoodMaps = new HashMap<String, Goods>();

    /**
     * Keys of entries already on the bill. containsGoods looks up a plain goods id, whereas
     * onOkBtnClick compares goods id concatenated with production date against the same list.
     */
    private List<String> mHasAddInventoryGoods = new ArrayList<String>();

    /**
     * Stock split by production date for each goods id string. Each refresh replaces a goods'
     * whole list, and goods never refreshed have no entry, so readers must handle null.
     */
    private HashMap<String, List<StockInfo>> mGoodStockInfoList = new HashMap<String, List<StockInfo>>();

    /**
     * Rows being edited; the constructor always sets this to a list, and all network results
     * update these row objects in place.
     */
    private ArrayList<InventoryBillDetail> mInventoryBillDetailList = null;
    /**
     * 仓库ID
     */
    private Long mWarehouseId;

    /**
     * Becomes true once setModifyInventoryDetail adds a row and is never reset.
     */
    private boolean mIsModify = false;

    /**
     * Supplies the work time sent by updateGoodsStock and getProductDateStocksByGoodsIds; both
     * dereference it, so it must be non-null before either call.
     */
    private StockCheckBill mStockCheckBill;

    /**
     * The goods JSON is parsed only when non-empty. The already-added keys are copied into this
     * presenter's own list, so later changes to the caller's list are not seen.
     */
    public ModifyInventorPresenter(ModifyInventoryDetailContract.View view, String goods,
                                   Long warehouseId, List<String> hasAddInventoryGoods, StockCheckBill stockCheckBill) {
        this.mView = view;
        this.mWarehouseId = warehouseId;
        this.mInventoryBillDetailList = new ArrayList<InventoryBillDetail>();
        this.mStockCheckBill = stockCheckBill;

        if (!StringUtils.isEmpty(goods)) {
            this.initGoods(goods);
        }

        if (hasAddInventoryGoods != null) {
            mHasAddInventoryGoods.addAll(hasAddInventoryGoods);
        }
    }

    @Override
    public boolean containsGoods(String goodId) {
        return mHasAddInventoryGoods.contains(goodId);
    }

    /**
     * 初始化商品
     *
     * @param goods 商品列表JSON
     */
    private void initGoods(String goods) {
        // Gson maps the JSON array onto Goods objects; null array elements are skipped, so they
        // produce neither a map entry nor a detail row.
        Gson gson = new Gson();
        List<Goods> goodsList = (List<Goods>) gson.fromJson(goods, new TypeToken<List<Goods>>() {
        }.getType());
        Goods good;
        for (int i = 0; i < goodsList.size(); i++) {
            good = goodsList.get(i);
            if (good != null) {
                Log.i(TAG, "goods= " + good.getName());
                mGoodMaps.put(String.valueOf(good.getId()), good);
                mInventoryBillDetailList.add(InventoryBillDetail.builderByGoods(good));
            }
        }
    }

    @Override
    public ArrayList<InventoryBillDetail> getmInventoryBillDetailList() {
        return mInventoryBillDetailList;
    }

    @Override
    public Goods getGoodsByID(String goodsId) {
        return mGoodMaps.get(goodsId);
    }

    /**
     * Request body for updateGoodsStock: the warehouse plus one item per non-null row.
     */
    private GoodsStockReq buildGoodStockReq() {
        GoodsStockReq req = new GoodsStockReq();
        req.setWarehouseId(this.mWarehouseId);
        List<GoodsStockReq.GoodsStockItem> goods = new ArrayList<>();
        GoodsStockReq.GoodsStockItem tmp;
        for (InventoryBillDetail detail : mInventoryBillDetailList) {
            if (detail != null) {
                tmp = req.new GoodsStockItem();
                tmp.setGoodsId(detail.getGoodID());
                // Each item asks for the no-production-date stock, which is why
                // updateDetailList(Map) looks its results up under the id followed by this same
                // fixed date.
                tmp.setProductionDate("1970-01-01");
                goods.add(tmp);
            }
        }
        req.setGoods(goods);
        return req;
    }


    @Override
    public boolean isShowStockNum() {
        // Without a warehouse there is nothing to check the hide setting against, so stock numbers
        // are hidden.
        if (mWarehouseId == null) {
            return false;
        }
        return !SaleBillService.getInstance().isHideStockNum(mWarehouseId);
    }

    @Override
    public void requestGoodsStock() {
        // An empty list is reported to the view as a failure with an empty message instead of
        // sending a request.
        if (mInventoryBillDetailList == null || mInventoryBillDetailList.isEmpty()) {
            mView.onUdateGoodsStockFail("");
            return;
        }
        StringBuilder goodsId = new StringBuilder();

        // Joins the goods ids with commas, e.g. rows with ids 12 and 34 give "12,34".
        for (int i = 0; i < mInventoryBillDetailList.size(); i++) {
            goodsId.append(mInventoryBillDetailList.get(i).getGoodID());
            if (i < mInventoryBillDetailList.size() - 1) {
                goodsId.append(",");
            }

        }
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("warehouseId", mWarehouseId);
        params.put("goodsId", goodsId.toString());
        mView.showLoading();
        // The response data is cast to a JSONObject keyed by goods id; a cast or parse error lands
        // in the catch below and is reported as a failure, as is a transport failure.
        HttpUtils.postNew(Api.ACTION.GET_STOCKMES, params, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onResponse(ResultRsp rsp) {
                try {
                    JSONObject content = (JSONObject) rsp.getRetData();
                    updateDetailList(content);
                    mView.onUpdateGoodsStockSuc();
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                    mView.onUdateGoodsStockFail("");
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                super.onFailure(call, e);
                mView.onUdateGoodsStockFail("");
            }
        }, null, false, null);
    }


    @Override
    public void updateGoodsStock() {
        mView.showLoading();
        Map<String, String> params = new TreeMap<>();
        // The company id comes from the cached user, so a user must be logged in before this is
        // called.
        params.put("cid", AppCache.getInstance().getUser().getCid().toString());
        // The bill's work time, stored as "yyyy-MM-dd HH:mm:ss", is sent with only its date part
        // in "yyyy-MM-dd" form.
        Date workTime = DateUtils.parseDateFormat(mStockCheckBill.getWorkTime(), "yyyy-MM-dd HH:mm:ss");
        params.put("workTime", Utils.parseDate(workTime, "yyyy-MM-dd"));
        HttpUtils.post(Api.ACTION.GETGOODSSTOCK, params, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onError(Call call, Exception e) {
                mView.onUdateGoodsStockFail("");
            }

            @Override
            public void onResponseBack(ResultRsp rsp) {
                if (rsp == null) {
                    mView.onUdateGoodsStockFail("");
                    return;
                }

                // On success the JSON array is converted by CommonService into a map keyed by
                // goods id plus production date for the inventory bill type.
                if (rsp.isResult()) {
                    Map<String, GoodsStock> stockMap = CommonService.getInstance().parseGoodsStockToMap((JSONArray) rsp.getRetData(),
                            Constants.BillType.INVENTORY.getValue());
                    updateDetailList(stockMap);
                    mView.onUpdateGoodsStockSuc();
                } else {
                    //提示服务端返回错误信息
                    mView.onUdateGoodsStockFail(rsp.getInfo());
                }
            }
        }, null, false, buildGoodStockReq());
    }


    @Override
    public void startDeleteItem(int position) {
        // Negative positions and positions greater than the list size are ignored; otherwise the
        // view is asked to confirm the deletion.
        if (position < 0 || position > mInventoryBillDetailList.size()) {
            return;
        }
        mView.showDeleteItemDialog(position);
    }

    /**
     * Applies the response of requestGoodsStock. For each row whose goods id is a key of content,
     * it sets the row quantity (org.json optDouble yields NaN when "quantity" is missing) and
     * rebuilds that goods' date-split stock list; rows not in content keep their old values.
     */
    private void updateDetailList(JSONObject content) {
        if (content == null) {
            return;
        }
        Iterator<InventoryBillDetail> it = mInventoryBillDetailList.iterator();
        InventoryBillDetail item;
        String idStr;
        JSONObject goodStock;
        JSONArray stockList;
        while (it.hasNext()) {
            item = it.next();
            idStr = String.valueOf(item.getGoodID());
            if (content.has(idStr)) {
                goodStock = content.optJSONObject(idStr);
                item.setQuantity(goodStock.optDouble("quantity"));

                // A fresh list is stored even when stockList is absent or empty, so stale dates
                // from an earlier request are dropped.
                List<StockInfo> stockInfoList = new ArrayList<>();
                StockInfo stockInfo = null;
                stockList = goodStock.optJSONArray("stockList");
                if (stockList != null && stockList.length() > 0) {
                    JSONObject stockObj;
                    for (int i = 0; i < stockList.length(); i++) {
                        stockObj = stockList.optJSONObject(i);
                        stockInfo = new Gson().fromJson(stockObj.toString(), new TypeToken<StockInfo>() {
                        }.getType());
                        //无生产日期
                        if (stockObj.optString("productionDate").equals("1970-01-01")) {
                            // The fixed date marks stock without a production date, so both
                            // display fields get the "no production date" label instead of a
                            // formatted date.
                            stockInfo.setDisplayProductionDate("无生产日期");
                            stockInfo.setDisplayProductionDate2("无生产日期");
                        } else {
                            // The dashed form is for display; the compact yyyyMMdd form is what
                            // getQuantityByProduction compares with the user's typed date.
                            stockInfo.setDisplayProductionDate(Utils.parseDate(stockInfo.getProductionDate(), "yyyy-MM-dd"));
                            stockInfo.setDisplayProductionDate2(Utils.parseDate(stockInfo.getProductionDate(), "yyyyMMdd"));
                        }
                        stockInfoList.add(stockInfo);
                    }
                }

                mGoodStockInfoList.put(idStr, stockInfoList);
            }
        }

    }


    /**
     * Applies the response of updateGoodsStock. Only no-production-date stock is used, looked up
     * by goods id plus the fixed date, e.g. id 12 gives key "121970-01-01"; rows without a
     * matching entry keep their quantity.
     */
    private void updateDetailList(Map<String, GoodsStock> goodsStockMap) {
        if (goodsStockMap == null || goodsStockMap.isEmpty()) {
            return;
        }
        Iterator<InventoryBillDetail> it = mInventoryBillDetailList.iterator();
        InventoryBillDetail item;
        GoodsStock stock = null;
        String key;
        while (it.hasNext()) {
            item = it.next();
            key = item.getGoodID() + "1970-01-01";
            stock = goodsStockMap.get(key);
            if (stock != null) {
                item.setQuantity(stock.getQuantity());
            }
        }
    }

    @Override
    public boolean onOkBtnClick() {
        if (mInventoryBillDetailList == null || mInventoryBillDetailList.isEmpty()) {
            return true;
        }
        // Seeded with the keys already on the bill, so new rows are checked both against existing
        // entries and against earlier rows in this list.
        List<String> goodIdList = new ArrayList<String>();
        if (mHasAddInventoryGoods != null && !mHasAddInventoryGoods.isEmpty()) {
            goodIdList.addAll(mHasAddInventoryGoods);
        }

        // LinkedHashMap keeps duplicates in the order they were found for the dialog.
        HashMap<Integer, InventoryBillDetail> billDetailHashMap = new LinkedHashMap<Integer,
                InventoryBillDetail>();
        InventoryBillDetail tmpDetail;

        for (int i = 0; i < mInventoryBillDetailList.size(); i++) {
            tmpDetail = mInventoryBillDetailList.get(i);
            if (tmpDetail == null) {
                continue;
            }
            //大单位不为空

            if (StringUtils.isNotEmpty(tmpDetail.getPkgUnitName()) && tmpDetail
                    .getNewPkgQuantity() != null) {
                if (!Utils.isValidQuantiy(tmpDetail
                        .getNewPkgQuantity())) {
                    mView.showTips(MainApplication.getContext().getString
                            (R.string.over_total, String.valueOf((i +
                                    1)),MainApplication.getContext().getString(R.string
                                    .lable_pkg_name)));
                    return false;
                }
            }

            //中单位不为空
            if (StringUtils.isNotEmpty(tmpDetail.getMidUnitName()) && tmpDetail
                    .getNewMidQuantity() != null) {
                if (!Utils.isValidQuantiy
                        (tmpDetail.getNewMidQuantity())) {
                    mView.showTips(MainApplication.getContext().getString
                            (R.string.over_total, String.valueOf((i +
                            1)),MainApplication.getContext().getString(R.string
                            .lable_mid_name)));
                    return false;
                }
            }

            //基本单位不为空
            if (StringUtils.isNotEmpty(tmpDetail.getBaseUnitName()) && tmpDetail
                    .getNewBaseQuantity() != null) {
                if (!Utils.isValidQuantiy
                        (tmpDetail.getNewBaseQuantity())) {
                    mView.showTips(MainApplication.getContext().getString
                            (R.string.over_total, String.valueOf((i +
                            1)), MainApplication.getContext().getString(R.string.lable_base_name)));
                    return false;
                }
            }

            //如果打开了开关，判断生产日期是否正确
            if (SaleBillService.isOpenAllBillStrictDate() && tmpDetail.isOpenProduct()) {
                //若生产日期为空，判断是否录入
                if (StringUtils.isEmpty(tmpDetail.getProductionDate())) {
                    mView.showTips(MainApplication.getContext().getString(R.string.input_productdate,String.valueOf(i
                            + 1)));
                    return false;
                } else {
                    //若录入是否满足条件
                    if (Utils.isNumeric(tmpDetail.getProductionDateInputStr())) {
                        if (!SaleBillService.getInstance().validateInputProductDate(tmpDetail.getProductionDateInputStr())) {
                            mView.showTips(MainApplication.getContext().getString(R.string.msg_inputproductdate_error));
                            return false;
                        }
                    } else {
                        //若录入非数字或非无生产日期，则报错
                        if (!MainApplication.getContext().getString(R.string.lable_productdate_item).equals(tmpDetail.getProductionDateInputStr())) {
                            //非选中默认无生产日期，则报错
                            mView.showTips(MainApplication.getContext().getString(R.string.msg_inputproductdate_error));
                            return false;
                        }
                    }
                    //判断录入日期是否大于当前日期
                    Date inputDate = Utils.parseDateFormat(tmpDetail.getProductionDateInputStr(), "yyyyMMdd");
                    Date todayDate = Utils.getTodayDate();
                    if (null != inputDate && inputDate.after(todayDate)) {
                        //若录入日期 > 今天，则提示以下提示语
                        mView.showTips(MainApplication.getContext().getString(R.string.msg_query_date));
                        return false;
                    }
                }
            }

            // The duplicate key is goods id concatenated with production date. For example, if the
            // bill list holds "121970-01-01" and a row has goods 12 with that date, indexOf gives
            // 0, so the row is stored under 1. Rows sharing the same index overwrite one another
            // in the map.
            if (goodIdList.contains(tmpDetail.getGoodID() +
                    tmpDetail.getProductionDate())) {
                billDetailHashMap.put(goodIdList.indexOf(tmpDetail.getGoodID() +
                        tmpDetail.getProductionDate()) + 1, tmpDetail);
            } else {
                goodIdList.add(tmpDetail.getGoodID() +
                        tmpDetail.getProductionDate());
            }
        }

        if (billDetailHashMap.isEmpty()) {
            return true;
        } else {
            mView.showDuplicateDialog(billDetailHashMap);
        }
        return false;
    }

    @Override
    public void setModifyInventoryDetail(InventoryBillDetail detail) {
        if (mInventoryBillDetailList == null) {
            mInventoryBillDetailList = new ArrayList<InventoryBillDetail>();
        }
        mIsModify = true;
        mInventoryBillDetailList.add(detail);
    }

    @Override
    public boolean isModify() {
        return mIsModify;
    }

    @Override
    public void onItemProductSelectClick(InventoryBillDetail tmpDetail, int position) {
        // The stock list may be null when date-split stock was never loaded for this goods; the
        // dialog receives it as is.
        mView.showProductListDialog(tmpDetail, position, mGoodStockInfoList.get(String.valueOf
                (tmpDetail.getGoodID())));
    }

    @Override
    public Double getQuantityByProduction(InventoryBillDetail detail) {
        if (detail == null) {
            return null;
        }
        if (StringUtils.isEmpty(detail.getProductionDate())) {
            return null;
        }
        List<StockInfo> stockList = mGoodStockInfoList.get(String.valueOf(detail.getGoodID()));
        if (stockList == null || stockList.isEmpty()) {
            return 0.0;
        }
        for (StockInfo info : stockList) {
            if (info == null) {
                continue;
            }
            // Entries without a display date are skipped before the compact date is compared.
            if (StringUtils.isEmpty(info
                    .getDisplayProductionDate())) {
                continue;
            }
            if (info.getDisplayProductionDate2()
                    .equals(detail.getProductionDateInputStr())) {
                return info.getQuantity();
            }
        }
        return 0.0;
    }

    @Override
    public void onCopyClick() {
        // The confirm button text is refreshed with the current row count.
        mView.updateOkButTxt(mInventoryBillDetailList.size());
    }

    /**
     * Loads stock split by production date for the rows that need it and stores the result in
     * mGoodStockInfoList. The view is not notified, and errors are only logged.
     */
    public void getProductDateStocksByGoodsIds() {
        if (mInventoryBillDetailList == null || mInventoryBillDetailList.isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("warehouseId", this.mWarehouseId);
        StringBuffer goodsStr = new StringBuffer();
        final List<InventoryBillDetail> detailList = new ArrayList<>();
        for (InventoryBillDetail bean : mInventoryBillDetailList) {
            // Only rows whose production-date state is 1 are requested, and only when the
            // strict-date switch is on; these same rows are kept for the response handler.
            if (bean.getProductDateState() == 1 && SaleBillService.isOpenAllBillStrictDate()) {
                detailList.add(bean);
                goodsStr.append(",").append(bean.getGoodID());
            }
        }
        // No qualifying rows means no request.
        if (StringUtils.isEmpty(goodsStr) || goodsStr.length() < 1) {
            return;
        }
        // Each id was appended with a leading comma, so the first character is dropped, e.g.
        // ",12,34" becomes "12,34".
        params.put("goodsId", goodsStr.toString().substring(1));
        Date workTime = DateUtils.parseDateFormat(mStockCheckBill.getWorkTime(), "yyyy-MM-dd HH:mm:ss");
        params.put("workTime", Utils.parseDate(workTime, "yyyy-MM-dd"));

        HttpUtils.postNew(Api.ACTION.GET_GOODPRODUCTIONDATE, params, new AbstractResult
                (MainApplication.getContext()) {
            @Override
            public void onResponse(ResultRsp rsp) {
                if (rsp.isResult()) {
                    try {
                        // The response is read as goods id mapped to a map from production date
                        // (or the "no production date" label) to a "display_quantity" string.
                        Map<String, Map> dateStockMap = (Map<String, Map>) Utils.jsonToObj(rsp.getRetData().toString(),
                                new TypeToken<Map<String, Map>>() {
                                }.getType());
                        if (dateStockMap != null) {
                            Map<String, String> datastockItem;
                            InventoryBillDetail bean;
                            StockInfo info;
                            List<StockInfo> stockInfoList;
                            String key;
                            String value;
                            String quantity;
                            Date prodcutDate;
                            for (Iterator<InventoryBillDetail> iterator = detailList.iterator(); iterator.hasNext(); ) {
                                bean = iterator.next();
                                datastockItem = dateStockMap.get(String.valueOf(bean.getGoodID()));
                                stockInfoList = new ArrayList<StockInfo>();
                                // Requested goods missing from the response get an empty list,
                                // which replaces any earlier stock for them.
                                if (datastockItem == null) {
                                    mGoodStockInfoList.put(String.valueOf(bean.getGoodID()), stockInfoList);
                                    continue;
                                }
                                for (Map.Entry<String, String> stockItem : datastockItem.entrySet()) {
                                    info = new StockInfo();
                                    key = stockItem.getKey();
                                    value = stockItem.getValue();
                                    // Values without an underscore are skipped. With one, the text
                                    // before it becomes the display quantity and the text after it
                                    // the numeric quantity, so "x_5" gives 5.0 and an empty tail
                                    // such as "x_" gives 0.
                                    if (!value.contains("_")) {
                                        continue;
                                    }
                                    // value 格式: 显示数量_数量
                                    quantity = value.split("_", -1)[0];
                                    value = StringUtils.isEmpty(value.split("_", -1)[1]) ? "0" : value.split("_", -1)[1];
                                    // The "no production date" label maps to the fixed date used
                                    // elsewhere for undated stock; other keys are parsed as
                                    // yyyy-MM-dd.
                                    if ("无生产日期".equals(key)) {
                                        prodcutDate = Utils.parseDateFormat("1970-01-01", "yyyy-MM-dd");
                                    } else {
                                        prodcutDate = Utils.parseDateFormat(key, "yyyy-MM-dd");
                                    }
                                    info.setProductionDate(prodcutDate);
                                    info.setDisplayQuantity(quantity);
                                    info.setQuantity(Double.parseDouble(value));
                                    info.setDisplayProductionDate(key);
                                    // The label is kept as the compact form too, so typed input
                                    // equal to the label matches it in getQuantityByProduction.
                                    if ("无生产日期".equals(key)) {
                                        info.setDisplayProductionDate2(key);
                                    } else {
                                        info.setDisplayProductionDate2(Utils.parseDate(prodcutDate, "yyyyMMdd"));
                                    }
                                    stockInfoList.add(info);
                                }
                                mGoodStockInfoList.put(String.valueOf(bean.getGoodID()), stockInfoList);
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    }
                } else {
                    Log.e(TAG, "get stock error = ");
                }
            }
        }, null, false, null);
    }
}
