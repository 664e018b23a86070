/*
 * RecyclerView adapter that lists ReportGoods entries, showing each goods name beside a delete
 * control. Each row is inflated from visit_add_goods_item, and its holder binds views through
 * ButterKnife. onBindViewHolder fills the row, and tapping delete hands that row's entry to the
 * listener set through setOnDeleteClickListener.
 */
package com.calnoren.saas.mvp.visit.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoren.saas.R;
import com.calnoren.saas.pojo.server.ReportGoods;

import java.util.ArrayList;
import java.util.List;

public class VisitGoodsAdapter extends RecyclerView.Adapter<VisitGoodsAdapter.VisitResultViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    List<ReportGoods> mData;

    public VisitGoodsAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself rather than a copy, and does not notify the RecyclerView of
     * the change.
     */
    public void setData(List<ReportGoods> list) {
        this.mData = list;
    }

    /**
     * Creates an empty list lazily, so before setData the item count is 0 and no null list is ever
     * read.
     */
    public List<ReportGoods> getData() {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    @Override
    public VisitResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VisitResultViewHolder(mInflater.inflate(R.layout.visit_add_goods_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VisitResultViewHolder holder, final int position) {
        final ReportGoods entity = getData().get(position);
        holder.bindData(entity);
        // The listener is set again on every bind, so a recycled holder acts on the entry it
        // currently shows. That entry is captured here rather than looked up by position at click
        // time.
        holder.mDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on delete do nothing.
                if (mDeleteClickListener != null) {
                    mDeleteClickListener.onDeleteClick(entity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    class VisitResultViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_goods_name)
        TextView mGoodsNameText;
        @BindView(R.id.tv_delete)
        TextView mDeleteText;

        public VisitResultViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindData(final ReportGoods entity) {
            // A null entry returns early, leaving the name text as it was.
            if (entity == null) {
                return;
            }

            mGoodsNameText.setText(entity.getGoodsName());

        }
    }

    private OnDeleteClickLister mDeleteClickListener;

    public void setOnDeleteClickListener(OnDeleteClickLister listener) {
        this.mDeleteClickListener = listener;
    }

    public interface OnDeleteClickLister {
        void onDeleteClick(ReportGoods goods);
    }
}
