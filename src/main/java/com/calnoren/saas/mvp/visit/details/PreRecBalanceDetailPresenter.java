/*
 * Requests a customer's pre-receivables balance from the model. It pushes the formatted total and
 * one row per account balance to the activity. initCustomerInfo must run first, because the
 * request reads the ids it stores. For every request, onPreExecute shows the loading indicator and
 * onPostExecute hides it, with no first-load special case.
 */
package com.calnoren.saas.mvp.visit.details;

import com.almevio.adapter.RecyclerDataHolder;
import com.calnoren.common.base.BaseAppPresenter;
import com.calnoren.common.helper.IHttpListenerAdapter;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.saas.mvp.visit.model.PreRecBalanceBean;
import com.calnoren.saas.mvp.visit.model.VisitDetailModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PreRecBalanceDetailPresenter extends BaseAppPresenter<PreRecBalanceDetailActivity, VisitDetailModel> {

    private long customerId;
    /**
     * Boxed, but initCustomerInfo always assigns it from a primitive, so it is null only if that
     * method was never called.
     */
    private Long settleCustomerId;

    public void initCustomerInfo(long consumerId, long settleConsumerId) {
        this.customerId = consumerId;
        this.settleCustomerId = settleConsumerId;
    }

    @Override
    protected Class<VisitDetailModel> getModelClass() {
        return VisitDetailModel.class;
    }

    public void requestPreRecBalanceData() {
        Map<String, String> params = new TreeMap<>();
        // A positive settle id wins over the customer id. With the activity's default of -1 for
        // the settle id and a customer id of 42, the request sends "42".
        params.put("settleConsumerId", settleCustomerId != null && settleCustomerId > 0 ? String.valueOf(settleCustomerId) : String.valueOf(customerId));
        mModel.requestPreReceivablesBalance(params, new IHttpListenerAdapter<PreRecBalanceBean>() {
            @Override
            public void onResponseSuccess(PreRecBalanceBean preRecBalanceBean) {
                // The total is formatted the same way as each row's amount, and it is pushed
                // before the list rows.
                mView.refreshAmount(NumberUtils.formatMin2WithSeparator(Double.valueOf(preRecBalanceBean.getTotalAmount())));
                mView.setPreRecBalanceData(parseObject2DataHolder(preRecBalanceBean.getBalances()));
            }

            @Override
            public void onResponseError(String errorMsg, String errorCode) {
                showToast(errorMsg);
            }

            @Override
            public void onNetworkError(String msg) {
                showNetworkErrorToast();
            }

            @Override
            public void onNetworkUnavailable() {
                showNetworkUnavailableToast();
            }

            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onPostExecute() {
                hideLoading();
            }
        });
    }

    /**
     * Creates one PreRecBalanceHolder per balance, keeping the server's order. The list must be
     * non-null, and an empty list gives an empty result.
     */
    private List<RecyclerDataHolder> parseObject2DataHolder(List<PreRecBalanceBean.BalanceItem> balances) {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        int size = balances.size();
        for (int i = 0; i < size; i++) {
            PreRecBalanceBean.BalanceItem balanceItem = balances.get(i);
            dataHolders.add(new PreRecBalanceHolder(balanceItem));
        }
        return dataHolders;
    }
}
