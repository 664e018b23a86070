/*
 * Binds consumer paid-bill records to list rows and opens a bill's detail page when its id is
 * tapped. Each row shows the bill's amounts, date and remark, with colors chosen by bill type.
 * getView fills recycled rows through a ViewHolder stored as the row tag, and tags the id view
 * with the row position. One shared click listener reads that tag back, looks the record up with
 * getItem, and picks a target from the bill type parsed from the bill number. setDataList only
 * replaces the list reference and issues no change notification.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.RnPageHelper;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.pojo.server.ConsumerPaidBillDetail;
import com.calnoren.saas.right.RightManger;

import java.util.List;

public class PaidBillAdaptor extends BaseAdapter {
    private Context context;
    /**
     * Holds the record bound by the latest getView call and is overwritten for each row, so click
     * handling looks its record up by position instead of reading this field.
     */
    ConsumerPaidBillDetail consumerPaidBillDetail;

    public List<ConsumerPaidBillDetail> getDataList() {
        return dataList;
    }

    private List<ConsumerPaidBillDetail> dataList;

    public void setDataList(List<ConsumerPaidBillDetail> dataList) {
        this.dataList = dataList;
    }

    public PaidBillAdaptor(Context context, List<ConsumerPaidBillDetail> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows before data is set.
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public ConsumerPaidBillDetail getItem(int position) {
        // Returns null when no list is set; with a list, an out-of-range position throws from
        // List.get.
        if (dataList == null) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the record's sale bill type as the view type, so getItem must return a record here:
        // the list must be set and the position valid.
        return getItem(position).getSaleBillType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call, but for a recycled row it is replaced by the one
        // stored in the row's tag, and that stored holder is the one filled below.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_paidbill_item, parent, false);
            viewHolder.djid = (TextView) convertView.findViewById(R.id.tv_djid);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.djje = (TextView) convertView.findViewById(R.id.tv_djje);
            viewHolder.ysjj = (TextView) convertView.findViewById(R.id.tv_ysjj);
            viewHolder.yshjj = (TextView) convertView.findViewById(R.id.tv_yshjj);
            viewHolder.xsje = (TextView) convertView.findViewById(R.id.tv_xsje);
            viewHolder.yyh = (TextView) convertView.findViewById(R.id.tv_yyh);
            viewHolder.sqjj = (TextView) convertView.findViewById(R.id.tv_sqjj);
            viewHolder.zcyh = (TextView) convertView.findViewById(R.id.tv_zcyh);
            viewHolder.sqjj2 = (TextView) convertView.findViewById(R.id.tv_sqjj2);
            viewHolder.remark = (TextView) convertView.findViewById(R.id.tv_remark);
            viewHolder.llremark = (LinearLayout) convertView.findViewById(R.id.ll_remark);
            viewHolder.tvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_nunmber);
            // Storing the holder as the tag lets later calls reuse the looked-up views without
            // searching the layout again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        consumerPaidBillDetail = getItem(position);
        viewHolder.djid.setText(consumerPaidBillDetail.getShowBillid());
        String saleDate = consumerPaidBillDetail.getBillDate();
        viewHolder.time.setText(saleDate);
        viewHolder.djje.setText(NumberUtils.formatMin2WithSeparator(consumerPaidBillDetail.getOrigTotalAmount()));
        // Derives the amount still open before this payment as original total minus original paid
        // minus original discount, e.g. 100.00 - 60.00 - 10.00 = 30.00 shown in ysjj.
        Double applyDiscount = consumerPaidBillDetail.getOrigTotalAmount() - consumerPaidBillDetail
                .getOrigPaidAmount() - consumerPaidBillDetail.getOrigDiscountAmount();
        viewHolder.ysjj.setText(NumberUtils.formatMin2WithSeparator(applyDiscount));
        viewHolder.yshjj.setText(NumberUtils.formatMin2WithSeparator(consumerPaidBillDetail.getOrigPaidAmount()));
        viewHolder.yyh.setText(NumberUtils.formatMin2WithSeparator(consumerPaidBillDetail.getOrigDiscountAmount()));
        viewHolder.xsje.setText(NumberUtils.formatMin2WithSeparator(consumerPaidBillDetail.getNowPaidAmount()));
        viewHolder.sqjj2.setText(NumberUtils.formatMin2WithSeparator(consumerPaidBillDetail.getLeftAmount()));
        viewHolder.zcyh.setText(NumberUtils.formatMin2WithSeparator(consumerPaidBillDetail.getNowDiscountAmount()));
        // NORMAL and REJECTED bills share a white background but use different input drawables on
        // zcyh and xsje; for any other type these views are not touched here.
        if (consumerPaidBillDetail.getSaleBillType() == Constants.BillType.NORMAL.getValue()) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.zcyh.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ll_input4));
            viewHolder.xsje.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ll_input4));
        } else if (consumerPaidBillDetail.getSaleBillType() == Constants.BillType.REJECTED.getValue()) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.zcyh.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ll_input5));
            viewHolder.xsje.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ll_input5));
        }

        // The position tag is how ClickBillIdListener finds the record, since one listener
        // instance serves every row.
        viewHolder.djid.setTag(position);
        viewHolder.djid.setOnClickListener(clickBillIdListener);

        String remark = consumerPaidBillDetail.getRemark();
        // A row without a remark hides the whole remark block with GONE, and the text is cleared
        // so a recycled row does not keep an earlier remark.
        if (StringUtils.isNotEmpty(remark)) {
            viewHolder.remark.setText(remark);
            viewHolder.llremark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.remark.setText("");
            viewHolder.llremark.setVisibility(View.GONE);
        }
        return convertView;
    }

    private OnShowBillListener mOnShowBillListener;

    public interface OnShowBillListener {
        /**
         * @brief 展示单据的接口
         * @parm id 实际的单据id
         * @parm billType 单据类型，详见 {@link Constants.BillType}
         */
        void onShowBill(Long id, int billType);
    }

    /**
     * A single listener shared by all rows; which row was clicked comes only from the tag on the
     * clicked view.
     */
    ClickBillIdListener clickBillIdListener = new ClickBillIdListener();

    class ClickBillIdListener implements View.OnClickListener {
        private int position;

        @Override
        public void onClick(View view) {
            // Views without a position tag are ignored.
            if (view.getTag() == null) {
                return;
            }
            final int position = (Integer) view.getTag();
            final ConsumerPaidBillDetail billDetail = getItem(position);

            String billNo = billDetail.getSaleBillNo();
            if (StringUtils.isEmpty(billNo)) {
                return;
            }

            // The type is parsed from the bill number, not taken from getSaleBillType; -1 means
            // the number maps to no type the app handles, which is reported with a toast.
            int billType = Constants.getBillTypeInt(billNo);
            if (billType == -1) {
                ToastUtils.showShort(R.string.tip_no_support_in_APP);
                return;
            }

            // Opening a bill requires the current user's view right for that bill type; without it
            // only a toast is shown.
            if (!RightManger.getInstance().hasViewRight(billType)) {
                ToastUtils.showShort(R.string.tip_no_permission_to_check);
                return;
            }

            // ORDER and REJECTED_ORDER bills open the same order page, told apart by the boolean:
            // true for ORDER and false for REJECTED_ORDER. The bill id is passed as a string.
            if (billType == Constants.BillType.ORDER.getValue()) {
                RnPageHelper.jumpOrderPage(context, true, billDetail.getSaleBillId() + "", billDetail.getShowBillid
                        (), billDetail.getOrderBillType(), billDetail.getState());

            } else if (billType == Constants.BillType.REJECTED_ORDER.getValue()) {
                RnPageHelper.jumpOrderPage(context, false, billDetail.getSaleBillId() + "", billDetail
                        .getShowBillid(), billDetail.getOrderBillType(), billDetail.getState());
            } else if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.REJECTED
                    .getValue()) {
                // NORMAL and REJECTED records open nothing and only show a fixed message.
                ToastUtils.showShort("期初数据，不允许查看");
            } else if (billDetail.getSaleBillType() != null) {
                Intent intent = Constants.getBillIntentByBillType(context, billType);
                // A missing Intent, a null id or the id -1 each end in the unsupported toast
                // instead of starting an activity.
                if (intent == null || billDetail.getSaleBillId() == null || -1L == (billDetail.getSaleBillId())) {
                    ToastUtils.showShort(R.string.tip_no_support_in_APP);
                    return;
                }
                // The target screen receives the BillSummary intent type, the bill id under "lid"
                // and the parsed type under "billType".
                intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
                intent.putExtra("lid", billDetail.getSaleBillId());
                intent.putExtra("billType", billType);
                context.startActivity(intent);
            }
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public void setOnShowBillListener(OnShowBillListener onShowBillListener) {
        this.mOnShowBillListener = onShowBillListener;
    }

    /**
     * Caches one row's views; the field names follow the layout's view ids.
     */
    private class ViewHolder {
        TextView djid;
        TextView time;
        TextView djje;
        TextView ysjj;
        TextView yshjj;
        TextView xsje;
        TextView yyh;
        TextView sqjj;
        TextView zcyh;
        TextView sqjj2;
        TextView remark;
        LinearLayout llremark;
        TextView tvOrderNumber;
    }

}
