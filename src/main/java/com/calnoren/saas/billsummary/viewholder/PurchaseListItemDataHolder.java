/*
 * Shows one purchase SaleBill as a RecyclerView row, with the supplier in place of the customer.
 * Each bind records the bill and position for the tap handlers. It then sets the state icon from
 * the approval flag, and shows the amount only when the user holds the purchase price preview
 * right. A cloud-warehouse state line appears only for bills marked as warehouse-cloud. Taps and
 * long presses go to the listener given through setListener, if any.
 */
package com.calnoren.saas.billsummary.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.adapter.RecyclerViewHolder;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.billsummary.BillSummaryItemListener;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.CommonService;

public class PurchaseListItemDataHolder extends RecyclerDataHolder<SaleBill> {
    private PurchaseOrderItemClickListener mListener;

    private SaleBill mSaleBill;

    public PurchaseListItemDataHolder(SaleBill data) {
        super(data);

        mSaleBill = data;
    }

    public PurchaseListItemDataHolder setListener(PurchaseOrderItemClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected int getId() {
        // A null lid maps to id 0; otherwise the lid is narrowed to int.
        return mSaleBill.getLid() == null ? 0 : mSaleBill.getLid().intValue();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType) {
        return new BillViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder viewHolder, SaleBill data) {
        ((BillViewHolder) viewHolder).setData(position, data);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.list_item_purchase_order;
    }

    public interface PurchaseOrderItemClickListener extends BillSummaryItemListener {
    }

    /**
     * As an inner class, it reads mListener from the data holder that created it each time a tap
     * arrives.
     */
    private class BillViewHolder extends RecyclerViewHolder {
        TextView mOrderNoTxt;//订单单号
        ImageView mStateImg;//订单状态
        TextView mSupplierNameTxt;//供应商名称
        TextView mMoneyTxt;// 应付款
        TextView mSaleManTxt;// 业务员
        TextView mTimeTxt;//时间
        TextView mMpStateTxt;//云仓状态

        private SaleBill mSaleBill;
        private int mPosition;

        public BillViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            mOrderNoTxt = view.findViewById(R.id.order_no_txt);
            mStateImg = view.findViewById(R.id.state_img);
            mSupplierNameTxt = view.findViewById(R.id.supplier_name_txt);
            mMoneyTxt = view.findViewById(R.id.money_txt);
            mSaleManTxt = view.findViewById(R.id.sale_man_txt);
            mTimeTxt = view.findViewById(R.id.time_txt);
            mMpStateTxt = view.findViewById(R.id.mp_state_txt);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onBillItemClick(mPosition, mSaleBill);
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mListener != null) {
                        mListener.onBillItemLongClick(mPosition, mSaleBill);
                    }
                    // Returning true consumes the long press, so no plain click follows it.
                    return true;
                }
            });
        }

        public void setData(int position, SaleBill saleBill) {
            mPosition = position;
            mSaleBill = saleBill;

            // approveFlag 1 shows the checked icon; every other value shows the unchecked one.
            mStateImg.setImageResource(saleBill.getApproveFlag() == 1 ?
                    R.drawable.icon_bill_state_has_check : R.drawable.icon_bill_state_no_check);

            mSupplierNameTxt.setText(saleBill.getSupplierName());

            // The right is checked on every bind, so a change in permission shows the next time a
            // row is rebound. Without the right, the amount reads "--" instead of the formatted
            // after-discount amount.
            String money = RightManger.hasPurchaseBillPricePreview()?
                    NumberUtils.formatMin2WithSeparator(saleBill.getAfterDiscountAmount()) : "--";
            mMoneyTxt.setText(money);

            mSaleManTxt.setText(saleBill.getWorkOperName());

            // Both branches set visibility because rows are recycled. Without the GONE branch, a
            // warehouse-cloud bill's state line would stay visible on a later non-cloud bill bound
            // to the same view.
            if (saleBill.isWarehouseCloud()) {
                mMpStateTxt.setVisibility(View.VISIBLE);
                // The text is whatever CommonService.getPurchaseMpState returns for the bill's
                // mpState.
                mMpStateTxt.setText(CommonService.getPurchaseMpState(saleBill.getMpState()));
            } else {
                mMpStateTxt.setVisibility(View.GONE);
            }

            // The work time goes through Utils.parseDateFormat and Utils.parseDate with the same
            // "yyyy-MM-dd HH:mm" pattern.
            String time = Utils.parseDate(Utils.parseDateFormat(saleBill.getWorkTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
            mTimeTxt.setText(time);

            mOrderNoTxt.setText(saleBill.getBillNo());
        }

    }
}
