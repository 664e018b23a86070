/*
 * Binds a list of SaleBill records to list rows, picking one of five row builders from the two
 * mode values given at construction. getView checks intentType first and, in the summary mode,
 * also checks billType. The summary, inventory-summary, history and deliver builders style each
 * row by the adapter-wide billType, while the default view-bill builder styles each row by that
 * bill's own type. Rows are recycled through convertView, so each builder looks up its views on
 * every call and sets visibility explicitly for many fields. The view-bill builder fills the
 * shared viewHolder field before the two bill-state helpers read it, so those helpers must only
 * run after that fill.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.CommonService;

import java.util.List;

public class ViewSaleBillAdaptor extends BaseAdapter {

    private Context context;

    /**
     * Held by reference, not copied. getDataList hands back this same list, and the row count and
     * items always come from it.
     */
    private List<SaleBill> dataList;

    /**
     * Both modes start at Integer.MIN_VALUE, and the two-argument constructor leaves them there.
     * getView then falls through to the view-bill rows unless some IntentType value equals
     * Integer.MIN_VALUE.
     */
    private int intentType = Integer.MIN_VALUE;
    private int billType = Integer.MIN_VALUE;

    /**
     * Leaves intentType and billType at their defaults, so only the per-item view-bill rows are
     * built.
     */
    public ViewSaleBillAdaptor(Context context, List<SaleBill> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * intentType picks the row builder in getView. billType is one adapter-wide bill kind that
     * decides which fields the summary and history rows show and which amount they use.
     */
    public ViewSaleBillAdaptor(Context context, List<SaleBill> dataList, int intentType, int billType) {
        this.context = context;
        this.dataList = dataList;
        this.intentType = intentType;
        this.billType = billType;
    }

    public List<SaleBill> getDataList() {
        return dataList;
    }

    /**
     * Only swaps the reference. It does not call notifyDataSetChanged, so the list keeps drawing
     * the old rows until the caller does.
     */
    public void setDataList(List<SaleBill> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows rather than failing.
        if (dataList == null)
            return 0;
        return dataList.size();
    }

    @Override
    public SaleBill getItem(int position) {
        // Returns null for a null list. Otherwise the position must lie in 0..size-1, or List.get
        // throws IndexOutOfBoundsException.
        if (dataList == null)
            return null;
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With intentType BillSummary and billType INVENTORY, rows use the inventory layout. With
        // BillSummary and any other billType, rows use the summary layout. BillDeliver and
        // VIEW_HISTORY each have their own builder, and every other intentType value gets the
        // view-bill rows.
        if (intentType == Constants.IntentType.BillSummary.getValue()) {
            if (billType == Constants.BillType.INVENTORY.getValue()) {

                return doGetViewForInventoryBillSummary(position, convertView, parent);
            }

            return doGetViewForBillSummary(position, convertView, parent);
        } else if (intentType == Constants.IntentType.BillDeliver.getValue()) {
            return doGetViewForBillDeliver(position, convertView, parent);
        } else if (intentType == Constants.IntentType.VIEW_HISTORY.getValue()) {
            return doGetViewForBillHistory(position, convertView, parent);
        } else {
            return doGetViewForViewBill(position, convertView, parent);
        }
    }
    /**
     * Shared by all rows and replaced on each doGetViewForViewBill call. It is not stored on the
     * row view, so it only ever points at the views of the row bound last. The state helpers write
     * into it.
     */
    ViewHolder viewHolder;

    /**
     * Groups the view-bill row's text views. type and amount are assigned only when the layout has
     * those views and there is a label or a value to show.
     */
    private class ViewHolder {
        TextView no;
        TextView cusName;
        TextView workOperName;
        TextView opttime;
        TextView sub;
        TextView type;
        TextView amount;
    }

    /**
     * Pay-advance state: the red flag is checked first, then SUBMIT (green), then DRAFT. Every
     * other case, including a null state, shows the text_unaudio label in orange. It writes into
     * viewHolder.sub, so viewHolder must already be filled for the current row.
     */
    private void setBillStateInPayAdvance(SaleBill saleBill) {
        if (saleBill.getRedFlag() == 1) {
            viewHolder.sub.setText(R.string.text_red);
            viewHolder.sub.setTextColor(ContextCompat.getColor(context,R.color.red));
        } else if (saleBill.getState() != null && saleBill.getState() == Constants.BillState.SUBMIT.getValue()) {
            viewHolder.sub.setText(R.string.text_submited);
            viewHolder.sub.setTextColor(ContextCompat.getColor(context,R.color.green));
        }else if (saleBill.getState() != null && saleBill.getState() == Constants.BillState.DRAFT.getValue()) {
            viewHolder.sub.setText(R.string.text_draft);
            viewHolder.sub.setTextColor(ContextCompat.getColor(context,R.color.color_1D1E23));
        } else {
            viewHolder.sub.setText(R.string.text_unaudio);
            viewHolder.sub.setTextColor(ContextCompat.getColor(context,R.color.color_FF8C01));
        }
    }

    /**
     * 账单状态的设置
     */
    private void setBillState(SaleBill saleBill) {
        // The red flag wins over every state. Unlike the pay-advance version, an unmatched or null
        // state shows no label, so a reused row does not keep the previous bill's text.
        if (saleBill.getRedFlag() == 1) {
            viewHolder.sub.setText(R.string.text_red);
            viewHolder.sub.setTextColor(ContextCompat.getColor(context,R.color.red));
        } else if (saleBill.getState() != null && saleBill.getState() == Constants.BillState.DRAFT.getValue()) {
            viewHolder.sub.setText(R.string.text_draft);
            viewHolder.sub.setTextColor(ContextCompat.getColor(context,R.color.color_1D1E23));
        } else if (saleBill.getState() != null && saleBill.getState() == Constants.BillState.AUDIT.getValue()) {
            viewHolder.sub.setText(R.string.text_unsubmit);
            viewHolder.sub.setTextColor(ContextCompat.getColor(context,R.color.color_FF8C01));
        } else if (saleBill.getState() != null && saleBill.getState() == Constants.BillState.SUBMIT.getValue()) {
            viewHolder.sub.setText(R.string.text_submited);
            viewHolder.sub.setTextColor(ContextCompat.getColor(context,R.color.green));
        } else {
            viewHolder.sub.setText("");
        }
    }

    /**
     * States 2 and 1 are checked before approveFlag, so a bill in either state shows msg_reject or
     * msg_abort in red even when approveFlag is 1. A null state skips straight to the approveFlag
     * check.
     */
    private void setBillSummaryStateInCostAgreement(SaleBill saleBill, TextView tv_state){
        if (saleBill.getState() != null && saleBill.getState().equals(2)) {
            tv_state.setText(R.string.msg_reject);
            tv_state.setTextColor(ContextCompat.getColor(context,R.color.red));
        } else if (saleBill.getState() != null && saleBill.getState().equals(1)){
            tv_state.setText(R.string.msg_abort);
            tv_state.setTextColor(ContextCompat.getColor(context,R.color.red));
        } else if (saleBill.getApproveFlag() == 1) {
            tv_state.setText(R.string.text_approve_yes);
            tv_state.setTextColor(ContextCompat.getColor(context,R.color.green));
        } else {
            tv_state.setText(R.string.text_approve_no);
            tv_state.setTextColor(ContextCompat.getColor(context,R.color.color_FF8C01));
        }
    }

    /**
     * Summary rows share list_billsummary_item. Text fields are filled first, then two billType
     * chains decide the badges, the amount and the state label.
     */
    private View doGetViewForBillSummary(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // attachToRoot is false: parent only supplies layout params, and the list adds the row
            // itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_billsummary_item, parent, false);
        }

        SaleBill item = getItem(position);

        TextView tv_billNo = (TextView) convertView.findViewById(R.id.tv_billNo);
        tv_billNo.setText(item.getBillNo());

        TextView tv_workOperName = (TextView) convertView.findViewById(R.id.tv_workOperName);
        tv_workOperName.setText(item.getWorkOperName());

        TextView tv_consumerName = (TextView) convertView.findViewById(R.id.tv_consumerName);
        tv_consumerName.setText(item.getConsumerName());

        TextView tv_workTime = (TextView) convertView.findViewById(R.id.tv_workTime);
        TextView tvState = (TextView) convertView.findViewById(R.id.tv_state);
        View tv_billTag = convertView.findViewById(R.id.ll_billTag);
        // The work time is parsed with the pattern yyyy-MM-dd HH:mm and shown again as MM-dd
        // HH:mm, dropping the year.
        tv_workTime.setText(Utils.parseDate(Utils.parseDateFormat(item.getWorkTime(), "yyyy-MM-dd HH:mm"), "MM-dd HH:mm"));
        TextView tv_totalAmount = (TextView) convertView.findViewById(R.id.tv_totalAmount);
        tv_totalAmount.setText(Utils.formatMoney(item.getTotalAmount()));
        // Consumer name and amount are shown again here because the COST, MOVE and COST_AGREE
        // branches below may have hidden them on this recycled row.
        tv_consumerName.setVisibility(View.VISIBLE);
        tv_totalAmount.setVisibility(View.VISIBLE);


        TextView tvChangePrice = (TextView) convertView.findViewById(R.id.tv_changePrice);
        TextView tvIncludeBack = (TextView) convertView.findViewById(R.id.tv_includeBack);
        LinearLayout amountLayout = (LinearLayout) convertView.findViewById(R.id.amount_layout);

        // Only sale-side kinds get the price-changed and includes-return badges, each driven by
        // its own flag on the bill. The null checks let layouts without these views pass through.
        if (billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.ORDER.getValue()
                || billType == Constants.BillType.REJECTED.getValue()
                || billType == Constants.BillType.REJECTED_ORDER.getValue()
        ) {

            if (tvChangePrice != null) {
                if (item.getPriceChangeFlag()) {
                    tvChangePrice.setVisibility(View.VISIBLE);
                } else {
                    tvChangePrice.setVisibility(View.GONE);
                }
            }
            if (tvIncludeBack != null) {
                if (item.getHasReject()) {
                    tvIncludeBack.setVisibility(View.VISIBLE);
                } else {
                    tvIncludeBack.setVisibility(View.GONE);
                }
            }
            // The bill tag is shown only for ORDER bills whose billFrom is non-empty and parses to
            // 5. The isEmpty test keeps a null or empty billFrom from reaching parseInt.
            if (billType == Constants.BillType.ORDER.getValue() && !TextUtils.isEmpty(item.getBillFrom()) && Utils.parseInt(item.getBillFrom()) == 5) {
                tv_billTag.setVisibility(View.VISIBLE);
            } else {
                tv_billTag.setVisibility(View.GONE);
            }
        } else {
            if (tvChangePrice != null) {
                tvChangePrice.setVisibility(View.GONE);
            }

            if (tvIncludeBack != null) {
                tvIncludeBack.setVisibility(View.GONE);
            }
        }


        // For sale kinds this replaces the total set earlier with the after-discount amount. Kinds
        // not listed in this chain keep the plain total.
        if (billType == Constants.BillType.NORMAL.getValue() 
                || billType == Constants.BillType.REJECTED.getValue() 
                || billType == Constants.BillType.ORDER.getValue() 
                || billType == Constants.BillType.REJECTED_ORDER.getValue()
                || billType == Constants.BillType.PRE_ORDER.getValue()) {
            tv_totalAmount.setText(Utils.formatMoney(item.getAfterDiscountAmount()));
        } else if (billType == Constants.BillType.PAID.getValue()) {
            // PAID rows show no amount at all: both the amount column's layout and its text are
            // hidden.
            amountLayout.setVisibility(View.GONE);
            tv_totalAmount.setVisibility(View.GONE);

        } else if (billType == Constants.BillType.COST.getValue()) {
            tv_consumerName.setVisibility(View.GONE);
            tvState.setVisibility(View.VISIBLE);
            // approveFlag 0 shows text_approve_no in light red. Any other value shows
            // text_approve_yes in green.
            if (item.getApproveFlag() == 0) {
                tvState.setText(R.string.text_approve_no);
                tvState.setTextColor(ContextCompat.getColor(context,R.color.light_red));
            } else {
                tvState.setText(R.string.text_approve_yes);
                tvState.setTextColor(ContextCompat.getColor(context,R.color.green));
            }
            // The cost amount is the bill's payAmount as String.valueOf gives it, without the
            // formatMoney step other kinds use.
            tv_totalAmount.setText(String.valueOf(item.getPayAmount()));

        } else if (billType == Constants.BillType.COST_AGREE.getValue()) {
            tvState.setVisibility(View.VISIBLE);
            tv_consumerName.setVisibility(View.VISIBLE);
            tv_totalAmount.setVisibility(View.GONE);
            // Cost-agreement rows keep the consumer name, hide the amount, and let
            // setBillSummaryStateInCostAgreement choose the state text and color.
            setBillSummaryStateInCostAgreement(item, tvState);
        } else if (billType == Constants.BillType.MOVE.getValue()) {
            tv_consumerName.setVisibility(View.GONE);
            tv_totalAmount.setVisibility(View.GONE);
            tvState.setVisibility(View.VISIBLE);


            // For warehouse-cloud moves the price-changed slot is reused to show
            // CommonService.getMoveMpState text, built from whether the bill is in the cloud
            // warehouse and its mpState.
            if (item.isWarehouseCloud()) {
                tvChangePrice.setVisibility(View.VISIBLE);
                tvChangePrice.setText(CommonService.getMoveMpState(item.isInWarehouseCloud(), item.getMpState()));
            } else {
                tvChangePrice.setVisibility(View.GONE);
            }
            if (item.getApproveFlag() == 0) {
                tvState.setText(R.string.text_approve_no);
                tvState.setTextColor(ContextCompat.getColor(context,R.color.light_red));
            } else {
                tvState.setText(R.string.text_approve_yes);
                tvState.setTextColor(ContextCompat.getColor(context,R.color.green));
            }
        } else if (billType == Constants.BillType.PAY_ADVANCE.getValue()) {
            tv_totalAmount.setVisibility(View.VISIBLE);
            // Pay-advance summary rows show the prepay amount, not the total.
            tv_totalAmount.setText(Utils.formatMoney(item.getPrepayAmount()));
        } else if (billType == Constants.BillType.PURCHASE_ORDER.getValue()) {
            // Purchase rows put the supplier name into the consumer column.
            tv_consumerName.setText(item.getSupplierName());
            tv_totalAmount.setVisibility(View.VISIBLE);
            // The amount is total minus discount, for example 100 and 15 give formatMoney(85). It
            // is replaced by "--" below when RightManger.hasPurchaseBillPricePreview returns
            // false.
            tv_totalAmount.setText(Utils.formatMoney(item.getTotalAmount() - item.getDiscountAmount()));

            if (!RightManger.hasPurchaseBillPricePreview()) {
                tv_totalAmount.setText("--");
            }
            if (item.isWarehouseCloud()) {
                tvChangePrice.setVisibility(View.VISIBLE);
                // As with moves, the price-changed slot carries the cloud state text, here from
                // CommonService.getPurchaseMpState using mpState alone.
                tvChangePrice.setText(CommonService.getPurchaseMpState(item.getMpState()));
            } else {
                tvChangePrice.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


    /**
     * Inventory summary rows use their own layout with the warehouse name, operator, time and a
     * state label, and no amount.
     */
    private View doGetViewForInventoryBillSummary(int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_inventory_billsummary_item, parent, false);
        }

        SaleBill item = getItem(position);

        TextView tv_billNo = (TextView) convertView.findViewById(R.id.tv_billNo);
        tv_billNo.setText(item.getBillNo());

        TextView tv_workOperName = (TextView) convertView.findViewById(R.id.tv_workOperName);
        tv_workOperName.setText(item.getWorkOperName());

        TextView tv_WareHouseName = (TextView) convertView.findViewById(R.id.tv_WareHouseName);
        tv_WareHouseName.setText(item.getWarehouseName());

        TextView tv_workTime = (TextView) convertView.findViewById(R.id.tv_workTime);
        TextView tvState = (TextView) convertView.findViewById(R.id.tv_state);
        tv_workTime.setText(Utils.parseDate(Utils.parseDateFormat(item.getWorkTime(), "yyyy-MM-dd HH:mm"), "MM-dd HH:mm"));

        tvState.setVisibility(View.VISIBLE);
        // approveFlag 0 shows the inventoring label, and any other value shows complete_inventory.
        // Both are black, so only the text differs.
        if (item.getApproveFlag() == 0) {
            tvState.setText(R.string.inventoring);
            tvState.setTextColor(ContextCompat.getColor(context,R.color.black));
        } else {
            tvState.setText(R.string.complete_inventory);
            tvState.setTextColor(ContextCompat.getColor(context,R.color.black));
        }

        return convertView;
    }

    /**
     * History rows reuse the summary layout but hide operator and consumer. The amount rules
     * differ from the summary in places, such as paidAmount for pay-advance bills.
     */
    private View doGetViewForBillHistory(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_billsummary_item, parent, false);
        }

        SaleBill item = getItem(position);

        TextView tv_billNo = (TextView) convertView.findViewById(R.id.tv_billNo);
        tv_billNo.setText(item.getBillNo());

        TextView tv_workOperName = (TextView) convertView.findViewById(R.id.tv_workOperName);
        tv_workOperName.setText(item.getWorkOperName());

        TextView tv_consumerName = (TextView) convertView.findViewById(R.id.tv_consumerName);
        tv_consumerName.setText(item.getConsumerName());

        TextView tv_workTime = (TextView) convertView.findViewById(R.id.tv_workTime);
        TextView tvState = (TextView) convertView.findViewById(R.id.tv_state);
        tv_workTime.setText(Utils.parseDate(Utils.parseDateFormat(item.getWorkTime(), "yyyy-MM-dd HH:mm"), "MM-dd HH:mm"));
        LinearLayout amountLayout = (LinearLayout) convertView.findViewById(R.id.amount_layout);
        TextView tv_totalAmount = (TextView) convertView.findViewById(R.id.tv_totalAmount);
        tv_totalAmount.setText(Utils.formatMoney(item.getTotalAmount()));
        tv_consumerName.setVisibility(View.VISIBLE);
        // The net effect of these two lines is a hidden consumer name. Only the COST_AGREE branch
        // below shows it again.
        tv_consumerName.setVisibility(View.GONE);
        tv_workOperName.setVisibility(View.GONE);
        tv_totalAmount.setVisibility(View.VISIBLE);

        TextView tvChangePrice = (TextView) convertView.findViewById(R.id.tv_changePrice);
        TextView tvIncludeBack = (TextView) convertView.findViewById(R.id.tv_includeBack);

        // Unlike the summary, history rows show badges only for NORMAL and ORDER. Rejected kinds
        // hide them.
        if (billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.ORDER.getValue()
                ) {

            if (tvChangePrice != null) {
                if (item.getPriceChangeFlag()) {
                    tvChangePrice.setVisibility(View.VISIBLE);
                } else {
                    tvChangePrice.setVisibility(View.GONE);
                }
            }
            if (tvIncludeBack != null) {
                if (item.getHasReject()) {
                    tvIncludeBack.setVisibility(View.VISIBLE);
                } else {
                    tvIncludeBack.setVisibility(View.GONE);
                }
            }
        } else {
            if (tvChangePrice != null) {
                tvChangePrice.setVisibility(View.GONE);
            }

            if (tvIncludeBack != null) {
                tvIncludeBack.setVisibility(View.GONE);
            }
        }


        if (billType == Constants.BillType.NORMAL.getValue() 
                || billType == Constants.BillType.REJECTED.getValue()
                || billType == Constants.BillType.ORDER.getValue() 
                || billType == Constants.BillType.REJECTED_ORDER.getValue()
                || billType == Constants.BillType.PRE_ORDER.getValue()
        ) {
            tv_totalAmount.setText(Utils.formatMoney(item.getAfterDiscountAmount()));
        } else if (billType == Constants.BillType.PAID.getValue()) {
            tv_totalAmount.setVisibility(View.GONE);
            amountLayout.setVisibility(View.GONE);

        } else if (billType == Constants.BillType.COST.getValue()) {
            tv_consumerName.setVisibility(View.GONE);
            // Gives the amount zero width and weight 2, so it takes a share of the row's free
            // width. The new params stay on the view when the row is recycled.
            tv_totalAmount.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            tvState.setVisibility(View.VISIBLE);
            if (item.getApproveFlag() == 0) {
                tvState.setText(R.string.text_approve_no);
                tvState.setTextColor(ContextCompat.getColor(context,R.color.light_red));
            } else {
                tvState.setText(R.string.text_approve_yes);
                tvState.setTextColor(ContextCompat.getColor(context,R.color.green));
            }
            // As in the summary, the cost amount is the raw payAmount string.
            tv_totalAmount.setText(String.valueOf(item.getPayAmount()));

        } else if (billType == Constants.BillType.COST_AGREE.getValue()) {
            tvState.setVisibility(View.VISIBLE);
            tv_consumerName.setVisibility(View.VISIBLE);
            tv_totalAmount.setVisibility(View.GONE);
            setBillSummaryStateInCostAgreement(item, tvState);
        } else if (billType == Constants.BillType.MOVE.getValue()) {
            tv_consumerName.setVisibility(View.GONE);
            tv_totalAmount.setVisibility(View.GONE);
            tvState.setVisibility(View.VISIBLE);
            if (item.getApproveFlag() == 0) {
                tvState.setText(R.string.text_approve_no);
                tvState.setTextColor(ContextCompat.getColor(context,R.color.light_red));
            } else {
                tvState.setText(R.string.text_approve_yes);
                tvState.setTextColor(ContextCompat.getColor(context,R.color.green));
            }
        } else if (billType == Constants.BillType.PAY_ADVANCE.getValue()) {
            tv_totalAmount.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            tv_totalAmount.setVisibility(View.VISIBLE);
            // History pay-advance rows show paidAmount, where summary rows show prepayAmount.
            tv_totalAmount.setText(Utils.formatMoney(item.getPaidAmount()));
        } else if (billType == Constants.BillType.PURCHASE_ORDER.getValue()) {
            tv_consumerName.setText(item.getSupplierName());
            tv_totalAmount.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            tv_totalAmount.setVisibility(View.VISIBLE);
            // Purchase history rows show the bill's after-discount amount, without the
            // supplier-name "--" logic of the summary builder.
            tv_totalAmount.setText(Utils.formatMoney(item.getAfterDiscountAmount()));
        }

        return convertView;
    }

    /**
     * Delivery rows use list_billdeliver_item, with bill number, operator, consumer, one time and
     * the total.
     */
    private View doGetViewForBillDeliver(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_billdeliver_item, parent, false);
        }

        SaleBill item = getItem(position);

        TextView tv_billNo = (TextView) convertView.findViewById(R.id.tv_billNo);
        tv_billNo.setText(item.getBillNo());

        TextView tv_workOperName = (TextView) convertView.findViewById(R.id.tv_workOperName);
        tv_workOperName.setText(item.getWorkOperName());

        TextView tv_consumerName = (TextView) convertView.findViewById(R.id.tv_consumerName);
        tv_consumerName.setText(item.getConsumerName());

        TextView tv_workTime = (TextView) convertView.findViewById(R.id.tv_workTime);
        // A signState of 0 shows the work time. Any other value shows the sign time. Both are
        // reformatted to MM-dd HH:mm.
        if (item.getSignState() == 0)// 未签收
        {
            tv_workTime.setText(Utils.parseDate(Utils.parseDateFormat(item.getWorkTime(), "yyyy-MM-dd HH:mm"), "MM-dd HH:mm"));
        } else// 已签收
        {
            tv_workTime.setText(Utils.parseDate(Utils.parseDateFormat(item.getSignTime(), "yyyy-MM-dd HH:mm"), "MM-dd HH:mm"));
        }

        TextView tv_totalAmount = (TextView) convertView.findViewById(R.id.tv_totalAmount);
        tv_totalAmount.setText(Utils.formatMoney(item.getTotalAmount()));

        return convertView;
    }

    /**
     * Layout is chosen per item: PAID and MOVE bills use the layout without a discount column. A
     * recycled convertView is reused only when it has the item's layout, told apart by the amount
     * column that only the discount layout has.
     */
    private View doGetViewForViewBill(int position, View convertView, ViewGroup parent) {
        int type;
        SaleBill item = getItem(position);

        type = item.getType();
        // Only PAID and MOVE bills take the layout without the discount column. Every other type,
        // including unknown ones, takes the discount layout.
        boolean withoutDiscount = Constants.BillType.PAID.getValue() == type || Constants.BillType.MOVE.getValue() == type;
        // The layout is rebuilt when there is no row yet, or when the recycled row's layout
        // differs from the one this item needs.
        if (convertView == null || (convertView.findViewById(R.id.tv_deal_amount) == null) != withoutDiscount) {
            if (withoutDiscount) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_viewsalebill_item, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_viewsalebill_include_discount_item, parent, false);
            }
        }
        // A fresh holder is made for every call and stored in the shared field, so the state
        // helpers called at the end write into this row's views.
        viewHolder = new ViewHolder();
        viewHolder.no = (TextView) convertView.findViewById(R.id.tv_no);
        viewHolder.cusName = (TextView) convertView.findViewById(R.id.cus_name);
        viewHolder.workOperName = (TextView) convertView.findViewById(R.id.tv_workOperName);
        viewHolder.opttime = (TextView) convertView.findViewById(R.id.tv_opttime);
        viewHolder.sub = (TextView) convertView.findViewById(R.id.tv_sub);
        // These views are looked up directly because the two layouts differ. Either lookup may
        // return null, and the code checks for that below.
        View dealAmountView = convertView.findViewById(R.id.tv_deal_amount);
        View typeView = convertView.findViewById(R.id.tv_type);


        TextView tvChangePrice = (TextView) convertView.findViewById(R.id.tv_changePrice);
        TextView tvIncludeBack = (TextView) convertView.findViewById(R.id.tv_includeBack);

        // Badges follow the item's own type: only NORMAL and ORDER bills can show them.
        if (type == Constants.BillType.NORMAL.getValue()
                || type == Constants.BillType.ORDER.getValue()) {

            if (tvChangePrice != null) {
                if (item.getPriceChangeFlag()) {
                    tvChangePrice.setVisibility(View.VISIBLE);
                } else {
                    tvChangePrice.setVisibility(View.GONE);
                }
            }
            if (tvIncludeBack != null) {
                if (item.getHasReject()) {
                    tvIncludeBack.setVisibility(View.VISIBLE);
                } else {
                    tvIncludeBack.setVisibility(View.GONE);
                }
            }
        } else {
            if (tvChangePrice != null) {
                tvChangePrice.setVisibility(View.GONE);
            }

            if (tvIncludeBack != null) {
                tvIncludeBack.setVisibility(View.GONE);
            }
        }


        // Purchase rows get 10 dp of left padding, converted to pixels by dip2px, and weight 2.5
        // on the name column. These params are not reset for other types on a recycled row.
        if (item.getType() == Constants.BillType.PURCHASE_ORDER.getValue()) {
            viewHolder.cusName.setPadding(Utils.dip2px(context, 10), 0, 0, 0);
            viewHolder.cusName.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.5f));
        }

        viewHolder.no.setText(String.valueOf(item.getBillNo()));

        // value stays null for PAID bills and for types not listed, so the amount view is cleared.
        Double value = null;
        String typeText = "";
        if (item.getType() == Constants.BillType.NORMAL.getValue()) {
            typeText = context.getString(R.string.text_sale_bills);
            // The shown value is total minus the current discount. For example, 120 and 20 give
            // 100, which Utils.toFixed turns into the amount text.
            value = item.getTotalAmount() - item.getNowDiscountAmount();
        } else if (item.getType() == Constants.BillType.REJECTED.getValue()) {
            typeText = context.getString(R.string.text_back_bills);
            value = item.getTotalAmount() - item.getNowDiscountAmount();
        } else if (item.getType() == Constants.BillType.ORDER.getValue()) {
            typeText = context.getString(R.string.text_sale_dbills);
            value = item.getTotalAmount() - item.getNowDiscountAmount();
        } else if (item.getType() == Constants.BillType.PAID.getValue()) {
            typeText = context.getString(R.string.text_shouku);
            value = null;
        } else if (item.getType() == Constants.BillType.PRE_ORDER.getValue() || item.getType() == Constants.BillType.REJECTED_ORDER.getValue()) {
            value = item.getTotalAmount() - item.getNowDiscountAmount();
        } else if (item.getType() == Constants.BillType.COST.getValue()) {
            value = item.getTotalAmount();
            typeText = context.getString(R.string.text_cost_pay);
        } else if (item.getType() == Constants.BillType.PAY_ADVANCE.getValue()) {
            // Only PAY_ADVANCE and PURCHASE_ORDER set the state view visible here. Other types
            // keep whatever visibility the layout or the recycled row has.
            viewHolder.sub.setVisibility(View.VISIBLE);
            value = item.getTotalAmount();
            typeText = context.getString(R.string.label_paid_advanced_order);
        } else if (item.getType() == Constants.BillType.PURCHASE_ORDER.getValue()) {

            viewHolder.sub.setVisibility(View.VISIBLE);
            value = item.getAfterDiscountAmount();
            typeText = context.getString(R.string.label_purchase_order);
        }
        if (typeView != null) {
            // An empty label clears the view, so a recycled row does not keep the old label.
            if (!StringUtils.isEmpty(typeText)) {
                viewHolder.type = ((TextView) (typeView));
                viewHolder.type.setText(typeText);
            } else {
                ((TextView) typeView).setText("");
            }
        }

        if (dealAmountView != null) {
            if (value != null) {
                viewHolder.amount = ((TextView) dealAmountView);
                String dealAmount = Utils.toFixed(value);
                viewHolder.amount.setText(dealAmount);

                // Without the purchase price-preview right, the amount just written is replaced by
                // "--", so the number is never shown.
                if (item.getType() == Constants.BillType.PURCHASE_ORDER.getValue() && !RightManger.hasPurchaseBillPricePreview()) {
                    viewHolder.amount.setText("--");
                }
            } else {
                ((TextView) dealAmountView).setText("");
            }
        }

        viewHolder.cusName.setText(item.getConsumerName());
        // COST_AGREE rows show workTime as stored. Other types parse it with yyyy-MM-dd HH:mm:ss
        // and show MM-dd HH:mm:ss, keeping the seconds.
        if (item.getType() == Constants.BillType.COST_AGREE.getValue()) {
            viewHolder.opttime.setText(item.getWorkTime());
        } else {
            String time = Utils.parseDate(Utils.parseDateFormat(item.getWorkTime(), "yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm:ss");
            viewHolder.opttime.setText(time);
        }
        // Pay-advance bills use their own state mapping, where DRAFT and SUBMIT are checked in a
        // different order and the fallback is an orange label instead of an empty one.
        if (item.getType() == Constants.BillType.PAY_ADVANCE.getValue()) {
            setBillStateInPayAdvance(item);
        } else {
            setBillState(item);
        }
        return convertView;
    }


}
