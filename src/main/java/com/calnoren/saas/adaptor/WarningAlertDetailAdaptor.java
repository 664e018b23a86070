/*
 * Lists warning-alert detail entries in ListView rows, each showing a warehouse name, a goods
 * name, the warning quantity and the current stock count. The adapter keeps the data list by
 * reference and reports zero rows when it is null. It inflates the row layout only when no
 * recycled view is supplied, caching the four TextViews in a ViewHolder attached as the view's
 * tag.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.pojo.server.WarningAlertDetail;

import java.util.List;

public class WarningAlertDetailAdaptor extends BaseAdapter {

    /**
     * Shared slot for the holder of the row being bound; getView sets it before each use, so its
     * value between calls is not meaningful.
     */
    ViewHolder viewHolder;

    WarningAlertDetail warningAlertDetail;

    public List<WarningAlertDetail> getDataList() {
        return dataList;
    }

    public void setDataList(List<WarningAlertDetail> dataList) {
        // Swaps the list reference only; the ListView shows the new entries after the caller
        // notifies it of the change.
        this.dataList = dataList;
    }

    private Context context;
    private List<WarningAlertDetail> dataList;

    public WarningAlertDetailAdaptor(Context context, List<WarningAlertDetail> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public WarningAlertDetail getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            viewHolder = new WarningAlertDetailAdaptor.ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_warningalertdetail_item, parent, false);

            viewHolder.storename = (TextView) convertView.findViewById(R.id.tv_storename);
            viewHolder.goodsname = (TextView) convertView.findViewById(R.id.tv_goodsname);

            viewHolder.warsetting = (TextView) convertView.findViewById(R.id.tv_setting);
            viewHolder.curtstore = (TextView) convertView.findViewById(R.id.tv_curt);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WarningAlertDetailAdaptor.ViewHolder) convertView.getTag();
        }

        warningAlertDetail = getItem(position);


        viewHolder.storename.setText(warningAlertDetail.getWarehouseName());
        viewHolder.goodsname.setText(warningAlertDetail.getGoodsName());
        viewHolder.warsetting.setText(String.valueOf(warningAlertDetail.getWarnnums()));//预警商品数量
        // Both numbers go through String.valueOf, so setText receives text rather than a value it
        // could take as a string resource id.
        viewHolder.curtstore.setText(String.valueOf(warningAlertDetail.getCurstores()));

        return convertView;
    }

    private class ViewHolder {
        TextView storename;
        TextView goodsname;
        TextView warsetting;
        TextView curtstore;
    }
}
