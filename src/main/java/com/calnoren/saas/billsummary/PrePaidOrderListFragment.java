/*
 * Shows advance-payment bills in a paged list fed by BaseBillSummaryFragment, with a footer
 * TextView for the response's total amount. Each refresh or load-more first updates that footer,
 * then converts the bills into PrePaidOrderListItemDataHolder rows. The rows route taps back to
 * onBillItemClick, which opens PayAdvanceActivity. The footer must be bound by Butterknife from
 * fragment_sale_order_list before the update methods touch it.
 */
package com.calnoren.saas.billsummary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.almevio.adapter.RecyclerDataHolder;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.billsummary.viewholder.PrePaidOrderListItemDataHolder;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.mvp.bill.payadvance.PayAdvanceActivity;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.service.CommonService;

import java.util.ArrayList;
import java.util.List;

public class PrePaidOrderListFragment extends BaseBillSummaryFragment
        implements PrePaidOrderListItemDataHolder.PrePaidOrderItemClickListener {

    /**
     * Filled by PrePaidOrderListFragment_ViewBinding and set back to null on unbind.
     */
    @BindView(R.id.footTotalAmount) TextView mFootTotalTxt;

    /**
     * Arguments are kept by Android across re-creation, so page type and index are not lost.
     */
    public static PrePaidOrderListFragment newInstance(int pageType, int index) {
        PrePaidOrderListFragment fragment = new PrePaidOrderListFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        args.putInt("pageIndex", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(View view) {
        super.initParams(view);
    }

    @Override
    public String getPageTabName(Context context) {
        return context.getString(R.string.label_paid_advanced_order);
    }

    @Override
    protected void onLoadMoreData(CommonService.BillList data) {
        super.onLoadMoreData(data);
        // Overwrites the footer with this response's total, so after paging it shows the latest
        // figure, not a running sum.
        updateTotalAmount(data.getTotalAmount());
        List<RecyclerDataHolder> dataHolders = transformDataToDataHolder(data.getSaleBillList());
        // Appending leaves earlier pages in place.
        mAdapter.addDataHolder(dataHolders);
    }

    @Override
    protected void onRefreshNewData(CommonService.BillList data) {
        super.onRefreshNewData(data);
        updateTotalAmount(data.getTotalAmount());
        List<RecyclerDataHolder> dataHolders = transformDataToDataHolder(data.getSaleBillList());
        // All rows are replaced; null or empty data leaves an empty list.
        mAdapter.setDataHolders(dataHolders);
    }

    /**
     * Treats a null total as 0, so the footer always shows an amount formatted by NumberUtils into
     * money_str.
     */
    private void updateTotalAmount(Double footTotalAmount) {
        if (footTotalAmount == null) {
            footTotalAmount = 0d;
        }
        mFootTotalTxt.setText(getString(R.string.money_str, NumberUtils.formatMin2WithSeparator(footTotalAmount)));
    }

    /**
     * Preserves input order and returns an empty list, not null, for null or empty input.
     */
    private List<RecyclerDataHolder> transformDataToDataHolder(List<SaleBill> dataList) {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        if (dataList == null || dataList.isEmpty()) {
            return dataHolders;
        }
        for (SaleBill data : dataList) {
            // Passing this fragment as the listener connects row taps to onBillItemClick.
            dataHolders.add(new PrePaidOrderListItemDataHolder(data).setListener(this));
        }
        return dataHolders;
    }

    @Override
    public void onBillItemClick(int position, SaleBill order) {
        Intent intent = new Intent(mContext, PayAdvanceActivity.class);
        // fromType is fixed at 3 in this fragment; PayAdvanceActivity also receives intentType,
        // lid and billType, and is started with request code 0.
        intent.putExtra("fromType", 3);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        intent.putExtra("lid", order.getLid());
        intent.putExtra("billType", Constants.BillType.PAY_ADVANCE);
        startActivityForResult(intent, 0);
    }

    /**
     * This layout must contain footTotalAmount, because the binding requires that view.
     */
    @Override protected int getLayoutId() {
        return R.layout.fragment_sale_order_list;
    }
}
