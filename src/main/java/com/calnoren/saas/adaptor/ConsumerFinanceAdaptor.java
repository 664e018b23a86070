/*
 * Feeds a ListView with one row per FinanceAccounts record, showing the consumer id, the name and
 * a formatted amount, with the selection icon made visible. The list is held by reference: a
 * caller that swaps it through setDataList must call notifyDataSetChanged itself, because this
 * adapter never does. Each row is recycled through a ViewHolder kept in the row's tag.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.pojo.server.FinanceAccounts;

import java.util.List;

public class ConsumerFinanceAdaptor extends BaseAdapter {
    private Context context;

    private List<FinanceAccounts> dataList;

    public List<FinanceAccounts> getDataList() {
        return dataList;
    }

    public void setDataList(List<FinanceAccounts> dataList) {
        this.dataList = dataList;
    }

    public ConsumerFinanceAdaptor(Context context, List<FinanceAccounts> dataList) {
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
    public FinanceAccounts getItem(int position) {
        // Out-of-range positions and a null list give null instead of throwing. For example, a
        // list of 3 with position 3 fails the `position >= getCount()` test and returns null.
        if (position < 0 || position >= getCount() || dataList == null) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * These are scratch fields shared by all getView calls and overwritten on each one. They
     * describe only the row bound most recently, so nothing should read them outside getView.
     */
    FinanceAccounts financeAccounts;

    ViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means the ListView has no row to recycle. The row is inflated with
        // attachToRoot false because the ListView adds the row itself, while the parent still
        // supplies layout parameters.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_consumer_finance_item, parent,
                    false);
            viewHolder.consumerId = (TextView) convertView.findViewById(R.id.tv_consumerId);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.tv_amount);
            viewHolder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // When getItem returns null, the block below is skipped, so a recycled row keeps the texts
        // it last showed.
        financeAccounts = getItem(position);
        if (financeAccounts != null) {
            viewHolder.consumerId.setText(String.valueOf(financeAccounts.getConsumerId()));
            viewHolder.name.setText(financeAccounts.getName());
            viewHolder.ivSelect.setVisibility(View.VISIBLE);
            // A null amount is shown as the literal "0.00", which keeps the null away from
            // StringUtils.double2String.
            if (financeAccounts.getAmount() == null) {
                viewHolder.amount.setText("0.00");
            } else {
                viewHolder.amount.setText(StringUtils.double2String(financeAccounts.getAmount()));
            }
        }
        return convertView;
    }

    /**
     * The holder caches the found views, so findViewById runs once per inflated row and not on
     * every bind.
     */
    private class ViewHolder {
        TextView consumerId;
        TextView name;
        TextView amount;
        ImageView ivSelect;
    }

}
