/*
 * Feeds a list of goods rows on the daily summary from string maps, using the
 * list_todaysummary_salegoods_item layout. Each row shows either a goods name or, when there is
 * none, a type name, plus a quantity and an amount passed through Utils.formatMoney. getView
 * reuses recycled rows through a ViewHolder kept in the view tag. A recycled row may come from
 * either branch, so both name views have their text and visibility set on every bind.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;

import java.util.List;
import java.util.Map;

public class TodaySummaryReturnGoodsAdaptor extends BaseAdapter {

	private Context context ;
	private List<Map<String, String>> dataList ;
	
	public List<Map<String, String>> getDataMap()
	{
		return dataList;
	}
	
	/**
	 * Only swaps the reference; the caller has to call notifyDataSetChanged afterwards.
	 */
	public void setDataList(List<Map<String, String>> dataList)
	{
		this.dataList = dataList;
	}

	public TodaySummaryReturnGoodsAdaptor(Context context,List<Map<String, String>> dataList)
	{
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows.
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
		// Only a null list gives null; a position outside the list goes straight to List.get,
		// which throws IndexOutOfBoundsException.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated and its views are looked up only for new rows; recycled rows take
		// the cached holder from the tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_todaysummary_salegoods_item,
					parent, false);
			
			holder.tvGoodsName = (TextView) convertView.findViewById(R.id.tvGoodsName);
			holder.tvTypeName = (TextView) convertView.findViewById(R.id.tvTypeName);
			holder.tvQuantity = (TextView) convertView.findViewById(R.id.tvQuantity);
			holder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		dataObject = getItem(position);
		// Example: goodsName "Cola" shows Cola and hides tvTypeName; an empty goodsName with
		// typeName "Drinks" hides tvGoodsName and shows Drinks. GONE rather than INVISIBLE lets
		// the hidden view take no space.
		if (StringUtils.isNotEmpty(dataObject.get("goodsName")))
		{
			holder.tvGoodsName.setText(dataObject.get("goodsName"));
			holder.tvGoodsName.setVisibility(View.VISIBLE);
			holder.tvTypeName.setText("");
			holder.tvTypeName.setVisibility(View.GONE);
		}else
		{
			holder.tvTypeName.setText(dataObject.get("typeName"));
			holder.tvTypeName.setVisibility(View.VISIBLE);
			holder.tvGoodsName.setText("");
			holder.tvGoodsName.setVisibility(View.GONE);
		}
		holder.tvQuantity.setText(dataObject.get("quantity"));
		// Quantity is shown as stored, while the subAmount string goes through Utils.formatMoney
		// first.
		holder.tvAmount.setText(Utils.formatMoney(dataObject.get("subAmount")));

		return convertView;
	}
	
	/**
	 * Map of the row bound last, overwritten on each getView call.
	 */
	Map<String, String> dataObject;

	private class ViewHolder {

		TextView tvGoodsName;
		TextView tvTypeName;

		TextView tvQuantity;
		TextView tvAmount;

	}

}
