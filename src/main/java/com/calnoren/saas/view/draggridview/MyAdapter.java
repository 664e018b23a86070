/*
 * Grid adapter over a list of RightBean menu items that supports drag reordering and deletion.
 * getView fills each cell from a bean and reuses cell views through a Holder kept as the view tag.
 * reOrder and item deletion change the shared list, persist it through
 * DataDowngrade.saveCustomMenu and then refresh the grid. setDatas must run before the grid
 * queries the adapter, since getCount reads the list directly.
 */
package com.calnoren.saas.view.draggridview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.right.RightBean;
import com.calnoren.saas.ui.base.DataDowngrade;

import java.util.List;

public class MyAdapter extends BaseAdapter implements
		DragAdapterInterface {
	private Context context;
	private List<RightBean> datas;
	private List<Integer> dataTags;
	private Gson gson;

	public MyAdapter(Context context) {
		this.context = context;
		gson = new Gson();
	}

	public void setDatas(List<RightBean> datas,List<Integer> dataTags) {
		this.datas = datas;
		this.dataTags = dataTags;
	}
	
	public void setDatas(List<RightBean> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever items are moved or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		RightBean bean = datas.get(position);
		View view = convertView;
		if (view == null) {
			holder = new Holder();
			view = LayoutInflater.from(context)
					.inflate(R.layout.view_item, null);
			holder.deleteImg = (ImageView) view.findViewById(R.id.delete_img);
			holder.iconImg = (ImageView) view.findViewById(R.id.icon_img);
			holder.nameTv = (TextView) view.findViewById(R.id.name_tv);
			holder.container = view.findViewById(R.id.item_container);
			holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
			view.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The listener is set on every bind, not only on inflation, because a reused view must
		// delete the position it now shows.
		holder.deleteImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onDeleteMenu(position);
			}
		});
		holder.deleteImg.setVisibility( View.GONE);
		if(bean != null){
		holder.iconImg.setImageResource(bean.getBigIcon());
		holder.nameTv.setText(bean.getNameId());
		holder.nameTv.setTag(bean.getId());
		}
		//角标显示
		if(bean != null && bean.isHotFun()) {
			holder.tv_num.setVisibility(View.VISIBLE);
		} else {
			holder.tv_num.setVisibility(View.GONE);
		}
		holder.container.setBackgroundColor(Color.WHITE);
		return view;
	}
	
	private void onDeleteMenu(int position){
		datas.remove(position);
		DataDowngrade.saveCustomMenu(datas);
		notifyDataSetChanged();
	}

	class Holder {
		public ImageView deleteImg;
		public ImageView iconImg;
		public TextView nameTv;
		public View container;
		public TextView tv_num;
	}

	@Override
	public void reOrder(int oldPosition, int newPosition) {
		doReOrder_more21(oldPosition, newPosition);
	}

	public void doReOrder_more21(int oldPosition, int newPosition) {
		// The bound check compares newPosition with the size before removal; for example, moving 0
		// to 2 in [A,B,C,D] removes A to give [B,C,D], then inserts it at 2, giving [B,C,A,D].
		if (newPosition < datas.size() ) {
			RightBean temp = datas.remove(oldPosition);
			datas.add(newPosition, temp);
			DataDowngrade.saveCustomMenu(datas);
			notifyDataSetChanged();
		}
	}

	private void  saveJson(){
		// Stores the dataTags list as JSON under a key made from the current user's username plus
		// a fixed suffix.
		String s = gson.toJson(dataTags);
		SharedPreferenceUtil.putString(context,AppCache.getInstance().getUser().getUsername() + "select_items1",s);
	}
}
