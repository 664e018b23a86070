/*
 * Shows goods records in a list view, one row per item with article number, name, base unit and
 * base wholesale price. getView reuses recycled rows through a holder stored as the view tag and
 * fills the holder's text views from getItem. The data list and a map keyed by integer can both be
 * read and replaced from outside.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.pojo.server.Goods;

import java.util.List;
import java.util.Map;

public class ViewGoodsFileAdaptor extends BaseAdapter {
    /**
     * The item bound most recently by getView; it is overwritten on every call.
     */
    Goods goods;
    ViewHolder viewHolder;
    private Context context;
    private List<Goods> dataList;
    private Map<Integer, Boolean> selecteds;

    public Map<Integer, Boolean> getSelecteds() {
        return selecteds;
    }

    public void setSelecteds(Map<Integer, Boolean> map) {
        selecteds = map;
    }

    public List<Goods> getDataList() {
        return dataList;
    }

    public void setDataList(List<Goods> dataList) {
        this.dataList = dataList;
    }

    public ViewGoodsFileAdaptor(Context context, List<Goods> data) {
        this.context = context;
        dataList = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position then.
        return (dataList == null) ? 0 : dataList.size();
    }

    @Override
    public Goods getItem(int position) {
        return (dataList == null) ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated and its views looked up only when there is no recycled row;
        // otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_goods_file_item, parent, false);
            viewHolder.no = (TextView) convertView.findViewById(R.id.tv_no);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.unit = (TextView) convertView.findViewById(R.id.tv_unit);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        goods = getItem(position);
        viewHolder.no.setText(goods.getArticleNumber());
        viewHolder.name.setText(goods.getName());
        viewHolder.unit.setText(goods.getBaseUnitName());
        // A missing wholesale price sets null text, which leaves the field empty instead of
        // keeping a recycled row's old price.
        viewHolder.price.setText(goods.getBaseWholesale() != null ? goods.getBaseWholesale().toString() : null);

        return convertView;
    }

    private class ViewHolder {
        TextView no;
        TextView name;
        TextView unit;
        TextView price;
    }

}
