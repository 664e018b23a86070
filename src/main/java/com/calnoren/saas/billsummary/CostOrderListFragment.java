/*
 * A bill summary list page for cost bills, built on BaseBillSummaryFragment, which also shows the
 * response's total amount in a footer. Refresh and load-more both update the footer from the
 * latest BillList before turning each SaleBill into a clickable CostListItemDataHolder; refresh
 * replaces the adapter's rows and load-more appends to them. A tap opens CostPaySummaryActivity
 * for the bill's lid.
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
import com.calnoren.saas.billsummary.viewholder.CostListItemDataHolder;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.ui.CostPaySummaryActivity;

import java.util.ArrayList;
import java.util.List;

public class CostOrderListFragment extends BaseBillSummaryFragment implements CostListItemDataHolder.CostItemClickListener{

    /**
     * Bound by CostOrderListFragment_ViewBinding and set to null on unbind, so updateTotalAmount
     * can only run while the view is bound.
     */
    @BindView(R.id.footTotalAmount)
    TextView mFootTotalTxt;

    public static CostOrderListFragment newInstance(int pageType, int index) {
        CostOrderListFragment fragment = new CostOrderListFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        args.putInt("pageIndex", index);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sale_order_list;
    }

    @Override
    protected void initParams(View rootView) {
        // Unlike the cost-agreement list, layout_btm stays visible here.
        super.initParams(rootView);
    }

    @Override
    public String getPageTabName(Context context) {
        return context.getString(R.string.label_expendmoney);
    }

    @Override
    protected void onLoadMoreData(CommonService.BillList billList) {
        super.onLoadMoreData(billList);
        // The footer shows the total from the newest page response, replacing the earlier value
        // rather than adding to it.
        updateTotalAmount(billList.getTotalAmount());
        List<SaleBill> saleBillList = billList.getSaleBillList();
        List<RecyclerDataHolder> billListItems = transformDataToDataHolder(saleBillList);
        mAdapter.addDataHolder(billListItems);
    }

    @Override
    protected void onRefreshNewData(CommonService.BillList billList) {
        super.onRefreshNewData(billList);
        updateTotalAmount(billList.getTotalAmount());
        List<SaleBill> saleBillList = billList.getSaleBillList();
        List<RecyclerDataHolder> billListItems = transformDataToDataHolder(saleBillList);
        mAdapter.setDataHolders(billListItems);
    }

    private void updateTotalAmount(Double totalAmount) {
        // A null total is shown as zero.
        if (totalAmount == null) totalAmount = 0D;
        // The number is formatted by NumberUtils and inserted into the money_str string resource.
        mFootTotalTxt.setText(getString(R.string.money_str, NumberUtils.formatMin2WithSeparator(totalAmount)));
    }

    private List<RecyclerDataHolder> transformDataToDataHolder(List<SaleBill> dataList) {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        if (dataList == null || dataList.isEmpty()) return dataHolders;
        for (SaleBill saleBill: dataList) {
            dataHolders.add(new CostListItemDataHolder(saleBill).setListener(this));
        }
        return dataHolders;
    }

    @Override
    public void onBillItemClick(int position, SaleBill saleBill) {
        Intent intent = new Intent(mContext, CostPaySummaryActivity.class);
        intent.putExtra("lid", saleBill.getLid());
        intent.putExtra("billType", Constants.BillType.COST);
        // The extras tell the summary screen which bill to load and that it was opened from the
        // bill summary; the request code is 0.
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        startActivityForResult(intent, 0);
    }
}
