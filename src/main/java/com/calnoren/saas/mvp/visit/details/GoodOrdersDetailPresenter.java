/*
 * Fetches one page of a customer's pre-order bills through the model and flattens each bill into a
 * title row followed by one content row per stock line. It then passes the rows and the total
 * count to the activity. initConsumerInfo must be called before requestGoodOrders, because the
 * request reads the ids it stores. Only the first page-1 load uses the full loading indicator.
 * Every later load, including a new page-1 refresh, ends by hiding the refresh widget instead.
 */
package com.calnoren.saas.mvp.visit.details;

import com.almevio.adapter.RecyclerDataHolder;
import com.calnoren.common.base.BaseAppPresenter;
import com.calnoren.common.helper.IHttpListenerAdapter;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.mvp.visit.model.OrderDetailItemTitle;
import com.calnoren.saas.mvp.visit.model.UnFinishedOrderInfos;
import com.calnoren.saas.mvp.visit.model.VisitDetailModel;
import com.calnoren.saas.ui.PreOrderBillActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GoodOrdersDetailPresenter extends BaseAppPresenter<GoodOrdersDetailActivity, VisitDetailModel> {

    private long consumerId;
    /**
     * Boxed, but initConsumerInfo always assigns it from a primitive, so it is null only if that
     * method was never called.
     */
    private Long settleConsumerId;
    /**
     * Stays true until the first page-1 request finishes. It decides whether onPreExecute and
     * onPostExecute use the loading indicator or the refresh widget.
     */
    private boolean isFirstLoading = true;

    public void initConsumerInfo(long consumerId, long settleConsumerId) {
        this.consumerId = consumerId;
        this.settleConsumerId = settleConsumerId;
    }

    @Override
    protected Class<VisitDetailModel> getModelClass() {
        return VisitDetailModel.class;
    }

    public void requestGoodOrders(final int pageIndex, final int rows) {
        Map<String, String> params = new TreeMap<>();
        // A positive settle id wins over the consumer id. For example, settleConsumerId 7 with
        // consumerId 42 sends "7", while settleConsumerId -1 with 42 sends "42".
        params.put("settleConsumerId", settleConsumerId != null && settleConsumerId > 0 ? String.valueOf(settleConsumerId) : String.valueOf(consumerId));
        params.put("page", String.valueOf(pageIndex));
        params.put("rows", String.valueOf(rows));
        mModel.requestOrderBills(params, new IHttpListenerAdapter<UnFinishedOrderInfos>() {
            @Override
            public void onResponseSuccess(UnFinishedOrderInfos unFinishedOrderInfos) {
                // The total count is pushed before the rows, so the count reflects the whole
                // result, not only this page.
                mView.notifyOrdersCountChange(unFinishedOrderInfos.getTotalCount());
                mView.refreshOrders(parseObj2DataHolder(unFinishedOrderInfos.getOrders()));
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
                // Uses the same condition as onPostExecute, and the flag is cleared only there. So
                // a loading indicator shown here is always the one hidden afterwards.
                if (pageIndex == 1 && isFirstLoading) {
                    showLoading();
                }
            }

            @Override
            public void onPostExecute() {
                // Traced: the first page-1 load shows and hides the loading indicator, then clears
                // the flag. A later page 2, or page 1 again, only hides the refresh widget.
                if (pageIndex == 1 && isFirstLoading) {
                    hideLoading();
                    isFirstLoading = false;
                } else {
                    mView.hideRefreshWidget();
                }
            }
        });
    }

    /**
     * The orders list and each order's stock list must be non-null. An order A with two stocks
     * followed by an order B with one stock gives five holders: title A, A1, A2, title B, B1.
     */
    private List<RecyclerDataHolder> parseObj2DataHolder(List<UnFinishedOrderInfos.OrderBean> orders) {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        int orderSize = orders.size();
        for (int i = 0; i < orderSize; i++) {
            UnFinishedOrderInfos.OrderBean orderBean = orders.get(i);
            //包装
            OrderDetailItemTitle titleBean = new OrderDetailItemTitle();
            // The bill number and the work time are joined by a single space to form the row's
            // heading text.
            titleBean.setOrderNoInfo(orderBean.getBillNo() + " " + orderBean.getWorkTime());
            titleBean.setRemark(orderBean.getRemark());
            titleBean.setBillId(orderBean.getId());
            // Every title row targets PreOrderBillActivity with the pre-order bill type. The title
            // holder's click handler passes both on when it opens that screen.
            titleBean.setTargetClass(PreOrderBillActivity.class);
            titleBean.setBillType(Constants.BillType.PRE_ORDER.getValue());

            dataHolders.add(new OrdersFeeItemTitleHolder(titleBean));
            List<UnFinishedOrderInfos.StockBean> stockList = orderBean.getStocks();
            int stockSize = stockList.size();
            for (int j = 0; j < stockSize; j++) {
                UnFinishedOrderInfos.StockBean stockBean = stockList.get(j);
                dataHolders.add(new OrdersItemContentHolder(stockBean));
            }
        }
        return dataHolders;
    }
}
