/*
 * Renders one HistoryBean as a list row and opens its bill when the row is tapped. The outer
 * holder supplies the layout and creates the inner ViewHolder, which keeps the bound bean in
 * mData. bindData replaces mData on every bind, and the click listener set once in the constructor
 * reads it, so a recycled view opens the bill it currently shows. A tap checks view rights for the
 * bill type before starting the bill screen.
 */
package com.calnoren.saas.mvp.bill.goodsalehistory.holder;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.adapter.RecyclerViewHolder;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.mvp.bill.goodsalehistory.bean.HistoryBean;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.ui.RejectedOrderBillActivity;
import com.calnoren.saas.ui.SaleBillActivity;

public class GoodHistoryViewHolder extends RecyclerDataHolder<HistoryBean> {
    public GoodHistoryViewHolder(HistoryBean bean) {
        super(bean);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder viewHolder, HistoryBean data) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.bindData(data);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.bill_vh_goods_history;
    }

    private static class ViewHolder extends RecyclerViewHolder {

        HistoryBean mData;

        private ViewHolder(View itemView) {
            super(itemView);
            // The listener is set once per view; mData stays null until the first bind, so a tap
            // before binding does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mData != null) {
                        RightManger rightManger = RightManger.getInstance(mContext);
                        if (rightManger.hasViewRight(mData.billType)) {
                            jumpDetails();
                        } else {
                            rightManger.noPermissionTip();
                        }
                    }
                }
            });
        }

        /**
         * Rejected-order bills open RejectedOrderBillActivity and every other type opens
         * SaleBillActivity; both receive the summary intent type, the history flag, the bill id
         * under lid and the bill type.
         */
        private void jumpDetails() {
            int billType = mData.billType;
            Intent intent = new Intent();
            intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
            if (billType == Constants.BillType.REJECTED_ORDER.getValue()) {
                intent.setClass(mContext, RejectedOrderBillActivity.class);
            } else {
                intent.setClass(mContext, SaleBillActivity.class);
            }
            intent.putExtra("isFromHistory",true);
            intent.putExtra("lid", mData.getBillId());
            intent.putExtra("billType", billType);
            mContext.startActivity(intent);
        }

        public void bindData(HistoryBean data) {
            mData = data;
            View tvGoodsTip = findViewById(R.id.tv_goods_tip);
            // 如果有附件则显示命中的类型，否则隐藏
            int attachmentNum = data.getDetailAttachmentNum();
            if (attachmentNum == 0) {
                tvGoodsTip.setVisibility(View.GONE);
            } else {
                int promotionSeq = data.getPromotionSeq();
                String hitNumTip;
                // A promotion sequence of 0 makes the tip show the cost type name; any other value
                // shows the promotion name.
                if (promotionSeq == 0) {
                    hitNumTip = "费用:" + data.getCostTypeName();
                } else {
                    hitNumTip = "促销:" + data.getPromotionName();
                }
                tvGoodsTip.setVisibility(View.VISIBLE);
                setTextViewText(R.id.tv_goods_tip, hitNumTip);
            }

            // Return rows show the bill number, quantity and price in red; otherwise the bill
            // number uses back_bule_color and the others black.
            boolean isTH = data.isTHBill();
            setTextViewText(R.id.tv_goods_order, data.getBillNo(), isTH ? R.color.red : R.color.back_bule_color);

            setTextViewText(R.id.tv_goods_order_time, data.getWorkTimeStr());

            String quantityStr = NumberUtils.formatNumber(data.getQuantity());
            // Adds a minus to a return row whose formatted quantity has none, e.g. 5 on a TH bill
            // shows -5; text already starting with a minus is left as is, avoiding a double sign.
            if(isTH && !quantityStr.startsWith("-")){
                quantityStr = "-"+quantityStr ;
            }
            setTextViewText(R.id.tv_goods_num, quantityStr
                    + data.getCurrUnitName(), isTH ? R.color.red : R.color.black);

            // Setting empty text clears any price a recycled row showed before.
            if (data.getRealPrice() == null) {
                setTextViewText(R.id.tv_goods_price, "");
            } else {
                setTextViewText(R.id.tv_goods_price, mContext.getString(R.string.money)
                                + NumberUtils.formatMin2WithSeparator(data.getRealPrice())
                        , isTH ? R.color.red : R.color.black);
            }

            setTextViewText(R.id.tv_goods_remark, data.getRemark());
        }
    }
}
