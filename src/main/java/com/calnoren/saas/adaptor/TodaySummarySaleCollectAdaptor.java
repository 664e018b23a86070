/*
 * Lists sales collection bills on the daily summary, turning each string map into a row of
 * list_todaysummary_salecollect_item. A row has a customer, bill number, time and five amount
 * columns. getView follows the holder pattern: a new row is inflated once and its eight text views
 * are cached in the tag, and a recycled row reuses that holder. Every call rebinds all views from
 * the map at the position. The caller's list is held by reference and read afresh on each getCount
 * and getItem.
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

public class TodaySummarySaleCollectAdaptor extends BaseAdapter {

	private Context context ;
	private List<Map<String, String>> dataList ;
	
	public List<Map<String, String>> getDataMap()
	{
		// Returns the live list, not a copy.
		return dataList;
	}
	
	/**
	 * Swaps the list but does not notify; the caller must call notifyDataSetChanged.
	 */
	public void setDataList(List<Map<String, String>> dataList)
	{
		this.dataList = dataList;
	}
	
	public TodaySummarySaleCollectAdaptor(Context context,List<Map<String, String>> dataList)
	{
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not called.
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
		// Out-of-range positions are not checked and surface as IndexOutOfBoundsException from
		// List.get.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// No recycled view means a fresh inflate and lookup of all eight views; otherwise the
		// holder comes from the tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_todaysummary_salecollect_item,
					parent, false);
			holder.tvConsumerName = (TextView) convertView.findViewById(R.id.tvConsumerName);
			holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tvOrderNo);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			holder.tvSaleAmount = (TextView) convertView.findViewById(R.id.tvSaleAmount);
			holder.tvPrepayAmountDele = (TextView) convertView.findViewById(R.id.tvPrepayAmountDele);
			holder.tvSaleDebtAmount = (TextView) convertView.findViewById(R.id.tvSaleDebtAmount);
			holder.tvPreOrderAmount = (TextView) convertView.findViewById(R.id.tvPreOrderAmount);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every view is reassigned on each call, so nothing survives from the row a recycled view
		// last showed.
		dataObject = getItem(position);
		holder.tvConsumerName.setText(dataObject.get("name"));
		holder.tvOrderNo.setText(dataObject.get("billNo"));
		holder.tvTime.setText(dataObject.get("workTime"));
		// Keys map to columns as follows: leftAmount to tvAmount, saleTotalAmount to tvSaleAmount,
		// prepayAmount to tvPrepayAmountDele, nowPaidAmount to tvSaleDebtAmount and preOrderAmount
		// to tvPreOrderAmount. All values are shown unformatted.
		holder.tvAmount.setText(dataObject.get("leftAmount"));
		holder.tvSaleAmount.setText(dataObject.get("saleTotalAmount"));
		holder.tvPrepayAmountDele.setText(dataObject.get("prepayAmount"));
		holder.tvSaleDebtAmount.setText(dataObject.get("nowPaidAmount"));
		holder.tvPreOrderAmount.setText(dataObject.get("preOrderAmount"));
		return convertView;
	}
	
	/**
	 * Map of the row bound last, overwritten on each getView call.
	 */
	Map<String, String> dataObject;

	private class ViewHolder {

		TextView tvConsumerName;
		TextView tvOrderNo;
		TextView tvTime;
		TextView tvAmount;
		TextView tvSaleAmount;
		TextView tvPrepayAmountDele;
		TextView tvSaleDebtAmount;
		TextView tvPreOrderAmount;
	}

}
