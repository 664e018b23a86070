/*
 * Builds a warehouse-picking dialog and fills it from warehouse lists cached by CommonService; a
 * separate server query fetches move details by stock. Each initSelectStoreDialog variant inflates
 * the views, adds a header row and binds storeAdaptor to the stores list, which the load methods
 * then clear and refill, so they depend on that setup having run. The int variant chooses which
 * buttons to show and passes their clicks to an optional DialogListner, while row taps go to
 * OnItemClickListener and close the dialog. getMoveByStock posts a query, parses the JSON array
 * into MoveBillDetail objects and reports success or failure to a CommonHandler.
 */
package com.calnoren.saas.service;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectStoreAdaptor;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.pojo.server.MoveBillDetail;
import com.calnoren.saas.pojo.server.Warehouse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreService {

	private static final String TAG = "StoreService";

	private Context context;
	private SelectStoreAdaptor storeAdaptor;
	private AlertDialog stroeAlertDialog;
	private AlertDialog.Builder builderStore;
	private View storeView;
	private ListView stroeListView;
	/**
	 * Backing list that storeAdaptor is bound to in initSelectStoreDialog; the load methods clear
	 * and refill this instance.
	 */
	private List<Warehouse> stores;
	private WarehouseDao warehouseDao;
	private TextView tvWaiting;//加载中


	//Dialog展示状态
	public static final int NEGATIVE_DIALOG = 1; //只有取消选项
	public static final int POSITIVE_NEGATIVE_DIALOG = 2; //有确定和取消选项
	public static final int NEUTRAL_NEGATIVE_DIALOG = 3; //有清除和取消选项

	/**
	 * Must be set before a row is tapped, because the row handler calls it directly.
	 */
	private OnItemClickListener onItemClickListener;
	/**
	 * Optional; every button handler checks it for null and does nothing more when it is unset.
	 */
	private DialogListner dialogListner;

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public AlertDialog getStroeAlertDialog() {
		return stroeAlertDialog;
	}

	public void setStroeAlertDialog(AlertDialog stroeAlertDialog) {
		this.stroeAlertDialog = stroeAlertDialog;
	}

	public StoreService(Context context, WarehouseDao warehouseDao) {
		this.context = context;
		this.warehouseDao = warehouseDao;
	}

	public List<Warehouse> getStores() {
		return stores;
	}

	/**
	 * Replaces only the field reference; the load methods later clear and fill whatever list is
	 * stored here.
	 */
	public void setStores(List<Warehouse> stores) {
		this.stores = stores;
	}

	/**
	 * A dialogStatus other than the three constants adds no buttons, leaving only the title and
	 * the list.
	 */
	public void initSelectStoreDialog(int dialogStatus) {
		builderStore = new AlertDialog.Builder(context);
		storeView = LayoutInflater.from(context).inflate(R.layout.dialog_list_store, null);
		stroeListView = (ListView) storeView.findViewById(R.id.stroelistView);
		tvWaiting = (TextView) storeView.findViewById(R.id.tv_waiting);
		builderStore.setView(storeView);
		builderStore.setTitle(R.string.text_select);

		if (dialogStatus == NEGATIVE_DIALOG) {//只有取消
			setDialogNegativeButton(builderStore, storeView);
		} else if (dialogStatus == POSITIVE_NEGATIVE_DIALOG) { //有确定 和 取消
			setDialogNegativeButton(builderStore, storeView);
			setDialogPositiveButton(builderStore, storeView);
		} else if (dialogStatus == NEUTRAL_NEGATIVE_DIALOG) {//有清除 和 取消
			setDialogNegativeButton(builderStore, storeView);
			setDialogNeutralButton(builderStore, storeView);
		}

		// The header reuses the item layout with its own background, so it takes list position 0
		// and moves every warehouse down by one.
		View view = LayoutInflater.from(context).inflate(R.layout.list_stroe_item, null);
		view.setBackgroundColor(ContextCompat.getColor(context, R.color.listViewHeader));
		stroeListView.addHeaderView(view);
		stores = new ArrayList<Warehouse>();

		storeAdaptor = new SelectStoreAdaptor(context, stores);
		stroeListView.setAdapter(storeAdaptor);
		stroeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Converts the list position to a stores index to skip the header: position 1 is
				// the first warehouse at index 0, and the header gives -1, which is ignored.
				int sPosition = position - 1;
				if (-1 == sPosition) {
					return;
				}
				Warehouse obj = stores.get(sPosition);
				onItemClickListener.getReturnObj(obj);
				stroeAlertDialog.dismiss();
			}
		});
		// Created once; the load methods only change the list, so the same dialog can be shown
		// again.
		stroeAlertDialog = builderStore.create();
	}


	/**
	 * Each button helper captures the inflated dialog view so the DialogListner callbacks receive
	 * it as contentView; AlertDialog closes itself after the click.
	 */
	private void setDialogNegativeButton(AlertDialog.Builder builder, final View dialogView) {
		builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (dialogListner != null)
					dialogListner.onNegative(dialog, dialogView);
			}
		});
	}

	private void setDialogNeutralButton(AlertDialog.Builder builder, final View dialogView) {
		builder.setNeutralButton(R.string.text_clear, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (dialogListner != null)
					dialogListner.onNeutral(dialog, dialogView);
			}
		});
	}

	private void setDialogPositiveButton(AlertDialog.Builder builder, final View dialogView) {
		builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (dialogListner != null)
					dialogListner.onPositive(dialog, dialogView);
			}
		});
	}

	/**
	 * Same setup as the int variant but with a fixed cancel button that does nothing beyond
	 * closing the dialog and never calls dialogListner.
	 */
	public void initSelectStoreDialog() {
		builderStore = new AlertDialog.Builder(context);
		storeView = LayoutInflater.from(context).inflate(R.layout.dialog_list_store, null);
		stroeListView = (ListView) storeView.findViewById(R.id.stroelistView);
		tvWaiting = (TextView) storeView.findViewById(R.id.tv_waiting);
		builderStore.setView(storeView);
		builderStore.setTitle(R.string.text_select);
		builderStore.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		View view = LayoutInflater.from(context).inflate(R.layout.list_stroe_item, null);
		view.setBackgroundColor(ContextCompat.getColor(context, R.color.listViewHeader));
		stroeListView.addHeaderView(view);
		stores = new ArrayList<Warehouse>();

		storeAdaptor = new SelectStoreAdaptor(context, stores);
		stroeListView.setAdapter(storeAdaptor);
		stroeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				int sPosition = position - 1;
				if (-1 == sPosition) {
					return;
				}
				Warehouse obj = stores.get(sPosition);
				onItemClickListener.getReturnObj(obj);
				stroeAlertDialog.dismiss();

			}
		});
		stroeAlertDialog = builderStore.create();
	}

	/**
	 * 仓库
	 */
	public void loadWareList_Move(Integer billType, int WAREHOUSE) {
		// Returns quietly if no dialog has been set up, since the list view, tvWaiting and the
		// adaptor all come from initSelectStoreDialog.
		if (stroeListView == null)
			return;

		if (stores == null)
			stores = new ArrayList<Warehouse>();
		List<Warehouse> tmpStores = null;
		stores.clear();
		// A null or empty result hides the list view; the adaptor is notified either way, so the
		// cleared list is shown.
		tmpStores = getWareList_Move(billType, WAREHOUSE);
		if (tmpStores != null && !tmpStores.isEmpty()) {
			stores.addAll(tmpStores);
			stroeListView.setVisibility(View.VISIBLE);
		} else
			stroeListView.setVisibility(View.GONE);

		if (storeAdaptor != null)
			storeAdaptor.notifyDataSetChanged();
	}

	/**
	 * 调拨单仓库
	 */
	public List<Warehouse> getWareList_Move(Integer billType, int WAREHOUSE) {
		// In each move branch, WAREHOUSE equal to 1 picks the other list set: for MOVE_SHIP, 1
		// gives getWareCarList and any other value gives getNoWareCarList; for MOVE_STOCK, 1 gives
		// getNoWareCarList without types 5 and 6 and other values give getWareCarList. Any other
		// bill type uses getMovebillWarehouses, trimmed of types 5 and 6 when WAREHOUSE is 1.
		List<Warehouse> salebillWarehouses = new ArrayList<>();
		// Hides the loading text as a side effect, so callers must have run initSelectStoreDialog
		// first.
		tvWaiting.setVisibility(View.GONE);
		if (Integer.valueOf(Constants.BillType.MOVE_SHIP.getValue()).equals(billType)) {//调拨发货
			if (1 == WAREHOUSE) {
				salebillWarehouses = CommonService.getInstance().getWareCarList(Constants.BillType.MOVE.getValue());
			} else {
				salebillWarehouses = CommonService.getInstance().getNoWareCarList(Constants.BillType.MOVE.getValue());
			}
		} else if (Integer.valueOf(Constants.BillType.MOVE_STOCK.getValue()).equals(billType)) {//调拨入库
			if (1 == WAREHOUSE) {
				salebillWarehouses.addAll(CommonService.getInstance().getNoWareCarList(Constants.BillType.MOVE.getValue()));
				removeOldWarehouse(salebillWarehouses);
			} else {
				salebillWarehouses = CommonService.getInstance().getWareCarList(Constants.BillType.MOVE.getValue());
			}
		} else {
			salebillWarehouses.addAll(CommonService.getInstance().getMovebillWarehouses());
			if (1 == WAREHOUSE) {
				removeOldWarehouse(salebillWarehouses);
			}
		}
		if (salebillWarehouses != null && !salebillWarehouses.isEmpty()) {
			// Removing by index steps i back after each removal so the element that shifts into
			// place is checked too: for types [4, 4, 2], index 0 is removed twice and only the
			// type-2 warehouse remains. A null type is kept.
			for (int i = 0; i < salebillWarehouses.size(); i++) {
				// 去掉类型为4的仓库
				if (salebillWarehouses.get(i).getType() != null && salebillWarehouses.get(i).getType() == 4) {
					salebillWarehouses.remove(i);
					i--;
				}
			}
		}
		return salebillWarehouses;
	}

	/**
	 * 去掉类型为5和6的旧仓库
	 */
	private void removeOldWarehouse(List<Warehouse> salebillWarehouses) {
		// Matches are gathered and removed after the loop, which avoids a
		// ConcurrentModificationException from the for-each.
		List<Warehouse> list = new ArrayList<>();
		for (Warehouse warehouse : salebillWarehouses) {
			// A warehouse with a null type is kept.
			if (Integer.valueOf(5).equals(warehouse.getType())) {
				list.add(warehouse);
			} else if (Integer.valueOf(6).equals(warehouse.getType())) {
				list.add(warehouse);
			}
		}
		salebillWarehouses.removeAll(list);
	}


	/**
	 * 显示仓库
	 */
	public void getStoreLocalData(int billType) {
		doGetStoreLocalData(billType);
	}

	private void doGetStoreLocalData(int billType) {
		// Clears and notifies first, so the list empties even when billType matches no branch
		// below.
		tvWaiting.setVisibility(View.GONE);

		//加载数据
		stores.clear();
		storeAdaptor.notifyDataSetChanged();
		List<Warehouse> salebillWarehouses = null;
		// These are separate ifs, so billType is compared against every constant and the last
		// matching assignment wins; only the PURCHASE_ORDER and INVENTORY checks are joined by
		// else.
		if (billType == Constants.BillType.NORMAL.getValue())
			salebillWarehouses = CommonService.getInstance().getSalebillWarehouses();
		if (billType == Constants.BillType.REJECTED.getValue())
			salebillWarehouses = CommonService.getInstance().getRejectbillWarehouses();
		if (billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.PUSH.getValue())
			salebillWarehouses = CommonService.getInstance().getOrderbillWarehouses();
		if (billType == Constants.BillType.REJECTED_ORDER.getValue())
			salebillWarehouses = CommonService.getInstance().getRejectorderbillWarehouses();
		if (billType == Constants.BillType.MOVE.getValue())
			salebillWarehouses = CommonService.getInstance().getMovebillWarehouses();
		if (billType == Constants.BillType.PURCHASE_ORDER.getValue())
			salebillWarehouses = CommonService.getInstance().getPurchaseOrderWarehouses();
		else if (billType == Constants.BillType.INVENTORY.getValue())
			salebillWarehouses = CommonService.getInstance().getInventoryWarehouses();
		if (salebillWarehouses != null && !salebillWarehouses.isEmpty()) {
			for (Warehouse warehouse : salebillWarehouses) {
				// Keeps warehouses whose type is set and is not 4; unlike getWareList_Move, a
				// warehouse with a null type is dropped here.
				if (warehouse.getType() != null && warehouse.getType() != 4) {
					stores.add(warehouse);
				}
			}
			// When no source list is found, stores is already cleared and the adaptor was
			// notified of that.
			storeAdaptor.notifyDataSetChanged();
			// Visibility is set to VISIBLE only here; when no source list is found it stays as it
			// was.
			stroeListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 按库存查询调拨明细
	 */
	public void getMoveByStock(String warehouseId, String lessThanDate, String greaterThanDate, String inTypeChains, final CommonHandler handler) {

		// With no network, no request is sent; Integer.MIN_VALUE tells the handler that the
		// network check failed.
		if (!Utils.checkNetWork(MainApplication.getContext())) {
			Message message = Message.obtain();
			message.what = Integer.MIN_VALUE;
			handler.sendMessage(message);
			return;
		}
		// Requires AppCache to hold a user, whose company id is sent as cid.
		Long cid = AppCache.getInstance().getUser().getCid();
		// 调用查询接口
		Map<String, String> map = new TreeMap<String, String>();
		map.put("warehouseId", warehouseId);
		map.put("cid", cid.toString());
		// Optional filters are added only when non-empty, so a null or empty date leaves that
		// bound out of the query.
		if (StringUtils.isNotEmpty(lessThanDate)) {
			map.put("lessThanDate", lessThanDate);
		}
		if (StringUtils.isNotEmpty(greaterThanDate)) {
			map.put("greaterThanDate", greaterThanDate);
		}
		if (StringUtils.isNotEmpty(inTypeChains)) {
			map.put("inTypeChains", inTypeChains);
		}

		HttpUtils.post(Api.ACTION.GETMOVEBYSTOCK, map, new AbstractResult(MainApplication.getContext()) {
			@Override
			public void onResponse(ResultRsp result) {
				Message msg = Message.obtain();
				try {
					if (result.isResult() && result.getRetData() != null) {
						Gson gson = new Gson();
						// The success data is cast to JSONArray; any other type throws
						// ClassCastException, which the catch below turns into
						// GETMOVEBYSTOCK_FAIL.
						JSONArray detailsList = (JSONArray) result.getRetData();
						List<MoveBillDetail> details = parseMoveBillDetails(detailsList);
						// On success, msg.obj carries the parsed List<MoveBillDetail>, which may
						// be empty, and the return skips the failure message below.
						msg.what = CommonService.GETMOVEBYSTOCK_SUCCESS;
						msg.obj = details;
						handler.sendMessage(msg);
						return;
					}
				} catch (Exception e) {
					Log.e(TAG,"error = "+e.getMessage());
				}
				msg.what = CommonService.GETMOVEBYSTOCK_FAIL;
				handler.sendMessage(msg);
			}

		});
	}


	private List<MoveBillDetail> parseMoveBillDetails(JSONArray array) {
		// Returns an empty list for a null or empty array; a failure partway through logs the
		// error and returns the details parsed before it.
		List<MoveBillDetail> details = new ArrayList<>();
		try {
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = (JSONObject) array.get(i);
					MoveBillDetail detail = new MoveBillDetail();
					// Each JsonUtils call passes a fallback for a missing field: -1 for ids, 0.0
					// for prices, factors and quantity, 0 for productionDateState and an empty
					// string for text.
					detail.setCid(JsonUtils.getLong(object, "cid", -1l));
					detail.setBillId(JsonUtils.getLong(object, "billId", -1l));
					detail.setBillNo(JsonUtils.getString(object, "billNo", ""));
					// The server's id field is stored as serId.
					detail.setSerId(JsonUtils.getLong(object, "id", -1l));
					detail.setGoodsId(JsonUtils.getLong(object, "goodsId", -1l));
					detail.setInWarehouseId(JsonUtils.getLong(object, "inWarehouseId", -1l));
					detail.setOutWarehouseId(JsonUtils.getLong(object, "outWarehouseId", -1l));
					detail.setCurrUnitFactor(JsonUtils.getDouble(object, "currUnitFactor", 0.0));
					detail.setCurrWholesale(JsonUtils.getDouble(object, "currWholesale", 0.0));
					detail.setBaseWholesale(JsonUtils.getDouble(object, "baseWholesale", 0.0));
					detail.setPkgWholesale(JsonUtils.getDouble(object, "pkgWholesale", 0.0));
					detail.setQuantity(JsonUtils.getDouble(object, "quantity", 0.0));
					detail.setProductionDateState(JsonUtils.getInt(object, "productionDateState", 0));
					detail.setBatchNo(JsonUtils.getString(object, "batchNo", ""));
					detail.setCurrUnitName(JsonUtils.getString(object, "currUnitName", ""));
					detail.setGoodsName(JsonUtils.getString(object, "goodsName", ""));
					detail.setBarcode(JsonUtils.getString(object, "barcode", ""));
					detail.setCurrUnitFactorName(JsonUtils.getString(object, "currUnitFactorName", ""));
					detail.setProductionDate(JsonUtils.getString(object, "productionDate", ""));
					detail.setCurrUnitId(JsonUtils.getString(object, "currUnitId", ""));
					detail.setBaseUnitName(JsonUtils.getString(object, "baseUnitName", ""));
					detail.setPkgUnitName(JsonUtils.getString(object, "pkgUnitName", ""));
					details.add(detail);
				}

			}
		} catch (Exception e) {
			Log.e(TAG,"error = "+e.getMessage());
		}
		return details;
	}

	/**
	 * 这个是点击item后会回调的方法,得到返回值
	 *
	 * @param <T>
	 */
	public interface OnItemClickListener<T> {
		/**
		 * Receives the tapped Warehouse; this listener has no clear callback, since button clicks
		 * are reported through DialogListner.
		 */
		void getReturnObj(T returnObj);
	}



	public void setDialogListner(DialogListner dialogListner) {
		this.dialogListner = dialogListner;
	}

	/**
	 * Abstract with empty methods so callers override only the buttons they use; contentView is
	 * the inflated dialog layout, for reading its views on click.
	 */
	public static abstract class DialogListner {
		public void onNegative(DialogInterface dialogInterface, View contentView) {
		}

		public void onPositive(DialogInterface dialogInterface, View contentView) {
		}

		public void onNeutral(DialogInterface dialogInterface, View contentView) {
		}
	}
}
