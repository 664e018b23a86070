/*
 * Loads a stock-check bill and turns its details into editable InventoryBillDetail rows, then
 * drives the view through counting, filtering, saving, printing, cancelling and confirming. The
 * bill can come from the server by id or be handed in already built. mStockCheckBill, mDetailList
 * and mCurWarehouse are shared by every action: save, print and confirm all overwrite the bill's
 * details from mDetailList and then post the whole bill. Confirming runs in a fixed order.
 * onCompleteClick counts the rows not yet counted. If there are any, the view asks whether to set
 * them to zero or to their current stock. Otherwise checkApprovalStock runs a server pre-check,
 * and only on success does completeInventory submit.
 */
package com.calnoren.saas.mvp.inventory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.mvp.inventory.model.InventoryBillDetail;
import com.calnoren.saas.mvp.inventory.model.InventoryGoodsCheck;
import com.calnoren.saas.mvp.inventory.model.StockCheckBill;
import com.calnoren.saas.mvp.inventory.model.StockCheckBillDetail;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.SaleBillService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONObject;

public class InventoryBillPresenter implements InventoryBillContract.PresenterInterface {

	private static final String TAG = "InventoryBillPresenter";
	/**
	 * The view receives every loading, tip and dialog callback, including those made from
	 * asynchronous HTTP responses.
	 */
	private InventoryBillContract.View mView;
	private Warehouse mCurWarehouse = null;
	private StockCheckBill mStockCheckBill = null;
	/**
	 * Holds the same list that getFilter returns for the ALL filter, so edits made through the
	 * view change these rows directly.
	 */
	private ArrayList<InventoryBillDetail> mDetailList = null;//盘点单商品列表

	/**
	 * The last filter passed to getFilter, which getDefaultFilterList reapplies after the data
	 * changes.
	 */
	private String mFilter = Constants.InventoryDetailState.ALL.name();

	/**
	 * Only stored here for the view to read back; the presenter never reads it itself.
	 */
	private InventoryBillDetail mModifyInventoryBillDetail = null;
	private WarehouseDao mWarehouseDao;

	/**
	 * Loads the bill asynchronously, so mStockCheckBill and mCurWarehouse stay null until the
	 * response arrives and initView is called.
	 */
	public InventoryBillPresenter(InventoryBillContract.View view, Long billID){
		this.mView = view;
		this.mWarehouseDao = DaoSessionUtil.getDaoSession().getWarehouseDao();
		getBillInfoByID(billID);
	}

	/**
	 * The view already has the bill, warehouse and rows, so no request is made.
	 */
	public InventoryBillPresenter(InventoryBillContract.View view, Warehouse mCurWarehouse,
								  StockCheckBill mStockCheckBill, ArrayList<InventoryBillDetail> list){
		this.mView=view;
		this.mCurWarehouse = mCurWarehouse;
		this.mStockCheckBill=mStockCheckBill;
		this.mDetailList=list;
	}

	/**
	 * The id is sent as the string value of billID, so a null id is posted as the text "null".
	 */
	public void getBillInfoByID(Long billID) {
		mView.showLoading();
		Map<String, String> params = new TreeMap<String, String>();
		params.put("billType",Constants.BillSummaryType.INVENTORY.getValue());//单据类型
		params.put("billId", String.valueOf(billID));//单据id

		HttpUtils.post(Api.ACTION.GETBILLINFOBYID, params, new MainCallBack(MainApplication.getContext()) {
			@Override
			public void onError(Call arg0, Exception arg1) {
				mView.hideLoading();
				mView.showGetBillInfoFail("");
			}

			@Override
			public void onResponseBack(ResultRsp rsp) {
				mView.hideLoading();
				if (rsp == null){
					mView.showGetBillInfoFail("");
				}else if (rsp.isResult() && rsp.getRetData() instanceof JSONObject){
					try {
						JSONObject retData = (JSONObject) rsp.getRetData();
						JSONObject activity = retData.getJSONObject("bill");
						Gson gson = new Gson();
						mStockCheckBill = gson.fromJson(activity.toString(), StockCheckBill.class);
						if (mStockCheckBill != null) {
							if (mStockCheckBill.getDetails() != null) {
								for (StockCheckBillDetail stockCheckBillDetail : mStockCheckBill.getDetails()) {
									InventoryBillDetail inventoryBillDetail = InventoryBillDetail.builderByStockBillDetail(stockCheckBillDetail);
									// Rows are appended through getDetailList so the list is
									// created on first use.
									getDetailList().add(inventoryBillDetail);
								}
							}
							// Takes the warehouse from the local DAO first. If none is stored, it
							// is rebuilt from the bill's own fields so the name and the
							// stock-display setting still work.
							mCurWarehouse = mWarehouseDao.getWarehouse(mStockCheckBill.getWarehouseId());
							if (mCurWarehouse == null) {
								mCurWarehouse = new Warehouse();
								mCurWarehouse.setId(mStockCheckBill.getWarehouseId());
								mCurWarehouse.setName(mStockCheckBill.getWarehouseName());
								mCurWarehouse.setOperStockReport(mStockCheckBill.getOperStockReport());
							}
							mView.initView();
						} else {
							mView.showGetBillInfoFail("");
						}
					} catch (Exception e) {
						// A missing "bill" key or a Gson failure lands here and is treated the
						// same as a failed load.
						mView.showGetBillInfoFail("");
					}
				}else {
					mView.showGetBillInfoFail(rsp.getInfo());
				}
			}
		});
	}

	@Override
	public ArrayList<InventoryBillDetail> getDetailList() {
		if (null == mDetailList) {
			mDetailList = new ArrayList<>();
		}
		return mDetailList;
	}

	@Override
	public String getWareHouseName() {
		return null == mCurWarehouse ? "" : mCurWarehouse.getName();
	}

	@Override
	public boolean isShowStockNum() {
		// This branch runs only when a bill exists but no warehouse was set. A null
		// operStockReport shows stock, and so does any value but 0; for example 0 hides it and 1
		// shows it.
		if (null == mCurWarehouse && mStockCheckBill != null){
			return (mStockCheckBill.getOperStockReport() == null || mStockCheckBill.getOperStockReport().intValue() != 0);
		}else {
			// With a warehouse, stock is shown unless the sale-bill service hides it for that
			// warehouse id. With neither a bill nor a warehouse it is hidden.
			return null != mCurWarehouse && !SaleBillService.getInstance().isHideStockNum(mCurWarehouse.getId());
		}
	}

	@Override
	public Warehouse getWareHouse() {
		return mCurWarehouse;
	}

	@Override
	public void onCompleteClick() {
		// Any row that is not counted blocks completion until the user picks an option in the
		// dialog.
		int numNoInventory = checkCompleteInventory();
		if (numNoInventory > 0) {//有未盘点的商品
			mView.showNoCompleteInventoryDialog(numNoInventory);
		} else {
			checkApprovalStock();
		}
	}

	@Override
	public void startDeleteItem(int position) {
		if (position < 0 || position > mDetailList.size()) {
			return;
		}
		mView.showDeleteItemDialog(position);
	}

	@Override
	public void onChooseSetZero() {
		mView.dismissNoCompleteInventoryDialog();
		// Only rows that are not counted are changed, and all three unit quantities are set to
		// 0.0.
		for (InventoryBillDetail item : mDetailList) {
			if (null != item && !item.isInventoried()) {
				item.setNewBaseQuantity(0.0);
				item.setNewMidQuantity(0.0);
				item.setNewPkgQuantity(0.0);
			}
		}
		mView.notifyDataChanged();
		mView.updateSumData();
	}

	@Override
	public void onChooseSetDefault() {
		mView.dismissNoCompleteInventoryDialog();
		boolean minusFlag = false;
		for (InventoryBillDetail item : mDetailList) {
			if (null != item && !item.isInventoried()) {
				// A negative current stock cannot be used as a default. That row is left unchanged
				// and flagged, while zero and positive stock are converted.
				if (!Utils.isZero(item.getCountQuantity())) {
					if (item.getCountQuantity() < 0) {
						minusFlag = true;
						continue;
					}
				}
				// Splits the current base-unit stock across the units. The code reads index 0 as
				// package, 1 as middle and 2 as base.
				Double[] quatity = Utils.parseQuantityWithUnitDiff(item.getCountQuantity(),
					item.getMidUnitFactor(), item.getUnitFactor(),
					item.getBaseUnitName(), item.getMidUnitName(), item.getPkgUnitName());
				if (null != quatity && quatity.length >= 3) {
					item.setNewPkgQuantity(quatity[0]);
					item.setNewMidQuantity(quatity[1]);
					item.setNewBaseQuantity(quatity[2]);
				}
			}
		}
		mView.notifyDataChanged();
		// The failure tip comes after the list refresh, so the rows that were converted are
		// already shown.
		if (minusFlag) {
			mView.showSetDefailFail();
		}
		mView.updateSumData();
	}

	@Override
	public void onChooseNothing() {
	}

	/**
	 * @Title: checkCompleteInventory
	 * @Description: 检查是否所有商品都已经盘点,未盘点++
	 * @return 商品数量
	 */
	private int checkCompleteInventory() {
		int uncount = 0;
		for (InventoryBillDetail item : mDetailList) {
			if (null != item && !item.isInventoried()) {
				uncount++;
			}
		}
		return uncount;
	}

	@Override
	public ArrayList<InventoryBillDetail> getFilter(String filterItem) {
		mFilter = filterItem;

		ArrayList<InventoryBillDetail> list = new ArrayList<>();
		// An empty or ALL filter returns mDetailList itself, not a copy, and that can be null. Any
		// other value filters into a new list, and a value that matches no state gives an empty
		// list.
		if (StringUtils.isEmpty(filterItem) || Constants.InventoryDetailState.ALL.name().equals(filterItem)) {
			list = mDetailList;
		} else if (mDetailList != null) {
			for (InventoryBillDetail item : mDetailList) {
				if (item != null) {
					if (Constants.InventoryDetailState.NOT_INVENTORY.name().equals(filterItem) && !item.isInventoried()) {
						list.add(item);
						continue;
					}
					if (Constants.InventoryDetailState.INVENTORIED.name().equals(filterItem) && item.isInventoried()) {
						list.add(item);
						continue;
					}
				}
			}
		}
		return list;
	}

	@Override
	public ArrayList<InventoryBillDetail> getDefaultFilterList() {
		return getFilter(mFilter);
	}

	@Override
	public boolean isDetailListEmpty() {
		return mDetailList == null || mDetailList.isEmpty();
	}

	@Override
	public void onKeepClick() {
		keepOrPrintBill(false);
	}

	@Override
	public void onCancelClick() {
		mView.showLoading();
		Map<String, String> params = new TreeMap<String, String>();
		// Needs mStockCheckBill to be loaded, because it reads the bill id directly.
		params.put("billId",String.valueOf(mStockCheckBill.getId()));
		HttpUtils.post(Api.ACTION.CANCELSTOCKCHECK, params, new MainCallBack(MainApplication.getContext()) {

			@Override
			public void onError(Call arg0, Exception arg1) {
				mView.hideLoading();
				mView.showCancleDone(false,"");
			}

			@Override
			public void onResponseBack(ResultRsp rsp) {
				mView.hideLoading();
				try {
					if (rsp == null){
						mView.showCancleDone(false,"");
					}else {
						mView.showCancleDone(rsp.isResult(),rsp.getInfo());
					}
				} catch (Exception e) {
					Log.e(TAG, "error = "+e.getMessage());
				}
			}
		});
	}

	/**
	 * @Title: checkApprovalStock
	 * @Description: 完成盘点前检查商品库存
	 */
	private void checkApprovalStock() {
		mView.showLoading();
		ArrayList<Long> goodsIdList = new ArrayList<>();
		// Every row's goods id is sent, counted or not, for the server to check the stock as of
		// the bill's work time.
		for (InventoryBillDetail item : mDetailList) {
			goodsIdList.add(item.getGoodID());
		}
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("warehouseId",String.valueOf(mStockCheckBill.getWarehouseId()));
		params.put("workTime",mStockCheckBill.getWorkTime());
		params.put("goodsIdList",goodsIdList);
		// postNew is used here because the map holds a list value, not only strings.
		HttpUtils.postNew(Api.ACTION.BEFOREAPPROVALSTOCKCHECK, params, new MainCallBack(MainApplication.getContext()) {

			@Override
			public void onError(Call arg0, Exception arg1) {
				// A network failure only hides the loading; no message is shown.
				mView.hideLoading();
			}

			@Override
			public void onResponseBack(ResultRsp rsp) {
				// A null response shows an empty tip.
				if (rsp == null){
					mView.hideLoading();
					mView.showTips("");
				}else if (rsp.isResult()){
					mView.hideLoading();
					completeInventory();
				}else {
					if (rsp.getRetData() != null){
						// On failure the returned data is read as a list of goods problems. A
						// non-empty list opens the stock-check dialog, and anything else falls
						// back to the server's info text.
						List<InventoryGoodsCheck> goodsCheckList = parseApprovalGoods(rsp.getRetData().toString());
						if (goodsCheckList != null && !goodsCheckList.isEmpty()){
							mView.showStockCheckDialog(goodsCheckList);
						}else {
							//提示
							mView.showTips(rsp.getInfo());
						}
						mView.hideLoading();
					}else {
						mView.hideLoading();
						mView.showTips(rsp.getInfo());
					}
				}
			}
		}, null, false, null);
	}

	/**
	 * @Title: completeInventory
	 * @return void 返回类型
	 * @Description: 盘点完成,check
	 */
	@Override
	public void completeInventory() {
		// The same unit-quantity check as in keepOrPrintBill runs here. For each unit that has a
		// name and a non-null new quantity, the first value that fails isValidQuantiy stops the
		// whole submit before anything is posted.
		if (mDetailList == null || mDetailList.isEmpty()) {//如果没商品，返回
			return;
		}
		List<StockCheckBillDetail> detailList = new ArrayList<>();
		for (InventoryBillDetail item : mDetailList) {
			if (null != item) {
				if ((StringUtils.isNotEmpty(item.getPkgUnitName()) && item.getNewPkgQuantity() != null && !Utils.isValidQuantiy(item.getNewPkgQuantity()))
						|| (StringUtils.isNotEmpty(item.getMidUnitName()) && item.getNewMidQuantity() != null && !Utils.isValidQuantiy(item.getNewMidQuantity()))
						|| (StringUtils.isNotEmpty(item.getBaseUnitName()) && item.getNewBaseQuantity() != null && !Utils.isValidQuantiy(item.getNewBaseQuantity()))) {
					mView.showTips(MainApplication.getContext().getString(R.string.num_invalite));
					return;
				}
				StockCheckBillDetail stockCheckBillDetail = StockCheckBillDetail.buildByInventoryDetail(item);
				// A row whose built detail has no original quantity also stops the submit, and the
				// tip names the goods.
				if (null == stockCheckBillDetail.getOrigQuantity()){
					mView.showTips(item.getGoodName()+" "+MainApplication.getContext().getString(R.string.num_invalite));
					return;
				}
				detailList.add(StockCheckBillDetail.buildByInventoryDetail(item));
			}
		}
		mView.showLoading();
		// The bill's details are replaced by the freshly built list, and the whole bill is posted
		// as the request body.
		mStockCheckBill.setDetails(detailList);
		HttpUtils.post(Api.ACTION.CONFIRMSTOCKCHECK, new MainCallBack(MainApplication.getContext()) {

			@Override
			public void onError(Call arg0, Exception arg1) {
				mView.hideLoading();
				mView.showCompleteDone(false,"");
			}

			@Override
			public void onResponseBack(ResultRsp rsp) {
				mView.hideLoading();
				if (rsp == null){
					mView.showCompleteDone(false,"");
				}else if (rsp.isResult()){
					mView.showCompleteDone(true,rsp.getInfo());
				}else {
					// These error codes route the returned goods list to the deleted-goods dialog
					// or the changed-goods dialog; any other failure is reported as not done.
					if ("110010".equals(rsp.getErrCode())){
						List<InventoryGoodsCheck> inventoryGoodsCheckList = parseApprovalGoods(rsp.getRetData().toString());
						mView.showGoodsDeletedDialog(inventoryGoodsCheckList);
					}else if ("110009".equals(rsp.getErrCode())){
						List<InventoryGoodsCheck> inventoryGoodsCheckList = parseApprovalGoods(rsp.getRetData().toString());
						mView.showGoodsChangeDialog(inventoryGoodsCheckList);
					}else {
						mView.showCompleteDone(rsp.isResult(),rsp.getInfo());
					}
				}
			}
		}, mStockCheckBill);
	}

	/**
	 * @Title: parseApprovalGoods
	 * @param jsonarray
	 * @return List<InventoryGoodsCheck> 返回类型
	 * @Description: 解析商品检查结果
	 */
	private List<InventoryGoodsCheck> parseApprovalGoods(String jsonarray) {
		// Returns null for empty input or unparseable JSON, so callers must allow a null list.
		if (StringUtils.isEmpty(jsonarray)){
			return null;
		}
		try {
			Gson gson = new Gson();
			// A TypeToken is needed because Gson cannot see a List's element type at runtime.
			return gson.fromJson(jsonarray, new TypeToken<List<InventoryGoodsCheck>>() {}.getType());
		} catch (Exception e) {
			Log.e(TAG, "error = "+e.getMessage());
			return null;
		}
	}

	@Override
	public InventoryBillDetail getModifyInventoryDetail() {
		return mModifyInventoryBillDetail;
	}

	@Override
	public void setModifyInventoryDetail(InventoryBillDetail modifyInventoryDetail) {
		mModifyInventoryBillDetail = modifyInventoryDetail;

	}

	@Override
	public StockCheckBill getStockCheckBill() {
		return mStockCheckBill;
	}

	@Override
	public StockCheckBill getPrintStockCheckBill() {
		// Returns the same bill object that keepOrPrintBill has just updated, so a print reflects
		// the saved details.
		return mStockCheckBill;
	}

	@Override
	public void onPrintClick() {
		keepOrPrintBill(true);
	}

	/**
	 * Saving and printing share one request. Printing starts only after the bill has been saved
	 * successfully, and a plain save shows the keep-done message instead.
	 */
	private void keepOrPrintBill(final boolean isPrint) {

		// An empty list is refused with a tip before any request is made.
		if (isDetailListEmpty()) {//如果没商品，返回
			mView.showTips(MainApplication.getContext().getString(R.string.msg_salebill_error3));
			return;
		}


		List<StockCheckBillDetail> detailList = new ArrayList<>();
		for (InventoryBillDetail item : mDetailList) {
			if (null != item) {
				if ((StringUtils.isNotEmpty(item.getPkgUnitName()) && item.getNewPkgQuantity() != null && !Utils.isValidQuantiy(item.getNewPkgQuantity()))
						|| (StringUtils.isNotEmpty(item.getMidUnitName()) && item.getNewMidQuantity() != null && !Utils.isValidQuantiy(item.getNewMidQuantity()))
						|| (StringUtils.isNotEmpty(item.getBaseUnitName()) && item.getNewBaseQuantity() != null && !Utils.isValidQuantiy(item.getNewBaseQuantity()))) {
					mView.showTips(MainApplication.getContext().getString(R.string.num_invalite));
					return;
				}
				detailList.add(StockCheckBillDetail.buildByInventoryDetail(item));
			}
		}
		mView.showLoading();
		mStockCheckBill.setDetails(detailList);
		HttpUtils.post(Api.ACTION.SAVESTOCKCHECK, new MainCallBack(MainApplication.getContext()) {

			@Override
			public void onError(Call arg0, Exception arg1) {
				// A network failure only hides the loading; no save or print result is shown.
				mView.hideLoading();
			}

			@Override
			public void onResponseBack(ResultRsp rsp) {
				mView.hideLoading();
				if (rsp == null){
					// A null response still reports keep-done, with empty info.
					mView.showKeepDone("");
				}else if (rsp.isResult()){
					if (isPrint){
						mView.startPrint();
					}else {
						mView.showKeepDone(rsp.getInfo());
					}
				}else {
					if ("110010".equals(rsp.getErrCode())){
						List<InventoryGoodsCheck> inventoryGoodsCheckList = parseApprovalGoods(rsp.getRetData().toString());
						mView.showGoodsDeletedDialog(inventoryGoodsCheckList);
					}else if ("110009".equals(rsp.getErrCode())){
						List<InventoryGoodsCheck> inventoryGoodsCheckList = parseApprovalGoods(rsp.getRetData().toString());
						mView.showGoodsChangeDialog(inventoryGoodsCheckList);
					}else {
						mView.showKeepDone(rsp.getInfo());
					}
				}
			}
		}, mStockCheckBill);
	}
}
