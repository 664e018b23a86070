/*
 * Builds and drives a fullscreen dialog for adding one goods item to a rejected-order bill, with
 * quantity, gift quantity, price, subtotal and remark fields for up to three units (package, mid
 * and base). Callers construct it, set goodsId, warehouseId and optionally stockName, priceType,
 * consumer and related state, then call initAddGoodsDialog. That call inflates the views, hides
 * rows for units that have no name, wires the text watchers and starts the default-price request
 * whose reply fills the price fields. Goods with sub-specifications get extra taste dialogs: a
 * TasteWatcher sums each taste's input into per-unit totals, which are written back into the main
 * quantity fields and kept as GoodsTasteDetail lists. Submit passes this object to
 * RejectedOrderBillActivity.doAddGood, which reads the fields and lists through the getters, and
 * the dialog closes only when that call returns true.
 */
package com.calnoren.saas.service;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.calnoren.saas.commons.BaseSparseArray;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.dao.GoodsPricePlanDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.PreOrderStock;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.UnitPrice;
import com.calnoren.saas.ui.RejectedOrderBillActivity;
import com.calnoren.saas.view.InputEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddGoodsDialogForRejectedOrder {
    private static final String TAG = "AddGoodsDialogForRejectedOrder";
    /**
     * Product-date controls are looked up in initAddGoodsDialog and handed out through getters;
     * updateProductDateQuantity writes the batch label and quantity into the stock row.
     */
    ImageView ivProductDate;
    EditText etProductDate;
    LinearLayout llProductDate;
    LinearLayout llProductdateStock;
    TextView tvProductdateStockText;
    TextView tvProductdateStockNum;
    /**
     * Read once in initAddGoodsDialog, so it has to be set before that call for the stock label to
     * show it; an empty or null value leaves the layout's text as it is.
     */
    private String stockName;

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }
    private AlertDialog.Builder addGoodsBuilder;
    private AlertDialog alertAddGoodsDialog;
    private View dialogAddGoodsView;
    private InputEditText maxRemark;
    private InputEditText minRemark;
    private InputEditText giveRemark;
    private InputEditText giveRemark2;
    private EditText etMinNum;
    private EditText etMaxNum;
    private EditText etGivedNum;
    private EditText etGivedNum2;
    private EditText etMidNum;
    private EditText etMidgivedNum;
    private TextView tvMaxNum;
    private TextView tvMiNum;
    private TextView tvGivedNum;
    private TextView tvGivedNum2;
    private EditText etMaxPrice;
    private EditText etMinPrice;
    private EditText etMidPrice;
    private EditText etPkgSubAmount;
    private EditText etBaseSubAmount;
    private EditText etMidSubAmount;

    private LinearLayout llSelBasePrice;
    private LinearLayout llSelMidPrice;
    private LinearLayout llSelPkgPrice;

    private LinearLayout llTop;
    private ScrollView svContent;
    private LinearLayout llMidunit;
    private LinearLayout llMidunitGived;
    private TextView tvMidunit;
    private TextView tvMidgivedunit;
    private TextView tvMaxRemark;
    private TextView tvMinRemark;
    private TextView tvMidRemark;
    private TextView tvGiveRemark;
    private TextView tvGiveRemark2;
    private TextView tvMidgivedRemark;
    private InputEditText etMidRemark;
    private InputEditText etMidgivedRemark;
    private TextView tvUnifactorLable;
    private TextView tvStockTip;
    private TextView tvStockNum;
    private TextView tvStockNumText;
    private TextView tvPreOrderStockNumText;
    private TextView tvSelectSpec;
    private TextView tvSelectGivedSpec;
    /**
     * Holds every watcher that addPriceUnifactorListener attaches, so
     * removeAllPriceUnifactorListener can detach them before prices are filled in by code. The
     * same watcher is appended again on each add.
     */
    private List<TextWatcher> removalOnTextChangeListeners = new ArrayList<TextWatcher>();
    /**
     * Attached to the three price fields only when the pre-price-rate configuration is on. On each
     * edit it recomputes the other unit prices from the unit factors.
     */
    private TextWatcher priceComputeWatcher = new TextWatcher()
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            computePriceInUnifactor(s);
        }
    };
    /**
     * 选中商品单位的商品信息
     */
    private Goods goods;
    /**
     * Kept as text and parsed with Long.valueOf by initQuantityView, the submit check and
     * getSpecificationGoods. initQuantityView runs inside initAddGoodsDialog, so this and
     * warehouseId must hold numeric text before that call.
     */
    private String goodsId;
    private String warehouseId;

    /**
     * Base-unit quantity that SaleBillService already reports for this goods item. It is added
     * into the stock check for normal bills and falls back to 0 when that lookup throws.
     */
    private double minNumSum = 0;

    /**
     * Stock watcher shared by all six quantity fields. It is created and attached only for normal
     * bills.
     */
    private TextWatcher mNumTextWatcher;
    /**
     * Multiplies the summed quantity in the stock check. It starts as SALE and the class only
     * reads it afterwards, through getGoodState.
     */
    private SaleBillDetail.GoodState goodState = SaleBillDetail.GoodState.SALE;
    /**
     * Handles the dialog's back and submit buttons. It does nothing unless the dialog exists, the
     * context's class is exactly RejectedOrderBillActivity (a subclass does not match, because
     * getClass().equals is used) and the view was inflated.
     */
    private View.OnClickListener OperaOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (alertAddGoodsDialog != null) {
                if (context.getClass().equals(RejectedOrderBillActivity.class)) {
                    if (dialogAddGoodsView != null) {
                        switch (v.getId()) {
                            case R.id.navbar_back_btn:
                                // Dropping the carry-on flag on cancel means a checked box does
                                // not outlive a dialog that was backed out of.
                                CommonService.removeLocal("CARRYON_BILL_STATUS");
                                alertAddGoodsDialog.cancel();
                                break;
                            // For goods that use cloud taste tracking, the quantity fields are
                            // read-only, so the taste dialog is the only way to enter amounts.
                            // Submit is refused until at least one taste list has an entry.
                            case R.id.b_submit:

                                //如果是商品口味的商品
                                if (SaleBillService.getInstance().isTasteGoodOnCloud(billType, Long.valueOf(goodsId), Long.valueOf(warehouseId)))
                                {
                                    if (hasTasteDetails() == false)
                                    {
                                        Toast.makeText(context, context.getString(R.string.msg_check_cloudtaste), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }

                                RejectedOrderBillActivity rejectedOrderBillActivity = (RejectedOrderBillActivity) context;
                                // The activity reads all fields and lists from this object and
                                // decides whether the line can be added; the dialog itself does no
                                // validation beyond the taste check.
                                boolean isSuccess = rejectedOrderBillActivity.doAddGood(AddGoodsDialogForRejectedOrder.this, goods);

                                // On false the dialog stays open, so the user can correct the
                                // input without losing it.
                                if (isSuccess) {
                                    alertAddGoodsDialog.dismiss();
                                }

                                break;

                            default :
                                break;
                        }

                    }
                }
            }
        }
    };
    private View view1;
    private View view2;
    private View view3;
    private View view5;
    private View view4;
    private View view6;

    private ArrayAdapter<String> arrAdapter;
    private List<String> dataList;
    /**
     * Callback run after the default-price request; it snapshots whatever ended up in the three
     * price fields.
     */
    private HandlePice handlePriceByByReject2Sale = new HandlePice()
    {
        @Override
        public void onHandle() {
            doHandlePriceByByReject2Sale();
        }
    };
    private Handler mHandler;
    private String pakUnitName;
    private String midUnitName;
    private String baseUnitName;

    /**
     * Records which unit ("B", "M" or "P") the price picker was opened for, so selPriceHandler
     * knows which field gets the chosen amount.
     */
    private String currUnitId = "";
    /**
     * Fallback remark choices. initAddGoodsDialog replaces them with BillService.getGoodRemark()
     * before any remark picker can open.
     */
    private String[] items = new String[]{"特价", "打折", "陈列", "其它"};
    private List<SaleBillDetail> saleBillDetailList;
    /**
     * Prices captured by setPriceByCompute after the default-price reply. Each stays null when its
     * field was empty at that moment.
     */
    private Double maxPriceByGetPrice;
    private Double minPriceByGetPrice;
    private Double midPriceByGetPrice;
    private Context context;

    private Map<String, Double> goodsMap;

    private Consumer consumer;
    /**
     * Set to 1 by getPreOrderGoods when pre-order stock is applied. At 1 the gift taste picker is
     * not offered (addSpecifGivedListner) or is taken away (removeSpecifGivedListner).
     */
    private int isBack = 0;
    private int billType;
    private Onclicklinstener onclicklinstener;
    private PreOrderStock preOrderStock;
    private CheckBox ckCarryOnReject;
    /**
     * Starts at Double.MAX_VALUE, so unless it is lowered the stock check's total stays positive
     * and the shortage tip stays hidden.
     */
    double stockNum = Double.MAX_VALUE;
    boolean isSpinnerFirst = true;
    private GoodsPricePlanDao goodsPricePlanDao;
    private SaleBillService.SpecificationGoods specifGoods;
    private String priceType;

    /**基本单位已开单的规格数量*/
    private List<GoodsTasteDetail> baseList = null;
    /**大包装单位已开单的规格数量*/
    private List<GoodsTasteDetail> pkgList = null;
    /**中包装单位已开单的规格数量*/
    private List<GoodsTasteDetail> midList = null;
    /**基本单位已开单的规格数量(赠送)*/
    private List<GoodsTasteDetail> baseGivedList = null;
    /**大包装单位已开单的规格数量(赠送)*/
    private List<GoodsTasteDetail> pkgGivedList = null;
    /**中包装单位已开单的规格数量(赠送)*/
    private List<GoodsTasteDetail> midGivedList = null;
    /**基本单位已添加的规格数量(编辑中数量)*/
    private Double baseSpecifNum = 0D;
    /**大包装单位已添加的规格数量(编辑中数量)*/
    private Double pkgSpecifNum = 0D;
    /**中包装单位已添加的规格数量(编辑中数量)*/
    private Double midSpecifNum = 0D;
    /**基本单位已添加的规格数量(编辑中数量)(赠送)*/
    private Double baseGivedSpecifNum = 0D;
    /**大包装单位已添加的规格数量(编辑中数量)(赠送)*/
    private Double pkgGivedSpecifNum = 0D;
    /**中包装单位已添加的规格数量(编辑中数量)(赠送)*/
    private Double midGivedSpecifNum = 0D;
    /**商品规格选择缓存*/
    private List<EditText> cacheUnitNumViews = new ArrayList<EditText>();
    /**商品规格选择缓存（赠送）*/
    private List<EditText> cacheGivedUnitNumViews = new ArrayList<EditText>();

    private SaleBillDetailDao mSaleBillDetailDao;

    /**
     * Validates a typed product date once it reaches 8 characters. Shorter input is ignored, so
     * partial typing never raises an error.
     */
    private TextWatcher productDateWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String productData = etProductDate.getText().toString();
            if(productData.length() < 8){
                return;
            }
            // Clearing the field fires this watcher again, but the empty text returns at the
            // length check, so the reset cannot loop.
            if (false == SaleBillService.getInstance().validateInputProductDate(productData))
            {
                etProductDate.setText("");
                Toast.makeText(context, R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Only stores its arguments; all view work waits for initAddGoodsDialog, which also reads
     * goods, so goods must not be null by then.
     */
    public AddGoodsDialogForRejectedOrder(Context context, Goods goods, Map<String, Double> goodsMap, SaleBillDetailDao mSaleBillDetailDao, Consumer consumer, GoodsPricePlanDao goodsPricePlanDao)
    {
        super();
        this.context = context;
        this.goods = goods;
        this.goodsMap = goodsMap;
        this.mSaleBillDetailDao = mSaleBillDetailDao;
        this.consumer = consumer;
        this.goodsPricePlanDao = goodsPricePlanDao;

    }

    /**
     * Builds the dialog once and returns it unshown. Steps run in order: find views, hide unit
     * rows with no name, attach the stock watcher for normal bills, set up views and quantity
     * locking, build taste dialogs, request default prices, copy the price fields into goods, and
     * attach the price/subtotal watchers. The caller's handler is only stored.
     */
    public AlertDialog initAddGoodsDialog(String pakUnitName, String baseUnitName, String midUnitName, int billType, final Handler mHandler) {

        this.billType = billType;
        this.mHandler = mHandler;
        this.pakUnitName = pakUnitName;
        this.baseUnitName = baseUnitName;
        this.midUnitName = midUnitName;

       // The fullscreen style and the same layout are also used by the taste dialogs, so both look
       // like full pages.
       this.addGoodsBuilder = new AlertDialog.Builder(context, R.style.DialogFullscreen);
        dialogAddGoodsView = LayoutInflater.from(context).inflate(R.layout.dialog_salebill_add_goods, null);
        view1 = dialogAddGoodsView.findViewById(R.id.ll_v1);
        view2 = dialogAddGoodsView.findViewById(R.id.ll_v2);
        view3 = dialogAddGoodsView.findViewById(R.id.ll_baseunit_gived);
        view5 = dialogAddGoodsView.findViewById(R.id.ll_pkgunit_gived);
        view4 = dialogAddGoodsView.findViewById(R.id.ll_v4);
        view6 = dialogAddGoodsView.findViewById(R.id.ll_v6);
        llMidunit = (LinearLayout) dialogAddGoodsView.findViewById(R.id.ll_midunit);
        llMidunitGived = (LinearLayout) dialogAddGoodsView.findViewById(R.id.ll_midunit_gived);
        tvMaxNum =  (TextView) dialogAddGoodsView.findViewById(R.id.tv_max_num);
        tvMiNum =  (TextView) dialogAddGoodsView.findViewById(R.id.tv_min_num);
        tvGivedNum =  (TextView) dialogAddGoodsView.findViewById(R.id.tv_gived_num);
        tvGivedNum2 = (TextView) dialogAddGoodsView.findViewById(R.id.tv_gived_num2);
        tvMidunit = (TextView) dialogAddGoodsView.findViewById(R.id.tv_mid_unit);
        tvMidgivedunit = (TextView) dialogAddGoodsView.findViewById(R.id.tv_midgived_unit);
        tvUnifactorLable = (TextView) dialogAddGoodsView.findViewById(R.id.tv_unifactorLable);
        svContent = (ScrollView) dialogAddGoodsView.findViewById(R.id.sv_content);
        llTop = (LinearLayout) dialogAddGoodsView.findViewById(R.id.ll_top);

        maxRemark = (InputEditText) dialogAddGoodsView.findViewById(R.id.et_max_remark);
        // Each remark input is capped at 15 characters on one line; the same filter is repeated
        // for all six remark fields.
        maxRemark.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
        maxRemark.setSingleLine();
        minRemark = (InputEditText) dialogAddGoodsView.findViewById(R.id.et_min_remark);
        minRemark.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
        minRemark.setSingleLine();
        etMidRemark = (InputEditText) dialogAddGoodsView.findViewById(R.id.et_mid_remark);
        etMidRemark.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
        etMidRemark.setSingleLine();
        giveRemark = (InputEditText) dialogAddGoodsView.findViewById(R.id.et_give_remark);
        giveRemark.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
        giveRemark.setSingleLine();
        giveRemark2 = (InputEditText) dialogAddGoodsView.findViewById(R.id.et_give_remark2);
        giveRemark2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
        giveRemark2.setSingleLine();
        etMidgivedRemark = (InputEditText) dialogAddGoodsView.findViewById(R.id.et_midgived_remark);
        etMidgivedRemark.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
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
        etPkgSubAmount = (EditText) dialogAddGoodsView.findViewById(R.id.et_pkg_subAmount);
        etBaseSubAmount = (EditText) dialogAddGoodsView.findViewById(R.id.et_base_subAmount);
        etMidSubAmount = (EditText) dialogAddGoodsView.findViewById(R.id.et_mid_subAmount);
        llSelBasePrice = (LinearLayout) dialogAddGoodsView.findViewById(R.id.ll_selbaseprice);
        llSelPkgPrice = (LinearLayout) dialogAddGoodsView.findViewById(R.id.ll_selpkgprice);
        llSelMidPrice = (LinearLayout) dialogAddGoodsView.findViewById(R.id.ll_selmidprice);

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
        ckCarryOnReject = (CheckBox) dialogAddGoodsView.findViewById(R.id.ck_carryOnReject);

        // An empty unit name hides both the normal and the gift row for that unit, so a goods item
        // with only a base unit shows just the base rows.
        if (StringUtils.isEmpty(pakUnitName)) {
            view1.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
        }
        else
        {
            tvMaxNum.setText(pakUnitName);
            tvGivedNum2.setText(pakUnitName);
        }
        if (StringUtils.isEmpty(baseUnitName)) {
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);

        }
        else
        {
            tvMiNum.setText(baseUnitName);
            tvGivedNum.setText(baseUnitName);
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

        // The stock check exists only for normal bills; other bill types get no shortage warning.
        if(billType == Constants.BillType.NORMAL.getValue()){

            try {
                this.minNumSum = SaleBillService.getInstance().getTotalQuantityByBaseUnit(goods.getId());

            }catch (Exception ex){
                Log.e(TAG, "error = " + ex.getMessage());
                this.minNumSum = 0;
            }

            // The six counters live inside the watcher and persist across calls. Each edit updates
            // only the field that fired, and the sum always uses the latest value of every field.
            mNumTextWatcher = new TextWatcher() {
                double midNum = 0;
                double minNum = 0;
                double maxNum = 0;
                double minGivedNum = 0;
                double maxGivedNum = 0;
                double midGiveNum = 0;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = null;
                    // Fields are told apart by comparing Editable identity, because one watcher
                    // instance serves all six inputs.
                    if (etMaxNum != null && etMaxNum.getEditableText() != null && s == etMaxNum.getEditableText()) {

                        str = etMaxNum.getText().toString();
                        if (StringUtils.isNotEmpty(str)) {

                            try {
                                maxNum = new Double(str);
                            } catch (Exception ex) {
                                maxNum = 0;
                            }
                        } else {
                            maxNum = 0;
                        }

                    } else if (etMinNum != null && etMinNum.getEditableText() != null && s == etMinNum.getEditableText()) {
                        str = etMinNum.getText().toString();
                        if (StringUtils.isNotEmpty(str)) {

                            try {
                                minNum = new Double(str);
                            } catch (Exception ex) {
                                minNum = 0;
                            }
                        } else {
                            minNum = 0;
                        }
                    }else if (etGivedNum2 != null && etGivedNum2.getEditableText() != null && s == etGivedNum2.getEditableText()) {
                        str = etGivedNum2.getText().toString();
                        if (StringUtils.isNotEmpty(str)) {

                            try {
                                maxGivedNum = new Double(str);
                            } catch (Exception ex) {
                                maxGivedNum = 0;
                            }
                        } else {
                            maxGivedNum = 0;
                        }
                    }else if (etGivedNum != null && etGivedNum.getEditableText() != null && s == etGivedNum.getEditableText()) {
                        str = etGivedNum.getText().toString();
                        if (StringUtils.isNotEmpty(str)) {

                            try {
                                minGivedNum = new Double(str);
                            } catch (Exception ex) {
                                minGivedNum = 0;
                            }
                        } else {
                            minGivedNum = 0;
                        }
                    }else if (etMidNum != null && etMidNum.getEditableText() != null && s == etMidNum.getEditableText()) {
                        str = etMidNum.getText().toString();
                        if (StringUtils.isNotEmpty(str)) {
                            try {
                                midNum = new Double(str);
                            } catch (Exception ex) {
                                midNum = 0;
                            }
                        } else {
                            midNum = 0;
                        }

                    }else if (etMidgivedNum != null && etMidgivedNum.getEditableText() != null && s == etMidgivedNum.getEditableText()) {
                        str = etMidgivedNum.getText().toString();
                        if (StringUtils.isNotEmpty(str)) {
                            try {
                                midGiveNum = new Double(str);
                            } catch (Exception ex) {
                                midGiveNum = 0;
                            }
                        } else {
                            midGiveNum = 0;
                        }

                    }

                    Double unitFactor = goods.getUnitFactor();
                    Double midUnitFactor =  goods.getMidUnitFactor();

                    // A missing factor, or one below 1, is treated as 1, so package quantities
                    // count as base quantities rather than vanishing.
                    if(unitFactor == null || unitFactor < 1)
                    {
                        unitFactor = 1d;
                    }

                    double sum = 0;
                    // Converts everything to base units. With unitFactor 12, 2 packages, 1 gift
                    // package, 3 base and 0 gift base: 2*12 + 1*12 + 3 + 0 = 39.
                    sum += (maxNum)*unitFactor + (maxGivedNum)*unitFactor + minNum + minGivedNum;

                    // Mid quantities count only when the mid factor exceeds 1. Otherwise mid input
                    // adds nothing to the stock total.
                    if(midUnitFactor != null && midUnitFactor > 1)
                    {
                        sum += midNum*midUnitFactor + midGiveNum*midUnitFactor;
                    }
                    double backNum = sum * goodState.getValue();
                    // Combines the signed input, the quantity already billed and the known stock.
                    // A negative result means the lines would overdraw stock.
                    double newStockNum = backNum + minNumSum + stockNum;
                    // On shortage every quantity field and the tip share one warning color.
                    // Otherwise the fields return to the normal text color and the tip is hidden.
                    if(newStockNum<0)
                    {
                        etMaxNum.setTextColor(Color.parseColor("#e88a1a"));
                        etMinNum.setTextColor(Color.parseColor("#e88a1a"));
                        etMidNum.setTextColor(Color.parseColor("#e88a1a"));
                        etGivedNum.setTextColor(Color.parseColor("#e88a1a"));
                        etGivedNum2.setTextColor(Color.parseColor("#e88a1a"));
                        etMidgivedNum.setTextColor(Color.parseColor("#e88a1a"));
                        tvStockTip.setText(" "+context.getString(R.string.msg_stock_not_enough));
                        tvStockTip.setTextColor(Color.parseColor("#e88a1a"));
                        tvStockTip.setVisibility(View.VISIBLE);
                    }
                    else
                    {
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
            };

            // These are attached before the PriceCountWatchers in addListener, so on a quantity
            // edit the stock check runs before the subtotal watcher.
            etMaxNum.addTextChangedListener(mNumTextWatcher);
            etMinNum.addTextChangedListener(mNumTextWatcher);
            etMidNum.addTextChangedListener(mNumTextWatcher);
            etGivedNum.addTextChangedListener(mNumTextWatcher);
            etGivedNum2.addTextChangedListener(mNumTextWatcher);
            etMidgivedNum.addTextChangedListener(mNumTextWatcher);
        }

        etMaxPrice.setSelectAllOnFocus(true);
        etMinPrice.setSelectAllOnFocus(true);
        etMidPrice.setSelectAllOnFocus(true);
        etPkgSubAmount.setSelectAllOnFocus(true);
        etMidSubAmount.setSelectAllOnFocus(true);
        etBaseSubAmount.setSelectAllOnFocus(true);

        etMaxNum.setSelectAllOnFocus(true);
        etMidNum.setSelectAllOnFocus(true);
        etMinNum.setSelectAllOnFocus(true);
        onclicklinstener = new Onclicklinstener();
        // Replacing items here means remark pickers show the configured list, not the built-in
        // fallback.
        this.items = BillService.getInstance().getGoodRemark();

        addGoodsBuilder.setView(dialogAddGoodsView);

        alertAddGoodsDialog = addGoodsBuilder.create();

        // initView calls initQuantityView, which parses goodsId and warehouseId, so both must be
        // set before this point.
        initView();

        setScrollOnTouch();

        // initSpecif must run before getPrice, because getPrice ends in addSpecifGivedListner,
        // which needs specifGoods and tvSelectSpec/tvSelectGivedSpec already set.
        initSpecif();

        getPrice();

        if(StringUtils.isNotEmpty(stockName)){
            tvStockNumText.setText(stockName);
        }

        // Copies whatever text the price fields hold right now into goods as wholesale prices; a
        // field still empty leaves the goods value unchanged.
        if(StringUtils.isNotEmpty(etMinPrice.getText())){
            goods.setBaseWholesale(Double.valueOf(etMinPrice.getText().toString()));
        }

        if(StringUtils.isNotEmpty(etMaxPrice.getText())){
            goods.setPkgWholesale(Double.valueOf(etMaxPrice.getText().toString()));
        }

        if(StringUtils.isNotEmpty(etMidPrice.getText())){
            goods.setMidWholesale(Double.valueOf(etMidPrice.getText().toString()));
        }

        //初始化监听器
        addListener();

        return alertAddGoodsDialog;
    }

    /**
     * Links each unit's price, quantity and subtotal through one PriceCountWatcher per unit, so an
     * edit in any of the three reaches the same watcher. It also wires the carry-on checkbox.
     */
    private void addListener()
    {
        TextWatcher pkgTextWatcher = new PriceCountWatcher(etMaxPrice, etMaxNum,etPkgSubAmount);

        etMaxPrice.addTextChangedListener(pkgTextWatcher);
        etMaxNum.addTextChangedListener(pkgTextWatcher);

        etPkgSubAmount.addTextChangedListener(pkgTextWatcher);

        TextWatcher midTextWatcher = new PriceCountWatcher(etMidPrice, etMidNum,etMidSubAmount);
        etMidPrice.addTextChangedListener(midTextWatcher);
        etMidNum.addTextChangedListener(midTextWatcher);

        etMidSubAmount.addTextChangedListener(midTextWatcher);

        TextWatcher minTextWatcher = new PriceCountWatcher(etMinPrice, etMinNum,etBaseSubAmount);
        etMinPrice.addTextChangedListener(minTextWatcher);
        etMinNum.addTextChangedListener(minTextWatcher);

        etBaseSubAmount.addTextChangedListener(minTextWatcher);

        // Checking stores the REJECT state value under the shared local key; unchecking removes
        // the key. initView clears the key when the dialog is set up, and back clears it again.
        CompoundButton.OnCheckedChangeListener carryOnRejectListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getId() == R.id.ck_carryOnReject) {
                    if (isChecked) {
                        CommonService.putLocal("CARRYON_BILL_STATUS", String.valueOf(SaleBillDetail.GoodState.REJECT.getValue()));
                    } else {
                        CommonService.removeLocal("CARRYON_BILL_STATUS");
                    }
                }
            }
        };
        ckCarryOnReject.setOnCheckedChangeListener(carryOnRejectListener);
    }

    /**
     * Attaches only when CommonService.isPrePriceRateConfig() is on; otherwise price fields never
     * convert into one another.
     */
    private void addPriceUnifactorListener()
    {
        if(CommonService.isPrePriceRateConfig())
        {
            etMinPrice.addTextChangedListener(priceComputeWatcher);
            etMidPrice.addTextChangedListener(priceComputeWatcher);
            etMaxPrice.addTextChangedListener(priceComputeWatcher);

            // Recorded so removeAllPriceUnifactorListener can detach it before price fields are
            // written by code.
            removalOnTextChangeListeners.add(priceComputeWatcher);
        }
    }

    /**
     * Detaches the watcher so setPrice can write the other fields without firing
     * computePriceInUnifactor again.
     */
    private void removePriceUnifactorListener()
    {
        etMinPrice.removeTextChangedListener(priceComputeWatcher);
        etMidPrice.removeTextChangedListener(priceComputeWatcher);
        etMaxPrice.removeTextChangedListener(priceComputeWatcher);
    }

    /**
     * Removing the same watcher several times is harmless, so repeated entries in the list do not
     * change the result.
     */
    private void removeAllPriceUnifactorListener()
    {
        for (TextWatcher removalOnTextChangeListener : removalOnTextChangeListeners) {

            etMinPrice.removeTextChangedListener(removalOnTextChangeListener);
            etMidPrice.removeTextChangedListener(removalOnTextChangeListener);
            etMaxPrice.removeTextChangedListener(removalOnTextChangeListener);
        }
    }

    /***
     * 根据价格换算系数自动计算其它价格
     * @param v
     */
    private void computePriceInUnifactor(Editable v)
    {
        // Reads all three prices and factors, then picks the edited unit from focus: a price field
        // or its subtotal field counts as that unit. Without a focused price or subtotal field,
        // nothing is recomputed. For example, with base focused, mid factor 6 and package factor
        // 12, the helper returns mid and package prices from the base price; setPrice writes only
        // those two.
        Double minPirce = CommonService.getPrice(etMinPrice.getText().toString());
        Double midPrice = CommonService.getPrice(etMidPrice.getText().toString());
        Double maxPrice = CommonService.getPrice(etMaxPrice.getText().toString());

        Double midUnifactor = CommonService.getUnifactor(goods.getMidUnitFactor());
        Double maxUnifactor = CommonService.getUnifactor(goods.getUnitFactor());

        Map<CommonService.ValueInputType, Double> prices = null;

        CommonService.ValueInputType priceInputType = null;

        if (etMinPrice.isFocused() || etBaseSubAmount.isFocused())
        {
            priceInputType = CommonService.ValueInputType.BASE_PRICE;

            prices = CommonService.computePriceInUnifactor(priceInputType, minPirce, midPrice, maxPrice, midUnifactor, maxUnifactor);
        }
        else if (etMidPrice.isFocused() || etMidSubAmount.isFocused())
        {
            priceInputType = CommonService.ValueInputType.MID_PRICE;

            prices = CommonService.computePriceInUnifactor(priceInputType, minPirce, midPrice, maxPrice, midUnifactor, maxUnifactor);
        }
        else if (etMaxPrice.isFocused() || etPkgSubAmount.isFocused())
        {
            priceInputType = CommonService.ValueInputType.PAKAGE_PRICE;

            prices = CommonService.computePriceInUnifactor(priceInputType, minPirce, midPrice, maxPrice, midUnifactor, maxUnifactor);
        }

        // A null or empty result leaves all fields untouched.
        if (prices != null && prices.isEmpty() == false)
        {
            // The watcher is taken off around setPrice, because setText would otherwise trigger
            // another conversion from a field the user did not edit.
            removePriceUnifactorListener();

            setPrice(priceInputType, prices);

            addPriceUnifactorListener();
        }

    }


    /**
     * Writes every unit's price except the one the user typed, so the user's own input is never
     * overwritten.
     */
    private void setPrice(CommonService.ValueInputType priceInputType, Map prices)
    {
        if (priceInputType != CommonService.ValueInputType.BASE_PRICE)
        {
            Double minPirce = (Double)prices.get(CommonService.ValueInputType.BASE_PRICE);

            CommonService.setPrice(etMinPrice, minPirce);
        }

        if (priceInputType != CommonService.ValueInputType.MID_PRICE)
        {
            Double minPirce = (Double)prices.get(CommonService.ValueInputType.MID_PRICE);

            CommonService.setPrice(etMidPrice, minPirce);
        }

        if (priceInputType != CommonService.ValueInputType.PAKAGE_PRICE)
        {
            Double minPirce = (Double)prices.get(CommonService.ValueInputType.PAKAGE_PRICE);

            CommonService.setPrice(etMaxPrice, minPirce);

        }
    }

    /**
     * Any touch on the scrolling content hides the soft keyboard; returning false lets the
     * ScrollView still scroll.
     */
    private void setScrollOnTouch(){
        svContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.closeKeybord(svContent, context);
                return false;
            }
        });
    }

    /**
     * Shows the taste pickers and builds the non-gift taste dialog only when the goods item has
     * sub-specifications. A goodsId that does not parse gives no specifications, and the labels
     * stay as the layout defines them.
     */
    private void initSpecif(){
        specifGoods = getSpecificationGoods();
        if(specifGoods == null){
            return;
        }
        tvSelectSpec = (TextView) dialogAddGoodsView.findViewById(R.id.tv_selectSpec);
        tvSelectGivedSpec = (TextView) dialogAddGoodsView.findViewById(R.id.tv_selectGivedSpec);
        if(specifGoods.isHasSub()){
            tvSelectSpec.setVisibility(View.VISIBLE);
            tvSelectGivedSpec.setVisibility(View.VISIBLE);
            createSpecifDialog(specifGoods.getGoods());
        }
    }

    private SaleBillService.SpecificationGoods getSpecificationGoods(){
        Long id = null;
        try{
            // Non-numeric or null goodsId makes the whole specification feature switch off instead
            // of failing.
            id = Long.valueOf(goodsId);
        }catch(Exception e){
            return null;
        }

        SaleBillService.SpecificationGoods specifGoods = SaleBillService.getInstance().getSpecificationGoods(id);

        return specifGoods;
    }

    /**
     * Sets titles and buttons, clears the carry-on flag and locks or unlocks the quantity fields.
     * It needs goods and the inflated view, and does nothing if either is null.
     */
    private void initView() {

        if (dialogAddGoodsView != null && goods != null) {
            TextView tvNavbarTitle = (TextView) dialogAddGoodsView.findViewById(R.id.navbar_title_text);
            TextView goodTitle = (TextView) dialogAddGoodsView.findViewById(R.id.tv_goodtitle);
            TextView tvNavbarBtn = (TextView) dialogAddGoodsView.findViewById(R.id.navbar_right_btn);
            TextView tvNavbarBack = (TextView) dialogAddGoodsView.findViewById(R.id.navbar_back_btn);
            Button bSubmitBtn = (Button) dialogAddGoodsView.findViewById(R.id.b_submit);
            String unifactorLable = SaleBillService.getInstance().getUnifactorLable(goods);
            tvUnifactorLable.setText(unifactorLable);
            // Starting from a cleared key means a new dialog never inherits the carry-on choice of
            // a previous one.
            CommonService.removeLocal("CARRYON_BILL_STATUS");

            // Focus goes to the package quantity when visible, otherwise to base quantity.
            if (etMaxNum.getVisibility() == View.VISIBLE) {

                etMaxNum.requestFocus();
            } else if (etMinNum.getVisibility() == View.VISIBLE) {

                etMinNum.requestFocus();
            }

            goodTitle.setText(goods.getName());
            tvNavbarTitle.setText(R.string.lable_add_rejetedorder_title);
            tvNavbarBtn.setVisibility(View.VISIBLE);
            tvNavbarBack.setVisibility(View.VISIBLE);
            ckCarryOnReject.setVisibility(View.VISIBLE);
            // Back and submit share one listener that branches on view id.
            tvNavbarBack.setOnClickListener(OperaOnClickListener);
            bSubmitBtn.setOnClickListener(OperaOnClickListener);

            initQuantityView();
        }
    }

    private void doHandlePriceByByReject2Sale(){
        setPriceByCompute();
    }

    /**
     * 设置最高价，最低价，中间价
     */
    private void setPriceByCompute(){

        // An empty field leaves the matching captured price as it was, which is null when nothing
        // was captured before.
        if(!StringUtils.isEmpty(etMinPrice.getText().toString())){
            minPriceByGetPrice = Utils.parseDouble((etMinPrice.getText().toString()));
        }

        if(!StringUtils.isEmpty(etMidPrice.getText().toString())){
            midPriceByGetPrice = Utils.parseDouble((etMidPrice.getText().toString()));
        }

        if(!StringUtils.isEmpty(etMaxPrice.getText().toString())){
            maxPriceByGetPrice = Utils.parseDouble((etMaxPrice.getText().toString()));
        }
    }

    /**
     * Valid only after the default-price request has called back; before that these return null.
     */
    public Double getMidPriceByGetPrice() {
        return midPriceByGetPrice;
    }

    public Double getMinPriceByGetPrice() {
        return minPriceByGetPrice;
    }

    public Double getMaxPriceByGetPrice() {
        return maxPriceByGetPrice;
    }

    /**
     * 通过退货转销售的方式获取商品价格
     */
    private void getPriceByReject2Sale(){
        // Enables price pickers, the gift taste picker and remark pickers before the asynchronous
        // price request is sent.
        initSelPrice();

        addSpecifGivedListner();

        addRemarkListner();

        // After the reply fills the price fields, the handler captures them through
        // setPriceByCompute.
        getDefaultPrice(handlePriceByByReject2Sale);
    }

    /**
     * 商品默认价格
     */
    private void getDefaultPrice(final HandlePice handlePrice){

        // Detaches conversion watchers first so the three prices written by the reply do not
        // recompute one another.
        removeAllPriceUnifactorListener();
        final String priceType =getPriceType();
        // Prices are always requested for the REJECT document type, whatever billType is.
        final String docType = BillService.getInstance().getDocTypeFromGoodSate(SaleBillDetail.GoodState.REJECT.getValue());

        // Consumer and goods ids are passed as-is; getConsumerId yields 0 when there is no
        // consumer.
        BillService.getInstance().getPriceForSelectedGoodsMap(getConsumerId(), goods.getId(), priceType, docType, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                switch (msg.what){

                    case HandlerMessageCode.OK:
                        Map<String, UnitPrice> result = (Map<String, UnitPrice>) msg.obj;
                        // Every entry overwrites all three price fields, so with several entries
                        // the last one iterated wins.
                        Iterator it = result.entrySet().iterator();
                        while (it.hasNext()){
                            Map.Entry entry = (Map.Entry) it.next();
                            UnitPrice price = (UnitPrice) entry.getValue();

                            etMaxPrice.setText(Utils.formatMoneyByCutZero_4Decimal(price.getPkgGoodsPrice()));
                            etMidPrice.setText(Utils.formatMoneyByCutZero_4Decimal(price.getMidGoodsPrice()));
                            etMinPrice.setText(Utils.formatMoneyByCutZero_4Decimal(price.getBaseGoodsPrice()));
                        }
                        break;

                    default:break;

                }
                // Runs for both OK and other codes, so prices are captured and watchers restored
                // even when the request fails.
                handlePrice.onHandle();

                addPriceUnifactorListener();
            }
        });
    }

    /**
     * Callback type used to run a step after the default-price reply.
     */
    interface HandlePice{
        void onHandle();
    }

    /**
     * Makes the three price-picker rows visible and routes their clicks to selPriceListner.
     */
    private void initSelPrice(){
        llSelBasePrice.setVisibility(View.VISIBLE);
        llSelMidPrice.setVisibility(View.VISIBLE);
        llSelPkgPrice.setVisibility(View.VISIBLE);

        llSelBasePrice.setOnClickListener(selPriceListner);
        llSelMidPrice.setOnClickListener(selPriceListner);
        llSelPkgPrice.setOnClickListener(selPriceListner);
    }

    /**
     * Opens the price list for the tapped unit with code B, M or P and that unit's name, then
     * records the code for selPriceHandler.
     */
    private View.OnClickListener selPriceListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.ll_selbaseprice:
                    SaleBillService.getInstance().showPriceDialog("B", goods.getBaseUnitName(), getGoodId(), getConsumerId(), context, billType, selPriceHandler);
                    currUnitId = "B";
                    break;
                case R.id.ll_selmidprice:
                    SaleBillService.getInstance().showPriceDialog("M", goods.getMidUnitName(), getGoodId(), getConsumerId(), context, billType, selPriceHandler);
                    currUnitId = "M";
                    break;
                case R.id.ll_selpkgprice:
                    SaleBillService.getInstance().showPriceDialog("P", goods.getPkgUnitName(), getGoodId(), getConsumerId(), context, billType, selPriceHandler);
                    currUnitId = "P";
                    break;
            }
        }
    };

    /**
     * Returns 0 when there is no consumer or it has no id; getGoodId does the same for goods.
     */
    private long getConsumerId(){
        return consumer==null || consumer.getId() == null ? 0 :consumer.getId();
    }

    private long getGoodId(){
        return goods==null || goods.getId() == null ? 0:goods.getId();
    }

    /**
     * Writes the picked amount into the field of the unit last opened. Other message codes and
     * unknown unit codes are ignored.
     */
    private MyHandler selPriceHandler = new MyHandler() {
        @Override
        public void onHandleMessage(Message msg) {
            if(msg.what == SaleBillService.GETPRICE_OK){
                SaleBillService.PriceItem priceItem = (SaleBillService.PriceItem) msg.obj;
                String amount = priceItem.getAmountStr();

                if(currUnitId.equals("M")){
                    etMidPrice.setText(amount);
                }else if(currUnitId.equals("B")){
                    etMinPrice.setText(amount);
                }else if(currUnitId.equals("P")){
                    etMaxPrice.setText(amount);
                }

            }
        }
    };

    /**
     * Only route for loading prices in this dialog; it always uses the reject-to-sale path.
     */
    private void getPrice(){
        getPriceByReject2Sale();
    }

    /**
     * Shows the remark choices for the tapped label. Because the picker uses the label's id to
     * choose its input field, one instance serves all six remark labels.
     */
    private class Onclicklinstener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.text_select)
                    .setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String onClickStr = items[which];

                            // Choosing "其它" swaps the label for its free-text input, cleared and
                            // focused, so the user types a custom remark.
                            if ("其它".equals(onClickStr)) {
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
                                    default:break;

                                }
                            } else {

                                ((TextView) v).setText(onClickStr);
                                // A preset choice is shown on the label and also stored in the
                                // hidden input, so the getters return the remark whichever way it
                                // was chosen.
                                switch (v.getId()) {
                                    case R.id.tv_max_remark:
                                        maxRemark.setText(onClickStr);
                                        break;
                                    case R.id.tv_min_remark:
                                        minRemark.setText(onClickStr);
                                        break;
                                    case R.id.tv_mid_remark:
                                        etMidRemark.setText(onClickStr);
                                        break;
                                    case R.id.tv_give_remark:
                                        giveRemark.setText(onClickStr);
                                        break;
                                    case R.id.tv_give_remark2:
                                        giveRemark2.setText(onClickStr);
                                        break;
                                    case R.id.tv_midgived_remark:
                                        etMidgivedRemark.setText(onClickStr);
                                        break;
                                    default:break;
                                }
                            }


                        }
                    }).setNegativeButton(R.string.text_cancel, null)
                    .show();
        }
    }

    /**
     * The gift taste dialog is built only when isBack is 0 and the goods item has
     * sub-specifications.
     */
    private void addSpecifGivedListner(){

        if(getIsBack() == 0 && specifGoods != null && specifGoods.isHasSub()){
            tvSelectGivedSpec.setVisibility(View.VISIBLE);
            createGivedSpecifDialog(specifGoods.getGoods());
        }
    }

    /**
     * Acts only when isBack is 1: hides the gift taste picker and drops its click handler.
     */
    private void removeSpecifGivedListner(){

        if(getIsBack() == 1){
            if(specifGoods != null && specifGoods.isHasSub()){
                tvSelectGivedSpec.setVisibility(View.GONE);
                tvSelectGivedSpec.setOnClickListener(null);
            }
        }
    }

    /**
     * 显示赠送数量控件
     */
    private void showGived(){
        // Each gift row reappears only if its unit has a name, matching the hiding rules in
        // initAddGoodsDialog.
        if(!StringUtils.isEmpty(pakUnitName)){
            view5.setVisibility(View.VISIBLE);
        }
        if(!StringUtils.isEmpty(baseUnitName)){
            view3.setVisibility(View.VISIBLE);
        }
        if(!StringUtils.isEmpty(midUnitName)){
            llMidunitGived.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 隐藏赠送数量控件
     */
    private void hideGived(){

        // Hides all gift rows whatever unit names exist.
        view3.setVisibility(View.GONE);
        view5.setVisibility(View.GONE);
        llMidunitGived.setVisibility(View.GONE);

        // Clearing the gift fields also fires the stock watcher, so their values drop out of the
        // stock total.
        etGivedNum.setText(null);
        etGivedNum2.setText(null);

        etMidgivedNum.setText(null);
    }

    /**
     * One shared picker serves all six remark labels.
     */
    private void addRemarkListner(){
        tvMaxRemark.setOnClickListener(onclicklinstener);
        tvMinRemark.setOnClickListener(onclicklinstener);
        tvMidRemark.setOnClickListener(onclicklinstener);
        tvGiveRemark.setOnClickListener(onclicklinstener);
        tvGiveRemark2.setOnClickListener(onclicklinstener);
        tvMidgivedRemark.setOnClickListener(onclicklinstener);
    }

    /**
     * Detaching remark pickers keeps fixed pre-order remarks from being changed.
     */
    private void removeRemarkListner(){

        tvMaxRemark.setOnClickListener(null);
        tvMinRemark.setOnClickListener(null);
        tvMidRemark.setOnClickListener(null);
        tvGiveRemark.setOnClickListener(null);
        tvGiveRemark2.setOnClickListener(null);
        tvMidgivedRemark.setOnClickListener(null);
    }

    /**
     * Restores the three non-gift remark labels to the default text and grey color and empties
     * their inputs.
     */
    private void resetRemarkForPreorder(){
        String remark = context.getResources().getString(R.string.text_remark);
        tvMaxRemark.setText(remark);
        tvMinRemark.setText(remark);
        tvMidRemark.setText(remark);

        maxRemark.setText(null);
        minRemark.setText(null);
        etMidRemark.setText(null);

        tvMinRemark.setTextColor(Color.parseColor("#a8a8a8"));
        tvMidRemark.setTextColor(Color.parseColor("#a8a8a8"));
        tvMaxRemark.setTextColor(Color.parseColor("#a8a8a8"));
    }

    /**
     * 初始化数量框
     */
    private void initQuantityView(){

        // Goods with cloud taste tracking get read-only quantity fields, so amounts can only come
        // from the taste dialog.
        if(SaleBillService.getInstance().isTasteGoodOnCloud(billType, Long.valueOf(goodsId), Long.valueOf(warehouseId))){
            disableQuantity();
        }else{
            enableQuantity();
        }

    }

    private void disableQuantity(){

        ViewUtils.setEditTextReadOnly(etMaxNum, true);
        ViewUtils.setEditTextReadOnly(etMinNum, true);
        ViewUtils.setEditTextReadOnly(etMidNum, true);
        ViewUtils.setEditTextReadOnly(etGivedNum, true);
        ViewUtils.setEditTextReadOnly(etGivedNum2, true);
        ViewUtils.setEditTextReadOnly(etMidgivedNum, true);
    }

    private void enableQuantity(){

        ViewUtils.setEditTextReadOnly(etMaxNum, false);
        ViewUtils.setEditTextReadOnly(etMinNum, false);
        ViewUtils.setEditTextReadOnly(etMidNum, false);
        ViewUtils.setEditTextReadOnly(etGivedNum, false);
        ViewUtils.setEditTextReadOnly(etGivedNum2, false);
        ViewUtils.setEditTextReadOnly(etMidgivedNum, false);
    }

    /**
     * Makes the three price fields editable again.
     */
    private void enableModPrice(){
        setEditTextReadOnly(etMaxPrice, false);
        setEditTextReadOnly(etMinPrice, false);
        setEditTextReadOnly(etMidPrice, false);
    }

    /**
     * Applies remaining pre-order stock to a normal bill. It subtracts pre-order lines already on
     * the bill for this goods item, converted to base units. If stock remains, it sets fixed
     * prices, locks the price fields, adds pre-order remarks, and removes gifts and gift tastes.
     */
    private void getPreOrderGoods(){
        if(billType != Constants.BillType.NORMAL.getValue()){
            return;
        }

        if(preOrderStock == null){
            return;
        }

        // Starts from the pre-order's remaining quantity; each matching pre-order detail reduces
        // it by quantity times its unit factor.
        Double leftQuantity = preOrderStock.getLeftQuantity();
        if(saleBillDetailList != null && saleBillDetailList.size() > 0){
            Double orderQuantity = 0d;
            for (SaleBillDetail saleBillDetail : saleBillDetailList) {
                if(goods.getId().equals(saleBillDetail.getGoodsId()) && saleBillDetail.isPreOrder()){
                    Double currUnitFactor = 1d;
                    if(saleBillDetail.getCurrUnitFactor() != null){
                        currUnitFactor = saleBillDetail.getCurrUnitFactor();
                    }
                    // A line of 2 packages with factor 12 removes 24 base units; a missing factor
                    // counts as 1.
                    orderQuantity = saleBillDetail.getQuantity() * currUnitFactor;
                    leftQuantity -= orderQuantity;
                }
            }
        }

        // Nothing is applied when remaining stock is used up or negative.
        if(leftQuantity <= 0){
            return;
        }

        // Must be set before removeSpecifGivedListner below, which acts only when isBack is 1.
        isBack = 1;

        view6.setVisibility(View.VISIBLE);

        // When Utils.isTwoDoubleEquals finds the stored package price equal to Double.MIN_VALUE,
        // the package price is derived as base price times unit factor (2.5 * 12 = 30), or 0
        // without a factor. Otherwise the stored price is used.
        Double specPrice = Utils.isTwoDoubleEquals(Double.MIN_VALUE, preOrderStock.getPkgPrice()) ? goods.getUnitFactor() == null ? Double.valueOf(0D) : Double.valueOf(preOrderStock.getPrice() * goods.getUnitFactor())
                : preOrderStock.getPkgPrice();

        // Same rule for the mid unit, using the mid factor.
        Double midPrice = Utils.isTwoDoubleEquals(Double.MIN_VALUE, preOrderStock.getMidPrice()) ? goods.getMidUnitFactor() == null ? Double.valueOf(0D) : Double.valueOf(preOrderStock.getPrice() * goods.getMidUnitFactor())
                : preOrderStock.getMidPrice();

        etMinPrice.setText(Utils.formatMoneyByCutZero_4Decimal(preOrderStock.getPrice()));
        etMaxPrice.setText(Utils.formatMoneyByCutZero_4Decimal(specPrice));
        etMidPrice.setText(Utils.formatMoneyByCutZero_4Decimal(midPrice));
        // Prices come from the pre-order and are locked against editing.
        setEditTextReadOnly(etMaxPrice, true);
        setEditTextReadOnly(etMinPrice, true);
        setEditTextReadOnly(etMidPrice, true);
        // Quantity input is limited to unsigned digits with a decimal point.
        etMaxNum.setKeyListener(new DigitsKeyListener(false, true));
        etMinNum.setKeyListener(new DigitsKeyListener(false, true));
        etMidPrice.setKeyListener(new DigitsKeyListener(false, true));

        // The remaining quantity is shown split into package and base units using the goods
        // factor.
        String unitConventTip = Utils.parseQuantityWithUnit(leftQuantity, goods.getUnitFactor(), goods.getBaseUnitName(), goods.getPkgUnitName());
        tvPreOrderStockNumText.setText(unitConventTip);

        tvMaxRemark.setText(R.string.msg_add_preorderproduct);
        tvMinRemark.setText(R.string.msg_add_preorderproduct);
        tvMidRemark.setText(R.string.msg_add_preorderproduct);

        maxRemark.setText(R.string.msg_add_preorderproduct);
        minRemark.setText(R.string.msg_add_preorderproduct);
        etMidRemark.setText(R.string.msg_add_preorderproduct);

        tvMinRemark.setTextColor(Color.parseColor("#e88a1a"));

        tvMaxRemark.setTextColor(Color.parseColor("#e88a1a"));

        tvMidRemark.setTextColor(Color.parseColor("#e88a1a"));

        // Gift quantities are hidden and cleared for pre-order lines.
        hideGived();

        removeRemarkListner();

        removeSpecifGivedListner();

    }

    /**
     * 获取基本单位售价
     */
    private void getBaseWholesalePrice(){

        // Copies the goods base wholesale price into the field when present; the package and mid
        // variants below follow the same pattern.
        if(goods == null){
            return;
        }

        Double price = goods.getBaseWholesale();

        if(price != null){
            etMinPrice.setText(Utils.formatMoneyByCutZero_4Decimal(price));
        }
    }

    /**
     * 获取大包装单位售价
     */
    private void getPkgWholesalePrice(){

        if(goods == null){
            return;
        }

        Double price = goods.getPkgWholesale();

        if(price != null){
            etMaxPrice.setText(Utils.formatMoneyByCutZero_4Decimal(price));
        }
    }

    /**
     * 获取中包装单位售价
     */
    private void getMidWholesalePrice(){

        if(goods == null){
            return;
        }

        Double price = goods.getMidWholesale();

        if(price != null){
            etMidPrice.setText(Utils.formatMoneyByCutZero_4Decimal(price));
        }
    }

    /**
     * 设置输入框的只读，避免获取焦点
     *
     * @param etView
     * @param flag
     */
    public void setEditTextReadOnly(TextView etView, boolean flag) {
        ViewUtils.setEditTextReadOnly(etView,flag);
    }

    /**
     * Quantity of the selected product-date batch, as passed in by updateProductDateQuantity.
     */
    Double productDateQuantity;
    /**
     * Stores the batch quantity and shows the date with a batch suffix next to the supplied
     * quantity text.
     */
    public void updateProductDateQuantity(Double quantity, String quantityText, String productDate){
        this.productDateQuantity = quantity;
        tvProductdateStockText.setText(productDate + "批次:");
        tvProductdateStockNum.setText(quantityText);
    }

    /**
     * Builds the non-gift taste dialog; createGivedSpecifDialog builds the gift one from the same
     * code.
     */
    private AlertDialog createSpecifDialog(List<Goods> goods){
        return createSpecifDialog(goods, false);
    }

    private AlertDialog createGivedSpecifDialog(List<Goods> goods){
        return createSpecifDialog(goods, true);
    }

    /**
     * Builds one taste dialog with its own TasteWatcher. Sub-goods rows are added once here, and
     * the matching picker label is set to refill the inputs from the last submitted snapshot
     * before showing. The dialog and watcher live as long as the label's listener.
     */
    private AlertDialog createSpecifDialog(final List<Goods> goods, final boolean isGived){

        AlertDialog.Builder addGoodsBuilder = new AlertDialog.Builder(context, R.style.DialogFullscreen);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_salebill_add_specif,null);
        LinearLayout llSpecif = (LinearLayout) view.findViewById(R.id.ll_specif);
        TextView tvSpecifTotal = (TextView) view.findViewById(R.id.tv_specif_total);

        TextView tvNavbarTitle = (TextView) view.findViewById(R.id.navbar_title_text);
        TextView goodTitle = (TextView) view.findViewById(R.id.tv_goodtitle);
        TextView tvNavbarBack = (TextView) view.findViewById(R.id.navbar_back_btn);
        Button bSubmitBtn = (Button) view.findViewById(R.id.b_submit);

        tvNavbarTitle.setText("输入口味");
        goodTitle.setText(getGoods().getName());
        tvNavbarBack.setVisibility(View.VISIBLE);

        // The total label must be set before loadSpecifItems, because that ends with countTotal,
        // which writes to it.
        final TasteWatcher watcher = new TasteWatcher();
        watcher.setSpecifTotalView(tvSpecifTotal);

        addGoodsBuilder.setView(view);

        final AlertDialog dialog = addGoodsBuilder.create();

        // Back and submit share one listener that branches on view id.
        bSubmitBtn.setOnClickListener(getSpecifDialogListner(dialog, watcher, goods, isGived));
        tvNavbarBack.setOnClickListener(getSpecifDialogListner(dialog, watcher, goods, isGived));

        hideKeyBoardForSpecif(dialog, bSubmitBtn);

        loadSpecifItems(llSpecif, watcher, goods, isGived);

        // Reloading from the cache on each open means values typed and then abandoned with back
        // are replaced by the last submitted ones.
        if(isGived){
            tvSelectGivedSpec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadGivedUnitNumViews(watcher);

                    dialog.show();
                }
            });
        }else{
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
     * Hides the keyboard each time the taste dialog appears.
     */
    private void hideKeyBoardForSpecif(final AlertDialog dialog, final Button bSubmitBtn){
        dialog.setOnShowListener(
                new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        KeyBoardUtils.closeKeybord(bSubmitBtn, context);
                    }
                });
    }

    /**
     * Submit runs a fixed sequence. It clears main fields that will receive totals, locks or
     * unlocks them, writes the totals, rebuilds the taste lists, snapshots the inputs for the next
     * open, then dismisses. Back only dismisses, so the snapshot and lists stay as they were.
     */
    private View.OnClickListener getSpecifDialogListner(final AlertDialog dialog, final TasteWatcher watcher, final List<Goods> goods, final boolean isGived){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.navbar_back_btn:

                        dialog.dismiss();

                        break;
                    case R.id.b_submit:

                        // Clearing first means the main field's watchers see the change even when
                        // the new total equals the old text.
                        clearUnitNum(isGived, watcher);

                        setUnitNumViewFocus(isGived, watcher);

                        // Writing the totals into the main quantity fields triggers the stock and
                        // subtotal watchers as if the user had typed them.
                        setUnitNumViewValue(isGived, watcher);

                        createTasteDetails(isGived, watcher, goods);

                        if(isGived){
                            cacheGivedUnitNumViews(watcher);
                        }else{
                            cacheUnitNumViews(watcher);
                        }

                        dialog.dismiss();

                        break;
                    default:break;
                }
            }
        };
    }

    /**
     * Formats each unit total, leaving "" for zero so the main field shows empty. It also records
     * the numeric total in the matching specif field for the getters.
     */
    private void setUnitNumViewValue(boolean isGived, TasteWatcher watcher) {

        String pkgStr = "", midStr = "", baseStr = "";

        if(watcher.getPkgTotal() > 0){
            pkgStr = Utils.formatQuantityByCutZero(watcher.getPkgTotal());
        }

        if(watcher.getMidTotal() > 0){
            midStr = Utils.formatQuantityByCutZero(watcher.getMidTotal());
        }

        if(watcher.getBaseTotal() > 0){
            baseStr = Utils.formatQuantityByCutZero(watcher.getBaseTotal());
        }

        if(isGived){
            etGivedNum2.setText(pkgStr);
            pkgGivedSpecifNum = watcher.getPkgTotal();
        }else{
            etMaxNum.setText(pkgStr);
            pkgSpecifNum = watcher.getPkgTotal();
        }

        if(isGived){
            etMidgivedNum.setText(midStr);
            midGivedSpecifNum = watcher.getMidTotal();
        }else{
            etMidNum.setText(midStr);
            midSpecifNum = watcher.getMidTotal();
        }

        if(isGived){
            etGivedNum.setText(baseStr);
            baseGivedSpecifNum = watcher.getBaseTotal();
        }else{
            etMinNum.setText(baseStr);
            baseSpecifNum = watcher.getBaseTotal();
        }
    }

    /**
     * Any positive total in the mode makes its three main fields read-only and colors the picker
     * label, so taste totals cannot be edited directly. A zero total unlocks them again.
     */
    private void setUnitNumViewFocus(boolean isGived, TasteWatcher watcher) {

        // Totals of 0 in every unit count as "no tastes chosen".
        Double countNum = watcher.getPkgTotal() + watcher.getMidTotal() + watcher.getBaseTotal();

        if(countNum > 0){
            if(isGived){
                tvSelectGivedSpec.setTextColor(ContextCompat.getColor(context, R.color.color_FF8C01));
                setEditTextReadOnly(etGivedNum2, true);
                setEditTextReadOnly(etMidgivedNum, true);
                setEditTextReadOnly(etGivedNum, true);
            }else{
                tvSelectSpec.setTextColor(ContextCompat.getColor(context, R.color.color_FF8C01));
                setEditTextReadOnly(etMaxNum, true);
                setEditTextReadOnly(etMidNum, true);
                setEditTextReadOnly(etMinNum, true);
            }
        }else{
            if(isGived){
                tvSelectGivedSpec.setTextColor(ContextCompat.getColor(context, R.color.blueStatus));
                setEditTextReadOnly(etGivedNum2, false);
                setEditTextReadOnly(etMidgivedNum, false);
                setEditTextReadOnly(etGivedNum, false);
            }else{
                tvSelectSpec.setTextColor(ContextCompat.getColor(context, R.color.blueStatus));
                setEditTextReadOnly(etMaxNum, false);
                setEditTextReadOnly(etMidNum, false);
                setEditTextReadOnly(etMinNum, false);
            }
        }
    }

    /**
     * Builds three taste lists from the watcher's per-unit arrays and stores them as the gift or
     * the non-gift set. Each submit replaces the previous lists of that mode.
     */
    private void createTasteDetails(boolean isGived, TasteWatcher watcher, List<Goods> goods){

        List<GoodsTasteDetail> baseList  = null;
        List<GoodsTasteDetail> pkgList  = null;
        List<GoodsTasteDetail> midList  = null;

        BaseSparseArray baseUnitNums = watcher.getBaseUnitNums();
        BaseSparseArray midUnitNums = watcher.getMidUnitNums();
        BaseSparseArray pkgUnitNums = watcher.getPkgUnitNums();

        baseList = createTasteDetails(baseUnitNums, goods);
        midList = createTasteDetails(midUnitNums, goods);
        pkgList = createTasteDetails(pkgUnitNums, goods);

        if(isGived){
            baseGivedList = baseList;
            midGivedList = midList;
            pkgGivedList = pkgList;
        }else{
            this.baseList = baseList;
            this.midList = midList;
            this.pkgList = pkgList;
        }

    }

    /**
     * True when any of the six taste lists has an entry, gift or non-gift; null and empty lists
     * both count as having none.
     */
    private boolean hasTasteDetails(){
        if(baseGivedList == null || baseGivedList.isEmpty()){
        	if(midGivedList == null || midGivedList.isEmpty()){
        		if(pkgGivedList == null || pkgGivedList.isEmpty()){
        			if(baseList == null || baseList.isEmpty()){
        				if(midList == null || midList.isEmpty()){
        					if(pkgList == null || pkgList.isEmpty()){
        						return false;
        					}
        				}
        			}
        		}
        	}
		}
    	
    	return true;
    	
    }

    /**
     * Turns one unit's taste-id-to-quantity array into detail records. Zero quantities and ids not
     * found among the sub-goods are skipped. Both num and origNum start from the entered value.
     */
    private List<GoodsTasteDetail> createTasteDetails(BaseSparseArray unitNums, List<Goods> goods){

        List<GoodsTasteDetail> tasteDetails = new ArrayList<GoodsTasteDetail>();
        for (int i = 0; i < unitNums.size(); i++) {
            Double unitNum = (Double) unitNums.valueAt(i);

            if(unitNum == 0){
                continue;
            }

            Long tasteId = unitNums.keyAt(i);

            Goods good = getGood(tasteId, goods);

            if(good == null){
                continue;
            }

            GoodsTasteDetail tasteDetail = new GoodsTasteDetail();
            tasteDetail.setId(tasteId);
            tasteDetail.setNum(unitNum);

            tasteDetail.setOrigNum(unitNum);
            tasteDetail.setName(good.getName());
            tasteDetail.setTaste(good.getSpecifications1());
            tasteDetail.setBarcode(good.getBaseBarcode());

            tasteDetails.add(tasteDetail);
        }

        return tasteDetails;
    }

    /**
     * Linear search by id; returns null when no sub-goods item matches.
     */
    private Goods getGood(Long goodId, List<Goods> goods){

        for (Goods good : goods) {
            if(good.getId().equals(goodId)){
                return good;
            }
        }

        return null;
    }

    /**
     * Empties a main quantity field only for units whose taste total is positive;
     * setUnitNumViewValue then refills them.
     */
    private void clearUnitNum(boolean isGived, TasteWatcher watcher) {

        if(isGived){
            if(watcher.getBaseTotal() > 0){
                etGivedNum.setText(null);
            }

            if(watcher.getPkgTotal() > 0){
                etGivedNum2.setText(null);
            }

            if(watcher.getMidTotal() > 0){
                etMidgivedNum.setText(null);
            }
        }else{
            if(watcher.getBaseTotal() > 0){
                etMinNum.setText(null);
            }

            if(watcher.getPkgTotal() > 0){
                etMaxNum.setText(null);
            }

            if(watcher.getMidTotal() > 0){
                etMidNum.setText(null);
            }
        }
    }

    /**
     * Inflates one row per sub-goods item and shows only the units that item names. Each visible
     * input gets the taste id as its plain tag and a position key as its TASTE_VIEWID tag, and is
     * registered with the watcher. Gift rows show a hint text; non-gift rows get an empty hint.
     */
    private void loadSpecifItems(LinearLayout llSpecif, TasteWatcher watcher, List<Goods> goods, boolean isGived){
        String hint = "";
        if(isGived){
            hint = "赠送数";
        }
        // k advances in step with i, so row k gets keys 3k+1, 3k+2 and 3k+3: row 0 gives 1, 2, 3
        // and row 1 gives 4, 5, 6. Every input has a unique key used to match cached snapshots.
        int k = 0;
        for (int i = 0; i < goods.size(); i++,k++) {
            Goods good = goods.get(i);
            LayoutInflater inflater = LayoutInflater.from(context);
            View specifItem = inflater.inflate(R.layout.dialog_salebill_specif_item,null);
            TextView tvSpecification = (TextView) specifItem.findViewById(R.id.tv_specification);

            TextView tv_pkgUnit = (TextView) specifItem.findViewById(R.id.tv_pkgUnit);
            EditText et_pkgNum = (EditText) specifItem.findViewById(R.id.et_pkgNum);

            TextView tv_midUnit = (TextView) specifItem.findViewById(R.id.tv_mid_unit);
            EditText et_midNum = (EditText) specifItem.findViewById(R.id.et_midNum);

            TextView tv_baseUnit = (TextView) specifItem.findViewById(R.id.tv_min_unit);
            EditText et_baseNum = (EditText) specifItem.findViewById(R.id.et_minNum);

            tvSpecification.setText(good.getSpecifications1());

            Long id = good.getId();
            String pkgUnit = good.getPkgUnitName();
            String midUnit = good.getMidUnitName();
            String baseUnit = good.getBaseUnitName();

            if(StringUtils.isNotEmpty(pkgUnit)){
                et_pkgNum.setVisibility(View.VISIBLE);
                et_pkgNum.setHint(hint);
                et_pkgNum.setTag(id);
                et_pkgNum.setTag(R.id.TASTE_VIEWID, 3*k + 1);
                tv_pkgUnit.setVisibility(View.VISIBLE);
                tv_pkgUnit.setText(pkgUnit);
                // The unit name is overwritten by each row, so the total label uses the last row's
                // unit names.
                watcher.setPkgUnit(pkgUnit);
                watcher.addView(et_pkgNum);
                et_pkgNum.addTextChangedListener(watcher);

                setUnitNumFocus(et_pkgNum);
            }

            if(StringUtils.isNotEmpty(midUnit)){
                et_midNum.setVisibility(View.VISIBLE);
                et_midNum.setHint(hint);
                et_midNum.setTag(id);
                et_midNum.setTag(R.id.TASTE_VIEWID, 3*k + 2);
                tv_midUnit.setVisibility(View.VISIBLE);
                tv_midUnit.setText(midUnit);
                watcher.setMidUnit(midUnit);
                watcher.addView(et_midNum);
                et_midNum.addTextChangedListener(watcher);

                setUnitNumFocus(et_midNum);
            }

            if(StringUtils.isNotEmpty(baseUnit)){
                et_baseNum.setVisibility(View.VISIBLE);
                et_baseNum.setHint(hint);
                et_baseNum.setTag(id);
                et_baseNum.setTag(R.id.TASTE_VIEWID, 3*k + 3);
                tv_baseUnit.setVisibility(View.VISIBLE);
                tv_baseUnit.setText(baseUnit);
                watcher.setBaseUnit(baseUnit);
                watcher.addView(et_baseNum);
                et_baseNum.addTextChangedListener(watcher);

                setUnitNumFocus(et_baseNum);
            }

            llSpecif.addView(specifItem);
        }

        // Runs once after all rows exist, so the total label starts from the current, possibly
        // empty, arrays.
        watcher.countTotal();
    }

    /**
     * Refills each input from the non-gift snapshot by position key, clearing inputs with no
     * snapshot. The setText calls pass through the watcher, so the arrays and totals follow.
     */
    private void loadUnitNumViews(TasteWatcher watcher) {
        List<EditText> unitNumViews = watcher.getUnitNumViews();

        for (EditText unitNumView : unitNumViews) {

            EditText cacheUnitNumView = getCacheUnitNumViews(cacheUnitNumViews, unitNumView);

            if(cacheUnitNumView != null){
                unitNumView.setText(cacheUnitNumView.getText().toString());
            }else{
                unitNumView.setText(null);
            }
        }
    }

    /**
     * Same as loadUnitNumViews but reads the gift snapshot.
     */
    private void loadGivedUnitNumViews(TasteWatcher watcher) {
        List<EditText> unitNumViews = watcher.getUnitNumViews();

        for (EditText unitNumView : unitNumViews) {
            EditText cacheUnitNumView = getCacheUnitNumViews(cacheGivedUnitNumViews, unitNumView);

            if(cacheUnitNumView != null){
                unitNumView.setText(cacheUnitNumView.getText().toString());
            }else{
                unitNumView.setText(null);
            }
        }
    }

    /**
     * Finds the cached copy whose TASTE_VIEWID matches the given input; returns null if none does
     * or either tag is missing.
     */
    private EditText getCacheUnitNumViews(List<EditText> cacheUnitNumViews2, EditText unitNumView) {

        if(cacheUnitNumViews2.size() > 0){
            for (EditText cacheUnitNumView : cacheUnitNumViews2) {
                if(unitNumView != null && unitNumView.getTag(R.id.TASTE_VIEWID) != null && cacheUnitNumView != null
                        && cacheUnitNumView.getTag(R.id.TASTE_VIEWID) != null
                        && ((Integer)unitNumView.getTag(R.id.TASTE_VIEWID)).equals((Integer)cacheUnitNumView.getTag(R.id.TASTE_VIEWID))){

                    return cacheUnitNumView;
                }
            }
        }

        return null;
    }

    /**
     * Replaces the gift snapshot with copies of every input; copies are used because the live
     * inputs keep changing while the dialog is open.
     */
    private void cacheGivedUnitNumViews(TasteWatcher watcher){
        cacheGivedUnitNumViews.clear();
        List<EditText> unitNumViews = watcher.getUnitNumViews();
        for (EditText unitNumView : unitNumViews) {
            EditText cloneEditText = cloneEditText(unitNumView);
            cacheGivedUnitNumViews.add(cloneEditText);
        }
    }

    private void cacheUnitNumViews(TasteWatcher watcher){
        cacheUnitNumViews.clear();
        List<EditText> unitNumViews = watcher.getUnitNumViews();
        for (EditText unitNumView : unitNumViews) {
            EditText cloneEditText = cloneEditText(unitNumView);
            cacheUnitNumViews.add(cloneEditText);
        }
    }

    /**
     * Detached copy holding only the text, the taste-id tag and the position key; it is never
     * added to a layout.
     */
    private EditText cloneEditText(EditText orgin){
        EditText newEditText = new EditText(context);
        newEditText.setText(orgin.getText().toString());
        newEditText.setTag(orgin.getTag());
        newEditText.setTag(R.id.TASTE_VIEWID, orgin.getTag(R.id.TASTE_VIEWID));

        return newEditText;
    }

    /**
     * Selecting all on focus lets a new count replace the old one without deleting it first.
     */
    private void setUnitNumFocus(EditText et){
        et.setSelectAllOnFocus(true);
    }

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
     * 0 for the normal path; 1 after pre-order stock was applied.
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
     * Always SALE in this class, since it is only read here.
     */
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

    /**
     * Non-gift taste list from the last submit of the taste dialog; null until one happens. The
     * gift getters below follow the same rule.
     */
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

    /**
     * Base-unit taste total recorded at the last submit; 0 before any submit.
     */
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

    public EditText getEtBaseSubAmount() {
        return etBaseSubAmount;
    }

    public EditText getEtMidSubAmount() {
        return etMidSubAmount;
    }

    public EditText getEtPkgSubAmount() {
        return etPkgSubAmount;
    }

    /**
     * Passed as the price type of the default-price request; null if setPriceType was never
     * called.
     */
    private String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    /**
     * Tracks one taste dialog's inputs. Each edit is stored per unit in a sparse array keyed by
     * taste id, and the per-unit totals and the summary label are recomputed. It is also the
     * source of the lists and totals that submit copies out.
     */
    private class TasteWatcher implements TextWatcher{
        /**商品单位集合，包含，大包装，中包装，基本单位*/
        private List<EditText> unitNumViews = new ArrayList<EditText>();
        /**大包装单位已添加的规格数量(编辑中数量)*/
        private BaseSparseArray pkgUnitNums = new BaseSparseArray();
        /**中包装单位已添加的规格数量(编辑中数量)*/
        private BaseSparseArray midUnitNums = new BaseSparseArray();
        /**基本单位已添加的规格数量(编辑中数量)*/
        private BaseSparseArray baseUnitNums = new BaseSparseArray();

        /**
         * Totals are refreshed only by countTotal, which runs after every edit.
         */
        private Double pkgTotal = 0D;
        private Double midTotal = 0D;
        private Double baseTotal = 0D;
        private String pkgUnit = "";
        private String midUnit = "";
        private String baseUnit = "";
        private TextView tvSpecifTotal;

        public List<EditText> getUnitNumViews() {
            return unitNumViews;
        }

        public void addView(EditText et){
            unitNumViews.add(et);
        }

        /**
         * Finds the input whose Editable fired; returns null for one not registered through
         * addView.
         */
        public EditText getView(Editable s){
            for (EditText unitNumView : unitNumViews) {
                if(unitNumView.getEditableText() == s){
                    return unitNumView;
                }
            }
            return null;
        }

        public void setSpecifTotalView(TextView tvSpecifTotal){
            this.tvSpecifTotal = tvSpecifTotal;
        }

        /**
         * A put on an existing taste id replaces its value, so each taste holds one current
         * quantity per unit.
         */
        private void addPkgUnitNum(Long key, Double value){
            pkgUnitNums.put(key, value);
        }

        private void addMidUnitNum(Long key, Double value){
            midUnitNums.put(key, value);
        }

        private void addBaseUnitNum(Long key, Double value){
            baseUnitNums.put(key, value);
        }

        public void setPkgUnit(String pkgUnit){
            this.pkgUnit = pkgUnit;
        }

        public void setMidUnit(String midUnit){
            this.midUnit = midUnit;
        }

        public void setBaseUnit(String baseUnit){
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
         * Resums all three arrays from zero on each call. With two tastes at 3 and 2 packages and
         * one at 4 base units, pkgTotal is 5 and baseTotal 4. The label becomes the summary prefix
         * followed by "5" plus the package unit and "4" plus the base unit.
         */
        public void countTotal(){
            String totalStr = "";
            pkgTotal = 0D;
            midTotal = 0D;
            baseTotal = 0D;
            for (int i = 0; i < pkgUnitNums.size(); i++) {
                pkgTotal = pkgTotal + (Double) pkgUnitNums.valueAt(i);
            }

            for (int i = 0; i < midUnitNums.size(); i++) {
                midTotal = midTotal + (Double) midUnitNums.valueAt(i);
            }

            for (int i = 0; i < baseUnitNums.size(); i++) {
                baseTotal = baseTotal + (Double) baseUnitNums.valueAt(i);
            }

            // A unit appears in the summary only when it has a name and a positive total; all-zero
            // input leaves the label empty.
            if(StringUtils.isNotEmpty(pkgUnit) && pkgTotal > 0){
                totalStr += Utils.formatQuantityByCutZero(pkgTotal) + pkgUnit;
            }

            if(StringUtils.isNotEmpty(midUnit) && midTotal > 0){
                totalStr += Utils.formatQuantityByCutZero(midTotal) + midUnit;
            }

            if(StringUtils.isNotEmpty(baseUnit) && baseTotal > 0){
                totalStr += Utils.formatQuantityByCutZero(baseTotal) + baseUnit;
            }

            if(StringUtils.isNotEmpty(totalStr)){
                totalStr = "合计: " + totalStr;
            }

            // tvSpecifTotal has to be set through setSpecifTotalView before the first call.
            tvSpecifTotal.setText(totalStr);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        /**
         * Parses the changed input, treating empty or unparsable text as 0, and stores it under
         * the row's taste id in the array of the input's unit.
         */
        @Override
        public void afterTextChanged(Editable s) {
            EditText view = getView(s);

            if(view == null){
                return;
            }

            // The plain tag holds the taste id that loadSpecifItems set from the sub-goods item.
            Long tasteId = (Long) view.getTag();

            String str = view.getText().toString();
            Double unitNum = 0D;
            if (StringUtils.isNotEmpty(str)) {
                try {
                    unitNum = Double.valueOf(str);
                } catch (Exception ex) {
                    unitNum = 0D;
                }
            }

            int id = view.getId();
            // The unit is chosen from the input's layout id; an id outside the three unit inputs
            // stores nothing, but totals are still recomputed.
            switch (id){
                case R.id.et_pkgNum:
                    addPkgUnitNum(tasteId, unitNum);
                    break;
                case R.id.et_midNum:
                    addMidUnitNum(tasteId, unitNum);
                    break;
                case R.id.et_minNum:
                    addBaseUnitNum(tasteId, unitNum);
                    break;
            }

            countTotal();
        }
    }

}
