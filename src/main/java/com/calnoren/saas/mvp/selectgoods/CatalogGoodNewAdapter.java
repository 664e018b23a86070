/*
 * Binds each Goods row of a goods-selection list, choosing which stock and price labels to show
 * from the bill type set through setBillType. convert reads the row's Stock and branches on
 * billType. Transfer types show in-stock and available quantities. Sale-like types show the
 * available quantity, a price and a cart icon whose click is forwarded with the row position.
 * Purchase orders fall back to the raw quantity, and inventory hides the quantity label. A click
 * on the cart area reaches the registered OnIViewClickListener through an inner listener that
 * captures the row position.
 */
package com.calnoren.saas.mvp.selectgoods;

import android.content.Context;
import android.view.View;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.IBaseAdapter;
import com.calnoren.saas.mvp.IHodlerHelper;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.Stock;

import java.util.List;

public class CatalogGoodNewAdapter extends IBaseAdapter<Goods> {

	private OnIViewClickListener onIViewClickListener;
	/**
	 * Written into hidden labels so that a recycled row never keeps a previous item's text.
	 */
	private static final String VALUE_NULL = "";

	public CatalogGoodNewAdapter(Context context, List<Goods> data, int itemLayoutId) {
		super(context, data, itemLayoutId);
	}

	@Override
	public void convert(IHodlerHelper viewHolder, View convertView, Goods item, int position) {

		// A null item skips all binding, so the recycled view keeps whatever it showed before.
		if (item == null)
			return;

		viewHolder.setText(R.id.tv_goods_name, item.getName());

		Stock stock = item.getStock();
		// Transfer bill types use two labels, each prefixed with its localized caption and shown
		// only when its display string is non-empty; otherwise it is set to GONE and cleared.
		if (billType == Constants.BillType.MOVE.getValue() || billType == Constants.BillType.MOVE_SHIP.getValue()
		        || billType == Constants.BillType.MOVE_STOCK.getValue()) { // 调拨显示
			String stockInLabel = getStringValue(R.string.text_stock_in);
			String stockOutLabel = getStringValue(R.string.text_stock_out);
			if (stock != null && StringUtils.isNotEmpty(stock.getDisplayInQuantity())) {
				viewHolder.getView(R.id.tv_labelUnitFactorName_in).setVisibility(View.VISIBLE);
				viewHolder.setText(R.id.tv_labelUnitFactorName_in, stockInLabel + stock.getDisplayInQuantity());
			} else {
				viewHolder.getView(R.id.tv_labelUnitFactorName_in).setVisibility(View.GONE);
				viewHolder.setText(R.id.tv_labelUnitFactorName_in, VALUE_NULL);
			}
			if (stock != null && StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity())) {
				viewHolder.getView(R.id.tv_labelUnitFactorName_out).setVisibility(View.VISIBLE);
				viewHolder.setText(R.id.tv_labelUnitFactorName_out, stockOutLabel + stock.getDisplayAvailableQuantity());
			} else {
				viewHolder.getView(R.id.tv_labelUnitFactorName_out).setVisibility(View.GONE);
				viewHolder.setText(R.id.tv_labelUnitFactorName_out, VALUE_NULL);
			}
		} else if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()
		        || billType == Constants.BillType.REJECTED.getValue() || billType == Constants.BillType.REJECTED_ORDER.getValue()
		        || billType == Constants.BillType.PUSH.getValue()) {
			// Sale-like bill types show the available quantity, hiding it with GONE when there is
			// no stock or the display string is empty.
			if (stock != null && StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity())) {
				viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.VISIBLE);
				viewHolder.setText(R.id.tv_labelUnitFactorName, transfStr(stock.getDisplayAvailableQuantity()));
			} else {
				viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.GONE);
				viewHolder.setText(R.id.tv_labelUnitFactorName, VALUE_NULL);
			}

			// Price fallback order is package unit, then base unit, then middle unit; a price
			// counts only when it is non-null, not -1 and has a non-empty unit name. Example:
			// package price -1 and base price 2.5 with a base unit name gives the base price and
			// unit formatted through text_goods_price2.
			if (item.getPkgRealPrice() != null && item.getPkgRealPrice() != -1d && StringUtils.isNotEmpty(item.getPkgUnitName())) {
				viewHolder.getView(R.id.tv_labelPrice).setVisibility(View.VISIBLE);
				viewHolder.setText(R.id.tv_labelPrice, String.format(getStringValue(R.string.text_goods_price2),
				        transfStr(Utils.formatDouble(item.getPkgRealPrice())), item.getPkgUnitName()));
			} else if (item.getBaseRealPrice() != null && item.getBaseRealPrice() != -1d && StringUtils.isNotEmpty(item.getBaseUnitName())) {
				viewHolder.getView(R.id.tv_labelPrice).setVisibility(View.VISIBLE);
				viewHolder.setText(R.id.tv_labelPrice, String.format(getStringValue(R.string.text_goods_price2),
				        transfStr(Utils.formatDouble(item.getBaseRealPrice())), item.getBaseUnitName()));
			} else if (item.getMidRealPrice() != null && item.getMidRealPrice() != -1d && StringUtils.isNotEmpty(item.getMidUnitName())) {
				viewHolder.getView(R.id.tv_labelPrice).setVisibility(View.VISIBLE);
				viewHolder.setText(R.id.tv_labelPrice, String.format(getStringValue(R.string.text_goods_price2),
				        transfStr(Utils.formatDouble(item.getMidRealPrice())), item.getMidUnitName()));
			} else {
				viewHolder.getView(R.id.tv_labelPrice).setVisibility(View.GONE);
				viewHolder.setText(R.id.tv_labelPrice, VALUE_NULL);
			}
			// Only typeInput equal to 1 selects the edited cart icon; null or any other value
			// gives the plain icon.
			if (item.getTypeInput() != null && item.getTypeInput() == 1) {
				viewHolder.setImageBitmap(R.id.iv_car_state, R.drawable.ic_goods_car_edited);
			} else {
				viewHolder.setImageBitmap(R.id.iv_car_state, R.drawable.ic_goods_car);
			}
			// A new listener is made on every bind so that the click carries this row's current
			// position, not that of an earlier item bound to the recycled view.
			viewHolder.getView(R.id.lay_select_car).setOnClickListener(new OnBaseClickListener(position));
		} else if (billType == Constants.BillType.PURCHASE_ORDER.getValue()) { // 采购收货单，显示采购属性
			// Purchase orders prefer the display string, then the numeric quantity via
			// Utils.formatDouble; with neither, INVISIBLE keeps the label's layout space, unlike
			// the GONE used in the other branches.
			if (stock != null && StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity())) {
				viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.VISIBLE);
				viewHolder.setText(R.id.tv_labelUnitFactorName, transfStr(stock.getDisplayAvailableQuantity()));
			} else if (stock != null && stock.getQuantity() != null) {
				viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.VISIBLE);
				viewHolder.setText(R.id.tv_labelUnitFactorName, transfStr(Utils.formatDouble(stock.getQuantity())));
			} else {
				viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.INVISIBLE);
				viewHolder.setText(R.id.tv_labelUnitFactorName, VALUE_NULL);
			}
		} else if (billType == Constants.BillType.INVENTORY.getValue()) { // 商品库存盘点，不显示规格属性
			// Inventory never shows the quantity label, whatever the stock holds.
			viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.INVISIBLE);
			viewHolder.setText(R.id.tv_labelUnitFactorName, VALUE_NULL);
		}

		// Runs for every non-null item after the bill-type branch; only typeSelect equal to 1
		// shows the checked icon.
		if (item.getTypeSelect() != null && item.getTypeSelect() == 1) {
			viewHolder.setImageBitmap(R.id.iv_select_state, R.drawable.ic_cloud_bill_checked);
		} else {
			viewHolder.setImageBitmap(R.id.iv_select_state, R.drawable.ic_cloud_bill_unchecked);
		}
	}

	public void setOnIViewClickListener(OnIViewClickListener onIViewClickListener) {
		this.onIViewClickListener = onIViewClickListener;
	}

	private class OnBaseClickListener implements android.view.View.OnClickListener {
		private int mPosition;

		public OnBaseClickListener(int itemPositon) {
			this.mPosition = itemPositon;
		}

		@Override
		public void onClick(View v) {

			// Clicks before a listener is registered are silently dropped.
			if (onIViewClickListener != null) {
				onIViewClickListener.onIViewClick(v, this.mPosition);
			}
		}
	}

	/** 选货类型 */
	private int billType;

	/**
	 * Should be called before rows bind; the field defaults to 0, and a value matching no branch
	 * binds only the name and the selection icon.
	 */
	public void setBillType(int billType) {
		this.billType = billType;
	}
}
