/*
 * Lists order-amount entries in a ListView: each row shows the name, the net order total and
 * labelled sale and return totals. Row views are cached in a holder on the tag of the convertView
 * and reused when a row is recycled. The data list and a selected index are held for callers
 * through their getters and setters.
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
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.OrderAmount.OrderAmounItem;

import java.util.List;

public class OrderAmountAnalysisAdaptor extends BaseAdapter {

    private Context context;
    
    private List<OrderAmounItem> dataList;
    
    
    private Integer selected;

    
    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    public List<OrderAmounItem> getDataList() {
        return dataList;
    }

    public void setDataList(List<OrderAmounItem> dataList) {
        this.dataList = dataList;
    }

    public OrderAmountAnalysisAdaptor(Context context, List<OrderAmounItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public OrderAmounItem getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Both fields are shared across calls and hold only the row being bound at that moment.
     */
    ViewHolder viewHolder = null;
    OrderAmounItem chartVo;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_sale_amount_analysis_item2, parent, false);
            
            viewHolder.name = (TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.amount = (TextView)convertView.findViewById(R.id.tv_amount);
            viewHolder.selected = (ImageView)convertView.findViewById(R.id.iv_selected);
            viewHolder.amount1 = (TextView)convertView.findViewById(R.id.tv_amount1);
            viewHolder.amount2 = (TextView)convertView.findViewById(R.id.tv_amount2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        
        chartVo = getItem(position);
        viewHolder.name.setText(chartVo.getName());
        // The net total is turned into a string with Double.toString before toPlanString formats
        // it.
        viewHolder.amount.setText(Utils.toPlanString(Double.toString(chartVo.getNetOrderTotalAmount())));

        // The sale and return totals are formatted the same way and placed into the text_sale_flag
        // and text_reject_flag string resources.
        viewHolder.amount1.setText(context.getString(R.string.text_sale_flag,Utils.toPlanString(Double.toString(chartVo.getSaleOrderTotalAmount()))));
        viewHolder.amount2.setText(context.getString(R.string.text_reject_flag,Utils.toPlanString(Double.toString(chartVo.getReturnOrderTotalAmount()))));

        return convertView;
    }
    
    private class ViewHolder {
        
        TextView name;
        TextView amount;
        ImageView selected;
        TextView amount1;
        TextView amount2;
        TextView no;
    }

}
