/*
 * Runs the screen that creates, edits, reviews and prints a purchase-type bill for the bill type
 * named in the launching intent. Its presenter loads, stores, submits, approves and sends the
 * bill. The base-class hooks must run as initData, initView, initViewData, initListener: the first
 * picks the bill (by local id, from a passed summary object, from a saved draft, or new), and the
 * later ones need the popup, dialogs and bill created earlier. The money dialogs write into the
 * summary TextViews, and changeVal then autoCalculateAmount treat those texts as the working
 * state, copy them into mPurchaseBill and save it. Presenter callbacks through the view interface
 * refresh the detail list, footer, totals and supplier balance text.
 */
package com.calnoren.saas.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almevio.library.utils.TaskExecutor;
import com.almevio.library.view.sheet.DialogChooseView;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.BluetoothService;
import com.calnoren.saas.adaptor.SelectStoreAdaptor;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.mvp.IMVPBaseActivity;
import com.calnoren.saas.mvp.paymethod.SelectPayAccountsActivity;
import com.calnoren.saas.mvp.purchase.PurchaseBillDetailAdapter;
import com.calnoren.saas.mvp.purchase.PurchaseOrderContract;
import com.calnoren.saas.mvp.purchase.PurchaseOrderPresenterImpl;
import com.calnoren.saas.pojo.SupplierAccount;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.PurchaseBill;
import com.calnoren.saas.pojo.server.PurchaseBillDetail;
import com.calnoren.saas.pojo.server.Supplier;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.right.annotation.ButtonRight;
import com.calnoren.saas.service.AddGoodsDialogForPurchaseBill;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.CustomDialogSingleton;
import com.calnoren.saas.service.ModGoodsDialogForPurchaseBill;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.TitlePopup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class PurchaseBillActivity extends IMVPBaseActivity<PurchaseOrderContract.PurchaseOrderView, PurchaseOrderPresenterImpl>
        implements PurchaseOrderContract.PurchaseOrderView, View.OnClickListener {

    /**
     * Modes passed to changeVal, naming the amount the user just entered so the others are
     * recomputed around it; mode 0 comes from confirming the pay dialog and recomputes only the
     * arrears.
     */
    private static final int CHANAGE_TYPE_0 = 0; //第一次点击支付时自动输入对应金额
    /**
     * Mode 1 comes from confirming the discount dialog; the pay amounts absorb the change first,
     * then the arrears when no room is left.
     */
    private static final int CHANAGE_TYPE_1 = 1; //优惠
    /**
     * Mode 2 comes from confirming the arrears dialog; the pay amounts absorb the change first,
     * then the discount when arrears plus discount exceed the total.
     */
    private static final int CHANAGE_TYPE_2 = 2; //欠款

    @BindView(R.id.b_add_goods)
    View b_add_goods;

    @BindView(R.id.et_goods_search)
    EditText goodsSearch;
    @BindView(R.id.pb_listView)
    ListView listView;
    @BindView(R.id.tv_heji)
    TextView heji;

    @BindView(R.id.qk_tv)
    TextView qkTv;
    @BindView(R.id.yh_tv)
    TextView yhTv;
    @BindView(R.id.xianjing_tv)
    TextView xianjinTv;
    @BindView(R.id.tv_xianjin)
    TextView xianjin;
    @BindView(R.id.tv_qk)
    TextView qk;
    @BindView(R.id.tv_yh)
    TextView yh;


    @BindView(R.id.scan_code_bar)
    View scan_code_bar;

    private TextView tv_all_remark;
    private TextView tv_supplier;
    private LinearLayout rl_remark;
    private TextView tv_warehouse;
    /**
     * Created lazily by setFooterViewDatas and removed again by resetViewStatistDatas when there
     * is no footer data, so getFooterViewsCount decides whether a new one must be inflated.
     */
    private View footerView;
    private ListView wareHouseLV;
    private SelectStoreAdaptor wareHouseAdaptor;
    private AlertDialog wareHouseDialog;
    /**
     * Added as the list header in initViewData, which shifts every list position by one; the item
     * click handler and createModGoodsDialog subtract one for it.
     */
    private View listHeaderView = null;
    private TextView tv_purchase_bill_date;
    private TextView tv_purchase_billid;
    /**
     * One dialog with the single EditText et_num serves arrears, discount, remark and red-reason
     * input; each show method resets the title, text and input type and installs a new click
     * listener before showing it.
     */
    private CustomDialogSingleton customInputDialog;
    private CustomDialogSingleton customPayTypeDialog;
    private WarehouseDao mWarehouseDao;
    @BindView(R.id.id_img_state)
    ImageView imgState;
    @BindView(R.id.rl_bottom)
    View rl_bottom;

    // for input
    private EditText et_num;
    /**
     * Amount fields of the first and second pay account in the pay dialog; their plain tags carry
     * account ids set by resetPayDialog, which the confirm handler compares with the supplier's
     * prepay list.
     */
    private EditText et_num_pay1;
    private EditText et_num_pay2;
    private TextView tv_pay1_label;
    private TextView tv_pay2_label;
    private LinearLayout llPay1;
    private LinearLayout llPay2;
    /**
     * Accounts last returned by the account selection screen; while non-empty, each confirm of the
     * pay dialog checks them against prepay balances and copies them into curSeleAccounts.
     */
    private List<Account> tempResultAccounts;
    @BindView(R.id.tv_pay2_lable)
    TextView tvPay2Lable;
    @BindView(R.id.tv_pay2_num)
    TextView tvPay2Num;
    private List<Warehouse> wareHouseList;
    /**
     * The list bound to mBillDetailAdapter; initData copies the bill's details into it, and
     * updateListAdapterAndBtmStatis clears or extends it and hands it back to the bill.
     */
    private List<PurchaseBillDetail> mBillDetailList;
    private PurchaseBill mPurchaseBill;
    private PurchaseBillDetailAdapter mBillDetailAdapter;
    private TitlePopup titlePopup;
    /**
     * Falls back to AddBill when the intent has no intentType extra; it decides which menu
     * actions, buttons and state icon appear.
     */
    private int intentType = Constants.IntentType.AddBill.getValue();
    private Supplier mSupplier = null;
    /**
     * Local id of the bill to open; -1 means none was passed, so initData falls back to a draft or
     * a new bill.
     */
    private Long lidForUpdate = -1L;
    /**
     * Stays -1 when the launching intent has no extras, and initData then returns before any bill
     * or adapter is created.
     */
    private int billType = -1;     //判断从哪个入口进入，采购单or采购退货单则传入哪个
    /**
     * Pay accounts applied to the bill, used by index: index 0 feeds the first pay field and
     * summary row, index 1 the second, later ones are ignored. Filled from a saved bill, from the
     * pay dialog or from the presenter's default account.
     */
    private List<Account> curSeleAccounts = new ArrayList<>();
    /**
     * Set just before showRedRemarkDialog, so the reason dialog knows whether the red-modify
     * action (true) or the plain red action (false) started it.
     */
    private boolean isDoRedMod = false;
    @Override
    protected PurchaseOrderPresenterImpl createPresenter() {
        return new PurchaseOrderPresenterImpl();
    }

    @Override
    protected void initRight() {
        RightManger.getInstance(this).loadRight(this);
    }

    /**
     * Hands the submit button to the rights check, keyed by the ids in the annotation.
     */
    @ButtonRight(id = "86", rightId = "25")
    public View getRight_save() {
        return rightBtn;
    }

    /**
     * All popup getters return the same titlePopup; their annotations differ in id and title
     * value, so each names a separate menu entry for the rights check.
     */
    @ButtonRight(id = "89", rightId = "25", title = 2131821847)
    public TitlePopup getRight_print() {
        return titlePopup;
    }

    @ButtonRight(id = "90", rightId = "25", title = 2131821867)
    public TitlePopup getRight_red() {
        return titlePopup;
    }

    @ButtonRight(id = "90", rightId = "25", title = 2131821869)
    public TitlePopup getRight_redMod() {
        return titlePopup;
    }

    @ButtonRight(id = "90", rightId = "25", title = 2131820933)
    public TitlePopup getRight_redCopy() {
        return titlePopup;
    }


    @Override
    protected void initData() {

        setmNameForMobclickAgent(getString(R.string.label_purchase_order));
        intentType = getIntent().getIntExtra("intentType", Constants.IntentType.AddBill.getValue());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Goes through toString and Integer.valueOf, so the extra parses whether it was stored
            // as an int or as a numeric string.
            billType = Integer.valueOf(bundle.get("billType").toString());
        }
        // Without a bill type nothing is loaded: mPurchaseBill, mBillDetailList and the adapter
        // stay unset.
        if (-1 == billType) {
            return;
        }
        lidForUpdate = getIntent().getLongExtra("lid", -1L);
        // A real local id opens an existing bill; summary entries arrive as a serialized object
        // that the presenter post-processes for its accounts, while other entries are reloaded
        // from local storage by that id.
        if (lidForUpdate != null && lidForUpdate != -1L) {
            if (getIntent().getIntExtra("intentType", Integer.MIN_VALUE) == Constants.IntentType.BillSummary.getValue()) {
                PurchaseBill purchaseBill = (PurchaseBill) getIntent().getSerializableExtra("SERIAL_OBJ");
                mPurchaseBill = mPresenter.dealAccountsData(purchaseBill);
            } else {
                mPurchaseBill = mPresenter.loadByLid(lidForUpdate);
            }
        } else {
            // With no id the saved draft of this bill type is reused when one exists; otherwise
            // the presenter builds a new bill.
            mPurchaseBill = mPresenter.loadDraftBill(this.billType);
            if (mPurchaseBill == null) {
                mPurchaseBill = mPresenter.initNewBill(this.billType);
            }
        }
        // The adapter is bound to this separate list, which later updates clear or extend; the
        // bill's own detail list is only copied into it here.
        mBillDetailList = new ArrayList<>();
        if (mPurchaseBill != null) {
            if (mPurchaseBill.getDetails() != null && mPurchaseBill.getDetails().size() != 0)
                mBillDetailList.addAll(mPurchaseBill.getDetails());
            // Saved pay accounts are restored only for bills that already have a local id; other
            // bills start with an empty selection.
            if (mPurchaseBill.getLid() != null && mPurchaseBill.getAccounts() != null && mPurchaseBill.getAccounts().size() != 0) {
                curSeleAccounts.clear();
                curSeleAccounts.addAll(mPurchaseBill.getAccounts());
            }
        }

        mBillDetailAdapter = new PurchaseBillDetailAdapter(this, mBillDetailList, R.layout.list_purchase_bill_item);
    }


    /**
     * Compares the raw intent extra, whose default never equals BillSummary, instead of the
     * intentType field.
     */
    private boolean isBillSummary() {
        return getIntent().getIntExtra("intentType", Integer.MIN_VALUE) == Constants.IntentType.BillSummary.getValue();
    }

    @Override
    protected void initView() {
        setNavTitle(R.string.label_purchase_order);
        // Created empty here; initViewData adds the actions afterwards and the rights getters
        // return this same instance.
        titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        backUp.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.text_submit);

        rightMore.setVisibility(View.VISIBLE);

        // The price block at the bottom is shown only with the purchase-price preview right; the
        // same right gates the pay, arrears, discount and load-price menu actions.
        if (RightManger.hasPurchaseBillPricePreview()) {
            findViewById(R.id.ll_price).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_price).setVisibility(View.GONE);
        }
        // Bill number or supplier balance, date, supplier, warehouse and remark live in a list
        // header, so they scroll together with the details.
        listHeaderView = LayoutInflater.from(this).inflate(R.layout.listheader_purchase_bill, null, false);

        tv_purchase_billid = listHeaderView.findViewById(R.id.tv_purchase_billid);
        rl_remark = listHeaderView.findViewById(R.id.rl_remark);
        tv_all_remark = listHeaderView.findViewById(R.id.tv_all_remark);
        tv_purchase_bill_date = listHeaderView.findViewById(R.id.tv_purchase_bill_date);

        tv_supplier = listHeaderView.findViewById(R.id.tv_supplier);
        tv_warehouse = listHeaderView.findViewById(R.id.tv_warehouse);
        layout_sele_supplier = listHeaderView.findViewById(R.id.layout_sele_supplier);
        layout_sele_warehose = listHeaderView.findViewById(R.id.layout_sele_warehose);

        // The three dialogs are built once and reused; their inner views are kept in fields so the
        // show methods can refill them each time.
        mWarehouseDao = DaoSessionUtil.getDaoSession().getWarehouseDao();
        initWareHouseDialog();
        initPayTypeDialog();
        initSingleInputDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every return to the foreground: when the presenter reports the bill's state
        // as an error, the screen closes.
        if (mPresenter != null && mPresenter.isBillStateError(mPurchaseBill)) {
            finish();
        }
    }

    private void initPayTypeDialog() {

        final View view = LayoutInflater.from(this).inflate(R.layout.salebill_pay, null);
        llPay1 = view.findViewById(R.id.ll_pay1);
        llPay2 = view.findViewById(R.id.ll_pay2);
        // Both pay rows start hidden; showPayTypeDialog or resetPayDialog reveals one or two of
        // them, depending on how many accounts are selected.
        llPay1.setVisibility(View.GONE);
        llPay2.setVisibility(View.GONE);
        et_num_pay1 = view.findViewById(R.id.et_num);
        ViewUtils.setAmountRange(et_num_pay1);
        et_num_pay2 = view.findViewById(R.id.et_pay2_num);
        ViewUtils.setAmountRange(et_num_pay2);
        tv_pay1_label = view.findViewById(R.id.tv_pay1_label);
        tv_pay2_label = view.findViewById(R.id.tv_pay2_label);

        customPayTypeDialog = new CustomDialogSingleton(this, R.string.text_input_pay_amount, view);
        customPayTypeDialog.initCustomDialog();
    }

    private void initSingleInputDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.list_input_one_item, null, false);
        et_num = view.findViewById(R.id.et_num);
        customInputDialog = new CustomDialogSingleton(this, R.string.text_dialog_title, view);
        customInputDialog.initCustomDialog();
    }

    /**
     * A header row is added to the warehouse list, so position 0 is that header and warehouse i
     * sits at position i + 1; the click handler in initListener undoes the offset.
     */
    private void initWareHouseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list_store, null);
        wareHouseLV = view.findViewById(R.id.stroelistView);
        view.findViewById(R.id.tv_waiting).setVisibility(View.GONE);
        builder.setView(view);
        builder.setTitle(R.string.text_select);
        View headerView = LayoutInflater.from(this).inflate(R.layout.list_stroe_item, null);
        headerView.setBackgroundColor(ContextCompat.getColor(this, R.color.listViewHeader));
        wareHouseLV.addHeaderView(headerView);
        wareHouseList = new ArrayList<>();
        wareHouseAdaptor = new SelectStoreAdaptor(this, wareHouseList);
        wareHouseLV.setAdapter(wareHouseAdaptor);
        wareHouseDialog = builder.create();
    }

    @Override
    protected void initViewData() {
        //add header and footer
        listView.addHeaderView(listHeaderView);
        // Relies on initData having loaded mPurchaseBill; the menu, header texts and totals below
        // all read from it.
        listView.setAdapter(mBillDetailAdapter);

        // A new bill is editable: submit button and bottom bar show, and money and load-price
        // actions are added only with the price preview right.
        if (intentType == Constants.IntentType.AddBill.getValue()) {
            rightBtn.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.VISIBLE);
            if (RightManger.hasPurchaseBillPricePreview()) {
                titlePopup.addAction(new ActionItem(this, getString(R.string.text_pay), R.drawable.icon_item_card));
                titlePopup.addAction(new ActionItem(this, getString(R.string.text_qiank), R.drawable.icon_item_qian));
                titlePopup.addAction(new ActionItem(this, getString(R.string.text_youhui), R.drawable.icon_item_hui));
                titlePopup.addAction(new ActionItem(this, getString(R.string.text_load_bill_price), R.drawable.icon_item_load_price));
            }
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_all_remark), R.drawable.icon_item_remark));
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_delete_bill), R.drawable.icon_item_delete));
        } else if (intentType == Constants.IntentType.BillSummary.getValue()) {
            if (mWarehouseDao == null) {
                mWarehouseDao = DaoSessionUtil.getDaoSession().getWarehouseDao();
            }
            // For summary bills the warehouse kind decides the flow: cloud warehouse bills are
            // sent to the cloud warehouse, others are approved.
            boolean isShowType = mWarehouseDao.isWarehouseCloud(mPurchaseBill.getWarehouseId());
            if (isShowType) {
                //如果是审核未通过的并且发送一次了 就不能再发送了
                if (mPurchaseBill.getApproveFlag() == 0 && (RightManger.getInstance(this).hasCloudRight(billType)) && (mPurchaseBill.getMpState() == null || mPurchaseBill.getMpState() <= 0)) {
                    // Sending is offered only while the approve flag is 0, the user has the cloud
                    // right for this bill type and mpState is null or not positive; a positive
                    // mpState marks a bill already sent.
                    rl_bottom.setVisibility(View.VISIBLE);
                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setText("发送云仓");

                    titlePopup.addAction(new ActionItem(this, getString(R.string.text_pay), R.drawable.icon_item_card));
                    titlePopup.addAction(new ActionItem(this, getString(R.string.text_qiank), R.drawable.icon_item_qian));
                    titlePopup.addAction(new ActionItem(this, getString(R.string.text_youhui), R.drawable.icon_item_hui));
                    titlePopup.addAction(new ActionItem(this, getString(R.string.text_all_remark), R.drawable.icon_item_remark));
                    titlePopup.addAction(new ActionItem(this, getString(R.string.text_delete_bill), R.drawable.icon_item_delete));
                    // The extra delete entry appears only for unapproved summary bills whose type
                    // the common service allows to be deleted.
                    if (intentType == Constants.IntentType.BillSummary.getValue() && mPurchaseBill.getApproveFlag() == 0
                            && CommonService.isBillDeleteAble(Constants.BillType.PURCHASE_ORDER.getValue()))
                        titlePopup.addAction(new ActionItem(this, getString(R.string.text_delete), R.drawable.icon_item_delete));
                } else {
                    rightBtn.setVisibility(View.GONE);
                    rl_bottom.setVisibility(View.GONE);
                }
            } else {
                // Unapproved non-cloud summary bills get an approve button, labelled by
                // text_audioing, when the user holds the approve right for this bill type.
                if (mPurchaseBill.getApproveFlag() == 0 && (RightManger.getInstance(this).hasApproveRight(billType))) {
                    rl_bottom.setVisibility(View.VISIBLE);
                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setText(getString(R.string.text_audioing));
                    if (RightManger.hasPurchaseBillPricePreview()) {
                        titlePopup.addAction(new ActionItem(this, getString(R.string.text_pay), R.drawable.icon_item_card));
                        titlePopup.addAction(new ActionItem(this, getString(R.string.text_qiank), R.drawable.icon_item_qian));
                        titlePopup.addAction(new ActionItem(this, getString(R.string.text_youhui), R.drawable.icon_item_hui));
                        titlePopup.addAction(new ActionItem(this, getString(R.string.text_load_bill_price), R.drawable.icon_item_load_price));
                    }

                    titlePopup.addAction(new ActionItem(this, getString(R.string.text_all_remark), R.drawable.icon_item_remark));
                    titlePopup.addAction(new ActionItem(this, getString(R.string.text_delete_bill), R.drawable.icon_item_delete));
                    if (intentType == Constants.IntentType.BillSummary.getValue() && mPurchaseBill.getApproveFlag() == 0
                            && CommonService.isBillDeleteAble(Constants.BillType.PURCHASE_ORDER.getValue()))
                        titlePopup.addAction(new ActionItem(this, getString(R.string.text_delete), R.drawable.icon_item_delete));
                } else {
                    // Approved bills, or users without the approve right, get only the red and
                    // red-modify actions and lose the submit button and bottom bar.
                    titlePopup.addAction(new ActionItem(this, getString(R.string.text_red), R.drawable.icon_red));
                    titlePopup.addAction(new ActionItem(this, getString(R.string.text_red_mod), R.drawable.icon_redmod));

                    rightBtn.setVisibility(View.GONE);
                    rl_bottom.setVisibility(View.GONE);
                }
            }

        } else if (intentType == Constants.IntentType.ViewBill.getValue()) {
            // A submitted bill opened for viewing is read-only: a bill with red flag 1 offers
            // copy, otherwise red actions are offered only when its warehouse is not a cloud
            // warehouse.
            if (mPurchaseBill.getState() == Constants.BillState.SUBMIT.getValue()) {
                rightBtn.setVisibility(View.GONE);
                rl_bottom.setVisibility(View.GONE);

                if (mPurchaseBill.getRedFlag() == 1) {
                    titlePopup.addAction(new ActionItem(this, getString(R.string.lable_copy_menu), R.drawable.icon_redcopy));
                } else if (!SaleBillService.getInstance().isCloudWarehouse(mPurchaseBill.getWarehouseId())) {
                    titlePopup.addAction(new ActionItem(this, getString(R.string.text_red), R.drawable.icon_red));
                    titlePopup.addAction(new ActionItem(this, getString(R.string.text_red_mod), R.drawable.icon_redmod));
                }
            } else {
                // An unsubmitted bill opened for viewing stays editable and gets the same actions
                // as a new bill.
                rightBtn.setVisibility(View.VISIBLE);
                rl_bottom.setVisibility(View.VISIBLE);
                if (RightManger.hasPurchaseBillPricePreview()) {
                    titlePopup.addAction(new ActionItem(this, getString(R.string.text_pay), R.drawable.icon_item_card));
                    titlePopup.addAction(new ActionItem(this, getString(R.string.text_qiank), R.drawable.icon_item_qian));
                    titlePopup.addAction(new ActionItem(this, getString(R.string.text_youhui), R.drawable.icon_item_hui));
                    titlePopup.addAction(new ActionItem(this, getString(R.string.text_load_bill_price), R.drawable.icon_item_load_price));
                }
                titlePopup.addAction(new ActionItem(this, getString(R.string.text_all_remark), R.drawable.icon_item_remark));
                titlePopup.addAction(new ActionItem(this, getString(R.string.text_delete_bill), R.drawable.icon_item_delete));
            }
        }

        // Print is appended in every mode, after the mode-specific actions.
        titlePopup.addAction(new ActionItem(this, getString(R.string.text_print), R.drawable.icon_item_print));
        // Shows only the first ten characters of workTime; a null or shorter value leaves the date
        // text as it is.
        if (mPurchaseBill.getWorkTime() != null && mPurchaseBill.getWorkTime().length() >= 10) {
            tv_purchase_bill_date.setText(mPurchaseBill.getWorkTime().substring(0, 10));
        }
        // Tags keep the ids next to the names; the menu handler, the supplier picker and
        // processSearch read them back.
        tv_supplier.setTag(mPurchaseBill.getSupplierId());
        tv_supplier.setText(mPurchaseBill.getSupplierName());
        tv_warehouse.setTag(mPurchaseBill.getWarehouseId());
        tv_warehouse.setText(mPurchaseBill.getWarehouseName());
        // Shows the cached supplier balance text when present, otherwise the bill number;
        // setIconInBillState below may put the bill number back.
        tv_purchase_billid.setText(StringUtils.isNotEmpty(mPurchaseBill.getSupplierMoney()) ? mPurchaseBill.getSupplierMoney() : mPurchaseBill.getBillNo());

        // Supplier account figures are requested only for a supplier id that is neither null nor
        // 0.
        if (mPurchaseBill != null && mPurchaseBill.getSupplierId() != null && mPurchaseBill.getSupplierId() != 0) {
            mPresenter.loadSupplierAccount(mPurchaseBill.getSupplierId());
        }

        // The footer with detail statistics is added only when the bill already has details.
        if (mBillDetailList.size() != 0) {
            String footerStatitData = mPresenter.loadFooterViewStatiDataByCalcu(mBillDetailList);
            setFooterViewDatas(footerStatitData);
        }
        if (mPurchaseBill != null && mPurchaseBill.getTotalAmount() != null) {
            heji.setText(Utils.formatMoney(mPurchaseBill.getTotalAmount()));
        }
        // Pay summary: no row without accounts, one row for a single account (hidden when its
        // amount equals 0.0), two rows for two accounts.
        if (mPurchaseBill.getAccounts() == null || mPurchaseBill.getAccounts().size() == 0) {
            xianjinTv.setVisibility(View.GONE);
            xianjin.setVisibility(View.GONE);
        } else {
            xianjinTv.setVisibility(View.VISIBLE);
            xianjin.setVisibility(View.VISIBLE);
            if (mPurchaseBill.getAccounts().size() == 1) {
                xianjinTv.setText(getString(R.string.lable_pay, mPurchaseBill.getAccounts().get(0).getName()));
                Double amount = mPurchaseBill.getAccounts().get(0).getAmount();
                xianjin.setText(Utils.formatMoney(amount));
                if (Double.valueOf(0).equals(amount)) {
                    xianjinTv.setVisibility(View.GONE);
                    xianjin.setVisibility(View.GONE);
                }
            }
            if (mPurchaseBill.getAccounts().size() == 2) {
                tvPay2Lable.setVisibility(View.VISIBLE);
                tvPay2Num.setVisibility(View.VISIBLE);

                xianjinTv.setText(getString(R.string.lable_pay, mPurchaseBill.getAccounts().get(0).getName()));
                xianjin.setText(Utils.formatMoney(mPurchaseBill.getAccounts().get(0).getAmount()));
                tvPay2Lable.setText(getString(R.string.lable_pay, mPurchaseBill.getAccounts().get(1).getName()));
                tvPay2Num.setText(Utils.formatMoney(mPurchaseBill.getAccounts().get(1).getAmount()));
            }
        }

        qk.setText(Utils.formatMoney(mPurchaseBill.getLeftAmount()));
        yh.setText(Utils.formatMoney(mPurchaseBill.getDiscountAmount()));
        // updateViewVisiable runs last and derives every amount row's visibility from its text
        // again, overriding the choices made above.
        setIconInBillState();
        updateViewVisiable();
        updateRemarkState();

    }

    @Override
    protected void initListener() {
        backUp.setOnClickListener(this);
        rightMore.setOnClickListener(this);
        rl_remark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showRemarkDialog();
            }
        });
        // For summary bills the modify flag repeats the conditions initViewData used for the
        // submit button, and the in-memory bill is marked submitted.
        if (isBillSummary()) {
            if (mWarehouseDao.isWarehouseCloud(mPurchaseBill.getWarehouseId())) {
                //如果是审核未通过的并且发送一次了 就不能再发送了
                if (mPurchaseBill.getApproveFlag() == 0 && (RightManger.getInstance(this).hasCloudRight(billType)) && (mPurchaseBill.getMpState() == null || mPurchaseBill.getMpState() <= 0)) {
                    isSupportModify = true;
                } else {
                    isSupportModify = false;
                }
            } else {
                if (mPurchaseBill.getApproveFlag() == 0 && (RightManger.getInstance(this).hasApproveRight(billType))) {
                    isSupportModify = true;
                } else {
                    isSupportModify = false;
                }

            }
            mPurchaseBill.setState(Constants.BillState.SUBMIT.getValue());
        }
        // Without modification the submit button, supplier and warehouse rows, add-goods and scan
        // buttons lose their listeners and no list item listener is set; back, more and the remark
        // row stay active.
        if (!isSupportModify) {
            rightBtn.setOnClickListener(null);
            layout_sele_supplier.setOnClickListener(null);
            layout_sele_warehose.setOnClickListener(null);
            b_add_goods.setOnClickListener(null);
            scan_code_bar.setOnClickListener(null);

        } else {
            rightBtn.setOnClickListener(this);
            layout_sele_supplier.setOnClickListener(this);
            layout_sele_warehose.setOnClickListener(this);
            b_add_goods.setOnClickListener(this);
            scan_code_bar.setOnClickListener(this);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    KeyBoardUtils.closeKeybord(goodsSearch, PurchaseBillActivity.this);
                    // Position 0 is the list header; createModGoodsDialog also ignores the footer
                    // position.
                    if (position != 0) {// header
                        createModGoodsDialog(position);
                    }

                }
            });

        }
        wareHouseLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes the header offset added in initWareHouseDialog; a tap on the header does
                // nothing.
                int use_position = position - 1;
                if (use_position == -1) {
                    return;
                }
                if (!isSupportModify) {
                    return;
                }
                Warehouse warehouse = wareHouseList.get(use_position);
                tv_warehouse.setText(warehouse.getName());
                tv_warehouse.setTag(warehouse.getId());
                mPurchaseBill.setWarehouseId(warehouse.getId());
                mPurchaseBill.setWarehouseName(warehouse.getName());
                // insertOrReplace returns the local id, which is written back so a bill without
                // one gains it on this save.
                mPurchaseBill.setLid(mPresenter.insertOrReplace(mPurchaseBill));
                // In the bill summary the button label switches between send and approve when the
                // warehouse kind changes.
                updateCloudState();
                wareHouseDialog.dismiss();
            }
        });
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
                // Every menu action, print and remark included, is refused until a supplier is
                // chosen; a null, empty or "0" tag counts as none.
                if (tv_supplier.getTag() == null || StringUtils.isEmpty(tv_supplier.getTag().toString()) || "0".equals(tv_supplier.getTag().toString())) {
                    showToast(R.string.msg_purchasebill_error1);
                } else if (item.mTitle.equals(getString(R.string.text_pay))) {
                    UMonEventValue("purchase_bill_pay", 56);
                    showPayTypeDialog();
                } else if (item.mTitle.equals(getString(R.string.text_qiank))) {
                    UMonEventValue("purchase_bill_arrear", 51);
                    showQkDialog();
                } else if (item.mTitle.equals(getString(R.string.text_youhui))) {
                    UMonEventValue("purchase_bill_discount", 55);
                    showYHDialog();
                } else if (item.mTitle.equals(getString(R.string.text_all_remark))) {
                    UMonEventValue("purchase_bill_remark", 58);
                    showRemarkDialog();
                } else if (item.mTitle.equals(getString(R.string.text_delete_bill))) {
                    // The bill's data is cleared only after the user confirms.
                    DialogHelper.showDialog(mContext, getString(R.string.msg_clear_salebill), view -> {
                        UMonEventValue("purchase_bill_clear", 52);
                        mPresenter.clearPurchaseBillData(mPurchaseBill);
                    });


                } else if (item.mTitle.equals(getString(R.string.text_print))) {
                    UMonEventValue("purchase_bill_print", 57);
                    launchPrintNew();

                } else if (item.mTitle.equals(getString(R.string.text_red))) {
                    // Both red actions need the price preview right; isDoRedMod records which one
                    // was chosen before the reason dialog opens.
                    if (RightManger.hasPurchaseBillPricePreview()) {
                        isDoRedMod = false;
                        showRedRemarkDialog();
                    } else {
                        ToastUtils.showShort("没有查看进价权限,不支持红冲");
                    }

                } else if (item.mTitle.equals(getString(R.string.text_red_mod))) {
                    if (RightManger.hasPurchaseBillPricePreview()) {
                        isDoRedMod = true;
                        showRedRemarkDialog();
                    } else {
                        ToastUtils.showShort("没有查看进价权限,不支持冲改");
                    }

                } else if (item.mTitle.equals(getString(R.string.lable_copy_menu))) {
                    mPresenter.copyPurchaseBillData(mPurchaseBill);
                } else if (item.mTitle.equals(getString(R.string.text_delete))) {
                    // A positive mpState means the bill was already sent to the cloud warehouse,
                    // and deleting it is refused.
                    if (mPurchaseBill.getMpState() != null && mPurchaseBill.getMpState() > 0) {
                        showToast("已发送到云仓的单据不允许删除");
                        return;
                    }
                    showDeleteDialog();
                } else if (item.mTitle.equals(getString(R.string.text_load_bill_price))) {
                    // After confirmation the presenter loads prices for the current details using
                    // the supplier id; the confirmation text says details without a purchase price
                    // get the last or preset price.
                    DialogHelper.showDialog(mContext, "“确定加载进价”后，会将无采购价格的商品按照上次进价/预设进价进行加载，是否继续？", view -> mPresenter.loadGoodPrice(String.valueOf(mPurchaseBill.getSupplierId()), mBillDetailList));
                }
            }
        });
    }

    /**
     * Supplier and warehouse rows from the list header; initListener sets or clears their click
     * listeners depending on isSupportModify.
     */
    private View layout_sele_supplier, layout_sele_warehose;

    /**
     * Becomes false for summary bills the user may no longer approve or send; initListener uses it
     * to choose the click handlers, and the warehouse picker checks it again before changing
     * anything.
     */
    boolean isSupportModify = true;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the soft keyboard on every touch before normal dispatch, so tapping anywhere
        // dismisses it.
        KeyboardUtils.hideSoftInput(this);
        return super.dispatchTouchEvent(ev);
    }

    private void showDeleteDialog() {
        DialogHelper.showDialog(this, "确定删除该单据吗?", new DialogChooseView.ClickListener() {
            @Override
            public void onClick(DialogChooseView view) {
                // Deletes on the server by server id, using the summary type derived from
                // billType; the handler finishes the screen for one result code, shows msg.obj for
                // another and a network error text for a third.
                CommonService.deleteSalebillFromServer(CommonService.getBillSummaryType(billType), mPurchaseBill.getId(), new CommonHandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 35:
                                finishThis();
                                break;
                            case 36:
                                showToast((String) msg.obj);
                                break;
                            case 37:
                                showToast(R.string.msg_net_iserr2);
                                break;
                        }
                        super.handleMessage(msg);
                    }
                });
            }
        });
    }


    private void updateRemarkState() {
        // A null or empty remark hides the remark row.
        if (mPurchaseBill == null || mPurchaseBill.getRemark() == null || mPurchaseBill.getRemark().length() == 0) {
            rl_remark.setVisibility(View.GONE);
        } else {
            rl_remark.setVisibility(View.VISIBLE);
            tv_all_remark.setText("" + mPurchaseBill.getRemark());
        }
    }

    private void showQkDialog() {
        customInputDialog.getDialog().setTitle(R.string.text_input_balance_amount);
        // Prefills the current arrears so the user edits the existing value rather than starting
        // from zero.
        et_num.setText(NumberUtils.formatNumber(mPurchaseBill.getLeftAmount()));

        // et_num is shared with the text dialogs, so the numeric input type and amount range are
        // set again every time.
        et_num.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        ViewUtils.setAmountRange(et_num);
        addDialogListener(R.string.text_input_balance_amount);
        customInputDialog.show();
    }

    private void showYHDialog() {
        customInputDialog.getDialog().setTitle(R.string.text_input_youhui_amount);
        et_num.setText(NumberUtils.formatNumber(mPurchaseBill.getDiscountAmount()));
        et_num.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        ViewUtils.setAmountRange(et_num);
        addDialogListener(R.string.text_input_youhui_amount);
        customInputDialog.show();
    }

    private void showRemarkDialog() {
        customInputDialog.getDialog().setTitle(R.string.text_input_remark);
        et_num.setText(mPurchaseBill.getRemark());
        et_num.setInputType(InputType.TYPE_CLASS_TEXT);
        // Remarks are limited to 15 characters on a single line.
        et_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        et_num.setSingleLine();
        addDialogListener(R.string.text_input_remark);
        customInputDialog.show();
    }

    private void showRedRemarkDialog() {
        customInputDialog.getDialog().setTitle(R.string.text_input_redremark);
        // The reason field starts empty each time; the confirm handler refuses blank text.
        et_num.setText("");
        et_num.setInputType(InputType.TYPE_CLASS_TEXT);
        et_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        et_num.setSingleLine();
        addDialogListener(R.string.text_input_redremark);

        customInputDialog.show();
    }

    private void addDialogListener(final int resType) {
        // Puts the cursor at the end of the prefilled text.
        et_num.setSelection(et_num.getText().length());
        // The total is read from the total text once, when the listener is installed, and every
        // branch compares against that snapshot. An early return keeps the dialog open; only a
        // branch that finishes reaches dismiss.
        final double totalAmount = Utils.parseDouble(heji.getText().toString());
        customInputDialog.setOnClickclistener(new CustomDialogSingleton.OnClickclistener() {

            @Override
            public void onClick(View v, AlertDialog dialog) {
                switch (resType) {
                    case R.string.text_input_balance_amount:
                        if (TextUtils.isEmpty(et_num.getText())) {
                            showToast(resType);
                            return;
                        }
                        double trespass = Utils.parseDouble(et_num.getText().toString());  //欠款
                        // Example with total 100: arrears 120 give -20, so the toast shows and the
                        // dialog stays open; arrears 30 pass and are shown as formatted money.
                        double currTotalAmount = totalAmount - trespass;
                        if (currTotalAmount < 0) {
                            showToast(R.string.msg_salebill_error14);
                            return;
                        }
                        qk.setText(Utils.formatMoney(trespass));
                        if (trespass == 0) {
                            qk.setVisibility(View.GONE);
                            qkTv.setVisibility(View.GONE);
                        } else {
                            qk.setVisibility(View.VISIBLE);
                            qkTv.setVisibility(View.VISIBLE);
                        }
                        // Pay and discount are recomputed around the new arrears, then the bill is
                        // saved.
                        changeVal(CHANAGE_TYPE_2);
                        break;
                    case R.string.text_input_youhui_amount:
                        if (TextUtils.isEmpty(et_num.getText())) {
                            showToast(resType);
                            return;
                        }
                        double floatRetail = Utils.parseDouble(et_num.getText().toString());  //优惠
                        // Same rule for discounts: a discount larger than the total is refused.
                        double youhuiAmount = totalAmount - floatRetail;
                        if (youhuiAmount < 0) {
                            showToast(R.string.msg_salebill_error13);
                            return;
                        }
                        yh.setText(Utils.formatMoney(floatRetail));
                        if (floatRetail == 0) {
                            yh.setVisibility(View.GONE);
                            yhTv.setVisibility(View.GONE);
                        } else {
                            yh.setVisibility(View.VISIBLE);
                            yhTv.setVisibility(View.VISIBLE);
                        }
                        changeVal(CHANAGE_TYPE_1);
                        break;
                    case R.string.text_input_remark:
                        // Any text, empty included, is stored as the remark.
                        mPurchaseBill.setRemark(et_num.getText().toString());
                        updateRemarkState();
                        break;
                    case R.string.text_input_redremark:
                        if (TextUtils.isEmpty(et_num.getText())) {
                            showToast(R.string.redflag_remark_be);
                            return;
                        }
                        // The presenter receives the screen mode, the red-modify flag set by the
                        // menu and the reason.
                        mPresenter.redFlushPurchaseBill(intentType, isDoRedMod, et_num.getText().toString(), mPurchaseBill);
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    //计算付款
    private void showPayTypeDialog() {

        // Prefills rows from the accounts already applied: one account shows only the first row
        // and resets the second amount to 0.00, two accounts fill both rows.
        if (curSeleAccounts != null) {
            if (curSeleAccounts.size() == 1) {
                llPay1.setVisibility(View.VISIBLE);
                llPay2.setVisibility(View.GONE);
                tv_pay2_label.setText("");
                et_num_pay2.setText("0.00");
                tv_pay1_label.setText(curSeleAccounts.get(0).getName());
                et_num_pay1.setText(Utils.formatMoney(curSeleAccounts.get(0).getAmount()));
                et_num_pay1.setSelection(et_num_pay1.getText().length());
            }
            if (curSeleAccounts.size() == 2) {
                llPay1.setVisibility(View.VISIBLE);
                llPay2.setVisibility(View.VISIBLE);
                tv_pay1_label.setText(curSeleAccounts.get(0).getName());
                et_num_pay1.setText(Utils.formatMoney(curSeleAccounts.get(0).getAmount()));
                et_num_pay1.setSelection(et_num_pay1.getText().length());

                tv_pay2_label.setText(curSeleAccounts.get(1).getName());
                et_num_pay2.setText(Utils.formatMoney(curSeleAccounts.get(1).getAmount()));
                et_num_pay2.setSelection(et_num_pay2.getText().length());
            }
        } else {
            llPay1.setVisibility(View.GONE);
            llPay2.setVisibility(View.GONE);
        }

        // The neutral button opens account selection; its result comes back through
        // onActivityResult, and resetPayDialog refills this dialog with the new accounts.
        customPayTypeDialog.getDialog().setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.text_button_mod_pay),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = SelectPayAccountsActivity.getSelectaPayforPurchaseIntent(PurchaseBillActivity.this, "TYPE_SELECT_ALL", mPurchaseBill.getSupplierJSON());
                        final int requestCode = Constants.PAY_ACCOUNT_SELECT;
                        startActivityForResult(intent, requestCode);
                    }

                });
        customPayTypeDialog.getDialog().setTitle(R.string.text_input_pay_amount);
        // The total is read once here, when the dialog is set up, and the confirm handler uses
        // that value.
        final double totalAmount = Utils.parseDouble(heji.getText().toString());  //总额
        customPayTypeDialog.setOnClickclistener(new CustomDialogSingleton.OnClickclistener() {

            @Override
            public void onClick(View v, AlertDialog dialog) {
                // flag111 stays true only when every visible amount field is empty, and that case
                // is refused.
                boolean flag111 = true;
                if (llPay1.getVisibility() == View.VISIBLE) {
                    if (StringUtils.isNotEmpty(et_num_pay1.getText())) {
                        flag111 = false;
                    }
                }
                if (llPay2.getVisibility() == View.VISIBLE) {
                    if (StringUtils.isNotEmpty(et_num_pay2.getText()))
                        flag111 = false;
                }
                if (flag111) {
                    showToast(R.string.text_input_amount);
                    return;
                }
                // Both amounts go through formatMoney before parsing, so they are rounded to money
                // format first.
                double amount1 = Utils.parseDouble(Utils.formatMoney(et_num_pay1.getText().toString()));
                double amount2 = Utils.parseDouble(Utils.formatMoney(et_num_pay2.getText().toString()));
                // Payments may not exceed the total: total 100 with 60 and 50 gives -10 and is
                // refused; 60 and 30 pass, and changeVal later turns the remaining 10 into arrears
                // when there is no discount.
                double trespass = totalAmount - (amount1 + amount2);
                if (trespass < 0) {
                    showToast(R.string.msg_salebill_error12);
                    return;
                } else if (tempResultAccounts != null && 0 != tempResultAccounts.size()) {

                    // The supplier JSON stored by updateTopViewAccount lists a prepaid balance per
                    // account; an amount above the balance of the matching account is refused.
                    SupplierAccount gson = PurchaseBillActivity.this.gson.fromJson(mPurchaseBill.getSupplierJSON(), SupplierAccount.class);

                    // Ids come from the plain tags set in resetPayDialog; a null or zero id skips
                    // the check for that field.
                    Long payAccountId1 = (Long) et_num_pay1.getTag();
                    Long payAccountId2 = (Long) et_num_pay2.getTag();
                    if (gson != null && gson.getPrepay() != null) for (SupplierAccount.Prepay prepay : gson.getPrepay()) {
                        if (payAccountId1 != null && payAccountId1 != 0 && payAccountId1.longValue() == prepay.getAccountId().longValue()) {
                            double money = amount1 - prepay.getAmount();
                            if (money > 0) {
                                showToast(getString(R.string.msg_pay_money_error));
                                return;
                            }
                        }
                        if (payAccountId2 != null && payAccountId2 != 0 && payAccountId2.longValue() == prepay.getAccountId().longValue()) {
                            double money = amount2 - prepay.getAmount();
                            if (money > 0) {
                                showToast(getString(R.string.msg_pay_money_error));
                                return;
                            }
                        }
                    }


                    curSeleAccounts.clear();
                    curSeleAccounts.addAll(tempResultAccounts);
                }
                // Amounts are assigned by index, so accounts past the second keep their previous
                // amounts.
                for (int i = 0; i < curSeleAccounts.size(); i++) {
                    if (i == 0) curSeleAccounts.get(i).setAmount(amount1);
                    if (i == 1) curSeleAccounts.get(i).setAmount(amount2);
                }

                mPurchaseBill.setAccounts(curSeleAccounts);
                // Summary rows take the labels and keyed account tags from the dialog fields; an
                // empty second field hides the second row and stores 0.00 so later parsing reads
                // zero.
                xianjinTv.setText(getString(R.string.lable_pay, tv_pay1_label.getText()));
                xianjin.setText(Utils.formatMoney(amount1));
                xianjin.setTag(R.id.PAY_ACCOUNT_ID, et_num_pay1.getTag(R.id.PAY_ACCOUNT_ID));
                xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, et_num_pay1.getTag(R.id.PAY_ACCOUNT_TYPE));
                if (TextUtils.isEmpty(et_num_pay2.getText())) {
                    tvPay2Lable.setVisibility(View.GONE);
                    tvPay2Num.setVisibility(View.GONE);
                    tvPay2Num.setText("0.00");
                } else {
                    tvPay2Lable.setText(getString(R.string.lable_pay, tv_pay2_label.getText()));
                    tvPay2Num.setTag(R.id.PAY_ACCOUNT_ID, et_num_pay2.getTag(R.id.PAY_ACCOUNT_ID));
                    tvPay2Num.setTag(R.id.PAY_ACCOUNT_TYPE, et_num_pay2.getTag(R.id.PAY_ACCOUNT_TYPE));
                    tvPay2Num.setText(Utils.formatMoney(amount2));
                    tvPay2Lable.setVisibility(View.VISIBLE);
                    tvPay2Num.setVisibility(View.VISIBLE);
                }

                // Arrears are recomputed from the new payments before the dialog closes, and the
                // bill is saved.
                changeVal(CHANAGE_TYPE_0);
                dialog.dismiss();
            }
        });
        customPayTypeDialog.show();
    }

    /**
     * chang type
     * 0 点付款弹出，需要联动改变钱
     * 1 优惠弹出，需要联动改变钱
     * 2 欠款弹出，需要联动改变钱
     */
    private void changeVal(int changeType) {
        // All five amounts are read back from their TextViews, so the displayed texts are the
        // working state; each mode recomputes the other amounts from the one just entered.
        double heJi = Utils.parseDouble(heji.getText().toString());//合计
        double shiFu = Utils.parseDouble(xianjin.getText().toString());//第一种付款金额
        double shiFu2 = Utils.parseDouble(tvPay2Num.getText().toString());//第二种付款金额
        double minYouHui = Utils.parseDouble(yh.getText().toString());//优惠
        double qiankuan = Utils.parseDouble(qk.getText().toString());//欠款

        if (changeType == CHANAGE_TYPE_0) {//点击付款框，进行钱的联动改变
            // Arrears take whatever payments and discount leave: total 100, payments 60 and 0,
            // discount 10 give arrears 30.
            double currSHifu = heJi - (shiFu + shiFu2 + minYouHui);
            qk.setText(Utils.formatMoney(currSHifu));
        } else if (CHANAGE_TYPE_1 == changeType) {//优惠,进行钱的联动改变
            /*
             实付 = 合计 - 欠款 - 优惠
             两个框存在时，优先改变第一个框内的内容
             */
            double shiFuCurr = heJi - qiankuan - minYouHui;
            // When arrears plus discount exceed the total, payments drop to zero and arrears are
            // cut to total minus discount: total 100, arrears 50, discount 70 give arrears 30.
            if (shiFuCurr < 0) {
                xianjin.setText(Utils.formatMoney(0.0d));
                if (tvPay2Num.getVisibility() == View.VISIBLE) {
                    tvPay2Num.setText(Utils.formatMoney(0.0d));
                }
                qk.setText(Utils.formatMoney(heJi - minYouHui));
            } else {
                // Otherwise the first payment takes what the second leaves: total 100, arrears 20,
                // discount 10 and second payment 30 give a first payment of 40.
                double shiFuRest = shiFuCurr - shiFu2;
                if (shiFuRest > 0) {
                    xianjin.setText(Utils.formatMoney(shiFuRest));
                } else {
                    //第一个框没钱了,所以第一个框置零；开始计算给第二个框的钱。
                    xianjin.setText(Utils.formatMoney(0.0d));
                    // Without a visible second row the arrears are reset to total minus discount
                    // instead.
                    if (tvPay2Num.getVisibility() == View.VISIBLE) {
                        tvPay2Num.setText(Utils.formatMoney(shiFuCurr));
                    } else {
                        qk.setText(Utils.formatMoney(heJi - minYouHui));
                    }
                }
            }
        } else if (CHANAGE_TYPE_2 == changeType) {//欠款
            // Arrears mode mirrors discount mode but trims the discount: total 100, discount 30,
            // arrears 90 give -20, so payments become 0 and the discount becomes 10.
            double shiFuCurr = heJi - qiankuan;
            shiFuCurr = shiFuCurr - minYouHui;
            if (shiFuCurr < 0) {//欠款加优惠超过合计
                xianjin.setText(Utils.formatMoney(0.d));
                if (tvPay2Num.getVisibility() == View.VISIBLE) {
                    tvPay2Num.setText(Utils.formatMoney(0d));
                }
                yh.setText(Utils.formatMoney(heJi - qiankuan));
            } else {
                double shiFuRest = shiFuCurr - shiFu2;
                if (shiFuRest > 0) {
                    xianjin.setText(Utils.formatMoney(shiFuRest));
                } else {
                    //第一个付款框置零，开始赋值给第二个付款框。
                    xianjin.setText(Utils.formatMoney(0.0d));
                    if (tvPay2Num.getVisibility() == View.VISIBLE) {
                        tvPay2Num.setText(Utils.formatMoney(shiFuCurr));
                    } else {
                        yh.setText(Utils.formatMoney(heJi - qiankuan));
                    }
                }
            }
        }
        // Visibility is refreshed from the new texts before the bill is updated and saved.
        updateViewVisiable();
        autoCalculateAmount();
    }

    /**
     * 自动计算结算及实收实付
     */
    private void autoCalculateAmount() {
        // Copies the displayed arrears, discount and pay amounts into the bill; Double.valueOf
        // needs the texts to hold plain numbers here.
        mPurchaseBill.setLeftAmount(Double.valueOf(qk.getText().toString()));
        mPurchaseBill.setNowLeftAmount(Double.valueOf(qk.getText().toString()));
        mPurchaseBill.setDiscountAmount(Double.valueOf(yh.getText().toString()));
        mPurchaseBill.setNowDiscountAmount(Double.valueOf(yh.getText().toString()));
        for (int i = 0; i < curSeleAccounts.size(); i++) {
            if (i == 0) curSeleAccounts.get(i).setAmount(Double.valueOf(xianjin.getText().toString()));
            if (i == 1) curSeleAccounts.get(i).setAmount(Double.valueOf(tvPay2Num.getText().toString()));
        }
        mPurchaseBill.setAccounts(curSeleAccounts);
        // Without a total nothing further is computed and the bill is not saved.
        if (mPurchaseBill.getTotalAmount() == null)
            return;
        // Paid amount is total minus arrears minus discount, stored after formatMoney rounding:
        // 100 - 30 - 10 gives 60.
        Double paidAmount = mPurchaseBill.getTotalAmount() - mPurchaseBill.getLeftAmount() - mPurchaseBill.getDiscountAmount();
        mPurchaseBill.setPaidAmount(Double.valueOf(Utils.formatMoney(paidAmount)));
        mPurchaseBill.setNowPaidAmount(Double.valueOf(Utils.formatMoney(paidAmount)));
        Double discAmount = mPurchaseBill.getDiscountAmount();
        if (discAmount != null) {
            // The discounted total is computed in BigDecimal, with the discount taken from its
            // decimal string, so the subtraction avoids binary floating point error.
            Double aftDiscAmount = Utils.toBigDecimal(mPurchaseBill.getTotalAmount()).subtract(new BigDecimal(String.valueOf(discAmount))).doubleValue();
            mPurchaseBill.setAfterDiscountAmount(Double.valueOf(Utils.formatMoney(aftDiscAmount)));
        }
        mPurchaseBill.setNowDiscountAmount(Double.valueOf(Utils.formatMoney(discAmount)));
        // Every change of an amount ends with saving the bill through the presenter.
        mPresenter.insertOrReplace(mPurchaseBill);
    }


    @Override
    public void showWarehousesDialog(List<Warehouse> warehouses) {
        // Skips a finishing activity, so no dialog is shown over a closing screen.
        if (isFinishing()) {
            return;
        }
        wareHouseLV.setVisibility(View.VISIBLE);
        wareHouseList.clear();
        wareHouseList.addAll(warehouses);
        wareHouseAdaptor.notifyDataSetChanged();
        // 弹出dialog
        wareHouseDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Supplier picker result: a needClear flag clears the bill's data before the new supplier
        // is written, then the bill is saved and the supplier's accounts are loaded again.
        if (data != null && Constants.SUPPLIER_REQUESTCODE == requestCode && resultCode == Constants.SUPPLIER_RESULTCODE) {
            mSupplier = (Supplier) data.getSerializableExtra("RESULT_SUPPLER");
            boolean needClear = data.getBooleanExtra("needClear", false);
            tv_supplier.setTag(mSupplier.getId());
            tv_supplier.setText(mSupplier.getName());
            if (needClear) {
                mPresenter.clearPurchaseBillData(mPurchaseBill);
            }

            mPurchaseBill.setSupplierId(mSupplier.getId());
            mPurchaseBill.setSupplierName(mSupplier.getName());
            mPurchaseBill.setSupplierPhoneNumber(mSupplier.getContactTel());
            mPurchaseBill.setLid(mPresenter.insertOrReplace(mPurchaseBill));
            mPresenter.loadSupplierAccount(mPurchaseBill.getSupplierId());
        }

        if (data != null && Constants.GOODS_REQUESTCODE == requestCode && resultCode == Constants.GOODS_RESULTCODE) {
            String json = data.getStringExtra("json");
            List<Goods> goodsList = gson.fromJson(json, new TypeToken<List<Goods>>() {
            }.getType());
            if (goodsList != null && !goodsList.isEmpty()) {
                // Picked goods are sorted by ascending sortTimestamp; when either value is null
                // the pair counts as equal.
                Collections.sort(goodsList, new Comparator<Goods>() {
                    @Override
                    public int compare(Goods o1, Goods o2) {
                        if (o1.getSortTimestamp() == null || o2.getSortTimestamp() == null)
                            return 0;
                        return (int) (o1.getSortTimestamp() - o2.getSortTimestamp());
                    }
                });
            }
            // Goods are offered one dialog at a time; createAddGoodsDialog consumes this list.
            createAddGoodsDialog(goodsList);
        }

        // A scanned code is handled like a typed search key.
        if (CameraHelper.isScanResult(requestCode, resultCode)) {
            String barCode = CameraHelper.getScanResult(data);
            if (barCode != null) {
                addGoodsBySearch(barCode);
            }
        }
        // The account selection result is recognised by its result code; it reopens the pay dialog
        // with the chosen accounts.
        if (Constants.PAY_ACCOUNT_SELECT == resultCode) {//选择账户之后更新弹窗里面得账户
            String accountsJson = data.getStringExtra("selectedIdJson");
            resetPayDialog(accountsJson);
        }
    }

    private void resetPayDialog(String accountsJson) {
        // Refills the pay dialog with the newly selected accounts but leaves curSeleAccounts
        // alone; that list changes only when the pay dialog is confirmed. Empty JSON, or JSON
        // yielding no accounts, changes nothing.
        if (StringUtils.isNotEmpty(accountsJson)) {
            if (customPayTypeDialog != null) {
                tempResultAccounts = mPresenter.loadPayAccounts(accountsJson);
                if (tempResultAccounts.isEmpty())
                    return;
                // Reopens the pay dialog and clears label and amounts so fresh amounts are typed;
                // only the first two accounts get a row.
                customPayTypeDialog.show();
                tv_pay1_label.setText(null);
                et_num_pay1.setText(null);
                et_num_pay2.setText(null);
                if (tempResultAccounts.size() > 1) {
                    llPay1.setVisibility(View.VISIBLE);
                    llPay2.setVisibility(View.VISIBLE);
                    tv_pay1_label.setText(tempResultAccounts.get(0).getName());
                    tv_pay2_label.setText(tempResultAccounts.get(1).getName());
                    et_num_pay1.setTag(tempResultAccounts.get(0).getId());
                    et_num_pay2.setTag(tempResultAccounts.get(1).getId());
                } else {
                    llPay1.setVisibility(View.VISIBLE);
                    llPay2.setVisibility(View.GONE);
                    et_num_pay1.setTag(tempResultAccounts.get(0).getId());
                    tv_pay1_label.setText(tempResultAccounts.get(0).getName());
                }
            }
        }
    }

    private void createAddGoodsDialog(final List<Goods> goodsList) {

        if (goodsList == null || goodsList.size() == 0) {
            return;
        }
        // Removes the first goods from the caller's list; the dismiss listener calls this method
        // again with the rest, so the list drains one dialog at a time and the chain stops on an
        // empty list.
        final Goods goods = goodsList.remove(0);
        if (goods == null) {
            return;
        }

        AddGoodsDialogForPurchaseBill addDialog = new AddGoodsDialogForPurchaseBill(this);

        final AlertDialog dialog = addDialog.createAddGoodsDialog(goods,
                mPurchaseBill.getSupplierId(), Long.toString(mPurchaseBill.getWarehouseId()), mPurchaseBill.getWarehouseName());

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                createAddGoodsDialog(goodsList);
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // A goods already present in the details only triggers a warning; adding it again
                // is still possible.
                if (isDuplicatedGood(goods.getId(), mBillDetailList)) {
                    PurchaseBillActivity.this.showToast(R.string.msg_duplicatedGood);
                }

            }
        });
        addDialog.setOnFinishAddBillListener(new AddGoodsDialogForPurchaseBill.OnFinishAddBillListener() {

            @Override
            public void onFinishAdd(List<PurchaseBillDetail> purchaseBillDetailList) {
                // Finished rows go to the presenter together with the supplier id.
                mPresenter.addPurchaseDetailList(String.valueOf(mPurchaseBill.getSupplierId()), purchaseBillDetailList);
            }

            @Override
            public void onFail(String reason) {
                PurchaseBillActivity.this.showTips(reason);
            }
        });

        dialog.show();
    }

    private void createModGoodsDialog(int position) {
        ModGoodsDialogForPurchaseBill addDialog = new ModGoodsDialogForPurchaseBill(this);
        // Positions include the header, so position - 1 indexes mBillDetailList, and position - 1
        // equal to the size is the footer row.
        if (mBillDetailList.size() == (position - 1)) { //click on footer view
            return;
        }
        AlertDialog dialog = addDialog.createModifyGoodsDialog(mPurchaseBill.getSupplierId(),
                mBillDetailList.get((position - 1)), Long.toString(mPurchaseBill.getWarehouseId()), mPurchaseBill.getWarehouseName());

        addDialog.setOnFinishAddBillListener(new ModGoodsDialogForPurchaseBill.OnFinishAddBillListener() {
            @Override
            public void onUpdate(PurchaseBillDetail newItem) {
                mPresenter.updatePurchaseDetail(mBillDetailList, newItem);
            }

            @Override
            public void onFail(String reason) {
                PurchaseBillActivity.this.showTips(reason);
            }

            @Override
            public void onDelete(PurchaseBillDetail delItem) {
                mPresenter.deletePurchaseDetailByLid(mBillDetailList, delItem);
            }
        });

        dialog.show();
        // Highlights the tapped row in the adapter while the dialog is open.
        mBillDetailAdapter.setSelectItem((position - 1));
        mBillDetailAdapter.notifyDataSetChanged();
    }


    @Override
    public void startNewActivityForResult(Object object) {
        // Opens the supplier picker with the current supplier id; the tag must hold a Long or null
        // for the cast. The result arrives in onActivityResult under SUPPLIER_REQUESTCODE.
        Intent intent = new Intent(this, SelectSupplierActivity.class);
        intent.putExtra("allowUnselect", "noallowed");
        intent.putExtra("SUPPLERID", (Long) tv_supplier.getTag());
        startActivityForResult(intent, Constants.SUPPLIER_REQUESTCODE);

    }

    @Override
    public void startNewActivity(int actionType, Object object) {
        KeyBoardUtils.closeKeybord(goodsSearch, mContext);
        // Action 1 closes the screen and, when print info exists and auto print is on for purchase
        // orders, prints the bill passed in, or the current one when none is. finish runs first,
        // so its draft save sees the bill held before the replacement.
        if (actionType == 1) {
            finish();
            if (AppCache.getInstance().getPrintInfo() != null && AppCache.isAutoPrint(Constants.BillType.PURCHASE_ORDER.getValue())) {
                if (object != null) {
                    mPurchaseBill = (PurchaseBill) object;
                }
                launchPrintNew();
            }
        }
        // Action 2 starts a new instance for the same bill type without a lid, so initData opens
        // the draft or a new bill.
        if (actionType == 2) {
            Intent intent = new Intent(this, PurchaseBillActivity.class);
            intent.putExtra("billType", billType);
            startActivity(intent);
        }
    }

    /**
     * 小票打印机是否可用
     */
    private boolean isPrintAvailable() {
        // The Bluetooth service is created on first use and kept in mService for later checks.
        if (mService == null) {
            mService = new BluetoothService(this, null);
        }
        return mService.isPrintAvailable();
    }

    private void launchPrintNew() {
        // Returns without a message when no printer is available; a bill without details gets a
        // toast instead of the print screen.
        if (!isPrintAvailable()) return;
        if (mPurchaseBill == null || mPurchaseBill.getDetails() == null || mPurchaseBill.getDetails().size() == 0) {
            showToast(R.string.msg_print_billdetail);
        } else {
            Intent intent = new Intent(this, PrintActivity.class);
            intent.putExtra("billType", Constants.BillType.PURCHASE_ORDER.getValue());
            intent.putExtra("SERIAL_OBJ", mPurchaseBill);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

    }


    @Override
    public void updateViewsDataAfterSubmitSuccess(PurchaseBill bill) {
        showToast(R.string.msg_success);
    }

    @Override
    public void updateGoodPriceResult(String msg, List<PurchaseBillDetail> details) {
        hideLoading();
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg, true);
        }
        // Only details that already have a local id are saved again; totals are then recomputed
        // and the list redrawn.
        if (details != null) {
            for (PurchaseBillDetail purchaseBillDetail : details) {
                if (purchaseBillDetail.getLid() != null) {
                    mPresenter.insertOrReplaceBillDetail(purchaseBillDetail);
                }
            }
            mPresenter.calculateStatisDatas(mPurchaseBill);
            mBillDetailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onApproveSuccess() {
        showToast("审核成功");
        finishThis();
    }

    @Override
    public void onSyncSuccess() {
        showToast("发送成功");
        finishThis();
    }

    private void setIconInBillState() {

        // New bills get no icon. Red flag 1 wins over every other state; submitted bills in view
        // mode, and approved or unapproved summary bills, each get their own icon. Each case puts
        // the bill number in the header, replacing the supplier balance text.
        if (mPurchaseBill != null && intentType != Constants.IntentType.AddBill.getValue()) {
            if (mPurchaseBill.getRedFlag() != null && mPurchaseBill.getRedFlag() == 1) {
                imgState.setImageResource(R.drawable.icon_red_dashed);
                imgState.setVisibility(View.VISIBLE);
                tv_purchase_billid.setText(mPurchaseBill.getBillNo());
                return;
            }
            if (intentType == Constants.IntentType.ViewBill.getValue() && mPurchaseBill.getState() != null && mPurchaseBill.getState() == Constants.BillState.SUBMIT.getValue()) {
                imgState.setImageResource(R.drawable.icon_submit);
                imgState.setVisibility(View.VISIBLE);
                tv_purchase_billid.setText(mPurchaseBill.getBillNo());
            } else if (intentType == Constants.IntentType.BillSummary.getValue() && mPurchaseBill.getApproveFlag() != null && mPurchaseBill.getApproveFlag() == 1) {
                imgState.setImageResource(R.drawable.icon_aduding);
                tv_purchase_billid.setText(mPurchaseBill.getBillNo());
                imgState.setVisibility(View.VISIBLE);
            } else if (intentType == Constants.IntentType.BillSummary.getValue() && mPurchaseBill.getApproveFlag() != null && mPurchaseBill.getApproveFlag() == 0) {
                imgState.setImageResource(R.drawable.icon_unaudit);
                imgState.setVisibility(View.VISIBLE);
                tv_purchase_billid.setText(mPurchaseBill.getBillNo());
            }
        }
    }

    @Override
    public void updateTopViewAccount(Object object) {
        // Without account data, or for an approved bill, the header shows the bill number.
        if (object == null || mPurchaseBill.isApproved()) {
            tv_purchase_billid.setText(mPurchaseBill.getBillNo());
        } else {
            SupplierAccount supplierAccount = (SupplierAccount) object;
            // Keeps the account on the bill as JSON; the pay dialog and submitBill read its prepay
            // list back from it.
            mPurchaseBill.setSupplierJSON(new Gson().toJson(supplierAccount));
            // The header text joins the prepay and debt labels with a space and is cached on the
            // bill for initViewData.
            String supplierMoney = getString(R.string.lable_prepay_money2, String.valueOf(supplierAccount.getPrepayAmount())) + " ";
            supplierMoney = supplierMoney + getString(R.string.lable_debt_money, String.valueOf(supplierAccount.getDebtAmount()));
            if (StringUtils.isNotEmpty(supplierMoney)) {
                mPurchaseBill.setSupplierMoney(supplierMoney);
                tv_purchase_billid.setText(supplierMoney);
            } else {
                if (mPurchaseBill != null) {
                    tv_purchase_billid.setText(mPurchaseBill.getBillNo());
                } else {
                    tv_purchase_billid.setText("");
                }
            }
        }
    }

    @Override
    public void updateListAdapterAndBtmStatis(List<PurchaseBillDetail> billDetailList, int updateType) {
        KeyBoardUtils.closeKeybord(goodsSearch, this);

        // Rows without a server id are tied to this bill's number and local id and saved first, so
        // they carry a local id before joining the list.
        for (PurchaseBillDetail billDetail : billDetailList) {
            if (billDetail.getId() == null) {
                billDetail.setBillNo(mPurchaseBill.getBillNo());
                billDetail.setBillId(mPurchaseBill.getLid());
                billDetail.setLid(mPresenter.insertOrReplaceBillDetail(billDetail));
            }
        }
        // Update type 1 replaces the whole list; any other type appends.
        if (updateType == 1) {
            mBillDetailList.clear();
        }
        mBillDetailList.addAll(billDetailList);
        mPurchaseBill.setDetails(mBillDetailList);
        // Totals are recomputed from the bill and the list redrawn.
        mPresenter.calculateStatisDatas(mPurchaseBill);
        mBillDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void resetViewStatistDatas(String footerStatiData, final Double totalAmount, Account defaultAccount) {

        // With statistics, the whole total goes into the first pay row and arrears, discount and
        // second payment are zeroed, so the bill starts fully paid. Without statistics every
        // amount becomes 0.00 and the footer is removed.
        if (footerStatiData != null) {
            setFooterViewDatas(footerStatiData);

            heji.setText(Utils.formatMoney(totalAmount));
            xianjin.setText(Utils.formatMoney(totalAmount));
            xianjin.setVisibility(View.VISIBLE);
            xianjinTv.setVisibility(View.VISIBLE);
            tvPay2Lable.setVisibility(View.GONE);
            tvPay2Num.setVisibility(View.GONE);
            tvPay2Num.setText("0.00");
            qk.setText("0.00");
            yh.setText("0.00");
        } else {
            xianjin.setVisibility(View.GONE);
            xianjinTv.setVisibility(View.GONE);
            xianjin.setText("0.00");
            tvPay2Lable.setVisibility(View.GONE);
            tvPay2Num.setVisibility(View.GONE);
            tvPay2Num.setText("0.00");
            qk.setText("0.00");
            yh.setText("0.00");

            heji.setText("0.00");
            if (footerView != null) {
                listView.removeFooterView(footerView);
            }
        }
        // A default account replaces the current selection and names the first pay row.
        if (defaultAccount != null) {
            xianjinTv.setText(getString(R.string.lable_pay, defaultAccount.getName()));
            curSeleAccounts.clear();
            curSeleAccounts.add(defaultAccount);
        }

        updateViewVisiable();
    }

    /**
     * Text view inside the footer; it is set only after setFooterViewDatas has inflated the
     * footer.
     */
    private TextView tv_footView;

    private void setFooterViewDatas(String footerStatiData) {
        // The footer is inflated and added only when the list has none, so later calls just update
        // its text, and after removal a new one is built.
        if (listView.getFooterViewsCount() == 0) {
            footerView = LayoutInflater.from(this).inflate(R.layout.list_salebill_item_footer, null);
            tv_footView = footerView.findViewById(R.id.salebilldetail_totalquantity);
            listView.addFooterView(footerView);
        }
        // The statistics text is kept on the bill as well as shown.
        mPurchaseBill.setFooterStatitData(footerStatiData);
        tv_footView.setText(footerStatiData);
    }

    //不为0展示,金额
    private void updateViewVisiable() {

        // Each label and value pair shows only when the value text is non-empty and not "0.00";
        // the comparison is literal, so any other spelling of zero stays visible.
        if (!(qk.getText().equals("0.00")) && !TextUtils.isEmpty(qk.getText())) {
            qk.setVisibility(View.VISIBLE);
            qkTv.setVisibility(View.VISIBLE);
        } else {
            qk.setVisibility(View.GONE);
            qkTv.setVisibility(View.GONE);
        }
        if (!yh.getText().equals("0.00") && !TextUtils.isEmpty(yh.getText())) {
            yh.setVisibility(View.VISIBLE);
            yhTv.setVisibility(View.VISIBLE);
        } else {
            yh.setVisibility(View.GONE);
            yhTv.setVisibility(View.GONE);
        }
        if (!xianjin.getText().equals("0.00") && !TextUtils.isEmpty(xianjin.getText())) {
            xianjin.setVisibility(View.VISIBLE);
            xianjinTv.setVisibility(View.VISIBLE);
        } else {
            xianjin.setVisibility(View.GONE);
            xianjinTv.setVisibility(View.GONE);
        }
        if (!tvPay2Num.getText().equals("0.00") && !TextUtils.isEmpty(tvPay2Num.getText())) {
            tvPay2Lable.setVisibility(View.VISIBLE);
            tvPay2Num.setVisibility(View.VISIBLE);
        } else {
            tvPay2Lable.setVisibility(View.GONE);
            tvPay2Num.setVisibility(View.GONE);

        }
    }

    @Override
    public void onFinishThis() {
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    private boolean isDuplicatedGood(Long goodsId, List<PurchaseBillDetail> list) {
        // Goods ids are compared by value; a null id or an empty list means no duplicate.
        if (goodsId == null || list == null || list.size() == 0) {
            return false;
        }

        for (PurchaseBillDetail billDetail : list) {
            if (billDetail.getGoodsId() != null && billDetail.getGoodsId().longValue() == goodsId.longValue()) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        // The keyboard is closed before any click is handled.
        KeyBoardUtils.closeKeybord(goodsSearch, this);
        switch (v.getId()) {
            case R.id.b_add_goods:
                addGoodsByClick(goodsSearch.getText().toString());
                break;
            case R.id.scan_code_bar:
                scanCodeBar();
                break;
            case R.id.layout_sele_supplier:
                UMonEventValue("purchase_bill_comsumer", 54);
                startNewActivityForResult(null);
                break;
            case R.id.layout_sele_warehose:
                UMonEventValue("purchase_bill_warehouse", 59);
                // The warehouse list is loaded with the code "CG"; showWarehousesDialog displays
                // it.
                mPresenter.loadWareHouseList("CG");
                break;
            case R.id.navbar_back_btn:
                finishThis();
                break;
            case R.id.navbar_right_more:
                titlePopup.show(v, 10);
                break;
            case R.id.navbar_right_btn:
                // The submit button sends summary bills of cloud warehouses, approves other
                // summary bills and submits every other bill.
                if (isBillSummary()) {
                    if (mWarehouseDao.isWarehouseCloud(mPurchaseBill.getWarehouseId())) {
                        syncPurchaseBill();
                    } else {
                        approve();
                    }
                } else {
                    submitBill();
                }
                break;
        }
    }

    private boolean isAvailabilityData() {
        // Checks the displayed names, not the tags; an empty supplier or warehouse name gives a
        // toast and false.
        if (StringUtils.isEmpty(tv_supplier.getText().toString())) {
            showToast(R.string.msg_purchasebill_error1);
            return false;
        }
        if (StringUtils.isEmpty(tv_warehouse.getText().toString())) {
            showToast(R.string.msg_salebill_error2);
            return false;
        }
        return true;
    }

    //region  提交单据
    private void submitBill() {
        // Checks run in order and each failure shows a toast and stops before the confirmation
        // dialog.
        UMonEventValue("purchase_bill_commit", 53);
        if (!isAvailabilityData()) {
            return;
        }

        // Totals above 9.99999999999E09 are refused.
        if (Double.parseDouble(heji.getText().toString()) > 9.99999999999E09) {
            showToast(R.string.msg_salebill_error6);
            return;
        }

        // These checks run only with the price preview right; other users skip the prepay,
        // empty-bill and price checks.
        if (RightManger.hasPurchaseBillPricePreview()) {
            SupplierAccount account = new Gson().fromJson(mPurchaseBill.getSupplierJSON(), SupplierAccount.class);

            com.calnoren.saas.pojo.server.Account accountPP = null;
            // When several accounts have type "pp", the last one is checked; its amount may not
            // exceed the prepaid balance listed for the same account id in the supplier JSON.
            if (mPurchaseBill.getAccounts() != null && !mPurchaseBill.getAccounts().isEmpty()) {
                for (com.calnoren.saas.pojo.server.Account accountTemp : mPurchaseBill.getAccounts()) {
                    if (accountTemp.getType().equals("pp")) {
                        accountPP = accountTemp;
                    }
                }
            }
            if (accountPP != null && account.getPrepay() != null && !account.getPrepay().isEmpty()) {
                for (SupplierAccount.Prepay prepay : account.getPrepay()) {
                    if (Objects.equals(prepay.getAccountId(), accountPP.getId()) && accountPP.getAmount() > prepay.getAmount()) {
                        showToast("预付款金额超出最大额度");
                        return;
                    }
                }
            }

            if (mPurchaseBill.getDetails() == null || mPurchaseBill.getDetails().isEmpty()) {
                ToastUtils.showShort("请添加商品");
                return;
            } else if (mPurchaseBill.getDetails() != null && !mPurchaseBill.getDetails().isEmpty()) {
                // Every detail needs a real price before submission.
                for (PurchaseBillDetail purchaseBillDetail : mPurchaseBill.getDetails()) {
                    if (purchaseBillDetail.getRealPrice() == null) {
                        ToastUtils.showShort("商品价格不能为空");
                        return;
                    }
                }
            }
        }

        // Under the strict date setting, details whose productionDateState is "1" need a
        // production date.
        boolean openStrict = SaleBillService.isOpenAllBillStrictDate();
        if (openStrict && mPurchaseBill.getDetails() != null && !mPurchaseBill.getDetails().isEmpty()) {
            for (PurchaseBillDetail purchaseBillDetail : mPurchaseBill.getDetails()) {
                String productionDateState = purchaseBillDetail.getProductionDateState();
                if ("1".equals(productionDateState)) {
                    if (StringUtils.isEmpty(purchaseBillDetail.getProductionDate())) {
                        ToastUtils.showShort(purchaseBillDetail.getGoodsName() + "生产日不能为空");
                        return;
                    }
                }
            }
        }
        // Details are numbered 0 to n-1 in list order before the bill leaves the screen.
        addSeq();
        String name = "";
        // The confirmation names the warehouse when its tag is set and not "0"; otherwise a
        // generic text is used.
        if (tv_warehouse.getTag() != null && !"0".equals(tv_warehouse.getTag().toString())) {
            name = tv_warehouse.getText().toString();
        }
        String msg = getString(R.string.msg_mess_save);
        String tips = StringUtils.isNotEmpty(name) ? getString(R.string.msg_mess_save_firstremind, name) : msg;
        DialogHelper.showDialog(this, tips, view -> {
            // After confirmation the location is requested, then the bill goes to the presenter
            // for submission.
            requestLocation();
            mPresenter.submitPurchaseBillToServer(mPurchaseBill);
        });
    }

    //endregion

    //region 添加商品
    public void addGoodsBySearch(String key) {
        // Scan results and searches share this path; supplier and warehouse must be chosen first.
        if (!isAvailabilityData()) {
            return;
        }
        // A blank key is turned into an empty string before the lookup.
        if (StringUtils.isBlank(key)) {
            key = "";
        }
        // No match offers the goods files screen with the goods-files right, otherwise a toast;
        // one match goes straight to the add dialog; several open the goods picker with the key.
        List<Goods> list = mPresenter.loadGoodsBy(key);
        if (list == null || list.isEmpty()) {
            if (RightManger.hasDocProduct()) {
                String finalKey = key;
                // The confirmation dialog is posted to the main thread through TaskExecutor.
                TaskExecutor.mainThread(() -> {
                    DialogHelper.showDialog(mContext, getString(R.string.msg_to_add_googs, finalKey),
                            dialogChooseView -> startActivity(new Intent(mContext, ViewGoodsFilesActivity.class)));
                });
            } else {
                //无权限，无商品，直接提示
                ToastUtils.showLong(getString(R.string.msg_noright_addgoodfile, key));
            }
        } else if (list.size() == 1) {
            createAddGoodsDialog(list);
        } else {
            processSearch(0, key);
        }
    }

    public void addGoodsByClick(String key) {
        if (!isAvailabilityData()) {
            return;
        }
        // An empty key skips the lookup and opens the goods picker without a search text.
        if (StringUtils.isEmpty(key)) {
            processSearch(0, "");
            return;
        }
        List<Goods> list = mPresenter.loadGoodsBy(key);

        if (list == null || list.isEmpty()) {

            if (RightManger.hasDocProduct()) {
                TaskExecutor.mainThread(() -> {
                    DialogHelper.showDialog(mContext, getString(R.string.msg_to_add_goods_by_click),
                            dialogChooseView -> startActivity(new Intent(mContext, ViewGoodsFilesActivity.class)));
                });
            } else {
                //无权限，无商品，直接提示
                ToastUtils.showLong(getString(R.string.msg_noright_addgoodfile_by_click));
            }
        } else if (list.size() == 1) {
            createAddGoodsDialog(list);
        } else {
            processSearch(0, key);
        }

    }

    public void scanCodeBar() {
        if (!isAvailabilityData()) {
            return;
        }
        // 关闭 soft input
        if (goodsSearch != null) {
            KeyBoardUtils.closeKeybord(goodsSearch, PurchaseBillActivity.this);
        }
        // Without camera permission it is requested, and the scanner starts from
        // onRequestPermissionsResult once granted.
        int hasCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.REQUEST_CAMERA);
        } else {
            toZBarCodeCaptureActivity();
        }

    }

    private void toZBarCodeCaptureActivity() {
        CameraHelper.startScanActivity(this);

    }


    //endregion

    private void processSearch(int action, String key) {
        Intent intent = new Intent(this, SelectGoodsActivity.class);
        // The search flag is set only for a non-empty key; the text is passed in any case.
        if (StringUtils.isNotEmpty(key)) intent.putExtra("isLaunchSearch", true);
        intent.putExtra("searchText", key);
        intent.putExtra("billType", Constants.BillType.PURCHASE_ORDER.getValue());
        // Long.parseLong needs both tags to hold numeric ids here.
        intent.putExtra("supplierId", Long.parseLong(tv_supplier.getTag().toString()));
        intent.putExtra("warehouseId", Long.parseLong(tv_warehouse.getTag().toString()));
        startActivityForResult(intent, Constants.GOODS_REQUESTCODE);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Constants.REQUEST_CAMERA:
                // A denied camera request shows the shared no-permission dialog instead of the
                // scanner.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toZBarCodeCaptureActivity();
                } else {
                    // Permission Denied
                    DialogUtils.showNoPermissionDialog(this, permissions, grantResults);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back goes through finish, so the draft saving there applies too.
        finish();
    }

    @Override
    public void finish() {
        if (goodsSearch != null) {
            KeyBoardUtils.closeKeybord(goodsSearch, PurchaseBillActivity.this);
        }
        // A new bill with a supplier or warehouse name is saved before closing, so the entered
        // header survives.
        if (intentType == Constants.IntentType.AddBill.getValue() && (!StringUtils.isEmpty(mPurchaseBill.getSupplierName()) || !StringUtils.isEmpty(mPurchaseBill.getWarehouseName()))) {
            mPurchaseBill.setLid(mPresenter.insertOrReplace(mPurchaseBill));
        }
        // The result is set before super.finish so the caller receives it.
        setResult(22, new Intent());
        super.finish();
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void showTips(String tips) {
        showToast(tips);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    private void approve() {
        // Sequence numbers are assigned first, even when the right is missing or the user cancels;
        // approval needs the price preview right and a confirmation.
        addSeq();
        if (RightManger.hasPurchaseBillPricePreview()) {
            DialogHelper.showDialog(this, "确定审核吗?", view -> {
                mPresenter.apprvoePurchaseBill(mPurchaseBill);
            });
        } else {
            ToastUtils.showLong("没有查看进价权限,不支持审核");
        }

    }

    private void syncPurchaseBill() {
        // Sending follows the same steps as approval: sequence numbers, then the price preview
        // right, then confirmation.
        addSeq();
        if (RightManger.hasPurchaseBillPricePreview()) {
            DialogHelper.showDialog(this, "确定发送吗?", view -> {
                mPresenter.syncPurchaseBill(mPurchaseBill);
            });
        } else {
            ToastUtils.showLong("没有查看进价权限,不支持发送云仓");
        }

    }

    private void updateCloudState() {
        // Only summary bills switch the label; other modes keep their submit text.
        if (!isBillSummary()) {
            return;
        }
        boolean cloud = mWarehouseDao.isWarehouseCloud(mPurchaseBill.getWarehouseId());
        if (cloud) {
            rightBtn.setText("发送云仓");
        } else {
            rightBtn.setText("审核");
        }
    }

    private void addSeq() {
        // Numbers the details by list position starting at 0; a bill without details is left
        // unchanged.
        if (mPurchaseBill.getDetails() != null) {
            for (int i = 0; i < mPurchaseBill.getDetails().size(); i++) {
                mPurchaseBill.getDetails().get(i).setSeq(i);
            }
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_purchase_bill;
    }
}
