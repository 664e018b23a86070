/*
 * Fetches three kinds of visit data over HTTP (prepaid balances, unfinished fee contracts and
 * unfinished pre-orders) and turns each JSON reply into a bean for the caller's listener. Each
 * public request method posts its parameters through HttpUtils.postOkgo with an anonymous adapter.
 * The adapter relays network, error and pre/post-execute callbacks to the listener when it is
 * non-null. On success it checks the reply's "result" flag before passing "retData" to the private
 * parsers. The parsers walk the "rows" arrays and any nested "detailList" arrays, filling beans
 * with org.json opt defaults for missing keys, and onCleared cancels requests by this class's tag
 * constants.
 */
package com.calnoren.saas.mvp.visit.model;

import cn.caltelio.okhttp.OkGo;
import cn.caltelio.okhttp.callback.IHttpListener;

import com.calnoren.common.base.BaseAppModel;
import com.calnoren.common.helper.IHttpListenerAdapter;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitDetailModel extends BaseAppModel {

    /**
     * Tags passed to HttpUtils.postOkgo so that onCleared can cancel matching requests through
     * OkGo.cancelTag; the fee contract request carries this one.
     */
    private static final String TAG_REQUEST_FEE_CON_DETAIL = "flag_req_fee_con_detail";
    /**
     * Tag carried by the pre-order request and cancelled in onCleared.
     */
    private static final String TAG_REQUEST_ORDER_DETAIL = "flag_req_order_detail";

    /**
     * Cancelled in onCleared together with the other two tags.
     */
    private static final String TAG_REQUEST_BALANCE_DETAIL = "flag_req_balance_detail";

    /**
     * 请求预收款信息
     */
    public void requestPreReceivablesBalance(Map<String, String> params, final IHttpListener<PreRecBalanceBean> listener) {
        // This call passes no tag argument, unlike the two other requests; the adapter both parses
        // the reply and relays lifecycle callbacks.
        HttpUtils.postOkgo(Api.ACTION.GETCONSUMERPREPAYLIST, params, new IHttpListenerAdapter<String>() {
            @Override
            public void onResponseSuccess(String responseInfo) {
                // An empty body is reported with its own code, error_empty_response, instead of
                // falling through to the parse-error code.
                if (StringUtils.isEmpty(responseInfo)) {
                    if (listener != null) {
                        listener.onResponseError("response is empty", "error_empty_response");
                    }
                    return;
                }

                try {
                    // Only this constructor can throw JSONException, on malformed text. The opt
                    // reads after it return defaults instead of throwing, so a missing "result"
                    // reads as false and takes the error branch.
                    JSONObject respObj = new JSONObject(responseInfo);
                    boolean result = respObj.optBoolean("result");
                    JSONObject retData = respObj.optJSONObject("retData");
                    if (result) {
                        PreRecBalanceBean balanceBean = new PreRecBalanceBean();
                        // optDouble yields NaN when totalAmount is absent.
                        balanceBean.setTotalAmount(retData.optDouble("totalAmount"));
                        // A missing or empty "rows" array yields an empty list, never null.
                        balanceBean.setBalances(parseBalanceBeanList(retData.optJSONArray("rows")));
                        if (listener != null) {
                            listener.onResponseSuccess(balanceBean);
                        }
                    } else {
                        // On a server-side failure, "info" and "errCode" are passed through
                        // unchanged, each as an empty string when absent.
                        String info = respObj.optString("info");
                        String errorCode = respObj.optString("errCode");
                        if (listener != null) {
                            listener.onResponseError(info, errorCode);
                        }
                    }
                } catch (JSONException ex) {
                    // Malformed JSON is reported with code error_parse_json, with the exception
                    // message appended to the text.
                    if (listener != null) {
                        listener.onResponseError("parse json object error, e=" + ex.getLocalizedMessage(), "error_parse_json");
                    }
                }
            }

            @Override
            public void onNetworkUnavailable() {
                // The remaining overrides only relay the adapter's callbacks to the caller, each
                // guarded against a null listener.
                if (listener != null) {
                    listener.onNetworkUnavailable();
                }
            }

            @Override
            public void onResponseError(String error, String errCode) {
                if (listener != null) {
                    listener.onResponseError(error, errCode);
                }
            }

            @Override
            public void onPreExecute() {
                if (listener != null) {
                    listener.onPreExecute();
                }
            }

            @Override
            public void onNetworkError(String error) {
                if (listener != null) {
                    listener.onNetworkError(error);
                }
            }

            @Override
            public void onPostExecute() {
                if (listener != null) {
                    listener.onPostExecute();
                }
            }
        });
    }

    /**
     * 请求费用合同信息
     */
    public void requestFeeConstracts(Map<String, String> params, final IHttpListener<FeeContractDetailInfo> listener) {
        // Tagged with TAG_REQUEST_FEE_CON_DETAIL so that onCleared can cancel it; the reply uses
        // the same result/retData/info/errCode envelope as the balance request.
        HttpUtils.postOkgo(Api.ACTION.GETUNFINISHEDCONTRACTS, params, TAG_REQUEST_FEE_CON_DETAIL, new IHttpListenerAdapter<String>() {
            @Override
            public void onNetworkUnavailable() {
                if (listener != null) {
                    listener.onNetworkUnavailable();
                }
            }

            @Override
            public void onResponseSuccess(String responseInfo) {
                if (StringUtils.isEmpty(responseInfo)) {
                    if (listener != null) {
                        listener.onResponseError("response is empty", "error_empty_response");
                    }
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    boolean result = jsonObject.optBoolean("result");
                    JSONObject retData = jsonObject.optJSONObject("retData");
                    if (result) {
                        FeeContractDetailInfo contractDetailInfo = new FeeContractDetailInfo();
                        // totalCount is taken from the server, not counted from the parsed rows,
                        // and is 0 when missing.
                        contractDetailInfo.setTotalCount(retData.optInt("totalCount"));
                        // Each contract row carries its own nested detailList of items, handled
                        // inside parseContractDetailInfo.
                        contractDetailInfo.setDetailInfos(parseContractDetailInfo(retData.optJSONArray("rows")));
                        if (listener != null) {
                            listener.onResponseSuccess(contractDetailInfo);
                        }
                    } else {
                        String info = jsonObject.optString("info");
                        String errCode = jsonObject.optString("errCode");
                        if (listener != null) {
                            listener.onResponseError(info, errCode);
                        }
                    }
                } catch (JSONException ex) {
                    if (listener != null) {
                        listener.onResponseError("parse json object error, e=" + ex.getLocalizedMessage(), "error_parse_json");
                    }
                }
            }

            @Override
            public void onResponseError(String error, String errCode) {
                if (listener != null) {
                    listener.onResponseError(error, errCode);
                }
            }

            @Override
            public void onPreExecute() {
                if (listener != null) {
                    listener.onPreExecute();
                }
            }

            @Override
            public void onNetworkError(String error) {
                if (listener != null) {
                    listener.onNetworkError(error);
                }
            }

            @Override
            public void onPostExecute() {
                if (listener != null) {
                    listener.onPostExecute();
                }
            }
        });
    }

    /**
     * 请求订货单
     */
    public void requestOrderBills(Map<String, String> params, final IHttpListener<UnFinishedOrderInfos> listener) {
        // Tagged with TAG_REQUEST_ORDER_DETAIL; the envelope handling matches the other two
        // requests, apart from the wording of the error messages.
        HttpUtils.postOkgo(Api.ACTION.GETUNFINISHEDPREORDER, params, TAG_REQUEST_ORDER_DETAIL, new IHttpListenerAdapter<String>() {
            @Override
            public void onNetworkUnavailable() {
                if (listener != null) {
                    listener.onNetworkUnavailable();
                }
            }

            @Override
            public void onResponseSuccess(String responseInfo) {
                if (StringUtils.isEmpty(responseInfo)) {
                    if (listener != null) {
                        listener.onResponseError("The response is empty", "error_empty_response");
                    }
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    boolean result = jsonObject.optBoolean("result");
                    JSONObject retData = jsonObject.optJSONObject("retData");
                    if (result) {
                        UnFinishedOrderInfos finishedOrderInfos = new UnFinishedOrderInfos();
                        // totalCount is assigned to the field directly rather than through a
                        // setter, and is 0 when absent.
                        finishedOrderInfos.totalCount = retData.optInt("totalCount");
                        // Each order row brings a nested detailList of stock lines, which
                        // parsePreOrderList expands.
                        List<UnFinishedOrderInfos.OrderBean> orderList = parsePreOrderList(retData.optJSONArray("rows"));
                        finishedOrderInfos.setOrders(orderList);

                        if (listener != null) {
                            listener.onResponseSuccess(finishedOrderInfos);
                        }
                    } else {
                        String info = jsonObject.optString("info");
                        String errCode = jsonObject.optString("errCode");
                        if (listener != null) {
                            listener.onResponseError(info, errCode);
                        }
                    }
                } catch (JSONException ex) {
                    if (listener != null) {
                        // Same error code as the other requests, but with different message text,
                        // so callers should branch on the code and not the text.
                        listener.onResponseError("Parse json has exception e=" + ex.getLocalizedMessage(),
                                "error_parse_json");
                    }
                }
            }

            @Override
            public void onResponseError(String error, String errCode) {
                if (listener != null) {
                    listener.onResponseError(error, errCode);
                }
            }

            @Override
            public void onPreExecute() {
                if (listener != null) {
                    listener.onPreExecute();
                }
            }

            @Override
            public void onNetworkError(String error) {
                if (listener != null) {
                    listener.onNetworkError(error);
                }
            }

            @Override
            public void onPostExecute() {
                if (listener != null) {
                    listener.onPostExecute();
                }
            }
        });
    }

    /**
     * Maps each element of "rows" to a BalanceItem in array order, and a null or empty array gives
     * an empty list. A missing accountName becomes an empty string and a missing amount becomes
     * NaN.
     */
    private List<PreRecBalanceBean.BalanceItem> parseBalanceBeanList(JSONArray balanceArray) {
        List<PreRecBalanceBean.BalanceItem> balanceItems = new ArrayList<>();
        if (balanceArray != null && balanceArray.length() > 0) {
            int length = balanceArray.length();
            for (int i = 0; i < length; i++) {
                PreRecBalanceBean.BalanceItem balanceItem = new PreRecBalanceBean.BalanceItem();
                JSONObject balanceObj = balanceArray.optJSONObject(i);
                balanceItem.setAccountName(balanceObj.optString("accountName"));
                balanceItem.setAmount(balanceObj.optDouble("amount"));
                balanceItems.add(balanceItem);
            }
        }
        return balanceItems;
    }

    /**
     * Builds one OrderBean per JSON object in the array, keeping array order and skipping entries
     * that are not objects. Missing ids read as 0 and missing strings as empty strings.
     */
    private List<UnFinishedOrderInfos.OrderBean> parsePreOrderList(JSONArray orderArray) {
        List<UnFinishedOrderInfos.OrderBean> orderBeanList = new ArrayList<>();
        if (orderArray != null && orderArray.length() > 0) {
            int length = orderArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject orderObj = orderArray.optJSONObject(i);
                if (orderObj != null) {
                    UnFinishedOrderInfos.OrderBean orderBean = new UnFinishedOrderInfos.OrderBean();
                    orderBean.setBillNo(orderObj.optString("billNo"));
                    orderBean.setId(orderObj.optLong("id"));
                    orderBean.setRemark(orderObj.optString("remark"));
                    orderBean.setWorkTime(orderObj.optString("workTime"));

                    JSONArray detailListArray = orderObj.optJSONArray("detailList");
                    // A missing detailList gives the order an empty stock list, because
                    // parseStockList returns an empty list for null.
                    orderBean.setStocks(parseStockList(detailListArray));
                    orderBeanList.add(orderBean);
                }
            }
        }
        return orderBeanList;
    }

    /**
     * Converts a pre-order's detailList into StockBeans, skipping entries that are not objects.
     * Quantities stay as the server's display strings rather than numbers, while price is a double
     * that is NaN when missing.
     */
    private List<UnFinishedOrderInfos.StockBean> parseStockList(JSONArray stockArray) {
        List<UnFinishedOrderInfos.StockBean> stockBeanList = new ArrayList<>();
        if (stockArray != null && stockArray.length() > 0) {
            int length = stockArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject stockObj = stockArray.optJSONObject(i);
                if (stockObj != null) {
                    UnFinishedOrderInfos.StockBean stockBean = new UnFinishedOrderInfos.StockBean();
                    stockBean.setPreOrderBillId(stockObj.optLong("preOrderBillId"));
                    stockBean.setPreOrderBillNo(stockObj.optString("preOrderBillNo"));
                    stockBean.setPreOrderBillDetailId(stockObj.optLong("preOrderBillDetailId"));
                    stockBean.setGoodsId(stockObj.optLong("goodsId"));
                    stockBean.setGoodsName(stockObj.optString("goodsName"));
                    stockBean.setPrice(stockObj.optDouble("price"));
                    stockBean.setDisplayLeftQuantity(stockObj.optString("displayLeftQuantity"));
                    stockBean.setDisplayAvailableQuantity(stockObj.optString("displayAvailableQuantity"));
                    stockBeanList.add(stockBean);
                }
            }
        }
        return stockBeanList;
    }

    /**
     * Builds one FeeConDetailInfo per row in array order. The server's workTime key fills
     * operTime, and the year is stored before the items are parsed because the items need it.
     */
    private List<FeeContractDetailInfo.FeeConDetailInfo> parseContractDetailInfo(JSONArray conArray) {
        List<FeeContractDetailInfo.FeeConDetailInfo> detailInfos = new ArrayList<>();
        if (conArray != null && conArray.length() > 0) {
            int length = conArray.length();
            for (int i = 0; i < length; i++) {
                FeeContractDetailInfo.FeeConDetailInfo detailInfo = new FeeContractDetailInfo.FeeConDetailInfo();
                JSONObject conObj = conArray.optJSONObject(i);
                detailInfo.setId(conObj.optLong("id"));
                detailInfo.setBillNo(conObj.optString("billNo"));
                detailInfo.setRemark(conObj.optString("remark"));
                detailInfo.setOperTime(conObj.optString("workTime"));
                detailInfo.setYear(conObj.optString("year"));

                JSONArray detailListArray = conObj.optJSONArray("detailList");
                // This relies on setYear having run above, since getYear supplies the year used
                // for every item's month label.
                detailInfo.setItems(parseContractItemInfos(detailInfo.getYear(), detailListArray));
                detailInfos.add(detailInfo);
            }
        }
        return detailInfos;
    }

    /**
     * Builds contract line items, skipping entries that are not objects, and derives each item's
     * display month from the contract year and the item's month number.
     */
    private List<FeeContractDetailInfo.FeeConItemInfo> parseContractItemInfos(String year, JSONArray itemArrays) {
        List<FeeContractDetailInfo.FeeConItemInfo> itemInfos = new ArrayList<>();
        if (itemArrays != null && itemArrays.length() > 0) {
            int length = itemArrays.length();
            for (int i = 0; i < length; i++) {
                JSONObject itemObj = itemArrays.optJSONObject(i);
                if (itemObj != null) {
                    FeeContractDetailInfo.FeeConItemInfo itemInfo = new FeeContractDetailInfo.FeeConItemInfo();
                    itemInfo.setBillNo(itemObj.optString("billNo"));
                    itemInfo.setGoodsId(itemObj.optLong("goodsId"));
                    itemInfo.setGoodName(itemObj.optString("goodsName"));
                    itemInfo.setMount(itemObj.optInt("month"));
                    // A month outside 1..12 (including 0 for a missing key) or an empty year shows
                    // as "--". Otherwise the month is zero-padded to two digits: month 3 gives
                    // year + "-03" and month 11 gives year + "-11".
                    if (itemInfo.getMount() > 0 && itemInfo.getMount() <= 12 && StringUtils.isNotEmpty(year)) {
                        itemInfo.setDisplayMonth(year + "-" + (itemInfo.getMount() < 10 ? "0" + itemInfo.getMount() : itemInfo.getMount()));
                    } else {
                        itemInfo.setDisplayMonth("--");
                    }
                    // leftAmount is NaN when missing, while both quantities are kept as display
                    // strings.
                    itemInfo.setLeftAmount(itemObj.optDouble("leftAmount"));
                    itemInfo.setDisplayLeftQuantity(itemObj.optString("displayLeftQuantity"));
                    itemInfo.setDisplayAvaiableQuantity(itemObj.optString("displayAvailableQuantity"));
                    itemInfos.add(itemInfo);
                }
            }
        }

        return itemInfos;
    }

    @Override
    public void onCleared() {
        // Runs the base cleanup first, then cancels any OkGo requests that still carry one of this
        // model's three tags.
        super.onCleared();
        OkGo.cancelTag(TAG_REQUEST_ORDER_DETAIL);
        OkGo.cancelTag(TAG_REQUEST_BALANCE_DETAIL);
        OkGo.cancelTag(TAG_REQUEST_FEE_CON_DETAIL);
    }
}
