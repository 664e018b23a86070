/*
 * Lists history bill records, each a TreeMap of string fields, and picks one of six view types per
 * row from the first two letters of its billNo. The type selects a layout, with sale and return
 * bills sharing one. It also selects a binding branch that fills that layout's name, number, time
 * and amount views. When canRevoke is true, each row's revoke button reports its position and
 * record to the OnItemRevokeListener; otherwise the button is hidden. Every layout must contain
 * tv_repeal and layout_select_item, because both are touched for each row, and the selection area
 * is made invisible.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.mvp.IHodlerHelper;

import java.util.List;
import java.util.TreeMap;

public class TodaySummaryHandHistoryDetailAdapter extends BaseAdapter {

    /**
     * These are the type codes returned by getItemViewType. Android requires them to lie between 0
     * and getViewTypeCount() minus 1, so they stay 0 to 5, and a new type needs a larger count.
     */
    public static final int XD = 0; //销售单
    public static final int TD = 1; //退货单
    public static final int SK = 2; //收款单
    public static final int YS = 3; //预收单


    public static final int DH = 4; //订货单
    public static final int FY = 5; //费用支出单

    private Context mContext;
    /**
     * The constructor keeps the caller's list itself, so changes to it show after
     * notifyDataSetChanged.
     */
    private List<TreeMap<String, String>> mDatas;

    private OnItemRevokeListener listener;

    /**
     * Fixed at construction; it controls only the tv_repeal button.
     */
    private boolean canRevoke;

    public TodaySummaryHandHistoryDetailAdapter(Context context, List datas, boolean canRevoke) {
        this.mContext = context;
        this.mDatas = datas;
        this.canRevoke = canRevoke;
    }

    public interface OnItemRevokeListener {
        public void onItemRevoke(int position, TreeMap<String, String> data);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Six types, one for each constant from XD to FY. The list keeps separate reusable views
        // for each type.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {

        // billNo must be present and at least two characters long, since substring(0, 2) runs
        // unchecked. For example, "DH105" gives "DH" and type 4, while an unknown prefix such as
        // "ZZ" falls back to XD.
        String code = mDatas.get(position).get("billNo");
        code = code.substring(0, 2);
        if (code.equals("XD")) { //销售单
            return XD;
        } else if (code.equals("TD")) { //退货单
            return TD;
        } else if (code.equals("SK")) { //收款单
            return SK;
        } else if (code.equals("YS")) { //预收单
            return YS;
        } else if (code.equals("DH")) { //订货单
            return DH;
        } else if (code.equals("FY")) {//费用支出
            return FY;
        }

        return XD;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final TreeMap<String, String> item = mDatas.get(position);
        // A null record returns the incoming convertView unchanged, which may itself be null.
        if (item == null) {
            return convertView;
        }
        // The detail layout is the starting value, so XD and TD both use it and differ only in the
        // fields bound below.
        int layoutResId = R.layout.item_todaysummary_detail;
        int type = getItemViewType(position);
        switch (type) {
            case SK: //收款
                layoutResId = R.layout.list_todaysummary_collectdebts_item;
                break;
            case YS: //预收
                layoutResId = R.layout.list_todaysummary_pay_advance_item;
                break;
            case DH: //订货
                layoutResId = R.layout.list_todaysummary_orderpay_item;
                break;
            case FY:
                layoutResId = R.layout.list_todaysummary_costpay_item;
                break;
            case XD: //销售
            case TD: //退货
                layoutResId = R.layout.item_todaysummary_detail;
                break;
        }
        // The layout id chosen for this row's type goes into the holder request, so the views
        // looked up below come from that layout.
        IHodlerHelper hodler = IHodlerHelper.getInstance(mContext, convertView, parent, layoutResId, position);

        //支持撤销
        if (canRevoke) {
            // The click handler captures this row's position and record, so a revoke refers to the
            // row that was bound. With a null listener the tap does nothing.
            hodler.getView(R.id.tv_repeal).setVisibility(View.VISIBLE);
            hodler.getView(R.id.tv_repeal).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemRevoke(position, item);
                    }
                }
            });
        } else {
            hodler.getView(R.id.tv_repeal).setVisibility(View.GONE);
        }

        switch (type) {
            case SK: //收款
                hodler.setText(R.id.tvConsumerName, item.get("name"));
                hodler.setText(R.id.tvOrderNo, item.get("billNo"));
                hodler.setText(R.id.tvTime, item.get("workTime"));
                // Collection rows show nowPaidAmount as the main amount, plus paidDebtTotalAmount
                // and paidDebtPrepayAmount.
                hodler.setText(R.id.tvAmount, transfAmount(item.get("nowPaidAmount")));
                hodler.setText(R.id.tv_debt_orign_total_amount, transfAmount(item.get("paidDebtTotalAmount")));
                hodler.setText(R.id.tv_prepayAmount, transfAmount(item.get("paidDebtPrepayAmount")));
                break;
            case YS: //预收金额
                hodler.setText(R.id.tvConsumerName, item.get("name"));
                hodler.setText(R.id.tvOrderNo, item.get("billNo"));
                hodler.setText(R.id.tvTime, item.get("workTime"));
                hodler.setText(R.id.tvAmount, transfAmount(item.get("paidAmount")));
                hodler.setText(R.id.tv_pay_advance_total_amount, transfAmount(item.get("prepayAmount")));
                hodler.setText(R.id.tv_pay_advance_debt_Amount, transfAmount(item.get("prepayLeftAmount")));
                break;
            case DH: //订货单
                hodler.setText(R.id.tvConsumerName, item.get("name"));
                hodler.setText(R.id.tvOrderNo, item.get("billNo"));
                hodler.setText(R.id.tvTime, item.get("workTime"));
                hodler.setText(R.id.tv_afterDiscountAmount, transfAmount(item.get("afterDiscountAmount")));
                hodler.setText(R.id.tv_prepayAmount, transfAmount(item.get("prepayAmount")));
                hodler.setText(R.id.tv_preOrderAmount, transfAmount(item.get("preOrderAmount")));
                hodler.setText(R.id.tv_orderDebtAmount, transfAmount(item.get("nowleftAmount")));
                // Here abortFlag is compared as "2.0" and "1.0". Any other non-empty value, or no
                // value, hides the tag.
                String abortFlag = item.get("abortFlag");
                TextView tvAbortFlag = (TextView) hodler.getView(R.id.tvAbortFlag);
                if (!TextUtils.isEmpty(abortFlag)) {
                    tvAbortFlag.setVisibility(View.VISIBLE);
                    if ("2.0".equals(abortFlag)) { //终止单
                        tvAbortFlag.setText("[终止单]");
                    } else if ("1.0".equals(abortFlag)) { //已终止
                        tvAbortFlag.setText("[已终止]");
                    } else {
                        tvAbortFlag.setVisibility(View.GONE);
                    }
                } else {
                    tvAbortFlag.setVisibility(View.GONE);
                }
                break;

            case TD: //退货
                // Return rows use the shared detail layout with two amount lines: the rejected
                // total and nowleftAmount. tv_amount_3 to tv_amount_5 are hidden.
                hodler.setText(R.id.tv_name, item.get("name"));
                hodler.setText(R.id.tv_billNo, item.get("billNo"));
                hodler.setText(R.id.tv_nowPaidAmount, transfAmount(item.get("nowPaidAmount")));
                hodler.setText(R.id.tv_deal_time, item.get("workTime"));
                hodler.setText(R.id.tv_amount_1,
                        getStringValue(R.string.label_rejectedTotalAmount_Flag)
                                + transfAmount(item.get("rejectedTotalAmount")));
                hodler.setText(R.id.tv_amount_2,
                        getStringValue(R.string.text_qiank_mark_Flag)+transfAmount(item.get("nowleftAmount")));
                hodler.getView(R.id.tv_amount_3).setVisibility(View.GONE);
                hodler.getView(R.id.tv_amount_4).setVisibility(View.GONE);
                hodler.getView(R.id.tv_amount_5).setVisibility(View.GONE);
                break;
            case XD: //销售
                // Sale rows add a third amount line for preOrderAmount. tv_amount_3 is made
                // visible again in case the view last held a return row.
                hodler.setText(R.id.tv_name, item.get("name"));
                hodler.setText(R.id.tv_billNo, item.get("billNo"));
                hodler.setText(R.id.tv_nowPaidAmount, transfAmount(item.get("nowPaidAmount")));
                hodler.setText(R.id.tv_deal_time, item.get("workTime"));
                hodler.setText(R.id.tv_amount_1, getStringValue(R.string.label_saleTotalAmount_Flag)
                        +transfAmount(item.get("saleTotalAmount")));
                hodler.setText(R.id.tv_amount_2,getStringValue(R.string.text_qiank_mark_Flag)
                        +transfAmount(item.get("nowleftAmount")));
                hodler.setText(R.id.tv_amount_3,
                        getStringValue(R.string.label_preOrderAmount2_Flag)
                                + transfAmount(item.get("preOrderAmount")));
                hodler.getView(R.id.tv_amount_3).setVisibility(View.VISIBLE);
                hodler.getView(R.id.tv_amount_4).setVisibility(View.GONE);
                hodler.getView(R.id.tv_amount_5).setVisibility(View.GONE);
                break;
            case FY:
                // Expense rows have no customer name; their three amounts come from payAmount,
                // totalAmount and leftAmount.
                hodler.setText(R.id.tvOrderNo, item.get("billNo"));
                hodler.setText(R.id.tvTime, item.get("workTime"));
                hodler.setText(R.id.tvAmount, transfAmount(item.get("payAmount")));
                hodler.setText(R.id.tv_cost_pay_total_amount, transfAmount(item.get("totalAmount")));
                hodler.setText(R.id.tv_cost_pay_debt_Amount, transfAmount(item.get("leftAmount")));
                break;


        }
        // 隐藏选择区域。
        hodler.getView(R.id.layout_select_item).setVisibility(View.INVISIBLE);
        // The holder's root view is returned so the list can pass it back as convertView for a
        // later row of the same type.
        return hodler.getConvertView();
    }

    /**
     * Looks up a string resource through the context given at construction; it supplies the amount
     * labels.
     */
    protected String getStringValue(int resId) {
        return mContext.getString(resId);
    }

    /**
     * A non-empty string is parsed with NumberUtils.parseDouble and formatted by
     * formatMin2WithSeparator, while null or empty becomes "0.00".
     */
    private String transfAmount(String val) {
        if (StringUtils.isNotEmpty(val)) {
            val = NumberUtils.formatMin2WithSeparator(Double.valueOf(NumberUtils.parseDouble(val)));
        } else {
            val = "" + "0.00";
        }
        return val;
    }

    /**
     * Can be set or replaced at any time, since each click reads the current value; null makes
     * revoke taps do nothing.
     */
    public void setListener(OnItemRevokeListener listener) {
        this.listener = listener;
    }
}
