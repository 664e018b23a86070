/*
 * Builds and drives the full-screen dialog in which one line of a sales bill is entered:
 * quantities in package, middle and base units, unit prices and sub-amounts, give-away quantities,
 * remarks, production dates and optional per-flavour splits. initAddGoodsDialog inflates the
 * layout and binds every view. It then requests default prices through a handler callback, fetches
 * stock from the server and attaches text watchers that recompute cross-unit prices and over-stock
 * warnings as the user types. The toolbar toggle switches between sale and return mode, and each
 * direction reloads prices, changes which stock rows are shown and which fields are editable.
 * Submit checks flavour details, stock and promotion rules, then passes either the goods or one
 * GoodsEx per flavour line to SaleBillActivity.doAddDHGood. setGoodsId, setWarehouseId,
 * setOrderBillId, setPreOrderStock, setPriceType, setGoodState and setStockName must be called
 * before initAddGoodsDialog, because it reads those fields.
 */
package com.calnoren.saas.service;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectProductDateAdapter;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.BaseSparseArray;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.GoodsPricePlanDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.mvp.OnIViewClickCallBackListener;
import com.calnoren.saas.mvp.bill.bar.ChooseGoodsDateBar;
import com.calnoren.saas.mvp.dialogs.SpecifProductDateDialogHelper;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsEx;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.UnitPrice;
import com.calnoren.saas.service.helper.OpenInterface;
import com.calnoren.saas.ui.SaleBillActivity;
import com.calnoren.saas.view.InputEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance keeps the views of one inflated dialog and the stock and price figures computed
 * for it in fields, so almost every method depends on initAddGoodsDialog having bound the views
 * first.
 */
public class AddGoodsDialog {
    private static final String TAG = "AddGoodsDialog";
    private AlertDialog.Builder addGoodsBuilder;
    private TextView tvMaxNum, tvMiNum, tvGivedNum, tvGivedNum2, tvMidunit, tvMidgivedunit, tvStockNum, tvStockText,
            tvSelectSpec, tvSelectGivedSpec, tvStockTip, tvRealStockTip, tvAvailableStockNum, tvAvaliableStockText,
            tvMaxRemark, tvMinRemark, tvMidRemark, tvGiveRemark, tvGiveRemark2, tvMidgivedRemark,
            tvUnifactorLable, tvPreOrderStockNumText;
    private InputEditText maxRemark, minRemark, giveRemark, giveRemark2, etMidRemark, etMidgivedRemark;
    private EditText etMaxNum, etMinNum, etMaxPrice, etMinPrice, etGivedNum, etGivedNum2, etMidNum, etMidgivedNum,
            etMidPrice, etPkgSubAmount, etMidSubAmount, etBaseSubAmount;
    private LinearLayout llMidunit, llMidunitGived, llSelBasePrice, llSelMidPrice, llSelPkgPrice, llStock;
    private View llAvalibaleStock, view1, view2, view3, view5, view6;
    private AlertDialog alertAddGoodsDialog;
    private View dialogAddGoodsView;
    private Button submit;
    private TextView rightMore, back;
    /**
     * The three price fields record the unit prices last loaded by the default-price request (see
     * setOrigPrice) and stay null until a price arrives. mLeftPreOrderQuantity holds the usable
     * pre-order quantity computed in getPreOrderGoods.
     */
    private Double minPriceByGetPrice = null, midPriceByGetPrice = null, maxPriceByGetPrice = null, mLeftPreOrderQuantity = 0D;
    /**
     * avalibleStockNum and stockNum keep the raw server totals. The left values are those totals
     * minus minNumSum. Before each stock request all of them are set to Double.MAX_VALUE, which
     * marks them as not loaded yet. Example: a server value of 100 available with minNumSum 30
     * gives leftAvalibleStockNum 70.
     */
    double avalibleStockNum, stockNum, leftStockNum, leftAvalibleStockNum;
    String leftStockNumStr, leftAvalibleStockNumStr;
    private String parentGoodsId, stockName, warehouseId;
    private Long orderBillId;
    private Context context;
    private Handler mHandler;
    private Goods goods;
    /**
     * Only the initAddGoodsDialog overload that takes goodsType sets this, from
     * isCountStockByTaste. When it is true, submit sends one line per flavour and the main stock
     * tip is suppressed.
     */
    private boolean mustSplitSpecif = false;
    /**
     * With value 1 the sale/return toggle and the carry-on checkboxes are hidden, the promotion
     * sub-amount check is skipped, and the per-flavour split path is used on submit when
     * mustSplitSpecif is also set.
     */
    private int goodsType = 0;
    private List<GoodsEx> specifGoodsList;
    private Map<String, Double> goodsMap;
    private SaleBillService.SpecificationGoods specifGoods;
    private SaleBillDetailDao mSaleBillDetailDao;
    /**
     * The DAO is taken from the shared session when the object is constructed, so DaoSessionUtil
     * must be ready before any AddGoodsDialog is created.
     */
    private GoodsDao goodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
    /**
     * Copied into goods by initGoodsDate, so it must be set before initAddGoodsDialog to affect
     * the date bar.
     */
    public boolean isNeedShowDateSource;
    /**
     * True while the dialog is in sale mode. checkTasteQuantityForSubmit only blocks over-stock
     * flavour quantities when this is true.
     */
    private boolean isOpenSaleBill = true;
    private Consumer consumer;
    private OrderGoods preOrderStock;
    private ChooseGoodsDateBar bar_choose_good_date;
    ImageView ivProductDate;
    EditText etProductDate;
    private int billType, intentType;
    LinearLayout llProductDate, llProductdateStock;
    TextView tvProductdateStockNum, tvProductdateStockText;
    private TextView tvProductdateStockTip;
    double stockNumForProductDate;
    /**
     * Batch list from the last successful stock response. When it is null or empty and all batches
     * are on, isOverStock treats any quantity as over stock, and checkInputDate returns without
     * updating anything.
     */
    List<StockInfo> stockForProductDateAdd;
    private CheckBox ckCarryOnReject;
    private CheckBox ckCarryOnSale;
    private Gson gson = new Gson();
    /**
     * Set to 1 when a pre-order line fills the dialog, and reset to 0 when a normal bill switches
     * to return mode. removeSpecifGivedListner reads it through getIsBack.
     */
    private int isBack = 0;
    /**
     * Attached to the three price fields only when the pre-price-rate config is on. Any edit
     * recomputes the other two units' prices from the edited one through computePriceInUnifactor.
     */
    private TextWatcher priceComputeWatcher = new TextWatcher() {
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
     * One shared listener serves every remark label, and it tells them apart by view id.
     */
    private Onclicklinstener onclicklinstener = new Onclicklinstener();
    /**
     * Starts in sale mode. Calling setGoodState before initAddGoodsDialog opens the dialog in
     * return mode, because getPrice and initView branch on this field.
     */
    private SaleBillDetail.GoodState goodState = SaleBillDetail.GoodState.SALE;
    /**
     * These remark choices are replaced in initAddGoodsDialog by BillService.getGoodRemark. The
     * entry "其它" is special-cased in Onclicklinstener and opens a free-text box.
     */
    private String[] items = {"特价", "打折", "陈列", "其它"};
    /**
     * Shared by the mode toggle, the back button and submit.
     */
    private View.OnClickListener OperaOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored until the dialog exists. They are also ignored unless the
            // context's class is exactly SaleBillActivity, because getClass().equals does not
            // match subclasses, and submit later casts the context to that type.
            if (alertAddGoodsDialog == null) {
                return;
            }
            if (!(context.getClass().equals(SaleBillActivity.class))) {
                return;
            }
            if (dialogAddGoodsView == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.navbar_right_more:
                    TextView tv = (TextView) v;
                    TextView title = (TextView) dialogAddGoodsView.findViewById(R.id.navbar_title_text);
                    // goodState is flipped before the price reload is called, because
                    // getDefaultPrice reads getGoodState() to pick the document type. Reversing
                    // these two lines would fetch prices for the old mode. The toggle label always
                    // names the mode the next click will switch to.
                    switch (goodState) {
                        case SALE:
                            isOpenSaleBill = false;
                            if (billType == Constants.BillType.NORMAL.getValue()) {
                                tv.setText(R.string.lable_sale_btn);
                                title.setText(context.getString(R.string.lable_dialog_addgood, "退货"));
                            } else if (billType == Constants.BillType.ORDER.getValue()
                                    || billType == Constants.BillType.PUSH.getValue())  {
                                tv.setText(R.string.lable_order_orderbtn);
                                title.setText(context.getString(R.string.lable_dialog_addgood, "退订"));
                            }
                            goodState = SaleBillDetail.GoodState.REJECT;
                            getPriceBySale2Reject();
                            break;
                        case REJECT:
                            isOpenSaleBill = true;
                            if (billType == Constants.BillType.NORMAL.getValue()) {
                                tv.setText(R.string.lable_reject_btn);
                                title.setText(context.getString(R.string.lable_dialog_addgood, "销售"));
                            } else if(billType == Constants.BillType.ORDER.getValue()
                                    || billType == Constants.BillType.PUSH.getValue()) {
                                tv.setText(R.string.lable_order_rejectbtn);
                                title.setText(context.getString(R.string.lable_dialog_addgood, "销订"));
                            }
                            goodState = SaleBillDetail.GoodState.SALE;
                            getPriceByReject2Sale();
                            break;
                    }
                    break;
                // Back clears the continuous-billing flag that the carry-on checkboxes stored,
                // then cancels without adding anything.
                case R.id.navbar_back_btn:
                    CommonService.removeLocal("CARRYON_BILL_STATUS");
                    alertAddGoodsDialog.cancel();
                    break;
                // The checks run in this order: flavour details are required for cloud-warehouse
                // flavour goods, then for goods counted by flavour; then the over-stock block in
                // sale mode; then the zero sub-amount promotion rule. Each failure shows a toast
                // and leaves the dialog open.
                case R.id.b_submit:
                    if (SaleBillService.getInstance().isTasteGoodOnCloud(billType, Utils.parseLong(parentGoodsId), Utils.parseLong(warehouseId))) {
                        if (!hasTasteDetails()) {
                            Toast.makeText(context, context.getString(R.string.msg_check_cloudtaste), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // This is the same hasTasteDetails test with a different message. It applies
                    // whenever stock is counted by flavour for the parent goods, whatever the
                    // warehouse.
                    if (SaleBillService.getInstance().isCountStockByTaste(Utils.parseLong(parentGoodsId))) {
                        if (!hasTasteDetails()) {
                            Toast.makeText(context, context.getString(R.string.msg_sub_taste_empty), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // The stock block only applies to sale-mode lines of normal, order and push
                    // bills. Returns are never checked against stock.
                    if ( (billType == Constants.BillType.NORMAL.getValue()
                            || billType == Constants.BillType.ORDER.getValue()
                            || billType == Constants.BillType.PUSH.getValue())
                            && getGoodState() == SaleBillDetail.GoodState.SALE
                            && isOverStock()) {

                        // Both branches block the add. Only the message differs, depending on
                        // whether the device is online.
                        if (!Utils.checkNetWork(context)) {
                            Toast.makeText(context, context.getString(R.string.msg_nonet_addgood), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.msg_overstock_addgood), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    // Flavour-split goods (type 1) skip the zero-amount check, because their
                    // amounts come from per-flavour lines.
                    if (goodsType != 1
                            &&!validateExGivedOnAdd()) {
                        Toast.makeText(context, context.getString(R.string.msg_validate_promotion_noZero), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // In the split path this stays false once any single line fails, so the dialog
                    // closes only when every flavour line was accepted.
                    boolean isAddSuc = true;

                    // Sorting by size descending puts give-away lines before sale lines, each in
                    // package, middle, base order. The size codes set in produceSplitSpecif run
                    // from 5 (package give-away) down to 0 (base sale), so for example a list with
                    // codes 0, 5 and 2 is added as 5, 2, 0.
                    if (goodsType == 1 && mustSplitSpecif) {
                        Collections.sort(specifGoodsList, new Comparator<GoodsEx>() {
                            @Override
                            public int compare(GoodsEx o1, GoodsEx o2) {
                                return o2.getSize().compareTo(o1.getSize());
                            }
                        });

                        // Every flavour line is offered to the activity even after one fails.
                        // Lines that were already accepted stay added when the dialog remains
                        // open.
                        for (GoodsEx goodsEx : specifGoodsList) {
                            //日期连带 将输入框输入的日期带出
                            if (specProductDateMap.containsKey(goodsEx.getId())) {
                                goodsEx.setProductionDate(specProductDateMap.get(goodsEx.getId()));
                            }

                            // The specify-date choice made in each flavour row is stored as view
                            // tags on that row's tv_specify_date. It is copied onto the GoodsEx
                            // here, and only when the bill type and warehouse enable specify-date.
                            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, Long.valueOf(warehouseId))) {
                                Long goodsId = goodsEx.getId();

                                if (tasteViewMap != null) {
                                    View tasteView = tasteViewMap.get(goodsId.toString());
                                    if (tasteView != null) {
                                        TextView specifyDateTextView = tasteView.findViewById(R.id.tv_specify_date);
                                        Object acceptAdjust = specifyDateTextView.getTag(R.id.TAG_acceptAdjust);
                                        // The specify-date value is read only when an
                                        // accept-adjust tag is present. The option tag is read on
                                        // its own, so it can be set while the value is null.
                                        String specifyDateValue = acceptAdjust == null ? null : (String) specifyDateTextView.getTag(R.id.TAG_specifyDateValue);
                                        String specifyDateOpt = specifyDateTextView.getTag(R.id.TAG_specifyDateOpt) == null ? null : (String) specifyDateTextView.getTag(R.id.TAG_specifyDateOpt);
                                        acceptAdjust =  specifyDateTextView.getTag(R.id.TAG_acceptAdjust) == null ? null : (Integer) specifyDateTextView.getTag(R.id.TAG_acceptAdjust);

                                        goodsEx.setAcceptAdjust((Integer) acceptAdjust);
                                        goodsEx.setSpecifyDateValue(specifyDateValue);
                                        goodsEx.setSpecifyDateOpt(specifyDateOpt);
                                    }
                                }
                            }

                            // The cast is backed by the exact-class check at the top of this
                            // listener.
                            boolean isOk = ((SaleBillActivity)context).doAddDHGood(AddGoodsDialog.this, goodsEx, goodsType);
                            if (isAddSuc && !isOk) {
                                isAddSuc = false;
                            }
                        }
                        if (isAddSuc) {
                            alertAddGoodsDialog.dismiss();
                        }
                    } else {
                        // For a line that is not split, the specify-date tags come from the main
                        // dialog's own tv_specify_date instead of a flavour row.
                        if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, Long.valueOf(warehouseId)) && dialogAddGoodsView != null) {
                            TextView specifyDateTextView = (TextView) dialogAddGoodsView.findViewById(R.id.tv_specify_date);

                            Object acceptAdjust = specifyDateTextView.getTag(R.id.TAG_acceptAdjust);
                            String specifyDateValue = acceptAdjust == null ? null : (String) specifyDateTextView.getTag(R.id.TAG_specifyDateValue);
                            String specifyDateOpt = specifyDateTextView.getTag(R.id.TAG_specifyDateOpt) == null ? null : (String) specifyDateTextView.getTag(R.id.TAG_specifyDateOpt);
                            acceptAdjust =  specifyDateTextView.getTag(R.id.TAG_acceptAdjust) == null ? null : (Integer) specifyDateTextView.getTag(R.id.TAG_acceptAdjust);

                            goods.setAcceptAdjust((Integer) acceptAdjust);
                            goods.setSpecifyDateValue(specifyDateValue);
                            goods.setSpecifyDateOpt(specifyDateOpt);
                        }

                        // A single call decides the result, and the dialog stays open if the
                        // activity rejects the line.
                        isAddSuc = ((SaleBillActivity)context).doAddDHGood(AddGoodsDialog.this, goods, goodsType);
                        if (isAddSuc) {
                            alertAddGoodsDialog.dismiss();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * These flags follow the visibility of the stock tip and of the batch stock tip. The show and
     * hide methods set and clear them.
     */
    boolean overStockTag = false;//超出库存预警
    boolean overStockForProdDateTag = false;//超出批次库存预警
    /**
     * Runs after default prices load in sale mode. It applies the cheapest-price floor and then
     * any pre-order prices.
     */
    private HandlePice handlePriceByByReject2Sale = new HandlePice() {
        @Override
        public void onHandle() {
            doHandlePriceByByReject2Sale();
        }
    };
    /**
     * Remembers which unit's price picker was opened last, as "B", "M" or "P", so selPriceHandler
     * writes the chosen price into the matching field. While it is still the empty string, picker
     * results are dropped.
     */
    private String currUnitId = "";
    /**
     * Each unit's price row opens the shared price-history picker for this goods and customer. A
     * customer or goods id of 0 is passed when either is missing.
     */
    private View.OnClickListener selPriceListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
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
     * Only GETPRICE_OK messages are handled. The picked amount string is written as-is into the
     * price field of the unit recorded in currUnitId.
     */
    private MyHandler selPriceHandler = new MyHandler() {
        @Override
        public void onHandleMessage(Message msg) {
            if (msg.what != SaleBillService.GETPRICE_OK) {
                return;
            }
            SaleBillService.PriceItem priceItem = (SaleBillService.PriceItem) msg.obj;
            String amountStr = priceItem.getAmountStr();
            if (currUnitId.equals("M")){
                etMidPrice.setText(amountStr);
            }else if (currUnitId.equals("B")){
                etMinPrice.setText(amountStr);
            }else if (currUnitId.equals("P")){
                etMaxPrice.setText(amountStr);
            }
        }
    };
    /**
     * Runs after default prices load in return mode. It clears pre-order remark labels and
     * re-attaches the remark pickers.
     */
    private HandlePice handlePriceBySale2Reject = new HandlePice() {
        @Override
        public void onHandle() {
            doHandlePriceBySale2Reject();
        }
    };
    private String baseUnitName, pakUnitName, midUnitName;

    /**
     * Each time addPriceUnifactorListener attaches priceComputeWatcher, it also appends the
     * watcher here, so removeAllPriceUnifactorListener removes it once for every recorded add.
     */
    private List<TextWatcher> removalOnTextChangeListeners = new ArrayList<>();

    /**
     * Fires on any sale or give-away quantity field and compares the total base-unit quantity with
     * the stock limit. updateProductStockInfo also calls it directly with null, which is safe
     * because s is never read.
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
            // The total covers sale and give-away quantities in base units. Example: if the fields
            // convert to 24 base units for sale and 3 for give-away, the total is 27, and a stock
            // limit of 20 turns the tip on.
            double quantity = getQuantityByBaseUnit();
            // With all batches on, the limit is the selected batch's stock. Otherwise it is the
            // warehouse available stock after minNumSum has been subtracted.
            if (hasAllBillProductDate) {
                if (quantity > stockNumForProductDate) {
                    showProductDateStockTip();
                    setColorOnShowProductDateStockTip();
                } else {
                    hideProductDateStockTip();
                    setColorOnHideProductDateStockTip();
                }
            } else {
                if (quantity > leftAvalibleStockNum) {
                    showStockTip();
                    setColorOnShowStockTip();
                } else {
                    hideStockTip();
                    setColorOnHideStockTip();
                }
                // For flavour-split goods the total only sums flavours, so the main available
                // figure is blanked and the tip hidden. Per-flavour rows show their own stock
                // instead.
                if (mustSplitSpecif) {
                    tvAvailableStockNum.setText("");
                    hideStockTip();
                }
            }
        }
    };

    /**
     * Only stores references, and no view exists yet. goodsMap is kept as given.
     */
    public AddGoodsDialog(Context context, Goods goods, Map<String, Double> goodsMap, SaleBillDetailDao mSaleBillDetailDao, Consumer consumer,
                          GoodsPricePlanDao goodsPricePlanDao) {
        this.context = context;
        this.goods = goods;
        this.goodsMap = goodsMap;
        this.mSaleBillDetailDao = mSaleBillDetailDao;
        this.consumer = consumer;
    }

    /**
     * Sets goodsType and the flavour-split flag from the goods' own id, then builds the dialog.
     * Calling the six-argument overload directly leaves goodsType at 0 and mustSplitSpecif false.
     */
    public AlertDialog initAddGoodsDialog(int goodsType, String pak, String base, String midUnitName, int billType, int intentType, Handler handler) {
        this.goodsType = goodsType;
        this.mustSplitSpecif = SaleBillService.getInstance().isCountStockByTaste(goods.getId());
        return initAddGoodsDialog(pak, base, midUnitName, billType, intentType, handler);
    }

    /**
     * Steps run in a fixed order: bind views, set unit rows, create the dialog, compute the batch
     * flag, build toolbar and flavour dialog, request prices, configure the date bar, fetch stock,
     * then attach listeners. billType must be stored before doInitProductDate, because
     * getProductDateStatus reads it.
     */
    public AlertDialog initAddGoodsDialog(String pak, String base, String midUnitName, int billType, int intentType, Handler handler) {
        this.billType = billType;
        this.intentType = intentType;
        this.mHandler = handler;
        pakUnitName = pak;
        baseUnitName = base;
        this.midUnitName = midUnitName;
        // The fullscreen style makes the dialog cover the whole screen. The view is inflated
        // without a parent and attached through setView.
        addGoodsBuilder = new AlertDialog.Builder(context, R.style.DialogFullscreen);
        dialogAddGoodsView = LayoutInflater.from(context).inflate(R.layout.dialog_salebill_add_goods_new, null);
        view1 = dialogAddGoodsView.findViewById(R.id.ll_v1);
        view2 = dialogAddGoodsView.findViewById(R.id.ll_v2);
        view3 = dialogAddGoodsView.findViewById(R.id.ll_baseunit_gived);
        view5 = dialogAddGoodsView.findViewById(R.id.ll_pkgunit_gived);
        view6 = dialogAddGoodsView.findViewById(R.id.ll_v6);
        llMidunit = dialogAddGoodsView.findViewById(R.id.ll_midunit);
        llMidunitGived = dialogAddGoodsView.findViewById(R.id.ll_midunit_gived);

        svContent = dialogAddGoodsView.findViewById(R.id.sv_content);
        tvMaxNum = dialogAddGoodsView.findViewById(R.id.tv_max_num);
        tvMiNum = dialogAddGoodsView.findViewById(R.id.tv_min_num);
        tvGivedNum = dialogAddGoodsView.findViewById(R.id.tv_gived_num);
        tvGivedNum2 = dialogAddGoodsView.findViewById(R.id.tv_gived_num2);
        tvMidunit = dialogAddGoodsView.findViewById(R.id.tv_mid_unit);
        tvMidgivedunit = dialogAddGoodsView.findViewById(R.id.tv_midgived_unit);
        tvUnifactorLable = dialogAddGoodsView.findViewById(R.id.tv_unifactorLable);

        maxRemark = (InputEditText) dialogAddGoodsView.findViewById(R.id.et_max_remark);
        // Remark boxes are limited to 15 characters on one line, the same as the give-away remark
        // boxes below.
        maxRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        maxRemark.setSingleLine();
        minRemark = (InputEditText) dialogAddGoodsView.findViewById(R.id.et_min_remark);
        minRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        minRemark.setSingleLine();
        etMidRemark = (InputEditText) dialogAddGoodsView.findViewById(R.id.et_mid_remark);
        etMidRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        etMidRemark.setSingleLine();

        giveRemark = (InputEditText) dialogAddGoodsView.findViewById(R.id.et_give_remark);
        giveRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});//备注限制15个字符
        giveRemark.setSingleLine();
        giveRemark2 = (InputEditText) dialogAddGoodsView.findViewById(R.id.et_give_remark2);
        giveRemark2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});//备注限制15个字符
        giveRemark2.setSingleLine();

        etMidgivedRemark = (InputEditText) dialogAddGoodsView.findViewById(R.id.et_midgived_remark);
        etMidgivedRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});//备注限制15个字符
        etMidgivedRemark.setSingleLine();
        tvMaxRemark = dialogAddGoodsView.findViewById(R.id.tv_max_remark);
        tvMinRemark = dialogAddGoodsView.findViewById(R.id.tv_min_remark);
        tvMidRemark = dialogAddGoodsView.findViewById(R.id.tv_mid_remark);
        tvGiveRemark = dialogAddGoodsView.findViewById(R.id.tv_give_remark);
        tvGiveRemark2 = dialogAddGoodsView.findViewById(R.id.tv_give_remark2);
        tvMidgivedRemark = dialogAddGoodsView.findViewById(R.id.tv_midgived_remark);

        etMaxNum = dialogAddGoodsView.findViewById(R.id.et_max_num);
        ViewUtils.setQuantityRange(etMaxNum);

        etMinNum = dialogAddGoodsView.findViewById(R.id.et_min_num);
        ViewUtils.setQuantityRange(etMinNum);

        etGivedNum = dialogAddGoodsView.findViewById(R.id.et_gived_num);
        ViewUtils.setQuantityRange(etGivedNum);

        etGivedNum2 = dialogAddGoodsView.findViewById(R.id.et_gived_num2);
        ViewUtils.setQuantityRange(etGivedNum2);

        etMidNum = dialogAddGoodsView.findViewById(R.id.et_mid_num);
        ViewUtils.setQuantityRange(etMidNum);

        etMidgivedNum = dialogAddGoodsView.findViewById(R.id.et_midgived_num);
        ViewUtils.setQuantityRange(etMidgivedNum);

        etMaxPrice = dialogAddGoodsView.findViewById(R.id.et_max_price);

        etMinPrice = dialogAddGoodsView.findViewById(R.id.et_min_price);

        etMidPrice = dialogAddGoodsView.findViewById(R.id.et_mid_price);

        etPkgSubAmount = dialogAddGoodsView.findViewById(R.id.et_pkg_subAmount);

        etBaseSubAmount = dialogAddGoodsView.findViewById(R.id.et_base_subAmount);

        etMidSubAmount = dialogAddGoodsView.findViewById(R.id.et_mid_subAmount);

        llSelBasePrice = dialogAddGoodsView.findViewById(R.id.ll_selbaseprice);
        llSelPkgPrice = dialogAddGoodsView.findViewById(R.id.ll_selpkgprice);
        llSelMidPrice = dialogAddGoodsView.findViewById(R.id.ll_selmidprice);

        llAvalibaleStock = dialogAddGoodsView.findViewById(R.id.ll_v4);
        llStock = (LinearLayout) dialogAddGoodsView.findViewById(R.id.ll_real_stock);
        tvAvailableStockNum = dialogAddGoodsView.findViewById(R.id.tv_stock_num);
        tvAvaliableStockText = dialogAddGoodsView.findViewById(R.id.tv_stock_num_text);
        tvStockTip = dialogAddGoodsView.findViewById(R.id.tv_stock_tip);
        tvRealStockTip = dialogAddGoodsView.findViewById(R.id.tv_real_stock_tip);
        tvStockNum = dialogAddGoodsView.findViewById(R.id.tv_real_stock_num);
        tvStockText = dialogAddGoodsView.findViewById(R.id.tv_real_stock_text);

        bar_choose_good_date = (ChooseGoodsDateBar) dialogAddGoodsView.findViewById(R.id.bar_choose_good_date);

        llProductDate = (LinearLayout) dialogAddGoodsView.findViewById(R.id.ll_productdate);
        etProductDate = (EditText) dialogAddGoodsView.findViewById(R.id.et_productdate);
        ivProductDate = (ImageView) dialogAddGoodsView.findViewById(R.id.iv_productdate);

        llProductdateStock = (LinearLayout) dialogAddGoodsView.findViewById(R.id.ll_productdate_stock);
        tvProductdateStockNum = (TextView) dialogAddGoodsView.findViewById(R.id.tv_productdate_stock_num);
        tvProductdateStockText = (TextView) dialogAddGoodsView.findViewById(R.id.tv_productdate_stock_text);
        tvPreOrderStockNumText = (TextView) dialogAddGoodsView.findViewById(R.id.tv_preorderstock_num);
        tvProductdateStockTip = (TextView) dialogAddGoodsView.findViewById(R.id.tv_productdate_stock_tip);

        ckCarryOnReject = (CheckBox) dialogAddGoodsView.findViewById(R.id.ck_carryOnReject);
        ckCarryOnSale = (CheckBox) dialogAddGoodsView.findViewById(R.id.ck_carryOnSale);

        tvSelectSpec = dialogAddGoodsView.findViewById(R.id.tv_selectSpec);
        tvSelectGivedSpec = dialogAddGoodsView.findViewById(R.id.tv_selectGivedSpec);

        // A unit row is hidden whenever that unit has no name. The package and base give-away rows
        // are hidden together with their sale rows.
        if (StringUtils.isEmpty(pak)) {
            view1.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
        } else {
            view1.setVisibility(View.VISIBLE);
            tvMaxNum.setText(pak);
            tvGivedNum2.setText(pak);
        }
        if (StringUtils.isEmpty(base)) {
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
        } else {
            view2.setVisibility(View.VISIBLE);
            tvMiNum.setText(base);
            tvGivedNum.setText(base);
        }

        // The middle give-away row is only hidden here and never shown. Revealing give-away rows
        // is left to showGived.
        if (StringUtils.isEmpty(midUnitName)) {
            llMidunit.setVisibility(View.GONE);
            llMidunitGived.setVisibility(View.GONE);
        } else {
            llMidunit.setVisibility(View.VISIBLE);
            tvMidunit.setText(midUnitName);
            tvMidgivedunit.setText(midUnitName);
        }

        // Give-away rows start hidden and their quantities are cleared.
        hideGived();
        // Select-all on focus makes a new entry replace a pre-filled price or quantity instead of
        // being appended to it.
        etMaxPrice.setSelectAllOnFocus(true);
        etMinPrice.setSelectAllOnFocus(true);
        etMidPrice.setSelectAllOnFocus(true);
        etPkgSubAmount.setSelectAllOnFocus(true);
        etMidSubAmount.setSelectAllOnFocus(true);
        etBaseSubAmount.setSelectAllOnFocus(true);

        etMaxNum.setSelectAllOnFocus(true);
        etMidNum.setSelectAllOnFocus(true);
        etMinNum.setSelectAllOnFocus(true);

        // The AlertDialog is created here but not shown. The caller receives it as the return
        // value and shows it.
        addGoodsBuilder.setView(dialogAddGoodsView);
        alertAddGoodsDialog = addGoodsBuilder.create();
        // hasAllBillProductDate must be computed before initView, getPrice, setProductDate and the
        // stock fetch below, because all of them branch on it.
        doInitProductDate();

        // Replaces the default remark choices with the configured list before any remark picker
        // can open.
        items = BillService.getInstance().getGoodRemark();

        // initView wires the toolbar and quantity editability. initSpecif builds the flavour
        // dialog. getPrice requests default prices. setProductDate configures the date bar.
        initView();
        setScrollOnTouch(svContent);
        initSpecif();
        getPrice();
        setProductDate();

        // Stock is fetched only for sale-mode lines of normal, order and push bills, and for
        // return bills when every batch is tracked. Other returns show no stock.
        if ((billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.ORDER.getValue()
                || billType == Constants.BillType.PUSH.getValue())
                && goodState.getValue() == SaleBillDetail.GoodState.SALE.getValue()) {
            setStockName();
            // Flavour-split goods with dated stock hide the main batch row and always fetch
            // totals. Other goods fetch only when stock is counted for the parent goods.
            if (goodsType == 1
                    && mustSplitSpecif && (hasAllBillProductDate || getProductDateStatus() == 1)) {
                llProductdateStock.setVisibility(View.GONE);
                getStockQuantityByOne(warehouseId, parentGoodsId);
            } else if (SaleBillService.getInstance().isCountStock(Utils.parseLong(parentGoodsId))) {
                getStockQuantityByOne(warehouseId, parentGoodsId);
            }
        } else if (billType == Constants.BillType.REJECTED.getValue() && hasAllBillProductDate) {
            getStockQuantityByOne(warehouseId, parentGoodsId);
        }

        // Whatever the price fields hold at this point is copied into goods as wholesale prices.
        // Text written later by the price callback is not copied by this step.
        if (StringUtils.isNotEmpty(etMinPrice.getText())) {
            goods.setBaseWholesale(Double.valueOf(etMinPrice.getText().toString()));
        }
        if (StringUtils.isNotEmpty(etMaxPrice.getText())) {
            goods.setPkgWholesale(Double.valueOf(etMaxPrice.getText().toString()));
        }
        if (StringUtils.isNotEmpty(etMidPrice.getText())) {
            goods.setMidWholesale(Double.valueOf(etMidPrice.getText().toString()));
        }

        // Listeners are attached only after the fields have been filled above.
        addListener();

        // When no flavour selector is shown, the specify-date UI is built on the main dialog view.
        // Flavour rows get their own copy in loadSpecifItems.
        if (tvSelectSpec != null && tvSelectSpec.getVisibility() != View.VISIBLE){
            createSpecifyProductDateDialog(dialogAddGoodsView, goods);
        }

        // A press on the bottom bar hides the soft keyboard. Returning false lets the touch carry
        // on to the buttons inside it.
        dialogAddGoodsView.findViewById(R.id.rl_bottom).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                }
                return false;
            }
        });

        return alertAddGoodsDialog;
    }

    public boolean isMustSplitSpecif() {
        return mustSplitSpecif;
    }

    public int getGoodsType() {
        return goodsType;
    }

    /**
     * Ties each unit's price, quantity and sub-amount fields to one PriceCountWatcher, makes the
     * two carry-on checkboxes mutually exclusive and persisted, and, in sale mode, loads the
     * quantity already taken up before attaching stock watchers.
     */
    private void addListener() {
        BillService.addOnFocusListener_FormatPD(etProductDate);
        // One watcher instance is shared by all three fields of a unit, so an edit in any of them
        // notifies the same object.
        PriceCountWatcher maxWatcher = new PriceCountWatcher(etMaxPrice, etMaxNum, etPkgSubAmount);
        etMaxPrice.addTextChangedListener(maxWatcher);
        etMaxNum.addTextChangedListener(maxWatcher);
        etPkgSubAmount.addTextChangedListener(maxWatcher);

        PriceCountWatcher midWatcher = new PriceCountWatcher(etMidPrice, etMidNum, etMidSubAmount);
        etMidPrice.addTextChangedListener(midWatcher);
        etMidNum.addTextChangedListener(midWatcher);
        etMidSubAmount.addTextChangedListener(midWatcher);

        PriceCountWatcher baseWatcher = new PriceCountWatcher(etMinPrice, etMinNum, etBaseSubAmount);
        etMinPrice.addTextChangedListener(baseWatcher);
        etMinNum.addTextChangedListener(baseWatcher);
        etBaseSubAmount.addTextChangedListener(baseWatcher);

        // Checking one box unchecks the other first. That uncheck fires this listener again and
        // removes the stored flag, then the new state is stored, so the saved value always matches
        // the box left checked.
        CompoundButton.OnCheckedChangeListener listner = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.ck_carryOnReject:
                        if (isChecked) {
                            ckCarryOnSale.setChecked(false);
                            CommonService.putLocal("CARRYON_BILL_STATUS", String.valueOf(SaleBillDetail.GoodState.REJECT.getValue()));
                        } else {
                            CommonService.removeLocal("CARRYON_BILL_STATUS");
                        }
                        break;
                    case R.id.ck_carryOnSale:
                        if (isChecked) {
                            ckCarryOnReject.setChecked(false);
                            CommonService.putLocal("CARRYON_BILL_STATUS", String.valueOf(SaleBillDetail.GoodState.SALE.getValue()));
                        } else {
                            CommonService.removeLocal("CARRYON_BILL_STATUS");
                        }
                        break;
                }
            }
        };
        ckCarryOnReject.setOnCheckedChangeListener(listner);
        ckCarryOnSale.setOnCheckedChangeListener(listner);

        // The taken-up quantity only matters in sale mode, where the stock watcher compares
        // against stock minus this amount.
        if ((billType == Constants.BillType.NORMAL.getValue()
                ||billType == Constants.BillType.ORDER.getValue()
                || billType == Constants.BillType.PUSH.getValue())
                && goodState.getValue() == SaleBillDetail.GoodState.SALE.getValue()) {
            try {
                // The amount returned here is subtracted from the server totals in setStockNum. An
                // empty warehouse id is passed as null.
                minNumSum = SaleBillService.getInstance().getTakeupStockByAuditDraftUnApprove(false, goods,
                        StringUtils.isNotEmpty(warehouseId) ? Long.parseLong(warehouseId) : null,
                        goods.isBack(),billType);
            } catch (Exception e) {
                Log.e(TAG, "error = " + e.getMessage());
                // Any failure falls back to 0, so the stock shown is then the raw server figure.
                minNumSum = 0d;
            }

            // The quantity watcher is attached only when the device is online.
            if(Utils.checkNetWork(MainApplication.getContext())){
                addQuantityWatcher();
            }
        }
    }

    /**
     * Attached to all six sale and give-away quantity fields, because the stock check uses their
     * combined total.
     */
    private void addQuantityWatcher() {
        etMaxNum.addTextChangedListener(mNumTextWatcher);
        etMinNum.addTextChangedListener(mNumTextWatcher);
        etMidNum.addTextChangedListener(mNumTextWatcher);
        etGivedNum.addTextChangedListener(mNumTextWatcher);
        etGivedNum2.addTextChangedListener(mNumTextWatcher);
        etMidgivedNum.addTextChangedListener(mNumTextWatcher);
    }

    /**
     * Used when switching to return mode so that typed quantities no longer raise stock warnings.
     */
    private void removeQuantityWatcher() {
        etMaxNum.removeTextChangedListener(mNumTextWatcher);
        etMinNum.removeTextChangedListener(mNumTextWatcher);
        etMidNum.removeTextChangedListener(mNumTextWatcher);
        etGivedNum.removeTextChangedListener(mNumTextWatcher);
        etGivedNum2.removeTextChangedListener(mNumTextWatcher);
        etMidgivedNum.removeTextChangedListener(mNumTextWatcher);
    }

    /**
     * Derives the other units' prices from whichever price or sub-amount field has focus. When
     * none of them is focused, for example during a programmatic setText, the map stays null and
     * nothing changes.
     */
    private void computePriceInUnifactor(Editable v) {
        Double basePrice = CommonService.getPrice(etMinPrice.getText().toString());
        Double midPrice = CommonService.getPrice(etMidPrice.getText().toString());
        Double pkgPrice = CommonService.getPrice(etMaxPrice.getText().toString());
        Double midUnifactor = CommonService.getUnifactor(goods.getMidUnitFactor());
        Double pkgUnifactor = CommonService.getUnifactor(goods.getUnitFactor());
        Map<CommonService.ValueInputType, Double> map = null;
        CommonService.ValueInputType priceInputType = null;
        // A sub-amount field with focus counts as editing that unit's price, because its watcher
        // rewrites the unit price.
        if (etMinPrice.isFocused() || etBaseSubAmount.isFocused()) {
            priceInputType = CommonService.ValueInputType.BASE_PRICE;
            map = CommonService.computePriceInUnifactor(priceInputType, basePrice, midPrice, pkgPrice, midUnifactor, pkgUnifactor);
        } else if (etMidPrice.isFocused() || etMidSubAmount.isFocused()) {
            priceInputType = CommonService.ValueInputType.MID_PRICE;
            map = CommonService.computePriceInUnifactor(priceInputType, basePrice, midPrice, pkgPrice, midUnifactor, pkgUnifactor);
        } else if (etMaxPrice.isFocused() || etPkgSubAmount.isFocused()) {
            priceInputType = CommonService.ValueInputType.PAKAGE_PRICE;
            map = CommonService.computePriceInUnifactor(priceInputType, basePrice, midPrice, pkgPrice, midUnifactor, pkgUnifactor);
        }

        if (map == null || map.isEmpty()) {
            return;
        } else {

            // The watcher is detached while the other fields are written. Otherwise each setText
            // would re-enter this method and recompute from the field just written.
            removePriceUnifactorListener();
            setPrice(priceInputType, map);
            addPriceUnifactorListener();
        }
    }

    /**
     * Writes only the two units that were not the source, so the field being typed in is never
     * overwritten.
     */
    private void setPrice(CommonService.ValueInputType valueType, Map<CommonService.ValueInputType, Double> map) {
        if (valueType != CommonService.ValueInputType.BASE_PRICE) {
            CommonService.setPrice(etMinPrice, map.get(CommonService.ValueInputType.BASE_PRICE));
        }
        if (valueType != CommonService.ValueInputType.MID_PRICE) {
            CommonService.setPrice(etMidPrice, map.get(CommonService.ValueInputType.MID_PRICE));
        }
        if (valueType != CommonService.ValueInputType.PAKAGE_PRICE) {
            CommonService.setPrice(etMaxPrice, map.get(CommonService.ValueInputType.PAKAGE_PRICE));
        }
    }

    /**
     * Chooses how the production-date input appears. The separate date row is always hidden here,
     * and its EditText is fed by the date bar.
     */
    private void setProductDate() {
        int productDateStatus = getProductDateStatus();
        // Order bills on a cloud warehouse never show dates, whatever the goods' setting.
        if (ChooseGoodsDateBar.isOrderBillAndCloudWareHouse(billType, Utils.parseLong(warehouseId))) {
            productDateStatus = 0;
        }
        // Statuses 2 and 1 are set up the same way here. They differ elsewhere, because only
        // status 2 sets hasAllBillProductDate.
        if (productDateStatus == 2) {
            llProductDate.setVisibility(View.GONE);
            etProductDate.addTextChangedListener(productDateWatcher);
            bar_choose_good_date.setVisibility(View.VISIBLE);
            initGoodsDate();
        } else if (productDateStatus == 1) {
            llProductDate.setVisibility(View.GONE);
            etProductDate.addTextChangedListener(productDateWatcher);
            bar_choose_good_date.setVisibility(View.VISIBLE);
            initGoodsDate();
        } else {
            bar_choose_good_date.setVisibility(View.GONE);
            llProductDate.setVisibility(View.GONE);
        }
    }

    /*  显示生产日期选择条 */
    private void initGoodsDate() {
        // The bar edits the date, and its callback copies the text into the hidden etProductDate.
        // That way productDateWatcher and getProductDate keep working from that field.
        bar_choose_good_date.setWarehouseId(Utils.parseLong(warehouseId));
        bar_choose_good_date.setBillType(billType);
        // These values are written onto the shared goods object before binding, so the bar reads
        // them from it.
        goods.isNeedShowDateSource = isNeedShowDateSource;
        goods.productionDateSource = 1;
        bar_choose_good_date.bindGoodsData(goods, new ChooseGoodsDateBar.UiOperatorListener() {
            @Override
            public void onEditTimeTextChange(Editable editable, int productionDateSource) {
                etProductDate.setText(editable.toString().trim());

            }

            @Override
            public void onChangeDateTypeClick(int currDateType) {

            }

            @Override
            public void onChooseDateClick() {

            }
        }, 0, 1);
    }

    /**
     * currDateType 0 shows the chosen batch's label and quantity. Any other type hides the batch
     * row. Both cases store the batch quantity as the new limit and re-run the quantity check at
     * once.
     */
    private void updateProductStockInfo(StockInfo productInfo,int currDateType){
        if (currDateType == 0) {
            String productionDate = productInfo.getDisplayProductionDate();
            // Both forms of 1970-01-01 mark stock without a production date and are shown as
            // "无生产日期".
            if ("1970-01-01".equals(productionDate) || "19700101".equals(productionDate)) {
                productionDate = "无生产日期";
            }
            productionDate += "批次：";
            tvProductdateStockText.setText(productionDate);
            tvProductdateStockNum.setText(productInfo.getDisplayQuantity());
            productDateStockShow();
        } else {
            llProductdateStock.setVisibility(View.GONE);
        }
        stockNumForProductDate = productInfo.getQuantity();
        // Called with null because the watcher ignores its argument. This re-applies the colour
        // and tip for the new batch limit.
        mNumTextWatcher.afterTextChanged(null);
    }

    /**
     * Prefixes the stock labels with the warehouse name. It shows no stock rows when stock is not
     * counted, both rows for reserve-stock bill types, and otherwise only the real-stock row.
     */
    private void setStockName() {
        if (StringUtils.isEmpty(stockName)) {
            stockName = "";
        }
        String productStatus = stockName + context.getString(R.string.text_realstock) + ": ";
        String reverseStatus = stockName + context.getString(R.string.text_reversestock) + ": ";
        tvAvaliableStockText.setText(reverseStatus);
        tvStockText.setText(productStatus);
        if (!SaleBillService.getInstance().isCountStock(goods.getId())) {
            llStock.setVisibility(View.GONE);
            llAvalibaleStock.setVisibility(View.GONE);
        } else if (SaleBillService.isReserveStock(billType)) {
            llStock.setVisibility(View.VISIBLE);
            llAvalibaleStock.setVisibility(View.VISIBLE);
        }else {
            llStock.setVisibility(View.VISIBLE);
            llAvalibaleStock.setVisibility(View.GONE);
        }
        // If a date was already entered, the batch label uses it before any batch data arrives.
        String productdate = etProductDate.getText().toString();
        if (!TextUtils.isEmpty(productdate)) {
            tvProductdateStockText.setText(productdate + "批次:");
        }

        productDateStockShow();
    }

    /**
     * Shown when stock cannot be fetched. It also hides give-away rows and clears their quantities
     * through hideGived.
     */
    private void setStockInfoOnError() {
        hideGived();
        tvAvailableStockNum.setText(context.getString(R.string.msg_get_stock_failed));
        tvStockNum.setText(context.getString(R.string.msg_get_stock_failed));
        if (hasAllBillProductDate) {
            tvProductdateStockNum.setText(context.getString(R.string.msg_get_stock_failed));
        }

        // When the warehouse hides stock numbers, asterisks replace the error text too.
        if (SaleBillService.getInstance().isHideStockNum(StringUtils.isNotEmpty(warehouseId) ? Long.parseLong(warehouseId) : null)) {
            tvAvailableStockNum.setText("***");
            tvStockNum.setText("***");
        }
    }


    private double minNumSum;

    /**
     * Missing JSON keys count as 0. Example: availableQuantity 100, quantity 120 and minNumSum 30
     * display as 70 available and 90 real, each formatted with the goods' units.
     */
    private void setStockNum(JSONObject stockTotal) {
        double availableQuantity = JsonUtils.getDouble(stockTotal, "availableQuantity", 0d);
        double quantity = JsonUtils.getDouble(stockTotal, "quantity", 0d);
        this.avalibleStockNum = availableQuantity;
        this.stockNum = quantity;
        // The subtracted value is what mNumTextWatcher and isOverStock compare against, not the
        // raw server value.
        Double availableQuantityBase = Utils.subtract(availableQuantity, minNumSum);
        leftAvalibleStockNum = availableQuantityBase;
        leftAvalibleStockNumStr = Utils.parseQuantityWithUnit
                (availableQuantityBase, goods.getUnitFactor(), goods.getMidUnitFactor(), goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());

        Double quantityBase = Utils.subtract(quantity, minNumSum);
        leftStockNum = quantityBase;
        leftStockNumStr = Utils.parseQuantityWithUnit(quantityBase, goods.getUnitFactor(), goods.getMidUnitFactor(), goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());
        tvAvailableStockNum.setText(leftAvalibleStockNumStr);
        tvStockNum.setText(leftStockNumStr);

        // The figures are still stored even when the display is masked, so stock checks keep
        // working.
        if (SaleBillService.getInstance().isHideStockNum(StringUtils.isNotEmpty(warehouseId) ? Long.parseLong(warehouseId) : null)) {
            tvAvailableStockNum.setText("***");
            tvStockNum.setText("***");
        }
    }


    private ScrollView svContent;
    /**
     * Maps flavour goods id, as a string, to its row view in the sale flavour dialog. The map is
     * rebuilt each time createSpecifDialog runs.
     */
    private Map<String, View> tasteViewMap = null;
    private Map<String, View> givedTasteViewMap = null;
    /**
     * Records which flavour dialog was opened last. setTasteStockNum uses it to decide which
     * dialog's entered quantities to subtract.
     */
    private boolean isGivedGood = false;

    /**
     * Builds the flavour dialog up front when the parent goods has sub-goods, and the selector
     * click shows it. An unparsable parent id makes getSpecificationGoods return null and stops
     * here.
     */
    private void initSpecif() {
        specifGoods = getSpecificationGoods();
        if(specifGoods == null){
            return;
        }

        // Passed through to the submit listener, where it switches on the per-flavour stock check.
        boolean calTaste = goodsDao.isCalGoodsTasteByChild(Utils.parseLong(parentGoodsId));
        if (specifGoods.isHasSub()) {
            tvSelectSpec.setVisibility(View.VISIBLE);
            createSpecifDialog(specifGoods.getGoods(), calTaste);
        } else {
            tvSelectSpec.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Besides returning the result, this also assigns the specifGoods field.
     */
    private SaleBillService.SpecificationGoods getSpecificationGoods() {
        Long parentId = null;
        try {
            parentId = Utils.parseLong(parentGoodsId);
        }catch (Exception exce){
            return null;
        }

        // For goods counted by flavour, guide prices are requested asynchronously for every
        // non-null flavour.
        specifGoods = SaleBillService.getInstance().getSpecificationGoods(parentId);

        //如果计算口味 则异步获取口味商品的指导价
        if (SaleBillService.getInstance().isCountStockByTaste(parentId)) {
            if (specifGoods != null && specifGoods.getGoods() != null && !specifGoods.getGoods().isEmpty()) {
                List<String> goodIdList = new ArrayList<>();
                for (Goods tasteGoods : specifGoods.getGoods()) {
                    if (tasteGoods == null) {
                        continue;
                    }
                    goodIdList.add(String.valueOf(tasteGoods.getId()));
                }
                // The reply updates the same Goods objects held in specifGoods. Rows built before
                // the reply arrives share those objects, so createTasteDetails still reads the
                // updated guide prices.
                SaleBillService.getInstance().getGoodsGuidePrice(goodIdList, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Only message code 7 carries the guide-price map. Other replies leave
                        // guide prices unchanged.
                        if (msg.what == 7) {
                            Map<String, SpecifGuidePriceBean> guidePriceBeanMap = (HashMap<String, SpecifGuidePriceBean>) msg.obj;
                            for (Goods tasteGoods : specifGoods.getGoods()) {
                                if (tasteGoods == null) {
                                    continue;
                                }

                                SpecifGuidePriceBean guidePrice = guidePriceBeanMap.get(String.valueOf(tasteGoods.getId()));

                                if (guidePrice != null) {
                                    tasteGoods.setPkgGuidePrice(guidePrice.pkgGuidePrice);
                                    tasteGoods.setMidGuidePrice(guidePrice.midGuidePrice);
                                    tasteGoods.setBaseGuidePrice(guidePrice.baseGuidePrice);
                                }
                            }
                        }
                    }
                });
            }
        }

        return specifGoods;
    }

    // 判断超卖；库存未取到时按超出处理
    private boolean isOverStock(){
        // Returns false whenever the negative-stock check is off for this goods and warehouse.
        // Example without batches: leftAvalibleStockNum 70 and a total of 80 base units gives
        // true.
        boolean overStock = false;
        boolean isNegativeStock = SaleBillService.getInstance().isNegativeStock(billType, Long.valueOf(Utils.parseLong(parentGoodsId)),
                Long.valueOf(Utils.parseLong(warehouseId)));
        if (isNegativeStock){
            // Sale and give-away quantities both count toward the limit.
            double quantity = getQuantityByBaseUnit();
            if (hasAllBillProductDate) {//生产日期全开
                if (stockForProductDateAdd == null || stockForProductDateAdd.isEmpty()
                        || quantity > stockNumForProductDate) {
                    overStock = true;
                }
            } else {
                if (avalibleStockNum == Double.MAX_VALUE || quantity > leftAvalibleStockNum) {
                    overStock = true;
                }
            }
        }
        return overStock;
    }

    /**
     * Sums sale and give-away quantities after each has been converted to base units.
     */
    private double getQuantityByBaseUnit(){
        double quantity = 0;
        double baseQuantity = getBaseQuantity();
        double givedBaseQuantity = getGivedBaseQuantity();
        quantity = Utils.addTwoDouble(baseQuantity, givedBaseQuantity);

        return quantity;
    }

    /**
     * Converts each sale field through Utils with unit codes "P", "M" and "B" and the goods' two
     * unit factors, then adds the results with Utils.addTwoDouble.
     */
    private double getBaseQuantity(){
        double baseQuantity = 0;
        Double unitFactor = goods.getUnitFactor();
        Double midUnitFactor = goods.getMidUnitFactor();
        if (etMaxNum != null) {
            double pkgQuantity = Utils.parseDouble(etMaxNum.getText().toString());
            double pkgBaseQuantity = Utils.toBaseUnitQuantityByUnitId("P", pkgQuantity,
                    unitFactor, midUnitFactor);
            baseQuantity = Utils.addTwoDouble(baseQuantity, pkgBaseQuantity);
        }
        if (etMinNum != null) {
            double minQuantity = Utils.parseDouble(etMinNum.getText().toString());
            double minBaseQuantity = Utils.toBaseUnitQuantityByUnitId("B", minQuantity,
                    unitFactor, midUnitFactor);
            baseQuantity = Utils.addTwoDouble(baseQuantity, minBaseQuantity);
        }
        if (etMidNum != null) {
            double midQuantity = Utils.parseDouble(etMidNum.getText().toString());
            double midBaseQuantiy = Utils.toBaseUnitQuantityByUnitId("M", midQuantity,
                    unitFactor, midUnitFactor);
            baseQuantity = Utils.addTwoDouble(baseQuantity, midBaseQuantiy);
        }

        return baseQuantity;
    }

    /**
     * etGivedNum2 holds package give-aways and etGivedNum holds base ones, which matches the
     * labels set in initAddGoodsDialog.
     */
    private double getGivedBaseQuantity(){
        double baseGivedQuantity = 0;
        Double unitFactor = goods.getUnitFactor();
        Double midUnitFactor = goods.getMidUnitFactor();
        if (etGivedNum2 != null) {
            double pkgGivedQuantity = Utils.parseDouble(etGivedNum2.getText().toString());
            double pkgGivedQuantiyBase = Utils.toBaseUnitQuantityByUnitId("P",
                    pkgGivedQuantity, unitFactor, midUnitFactor);
            baseGivedQuantity = Utils.addTwoDouble(baseGivedQuantity, pkgGivedQuantiyBase);
        }
        if (etGivedNum != null) {
            double minGivedQuantity = Utils.parseDouble(etGivedNum.getText().toString());
            double minGivedQuantiyBase = Utils.toBaseUnitQuantityByUnitId("B",
                    minGivedQuantity, unitFactor, midUnitFactor);
            baseGivedQuantity = Utils.addTwoDouble(baseGivedQuantity, minGivedQuantiyBase);
        }
        if (etMidgivedNum != null) {
            double midGivedQuantity = Utils.parseDouble(etMidgivedNum.getText().toString());
            double midGivedQuantiyBase = Utils.toBaseUnitQuantityByUnitId("M",
                    midGivedQuantity, unitFactor, midUnitFactor);
            baseGivedQuantity = Utils.addTwoDouble(baseGivedQuantity, midGivedQuantiyBase);
        }

        return baseGivedQuantity;
    }

    /**
     * Binds the toolbar, title and carry-on boxes for the bill type and mode, and always ends with
     * quantity editability, even when the view or goods is missing.
     */
    private void initView() {
        if (dialogAddGoodsView != null && goods != null) {
            TextView title = (TextView) dialogAddGoodsView.findViewById(R.id.navbar_title_text);
            TextView goodName = (TextView) dialogAddGoodsView.findViewById(R.id.tv_goodtitle);
            TextView tvRight = (TextView) dialogAddGoodsView.findViewById(R.id.navbar_right_btn);
            rightMore = (TextView) dialogAddGoodsView.findViewById(R.id.navbar_right_more);
            back = (TextView) dialogAddGoodsView.findViewById(R.id.navbar_back_btn);
            submit = (Button) dialogAddGoodsView.findViewById(R.id.b_submit);
            // Focus goes to the package quantity, or to the base quantity when there is no package
            // row.
            if (etMaxNum.getVisibility() == View.VISIBLE) {
                etMaxNum.requestFocus();
            } else if (etMinNum.getVisibility() == View.VISIBLE) {
                etMinNum.requestFocus();
            }

            goodName.setText(goods.getName());
            String s = SaleBillService.getInstance().getUnifactorLable(goods);
            tvUnifactorLable.setText(s);
            CommonService.removeLocal("CARRYON_BILL_STATUS");//清除连续开单状态
            // Normal bills show the toggle with sale/return wording, order and push bills use
            // order wording, and return bills get a fixed title without wiring the toggle.
            if (billType == Constants.BillType.NORMAL.getValue()) {
                ckCarryOnSale.setVisibility(View.VISIBLE);
                setCarryOnRejectVisibility();
                rightMore.setVisibility(View.VISIBLE);
                rightMore.setOnClickListener(OperaOnClickListener);
                switch (goodState) {
                    case SALE:
                        isOpenSaleBill = true;
                        rightMore.setText(R.string.lable_reject_btn);
                        title.setText(context.getString(R.string.lable_dialog_addgood, "销售"));
                        break;
                    default:
                        isOpenSaleBill = false;
                        rightMore.setText(R.string.lable_sale_btn);
                        title.setText(context.getString(R.string.lable_dialog_addgood, "退货"));
                        break;
                }
            } else if (billType == Constants.BillType.REJECTED.getValue()) {
                ckCarryOnSale.setVisibility(View.INVISIBLE);
                setCarryOnRejectVisibility();
                title.setText(R.string.lable_addrejectbill_title);
            } else if (billType == Constants.BillType.ORDER.getValue()
                    || billType == Constants.BillType.PUSH.getValue()) {
                ckCarryOnSale.setVisibility(View.VISIBLE);
                setCarryOnRejectVisibility();
                rightMore.setVisibility(View.VISIBLE);
                rightMore.setOnClickListener(OperaOnClickListener);
                switch (goodState) {
                    case SALE:
                        isOpenSaleBill = true;
                        rightMore.setText(R.string.lable_order_rejectbtn);
                        title.setText(context.getString(R.string.lable_dialog_addgood, "销订"));
                        break;
                    case REJECT:
                        isOpenSaleBill = false;
                        rightMore.setText(R.string.lable_order_orderbtn);
                        title.setText(context.getString(R.string.lable_dialog_addgood, "退订"));
                        break;
                    default:
                        isOpenSaleBill = false;
                        rightMore.setText(R.string.lable_order_orderbtn);
                        title.setText(context.getString(R.string.lable_dialog_addgood, "退订"));
                        break;
                }
            }

            // Flavour-split goods cannot switch mode or carry on, so these controls are hidden,
            // keeping their space in the layout.
            if (goodsType == 1) {
                rightMore.setVisibility(View.INVISIBLE);
                ckCarryOnSale.setVisibility(View.INVISIBLE);
                ckCarryOnReject.setVisibility(View.INVISIBLE);
            }

            // Order and push bills on a cloud warehouse cannot switch to return.
            if (billType == Constants.BillType.ORDER.getValue()
                    || billType == Constants.BillType.PUSH.getValue()) {
                if (SaleBillService.getInstance().isCloudWarehouse(Utils.parseLong(getWarehouseId()))) {
                    rightMore.setVisibility(View.INVISIBLE);
                }
            }

            tvRight.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(OperaOnClickListener);
            submit.setOnClickListener(OperaOnClickListener);

            // This check runs last, so when returns are not allowed in sales it overrides any
            // visibility set above and also detaches the click listener.
            if (!SaleBillService.getInstance().isAllowRejectInSale()) {
                rightMore.setVisibility(View.GONE);
                rightMore.setOnClickListener(null);
            }
        }

        // Quantity fields are read-only for cloud-warehouse flavour goods, because their
        // quantities come from the flavour dialog.
        initQuantityView();
    }

    /**
     * On sale-type bills the carry-on-return box follows the allow-return config. On other bill
     * types it is always visible.
     */
    private void setCarryOnRejectVisibility() {
        if (billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.ORDER.getValue()
                || billType == Constants.BillType.PUSH.getValue()) {
            if (SaleBillService.getInstance().isAllowRejectInSale()) {
                ckCarryOnReject.setVisibility(View.VISIBLE);
            } else {
                ckCarryOnReject.setVisibility(View.INVISIBLE);
            }
        } else {
            ckCarryOnReject.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cheapest-price floor is applied first, so pre-order prices written afterwards by
     * getPreOrderGoods take precedence over it.
     */
    private void doHandlePriceByByReject2Sale() {
        if (billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.ORDER.getValue()
                || billType == Constants.BillType.PUSH.getValue()) {//销售或销订 不允许低于最低售价
            getCheapestPrice();
        }

        getPreOrderGoods();
    }

    /**
     * Empty fields leave the stored value unchanged, so a price from an earlier load can remain.
     */
    private void setOrigPrice() {
        if (!StringUtils.isEmpty(etMinPrice.getText().toString())) {
            minPriceByGetPrice = Utils.parseDouble(etMinPrice.getText().toString());
        }
        if (!StringUtils.isEmpty(etMidPrice.getText().toString())) {
            midPriceByGetPrice = Utils.parseDouble(etMidPrice.getText().toString());
        }
        if (!StringUtils.isEmpty(etMaxPrice.getText().toString())) {
            maxPriceByGetPrice = Utils.parseDouble(etMaxPrice.getText().toString());
        }
    }

    /**
     * Prepares sale mode. Price pickers and editability are set before prices load, and the final
     * editability may still change when a pre-order locks prices in the callback.
     */
    private void getPriceByReject2Sale() {
        initSelPrice();
        handleStockStateByReject2Sale();
        addSpecifGivedListner();
        addRemarkListner();
        setModPriceReadonly();
        getDefaultPrice(handlePriceByByReject2Sale);
    }

    /**
     * Restores the stock rows hidden in return mode and re-attaches the quantity watcher. The tip
     * colour is set straight away.
     */
    private void handleStockStateByReject2Sale() {
        if (billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.ORDER.getValue()
                || billType == Constants.BillType.PUSH.getValue()) {
            if (SaleBillService.isReserveStock(billType)) {
                llStock.setVisibility(View.VISIBLE);
                llAvalibaleStock.setVisibility(View.VISIBLE);
            }else {
                llAvalibaleStock.setVisibility(View.GONE);
                llStock.setVisibility(View.VISIBLE);
            }
            productDateStockShow();
            setColorOnShowStockTip();
            addQuantityWatcher();
        }
    }

    /**
     * Return lines never show stock or warnings, so all stock rows are hidden, colours are reset
     * and the quantity watcher is removed.
     */
    private void handleStockStateBySale2Reject() {
        if (billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.ORDER.getValue()
                || billType == Constants.BillType.PUSH.getValue()) {
            llAvalibaleStock.setVisibility(View.GONE);
            llStock.setVisibility(View.GONE);
            llProductdateStock.setVisibility(View.GONE);
            setColorOnHideStockTip();
            removeQuantityWatcher();
        }
    }

    /**
     * The batch stock row appears only for normal and order bills with all batches tracked and no
     * flavour split. Push bills never show it.
     */
    private void productDateStockShow() {
        if (hasAllBillProductDate
                && (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue())
                && !mustSplitSpecif) {
            llProductdateStock.setVisibility(View.VISIBLE);
        } else {
            llProductdateStock.setVisibility(View.GONE);
        }
    }

    /**
     * Price pickers exist only while prices may be edited, and the listeners are detached
     * otherwise so hidden rows cannot open a picker.
     */
    private void initSelPrice() {
        if (isModPrice()) {
            llSelBasePrice.setVisibility(View.VISIBLE);
            llSelMidPrice.setVisibility(View.VISIBLE);
            llSelPkgPrice.setVisibility(View.VISIBLE);
            llSelBasePrice.setOnClickListener(selPriceListner);
            llSelMidPrice.setOnClickListener(selPriceListner);
            llSelPkgPrice.setOnClickListener(selPriceListner);
        } else {
            llSelBasePrice.setVisibility(View.INVISIBLE);
            llSelMidPrice.setVisibility(View.INVISIBLE);
            llSelPkgPrice.setVisibility(View.INVISIBLE);
            llSelBasePrice.setOnClickListener(null);
            llSelMidPrice.setOnClickListener(null);
            llSelPkgPrice.setOnClickListener(null);
        }
    }

    /**
     * Returns 0 when no customer is set, so price requests still go out without a customer.
     */
    private long getConsumerId() {
        if (consumer != null && consumer.getId() != null) {
            return consumer.getId();
        } else {
            return 0L;
        }
    }

    private long getGoodId() {
        if (goods == null || goods.getId() == null) {
            return 0L;
        } else {
            return goods.getId();
        }
    }

    /**
     * Undoes the pre-order remark text and re-enables remark pickers that a pre-order locked.
     */
    private void doHandlePriceBySale2Reject() {
        resetRemarkForPreorder();
        addRemarkListner();
    }

    /**
     * Prepares return mode. On normal bills it hides the pre-order row and clears the pre-order
     * marker, and prices are always editable for returns.
     */
    private void getPriceBySale2Reject() {
        initSelPrice();
        handleStockStateBySale2Reject();
        if (billType == Constants.BillType.NORMAL.getValue()) {
            view6.setVisibility(View.GONE);
            isBack = 0;
            addSpecifGivedListner();
        }
        enableModPrice();
        getDefaultPrice(handlePriceBySale2Reject);
    }

    /**
     * Any state other than REJECT is treated as sale.
     */
    private void getPrice() {
        if (goodState == SaleBillDetail.GoodState.SALE) {
            getPriceByReject2Sale();
        } else if (goodState == SaleBillDetail.GoodState.REJECT) {
            getPriceBySale2Reject();
        } else {
            getPriceByReject2Sale();
        }
    }

    /**
     * Every price watcher is removed first so that writing the fetched prices does not trigger
     * cross-unit recomputation. The watcher is attached again after the reply, whatever the result
     * code.
     */
    private void getDefaultPrice(final HandlePice handlePice) {
        removeAllPriceUnifactorListener();
        int goodState = SaleBillDetail.GoodState.SALE.getValue();

        // Return bills always fetch return prices. Other bills use the dialog's current mode.
        if (billType == Constants.BillType.REJECTED.getValue()) {
            goodState = SaleBillDetail.GoodState.REJECT.getValue();
        } else if (getGoodState() != null) {
            goodState = getGoodState().getValue();
        }

        String billCode = BillService.getInstance().getDocTypeFromGoodSate(goodState);
        String priceType = getPriceType();
        // For document type "1", goods that do not allow discount use the price structure instead
        // of the price type that was set.
        if ("1".equals(billCode)) {
            if(goods != null && goods.getDiscount() == false){
                priceType = "pricestructure";
            }
        }
        BillService.getInstance().getPriceForSelectedGoodsMap
                (getConsumerId(), goods.getId(),  priceType, billCode, new MyHandler() {
                    @Override
                    public void onHandleMessage(Message msg) {
                        if (msg.what == HandlerMessageCode.OK) {
                            Map<String, UnitPrice> map = (Map<String, UnitPrice>) msg.obj;
                            Iterator<Map.Entry<String, UnitPrice>> iterator = map.entrySet().iterator();
                            // Each map entry overwrites all three fields, so with several entries
                            // the last one iterated wins.
                            while (iterator.hasNext()) {
                                Map.Entry<String, UnitPrice> itVal = iterator.next();
                                UnitPrice goodPrice = itVal.getValue();
                                etMaxPrice.setText(Utils.formatMoneyByCutZero_4Decimal(goodPrice.getPkgGoodsPrice()));
                                etMidPrice.setText(Utils.formatMoneyByCutZero_4Decimal(goodPrice.getMidGoodsPrice()));
                                etMinPrice.setText(Utils.formatMoneyByCutZero_4Decimal(goodPrice.getBaseGoodsPrice()));
                                setOrigPrice();
                            }
                        }
                        // The mode-specific step runs even when the request failed, so the
                        // cheapest-price floor, pre-order prices and remark resets still apply.
                        handlePice.onHandle();
                        addPriceUnifactorListener();
                    }
                });
    }


    /**
     * Attached only when the pre-price-rate config is on. The watcher is also recorded for
     * removeAllPriceUnifactorListener.
     */
    private void addPriceUnifactorListener() {
        if (CommonService.isPrePriceRateConfig()) {
            etMinPrice.addTextChangedListener(priceComputeWatcher);
            etMidPrice.addTextChangedListener(priceComputeWatcher);
            etMaxPrice.addTextChangedListener(priceComputeWatcher);
            removalOnTextChangeListeners.add(priceComputeWatcher);
        }
    }

    /**
     * Removes the watcher once from each field and does not touch the recorded list.
     */
    private void removePriceUnifactorListener() {
        etMinPrice.removeTextChangedListener(priceComputeWatcher);
        etMidPrice.removeTextChangedListener(priceComputeWatcher);
        etMaxPrice.removeTextChangedListener(priceComputeWatcher);
    }

    private void removeAllPriceUnifactorListener() {
        for (TextWatcher watcher : removalOnTextChangeListeners) {
            etMinPrice.removeTextChangedListener(watcher);
            etMidPrice.removeTextChangedListener(watcher);
            etMaxPrice.removeTextChangedListener(watcher);
        }
    }

    private void doHandleGived() {
        if ((billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.ORDER.getValue()
                || billType == Constants.BillType.PUSH.getValue())
                && goodState.getValue() == SaleBillDetail.GoodState.SALE.getValue()) {
            if(AppCache.getInstance().getCompanyConfig().isOpenPromotion()
                    && goodsType == 0){
                showGived();
                addGivedRemarkListner();
            }else {
                hideGived();
                removeGivedRemarkListner();
            }
        } else {
            showGived();
            addGivedRemarkListner();
        }
    }

    /**
     * Applies only to sale-mode lines of sale-type bills when promotions are off. A unit is
     * checked only when it exists and both its quantity and its sub-amount are filled. The value
     * -1 marks an unchecked unit. Example: 2 packages with sub-amount "0" fails, while 2 packages
     * with an empty sub-amount passes.
     */
    private boolean validateExGivedOnAdd() {
        boolean validate = true;
        if ((billType == Constants.BillType.NORMAL.getValue()
                ||billType == Constants.BillType.ORDER.getValue()
                || billType == Constants.BillType.PUSH.getValue())
                && goodState.getValue() == SaleBillDetail.GoodState.SALE.getValue()
                ){
            if(!AppCache.getInstance().getCompanyConfig().isOpenPromotion()){
                double maxEx = -1;
                double midEx = -1;
                double minEx = -1;

                if(StringUtils.isNotEmpty(pakUnitName) &&
                        StringUtils.isNotEmpty(etMaxNum.getText().toString()) &&
                        StringUtils.isNotEmpty(etPkgSubAmount.getText().toString())){
                    maxEx = Utils.parseDouble(etPkgSubAmount.getText().toString());//大单位没有录入也不用检测
                }

                if(StringUtils.isNotEmpty(midUnitName) &&
                        StringUtils.isNotEmpty(etMidNum.getText().toString()) &&
                        StringUtils.isNotEmpty(etMidSubAmount.getText().toString())){
                    midEx = Utils.parseDouble(etMidSubAmount.getText().toString());//中单位没有录入也不用检测
                }

                if(StringUtils.isNotEmpty(baseUnitName) &&
                        StringUtils.isNotEmpty(etMinNum.getText().toString()) &&
                        StringUtils.isNotEmpty(etBaseSubAmount.getText().toString())){
                    minEx = Utils.parseDouble(etBaseSubAmount.getText().toString());//小单位没有录入也不用检测
                }
                if(Utils.isZero(maxEx) || Utils.isZero(midEx) || Utils.isZero(minEx)){//有单位金额为0
                    validate = false;
                }
            }
        }
        return validate;
    }

    /**
     * Raises a positive price that is below the floor to the floor, and leaves zero or empty
     * prices alone. Example: a middle-unit floor of 10 turns 8 into 10, but 0 stays 0.
     */
    private void getCheapestPrice() {
        if (goods == null ) return;
        Double midCheapest = goods.getMidCheapest();
        Double baseCheapest = goods.getBaseCheapest();
        Double pkgCheapest = goods.getPkgCheapest();

        if (midCheapest != null) {
            Double midPrice = Utils.parseDouble(etMidPrice.getText().toString());
            if (midPrice > 0 && midPrice < midCheapest) {
                etMidPrice.setText(Utils.formatMoneyByCutZero_4Decimal(midCheapest));
            }
        }

        if (baseCheapest != null) {
            Double basePrice = Utils.parseDouble(etMinPrice.getText().toString());
            if (basePrice > 0 && basePrice < baseCheapest) {
                etMinPrice.setText(Utils.formatMoneyByCutZero_4Decimal(baseCheapest));
            }
        }

        if (pkgCheapest != null) {
            Double pkgPrice = Utils.parseDouble(etMaxPrice.getText().toString());
            if (pkgPrice > 0 && pkgPrice < pkgCheapest) {
                etMaxPrice.setText(Utils.formatMoneyByCutZero_4Decimal(pkgCheapest));
            }
        }
    }

    /**
     * Hides the give-away flavour selector only for pre-order lines of goods that have flavours.
     */
    private void removeSpecifGivedListner() {
        if (getIsBack() == 1 && specifGoods != null && specifGoods.isHasSub()) {
            tvSelectGivedSpec.setVisibility(View.INVISIBLE);
            tvSelectGivedSpec.setOnClickListener(null);
        }
    }

    /**
     * Shows a give-away row only for units that have a name.
     */
    private void showGived() {
        if (StringUtils.isNotEmpty(pakUnitName)) {
            view5.setVisibility(View.VISIBLE);
        } else {
            view5.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(baseUnitName)) {
            view3.setVisibility(View.VISIBLE);
        } else {
            view3.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(midUnitName)) {
            llMidunitGived.setVisibility(View.VISIBLE);
        } else {
            llMidunitGived.setVisibility(View.GONE);
        }
    }

    /**
     * Also clears the give-away quantities. When quantity watchers are attached, this re-runs the
     * stock check.
     */
    private void hideGived() {
        view3.setVisibility(View.GONE);
        view5.setVisibility(View.GONE);
        llMidunitGived.setVisibility(View.GONE);
        tvSelectGivedSpec.setVisibility(View.INVISIBLE);
        etGivedNum.setText(null);
        etGivedNum2.setText(null);
        etMidgivedNum.setText(null);
    }

    /**
     * Re-attaches the shared picker to the three sale remark labels and the three give-away remark
     * labels.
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
     * Used for pre-order lines, whose remarks are fixed.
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
     * Puts back the placeholder text and grey colour that getPreOrderGoods replaced, and empties
     * the remark boxes.
     */
    private void resetRemarkForPreorder() {
        String remarkStr = context.getResources().getString(R.string.text_remark);
        tvMaxRemark.setText(remarkStr);
        tvMinRemark.setText(remarkStr);
        tvMidRemark.setText(remarkStr);
        maxRemark.setText(null);
        minRemark.setText(null);
        etMidRemark.setText(null);
        tvMinRemark.setTextColor(Color.parseColor("#a8a8a8"));
        tvMidRemark.setTextColor(Color.parseColor("#a8a8a8"));
        tvMaxRemark.setTextColor(Color.parseColor("#a8a8a8"));
    }

    private void initQuantityView() {
        if (SaleBillService.getInstance().isTasteGoodOnCloud(billType, Utils.parseLong(parentGoodsId), Utils.parseLong(warehouseId))) {
            disableQuantity();
        } else {
            enableQuantity();
        }
    }

    /**
     * Locks all six sale and give-away quantity fields.
     */
    private void disableQuantity() {
        ViewUtils.setEditTextReadOnly(etMaxNum, true);
        ViewUtils.setEditTextReadOnly(etMinNum, true);
        ViewUtils.setEditTextReadOnly(etMidNum, true);
        ViewUtils.setEditTextReadOnly(etGivedNum, true);
        ViewUtils.setEditTextReadOnly(etGivedNum2, true);
        ViewUtils.setEditTextReadOnly(etMidgivedNum, true);
    }

    private void enableQuantity() {
        ViewUtils.setEditTextReadOnly(etMaxNum, false);
        ViewUtils.setEditTextReadOnly(etMinNum, false);
        ViewUtils.setEditTextReadOnly(etMidNum, false);
        ViewUtils.setEditTextReadOnly(etGivedNum, false);
        ViewUtils.setEditTextReadOnly(etGivedNum2, false);
        ViewUtils.setEditTextReadOnly(etMidgivedNum, false);
    }

    /**
     * Makes prices and sub-amounts editable or read-only according to isModPrice.
     */
    private void setModPriceReadonly() {
        if (isModPrice()) {
            enableModPrice();
        } else {
            disableModPrice();
        }
    }

    private void enableModPrice() {
        ViewUtils.setEditTextReadOnly(etMaxPrice, false);
        ViewUtils.setEditTextReadOnly(etMinPrice, false);
        ViewUtils.setEditTextReadOnly(etMidPrice, false);
        ViewUtils.setEditTextReadOnly(etPkgSubAmount, false);
        ViewUtils.setEditTextReadOnly(etMidSubAmount, false);
        ViewUtils.setEditTextReadOnly(etBaseSubAmount, false);
    }

    private void disableModPrice() {
        ViewUtils.setEditTextReadOnly(etMaxPrice, true);
        ViewUtils.setEditTextReadOnly(etMinPrice, true);
        ViewUtils.setEditTextReadOnly(etMidPrice, true);
        ViewUtils.setEditTextReadOnly(etPkgSubAmount, true);
        ViewUtils.setEditTextReadOnly(etMidSubAmount, true);
        ViewUtils.setEditTextReadOnly(etBaseSubAmount, true);
    }

    /**
     * Because && binds tighter than ||, prices are editable for return bills, return-order bills
     * or return mode, or else when the company allows price changes, the goods allow discount and
     * the line is not from a pre-order.
     */
    private boolean isModPrice() {
        return billType == Constants.BillType.REJECTED.getValue()
                || billType == Constants.BillType.REJECTED_ORDER.getValue()
                || getGoodState() == SaleBillDetail.GoodState.REJECT
                || AppCache.getInstance().getCompanyConfig().isSupportModifyPrice()
                && goods.getDiscount()
                && !isPreOrder(preOrderStock);
    }

    /**
     * A line counts as pre-order only on sale-type bills, when the stock has a non-null remaining
     * quantity of 0 or more.
     */
    private boolean isPreOrder(OrderGoods stock) {
        return (billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.ORDER.getValue()
                || billType == Constants.BillType.PUSH.getValue()) && stock != null && stock.getLeftQuantity() != null && stock.getLeftQuantity() >= 0D;
    }

    /**
     * Fills the dialog from the pre-order: fixed prices, unsigned decimal quantities, remaining
     * quantity after unsaved bill lines, and locked remarks with the pre-order text.
     */
    private void getPreOrderGoods() {
        if (isPreOrder(preOrderStock) && preOrderStock.getLeftQuantity() >= 0D) {
            Double leftQuantity = preOrderStock.getLeftQuantity();
            isBack = 1;
            view6.setVisibility(View.VISIBLE);
            // Double.MIN_VALUE marks a missing package or middle price, which is then derived from
            // the base price. Example: base price 2.5 with unit factor 12 gives 30. A missing
            // factor gives 0.
            Double pkgPrice = !Utils.isTwoDoubleEquals(Double.MIN_VALUE, preOrderStock.getPkgPrice()) ?
                    preOrderStock.getPkgPrice() :
                    ((goods.getUnitFactor() == null) ? Double.valueOf(0D) :
                            Double.valueOf(preOrderStock.getPrice() * goods.getUnitFactor()));
            Double midPrice = !Utils.isTwoDoubleEquals(Double.MIN_VALUE, preOrderStock.getMidPrice()) ?
                    preOrderStock.getMidPrice() :
                    ((goods.getMidUnitFactor() == null) ? Double.valueOf(0D) :
                            Double.valueOf(preOrderStock.getPrice() * goods.getMidUnitFactor()));

            etMinPrice.setText(Utils.formatMoneyByCutZero_4Decimal(preOrderStock.getPrice()));
            etMaxPrice.setText(Utils.formatMoneyByCutZero_4Decimal(pkgPrice));
            etMidPrice.setText(Utils.formatMoneyByCutZero_4Decimal(midPrice));
            disableModPrice();

            // DigitsKeyListener(false, true) accepts unsigned decimals only, so a negative
            // pre-order quantity cannot be typed.
            etMaxNum.setKeyListener(new DigitsKeyListener(false, true));
            etMinNum.setKeyListener(new DigitsKeyListener(false, true));
            etMidNum.setKeyListener(new DigitsKeyListener(false, true));
            boolean calTaste = goodsDao.isCalGoodsTasteByChild(goods.getId());
            // Subtracts the quantity already used by unsubmitted bill lines for the same
            // pre-order. Example: 50 left minus 20 occupied leaves 30 shown and stored.
            Double occupiedQuantity = mSaleBillDetailDao.getUnsumbitSaleBillDetailsQuanlityForPreOrder(calTaste,
                    goods.getId(), billType, goods.getPreOrderBillId(), goods.getPreOrderBillDetailId());
            Double usefulQuantity = Utils.subtract(leftQuantity, occupiedQuantity);

            String quantity = Utils.parseQuantityWithUnit(usefulQuantity, goods.getUnitFactor(), goods.getMidUnitFactor(),
                    goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());
            if (StringUtils.isNotEmpty(goods.getOccupiedQuantity())) { //已被占用
                tvPreOrderStockNumText.setText(context.getString(R.string.order_occupy_2, quantity, goods.getOccupiedQuantity()));
            } else {
                tvPreOrderStockNumText.setText(quantity);
            }
            mLeftPreOrderQuantity = usefulQuantity;
            tvMaxRemark.setText(R.string.msg_add_preorderproduct);
            tvMinRemark.setText(R.string.msg_add_preorderproduct);
            tvMidRemark.setText(R.string.msg_add_preorderproduct);
            maxRemark.setText(R.string.msg_add_preorderproduct);
            minRemark.setText(R.string.msg_add_preorderproduct);
            etMidRemark.setText(R.string.msg_add_preorderproduct);
            tvMinRemark.setTextColor(Color.parseColor("#e88a1a"));
            tvMaxRemark.setTextColor(Color.parseColor("#e88a1a"));
            tvMidRemark.setTextColor(Color.parseColor("#e88a1a"));
            // Pre-order lines carry no give-aways, so those rows are hidden and cleared and the
            // remark pickers are detached.
            hideGived();
            removeRemarkListner();
            removeSpecifGivedListner();
        }
    }

    /**
     * Returns 0 when the value is null.
     */
    public double getLeftPreOrderQuantity() {
        return mLeftPreOrderQuantity != null ? mLeftPreOrderQuantity : 0;
    }

    /**
     * Public wrapper around ViewUtils, also used internally to lock main quantities after a
     * flavour split.
     */
    public void setEditTextReadOnly(TextView editext, boolean readOnly) {
        ViewUtils.setEditTextReadOnly(editext, readOnly);
    }

    /**
     * True only for product-date status 2. Many checks switch from warehouse stock to batch stock
     * when it is set.
     */
    private boolean hasAllBillProductDate = false;//全部生产日期
    /**
     * Reads getProductDateStatus, so billType and goods must already be set.
     */
    private void doInitProductDate(){
        if (getProductDateStatus() == 2) {
            //生产批次全开
            hasAllBillProductDate = true;
        } else {
            hasAllBillProductDate = false;
        }
    }

    /**
     * Combines the bill type with the goods' production-date state through SaleBillService.
     */
    public int getProductDateStatus(){
        return SaleBillService.getInstance().getProductDateStatus(billType, goods.getProductionDateState());
    }

    //获取主商品库存
    private void getStockQuantityByOne(final String warehouseId, final String goodsId) {
        // Offline, the error text is shown at once and the not-loaded markers are not set, so the
        // stock fields keep their earlier values.
        if(!Utils.checkNetWork(context)){
            setStockInfoOnError();
            return;
        }
        // Request parameters go into a TreeMap, so they are sent in key order.
        Map<String, String> map = new TreeMap<>();
        map.put("warehouseId", warehouseId);
        map.put("goodsId", goodsId);
        if (orderBillId != null && orderBillId > 0) {//是订单转销售 则需要把原先预约的库存加回去
            map.put("notSaleOrderIds", String.valueOf(orderBillId));
        }
        // Marks stock as not loaded until a valid reply arrives. isOverStock counts this marker as
        // over stock.
        avalibleStockNum = Double.MAX_VALUE;
        stockNum = Double.MAX_VALUE;
        stockNumForProductDate = Double.MAX_VALUE;
        HttpUtils.post(Api.ACTION.GETSTOCKQUANTITYBYONE, map, new AbstractResult(context) {

            @Override
            public void onResponse(ResultRsp result) {
                // A null result is ignored and leaves the not-loaded markers in place.
                if (result == null){
                    return;
                }
                if (!result.isResult()) {
                    setStockInfoOnError();

                } else {
                    try {
                        // With no data the markers also stay at Double.MAX_VALUE, so stock stays
                        // unloaded and is treated as over stock.
                        if (result.getRetData() == null) {
                            return;
                        }
                        JSONObject retData = (JSONObject) result.getRetData();
                        JSONObject stockTotal = retData.getJSONObject("stockTotal");
                        // Totals are stored and displayed before the batch list is parsed, so a
                        // failure while parsing batches still overwrites them with the error text.
                        setStockNum(stockTotal);
                        JSONArray stockList = retData.getJSONArray("stockList");
                        List<StockInfo> stockInfos = SaleBillService.getInstance().getStocks(stockList);
                        stockForProductDateAdd = stockInfos;

                        StockInfo stockInfo = SaleBillService.getInstance().getStockTotal(stockTotal);
                        // With all batches tracked, the batch list goes to the caller's handler as
                        // message 1 and to the date bar. The bar reports the chosen batch back
                        // through updateProductStockInfo.
                        if (hasAllBillProductDate) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = stockInfos;
                            if (mHandler != null) {
                                mHandler.sendMessage(message);
                            }

                            bar_choose_good_date.bindStockInfoWithOperator(stockInfos, stockInfo, (productInfo, currDateType) -> {
                                updateProductStockInfo(productInfo,currDateType);
                            });
                        } else {
                            // After setStockNum this figure is the server value, so the marker
                            // remains only if the server returned that exact value.
                            if (avalibleStockNum != Double.MAX_VALUE) {
                                if (mustSplitSpecif) {
                                    hideStockTip();
                                    tvAvailableStockNum.setText("");
                                    tvStockNum.setText("");

                                    //重置生产日期批次库存
                                    tvProductdateStockNum.setText("");
                                    tvProductdateStockTip.setVisibility(View.GONE);
                                    tvProductdateStockTip.setText("");
                                } else {
                                    // A negative left value means other drafts already take up
                                    // more than the warehouse holds, so the tip is shown before
                                    // anything is typed.
                                    if (leftAvalibleStockNum < 0) {//库存不足
                                        showStockTip();
                                        setColorOnShowStockTip();
                                    } else {
                                        hideStockTip();
                                        setColorOnHideStockTip();
                                    }
                                }
                            }else {
                                setStockInfoOnError();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "error = " + e.getMessage());
                        setStockInfoOnError();

                    }
                }
            }

            // A network failure shows the same error text as a failed result.
            @Override
            public void onFailure(Call call, Exception e) {
                setStockInfoOnError();
            }
        });
    }

    /**
     * Switches every quantity field to the warning colour while the tip is shown.
     */
    private void setColorOnShowStockTip() {
        etMaxNum.setTextColor(Color.parseColor("#e88a1a"));
        etMinNum.setTextColor(Color.parseColor("#e88a1a"));
        etMidNum.setTextColor(Color.parseColor("#e88a1a"));
        etGivedNum.setTextColor(Color.parseColor("#e88a1a"));
        etGivedNum2.setTextColor(Color.parseColor("#e88a1a"));
        etMidgivedNum.setTextColor(Color.parseColor("#e88a1a"));
    }

    private void setColorOnHideStockTip() {
        etMaxNum.setTextColor(Color.parseColor("#353535"));
        etMinNum.setTextColor(Color.parseColor("#353535"));
        etMidNum.setTextColor(Color.parseColor("#353535"));
        etGivedNum.setTextColor(Color.parseColor("#353535"));
        etGivedNum2.setTextColor(Color.parseColor("#353535"));
        etMidgivedNum.setTextColor(Color.parseColor("#353535"));
    }

    /**
     * The tip goes beside the available-stock figure for reserve-stock bill types and beside the
     * real-stock figure otherwise.
     */
    private void showStockTip() {
        overStockTag = true;
        if (SaleBillService.isReserveStock(billType)) {
            tvStockTip.setVisibility(View.VISIBLE);
            tvStockTip.setText(" " + context.getString(R.string.msg_stock_not_enough));
            tvStockTip.setTextColor(Color.parseColor("#e88a1a"));
        } else {
            tvRealStockTip.setVisibility(View.VISIBLE);
            tvRealStockTip.setText(" " + context.getString(R.string.msg_stock_not_enough));
            tvRealStockTip.setTextColor(Color.parseColor("#e88a1a"));
        }
    }

    /**
     * Hides both tips, because only one of them is ever shown.
     */
    private void hideStockTip() {
        overStockTag = false;
        tvStockTip.setVisibility(View.GONE);
        tvStockTip.setText("");
        tvRealStockTip.setVisibility(View.GONE);
        tvRealStockTip.setText("");
    }

    /**
     * Uses the same colours as the warehouse stock tip, but is called only from the batch branch
     * of the quantity check.
     */
    private void setColorOnShowProductDateStockTip() {
        etMaxNum.setTextColor(Color.parseColor("#e88a1a"));
        etMinNum.setTextColor(Color.parseColor("#e88a1a"));
        etMidNum.setTextColor(Color.parseColor("#e88a1a"));
        etGivedNum.setTextColor(Color.parseColor("#e88a1a"));
        etGivedNum2.setTextColor(Color.parseColor("#e88a1a"));
        etMidgivedNum.setTextColor(Color.parseColor("#e88a1a"));
    }

    private void setColorOnHideProductDateStockTip() {
        etMaxNum.setTextColor(Color.parseColor("#353535"));
        etMinNum.setTextColor(Color.parseColor("#353535"));
        etMidNum.setTextColor(Color.parseColor("#353535"));
        etGivedNum.setTextColor(Color.parseColor("#353535"));
        etGivedNum2.setTextColor(Color.parseColor("#353535"));
        etMidgivedNum.setTextColor(Color.parseColor("#353535"));
    }

    /**
     * Sets the batch flag and shows the shortage text in the batch row.
     */
    private void showProductDateStockTip() {
        overStockForProdDateTag = true;
        tvProductdateStockTip.setTextColor(Color.parseColor("#e88a1a"));
        tvProductdateStockTip.setVisibility(View.VISIBLE);
        tvProductdateStockTip.setText(" " + context.getString(R.string.msg_stock_not_enough));
    }

    private void hideProductDateStockTip() {
        overStockForProdDateTag = false;
        tvProductdateStockTip.setText("");
        tvProductdateStockTip.setVisibility(View.GONE);
    }

    /**
     * Queries stock for every flavour of the parent goods. Dated queries are used for split goods
     * with date status, and plain queries otherwise. The local list shadows the goods field.
     */
    private void getStockForTaste(Map<String, View> tastes) {
        if (StringUtils.isNotEmpty(parentGoodsId)) {
            List<Goods> goods = SaleBillService.getInstance().getSpecificationGoods(Utils.parseLong(parentGoodsId)).getGoods();
            if (goods != null && !goods.isEmpty()) {
                if (goodsType == 1
                        && mustSplitSpecif
                        && (hasAllBillProductDate || getProductDateStatus() == 1)) {
                    for (Goods good : goods) {
                        loadStockForTasteByDate(tastes, good.getId().toString(), getProductDate());
                    }

                } else {
                    for (Goods good : goods) {
                        loadStockForTaste(tastes, good.getId().toString());
                    }
                }
            }
        }
    }

    /**
     * Turns the "无生产日期" label back into the 19700101 marker the stock queries expect. Any other
     * text is returned unchanged.
     */
    private String getProductDate(){
        String productionDate = etProductDate.getText().toString();
        if ("无生产日期".equals(productionDate)) {
            productionDate = "19700101";
        }
        return productionDate;
    }

    /**
     * Each reply updates one flavour row. The handler removes its message after handling it.
     */
    private void loadStockForTaste(final Map<String, View> tastes, final String goodsId) {
        SaleBillService.getInstance().getStockQuantityByOne(warehouseId, goodsId, orderBillId, intentType,
                billType, new CommonHandler(billType) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == SaleBillService.GETSTOCKQUANTITYBYONE_OK) {
                            Map<String, Object> msp = (Map<String, Object>) msg.obj;
                            loadStockForTasteView(msp, tastes);
                        }
                        this.removeMessages(msg.what, msg.obj);
                    }
                });

    }

    //获取口味按生产日期查询库存
    private void loadStockForTasteByDate(final Map<String, View> tastes, final String goodsId, String productDate) {
        // A failed reply still updates the row, with zero stock, so the flavour shows as having
        // none.
        OpenInterface.getInstance().getStockMes(Utils.parseLong(warehouseId), goodsId, productDate, orderBillId,intentType,billType, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                if (msg.what == HandlerMessageCode.OK) {
                    Map<String, Object> stockMap = (Map<String, Object>) msg.obj;
                    loadStockForTasteViewByDate(stockMap, tastes, goodsId);
                } else {
                    loadStockForTasteViewByDate(null, tastes, goodsId);
                }
                this.removeMessages(msg.what, msg.obj);
            }
        });
    }

    /**
     * A null map leaves both quantities at 0. The row is then refreshed, and its quantity watcher
     * is attached.
     */
    private void loadStockForTasteViewByDate(Map<String, Object> msp, Map<String, View> tastes, String goodsId) {
        double availableQuantity = 0d;
        double quantity = 0d;
        if (msp != null) {
            availableQuantity = (double) msp.get("availableQuantity");
            quantity = (double) msp.get("quantity");

        }
        Goods specifGoods = goodsDao.load(Utils.parseLong(goodsId));
        View tasteView = tastes.get(goodsId);
        setTasteStockNum(tasteView, specifGoods, availableQuantity, quantity);
        checkTasteQuantityForLoad(goodsId, tastes);
    }

    /**
     * The reply carries its own goods id, which selects the row to update. A null map changes
     * nothing.
     */
    private void loadStockForTasteView(Map<String, Object> msp, Map<String, View> tastes) {

        if (msp != null) {
            String goodsId = (String) msp.get("goodsId");
            double availableQuantity = (double) msp.get("availableQuantity");
            double quantity = (double) msp.get("quantity");
            Goods specifGoods = goodsDao.load(Utils.parseLong(goodsId));
            View tasteView = tastes.get(goodsId);
            setTasteStockNum(tasteView, specifGoods, availableQuantity, quantity);
            checkTasteQuantityForLoad(goodsId, tastes);
        }
    }

    //设置口味生产日期
    private void setTasteProductDate(View tasteView, Goods goods, List<StockInfo> dispStockInfos){
        EditText etProductdate = tasteView.findViewById(R.id.et_productdate);
        ImageView ivProductDate = tasteView.findViewById(R.id.iv_productdate);

        TextView tvProductdateStockNum  =  tasteView.findViewById(R.id.tv_productdate_stock_num);
        TextView tvProductdateStockText  =  tasteView.findViewById(R.id.tv_productdate_stock_text);

        if(dispStockInfos == null || dispStockInfos.isEmpty()){
            ivProductDate.setVisibility(View.GONE);
        }else {
            ivProductDate.setVisibility(View.VISIBLE);
            ivProductDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doShowSpecifSelectProductDate(dispStockInfos,etProductdate, tvProductdateStockNum,tvProductdateStockText, goods);
                }
            });
        }

        etProductdate.addTextChangedListener(getSpecifTextChangedListener(dispStockInfos, tvProductdateStockNum, tvProductdateStockText, etProductdate, goods));
    }

    //编辑口味生产日期
    private TextWatcher getSpecifTextChangedListener(final List<StockInfo> allStockList, final TextView tvSpecProductdateStockNum,
                                                     final TextView tvSpecProductdateStockText, final EditText etSpecProductDate, final Goods specGood ){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputProductDate = s.toString();
                if(MainApplication.getContext().getString(R.string.lable_productdate_item).equals(inputProductDate)){
                    return;
                }
                if (inputProductDate.length() < 8){
                    return;
                } else if (!SaleBillService.getInstance().validateInputProductDate(inputProductDate)) {
                    Toast.makeText(context, R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
                    return;
                }
                etSpecProductDate.setTag(inputProductDate);
                if ("19700101".equals(inputProductDate) ) {
                    specProductDateMap.put(specGood.getId(),"19700101");
                    etSpecProductDate.setText(MainApplication.getContext().getString(R.string.lable_productdate_item));
                }
                //打开生产日期显示剩余库存
                if (hasAllBillProductDate) {
                    updateSpecProductdateStock(allStockList, inputProductDate, tvSpecProductdateStockNum, tvSpecProductdateStockText, specGood);
                }
            }
        };
    }

    private Map<Long, String> specProductDateMap = new HashMap<>();
    private void updateSpecProductdateStock(List<StockInfo> alllList, String etProductDate_S, TextView tvSpecProductdateStockNum, TextView tvSpecProductdateStockText,
                                            Goods specGoods) {
        String productDate = Utils.parseDate(Utils.parseDateFormat(etProductDate_S, "yyyyMMdd"), "yyyy-MM-dd");
        String productionDate = productDate;
        if ("1970-01-01".equals(productionDate)) {
            productionDate = context.getString(R.string.lable_productdate_item);
        }
        productionDate += "批次:";
        tvSpecProductdateStockText.setText(productionDate);
        Double occupied = SaleBillService.getInstance().getRemainPDStockByServerReduceTakeup(alllList, specGoods, etProductDate_S, Utils.parseLong(warehouseId));
        tvSpecProductdateStockNum.setText(
                Utils.parseQuantityWithUnit(occupied, specGoods.getUnitFactor(), specGoods.getMidUnitFactor(), specGoods.getBaseUnitName(), specGoods.getPkgUnitName(), specGoods.getMidUnitName()));

        specProductDateMap.put(specGoods.getId(),etProductDate_S);
    }


    /** 单规格用于选择库存生产日期 */
    private void doShowSpecifSelectProductDate(List<StockInfo> stockInfos,  final EditText etSpecProductDate, final TextView tvSpecProductdateStockNum, final TextView tvSpecProductdateStockText,
                                               final Goods specGoods) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(context.getString(R.string.lable_selectproductdate));
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_select_product_date, null);
        dialog.setView(view);
        ListView lvSelectProductDate = (ListView) view.findViewById(R.id.lv_select_product_date);
        SelectProductDateAdapter adapter = new SelectProductDateAdapter(stockInfos, context);
        lvSelectProductDate.setAdapter(adapter);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();

        lvSelectProductDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tvProductDate = (TextView) view.findViewById(R.id.tv_product_date);
                TextView tvProductStock = (TextView) view.findViewById(R.id.tv_product_stock);
                Date descDate = (Date) tvProductStock.getTag(R.id.PRODUCTDATE_DATE_ID);
                String productDate_S = Utils.parseDate(descDate, "yyyyMMdd");

                if (context.getString(R.string.lable_productdate_item).equals(tvProductDate.getText().toString())) {
                    etSpecProductDate.setText(tvProductDate.getText());
                } else {
                    etSpecProductDate.setText(productDate_S);
                }
                specProductDateMap.put(specGoods.getId(),productDate_S);
                tvSpecProductdateStockNum.setText(tvProductStock.getText());
                tvSpecProductdateStockText.setText(tvProductDate.getText() + "批次:");

                alertDialog.dismiss();
            }
        });
    }


    /**
     * After stock is known, edits in a flavour row compare that row's total with its stock. Type 0
     * means an all-empty row only warns when the stock is negative.
     */
    private void checkTasteQuantityForLoad(String goodsId, Map<String, View> tastes) {
        View tasteView = tastes.get(goodsId);
        EditText gPkgNum = (EditText) tasteView.findViewById(R.id.et_pkgNum);
        EditText gMidNum = (EditText) tasteView.findViewById(R.id.et_midNum);
        EditText gMinNum = (EditText) tasteView.findViewById(R.id.et_minNum);
        TasteWatcher watcher = new TasteWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean overStock = checkTasteQuantity(tasteView, 0);
                if (overStock) {
                    showTasteStockTip(tasteView);
                } else {
                    hideTasteStockTip(tasteView);
                }
            }
        };
        gPkgNum.addTextChangedListener(watcher);
        gMidNum.addTextChangedListener(watcher);
        gMinNum.addTextChangedListener(watcher);
    }

    /**
     * Uses the reserve-stock tip or the real-stock tip, following the same rule as the main
     * dialog.
     */
    private void showTasteStockTip(View tasteView) {
        TextView tvTastStockTip = (TextView) tasteView.findViewById(R.id.tv_stockTip);
        TextView tvTastRealStockTip = (TextView) tasteView.findViewById(R.id.tv_realstockTip);
        if (SaleBillService.isReserveStock(billType)) {
            tvTastStockTip.setVisibility(View.VISIBLE);
        }else {
            tvTastRealStockTip.setVisibility(View.VISIBLE);
        }
    }

    private void hideTasteStockTip(View tasteView) {
        TextView tvTastStockTip = (TextView) tasteView.findViewById(R.id.tv_stockTip);
        TextView tvTastRealStockTip = (TextView) tasteView.findViewById(R.id.tv_realstockTip);
        tvTastStockTip.setVisibility(View.GONE);
        tvTastRealStockTip.setVisibility(View.GONE);
    }

    /**
     * Returns true straight away when the negative-stock check is off. Otherwise only sale mode is
     * checked, and the first flavour over its stock shows a toast and blocks the submit.
     */
    private boolean checkTasteQuantityForSubmit(Map<String, View> tastes) {
        if(!SaleBillService.getInstance().isNegativeStock(billType, Long.valueOf(Utils.parseLong(warehouseId)))){
            return true;
        }
        Iterator<Map.Entry<String, View>> iterator = tastes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, View> entry = iterator.next();
            View view = entry.getValue();
            String tasteName = ((TextView) view.findViewById(R.id.tv_specification)).getText().toString();
            long goodId = 0;
            if (view.getTag(R.id.GOOD) != null) {
                Goods goods = (Goods) view.getTag(R.id.GOOD);
                goodId = goods.getId();
            }
            if (isOpenSaleBill) {//正销售业务
                boolean ret = checkTasteQuantity(view, 1);
                if (ret) {
                    Toast.makeText(context, context.getString(R.string.msg_taste_overstock,tasteName), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    //检查口味数量
    private boolean checkTasteQuantity(View tasteView, int type) {
        // Stock comes from the STOCK_QUANTITY tag written by setTasteStockNum, and counts as 0
        // when that tag is missing. Units are converted with the parent goods' factors. Type 1
        // lets an empty row pass. Example: stock 10 and a row that converts to 12 base units
        // returns true.
        double tasteStock = 0d;
        if (tasteView.getTag(R.id.STOCK_QUANTITY) != null) {
            tasteStock = (Double) tasteView.getTag(R.id.STOCK_QUANTITY);
        }
        EditText gPkgNum = (EditText) tasteView.findViewById(R.id.et_pkgNum);
        EditText gMidNum = (EditText) tasteView.findViewById(R.id.et_midNum);
        EditText gMinNum = (EditText) tasteView.findViewById(R.id.et_minNum);
        boolean ret = false;
        double pkgNum = Utils.parseDouble(gPkgNum.getText().toString());
        double midNum = Utils.parseDouble(gMidNum.getText().toString());
        double minNum = Utils.parseDouble(gMinNum.getText().toString());

        pkgNum = Utils.toBaseUnitQuantityByUnitId("P", pkgNum, goods.getUnitFactor(), goods.getMidUnitFactor());
        midNum = Utils.toBaseUnitQuantityByUnitId("M", midNum, goods.getUnitFactor(), goods.getMidUnitFactor());

        Double sum = Utils.addTwoDouble(pkgNum, midNum);
        sum = Utils.addTwoDouble(sum, minNum);
        if (type == 1 && sum == 0) {
            ret = false;
        } else {
            ret = sum > tasteStock;
        }
        return ret;
    }
    /**
     * Finds the batch whose display date matches the typed date. When there is none, an empty
     * stock entry for that date is used, so the batch row and limit are refreshed instead of
     * keeping the previous batch.
     */
    private void checkInputDate(String inputProductDate) {
        if (stockForProductDateAdd == null || stockForProductDateAdd.isEmpty()) {
            return;
        }
        String productDate = Utils.parseDate(Utils.parseDateFormat(inputProductDate, "yyyyMMdd"), "yyyy-MM-dd");
        StockInfo key = null;
        for (StockInfo stockInfo : stockForProductDateAdd) {
            if (productDate.equals(stockInfo.getDisplayProductionDate())) {
                key = stockInfo;
                break;
            }
        }
        if (key == null) {
            key = StockInfo.buildEmptyStock(productDate);
        }
        updateProductStockInfo(key, 0);
    }

    /**
     * Watches the hidden date field that the date bar writes into. The no-date label always
     * refreshes the batch as 19700101. Other text is ignored until it has 8 characters. Invalid or
     * future dates only show a toast.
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
            String inputProductDate = s.toString().trim();
            if(MainApplication.getContext().getString(R.string.lable_productdate_item).equals(inputProductDate)){
                checkInputDate("19700101");
                return;
            }
            if (inputProductDate.length() < 8) {
                return;
            } else if (!SaleBillService.getInstance().validateInputProductDate(inputProductDate)) {
                Toast.makeText(context, R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
                return;
            } else if (SaleBillService.getInstance().validateInputProductIsAfterToday(inputProductDate)) {
                Toast.makeText(context, R.string.msg_inputproductdate_error2, Toast.LENGTH_LONG).show();
                return;
            }
            // Batch stock is looked up only when every batch is tracked.
            if (hasAllBillProductDate) {
                checkInputDate(inputProductDate);
            }
        }
    };

    /**
     * A fresh row map is created each time, so rows from an earlier build are not reused.
     */
    private AlertDialog createSpecifDialog(List<Goods> specifList, boolean calTasteByChild) {
        tasteViewMap = new HashMap<>();
        return createSpecifDialog(specifList, false, tasteViewMap, calTasteByChild);
    }

    /**
     * Builds the flavour dialog with one row per flavour. A single TasteWatcher is shared by all
     * rows and keeps the running totals. The dialog is only shown from the selector click, which
     * restores cached entries and reloads stock first.
     */
    private AlertDialog createSpecifDialog(final List<Goods> specifGoodList, final boolean isGived, final Map<String, View> tastes, final boolean calTasteByChild) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogFullscreen);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_salebill_add_specif, null);
        LinearLayout llSpecif = (LinearLayout) dialogView.findViewById(R.id.ll_specif);
        TextView tvSpecifTotal = (TextView) dialogView.findViewById(R.id.tv_specif_total);
        TextView title = dialogView.findViewById(R.id.navbar_title_text);
        TextView goodname = dialogView.findViewById(R.id.tv_goodtitle);
        TextView back = dialogView.findViewById(R.id.navbar_back_btn);
        Button submit = dialogView.findViewById(R.id.b_submit);
        ScrollView sv_content = dialogView.findViewById(R.id.sv_content);
        //滑动ScrollView时收起键盘
        setScrollOnTouch(sv_content);

        title.setText("输入口味");
        goodname.setText(getGoods().getName());
        back.setVisibility(View.VISIBLE);
        // Clears per-flavour dates from any earlier build, so submit only copies dates entered for
        // this dialog.
        specProductDateMap.clear();
        final TasteWatcher watcher = new TasteWatcher();
        watcher.setSpecifTotalView(tvSpecifTotal);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        submit.setOnClickListener(getSpecifDialogListner(dialog, watcher, specifGoodList, isGived, tastes, calTasteByChild));
        back.setOnClickListener(getSpecifDialogListner(dialog, watcher, specifGoodList, isGived, tastes, calTasteByChild));
        hideKeyBoardForSpecif(dialog, submit);
        loadSpecifItems(llSpecif, watcher, specifGoodList, isGived, tastes);
        if (isGived) {//显示赠品口味
            tvSelectGivedSpec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isGivedGood = true;
                    loadGivedUnitNumViews(watcher);
                    getStockForTaste(givedTasteViewMap);
                    dialog.show();
                }
            });
        } else {
            tvSelectSpec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String productionDateInput = etProductDate.getText().toString();
                    // Blocks opening the flavour dialog when a date is required for split, dated,
                    // flavour-counted goods and none has been entered.
                    if (goodsType == 1
                            && mustSplitSpecif
                            && (hasAllBillProductDate || getProductDateStatus() == 1)
                            && StringUtils.isEmpty(productionDateInput)
                            && BillService.getInstance().isSaleBillMustInputPD(billType, goods.getProductionDateState())
                            && SaleBillService.getInstance().isCountStockByTaste(goods.getId())) {
                        Toast.makeText(context, context.getString(R.string.text_needto_setPD), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A visible manual date of 6 digits gets the prefix "20" and is written back.
                    // Lengths other than 6 or 8 are rejected before the dialog opens.
                    if (etProductDate.getVisibility() == View.VISIBLE && StringUtils.isNotEmpty(productionDateInput) && !productionDateInput.equals("无生产日期")) {
                        if (productionDateInput.length() != 6 && productionDateInput.length() != 8) {
                            Toast.makeText(context, R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (productionDateInput.length() == 6) {
                            productionDateInput = "20" + productionDateInput;
                            etProductDate.setText(productionDateInput);
                        }
                        if (!SaleBillService.getInstance().validateInputProductDate(productionDateInput)) {
                            Toast.makeText(context, R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    // Records that the sale dialog is open, so stock shown in its rows subtracts
                    // the give-away quantities.
                    isGivedGood = false;
                    loadUnitNumViews(watcher);
                    getStockForTaste(tasteViewMap);
                    dialog.show();
                }
            });
        }

        return dialog;
    }

    /**
     * Touching the scroll area closes the keyboard. Returning false keeps scrolling working.
     */
    private void setScrollOnTouch(final ScrollView sv_content) {
        sv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.closeKeybord(sv_content,context);
                return false;
            }
        });
    }

    /**
     * Closes any keyboard left open from the main dialog when the flavour dialog appears.
     */
    private void hideKeyBoardForSpecif(final AlertDialog dialog, final Button submit) {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                KeyBoardUtils.closeKeybord(submit, context);
            }
        });
    }

    /**
     * On submit the steps run in this order: optional stock check, copy the totals into the main
     * quantity fields, build the flavour detail lists, build split lines from them, record
     * per-flavour base totals, and cache the row values. Back only dismisses, so the next open
     * restores the last submitted values.
     */
    private View.OnClickListener getSpecifDialogListner(final AlertDialog dialog, final TasteWatcher watcher, final List<Goods> specifList, final boolean isGived, final Map<String, View> tastes, final boolean calTasteByChild) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.b_submit:
                        // The per-flavour stock check runs only when stock is counted by child
                        // flavour or the warehouse is a cloud warehouse.
                        if (calTasteByChild || SaleBillService.getInstance().isCloudWarehouse(Utils.parseLong(warehouseId))) {
                            boolean quantityOk = checkTasteQuantityForSubmit(tastes);
                            if (!quantityOk) {

                                return;
                            }
                        }
                        clearUnitNum(isGived, watcher);
                        setUnitNumViewFocus(isGived, watcher);
                        setUnitNumViewValue(isGived, watcher);


                        // produceSplitSpecif reads the lists built here, so it must run
                        // afterwards.
                        createTasteDetails(isGived, watcher, specifList);
                        produceSplitSpecif();
                        addTasteStock(isGived);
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
                }
            }
        };
    }

    /**
     * Rebuilds the per-flavour base-unit totals for one dialog. setTasteStockNum subtracts these
     * totals in the other dialog's stock display.
     */
    private void addTasteStock(boolean isGived) {
        if (isGived) {
            givedTasteStockNumMap.clear();
            getTasteBaseQuantity(baseGivedList, "B", isGived);
            getTasteBaseQuantity(midGivedList, "M", isGived);
            getTasteBaseQuantity(pkgGivedList, "P", isGived);
        } else {
            tasteStockNumMap.clear();
            getTasteBaseQuantity(baseList, "B", isGived);
            getTasteBaseQuantity(midList, "M", isGived);
            getTasteBaseQuantity(pkgList, "P", isGived);
        }
    }

    /**
     * Adds each flavour's quantity, converted with that flavour's own unit factors, into the
     * chosen map. Calls for several units accumulate. Example: if one package converts to 12 base
     * units and 3 base units were entered, the entry becomes 15. Flavours not found in the
     * database are skipped.
     */
    private void getTasteBaseQuantity(List<GoodsTasteDetail> tastes, String unitType, boolean isGived) {
        if (tastes == null || tastes.isEmpty())
            return;
        Map<Long, Double> givedTasteStockNumMap = null;
        if (isGived) {
            givedTasteStockNumMap = this.givedTasteStockNumMap;
        } else {
            givedTasteStockNumMap = tasteStockNumMap;
        }
        for (GoodsTasteDetail taste : tastes) {
            long tasteGoodId = 0;
            if (taste.getId() == null) {
                tasteGoodId = 0;
            } else {
                tasteGoodId = taste.getId();
            }
            double quantity = taste.getNum();
            Goods good = goodsDao.load(tasteGoodId);
            if(good != null){
                double baseQuantity = Utils.toBaseUnitQuantityByUnitId(unitType, quantity, good.getUnitFactor(), good.getMidUnitFactor());
                double tasteStock = (givedTasteStockNumMap.get(tasteGoodId) == null ? 0d : givedTasteStockNumMap.get(tasteGoodId));
                double tasteBaseCount = Utils.addTwoDouble(baseQuantity, tasteStock);
                givedTasteStockNumMap.put(tasteGoodId, tasteBaseCount);
            }
        }
    }

    /**
     * Flavour detail lists for sale and give-away, one per unit. They stay null until a flavour
     * dialog is submitted, and hasTasteDetails reads them.
     */
    private List<GoodsTasteDetail> baseList = null, pkgList = null, midList = null;
    private List<GoodsTasteDetail> baseGivedList = null, pkgGivedList = null, midGivedList = null;
    /**
     * Unit totals taken from the last flavour submit, exposed to the activity through the getters.
     */
    private Double baseSpecifNum = 0D, pkgSpecifNum = 0D, midSpecifNum = 0D;
    private Double baseGivedSpecifNum = 0D, pkgGivedSpecifNum = 0D, midGivedSpecifNum = 0D;
    private Map<Long, Double> tasteStockNumMap = new HashMap<>();
    private Map<Long, Double> givedTasteStockNumMap = new HashMap<>();
    /**
     * Detached copies of the row fields, taken at each submit. Matching by TASTE_VIEWID restores
     * them on the next open.
     */
    private List<EditText> cacheUnitNumViews = new ArrayList<>();
    private List<EditText> cacheGivedUnitNumViews = new ArrayList<>();

    /**
     * Writes each unit's flavour total into the main field. A total of zero leaves the field
     * empty, but the stored number is still updated to 0.
     */
    private void setUnitNumViewValue(boolean isGived, TasteWatcher watcher) {
        String pkgNumStr = "";
        String midNumStr = "";
        String baseNumStr = "";

        if (watcher.getPkgTotal() > 0) {
            pkgNumStr = Utils.formatQuantityByCutZero(watcher.getPkgTotal());
        }

        if (watcher.getMidTotal() > 0) {
            midNumStr = Utils.formatQuantityByCutZero(watcher.getMidTotal());
        }

        if (watcher.getBaseTotal() > 0) {
            baseNumStr = Utils.formatQuantityByCutZero(watcher.getBaseTotal());
        }

        if (isGived) {
            etGivedNum2.setText(pkgNumStr);
            pkgGivedSpecifNum = watcher.getPkgTotal();
        } else {
            etMaxNum.setText(pkgNumStr);
            pkgSpecifNum = watcher.getPkgTotal();
        }

        if (isGived) {
            etMidgivedNum.setText(midNumStr);
            midGivedSpecifNum = watcher.getMidTotal();
        } else {
            etMidNum.setText(midNumStr);
            midSpecifNum = watcher.getMidTotal();
        }

        if (isGived) {
            etGivedNum.setText(baseNumStr);
            baseGivedSpecifNum = watcher.getBaseTotal();
        } else {
            etMinNum.setText(baseNumStr);
            baseSpecifNum = watcher.getBaseTotal();
        }
    }

    /**
     * While any flavour quantity is entered, the main quantity fields are locked so they keep
     * matching the flavour sums. The selector colour shows this state.
     */
    private void setUnitNumViewFocus(boolean isGived, TasteWatcher watcher) {
        if((watcher.getPkgTotal() + watcher.getMidTotal() + watcher.getBaseTotal()) > 0){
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
        }else {
            if (isGived) {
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
    }

    /**
     * Unit type codes 0, 1 and 2 pick the base, middle and package guide price for each detail.
     */
    private void createTasteDetails(boolean isGived, TasteWatcher watcher, List<Goods> specifList) {
        BaseSparseArray baseNums = watcher.getBaseUnitNums();
        BaseSparseArray midNums = watcher.getMidUnitNums();
        BaseSparseArray pkgNums = watcher.getPkgUnitNums();
        if (isGived) {
            baseGivedList = createTasteDetails(baseNums, specifList, 0);
            midGivedList = createTasteDetails(midNums, specifList, 1);
            pkgGivedList = createTasteDetails(pkgNums, specifList, 2);
        } else {
            baseList = createTasteDetails(baseNums, specifList, 0);
            midList = createTasteDetails(midNums, specifList, 1);
            pkgList = createTasteDetails(pkgNums, specifList, 2);
        }
    }

    /**
     * True when any sale or give-away flavour list has at least one detail.
     */
    private boolean hasTasteDetails(){
        if(baseGivedList != null && !baseGivedList.isEmpty())
            return true;
        if(midGivedList != null && !midGivedList.isEmpty())
            return true;
        if(pkgGivedList != null && !pkgGivedList.isEmpty())
            return true;
        if(baseList != null && !baseList.isEmpty())
            return true;
        if(midList != null && !midList.isEmpty())
            return true;
        if(pkgList != null && !pkgList.isEmpty())
            return true;

        return false;
    }

    /**
     * Size codes 3 to 5 mark give-away base, middle and package lines, and 0 to 2 mark the sale
     * ones. Submit sorts on these codes.
     */
    private void produceSplitSpecif() {
        specifGoodsList = new ArrayList<>();
        if (baseGivedList != null && baseGivedList.size() > 0) {
            setQuantilyForSpecifObj(baseGivedList, 3, true);
        }
        if (midGivedList != null && midGivedList.size() > 0) {
            setQuantilyForSpecifObj(midGivedList, 4, true);
        }
        if (pkgGivedList != null && pkgGivedList.size() > 0) {
            setQuantilyForSpecifObj(pkgGivedList, 5, true);
        }
        if (baseList != null && baseList.size() > 0) {
            setQuantilyForSpecifObj(baseList, 0, false);
        }
        if (midList != null && midList.size() > 0) {
            setQuantilyForSpecifObj(midList, 1, false);
        }
        if (pkgList != null && pkgList.size() > 0) {
            setQuantilyForSpecifObj(pkgList, 2, false);
        }
        Log.e("GoodsExList=" + specifGoodsList.size());
    }

    /**
     * Does nothing unless mustSplitSpecif is set, so the list stays empty for other goods. Each
     * flavour is copied into a GoodsEx through a Gson round trip, which produces a separate object
     * that can be changed without touching the flavour goods.
     */
    private void setQuantilyForSpecifObj(List<GoodsTasteDetail> tastes, int detailSize, boolean isGived) {
        if (!mustSplitSpecif)
            return;
        for (GoodsTasteDetail taste : tastes) {
            if (taste.getNum() > 0) {
                for (int i = 0; i < specifGoods.getGoods().size(); i++) {
                    if (taste.getId().equals(specifGoods.getGoods().get(i).getId())) {
                        String goodJson = gson.toJson(specifGoods.getGoods().get(i));
                        GoodsEx goodsEx = gson.fromJson(goodJson, GoodsEx.class);
                        goodsEx.setId(taste.getId());
                        goodsEx.setName(taste.getName());
                        goodsEx.setBaseBarcode(taste.getBarcode());
                        goodsEx.setQuanlity(taste.getNum());
                        goodsEx.setSize(detailSize);
                        // Pre-order ids are attached only to sale lines, never to give-aways.
                        if (preOrderStock!= null && !isGived) {
                            goodsEx.setPreOrderBillId(preOrderStock.getPreOrderBillId());
                            goodsEx.setPreOrderBillNo(preOrderStock.getPreOrderBillNo());
                            goodsEx.setPreOrderBillDetailId(preOrderStock.getPreOrderBillDetailId());
                        }

                        goodsEx.setSpecifyDateOpt(taste.getSpecifyDateOpt());
                        goodsEx.setAcceptAdjust(taste.getAcceptAdjust());
                        goodsEx.setSpecifyDateValue(taste.getSpecifyDateValue());
                        goodsEx.setGuidePrice(taste.getGuidePrice());

                        specifGoodsList.add(goodsEx);
                    }
                }
            }
        }
    }

    /**
     * Entries equal to zero are skipped. Ids not found in the list are dropped.
     */
    private List<GoodsTasteDetail> createTasteDetails(BaseSparseArray unitNums, List<Goods> specifList, int type) {
        List<GoodsTasteDetail> tastes = new ArrayList<>();
        for (int i = 0; i < unitNums.size(); i++) {
            double nunsVal = (Double) unitNums.valueAt(i);
            if (nunsVal != 0) {
                long id = unitNums.keyAt(i);
                Goods specifGood = getGood(id, specifList);
                if (specifGood != null) {
                    GoodsTasteDetail taste = new GoodsTasteDetail();
                    taste.setId(id);
                    taste.setNum(nunsVal);
                    taste.setOrigNum(nunsVal);
                    taste.setName(specifGood.getName());
                    taste.setTaste(specifGood.getSpecifications1());
                    taste.setBarcode(specifGood.getBaseBarcode());
                    if(type == 0){
                        taste.setGuidePrice(specifGood.getBaseGuidePrice());
                    }else if(type == 1){
                        taste.setGuidePrice(specifGood.getMidGuidePrice());
                    }else if(type == 2){
                        taste.setGuidePrice(specifGood.getPkgGuidePrice());
                    }

                    // Specify-date tags are always read from the sale dialog's rows, even when the
                    // details being built are give-aways.
                    if(tasteViewMap != null){
                        View itemView = tasteViewMap.get(String.valueOf(id));
                        if(itemView != null){
                            TextView tvSpecifyDate = itemView.findViewById(R.id.tv_specify_date);
                            Object acceptAdjust = tvSpecifyDate.getTag(R.id.TAG_acceptAdjust);
                            String specifyDateValue = acceptAdjust == null ? null : (String) tvSpecifyDate.getTag(R.id.TAG_specifyDateValue);
                            String specifyDateOpt = tvSpecifyDate.getTag(R.id.TAG_specifyDateOpt) == null ? null : (String) tvSpecifyDate.getTag(R.id.TAG_specifyDateOpt);
                            acceptAdjust =  tvSpecifyDate.getTag(R.id.TAG_acceptAdjust) == null ? null : (Integer) tvSpecifyDate.getTag(R.id.TAG_acceptAdjust);

                            taste.setAcceptAdjust((Integer) acceptAdjust);
                            taste.setSpecifyDateValue(specifyDateValue);
                            taste.setSpecifyDateOpt(specifyDateOpt);
                        }
                    }
                    tastes.add(taste);
                }
            }
        }
        return tastes;
    }

    /**
     * Linear search by boxed id that returns null when the id is not in the list.
     */
    private Goods getGood(Long id, List<Goods> specifList) {
        for (Goods goods : specifList) {
            if (goods.getId().equals(id)) {
                return goods;
            }
        }
        return null;
    }

    /**
     * Only units that have a flavour total are cleared. setUnitNumViewValue then writes them
     * again.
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
     * Inflates one row per flavour. Each quantity field is tagged with its goods id for
     * TasteWatcher and with an index for the cache. Give-away rows use "赠送数" as the hint.
     */
    private void loadSpecifItems(LinearLayout llSpecif, TasteWatcher watcher, List<Goods> specifList, boolean isGived, Map<String, View> tastes) {
        int goodItemNum = 0;
        String tipMessage = "";
        if (isGived) {
            tipMessage = "赠送数";
        }
        for (Goods goods : specifList) {
            View specifItem = LayoutInflater.from(context).inflate(R.layout.dialog_salebill_specif_item, null);
            specifItem.setTag(R.id.GOOD, goods);
            tastes.put(goods.getId().toString(), specifItem);
            TextView tvSpecification = (TextView) specifItem.findViewById(R.id.tv_specification);
            TextView tvPkgUnit = (TextView) specifItem.findViewById(R.id.tv_pkgUnit);
            EditText etPkgNum = (EditText) specifItem.findViewById(R.id.et_pkgNum);
            TextView tvMidUnit = (TextView) specifItem.findViewById(R.id.tv_mid_unit);
            EditText etMidNum = (EditText) specifItem.findViewById(R.id.et_midNum);
            TextView tvMinUnit = (TextView) specifItem.findViewById(R.id.tv_min_unit);
            EditText etMinNum = (EditText) specifItem.findViewById(R.id.et_minNum);
            tvSpecification.setText(goods.getSpecifications1());
            Long gid = goods.getId();
            String pkgName = goods.getPkgUnitName();
            String midName = goods.getMidUnitName();
            String baseName = goods.getBaseUnitName();


            if (StringUtils.isNotEmpty(pkgName)) {
                etPkgNum.setVisibility(View.VISIBLE);
                etPkgNum.setHint(tipMessage);
                etPkgNum.setTag(gid);
                // TASTE_VIEWID is rowIndex*3 plus 1, 2 or 3 for package, middle and base. Example:
                // the middle field of the third row (index 2) gets 8, which is unique within the
                // dialog.
                etPkgNum.setTag(R.id.TASTE_VIEWID, goodItemNum * 3 + 1);
                tvPkgUnit.setVisibility(View.VISIBLE);
                tvPkgUnit.setText(pkgName);
                // The watcher's unit names are replaced by each row, so the total label uses the
                // names from the last row that has that unit.
                watcher.setPkgUnit(pkgName);
                watcher.addView(etPkgNum);
                etPkgNum.addTextChangedListener(watcher);
                setUnitNumFocus(etPkgNum);
            }
            if (StringUtils.isNotEmpty(midName)) {
                etMidNum.setVisibility(View.VISIBLE);
                etMidNum.setHint(tipMessage);
                etMidNum.setTag(gid);
                etMidNum.setTag(R.id.TASTE_VIEWID, goodItemNum * 3 + 2);
                tvMidUnit.setVisibility(View.VISIBLE);
                tvMidUnit.setText(midName);
                watcher.setMidUnit(midName);
                watcher.addView(etMidNum);
                etMidNum.addTextChangedListener(watcher);
                setUnitNumFocus(etMidNum);
            }
            if (StringUtils.isNotEmpty(baseName)) {
                etMinNum.setVisibility(View.VISIBLE);
                etMinNum.setHint(tipMessage);
                etMinNum.setTag(gid);


                etMinNum.setTag(R.id.TASTE_VIEWID, goodItemNum * 3 + 3);


                tvMinUnit.setVisibility(View.VISIBLE);
                tvMinUnit.setText(baseName);
                watcher.setBaseUnit(baseName);
                watcher.addView(etMinNum);
                etMinNum.addTextChangedListener(watcher);
                setUnitNumFocus(etMinNum);
            }
            LinearLayout llSpecifStock = (LinearLayout) specifItem.findViewById(R.id.ll_stock);
            TextView tvStockName = (TextView) specifItem.findViewById(R.id.tv_stock_text);
            LinearLayout llSpServerStock = (LinearLayout) specifItem.findViewById(R.id.ll_real_stock);
            TextView tvSpServerStockName = (TextView) specifItem.findViewById(R.id.tv_real_stock_text);
            //创建指定日期UI和功能实现
            createSpecifyProductDateDialog(specifItem, goods);

            setTasteStockName(llSpecifStock, llSpServerStock, tvStockName, tvSpServerStockName, gid);
            llSpecif.addView(specifItem);
            goodItemNum++;
        }
        watcher.countTotal();
    }

    /**
     * Builds the specify-date UI inside the given view. The submit path and createTasteDetails
     * read the result back from the tags on that view's tv_specify_date. The context must be a
     * BaseActivity.
     */
    private void createSpecifyProductDateDialog(View specifItem, final Goods goods) {
        SpecifProductDateDialogHelper helper = new SpecifProductDateDialogHelper();
        helper.createSpecifProductDateDailog(billType, warehouseId, (BaseActivity)context, goods.getSpecifyDateOpt(),
                goods.getSpecifyDateValue(), goods.getAcceptAdjust(), goods.getId(), specifItem, new OnIViewClickCallBackListener() {
                    @Override
                    public void onIViewClick(int iviewType, Object... callBacks) {

                    }
                });
    }

    /**
     * Stock rows are hidden only when stock is not counted and the warehouse is not a cloud
     * warehouse. Non-reserve bill types show only the server-stock row.
     */
    private void setTasteStockName(LinearLayout llSpecifStock, LinearLayout llSpServerStock, TextView tvStockName, TextView tvSpServerStockName, Long goodId) {
        String productStatus = context.getString(R.string.msg_warehouse_store_reverse);
        String reverseStatus = context.getString(R.string.msg_warehouse_store_num);
        tvStockName.setText(productStatus);
        tvSpServerStockName.setText(reverseStatus);
        if (!SaleBillService.getInstance().isCountStock(goodId) && !SaleBillService.getInstance().isCloudWarehouse(Utils.parseLong(warehouseId))) {
            llSpecifStock.setVisibility(View.GONE);
            llSpServerStock.setVisibility(View.GONE);
        } else if (SaleBillService.isReserveStock(billType)) {
            llSpecifStock.setVisibility(View.VISIBLE);
            llSpServerStock.setVisibility(View.VISIBLE);
        } else {
            llSpecifStock.setVisibility(View.GONE);
            llSpServerStock.setVisibility(View.VISIBLE);
        }
    }

    //减掉本单该规格生产日期相应的口味已占库存（含已录尚未保存的口味数据）后显示规格库存
    private void setTasteStockNum(View specifItem, Goods goods, double availableQuantity, double quantity) {
        // A production date typed as yyyyMMdd is converted to yyyy-MM-dd for the taken-up query.
        // Example: 100 available, 20 taken up by drafts and 15 entered in the other dialog
        // displays 85 and stores 65 as the row limit.
        String utc = getProductDate();
        String productionDate = !TextUtils.isEmpty(utc)
                ? Utils.parseDate(Utils.parseDateFormat(utc, "yyyyMMdd"), "yyyy-MM-dd") : utc;
        double takeupStock = SaleBillService.getInstance().getTakeupStockByAuditDraftUnApproveWithPD(false, goods, Long.parseLong(warehouseId), false,
                billType, productionDate);
        double tasteStock = 0D;
        // The give-away dialog subtracts sale quantities, and the sale dialog subtracts give-away
        // quantities, so the two dialogs together cannot exceed one flavour's stock.
        if (isGivedGood) {
            if (tasteStockNumMap.get(goods.getId()) != null) {
                tasteStock = tasteStockNumMap.get(goods.getId());
            }
        } else {
            if (givedTasteStockNumMap.get(goods.getId()) != null) {
                tasteStock = givedTasteStockNumMap.get(goods.getId());
            }
        }

        tasteStock = Utils.addTwoDouble(takeupStock, tasteStock);
        availableQuantity = Utils.subtract(availableQuantity,tasteStock);
        quantity = Utils.subtract(quantity,tasteStock);

        String avaliableStockNum = "";
        String realStockNum = "";
        avaliableStockNum = Utils.parseQuantityWithUnit(availableQuantity, goods.getUnitFactor(), goods.getMidUnitFactor(),
                goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());
        realStockNum = Utils.parseQuantityWithUnit(quantity, goods.getUnitFactor(), goods.getMidUnitFactor(),
                goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());
        TextView tvAvaliableStockNum = (TextView) specifItem.findViewById(R.id.tv_stock_num);
        TextView tvRealStockNum = (TextView) specifItem.findViewById(R.id.tv_real_stock_num);
        tvAvaliableStockNum.setText(avaliableStockNum);
        // The stored limit is the adjusted available quantity and is used by checkTasteQuantity,
        // even when the display is masked.
        specifItem.setTag(R.id.STOCK_QUANTITY, availableQuantity);
        tvRealStockNum.setText(realStockNum);
        if (SaleBillService.getInstance().isHideStockNum(StringUtils.isNotEmpty(warehouseId) ? Long.parseLong(warehouseId) : null)) {
            tvAvaliableStockNum.setText("***");
            tvRealStockNum.setText("***");
        }
    }

    /**
     * Restores each row field from the last submitted values and clears fields that have none.
     * Each setText fires TasteWatcher, so the totals are recomputed.
     */
    private void loadUnitNumViews(TasteWatcher watcher) {
        List<EditText> unitNumViews = watcher.getUnitNumViews();
        for (EditText etNum : unitNumViews) {
            EditText etNumTemp = getCacheUnitNumViews(cacheUnitNumViews, etNum);
            if (etNumTemp != null) {
                etNum.setText(etNumTemp.getText().toString());
            } else {
                etNum.setText(null);
            }
        }
    }

    /**
     * Same as loadUnitNumViews, but restores from the give-away cache.
     */
    private void loadGivedUnitNumViews(TasteWatcher watcher) {
        List<EditText> unitNumViews = watcher.getUnitNumViews();
        for (EditText etNum : unitNumViews) {
            EditText etNumTemp = getCacheUnitNumViews(cacheGivedUnitNumViews, etNum);
            if (etNumTemp != null) {
                etNum.setText(etNumTemp.getText().toString());
            } else {
                etNum.setText(null);
            }
        }
    }

    /**
     * Matches cached copies by TASTE_VIEWID only. It returns null for an empty cache or for views
     * without that tag.
     */
    private EditText getCacheUnitNumViews(List<EditText> cacheViews, EditText etNum) {
        if (cacheViews.size() > 0) {
            for (EditText etNumTemp : cacheViews) {
                if (etNum != null && etNum.getTag(R.id.TASTE_VIEWID) != null && etNumTemp != null && etNumTemp.getTag(R.id.TASTE_VIEWID) != null) {
                    int etNumType = (Integer) etNum.getTag(R.id.TASTE_VIEWID);
                    int etNumTempType = (Integer) etNumTemp.getTag(R.id.TASTE_VIEWID);
                    if (etNumType == etNumTempType) {
                        return etNumTemp;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Replaces the give-away cache with copies of the current row values.
     */
    private void cacheGivedUnitNumViews(TasteWatcher watcher) {
        cacheGivedUnitNumViews.clear();
        List<EditText> unitNumViews = watcher.getUnitNumViews();
        for (EditText etNum : unitNumViews) {
            EditText etNumTemp = cloneEditText(etNum);
            cacheGivedUnitNumViews.add(etNumTemp);
        }
    }

    private void cacheUnitNumViews(TasteWatcher watcher) {
        cacheUnitNumViews.clear();
        List<EditText> unitNumViews = watcher.getUnitNumViews();
        for (EditText etNum : unitNumViews) {
            EditText etNumTemp = cloneEditText(etNum);
            cacheUnitNumViews.add(etNumTemp);
        }
    }

    /**
     * Creates a detached EditText holding the text and both tags, so later edits in the live field
     * do not change the snapshot.
     */
    private EditText cloneEditText(EditText etNum) {
        EditText etNumTemp = new EditText(context);
        etNumTemp.setText(etNum.getText().toString());
        etNumTemp.setTag(etNum.getTag());
        etNumTemp.setTag(R.id.TASTE_VIEWID, etNum.getTag(R.id.TASTE_VIEWID));
        return etNumTemp;
    }

    private void setUnitNumFocus(EditText et) {
        et.setSelectAllOnFocus(true);
    }

    /**
     * Registered on every quantity field of one flavour dialog. It keeps the latest quantity per
     * flavour and unit, keyed by goods id, and refreshes the total label after each edit.
     */
    private class TasteWatcher implements TextWatcher {
        private List<EditText> unitNumViews;
        private BaseSparseArray pkgUnitNums;
        private BaseSparseArray midUnitNums;
        private BaseSparseArray baseUnitNums;

        private Double pkgTotal;
        private Double midTotal;
        private Double baseTotal;
        private String pkgUnit;
        private String midUnit;
        private String baseUnit;
        private TextView tvSpecifTotal;

        private TasteWatcher() {
            unitNumViews = new ArrayList<>();
            pkgUnitNums = new BaseSparseArray();
            midUnitNums = new BaseSparseArray();
            baseUnitNums = new BaseSparseArray();

            pkgTotal = 0D;
            midTotal = 0D;
            baseTotal = 0D;
            pkgUnit = "";
            midUnit = "";
            baseUnit = "";
        }

        public List<EditText> getUnitNumViews() {
            return unitNumViews;
        }

        public void addView(EditText et) {
            unitNumViews.add(et);
        }

        /**
         * A TextWatcher is not told which view changed, so the field is found by comparing
         * Editable instances by identity.
         */
        public EditText getView(Editable Editable) {
            for (EditText et : unitNumViews) {
                if (et.getEditableText() == Editable) {
                    return et;
                }
            }
            return null;
        }

        public void setSpecifTotalView(TextView tvSpecifTotal) {
            this.tvSpecifTotal = tvSpecifTotal;
        }

        private void addPkgUnitNum(Long gid, Double num) {
            pkgUnitNums.put(gid, num);
        }

        private void addMidUnitNum(Long gid, Double num) {
            midUnitNums.put(gid, num);
        }

        private void addBaseUnitNum(Long gid, Double num) {
            baseUnitNums.put(gid, num);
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
         * Sums each unit over all flavours and builds a label that lists only positive totals.
         * Example: package entries 2 and 3 with base 5 show "合计: " + "5" + package unit + "5" +
         * base unit. Nothing is shown when every total is zero.
         */
        public void countTotal() {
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

            String totalText = "";
            if (StringUtils.isNotEmpty(pkgUnit) && pkgTotal > 0) {
                totalText = Utils.formatQuantityByCutZero(pkgTotal) + pkgUnit;
            }
            if (StringUtils.isNotEmpty(midUnit) && midTotal > 0) {
                totalText = totalText + Utils.formatQuantityByCutZero(midTotal) + midUnit;
            }
            if (StringUtils.isNotEmpty(baseUnit) && baseTotal > 0) {
                totalText = totalText + Utils.formatQuantityByCutZero(baseTotal) + baseUnit;
            }

            if (StringUtils.isNotEmpty(totalText)) {
                totalText = "合计: " + totalText;
            }

            tvSpecifTotal.setText(totalText);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Text that cannot be parsed counts as 0. Each edit replaces the flavour's stored value
         * rather than adding to it, and zero entries stay stored but are skipped by
         * createTasteDetails.
         */
        @Override
        public void afterTextChanged(Editable s) {
            EditText et = getView(s);
            if (et != null) {
                Long gid = (Long) et.getTag();
                String numStr = et.getText().toString();
                Double num = 0D;
                if (StringUtils.isNotEmpty(numStr)) {
                    try{
                        num = Double.valueOf(numStr);
                    }catch (Exception exce){}
                }
                switch (et.getId()) {
                    case R.id.et_pkgNum:
                        addPkgUnitNum(gid, num);
                        break;
                    case R.id.et_midNum:
                        addMidUnitNum(gid, num);
                        break;
                    case R.id.et_minNum:
                        addBaseUnitNum(gid, num);
                        break;
                }
                countTotal();
            }
        }
    }

    public String getStockName() {
        return stockName;
    }

    /**
     * Sets the warehouse name used as a prefix by the stock labels. It must be called before
     * initAddGoodsDialog.
     */
    public void setStockName(String stockName) {
        this.stockName = stockName;
    }


    public Double getMidPriceByGetPrice() {
        return midPriceByGetPrice;
    }

    public Double getMinPriceByGetPrice() {
        return minPriceByGetPrice;
    }

    public Double getMaxPriceByGetPrice() {
        return maxPriceByGetPrice;
    }

    public Consumer getConsumer() {
        return consumer;
    }

    public void setConsumer(Consumer consumer) {
        this.consumer = consumer;
    }

    /**
     * Returns 1 when the line was filled from a pre-order.
     */
    public int getIsBack() {
        return isBack;
    }

    public void setIsBack(int isBack) {
        this.isBack = isBack;
    }

    public OrderGoods getPreOrderStock() {
        return preOrderStock;
    }

    /**
     * Must be set before initAddGoodsDialog. isModPrice and the price callback read it to lock
     * prices and fill pre-order values.
     */
    public void setPreOrderStock(OrderGoods preOrderStock) {
        this.preOrderStock = preOrderStock;
    }

    public EditText getEtGivedNum() {
        return etGivedNum;
    }

    public EditText getEtGivedNum2() {
        return etGivedNum2;
    }

    public EditText getEtMinNum() {
        return etMinNum;
    }

    public EditText getEtMaxNum() {
        return etMaxNum;
    }

    public EditText getEtMinPrice() {
        return etMinPrice;
    }

    public EditText getEtMaxPrice() {
        return etMaxPrice;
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

    public EditText getMinRemark() {
        return minRemark;
    }

    public EditText getGiveRemark() {
        return giveRemark;
    }

    public EditText getGiveRemark2() {
        return giveRemark2;
    }

    /**
     * Sets the parent goods id as a string. Stock, flavour and price rules parse it on each use.
     */
    public void setGoodsId(String parentGoodsId) {
        this.parentGoodsId = parentGoodsId;
    }

    public Long getOrderBillId() {
        return orderBillId;
    }

    public void setOrderBillId(Long orderBillId) {
        this.orderBillId = orderBillId;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    /**
     * Many checks parse this with Long.parseLong or Long.valueOf, so it must be set to a numeric
     * id before initAddGoodsDialog.
     */
    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public ImageView getIvProductDate() {
        return ivProductDate;
    }

    public EditText getEtProductDate() {
        return etProductDate;
    }

    public SaleBillDetail.GoodState getGoodState() {
        return goodState;
    }

    /**
     * Sets the dialog's sale or return mode before initAddGoodsDialog.
     */
    public void setGoodState(SaleBillDetail.GoodState goodState) {
        this.goodState = goodState;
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
     * Opens one picker for any remark label. Choosing "其它" hides the label and shows its matching
     * box, emptied and focused, for free text. Any other choice is shown on the label and also
     * written into the hidden box, because the getters return the boxes.
     */
    private class Onclicklinstener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            new AlertDialog.Builder(context).setTitle(R.string.text_select).
                    setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String remark = items[which];
                            if ("其它".equals(remark)) {
                                v.setVisibility(View.GONE);
                                switch (v.getId()) {
                                    case R.id.tv_max_remark:
                                        maxRemark.setText("");
                                        maxRemark.setVisibility(View.VISIBLE);
                                        maxRemark.requestFocus();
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
                                    case R.id.tv_midgived_remark:
                                        etMidgivedRemark.setText("");
                                        etMidgivedRemark.setVisibility(View.VISIBLE);
                                        etMidgivedRemark.requestFocus();
                                        break;
                                }

                            } else {
                                ((TextView) v).setText(remark);
                                switch (v.getId()) {
                                    case R.id.tv_max_remark:
                                        maxRemark.setText(remark);
                                        break;

                                    case R.id.tv_give_remark:
                                        giveRemark.setText(remark);
                                        break;
                                    case R.id.tv_give_remark2:
                                        giveRemark2.setText(remark);
                                        break;
                                    case R.id.tv_min_remark:
                                        minRemark.setText(remark);
                                        break;
                                    case R.id.tv_mid_remark:
                                        etMidRemark.setText(remark);
                                        break;
                                    case R.id.tv_midgived_remark:
                                        etMidgivedRemark.setText(remark);
                                        break;
                                }
                            }
                        }
                    }).setNegativeButton(R.string.text_cancel, null).show();
        }
    }

    /**
     * Holder for the guide prices of one flavour. The guide-price reply keys these by flavour
     * goods id as a string.
     */
    public static class SpecifGuidePriceBean{
        public Double pkgGuidePrice;
        public Double midGuidePrice;
        public Double baseGuidePrice;
    }

    /**
     * Callback run after the default-price reply. It holds the step that differs between sale mode
     * and return mode.
     */
    private interface HandlePice {
        void onHandle();
    }

    /**
     * Null unless setPriceType was called. getDefaultPrice may replace it with "pricestructure"
     * for a single request.
     */
    private String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    private String priceType;

    private void addSpecifGivedListner() {
    }
}
