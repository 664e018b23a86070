/*
 * Binds suppliers to rows through the IBaseAdapter helper, showing name, contact phone and a check
 * mark only on the selected position.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.View;

import com.calnoren.saas.R;
import com.calnoren.saas.mvp.IBaseAdapter;
import com.calnoren.saas.mvp.IHodlerHelper;
import com.calnoren.saas.pojo.server.Supplier;

import java.util.List;

public class SelectSupplierAdaptor extends IBaseAdapter<Supplier> {
	
	/**
	 * -1 marks no row, since positions start at 0.
	 */
	private int selected = -1;
	
	public SelectSupplierAdaptor(Context context, List<Supplier> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public void convert(IHodlerHelper viewHolderHelper, View convertView, Supplier item, int position) {
		// A null item returns early and leaves the row showing whatever it was bound to before.
		if(item == null) {
			return;
		}
		viewHolderHelper.setText(R.id.tv_name, item.getName());
		viewHolderHelper.setText(R.id.tv_tel, item.getContactTel());
		
		if(selected == position){
			viewHolderHelper.getView(R.id.iv_selected).setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the mark's space, so checked and unchecked rows
			// have the same layout.
			viewHolderHelper.getView(R.id.iv_selected).setVisibility(View.INVISIBLE);
		}
		
	}
	
}
