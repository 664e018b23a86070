/*
 * Binds one list row from a string map, picking which keys and views to fill from the request type
 * given to setRequestType. Each request type reads its own keys into its own set of view ids, so
 * the item layout passed to the constructor has to match that type. After the type-specific part,
 * each row gets a selection area. Rows whose collectState is "1" are locked; the others show a
 * checkbox from selectState and report taps with the row position through the
 * OnOrderItemClickListener. Amount strings pass through transfAmount, which turns empty values
 * into "0.00".
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.mvp.IBaseAdapter;
import com.calnoren.saas.mvp.IHodlerHelper;
import com.calnoren.saas.mvp.OnOrderItemClickListener;

import java.util.HashMap;
import java.util.List;

/**
 * Rows are HashMap<String, String> records. Call setRequestType before rows are bound, and
 * setOnIViewClickListener before a selectable row is tapped.
 */
public class TodaySummaryHandDetailAdapter extends IBaseAdapter<HashMap<String, String>> {

    private OnOrderItemClickListener onIViewClickListener;
    /**
     * Picks the binding branch in convert. It is compared with equals, so it must be non-null
     * before the first row binds; any value other than the five handled ones fills no
     * type-specific views.
     */
    private String requestType; //请求类型
    public void setOnIViewClickListener(OnOrderItemClickListener onIViewClickListener) {
        this.onIViewClickListener = onIViewClickListener;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public TodaySummaryHandDetailAdapter(Context context, List mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(IHodlerHelper hodler, View convertView,  final HashMap<String, String> item, final int position) {
        // A null record leaves the row's views as they were.
        if (item == null) {
            return;
        }

        // When the detail layout is used, its about_order_layout block is hidden for every request
        // type.
        if (mItemLayoutId == R.layout.item_todaysummary_detail) {
            hodler.getView(R.id.about_order_layout).setVisibility(View.GONE);
        }

        // For XSTHSK the bill number's prefix picks the variant. A bill such as "XD001" shows
        // three amount lines: sale total, nowleftAmount and pre-order amount. Any other bill,
        // including a null one, shows the rejected total and nowleftAmount, with the third line
        // hidden.
        if (requestType.equals("XSTHSK")) {
            String billNo = item.get("billNo");
            if (billNo != null && billNo.startsWith("XD")) {
                hodler.setText(R.id.tv_amount_1, getStringValue(R.string.label_saleTotalAmount_Flag) + transfAmount(item.get("saleTotalAmount")));
                hodler.setText(R.id.tv_amount_2, getStringValue(R.string.text_qiank_mark_Flag) + transfAmount(item.get("nowleftAmount")));
                hodler.setText(R.id.tv_amount_3, getStringValue(R.string.label_preOrderAmount2_Flag) + transfAmount(item.get("preOrderAmount")));
                hodler.getView(R.id.tv_amount_3).setVisibility(View.VISIBLE);
                hodler.getView(R.id.tv_amount_4).setVisibility(View.GONE);
                hodler.getView(R.id.tv_amount_5).setVisibility(View.GONE);
            } else {
                hodler.setText(R.id.tv_amount_1, getStringValue(R.string.label_rejectedTotalAmount_Flag) + transfAmount(item.get("rejectedTotalAmount")));
                hodler.setText(R.id.tv_amount_2, getStringValue(R.string.text_qiank_mark_Flag) + transfAmount(item.get("nowleftAmount")));
                hodler.getView(R.id.tv_amount_3).setVisibility(View.GONE);
                hodler.getView(R.id.tv_amount_4).setVisibility(View.GONE);
                hodler.getView(R.id.tv_amount_5).setVisibility(View.GONE);
            }
            // These four fields are filled the same way in both XSTHSK variants.
            hodler.setText(R.id.tv_name, item.get("name"));
            hodler.setText(R.id.tv_billNo, billNo);
            hodler.setText(R.id.tv_nowPaidAmount, transfAmount(item.get("nowPaidAmount")));
            hodler.setText(R.id.tv_deal_time, item.get("workTime"));
        } else if (requestType.equals("SQK")) {
            // SQK, YSK and SDHK share the name, bill number and time views and differ only in
            // which amount keys they show.
            hodler.setText(R.id.tvConsumerName, item.get("name"));
            hodler.setText(R.id.tvOrderNo, item.get("billNo"));
            hodler.setText(R.id.tvTime, item.get("workTime"));
            hodler.setText(R.id.tvAmount, transfAmount(item.get("leftAmount")));
            hodler.setText(R.id.tv_debt_orign_total_amount, transfAmount(item.get("paidDebtTotalAmount")));
            hodler.setText(R.id.tv_prepayAmount, transfAmount(item.get("paidDebtPrepayAmount")));
        } else if (requestType.equals("YSK")) {
            hodler.setText(R.id.tvConsumerName, item.get("name"));
            hodler.setText(R.id.tvOrderNo, item.get("billNo"));
            hodler.setText(R.id.tvTime, item.get("workTime"));
            hodler.setText(R.id.tvAmount, transfAmount(item.get("paidAmount")));
            hodler.setText(R.id.tv_pay_advance_total_amount, transfAmount(item.get("prepayAmount")));
            hodler.setText(R.id.tv_pay_advance_debt_Amount, transfAmount(item.get("prepayLeftAmount")));
        } else if (requestType.equals("SDHK")) {
            hodler.setText(R.id.tvConsumerName, item.get("name"));
            hodler.setText(R.id.tvOrderNo, item.get("billNo"));
            hodler.setText(R.id.tvTime, item.get("workTime"));
            hodler.setText(R.id.tv_afterDiscountAmount, transfAmount(item.get("afterDiscountAmount")));
            hodler.setText(R.id.tv_prepayAmount, transfAmount(item.get("prepayAmount")));
            hodler.setText(R.id.tv_preOrderAmount, transfAmount(item.get("preOrderAmount")));
            hodler.setText(R.id.tv_orderDebtAmount, transfAmount(item.get("nowleftAmount")));
            String abortFlag = item.get("abortFlag");
            TextView tvAbortFlag = (TextView) hodler.getView(R.id.tvAbortFlag);
            // abortFlag "2" tags the row [终止单] and "1" tags it [已终止]. Empty, null or any other
            // value hides the tag, so a reused view does not keep an old one.
            if (!TextUtils.isEmpty(abortFlag)) {
                tvAbortFlag.setVisibility(View.VISIBLE);
                if ("2".equals(abortFlag)) {
                    tvAbortFlag.setText("[终止单]");
                } else if ("1".equals(abortFlag)) {
                    tvAbortFlag.setText("[已终止]");
                } else {
                    tvAbortFlag.setVisibility(View.GONE);
                }
            } else {
                tvAbortFlag.setVisibility(View.GONE);
            }
        } else if (requestType.equals("FYZC")) {
            // FYZC rows have no customer name; they show the bill number, the time and three
            // amounts from payAmount, totalAmount and leftAmount.
            hodler.setText(R.id.tvOrderNo, item.get("billNo"));
            hodler.setText(R.id.tvTime, item.get("workTime"));
            hodler.setText(R.id.tvAmount, transfAmount(item.get("payAmount")));
            hodler.setText(R.id.tv_cost_pay_total_amount, transfAmount(item.get("totalAmount")));
            hodler.setText(R.id.tv_cost_pay_debt_Amount, transfAmount(item.get("leftAmount")));
        }

        // A settled row (collectState "1") shows the deal-state label and the unpress icon. Its
        // click listener is removed so it cannot be toggled, even if the view was last bound to a
        // selectable row.
        String collectStatus = item.get("collectState");
        if (StringUtils.isNotEmpty(collectStatus) && collectStatus.equals("1")) { //已解款
            hodler.getView(R.id.tv_deal_state).setVisibility(View.VISIBLE);
            hodler.setImageBitmap(R.id.iv_state, R.drawable.ic_select_unpress);
            hodler.getView(R.id.layout_select_item).setOnClickListener(null);
        } else {
            hodler.getView(R.id.tv_deal_state).setVisibility(View.GONE);
            // Unsettled rows must carry a selectState value: "0" shows the empty checkbox and any
            // other value shows the checked one.
            if (item.get("selectState").equals("0")) {
                hodler.setImageBitmap(R.id.iv_state, R.drawable.check_box_unselect);
            } else {
                hodler.setImageBitmap(R.id.iv_state, R.drawable.check_box_select);
            }

            // The tap reports only the bound position, not the map, so the listener reads the
            // record from its own list.
            hodler.getView(R.id.layout_select_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onIViewClickListener.onOrderItemClick(v, position);
                }
            });
        }

    }

    /**
     * A non-empty string is parsed with NumberUtils.parseDouble and formatted by
     * formatMin2WithSeparator. Null or "" yields "0.00", so a missing amount still reads as zero.
     */
    private String transfAmount(String val) {
        if (StringUtils.isNotEmpty(val)) {
            return NumberUtils.formatMin2WithSeparator(Double.valueOf(NumberUtils.parseDouble(val)));
        } else {
            return "" + "0.00";
        }
    }
}
