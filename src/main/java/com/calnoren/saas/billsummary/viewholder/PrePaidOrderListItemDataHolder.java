/*
 * Shows one prepaid-order SaleBill as a RecyclerView row. The data holder gives the layout, an id
 * and a BillViewHolder. Each bind copies the bill into the row and records the bill with its
 * position for the tap and long-press handlers. Unlike the pre-order row, the state icon depends
 * only on the approval flag, and the amount shown is the prepay amount.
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

public class PrePaidOrderListItemDataHolder extends RecyclerDataHolder<SaleBill> {
    private PrePaidOrderItemClickListener mListener;

    private SaleBill mSaleBill;

    public PrePaidOrderListItemDataHolder(SaleBill data) {
        super(data);

        mSaleBill = data;
    }

    public PrePaidOrderListItemDataHolder setListener(PrePaidOrderItemClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected int getId() {
        // Every bill with a null lid gets id 0.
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
        return R.layout.list_item_pre_paid_order;
    }

    public interface PrePaidOrderItemClickListener extends BillSummaryItemListener {
    }

    private class BillViewHolder extends RecyclerViewHolder {
        TextView mOrderNoTxt;//订单单号
        ImageView mStateImg;//订单状态
        TextView mStoreNameTxt;//客户名称
        TextView mMoneyTxt;// 预收款
        TextView mSaleManTxt;// 业务员
        TextView mTimeTxt;//时间

        private SaleBill mSaleBill;
        private int mPosition;

        /**
         * The views are looked up once per created row. Setting the view fields at bind time only
         * is what makes rows cheap to reuse.
         */
        public BillViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            mOrderNoTxt = view.findViewById(R.id.order_no_txt);
            mStateImg = view.findViewById(R.id.state_img);
            mStoreNameTxt = view.findViewById(R.id.store_name_txt);
            mMoneyTxt = view.findViewById(R.id.money_txt);
            mSaleManTxt = view.findViewById(R.id.sale_man_txt);
            mTimeTxt = view.findViewById(R.id.time_txt);

            // The handlers use the fields written by the latest setData, so a recycled row reports
            // the bill it is currently showing.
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
                    // Consuming the long press keeps a plain click from also firing.
                    return true;
                }
            });
        }

        public void setData(int position, SaleBill saleBill) {
            mPosition = position;
            mSaleBill = saleBill;

            // Only approveFlag 1 counts as checked; 0 or any other value shows the unchecked icon.
            // Abort flags are not consulted here, so an aborted bill is shown only by its approval
            // state.
            mStateImg.setImageResource(saleBill.getApproveFlag() == 1 ?
                    R.drawable.icon_bill_state_has_check : R.drawable.icon_bill_state_no_check);
            mStoreNameTxt.setText(saleBill.getConsumerName());
            // The amount comes from getPrepayAmount, not from the after-discount amount used by
            // the sale and pre-order rows.
            mMoneyTxt.setText(NumberUtils.formatMin2WithSeparator(saleBill.getPrepayAmount()));
            mSaleManTxt.setText(saleBill.getWorkOperName());
            // Uses the same round trip through Utils with one "yyyy-MM-dd HH:mm" pattern as the
            // other bill rows.
            String time = Utils.parseDate(Utils.parseDateFormat(saleBill.getWorkTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
            mTimeTxt.setText(time);
            mOrderNoTxt.setText(saleBill.getBillNo());
        }

    }
}
