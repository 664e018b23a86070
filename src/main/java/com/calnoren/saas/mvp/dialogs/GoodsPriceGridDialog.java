/*
 * Shows a goods item's price options in a list and hands the tapped one to the listener. initData
 * copies the PriceItem list from the OBJECTS argument into a new list and builds the adapter on
 * that same list. initViewData attaches it, and item clicks index back into it by position.
 * Dismissing reports a null view with no item.
 */
package com.calnoren.saas.mvp.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnoren.saas.R;
import com.calnoren.saas.mvp.IBaseAdapter;
import com.calnoren.saas.mvp.IBaseFragmentDialog;
import com.calnoren.saas.mvp.IHodlerHelper;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.service.SaleBillService;

import java.util.ArrayList;
import java.util.List;

public class GoodsPriceGridDialog extends IBaseFragmentDialog {

	public static final String		OBJECTS			= "OBJECTS";
	private OnIViewClickListener		onIViewClickListener;

	private ListView				lv_add_goods_price;				// 价格列表
	private GoodsPriceGridAdapter	adapter;
	private List<SaleBillService.PriceItem>	priceItems;

	@Override
	protected void initData(Bundle savedInstanceState) {

		// Starting from an empty list means a missing bundle or OBJECTS entry gives the adapter
		// and the click lookup an empty list, never null.
		this.priceItems = new ArrayList<>();
		Bundle bundle = getArguments();
		if (bundle != null) {
			List<SaleBillService.PriceItem> priceItems = (List<SaleBillService.PriceItem>) bundle.getSerializable(OBJECTS);
			if (priceItems != null) {
				this.priceItems.addAll(priceItems);
			}
		}

		// The local priceItems ends with its if block, so this passes the field, the same list
		// onItemClick reads, keeping positions aligned with rows.
		adapter = new GoodsPriceGridAdapter(mContext, priceItems, R.layout.dialog_add_goods_select_price_lv_item);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only a null view is passed, with no item, on every dismiss, whether or not a price was
		// tapped before.
		if (onIViewClickListener != null) {
			onIViewClickListener.onIViewClick(null);
		}
	}

	@Override
	protected void initView(View view) {
		setNavTitle(R.string.title_dialog_selectprice);

		lv_add_goods_price = (ListView) view.findViewById(R.id.lv_add_goods_price);
	}

	@Override
	protected void initViewData() {
		lv_add_goods_price.setAdapter(adapter);

		backUp.setVisibility(View.GONE);

		adapter.notifyDataSetChanged();

	}

	@Override
	protected void initListener() {
		lv_add_goods_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onIViewClickListener != null) {
					// The item at the tapped position goes out with its row view; the dialog stays
					// open after the tap.
					onIViewClickListener.onIViewClick(view, priceItems.get(position));
				}
			}
		});
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.dialog_add_goods_select_price_lv;
	}

	public void setOnIViewClickListener(OnIViewClickListener onIViewClickListener) {
		this.onIViewClickListener = onIViewClickListener;
	}

	/**
	 * 价格列表的 adapter
	 */
	public class GoodsPriceGridAdapter extends IBaseAdapter<SaleBillService.PriceItem> {

		public GoodsPriceGridAdapter(Context context, List<SaleBillService.PriceItem> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(IHodlerHelper viewHolderHelper, View convertView, SaleBillService.PriceItem priceItem, int position) {
			// A null entry leaves that row's views exactly as they were.
			if (priceItem == null) {
				return;
			}

			viewHolderHelper.setText(R.id.tv_name, priceItem.getName());

			viewHolderHelper.setText(R.id.tv_amount, priceItem.getAmountStrByUnit());
		}

	}

}
