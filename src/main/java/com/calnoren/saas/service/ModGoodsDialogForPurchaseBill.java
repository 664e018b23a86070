/*
 * Edits a single purchase bill line in a fullscreen dialog. It loads the goods record from the
 * local Goods DAO, then fills the unit spinner and the quantity, price, remark and batch-date
 * fields, and asks SaleBillService for the chosen warehouse's stock and batch list. Text watchers
 * and listeners write every edit into a cloned PurchaseBillDetail, so the caller's object stays
 * unchanged until submit. The first change of unit loads per-unit purchase and guide prices from
 * CommonService, and later changes reuse them. Submit checks the batch date, quantity, price and
 * amount, then dismisses the dialog and passes the clone to OnFinishAddBillListener; if no
 * listener is set, submit and delete do nothing.
 */
package com.calnoren.saas.service;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectProductDateAdapter;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.PurchaseBillDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.ui.PriceAndDiscountDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 修改采购单商品
 *
 */
public class ModGoodsDialogForPurchaseBill implements View.OnClickListener {

    /**
     * Goods record loaded from the DAO by the detail's goods id. It is null when the local
     * database has no such row; initViewData then stops early, and getSelectedUnitFactor tries the
     * load again.
     */
    private Goods modifyGoods;
    private GoodsDao goodsDao;

    private AlertDialog.Builder addGoodsBuilder;
    private View dialogAddGoodsView;
    private AlertDialog alertAddGoodsDialog;
    private EditText et_num, et_price, et_remark;
    private TextView tv_goodtitle, navbarTitle, back, tv_delete;
    private Spinner spinner;
    private BaseActivity context;
    private Button submit;
    private TextView btn_tv_product_date_tag;//启用商品批次，默认批次菜单
    private TextView btn_tv_product_stock_num;//启用商品批次，默认批次库存
    /**
     * Batch stock rows from the last stock response. It stays null until getStockQuantity gets an
     * answer, so the batch picker and the typed-date matching check for null or empty before use.
     */
    private List<StockInfo> stockForProductDate = null;
    private TextView tv_stock_tag;// 仓库库存标签
    private TextView tv_stock_num;
    private ScrollView svContent;

    //单位换算
    private TextView tv_currUnitFactorName;
    private LinearLayout unitFactorNameLayout;


    //启用商品批次
    private EditText topETProductDate; //默认商品批次输入框(是否启用商品按批次管理)
    private View top_select;
    private LinearLayout dateStockLayout,topDateLayout, discountShowLayout;
    /**
     * Set only by doInitProductDate. When true, the batch date field is shown, required on submit,
     * and drives the batch stock row.
     */
    private boolean hasAllBillProductDate = false;       //是否启用商品批次
    private TextView guidePriceTxt, discountTxt;

    /**
     * Receives the edited clone on update or delete, and error messages when a check fails; while
     * it is null, submit and delete do nothing.
     */
    private OnFinishAddBillListener onFinishAddBillListener;

    private PurchaseBillDetail mPurchaseBillDetail;
    private String mWarehouseId;
    private String mWarehouseName;
    private Long mSupplierId;

    /**
     * Parallel lists in package, mid, base order. They hold only units whose name is non-empty, so
     * the index of a unit name in dataList is also the index of its id in dataIdList.
     */
    private ArrayList<String> dataIdList;
    private ArrayList<String> dataList;
    /**
     * Purchase prices per base, mid and package unit, cached from the server answer. While all
     * three are null, each unit change asks the server again.
     */
    private Double mBase;
    private Double mMid;
    private Double mMax;
    /**
     * Guide prices per unit from the same server answer, applied together with the matching
     * purchase price.
     */
    private Double pkgGuidePrice;
    private Double midGuidePrice;
    private Double baseGuidePrice;

    /**
     * Unit id last applied to the prices. Each spinner selection compares against it, so the price
     * reload runs only when the unit really changes.
     */
    private String currentUnitId;

    public ModGoodsDialogForPurchaseBill(BaseActivity context) {
        this.context = context;
    }

    /**
     * Callbacks used by this dialog. onUpdate and onDelete run after the dialog is dismissed;
     * onFail leaves the dialog open so the user can correct the input.
     */
    public interface OnFinishAddBillListener {
        void onUpdate(PurchaseBillDetail mPurchaseBillDetail);
        void onDelete(PurchaseBillDetail mPurchaseBillDetail);
        void onFail(String info);
    }

    /**
     * Works on a clone of the given detail, so closing with back leaves the caller's line
     * unchanged. The steps must run in this order: the DAO must exist before initViewData loads
     * the goods, views must be found before they are filled, and listeners come last so the first
     * setText calls do not fire the quantity, price and remark watchers. The returned dialog is
     * created but not shown.
     */
    public AlertDialog createModifyGoodsDialog(Long supplierId, PurchaseBillDetail mPurchaseBillDetail, String warehouseId,
            String warehouseName) {
        try {
            this.mPurchaseBillDetail = mPurchaseBillDetail.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        this.mWarehouseId = warehouseId;
        this.mWarehouseName = warehouseName;
        this.mSupplierId = supplierId;

        initDao();
        initView();
        initViewData();
        setScrollOnTouch();
        initListener();

        return alertAddGoodsDialog;
    }


    private void initDao() {
        goodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
    }

    /**
     * Inflates the layout and looks up each view. It also sets how the price field behaves, based
     * on permission. With the purchase-price preview right, the field is a ranged number input; it
     * is read-only when goods discount is on, so the price can only change through the discount
     * dialog opened by a click. Without the right, the field shows "--" and a tap only shows a
     * toast.
     */
    private void initView() {
        addGoodsBuilder = new AlertDialog.Builder(context, R.style.DialogFullscreen);
        dialogAddGoodsView = LayoutInflater.from(context).inflate(R.layout.dialog_purchasebill_modify_goods, null);
        addGoodsBuilder.setView(dialogAddGoodsView);
        alertAddGoodsDialog = addGoodsBuilder.create();

        svContent = dialogAddGoodsView.findViewById(R.id.sv_content);
        tv_goodtitle = dialogAddGoodsView.findViewById(R.id.tv_goodtitle);
        navbarTitle = dialogAddGoodsView.findViewById(R.id.navbar_title_text);
        back = dialogAddGoodsView.findViewById(R.id.navbar_back_btn);
        submit = dialogAddGoodsView.findViewById(R.id.b_submit);
        tv_stock_tag = dialogAddGoodsView.findViewById(R.id.tv_stock_tag);
        tv_stock_num = dialogAddGoodsView.findViewById(R.id.tv_stock);
        tv_currUnitFactorName = dialogAddGoodsView.findViewById(R.id.tv_currUnitFactorName);
        tv_delete = dialogAddGoodsView.findViewById(R.id.tv_delete);

        spinner = dialogAddGoodsView.findViewById(R.id.spinner);
        et_num = dialogAddGoodsView.findViewById(R.id.et_num);
        ViewUtils.setQuantityRange(et_num);
        et_price = dialogAddGoodsView.findViewById(R.id.et_price);
        if (hasPriceView()) {
            //有查看进价权限
            ViewUtils.setEditTextRange(et_price);
            if (AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount()) {
                ViewUtils.setEditTextReadOnly(et_price, true);
            } else {
                ViewUtils.setEditTextReadOnly(et_price, false);
            }
        } else {
            //无查看进价权限
            et_price.setInputType(InputType.TYPE_CLASS_TEXT);
            et_price.setText("--");
            et_price.setFocusable(false);
            et_price.setFocusableInTouchMode(false);
            et_price.setOnClickListener(view ->
                    ToastUtils.showShort("无查看进价权限")
            );
        }
        guidePriceTxt = dialogAddGoodsView.findViewById(R.id.guide_price_txt);
        discountTxt = dialogAddGoodsView.findViewById(R.id.discount_txt);
        et_remark = dialogAddGoodsView.findViewById(R.id.et_remark);
        // Remark is limited to 15 characters on a single line.
        et_remark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        et_remark.setSingleLine();
        //启用商品批次布局
        topDateLayout = dialogAddGoodsView.findViewById(R.id.top_date_layout);
        topETProductDate = dialogAddGoodsView.findViewById(R.id.top_et_productdate);
        unitFactorNameLayout = dialogAddGoodsView.findViewById(R.id.unit_factor_name_layout);
        top_select = dialogAddGoodsView.findViewById(R.id.top_select);
        dateStockLayout = dialogAddGoodsView.findViewById(R.id.date_stock_layout);
        btn_tv_product_date_tag = dialogAddGoodsView.findViewById(R.id.btn_tv_product_date_tag);
        btn_tv_product_stock_num = dialogAddGoodsView.findViewById(R.id.btn_tv_product_date);

    }

    /**
     * Fills the views from the clone and the goods record, builds the unit spinner, sets
     * batch-date mode and requests the warehouse stock. If the goods id is not in the local
     * database, only discountShowLayout is looked up, because initListener may attach a click
     * listener to it, and the rest is skipped.
     */
    private void initViewData() {
        modifyGoods = goodsDao.load(mPurchaseBillDetail.getGoodsId());
        if (modifyGoods == null) {
            discountShowLayout = dialogAddGoodsView.findViewById(R.id.discount_show_layout);
            return;
        }
        dataList = new ArrayList<>();
        dataIdList = new ArrayList<>();
        if (!StringUtils.isEmpty(modifyGoods.getPkgUnitName())) {
            dataList.add(modifyGoods.getPkgUnitName());
            dataIdList.add(modifyGoods.getPkgUnitId());

        }
        if (!StringUtils.isEmpty(modifyGoods.getMidUnitName())) {
            dataList.add(modifyGoods.getMidUnitName());
            dataIdList.add(modifyGoods.getMidUnitId());

        }
        if (!StringUtils.isEmpty(modifyGoods.getBaseUnitName())) {
            dataList.add(modifyGoods.getBaseUnitName());
            dataIdList.add(modifyGoods.getBaseUnitId());
        }

        tv_goodtitle.setText(mPurchaseBillDetail.getGoodsName());
        et_num.setText(mPurchaseBillDetail.getQuantity() + "");

        if (hasPriceView()) {
            et_price.setText(NumberUtils.formatNumber(mPurchaseBillDetail.getRealPrice()));
        }

        discountShowLayout = dialogAddGoodsView.findViewById(R.id.discount_show_layout);
        // The guide price and discount row is visible only when goods discount is on and the user
        // has the price preview right.
        if (AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount() &&
                RightManger.hasPurchaseBillPricePreview()) {
            discountShowLayout.setVisibility(View.VISIBLE);
            if (hasPriceView()) {
                if (mPurchaseBillDetail.getGuidePrice() == null || mPurchaseBillDetail.getGuidePrice()==0) {
                    guidePriceTxt.setText("--");
                    discountTxt.setText("--");
                } else {
                    guidePriceTxt.setText(NumberUtils.formatNumber(mPurchaseBillDetail.getGuidePrice()));
                    if (mPurchaseBillDetail.getRealPrice() != null) {
                        // Discount is shown in tenths: a real price of 8 against a guide price of
                        // 10 gives 0.8, displayed as 8. A null or zero guide price shows "--"
                        // instead of dividing.
                        Double discount = mPurchaseBillDetail.getRealPrice() / mPurchaseBillDetail.getGuidePrice();
                        discountTxt.setText(NumberUtils.formatMax2(discount * 10));
                    } else {
                        discountTxt.setText("--");
                    }
                }
            } else {
                guidePriceTxt.setText("--");
                discountTxt.setText("--");
            }
        } else {
            discountShowLayout.setVisibility(View.GONE);
        }

        et_remark.setText(mPurchaseBillDetail.getRemark());
        navbarTitle.setText("修改采购商品");
        back.setVisibility(View.VISIBLE);
        // Stored production dates use yyyy-MM-dd, but the field works in yyyyMMdd, so 2019-10-01
        // becomes 20191001. This runs before setProductDate adds the batch watcher, so it does not
        // trigger date checks.
        if (mPurchaseBillDetail.getProductionDate()!=null&&mPurchaseBillDetail.getProductionDate().length()!=0){
            topETProductDate.setText(mPurchaseBillDetail.getProductionDate().replaceAll("-",""));
        }

        // The unit factor row is shown only when the detail carries a factor name.
        if (!StringUtils.isEmpty(mPurchaseBillDetail.getCurrUnitFactorName())) {
            unitFactorNameLayout.setVisibility(View.VISIBLE);
            tv_currUnitFactorName.setText(mPurchaseBillDetail.getCurrUnitFactorName());
        } else {
            unitFactorNameLayout.setVisibility(View.GONE);
        }

        // 建立Adapter并且绑定数据源
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, dataList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                return setCentered(view);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                return setCentered(view);
            }

            private View setCentered(View view) {
                TextView txt = view.findViewById(android.R.id.text1);
                txt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                return view;
            }
        };
        // 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 将adapter 添加到spinner中
        spinner.setAdapter(adapter);
        // Recorded before the listener is attached. When the stored unit name is in the list, the
        // first selection callback reports this same unit and so does not reload prices.
        currentUnitId = mPurchaseBillDetail.getCurrUnitId();
        // 设置默认值
        spinner.setSelection(dataList.indexOf(mPurchaseBillDetail.getCurrUnitName()));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectItem = (String) spinner.getItemAtPosition(i);
                mPurchaseBillDetail.setCurrUnitName(selectItem);
                // The chosen name is mapped back to its id through the parallel list. The id and
                // its factor are stored on every selection, including the first.
                String currUnitId = dataIdList.get(dataList.indexOf(selectItem));
                mPurchaseBillDetail.setCurrUnitId(currUnitId);
                // If the detail had no unit id, currentUnitId stays null here, so unit changes in
                // this dialog keep the current price.
                if (currentUnitId != null && !currentUnitId.equals(currUnitId)) {
                    unpdatePriceByUnit(currUnitId);
                    currentUnitId = currUnitId;
                }
                mPurchaseBillDetail.setCurrUnitFactor(getSelectedUnitFactor(currUnitId));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        doInitProductDate();
        setProductDate();

        //获取商品该仓库库存
        getStockQuantity(mWarehouseId, modifyGoods.getId().toString(), null, -1);

    }

    private void unpdatePriceByUnit(String currUnitId) {
        getPrice(modifyGoods, currUnitId);
    }

    /**
     * Uses the cached prices when any of the three is present. Otherwise it fetches from the
     * server, whose callback applies the prices.
     */
    private void getPrice(Goods goods, String currUnitId) {
        if (mBase == null && mMax == null && mMid == null) {
            getPriceFromServer(currUnitId, goods, mSupplierId);
        } else {
            setPriceByUnit(currUnitId);
            setGuidePriceByUnit(currUnitId);
        }
    }

    /**
     * Picks the guide and purchase price that match the unit id prefix (P package, M mid, B base),
     * writes both to the detail and shows the guide price and discount. With another prefix the
     * old prices stay but the display is still refreshed. Without the price preview right, both
     * labels show "--" and the detail is left unchanged.
     */
    private void setGuidePriceByUnit(String currUnitId) {
        if (hasPriceView()) {
            if (currUnitId.startsWith("P")) { //包装单位
                mPurchaseBillDetail.setGuidePrice(pkgGuidePrice);
                mPurchaseBillDetail.setRealPrice(mMax);

            } else if (currUnitId.startsWith("M")) { //中包单位
                mPurchaseBillDetail.setGuidePrice(midGuidePrice);
                mPurchaseBillDetail.setRealPrice(mMid);

            } else if (currUnitId.startsWith("B")) { //基础单位
                mPurchaseBillDetail.setGuidePrice(baseGuidePrice);
                mPurchaseBillDetail.setRealPrice(mBase);
            }
            // Called after both prices are set, so the detail's rate is based on the new pair.
            mPurchaseBillDetail.setPriceDiscountRate();

            if (hasPriceView()) {
                if (mPurchaseBillDetail.getGuidePrice() == null || mPurchaseBillDetail.getGuidePrice()==0) {
                    guidePriceTxt.setText("--");
                } else {
                    ViewUtils.showEditTextWithFormat(guidePriceTxt, mPurchaseBillDetail.getGuidePrice());
                    if (mPurchaseBillDetail.getPriceDiscountRate() != null) {
                        ViewUtils.showEditTextWithFormat2Point(discountTxt, mPurchaseBillDetail.getPriceDiscountRate() * 10);
                    } else {
                        discountTxt.setText("--");
                    }
                }
            } else {
                guidePriceTxt.setText("--");
                discountTxt.setText("--");
            }

        } else {
            guidePriceTxt.setText("--");
            discountTxt.setText("--");
        }
    }

    /**
     * Shows the cached purchase price for the unit in the price field, or empties it when that
     * unit has none. The price watcher then stores the value in the detail and recomputes the
     * amount. Nothing happens without the price preview right or for another prefix.
     */
    private void setPriceByUnit(String currUnitId) {
        if (hasPriceView()) {
            if (currUnitId.startsWith("B")) { //基础单位
                if (mBase != null) {
                    et_price.setText(Utils.formatMoneyByCutZero_4Decimal(mBase));
                } else {
                    et_price.setText("");
                }
            } else if (currUnitId.startsWith("P")) { //包装单位
                if (mMax != null) {
                    et_price.setText(Utils.formatMoneyByCutZero_4Decimal(mMax));
                } else {
                    et_price.setText("");
                }
            } else if (currUnitId.startsWith("M")) { //中包单位

                if (mMid != null) {
                    et_price.setText(Utils.formatMoneyByCutZero_4Decimal(mMid));
                } else {
                    et_price.setText("");
                }
            }
        }
    }

    /**
     * Without network, nothing is requested and the price stays as it was. On success, the six
     * prices are cached and applied for the unit chosen when the request was sent: the price
     * first, so the watcher recomputes the amount, then the guide price. Other message codes are
     * only passed to the base handler.
     */
    private void getPriceFromServer(final String currentUnitId, final Goods goods,
            final Long supplierId) {
        if (Utils.checkNetWork(context)) {
            CommonService.getPurchasePriceFromServer(supplierId, goods.getId() + "", new CommonHandler() {
                @SuppressWarnings("unchecked")
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case CommonService.GET_PURCHASEPRICE_SUCC:
                            Map<String, Double> data = (Map<String, Double>) msg.obj;
                            mMax = data.get("pkgPurchase");
                            mMid = data.get("midPurchase");
                            mBase = data.get("basePurchase");
                            pkgGuidePrice = data.get("pkgGuidePrice");
                            midGuidePrice = data.get("midGuidePrice");
                            baseGuidePrice = data.get("baseGuidePrice");

                            setPriceByUnit(currentUnitId);
                            setGuidePriceByUnit(currentUnitId);
                            break;
                    }
                    super.handleMessage(msg);
                }

            });

        }
    }

    /**
     * Returns how many base units one selected unit holds: 1 for a B id, the goods' unitFactor for
     * P, midUnitFactor for M, and 0 for an empty or other id. The goods row is loaded again if it
     * is missing.
     */
    private double getSelectedUnitFactor(String unitId) {
        if (StringUtils.isEmpty(unitId)) {
            return 0;
        }
        if (modifyGoods == null) {
            modifyGoods = this.goodsDao.load(mPurchaseBillDetail.getGoodsId());
        }

        double unitFactor = 0;

        if (unitId.startsWith("B")) { //基础单位
            unitFactor = 1;

        } else if (unitId.startsWith("P")) { //包装单位
            unitFactor = modifyGoods.getUnitFactor();

        } else if (unitId.startsWith("M")) { //中包单位
            unitFactor = modifyGoods.getMidUnitFactor();

        }

        return unitFactor;
    }


    //采购订单
    private void getStockQuantity(String warehouseId, final String itemId, Long orderBillId, final int intentType) {
        SaleBillService.getInstance().getStockQuantityByOne(warehouseId, itemId, orderBillId, intentType,
                Constants.BillType.PURCHASE_ORDER.getValue(),
                new CommonHandler(Constants.BillType.PURCHASE_ORDER.getValue()) {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case SaleBillService.GETSTOCKQUANTITYBYONE_OK:
                                Map<String, Object> data = (Map<String, Object>) msg.obj;
                                double quantity = (double) data.get("quantity");
                                String displayQuantity = (String) data.get("displayQuantity");
                                double availableQuantity = (double) data.get("availableQuantity");
                                String availableQuantityStr = (String) data.get("availableQuantityStr");
                                stockForProductDate = ((List<StockInfo>) data.get("stockList"));
                                if (SaleBillService.isReserveStock(Constants.BillType.PURCHASE_ORDER.getValue())) {
                                    tv_stock_tag.setText(mWarehouseName + "可用库存");
                                    tv_stock_num.setText(availableQuantityStr);

                                } else {
                                    tv_stock_tag.setText(mWarehouseName + "库存");
                                    tv_stock_num.setText(displayQuantity);
                                }

                                //是否启用商品批次
                                if (hasAllBillProductDate) {
                                    dateStockLayout.setVisibility(View.GONE);
                                    top_select.setVisibility(View.GONE);
                                    StockInfo stockInfo = null;
                                    // A single batch becomes the default; with several batches
                                    // none is picked automatically. The picker appears whenever at
                                    // least one batch exists.
                                    if (!stockForProductDate.isEmpty() && stockForProductDate.size() == 1) {
                                        stockInfo = stockForProductDate.get(0);
                                    }
                                    if (!stockForProductDate.isEmpty()) {
                                        top_select.setVisibility(View.VISIBLE);
                                    } else {
                                        top_select.setVisibility(View.GONE);
                                    }
                                // An existing production date takes priority over the single-batch
                                // default, using the field already filled in yyyyMMdd form.
                                if (mPurchaseBillDetail.getProductionDate()!=null&&mPurchaseBillDetail.getProductionDate().length()!=0){
                                        updateBtmStockData(ModGoodsDialogForPurchaseBill.this.topETProductDate.getText().toString());
                                    }else {
                                        if (stockInfo != null) {
                                            updateBtmStockData(Utils.parseDate(stockInfo.getProductionDate(), "yyyyMMdd"));
                                        }
                                    }
                                } else {
                                    // Outside batch mode, the batch stock and the date field are
                                    // cleared.
                                    btn_tv_product_stock_num.setText("");
                                    topETProductDate.setText("");
                                }
                                // Masking runs after all stock text is set, so it overwrites the
                                // numbers just written.
                                setStockNumWithStar();
                                break;
                        }
                    }
                });
    }

    /**
     * Replaces both stock numbers with "***" when SaleBillService says stock is hidden for this
     * warehouse id; otherwise they are left as they are. An empty warehouse id is passed as null.
     */
    private void setStockNumWithStar() {
        Long skuId = StringUtils.isNotEmpty(mWarehouseId) ? Long.parseLong(mWarehouseId) : null;
        boolean isHide = SaleBillService.getInstance().isHideStockNum(skuId);
        if (isHide) {
            if (tv_stock_num != null) {
                tv_stock_num.setText("***");
            }

            if (btn_tv_product_stock_num != null) {
                btn_tv_product_stock_num.setText("***");
            }
        }
    }

    /**
     * Fills the batch row for a yyyyMMdd date and stores the date as the field's tag. 19700101 is
     * shown with the lable_productdate_item string instead of a date; other dates stay yyyyMMdd in
     * the field and become yyyy-MM-dd in the row label. The stock shows 0 unless a batch's date in
     * yyyyMMdd form matches; if several match, the last one wins. Setting the field text also
     * reaches the batch watcher when it is attached.
     */
    private void updateBtmStockData(String productDate) {
        Date pd=Utils.parseDateFormat(productDate,"yyyyMMdd");
        topETProductDate.setTag(productDate);
        String s = "";
        if ("19700101".equals(productDate)) {
            s = context.getString(R.string.lable_productdate_item);
            topETProductDate.setText(s);
        } else {
            s = Utils.parseDate(pd, "yyyy-MM-dd");
            topETProductDate.setText(productDate);
        }
        dateStockLayout.setVisibility(View.VISIBLE);

        btn_tv_product_date_tag.setText(s + "批次");
        btn_tv_product_stock_num.setText("0");

        for (StockInfo stockInfo : stockForProductDate) {
            if (Utils.parseDate(stockInfo.getProductionDate(), "yyyyMMdd").equals(productDate)) {
                btn_tv_product_stock_num.setText(stockInfo.getDisplayQuantity());
            }
        }
    }

    /**
     * Called by the batch field's watcher on each edit. It refreshes the batch row once a valid
     * full date is typed.
     */
    private void updateBtmStockProductViewByInput(String inputProductDateStr) {
        //inputProductDateStr输入的数据，格式：yyyyMMdd

        //如果和默认批次一样，不处理
        if (MainApplication.getContext().getString(R.string.lable_productdate_item).equals(inputProductDateStr)) {
            return;
        }

        //小于8位不校验
        if (inputProductDateStr.length() < 8) {
            return;
        }

        //如果日期不合法则不执行
        if (!SaleBillService.getInstance().validateInputProductDate(inputProductDateStr)) {
            Toast.makeText(context, R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
            return;
        }
        topETProductDate.setTag(inputProductDateStr);

        if (inputProductDateStr.equals("19700101")) {
            topETProductDate.setText(MainApplication.getContext().getString(R.string.lable_productdate_item));
            return;
        }

        //校验通过后
        if (hasAllBillProductDate) {
            //yyyyMMdd格式化成显示的yyyy-MM-dd格式。inputProductDateStr 输入本身是只有8位，如20191001
            String showDate = Utils.parseDate(Utils.parseDateFormat(inputProductDateStr, "yyyyMMdd"), "yyyy-MM-dd");
            if ("1970-01-01".equals(showDate)) {
                showDate = context.getString(R.string.lable_productdate_item);
            }
            btn_tv_product_date_tag.setText(showDate + "批次");
            btn_tv_product_stock_num.setText("0");

            if (stockForProductDate != null) {
                for (StockInfo stockInfo : stockForProductDate) {
                    if (Utils.parseDate(stockInfo.getProductionDate(), "yyyy-MM-dd").equals(showDate)) {
                        btn_tv_product_stock_num.setText(stockInfo.getDisplayQuantity());
                    }
                }
            }

            if (dateStockLayout.getVisibility() == View.GONE) {
                dateStockLayout.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * Any touch on the scroll view hides the keyboard; returning false lets the scroll view still
     * scroll.
     */
    private void setScrollOnTouch() {
        svContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //在scrollview上滚动则关闭键盘
                KeyBoardUtils.closeKeybord(svContent, context);
                return false;
            }
        });
    }

    /**
     * Opens the price and discount dialog only when goods discount is on and the user has the
     * price preview right. A returned price goes into the price field, whose watcher updates the
     * detail; the price is then stored again and the amount recomputed. A returned discount is
     * shown times ten and stored as the rate.
     */
    private void showDiscountDialog(Double guidePrice, Double realPrice, String currUnitId, String currUnitName, String goodsName) {

        if (!AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount()) {
            return;
        }
        if (!RightManger.hasPurchaseBillPricePreview()) {
            return;
        }
        PriceAndDiscountDialog dialog = new PriceAndDiscountDialog(context, guidePrice, realPrice, currUnitId, currUnitName, goodsName, false);

        dialog.setPriceAndDiscountCallback(new PriceAndDiscountDialog.PriceAndDiscountCallback() {
            @Override
            public void onPriceAndDiscountCallback(Double price, Double priceDiscount, String unitId) {
                if (price != null) {
                    et_price.setText(NumberUtils.formatNumber(price));
                    mPurchaseBillDetail.setRealPrice(Utils.parseDouble(price + ""));
                    autoInitData(mPurchaseBillDetail);
                }
                if (priceDiscount != null) {
                    ViewUtils.showEditTextWithFormat2Point(discountTxt, priceDiscount * 10);
                    mPurchaseBillDetail.setPriceDiscountRate(priceDiscount);
                }
            }
        });
        dialog.show();
    }

    /**
     * Attaches the listeners after the views are filled. The price watcher, and sending clicks to
     * the discount dialog, exist only with the price preview right; the click routing also needs
     * goods discount on. The batch date watcher is added earlier, in setProductDate.
     */
    private void initListener() {
        //包含日期格式化监听
        BillService.addOnFocusListener_FormatPD(topETProductDate);

        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        et_num.addTextChangedListener(new IETTextWatcher(et_num, mPurchaseBillDetail));
        if (hasPriceView()) {
            et_price.addTextChangedListener(new IETTextWatcher(et_price, mPurchaseBillDetail));
            if (AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount()) {
                et_price.setOnClickListener(this);
                discountShowLayout.setOnClickListener(this);
            }
        }
        et_remark.addTextChangedListener(new IETTextWatcher(et_remark, mPurchaseBillDetail));

        // Batch picker: lists stockForProductDate in a dialog, hides the numbers when required,
        // and does nothing while the list is null or empty.
        top_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stockForProductDate != null && !stockForProductDate.isEmpty()) {
                    final Context context = ModGoodsDialogForPurchaseBill.this.context;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.lable_selectproductdate));
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View layout = inflater.inflate(R.layout.dialog_select_product_date, null);
                    builder.setView(layout);
                    ListView fastList = (ListView) layout.findViewById(R.id.lv_select_product_date);
                    SelectProductDateAdapter adapter = new SelectProductDateAdapter(stockForProductDate, context);
                    Long skuId = StringUtils.isNotEmpty(mWarehouseId) ? Long.parseLong(mWarehouseId) : null;
                    boolean isHide = SaleBillService.getInstance().isHideStockNum(skuId);
                    adapter.setHideStockNum(isHide);
                    fastList.setAdapter(adapter);
                    AlertDialog alert = builder.create();
                    alert.show();
                    fastList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                            TextView productDateTag = itemView.findViewById(R.id.tv_product_date);
                            TextView productStock = itemView.findViewById(R.id.tv_product_stock);
                            String temp = productDateTag.getText().toString();
                            // Dates come as yyyy-MM-dd and are stored in the field as yyyyMMdd;
                            // for example, 2019-10-01 becomes 20191001.
                            String productDate = temp;
                            if (productDate.contains("-")) {
                                productDate = productDate.replaceAll("-", "");
                            }

                            btn_tv_product_date_tag.setText(productDateTag.getText() + "批次");
                            btn_tv_product_stock_num.setText(productStock.getText());
                            // Setting the field fires the batch watcher, which may rewrite the row
                            // from the same date. Masking is applied after that, so hidden stock
                            // stays hidden.
                            topETProductDate.setText(productDate);

                            if (dateStockLayout.getVisibility() == View.GONE) {
                                dateStockLayout.setVisibility(View.VISIBLE);
                            }
                            alert.dismiss();
                            setStockNumWithStar();
                        }
                    });
                }
            }
        });
    }

    /**
     * Every price display and price check in this dialog depends on this right.
     */
    private boolean hasPriceView() {
        return RightManger.hasPurchaseBillPricePreview();
    }


    /**
     * Recomputes the money fields of the detail. The subtotal is price times quantity, rounded
     * half up to 2 decimals: 3.335 × 2 gives 6.67. For the sale amount, the quantity is rounded to
     * 2 decimals before multiplying. The discount is set only when the original price is non-null
     * and non-zero.
     */
    private void autoInitData(PurchaseBillDetail billDetail) {
        if (billDetail.getRealPrice() != null && billDetail.getQuantity() != null) {
            billDetail.setSubAmount(Utils.toBigDecimal(billDetail.getRealPrice()).multiply(Utils.toBigDecimal(
                    billDetail.getQuantity())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        }
        if (billDetail.getSalePrice() != null && billDetail.getQuantity() != null) {
            billDetail.setSaleamount(Utils.toBigDecimal(billDetail.getSalePrice()).multiply(Utils.toBigDecimal(
                    billDetail.getQuantity()).setScale(2, BigDecimal.ROUND_HALF_UP)).doubleValue());
        }
        if (billDetail.getRealPrice() != null && billDetail.getOrigPrice() != null && billDetail.getOrigPrice() != 0) {
            billDetail.setDiscount((double) CommonService.getDiscount(billDetail.getOrigPrice(), billDetail.getRealPrice()));
        }
    }

    /**
     * Only status 2 from SaleBillService turns batch mode on; any other value turns it off.
     */
    private void doInitProductDate() {

        int productDateStatus = getProductDateStatus();
        if (productDateStatus == 2) {
            hasAllBillProductDate = true;
        } else {
            hasAllBillProductDate = false;
        }
    }

    private int getProductDateStatus() {
        int pdStatus = SaleBillService.getInstance().getProductDateStatus(Constants.BillType.PURCHASE_ORDER.getValue(),
                modifyGoods.getProductionDateState());
        return pdStatus;
    }

    /**
     * In batch mode, shows the date field and picker and attaches the watcher that checks typed
     * dates; otherwise hides both.
     */
    private void setProductDate() {
        if (hasAllBillProductDate) {
            topDateLayout.setVisibility(View.VISIBLE);
            top_select.setVisibility(View.VISIBLE);
            topETProductDate.addTextChangedListener(new IETTextWatcher(topETProductDate, mPurchaseBillDetail));
        } else {
            topDateLayout.setVisibility(View.GONE);
            top_select.setVisibility(View.GONE);
        }
    }

    //输入框变化监听
    private class IETTextWatcher implements TextWatcher {

        private EditText eView;
        private PurchaseBillDetail billDetail;

        private IETTextWatcher(EditText et, PurchaseBillDetail billDetail) {
            this.eView = et;
            this.billDetail = billDetail;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (eView.getId()) {
                case R.id.et_num:
                    // An empty quantity becomes 0, which submit rejects. An empty price becomes
                    // null, which submit rejects when the user may see prices.
                    billDetail.setQuantity(StringUtils.isEmpty(s.toString()) ? 0 : Utils.parseDouble(s.toString()));
                    autoInitData(billDetail);
                    break;
                case R.id.et_price:
                    billDetail.setRealPrice(StringUtils.isEmpty(s.toString()) ? null : Utils.parseDouble(s.toString()));
                    autoInitData(billDetail);
                    break;
                case R.id.et_remark:
                    billDetail.setRemark(s.toString());
                    break;
                case R.id.top_et_productdate:
                    updateBtmStockProductViewByInput(s.toString());
                    break;

            }
        }
    }

    //用户提交数据，修改商品
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navbar_back_btn:
                alertAddGoodsDialog.dismiss();
                break;
            case R.id.b_submit:
                submitData();
                break;
            case R.id.tv_delete:
                if (onFinishAddBillListener != null) {
                    alertAddGoodsDialog.dismiss();
                    onFinishAddBillListener.onDelete(mPurchaseBillDetail);
                }
                break;
            //开启折扣才能点击
            case R.id.et_price:
            case R.id.discount_show_layout:
                showDiscountDialog(mPurchaseBillDetail.getGuidePrice(), mPurchaseBillDetail.getRealPrice(), mPurchaseBillDetail.getCurrUnitId(), 
                        mPurchaseBillDetail.getCurrUnitName(), mPurchaseBillDetail.getGoodsName());
                break;
            default:break;
        }
    }

    public void setOnFinishAddBillListener(OnFinishAddBillListener onFinishAddBillListener) {
        this.onFinishAddBillListener = onFinishAddBillListener;
    }


    /**
     * The checks run in a fixed order and stop at the first failure, which is reported through
     * onFail with the dialog left open. The order is: batch date required in batch mode, quantity
     * not zero, price present, then quantity, price and subtotal within the Utils limits. The
     * price checks run only with the price preview right.
     */
    private void submitData() {
        if (onFinishAddBillListener != null) {
            //如果订单启用商品批次
            if (hasAllBillProductDate) {
                //填写生产批次
                if (StringUtils.isEmpty(topETProductDate.getText().toString())) {
                    onFinishAddBillListener.onFail("请填写生产批次");
                    return;
                }
            }
            // A typed date such as 20191001 is saved as 2019-10-01, and the label shown for the
            // 19700101 batch is saved as 1970-01-01. An empty field outside batch mode leaves the
            // stored date unchanged.
            if (!StringUtils.isEmpty(topETProductDate.getText().toString())
                    && !MainApplication.getContext().getString(R.string.lable_productdate_item)
                    .equals(topETProductDate.getText().toString())) {
                Date date = Utils.parseDateFormat(topETProductDate.getText().toString(), "yyyyMMdd");
                mPurchaseBillDetail.setProductionDate(Utils.parseDate(date, "yyyy-MM-dd"));
            } else if (MainApplication.getContext().getString(R.string.lable_productdate_item)
                    .equals(topETProductDate.getText().toString())) {
                mPurchaseBillDetail.setProductionDate("1970-01-01");
            }

            if (mPurchaseBillDetail.getQuantity() == 0) {
                onFinishAddBillListener.onFail("商品数量不能为0");
                return;
            }
            if (hasPriceView() && (mPurchaseBillDetail.getRealPrice() == null)) {
                onFinishAddBillListener.onFail("请填写单价");
                return;
            }

            if (!Utils.isValidQuantiy(mPurchaseBillDetail.getQuantity())) {
                onFinishAddBillListener.onFail("商品数量输入超过限制，请修改");
                return;
            }

            if (hasPriceView() && !Utils.isValidPrice(mPurchaseBillDetail.getRealPrice())) {
                onFinishAddBillListener.onFail("商品价格输入超过限制，请修改");
                return;
            }

            if (hasPriceView() && !Utils.isValidPrice(mPurchaseBillDetail.getSubAmount())) {
                onFinishAddBillListener.onFail("商品金额输入超过限制，请修改");
                return;
            }

            alertAddGoodsDialog.dismiss();
            onFinishAddBillListener.onUpdate(mPurchaseBillDetail);
        }
    }
}
