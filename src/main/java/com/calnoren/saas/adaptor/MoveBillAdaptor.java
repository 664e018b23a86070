/*
 * Renders the detail lines of a move bill in a ListView: goods name, production-date text, unit
 * price, quantity with unit, line total and an over-stock tip. Which production-date text appears
 * depends on SaleBillService's specify-date setting for the bill type and the outgoing warehouse,
 * which callers set through setBillType and setOutWarehouseId before the list draws. getView is
 * driven by the shared dataList, so callers must notify the list after replacing it.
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
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.MoveBillDetail;
import com.calnoren.saas.service.SaleBillService;

import java.util.List;

public class MoveBillAdaptor extends BaseAdapter {

    private Context context;
    
    /**
    * 订单明细数据
    */
    private List<MoveBillDetail> dataList;

    /**
     * Together with outWarehouseId, passed to SaleBillService to decide whether rows show the
     * specify-date option in place of the stored production date.
     */
    private int billType;

    private Long outWarehouseId;
    
    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public Long getOutWarehouseId() {
        return outWarehouseId;
    }

    public void setOutWarehouseId(Long outWarehouseId) {
        this.outWarehouseId = outWarehouseId;
    }

    public List<MoveBillDetail> getDataList() {
        return dataList;
    }

    public void setDataList(List<MoveBillDetail> dataList) {
        this.dataList = dataList;
    }

    public MoveBillAdaptor(Context context, List<MoveBillDetail> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public MoveBillDetail getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Shared holder that each getView replaces; it is never stored on the row view, so every call
     * repeats the findViewById lookups.
     */
    ViewHolder viewHolder = null;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        viewHolder = new ViewHolder();
        
        View view = null;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_movebill_item, parent, false);
        } else {
            view = convertView;
        }
        
        viewHolder.name = (TextView)view.findViewById(R.id.name);
        viewHolder.productionDate = (TextView)view.findViewById(R.id.productionDate);
        viewHolder.currWholesale = (TextView)view.findViewById(R.id.currWholesale);
        viewHolder.numUnit = (TextView)view.findViewById(R.id.numUnit);
        viewHolder.tvSum = (TextView) view.findViewById(R.id.sum);
        viewHolder.noStock = (TextView) view.findViewById(R.id.no_stock_tips_txt);
        
        MoveBillDetail vo = getItem(position);
        // The tip is shown only for lines whose quantity exceeds stock.
        viewHolder.noStock.setVisibility(vo.isOverStock() ? View.VISIBLE :View.GONE);
        // With the specify-date setting on, the date line shows the option text, and for most
        // options also the date value; otherwise it falls back to the stored production date.
        if(SaleBillService.getInstance().isShowSpecifyDateConfig(billType,outWarehouseId)){

            if(StringUtils.isNotEmpty(vo.getSpecifyDateOpt())) {
                String specifyDateOpt  = vo.getSpecifyDateOpt();
                if (StringUtils.isNotEmpty(specifyDateOpt)) {

                    // When the option equals the msg_specify_productdate_3 string, the line shows
                    // that option text alone, with no date value.
                    if (specifyDateOpt.equals(context.getString(R.string.msg_specify_productdate_3))) {
                        viewHolder.productionDate.setText(vo.getSpecifyDateOpt());
                    } else {
                        String specifyDateValue = vo.getSpecifyDateValue();
                        if (StringUtils.isNotEmpty(specifyDateValue)) {
                            // The value must have at least six characters, split as four, two and
                            // the rest; for example option text plus "12345678" shows the option
                            // followed by "1234/56/78".
                            String prefix = specifyDateValue.substring(0, 4);
                            String middle = specifyDateValue.substring(4, 6);
                            String last = specifyDateValue.substring(6);
                            viewHolder.productionDate.setText(vo.getSpecifyDateOpt() + prefix + "/" + middle + "/" + last);

                        } else {
                            viewHolder.productionDate.setText(null);
                        }
                    }
                    viewHolder.productionDate.setVisibility(View.VISIBLE);
                }
            }else {
                viewHolder.productionDate.setVisibility(View.GONE);
                viewHolder.productionDate.setText(null);
            }


        }else if(vo.getProductionDate() != null && !("1970-01-01".equals(vo.getProductionDate()))) {
            viewHolder.productionDate.setVisibility(View.VISIBLE);
            viewHolder.productionDate.setText(vo.getProductionDate());
        } else {
            viewHolder.productionDate.setVisibility(View.GONE);
            viewHolder.productionDate.setText(null);
        }


        viewHolder.name.setText(vo.getGoodsName());
        // A missing price shows "0" for both the price and the line total.
        if(vo.getCurrWholesale() == null){
            viewHolder.currWholesale.setText("0");
        }else {
            String wholesale=Utils.formatMoneyByCutZero_4Decimal(vo.getCurrWholesale());
            viewHolder.currWholesale.setText(Utils.cutDecimalTailZero(wholesale));
        }
        // Quantity with trailing zeros cut, directly followed by the unit name, with no space.
        viewHolder.numUnit.setText(Utils.formatQuantityByCutZero(vo.getQuantity()) + vo.getCurrUnitName());
        if(vo.getCurrWholesale()==null){
            viewHolder.tvSum.setText("0");
        }else {
            // The line total is price times quantity, for example 2.5 × 4 gives 10.0, which is
            // then formatted and has its trailing decimal zeros cut.
            String wholesale=Utils.formatMoney(vo.getCurrWholesale() * vo.getQuantity());
            viewHolder.tvSum.setText(Utils.cutDecimalTailZero(wholesale));
        }
        
        return view;
    }

    private class ViewHolder {

        TextView name;
        TextView productionDate;
        TextView currWholesale;
        TextView numUnit;
        TextView tvSum;
        TextView noStock;
    }

}
