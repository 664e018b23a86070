/*
 * Shows stock as nested lists: each StockRow has totals plus one child view per StockGrid, and
 * each grid can hold one child view per production date. getView recycles the outer row and its
 * ViewHolder, then loadStockRow fills it, while loadStockGrid and loadProductionDateStock inflate
 * fresh child views every time. Two settings, applied when rows are next bound, decide whether
 * available-quantity columns show and whether a grid can be tapped to open its date list.
 */
package com.calnoren.saas.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.DateStockGrid;
import com.calnoren.saas.pojo.StockGrid;
import com.calnoren.saas.pojo.StockRow;

import java.util.List;

public class StockListAdaptor extends BaseAdapter {
	private Context context;
	private List<StockRow> dataList;
	/**
	 * Holds the row being bound; getView sets it before calling loadStockRow, which reads this
	 * field rather than taking the holder as a parameter.
	 */
	ViewHolder viewHolder;
	StockRow vo;

	/**
	 * Compared with the string "true"; the empty default means date lists can't be opened.
	 */
	private String showProductionDate = "";
	/**
	 * Controls the available-quantity views at all three levels: row total, grid and production
	 * date.
	 */
	private boolean isShowAvailableStock = true;

	public StockListAdaptor(Context context, List<StockRow> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	public List<StockRow> getDataList() {
		return dataList;
	}

	public void setDataList(List<StockRow> dataList) {
		this.dataList = dataList;
	}

	public void setShowProductionDate(String showProductionDate) {
		this.showProductionDate = showProductionDate;
	}

	public void setShowAvailableStock(boolean showAvailableStock) {
		this.isShowAvailableStock = showAvailableStock;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public StockRow getItem(int position) {
		return dataList == null ? null : dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_stock_list_item, parent, false);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_typeName);
			viewHolder.tvTotalCanUseStock = (TextView) convertView.findViewById(R.id.tv_total_can_use_stock);
			viewHolder.tvTotalCount = (TextView) convertView.findViewById(R.id.tv_total_count);
			viewHolder.tvTotalAmount = (TextView) convertView.findViewById(R.id.tv_total_amount);
			viewHolder.llStockgrid = (LinearLayout) convertView.findViewById(R.id.ll_stockgrid);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		vo = getItem(position);
		// loadStockRow depends on viewHolder having been set just above for this same convertView.
		loadStockRow(vo);
		return convertView;
	}

	private void loadStockRow(StockRow stockRow) {
		viewHolder.name.setText(stockRow.getTypeName());
		if (isShowAvailableStock) {
			viewHolder.tvTotalCanUseStock.setVisibility(View.VISIBLE);
			viewHolder.tvTotalCanUseStock.setText(stockRow.getTypeAvailableQuantityName());
		} else {
			viewHolder.tvTotalCanUseStock.setVisibility(View.GONE);
		}

		viewHolder.tvTotalCount.setText(stockRow.getTypeQuantityName());

		// 按商品现存显示
		viewHolder.llStockgrid.removeAllViews();
		viewHolder.tvTotalAmount.setVisibility(View.GONE);

		// Grids are rebuilt on each bind; the removeAllViews above drops those left over from the
		// row's previous use, so a row with no grids ends up empty.
		List<StockGrid> stockGridList = stockRow.getStockGrids();
		if (stockGridList == null || stockGridList.isEmpty())
			return;

		for (StockGrid stockGrid : stockGridList) {
			View gridView = loadStockGrid(stockGrid);
			viewHolder.llStockgrid.addView(gridView);
		}
	}

	private View loadStockGrid(final StockGrid stockGrid) {
		// Inflated with a null parent; its layout params come from the addView into llStockgrid.
		View gridView = LayoutInflater.from(context).inflate(R.layout.list_stock_grid_item, null, false);
		TextView tvGoodName = (TextView) gridView.findViewById(R.id.tv_goodName);
		TextView tvGoodQuantity = (TextView) gridView.findViewById(R.id.tv_goodQuantity);
		TextView tvAvailableQuantity = (TextView) gridView.findViewById(R.id.tv_can_use_stock);
		TextView tvcostAmount = (TextView) gridView.findViewById(R.id.tv_costAmount);
		LinearLayout llStockProducteDate = (LinearLayout) gridView.findViewById(R.id.ll_stockProducteDate);
		final ImageView ivOpenList = (ImageView) gridView.findViewById(R.id.iv_openList);
		LinearLayout llStockgridItem = (LinearLayout) gridView.findViewById(R.id.ll_stockgrid_item);

		tvGoodName.setText(stockGrid.getName());
		tvGoodQuantity.setText(String.valueOf(stockGrid.getQuantityName()));
		
		if (isShowAvailableStock) {
			tvAvailableQuantity.setVisibility(View.VISIBLE);
			tvAvailableQuantity.setText(String.valueOf(stockGrid.getAvailableQuantityName()));
		} else {
			tvAvailableQuantity.setVisibility(View.GONE);
		}
		
		// The cost amount is formatted but the view is then hidden.
		tvcostAmount.setText(Utils.formatMoneyByCutZero(stockGrid.getCostAmountStr()));
		tvcostAmount.setVisibility(View.GONE);

		List<DateStockGrid> productionDateList = stockGrid.getDateStockList();
		if (productionDateList != null && !productionDateList.isEmpty()) {
			// Date rows go into the freshly inflated grid view, so nothing needs clearing here.
			for (DateStockGrid dStockGrid : productionDateList) {
				View gridItemView = loadProductionDateStock(dStockGrid);
				llStockProducteDate.addView(gridItemView);
			}
		}

		// 初始状态关闭明细
		llStockgridItem.setTag(true);
		// The tag set just above, true meaning closed, is the open state the click listener reads
		// and flips; without the "true" setting the arrow is hidden and any listener is removed.
		if (showProductionDate.equals("true")) {
			ivOpenList.setVisibility(View.VISIBLE);

			View.OnClickListener cListener = getListnerForOpenList(llStockProducteDate, ivOpenList);
			llStockgridItem.setOnClickListener(cListener);
		} else {
			ivOpenList.setVisibility(View.INVISIBLE);
			llStockgridItem.setOnClickListener(null);
		}

		return gridView;
	}

	/**
	 * Toggles one grid's date list: first click sees tag true, shows the list with the down arrow
	 * and stores false; the next click hides it with the right arrow and stores true.
	 */
	private View.OnClickListener getListnerForOpenList(final LinearLayout llStockProducteDate, final ImageView ivOpenList) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is read from the clicked view itself, so each grid keeps its own open
				// state rather than sharing one in the adapter.
				boolean isClose = (Boolean) v.getTag();

				if (isClose) {
					ivOpenList.setImageResource(R.drawable.arrow_down);
					llStockProducteDate.setVisibility(View.VISIBLE);
				} else {
					ivOpenList.setImageResource(R.drawable.arrow_right);
					llStockProducteDate.setVisibility(View.GONE);
				}

				v.setTag(!isClose);
			}
		};
	}

	private View loadProductionDateStock(DateStockGrid dStockGrid) {
		// The production date string is shown as given, with no reformatting, unlike the date
		// picker adapter.
		View gridView = LayoutInflater.from(context).inflate(R.layout.list_stock_grid_productiondate, null, false);
		TextView tvProductionDate = (TextView) gridView.findViewById(R.id.tv_productdate);
		TextView tvAvailableQuantity = (TextView) gridView.findViewById(R.id.tv_available_quantity);
		TextView tvGoodQuantity = (TextView) gridView.findViewById(R.id.tv_quantity);

		tvProductionDate.setText(dStockGrid.getProductionDate());
		tvGoodQuantity.setText(dStockGrid.getQuantityName());
		
		if (isShowAvailableStock) {
			tvAvailableQuantity.setVisibility(View.VISIBLE);
			tvAvailableQuantity.setText(dStockGrid.getAvailableQuantityName());
		} else {
			tvAvailableQuantity.setVisibility(View.GONE);
		}

		return gridView;
	}

	private class ViewHolder {
		TextView name;
		TextView tvTotalCanUseStock;
		TextView tvTotalCount;
		TextView tvTotalAmount;
		LinearLayout llStockgrid;
	}
}
