/*
 * A paged bill list tab that hands loading and deletion to a shared parent presenter. setPresenter
 * stores that presenter and reads the page type and tab index from the arguments. Loads start from
 * initParams, onShow and the refresh hooks and go through requestPageData, which sends the current
 * filters and page index to the presenter. The presenter answers through refreshNewData or
 * loadMoreData, which record the server total. A long press checks permission, cloud-warehouse
 * state and approval before it asks to delete, and a successful delete removes the row and lowers
 * the total shown in the tab title.
 */
package com.calnoren.saas.billsummary;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.almevio.library.view.sheet.DialogChooseView;
import com.calnoren.common.base.BaseAppListFragment;
import com.calnoren.common.base.RefreshType;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.service.CommonService;

public abstract class BaseBillSummaryFragment extends BaseAppListFragment {

    /**
     * Bill type value from the "pageType" argument; it picks the delete permission and delete call
     * and is sent with every request.
     */
    protected int mPageType;
    protected int mTabIndex;
    protected String mWorkOperId;
    protected String mConsumerId;
    protected String mSupplierId;
    /**
     * Total from the last server response, lowered by one on each successful delete and shown in
     * the tab title.
     */
    protected int mTotalCount;
    protected BillSummaryPresenter mParentPresenter;
    protected String mTransOrderState;
    protected String mBillState;

    @LayoutRes
    protected abstract int getLayoutId();

    public abstract String getPageTabName(Context context);

    /**
     * With no arguments, mPageType and mTabIndex stay 0. Returns this so calls can be chained.
     */
    public BaseBillSummaryFragment setPresenter(BillSummaryPresenter billSummaryPresenter) {
        mParentPresenter = billSummaryPresenter;
        if (getArguments() != null) {
            mPageType = getArguments().getInt("pageType");
            mTabIndex = getArguments().getInt("pageIndex");
        }
        return this;
    }

    public void onShow() {
        if (isAdded()) {
            requestPageData();
        }
    }

    /**
     * Cancels the presenter's request for this page type; a detached fragment does nothing.
     */
    public void onHide() {
        if (isAdded()) {
            mParentPresenter.cancelRequest(mPageType);
        }
    }

    /**
     * This hook and the next two all reload from the top; the isAdded guard skips fragments not
     * attached to an activity.
     */
    public void refreshWhenDateChange() {
        if (isAdded()) {
            onRefreshTop(false);
        }
    }

    public void refreshWhenFilterChange() {
        if (isAdded()) {
            onRefreshTop(false);
        }
    }

    public void refreshWhenActivityResult() {
        if (isAdded()) {
            onRefreshTop(false);
        }
    }

    /**
     * Does nothing when no presenter is set; getPageIndex supplies the page to fetch.
     */
    private void requestPageData() {
        if (mParentPresenter != null) {
            mParentPresenter.requestBillSummary(this, mPageType, mWorkOperId, getPageIndex(),
                          mConsumerId, mSupplierId, mTransOrderState ,mBillState);
        }
    }

    /**
     * Presenter callbacks for refresh and load-more results, ignored once the fragment is
     * detached.
     */
    public void refreshNewData(final CommonService.BillList billList) {
        if (isAdded()) {
            onRefreshNewData(billList);
        }
    }

    public void loadMoreData(CommonService.BillList billList) {
        if (isAdded()) {
            onLoadMoreData(billList);
        }
    }

    protected void onLoadMoreData(CommonService.BillList billList) {
        mTotalCount = billList.getTotal();
        // The page is reported without its rows (the server sets this list's page size): this ends
        // the load-more and lets the next one ask for the page after it.
        checkPageData(null);
    }

    /**
     * Only records the total and hides the refresh indicator; overrides can add the rows.
     */
    protected void onRefreshNewData(CommonService.BillList billList) {
        mTotalCount = billList.getTotal();
        hideRefreshWidget();
    }

    @Override
    public void loadData() {
        if (isAdded()) {
            requestPageData();
        }
    }

    @Override
    protected void initParams(View view) {
        initRefreshRecyclerView();
        initSwipeRefreshLayout(RefreshType.BOTH);
        // Item 0 gets a top gap of margin_9_dp and every other item a 2 px top gap, with no side
        // or bottom offset. For example, item 3 gets 2 px.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                outRect.set(
                        0, itemPosition == 0
                        ? getResources().getDimensionPixelSize(R.dimen.margin_9_dp) : 2, 0, 0);
            }
        });
        // The page size is set before the first loadData call.
        setPageSize(20);
        loadData();
    }

    /**
     * Checks run in order: delete permission for the page type; for move and purchase orders, an
     * mpState above 0 blocks deletion, while a null mpState passes; then only approveFlag 0
     * reaches the confirmation dialog.
     */
    public void onBillItemLongClick(int position, SaleBill saleBill) {
        if (!CommonService.isBillDeleteAble(mPageType)) {
            showToast("您没有该单据的删除权限");
            return;
        }

        if ((mPageType == Constants.BillType.MOVE.getValue() || mPageType == Constants.BillType.PURCHASE_ORDER.getValue() )&& saleBill.getMpState() != null && saleBill.getMpState() > 0) {
            showToast("已发送到云仓的单据不允许删除");
            return;
        }

        if (saleBill.getApproveFlag() == 0) {
            showDeleteDialog(position, saleBill);
        } else {
            showToast("该单据已审核，无法删除");
        }
    }

    private void showDeleteDialog(final int position, final SaleBill saleBill) {
        DialogHelper.showDialog(mContext, "确定删除该单据吗?", new DialogChooseView.ClickListener() {
            @Override
            public void onClick(final DialogChooseView dialog) {
                onConfirmDelete(position, saleBill);
            }
        });
    }

    /**
     * Inventory bills use their own delete call with only the lid; other types also pass the type
     * string from getBillTypeStr.
     */
    private void onConfirmDelete(int position, SaleBill saleBill) {
        if (mPageType == Constants.BillType.INVENTORY.getValue()) {
            mParentPresenter.deleteInventoryBill(this, position, saleBill.getLid());
        } else {
            mParentPresenter.deleteOtherBill(this, position,
                    CommonService.getBillTypeStr(mPageType), saleBill.getLid());
        }
    }

    /**
     * The tab title shows the lower count only when getPageTabNameWithCount is called again.
     */
    public void onItemDeleteSuccess(int position) {
        mAdapter.removeDataHolder(position);
        mTotalCount--;
    }

    public int getTotalCount() {
        return mTotalCount;
    }


    /**
     * The tab name is followed by the count formatted into array_billsummary_title_extend; a total
     * of 12 is passed as "12".
     */
    public String getPageTabNameWithCount(Context context) {
        return getPageTabName(context)
                + context.getString(R.string.array_billsummary_title_extend, String.valueOf(mTotalCount));
    }

    /**
     * This setter and the ones below store filters read by the next requestPageData; they do not
     * reload by themselves.
     */
    public void setWorkOperId(final String workOperId) {
        this.mWorkOperId = workOperId;
    }

    public void setConsumerId(String consumerId) {
        this.mConsumerId = consumerId;
    }

    public void setSupplierId(String supplierId) {
        this.mSupplierId = supplierId;
    }


    public void setTransOrderState(String transOrderState) {
        this.mTransOrderState = transOrderState;
    }

    public void setBillState(String billState) {
        mBillState = billState;
    }
}
