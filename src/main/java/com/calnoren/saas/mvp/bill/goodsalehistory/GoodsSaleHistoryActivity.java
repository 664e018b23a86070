/*
 * A screen that lists either the sale history or the sale-order history of one goods item for one
 * customer, loaded 50 rows per page with refresh at both ends. open passes the goods id, customer
 * id and goods name as extras, and initParams reads them and calls loadData. loadData asks
 * GoodsHistoryPresenter for the current page and type, and the result arrives in showHistory. The
 * two tab handlers switch mQueryType and reload from the top, while mIsLoading blocks tab switches
 * until the running request returns.
 */
package com.calnoren.saas.mvp.bill.goodsalehistory;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.adapter.line.ItemSpaceDecoration;
import com.calnoren.common.base.BaseAppListActivity;
import com.calnoren.common.base.RefreshType;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.mvp.bill.goodsalehistory.bean.HistoryBean;
import com.calnoren.saas.mvp.bill.goodsalehistory.holder.GoodHistoryViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品销售历史
 */

public class GoodsSaleHistoryActivity extends BaseAppListActivity<GoodsHistoryPresenter> {

    private int mQueryType = 1;// QUERY_SALE_HISTORY  : 1,    QUERY_SALE_ORDER : 2, 查询默认为销售历史
    /**
     * Set after each request is sent and cleared in hideRefresh when the result arrives; while it
     * is true, tab clicks are ignored.
     */
    private boolean mIsLoading = false;//是否正在请求数据
    @BindView(R.id.tv_good_sale_history)
    TextView tv_good_sale_history;
    @BindView(R.id.tv_good_sale_order_history)
    TextView tv_good_sale_order_history;
    private String mGoodsId;
    private String mCustomerId;

    public static void open(Context context, String goodsId, String customerId, String goodName) {
        Intent intent = new Intent(context, GoodsSaleHistoryActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("customerId", customerId);
        intent.putExtra("goodName", goodName);
        // Without a goods id the screen is not started, and the caller gets no feedback.
        if (!TextUtils.isEmpty(goodsId)) {
            context.startActivity(intent);
        }
    }

    @OnClick(R.id.tv_good_sale_history)
    void saleHistory() {
        // Clicking the tab that is already selected, or any tab while a load is running, does
        // nothing.
        if (mQueryType != 1 && !mIsLoading) {

            mQueryType = 1;

            setTitleClicked(tv_good_sale_history);
            setTitleCanceled(tv_good_sale_order_history);
            onRefreshTop();
        }
    }

    @OnClick(R.id.tv_good_sale_order_history)
    void saleOrderHistory() {
        if (mQueryType != 2 && !mIsLoading) {

            mQueryType = 2;
            setTitleClicked(tv_good_sale_order_history);
            setTitleCanceled(tv_good_sale_history);
            onRefreshTop();
        }
    }

    @Override
    protected void initParams() {
        findViewById(R.id.navbar_back_btn).setOnClickListener(v -> onBackPressed());
        setPageSize(50);
        TextView tv_goods_name = findViewById(R.id.tv_goods_name);
        String goodName = "商品名称:";
        tv_goods_name.setText(goodName + getIntent().getStringExtra("goodName"));
        initRefreshRecyclerView();
        mRecyclerView.addItemDecoration(new ItemSpaceDecoration(2));
        initSwipeRefreshLayout(RefreshType.BOTH);
        setTitleClicked(tv_good_sale_history);
        setTitleCanceled(tv_good_sale_order_history);
        mGoodsId = getIntent().getStringExtra("goodsId");
        mCustomerId = getIntent().getStringExtra("customerId");
        loadData();
    }

    @Override
    public void loadData() {
        // The query type is sent as the text "1" or "2". The result comes back to showHistory,
        // bound to this activity's lifecycle.
        mPresenter.loadGoodsHistory(mGoodsId, mCustomerId, String.valueOf(mQueryType), getPageIndex(), getPageSize(), this, list -> showHistory(list));
        mIsLoading = true;
    }

    private void showHistory(List<HistoryBean> data) {
        hideRefresh();
        // checkPageData runs before the null check, so it also sees a null list.
        checkPageData(data);

        if (data == null) {
            return;
        }

        List<RecyclerDataHolder> items = new ArrayList<>();
        RecyclerDataHolder<HistoryBean> itemHolder;
        if (data.size() > 0) {
            for (HistoryBean bean : data) {
                // Each row's bill type is derived from its bill number before its view holder is
                // built.
                bean.billType = Constants.getBillTypeInt(bean.getBillNo());
                itemHolder = new GoodHistoryViewHolder(bean);
                items.add(itemHolder);
            }
        }

        // The first page replaces the shown list; later pages are appended to it.
        if (isFirstPage()) {
            this.mAdapter.setDataHolders(items);
        } else {
            this.mAdapter.addDataHolder(items);
        }

    }

    private void hideRefresh() {
        mIsLoading = false;
        hideRefreshWidget();
    }

    private void setTitleClicked(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.titleback));
        tv.setBackgroundResource(R.drawable.bg_react_wight_select);
    }

    private void setTitleCanceled(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setBackgroundDrawable(null);
    }

    @Override
    protected Class<GoodsHistoryPresenter> getPresenterClass() {
        return GoodsHistoryPresenter.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bill_acitvity_goods_sale_history;
    }
}
