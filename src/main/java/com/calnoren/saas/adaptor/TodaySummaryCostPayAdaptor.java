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

/**
 * 今日汇总 -- 费用支出：每行显示单号、时间和支出金额（map 键 "billNo"、"workTime"、"payAmount"）
 */
public class TodaySummaryCostPayAdaptor extends BaseAdapter
{

    private Context context = null;

    private List<HashMap<String, String>> dataList;

    public void setDataList(List<HashMap<String, String>> dataList)
    {
        this.dataList = dataList;
    }

    public TodaySummaryCostPayAdaptor(Context context, List<HashMap<String, String>> dataList)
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
        ViewHolder viewHolder;
        if (null == convertView)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_todaysummary_costpay_item, parent, false);
            viewHolder.tvOrderNo = (TextView)convertView.findViewById(R.id.tvOrderNo);
            viewHolder.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
            viewHolder.tvAmount = (TextView)convertView.findViewById(R.id.tvAmount);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        HashMap<String, String> dataObject = getItem(position);
        viewHolder.tvOrderNo.setText(dataObject.get("billNo"));
        viewHolder.tvTime.setText(dataObject.get("workTime"));
        viewHolder.tvAmount.setText(dataObject.get("payAmount"));
        return convertView;
    }

    private class ViewHolder
    {
        TextView tvOrderNo;

        TextView tvTime;

        TextView tvAmount;
    }

}
