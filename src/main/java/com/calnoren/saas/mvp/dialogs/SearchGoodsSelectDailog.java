/*
 * Full-screen dialog for searching goods and picking them for a bill. initData reads its inputs
 * from the static DataValue.mSearchGoodArguments, seeds the selection map and, for sales bill
 * types, a hot-goods list. Typing or the keyboard search action calls loadGoodsListBySearchKey,
 * which asks the presenter for results; the presenter answers through updateSearchList.
 * notifyGoodsDataSetChanged then re-marks every shown Goods against distinctGoodsListMap, the
 * id-keyed selection that survives paging and new searches. Every user outcome is reported to one
 * OnSearchDailogDisposeistener as a TYPE_ code plus values, and the dialog dismisses itself only
 * for the gift and order-fair entries.
 */
package com.calnoren.saas.mvp.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.common.app.AppCommonManager;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Constants.BillType;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.mvp.IBaseFragmentDialog;
import com.calnoren.saas.mvp.OnIBaseTextWatcher;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.mvp.selectgoods.SearchGoodAdapter;
import com.calnoren.saas.mvp.selectgoods.SearchGoodContract;
import com.calnoren.saas.mvp.selectgoods.SearchGoodPresenterImpl;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.ui.CatalogGoodsSelectFragment;
import com.calnoren.saas.view.InputEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the presenter's view, the pull-up paging listener, the adapter's row-button listener and
 * the click listener for its own buttons.
 */
public class SearchGoodsSelectDailog extends IBaseFragmentDialog implements SearchGoodContract.SearchGoodView,
		SwipyRefreshLayout.OnRefreshListener,OnIViewClickListener,View.OnClickListener {

	/**
	 * Sent after every row selection toggle, together with the toggled Goods.
	 */
	public static final int TYPE_BACKUP = 0;
	public static final int TYPE_IN_ADDPAGE_SUBMIT = 1; //确定按钮，到主页面用户点击确认
	public static final int TYPE_IN_ADDPAGE_CAR = 2;//加入购物车
	public static final int TYPE_SEARCH_PRICESTOCK = 3;//搜索商品主价格库存更新
	public static final int TYPE_DISMISS = 4;//点击back,商品无变化
	//打开赠品
	public static final int TYPE_OPEN_ZENGPIN = 5;
	/**
	 * Sent after layout_dinghuo is clicked, once the dialog has been dismissed.
	 */
	public static final int TYPE_OPEN_DINGHUOHUI = 6;

	private SearchGoodPresenterImpl mPresenter;

	/**
	 * Reset to 1 by every new search and incremented by each bottom pull while search text is
	 * present.
	 */
	private int mPage = 1;// 页数，从1开始

	InputEditText searchText;
	TextView b_submit;
	TextView navbar_back_btn;
	SwipyRefreshLayout swipyrefreshlayout;
	ListView lv_goods;
	private TextView tv_header_name;
	View layout_zeng;//赠品
	View layout_dinghuo;//定货会赠品
	
	private SearchGoodAdapter searchGoodAdapter;
	// 页面传递参数
	private Long orderBillId;
	/** 仓库id */
	private Long warehouseId;
	/**出货仓库id*/
	private Long outWarehouseId;
	/** 客户ID */
	private Long customerId;
	/** 供应商ID */
	private Long supplierId;
	/**
	 * Passed only to the network search by warehouse.
	 */
	public String priceType;

	public String searchTextKey;// 搜索关键字段

	private List<Goods> mGoods;

	/** 热搜的商品 */
	private List<Goods> mHotListGoods;

	/**
	 * Current selection keyed by the goods id string; its size is the count on the submit button
	 * and the whole map is what submit hands to the listener.
	 */
	private Map<String, Goods> distinctGoodsListMap = new LinkedHashMap<String, Goods>();
	// 区分多选/单选， true多选/false单选
	private boolean is_multiple_select_good = true;
	/**
	 * Chooses the row layout, whether hot goods exist, and which search source is used.
	 */
	private int billType;
	private int intentType;
	
	//定货单存在赠品
	private boolean isExistPresentGoods = false;
	
	//定货会存在数据
	private boolean isExistPreOrderStockData = false;
	
	/**
	 * Set this before any click: with no listener onClick returns early, so even submit does
	 * nothing.
	 */
	public void setOnSearchDailogClickListener(
			OnSearchDailogDisposeistener onSearchDailogClickListener) {
		this.onSearchDailogClickListener = onSearchDailogClickListener;
	}

	private OnSearchDailogDisposeistener onSearchDailogClickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.DialogFullscreen);
		// Start time of the page, sent later as start_time in the add-goods tracking event.
		pageStartTime = Utils.getDateTime();
	}

	/**
	 * Arguments come from the static DataValue bundle, not from the fragment's own arguments.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void initData(Bundle savedInstanceState) {
		mPresenter = new SearchGoodPresenterImpl(this);
		mGoods = new ArrayList<>();
		Bundle mSearchGoodArguments = DataValue.mSearchGoodArguments;
		// On recreation after state restore the dialog closes itself and returns before creating
		// the adapter, so initViewData returns early and initListener skips the adapter listener.
		if(savedInstanceState != null) {
			Log.e("search dialog recover,need close!!!");
			dismissAllowingStateLoss();
			return;
		}
		billType = mSearchGoodArguments.getInt("billType", -1);
		// Single-select mode switches off the brand-ids flag in AppCache; multi-select switches it
		// on.
		is_multiple_select_good = mSearchGoodArguments.getBoolean("is_multiple_select_good", true);
		if(!is_multiple_select_good) {
			AppCache.getInstance().setNeedBrandIds(false);
		} else {
			AppCache.getInstance().setNeedBrandIds(true);
		}
		intentType = mSearchGoodArguments.getInt("intentType", -1);
		
		// Each id defaults to -1 when its key is absent.
		orderBillId = mSearchGoodArguments.getLong("CURENT_ORDERBILL_ID", -1L);

		warehouseId = mSearchGoodArguments.getLong("curent_wroehose_id", -1L);

		supplierId = mSearchGoodArguments.getLong("CURENT_SUPPLIER_ID", -1L);

		outWarehouseId = mSearchGoodArguments.getLong("CURENT_WROEHOSE_OUT_id", -1L);
		customerId = mSearchGoodArguments.getLong("CURENT_CUSTOMER_ID",-1L);
		searchTextKey = mSearchGoodArguments.getString("searchText");// 再次搜索的关键字
		isExistPreOrderStockData = mSearchGoodArguments.getBoolean("preOrderJson", false);
		isExistPresentGoods = mSearchGoodArguments.getBoolean("existPresentGoods", false);
		priceType = mSearchGoodArguments.getString("CURENT_PRICE_TYPE");
		
		// Goods chosen earlier are copied into the selection so they show as selected and count
		// toward submit.
		Map<String, Goods> mSelectedGoods = (Map<String, Goods>) mSearchGoodArguments.getSerializable("SERIAL_OBJ");
		if (mSelectedGoods != null && !mSelectedGoods.isEmpty()) {
			distinctGoodsListMap.putAll(mSelectedGoods);
		}
		// 加载布局用到的
		int item_layout = 0;
		// Only the sales bill types below get the hot list; every other type starts with an empty
		// list.
		if(billType == BillType.MOVE.getValue() || billType == BillType.MOVE_SHIP.getValue() || billType == BillType.MOVE_STOCK.getValue()){//移仓单据
			item_layout = R.layout.item_goods_by_search_move;
		} else if(billType == BillType.NORMAL.getValue() || billType == BillType.ORDER.getValue()
				|| billType == BillType.REJECTED.getValue() || billType == BillType.REJECTED_ORDER.getValue()
				|| billType == BillType.PUSH.getValue()){//商品销售单据
			item_layout = R.layout.item_goods_by_search;
			mHotListGoods = (List<Goods>) mSearchGoodArguments.getSerializable("SERIAL_OBJ2");
			if (mHotListGoods != null && !mHotListGoods.isEmpty()) {
				// Swaps each hot item already selected for the selected instance from the map,
				// keeping its state. Example: hot list [A(id 7), B(id 9)] with map "9" to B2
				// becomes [A, B2].
				int lastIndex = 0;
				while (lastIndex < mHotListGoods.size()) {
					Goods fromNetGood = mHotListGoods.get(lastIndex);
					Goods choiceGoods = distinctGoodsListMap.get(fromNetGood.getId().toString());
					if (choiceGoods != null) {
						mHotListGoods.remove(lastIndex);
						mHotListGoods.add(lastIndex, choiceGoods);
					}
					lastIndex ++;
				}
				mGoods.addAll(mHotListGoods);
			}
		} else if(billType == BillType.PURCHASE_ORDER.getValue()){//采购订单
			item_layout = R.layout.item_goods_by_search_purchase;
		} else {//盘点的
			item_layout = R.layout.item_goods_by_search_stockreport;
		}
		searchGoodAdapter = new SearchGoodAdapter(mContext, mGoods, item_layout);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_search_goods_select;
	}

	@Override
	protected void initView(View rootView) {
		swipyrefreshlayout = (SwipyRefreshLayout) getView(R.id.swipyrefreshlayout);
		// Only pull-up is enabled, so refresh always means loading the next page.
		swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
		swipyrefreshlayout.setColorSchemeResources(R.color.pub_refresh_color);
		layout_zeng = getView(R.id.layout_zeng);
		layout_dinghuo = getView(R.id.layout_dinghuo);
		lv_goods = (ListView) getView(R.id.lv_goods);
		b_submit = (TextView) getView(R.id.b_submit);
		searchText = (InputEditText) getView(R.id.searchText);
		// 搜索默认提示
		searchText.setText(null);
		navbar_back_btn = (TextView) getView(R.id.navbar_back_btn);
		// 设置listview header view，第一个参与计数
		final LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		final View headerView = layoutInflater.inflate(
				R.layout.item_goods_bysearch_header, null, false);
		tv_header_name = (TextView) headerView.findViewById(R.id.tv_header_name);// 热门搜索
		// The header takes list position 0, so goods row positions are one higher than their
		// mGoods index.
		lv_goods.addHeaderView(headerView);
		
		//控制赠品显示
		if(isExistPresentGoods) {//存在赠品的显示
			layout_zeng.setVisibility(View.VISIBLE);
		} else {
			layout_zeng.setVisibility(View.INVISIBLE);
		}
		if(isExistPreOrderStockData){//存在定货会库存的显示
			layout_dinghuo.setVisibility(View.VISIBLE);
		}else {
			layout_dinghuo.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void initViewData() {
		// Null only when initData closed the dialog on restore.
		if(searchGoodAdapter == null) {
			return;
		}
		searchGoodAdapter.setBillType(billType);
		lv_goods.setAdapter(searchGoodAdapter);
		if(!distinctGoodsListMap.isEmpty()) {
			b_submit.setText(getString(R.string.text_sure) + "(" + distinctGoodsListMap.size() + ")");
		}
	}

	@Override
	protected void initListener() {
		layout_zeng.setOnClickListener(this);
		layout_dinghuo.setOnClickListener(this);
		// 手机返回键事件
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (onSearchDailogClickListener != null && event.getAction() == KeyEvent.ACTION_UP) {
						onSearchDailogClickListener.onSearchDispose(TYPE_DISMISS);
					}
					return true;
				}
				return false;
			}
		});
		b_submit.setOnClickListener(this);
		navbar_back_btn.setOnClickListener(this);
		
		if(searchGoodAdapter != null) {
			searchGoodAdapter.setOnIViewClickListener(this);
		}
		// 上下拉刷新
		swipyrefreshlayout.setOnRefreshListener(this);
		// 搜索输入框点击键盘搜索
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard(mContext, v);
					loadGoodsListBySearchKey(false);
				}
				// Returning false leaves the keyboard's default handling in place.
				return false;
			}
		});

		// Every text change starts a page-1 search; empty text shows the hot goods instead.
		searchText.addTextChangedListener(new OnIBaseTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (s == null || s.length() == 0) {
					showHotGoods();
					return;
				}
				loadGoodsListBySearchKey(false);
			}
		});

		// The watcher is already attached, so restoring the previous keyword runs the first search
		// (or shows hot goods when it is empty).
		searchText.setText(searchTextKey);//设置之前搜索框的值
		searchText.setSelection(searchText.length());
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hideKeyboard(mContext, view);
				// Position 0 is the header; position - 1 maps a row back to mGoods.
				if (position == 0) {
					return;
				}
				Goods goodsItem = mGoods.get(position - 1);
				if(goodsItem == null) {
					return;
				}
				updateSelectListDatas(goodsItem,position);
				// Tracked only when the click left the item selected.
				if(goodsItem.getTypeSelect() != null && goodsItem.getTypeSelect() == 1){
					EventTrackHelper.trackAddGoods(billType, "搜索", "勾选");
				}
			}
		});
	}

	/**
	 * Sales bill types rebuild the list from the hot goods; other types keep the emptied list and
	 * just redraw it.
	 */
	private void showHotGoods() {
		mGoods.clear();
		if (swipyrefreshlayout != null && swipyrefreshlayout.isRefreshing()) {
			swipyrefreshlayout.setRefreshing(false);
		} 
		if(billType == BillType.NORMAL.getValue() || billType == BillType.ORDER.getValue()
				|| billType == BillType.REJECTED.getValue() || billType == BillType.REJECTED_ORDER.getValue()
				|| billType == BillType.PUSH.getValue()){//商品销售单据
			tv_header_name.setText(R.string.msg_normal);
			if(mHotListGoods != null && !mHotListGoods.isEmpty()){
				mGoods.addAll(mHotListGoods);
			}
			notifyGoodsDataSetChanged();
		} else {
			tv_header_name.setText(R.string.text_goods_name);
			updateListData();
		}
	}

	/**
	 * isMoreOrFresh true appends the next page; false restarts at page 1. NORMAL bills search the
	 * network when the company sells by warehouse vehicle and the network is up; UPLOAD_GOODS
	 * searches locally as ORDER; the rest search locally with their own type. A null text is sent
	 * as "".
	 */
	private void loadGoodsListBySearchKey(boolean isMoreOrFresh){
		tv_header_name.setText(R.string.text_goods_name);
		Editable editable = searchText.getText();
		if (!isMoreOrFresh) {
			mPage = 1;
		}
		if (billType == BillType.NORMAL.getValue()
				&& AppCache.getInstance().getCompanyConfig().isSaleByWarehouseVehicle()
				&& Utils.checkNetWork(mContext)){
			// 只针对销售商品时查询单次配货库
			mPresenter.loadSearchListByWarehouseIdFromNet(isMoreOrFresh,null, mPage,warehouseId, customerId, priceType,editable == null?"":String.valueOf(editable), orderBillId);
		} else if(billType == BillType.UPLOAD_GOODS.getValue()){//上报商品传订单类型
			mPresenter.loadSearchListFromLocal(isMoreOrFresh, mPage, BillType.ORDER.getValue(), editable == null?"":String.valueOf(editable), warehouseId, outWarehouseId);
		} else {
			mPresenter.loadSearchListFromLocal(isMoreOrFresh, mPage, billType, editable == null?"":String.valueOf(editable), warehouseId, outWarehouseId);
		}
	}

	/**
	 * With empty search text there is no paging, so a pull just shows hot goods again; otherwise a
	 * bottom pull fetches mPage + 1 and appends it.
	 */
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		if (StringUtils.isEmpty(searchText.getText())) {
			showHotGoods();
		} else{
			if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
				mPage++;
				loadGoodsListBySearchKey(true);
			} 
		}
	}

	/**
	 * The keyboard is hidden before anything else; without a listener no click has any effect.
	 */
	@Override
	public void onClick(View v) {
		hideKeyboard(mContext, v);
		if(onSearchDailogClickListener == null) {
			return ;
		}
		switch (v.getId()) {
		case R.id.b_submit://确定按钮
			// Submit needs at least one selected item; the tracking event is sent after the
			// listener has the map.
			if(distinctGoodsListMap == null || distinctGoodsListMap.isEmpty()) {
				showTips("请选择商品");
				return;
			}
			onSearchDailogClickListener.onSearchDispose(TYPE_IN_ADDPAGE_SUBMIT,distinctGoodsListMap);
			selectGoodsTracking();
			break;
		case R.id.navbar_back_btn:
			onSearchDailogClickListener.onSearchDispose(TYPE_DISMISS);
			break;
		case R.id.layout_zeng:
			// The dialog closes first and only then tells the listener to open gifts.
			dismissAllowingStateLoss();
			onSearchDailogClickListener.onSearchDispose(TYPE_OPEN_ZENGPIN);
			break;
		case R.id.layout_dinghuo:
			dismissAllowingStateLoss();
			onSearchDailogClickListener.onSearchDispose(TYPE_OPEN_DINGHUOHUI);
			break;
		default:
			break;
		}
	}

	// 搜索列表点击
	@Override
	public void onIViewClick(View view, Object... object) {
		hideKeyboard(mContext, view);
		Goods goodsItem = mGoods.get((int)object[0]);
		if(goodsItem == null)  {
			return ;
		}
		// 监听配件 加入购物车
		switch (view.getId()) {
		case R.id.lay_select_car :
			List<Goods> list = new ArrayList<>();
			// An item whose typeInput is 1 sends its result goods list; otherwise the item alone.
			// The item itself is always sent as the second value.
			if(goodsItem.getTypeInput() != null && goodsItem.getTypeInput() == 1) {
				list.addAll(goodsItem.getResultGoodsList());
			} else {
				list.add(goodsItem);
			}
			if(onSearchDailogClickListener != null) {
				onSearchDailogClickListener.onSearchDispose(TYPE_IN_ADDPAGE_CAR, list,goodsItem);
			}
			EventTrackHelper.trackAddGoods(billType, "搜索", "购物车");
			break;
		}
	}

	/**
	 * Goods selected in multi-select mode since the last tracking event, keyed by id, with whether
	 * each came from the hot list and its list position; single-select never fills it.
	 */
	private Map<Long, CatalogGoodsSelectFragment.GoodsEntry> selectItems = new HashMap<Long, CatalogGoodsSelectFragment.GoodsEntry>();// 统计选择的商品

	/** 更新选择商品的数据源 */
	private void updateSelectListDatas(Goods goodsItem,int postion) {
		if(!is_multiple_select_good) {//单选处理
			for (Goods goods : mGoods) {
				goods.setTypeSelect(null);
				goods.setTypeInput(null);
				goods.setOriginaTypeInput(null);
			}
			distinctGoodsListMap.clear();
			goodsItem.setTypeSelect(1);
			// 加入已选择商品
			distinctGoodsListMap.put(goodsItem.getId().toString(), goodsItem);
		} else {//多选处理
			if(goodsItem.getTypeSelect() != null && goodsItem.getTypeSelect() == 1) {//取消选中的情况
				goodsItem.setTypeSelect(0);
				goodsItem.setTypeInput(0);
				// 从选择的数据源去掉该商品
				for (Iterator<String> it = distinctGoodsListMap.keySet().iterator(); it
						.hasNext();) {
					String key = it.next();
					String id = goodsItem.getId().toString();
					if (key.equals(id)) {
						it.remove();
						break;
					}
				}
				selectItems.remove(goodsItem.getId());
			} else {//再次选中的情况
				goodsItem.setTypeSelect(1);
				goodsItem.setTypeInput(goodsItem.getOriginaTypeInput());
				// 加入已选择商品
				distinctGoodsListMap.put(goodsItem.getId().toString(), goodsItem);
				CatalogGoodsSelectFragment.GoodsEntry goodsEntry = null;
				// contains uses Goods.equals, so an equal object from a search still counts as a
				// hot item.
				if(mHotListGoods != null && mHotListGoods.contains(goodsItem)) {
					// postion is the ListView position, header included, so the first goods row is
					// recorded as 1.
					goodsEntry = new CatalogGoodsSelectFragment.GoodsEntry(goodsItem.getId(),true,postion);
				} else {
					goodsEntry = new CatalogGoodsSelectFragment.GoodsEntry(goodsItem.getId(),false,postion);
				}
				selectItems.put(goodsItem.getId(), goodsEntry);
			}
		}
		// 已选择商品 个数
		b_submit.setText(getString(R.string.text_sure) + "("
				+ distinctGoodsListMap.size() + ")");
		notifyGoodsDataSetChanged();
		
		if(onSearchDailogClickListener != null) {
			onSearchDailogClickListener.onSearchDispose(TYPE_BACKUP, goodsItem);
		}
	}

	/**
	 * A fresh search replaces the list and a page appends to it. removeAll drops results equal to
	 * goods already shown, so overlapping pages add no duplicates. The whole current list is then
	 * passed to the listener with TYPE_SEARCH_PRICESTOCK.
	 */
	@Override
	public void updateSearchList(boolean isMoreOrFresh, List<Goods> searchs) {
		if (!isMoreOrFresh) {
			mGoods.clear();
		} 
		swipyrefreshlayout.setRefreshing(false);
		if (searchs != null) {
			// The incoming list is changed in place.
			searchs.removeAll(mGoods);
			mGoods.addAll(searchs);
		}
		// 通知刷新商品选择数据源
		notifyGoodsDataSetChanged();
		if(onSearchDailogClickListener != null) {
			onSearchDailogClickListener.onSearchDispose(TYPE_SEARCH_PRICESTOCK, mGoods);
		}
	}

	@Override
	public void updateSearchListPriceAndStock(List<Goods> newGoodsList) {
		updateListData();
	}

	private void updateListData() {
		if(searchGoodAdapter != null) {
			searchGoodAdapter.notifyDataSetChanged();
		}
	}
	
	/** 从主页面点击删除商品，调用此方法 */
	public void resetInitAdapterFromUpPage(List<String> needDeleteGoodsIds) {
		for (Goods goods : mGoods) {
			if(needDeleteGoodsIds.contains(goods.getId().toString())){
				goods.setTypeInput(null);
				goods.setResultGoodsList(null);
				if(goods.getTypeSelect() != null && goods.getTypeSelect() == 1) {
					distinctGoodsListMap.put(goods.getId().toString(), goods);
				}
			}
		}
		updateListData();
	}
	
	/** 从主页面修改商品，调用此方法 */
	public void updateAdapterFromUpPage(List<Goods> goodsSearch) {
		String id =  goodsSearch.get(0).getId().toString();
		for (Goods goods : mGoods) {
			if(goods.getId().toString().equals(id)){
				goods.setResultGoodsList(goodsSearch);
				goods.setTypeInput(1);
				goods.setTypeSelect(1);
				distinctGoodsListMap.put(id, goods);
			}
		}
		b_submit.setText(getString(R.string.text_sure) + "("
				+ distinctGoodsListMap.size() + ")");
		updateListData();
	}

	/* 刷新Goods模型，包括选择状态，手动输入分装商品数量 */
	private void notifyGoodsDataSetChanged() {
		// 跟已选择商品 id 匹配，保证点击下一页后，上一页选择过的商品还保留
		for (Goods goods : mGoods) {
			if (distinctGoodsListMap.containsKey(goods.getId().toString())) {
				goods.setTypeSelect(1);
				goods.setResultGoodsList(distinctGoodsListMap.get(goods.getId().toString()).getResultGoodsList());
			} 
			List<Goods> choiceGoodsTwo = goods.getResultGoodsList();
			if(choiceGoodsTwo != null && !choiceGoodsTwo.isEmpty() && goods.getTypeSelect() != null && goods.getTypeSelect() == 1) {
				goods.setTypeInput(1);
			}
		}
		Editable editable = searchText.getText();
		if(editable != null) {
			if(searchGoodAdapter != null) {
				searchGoodAdapter.setKeyWord(String.valueOf(editable));
			}
		}
		// 通知刷新列表数据
		updateListData();
	}
	
	@Override
	public void showTips(final String tips) {
		showToast(tips);
	}

	@Override
	public void showLoading() {
		showProgressDialog();
	}

	/**
	 * Posted to the UI thread, so the presenter may call this from another thread; nothing happens
	 * once mActivity is null.
	 */
	@Override
	public void hideLoading() {
		if(mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgressDialog();
					swipyrefreshlayout.setRefreshing(false);
				}
			});
		}
	}
	
	/** 接口交互对象 */
	public interface OnSearchDailogDisposeistener {
		void onSearchDispose(int typeOprar,Object... values);
	}

	/**
	 * Builds one JSON object per tracked goods (id, 1 or 0 for hot list, position), sends it with
	 * the bill type and start and end times, then clears selectItems so the next submit reports
	 * only new picks. Nothing is sent when no multi-select picks are tracked.
	 */
	private void selectGoodsTracking() {
		if(selectItems != null && !selectItems.isEmpty()) {
			JsonArray jsonArray = new JsonArray();
			for(Map.Entry<Long, CatalogGoodsSelectFragment.GoodsEntry> entry:selectItems.entrySet()) {
				CatalogGoodsSelectFragment.GoodsEntry goodsEntry = entry.getValue();
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("goods_id",goodsEntry.goodsId);
				jsonObject.addProperty("goods_common",goodsEntry.isCommon? 1 : 0);
				jsonObject.addProperty("goods_rank",goodsEntry.position);
				jsonArray.add(jsonObject);
			}
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("bill_type", Constants.getType(billType));
			properties.put("goods_list", jsonArray.toString());
			properties.put("start_time", pageStartTime);
			properties.put("end_time", Utils.getDateTime());
			AppCommonManager.getEventLogInterface().addNormalEvent("商品列表页_添加商品", properties);
			Log.i("[EventTracking]商品列表页_添加商品:" + new JSONObject(properties).toString());
			selectItems.clear();
			EventTrackHelper.trackBillClick("商品_分类搜索添加",billType);
		}
	}
	
	/**
	 * Set in onCreate and read only by selectGoodsTracking.
	 */
	private String pageStartTime;

	/**
	 * Both navigation methods of the view contract do nothing in this dialog.
	 */
	@Override
	public void startNewActivity(int actionType, Object obj) {
	}

	@Override
	public void startNewActivityForResult(Object obj) {
	}
}
