/*
 * List adapter that shows one row per ChartVo with its name and quantity. Rows are recycled
 * through a ViewHolder kept in each view's tag. A permission flag, read once from RightManger when
 * the adapter is built, decides whether every row shows the arrow icon.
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
import com.calnoren.saas.pojo.ChartVo;
import com.calnoren.saas.right.RightManger;

import java.util.List;

public class AddedConsumerAnalysisAdaptor extends BaseAdapter {

	private List<ChartVo> dataList;
	private Context context;
	ChartVo chartVo;
	ViewHolder viewHolder;
	/**
	 * Read only in the constructor. A change in rights after construction is not seen until a new
	 * adapter is created.
	 */
	private boolean mCanShowCustomFiles = false;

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

	public AddedConsumerAnalysisAdaptor(Context context, List<ChartVo> dataList) {
		this.context = context;
		this.dataList = dataList;
		mCanShowCustomFiles = RightManger.getInstance(context).canCheckCustomFiles();
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so getView is never asked for a row.
		if (dataList == null) {
			return 0;
		}

		return dataList.size();
	}

	@Override
	public ChartVo getItem(int position) {
		if (dataList == null) {
			return null;
		}

		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated only when there is no recycled view. Otherwise its holder comes
		// back from the tag set below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_added_consumer_analysis_item, parent, false);

			viewHolder.name = convertView.findViewById(R.id.tv_name);

			viewHolder.quantity = convertView.findViewById(R.id.tv_quantity);

			viewHolder.selected = convertView.findViewById(R.id.iv_selected);
			viewHolder.arrow = convertView.findViewById(R.id.arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row may still carry the other
		// state.
		if(mCanShowCustomFiles){
			viewHolder.arrow.setVisibility(View.VISIBLE);
		}else{
			viewHolder.arrow.setVisibility(View.GONE);
		}


		// chartVo and viewHolder are adapter fields that are overwritten on every call. They hold
		// only the row bound most recently.
		chartVo = getItem(position);

		viewHolder.name.setText(chartVo.getName());
		viewHolder.quantity.setText(chartVo.getQuantity());

		return convertView;
	}

	private class ViewHolder {
		TextView no;

		TextView name;

		TextView quantity;

		ImageView selected;
		ImageView arrow;
	}
}
