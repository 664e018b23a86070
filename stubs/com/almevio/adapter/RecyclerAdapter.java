/* Stand-in for the com.almevio.adapter RecyclerView adapter library (outside code, not served): a list of data holders, each inflating and binding its own row. */
package com.almevio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<RecyclerDataHolder> mHolders = new ArrayList<>();
    /** view type -> a holder of that kind (layout id + type), used to create its rows */
    private final List<RecyclerDataHolder> mTypeHolders = new ArrayList<>();

    public void setDataHolders(List<? extends RecyclerDataHolder> holders) {
        mHolders.clear();
        if (holders != null) mHolders.addAll(holders);
        notifyDataSetChanged();
    }

    public void addDataHolder(List<? extends RecyclerDataHolder> holders) {
        if (holders == null || holders.isEmpty()) return;
        int start = mHolders.size();
        mHolders.addAll(holders);
        notifyItemRangeInserted(start, holders.size());
    }

    public void addDataHolder(RecyclerDataHolder holder) {
        mHolders.add(holder);
        notifyItemInserted(mHolders.size() - 1);
    }

    public void removeDataHolder(int position) {
        if (position < 0 || position >= mHolders.size()) return;
        mHolders.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mHolders.size() - position);
    }

    public List<RecyclerDataHolder> getDataHolders() {
        return mHolders;
    }

    public RecyclerDataHolder getDataHolder(int position) {
        return mHolders.get(position);
    }

    @Override
    public int getItemCount() {
        return mHolders.size();
    }

    @Override
    public long getItemId(int position) {
        return mHolders.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        RecyclerDataHolder holder = mHolders.get(position);
        for (int i = 0; i < mTypeHolders.size(); i++) {
            RecyclerDataHolder known = mTypeHolders.get(i);
            if (known.getClass() == holder.getClass() && known.getItemViewLayoutId() == holder.getItemViewLayoutId()
                    && known.getType() == holder.getType()) {
                return i;
            }
        }
        mTypeHolders.add(holder);
        return mTypeHolders.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerDataHolder holder = mTypeHolders.get(viewType);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(holder.getItemViewLayoutId(), parent, false);
        return holder.onCreateViewHolder(itemView, holder.getType());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecyclerDataHolder holder = mHolders.get(position);
        holder.onBindViewHolder(position, viewHolder, holder.getData());
    }
}
