/*
 * Shows inventory bills in a paged list whose loading and refreshing are driven by
 * BaseBillSummaryFragment, which hands each server BillList to onRefreshNewData or onLoadMoreData.
 * Each call turns the bills into InventoryListItemDataHolder rows that report taps back to this
 * fragment. A tap then opens one of two inventory screens, chosen by the bill's approve flag.
 */
package com.calnoren.saas.billsummary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.almevio.adapter.RecyclerDataHolder;
import com.calnoren.saas.R;
import com.calnoren.saas.billsummary.viewholder.InventoryListItemDataHolder;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.mvp.inventory.InventoryBillActivity;
import com.calnoren.saas.mvp.inventory.InventoryCompleteSummaryActivity;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.service.CommonService;

import java.util.ArrayList;
import java.util.List;

public class InventoryOrderListFragment extends BaseBillSummaryFragment
        implements InventoryListItemDataHolder.InventoryItemClickListener {

    /**
     * Page type and index go into the arguments Bundle rather than fields, so Android restores
     * them with the fragment when it is re-created; the keys must match whatever reads them.
     */
    public static InventoryOrderListFragment newInstance(int pageType, int index) {
        InventoryOrderListFragment fragment = new InventoryOrderListFragment();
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
        return context.getString(R.string.inventory);
    }

    @Override
    protected void onLoadMoreData(CommonService.BillList data) {
        super.onLoadMoreData(data);
        // The base handling runs first; then this page's rows are appended with addDataHolder, so
        // rows from earlier pages stay in the list.
        List<RecyclerDataHolder> dataHolders = transformDataToDataHolder(data.getSaleBillList());
        mAdapter.addDataHolder(dataHolders);
    }

    @Override
    protected void onRefreshNewData(CommonService.BillList data) {
        super.onRefreshNewData(data);
        // Unlike load-more, refresh replaces all rows via setDataHolders, so a null or empty bill
        // list clears the list.
        List<RecyclerDataHolder> dataHolders = transformDataToDataHolder(data.getSaleBillList());
        mAdapter.setDataHolders(dataHolders);
    }

    /**
     * Maps bills to rows in the same order; null or empty input yields a fresh empty list rather
     * than null, so callers can pass the result to the adapter unchecked.
     */
    private List<RecyclerDataHolder> transformDataToDataHolder(List<SaleBill> dataList) {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        if (dataList == null || dataList.isEmpty()) {
            return dataHolders;
        }
        for (SaleBill data : dataList) {
            // Registering this fragment as the listener is what routes row taps to
            // onBillItemClick.
            dataHolders.add(new InventoryListItemDataHolder(data).setListener(this));
        }
        return dataHolders;
    }

    @Override
    public void onBillItemClick(int position, SaleBill order) {
        Intent intent;
        // An approve flag of exactly 0 opens InventoryBillActivity; any other value, for example 1
        // or -1, opens InventoryCompleteSummaryActivity, and both branches add the same intentType
        // and lid extras to the intent their factory returns.
        if (order.getApproveFlag() == 0) {
            intent = InventoryBillActivity.getInventoryFormBillSummaryActivityIntent(mContext, order.getLid());
            intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
            intent.putExtra("lid", order.getLid());

        } else {
            intent = InventoryCompleteSummaryActivity.getInventoryFormBillSummaryActivityIntent
                (mContext, order.getLid());
            intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
            intent.putExtra("lid", order.getLid());
        }
        // billType is added once after the branch so both targets receive it; the screen is
        // started with request code 0.
        intent.putExtra("billType", Constants.BillType.INVENTORY);
        startActivityForResult(intent, 0);
    }

    /**
     * This layout has no footer total, unlike the paid and pre-order lists.
     */
    @Override protected int getLayoutId() {
        return R.layout.pub_refresh_recycler_view;
    }
}
