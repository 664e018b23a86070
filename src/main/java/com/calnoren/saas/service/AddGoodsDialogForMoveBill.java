/*
 * Builds and drives a full-screen dialog where the user enters a quantity of one good, in up to
 * three units, to move it from an outbound to an inbound warehouse. initAddGoodsDialog inflates
 * the layout, wires listeners and starts two asynchronous stock requests. Their handlers fill the
 * inbound and outbound rows through handleGetStock, setStockNum and setStockNumWithStar. For goods
 * tracked by production date, the outbound result also feeds the date bar, and a batch choice
 * there sets stockNumForProductDate through updateStockInfo. Each edit, stock arrival or batch
 * choice reruns handleUnitNumTextChanged, which sets the over-stock flags that isOverStock reads.
 */
package com.calnoren.saas.service;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.dao.MoveBillDetailDao;
import com.calnoren.saas.mvp.OnIViewClickCallBackListener;
import com.calnoren.saas.mvp.bill.bar.ChooseGoodsDateBar;
import com.calnoren.saas.mvp.dialogs.SpecifProductDateDialogHelper;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.MoveBillDetail;

import java.util.List;
import java.util.Map;

/**
 * Holds one dialog at a time. Each initAddGoodsDialog call re-inflates the view and replaces the
 * good, warehouses and view references, while stockOutNum and the flags keep their last values
 * until a new stock result or quantity check overwrites them.
 */
public class AddGoodsDialogForMoveBill {
    private static final String TAG = "AddGoodsDialogForMoveBill";
    private EditText etPkgQuantity;
    private EditText etBaseQuantity;
    private EditText etMidQuantity;
    private Button bSubmit;
    private ScrollView svContent;
    private LinearLayout llTop;
    private TextView tvUnifactorLable;
    private CheckBox ckCarryOnMove;

    private AlertDialog alertAddGoodsDialog;
    private AlertDialog.Builder addGoodsBuilder;

    private View dialogAddGoodsView;// dialog_movebill_add_goods view

    private TextView tvPkgUnit;
    private TextView tvBaseUnit;
    private TextView tvMidUnit;

    /**
     * Double.MAX_VALUE means the outbound available stock has not arrived yet. isOverStock treats
     * that state as over stock for goods without production date, and handleGetStock replaces it
     * with the server value.
     */
    private double stockOutNum = Double.MAX_VALUE; //出库仓库的可用库存
    /**
     * Loaded from MoveBillService.getTakeupPDStock for the current good, or 0.0 if that call
     * throws. It is subtracted from the outbound numbers shown and, for goods without production
     * date, from the limit the entered quantity is checked against.
     */
    private double minNumSum = 0.0; //先占库存，显示出库仓库库存时扣除

    LinearLayout llMidunit = null;
    LinearLayout llPkgunit = null;
    LinearLayout llBaseunit = null;
    private Context context;

    private MoveBillDetailDao mMoveBillDetailDao;
    private Goods mOneGood;
    private long mInWarehouseId;
    private long mOutWarehouseId;
    private String mInWarehouseName;
    private String mOutWarehouseName;

    // 库存为负制，是否超过库存。
    boolean overStockTag = false;
    /**
     * Same role as overStockTag, but for the chosen production-date batch; only the
     * production-date branch of handleUnitNumTextChanged sets it.
     */
    boolean overStockForProdDateTag = false;
    /**
     * Batch list taken from the outbound stock result; while null or empty, isOverStock reports
     * over stock for date-tracked goods.
     */
    List<StockInfo> stockForProductDate = null;
    /**
     * Base-unit quantity of the batch picked in the date bar. It starts at 0, so before a batch is
     * chosen any positive entry counts as over stock, e.g. 1 > 0.
     */
    double stockNumForProductDate = 0;

    private List<StockInfo> stockList;
    /**
     * Set by the constructor, then overwritten by each initAddGoodsDialog call; passed on to the
     * date helper and the date bar.
     */
    private int billType;
    // 生产日期
    private boolean hasProductDate;
    private ChooseGoodsDateBar bar_choose_good_date;

    private LinearLayout llAvailableStock;// ll_v3
    private LinearLayout llStock;         // ll_stock
    private TextView tvInstockNum;         // tv_realinstock_num
    private TextView tvOutstockNum;         // tv_realoutstock_num
    private TextView tvInAvailablestockNum;         // tv_instock_num
    private TextView tvOutAvailablestockNum;         // tv_outstock_num
    // 实库存
    private TextView tvInstockName;         // tv_realinstock_name
    private TextView tvOutStockName;   // 出库仓库名称
    private TextView tvInAvailablestockName; //可用库存
    private TextView tvOutAvailableStockName; //可用库存

    //库存不足提示
    private TextView tvOutstockTip;
    private TextView tv_productdate_stock_tip;
    private LinearLayout llProductDate;
    private LinearLayout llProductdateStock;
    private TextView tvProductdateStockNum;
    private TextView tvProductdateStockText;

    /**
     * Only stores collaborators; no view exists until initAddGoodsDialog runs, and the bill type
     * given here is replaced by the one passed there.
     */
    public AddGoodsDialogForMoveBill(Context context, MoveBillDetailDao moveBillDetailDao, int mbillType) {
        this.context = context;
        this.mMoveBillDetailDao = moveBillDetailDao;
        this.billType = mbillType;
    }

    /**
     * These unit-row getters return null until initAddGoodsDialog has inflated the layout; a row
     * is GONE when the good has no name for that unit.
     */
    public LinearLayout getLlMidunit() {
        return llMidunit;
    }

    public LinearLayout getLlPkgunit() {
        return llPkgunit;
    }

    public LinearLayout getLlBaseunit() {
        return llBaseunit;
    }

    /**
     * Warehouse ids arrive as strings and are parsed with Utils.parseLong. Order matters here.
     * minNumSum is loaded before the stock requests so setStockNum can subtract it.
     * doInitProductDate runs before setProductDate and setStockName because both read
     * hasProductDate. The dialog is created before initViewForAdd, which returns early while
     * alertAddGoodsDialog is null. The dialog is returned unshown.
     */
    public AlertDialog initAddGoodsDialog(final Goods oneGood, String mInWarehouseId, String mOutWarehouseId,
                                           String mInWarehouseName, String mOutWarehouseName, int mbillType) {
        this.billType = mbillType;
        this.mInWarehouseName = mInWarehouseName;
        this.mOutWarehouseName = mOutWarehouseName;
        this.mInWarehouseId = Utils.parseLong(mInWarehouseId);
        this.mOutWarehouseId = Utils.parseLong(mOutWarehouseId);
        this.mOneGood = oneGood;
        addGoodsBuilder = new AlertDialog.Builder(context, R.style.DialogFullscreen);
        dialogAddGoodsView = LayoutInflater.from(context).inflate(R.layout.dialog_movebill_add_goods, null);
        addGoodsBuilder.setView(dialogAddGoodsView);
        etPkgQuantity = dialogAddGoodsView.findViewById(R.id.et_pkg_quantity);
        ViewUtils.setQuantityRange(etPkgQuantity);
        tvPkgUnit = dialogAddGoodsView.findViewById(R.id.tv_pkg_unit);
        etBaseQuantity = dialogAddGoodsView.findViewById(R.id.et_base_quantity);
        ViewUtils.setQuantityRange(etBaseQuantity);
        tvBaseUnit = dialogAddGoodsView.findViewById(R.id.tv_base_unit);
        etMidQuantity = dialogAddGoodsView.findViewById(R.id.et_mid_quantity);
        ViewUtils.setQuantityRange(etMidQuantity);

        tvMidUnit = dialogAddGoodsView.findViewById(R.id.tv_mid_unit);
        tvUnifactorLable = dialogAddGoodsView.findViewById(R.id.tv_unifactorLable);

        bSubmit = dialogAddGoodsView.findViewById(R.id.b_submit);

        // If the pre-occupied stock can't be read, the failure is logged and nothing counts as
        // occupied, so the dialog still opens.
        try {
            minNumSum = MoveBillService.getInstance().getTakeupPDStock(mOneGood);
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
            minNumSum = 0.0;
        }

        // The watcher is attached only if a network is available when the dialog is built. Without
        // it, typing does not recheck; colours and flags change only when outbound stock arrives
        // or a batch is chosen.
        if (Utils.checkNetWork(MainApplication.getContext())) {
            etPkgQuantity.addTextChangedListener(mNumTextWatcher);
            etBaseQuantity.addTextChangedListener(mNumTextWatcher);
            etMidQuantity.addTextChangedListener(mNumTextWatcher);
        }

        //添加商品时设置可用库存实库存控件
        llAvailableStock = dialogAddGoodsView.findViewById(R.id.ll_v3);
        llStock = dialogAddGoodsView.findViewById(R.id.ll_stock);

        tvInAvailablestockName = dialogAddGoodsView.findViewById(R.id.tv_instock_name);
        tvInAvailablestockNum = dialogAddGoodsView.findViewById(R.id.tv_instock_num);
        tvOutAvailablestockNum = dialogAddGoodsView.findViewById(R.id.tv_outstock_num);
        tvOutAvailableStockName = dialogAddGoodsView.findViewById(R.id.tv_outstock_name);

        tvInstockName = dialogAddGoodsView.findViewById(R.id.tv_realinstock_name);
        tvInstockNum = dialogAddGoodsView.findViewById(R.id.tv_realinstock_num);
        tvOutStockName = dialogAddGoodsView.findViewById(R.id.tv_realoutstock_name);
        tvOutstockNum = dialogAddGoodsView.findViewById(R.id.tv_realoutstock_num);

        tvOutstockTip = dialogAddGoodsView.findViewById(R.id.tv_outstock_tip);
        tv_productdate_stock_tip  = dialogAddGoodsView.findViewById(R.id.tv_productdate_stock_tip);

        llProductDate = dialogAddGoodsView.findViewById(R.id.ll_productdate);
        bar_choose_good_date = dialogAddGoodsView.findViewById(R.id.bar_choose_good_date);
        llProductdateStock = dialogAddGoodsView.findViewById(R.id.ll_productdate_stock);
        tvProductdateStockNum = dialogAddGoodsView.findViewById(R.id.tv_productdate_stock_num);
        tvProductdateStockText = dialogAddGoodsView.findViewById(R.id.tv_productdate_stock_text);

        SpecifProductDateDialogHelper specifProductDateDialogHelper = new SpecifProductDateDialogHelper();
        specifProductDateDialogHelper.createSpecifProductDateDailog(billType,
                mOutWarehouseId,
                (BaseActivity) context,
                mOneGood.getSpecifyDateOpt(),
                mOneGood.getSpecifyDateValue(),
                mOneGood.getAcceptAdjust(),
                mOneGood.getId(),
                dialogAddGoodsView,
                new OnIViewClickCallBackListener() {
                    @Override
                    public void onIViewClick(int viewId, Object... values) {
                    }
                });

        llMidunit = dialogAddGoodsView.findViewById(R.id.ll_midunit);
        llPkgunit = dialogAddGoodsView.findViewById(R.id.ll_pkgunit);
        llBaseunit = dialogAddGoodsView.findViewById(R.id.ll_baseunit);

        svContent = dialogAddGoodsView.findViewById(R.id.sv_content);
        llTop = dialogAddGoodsView.findViewById(R.id.ll_top);
        ckCarryOnMove = dialogAddGoodsView.findViewById(R.id.ck_carryOnMove);

        // A unit row is shown only when the good names that unit; a hidden row's field stays
        // empty, so getQuantityByBaseUnit adds nothing for it.
        if (StringUtils.isNotEmpty(oneGood.getPkgUnitName())) {
            tvPkgUnit.setText(oneGood.getPkgUnitName());
            llPkgunit.setVisibility(View.VISIBLE);
        } else {
            llPkgunit.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(oneGood.getBaseUnitName())) {
            tvBaseUnit.setText(oneGood.getBaseUnitName());
            llBaseunit.setVisibility(View.VISIBLE);
        } else {
            llBaseunit.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(oneGood.getMidUnitName())) {
            tvMidUnit.setText(oneGood.getMidUnitName());
            llMidunit.setVisibility(View.VISIBLE);
        } else {
            llMidunit.setVisibility(View.GONE);
        }

        addListener();
        doInitProductDate();
        setProductDate();

        // Stock is requested only for a good with an id. Otherwise the stock rows keep their
        // layout text and stockOutNum keeps its sentinel.
        if(null != oneGood.getId()){
            setStockName(true);//处理可用库存和实库存，
            setStockName(false);//处理可用库存和实库存，
            // Inbound request: its handler passes true, so only the inbound rows change and
            // outbound state such as stockOutNum is left alone.
            MoveBillService.getInstance().getStockQuantityByOne(mInWarehouseId, oneGood.getId() + "", new CommonHandler() {
                @Override
                public void handleMessage(Message message) {
                    switch (message.what) {
                        case SaleBillService.GETSTOCKQUANTITYBYONE_OK:
                            Map<String, Object> stockMap = (Map<String, Object>) message.obj;
                            handleGetStock(true, stockMap);
                            break;
                        case SaleBillService.GETSTOCKQUANTITYBYONE_ERROR:
                        case Integer.MIN_VALUE: // error
                            setStockInfoOnError(true);
                            break;
                    }
                }
            });
            // Outbound request: its result sets the limit the entered quantity is checked against
            // and, for date-tracked goods, the batch list.
            MoveBillService.getInstance().getStockQuantityByOne(mOutWarehouseId, oneGood.getId() + "", new CommonHandler() {
                @Override
                public void handleMessage(Message message) {
                    switch (message.what) {
                        case SaleBillService.GETSTOCKQUANTITYBYONE_OK:
                            Map<String, Object> stockMap = (Map<String, Object>) message.obj;
                            handleGetStock(false, stockMap);
                            break;
                        case SaleBillService.GETSTOCKQUANTITYBYONE_ERROR:
                        case Integer.MIN_VALUE: // error
                            setStockInfoOnError(false);
                            break;
                    }
                }
            });
        }

        alertAddGoodsDialog = addGoodsBuilder.create();
        initViewForAdd(oneGood);

        setScrollOnTouch();
        return alertAddGoodsDialog;
    }

    /**
     * Ticking the carry-on box stores the MOVE goods state value under CARRYON_BILL_STATUS through
     * CommonService.putLocal; unticking removes that key.
     */
    private void addListener() {
        CompoundButton.OnCheckedChangeListener o = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.ck_carryOnMove:
                        if (isChecked) {
                            CommonService.putLocal("CARRYON_BILL_STATUS", String.valueOf(MoveBillDetail.GoodState.MOVE.getValue()));
                        } else {
                            CommonService.removeLocal("CARRYON_BILL_STATUS");
                        }
                        break;
                }
            }
        };
        ckCarryOnMove.setOnCheckedChangeListener(o);
    }

    /**
     * Any touch on the scroll area closes the soft keyboard; returning false leaves the event
     * unconsumed, so scrolling still works.
     */
    private void setScrollOnTouch() {
        svContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.closeKeybord(svContent, context);
                return false;
            }
        });
    }

    /**
     * Returns early unless the view, the dialog and the good are all set, which is why it runs
     * after addGoodsBuilder.create(). It clears CARRYON_BILL_STATUS so a new dialog does not
     * inherit the last carry-on choice, and the back button clears it again before dismissing.
     */
    private void initViewForAdd(final Goods oneGood) {
        if (dialogAddGoodsView == null || alertAddGoodsDialog == null || mOneGood == null)
            return;

        TextView tvGoodTitle = dialogAddGoodsView.findViewById(R.id.tv_goodtitle);
        TextView tvNavTitle = dialogAddGoodsView.findViewById(R.id.navbar_title_text);
        TextView tvGoBack = dialogAddGoodsView.findViewById(R.id.navbar_back_btn);

        String unifactorLable = MoveBillService.getInstance().getUnifactorLable(mOneGood);
        tvUnifactorLable.setText(unifactorLable);

        tvNavTitle.setText(context.getString(R.string.lable_addmovebill_title));
        tvGoodTitle.setText(oneGood.getName());

        CommonService.removeLocal("CARRYON_BILL_STATUS");
        tvGoBack.setVisibility(View.VISIBLE);
        tvGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonService.removeLocal("CARRYON_BILL_STATUS");
                alertAddGoodsDialog.dismiss();
            }
        });

    }

    public EditText getEtPkgQuantity() {
        return etPkgQuantity;
    }

    public EditText getEtBaseQuantity() {
        return etBaseQuantity;
    }

    public EditText getEtMidQuantity() {
        return etMidQuantity;
    }

    public Button getbSubmit() {
        return bSubmit;
    }

    public View getDialogAddGoodsView() {
        return dialogAddGoodsView;
    }

    /**
     * Checks run in order. A move into a cloud warehouse from a non-cloud one skips the check for
     * goods isCountStock rejects. If isNegativeStock is false for the outbound warehouse, the
     * result is false. For date-tracked goods the result is true if the last flag was set, if
     * there is no batch list, or if the current total exceeds the batch. Otherwise it returns
     * overStockTag once stock has loaded, and true while stockOutNum still holds its sentinel.
     */
    public boolean isOverStock() {

        if (MoveBillService.isCloudWarehouse(mInWarehouseId) && !MoveBillService.isCloudWarehouse(mOutWarehouseId)) {
            //调进到云仓时，非盘点商品不校验库存
            if (!SaleBillService.getInstance().isCountStock(mOneGood.getId())) {
                return false;
            }
        }

        if (!MoveBillService.getInstance().isNegativeStock(mOutWarehouseId)) {
            return false;
        }

        if (hasProductDate) {
            boolean overStock = overStockForProdDateTag;
            if (stockForProductDate == null || stockForProductDate.isEmpty()) {
                overStock = true;
            }

            // The total is recomputed here instead of relying on the flag alone, because the flag
            // changes only on a watched edit, a stock result or a batch choice.
            if (getQuantityByBaseUnit() > stockNumForProductDate) {
                overStock = true;
            }
            return overStock;
        } else {
            if (stockOutNum != Double.MAX_VALUE) {
                return overStockTag;
            } else {
                return true;
            }
        }
    }

    /**
     * Converts each quantity field with Utils.toBaseUnitQuantityByUnitId, using code P, B or M and
     * the good's unit and middle-unit factors, then sums them with Utils.addTwoDouble. An empty
     * field is skipped, so three empty fields give 0.0.
     */
    private double getQuantityByBaseUnit() {
        Double unitFactor = mOneGood.getUnitFactor();
        Double midUnitFactor = mOneGood.getMidUnitFactor();
        double totalQuantity = 0.0;
        if (etPkgQuantity != null && StringUtils.isNotEmpty(etPkgQuantity.getText().toString())) {
            double toPkgQuantity = Utils.toBaseUnitQuantityByUnitId("P", Utils.parseDouble(etPkgQuantity.getText().toString()), unitFactor, midUnitFactor);
            totalQuantity = Utils.addTwoDouble(0.0, toPkgQuantity);
        }

          /*基础单位换算 */
        if (etBaseQuantity != null && StringUtils.isNotEmpty(etBaseQuantity.getText().toString())) {
            double toBaseQuantity = Utils.toBaseUnitQuantityByUnitId("B", Utils.parseDouble(etBaseQuantity.getText().toString()), unitFactor, midUnitFactor);
            totalQuantity = Utils.addTwoDouble(totalQuantity, toBaseQuantity);
        }
        if (etMidQuantity != null && StringUtils.isNotEmpty(etMidQuantity.getText().toString())) {
            double toMidQuantity = Utils.toBaseUnitQuantityByUnitId("M", Utils.parseDouble(etMidQuantity.getText().toString()), unitFactor, midUnitFactor);
            totalQuantity = Utils.addTwoDouble(totalQuantity, toMidQuantity);
        }
        return totalQuantity;
    }

    /**
     * isStockTo true means the inbound warehouse. Both sides display their numbers. Only the
     * outbound side sets stockOutNum, rechecks the entry, passes the batch list to BillService and
     * binds it to the date bar. A missing key or a value of another type throws in the casts, and
     * the catch shows the failure text for that side.
     */
    private void handleGetStock(boolean isStockTo, Map<String, Object> stockMap) {
        try {
            double availableQuantity = (Double) stockMap.get("availableQuantity");
            double quantity = (Double) stockMap.get("quantity");
            setStockNum(isStockTo, availableQuantity, quantity, minNumSum);
            if (!isStockTo) {
                // Set before handleUnitNumTextChanged so the recheck uses the fresh limit instead
                // of the sentinel.
                stockOutNum = availableQuantity;
                handleUnitNumTextChanged();

                // 生产日期 需求
                stockList = (List<StockInfo>) stockMap.get("stockList");
                stockForProductDate = stockList;

                BillService.getInstance().updatePDStockListByReduceTakeupForMove(stockList, mOneGood, 0.0d, "");

                // 选择生产日期
                bar_choose_good_date.setBillType(billType);
                mOneGood.isNeedShowDateSource = false;
                bar_choose_good_date.setIsNeedCheckInputTime(true);
                bar_choose_good_date.bindGoodsData(mOneGood, null, 0, 0);

                StockInfo stockInfo = (StockInfo) stockMap.get("stockTotal");
                // Each batch the bar reports goes to updateStockInfo, which replaces the batch
                // limit and rechecks the fields.
                bar_choose_good_date.bindStockInfoWithOperator(false, stockList, stockInfo,
                        (tmp, status) -> updateStockInfo(tmp));
            }
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
            setStockInfoOnError(isStockTo); // error
        }

    }

    /**
     * Runs when the date bar reports a batch. The date 1970-01-01 is replaced by the generic
     * production-date label, the batch quantity becomes the new limit in stockNumForProductDate,
     * and the entered quantity is rechecked against it.
     */
    private void updateStockInfo(StockInfo tmp) {
        String prodDate = tmp.getDisplayProductionDate();
        if ("1970-01-01".equals(prodDate)) {
            prodDate = context.getString(R.string.lable_productdate_item);
        }
        tvProductdateStockText.setText(prodDate + "批次：");

        tvProductdateStockNum.setText("0");
        stockNumForProductDate = tmp.getQuantity();
        String quatity = Utils.parseQuantityWithUnit(stockNumForProductDate,
                mOneGood.getUnitFactor(),
                mOneGood.getMidUnitFactor(),
                mOneGood.getBaseUnitName(),
                mOneGood.getPkgUnitName(),
                mOneGood.getMidUnitName());
        tvProductdateStockNum.setText(quatity);
        handleUnitNumTextChanged();
    }

    /**
     * 设置有生产日期的UI
     */
    private void setProductDate() {
        if (hasProductDate) {
            llProductDate.setVisibility(View.VISIBLE);
        } else {
            llProductDate.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the warehouse labels for one side. Null or empty names are replaced with "" in the
     * fields themselves, so later calls see the empty string too. The stock row is always visible.
     * The available-stock row follows the reserve-stock setting for the MOVE bill type, not the
     * billType field, and the batch row follows hasProductDate.
     */
    private void setStockName(boolean isStockTo) {
        // 若仓库名称为空，则置为空串，防止在TextView中显示为null字符串。
        if (StringUtils.isEmpty(mInWarehouseName)) {
            mInWarehouseName = "";
        }
        if (StringUtils.isEmpty(mOutWarehouseName)) {
            mOutWarehouseName = "";
        }
        if (isStockTo) {
            tvInAvailablestockName.setText(context.getString(R.string.label_inwarestore_hint) + mInWarehouseName + context.getString(R.string.text_reversestock) + " : ");
            tvInstockName.setText(context.getString(R.string.label_inwarestore_hint) + mInWarehouseName + context.getString(R.string.text_realstock) + " : ");
        } else {
            tvOutAvailableStockName.setText(context.getString(R.string.label_outwarestore_hint) + mOutWarehouseName + context.getString(R.string.text_reversestock) + " : ");
            tvOutStockName.setText(context.getString(R.string.label_outwarestore_hint) + mOutWarehouseName + context.getString(R.string.text_realstock) + " : ");
        }

        // 可用库存
        if (SaleBillService.isReserveStock(Constants.BillType.MOVE.getValue())) {
            llStock.setVisibility(View.VISIBLE);
            llAvailableStock.setVisibility(View.VISIBLE);
        } else {
            llStock.setVisibility(View.VISIBLE);
            llAvailableStock.setVisibility(View.GONE);
        }

        if (hasProductDate) {
            llProductdateStock.setVisibility(View.VISIBLE);
        }else {
            llProductdateStock.setVisibility(View.GONE);
        }
    }

    /**
     * Inbound numbers are shown as reported, while outbound ones first subtract localQuantity.
     * With available 20, actual 25 and localQuantity 5, the outbound side shows 15 and 20 and the
     * inbound side 20 and 25. Masking runs last, so a hidden-stock warehouse ends with ***
     * whatever was written.
     */
    private void setStockNum(boolean isStockTo, double availableQuantity, double quantity, double localQuantity) {
        double outAvailablestockNum = Utils.subtract(availableQuantity, localQuantity);
        double outStockForProductDate = Utils.subtract(quantity, localQuantity);
        // 可用库存
        String platfromAvailablestockNum = Utils.parseQuantityWithUnit(availableQuantity, mOneGood.getUnitFactor(), mOneGood.getMidUnitFactor(), mOneGood.getBaseUnitName(), mOneGood.getPkgUnitName(), mOneGood.getMidUnitName());
        // 实库存
        String platformActualStock =
                Utils.parseQuantityWithUnit(quantity, mOneGood.getUnitFactor(), mOneGood.getMidUnitFactor(), mOneGood.getBaseUnitName(), mOneGood.getPkgUnitName(), mOneGood.getMidUnitName());
        // 扣除先占库存后的可用库存
        String localAvailablestockNum = Utils.parseQuantityWithUnit(outAvailablestockNum, mOneGood.getUnitFactor(), mOneGood.getMidUnitFactor(), mOneGood.getBaseUnitName(), mOneGood.getPkgUnitName(), mOneGood.getMidUnitName());
        // 扣除先占库存后的实库存
        String localActualStock = Utils.parseQuantityWithUnit(outStockForProductDate, mOneGood.getUnitFactor(), mOneGood.getMidUnitFactor(), mOneGood.getBaseUnitName(), mOneGood.getPkgUnitName(), mOneGood.getMidUnitName());

        if (isStockTo) {
            tvInAvailablestockNum.setText(platfromAvailablestockNum);
            tvInstockNum.setText(platformActualStock);
        } else {
            tvOutAvailablestockNum.setText(localAvailablestockNum);
            tvOutstockNum.setText(localActualStock);
        }
        setStockNumWithStar();
    }

    /**
     * Checks both warehouses on every call, not only the side just written, so an earlier mask is
     * reapplied after any later write.
     */
    private void setStockNumWithStar() {
        if (SaleBillService.getInstance().isHideStockNum(mInWarehouseId)) {
            tvInstockNum.setText("***");
            tvInAvailablestockNum.setText("***");
        }
        if (SaleBillService.getInstance().isHideStockNum(mOutWarehouseId)) {
            tvOutstockNum.setText("***");
            tvOutAvailablestockNum.setText("***");
        }
    }

    /*获取库存失败时显示失败提示*/
    private void setStockInfoOnError(boolean isStockTo) {
        // The batch row gets the failure text too for date-tracked goods, whichever side failed.
        // Masking runs afterwards, so a hidden-stock warehouse shows *** instead of the failure
        // text.
        if (isStockTo) {
            tvInAvailablestockNum.setText(context.getString(R.string.msg_get_stock_failed));
            tvInstockNum.setText(context.getString(R.string.msg_get_stock_failed));
        } else {
            tvOutAvailablestockNum.setText(context.getString(R.string.msg_get_stock_failed));
            tvOutstockNum.setText(context.getString(R.string.msg_get_stock_failed));
        }
        if (hasProductDate) {
            tvProductdateStockNum.setText(context.getString(R.string.msg_get_stock_failed));
        }
        setStockNumWithStar();
    }

    /**
     * Sets hasProductDate from the good's production-date state; every switch between the batch
     * check and the plain stock check reads this flag.
     */
    private void doInitProductDate() {
        // 　加载productdate状态，
        hasProductDate = MoveBillService.getInstance().hasProductDateStatus(mOneGood.getProductionDateState());
    }

    /**
     * Only afterTextChanged acts. One instance is shared by all three fields, since the check
     * always reads all three.
     */
    private TextWatcher mNumTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            handleUnitNumTextChanged();
        }
    };

    /**
     * Hides the batch row, then shows it again only for date-tracked goods. Those compare the
     * base-unit total with the chosen batch, without subtracting minNumSum. Other goods compare it
     * with stockOutNum minus minNumSum. With stockOutNum 10, minNumSum 3 and a total of 8, 8 > 7
     * sets overStockTag, gives the fields the #e88a1a colour and shows the warning; a total of 7
     * clears them.
     */
    private void handleUnitNumTextChanged() {
        double quantityByBaseUnit = getQuantityByBaseUnit();

        llProductdateStock.setVisibility(View.GONE);
        if (hasProductDate) {
            llProductdateStock.setVisibility(View.VISIBLE);

            tvProductdateStockNum.setText(Utils.parseQuantityWithUnit(stockNumForProductDate,
                    mOneGood.getUnitFactor(),
                    mOneGood.getMidUnitFactor(),
                    mOneGood.getBaseUnitName(),
                    mOneGood.getPkgUnitName(),
                    mOneGood.getMidUnitName()));

            if (quantityByBaseUnit > stockNumForProductDate) {
                overStockForProdDateTag = true;
                etPkgQuantity.setTextColor(Color.parseColor("#e88a1a"));
                etBaseQuantity.setTextColor(Color.parseColor("#e88a1a"));
                etMidQuantity.setTextColor(Color.parseColor("#e88a1a"));

                tv_productdate_stock_tip.setText(" " + context.getString(R.string.msg_stock_not_enough));
                tv_productdate_stock_tip.setTextColor(Color.parseColor("#e88a1a"));
                tv_productdate_stock_tip.setVisibility(View.VISIBLE);
            } else {
                overStockForProdDateTag = false;
                etPkgQuantity.setTextColor(Color.parseColor("#353535"));
                etBaseQuantity.setTextColor(Color.parseColor("#353535"));
                etMidQuantity.setTextColor(Color.parseColor("#353535"));
                tv_productdate_stock_tip.setText("");
                tv_productdate_stock_tip.setVisibility(View.GONE);
            }

        } else {
            if (quantityByBaseUnit > Utils.subtract(stockOutNum, minNumSum)) {
                etPkgQuantity.setTextColor(Color.parseColor("#e88a1a"));
                etBaseQuantity.setTextColor(Color.parseColor("#e88a1a"));
                etMidQuantity.setTextColor(Color.parseColor("#e88a1a"));

                tvOutstockTip.setText(" " + context.getString(R.string.msg_stock_not_enough));
                tvOutstockTip.setTextColor(Color.parseColor("#e88a1a"));
                tvOutstockTip.setVisibility(View.VISIBLE);
                overStockTag = true;
            } else {
                etPkgQuantity.setTextColor(Color.parseColor("#353535"));
                etBaseQuantity.setTextColor(Color.parseColor("#353535"));
                etMidQuantity.setTextColor(Color.parseColor("#353535"));
                tvOutstockTip.setText("");
                tvOutstockTip.setVisibility(View.GONE);
                overStockTag = false;
            }
        }
    }

    /**
     * Returns the date bar found by initAddGoodsDialog, or null before that method has run.
     */
    public ChooseGoodsDateBar getChooseDateBar() {
        return bar_choose_good_date;
    }
}
