/*
 * Loads the worker's consumers page by page into one list kept for the view, and tracks which
 * consumer is chosen through each item's select flag. It also registers the chosen consumer as a
 * big consumer. onGetConsumerSuc receives the same list instance that later pages are appended to.
 * Loading is shown before each request and hidden when it returns.
 */
package com.calnoren.saas.mvp.push;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.mvp.push.model.ConsumerForPush;
import com.calnoren.saas.mvp.push.model.ConsumerOtherInfo;
import com.calnoren.saas.mvp.push.model.GetPushDataPresetToServer;
import com.calnoren.saas.mvp.push.model.ListConsumerInfoReq;
import com.calnoren.saas.mvp.push.model.PushItemSettingData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

public class SelectCustomerForPushPresenter implements SelectCustomerForPushContract.PresenterInterface{

    private SelectCustomerForPushContract.View mView;
    /**
     * Holds every page loaded so far; a request for page 1 or lower starts it over.
     */
    private List<ConsumerForPush> mConsumerList = new ArrayList<>();
    /**
     * Consumer ids handed unchanged to every list request.
     */
    private List<String> mConsumerIdList = null;

    public SelectCustomerForPushPresenter(SelectCustomerForPushContract.View view,List<String> consumerIdList) {
        this.mView = view;
        this.mConsumerIdList = consumerIdList;
    }


    @Override
    public void getConsumerForService(final String areaIdStr, final String routeIdStr ,String queryText ,final int page) {
        mView.showLoading();
        Long areaid = StringUtils.isNotEmpty(areaIdStr) ? Utils.parseLong(areaIdStr) : null;
        Long routeid = StringUtils.isNotEmpty(routeIdStr) ? Utils.parseLong(routeIdStr) : null;
        HttpUtils.post(Api.ACTION.LISTWORKERACLCONSUMERINFO, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onResponseBack(ResultRsp result) {
                mView.hideLoading();
                if (result == null) {
                    mView.onGetConsumerFail("");
                } else if (!result.isResult()) {
                    mView.onGetConsumerFail(result.getInfo());
                } else {
                    try {
                        // A first-page request replaces the list and later pages append, e.g. page
                        // 2 adds up to 30 rows after page 1's.
                        if (page <= 1) {
                            mConsumerList.clear();
                        }

                        Type type = new TypeToken<List<ConsumerForPush>>() {}.getType();
                        List<ConsumerForPush> tempList = new Gson().fromJson(result.getRetData().toString(),type);
                        if(tempList != null && !tempList.isEmpty()){
                            for (ConsumerForPush item:tempList){
                                // Entries without an id are dropped.
                                if(item != null && item.getId() != null){
                                    mConsumerList.add(item);
                                }
                            }
                        }
                        mView.onGetConsumerSuc(mConsumerList);
                    } catch (Exception e) {
                        mView.onGetConsumerFail("");
                    }
                }
            }
            @Override
            public void onError(Call call, Exception e) {
                mView.hideLoading();
            }
        }, ListConsumerInfoReq.buildByIdList(mConsumerIdList, queryText, areaid,
                routeid, page , SelectCustomerForPushContract.ONE_PAGE_NUM));
    }

    @Override
    public List<ConsumerForPush> getConumserList() {
        return mConsumerList;
    }

    @Override
    public ConsumerForPush getSelectConumser() {
        // Returns the first item whose select flag is set, or null when none is.
        for (ConsumerForPush item:mConsumerList){
            if(item.isSelect()){
                return item;
            }
        }
        return null;
    }

    @Override
    public void clearSelectItem() {
        if(mConsumerList == null || mConsumerList.isEmpty()){
            return;
        }

        for (ConsumerForPush item:mConsumerList){
            item.setSelect(false);
        }
    }

    @Override
    public void onSetBigConumserBtnClick() {
        // Does nothing when no consumer is selected.
        ConsumerForPush consumer = getSelectConumser();
        if (consumer == null){
            return;
        }
        mView.showLoading();
        Map<String, Object> postParams = new TreeMap<>();
        // Posts type 0 with the consumer id, and the body is built from
        // PushItemSettingData.build().
        postParams.put(SelectCustomerForPushContract.TYPE, 0);
        postParams.put(SelectCustomerForPushContract.CONSUMER_ID,consumer.getId());
        HttpUtils.postNew(Api.ACTION.ADDWORKERBIGCONSUMER, postParams, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onAfter() {
                super.onAfter();
                mView.hideLoading();
            }

            @Override
            public void onResponseBack(ResultRsp result) {
                mView.hideLoading();
                if (result == null) {
                    mView.onAddBigConsumerFail("");
                } else if (!result.isResult()) {
                    mView.onAddBigConsumerFail(result.getInfo());
                } else {
                    try {
                        Type type = new TypeToken<ConsumerOtherInfo>() {}.getType();
                        // String.valueOf turns a null payload into "null", which Gson parses to
                        // null, so success can be reported with a null info.
                        ConsumerOtherInfo info = new Gson().fromJson(String.valueOf(result.getRetData()),type);
                        mView.onAddBigConsumerSuc(info);
                    } catch (Exception e) {
                        mView.onAddBigConsumerFail("");
                    }
                }
            }
            @Override
            public void onError(Call call, Exception e) {}
        }, null, false , GetPushDataPresetToServer.buildFromPushItemSettingData(PushItemSettingData.build()));
    }
}
