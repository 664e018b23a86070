/*
 * Supplies the rows for a list of pre-order entries on the daily summary. Each entry is a string
 * map, and six of its fields are copied into the text views of list_todaysummary_orderpay_item.
 * The list calls getCount and then getView for each visible position. getView inflates a row only
 * when no recycled view is passed in, caches its text views in a ViewHolder stored as the view's
 * tag, and then binds the map returned by getItem.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.saas.R;

import java.util.HashMap;
import java.util.List;

public class TodaySummaryPreOrderAdaptor extends BaseAdapter {

	private Context context ;
	private List<HashMap<String, String>> dataList ;
	
	/**
	 * Returns the held list itself, not a copy, so edits made through it change what the adaptor
	 * shows once the list is refreshed.
	 */
	public List<HashMap<String, String>> getDataMap()
	{
		return dataList;
	}
	
	/**
	 * Only replaces the reference and does not call notifyDataSetChanged, so the caller must call
	 * it for the list to redraw.
	 */
	public void setDataList(List<HashMap<String, String>> dataList)
	{
		this.dataList = dataList;
	}
	
	public TodaySummaryPreOrderAdaptor(Context context,List<HashMap<String, String>> dataList)
	{
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so an adaptor built with null data shows no rows.
		if (dataList == null)
			return 0;
		
		return dataList.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		if (dataList == null)
		{
			return null;
		}
		// Positions outside 0..count-1 give null instead of throwing; with 3 entries, position 3
		// or -1 returns null.
		if (position < getCount() && position >= 0)
			return dataList.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with an entry when entries move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			// Passing the parent with attach false gives the row the parent's layout params while
			// leaving the adding to the list itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_todaysummary_orderpay_item,
					parent, false);
			holder.tvConsumerName = (TextView) convertView.findViewById(R.id.tvConsumerName);
			holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tvOrderNo);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tv_afterDiscountAmount = (TextView) convertView.findViewById(R.id.tv_afterDiscountAmount);
			holder.tv_prepayAmount = (TextView) convertView.findViewById(R.id.tv_prepayAmount);
			holder.tv_preOrderAmount = (TextView) convertView.findViewById(R.id.tv_preOrderAmount);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// When getItem gives null, the row is returned without rebinding, so a recycled view keeps
		// the text of the row it last showed.
		dataObject = getItem(position);
		if (dataObject == null)
			return convertView;

		// A key missing from the map gives null, and TextView shows null as empty text.
		holder.tvConsumerName.setText(dataObject.get("name"));
		holder.tvOrderNo.setText(dataObject.get("billNo"));
		holder.tvTime.setText(dataObject.get("workTime"));
		holder.tv_afterDiscountAmount.setText(dataObject.get("afterDiscountAmount"));
		holder.tv_prepayAmount.setText(dataObject.get("prepayAmount"));
		holder.tv_preOrderAmount.setText(dataObject.get("preOrderAmount"));
		return convertView;
	}
	
	/**
	 * Holds the map of the row bound last; each getView call overwrites it.
	 */
	HashMap<String, String> dataObject;

	private class ViewHolder {

		TextView tvConsumerName;
		TextView tvOrderNo;
		TextView tvTime;

		TextView tv_afterDiscountAmount;
		TextView tv_prepayAmount;
		TextView tv_preOrderAmount;
	}

}
