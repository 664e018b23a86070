/*
 * Fills the rows of a list with hot-order goods. For each new row view, getView inflates the row
 * layout once, caches its text views in a ViewHolder and saves that holder as the view's tag. It
 * then writes the name, net sales, net sales amount and the formatted sale and return sub-amounts
 * for the item at the given position. The list comes from the constructor or from setDataList, and
 * getCount and getItem both treat a null list as empty.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.common.utils.NumberUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.pojo.HotOrderGoodsVo.HotItem;

import java.util.List;

public class HotOrderGoodsAdaptor extends BaseAdapter {

	private Context context;
	private List<HotItem> dataList;
	/**
	 * These are shared across calls: each getView call overwrites this field and hotItem, so they
	 * only hold the row being bound at that moment.
	 */
	ViewHolder viewHolder;
	HotItem hotItem;
	private Integer selected;

	public Integer getSelected() {
		return selected;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	public List<HotItem> getDataList() {
		return dataList;
	}

	public void setDataList(List<HotItem> dataList) {
		this.dataList = dataList;
	}

	public HotOrderGoodsAdaptor(Context context, List<HotItem> dataList) {
		super();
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
	public HotItem getItem(int position) {
		if (dataList == null) {
			return null;
		}
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once. A recycled row reuses the holder saved in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_hot_order_goods_item, parent, false);

			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
			viewHolder.amount = (TextView) convertView.findViewById(R.id.tv_amount);
			viewHolder.saleAmount = (TextView) convertView.findViewById(R.id.tv_xiao);
			viewHolder.returnAmount = (TextView) convertView.findViewById(R.id.tv_tui);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		hotItem = getItem(position);

		viewHolder.name.setText(hotItem.getGoodsName());
		viewHolder.quantity.setText(hotItem.getOrderNetSales());
		// The three amounts go through Double.valueOf and NumberUtils.formatNumber. The sale and
		// return amounts are then placed into the lable_sale_trend_foot_xiao and
		// lable_sale_trend_foot_tui format strings.
		viewHolder.amount.setText(NumberUtils.formatNumber(Double.valueOf(hotItem.getOrderNetSalesAmount())));
		viewHolder.saleAmount.setText(context.getString(R.string.lable_sale_trend_foot_xiao,
				NumberUtils.formatNumber(Double.valueOf(hotItem.getSaleOrderSubAmount()))));
		viewHolder.returnAmount.setText(context.getString(R.string.lable_sale_trend_foot_tui,
				NumberUtils.formatNumber(Double.valueOf(hotItem.getReturnOrderSubAmount()))));
		return convertView;
	}

	private class ViewHolder {
		TextView no;
		TextView name;
		TextView quantity;
		TextView amount;
		TextView saleAmount;
		TextView returnAmount;
	}
}
