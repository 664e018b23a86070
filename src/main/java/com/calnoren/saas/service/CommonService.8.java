package com.calnoren.saas.service;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.ChartVo;
import com.calnoren.saas.pojo.DeliverAndSignEntity;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.TreeNode;
import com.calnoren.saas.right.RightManger;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用方法
 */
public class CommonService {

    /**
     * Dates are parsed with the format "yyyy-MM-dd HH:mm:ss", which the TreeNode JSON from the
     * area requests must follow.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /**
     * 获取品牌列表
     * @param handler
     */
    public void getBrandList(String queryText, final Handler handler) {

        Map<String, String> map = new TreeMap<String, String>();
        map.put("queryText", queryText);
        map.put("state", "0");

        HttpUtils.post(Api.ACTION.GETBRANDLIST, map, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // 6000 and 6001 are the success and failure codes shared by the list loaders in
                // this class. The handler tells the outcome apart only by message.what.
                Message message = handler.obtainMessage();
                message.what = 6001;

                handler.sendMessage(message);
            }

            @Override
            public void onResponse(ResultRsp response) {
                Message message = handler.obtainMessage();
                // The default is the failure code 6001; it becomes 6000 only after the rows are
                // converted. The finally block sends either outcome.
                message.what = 6001;
                try {
                        // A null "rows" array or a non-object retData throws here, and the catch
                        // turns that into a 6001 message.
                        JSONObject o = (JSONObject) response.getRetData();
                        JSONArray array = JsonUtils.getJSONArray(o, "rows");
                        Type listType = new TypeToken<List<ChartVo>>() {
                        }.getType();
                        List<ChartVo> list = (List<ChartVo>) Utils.jsonToObj(array.toString(),
                                listType);
                        message.obj = list;
                        message.what = 6000;


                } catch (Exception ex) {
                    Log.e("CommonService", "error = " + ex.getMessage());
                } finally {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onAfter() {

            }

        });

    }

    /**
     * @param handler
     * @Description: 获取片区列表，没有网络时取缓存数据
     */
    public void getAreaList(final Handler handler) {

        // With no network, the area tree cached on the user is sent as a success (6000), so
        // callers cannot tell it apart from fresh data. The cached list may be null.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message msg = Message.obtain();
            msg.obj = AppCache.getInstance().getUser().getAreaTreeList();
            msg.what = 6000;
            handler.sendMessage(msg);
            return;
        }


        Map<String, String> map = new TreeMap<String, String>();
        map.put("queryText", "");

        HttpUtils.post(Api.ACTION.GETAREALIST, map, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            // A failed request also falls back to the cached tree with code 6000, so the handler
            // never sees a failure code from a network error.
            @Override
            public void onFailure(Call call, Exception e) {
                Message msg = Message.obtain();
                msg.obj = AppCache.getInstance().getUser().getAreaTreeList();
                msg.what = 6000;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(ResultRsp response) {
                Message msg = Message.obtain();
                // Starts as 6001 and is switched to 6000 only after the rows parse. A failed
                // result or missing "rows" therefore reaches the handler as 6001 without touching
                // the cache.
                msg.what = 6001;
                try {
                    if (response.isResult()) {
                        Object obj = JsonUtils.getObject((JSONObject) response
                                .getRetData(), "rows", null);
                        if (obj != null) {
                            JSONArray array = (JSONArray) obj;
                            Type listType = new TypeToken<List<TreeNode>>() {
                            }.getType();
                            List<TreeNode> list = gson.fromJson(array
                                    .toString(), listType);
                            //缓存地区列表
                            AppCache.getInstance().getUser().setAreaTreeList(list);
                            msg.obj = list;
                            msg.what = 6000;
                        }
                    }
                } catch (Exception ex) {
                    Log.e("CommonService", "error = " + ex.getMessage());
                } finally {
                    // Sending from finally guarantees the handler gets exactly one message, even
                    // when parsing throws.
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onAfter() {

            }

        });

    }

    /**
     * 根据配送员获取服务中心列表
     * @param workOperId
     * @param handler
     */
    public void getAreaListByWorkerId(Integer workOperId, final Handler handler) {
        // With no network, this returns an empty list as success (6000) rather than cached areas,
        // because the cache is not filtered by worker.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message msg = Message.obtain();
            List<TreeNode> retList = new ArrayList<>();
            msg.obj = retList;
            msg.what = 6000;
            handler.sendMessage(msg);
            return;
        }


        Map<String, Object> map = new TreeMap<>();
        map.put("queryText", "");
        map.put("workOperId", workOperId);

        HttpUtils.postNew(Api.ACTION.GETAREALIST, map, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            // This callback does not override onFailure, so a network error produces whatever
            // AbstractResult does by default and the handler may get no message. Unlike
            // getAreaList, the result here is not written to the cache.
            @Override
            public void onResponse(ResultRsp response) {
                Message msg = Message.obtain();
                msg.what = 6001;
                try {
                    if (response.isResult()) {
                        Object obj = JsonUtils.getObject((JSONObject) response
                                .getRetData(), "rows", null);
                        if (obj != null) {
                            JSONArray array = (JSONArray) obj;
                            Type listType = new TypeToken<List<TreeNode>>() {
                            }.getType();
                            List<TreeNode> list = gson.fromJson(array.toString(), listType);
                            msg.obj = list;
                            msg.what = 6000;
                        }
                    }
                } catch (Exception ex) {
                    Log.e("CommonService", "error = " + ex.getMessage());
                } finally {
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onAfter() {

            }

        }, null, false, null);

    }

    /**
     * Appends ",id" for every node, parent before children, at any depth. Example: root 1 with
     * children 2 and 3 appends ",1,2,3". The output always starts with a comma, so callers must
     * strip or accept it. A null or empty list appends nothing, but a node with a null id throws.
     */
    public static void getEachTreeNodeId(StringBuilder sb, List<TreeNode> treeNodes) {
        if (treeNodes == null || treeNodes.isEmpty()) {
            return;
        }
        for (TreeNode treeNode : treeNodes) {
            sb.append("," + treeNode.getId().toString());
            if (treeNode.getChildren() != null && !treeNode.getChildren().isEmpty()) {
                getEachTreeNodeId(sb, treeNode.getChildren());
            }
        }
    }

    /**
     * Maps the area id -99 to 0 before it is sent to the server. Every other value, including
     * null, is returned unchanged.
     */
    public static Long getAreaId_Consummer(Long areaId) {
        //地区id为-99时，上传服务器时统一为0
        if (areaId != null && areaId.equals(Long.valueOf(-99))) {
            return Long.valueOf(0);
        }
        return areaId;

    }

    /**
     * 获取巡检话术
     * @param cid
     * @param mHandler
     */
    public void getInspectionScripts(Long cid, final Handler mHandler) {
        // With no network this returns without sending any message, so a caller waiting for 42 or
        // 43 gets nothing.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            return;
        }
        Map<String, String> map = new TreeMap<>();
        map.put("cid", String.valueOf(cid));
        map.put("platform", "Android");
        HttpUtils.post(Api.ACTION.GET_INSPECTION_SCRIPT, map, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onFailure(Call call, Exception e) {
                super.onFailure(call, e);
                mHandler.sendEmptyMessage(43);
            }

            @Override
            public void onResponse(ResultRsp rsp) {
                // 42 carries the script JSONArray; 43 means failure and has no payload.
                Message msg = mHandler.obtainMessage();
                msg.what = 43;
                if (rsp.isResult()) {
                    // This cast assumes retData is an array on success; anything else throws here
                    // and no message is sent.
                    JSONArray retData = (JSONArray) rsp.getRetData();
                    msg.what = 42;
                    msg.obj = retData;
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void onAfter() {
            }
        });

    }

    /**
     * 删除云端单据信息
     *
     * @param billType
     * @param billId
     * @param mHandler
     */
    public static void deleteSalebillFromServer(String billType, Long billId, final Handler mHandler) {

        // With no network the handler gets 37. A request failure gives 36 with a text message; the
        // server's refusal gives 36 with its info text; success gives 35.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            mHandler.sendEmptyMessage(37);
            return;
        }
        Map<String, String> map = new TreeMap<>();
        map.put("billType", billType);
        map.put("billId", String.valueOf(billId));
        String url = Api.ACTION.DELETE_BILL;
        HttpUtils.post(url, map, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onFailure(Call call, Exception e) {

                Message msg = mHandler.obtainMessage();
                msg.obj = "请求失败";
                msg.what = 36;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(ResultRsp rsp) {
                if (rsp.isResult()) {
                    mHandler.sendEmptyMessage(35);
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = rsp.getInfo();
                    msg.what = 36;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 权限，删除
     *
     * @param billtype
     * @return
     */
    public static boolean isBillDeleteAble(int billtype) {
        return RightManger.getInstance()
                .hasDeleteRight(billtype);
    }

    /**
     * 列表界面，单据列表数据接口类型参数
     *
     * @param bilType
     * @return
     */
    public static String getBillSummaryType(int bilType) {

        if (bilType == Constants.BillType.NORMAL.getValue()) {
            return Constants.BillSummaryType.NORMAL.getValue();
        } else if (bilType == Constants.BillType.REJECTED.getValue()) {
            return Constants.BillSummaryType.REJECTED.getValue();
        } else if (bilType == Constants.BillType.ORDER.getValue()) {
            return Constants.BillSummaryType.ORDER.getValue();
        } else if (bilType == Constants.BillType.PAID.getValue()) {
            return Constants.BillSummaryType.PAID.getValue();
        } else if (bilType == Constants.BillType.MOVE.getValue()) {
            return Constants.BillSummaryType.MOVE.getValue();
        } else if (bilType == Constants.BillType.COST.getValue()) {
            return Constants.BillSummaryType.COST.getValue();
        } else if (bilType == Constants.BillType.REJECTED_ORDER.getValue()) {
            return Constants.BillSummaryType.REJECTED_ORDER.getValue();
        } else if (bilType == Constants.BillType.PRE_ORDER.getValue()) {
            return Constants.BillSummaryType.PRE_ORDER.getValue();
        } else if (bilType == Constants.BillType.STOCK_REPORT.getValue()) {
            return Constants.BillSummaryType.STOCK_REPORT.getValue();
        } else if (bilType == Constants.BillType.COST_AGREE.getValue()) {
            return Constants.BillSummaryType.COST_AGREE.getValue();
        } else if (bilType == Constants.BillType.PAY_ADVANCE.getValue()) {
            return Constants.BillSummaryType.PAY_ADVANCE.getValue();
        }  else if (bilType == Constants.BillType.PURCHASE_ORDER.getValue()) {
            return Constants.BillSummaryType.PURCHASE_ORDER.getValue();
        } else if (bilType == Constants.BillType.UNSIGN_ORDER.getValue()) {
            return Constants.BillSummaryType.UNSIGN_ORDER.getValue();
        } else if (bilType == Constants.BillType.SIGNED_ORDER.getValue()) {
            return Constants.BillSummaryType.SIGNED_ORDER.getValue();
        } else if (bilType == Constants.BillType.MOVE_SHIP.getValue()) {
            return Constants.BillSummaryType.MOVE.getValue();
        } else if (bilType == Constants.BillType.MOVE_STOCK.getValue()) {
            return Constants.BillSummaryType.MOVE.getValue();
        } else {
            return null;
        }

    }


    /**
     * 从云端获取商品进货单价信息
     *
     * @param supplierId
     * @param goodsId
     * @param mHandler
     */
    public static void getPurchasePriceFromServer(Long supplierId, final String goodsId, final Handler mHandler) {
        Map<String, String> map = new TreeMap<String, String>();
        map.put("supplierId", String.valueOf(supplierId));
        // The goods id is sent under the key "goodIds", and the reply is read as a map from goods
        // id to a price map.
        map.put("goodIds", String.valueOf(goodsId));
        String url = Api.ACTION.GET_GOODSPURCHASEPRICE;
        HttpUtils.post(url, map, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onFailure(Call call, Exception e) {

                Message msg = mHandler.obtainMessage();
                msg.obj = "请求失败";
                msg.what = 66;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(ResultRsp rsp) {
                // 65 carries the price map for goodsId. Every other outcome is 66, and only the
                // failure paths carry a message text in obj.
                if (rsp.isResult() && rsp.getRetData() != null) {

                    String retJson = rsp.getRetData().toString();
                    // A reply that does not match Map<String, Map<String, Double>> throws
                    // JsonSyntaxException here, and no message is sent.
                    Map<String, Map<String, Double>> priceMap = new Gson().fromJson(retJson,
                            new TypeToken<Map<String, Map<String, Double>>>() {
                            }.getType());

                    Message msg = mHandler.obtainMessage();

                    if (priceMap != null) {
                        if (priceMap.get(goodsId) != null) {
                            msg.what = 65;
                            msg.obj = priceMap.get(goodsId);
                        } else {
                            msg.what = 66;
                        }
                    } else {
                        msg.what = 66;
                    }
                    mHandler.sendMessage(msg);

                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = rsp.getInfo();
                    msg.what = 66;
                    mHandler.sendMessage(msg);

                }
            }
        });
    }

    /*
    获取进货单发送状态文本
     */
    public static String getPurchaseMpState(Integer state) {
        // A null state means the bill has not been sent yet. Numbers outside -1 to 3 give "".
        if (state == null) {
            return "待发送";
        }
        String msg = "";
        //state 状态 -1:发送失败 0:已撤销 1:发送中 2:待入库 3:已入库
        switch (state) {
            case -1:
                msg = "发送失败";
                break;
            case 0:
                msg = "已撤销";
                break;
            case 1:
                msg = "发送中";
                break;
            case 2:
                msg = "待入库";
                break;
            case 3:
                msg = "已入库";
                break;
        }
        return msg;
    }

    /**
     * @param mpState:发送状态    -1:发送失败 0:已撤销 1:发送中 2:待入库/待出库 3:已入库/已出库
     *                            根据发送状态获取移动单状态
     * @param isMove:移货单/移仓
     * @return
     */
    public static String getMoveMpState(boolean isMove, Integer mpState) {
        if (mpState == null) {
            return "待发送";
        }
        String msg = "";
        switch (mpState) {
            case -1:
                msg = "发送失败";
                break;
            case 0:
                msg = "已撤销";
                break;
            case 1:
                msg = "发送中";
                break;
            case 2:
                if (isMove) {
                    msg = "待入库";
                } else {
                    msg = "待出库";
                }
                break;
            case 3:

                if (isMove) {
                    msg = "已入库";
                } else {
                    msg = "已出库";
                }
                break;
        }

        return msg;
    }


    /**
     * Returns "" when the bill passes every check and otherwise the message for the first failing
     * field, in the order written. Null amount fields are skipped rather than rejected.
     */
    public static String isValidSalePrice(SaleBill bill) {
        if (bill == null) {
            return "单据为空";
        }
        // The total amount is not range-checked on PAID bills; every other bill type must pass
        // Utils.isValidAmount.
        if (bill.getTotalAmount() != null && !Utils.isValidAmount(bill.getTotalAmount()) && bill.getType() != Constants.BillType.PAID.getValue()) {
            return "合计金额不合法";
        }
        if (bill.getPaidAmount() != null && !Utils.isValidAmount(bill.getPaidAmount())) {
            return "付款金额不合法";
        }
        if (bill.getDiscountAmount() != null && !Utils.isValidAmount(bill.getDiscountAmount())) {
            return "优惠金额不合法";
        }
        if (bill.getNowPaidAmount() != null && !Utils.isValidAmount(bill.getNowPaidAmount())) {
            return "本次收款金额不合法";
        }
        if (bill.getNowDiscountAmount() != null && !Utils.isValidAmount(bill.getNowDiscountAmount())) {
            return "本次优惠金额不合法";
        }
        if (bill.getLeftAmount() != null && !Utils.isValidAmount(bill.getLeftAmount())) {
            return "欠款金额不合法";
        }
        if (bill.getNowLeftAmount() != null && !Utils.isValidAmount(bill.getNowLeftAmount())) {
            return "本次欠款金额不合法";
        }
        // Detail lines are split into sale and return totals, and each total must itself be a
        // valid amount. Bill types other than NORMAL and REJECTED leave both totals at 0.
        if (bill.getDetails() != null && bill.getDetails().size() > 0) {
            Double saleTotal = 0D;
            Double rejectedTotal = 0D;
            for (SaleBillDetail detail : bill.getDetails()) {
                // Lines without a sub amount add nothing to either total.
                if (detail.getSubAmount() == null) {
                    continue;
                }

                // On a sale bill, non-negative lines add to the sale total and negative lines add
                // to the return total. Example: lines 10, -3 and 5 give saleTotal 15 and
                // rejectedTotal -3.
                if (bill.getType() == Constants.BillType.NORMAL.getValue()) {//销售单
                    if (detail.getSubAmount() >= 0) {
                        // Sums go through Utils.toBigDecimal so that repeated double additions do
                        // not pile up rounding error.
                        saleTotal = Utils.toBigDecimal(detail.getSubAmount()).add(Utils.toBigDecimal(saleTotal)).doubleValue();
                    } else {
                        rejectedTotal = Utils.toBigDecimal(detail.getSubAmount()).add(Utils.toBigDecimal(rejectedTotal)).doubleValue();
                    }
                } else if (bill.getType() == Constants.BillType.REJECTED.getValue()) {//退货单

                    // On a return bill the signs are swapped: positive lines are returns and
                    // negative lines count toward the sale total.
                    if (detail.getSubAmount() >= 0) {//退货数据为正数
                        rejectedTotal = Utils.toBigDecimal(detail.getSubAmount()).add(Utils.toBigDecimal(rejectedTotal)).doubleValue();
                    } else {

                        saleTotal = Utils.toBigDecimal(detail.getSubAmount()).add(Utils.toBigDecimal(saleTotal)).doubleValue();
                    }
                }

            }
            if (!Utils.isValidAmount(saleTotal)) {
                return "销售总金额不合法";
            }
            if (!Utils.isValidAmount(rejectedTotal)) {
                return "退货总金额不合法";
            }
        }

        return "";

    }

    /**
     * @return 云端单据状态名称集合
     */
    public static List<String> getCloudBillTypes() {
        List<String> list = new ArrayList<>();
        list.add(Constants.CloudBillState.TO_DELIVER.getName());
        list.add(Constants.CloudBillState.DELIVERED.getName());
        list.add(Constants.CloudBillState.DELIVER_FAILED.getName());
        list.add(Constants.CloudBillState.NOT_WAREHOUSE.getName());
        list.add(Constants.CloudBillState.AREADY_WAREHOUSE.getName());
        list.add(Constants.CloudBillState.TO_ASIGN.getName());
        list.add(Constants.CloudBillState.SIGNED.getName());
        list.add(Constants.CloudBillState.PAID.getName());
        list.add(Constants.CloudBillState.SETTELD.getName());
        list.add(Constants.CloudBillState.SELF_FINISHED.getName());
        return list;
    }

    /**
     * Finds a state by its display name. Empty or unknown names return "", so callers should treat
     * "" as "no filter".
     */
    public static String getCloudBillId(String name) {
        if (StringUtils.isEmpty(name)) {
            return "";
        }
        if (Constants.CloudBillState.TO_DELIVER.getName().equals(name)) {//待发货
            return Constants.CloudBillState.TO_DELIVER.getId();
        } else if (Constants.CloudBillState.DELIVERED.getName().equals(name)) {
            return Constants.CloudBillState.DELIVERED.getId();
        } else if (Constants.CloudBillState.DELIVER_FAILED.getName().equals(name)) {
            return Constants.CloudBillState.DELIVER_FAILED.getId();
        } else if (Constants.CloudBillState.NOT_WAREHOUSE.getName().equals(name)) {
            return Constants.CloudBillState.NOT_WAREHOUSE.getId();
        } else if (Constants.CloudBillState.AREADY_WAREHOUSE.getName().equals(name)) {
            return Constants.CloudBillState.AREADY_WAREHOUSE.getId();
        } else if (Constants.CloudBillState.TO_ASIGN.getName().equals(name)) {
            return Constants.CloudBillState.TO_ASIGN.getId();
        } else if (Constants.CloudBillState.SIGNED.getName().equals(name)) {
            return Constants.CloudBillState.SIGNED.getId();
        } else if (Constants.CloudBillState.PAID.getName().equals(name)) {
            return Constants.CloudBillState.PAID.getId();
        } else if (Constants.CloudBillState.SETTELD.getName().equals(name)) {
            return Constants.CloudBillState.SETTELD.getId();
        } else if (Constants.CloudBillState.SELF_FINISHED.getName().equals(name)) {
            return Constants.CloudBillState.SELF_FINISHED.getId();
        }
        return "";
    }

    /**
     * Percentage of the standard price that the actual price represents, truncated toward zero by
     * the int cast. Example: standard 8.0, actual 6.0 gives (int)(600 / 8.0) = 75. A zero standard
     * price counts as 100, and 0 is returned when either price is null.
     */
    public static int getDiscount(Double standardPrice, Double actualPrice) {
        int discount = 0;
        if (standardPrice != null && actualPrice != null) {
            if (!standardPrice.equals(0D)) {
                //折扣百分比，小数部分直接截断
                discount = (int) (actualPrice * 100 / standardPrice);
            } else {
                discount = 100;
            }
        }
        // Results above 99999999 are reset to 0, so a very small non-zero standard price cannot
        // produce a huge percentage. Example: standard 0.000001, actual 10 gives about
        // 1,000,000,000, which becomes 0. Negative results are not clamped.
        if (discount > 99999999) {
            discount = 0;
        }

        return discount;
    }

    public static class TimerTask implements Runnable {
        @Override
        public void run() {
        }
    }

    /**
     * Holds one page of bills. total is the count the server reports, not the size of
     * saleBillList.
     */
    public static class BillList {

        private int total = 0;
        private List<SaleBill> saleBillList = new ArrayList<>();
        private Double totalAmount;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }


        public Double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(Double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public List<SaleBill> getSaleBillList() {
            return saleBillList;
        }

        public void setSaleBillList(List<SaleBill> saleBillList) {
            this.saleBillList = saleBillList;
        }
    }

    public class DeliverList {

        private int total = 0;
        private List<DeliverAndSignEntity> mDeliverList = new ArrayList<>();
        private Double totalAmount = 0D;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }


        public List<DeliverAndSignEntity> getDeliverList() {
            return mDeliverList;
        }

        public void setDeliverList(List<DeliverAndSignEntity> mDeliverList) {
            this.mDeliverList = mDeliverList;
        }

        public Double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(Double totalAmount) {
            this.totalAmount = totalAmount;
        }
    }
    public void loadWarehouse(JSONObject ret){


    }


    /**
     * Turns indicator numbers 1 to 10 into server type codes; any other number gives "".
     */
    private String getTodaySummaryType(int indicatorType) {
        String type = "";
        switch (indicatorType) {
            case 1:
                type = "XSSK";//销售数据
                break;
            case 2:
                type = "THK";//退货款
                break;
            case 3:
                type = "XSSP";//销售商品
                break;
            case 4:
                type = "THSP";//退货商品
                break;
            case 5:
                type = "ZSSP";//赠送
                break;
            case 6:
                type = "SQK";//收欠款
                break;
            case 7:
                type = "YSK";//预收款
                break;
            case 8:
                type = "FYZC";//费用支出
                break;
            case 9:
                type = "SDHK";//实到货款
                break;
            case 10:
                type = "XSTHSK";//销售退货收款
                break;


        }
        return type;
    }

    /**
     * @Description: 数值输入类型
     */
    public enum ValueInputType {
        BASE_PRICE(1),//基本
        MID_PRICE(2),//中
        PAKAGE_PRICE(3),
        MID_UNIT(4),
        PAKAGE_UNIT(5),
        ;
        private final int value;

        ValueInputType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }

    public static class UnitQuantity {
        private double baseQuantity;
        private double midQuantity;
        private double pkgQuantity;

        /**
         * 基本数量
         */
        public void setBaseQuantity(double baseQuantity) {
            this.baseQuantity = baseQuantity;
        }

        /**
         * 中等数量
         */
        public void setMidQuantity(double midQuantity) {
            this.midQuantity = midQuantity;
        }

        public void setPkgQuantity(double pkgQuantity) {
            this.pkgQuantity = pkgQuantity;
        }

        public double getBaseQuantity() {
            return baseQuantity;
        }

        public double getMidQuantity() {
            return midQuantity;
        }

        public double getPkgQuantity() {
            return pkgQuantity;
        }
    }

    public static class HistoryPrices {
        private Double baseWholesale;
        private Double midWholesale;
        private Double pkgWholesale;

        public Double getBaseWholesale() {
            return baseWholesale;
        }

        public void setBaseWholesale(Double baseWholesale) {
            this.baseWholesale = baseWholesale;
        }

        public Double getMidWholesale() {
            return midWholesale;
        }

        public void setMidWholesale(Double midWholesale) {
            this.midWholesale = midWholesale;
        }

        public Double getPkgWholesale() {
            return pkgWholesale;
        }

        public void setPkgWholesale(Double pkgWholesale) {
            this.pkgWholesale = pkgWholesale;
        }
    }
}
