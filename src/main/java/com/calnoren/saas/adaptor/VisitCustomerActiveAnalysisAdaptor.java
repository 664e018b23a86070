/*
 * Feeds ListView rows from a list of ChartActiveVo entries, each row showing a consumer name and
 * that entry's unvisited-day count. getView inflates the row layout only when no recycled view is
 * given, and keeps the two TextViews in a ViewHolder stored as the view's tag. A null list counts
 * as empty.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.pojo.ChartActiveVo;

import java.util.List;

public class VisitCustomerActiveAnalysisAdaptor extends BaseAdapter {
    private Context context;
    private List<ChartActiveVo> dataList;

    public List<ChartActiveVo> getDataList() {
        return dataList;
    }

    public void setDataList(List<ChartActiveVo> dataList) {
        this.dataList = dataList;
    }

    ViewHolder viewHolder;
    /**
     * Last item bound by getView, overwritten on each call; it carries no state between rows.
     */
    ChartActiveVo visitCount;

    public VisitCustomerActiveAnalysisAdaptor(Context context, List<ChartActiveVo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ChartActiveVo getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they follow the order of dataList rather than any field of
        // the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_visit_customer_active_analysis_item, parent, false);

            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        visitCount = getItem(position);

        viewHolder.name.setText(visitCount.getConsumerName());
        // Converted with String.valueOf so the numeric value is shown as text rather than passed
        // to the setText overload that takes a resource id.
        viewHolder.quantity.setText(String.valueOf(visitCount.getUnvisitdays()));
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView quantity;
    }
}
