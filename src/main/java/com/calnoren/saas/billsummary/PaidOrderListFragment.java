/*
 * Shows paid bills in a paged list fed by BaseBillSummaryFragment, plus a footer that displays the
 * total amount from each server response. onRefreshNewData and onLoadMoreData both update that
 * total before turning the bills into PaidOrderListItemDataHolder rows. Those rows report taps
 * back, so onBillItemClick can open PaidBillActivity. The footer field is filled only after
 * Butterknife binds it against fragment_sale_order_list, so the update methods need the view to be
 * bound.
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
import com.calnoren.saas.billsummary.viewholder.PaidOrderListItemDataHolder;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.ui.PaidBillActivity;

import java.util.ArrayList;
import java.util.List;

public class PaidOrderListFragment extends BaseBillSummaryFragment
        implements PaidOrderListItemDataHolder.PaidOrderItemClickListener {
    /**
     * Set by PaidOrderListFragment_ViewBinding from the footTotalAmount view and set back to null
     * on unbind.
     */
    @BindView(R.id.footTotalAmount) TextView mFootTotalTxt;

    /**
     * Page type and index travel in the arguments Bundle so they survive re-creation of the
     * fragment.
     */
    public static PaidOrderListFragment newInstance(int pageType, int index) {
        PaidOrderListFragment fragment = new PaidOrderListFragment();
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
        return context.getString(R.string.text_shouku);
    }

    @Override
    protected void onLoadMoreData(CommonService.BillList data) {
        super.onLoadMoreData(data);
        // The footer shows the total from the latest response, so loading another page replaces
        // the figure instead of adding to it.
        updateTotalAmount(data.getTotalAmount());
        List<RecyclerDataHolder> dataHolders = transformDataToDataHolder(data.getSaleBillList());
        // Appending keeps rows from earlier pages below the ones already shown.
        mAdapter.addDataHolder(dataHolders);
    }

    @Override
    protected void onRefreshNewData(CommonService.BillList data) {
        super.onRefreshNewData(data);
        updateTotalAmount(data.getTotalAmount());
        List<RecyclerDataHolder> dataHolders = transformDataToDataHolder(data.getSaleBillList());
        // Refresh replaces all rows; the total was already set from the same response.
        mAdapter.setDataHolders(dataHolders);
    }

    /**
     * A null total is treated as 0 so the footer shows a zero amount; the number is formatted by
     * NumberUtils and placed into the money_str template.
     */
    private void updateTotalAmount(Double footTotalAmount) {
        if (footTotalAmount == null) {
            footTotalAmount = 0d;
        }
        mFootTotalTxt.setText(getString(R.string.money_str, NumberUtils.formatMin2WithSeparator(footTotalAmount)));
    }

    /**
     * Returns rows in input order, or an empty list for null or empty input, and wires each row's
     * taps to this fragment.
     */
    private List<RecyclerDataHolder> transformDataToDataHolder(List<SaleBill> dataList) {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        if (dataList == null || dataList.isEmpty()) {
            return dataHolders;
        }
        for (SaleBill data : dataList) {
            dataHolders.add(new PaidOrderListItemDataHolder(data).setListener(this));
        }
        return dataHolders;
    }

    @Override
    public void onBillItemClick(int position, SaleBill order) {
        // Every paid bill opens PaidBillActivity, identified by lid, and is started with request
        // code 0.
        Intent intent = new Intent(mContext, PaidBillActivity.class);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        intent.putExtra("lid", order.getLid());
        intent.putExtra("billType", Constants.BillType.PAID);
        startActivityForResult(intent, 0);
    }

    /**
     * This layout must contain footTotalAmount, because the binding requires that view.
     */
    @Override protected int getLayoutId() {
        return R.layout.fragment_sale_order_list;
    }
}
