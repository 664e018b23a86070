/*
 * List row for a fee item whose goods id is negative, showing its month and its remaining cash
 * amount. The adapter inflates item_fee_detail_cash_info, onCreateViewHolder wraps that view in
 * CashInfoViewHolder, and onBindViewHolder passes the row's item to setData.
 */
package com.calnoren.saas.mvp.visit.details;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevio.adapter.RecyclerDataHolder;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.mvp.visit.model.FeeContractDetailInfo;

public class FeeItemCashHolder extends RecyclerDataHolder<FeeContractDetailInfo.FeeConItemInfo> {


    public FeeItemCashHolder(FeeContractDetailInfo.FeeConItemInfo data) {
        super(data);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType) {
        return new CashInfoViewHolder(itemView);
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates CashInfoViewHolder for this row
     * type.
     */
    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder holder, FeeContractDetailInfo.FeeConItemInfo data) {
        ((CashInfoViewHolder)holder).setData(position, data);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.item_fee_detail_cash_info;
    }

    class CashInfoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.month_tv)
        TextView mMonthTv;

        @BindView(R.id.left_amount_tv)
        TextView mAmountLeftTv;

        public CashInfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(int position, FeeContractDetailInfo.FeeConItemInfo data){
            mMonthTv.setText(data.getDisplayMonth());
            // The remaining amount is converted with Double.valueOf, formatted by
            // NumberUtils.formatMin2WithSeparator and then placed into the
            // place_holder_for_amount_unit string.
            mAmountLeftTv.setText(itemView.getContext().getString(R.string.place_holder_for_amount_unit,
                    NumberUtils.formatMin2WithSeparator(Double.valueOf(data.getLeftAmount()))));
        }

    }

}
