/*
 * Backs a salesman picker list: each row shows a salesman's id, name and phone, plus a check mark
 * on the one selected row. selectedPosition holds that row, with -1 meaning none, and
 * setSelectedPosition toggles it. getCount and getItem read this class's own dataList, so
 * setDataList changes what the list shows while the list given to ArrayAdapter stays as it was.
 * The list redraws only after notifyDataSetChanged.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.pojo.Salesman;

import java.util.List;

/**
 * Salesman picker list; tapping the selected row again clears the selection.
 */
public class SalesmanAdapter extends ArrayAdapter {
	private List<Salesman> dataList = null;

	private Context mContext = null;
	/**
	 * Index of the checked row, or -1 when no row is selected.
	 */
	private int selectedPosition = -1;// 选中的位置

	public SalesmanAdapter(Context context, int textViewResourceId,
	                       List<Salesman> dataList) {
		super(context, textViewResourceId, dataList);
		this.dataList = dataList;
		this.mContext = context;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
		if (dataList == null) return 0;
		return dataList.size();
	}

	public void setSelectedPosition(int position) {
		// With position 2 selected, passing 2 gives -1 and clears it, while passing 5 moves the
		// selection to 5.
		selectedPosition = (selectedPosition == position) ? -1 : position;
	}

	@Override
	public Salesman getItem(int position) {
		if (dataList == null) return null;
		return dataList.get(position);
	}

	public List<Salesman> getDataList() {
		return dataList;
	}

	public void setDataList(List<Salesman> dataList) {
		this.dataList = dataList;
	}

	ViewHolder viewHolder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Built on every call but replaced by the tagged holder when a row is recycled.
		viewHolder = new ViewHolder();
		// Inflation and view lookup happen only for new rows; recycled rows reuse the holder kept
		// in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_salesman_item, parent, false);
			viewHolder.tvId = (TextView) convertView.findViewById(R.id.tv_Id);
			viewHolder.tvLabel = (TextView) convertView
					.findViewById(R.id.tv_label);
			viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
			viewHolder.ivSelected = (ImageView) convertView
					.findViewById(R.id.iv_selected);
			viewHolder.llSelect = (LinearLayout)convertView.findViewById(R.id.ll_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Salesman salesman = getItem(position);
		viewHolder.tvId.setText(salesman.getId());
		viewHolder.tvLabel.setText(salesman.getName());
		viewHolder.tvPhone.setText(salesman.getPhone());
		// The check mark shows only on the selected row; selecting it again clears the selection.
		if (selectedPosition == position) {
			viewHolder.ivSelected.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the row layout is the same
			// whether it is selected or not.
			viewHolder.ivSelected.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	private class ViewHolder {
		TextView tvId;
		TextView tvLabel;
		TextView tvPhone;
		ImageView ivSelected;
		LinearLayout llSelect;
	}

}
