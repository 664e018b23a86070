package com.calnoren.saas.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.blankj.utilcode.util.ToastUtils;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.mvp.bill.salebill.SaleBillLocalPresenter;
import com.calnoren.saas.mvp.bill.salebill.SaleBillServerPresenter;
import com.calnoren.saas.mvp.bill.salebill.ShareOrderPresenter;
import com.calnoren.saas.pojo.server.BaseSelectGoods;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.AddOrModForCostAgreementDetail;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.ModGoodForBillHelper;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.service.StoreService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleBillActivity extends BaseActivity
        implements View.OnClickListener, SaleBillContract.View, SaleBillContract.IShareView {

    @BindView(R.id.listView)
    ListView listView;
    TextView salebilldate;
    TextView salebillid;

    private SaleBillAdaptor adapter;

    private List<SaleBillDetail> listSaleBillDetails;
    private View rl_00012;
    View selectck;
    View selectcm;
    private Map billStatus = new HashMap();
    private SaleBillDetailDao saleBillDetailDao;
    TextView seCustomer;
    TextView tvCK;
    TextView tvSelectck;
    TextView tvSettle;
    TextView tv_all_remark;
    TextView mSettleCustomerTv;
    LinearLayout mSettleInfoLayout;
    private SaleBillDao saleBillDao;
    private GoodsDao goodsDao;
    private ConsumerDao consumerDao;
    private WarehouseDao warehouseDao;
    private StoreService storeService;
    private SharedPreferences mSharePreference;

    private boolean isSupportSelectConsumer;

    @BindView(R.id.navbar_left_btn)
    TextView navbar_left_btn;

    @BindView(R.id.rl_bottom)
    View rlBottom;

    @BindView(R.id.try_voice_img)
    ImageView mTryImg;

    @BindView(R.id.speech_btn)
    ImageView speech_btn;

    private ShareOrderPresenter mSharePresenter = null;

    private SaleBillContract.PresenterInterface mPresenter;

    private SaleBill saleBill;
    private Long mBillId;
    private String billNo4FirstAdd;
    private Long lid4FirstAdd;
    private Goods modifyGoods;
    private List<BaseSelectGoods> presentGoods;

    private int billType = -1;
    private int intentType = -1;
    private int billTypeOther = -1;
    private boolean isSupportModify = true;
    private int curModifyPosition = -1;
    int goodState = SaleBillDetail.GoodState.SALE.getValue();
    SaleBillDetail saleBillDetailTemp = null;

    /** 从拜访新建的客户Id */
    private Long consumerIdFromVisit;
    /** 从拜访新建的客户名 */
    private String consumerNameFromVisit;

    RelativeLayout rlDeliveryman;
    TextView tvSelectDeliveryman;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, presumably so the base activity can find views
        // such as rightBtn during its own setup; ButterKnife binding needs the layout too.
        setContentView(R.layout.activity_sale_bill);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // 每次新建订单,需要重新初始化billStatus.
        billStatus.clear();

        Intent intent = getIntent();
        if (null == intent) {
            finishCurrent();
            return;
        }
        mBillId = intent.getLongExtra("lid", -1L);
        billType = intent.getIntExtra("billType", -1);
        billTypeOther = intent.getIntExtra("billTypeOther", -1);
        intentType = intent.getIntExtra("intentType", -1);
        Log.d("SaleBillActivity", "onCreate billId:" + mBillId + ", billType:" + billType + ", intentType:" + intentType);
        // Without a bill type nothing is set up; the activity stays open with the list and
        // listeners not initialised.
        if (-1 == billType) {
            return;
        }

        // The intent type is stored in a static field, so it is shared by anything reading
        // Constants after this screen opens.
        Constants.INTENT_TYPE_VALUE = intentType;
        // initListView must run before the listeners below, because it finds selectcm and selectck
        // in the list header.
        initListView();
        selectcm.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // 在线支付订单不能修改客户
                        if (isOnlinePay()) {
                            showToast(
                                    hasOnlinePayed()
                                            ? R.string.tips_online_pay_can_not_edit
                                            : R.string.tips_online_pay_no_pay);
                        } else {
                            selectCoustom();
                        }
                    }
                });

        selectck.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // 在线支付订单不能修改仓库
                        if (isOnlinePay()) {
                            showToast(
                                    hasOnlinePayed()
                                            ? R.string.tips_online_pay_can_not_edit
                                            : R.string.tips_online_pay_no_pay);
                        } else {
                            selectCk();
                        }
                    }
                });
        isSupportSelectConsumer = true;
        mSharePreference = getSharedPreferences("calnoren_config", 0);

        // Leftover carry-on state is cleared so it does not leak into this bill.
        CommonService.removeLocal("CARRYON_BILL_STATUS");

        // A missing signed-in visit customer becomes 0, and 0 is then treated as no visit
        // customer.
        consumerIdFromVisit =
                AppCache.getInstance().getCurSignedCustomerId() == null
                        ? 0
                        : AppCache.getInstance().getCurSignedCustomerId();
        consumerNameFromVisit = AppCache.getInstance().getCurSignedCustomerName();

        initDao();
        storeService = new StoreService(this, warehouseDao);
        // 初始化仓库列表
        storeService.initSelectStoreDialog(1);
        initDialog();
        initView();

        // A bill id of -1 means no bill was passed: a draft is loaded or a new bill created,
        // always with the local presenter.
        if (mBillId == -1L) {

            mPresenter = new SaleBillLocalPresenter(this);
            // Deliver bills not yet signed keep their drafts under billTypeOther instead of
            // billType.
            if (isBillDeliverUnSignOrder()) {
                saleBill = saleBillDao.getDraft(billTypeOther);
            } else {
                saleBill = saleBillDao.getDraft(billType);
            }

            if (SaleBillService.getInstance().isNewBill(saleBill)) {
                //保存顾客名和id
                if (AppCache.getInstance().getCompanyConfig().isCreateBillAfterVisit()) {
                    seCustomer.setText(AppCache.getInstance().getCurSignedCustomerName());
                    seCustomer.setTag(AppCache.getInstance().getCurSignedCustomerId());
                } else if (0 != consumerIdFromVisit && StringUtils.isNotEmpty(consumerNameFromVisit)) {
                    seCustomer.setText(consumerNameFromVisit);
                    seCustomer.setTag(consumerIdFromVisit);
                }
                Consumer consumer = getConsumer(consumerIdFromVisit);
                if (consumer != null) {
                    refreshSettleConsumerInfo(consumer.getSettleConsumerId(), consumer.getSettleConsumerName());
                }

                createSaleBill();
                setSettleMethodOnChangeConsumer();
            } else {
                // An existing draft keeps its own number and id for later saving.
                billNo4FirstAdd = saleBill.getBillNo();
                lid4FirstAdd = saleBill.getLid();
            }
        }

        else {

            // Summary and deliver bills come from the server; other bills are read from the local
            // table by id.
            if (isBillSummary() || isBillDeliver()) {
                mPresenter = new SaleBillServerPresenter(this);
                initForBillSummary();
            } else {
                mPresenter = new SaleBillLocalPresenter(this);
                saleBill = saleBillDao.load(mBillId);
            }
        }
        mPresenter.initData(saleBill, billType);
        initSetDataToForm();
        setPayViewVisible();
        initMenuData();
        if (RightManger.getInstance(this).hasPushRight(true)) {
            doWhetherShowPush(getConsumerId());
        } else {
            navbar_left_btn.setVisibility(View.GONE);
        }
        // Read-only bills hide the bottom bar; submitted or audited bills that are not red-flagged
        // also show a toast that they cannot be changed.
        if (!isSupportModify) {
            rlBottom.setVisibility(View.GONE);
            if (saleBill != null) {
                if (saleBill.getState() == Constants.BillState.SUBMIT.getValue()
                        || saleBill.getState() == Constants.BillState.AUDIT.getValue()) {
                    if (saleBill.getRedFlag() == 0) {
                        showToast(R.string.msg_not_update);
                    }
                }
                if (saleBill.getState() == Constants.BillState.SUBMIT.getValue()) {
                    rightBtn.setVisibility(View.GONE);
                }
                setIconInBillState();
            }
        }

        // 在新建订单或者选择订单的情况下,
        // 如果当前拜访有客户,则将订单的客户id设置为当前拜访的客户id.
        if (mBillId == -1L && saleBill != null && !isTransformOrder() && !isBillDeliver()
                && 0 != consumerIdFromVisit && StringUtils.isNotEmpty(consumerNameFromVisit)) {
            // 如果是新建订单
            if (seCustomer.getTag() == null
                    || StringUtils.isEmpty(seCustomer.getTag().toString())
                    || "0".equals(seCustomer.getTag().toString())) {
                initConsumer();
            } else {
                // 如果从拜访进入的订单的客户不是当前选择的客户
                if (!consumerNameFromVisit.equals(seCustomer.getText().toString())) {
                    try {
                        // On the current employee's own bill the user is asked first; on another
                        // bill the customer is replaced at once. An error here, such as a null
                        // user, is only logged.
                        if (AppCache.getInstance().getUser().getCid().equals(saleBill.getCid())) {
                            // 如果是当前的员工,提示后再更改客户
                            DialogHelper.showDialog(
                                    this,
                                    getString(R.string.msg_drah_text, consumerNameFromVisit),
                                    v -> {
                                        initConsumer();
                                        // 更改客户 重设备注
                                        alertConsumerShowRemark();
                                    });
                        } else {
                            // 如果是不是当前员工,直接更改客户
                            initConsumer();
                            // 更改客户 重设备注
                            alertConsumerShowRemark();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        initKeyWordSearch();
        LoadCache();
        signedLimit();

        handleGetWorkOperMore();

        updateRemarkState();
        rl_00012.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Remarks cannot be edited on bills in server-audit state, and nothing
                        // happens while no bill is loaded.
                        if (saleBill != null
                                && saleBill.getState() != Constants.BillState.SERVER_AUDIT.getValue()) {
                            remark();
                        }
                    }
                });
        // 点击其他地方隐藏软键盘
        findViewById(R.id.layout_bottom)
                .setOnTouchListener(
                        new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    hideKeyboard();
                                }
                                // Returning false lets touches still reach the children after the
                                // keyboard is hidden.
                                return false;
                            }
                        });

        RightManger.getInstance(this).loadRight(billType, this);
        // 隐藏语音开单.
        if (AppCache.getInstance().getUser().isOpenVoiceBill()) {
            // Voice billing shows only for normal and order bills; the try tag also needs the
            // bottom bar visible, so read-only bills never show it.
            if (billType == Constants.BillType.NORMAL.getValue() ||
                    billType == Constants.BillType.ORDER.getValue()) {
                findViewById(com.calnoren.saas.R.id.speech_btn).setVisibility(View.VISIBLE);
                if (mPresenter.shouldShowTryTagForVoice() && rlBottom != null && rlBottom.getVisibility() == View.VISIBLE) {
                    mTryImg.setVisibility(View.VISIBLE);
                } else {
                    mTryImg.setVisibility(View.GONE);
                }
            } else {
                findViewById(com.calnoren.saas.R.id.speech_btn).setVisibility(View.GONE);
                mTryImg.setVisibility(View.GONE);
            }
        }
        // The share presenter comes from ViewModelProviders, so it is kept across configuration
        // changes for this activity.
        mSharePresenter = ViewModelProviders.of(this).get(ShareOrderPresenter.class);
        mSharePresenter.attachView(this);

        registerRefreshPreOrderEvent();
    }

    private void initListView() {
        // All header views are found here; the fields stay null until this runs.
        View headview = LayoutInflater.from(this).inflate(R.layout.list_salebill_item_header, null);
        selectcm = headview.findViewById(R.id.ll_sele_coustom);
        selectck = headview.findViewById(R.id.ll_selectck);
        rl_00012 = headview.findViewById(R.id.rl_00012);
        tvSettle = headview.findViewById(R.id.tv_settle);
        seCustomer = headview.findViewById(R.id.tv_customer);
        mSettleInfoLayout = headview.findViewById(R.id.settle_consumer_info);
        mSettleCustomerTv = headview.findViewById(R.id.settle_consumer_name_tv);
        tv_all_remark = headview.findViewById(R.id.tv_all_remark);
        tvSelectck = headview.findViewById(R.id.tv_selectck);
        salebillid = headview.findViewById(R.id.tv_salebillid);
        salebilldate = headview.findViewById(R.id.tv_salebilldate);
        tvCK = headview.findViewById(R.id.tv_ck);
        rlDeliveryman = headview.findViewById(R.id.rl_deliveryman);
        rlDeliveryman.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        showDeliverymanList();
                    }
                });
        tvSelectDeliveryman = headview.findViewById(R.id.tv_select_deliveryman);
        listView.addHeaderView(headview);
        listSaleBillDetails = new ArrayList();
        adapter = new SaleBillAdaptor(this, listSaleBillDetails);
        // Only normal and order bills mark newly added rows in the adapter.
        if (Constants.BillType.NORMAL.getValue() == billType
                || Constants.BillType.ORDER.getValue() == billType) {
            adapter.setShowNewAdd(true);
        }
        adapter.setBillType(billType);
        adapter.setIntentType(intentType);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    public boolean onItemLongClick(
                            AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {
                        // Position 0 is the header with customer, warehouse and remark fields, not
                        // a detail row.
                        if (position == 0) {
                            return false;
                        }
                        // The ListView has one header view at position 0, so adapter index is
                        // position minus one; an index equal to the list size is a footer or extra
                        // row and is ignored.
                        int i = position - 1;
                        if (i == listSaleBillDetails.size()) {
                            return false;
                        }
                        saleBillDetailTemp = listSaleBillDetails.get(i);
                        // Only rows whose attachment number is set and not 0 or -1 get the
                        // long-press delete dialog, and only while the bill can still be modified.
                        if (((saleBillDetailTemp.getDetailAttachmentNum() != null)
                                && (saleBillDetailTemp.getDetailAttachmentNum() != 0)
                                && (saleBillDetailTemp.getDetailAttachmentNum() != -1))
                                && isSupportModify) {
                            showDelSalebillDetailDialogForLongPress();
                        }
                        return true;
                    }
                });
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    public void onItemClick(
                            AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {
                        if (!isSupportModify) {
                            return;
                        }
                        if (position == 0) {
                            return;
                        }
                        // Same header offset as the long-click handler: position 0 is the header,
                        // and the index after the last detail is not a row.
                        int i = position - 1;
                        if (i == listSaleBillDetails.size()) {
                            return;
                        }
                        // A warehouse id of 0 means none is chosen yet; editing a line needs a
                        // warehouse for stock lookups, so the user is asked to pick one first.
                        if ("0".equals(String.valueOf(getWarehouseId()))) {
                            ToastUtils.showLong("请选择仓库");
                            return;
                        }
                        //查出未审核的明细
                        initUnApproveDetailS();

                        // The position is recorded before the dialog opens so the callbacks know
                        // which row is being changed.
                        curModifyPosition = i;
                        saleBillDetailTemp = listSaleBillDetails.get(i);
                        // Rows with a nonzero attachment number other than -1 are edited through
                        // the cost-agreement dialog, or refused with a toast, and never reach the
                        // normal goods dialog below.
                        if (((saleBillDetailTemp.getDetailAttachmentNum() != null)
                                && (saleBillDetailTemp.getDetailAttachmentNum() != 0)
                                && (saleBillDetailTemp.getDetailAttachmentNum() != -1))) {
                            // Summary bills check the whole detail, other bills only its
                            // attachment number, and they pass true or false as the first argument
                            // to the dialog.
                            if (isBillSummary()) {
                                if (SaleBillService.getInstance()
                                        .isContactSalePromotionDetail(saleBillDetailTemp)) {
                                    try {
                                        String consumerId = null;
                                        // The tag of the warehouse text view is passed as the
                                        // consumer id here; if it is null, Long.valueOf(null)
                                        // throws and the catch below only logs it, so no dialog
                                        // appears.
                                        if (tvSelectck.getTag() != null) {
                                            consumerId = tvSelectck.getTag().toString();
                                        }
                                        AlertDialog dialog =
                                                AddOrModForCostAgreementDetail.getInstance(SaleBillActivity.this)
                                                        .createModDialog(
                                                                true,
                                                                saleBillDetailTemp,
                                                                Long.valueOf(consumerId),
                                                                presentGoods,
                                                                billType,
                                                                saleBill.getOrderBillId(),
                                                                intentType);
                                        // Showing a dialog on a finishing activity can throw, so
                                        // it is shown only while the activity is alive.
                                        if (dialog != null && !isFinishing()) {
                                            dialog.show();
                                        }
                                    } catch (Exception e) {
                                        com.calnoren.saas.commons.Log.e("SaleBillActivity", "error = " + e.getMessage());
                                    }
                                } else {
                                    showToast(R.string.msg_sele_salebill_unupdate);
                                }
                            } else {
                                if (SaleBillService.getInstance()
                                        .isContactSalePromotionDetail(
                                                saleBillDetailTemp.getDetailAttachmentNum())) {
                                    try {
                                        String consumerId = null;
                                        if (tvSelectck.getTag() != null) {
                                            consumerId = tvSelectck.getTag().toString();
                                        }
                                        AlertDialog dialog =
                                                AddOrModForCostAgreementDetail.getInstance(SaleBillActivity.this)
                                                        .createModDialog(
                                                                false,
                                                                saleBillDetailTemp,
                                                                Long.valueOf(consumerId),
                                                                presentGoods,
                                                                billType,
                                                                saleBill.getOrderBillId(),
                                                                intentType);
                                        if (dialog != null && !isFinishing()) {
                                            dialog.show();
                                        }
                                    } catch (Exception e) {
                                        Log.e("SaleBillActivity", "error = " + e.getMessage());
                                    }
                                } else {
                                    showToast(R.string.msg_sele_salebill_unupdate);
                                }
                            }
                            return;
                        }

                        /* 订货单修改时，区分赠品和商品,默认为商品*/
                        goodState = saleBillDetailTemp.getGoodState();

                        modifyGoods =
                                goodsDao.load(saleBillDetailTemp.getGoodsId());

                        // If the goods are no longer in the local goods table, the row cannot be
                        // edited and the user is offered deletion instead.
                        if (modifyGoods == null) {
                            showDelSalebillDetailDialog();
                            return;
                        }

                        // 预订单id
                        modifyGoods.setPreOrderBillId(saleBillDetailTemp.getPreOrderBillId());
                        // 预订单明细id
                        modifyGoods.setPreOrderBillDetailId(
                                saleBillDetailTemp.getPreOrderBillDetailId());
                        // 预订单标号
                        modifyGoods.setPreOrderBillNo(saleBillDetailTemp.getPreOrderBillNo());
                        modifyGoods.productionDateSource =
                                saleBillDetailTemp.productionDateSource;
                        modifyGoods.setDisPlayProductDate(saleBillDetailTemp.getProductionDate());
                        modifyGoods.setBack(
                                SaleBillService.getInstance()
                                        .isRejectGoodOnSale(saleBillDetailTemp, billType));
                        // Taken before the dialog opens and used in the modify callback to decide
                        // whether pre-order amounts need recounting.
                        final OrderGoods preOrderStock = getGoodsPreOrderStock(modifyGoods);

                        ModGoodForBillHelper modGoodForBillHelper =
                                new ModGoodForBillHelper(
                                        SaleBillActivity.this, billType, getWarehouseId());
                        new ModifyBillGoodsDialog(SaleBillActivity.this)
                                .params(
                                        getConsumerId(),
                                        getWarehouseId(),
                                        tvSelectck.getText().toString(),
                                        saleBill,
                                        saleBillDetailTemp,
                                        modifyGoods,
                                        preOrderStock,
                                        billType,
                                        intentType,
                                        modGoodForBillHelper)
                                .dao(goodsDao, saleBillDetailDao, consumerDao, saleBillDao)
                                .callback(
                                        new ModifyBillGoodsDialog.ModifyDetailCallback() {
                                            @Override
                                            public void onModifyGoods(SaleBillDetail detail,
                                                                      Goods goods,
                                                                      OrderGoods orderGoodsStok) {
                                                // 修改某一个明细产品.

                                                insertOrReplaceSaleBillDetail(saleBillDetailTemp);

                                                if (isPreOrder(preOrderStock)) {
                                                    countPreOrderAmount();
                                                }

                                                countAmmount();
                                                insertOrReplaceSaleBill();

                                                doLoadTotalquantity();
                                                adapter.notifyDataSetChanged();
                                                preCheckStock();
                                            }

                                            @Override
                                            public void onDeleteGoods() {
                                                doDelGood();
                                            }

                                            @Override
                                            public void onDismiss() {
                                                initUnApproveDetailS();
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        }).show();
                        // Opening a row for editing clears its new-add mark, and the row becomes
                        // the adapter's selected item.
                        saleBillDetailTemp.isNewAdd = false;
                        adapter.setSelectItem(i);
                        adapter.notifyDataSetChanged();
                    }
                });
    }


    private boolean isOnlinePay() {
        if (saleBill == null) {
            return false;
        }
        // Pay mode 1 is what this screen treats as online pay; with no bill loaded the answer is
        // false.
        return saleBill.getPayMode() == 1;
    }


}
