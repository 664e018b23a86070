/*
 * Binds InventoryBillDetail rows to list items for the inventory completion screen. Each item
 * shows the goods name, an optional production date, the current stock and the stock after the
 * count. Whether stock numbers are shown is fixed when the adapter is built, and the row list is
 * kept by reference.
 */
package com.calnoren.saas.mvp.inventory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.inventory.model.InventoryBillDetail;
import com.calnoren.saas.service.SaleBillService;

import java.util.List;

public class InventoryCompleteBillAdapter extends BaseAdapter {
	private Context mContext;
	private boolean mIsShowStockNum = false;
	private List<InventoryBillDetail> mData;

	public InventoryCompleteBillAdapter(Context context, boolean isShowStockNum, List<InventoryBillDetail> data) {
		this.mData = data;
		this.mContext  = context;
		this.mIsShowStockNum = isShowStockNum;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns null for an index out of range or when there is no data, instead of throwing.
		return mData != null && i < mData.size() && i >= 0 ? mData.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHold viewHold = null;

		if(view == null){
			viewHold = new ViewHold();
			// Inflated with a null parent. The holder is stored in the view's tag so recycled
			// views can skip the findViewById lookups.
			view = LayoutInflater.from(mContext).inflate(R.layout.inventory_complete_item, null);
			viewHold.mGoodsNameTxt = view.findViewById(R.id.good_name);
			viewHold.mProductDateTxt = view.findViewById(R.id.product_date);
			viewHold.mCurStockTxt = view.findViewById(R.id.cur_stock);
			viewHold.mInventoryStockTxt = view.findViewById(R.id.after_change_stock);
			view.setTag(viewHold);
		}else{
			viewHold = (ViewHold)view.getTag();
		}
		initView(viewHold, i);
		return view;
	}

	private void initView(ViewHold holder, int position) {
		// Out-of-range positions or null rows leave a recycled view showing its old contents.
		if (null == mData || position < 0 || position >= mData.size()) {
			return;
		}
		InventoryBillDetail item = mData.get(position);
		if (item == null) {
			return;
		}
		initGoodsName(holder, item);
		initProductDate(holder, item);
		initCurQunity(holder, item);
		initInventoryQunity(holder, item);
	}

	private void initGoodsName(ViewHold holder, InventoryBillDetail item) {
		if (item == null) {
			return;
		}
		holder.mGoodsNameTxt.setText(item.getGoodName());

	}

	private void initProductDate(ViewHold holder, InventoryBillDetail item) {

		if (item == null) {
			return;
		}

		// The date line is shown only when the row's date state is 1 and the service's strict-date
		// setting is on. An empty date hides it even then.
		if (1 == item.getProductDateState() && SaleBillService.isOpenAllBillStrictDate()) {
			holder.mProductDateTxt.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(item.getProductionDate())) {
				holder.mProductDateTxt.setVisibility(View.VISIBLE);
				// When the date equals this literal, a fixed label resource is shown in its place.
				if ("1970-01-01".equals(item.getProductionDate())){
					holder.mProductDateTxt.setText(mContext.getResources().getString(R.string.lable_productdate_name) + mContext.getResources().getString(R.string.lable_productdate_item));
				}else {
					holder.mProductDateTxt.setText(mContext.getResources().getString(R.string.lable_productdate_name) + item.getProductionDate());
				}
			} else {
				holder.mProductDateTxt.setVisibility(View.GONE);
			}
		} else {
			holder.mProductDateTxt.setVisibility(View.GONE);
		}
	}

	private void initCurQunity(ViewHold viewHold, InventoryBillDetail item) {
		if (item == null) {
			return;
		}
		// 当前库存
		if (mIsShowStockNum) {
			// A row with a production date uses its per-date quantity, and one without uses its
			// overall quantity. A null value shows the "failed to get stock" text.
			Double quanity = StringUtils.isEmpty(item.getProductionDate()) ? item.getQuantity() : item
					.getProductQuantity();
			if (null == quanity) {
				viewHold.mCurStockTxt.setText(mContext.getResources().getString(R.string.cur_stock_num, mContext.getResources().getString(R.string.msg_get_stock_failed)));
				return;
			}
			// The order of factors and unit names here differs from the call in the presenter's
			// onChooseSetDefault, so check each parameter's position when editing either call.
			String quantityStr = Utils.parseQuantityWithUnit(quanity, item.getUnitFactor(), item.getMidUnitFactor(), item.getBaseUnitName(),
					item.getPkgUnitName(), item.getMidUnitName());
			viewHold.mCurStockTxt.setText(mContext.getResources().getString(R.string.cur_stock_num, quantityStr));
		} else {
			// When stock is hidden, the stars string is shown in place of the number.
			viewHold.mCurStockTxt.setText(mContext.getResources().getString(R.string.cur_stock_num, mContext.getResources().getString(R.string.stars)));
		}

	}

	private void initInventoryQunity(ViewHold viewHold, InventoryBillDetail item) {
		if (item == null) {
			return;
		}
		// 盘点后库存
		if (item.getNewQuantity() == null) {
			// A row with no new quantity shows the text 0, with no unit.
			viewHold.mInventoryStockTxt.setText(mContext.getResources().getString(R.string.after_inventory_stock, String.valueOf(0)));
			return;
		}
		String quantity = Utils.parseQuantityWithUnit(item.getNewQuantity(), item.getUnitFactor(), item.getMidUnitFactor(),
				item.getBaseUnitName(), item.getPkgUnitName(), item.getMidUnitName());
		viewHold.mInventoryStockTxt.setText(mContext.getResources().getString(R.string.after_inventory_stock, quantity));
	}

	static class ViewHold {
		TextView mGoodsNameTxt;
		TextView mCurStockTxt;
		TextView mInventoryStockTxt;
		TextView mProductDateTxt;
	}
}
