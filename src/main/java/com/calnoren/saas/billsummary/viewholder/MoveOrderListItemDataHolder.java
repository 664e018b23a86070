/*
 * Presents one SaleBill as a list_item_move_order row with the bill number, an approval icon, the
 * source and target warehouse names, the operator and the work time. Bills in a cloud warehouse
 * also get a state text. The adapter obtains the layout and the id from this holder, wraps each
 * inflated row in a BillViewHolder, and binds bills into it via onBindViewHolder. Taps and long
 * presses reach the listener from setListener with the latest bound position and bill.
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
import com.calnoren.saas.service.CommonService;

public class MoveOrderListItemDataHolder extends RecyclerDataHolder<SaleBill>{

    private SaleBill mSaleBill;
    /**
     * Shared by all rows created from this holder; null means clicks are dropped.
     */
    private MoveOrderItemClickListener mListener;

    public MoveOrderListItemDataHolder(SaleBill data) {
        super(data);
        this.mSaleBill = data;
    }

    public interface MoveOrderItemClickListener extends BillSummaryItemListener {

    }

    public MoveOrderListItemDataHolder setListener(MoveOrderItemClickListener listener){
        mListener = listener;
        return this;
    }

    @Override
    protected int getId(){
        // A lid of null maps to 0, so several such bills can report the same id.
        return mSaleBill.getLid() == null ? 0 : mSaleBill.getLid().intValue();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View view, int position) {
        return new BillViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder viewHolder, SaleBill saleBill) {
        // onCreateViewHolder always returns a BillViewHolder, which keeps this cast valid.
        BillViewHolder holder = (BillViewHolder) viewHolder;
        holder.setData(position, saleBill);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.list_item_move_order;
    }

    private class BillViewHolder extends RecyclerViewHolder {

        TextView mOrderNoTxt;
        ImageView mStateImg;
        TextView mStoreName1Txt;
        TextView mStoreName2Txt;
        TextView mSaleManTxt;
        TextView mTimeTxt;
        TextView mMpStateTxt;

        private SaleBill mSaleBill;
        private int mPosition;

        public BillViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            mOrderNoTxt = itemView.findViewById(R.id.order_no_txt);
            mStateImg = itemView.findViewById(R.id.state_img);
            mStoreName1Txt = itemView.findViewById(R.id.store_name_1_txt);
            mStoreName2Txt = itemView.findViewById(R.id.store_name_2_txt);
            mSaleManTxt = itemView.findViewById(R.id.sale_man_txt);
            mTimeTxt = itemView.findViewById(R.id.time_txt);
            mMpStateTxt = itemView.findViewById(R.id.mp_state_txt);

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
                    return true;
                }
            });
        }

        public void setData(int position, SaleBill saleBill) {
            mPosition = position;
            mSaleBill = saleBill;

            // Any approveFlag other than 0, such as 1 or 2, shows the checked icon.
            mStateImg.setImageResource(saleBill.getApproveFlag() == 0
                    ? R.drawable.icon_bill_state_no_check
                    : R.drawable.icon_bill_state_has_check);

            mStoreName1Txt.setText(saleBill.getOutWareHouseName());
            mStoreName2Txt.setText(saleBill.getInWareHouseName());
            mSaleManTxt.setText(saleBill.getWorkOperName());
            // Both branches set visibility because holders are recycled: without the GONE branch,
            // a row that last showed a cloud bill would keep its state text for a non-cloud bill.
            if (saleBill.isWarehouseCloud()) {
                mMpStateTxt.setVisibility(View.VISIBLE);
                // The text comes from CommonService.getMoveMpState, given whether the incoming
                // warehouse is a cloud one plus the bill's mpState.
                mMpStateTxt.setText(CommonService.getMoveMpState(saleBill.isInWarehouseCloud(),saleBill.getMpState()));
            } else {
                mMpStateTxt.setVisibility(View.GONE);
            }
            // Work time is passed through parseDateFormat and parseDate with yyyy-MM-dd HH:mm,
            // then the next line runs parseDate on that string again with the same pattern.
            String workTime = Utils.parseDate(Utils.parseDateFormat(saleBill.getWorkTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
            workTime = Utils.parseDate(workTime, "yyyy-MM-dd HH:mm");
            mTimeTxt.setText(workTime);
            mOrderNoTxt.setText(saleBill.getBillNo());
        }
    }
}
