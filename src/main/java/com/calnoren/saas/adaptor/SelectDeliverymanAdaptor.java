/*
 * Fills list_deliveryman_item rows with each Deliveryman's name and phone from the backing list,
 * reusing rows through a ViewHolder stored as the view's tag. setDataList swaps the list without
 * notifying, so the list view shows the new data only after the caller refreshes the adapter.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.service.SaleBillService.Deliveryman;

import java.util.List;

/**
 * 选择Adaptor 显示类
 */
public class SelectDeliverymanAdaptor extends BaseAdapter {

    /**
     * [ android属性 ]
     */
    private Context context;

    private List<Deliveryman> dataList;

    public List<Deliveryman> getDataList() {
        return dataList;
    }

    public void setDataList(List<Deliveryman> dataList) {
        this.dataList = dataList;
    }

    /**
     * [ 视图 ]
     */
    ViewHolder viewHolder;
    /**
     * [ 其他参数 ]
     */
    Deliveryman deliveryman;

    /**
     * [ 控件布局 ]
     */

    private class ViewHolder {
        TextView name;
        TextView phone;
    }

    public SelectDeliverymanAdaptor(Context context, List<Deliveryman> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {

        // A null list reports zero rows, so no position is requested.
        if (dataList == null) {
            return 0;
        }

        return dataList.size();
    }

    @Override
    public Deliveryman getItem(int position) {

        if (dataList == null) {
            return null;
        }

        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row id is the position, so it changes when the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 判断convertView是否为空
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_deliveryman_item, parent, false);

            // The holder is made only for a new row and saved as its tag; recycled rows read it
            // back, so both branches leave viewHolder pointing at this row's views.
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.phone = (TextView) convertView.findViewById(R.id.tv_phone);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // deliveryman is a field overwritten on each bind, so it holds only the last bound item.
        deliveryman = getItem(position);
        viewHolder.name.setText(deliveryman.getName());
        viewHolder.phone.setText(deliveryman.getPhone());

        return convertView;
    }
}
