/*
 * Binds one Consumer into a selectable customer row with a checkbox and a background overlay for
 * rows that cannot be chosen. The outer holder supplies the layout, the id and the view holder,
 * and its bind step hands the Consumer to the inner holder's setData. Tapping the content area
 * flips isSelected on the Consumer object itself. The choice therefore lives in the data and shows
 * again whenever the row is rebound.
 */
package com.calnoren.saas.mvp.choosecustomer.holder;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.almevio.adapter.RecyclerCallBack;
import com.almevio.adapter.RecyclerDataHolder;
import com.almevio.adapter.RecyclerViewHolder;
import com.calnoren.saas.R;
import com.calnoren.saas.mvp.visitplan.bar.CustomerInfoBar;
import com.calnoren.saas.pojo.server.Consumer;

public class CustomerDataHolder extends RecyclerDataHolder<Consumer> {
	private RecyclerCallBack<Consumer> callBack;

	public CustomerDataHolder(Consumer data, RecyclerCallBack<Consumer> callBack) {
		super(data);
		this.callBack = callBack;
	}

	@Override
	protected int getId() {
		// The id is the Consumer id plus 3, cast to int, so id 7 gives 10; a holder without data
		// reports -1.
		return getData() == null ? -1 : (int) (getData().getId() + 3);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType) {
		return new ViewHolder(itemView);
	}

	@Override
	protected void onBindViewHolder(int position, RecyclerView.ViewHolder holder, Consumer data) {
		((ViewHolder) holder).setData(data);
	}

	@Override
	protected int getItemViewLayoutId() {
		return R.layout.pub_vh_choose_customer;
	}

	private class ViewHolder extends RecyclerViewHolder {

		/**
		 * These lookups run as field initializers, right after super(itemView) returns and before
		 * the constructor body.
		 */
		private CustomerInfoBar infoBar = findViewById(R.id.info_bar);
		private View view_bg = findViewById(R.id.view_bg);
		private CheckBox checkBox = findViewById(R.id.checkbox);

		private View ll_content;

		private Consumer mData;

		ViewHolder(View itemView) {
			super(itemView);
			ll_content = findViewById(R.id.ll_content);
			ll_content.setOnClickListener(view -> {
				if (mData == null)
					return;
				if (!mData.isChooseEnable)
					return;
				// The model is toggled before the checkbox, so a later setData on a recycled row
				// restores the same state.
				mData.isSelected = !mData.isSelected;
				checkBox.setChecked(mData.isSelected);
				if (callBack != null) {
					callBack.onItemClick(1, 0, mData);
				}
			});
		}

		void setData(Consumer data) {
			mData = data;
			if (mData.isSingleChoose)
				checkBox.setVisibility(View.GONE);
			else
				checkBox.setVisibility(View.VISIBLE);
			infoBar.bindInfo(mData);
			checkBox.setChecked(mData.isSelected);
			// view_bg covers only rows whose isChooseEnable is false, the same rows the click
			// handler ignores.
			if (mData.isChooseEnable) {
				view_bg.setVisibility(View.GONE);
			} else {
				view_bg.setVisibility(View.VISIBLE);
			}
		}
	}
}
