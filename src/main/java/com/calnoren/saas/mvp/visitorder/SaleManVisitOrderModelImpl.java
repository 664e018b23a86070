/*
 * Fetches data for the salesman visit screens and hands it to a presenter through
 * OnPresenterCallBackListener. The list, detail and image-group requests are posted through
 * HttpUtils.postNew, and each response is checked for a successful result with non-null data
 * before it is parsed. Success is reported with state 1000 and failure with state 0 and a message.
 * The list request also marks records whose images carry group data and collects footer totals
 * into a map. The salesman list comes from CommonService through a Handler message rather than an
 * HTTP callback.
 */
package com.calnoren.saas.mvp.visitorder;

import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.IMVPBaseModel;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.mvp.visit.model.WaterMark;
import com.calnoren.saas.pojo.server.ConsumerVisitRecord;
import com.calnoren.saas.pojo.server.SalesManVisitOrder;
import com.calnoren.saas.pojo.server.VisitGroup;
import com.calnoren.saas.service.CommonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleManVisitOrderModelImpl extends IMVPBaseModel {
    private final static String TAG = "SaleManVisitOrderModelImpl";

    /**
     * On success the listener gets the parsed records and a map holding "total" and, when the
     * response has a footer, "visitDuration", "amount", "saleBillAmount" and "orderBillAmount".
     */
    public void requestSaleManVisitOrderList(final OnPresenterCallBackListener listener, Map<String, Object> params) {
        // Without a connection the listener gets a failure at once and no request is sent.
        if (!Utils.checkNetWork(mContext)) {
            if (listener != null) {
                listener.onStateFail(0, "请检查网络连接");
            }
            return;
        }
        HttpUtils.postNew(Api.ACTION.GET_SALEMANVISIT_LIST, params, new AbstractResult(mContext) {
            @Override
            public void onFailure(Call call, Exception e) {

                if (listener != null) {
                    listener.onStateFail(0, "网络错误");
                }
            }

            @Override
            public void onResponse(ResultRsp rs) {
                // The list response data is read as a JSON object that holds "rows", an optional
                // "footer" and "total".
                if (rs.isResult() && rs.getRetData() != null) {
                    JSONObject data = (JSONObject) rs.getRetData();
                    List<SalesManVisitOrder> visitRecords = null;
                    if (listener != null) {
                        try {
                            // Gson parses the "rows" string into SalesManVisitOrder objects; if
                            // "rows" is missing, the failure is reported, visitRecords stays null
                            // and the steps below still run.
                            visitRecords = gson.fromJson(data.getString("rows"), new TypeToken<List<SalesManVisitOrder>>() {
                            }.getType());
                        } catch (JSONException e) {
                            Log.e(TAG, "error = " + e.getMessage());
                            listener.onStateFail(0, "数据解析错误");
                        }
                        if (visitRecords != null && !visitRecords.isEmpty()){
                            //是否有分组数据
                            for (SalesManVisitOrder item : visitRecords){
                                // A record is flagged as grouped as soon as one of its image
                                // entries has both a non-empty group id and a non-empty group
                                // name; the presenter reads this flag to decide whether to fetch
                                // image groups before opening the detail page.
                                if (item != null && item.getUrlList() != null && !item.getUrlList().isEmpty()){
                                    for (OriginalAndThumbnailDTO dto : item.getUrlList()){
                                        if (dto == null){
                                            continue;
                                        }else {
                                            if (StringUtils.isNotEmpty(dto.getGroupId()) && StringUtils.isNotEmpty(dto.getGroupName())){
                                                item.setHasGroup(true);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        Map<String, Object> map = new HashMap<>();
                        // Without a footer the map holds only "total"; footer fields that are
                        // absent default to 0 or 0.0.
                        if (JsonUtils.hasProperty(data, "footer")) {
                            try {
                                JSONObject footer = data.getJSONObject("footer");
                                map.put("visitDuration", JsonUtils.getInt(footer, "totalVisitDuration", 0));
                                map.put("amount", JsonUtils.getDouble(footer, "totalAmount", 0.0d));
                                map.put("saleBillAmount", JsonUtils.getDouble(footer, "saleBillAmount", 0.0d));
                                map.put("orderBillAmount", JsonUtils.getDouble(footer, "orderBillAmount", 0.0d));
                            } catch (JSONException e) {
                                Log.e(TAG, "error = " + e.getMessage());
                            }
                        }
                        map.put("total", JsonUtils.getInt(data, "total", 0));
                        // The arguments go in a fixed order, records then map, and the presenter
                        // casts them by position.
                        listener.onStateSuccess(1000, visitRecords, map);
                    }
                } else {
                    // A failed result or empty data passes the server's info message to the
                    // listener.
                    if (listener != null) {
                        listener.onStateFail(0, rs.getInfo());
                    }
                }

            }
        }, null, false, null);
    }

    /**
     * Posts the params, which carry the record id, and parses the response data into one
     * ConsumerVisitRecord.
     */
    public void requestSaleManVisitOrderDetail(final OnPresenterCallBackListener listener, Map<String, Object> params) {
        if (!Utils.checkNetWork(mContext)) {
            if (listener != null) {
                listener.onStateFail(0, "请检查网络连接");
            }
            return;
        }
        HttpUtils.postNew(Api.ACTION.GET_SALEMANVISIT_DETAIL, params, new AbstractResult(mContext) {
            @Override
            public void onFailure(Call call, Exception e) {

                if (listener != null) {
                    listener.onStateFail(0, "网络错误");
                }
            }

            @Override
            public void onResponse(ResultRsp rs) {
                if (rs.isResult() && rs.getRetData() != null) {
                    if (listener != null) {
                        // The data is turned back into a JSON string so that Gson can map it onto
                        // ConsumerVisitRecord.
                        ConsumerVisitRecord data = gson.fromJson(rs.getRetData().toString(), ConsumerVisitRecord.class);
                        listener.onStateSuccess(1000, data);
                    }
                } else {
                    if (listener != null) {
                        listener.onStateFail(0, rs.getInfo());
                    }
                }
            }
        }, null, false, null);
    }

    /**
     * 获取访销记录图片的分组数据
     */
    public void requestAllGroupImgList(final OnPresenterCallBackListener listener, Map<String, Object> params){
        // Loads every image group of one visit record, using the "recordId" param, and converts it
        // into VisitGroup objects with WaterMark entries for each picture.
        HttpUtils.postNew(Api.ACTION.GET_ALL_GROUP_IMG_BY_RECORD, params, new AbstractResult(mContext) {
            @Override
            public void onFailure(Call call, Exception e) {
                if (listener != null) {
                    listener.onStateFail(0, "网络错误");
                }
            }

            @Override
            public void onResponse(ResultRsp rs) {
                if (rs.isResult() && rs.getRetData() != null) {
                    if (listener != null){
                        JSONArray data = (JSONArray) rs.getRetData();
                        // An empty group array is reported as success with no arguments at all, so
                        // callers must check the argument count before reading args[0].
                        if (data == null || data.length() == 0){
                            listener.onStateSuccess(1000);
                        }else {
                            List<VisitGroup> visitRecords = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject itemObject = data.optJSONObject(i);
                                if (itemObject != null) {
                                    VisitGroup group = new VisitGroup();
                                    // optString yields an empty string for a missing key, so a
                                    // group always gets non-null id and name strings.
                                    group.setGroupId(itemObject.optString("groupId"));
                                    group.setGroupName(itemObject.optString("groupName"));
                                    // A group without a "pics" array is still added, but its
                                    // watermark list is never set.
                                    JSONArray array = itemObject.optJSONArray("pics");
                                    if (array != null) {
                                        List<WaterMark> waterMarkList = new ArrayList<>();
                                        for (int j = 0; j < array.length(); j++) {
                                            JSONObject imageObj = array.optJSONObject(j);
                                            if (imageObj != null) {
                                                WaterMark waterMark = new WaterMark();
                                                // Each picture keeps the original URL as the server
                                                // path and the thumbnail URL as the thumbnail path.
                                                waterMark.setServerPath(imageObj.optString("originalUrl"));
                                                waterMark.setServerPathThumb(imageObj.optString("thumbnailUrl"));
                                                waterMarkList.add(waterMark);
                                            }
                                        }
                                        group.setWaterMarkList(waterMarkList);
                                    }
                                    visitRecords.add(group);
                                }
                            }
                            // Objects that are not JSON objects are skipped, so the list may hold
                            // fewer groups than the array's length.
                            listener.onStateSuccess(1000, visitRecords);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onStateFail(0, rs.getInfo());
                    }
                }
            }
        },null, false, null);
    }

    /**
     * Message what 1 carries the salesman list in obj; Integer.MIN_VALUE marks a failure, and any
     * other value is ignored.
     */
    public void requestSalesmanList(final OnPresenterCallBackListener listener) {
        // The Handler attaches to the calling thread's Looper, so this method must be called on a
        // thread that has one, such as the main thread.
        CommonService.getInstance().getSalesmanList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (1 == msg.what) {
                    List users = (List) msg.obj;
                    if (users != null && !users.isEmpty()) {
                        listener.onStateSuccess(1000, users);
                    } else {
                        // An empty or null list is still reported as success, with state 1001 and
                        // a message in place of data.
                        listener.onStateSuccess(1001, "未获取到数据");
                    }
                } else if (Integer.MIN_VALUE == msg.what) {
                    if (listener != null) {
                        // The failure passes a string resource id as its argument, not message
                        // text.
                        listener.onStateFail(0, R.string.msg_net_iserr);
                    }
                }
            }
        });

    }

}
