/*
 * Binds expense-payment records to list-view rows, each showing bill number, work time, formatted
 * amount and a colored status label. The list view asks getCount for the row count and then calls
 * getView per position. getView inflates the row layout only for a fresh view, caches its text
 * views in a holder kept as the view's tag, and fills them from getItem.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnoren.common.utils.NumberUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.pojo.server.ViewCostPay;

import java.util.List;

/**
 * @description 费用支出
 */
public class ViewCostPayAdaptor extends BaseAdapter {
    /**
     * Holder of the row currently being bound; getView reassigns it on every call, so it only
     * means something inside that call.
     */
    ViewHolder viewHolder;
    private List<ViewCostPay> dataList;

    public List<ViewCostPay> getDataList() {
        return dataList;
    }

    /**
     * Only swaps the reference; the list view redraws with the new data only after
     * notifyDataSetChanged is called, which this setter does not do.
     */
    public void setDataList(List<ViewCostPay> dataList) {
        this.dataList = dataList;
    }

    private Context context;

    public ViewCostPayAdaptor(Context context, List<ViewCostPay> data) {
        this.context = context;
        dataList = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return (dataList == null) ? 0 : dataList.size();
    }

    @Override
    public ViewCostPay getItem(int position) {
        return (dataList == null) ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id does not follow an item when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCostPay bill = getItem(position);
        // Inflating and view lookups happen only for a fresh row; a recycled row already carries
        // its holder in the tag set below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_viewcostpay_item, parent, false);
            viewHolder.no = (TextView) convertView.findViewById(R.id.tv_no);
            viewHolder.opttime = (TextView) convertView.findViewById(R.id.tv_opttime);
            viewHolder.sub = (TextView) convertView.findViewById(R.id.tv_sub);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.tv_deal_amount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        viewHolder.no.setText(String.valueOf(bill.getBillNo()));
        viewHolder.opttime.setText(bill.getWorkTime());
        viewHolder.amount.setText(NumberUtils.formatMin2WithSeparator(bill.getAmount()));
        // The red flag takes priority over status: a red-flagged bill shows the red label whatever
        // its status. Otherwise status 0 shows "not approved" in orange and status 1 shows
        // "approved" in green.
        if (bill.getRedFlag() == 1) {
            viewHolder.sub.setText(R.string.text_red);
            viewHolder.sub.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else if (bill.getStatus() == 0) {
            viewHolder.sub.setText(R.string.text_approve_no);
            viewHolder.sub.setTextColor(ContextCompat.getColor(context, R.color.color_FF8C01));
        } else if (bill.getStatus() == 1) {
            viewHolder.sub.setTextColor(ContextCompat.getColor(context, R.color.green));
            viewHolder.sub.setText(R.string.text_approve_yes);
        }


        return convertView;
    }

    private class ViewHolder {
        TextView no;
        TextView opttime;
        TextView sub;
        TextView amount;
    }

}
