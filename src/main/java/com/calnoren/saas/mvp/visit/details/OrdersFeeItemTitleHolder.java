/*
 * Renders a bill title row: the item_order_and_fee_detail_title layout, showing the order number
 * text and an optional remark. Clicking the row opens its target screen in bill-summary mode. The
 * data holder creates the view holder and forwards each bind to setData, which also stores the
 * item that the click handler reads.
 */
package com.calnoren.saas.mvp.visit.details;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.adapter.RecyclerViewHolder;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.mvp.visit.model.OrderDetailItemTitle;

public class OrdersFeeItemTitleHolder extends RecyclerDataHolder<OrderDetailItemTitle> {

    public OrdersFeeItemTitleHolder(OrderDetailItemTitle data) {
        super(data);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View view, int position) {
        return new OrderItemTitleViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder viewHolder, OrderDetailItemTitle data) {
        ((OrderItemTitleViewHolder) viewHolder).setData(position, data);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.item_order_and_fee_detail_title;
    }

    class OrderItemTitleViewHolder extends RecyclerViewHolder {

        @BindView(R.id.order_no_tv)
        TextView mOrderNoTv;
        @BindView(R.id.remark_tv)
        TextView mRemarkTv;
        /**
         * Replaced on every bind. The click listener, registered once per view holder, always
         * reads the item that is currently bound.
         */
        private OrderDetailItemTitle mData;

        OrderItemTitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v1 -> {
                // Clicks before the first bind, or on items without a target screen, do nothing.
                if (mData == null || mData.getTargetClass() == null)
                    return;
                Intent intent1 = new Intent(mContext, mData.getTargetClass());
                intent1.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
                // The bill id is sent under the key "lid", together with the bill type and
                // isSummary set to true.
                intent1.putExtra("lid", mData.getBillId());
                intent1.putExtra("billType", mData.getBillType());
                intent1.putExtra("isSummary", true);
                mContext.startActivity(intent1);
            });
        }

        public void setData(int pos, OrderDetailItemTitle data) {
            this.mData = data;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // The first row gets no top margin and every other row gets margin_7_dp. Both branches
            // assign the margin because a recycled view keeps whatever margin it had before.
            if (pos == 0) {
                params.topMargin = 0;
            } else {
                params.topMargin = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.margin_7_dp);
            }
            mOrderNoTv.setText(data.getOrderNoInfo());
            // An empty remark hides the view. The else branch sets VISIBLE explicitly so that a
            // recycled view hidden earlier shows the remark again.
            if (StringUtils.isEmpty(data.getRemark())) {
                mRemarkTv.setVisibility(View.GONE);
            } else {
                mRemarkTv.setVisibility(View.VISIBLE);
                mRemarkTv.setText(data.getRemark());
            }
        }
    }
}
