/*
 * Adapts a list of goods for a selection list. Each row shows the article number, name, a check
 * mark and a block of up to three price lines, for package, middle and base units. getView reads
 * the check mark from the shared sparse array by row position. It picks purchase prices instead of
 * wholesale prices when the bill type set through setBillType is a purchase order. The selection
 * array is read for every row with no null check, so setSelecteds must be called before the list
 * is first drawn.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.BaseSparseArray;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.Goods;

import java.util.List;

public class SelectGoodsAdaptor extends BaseAdapter {
	private Context context;

	private List<Goods> dataList;

	ViewHolder viewHolder;
	
	/**
	 * Selection flags keyed by row position as a Long. A row shows its check mark only when the
	 * stored value equals true; a missing or any other value hides it.
	 */
	private BaseSparseArray selecteds; 

	Goods goods;
	
	/**
	 * Text placed in front of a unit's price line. All three start empty.
	 */
	String pkgStr = "";
	
	String midStr = "";

	String baseStr = "";

	StringBuffer sb = null;
	
	public BaseSparseArray getSelecteds() {
		return selecteds;
	}

	public void setSelecteds(BaseSparseArray selecteds) {
		this.selecteds = selecteds;
	}

	public List<Goods> getDataList() {
		return dataList;
	}

	public void setDataList(List<Goods> dataList) {
		this.dataList = dataList;
	}

	

	/**
	 * Compared with the purchase-order value on every row; any other value shows wholesale prices.
	 */
	private int billType;
	public void setBillType(int billType){
		this.billType = billType;
	}
	
	public SelectGoodsAdaptor(Context context,List<Goods> datalist) {
		this.context = context;
		this.dataList = datalist;
	}

	@Override
	public int getCount() {
		if(dataList == null)
			return 0;
		else
			return dataList.size();
	}

	@Override
	public Goods getItem(int location) {
		if(dataList == null)
			return null;
		else
			return dataList.get(location);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and keeps its views in a holder stored as the tag. A
		// recycled row reuses that holder, so each field is set again below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_goods_item, parent, false);
			viewHolder.no = (TextView) convertView.findViewById(R.id.tv_no);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.selected = (ImageView) convertView
					.findViewById(R.id.iv_selected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Widened to Long because the selection array is looked up with a Long key.
		Long key = (long) position;
		
		goods = getItem(position);
		
		Object isSelected = selecteds.get(key);
		if(isSelected == null){
			viewHolder.selected.setVisibility(View.INVISIBLE);
		}else if(selecteds.get(key).equals(true)){
			viewHolder.selected.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.selected.setVisibility(View.INVISIBLE);
		}
		viewHolder.no.setText(String.valueOf(goods.getId()));
		viewHolder.no.setText(goods.getArticleNumber());
		viewHolder.name.setText(goods.getName());
		// A line is written only when its wholesale price is non-null and its unit name is
		// non-empty, even for purchase orders, which then show the purchase price. A newline goes
		// before a line only if an earlier line was written. Example: package and base present
		// with middle missing gives two lines, package first, joined by one newline.
		boolean hasPkg = false;
		boolean hasMid = false;
		sb = new StringBuffer();
		if((goods.getPkgWholesale() != null && !StringUtils.isEmpty(goods.getPkgUnitName()))){
			hasPkg = true;
			Double price = goods.getPkgWholesale();
			if(billType == Constants.BillType.PURCHASE_ORDER.getValue()){
				price = goods.getPkgPurchase();
			}
			sb.append(pkgStr + Utils.formatMoneyByCutZero_4Decimal(price) + "/" + goods.getPkgUnitName());
		}
		if(goods.getMidWholesale() != null && !StringUtils.isEmpty(goods.getMidUnitName())){
			if(hasPkg){
				sb.append("\n");
			}
			hasMid = true;
           
			Double price = goods.getMidWholesale();
			if(billType == Constants.BillType.PURCHASE_ORDER.getValue()){
				price = goods.getMidPurchase();
			}
			sb.append( midStr + Utils.formatMoneyByCutZero_4Decimal(price) + "/" + goods.getMidUnitName());
		}
		if(goods.getBaseWholesale() != null && !StringUtils.isEmpty(goods.getBaseUnitName())){
			if(hasPkg || hasMid){
				sb.append("\n");
			}
			Double price = goods.getBaseWholesale();
			if(billType == Constants.BillType.PURCHASE_ORDER.getValue()){
				price = goods.getBasePurchase();
			}
			sb.append( baseStr + Utils.formatMoneyByCutZero_4Decimal(price) + "/" + goods.getBaseUnitName());
		}
		
		viewHolder.price.setText(sb.toString());
		return convertView;
	}

	private class ViewHolder {
		TextView no;
		TextView name;
		TextView price;
		ImageView selected;
	}
}
