/*
 * Paged list screen of one consumer's fee contract details. initParams configures pull-to-refresh
 * at both ends with pages of 10, hands the consumerId extra to the presenter and loads the first
 * page. loadData asks the presenter for the current page; the presenter answers through
 * refreshFeeInfo with list rows and notifyTotalCountChange with the total count.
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

public class FeeContractDetailActivity extends BaseAppListActivity<FeeContractDetailPresenter> implements BaseAppView {

    @BindView(R.id.sum_order_count_tv)
    TextView totalCountTv;

    @Override
    protected Class<FeeContractDetailPresenter> getPresenterClass() {
        return FeeContractDetailPresenter.class;
    }

    @Override
    protected void initParams() {
        initTitle(getString(R.string.title_page_fee_detail));
        initRefreshRecyclerView();
        initSwipeRefreshLayout(RefreshType.BOTH);
        initEmptyView(0, getString(R.string.tip_fee_detail_empty));
        setPageSize(10);

        // When the intent has no consumerId extra, -1 is stored and later sent as the consumer id.
        mPresenter.initCustomerId(getIntent().getLongExtra("consumerId", -1L));
        loadData();
    }

    @Override
    public void loadData() {
        mPresenter.requestFeeDetailInfos(getPageIndex(), getPageSize());
    }

    /**
     * checkPageData sees the raw list first. A page with rows replaces the list on page one and is
     * appended on later pages; a null or empty page clears the list only on page one, so an empty
     * later page keeps the rows already loaded.
     */
    public void refreshFeeInfo(List<RecyclerDataHolder> dataHolders){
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


    public void notifyTotalCountChange(int count){
        totalCountTv.setText(getString(R.string.place_holder_for_sum, count));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orders_and_fee_detail;
    }
}
