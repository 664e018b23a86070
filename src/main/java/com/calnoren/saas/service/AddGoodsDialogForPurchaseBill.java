/*
 * Builds a full-screen dialog for adding one goods item to a purchase bill, with one row for each
 * packaging unit that has a name (package, middle, base). Each row holds a quantity, a price and a
 * remark, and edits to them are written into a PurchaseBillDetail in purchaseBillDetailList.
 * createAddGoodsDialog inflates the view and calls initView and getPrice. getPrice may fetch
 * supplier prices first and then calls initViewData, which builds the rows, the production-date
 * controls and the stock line. Price edits recompute amounts and can push converted prices to the
 * other units. For goods with specifications, a second dialog collects quantities per
 * specification. On submit, the lines are merged, given a production date, validated and passed to
 * OnFinishAddBillListener.
 */
package com.calnoren.saas.service;

import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;

import com.blankj.utilcode.util.ToastUtils;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectProductDateAdapter;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants.BillType;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.PurchaseBillDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.ui.PriceAndDiscountDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加进货商品面板
 */
public class AddGoodsDialogForPurchaseBill implements OnClickListener {
    /**
     * Log tag used when a price string cannot be parsed as a number.
     */
    private static final String TAG = "AddGoodsDialogForPurchaseBill";
    /**
     * Unit type codes. They are the keys of priceViewMap and numViewMap, the value stored by
     * PurchaseBillDetail.setType, and the tag on each price field that autoCaluPriceByRate reads
     * back.
     */
    private final static int PKG_TYPE = 1;
    private final static int MID_TYPE = 2;
    private final static int BASE_TYPE = 0;
    /**
     * Activity used to inflate layouts, build the dialogs, resolve strings and show toasts.
     */
    private BaseActivity context;
    private AlertDialog alertAddGoodsDialog;
    private OnFinishAddBillListener onFinishAddBillListener;
    private AlertDialog.Builder addGoodsBuilder;
    private View dialogAddGoodsView;
    private TextView navbarTitle, tv_goodtitle, tv_stock, tvUnifactorLable;
    private TextView back;
    private Button submit;
    private LinearLayout layout_good_list;
    private String mWarehouseId;
    private Long mSupplierId;
    /**
     * Price field of each unit row, keyed by unit type. A unit with an empty name gets no row, so
     * a lookup here can return null.
     */
    private Map<Integer, EditText> priceViewMap = new HashMap<>();
    /**
     * Quantity field of each unit row, keyed by unit type. The specification dialog's submit
     * button writes its totals into these fields.
     */
    private Map<Integer, EditText> numViewMap = new HashMap<>();
    private Goods mOneGood;
    /**
     * One detail per unit row, in row order. The text watchers edit these objects in place. For
     * specification goods, submitData replaces the contents with speciPurchaseBillDetail.
     */
    private List<PurchaseBillDetail> purchaseBillDetailList;
    private TextView tv_selectSpec;
    /**
     * Specification dialog. It is set only when initSpecif finds sub-goods, so it can be null, and
     * the quantity click handler checks for that.
     */
    private AlertDialog dialogSpect;
    private SaleBillService.SpecificationGoods specifGoods;
    /**
     * Maps a specification goods id, as a string, to its row view. createSpecifLayout fills it,
     * and the stock callbacks in loadStockForTaste look rows up in it.
     */
    private Map<String, View> tasteViewMap = null;
    private TextView tvSpecifTotal;
    private String mWwarehouseName;
    private LinearLayout topLayoutProductDate, btm_layoutProductDateStock;
    private EditText topETProductDate;
    private TextView btm_productDateStockNum, btm_productDateStockText, mGuidePriceTxt;
    private View topProductDateSelect;
    /**
     * Stock batches from the latest stock response. The list is cleared and refilled on each
     * response, and the batch picker and typed-date lookup both read it.
     */
    private List<StockInfo> stockForProductDate = new ArrayList<>();
    private ScrollView svContent;
    /**
     * True when the production-date status for purchase orders is 2. It shows the date row and the
     * batch stock line, and it makes a production date required on submit.
     */
    private boolean hasAllBillProductDate = false;
    /**
     * One counter per specification row, in the same order as the rows. These are summed for the
     * running total and for the values copied into the unit rows.
     */
    private List<SpeciCount> speciCounts;
    /**
     * Details created per specification goods, one per unit that has a name, each with a
     * placeholder price of 0.0. For specification goods, submitData turns them into the final bill
     * lines.
     */
    private List<PurchaseBillDetail> speciPurchaseBillDetail;

    /**
     * Stores only the activity. No view exists until createAddGoodsDialog runs.
     */
    public AddGoodsDialogForPurchaseBill(BaseActivity context) {
        super();
        this.context = context;
    }

    /**
     * Rebuilds the builder, the view and the detail list for the given goods, supplier and
     * warehouse, then returns the dialog without showing it. The warehouse id must parse as a
     * Long, because createTempPurchaseBillDetail uses Long.valueOf on it.
     */
    public AlertDialog createAddGoodsDialog(Goods oneGood, Long supplierId, String warehouseId, String warehouseName) {
        mOneGood = oneGood;
        mWarehouseId = warehouseId;
        mWwarehouseName = warehouseName;
        mSupplierId = supplierId;
        // The full-screen style makes the dialog cover the activity, not appear as a small popup.
        addGoodsBuilder = new AlertDialog.Builder(context, R.style.DialogFullscreen); // 创建dialog布局
        dialogAddGoodsView = LayoutInflater.from(context).inflate(R.layout.dialog_purchasebill_add_goods, null);
        addGoodsBuilder.setView(dialogAddGoodsView);

        // initView must run first: it finds every view and creates purchaseBillDetailList, and
        // both are used by initViewData, which getPrice reaches.
        initView();
        // When the server is queried, the unit rows are built only in the response callback. They
        // can therefore be added to the layout after this method has returned the dialog, or even
        // after the dialog is shown.
        getPrice();
        setScrollOnTouch();
        // Registers the back, submit and batch-picker listeners and the date-field focus
        // formatting. This needs the views bound by initView.
        initListener();

        alertAddGoodsDialog = addGoodsBuilder.create();
        return alertAddGoodsDialog;
    }

    /**
     * Binds the dialog's views and fills the header: goods name, title, back button and
     * guide-price line. The guide-price text lists each guide price present as "price/unit", in
     * package, middle, base order, with two spaces between entries.
     */
    private void initView() {
        svContent = (ScrollView) dialogAddGoodsView.findViewById(R.id.sv_content);
        tv_goodtitle = (TextView) dialogAddGoodsView.findViewById(R.id.tv_goodtitle);
        navbarTitle = (TextView) dialogAddGoodsView.findViewById(R.id.navbar_title_text);
        tv_stock = (TextView) dialogAddGoodsView.findViewById(R.id.tv_stock);
        tvUnifactorLable = (TextView) dialogAddGoodsView.findViewById(R.id.tv_unifactorLable);
        tv_selectSpec = (TextView) dialogAddGoodsView.findViewById(R.id.tv_selectSpec);
        back = (TextView) dialogAddGoodsView.findViewById(R.id.navbar_back_btn);
        submit = (Button) dialogAddGoodsView.findViewById(R.id.b_submit);
        layout_good_list = (LinearLayout) dialogAddGoodsView.findViewById(R.id.layout_good_list);
        topLayoutProductDate = (LinearLayout) dialogAddGoodsView.findViewById(R.id.ll_productdate);
        topETProductDate = (EditText) dialogAddGoodsView.findViewById(R.id.et_productdate);
        topProductDateSelect = dialogAddGoodsView.findViewById(R.id.iv_productdate);//获取按钮

        btm_layoutProductDateStock = (LinearLayout) dialogAddGoodsView.findViewById(R.id.ll_productdate_stock);
        btm_productDateStockNum = (TextView) dialogAddGoodsView.findViewById(R.id.tv_productdate_stock_num);
        btm_productDateStockText = (TextView) dialogAddGoodsView.findViewById(R.id.tv_productdate_stock_text);

        mGuidePriceTxt = dialogAddGoodsView.findViewById(R.id.top_guide_price_txt);

        // The guide-price line appears only when goods discounts are switched on in the company
        // config, the user may preview purchase prices, and the goods has a guide price. In every
        // other case it is hidden.
        if (AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount() && RightManger.hasPurchaseBillPricePreview()) {//折扣设置不打开，标题栏不显示
            if (mOneGood.hasGuidePrice()) {//有指导价，显示
                mGuidePriceTxt.setVisibility(View.VISIBLE);
                StringBuilder text = new StringBuilder("指导价: ");
                if (mOneGood.hasPkgGuidePrice()) {
                    text.append(NumberUtils.formatMax4Min2(mOneGood.getPkgGuidePrice())).append("/").append(mOneGood.getPkgUnitName()).append("  ");
                }
                if (mOneGood.hasMidGuidePrice()) {
                    text.append(NumberUtils.formatMax4Min2(mOneGood.getMidGuidePrice())).append("/").append(mOneGood.getMidUnitName()).append("  ");
                }
                if (mOneGood.hasBaseGuidePrice()) {
                    text.append(NumberUtils.formatMax4Min2(mOneGood.getBaseGuidePrice())).append("/").append(mOneGood.getBaseUnitName());
                }
                mGuidePriceTxt.setText(text.toString());
            } else {
                mGuidePriceTxt.setVisibility(View.GONE);
            }
        } else {//消失
            mGuidePriceTxt.setVisibility(View.GONE);
        }

        // A fresh list each time the dialog is built. createUnitLayoutByUnitName appends one
        // detail per rendered row.
        purchaseBillDetailList = new ArrayList<PurchaseBillDetail>();
        tv_goodtitle.setText(mOneGood.getName());
        navbarTitle.setText("添加采购商品");
        back.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server for supplier purchase and guide prices only when the user may preview
     * purchase prices and the network is up. Otherwise the price fields stay null. Each path,
     * success, failure or no request, ends in one initViewData call.
     */
    private void getPrice() {
        if (RightManger.hasPurchaseBillPricePreview() && Utils.checkNetWork(context)) {
            CommonService.getPurchasePriceFromServer(mSupplierId, String.valueOf(mOneGood.getId()), new CommonHandler() {

                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == CommonService.GET_PURCHASEPRICE_SUCC) {
                        // The response map carries purchase prices and guide prices for package,
                        // middle and base units. Any key may be missing, which leaves that field
                        // null.
                        Map<String, Double> priceMap = (Map) msg.obj;
                        mMax = priceMap.get("pkgPurchase");
                        mMid = priceMap.get("midPurchase");
                        mBase = priceMap.get("basePurchase");

                        maxGuidePrice = priceMap.get("pkgGuidePrice");
                        midGuidePrice = priceMap.get("midGuidePrice");
                        baseGuidePrice = priceMap.get("baseGuidePrice");
                        // The discount ratio is purchase price over guide price, computed only
                        // when both exist and the guide price is not zero. For example, purchase
                        // 90 with guide 120 gives 0.75. The null check must come before the
                        // comparison, because comparing with 0 unboxes the Double.
                        if (maxGuidePrice != null && maxGuidePrice != 0 && mMax != null) {
                            maxDiscount = mMax / maxGuidePrice;
                        }
                        if (midGuidePrice != null && midGuidePrice != 0 && mMid != null) {
                            midDiscount = mMid / midGuidePrice;
                        }
                        if (baseGuidePrice != null && baseGuidePrice != 0 && mBase != null) {
                            baseDiscount = mBase / baseGuidePrice;
                        }

                        initViewData();
                    } else {
                        initViewData();
                    }
                    // Passes the message on to CommonHandler's own handling after the rows are
                    // built.
                    super.handleMessage(msg);
                }
            });
        } else {
            initViewData();
        }
    }

    /**
     * Unit purchase and guide prices filled by getPrice. They stay null without the preview right,
     * without a network, or on a failed request, and are passed to the rows as starting prices.
     */
    Double mMax, mMid, mBase, maxGuidePrice, midGuidePrice, baseGuidePrice;
    /**
     * Purchase-to-guide ratios per unit. showDiscountDialog's callback overwrites one of them,
     * chosen by the prefix of the unit id.
     */
    Double maxDiscount, midDiscount, baseDiscount;

    /**
     * Builds everything that depends on the prices. initSpecif can make the specification link
     * visible, but the cloud specification check just below then decides its final visibility.
     */
    private void initViewData() {
        initSpecif();

        // When true, the quantity fields of the unit rows cannot be typed into. Tapping them opens
        // the specification dialog instead.
        boolean isTasteGoodOnCloud = SaleBillService.getInstance().isTasteGoodOnCloud(BillType.PURCHASE_ORDER.getValue(), mOneGood.getId(), Utils.parseLong(mWarehouseId));
        if (isTasteGoodOnCloud) {
            tv_selectSpec.setVisibility(View.VISIBLE);
        } else {
            tv_selectSpec.setVisibility(View.GONE);
        }

        // Shows the unit conversion label built by the service from the goods' unit data.
        String unifactorLable = SaleBillService.getInstance().getUnifactorLable(mOneGood);
        tvUnifactorLable.setText(unifactorLable);
        // 获取最大包装的价格
        pkgView = createUnitLayoutByUnitName(mOneGood.getPkgUnitId(), mOneGood.getPkgUnitName(), PKG_TYPE, mMax, maxGuidePrice, isTasteGoodOnCloud);
        // 获取中包装的价格
        midView = createUnitLayoutByUnitName(mOneGood.getMidUnitId(), mOneGood.getMidUnitName(), MID_TYPE, mMid, midGuidePrice, isTasteGoodOnCloud);
        // 获取最小包装的价格
        minView = createUnitLayoutByUnitName(mOneGood.getBaseUnitId(), mOneGood.getBaseUnitName(), BASE_TYPE, mBase, baseGuidePrice, isTasteGoodOnCloud);

        // Must run before setProductDate and before any stock response arrives, because both read
        // hasAllBillProductDate.
        doInitProductDate();
        // This attaches the date-field watcher before the stock request, so the stock callback's
        // setText on the date field already goes through updateBtmStockProductViewByInput.
        setProductDate();

        // Asynchronous. The response fills the stock line and the batch list, and may pre-fill the
        // production date.
        getStockQuantity(mWarehouseId, mOneGood.getId().toString());
    }

    /**
     * Row view of each unit, or null when the unit has no name. autoCaluPriceByRate checks for
     * null before reading a row's price field.
     */
    private View minView, midView, pkgView;

    /**
     * Builds one unit row and returns it, or returns null without touching the layout or maps when
     * unitName is empty. The detail's starting real price is realPrice. When that is non-null it
     * also becomes the original price; otherwise the goods' default purchase price for the unit is
     * used.
     */
    private View createUnitLayoutByUnitName(String id, String unitName, int unitType, Double realPrice, Double guidePrice, boolean isTasteGoodOnCloud) {
        if (!StringUtils.isEmpty(unitName)) {
            final PurchaseBillDetail ppb = createTempPurchaseBillDetail(mOneGood, realPrice, unitType);
            if (unitType == PKG_TYPE) {
                ppb.setGuidePrice(maxGuidePrice);
            } else if (unitType == MID_TYPE) {
                ppb.setGuidePrice(midGuidePrice);
            } else if (unitType == BASE_TYPE) {
                ppb.setGuidePrice(baseGuidePrice);
            }
            // Called after setGuidePrice, so the rate sees the guide price just set.
            ppb.setPriceDiscountRate();

            View childLayout = LayoutInflater.from(context).inflate(R.layout.item_add_purchase_good, null, false);
            TextView tvUnitName = (TextView) childLayout.findViewById(R.id.tv_unit_name);
            EditText et_num = (EditText) childLayout.findViewById(R.id.et_num); //购买数量
            ViewUtils.setQuantityRange(et_num);
            // For specification goods the quantity field cannot take focus but is clickable, so a
            // tap shows the specification dialog, not the keyboard. The quantity then arrives only
            // as a total from that dialog.
            et_num.setFocusable(false == isTasteGoodOnCloud);
            et_num.setClickable(true == isTasteGoodOnCloud);
            if (isTasteGoodOnCloud) {
                et_num.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialogSpect != null) {
                            dialogSpect.show();
                        }
                    }
                });
            }
            // Writes each quantity change into this row's detail and recomputes the amounts of
            // every line.
            et_num.addTextChangedListener(new IETTextWatcher(et_num, ppb));

            EditText et_price = (EditText) childLayout.findViewById(R.id.et_price); //采购价格
            et_price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // The unit type as tag lets autoCaluPriceByRate tell which unit's price was edited.
            et_price.setTag(unitType);

            // The price watcher is attached only while the field has focus. The initial setText
            // below and the converted prices that autoCaluPriceByRate writes into the other,
            // unfocused price fields therefore do not fire their watchers, and edits do not
            // cascade back and forth.
            IETTextWatcher textWatcher = new IETTextWatcher(et_price, ppb);
            et_price.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        et_price.addTextChangedListener(textWatcher);
                    } else {
                        et_price.removeTextChangedListener(textWatcher);
                    }
                }
            });
            // Without the purchase-price preview right, the field shows "--", cannot take focus
            // and only shows a toast when tapped. The detail keeps realPrice, which is null here
            // because getPrice skipped the request.
            if (!RightManger.hasPurchaseBillPricePreview()) {
                et_price.setInputType(InputType.TYPE_CLASS_TEXT);
                et_price.setText("--");
                et_price.removeTextChangedListener(textWatcher);
                et_price.setFocusable(false);
                et_price.setFocusableInTouchMode(false);
                et_price.setOnClickListener(v -> ToastUtils.showShort("无查看进价权限"));

            } else {
                et_price.setText(NumberUtils.formatNumber(realPrice));
                // In discount mode the price cannot be typed. A tap opens the price-and-discount
                // dialog, and its result reaches the detail through showDiscountDialog's callback.
                if (AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount() && RightManger.hasPurchaseBillPricePreview()) {
                    ViewUtils.setEditTextReadOnly(et_price, true);
                    et_price.setOnClickListener(v -> {
                        showDiscountDialog(ppb, realPrice, guidePrice, id, et_price);
                    });
                } else {
                    // With discounts off, the price is typed directly and the focus-bound watcher
                    // handles it.
                    ViewUtils.setEditTextReadOnly(et_price, false);
                    et_price.setOnClickListener(null);
                }
            }

            EditText et_remark = (EditText) childLayout.findViewById(R.id.et_remark); //备注
            // Remarks are limited to 15 characters on a single line. Every change is copied into
            // the detail's remark.
            et_remark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            et_remark.setSingleLine();
            et_remark.addTextChangedListener(new IETTextWatcher(et_remark, ppb));

            // Keyed by unit type, so a second row of the same type would replace the first entry.
            priceViewMap.put(unitType, et_price);
            numViewMap.put(unitType, et_num);
            tvUnitName.setText(unitName);
            layout_good_list.addView(childLayout);
            // List order matches the order of rows added to layout_good_list: package, middle,
            // base.
            purchaseBillDetailList.add(ppb);
            return childLayout;
        } else {
            return null;
        }
    }

    /**
     * 显示价格和折扣弹窗
     */
    private void showDiscountDialog(PurchaseBillDetail ppb, Double realPrice, Double guidePrice, String id, EditText priceEt) {
        // Repeats the discount-mode check done when the click listener was set, so nothing opens
        // if the conditions no longer hold.
        if (AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount() && RightManger.hasPurchaseBillPricePreview()) {

            Double unitPrice = ppb.getRealPrice();

            PriceAndDiscountDialog priceAndDiscountDialog = new PriceAndDiscountDialog(context,
                    guidePrice, unitPrice, id, ppb.getCurrUnitName(), ppb.getGoodsName(), false);

            priceAndDiscountDialog.setPriceAndDiscountCallback(new PriceAndDiscountDialog.PriceAndDiscountCallback() {
                @Override
                public void onPriceAndDiscountCallback(Double price, Double discount, String currUnitId) {
                    try {
                        // Rounds the returned price to at most four decimals by formatting and
                        // re-parsing it. If parsing fails, the error is logged and the unrounded
                        // price is kept.
                        price = Double.parseDouble(Utils.formatMoneyByCutZero_4Decimal(price));
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    }

                    if (discount != null && currUnitId != null) {
                        // The unit id prefix chooses which stored ratio to update: P for package,
                        // M for middle, B for base. Any other prefix updates none of them.
                        if (currUnitId.startsWith("P")) {
                            maxDiscount = discount;
                        } else if (currUnitId.startsWith("M")) {
                            midDiscount = discount;
                        } else if (currUnitId.startsWith("B")) {
                            baseDiscount = discount;
                        }
                    }

                    // A null price leaves the field and the detail unchanged.
                    if (price != null) {
                        priceEt.setText(NumberUtils.formatNumber(price));
                        onPriceEditTextChange(priceEt, ppb, price);
                    }
                }
            });

            priceAndDiscountDialog.show();
        }
    }

    /**
     * Requests stock for the main goods in the chosen warehouse. On success it shows the stock
     * line, stores the batch list and sets up production-date selection. Other message codes are
     * ignored.
     */
    private void getStockQuantity(String warehouseId, final String goodsId) {
        SaleBillService.getInstance().getStockQuantityByOne(warehouseId, goodsId, null, -1, BillType.PURCHASE_ORDER.getValue(), new CommonHandler(BillType.PURCHASE_ORDER.getValue()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SaleBillService.GETSTOCKQUANTITYBYONE_OK:
                        Map<String, Object> resultMap = (Map) msg.obj;
                        double fromStockQuantity = (Double) resultMap.get("quantity");
                        String displayFromStockQuantity = (String) resultMap.get("displayQuantity");
                        double availableQuantity = (Double) resultMap.get("availableQuantity");
                        String availableQuantityStr = (String) resultMap.get("availableQuantityStr");
                        // The previous batches are dropped before the new ones are added, so the
                        // picker and the date lookup see only this response.
                        stockForProductDate.clear();
                        stockForProductDate.addAll((List<StockInfo>) resultMap.get("stockList"));

                        // In reserve-stock mode the available quantity is shown; otherwise the
                        // plain stock quantity is shown.
                        if (SaleBillService.isReserveStock(BillType.PURCHASE_ORDER.getValue())) {
                            tv_stock.setText(mWwarehouseName + "可用库存：" + availableQuantityStr);
                        } else {
                            tv_stock.setText(mWwarehouseName + "库存：" + displayFromStockQuantity);
                        }

                        // 设置productdate 选择按钮
                        topProductDateSelect.setVisibility(View.GONE);
                        // The picker button and the batch stock line start hidden and are shown
                        // again only under the conditions below.
                        btm_layoutProductDateStock.setVisibility(View.GONE);
                        // Batches matter only when a production date is required for this goods on
                        // purchase orders.
                        if (hasAllBillProductDate) { //如果有生产日期 而且设置了生产日期状态
                            StockInfo stockDetail = null;
                            if (!stockForProductDate.isEmpty()) {
                                //只有一个批次的时候可选可不选
                                if (stockForProductDate.size() == 1) {
                                    // With exactly one batch, it is chosen automatically. With two
                                    // or more, stockDetail stays null and the user picks one
                                    // through the picker button.
                                    stockDetail = stockForProductDate.get(0);
                                }
                            }
                            //有库存批次  生产日期选择按钮要显示
                            if (!stockForProductDate.isEmpty()) {
                                // The picker button appears whenever there is at least one batch.
                                topProductDateSelect.setVisibility(View.VISIBLE);
                            } else {
                                topProductDateSelect.setVisibility(View.GONE);
                            }
                            //只有一个的时候 自动获取库位 日期 否则让用户选一个
                            if (stockDetail != null) {
                                // The batch date is reduced to yyyyMMdd digits. The code treats
                                // "19700101" as the "no production date" value: it shows the
                                // lable_productdate_item string for it and keeps the raw digits in
                                // the tag.
                                String productDate = Utils.parseDate(stockDetail.getProductionDate(), "yyyyMMdd");
                                Date da = Utils.parseDateFormat(productDate, "yyyyMMdd");
                                String productDate2;
                                topETProductDate.setTag(productDate);
                                if ("19700101".equals(productDate)) {
                                    productDate2 = context.getString(R.string.lable_productdate_item);
                                    topETProductDate.setText(productDate2);
                                } else {
                                    productDate2 = Utils.parseDate(da, "yyyy-MM-dd");
                                    // This setText fires the date watcher, which validates the
                                    // digits and recomputes the batch stock line from
                                    // stockForProductDate.
                                    topETProductDate.setText(productDate);
                                }
                                btm_layoutProductDateStock.setVisibility(View.VISIBLE);
                                // The batch label uses the yyyy-MM-dd form, or the label string
                                // for the no-date value.
                                btm_productDateStockText.setText(productDate2 + "批次：");
                                btm_productDateStockNum.setText(stockDetail.getDisplayQuantity());
                            }
                        } else {
                            // Without the production-date requirement, any date text and batch
                            // quantity are cleared.
                            btm_productDateStockNum.setText("");
                            topETProductDate.setText("");
                        }

                        //如需隐藏库存显示
                        setStockNumWithStar();

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /***
     * 根据输入的生产日期更新底部批次库存显示
     */
    private void updateBtmStockProductViewByInput(String inputProductDate) {
        // The label text stands for the no-date batch. Returning here also ends the second watcher
        // call caused by the setText below.
        if (MainApplication.getContext().getString(R.string.lable_productdate_item).equals(inputProductDate)) {
            return;
        }
        // Fewer than eight characters means the date is still being typed, for example six digits,
        // so no validation or toast happens yet.
        if (inputProductDate.length() < 8) {
            return;
        }
        // An invalid full date shows a long toast and changes nothing.
        if (!SaleBillService.getInstance().validateInputProductDate(inputProductDate)) {
            Toast.makeText(context, R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
            return;
        }
        topETProductDate.setTag(inputProductDate);
        // The no-date digits are replaced by the label text, which fires this method once more and
        // returns at the first check.
        if (inputProductDate.equals("19700101")) {
            topETProductDate.setText(MainApplication.getContext().getString(R.string.lable_productdate_item));
        }


        if (hasAllBillProductDate) {
            // Batch dates are compared in yyyy-MM-dd form, so the input digits are converted the
            // same way.
            String productDate2 = Utils.parseDate(Utils.parseDateFormat(inputProductDate, "yyyyMMdd"), "yyyy-MM-dd");
            if ("1970-01-01".equals(productDate2)) {
                productDate2 = context.getString(R.string.lable_productdate_item);
            }
            btm_productDateStockText.setText(productDate2 + "批次：");
            btm_productDateStockNum.setText("0");
            for (StockInfo stockDate : stockForProductDate) {
                if (Utils.parseDate(stockDate.getProductionDate(), "yyyy-MM-dd").equals(productDate2)) {
                    btm_productDateStockNum.setText(stockDate.getDisplayQuantity());
                }
            }
            if (btm_layoutProductDateStock.getVisibility() == View.GONE) {
                btm_layoutProductDateStock.setVisibility(View.VISIBLE);
            }
        }
        //如需隐藏库存显示
        setStockNumWithStar();
    }

    /***
     * 设置*号隐藏库存显示
     */
    private void setStockNumWithStar() {
        // 如需要隐藏,则显示成*
        if (SaleBillService.getInstance().isHideStockNum(StringUtils.isNotEmpty(mWarehouseId) ? Long.parseLong(mWarehouseId) : null)) {
            if (btm_productDateStockNum != null) {
                btm_productDateStockNum.setText("***");
            }
            if (tv_stock != null) {
                if (SaleBillService.isReserveStock(BillType.PURCHASE_ORDER.getValue())) {
                    tv_stock.setText(mWwarehouseName + "可用库存：***");
                } else {
                    tv_stock.setText(mWwarehouseName + "库存：***");
                }
            }
        }
    }

    /**
     * 设置该ScrollView实现滑动后关闭键盘
     */
    private void setScrollOnTouch() {
        svContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.closeKeybord((View) svContent, context);
                return false;
            }
        });
    }

    /**
     * Wires the date field's focus formatting, routes back and submit through onClick, and makes
     * the picker button list the stored batches in a dialog.
     */
    private void initListener() {

        BillService.addOnFocusListener_FormatPD(topETProductDate);
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        topProductDateSelect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View vv) {
                // With no batches the button does nothing.
                if(stockForProductDate == null || stockForProductDate.isEmpty()){
                    return;
                }
                Builder builder = new Builder(context);
                builder.setTitle(context.getString(R.string.lable_selectproductdate));
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.dialog_select_product_date, null);
                builder.setView(view);
                ListView lv_select_product_date = (ListView) view.findViewById(R.id.lv_select_product_date);
                SelectProductDateAdapter sadapter = new SelectProductDateAdapter(stockForProductDate, context);
                // The picker uses the same stock-hiding rule as setStockNumWithStar.
                sadapter.setHideStockNum( SaleBillService.getInstance().isHideStockNum(StringUtils.isNotEmpty(AddGoodsDialogForPurchaseBill.this.mWarehouseId) ? Long.parseLong(AddGoodsDialogForPurchaseBill.this.mWarehouseId) : null));
                lv_select_product_date.setAdapter(sadapter);

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                // A picked row sets the batch label and quantity from its text, then puts the date
                // into the date field with dashes removed. That setText fires the date watcher,
                // which may replace the label and quantity with values looked up in
                // stockForProductDate. Masking is applied afterwards.
                lv_select_product_date.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        TextView tv_product_date = (TextView) view.findViewById(R.id.tv_product_date);
                        TextView tv_product_stock = (TextView) view.findViewById(R.id.tv_product_stock);
                        String productDate = tv_product_date.getText().toString();
                        // The picker shows yyyy-MM-dd, while the date field and its watcher expect
                        // yyyyMMdd digits, so the dashes are removed.
                        if (productDate.contains("-")) {
                            productDate = productDate.replaceAll("-", "");
                        }
                        btm_productDateStockText.setText(tv_product_date.getText() + "批次：");
                        btm_productDateStockNum.setText(tv_product_stock.getText());
                        topETProductDate.setText(productDate);
                        if (btm_layoutProductDateStock.getVisibility() == View.GONE) {
                            btm_layoutProductDateStock.setVisibility(View.VISIBLE);
                        }
                        //判断库存为否隐藏和隐藏替换*
                        setStockNumWithStar();
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Shared path for typed prices and prices from the discount dialog. It stores the price and
     * its discount rate on the line, converts it to the other units when the config asks for that,
     * and then recomputes the amounts of every line.
     */
    private void onPriceEditTextChange(EditText etView, PurchaseBillDetail ppb, Double price) {
        ppb.setRealPrice(price);
        ppb.setPriceDiscountRate();

        if (CommonService.isPrePriceRateConfig()) { //如果设置非默认折扣比例
            autoCaluPriceByRate(etView);
        }
        autoInitData();
    }

    //修改某单位单价后，其他单位按转换率计算单价
    private void autoCaluPriceByRate(EditText etView) {
        // The tag was set to the unit type in createUnitLayoutByUnitName, so it is one of the
        // three unit constants.
        int type = (Integer) etView.getTag();
        Double midUnifactor = CommonService.getUnifactor(mOneGood.getMidUnitFactor());
        Double maxUnifactor = CommonService.getUnifactor(mOneGood.getUnitFactor());
        Double basePrice = 0.0;
        Double maxPrice = 0.0;
        Double midPrice = 0.0;

        // A unit without a row keeps price 0.0 as its input to the conversion.
        if (priceViewMap.get(BASE_TYPE) != null) {
            basePrice = CommonService.getPrice(priceViewMap.get(BASE_TYPE).getText().toString());
        }
        if (priceViewMap.get(PKG_TYPE) != null) {
            maxPrice = CommonService.getPrice(priceViewMap.get(PKG_TYPE).getText().toString());
        }
        if (priceViewMap.get(MID_TYPE) != null) {
            midPrice = CommonService.getPrice(priceViewMap.get(MID_TYPE).getText().toString());
        }
        Map<CommonService.ValueInputType, Double> priceMap;
        switch (type) {
            case PKG_TYPE:
                //最大包装单价输入
                priceMap = CommonService.computePriceInUnifactor(CommonService.ValueInputType.PAKAGE_PRICE, basePrice, midPrice, maxPrice, midUnifactor, maxUnifactor);
                break;
            case MID_TYPE:
                //中包装单价输入
                priceMap = CommonService.computePriceInUnifactor(CommonService.ValueInputType.MID_PRICE, basePrice, midPrice, maxPrice, midUnifactor, maxUnifactor);
                break;
            case BASE_TYPE:
                //最小包装单价输入
                priceMap = CommonService.computePriceInUnifactor(CommonService.ValueInputType.BASE_PRICE, basePrice, midPrice, maxPrice, midUnifactor, maxUnifactor);
                break;
            default:
                // With an empty map all three new prices are null, and the loop below clears every
                // line's price.
                priceMap = new HashMap<CommonService.ValueInputType, Double>();
                break;
        }

        Double maxNewPrice = priceMap.get(CommonService.ValueInputType.PAKAGE_PRICE);
        Double midNewPrice = priceMap.get(CommonService.ValueInputType.MID_PRICE);
        Double minNewPrice = priceMap.get(CommonService.ValueInputType.BASE_PRICE);

        //单价存在PurchaseBillDetail实例里，并应用到输入框
        for (PurchaseBillDetail purchaseBillDetail : purchaseBillDetailList) {

            if (purchaseBillDetail.getType() == BASE_TYPE) {
                // A null result clears the line's price. Otherwise the value goes through
                // CommonService.getPrice as a string.
                purchaseBillDetail.setRealPrice(minNewPrice == null ? null : CommonService.getPrice(minNewPrice.toString()));

            }
            if (purchaseBillDetail.getType() == PKG_TYPE) {
                purchaseBillDetail.setRealPrice(maxNewPrice == null ? null : CommonService.getPrice(maxNewPrice.toString()));

            }
            if (purchaseBillDetail.getType() == MID_TYPE) {
                purchaseBillDetail.setRealPrice(midNewPrice == null ? null : CommonService.getPrice(midNewPrice.toString()));

            }
        }

        // The edited field is left as typed so the cursor and input are not disturbed. The other
        // two fields get the converted value with trailing zeros cut, or become empty when no
        // value came back.
        switch (type) {
            case PKG_TYPE:
                if (midView != null) {
                    EditText midEt = midView.findViewById(R.id.et_price);
                    midEt.setText(midNewPrice == null ? "" : Utils.cutDecimalTailZero(midNewPrice.toString()));
                }
                if (minView != null) {
                    EditText minEt = minView.findViewById(R.id.et_price);
                    minEt.setText(minNewPrice == null ? "" : Utils.cutDecimalTailZero(minNewPrice.toString()));
                }
                break;
            case MID_TYPE:
                if (pkgView != null) {
                    EditText maxEt = pkgView.findViewById(R.id.et_price);
                    maxEt.setText(maxNewPrice == null ? "" : Utils.cutDecimalTailZero(maxNewPrice.toString()));
                }
                if (minView != null) {
                    EditText minEt = minView.findViewById(R.id.et_price);
                    minEt.setText(minNewPrice == null ? "" : Utils.cutDecimalTailZero(minNewPrice.toString()));
                }
                break;
            case BASE_TYPE:
                if (pkgView != null) {
                    EditText maxEt = pkgView.findViewById(R.id.et_price);
                    maxEt.setText(maxNewPrice == null ? "" : Utils.cutDecimalTailZero(maxNewPrice.toString()));
                }
                if (midView != null) {
                    EditText midEt = midView.findViewById(R.id.et_price);
                    midEt.setText(midNewPrice == null ? "" : Utils.cutDecimalTailZero(midNewPrice.toString()));
                }
                break;
        }

        // Keeps the cursor at the end of the edited price.
        if (StringUtils.isNotEmpty(etView.getText().toString())) {
            etView.setSelection(etView.getText().length());
        }
    }

    /**
     * Recomputes derived values for each line. The sub-amount is real price × quantity, rounded
     * half-up to two decimals; for example 0.125 × 3 = 0.375 becomes 0.38. The sale amount uses
     * the sale price the same way. The discount is taken from the original and real prices, only
     * when the original price is non-zero.
     */
    private void autoInitData() {
        for (PurchaseBillDetail temp : purchaseBillDetailList) {
            if (temp.getRealPrice() != null && temp.getQuantity() != null)
                temp.setSubAmount(Utils.toBigDecimal(temp.getRealPrice()).multiply(Utils.toBigDecimal(temp.getQuantity()))
                        .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            if (temp.getSalePrice() != null && temp.getQuantity() != null)
                temp.setSaleamount(Utils.toBigDecimal(temp.getSalePrice()).multiply(Utils.toBigDecimal(temp.getQuantity()))
                        .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            if (temp.getRealPrice() != null && temp.getOrigPrice() != null && temp.getOrigPrice() != 0.0) {
                temp.setDiscount((double) CommonService.getDiscount(temp.getOrigPrice(), temp.getRealPrice()));
            }

        }
    }

    /**
     * Status 2 from the service turns on the production-date requirement. Any other status turns
     * it off.
     */
    private void doInitProductDate() {
        if (getProductDateStatus() == 2) {
            hasAllBillProductDate = true;
        } else {
            hasAllBillProductDate = false;
        }
    }

    private int getProductDateStatus() {
        // The status depends on both the purchase-order bill type and the goods' own
        // production-date setting.
        int pDS = SaleBillService.getInstance().getProductDateStatus(BillType.PURCHASE_ORDER.getValue(), mOneGood.getProductionDateState());
        return pDS;
    }

    /**
     * Shows the date row and attaches its watcher only when a production date is required. The
     * watcher is given no detail because the date branch of IETTextWatcher never uses it.
     */
    private void setProductDate() {

        if (hasAllBillProductDate) { //input productDate & get from Stock
            topLayoutProductDate.setVisibility(View.VISIBLE);
            topETProductDate.addTextChangedListener(new IETTextWatcher(topETProductDate, null));
        } else {
            topLayoutProductDate.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the validated lines on success, or a message when the production date or every
     * quantity is missing.
     */
    public interface OnFinishAddBillListener {
        void onFinishAdd(List<PurchaseBillDetail> purchaseBillDetailList);

        void onFail(String msg);
    }

    /**
     * Only the main dialog's submit and back buttons use this listener. Other ids fall through.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_submit:
                submitData();
                break;

            case R.id.navbar_back_btn:
                // Back closes the dialog without calling the listener, so nothing is added.
                alertAddGoodsDialog.dismiss();
                break;
        }
    }

    public void setOnFinishAddBillListener(OnFinishAddBillListener onFinishAddBillListener) {
        this.onFinishAddBillListener = onFinishAddBillListener;
    }

    /**
     * Does nothing without a listener. For specification goods it first copies each unit row's
     * price and remark into every specification detail of the same unit type and recomputes their
     * amounts. It then stamps the production date, keeps lines with a non-zero quantity, checks
     * limits, closes the dialog and passes the kept lines to the listener.
     */
    private void submitData() {
        if (onFinishAddBillListener != null) {
            boolean isTasteGoodOnCloud = SaleBillService.getInstance().isTasteGoodOnCloud(BillType.PURCHASE_ORDER.getValue(), mOneGood.getId(), Utils.parseLong(mWarehouseId));
            // Merging needs both lists. When no specification dialog was built,
            // speciPurchaseBillDetail is null and the unit rows are submitted as they are.
            if (isTasteGoodOnCloud && purchaseBillDetailList != null && speciPurchaseBillDetail != null) { //启用口味
                //上面输入了单价和备注，下面输入了数量，purchaseBillDetailList是上面的列表，speciPurchaseBillDetail是下面的列表，合并其中单价和备注两项
                for (PurchaseBillDetail purchaseBillDetail3 : purchaseBillDetailList) {
                    for (PurchaseBillDetail purchaseBillDetail2 : speciPurchaseBillDetail) {
                        if (purchaseBillDetail3.getType() == purchaseBillDetail2.getType()) {
                            purchaseBillDetail2.setRealPrice(purchaseBillDetail3.getRealPrice());
                            purchaseBillDetail2.setRemark(purchaseBillDetail3.getRemark());

                            if (purchaseBillDetail2.getRealPrice() != null && purchaseBillDetail2.getQuantity() != null)
                                purchaseBillDetail2.setSubAmount(Utils.toBigDecimal(purchaseBillDetail2.getRealPrice()).multiply(Utils.toBigDecimal(purchaseBillDetail2.getQuantity()))
                                        .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                            if (purchaseBillDetail2.getSalePrice() != null && purchaseBillDetail2.getQuantity() != null)
                                purchaseBillDetail2.setSaleamount(Utils.toBigDecimal(purchaseBillDetail2.getSalePrice()).multiply(Utils.toBigDecimal(purchaseBillDetail2.getQuantity()))
                                        .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                            if (purchaseBillDetail2.getRealPrice() != null && purchaseBillDetail2.getOrigPrice() != null && purchaseBillDetail2.getOrigPrice() != 0.0) {
                                purchaseBillDetail2.setDiscount((double) CommonService.getDiscount(purchaseBillDetail2.getOrigPrice(), purchaseBillDetail2.getRealPrice()));
                            }

                        }
                    }
                }
                // From here on the bill lines are the specification details, one per specification
                // goods and unit, not the unit rows.
                purchaseBillDetailList.clear();
                purchaseBillDetailList.addAll(speciPurchaseBillDetail);
            }


            // A required but empty date fails through onFail and leaves the dialog open.
            if (hasAllBillProductDate) {
                if (StringUtils.isEmpty(topETProductDate.getText().toString())) {
                    onFinishAddBillListener.onFail("请填写生产批次");
                    return;
                }
            }


            List<PurchaseBillDetail> listGoods = new ArrayList<>();
            for (PurchaseBillDetail temp : purchaseBillDetailList) {
                // Typed digits become yyyy-MM-dd. The label text becomes "1970-01-01". Empty text
                // leaves the production date set when the detail was created.
                if (!StringUtils.isEmpty(topETProductDate.getText().toString()) && !MainApplication.getContext().getString(R.string.lable_productdate_item).equals(topETProductDate.getText().toString())) {
                    temp.setProductionDate(Utils.parseDate(Utils.parseDateFormat(topETProductDate.getText().toString(),
                            "yyyyMMdd"), "yyyy-MM-dd"));
                } else if (MainApplication.getContext().getString(R.string.lable_productdate_item).equals(topETProductDate.getText().toString())) {
                    temp.setProductionDate("1970-01-01");
                }
                // Lines with a null or zero quantity are left out of the result. Every line with
                // another quantity is kept.
                if (temp.getQuantity() != null && temp.getQuantity() != 0.0) {
                    if (RightManger.hasPurchaseBillPricePreview() && temp.getRealPrice() != null) {
                        listGoods.add(temp);
                    } else {
                        listGoods.add(temp);
                    }
                }

                // Amounts are recomputed for every line, including the ones left out above.
                if (temp.getRealPrice() != null && temp.getQuantity() != null)
                    temp.setSubAmount(Utils.toBigDecimal(temp.getRealPrice()).multiply(Utils.toBigDecimal(temp.getQuantity()))
                            .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                if (temp.getSalePrice() != null && temp.getQuantity() != null)
                    temp.setSaleamount(Utils.toBigDecimal(temp.getSalePrice()).multiply(Utils.toBigDecimal(temp.getQuantity()))
                            .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                if (temp.getRealPrice() != null && temp.getOrigPrice() != null && temp.getOrigPrice() != 0.0) {
                    temp.setDiscount((double) CommonService.getDiscount(temp.getOrigPrice(), temp.getRealPrice()));
                }
            }
            // An empty result fails through onFail.
            if (listGoods.size() == 0) {
                onFinishAddBillListener.onFail("请填写商品信息");
                return;
            } else {
                // Checks each kept line against the quantity limit. With the price preview right,
                // it also checks the price and sub-amount limits. The row number in the toast is
                // the line's position in the kept list. The first failure shows a toast and
                // returns without calling onFail.
                for (int i = 0; i < listGoods.size(); i++) {
                    if (!Utils.isValidQuantiy(listGoods.get(i).getQuantity())) {
                        Toast.makeText(context, "第[" + (i + 1) + "]行数量超出限制，请修改", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (RightManger.hasPurchaseBillPricePreview()) {//有查看进价权限
                        if (!Utils.isValidPrice(listGoods.get(i).getRealPrice())) {
                            Toast.makeText(context, "第[" + (i + 1) + "]行单价超出限制，请修改", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!Utils.isValidAmount(listGoods.get(i).getSubAmount())) {
                            Toast.makeText(context, "第[" + (i + 1) + "]行金额超出限制，请修改", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }

            // The dialog is closed before the listener runs.
            alertAddGoodsDialog.dismiss();
            onFinishAddBillListener.onFinishAdd(listGoods);
        }
    }

    /* ****************************************口味********************************************* */

    private void initSpecif() {
        // Stores the specification info for this goods. When it is null, or has no sub-goods, no
        // specification dialog is built and dialogSpect stays null.
        SaleBillService.SpecificationGoods specifGoods2 = SaleBillService.getInstance().getSpecificationGoods(mOneGood.getId());
        specifGoods = specifGoods2;

        if (specifGoods2 == null) {
            return;
        }
        if (specifGoods2.isHasSub()) {
            tv_selectSpec.setVisibility(View.VISIBLE);

            createSpecifDialog(specifGoods2.getGoods());
        }
    }

    /**
     * Gives each build a new id-to-row map and stores it in tasteViewMap, the same map that
     * createSpecifLayout fills and the stock callbacks read.
     */
    private AlertDialog createSpecifDialog(List<Goods> specifGoodS) {
        Map<String, View> map = new HashMap<>();
        tasteViewMap = map;

        return createSpecifDialog(specifGoodS, tasteViewMap);
    }

    /**
     * Builds the specification dialog. The local view variables shadow the fields of the same
     * names, so the main dialog's views are not touched. Only tvSpecifTotal becomes a field,
     * because ISpecETTextWatcher updates it.
     */
    private AlertDialog createSpecifDialog(final List<Goods> specifGoodS, Map<String, View> viewMap) {

        Builder specifBuilder = new Builder(context, R.style.DialogFullscreen);
        View dialogSpecifView = LayoutInflater.from(context).inflate(R.layout.dialog_purchasebill_add_specif, null);

        LinearLayout layout_good_list = (LinearLayout) dialogSpecifView.findViewById(R.id.ll_specif);
        tvSpecifTotal = (TextView) dialogSpecifView.findViewById(R.id.tv_specif_total);
        TextView navbarTitle = (TextView) dialogSpecifView.findViewById(R.id.navbar_title_text);
        TextView tv_goodtitle = (TextView) dialogSpecifView.findViewById(R.id.tv_goodtitle);

        TextView back = (TextView) dialogSpecifView.findViewById(R.id.navbar_back_btn);
        Button submit = (Button) dialogSpecifView.findViewById(R.id.b_submit);

        setScrollOnTouch((ScrollView) dialogSpecifView.findViewById(R.id.sv_content));

        navbarTitle.setText("输入口味");
        tv_goodtitle.setText(mOneGood.getName());
        back.setVisibility(View.VISIBLE);

        specifBuilder.setView(dialogSpecifView);

        // Stored in dialogSpect so the quantity fields of the unit rows and the specification link
        // can open it later.
        dialogSpect = specifBuilder.create();
        hideKeyBoardForSpecif(dialogSpect, submit);

        // The rows must exist before any stock request, because each callback looks up its row in
        // viewMap by goods id.
        createSpecifLayout(layout_good_list, specifGoodS, viewMap);

        if (specifGoodS != null && !specifGoodS.isEmpty()) {
            for (Goods goods : specifGoodS) {
                // One stock request per specification goods. Each response fills that row's stock
                // text.
                loadStockForTaste(viewMap, goods.getId().toString());
            }
        }

        tv_selectSpec.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSpect.show();
            }
        });

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSpect.dismiss();
            }
        });

        // Closes the dialog, sums the counts of every specification row, and writes each non-zero
        // total into the matching unit row's quantity field, whose watcher stores it on that row's
        // detail. A zero total leaves the field as it was. For example, two flavours with 2 and 3
        // packages put "5" in the package field.
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSpect.dismiss();
                int pkgSum = 0;
                int midSum = 0;
                int minSum = 0;

                for (SpeciCount speciCount : speciCounts) {

                    pkgSum += speciCount.getPkgNum();
                    midSum += speciCount.getMidNum();
                    minSum += speciCount.getMinNum();
                }

                if (minSum != 0)
                    numViewMap.get(BASE_TYPE).setText(minSum + "");

                if (pkgSum != 0)
                    numViewMap.get(PKG_TYPE).setText(pkgSum + "");

                if (midSum != 0)
                    numViewMap.get(MID_TYPE).setText(midSum + "");
            }
        });

        return dialogSpect;
    }

    /**
     * Requests stock for one specification goods. On success it writes the display quantity into
     * that goods' row and stores the numeric quantity under the STOCK_QUANTITY tag. It also
     * overwrites the main stock line, so the last response to arrive sets that line.
     */
    private void loadStockForTaste(final Map<String, View> viewMap, String goodsId) {


        SaleBillService.getInstance().getStockQuantityByOne(mWarehouseId, goodsId, null, -1, BillType.PURCHASE_ORDER.getValue(), new CommonHandler(BillType.PURCHASE_ORDER.getValue()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SaleBillService.GETSTOCKQUANTITYBYONE_OK:
                        Map<String, Object> resultMap = (Map) msg.obj;

                        // A success message without a result map is skipped.
                        if (resultMap == null)
                            break;
                        // The row is found by the goods id returned in the response, so responses
                        // can arrive in any order.
                        String goodsId = (String) resultMap.get("goodsId");
                        double fromStockQuantity = (Double) resultMap.get("quantity");
                        String displayFromStockQuantity = (String) resultMap.get("displayQuantity");
                        double availableQuantity = (Double) resultMap.get("availableQuantity");
                        String availableQuantityStr = (String) resultMap.get("availableQuantityStr");

                        if (SaleBillService.isReserveStock(BillType.PURCHASE_ORDER.getValue())) {
                            tv_stock.setText(mWwarehouseName + "可用库存：" + availableQuantityStr);
                        } else {
                            tv_stock.setText(mWwarehouseName + "库存：" + displayFromStockQuantity);
                        }

                        View viewGood = viewMap.get(goodsId);
                        TextView tv_stock_num = (TextView) viewGood.findViewById(R.id.tv_stock_num);
                        tv_stock_num.setText(displayFromStockQuantity);
                        viewGood.setTag(R.id.STOCK_QUANTITY, fromStockQuantity);

                    default:
                        break;
                }
                // Drops any queued messages with the same code and payload once this one has been
                // handled.
                removeMessages(msg.what, msg.obj);
            }
        });
    }

    /**
     * Builds one row per specification goods, with one counter and one detail for each unit whose
     * name is not empty. Returns early for a null or empty list, leaving the specification lists
     * as they were.
     */
    private void createSpecifLayout(LinearLayout layout_good_list, List<Goods> specifGoods, Map<String, View> viewMap) {
        if (specifGoods == null || specifGoods.size() == 0)
            return;

        // Both lists are replaced, so rebuilding the layout discards earlier counts and details.
        speciPurchaseBillDetail = new ArrayList<>();
        SpeciCount speciCount = null;
        speciCounts = new ArrayList<>();
        for (Goods goods : specifGoods) {
            speciCount = new SpeciCount();
            View childLayout = LayoutInflater.from(context).inflate(R.layout.item_add_purchase__spec_good, null, false);

            // The goods object and, below, its id are kept as tags on the row and its quantity
            // fields.
            childLayout.setTag(R.id.GOOD, goods);
            viewMap.put(goods.getId().toString(), childLayout);

            TextView specifName = (TextView) childLayout.findViewById(R.id.tv_specifi_name);//规格名称
            TextView specifNameTag = (TextView) childLayout.findViewById(R.id.tv_specifi_name_tag);//tag
            EditText pkgNum = (EditText) childLayout.findViewById(R.id.et_pkgNum); //最大包装数量
            TextView pkgUnitName = (TextView) childLayout.findViewById(R.id.tv_pkg_unit_name);
            EditText midNum = (EditText) childLayout.findViewById(R.id.et_midNum);//中包装数量
            TextView midUnitName = (TextView) childLayout.findViewById(R.id.tv_mid_unit_name);
            EditText minNum = (EditText) childLayout.findViewById(R.id.et_minNum); //最小包装数量
            TextView minUnitName = (TextView) childLayout.findViewById(R.id.tv_min_unit_name);

            specifName.setText(goods.getSpecifications1());
            specifNameTag.setText(goods.getSpecifications1());

            Long id = goods.getId();
            String pkgUnitNameStr = goods.getPkgUnitName();
            String midUnitNameStr = goods.getMidUnitName();
            String minUnitNameStr = goods.getBaseUnitName();

            if (StringUtils.isNotEmpty(pkgUnitNameStr)) {
                // The price 0.0 is a placeholder that also becomes the original price. submitData
                // replaces the real price with the unit row's price. Unit id, name and factor on
                // the detail come from the main goods in createTempPurchaseBillDetail.
                PurchaseBillDetail purchaseBillDetail = createTempPurchaseBillDetail(goods, 0.0, PKG_TYPE);
                pkgNum.addTextChangedListener(new ISpecETTextWatcher(pkgNum, speciCount, purchaseBillDetail));
                pkgNum.setVisibility(View.VISIBLE);
                pkgNum.setTag(id);
                pkgUnitName.setVisibility(View.VISIBLE);
                pkgUnitName.setText(pkgUnitNameStr);
                speciPurchaseBillDetail.add(purchaseBillDetail);
            }
            if (StringUtils.isNotEmpty(midUnitNameStr)) {
                PurchaseBillDetail purchaseBillDetail = createTempPurchaseBillDetail(goods, 0.0, MID_TYPE);
                midNum.addTextChangedListener(new ISpecETTextWatcher(midNum, speciCount, purchaseBillDetail));
                midNum.setVisibility(View.VISIBLE);
                midNum.setTag(id);
                midUnitName.setVisibility(View.VISIBLE);
                midUnitName.setText(midUnitNameStr);
                speciPurchaseBillDetail.add(purchaseBillDetail);
            }
            if (StringUtils.isNotEmpty(minUnitNameStr)) {
                PurchaseBillDetail purchaseBillDetail = createTempPurchaseBillDetail(goods, 0.0, BASE_TYPE);
                minNum.addTextChangedListener(new ISpecETTextWatcher(minNum, speciCount, purchaseBillDetail));
                minNum.setVisibility(View.VISIBLE);
                minNum.setTag(id);
                minUnitName.setVisibility(View.VISIBLE);
                minUnitName.setText(minUnitNameStr);
                speciPurchaseBillDetail.add(purchaseBillDetail);
            }

            layout_good_list.addView(childLayout);
            speciCounts.add(speciCount);
        }

    }

    /**
     * Watches one unit quantity field in a specification row. It stores the integer count on the
     * row's counter and on the matching detail, then sums all counters into the total label.
     */
    class ISpecETTextWatcher implements TextWatcher {
        private EditText eView;
        private SpeciCount mSpeciCount;
        private PurchaseBillDetail mBillDetail;

        public ISpecETTextWatcher(EditText et, SpeciCount speciCount, PurchaseBillDetail purchaseBillDetail) {
            super();
            eView = et;
            mSpeciCount = speciCount;
            mBillDetail = purchaseBillDetail;
        }

        @Override
        public void afterTextChanged(Editable s) {

            int count = 0;
            // An empty field counts as 0.
            if (StringUtils.isEmpty(s.toString()))
                count = 0;
            else
                count = Integer.parseInt(s.toString());

            // The field's view id tells which unit of the counter to update.
            int viewId = eView.getId();
            switch (viewId) {
                case R.id.et_pkgNum:
                    mSpeciCount.setPkgNum(count);
                    mBillDetail.setQuantity((double) count);
                    break;
                case R.id.et_midNum:
                    mSpeciCount.setMidNum(count);
                    break;
                case R.id.et_minNum:
                    mSpeciCount.setMinNum(count);
                    break;
                default:
                    break;
            }
            // The detail gets the count whatever unit the field belongs to.
            mBillDetail.setQuantity((double) count);

            int pkgSum = 0;
            int midSum = 0;
            int minSum = 0;

            for (SpeciCount speciCount : speciCounts) {

                pkgSum += speciCount.getPkgNum();
                midSum += speciCount.getMidNum();
                minSum += speciCount.getMinNum();
            }

            // The total label shows the package, middle and base sums, for example "大5 中0 小2",
            // inside the consumerDebtTotal string.
            tvSpecifTotal.setText(context.getString(R.string.lable_consumerDebtTotal, ("大" + pkgSum + " " + "中" + midSum + " " + "小" + minSum)));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Per-row unit counts for the specification dialog. Unset fields stay 0, so a unit never typed
     * adds nothing to the sums.
     */
    private class SpeciCount {
        private int pkgNum;
        private int midNum;

        private int minNum;

        public int getPkgNum() {
            return pkgNum;
        }

        public void setPkgNum(int pkgNum) {
            this.pkgNum = pkgNum;
        }

        public int getMidNum() {
            return midNum;
        }

        public void setMidNum(int midNum) {
            this.midNum = midNum;
        }

        public int getMinNum() {
            return minNum;
        }

        public void setMinNum(int minNum) {
            this.minNum = minNum;
        }
    }

    /**
     * Watches the unit row fields and the date field, and dispatches by the edited view's id.
     * Price changes go through onPriceEditTextChange, quantity changes recompute amounts, date
     * changes update the batch line, and remark changes are stored on the detail.
     */
    class IETTextWatcher implements TextWatcher {
        private EditText eView;
        private PurchaseBillDetail billDetail;

        public IETTextWatcher(EditText et, PurchaseBillDetail ppb) {
            eView = et;
            this.billDetail = ppb;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int viewId = eView.getId();
            switch (viewId) {
                case R.id.et_price:
                    // Detached while the price is handled, so the setSelection and setText calls
                    // made during conversion do not re-enter this watcher. It is attached again
                    // afterwards.
                    eView.removeTextChangedListener(this);
                    Double price = null;
                    if (!StringUtils.isEmpty(s)) {  //如果修改单价
                        try {
                            // Text that parses is rounded to at most four decimals. Empty or
                            // unparsable text leaves price null, which clears the line's price.
                            price = Double.parseDouble(Utils.formatMoneyByCutZero_4Decimal(Double.parseDouble(s.toString())));
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "error = " + e.getMessage());
                        }
                    }
                    onPriceEditTextChange(eView, billDetail, price);
                    eView.addTextChangedListener(this);
                    break;
                case R.id.et_num:
                    // An empty quantity is stored as 0.0, so submitData leaves the line out.
                    if (StringUtils.isEmpty(s.toString())) {
                        billDetail.setQuantity(0.0);
                    } else {
                        billDetail.setQuantity(Utils.parseDouble(s.toString()));
                    }
                    autoInitData();
                    break;
                // Only the date field reaches this branch. Its watcher was created with a null
                // detail, which this branch never uses.
                case R.id.et_productdate:
                    updateBtmStockProductViewByInput(s.toString());
                    break;
                case R.id.et_remark:
                    billDetail.setRemark(s.toString());
                    break;
                default:
                    break;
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
     * Creates a bill line for the given goods and unit type. Goods-level fields come from goods,
     * but unit id, name, factor, default purchase price and wholesale price come from the main
     * goods. inoutFlag is set to 1. The original price is the given price when it is non-null,
     * otherwise the goods' purchase price for that unit.
     */
    private PurchaseBillDetail createTempPurchaseBillDetail(Goods goods, Double price, int type) {
        final PurchaseBillDetail ppb = new PurchaseBillDetail();
        // The warehouse id string must parse as a Long here.
        ppb.setWarehouseId(Long.valueOf(mWarehouseId));
        ppb.setCid(goods.getCid());
        ppb.setInoutFlag(1);
        ppb.setGoodsId(goods.getId());
        ppb.setGoodsName(goods.getName());
        ppb.setCurrUnitFactorName(goods.getUnitFactorName());
        ppb.setCostPrice(goods.getCostPrice());
        ppb.setBarcode(goods.getBaseBarcode());
        ppb.setProductionDateState(String.valueOf(goods.getProductionDateState()));
        ppb.setType(type);
        ppb.setRealPrice(price);
        ppb.setBaseUnitName(goods.getBaseUnitName());
        ppb.setProductionDate(goods.getDisPlayProductDate());

        switch (type) {
            case PKG_TYPE:
                ppb.setCurrUnitId(mOneGood.getPkgUnitId());
                ppb.setCurrUnitName(mOneGood.getPkgUnitName());
                ppb.setCurrUnitFactor(mOneGood.getUnitFactor());
                if (price != null) {
                    ppb.setOrigPrice(price);
                } else {
                    ppb.setOrigPrice(mOneGood.getPkgPurchase());
                }
                ppb.setSalePrice(mOneGood.getPkgWholesale());
                break;
            case MID_TYPE:
                ppb.setCurrUnitId(mOneGood.getMidUnitId());
                ppb.setCurrUnitName(mOneGood.getMidUnitName());
                ppb.setCurrUnitFactor(mOneGood.getMidUnitFactor());
                if (price != null) {
                    ppb.setOrigPrice(price);
                } else {
                    ppb.setOrigPrice(mOneGood.getMidPurchase());
                }
                ppb.setSalePrice(mOneGood.getMidWholesale());
                break;
            case BASE_TYPE:
                ppb.setCurrUnitId(mOneGood.getBaseUnitId());
                ppb.setCurrUnitName(mOneGood.getBaseUnitName());
                // The base unit has factor 1.0; the package and middle factors come from the
                // goods.
                ppb.setCurrUnitFactor(1.0);
                if (price != null) {
                    ppb.setOrigPrice(price);
                } else {
                    ppb.setOrigPrice(mOneGood.getBasePurchase());
                }
                ppb.setSalePrice(mOneGood.getBaseWholesale());
                break;
            // Any other type leaves the unit and price fields unset.
            default:
                break;
        }
        return ppb;
    }

    /**
     * Same keyboard closing as the no-argument version, for the specification dialog's scroll
     * view.
     */
    private void setScrollOnTouch(final ScrollView svContent1) {
        svContent1.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触摸时关闭键盘
                KeyBoardUtils.closeKeybord((View) svContent1, context);
                return false;
            }
        });
    }

    /**
     * Closes the keyboard each time the specification dialog is shown, using its submit button as
     * the view for the call.
     */
    private void hideKeyBoardForSpecif(final AlertDialog dialogSpect2, final Button submit) {
        dialogSpect2.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                //弹窗显示时关闭键盘
                KeyBoardUtils.closeKeybord((View) submit, context);
            }
        });
    }

}
