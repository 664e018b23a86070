/*
 * Builds and drives a full-screen dialog for adding one goods item to a bill, with quantity,
 * price, subtotal and remark fields for up to three packaging units (package, middle, base) plus
 * matching gift rows. The caller constructs it, may set the stock name, bill detail list and
 * pre-order stock, then calls initAddGoodsDialog, which inflates the layout, hides rows for units
 * without a name, fills prices from the goods and attaches the text watchers before returning the
 * dialog. Price watchers keep the three unit prices consistent through the unit factors, and a
 * quantity watcher converts every entry to base units to flag short stock on normal bills. A
 * variant sub-dialog, once built, sums per-variant quantities into the main fields. Submit is
 * handed to the hosting PreOrderBillActivity, which reads the entered values back through the
 * getters and decides whether the dialog closes.
 */
package com.calnoren.saas.service;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.BaseSparseArray;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.dao.GoodsPricePlanDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.PreOrderStock;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.ui.PreOrderBillActivity;
import com.calnoren.saas.view.InputEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddGoodsDialogForPreOrder {
    /**
     * Tag passed to the app Log helper for the errors this dialog swallows.
     */
    private static final String TAG = "AddGoodsDialogForPreOrder";
    private AlertDialog alertAddGoodsDialog;
    private AlertDialog.Builder addGoodsBuilder;
    private View dialogAddGoodsView;
    private Handler mHandler;
    private LinearLayout llMidunit, llMidunitGived;
    private TextView tvMaxNum;
    private TextView tvGivedNum;
    private TextView tvMiNum;
    private TextView tvGivedNum2;
    private TextView tvMidunit, tvMidgivedunit;
    private TextView tvMaxRemark, tvMinRemark, tvMidRemark;
    private TextView tvGiveRemark,tvGiveRemark2, tvMidgivedRemark;
    private InputEditText maxRemark;
    private InputEditText minRemark;
    private InputEditText etMidRemark;
    private InputEditText giveRemark,giveRemark2;
    private InputEditText etMidgivedRemark;
    private EditText etMaxPrice;
    private EditText etMidPrice;
    private EditText etMinPrice;
    private EditText etMaxNum;
    private EditText etMidNum;
    private EditText etMinNum;
    private EditText etGivedNum;
    private EditText etGivedNum2;
    private EditText etMidgivedNum;
    private EditText etPkgSubAmount;
    private EditText etBaseSubAmount;
    private EditText etMidSubAmount;
    private TextView tvUnifactorLable;
    private Context context;
    private Goods goods;
    /**
     * Passed in through the constructor and stored; nothing in this class reads it back.
     */
    private Map<String, Double> goodsMap;
    private SaleBillDetailDao mSaleBillDetailDao;
    private Consumer consumer;
    /**
     * Unit names received by initAddGoodsDialog; an empty name hides both the sale row and the
     * gift row for that unit, and validateExGivedOnAdd only checks units whose name is set.
     */
    private String pakUnitName;// 大包包装
    private String midUnitName;// 中包
    private String baseUnitName;// 小包
    private String warehouseId;
    /**
     * Set from outside through setGoodsId and parsed as a Long by getSpecificationGoods; a value
     * that does not parse means the goods gets no variant dialog.
     */
    private String goodsId;
    /**
     * Lines already on the bill, supplied through setSaleBillDetailList and read by
     * getPreOrderGoods to subtract what earlier pre-order lines of the same goods already use.
     */
    private List<SaleBillDetail> saleBillDetailList;
    private View view1, view2, view3, view4, view5, view6;
    /**
     * Compared against Constants.BillType values; only NORMAL attaches the stock-check watcher and
     * shows the reject button, while REJECTED and PRE_ORDER only change the title.
     */
    private int billType;
    /**
     * Quantity of this goods already on the bill in base units, loaded once in initAddGoodsDialog
     * for normal bills and added to the running total in the stock check; stays 0 for other bill
     * types or when loading fails.
     */
    private double minNumSum = 0;
    /**
     * 0 by default; getPreOrderGoods sets it to 1 when pre-order stock is left, which locks prices
     * and keeps the gift variant selector off (addSpecifGivedListner only runs at 0,
     * removeSpecifGivedListner only at 1).
     */
    private int isBack = 0;
    /**
     * One listener shared by all six remark labels; it tells them apart by view id when an option
     * is picked.
     */
    private Onclicklinstener onclicklinstener = new Onclicklinstener();
    private List<String> dataList;
    private ArrayAdapter<String> arrAdapter;
    private ScrollView svContent;
    private TextView tvStockTip;
    private TextView tvStockNum;
    private TextView tvStockNumText;
    /**
     * Read only once, inside initAddGoodsDialog, so setStockName has to be called before that
     * method for the label to change.
     */
    private String stockName;
    TextView tvProductdateStockText;
    TextView tvProductdateStockNum;
    private TextView tvPreOrderStockNumText;
    LinearLayout llProductDate;
    EditText etProductDate;
    ImageView ivProductDate;
    LinearLayout llProductdateStock;
    /**
     * Last quantity handed to updateProductDateQuantity; kept only in this field.
     */
    Double productDateQuantity;
    private TextView tvSelectSpec,tvSelectGivedSpec;
    /**
     * Looked up from goodsId; when it reports sub-goods, each sub-goods is shown as one variant
     * row in the variant dialogs.
     */
    private SaleBillService.SpecificationGoods specifGoods;
    /**
     * Starts true; no code in this class reads or changes it.
     */
    boolean isSpinnerFirst = true;
    /**
     * Snapshot of the three unit prices as first filled by getPrice, before the user edits
     * anything; each stays null when its field was empty at that point.
     */
    private Double minPriceByGetPrice;
    private Double midPriceByGetPrice;
    private Double maxPriceByGetPrice;
    //输入比例后，自动计算
    private TextWatcher priceComputeWatcher = new TextWatcher() {
        // Recomputes the other two unit prices from the one just edited, but only while the
        // pre-order price-rate setting is on; the watcher itself is the same object on all three
        // price fields, so the method works out which field changed by comparing editables.
        @Override
        public void afterTextChanged(Editable s) {
            if(CommonService.isPrePriceRateConfig()){
                computePriceInUnifactor(s);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };
    /**
     * Attached last in initAddGoodsDialog, after getPrice has filled the fields, so the initial
     * fill does not trigger a recomputation.
     */
    private void addListener(){
        etMinPrice.addTextChangedListener(priceComputeWatcher);
        etMidPrice.addTextChangedListener(priceComputeWatcher);
        etMaxPrice.addTextChangedListener(priceComputeWatcher);

    }
    /**
     * Reads all three prices and both unit factors fresh from the fields and goods, picks the
     * input type by checking which field's Editable is the one that changed, and asks
     * CommonService for the full price map; an unknown editable leaves the map null and nothing
     * happens.
     */
    private void computePriceInUnifactor(Editable s){
        Double baseWholesale=CommonService.getPrice(etMinPrice.getText().toString());
        Double midWholesale=CommonService.getPrice(etMidPrice.getText().toString());
        Double pkgWholesale=CommonService.getPrice(etMaxPrice.getText().toString());
        Double midUnitFactor=CommonService.getUnifactor(goods.getMidUnitFactor());
        Double unifactor=CommonService.getUnifactor(goods.getUnitFactor());
        CommonService.ValueInputType type=null;
        Map<CommonService.ValueInputType, Double> priceMap=null;
        if(s==etMinPrice.getText()){
            type=CommonService.ValueInputType.BASE_PRICE;

            priceMap= CommonService.computePriceInUnifactor(
                                type,
                                            baseWholesale,
                                            midWholesale,
                                            pkgWholesale,
                                            midUnitFactor,
                                            unifactor);

        }else if(s==etMidPrice.getText()){
            type= CommonService.ValueInputType.MID_PRICE;
            priceMap= CommonService.computePriceInUnifactor(
                    type,
                    baseWholesale,
                    midWholesale,
                    pkgWholesale,
                    midUnitFactor,
                    unifactor);

        }else if(s==etMaxPrice.getText()){

            type= CommonService.ValueInputType.PAKAGE_PRICE;
            priceMap= CommonService.computePriceInUnifactor(
                    type,
                    baseWholesale,
                    midWholesale,
                    pkgWholesale,
                    midUnitFactor,
                    unifactor);
        }
        // A null or empty map means CommonService produced nothing to apply, so the other fields
        // are left as the user typed them.
        if(priceMap==null||priceMap.isEmpty()){
            return;
        }
        // The watcher is detached while the other fields are written; otherwise each setPrice
        // would fire it again and start a chain of recomputations from the field just written.
        removeComputeListener();
        setPrice(type,priceMap);
        addComputeListener();
    }

    /**
     * Writes every price except the one the user is typing in, so their input and cursor are not
     * replaced; for example an edit in the middle price updates only the base and package fields.
     */
    private void setPrice(CommonService.ValueInputType type, Map<CommonService.ValueInputType,Double> priceMap){
        if(type!= CommonService.ValueInputType.BASE_PRICE){
            CommonService.setPrice(etMinPrice,priceMap.get(CommonService.ValueInputType.BASE_PRICE));
        }
        if(type!= CommonService.ValueInputType.MID_PRICE){
            CommonService.setPrice(etMidPrice,priceMap.get(CommonService.ValueInputType.MID_PRICE));
        }
        if(type!= CommonService.ValueInputType.PAKAGE_PRICE){

            CommonService.setPrice(etMaxPrice,priceMap.get(CommonService.ValueInputType.PAKAGE_PRICE));
        }
    }
    /**
     * Must stay paired with addComputeListener around any programmatic price write; both touch the
     * same three fields.
     */
    private void removeComputeListener(){
        etMinPrice.removeTextChangedListener(priceComputeWatcher);
        etMidPrice.removeTextChangedListener(priceComputeWatcher);
        etMaxPrice.removeTextChangedListener(priceComputeWatcher);
    }
    private void addComputeListener(){
        etMinPrice.addTextChangedListener(priceComputeWatcher);
        etMidPrice.addTextChangedListener(priceComputeWatcher);
        etMaxPrice.addTextChangedListener(priceComputeWatcher);
    }

    /**
     * Needs dialogAddGoodsView, so it can only run after initAddGoodsDialog; only the normal
     * (non-gift) variant dialog is built here, the gift one comes from addSpecifGivedListner.
     */
    private void initSpecif() {
        specifGoods = getSpecificationGoods();
        if (specifGoods == null) {
            return;
        }
        tvSelectSpec =  dialogAddGoodsView.findViewById(R.id.tv_selectSpec);
        tvSelectGivedSpec =  dialogAddGoodsView.findViewById(R.id.tv_selectGivedSpec);

        // Both selectors are made visible together, but only the normal selector gets a click
        // handler at this point.
        if (specifGoods.isHasSub()) {
            tvSelectSpec.setVisibility(View.VISIBLE);
            tvSelectGivedSpec.setVisibility(View.VISIBLE);
            createSpecifDialog(specifGoods.getGoods());
        }
    }

    /**
     * Long.valueOf throws on a null or non-numeric goodsId; the catch turns that into null so the
     * caller simply skips the variant feature.
     */
    private SaleBillService.SpecificationGoods getSpecificationGoods() {
        Long goodId = null;
        try {
            goodId = Long.valueOf(goodsId);
        } catch (Exception e) {
            return null;
        }

        SaleBillService.SpecificationGoods specifGoods = SaleBillService.getInstance()
                .getSpecificationGoods(goodId);
        return specifGoods;

    }

    /**
     * Only stores references; no views exist until initAddGoodsDialog is called, and every
     * view-related method relies on that call having happened.
     */
    public AddGoodsDialogForPreOrder(Context context, Goods good, Map<String, Double> goodsMap,
                                     SaleBillDetailDao saleBillDetailDao, Consumer consumer, GoodsPricePlanDao planDao) {
        this.context = context;
        this.goods = good;
        this.goodsMap = goodsMap;
        this.mSaleBillDetailDao = saleBillDetailDao;
        this.consumer = consumer;
        this.goodsPricePlanDao = planDao;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    /**
     * Wires the whole dialog in a fixed order: find views, hide rows for missing units, attach the
     * stock watcher (normal bills only), attach the per-unit price/quantity/subtotal watchers,
     * load remark presets, create the dialog, set titles and click handlers, fill prices, write
     * those prices back to the goods and finally attach the price-rate watcher.
     */
    public AlertDialog initAddGoodsDialog(final String pakUnitName, final String baseUnitName,
                                          final String midUnitName, int billType, Handler mHandler) {
        this.billType = billType;
        this.mHandler = mHandler;
        this.pakUnitName = pakUnitName;
        this.baseUnitName = baseUnitName;
        this.midUnitName = midUnitName;

        addGoodsBuilder = new AlertDialog.Builder(context, R.style.DialogFullscreen);
        dialogAddGoodsView = LayoutInflater.from(context).inflate(R.layout.dialog_salebill_add_goods,
                null);
        view1 = dialogAddGoodsView.findViewById(R.id.ll_v1);
        view2 = dialogAddGoodsView.findViewById(R.id.ll_v2);
        view3 = dialogAddGoodsView.findViewById(R.id.ll_baseunit_gived);
        view5 = dialogAddGoodsView.findViewById(R.id.ll_pkgunit_gived);
        view4 = dialogAddGoodsView.findViewById(R.id.ll_v4);
        view6 = dialogAddGoodsView.findViewById(R.id.ll_v6);
        llMidunit = dialogAddGoodsView.findViewById(R.id.ll_midunit);
        llMidunitGived = dialogAddGoodsView.findViewById(R.id.ll_midunit_gived);
        svContent = (ScrollView) dialogAddGoodsView.findViewById(R.id.sv_content);

        tvMaxNum = (TextView) dialogAddGoodsView.findViewById(R.id.tv_max_num);
        tvMiNum = (TextView) dialogAddGoodsView.findViewById(R.id.tv_min_num);
        tvGivedNum = (TextView) dialogAddGoodsView.findViewById(R.id.tv_gived_num);
        tvGivedNum2 = (TextView) dialogAddGoodsView.findViewById(R.id.tv_gived_num2);
        tvMidunit = (TextView) dialogAddGoodsView.findViewById(R.id.tv_mid_unit);
        tvMidgivedunit = (TextView) dialogAddGoodsView.findViewById(R.id.tv_midgived_unit);
        tvUnifactorLable=dialogAddGoodsView.findViewById(R.id.tv_unifactorLable) ;
        maxRemark = (InputEditText) dialogAddGoodsView.findViewById(R.id.et_max_remark);
        // Remark inputs are limited to 15 characters on a single line; the same limits apply to
        // all six remark fields below.
        maxRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        maxRemark.setSingleLine();

        minRemark = (InputEditText) dialogAddGoodsView.findViewById(R.id.et_min_remark);
        minRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        minRemark.setSingleLine();

        etMidRemark = (InputEditText) dialogAddGoodsView.findViewById(R.id.et_mid_remark);
        etMidRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        etMidRemark.setSingleLine();

        giveRemark = (InputEditText) dialogAddGoodsView.findViewById(R.id.et_give_remark);
        giveRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        giveRemark.setSingleLine();

        giveRemark2 = (InputEditText) dialogAddGoodsView.findViewById(R.id.et_give_remark2);
        giveRemark2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        giveRemark2.setSingleLine();

        etMidgivedRemark = (InputEditText) dialogAddGoodsView.findViewById(R.id.et_midgived_remark);
        etMidgivedRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        etMidgivedRemark.setSingleLine();

        tvMaxRemark = (TextView) dialogAddGoodsView.findViewById(R.id.tv_max_remark);
        tvMinRemark = (TextView) dialogAddGoodsView.findViewById(R.id.tv_min_remark);
        tvMidRemark = (TextView) dialogAddGoodsView.findViewById(R.id.tv_mid_remark);
        tvGiveRemark = (TextView) dialogAddGoodsView.findViewById(R.id.tv_give_remark);
        tvGiveRemark2 = (TextView) dialogAddGoodsView.findViewById(R.id.tv_give_remark2);
        tvMidgivedRemark = (TextView) dialogAddGoodsView.findViewById(R.id.tv_midgived_remark);
        etMaxNum = (EditText) dialogAddGoodsView.findViewById(R.id.et_max_num);
        etMinNum = (EditText) dialogAddGoodsView.findViewById(R.id.et_min_num);
        etGivedNum = (EditText) dialogAddGoodsView.findViewById(R.id.et_gived_num);
        etGivedNum2 = (EditText) dialogAddGoodsView.findViewById(R.id.et_gived_num2);
        etMidNum = (EditText) dialogAddGoodsView.findViewById(R.id.et_mid_num);
        etMidgivedNum = (EditText) dialogAddGoodsView.findViewById(R.id.et_midgived_num);

        etMaxPrice = (EditText) dialogAddGoodsView.findViewById(R.id.et_max_price);
        etMinPrice = (EditText) dialogAddGoodsView.findViewById(R.id.et_min_price);
        etMidPrice = (EditText) dialogAddGoodsView.findViewById(R.id.et_mid_price);
        etPkgSubAmount = dialogAddGoodsView.findViewById(R.id.et_pkg_subAmount);
        etBaseSubAmount = dialogAddGoodsView.findViewById(R.id.et_base_subAmount);
        etMidSubAmount = dialogAddGoodsView.findViewById(R.id.et_mid_subAmount);
        tvStockTip = (TextView) dialogAddGoodsView.findViewById(R.id.tv_stock_tip);
        tvStockNum = (TextView) dialogAddGoodsView.findViewById(R.id.tv_stock_num);
        tvStockNumText = (TextView) dialogAddGoodsView.findViewById(R.id.tv_stock_num_text);
        llProductDate = (LinearLayout) dialogAddGoodsView.findViewById(R.id.ll_productdate);
        etProductDate = (EditText) dialogAddGoodsView.findViewById(R.id.et_productdate);
        ivProductDate = (ImageView) dialogAddGoodsView.findViewById(R.id.iv_productdate);

        llProductdateStock = (LinearLayout) dialogAddGoodsView.findViewById(R.id.ll_productdate_stock);
        tvProductdateStockNum = (TextView) dialogAddGoodsView.findViewById(R.id.tv_productdate_stock_num);
        tvProductdateStockText = (TextView) dialogAddGoodsView.findViewById(R.id.tv_productdate_stock_text);
        tvPreOrderStockNumText = (TextView) dialogAddGoodsView.findViewById(R.id.tv_preorderstock_num);

        // Gift quantity fields get the shared quantity range here; the sale quantity fields get
        // theirs next to their price watchers further down.
        ViewUtils.setQuantityRange(etGivedNum);
        ViewUtils.setQuantityRange(etGivedNum2);
        ViewUtils.setQuantityRange(etMidgivedNum);

        // A missing package unit name hides the package sale row and the package gift row, so
        // later code that reads those fields sees them empty.
        if (StringUtils.isEmpty(pakUnitName)) {
            view1.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
        } else {
            tvMaxNum.setText(this.pakUnitName);
            tvGivedNum2.setText(this.pakUnitName);
        }
        if (StringUtils.isEmpty(baseUnitName)) {
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
        } else {
            tvMiNum.setText(this.baseUnitName);
            tvGivedNum.setText(this.baseUnitName);
        }
        if (StringUtils.isEmpty(midUnitName)) {
            llMidunit.setVisibility(View.GONE);
            llMidunitGived.setVisibility(View.GONE);
        } else {
            llMidunit.setVisibility(View.VISIBLE);
            llMidunitGived.setVisibility(View.VISIBLE);
            tvMidunit.setText(midUnitName);
            tvMidgivedunit.setText(midUnitName);
        }
        // Only normal bills load the quantity already on the bill and watch all six quantity
        // fields for the stock warning; other bill types show no stock tip from this class.
        if (billType == Constants.BillType.NORMAL.getValue()) {
            try {
                minNumSum = SaleBillService.getInstance().getTotalQuantityByBaseUnit(
                        goods.getId());
            } catch (Exception e) {
                // A failed lookup is logged and treated as nothing already on the bill, so the
                // check then counts only what is typed in this dialog.
                Log.e(TAG, "error = " + e.getMessage());
                minNumSum = 0;
            }

            etMaxNum.addTextChangedListener(mNumTextWatcher);
            etMinNum.addTextChangedListener(mNumTextWatcher);
            etMidNum.addTextChangedListener(mNumTextWatcher);
            etGivedNum.addTextChangedListener(mNumTextWatcher);
            etGivedNum2.addTextChangedListener(mNumTextWatcher);
            etMidgivedNum.addTextChangedListener(mNumTextWatcher);
        }

        // Each unit gets one PriceCountWatcher shared by its price, quantity and subtotal fields,
        // so an edit in any of the three reaches the same watcher for that unit.
        PriceCountWatcher maxWatcher = new PriceCountWatcher(etMaxPrice, etMaxNum, etPkgSubAmount);
        etMaxPrice.addTextChangedListener(maxWatcher);
        etMaxNum.addTextChangedListener(maxWatcher);
        etPkgSubAmount.addTextChangedListener(maxWatcher);
        ViewUtils.setQuantityRange(etMaxNum);

        PriceCountWatcher midWatcher = new PriceCountWatcher(etMidPrice, etMidNum, etMidSubAmount);
        etMidPrice.addTextChangedListener(midWatcher);
        etMidNum.addTextChangedListener(midWatcher);
        etMidSubAmount.addTextChangedListener(midWatcher);
        ViewUtils.setQuantityRange(etMidNum);

        PriceCountWatcher minWatcher = new PriceCountWatcher(etMinPrice, etMinNum, etBaseSubAmount);
        etMinPrice.addTextChangedListener(minWatcher);
        etMinNum.addTextChangedListener(minWatcher);
        etBaseSubAmount.addTextChangedListener(minWatcher);
        ViewUtils.setQuantityRange(etMinNum);

        // Select-all on focus lets a new number replace the old one in a single input.
        etMaxPrice.setSelectAllOnFocus(true);
        etMinPrice.setSelectAllOnFocus(true);
        etMidPrice.setSelectAllOnFocus(true);
        etPkgSubAmount.setSelectAllOnFocus(true);
        etMidSubAmount.setSelectAllOnFocus(true);
        etBaseSubAmount.setSelectAllOnFocus(true);
        etMaxNum.setSelectAllOnFocus(true);
        etMidNum.setSelectAllOnFocus(true);
        etMinNum.setSelectAllOnFocus(true);

        // Server-side remark presets replace the built-in default list before initView attaches
        // the remark labels that show them.
        items = BillService.getInstance().getGoodRemark();
        addGoodsBuilder.setView(dialogAddGoodsView);
        // The dialog object exists before initView runs, so the click handlers attached there see
        // a non-null alertAddGoodsDialog.
        alertAddGoodsDialog = addGoodsBuilder.create();
        initView();
        setScrollOnTouch();
        // Runs before addListener, so filling the three prices does not trigger the price-rate
        // recomputation, though the per-unit PriceCountWatchers added above do see it.
        getPrice();
        if (StringUtils.isNotEmpty(stockName)) {
            tvStockNumText.setText(stockName);
        }
        try {
            // Writes back only values that are non-empty and numeric, re-parsed from the formatted
            // field text, so the goods holds the same numbers the user sees; a parse failure is
            // only logged.
            if (StringUtils.isNotEmpty(etMinPrice.getText())
                    && Utils.isNumber(etMinPrice.getText().toString())) {
                goods.setBaseWholesale(Double.valueOf(etMinPrice.getText().toString()));
            }
            if (StringUtils.isNotEmpty(etMaxPrice.getText())
                    && Utils.isNumber(etMaxPrice.getText().toString())) {
                goods.setPkgWholesale(Double.valueOf(etMaxPrice.getText().toString()));
            }
            if (StringUtils.isNotEmpty(etMidPrice.getText())
                    && Utils.isNumber(etMidPrice.getText().toString())) {
                goods.setMidWholesale(Double.valueOf(etMidPrice.getText().toString()));
            }
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
        }
        addListener();
        return alertAddGoodsDialog;
    }

    /**
     * Shared by the back button and the submit button of the main dialog.
     */
    private View.OnClickListener OperaOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Submit casts the context to PreOrderBillActivity, so any other context class,
            // including a subclass, makes every click a no-op.
            if (alertAddGoodsDialog == null
                    || !context.getClass().equals(PreOrderBillActivity.class)) {
                return;
            }
            if (dialogAddGoodsView == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.b_submit:
                    // Each non-empty unit price must pass Utils.isValidPrice; the first failing
                    // unit shows its toast and stops the submit, while empty prices are not
                    // checked here.
                    if (StringUtils.isNotEmpty(etMaxPrice.getText().toString())
                            && !Utils.isValidPrice(etMaxPrice.getText().toString())) {
                        Toast.makeText(context, "大包价格超出限制，请修改", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (StringUtils.isNotEmpty(etMidPrice.getText().toString())
                            && !Utils.isValidPrice(etMidPrice.getText().toString())) {
                        Toast.makeText(context, "中包价格超出限制，请修改", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (StringUtils.isNotEmpty(etMinPrice.getText().toString())
                            && !Utils.isValidPrice(etMinPrice.getText().toString())) {
                        Toast.makeText(context, "小包价格超出限制，请修改", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PreOrderBillActivity b_activity = (PreOrderBillActivity) context;
                    // The activity decides success; a false result keeps the dialog open so the
                    // user can correct the entry.
                    if (b_activity.doAddGood(AddGoodsDialogForPreOrder.this, goods)) {
                        alertAddGoodsDialog.dismiss();
                    }
                    break;
                case R.id.navbar_back_btn:
                    // cancel rather than dismiss, so a cancel listener set by the caller on the
                    // returned dialog would run.
                    alertAddGoodsDialog.cancel();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Returns early without titles or listeners when the view or goods is missing, in which case
     * neither button reacts.
     */
    private void initView() {
        if (dialogAddGoodsView == null) {
            return;
        }
        if (goods == null) {
            return;
        }
        TextView tvNavbarTitle = (TextView) dialogAddGoodsView
                .findViewById(R.id.navbar_title_text);
        TextView tvGoodsTitle = (TextView) dialogAddGoodsView.findViewById(R.id.tv_goodtitle);
        TextView tvRightBtn = (TextView) dialogAddGoodsView.findViewById(R.id.navbar_right_btn);
        TextView tvRightMore = (TextView) dialogAddGoodsView.findViewById(R.id.navbar_right_more);
        TextView tvBackBtn = (TextView) dialogAddGoodsView.findViewById(R.id.navbar_back_btn);
        Button btnSubmit = (Button) dialogAddGoodsView.findViewById(R.id.b_submit);
        String unifactorLable=SaleBillService.getInstance().getUnifactorLable(goods);
        tvUnifactorLable.setText(unifactorLable);

        // Focus goes to the package quantity first and falls back to the base quantity; only each
        // field's own visibility flag is checked.
        if (etMaxNum.getVisibility() == View.VISIBLE) {
            etMaxNum.requestFocus();
        } else if (etMinNum.getVisibility() == View.VISIBLE) {
            etMinNum.requestFocus();
        }

        tvGoodsTitle.setText(goods.getName());
        // The reject button is shown only for normal bills, and hidden again below when the
        // company setting does not allow rejects inside a sale.
        if (billType == Constants.BillType.NORMAL.getValue()) {
            tvNavbarTitle.setText(R.string.lable_addsalebill_title);
            tvRightMore.setText(R.string.lable_reject_btn);
            tvRightMore.setVisibility(View.VISIBLE);
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            tvNavbarTitle.setText(R.string.lable_addrejectbill_title);
        }else if (billType == Constants.BillType.PRE_ORDER.getValue()){
            tvNavbarTitle.setText(R.string.lable_add_preorderbill_title);
        }
        tvRightBtn.setVisibility(View.VISIBLE);

        tvBackBtn.setVisibility(View.VISIBLE);
        tvBackBtn.setOnClickListener(OperaOnClickListener);
        btnSubmit.setOnClickListener(OperaOnClickListener);

        if(!SaleBillService.getInstance().isAllowRejectInSale()){
            tvRightMore.setVisibility(View.GONE);
            tvRightMore.setOnClickListener(null);
        }
        addRemarkListner();

    }

    /**
     * The touch listener closes the keyboard and returns false so the scroll view still handles
     * the gesture and scrolls.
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
     * Fills package, base and middle prices from the goods, then records the resulting texts as
     * the initial prices.
     */
    private void getPrice() {
        getPkgWholesalePrice();
        getBaseWholesalePrice();
        getMidWholesalePrice();
        setPriceByCompute();

    }

    /**
     * Passes at once when promotions are open; otherwise fails when any unit that has a name, a
     * quantity and a subtotal has a subtotal of zero.
     */
    private boolean validateExGivedOnAdd() {
        if (AppCache.getInstance().getCompanyConfig().isOpenPromotion()) {
            return true;
        }
        // -1 marks a unit as not checked; it is not zero, so a unit with no name, no quantity or
        // no subtotal can never fail the check.
        double pkgSubtotal = -1; // 不需要校验的
        double midSubtotal = -1; // 不需要校验的
        double baseSubtotal = -1; // 不需要校验的
        if (StringUtils.isNotEmpty(pakUnitName) && StringUtils.isNotEmpty(etMaxNum.getText().toString())
                && StringUtils.isNotEmpty(etPkgSubAmount.getText().toString())) { // 如果有大包
            pkgSubtotal = Utils.parseDouble(etPkgSubAmount.getText().toString());
        }
        if (StringUtils.isNotEmpty(midUnitName) && StringUtils.isNotEmpty(etMidNum.getText().toString())
                && StringUtils.isNotEmpty(etMidSubAmount.getText().toString())) { // 如果有中包
            midSubtotal = Utils.parseDouble(etMidSubAmount.getText().toString());
        }
        if (StringUtils.isNotEmpty(baseUnitName) && StringUtils.isNotEmpty(etMinNum.getText().toString())
                && StringUtils.isNotEmpty(etBaseSubAmount.getText().toString())) { // 如果有小包
            baseSubtotal = Utils.parseDouble(etBaseSubAmount.getText().toString());
        }

        // 大包,中包,小包只要有一个小计为0,校验不通过
        if ((Utils.isZero(pkgSubtotal) || Utils.isZero(midSubtotal) || Utils.isZero(baseSubtotal))) {
            return false;
        }
        return true;
    }

    /**
     * A null snapshot tells callers the price field was empty when the dialog was filled; an empty
     * field leaves any earlier value in place.
     */
    private void setPriceByCompute() {
        if(!StringUtils.isEmpty(etMinPrice.getText().toString())){
            minPriceByGetPrice = Utils.parseDouble(etMinPrice.getText().toString());
        }
        if(!StringUtils.isEmpty(etMidPrice.getText().toString())){
            midPriceByGetPrice = Utils.parseDouble(etMidPrice.getText().toString());
        }
        if(!StringUtils.isEmpty(etMaxPrice.getText().toString())){
            maxPriceByGetPrice = Utils.parseDouble(etMaxPrice.getText().toString());
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Double getMidPriceByGetPrice() {
        return midPriceByGetPrice;
    }

    public void setMidPriceByGetPrice(Double midPriceByGetPrice) {
        this.midPriceByGetPrice = midPriceByGetPrice;
    }

    public Double getMinPriceByGetPrice() {
        return minPriceByGetPrice;
    }

    public void setMinPriceByGetPrice(Double minPriceByGetPrice) {
        this.minPriceByGetPrice = minPriceByGetPrice;
    }

    public Double getMaxPriceByGetPrice() {
        return maxPriceByGetPrice;
    }

    /**
     * Opens the gift variant selector only while isBack is 0, that is, while pre-order stock has
     * not locked the item.
     */
    private void addSpecifGivedListner() {
        if (0 == getIsBack() && specifGoods != null && specifGoods.isHasSub()) {
            tvSelectGivedSpec.setVisibility(View.VISIBLE);
            createGivedSpecifDialog(specifGoods.getGoods());
        }
    }

    /**
     * Mirror of addSpecifGivedListner: with isBack at 1 the gift selector is hidden and its click
     * handler dropped.
     */
    private void removeSpecifGivedListner() {
        if (1 == getIsBack() && specifGoods != null && specifGoods.isHasSub()) {
            tvSelectGivedSpec.setVisibility(View.GONE);
            tvSelectGivedSpec.setOnClickListener(null);
        }
    }

    /**
     * Clearing the gift quantities also fires the stock watcher on normal bills, so the warning is
     * recomputed without the gifts.
     */
    private void hideGived() {
        view3.setVisibility(View.GONE);
        view5.setVisibility(View.GONE);
        llMidunitGived.setVisibility(View.GONE);
        etGivedNum.setText(null);
        etGivedNum2.setText(null);
        etMidgivedNum.setText(null);
    }

    /**
     * Attaches the shared preset picker to both the sale remark labels and the gift remark labels.
     */
    private void addRemarkListner() {
        addExGivedRemarkListner();
        addGivedRemarkListner();

    }

    private void addExGivedRemarkListner() {
        tvMaxRemark.setOnClickListener(onclicklinstener);
        tvMinRemark.setOnClickListener(onclicklinstener);
        tvMidRemark.setOnClickListener(onclicklinstener);

    }

    private void addGivedRemarkListner() {
        tvGiveRemark.setOnClickListener(onclicklinstener);
        tvGiveRemark2.setOnClickListener(onclicklinstener);
        tvMidgivedRemark.setOnClickListener(onclicklinstener);
    }

    /**
     * Detaching the labels' click handlers stops the preset picker from opening, leaving the
     * remark text as it was last set.
     */
    private void removeRemarkListner() {
        removeExGivedRemarkListner();
        removeGivedRemarkListner();
    }

    private void removeExGivedRemarkListner() {
        tvMaxRemark.setOnClickListener(null);
        tvMinRemark.setOnClickListener(null);
        tvMidRemark.setOnClickListener(null);

    }

    private void removeGivedRemarkListner() {
        tvGiveRemark.setOnClickListener(null);
        tvGiveRemark2.setOnClickListener(null);
        tvMidgivedRemark.setOnClickListener(null);
    }

    /**
     * Puts all three sale remarks back to the default label text and colour and clears the hidden
     * remark inputs the getters return.
     */
    private void resetRemarkForPreorder() {
        String text = context.getResources().getString(R.string.text_remark);
        tvMaxRemark.setText(text);
        tvMinRemark.setText(text);
        tvMidRemark.setText(text);
        maxRemark.setText(null);
        minRemark.setText(null);
        etMidRemark.setText(null);
        tvMinRemark.setTextColor(Color.parseColor("#a8a8a8"));
        tvMidRemark.setTextColor(Color.parseColor("#a8a8a8"));
        tvMaxRemark.setTextColor(Color.parseColor("#a8a8a8"));
    }

    private void enableModPrice() {
        setEditTextReadOnly(etMaxPrice, false);
        setEditTextReadOnly(etMinPrice, false);
        setEditTextReadOnly(etMidPrice, false);
    }

    /**
     * Supplied through setPreOrderStock; getPreOrderGoods does nothing on normal bills while it is
     * null.
     */
    private PreOrderStock preOrderStock;
    private GoodsPricePlanDao goodsPricePlanDao;

    /**
     * Works out how much of the pre-ordered quantity is still free after existing pre-order lines
     * of this goods, and when some is left, switches the dialog into a pick-from-pre-order mode
     * with fixed prices and no gifts.
     */
    private void getPreOrderGoods() {

        if (billType == Constants.BillType.NORMAL.getValue() && preOrderStock != null) {

            Double leftPreBackPkgs = preOrderStock.getLeftQuantity();

            List<SaleBillDetail> billDetails = getSaleBillDetailList();
            if (billDetails != null && billDetails.size() > 0) {
                // Each matching pre-order line counts quantity times its unit factor, with 1 used
                // when the factor is null; example: 10 left, one line of 2 at factor 3, leaves 4.
                for (SaleBillDetail billDetail : billDetails) {  //算所有商品占用的数量
                    if (goods.getId().equals(billDetail.getGoodsId()) && billDetail.isPreOrder()) {
                        Double goodsFactor = 1.00;
                        Double billFactor = billDetail.getCurrUnitFactor(); //   订单中所占的因子
                        if (billFactor != null) {
                            goodsFactor = billFactor;
                        }
                        Double quantity = goodsFactor * billDetail.getQuantity();
                        leftPreBackPkgs = leftPreBackPkgs - quantity;
                    }
                }
            }
            // Only a positive remainder switches modes; zero or negative leaves the dialog as a
            // normal entry.
            if (leftPreBackPkgs > 0) {
                isBack = 1;
                view6.setVisibility(View.VISIBLE);
                // A stored package price equal to Double.MIN_VALUE counts as not set; the package
                // price is then the base price times the unit factor, for example 1.5 times 12
                // gives 18, or 0 when the goods has no unit factor.
                Double pkgPrice = Utils.isTwoDoubleEquals(Double.MIN_VALUE, preOrderStock.getPkgPrice()) ?
                        (goods.getUnitFactor() == null ? Double.valueOf(0) : Double.valueOf(preOrderStock.getPrice() * goods.getUnitFactor())) : preOrderStock.getPkgPrice();
                // The middle price follows the same rule with the middle unit factor.
                Double midPrice = Utils.isTwoDoubleEquals(Double.MIN_VALUE, preOrderStock.getMidPrice()) ?
                        (goods.getMidUnitFactor() == null ? Double.valueOf(0) : Double.valueOf(preOrderStock.getPrice() * goods.getMidUnitFactor())) : preOrderStock.getMidPrice();
                etMinPrice.setText(Utils.formatMoneyByCutZero_4Decimal(preOrderStock.getPrice()));
                etMaxPrice.setText(Utils.formatMoneyByCutZero_4Decimal(pkgPrice));
                etMidPrice.setText(Utils.formatMoneyByCutZero_4Decimal(midPrice));

                // Prices come from the pre-order and are made read-only so the line keeps the
                // pre-order price.
                setEditTextReadOnly(etMaxPrice, true);
                setEditTextReadOnly(etMinPrice, true);
                setEditTextReadOnly(etMidPrice, true);
                etMaxNum.setKeyListener(new DigitsKeyListener(false, true));
                etMinNum.setKeyListener(new DigitsKeyListener(false, true));
                etMidPrice.setKeyListener(new DigitsKeyListener(false, true));

                // The remaining quantity is shown in package and base unit form, followed by the
                // occupied quantity when the goods carries one.
                String leftPreBackPkgsStr = Utils.parseQuantityWithUnit(leftPreBackPkgs, goods.getUnitFactor(), goods.getBaseUnitName(), goods.getPkgUnitName());
                if (StringUtils.isNotEmpty(goods.getOccupiedQuantity())) {
                    tvPreOrderStockNumText.setText(context.getString(R.string.order_occupy_2, leftPreBackPkgsStr, goods.getOccupiedQuantity()));
                } else {
                    tvPreOrderStockNumText.setText(leftPreBackPkgsStr);
                }

                // Each sale remark label and its hidden input get the pre-order message, so the
                // remark read back through the getters marks the line as coming from the
                // pre-order.
                tvMaxRemark.setText(R.string.msg_add_preorderproduct);
                tvMinRemark.setText(R.string.msg_add_preorderproduct);
                tvMidRemark.setText(R.string.msg_add_preorderproduct);
                maxRemark.setText(R.string.msg_add_preorderproduct);
                minRemark.setText(R.string.msg_add_preorderproduct);
                etMidRemark.setText(R.string.msg_add_preorderproduct);
                tvMinRemark.setTextColor(Color.parseColor("#e88a1a"));
                tvMaxRemark.setTextColor(Color.parseColor("#e88a1a"));
                tvMidRemark.setTextColor(Color.parseColor("#e88a1a"));

                // Gift rows are hidden and cleared, and the remark pickers and the gift variant
                // selector are detached, so this mode cannot add gifts or change remarks.
                hideGived();
                removeRemarkListner();
                removeSpecifGivedListner();
            }
        }
    }

    /**
     * A null wholesale price leaves the field untouched rather than clearing it; the package and
     * middle variants below follow the same rule.
     */
    private void getBaseWholesalePrice() {

        if (goods == null) {
            return;
        }
        Double baseWholesale = goods.getBaseWholesale();
        if (baseWholesale != null) {
            etMinPrice.setText(Utils.formatMoneyByCutZero_4Decimal(baseWholesale));
        }
    }

    private void getPkgWholesalePrice() {

        if (goods == null) {
            return;
        }
        Double pkgWholesale = goods.getPkgWholesale();

        if (pkgWholesale != null) {
            etMaxPrice.setText(Utils.formatMoneyByCutZero_4Decimal(pkgWholesale));
        }
    }

    private void getMidWholesalePrice() {

        if (goods == null) {
            return;
        }
        Double midWholesale = goods.getMidWholesale();
        if (midWholesale != null) {
            etMidPrice.setText(Utils.formatMoneyByCutZero_4Decimal(midWholesale));
        }

    }

    /**
     * Delegates to ViewUtils; the taste logic uses it to lock and unlock quantity fields, and
     * getPreOrderGoods uses it to lock prices.
     */
    public void setEditTextReadOnly(TextView view, boolean isReadOnly) {
        ViewUtils.setEditTextReadOnly(view, isReadOnly);
    }

    // 更新产品日期的库存
    public void updateProductDateQuantity(Double quantity, String quantityStr,
                                          String productDate) {
        // Only the stored quantity and the two labels change; the productDate text is shown with a
        // batch suffix before the quantity string.
        productDateQuantity = quantity;

        tvProductdateStockText.setText(productDate + "批次:");
        tvProductdateStockNum.setText(quantityStr);
    }

    /**
     * Builds the dialog for sale quantities; createGivedSpecifDialog builds the one for gift
     * quantities from the same list.
     */
    private AlertDialog createSpecifDialog(List<Goods> goodList) {
        return createSpecifDialog(goodList, false);
    }

    private AlertDialog createGivedSpecifDialog(List<Goods> goodList) {
        return createSpecifDialog(goodList, true);
    }

    /**
     * Builds one variant dialog with its own TasteWatcher and rows, and binds the matching
     * selector so each click first reloads the last submitted values into the rows and then shows
     * it.
     */
    private AlertDialog createSpecifDialog(final List<Goods> goodList, final boolean isGived) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogFullscreen);
        View specifView = LayoutInflater.from(context).inflate(R.layout.dialog_salebill_add_specif, null);
        LinearLayout llSpecif = (LinearLayout) specifView.findViewById(R.id.ll_specif);
        TextView tvSpecifTotal = (TextView) specifView.findViewById(R.id.tv_specif_total);
        TextView tvNavbarTitle = (TextView) specifView.findViewById(R.id.navbar_title_text);
        TextView tvGoodsTitle = (TextView) specifView.findViewById(R.id.tv_goodtitle);
        TextView tvBackBtn = (TextView) specifView.findViewById(R.id.navbar_back_btn);
        Button btnSubmit = (Button) specifView.findViewById(R.id.b_submit);
        tvNavbarTitle.setText("输入口味");
        tvGoodsTitle.setText(getGoods().getName());
        tvBackBtn.setVisibility(View.VISIBLE);

        // The watcher holds this dialog's per-variant quantities and totals; submit reads it to
        // fill the main quantity fields.
        final TasteWatcher watcher = new TasteWatcher();
        watcher.setSpecifTotalView(tvSpecifTotal);
        builder.setView(specifView);
        final AlertDialog dialog = builder.create();
        // Both buttons share one listener that tells them apart by view id.
        btnSubmit.setOnClickListener(getSpecifDialogListner(dialog, watcher, goodList, isGived));
        tvBackBtn.setOnClickListener(getSpecifDialogListner(dialog, watcher, goodList, isGived));
        hideKeyBoardForSpecif(dialog, btnSubmit);
        loadSpecifItems(llSpecif, watcher, goodList, isGived);
        if (isGived) {
            // Reloading from the cache on every open means values typed and then abandoned with
            // back are replaced by the last submitted ones.
            tvSelectGivedSpec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadGivedUnitNumViews(watcher);
                    dialog.show();
                }
            });
        } else {
            tvSelectSpec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadUnitNumViews(watcher);
                    dialog.show();
                }
            });
        }
        return dialog;
    }

    /**
     * The keyboard is closed each time the variant dialog is shown.
     */
    private void hideKeyBoardForSpecif(final AlertDialog dialog, final Button btnSubmit) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                KeyBoardUtils.closeKeybord(btnSubmit, context);
            }
        });
    }

    /**
     * Submit runs the steps in order: clear main quantity fields that will be replaced, set their
     * read-only state from the totals, write the totals, rebuild the detail lists, then cache the
     * row values for the next open; back only dismisses, so nothing is cached.
     */
    private View.OnClickListener getSpecifDialogListner(final AlertDialog dialog, final TasteWatcher watcher,
                                                        final List<Goods> goodList, final boolean isGived) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.b_submit:
                        clearUnitNum(isGived, watcher);
                        setUnitNumViewFocus(isGived, watcher);
                        setUnitNumViewValue(isGived, watcher);
                        createTasteDetails(isGived, watcher, goodList);
                        if (isGived) {
                            cacheGivedUnitNumViews(watcher);
                        } else {
                            cacheUnitNumViews(watcher);
                        }
                        dialog.dismiss();
                        break;
                    case R.id.navbar_back_btn:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * A zero total leaves the main field empty instead of showing 0, while the stored variant
     * number still records the 0 for the getters.
     */
    private void setUnitNumViewValue(boolean isGived, TasteWatcher watcher) {
        String pkgNumText = watcher.getPkgTotal() > 0 ? Utils.formatQuantityByCutZero(watcher.getPkgTotal()) : "";
        String midNumText = watcher.getMidTotal() > 0 ? Utils.formatQuantityByCutZero(watcher.getMidTotal()) : "";
        String baseNumText = watcher.getBaseTotal() > 0 ? Utils.formatQuantityByCutZero(watcher.getBaseTotal()) : "";
        if (isGived) {
            etGivedNum2.setText(pkgNumText);
            pkgGivedSpecifNum = watcher.getPkgTotal();
        } else {
            etMaxNum.setText(pkgNumText);
            pkgSpecifNum = watcher.getPkgTotal();
        }
        if (isGived) {
            etMidgivedNum.setText(midNumText);
            midGivedSpecifNum = watcher.getMidTotal();
        } else {
            etMidNum.setText(midNumText);
            midSpecifNum = watcher.getMidTotal();
        }
        if (isGived) {
            etGivedNum.setText(baseNumText);
            baseGivedSpecifNum = watcher.getBaseTotal();
        } else {
            etMinNum.setText(baseNumText);
            baseSpecifNum = watcher.getBaseTotal();
        }
    }

    // 选了口味数量后，数量输入框只读
    private void setUnitNumViewFocus(boolean isGived, TasteWatcher watcher) {
        // Example: 2 packages in one variant and nothing else gives a total of 2, so the three
        // main quantity fields become read-only and the selector turns to R.color.color_FF8C01; a
        // total of 0 makes them editable again.
        Double total = watcher.getPkgTotal() + watcher.getMidTotal() + watcher.getBaseTotal();
        if (total > 0) {
            if (isGived) {
                tvSelectGivedSpec.setTextColor(ContextCompat.getColor(context, R.color.color_FF8C01));
                setEditTextReadOnly(etGivedNum2, true);
                setEditTextReadOnly(etMidgivedNum, true);
                setEditTextReadOnly(etGivedNum, true);
            } else {
                tvSelectSpec.setTextColor(ContextCompat.getColor(context, R.color.color_FF8C01));
                setEditTextReadOnly(etMaxNum, true);
                setEditTextReadOnly(etMidNum, true);
                setEditTextReadOnly(etMinNum, true);
            }
        } else if (isGived) {
            tvSelectGivedSpec.setTextColor(ContextCompat.getColor(context, R.color.blueStatus));
            setEditTextReadOnly(etGivedNum2, false);
            setEditTextReadOnly(etMidgivedNum, false);
            setEditTextReadOnly(etGivedNum, false);
        } else {
            tvSelectSpec.setTextColor(ContextCompat.getColor(context, R.color.blueStatus));
            setEditTextReadOnly(etMaxNum, false);
            setEditTextReadOnly(etMidNum, false);
            setEditTextReadOnly(etMinNum, false);
        }
    }

    /**
     * Each call replaces the three lists for its side (sale or gift) with fresh ones built from
     * the watcher's maps.
     */
    private void createTasteDetails(boolean isGived, TasteWatcher watcher, List<Goods> goodList) {
        BaseSparseArray baseUnitNums = watcher.getBaseUnitNums();
        BaseSparseArray midUnitNums = watcher.getMidUnitNums();
        BaseSparseArray pkgUnitNums = watcher.getPkgUnitNums();
        if (isGived) {
            baseGivedList = createTasteDetails(baseUnitNums, goodList);
            midGivedList = createTasteDetails(midUnitNums, goodList);
            pkgGivedList = createTasteDetails(pkgUnitNums, goodList);
        } else {
            baseList = createTasteDetails(baseUnitNums, goodList);
            midList = createTasteDetails(midUnitNums, goodList);
            pkgList = createTasteDetails(pkgUnitNums, goodList);
        }
    }

    /**
     * Zero entries are skipped, and ids not found in goodList are dropped; each kept variant gets
     * num and origNum both set to the entered number.
     */
    private List<GoodsTasteDetail> createTasteDetails(BaseSparseArray unitNums, List<Goods> goodList) {
        List<GoodsTasteDetail> details = new ArrayList<GoodsTasteDetail>();
        for (int i = 0; i < unitNums.size(); i++) {
            Double num = (Double) unitNums.valueAt(i);
            if (num.doubleValue() != 0) {
                Long goodId = unitNums.keyAt(i);
                Goods good = getGood(goodId, goodList);
                if (good != null) {
                    GoodsTasteDetail detail = new GoodsTasteDetail();
                    detail.setId(goodId);
                    detail.setNum(num);
                    detail.setOrigNum(num);
                    detail.setName(good.getName());
                    detail.setTaste(good.getSpecifications1());
                    detail.setBarcode(good.getBaseBarcode());
                    details.add(detail);
                }
            }
        }
        return details;
    }

    /**
     * Linear search returning the first goods with an equal id, or null when none matches.
     */
    private Goods getGood(Long goodId, List<Goods> goodList) {
        for (Goods good : goodList) {
            if (good.getId().equals(goodId)) {
                return good;
            }
        }
        return null;
    }

    /**
     * Only units whose variant total is positive are cleared; a unit with no variant quantity
     * keeps whatever was typed in the main dialog.
     */
    private void clearUnitNum(boolean isGived, TasteWatcher watcher) {
        if (isGived) {
            if (watcher.getBaseTotal() > 0) {
                etGivedNum.setText(null);
            }
            if (watcher.getPkgTotal() > 0) {
                etGivedNum2.setText(null);
            }
            if (watcher.getMidTotal() > 0) {
                etMidgivedNum.setText(null);
            }
        } else {
            if (watcher.getBaseTotal() > 0) {
                etMinNum.setText(null);
            }
            if (watcher.getPkgTotal() > 0) {
                etMaxNum.setText(null);
            }
            if (watcher.getMidTotal() > 0) {
                etMidNum.setText(null);
            }
        }
    }

    /**
     * Inflates one row per variant and registers each visible quantity field with the watcher;
     * gift rows get a hint text, sale rows an empty hint.
     */
    private void loadSpecifItems(LinearLayout llSpecif, TasteWatcher watcher, List<Goods> goodList, boolean isGived) {
        String hint = isGived ? "赠送数" : "";
        int index = 0;
        for (Goods good : goodList) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_salebill_specif_item, null);
            TextView tvSpecification = (TextView) itemView.findViewById(R.id.tv_specification);
            TextView tvPkgUnit = (TextView) itemView.findViewById(R.id.tv_pkgUnit);
            EditText etPkgNum = (EditText) itemView.findViewById(R.id.et_pkgNum);
            TextView tvMidUnit = (TextView) itemView.findViewById(R.id.tv_mid_unit);
            EditText etMidUnitNum = (EditText) itemView.findViewById(R.id.et_midNum);
            TextView tvMinUnit = (TextView) itemView.findViewById(R.id.tv_min_unit);
            EditText etMinUnitNum = (EditText) itemView.findViewById(R.id.et_minNum);
            tvSpecification.setText(good.getSpecifications1());
            Long goodId = good.getId();
            String pkgUnit = good.getPkgUnitName();
            String midUnit = good.getMidUnitName();
            String baseUnit = good.getBaseUnitName();
            // 每个口味占三个位置：大包、中包、小包
            if (StringUtils.isNotEmpty(pkgUnit)) {
                etPkgNum.setVisibility(View.VISIBLE);
                etPkgNum.setHint(hint);
                etPkgNum.setTag(goodId);
                etPkgNum.setTag(R.id.TASTE_VIEWID, Integer.valueOf(3 * index + 1));
                tvPkgUnit.setVisibility(View.VISIBLE);
                tvPkgUnit.setText(pkgUnit);
                // The watcher keeps a single unit name per level, so the last variant that has a
                // name for that level sets the label used in the total.
                watcher.setPkgUnit(pkgUnit);
                watcher.addView(etPkgNum);
                etPkgNum.addTextChangedListener(watcher);
                setUnitNumFocus(etPkgNum);
            }
            if (StringUtils.isNotEmpty(midUnit)) {
                etMidUnitNum.setVisibility(View.VISIBLE);
                etMidUnitNum.setHint(hint);
                etMidUnitNum.setTag(goodId);
                etMidUnitNum.setTag(R.id.TASTE_VIEWID, Integer.valueOf(3 * index + 2));
                tvMidUnit.setVisibility(View.VISIBLE);
                tvMidUnit.setText(midUnit);
                watcher.setMidUnit(midUnit);
                watcher.addView(etMidUnitNum);
                etMidUnitNum.addTextChangedListener(watcher);
                setUnitNumFocus(etMidUnitNum);
            }
            if (StringUtils.isNotEmpty(baseUnit)) {
                etMinUnitNum.setVisibility(View.VISIBLE);
                etMinUnitNum.setHint(hint);
                etMinUnitNum.setTag(goodId);
                etMinUnitNum.setTag(R.id.TASTE_VIEWID, Integer.valueOf(3 * index + 3));
                tvMinUnit.setVisibility(View.VISIBLE);
                tvMinUnit.setText(baseUnit);
                watcher.setBaseUnit(baseUnit);
                watcher.addView(etMinUnitNum);
                etMinUnitNum.addTextChangedListener(watcher);
                setUnitNumFocus(etMinUnitNum);
            }
            llSpecif.addView(itemView);
            index++;
        }
        // Called once after all rows are added so the total label starts out consistent with the
        // empty maps.
        watcher.countTotal();
    }

    
    /**
     * Listens to every quantity field in one variant dialog, keeps the latest number per variant
     * id for each unit level, and keeps the three level totals and the total label current.
     */
    private class TasteWatcher implements TextWatcher {

        private List<EditText> unitNumViews = new ArrayList<EditText>();
        private TextView tvSpecifTotal;
        private BaseSparseArray pkgUnitNums = new BaseSparseArray();
        private BaseSparseArray midUnitNums = new BaseSparseArray();
        private BaseSparseArray baseUnitNums = new BaseSparseArray();

        private Double pkgTotal = 0.0;
        private Double midTotal = 0.0;
        private Double baseTotal = 0.0;
        private String pkgUnit = "";
        private String midUnit = "";
        private String baseUnit = "";

        public List<EditText> getUnitNumViews() {
            return unitNumViews;
        }

        public void addView(EditText unitNumView) {
            unitNumViews.add(unitNumView);
        }

        /**
         * Finds the changed field by comparing Editable identity, since one watcher instance
         * serves every field in the dialog; returns null if the editable belongs to none of them.
         */
        public EditText getView(Editable s) {
            EditText view = null;
            for (EditText unitNumView : unitNumViews) {
                if (unitNumView.getEditableText() == s) {
                    view = unitNumView;
                    break;
                }
            }
            return view;
        }

        public void setSpecifTotalView(TextView tvSpecifTotal) {
            this.tvSpecifTotal = tvSpecifTotal;
        }

        /**
         * put overwrites the earlier value for the same id, so each variant contributes once to
         * its level total.
         */
        private void addPkgUnitNum(Long id, Double num) {
            pkgUnitNums.put(id, num);
        }

        private void addMidUnitNum(Long id, Double num) {
            midUnitNums.put(id, num);
        }

        private void addBaseUnitNum(Long id, Double num) {
            baseUnitNums.put(id, num);
        }

        public void setPkgUnit(String pkgUnit) {
            this.pkgUnit = pkgUnit;
        }

        public void setMidUnit(String midUnit) {
            this.midUnit = midUnit;
        }

        public void setBaseUnit(String baseUnit) {
            this.baseUnit = baseUnit;
        }

        public Double getPkgTotal() {
            return pkgTotal;
        }

        public Double getMidTotal() {
            return midTotal;
        }

        public Double getBaseTotal() {
            return baseTotal;
        }

        public BaseSparseArray getPkgUnitNums() {
            return pkgUnitNums;
        }

        public BaseSparseArray getMidUnitNums() {
            return midUnitNums;
        }

        public BaseSparseArray getBaseUnitNums() {
            return baseUnitNums;
        }

        /**
         * Re-sums all three maps from scratch on every change; example: variant A 2 and variant B
         * 3 in the package unit give pkgTotal 5, shown as the total prefix followed by 5 and the
         * package unit name.
         */
        public void countTotal() {
            pkgTotal = 0.0;
            midTotal = 0.0;
            baseTotal = 0.0;
            for (int i = 0; i < pkgUnitNums.size(); i++) {
                pkgTotal += (Double) pkgUnitNums.valueAt(i);
            }
            for (int i = 0; i < midUnitNums.size(); i++) {
                midTotal += (Double) midUnitNums.valueAt(i);
            }
            for (int i = 0; i < baseUnitNums.size(); i++) {
                baseTotal += (Double) baseUnitNums.valueAt(i);
            }
            String pkgTotalText = "";
            // A level appears in the label only when it has a unit name and a positive total; when
            // none does, the label is cleared.
            if (StringUtils.isNotEmpty(pkgUnit) && pkgTotal > 0) {
                pkgTotalText = Utils.formatQuantityByCutZero(pkgTotal) + pkgUnit;
            }
            String midTotalText = "";
            if (StringUtils.isNotEmpty(midUnit) && midTotal > 0) {
                midTotalText = Utils.formatQuantityByCutZero(midTotal) + midUnit;
            }
            String baseTotalText = "";
            if (StringUtils.isNotEmpty(baseUnit) && baseTotal > 0) {
                baseTotalText = Utils.formatQuantityByCutZero(baseTotal) + baseUnit;
            }
            String totalText = pkgTotalText + midTotalText + baseTotalText;
            if (StringUtils.isNotEmpty(totalText)) {
                totalText = "合计: " + totalText;
            }
            tvSpecifTotal.setText(totalText);
        }

        @Override
        public void afterTextChanged(Editable s) {
            EditText unitNumView = getView(s);
            if (unitNumView != null) {
                Long goodId = (Long) unitNumView.getTag();
                String numStr = unitNumView.getText().toString();
                Double num = 0.0;
                if (StringUtils.isNotEmpty(numStr)) {
                    try {
                        num = Double.valueOf(numStr);
                    } catch (Exception e) {

                    }
                }
                // The layout id decides the unit level; the same three ids repeat in every
                // inflated row, which is why the goods id tag, not the id, identifies the variant.
                switch (unitNumView.getId()) {
                case R.id.et_pkgNum:
                    addPkgUnitNum(goodId, num);
                    break;
                case R.id.et_midNum:
                    addMidUnitNum(goodId, num);
                    break;
                case R.id.et_minNum:
                    addBaseUnitNum(goodId, num);
                    break;
                }
                countTotal();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Restores each row from the cached copy with the same TASTE_VIEWID slot, or clears it when
     * none exists; each setText fires the watcher, so maps and totals follow the restored values.
     */
    private void loadUnitNumViews(TasteWatcher watcher) {
        for (EditText unitNumView : watcher.getUnitNumViews()) {
            EditText cacheUnitNumView = getCacheUnitNumViews(cacheUnitNumViews, unitNumView);
            if (cacheUnitNumView != null) {
                unitNumView.setText(cacheUnitNumView.getText().toString());
            } else {
                unitNumView.setText(null);
            }
        }
    }

    private void loadGivedUnitNumViews(TasteWatcher watcher) {
        for (EditText unitNumView : watcher.getUnitNumViews()) {
            EditText cacheUnitNumView = getCacheUnitNumViews(cacheGivedUnitNumViews, unitNumView);
            if (cacheUnitNumView != null) {
                unitNumView.setText(cacheUnitNumView.getText().toString());
            } else {
                unitNumView.setText(null);
            }
        }

    }

    /**
     * Linear match on the TASTE_VIEWID tag; fields missing that tag on either side never match,
     * and an empty cache returns null.
     */
    private EditText getCacheUnitNumViews(List<EditText> cacheUnitNumViews, EditText unitNumView) {
        EditText cacheUnitNumView = null;
        if (cacheUnitNumViews.size() > 0) {
            for (EditText tempView : cacheUnitNumViews) {
                if (unitNumView != null && unitNumView.getTag(R.id.TASTE_VIEWID) != null
                        && tempView != null && tempView.getTag(R.id.TASTE_VIEWID) != null) {
                    Integer tasteViewId = (Integer) unitNumView.getTag(R.id.TASTE_VIEWID);
                    Integer tempViewId = (Integer) tempView.getTag(R.id.TASTE_VIEWID);
                    if (tasteViewId.equals(tempViewId)) {
                        cacheUnitNumView = tempView;
                        break;
                    }
                }
            }
        }
        return cacheUnitNumView;
    }

    /**
     * Replaces the whole gift cache with detached copies of the current rows, so later edits in
     * the dialog do not change the cached values until the next submit.
     */
    private void cacheGivedUnitNumViews(TasteWatcher watcher) {
        cacheGivedUnitNumViews.clear();
        for (EditText unitNumView : watcher.getUnitNumViews()) {
            EditText cacheUnitNumView = cloneEditText(unitNumView);
            cacheGivedUnitNumViews.add(cacheUnitNumView);
        }
    }

    private void cacheUnitNumViews(TasteWatcher watcher) {
        cacheUnitNumViews.clear();
        for (EditText unitNumView : watcher.getUnitNumViews()) {
            EditText cacheUnitNumView = cloneEditText(unitNumView);
            cacheUnitNumViews.add(cacheUnitNumView);
        }

    }

    /**
     * Creates an off-screen EditText holding only the text and both tags, which is all that
     * matching and restoring need.
     */
    private EditText cloneEditText(EditText orgin) {
        EditText view = new EditText(context);
        view.setText(orgin.getText().toString());
        view.setTag(orgin.getTag());
        view.setTag(R.id.TASTE_VIEWID, orgin.getTag(R.id.TASTE_VIEWID));
        return view;
    }

    /**
     * Waits for at least 8 characters before validating; an invalid date is cleared and a toast
     * shown, and the clearing re-enters this watcher with an empty text, which returns at the
     * length check.
     */
    private TextWatcher productDateWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String productDate = etProductDate.getText().toString();
            // 长度不足8位就不判断是否合法
            if(productDate.length() < 8) return;
            boolean isOk = SaleBillService.getInstance().validateInputProductDate(productDate);

            if (!isOk) {
                etProductDate.setText("");
                Toast.makeText(context, R.string.msg_inputproductdate_error,
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * Select-all on focus lets a new variant quantity replace the old one in a single input.
     */
    private void setUnitNumFocus(EditText et) {
        et.setSelectAllOnFocus(true);
    }

    /**
     * Detail lists per unit for sale and gift quantities; they stay null until the matching
     * variant dialog is submitted once.
     */
    private List<GoodsTasteDetail> baseList = null;
    private List<GoodsTasteDetail> pkgList = null;
    private List<GoodsTasteDetail> midList = null;
    private List<GoodsTasteDetail> baseGivedList = null;
    private List<GoodsTasteDetail> pkgGivedList = null;
    private List<GoodsTasteDetail> midGivedList = null;
    /**
     * Variant totals written on submit, one per unit and side; they stay 0 until then.
     */
    private Double baseSpecifNum = 0d;
    private Double pkgSpecifNum = 0d;
    private Double midSpecifNum = 0d;
    private Double baseGivedSpecifNum = 0d;
    private Double pkgGivedSpecifNum = 0d;
    private Double midGivedSpecifNum = 0d;

    /**
     * Detached copies of the rows from the last submit, one list per variant dialog, matched back
     * by TASTE_VIEWID when the dialog opens again.
     */
    private List<EditText> cacheUnitNumViews = new ArrayList<EditText>();
    private List<EditText> cacheGivedUnitNumViews = new ArrayList<EditText>();

    public Consumer getConsumer() {
        return consumer;
    }

    public void setConsumer(Consumer consumer) {
        this.consumer = consumer;
    }

    public List<SaleBillDetail> getSaleBillDetailList() {
        return saleBillDetailList;
    }

    public void setSaleBillDetailList(List<SaleBillDetail> saleBillDetailList) {
        this.saleBillDetailList = saleBillDetailList;
    }

    /**
     * 0 for normal entry, 1 once getPreOrderGoods has found pre-order quantity left for this
     * goods.
     */
    public int getIsBack() {
        return isBack;
    }

    public void setIsBack(int isBack) {
        this.isBack = isBack;
    }

    public PreOrderStock getPreOrderStock() {
        return preOrderStock;
    }

    public void setPreOrderStock(PreOrderStock preOrderStock) {
        this.preOrderStock = preOrderStock;
    }

    public EditText getEtGivedNum() {
        return etGivedNum;
    }

    public EditText getEtGivedNum2() {
        return etGivedNum2;
    }

    public void setEtGivedNum(EditText etGivedNum) {
        this.etGivedNum = etGivedNum;
    }

    public EditText getEtMinNum() {
        return etMinNum;
    }

    public void setEtMinNum(EditText etMinNum) {
        this.etMinNum = etMinNum;
    }

    public EditText getEtMaxNum() {
        return etMaxNum;
    }

    public void setEtMaxNum(EditText etMaxNum) {
        this.etMaxNum = etMaxNum;
    }

    public TextView getTvGivedNum() {
        return tvGivedNum;
    }

    public void setTvGivedNum(TextView tvGivedNum) {
        this.tvGivedNum = tvGivedNum;
    }

    public TextView getTvMiNum() {
        return tvMiNum;
    }

    public void setTvMiNum(TextView tvMiNum) {
        this.tvMiNum = tvMiNum;
    }

    public TextView getTvMaxNum() {
        return tvMaxNum;
    }

    public void setTvMaxNum(TextView tvMaxNum) {
        this.tvMaxNum = tvMaxNum;
    }

    public EditText getEtMinPrice() {
        return etMinPrice;
    }

    public void setEtMinPrice(EditText etMinPrice) {
        this.etMinPrice = etMinPrice;
    }

    public EditText getEtMaxPrice() {
        return etMaxPrice;
    }

    public void setEtMaxPrice(EditText etMaxPrice) {
        this.etMaxPrice = etMaxPrice;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public EditText getMaxRemark() {
        return maxRemark;
    }

    public void setMaxRemark(InputEditText maxRemark) {
        this.maxRemark = maxRemark;
    }

    public EditText getMinRemark() {
        return minRemark;
    }

    public void setMinRemark(InputEditText minRemark) {
        this.minRemark = minRemark;
    }

    public EditText getGiveRemark() {
        return giveRemark;
    }

    public void setGiveRemark(InputEditText giveRemark) {
        this.giveRemark = giveRemark;
    }

    public EditText getGiveRemark2() {
        return giveRemark2;
    }

    public AlertDialog getAlertAddGoodsDialog() {
        return alertAddGoodsDialog;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public void setAlertAddGoodsDialog(AlertDialog alertAddGoodsDialog) {
        this.alertAddGoodsDialog = alertAddGoodsDialog;
    }

    public ImageView getIvProductDate() {
        return ivProductDate;
    }

    public EditText getEtProductDate() {
        return etProductDate;
    }

    public LinearLayout getLlProductdateStock() {
        return llProductdateStock;
    }

    /**
     * Starts as SALE and is not changed in this class; its numeric value multiplies the quantity
     * total in the stock check.
     */
    private SaleBillDetail.GoodState goodState = SaleBillDetail.GoodState.SALE;

    public SaleBillDetail.GoodState getGoodState() {
        return goodState;
    }

    public void setLlProductdateStock(LinearLayout llProductdateStock) {
        this.llProductdateStock = llProductdateStock;
    }

    public EditText getEtMidPrice() {

        return etMidPrice;
    }

    public EditText getEtMidgivedNum() {

        return etMidgivedNum;
    }

    public EditText getEtMidNum() {

        return etMidNum;
    }

    public EditText getEtMidgivedRemark() {

        return etMidgivedRemark;
    }

    public EditText getEtMidRemark() {

        return etMidRemark;
    }

    public Context getContext() {
        return context;
    }

    public List<GoodsTasteDetail> getBaseList() {
        return baseList;
    }

    public List<GoodsTasteDetail> getPkgList() {
        return pkgList;
    }

    public List<GoodsTasteDetail> getMidList() {
        return midList;
    }

    public List<GoodsTasteDetail> getBaseGivedList() {
        return baseGivedList;
    }

    public List<GoodsTasteDetail> getPkgGivedList() {
        return pkgGivedList;
    }

    public List<GoodsTasteDetail> getMidGivedList() {
        return midGivedList;
    }

    public Double getBaseSpecifNum() {
        return baseSpecifNum;
    }

    public Double getPkgSpecifNum() {
        return pkgSpecifNum;
    }

    public Double getMidSpecifNum() {
        return midSpecifNum;
    }

    public Double getBaseGivedSpecifNum() {
        return baseGivedSpecifNum;
    }

    public Double getPkgGivedSpecifNum() {
        return pkgGivedSpecifNum;
    }

    public Double getMidGivedSpecifNum() {
        return midGivedSpecifNum;
    }

    /**
     * Added to the total in the stock check; it starts at Double.MAX_VALUE here.
     */
    double stockNum = Double.MAX_VALUE;
    
    /**
     * Remembers the last parsed value of each of the six quantity fields, because each change
     * re-parses only the field that changed and the total needs all six.
     */
    private TextWatcher mNumTextWatcher = new TextWatcher() {

        double maxNum = 0;
        double minNum = 0;
        double midNum = 0;
        double maxGivedNum = 0;
        double minGivedNum = 0;
        double midGiveNum = 0;

        @Override
        public void afterTextChanged(Editable s) {
            // Returns until all six quantity fields and the stock tip exist, so changes before the
            // views are bound do nothing.
            if (etMaxNum == null || etMinNum == null || etGivedNum2 == null || etGivedNum == null
                    || etMidNum == null || etMidgivedNum == null || tvStockTip == null) {
                return;
            }

            // 最大
            if (etMaxNum.getEditableText() != null && s == etMaxNum.getEditableText()) {
                String value = etMaxNum.getText().toString();
                if (StringUtils.isNotEmpty(value)) {
                    try {
                        // Unparseable text counts as 0 so a partly typed number cannot break the
                        // total; the other five branches follow the same rule.
                        maxNum = new Double(value);

                    } catch (Exception e) {
                        maxNum = 0;
                    }
                } else {
                    maxNum = 0;
                }

            } else if (etMinNum.getEditableText() != null && s == etMinNum.getEditableText()) { // 小
                String value = etMinNum.getText().toString();
                if (StringUtils.isNotEmpty(value)) {
                    try {
                        minNum = new Double(value);

                    } catch (Exception e) {
                        minNum = 0;
                    }
                } else {
                    minNum = 0;
                }
            }
            // 赠品
            else if (etGivedNum2.getEditableText() != null && s == etGivedNum2.getEditableText()) {
                String value = etGivedNum2.getText().toString();
                if (StringUtils.isNotEmpty(value)) {
                    try {
                        maxGivedNum = new Double(value);

                    } catch (Exception e) {
                        maxGivedNum = 0;
                    }
                } else {
                    maxGivedNum = 0;
                }
            } else if (etGivedNum.getEditableText() != null && s == etGivedNum.getEditableText()) {
                String value = etGivedNum.getText().toString();
                if (StringUtils.isNotEmpty(value)) {
                    try {
                        minGivedNum = new Double(value);

                    } catch (Exception e) {
                        minGivedNum = 0;
                    }
                } else {
                    minGivedNum = 0;
                }
            } else if (etMidNum.getEditableText() != null && s == etMidNum.getEditableText()) {
                String value = etMidNum.getText().toString();
                if (StringUtils.isNotEmpty(value)) {
                    try {
                        midNum = new Double(value);

                    } catch (Exception e) {
                        midNum = 0;
                    }
                } else {
                    midNum = 0;
                }
            }
            // 中包赠送
            else if (etMidgivedNum.getEditableText() != null && s == etMidgivedNum.getEditableText()) {
                String value = etMidgivedNum.getText().toString();
                if (StringUtils.isNotEmpty(value)) {
                    try {
                        midGiveNum = new Double(value);

                    } catch (Exception e) {
                        midGiveNum = 0;
                    }
                } else {
                    midGiveNum = 0;
                }
            }
            // A null unit factor or one below 1 is treated as 1, so packages count at least one
            // base unit each.
            Double unitFactor=goods.getUnitFactor();
            Double midUnitFactor=goods.getMidUnitFactor();
            if(unitFactor==null||unitFactor<1){
                unitFactor=1.0;
            }
            // Converts everything to base units; example: unit factor 12, 2 packages plus 1 gift
            // package plus 5 base gives 24 + 12 + 5 = 41.
            double maxNumTotal = maxNum * unitFactor + maxGivedNum *unitFactor + minNum
                    + minGivedNum;
            // Middle quantities are counted only when the middle factor is above 1; otherwise they
            // are left out of the total entirely.
            if(midUnitFactor!=null&&midUnitFactor>1) {
                maxNumTotal += midNum *midUnitFactor + midGiveNum * midUnitFactor;
            }
            maxNumTotal=maxNumTotal * goodState.getValue();
            // The warning shows when quantity already on the bill plus this total plus stockNum
            // falls below zero; otherwise the default text colour returns and the tip is hidden.
            if ((minNumSum +maxNumTotal + stockNum) < 0) {
                etMaxNum.setTextColor(Color.parseColor("#e88a1a"));
                etMinNum.setTextColor(Color.parseColor("#e88a1a"));
                etMidNum.setTextColor(Color.parseColor("#e88a1a"));
                etGivedNum.setTextColor(Color.parseColor("#e88a1a"));
                etGivedNum2.setTextColor(Color.parseColor("#e88a1a"));
                etMidgivedNum.setTextColor(Color.parseColor("#e88a1a"));

                tvStockTip.setText(" " + context.getString(R.string.msg_stock_not_enough));
                tvStockTip.setTextColor(Color.parseColor("#e88a1a"));
                tvStockTip.setVisibility(View.VISIBLE);

            } else {
                etMaxNum.setTextColor(Color.parseColor("#353535"));
                etMinNum.setTextColor(Color.parseColor("#353535"));
                etMidNum.setTextColor(Color.parseColor("#353535"));
                etGivedNum.setTextColor(Color.parseColor("#353535"));
                etGivedNum2.setTextColor(Color.parseColor("#353535"));
                etMidgivedNum.setTextColor(Color.parseColor("#353535"));

                tvStockTip.setText("");
                tvStockTip.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * Shows the remark presets; choosing the literal "其它" hides the tapped label and opens its
     * free-text input cleared and focused, while any other choice sets the label and copies the
     * text into the hidden input that the getters return.
     */
    private class Onclicklinstener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            new AlertDialog.Builder(context).setTitle(R.string.text_select)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String text = items[which];
                            if ("其它".equals(text))// 自己输入
                            {
                                // Hiding the label leaves the input as the only place to edit that
                                // remark.
                                v.setVisibility(View.GONE);
                                switch (v.getId()) {
                                    case R.id.tv_max_remark:
                                        maxRemark.setText("");
                                        maxRemark.setVisibility(View.VISIBLE);
                                        maxRemark.requestFocus();
                                        break;
                                    case R.id.tv_min_remark:
                                        minRemark.setText("");
                                        minRemark.setVisibility(View.VISIBLE);
                                        minRemark.requestFocus();
                                        break;
                                    case R.id.tv_mid_remark:
                                        etMidRemark.setText("");
                                        etMidRemark.setVisibility(View.VISIBLE);
                                        etMidRemark.requestFocus();
                                        break;
                                    case R.id.tv_give_remark:
                                        giveRemark.setText("");
                                        giveRemark.setVisibility(View.VISIBLE);
                                        giveRemark.requestFocus();
                                        break;
                                    case R.id.tv_give_remark2:
                                        giveRemark2.setText("");
                                        giveRemark2.setVisibility(View.VISIBLE);
                                        giveRemark2.requestFocus();
                                        break;
                                    case R.id.tv_midgived_remark:
                                        etMidgivedRemark.setText("");
                                        etMidgivedRemark.setVisibility(View.VISIBLE);
                                        etMidgivedRemark.requestFocus();
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                ((TextView) v).setText(text);
                                switch (v.getId()) {
                                    case R.id.tv_max_remark:
                                        maxRemark.setText(text);
                                        break;
                                    case R.id.tv_min_remark:
                                        minRemark.setText(text);
                                        break;
                                    case R.id.tv_mid_remark:
                                        etMidRemark.setText(text);
                                        break;
                                    case R.id.tv_give_remark:
                                        giveRemark.setText(text);
                                        break;
                                        case R.id.tv_give_remark2:
                                            giveRemark2.setText(text);
                                        break;
                                    case R.id.tv_midgived_remark:
                                        etMidgivedRemark.setText(text);
                                        break;
                                    default:
                                        break;
                                }

                            }
                        }
                    }).setNegativeButton(R.string.text_cancel, null).show();
        }
    }

    /**
     * Default presets used only until initAddGoodsDialog replaces them with BillService's list;
     * "其它" is the entry the picker treats as free text.
     */
    private String[] items = { "特价", "打折", "陈列", "其它" };

    /**
     * Subtotal fields are exposed so the activity can read each unit's amount when adding the
     * line.
     */
    public EditText getEtBaseSubAmount() {
        return etBaseSubAmount;
    }

    public EditText getEtMidSubAmount() {
        return etMidSubAmount;
    }

    public EditText getEtPkgSubAmount() {
        return etPkgSubAmount;
    }

}
