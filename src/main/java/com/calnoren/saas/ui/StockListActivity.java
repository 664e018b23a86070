/*
 * Shows a paged stock list grouped by goods type, with footer totals, filtered by warehouse, query
 * text and two stored toggles. onCreate binds the views, sets up the adapter and warehouse dialog,
 * and fetches warehouses when the store list is empty; on success it restores the last chosen
 * warehouse and loads page 1. Searches, warehouse picks, scan results and menu toggles reload page
 * 1 through initPrams and queryDataFromServer; pulling from the top reloads, while pulling from
 * the bottom or reaching the list end asks for the next page. The scan-bar-code action runs an
 * unpaged query whose rows go to printing instead of the list.
 */
package com.calnoren.saas.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.StockListAdaptor;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.pojo.DateStockGrid;
import com.calnoren.saas.pojo.StockGrid;
import com.calnoren.saas.pojo.StockRow;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.ConsumerQueryDialog;
import com.calnoren.saas.service.StoreQueryService;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.SwipyListView;
import com.calnoren.saas.view.TitlePopup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 库存查询
 *
 */
public class StockListActivity extends BasePrintActivity implements SwipyRefreshLayout.OnRefreshListener,View.OnClickListener,SwipyListView.OnScrollEndInterface {
    private static final String TAG = "StockListActivity";

    @BindView(R.id.iv_searchButton)
    ImageView ivSearch;

    @BindView(R.id.navbar_back_btn)
    View backUp;

    @BindView(R.id.tv_selectwarehouse)
    TextView tvSelectWareHouse;
    @BindView(R.id.ll_selectwarehouse)
    LinearLayout llSelectWareHouse;

    @BindView(R.id.listView)
    SwipyListView listView;

    @BindView(R.id.tv_can_use_stock)
    TextView tvBottomCanUseStock;

    @BindView(R.id.tv_total_count)
    TextView tvBottomTotalCount;

    @BindView(R.id.tv_total_amount)
    TextView tvBottomTotalAmount;

    @BindView(R.id.tv_goodsquery)
    TextView tvSearch;

    @BindView(R.id.swipyrefreshlayout)
    SwipyRefreshLayout swipyrefreshlayout;
    private StockListAdaptor adapter;

    private EditText viewQueryText;
    private ConsumerQueryDialog customDialog;

    private DaoSession daoSession;
    private StoreQueryService storeService;
    private WarehouseDao warehouseDao;

    /**
     * Page number sent to the server, starting at 1; onRefresh and onEnd advance it, and every
     * filter change resets it to 1.
     */
    private int page = 1;
    private static final int PAGESIZE = 15;
    /**
     * True when the company config's reserve-stock setting equals 1; it decides whether the
     * available-stock header, adapter column and footer value are shown.
     */
    private boolean isShowAvailableStock = true;
    /**
     * Copies of the stored toggles, refreshed from shared preferences each time parameters are
     * built or the menu is rebuilt.
     */
    private boolean showEmptyStock = false;
    /**
     * Extras for the print screen, built only in the print branch of queryDataFromServer and
     * handed out by initCurrentObject.
     */
    private Intent mIntent;
    private boolean showUnUseStock = false;
    private TitlePopup menuPopup;
    /**
     * The same list instance is given to the adapter, so it is only mutated in place and followed
     * by notifyDataSetChanged, never replaced.
     */
    private List<StockRow> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_stock_list_title));
        // The layout is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs; ButterKnife.bind below also needs the inflated views.
        setContentView(R.layout.activity_stock_list);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initDao();
        initView();
        // Fetches warehouses only if none are cached; the success callback of that fetch triggers
        // the first list load.
        getWarehourseListFromServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The popup is rebuilt on every resume so its check marks match the preferences stored at
        // that moment.
        initOverflowMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        destoryOverflowMenu();
    }

    private void initDao() {
        daoSession = DaoSessionUtil.getDaoSession();
        warehouseDao = daoSession.getWarehouseDao();
        // Must run before initView, which reads isShowAvailableStock to set up the header and
        // adapter.
        isShowAvailableStock = AppCache.getInstance().getCompanyConfig().getUseReserveStock() == 1;
    }

    private void initView() {
        setNavTitle(R.string.text_stock_list_title);
        backUp.setVisibility(View.VISIBLE);

        TextView availableText = (TextView) findViewById(R.id.tv_header_can_use_stock);
        if (isShowAvailableStock) {
            availableText.setVisibility(View.VISIBLE);
        } else {
            availableText.setVisibility(View.GONE);
        }

        dataList = new ArrayList<>();
        adapter = new StockListAdaptor(this, dataList);
        adapter.setShowAvailableStock(isShowAvailableStock);
        listView.setAdapter(adapter);
        // Registers onEnd as the callback for scrolling to the end of the list.
        listView.setOnEnd(this);
        swipyrefreshlayout.setColorSchemeResources(R.color.color_00B6FF);
        swipyrefreshlayout.setOnRefreshListener(this);
        storeService = new StoreQueryService(this, warehouseDao);
        // The warehouse dialog is built once here; selectwarehouse only swaps its listener and
        // shows it.
        storeService.initSelectStoreDialog();
    }

    @OnClick(R.id.navbar_back_btn)
    public void goBack() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Builds the same filters as initPrams but without page and rows, and passes postflag true, so
     * the rows go to printing and dataList stays untouched.
     */
    public void getAllStockData() {
        Map<String, String> prams = new TreeMap<>();
        String query = tvSearch.getText() != null ? tvSearch.getText().toString() : null;

        if (tvSelectWareHouse.getTag() != null) {
            prams.put("warehouseId", tvSelectWareHouse.getTag().toString());
        }

        prams.put("queryText", query);

        // The toggles are reread from preferences, so a change made in the menu applies here too.
        showEmptyStock = getShowEmptyStockStatus();

        if (!showEmptyStock) {
            prams.put("stockType", "NonZero");
        }

        showUnUseStock = getShowUnUseStockStatus();
        if (!showUnUseStock) {
            prams.put("goodState", "0");
        }
        queryDataFromServer(false, prams, true);
    }

    /**
     * Clears the list before the request so rows from the previous filter never mix with the new
     * result.
     */
    private void initData() {
        dataList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        queryDataFromServer(false, initPrams(page), false);
    }

    /**
     * @param isFromPull 下拉上拉不显示dialog  postflag 打印标示
     */
    private void queryDataFromServer(final boolean isFromPull, Map<String, String> prams, final boolean postflag) {
        // All list loads, page loads and print queries go through this request; isFromPull only
        // controls the progress dialog, postflag chooses between filling the list and printing.
        HttpUtils.post(Api.ACTION.GETINFOSTOCKLIST, prams, new AbstractResult(this) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Pull and scroll loads already show the refresh spinner, so the blocking dialog
                // is only used for other loads.
                if (!isFromPull) showProgressDialog();
            }

            @Override
            public void onAfter() {
                if (!isFromPull) dismissProgressDialog();
            }

            @Override
            public void onResponse(ResultRsp response) {
                if (response.isResult()) {
                    try {
                        JSONObject data = (JSONObject) response.getRetData();
                        if (data != null) {
                            // Footer totals are written for every successful response, including
                            // print queries, so they follow the latest query's filters.
                            double bottomTotalAmount = JsonUtils.getDouble(data, "totalCostAmount", 0.0);
                            showBottomTotalAmount(bottomTotalAmount);

                            String bottomTotalCount = JsonUtils.getString(data, "totalQuantityName", "");
                            tvBottomTotalCount.setText(bottomTotalCount);
                            StringUtils.divideUnitLine(tvBottomTotalCount);

                            String bottomCanUseStock = JsonUtils.getString(data, "totalAvailableQuantityName", "");
                            if (isShowAvailableStock) {
                                tvBottomCanUseStock.setVisibility(View.VISIBLE);
                                tvBottomCanUseStock.setText(bottomCanUseStock);
                                StringUtils.divideUnitLine(tvBottomCanUseStock);
                            } else {
                                tvBottomCanUseStock.setVisibility(View.GONE);

                            }

                            // Only handed to the adapter for list loads further down.
                            String showProductionDate = JsonUtils.getString(data, "showProductionDate");
                            JSONArray rows = data.getJSONArray("rows");
                            List<StockRow> addRows = new ArrayList<>();
                            if (rows != null && rows.length() > 0) {
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject rowJson = (JSONObject) rows.get(i);
                                    // getJSONArray throws when "stockGrids" or, above, "rows" is
                                    // absent; the catch below logs it and whatever was merged
                                    // before the failure stays in the list.
                                    JSONArray stockGridsJson = rowJson.getJSONArray("stockGrids");
                                    StockRow stockRow = parseStockRow(rowJson);
                                    List<StockGrid> stockGrids = parseStockGrids(stockGridsJson);
                                    // Rows are merged by typeId across pages: if dataList already
                                    // holds typeId "7" and page 2 returns "7" with 3 grids, those
                                    // 3 grids are appended to the existing row and no new row is
                                    // shown. The lookup only searches dataList, so two rows with
                                    // the same typeId in one response are both kept.
                                    if (!postflag) {//刷新的判断，如果typeid相等就直接add到dataList对象中，如果没有就添加
                                        StockRow existRow = getStockRowByTypeId(stockRow.getTypeId(), dataList);
                                        if (existRow != null) {
                                            existRow.getStockGrids().addAll(stockGrids);
                                        } else {
                                            stockRow.setStockGrids(stockGrids);
                                            addRows.add(stockRow);
                                        }
                                    } else {//当点击扫描打印，不加进dataList对象中
                                        stockRow.setStockGrids(stockGrids);
                                        addRows.add(stockRow);
                                    }

                                }
                                // New rows are appended only after the loop, once every row of the
                                // response has been checked against dataList.
                                if (!postflag) {//刷新加入dataList
                                    dataList.addAll(addRows);
                                } else {//直接进入跳转
                                    if (!addRows.isEmpty()) {
                                        // The rows are handed over through a static field on
                                        // DataValue rather than through the intent.
                                        DataValue.stockGridListForPrint = addRows;
                                        mIntent = new Intent();
                                        mIntent.putExtra("queryText", tvSearch.getText().toString());
                                        if (tvSelectWareHouse.getTag() == null) {
                                            mIntent.putExtra("warehouseName", getString(R.string.text_all_stock));
                                        } else {
                                            mIntent.putExtra("warehouseName", tvSelectWareHouse.getText().toString());
                                        }
                                        // The same bill type value is written to the intent and to
                                        // the inherited billType field before startPrint is
                                        // called.
                                        mIntent.putExtra("billType", 112);
                                        billType = 112;
                                        startPrint();

                                    }
                                }

                            }
                            // Print queries leave the adapter and its production-date setting
                            // unchanged.
                            if (!postflag) {
                                adapter.setShowProductionDate(showProductionDate);
                                swipyrefreshlayout.setRefreshing(false);
                            }
                        } else {
                            showBottomTotalAmount(0.0);
                            tvBottomCanUseStock.setText("");
                            tvBottomTotalCount.setText("");
                        }
                        if (!postflag) {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "error", e);
                    }
                } else {
                    // Shows the server's message when it is non-empty, otherwise a generic failure
                    // text.
                    if (response.getInfo() != null && !response.getInfo().equals("")) {
                        showToast(response.getInfo());
                    } else {
                        showToast(R.string.msg_result_failed);
                    }
                }
                if (!isFromPull) {
                    dismissProgressDialog();
                }
                // Reached on success and failure alike, so the refresh spinner always stops after
                // a response.
                swipyrefreshlayout.setRefreshing(false);
            }
        });
    }

    /**
     * The cost total is visible only when the company config's purchase-right flag equals 1;
     * otherwise the view is hidden and its text is set to "0.00".
     */
    private void showBottomTotalAmount(double bottomTotalAmount) {
        if (AppCache.getInstance().getCompanyConfig().getBasepurchaseright() == 1) {
            tvBottomTotalAmount.setVisibility(View.VISIBLE);
            tvBottomTotalAmount.setText(getString(R.string.text_stock_costamount,
                    NumberUtils.formatMin2WithSeparator(bottomTotalAmount)));
        } else {
            tvBottomTotalAmount.setVisibility(View.GONE);
            tvBottomTotalAmount.setText(getString(R.string.text_stock_costamount, "0.00"));
        }
    }

    @Override
    protected Object initCurrentObject() {
        return mIntent;
    }

    /**
     * Linear search for the first row whose typeId equals the given one; returns null for a null
     * or empty list or when nothing matches.
     */
    private StockRow getStockRowByTypeId(String TypeId, List<StockRow> stockRowList) {
        if (stockRowList != null && !stockRowList.isEmpty()) {
            for (StockRow stockRow : stockRowList) {
                if (stockRow.getTypeId().equals(TypeId)) {
                    return stockRow;
                }
            }
        }
        return null;
    }

    /**
     * Missing fields become "" or 0.0; the row's stock grids are not set here, the caller attaches
     * them after parsing.
     */
    private StockRow parseStockRow(JSONObject stockRowJson) {
        String typeId = JsonUtils.getString(stockRowJson, "typeId", "");/*商品品类id*/
        String typeName = JsonUtils.getString(stockRowJson, "typeName", "");/*商品品类名称*/
        String typeQuantityName = JsonUtils.getString(stockRowJson, "typeQuantityName", "");/*。 商品品类当前总库存*/
        String typeAvailableQuantityName = JsonUtils.getString(stockRowJson, "typeAvailableQuantityName", "");/*。 商品品类可用库存*/
        Double typeCostAmount = JsonUtils.getDouble(stockRowJson, "typeCostAmount", 0.0);/*。 商品品类库存成本金额*/

        StockRow stockRow = new StockRow();
        stockRow.setTypeId(typeId);
        stockRow.setTypeName(typeName);
        stockRow.setTypeQuantityName(typeQuantityName);
        stockRow.setTypeAvailableQuantityName(typeAvailableQuantityName);
        stockRow.setTypeCostAmount(typeCostAmount);
        return stockRow;
    }

    /**
     * Each element is cast to JSONObject, so a non-object element throws and the whole response is
     * handled by the caller's catch.
     */
    private List<StockGrid> parseStockGrids(JSONArray stockGridJson) throws Exception {
        List<StockGrid> stockGrids = new ArrayList<>();
        for (int i = 0; i < stockGridJson.length(); i++) {
            JSONObject gridJson = (JSONObject) stockGridJson.get(i);
            StockGrid grid = parseStockGrid(gridJson);
            stockGrids.add(grid);
        }
        return stockGrids;
    }

    /**
     * Missing fields fall back to "", 0.0 or 0; productionDateStockList is optional and the date
     * list is only set when that array has at least one entry.
     */
    private StockGrid parseStockGrid(JSONObject jsonObject) throws Exception {

        String name = JsonUtils.getString(jsonObject, "name", "");  /*商品名称*/
        double quantity = JsonUtils.getDouble(jsonObject, "quantity", 0.0);/*商品库存数量*/
        String quantityName = JsonUtils.getString(jsonObject, "quantityName", ""); /*。商品总库存*/
        String availableQuantityName = JsonUtils.getString(jsonObject, "availableQuantityName", "");  /*。可用库存*/
        long typeId = JsonUtils.getLong(jsonObject, "typeId", 0L);
        StockGrid stockGrid = new StockGrid();
        stockGrid.setName(name);
        stockGrid.setQuantity(quantity);
        stockGrid.setQuantityName(quantityName);
        stockGrid.setAvailableQuantityName(availableQuantityName);
        stockGrid.setTypeId(typeId);
        JSONArray productionDateStockList = jsonObject.optJSONArray("productionDateStockList");

        if (productionDateStockList != null && productionDateStockList.length() > 0) {
            List<DateStockGrid> dateStockGrids = new ArrayList<>();
            for (int i = 0; i < productionDateStockList.length(); i++) {
                JSONObject object = productionDateStockList.optJSONObject(i);
                DateStockGrid grid = new DateStockGrid();
                // optString yields "" for keys missing in a date entry.
                grid.setProductionDate(object.optString("productionDate"));
                grid.setQuantityName(object.optString("quantityName"));
                grid.setAvailableQuantityName(object.optString("availableQuantityName"));
                dateStockGrids.add(grid);
            }
            stockGrid.setDateStockList(dateStockGrids);
        }


        return stockGrid;
    }

    /**
     * Copies every key of the object into an insertion-ordered map, with each value read as a
     * string defaulting to "".
     */
    private LinkedHashMap parseProductionDateStock(JSONObject obj) {
        LinkedHashMap map = new LinkedHashMap();
        for (Iterator<String> iter = obj.keys(); iter.hasNext(); ) {
            String key = iter.next();
            String value = JsonUtils.getString(obj, key, "");
            map.put(key, value);
        }
        return map;
    }


    /**
     * Builds the paged query; the TreeMap keeps keys sorted. For page 2 with both toggles off the
     * map holds goodState "0", page "2", queryText, rows "15", stockType "NonZero", plus
     * warehouseId when a warehouse is selected.
     */
    private Map<String, String> initPrams(int page) {
        Map<String, String> prams = new TreeMap<>();
        String query = tvSearch.getText() != null ? tvSearch.getText().toString() : null;
        if (tvSelectWareHouse.getTag() != null) {
            prams.put("warehouseId", tvSelectWareHouse.getTag().toString());
        }
        prams.put("queryText", query);
        prams.put("page", String.valueOf(page));
        prams.put("rows", String.valueOf(PAGESIZE));
        // Also updates the toggle fields as a side effect, so they match the stored preferences
        // after each call.
        showEmptyStock = getShowEmptyStockStatus();
        if (!showEmptyStock) {
            prams.put("stockType", "NonZero");
        }
        showUnUseStock = getShowUnUseStockStatus();
        if (!showUnUseStock) {
            prams.put("goodState", "0");
        }
        return prams;
    }

    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction) {
        // Waits 1000 ms, then updates state on the UI thread before requesting the page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A top pull resets to page 1 and clears the list; a bottom pull keeps the
                        // list and requests the next page, whose rows are appended or merged by
                        // typeId.
                        if (direction == SwipyRefreshLayoutDirection.TOP) {
                            page = 1;
                            dataList.clear();
                            adapter.notifyDataSetChanged();
                        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                            page++;
                        }

                        Map<String, String> map = initPrams(page);
                        // isFromPull is true, so the refresh spinner is used instead of the
                        // progress dialog.
                        queryDataFromServer(true, map, false);
                    }
                });
            }
        }, 1000);
    }


    @OnClick({R.id.tv_goodsquery, R.id.iv_searchButton})
    public void onSearch() {
        View viewItem = LayoutInflater.from(this).inflate(R.layout.list_input_one_item, null);
        viewQueryText = (EditText) viewItem.findViewById(R.id.et_num);
        viewQueryText.setInputType(InputType.TYPE_CLASS_TEXT);
        // The dialog starts with the current query so it can be edited.
        viewQueryText.setText(tvSearch.getText());
        customDialog = new ConsumerQueryDialog(this, R.string.text_input_stock_list_querytext, viewItem,
                new ConsumerQueryDialog.OnClickclistener() {
                    @Override
                    public void onClick(View v, AlertDialog dialog) {
                        // An empty entry is rejected with a toast and the dialog stays open;
                        // clearing is done through the separate clear callback.
                        if (TextUtils.isEmpty(viewQueryText.getText())) {
                            showToast(R.string.text_input_stock_list_querytext);
                            return;
                        }
                        tvSearch.setText(viewQueryText.getText());
                        dialog.dismiss();
                        initData();
                    }

                    @Override
                    public void clear(AlertDialog dialog) {
                        // Clearing the query reloads page 1 for all goods under the current
                        // warehouse filter.
                        tvSearch.setText(null);
                        dialog.dismiss();
                        initData();
                    }
                });
        customDialog.initCustomDialog();
        customDialog.show();
    }

    /**
     * Stores the selected warehouse for later visits; nothing is written when no warehouse is
     * selected.
     */
    public void setLastWarehouse() {
        Object id = tvSelectWareHouse.getTag();
        String name = tvSelectWareHouse.getText().toString();
        if (id != null) {
            CommonService.putLocal("LAST_QUERY_STOCK_ID", String.valueOf(id));
            CommonService.putLocal("LAST_QUERY_STOCK_NAME", name);
        }
    }

    /**
     * Restores the saved warehouse only if its id is still in the loaded store list. For a saved
     * "42" and a store with id 42, the name and a long 42 tag are restored; otherwise the
     * selection is left as it is.
     */
    public void getLastWarehouse() {
        String lastStr = CommonService.getLocal("LAST_QUERY_STOCK_ID");
        if (StringUtils.isNotEmpty(lastStr)) {
            if (storeService.getStores() == null) {
                return;
            }

            boolean flag = false;
            List<Warehouse> ws = storeService.getStores();
            for (Warehouse w : ws) {
                if (w.getId().longValue() == Utils.parseLong(lastStr)) {
                    flag = true;
                }
            }
            if (!flag) {
                return;
            }


            String name = CommonService.getLocal("LAST_QUERY_STOCK_NAME");
            tvSelectWareHouse.setText(name);
            tvSelectWareHouse.setTag(Utils.parseLong(lastStr));
        }
    }

    public void removeLastWarehouse() {
        CommonService.removeLocal("LAST_QUERY_STOCK_ID");
        CommonService.removeLocal("LAST_QUERY_STOCK_NAME");
    }

    @OnClick(R.id.ll_selectwarehouse)
    public void selectwarehouse() {
        // The listener is replaced on every open so each choice updates the label and tag, the
        // stored warehouse, and reloads page 1.
        storeService.setOnItemClickListener(new StoreQueryService.OnItemClickListener<Warehouse>() {
            @Override
            public void getReturnObj(Warehouse warehouse) {
                tvSelectWareHouse.setText(warehouse.getName());
                tvSelectWareHouse.setTag(warehouse.getId());
                setLastWarehouse();
                initData();
            }

            @Override
            public void clear() {
                // Clearing resets the label, removes the tag so no warehouseId is sent, and
                // forgets the stored warehouse.
                tvSelectWareHouse.setText(R.string.text_select);
                tvSelectWareHouse.setTag(null);
                removeLastWarehouse();
                initData();
            }
        });
        // Fetches warehouses only when none are cached, so an empty list can be filled on open.
        getWarehourseListFromServer();
        storeService.getStroeAlertDialog().show();
        // The dialog button exists only after show, so its text color is set afterwards.
        storeService.getStroeAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
    }

    private void getWarehourseListFromServer() {
        // Nothing is fetched when stores are already loaded, and then the success callback below
        // does not run.
        if (storeService.getStores().size() <= 0) {
            storeService.getWarehourseFromServer(this, "SS", new CommonHandler() {
                @Override
                public void handleMessage(Message msg) {
                    // A what of 1 means the warehouses loaded; only then are the last warehouse
                    // restored and page 1 requested.
                    if (msg.what == 1) {
                        getLastWarehouse();
                        initData();
                    }
                }
            });
        }
    }

    @OnClick(R.id.ll_scanBarCode)
    public void scanBarCode() {
        // Starts the unpaged print query with the current filters.
        getAllStockData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A scanned code replaces the query and clears the warehouse, so the code is searched
        // across all warehouses; a null result changes nothing.
        if (CameraHelper.isScanResult(requestCode, resultCode)) {
            String scanResult = CameraHelper.getScanResult(data);

            if (scanResult == null)
                return;

            tvSelectWareHouse.setText(R.string.text_select);
            tvSelectWareHouse.setTag(null);

            tvSearch.setText(scanResult);
            initData();
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied camera permission shows an explanation dialog; a grant does not start the
        // scanner, the user has to pick scan again.
        if (requestCode == Constants.REQUEST_CAMERA) {
            if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                DialogUtils.showNoPermissionDialog(this, permissions, grantResults);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Only the overflow button is handled; it opens the popup built in initOverflowMenu.
        switch (v.getId()) {
            case R.id.navbar_right_more:
                menuPopup.show(v, 10);
                break;
            default:
                break;
        }
    }

    /**
     * Actions are added in a fixed order, and onItemClick relies on it: position 0 toggles zero
     * stock, 1 toggles unusable stock, 2 starts scanning.
     */
    private void initOverflowMenu() {
        rightMore.setVisibility(View.VISIBLE);
        rightMore.setOnClickListener(this);
        menuPopup = new TitlePopup(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first action's label depends on whether available stock is shown.
        menuPopup.addAction(new ActionItem(this, isShowAvailableStock ? getString(R.string.text_enable_real_emptystock) : getString(R.string.text_enable_emptystock)));
        menuPopup.addAction(new ActionItem(this, getString(R.string.text_enable_unusestock)));
        menuPopup.addAction(new ActionItem(this, getString(R.string.text_scan), R.drawable.icon_scan));
        // Check icons are taken from the stored preferences so they survive pause and resume.
        showEmptyStock = getShowEmptyStockStatus();
        if (showEmptyStock) {
            menuPopup.getAction(0).mDrawable = ContextCompat.getDrawable(this, R.drawable.icon_selected);
        } else {
            menuPopup.getAction(0).mDrawable = ContextCompat.getDrawable(this, R.drawable.icon_selected_transparent);
        }
        showUnUseStock = getShowUnUseStockStatus();
        if (showUnUseStock) {
            menuPopup.getAction(1).mDrawable = ContextCompat.getDrawable(this, R.drawable.icon_selected);
        } else {
            menuPopup.getAction(1).mDrawable = ContextCompat.getDrawable(this, R.drawable.icon_selected_transparent);
        }

        menuPopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                if (position == 0) {
                    // The new value is saved before initPrams is called, because initPrams reads
                    // the preference, not the field, to decide whether stockType is sent.
                    showEmptyStock = getShowEmptyStockStatus();
                    showEmptyStock = !showEmptyStock;
                    if (showEmptyStock) {
                        menuPopup.getAction(0).mDrawable = ContextCompat.getDrawable(StockListActivity.this, R.drawable.icon_selected);
                    } else {
                        menuPopup.getAction(0).mDrawable = ContextCompat.getDrawable(StockListActivity.this, R.drawable.icon_selected_transparent);
                    }
                    setShowEmptyStockStatus(showEmptyStock);
                    page = 1;
                    Map<String, String> prams = initPrams(page);
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    queryDataFromServer(false, prams, false);
                } else if (1 == position) {
                    // Same order as the first toggle: read, invert, save, then build parameters,
                    // so goodState follows the saved value.
                    showUnUseStock = getShowUnUseStockStatus();
                    showUnUseStock = !showUnUseStock;
                    if (showUnUseStock) {
                        menuPopup.getAction(1).mDrawable = ContextCompat.getDrawable(StockListActivity.this, R.drawable.icon_selected);
                    } else {
                        menuPopup.getAction(1).mDrawable = ContextCompat.getDrawable(StockListActivity.this, R.drawable.icon_selected_transparent);
                    }
                    setShowUnUseStockStatus(showUnUseStock);
                    page = 1;
                    Map<String, String> prams = initPrams(page);
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    queryDataFromServer(false, prams, false);
                } else if (2 == position) {
                    // Without camera permission it is requested first, and the outcome goes to
                    // onRequestPermissionsResult.
                    if (ActivityCompat.checkSelfPermission(StockListActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(StockListActivity.this,
                                new String[]{Manifest.permission.CAMERA}, Constants.REQUEST_CAMERA);
                    } else {
                        CameraHelper.startScanActivity(StockListActivity.this);
                    }
                }
            }
        });

    }

    /**
     * Both toggles default to false, so zero and unusable stock are hidden until the user turns
     * them on.
     */
    private boolean getShowEmptyStockStatus() {
        return SharedPreferenceUtil.getBoolean(this, "showEmptyStock", false);
    }

    private void setShowEmptyStockStatus(boolean showEmpty) {
        SharedPreferenceUtil.putBoolean(this, "showEmptyStock", showEmpty);
    }

    private boolean getShowUnUseStockStatus() {
        return SharedPreferenceUtil.getBoolean(this, "showUnUseyStock", false);
    }

    private void setShowUnUseStockStatus(boolean showUnUse) {
        SharedPreferenceUtil.putBoolean(this, "showUnUseyStock", showUnUse);
    }

    private void destoryOverflowMenu() {
        // Closes the popup on pause so it is not left showing; a new one is built on the next
        // resume.
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
    }

    @Override
    public void onEnd() {
        swipyrefreshlayout.setRefreshing(true);
        Map<String, String> map = initPrams(++page);
        queryDataFromServer(true, map, false);
    }

}
