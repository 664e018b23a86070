/*
 * One row of the pre-receivables list: it inflates item_pre_receivables and shows an account name
 * with its amount. The data holder creates the view holder and forwards each bind to setData.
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
import com.calnoren.saas.mvp.visit.model.PreRecBalanceBean;

public class PreRecBalanceHolder extends RecyclerDataHolder<PreRecBalanceBean.BalanceItem> {

    public PreRecBalanceHolder(PreRecBalanceBean.BalanceItem data) {
        super(data);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View view, int position) {
        return new PreRecBalanceViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder viewHolder, PreRecBalanceBean.BalanceItem data) {
        ((PreRecBalanceViewHolder) viewHolder).setData(position, data);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.item_pre_receivables;
    }

    class PreRecBalanceViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.account_title_tv)
        TextView mTitleTv;
        @BindView(R.id.amount_tv)
        TextView mAmountTv;

        /**
         * The view lookups happen once per holder. setData only writes text, so recycled rows can
         * be rebound freely.
         */
        public PreRecBalanceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(int position, PreRecBalanceBean.BalanceItem balanceItem) {
            mTitleTv.setText(balanceItem.getAccountName());
            // The amount is converted with Double.valueOf and formatted with
            // formatMin2WithSeparator. This matches how the presenter formats the total shown
            // above the list.
            mAmountTv.setText(NumberUtils.formatMin2WithSeparator(Double.valueOf(balanceItem.getAmount())));
        }
    }
}
