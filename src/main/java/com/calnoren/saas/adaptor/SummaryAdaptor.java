/*
 * Shows a list of TodaySummary rows, each binding a name and an amount text. getView inflates
 * list_summary_item once per new row, caches its two TextViews in a ViewHolder stored as the row's
 * tag, and on recycled rows reuses that holder. The amount is turned into a string with
 * String.valueOf and then passed through Utils.toPlanString before display.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.TodaySummary;

import java.util.List;

public class SummaryAdaptor extends BaseAdapter
{

    /**
     * Both fields below are overwritten on every getView call and hold only the most recently
     * bound row and item.
     */
    ViewHolder viewHolder;

    private Context context = null;

    private List<TodaySummary> dataList;

    TodaySummary todaySummary;

    public List<TodaySummary> getDataList()
    {
        return dataList;
    }

    public void setDataList(List<TodaySummary> dataList)
    {
        this.dataList = dataList;
    }

    public SummaryAdaptor(Context context, List<TodaySummary> dataList)
    {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount()
    {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public TodaySummary getItem(int position)
    {
        // There is no bounds check: an out-of-range position throws from List.get, and a null list
        // gives a null item, which getView would then dereference.
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (null == convertView)
        {
        	// The holder is filled and attached as the tag only for freshly inflated rows, which
        	// is what makes the getTag cast in the else branch valid.
        	viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_summary_item, parent, false);
            viewHolder.name = (TextView)convertView.findViewById(R.id.summary_name);
            viewHolder.value = (TextView)convertView.findViewById(R.id.tv_summ_value);
            convertView.setTag(viewHolder);
        } else
        {
        	viewHolder = (ViewHolder)convertView.getTag();
        }
        todaySummary = getItem(position);
        viewHolder.name.setText(todaySummary.getName());
        viewHolder.value.setText(Utils.toPlanString(String.valueOf(todaySummary.getAmount())));
        return convertView;
    }

    private class ViewHolder
    {
        TextView name;
        TextView value;
    }

}
