/*
 * Shows a list of ConsumerOtherInfo in a RecyclerView, one row per entry inflated from the
 * consumer_list_item layout. Each bind fills a holder with the name, an optional address, the last
 * sale amount and three day-count circles. It then stripes rows by position parity and shows a
 * bottom spacer on the last row. The data list is held by reference and created empty on first
 * read, so no rows show before setData.
 */
package com.calnoren.saas.mvp.push.model;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;

import java.util.ArrayList;
import java.util.List;

public class ConsumerListAdapter extends RecyclerView.Adapter<ConsumerListAdapter.SelectBigConsumerHolder> {

    private Context mContext;
    private LayoutInflater mInflater;

    public ConsumerListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    List<ConsumerOtherInfo> mData;

    /**
     * Only swaps the reference and sends no change notification, so rows already on screen are not
     * rebound by this call.
     */
    public void setData(List<ConsumerOtherInfo> data) {
        this.mData = data;
    }

    public List<ConsumerOtherInfo> getData() {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    @Override
    public SelectBigConsumerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectBigConsumerHolder(mInflater.inflate(R.layout.consumer_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SelectBigConsumerHolder holder, final int position) {
        ConsumerOtherInfo mItem = getData().get(position);
        holder.bindData(mItem);
        // Even positions get white and odd ones get back_color, so positions 0, 2 and 4 are white.
        // Both branches set the background because holders are recycled and would otherwise keep
        // the previous row's colour.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.itemLayout.setBackgroundResource(R.color.white);
        } else {
            holder.itemLayout.setBackgroundResource(R.color.back_color);
        }
        // Only the final row shows the lastWhite spacer, and a reused holder has it hidden again.
        if (holder.getAdapterPosition() == getItemCount()-1) {
            holder.lastWhite.setVisibility(View.VISIBLE);
        } else {
            holder.lastWhite.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts through getData, so the count is 0 rather than failing when no data was set.
        return getData().size();
    }


    /**
     * Holds one row's views. ButterKnife.bind in the constructor fills the annotated fields
     * through the matching binding class.
     */
    class SelectBigConsumerHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.consumer_title_txt)
        TextView mConsumerTxt;
        @BindView(R.id.consumer_address_txt)
        TextView mConsumerAddressTxt;
        @BindView(R.id.last_sale_amount)
        TextView mLastSaleAmount;
        @BindView(R.id.first_item)
        LinearLayout firstLayout;
        @BindView(R.id.second_item)
        LinearLayout secondLayout;
        @BindView(R.id.third_item)
        LinearLayout thirdLayout;
        @BindView(R.id.item_layout)
        LinearLayout itemLayout;
        @BindView(R.id.last_white)
        LinearLayout lastWhite;
        public SelectBigConsumerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindData(final ConsumerOtherInfo entity) {
            // A null entity leaves the views as the previous row bound them.
            if (entity == null) {
                return;
            }
            mConsumerTxt.setText(entity.getName());
            // An empty address hides the field. The other branch sets it back to VISIBLE for
            // recycled holders.
            if (StringUtils.isEmpty(entity.getAddress())) {
                mConsumerAddressTxt.setVisibility(View.GONE);
            } else {
                mConsumerAddressTxt.setVisibility(View.VISIBLE);
                mConsumerAddressTxt.setText(entity.getAddress());
            }
            setLastSaleAmountTxt(mLastSaleAmount, entity.getLastSaleAmount());
            setCicleItem(firstLayout, entity.getNoVisitDays(), mContext.getResources().getString(R.string.not_visit));
            setCicleItem(secondLayout, entity.getNoPlaceOrderDays(), mContext.getResources().getString(R.string.not_submit_bill));
            setCicleItem(thirdLayout, entity.getNoPushOrderDays(), mContext.getResources().getString(R.string.not_push_bill));
        }
        /**
         * Uses the no_data string for a null amount and otherwise formats the amount with
         * Utils.formatDoubleByPlan, then inserts it into the last_sale_amount text. Text before
         * the amount gets txt_12_sp, and text from the amount to the end gets txt_16_sp. From the
         * first occurrence of the money string to the end, the text is also coloured yellow. Each
         * boundary comes from indexOf on the formatted text.
         */
        private void setLastSaleAmountTxt(TextView mLastSaleAmountTxt, Double lastSaleAmount) {
            String lastSaleAmountStr = null;
            if (lastSaleAmount == null) {
                lastSaleAmountStr = mContext.getString(R.string.no_data);
            } else {
                lastSaleAmountStr = Utils.formatDoubleByPlan(lastSaleAmount);
            }
            String amountTxt = mContext.getResources().getString(R.string.last_sale_amount, lastSaleAmountStr);
            SpannableString spannableString = new SpannableString(amountTxt);
            spannableString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_12_sp)), 0, amountTxt.indexOf(lastSaleAmountStr), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_16_sp)), amountTxt.indexOf(lastSaleAmountStr), amountTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.yellow)), amountTxt.indexOf(mContext.getResources().getString(R.string.money)), amountTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mLastSaleAmountTxt.setText(spannableString);
        }
        /**
         * Fills one of the three circle layouts: day_txt shows the day count formatted with the
         * days string, and detail_txt shows the status label. A missing or empty day shows no_data
         * without styling.
         */
        private void setCicleItem(LinearLayout circleRingLayout, String day, String statusDesc) {
            TextView dayTxt = (TextView) circleRingLayout.findViewById(R.id.day_txt);
            TextView desTxt = (TextView) circleRingLayout.findViewById(R.id.detail_txt);
            if (!StringUtils.isEmpty(day)) {
                String dayStr = mContext.getResources().getString(R.string.days, day);
                SpannableString spannableString = new SpannableString(dayStr);
                // Sizes all but the final character with txt_14_sp, and everything from index
                // day.length() + 1 to the end with txt_10_sp. For day "12", the second span starts
                // at index 3.
                spannableString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_14_sp)), 0, dayStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_10_sp)), day.length() + 1, dayStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dayTxt.setText(spannableString);
            } else {
                dayTxt.setText(mContext.getString(R.string.no_data));
            }
            desTxt.setText(statusDesc);
        }

    }
}
