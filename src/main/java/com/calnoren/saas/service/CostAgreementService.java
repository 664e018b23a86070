/*
 * Singleton that posts a cost-contract rejection over HTTP and reports the outcome to a
 * CommonHandler as Message.what codes. Integer.MIN_VALUE means no network, REJECTCOSTCONTRACT_OK
 * means accepted and REJECTCOSTCONTRACT_ERROR means failure. On a server-side refusal, the
 * server's text is attached under the bundle key "info".
 */
package com.calnoren.saas.service;

import android.os.Bundle;
import android.os.Message;

import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * 费用合同相关服务
 */
public class CostAgreementService {


    private CostAgreementService(){

    }

    private static CostAgreementService mInstance;
    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static CostAgreementService getInstance() {
        if (mInstance == null) {
            mInstance = new CostAgreementService();
        }
        return mInstance;
    }

    /**
     *  拒绝合同
     */
    public static final int REJECTCOSTCONTRACT_OK = 1;
    public static final int REJECTCOSTCONTRACT_ERROR = 2;     // 获取异常

    /**
     * 拒绝合同
     */
    public void rejectCostContract(Long id, final CommonHandler handler){
        // With no network, nothing is sent and only Integer.MIN_VALUE is posted, so handlers must
        // treat that code as offline.
        if(!Utils.checkNetWork(MainApplication.getContext())){
            Message msg = Message.obtain();
            msg.what = Integer.MIN_VALUE;
            handler.sendMessage(msg);
            return;
        }

        Map<String,String> params = new TreeMap<>();

        // String.valueOf turns a null id into the text "null" rather than throwing.
        params.put("id", String.valueOf(id));

        HttpUtils.post(Api.ACTION.REJECTCOSTCONTRACT, params, new AbstractResult(MainApplication.getContext()){

            @Override
            public void onFailure(Call call, Exception e) {
                // OkHttp请求失败时回调
                Message msg = Message.obtain();
                // A transport failure yields ERROR with no "info" bundle.
                msg.what = REJECTCOSTCONTRACT_ERROR;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(ResultRsp result){
                // 请求成功回调
                Message msg = Message.obtain();
                // Error is the default, so a null result or a thrown exception ends as ERROR, and
                // the finally block posts exactly one message per response.
                msg.what = REJECTCOSTCONTRACT_ERROR;
                try {
                    if(result != null) {
                        if(result.isResult()) {
                            msg.what = REJECTCOSTCONTRACT_OK;
                        } else {
                            // A result with isResult false still reports ERROR, but it carries the
                            // server's message for display.
                            Bundle bundle = new Bundle();
                            bundle.putString("info", result.getInfo());
                            msg.setData(bundle);
                        }
                    }
                } catch (Exception e) {
                    // 请求异常
                    msg.what = REJECTCOSTCONTRACT_ERROR;

                } finally {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    
}
