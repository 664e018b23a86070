/*
 * Lists warehouses by name and a type label. The label comes from the stroeType string array
 * indexed by the warehouse type code, then codes 2, 5 and 6 replace it with fixed text.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.pojo.server.Warehouse;

import java.util.List;

public class SelectStoreAdaptor extends BaseAdapter {
	private Context context;
	private List<Warehouse> dataList;

	ViewHolder viewHolder;
	Warehouse store;

	public List<Warehouse> getDataList() {
		return dataList;
	}

	public void setDataList(List<Warehouse> dataList) {
		this.dataList = dataList;
	}

	public SelectStoreAdaptor(Context context, List<Warehouse> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Warehouse getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_stroe_item, parent, false);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		store = getItem(position);
		viewHolder.name.setText(store.getName());
		// The array is loaded from resources again on every bind.
		String[] strs = context.getResources().getStringArray(R.array.stroeType);
		// A code at or past the array length skips this lookup, so with a five-entry array type 7
		// leaves the label text as it already was.
		if (store.getType() < strs.length)
			viewHolder.type.setText(strs[store.getType()]);
		// 云仓类型使用固定名称
		Integer typeInt = store.getType();
		// These checks run after the array lookup, so the fixed names win even when the array has
		// an entry at that index.
		if (typeInt.equals(2)) {
			viewHolder.type.setText("云仓");
		} else if (typeInt.equals(5)) {
			viewHolder.type.setText("云仓过季品仓");
		} else if (typeInt.equals(6)) {
			viewHolder.type.setText("云仓残次品仓");
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView type;
	}
}
