/*
 * Binds one Goods record to each list row of a goods-picking screen, choosing which stock and
 * price labels to show from the bill type passed to setBillType. The three move bill types show
 * separate in and available quantity lines. Normal, order, rejected, rejected-order and push bills
 * show available stock, one price and a cart icon. Purchase orders fall back to a raw stock
 * quantity, and inventory bills hide the stock label. Taps on the cart area go, with the row
 * position, to the listener passed to setOnIViewClickListener; until one is set, taps do nothing.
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

public class CatalogGoodAdapter extends IBaseAdapter<Goods> {

	/**
	 * Text written into hidden labels, so a reused row view does not keep text left from an
	 * earlier item.
	 */
	private static final String VALUE_NULL = "";

	private OnIViewClickListener onIViewClickListener;

	/**
	 * convert compares this against Constants.BillType values on every bind, so it must be set
	 * before rows are bound; until setBillType runs it stays 0.
	 */
	private int billType;

	public void setBillType(int billType)
	{
		this.billType = billType;
	}

	public CatalogGoodAdapter(Context context, List<Goods> data, int iteLayotId) {
		super(context, data, iteLayotId);
	}

	@Override
	public void convert(IHodlerHelper viewHolder, View convertView, Goods item, final int position) {
		// A null item returns at once, leaving the row's views exactly as the last bind left them.
		if (item == null) {
			return;
		}
		viewHolder.setText(R.id.tv_goods_name, item.getName());

		Stock stock = item.getStock();
		// For move-style bills each quantity gets a localized prefix: the in line is text_stock_in
		// followed by getDisplayInQuantity(), and the out line is text_stock_out followed by
		// getDisplayAvailableQuantity().
		if(billType == Constants.BillType.MOVE.getValue() || billType == Constants.BillType.MOVE_SHIP.getValue()
				|| billType == Constants.BillType.MOVE_STOCK.getValue())
		{
			String inString =  getStringValue(R.string.text_stock_in);
			String outString = getStringValue(R.string.text_stock_out);
			if(stock != null && StringUtils.isNotEmpty(stock.getDisplayInQuantity()))
			{
				viewHolder.getView(R.id.tv_labelUnitFactorName_in).setVisibility(View.VISIBLE);
				viewHolder.setText(R.id.tv_labelUnitFactorName_in, inString + stock.getDisplayInQuantity());
			}else{
				viewHolder.getView(R.id.tv_labelUnitFactorName_in).setVisibility(View.GONE);
				viewHolder.setText(R.id.tv_labelUnitFactorName_in, VALUE_NULL);
			}
			if(stock != null && StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity()))
			{
				viewHolder.getView(R.id.tv_labelUnitFactorName_out).setVisibility(View.VISIBLE);
				viewHolder.setText(R.id.tv_labelUnitFactorName_out, outString + stock.getDisplayAvailableQuantity());
			}else{
				viewHolder.getView(R.id.tv_labelUnitFactorName_out).setVisibility(View.GONE);
				viewHolder.setText(R.id.tv_labelUnitFactorName_out, VALUE_NULL);
			}
		}else
		{
			if(billType == Constants.BillType.NORMAL.getValue()
					|| billType == Constants.BillType.ORDER.getValue()
					|| billType == Constants.BillType.REJECTED.getValue()
					|| billType == Constants.BillType.REJECTED_ORDER.getValue()
					|| billType == Constants.BillType.PUSH.getValue())
			{
				if(stock != null && StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity()))
				{
					viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.VISIBLE);
					viewHolder.setText(R.id.tv_labelUnitFactorName, transfStr(stock.getDisplayAvailableQuantity()));
				}else{
					viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.GONE);
					viewHolder.setText(R.id.tv_labelUnitFactorName, VALUE_NULL);
				}
				// A price of -1 means no price is set for that unit
				if (item.getPkgRealPrice() != null && item.getPkgRealPrice().doubleValue() != -1.0 && StringUtils.isNotEmpty(item.getPkgUnitName())) {
					viewHolder.getView(R.id.tv_labelPrice).setVisibility(View.VISIBLE);
					String contenStr = String.format(getStringValue(R.string.text_goods_price2), transfStr(Utils.formatDouble(item.getPkgRealPrice())) , item.getPkgUnitName());
					viewHolder.setText(R.id.tv_labelPrice, contenStr);
				} else if (item.getBaseRealPrice() != null && item.getBaseRealPrice().doubleValue() != -1.0 && StringUtils.isNotEmpty(item.getBaseUnitName())) {
					viewHolder.getView(R.id.tv_labelPrice).setVisibility(View.VISIBLE);
					String contenStr = String.format(getStringValue(R.string.text_goods_price2), transfStr(Utils.formatDouble(item.getBaseRealPrice())), item.getBaseUnitName());
					viewHolder.setText(R.id.tv_labelPrice, contenStr);
				} else if (item.getMidRealPrice() != null && item.getMidRealPrice().doubleValue() != -1.0 && StringUtils.isNotEmpty(item.getMidUnitName())) {
					viewHolder.getView(R.id.tv_labelPrice).setVisibility(View.VISIBLE);
					String contenStr = String.format(getStringValue(R.string.text_goods_price2), transfStr(Utils.formatDouble(item.getMidRealPrice())), item.getMidUnitName());
					viewHolder.setText(R.id.tv_labelPrice, contenStr);
				}else{
					viewHolder.getView(R.id.tv_labelPrice).setVisibility(View.GONE);
					viewHolder.setText(R.id.tv_labelPrice, VALUE_NULL);
				}
				// A typeInput of 1 shows ic_car; null or any other value shows ic_car_blue.
				if(item.getTypeInput() != null && item.getTypeInput().intValue() == 1)
				{
					viewHolder.setImageBitmap(R.id.iv_car_state,R.drawable.ic_car);
				}else{
					viewHolder.setImageBitmap(R.id.iv_car_state,R.drawable.ic_car_blue);
				}
				// A new listener is made on each bind to capture this row's position, so a reused
				// view reports the position of the item it now shows.
				viewHolder.getView(R.id.lay_select_car).setOnClickListener(new OnBaseClickListener(position));
			}else if(billType == Constants.BillType.PURCHASE_ORDER.getValue())
			{
				if(stock != null && StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity()))
				{
					viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.VISIBLE);
					viewHolder.setText(R.id.tv_labelUnitFactorName, transfStr(stock.getDisplayAvailableQuantity()));
				}else{
					// Reached only when the available-quantity string is empty; a non-null
					// quantity is then shown instead.
					if(stock != null && stock.getQuantity() != null)
					{
						viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.VISIBLE);
						viewHolder.setText(R.id.tv_labelUnitFactorName, transfStr(Utils.formatDouble(stock.getQuantity())));
					}else {
						// INVISIBLE, not GONE, so the empty label still keeps its space in the row
						// layout.
						viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.INVISIBLE);
						viewHolder.setText(R.id.tv_labelUnitFactorName, VALUE_NULL);
					}
				}
			}else if(billType == Constants.BillType.INVENTORY.getValue())
			{
				// Inventory bills never show a stock figure in this label.
				viewHolder.getView(R.id.tv_labelUnitFactorName).setVisibility(View.INVISIBLE);
				viewHolder.setText(R.id.tv_labelUnitFactorName, VALUE_NULL);
			}
		}

		// Runs for every bill type: a typeSelect of 1 shows the selected icon, and null or any
		// other value shows the unselected one.
		if(item.getTypeSelect() != null && item.getTypeSelect().intValue() == 1)
			viewHolder.setImageBitmap(R.id.iv_select_state, R.drawable.ic_select_orange);
		else
			viewHolder.setImageBitmap(R.id.iv_select_state, R.drawable.ic_unselect_orange);
	}

	public void setOnIViewClickListener(OnIViewClickListener onIViewClickListener) {
		this.onIViewClickListener = onIViewClickListener;
	}

	/**
	 * Holds one row position. onClick reads the adapter's listener field at tap time, so a
	 * listener set after binding still gets the tap, and a null listener makes the tap a no-op.
	 */
	private class OnBaseClickListener implements View.OnClickListener {
		private int mPosition;

		/**
		 * The parameter carries the row position passed from convert.
		 */
		public OnBaseClickListener(int iteLayotId) {
			super();
			mPosition = iteLayotId;
		}

		@Override
		public void onClick(View v) {
			if (onIViewClickListener != null)
				onIViewClickListener.onIViewClick(v, mPosition);
		}
	}
}
