/*
 * Renders one row per StockReportDetail in a list view: the goods name, a purchase summary, a
 * stock total summed across all of the item's stock entries, and one small line per stock entry
 * showing its production date and quantities. getView binds each row through a tagged ViewHolder
 * and calls three string builders plus addStockNumView. The builders share one pattern: package,
 * middle and base quantity, each followed by its unit, joined with no separator. The adapter holds
 * the list it is given rather than a copy, so changes made through setDataList show up only when
 * the hosting view asks for rows again.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.StockReportDetail;
import com.calnoren.saas.pojo.server.StockReportDetail.Purchase;
import com.calnoren.saas.pojo.server.StockReportDetail.Stock;

import java.util.List;

/**
 * 库存报告详情 适配器
 * 
 */
public class StockReportDetailAdaptor extends BaseAdapter
{

    /**
     * Shared by all getView calls and overwritten on each one, so it only means something inside
     * the current call.
     */
    ViewHolder viewHolder;

    private Context context = null;

    private List<StockReportDetail> dataList;

    public List<StockReportDetail> getDataList()
    {
        return dataList;
    }

    public void setDataList(List<StockReportDetail> dataList)
    {
        this.dataList = dataList;
    }

    public StockReportDetailAdaptor(Context context, List<StockReportDetail> dataList)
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
    public StockReportDetail getItem(int position)
    {
        // Returns null only when there is no list; a position outside the list goes straight to
        // List.get and throws.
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
            // Passing parent with attachToRoot false lets the layout params from the row XML take
            // effect while the list view stays in charge of adding the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_stockreportdetail_item, parent, false);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.tvGoodname = (TextView)convertView.findViewById(R.id.tv_goodname);
            viewHolder.tvPurchasenum = (TextView)convertView.findViewById(R.id.tv_purchasenum);
            viewHolder.tvStocknumtotal = (TextView)convertView.findViewById(R.id.tv_stocknumtotal);
            viewHolder.llStocknumdetail = (LinearLayout)convertView.findViewById(R.id.ll_stocknumdetail);
        } else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        StockReportDetail detail = getItem(position);
        
        viewHolder.tvGoodname.setText(detail.getGoodsName());
        viewHolder.tvPurchasenum.setText(toPurchaseNumStr(detail));
        viewHolder.tvStocknumtotal.setText(toStockNumTotalStr(detail));
        // The stock detail lines are rebuilt on every bind, not cached in the holder, because the
        // number of stock entries changes from item to item.
        addStockNumView(viewHolder.llStocknumdetail,detail);
        return convertView;
    }

       private void addStockNumView(LinearLayout llStocknumdetail,
	        StockReportDetail stockReportDetail) {
	   // Clearing first is required because convertView may be a recycled row; otherwise the
	   // previous item's stock lines would stay above the new ones.
	   llStocknumdetail.removeAllViews();	
       List<Stock> stocks = stockReportDetail.getStock();
   	   if(stocks != null && !stocks.isEmpty()){
   		  for(Stock stock : stocks ){
   			  llStocknumdetail.addView((LinearLayout) createStockNumItem(stock));
   		  }
   	   }
  
    }

	/**
	 * Builds one 10sp light-gray line holding the production date and that entry's quantities;
	 * when the date is empty both text views are left out and an empty horizontal layout is
	 * returned, which still takes a slot in the parent.
	 */
	private View createStockNumItem(Stock stock) {
    	 LinearLayout llItem =  new LinearLayout(context);
    	 llItem.setOrientation(LinearLayout.HORIZONTAL);
    	 TextView tvDate = new TextView(context);
    	 TextView tvStock = new TextView(context);
    	 tvDate.setTextColor(ContextCompat.getColor(context, R.color.light_gray));
    	 tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
    	 tvStock.setTextColor(ContextCompat.getColor(context, R.color.light_gray));
    	 tvStock.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
    	 String productionDate = stock.getProductionDate();
    	 if(StringUtils.isNotEmpty(productionDate)){
    		 tvDate.setText(productionDate);
    		 // The two leading spaces are the only gap between the date and the quantity text.
    		 tvStock.setText("  "+toStockNumStr(stock));
    		 llItem.addView(tvDate);
     		 llItem.addView(tvStock);
    	 }
    	 
    	 return llItem;
	}
	
	/**
	 * Returns null when the item has no stock entries, and otherwise a possibly empty string.
	 * Unlike the per-entry strings, a summed quantity of zero is still printed. For example,
	 * entries (pkg 2, "box") and (pkg 3, "box", base 4, "pcs") give the formatted 5 followed by
	 * "box", then the formatted 4 followed by "pcs". A unit may come from a different entry than
	 * some of the quantities it labels.
	 */
	private String toStockNumTotalStr(StockReportDetail stockReportDetail) {
		String stockNumTotal = null;

		List<Stock> stocks = stockReportDetail.getStock();
		Double pkgQuantity = null;
		if(stocks != null && !stocks.isEmpty()){
			String pkgUnit = null;
			String midUnit = null;
			Double midQuantity = null;
			String baseUnit = null;
			Double baseQuantity = null;
			// units keep the last non-empty value, quantities are summed
			for(Stock stock : stocks){
				if(StringUtils.isNotEmpty(stock.getPkgUnit())){
					pkgUnit = stock.getPkgUnit();
				}
				if(StringUtils.isNotEmpty(stock.getMidUnit())){
					midUnit = stock.getMidUnit();
				}
				if(StringUtils.isNotEmpty(stock.getBaseUnit())){
					baseUnit = stock.getBaseUnit();
				}
				if(stock.getPkgQuantity() != null){
					if(pkgQuantity == null){
						pkgQuantity = stock.getPkgQuantity();
					}else{
						// Summation goes through Utils.addTwoDouble rather than +, and a null
						// quantity never resets the running total.
						pkgQuantity = Utils.addTwoDouble(pkgQuantity,stock.getPkgQuantity());
					}
				} 
				if(stock.getMidQuantity() != null){
					if(midQuantity == null){
						midQuantity = stock.getMidQuantity();
					}else{
						midQuantity = Utils.addTwoDouble(midQuantity,stock.getMidQuantity());
					}
				} 
				if(stock.getBaseQuantity() != null){
					if(baseQuantity == null){
						baseQuantity = stock.getBaseQuantity();
					}else{
						baseQuantity = Utils.addTwoDouble(baseQuantity,stock.getBaseQuantity());
					}
				}
				
			}
			
			StringBuilder sb = new StringBuilder();
			// The parts are always appended in package, middle, base order, and a part appears
			// only when both its summed quantity and its unit are present.
			if(pkgQuantity != null && StringUtils.isNotEmpty(pkgUnit)) {
	            sb.append(Utils.formatQuantityByCutZero(pkgQuantity) );
	            sb.append(pkgUnit);
	        }
	        if(midQuantity != null && StringUtils.isNotEmpty(midUnit)) {
	            sb.append(Utils.formatQuantityByCutZero(midQuantity) );
	            sb.append(midUnit);
	        }
	        if(baseQuantity != null && StringUtils.isNotEmpty(baseUnit)) {
	            sb.append(Utils.formatQuantityByCutZero(baseQuantity) );
	            sb.append(baseUnit);
	        }
	        stockNumTotal = sb.toString();
		    	    
			
		}
		return stockNumTotal;
	}

	/**
	 * Quantities that are null or exactly 0.0, or that have no unit, are skipped; if every part is
	 * skipped the result is "" (null only for a null stock).
	 */
	private String toStockNumStr(Stock stock) {
		      String stockStr = null;
		      if(stock !=null){
		    	    StringBuilder sb = new StringBuilder();
		    	    if(stock.getPkgQuantity() !=null && stock.getPkgQuantity() != 0.0 && StringUtils.isNotEmpty(stock.getPkgUnit())) {
		                sb.append(Utils.formatQuantityByCutZero(stock.getPkgQuantity()) + stock.getPkgUnit());
		            }
		            if(stock.getMidQuantity() != null && stock.getMidQuantity() != 0.0 && StringUtils.isNotEmpty(stock.getMidUnit())) {
		                sb.append(Utils.formatQuantityByCutZero(stock.getMidQuantity()) + stock.getMidUnit());
		            }

		            if(stock.getBaseQuantity() != null && stock.getBaseQuantity() != 0.0 && StringUtils.isNotEmpty(stock.getBaseUnit())) {
		                sb.append(Utils.formatQuantityByCutZero(stock.getBaseQuantity()) + stock.getBaseUnit());
		            }
		            stockStr = sb.toString();
		        }

		
		return stockStr;
	}

	/**
	 * Same layout as the stock string, but built from the item's single Purchase; returns null
	 * when the purchase is missing.
	 */
	private String toPurchaseNumStr(StockReportDetail stockReportDetail) {
		String purchaseStr = null;
		Purchase purchase = stockReportDetail.getPurchase();
		if(purchase !=null){
	    	    StringBuilder sb = new StringBuilder();
	    	    if(purchase.getPkgQuantity() !=null && purchase.getPkgQuantity() != 0.0 && StringUtils.isNotEmpty(purchase.getPkgUnit())) {
	                sb.append(Utils.formatQuantityByCutZero(purchase.getPkgQuantity()) + purchase.getPkgUnit());
	            }
	            if(purchase.getMidQuantity() != null && purchase.getMidQuantity() != 0.0 && StringUtils.isNotEmpty(purchase.getMidUnit())) {
	                sb.append(Utils.formatQuantityByCutZero(purchase.getMidQuantity()) + purchase.getMidUnit());
	            }

	            if(purchase.getBaseQuantity() != null && purchase.getBaseQuantity() != 0.0 && StringUtils.isNotEmpty(purchase.getBaseUnit())) {
	                sb.append(Utils.formatQuantityByCutZero(purchase.getBaseQuantity()) + purchase.getBaseUnit());
	            }
	            purchaseStr = sb.toString();
	        }

	
	return purchaseStr;
	 
	}

	/**
	 * The four row views found once per inflated row and stored in its tag, so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder
    {
        TextView tvGoodname;
        TextView tvPurchasenum;
        TextView tvStocknumtotal;
        LinearLayout llStocknumdetail;
    }

}
