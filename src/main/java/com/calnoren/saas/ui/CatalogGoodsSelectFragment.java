/*
 * A goods picker: a category tree on the left and a goods list for the chosen category, where the
 * user ticks goods one at a time or in bulk and then sends them to a cart screen, an inventory
 * edit screen, or back to the caller. initData reads the launch settings from the host
 * SelectGoodsActivity's intent, picks the row layout by bill type and asks the presenter for the
 * category list. The presenter then calls back updateCatalogList, updateGoodsListByCatelog,
 * updateCatalogSelectCount and updateSearchListPriceAndStock. The chosen goods live in
 * distinctGoodsListMap, keyed by goods id string, and notifyGoodsDataSetChanged copies that state
 * onto the list items. Category badges come from catalogGoodsListMap and catalogViewMap, both
 * keyed by the category tag. A search dialog shares this state through a callback, and chosen
 * goods move on through static DataValue fields and request codes 10004 and 1001.
 */
package com.calnoren.saas.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calnoren.common.app.AppCommonManager;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.mvp.IMVPBaseFragment;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.mvp.dialogs.SearchGoodsSelectDailog;
import com.calnoren.saas.mvp.inventory.ModifyInventoryDetailActivity;
import com.calnoren.saas.mvp.inventory.model.StockCheckBill;
import com.calnoren.saas.mvp.selectgoods.CatalogGoodAdapter;
import com.calnoren.saas.mvp.selectgoods.CatalogGoodContract;
import com.calnoren.saas.mvp.selectgoods.CatalogGoodPresenterImpl;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.ReportGoods;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.TreeNode;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.SwipyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the presenter's view, as the adapter's row-button listener and as the ButterKnife
 * click target for the toolbar and bottom-bar buttons.
 */
public class CatalogGoodsSelectFragment extends IMVPBaseFragment<CatalogGoodContract.CatalogGoodView, CatalogGoodPresenterImpl>
        implements CatalogGoodContract.CatalogGoodView,OnIViewClickListener,View.OnClickListener {
	/**
	 * Goods list. The end-of-scroll callback set in initListener uses it to load the next page of
	 * a normal category.
	 */
	@BindView(R.id.lv_goods)
	SwipyListView lv_goods;
	/**
	 * Root container that loadCatalogUI fills with category rows, nesting sub-categories inside
	 * each row's own sub-container.
	 */
	@BindView(R.id.ll_branch)
	LinearLayout ll_branch;
	/**
	 * Confirm button. updateCatalogSelectCount sets its label to show how many distinct goods are
	 * chosen.
	 */
	@BindView(R.id.b_submit)
	TextView b_submit;
	/**
	 * Bottom bar holding the confirm button. It is hidden in single-select mode because a row
	 * click returns at once there.
	 */
	@BindView(R.id.rl_bottom)
	View rl_bottom;
	/**
	 * Shown only when the existPresentGoods intent flag is set. A click switches the host to
	 * fragment page 2.
	 */
	@BindView(R.id.layout_zeng)
	View layout_zeng;
	/**
	 * Shown only when the preOrderJson intent flag is set. A click switches the host to fragment
	 * page 1, except for push bills.
	 */
	@BindView(R.id.layout_dinghuo)
	View layout_dinghuo;

	private CatalogGoodAdapter catalogGoodAdapter;

	/**
	 * Current page of a category load. A non-append load resets it to 1, and each scroll-end adds
	 * one.
	 */
	private int mPage = 1;
	/**
	 * Backing list shared with the adapter. Row positions from clicks index into it, so it must
	 * match what the adapter shows.
	 */
	private List<Goods> mGoods;
	private GoodsDao mGoodsDao;
	/**
	 * Copy of the last common-goods result. A clone of it goes into the search dialog's arguments.
	 */
	private ArrayList<Goods> mHotListGoods;
	private int billType;
	private String searchText;
	/**
	 * The id fields below use -1 to mean "not given", which matches the defaults used when they
	 * are read from the intent.
	 */
	private Long orderBillId = (long) -1;
	private Long customerId = (long) -1;
	private Long warehouseId = (long) -1;
	private Long supplierId = (long) -1;
	private Long outWarehouseId = (long) -1;
	private boolean isExistPresentGoods = false;
	private boolean isExistPreOrderStockData = false;
	/**
	 * Defaults to multi-select. When false, a row click returns that one goods to the caller and
	 * finishes.
	 */
	private boolean is_multiple_select_good = true;

	/**
	 * Keys are category tags (typeChain, or COMMON_GOODS_STR for the common root). loadCatalogUI
	 * creates each list empty, and the map is passed to the presenter's selection-count methods.
	 */
	private Map<String, List<Goods>> catalogGoodsListMap = new LinkedHashMap<String, List<Goods>>();// 栏目下商品
	/**
	 * Same keys as catalogGoodsListMap. Used to update each row's badge and to reset row
	 * backgrounds.
	 */
	private Map<String, LinearLayout> catalogViewMap = new LinkedHashMap<String, LinearLayout>();// 栏目view
	/**
	 * Keyed by goods id string so a goods is counted once. updateCatalogSelectCount replaces this
	 * whole map with the presenter's map.
	 */
	private HashMap<String, Goods> distinctGoodsListMap = new HashMap<String, Goods>();// 选中的商品
	/**
	 * Starts as the common-goods name. Each category click updates it, and GoodsEntry uses it to
	 * record whether a tick came from common goods.
	 */
	private String currentCategoryName;
	private boolean isLaunchSearchTop;
	/**
	 * Keyed by goods id. An entry is added when a row becomes ticked and removed when it is
	 * unticked. selectGoodsTracking sends these entries and then clears them.
	 */
	private Map<Long,GoodsEntry> selectItems = new HashMap<>();  //添加埋点需要数据

	public String priceType;
	private SelectGoodsActivity mActivity = null;
	/**
	 * True when the fragment is rebuilt from saved state. In search-launch mode this makes the
	 * screen close instead of reopening the dialog.
	 */
	private boolean mIsRecoverUi;
	private int intentType;
	/**
	 * Makes updateSelectGoodsWithReport run only once per fragment instance.
	 */
	private boolean isFirstDealOver = false;
	/**
	 * Node whose goods are shown. It decides whether loads go to the common-goods list or to a
	 * paged category load.
	 */
	private TreeNode currSelectTreeNode;
	/**
	 * Detail lines already in the bill. checkGoodsHasAdded compares against them to warn about
	 * duplicates.
	 */
	private List<SaleBillDetail> listSaleBillDetails;
	private boolean isNeedShowDateSource;

	/**
	 * Sent as start_time in the add-goods tracking event.
	 */
	private String pageStartTime ;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.activity_catalog_goods_select;
	}

	/**
	 * Fetches the DAO on first use and keeps it in mGoodsDao for later calls.
	 */
	private GoodsDao getGoodsDao() {
		if (mGoodsDao == null) {
			mGoodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
		}
		return mGoodsDao;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the view is built, so the tracking start time covers the whole visit to this
        // page.
        pageStartTime = com.calnoren.saas.commons.Utils.getDateTime();
		currentCategoryName = "常用商品";
		// A non-null saved state means the system is rebuilding the fragment, not starting it
		// fresh.
		if (savedInstanceState != null) {
			mIsRecoverUi = true;
		} else {
			mIsRecoverUi = false;
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(view);
	}

	protected CatalogGoodPresenterImpl createPresenter() {
		return new CatalogGoodPresenterImpl();
	}

	@Override
	protected void initData() {
		mGoods = new ArrayList<Goods>();
		mHotListGoods = new ArrayList<Goods>();
		// Assumes the host activity is SelectGoodsActivity. Any other host throws
		// ClassCastException here.
		mActivity = (SelectGoodsActivity) mContext;
		isNeedShowDateSource = mActivity.getIntent().getBooleanExtra("isNeedShowDateSource", true);
		billType = mActivity.getIntent().getIntExtra("billType", -1);
		intentType = mActivity.getIntent().getIntExtra("intentType", -1);
		searchText = mActivity.getIntent().getStringExtra("searchText");
		is_multiple_select_good = mActivity.getIntent().getBooleanExtra("is_multiple_select_good", true);
		// Single-select hides the bottom bar and sets AppCache's need-brand-ids flag to false.
		// Multi-select sets it to true.
		if (!is_multiple_select_good) {
			rl_bottom.setVisibility(View.GONE);
			AppCache.getInstance().setNeedBrandIds(false);
		} else {
			AppCache.getInstance().setNeedBrandIds(true);
		}

		orderBillId = mActivity.getIntent().getLongExtra("CURENT_ORDERBILL_ID", -1);
		warehouseId = mActivity.getIntent().getLongExtra("warehouseId", -1);
		supplierId = mActivity.getIntent().getLongExtra("supplierId", -1);
		// The customer id arrives as a string. Long.parseLong throws NumberFormatException if it
		// is not numeric; when it is absent, customerId stays -1.
		String consumerId = mActivity.getIntent().getStringExtra("consumerId");
		if (consumerId != null) {
			customerId = Long.parseLong(consumerId);
		}
		priceType = mActivity.getIntent().getStringExtra("priceType");

		isLaunchSearchTop = mActivity.getIntent().getBooleanExtra("isLaunchSearch", false);
		isExistPreOrderStockData = mActivity.getIntent().getBooleanExtra("preOrderJson", false);
		isExistPresentGoods = mActivity.getIntent().getBooleanExtra("existPresentGoods", false);
		outWarehouseId = mActivity.getIntent().getLongExtra("outWarehouseId", -1);

		listSaleBillDetails = (List<SaleBillDetail>) mActivity.getIntent()
				.getSerializableExtra("listSaleBillDetails");

		// Row layout by bill type: the three move types use the move layout; normal, order,
		// rejected, rejected-order and push use the standard layout; purchase order and inventory
		// use the purchase layout; every other type uses the no-stock layout.
		int layoutResId;
		if (billType == Constants.BillType.MOVE.getValue() || billType == Constants.BillType.MOVE_SHIP.getValue()
				|| billType == Constants.BillType.MOVE_STOCK.getValue()) {
			layoutResId = R.layout.item_goods_by_catalog_move;
		} else if (billType == Constants.BillType.NORMAL.getValue()
				|| billType == Constants.BillType.ORDER.getValue()
				|| billType == Constants.BillType.REJECTED.getValue()
				|| billType == Constants.BillType.REJECTED_ORDER.getValue()
				|| billType == Constants.BillType.PUSH.getValue()) {
			layoutResId = R.layout.item_goods_by_catalog;
		} else if (billType == Constants.BillType.PURCHASE_ORDER.getValue()
				|| billType == Constants.BillType.INVENTORY.getValue()) {
			layoutResId = R.layout.item_goods_by_catalog_purchase;
		} else {
			layoutResId = R.layout.item_goods_by_catalog_nostock;
		}
		catalogGoodAdapter = new CatalogGoodAdapter(mContext, mGoods, layoutResId);

		// When launched straight into search, the category list is not loaded here; initViewData
		// opens the search dialog instead.
		if (!isLaunchSearchTop) {
			mPresenter.loadCatalogList(billType, warehouseId);
		}
	}

	@Override
	protected void initView() {
		// INVISIBLE rather than GONE, so these entries keep their space in the layout when hidden.
		if (isExistPresentGoods) {
			layout_zeng.setVisibility(View.VISIBLE);
		} else {
			layout_zeng.setVisibility(View.INVISIBLE);
		}
		if (isExistPreOrderStockData) {
			layout_dinghuo.setVisibility(View.VISIBLE);
		} else {
			layout_dinghuo.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void initViewData() {
		catalogGoodAdapter.setBillType(billType);
		lv_goods.setAdapter(catalogGoodAdapter);

		// In search-launch mode a rebuilt fragment finishes its activity instead of reopening the
		// search dialog.
		if (isLaunchSearchTop) {
			if (mIsRecoverUi) {
				if (getActivity() != null) {
					getActivity().finish();
				}
				Log.e("fast search dialog recover,need close!!!");
			} else {
				showSearchGoodsDailog(null);
			}
		}
	}

	private void updateSelectGoodsWithReport() {
		// The goods list callback calls this on every normal-category load, so the guard limits
		// the preselection to the first such load.
		if (isFirstDealOver) {
			return;
		}

		isFirstDealOver = true;
		Intent intent = mActivity.getIntent();
		// Optional list of ReportGoods passed by the caller. The presenter loads each one by id.
		Serializable selectGoods = intent.getSerializableExtra("SelectGoods");
		if (selectGoods != null) {
			List<ReportGoods> temp = (List<ReportGoods>) selectGoods;
			for (ReportGoods goods : temp) {
				mPresenter.loadGoodsById(goods);
			}
		}
	}

	@Override
	public void updateCatalogSelect(Goods goods) {
		// 修改栏目选中数
		mPresenter.calculateCatalogSelectCount(false, goods, catalogGoodsListMap);
	}

	@Override
	protected void initListener() {
		catalogGoodAdapter.setOnIViewClickListener(this);
		// Only normal categories page. The common-goods node loads its whole list in one request,
		// so scroll-end does nothing there.
		lv_goods.setOnEnd(new SwipyListView.OnScrollEndInterface() {
			@Override
			public void onEnd() {
				if (isCommonTreeNode()) {
					return;
				}
				mPage++;
				loadGoodsListByCatalog(true, mPage);
			}

		});

		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stamps the click time. startNewActivityBySubmit later sorts chosen goods by this
				// stamp, so they keep the order in which they were picked.
				Goods goods = mGoods.get(position);
				goods.setSortTimestamp(System.currentTimeMillis());

				// Single-select sends back a JSON list with just this goods, using
				// GOODS_RESULTCODE, then ends the screen.
				if (!is_multiple_select_good) {
					Intent intent = mActivity.getIntent();
					List<Goods> temp = new ArrayList<Goods>();
					temp.add(goods);
					intent.putExtra("json", gson.toJson(temp));
					mActivity.setResult(Constants.GOODS_RESULTCODE, intent);
					mActivity.finish();

					EventTrackHelper.trackAddGoods(billType, getCategorySelected(), "勾选");
				} else {// 多选，在这儿统计栏目下数量
					// typeSelect is read after the presenter's count update, so the tracking entry
					// follows whatever tick state the presenter left on the goods.
					calculateCatalogSelect(goods);
					if (goods.getTypeSelect()!=null&&goods.getTypeSelect() == 1) {
						EventTrackHelper.trackAddGoods(billType, getCategorySelected(), "勾选");
						// Records the goods id, whether the current category is common goods, and
						// the row position for the tracking event.
						GoodsEntry entry = new GoodsEntry(goods.getId(), currentCategoryName != null && currentCategoryName.equals("常用商品"), position);
						selectItems.put(goods.getId(), entry);
					} else {
						selectItems.remove(goods.getId());
					}
				}
			}
		});
	}

	@Override
	public void updateGoodsListByCatelog(boolean isHotList, boolean isAppend, final List<Goods> mDatas) {
		// A fresh load (isAppend false) replaces the list. A page load adds to it. A hot-list load
		// also replaces mHotListGoods, and a null mDatas leaves it empty.
		if (!isAppend) {
			mGoods.clear();
		}
		if (isHotList) {
			mHotListGoods.clear();
			if (mDatas != null){
                mHotListGoods.addAll(mDatas);
            }
		}
		hideLoading();

		if(mDatas != null) {
			mGoods.addAll(mDatas);
		}

		// 异步情况下，由于清空后还没来得及append列表数据,这时候必须设置选中属性为0
		if (!isAppend || isHotList) {
            catalogGoodAdapter.setSelectPosition(0);
        }
		// Must run after the new goods are added, so that tick flags from distinctGoodsListMap are
		// copied onto the new rows.
		notifyGoodsDataSetChanged();
		// Price and stock are fetched only for normal-category loads, not for the common-goods
		// list. The same path runs the one-time preselection from the intent.
		if (currSelectTreeNode != null) {
			if (!isCommonTreeNode() && !isHotList) {
				startSearchGoodsPriceAndStock(mGoods, currSelectTreeNode);
				updateSelectGoodsWithReport();
			}
		}
	}

	/**
	 * 从服务器端加载商品库存价格信息
	 * @param currGoods
	 * @param currTreeNode 当前树节点，搜索时为null
	 */
	private void startSearchGoodsPriceAndStock(List<Goods> currGoods, TreeNode currTreeNode) {
		// Only these bill types request price and stock. Any other type returns without sending a
		// request.
		if (billType == Constants.BillType.MOVE.getValue() || billType == Constants.BillType.MOVE_SHIP.getValue()
				|| billType == Constants.BillType.MOVE_STOCK.getValue() || billType == Constants.BillType.NORMAL.getValue()
				|| billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.PUSH.getValue()
				|| billType == Constants.BillType.REJECTED.getValue()
				|| billType == Constants.BillType.REJECTED_ORDER.getValue()
				|| billType == Constants.BillType.PURCHASE_ORDER.getValue()
				|| billType == Constants.BillType.UPLOAD_GOODS.getValue()) {

			// pageType comes from Constants.getType. queryText is added only for a non-empty
			// search text.
			Map<String, Object> params = new HashMap<>();
			params.put("pageType", Constants.getType(billType));
			if (searchText != null && searchText.length() != 0) {
                params.put("queryText", searchText);
            }
			// The extra parameters depend on bill type: move types send the in and out warehouses,
			// sales types send price type, customer and warehouse, and purchase orders send the
			// warehouse and supplier.
			if (billType == Constants.BillType.MOVE.getValue() || billType == Constants.BillType.MOVE_SHIP.getValue()
					|| billType == Constants.BillType.MOVE_STOCK.getValue()) {
				params.put("inWarehouseId", this.warehouseId);
				params.put("outWarehouseId", this.outWarehouseId);

			} else if (billType == Constants.BillType.NORMAL.getValue()
					|| billType == Constants.BillType.ORDER.getValue()
					|| billType == Constants.BillType.REJECTED.getValue()
					|| billType == Constants.BillType.REJECTED_ORDER.getValue()
					|| billType == Constants.BillType.PUSH.getValue()) {
				params.put("priceType", this.priceType);
				params.put("consumerId", this.customerId);
				params.put("warehouseId", this.warehouseId);

			} else if (billType == Constants.BillType.PURCHASE_ORDER.getValue()) {
				params.put("warehouseId", this.warehouseId);
				params.put("supplierId", supplierId);

			} else if (billType == Constants.BillType.INVENTORY.getValue()) {
				params.put("warehouseId", this.warehouseId);
			}
			// Builds a comma list of ids. For ids 5 and 9 the buffer is ",5,9" and the substring
			// is "5,9". An empty goods list sends no request.
			StringBuilder buffer = new StringBuilder();
			for (Goods goodsTemp : currGoods) {
				buffer.append(",").append(goodsTemp.getId());
			}
			if (buffer.length() == 0) {
				return;
			}
			String ids = buffer.substring(1);//去掉第一个逗号
			params.put("goodIds", ids);
			// A positive bill id is sent as notSaleOrderIds. The default -1 and zero send nothing.
			if (orderBillId != null && orderBillId > 0) {
				params.put("notSaleOrderIds", String.valueOf(orderBillId));
			}
			mPresenter.loadGoodsPriceAndStock(billType, currGoods, params);
		}
	}

	@Override
	public void updateSearchListPriceAndStock(List<Goods> newGoods) {
		// Refreshes the category list and passes the new data to the search dialog only while it
		// is visible.
		catalogGoodAdapter.notifyDataSetChanged();
		if (searchGoodsSelectDailog != null && searchGoodsSelectDailog.isVisible()) {
			searchGoodsSelectDailog.updateSearchListPriceAndStock(newGoods);
		}
	}

	/**
	 * 当分类和搜索列表,通知数据发生改变的统一接口
	 */
	private void notifyGoodsDataSetChanged() {
		// For each loaded goods: if its id is in distinctGoodsListMap, it is marked ticked and
		// gets the stored detail list; otherwise both its select and input flags are set to 0.
		for (Goods goods : mGoods) {
			if (distinctGoodsListMap.containsKey(goods.getId().toString())) {
				goods.setTypeSelect(1);
				goods.setResultGoodsList(distinctGoodsListMap.get(goods.getId().toString()).getResultGoodsList());
			} else {
				goods.setTypeSelect(0);
				goods.setTypeInput(0);
			}

			// typeInput becomes 1 only for a ticked goods that has a non-empty detail list. The
			// adapter uses this to tell filled-in goods from plain ticks.
			List<Goods> resultGoodsList = goods.getResultGoodsList();
			if (resultGoodsList != null && !resultGoodsList.isEmpty()) {
				if (goods.getTypeSelect() != null && goods.getTypeSelect() == 1) {
					goods.setTypeInput(1);// 有resultGoodsList不为null，才可能为1
				}
			}
		}
		catalogGoodAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateCatalogList(List<TreeNode> catalogs) {
		// A null or empty category list does nothing: no tree is built and no goods are loaded.
		if (catalogs != null && !catalogs.isEmpty()) {
			TreeNode temp = catalogs.get(0);
			String text = temp.getText();

			// For sales-like bill types and stock reports, a common-goods node with id -1 is
			// inserted first and selected. If the root is the "全部" node, its children are shown
			// instead of the root itself.
			if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()
					|| billType == Constants.BillType.REJECTED.getValue() || billType == Constants.BillType.REJECTED_ORDER.getValue()
					|| billType == Constants.BillType.STOCK_REPORT.getValue() || billType == Constants.BillType.PUSH.getValue()) {
				// 常用商品插入到第一条
				TreeNode topData = new TreeNode(-1l, "常用商品", "0");
				currSelectTreeNode = topData;
				if (text.equals("全部")) {
					catalogs.get(0).getChildren().add(0, topData);
					loadCatalogUI(catalogs.get(0).getChildren(), ll_branch, 0);
				} else {
					catalogs.add(0, topData);
					loadCatalogUI(catalogs, ll_branch, 0);
				}
			} else {
				// Other bill types have no common-goods node and select the first shown node: the
				// first child of a "全部" root, or the first root.
				if (text.equals("全部")) {
					currSelectTreeNode = catalogs.get(0).getChildren().get(0);
					loadCatalogUI(catalogs.get(0).getChildren(), ll_branch, 0);
				} else {
					currSelectTreeNode = catalogs.get(0);
					loadCatalogUI(catalogs, ll_branch, 0);
				}
			}
			// The first load always uses page 1, so it lists goods for the node chosen above.
			loadGoodsListByCatalog(false, 1);
		}
	}

	/**
	 * Counts every row built, nested ones included, across all calls. It is not reset here, so
	 * only the very first row built gets the default grey background.
	 */
	private int index = 0;

	/**
	 * 动态UI显示树形结构
	 */
	private void loadCatalogUI(List<TreeNode> allBranch, LinearLayout containerView, int brandType) {
		// Clears any earlier rows so that a rebuild does not leave duplicate rows behind.
		containerView.removeAllViews();// 先将所有递归下级的删除干净
		for (TreeNode branch : allBranch) {
			index++;
			String name = branch.getText();

			View inflateView = LayoutInflater.from(mContext).inflate(R.layout.item_catalog, null);
			TextView tv_branch = (TextView) inflateView.findViewById(R.id.tv_branch);
			ImageView iv_branch = (ImageView) inflateView.findViewById(R.id.iv_branch);

			tv_branch.setText(name);

			if (index == 1) {
				//初始默认背景色
				inflateView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_gray_backgound));
			}

			// A node with children gets its own sub-container, 10dp left padding, a right-arrow
			// icon and a recursive call with level 1, which marks the rows as children.
			List<TreeNode> childList = branch.getChildren();
            if (childList != null && !childList.isEmpty()) {
				LinearLayout ll_subBranch = (LinearLayout) inflateView.findViewById(R.id.ll_subBranch);
				ll_subBranch.setPadding(Utils.dip2px(mContext, 10), 0, 0, 0);
                iv_branch.setImageResource(R.drawable.arrow_right);// 告诉大家这里可以折叠
				iv_branch.setVisibility(View.VISIBLE);
                loadCatalogUI(childList, ll_subBranch, 1);
			}
			// The click listener reads the node and its level back from these tags.
			inflateView.setTag(R.id.BRANCH_NODE, branch);
			inflateView.setTag(R.id.BRANCH_TYPE, brandType);// 如果是1,就是子级了
			inflateView.setOnClickListener(new Branch_fold_unfold_OnClickListener());
			//标记该栏目唯一，如果为根目录并且为"常用商品"，则赋值为"COMMON_GOODS_STR"
			String tag = branch.getExtra().get("typeChain");
			if (StringUtils.isEmpty(tag) && branch.getText().equals("常用商品")){
				tag = "COMMON_GOODS_STR";
			}
			inflateView.setTag(tag);
			containerView.addView(inflateView);

			// 缓存单个商品栏目的view
			catalogGoodsListMap.put(tag, new ArrayList<Goods>());
			catalogViewMap.put(tag, (LinearLayout) inflateView);
		}
	}

	// 点击栏目：加载该栏目商品，并展开或折叠子栏目
	protected class Branch_fold_unfold_OnClickListener implements View.OnClickListener {
		@Override
        public void onClick(View v) {

            // Clears the highlight on every category row before the clicked row is highlighted at
            // the end of this method.
            clearLLBranchBackgroudColor(ll_branch);
			currSelectTreeNode = (TreeNode) v.getTag(R.id.BRANCH_NODE);// treeNode
			currentCategoryName = currSelectTreeNode.getText();
			LinearLayout ll_subBranch = (LinearLayout) v.findViewById(R.id.ll_subBranch);
			ImageView iv_branch = (ImageView) v.findViewById(R.id.iv_branch);
			boolean isExpanded;
			// A row that has never been clicked has no status tag and counts as collapsed.
			if (v.getTag(R.id.BRANCH_NODE_STATUS) == null){
                isExpanded = false;
            }else{
				isExpanded = (boolean)v.getTag(R.id.BRANCH_NODE_STATUS);
			}
			// Loads the clicked category from page 1 before toggling, so clicking an open parent
			// still shows its goods while it folds.
			loadGoodsListByCatalog(false, 1);
			List<TreeNode> childList = currSelectTreeNode.getChildren();
            if (childList != null && !childList.isEmpty()) {
				if (!isExpanded) {
					iv_branch.setImageResource(R.drawable.arrow_down);
					ll_subBranch.setVisibility(View.VISIBLE);
				} else {
					ll_subBranch.setVisibility(View.GONE);
					iv_branch.setImageResource(R.drawable.arrow_right);// 告诉大家这里可以折叠
				}
			}
			// The state flips on every click, leaves included. For a leaf it has no visible
			// effect.
			v.setTag(R.id.BRANCH_NODE_STATUS, !isExpanded);
			v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_gray_backgound));
		}

	}

	@Override
	public void updateCatalogSelectCount(Map<String, List<Goods>> catalogGoodsMap,
			HashMap<String, Goods> distinctSelectGoodsListMap) {
		// The presenter's map becomes the source of truth for which goods are ticked.
		distinctGoodsListMap = distinctSelectGoodsListMap;
		for (Map.Entry<String, LinearLayout> entry : catalogViewMap.entrySet()) {
			LinearLayout catalogView = entry.getValue();// 得到每个
			TextView tv_count = (TextView) catalogView.findViewById(R.id.tv_count);

			//更新item当前所有勾选个数
			String tag = entry.getKey();
			String num;
			// An empty category map resets every badge to 0 and hides it.
			if (catalogGoodsMap.isEmpty()){//该集合为空，则重置全部item的角标数量为0
				num = String.valueOf(0);
				tv_count.setText(num);
				tv_count.setVisibility(View.INVISIBLE);
			}else {
				List<Goods> adapterList = catalogGoodsMap.get(tag);
				// A category shows a badge only when it has chosen goods. The common-goods row
				// never shows one, so goods there are not counted twice.
				if (adapterList != null && !adapterList.isEmpty() && !entry.getKey().equals("COMMON_GOODS_STR")){
					num = String.valueOf(adapterList.size());
					tv_count.setText(num);
					tv_count.setVisibility(View.VISIBLE);
				}else {
					num = String.valueOf(0);
					tv_count.setText(num);
					tv_count.setVisibility(View.INVISIBLE);
				}
			}

		}
		// Label is the text_sure string followed by the count in brackets, for example "(3)" when
		// three distinct goods are chosen.
		b_submit.setText(this.getString(R.string.text_sure) + "(" + distinctGoodsListMap.size() + ")");// 键值去重
		notifyGoodsDataSetChanged();

	}

	@Override
	public void onIViewClick(View view, Object... params) {

		// params[0] is the row position as an Integer. A position past the end of mGoods is
		// ignored.
		if (null != mGoods && mGoods.size() > (Integer) params[0]) {// 索引超出范围时跳过
			Goods currSelectGoods = mGoods.get((Integer) params[0]);
			if (currSelectGoods == null) {
                return;
            }
			if (view.getId() == R.id.lay_select_car) {// 点击购物车
				List<Goods> mCarGoods = new ArrayList<Goods>();
				// A goods with typeInput 1 already has filled-in detail lines, so the cart gets
				// those lines; otherwise it gets the goods itself.
				if (currSelectGoods.getTypeInput() != null && currSelectGoods.getTypeInput() == 1) {// 勾选输入
                    mCarGoods.addAll(currSelectGoods.getResultGoodsList());
                } else {
                    mCarGoods.add(currSelectGoods);
                }
				startNewActivityByCar(mCarGoods, currSelectGoods);
				EventTrackHelper.trackAddGoods(billType, getCategorySelected(), "购物车");
			}
		}

	}

	/**
	 * Kept so that activity results and price updates can be sent to the dialog while it is
	 * visible.
	 */
	private SearchGoodsSelectDailog searchGoodsSelectDailog = null;

	@Override
	@OnClick({ R.id.b_submit, R.id.navbar_back_btn, R.id.layout_dinghuo, R.id.layout_zeng, R.id.layout_search })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_search:
			// Opens search with the current selection so the dialog starts with the same ticks.
			showSearchGoodsDailog(distinctGoodsListMap);
			break;
		case R.id.b_submit:
			startNewActivityBySubmit(distinctGoodsListMap);

			EventTrackHelper.trackBillClick("商品_分类添加", billType);
			break;
		case R.id.navbar_back_btn:
			mActivity.onBackPressed();
			break;
		case R.id.layout_dinghuo:

			// Push bills show a toast instead of switching to the order page.
			if(mActivity.getBillType() == Constants.BillType.PUSH.getValue()){
				showToast("推单暂不支持此功能");
			}else{
				mActivity.changeFragment(1);
			}
			break;
		case R.id.layout_zeng:
			mActivity.changeFragment(2);
			break;
		}
	}

	/**
	 * The arguments are handed over through the static DataValue.mSearchGoodArguments, not through
	 * setArguments. ArrayList.clone and HashMap.clone are shallow, so the dialog gets its own
	 * collections that hold the same Goods objects.
	 */
	private void showSearchGoodsDailog(HashMap<String, Goods> goodsListMap) {
		Bundle mSearchGoodArguments = new Bundle();
		mSearchGoodArguments.putBoolean("preOrderJson",isExistPreOrderStockData);
		mSearchGoodArguments.putBoolean("existPresentGoods",isExistPresentGoods);
		mSearchGoodArguments.putString("CURENT_PRICE_TYPE",priceType);
		mSearchGoodArguments.putInt("billType", billType);
		mSearchGoodArguments.putInt("intentType", intentType);     //添加销售类型
		mSearchGoodArguments.putLong("CURENT_ORDERBILL_ID", orderBillId);
		mSearchGoodArguments.putLong("CURENT_CUSTOMER_ID",customerId);
		mSearchGoodArguments.putLong("curent_wroehose_id",warehouseId);
		mSearchGoodArguments.putLong("CURENT_SUPPLIER_ID",supplierId);
		mSearchGoodArguments.putString("searchText",searchText);
		mSearchGoodArguments.putBoolean("is_multiple_select_good",is_multiple_select_good);
		mSearchGoodArguments.putBoolean("isLaunchSearchTop", isLaunchSearchTop);
		mSearchGoodArguments.putLong("CURENT_WROEHOSE_OUT_id",outWarehouseId);

		if (mHotListGoods != null){
            mSearchGoodArguments.putSerializable("SERIAL_OBJ2", (Serializable) mHotListGoods.clone());
        }

		if (goodsListMap != null){
            mSearchGoodArguments.putSerializable("SERIAL_OBJ", (Serializable) goodsListMap.clone());
        }

		DataValue.mSearchGoodArguments  = mSearchGoodArguments;

		FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
		// Reuses a dialog already added under this tag, so a second open does not stack a new
		// instance.
		searchGoodsSelectDailog = (SearchGoodsSelectDailog) fragmentManager.findFragmentByTag("search_goods_dialog");
		if (searchGoodsSelectDailog == null) {
			searchGoodsSelectDailog = new SearchGoodsSelectDailog();
		}

		// Dialog callback codes: 0 toggles a tick, 1 submits, 2 opens the cart, 3 fetches price
		// and stock, 4 closes, 5 and 6 switch host pages.
		searchGoodsSelectDailog.setOnSearchDailogClickListener(new SearchGoodsSelectDailog.OnSearchDailogDisposeistener() {

			@Override
			public void onSearchDispose(int which, Object... params) {
			switch (which) {
			case 0:// update mGoodsList
                Goods tempGoods = (Goods) params[0];
                tempGoods.setSortTimestamp(System.currentTimeMillis());
                // Flips the tick before the count update, so the presenter sees the new state.
                if (tempGoods.getTypeSelect() != null && tempGoods.getTypeSelect() == 1) {
                    tempGoods.setTypeSelect(0);// 单品求应收求合计,未选中
                } else {
                    tempGoods.setTypeSelect(1);// 单品求应收求合计,选中
                }
                calculateCatalogSelect(tempGoods);
                break;
			case 1:// startNewActivityBysubmit
                startNewActivityBySubmit((Map<String, Goods>) params[0]);
                break;
			case 2:// startNewActivityByCar
                startNewActivityByCar((List<Goods>) params[0], (Goods) params[1]);
                break;
			case 3:// 搜索结果刷新价格库存
                // Search results have no tree node. The null is only passed on, and the price
                // request does not use it.
                startSearchGoodsPriceAndStock((List<Goods>) params[0], null);// 搜索没有TreeNode
                break;
			case 4:// dismiss dailog
                // When search was the entry point, closing the dialog leaves the whole screen.
                if (isLaunchSearchTop) {
                    mActivity.onBackPressed();
                } else if (searchGoodsSelectDailog != null) {
                    searchGoodsSelectDailog.dismissAllowingStateLoss();
                }
                break;
			case 5:
                // 到第二页(赠送)
                mActivity.changeFragment(2);
                break;
			case 6:
                // 到第一页(订货)
                mActivity.changeFragment(1);
                break;
			}
			}
		});
		// commitAllowingStateLoss lets the dialog be added even after state is saved. Any
		// exception is only printed.
		try {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (!searchGoodsSelectDailog.isAdded()) {
                transaction.add(searchGoodsSelectDailog, "search_goods_dialog");
            }
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single-select uses the presenter's single-choice update over mGoods. Multi-select updates
	 * the per-category counts with the flag set to true.
	 */
	private void calculateCatalogSelect(Goods goods) {
		if (!is_multiple_select_good) {
			mPresenter.calculateCatalogSelectSingle(mGoods, goods, catalogGoodsListMap);
		} else {
			// 修改栏目选中数
			mPresenter.calculateCatalogSelectCount(true, goods, catalogGoodsListMap);
		}
	}

	@Override
	public void onDestroyView() {
		// Clears the lists and maps before the view is torn down, so a rebuilt view starts with no
		// stale rows or selection.
		mGoods.clear();
		mHotListGoods.clear();
		catalogGoodsListMap.clear();
		catalogViewMap.clear();
		distinctGoodsListMap.clear();
		super.onDestroyView();
	}

	private void startNewActivityByCar(List<Goods> chooseGoodsList,Goods currSelectGoods) {
		// Goods are matched with the local database first. An empty match shows a prompt and opens
		// no cart.
		List<Goods> chooseGoodsListWithDB = mPresenter.syncDBGoods(chooseGoodsList);
		if (chooseGoodsListWithDB == null || chooseGoodsListWithDB.isEmpty()){
			showTips("请选择商品");
			return;
		}
		currSelectGoods.setSortTimestamp(System.currentTimeMillis());
		// The duplicate check gets its own deep copy.
		checkGoodsHasAdded(com.calnoren.saas.commons.Utils.deepCopy(chooseGoodsListWithDB));
		Intent intent = new Intent(mContext, AddGoodsActivity.class);
		intent.putExtra("OPEN_ADDGOODS_TYPE", "OPEN_ADDGOODS_FROM_click_one");
		intent.putExtra("CURENT_PRICE_TYPE", priceType);
		intent.putExtra("billType", billType);
		intent.putExtra("intentType", intentType);
		intent.putExtra("CURENT_ORDERBILL_ID", orderBillId);
		intent.putExtra("CURENT_CUSTOMER_ID",customerId);
		intent.putExtra("curent_wroehose_id",warehouseId);
		intent.putExtra("CURENT_SUPPLIER_ID",supplierId);
		
		intent.putExtra("isNeedShowDateSource", isNeedShowDateSource);
		
		// The cart reads its goods from static DataValue fields. GOODS_LIST holds the synced
		// goods, and GOODS_MAP holds only a deep clone of the clicked goods. onActivityResult
		// handles the result under request code 10004.
		DataValue.GOODS_LIST = com.calnoren.saas.commons.Utils.deepCopy(chooseGoodsListWithDB);// 添加勾选到车里面的商品
		if (DataValue.GOODS_LIST != null && !DataValue.GOODS_LIST.isEmpty()) {
			HashMap<String, Goods> chooseGoodsMap = new HashMap<String, Goods>();
			chooseGoodsMap.put(currSelectGoods.getId().toString(), currSelectGoods.deepClone());// 添加勾选到车里面的单个商品实体

			DataValue.GOODS_MAP = chooseGoodsMap;
			startActivityForResult(intent, 10004);
		}
	}

	/**
	 * 提示已添加到单据中的商品
	 * @param checkList
	 */
	private void checkGoodsHasAdded(final List<Goods> checkList) {
		// Posted to the UI thread because it may show a toast.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listSaleBillDetails != null && !listSaleBillDetails.isEmpty()){
					if (checkList != null && !checkList.isEmpty()) {
						StringBuilder exitGoodsStr = new StringBuilder();
						exitGoodsStr.append("商品名为：");
						for (Goods goods : checkList) {
							if (SaleBillService.getInstance().isDuplicatedGood(goods.getId(), listSaleBillDetails)) {
								exitGoodsStr.append(goods.getName());
								exitGoodsStr.append(" ");
							}
						}
						exitGoodsStr.append("已添加过");
						// The prefix "商品名为：" has 5 characters and the suffix "已添加过" has 4, so a
						// length of 9 means no duplicate name was added and no toast is shown.
						if (exitGoodsStr.length() != 9) {
							showToast(exitGoodsStr.toString());
						}
					}
				}
			}
		});
	}

	/**
	 * Each chosen goods adds its detail lines if it has any, or else itself. popUpSelectCount
	 * counts the goods that have details. For example, 3 chosen goods with details on 2 give a
	 * count of 2, which is not 3, so the bill-type branch below runs.
	 */
	private void startNewActivityBySubmit(Map<String, Goods> chooseGoodsMap) {
		if (chooseGoodsMap != null && !chooseGoodsMap.isEmpty()) {
			List<Goods> chooseGoodsList = new ArrayList<>();
			int popUpSelectCount = 0;
			for (Map.Entry<String, Goods> entry : chooseGoodsMap.entrySet()) {
				List<Goods> tempGoods = entry.getValue().getResultGoodsList();
				if (tempGoods != null && !tempGoods.isEmpty()) {
					popUpSelectCount++;
				} else {
					tempGoods = new ArrayList<Goods>();
					tempGoods.add(entry.getValue());
				}
				chooseGoodsList.addAll(tempGoods);
			}
			// 所有选中商品都已有明细时，直接返回
			if (popUpSelectCount == chooseGoodsMap.size()) {
				// Sorts by pick time, oldest first. Goods with no time stamp compare as equal.
				Collections.sort(chooseGoodsList, new Comparator<Goods>() {
					@Override
					public int compare(Goods goods1, Goods goods2) {
						if (goods1.getSortTimestamp() != null && goods2.getSortTimestamp() != null) {
							return (int) (goods1.getSortTimestamp() - goods2.getSortTimestamp());
						} else {
                            return 0;
                        }
					}
				});
				// The sorted lines go to the caller through DataValue.submitGoods, and the screen
				// closes without opening a cart.
				DataValue.submitGoods = chooseGoodsList;
                mActivity.finish();
			} else {
				// Sales-like bills warn about duplicates, send the tracking event, sync with the
				// database and then open the cart with every chosen goods.
				if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()
						|| billType == Constants.BillType.REJECTED.getValue()
						|| billType == Constants.BillType.REJECTED_ORDER.getValue()
						|| billType == Constants.BillType.PUSH.getValue()) {
					checkGoodsHasAdded(com.calnoren.saas.commons.Utils.deepCopy(chooseGoodsList));
					selectGoodsTracking();
					// 添加勾选的商品到buy car中
					List<Goods> chooseGoodsListWithDB = mPresenter.syncDBGoods(chooseGoodsList);
					if (chooseGoodsListWithDB == null || chooseGoodsListWithDB.isEmpty()){
						showTips("请选择商品");
						return;
					}

					Intent intent = new Intent(mContext, AddGoodsActivity.class);
					intent.putExtra("OPEN_ADDGOODS_TYPE", "OPEN_ADDGOODS_FROM_MULIT");
					intent.putExtra("CURENT_PRICE_TYPE", priceType);
					intent.putExtra("billType", billType);
					intent.putExtra("intentType", intentType);
					intent.putExtra("CURENT_ORDERBILL_ID", orderBillId);
					intent.putExtra("CURENT_CUSTOMER_ID", customerId);
					intent.putExtra("curent_wroehose_id", warehouseId);
					intent.putExtra("CURENT_SUPPLIER_ID", supplierId);
					intent.putExtra("isNeedShowDateSource", isNeedShowDateSource);

					DataValue.GOODS_LIST = com.calnoren.saas.commons.Utils.deepCopy(chooseGoodsListWithDB);// 添加勾选到车里面的商品

					if (DataValue.GOODS_LIST != null && !DataValue.GOODS_LIST.isEmpty()) {

						// For a multi submit, GOODS_MAP holds a deep copy of the whole selection,
						// not just one goods.
						DataValue.GOODS_MAP = com.calnoren.saas.commons.Utils.deepCopy(chooseGoodsMap);// 添加勾选到车里面的商品

						startActivityForResult(intent, 10004);
					}
				} else if (billType == Constants.BillType.INVENTORY.getValue()){
					Collections.sort(chooseGoodsList, new Comparator<Goods>() {
						@Override
						public int compare(Goods goods1, Goods goods2) {
							if (goods1.getSortTimestamp() != null && goods2.getSortTimestamp() != null) {
								return (int) (goods1.getSortTimestamp() - goods2.getSortTimestamp());
							} else {
								return 0;
							}
						}
					});
					//盘点单直接进入编辑页就不添加至buycar了
					DataValue.jsonString = gson.toJson(chooseGoodsList);
					Intent intent = mContext.getIntent();
					ArrayList addedDetailList = null;
					StockCheckBill stockCheckBill = null;
					String stockCheckBillId = null;
					if (intent != null) {
						addedDetailList = (ArrayList) intent
								.getSerializableExtra("KEY_ADDED_DETAIL_LIST");
						stockCheckBill = (StockCheckBill) intent.getSerializableExtra("KEY_STOCK_CHECK_BILL");
					}
					Intent toModifyInventoryDetailActivity = ModifyInventoryDetailActivity.getIntent(
							mContext, stockCheckBillId, warehouseId, addedDetailList, stockCheckBill);
					if(toModifyInventoryDetailActivity != null){
						startActivityForResult(toModifyInventoryDetailActivity, 1001);
					}else {
						showToast(R.string.msg_salebill_error2);
					}

				}else {
					Intent intent = mActivity.getIntent();
					List<Goods> temp = new ArrayList<Goods>();
					for (Map.Entry<String, Goods> entry : chooseGoodsMap.entrySet()) {
						temp.add(entry.getValue());
					}
					intent.putExtra("json", gson.toJson(temp));// 将选中的商品传递调用者的activity
					mActivity.setResult(Constants.GOODS_RESULTCODE, intent);
					mActivity.finish();
				}
			}
		} else {
			showTips("请选择商品");
		}
	}

	/**
	 * Finds each category row by its tag and sets it back to white.
	 */
	private void clearLLBranchBackgroudColor(LinearLayout contarView) {
		for (Map.Entry<String, LinearLayout> entry : catalogViewMap.entrySet()) {
			contarView.findViewWithTag(entry.getKey()).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 订货购物车返回页面
		if (data != null && 10004 == requestCode
				&& Constants.GOODS_DELETE_RESULTCODE == resultCode) {
			List<String> needDeleteGoodsIds = (List<String>) data.getSerializableExtra("needDeleteGoodsIds");
			if (needDeleteGoodsIds == null || needDeleteGoodsIds.isEmpty()) {
                return;
            }
			// 删除列表中商品
			for (Goods goods : mGoods) {
				if (needDeleteGoodsIds.contains(goods.getId().toString())) {
					goods.setTypeInput(null);
					goods.setResultGoodsList(null);
					if (goods.getTypeSelect() != null && goods.getTypeSelect() == 1) {
						distinctGoodsListMap.put(goods.getId().toString(), goods);
					}
				}
			}
			if (searchGoodsSelectDailog != null && searchGoodsSelectDailog.isVisible()) {
				searchGoodsSelectDailog.resetInitAdapterFromUpPage(needDeleteGoodsIds);
			}

			// 并没有跟新栏目角标
			catalogGoodAdapter.notifyDataSetChanged();
		}
		// The cart confirmed the detail lines for one goods.
		if ((10004 == requestCode && Constants.GOODS_SUBMIT_RESULTCODE == resultCode)) {
			if (data == null) {
                // Without result data, the whole screen closes.
                mContext.finish();// 数据有误，跳出自己的activity
			} else {
				List<Goods> chooseGoodsList = (List<Goods>) data.getSerializableExtra("SERIAL_OBJ");
				// Every returned goods shares this deep copy as its detail list and is marked as
				// ticked with details.
				List<Goods> gotoGoodsList = com.calnoren.saas.commons.Utils.deepCopy(chooseGoodsList);
				if (chooseGoodsList == null || chooseGoodsList.isEmpty()) {
				} else {
					// The map entry is keyed by the first goods' id and stores that goods, so the
					// whole group counts as one distinct choice.
					String uuid = chooseGoodsList.get(0).getId().toString();
					for (Goods goods : chooseGoodsList) {
						goods.setResultGoodsList(gotoGoodsList);
						goods.setTypeInput(1);// 勾选弹出数据收集
						goods.setTypeSelect(1);// 同时商品勾选设置中
					}
					Goods goods = chooseGoodsList.get(0);
					distinctGoodsListMap.put(uuid, goods);// 存放键值去重

					mPresenter.calculateCatalogSelectCount(false, goods, catalogGoodsListMap);
					if (searchGoodsSelectDailog != null && searchGoodsSelectDailog.isVisible()) {
						searchGoodsSelectDailog.updateAdapterFromUpPage(chooseGoodsList);
					}
				}
				// 栏目对应的view刷新
				catalogGoodAdapter.notifyDataSetChanged();
			}
		} else if (data != null && requestCode == 1001  && resultCode == Activity.RESULT_OK) {
			mContext.setResult(Constants.GOODS_RESULTCODE,data);
			mContext.finish();
		}

	}

	/**
	 * 根据栏目加载商品信息
	 */
	private void loadGoodsListByCatalog(boolean isAppend, int page) {
		// 根据树节点信息
		if (isCommonTreeNode()) {   //根节点常用商品
			// The common-goods node loads its list in one call by customer, warehouse and bill.
			// mPage is not used.
			mPresenter.loadHotGoodsList(billType, customerId, warehouseId, orderBillId);
		}else{
			// A normal node without extras loads nothing.
			if (currSelectTreeNode != null && currSelectTreeNode.getExtra() != null) {

				if (!isAppend) {
					mPage = 1;
				}
				//typeId：分类的树结构（路径）
				String typeId = currSelectTreeNode.getExtra().get("typeChain");

				// Upload-goods loads as an order bill type and passes null for the warehouses,
				// customer, price type and the argument after it.
				if (billType == Constants.BillType.UPLOAD_GOODS.getValue()) {//上传商品是特殊的一种类型
					mPresenter.loadGoodsListByBillTypeAndCatelog(isAppend, Constants.BillType.ORDER.getValue(), typeId, page,
							null, null, null, null, null, orderBillId);
				} else {
					mPresenter.loadGoodsListByBillTypeAndCatelog(isAppend, billType, typeId, page, this.warehouseId,
							outWarehouseId, this.customerId, this.priceType, null, orderBillId);
				}
			}
		}
	}

	/**
	 * @return 是否点击的常用商品节点
	 */
	private boolean isCommonTreeNode() {
		// The common node is found by its display text, not by its -1 id.
		return currSelectTreeNode != null && currSelectTreeNode.getText().equals("常用商品");
	}

	@Override
	public void showTips(String msg) {
		showToast(msg);
	}

	@Override
	public void showLoading() {
		showProgressDialog();
	}

	@Override
	public void hideLoading() {
		dismissProgressDialog();
	}

	/**
	 *  添加埋点需要数据描述
	 */
	public static class GoodsEntry {
		/**
		 * Goods id, which is also the key in selectItems.
		 */
		public Long goodsId;
		/**
		 * True when the tick happened while the common-goods category was shown.
		 */
		public boolean isCommon;
		/**
		 * Row position at click time, sent as goods_rank.
		 */
		public int position;

        public GoodsEntry(Long goodsId, boolean isCommon, int position) {
			this.goodsId = goodsId;
			this.isCommon = isCommon;
			this.position = position;
		}
	}

	/**
	 * Builds one JSON object per ticked goods, for example goods_id, goods_common 1 and goods_rank
	 * 4. It sends them with the bill type and page start and end times, then clears selectItems so
	 * that a later submit sends only new ticks.
	 */
	private void selectGoodsTracking() {
		if (selectItems != null && !selectItems.isEmpty()) {
			JsonArray goods_list = new JsonArray();
			for (Map.Entry<Long, GoodsEntry> entry : selectItems.entrySet()) {
				GoodsEntry value = entry.getValue();

				JsonObject goods = new JsonObject();
				goods.addProperty("goods_id", value.goodsId);
				goods.addProperty("goods_common", value.isCommon ? 1 : 0);
				goods.addProperty("goods_rank", value.position);
				goods_list.add(goods);
			}

			Map<String, String> params = new HashMap<>();
			params.put("bill_type", Constants.getType(billType));     //销售类型
			params.put("goods_list", goods_list.toString());
			params.put("start_time", pageStartTime);
			params.put("end_time", com.calnoren.saas.commons.Utils.getDateTime());
			AppCommonManager.getEventLogInterface().addNormalEvent("商品列表页_添加商品", params);

			Log.i("[EventTracking]" + "商品列表页_添加商品" + ":" +new JSONObject(params).toString());
			selectItems.clear();
		}
	}

	private String getCategorySelected() {
		// Category label sent with each add-goods tracking event.
		return isCommonTreeNode() ? "常用" : "分类";
	}

	@Override
	public void startNewActivity(int position, Object params) {
	}

	@Override
	public void startNewActivityForResult(Object params) {

	}

	@Override
	public String getUMEventPageName() {
		return "选择商品";
	}

}
