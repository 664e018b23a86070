/*
 * Adapts goods for a move-bill selection list, each row showing the goods id, name, base barcode
 * and a check mark. The check mark comes from a map of row position to Boolean, which getView
 * reads without a null check, so setSelecteds must run before the list draws.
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
import com.calnoren.saas.pojo.server.Goods;

import java.util.List;
import java.util.Map;

public class SelectGoodsForMoveBillAdaptor extends BaseAdapter {
	private Context context;

	private List<Goods> dataList;

	ViewHolder viewHolder;
	
	/**
	 * Keyed by Integer row position. Only an entry holding true shows the check mark, so both a
	 * removed entry and a stored false clear it.
	 */
	private Map<Integer,Boolean> selecteds; 

	Goods goods;
	
	public Map<Integer, Boolean> getSelecteds() {
		return selecteds;
	}

	public void setSelecteds(Map<Integer, Boolean> selecteds) {
		this.selecteds = selecteds;
	}

	public List<Goods> getDataList() {
		return dataList;
	}

	public void setDataList(List<Goods> dataList) {
		this.dataList = dataList;
	}

	public SelectGoodsForMoveBillAdaptor(Context context,List<Goods> datalist) {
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
		// A new row inflates the layout and keeps its views in a holder tag. A recycled row reuses
		// them, and each field is overwritten below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_goods_for_move_bill_item, parent, false);
			viewHolder.no = (TextView) convertView.findViewById(R.id.tv_no);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.barcode = (TextView) convertView
					.findViewById(R.id.tv_barcode);
			viewHolder.selected = (ImageView) convertView
					.findViewById(R.id.iv_selected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
				
		goods = getItem(position);
		
		// The null test comes first because comparing a null Boolean with true unboxes it and
		// throws a NullPointerException.
		if(selecteds.get(position) != null && selecteds.get(position) == true){
			viewHolder.selected.setVisibility(View.VISIBLE);
		}else{
			viewHolder.selected.setVisibility(View.INVISIBLE);
		}
		viewHolder.no.setText(String.valueOf(goods.getId()));
		viewHolder.name.setText(goods.getName());
		viewHolder.barcode.setText(goods.getBaseBarcode());
		return convertView;
	}

	private class ViewHolder {
		TextView no;
		TextView name;
		TextView barcode;
		ImageView selected;
	}
}
