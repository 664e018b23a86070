/*
 * Shows a summary list of CostAgreement bills, one row per bill, with the bill number, the
 * operation time, the operator's user name and the consumer name. The data list is shared by
 * reference and replaced through setDataList, after which the caller refreshes the list. Rows
 * reuse a ViewHolder kept in the view tag, and the holder currently in use is also kept in a
 * field.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.pojo.server.CostAgreement;

import java.util.List;

public class CostAgreementSummaryAdaptor extends BaseAdapter {
    private Context context;

    private List<CostAgreement> dataList;

    public List<CostAgreement> getDataList() {
        return dataList;
    }

    public void setDataList(List<CostAgreement> dataList) {
        this.dataList = dataList;
    }

    public CostAgreementSummaryAdaptor(Context context, List<CostAgreement> dataList) {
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
    public CostAgreement getItem(int position) {
        // A null list gives null. Any other out-of-range position throws from List.get.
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
     * Shared field that holds the holder of the row currently being bound.
     */
    ViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is fetched before recycling. It is non-null because getView is only called when
        // getCount, and therefore the list, is non-empty.
        CostAgreement bean = getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_costagreementsummary_item, parent,
                    false);
            viewHolder.no = (TextView) convertView.findViewById(R.id.tv_no);
            viewHolder.opttime = (TextView) convertView.findViewById(R.id.tv_opttime);
            viewHolder.operName = (TextView) convertView.findViewById(R.id.tv_workOperName);
            viewHolder.consumer = (TextView) convertView.findViewById(R.id.tv_consumer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // String.valueOf converts the bill number to display text whatever its type.
        viewHolder.no.setText(String.valueOf(bean.getBillNo()));
        viewHolder.opttime.setText(bean.getOperTime());
        viewHolder.operName.setText(bean.getUserName());
        viewHolder.consumer.setText(bean.getConsumerName());
        return convertView;
    }

    /**
     * Views looked up once per inflated row.
     */
    private class ViewHolder {
        TextView no;
        TextView consumer;
        TextView opttime;
        TextView operName;

    }

}
