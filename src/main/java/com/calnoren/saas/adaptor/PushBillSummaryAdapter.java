/*
 * Backs a RecyclerView of pushed bill summaries for one tab chosen at construction: 0, 1, or any
 * other value, each with its own row layout. Rows show the consumer name, the net amount and, in
 * tab 1, how long ago the last call was. Taps on the row, the call area, and the optional
 * take-bill and cancel buttons are forwarded to an OnItemClickListener. The selection state lives
 * on each record itself, and the select-all, clear, id-collection and check methods read and write
 * it. getData creates the list on demand, so paths that read through it always see a non-null
 * list.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.DateUtils;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.PushBillSummary;

import java.util.ArrayList;
import java.util.List;

public class PushBillSummaryAdapter extends RecyclerView.Adapter<PushBillSummaryAdapter.PushBillSummaryViewHolder> {
    /**
     * Fixed for the adapter's lifetime; it picks the row layout and the view type, decides whether
     * the checkbox listener is attached, and decides whether the call time may show.
     */
    private int billTypeTab;
    private Context mContext;
    private List<PushBillSummary> mData;
    private LayoutInflater mInflater;
    OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public PushBillSummaryAdapter(Context context, int billTypeTab) {
        this.billTypeTab = billTypeTab;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<PushBillSummary> data) {
        // A null argument becomes an empty list; otherwise the given list itself is kept, so later
        // addData and removeItems change the caller's list too.
        mData = data == null ? new ArrayList<PushBillSummary>() : data;
        notifyDataSetChanged();
    }

    public void addData(List<PushBillSummary> newData) {
        // Null or empty input returns without a redraw.
        if (newData == null || newData.isEmpty()) {
            return;
        }

        getData().addAll(newData);
        notifyDataSetChanged();
    }

    public List<PushBillSummary> getData() {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    public void removeItems(List<Long> ids) {
        // Matches are collected first and removed afterwards, because mData must not change while
        // the for-each loop iterates it. Null entries are skipped. Only mData changes here; unlike
        // setData and addData, no notify is issued.
        if (mData == null || mData.isEmpty() || ids == null || ids.isEmpty()) {
            return;
        }

        List<PushBillSummary> iteminfos = new ArrayList<PushBillSummary>();
        for (PushBillSummary itemInfo : mData) {
            if (itemInfo != null && ids.contains(itemInfo.getId())) {
                iteminfos.add(itemInfo);
            }
        }
        mData.removeAll(iteminfos);
    }

    @Override
    public PushBillSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each tab value has its own layout; any value other than 0 or 1 uses the submit-bill
        // layout.
        if (billTypeTab == 0) {
            return new PushBillSummaryViewHolder(mInflater.inflate(R.layout.item_push_bill_summary_no_push, parent,
                    false), billTypeTab);
        } else if (billTypeTab == 1) {
            return new PushBillSummaryViewHolder(mInflater.inflate(R.layout.item_push_bill_summary_waiting, parent,
                    false), billTypeTab);
        } else {
            return new PushBillSummaryViewHolder(mInflater.inflate(R.layout.item_push_bill_summary_sumit_bill, parent,
                    false), billTypeTab);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares the tab's view type, so one layout is used throughout.
        return billTypeTab;
    }

    @Override
    public void onBindViewHolder(final PushBillSummaryViewHolder holder, int position) {
        final PushBillSummary pushBillSummary = getData().get(position);
        // A null entry binds nothing, leaving the recycled row's earlier content and listeners in
        // place.
        if (pushBillSummary == null) {
            return;
        }
        holder.bindData(mContext, position, pushBillSummary);
        // Only tab 0 wires the checkbox. The new state is not taken from isChecked: the record's
        // flag is flipped and the whole list redrawn, so bindData repaints the checkbox drawable
        // from that flag. Nothing changes when no listener is set.
        if (billTypeTab == 0) {
            holder.mCbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mOnItemClickListener != null) {
                        pushBillSummary.setSelected(!pushBillSummary.isSelected());
                        // getAdapterPosition gives the row's current position, which can differ
                        // from the position captured when the row was bound.
                        mOnItemClickListener.onItemSelected(holder.getAdapterPosition(), pushBillSummary.isSelected());
                        notifyDataSetChanged();
                    }
                }
            });
        }

        holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onBillTrack(pushBillSummary);
                }
            }
        });

        holder.layout_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onCall(pushBillSummary);
                }
            }
        });

        // These buttons exist only in some row layouts, so findViewById leaves them null
        // elsewhere.
        if (holder.helpTakeBillBtn != null) {
            holder.helpTakeBillBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onHelpTakeBill(pushBillSummary);
                }
            });
        }
        if (holder.mCancelBillBtn != null) {
            holder.mCancelBillBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onCancelBill(pushBillSummary);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    /**
     * Looks up every view once; views missing from the tab's layout stay null, and
     * onBindViewHolder and bindData check for that on the checkbox and the two buttons.
     */
    public static class PushBillSummaryViewHolder extends RecyclerView.ViewHolder {
        CheckBox mCbSelected;
        View mLlRoot;
        LinearLayout layout_call;
        TextView mTvCustomName;
        TextView mTvBillAmount;
        TextView helpTakeBillBtn;
        TextView mCancelBillBtn;
        TextView tv_call_time;
        private int billTypeTab;

        PushBillSummaryViewHolder(View itemView, int billTypeTab) {
            super(itemView);
            this.billTypeTab = billTypeTab;
            mLlRoot = itemView.findViewById(R.id.ll_root);
            layout_call = (LinearLayout)itemView.findViewById(R.id.layout_call);
            mTvCustomName = (TextView) itemView.findViewById(R.id.tv_custom_name);
            tv_call_time = (TextView) itemView.findViewById(R.id.tv_call_time);
            mTvBillAmount = (TextView) itemView.findViewById(R.id.tv_bill_amount);
            helpTakeBillBtn = (TextView) itemView.findViewById(R.id.help_take_bill);
            mCancelBillBtn = (TextView) itemView.findViewById(R.id.cancel_bill);
            mCbSelected = (CheckBox) itemView.findViewById(R.id.cb_selected);
        }

        public void bindData(Context mContext, int position, final PushBillSummary pushBillSummary) {
            if (pushBillSummary == null) {
                return;
            }
            // The checkbox's look comes from custom left drawables chosen by the record's selected
            // flag.
            if (mCbSelected != null) {
                if (pushBillSummary.isSelected()) {
                    mCbSelected.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.check_box_select), null, null, null);
                } else {
                    mCbSelected.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.check_box_unselect), null, null, null);
                }
            }
            // A read value of 1 greys the name; any other value shows it in black.
            if (pushBillSummary.getRead() == 1) {
                mTvCustomName.setTextColor(mContext.getResources().getColor(R.color.txt_gray_push));
            } else {
                mTvCustomName.setTextColor(mContext.getResources().getColor(R.color.black));
            }
            mTvCustomName.setText(pushBillSummary.getConsumerName());
            // The call time shows only in tab 1 with a non-empty last call time; INVISIBLE rather
            // than GONE keeps its space so rows line up.
            if (StringUtils.isNotEmpty(pushBillSummary.getLastCallTime()) && billTypeTab == 1) {
                tv_call_time.setText(DateUtils.getDaysAgo(mContext, pushBillSummary.getLastCallTime()));
                tv_call_time.setVisibility(View.VISIBLE);
            } else {
                tv_call_time.setVisibility(View.INVISIBLE);
            }

            // The net amount is total minus discount, e.g. 200.0 - 15.0 = 185.0, which is then
            // formatted with Utils.formatDoubleByPlan; a null total clears the text.
            if (pushBillSummary.getTotalAmount() != null) {
                mTvBillAmount.setText(Utils.formatDoubleByPlan
                        (Double.valueOf(pushBillSummary.getTotalAmount().doubleValue() - pushBillSummary.getDiscountAmount())));
            } else {
                mTvBillAmount.setText("");
            }

        }
    }

    /**
     * Row action callbacks; each receives the bound record, except onItemSelected, which gets the
     * adapter position and the record's new flag.
     */
    public interface OnItemClickListener {
        void onBillTrack(final PushBillSummary pushBillSummary);

        void onItemSelected(final int position, boolean isChecked);

        void onCall(final PushBillSummary pushBillSummary);

        void onHelpTakeBill(final PushBillSummary pushBillSummary);

        void onCancelBill(final PushBillSummary pushBillSummary);
    }

    /**
     * Sets the flag on every loaded record and redraws; cancelAllSelected below does the reverse.
     */
    public void setAllSeleted() {
        for (PushBillSummary pushBillSummary : getData()) {
            pushBillSummary.setSelected(true);
        }
        notifyDataSetChanged();
    }

    public void cancelAllSelected() {
        for (PushBillSummary pushBillSummary : getData()) {
            pushBillSummary.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Ids come back in list order; an empty result means nothing is selected.
     */
    public List<Long> getSelectedIds() {
        List<Long> ids = new ArrayList<>();
        for (PushBillSummary pushBillSummary : getData()) {
            if (pushBillSummary.isSelected()) {
                ids.add(pushBillSummary.getId());
            }
        }
        return ids;
    }

    public boolean hasSelected() {
        // Stops at the first selected record; an empty list gives false.
        for (PushBillSummary pushBillSummary : getData()) {
            if (pushBillSummary.isSelected()) {
                return true;
            }
        }

        return false;
    }

}
