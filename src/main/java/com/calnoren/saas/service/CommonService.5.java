package com.calnoren.saas.service;
import android.os.Bundle;
import android.os.Message;

import com.google.gson.Gson;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.GoodsStock;
import com.calnoren.saas.pojo.server.CostAgreement;
import com.calnoren.saas.pojo.server.CostAgreementDetail;
import com.calnoren.saas.pojo.server.GoodsStockReq;
import com.calnoren.saas.pojo.server.MoveBill;
import com.calnoren.saas.pojo.server.PayAdvance;
import com.calnoren.saas.pojo.server.PurchaseBill;
import com.calnoren.saas.pojo.server.PurchaseBillDetail;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonService {


    /**
     * This builds a cost agreement from the "bill" object of the response data, field by field.
     * Missing scalar fields fall back to 0 or "", except uuid, which falls back to null. A missing
     * "bill" object throws.
     */
    private CostAgreement parseCostAgreementResult(JSONObject costAgreementRetData) throws Exception{
        JSONObject billObj = costAgreementRetData.getJSONObject("bill");
        CostAgreement bill = new CostAgreement();
        bill.setOperId(JsonUtils.getLong(billObj, "operId",0));
        bill.setCreateTime(JsonUtils.getString(billObj, "createTime", ""));
        bill.setRemark(JsonUtils.getString(billObj, "remark", ""));
        bill.setSubmitTime(JsonUtils.getString(billObj, "submitTime", ""));
        bill.setState(JsonUtils.getInt(billObj, "state", 0));
        bill.setOperTime(JsonUtils.getString(billObj, "operTime", ""));
        bill.setMgrId(JsonUtils.getLong(billObj, "mgrId", 0));
        bill.setCostTypeName(JsonUtils.getString(billObj, "costTypeName", ""));
        bill.setConsumerName(JsonUtils.getString(billObj, "consumerName", ""));
        bill.setConsumerPhoneNumber(JsonUtils.getString(billObj, "consumerPhoneNumber", ""));
        bill.setWorkOperName(JsonUtils.getString(billObj, "workOperName", ""));
        bill.setWorkOperPhone(JsonUtils.getString(billObj, "workOperPhone", ""));
        bill.setUuid(JsonUtils.getString(billObj, "uuid",null));
        bill.setId(JsonUtils.getLong(billObj, "id",0));
        bill.setBillTypeFlag(JsonUtils.getInt(billObj, "billTypeFlag", 0));
        bill.setBillNo(JsonUtils.getString(billObj, "billNo", ""));
        bill.setUserId(JsonUtils.getLong(billObj, "userId", 0));
        bill.setUserName(JsonUtils.getString(billObj, "userName",""));
        bill.setIsFromMgr(JsonUtils.getInt(billObj, "isFromMgr",0));
        bill.setYear(JsonUtils.getString(billObj, "year",""));
        bill.setBillType(JsonUtils.getInt(billObj, "billType", 0));
        bill.setApproveFlag(JsonUtils.getInt(billObj, "approveFlag", 0));
        bill.setApproveFlagName(JsonUtils.getString(billObj, "approveFlagName", ""));
        bill.setApproveOperName(JsonUtils.getString(billObj, "approveOperName",""));
        bill.setApproveOperId(JsonUtils.getLong(billObj, "approveOperId", 0));
        bill.setUseType(JsonUtils.getInt(billObj, "useType", 0));
        bill.setUpdateTime(JsonUtils.getString(billObj, "updateTime", ""));
        bill.setCostTypeId(JsonUtils.getLong(billObj, "costTypeId", 0));
        bill.setCid(JsonUtils.getLong(billObj, "cid", 0));
        bill.setConsumerId(JsonUtils.getLong(billObj, "consumerId", 0));
        bill.setApproveTime(JsonUtils.getString(billObj, "approveTime", ""));
        // This call and the amount getters below pass no default, unlike the other fields, so
        // their behaviour on a missing key is whatever JsonUtils does without one.
        bill.setDeptid(JsonUtils.getLong(billObj, "deptid"));

        JSONArray detailsObj = billObj.getJSONArray("details");
        // An empty details array leaves the bill's details untouched instead of setting an empty
        // list. A missing "details" key throws from getJSONArray, and the exception propagates to
        // the caller.
        if(detailsObj.length()>0){
            List<CostAgreementDetail> billdetails = new ArrayList<CostAgreementDetail>();
            for(int i=0;i<detailsObj.length();i++){
                JSONObject detailObj = detailsObj.getJSONObject(i);
                CostAgreementDetail billdetail = new CostAgreementDetail();
                billdetail.setGoodsId(JsonUtils.getLong(detailObj,"goodsId",0));
                billdetail.setRemark(JsonUtils.getString(detailObj,"remark",""));
                billdetail.setPkgWholesale(JsonUtils.getDouble(detailObj,"pkgWholesale",0));
                billdetail.setAmount(JsonUtils.getDouble(detailObj,"amount"));
                billdetail.setMidWholesale(JsonUtils.getDouble(detailObj,"midWholesale",0));
                billdetail.setBillNo(JsonUtils.getString(detailObj,"billNo",""));
                billdetail.setQuantity(JsonUtils.getDouble(detailObj,"quantity",0));
                billdetail.setLeftQuantity(JsonUtils.getDouble(detailObj,"leftQuantity",0));
                billdetail.setBaseWholesale(JsonUtils.getDouble(detailObj,"baseWholesale", 0));
                billdetail.setBarcode(JsonUtils.getString(detailObj,"barcode",""));
                billdetail.setBaseUnitFactor(JsonUtils.getDouble(detailObj,"baseUnitFactor",0));
                billdetail.setCid(JsonUtils.getLong(detailObj,"cid",0));
                billdetail.setCurrUnitId(JsonUtils.getString(detailObj,"currUnitId",""));
                billdetail.setUsedQuantity(JsonUtils.getDouble(detailObj,"usedQuantity",0));
                billdetail.setMonth(JsonUtils.getInt(detailObj,"month",0));
                // Each detail takes its year from the bill header, not from the detail JSON.
                billdetail.setYear(bill.getYear());
                billdetail.setUnitFactorName(JsonUtils.getString(detailObj,"unitFactorName",""));
                billdetail.setGoodsName(JsonUtils.getString(detailObj,"goodsName",""));
                billdetail.setMidUnitName(JsonUtils.getString(detailObj,"midUnitName",""));
                billdetail.setCurrUnitName(JsonUtils.getString(detailObj,"currUnitName",""));
                billdetail.setBaseUnitName(JsonUtils.getString(detailObj,"baseUnitName",""));
                billdetail.setCurrUnitFactor(JsonUtils.getDouble(detailObj,"currUnitFactor",0));
                billdetail.setBaseUnitId(JsonUtils.getString(detailObj,"baseUnitId",""));
                billdetail.setLeftAmount(JsonUtils.getDouble(detailObj,"leftAmount"));
                // The detail's JSON "id" goes into the local id field, with 0 when it is absent.
                billdetail.setLid(JsonUtils.getLong(detailObj,"id",0));
                billdetail.setUsedAmount(JsonUtils.getDouble(detailObj,"usedAmount"));
                billdetail.setPkgBarcode(JsonUtils.getString(detailObj,"pkgBarcode",""));
                billdetail.setBillId(JsonUtils.getLong(detailObj,"billId",0));
                billdetail.setMidUnitFactor(JsonUtils.getDouble(detailObj,"midUnitFactor",0));
                billdetail.setPkgUnitName(JsonUtils.getString(detailObj,"pkgUnitName",""));
                billdetail.setBaseBarcode(JsonUtils.getString(detailObj,"baseBarcode",""));
                billdetail.setCurrUnitFactorName(JsonUtils.getString(detailObj,"currUnitFactorName",""));
                billdetail.setPkgUnitFactor(JsonUtils.getDouble(detailObj,"pkgUnitFactor",0));
                billdetail.setMidBarcode(JsonUtils.getString(detailObj,"midBarcode",""));
                billdetail.setPkgUnitId(JsonUtils.getString(detailObj,"pkgUnitId",""));
                billdetail.setSeq(JsonUtils.getLong(detailObj,"seq",0));
                billdetail.setMidUnitId(JsonUtils.getString(detailObj, "midUnitId",""));
                billdetails.add(billdetail);
            }
            bill.setDetails(billdetails);
        }

        return bill;
    }

    /**
     * This deserializes the "bill" object with Gson, so field names must match the MoveBill
     * properties.
     */
    private MoveBill parseMoveBillResult(JSONObject moveBillRetData) throws Exception{
        JSONObject billObj = moveBillRetData.getJSONObject("bill");
        // The id is read before Gson runs and is stored separately as the local id, with -1 when
        // it is absent. The server id from the parsed object is then copied into serid. Both
        // fields end up holding the same server id.
        Long lid = JsonUtils.getLong(billObj, "id", -1);

        Gson gson = new Gson();
        MoveBill bill = gson.fromJson(String.valueOf(billObj), MoveBill.class);

        bill.setLid(lid);
        // This copies the server id into serid. If "id" is absent it copies whatever Gson left in
        // the id field.
        bill.setSerid(bill.getId());
        return bill;
    }

    private PayAdvance parsePayAdvanceResult(JSONObject moveBillRetData) throws Exception{
        JSONObject billObj = moveBillRetData.getJSONObject("bill");

        Gson gson = new Gson();
        PayAdvance bill = gson.fromJson(String.valueOf(billObj), PayAdvance.class);

        // Mirrors the move-bill parser: the server id is copied into serid. This parser sets no
        // local id.
        bill.setSerid(bill.getId());
        return bill;
    }

    /**
     * This deserializes a purchase bill with Gson and then replaces the -1 placeholders in each
     * detail with null.
     */
    private PurchaseBill parsePurchaseOrderResult(JSONObject moveBillRetData) throws Exception {
        JSONObject billObj = moveBillRetData.getJSONObject("bill");
        Gson gson = new Gson();
        PurchaseBill bill = gson.fromJson(String.valueOf(billObj), PurchaseBill.class);

        // Gson leaves the details list null when the JSON has no "details" key, so the loop is
        // skipped in that case.
        if(bill.getDetails()!=null){
            for(PurchaseBillDetail billDetail:bill.getDetails()){
                // The server uses -1 as a placeholder for an unknown price or subtotal. It is
                // turned into null so that callers see "no value" instead of a negative amount.
                // The null check comes first because unboxing a null Double in the comparison
                // would throw.
                if(billDetail.getRealPrice()!=null && billDetail.getRealPrice()==-1){
                    billDetail.setRealPrice(null);
                }
                if(billDetail.getSubAmount()!=null && billDetail.getSubAmount()==-1){
                    billDetail.setSubAmount(null);
                }
            }
        }

        return bill;
    }


    /**
     * This maps a numeric bill type to its summary string. ORDER and PUSH both map to the ORDER
     * summary, so this mapping cannot be reversed one to one. An unknown type returns null.
     */
    public static String getBillTypeStr(int billType){
        if(billType == Constants.BillType.NORMAL.getValue()){
            return Constants.BillSummaryType.NORMAL.getValue();
        }else if(billType== Constants.BillType.ORDER.getValue() || billType== Constants.BillType.PUSH.getValue()){
            return Constants.BillSummaryType.ORDER.getValue();
        }else if(billType == Constants.BillType.REJECTED.getValue()){
            return Constants.BillSummaryType.REJECTED.getValue();
        }else if(billType == Constants.BillType.PAID.getValue()){
            return Constants.BillSummaryType.PAID.getValue();
        }else if(billType == Constants.BillType.COST.getValue()){
            return  Constants.BillSummaryType.COST.getValue();
        }else if(billType == Constants.BillType.REJECTED_ORDER.getValue()){
            return Constants.BillSummaryType.REJECTED_ORDER.getValue();
        }else if(billType == Constants.BillType.PRE_ORDER.getValue()){
            return Constants.BillSummaryType.PRE_ORDER.getValue();
        }else if(billType == Constants.BillType.COST_AGREE.getValue()){
            return Constants.BillSummaryType.COST_AGREE.getValue();
        }else if(billType == Constants.BillType.PAY_ADVANCE.getValue()){
            return Constants.BillSummaryType.PAY_ADVANCE.getValue();
        }else if(billType == Constants.BillType.MOVE.getValue()){
            return Constants.BillSummaryType.MOVE.getValue();
        }else if(billType == Constants.BillType.STOCK_REPORT.getValue()){
            return Constants.BillSummaryType.STOCK_REPORT.getValue();
        }else if(billType == Constants.BillType.PURCHASE_ORDER.getValue()){
            return Constants.BillSummaryType.PURCHASE_ORDER.getValue();
        }else if(billType == Constants.BillType.UNSIGN_ORDER.getValue()){
            return Constants.BillSummaryType.UNSIGN_ORDER.getValue();
        }else if(billType == Constants.BillType.SIGNED_ORDER.getValue()){
            return Constants.BillSummaryType.SIGNED_ORDER.getValue();
        }else if(billType == Constants.BillType.INVENTORY.getValue()){
            return Constants.BillSummaryType.INVENTORY.getValue();
        }else{
            return null;
        }
    }

    /**
     * This is the reverse of getBillTypeStr. The ORDER summary always comes back as ORDER, never
     * as PUSH, and STOCK_REPORT has no entry here. An unknown or null input returns
     * Integer.MIN_VALUE. The constant is written first, so a null argument does not throw.
     */
    public static int getBillType(String billSummaryType){
        if(Constants.BillSummaryType.NORMAL.getValue().equals(billSummaryType)){
            return Constants.BillType.NORMAL.getValue();
        }else if(Constants.BillSummaryType.ORDER.getValue().equals(billSummaryType)){
            return Constants.BillType.ORDER.getValue();
        }else if(Constants.BillSummaryType.REJECTED.getValue().equals(billSummaryType)){
            return Constants.BillType.REJECTED.getValue();
        }else if(Constants.BillSummaryType.PAID.getValue().equals(billSummaryType)){
            return Constants.BillType.PAID.getValue();
        }else if(Constants.BillSummaryType.COST.getValue().equals(billSummaryType)){
            return  Constants.BillType.COST.getValue();
        }else if(Constants.BillSummaryType.REJECTED_ORDER.getValue().equals(billSummaryType)){
            return Constants.BillType.REJECTED_ORDER.getValue();
        }else if(Constants.BillSummaryType.PRE_ORDER.getValue().equals(billSummaryType)){
            return Constants.BillType.PRE_ORDER.getValue();
        }else if(Constants.BillSummaryType.COST_AGREE.getValue().equals(billSummaryType)){
            return Constants.BillType.COST_AGREE.getValue();
        }else if(Constants.BillSummaryType.PAY_ADVANCE.getValue().equals(billSummaryType)){
            return Constants.BillType.PAY_ADVANCE.getValue();
        }else if(Constants.BillSummaryType.MOVE.getValue().equals(billSummaryType)){
            return Constants.BillType.MOVE.getValue();
        }else if(Constants.BillSummaryType.PURCHASE_ORDER.getValue().equals(billSummaryType)){
            return Constants.BillType.PURCHASE_ORDER.getValue();
        }else if(Constants.BillSummaryType.UNSIGN_ORDER.getValue().equals(billSummaryType)){
            return Constants.BillType.UNSIGN_ORDER.getValue();
        }else if(Constants.BillSummaryType.SIGNED_ORDER.getValue().equals(billSummaryType)){
            return Constants.BillType.SIGNED_ORDER.getValue();
        }else if(Constants.BillSummaryType.INVENTORY.getValue().equals(billSummaryType)){
            return Constants.BillType.INVENTORY.getValue();
        }else {
            return Integer.MIN_VALUE;
        }
    }

    /*
     * 查询商品库存
     */
    public void getGoodsStock(final CommonHandler handler, GoodsStockReq goodsStockReq,Long sorderId,int btype,int isYanxiao){
        // When there is no network, the handler receives what = Integer.MIN_VALUE, the same code
        // used for a failed request, and no request is sent.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message message = Message.obtain();
            message.what = Integer.MIN_VALUE;
            handler.sendMessage(message);
            return;
        }

        Long cid = AppCache.getInstance().getUser().getCid();
        // When the cached user has no company id, the handler receives what = 99999 and the
        // request is skipped.
        if(cid == null){
            Message message = Message.obtain();
            message.what = 99999;
            handler.sendMessage(message);
            return;
        }
        // A TreeMap keeps the parameters in key order.
        Map<String, String> params = new TreeMap<String, String>();

        params.put("cid", AppCache.getInstance().getUser().getCid().toString());

        // The sale order is only excluded from the stock query when its id is positive.
        if(sorderId!=null && sorderId>0){
            params.put("notSaleOrderIds", String.valueOf(sorderId));
        }

        HttpUtils.post(Api.ACTION.GETGOODSSTOCK, params, new AbstractResult(MainApplication.getContext()) {


            @Override
            public void onFailure(Call call, Exception e) {
                Message message = Message.obtain();
                message.what = Integer.MIN_VALUE;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(ResultRsp response) {
                // The handler's id serves as the bill type that decides which quantity field is
                // used.
                int billType = handler.getId();
                Message message = Message.obtain();
                if (response.isResult()) {
                    // The cast assumes the response data is a JSONArray; any other type throws
                    // ClassCastException here.
                    List<GoodsStock> goodsStockList = parseGoodsStock((JSONArray) response.getRetData(),
                            billType);
                    // On success the handler gets what = 14 with the stock list in obj; the list
                    // may be null when the data is empty or fails to parse. On a server-side
                    // failure it gets what = 15 with the server message under "info" in the
                    // bundle.
                    message.what = 14;
                    message.obj = goodsStockList;
                } else {
                    message.what = 15;
                    Bundle bd = new Bundle();
                    bd.putString("info", response.getInfo());
                    message.setData(bd);
                }
                handler.sendMessage(message);
            }

            @Override
            public void onAfter() {

            }
        },null,false,goodsStockReq);
    }

    /**
     * This returns null, not an empty list, for null or empty input and for any parse error.
     * Callers must check for null.
     */
    public List<GoodsStock> parseGoodsStock(JSONArray goodsArray,int billType){
        if (goodsArray == null || goodsArray.length() == 0) {
            return null;
        } else {
            List<GoodsStock> goodsStockList = new ArrayList<GoodsStock>();
            try {
                for (int i = 0; i < goodsArray.length(); i++) {
                    JSONObject goodsObj = goodsArray.getJSONObject(i);
                    GoodsStock goodsStock = new GoodsStock();
                    goodsStock.setProductionDate(JsonUtils.getString(goodsObj, "productionDate", ""));
                    goodsStock.setGoodsId(JsonUtils.getLong(goodsObj, "goodsId",0));
                    goodsStock.setProductionDateState(JsonUtils.getInt(goodsObj, "productionDateState",0));
                    goodsStock.setWarehouseId(JsonUtils.getLong(goodsObj,"warehouseId",0));
                    double quantity = JsonUtils.getDouble(goodsObj, "availableQuantity",0.0);
                    double reStockQuantity = JsonUtils.getDouble(goodsObj,"availableQuantity",0.0);
                    // Same rule as in the map variant: the reserve-stock setting must be 1 and the
                    // bill type must be normal, order or push for the reserve branch to run. Here
                    // both local values are read from "availableQuantity", so both branches store
                    // the same number.
                    if(AppCache.getInstance().getCompanyConfig().getUseReserveStock() == 1
                            && (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()
                            || billType == Constants.BillType.PUSH.getValue())){
                        goodsStock.setQuantity(reStockQuantity);
                    }else{
                        goodsStock.setQuantity(quantity);
                    }
                    goodsStockList.add(goodsStock);
                }
                return goodsStockList;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * This returns null for null or empty input and on any parse error. Otherwise it returns a map
     * keyed by goods id plus production date.
     */
    public Map<String,GoodsStock> parseGoodsStockToMap(JSONArray goodsArray, int billType){
        if (goodsArray == null || goodsArray.length() == 0) {
            return null;
        } else {
            Map<String,GoodsStock> goodsStockMap = new HashMap<>();
            try {
                for (int i = 0; i < goodsArray.length(); i++) {
                    JSONObject goodsObj = goodsArray.getJSONObject(i);
                    GoodsStock goodsStock = new GoodsStock();
                    goodsStock.setProductionDate(JsonUtils.getString(goodsObj, "productionDate", ""));
                    goodsStock.setGoodsId(JsonUtils.getLong(goodsObj, "goodsId",0));
                    goodsStock.setProductionDateState(JsonUtils.getInt(goodsObj, "productionDateState",0));
                    goodsStock.setWarehouseId(JsonUtils.getLong(goodsObj,"warehouseId",0));
                    double quantity = JsonUtils.getDouble(goodsObj, "quantity",0.0);
                    double reStockQuantity = JsonUtils.getDouble(goodsObj,"availableQuantity",0.0);

                    // Reserve-stock mode only applies when the company setting equals exactly 1
                    // and the bill is a normal, order or push bill. In that case the available
                    // quantity is used; in every other case the map gets the plain "quantity"
                    // field.
                    if(AppCache.getInstance().getCompanyConfig().getUseReserveStock() == 1
                            && (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()
                            || billType == Constants.BillType.PUSH.getValue())){
                        goodsStock.setQuantity(reStockQuantity);
                    }else{
                        goodsStock.setQuantity(quantity);
                    }

                    // The key is the goods id followed directly by the production date string, so
                    // one goods item with several production dates keeps one entry per date. A
                    // later element with the same id and date replaces the earlier one. For
                    // example, id 12 with date "2020-01-01" gives the key "122020-01-01", and id
                    // 12 with an empty date gives "12".
                    goodsStockMap.put(goodsStock.getGoodsId()+goodsStock.getProductionDate(),goodsStock);
                }
                return goodsStockMap;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
