/*
 * Shows one row per monthly profit record with its name, its net quantity and sales amount in one
 * label, and its profit. Inflated rows are reused through a ViewHolder kept in the row tag.
 * Amounts are converted through BigDecimal to double before formatting.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.ProfitInMonth;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class ProfitAnalysisInMonthAdaptor extends BaseAdapter {
    private Context context;
    /**
     * The holder of the row currently being bound; it is reassigned on every getView call, so it
     * only means something during that call.
     */
    ViewHolder viewHolder;
    ProfitInMonth profitInMonth;

    public Integer getSelected() {
        return selected;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    private Integer selected;

    public List<ProfitInMonth> getDataList() {
        return dataList;
    }

    public void setDataList(List<ProfitInMonth> dataList) {
        this.dataList = dataList;
    }

    private List<ProfitInMonth> dataList;

    public ProfitAnalysisInMonthAdaptor(Context context, List<ProfitInMonth> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving no rows.
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public ProfitInMonth getItem(int position) {
        if (dataList == null) {
            // Returns null with no list set; an out-of-range position throws from List.get.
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_profit_month_item, parent, false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.quantityamount = (TextView) convertView.findViewById(R.id.tv_quantity_amount);
            viewHolder.profit = (TextView) convertView.findViewById(R.id.tv_profit);
            viewHolder.selected = (ImageView) convertView.findViewById(R.id.iv_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        profitInMonth = getItem(position);

        // The pattern groups thousands and keeps at most two decimals without trailing zeros, e.g.
        // 1234567.891 becomes "1,234,567.89" and 12.5 becomes "12.5".
        DecimalFormat df = new DecimalFormat("###,###,###.##");

        // Amount and profit pass through BigDecimal before becoming doubles; the amount is then
        // formatted by Utils.formatMoneyByCutZero and the profit by the pattern above.
        Double handleAmount = new BigDecimal(profitInMonth.getAmount()).doubleValue();
        Double profit = new BigDecimal(profitInMonth.getProfit()).doubleValue();
        String quantity = profitInMonth.getQuantity();
        viewHolder.name.setText(profitInMonth.getName());
        // The quantity string is shown exactly as given, followed by the formatted net sales
        // amount, all in one label.
        viewHolder.quantityamount.setText("净销量:" + quantity + "     销售净额:" + Utils.formatMoneyByCutZero(handleAmount));
        viewHolder.quantityamount.setTypeface(Typeface.SANS_SERIF);
        String pro = String.valueOf(df.format(profit));
        viewHolder.profit.setText(pro);
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView no;
        TextView quantityamount;
        TextView profit;
        ImageView selected;
    }

}
