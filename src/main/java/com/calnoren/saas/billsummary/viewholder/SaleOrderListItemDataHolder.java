/*
 * Shows one sale-type SaleBill as a RecyclerView row. The layout depends on the page type passed
 * in with the bill. Each bind stores the bill and position, then sets labels for price change,
 * returns and scan-to-pay. It also sets the state icon, an optional source badge and an underlined
 * related bill number. Row taps and long presses go to the listener. Tapping the related number
 * calls onAboutBillClick, and the scan-pay button opens CodePayActivity for the bound bill.
 */
package com.calnoren.saas.billsummary.viewholder;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.adapter.RecyclerViewHolder;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.billsummary.BillSummaryItemListener;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.codepay.CodePayActivity;
import com.calnoren.saas.pojo.server.SaleBill;

public class SaleOrderListItemDataHolder extends RecyclerDataHolder<SaleBill> {
    private SaleOrderItemClickListener mListener;

    private SaleBill mSaleBill;

    /**
     * Compared against Constants.BillType values in setData. It decides whether the source badge
     * can appear, and whether the related number is the sale bill number or the order bill number.
     */
    private int mPageType;

    public SaleOrderListItemDataHolder(SaleBill data,int pageType) {
        super(data);

        mSaleBill = data;
        mPageType = pageType;
    }

    public SaleOrderListItemDataHolder setListener(SaleOrderItemClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected int getId() {
        // A null lid maps to id 0; otherwise the lid is narrowed to int.
        return mSaleBill.getLid() == null ? 0 : mSaleBill.getLid().intValue();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType) {
        return new BillViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(int position, RecyclerView.ViewHolder viewHolder, SaleBill data) {
        ((BillViewHolder) viewHolder).setData(position, data);
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.list_item_sale_order;
    }

    public interface SaleOrderItemClickListener extends BillSummaryItemListener {
        /**
         * Called when the related bill number is tapped, with the current row's position and bill.
         */
        public void onAboutBillClick(int pos, SaleBill data);
    }

    /**
     * As an inner class, it reads mListener and mPageType from the data holder that created it,
     * not from whichever data holder is bound later.
     */
    private class BillViewHolder extends RecyclerViewHolder {
        TextView mOrderNoTxt;//订单单号
        TextView mChangePriceTxt;//  订单单号后面的改价标签
        TextView mContainsReturnTxt;//包含退货
        ImageView mStateImg;//订单状态
        TextView mStoreNameTxt;//客户名称
        TextView mMoneyTxt;// 应收款
        TextView mSaleManTxt;// 业务员
        TextView mTimeTxt;//时间

        TextView mAboutOrderNoTxt;//关联的订单号
        TextView mFromStoreImg;//标识开单是从哪里过来的
        LinearLayout mSaleOrderNoLayout;

        /**
         * 快捷扫码收款
         */
        View iv_bill_scan_pay;

        private SaleBill mSaleBill;
        private int mPosition;

        public BillViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            iv_bill_scan_pay = view.findViewById(R.id.iv_bill_scan_pay);

            mOrderNoTxt =  view.findViewById(R.id.order_no_txt);
            mChangePriceTxt =  view.findViewById(R.id.change_price_txt);
            mContainsReturnTxt =  view.findViewById(R.id.contains_return_txt);
            mStateImg =  view.findViewById(R.id.state_img);
            mStoreNameTxt =  view.findViewById(R.id.store_name_txt);
            mMoneyTxt = view.findViewById(R.id.money_txt);
            mSaleManTxt =  view.findViewById(R.id.sale_man_txt);
            mTimeTxt =  view.findViewById(R.id.time_txt);

            mAboutOrderNoTxt =  view.findViewById(R.id.about_order_no_txt);
            mFromStoreImg =  view.findViewById(R.id.tv_bill_from);
            mSaleOrderNoLayout =  view.findViewById(R.id.line_4_layout);

            // The handlers read mPosition and mSaleBill at tap time, so a recycled row reports the
            // bill it currently shows.
            view.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onBillItemClick(mPosition, mSaleBill);
                }
            });

            view.setOnLongClickListener(v -> {
                if (mListener != null) {
                    mListener.onBillItemLongClick(mPosition, mSaleBill);
                }
                // Consuming the long press keeps a plain row click from following it.
                return true;
            });

            // The related-number text has its own click listener, so a tap on it calls
            // onAboutBillClick instead of the row's onBillItemClick.
            mAboutOrderNoTxt.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onAboutBillClick(mPosition, mSaleBill);
                }
            });


            iv_bill_scan_pay.setOnClickListener(v->{
                // Covers a tap that arrives before the first setData, when no bill is bound yet.
                if (mSaleBill == null) {
                    return;
                }
                // The lid is turned into text by string concatenation and passed along with the
                // bill.
                CodePayActivity.openByBill(mContext, mSaleBill, mSaleBill.getLid() + "");
            });
        }

        public void setData(int position, SaleBill saleBill) {
            mPosition = position;
            mSaleBill = saleBill;

            // The scan-pay button is shown only when isShowSxfQrCode is true. The GONE branch
            // resets rows that were reused from such a bill.
            if(mSaleBill.isShowSxfQrCode()){
                iv_bill_scan_pay.setVisibility(View.VISIBLE);
            }else{
                iv_bill_scan_pay.setVisibility(View.GONE);

            }

            // Both labels are set on every bind so that recycled rows never keep the previous
            // bill's labels.
            mChangePriceTxt.setVisibility(saleBill.getPriceChangeFlag() ? View.VISIBLE : View.GONE);

            mContainsReturnTxt.setVisibility(saleBill.hasReject ? View.VISIBLE : View.GONE);

            // Here only approveFlag 0 counts as unchecked. Any other value, for example 2, shows
            // the checked icon, whereas the other bill rows treat only 1 as checked.
            mStateImg.setImageResource(saleBill.getApproveFlag() == 0 ?
                    R.drawable.icon_bill_state_no_check : R.drawable.icon_bill_state_has_check);
            mStoreNameTxt.setText(saleBill.getConsumerName());
            mMoneyTxt.setText(NumberUtils.formatMin2WithSeparator(saleBill.getAfterDiscountAmount()));
            mSaleManTxt.setText(saleBill.getWorkOperName());

            {
                // The badge is hidden first, so any case not matched below leaves it hidden. On an
                // ORDER or NORMAL page, billFrom "5" shows "店" and "6" shows "团". Other values, or
                // other page types, show no badge.
                mFromStoreImg.setVisibility(View.GONE);
                if (mPageType == Constants.BillType.ORDER.getValue() || mPageType == Constants.BillType.NORMAL.getValue()) {
                    if ("5".equals(saleBill.getBillFrom())) {
                        mFromStoreImg.setVisibility(View.VISIBLE);
                        mFromStoreImg.setText("店");
                    } else if ("6".equals(saleBill.getBillFrom())) {
                        mFromStoreImg.setVisibility(View.VISIBLE);
                        mFromStoreImg.setText("团");
                    }
                }
            }

            String time = Utils.parseDate(Utils.parseDateFormat(saleBill.getWorkTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
            mTimeTxt.setText(time);

            mOrderNoTxt.setText(saleBill.getBillNo());
            // On ORDER and REJECTED_ORDER pages, the related number is the sale bill number; on
            // every other page type it is the order bill number. In both cases an empty value
            // hides the whole row layout.
            if (mPageType == Constants.BillType.ORDER.getValue()
                    || mPageType == Constants.BillType.REJECTED_ORDER.getValue()) {
                if (StringUtils.isEmpty(saleBill.getSaleBillNo())) {
                    mSaleOrderNoLayout.setVisibility(View.GONE);
                } else {
                    mSaleOrderNoLayout.setVisibility(View.VISIBLE);
                    mAboutOrderNoTxt.setText(saleBill.getSaleBillNo());
                    // setFlags replaces all paint flags with the underline flag, so anti-aliasing
                    // has to be turned back on after it. Swapping these two calls would drop
                    // anti-aliasing.
                    mAboutOrderNoTxt.getPaint().setFlags (Paint. UNDERLINE_TEXT_FLAG ); //下划线
                    mAboutOrderNoTxt.getPaint().setAntiAlias(true);//抗锯齿
                }
            } else {
                if (StringUtils.isEmpty(saleBill.getOrderBillNo())) {
                    mSaleOrderNoLayout.setVisibility(View.GONE);
                } else {
                    mSaleOrderNoLayout.setVisibility(View.VISIBLE);
                    mAboutOrderNoTxt.setText(saleBill.getOrderBillNo());
                    // Same reason as above: the underline flag replaces all other paint flags, so
                    // anti-aliasing must be set after it.
                    mAboutOrderNoTxt.getPaint().setFlags (Paint. UNDERLINE_TEXT_FLAG ); //下划线
                    mAboutOrderNoTxt.getPaint().setAntiAlias(true);//抗锯齿
                }
            }
        }

    }
}
