/*
 * Lists outstanding-debt entries, each a string map whose "name", "billNo", "workTime" and
 * "leftAmount" values fill four TextViews. getView inflates list_todaysummary_collectdebts_item
 * for new rows, caches the views in a ViewHolder tag, and binds the map for the position. getItem
 * bounds-checks the position, and a missing entry leaves the row as it was.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.saas.R;

import java.util.HashMap;
import java.util.List;

public class TodaySummaryCollectDebtsAdaptor extends BaseAdapter
{

    private Context context = null;

    /**
     * Each map is read only by the four fixed keys in getView; a missing key gives a null from
     * HashMap.get, which is passed on to setText unchanged.
     */
    private List<HashMap<String, String>> dataList;

    /**
     * Reassigned on every getView call; it holds only the entry most recently bound.
     */
    HashMap<String, String> dataObject;

    /**
     * Returns the same list the adapter reads from, so changes to it show up in the next bind.
     */
    public List<HashMap<String, String>> getDataMap()
    {
        return dataList;
    }

    public void setDataList(List<HashMap<String, String>> dataList)
    {
        this.dataList = dataList;
    }

    public TodaySummaryCollectDebtsAdaptor(Context context, List<HashMap<String, String>> dataList)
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
    public HashMap<String, String> getItem(int position)
    {
        if (dataList == null)
        {
            return null;
        }
        // Unlike the other adapters here, out-of-range positions give null instead of throwing;
        // for a 3-element list, positions -1 and 3 both return null.
        if (position >= 0 && position < dataList.size())
        {
            return dataList.get(position);
        } else
        {
            return null;
        }
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Kept local to getView, so concurrent binds of different rows never share one holder.
        ViewHolder viewHolder;
        if (null == convertView)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_todaysummary_collectdebts_item, parent, false);
            viewHolder.tvConsumerName = (TextView)convertView.findViewById(R.id.tvConsumerName);
            viewHolder.tvOrderNo = (TextView)convertView.findViewById(R.id.tvOrderNo);
            viewHolder.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
            viewHolder.tvAmount = (TextView)convertView.findViewById(R.id.tvAmount);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        dataObject = getItem(position);
        // With no entry the row is returned without being filled, so a recycled view still shows
        // whatever it was last bound to.
        if (dataObject == null)
        {
            return convertView;
        }
        viewHolder.tvConsumerName.setText(dataObject.get("name"));
        viewHolder.tvOrderNo.setText(dataObject.get("billNo"));
        viewHolder.tvTime.setText(dataObject.get("workTime"));
        viewHolder.tvAmount.setText(dataObject.get("leftAmount"));
        return convertView;
    }

    private class ViewHolder
    {
        TextView tvConsumerName;

        TextView tvOrderNo;

        TextView tvTime;

        TextView tvAmount;
    }

}
