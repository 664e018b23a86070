/*
 * Lists CostPay entries, one row per payment, with the cost type name, the expenditure amount
 * formatted as money, and the remark. A non-empty remark is prefixed with a remark label. The data
 * list is shared by reference and swapped through setDataList, which needs a notify from the
 * caller. Rows reuse a ViewHolder stored in the tag.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.CostPay;

import java.util.List;

public class CostPayAdaptor extends BaseAdapter {
    private Context context;

    private List<CostPay> dataList;

    public List<CostPay> getDataList() {
        return dataList;
    }

    public void setDataList(List<CostPay> dataList) {
        this.dataList = dataList;
    }

    public CostPayAdaptor(Context context, List<CostPay> dataList) {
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
    public CostPay getItem(int position) {
        // Only a null list gives null. Positions are not bounds-checked.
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
     * Shared scratch field that is overwritten on every bind.
     */
    CostPay mCostPay;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_costpay_item, parent, false);
            holder.tvCostType = (TextView) convertView.findViewById(R.id.tv_costType);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        mCostPay = getItem(position);

        holder.tvCostType.setText (mCostPay.getCostTypeName());
        // The expenditure amount is formatted by Utils.formatMoney.
        holder.tvAmount.setText(Utils.formatMoney(mCostPay.getExpenditureAmount()));

        // The label is added only to a non-empty remark. For example, a remark of "late" becomes
        // the text_remark_flag string followed by "late". A null or empty remark passes through
        // unchanged, so setText clears the old text on a recycled row.
        String remark = mCostPay.getRemark();
        if (remark != null && !remark.equals("")) {
            remark = context.getString(R.string.text_remark_flag) + remark;
        }
        holder.tvRemark.setText(remark);

        return convertView;
    }

    /**
     * Views found once per inflated row of list_costpay_item.
     */
    private class ViewHolder {
        TextView tvCustomer;
        TextView tvCostType;
        TextView tvAmount;
        TextView tvRemark;

    }

}
