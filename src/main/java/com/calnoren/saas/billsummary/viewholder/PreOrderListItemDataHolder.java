/*
 * Shows one pre-order SaleBill as a RecyclerView row. The data holder supplies the row layout, an
 * id taken from the bill's lid, and a BillViewHolder. Each bind copies the bill into the row and
 * stores the bill and its position, which the tap handlers pass to the optional listener. For the
 * state icon, the abort flags take priority over the approval flag.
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

public class PreOrderListItemDataHolder extends RecyclerDataHolder<SaleBill> {
    private PreOrderItemClickListener mListener;

    private SaleBill mSaleBill;

    public PreOrderListItemDataHolder(SaleBill data) {
        super(data);

        mSaleBill = data;
    }

    public PreOrderListItemDataHolder setListener(PreOrderItemClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected int getId() {
        // A null lid maps to 0, so every bill without a lid gets the same id. Otherwise the lid is
        // narrowed to int with intValue.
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
        return R.layout.list_item_pre_order;
    }

    public interface PreOrderItemClickListener extends BillSummaryItemListener {
    }

    /**
     * This is an inner class, so mListener is read from the data holder that created this view
     * holder when a tap arrives. setListener therefore takes effect even if it is called after the
     * row was created.
     */
    private class BillViewHolder extends RecyclerViewHolder {
        TextView mOrderNoTxt;//订单单号
        ImageView mStateImg;//订单状态
        TextView mStoreNameTxt;//客户名称
        TextView mMoneyTxt;// 代收款
        TextView mSaleManTxt;// 业务员
        TextView mTimeTxt;//时间

        private SaleBill mSaleBill;
        private int mPosition;

        public BillViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            mOrderNoTxt = view.findViewById(R.id.xd_order_no_txt);
            mStateImg = view.findViewById(R.id.state_img);
            mStoreNameTxt = view.findViewById(R.id.store_name_txt);
            mMoneyTxt = view.findViewById(R.id.money_txt);
            mSaleManTxt = view.findViewById(R.id.sale_man_txt);
            mTimeTxt = view.findViewById(R.id.time_txt);

            // The handlers read mPosition and mSaleBill at tap time rather than capturing them
            // here, because the same view is rebound to other bills as the list scrolls. A tap
            // before any bind would pass position 0 and a null bill.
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
                    // Returning true consumes the long press, so no plain click follows it, even
                    // when no listener is set.
                    return true;
                }
            });
        }

        public void setData(int position, SaleBill saleBill) {
            mPosition = position;
            mSaleBill = saleBill;

            // The branches are checked in order, so abort state wins over approval. For example,
            // abortFlag 1 with approveFlag 1 shows the has-abort icon. Any abortFlag other than 1
            // or 2 falls through to the approval check.
            if (saleBill.getAbortFlag() == 2) {//废弃订单
                mStateImg.setImageResource(R.drawable.icon_bill_state_abort_order);
            } else if (saleBill.getAbortFlag() == 1) {//已作废
                mStateImg.setImageResource(R.drawable.icon_bill_state_has_abort);
            } else if (saleBill.getApproveFlag() == 1) {//已审核
                mStateImg.setImageResource(R.drawable.icon_bill_state_has_check);
            } else {//未审核
                mStateImg.setImageResource(R.drawable.icon_bill_state_no_check);
            }
            mStoreNameTxt.setText(saleBill.getConsumerName());
            mMoneyTxt.setText(NumberUtils.formatMin2WithSeparator(saleBill.getAfterDiscountAmount()));
            mSaleManTxt.setText(saleBill.getWorkOperName());
            // The work time is run through Utils.parseDateFormat and then back through
            // Utils.parseDate, using the same "yyyy-MM-dd HH:mm" pattern both ways.
            String time = Utils.parseDate(Utils.parseDateFormat(saleBill.getWorkTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
            mTimeTxt.setText(time);
            mOrderNoTxt.setText(saleBill.getBillNo());
        }

    }
}
