/*
 * Renders one stock line of a bill as a row in item_order_detail_content. It shows the goods name,
 * the left and available quantities as the bean supplies them, and the price passed through
 * NumberUtils.formatMin2WithSeparator. The data holder creates the view holder and forwards each
 * bind to setData.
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
import com.calnoren.saas.mvp.visit.model.UnFinishedOrderInfos;

public class OrdersItemContentHolder extends RecyclerDataHolder<UnFinishedOrderInfos.StockBean> {

    public OrdersItemContentHolder(UnFinishedOrderInfos.StockBean data) {
        super(data);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View view, int position) {
        return new OrderDetailContentViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder viewHolder, UnFinishedOrderInfos.StockBean data) {
        ((OrderDetailContentViewHolder) viewHolder).setData(position, data);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.item_order_detail_content;
    }

    class OrderDetailContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.goods_name_tv)
        TextView mGoodsNameTv;
        @BindView(R.id.left_count_tv)
        TextView mLeftCountTv;
        @BindView(R.id.valid_count_tv)
        TextView mValidCountTv;
        @BindView(R.id.price_of_bag_tv)
        TextView mPriceTv;

        /**
         * Views are bound once when the holder is created. setData only writes text, so it can run
         * on every rebind of a recycled view.
         */
        public OrderDetailContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(int position, UnFinishedOrderInfos.StockBean stockBean) {
            mGoodsNameTv.setText(stockBean.getGoodsName());
            mLeftCountTv.setText(stockBean.getDisplayLeftQuantity());
            mValidCountTv.setText(stockBean.getDisplayAvailableQuantity());
            // The price is converted with Double.valueOf before formatting. The two quantities are
            // shown exactly as the bean returns them.
            mPriceTv.setText(NumberUtils.formatMin2WithSeparator(Double.valueOf(stockBean.getPrice())));
        }
    }
}
