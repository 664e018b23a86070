/*
 * Fills one list_item_cost row from a SaleBill with its bill number, an approval icon, the total
 * amount, the operator and the work time. The adapter takes the layout id and the lid-based id
 * from this holder. It has onCreateViewHolder wrap the inflated view in a BillViewHolder, and
 * onBindViewHolder hand it the bill. Row taps and long presses are passed on to the listener given
 * to setListener.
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

public class CostListItemDataHolder extends RecyclerDataHolder<SaleBill>{

    /**
     * Constructor copy of the bill, used only for getId; row contents come from each
     * onBindViewHolder call.
     */
    private SaleBill mSaleBill;
    private CostItemClickListener mListener;

    public CostListItemDataHolder(SaleBill data) {
        super(data);
        this.mSaleBill = data;
    }

    /**
     * Adds no methods; onBillItemClick and onBillItemLongClick come from BillSummaryItemListener.
     */
    public interface CostItemClickListener extends BillSummaryItemListener {

    }

    public CostListItemDataHolder setListener(CostItemClickListener listener){
        mListener = listener;
        return this;
    }

    @Override
    protected int getId(){
        // Bills with a null lid all report 0.
        return mSaleBill.getLid() == null ? 0 : mSaleBill.getLid().intValue();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View view, int position) {
        return new CostListItemDataHolder.BillViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder viewHolder, SaleBill saleBill) {
        BillViewHolder holder = (BillViewHolder) viewHolder;
        holder.setData(position, saleBill);
    }

    @Override
    protected int getItemViewLayoutId() {
        // Unlike the other bill rows, this layout must hold the order number under
        // xd_order_no_txt, or that lookup returns null and setData fails.
        return R.layout.list_item_cost;
    }

    private class BillViewHolder extends RecyclerViewHolder {

        TextView mOrderNoTxt;
        ImageView mStateImg;
        TextView mMoneyTxt;
        TextView mSaleManTxt;
        TextView mTimeTxt;

        private SaleBill mSaleBill;
        private int mPosition;

        public BillViewHolder(View itemView) {
            super(itemView);

            // The fields carry no binding annotations; the findViewById calls below are what set
            // them.
            ButterKnife.bind(this, itemView);

            mOrderNoTxt = itemView.findViewById(R.id.xd_order_no_txt);
            mStateImg = itemView.findViewById(R.id.state_img);
            mMoneyTxt = itemView.findViewById(R.id.money_txt);
            mSaleManTxt = itemView.findViewById(R.id.sale_man_txt);
            mTimeTxt = itemView.findViewById(R.id.time_txt);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reports mPosition and mSaleBill as of the latest setData, so a
                    // recycled row reports the bill it now shows.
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

            // Only approveFlag 1 picks the checked icon; 0, 2 or any other value shows the
            // unchecked one.
            mStateImg.setImageResource(saleBill.getApproveFlag() == 1
                    ? R.drawable.icon_bill_state_has_check
                    : R.drawable.icon_bill_state_no_check);

            mMoneyTxt.setText(NumberUtils.formatMin2WithSeparator(saleBill.getTotalAmount()));
            mSaleManTxt.setText(saleBill.getWorkOperName());
            String workTime = Utils.parseDate(Utils.parseDateFormat(saleBill.getWorkTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
            workTime = Utils.parseDate(workTime, "yyyy-MM-dd HH:mm");
            mTimeTxt.setText(workTime);
            mOrderNoTxt.setText(saleBill.getBillNo());
        }
    }
}
