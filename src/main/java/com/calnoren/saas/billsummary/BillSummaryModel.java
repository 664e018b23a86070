/*
 * Fetches bill data from the server for the bill-summary screen and turns the JSON replies into
 * app objects. Each public request method builds a sorted parameter map and posts it through
 * HttpUtils under a tag for this instance. It wraps the caller's listener so lifecycle callbacks
 * pass straight through, while a successful body is unwrapped from its result, retData, info and
 * errCode envelope. List replies go through parseBillList, which reads totals and rows and
 * consults the local WarehouseDao to mark cloud-warehouse bills; count replies go through
 * parseCountBean. onCleared cancels all three tags at once.
 */
package com.calnoren.saas.billsummary;

import cn.caltelio.okhttp.OkGo;
import cn.caltelio.okhttp.callback.IHttpListener;

import com.calnoren.common.base.BaseAppModel;
import com.calnoren.common.helper.IHttpListenerAdapter;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.service.CommonService;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillSummaryModel extends BaseAppModel {

    /**
     * Each tag appends this instance's toString(), so cancelling by tag in onCleared aims at
     * requests started by this model rather than ones from another model built from the same base
     * tag.
     */
    private String REQUEST_TAG_GET_BILL_LIST = "getBillListTag" + this.toString();
    private String REQUEST_TAG_GET_BILL_COUNT = "getBillCountTag" + this.toString();
    private String REQUEST_TAG_DELETE_BILL = "deleteBillTag" + this.toString();
    /**
     * Local warehouse table, read while parsing MOVE and PURCHASE_ORDER rows to decide whether a
     * bill involves a cloud warehouse.
     */
    private WarehouseDao warehouseDao;

    public BillSummaryModel() {
        // The DAO is fetched once at construction, so the DAO session has to be available when the
        // model is created.
        warehouseDao = DaoSessionUtil.getDaoSession().getWarehouseDao();
    }

    /**
     * Posts a paged list query for one bill type and hands the parsed BillList to listener. Empty
     * dates, consumerId and supplierId are left out rather than sent blank, and page always goes
     * out as text, so page 2 is sent as "2".
     */
    public void requestBillSummary(final String billTypeStr, String workOperId, String dateStart, String endStart, final int page, String consumerId,
                                   String supplierId, String transOrderState, String billState, final IHttpListener<CommonService.BillList> listener) {
        // Bill type strings equal to the UNSIGN_ORDER or SIGNED_ORDER values get error code 10001
        // here before any network call, so neither onPreExecute nor onPostExecute fires for them;
        // a null or empty string passes this check and is put into the map as is.
        if (StringUtils.isNotEmpty(billTypeStr) && (billTypeStr.equals(Constants.BillSummaryType.UNSIGN_ORDER.getValue()) || billTypeStr.equals(Constants.BillSummaryType.SIGNED_ORDER.getValue()))) {
            listener.onResponseError("billType can not be null.", "10001");
            return;
        }
        // TreeMap keeps the parameters ordered by key name.
        Map<String, String> param = new TreeMap<>();
        param.put("billType", billTypeStr);
        // Unlike the other filters, workOperId is checked only for null, so an empty string is
        // still sent.
        if (workOperId != null) {
            param.put("workOperId", workOperId);
        }
        if (StringUtils.isNotEmpty(dateStart)) {
            param.put("dateStart", dateStart);
        }
        if (StringUtils.isNotEmpty(endStart)) {
            param.put("dateEnd", endStart);
        }
        // Purchase orders are filtered by supplier and every other type by consumer; the id that
        // does not apply is dropped even when the caller passes it.
        if (!Constants.BillSummaryType.PURCHASE_ORDER.getValue().equals(billTypeStr) && StringUtils.isNotEmpty(consumerId)) {
            param.put("consumerId", consumerId);
        }
        if (Constants.BillSummaryType.PURCHASE_ORDER.getValue().equals(billTypeStr) && StringUtils.isNotEmpty(supplierId)) {
            param.put("supplierId", supplierId);
        }

        param.put("page", String.valueOf(page));
        // The numeric bill type decides which state filters are added; it is resolved again inside
        // the callback for parsing.
        final int billType = CommonService.getBillType(billTypeStr);
        // toSaleBillFlag is sent only for ORDER and REJECTED_ORDER lists, and transOrderState is
        // put even when it is null.
        if (billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.REJECTED_ORDER.getValue()) {
            param.put("toSaleBillFlag", transOrderState);
        }
        // billState always goes out under exactly one key: billState for COST_AGREE and PRE_ORDER,
        // approveFlag for every other type.
        if (billType == Constants.BillType.COST_AGREE.getValue() || billType == Constants.BillType.PRE_ORDER.getValue()) {
            param.put("billState", billState);
        } else {
            param.put("approveFlag", billState);
        }

        // The adapter forwards every lifecycle callback unchanged; only onResponseSuccess has
        // logic, choosing between success and error from the envelope.
        HttpUtils.postOkgo(Api.ACTION.GETBILLLISTBYTYPE, param, REQUEST_TAG_GET_BILL_LIST, new IHttpListenerAdapter<String>() {
            @Override
            public void onNetworkUnavailable() {
                listener.onNetworkUnavailable();
            }

            @Override
            public void onPreExecute() {
                listener.onPreExecute();
            }

            @Override
            public void onResponseSuccess(String result) {
                // An empty body is reported as an error instead of reaching the JSON parser.
                if (StringUtils.isEmpty(result)) {
                    listener.onResponseError("The response is empty.", "error_empty_response");
                    return;
                }
                try {
                    int mBillType = CommonService.getBillType(billTypeStr);
                    //  parse
                    JSONObject jsonObject = new JSONObject(result);
                    // optBoolean yields false when result is missing, so such a reply takes the
                    // error path with whatever info and errCode hold.
                    boolean isSuccess = jsonObject.optBoolean("result");
                    JSONObject retData = jsonObject.optJSONObject("retData");
                    String info = jsonObject.optString("info");
                    String repDate = jsonObject.optString("repDate");
                    String errorCode = jsonObject.optString("errCode");
                    if (isSuccess) {
                        // A JSONException from parseBillList, for instance when retData has no
                        // rows array, lands in the catch below as error_parse_json.
                        CommonService.BillList billList = parseBillList(retData, mBillType);
                        listener.onResponseSuccess(billList);
                    } else {
                        listener.onResponseError(info, errorCode);
                    }
                } catch (JSONException e) {
                    //  parse error
                    listener.onResponseError("Parse json  has exception e=" + e.getLocalizedMessage(), "error_parse_json");
                }
            }

            @Override
            public void onResponseError(String desc, String code) {
                listener.onResponseError(desc, code);
            }

            @Override
            public void onNetworkError(String errorDesc) {
                listener.onNetworkError(errorDesc);
            }

            @Override
            public void onPostExecute() {
                listener.onPostExecute();
            }
        });
    }

    /**
     * Builds a BillList from retData: the total, a footer sum chosen by billType, and one SaleBill
     * per row. It throws JSONException when rows is absent or not an array, which the caller
     * reports as a parse error.
     */
    private CommonService.BillList parseBillList(JSONObject retData, int billType) throws JSONException {
        CommonService.BillList billList = new CommonService.BillList();
        //总数
        int total = JsonUtils.getInt(retData, "total", Integer.MIN_VALUE);
        billList.setTotal(total);
        // 表包含的金额
        Double totalAmount = 0.;
        JSONArray footer = JsonUtils.getJSONArray(retData, "footer");
        if (footer != null && footer.length() > 0) {
            JSONObject jsonObject = footer.optJSONObject(0);
            if (jsonObject != null) {
                if (billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.NORMAL.getValue()
                        || billType == Constants.BillType.REJECTED_ORDER.getValue() || billType == Constants.BillType.REJECTED.getValue()
                        || billType == Constants.BillType.PRE_ORDER.getValue() || billType == Constants.BillType.PURCHASE_ORDER.getValue()) {
                    totalAmount = JsonUtils.getDouble(jsonObject, "afterDiscountAmount", 0.);
                } else if (billType == Constants.BillType.PAID.getValue()) {
                    totalAmount = JsonUtils.getDouble(jsonObject, "nowPaidAmount", 0.);
                } else if (billType == Constants.BillType.COST.getValue()) {
                    totalAmount = JsonUtils.getDouble(jsonObject, "payAmount", 0.);
                } else if (billType == Constants.BillType.PAY_ADVANCE.getValue()) {
                    totalAmount = JsonUtils.getDouble(jsonObject, "prepayAmount", 0.);
                }
            }
            billList.setTotalAmount(totalAmount);
        } else {
            billList.setTotalAmount(totalAmount);
        }

        //列表结果
        JSONArray rows = retData.getJSONArray("rows");
        if (rows != null) {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject item = (JSONObject) rows.get(i);
                // Each row is copied field by field. Most strings default to an empty string, but
                // saleBillNo and billFrom default to null, and type and isCalStock default to -1.
                SaleBill saleBill = new SaleBill();
                saleBill.setLid(JsonUtils.getLong(item, "id"));
                saleBill.setSaleBillId(JsonUtils.getLong(item, "saleBillId"));
                saleBill.setSaleBillNo(JsonUtils.getString(item, "saleBillNo", null));
                saleBill.setBillFrom(JsonUtils.getString(item, "billFrom", null));
                saleBill.setType(JsonUtils.getInt(item, "type", -1));
                saleBill.setShowSxfQrCode(JsonUtils.getInt(item, "showSxfQrCode", 0));
                saleBill.setBankAmount(JsonUtils.getDouble(item, "bankAmount"));
                saleBill.setOrderBillId(JsonUtils.getLong(item, "orderBillId"));
                saleBill.setOrderBillNo(JsonUtils.getString(item, "orderBillNo"));
                saleBill.setBillNo(JsonUtils.getString(item, "billNo", ""));
                saleBill.setConsumerId(JsonUtils.getLong(item, "consumerId"));
                saleBill.setConsumerName(JsonUtils.getString(item, "consumerName", ""));
                saleBill.setConsumerAddress(JsonUtils.getString(item, "consumerAddress", ""));
                saleBill.setConsumerPhoneNumber(JsonUtils.getString(item, "consumerPhoneNumber", ""));
                saleBill.setSupplierName(JsonUtils.getString(item, "supplierName", ""));
                saleBill.setWorkOperName(JsonUtils.getString(item, "workOperName", ""));
                saleBill.setCarId(JsonUtils.getLong(item, "carId"));
                saleBill.setCarName(JsonUtils.getString(item, "carName", ""));
                saleBill.setIsCalStock(JsonUtils.getInt(item, "isCalStock", -1));
                saleBill.setWorkTime(JsonUtils.getString(item, "workTime", ""));
                saleBill.setSignTime(JsonUtils.getString(item, "signTime", ""));
                saleBill.setApproveTime(JsonUtils.getString(item, "approveTime", ""));
                saleBill.setDiscountAmount(JsonUtils.getDouble(item, "discountAmount", 0.));
                saleBill.setTotalAmount(JsonUtils.getDouble(item, "totalAmount", 0.));
                saleBill.setPayAmount(JsonUtils.getDouble(item, "payAmount", 0.));
                saleBill.setApproveFlag(JsonUtils.getInt(item, "approveFlag", 0));
                saleBill.setAbortFlag(JsonUtils.getInt(item, "abortFlag", 0));
                saleBill.setSignState(JsonUtils.getInt(item, "signState", 0));
                saleBill.setRemark(JsonUtils.getString(item, "remark", ""));
                saleBill.setPaidAccountName(JsonUtils.getString(item, "paidAccountName", ""));
                saleBill.setPrepayAccountName(JsonUtils.getString(item, "prepayAccountName", ""));
                saleBill.setPaidAmount(JsonUtils.getDouble(item, "paidAmount", 0.));
                saleBill.setPrepayAmount(JsonUtils.getDouble(item, "prepayAmount", 0.));
                saleBill.setHasReject(JsonUtils.getBoolean(item, "hasReject", false));
                saleBill.setPriceChangeFlag(JsonUtils.getBoolean(item, "priceChangeFlag", false));
                saleBill.setMpState(JsonUtils.getInt(item, "mpState"));
                saleBill.setAfterDiscountAmount(JsonUtils.getDouble(item, "afterDiscountAmount"));
                saleBill.setOrigLeftAmount(JsonUtils.getDouble(item, "origLeftAmount"));
                saleBill.setOrigPaidAmount(JsonUtils.getDouble(item, "origPaidAmount"));
                saleBill.setNowPaidAmount(JsonUtils.getDouble(item, "nowPaidAmount"));
                // Type-specific fields are set after the common ones, so they can overwrite values
                // already set for the same field.
                if (billType == Constants.BillType.INVENTORY.getValue()) {
                    saleBill.setWarehouseId(JsonUtils.getLong(item, "warehouseId"));
                    saleBill.setWarehouseName(JsonUtils.getString(item, "warehouseName"));
                }
                // For MOVE bills, warehouseCloud is true when either the inbound or outbound
                // warehouse is cloud in the local table, and inWarehouseCloud records whether the
                // inbound one is. Example: inbound not cloud and outbound cloud gives
                // warehouseCloud true and inWarehouseCloud false; when neither is cloud,
                // inWarehouseCloud is left unset.
                if (billType == Constants.BillType.MOVE.getValue()) {
                    //判断转仓调拨单是否为云仓单据
                    if (warehouseDao.isWarehouseCloud(JsonUtils.getLong(item, "inWarehouseId"))
                            || warehouseDao.isWarehouseCloud(JsonUtils.getLong(item, "outWarehouseId"))) {
                        if (warehouseDao.isWarehouseCloud(JsonUtils.getLong(item, "inWarehouseId"))) {
                            saleBill.setInWarehouseCloud(true);
                        } else {
                            saleBill.setInWarehouseCloud(false);
                        }
                        saleBill.setWarehouseCloud(true);
                    } else {
                        saleBill.setWarehouseCloud(false);
                    }
                    // Warehouse ids and names are copied only when the row carries the key;
                    // otherwise the SaleBill keeps its existing values.
                    if (item.has("inWarehouseId")) {
                        saleBill.setInWareHouseId(JsonUtils.getLong(item, "inWarehouseId"));
                    }
                    if (item.has("outWarehouseId")) {
                        saleBill.setOutWareHouseId(JsonUtils.getLong(item, "outWarehouseId"));
                    }
                    if (item.has("inWarehouseName")) {
                        saleBill.setInWareHouseName(JsonUtils.getString(item, "inWarehouseName"));
                    }
                    if (item.has("outWarehouseName")) {
                        saleBill.setOutWareHouseName(JsonUtils.getString(item, "outWarehouseName"));
                    }
                }
                if (billType == Constants.BillType.PURCHASE_ORDER.getValue()) {
                    //  采购订单是否为云仓订单;
                    if (warehouseDao.isWarehouseCloud(JsonUtils.getLong(item, "warehouseId"))) {
                        saleBill.setWarehouseCloud(true);
                    } else {
                        saleBill.setWarehouseCloud(false);
                    }
                }
                // Cost agreements report operator and time under userName and operTime. These
                // overwrite the workOperName and workTime set above, which only works because this
                // block runs after the common fields.
                if (billType == Constants.BillType.COST_AGREE.getValue()) {
                    saleBill.setWorkOperName(JsonUtils.getString(item, "userName", ""));
                    saleBill.setWorkTime(JsonUtils.getString(item, "operTime", ""));
                    saleBill.setState(JsonUtils.getInt(item, "state", 0));
                }
                // Rows are appended in server order to the list that billList already holds.
                billList.getSaleBillList().add(saleBill);
            }
        }
        return billList;
    }

    /**
     * Fetches per-type bill counts for an optional date range; an empty date is left out of the
     * request.
     */
    public void requestBillCount(String startDate, String endDate, final IHttpListener<BillCountBean> listener) {
        Map<String, String> param = new TreeMap<>();
        if (StringUtils.isNotEmpty(startDate)) {
            param.put("dateStart", startDate);
        }
        if (StringUtils.isNotEmpty(endDate)) {
            param.put("dateEnd", endDate);
        }
        HttpUtils.postOkgo(Api.ACTION.GETBILLLISTCOUNTBYTYPE, param, REQUEST_TAG_GET_BILL_COUNT, new IHttpListenerAdapter<String>() {
            @Override
            public void onNetworkUnavailable() {
                listener.onNetworkUnavailable();
            }

            @Override
            public void onPreExecute() {
                listener.onPreExecute();
            }

            @Override
            public void onResponseSuccess(String result) {
                if (StringUtils.isEmpty(result)) {
                    listener.onResponseError("The response is empty.", "error_empty_response");
                    return;
                }
                try {
                    //  parse
                    JSONObject jsonObject = new JSONObject(result);
                    boolean isSuccess = jsonObject.optBoolean("result");
                    JSONObject retData = jsonObject.optJSONObject("retData");
                    String info = jsonObject.optString("info");
                    String repDate = jsonObject.optString("repDate");
                    String errorCode = jsonObject.optString("errCode");
                    // The envelope is handled as in requestBillSummary; only the retData parser
                    // differs.
                    if (isSuccess) {
                        BillCountBean billCountBean = parseCountBean(retData);
                        listener.onResponseSuccess(billCountBean);
                    } else {
                        listener.onResponseError(info, errorCode);
                    }
                } catch (JSONException e) {
                    //  parse error
                    listener.onResponseError("Parse json  has exception e=" + e.getLocalizedMessage(), "error_parse_json");
                }
            }

            @Override
            public void onResponseError(String desc, String code) {
                listener.onResponseError(desc, code);
            }

            @Override
            public void onNetworkError(String errorDesc) {
                listener.onNetworkError(errorDesc);
            }

            @Override
            public void onPostExecute() {
                listener.onPostExecute();
            }
        });
    }

    /**
     * optInt returns 0 for a missing or non-numeric key, so any count absent from retData shows as
     * zero rather than failing.
     */
    private BillCountBean parseCountBean(JSONObject retData) {
        BillCountBean billCountBean = new BillCountBean();
        billCountBean.saleOrderCount = retData.optInt("countSaleOrderBill");
        billCountBean.saleBillCount = retData.optInt("countSaleBill");
        billCountBean.rejectOrderCount = retData.optInt("countSaleOrderRejectBill");
        billCountBean.rejectBillCount = retData.optInt("countSaleRejectBill");
        billCountBean.preOrderCount = retData.optInt("countPreOrderBill");
        billCountBean.moveOrderCount = retData.optInt("countMoveBill");
        billCountBean.paidOrderCount = retData.optInt("countPaidBill");
        billCountBean.costOrderCount = retData.optInt("countExpendtureBill");
        billCountBean.prePayOrderCount = retData.optInt("countConsumerPrepayBill");
        billCountBean.costAgreeCount = retData.optInt("countCostContractBill");
        billCountBean.purchaseOrderCount = retData.optInt("countPurchaseBill");
        billCountBean.inventoryOrderCount = retData.optInt("countStockCheckBill");
        return billCountBean;
    }

    /**
     * Deletes or cancels one bill through the endpoint the caller picks in action. billType is
     * sent only when pageTypeStr is non-empty, and inventory cancels pass null.
     */
    public void deleteBill(Api.ACTION action, String pageTypeStr, Long billId, final IHttpListener<Boolean> listener) {
        Map<String, String> param = new TreeMap<>();
        if (StringUtils.isNotEmpty(pageTypeStr)) {
            param.put("billType", pageTypeStr);
        }
        // String.valueOf on a null Long produces the text "null", which is then sent as the id.
        param.put("billId", String.valueOf(billId));

        HttpUtils.postOkgo(action, param, REQUEST_TAG_DELETE_BILL, new IHttpListenerAdapter<String>() {
            @Override
            public void onNetworkUnavailable() {
                listener.onNetworkUnavailable();
            }

            @Override
            public void onPreExecute() {
                listener.onPreExecute();
            }

            @Override
            public void onResponseSuccess(String result) {
                if (StringUtils.isEmpty(result)) {
                    listener.onResponseError("The response is empty.", "error_empty_response");
                    return;
                }
                try {
                    //  parse
                    JSONObject jsonObject = new JSONObject(result);
                    boolean isSuccess = jsonObject.optBoolean("result");
                    JSONObject retData = jsonObject.optJSONObject("retData");
                    String info = jsonObject.optString("info");
                    String repDate = jsonObject.optString("repDate");
                    String errorCode = jsonObject.optString("errCode");
                    // A successful delete reports only true; retData is not read.
                    if (isSuccess) {
                        listener.onResponseSuccess(true);
                    } else {
                        listener.onResponseError(info, errorCode);
                    }
                } catch (JSONException e) {
                    //  parse error
                    listener.onResponseError("Parse json  has exception e=" + e.getLocalizedMessage(), "error_parse_json");
                }
            }

            @Override
            public void onResponseError(String desc, String code) {
                listener.onResponseError(desc, code);
            }

            @Override
            public void onNetworkError(String errorDesc) {
                listener.onNetworkError(errorDesc);
            }

            @Override
            public void onPostExecute() {
                listener.onPostExecute();
            }
        });
    }

    public void cancelPageRequest(int pageType) {
        // Requests are cancelled together in onCleared().
    }

    /**
     * Cancels by tag, so list, count and delete requests started by this instance are stopped
     * together.
     */
    @Override
    public void onCleared() {
        OkGo.cancelTag(REQUEST_TAG_GET_BILL_LIST);
        OkGo.cancelTag(REQUEST_TAG_GET_BILL_COUNT);
        OkGo.cancelTag(REQUEST_TAG_DELETE_BILL);
    }
}
