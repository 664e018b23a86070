/*
 * Shows pre-order bills in a paged list fed by BaseBillSummaryFragment, with a footer TextView
 * showing the total amount sent with each response. On both refresh and load-more, the footer is
 * updated first, then the bills become PreOrderListItemDataHolder rows whose taps call back into
 * onBillItemClick. onBillItemClick then opens PreOrderBillActivity. mFootTotalTxt is only usable
 * after Butterknife binds it from fragment_sale_order_list.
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
import com.calnoren.saas.billsummary.viewholder.PreOrderListItemDataHolder;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.ui.PreOrderBillActivity;

import java.util.ArrayList;
import java.util.List;

public class PreOrderListFragment extends BaseBillSummaryFragment
        implements PreOrderListItemDataHolder.PreOrderItemClickListener {

    /**
     * Assigned by PreOrderListFragment_ViewBinding and set back to null when the binding is
     * released.
     */
    @BindView(R.id.footTotalAmount) TextView mFootTotalTxt;

    /**
     * Arguments, unlike fields, are restored by Android when the fragment is re-created.
     */
    public static PreOrderListFragment newInstance(int pageType, int index) {
        PreOrderListFragment fragment = new PreOrderListFragment();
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
        return context.getString(R.string.menu_preorder_title);
    }

    @Override
    protected void onLoadMoreData(CommonService.BillList data) {
        super.onLoadMoreData(data);
        // The footer takes the total of this response alone, so after a load-more it reflects the
        // latest page's figure, not a running sum.
        updateTotalAmount(data.getTotalAmount());
        List<RecyclerDataHolder> dataHolders = transformDataToDataHolder(data.getSaleBillList());
        // Rows are appended, so earlier pages remain visible.
        mAdapter.addDataHolder(dataHolders);
    }

    @Override
    protected void onRefreshNewData(CommonService.BillList data) {
        super.onRefreshNewData(data);
        updateTotalAmount(data.getTotalAmount());
        List<RecyclerDataHolder> dataHolders = transformDataToDataHolder(data.getSaleBillList());
        // Refresh swaps in the new rows wholesale; an empty response empties the list.
        mAdapter.setDataHolders(dataHolders);
    }

    /**
     * Null becomes 0 so a missing total still renders as a zero amount in the money_str format.
     */
    private void updateTotalAmount(Double footTotalAmount) {
        if (footTotalAmount == null) {
            footTotalAmount = 0d;
        }
        mFootTotalTxt.setText(getString(R.string.money_str, NumberUtils.formatMin2WithSeparator(footTotalAmount)));
    }

    /**
     * Keeps the input order; null or empty input returns a new empty list rather than null.
     */
    private List<RecyclerDataHolder> transformDataToDataHolder(List<SaleBill> dataList) {
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        if (dataList == null || dataList.isEmpty()) {
            return dataHolders;
        }
        for (SaleBill data : dataList) {
            // The row holds this fragment as its listener, which is how taps reach
            // onBillItemClick.
            dataHolders.add(new PreOrderListItemDataHolder(data).setListener(this));
        }
        return dataHolders;
    }

    @Override
    public void onBillItemClick(int position, SaleBill order) {
        // Every pre-order opens the same screen, keyed by lid, with billType passed as the
        // PRE_ORDER value.
        Intent intent = new Intent(mContext, PreOrderBillActivity.class);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        intent.putExtra("lid", order.getLid());
        intent.putExtra("billType", Constants.BillType.PRE_ORDER.getValue());
        startActivityForResult(intent, 0);
    }

    /**
     * Shares the footer layout with the paid lists; it must contain footTotalAmount for binding to
     * succeed.
     */
    @Override protected int getLayoutId() {
        return R.layout.fragment_sale_order_list;
    }
}
