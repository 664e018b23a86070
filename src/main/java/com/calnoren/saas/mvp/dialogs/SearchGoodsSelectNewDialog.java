/*
 * A full-screen dialog where the user searches goods and picks them for a bill, reporting each
 * step to a listener as a TYPE_* code. initData reads its arguments from the shared
 * DataValue.mSearchGoodArguments bundle, chooses a row layout by bill type and, for order-like
 * bills, starts the list with hot goods, swapping in goods that were already picked. Each edit of
 * the search box either restores the hot list or asks the presenter for a local or network search.
 * Results come back through updateSearchList and are merged into mGoods, then
 * notifyGoodsDataSetChanged reapplies selection from distinctGoodsListMap. That map, keyed by
 * goods id string, is what submit sends, while selectItems only feeds an analytics event logged on
 * submit.
 */
package com.calnoren.saas.mvp.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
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
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.mvp.IBaseFragmentDialog;
import com.calnoren.saas.mvp.OnIBaseTextWatcher;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.mvp.selectgoods.SearchGoodContract;
import com.calnoren.saas.mvp.selectgoods.SearchGoodNewAdapter;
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
 *订单-商品列表-搜索窗口 
 */

public class SearchGoodsSelectNewDialog extends IBaseFragmentDialog implements
		SearchGoodContract.SearchGoodView,
		SwipyRefreshLayout.OnRefreshListener, OnIViewClickListener, View.OnClickListener {

	/**
	 * These codes are the first argument of onSearchDispose; TYPE_BACKUP is sent after every
	 * selection toggle with the toggled goods, and TYPE_SEARCH_PRICESTOCK after every search
	 * result with the whole list.
	 */
	public static final int TYPE_BACKUP=0; //反向操作
	public static final int TYPE_IN_ADDPAGE_SUBMIT=1;//添加页-提交
	public static final int TYPE_IN_ADDPAGE_CAR=2; //添加页-选择车
	public static final int TYPE_SEARCH_PRICESTOCK=3;//获取最新价格和库存信息
	public static final int TYPE_DISMISS=4; //关闭对话窗口
	public static final int TYPE_OPEN_ZENGPIN=5; //打开赠品列表
	public static final int TYPE_OPEN_DINGHUOHUI=6; //打开订货会商品列表


	private SearchGoodPresenterImpl mPresenter;
	/**
	 * The same list instance is handed to the adapter, so it is always cleared and refilled in
	 * place, never reassigned.
	 */
	private List<Goods> mGoods;
	private List<Goods> mHotListGoods; //热销商品
	/**
	 * Page number for search paging, starting at 1; reset on each new search and incremented only
	 * by a bottom pull.
	 */
	private int mPage=1;
	View layout_zeng;
	View layout_dinghuo;
	ListView lv_goods;
	TextView b_submit;
	InputEditText searchText;
	SwipyRefreshLayout swipyrefreshlayout;
	TextView navbar_back_btn;
	private TextView tv_header_name; // 展示热销还是搜索

	private Long orderBillId;
	private int billType ;

	private Long  warehouseId;
	private Long  supplierId;
	private Long  customerId;
	private Long  outWarehouseId;
	private SearchGoodNewAdapter searchGoodAdapter;
	/**
	 * Picked goods keyed by id string, in pick order; its size is shown on the submit button and
	 * the map itself is the submit payload.
	 */
	private  Map<String,Goods>  distinctGoodsListMap = new LinkedHashMap<>();
	/**
	 * When false, picking one goods clears every other pick, so at most one entry stays in
	 * distinctGoodsListMap.
	 */
	private boolean is_multiple_select_good = true ;//是否是多选商品
	private boolean   isExistPresentGoods= false;//是否存在赠品
	private boolean   isExistPreOrderStockData= false;//是否存在导入订货

	/**
	 * Picks keyed by Long id, kept only for the tracking event on submit and cleared after it is
	 * logged.
	 */
	private Map<Long, CatalogGoodsSelectFragment.GoodsEntry> selectItems = new HashMap<>(); //选中商品
	private String pageStartTime;
	private OnSearchDailogDisposeistener onSearchDailogClickListener;

	public void setOnSearchDailogClickListener(OnSearchDailogDisposeistener onIViewClickListener) {
		onSearchDailogClickListener = onIViewClickListener;
	}

	/**
	 * 监听接口
	 * 
	 */
	public  interface  OnSearchDailogDisposeistener {

		/**
		 * 对话框关闭处理
		 */
		void onSearchDispose(int type ,Object ...value);

	}

	public String priceType ;//价格类型

	private int intentType;
	public String searchTextKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.DialogFullscreen);
		// Recorded once per dialog and used as start_time in the submit tracking event.
		pageStartTime = Utils.getDateTime();
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_search_goods_select;
	}


	@Override
	protected void initData(Bundle savedInstanceState) {
		mPresenter = new SearchGoodPresenterImpl(this);		
		mGoods = new ArrayList<Goods>(); //商品列表
  		Bundle argBundle =DataValue.mSearchGoodArguments;
  		// On recreation the dialog closes at once and leaves searchGoodAdapter null, which is why
  		// initViewData and initListener check the adapter for null.
  		if(savedInstanceState!=null  ){
  			//页面恢复时直接关闭
  			Log.e("search dialog recover,need close!!!");
  			dismissAllowingStateLoss();
  			return ;
  		}

  		// Default row layout, kept for any bill type not matched by the branches below.
  		int layoutId= R.layout.item_goods_by_search_stockreport;//库存盘点
  		this.billType=argBundle.getInt("billType",-1); //订单状态
  		this.is_multiple_select_good=argBundle.getBoolean("is_multiple_select_good",true); //是否是多选商品;
  		if(!this.is_multiple_select_good ){
  			// Writes a flag into the global AppCache; nothing in this class sets it back to true.
  			AppCache.getInstance().setNeedBrandIds(false);//单选时不需要按品牌分类查询
		}
		this.intentType=argBundle.getInt("intentType",-1);
		this.orderBillId=argBundle.getLong("CURENT_ORDERBILL_ID",-1);
		this.warehouseId=argBundle.getLong("curent_wroehose_id",-1);
		this.supplierId=argBundle.getLong("CURENT_SUPPLIER_ID",-1);
		this.outWarehouseId=argBundle.getLong("CURENT_WROEHOSE_OUT_id",-1);
		this.customerId=argBundle.getLong("CURENT_CUSTOMER_ID",-1);
		this.searchTextKey=argBundle.getString("searchText");  //带入搜索内容
		this.isExistPreOrderStockData=argBundle.getBoolean("preOrderJson",false);
		this.isExistPresentGoods=argBundle.getBoolean("existPresentGoods",false);
		this.priceType =argBundle.getString("CURENT_PRICE_TYPE");
		//单据过度到商品列表，以对象集合传递,并筛选出
  		Map<String,Goods> tempDistinctGoodsMap = (Map<String, Goods>) argBundle.getSerializable("SERIAL_OBJ");
  		if(tempDistinctGoodsMap != null && !tempDistinctGoodsMap.isEmpty()){
  			distinctGoodsListMap.putAll(tempDistinctGoodsMap);
  		}

		if (billType == Constants. BillType.MOVE.getValue()||
				billType ==Constants. BillType.MOVE_SHIP.getValue()||
				billType ==Constants. BillType.MOVE_STOCK.getValue()) {
			layoutId = R.layout.item_goods_by_search_move; //移库
		} else if (billType==Constants. BillType.NORMAL.getValue() ||
				   billType == Constants.BillType.ORDER.getValue() ||
				   billType ==Constants.  BillType.PUSH.getValue() ||
				   billType ==Constants.  BillType.REJECTED.getValue() ||
				   billType ==Constants. BillType.REJECTED_ORDER.getValue()) {
			layoutId= R.layout.item_goods_by_search_new; //订单
			//加载热销商品列表
			List<Goods>tempListGoods= (List<Goods>) argBundle.getSerializable("SERIAL_OBJ2");
			mHotListGoods= tempListGoods ;
			if(mHotListGoods!=null && !mHotListGoods.isEmpty() ){
				//将原本有的选择信息带入热销数据中
				for(int i = 0 ;i<mHotListGoods.size() ;i++) {
					Goods hotGoods =   mHotListGoods.get(i);
					Goods src = distinctGoodsListMap.get(hotGoods.getId().toString());
					if (src!=null){
						mHotListGoods.remove(i);
						mHotListGoods.add(i,src );
					}
				}
				// The initial list shows the hot goods until a search runs.
				mGoods.addAll(mHotListGoods);
			}
		}else if(billType ==Constants. BillType.PURCHASE_ORDER.getValue()) {
			layoutId= R.layout.item_goods_by_search_purchase; //采购订单
		}
			this.searchGoodAdapter = new SearchGoodNewAdapter(mContext, mGoods, 
					layoutId );
	}

	@Override
	protected void initView(View rootView) {
		swipyrefreshlayout=getView(R.id.swipyrefreshlayout);
		swipyrefreshlayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM); //设置方向默认底部刷新
		swipyrefreshlayout.setColorSchemeResources(R.color.pub_refresh_color);
		layout_zeng=getView(R.id.layout_zeng);
		layout_dinghuo=getView(R.id.layout_dinghuo);
		lv_goods=(ListView) getView(R.id.lv_goods); 
		b_submit=getView(R.id.b_submit); 
		searchText=getView(R.id.searchText);
		// Cleared before any listener exists; the real starting text is set later in initListener
		// so that it triggers the watcher.
		searchText.setText(null);
		navbar_back_btn=getView(R.id.navbar_back_btn);
		// The header takes list position 0, which shifts every goods row by one; the footer is a
		// 60dp spacer after the last row.
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_bysearch_header,null,false);
		tv_header_name = headerView.findViewById(R.id.tv_header_name);
		lv_goods.addHeaderView(headerView);
		View footView=new View(mContext);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(0,
				getResources().getDimensionPixelSize(R.dimen.height_60_dp));
		footView.setLayoutParams(layoutParams);
		lv_goods.addFooterView(footView);
		//处理赠品入口显示
		if (isExistPresentGoods){
			layout_zeng.setVisibility(View.VISIBLE);
		}else {
			layout_zeng.setVisibility(View.INVISIBLE);
		}
		//处理订货入口显示
		if (isExistPreOrderStockData){
			layout_dinghuo.setVisibility(View.VISIBLE);
		}else {
			layout_dinghuo.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void initViewData() {
		if(searchGoodAdapter==null){
			return ;
		}
		searchGoodAdapter.setBillType(billType);
		lv_goods.setAdapter(searchGoodAdapter);
		if (distinctGoodsListMap != null && !distinctGoodsListMap.isEmpty()) {
			b_submit.setText(getString(R.string.text_sure) + "(" + distinctGoodsListMap.size() + ")");
		}
	}
		 
	@Override
	protected void initListener() {
		layout_zeng.setOnClickListener(this);
		layout_dinghuo.setOnClickListener(this);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean mState = false;
				// The back key is always consumed for both down and up events; the listener is
				// told only on ACTION_UP, so once per press, and the dialog does not dismiss
				// itself here.
				if (keyCode == KeyEvent.KEYCODE_BACK) { 
					mState= true;
					if(onSearchDailogClickListener!=null && event.getAction() == KeyEvent.ACTION_UP){
						onSearchDailogClickListener.onSearchDispose(TYPE_DISMISS);
					}
				}
				return mState;
			}
		});
		b_submit.setOnClickListener(this);
		navbar_back_btn.setOnClickListener(this);
		if (searchGoodAdapter != null) {
			searchGoodAdapter.setOnIViewClickListener(this);
		}
		swipyrefreshlayout.setOnRefreshListener(this);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard(mContext, v);
					loadGoodsListBySearchKey(false);
				}
				// Returning false lets the editor's default action handling continue after the
				// search.
				return false;
			}
		});

		searchText.addTextChangedListener(new OnIBaseTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Each text change runs a search; empty text restores the hot list with no query.
				if (s == null || s.length() == 0) {

					showHotGoods();
				} else {
					loadGoodsListBySearchKey(false);
				}
			}
		});
		// Set after the watcher is attached, so a carried-in key starts a search at once, and a
		// null key falls into the empty-text branch and shows hot goods.
		searchText.setText(searchTextKey);
		searchText.setSelection(searchText.length());

		/*商品列表item点击事件 */
		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				hideKeyboard(mContext, view);
				int oldPos = pos ;
				//跳过列表头和列表尾
				if (oldPos == 0 || oldPos > mGoods.size()){
					return;
				}
				Goods goodTemp = mGoods.get(oldPos-1);
				if (goodTemp  ==null){
					return ;
				}
				//更新商品选中状态
				updateSelectListDatas(goodTemp ,pos);

				// Tracked only when the toggle left the goods selected.
				if (goodTemp.getTypeSelect() != null &&
						goodTemp.getTypeSelect() == 1){
					EventTrackHelper.trackAddGoods(billType,"搜索", "勾选");
				}
			}
		});
 
	}

	// 加载热销商品或是搜索结果
	private void showHotGoods() {
		// 发送热销商品
		mGoods.clear();
		// A pull-up with empty text ends here, so the refresh indicator must be stopped.
		if(swipyrefreshlayout!=null && swipyrefreshlayout.isRefreshing()){
			swipyrefreshlayout.setRefreshing(false);
		}

		// For the same order-like types as in initData the hot list is shown again; other types
		// refresh the adapter with the list just emptied.
		if (billType==Constants.BillType.NORMAL.getValue()||
				billType == Constants.BillType.ORDER.getValue() ||
				billType == Constants.BillType.REJECTED.getValue() ||
				billType == Constants.BillType.REJECTED_ORDER.getValue() ||
				billType == Constants.BillType.PUSH.getValue() ){

			// 订单、退货单 热销商品
			tv_header_name.setText(R.string.msg_normal);
			if(mHotListGoods!=null && !mHotListGoods.isEmpty() ){
				mGoods.addAll(mHotListGoods);
			}
			notifyGoodsDataSetChanged();
		}else{

			// 库存盘点 热销商品 还原
			tv_header_name.setText(R.string.text_goods_name);
			updateListData();  
		}

	}

	private void loadGoodsListBySearchKey(boolean isLoadMore){
		// 搜索
		tv_header_name.setText(R.string.text_goods_name);
	 
		Editable text=searchText.getText();  //搜索输入
	  
		// A new search restarts at page 1; onRefresh increments mPage before calling with true.
		if(!isLoadMore){
			mPage=1;
		} 
  		//订单业务网络查询需求
  		if(billType==Constants.BillType.NORMAL.getValue()
  				&& AppCache.getInstance().getCompanyConfig().isSaleByWarehouseVehicle()  && Utils.checkNetWork(mContext)){
  			mPresenter.loadSearchListByWarehouseIdFromNet(isLoadMore, null, mPage, 
  					warehouseId , customerId , priceType , String.valueOf(text==null?"":text),orderBillId);
  			return;
  		}

		// UPLOAD_GOODS bills search as ORDER bills.
		if(billType ==Constants.BillType.UPLOAD_GOODS.getValue() ){
			//上传商品按订单类型查询
			mPresenter.loadSearchListFromLocal(isLoadMore, mPage, Constants.BillType.ORDER.getValue(),
					String.valueOf(text==null?"":text) ,warehouseId ,outWarehouseId);
		}else{
   			mPresenter.loadSearchListFromLocal(isLoadMore, mPage, billType,
   					String.valueOf(text==null?"":text) ,warehouseId ,outWarehouseId);
		}
	}

 	/**
	 * 上拉加载更多
	 */
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {

		// A pull with an empty search box just reshows hot goods and does not page.
		if ( StringUtils.isEmpty(searchText.getText())) {
 			showHotGoods();
 		}else{
 	  		if(direction==SwipyRefreshLayoutDirection.BOTTOM){
 	 			mPage++; 
 	 			loadGoodsListBySearchKey(true);
 	 		} 
  		}
 	}
 
	@Override
	public void onClick(View v) {
		hideKeyboard(mContext, v);
		// Without a listener none of the buttons act, including submit; only the keyboard is
		// hidden.
		if(onSearchDailogClickListener==null){
			return;
		}
		switch (v.getId()) {
		case R.id.b_submit://提交
			// Submit with nothing picked shows a toast and reports nothing.
			if(distinctGoodsListMap==null || distinctGoodsListMap.isEmpty()){
				showTips("请选择商品");
				return;
			}
			//关闭对话框
			onSearchDailogClickListener.onSearchDispose(TYPE_IN_ADDPAGE_SUBMIT,distinctGoodsListMap);
			//跟踪
			selectGoodsTracking();
			break;
		case R.id.navbar_back_btn://关闭
			// Closing leaves dismissal to the listener, while the two list entries below dismiss
			// themselves before notifying.
			onSearchDailogClickListener.onSearchDispose(TYPE_DISMISS);
			break;
		case  R.id.layout_zeng:
			//列表入口
			dismissAllowingStateLoss();
			onSearchDailogClickListener.onSearchDispose(TYPE_OPEN_ZENGPIN);
			break;
		case  R.id.layout_dinghuo:
			//列表入口
			dismissAllowingStateLoss();
			onSearchDailogClickListener.onSearchDispose(TYPE_OPEN_DINGHUOHUI);
			break;
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onIViewClick(View focusView, Object... data) {
		//收起 键盘
		hideKeyboard(mContext, focusView);
		//查询结果集合
		Goods goodsItem= mGoods.get((Integer) data[0]); //选中状态，列表索引
		if(goodsItem==null){
			return ;
		}
		//向车中添加 直接提交
		if (focusView.getId() == R.id.lay_select_car) {
			//解析数据并发送
			List<Goods> tempGoodsList = new ArrayList<>();
   			// A typeInput of 1 means the goods carries a result list, and that list is sent;
   			// otherwise the goods itself is sent, with the goods always as the second value.
   			if(goodsItem.getTypeInput()!=null && goodsItem.getTypeInput()==1 ){
   				tempGoodsList.addAll(goodsItem.getResultGoodsList());	 
   			}else{
   				tempGoodsList.add(goodsItem);
   			}
			if(onSearchDailogClickListener!=null){
	 	 		onSearchDailogClickListener.onSearchDispose(TYPE_IN_ADDPAGE_CAR,tempGoodsList,goodsItem);	
			}
			EventTrackHelper.trackAddGoods(billType,"搜索", "购物车");
		} 
		 
	}

	private void updateSelectListDatas(Goods goodsItem , int position) {
			//单选处理
			if(! is_multiple_select_good){
				for(Goods good :mGoods ){
					good.setTypeSelect(null );	 //选中处理
					good.setTypeInput(null);
					good.setOriginaTypeInput(null);
				}
				distinctGoodsListMap.clear();
				goodsItem.setTypeSelect(1);
				distinctGoodsListMap.put(goodsItem.getId().toString(),goodsItem);
			 
			}else{
				//多选处理
				if(goodsItem.getTypeSelect()!=null && goodsItem.getTypeSelect()==1){
					goodsItem.setTypeSelect(0);	
					goodsItem.setTypeInput(0);//输入取消
	 				//因为key的字符串形式，所以无法直接根据key来进行删除;
	 				for(Iterator<String> iterator=distinctGoodsListMap.keySet().iterator();iterator.hasNext();) {
	 					String skeyTemp=iterator.next();
	 					if(skeyTemp.equals(goodsItem.getId().toString())){
							iterator.remove();
	 					}
	 				}
					selectItems.remove(goodsItem.getId());

	 			}else{
					goodsItem.setTypeSelect(1);
					// Reselecting restores the saved original typeInput instead of a fixed value.
					goodsItem.setTypeInput(goodsItem.getOriginaTypeInput());
					distinctGoodsListMap.put(goodsItem.getId().toString(),goodsItem);
					//选中添加集合 用于跟踪
					CatalogGoodsSelectFragment.GoodsEntry entry = new CatalogGoodsSelectFragment.GoodsEntry(
							goodsItem.getId(), mHotListGoods != null && mHotListGoods.contains(goodsItem), position);
					selectItems.put(goodsItem.getId(), entry);
				}
 
				
			}
			// The count on the button is always the map size, including picks carried in from the
			// bill.
			b_submit.setText(getString(R.string.text_sure)+"("+distinctGoodsListMap.size()+")");
			notifyGoodsDataSetChanged();

		if (onSearchDailogClickListener != null) {
 			onSearchDailogClickListener.onSearchDispose(TYPE_BACKUP ,goodsItem);
 		}		
	}

	@Override
	public void startNewActivity(int activityCode, Object obj) {

	}

	@Override
	public void startNewActivityForResult(Object obj) {

	}

	/**
	 * 更新商品搜索结果
	 * @param isLoadMore
	 * @param searchs
     */
	@Override
	public void updateSearchList(boolean isLoadMore, List<Goods> searchs) {
		// A new search replaces the list, while a load-more appends to it.
		if(!isLoadMore){
			mGoods.clear();
		}
		swipyrefreshlayout.setRefreshing(false);
 		if(searchs!=null){
			//去重处理......
 			searchs.removeAll(mGoods);
			mGoods.addAll(searchs);
		}
		notifyGoodsDataSetChanged();
	 
 		if (onSearchDailogClickListener != null) {
 			// The listener gets the live list, not a copy.
 			onSearchDailogClickListener.onSearchDispose(TYPE_SEARCH_PRICESTOCK,mGoods);
 		}
	} 

	/**
	 * 网络 更新商品搜索结果
	 * @param newGoodsList
     */
	@Override
	public void updateSearchListPriceAndStock(List<Goods> newGoodsList) {
		updateListData();
 	}

	/**
	 * 重置指定商品的输入数据
	 * @param needDeleteGoodsIds
     */
	public void resetInitAdapterFromUpPage(List<String> needDeleteGoodsIds){
		//重置商品信息
		for(Goods goods :mGoods  ){
			// Ids are compared as strings; matching goods lose their input and quantities, and any
			// still marked selected are put back into the map under their id, so they stay in the
			// submit payload.
			String tempId=goods.getId().toString();
			if(needDeleteGoodsIds.contains(tempId)){
				goods.setTypeInput(null);
				goods.setResultGoodsList(null);		//商品数量处理
				//同步集合处理
				if(goods.getTypeSelect()!=null && goods.getTypeSelect()==1){
					distinctGoodsListMap.put(goods.getId().toString(),goods);
				}
			}
		} 
 		updateListData();
	}
	/**
	 * 从先前页面更新数据
	 * @param newGoodsList
	 */
	public void updateAdapterFromUpPage(List<Goods> newGoodsList){
		//获取该元素
		String toupdateGoodsId=newGoodsList.get(0).getId().toString();
 		//重置商品信息
		for(Goods goods :mGoods  ){
			String tempId=goods.getId().toString();
			if(tempId.equals(toupdateGoodsId)){
				// The goods is updated, expanded, selected and added to the map only if it is
				// currently shown in mGoods.
				goods.setResultGoodsList(newGoodsList); 	//商品数量处理
				goods.setTypeInput(1); 		//同步输入改动
				goods.setTypeSelect(1);		//同步选中改动
				distinctGoodsListMap.put(toupdateGoodsId,goods);
			}
		} 
		b_submit.setText(getString(R.string.text_sure)+"("+distinctGoodsListMap.size()+")");
 		updateListData();
	}

	/**
	 * 通知适配器更新数据
	 */
	private void notifyGoodsDataSetChanged(){
		
		//恢复状态
		for(Goods good :mGoods ){
		 	// The map decides selection: a shown goods whose id is in the map is selected and
		 	// takes the map entry's result list, which may come from a different object with the
		 	// same id, as after a new search.
		 	if(distinctGoodsListMap.containsKey(good.getId().toString())){
				good.setTypeSelect(1);//恢复
				good.setResultGoodsList( distinctGoodsListMap.get(good.getId().toString()).getResultGoodsList());
			}else if(good.getTypeSelect()!=null && good.getTypeSelect()==1){
				good.setTypeSelect(0);
				good.setTypeInput(0);
			}
			//判断商品数量是折叠,还是展开状态
			List<Goods>	resultGoodsList=good.getResultGoodsList();
			// Selected goods with a non-empty result list are expanded; otherwise the typeInput
			// set earlier is kept.
			if(resultGoodsList!=null &&  !resultGoodsList.isEmpty() && good.getTypeSelect()!=null && good.getTypeSelect()==1) {
				good.setTypeInput(1);//展开
			}//折叠需要按照原有逻辑处理
		}
  		//刷新关键字
   		Editable text=searchText.getText();  
   		if(text!=null){
   			if(searchGoodAdapter!=null){
   				searchGoodAdapter.setKeyWord(String.valueOf(text));
   			}
		} 
		updateListData();

	}
	
 
/**
 * 刷新商品列表
 */
	private void updateListData() {
		if(searchGoodAdapter!=null){
			searchGoodAdapter.notifyDataSetChanged();
		}
	}


 


	@Override
	public void showTips(String obj) {
		showToast(obj);
	}

	@Override
	public void showLoading() {
		showProgressDialog();
	}

	@Override
	public void hideLoading() {
		// Posts to the UI thread so it can be called from any thread, and does nothing once the
		// dialog has no activity.
		if(mActivity == null)return;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				swipyrefreshlayout.setRefreshing(false);
			}
		});
	}

	private void selectGoodsTracking(){
		// No event is logged if nothing was picked since the last submit.
		if(selectItems != null && !selectItems.isEmpty()){
			JsonArray array = new JsonArray();
			for (Map.Entry<Long, CatalogGoodsSelectFragment.GoodsEntry> entry : selectItems.entrySet()) {
				CatalogGoodsSelectFragment.GoodsEntry item = entry.getValue();
				JsonObject goodsItem = new JsonObject();
				goodsItem.addProperty("goods_id", item.goodsId);
				// goods_common is 1 for goods picked from the hot list and 0 otherwise, and
				// goods_rank is the list position recorded on selection.
				goodsItem.addProperty("goods_common", item.isCommon ? 1 : 0);
				goodsItem.addProperty("goods_rank", item.position);
				array.add(goodsItem);
			}
			Map<String, String> params = new HashMap<>();
			params.put("bill_type", Constants.getType(billType));
			params.put("goods_list", array.toString());
			params.put("start_time", pageStartTime);
			params.put("end_time", Utils.getDateTime());
			//事件 商品列表页_添加商品
			AppCommonManager.getEventLogInterface().addNormalEvent("商品列表页_添加商品", params);
			Log.i("[EventTracking]商品列表页_添加商品:" + new JSONObject(params).toString());

			selectItems.clear();

			//事件跟踪
			EventTrackHelper.trackBillClick("商品_分类搜索添加", billType);
		}
	}
}
