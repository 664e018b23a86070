/*
 * Lists CostAgreementDetail lines, each showing the goods name, a quantity with its unit, a remark
 * and, depending on userType, a month. Every bind sets every field again, including visibility and
 * an empty month, so a recycled row never shows stale data. The caller sets userType before the
 * list draws. That setting and setDataList take effect only after the caller notifies the list.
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
import com.calnoren.saas.pojo.server.CostAgreementDetail;

import java.util.List;

public class CostAgreementAdaptor extends BaseAdapter {
    private Context context;

    private List<CostAgreementDetail> dataList;

    public List<CostAgreementDetail> getDataList() {
        return dataList;
    }

    public void setDataList(List<CostAgreementDetail> dataList) {
        this.dataList = dataList;
    }

    public CostAgreementAdaptor(Context context, List<CostAgreementDetail> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * The value 1 shows the month column and any other value hides it. Left unset, it defaults to
     * 0, which hides it.
     */
    private int userType;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public CostAgreementDetail getItem(int position) {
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
     * Shared scratch field that holds the detail being bound.
     */
    CostAgreementDetail mCostAgreementDetail;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is a local variable, so each call works with its own row's cached views.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_costagree_item, parent, false);
            holder.tvGoodsName = (TextView) convertView.findViewById(R.id.tvGoodsName);
            holder.tvQuantity = (TextView) convertView.findViewById(R.id.tvQuantity);
            holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
            holder.tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The item is non-null because getView is only reached while the list is non-null and
        // non-empty.
        mCostAgreementDetail = getItem(position);

        // The visibility is set on every bind, in both directions, because a recycled row may
        // carry the state of another row.
        if (userType == 1) {
            holder.tvMonth.setVisibility(View.VISIBLE);
        } else {
            holder.tvMonth.setVisibility(View.GONE);
        }
        holder.tvGoodsName.setText(mCostAgreementDetail.getGoodsName());

        // A null or zero quantity falls back to the amount. For example, quantity 0 with amount 12
        // formats 12 through Utils.formatQuantity and appends getCurrUnitName. A quantity of 5
        // formats 5 instead.
        if (mCostAgreementDetail.getQuantity() != null && !(mCostAgreementDetail.getQuantity() == 0)) {
            holder.tvQuantity
                    .setText(Utils.formatQuantity(mCostAgreementDetail.getQuantity()) + mCostAgreementDetail.getCurrUnitName());
        } else {
            holder.tvQuantity
                    .setText(Utils.formatQuantity(mCostAgreementDetail.getAmount()) + mCostAgreementDetail.getCurrUnitName());
        }
        holder.tvRemark.setText(mCostAgreementDetail.getRemark());

        // When the month is null or empty, the text is cleared, so a recycled row does not keep an
        // older month.
        if (mCostAgreementDetail.getMonth() != null && !mCostAgreementDetail.getMonth().toString().equals("")) {
            // The month's toString value is followed by the month suffix string resource.
            holder.tvMonth.setText(
                    mCostAgreementDetail.getMonth().toString() + context.getString(R.string.text_sale_trend_chart_type_month));
        } else {
            holder.tvMonth.setText("");
        }
        return convertView;

    }

    private class ViewHolder {
        TextView tvGoodsName;
        TextView tvQuantity;
        TextView tvRemark;
        TextView tvMonth;

    }

}
