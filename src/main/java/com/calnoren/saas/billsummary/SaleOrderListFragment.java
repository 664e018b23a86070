/*
 * Shows one bill-summary page of sale documents: orders, sale bills, return orders or return
 * bills. mPageType picks which kind, and it drives the tab title, the row holders and where taps
 * lead. Pages become SaleOrderListItemDataHolder rows, which are appended or swapped in, and the
 * footer always shows the latest total. A row tap opens that document's own detail screen. The
 * about-bill tap checks a user right, then opens the linked document: order to bill and back,
 * return order to return bill and back. Both taps refuse rows whose lid is Long.MIN_VALUE.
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
import com.calnoren.saas.billsummary.viewholder.SaleOrderListItemDataHolder;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Constants.BillType;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.ui.RejectedOrderBillActivity;
import com.calnoren.saas.ui.SaleBillActivity;

import java.util.ArrayList;
import java.util.List;

public class SaleOrderListFragment extends BaseBillSummaryFragment
        implements SaleOrderListItemDataHolder.SaleOrderItemClickListener {
    /**
     * Footer label for the page total; set by SaleOrderListFragment_ViewBinding.
     */
    @BindView(R.id.footTotalAmount)
    TextView mFootTotalTxt;

    
    /**
     * Page type and index go into the arguments Bundle so they survive fragment re-creation.
     */
    public static SaleOrderListFragment newInstance(int pageType, int index) {
        SaleOrderListFragment fragment = new SaleOrderListFragment();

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
        // Any page type not listed falls back to the same title as ORDER.
        if (this.mPageType == Constants.BillType.ORDER.getValue())
            return context.getString(R.string.array_list_title2);
        else if (this.mPageType == BillType.NORMAL.getValue())
            return context.getString(R.string.array_list_title1);
        else if (this.mPageType == BillType.REJECTED_ORDER.getValue())
            return context.getString(R.string.lable_rejetedorder_title);
        else if (this.mPageType == BillType.REJECTED.getValue())
            return context.getString(R.string.text_back_bills);
        else
            return context.getString(R.string.array_list_title2);
    }

    @Override
    protected void onLoadMoreData(CommonService.BillList data) {
        super.onLoadMoreData(data);
        updateTotalAmount(data.getTotalAmount());

        List<RecyclerDataHolder> billList = transformDataToDataHolder(data.getSaleBillList());
        // Appends the new page under the rows already shown; refresh replaces them instead.
        mAdapter.addDataHolder(billList);
    }

    @Override
    protected void onRefreshNewData(CommonService.BillList data) {
        super.onRefreshNewData(data);
        updateTotalAmount(data.getTotalAmount());

        List<RecyclerDataHolder> billList = transformDataToDataHolder(data.getSaleBillList());
        mAdapter.setDataHolders(billList);
    }

    /**
     * Unlike the purchase page, the footer always shows the amount, with no price right check; a
     * null total is shown as 0.
     */
    private void updateTotalAmount(Double totalAmount) {
        if (totalAmount == null) {
            totalAmount = Double.valueOf(0);
        }

        mFootTotalTxt.setText(getString(R.string.money_str, NumberUtils.formatMin2WithSeparator(totalAmount)));
    }

    private List<RecyclerDataHolder> transformDataToDataHolder(List<SaleBill> rows) {
        List<RecyclerDataHolder> holders = new ArrayList<RecyclerDataHolder>();
        if (rows == null || rows.isEmpty()) {
            return holders;
        }

        for (SaleBill row : rows) {
            // mPageType is passed into each holder so a row can vary with the kind of document the
            // page lists.
            RecyclerDataHolder dataHolder = new SaleOrderListItemDataHolder(row, mPageType).setListener(this);
            holders.add(dataHolder);
        }

        return holders;
    }

    @Override
    public void onBillItemClick(int position, SaleBill bill) {
        // A lid equal to Long.MIN_VALUE stops the tap with a validation toast before any screen
        // opens.
        if(bill.getLid() == Long.MIN_VALUE) {
            showToast(R.string.msg_validate_billdetail);
            return;
        }

        if (mPageType == BillType.ORDER.getValue()) {
            startSaleOrderDetail(bill);
        } else if (mPageType == BillType.NORMAL.getValue()) {
            startSaleBillDetail(bill);
        } else if (mPageType == BillType.REJECTED_ORDER.getValue()) {
            startRejectOrderDetail(bill);
        } else if (mPageType == BillType.REJECTED.getValue()) {
            startRejectBillDetail(bill);
        } else {
            // An unknown page type is only logged; nothing opens.
            Log.e("Unknown pageType=" + mPageType);
        }
    }

    /**
     * 查看销售订单详情
     */
    private void startSaleOrderDetail(SaleBill bill) {
        // Opens the detail screen with intentType BillSummary, the row's own lid and the ORDER
        // type.
        Intent intent = new Intent(mContext, SaleBillActivity.class);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        intent.putExtra("lid", bill.getLid());
        intent.putExtra("billType", BillType.ORDER.getValue());
        startActivityForResult(intent, 0);
    }

    private void startSaleBillDetail(SaleBill bill) {
        Intent intent = new Intent(mContext, SaleBillActivity.class);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        intent.putExtra("lid", bill.getLid());
        intent.putExtra("billType", BillType.NORMAL.getValue());
        startActivityForResult(intent, 0);
    }

    @Override
    public void onAboutBillClick(int position, SaleBill bill) {
        if(bill.getLid() == Long.MIN_VALUE) {
            showToast(R.string.msg_validate_billdetail);
            return;
        }

        // Each page type jumps to its counterpart document, not to the row's own detail.
        if (mPageType == BillType.ORDER.getValue()) {
            fromSaleOrderToSaleBill(bill);
        } else if (mPageType == BillType.NORMAL.getValue()) {
            fromSaleBillToSaleOrder(bill);
        } else if (mPageType == BillType.REJECTED_ORDER.getValue()) {
            fromRejectOrderToRejectBill(bill);
        } else if (mPageType == BillType.REJECTED.getValue()) {
            fromRejectBillToRejectOrder(bill);
        } else {
            Log.e("Unknown pageType=" + mPageType);
        }
    }

    /**
     * 从"销售单据部分" -》 "销售订单部分"
     */
    private void fromSaleBillToSaleOrder(SaleBill bill) {
        // Viewing the linked sale order needs BILL_01. Without it the user gets a toast and stays
        // on the list.
        if (!mParentPresenter.checkUserRight(AllRights.RightId.BILL_01)) {
            showToast(R.string.no_permission_check_sale_order);
            return;
        }

        Intent intent = new Intent(mContext, SaleBillActivity.class);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        // Uses the row's linked order id (getOrderBillId), not its own lid.
        intent.putExtra("lid", bill.getOrderBillId());
        intent.putExtra("billType", BillType.ORDER.getValue());
        startActivityForResult(intent, 0);
    }

    /**
     * 从 "销售订单部分" -》 "销售单据部分"
     */
    private void fromSaleOrderToSaleBill(SaleBill bill) {
        // Viewing the linked sale bill needs BILL_02.
        if (!mParentPresenter.checkUserRight(AllRights.RightId.BILL_02)) {
            showToast(R.string.no_permission_check_sale_bill);
            return;
        }

        Intent intent = new Intent(mContext, SaleBillActivity.class);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        // Uses getSaleBillId, the id of the sale bill linked to this order.
        intent.putExtra("lid", bill.getSaleBillId());
        intent.putExtra("billType", BillType.NORMAL.getValue());
        startActivityForResult(intent, 0);
    }

    /**
     * 查看退货订单详情
     */
    private void startRejectOrderDetail(SaleBill bill) {
        // Return orders open RejectedOrderBillActivity, while return bills open SaleBillActivity
        // with the REJECTED type.
        Intent intent = new Intent(mContext, RejectedOrderBillActivity.class);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        intent.putExtra("lid", bill.getLid());
        intent.putExtra("billType", BillType.REJECTED_ORDER.getValue());
        startActivityForResult(intent, 0);
    }

    /**
     * 查看退货单详情
     */
    private void startRejectBillDetail(SaleBill bill) {
        Intent intent = new Intent(mContext, SaleBillActivity.class);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        intent.putExtra("lid", bill.getLid());
        intent.putExtra("billType", BillType.REJECTED.getValue());
        startActivityForResult(intent, 0);
    }

    /**
     * 从退货订单到退货单
     */
    private void fromRejectOrderToRejectBill(SaleBill bill) {
        // Viewing the linked return bill needs BILL_03, and the target id is the row's
        // getSaleBillId.
        if (!mParentPresenter.checkUserRight(AllRights.RightId.BILL_03)) {
            showToast(R.string.no_permission_check_reject_bill);
            return;
        }

        Intent intent = new Intent(mContext, SaleBillActivity.class);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        intent.putExtra("lid", bill.getSaleBillId());
        intent.putExtra("billType", BillType.REJECTED.getValue());
        startActivityForResult(intent, 0);
    }

    /**
     * 从退货单到退货订单
     */
    private void fromRejectBillToRejectOrder(SaleBill bill) {
        // Viewing the linked return order needs BILL_09, and the target id is the row's
        // getOrderBillId.
        if (!mParentPresenter.checkUserRight(AllRights.RightId.BILL_09)) {
            showToast(R.string.no_permission_check_reject_order);
            return;
        }

        Intent intent = new Intent(mContext, RejectedOrderBillActivity.class);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        intent.putExtra("lid", bill.getOrderBillId());
        intent.putExtra("billType", BillType.REJECTED_ORDER.getValue());
        startActivityForResult(intent, 0);
    }


    @Override
    protected int getLayoutId() {
        // This layout supplies the footTotalAmount view that the binding requires.
        return R.layout.fragment_sale_order_list;
    }

}
