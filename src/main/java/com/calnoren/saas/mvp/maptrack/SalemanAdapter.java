/*
 * Binds salesman rows for the map-track screen, showing name, user type with an icon, a sign-in
 * exception count and counts of visited and unvisited customers. The row at the inherited
 * mSelectPosition is drawn highlighted, with a blue background and white text. isSearchType only
 * switches which pair of backgrounds is used. Each row's click goes to the registered listener
 * with the background view and the row position.
 */
package com.calnoren.saas.mvp.maptrack;

import android.content.Context;
import android.view.View;

import com.calnoren.saas.R;
import com.calnoren.saas.mvp.IBaseRecylerViewAdapter;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.pojo.Salesman;

import java.util.List;

public class SalemanAdapter extends IBaseRecylerViewAdapter<Salesman> {
	private OnIViewClickListener onIViewClickListener;
	/**
	 * Set through setSearchType; a change shows only on rows bound after it.
	 */
	private boolean isSearchType;

	public void setSearchType(boolean searchType) {
		isSearchType = searchType;
	}

	public SalemanAdapter(Context mContext, int mLayoutId, List<Salesman> mDatas) {
		super(mContext, mLayoutId, mDatas);
	}


	public void setOnIViewClickListener(OnIViewClickListener onIViewClickListener) {
		this.onIViewClickListener = onIViewClickListener;
	}

	@Override
	public void onBindViewHolder(IBaseRecylerViewHolder viewHolder, final int position) {
		Salesman  salesman = mDatas.get(position);
		if (salesman == null) {
			return;
		}
		// Both branches set the background and every text colour, because a recycled row may come
		// from the other state and would otherwise keep its colours.
		if (mSelectPosition == position) {
			if (isSearchType)
				viewHolder.setBackgound(R.id.layout_item_bg, R.drawable.shape_round_rect_blue);
			else
				viewHolder.setBackgound(R.id.layout_item_bg, R.drawable.bg_shadow_blue);
			viewHolder.setTVTextColor(R.id.tv_name, R.color.white);
			viewHolder.setTVTextColor(R.id.tv_user_type, R.color.white);
			viewHolder.setTVTextColor(R.id.tv_driver_len, R.color.white);
			viewHolder.setTVTextColor(R.id.tv_visit_num, R.color.white);
			viewHolder.setTVTextColor(R.id.tv_visit_num_tips, R.color.white);
			viewHolder.setTVTextColor(R.id.tv_unvisit_num, R.color.white);
			viewHolder.setTVTextColor(R.id.tv_unvisit_num_tips, R.color.white);
		} else {
			if (isSearchType)
				viewHolder.setBackgound(R.id.layout_item_bg, R.drawable.shape_round_rect_gray);
			else
				viewHolder.setBackgound(R.id.layout_item_bg, R.drawable.bg_shadow_white);
			viewHolder.setTVTextColor(R.id.tv_name, R.color.black);
			viewHolder.setTVTextColor(R.id.tv_user_type, R.color.color_80848F);
			viewHolder.setTVTextColor(R.id.tv_driver_len, R.color.color_80848F);
			viewHolder.setTVTextColor(R.id.tv_visit_num_tips, R.color.color_80848F);
			viewHolder.setTVTextColor(R.id.tv_visit_num, R.color.color_00B6FF);
			viewHolder.setTVTextColor(R.id.tv_unvisit_num_tips, R.color.color_80848F);
			viewHolder.setTVTextColor(R.id.tv_unvisit_num, R.color.color_00B6FF);
		}

		// Any user type other than the exact literal 销售 gets the driver icon.
		if (salesman.getUserType().equals("销售")) {
			viewHolder.setImageBitmap(R.id.iv_user_type, R.drawable.ic_saleman_new);
		} else {
			viewHolder.setImageBitmap(R.id.iv_user_type, R.drawable.ic_driver_new);
		}
		viewHolder.setText(R.id.tv_name, salesman.getUserRealname());
		viewHolder.setText(R.id.tv_user_type, salesman.getUserType());
		// msg_map_11 receives the sign-in exception count as a string.
		viewHolder.setText(R.id.tv_driver_len, String.format(mContext.getString(R.string.msg_map_11), String.valueOf(salesman.getSignInExceptionCount())));
		viewHolder.setText(R.id.tv_visit_num, String.valueOf(salesman.getVisitConsumerCount()));
		viewHolder.setText(R.id.tv_unvisit_num, String.valueOf(salesman.getNotVisitConsumerCountInSomeDay()));


		// The listener is replaced on each bind and captures the position at bind time; with no
		// listener set, a tap does nothing.
		viewHolder.rootConvertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onIViewClickListener != null) {
					onIViewClickListener.onIViewClick(viewHolder.getView(R.id.layout_item_bg), position);
				}
			}
		});
	}
}
