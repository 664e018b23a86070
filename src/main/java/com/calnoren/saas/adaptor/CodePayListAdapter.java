/*
 * Grouped RecyclerView adapter for code-payment records. Each PayGroupBean becomes a month header
 * followed by one row per PayBean, and there are no footers. A row shows the pay-channel icon,
 * payer, time and amounts. When a bill number is present, the row also shows an underlined link
 * that opens that sale bill.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.calnoren.saas.R;
import com.calnoren.saas.pojo.PayBean;
import com.calnoren.saas.pojo.PayGroupBean;
import com.calnoren.saas.ui.SaleBillActivity;

import java.util.List;

public class CodePayListAdapter extends GroupedRecyclerViewAdapter {

    private List<PayGroupBean> mDatas;

    public CodePayListAdapter(Context context, List<PayGroupBean> groups) {
        super(context);
        mDatas = groups;
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as zero groups, so the per-group methods below are not reached
        // with it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only the child list is null-checked here. A null group list is excluded by getGroupCount
        // returning zero.
        List<PayBean> childrens = mDatas.get(groupPosition).getChildrens();
        return childrens == null ? 0 : childrens.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.activity_code_pay_list_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // Unused layout, because hasFooter is false for every group.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.activity_code_pay_list_item;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.group_month_tv, mDatas.get(groupPosition).getMonth());
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        PayBean payBean = mDatas.get(groupPosition).getChildrens().get(childPosition);
        // The first row in each group hides its divider so that it sits directly under the month
        // header.
        if (childPosition == 0) {
            holder.setVisible(R.id.divider_ll, View.GONE);
        } else {
            holder.setVisible(R.id.divider_ll, View.VISIBLE);
        }
        // Only payType 1 gets the WeChat icon. Every other value falls back to Alipay.
        if (payBean.getPayType() == 1) {
            holder.setImageResource(R.id.pay_icon_im, R.drawable.wechat);
        } else {
            holder.setImageResource(R.id.pay_icon_im, R.drawable.alipay);
        }
        holder.setText(R.id.payname_tv, payBean.getConsumerName());
        holder.setText(R.id.paytime_tv, payBean.getReceiveTime());
        // toPlainString avoids exponent notation. For example, a BigDecimal of 1E+2 prints as
        // "100", not "1E+2".
        holder.setText(R.id.realReceivePrice_tv, payBean.getRealReceivePrice().toPlainString());
        holder.setText(R.id.receivePrice_tv, "收款: " + payBean.getReceivePrice().toPlainString());
        TextView tv = holder.get(R.id.tv_bill_num);
        // The click listener is set only when a bill number exists. A recycled row that reaches
        // the else branch keeps its old listener but is hidden.
        if(!TextUtils.isEmpty(payBean.getBillNo())) {
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(v -> SaleBillActivity.openBill(mContext, payBean.getBillId(), payBean.getBillNo()));
            // The bill number is appended as bold, underlined text after a plain label, so it
            // reads as a link.
            tv.setText(new SpanUtils().append("关联单据: ").append(payBean.getBillNo()).setBold().setUnderline().create());
        } else {
            tv.setVisibility(View.GONE);
        }
    }

}
