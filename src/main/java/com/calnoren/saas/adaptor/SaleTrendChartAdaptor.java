/*
 * Binds ChartVo entries into rows of a sales trend list. Each row shows a time label, the amount
 * formatted with thousands grouping, and a line that drops the sale and rejected totals into a
 * string resource. A missing or non-numeric amount is shown as "0" instead of failing the bind.
 * Rows are recycled through a ViewHolder stored as the view tag, and setDataList needs
 * notifyDataSetChanged before the list redraws.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.pojo.ChartVo;

import java.text.DecimalFormat;
import java.util.List;

public class SaleTrendChartAdaptor extends BaseAdapter {
    private List<ChartVo> dataList;// 所有的数据
    private Context context;

    /**
     * Kept only through its getter and setter; getView does not read it.
     */
    private Integer selected;

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }



    public List<ChartVo> getDataList() {
        return dataList;
    }

    public void setDataList(List<ChartVo> dataList) {
        this.dataList = dataList;
    }

    public SaleTrendChartAdaptor(Context context, List<ChartVo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list means zero rows.
        if(dataList == null) return 0;
        return dataList.size();
    }

    @Override
    public ChartVo getItem(int position) {
        if(dataList == null)return null;
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    /**
     * Shared fields overwritten on every bind; they only refer to the row currently being drawn.
     */
    ViewHolder viewHolder;
    ChartVo saleTrendSummary;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates and caches the child views only when no recycled row is passed in.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_sale_trend_chart_item, parent, false);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.tv_amount);
            viewHolder.tvSaleRejectAmount = (TextView) convertView.findViewById(R.id.tv_sale_reject_amount);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        saleTrendSummary = getItem(position);
        viewHolder.time.setText(saleTrendSummary.getName());
        // Groups thousands and keeps at most two decimals, so 1234567.891 shows as 1,234,567.89
        // and 12.0 shows as 12.
        DecimalFormat df = new DecimalFormat("###,###,###.##");
        // A null or non-numeric amount leaves amount null, so the "0" branch below shows zero.
        Double amount = null;
        try {
            amount = Double.valueOf(saleTrendSummary.getAmount());
        } catch (NumberFormatException | NullPointerException e) {
            amount = null;
        }
        if (null == amount) {
            viewHolder.amount.setText("0");
        } else {
            viewHolder.amount.setText(String.valueOf(df.format(amount)));
        }

        // The sale and rejected totals are passed as they are, without the grouping format, as the
        // two arguments of lable_sale_trend_item.
        viewHolder.tvSaleRejectAmount.setText(context.getString(R.string.lable_sale_trend_item,saleTrendSummary.getSaleTotalAmount(),saleTrendSummary.getRejectedTotalAmount()));

        return convertView;
    }

    private class ViewHolder{
        TextView time;
        TextView amount;
        TextView tvSaleRejectAmount;
    }
}
