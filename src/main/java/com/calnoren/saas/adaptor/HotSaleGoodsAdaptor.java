/*
 * Fills the rows of an expandable list of hot-sale goods from ChartVo items. For each new row
 * view, getView inflates the row layout, keeps the looked-up views in a ViewHolder saved as the
 * tag, and writes the name, quantity, amount, sale and reject counts and totals through
 * Utils.formateNum. Each item's isOpen flag decides whether the sale/reject detail block is shown
 * and which arrow image appears. The expanded state therefore lives in the data, not in the row
 * view. getItem returns null for a null list or for a position outside 0 to size minus one.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.ChartVo;

import java.util.List;

public class HotSaleGoodsAdaptor extends BaseAdapter {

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

	public HotSaleGoodsAdaptor(Context context, List<ChartVo> dataList) {
		super();
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		if (dataList == null)
			return 0;
		return dataList.size();
	}

	@Override
	public ChartVo getItem(int position) {
		if (dataList == null)
			return null;
		// Out-of-range positions yield null instead of an exception. For example, with three
		// items, positions -1 and 3 both return null.
		if (position < 0 || position >= dataList.size())
			return null;
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_hot_sale_goods_item, parent, false);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
			viewHolder.amount = (TextView) convertView.findViewById(R.id.tv_amount);
			viewHolder.selected = (ImageView) convertView.findViewById(R.id.iv_selected);
			viewHolder.sale_num = (TextView) convertView.findViewById(R.id.sale_num_id);
			viewHolder.reject_num = (TextView) convertView.findViewById(R.id.reject_num_id);
			viewHolder.sale_amount = (TextView) convertView.findViewById(R.id.sale_amount_id);
			viewHolder.reject_amount = (TextView) convertView.findViewById(R.id.reject_amount__id);
			viewHolder.sale_reject_num = (TextView) convertView.findViewById(R.id.sale_reject_num_id);
			viewHolder.sale_reject_layout = (LinearLayout) convertView.findViewById(R.id.sale_reject_layout);
			viewHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ChartVo hot = getItem(position);
		// With no item the row is returned unchanged, so a recycled row keeps the text of the item
		// it showed before.
		if (hot == null) {
			return convertView;
		}
		viewHolder.name.setText(hot.getName());

		viewHolder.quantity.setText(Utils.formateNum(hot.getQuantity()));
		viewHolder.amount.setText(Utils.formateNum(hot.getAmount()));
		viewHolder.sale_num.setText(Utils.formateNum(hot.getSaleCount()));
		viewHolder.reject_num.setText(Utils.formateNum(hot.getRejectCount()));
		viewHolder.sale_amount.setText(Utils.formateNum(hot.getSaleTotalAmount()));
		viewHolder.reject_amount.setText(Utils.formateNum(hot.getRejectedTotalAmount()));
		setSaleRejectNum(hot, viewHolder.sale_reject_num);
		// Both branches set the arrow and the visibility because rows are recycled. If only one
		// case were set, a reused row could keep another item's expanded state.
		if (hot.isOpen()) {
			viewHolder.iv_arrow.setImageResource(R.drawable.top_arrow);
			viewHolder.sale_reject_layout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_arrow.setImageResource(R.drawable.drop_arrow);
			viewHolder.sale_reject_layout.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Writes the item's rejected profit rate into the given text view. It returns without any
	 * change when either argument is null.
	 */
	private void setSaleRejectNum(ChartVo chartVo,TextView reject_num){
		if (reject_num == null) {
			return;
		}
		if (chartVo == null) {
			return;
		}
		reject_num.setText(chartVo.getRejectedProfitRate());
	}

	private class ViewHolder {
		TextView no;
		ImageView selected;
		TextView name;
		TextView quantity;
		TextView amount;
		TextView sale_num;
		TextView reject_num;
		TextView sale_amount;
		TextView reject_amount;
		TextView sale_reject_num;
		ImageView iv_arrow;
		LinearLayout sale_reject_layout;
	}
}
