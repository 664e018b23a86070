/*
 * Lets the user pick goods for a bill by browsing a category tree in a side column beside a goods
 * list, with a quick-search dialog layered over it. initData reads the launch extras and asks the
 * presenter for the category tree. The presenter answers through updateCatalogList, which builds
 * the category views and loads the first category's goods. The goods arrive in
 * updateGoodsListByCatelog, which can then request prices and stock. Each pick goes through the
 * presenter, which reports counts back through updateCatalogSelectCount and replaces
 * distinctGoodsListMap; that map feeds submission, the search dialog and onActivityResult.
 */
package com.calnoren.saas.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.calnoren.common.utils.Toaster;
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
import com.calnoren.saas.mvp.dialogs.SearchGoodsSelectNewDialog;
import com.calnoren.saas.mvp.inventory.ModifyInventoryDetailActivity;
import com.calnoren.saas.mvp.inventory.model.StockCheckBill;
import com.calnoren.saas.mvp.selectgoods.CatalogGoodContract;
import com.calnoren.saas.mvp.selectgoods.CatalogGoodNewAdapter;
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
 * Acts as the presenter's view callback, as the adapter's row-button listener (onIViewClick) and
 * as the click handler for the ButterKnife-bound header and bottom buttons.
 */
public class CatalogGoodsSelectNewFragment extends IMVPBaseFragment<CatalogGoodContract.CatalogGoodView, CatalogGoodPresenterImpl>
        implements CatalogGoodContract.CatalogGoodView, OnIViewClickListener, View.OnClickListener {

    /**
     * Entry for present goods; initView shows it or keeps it INVISIBLE depending on
     * isExistPresentGoods.
     */
    @BindView(R.id.layout_zeng) View layout_zeng;

    @BindView(R.id.layout_dinghuo) View layout_dinghuo;

    /**
     * Bottom "next" button; updateCatalogSelectCount rewrites its text with the number of distinct
     * selected goods.
     */
    @BindView(R.id.b_submit) TextView b_submit;


    @BindView(R.id.lv_goods) SwipyListView lv_goods;

    /**
     * Bottom bar, hidden in single-select mode because a row click returns the result at once.
     */
    @BindView(R.id.rl_bottom) View rl_bottom;

    /**
     * Container that loadCatalogUI fills with one view per top-level category, with subcategories
     * nested inside them.
     */
    @BindView(R.id.ll_branch) LinearLayout ll_branch;

    /**
     * Page of the current category's goods; onEnd increments it and loadGoodsListByCatalog resets
     * it to 1 for a fresh load.
     */
    private int mPage = 1;
    /**
     * Backing list of the adapter (the same instance is passed in initData), so it is changed in
     * place and then notified.
     */
    private List<Goods> mGoods;
    /**
     * Last loaded common-goods list, kept so the search dialog can receive a copy of it.
     */
    private ArrayList<Goods> mHotListGoods;
    private CatalogGoodNewAdapter catalogGoodAdapter;

    /**
     * Category whose goods are shown; the synthetic "常用商品" node has id -1 and is matched by its
     * text.
     */
    private TreeNode currSelectTreeNode;
    /**
     * Ids below default to -1 when the launch intent does not carry them.
     */
    private Long orderBillId = -1L;
    private Long customerId = -1L;
    private Long warehouseId = -1L;
    private Long supplierId = -1L;
    private Long outWarehouseId = -1L;


    /** 是否显示赠品入口 */
    private boolean isExistPresentGoods = false;
    /** 是否显示订货入口 */
    private boolean isExistPreOrderStockData = false;

    /**
     * Price type from the launch intent, forwarded to price queries, the search dialog and the
     * detail screen.
     */
    public String priceType;
    private int billType;
    private int intentType;

    /**
     * Defaults to true; when false a single tap returns one goods item to the caller.
     */
    private boolean is_multiple_select_good = true;
    /**
     * Lines already on the bill; checkGoodsHasAdded compares picks against them to warn about
     * duplicates.
     */
    private List<SaleBillDetail> listSaleBillDetails;

    /**
     * Category tag to the goods selected under it; loadCatalogUI seeds an empty list per tag and
     * the presenter fills them.
     */
    private Map<String, List<Goods>> catalogGoodsListMap = new LinkedHashMap<>();
    /**
     * Category tag to its inflated view, kept in build order (each parent before its children) so
     * neighbours can be found by position.
     */
    private Map<String, LinearLayout> catalogViewMap = new LinkedHashMap<>();

    /**
     * Goods id as a string to the selected goods; the presenter callback replaces the whole map,
     * so other references to the old map go stale.
     */
    private HashMap<String, Goods> distinctGoodsListMap = new HashMap<>();
    /**
     * Picks recorded for the tracking event, keyed by goods id; selectGoodsTracking clears it
     * after sending.
     */
    private Map<Long, GoodsEntry> selectItems = new HashMap<>();

    /**
     * Set after the first category load so the report preselection in updateSelectGoodsWithReport
     * runs only once.
     */
    private boolean isFirstDealOver;
    /**
     * Time the view was created, sent as start_time in the tracking event.
     */
    private String pageStartTime;

    /**
     * 是否需要显示数量来源
     */
    private boolean isNeedShowDateSource;

    private GoodsDao mGoodsDao;

    /**
     * Host activity, cast in initData; the fragment only works inside SelectGoodsActivity,
     * otherwise the cast throws.
     */
    private SelectGoodsActivity mActivity = null;

    /**
     * 启动时直接打开搜索时为true
     */
    private boolean isLaunchSearchTop;

    private String searchText;

    private String currentCategoryName;

    /**
     * True when the view is being rebuilt from saved state; initViewData uses it to avoid
     * reopening the launch search dialog.
     */
    private boolean mIsRecoverUi;

    /**
     * Creates the DAO lazily on first use and reuses it afterwards.
     */
    private GoodsDao getGoodsDao() {
        if(mGoodsDao == null) {
            mGoodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
        }
        return mGoodsDao;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageStartTime = Utils.getDateTime();
        // The common-goods category is the initial one, which is what the first GoodsEntry records
        // are compared against.
        currentCategoryName = "常用商品";
        // A non-null bundle means the system is restoring the fragment rather than opening it
        // fresh.
        if(savedInstanceState != null) {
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

    @Override
    protected CatalogGoodPresenterImpl createPresenter() {
        return new CatalogGoodPresenterImpl();
    }

    @Override
    protected void initData() {
        mGoods = new ArrayList<>();
        mHotListGoods = new ArrayList<>();
        mActivity = (SelectGoodsActivity) mContext;

        isNeedShowDateSource = mActivity.getIntent().getBooleanExtra("isNeedShowDateSource", true);
        billType = mActivity.getIntent().getIntExtra("billType", -1);
        intentType = mActivity.getIntent().getIntExtra("intentType", -1);
        searchText = mActivity.getIntent().getStringExtra("searchText");
        is_multiple_select_good = mActivity.getIntent().getBooleanExtra("is_multiple_select_good", true);
        // In single-select mode the bottom bar is hidden and AppCache is told that brand ids are
        // not needed.
        if(!is_multiple_select_good) {
            rl_bottom.setVisibility(View.GONE);
            AppCache.getInstance().setNeedBrandIds(false);
        }
        orderBillId = mActivity.getIntent().getLongExtra("CURENT_ORDERBILL_ID",  -1);
        warehouseId = mActivity.getIntent().getLongExtra("warehouseId", -1);
        supplierId = mActivity.getIntent().getLongExtra("supplierId", -1);

        // The customer id arrives as a string and is parsed; a non-numeric value would throw
        // NumberFormatException here.
        String strcustomerId = mActivity.getIntent().getStringExtra("consumerId");
        if(strcustomerId != null) {
            customerId = Long.parseLong(strcustomerId);
        }

        priceType = mActivity.getIntent().getStringExtra("priceType");
        isLaunchSearchTop = mActivity.getIntent().getBooleanExtra("isLaunchSearch", false);
        isExistPreOrderStockData = mActivity.getIntent().getBooleanExtra("preOrderJson", false);
        isExistPresentGoods = mActivity.getIntent().getBooleanExtra("existPresentGoods", false);
        outWarehouseId = mActivity.getIntent().getLongExtra("outWarehouseId", -1);

        listSaleBillDetails = (List<SaleBillDetail>) mActivity.getIntent().getSerializableExtra("listSaleBillDetails");

        // Move bills get the move layout, sales-like bills the new layout, purchase and inventory
        // bills the purchase layout; any other type keeps the no-stock layout.
        int layoutId = R.layout.item_goods_by_catalog_nostock;
        if(billType == Constants.BillType.MOVE.getValue() || billType == Constants.BillType.MOVE_SHIP.getValue() || billType == Constants.BillType.MOVE_STOCK.getValue()) {
            layoutId = R.layout.item_goods_by_catalog_move;
        } else if(billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.REJECTED.getValue() || billType == Constants.BillType.REJECTED_ORDER.getValue() || billType == Constants.BillType.PUSH.getValue()) {
            layoutId = R.layout.item_goods_by_catalog_new;
        } else if(billType == Constants.BillType.PURCHASE_ORDER.getValue() || billType == Constants.BillType.INVENTORY.getValue()) {
            layoutId = R.layout.item_goods_by_catalog_purchase;
        }

        catalogGoodAdapter = new CatalogGoodNewAdapter(mContext, mGoods, layoutId);

        // In launch-search mode no category tree is requested; the dialog opened in initViewData
        // takes over.
        if(!isLaunchSearchTop) {
            mPresenter.loadCatalogList(billType, warehouseId);
        }
    }

    @Override
    protected void initView() {
        // INVISIBLE rather than GONE keeps the entry's space in the layout.
        if(isExistPresentGoods){
            layout_zeng.setVisibility(View.VISIBLE);
        }else{
            layout_zeng.setVisibility(View.INVISIBLE);
        }
        if(isExistPreOrderStockData){
            layout_dinghuo.setVisibility(View.VISIBLE);
        }else{
            layout_dinghuo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initViewData() {
        catalogGoodAdapter.setBillType(billType);
        lv_goods.setAdapter(catalogGoodAdapter);

        // On a restored launch-search screen the activity is finished instead of showing the
        // dialog again.
        if(isLaunchSearchTop) {
            if(mIsRecoverUi) {
                if(getActivity() != null) {
                    getActivity().finish();
                }
                Log.e("fast search dialog recover,need close!!!");
            } else {
                showSearchGoodsDailog(null);
            }
        }

        // Adds a 60dp blank footer at the end of the list; that extra row is why item clicks at
        // positions past mGoods are ignored.
        View footView = new View(mContext);
        footView.setLayoutParams(new AbsListView.LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.height_60_dp)));
        lv_goods.addFooterView(footView);
    }

    /**
     * @apiNote 更新指定商品
     */
    private void updateSelectGoodsWithReport() {
        // Runs once per fragment, after the first real category load. It asks the presenter to
        // load each ReportGoods passed in the "SelectGoods" extra.
        if(isFirstDealOver) return;
        isFirstDealOver = true;
        Serializable extra = mActivity.getIntent().getSerializableExtra("SelectGoods");
        if(extra != null) {
            List<ReportGoods> goodsList = (List<ReportGoods>) extra;
            for(ReportGoods reportGood : goodsList) {
                mPresenter.loadGoodsById(reportGood);
            }
        }
    }

    @Override
    public void updateCatalogSelect(Goods goodsItem) {
        // Recounts selections for one goods item with the first flag false, unlike user taps,
        // which pass true.
        mPresenter.calculateCatalogSelectCount(false, goodsItem, catalogGoodsListMap);
    }

    @Override
    protected void initListener() {
        catalogGoodAdapter.setOnIViewClickListener(this);
        // Paging applies only to real categories; the common-goods list is loaded as one batch, so
        // scroll end does nothing there.
        lv_goods.setOnEnd(new SwipyListView.OnScrollEndInterface() {

            @Override
            public void onEnd() {
                if(isCommonTreeNode()) return;
                mPage++;
                loadGoodsListByCatalog(true, mPage);
            }
        });

        lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 底部留白的footer不对应商品
                if(position >= mGoods.size()) return;
                // The timestamp records when the goods was picked; submission later sorts by it.
                Goods goodsItem = mGoods.get(position);
                goodsItem.setSortTimestamp(System.currentTimeMillis());

                // Single-select: the tapped goods is returned as a one-element JSON list under
                // "json" and the activity finishes.
                if(!is_multiple_select_good) {
                    Intent intent = mActivity.getIntent();
                    List<Goods> goodsList = new ArrayList<>();
                    goodsList.add(goodsItem);
                    intent.putExtra("json", gson.toJson(goodsList));
                    mActivity.setResult(Constants.GOODS_RESULTCODE, intent);
                    mActivity.finish();
                    EventTrackHelper.trackAddGoods(billType, getCategorySelected(), "勾选");
                } else {
                    // After the presenter recount, typeSelect equal to 1 means the row is now
                    // selected; any other value means it was deselected and its tracking entry is
                    // dropped.
                    calculateCatalogSelect(goodsItem);
                    if(goodsItem.getTypeSelect() != null && goodsItem.getTypeSelect() == 1) {
                        EventTrackHelper.trackAddGoods(billType, getCategorySelected(), "勾选");
                        // Records the row index and whether the pick came from the common-goods
                        // category.
                        GoodsEntry item = new GoodsEntry(goodsItem.getId(), currentCategoryName != null && currentCategoryName.equals("常用商品"), position);
                        selectItems.put(goodsItem.getId(), item);
                    } else {
                        selectItems.remove(goodsItem.getId());
                    }
                }
            }
        });
    }

    @Override
    public void updateGoodsListByCatelog(boolean isCommonGoods, boolean isAppendGoods, List<Goods> goodsList) {
        if(!isAppendGoods) mGoods.clear();
        if(isCommonGoods) {
            mHotListGoods.clear();
            if(goodsList != null) mHotListGoods.addAll(goodsList);
        }
        hideLoading();
        if(goodsList != null) {
            mGoods.addAll(goodsList);
        }
        if(!isAppendGoods || isCommonGoods) {
            catalogGoodAdapter.setSelectPosition(0);
        }

        notifyGoodsDataSetChanged();

        if(currSelectTreeNode != null && !currSelectTreeNode.getText().equals("常用商品") && !isCommonGoods) {
            startSearchGoodsPriceAndStock(mGoods, currSelectTreeNode);
            updateSelectGoodsWithReport();
        }
    }

    /**
     * Builds the price and stock request from the bill type. Bill types outside the first list
     * return without a request, and so do empty lists.
     */
    private void startSearchGoodsPriceAndStock(List<Goods> goodsList, TreeNode treeNode) {
        if(billType != Constants.BillType.MOVE.getValue()
                && billType != Constants.BillType.MOVE_SHIP.getValue()
                && billType != Constants.BillType.MOVE_STOCK.getValue()
                && billType != Constants.BillType.NORMAL.getValue()
                && billType != Constants.BillType.ORDER.getValue()
                && billType != Constants.BillType.PUSH.getValue()
                && billType != Constants.BillType.REJECTED.getValue()
                && billType != Constants.BillType.REJECTED_ORDER.getValue()
                && billType != Constants.BillType.PURCHASE_ORDER.getValue()
                && billType != Constants.BillType.UPLOAD_GOODS.getValue()
        ) return;
        Map<String, Object> param = new HashMap<>();
        // Always sent; the optional query text comes from the launch intent.
        param.put("pageType", Constants.getType(billType));
        if(searchText != null && searchText.length() != 0) {
            param.put("queryText", searchText);
        }

        if(billType == Constants.BillType.MOVE.getValue() || billType == Constants.BillType.MOVE_SHIP.getValue() || billType == Constants.BillType.MOVE_STOCK.getValue()) {
            param.put("inWarehouseId", warehouseId);
            param.put("outWarehouseId", outWarehouseId);
        } else if(billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.REJECTED.getValue() || billType == Constants.BillType.REJECTED_ORDER.getValue() || billType == Constants.BillType.PUSH.getValue()) {
            param.put("priceType", priceType);
            param.put("consumerId", customerId);
            param.put("warehouseId", warehouseId);
        } else if(billType == Constants.BillType.PURCHASE_ORDER.getValue()) {
            param.put("warehouseId", warehouseId);
            param.put("supplierId", supplierId);
        } else if(billType == Constants.BillType.INVENTORY.getValue()) {
            param.put("warehouseId", warehouseId);
        }

        // Joins ids with a leading comma and drops it later: ids 5 and 9 give ",5,9" and then
        // "5,9".
        StringBuilder sb = new StringBuilder();
        for (Goods goods : goodsList) {
            sb.append(",");
            sb.append(goods.getId());
        }

        if(sb.length() == 0) return;
        param.put("goodIds", sb.substring(1));

        // Passes the current order bill id when it is positive.
        if(orderBillId != null && orderBillId > 0) {
            param.put("notSaleOrderIds", String.valueOf(orderBillId));
        }

        mPresenter.loadGoodsPriceAndStock(billType, goodsList, param);
    }

    @Override
    public void updateSearchListPriceAndStock(List<Goods> goodsList) {
        catalogGoodAdapter.notifyDataSetChanged();
        if(searchGoodsSelectDialog != null && searchGoodsSelectDialog.isVisible()) {
            searchGoodsSelectDialog.updateSearchListPriceAndStock(goodsList);
        }
    }

    private void notifyGoodsDataSetChanged() {
        // Marks each listed goods found in the selection map as selected and copies over the map
        // entry's result list, so the same goods keeps the same entered details in every category.
        // A selected goods with a non-empty result list is also flagged with typeInput 1, which
        // onIViewClick uses to open those entered lines.
        for (Goods goodsItem : mGoods) {
            if (distinctGoodsListMap.containsKey(goodsItem.getId().toString())) {
                goodsItem.setTypeSelect(1);
                //保持多参数一致
                goodsItem.setResultGoodsList(distinctGoodsListMap.get(goodsItem.getId().toString()).getResultGoodsList());
            }
            List<Goods> resultGoodsList = goodsItem.getResultGoodsList();
            if (resultGoodsList != null && !resultGoodsList.isEmpty() && goodsItem.getTypeSelect() != null && goodsItem.getTypeSelect() == 1) {
                goodsItem.setTypeInput(1);
            }
        }

        catalogGoodAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateCatalogList(List<TreeNode> treeNodes) {
        if(treeNodes != null && !treeNodes.isEmpty()) {
            TreeNode treeNode = treeNodes.get(0);
            String categoryName = treeNode.getText();
            if(billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.REJECTED.getValue() || billType == Constants.BillType.REJECTED_ORDER.getValue() || billType == Constants.BillType.STOCK_REPORT.getValue() || billType == Constants.BillType.PUSH.getValue()) {
                currSelectTreeNode = new TreeNode(-1L, "常用商品", "0");
                if(categoryName.equals("全部")) {
                    // The common node is inserted into the children list of the root node, so the
                    // tree object itself is changed.
                    treeNode.getChildren().add(0, currSelectTreeNode);
                    loadCatalogUI(treeNode.getChildren(), ll_branch, 0, 0);
                } else {
                    treeNodes.add(0, currSelectTreeNode);
                    loadCatalogUI(treeNodes, ll_branch, 0, 0);
                }
            } else if(categoryName.equals("全部")) {
                currSelectTreeNode = treeNode.getChildren().get(0);
                loadCatalogUI(treeNode.getChildren(), ll_branch, 0, 0);
            } else {
                currSelectTreeNode = treeNodes.get(0);
                loadCatalogUI(treeNodes, ll_branch, 0, 0);
            }
            loadGoodsListByCatalog(false, 1);
            if(isCommonTreeNode()) {
                // The common node has no typeChain, so its view is registered under the fixed tag
                // "COMMON_GOODS_STR".
                updatePreAndNextCatalogViewBg("COMMON_GOODS_STR");
            }
        }
    }

    // 已生成的分类项计数,第一个分类项默认高亮
    private int index = 0;

    /**
     * Inflates one view per node and recurses into children, placing them in that node's
     * ll_subBranch. Top-level views use a fixed 10dp left padding; nested calls add 14dp to the
     * padding passed in. Every view is registered in both tag maps, and its node, level and tag
     * are stored on it for the click handler.
     */
    private void loadCatalogUI(List<TreeNode> allBranch, LinearLayout contarView, int isbrand, int itemPadding) {
        contarView.removeAllViews();

        for (TreeNode treeNode : allBranch) {
            index++;
            String catalogName = treeNode.getText();
            View catalogView = LayoutInflater.from(mContext).inflate(R.layout.item_catalog_new, null);

            TextView tv_branch = (TextView) catalogView.findViewById(R.id.tv_branch);
            ImageView iv_branch = (ImageView) catalogView.findViewById(R.id.iv_branch);
            tv_branch.setText(catalogName);

            if(index == 1) {
                catalogView.findViewById(R.id.ll_branch_item).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                TextView categoryName = (TextView) catalogView.findViewById(R.id.tv_branch);
                if(categoryName != null) {
                    categoryName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }
            if(isbrand == 0) {
                itemPadding = Utils.dip2px(mContext, 10);
            } else {
                itemPadding = itemPadding + Utils.dip2px(mContext, 14);
            }

            catalogView.findViewById(R.id.ll_branch_item).setPadding(itemPadding, 0, 0, 0);

            // The node's typeChain extra is the key shared by catalogViewMap, catalogGoodsListMap
            // and the view tag that findViewWithTag looks up.
            String tag = treeNode.getExtra().get("typeChain");
            if(StringUtils.isEmpty(tag) && treeNode.getText().equals("常用商品")) {
                tag = "COMMON_GOODS_STR";
            }

            catalogViewMap.put(tag, (LinearLayout) catalogView);

            List<TreeNode> children = treeNode.getChildren();

            // Only nodes with children show the arrow icon and get a nested list; leaves hide the
            // icon.
            if(children != null && !children.isEmpty()) {
                LinearLayout sub_ll = (LinearLayout) catalogView.findViewById(R.id.ll_subBranch);
                iv_branch.setImageResource(R.drawable.icon_navi_arrow);
                iv_branch.setVisibility(View.VISIBLE);
                loadCatalogUI(children, sub_ll, 1, itemPadding);
            } else {
                iv_branch.setVisibility(View.GONE);
            }
            catalogView.setTag(R.id.BRANCH_NODE, treeNode);
            catalogView.setTag(R.id.BRANCH_TYPE, isbrand);
            catalogView.setOnClickListener(new Branch_fold_unfold_OnClickListener());
            catalogView.setTag(tag);
            contarView.addView(catalogView);

            // Each build gives the category an empty selection list, replacing any earlier list
            // under the same tag.
            catalogGoodsListMap.put(tag, new ArrayList<Goods>());
        }
    }

    @Override
    public void updateCatalogSelectCount(Map<String, List<Goods>> catalogGoodsMap, HashMap<String, Goods> distinctSelectGoodsListMap) {
        this.distinctGoodsListMap = distinctSelectGoodsListMap;
        for (Map.Entry<String, LinearLayout> entry : catalogViewMap.entrySet()) {
            LinearLayout branchTag = entry.getValue();
            TextView tvCount = (TextView) branchTag.findViewById(R.id.tv_count);
            String catalogTag = entry.getKey();

            if(catalogGoodsMap.isEmpty()) {
                tvCount.setText(String.valueOf(0));
                tvCount.setVisibility(View.INVISIBLE);
                continue;
            }

            List<Goods> goodsList = catalogGoodsMap.get(catalogTag);
            if(goodsList == null || goodsList.isEmpty() || entry.getKey().equals("COMMON_GOODS_STR")) {
                tvCount.setText(String.valueOf(0));
                tvCount.setVisibility(View.INVISIBLE);
            } else {
                tvCount.setText(String.valueOf(goodsList.size()));
                tvCount.setVisibility(View.VISIBLE);
            }
        }
        b_submit.setText(getString(R.string.action_next) + "(" + distinctGoodsListMap.size() + ")");
        notifyGoodsDataSetChanged();
    }

    @Override
    public void onIViewClick(View v, Object... obj) {
        // obj[0] carries the row position as an Integer; positions past the loaded goods are
        // ignored.
        if(mGoods == null || mGoods.size() <= (Integer)obj[0]) return ;
        Goods goodsItem = mGoods.get((Integer)obj[0]);
        if(goodsItem == null)return;
        switch (v.getId()) {
            case R.id.lay_select_car:// 进入商品详情
                List<Goods> goodsList = new ArrayList<>();
                // Goods with entered details open all of their result lines; otherwise only the
                // goods itself is passed.
                if(goodsItem.getTypeInput() != null && goodsItem.getTypeInput() == 1) {
                    goodsList.addAll(goodsItem.getResultGoodsList());
                } else {
                    goodsList.add(goodsItem);
                }
                startNewActivityByCar(goodsList, goodsItem);
                EventTrackHelper.trackAddGoods(billType, getCategorySelected(), "购物车");
                break;
            default:
                break;
        }
    }

    @Override
    @OnClick({R.id.navbar_back_btn, R.id.layout_zeng, R.id.layout_dinghuo, R.id.b_submit, R.id.layout_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_search:// 查询
                // Opens search with the current selection, so its rows can show what is already
                // picked.
                showSearchGoodsDailog(distinctGoodsListMap);
                break;
            case R.id.layout_zeng:
                // Fragment 2 is the present-goods page and fragment 1 the pre-order page; push
                // bills are refused with a toast before switching.
                mActivity.changeFragment(2);
                break;
            case R.id.layout_dinghuo:
                if(mActivity.getBillType() == Constants.BillType.PUSH.getValue()) {
                    showToast("推单暂不支持此功能");
                    break;
                }
                mActivity.changeFragment(1);
                break;
            case R.id.b_submit:
                startNewActivityBySubmit(distinctGoodsListMap);
                EventTrackHelper.trackBillClick("商品_分类添加", billType);
                break;
            case R.id.navbar_back_btn:
                mActivity.onBackPressed();
                break;
            default:
                break;
        }
    }

    /** 快速搜索 */
    private SearchGoodsSelectNewDialog searchGoodsSelectDialog = null;

    /**
     * @apiNote fast search list
     */
    private void showSearchGoodsDailog(HashMap<String, Goods> distinctSelectGoodsMap) {
        // Passes the dialog's settings through the static DataValue.mSearchGoodArguments bundle.
        // The hot list and the selection map are shallow clones, so the collections are separate
        // but the Goods objects inside are the same instances.
        Bundle bundle = new Bundle();
        bundle.putBoolean("preOrderJson", isExistPreOrderStockData);
        bundle.putBoolean("existPresentGoods", isExistPresentGoods);
        bundle.putString("CURENT_PRICE_TYPE", priceType);
        bundle.putInt("billType", billType);
        bundle.putInt("intentType", intentType);
        bundle.putLong("CURENT_ORDERBILL_ID", orderBillId);
        bundle.putLong("CURENT_CUSTOMER_ID", customerId);
        bundle.putLong("curent_wroehose_id", warehouseId);
        bundle.putLong("CURENT_SUPPLIER_ID", supplierId);
        bundle.putString("searchText", searchText);
        bundle.putBoolean("is_multiple_select_good", is_multiple_select_good);
        bundle.putBoolean("isLaunchSearchTop", isLaunchSearchTop);
        bundle.putLong("CURENT_WROEHOSE_OUT_id", outWarehouseId);

        if(mHotListGoods != null) {
            bundle.putSerializable("SERIAL_OBJ2", (Serializable) mHotListGoods.clone());
        }
        if (distinctSelectGoodsMap != null) {
            bundle.putSerializable("SERIAL_OBJ", (Serializable) distinctSelectGoodsMap.clone());
        }
        DataValue.mSearchGoodArguments = bundle;

        FragmentManager Fmanger = mActivity.getSupportFragmentManager();

        // Reuses a dialog already attached under the tag, so repeated opens do not stack copies.
        searchGoodsSelectDialog = (SearchGoodsSelectNewDialog) Fmanger
                .findFragmentByTag("search_goods_new_dialog");
        if (searchGoodsSelectDialog == null) {
            searchGoodsSelectDialog = new SearchGoodsSelectNewDialog();
        }

        // The listener is set on every open, because a reused dialog must call back into this
        // fragment instance.
        searchGoodsSelectDialog.setOnSearchDailogClickListener(new SearchGoodsSelectNewDialog.OnSearchDailogDisposeistener() {

            @Override
            public void onSearchDispose(int type, Object... obj) {
                switch (type) {
                    case 0:// 点击item
                        // A search tap flips typeSelect here, unlike a list tap, and then runs the
                        // same recount.
                        Goods goodsItem = (Goods) obj[0];
                        goodsItem.setSortTimestamp(System.currentTimeMillis());
                        if (goodsItem.getTypeSelect() != null && goodsItem.getTypeSelect() == 1) {
                            goodsItem.setTypeSelect(0);
                        } else {
                        goodsItem.setTypeSelect(1);
                        }
                        calculateCatalogSelect(goodsItem);
                        break;
                    case 1:// 下单
                        startNewActivityBySubmit((Map<String, Goods>) obj[0]);
                        break;
                    case 2:
                        startNewActivityByCar((List<Goods>) obj[0], (Goods)obj[1]);
                        break;
                    case 3: //更新价格
                        // Price refresh for search results passes no tree node, because that
                        // parameter is unused when building the request.
                        startSearchGoodsPriceAndStock((List<Goods>) obj[0], null);
                        break;
                    case 4:// 关闭dialog
                        // When the screen was opened straight into search, closing the dialog
                        // leaves the whole screen.
                        if(isLaunchSearchTop) {
                            mActivity.onBackPressed();
                        } else if(searchGoodsSelectDialog != null) {
                            searchGoodsSelectDialog.dismissAllowingStateLoss();
                        }
                        break;
                    case 5: //跳转赠品页
                        mActivity.changeFragment(2);
                        break;
                    case 6: //跳转订货页
                        mActivity.changeFragment(1);
                        break;
                    default:
                        break;
                }
            }
        });

        // Adding and committing while state may be saved can throw; the exception is only printed.
        try {
            FragmentTransaction ft = Fmanger.beginTransaction();

            if (!searchGoodsSelectDialog.isAdded()) {
                ft.add(searchGoodsSelectDialog, "search_goods_new_dialog");
            }
            ft.commitAllowingStateLoss();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-select mode lets the presenter recompute against the visible list; multi-select mode
     * recounts the toggled goods.
     */
    private void calculateCatalogSelect(Goods goods) {
        if(!is_multiple_select_good) {
            mPresenter.calculateCatalogSelectSingle(mGoods, goods, catalogGoodsListMap);
        } else {
            mPresenter.calculateCatalogSelectCount(true, goods, catalogGoodsListMap);
        }
    }

    @Override
    public void onDestroyView() {
        mGoods.clear();
        mHotListGoods.clear();
        catalogGoodsListMap.clear();
        catalogViewMap.clear();
        distinctGoodsListMap.clear();
        super.onDestroyView();
    }

    @Override
    public void startNewActivity(int fromFlag, Object fromData) {
    }

    @Override
    public void startNewActivityForResult(Object obj) {
    }

    /**
     * @apiNote 进入商品详情
     */
    private void startNewActivityByCar(List<Goods> goodsList, Goods goodsItem){
        List<Goods> param = mPresenter.syncDBGoods(goodsList);
        if(param == null || param.isEmpty()) {
            showTips("请选择商品");
            return;
        }
        goodsItem.setSortTimestamp(System.currentTimeMillis());

        checkGoodsHasAdded(Utils.deepCopy(param));

        Intent intent = new Intent(mContext, AddGoodsNewActivity.class);
        intent.putExtra("OPEN_ADDGOODS_TYPE", "OPEN_ADDGOODS_FROM_click_one");//从点击进入
        intent.putExtra("CURENT_PRICE_TYPE", priceType);
        intent.putExtra("billType", billType);
        intent.putExtra("intentType", intentType);
        intent.putExtra("CURENT_ORDERBILL_ID", orderBillId);
        intent.putExtra("CURENT_CUSTOMER_ID", customerId);
        intent.putExtra("curent_wroehose_id", warehouseId);
        intent.putExtra("CURENT_SUPPLIER_ID", supplierId);
        intent.putExtra("isNeedShowDateSource", isNeedShowDateSource);

        // Stops silently when the copied list comes back null or empty.
        DataValue.GOODS_LIST = Utils.deepCopy(param);

        if (DataValue.GOODS_LIST == null || DataValue.GOODS_LIST.isEmpty()) {
            return;
        }
        HashMap<String, Goods> resultMap = new HashMap<>();
        resultMap.put(goodsItem.getId().toString(), goodsItem.deepClone());
        DataValue.GOODS_MAP = resultMap;

        startActivityForResult(intent, 10004);
        getActivity().overridePendingTransition(R.anim.enter_from_bottom, R.anim.anim_place_holder);
    }

    /**
     * Flattens the selection: each goods contributes its result lines if it has any, otherwise
     * itself. For example, three picks where two have two lines each give five entries, with
     * countParam 2. The screen finishes at once only when every pick has lines (countParam equals
     * the map size). Otherwise the bill type chooses between the batch detail screen, the
     * inventory screen and returning the raw picks.
     */
    private void startNewActivityBySubmit(Map<String, Goods> distinctSelectGoodsListMap){
        if(distinctSelectGoodsListMap == null || distinctSelectGoodsListMap.isEmpty()) {
            showTips("请选择商品");
            return;
        }
        List<Goods> param = new ArrayList<>();
        int countParam = 0;
        for (Map.Entry<String, Goods> entry : distinctSelectGoodsListMap.entrySet()) {
            List<Goods> temp = entry.getValue().getResultGoodsList();
            if (temp != null && !temp.isEmpty()) {
                countParam++;
            } else {
                temp = new ArrayList<>();
                temp.add(entry.getValue());
            }
            param.addAll(temp);
        }

        if (countParam == distinctSelectGoodsListMap.size()) {
            // Sorts by pick time, oldest first; a null timestamp on either side counts as equal.
            Collections.sort(param, new Comparator<Goods>() {
                @Override
                public int compare(Goods lhs, Goods rhs) {
                    if(lhs.getSortTimestamp() == null || rhs.getSortTimestamp() == null) return 0;
                    return (int)(lhs.getSortTimestamp() - rhs.getSortTimestamp());
                }
            });
            // The finished list is handed over through the static DataValue.submitGoods rather
            // than a result intent.
            DataValue.submitGoods = param;
            mActivity.finish();
        } else if(billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.REJECTED.getValue() || billType == Constants.BillType.REJECTED_ORDER.getValue() || billType == Constants.BillType.PUSH.getValue()) {
            // Sales-like bills: the duplicate warning and the tracking event run before the
            // database sync and the batch detail screen.
            checkGoodsHasAdded(Utils.deepCopy(param));
            selectGoodsTracking();
            List<Goods> param1 = mPresenter.syncDBGoods(param);
            if (param1 == null || param1.isEmpty()) {
                showTips("请选择商品");
                return;
            }
            Intent intent = new Intent(mContext, AddGoodsNewActivity.class);
            intent.putExtra("OPEN_ADDGOODS_TYPE", "OPEN_ADDGOODS_FROM_MULIT");// 批量进入订单详情
            intent.putExtra("CURENT_PRICE_TYPE", priceType);
            intent.putExtra("billType", billType);
            intent.putExtra("intentType", intentType);
            intent.putExtra("CURENT_ORDERBILL_ID", orderBillId);
            intent.putExtra("CURENT_CUSTOMER_ID", customerId);
            intent.putExtra("curent_wroehose_id", warehouseId);
            intent.putExtra("CURENT_SUPPLIER_ID", supplierId);
            intent.putExtra("isNeedShowDateSource", isNeedShowDateSource);

            DataValue.GOODS_LIST = Utils.deepCopy(param1);

            if (DataValue.GOODS_LIST == null || DataValue.GOODS_LIST.isEmpty()) {
                return;
            }
            // Unlike the single-goods path, the whole selection map is deep-copied into GOODS_MAP.
            DataValue.GOODS_MAP = Utils.deepCopy(distinctSelectGoodsListMap);
            startActivityForResult(intent, 10004);
            getActivity().overridePendingTransition(R.anim.enter_from_bottom, R.anim.anim_place_holder);
        } else if (billType == Constants.BillType.INVENTORY.getValue()) {

            Collections.sort(param, new Comparator<Goods>() {
                @Override
                public int compare(Goods lhs, Goods rhs) {
                    if(lhs.getSortTimestamp() == null || rhs.getSortTimestamp() == null) return 0;
                    return (int)(lhs.getSortTimestamp() - rhs.getSortTimestamp());
                }
            });

            // Inventory: the sorted picks travel as JSON in DataValue.jsonString, and the
            // inventory screen receives the added lines and the bill taken from the host intent.
            DataValue.jsonString = gson.toJson(param);

            Intent intent = mContext.getIntent();
            ArrayList addedGoodList = null;
            StockCheckBill stockCheckBill = null;
            if (intent != null) {
                addedGoodList = (ArrayList) intent.getSerializableExtra("KEY_ADDED_DETAIL_LIST");
                stockCheckBill = (StockCheckBill) intent.getSerializableExtra("KEY_STOCK_CHECK_BILL");
            }
            // A null intent from the inventory screen is treated as an error and shown as a toast.
            Intent intent1 = ModifyInventoryDetailActivity.getIntent(mContext, null, warehouseId, addedGoodList, stockCheckBill);
            if(intent1 == null){
                showToast(R.string.msg_salebill_error2);
                return;
            }
            startActivityForResult(intent1, 1001);

        } else {
            // Any other bill type returns the raw picks as JSON under "json" and closes.
            Intent intent = mActivity.getIntent();
            List<Goods> goodsList = new ArrayList<>();
            for (Map.Entry<String, Goods> entry : distinctSelectGoodsListMap.entrySet()) {
                goodsList.add(entry.getValue());
            }
            intent.putExtra("json", gson.toJson(goodsList));
            mActivity.setResult(Constants.GOODS_RESULTCODE, intent);
            mActivity.finish();
        }
    }

    /**
     * Runs on the UI thread and shows one toast naming every goods already on the bill. The prefix
     * "商品名为：" (5 characters) plus the suffix "已添加过" (4 characters) make 9, so a length of 9 means
     * no names were added and no toast is shown.
     */
    private void checkGoodsHasAdded(List<Goods> goodsList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(listSaleBillDetails != null && !listSaleBillDetails.isEmpty()) {
                    if(goodsList != null && !goodsList.isEmpty()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("商品名为：");

                        for(Goods goods : goodsList) {
                            boolean isDuplicated = SaleBillService.getInstance().isDuplicatedGood(goods.getId(), listSaleBillDetails);
                            if (isDuplicated) {
                                sb.append(goods.getName() + " ");
                            }
                        }
                        sb.append("已添加过");

                        if(sb.length() != 9) {
                            showToast(sb.toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles a tap on a category. It clears every highlight, makes the tapped node current and
     * reloads page 1, and toggles the subcategory list when the node has children. The expanded
     * flag is flipped on every tap, even for leaves. Finally it highlights the tapped view and
     * shades its neighbours.
     */
    protected class Branch_fold_unfold_OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View brand) {
            clearLLBranchBackgroudColor(ll_branch);
            currSelectTreeNode = (TreeNode) brand.getTag(R.id.BRANCH_NODE);
            currentCategoryName = currSelectTreeNode.getText();
            LinearLayout sub_layout = (LinearLayout) brand.findViewById(R.id.ll_subBranch);
            ImageView iv_unflod_brand = (ImageView) brand
                    .findViewById(R.id.iv_branch);
            // A view never tapped has no status tag and counts as collapsed.
            boolean isExtended = (brand.getTag(R.id.BRANCH_NODE_STATUS)  == null ? false
                    : (Boolean) brand.getTag(R.id.BRANCH_NODE_STATUS));

            loadGoodsListByCatalog(false, 1);

            List<TreeNode> children = currSelectTreeNode.getChildren();
            if(children != null && !children.isEmpty()) {
                if (!isExtended) {// 之前是折叠的,展开子分类
                    iv_unflod_brand.setImageResource(R.drawable.icon_navi_arrow_down);
                    sub_layout.setVisibility(View.VISIBLE);
                } else {
                    sub_layout.setVisibility(View.GONE);
                    iv_unflod_brand.setImageResource(R.drawable.icon_navi_arrow);
                }
            }
            brand.setTag(R.id.BRANCH_NODE_STATUS, !isExtended);
            TextView categoryName = (TextView) brand.findViewById(R.id.tv_branch);
            if(categoryName != null) {
                categoryName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            brand.findViewById(R.id.ll_branch_item).setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            //刷新上下目录图片
            updatePreAndNextCatalogViewBg((String)brand.getTag());
        }
    }

    /**
     * The common category is recognised by its text, not by its id.
     */
    private boolean isCommonTreeNode() {
        return currSelectTreeNode != null && currSelectTreeNode.getText().equals("常用商品");
    }

    /**
     * The common category loads the hot list and ignores paging. Other categories need a typeChain
     * extra. Upload-goods bills query as order bills without warehouse, customer or price filters.
     */
    private void loadGoodsListByCatalog(boolean isLoadMore, int page) {
        if(isCommonTreeNode()) {
            mPresenter.loadHotGoodsList(billType, customerId, warehouseId, orderBillId);
            return;
        }

        if(currSelectTreeNode == null) return;
        if(currSelectTreeNode.getExtra() == null) return;
        // A fresh load resets the page counter, so later scroll-end loads continue from page 2.
        if(!isLoadMore)mPage = 1;
        String tagChain = currSelectTreeNode.getExtra().get("typeChain");
        if(billType == Constants.BillType.UPLOAD_GOODS.getValue()) {
            mPresenter.loadGoodsListByBillTypeAndCatelog(isLoadMore, Constants.BillType.ORDER.getValue(), tagChain, page, null, null, null, null, null, orderBillId);
        } else {
            mPresenter.loadGoodsListByBillTypeAndCatelog(isLoadMore, billType, tagChain, page, warehouseId, outWarehouseId, customerId, priceType, null, orderBillId);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_catalog_goods_select;
    }

    @Override
    public void showTips(String message) {
        Toaster.showNoticeToast(mContext, message);
    }

    @Override
    public void showToast(int resId) {
        Toaster.showNoticeToast(mContext, 0, getString(resId));
    }

    @Override
    public void showToast(String msg) {
        Toaster.showNoticeToast(mContext, 0, msg);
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
     * Resets every registered category view to the column colour and normal weight.
     * findViewWithTag searches nested views, so subcategories are reached through the top-level
     * container.
     */
    private void clearLLBranchBackgroudColor(LinearLayout contarView) {
        for (Map.Entry<String, LinearLayout> entry : catalogViewMap.entrySet()) {
            String key = entry.getKey();
            contarView.findViewWithTag(key).findViewById(R.id.ll_branch_item).setBackgroundColor(ContextCompat.getColor(mContext, R.color.select_goods_navigation_bar_bg_color));
            TextView categoryName = (TextView) contarView.findViewWithTag(key).findViewById(R.id.tv_branch);
            if(categoryName != null) {
                categoryName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(data != null && 10004 == requestCode && Constants.GOODS_DELETE_RESULTCODE == resultCode) {
            List<String> listDeleteGoodsId = (List<String>) data.getSerializableExtra("needDeleteGoodsIds");
            if(listDeleteGoodsId == null || listDeleteGoodsId.isEmpty()) return;

            // Deleted goods lose their entered lines; those still ticked stay in the selection map
            // as plain goods.
            for(Goods goods : mGoods) {
                if(listDeleteGoodsId.contains(goods.getId().toString())) {
                    goods.setTypeInput(null);
                    goods.setResultGoodsList(null);
                    if(goods.getTypeSelect() != null && goods.getTypeSelect() == 1) {
                        distinctGoodsListMap.put(goods.getId().toString(), goods);
                    }
                }
            }

            if(searchGoodsSelectDialog != null && searchGoodsSelectDialog.isVisible()) {
                searchGoodsSelectDialog.resetInitAdapterFromUpPage(listDeleteGoodsId);
            }
            catalogGoodAdapter.notifyDataSetChanged();
        }
        if ((10004 == requestCode && Constants.GOODS_SUBMIT_RESULTCODE == resultCode)) {
            // A submit result without data closes the screen.
            if (data == null) {
                mContext.finish();
                return;
            }
            List<Goods> listNew = (List<Goods>) data.getSerializableExtra("SERIAL_OBJ");
            List<Goods> listNew2 = Utils.deepCopy(listNew);
            if(listNew != null && !listNew.isEmpty()) {
                String goodsid = listNew.get(0).getId().toString();
                // Every returned line gets the full deep-copied group as its result list and is
                // marked as entered and selected.
                for (Goods newItem : listNew) {
                    newItem.setResultGoodsList(listNew2);
                    newItem.setTypeInput(1);
                    newItem.setTypeSelect(1);// 勾选,可以更改
                }

                Goods goodsItem = null;
                goodsItem = listNew.get(0);
                // The first line stands for the whole group and is stored under its own goods id.
                distinctGoodsListMap.put(goodsid, goodsItem);
                mPresenter.calculateCatalogSelectCount(false, goodsItem, catalogGoodsListMap);

                if(searchGoodsSelectDialog != null && searchGoodsSelectDialog.isVisible()) {
                    searchGoodsSelectDialog.updateAdapterFromUpPage(listNew);
                }
            }
            catalogGoodAdapter.notifyDataSetChanged();
        } else if (data != null
                && requestCode == 1001
                && resultCode == Activity.RESULT_OK) {
            // The inventory result is forwarded unchanged to the caller.
            mContext.setResult(Constants.GOODS_RESULTCODE, data);
            mContext.finish();
        }
    }

    /**
     * Finds the tag's position in build order and gives the entries before and after it the
     * neighbour backgrounds. An unknown tag falls back to position 0. For example, with 5 views,
     * position 0 shades only 1, position 4 shades only 3, and position 2 shades 1 and 3. Hidden
     * subcategories count as neighbours too.
     */
    private void updatePreAndNextCatalogViewBg(String tagChain) {
        if(StringUtils.isEmpty(tagChain)) return;

        ArrayList<Map.Entry<String, LinearLayout>> entries = new ArrayList<>(catalogViewMap.entrySet());
        if(entries.isEmpty()) return;
        int size = entries.size();
        int pos = 0;
        for(int i = 0; i < size; i++) {
            if(tagChain.equals(entries.get(i).getKey())) {
                pos = i;
                break;
            }
        }

        LinearLayout prevCatalogViewBg = null;
        LinearLayout nextCatalogViewBg = null;

        if(pos == 0) {
            if(pos + 1 <= size - 1) {
                nextCatalogViewBg = entries.get(pos + 1).getValue();
            }
        } else if(pos == size - 1) {
            if(pos - 1 >= 0) {
                prevCatalogViewBg = entries.get(pos - 1).getValue();
            }
        } else {
            prevCatalogViewBg = entries.get(pos - 1).getValue();
            nextCatalogViewBg = entries.get(pos + 1).getValue();
        }

        if(prevCatalogViewBg != null) {
            LinearLayout preV = (LinearLayout) prevCatalogViewBg.findViewById(R.id.ll_branch_item);
            if(preV != null) {
                preV.setBackgroundResource(R.drawable.bg_catalog_goods_pre_selected);
            }
        }

        if(nextCatalogViewBg != null) {
            LinearLayout nextV = (LinearLayout) nextCatalogViewBg.findViewById(R.id.ll_branch_item);
            if(nextV != null) {
                nextV.setBackgroundResource(R.drawable.bg_catalog_goods_next_selected);
            }
        }
    }

    /**
     * One tracked pick: the goods id, whether it came from the common category, and its row index
     * when tapped.
     */
    public static class GoodsEntry {
        public Long goodsId;
        public boolean isCommon;
        public int position;

        public GoodsEntry(Long goodsId, boolean isCommon, int position) {
            this.goodsId = goodsId;
            this.isCommon = isCommon;
            this.position = position;
        }
    }

    /**
     * Sends one "商品列表页_添加商品" event listing every recorded pick, with the bill type and the time
     * since the view opened, logs the same data, and then clears the records so they are not sent
     * twice.
     */
    private void selectGoodsTracking() {
        if(selectItems == null || selectItems.isEmpty())return;

        JsonArray jsonArray = new JsonArray();
        for (Map.Entry<Long, GoodsEntry> entry : selectItems.entrySet()) {
            GoodsEntry value = entry.getValue();
            JsonObject object = new JsonObject();
            object.addProperty("goods_id", value.goodsId);
            object.addProperty("goods_common", value.isCommon ? 1 : 0);
            object.addProperty("goods_rank", value.position);
            jsonArray.add(object);
        }

        Map param = new HashMap<>();
        param.put("bill_type", Constants.getType(billType));
        param.put("goods_list", jsonArray.toString());
        param.put("start_time", pageStartTime);
        param.put("end_time", Utils.getDateTime());
        AppCommonManager.getEventLogInterface().addNormalEvent("商品列表页_添加商品", param);
        Log.i("[EventTracking]" + "商品列表页_添加商品" + ":" + new JSONObject(param).toString());
        selectItems.clear();

    }

    /**
     * Label sent with add-goods tracking: "常用" while in the common category, "分类" otherwise.
     */
    private String getCategorySelected() {
        return isCommonTreeNode() ? "常用" : "分类";
    }

    @Override
    public String getUMEventPageName() {
        return "选择商品";
    }
}
