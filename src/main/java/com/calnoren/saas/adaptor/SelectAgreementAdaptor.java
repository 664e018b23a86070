/*
 * Binds a list of AgreementBean records to rows of list_agreement_item, showing bill number,
 * month, amount and remark, and marks at most one row as chosen. The chosen row is the index kept
 * in selected. setSelected does not notify the list view, so callers must refresh the adapter to
 * see a change. Rows are reused through a ViewHolder stored as the view's tag, so every field of a
 * row is rewritten on each bind.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.pojo.AgreementBean;

import java.util.List;

/**
 * 选择Adaptor 显示类
 */
public class SelectAgreementAdaptor extends BaseAdapter {

    /**
     * [ android属性 ]
     */
    private Context context;

    /**
     * [ 属性 ]
     */

    private List<AgreementBean> dataList;

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    /**
     * Index of the marked row, or null when no row is marked; getView compares it with each row's
     * position.
     */
    private Integer selected;

    public List<AgreementBean> getDataList() {
        return dataList;
    }

    /**
     * Replaces the backing list without notifying the list view, so an adapter refresh is still
     * needed; a null list makes the list empty.
     */
    public void setDataList(List<AgreementBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * [ 视图 ]
     */
    ViewHolder viewHolder;

    /**
     * [ 控件布局 ]
     */

    private class ViewHolder {
        TextView tvOrderNo;
        TextView tvMonth;
        TextView tvAmount;
        TextView vtRemark;
        ImageView selected;
    }

    /**
     * [ 其他参数 ]
     */
    AgreementBean agreementBean;

    public SelectAgreementAdaptor(Context context, List<AgreementBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the list view asks for no rows.
        if (dataList == null) {
            return 0;
        }

        return dataList.size();
    }

    @Override
    public AgreementBean getItem(int position) {

        if (dataList == null) {
            return null;
        }

        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row id is the position itself, so ids follow index order and change when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 判断convertView是否为空
        if (convertView == null) {

            // A holder is only built for a newly inflated row; recycled rows get back the holder
            // saved in their tag when they were created.
            viewHolder = new ViewHolder();

            // Inflating with the parent but attachToRoot false gives the row the list's layout
            // params without adding it, since the list view adds the returned row itself.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_agreement_item, parent, false);
            viewHolder.tvOrderNo = (TextView) convertView.findViewById(R.id.tvOrderNo);
            viewHolder.tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
            viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
            viewHolder.vtRemark = (TextView) convertView.findViewById(R.id.vtRemark);
            viewHolder.selected = (ImageView) convertView.findViewById(R.id.iv_selected);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getItem returns null only for a null list, and getCount is then zero, so this position
        // is not requested in that case.
        agreementBean = getItem(position);
        viewHolder.tvOrderNo.setText(agreementBean.getBillNo());

        String monthNo = agreementBean.getMonthNo();
        // The month text is cleared when this row has none, so a recycled row shows no old month.
        if (monthNo != null && !monthNo.equals("")) {
            // The month gets the msg_month string appended, so a month value "3" is shown as "3"
            // followed by that suffix.
            viewHolder.tvMonth.setText(monthNo + context.getString(R.string.msg_month));
        } else {
            viewHolder.tvMonth.setText("");
        }
        viewHolder.tvAmount.setText(agreementBean.getAmount());
        String remark = agreementBean.getRemark();
        // Same as the month: an empty remark clears the text. The prefix
        // string is put before the remark text.
        if (remark != null && !remark.equals("")) {
            remark = context.getString(R.string.text_remark_flag) + remark;
            viewHolder.vtRemark.setText(remark);
        } else {
            viewHolder.vtRemark.setText("");
        }

        // The Integer is unboxed only after the null check. With selected set to 2, only the row
        // at position 2 shows the mark; every other row hides it as INVISIBLE, which keeps its
        // space in the layout.
        if (null != selected && selected == position) {
            viewHolder.selected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selected.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
