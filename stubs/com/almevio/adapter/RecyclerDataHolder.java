/* Stand-in for the com.almevio.adapter RecyclerView adapter library (outside code, not served): a list of data holders, each inflating and binding its own row. */
package com.almevio.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerDataHolder<T> {
    private T mData;

    public RecyclerDataHolder(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
    }

    /** Stable item id; -1 when the holder has none. */
    protected int getId() {
        return -1;
    }

    /** Row kind within the same layout; passed to onCreateViewHolder. */
    protected int getType() {
        return 0;
    }

    protected abstract int getItemViewLayoutId();

    protected abstract RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType);

    protected abstract void onBindViewHolder(int position, RecyclerView.ViewHolder holder, T data);
}
