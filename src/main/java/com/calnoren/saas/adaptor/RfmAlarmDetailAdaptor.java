/*
 * Lists alarm records, one row each with the consumer name, type name and a combined value,
 * reusing rows through a ViewHolder stored as the row tag.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.pojo.server.RfmAlarm;

import java.util.List;

public class RfmAlarmDetailAdaptor extends BaseAdapter {
    private Context context;
    /**
     * Reassigned on every getView call, so it only means something while a row is being bound.
     */
    ViewHolder viewHolder;
    RfmAlarm detail;

    public List<RfmAlarm> getDataList() {
        return dataList;
    }

    public void setDataList(List<RfmAlarm> dataList) {
        this.dataList = dataList;
    }

    private List<RfmAlarm> dataList;

    public RfmAlarmDetailAdaptor(Context context, List<RfmAlarm> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving no rows.
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public RfmAlarm getItem(int position) {
        // Returns null with no list set; an out-of-range position throws from List.get.
        if (dataList == null) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_rfmalarmdetail_item, parent, false);
            viewHolder.consumername = (TextView) convertView.findViewById(R.id.tv_consumerName);
            viewHolder.typename = (TextView) convertView.findViewById(R.id.tv_typeName);
            viewHolder.value = (TextView) convertView.findViewById(R.id.tv_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        detail = getItem(position);
        viewHolder.consumername.setText(detail.getConsumerName());
        viewHolder.typename.setText(detail.getTypeName());
        // The value column joins getRvalue and getLastVisit with a slash, e.g. 30 and 45 show as
        // "30/45".
        viewHolder.value.setText(String.valueOf(detail.getRvalue()) + "/" + String.valueOf(detail.getLastVisit()));
        return convertView;
    }

    private class ViewHolder {
        TextView consumername;
        TextView typename;
        TextView value;
    }

}
