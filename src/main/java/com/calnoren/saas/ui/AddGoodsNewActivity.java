package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.common.utils.Toaster;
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
import com.calnoren.saas.mvp.addgoods.AddGoodsContract;
import com.calnoren.saas.mvp.addgoods.AddGoodsNewAdapter;
import com.calnoren.saas.mvp.addgoods.AddGoodsPresenterImpl;
import com.calnoren.saas.mvp.addgoods.tastegoods.AddGoodsSpecifAdapter;
import com.calnoren.saas.mvp.bill.bar.ChooseGoodsNewDateBar;
import com.calnoren.saas.mvp.bill.bar.ProductDateChooseDialog;
import com.calnoren.saas.mvp.bill.goodsalehistory.GoodsSaleHistoryActivity;
import com.calnoren.saas.mvp.dialogs.AddGoodsSelectRemarkDialog;
import com.calnoren.saas.mvp.dialogs.AddGoodsSpecifDialog;
import com.calnoren.saas.mvp.dialogs.AddGoodsSpecifyProductDateDialog;
import com.calnoren.saas.mvp.dialogs.GoodsPriceGridDialog2;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.Stock;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.CommonVerticalSpaceDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Acts as the MVP view for AddGoodsPresenterImpl, as the adapter's click target through
 * OnIViewClickListener, and as its input-change listener through OnDataDisposeListerner. Rows are
 * addressed everywhere by their adapter position, which is also their index in mGoods.
 */
public class AddGoodsNewActivity extends
        IMVPBaseActivity<AddGoodsContract.AddGoodsView, AddGoodsPresenterImpl>
        implements AddGoodsContract.AddGoodsView, View.OnClickListener, OnIViewClickListener,
        AddGoodsNewAdapter.OnDataDisposeListerner {

    private static final String TAG = "AddGoodsNewActivity";
    /**
     * The goods being edited, in display order. This list is passed to the adapter's constructor.
     * Every position received from the adapter or a dialog is used as an index into it, so each
     * handler bounds-checks the position before calling get.
     */
    private List<Goods> mGoods;
    /**
     * Goods keyed by id string, taken from DataValue.GOODS_MAP. updateGoodsListPriceAndStock
     * refreshes their server prices and stock, and addNewGoods uses an entry as the template for a
     * new row of the same goods.
     */
    private Map<String, Goods> mOraginGoodsMap = new HashMap<>();
    /**
     * Read from the "billType" extra, with -1 when the extra is missing. It selects the page type
     * for queries and decides which price and gift rules apply: sale-type rules for NORMAL, ORDER
     * and PUSH, and skipped stock updates for REJECTED and REJECTED_ORDER.
     */
    private int billType; // 单据类型
    private Long customerId; // 客户ID
    /**
     * Price type sent with the price and stock query. updatePriceByGoodIsBack overwrites it with
     * "pricestructure", and that value stays in place for every later reload.
     */
    private String priceType;
    /**
     * Both ids default to -1 when their extras are missing, so the code only uses them in queries
     * after checking that they are greater than 0. warehouseId is also passed unboxed into bundles
     * and service calls.
     */
    private Long warehouseId,orderBillId;
    private Gson gson;

    @BindView(R.id.lv_add_goods)
    RecyclerView mGoodsRecyclerView;
    @BindView(R.id.b_submit)
    TextView b_submit;

    /**
     * Open mode from the "OPEN_ADDGOODS_TYPE" extra. "OPEN_ADDGOODS_FROM_click_one" returns the
     * goods in the result intent, and any other mode returns them through DataValue.submitGoods.
     * The mode also sets the submit label.
     */
    private String openThisType;
    /**
     * Held so that at most one specify-date dialog is open at a time; a non-null value blocks
     * opening another. It is reset to null only on the dialog's cancel path, which delivers a null
     * view.
     */
    private AddGoodsSpecifyProductDateDialog specifProductDateDialog = null;
    private AddGoodsSelectRemarkDialog remarkDialog = null;
    private AddGoodsSpecifDialog specifDialog = null;
    private AddGoodsNewAdapter addGoodAdapter;
    /**
     * Ids of the rows the user deleted. They are handed back with GOODS_DELETE_RESULTCODE only
     * when the last row is deleted and the screen closes.
     */
    private List<String> needDeleteGoodsIds = new ArrayList<>();
    // 标志 正在切换退货状态
    private boolean isChangeBackState = false;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Whether stock quantities are masked for this warehouse. Read once in initData, then passed
     * to the adapter and used by updateStockInfo.
     */
    private boolean isHideStockNum;
    /**
     * Index of the first row that failed the last checkUnCompleted run, or -1 if none failed.
     * onClick scrolls to it; it is reset at the start of every validation.
     */
    private int mFirstErrorPosition = -1;// 编辑出错的位置
    private String mErrorToast = null;
    /**
     * Formatted time when initData ran. addGoodsTracking reports it as start_time next to the
     * submit time.
     */
    private String pageStartTime;

    /**
     * 自定义吸附式title()
     */
    @BindView(R.id.layout_adsorb_header)
    RelativeLayout mAdsorbHeaderLayout;
    @BindView(R.id.tv_goods_name)
    TextView mGoodsNameTv; // 商品名称
    @BindView(R.id.tv_unifactorLable)
    TextView mUnitFactorTv; // 商品换算关系
    @BindView(R.id.top_guide_price_txt)
    TextView mGuidePriceTv; // 商品指导价
    @BindView(R.id.tv_stock_num)
    TextView mStockNumTv; // 商品库存
    @BindView(R.id.tv_history_record)
    TextView mCheckHistoryTv; // 查看历史购买记录
    /**
     * Height of the floating header in pixels. It is measured in onScrollStateChanged, so it stays
     * 0 until the first scroll state change after layout.
     */
    private int mAdsorbHeaderHeight;
    /**
     * Row whose details the floating header currently shows. updateGoodsListPriceAndStock
     * re-renders that row after a price load.
     */
    private int mHeaderShowPosition;
    /**
     * First fully-reached visible row as last recorded by the scroll listener. It is also the
     * position that the header's history link sends to onIViewClick.
     */
    private int mFirstVisiblePosition;

    /**
     * True while a price-grid dialog from showSelctPriceDialogByUnit is showing, so a second
     * network result does not open another one. It is cleared when that dialog's click listener
     * fires.
     */
    private boolean mIsShowIng = false;

    /**
     * Part of the view contract; this screen starts nothing from it.
     */
    @Override
    public void startNewActivityForResult(Object who) {

    }

    @Override
    protected AddGoodsPresenterImpl createPresenter() {
        return new AddGoodsPresenterImpl();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_add_goods_new;
    }

    @Override
    protected void initRight() {

    }

    @Override
    protected void initData() {
        // The start time is captured before any data is read, so the tracked editing time includes
        // loading.
        setmNameForMobclickAgent(getString(R.string.text_add_goods));
        pageStartTime = Utils.getDateTime();
        gson = new Gson();
        mGoods = new ArrayList<Goods>();
        try {
            // Long extras fall back to -1 and string extras to null when they are missing. The
            // later checks on warehouseId, orderBillId and openThisType rely on these defaults.
            openThisType = getIntent().getStringExtra("OPEN_ADDGOODS_TYPE");
            billType = getIntent().getIntExtra("billType", -1);
            orderBillId = getIntent().getLongExtra("CURENT_ORDERBILL_ID",-1);
            warehouseId = getIntent().getLongExtra("curent_wroehose_id", -1);
            customerId = getIntent().getLongExtra("CURENT_CUSTOMER_ID", -1);
            priceType = getIntent().getStringExtra("CURENT_PRICE_TYPE");
            updateSubmitTxt(openThisType);

            // Static handoff from the opening screen. The map's entries are copied into this
            // activity's own map, then the static map is cleared and nulled so a later opening
            // does not pick up stale goods. The Goods objects themselves are the same instances,
            // not copies.
            if (DataValue.GOODS_MAP != null) {
                mOraginGoodsMap.putAll(DataValue.GOODS_MAP);
                DataValue.GOODS_MAP.clear();
                DataValue.GOODS_MAP = null;
            }

            // addAll copies the references into mGoods before the static list is cleared. Clearing
            // the static list therefore leaves this activity's list intact.
            if (DataValue.GOODS_LIST != null) {
                mGoods.addAll(DataValue.GOODS_LIST);
            }
            if (DataValue.GOODS_LIST != null) {
                DataValue.GOODS_LIST.clear();
                DataValue.GOODS_LIST = null;
            }

            // Sorts ascending by sort timestamp. For example, timestamps 300 and 100 give a
            // difference of 200, so the goods with 100 comes first. If either goods has a null
            // timestamp, the comparator treats the pair as equal and leaves them in their original
            // order.
            Collections.sort(mGoods, new Comparator<Goods>() {
                @Override
                public int compare(Goods o1, Goods o2) {
                    if (o1.getSortTimestamp() != null && o2.getSortTimestamp() != null) {
                        return (int) (o1.getSortTimestamp() - o2.getSortTimestamp());
                    }
                    return 0;
                }
            });
        } catch (Exception e) {
            // Any failure while reading extras or the handoff is only logged. The empty-list check
            // below then closes the screen if no goods were loaded.
            com.calnoren.saas.commons.Log.e(TAG, "error =" + e.getMessage());
        }

        // There is nothing to edit without goods, so the screen closes at once. addGoodAdapter is
        // then left null, which initListener checks for.
        if (mGoods == null || mGoods.isEmpty()) {
            finish();
            return;
        }

        // The stock-masking flag and the date-source flag apply to every row. They are set on the
        // goods and the adapter before the first bind.
        isHideStockNum = SaleBillService.getInstance().isHideStockNum(warehouseId);
        boolean isNeedShowDateSource =
                getIntent().getBooleanExtra("isNeedShowDateSource", true);

        // The flag defaults to true when the opener did not send the extra.
        for (Goods goods : mGoods) {
            goods.isNeedShowDateSource = isNeedShowDateSource;
        }

        // Adapter setup: row layout, bill type, whether specify-date controls are shown (depends
        // on bill type and warehouse), stock masking and the warehouse id.
        addGoodAdapter = new AddGoodsNewAdapter(mContext, mGoods, R.layout.item_goods_by_add_new,
                billType);
        addGoodAdapter.setShowSecifyDateConfig(
                SaleBillService.getInstance().isShowSpecifyDateConfig(billType, warehouseId));

        addGoodAdapter.setHideStockNum(isHideStockNum);
        addGoodAdapter.setWarehouseId(warehouseId);

        // In single-click mode, when the first goods already has typeInput 1, the rows are shown
        // as they came in. Presenter initialisation, the refresh and the price/stock query are all
        // skipped. typeInput 1 is the value checkUnCompleted stamps on rows that passed
        // validation.
        if (StringUtils.isNotEmpty(openThisType) && "OPEN_ADDGOODS_FROM_click_one".equals(
                openThisType) && mGoods.get(0) != null && mGoods.get(0).getTypeInput() != null
                && mGoods.get(0).getTypeInput() == 1) {
            return;
        }

        // 初始化 已添加商品列表的数据
        mPresenter.initGoodsListDatas(billType, warehouseId, orderBillId, mGoods, mOraginGoodsMap);
        // The presenter has just filled in the list data, so the adapter is refreshed before the
        // asynchronous price and stock query starts. That query updates the rows again when it
        // returns.
        addGoodAdapter.notifyDataSetChanged();
        startSearchGoodsPriceAndStock();
    }

    /**
     * Hides the soft keyboard on every touch, then dispatches the touch normally, so tapping
     * anywhere dismisses the keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        KeyboardUtils.hideSoftInput(this);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initViewData() {
        // Vertical list with item spacing. The last item gets extra space below it (height_60_dp),
        // and add/remove animations run for 300 ms, which is what addNewGoods and the delete
        // dialog use.
        linearLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        mGoodsRecyclerView.setLayoutManager(linearLayoutManager);
        mGoodsRecyclerView.setAdapter(addGoodAdapter);
        CommonVerticalSpaceDecoration decoration = new CommonVerticalSpaceDecoration(
                getResources().getDimensionPixelSize(R.dimen.margin_8_dp),
                getResources().getDimensionPixelSize(R.dimen.margin_10_dp));
        decoration.setLastSpace(getResources().getDimensionPixelSize(R.dimen.height_60_dp));
        mGoodsRecyclerView.addItemDecoration(decoration);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(300);
        itemAnimator.setRemoveDuration(300);
        mGoodsRecyclerView.setItemAnimator(itemAnimator);

        // Moves the floating header with the list. When the row below the first visible one has
        // its own header visible and its top is closer than the header height, the floating header
        // is pushed up by the overlap. For example, a 120 px header with the next row's top at 80
        // gives setY(-40), so the next row's header replaces it. Otherwise the header sits at 0,
        // except while scrolling down with the first row's top at or below 0, when it follows that
        // top.
        mGoodsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The height is read here rather than in onScrolled so it reflects the laid-out
                // header. onScrolled uses whatever value was last stored.
                mAdsorbHeaderHeight = mAdsorbHeaderLayout.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                View secondView =
                        linearLayoutManager.findViewByPosition(mFirstVisiblePosition + 1);
                View firstView = linearLayoutManager.findViewByPosition(mFirstVisiblePosition);
                if (secondView != null) {
                    boolean hasHeader = secondView.findViewById(
                            R.id.layout_item_header).getVisibility() == View.VISIBLE;
                    if (hasHeader) {
                        if (mAdsorbHeaderHeight <= secondView.getTop()) {
                            if (firstView != null) {
                                if (firstView.getTop() >= 0 && dy > 0) {
                                    mAdsorbHeaderLayout.setY(
                                            -mAdsorbHeaderHeight + firstView.getTop());
                                } else {
                                    mAdsorbHeaderLayout.setY(0);
                                }
                            } else {
                                mAdsorbHeaderLayout.setY(0);
                            }
                        } else if (mAdsorbHeaderHeight > secondView.getTop()) {
                            mAdsorbHeaderLayout.setY(-mAdsorbHeaderHeight + secondView.getTop());
                        }
                    }
                }
                // Updates header content only when the first visible position changes and that
                // row's top has reached the list edge (top <= 0). If the new first row has a
                // visible item header, the header shows that row. If it has none and the user is
                // scrolling up (dy < 0), the header shows the row before it.
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition != mFirstVisiblePosition) {
                    if (linearLayoutManager.findViewByPosition(
                            linearLayoutManager.findFirstVisibleItemPosition()).getTop() > 0) {
                        return;
                    }
                    mFirstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    View firstChildView = linearLayoutManager.findViewByPosition(mFirstVisiblePosition);
                    if (firstChildView != null) {
                        boolean hasHeader = firstChildView.findViewById(
                                R.id.layout_item_header).getVisibility() == View.VISIBLE;
                        if (hasHeader) {
                            updateAdsorbHeaderInfos(mFirstVisiblePosition);
                        } else if (dy < 0){
                            updateAdsorbHeaderInfos(mFirstVisiblePosition -1);
                        }
                    }
                }
            }
        });
        // Shows the first row's details before any scrolling happens.
        updateAdsorbHeaderInfos(0);
    }

    @Override
    protected void initListener() {
        // addGoodAdapter is null when initData closed the screen early, so no listeners are
        // attached in that case.
        if (addGoodAdapter == null) {
            return;
        }

        // This activity receives the adapter's clicks in onIViewClick and its input events in
        // onDispose and onDisposeBefore.
        addGoodAdapter.setOnIViewClickListener(this);
        addGoodAdapter.setOnDataDisposeListerner(this);
        // ScrollListener
        mGoodsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops, every row that currently has a laid-out view
                // (findViewByPosition returns non-null) has its over-stock marking redrawn from
                // its goods' isOverAvalibleStock. Starting a drag hides the keyboard.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastItem = linearLayoutManager.findLastVisibleItemPosition();
                    for (int i = 0; i < mGoods.size(); ++i) {
                        if (i >= firstItem || i <= lastItem) {
                            View v = linearLayoutManager.findViewByPosition(i);
                            if (v != null) {
                                Goods goods = mGoods.get(i);
                                addGoodAdapter.refreshItemViewIsOverStockState(
                                        mGoods.get(i).isOverAvalibleStock(), v, goods);
                            }
                        }
                    }
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard();
                }
            }

        });
    }

    /**
     * 查询商品价格和库存
     */
    private void startSearchGoodsPriceAndStock() {
        // Builds the price and stock query for all rows and hands it to the presenter. pageType
        // comes from billType. warehouseId is sent only when positive and priceType only when
        // non-empty. consumerId is always sent, even when it is the -1 default.
        Map<String, Object> params = new HashMap<>();
        params.put("pageType", Constants.getType(billType));
        if (warehouseId != null && warehouseId > 0) {
            params.put("warehouseId", warehouseId);
        }
        if (StringUtils.isNotEmpty(priceType)) {
            params.put("priceType", priceType);
        }
        // 商品ID列表
        StringBuffer goodIds = new StringBuffer();
        // Ids are joined with a leading comma that substring(1) strips later. For example, ids 5
        // and 9 produce ",5,9", which is sent as "5,9". The second buffer collects only goods that
        // show a production date.
        StringBuffer productDateGoodIds = new StringBuffer();
        for (Goods goods : mGoods) {
            goodIds.append("," + goods.getId());
            if (goods.isShowProductDate()) {
                productDateGoodIds.append("," + goods.getId());
            }
        }
        // A length of 1 or less means no ids were appended, so nothing is queried.
        params.put("consumerId", customerId);
        if (goodIds.length() <= 1) {
            return;
        }
        params.put("goodIds", goodIds.substring(1));
        // When editing an existing order, its id is sent as notSaleOrderIds.
        if(orderBillId!=null && orderBillId>0)
            params.put("notSaleOrderIds",String.valueOf(orderBillId));
        mPresenter.loadGoodsPriceAndStock(billType, mGoods, params);
        // The production-date stock query only runs if at least one goods shows a production date
        // and the strict-date setting is on. It uses a sorted TreeMap and the same warehouse and
        // order exclusion as the price query.
        if (productDateGoodIds.length() == 0) {
            return;
        }

        if (!SaleBillService.isOpenAllBillStrictDate()) {
            return;
        }

        TreeMap<String, Object> produceParams = new TreeMap<>();
        produceParams.put("warehouseId", warehouseId);
        produceParams.put("goodsId", productDateGoodIds.substring(1));
        if(orderBillId!=null && orderBillId>0)
            produceParams.put("notSaleOrderIds",String.valueOf(orderBillId));
        mPresenter.loadGoodsListProductDateStocks(mGoods, produceParams);
    }

    /**
     * Presenter callback after prices and stock have been applied to the rows. It re-renders the
     * header's current row and the list. It then copies the new real prices, stock, stock infos
     * and date display fields onto the matching mOraginGoodsMap entry, so rows that addNewGoods
     * later creates from that template start with the loaded values. Goods with no map entry are
     * skipped.
     */
    @Override
    public void updateGoodsListPriceAndStock(int quickSaleType, final List<Goods> newGoods) {
        if (addGoodAdapter == null) {
            return;
        }
        updateAdsorbHeaderInfos(mHeaderShowPosition);
        addGoodAdapter.notifyDataSetChanged();
        for (Goods goods : newGoods) {
            Goods origMapGoods = mOraginGoodsMap.get(goods.getId().toString());
            if (origMapGoods == null) {
                continue;
            }
            origMapGoods.setPkgRealPrice(goods.getPkgRealPrice());
            origMapGoods.setMidRealPrice(goods.getMidRealPrice());
            origMapGoods.setBaseRealPrice(goods.getBaseRealPrice());
            origMapGoods.setStock(goods.getStock());
            origMapGoods.setStockInfos(goods.getStockInfos());
            origMapGoods.setShowProductDateSelect(goods.isShowProductDateSelect());
            origMapGoods.setDisPlayProductDate(goods.getDisPlayProductDate());
            origMapGoods.setDisPlayRealStockStr(goods.getDisPlayRealStockStr());
            origMapGoods.setDisPlayRealStockName(goods.getDisPlayRealStockName());
        }
    }

    /**
     * Presenter callback after stock recalculation. Each row that has a laid-out view gets its
     * over-stock marking redrawn from its own goods' isOverAvalibleStock.
     */
    @Override
    public void updateItemViewGoodsStockState(int quickSaleType, List<String> overGoodsIds) {
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        for (int i = 0; mGoods != null && i < mGoods.size(); ++i) {
            if (i >= firstItem || i <= lastItem) {
                View v = linearLayoutManager.findViewByPosition(i);
                if (v != null) {
                    addGoodAdapter.refreshItemViewIsOverStockState(mGoods.get(i).isOverAvalibleStock(),
                            v, mGoods.get(i));
                }
            }
        }
    }

    /**
     * The close button goes through the same unsaved-input check as the back key.
     */
    @OnClick(R.id.l_close)
    public void closeSelf() {
        showTip();
    }

    /**
     * Submit runs checkUnCompleted over every row first. On failure it scrolls to the first
     * failing row if that position is within range, shows the first error message, and refreshes
     * the list so rows marked uncompleted redraw. On success it logs the tracking event and
     * returns the goods. In single-click mode they go into the result intent as "SERIAL_OBJ";
     * otherwise they go through DataValue.submitGoods with only a result code.
     */
    @OnClick({R.id.b_submit})
    @Override
    public void onClick(View v) {
        hideKeyboard();
        if (v.getId() == R.id.b_submit) {
            // 先验证 再提交
            if (!checkUnCompleted()) {
                if ((mFirstErrorPosition >= 0) && (mFirstErrorPosition < mGoods.size())) {
                    mGoodsRecyclerView.smoothScrollToPosition(mFirstErrorPosition);
                }
                if (StringUtils.isNotEmpty(mErrorToast)) {
                    showToast(mErrorToast);
                }
                addGoodAdapter.notifyDataSetChanged();
                return;
            }
            addGoodsTracking();
            if (openThisType.equals("OPEN_ADDGOODS_FROM_click_one")) {
                Intent intent = new Intent();
                intent.putExtra("SERIAL_OBJ", (Serializable) mGoods);
                setResult(Constants.GOODS_SUBMIT_RESULTCODE, intent);
            } else {
                DataValue.submitGoods = mGoods;
                setResult(Constants.GOODS_SUBMIT_RESULTCODE);
            }

            // Closes with the exit-to-bottom animation; showTip uses the same animation.
            finish();
            overridePendingTransition(R.anim.anim_place_holder, R.anim.exit_to_bottom);
        }
    }

    /**
     * 验证赠品
     */
    private boolean validateExGivedOnAdd(Goods goods) {
        // Gift rule: returns true straight away unless the bill is NORMAL, ORDER or PUSH, the
        // goods is not a return, and promotions are off. Otherwise each rate starts at -1 and
        // takes a unit's subtotal only when that unit has a name, a quantity and a subtotal. Any
        // such subtotal that Utils.isZero treats as zero fails the check. For example, pkg
        // quantity 2 with subtotal 0 makes pkgRate 0 and returns false. A unit with no quantity
        // stays at -1 and never fails.
        if (billType != Constants.BillType.NORMAL.getValue() && billType != Constants.BillType.ORDER.getValue()
                && billType != Constants.BillType.PUSH.getValue() || goods.isBack()
                || AppCache.getInstance().getCompanyConfig().isOpenPromotion()) {
            return true;
        }

        double pkgRate = -1;
        double midRate = -1;
        double baseRate = -1;
        if (StringUtils.isNotEmpty(goods.getPkgUnitName()) && goods.getPkgQuantity() != null
                && goods.getPkgSubAmounte() != null) {
            pkgRate = goods.getPkgSubAmounte().doubleValue();
        }
        if (StringUtils.isNotEmpty(goods.getMidUnitName()) && goods.getMidQuantity() != null
                && goods.getMidSubAmounte() != null) {
            midRate = goods.getMidSubAmounte().doubleValue();
        }
        if (StringUtils.isNotEmpty(goods.getBaseUnitName()) && goods.getBaseQuantity() != null
                && goods.getBaseSubAmounte() != null) {
            baseRate = goods.getBaseSubAmounte().doubleValue();
        }
        if (Utils.isZero(pkgRate) || Utils.isZero(midRate) || Utils.isZero(baseRate)) {
            return false;
        }

        return true;
    }

    /**
     * 获取和对比商品最低售价字符串
     */
    private Double getAndCompareCheapestPriceStr(Goods good, String currUnitId, Double price) {
        // Returns the cheapest allowed price for the unit when the given price is positive but
        // below it; otherwise returns the price unchanged. The unit comes from the first letter of
        // the unit id: P = pkg, B = base, M = mid. For example, price 8 with pkgCheapest 10
        // returns 10. A price of 0 is kept, and a null price comes back as 0.0.
        if (price == null) {
            price = 0.0;
        }
        if (currUnitId.startsWith("P")) {
            if (good.getPkgCheapest() != null && price > 0.0 && price < good.getPkgCheapest()) {
                return good.getPkgCheapest();
            }
        } else if (currUnitId.startsWith("B")) {
            if (good.getBaseCheapest() != null && price > 0.0 && price < good.getBaseCheapest()) {
                return good.getBaseCheapest();
            }
        } else if (currUnitId.startsWith("M")) {
            if (good.getMidCheapest() != null && price > 0.0 && price < good.getMidCheapest()) {
                return good.getMidCheapest();
            }
        }

        return price;
    }

    /*
     * 是否低于最低售价
     */
    private boolean isLowerThanCheapestPrice(Goods good, String currUnitId, Double price) {
        // Uses the same test as getAndCompareCheapestPriceStr but only reports it. Zero, negative
        // and null prices never count as below the cheapest price, and neither does a unit without
        // a cheapest price.
        if (price == null) {
            price = 0.0;
        }

        if (currUnitId.startsWith("P")) {
            if (good.getPkgCheapest() != null && price > 0.0 && price < good.getPkgCheapest()) {
                return true;
            }
        } else if (currUnitId.startsWith("B")) {
            if (good.getBaseCheapest() != null && price > 0.0 && price < good.getBaseCheapest()) {
                return true;
            }
        } else if (currUnitId.startsWith("M")) {
            if (good.getMidCheapest() != null && price > 0.0 && price < good.getMidCheapest()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断口味是否输入数量
     */
    private boolean isAlreadyInputSpecifTasteQuanity(Goods goods) {
        // True when any sale quantity or gift quantity, in any unit, is non-null and non-zero.
        // Used by showTip to decide whether to confirm before leaving, and by checkUnCompleted to
        // reject rows with nothing entered.
        Double pkgRealPrice 	= goods.getPkgRealPrice();
        Double midRealPrice 	= goods.getMidRealPrice();
        Double baseRealPrice 	= goods.getBaseRealPrice();
        Double pkgNum 			= goods.getPkgQuantity();
        Double midNum 			= goods.getMidQuantity();
        Double baseNum 			= goods.getBaseQuantity();
        Double pkgGiveNum 		= goods.getPkgGiveQuantity();
        Double midGiveNum 		= goods.getMidGiveQuantity();
        Double baseGiveNum 		= goods.getBaseGiveQuantity();
        if ((pkgNum != null && pkgNum.doubleValue() != 0.0d)
                || (midNum != null && midNum.doubleValue() != 0.0d)
                || (baseNum != null && baseNum.doubleValue() != 0.0d)) {
            return true;
        } else if ((pkgGiveNum != null && pkgGiveNum.doubleValue() != 0.0d) ||
                (midGiveNum != null && midGiveNum.doubleValue() != 0.0d)
                || (baseGiveNum != null && baseGiveNum.doubleValue() != 0.0d)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDisposeBefore(int type, Object... params) {

        // Events the adapter sends before it applies an edit. params layout per type: 4 =
        // position, focused EditText, toast string id (-1 for no toast); 6 = position, whether to
        // rewrite the date field; 5 = position.
        switch (type) {
            // Type 4: the current input is blanked and focus is moved to the production date.
            case 4: // 生产日期输入为空
                int productDatePosition = (int) params[0];
                EditText focusEditText = (EditText) params[1];
                int tipStr = (int) params[2];
                autoUpdateProductDate(productDatePosition, focusEditText, tipStr);
                break;
            // Type 6: redraws the row's production-date stock line, and optionally its date.
            case 6: // 刷新生产日期库存
                int mPosition = (int) params[0];
                boolean isRefreshInfo = (boolean) params[1];
                autoUpdateProductDateStock(mPosition, isRefreshInfo);
                break;
            // Type 5: raises any price below the cheapest price on the focused row.
            case 5: // 最低售价
                int mFocusPosition = (int) params[0];

                autoReplaceCheapestPrice(mFocusPosition);
                break;
            default:
                break;
        }
    }

    /**
     * Events the adapter sends after an edit. params layout per type: 1 = goods id (Long),
     * position (Integer); 3 = edited EditText, position; 2 = edited price EditText, position.
     */
    @Override
    public void onDispose(int type, Object... params) {
        switch (type) {
            // A quantity change is never a delete, so the row view is tagged before stock is
            // recomputed.
            case 1: // 数量变化
                boolean isDeleteAction = false;
                autoUpdateGoodsStockNum(isDeleteAction, (Long) params[0], (Integer) params[1] );

                break;
            case 3: // 数量、价格或金额变化
                EditText et_amount = (EditText) params[0];
                int mAutoCalPosition = (int) params[1];
                autoCalculatePriceAmount(et_amount, mAutoCalPosition);
                break;
            case 2: // 价格按换算比例变化
                EditText et_price = (EditText) params[0];
                int mCalculatePrice = (int) params[1];
                autoCalculatePriceByRate(et_price, mCalculatePrice);
                break;

            default:
                break;
        }
    }

    /**
     * 库存数量自动更新
     */
    private void autoUpdateProductDateStock(int mPosition, boolean isRefreshProduce_Et) {
        // Only runs when the strict-date setting is on and the row has a view. Writes the row's
        // production-date stock text: the stock name followed by "***" when stock is masked,
        // otherwise the full stock string. When isRefreshProduce_Et is true and a display date
        // exists, the date field is rewritten too, and on the new date UI the date bar is
        // refreshed as well.
        if (!SaleBillService.isOpenAllBillStrictDate()) {
            return;
        }

        View view = linearLayoutManager.findViewByPosition(mPosition);
        if (view == null) {
            return;
        }
        if (mGoods == null || mGoods.isEmpty()) {
            return;
        }

        if (mPosition < 0 || mPosition >= mGoods.size()) {
            return;
        }

        Goods goods = mGoods.get(mPosition);
        TextView tv_productDateStock = (TextView) view.findViewById(R.id.tv_productdate_stock);

        // The masking flag is read again from the service here instead of using the cached field.
        boolean isHideStockNum = SaleBillService.getInstance().isHideStockNum(warehouseId);
        if (isHideStockNum) {
            tv_productDateStock
                    .setText(goods.getDisPlayRealStockName() + "***");
        } else {
            tv_productDateStock.setText(goods.getDisPlayRealStockStr());
        }

        if (!isRefreshProduce_Et) {

            return;
        }

        if (StringUtils.isNotEmpty(goods.getDisPlayProductDate())) {
            TextView et_productdate = (TextView) view.findViewById(R.id.et_productdate);
            et_productdate.setText(goods.getDisPlayProductDate());

            if (SaleBillService.isNewGoodsDateUi(billType, warehouseId)) {
                ChooseGoodsNewDateBar goodsNewDateBar = view.findViewById(R.id.bar_choose_good_date);
                goodsNewDateBar.refreshDate();
            }
        }
    }

    /**
     * 清空当前输入框,焦点置入生产日期
     */
    private void autoUpdateProductDate(int mPosition, EditText mFocusEditText, int showTipStr) {

        // Blanks the field the user was typing in and moves focus to the production-date field, or
        // to the date bar on the new date UI. It does nothing if the row has no view. A tip id of
        // -1 means no toast.
        View view = linearLayoutManager.findViewByPosition(mPosition);
        if (view == null) {
            return;
        }

        // The text is cleared before clearFocus and requestFocus so the blanked field loses focus
        // in its empty state.
        mFocusEditText.setText(null);
        mFocusEditText.clearFocus();
        EditText et_productdate = (EditText) view.findViewById(R.id.et_productdate);
        et_productdate.requestFocus();

        if (SaleBillService.isNewGoodsDateUi(billType, warehouseId)) {
            ChooseGoodsNewDateBar goodsNewDateBar = view.findViewById(R.id.bar_choose_good_date);
            goodsNewDateBar.setEditTextRequestFocus();
        }

        if (showTipStr != -1) {
            showToast(showTipStr);
        }
    }

    /**
     * 库存数量自动更新
     */
    private void autoUpdateGoodsStockNum(boolean isDeleteAction, Long goodsId, int mPosition) {
        // Recomputes stock figures for every row of the given goods through the presenter. Return
        // bills (REJECTED_ORDER, REJECTED) skip this entirely. For non-delete calls whose row has
        // a view, the view is first tagged with the goods id and display production date. Delete
        // calls pass position -1 and go straight to the presenter.
        if (billType == Constants.BillType.REJECTED_ORDER.getValue()
                || billType == Constants.BillType.REJECTED.getValue()) {
            return;
        }

        if (!isDeleteAction) {
            View view = linearLayoutManager.findViewByPosition(mPosition);
            if (view != null) {
                if (mGoods == null || mGoods.isEmpty()) {
                    return;
                }

                if (mPosition < 0 || mPosition >= mGoods.size()) {
                    return;
                }

                Goods goods = mGoods.get(mPosition);
                view.setTag(R.id.item_root_goodsId, goods.getId());
                view.setTag(R.id.item_root_product_date, goods.getDisPlayProductDate());
            }
        }
        // The whole list is passed because several rows can hold the same goods id, as addNewGoods
        // creates, and they draw on the same stock.
        mPresenter.updateAllGoodsStockNum(mGoods, goodsId);
    }

    /**
     * 自动替换最低售价
     */
    private void autoReplaceCheapestPrice(int mFocusPosition) {
        // For sale-type bills (NORMAL, ORDER, PUSH) and non-return goods: if any unit's price is
        // below its cheapest price, every unit's real price is raised with
        // getAndCompareCheapestPriceStr. Subtotals are then recomputed as price × quantity, and
        // the price and amount fields are rewritten. For example, mid price 4.5 with midCheapest 5
        // and mid quantity 3 becomes price 5 and subtotal 15. Returns early with no change when
        // the row has no view or the position is out of range.
        View view = linearLayoutManager.findViewByPosition(mFocusPosition);
        if (view == null) {
            return;
        }
        if (mGoods == null || mGoods.isEmpty()) {
            return;
        }

        if (mFocusPosition < 0 || mFocusPosition >= mGoods.size()) {
            return;
        }

        Goods goods = mGoods.get(mFocusPosition);
        if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()
                || billType == Constants.BillType.PUSH.getValue()) if (!goods.isBack()) {
            EditText et_max_price = (EditText) view.findViewById(R.id.et_max_price);
            EditText et_mid_price = (EditText) view.findViewById(R.id.et_mid_price);
            EditText et_min_price = (EditText) view.findViewById(R.id.et_min_price);
            EditText et_max_amount = (EditText) view.findViewById(R.id.et_max_amount);
            EditText et_mid_amount = (EditText) view.findViewById(R.id.et_mid_amount);
            EditText et_min_amount = (EditText) view.findViewById(R.id.et_min_amount);
            EditText et_max_num = (EditText) view.findViewById(R.id.et_max_num);
            EditText et_mid_num = (EditText) view.findViewById(R.id.et_mid_num);
            EditText et_min_num = (EditText) view.findViewById(R.id.et_min_num);

            // Passing each unit through getAndCompareCheapestPriceStr also turns a null real price
            // into 0.0 once any unit triggers the rewrite.
            boolean res = isLowerThanCheapestPrice(goods, "M", goods.getMidRealPrice())
                    || isLowerThanCheapestPrice(goods, "B", goods.getBaseRealPrice())
                    || isLowerThanCheapestPrice(goods, "P", goods.getPkgRealPrice());
            if (res) {
                goods.setMidRealPrice(
                        getAndCompareCheapestPriceStr(goods, "M", goods.getMidRealPrice()));
                goods.setBaseRealPrice(
                        getAndCompareCheapestPriceStr(goods, "B", goods.getBaseRealPrice()));
                goods.setPkgRealPrice(
                        getAndCompareCheapestPriceStr(goods, "P", goods.getPkgRealPrice()));
                goods.setPkgSubAmounte(Utils.multiply(goods.getPkgRealPrice(), goods.getPkgQuantity()));
                goods.setMidSubAmounte(Utils.multiply(goods.getMidRealPrice(), goods.getMidQuantity()));
                goods.setBaseSubAmounte(
                        Utils.multiply(goods.getBaseRealPrice(), goods.getBaseQuantity()));

                // Prices are shown with trailing zeros cut, and the cursor is moved to the end of
                // each price field.
                et_max_price.setText(
                        goods.getPkgRealPrice() == null ? "" : Utils.cutDecimalTailZero(goods.getPkgRealPrice().toString()));
                et_mid_price.setText(
                        goods.getMidRealPrice() == null ? "" : Utils.cutDecimalTailZero(goods.getMidRealPrice().toString()));
                et_min_price.setText(
                        goods.getBaseRealPrice() == null ? "" : Utils.cutDecimalTailZero(goods.getBaseRealPrice().toString()));

                et_max_price.setSelection(et_max_price.length());
                et_mid_price.setSelection(et_mid_price.length());
                et_min_price.setSelection(et_min_price.length());

                // The toast is suppressed while a return-state toggle is in progress
                // (isChangeBackState), so switching a row back to a normal sale does not show the
                // cheapest-price warning.
                if (!isChangeBackState) {
                    showToast(getString(R.string.msg_validate_cheapest_price));
                }
                calculateAmountByPrice(et_max_num, et_max_price, et_max_amount);
                calculateAmountByPrice(et_mid_num, et_mid_price, et_mid_amount);
                calculateAmountByPrice(et_min_num, et_min_price, et_min_amount);
            }
        }
        // The return-toggle flag is cleared only on paths that get past the early returns above.
        isChangeBackState = false;
    }

    /**
     * 按单位换算关系计算各个单位价格
     *
     * @param et_price 已输入价格的文本框
     */
    private void autoCalculatePriceByRate(EditText et_price, int mFocusPosition) {
        // Uses the unit factors (f1 = mid unit factor, f2 = unit factor) to derive the other two
        // unit prices from the price just edited. The results are written to the goods, then to
        // the other two price fields, and those two units' amounts are recomputed. The edited
        // field itself is not rewritten. Does nothing without a row view or when
        // CommonService.isPrePriceRateConfig is off.
        View view = linearLayoutManager.findViewByPosition(mFocusPosition);
        if (view == null) {
            return;
        }

        if (!CommonService.isPrePriceRateConfig()) {
            return;
        }

        EditText et_max_price = (EditText) view.findViewById(R.id.et_max_price);
        EditText et_mid_price = (EditText) view.findViewById(R.id.et_mid_price);
        EditText et_min_price = (EditText) view.findViewById(R.id.et_min_price);
        EditText et_max_amount = (EditText) view.findViewById(R.id.et_max_amount);
        EditText et_mid_amount = (EditText) view.findViewById(R.id.et_mid_amount);
        EditText et_min_amount = (EditText) view.findViewById(R.id.et_min_amount);
        EditText et_max_num = (EditText) view.findViewById(R.id.et_max_num);
        EditText et_mid_num = (EditText) view.findViewById(R.id.et_mid_num);
        EditText et_min_num = (EditText) view.findViewById(R.id.et_min_num);

        if (mGoods == null || mGoods.isEmpty()) {
            return;
        }

        if (mFocusPosition < 0 || mFocusPosition >= mGoods.size()) {
            return;
        }

        Goods goods = mGoods.get(mFocusPosition);
        // All three prices come from the EditTexts rather than the goods, so text typed but not
        // yet stored is included.
        Double p1 = CommonService.getPrice(et_max_price.getText() + "");
        Double p2 = CommonService.getPrice(et_mid_price.getText() + "");
        Double p3 = CommonService.getPrice(et_min_price.getText() + "");
        Double f1 = CommonService.getUnifactor(goods.getMidUnitFactor() + "");
        Double f2 = CommonService.getUnifactor(goods.getUnitFactor() + "");
        Map<CommonService.ValueInputType, Double> priceMap = null;
        // The edited field's id selects which price CommonService.computePriceInUnifactor treats
        // as input. Any other id leaves the map null and the method returns.
        switch (et_price.getId()) {
            case R.id.et_max_price:
                priceMap = CommonService.computePriceInUnifactor(CommonService.ValueInputType.PAKAGE_PRICE, p3,
                        p2, p1, f1, f2);
                break;
            case R.id.et_mid_price:
                priceMap = CommonService.computePriceInUnifactor(CommonService.ValueInputType.MID_PRICE, p3, p2,
                        p1, f1, f2);
                break;
            case R.id.et_min_price:
                priceMap = CommonService.computePriceInUnifactor(CommonService.ValueInputType.BASE_PRICE, p3, p2,
                        p1, f1, f2);
                break;

            default:
                break;
        }

        if (priceMap == null) {
            return;
        }
        Object bidPrice = priceMap.get(CommonService.ValueInputType.PAKAGE_PRICE);
        Object mindPrice = priceMap.get(CommonService.ValueInputType.MID_PRICE);
        Object minPrice = priceMap.get(CommonService.ValueInputType.BASE_PRICE);
        // A unit missing from the result map gets a null real price on the goods.
        goods.setPkgRealPrice(bidPrice == null ? null : ((Double) bidPrice).doubleValue());
        goods.setMidRealPrice(mindPrice == null ? null : ((Double) mindPrice).doubleValue());
        goods.setBaseRealPrice(minPrice == null ? null : ((Double) minPrice).doubleValue());

        switch (et_price.getId()) {
            case R.id.et_max_price:
                et_mid_price.setText(
                        goods.getMidRealPrice() == null ? "" : Utils.formatDouble(goods.getMidRealPrice()));
                et_min_price.setText(
                        goods.getBaseRealPrice() == null ? "" : Utils.formatDouble(goods.getBaseRealPrice()));
                calculateAmountByPrice(et_mid_num, et_mid_price, et_mid_amount);
                calculateAmountByPrice(et_min_num, et_min_price, et_min_amount);
                break;
            case R.id.et_mid_price:
                et_max_price.setText(
                        goods.getPkgRealPrice() == null ? "" : Utils.formatDouble(goods.getPkgRealPrice()));
                et_min_price.setText(
                        goods.getBaseRealPrice() == null ? "" : Utils.formatDouble(goods.getBaseRealPrice()));
                calculateAmountByPrice(et_max_num, et_max_price, et_max_amount);
                calculateAmountByPrice(et_min_num, et_min_price, et_min_amount);
                break;
            case R.id.et_min_price:
                et_max_price.setText(
                        goods.getPkgRealPrice() == null ? "" : Utils.formatDouble(goods.getPkgRealPrice()));
                et_mid_price.setText(
                        goods.getMidRealPrice() == null ? "" : Utils.formatDouble(goods.getMidRealPrice()));
                calculateAmountByPrice(et_max_num, et_max_price, et_max_amount);
                calculateAmountByPrice(et_mid_num, et_mid_price, et_mid_amount);
                break;

            default:
                break;
        }

        // Re-applying the current selection start keeps the cursor where the user left it after
        // the other fields were rewritten.
        et_price.setSelection(et_price.getSelectionStart());
    }

    /**
     * 根据数量和金额计算价格,或根据数量和价格计算金额
     */
    private void autoCalculatePriceAmount(EditText mFocusEditText, int mFocusPosition) {
        // Recomputes the unit that the edited field belongs to, then stores that unit's price from
        // its field onto the goods. A quantity field recomputes amount, or price if there is no
        // price. For price and amount fields, the inner switch tests the same id, so only its
        // matching case runs: a price field recomputes the amount, and an amount field recomputes
        // the price. Finally, each unit with both price and quantity on the goods gets subtotal =
        // price × quantity, for example pkg price 12 × quantity 2 = 24.
        View view = linearLayoutManager.findViewByPosition(mFocusPosition);
        if (view == null) {
            return;
        }

        EditText et_max_price = (EditText) view.findViewById(R.id.et_max_price);
        EditText et_mid_price = (EditText) view.findViewById(R.id.et_mid_price);
        EditText et_min_price = (EditText) view.findViewById(R.id.et_min_price);
        EditText et_max_amount = (EditText) view.findViewById(R.id.et_max_amount);
        EditText et_mid_amount = (EditText) view.findViewById(R.id.et_mid_amount);
        EditText et_min_amount = (EditText) view.findViewById(R.id.et_min_amount);
        EditText et_max_num = (EditText) view.findViewById(R.id.et_max_num);
        EditText et_mid_num = (EditText) view.findViewById(R.id.et_mid_num);
        EditText et_min_num = (EditText) view.findViewById(R.id.et_min_num);

        if (mGoods == null || mGoods.isEmpty()) {
            return;
        }

        if ((mFocusPosition < 0) || (mFocusPosition >= mGoods.size())) {
            return;
        }

        Goods goods = mGoods.get(mFocusPosition);
        switch (mFocusEditText.getId()) {
            case R.id.et_max_num:
                calculatePriceAndAmountByNum(et_max_num, et_max_price, et_max_amount,
                        mFocusPosition);
                goods.setPkgRealPrice(Utils.parseDouble(et_max_price.getText()));
                break;
            case R.id.et_mid_num:
                calculatePriceAndAmountByNum(et_mid_num, et_mid_price, et_mid_amount, mFocusPosition);
                goods.setMidRealPrice(Utils.parseDouble(et_mid_price.getText()));
                break;
            case R.id.et_min_num:
                calculatePriceAndAmountByNum(et_min_num, et_min_price, et_min_amount, mFocusPosition);
                goods.setBaseRealPrice(Utils.parseDouble(et_min_price.getText()));
                break;
            case R.id.et_max_price:
                switch (mFocusEditText.getId()) {
                    case R.id.et_max_num:
                        calculatePriceAndAmountByNum(et_max_num, et_max_price, et_max_amount,
                                mFocusPosition);
                        break;
                    case R.id.et_max_price:
                        calculateAmountByPrice(et_max_num, et_max_price, et_max_amount);
                        break;
                    case R.id.et_max_amount:
                        calculatePriceByAmount(et_max_num, et_max_price, et_max_amount,
                                mFocusPosition);
                        break;

                    default:
                        break;
                }
                goods.setPkgRealPrice(Utils.parseDouble(et_max_price.getText()));
                break;
            case R.id.et_mid_price:
                switch (mFocusEditText.getId()) {
                    case R.id.et_mid_num:
                        calculatePriceAndAmountByNum(et_mid_num, et_mid_price, et_mid_amount,
                                mFocusPosition);
                        break;
                    case R.id.et_mid_price:
                        calculateAmountByPrice(et_mid_num, et_mid_price, et_mid_amount);
                        break;
                    case R.id.et_mid_amount:
                        calculatePriceByAmount(et_mid_num, et_mid_price, et_mid_amount,
                                mFocusPosition);
                        break;

                    default:
                        break;
                }
                goods.setMidRealPrice(Utils.parseDouble(et_mid_price.getText()));
                break;
            case R.id.et_min_price:
                switch (mFocusEditText.getId()) {
                    case R.id.et_min_amount:
                        calculatePriceByAmount(et_min_num, et_min_price, et_min_amount,
                                mFocusPosition);
                        break;
                    case R.id.et_min_num:
                        calculatePriceAndAmountByNum(et_min_num, et_min_price, et_min_amount,
                                mFocusPosition);
                        break;
                    case R.id.et_min_price:
                        calculateAmountByPrice(et_min_num, et_min_price, et_min_amount);
                        break;

                    default:
                        break;
                }
                goods.setBaseRealPrice(Utils.parseDouble(et_min_price.getText()));
                break;
            case R.id.et_max_amount:
                switch (mFocusEditText.getId()) {
                    case R.id.et_max_num:
                        calculatePriceAndAmountByNum(et_max_num, et_max_price, et_max_amount,
                                mFocusPosition);
                        break;
                    case R.id.et_max_price:
                        calculateAmountByPrice(et_max_num, et_max_price, et_max_amount);
                        break;
                    case R.id.et_max_amount:
                        calculatePriceByAmount(et_max_num, et_max_price, et_max_amount,
                                mFocusPosition);
                        break;

                    default:
                        break;
                }
                goods.setPkgRealPrice(Utils.parseDouble(et_max_price.getText()));
                break;
            case R.id.et_mid_amount:
                switch (mFocusEditText.getId()) {
                    case R.id.et_mid_num:
                        calculatePriceAndAmountByNum(et_mid_num, et_mid_price, et_mid_amount,
                                mFocusPosition);
                        break;
                    case R.id.et_mid_price:
                        calculateAmountByPrice(et_mid_num, et_mid_price, et_mid_amount);
                        break;
                    case R.id.et_mid_amount:
                        calculatePriceByAmount(et_mid_num, et_mid_price, et_mid_amount,
                                mFocusPosition);
                        break;

                    default:
                        break;
                }
                goods.setMidRealPrice(Utils.parseDouble(et_mid_price.getText()));
                break;
            case R.id.et_min_amount:
                switch (mFocusEditText.getId()) {
                    case R.id.et_min_num:
                        calculatePriceAndAmountByNum(et_min_num, et_min_price, et_min_amount,
                                mFocusPosition);
                        break;
                    case R.id.et_min_price:
                        calculateAmountByPrice(et_min_num, et_min_price, et_min_amount);
                        break;
                    case R.id.et_min_amount:
                        calculatePriceByAmount(et_min_num, et_min_price, et_min_amount,
                                mFocusPosition);
                        break;

                    default:
                        break;
                }
                goods.setBaseRealPrice(Utils.parseDouble(et_min_price.getText()));
                break;

            default:
                break;
        }

        if (goods.getPkgRealPrice() != null && goods.getPkgQuantity() != null) {
            goods.setPkgSubAmounte(Utils.multiply(goods.getPkgRealPrice(), goods.getPkgQuantity()));
        }
        if (goods.getMidRealPrice() != null && goods.getMidQuantity() != null) {
            goods.setMidSubAmounte(Utils.multiply(goods.getMidRealPrice(), goods.getMidQuantity()));
        }
        if (goods.getBaseRealPrice() != null && goods.getBaseQuantity() != null) {
            goods.setBaseSubAmounte(
                    Utils.multiply(goods.getBaseRealPrice(), goods.getBaseQuantity()));
        }
        // Restores the cursor in the field the user is editing.
        mFocusEditText.setSelection(mFocusEditText.getSelectionStart());
    }

    /**
     * 数量输入变化,联动计算价格和合计
     */
    private void calculatePriceAndAmountByNum(EditText et_num, EditText et_price,
                                              EditText et_amount, int mFocusPosition) {
        // Responds to a quantity change. If price and amount are both empty, the amount is
        // cleared. With a price, amount = price × quantity is shown ("0" when zero) and stored as
        // that unit's subtotal on the goods. With only an amount, price = amount ÷ quantity to 4
        // decimals, and the other units' prices follow by rate. For example, quantity 3 at price
        // 2.5 shows 7.5, and amount 10 with quantity 3 gives price 3.3333.
        if ((mFocusPosition < 0) || (mFocusPosition >= mGoods.size())) {
            return;
        }

        Editable priceEditable = et_price.getText();
        Editable amountEditable = et_amount.getText();
        if (StringUtils.isEmpty(priceEditable) && StringUtils.isEmpty(amountEditable)) {
            et_amount.setText(null);

            return;
        }

        double num = Utils.parseDouble(et_num.getText().toString());
        if (StringUtils.isNotEmpty(et_price.getText())) {
            double price = Utils.parseDouble(et_price.getText().toString());
            double amount = Utils.multiply(price, num);
            et_amount.setText(amount != 0 ? Utils.formatMoneyByCutZero(amount) : "0");
            Goods selectedItem = mGoods.get(mFocusPosition);
            switch (et_amount.getId()) {
                case R.id.et_max_amount:
                    selectedItem.setPkgSubAmounte(amount);
                    break;
                case R.id.et_mid_amount:
                    selectedItem.setMidSubAmounte(amount);
                    break;
                case R.id.et_min_amount:
                    selectedItem.setBaseSubAmounte(amount);
                    break;

                default:
                    break;
            }
        } else {
            // The price derived here is written only to the field. The goods' real price is
            // updated by the calling code or by autoCalculatePriceByRate.
            double amount = Utils.parseDouble(et_amount.getText().toString());
            String showStr = Utils.formatMoneyByCutZero_4Decimal(Utils.divide(amount, num, 4));
            showStr = Utils.cutDecimalTailZero(showStr);
            et_price.setText(showStr);
            autoCalculatePriceByRate(et_price, mFocusPosition);
        }
    }

    /**
     * 根据数量和价格计算金额
     */
    private void calculateAmountByPrice(EditText et_num, EditText et_price, EditText et_amount) {
        // Amount = price × quantity, written to the amount field only; the goods is not changed
        // here. If either input is empty, the amount is cleared. For example, 4 × 2.5 shows 10,
        // and a zero product shows "0".
        Editable numEditable = et_num.getText();
        Editable priceEditable = et_price.getText();
        if (StringUtils.isEmpty(numEditable) || StringUtils.isEmpty(priceEditable)) {
            et_amount.setText(null);

            return;
        }

        double num = Utils.parseDouble(numEditable.toString());
        double price = Utils.parseDouble(priceEditable.toString());
        double amount = Utils.multiply(price, num);
        et_amount.setText(amount != 0 ? Utils.formatMoneyByCutZero(amount) : "0");
    }

    /**
     * 根据数量和金额计算价格
     */
    private void calculatePriceByAmount(EditText et_num, EditText et_price, EditText et_amount,
                                        int mFocusPosition) {
        // Price = amount ÷ quantity to 4 decimals with trailing zeros cut, then the other unit
        // prices follow by rate. If quantity or amount is empty, both amount and price are
        // cleared. For example, amount 100 with quantity 8 shows price 12.5.
        Editable numEditable = et_num.getText();
        Editable amountEditable = et_amount.getText();
        if (StringUtils.isEmpty(numEditable) || StringUtils.isEmpty(amountEditable)) {
            et_amount.setText(null);
            et_price.setText(null);

            return;
        }

        double num = Utils.parseDouble(numEditable.toString());
        double amount = Utils.parseDouble(et_amount.getText().toString());
        String showStr = Utils.formatMoneyByCutZero_4Decimal(Utils.divide(amount, num, 4));
        if (StringUtils.isNotEmpty(showStr)) {
            showStr = Utils.cutDecimalTailZero(showStr);
        }
        et_price.setText(showStr);
        autoCalculatePriceByRate(et_price, mFocusPosition);
    }

    /**
     * Handles clicks inside rows, where agrs[0] is always the row position and later entries
     * depend on the clicked view. A position past the end of the list is ignored, since the row
     * may have been removed before the click arrived.
     */
    @Override
    public void onIViewClick(View focusView, Object... agrs) {
        hideKeyboard();
        final int position = (int) agrs[0];
        if (position >= mGoods.size()) {
            return;
        }

        final Goods item = mGoods.get(position);
        switch (focusView.getId()) {
            // For quantity fields, agrs[1] is the view passed on. showSpecifiGoodsDialog compares
            // its id with tv_selectSpec to choose sale mode or gift mode.
            case R.id.et_max_num:
            case R.id.et_mid_num:
            case R.id.et_min_num:
            case R.id.et_max_num_zeng:
            case R.id.et_mid_num_zeng:
            case R.id.et_min_num_zeng:
                showSpecifiGoodsDialog((View) agrs[1], position);
                break;
            // The taste selectors are themselves the deciding view for sale or gift mode.
            case R.id.tv_selectSpec:
            case R.id.tv_selectSpec_zeng:
                showSpecifiGoodsDialog(focusView, position);
                break;
            // Opens the purchase history for this goods and customer; customerId is sent as text,
            // including the -1 default.
            case R.id.tv_history_record:
                GoodsSaleHistoryActivity.open(this, item.getId().toString(),
                        customerId + "", item.getName());
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            // Specify-date settings for this row; the change is written back through the main
            // adapter.
            case R.id.tv_specify_date:
                showSpecifyProductDateDialog(item, position, addGoodAdapter);
                break;
            // Toggles the row between sale and return, then reloads its price.
            case R.id.ic_billtype_state: // 切换退货状态
                updatePriceByGoodIsBack(position, item);
                break;
            // Adds another row of the same goods directly below this one.
            case R.id.layout_add_new: // 点击子商品新增本身
                addNewGoods(position, item);
                break;
            // agrs[1] holds the list of production-date stock entries to choose from.
            case R.id.layout_select_date:
                showProductDateStockDialog(item, position, agrs[1]);
                break;
            // agrs[1] is the row view; deletion asks for confirmation first.
            case R.id.layout_delete:
                showDeleteGoodsDialog((View) agrs[1], item, position);
                break;
            // Price list lookups use the unit ids P, M and B, each with the unit's display name
            // and the price field to fill.
            case R.id.layout_max_price_select:
                showSelctPriceDialogByUnit("P", item.getPkgUnitName(), item.getId(),
                        (EditText) agrs[1], position);
                break;
            case R.id.layout_mid_price_select:
                showSelctPriceDialogByUnit("M", item.getMidUnitName(), item.getId(),
                        (EditText) agrs[1], position);
                break;
            case R.id.layout_min_price_select:
                showSelctPriceDialogByUnit("B", item.getBaseUnitName(), item.getId(),
                        (EditText) agrs[1], position);
                break;
            // Price fields open the price-and-discount dialog only when goods discount is switched
            // on. Otherwise the click does nothing here. agrs[1..5] carry the goods, unit id,
            // price field, unit name and unit text.
            case R.id.et_max_price:
            case R.id.et_mid_price:
            case R.id.et_min_price:
                if (!AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount()) {
                    break;
                }
                Goods selectedGoods = (Goods) agrs[1];
                final String unitId = (String) agrs[2];
                EditText priceEt = (EditText) agrs[3];
                String unitName = (String) agrs[4];
                String unitStr = (String) agrs[5];
                // The dialog is told whether the row is a return, either because of a return bill
                // type or because the goods is marked as back.
                boolean isReturnGoods = (billType == Constants.BillType.REJECTED.getValue()
                        || billType == Constants.BillType.REJECTED_ORDER.getValue()
                        || selectedGoods.isBack());
                PriceAndDiscountDialog priceAndDiscountDialog =
                        new PriceAndDiscountDialog(this, selectedGoods.getGuidePriceByUnit(unitId),
                                selectedGoods.getRealPriceByUnit(unitId), unitId, unitName, unitStr,
                                isReturnGoods);

                priceAndDiscountDialog.setPriceAndDiscountCallback(
                        new PriceAndDiscountDialog.PriceAndDiscountCallback() {
                            @Override
                            public void onPriceAndDiscountCallback(Double price, Double discount,
                                                                   String unitId) {
                                if (price != null) {
                                    final Goods callbackGoods = mGoods.get(position);
                                    // The cheapest-price check is skipped only for a zero price
                                    // entered on a sale-type bill (NORMAL, ORDER, PUSH) for
                                    // non-return goods with promotions on. In every other case a
                                    // price below the cheapest price is raised to it, with a
                                    // toast. For example, cheapest 6 and chosen 5 gives 6.
                                    boolean isCheckCheapestPrice = !AppCache.getInstance()
                                            .getCompanyConfig()
                                            .isOpenPromotion() || (billType != Constants.BillType.NORMAL.getValue()
                                            && billType != Constants.BillType.ORDER.getValue()
                                            && billType != Constants.BillType.PUSH.getValue()) || callbackGoods.isBack()
                                            || !Utils.isZero(price);
                                    // Return rows are never held to the cheapest price.
                                    if (!isReturn(callbackGoods)) {
                                        Double cheapestPrice = callbackGoods.getCheapestByUnit(unitId);
                                        if (isCheckCheapestPrice && cheapestPrice != null
                                                && price < cheapestPrice) {
                                            price = cheapestPrice;
                                            showToast(getString(R.string.msg_validate_cheapest_price));
                                        }
                                    }
                                    // The unit's price and subtotal are set, then the other units
                                    // follow by rate. The list is refreshed even when the dialog
                                    // returned no price.
                                    callbackGoods.setRealPriceByUnit(price, unitId);
                                    callbackGoods.setSubAmountByUnit(price, unitId);
                                    refreshOtherUnitPrice(callbackGoods, unitId);
                                }
                                addGoodAdapter.notifyDataSetChanged();
                            }
                        });

                priceAndDiscountDialog.show();
                break;
            // Each remark field opens the same remark picker; the field's id later decides which
            // remark the choice is stored in.
            case R.id.et_max_remark:
                showRemarkDialog((EditText) focusView, item, position);
                break;
            case R.id.et_mid_remark:
            case R.id.et_min_remark:
            case R.id.et_zeng_remark:
                showRemarkDialog((EditText) focusView, item, position);
                break;
            // Clears the specify-date option and value and sets acceptAdjust back to 1. The row is
            // only redrawn when an option was actually set.
            case R.id.layout_specifydate_clear:
                if (StringUtils.isNotEmpty(item.getSpecifyDateOpt())) {
                    item.setSpecifyDateOpt(null);
                    item.setSpecifyDateValue(null);
                    item.setAcceptAdjust(1);

                    addGoodAdapter.change(position, item);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A row counts as a return when the bill type is a return type or the goods is marked as back.
     */
    private boolean isReturn(Goods callbackGoods) {
        return (billType == Constants.BillType.REJECTED.getValue()
                || billType == Constants.BillType.REJECTED_ORDER.getValue() || callbackGoods.isBack());
    }

    /**
     * Goods-only version of autoCalculatePriceByRate. It takes the three real prices from the
     * goods, treats the unit given by the unit id's first letter (P, M, B) as the input, and
     * writes all three results back. Fields are not touched; the caller redraws the list. Does
     * nothing when the price-rate setting is off, the goods is null or the unit id is empty.
     */
    private void refreshOtherUnitPrice(Goods goods, String unitId) {
        if (!CommonService.isPrePriceRateConfig()) {
            return;
        }
        if (goods == null || StringUtils.isEmpty(unitId)) {
            return;
        }

        Map<CommonService.ValueInputType, Double> priceMap = null;
        // Appending "" turns a null factor into the text "null" before CommonService.getUnifactor
        // parses it.
        Double f1 = CommonService.getUnifactor(goods.getMidUnitFactor() + "");
        Double f2 = CommonService.getUnifactor(goods.getUnitFactor() + "");

        if (unitId.startsWith("P")) {
            priceMap = CommonService.computePriceInUnifactor(CommonService.ValueInputType.PAKAGE_PRICE,
                    goods.getBaseRealPrice(), goods.getMidRealPrice(), goods.getPkgRealPrice(), f1,
                    f2);
        } else if (unitId.startsWith("M")) {
            priceMap = CommonService.computePriceInUnifactor(CommonService.ValueInputType.MID_PRICE,
                    goods.getBaseRealPrice(), goods.getMidRealPrice(), goods.getPkgRealPrice(), f1,
                    f2);
        } else if (unitId.startsWith("B")) {
            priceMap = CommonService.computePriceInUnifactor(CommonService.ValueInputType.BASE_PRICE,
                    goods.getBaseRealPrice(), goods.getMidRealPrice(), goods.getPkgRealPrice(), f1,
                    f2);
        }

        // An unrecognised unit id leaves the map null and the prices unchanged.
        if (priceMap == null) {
            return;
        }
        Object bidPrice = priceMap.get(CommonService.ValueInputType.PAKAGE_PRICE);
        Object mindPrice = priceMap.get(CommonService.ValueInputType.MID_PRICE);
        Object minPrice = priceMap.get(CommonService.ValueInputType.BASE_PRICE);
        goods.setPkgRealPrice(bidPrice == null ? null : ((Double) bidPrice).doubleValue());
        goods.setMidRealPrice(mindPrice == null ? null : ((Double) mindPrice).doubleValue());
        goods.setBaseRealPrice(minPrice == null ? null : ((Double) minPrice).doubleValue());
    }

    /**
     * 新增商品
     */
    private void addNewGoods(int position, Goods itemGoods) {
        // Raising the current row to the cheapest price first means the guide prices copied below
        // come from a row that already obeys that rule.
        autoReplaceCheapestPrice(position);
        String tempJson = "";
        // The stored template for this goods has its sale and gift quantities cleared and gets the
        // current row's guide prices. This changes the template itself, so later additions start
        // from it too. The Gson round trip then produces an independent Goods object, so editing
        // the new row does not affect the template or other rows.
        if (mOraginGoodsMap != null && mOraginGoodsMap.size() > 0) {
            Goods origGoods = mOraginGoodsMap.get(itemGoods.getId().toString());
            origGoods.setPkgQuantity(null);
            origGoods.setMidQuantity(null);
            origGoods.setBaseQuantity(null);
            origGoods.setPkgGiveQuantity(null);
            origGoods.setMidGiveQuantity(null);
            origGoods.setBaseGiveQuantity(null);
            origGoods.setPkgGuidePrice(itemGoods.getPkgGuidePrice());
            origGoods.setMidGuidePrice(itemGoods.getMidGuidePrice());
            origGoods.setBaseGuidePrice(itemGoods.getBaseGuidePrice());
            // 单个商品新增,利用gson方式实现深拷贝
            tempJson = gson.toJson(origGoods);
        }
        // No row is added when the template map is empty, since the JSON then stays "".
        if (StringUtils.isNotEmpty(tempJson)) {
            Goods newGoods = gson.fromJson(tempJson, Goods.class);
            newGoods.setBack(itemGoods.isBack());
            // The new row copies the return flag of the row it was added from, is inserted right
            // below it, and triggers a stock recalculation for that goods.
            addGoodAdapter.addData(position + 1, newGoods);
            autoUpdateGoodsStockNum(false, newGoods.getId(), position + 1);
        }
    }

    /**
     * Deletes after confirmation. The goods id is recorded in needDeleteGoodsIds, the row is
     * removed, and stock is recomputed as a delete (no view tagging). When the last row goes, the
     * collected ids are returned with GOODS_DELETE_RESULTCODE and the screen closes.
     */
    private void showDeleteGoodsDialog(final View itemview, final Goods itemGoods,
                                       final int position) {
        DialogHelper.showDialog(this, "确定删除此条商品？", view -> {
            Long goodsId = itemGoods.getId();
            needDeleteGoodsIds.add(goodsId.toString());
            addGoodAdapter.notifyDataSetChanged();
            addGoodAdapter.removeData(position);
            autoUpdateGoodsStockNum(true, goodsId, -1);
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
     * 切换商品退货状态并重新加载价格
     */
    private void updatePriceByGoodIsBack(int position, Goods goods) {
        // The flag is set before the null check, so autoReplaceCheapestPrice's next run skips its
        // toast. That run then clears the flag.
        isChangeBackState = true;
        if (goods == null) {
            return;
        }
        goods.setBack(!goods.isBack());
        addGoodAdapter.notifyDataSetChanged();

        // The presenter receives "1" for a normal sale and "-1" for a return.
        String state = "1"; // 非退货
        if (goods.isBack()) {
            // 退货
            state = "-1";
        }
        // Switching back to a sale for goods without a discount changes the shared priceType to
        // "pricestructure", which is used for this and later price loads.
        if ("1".equals(state) && goods != null && !goods.getDiscount()) {
            this.priceType = "pricestructure";
        }
        // Stock is recomputed before the new price is requested, and the price answer arrives
        // later through updatePriceForChangeIsBackState.
        autoUpdateGoodsStockNum(false, goods.getId(), position);
        mPresenter.loadPriceForSelectedGoodsMap(customerId, goods, priceType, state, position);
    }

    /**
     * Presenter callback with the reloaded prices for a toggled row. The three price fields show
     * the goods' orig prices, subtotals are recomputed from the real prices and quantities, and
     * the amount fields are recomputed from the fields. It does nothing when the row has no view.
     */
    @Override
    public void updatePriceForChangeIsBackState(Goods cacheGoods, int position) {
        // 退货状态切换时 更新界面价格
        View view = linearLayoutManager.findViewByPosition(position);
        if (view == null) {
            return;
        }

        EditText et_max_price = (EditText) view.findViewById(R.id.et_max_price);
        EditText et_mid_price = (EditText) view.findViewById(R.id.et_mid_price);
        EditText et_min_price = (EditText) view.findViewById(R.id.et_min_price);
        EditText et_max_amount = (EditText) view.findViewById(R.id.et_max_amount);
        EditText et_mid_amount = (EditText) view.findViewById(R.id.et_mid_amount);
        EditText et_min_amount = (EditText) view.findViewById(R.id.et_min_amount);
        EditText et_max_num = (EditText) view.findViewById(R.id.et_max_num);
        EditText et_mid_num = (EditText) view.findViewById(R.id.et_mid_num);
        EditText et_min_num = (EditText) view.findViewById(R.id.et_min_num);

        // A null orig price empties the field.
        et_max_price.setText(
                cacheGoods.getPkgOrigPrice() == null ? null : Utils.cutDecimalTailZero(
                        String.valueOf(cacheGoods.getPkgOrigPrice())));
        et_mid_price.setText(
                cacheGoods.getMidOrigPrice() == null ? null : Utils.cutDecimalTailZero(
                        String.valueOf(cacheGoods.getMidOrigPrice())));
        et_min_price.setText(
                cacheGoods.getBaseOrigPrice() == null ? null : Utils.cutDecimalTailZero(
                        String.valueOf(cacheGoods.getBaseOrigPrice())));

        cacheGoods.setPkgSubAmounte(
                Utils.multiply(cacheGoods.getPkgRealPrice(), cacheGoods.getPkgQuantity()));
        cacheGoods.setMidSubAmounte(
                Utils.multiply(cacheGoods.getMidRealPrice(), cacheGoods.getMidQuantity()));
        cacheGoods.setBaseSubAmounte(
                Utils.multiply(cacheGoods.getBaseRealPrice(), cacheGoods.getBaseQuantity()));
        calculateAmountByPrice(et_max_num, et_max_price, et_max_amount);
        calculateAmountByPrice(et_mid_num, et_mid_price, et_mid_amount);
        calculateAmountByPrice(et_min_num, et_min_price, et_min_amount);
    }

    /**
     * Opens the taste dialog for a row, either in sale mode (v is tv_selectSpec) or in gift mode
     * (any other view). When the dialog is submitted, the quantities entered per taste are summed
     * into the row's unit quantities. The row needs a laid-out view, because the totals are
     * written into its fields.
     */
    private void showSpecifiGoodsDialog(final View v, final int mFocusPosition) {
        final Goods itemGoods = mGoods.get(mFocusPosition);
        boolean isGive = false;
        final View itemView = linearLayoutManager.findViewByPosition(mFocusPosition);
        if (itemView == null) {
            return;
        }
        EditText et_max_num = (EditText) itemView.findViewById(R.id.et_max_num);
        EditText et_mid_num = (EditText) itemView.findViewById(R.id.et_mid_num);
        EditText et_min_num = (EditText) itemView.findViewById(R.id.et_min_num);
        // The quantity fields lose focus first, so a pending edit is not applied on top of the
        // totals the dialog writes later.
        et_max_num.clearFocus();
        et_mid_num.clearFocus();
        et_min_num.clearFocus();

        if (v.getId() == R.id.tv_selectSpec) {
            String productDate = itemGoods.getDisPlayProductDate();
            // Before sale mode opens, the production date is checked. A missing date blocks the
            // dialog when the bill requires one. A date other than "无生产日期" must have 6 or 8
            // characters and pass validateInputProductDate.
            if (StringUtils.isEmpty(productDate)) { //校验生产日期是否必填
                if(BillService.getInstance().isSaleBillMustInputPD(billType, itemGoods.getProductionDateState())){
                    showToast(getString(R.string.text_needto_setPD));
                    return;
                }
            }
            if (itemGoods.isShowProductDate()) {
                if (StringUtils.isNotEmpty(productDate)) {
                    if (!productDate.equals("无生产日期")) {
                        if (productDate.length() != 6 && productDate.length() != 8) {
                            showToast(getString(R.string.msg_inputproductdate_error));
                            return;
                        }
                        // A 6-character date gets "20" prefixed, making it 8 characters. The
                        // longer text is written to the row's date field but not to the goods.
                        if (productDate.length() == 6) {
                            productDate = "20" + productDate;
                            if (itemView != null) {
                                TextView et_productdate =
                                        (TextView) itemView.findViewById(R.id.et_productdate);
                                et_productdate.setText(productDate);
                            }
                        }
                        if (!SaleBillService.getInstance().validateInputProductDate(productDate)) {
                            showToast(getString(R.string.msg_inputproductdate_error));
                            return;
                        }
                    }
                }
            }
        } else {
            // Any view other than tv_selectSpec opens the dialog for gift quantities.
            isGive = true;
        }
        specifDialog = new AddGoodsSpecifDialog();

        Bundle bundle = new Bundle();

        // Stock taken up by the other rows' taste entries is sent only when the goods is
        // calculated (isCal) or the warehouse is a cloud warehouse.
        if (itemGoods.isCal()
                || SaleBillService.getInstance().isCloudWarehouse(warehouseId)) {
            bundle.putSerializable("SPECIF_GOODS_STOCKNUM",
                    (Serializable) mPresenter.getAllSpecifGoodsListInputTakeUpStock(
                            mGoods, itemGoods.getId(), warehouseId, billType));
        }
        bundle.putSerializable("OBJECT", itemGoods);
        bundle.putBoolean("ISGIVE", isGive);
        bundle.putLong("WAREHOUSEID", this.warehouseId);
        bundle.putLong("ORDERBILLID",this.orderBillId);
        bundle.putInt("BILLTYPE", this.billType);
        // The dialog gets the bill type under both BILLTYPE and INTENTTYPE. warehouseId and
        // orderBillId are unboxed here.
        bundle.putInt("INTENTTYPE", this.billType);

        specifDialog.setArguments(bundle);
        specifDialog.show(getSupportFragmentManager(), "AddGoodsSpecifDialog");
        // The listener is attached after show; it handles the dialog's submit and its own
        // specify-date requests.
        specifDialog.setOnIViewClickListener(new OnIViewClickListener() {

            @Override
            public void onIViewClick(View focusView, Object... agrs) {
                switch (focusView.getId()) {
                    case R.id.b_submit:
                        aotuCalculateSpecifGoodsList(focusView, agrs);
                        if (specifDialog != null) {
                            specifDialog.dismiss();
                        }
                        break;

                    // Specify-date clicks inside the taste dialog refresh the taste adapter passed
                    // in agrs[2] instead of the main list.
                    case R.id.tv_specify_date:
                        showSpecifyProductDateDialog((Goods) agrs[0], (Integer) agrs[1],
                                (AddGoodsSpecifAdapter) agrs[2]);
                        break;

                    default:
                        break;
                }
            }

            /**
             * 口味弹框传递过来的数据进行累加计算
             */
            private void aotuCalculateSpecifGoodsList(View focusView, Object[] agrs) {
                // Sums each unit's quantity over all tastes, skipping nulls. For example, two
                // tastes with pkg quantities 2 and 3 give maxNum 5.
                List<Goods> specifGoodsList = (List<Goods>) agrs[0];
                Double maxNum = 0.0;
                Double midNum = 0.0;
                Double minNum = 0.0;

                for (Goods goods : specifGoodsList) {
                    if (goods.getPkgQuantity() != null) {
                        maxNum = maxNum + goods.getPkgQuantity();
                    }
                    if (goods.getMidQuantity() != null) {
                        midNum = midNum + goods.getMidQuantity();
                    }
                    if (goods.getBaseQuantity() != null) {
                        minNum = minNum + goods.getBaseQuantity();
                    }
                }

                // The gift taste selector is set to the normal colour before either branch runs;
                // the gift branch may then turn it red.
                TextView tv_selectSpec_zeng =
                        (TextView) itemView.findViewById(R.id.tv_selectSpec_zeng);
                tv_selectSpec_zeng.setTextColor(
                        ContextCompat.getColor(mContext, R.color.blueStatus));
                // Sale mode stores the taste list and writes the totals into the quantity fields,
                // leaving a field empty when its total is 0.
                if (v.getId() == R.id.tv_selectSpec) {
                    itemGoods.setSpecifGoods(specifGoodsList);
                    EditText et_max_price = (EditText) itemView.findViewById(R.id.et_max_price);
                    EditText et_mid_price = (EditText) itemView.findViewById(R.id.et_mid_price);
                    EditText et_min_price = (EditText) itemView.findViewById(R.id.et_min_price);
                    EditText et_max_amount = (EditText) itemView.findViewById(R.id.et_max_amount);
                    EditText et_mid_amount = (EditText) itemView.findViewById(R.id.et_mid_amount);
                    EditText et_min_amount = (EditText) itemView.findViewById(R.id.et_min_amount);
                    EditText et_max_num = (EditText) itemView.findViewById(R.id.et_max_num);
                    EditText et_mid_num = (EditText) itemView.findViewById(R.id.et_mid_num);
                    EditText et_min_num = (EditText) itemView.findViewById(R.id.et_min_num);
                    // All-zero totals clear the goods' quantities. Otherwise each quantity comes
                    // from the total, or is null when its field is empty.
                    et_max_num.setText(maxNum == 0 ? null : Utils.cutDecimalTailZero(maxNum.toString()));
                    et_mid_num.setText(midNum == 0 ? null : Utils.cutDecimalTailZero(midNum.toString()));
                    et_min_num.setText(minNum == 0 ? null : Utils.cutDecimalTailZero(minNum.toString()));
                    if (maxNum == 0 && midNum == 0 && minNum == 0) {
                        itemGoods.setPkgQuantity(null);
                        itemGoods.setMidQuantity(null);
                        itemGoods.setBaseQuantity(null);
                    } else {
                        itemGoods.setPkgQuantity(et_max_num.length() == 0 ? null : maxNum);
                        itemGoods.setMidQuantity(et_mid_num.length() == 0 ? null : midNum);
                        itemGoods.setBaseQuantity(et_min_num.length() == 0 ? null : minNum);
                    }
                    TextView tv_selectSpec = (TextView) itemView.findViewById(R.id.tv_selectSpec);
                    // With any taste quantity entered, the selector turns red and the quantity
                    // fields become read-only, so quantities can then only change through the
                    // taste dialog. Clearing all tastes makes the fields editable again.
                    if ((maxNum == 0 && midNum == 0 && minNum == 0)) {
                        tv_selectSpec.setTextColor(
                                ContextCompat.getColor(mContext, R.color.blueStatus));
                        ViewUtils.setEditTextReadOnly(et_max_num, false);
                        ViewUtils.setEditTextReadOnly(et_mid_num, false);
                        ViewUtils.setEditTextReadOnly(et_min_num, false);
                    } else {
                        tv_selectSpec.setTextColor(
                                ContextCompat.getColor(mContext, R.color.light_red));
                        ViewUtils.setEditTextReadOnly(et_max_num, true);
                        ViewUtils.setEditTextReadOnly(et_mid_num, true);
                        ViewUtils.setEditTextReadOnly(et_min_num, true);
                    }

                    // Each unit's amount is recomputed from the new quantity, or its price from an
                    // existing amount.
                    calculatePriceAndAmountByNum(et_max_num, et_max_price, et_max_amount,
                            mFocusPosition);
                    calculatePriceAndAmountByNum(et_mid_num, et_mid_price, et_mid_amount,
                            mFocusPosition);
                    calculatePriceAndAmountByNum(et_min_num, et_min_price, et_min_amount,
                            mFocusPosition);
                } else {
                    // Gift mode mirrors the sale branch on the gift quantity fields and gift
                    // quantities, and prices are not recalculated.
                    itemGoods.setSpecifGoodsGive(specifGoodsList);
                    EditText et_max_num_zeng =
                            (EditText) itemView.findViewById(R.id.et_max_num_zeng);
                    EditText et_mid_num_zeng =
                            (EditText) itemView.findViewById(R.id.et_mid_num_zeng);
                    EditText et_min_num_zeng =
                            (EditText) itemView.findViewById(R.id.et_min_num_zeng);
                    et_max_num_zeng.setText(maxNum == 0 ? null : Utils.cutDecimalTailZero(maxNum.toString()));
                    et_mid_num_zeng.setText(midNum == 0 ? null : Utils.cutDecimalTailZero(midNum.toString()));
                    et_min_num_zeng.setText(minNum == 0 ? null : Utils.cutDecimalTailZero(minNum.toString()));

                    if (maxNum == 0 && midNum == 0 && minNum == 0) {
                        itemGoods.setPkgGiveQuantity(null);
                        itemGoods.setMidGiveQuantity(null);
                        itemGoods.setBaseGiveQuantity(null);
                    } else {
                        itemGoods.setPkgGiveQuantity(et_max_num_zeng.length() == 0 ? null : maxNum);
                        itemGoods.setMidGiveQuantity(et_mid_num_zeng.length() == 0 ? null : midNum);
                        itemGoods.setBaseGiveQuantity(et_min_num_zeng.length() == 0 ? null : minNum);
                    }
                    TextView tv_selectSpec_zeng_item =
                            (TextView) itemView.findViewById(R.id.tv_selectSpec_zeng);
                    if ((maxNum == 0 && midNum == 0 && minNum == 0)) {
                        tv_selectSpec_zeng_item.setTextColor(
                                ContextCompat.getColor(mContext, R.color.blueStatus));
                        ViewUtils.setEditTextReadOnly(et_max_num_zeng, false);
                        ViewUtils.setEditTextReadOnly(et_mid_num_zeng, false);
                        ViewUtils.setEditTextReadOnly(et_min_num_zeng, false);
                    } else {
                        tv_selectSpec_zeng_item.setTextColor(
                                ContextCompat.getColor(mContext, R.color.light_red));
                        ViewUtils.setEditTextReadOnly(et_max_num_zeng, true);
                        ViewUtils.setEditTextReadOnly(et_mid_num_zeng, true);
                        ViewUtils.setEditTextReadOnly(et_min_num_zeng, true);
                    }
                }
                // The row is redrawn and stock is recomputed because taste quantities change how
                // much stock the goods takes.
                addGoodAdapter.change(mFocusPosition, itemGoods);
                autoUpdateGoodsStockNum(false, itemGoods.getId(), mFocusPosition);
            }
        });
    }

    // 显示生产日期库存选择弹框
    private void showProductDateStockDialog(Goods itemGoods, int position, Object productDateStockObj) {

        // productDateStockObj is the row's list of StockInfo entries. An empty list shows a toast
        // instead of the dialog.
        if (productDateStockObj == null) {
            return;
        }

        List<StockInfo> stockInfoList = (List<StockInfo>) productDateStockObj;
        if (stockInfoList.size() == 0) {
            ToastUtils.showLong("暂无生产日期");
            return;
        }

        ProductDateChooseDialog dialog = new ProductDateChooseDialog();

        boolean isHideStockNum1 = SaleBillService.getInstance().isHideStockNum(warehouseId);
        dialog.setHideStockNum(isHideStockNum1);
        dialog.setStockInfoList(stockInfoList);
        // Choosing an entry sets the row's date, a "date: quantity" stock string and a "date: "
        // stock name. The name alone is what autoUpdateProductDateStock shows, followed by "***",
        // when stock is masked.
        dialog.setListener(stockInfo -> {
            itemGoods.setDisPlayProductDate(stockInfo.getDisplayProductionDate2());
            itemGoods.setDisPlayRealStockStr(stockInfo.getDisplayProductionDate() + ": " + stockInfo.getDisplayQuantity());
            itemGoods.setDisPlayRealStockName(stockInfo.getDisplayProductionDate() + ": ");
            autoUpdateGoodsStockNum(false, itemGoods.getId(), position);
            addGoodAdapter.change(position, itemGoods);
        });

        dialog.showFast(this);
    }

    /***
     * 设置指定日期
     */
    private void showSpecifyProductDateDialog(final Goods itemGoods, final int refreshPosition,
                                              final IBaseRecylerViewAdapter baseAdapter) {
        // The current option, value and acceptAdjust are saved into the Orig fields before the
        // dialog opens, so a cancel can restore them. This snapshot runs even when the open is
        // refused below.
        itemGoods.setSpecifyDateValueOrig(itemGoods.getSpecifyDateValue());
        itemGoods.setSpecifyDateOptOrig(itemGoods.getSpecifyDateOpt());
        itemGoods.setAcceptAdjustOrig(itemGoods.getAcceptAdjust());

        // Only one specify-date dialog at a time.
        if (specifProductDateDialog != null) {
            return;
        }

        specifProductDateDialog = new AddGoodsSpecifyProductDateDialog();
        Bundle bundle = new Bundle();
        // String.valueOf turns a null option into the text "null" in the bundle, and a null
        // acceptAdjust is sent as -1.
        bundle.putString("specifyDateOpt", String.valueOf(itemGoods.getSpecifyDateOpt()));
        bundle.putString("specifyDateValue", itemGoods.getSpecifyDateValue());
        bundle.putInt("acceptAdjust",
                itemGoods.getAcceptAdjust() == null ? -1 : itemGoods.getAcceptAdjust());
        specifProductDateDialog.setArguments(bundle);

        // Opened from the taste dialog, the date dialog is told so. Only in that case does
        // cancelling restore the saved values.
        if (baseAdapter instanceof AddGoodsSpecifAdapter){
            specifProductDateDialog.setOpenFromAddGoodsSpecifDialog(true);
        }
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(specifProductDateDialog,
                AddGoodsSpecifyProductDateDialog.class.getSimpleName());
        ft.commitAllowingStateLoss();

        specifProductDateDialog.setOnIViewClickListener(new OnIViewClickListener() {
            @Override
            public void onIViewClick(View focusView, Object... agrs) {
                // A null view means cancel. When opened from the taste dialog, the values are
                // restored from the snapshot, and the option "最新" then drops its value and
                // acceptAdjust. The field is reset so the next open is allowed.
                if (focusView == null) {
                    if (baseAdapter instanceof AddGoodsSpecifAdapter){
                        itemGoods.setSpecifyDateValue(itemGoods.getSpecifyDateValueOrig());
                        itemGoods.setSpecifyDateOpt(itemGoods.getSpecifyDateOptOrig());
                        itemGoods.setAcceptAdjust(itemGoods.getAcceptAdjustOrig());
                        if (StringUtils.isNotEmpty(itemGoods.getSpecifyDateOpt()) &&  itemGoods.getSpecifyDateOpt().equals("最新")){
                            itemGoods.setSpecifyDateValue(null);
                            itemGoods.setAcceptAdjust(null);
                        }
                        baseAdapter.change(refreshPosition, itemGoods);
                    }
                    specifProductDateDialog = null;
                    return;
                }


                // Confirm and the latest-date button store the option and acceptAdjust from
                // agrs[0] and agrs[1]. The value is null for the latest date and agrs[2]
                // otherwise. The Orig fields are then brought up to date so a later cancel keeps
                // this choice.
                switch (focusView.getId()) {
                    case R.id.tv_confirm:
                    case R.id.tv_zuixinriqi:
                        itemGoods.setSpecifyDateOpt((String) agrs[0]);
                        itemGoods.setAcceptAdjust((Integer) agrs[1]);
                        if (focusView.getId() == R.id.tv_zuixinriqi){
                            itemGoods.setSpecifyDateValue(null);
                        }else {
                            itemGoods.setSpecifyDateValue((String) agrs[2]);
                        }
                        itemGoods.setSpecifyDateValueOrig(itemGoods.getSpecifyDateValue());
                        itemGoods.setSpecifyDateOptOrig(itemGoods.getSpecifyDateOpt());
                        itemGoods.setAcceptAdjustOrig(itemGoods.getAcceptAdjust());
                        baseAdapter.change(refreshPosition, itemGoods);
                        if (specifProductDateDialog != null) {
                            specifProductDateDialog.dismiss();
                        }
                        break;

                    // Asks the presenter for this goods' warehouse stock by company id, goods id
                    // and warehouse id.
                    case R.id.layout_viewstock:
                        Map<String, Object> condition = new TreeMap<>();
                        condition.put("cid", AppCache.getInstance().getUser().getCid());
                        condition.put("goodsId", itemGoods.getId());
                        condition.put("warehouseId", warehouseId);
                        mPresenter.loadGoodsStocksFromWMS(condition);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取不同价格单位数据并列表展示
     */
    private void showSelctPriceDialogByUnit(String currentUnitId, String currentUnitName,
                                            Long goodsId, final EditText editText, final int mPosition) {
        // Fetches the price list for one unit asynchronously; the handler decides what to show. A
        // failure only shows a network tip. A result that arrives after the screen started
        // finishing, that is empty, or that arrives while a price dialog is already open is
        // dropped.
        SaleBillService.getInstance().getPriceList(currentUnitId, currentUnitName, goodsId,
                customerId, new MyHandler() {
                    @Override
                    public void onHandleMessage(Message msg) {
                        switch (msg.what) {
                            case HandlerMessageCode.ERROR: // 获取价格失败
                                showTips("请检查网络");
                                break;
                            case HandlerMessageCode.OK: // 获取价格成功
                                if (isFinishing()) {
                                    return;
                                }
                                List<SaleBillService.PriceItem> priceList =
                                        (List<SaleBillService.PriceItem>) msg.obj;
                                if (priceList == null || priceList.isEmpty()) {
                                    showTips("暂无价格");
                                    return;
                                }

                                if (getSupportFragmentManager() == null) {
                                    return;
                                }

                                if (mIsShowIng) {
                                    return;
                                }

                                // A read-only price field is made editable for the time the dialog
                                // is open, so the chosen price can be written into it. Its
                                // original state is restored after a pick or on dismiss.
                                final boolean currentEditTextInteractivity =
                                        editText.isFocusable() && editText.isFocusableInTouchMode();
                                boolean isEditable = currentEditTextInteractivity;
                                if (!isEditable) {
                                    ViewUtils.setEditTextReadOnly(editText, false);
                                }

                                // 多行列表
                                GoodsPriceGridDialog2 dialog =
                                        new GoodsPriceGridDialog2();
                                Bundle agrs = new Bundle();
                                agrs.putSerializable("data", (Serializable) priceList);
                                // If the arguments cannot be set, the dialog is not shown and
                                // mIsShowIng stays false.
                                try {
                                    dialog.setArguments(agrs);
                                } catch (Exception e) {
                                    return;
                                }

                                mIsShowIng = true;
                                dialog.showFast(mContext);
                                // A pick focuses the field, writes the price with trailing zeros
                                // cut, moves the cursor to the end and spreads the price to the
                                // other units by rate. A null view means nothing was picked.
                                dialog.setOnIViewClickListener((focusView, agrs1) -> {
                                    mIsShowIng = false;
                                    if (focusView == null) {
                                        return;
                                    }
                                    SaleBillService.PriceItem item = (SaleBillService.PriceItem) agrs1[0];
                                    String amountStr = item.getAmountStr();
                                    editText.requestFocus();
                                    editText.setText(Utils.cutDecimalTailZero(amountStr));
                                    editText.setSelection(editText.length());
                                    autoCalculatePriceByRate(editText, mPosition);
                                    if (!currentEditTextInteractivity) {
                                        ViewUtils.setEditTextReadOnly(editText, true);
                                    }
                                });

                                dialog.setOnDismissListener(
                                        new GoodsPriceGridDialog2.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                if (!currentEditTextInteractivity) {
                                                    ViewUtils.setEditTextReadOnly(editText, true);
                                                }
                                            }
                                        });
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 备注选择
     *
     * @param remarkEditText 传入的备注文本框
     */
    private void showRemarkDialog(final EditText remarkEditText, final Goods itemGoods, int mPosition) {
        // One remark dialog is reused for all rows. If it is already visible the click is ignored;
        // otherwise it is added, or shown again if the fragment is still attached.
        if (remarkDialog == null) {
            remarkDialog = new AddGoodsSelectRemarkDialog();
        }
        if (remarkDialog != null && remarkDialog.isVisible()) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(
                AddGoodsSelectRemarkDialog.class.getSimpleName());
        if (prev == null || !remarkDialog.isAdded()) {
            ft.remove(remarkDialog);
            ft.add(remarkDialog, AddGoodsSelectRemarkDialog.class.getSimpleName());
            ft.commitAllowingStateLoss();
        } else {
            ft.show(remarkDialog).commit();
        }

        remarkDialog.setOnIViewClickListener(new OnIViewClickListener() {
            @Override
            public void onIViewClick(View focusView, Object... agrs) {
                if (focusView == null) {
                    return;
                }
                final String remarkItem = (String) agrs[0];
                // "其它输入" switches the field to free typing and forces the keyboard open. Any other
                // choice is stored in the remark for the field's unit or for the gift, then
                // written into the field.
                if (remarkItem.equals("其它输入")) {
                    remarkEditText.setFocusable(true);
                    remarkEditText.setFocusableInTouchMode(true);
                    remarkEditText.requestFocus();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } else {
                    switch (remarkEditText.getId()) {
                        case R.id.et_max_remark:
                            itemGoods.setPkgRemark(remarkItem);
                            break;
                        case R.id.et_mid_remark:
                            itemGoods.setMidRemark(remarkItem);
                            break;
                        case R.id.et_min_remark:
                            itemGoods.setBaseRemark(remarkItem);
                            break;
                        case R.id.et_zeng_remark:
                            itemGoods.setGiveRemark(remarkItem);
                            break;
                        default:
                            break;
                    }
                    remarkEditText.setText(remarkItem);
                    remarkEditText.setSelection(remarkItem.length());
                    // Selecting all text on focus lets a later typed remark replace the chosen one
                    // in one step.
                    remarkEditText.setSelectAllOnFocus(true);
                }
                if (remarkDialog != null) {
                    remarkDialog.dismiss();
                }
            }
        });
    }

    /**
     * Back follows the same path as the close button.
     */
    @Override
    public void onBackPressed() {
        showTip();
    }

    /**
     * Asks for confirmation before closing only when some row has a non-zero sale or gift
     * quantity; otherwise it closes at once. Both paths use the same exit animation as submit.
     */
    private void showTip() {
        boolean isChange = false;
        for (Goods goods : mGoods) {
            if (isAlreadyInputSpecifTasteQuanity(goods)) {
                isChange = true;
                break;
            }
        }

        if (isChange) {
            DialogHelper.showDialog(this, getString(R.string.tip_for_quit_remove_input_data),
                    dialogChooseView -> {
                        AddGoodsNewActivity.this.finish();
                        AddGoodsNewActivity.this.overridePendingTransition(R.anim.anim_place_holder,
                                R.anim.exit_to_bottom);
                    });
        } else {
            finish();
            overridePendingTransition(R.anim.anim_place_holder, R.anim.exit_to_bottom);
        }
    }

    /**
     * Dismisses any visible dialog, allowing state loss because state may already be saved. Then
     * drops each goods' taste lists and clears and nulls the list and map. mGoods is null after
     * this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁对话框
        if (remarkDialog != null && remarkDialog.isVisible()) {
            remarkDialog.dismissAllowingStateLoss();
            remarkDialog = null;
        }
        if (specifDialog != null && specifDialog.isVisible()) {
            specifDialog.dismissAllowingStateLoss();
            specifDialog = null;
        }
        if (specifProductDateDialog != null && specifProductDateDialog.isVisible()) {
            specifProductDateDialog.dismissAllowingStateLoss();
            specifProductDateDialog = null;
        }
        for (Goods goods : mGoods) {
            goods.setSpecifGoodsGive(null);
            goods.setSpecifGoods(null);
        }
        mGoods.clear();
        mGoodsRecyclerView.stopScroll();
        mGoodsRecyclerView.addOnScrollListener(null);
        mGoods = null;
        if (mOraginGoodsMap != null) {
            mOraginGoodsMap.clear();
            mOraginGoodsMap = null;
        }
    }

    /**
     * Opens the specify-date stock screen with the goods list the presenter supplies as o.
     */
    @Override
    public void startNewActivity(int fromType, Object o) {
        List<Goods> goods = (List<Goods>) o;
        Intent intent = new Intent(this, SpecifyProductDateStockActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(SpecifyProductDateStockActivity.OBJECTS,
                (Serializable) (goods));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Toasts use Toaster's notice style; showTips is the variant without the numeric argument.
     */
    @Override
    public void showToast(String message) {
        Toaster.showNoticeToast(this, 0, message);
    }

    @Override
    public void showTips(String msg) {
        Toaster.showNoticeToast(this, msg);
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
     * 处理刷新Title 相关操作
     */
    private void updateAdsorbHeaderInfos(int position) {
        // Shows the given row's name, guide price, unit factor and stock in the floating header
        // and records it as the header's row. Out-of-range positions are ignored.
        if (mGoods.isEmpty() || position < 0 || position >= mGoods.size()) return;
        mHeaderShowPosition = position;
        final Goods goods = mGoods.get(position);
        mGoodsNameTv.setText(goods.getName());
        updateGuidePrice(goods);
        updateUniFactor(goods);
        updateStockInfo(goods);
        // The history link sends mFirstVisiblePosition as the row position, which can differ from
        // the position passed in here.
        mCheckHistoryTv.setOnClickListener((view) -> {
            onIViewClick(view, mFirstVisiblePosition);
        });
    }

    /**
     * 处理商品指导价格相关
     */
    private void updateGuidePrice(Goods goods) {

        // Shown only when goods discount is on and the goods has a guide price. Each unit that has
        // one adds "formatted price/unit name". For example, a pkg guide price with pkg unit name
        // X adds the formatted price, "/X" and two spaces.
        if (AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount() && goods.hasGuidePrice()) {
            mGuidePriceTv.setVisibility(View.VISIBLE);
            final StringBuilder builder = new StringBuilder("指导价: ");
            if (goods.hasPkgGuidePrice()) {
                builder.append(NumberUtils.formatMax4Min2(goods.getPkgGuidePrice()));
                builder.append("/");
                builder.append(goods.getPkgUnitName());
                builder.append("  ");
            }
            if (goods.hasMidGuidePrice()) {
                builder.append(NumberUtils.formatMax4Min2(goods.getMidGuidePrice()));
                builder.append("/");
                builder.append(goods.getMidUnitName());
                builder.append("  ");
            }
            if (goods.hasBaseGuidePrice()) {
                builder.append(NumberUtils.formatMax4Min2(goods.getBaseGuidePrice()));
                builder.append("/");
                builder.append(goods.getBaseUnitName());
            }
            mGuidePriceTv.setText(builder.toString());
        } else {
            mGuidePriceTv.setVisibility(View.GONE);
        }
    }

    /**
     * 处理商品换算关系
     */
    private void updateUniFactor(Goods goods) {
        // The unit-factor label comes from the service and is hidden when it is empty.
        String unifactorLable = SaleBillService.getInstance().getUnifactorLable(goods);
        if (StringUtils.isEmpty(unifactorLable)) {
            mUnitFactorTv.setVisibility(View.GONE);
        } else {
            mUnitFactorTv.setText(unifactorLable);
            mUnitFactorTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理商品库存信息
     */
    private void updateStockInfo(Goods goods) {
        // Hidden when there is no stock or no displayable available quantity. Otherwise it shows
        // "warehouse: quantity", with the quantity replaced by "***" when stock is masked.
        final Stock stock = goods.getStock();
        if (stock == null || StringUtils.isEmpty(stock.getDisplayAvailableQuantity())) {
            mStockNumTv.setVisibility(View.GONE);
        } else {
            if (isHideStockNum) {
                mStockNumTv.setText(stock.getWarehouseName() + ": ***");
            } else {
                mStockNumTv.setText(
                        stock.getWarehouseName() + ": " + stock.getDisplayAvailableQuantity());
            }
            mStockNumTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置提交按钮文字
     */
    private void updateSubmitTxt(String openType) {
        // Only the two known open modes change the label; any other mode keeps the layout's text.
        if ("OPEN_ADDGOODS_FROM_click_one".equals(openType)) {
            b_submit.setText(R.string.action_add_continue);
        } else if ("OPEN_ADDGOODS_FROM_MULIT".equals(openType)) {
            b_submit.setText(R.string.action_add_to_order);
        }
    }

    /**
     * 添加商品到订单校验
     */
    private boolean checkUnCompleted() {
        // Validates every row without stopping at the first failure. Each failing row is marked
        // uncompleted, and the first failing position and message are kept for onClick. Rows that
        // pass get typeInput 1 and are marked completed. Returns false if any row failed. Checks
        // run in this order: something entered; taste checks; gift rule; per-unit quantity, price
        // and amount; zero gift quantities; stock; cheapest price; production date.
        boolean checkUncompleted = true;
        int typeInput = 1;
        mFirstErrorPosition = -1;
        mErrorToast = null;
        // Each failed check records its error and continues to the next row, so a row reports only
        // its first problem.
        for (int i = 0; i < mGoods.size(); i++) {
            //商品输入错误判断最终收集第一个错误数据
            Goods goods = mGoods.get(i);
            // A row with no non-zero sale or gift quantity fails here.
            if (!isAlreadyInputSpecifTasteQuanity(goods)) {
                updateErrorInfoAndState(i, getString(R.string.msg_check_num_null), goods);
                checkUncompleted = false;
                continue;
            }
            // Cloud-warehouse taste goods and goods whose stock is counted by taste have their own
            // messages when nothing is entered.
            if (SaleBillService.getInstance().isTasteGoodOnCloud(billType, goods.getId(), warehouseId)
                    && !isAlreadyInputSpecifTasteQuanity(goods)) {
                updateErrorInfoAndState(i, getString(R.string.msg_check_cloudtaste), goods);
                checkUncompleted = false;
                continue;
            }
            if (SaleBillService.getInstance().isCountStockByTaste(goods.getId()) && !isAlreadyInputSpecifTasteQuanity(goods)) {
                updateErrorInfoAndState(i, getString(R.string.msg_sub_taste_empty), goods);
                checkUncompleted = false;
                continue;
            }
            // Gift rule from validateExGivedOnAdd: a zero subtotal on a filled unit of a sale-type
            // bill, with promotions off and not a return, fails.
            if (!validateExGivedOnAdd(goods)) {
                updateErrorInfoAndState(i, getString(R.string.msg_validate_promotion_noZero), goods);
                checkUncompleted = false;
                continue;
            }
            // A unit counts only when its quantity is set. It must then be non-zero, have a price,
            // and pass Utils' quantity, price and amount checks. The mid and base blocks below
            // repeat this with their own messages.
            if (goods.getPkgQuantity() != null) {
                if (0 == goods.getPkgQuantity().doubleValue()) {
                    updateErrorInfoAndState(i, getString(R.string.msg_input_not_zero), goods);
                    checkUncompleted = false;
                    continue;
                }
                if (goods.getPkgRealPrice() == null) {
                    updateErrorInfoAndState(i, getString(R.string.msg_input_price_not_zero), goods);
                    checkUncompleted = false;
                    continue;
                }
                if (!Utils.isValidQuantiy(goods.getPkgQuantity())) {
                    updateErrorInfoAndState(i, "商品大包数量不合法", goods);
                    checkUncompleted = false;
                    continue;
                }
                if (!Utils.isValidPrice(goods.getPkgRealPrice())) {
                    updateErrorInfoAndState(i, "商品大包价格不合法", goods);
                    checkUncompleted = false;
                    continue;
                }

                if (!Utils.isValidAmount(goods.getPkgSubAmounte())) {
                    updateErrorInfoAndState(i, "商品金额不合法", goods);
                    checkUncompleted = false;
                    continue;
                }
            }

            if (goods.getMidQuantity() != null) {
                if (0 == goods.getMidQuantity().doubleValue()) {
                    updateErrorInfoAndState(i, "中包" + getString(R.string.msg_input_not_zero),
                            goods);
                    checkUncompleted = false;
                    continue;
                }
                if (goods.getMidRealPrice() == null) {
                    updateErrorInfoAndState(i, "中包" + getString(R.string.msg_input_price_not_zero),
                            goods);
                    checkUncompleted = false;
                    continue;
                }
                if (!Utils.isValidQuantiy(goods.getMidQuantity())) {
                    updateErrorInfoAndState(i, "商品中包数量不合法", goods);
                    checkUncompleted = false;
                    continue;
                }
                if (!Utils.isValidPrice(goods.getMidRealPrice())) {
                    updateErrorInfoAndState(i, "商品中包价格不合法", goods);
                    checkUncompleted = false;
                    continue;
                }
                if (!Utils.isValidAmount(goods.getMidSubAmounte())) {
                    updateErrorInfoAndState(i, "商品金额不合法", goods);
                    checkUncompleted = false;
                    continue;
                }
            }

            if (goods.getBaseQuantity() != null) {
                if (0 == goods.getBaseQuantity().doubleValue()) {
                    updateErrorInfoAndState(i, "小包" + getString(R.string.msg_input_not_zero),
                            goods);
                    checkUncompleted = false;
                    continue;
                }
                if (goods.getBaseRealPrice() == null) {
                    updateErrorInfoAndState(i, "小包" + getString(R.string.msg_input_price_not_zero),
                            goods);
                    checkUncompleted = false;
                    continue;
                }
                if (!Utils.isValidQuantiy(goods.getBaseQuantity())) {
                    updateErrorInfoAndState(i, "小包数量不合法", goods);
                    checkUncompleted = false;
                    continue;
                }
                if (!Utils.isValidPrice(goods.getBaseRealPrice())) {
                    updateErrorInfoAndState(i, "商品小包价格不合法", goods);
                    checkUncompleted = false;
                    continue;
                }
                if (!Utils.isValidAmount(goods.getBaseSubAmounte())) {
                    updateErrorInfoAndState(i, "商品金额不合法", goods);
                    checkUncompleted = false;
                    continue;
                }
            }

            // A gift quantity that is set but equal to 0 fails, checked in the order base, mid,
            // pkg.
            if (goods.getBaseGiveQuantity() != null
                    && goods.getBaseGiveQuantity().doubleValue() == 0) {
                updateErrorInfoAndState(i, "小包赠品" + getString(R.string.msg_input_not_zero), goods);
                checkUncompleted = false;
                continue;
            }

            if (goods.getMidGiveQuantity() != null
                    && goods.getMidGiveQuantity().doubleValue() == 0) {

                updateErrorInfoAndState(i, "中包赠品" + getString(R.string.msg_input_not_zero), goods);
                checkUncompleted = false;
                continue;
            }

            if (goods.getPkgGiveQuantity() != null
                    && goods.getPkgGiveQuantity().doubleValue() == 0) {

                updateErrorInfoAndState(i, "大包赠品" + getString(R.string.msg_input_not_zero), goods);
                checkUncompleted = false;
                continue;
            }
            // 超出可用库存校验,云仓口味商品未计算时跳过
            if (!(SaleBillService.getInstance().isTasteGoodOnCloud(billType, goods.getId(), warehouseId)
                    && !goods.isCal()) && goods.isNegativeStock() && goods.isOverAvalibleStock()) {
                // Fails when the goods reports both isNegativeStock and isOverAvalibleStock,
                // except for cloud-warehouse taste goods that are not yet calculated (isCal
                // false), which are skipped.
                updateErrorInfoAndState(i, getString(R.string.msg_overstock_addgood), goods);
                checkUncompleted = false;
                continue;
            }
            // On sale-type bills for non-return goods, prices below the cheapest price are raised,
            // and the subtotals and row are refreshed. The row still fails this time, so the user
            // sees the change. The next submit then passes this check.
            if ((billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()
                    || billType == Constants.BillType.PUSH.getValue()) && !goods.isBack()) {
                boolean res = isLowerThanCheapestPrice(goods, "M", goods.getMidRealPrice())
                        || isLowerThanCheapestPrice(goods, "B", goods.getBaseRealPrice())
                        || isLowerThanCheapestPrice(goods, "P", goods.getPkgRealPrice());
                if (res) {
                    goods.setMidRealPrice(
                            getAndCompareCheapestPriceStr(goods, "M", goods.getMidRealPrice()));
                    goods.setBaseRealPrice(
                            getAndCompareCheapestPriceStr(goods, "B", goods.getBaseRealPrice()));
                    goods.setPkgRealPrice(
                            getAndCompareCheapestPriceStr(goods, "P", goods.getPkgRealPrice()));
                    goods.setPkgSubAmounte(
                            Utils.multiply(goods.getPkgRealPrice(), goods.getPkgQuantity()));
                    goods.setMidSubAmounte(
                            Utils.multiply(goods.getMidRealPrice(), goods.getMidQuantity()));
                    goods.setBaseSubAmounte(
                            Utils.multiply(goods.getBaseRealPrice(), goods.getBaseQuantity()));

                    addGoodAdapter.change(i, goods);
                    updateErrorInfoAndState(i, getString(R.string.msg_validate_cheapest_price),
                            goods);
                    checkUncompleted = false;
                    continue;
                }
            }

            // When the goods needs a date check and shows a production date, a missing date fails
            // only if the bill type requires one for this goods' production-date state.
            final String productDate = goods.getDisPlayProductDate();
            if (goods.isNeedCheckGoodsDate() && goods.isShowProductDate() && StringUtils.isEmpty(productDate)) { //校验商品生产日期
                if(BillService.getInstance().isSaleBillMustInputPD(billType, goods.getProductionDateState())){
                    updateErrorInfoAndState(i, getString(R.string.text_needto_setPD), goods);
                    checkUncompleted = false;
                    continue;
                }
            }

            // A date other than "无生产日期" must have 6 or 8 characters. A 6-character date gets "20"
            // prefixed and stored on the goods. The result must pass validateInputProductDate and
            // must not be after today.
            if (goods.isNeedCheckGoodsDate() && goods.isShowProductDate()) {
                if (StringUtils.isNotEmpty(productDate)) {
                    if (!productDate.equals("无生产日期")) {

                        if (productDate.length() != 6 && productDate.length() != 8) {
                            updateErrorInfoAndState(i, getString(R.string.msg_inputproductdate_error),
                                    goods);
                            checkUncompleted = false;
                            continue;
                        }

                        String productDate2 = productDate;
                        if (productDate.length() == 6) {
                            productDate2 = "20" + productDate;
                            goods.setDisPlayProductDate(productDate2);
                        }

                        if (!SaleBillService.getInstance()
                                .validateInputProductDate(productDate2)) {
                            updateErrorInfoAndState(i, getString(R.string.msg_inputproductdate_error),
                                    goods);
                            checkUncompleted = false;
                            continue;
                        }

                        // 超过当天的日期，也不允许录入
                        if (SaleBillService.getInstance()
                                .validateInputProductIsAfterToday(productDate2)) {
                            // Dates later than today fail with their own message.
                            updateErrorInfoAndState(i, getString(R.string.msg_inputproductdate_error2),
                                    goods);
                            checkUncompleted = false;
                            continue;
                        }
                    }
                }
            }

            // Rows reaching this point passed every check and are stamped with typeInput 1, which
            // is the value initData's single-click shortcut looks for.
            goods.setTypeInput(typeInput);
            goods.setOriginaTypeInput(typeInput);
            goods.setTypeSelect(typeInput);
            goods.setEditCompleted();
        }

        // True only if no row failed.
        return checkUncompleted;
    }

    /**
     * 设置添加商品出错位置,方便后续列表滚动到该位置
     */
    private void setFirstErrorPosition(int position) {
        // The first failure wins; later ones do not move the scroll target.
        if (mFirstErrorPosition == -1) {
            mFirstErrorPosition = position;
        }
    }

    /**
     * 设置添加商品出错提示,方便后续提示相关出错
     */
    private void setErrorToast(String errorToast) {
        // The first message wins, so the toast matches the row onClick scrolls to.
        if (mErrorToast == null) {
            mErrorToast = errorToast;
        }
    }

    /**
     * 增加添加商品编辑不完整信息和position
     */
    private void updateErrorInfoAndState(int postion, String errorToast, Goods goods) {
        // Records the first failing position and message, and marks the goods uncompleted so its
        // row redraws in the error state.
        setFirstErrorPosition(postion);
        setErrorToast(errorToast);
        goods.setEditUncompleted();
    }

    private void addGoodsTracking() {
        // Logs a submit event with bill type, number of rows, page start time and submit time, and
        // writes the same map as JSON to the log.
        Map numValueMap = new HashMap<>();
        numValueMap.put("bill_type", Constants.getType(billType));
        numValueMap.put("goods_num", String.valueOf(mGoods.size()));
        numValueMap.put("start_time", pageStartTime);
        numValueMap.put("end_time", Utils.getDateTime());
        AppCommonManager.getEventLogInterface().addNormalEvent("添加商品页_商品信息编辑", numValueMap);
        Log.i("[EventTracking]" + "添加商品页_商品信息编辑" + ":" +
                new JSONObject(numValueMap).toString());
    }

}
