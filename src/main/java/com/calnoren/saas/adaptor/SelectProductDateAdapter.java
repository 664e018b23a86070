/*
 * Shows one row per StockInfo batch in a list for choosing a production date, with the date and a
 * stock quantity that can be masked. getView formats the date, picks the quantity text based on
 * the hide flag, and leaves the raw quantity and date on the stock view as tags.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.StockInfo;

import java.util.List;

public class SelectProductDateAdapter extends BaseAdapter {
	
	private Context mContext;
	private List mList;
	
	// 是否需要隐藏库存数，默认不需要隐藏
	private boolean isHideStockNum = false;

	/**
	 * Only rows bound after this call use the new value; rows already on screen keep their text
	 * until the list redraws them.
	 */
	public void setHideStockNum(boolean isHideStockNum) {
		this.isHideStockNum = isHideStockNum;
	}

	public SelectProductDateAdapter(List mList, Context context) {
		this.mContext = context;
		this.mList = mList;
	}
	
	@Override
	public int getCount() {
		if(mList == null){
			return 0;
		}
		return mList.size();
	}
	
	@Override
	public Object getItem(int position) {
		if(mList == null || mList.isEmpty()){
			return null;
		}
		return mList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row is reused when given, but the two TextViews are looked up again on every
		// call because no holder is kept.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_select_product_date_item, parent, false);
		}
		TextView tvProductDate = (TextView) convertView.findViewById(R.id.tv_product_date);
		TextView tvProductStock = (TextView) convertView.findViewById(R.id.tv_product_stock);
		
		if(getItem(position) != null){
			StockInfo stockInfo = (StockInfo) getItem(position);
			// A production date that formats as 1970-01-01, the epoch start, shows a fixed label
			// string instead of a date.
			if("1970-01-01".equals(Utils.parseDate(stockInfo.getProductionDate(), "yyyy-MM-dd"))) {
				tvProductDate.setText(mContext.getString(R.string.lable_productdate_item));
			} else {
				tvProductDate.setText(Utils.parseDate(stockInfo.getProductionDate(), "yyyy-MM-dd"));
			}

			if (isHideStockNum) {
				tvProductStock.setText("***");
			} else {
				// Only the text before the first underscore is shown, so "12_box" shows "12"; "_"
				// splits into an empty array, so the length check falls back to showing "_"
				// unchanged.
				if (stockInfo.getDisplayQuantity() != null && stockInfo.getDisplayQuantity().contains("_")) { // 只显示下划线前的部分
					String[] nums = stockInfo.getDisplayQuantity().split("_");
					if (nums.length > 0) {
						tvProductStock.setText(nums[0]);
					} else {
						tvProductStock.setText(stockInfo.getDisplayQuantity());
					}
				} else {
					tvProductStock.setText(stockInfo.getDisplayQuantity());
				}
			}
			// These tags hold the unformatted quantity and date, which can differ from the text
			// shown when it is masked or trimmed.
			tvProductStock.setTag(R.id.PRODUCTDATE_QUANTITY_ID, stockInfo.getQuantity());
			tvProductStock.setTag(R.id.PRODUCTDATE_DATE_ID, stockInfo.getProductionDate());
		}
		return convertView;
	}
	
}
