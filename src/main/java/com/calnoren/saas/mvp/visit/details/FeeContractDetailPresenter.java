/*
 * Fetches one page of a customer's fee contracts and turns it into list rows for
 * FeeContractDetailActivity. requestFeeDetailInfos builds the request parameters from the customer
 * id set by initCustomerId, calls the model, and on success pushes the total count and then the
 * flattened rows to the view. The isFirstLoading flag makes only the first page-one request show
 * the loading dialog; later requests end by hiding the refresh widget instead. parseObj2DataHoder
 * turns each contract into a title row followed by one row per item.
 */
package com.calnoren.saas.mvp.visit.details;

import com.almevio.adapter.RecyclerDataHolder;
import com.calnoren.common.base.BaseAppPresenter;
import com.calnoren.common.helper.IHttpListenerAdapter;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.mvp.visit.model.FeeContractDetailInfo;
import com.calnoren.saas.mvp.visit.model.OrderDetailItemTitle;
import com.calnoren.saas.mvp.visit.model.VisitDetailModel;
import com.calnoren.saas.ui.CostAgreementActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FeeContractDetailPresenter extends BaseAppPresenter<FeeContractDetailActivity, VisitDetailModel> {

    /**
     * Becomes false in onPostExecute of the first page-one request and is never set back to true,
     * so later page-one reloads use the refresh widget instead of the loading dialog.
     */
    private boolean isFirstLoading = true;
    private long customerId;

    /**
     * Must be called before requestFeeDetailInfos; otherwise the request carries the default
     * customer id 0.
     */
    public void initCustomerId(long consumeId){
        this.customerId = consumeId;
    }

    @Override
    protected Class<VisitDetailModel> getModelClass() {
        return VisitDetailModel.class;
    }

    public void requestFeeDetailInfos(final int pageIndex, final int pageSize){
        // TreeMap keeps the keys in sorted order: consumerId, page, rows.
        Map<String,String> params = new TreeMap<>();
        params.put("consumerId", String.valueOf(customerId));
        params.put("page", String.valueOf(pageIndex));
        params.put("rows", String.valueOf(pageSize));

        mModel.requestFeeConstracts(params, new IHttpListenerAdapter<FeeContractDetailInfo>() {
            @Override
            public void onPreExecute() {
                // Only a page-one request made while isFirstLoading is still true shows the
                // loading dialog.
                if (pageIndex == 1 && isFirstLoading){
                    showLoading();
                }
            }

            @Override
            public void onNetworkUnavailable() {
                showNetworkUnavailableToast();
            }

            @Override
            public void onResponseSuccess(FeeContractDetailInfo contractDetailInfos) {
                mView.notifyTotalCountChange(contractDetailInfos.getTotalCount());
                mView.refreshFeeInfo(parseObj2DataHoder(contractDetailInfos.getDetailInfos()));
            }

            @Override
            public void onResponseError(String message, String errorCode) {
                showToast(message);
            }

            @Override
            public void onNetworkError(String message) {
                showNetworkErrorToast();
            }

            @Override
            public void onPostExecute() {
                // Trace: on first open, page 1 with the flag true shows and hides the dialog and
                // clears the flag; a later page-1 pull-to-refresh, or a page-2 load, takes the
                // else branch and only hides the refresh widget.
                if(pageIndex == 1 && isFirstLoading){
                    hideLoading();
                    isFirstLoading = false;
                } else {
                    mView.hideRefreshWidget();
                }
            }
        });
    }

    private List<RecyclerDataHolder> parseObj2DataHoder(List<FeeContractDetailInfo.FeeConDetailInfo> feeConDetailInfos){
        List<RecyclerDataHolder> holders = new ArrayList<>();
        // An empty list is returned instead of null, so refreshFeeInfo takes its empty-page
        // branch.
        if (feeConDetailInfos == null || feeConDetailInfos.size() <= 0)
            return holders;
        FeeContractDetailInfo.FeeConDetailInfo info;
        FeeContractDetailInfo.FeeConItemInfo itemInfo;
        int size = feeConDetailInfos.size();
        for (int i = 0; i < size; i++) {
            info = feeConDetailInfos.get(i);
            OrderDetailItemTitle detailTitle = new OrderDetailItemTitle();
            // The title row joins bill number and operation time with one space and carries the
            // bill id, CostAgreementActivity as its target screen and the PAID bill type.
            detailTitle.setOrderNoInfo(info.getBillNo() + " " + info.getOperTime());
            detailTitle.setRemark(info.getRemark());
            detailTitle.setBillId(info.getId());
            detailTitle.setTargetClass(CostAgreementActivity.class);
            detailTitle.setBillType(Constants.BillType.PAID.getValue());
            holders.add(new OrdersFeeItemTitleHolder(detailTitle));

            List<FeeContractDetailInfo.FeeConItemInfo> itemInfos = info.getItems();
            // A contract with no items still gets its title row; for example, contracts with 3 and
            // 0 items give 5 rows: title, three item rows, title.
            if (itemInfos != null && itemInfos.size() > 0){
                int itemSize = itemInfos.size();
                for (int j = 0; j < itemSize; j++) {
                    itemInfo = itemInfos.get(j);
                    // negative goods id marks a cash item
                    if (itemInfo.getGoodsId() < 0){
                        holders.add(new FeeItemCashHolder(itemInfo));
                    } else {
                        holders.add(new FeeItemContentHolder(itemInfo));
                    }

                }
            }
        }
        return holders;
    }

}
