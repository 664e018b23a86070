/*
 * Binds a GoodsErrorBean into one row of the move bill goods error layout, showing the goods name
 * and base barcode but not the goods id. It uses a plain RecyclerViewHolder and looks the text
 * views up on each bind.
 */
package com.calnoren.saas.mvp.bill.movebill;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.adapter.RecyclerViewHolder;
import com.calnoren.saas.R;

public class GoodsErrorHolder extends RecyclerDataHolder<GoodsErrorBean> {

    public GoodsErrorHolder(GoodsErrorBean data) {
        super(data);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType) {
        return new RecyclerViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder viewHolder, GoodsErrorBean data) {
        // A null item skips binding, so both text views keep whatever text they held before.
        if(data!=null){
            TextView goodsName = viewHolder.itemView.findViewById(R.id.tv_goods_name);
            goodsName.setText(data.getName());
            TextView goodsCode = viewHolder.itemView.findViewById(R.id.tv_goods_code);
            goodsCode.setText(data.getBaseBarcode());
        }
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.move_bill_vh_goods_error_tip;
    }
}
