/*
 * Shows return-goods bill rows for the daily summary. Each string map supplies a customer name,
 * bill number, time and four amounts, which go into list_todaysummary_rtngoods_item. getView
 * inflates and caches the views only for new rows and stores the holder as the view tag. It then
 * binds the map at the requested position on every call. Values are copied as plain strings with
 * no formatting.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.saas.R;

import java.util.List;
import java.util.Map;

public class TodaySummaryRtnGoodsAmountAdaptor extends BaseAdapter {

	private Context context ;
	private List<Map<String, String>> dataList ;
	
	/**
	 * Hands back the same list object the adaptor reads from.
	 */
	public List<Map<String, String>> getDataMap()
	{
		return dataList;
	}
	
	/**
	 * Replaces the list without notifying the view; call notifyDataSetChanged after it.
	 */
	public void setDataList(List<Map<String, String>> dataList)
	{
		this.dataList = dataList;
	}
	
	public TodaySummaryRtnGoodsAmountAdaptor(Context context,List<Map<String, String>> dataList)
	{
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// Treats a null list as empty.
		if (dataList == null)
			return 0;
		
		return dataList.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		if (dataList == null)
		{
			return null;
		}
		// Only a null list is guarded; an out-of-range position makes List.get throw
		// IndexOutOfBoundsException.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			// Inflated against the parent without attaching, so the list decides where the row
			// goes.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_todaysummary_rtngoods_item,
					parent, false);
			holder.tvConsumerName = (TextView) convertView.findViewById(R.id.tvConsumerName);
			holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tvOrderNo);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			// The holder field tvRtnAmount is paired with the layout id tvReturnAmount, so a
			// rename on either side has to keep this pairing.
			holder.tvRtnAmount = (TextView) convertView.findViewById(R.id.tvReturnAmount);
			holder.tvPrepayAmount = (TextView) convertView.findViewById(R.id.tvPrepayAmount);
			//赊账额 nowPaidAmount
			holder.tvSaleDebtAmount = (TextView) convertView.findViewById(R.id.tvSaleDebtAmount);

			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// All seven views are rebound on every call, so no text is left over from the row a
		// recycled view last showed.
		dataObject = getItem(position);
		holder.tvConsumerName.setText(dataObject.get("name"));
		holder.tvOrderNo.setText(dataObject.get("billNo"));
		holder.tvTime.setText(dataObject.get("workTime"));
		// The amount column is filled from leftAmount, and the return column from
		// rejectedTotalAmount.
		holder.tvAmount.setText(dataObject.get("leftAmount"));
		holder.tvRtnAmount.setText(dataObject.get("rejectedTotalAmount"));
		holder.tvPrepayAmount.setText(dataObject.get("prepayAmount"));
		holder.tvSaleDebtAmount.setText(dataObject.get("nowPaidAmount"));
		return convertView;
	}
	
	/**
	 * Map of the row bound last, replaced on each getView call.
	 */
	Map<String, String> dataObject;

	private class ViewHolder {

		TextView tvConsumerName;
		TextView tvOrderNo;
		TextView tvTime;
		TextView tvAmount;
		TextView tvRtnAmount;
		TextView tvPrepayAmount;
		TextView tvSaleDebtAmount;
	}

}
