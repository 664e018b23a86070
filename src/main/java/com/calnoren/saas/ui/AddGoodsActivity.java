/*
 * Lets the user edit a batch of goods before they go back to a bill, entering quantities, prices,
 * amounts, gifts, production dates and remarks for three units per row: package "P", middle "M"
 * and base "B". initData takes the rows from the static DataValue holders and clears them, sorts
 * the rows, builds the adapter and asks the presenter for prices and stock; the presenter answers
 * through updateGoodsListPriceAndStock and updateItemViewGoodsStockState. Row edits come back
 * through onDispose, onDisposeBefore and onIViewClick, which recompute linked prices and amounts
 * on the visible row's EditTexts and write the results into the Goods objects held in mGoods.
 * Submit checks every row in order and stops at the first row that fails; the list is returned
 * either in the result Intent or through DataValue.submitGoods, depending on openThisType.
 */
package com.calnoren.saas.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.calnoren.common.app.AppCommonManager;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.mvp.IBaseRecylerViewAdapter;
import com.calnoren.saas.mvp.IMVPBaseActivity;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.mvp.addgoods.AddGoodsAdapter;
import com.calnoren.saas.mvp.addgoods.AddGoodsContract;
import com.calnoren.saas.mvp.addgoods.AddGoodsPresenterImpl;
import com.calnoren.saas.mvp.addgoods.tastegoods.AddGoodsSpecifAdapter;
import com.calnoren.saas.mvp.bill.bar.ChooseGoodsDateBar;
import com.calnoren.saas.mvp.bill.bar.ProductDateChooseDialog;
import com.calnoren.saas.mvp.bill.goodsalehistory.GoodsSaleHistoryActivity;
import com.calnoren.saas.mvp.dialogs.AddGoodsSelectRemarkDialog;
import com.calnoren.saas.mvp.dialogs.AddGoodsSpecifDialog;
import com.calnoren.saas.mvp.dialogs.AddGoodsSpecifyProductDateDialog;
import com.calnoren.saas.mvp.dialogs.GoodsPriceGridDialog2;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.CommonService.ValueInputType;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.service.SaleBillService.PriceItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 添加商品页面
 */
public class AddGoodsActivity extends IMVPBaseActivity<AddGoodsContract.AddGoodsView, AddGoodsPresenterImpl>
        implements AddGoodsContract.AddGoodsView, View.OnClickListener, OnIViewClickListener,
        AddGoodsAdapter.OnDataDisposeListerner {

    /**
     * Log tag, used when reading the intent extras or the shared goods data fails in initData.
     */
    private final static String TAG = "AddGoodsActivity";

    @BindView(R.id.b_submit)
    TextView b_submit;

    @BindView(R.id.lv_add_goods)
    RecyclerView mGoodsRecyclerView; // 商品列表

    /**
     * Maps list positions to the row views on screen; findViewByPosition returns null for rows
     * that are not laid out, so every row-editing helper below returns early in that case.
     */
    private LinearLayoutManager linearLayoutManager;

    /**
     * Built in initData from mGoods; stays null when initData finishes early, which is why
     * initListener checks it before wiring callbacks.
     */
    private AddGoodsAdapter addGoodAdapter; // 商品适配器

    /**
     * Rows being edited, in the order shown; every position handed over by the adapter or a dialog
     * is used as an index into this list.
     */
    private List<Goods> mGoods; // 商品数据

    /**
     * Read from the intent with a default of -1; sent as consumerId in the price query and passed
     * to the history screen and the price-list lookup.
     */
    private Long customerId; // 用户id

    /**
     * Read from the intent with a default of -1; controls the stock-hiding, cloud-warehouse and
     * date-UI switches and is sent with every stock query.
     */
    private Long warehouseId; // 仓库Id

    /**
     * Added as notSaleOrderIds to the price/stock and batch-stock queries, and only when it is
     * greater than zero.
     */
    private Long orderBillId;

    /**
     * Selects which rules apply: NORMAL, ORDER and PUSH enforce the cheapest price and the
     * zero-amount gift rule, while REJECTED and REJECTED_ORDER skip stock recalculation and count
     * as returns.
     */
    private int billType; // 单据类型

    /**
     * Snapshot of the originally selected goods, keyed by goods id as a string. It receives
     * refreshed prices and stock in updateGoodsListPriceAndStock and serves as the template that
     * addNewGoods copies for a new row.
     */
    private Map<String, Goods> mOraginGoodsMap = new HashMap<>(); // 原始商品数据

    /**
     * When it equals "OPEN_ADDGOODS_FROM_click_one", already-entered rows skip reloading in
     * initData and the result travels in the Intent rather than in a static field.
     */
    private String openThisType; // 添加商品打开类型

    /**
     * Used by addNewGoods to deep-copy a Goods object by serialising it to JSON and parsing it
     * back.
     */
    private Gson gson;

    /**
     * Sent with the initial price query; updatePriceByGoodIsBack can overwrite it with
     * "pricestructure", and the new value then stays for later loads.
     */
    private String priceType; // 价格结构

    /**
     * Non-null while the specify-date dialog is open; showSpecifyProductDateDialog returns early
     * while it is set, so only one such dialog exists at a time.
     */
    private AddGoodsSpecifyProductDateDialog specifProductDateDialog = null;

    /**
     * Created once and reused for every remark field; each show replaces its listener, so a choice
     * always goes to the field that opened it last.
     */
    private AddGoodsSelectRemarkDialog remarkDialog = null;

    /**
     * The latest spec/taste dialog; its submit listener dismisses it, and onDestroy dismisses it
     * if it is still visible.
     */
    private AddGoodsSpecifDialog specifDialog = null;

    /**
     * Ids of the rows the user deleted; returned to the caller only when deleting empties the
     * list.
     */
    private List<String> needDeleteGoodsIds = new ArrayList<>();

    /**
     * Set when a row toggles between return and normal, and cleared at the end of
     * autoReplaceCheapestPrice, so it silences the cheapest-price toast for the price reload that
     * follows a toggle.
     */
    private boolean isChangeBackState = false; // 切换退货状态时不提示最低价

    /**
     * Guards against stacking price-grid dialogs: set just before a grid is shown and cleared in
     * its click listener, which also runs with a null view.
     */
    private boolean mIsShowIng = false; // 价格选择弹窗是否正在显示

    /**
     * Captured in initData and reported as start_time by addGoodsTracking.
     */
    private String pageStartTime; // 进入此页面的时间

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_add_goods;
    }

    @Override
    protected AddGoodsPresenterImpl createPresenter() {
        return new AddGoodsPresenterImpl();
    }

    /**
     * Reads the launch extras and takes the shared goods data, then sets up the adapter and starts
     * loading prices and stock. With no rows it finishes the activity before the adapter exists,
     * so initViewData and initListener must cope with a null adapter.
     */
    @Override
    protected void initData() {
        setmNameForMobclickAgent(getString(R.string.text_add_goods));

        // Taken when the screen opens and paired with the submit time in the tracking event.
        pageStartTime = Utils.getDateTime();
        gson = new Gson();
        mGoods = new ArrayList<>();

        try {
            openThisType = getIntent().getStringExtra("OPEN_ADDGOODS_TYPE");
            billType = getIntent().getIntExtra("billType", -1);
            orderBillId = getIntent().getLongExtra("CURENT_ORDERBILL_ID", -1);
            warehouseId = getIntent().getLongExtra("curent_wroehose_id", -1);
            customerId = getIntent().getLongExtra("CURENT_CUSTOMER_ID", -1);
            priceType = getIntent().getStringExtra("CURENT_PRICE_TYPE");

            // The map is copied and the static holder is then cleared and set to null, so a later
            // launch cannot pick up this batch again.
            if (DataValue.GOODS_MAP != null) {
                mOraginGoodsMap.putAll(DataValue.GOODS_MAP);
                DataValue.GOODS_MAP.clear(); // 清空
                DataValue.GOODS_MAP = null;
            }
            // The list is copied before being cleared; mGoods holds the same Goods objects, so
            // edits here change those instances.
            if (DataValue.GOODS_LIST != null) {
                mGoods.addAll(DataValue.GOODS_LIST);
            }
            if (DataValue.GOODS_LIST != null) {
                DataValue.GOODS_LIST.clear();// 清空
                DataValue.GOODS_LIST = null;// 释放,清除浅copy
            }

            // 按选择的商品顺序排序
            Collections.sort(mGoods, new Comparator<Goods>() {
                @Override
                public int compare(Goods o1, Goods o2) {
                    // Sorts ascending by sortTimestamp. A row with no timestamp compares as equal,
                    // and because Collections.sort is stable, such rows keep their incoming order
                    // relative to their neighbours.
                    if (o1.getSortTimestamp() != null && o2.getSortTimestamp() != null) {
                        return (int) (o1.getSortTimestamp() - o2.getSortTimestamp());
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while reading extras or shared data is only logged; control continues to
            // the empty-list check below.
            Log.e(TAG, "error =" + e.getMessage());
        }

        // No rows to edit: the screen closes at once, with the adapter and listeners never set up.
        if (mGoods == null || mGoods.isEmpty()) {
            finish();
            return;
        }

        // Defaults to true when the caller does not pass the flag; every row receives the same
        // value.
        boolean isNeedShowDateSource = getIntent().getBooleanExtra("isNeedShowDateSource", true);
        for (Goods good : mGoods) {
            good.isNeedShowDateSource = isNeedShowDateSource;
        }

        // The adapter gets billType so it can lay out rows for this bill type; the three setters
        // that follow pass the warehouse-dependent display switches.
        addGoodAdapter = new AddGoodsAdapter(mContext, mGoods, R.layout.item_goods_by_add, billType);
        addGoodAdapter.setShowSecifyDateConfig(SaleBillService.getInstance().isShowSpecifyDateConfig(billType, warehouseId));
        addGoodAdapter.setHideStockNum(SaleBillService.getInstance().isHideStockNum(warehouseId));
        addGoodAdapter.setWarehouseId(warehouseId);

        // On a single-goods reopen, a first row whose typeInput is 1 was already submitted from
        // this screen, because submit sets typeInput 1. Presenter initialisation and the
        // price/stock reload are then skipped, so the user's edits are kept.
        if (StringUtils.isNotEmpty(openThisType) && "OPEN_ADDGOODS_FROM_click_one".equals(openThisType)) {
            if (mGoods.get(0) != null && mGoods.get(0).getTypeInput() != null && mGoods.get(0).getTypeInput() == 1) {
                return;
            }
        }

        // Must run before the adapter refresh and the price query, so that the rows carry their
        // initial values when first drawn.
        mPresenter.initGoodsListDatas(billType, warehouseId,orderBillId, mGoods, mOraginGoodsMap);

        addGoodAdapter.notifyDataSetChanged();
        startSearchGoodsPriceAndStock();
    }

    /**
     * Hides the soft keyboard on every touch anywhere in the window, then dispatches the event
     * normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        KeyboardUtils.hideSoftInput(this);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initView() {
    }

    /**
     * Attaches the adapter created in initData; if initData finished early, the RecyclerView is
     * given a null adapter.
     */
    @Override
    protected void initViewData() {
        setNavTitle(R.string.text_add_goods);
        linearLayoutManager = new LinearLayoutManager(mContext);
        mGoodsRecyclerView.setLayoutManager(linearLayoutManager);
        mGoodsRecyclerView.setAdapter(addGoodAdapter);

        // Animates the rows inserted by addNewGoods and removed by the delete dialog over 300 ms.
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(300);
        animator.setRemoveDuration(300);
        mGoodsRecyclerView.setItemAnimator(animator);
    }

    /**
     * Registers this activity as the adapter's click and data callback; both are skipped when
     * initData finished without building an adapter.
     */
    @Override
    protected void initListener() {
        if (addGoodAdapter == null) {
            return;
        }
        addGoodAdapter.setOnIViewClickListener(this);
        addGoodAdapter.setOnDataDisposeListerner(this);

        mGoodsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops, redraws the over-stock marker of every row that currently
                // has a view, because rows rebound while scrolling may show stale state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                    for (int i = 0; i < mGoods.size(); i++) {
                        if (i >= firstPosition || i <= lastPosition) {
                            View itemView = linearLayoutManager.findViewByPosition(i);
                            if (itemView != null) {
                                addGoodAdapter.refreshItemViewIsOverStockState(mGoods.get(i).isOverAvalibleStock(), itemView, mGoods.get(i));
                            }
                        }
                    }
                }

                // Dragging the list hides the keyboard so the focused field does not stay open
                // under the scroll.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard();
                }
            }

        });
    }

    /**
     * 初始化价格
     */
    @SuppressWarnings("unchecked")
    private void startSearchGoodsPriceAndStock() {
        // Builds the price/stock query: pageType always, warehouseId only when positive and
        // priceType only when set. The goods ids are joined with a leading comma that is cut off
        // later, so ids 12 and 15 give ",12,15" and then "12,15".
        Map<String, Object> params = new HashMap<>();
        params.put("pageType", Constants.getType(billType));
        if (warehouseId != null && warehouseId > 0) {
            params.put("warehouseId", warehouseId);
        }
        if (StringUtils.isNotEmpty(priceType)) {
            params.put("priceType", priceType);
        }

        // Two id lists are built in the same pass; the second holds only the goods that show a
        // production date and feeds the batch-stock query.
        StringBuffer goodsIds = new StringBuffer();
        StringBuffer productDateGoodsIds = new StringBuffer(); // 支持商品批号的商品id
        for (Goods good : mGoods) {
            goodsIds.append("," + good.getId());
            if (good.isShowProductDate()) {
                productDateGoodsIds.append("," + good.getId());
            }
        }

        // consumerId is added before the empty check, but the map is not used if no ids were
        // collected.
        params.put("consumerId", customerId);
        // A length of 0 means no rows; the early return also skips the batch-stock query.
        if (goodsIds.length() <= 1) {
            return;
        }
        params.put("goodIds", goodsIds.substring(1));
        if (orderBillId != null && orderBillId > 0) {
            params.put("notSaleOrderIds", String.valueOf(orderBillId));
        }
        // The presenter reports back through updateGoodsListPriceAndStock.
        mPresenter.loadGoodsPriceAndStock(billType, mGoods, params);

        // Batch stock is loaded only when at least one goods shows a production date and strict
        // dates are enabled for all bills.
        if (productDateGoodsIds.length() == 0) {
            return;
        }
        if (!SaleBillService.isOpenAllBillStrictDate()) {
            return;
        }

        // A TreeMap keeps the query keys in sorted order.
        Map<String, Object> stockParams = new TreeMap<>();
        stockParams.put("warehouseId", warehouseId);
        stockParams.put("goodsId", productDateGoodsIds.substring(1));
        if (orderBillId != null && orderBillId > 0) {
            stockParams.put("notSaleOrderIds", String.valueOf(orderBillId));
        }
        mPresenter.loadGoodsListProductDateStocks(mGoods, stockParams);
    }

    /**
     * Refreshes the list, then copies the reloaded prices, stock, batch list and date display from
     * each result into the matching original goods, so rows created later by addNewGoods start
     * from current values.
     */
    @Override
    public void updateGoodsListPriceAndStock(int resultCode, List<Goods> goods) {
        if (addGoodAdapter == null) {
            return;
        }
        addGoodAdapter.notifyDataSetChanged();
        for (Goods good : goods) {
            // Goods missing from the original map are skipped; only rows that came in with the
            // batch have a template to update.
            Goods origialBillGoods = mOraginGoodsMap.get(good.getId().toString());
            if (origialBillGoods != null) {
                origialBillGoods.setPkgRealPrice(good.getPkgRealPrice());
                origialBillGoods.setMidRealPrice(good.getMidRealPrice());
                origialBillGoods.setBaseRealPrice(good.getBaseRealPrice());
                origialBillGoods.setStock(good.getStock());
                origialBillGoods.setStockInfos(good.getStockInfos());
                origialBillGoods.setShowProductDateSelect(good.isShowProductDateSelect());
                origialBillGoods.setDisPlayProductDate(good.getDisPlayProductDate());
                origialBillGoods.setDisPlayRealStockStr(good.getDisPlayRealStockStr());
                origialBillGoods.setDisPlayRealStockName(good.getDisPlayRealStockName());
            }
        }
    }

    /**
     * Redraws the over-stock marker of each row that has a view, using each Goods' own
     * isOverAvalibleStock state; rows without a view are drawn with their state when they are
     * bound again.
     */
    @Override
    public void updateItemViewGoodsStockState(int resultCode, List<String> overStockGoodsIds) {
        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
        for (int i = 0; mGoods != null && i < mGoods.size(); i++) {
            if (i >= firstPosition || i <= lastPosition) {
                View itemView = linearLayoutManager.findViewByPosition(i);
                if (itemView != null) {
                    addGoodAdapter.refreshItemViewIsOverStockState(mGoods.get(i).isOverAvalibleStock(), itemView, mGoods.get(i));
                }
            }
        }
    }

    /**
     * Handles both the navigation back button and submit; the keyboard is hidden first so pending
     * input is not left on screen.
     */
    @OnClick({R.id.b_submit, R.id.navbar_back_btn})
    @Override
    public void onClick(View v) {
        hideKeyboard();
        switch (v.getId()) {
            // Going back asks for confirmation only when some row has a non-zero quantity.
            case R.id.navbar_back_btn:
                showTip();
                break;
            // Submit checks each row in list order, and each check's failure shows a toast naming
            // the row by its 1-based index and returns without submitting anything. Rows that
            // passed before the failing one keep the flags set at the end of their loop pass.
            case R.id.b_submit:
                for (int position = 0; position < mGoods.size(); position++) {
                    Goods goods = mGoods.get(position);
                    // 未输入任何数量时提示商品数量不能为空
                    if(!isAlreadyInputSpecifTasteQuanity(goods)){
                        showToast("第[" + (position + 1) + "]个商品" +
                                mContext.getString(R.string.msg_check_num_null));
                        mGoodsRecyclerView.smoothScrollToPosition(position);
                        return;
                    }

                    // 云仓口味商品需要设置口味数量
                    if (SaleBillService.getInstance().isTasteGoodOnCloud(billType, goods.getId(), warehouseId)) {
                        if (!isAlreadyInputSpecifTasteQuanity(goods)) {
                            showToast("第[" + (position + 1) + "]个" + mContext.getString(R.string.msg_check_cloudtaste));
                            mGoodsRecyclerView.smoothScrollToPosition(position);
                            return;
                        }
                    }

                    // 若执行口味扣库存，则需要设置口味购买数量
                    if (SaleBillService.getInstance().isCountStockByTaste(goods.getId())) {
                        if (!isAlreadyInputSpecifTasteQuanity(goods)) {
                            showToast("第[" + (position + 1) + "]个" + mContext.getString(R.string.msg_sub_taste_empty));
                            mGoodsRecyclerView.smoothScrollToPosition(position);
                            return;
                        }
                    }

                    // Rejects a sale row whose present unit has a zero amount while the promotion
                    // switch is off; see validateExGivedOnAdd.
                    if (!validateExGivedOnAdd(goods)) {
                        showToast("第[" + (position + 1) + "]个商品" + mContext.getString(R.string.msg_validate_promotion_noZero));
                        mGoodsRecyclerView.smoothScrollToPosition(position);
                        return;
                    }

                    // Each unit with a quantity must have a non-zero quantity and a price, and its
                    // quantity, price and amount must pass the Utils range checks. A unit with no
                    // quantity is not checked at all.
                    if (goods.getPkgQuantity() != null) {
                        if (0 == goods.getPkgQuantity()) {
                            showToast("第[" + (position + 1) + "]个商品大包" + getString(R.string.msg_input_not_zero));
                            mGoodsRecyclerView.smoothScrollToPosition(position);
                            return;
                        }
                        if (goods.getPkgRealPrice() == null) {
                            showToast("第[" + (position + 1) + "]个商品大包" + getString(R.string.msg_input_price_not_zero));
                            mGoodsRecyclerView.smoothScrollToPosition(position);
                            return;
                        }

                        if (!Utils.isValidQuantiy(goods.getPkgQuantity())) {
                            showToast("第[" + (position + 1) + "]个商品大包数量不合法");
                            mGoodsRecyclerView.smoothScrollToPosition(position);
                            return;
                        }
                        if (!Utils.isValidPrice(goods.getPkgRealPrice())) {
                            showToast("第[" + (position + 1) + "]个商品大包价格不合法");
                            mGoodsRecyclerView.smoothScrollToPosition(position);
                            return;
                        }
                        if (!Utils.isValidAmount(goods.getPkgSubAmounte())) {
                            showToast("第[" + (position + 1) + "]个商品金额不合法");
                            mGoodsRecyclerView.smoothScrollToPosition(position);
                            return;
                        }
                    }
                    // Same checks for the middle unit; the invalid-quantity and invalid-price
                    // failures show the toast without scrolling to the row.
                    if (goods.getMidQuantity() != null) {
                        if (0 == goods.getMidQuantity()) {
                            showToast("第[" + (position + 1) + "]个商品中包" + getString(R.string.msg_input_not_zero));
                            mGoodsRecyclerView.smoothScrollToPosition(position);
                            return;
                        }
                        if (goods.getMidRealPrice() == null) {
                            showToast("第[" + (position + 1) + "]个商品中包" + getString(R.string.msg_input_price_not_zero));
                            mGoodsRecyclerView.smoothScrollToPosition(position);
                            return;
                        }

                        if (!Utils.isValidQuantiy(goods.getMidQuantity())) {
                            showToast("第[" + (position + 1) + "]个商品中包数量不合法");
                            return;
                        }
                        if (!Utils.isValidPrice(goods.getMidRealPrice())) {
                            showToast("第[" + (position + 1) + "]个商品中包价格不合法");
                            return;
                        }
                        if (!Utils.isValidAmount(goods.getMidSubAmounte())) {
                            showToast("第[" + (position + 1) + "]个商品金额不合法");
                            mGoodsRecyclerView.smoothScrollToPosition(position);
                            return;
                        }
                    }
                    // Same checks for the base unit; here too the invalid-quantity and
                    // invalid-price failures do not scroll.
                    if (goods.getBaseQuantity() != null) {
                        if (0 == goods.getBaseQuantity()) {
                            showToast("第[" + (position + 1) + "]个商品小包" + getString(R.string.msg_input_not_zero));
                            mGoodsRecyclerView.smoothScrollToPosition(position);
                            return;
                        }
                        if (goods.getBaseRealPrice() == null) {
                            showToast("第[" + (position + 1) + "]个商品小包" + getString(R.string.msg_input_price_not_zero));
                            mGoodsRecyclerView.smoothScrollToPosition(position);
                            return;
                        }

                        if (!Utils.isValidQuantiy(goods.getBaseQuantity())) {
                            showToast("第[" + (position + 1) + "]个商品小包数量不合法");
                            return;
                        }
                        if (!Utils.isValidPrice(goods.getBaseRealPrice())) {
                            showToast("第[" + (position + 1) + "]个商品小包价格不合法");
                            return;
                        }
                        if (!Utils.isValidAmount(goods.getBaseSubAmounte())) {
                            showToast("第[" + (position + 1) + "]个商品金额不合法");
                            mGoodsRecyclerView.smoothScrollToPosition(position);
                            return;
                        }
                    }
                    // A gift quantity may be left empty but not set to 0; the three gift checks
                    // run base, middle, package.
                    if (goods.getBaseGiveQuantity() != null && goods.getBaseGiveQuantity() == 0) {
                        showToast("第[" + (position + 1) + "]个商品小包赠品" + getString(R.string.msg_input_not_zero));
                        mGoodsRecyclerView.smoothScrollToPosition(position);
                        return;
                    }

                    if (goods.getMidGiveQuantity() != null && goods.getMidGiveQuantity() == 0) {
                        showToast("第[" + (position + 1) + "]个商品中包赠品" + getString(R.string.msg_input_not_zero));
                        mGoodsRecyclerView.smoothScrollToPosition(position);
                        return;
                    }

                    if (goods.getPkgGiveQuantity() != null && goods.getPkgGiveQuantity() == 0) {
                        showToast("第[" + (position + 1) + "]个商品大包赠品" + getString(R.string.msg_input_not_zero));
                        mGoodsRecyclerView.smoothScrollToPosition(position);
                        return;
                    }

                    // 商品库存不足校验
                    if (!((SaleBillService.getInstance().isTasteGoodOnCloud(billType, goods.getId(),
                            warehouseId) && !goods.isCal()) || !goods.isNegativeStock() || !goods.isOverAvalibleStock())) {
                        // Reached only when all of these hold: the row is not a cloud-warehouse
                        // taste goods with isCal false, isNegativeStock is true and
                        // isOverAvalibleStock is true.
                        showToast("第[" + (position + 1) + "]个商品" + mContext.getString(R.string.msg_overstock_addgood));
                        mGoodsRecyclerView.smoothScrollToPosition(position);
                        return;
                    }
                    // For NORMAL, ORDER and PUSH rows that are not returns, any unit priced below
                    // its cheapest price is raised to the cheapest, the amounts are recomputed and
                    // the row is redrawn, and submit stops so the user can see the change. For
                    // example, a middle price of 4.5 with a cheapest of 5 and quantity 2 becomes 5
                    // and amount 10.
                    if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue() ||
                            billType == Constants.BillType.PUSH.getValue()) { // 正式单据、订单、配送
                        if (!goods.isBack()) {
                            if (isLowerThanCheapestPrice(goods, "M", goods.getMidRealPrice()) ||
                                    isLowerThanCheapestPrice(goods, "B", goods.getBaseRealPrice()) ||
                                    isLowerThanCheapestPrice(goods, "P", goods.getPkgRealPrice())) {
                                goods.setMidRealPrice(getAndCompareCheapestPriceStr(goods, "M", goods.getMidRealPrice()));
                                goods.setBaseRealPrice(getAndCompareCheapestPriceStr(goods, "B", goods.getBaseRealPrice()));
                                goods.setPkgRealPrice(getAndCompareCheapestPriceStr(goods, "P", goods.getPkgRealPrice()));

                                goods.setPkgSubAmounte(Utils.multiply(goods.getPkgRealPrice(), goods.getPkgQuantity()));
                                goods.setMidSubAmounte(Utils.multiply(goods.getMidRealPrice(), goods.getMidQuantity()));
                                goods.setBaseSubAmounte(Utils.multiply(goods.getBaseRealPrice(), goods.getBaseQuantity()));

                                addGoodAdapter.change(position, goods);
                                showToast("第[" + (position + 1) + "]个商品" + getString(R.string.msg_validate_cheapest_price));
                                mGoodsRecyclerView.smoothScrollToPosition(position);
                                return;
                            }
                        }
                    }

                    // 生产日期校验，必填时不可添加此商品
                    String productDate = goods.getDisPlayProductDate();
                    // The production date is checked only when the row needs a date check and
                    // shows a date. An empty date blocks submit only when isSaleBillMustInputPD
                    // requires one. A date other than "无生产日期" must have 6 or 8 characters.
                    if (goods.isNeedCheckGoodsDate()) {
                        if (goods.isShowProductDate()) {
                            if (StringUtils.isEmpty(productDate)) {
                                if (BillService.getInstance().isSaleBillMustInputPD(billType, goods.getProductionDateState())) {
                                    showToast(getString(R.string.text_needto_setPD));
                                    mGoodsRecyclerView.smoothScrollToPosition(position);
                                    return;
                                }
                            } else {
                                if (StringUtils.isNotEmpty(productDate) && !productDate.equals("无生产日期")) {
                                    if (!(productDate.length() == 6 || productDate.length() == 8)) {
                                        showToast(getString(R.string.msg_inputproductdate_error));
                                        mGoodsRecyclerView.smoothScrollToPosition(position);
                                        return;
                                    } else {
                                        // A 6-character date gets "20" put in front, so a YYMMDD
                                        // entry becomes 20YYMMDD, and the longer form is written
                                        // back to the row before the format and not-after-today
                                        // checks.
                                        if (productDate.length() == 6) {
                                            productDate = "20" + productDate;
                                            goods.setDisPlayProductDate(productDate);
                                        }
                                        if (!SaleBillService.getInstance().validateInputProductDate(productDate)) {
                                            showToast(getString(R.string.msg_inputproductdate_error));
                                            mGoodsRecyclerView.smoothScrollToPosition(position);
                                            return;
                                        }
                                        if (SaleBillService.getInstance().validateInputProductIsAfterToday(productDate)) {
                                            showToast(getString(R.string.msg_inputproductdate_error2));
                                            mGoodsRecyclerView.smoothScrollToPosition(position);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Marks the row as entered; the saved original type lets a later reopen show
                    // the data again, and typeInput 1 makes initData skip reloading on a
                    // single-goods reopen.
                    goods.setTypeInput(1);
                    // 存一份原始的录入类型，用于退出时回显数据
                    goods.setOriginaTypeInput(1);
                    goods.setTypeSelect(1);
                }

                // Reached only after every row passed; the tracking event records this submit.
                addGoodsTracking();
                // A single-goods open returns the list serialised in the Intent under
                // "SERIAL_OBJ"; any other open hands the same list over through the static
                // DataValue.submitGoods and sets only the result code.
                if (openThisType.equals("OPEN_ADDGOODS_FROM_click_one")) {
                    Intent intent = new Intent();
                    intent.putExtra("SERIAL_OBJ", (Serializable) mGoods);
                    setResult(Constants.GOODS_SUBMIT_RESULTCODE, intent);
                } else {
                    DataValue.submitGoods = mGoods;
                    setResult(Constants.GOODS_SUBMIT_RESULTCODE);
                }
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }

    /**
     * Returns false for a NORMAL, ORDER or PUSH row that is not a return when the company
     * promotion switch is off and some unit has a unit name, a quantity and an amount that
     * Utils.isZero treats as zero. Every other case returns true.
     */
    private boolean validateExGivedOnAdd(Goods good) {
        // 检测赠品
        if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()
                || billType == Constants.BillType.PUSH.getValue()) {
            if (!good.isBack()) {
                if (!AppCache.getInstance().getCompanyConfig().isOpenPromotion()) {
                    // -1 marks a unit that takes no part in the check, so only a unit that
                    // actually has a name, a quantity and an amount can fail; for example, base
                    // quantity 3 at price 0 gives amount 0 and fails.
                    double pkgSubAmount = -1;
                    double midSubAmount = -1;
                    double baseSubAmount = -1;
                    if (StringUtils.isNotEmpty(good.getPkgUnitName()) && good.getPkgQuantity() != null && good.getPkgSubAmounte() != null) {
                        pkgSubAmount = good.getPkgSubAmounte();
                    }
                    if (StringUtils.isNotEmpty(good.getMidUnitName()) && good.getMidQuantity() != null && good.getMidSubAmounte() != null) {
                        midSubAmount = good.getMidSubAmounte();
                    }
                    if (StringUtils.isNotEmpty(good.getBaseUnitName()) && good.getBaseQuantity() != null && good.getBaseSubAmounte() != null) {
                        baseSubAmount = good.getBaseSubAmounte();
                    }
                    if (Utils.isZero(pkgSubAmount) || Utils.isZero(midSubAmount) || Utils.isZero(baseSubAmount)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * 价格低于当前单位最低价时返回最低价，否则返回原价
     *
     * @param currUnitId "B" "M" "P"
     */
    private Double getAndCompareCheapestPriceStr(Goods good, String currUnitId, Double price) {
        if (price == null) {
            price = 0d;
        }
        if (currUnitId.startsWith("P")) {
            if (good.getPkgCheapest() != null && price > 0) {
                if (price < good.getPkgCheapest()) {
                    return good.getPkgCheapest();
                }
            }
        } else if (currUnitId.startsWith("B")) {
            if (good.getBaseCheapest() != null && price > 0) {
                if (price < good.getBaseCheapest()) {
                    return good.getBaseCheapest();
                }
            }
        } else if (currUnitId.startsWith("M")) {
            if (good.getMidCheapest() != null && price > 0) {
                if (price < good.getMidCheapest()) {
                    return good.getMidCheapest();
                }
            }
        }
        return price;
    }

    /**
     * Same test as getAndCompareCheapestPriceStr, answered as a boolean: true only for a positive
     * price below a non-null cheapest price of the matching unit. A unit id starting with another
     * letter gives false.
     */
    private boolean isLowerThanCheapestPrice(Goods good, String currUnitId, Double price) {
        if (price == null) {
            price = 0d;
        }
        if (currUnitId.startsWith("P")) {
            if (good.getPkgCheapest() != null && price > 0) {
                if (price < good.getPkgCheapest()) {
                    return true;
                }
            }
        } else if (currUnitId.startsWith("B")) {
            if (good.getBaseCheapest() != null && price > 0) {
                if (price < good.getBaseCheapest()) {
                    return true;
                }
            }
        } else if (currUnitId.startsWith("M")) {
            if (good.getMidCheapest() != null && price > 0) {
                if (price < good.getMidCheapest()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True as soon as any of the six sale or gift quantities is non-null and not zero; the three
     * prices read at the top play no part in the result. Submit uses this to reject rows with
     * nothing entered, and showTip uses it to decide whether to confirm leaving.
     */
    private boolean isAlreadyInputSpecifTasteQuanity(Goods good) {
        Double maxPrice = good.getPkgRealPrice();
        Double midPrice = good.getMidRealPrice();
        Double minPrice = good.getBaseRealPrice();

        Double maxNumber = good.getPkgQuantity();
        Double midNumber = good.getMidQuantity();
        Double minNumber = good.getBaseQuantity();

        Double maxGiveNumber = good.getPkgGiveQuantity();
        Double midGiveNumber = good.getMidGiveQuantity();
        Double minGiveNumber = good.getBaseGiveQuantity();

        if (maxNumber != null && maxNumber.doubleValue() != 0d) {
            return true;
        }

        if (midNumber != null && midNumber.doubleValue() != 0d) {
            return true;
        }

        if (minNumber != null && minNumber.doubleValue() != 0d) {
            return true;
        }

        if (maxGiveNumber != null && maxGiveNumber.doubleValue() != 0d) {
            return true;
        }

        if (midGiveNumber != null && midGiveNumber.doubleValue() != 0d) {
            return true;
        }

        if (minGiveNumber != null && minGiveNumber.doubleValue() != 0d) {
            return true;
        }

        return false;
    }

    /**
     * Adapter hook with a numeric code and positional params: 4 moves input to the date field
     * (position, focused EditText, toast resource id), 5 enforces the cheapest price (position), 6
     * redraws batch stock (position, whether to refill the date field). Other codes are ignored.
     */
    @Override
    public void onDisposeBefore(int type, Object... params) {
        switch (type) {
            case 4:// 清空当前输入并切换到生产日期输入框
                autoUpdateProductDate((int) params[0], (EditText) params[1], (int) params[2]);
                break;
            case 5:// 校验是否需要替换最低价
                autoReplaceCheapestPrice((int) params[0]);
                break;
            case 6:// 更新商品批号库存
                autoUpdateProductDateStock((int) params[0], (boolean) params[1]);
                break;
        }
    }


    /**
     * Adapter hook for codes 1 (stock recalculation after a change, with goods id and position), 3
     * (price/amount linkage from the focused EditText) and 2 (cross-unit price conversion from a
     * price field). Other codes are ignored.
     */
    @Override
    public void onDispose(int type, Object... params) {
        switch (type) {
            case 1:
                // 更新商品库存数量
                autoUpdateGoodsStockNum(false, (Long) params[0], (int) params[1]);
                break;
            case 3:
                // 录入数量、单价或金额后，自动计算价格和金额
                autoCalculatePriceAmount((EditText) params[0], (int) params[1]);
                break;
            case 2:
                autoCalculatePriceByRate((EditText) params[0], (int) params[1]);
                break;
        }
    }

    /**
     * Redraws the batch-stock label of a visible row; it does nothing unless strict dates are
     * enabled for all bills. When stock numbers are hidden for the warehouse, only the date name
     * followed by "***" is shown.
     */
    private void autoUpdateProductDateStock(int focusPosition, boolean isRefreshProduce_Et) {
        if (!SaleBillService.isOpenAllBillStrictDate()) {
            return;
        }
        View itemView = linearLayoutManager.findViewByPosition(focusPosition);
        if (itemView == null) {
            return;
        }
        if (mGoods == null || mGoods.isEmpty() || focusPosition < 0 || focusPosition >= mGoods.size()) {
            return;
        }
        Goods good = mGoods.get(focusPosition);

        TextView productdate_tv = itemView.findViewById(R.id.tv_productdate_stock);
        if (SaleBillService.getInstance().isHideStockNum(warehouseId)) {
            productdate_tv.setText(good.getDisPlayRealStockName() + "***");
        } else {
            productdate_tv.setText(good.getDisPlayRealStockStr());
        }
        // With the flag set, the date field is also refilled from the row, and the new-style date
        // bar is refreshed so it shows the same value.
        if (!isRefreshProduce_Et) {
            return;
        }
        if (StringUtils.isNotEmpty(good.getDisPlayProductDate())) {
            EditText productdate_Et = itemView.findViewById(R.id.et_productdate);
            productdate_Et.setText(good.getDisPlayProductDate());
            if (SaleBillService.isNewGoodsDateUi(billType, warehouseId)) {
                ChooseGoodsDateBar chooseGoodsDateBar = (ChooseGoodsDateBar) itemView.findViewById(R.id.bar_choose_good_date);
                chooseGoodsDateBar.refreshDate();
            }
        }

    }

    /**
     * Clears and unfocuses the field that triggered the call, then moves focus to the
     * production-date field, including the date bar in the new date UI. A toast resource of -1
     * means no message.
     */
    private void autoUpdateProductDate(int focusPosition, EditText focusEt, int tipSourceResId) {
        View itemView = linearLayoutManager.findViewByPosition(focusPosition);
        if (itemView == null) {
            return;
        }
        focusEt.setText(null);
        focusEt.clearFocus();
        // 切换到生产日期输入框
        EditText productdate_Et = itemView.findViewById(R.id.et_productdate);
        productdate_Et.requestFocus();
        if (SaleBillService.isNewGoodsDateUi(billType, warehouseId)) {
            ChooseGoodsDateBar chooseGoodsDateBar = (ChooseGoodsDateBar) itemView.findViewById(R.id.bar_choose_good_date);
            chooseGoodsDateBar.setEditTextRequestFocus();
        }

        if (tipSourceResId != -1) {
            showToast(tipSourceResId);
        }
    }

    /**
     * Return bills skip stock recalculation entirely. For an edit, the row view is first tagged
     * with the goods id and displayed date; a delete passes position -1 and skips tagging. The
     * presenter then recomputes stock use across all rows.
     */
    private void autoUpdateGoodsStockNum(boolean isDelete, Long goodsId, int focusPosition) {
        if (billType == Constants.BillType.REJECTED_ORDER.getValue() || billType == Constants.BillType.REJECTED.getValue()) {
            return;
        }

        if (!isDelete) {
            View itemView = linearLayoutManager.findViewByPosition(focusPosition);
            if (itemView != null) {
                if (mGoods == null || mGoods.isEmpty() || focusPosition < 0 || focusPosition >= mGoods.size()) {
                    return;
                }
                Goods goods = mGoods.get(focusPosition);
                itemView.setTag(R.id.item_root_goodsId, goods.getId());
                itemView.setTag(R.id.item_root_product_date, goods.getDisPlayProductDate());
            }
        }
        // The recount runs over the whole list, because several rows can share one goods id and
        // use the same stock.
        mPresenter.updateAllGoodsStockNum(mGoods, goodsId);
    }

    /**
     * Enforces the cheapest price on one visible sale row that is not a return. Raised prices are
     * written to the goods and the price fields, and the amount fields are recomputed from what is
     * shown.
     */
    private void autoReplaceCheapestPrice(int focusPosition) {
        View itemView = linearLayoutManager.findViewByPosition(focusPosition);
        if (itemView == null) {
            return;
        }
        if (mGoods == null || mGoods.isEmpty() || focusPosition < 0 || focusPosition >= mGoods.size()) {
            return;
        }
        Goods goods = mGoods.get(focusPosition);
        if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue() ||
                billType == Constants.BillType.PUSH.getValue()) { // 正式单据、订单、配送
            if (!goods.isBack()) {
                EditText max_price_et = itemView.findViewById(R.id.et_max_price);
                EditText mid_price_et = itemView.findViewById(R.id.et_mid_price);
                EditText min_price_et = itemView.findViewById(R.id.et_min_price);

                EditText max_amount_et = itemView.findViewById(R.id.et_max_amount);
                EditText mid_amount_et = itemView.findViewById(R.id.et_mid_amount);
                EditText min_amount_et = itemView.findViewById(R.id.et_min_amount);

                EditText max_num_et = itemView.findViewById(R.id.et_max_num);
                EditText mid_num_et = itemView.findViewById(R.id.et_mid_num);
                EditText min_num_et = itemView.findViewById(R.id.et_min_num);
                // 价格低于最低价时自动替换为最低价
                if (isLowerThanCheapestPrice(goods, "M", goods.getMidRealPrice())
                        || isLowerThanCheapestPrice(goods, "B", goods.getBaseRealPrice())
                        || isLowerThanCheapestPrice(goods, "P", goods.getPkgRealPrice())) {
                    goods.setMidRealPrice(getAndCompareCheapestPriceStr(goods, "M", goods.getMidRealPrice()));
                    goods.setBaseRealPrice(getAndCompareCheapestPriceStr(goods, "B", goods.getBaseRealPrice()));
                    goods.setPkgRealPrice(getAndCompareCheapestPriceStr(goods, "P", goods.getPkgRealPrice()));

                    goods.setPkgSubAmounte(Utils.multiply(goods.getPkgRealPrice(), goods.getPkgQuantity()));
                    goods.setMidSubAmounte(Utils.multiply(goods.getMidRealPrice(), goods.getMidQuantity()));
                    goods.setBaseSubAmounte(Utils.multiply(goods.getBaseRealPrice(), goods.getBaseQuantity()));

                    // An empty unit price stays an empty field here; only non-null prices are
                    // formatted into text.
                    max_price_et.setText(goods.getPkgRealPrice() == null ? "" : Utils.cutDecimalTailZero(goods.getPkgRealPrice() + ""));
                    mid_price_et.setText(goods.getMidRealPrice() == null ? "" : Utils.cutDecimalTailZero(goods.getMidRealPrice() + ""));
                    min_price_et.setText(goods.getBaseRealPrice() == null ? "" : Utils.cutDecimalTailZero(goods.getBaseRealPrice() + ""));

                    // Moves each cursor to the end of the rewritten text so further typing
                    // appends.
                    max_price_et.setSelection(max_price_et.length());
                    mid_price_et.setSelection(mid_price_et.length());
                    min_price_et.setSelection(min_price_et.length());

                    // The toast is skipped for the price reload that follows a return/normal
                    // toggle.
                    if(!isChangeBackState) { // 改变退货状态不提示
                        showToast(getString(R.string.msg_validate_cheapest_price));
                    }
                    // 并联动金额
                    calculateAmountByPrice(max_num_et, max_price_et, max_amount_et);
                    // The amounts are recomputed from the rewritten price fields, after the goods
                    // subtotals above.
                    calculateAmountByPrice(mid_num_et, mid_price_et, mid_amount_et);
                    calculateAmountByPrice(min_num_et, min_price_et, min_amount_et);
                }
            }
        }
        // Cleared only when the row was on screen and in range; the early returns above leave the
        // flag set.
        isChangeBackState = false;
    }

    /**
     * Runs only when the price-rate config is on. The edited price field decides which unit is the
     * source; computePriceInUnifactor derives all three prices from the unit factors, which are
     * stored on the goods. The other two fields and their amounts are then rewritten, while the
     * focused field keeps the user's text.
     */
    private void autoCalculatePriceByRate(EditText focusPriceEt, int focusPosition) {
        View itemView = linearLayoutManager.findViewByPosition(focusPosition);
        if (itemView == null) {
            return;
        }
        boolean isOpenCalcRate = CommonService.isPrePriceRateConfig();
        if (!isOpenCalcRate) {
            return;
        }

        EditText max_price_et = itemView.findViewById(R.id.et_max_price);
        EditText mid_price_et = itemView.findViewById(R.id.et_mid_price);
        EditText min_price_et = itemView.findViewById(R.id.et_min_price);

        EditText max_amount_et = itemView.findViewById(R.id.et_max_amount);
        EditText mid_amount_et = itemView.findViewById(R.id.et_mid_amount);
        EditText min_amount_et = itemView.findViewById(R.id.et_min_amount);

        EditText max_num_et = itemView.findViewById(R.id.et_max_num);
        EditText mid_num_et = itemView.findViewById(R.id.et_mid_num);
        EditText min_num_et = itemView.findViewById(R.id.et_min_num);
        if (mGoods == null || mGoods.isEmpty() || focusPosition < 0 || focusPosition >= mGoods.size()) {
            return;
        }
        Goods goods = mGoods.get(focusPosition);
        String maxPriceStr = String.valueOf(max_price_et.getText());
        Double maxPrice = CommonService.getPrice(maxPriceStr + "");
        Double midPrice = CommonService.getPrice(mid_price_et.getText() + "");
        Double minPrice = CommonService.getPrice(min_price_et.getText() + "");

        // The factors are passed as text built from the goods' factor fields; a null factor
        // becomes the text "null" before CommonService parses it.
        Double midUnitFactor = CommonService.getUnifactor(goods.getMidUnitFactor() + "");
        Double baseUnitFactor = CommonService.getUnifactor(goods.getUnitFactor() + "");

        Map<ValueInputType, Double> pricesMap = null;
        // A focus id other than the three price fields leaves the map null, and the method returns
        // without changes.
        switch (focusPriceEt.getId()) {
            case R.id.et_max_price:
                pricesMap = CommonService.computePriceInUnifactor(ValueInputType.PAKAGE_PRICE, minPrice,
                        midPrice, maxPrice, midUnitFactor, baseUnitFactor);
                break;
            case R.id.et_mid_price:
                pricesMap = CommonService.computePriceInUnifactor(ValueInputType.MID_PRICE, minPrice,
                        midPrice, maxPrice, midUnitFactor, baseUnitFactor);
                break;
            case R.id.et_min_price:
                pricesMap = CommonService.computePriceInUnifactor(ValueInputType.BASE_PRICE, minPrice,
                        midPrice, maxPrice, midUnitFactor, baseUnitFactor);
                break;
        }

        if (pricesMap == null) {
            return;
        }
        Double maxPriceD = pricesMap.get(ValueInputType.PAKAGE_PRICE);
        Double midPriceD = pricesMap.get(ValueInputType.MID_PRICE);
        Double minPriceD = pricesMap.get(ValueInputType.BASE_PRICE);
        goods.setPkgRealPrice(maxPriceD == null ? null : maxPriceD);
        goods.setMidRealPrice(midPriceD == null ? null : midPriceD);
        goods.setBaseRealPrice(minPriceD == null ? null : minPriceD);

        // Only the two fields that were not edited are rewritten, so the text being typed is never
        // replaced under the cursor.
        switch (focusPriceEt.getId()) {
            case R.id.et_max_price:
                mid_price_et.setText(goods.getMidRealPrice() == null ? "" : Utils.formatDouble(goods.getMidRealPrice()));
                min_price_et.setText(goods.getBaseRealPrice() == null ? "" : Utils.formatDouble(goods.getBaseRealPrice()));

                calculateAmountByPrice(mid_num_et, mid_price_et, mid_amount_et);
                calculateAmountByPrice(min_num_et, min_price_et, min_amount_et);
                break;
            case R.id.et_mid_price:
                max_price_et.setText(goods.getPkgRealPrice() == null ? "" : Utils.formatDouble(goods.getPkgRealPrice()));
                min_price_et.setText(goods.getBaseRealPrice() == null ? "" : Utils.formatDouble(goods.getBaseRealPrice()));

                calculateAmountByPrice(max_num_et, max_price_et, max_amount_et);
                calculateAmountByPrice(min_num_et, min_price_et, min_amount_et);
                break;
            case R.id.et_min_price:
                max_price_et.setText(goods.getPkgRealPrice() == null ? "" : Utils.formatDouble(goods.getPkgRealPrice()));
                mid_price_et.setText(goods.getMidRealPrice() == null ? "" : Utils.formatDouble(goods.getMidRealPrice()));

                calculateAmountByPrice(max_num_et, max_price_et, max_amount_et);
                calculateAmountByPrice(mid_num_et, mid_price_et, mid_amount_et);
                break;
        }

        // Re-applies the current cursor position after the neighbouring fields were rewritten.
        focusPriceEt.setSelection(focusPriceEt.getSelectionStart());
    }

    /**
     * 根据当前焦点输入框联动计算价格和金额
     */
    private void autoCalculatePriceAmount(EditText focusEt, int focusPosition) {
        View itemView = linearLayoutManager.findViewByPosition(focusPosition);
        if (itemView == null) {
            return;
        }
        EditText max_price_et = itemView.findViewById(R.id.et_max_price);
        EditText mid_price_et = itemView.findViewById(R.id.et_mid_price);
        EditText min_price_et = itemView.findViewById(R.id.et_min_price);

        EditText max_amount_et = itemView.findViewById(R.id.et_max_amount);
        EditText mid_amount_et = itemView.findViewById(R.id.et_mid_amount);
        EditText min_amount_et = itemView.findViewById(R.id.et_min_amount);

        EditText max_num_et = itemView.findViewById(R.id.et_max_num);
        EditText mid_num_et = itemView.findViewById(R.id.et_mid_num);
        EditText min_num_et = itemView.findViewById(R.id.et_min_num);

        if (mGoods == null || mGoods.isEmpty() || focusPosition < 0 || focusPosition >= mGoods.size()) {
            return;
        }
        Goods goods = mGoods.get(focusPosition);

        // The outer switch picks the unit group and the inner switch picks the kind of field, so
        // each unit writes only its own price back into the goods.
        switch (focusEt.getId()) {
            case R.id.et_max_amount:
            case R.id.et_max_num:
            case R.id.et_max_price:
                switch (focusEt.getId()) {
                    case R.id.et_max_price:
                        calculateAmountByPrice(max_num_et, max_price_et, max_amount_et);
                        break;
                    case R.id.et_max_amount:
                        calculatePriceByAmount(max_num_et, max_price_et, max_amount_et, focusPosition);
                        break;
                    case R.id.et_max_num:
                        calculatePriceAndAmountByNum(max_num_et, max_price_et, max_amount_et, focusPosition);
                        break;
                }
                goods.setPkgRealPrice(Utils.parseDouble(max_price_et.getText()));
                break;
            case R.id.et_mid_amount:
            case R.id.et_mid_num:
            case R.id.et_mid_price:
                switch (focusEt.getId()) {
                    case R.id.et_mid_price:
                        calculateAmountByPrice(mid_num_et, mid_price_et, mid_amount_et);
                        break;
                    case R.id.et_mid_amount:
                        calculatePriceByAmount(mid_num_et, mid_price_et, mid_amount_et, focusPosition);
                        break;
                    case R.id.et_mid_num:
                        calculatePriceAndAmountByNum(mid_num_et, mid_price_et, mid_amount_et, focusPosition);
                        break;
                }
                goods.setMidRealPrice(Utils.parseDouble(mid_price_et.getText()));
                break;
            case R.id.et_min_amount:
            case R.id.et_min_num:
            case R.id.et_min_price:
                switch (focusEt.getId()) {
                    case R.id.et_min_price:
                        calculateAmountByPrice(min_num_et, min_price_et, min_amount_et);
                        break;
                    case R.id.et_min_amount:
                        calculatePriceByAmount(min_num_et, min_price_et, min_amount_et, focusPosition);
                        break;
                    case R.id.et_min_num:
                        calculatePriceAndAmountByNum(min_num_et, min_price_et, min_amount_et, focusPosition);
                        break;
                }

                goods.setBaseRealPrice(Utils.parseDouble(min_price_et.getText()));
                break;
        }

        // Subtotals are rebuilt from the goods fields, not the screen; a unit with a null price or
        // quantity keeps its previous subtotal.
        if (goods.getPkgRealPrice() != null && goods.getPkgQuantity() != null) {
            goods.setPkgSubAmounte(Utils.multiply(goods.getPkgRealPrice(), goods.getPkgQuantity()));
        }
        if (goods.getMidRealPrice() != null && goods.getMidQuantity() != null) {
            goods.setMidSubAmounte(Utils.multiply(goods.getMidRealPrice(), goods.getMidQuantity()));
        }
        if (goods.getBaseRealPrice() != null && goods.getBaseQuantity() != null) {
            goods.setBaseSubAmounte(Utils.multiply(goods.getBaseRealPrice(), goods.getBaseQuantity()));
        }

        // Restores the cursor after the linked fields were rewritten.
        focusEt.setSelection(focusEt.getSelectionStart());
    }

    /**
     * 根据数量和当前的价格计算金额，无价格时根据金额反算价格
     */
    private void calculatePriceAndAmountByNum(EditText num_et, EditText price_et, EditText amount_et, int focusPosition) {
        if (focusPosition < 0 || focusPosition >= mGoods.size()) {
            return;
        }
        Editable priceEtable = price_et.getText();
        Editable amountEtable = amount_et.getText();
        // 价格和金额都无输出时，金额为空处理
        if (StringUtils.isEmpty(priceEtable) && StringUtils.isEmpty(amountEtable)) {
            // With neither price nor amount entered there is nothing to derive, so the amount is
            // cleared.
            amount_et.setText(null);
            return;
        }
        // An empty quantity field is parsed by Utils.parseDouble; a zero amount is always shown as
        // "0".
        double price = 0;
        double quantity = Utils.parseDouble(num_et.getText().toString());
        if (StringUtils.isNotEmpty(price_et.getText())) {
            price = Utils.parseDouble(price_et.getText().toString());
            // 价格和数量都设置，再自动计算 金额
            double amount = Utils.multiply(price, quantity);
            amount_et.setText(amount == 0 ? "0" : Utils.formatMoneyByCutZero(amount));

            // Only the price branch stores the amount; the back-computation branch leaves the
            // goods subtotal to the caller.
            Goods mgoods = mGoods.get(focusPosition);
            switch (amount_et.getId()) {
                case R.id.et_max_amount:
                    mgoods.setPkgSubAmounte(amount);
                    break;
                case R.id.et_mid_amount:
                    mgoods.setMidSubAmounte(amount);
                    break;
                case R.id.et_min_amount:
                    mgoods.setBaseSubAmounte(amount);
                    break;
            }
        } else {
            // Divides with a scale argument of 4, then trims trailing zeros for display before the
            // cross-unit recalculation.
            double amount = Utils.parseDouble(amount_et.getText().toString());
            price = Utils.divide(amount, quantity, 4);
            String amountStr = Utils.formatMoneyByCutZero_4Decimal(price);
            price_et.setText(Utils.cutDecimalTailZero(amountStr));
            autoCalculatePriceByRate(price_et, focusPosition);
        }
    }

    /**
     * 根据数量和价格，计算金额
     *
     * @param num_et
     * @param price_et
     * @param amount_et
     */
    private void calculateAmountByPrice(EditText num_et, EditText price_et, EditText amount_et) {
        Editable numEtable = num_et.getText();
        Editable priceEtable = price_et.getText();

        if (StringUtils.isEmpty(numEtable) || StringUtils.isEmpty(priceEtable)) {
            amount_et.setText(null);
            return;
        }
        double quantity = Utils.parseDouble(numEtable.toString());
        double price = Utils.parseDouble(priceEtable.toString());

        // A zero product is shown as the plain text "0" instead of going through the money
        // formatter.
        double amount = Utils.multiply(price, quantity);
        // 当输入价格为0的时候设置成0
        amount_et.setText(amount == 0 ? "0" : Utils.formatMoneyByCutZero(amount));
    }

    /**
     * 根据数量和金额，计算价格
     *
     * @param num_et
     * @param price_et
     * @param amount_et
     * @param position
     */
    private void calculatePriceByAmount(EditText num_et, EditText price_et, EditText amount_et, int position) {
        Editable numEtable = num_et.getText();
        Editable amountEtable = amount_et.getText();
        if (StringUtils.isEmpty(numEtable) || StringUtils.isEmpty(amountEtable)) {
            // 尤其，若在输入金额前，先输入了价格，则希望价格自动清空
            amount_et.setText(null);
            price_et.setText(null);
            return;
        }
        // The quantity is read only after the empty check, so the division below always has an
        // entered quantity.
        double quantity = Utils.parseDouble(numEtable.toString());

        double amount = Utils.parseDouble(amount_et.getText().toString());
        // The result is trimmed of trailing zeros only when the formatter returned text.
        String priceStr = Utils.formatMoneyByCutZero_4Decimal(Utils.divide(amount, quantity, 4));
        price_et.setText(StringUtils.isNotEmpty(priceStr) ? Utils.cutDecimalTailZero(priceStr) : priceStr);
        // 自动算其他规格单位的价格
        autoCalculatePriceByRate(price_et, position);
    }

    /**
     * Handles row-level clicks from the adapter. items[0] is always the position, and the
     * remaining items depend on the view id; a position past the end of the list is ignored.
     */
    @Override
    public void onIViewClick(View v, Object... items) {
        hideKeyboard();
        final int position = (int) items[0];
        if (position >= mGoods.size()) {
            return;
        }
        final Goods goods = mGoods.get(position);
        switch (v.getId()) {
            case R.id.et_max_price:
            case R.id.et_mid_price:
            case R.id.et_min_price: {
                // Price fields open the price/discount dialog only when the company has discounts
                // enabled. items[1..5] carry the goods, the unit id, the price EditText, and the
                // guide and real prices as text.
                if (!AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount()) { // 公司是否启用折扣
                    return;
                }
                Goods good = (Goods) items[1];
                String unitId = (String) items[2];
                EditText priceEt = (EditText) items[3]; // 商品价格，显示用
                String guidePrice = (String) items[4]; // 指原价，用于 计算折扣
                String realPrice = (String) items[5]; // 指实时价

                // Return bills and rows marked as returns open the dialog in reject mode.
                boolean isReject = billType == Constants.BillType.REJECTED.getValue()
                        ||  billType == Constants.BillType.REJECTED_ORDER.getValue() || good.isBack();
                PriceAndDiscountDialog discountDialog = new PriceAndDiscountDialog(this, good.getGuidePriceByUnit(unitId),
                        good.getRealPriceByUnit(unitId), unitId, guidePrice, realPrice, isReject);
                discountDialog.setPriceAndDiscountCallback(new PriceAndDiscountDialog.PriceAndDiscountCallback() {
                    @Override
                    public void onPriceAndDiscountCallback(Double price, Double discount, String unitId) {
                        // A null price from the dialog changes nothing but still refreshes the
                        // list.
                        if (price != null) {
                            Goods currentGoods = mGoods.get(position);
                            // This flag only gates the cheapest-price clamp below. With promotion
                            // control on, a zero price on a sale row that is not a return keeps
                            // its zero; otherwise a price below the unit's cheapest price is
                            // raised to it.
                            boolean canSetZeroPrice = true; // 是否能设价格为0
                            // 正式单据、订单、配送
                            if (AppCache.getInstance().getCompanyConfig().isOpenPromotion() &&
                                    (billType == Constants.BillType.NORMAL.getValue() ||
                                    billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.PUSH.getValue())) {
                                if (!currentGoods.isBack()) {
                                    if (Utils.isZero(price)) {
                                        canSetZeroPrice = false; // 开启了赠送控制，就不能设价格为0
                                    }
                                }
                            }
                            if (!isReturn(currentGoods)) {
                                Double cheapestPice = currentGoods.getCheapestByUnit(unitId);
                                if (canSetZeroPrice && cheapestPice != null) {
                                    if (price < cheapestPice) {
                                        showToast(getString(R.string.msg_validate_cheapest_price));
                                        price = cheapestPice;
                                    }
                                }
                            }

                            // The chosen price and its subtotal are written to the unit the dialog
                            // edited, then converted to the other units when the rate config is
                            // on.
                            currentGoods.setRealPriceByUnit(price, unitId);
                            currentGoods.setSubAmountByUnit(price, unitId);
                            refreshOtherUnitPrice(currentGoods, unitId);
                        }
                        // The whole list is refreshed because refreshOtherUnitPrice changes goods
                        // values without touching any view.
                        addGoodAdapter.notifyDataSetChanged();
                    }
                });
                discountDialog.show();
            }
                break;
            // items[1] is the row's batch stock list; a null list is ignored by the dialog helper.
            case R.id.layout_select_date:
                Object stocks = items[1]; // 商品生产日期库存
                showProductDateStockDialog(goods, position, stocks);
                break;
            case R.id.tv_specify_date: // 指定生产日期
                showSpecifyProductDateDialog(goods, position, addGoodAdapter);
                break;
            // Clearing a specified date also resets acceptAdjust to 1; nothing happens if no
            // option is set.
            case R.id.layout_specifydate_clear: //清空指定日期
                if (StringUtils.isNotEmpty(goods.getSpecifyDateOpt())) {
                    goods.setSpecifyDateOpt(null);
                    goods.setSpecifyDateValue(null);
                    goods.setAcceptAdjust(1);
                    addGoodAdapter.change(position, goods);
                }
                break;
            // Opens the sales history of this goods for the current customer.
            case R.id.tv_history_record:
                GoodsSaleHistoryActivity.open(this, goods.getId().toString(), String.valueOf(customerId), goods.getName());
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            // items[1] is the row view; deletion waits for confirmation.
            case R.id.layout_delete:
                View deleteView = (View) items[1];
                showDeleteGoodsDialog(deleteView, goods, position);
                break;
            // Toggles the row between return and normal and reloads its price.
            case R.id.layout_change_billtype:
                updatePriceByGoodIsBack(position, goods);
                break;
            // Opens the price grid for the package, middle or base unit, with the target price
            // field in items[1].
            case R.id.layout_max_price_select:
                showSelctPriceDialogByUnit("P", goods.getPkgUnitName(), goods.getId(), (EditText) items[1], position);
                break;
            case R.id.layout_mid_price_select:
                showSelctPriceDialogByUnit("M", goods.getMidUnitName(), goods.getId(), (EditText) items[1], position);
                break;
            case R.id.layout_min_price_select:
                showSelctPriceDialogByUnit("B", goods.getBaseUnitName(), goods.getId(), (EditText) items[1], position);
                break;
            // Both spec links open the same dialog; which one was tapped decides sale versus gift
            // quantities.
            case R.id.tv_selectSpec:
            case R.id.tv_selectSpec_zeng:
                showSpecifiGoodsDialog(v, position);
                break;
            case R.id.et_max_remark:
                showRemarkDialog((EditText) v, goods, position);
                break;
            case R.id.et_mid_remark:
            case R.id.et_min_remark:
            case R.id.et_zeng_remark:
                showRemarkDialog((EditText) v, goods, position);
                break;
            // Quantity fields open the spec dialog too, with the anchor view in items[1], so the
            // dialog decides between sale and gift by that view's id.
            case R.id.et_max_num:
            case R.id.et_mid_num:
            case R.id.et_min_num:
            case R.id.et_max_num_zeng:
            case R.id.et_mid_num_zeng:
            case R.id.et_min_num_zeng:
                showSpecifiGoodsDialog((View) items[1], position);
                break;
            // Inserts a blank copy of this goods directly below it.
            case R.id.layout_add_new:
                addNewGoods(position, goods);
                break;
            default:
                break;
        }
    }

    /**
     * A row counts as a return when the whole bill is a return type or the row itself is marked as
     * a return.
     */
    private boolean isReturn(Goods good) {
        return billType == Constants.BillType.REJECTED.getValue() ||  billType == Constants.BillType.REJECTED_ORDER.getValue() || good.isBack();
    }

    /**
     * 根据当前规格单位的价格，自动计算其他规格单位价格
     * @param good 商品
     * @param unitTypeId 规格ID
     */
    private void refreshOtherUnitPrice(Goods good, String unitTypeId) {
        boolean isOpenCalcRate = CommonService.isPrePriceRateConfig();
        if (!isOpenCalcRate) {
            return;
        }
        if (good == null || StringUtils.isEmpty(unitTypeId)) {
            return;
        }

        Double midUnitFactor = CommonService.getUnifactor(good.getMidUnitFactor() + "");
        Double baseUnitFactor = CommonService.getUnifactor(good.getUnitFactor() + "");

        // The unit is chosen by the first letter of the id; an id starting with another letter
        // leaves the map null and the prices unchanged.
        Map<ValueInputType, Double> pricesMap = null;
        if (unitTypeId.startsWith("P")) {
            pricesMap = CommonService.computePriceInUnifactor(ValueInputType.PAKAGE_PRICE, good.getBaseRealPrice(),
                    good.getMidRealPrice(), good.getPkgRealPrice(), midUnitFactor, baseUnitFactor);
        } else if (unitTypeId.startsWith("M")) {
            pricesMap = CommonService.computePriceInUnifactor(ValueInputType.MID_PRICE, good.getBaseRealPrice(),
                    good.getMidRealPrice(), good.getPkgRealPrice(), midUnitFactor, baseUnitFactor);
        } else if (unitTypeId.startsWith("B")) {
            pricesMap = CommonService.computePriceInUnifactor(ValueInputType.BASE_PRICE, good.getBaseRealPrice(),
                    good.getMidRealPrice(), good.getPkgRealPrice(), midUnitFactor, baseUnitFactor);
        }

        if (pricesMap == null) {
            return;
        }
        Double maxPriceD = pricesMap.get(ValueInputType.PAKAGE_PRICE);
        Double midPriceD = pricesMap.get(ValueInputType.MID_PRICE);
        Double minPriceD = pricesMap.get(ValueInputType.BASE_PRICE);
        good.setPkgRealPrice(maxPriceD == null ? null : maxPriceD);
        good.setMidRealPrice(midPriceD == null ? null : midPriceD);
        good.setBaseRealPrice(minPriceD == null ? null : minPriceD);
    }

    /**
     * 添加新的商品
     */
    private void addNewGoods(int position, Goods addGood) {
        autoReplaceCheapestPrice(position);

        String goodsJson = "";
        if (mOraginGoodsMap != null && mOraginGoodsMap.size() > 0) {
            Goods selectGoods = mOraginGoodsMap.get(addGood.getId().toString());
            selectGoods.setPkgQuantity(null);
            selectGoods.setMidQuantity(null);
            selectGoods.setBaseQuantity(null);
            selectGoods.setPkgGiveQuantity(null);
            selectGoods.setMidGiveQuantity(null);
            selectGoods.setBaseGiveQuantity(null);
            selectGoods.setPkgGuidePrice(addGood.getPkgGuidePrice());
            selectGoods.setMidGuidePrice(addGood.getMidGuidePrice());
            selectGoods.setBaseGuidePrice(addGood.getBaseGuidePrice());

            // The JSON round trip gives the new row its own Goods instance, so edits to it do not
            // affect the template or the source row.
            goodsJson = gson.toJson(selectGoods);
        }

        if (StringUtils.isNotEmpty(goodsJson)) {
            Goods goods = gson.fromJson(goodsJson, Goods.class);
            // The new row inherits the source row's return state, is inserted one position below,
            // and then triggers a stock recount at that position.
            goods.setBack(addGood.isBack());
            addGoodAdapter.addData(position + 1, goods);
            autoUpdateGoodsStockNum(false, goods.getId(), position + 1);
        }
    }

    /**
     * After confirmation the goods id is recorded, the row is removed and stock is recounted in
     * delete mode. When no rows remain, the recorded ids are returned with GOODS_DELETE_RESULTCODE
     * and the screen closes.
     */
    private void showDeleteGoodsDialog(final View itemView, final Goods deleteGood, final int currentPosition) {
        DialogHelper.showDialog(this, "确定删除此条商品？", view -> {
            Long goodsId = deleteGood.getId();
            // 记录删除的商品Id
            needDeleteGoodsIds.add(goodsId.toString());
            addGoodAdapter.notifyDataSetChanged();
            addGoodAdapter.removeData(currentPosition);
            // 刷新商品库存
            autoUpdateGoodsStockNum(true, goodsId, -1);

            // Only an emptied list returns the deleted ids; deletions made while rows remain are
            // not reported to the caller.
            if (mGoods.size() == 0) {
                Intent intent = new Intent();
                intent.putExtra("needDeleteGoodsIds", (Serializable) needDeleteGoodsIds);
                setResult(Constants.GOODS_DELETE_RESULTCODE, intent);
                finish();
            }
            addGoodAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Flips the row between return ("-1") and normal ("1"), refreshes the list and stock, then
     * asks the presenter for the matching price; the answer arrives in
     * updatePriceForChangeIsBackState.
     */
    private void updatePriceByGoodIsBack(final int position, Goods goods) {
        // Set before the null check, so the next cheapest-price pass stays quiet.
        isChangeBackState = true;
        if (goods == null) {
            return;
        }
        String billlType = "-1";
        Boolean isBack = true;
        if (goods.isBack()) {
            // 是退货商品，切换成正式商品
            isBack = false;
            billlType = "1";
        } else {
            // 非退货商品，切换成退货商品
            isBack = true;
            billlType = "-1";
        }

        goods.setBack(isBack);
        addGoodAdapter.notifyDataSetChanged();

        // Switching back to normal on goods whose getDiscount is false changes the activity-wide
        // priceType to "pricestructure", and later price loads use it too.
        if ("1".equals(billlType) && goods != null && !goods.getDiscount()) {
            priceType = "pricestructure";
        }

        // 刷新商品库存
        autoUpdateGoodsStockNum(false, goods.getId(), position);

        mPresenter.loadPriceForSelectedGoodsMap(customerId, goods, priceType, billlType, position);
    }

    /**
     * 切换是否退货，切换价格
     */
    @Override
    public void updatePriceForChangeIsBackState(Goods goods, int position) {
        View itemView = linearLayoutManager.findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        EditText max_price_et = itemView.findViewById(R.id.et_max_price);
        EditText mid_price_et = itemView.findViewById(R.id.et_mid_price);
        EditText min_price_et = itemView.findViewById(R.id.et_min_price);

        EditText max_amount_et = itemView.findViewById(R.id.et_max_amount);
        EditText mid_amount_et = itemView.findViewById(R.id.et_mid_amount);
        EditText min_amount_et = itemView.findViewById(R.id.et_min_amount);

        EditText max_num_et = itemView.findViewById(R.id.et_max_num);
        EditText mid_num_et = itemView.findViewById(R.id.et_mid_num);
        EditText min_num_et = itemView.findViewById(R.id.et_min_num);

        // A null original price clears the field.
        max_price_et.setText(goods.getPkgOrigPrice() == null ? null : Utils.cutDecimalTailZero(String.valueOf(goods.getPkgOrigPrice())));
        mid_price_et.setText(goods.getMidOrigPrice() == null ? null : Utils.cutDecimalTailZero(String.valueOf(goods.getMidOrigPrice())));
        min_price_et.setText(goods.getBaseOrigPrice() == null ? null : Utils.cutDecimalTailZero(String.valueOf(goods.getBaseOrigPrice())));

        // These subtotals use the real prices, while the fields below show the original prices, so
        // the two can differ until the next edit.
        goods.setPkgSubAmounte(Utils.multiply(goods.getPkgRealPrice(), goods.getPkgQuantity()));
        goods.setMidSubAmounte(Utils.multiply(goods.getMidRealPrice(), goods.getMidQuantity()));
        goods.setBaseSubAmounte(Utils.multiply(goods.getBaseRealPrice(), goods.getBaseQuantity()));

        // The displayed amounts follow the just-written price fields.
        calculateAmountByPrice(max_num_et, max_price_et, max_amount_et);
        calculateAmountByPrice(mid_num_et, mid_price_et, mid_amount_et);
        calculateAmountByPrice(min_num_et, min_price_et, min_amount_et);
    }

    /**
     * Opens the spec/taste quantity dialog for a visible row. The sale link first checks the
     * production date like submit does, without the future-date check; gift quantities skip the
     * date checks. On submit, the per-spec quantities are added up into the row's unit fields.
     */
    private void showSpecifiGoodsDialog(final View v, final int position) {
        final Goods good = mGoods.get(position);
        final View itemView = linearLayoutManager.findViewByPosition(position);
        if(itemView == null) return;
        final EditText max_num_et = itemView.findViewById(R.id.et_max_num);
        final EditText mid_num_et = itemView.findViewById(R.id.et_mid_num);
        final EditText min_num_et = itemView.findViewById(R.id.et_min_num);
        // Focus leaves the quantity fields so pending typing does not overwrite the totals the
        // dialog writes back.
        max_num_et.clearFocus();
        mid_num_et.clearFocus();
        min_num_et.clearFocus();
        boolean isZeng = false;
        // Sale quantities: an empty date blocks only when it is mandatory, and a 6-character date
        // is treated as "20" + value for validation.
        if (v.getId() == R.id.tv_selectSpec) {// 订货、良品
            String displayPd = good.getDisPlayProductDate();
            if (StringUtils.isEmpty(displayPd)) {
                if (BillService.getInstance().isSaleBillMustInputPD(billType, good.getProductionDateState())) {
                    showToast(getString(R.string.text_needto_setPD));
                    return;
                }
            } else {
                if (good.isShowProductDate()) {
                    if (StringUtils.isNotEmpty(displayPd) && !displayPd.equals("无生产日期")) {
                        if (!(displayPd.length() == 6 || displayPd.length() == 8)) {
                            showToast(getString(R.string.msg_inputproductdate_error));
                            return;
                        } else {
                            if (displayPd.length() == 6) {
                                displayPd = "20" + displayPd;
                                if (itemView == null) {
                                    EditText productdate_Et = itemView.findViewById(R.id.et_productdate);
                                    productdate_Et.setText(displayPd);
                                }
                            }
                            if (!SaleBillService.getInstance().validateInputProductDate(displayPd)) {
                                showToast(getString(R.string.msg_inputproductdate_error));
                                return;
                            }
                        }
                    }
                }
            }
        } else {// 赠品
            isZeng = true;
        }

        // 统计其他商品已占用的库存，供规格弹窗使用
        specifDialog = new AddGoodsSpecifDialog();
        Bundle bundle = new Bundle();
        // Stock already taken by the other rows is computed only for calculated goods or cloud
        // warehouses, so the dialog can limit what remains.
        if (good.isCal() || SaleBillService.getInstance().isCloudWarehouse(warehouseId)) {
            bundle.putSerializable("SPECIF_GOODS_STOCKNUM", (Serializable) mPresenter.
                    getAllSpecifGoodsListInputTakeUpStock(mGoods, good.getId(), warehouseId, billType));
        }
        // The row itself, the gift flag and the bill context travel to the dialog; BILLTYPE and
        // INTENTTYPE both carry billType.
        bundle.putSerializable("OBJECT", good);
        bundle.putBoolean("ISGIVE", isZeng);
        bundle.putLong("WAREHOUSEID", warehouseId);

        bundle.putLong("ORDERBILLID", orderBillId);
        bundle.putInt("BILLTYPE", billType);
        bundle.putInt("INTENTTYPE", billType);
        specifDialog.setArguments(bundle);
        // The listener is attached right after show; its b_submit branch applies the totals and
        // dismisses the dialog.
        specifDialog.show(getSupportFragmentManager(), "AddGoodsSpecifDialog");

        // b_submit returns the edited spec list in ojects[0]; tv_specify_date passes the goods,
        // position and spec adapter so a date can be set for one spec.
        specifDialog.setOnIViewClickListener(new OnIViewClickListener() {
            @Override
            public void onIViewClick(View view, Object... ojects) {
                switch (view.getId()) {
                    case R.id.b_submit:
                        aotuCalculateSpecifGoodsList(view, ojects);
                        if(specifDialog != null) {
                            specifDialog.dismiss();
                        }
                        break;
                    case R.id.tv_specify_date:
                        showSpecifyProductDateDialog((Goods) ojects[0], (int) ojects[1], (AddGoodsSpecifAdapter) ojects[2]);
                        break;
                }
            }

            // Adds up each unit's quantity over all specs, for example package quantities 2 and 3
            // give 5.0, then writes the totals into the sale or gift fields and goods quantities.
            private void aotuCalculateSpecifGoodsList(View view, final Object[] ojects) {
                List<Goods> list = (List<Goods>) ojects[0];
                Double max = 0d, mid = 0d, min = 0d;
                Iterator<Goods> itor = list.iterator();
                while (itor.hasNext()) {
                    Goods g  = itor.next();
                    if (g.getPkgQuantity() != null) {
                        max += g.getPkgQuantity();
                    }
                    if (g.getMidQuantity() != null) {
                        mid += g.getMidQuantity();
                    }
                    if (g.getBaseQuantity() != null) {
                        min += g.getBaseQuantity();
                    }
                }

                // The gift link is reset to blue before the branch; the gift branch may set it red
                // again.
                TextView tv_specif = itemView.findViewById(R.id.tv_selectSpec_zeng);
                tv_specif.setTextColor(ContextCompat.getColor(mContext, R.color.blueStatus));

                if (v.getId() == R.id.tv_selectSpec) {// 订货数量
                    good.setSpecifGoods(list);
                    EditText max_price_et = itemView.findViewById(R.id.et_max_price);
                    EditText mid_price_et = itemView.findViewById(R.id.et_mid_price);
                    EditText min_price_et = itemView.findViewById(R.id.et_min_price);

                    EditText max_amount_et = itemView.findViewById(R.id.et_max_amount);
                    EditText mid_amount_et = itemView.findViewById(R.id.et_mid_amount);
                    EditText min_amount_et = itemView.findViewById(R.id.et_min_amount);

                    // A total that is exactly +0.0 leaves the field empty; otherwise
                    // String.valueOf gives text such as "5.0", which is trimmed of trailing zeros.
                    max_num_et.setText(Double.doubleToLongBits(max) == 0 ? null : Utils.cutDecimalTailZero(String.valueOf(max)));
                    mid_num_et.setText(Double.doubleToLongBits(mid) == 0 ? null : Utils.cutDecimalTailZero(String.valueOf(mid)));
                    min_num_et.setText(Double.doubleToLongBits(min) == 0 ? null : Utils.cutDecimalTailZero(String.valueOf(min)));

                    // Goods quantities follow the fields: an empty field, meaning a zero total,
                    // stores null instead of 0.
                    good.setPkgQuantity(max_num_et.length() == 0 ? null : max);
                    good.setMidQuantity(mid_num_et.length() == 0 ? null : mid);
                    good.setBaseQuantity(min_num_et.length() == 0 ? null : min);

                    TextView tv_spec = itemView.findViewById(R.id.tv_selectSpec);
                    // Any non-zero total locks the three quantity fields read-only and colours the
                    // link red, so the quantities can only change through the dialog; all-zero
                    // totals unlock the fields.
                    if (Double.doubleToLongBits(max) == 0 && Double.doubleToLongBits(mid) == 0 && Double.doubleToLongBits(min) == 0) {
                        tv_spec.setTextColor(ContextCompat.getColor(mContext, R.color.blueStatus));
                        ViewUtils.setEditTextReadOnly(max_num_et, false);
                        ViewUtils.setEditTextReadOnly(mid_num_et, false);
                        ViewUtils.setEditTextReadOnly(min_num_et, false);
                    } else {
                        tv_spec.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
                        ViewUtils.setEditTextReadOnly(max_num_et, true);
                        ViewUtils.setEditTextReadOnly(mid_num_et, true);
                        ViewUtils.setEditTextReadOnly(min_num_et, true);
                    }
                    // Sale quantities also refresh the amounts, or back-compute prices where only
                    // an amount exists.
                    calculatePriceAndAmountByNum(max_num_et, max_price_et, max_amount_et, position);
                    calculatePriceAndAmountByNum(mid_num_et, mid_price_et, mid_amount_et, position);
                    calculatePriceAndAmountByNum(min_num_et, min_price_et, min_amount_et, position);
                } else {// 赠品
                    // Gift totals go to the gift fields and gift quantities; no price or amount is
                    // involved.
                    good.setSpecifGoodsGive(list);
                    EditText max_num_et = itemView.findViewById(R.id.et_max_num_zeng);
                    EditText mid_num_et = itemView.findViewById(R.id.et_mid_num_zeng);
                    EditText min_num_et = itemView.findViewById(R.id.et_min_num_zeng);

                    max_num_et.setText(Double.doubleToLongBits(max) == 0 ? null : Utils.cutDecimalTailZero(String.valueOf(max)));
                    mid_num_et.setText(Double.doubleToLongBits(mid) == 0 ? null : Utils.cutDecimalTailZero(String.valueOf(mid)));
                    min_num_et.setText(Double.doubleToLongBits(min) == 0 ? null : Utils.cutDecimalTailZero(String.valueOf(min)));

                    good.setPkgGiveQuantity(max_num_et.length() == 0 ? null : max);
                    good.setMidGiveQuantity(mid_num_et.length() == 0 ? null : mid);
                    good.setBaseGiveQuantity(min_num_et.length() == 0 ? null : min);

                    TextView tv_spec = itemView.findViewById(R.id.tv_selectSpec_zeng);
                    if (Double.doubleToLongBits(max) == 0 && Double.doubleToLongBits(mid) == 0 && Double.doubleToLongBits(min) == 0) {
                        tv_spec.setTextColor(ContextCompat.getColor(mContext, R.color.blueStatus));
                        ViewUtils.setEditTextReadOnly(max_num_et, false);
                        ViewUtils.setEditTextReadOnly(mid_num_et, false);
                        ViewUtils.setEditTextReadOnly(min_num_et, false);
                    } else {
                        tv_spec.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
                        ViewUtils.setEditTextReadOnly(max_num_et, true);
                        ViewUtils.setEditTextReadOnly(mid_num_et, true);
                        ViewUtils.setEditTextReadOnly(min_num_et, true);
                    }
                }
                // 刷新列表项并更新库存
                addGoodAdapter.change(position, good);
                // The row is redrawn from the goods, then stock is recounted because the
                // quantities changed.
                autoUpdateGoodsStockNum(false, good.getId(), position);

            }
        });

    }

    /**
     * 查看商品生产日期
     * @param goods
     * @param position
     * @param stocks
     */
    private void showProductDateStockDialog(final Goods goods, final int position, Object stocks) {
        if (stocks == null) {
            return;
        }

        List<StockInfo> stockInfoList = (List<StockInfo>) stocks;
        if (stockInfoList.size() == 0) {
            ToastUtils.showLong("暂无生产日期");
            return;
        }
        ProductDateChooseDialog chooseDialog = new ProductDateChooseDialog();
        chooseDialog.setHideStockNum(SaleBillService.getInstance().isHideStockNum(warehouseId));
        chooseDialog.setStockInfoList(stockInfoList);
        chooseDialog.setListener((stockInfo -> {
            goods.setDisPlayProductDate(stockInfo.getDisplayProductionDate2());
            goods.setDisPlayRealStockStr(stockInfo.getDisplayProductionDate() + ": " + stockInfo.getDisplayQuantity());
            goods.setDisPlayRealStockName(stockInfo.getDisplayProductionDate() + ": ");
            autoUpdateGoodsStockNum(false, goods.getId(), position);
            addGoodAdapter.change(position, goods);
        }));
        chooseDialog.showFast(AddGoodsActivity.this);
    }

    /**
     * 显示指定生产日期
     * @param goods
     * @param position
     * @param adapter
     */
    private void showSpecifyProductDateDialog(final Goods goods, final int position, final IBaseRecylerViewAdapter adapter) {
        goods.setSpecifyDateValueOrig(goods.getSpecifyDateValue());
        goods.setSpecifyDateOptOrig(goods.getSpecifyDateOpt());
        goods.setAcceptAdjustOrig(goods.getAcceptAdjust());
        if (specifProductDateDialog != null) {
            return;
        }

        specifProductDateDialog = new AddGoodsSpecifyProductDateDialog();
        Bundle bundle = new Bundle();
        // String.valueOf turns a null option into the text "null"; a null accept-adjust is passed
        // as -1.
        bundle.putString("specifyDateOpt", String.valueOf(goods.getSpecifyDateOpt()));
        bundle.putString("specifyDateValue", goods.getSpecifyDateValue());
        bundle.putInt("acceptAdjust", goods.getAcceptAdjust() == null ? -1 : goods.getAcceptAdjust());
        specifProductDateDialog.setArguments(bundle);
        // Tells the dialog it was opened from inside the spec dialog; only then does cancelling
        // restore the saved state.
        if (adapter instanceof AddGoodsSpecifAdapter) {
            specifProductDateDialog.setOpenFromAddGoodsSpecifDialog(true);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(specifProductDateDialog, AddGoodsSpecifyProductDateDialog.class.getSimpleName());
        // Added through a transaction that tolerates state loss, so it can still be shown after
        // the activity has saved its state.
        ft.commitAllowingStateLoss();

        specifProductDateDialog.setOnIViewClickListener(new OnIViewClickListener() {
            @Override
            public void onIViewClick(View view, Object... objects) {
                // A null view means the dialog was cancelled; the snapshot is restored for the
                // spec adapter, with the value and accept-adjust dropped when the option is "最新".
                // The field is reset so another dialog can open.
                if (view == null) { // 点击返回或dialog外部才会走到这里，都触发取消
                    if (adapter instanceof AddGoodsSpecifAdapter) { // 是从规格选择弹窗触发的 才给恢复
                        // 恢复成最初的状态
                        goods.setSpecifyDateValue(goods.getSpecifyDateValueOrig());
                        goods.setSpecifyDateOpt(goods.getSpecifyDateOptOrig());
                        goods.setAcceptAdjust(goods.getAcceptAdjustOrig());

                        if (StringUtils.isNotEmpty(goods.getSpecifyDateOpt()) && goods.getSpecifyDateOpt().equals("最新")) {
                            goods.setSpecifyDateValue(null);
                            goods.setAcceptAdjust(null);
                        }
                        adapter.change(position, goods);
                    }
                    specifProductDateDialog = null;
                    return;
                }
                // tv_zuixinriqi and tv_confirm both store the option from objects[0] and the
                // accept-adjust from objects[1]; only confirm keeps the date value from
                // objects[2]. The confirmed state becomes the new restore point.
                switch (view.getId()) {
                    case R.id.tv_zuixinriqi:
                    case R.id.tv_confirm:
                        goods.setSpecifyDateOpt((String) objects[0]);
                        goods.setAcceptAdjust((Integer) objects[1]);
                        if (view.getId() == R.id.tv_zuixinriqi) {
                            goods.setSpecifyDateValue(null);
                        } else {
                            goods.setSpecifyDateValue((String) objects[2]);
                        }
                        // 确认后以当前状态作为恢复的原始状态
                        goods.setSpecifyDateValueOrig(goods.getSpecifyDateValue());
                        goods.setSpecifyDateOptOrig(goods.getSpecifyDateOpt());
                        goods.setAcceptAdjustOrig(goods.getAcceptAdjust());

                        adapter.change(position, goods);
                        if(specifProductDateDialog != null) {
                            specifProductDateDialog.dismiss();
                            specifProductDateDialog = null;
                        }
                        break;
                    // Loads stock for this goods and warehouse through the presenter, with the
                    // company id taken from the cached user.
                    case R.id.layout_viewstock:
                        Map<String, Object> queryParams = new TreeMap<>();
                        queryParams.put("cid", AppCache.getInstance().getUser().getCid());
                        queryParams.put("goodsId", goods.getId());
                        queryParams.put("warehouseId", warehouseId);
                        mPresenter.loadGoodsStocksFromWMS(queryParams);
                        break;
                }
            }
        });
    }

    /**
     * 显示某一个价格类型的网格报价单
     * @param amountType 价格类型
     * @param amountUnit 单位名称
     * @param goodId 商品id
     */
    private void showSelctPriceDialogByUnit(String amountType, String amountUnit, Long goodId, final EditText priceEt, final int position) {
        SaleBillService.getInstance().getPriceList(amountType, amountUnit, goodId, customerId, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                switch (msg.what) {
                    case HandlerMessageCode.OK:
                        // The reply comes back asynchronously, so a closing activity ignores it.
                        if (isFinishing()) {
                            return;
                        }
                        List<PriceItem> list = (List<PriceItem>) msg.obj;
                        if (list == null || list.isEmpty()) {
                            showTips("暂无价格");
                            return;
                        }

                        // mIsShowIng blocks a second grid while one is open.
                        if (getSupportFragmentManager() == null || mIsShowIng) {
                            return;
                        }
                        // 此商品是否可以手动输入
                        final boolean canInput = priceEt.isFocusable() && priceEt.isFocusableInTouchMode();
                        // The field is unlocked so the picked price can be written into it.
                        if (!canInput) { // 不能输入时，再商品切换价格时，设为可输入
                            ViewUtils.setEditTextReadOnly(priceEt, false);
                        }

                        GoodsPriceGridDialog2 dialog = new GoodsPriceGridDialog2();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", (Serializable) list);

                        try {
                            dialog.setArguments(bundle);
                        } catch (Exception e) {
                            return;
                        }
                        // Set just before showing; cleared in the click listener, which also runs
                        // with a null view.
                        mIsShowIng = true;
                        dialog.showFast(mContext);

                        dialog.setOnIViewClickListener((view, items) -> {
                            mIsShowIng = false;
                            if (view == null) {
                                return;
                            }
                            PriceItem item = (PriceItem) items[0];
                            String amountValue = item.getAmountStr();
                            priceEt.requestFocus();
                            priceEt.setText(Utils.cutDecimalTailZero(amountValue));
                            priceEt.setSelection(priceEt.length());
                            // The picked price is spread to the other units like a typed price,
                            // then the field is locked again if it started read-only.
                            autoCalculatePriceByRate(priceEt, position);
                            if (!canInput) {
                                ViewUtils.setEditTextReadOnly(priceEt, true);
                            }
                        });

                        // Dismissing without a pick also restores the read-only state.
                        dialog.setOnDismissListener(new GoodsPriceGridDialog2.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (!canInput) {
                                    ViewUtils.setEditTextReadOnly(priceEt, true);
                                }
                            }
                        });
                    	break;
                    // An ERROR reply only shows a network hint.
                    case HandlerMessageCode.ERROR:
                        showTips("请检查网络");
                        break;
                }
            }
        });
    }

    /**
     * 显示备注弹窗
     */
    private void showRemarkDialog(final EditText et, final Goods goods, int position) {
        if (remarkDialog == null) {
            remarkDialog = new AddGoodsSelectRemarkDialog();
        }

        // An already visible dialog is left as is; the listener below is still replaced.
        if (remarkDialog != null && remarkDialog.isVisible()) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A dialog still attached under its tag is only shown again; otherwise it is removed and
        // added afresh.
        if (fragmentManager.findFragmentByTag(AddGoodsSelectRemarkDialog.class.getSimpleName()) != null && remarkDialog.isAdded()) {
            fragmentTransaction.show(remarkDialog).commit();
        } else {
            fragmentTransaction.remove(remarkDialog).add(remarkDialog, AddGoodsSelectRemarkDialog.class.getSimpleName());
            fragmentTransaction.commitAllowingStateLoss();
        }

        remarkDialog.setOnIViewClickListener(new OnIViewClickListener() {
            @Override
            public void onIViewClick(View remarkView, Object... ojects) {
                if (remarkView == null) {
                    return;
                }
                String remark = (String) ojects[0];
                if (remark.equals("其它输入")) {
                    et.setFocusable(true);
                    et.setFocusableInTouchMode(true);
                    et.requestFocus();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); // 软键盘总是出现
                } else {
                    // A remark field id other than these four only updates the text, not the
                    // goods.
                    switch (et.getId()) {
                        case R.id.et_max_remark:
                            goods.setPkgRemark(remark);
                            break;
                        case R.id.et_mid_remark:
                            goods.setMidRemark(remark);
                            break;
                        case R.id.et_min_remark:
                            goods.setBaseRemark(remark);
                            break;
                        case R.id.et_zeng_remark:
                            goods.setGiveRemark(remark);
                            break;
                    }
                    // The cursor goes to the end of the remark, and the field selects all its text
                    // on focus so the next edit replaces it.
                    et.setText(remark);
                    et.setSelection(remark.length());
                    // 可以全选
                    et.setSelectAllOnFocus(true);
                }
                if (remarkDialog != null) {
                    remarkDialog.dismiss();
                }
            }
        });

    }

    /**
     * The hardware back key takes the same confirmation path as the navigation back button.
     */
    @Override
    public void onBackPressed() {
        showTip();
    }

    /**
     * Asks for confirmation before leaving only when some row has a non-zero sale or gift
     * quantity; otherwise it closes at once without a result.
     */
    private void showTip() {
        boolean hasInputEffectVolume = false;
        for (Goods good : mGoods) {
            if (isAlreadyInputSpecifTasteQuanity(good)) {
                hasInputEffectVolume = true;
                break;
            }
        }

        if(hasInputEffectVolume) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("退出后将清除所有已经填写的商品信息数据");
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.text_sure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AddGoodsActivity.this.finish();
                            AddGoodsActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(R.string.text_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else {
            this.finish();
        }
    }

    /**
     * Dismisses any dialogs still visible, drops the spec lists from each row, then clears and
     * releases the list and the original map; callbacks arriving after this would find mGoods
     * null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each dialog is dismissed only when visible, allowing state loss because this runs during
        // teardown.
        if(remarkDialog != null && remarkDialog.isVisible()) {
            remarkDialog.dismissAllowingStateLoss();
            remarkDialog = null;
        }

        if(specifDialog != null && specifDialog.isVisible()) {
            specifDialog.dismissAllowingStateLoss();
            specifDialog = null;
        }

        if(specifProductDateDialog != null && specifProductDateDialog.isVisible()) {
            specifProductDateDialog.dismissAllowingStateLoss();
            specifProductDateDialog = null;
        }

        // The spec lists are cleared on the Goods objects themselves, which may also be held by
        // the caller's result.
        for(Goods good : mGoods) {
            good.setSpecifGoodsGive(null);
            good.setSpecifGoods(null);
        }
        mGoods.clear();
        mGoodsRecyclerView.stopScroll();
        mGoodsRecyclerView.addOnScrollListener(null);
        mGoods = null;
        if(mOraginGoodsMap != null) {
            mOraginGoodsMap.clear();
            mOraginGoodsMap = null;
        }
    }

    /**
     * Receives a goods list from the presenter and opens SpecifyProductDateStockActivity with it
     * serialised under that activity's OBJECTS key.
     */
    @Override
    public void startNewActivity(int billType, Object data) {
        List<Goods> goods = (List<Goods>) data;
        Intent intent = new Intent(this, SpecifyProductDateStockActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(SpecifyProductDateStockActivity.OBJECTS, (Serializable) goods);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * All presenter messages and validation failures end here as short toasts.
     */
    @Override
    public void showToast(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    protected void initRight() {
    }

    /**
     * Tips use the same short toast as showToast.
     */
    @Override
    public void showTips(String message) {
        showToast(message);
    }

    /**
     * Loading state maps onto the base class progress dialog.
     */
    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void startNewActivityForResult(Object object) {

    }

    /**
     * 添加商品事件耗时打点
     */
    private void addGoodsTracking() {
        Map trackMap = new HashMap<>(); // 事件打点
        trackMap.put("bill_type", Constants.getType(billType));
        trackMap.put("goods_num", String.valueOf(mGoods.size()));
        trackMap.put("start_time", pageStartTime);
        trackMap.put("end_time", Utils.getDateTime());
        AppCommonManager.getEventLogInterface().addNormalEvent("添加商品页_商品信息编辑", trackMap);
        Log.i("[EventTracking]添加商品页_商品信息编辑:" + new JSONObject(trackMap).toString());
    }
}
