/*
 * Adapts a list of ChartVo entries into rows of list_unsold_goods_item. Each row shows a name,
 * quantity, amount and one line built from the sale and rejected totals. getView reuses recycled
 * rows through a ViewHolder kept in the view tag. It works through the viewHolder and chartVo
 * fields, which each call overwrites.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.pojo.ChartVo;

import java.util.List;

public class UnsoldGoodsAnalysisAdaptor extends BaseAdapter {
    private Context context;
    private Integer selected;
    private List<ChartVo> dataList;

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    /**
     * Returns the live list the rows are read from.
     */
    public List<ChartVo> getDataList() {
        return dataList;
    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged.
     */
    public void setDataList(List<ChartVo> dataList) {
        this.dataList = dataList;
    }

    public UnsoldGoodsAnalysisAdaptor(Context context, List<ChartVo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Null data counts as empty.
        if (dataList == null)
            return 0;

        return dataList.size();
    }

    @Override
    public ChartVo getItem(int position) {
        if (dataList == null) {
            return null;
        }
        // Only a null list is guarded; an out-of-range position makes List.get throw
        // IndexOutOfBoundsException.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated and their views looked up once; recycled rows reuse the holder
        // stored as the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_unsold_goods_item, parent, false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.tv_amount);
            viewHolder.selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            viewHolder.tvSaleRejectAmount = (TextView) convertView.findViewById(R.id.tv_sale_reject_amount);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        chartVo = getItem(position);
        viewHolder.name.setText(chartVo.getName());
        viewHolder.quantity.setText(chartVo.getQuantity());
        viewHolder.amount.setText(chartVo.getAmount());
        // lable_sale_trend_item is a format string taking two arguments, the sale total first and
        // the rejected total second, so the order here must match its placeholders.
        viewHolder.tvSaleRejectAmount.setText(context.getString(R.string.lable_sale_trend_item, chartVo.getSaleTotalAmount(),
                chartVo.getRejectedTotalAmount()));

        return convertView;
    }

    /**
     * Entry of the row bound last, replaced at each getView call.
     */
    ChartVo chartVo;

    /**
     * Caches a row's views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        ImageView selected;
        TextView no;
        TextView name;
        TextView quantity;
        TextView amount;
        TextView tvSaleRejectAmount;    //销售退货
    }

    /**
     * Shared holder reference, reassigned at the start of each getView to the holder of the row
     * being bound.
     */
    ViewHolder viewHolder;
}
