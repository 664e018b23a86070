/*
 * Fills a list row with a stock batch's production date and its quantity, and shows "***" instead
 * of the quantity when the constructor flag turns stock display off.
 */
package com.calnoren.saas.mvp.inventory;

import android.content.Context;
import android.view.View;

import com.calnoren.saas.R;
import com.calnoren.saas.mvp.IBaseAdapter;
import com.calnoren.saas.mvp.IHodlerHelper;
import com.calnoren.saas.pojo.StockInfo;

import java.util.List;

public class GoodProductDateAdapter extends IBaseAdapter<StockInfo> {
	private boolean mIsShowStockNum;

	public GoodProductDateAdapter(boolean isShowStockNum, Context ct, List<StockInfo> mDatas) {
		super(ct, mDatas, R.layout.dialog_add_goods_productdate_item);
		this.mIsShowStockNum = isShowStockNum;
	}

	@Override
	public void convert(IHodlerHelper viewHolderHelper, View convertView, StockInfo item, int position) {
		// A null item leaves the recycled row showing whatever it held before.
		if (item == null) {
			return;
		}
		viewHolderHelper.setText(R.id.tv_product_date, item.getDisplayProductionDate());
		if (mIsShowStockNum) {
			viewHolderHelper.setText(R.id.tv_product_stock, item.getDisplayQuantity());
		} else {
			viewHolderHelper.setText(R.id.tv_product_stock, "***");
		}

	}

}
