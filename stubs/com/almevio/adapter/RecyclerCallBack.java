/* Stand-in for the com.almevio.adapter RecyclerView adapter library (outside code, not served): a list of data holders, each inflating and binding its own row. */
package com.almevio.adapter;

public interface RecyclerCallBack<T> {
    void onItemClick(int type, int position, T data);
}
