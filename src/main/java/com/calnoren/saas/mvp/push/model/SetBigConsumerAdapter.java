/*
 * Lists ConsumerOtherInfo entries as rows showing the name, an optional address, a styled
 * last-sale amount and three day counters, with a delete button per row. onBindViewHolder fills
 * the row through the holder's bindData, which formats text with mixed font sizes and colour
 * spans, and then shades alternating rows. Delete taps go to the registered listener with the
 * row's entity; the adapter itself never removes it from the list. Data comes in through setData
 * and is read through getData, which supplies an empty list in place of null.
 */
package com.calnoren.saas.mvp.push.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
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

public class SetBigConsumerAdapter extends RecyclerView.Adapter<SetBigConsumerAdapter.SelectBigConsumerHolder> {

    private Context mContext;

    private LayoutInflater mInflater;
    List<ConsumerOtherInfo> mData;

    public SetBigConsumerAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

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
        return new SelectBigConsumerHolder(mInflater.inflate(R.layout.set_big_consumer_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(SelectBigConsumerHolder holder, final int position) {
        final ConsumerOtherInfo entity = getData().get(position);
        holder.bindData(entity);
        // Uses the holder's adapter position rather than the bind argument: even rows (0, 2, ...)
        // get white and odd rows get back_color. Both cases are set because holders are reused.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.itemLayout.setBackgroundResource(R.color.white);
        } else {
            holder.itemLayout.setBackgroundResource(R.color.back_color);
        }

    }


    @Override
    public int getItemCount() {
        return getData().size();
    }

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
        @BindView(R.id.delete_item)
        TextView mDeleteItem;
        @BindView(R.id.item_layout)
        LinearLayout itemLayout;


        public SelectBigConsumerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindData(final ConsumerOtherInfo entity) {
            if (entity == null) {
                return;
            }
            mConsumerTxt.setText(entity.getName());
            // An empty address hides the view, so the row leaves no blank line.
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
            // The listener is replaced on every bind, so a recycled row deletes the entity it now
            // shows.
            mDeleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onDeleteClick(entity);
                    }
                }
            });
        }

        private void setLastSaleAmountTxt(TextView lastSaleAmount, Double amount) {
            String detail;
            // A null amount shows the no_data text in place of a number, and that text is then
            // styled like an amount.
            if (amount == null) {
                detail = mContext.getString(R.string.no_data);
            } else {
                detail = Utils.formatDoubleByPlan(amount);
            }
            String saleAmount = mContext.getResources().getString(R.string.last_sale_amount, detail);
            SpannableString spannableString = new SpannableString(saleAmount);
            // Text before the first occurrence of detail gets the smaller size, and everything
            // from there to the end gets the larger one. For example, in an 11-character result
            // with detail at index 6, the sizes cover [0,6) and [6,11). The formatted text must
            // contain detail, or indexOf returns -1 and the span cannot be set.
            spannableString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_12_sp)), 0, saleAmount.indexOf(detail), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_16_sp)), saleAmount.indexOf(detail), saleAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colours the text from the first occurrence of the money string to the end, so that
            // string must appear in the formatted text.
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.yellow)), saleAmount.indexOf(mContext.getResources().getString(R.string.money)), saleAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastSaleAmount.setText(spannableString);
        }

        private void setCicleItem(LinearLayout layout, String time, String detail) {
            TextView dayText = layout.findViewById(R.id.day_txt);
            TextView detailText = layout.findViewById(R.id.detail_txt);
            // When time is empty as StringUtils judges it, the no_data text is shown with no size
            // spans.
            if (!StringUtils.isEmpty(time)) {
                String days = mContext.getResources().getString(R.string.days, time);
                SpannableString spannableString = new SpannableString(days);
                // The first span covers all but the last character, and the second starts one past
                // the length of time. For time "12" in a 4-character text they are [0,3) and
                // [3,4). The second start must not exceed the text length.
                spannableString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_14_sp)), 0, days.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_10_sp)), time.length() + 1, days.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dayText.setText(spannableString);
            } else {
                dayText.setText(mContext.getString(R.string.no_data));
            }
            // The caption is set whether or not a count exists.
            detailText.setText(detail);

        }
    }


    private onItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface onItemClickListener {
        void onDeleteClick(ConsumerOtherInfo consumer);
    }

}
