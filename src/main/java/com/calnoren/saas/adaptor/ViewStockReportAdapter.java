/*
 * Binds a list of StockReport records into ListView rows, one row per report showing its bill
 * number, customer name, submit time and a coloured status label. The list is held by reference
 * and can be swapped through setDataList. getCount and getItem both treat a null list as empty.
 * getView inflates a row only when no recycled view is offered, and caches the four TextViews in a
 * ViewHolder kept in the view's tag.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.StockReport;

import java.util.List;

public class ViewStockReportAdapter extends BaseAdapter {
    private Context context;
    private List<StockReport> dataList;

    /**
     * Holds the holder of the row most recently bound; getView reassigns it on every call before
     * using it.
     */
    private ViewHolder viewHolder;

    public ViewStockReportAdapter(Context context, List<StockReport> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public StockReport getItem(int position) {
        // A null list yields null here, but getCount then reports 0, so no row is requested for
        // such a list.
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_viewsalebill_item , parent, false);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);

            viewHolder.tvNo = (TextView) convertView.findViewById(R.id.tv_no);
            viewHolder.tvCusName = (TextView) convertView.findViewById(R.id.cus_name);
            viewHolder.tvOpttime = (TextView) convertView.findViewById(R.id.tv_opttime);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_sub);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StockReport stockReport = getItem(position);
        viewHolder.tvNo.setText(stockReport.getBillNo());
        viewHolder.tvCusName.setText(stockReport.getConsumerName());
        viewHolder.tvOpttime.setText(stockReport.getSubmitTime());

        // The state text is set first and is then overwritten by the red-flag label when that flag
        // equals 1, so the flag takes priority over any bill state.
        viewHolder.tvStatus.setText(Utils.toBillStateStr(stockReport.getBillState()));
        // Each branch sets a text colour because recycled rows keep the colour of the row they
        // showed before; a red-flagged row reused for a submitted bill would otherwise stay red.
        if (stockReport.getRedFlag() == 1) { //红冲
            viewHolder.tvStatus.setText(R.string.text_red);
            viewHolder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else if (stockReport.getBillState() == Constants.BillState.SUBMIT.getValue()) {
            viewHolder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.green));
        } else {
            viewHolder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_1D1E23));
        }

       return convertView;
    }

    public List<StockReport> getDataList() {
        return dataList;
    }

    public void setDataList(List<StockReport> dataList) {
        // Replaces only the reference; the adapter does not notify its list view, so callers
        // refresh it themselves.
        this.dataList = dataList;
    }

    private class ViewHolder {
        TextView tvNo, tvCusName, tvOpttime, tvStatus;
    }
}
