/*
 * Renders one SaleBill as a row of list_item_cost_agree, showing the bill number, a state icon,
 * the consumer name, the operator and the work time. The adapter gets the layout and the id from
 * this holder. It wraps the inflated row with onCreateViewHolder, then fills it through
 * onBindViewHolder. Taps and long presses go to the listener from setListener, carrying the
 * position and bill of the latest bind.
 */
package com.calnoren.saas.billsummary.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.adapter.RecyclerViewHolder;
import com.calnoren.saas.R;
import com.calnoren.saas.billsummary.BillSummaryItemListener;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.SaleBill;

public class CostAgreeListItemDataHolder extends RecyclerDataHolder<SaleBill>{

    /**
     * Bill given to the constructor; only getId reads it, while rows show the bill passed to
     * onBindViewHolder.
     */
    private SaleBill mSaleBill;
    private CostAgreeItemClickListener mListener;

    public CostAgreeListItemDataHolder(SaleBill data) {
        super(data);
        this.mSaleBill = data;
    }

    public interface CostAgreeItemClickListener extends BillSummaryItemListener {

    }

    /**
     * Returns this for chaining after construction; with no listener set, clicks are ignored.
     */
    public CostAgreeListItemDataHolder setListener(CostAgreeItemClickListener listener){
        mListener = listener;
        return this;
    }

    @Override
    protected int getId(){
        // A null lid yields 0, so every bill lacking a lid reports id 0.
        return mSaleBill.getLid() == null ? 0 : mSaleBill.getLid().intValue();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View view, int position) {
        return new CostAgreeListItemDataHolder.BillViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder viewHolder, SaleBill saleBill) {
        // The cast holds because onCreateViewHolder always builds a BillViewHolder; any other
        // holder would throw ClassCastException.
        BillViewHolder holder = (BillViewHolder) viewHolder;
        holder.setData(position, saleBill);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.list_item_cost_agree;
    }

    private class BillViewHolder extends RecyclerViewHolder {

        TextView mOrderNoTxt;
        ImageView mStateImg;
        TextView mStoreNameTxt;
        TextView mSaleManTxt;
        TextView mTimeTxt;

        private SaleBill mSaleBill;
        private int mPosition;

        public BillViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            mOrderNoTxt = itemView.findViewById(R.id.order_no_txt);
            mStateImg = itemView.findViewById(R.id.state_img);
            mStoreNameTxt = itemView.findViewById(R.id.store_name_txt);
            mSaleManTxt = itemView.findViewById(R.id.sale_man_txt);
            mTimeTxt = itemView.findViewById(R.id.time_txt);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener belongs to the outer holder and is read on each event, so a
                    // listener set later still reaches rows that already exist.
                    if(mListener != null){
                        mListener.onBillItemClick(mPosition, mSaleBill);
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(mListener != null){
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

            // State is tested before approveFlag, so a bill with state 1 and approveFlag 1 gets
            // the abort icon. Only states other than 1 and 2 reach the approveFlag test, where any
            // value but 1 picks the unchecked icon.
            if (saleBill.getState() == 2) {
                mStateImg.setImageResource(R.drawable.icon_bill_state_refuse);
            } else if (saleBill.getState() == 1) {
                mStateImg.setImageResource(R.drawable.icon_bill_state_has_abort);
            } else if (saleBill.getApproveFlag() == 1) {
                mStateImg.setImageResource(R.drawable.icon_bill_state_has_check);
            } else {
                mStateImg.setImageResource(R.drawable.icon_bill_state_no_check);
            }

            mStoreNameTxt.setText(saleBill.getConsumerName());
            mSaleManTxt.setText(saleBill.getWorkOperName());
            String workTime = Utils.parseDate(Utils.parseDateFormat(saleBill.getWorkTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
            workTime = Utils.parseDate(workTime, "yyyy-MM-dd HH:mm");
            mTimeTxt.setText(workTime);
            mOrderNoTxt.setText(saleBill.getBillNo());
        }
    }
}
