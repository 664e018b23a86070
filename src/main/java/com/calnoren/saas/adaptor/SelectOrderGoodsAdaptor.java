/*
 * Adapts order goods for a selection list. Each row shows the pre-order bill number, the remaining
 * quantity, the goods name, a remark, the work time, the formatted price and a check mark.
 * Selection flags come from a shared sparse array keyed by row position, read on every row without
 * a null check, so setSelecteds must run before the list draws. The constructor loads three unit
 * labels from string resources.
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
import com.calnoren.saas.commons.BaseSparseArray;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.OrderGoods;

import java.util.List;

public class SelectOrderGoodsAdaptor extends BaseAdapter {
	private Context context;

	private List<OrderGoods> dataList;

	ViewHolder viewHolder;
	
	private BaseSparseArray selecteds; 

	public BaseSparseArray getSelecteds() {
		return selecteds;
	}

	public void setSelecteds(BaseSparseArray selecteds) {
		this.selecteds = selecteds;
	}

	String pkgStr = "";
	
	String midStr = "";

	String baseStr = "";


	public List<OrderGoods> getDataList() {
		return dataList;
	}

	public void setDataList(List<OrderGoods> dataList) {
		this.dataList = dataList;
	}

	public SelectOrderGoodsAdaptor(Context context, List<OrderGoods> datalist) {
		this.context = context;
		this.dataList = datalist;
		// Resources are read once here, so the labels follow the locale current when the adapter
		// is built.
		pkgStr = context.getResources().getString(R.string.lable_pkg_name);
		midStr = context.getResources().getString(R.string.lable_mid_name);
		baseStr = context.getResources().getString(R.string.lable_base_name);
	}

	@Override
	public int getCount() {
		if(dataList == null)
			return 0;
		else
			return dataList.size();
	}

	@Override
	public OrderGoods getItem(int location) {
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
		// A new row inflates the layout and caches all seven views in a holder tag. A recycled row
		// reuses them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_order_goods_item, parent, false);
			viewHolder.billNo = (TextView) convertView.findViewById(R.id.tv_billNo);
			viewHolder.no = (TextView) convertView.findViewById(R.id.tv_no);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.selected = (ImageView) convertView
					.findViewById(R.id.iv_selected);
			viewHolder.dodate = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.remark = (TextView) convertView.findViewById(R.id.tv_remake);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Widened to Long for the sparse array lookup. Only a stored value equal to true shows the
		// check mark; null or any other value hides it.
		Long key = (long) position;
		
		Object isSelected = selecteds.get(key);
		if(isSelected == null){
			viewHolder.selected.setVisibility(View.INVISIBLE);
		}else if(selecteds.get(key).equals(true)){
			viewHolder.selected.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.selected.setVisibility(View.INVISIBLE);
		}
		
		OrderGoods goods = getItem(position);
		// A null item skips every text update. A recycled row would then keep the previous row's
		// texts while its check mark still follows this position.
		if (goods != null)
		{
			viewHolder.billNo.setText(goods.getPreOrderBillNo());
			// The view named no receives the display form of the left quantity, not an id.
			viewHolder.no.setText(goods.getDisplayLeftQuantity());
			viewHolder.name.setText(goods.getGoodsName());
			viewHolder.remark.setText(goods.getRemark());
			viewHolder.dodate.setText(goods.getWorkTime());
			
			viewHolder.price.setText(Utils.formatMoneyByCutZero_4Decimal(goods.getPrice()));
		}
		
		return convertView;
	}

	private class ViewHolder {
		TextView billNo;
		TextView no;
		TextView name;
		TextView price;
		TextView dodate;
		TextView remark;
		ImageView selected;
	}
}
