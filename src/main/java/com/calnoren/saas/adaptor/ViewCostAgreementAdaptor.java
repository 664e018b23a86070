/*
 * Shows cost agreements as rows of list_viewcostagreement_item, each with a bill number, consumer
 * name, operation time and a colored status. getView fetches the item first, then inflates or
 * reuses the row through a ViewHolder in the view tag. It then picks the status text and color
 * from the agreement's state and approve flag. State 2 is checked first, then state 1, and only
 * other states fall through to the approval check.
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
import com.calnoren.saas.pojo.server.CostAgreement;

import java.util.List;

public class ViewCostAgreementAdaptor extends BaseAdapter {

    private Context context;
    private List<CostAgreement> dataList;

    /**
     * Returns the held list itself, not a copy.
     */
    public List<CostAgreement> getDataList() {
        return dataList;
    }

    /**
     * Swaps the list without notifying; the caller must call notifyDataSetChanged.
     */
    public void setDataList(List<CostAgreement> dataList) {
        this.dataList = dataList;
    }

    public ViewCostAgreementAdaptor(Context context, List<CostAgreement> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list means no rows.
        if (dataList == null)
            return 0;

        return dataList.size();
    }

    @Override
    public CostAgreement getItem(int position) {
        if (dataList == null) {
            return null;
        }
        // Out-of-range positions are not guarded and throw IndexOutOfBoundsException from
        // List.get.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the row view is prepared; the bound content does not depend on
        // whether the view was recycled.
        CostAgreement item = getItem(position);

        if (convertView == null) {
            // Inflated against the parent without attaching; the holder is built only for a fresh
            // row.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_viewcostagreement_item, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.no = (TextView) convertView.findViewById(R.id.tv_no);
            viewHolder.consumer = (TextView) convertView.findViewById(R.id.tv_consumer);
            viewHolder.opttime = (TextView) convertView.findViewById(R.id.tv_opttime);
            viewHolder.state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // String.valueOf turns the bill number into text, so the int-resource setText overload is
        // never picked here.
        viewHolder.no.setText(String.valueOf(item.getBillNo()));
        viewHolder.consumer.setText(item.getConsumerName());
        viewHolder.opttime.setText(item.getOperTime());

        // Trace: state 2 gives the reject text in red, and state 1 gives the abort text in red. A
        // null state or any other value goes on to the approval check. Every branch sets both text
        // and color, so a recycled row never keeps an old color.
        if (item.getState() != null && item.getState().equals(2)) {
            viewHolder.state.setText(R.string.msg_reject);
            viewHolder.state.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            // 已作废
            if (!(item.getState() != null) || !(item.getState().equals(1))) {
                // approveFlag 1 gives the approved text in green; a null flag or any other value
                // gives the not-approved text in the color_FF8C01 resource.
                if (item.getApproveFlag() != null && item.getApproveFlag().equals(1)) {
                    viewHolder.state.setText(R.string.text_approve_yes);
                    viewHolder.state.setTextColor(ContextCompat.getColor(context, R.color.green));
                } else {
                    viewHolder.state.setText(R.string.text_approve_no);
                    viewHolder.state.setTextColor(ContextCompat.getColor(context, R.color.color_FF8C01));
                }
            } else {
                // Reached only when state is non-null and equals 1, since the outer check has
                // already taken state 2.
                viewHolder.state.setText(R.string.msg_abort);
                viewHolder.state.setTextColor(ContextCompat.getColor(context, R.color.red));
            }
        }
        return convertView;
    }

    /**
     * Shared holder reference, reassigned on each getView call.
     */
    ViewHolder viewHolder;

    private class ViewHolder {
        TextView no;
        TextView consumer;
        TextView opttime;
        TextView state;
    }
}
