/*
 * Lists salesmen from ChartVo items with name, amount, a sales-and-returns line and, only for
 * roles that have the base purchase right, a profit figure. Rows are recycled through a ViewHolder
 * stored as the view's tag. The holder and the current item sit in shared fields that each getView
 * call overwrites.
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
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.ChartVo;

import java.util.List;

public class SelectSalesmanSaleRankingAdaptor extends BaseAdapter {
	private Context context;
	private List<ChartVo> dataList;
	private Integer selected;
	ViewHolder viewHolder;
	ChartVo salesman;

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

	public SelectSalesmanSaleRankingAdaptor(Context context,List<ChartVo> dataList) {
		this.context = context;
		this.dataList=dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public ChartVo getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views cached in a holder set as its tag; a recycled row
		// gets its holder back from that tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_salesman_sale_ranking_item, parent, false);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.amount = (TextView) convertView.findViewById(R.id.tv_amount);
			viewHolder.selected = (ImageView) convertView.findViewById(R.id.iv_selected);
			viewHolder.tvSaleRejectAmount = (TextView) convertView.findViewById(R.id.tv_sale_reject_amount);
			viewHolder.tv_profit = (TextView) convertView.findViewById(R.id.tv_profit);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		salesman=getItem(position);
		viewHolder.name.setText(salesman.getName());
		viewHolder.amount.setText(Utils.toPlanString(salesman.getAmount()));
		// The string resource is formatted with the sale total and the rejected total as its two
		// arguments.
		viewHolder.tvSaleRejectAmount.setText(context.getString(R.string.lable_sale_trend_item, salesman.getSaleTotalAmount(), salesman.getRejectedTotalAmount()));
		// The right is read from AppCache on every bind, and both branches set visibility, because
		// a recycled row would otherwise keep the profit view from its previous use.
		if(AppCache.getInstance().getRole().isBasepurchaseright()){
			// Profit is formatted as money first, then passed through toPlanString.
			viewHolder.tv_profit.setText(Utils.toPlanString(Utils.formatMoney(salesman.getProfit())));
			viewHolder.tv_profit.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_profit.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class ViewHolder {
		TextView no;
		TextView name;
		TextView amount;
		TextView tvSaleRejectAmount;
		ImageView selected;
		TextView tv_profit;
	}
}
