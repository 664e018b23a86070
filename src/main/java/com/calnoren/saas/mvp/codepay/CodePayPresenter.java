/*
 * Wraps the payment-code requests. Each method creates a fresh LiveData, observes it with the
 * caller's observer for the owner's lifecycle, and posts the outcome with setValue.
 * getPayAccountList and getOrderScanPayUrl send their request from TaskExecutor.ioThread, while
 * the other two call HttpUtils directly. Failures differ: the account list posts null, the QR URL
 * posts an empty string, and the token and scan-result calls post nothing.
 */
package com.calnoren.saas.mvp.codepay;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.common.base.BaseAppPresenter;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.pojo.DataWrapper;
import com.calnoren.saas.pojo.PayResult;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.pojo.server.Consumer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//收钱码
public class CodePayPresenter extends BaseAppPresenter {
    /**
     * Posts the parsed wrapper on success. It posts null on a network error or a server-side
     * failure, and a server-side failure also shows the server's info text as a toast.
     */
    public void getPayAccountList(LifecycleOwner activity, Observer<DataWrapper<CodePayAccount>> observer) {
        // A MediatorLiveData is used only as a plain MutableLiveData; nothing is added as a
        // source.
        final MutableLiveData<DataWrapper<CodePayAccount>> liveData = new MediatorLiveData<>();
        liveData.observe(activity, observer);
        TaskExecutor.ioThread(new Runnable() {
            @Override
            public void run() {
                HttpUtils.postNew(Api.ACTION.getSxfAccountsAndOrdToken, null, new MainCallBack() {
                    @Override
                    public void onError(Call call, Exception e) {
                        liveData.setValue(null);
                    }

                    @Override
                    public void onResponseBack(ResultRsp result) {
                        if (result.isResult()) {
                            Object mData = result.getRetData();
                            Type type = new TypeToken<DataWrapper<CodePayAccount>>() {
                            }.getType();
                            // Parses through the string form of retData, using the presenter's
                            // shared mGson.
                            DataWrapper<CodePayAccount> data = mGson.fromJson(mData.toString(), type);
                            liveData.setValue(data);

                        } else {
                            liveData.setValue(null);
                            showToast(result.getInfo());
                        }
                    }
                });
            }
        });

    }

    /**
     * Posts the server's URL string on success and an empty string on error or refusal. If
     * toString throws, the error is only printed and no value is posted.
     */
    public void getOrderScanPayUrl(String billId, String billType, LifecycleOwner activity, Observer<String> observer) {
        final MutableLiveData<String> liveData = new MediatorLiveData<>();
        liveData.observe(activity, observer);
        TaskExecutor.ioThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("billId", billId);
                map.put("billType", billType);
                HttpUtils.postNew(Api.ACTION.getPrintQrCodeUrl, map, new MainCallBack() {
                    @Override
                    public void onError(Call call, Exception e) {
                        liveData.setValue("");
                    }

                    @Override
                    public void onResponseBack(ResultRsp result) {
                        if (result.isResult()) {
                            try {
                                liveData.setValue(result.getRetData().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            liveData.setValue("");
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads ordToken from the retData JSON object. A missing key throws JSONException, which is
     * printed, and then nothing is posted.
     */
    public void getPayOrderToken(LifecycleOwner activity, Observer<String> observer) {
        final MutableLiveData<String> liveData = new MediatorLiveData<>();
        liveData.observe(activity, observer);
        Map<String, String> params = new HashMap<>();
        params.put("consumerId", "1");
        params.put("workOperId", "2");
        HttpUtils.postNew(Api.ACTION.generateSxfOrderToken, params,  new MainCallBack() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponseBack(ResultRsp result) {
                if (result.isResult()) {
                    try {
                        JSONObject object = new JSONObject(result.getRetData().toString());
                        String ordToken = object.getString("ordToken");
                        liveData.setValue(ordToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * A fresh LiveData per call, bound to the owner's lifecycle. The request is
     * sent only when both customer and salesman are set; otherwise it just registers the observer,
     * and failures post nothing.
     */
    public void getScanPayResult(String ordToken, Consumer consumer, Salesman employee, LifecycleOwner activity, Observer<PayResult> observer) {
        // The observer is attached before the null check, so it stays registered even when no
        // request is sent.
        final MutableLiveData<PayResult> liveData = new MediatorLiveData<>();
        liveData.observe(activity, observer);
        if (consumer != null && employee != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("ordToken", ordToken);
            // consumerId is sent as a string, while workOperId goes in as the value returned by
            // getId.
            params.put("consumerId", consumer.getId() + "");
            params.put("workOperId", employee.getId());
            HttpUtils.post(Api.ACTION.getSxfOrderState, params, new MainCallBack() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponseBack(ResultRsp result) {
                    if (result.isResult()) {
                        // retData is mapped straight onto PayResult with a new Gson; a false
                        // result posts nothing.
                        PayResult payResult = new Gson().fromJson(result.getRetData().toString(), PayResult.class);
                        liveData.setValue(payResult);
                    }
                }
            });

        }
    }

}
