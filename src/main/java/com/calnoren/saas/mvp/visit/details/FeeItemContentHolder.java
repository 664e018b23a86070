/*
 * List row for a fee item with a goods id of zero or more, showing goods name, month, remaining
 * quantity and available quantity. The adapter inflates item_fee_detail_content,
 * onCreateViewHolder wraps it in FeeDetailContentViewHolder, and each bind casts the holder back
 * and calls setData with this row's item.
 */
package com.calnoren.saas.mvp.visit.details;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevio.adapter.RecyclerDataHolder;
import com.calnoren.saas.R;
import com.calnoren.saas.mvp.visit.model.FeeContractDetailInfo;

public class FeeItemContentHolder extends RecyclerDataHolder<FeeContractDetailInfo.FeeConItemInfo> {


    public FeeItemContentHolder(FeeContractDetailInfo.FeeConItemInfo data) {
        super(data);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType) {
        return new FeeDetailContentViewHolder(itemView);
    }

    /**
     * The cast holds because onCreateViewHolder creates only FeeDetailContentViewHolder for this
     * row type.
     */
    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder holder, FeeContractDetailInfo.FeeConItemInfo data) {
        ((FeeDetailContentViewHolder)holder).setData(position, data);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.item_fee_detail_content;
    }


    class FeeDetailContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.goods_name_tv)
        TextView mGoodsNameTv;

        @BindView(R.id.month_tv)
        TextView mMonthTv;

        @BindView(R.id.left_count_tv)
        TextView mLeftCountTv;

        @BindView(R.id.valid_count_tv)
        TextView mValidCountTv;

        public FeeDetailContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Each text comes from one of the item's display getters, so any formatting of month and
         * quantities is left to FeeConItemInfo.
         */
        public void setData(int position, FeeContractDetailInfo.FeeConItemInfo data){
            mGoodsNameTv.setText(data.getGoodName());
            mMonthTv.setText(data.getDisplayMonth());
            mLeftCountTv.setText(data.getDisplayLeftQuantity());
            mValidCountTv.setText(data.getDisplayAvaiableQuantity());
        }

    }

}
