/*
 * A bill summary list page for cost agreement bills, built on BaseBillSummaryFragment. The base
 * class loads pages of bills and calls onRefreshNewData or onLoadMoreData, which turn each
 * SaleBill into a clickable row holder and either replace or append the adapter's rows. Tapping a
 * row opens CostAgreementActivity in summary mode for that bill's lid.
 */
package com.calnoren.saas.billsummary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.almevio.adapter.RecyclerDataHolder;
import com.calnoren.saas.R;
import com.calnoren.saas.billsummary.viewholder.CostAgreeListItemDataHolder;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.ui.CostAgreementActivity;

import java.util.ArrayList;
import java.util.List;

public class CostAgreeListFragment extends BaseBillSummaryFragment implements CostAgreeListItemDataHolder.CostAgreeItemClickListener {


    /**
     * Page type and tab index travel in the arguments bundle under pageType and pageIndex, so they
     * are restored when the fragment is recreated.
     */
    public static CostAgreeListFragment newInstance(int pageType, int index) {
        CostAgreeListFragment fragment = new CostAgreeListFragment();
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
        super.initParams(rootView);
        // The layout is shared with other lists, but its bottom area is hidden on this page.
        rootView.findViewById(R.id.layout_btm).setVisibility(View.GONE);
    }

    @Override
    public String getPageTabName(Context context) {
        return context.getString(R.string.cost_agreement_bill);
    }

    @Override
    protected void onLoadMoreData(CommonService.BillList billList) {
        super.onLoadMoreData(billList);
        List<SaleBill> saleBillList = billList.getSaleBillList();
        List<RecyclerDataHolder> billListItems = transformDataToDataHolder(saleBillList);
        // Appends to the rows already shown, whereas a refresh replaces them.
        mAdapter.addDataHolder(billListItems);
    }

    @Override
    protected void onRefreshNewData(CommonService.BillList billList) {
        super.onRefreshNewData(billList);
        List<SaleBill> saleBillList = billList.getSaleBillList();
        List<RecyclerDataHolder> billListItems = transformDataToDataHolder(saleBillList);
        mAdapter.setDataHolders(billListItems);
    }

    private List<RecyclerDataHolder> transformDataToDataHolder(List<SaleBill> dataList) {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        // A null or empty list gives an empty result, so a refresh with no bills clears all rows.
        if (dataList == null || dataList.isEmpty()) return dataHolders;
        for (SaleBill saleBill: dataList) {
            dataHolders.add(new CostAgreeListItemDataHolder(saleBill).setListener(this));
        }
        return dataHolders;
    }

    @Override
    public void onBillItemClick(int position, SaleBill saleBill) {
        Intent intent = new Intent(mContext, CostAgreementActivity.class);
        intent.putExtra("isSummary", true);
        intent.putExtra("lid", saleBill.getLid());
        // Passes Constants.BillType.PAID as the bill type extra alongside isSummary set to true,
        // with request code 0.
        intent.putExtra("billType", Constants.BillType.PAID);
        startActivityForResult(intent, 0);
    }
}
