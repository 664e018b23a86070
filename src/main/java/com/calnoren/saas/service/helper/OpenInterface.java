/*
 * Queries the server for a warehouse's stock of one goods item, for its production dates, and for
 * a page of goods held in a warehouse, and reports each answer to the caller's Handler instead of
 * returning it. Every query first checks the network, builds its parameters in a key-sorted
 * TreeMap, posts them through HttpUtils and, in the callback, turns the response into one Message
 * whose what is OK, NONE or ERROR and whose obj carries the parsed data. One shared instance is
 * handed out by getInstance.
 */
package com.calnoren.saas.service.helper;

import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.service.SaleBillService;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

public class OpenInterface {
    private static final String TAG = "OpenInterface";
    /**
     * Created by the first getInstance call and returned by every later one; the class holds no
     * other state.
     */
    private static OpenInterface instance = null;

    private OpenInterface() {
    }

    public static OpenInterface getInstance() {
        if (instance == null) {
            instance = new OpenInterface();
        }
        return instance;
    }

    /**
     * 查询库存信息
     *
     * @param sid             仓库ID
     * @param goodsid         商品ID
     * @param productiondate
     * @param notSaleOrderIds
     */

    public void getStockMes(Long sid, final String goodsid, String productiondate, Long notSaleOrderIds, int intentType, int billType, final Handler handler) {
        // Without a network no request is sent and the handler gets ERROR at once, the same code a
        // failed request produces, so callers need only one error path.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            handler.sendMessage(handler.obtainMessage(HandlerMessageCode.ERROR));
            return;
        }
        Map<String, Object> params = new TreeMap<>();
        params.put("warehouseId", sid);
        params.put("goodsId", goodsid);
        // When the virtual-date setting is on, the fixed date value replaces any productiondate
        // the caller passed; otherwise a date is sent only if the caller gave a non-empty one, and
        // the key is left out when it did not.
        if (SaleBillService.isOpenBillVirtualDate()) {//虚拟日期
            params.put("productionDate", "19700101");
        } else if (StringUtils.isNotEmpty(productiondate)) {//生产日期
            params.put("productionDate", productiondate);
        }
        // notSaleOrderIds is sent only when it is positive; null or 0 leaves the key out of the
        // request.
        if (notSaleOrderIds != null && notSaleOrderIds > 0) {
            params.put("notSaleOrderIds", notSaleOrderIds);
        }
        HttpUtils.postNew(Api.ACTION.GET_STOCKMES, params, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onResponse(ResultRsp response) {
                // The message starts as ERROR and is switched to OK only once the entry for
                // goodsid is found, so a failed result, missing data, a parse exception or an
                // absent entry all reach the handler as ERROR; the finally block sends it in every
                // one of these cases.
                Message message = handler.obtainMessage();
                message.what = HandlerMessageCode.ERROR;
                try {
                    if (response.isResult() && response.getRetData() != null) {
                        // retData is read as a map keyed by goods id whose values are per-goods
                        // maps; only the entry under the requested goodsid is passed on, and
                        // entries for other ids are ignored.
                        Map allGoodsStock = Utils.jsonToObj(response.getRetData().toString(), new TypeToken<Map<String, Map>>() {
                        }.getType());
                        Map<String, Integer> goodsstock = (Map<String, Integer>) allGoodsStock.get(goodsid);
                        if (goodsstock != null) {
                            message.what = HandlerMessageCode.OK;
                            message.obj = goodsstock;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                } finally {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Lets the base callback handle the failure first, then sends ERROR so the caller
                // hears back even when no response arrives.
                super.onFailure(call, e);
                Message message = handler.obtainMessage(HandlerMessageCode.ERROR);
                handler.sendMessage(message);
            }
        }, null, false, null);
    }

    /**
     * 查询生产日期
     *
     * @param sid     仓库ID
     * @param goodsid 商品ID
     */
    public void getGoodProductionDate(Long sid, final String goodsid, final Handler handler) {
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            handler.sendMessage(handler.obtainMessage(HandlerMessageCode.ERROR));
            return;
        }
        Map<String, Object> params = new TreeMap<>();
        params.put("warehouseId", sid);
        params.put("goodsId", goodsid);
        HttpUtils.postNew(Api.ACTION.GET_GOODPRODUCTIONDATE, params, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onResponse(ResultRsp response) {
                // A server-reported failure leaves ERROR; success with null data or an empty map
                // gives NONE; a non-empty map gives OK with the map as obj. A parse exception
                // keeps ERROR and the finally block still sends the message.
                Message message = handler.obtainMessage();
                message.what = HandlerMessageCode.ERROR;
                try {
                    if (response.isResult()) {
                        if (response.getRetData() != null) {
                            Map productionDateMap = Utils.jsonToObj(response.getRetData().toString(), new TypeToken<Map<String, Map>>() {
                            }.getType());
                            if (productionDateMap != null && !productionDateMap.isEmpty()) {
                                message.what = HandlerMessageCode.OK;
                                message.obj = productionDateMap;
                            } else {
                                message.what = HandlerMessageCode.NONE;
                            }
                        } else {
                            message.what = HandlerMessageCode.NONE;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                } finally {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Same failure path as the stock query: base handling first, then ERROR to the
                // handler.
                super.onFailure(call, e);
                Message message = handler.obtainMessage(HandlerMessageCode.ERROR);
                handler.sendMessage(message);
            }
        }, null, false, null);
    }

    /**
     * 根据仓库id,查询商品
     *
     * @param queryText
     * @param warehouseId
     * @param page
     * @param handler
     */
    public void getGoodsByWarehouseId(String queryText, Long warehouseId, String typeChain, int page, Long notSaleOrderIds, final Handler handler) {
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            handler.sendMessage(handler.obtainMessage(HandlerMessageCode.ERROR));
            return;
        }
        // Unlike the other two queries, every value is converted to a string and the request goes
        // through HttpUtils.post. The row count per page is fixed by a constant, so the caller
        // steps page to load further results; empty queryText or typeChain is left out of the
        // request.
        Map<String, String> params = new TreeMap<>();
        if (!StringUtils.isEmpty(queryText)) {
            params.put("queryText", queryText);
        }
        if(StringUtils.isNotEmpty(typeChain)){
            params.put("typeChain",typeChain);
        }
        params.put("warehouseId", String.valueOf(warehouseId));
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(Constants.Paging.GOOD_PAGE_SIZE));
        if (notSaleOrderIds != null && notSaleOrderIds > 0) {
            params.put("notSaleOrderIds", String.valueOf(notSaleOrderIds));
        }
        HttpUtils.post(Api.ACTION.GETGOODSBYWAREHOUSEID, params, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onResponse(ResultRsp response) {
                Message message = handler.obtainMessage();
                // Stays 6001 when the server reports failure or parsing throws. A successful
                // answer with no data is sent as 6000 with obj left null.
                message.what = HandlerMessageCode.ERROR;
                try {
                    if (response.isResult()) {
                        if (response.getRetData() != null) {
                            // Parsing into Goods objects happens before OK is assigned, so an
                            // exception here skips that assignment and the message keeps its
                            // starting code.
                            List<Goods> dataList = Utils.jsonToObj(response.getRetData().toString(), new TypeToken<List<Goods>>() {
                            }.getType());
                            message.obj = dataList;
                        }
                        message.what = HandlerMessageCode.OK;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                } finally {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Base failure handling runs first, then ERROR is sent so the caller is not left
                // waiting.
                super.onFailure(call, e);
                Message message = handler.obtainMessage(HandlerMessageCode.ERROR);
                handler.sendMessage(message);
            }
        });
    }

}
