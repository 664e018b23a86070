/*
 * Fetches one page of a goods item's sale history for a customer from the server and passes the
 * parsed list to an observer the caller supplies. Each call creates its own LiveData bound to the
 * given lifecycle owner and posts the HTTP request. The result, or an empty list, is then
 * delivered through that LiveData.
 */
package com.calnoren.saas.mvp.bill.goodsalehistory;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.base.BaseAppPresenter;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.mvp.bill.goodsalehistory.bean.HistoryBean;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class GoodsHistoryPresenter extends BaseAppPresenter {


    public void loadGoodsHistory(String goodsId, String customerId, String billType, int page, int pageSize, LifecycleOwner owner, Observer<List<HistoryBean>> observer) {
        // A new LiveData for each call means the observer gets only this request's result, and
        // only while the owner's lifecycle allows it.
        MutableLiveData<List<HistoryBean>> listLiveData = new MutableLiveData<>();
        listLiveData.observe(owner,observer);

        HashMap<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        // The server expects the customer as "consumerId" and the page size as "rows".
        map.put("consumerId", customerId);
        map.put("type", billType);
        map.put("page", String.valueOf(page));
        map.put("rows", String.valueOf(pageSize));

        HttpUtils.post(Api.ACTION.getGoodsSaleHistory, map, new MainCallBack(){


            @Override
            public void onError(Call call, Exception e) {
                // postValue may be called from any thread. On a network error the observer still
                // gets an empty list rather than nothing.
                listLiveData.postValue(Collections.<HistoryBean>emptyList());
            }

            @Override
            public void onResponseBack(ResultRsp result) {
                if (result.isResult()) {
                    String s = result.getRetData().toString();
                    Type type = new TypeToken<List<HistoryBean>>() {
                    }.getType();
                    List<HistoryBean> list = new Gson().fromJson(s, type);
                    listLiveData.postValue(list);
                } else {
                    listLiveData.postValue(Collections.<HistoryBean>emptyList());
                    // A failed result also delivers an empty list, and the server's message is
                    // shown as a toast.
                    showToast(result.getInfo());
                }
            }
        });

    }
}
