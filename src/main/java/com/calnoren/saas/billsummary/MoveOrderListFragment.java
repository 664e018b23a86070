/*
 * Shows move bills in a paged list fed by BaseBillSummaryFragment through onRefreshNewData and
 * onLoadMoreData. Each BillList page becomes MoveOrderListItemDataHolder rows that call back into
 * onBillItemClick. That method opens MoveBillActivity for whichever bill was tapped.
 */
package com.calnoren.saas.billsummary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.almevio.adapter.RecyclerDataHolder;
import com.calnoren.saas.R;
import com.calnoren.saas.billsummary.viewholder.MoveOrderListItemDataHolder;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.ui.MoveBillActivity;

import java.util.ArrayList;
import java.util.List;

public class MoveOrderListFragment extends BaseBillSummaryFragment
        implements MoveOrderListItemDataHolder.MoveOrderItemClickListener {

    /**
     * Stores page type and index as fragment arguments, which Android keeps when the fragment is
     * re-created.
     */
    public static MoveOrderListFragment newInstance(int pageType, int index) {
        MoveOrderListFragment fragment = new MoveOrderListFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        args.putInt("pageIndex", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getPageTabName(Context context) {
        return context.getString(R.string.text_diaobo);
    }

    @Override
    protected void initParams(View view) {
        super.initParams(view);
    }

    /**
     * Uses the plain refresh-and-recycler layout, which has no footer total view.
     */
    @Override protected int getLayoutId() {
        return R.layout.pub_refresh_recycler_view;
    }

    @Override
    protected void onLoadMoreData(CommonService.BillList data) {
        super.onLoadMoreData(data);
        // Appends after the base handling runs, keeping rows from earlier pages.
        List<RecyclerDataHolder> dataHolders = transformDataToDataHolder(data.getSaleBillList());
        mAdapter.addDataHolder(dataHolders);
    }

    @Override
    protected void onRefreshNewData(CommonService.BillList data) {
        super.onRefreshNewData(data);
        // Replaces every row; a null or empty bill list leaves the list empty.
        List<RecyclerDataHolder> dataHolders = transformDataToDataHolder(data.getSaleBillList());
        mAdapter.setDataHolders(dataHolders);
    }

    /**
     * Builds rows in input order and returns an empty list, never null, for null or empty input.
     */
    private List<RecyclerDataHolder> transformDataToDataHolder(List<SaleBill> dataList) {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        if (dataList == null || dataList.isEmpty()) {
            return dataHolders;
        }
        for (SaleBill data : dataList) {
            // Setting this fragment as the listener is what routes taps to onBillItemClick.
            dataHolders.add(new MoveOrderListItemDataHolder(data).setListener(this));
        }
        return dataHolders;
    }

    @Override
    public void onBillItemClick(int position, SaleBill order) {
        // There is one target screen whatever the bill's fields; the bill is identified by lid,
        // and billType is passed as the MOVE value from getValue().
        Intent intent = new Intent(mContext, MoveBillActivity.class);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        intent.putExtra("lid", order.getLid());
        intent.putExtra("billType", Constants.BillType.MOVE.getValue());
        // Request code 0 is used, as in the other bill list fragments here.
        startActivityForResult(intent, 0);
    }

}
