/*
 * Shows one SaleBill in a list_item_inventory row with the bill number, a progress icon, the
 * warehouse name, the operator and the work time. The adapter reads the layout and the id from
 * this holder and creates a BillViewHolder for each inflated row. It rebinds that holder with
 * onBindViewHolder as rows are recycled. Clicks and long clicks are handed to the listener from
 * setListener together with the bound position and bill.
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

public class InventoryListItemDataHolder extends RecyclerDataHolder<SaleBill>{

    private SaleBill mSaleBill;
    /**
     * Set through setListener and read by every row's click handlers at event time; may stay null.
     */
    private InventoryItemClickListener mListener;

    public InventoryListItemDataHolder(SaleBill data) {
        super(data);
        this.mSaleBill = data;
    }

    public interface InventoryItemClickListener extends BillSummaryItemListener {

    }

    /**
     * Chainable setter; calling it again replaces the listener for rows already on screen too.
     */
    public InventoryListItemDataHolder setListener(InventoryItemClickListener listener){
        mListener = listener;
        return this;
    }

    @Override
    protected int getId(){
        // Falls back to 0 when lid is null, so such bills share one id.
        return mSaleBill.getLid() == null ? 0 : mSaleBill.getLid().intValue();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View view, int position) {
        // The position argument is unused; every row gets the same holder type.
        return new BillViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder viewHolder, SaleBill saleBill) {
        BillViewHolder holder = (BillViewHolder) viewHolder;
        holder.setData(position, saleBill);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.list_item_inventory;
    }

    private class BillViewHolder extends RecyclerViewHolder {

        /**
         * Widgets are assigned with findViewById in the constructor and written by setData on each
         * bind.
         */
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
                    // Consuming the long press keeps Android from also firing the tap handler.
                    return true;
                }
            });
        }

        public void setData(int position, SaleBill saleBill) {
            mPosition = position;
            // Stored so the click handlers, built once in the constructor, report the bill
            // currently shown rather than the first one bound.
            mSaleBill = saleBill;

            // The test is inverted compared with the cost rows: only approveFlag 0 shows the
            // in-progress icon, while 1 or any other value shows the finished one.
            mStateImg.setImageResource(saleBill.getApproveFlag() == 0
                    ? R.drawable.icon_bill_state_inventory_doing
                    : R.drawable.icon_bill_state_inventory_finish);

            mStoreNameTxt.setText(saleBill.getWarehouseName());
            mSaleManTxt.setText(saleBill.getWorkOperName());
            String workTime = Utils.parseDate(Utils.parseDateFormat(saleBill.getWorkTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
            workTime = Utils.parseDate(workTime, "yyyy-MM-dd HH:mm");
            mTimeTxt.setText(workTime);
            mOrderNoTxt.setText(saleBill.getBillNo());
        }
    }
}
