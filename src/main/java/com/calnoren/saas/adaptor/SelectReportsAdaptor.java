/*
 * Lists report entries, each a RightBean with an icon, a name resource and an id, and marks each
 * one checked or unchecked from a map keyed by id. The caller supplies the list through the
 * constructor or setDataList and the selection map through setSelecteds.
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
import com.calnoren.saas.right.RightBean;

import java.util.List;
import java.util.Map;

public class SelectReportsAdaptor extends BaseAdapter {
	private Context context;
	private List<Object> dataList;
	/**
	 * Keyed by RightBean id, not by row position; an id with no entry counts as unselected.
	 */
	private Map<Integer, Boolean> selecteds;
	ViewHolder viewHolder;
	Object obj;
	RightBean adapterBean;
	
	public Map<Integer, Boolean> getSelecteds() {
		return selecteds;
	}

	public void setSelecteds(Map<Integer, Boolean> selecteds) {
		this.selecteds = selecteds;
	}

	public List<Object> getDataList() {
		return dataList;
	}

	public void setDataList(List<Object> dataList) {
		this.dataList = dataList;
	}

	public SelectReportsAdaptor(Context context,List<Object> dataList) {
		this.context = context;
		this.dataList=dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call, so no holder is stored
		// as a tag; each item must be a RightBean for the cast below.
		obj = getItem(position);
		viewHolder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(R.layout.list_allitems_item, parent, false);
		viewHolder.icon =  (ImageView) convertView.findViewById(R.id.iv_icon);
		viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
		viewHolder.selected = (ImageView) convertView.findViewById(R.id.iv_selected);
		this.adapterBean=(RightBean) obj;
		viewHolder.icon.setImageResource(adapterBean.getIcon());
		viewHolder.nameTv.setText(adapterBean.getNameId());
		// The bean id rides on the name view as its tag.
		viewHolder.nameTv.setTag(adapterBean.getId());
		// The map is read with no null check of its own, so setSelecteds must run before the list
		// first draws; a missing entry gives null and shows the unchecked box.
		if (selecteds.get(adapterBean.getId())!=null &&selecteds.get(adapterBean.getId())) {
			viewHolder.selected.setImageResource(R.drawable.checkbox_greenhook_pressed);
		} else {
			viewHolder.selected.setImageResource(R.drawable.checkbox_normal);
		}
		return convertView;
	}
	
	private class ViewHolder {
		
		ImageView selected;
		
		TextView nameTv;
		
		ImageView icon;

	}
}
