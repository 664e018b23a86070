/*
 * Shows VisitResultModel entries as labelled rows and reports taps on clickable rows to an
 * optional listener. setData() keeps the caller's list by reference without notifying the
 * RecyclerView. onBindViewHolder reads each model, has the holder set its label, then uses
 * isCanClick() to decide for that row whether the arrow shows and a click handler is attached.
 * getData() replaces a null list with an empty one, so the count starts at 0.
 */
package com.calnoren.saas.mvp.visit.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoren.saas.R;

import java.util.ArrayList;
import java.util.List;

public class VisitResultAdapter extends RecyclerView.Adapter<VisitResultAdapter.VisitResultViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Package-private, so other code in this package can read or replace it directly, bypassing
     * the null replacement in getData().
     */
    List<VisitResultModel> mData;

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    public VisitResultAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

    }

    public void setData(List<VisitResultModel> data) {
        this.mData = data;
    }

    public List<VisitResultModel> getData() {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    @NonNull
    @Override
    public VisitResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.visit_result_item, parent, false);
        VisitResultViewHolder viewHolder = new VisitResultViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull VisitResultViewHolder holder, final int position) {
        final VisitResultModel visitResult = getData().get(position);
        // A null entry returns before the label, arrow and click handler are set, so the reused
        // holder keeps whatever it showed before.
        if (visitResult == null) {
            return;
        }

        holder.bindData(visitResult);
        // Both branches set the arrow and the handler because holders are reused. For example, a
        // row with canClick false bound into a holder that was clickable gets its arrow hidden and
        // its handler removed. INVISIBLE keeps the arrow's space, so the row layout does not
        // shift.
        if (visitResult.isCanClick()) {
            holder.mArrow.setVisibility(View.VISIBLE);
            holder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so one set after binding still takes
                    // effect. With no listener set, the tap is ignored.
                    if (mOnItemClickListener == null) {
                        return;
                    }

                    mOnItemClickListener.onItemClick(visitResult);
                }
            });
        } else {
            holder.mArrow.setVisibility(View.INVISIBLE);
            holder.mLayout.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {

        return getData().size();
    }

    class VisitResultViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_text)
        TextView mItemText;

        @BindView(R.id.arrow)
        ImageView mArrow;

        @BindView(R.id.item_layout)
        RelativeLayout mLayout;

        public VisitResultViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindData(final VisitResultModel visitResult) {
            if (visitResult == null) {
                return;
            }

            mItemText.setText(visitResult.getItem());
        }

    }

    public interface OnItemClickListener {
        void onItemClick(VisitResultModel visitResult);
    }

}
