/*
 * Fills a ListView with ChartVo rows, showing the name, the quantity and the amount. Each row also
 * shows a sale amount and a reject amount, each placed into a flag string resource before money
 * formatting. The data list is held by reference and replaced through setDataList without any
 * refresh call, so the caller must notify the list itself. Rows are recycled through a ViewHolder
 * stored in the view tag, and the last bound item and holder are kept in shared fields.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.ChartVo;

import java.util.List;

public class ConsumerSaleamountAdaptor extends BaseAdapter {
    private Context context;

    private List<ChartVo> dataList;

    private Integer selected;

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    public List<ChartVo> getDataList() {
        return dataList;
    }

    public void setDataList(List<ChartVo> dataList) {
        this.dataList = dataList;
    }

    public ConsumerSaleamountAdaptor(Context context, List<ChartVo> dataList) {
        this.context = context;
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
    public ChartVo getItem(int position) {
        // Only a null list gives null. There is no range check, so List.get throws
        // IndexOutOfBoundsException for a position outside 0..getCount()-1. The ListView keeps
        // positions inside that range.
        if (dataList == null) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared scratch fields that are overwritten on each getView call.
     */
    ChartVo chartVo;

    ViewHolder viewHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The row is inflated from list_consumer_saleamount_item2 only when there is no recycled
        // view. The found views are stored in the tag so later binds reuse them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_consumer_saleamount_item2, parent,
                    false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.tv_amount);
            viewHolder.amount2 = (TextView) convertView.findViewById(R.id.tv_amount2);
            viewHolder.amount1 = (TextView) convertView.findViewById(R.id.tv_amount1);
            viewHolder.selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null list makes getCount 0, so getView is not called and chartVo is non-null here.
        chartVo = getItem(position);
        viewHolder.name.setText(chartVo.getName());
        viewHolder.quantity.setText(chartVo.getQuantity());
        viewHolder.amount.setText(Utils.formatMoneyByCutZero(chartVo.getAmount()));
        // The sale amount is first formatted into the text_sale_flag string, and the whole
        // resulting string then goes through Utils.formatMoneyByCutZero.
        viewHolder.amount1.setText(Utils.formatMoneyByCutZero(context.getString(R.string.text_sale_flag, chartVo.getSaleAmount())));
        // The reject amount is handled the same way, reading getRejectAmount1 into the
        // text_reject_flag string.
        viewHolder.amount2.setText(Utils.formatMoneyByCutZero(context.getString(R.string.text_reject_flag, chartVo.getRejectAmount1())));

        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row.
     */
    private class ViewHolder {
        TextView no;
        TextView name;
        TextView quantity;
        TextView amount;
        TextView amount1;
        TextView amount2;
        ImageView selected;

    }

}
