/*
 * Lets the user give a goods line's production date either by typing it (type 0) or by choosing a
 * batch strategy: oldest batch first (type 1) or newest batch first (type 2). A host calls
 * bindGoodsData to bind the goods item, which decides whether the strategy options show and sets
 * the starting type. It then supplies stock batches through bindStockInfoWithOperator, or through
 * autoGetGoodsStock, which fetches the batch list and the stock total from the server. UI events
 * go out through UiOperatorListener, and the chosen StockInfo with its type goes out through
 * StockOperatorListener. mCurrentType, mGoods, the cached batch list and the stock total are
 * shared by every path.
 */
package com.calnoren.saas.mvp.bill.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.almevio.library.app.BaseBar;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.SaleBillService;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品日期选择控件
 */
public class ChooseGoodsDateBar extends BaseBar {
    /**
     * The two strategy buttons: tv_type_old selects type 1 and tv_type_new selects type 2.
     */
    private TextView tv_type_old, tv_type_new;
    private EditText ed_type_time;
    /**
     * Container of the typed-date field; its background marks whether manual entry is the selected
     * type.
     */
    private View ll_type_time;

    // 0 当前选择的生产日期为具体日期；1 为优先出旧批次；2 为优先出新批次
    private int mCurrentType = -1;
    /**
     * Row position handed back with every onEditTimeTextChange call.
     */
    private int mRvPosition;
    private Long mWarehouseId;
    private UiOperatorListener mOpListener;
    private StockOperatorListener mStockListener;

    private Goods mGoods;
    /**
     * Batch list and stock total from the last stock bind; autoCountLeftStock rewrites the total's
     * quantities in place.
     */
    private List<StockInfo> mTempGoodsStockList;
    private StockInfo mTempGoodsStockTotal;
    private int mBillType;
    /**
     * When true, tapping the date area opens this bar's own batch dialog instead of calling
     * onChooseDateClick.
     */
    private boolean mIsSelfOpStockShow = false;
    private boolean mIsNeedCheckInputTime = false; // 是否需要检测手动输入的生产日期有效性
    /**
     * Set only by hideStrategyDateType; true when only the typed-date field is shown, which
     * changes how changeType and bindDefaultStock behave.
     */
    private boolean mIsSingleInputStyle = false;
    /**
     * While true, every click and type change is refused with a toast.
     */
    private boolean mIsOnlinePay;
    /**
     * Typed text saved when a strategy is picked, put back by chooseTime on return to manual
     * entry, and cleared by bindDefaultStock.
     */
    private String mTempInputTimeText;
    /**
     * Optional dialog host; when null, showGoodsStockList casts the view's context instead.
     */
    private FragmentActivity activity;

    /**
     * Receives the stock total after each stock bind, either adjusted by autoCountLeftStock or
     * unchanged.
     */
    private Observer<StockInfo> mTotalStockInfoObserver;

    @Override
    protected int getLayoutId() {
        return R.layout.bill_choose_good_date_bar;
    }

    public ChooseGoodsDateBar(Context context) {
        super(context);
    }

    public ChooseGoodsDateBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attributes are read by index: 0 centres the content, 1 shows the bottom line, and 2
        // is the show mode.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChooseGoodsDateBar);

        boolean centerCheckBox = a.getBoolean(0, false);
        if (centerCheckBox) {
            LinearLayout llContentView = findViewById(R.id.ll_content);
            llContentView.setGravity(Gravity.CENTER);
        }

        boolean lineVisible = a.getBoolean(1, true);
        if (!lineVisible) {
            findViewById(R.id.line_bottom).setVisibility(View.GONE);
        }
        // Show mode 1 hides the strategy buttons and styles the field as a plain input.
        int showMode = a.getInt(2, 0);
        if (showMode == 1) {
            hideStrategyDateType(true);
            ll_type_time.setBackgroundResource(R.drawable.ll_input);
            ed_type_time.setTextColor(getColorRes(R.color.color_1D1E23));
        }
        a.recycle();
    }

    public void setEditTextRequestFocus() {
        ed_type_time.requestFocus();
        ed_type_time.setSelection(ed_type_time.length());
    }

    @Override
    protected void initParams() {
        tv_type_old = findViewById(R.id.tv_bill_goods_date_1);
        tv_type_new = findViewById(R.id.tv_bill_goods_date_2);
        ll_type_time = findViewById(R.id.ll_type_3);
        ed_type_time = findViewById(R.id.ed_type_3);

        // Switches to manual entry first, then either notifies the listener or opens the batch
        // dialog, depending on mIsSelfOpStockShow.
        findViewById(R.id.fl_choose_time).setOnClickListener(v -> {
            if (mIsOnlinePay) {
                ToastUtils.showLong(R.string.tips_online_pay_can_not_edit);
                return;
            }
            chooseTime();
            if (mOpListener != null && !mIsSelfOpStockShow) {
                mOpListener.onChooseDateClick();
            }
            if (mIsSelfOpStockShow) {
                showGoodsStockList(mTempGoodsStockList);
            }
        });
        // Tapping the field only switches to manual entry; it never opens the batch dialog.
        ed_type_time.setOnClickListener(v -> {
            if (mIsOnlinePay) {
                ToastUtils.showLong(R.string.tips_online_pay_can_not_edit);
                return;
            }
            chooseTime();
        });

        tv_type_old.setOnClickListener(v -> changeType(1));

        tv_type_new.setOnClickListener(v -> changeType(2));

        ed_type_time.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reacts only in manual mode. Without checking, the raw text goes to the listener.
                // With checking, it waits for a full eight-character date, validates it, and
                // matches it to a batch.
                if (mCurrentType == 0) {
                    if (!mIsNeedCheckInputTime) {
                        if (mOpListener != null) {
                            mOpListener.onEditTimeTextChange(s, mRvPosition);
                        }
                    } else {
                        String itemText = s.toString().trim();

                        // 无生产日期按 19700101 处理
                        if ("无生产日期".equals(itemText)) {
                            // Typing the no-date marker is matched against the epoch date batch.
                            checkInputDate("19700101");
                            return;

                        } else if (itemText.length() == 0) {
                            return;
                        }

                        // Partial input such as "202403" is skipped until all eight digits are
                        // present.
                        if (itemText.length() < 8) {
                            return;
                        }

                        // 生产日期合法校验区域
                        if (inputTimeIsOk()) {
                            checkInputDate(itemText);
                        }
                    }
                }
            }
        });

        // Gaining focus selects all the text. Losing focus widens a six-digit date with a
        // two-digit year, so "240315" becomes "20240315". That setText runs the text watcher
        // again.
        ed_type_time.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ed_type_time.post(() -> ed_type_time.selectAll());

            } else {
                String editTextContent = ed_type_time.getText().toString().trim();
                if (6 == editTextContent.length()) {
                    String newEditTextContent = "20" + editTextContent;
                    ed_type_time.setText(newEditTextContent);
                }
            }
        });
    }

    /**
     * Moves to manual entry and restores the text saved when a strategy was chosen, then clears
     * the saved text so it is restored only once.
     */
    private void chooseTime() {
        changeType(0);
        if (!TextUtils.isEmpty(mTempInputTimeText)) {
            ed_type_time.setText(mTempInputTimeText);
        }
        mTempInputTimeText = "";
    }

    /**
     * A repeated type returns early, so listeners fire once per real change. It records the type
     * on the goods, resets all three choices to their default look with the field not focusable,
     * and then highlights only the chosen one. Strategy types also report the stock total.
     */
    private void changeType(int type) {
        if (mIsOnlinePay) {
            ToastUtils.showLong(R.string.tips_online_pay_can_not_edit);
            return;
        }
        if (mCurrentType == type) {
            return;
        }
        mCurrentType = type;
        // 记录生产日期类型
        if (null != mGoods) {
            mGoods.productionDateSource = type;
        }

        if (mOpListener != null) {
            mOpListener.onChangeDateTypeClick(type);
        }
        // 释放所有
        tv_type_old.setBackgroundResource(getDefaultTypeBgResource());
        tv_type_old.setTextColor(getColorRes(getDefaultTypeTextColor()));

        tv_type_new.setBackgroundResource(getDefaultTypeBgResource());
        tv_type_new.setTextColor(getColorRes(getDefaultTypeTextColor()));

        ll_type_time.setBackgroundResource(R.drawable.bill_choose_good_date_state_nor);
        // Focus is off by default, so only type 0 lets the user type in the field.
        ed_type_time.setFocusable(false);
        ed_type_time.setFocusableInTouchMode(false);
        ed_type_time.setTextColor(getColorRes(R.color.color_1D1E23));

        switch (type) {
            case 0:
                ed_type_time.setFocusable(true);
                ed_type_time.setFocusableInTouchMode(true);
                if (mIsSingleInputStyle) {
                    ll_type_time.setBackgroundResource(R.drawable.bg_add_goods_edit_layer);
                    ed_type_time.setTextColor(getColorRes(R.color.color_1D1E23));

                } else {
                    ed_type_time.setTextColor(getColorRes(R.color.color_00B6FF));
                    ll_type_time.setBackgroundResource(R.drawable.bill_choose_good_date_state_select);
                }
                break;

            case 1:
                // Keeps the typed date so that switching back to manual entry can restore it.
                mTempInputTimeText = ed_type_time.getText().toString().trim();
                tv_type_old.setBackgroundResource(R.drawable.bill_choose_good_date_state_select);
                tv_type_old.setTextColor(getColorRes(R.color.color_00B6FF));
                break;

            case 2:
                mTempInputTimeText = ed_type_time.getText().toString().trim();
                tv_type_new.setTextColor(getColorRes(R.color.color_00B6FF));
                tv_type_new.setBackgroundResource(R.drawable.bill_choose_good_date_state_select);
                break;
        }

        // 选择了批次策略时回调批次库存
        if (mStockListener != null && type != 0) {
            // For a strategy the whole stock total is reported, not a single batch.
            mStockListener.onCheckStockClick(mTempGoodsStockTotal, type);
        }
    }

    /**
     * 是否为订单并且是云仓
     */
    public static boolean isOrderBillAndCloudWareHouse(int billType, Long wareHouseId) {
        // True only for an ORDER bill whose warehouse the sale bill service reports as a cloud
        // warehouse.
        return Constants.BillType.ORDER.getValue() == billType &&
                SaleBillService.getInstance().isCloudWarehouse(wareHouseId);
    }

    public void setWarehouseId(Long id) {
        mWarehouseId = id;
    }

    public void setBillType(int type) {
        mBillType = type;
    }

    public void setIsOnlinePay(boolean isOnlinePay) {
        mIsOnlinePay = isOnlinePay;
    }

    public void setIsNeedCheckInputTime(boolean isNeedCheckInputTime) {
        this.mIsNeedCheckInputTime = isNeedCheckInputTime;
    }

    /**
     * An empty date passes when virtual dates are on. Otherwise the date must pass the format
     * check and must not be after today, and each failure shows its own toast.
     */
    public boolean inputTimeIsOk() {
        String inputDate = getInputTime();

        if (SaleBillService.isOpenBillVirtualDate() && TextUtils.isEmpty(inputDate)) {
            return true;
        }

        boolean isHeadlessDate = SaleBillService.getInstance().validateInputProductDate(inputDate);
        if (!isHeadlessDate) {
            ToastUtils.showLong(R.string.msg_inputproductdate_error);
            return false;
        }
        boolean isAfterToday = SaleBillService.getInstance().validateInputProductIsAfterToday(inputDate);
        if (isAfterToday) {
            ToastUtils.showLong(R.string.msg_inputproductdate_error2);
            return false;
        }
        return true;
    }

    /**
     * 返回手输时输入的生产日期  格式为 yyyyMMdd
     */
    private String getInputTime() {
        String itemText = ed_type_time.getText().toString().trim();
        if ("无生产日期".equals(itemText)) {
            itemText = "19700101";
        }
        return itemText;
    }

    /**
     * 手输时候      界面显示的:可能是无生产日期        也可能是往期批次
     */
    public String getInputTimeByShow() {
        String itemText = ed_type_time.getText().toString().trim();
        return itemText;
    }

    /**
     * 按照  yyyy-MM-dd 格式 返回手输内容
     */
    public String getInputTimeByDate() {
        // Parses the yyyyMMdd text and reformats it, e.g. "20240315" becomes "2024-03-15".
        String productDate = Utils.parseDate(Utils.parseDateFormat(getInputTime(), "yyyyMMdd"), "yyyy-MM-dd");
        return productDate;
    }

    /**
     * 手输时匹配对应生产日期的批次并回调
     */
    private void checkInputDate(String inputDate) {
        if (mTempGoodsStockList == null || mTempGoodsStockList.isEmpty() || mStockListener == null) {
            return;
        }

        // 手输年月日
        String yearAndMonthAndDay = Utils.parseDate(Utils.parseDateFormat(inputDate, "yyyyMMdd"), "yyyy-MM-dd");
        StockInfo targetItem = null;
        for (StockInfo oneItem : mTempGoodsStockList) {
            String tempTime = oneItem.getDisplayProductionDate();
            if (yearAndMonthAndDay.equals(tempTime)) {
                targetItem = oneItem;
                break;
            }
        }

        if (targetItem == null) {
            targetItem = StockInfo.buildEmptyStock(yearAndMonthAndDay);
        }

        if (mStockListener != null) {
            mStockListener.onCheckStockClick(targetItem, 0);
        }
    }

    /**
     * Runs after new batches arrive. In single-input strict-date mode, an empty field is filled
     * with the first batch's date, and a non-empty field is set to its own text again so the text
     * watcher re-matches it against the new list. In strategy mode, manual entry is re-matched the
     * same way, and an unset type (-1) reports the stock total as type 0.
     */
    private void bindDefaultStock(List<StockInfo> list) {
        mTempInputTimeText = "";
        if (list == null || list.isEmpty()) {
            return;
        }

        if (mIsSingleInputStyle && SaleBillService.isOpenAllBillStrictDate()) {
            // 库存批次的刷新处理
            if (TextUtils.isEmpty(ed_type_time.getText().toString())) {
                String tempTimeStr = Utils.parseDate(list.get(0).getProductionDate(), "yyyyMMdd");
                // Both epoch forms are checked and shown as the no-date marker rather than a date.
                if ("1970-01-01".equals(tempTimeStr) || "19700101".equals(tempTimeStr)) {
                    tempTimeStr = "无生产日期";
                }
                ed_type_time.setText(tempTimeStr);
            } else {
                ed_type_time.setText(ed_type_time.getText().toString());
            }

        } else {
            if (mCurrentType == 0) {
                ed_type_time.setText(ed_type_time.getText().toString());

            } else if (mCurrentType == -1) {
                if (mStockListener != null && mTempGoodsStockTotal != null) {
                    mStockListener.onCheckStockClick(mTempGoodsStockTotal, 0);
                }
            }
        }
    }

    /**
     * First updates the per-batch list through BillService. It then takes from the total the stock
     * held by unapproved drafts, less this line's own takeup. For example, a quantity of 100,
     * draft takeup of 30 and takeUpQuantity of 10 leave 20 held, so the quantity becomes 80.
     * Finally it notifies the observer.
     */
    private void autoCountLeftStock(double takeUpQuantity, String inputProductDate) {

        if (mTempGoodsStockList != null && mGoods != null) {
            BillService.getInstance().updatePDStockListByReduceTakeupForSale(mTempGoodsStockList, mGoods, takeUpQuantity, mWarehouseId, inputProductDate);
        }

        if (mTempGoodsStockTotal != null && mGoods != null) {
            //单据中所有该商品、该批次占用的总量
            final double unApproveTotal = SaleBillService.getInstance().getTakeupStockByAuditDraftUnApprove(false, mGoods, mWarehouseId, false, mBillType);
            final double leftUnApproveTotal = unApproveTotal - takeUpQuantity;
            // Compared before the quantity is overwritten; afterwards the two values could no
            // longer be compared as they were received.
            boolean isSameStockAndAvailableStock = mTempGoodsStockTotal.getAvailableQuantity().equals(mTempGoodsStockTotal.getQuantity());

            double afterQuantity = Utils.subtract(mTempGoodsStockTotal.getQuantity(), leftUnApproveTotal);
            mTempGoodsStockTotal.setQuantity(afterQuantity);
            String afterQuantityStr = Utils.parseQuantityWithUnit(afterQuantity, mGoods.getUnitFactor(), mGoods.getMidUnitFactor(),
                    mGoods.getBaseUnitName(), mGoods.getPkgUnitName(), mGoods.getMidUnitName());
            mTempGoodsStockTotal.setDisplayQuantity(afterQuantityStr);

            // If available stock differed from the quantity, it is reduced separately by the same
            // held amount; otherwise it is set to the new quantity so the two stay equal.
            if (!isSameStockAndAvailableStock) {
                double afterAvailableQuantity = Utils.subtract(mTempGoodsStockTotal.getAvailableQuantity(), leftUnApproveTotal);
                mTempGoodsStockTotal.setAvailableQuantity(afterAvailableQuantity);
                String afterAvailableQuantityStr = Utils.parseQuantityWithUnit(afterAvailableQuantity, mGoods.getUnitFactor(), mGoods.getMidUnitFactor(),
                        mGoods.getBaseUnitName(), mGoods.getPkgUnitName(), mGoods.getMidUnitName());
                mTempGoodsStockTotal.setAvailableQuantityStr(afterAvailableQuantityStr);

            } else {
                mTempGoodsStockTotal.setAvailableQuantity(afterQuantity);
                mTempGoodsStockTotal.setAvailableQuantityStr(afterQuantityStr);
            }

            if (mTotalStockInfoObserver != null) {
                mTotalStockInfoObserver.onChanged(mTempGoodsStockTotal);
            }
        }
    }

    /**
     * 对商品的生产日期选择器进行绑定
     */
    public void bindStockInfoWithOperator(List<StockInfo> list, StockInfo gStock, StockOperatorListener operatorListener) {
        bindStockInfoWithOperator(true, list, gStock, operatorListener);
    }

    /**
     * Overload with no takeup and no input date.
     */
    public void bindStockInfoWithOperator(boolean needCheckLeftStock, List<StockInfo> list, StockInfo gStock, StockOperatorListener operatorListener) {
        bindStockInfoWithOperator(needCheckLeftStock, 0, null, list, gStock, operatorListener);
    }

    /**
     * 对商品的生产日期选择器进行绑定
     */
    public void bindStockInfoWithOperator(boolean needCheckLeftStock, double takeUpQuantity, String inputProductDate,
                                          List<StockInfo> list, StockInfo gStock, StockOperatorListener operatorListener) {

        // Stores the batches and switches the date area to open this bar's own dialog.
        mStockListener = operatorListener;
        mIsSelfOpStockShow = true;
        mTempGoodsStockList = list;
        mTempGoodsStockTotal = gStock;

        if (needCheckLeftStock) {
            autoCountLeftStock(takeUpQuantity, inputProductDate);
        } else if (mTotalStockInfoObserver != null) {
            mTotalStockInfoObserver.onChanged(gStock);
        }

        // 默认生产日期逻辑
        bindDefaultStock(list);
    }

    public void bindStockInfoGoods(Goods goods, Long wareHouseId, Observer<StockInfo> observer) {
        // Keeps a goods item that is already bound; bindGoodsData, by contrast, always replaces
        // it.
        if (mGoods == null) {
            mGoods = goods;
        }
        mWarehouseId = wareHouseId;
        mTotalStockInfoObserver = observer;
    }

    /**
     * 对商品的生产日期选择器进行绑定
     *
     * @param tag 为 1 时按规格子商品校验生产日期选择区域的展示
     */
    public void bindGoodsData(Goods goods, UiOperatorListener listener, int rvPosition, int tag) {
        // Resets per-item state because the bar is rebound for each goods item. A type of -1 keeps
        // changeType in initUiShow from returning early on an unchanged type.
        mIsSelfOpStockShow = mIsNeedCheckInputTime;  // 录入生产日期时,判断是否改变库存批次列表
        mIsSingleInputStyle = false;
        mCurrentType = -1;

        mRvPosition = rvPosition;
        mOpListener = listener;
        mGoods = goods;

        int productionDateSource = goods.productionDateSource;
        String disPlayProductDate = goods.getDisPlayProductDate();
        // Hidden for a goods item that has specification children, is a return, or has
        // isNeedShowDateSource off.
        boolean isAllNeedHide = (goods.getSpecifGoods() != null && !goods.getSpecifGoods().isEmpty()) || goods.isBack() || !goods.isNeedShowDateSource;  // 具有规格子商品的总行不做处理
        if (!isAllNeedHide && tag == 1) { // 具体规格的子行；看接口是否返回支持选择生产日期
            isAllNeedHide = SaleBillService.getInstance().isSpecificationGoods(goods.getId());
        }
        initUiShow(productionDateSource, isAllNeedHide, disPlayProductDate);

        // 回显时对库存设置显示
        bindDefaultStock(goods.getStockInfos());
    }

    /**
     * 刷新指定商品行的日期选项
     */
    public void refreshDate() {
        if (mGoods != null) {
            setEdChooseTime(mGoods.getDisPlayProductDate());
        }
    }

    /**
     * Forces manual entry whenever the strategies are hidden. When virtual dates apply to this
     * bill type, initPD_default fills the field and the choose area is hidden.
     */
    private void initUiShow(int type, boolean isNeedHideDateType, String productionDate) {
        int currentType = type;
        if (isNeedHideDateType) {
            currentType = 0;
            hideStrategyDateType(true);
        } else if (!isNeedHideDateStrategy()) {
            hideStrategyDateType(false);
        } else {
            currentType = 0;
            hideStrategyDateType(true);
        }

        if (SaleBillService.isOpenBillVirtualDate() &&
                SaleBillService.getInstance().isOpenBillVirtualDateByBillType(mBillType)) {
            BillService.getInstance().initPD_default(mGoods.getId(), ed_type_time, mBillType);
            findViewById(R.id.fl_choose_time).setVisibility(View.GONE);
        }

        changeType(currentType);
        // Set again here because changeType returns before assigning the type when online pay is
        // on.
        mCurrentType = currentType;
        setEdChooseTime(productionDate);
    }

    /**
     * Shows epoch dates as the no-date marker and strips dashes, so "2024-03-15" becomes
     * "20240315". Text is shown only in manual mode; otherwise the field is cleared.
     */
    private void setEdChooseTime(String productionDate) {
        if ("1970-01-01".equals(productionDate) || "19700101".equals(productionDate)) {
            productionDate = "无生产日期";
        }
        if (StringUtils.isNotEmpty(productionDate) && mCurrentType == 0) {
            if (productionDate.contains("-")) {
                productionDate = productionDate.replaceAll("-", "");
            }
            ed_type_time.setText(productionDate);
            ed_type_time.setSelection(ed_type_time.length());
        } else {
            ed_type_time.setText("");
        }
    }

    /**
     * 判断是否需要隐藏生产日期的选项
     */
    private boolean isNeedHideDateStrategy() {
        if (mBillType != Constants.BillType.ORDER.getValue()) {
            return true;
        }

        // 是否展示虚拟日期
        if (SaleBillService.isOpenBillVirtualDate()) {
            return true;
        }

        // 是否为预留库存方式
        if (!SaleBillService.isReserveStock(mBillType)) {
            return true;
        }

        // 非负库存售卖时隐藏生产日期部分
        if (!SaleBillService.getInstance().isNegativeStock(mBillType, mWarehouseId)) {
            return true;
        }
        return false;
    }

    /**
     * 隐藏或显示生产日期的批次策略选项
     */
    private void hideStrategyDateType(boolean shouldHide) {
        if (shouldHide) {
            tv_type_old.setVisibility(View.GONE);
            tv_type_new.setVisibility(View.GONE);
            mIsSingleInputStyle = true;

            findViewById(R.id.iv_label).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_bill_goods_choose_time).setVisibility(View.GONE);
            findViewById(R.id.line_1).setVisibility(View.GONE);
        } else {
            tv_type_old.setVisibility(View.VISIBLE);
            tv_type_new.setVisibility(View.VISIBLE);
            mIsSingleInputStyle = false;

            findViewById(R.id.iv_label).setVisibility(View.GONE);
            findViewById(R.id.iv_bill_goods_choose_time).setVisibility(View.VISIBLE);
            findViewById(R.id.line_1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty list shows a toast instead of the dialog. A picked batch writes its date into the
     * field, which stays empty unless the current type is 0, and is reported with the current
     * type.
     */
    private void showGoodsStockList(List<StockInfo> list) {
        if (list == null || list.size() == 0) {
            ToastUtils.showLong("暂无生产日期");
            return;
        }

        KeyboardUtils.hideSoftInput(this);
        ProductDateChooseDialog dialog = new ProductDateChooseDialog();
        dialog.setHideStockNum(SaleBillService.getInstance().isHideStockNum(mWarehouseId));
        dialog.setStockInfoList(list);
        dialog.setListener((clickStock) -> {
            // 选择批次回调
            setEdChooseTime(clickStock.getDisplayProductionDate());
            if (mStockListener != null) {
                mStockListener.onCheckStockClick(clickStock, mCurrentType);
            }
        });
        dialog.showFast(activity == null ? (FragmentActivity) getContext() : activity);
    }

    public void attachActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing until a goods item is bound. It posts the warehouse, the goods id and, if
     * positive, an order id to leave out, then binds the parsed stockList and stockTotal. A failed
     * request or empty result shows a toast, and parse errors are only printed.
     */
    public void autoGetGoodsStock(boolean needCheckLeftStock, double takeUpQuantity, String inputProductDate, Long notSaleOrderIds, StockOperatorListener operatorListener) {
        if (mGoods == null) {
            return;
        }

        String goodsId = mGoods.getId().toString();
        Map<String, String> map = new TreeMap<String, String>();
        map.put("warehouseId", "" + mWarehouseId);
        //是否有未审核订单（如果在编辑订单，需要除开本单的情况下，减去未审核订单）
        if (notSaleOrderIds != null && notSaleOrderIds > 0) {
            map.put("notSaleOrderIds", String.valueOf(notSaleOrderIds));
        }
        map.put("goodsId", goodsId);
        HttpUtils.post(Api.ACTION.GETSTOCKQUANTITYBYONE, map, new MainCallBack() {
            @Override
            public void onError(Call request, Exception e) {
                ToastUtils.showLong(R.string.get_serverdata_failed);
            }

            @Override
            public void onResponseBack(ResultRsp result) {
                try {
                    if (result.isResult() && result.getRetData() != null) {
                        JSONObject obj = (JSONObject) result.getRetData();
                        JSONArray stockArray = obj.optJSONArray("stockList");
                        JSONObject totalJsonObject = obj.optJSONObject("stockTotal");
                        StockInfo gStockInfo = SaleBillService.getInstance().getStockTotal(totalJsonObject);
                        List<StockInfo> stockInfos = SaleBillService.getInstance().getStocks(stockArray);
                        bindStockInfoWithOperator(needCheckLeftStock, takeUpQuantity, inputProductDate, stockInfos, gStockInfo, operatorListener);
                    } else {
                        ToastUtils.showLong(R.string.text_nodata);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Default look of an unselected strategy button; subclasses override it to restyle.
     */
    protected int getDefaultTypeBgResource() {
        return R.drawable.bill_choose_good_date_state_nor;
    }

    protected int getDefaultTypeTextColor() {
        return R.color.color_1D1E23;
    }

    public interface UiOperatorListener {

        /**
         * Gets the raw typed text and the row position when input checking is off.
         */
        void onEditTimeTextChange(Editable s, int position);

        void onChooseDateClick();

        void onChangeDateTypeClick(int type);
    }

    /**
     * 回调选择批次的生产日期
     */
    public interface StockOperatorListener {

        /**
         * type is 0 for a typed-date match or an unset bind, and 1 or 2 for the chosen strategy.
         */
        void onCheckStockClick(StockInfo stock, int type);
    }
}
