/*
 * Loads the push-bill summary from the server and reports bill read and dial actions back to it,
 * passing the results on to the View. onSearch builds one request from the cached user, the dates,
 * sort, bill type, the current tab and the optional consumer filter. parseBillListInfo then turns
 * the JSON reply into three counts and a bill list. supportPage, the search and the parser all
 * read the same tab and consumer fields, so setBillTypeTab and setmConsumerList must be called
 * before onSearch to affect it. readPushBill and dialConsumer share changeBillInfo and differ only
 * in the type code.
 */
package com.calnoren.saas.mvp.push.summary;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.pojo.server.PushBillSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushSummaryPresenter implements PushSummaryContract.PresenterInterface {
    private static final String TAG = "PushSummaryPresenter";
    private PushSummaryContract.View mView;
    private int mBillTypeTab;
    /**
     * Null or empty means no consumer filter. Gson writes a null list into the request as the text
     * null.
     */
    private ArrayList<String> mConsumerIdList = null;

    public PushSummaryPresenter(PushSummaryContract.View view, int billTab) {
        mView = view;
        mBillTypeTab = billTab;
    }

    @Override
    public void setmConsumerList(ArrayList<String> consumerIdList) {
        mConsumerIdList = consumerIdList;
    }

    @Override
    public void setBillTypeTab(int billTypeTab) {
        mBillTypeTab = billTypeTab;
    }

    @Override
    public void onSearch(int page,String startDate, String endDate,Object moneySort,int billType) {
        // Each callback below calls hideLoading before anything else, so the spinner closes on
        // success, server failure and transport error alike.
        mView.showLoading();
        Api.ACTION action = Api.ACTION.LIST_NO_PUSHBILLS;
        Map<String, Object> paramsUrl = new HashMap<>();
        paramsUrl.put("cid", AppCache.getInstance().getUser().getCid()); // 公司id
        paramsUrl.put("workOperId", AppCache.getInstance().getUser().getId()); // 业务员id
        paramsUrl.put("startDate", startDate); // 开始日期
        paramsUrl.put("endDate", endDate); // 结束日期
        // The server receives the current tab as state. Tab 0 is treated specially by paging and
        // by selection marking.
        paramsUrl.put("state", mBillTypeTab);
        paramsUrl.put("moneySort", moneySort);
        paramsUrl.put("consumerIds", new Gson().toJson(mConsumerIdList));
        paramsUrl.put("billType", billType);
        // Without paging, no page or rows keys are sent at all.
        if(supportPage()){
            paramsUrl.put("page", page);
            paramsUrl.put("rows",PushSummaryContract.SIZE);
        }
        HttpUtils.postNew(action, paramsUrl, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onError(Call call, Exception e) {
                mView.hideLoading();
                // A null exception is reported as an empty message.
                mView.getPushBillListFail(e ==null?"":e.getMessage());
            }

            @Override
            public void onResponseBack(ResultRsp result) {
                mView.hideLoading();
                if (result == null) {
                    mView.getPushBillListFail("");
                    return;
                }
                // A negative server result passes its info text to the View, and the parser is not
                // called.
                if (!result.isResult()) {
                    mView.getPushBillListFail(result.getInfo());
                } else {
                    Object object = result.getRetData();
                    parseBillListInfo(object);
                }
            }
        }, null, false, null);
    }

    @Override
    public void readPushBill(PushBillSummary pushBillSummary) {
        changeBillInfo(pushBillSummary, PushSummaryContract.READED);
    }

    @Override
    public void dialConsumer(PushBillSummary pushBillSummary) {
        changeBillInfo(pushBillSummary, PushSummaryContract.DIALED);
    }

    @Override
    public boolean supportPage() {
        // Paging needs a nonzero tab and no consumer filter. For example, tab 1 with an empty list
        // gives true, tab 1 with ["a"] gives false, and tab 0 always gives false.
        if(mBillTypeTab != 0 && (mConsumerIdList == null || mConsumerIdList.isEmpty())){
            return true;
        }
        return false;
    }

    /**
     * countType is 1 for read and 2 for dialed. This path never calls showLoading, but both
     * callbacks call hideLoading.
     */
    private void changeBillInfo(final PushBillSummary pushBillSummary, final int countType) {//countType 1已读数  2已拨号数
        Log.i(TAG,"changeBillInfo type= " + countType);
        Api.ACTION action = Api.ACTION.UPDATEORDERINFO;
        Map<String, Object> params = new HashMap<>();
        params.put(PushSummaryContract.BILLID, pushBillSummary.getId());
        params.put(PushSummaryContract.TYPE, countType);
        HttpUtils.postNew(action, params, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onError(Call call, Exception e) {
                mView.hideLoading();
            }

            @Override
            public void onResponseBack(ResultRsp result) {
                // For a dial report, the local lastCallTime is set to the device's current time
                // and the list is redrawn. A read report changes nothing locally.
                if(countType == PushSummaryContract.DIALED){
                    pushBillSummary.setLastCallTime(Utils.getDateTime());
                    mView.notifyDataChange();
                }
                mView.hideLoading();
            }
        }, null, false, null);
    }

    private void parseBillListInfo(Object retData) {
        // Any reply data that is not a JSONObject is reported as a failure with an empty message.
        if (retData == null || !(retData instanceof JSONObject)) {
            mView.getPushBillListFail("");
            return;
        }
        JSONObject data = (JSONObject) retData;
        try {
            JSONArray arr = JsonUtils.getJSONArray(data, PushSummaryContract.DATA);
            // Missing count fields default to 0.
            int noPushBillCount = JsonUtils.getInt(data, PushSummaryContract.NOPUSHBILLCOUNT, 0);//待推送数
            int pushedBillCount = JsonUtils.getInt(data, PushSummaryContract.PUSHEDBILLCOUNT, 0);//已推送数
            int orderBillCount = JsonUtils.getInt(data, PushSummaryContract.ORDERBILLCOUNT, 0);//已下单数
            // Any exception from here to the View call, such as a malformed array, is caught and
            // reported as a failure with an empty message.
            List<PushBillSummary> pushList = new Gson().fromJson(arr.toString(), new TypeToken<List<PushBillSummary>>() {
            }.getType());

            // On tab 0 with a consumer filter, every returned bill is marked selected before the
            // View sees it.
            if (pushList != null && mConsumerIdList != null && !mConsumerIdList.isEmpty() && mBillTypeTab == 0) {
                for (PushBillSummary pushBillSummary : pushList) {
                    pushBillSummary.setSelected(true);
                }
            }
            mView.getPushBillListSuc(noPushBillCount,pushedBillCount, orderBillCount, pushList);
        } catch (Exception e) {
            mView.getPushBillListFail("");
            Log.e(TAG, "parseBillListInfo error = " + e.getMessage());
        }
    }
}
