package com.calnoren.saas.view.dropdownmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉菜单里的宫格单选，选中格子加边框色高亮
 */
public class ConstellationAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mList;
    private int mCheckItemPosition = -1;

    public ConstellationAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    public void setCheckItem(int position) {
        mCheckItemPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
        }
        textView.setText(mList.get(position));
        boolean checked = position == mCheckItemPosition;
        textView.setTextColor(checked ? Color.parseColor("#1E88E5") : Color.parseColor("#333333"));
        textView.setBackgroundColor(checked ? Color.parseColor("#E3F2FD") : Color.parseColor("#F5F5F5"));
        return textView;
    }
}
