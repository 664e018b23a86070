package com.calnoren.saas.commons;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 列表选择对话框用的适配器基类：持有数据和选中的位置，子类只写 getView
 */
public abstract class CommonAdapter extends BaseAdapter {

    protected Context context;

    protected List mDatas;

    private final Set<Integer> selectPositions = new HashSet<>();

    public CommonAdapter(Context context, List mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null || position < 0 || position >= mDatas.size() ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Set<Integer> getSelectPositions() { return selectPositions; }

    public boolean isSelectPosition(int position) {
        return selectPositions.contains(position);
    }
}
