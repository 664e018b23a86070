/*
 * Mediates between the bill-summary view, its fragments and BillSummaryModel. It holds the
 * selected date range, which every list and count request reuses. It converts a page type to the
 * bill type string the model expects and sends results either to the fragment that asked or to the
 * view's tab counters. It also maps bill rights to bill types and date presets to yyyy-MM-dd
 * ranges.
 */
package com.calnoren.saas.billsummary;

import com.calnoren.common.base.BaseAppPresenter;
import com.calnoren.common.helper.IHttpListenerAdapter;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.ui.ViewAllBillActivity;

import java.util.Calendar;

public class BillSummaryPresenter extends BaseAppPresenter<BillSummaryView, BillSummaryModel> {

    /**
     * Both dates stay null until a setStartAndEndDate overload runs, and the model leaves them out
     * of requests while they are empty.
     */
    private String mStartDate;
    private String mEndDate;

    /**
     * Page 1 replaces the fragment's rows and later pages append to them; either way the tab at
     * targetFragment.mTabIndex is set to the server total. A null list is ignored, but
     * onPostExecute still hides the refresh widget.
     */
    public void requestBillSummary(final BaseBillSummaryFragment targetFragment, final int pageType, String workOperId, final int page,
                                   String consumerId, String supplierId,String transOrderState,String billState) {
        mModel.requestBillSummary(CommonService.getBillTypeStr(pageType), workOperId, mStartDate, mEndDate, page, consumerId, supplierId,transOrderState,billState, new IHttpListenerAdapter<CommonService.BillList>() {
            @Override
            public void onNetworkUnavailable() {
                showNetworkUnavailableToast();
            }

            @Override
            public void onResponseSuccess(CommonService.BillList billList) {
                if(billList == null || billList.getSaleBillList()==null){
                    return;
                }
                if (page == 1) {
                    targetFragment.refreshNewData(billList);
                } else {
                    targetFragment.loadMoreData(billList);
                }
                mView.updateSingleTabCount(targetFragment.mTabIndex, billList.getTotal());
            }

            @Override
            public void onResponseError(String desc, String code) {
                showToast(desc);
            }

            @Override
            public void onNetworkError(String errorDesc) {
                showNetworkErrorToast();
            }

            @Override
            public void onPostExecute() {
                targetFragment.hideRefreshWidget();
            }
        });
    }

    /**
     * Only success is overridden here, and it pushes every tab count to the view at once.
     */
    public void requestBillCount() {
        mModel.requestBillCount(mStartDate, mEndDate, new IHttpListenerAdapter<BillCountBean>() {
            @Override
            public void onResponseSuccess(BillCountBean result) {
                mView.updateAllTabCount(result);
            }
        });
    }

    public void deleteOtherBill(BaseBillSummaryFragment targetFragment, int position, String pageTypeStr, Long OrderId) {
        deleteBill(Api.ACTION.DELETE_BILL, targetFragment, position, pageTypeStr, OrderId);
    }

    /**
     * Inventory bills go to the stock-check cancel endpoint and send no billType.
     */
    public void deleteInventoryBill(BaseBillSummaryFragment targetFragment, int position, Long LId) {
        deleteBill(Api.ACTION.CANCELSTOCKCHECK, targetFragment, position, null, LId);
    }

    /**
     * The item is removed from the fragment before getTotalCount is read, so the tab count is
     * taken after the removal. A loading indicator runs from onPreExecute to onPostExecute.
     */
    public void deleteBill(Api.ACTION action, final BaseBillSummaryFragment targetFragment, final int position, String pageTypeStr, Long OrderId) {
        mModel.deleteBill(action, pageTypeStr, OrderId, new IHttpListenerAdapter<Boolean>() {
            @Override
            public void onNetworkUnavailable() {
                showNetworkUnavailableToast();
            }

            @Override
            public void onPreExecute() {
                showLoading();
            }

            @Override
            public void onResponseSuccess(Boolean result) {
                targetFragment.onItemDeleteSuccess(position);
                mView.updateSingleTabCount(targetFragment.mTabIndex, targetFragment.getTotalCount());
            }

            @Override
            public void onResponseError(String desc, String code) {
                showToast(desc);
            }

            @Override
            public void onNetworkError(String errorDesc) {
                // Unlike the list request, a network error here shows the raw errorDesc.
                showToast(errorDesc);
            }

            @Override
            public void onPostExecute() {
                hideLoading();
            }
        });
    }

    public void cancelRequest(int pageType) {
        mModel.cancelPageRequest(pageType);
    }

    /**
     * Any right without a case here falls back to ORDER.
     */
    public Constants.BillType getPageTypeByRight(AllRights.RightId rightId) {
        switch (rightId) {
            case BILL_01:
                return Constants.BillType.ORDER;
            case BILL_02:
                return Constants.BillType.NORMAL;
            case BILL_09:
                return Constants.BillType.REJECTED_ORDER;
            case BILL_03:
                return Constants.BillType.REJECTED;
            case BILL_10:
                return Constants.BillType.PRE_ORDER;
            case BILL_05:
                return Constants.BillType.PAID;
            case BILL_07:
                return Constants.BillType.COST;
            case BILL_12:
                return Constants.BillType.PAY_ADVANCE;
            case BILL_11:
                return Constants.BillType.COST_AGREE;
            case BILL_13:
                return Constants.BillType.PURCHASE_ORDER;
            case BILL_20:
                return Constants.BillType.INVENTORY;
        }
        return Constants.BillType.ORDER;

    }

    public AllRights.RightId[] getCapitalTabPageRight(){
        // A new array is built on each call, listing five rights in this fixed order.
        AllRights.RightId[] rightIds = new AllRights.RightId[]{AllRights.RightId.BILL_10, AllRights.RightId.BILL_05, AllRights.RightId.BILL_12, AllRights.RightId.BILL_07, AllRights.RightId.BILL_11};
        return rightIds;
    }

    public boolean checkUserRight(AllRights.RightId rightId) {
        return AllRights.getInstance().checkUserHasBillRight(rightId);
    }

    /**
     * YESTODAY sets both ends to the previous calendar day and TODAY sets both to the current day,
     * formatted yyyy-MM-dd; any other type leaves the current range as it was.
     */
    public void setStartAndEndDate(int dateType) {
        if (dateType == ViewAllBillActivity.DateType.YESTODAY.getType()) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            mStartDate = Utils.parseDate(calendar.getTime(), "yyyy-MM-dd");
            mEndDate = mStartDate;
        } else
        if (dateType == ViewAllBillActivity.DateType.TODAY.getType()) {
            Calendar calendar = Calendar.getInstance();
            // Adding zero days leaves the calendar at the current time.
            calendar.add(Calendar.DAY_OF_MONTH,0);
            mStartDate =Utils.parseDate(calendar.getTime(), "yyyy-MM-dd");
            mEndDate = mStartDate;
        }
    }

    public void setStartAndEndDate(String startDate, String endDate) {
        mStartDate = startDate;
        mEndDate = endDate;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    @Override
    protected Class<BillSummaryModel> getModelClass() {
        return BillSummaryModel.class;
    }
}
