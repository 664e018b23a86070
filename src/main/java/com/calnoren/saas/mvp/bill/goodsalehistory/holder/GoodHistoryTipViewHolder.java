/*
 * Supplies a data-less list row that inflates the goods history tip layout and wraps it in a plain
 * RecyclerViewHolder, so binding has nothing to fill.
 */
package com.calnoren.saas.mvp.bill.goodsalehistory.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.adapter.RecyclerViewHolder;
import com.calnoren.saas.R;

public class GoodHistoryTipViewHolder extends RecyclerDataHolder {
    public GoodHistoryTipViewHolder() {
        // Passes null as its data, because the row's content comes entirely from its layout.
        super(null);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType) {
        return new RecyclerViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder viewHolder, Object data) {

    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.bill_vh_goods_history_tip;
    }
}
