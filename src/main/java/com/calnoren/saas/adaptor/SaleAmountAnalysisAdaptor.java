/*
 * Binds ChartVo entries into rows of a sales amount analysis list. Each row shows a name, a total
 * and two labelled amounts, the sale and reject amounts, all passed through
 * Utils.formatMoneyByCutZero. getView reuses recycled rows through a ViewHolder stored as the
 * row's tag. setDataList only swaps the list reference, so the list redraws only after
 * notifyDataSetChanged is called on the adapter.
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

public class SaleAmountAnalysisAdaptor extends BaseAdapter {
    private List<ChartVo> dataList;// 所有的数据
    private Context context;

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

    public SaleAmountAnalysisAdaptor(Context context, List<ChartVo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows zero rows instead of failing.
        if(dataList == null) return 0;
        return dataList.size();
    }

    @Override
    public ChartVo getItem(int position) {
        // Returns null before any list is set; getView is only asked for positions below getCount,
        // which is zero in that case.
        if(dataList == null)return null;
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }

    /**
     * Shared fields rewritten on every getView call; they only hold the row currently being bound,
     * not per-row state.
     */
    ViewHolder viewHolder;
    ChartVo chartVo;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in the tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_sale_amount_analysis_item2, parent, false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.tv_amount);
            viewHolder.selected = (ImageView)convertView.findViewById(R.id.iv_selected);
            viewHolder.amount1 = (TextView) convertView.findViewById(R.id.tv_amount1);
            viewHolder.amount2 = (TextView) convertView.findViewById(R.id.tv_amount2);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        chartVo = getItem(position);
        viewHolder.name.setText(chartVo.getName());
        viewHolder.amount.setText(Utils.formatMoneyByCutZero(chartVo.getAmount()));
        // The formatted sale amount is passed as the format argument of the text_sale_flag string
        // resource, so the label text comes from resources.
        viewHolder.amount1.setText(context.getString(R.string.text_sale_flag,Utils.formatMoneyByCutZero(chartVo.getSaleAmount())));
        // The reject label uses getRejectAmount1 as its value, formatted the same way as the other
        // amounts.
        viewHolder.amount2.setText(context.getString(R.string.text_reject_flag,Utils.formatMoneyByCutZero(chartVo.getRejectAmount1())));

        return convertView;
    }

    private class ViewHolder{
        TextView no;
        TextView name;
        TextView amount;
        ImageView selected;
        TextView amount1;
        TextView amount2;
    }
}
