/*
 * Binds ChartVo items into rows showing a name, a formatted amount, a percentage and a footer line
 * of sale and rejected totals. getView inflates list_supplier_brand_sale_chart_item once per new
 * row, keeps its four TextViews in a ViewHolder tag, and refills every field on each bind,
 * clearing the amount when it is empty. A selected position can be stored and read back through
 * the accessors; getView itself does not read it.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.pojo.ChartVo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 金额条状图
 */
public class SupplierBrandSaleChartAdaptor extends BaseAdapter
{

    /**
     * Both fields below are reassigned on each getView call and hold only the last bound row and
     * item.
     */
    ViewHolder viewHolder;

    private Context context = null;

    private List<ChartVo> dataList;

    private Integer selected;

    ChartVo supplierBrandSale;

    public Integer getSelected()
    {
        return selected;
    }

    public void setSelected(Integer selected)
    {
        this.selected = selected;
    }

    public List<ChartVo> getDataList()
    {
        return dataList;
    }

    public void setDataList(List<ChartVo> dataList)
    {
        this.dataList = dataList;
    }

    public SupplierBrandSaleChartAdaptor(Context context, List<ChartVo> dataList)
    {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount()
    {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ChartVo getItem(int position)
    {
        // A null list gives a null item, and getView then fails on it; an out-of-range position
        // throws from List.get.
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (null == convertView)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_supplier_brand_sale_chart_item, parent, false);
            viewHolder.name = (TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.amount = (TextView)convertView.findViewById(R.id.tv_amount);
            viewHolder.rate = (TextView)convertView.findViewById(R.id.tv_rate);
            viewHolder.tvRejectSaleAmount = (TextView)convertView.findViewById(R.id.tv_reject_sale_amount);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        supplierBrandSale = getItem(position);
        viewHolder.name.setText(supplierBrandSale.getName());
        // When the amount is empty, the amount text is cleared, so a recycled row does not keep the
        // amount of the item it showed before. A non-empty amount must parse as a double, or
        // Double.valueOf throws NumberFormatException.
        if(StringUtils.isNotEmpty(supplierBrandSale.getAmount())){
        	// The pattern groups digits in threes and keeps at most two fraction digits, dropping
        	// trailing zeros: "1234567.891" shows as 1,234,567.89 and "1200.50" as 1,200.5, with
        	// separators taken from the default locale.
        	DecimalFormat df = new DecimalFormat("###,###,###.##");
            viewHolder.amount.setText(String.valueOf(df.format(Double.valueOf(supplierBrandSale.getAmount()))));
        } else {
            viewHolder.amount.setText("");
        }
        // String concatenation turns a null percent into the text "null%".
        viewHolder.rate.setText(supplierBrandSale.getPercent() + "%");
        // The footer text comes from a format string resource that takes the sale total and the
        // rejected total, in that order, as its two arguments.
        viewHolder.tvRejectSaleAmount.setText(context.getString(R.string.lable_salereject_foot, supplierBrandSale.getSaleTotalAmount(),
                supplierBrandSale.getRejectedTotalAmount()));
        return convertView;
    }

    private class ViewHolder
    {
        TextView name;

        TextView amount;

        TextView rate;
        
        TextView tvRejectSaleAmount;
    }

}
