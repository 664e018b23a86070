/*
 * Fills ListView rows from a list of ChartVo entries, showing each entry's name, quantity and
 * percent in three TextViews. As in the other list adapters, a null list is treated as empty and
 * rows are inflated only when no recycled view is offered. The row's views are cached in a
 * ViewHolder held in the view's tag, so recycled rows skip findViewById.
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

public class VisitRankingAnalysisAdaptor extends BaseAdapter {
    private Context context;
    private List<ChartVo> dataList;

    public List<ChartVo> getDataList() {
        return dataList;
    }

    public void setDataList(List<ChartVo> dataList) {
        this.dataList = dataList;
    }

    ViewHolder viewHolder;
    /**
     * Reassigned from getItem on every getView call; it only names the item of the row being
     * bound.
     */
    ChartVo visitCount;


    public VisitRankingAnalysisAdaptor(Context context, List<ChartVo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ChartVo getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_consumer_visit_chart_item, parent, false);

            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            viewHolder.percent = (TextView) convertView.findViewById(R.id.tv_percent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getItem returns null when dataList is null, but getCount is then 0, so getView is not
        // reached for such a list.
        visitCount = getItem(position);

        viewHolder.name.setText(visitCount.getName());
        viewHolder.quantity.setText(String.valueOf(visitCount.getQuantity()));
        // The percent is shown exactly as String.valueOf renders it, with no rounding, scaling or
        // percent sign added here.
        viewHolder.percent.setText(String.valueOf(visitCount.getPercent()));
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView quantity;
        TextView percent;
    }
}
