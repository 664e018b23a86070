package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.pojo.server.KeyValue;

import java.util.List;

/**
 * 选择费用类型的列表 Adaptor：每行显示费用类型名称
 */
public class SelectCostTypeAdaptor extends BaseAdapter {

    private Context context;

    private List<KeyValue> dataList;

    private class ViewHolder {
        TextView name;
    }

    public SelectCostTypeAdaptor(Context context, List<KeyValue> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setDataList(List<KeyValue> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public KeyValue getItem(int position) {
        if (dataList == null) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_costtype_item, parent, false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_costtype_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(getItem(position).getName());
        return convertView;
    }
}
