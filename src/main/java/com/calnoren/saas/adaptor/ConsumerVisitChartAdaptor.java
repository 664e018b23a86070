/*
 * Binds ChartVo records into a visit list, one row per record, showing the name, the quantity as
 * text and a percent string. The adapter keeps the caller's list by reference, and a replacement
 * through setDataList only shows after the caller notifies the list. Each row's views are cached
 * in a ViewHolder stored in the row tag, and the bound item and holder live in shared fields.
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

import java.util.List;

public class ConsumerVisitChartAdaptor extends BaseAdapter {
    private Context context;

    private List<ChartVo> dataList;

    public List<ChartVo> getDataList() {
        return dataList;
    }

    public void setDataList(List<ChartVo> dataList) {
        this.dataList = dataList;
    }

    public ConsumerVisitChartAdaptor(Context context, List<ChartVo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public ChartVo getItem(int position) {
        // Only a null list returns null. Positions are not range-checked, so the ListView must ask
        // only for positions below getCount.
        if (dataList == null) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The most recently bound record, which is overwritten on every getView call.
     */
    ChartVo visitCount;

    ViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_consumer_visit_chart_item, parent,
                    false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            viewHolder.percent = (TextView) convertView.findViewById(R.id.tv_percent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This value is non-null because getView runs only when getCount is above zero, which
        // requires a non-null list.
        visitCount = getItem(position);
        viewHolder.name.setText(visitCount.getName());
        // String.valueOf turns the quantity into display text before it is set.
        viewHolder.quantity.setText(String.valueOf(visitCount.getQuantity()));
        // The percent is shown exactly as the record supplies it, with no formatting in this
        // adapter.
        viewHolder.percent.setText(visitCount.getPercent());

        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView quantity;
        TextView percent;

    }

}
