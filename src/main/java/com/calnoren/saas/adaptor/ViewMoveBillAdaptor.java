/*
 * Lists stock-move bills, with each row showing bill number, a shortened work time, the in and out
 * warehouse names, and a colored state label. getView takes a recycled row when one is given and
 * otherwise inflates one. It then looks up the row's text views and fills them from getItem. The
 * state label is chosen by a fixed order of checks: red flag, then approve flag, then bill state
 * matched against the Constants.BillState values.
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
import com.calnoren.saas.pojo.server.MoveBill;

import java.util.Date;
import java.util.List;

public class ViewMoveBillAdaptor extends BaseAdapter {
    /**
     * Reassigned with a fresh holder at the start of each getView call, so it holds only the row
     * being bound.
     */
    ViewHolder viewHolder;
    private List<MoveBill> dataList;
    private Context context;

    public List<MoveBill> getDataList() {
        return dataList;
    }

    public void setDataList(List<MoveBill> dataList) {
        this.dataList = dataList;
    }

    public ViewMoveBillAdaptor(Context context, List<MoveBill> data) {
        this.context = context;
        dataList = data;
    }

    @Override
    public int getCount() {
        return (dataList == null) ? 0 : dataList.size();
    }

    @Override
    public MoveBill getItem(int position) {
        return (dataList == null) ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is built anew on every call and never stored in the tag, so each bind repeats
        // the findViewById lookups, even for recycled rows.
        viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_viewmovebill_item, parent, false);
        }
        viewHolder.billno = (TextView) convertView.findViewById(R.id.tv_billno);
        viewHolder.operTime = (TextView) convertView.findViewById(R.id.tv_operTime);
        viewHolder.inWarehouseName = (TextView) convertView.findViewById(R.id.tv_inWarehouseName);
        viewHolder.outWarehouseName = (TextView) convertView.findViewById(R.id.tv_outWarehouseName);
        viewHolder.state = (TextView) convertView.findViewById(R.id.tv_state);

        // getItem returns null only when the list is null, and getCount reports zero rows in that
        // case.
        MoveBill moveBill = getItem(position);
        viewHolder.billno.setText(moveBill.getBillNo());
        // The work time is parsed with the full year-to-seconds pattern and formatted again
        // without the year, which keeps the column short.
        Date d = Utils.parseDateFormat(moveBill.getWorkTime(), "yyyy-MM-dd HH:mm:ss");
        String dateToStr = Utils.parseDate(d, "MM-dd HH:mm:ss");
        viewHolder.operTime.setText(dateToStr);
        viewHolder.inWarehouseName.setText(moveBill.getInWarehouseName());
        viewHolder.outWarehouseName.setText(moveBill.getOutWarehouseName());

        // Checks run in priority order, and the first match sets the label. A red-flagged bill
        // shows red even if it is approved. An approved bill shows green whatever its state.
        if (moveBill.getRedFlag() == 1) {
            viewHolder.state.setText(R.string.text_red);
            viewHolder.state.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else if (moveBill.getApproveFlag()!= null && moveBill.getApproveFlag().equals(1)) {
            viewHolder.state.setText(R.string.text_audio);
            viewHolder.state.setTextColor(ContextCompat.getColor(context, R.color.green));
        } else if (moveBill.getState() == Constants.BillState.DRAFT.getValue()) {
            viewHolder.state.setText(R.string.text_draft);
            viewHolder.state.setTextColor(ContextCompat.getColor(context, R.color.color_1D1E23));
        } else if (moveBill.getState() == Constants.BillState.AUDIT.getValue()) {
            viewHolder.state.setText(R.string.text_unaudio);
            viewHolder.state.setTextColor(ContextCompat.getColor(context, R.color.color_FF8C01));
        } else if (moveBill.getState() == Constants.BillState.SUBMIT.getValue()) {
            viewHolder.state.setText(R.string.text_submited);
            viewHolder.state.setTextColor(ContextCompat.getColor(context, R.color.green));
        }

        return convertView;
    }

    private class ViewHolder {
        TextView billno;
        TextView inWarehouseName;
        TextView operTime;
        TextView outWarehouseName;
        TextView state;
    }

}
