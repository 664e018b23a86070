/*
 * Paged list screen of a consumer's goods orders. initParams configures pull-to-refresh at both
 * ends with pages of 10, passes the consumerId and settleConsumerId extras to the presenter and
 * loads page one. loadData requests the current page; results come back through refreshOrders for
 * the rows and notifyOrdersCountChange for the total shown in the header.
 */
package com.calnoren.saas.mvp.visit.details;

import android.widget.TextView;

import butterknife.BindView;

import com.almevio.adapter.RecyclerDataHolder;
import com.calnoren.common.base.BaseAppListActivity;
import com.calnoren.common.base.BaseAppView;
import com.calnoren.common.base.RefreshType;
import com.calnoren.saas.R;

import java.util.List;

public class GoodOrdersDetailActivity extends BaseAppListActivity<GoodOrdersDetailPresenter> implements BaseAppView {

    @BindView(R.id.sum_order_count_tv)
    TextView mOrdersCountTv;

    @Override
    protected Class<GoodOrdersDetailPresenter> getPresenterClass() {
        return GoodOrdersDetailPresenter.class;
    }

    @Override
    protected void initParams() {
        initTitle(getString(R.string.title_page_order_detail));
        initRefreshRecyclerView();
        initSwipeRefreshLayout(RefreshType.BOTH);
        initEmptyView(0, getString(R.string.tip_order_detail_empty));
        setPageSize(10);
        // Each id falls back to -1 when its extra is missing from the intent.
        mPresenter.initConsumerInfo(getIntent().getLongExtra("consumerId", -1L),
                getIntent().getLongExtra("settleConsumerId", -1L));
        loadData();
    }

    @Override
    public void loadData() {
        mPresenter.requestGoodOrders(getPageIndex(), getPageSize());
    }

    /**
     * checkPageData sees the raw list first. Example with pages of 10: page one with 10 rows
     * replaces the list, page two with 4 rows is appended, and an empty page two keeps those 14
     * rows; a null or empty page one clears the list.
     */
    public void refreshOrders(List<RecyclerDataHolder> dataHolders){
        checkPageData(dataHolders);
        if (dataHolders != null && dataHolders.size() > 0){
            if(isFirstPage()){
                mAdapter.setDataHolders(dataHolders);
            } else {
                mAdapter.addDataHolder(dataHolders);
            }
            return;
        }

        if(isFirstPage()){
            mAdapter.setDataHolders(null);
        }
    }

    /**
     * The count is put into the place_holder_for_sum string, the same header format the fee detail
     * screen uses.
     */
    public void notifyOrdersCountChange(int count){
        mOrdersCountTv.setText(getString(R.string.place_holder_for_sum, count));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orders_and_fee_detail;
    }
}
