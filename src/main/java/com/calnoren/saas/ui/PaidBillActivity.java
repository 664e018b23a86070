/*
 * Screen that records a customer receipt against the customer's unpaid bills, and reopens saved
 * receipts for viewing, printing, approval or deletion. A new receipt fetches the customer's debt
 * bills from the server and turns each into a ConsumerPaidBillDetail row. The running totals live
 * in four text views that the spreading methods both read and write. A collected amount or
 * discount entered in the pay-method dialog is spread across rows in list order, while editing a
 * single row recomputes the totals instead. save and approve rebuild a ConsumerPaidBill from the
 * rows, views and chosenAccounts, validate the sums, and post it.
 */
package com.calnoren.saas.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pickerview.TimePopupWindow;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.PaidBillAdaptor;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Constants.BillState;
import com.calnoren.saas.commons.Constants.BillType;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.ConsumerPaidBillDetailDao;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.pojo.AmountForPay;
import com.calnoren.saas.pojo.ChargePayInfos;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.ConsumerPaidBill;
import com.calnoren.saas.pojo.server.ConsumerPaidBillDetail;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.report.BaseReportActivity;
import com.calnoren.saas.report.ReportFilterActivity;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.right.RightBean;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.CustomDialogSingleton;
import com.calnoren.saas.service.GeneralSeq;
import com.calnoren.saas.service.ModifyPaidDialog;
import com.calnoren.saas.service.PaidService;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.InputEditText;
import com.calnoren.saas.view.TitlePopup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides its own state, the class relies on inherited members such as startPrint, billType,
 * filterMap, showToast and the progress dialog helpers. It implements OnClickListener only to open
 * the menu popup from the more button, the one view registered with this listener.
 */
public class PaidBillActivity extends BaseReportActivity implements OnClickListener {
    private static final String TAG = "PaidBillActivity";
    /**
     * Intent extra that getPaidBillIntent sets to true. onCreate reads it to start a new receipt
     * for the customer passed in the two extras below, unless a non-empty isFromRn string extra
     * overrides it.
     */
    private static final String FROM_BILL = "FROM_BILL";

    /**
     * Extra keys used by getPaidBillIntent and by the FROM_BILL path of onCreate; initPaidBillList
     * and onActivityResult read customer extras under other literal keys.
     */
    private static final String PARAMS_CONSUMER_ID = "customerId";
    private static final String PARAMS_CONSUMER_NAME = "customerName";
    private SaleBillDao saleBillDao;
    private DaoSession daoSession;
    /**
     * The bill being shown or submitted. It is loaded from saleBillDao by lid, delivered by the
     * server in bill-summary mode, or replaced inside save by the freshly built SaleBill so that a
     * following print uses it. Many methods dereference it and assume one of these paths has
     * already run.
     */
    private SaleBill dbSaleBill;
    private ConsumerPaidBillDetailDao consumerPaidBillDetailDao;
    Intent intent;// 接收传递进来的数据如客户id，customerName
    /**
     * Local row id from the lid extra. -1 marks a new, unsaved receipt and steers initData,
     * initPaidBillList, checkIsModify and save. After a successful save it holds the id returned
     * by saleBillDao.insert.
     */
    private Long lid;
    @BindView(R.id.rl_root)
    RelativeLayout mRlRoot;
    @BindView(R.id.navbar_back_btn)
    View backUp;
    @BindView(R.id.navbar_right_btn)
    TextView rightBtn;
    @BindView(R.id.navbar_right_more)
    ImageButton rightMore;
    @BindView(R.id.tv_customer)
    TextView seCustomer;
    @BindView(R.id.ll_sele_time_layout)
    RelativeLayout selectTimeParentLayout;
    @BindView(R.id.ll_sele_worker_layout)
    LinearLayout selectWorkerParentLayout;
    @BindView(R.id.ll_sele_worker)
    RelativeLayout selectWorkerLayout;
    @BindView(R.id.ll_sele_time)
    LinearLayout selectTimeLayout;
    @BindView(R.id.tv_time_start)
    TextView timeStart;
    @BindView(R.id.tv_time_end)
    TextView timeEnd;
    private GeneralSeq generalSeq;
    /**
     * Working list of detail rows that processTotal, processTotalDiscount, calAllRowPaidAmount and
     * the validators read and change in place. loadSailBill clears and refills this same list.
     * Because the adapter is given this list in initView and loadSailBill, it sees each change
     * after notifyDataSetChanged.
     */
    private List<ConsumerPaidBillDetail> consumerPaidBillDetails;
    private PaidBillAdaptor adapter;
    @BindView(R.id.listView)
    ListView listView;
    private List<SaleBill> saleBills;//获取所有的欠款单据
    private final static int TYPE_DISCOUNT_THIS_TIME = 1;//折扣类型-本次优惠
    private final static int TYPE_COLLECT_THIS_TIME = 2;//收款类型-本次收款

    @BindView(R.id.tv_salebilldate)
    TextView salebilldate;
    @BindView(R.id.tv_salebillid)
    TextView salebillid;

    @BindView(R.id.tv_totalDebt)
    TextView tvTotalDebt;

    @BindView(R.id.tv_thisReceived)
    TextView tvThisReceived;

    @BindView(R.id.tv_thisRealReceived)
    TextView tvThisRealReceived;

    @BindView(R.id.tv_thisDiscount)
    TextView tvThisDiscount;
    @BindView(R.id.delete_time)
    ImageView mClearTimeImg;
    /**
     * Worker filter sent with the debt query and the name shown for it. Both are set from the
     * filter screen result and cleared to empty strings when no worker is picked; the id is null
     * until the first pick.
     */
    private String mWorkOpreId, mWorkerName;
    private TitlePopup titlePopup;
    @BindView(R.id.tv_worker)
    TextView tv_worker;

    /**
     * Sums over all rows of the customer's original total, discount, paid and left amounts.
     * loadSailBill rebuilds them, with return and cost bills negative, and summary mode takes them
     * from the server bill. save, approve and getDbSaleBill copy them unchanged into the posted
     * ConsumerPaidBill.
     */
    double origTotalAmount;
    double origDiscountAmount;
    double origLeftAmount;
    double origPaidAmount;
    double yishoujine;
    private CustomDialogSingleton customDialog4;
    /**
     * Text field inside the remark dialog. Its text is read directly whenever the receipt is
     * built, so closing the dialog is enough to keep a remark.
     */
    private InputEditText viewNum4;
    private AlertDialog.Builder builderSave;
    private AlertDialog dialogSave;
    private AlertDialog.Builder builderReturn;
    private AlertDialog dialogReturn;
    private PaidService paidService;
    /**
     * True while the user may edit. initForBillSummary clears it and sets it back only for an
     * unapproved bill the user may approve; initPaidBillList clears it for AUDIT or SUBMIT bills.
     * The row editor and the worker, customer and date pickers return early when it is false.
     */
    private boolean isSupportModify = true;
    /**
     * Read by the print-finished listener: true closes the screen after printing. The print menu
     * item sets it false so a manual print keeps the screen open, and save sets it true before its
     * automatic print.
     */
    private boolean autoPrintFinish = true;
    private String consumerId;

    @BindView(R.id.tv_kh)
    TextView mLabelCusTv;

    private PayMethodDialog setPayMethodDialog;
    private AccountDao accountDao;
    /**
     * Id of the default cash account from accountDao.getXianjinAccount. It is used whenever
     * chosenAccounts is empty, so the whole collected amount is booked to it.
     */
    private Long accountID;

    @BindView(R.id.pay_method_btn)
    TextView mPayMethodBtn;
    @BindView(R.id.pay_method_layout)
    FlexboxLayout mPayMethodLayout;

    double xiantuijine;
    /**
     * Accounts picked for this receipt, each carrying its own amount. refreshPayMethods draws one
     * label per entry, and refreshOnlyOneAccount keeps a single entry in step with the paid total.
     * save, approve and getDbSaleBill map each entry into the bank, prepay, other or cash slot of
     * the ConsumerPaidBill.
     */
    private List<Account> chosenAccounts = new ArrayList<>();

    @BindView(R.id.id_img_state)
    ImageView imgState;

    private AlertDialog deleteDialog;
    private AlertDialog.Builder deleteDialogBuilder;

    /**
     * Result of doGetAccountMoney: set on message 3 and cleared on messages 4 and
     * Integer.MIN_VALUE. pay_new hands it to PayMethodDialog only when it is non-null.
     */
    private SaleBillService.GetConsumerMoreRetData getConsumerMoreRetData;

    /**
     * Returns null when the user lacks right BILL_05, so callers must check the result before
     * starting the activity. The intent also sets FROM_BILL, which makes onCreate open a new
     * receipt for the given customer. The id must be a numeric string, because onCreate feeds it
     * to Long.valueOf, which throws otherwise.
     */
    public static Intent getPaidBillIntent(Context context, String consumerId, String consumerName) {
        if (!AllRights.getInstance().hasRight(AllRights.RightId.BILL_05.getId())) {
            return null;
        }
        Intent intent = new Intent(context, PaidBillActivity.class);
        intent.putExtra(PARAMS_CONSUMER_ID, consumerId);
        intent.putExtra(PARAMS_CONSUMER_NAME, consumerName);
        intent.putExtra(FROM_BILL, true);

        return intent;
    }

    /**
     * Clears cache data unless the caller passed the int extra from equal to 1. An absent extra
     * reads as 0, so the method returns true.
     */
    @Override
    protected boolean needClearCacheData() {
        return getIntent().getIntExtra("from", 0) != 1;
    }

    /**
     * The init calls run in a fixed order. initDao supplies the DAOs and the default cash account,
     * initView creates titlePopup and the adapter, and initData adds menu items to that popup, so
     * moving initData before initView would hit a null popup. generalSeq and paidService are
     * created after the init calls but before any branch below that needs them, including
     * initPaidBillList. The branch then picks one of three modes: bill summary, a new receipt for
     * a passed customer, or a local or blank bill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_shouku));
        setContentView(R.layout.activity_paid_bill);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        this.intent = getIntent();
        lid = intent.getLongExtra("lid", -1);
        initDao();
        initView();
        initData();
        initRight();
        initDialog();
        generalSeq = GeneralSeq.getInstance();
        paidService = new PaidService();
        boolean fromBill = intent.getBooleanExtra(FROM_BILL, false);
        // A non-empty isFromRn string replaces the boolean extra. Boolean.parseBoolean yields true
        // only for "true" in any letter case, so any other text, such as "1", turns the
        // new-receipt path off.
        String fromRn = intent.getStringExtra("isFromRn");
        if (!TextUtils.isEmpty(fromRn)) {
            fromBill = Boolean.parseBoolean(fromRn);
        }
        int intentType = intent.getIntExtra("intentType", Integer.MIN_VALUE);
        if (intentType == Constants.IntentType.BillSummary.getValue()) {//来自单据汇总
            initForBillSummary();
        } else {
            if (fromBill) {
                // New receipt: a fresh bill number from GeneralSeq and today's date are shown
                // before the customer's debt bills and account balance are fetched. Passing true
                // to doGetAccountMoney also makes it dismiss the progress dialog when its answer
                // arrives.
                String billno = generalSeq.getSeq(BillType.PAID.getValue());
                String today = Utils.parseDate2(new Date());
                salebillid.setText(billno);
                salebilldate.setText(today);
                consumerId = intent.getStringExtra(PARAMS_CONSUMER_ID);
                String consumerName = intent.getStringExtra(PARAMS_CONSUMER_NAME);
                seCustomer.setTag(Long.valueOf(consumerId));
                seCustomer.setText(consumerName);
                loadPayBillList(consumerId, consumerName);
                doGetAccountMoney(true, consumerId);
            } else {
                initPaidBillList(true);
                //当单据状态是已审核 提交  禁止 显示收款方式
                if (!isSupportModify) {
                    // Runs after initPaidBillList, which may have cleared isSupportModify. A
                    // SUBMIT bill also loses the submit button and shows the submitted stamp, and
                    // any loaded bill shows the not-modifiable toast.
                    mPayMethodBtn.setEnabled(false);
                    mPayMethodBtn.setClickable(false);
                    if (dbSaleBill != null) {
                        if (dbSaleBill.getState() == Constants.BillState.SUBMIT.getValue()) {
                            rightBtn.setVisibility(View.GONE);
                            imgState.setVisibility(View.VISIBLE);
                            imgState.setImageResource(R.drawable.icon_submit);
                        }
                        showToast(R.string.msg_not_update);
                    }
                }
            }
        }
        // After printing, the screen closes only while autoPrintFinish is true, which holds after
        // an automatic print from save but not after the print menu item.
        this.setOnPrintFinishedListener(new BasePrintActivity.OnPrintFinishedListener() {
            @Override
            public void onPrintFinished() {
                if (autoPrintFinish) {
                    finishThis();
                }
            }

        });
        RightManger.getInstance(this).loadRight(this);
    }

    /**
     * Bill-summary mode: the screen starts read-only with the more menu visible, then asks
     * CommonService for the server copy of bill lid. If none comes back it shows a network-error
     * toast and closes.
     */
    private void initForBillSummary() {
        isSupportModify = false;
        rightBtn.setVisibility(View.GONE);
        rightMore.setVisibility(View.VISIBLE);
        String billSummaryType = Constants.BillSummaryType.PAID.getValue();
        showProgressDialog();
        CommonService.getInstance().getBillInfoFromServer(lid, billSummaryType, new Handler() {
            // Only message code 5 is handled. An unapproved bill (approve flag 0) of a type the
            // user may approve becomes editable: the original totals are copied with null read as
            // 0, the menu is rebuilt, and the right button becomes an approve button. Otherwise
            // the pay-method button is disabled and the progress dialog is dismissed here. In the
            // editable case, doGetAccountMoney(true, …) dismisses it when its answer arrives.
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 5) {
                    dbSaleBill = (SaleBill) msg.obj;
                    if (dbSaleBill == null) {
                        showToast(R.string.msg_net_iserr);
                        finishthis();
                        return;
                    }
                    boolean needRemove = true;
                    if (intent.getIntExtra("intentType", Integer.MIN_VALUE) == Constants.IntentType.BillSummary.getValue()
                            && dbSaleBill.getApproveFlag() == 0
                            && RightManger.getInstance(PaidBillActivity.this).hasApproveRight(BillType.PAID.getValue())) {
                        isSupportModify = true;
                        origLeftAmount = dbSaleBill.getOrigLeftAmount() == null ? 0 : dbSaleBill.getOrigLeftAmount();
                        origDiscountAmount = dbSaleBill.getOrigDiscountAmount() == null ? 0 : dbSaleBill.getOrigDiscountAmount();
                        origPaidAmount = dbSaleBill.getOrigPaidAmount() == null ? 0 : dbSaleBill.getOrigPaidAmount();
                        origTotalAmount = dbSaleBill.getOrigTotalAmount() == null ? 0 : dbSaleBill.getOrigTotalAmount();
                        doGetAccountMoney(true, String.valueOf(dbSaleBill.getConsumerId()));

                        needRemove = false;
                        // initData has already put one item in the popup, so the popup is emptied
                        // first to avoid a duplicate entry.
                        titlePopup.cleanAction();
                        titlePopup.addAction(new ActionItem(PaidBillActivity.this, getString(R.string.text_all_remark), R.drawable.icon_item_remark));
                        titlePopup.addAction(new ActionItem(PaidBillActivity.this, getString(R.string.text_print), R.drawable.icon_item_print));
                        rightBtn.setVisibility(View.VISIBLE);
                        rightBtn.setText(R.string.text_audioing);
                        rightBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                approve();
                            }
                        });
                    } else {
                        mPayMethodBtn.setEnabled(false);
                        mPayMethodBtn.setClickable(false);
                        dismissProgressDialog();
                    }
                    //服务端 单据状态
                    if (dbSaleBill.getState() == BillState.SERVER_AUDIT.getValue()) {
                        imgState.setImageResource(R.drawable.icon_aduding);
                        imgState.setVisibility(View.VISIBLE);
                    } else if (dbSaleBill.getState() == BillState.SERVER_UNAUDIT.getValue()) {
                        imgState.setImageResource(R.drawable.icon_unaudit);
                        imgState.setVisibility(View.VISIBLE);
                    }
                    // needRemove is false only in the approvable case, so every server row is kept
                    // for editing. Otherwise the copy shown is passed through
                    // paidService.removeDetails.
                    initPaidBillList(needRemove);
                    // Set after initPaidBillList, because that method overwrites consumerId from
                    // the intent extras. The later date and worker filters query with this settle
                    // consumer id.
                    consumerId = String.valueOf(dbSaleBill.getSettleConsumerId());

                    if (intent.getIntExtra("intentType", Integer.MIN_VALUE) == Constants.IntentType.BillSummary.getValue()) {
                        // The delete item is offered only for unapproved bills whose type
                        // CommonService reports as deletable. It is added after the rebuild above,
                        // so cleanAction does not wipe it.
                        if (dbSaleBill.getApproveFlag() == 0 && CommonService.isBillDeleteAble(BillType.PAID.getValue())) {
                            titlePopup.addAction(new ActionItem(PaidBillActivity.this, R.string.text_delete, R.drawable.icon_item_delete));
                        }
                    }
                }
            }
        });
    }

    /**
     * 根据权限，设置能否查看关联单据
     */
    private void initRight() {
        // Sets the two flags from the user's bill rights: BILL_01 allows opening a linked order
        // bill from a row, and BILL_09 a linked rejected-order bill. Both flags default to false,
        // so without a match onShowBill only shows a no-permission toast.
        List<RightBean> rightList = AllRights.getInstance().getBillRights();
        for (RightBean rb : rightList) {
            if (AllRights.RightId.BILL_01.getId() == rb.getId()) {
                hasOrderSaleBillRight = true;
            } else if (AllRights.RightId.BILL_09.getId() == rb.getId()) {
                hasRejectOrderRight = true;
            }
        }
    }

    boolean hasOrderSaleBillRight = false;
    boolean hasRejectOrderRight = false;

    /**
     * In bill-summary mode the field is pointed at the server bill's own row list, replacing the
     * empty list from initView. Otherwise rows from the local detail table, matched by bill
     * number, are appended to the current list and attached to dbSaleBill, and a null result
     * leaves the list unchanged. Requires dbSaleBill to be set.
     */
    private List<ConsumerPaidBillDetail> doLoadPaidBillDetails() {
        if (this.consumerPaidBillDetails == null)
            this.consumerPaidBillDetails = new ArrayList<>();
        if (getIntent().getIntExtra("intentType", Integer.MIN_VALUE) == Constants.IntentType.BillSummary.getValue()) {//来自于单据汇总
            this.consumerPaidBillDetails = dbSaleBill.getPaidBillDetails();
        } else {
            List<ConsumerPaidBillDetail> details = consumerPaidBillDetailDao.loadByLbillId(dbSaleBill.getBillNo());
            if (details != null) {
                this.consumerPaidBillDetails.addAll(details);
                dbSaleBill.setPaidBillDetails(this.consumerPaidBillDetails);
            }
        }
        return consumerPaidBillDetails;
    }

    /**
     * Fills the screen in one of three ways. With a local id it shows that bill, or the server
     * bill already stored in summary mode, turns editing off for AUDIT and SUBMIT states, and
     * restores accounts and totals. Without an id but with a consumerId extra, it starts a new
     * receipt, optionally limited by startDate and endDate extras, and loads that customer's
     * debts. Otherwise it starts a blank receipt with the default cash account.
     */
    private void initPaidBillList(boolean needRemove) {

        String consumerName;
        this.consumerId = getIntent().getStringExtra("consumerId");
        consumerName = getIntent().getStringExtra("consumerName");
        if (lid != -1) {//已有单据，显示单据内容
            if (getIntent().getIntExtra("intentType", Integer.MIN_VALUE) != Constants.IntentType.BillSummary.getValue()) {
                dbSaleBill = saleBillDao.load(lid);
            }
            // No local row exists for lid, so the screen keeps its defaults.
            if (dbSaleBill == null) {
                return;
            }
            setBillDateAndBillNo();
            if (dbSaleBill.getState() == Constants.BillState.AUDIT.getValue() || dbSaleBill.getState() == Constants.BillState.SUBMIT.getValue()) {
                isSupportModify = false;
            }
            selectWorkerParentLayout.setVisibility(isSupportModify ? View.VISIBLE : View.INVISIBLE);
            selectTimeParentLayout.setVisibility(isSupportModify ? View.VISIBLE : View.GONE);
            selectWorkerLayout.setEnabled(isSupportModify);
            selectTimeLayout.setEnabled(isSupportModify);

            seCustomer.setTag(dbSaleBill.getConsumerId());
            seCustomer.setText(dbSaleBill.getConsumerName());
            ConsumerPaidBill consumerPaidBill = new ConsumerPaidBill();
            // The amounts and account ids read below come from consumerPaidBill after this
            // conversion from dbSaleBill.
            paidService.converC2S(consumerPaidBill, dbSaleBill);
            List<ConsumerPaidBillDetail> temp = doLoadPaidBillDetails();
            // A copy is filtered and handed to the adapter, so removeDetails never shrinks
            // consumerPaidBillDetails itself.
            List<ConsumerPaidBillDetail> details = new ArrayList<>();
            details.addAll(temp);
            if (needRemove) {
                paidService.removeDetails(details);
            }
            paidService.setConsumerPaidBill(consumerPaidBill, details);
            adapter.setDataList(details);
            adapter.notifyDataSetChanged();
            // tvThisReceived shows the original debt. In summary mode the remaining debt comes
            // from the server bill, otherwise from the converted receipt.
            tvThisReceived.setText(NumberUtils.formatMin2WithSeparator(consumerPaidBill.getOrigLeftAmount()));
            //如果是单据详情
            if (getIntent().getIntExtra("intentType", Integer.MIN_VALUE) == Constants.IntentType.BillSummary.getValue()) {
                tvTotalDebt.setText(NumberUtils.formatMin2WithSeparator(dbSaleBill.getLeftAmount()));
            } else {
                tvTotalDebt.setText(NumberUtils.formatMin2WithSeparator(consumerPaidBill.getLeftAmount()));
            }
            //现金
            if (consumerPaidBill.getCashAccountId() != null &&
                    consumerPaidBill.getCashAccountId() != 0 &&
                    consumerPaidBill.getCashAccountId() != -1) {
                // Each of the four account slots is restored only when its id is neither null, 0
                // nor -1 and the account still exists locally. The loaded account's amount is
                // overwritten with the slot's amount before it joins chosenAccounts.
                Account xianjinAccount = accountDao.loadById(consumerPaidBill.getCashAccountId());
                if (xianjinAccount != null) {
                    xianjinAccount.setAmount(consumerPaidBill.getCashAmount());
                    chosenAccounts.add(xianjinAccount);
                }
            }
            //银行卡
            if (consumerPaidBill.getBankAccountId() != null &&
                    consumerPaidBill.getBankAccountId() != 0 &&
                    consumerPaidBill.getBankAccountId() != -1) {
                Account bankAccount = accountDao.loadById(consumerPaidBill.getBankAccountId());
                if (bankAccount != null) {
                    bankAccount.setAmount(consumerPaidBill.getBankAmount());
                    chosenAccounts.add(bankAccount);
                }
            }
            //其他
            if (consumerPaidBill.getOtherAccountId() != null &&
                    consumerPaidBill.getOtherAccountId() != 0 &&
                    consumerPaidBill.getOtherAccountId() != -1) {
                Account otherAccount = accountDao.loadById(consumerPaidBill.getOtherAccountId());
                if (otherAccount != null) {
                    otherAccount.setAmount(consumerPaidBill.getOtherAmount());
                    chosenAccounts.add(otherAccount);
                }
            }
            //预收款账户
            if (consumerPaidBill.getPrepayAccountId() != null &&
                    consumerPaidBill.getPrepayAccountId() != 0 &&
                    consumerPaidBill.getPrepayAccountId() != -1) {
                Account preAccount = accountDao.loadById(consumerPaidBill.getPrepayAccountId());
                if (preAccount != null) {
                    preAccount.setAmount(consumerPaidBill.getPrepayAmount());
                    chosenAccounts.add(preAccount);
                }
            }
            refreshPayMethods();

            tvThisRealReceived.setText(NumberUtils.formatMin2WithSeparator(consumerPaidBill.getNowPaidAmount()));
            tvThisDiscount.setText(NumberUtils.formatMin2WithSeparator(consumerPaidBill.getNowDiscountAmount()));

        } else if (StringUtils.isNotEmpty(consumerId)) {//根据选择的消费者加载所有欠款单
            String billno = generalSeq.getSeq(BillType.PAID.getValue());
            String today = Utils.parseDate2(new Date());
            salebillid.setText(billno);
            salebilldate.setText(today);
            // An optional date range passed in by the caller is shown before loadPayBillList,
            // because getServerData reads the range from these views.
            String startTime = getIntent().getStringExtra("startDate");
            String endTime = getIntent().getStringExtra("endDate");
            if (StringUtils.isNotEmpty(startTime)) {
                timeStart.setText(startTime);
            }
            if (StringUtils.isNotEmpty(endTime)) {
                timeEnd.setText(endTime);
            }
            loadPayBillList(consumerId, consumerName);
        } else {
            String billno = generalSeq.getSeq(BillType.PAID.getValue());
            String today = Utils.parseDate2(new Date());
            salebillid.setText(billno);
            salebilldate.setText(today);

            // The blank receipt starts with the default cash account; if that account row is
            // missing, the list stays empty.
            if(chosenAccounts.size() == 0) {
                Account xianjinAccount = accountDao.loadById(accountID);
                if(xianjinAccount != null) {
                    chosenAccounts.add(xianjinAccount);
                }
            }
            refreshPayMethods();
        }
    }

    //给单据日期和单据编号赋值
    private void setBillDateAndBillNo() {
        // The four finished states (AUDIT, SUBMIT, SERVER_AUDIT, SERVER_UNAUDIT) keep their
        // recorded work time, and any other state shows the current time with seconds. The bill
        // number is always taken from dbSaleBill.
        salebilldate.setVisibility(View.VISIBLE);
        salebillid.setVisibility(View.VISIBLE);
        int state = dbSaleBill.getState();
        if (state == BillState.AUDIT.getValue() || state == BillState.SUBMIT.getValue() || state == BillState.SERVER_AUDIT.getValue() || state == BillState.SERVER_UNAUDIT.getValue()) {
            salebilldate.setText(dbSaleBill.getWorkTime());
        } else {
            Date createDate = Utils.getTodayDate();
            salebilldate.setText(Utils.parseDate(createDate, "yyyy-MM-dd HH:mm:ss"));
        }
        salebillid.setText(dbSaleBill.getBillNo());
    }

    /**
     * Must run before anything that touches the DAOs or accountID; initPaidBillList, loadSailBill
     * and pay_new all rely on these fields.
     */
    private void initDao() {
        daoSession = DaoSessionUtil.getDaoSession();
        saleBillDao = daoSession.getSaleBillDao();
        consumerPaidBillDetailDao = daoSession.getConsumerPaidBillDetailDao();
        accountDao = daoSession.getAccountDao();
        accountID = accountDao.getXianjinAccount();
    }

    /**
     * The customer label changes wording when the company allows settling several consumers
     * together. The adapter is built on consumerPaidBillDetails, so rows added to that list later
     * appear after notifyDataSetChanged.
     */
    private void initView() {
        setNavTitle(R.string.text_shouku);
        backUp.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.text_submit);

        if (AppCache.getInstance().getCompanyConfig().isAllowMultiConsumerSettle()) {
            mLabelCusTv.setText(R.string.label_settle_customer_name);
        } else {
            mLabelCusTv.setText(R.string.consumer);
        }

        rightMore.setVisibility(View.VISIBLE);
        rightMore.setOnClickListener(this);
        titlePopup = new TitlePopup(this, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        consumerPaidBillDetails = new ArrayList<>();
        adapter = new PaidBillAdaptor(this, consumerPaidBillDetails);
        adapter.setOnShowBillListener(new PaidBillAdaptor.OnShowBillListener() {
            // Opens the linked source bill in summary mode, and a null id does nothing. ORDER rows
            // need hasOrderSaleBillRight and REJECTED_ORDER rows need hasRejectOrderRight,
            // otherwise a toast is shown. Any other bill type is ignored.
            @Override
            public void onShowBill(Long billOrderId, int type) {
                if (billOrderId == null) {
                    return;
                }
                if (type == BillType.ORDER.getValue()) {
                    if (hasOrderSaleBillRight) {
                        if (billOrderId != null) {
                            Intent intent = new Intent(PaidBillActivity.this, SaleBillActivity.class);
                            intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
                            intent.putExtra("lid", billOrderId);
                            intent.putExtra("billType", type);
                            startActivity(intent);
                        }
                    } else {
                        showToast(R.string.tip_no_permission_to_check);
                    }
                }
                if (type == BillType.REJECTED_ORDER.getValue()) {
                    if (hasRejectOrderRight) {
                        Intent intent = new Intent(PaidBillActivity.this, RejectedOrderBillActivity.class);
                        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
                        intent.putExtra("lid", billOrderId);
                        intent.putExtra("billType", type);
                        startActivity(intent);
                    } else {
                        showToast(R.string.tip_no_permission_to_check);
                    }
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            // Opens the row editor only while the bill is editable, taking the clicked row from
            // consumerPaidBillDetails by adapter position. The dialog is prefilled with the row's
            // current paid and discount amounts, and the keyboard opens on the paid field.
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                final ConsumerPaidBillDetail getconsumerPaidBillDetail = consumerPaidBillDetails.get(position);
                if (getconsumerPaidBillDetail != null) {
                    if (!isSupportModify) {
                        return;
                    }
                    final ModifyPaidDialog d = new ModifyPaidDialog(PaidBillActivity.this);
                    d.initModifyPaidDialog();

                    // Without the discount button right for PAID bills, the discount field becomes
                    // read-only and tapping it shows a toast explaining why.
                    if (!RightManger.isButtonRight_discount(BillType.PAID.getValue())) {
                        ViewUtils.setEditTextReadOnly(d.getBcyh(), true);
                        d.getBcyh().setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showToast(R.string.msg_bill_nodiscount_right);
                            }
                        });
                    }
                    d.setSureListener(new ModifyPaidDialog.SureListener() {
                        @Override
                        public void OnSureListener(String nowPaidAmount, String nowDiscountAmount) {
                            double paidAmount = Utils.parseDouble(nowPaidAmount);
                            double discountAmount = Utils.parseDouble(nowDiscountAmount);
                            // The row's remaining debt is rebuilt from its original figures, not
                            // from the current leftAmount, so re-editing a row never subtracts
                            // twice. Example: total 500, paid 100 and discount 0 give 400;
                            // entering paid 150 and discount 50 leaves 400 - 200 = 200.
                            // processTotal then recomputes the screen totals.
                            double newLeftAmount = getconsumerPaidBillDetail.getOrigTotalAmount() - getconsumerPaidBillDetail.getOrigPaidAmount() - getconsumerPaidBillDetail.getOrigDiscountAmount();
                            getconsumerPaidBillDetail.setNowPaidAmount(Utils.toDFixed(paidAmount));
                            getconsumerPaidBillDetail.setNowDiscountAmount(Utils.toDFixed(discountAmount));
                            getconsumerPaidBillDetail.setLeftAmount(Utils.toDFixed(newLeftAmount - (paidAmount + discountAmount)));
                            adapter.notifyDataSetChanged();
                            processTotal();
                        }
                    });
                    d.getXsje().setText(Utils.toPlanString(Utils.formatMoney(getconsumerPaidBillDetail.getNowPaidAmount())));
                    d.getBcyh().setText(Utils.toPlanString(Utils.formatMoney(getconsumerPaidBillDetail.getNowDiscountAmount())));
                    KeyBoardUtils.openKeybord(d.getXsje(), PaidBillActivity.this);
                }
            }
        });

        // Clearing both dates refreshes the clear icon and reloads the customer's debts with no
        // date filter.
        mClearTimeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                timeStart.setText("");
                timeEnd.setText("");
                setDeleteImage();
                getServerData(consumerId);
            }
        });
    }

    /**
     * 处理输入框输入后的逻辑
     */
    private void processTotal() {
        // Sums each row's current paid and discount amounts, with null read as 0, and sets the
        // three total views. The remaining debt is the original debt shown in tvThisReceived minus
        // both sums. Example: tvThisReceived 1,000.00, rows paid 300 and 200, and one discount of
        // 50 give received 500.00, discount 50.00 and debt 450.00. Ends by pushing the paid sum
        // into a lone account.
        BigDecimal totalPaidAmountBig = new BigDecimal(0);
        BigDecimal totalDiscountBig = new BigDecimal(0);
        for (ConsumerPaidBillDetail detail : consumerPaidBillDetails) {
            double nowPaid = detail.getNowPaidAmount() == null ? 0d : detail.getNowPaidAmount();
            double nowDiscount = detail.getNowDiscountAmount() == null ? 0d : detail.getNowDiscountAmount();
            if (nowPaid == 0 && nowDiscount == 0) {
                continue;
            }
            totalPaidAmountBig = totalPaidAmountBig.add(BigDecimal.valueOf(nowPaid));
            totalDiscountBig = totalDiscountBig.add(BigDecimal.valueOf(nowDiscount));
        }
        // tvThisReceived holds text formatted with thousand separators, so it is parsed with
        // parseDoubleWithThousandBit rather than a plain parse.
        BigDecimal totalLeftAmount = BigDecimal.valueOf(NumberUtils.parseDoubleWithThousandBit(tvThisReceived.getText().toString()))
                .subtract(totalPaidAmountBig).subtract(totalDiscountBig);
        tvThisRealReceived.setText(NumberUtils.formatMin2WithSeparator(totalPaidAmountBig.doubleValue()));
        tvThisDiscount.setText(NumberUtils.formatMin2WithSeparator(totalDiscountBig.doubleValue()));
        tvTotalDebt.setText(NumberUtils.formatMin2WithSeparator(totalLeftAmount.doubleValue()));

        refreshOnlyOneAccount(totalPaidAmountBig.doubleValue());
    }

    /**
     * 处理本次优惠
     */
    private void processTotalDiscount() {

        // Takes the discount total from tvThisDiscount, so callers must set that view first. An
        // empty view counts as 0, and 0 clears every row's discount and returns.
        String totalDiscountStr = tvThisDiscount.getText().toString();
        if (TextUtils.isEmpty(totalDiscountStr)) {
            totalDiscountStr = "0";
        }
        Double totalDiscount = NumberUtils.parseDoubleWithThousandBit(totalDiscountStr);
        if (totalDiscount == 0) {
            setDiscountZero();
            return;
        }

        if (consumerPaidBillDetails == null) {
            return;
        }
        if (consumerPaidBillDetails.size() == 0) {
            return;
        }

        // Every row's earlier share is cleared first, so the entered total is spread anew.
        setDiscountZero();
        // 最后一条明细单独处理剩余的优惠
        for (int index = 0; index < consumerPaidBillDetails.size() - 1; index++) {
            ConsumerPaidBillDetail detail = consumerPaidBillDetails.get(index);
            // Rows without a sale bill id, or with no positive remaining debt after the reset,
            // receive nothing. Each other row takes the rest of the discount up to its original
            // debt. Example: a discount of 150 over rows with original debts 100, 80 and 60 gives
            // the first row 100, the second 50, and the last nothing.
            if (detail == null || detail.getSaleBillId() == null || detail.getSaleBillId() == 0 || detail.getLeftAmount() == null || detail.getLeftAmount() <= 0) {
                continue;
            }
            if (totalDiscount != 0) {
                if (totalDiscount <= Math.abs(detail.getOrigLeftAmount())) {
                    detail.setNowDiscountAmount(totalDiscount);
                    totalDiscount = 0d;
                } else {
                    detail.setNowDiscountAmount(detail.getOrigLeftAmount());
                    totalDiscount = Utils.toBigDecimal(totalDiscount).subtract(Utils.toBigDecimal(detail.getNowDiscountAmount())).doubleValue();
                }
                detail.setLeftAmount(Utils.toBigDecimal(detail.getOrigLeftAmount()).subtract(Utils.toBigDecimal(detail.getNowDiscountAmount()))
                        .subtract(Utils.toBigDecimal(detail.getNowPaidAmount())).doubleValue());
            } else {
                detail.setNowDiscountAmount(0d);
            }
        }

        // Whatever the earlier rows could not take goes to the last row, even beyond its own debt.
        // Example: a discount of 250 over the same rows gives 100 and 80, and the last row takes
        // 70, so its remaining debt becomes 60 - 70 = -10 when nothing is paid.
        int index = consumerPaidBillDetails.size() - 1;
        if (totalDiscount != 0) {
            consumerPaidBillDetails.get(index).setNowDiscountAmount(totalDiscount);
            consumerPaidBillDetails.get(index).setLeftAmount(Utils.toDFixed(
                    (Utils.toBigDecimal(consumerPaidBillDetails.get(index).getOrigLeftAmount())
                            .subtract(Utils.toBigDecimal(consumerPaidBillDetails.get(index).getNowDiscountAmount()))
                            .subtract(Utils.toBigDecimal(consumerPaidBillDetails.get(index).getNowPaidAmount()))).doubleValue()));
        }

        // Refreshes the list and the received and debt totals from the updated rows.
        calLeftAmount();

    }

    /**
     * Removes every row's discount and recomputes its remaining debt as original debt minus paid
     * amount; paid amounts are left as they are.
     */
    private void setDiscountZero() {
        for (ConsumerPaidBillDetail detail : consumerPaidBillDetails) {
            detail.setNowDiscountAmount(0d);
            detail.setLeftAmount(Utils.toDFixed(
                    (Utils.toBigDecimal(detail.getOrigLeftAmount())
                            .subtract(Utils.toBigDecimal(detail.getNowDiscountAmount()))
                            .subtract(Utils.toBigDecimal(detail.getNowPaidAmount()))).doubleValue()));
        }
    }

    /**
     * tvThisReceived becomes the sum of original debts and tvTotalDebt the sum of current
     * remaining debts. The paid and discount views are not touched.
     */
    private void calLeftAmount() {
        BigDecimal totalLeftAmountBig = new BigDecimal(0.0);
        BigDecimal totalAmountBig = new BigDecimal(0.0);
        for (ConsumerPaidBillDetail detail : consumerPaidBillDetails) {
            totalLeftAmountBig = totalLeftAmountBig.add(BigDecimal.valueOf(detail.getOrigLeftAmount()));
            totalAmountBig = totalAmountBig.add(BigDecimal.valueOf(detail.getLeftAmount()));
        }
        adapter.notifyDataSetChanged();
        tvThisReceived.setText(NumberUtils.formatMin2WithSeparator(totalLeftAmountBig.doubleValue() == 0 ? 0 : totalLeftAmountBig.doubleValue()));//此次收款
        tvTotalDebt.setText(NumberUtils.formatMin2WithSeparator(totalAmountBig.doubleValue() == 0 ? 0 : totalAmountBig.doubleValue()));//本次欠款
    }

    /**
     * Spreading must come first, because calLeftAmount sums the leftAmount values that
     * calAllRowPaidAmount writes.
     */
    private void changePaidAmount() {
        calAllRowPaidAmount();
        calLeftAmount();
    }

    /**
     * 处理本次收款
     */
    private void calAllRowPaidAmount() {
        // Spreads the paid total from tvThisRealReceived over the rows in two passes. The first
        // pass sets every positive-debt row's paid amount to 0. It also settles each non-positive
        // row (returns and cost bills, which loadSailBill made negative) in full and adds its size
        // to minusAmount. The second pass offers the paid total plus minusAmount to positive rows
        // in list order, each capped at its original debt minus its discount.
        String totalPaidAmountStr = tvThisRealReceived.getText().toString();
        if (TextUtils.isEmpty(totalPaidAmountStr)) {
            totalPaidAmountStr = "0";
        }
        Double totalPaidAmount = NumberUtils.parseDoubleWithThousandBit(totalPaidAmountStr);

        if (consumerPaidBillDetails == null) {
            return;
        }
        if (consumerPaidBillDetails.size() == 0) {
            return;
        }

        Double paidAmount = 0.0;
        Double minusAmount = 0.0;

        for (ConsumerPaidBillDetail detail : consumerPaidBillDetails) {
            // Rows missing a leftAmount or a sale bill id are left untouched in this pass.
            if (detail.getLeftAmount() == null || detail.getSaleBillId() == null) {
                continue;
            }
            if (detail.getOrigLeftAmount() > 0) {
                paidAmount = Utils.toBigDecimal(detail.getOrigLeftAmount()).add(Utils.toBigDecimal(paidAmount)).doubleValue();
                detail.setNowPaidAmount(0d);
            } else {
                minusAmount = Utils.toBigDecimal(minusAmount).subtract(Utils.toBigDecimal(detail.getOrigLeftAmount())).doubleValue();
                detail.setNowPaidAmount(detail.getOrigLeftAmount());
            }
            detail.setLeftAmount(Utils.toDFixed(
                    (Utils.toBigDecimal(detail.getOrigLeftAmount())
                            .subtract(Utils.toBigDecimal(detail.getNowDiscountAmount()))
                            .subtract(Utils.toBigDecimal(detail.getNowPaidAmount()))).doubleValue()));
        }

        Double currentTotalPaid = totalPaidAmount;

        // Settling negative rows in full lowers the paid sum, so their size is added back.
        // Example: a total of 100 with rows A 80, B -30 and C 60: B is paid -30, so 130 is spread;
        // A takes 80 and C takes 50, and 80 - 30 + 50 = 100.
        currentTotalPaid = Utils.toBigDecimal(totalPaidAmount).add(Utils.toBigDecimal(minusAmount)).doubleValue();

        for (ConsumerPaidBillDetail detail : consumerPaidBillDetails) {
            if (detail.getSaleBillId() == null) {
                continue;
            }
            if (detail.getNowPaidAmount() == null) {
                detail.setNowPaidAmount(0.0);
            }
            if (detail.getNowDiscountAmount()==null){
                detail.setNowDiscountAmount(0.0);
            }
            if (detail.getOrigLeftAmount() > 0) {
                if (currentTotalPaid != 0) {
                    if (currentTotalPaid < Math.abs(Utils.toBigDecimal(detail.getOrigLeftAmount()).subtract(Utils.toBigDecimal(detail.getNowDiscountAmount())).doubleValue())) {
                        detail.setNowPaidAmount(currentTotalPaid);
                        currentTotalPaid = 0d;
                    } else {
                        detail.setNowPaidAmount(Utils.toDFixed(
                                (Utils.toBigDecimal(detail.getOrigLeftAmount()).subtract(Utils.toBigDecimal(detail.getNowDiscountAmount()))).doubleValue()));
                        currentTotalPaid = Utils.toBigDecimal(currentTotalPaid).subtract(Utils.toBigDecimal(detail.getNowPaidAmount())).doubleValue();
                    }

                    detail.setLeftAmount(Utils.toDFixed(
                            (Utils.toBigDecimal(detail.getOrigLeftAmount())
                                    .subtract(Utils.toBigDecimal(detail.getNowDiscountAmount()))
                                    .subtract(Utils.toBigDecimal(detail.getNowPaidAmount()))).doubleValue()));
                } else {
                    detail.setNowPaidAmount(0.0);
                }
            }
        }
        // Money left after every positive row is full goes to the last row, whatever its type.
        // Example: a total of 200 with the rows above leaves 230 - 80 - 60 = 90, so the last row C
        // is paid 150 and owes -90.
        if (currentTotalPaid != 0) {
            int index = consumerPaidBillDetails.size() - 1;
            consumerPaidBillDetails.get(index).setNowPaidAmount(Utils.toDFixed(Utils.toBigDecimal(consumerPaidBillDetails.get(index).getNowPaidAmount()).add(Utils.toBigDecimal(currentTotalPaid)).doubleValue()));
            ConsumerPaidBillDetail detail =consumerPaidBillDetails.get(index);
            consumerPaidBillDetails.get(index).setLeftAmount(Utils.toDFixed(Utils.toBigDecimal(detail.getOrigLeftAmount())
                    .subtract(Utils.toBigDecimal(detail.getNowDiscountAmount()))
                    .subtract(Utils.toBigDecimal(detail.getNowPaidAmount())).doubleValue()));
        }

    }


    /**
     * A new receipt starts the more menu with the remark item, a stored one with the print item.
     * The click handler matches items by their visible title text, so the titles compared there
     * must exactly match the items added.
     */
    private void initData() {
        if (lid == -1) {//未保存，新单
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_all_remark), R.drawable.icon_item_remark));
        } else {
            titlePopup.addAction(new ActionItem(PaidBillActivity.this, getString(R.string.text_print), R.drawable.icon_item_print));
        }


        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            // Dispatches by title. Print clears autoPrintFinish so the screen stays open
            // afterwards, and delete builds its dialog on first use.
            @Override
            public void onItemClick(ActionItem item, int position) {
                if (item.mTitle.equals(getString(R.string.text_all_remark))) {
                    UMonEventValue("receive_bill_remark", 61);
                    remark();
                } else if (item.mTitle.equals(getString(R.string.text_pay_new))) {
                    UMonEventValue("receive_bill_paytype", 610);
                    pay_new();
                } else if (item.mTitle.equals(getString(R.string.text_print))) {
                    autoPrintFinish = false;
                    print();
                } else if (item.mTitle.equals(getString(R.string.text_delete))) {
                    if (deleteDialogBuilder == null || deleteDialog == null) {
                        initDeleteDialog();
                    }
                    showDeleteDialog();
                }
            }
        });
    }

    /**
     * The buttons are tinted after show because AlertDialog.getButton returns null until the
     * dialog has been created.
     */
    private void showDeleteDialog() {
        deleteDialog.show();
        deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.titleback));
        deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.titleback));
    }

    /**
     * The confirm button asks CommonService to delete the server bill with dbSaleBill's id. The
     * reply code decides the outcome: 35 closes the screen, 36 shows the server's text, and 37
     * shows a network error.
     */
    private void initDeleteDialog() {
        deleteDialogBuilder = new AlertDialog.Builder(this);
        deleteDialogBuilder.setTitle("确定删除该单据吗？");
        deleteDialogBuilder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        deleteDialogBuilder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String type = CommonService.getBillSummaryType(BillType.PAID.getValue());
                CommonService.deleteSalebillFromServer(type, dbSaleBill.getId(), new CommonHandler() {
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
                            default:
                                break;
                        }
                        super.handleMessage(msg);
                    }
                });
            }
        });

        deleteDialog = deleteDialogBuilder.create();
    }

    /**
     * Only shows the remark dialog. The typed text stays in viewNum4, which save, approve and
     * getDbSaleBill read when they build the receipt.
     */
    private void remark() {
        customDialog4.show();
    }

    private void print() {
        doPrint();
    }

    /**
     * Supplies the bill that the inherited print flow prints. An approved server bill in summary
     * mode, or any local bill with an id, is printed as stored; otherwise getDbSaleBill rebuilds
     * the receipt from the screen. The chosen worker name is attached, and when a start date is
     * set the date range is too, with today standing in for an empty end date.
     */
    @Override
    protected Object initCurrentObject() {
        SaleBill order;
        boolean isFromSave = (intent.getIntExtra("intentType", Integer.MIN_VALUE) == Constants.IntentType.BillSummary.getValue() && dbSaleBill.getApproveFlag() == 1) ||
                (getIntent().getIntExtra("intentType", Integer.MIN_VALUE) != Constants.IntentType.BillSummary.getValue()
                        && lid != -1);
        if (isFromSave) {
            order = dbSaleBill;
        } else {
            order = getDbSaleBill();
        }
        order.setSelectWorker(mWorkerName);
        if (StringUtils.isNotEmpty(timeStart.getText())) {
            String endTime = Utils.getTodayDate2();
            if (StringUtils.isNotEmpty(timeEnd.getText())) {
                endTime = timeEnd.getText().toString();
            }
            order.setSelectTime(getString(R.string.with, timeStart.getText().toString(), endTime));
        }
        return order;
    }

    /**
     * Builds a SaleBill from the current screen without posting it, for printing. Times come from
     * dbSaleBill in summary mode and are today otherwise. The bill keeps dbSaleBill's ids, number,
     * state and approval flag, and the rows are copied, filtered by removeDetails and attached.
     * When no account is chosen, a cash account holding the paid total is appended to
     * chosenAccounts, a change that persists.
     */
    private SaleBill getDbSaleBill() {
        boolean isFromSave = intent.getIntExtra("intentType", Integer.MIN_VALUE) == Constants.IntentType.BillSummary.getValue();
        ConsumerPaidBill consumerPaidBill = new ConsumerPaidBill();
        ArrayList<Account> accounts = new ArrayList<>();
        if (chosenAccounts != null && chosenAccounts.size() > 0) {
            for (Account account:chosenAccounts){
                // The type code decides the slot: b goes to bank, pg to prepay, o to other and c
                // to cash, and any other code is ignored. If two accounts share a code, the later
                // one overwrites the earlier.
                if ("b".equals(account.getType())) {
                    consumerPaidBill.setBankAmount(account.getAmount());
                    consumerPaidBill.setBankAccountId(account.getId());
                }else if ("pg".equals(account.getType())) {
                    consumerPaidBill.setPrepayAmount(account.getAmount());
                    consumerPaidBill.setPrepayAccountId(account.getId());
                }else if ("o".equals(account.getType())) {
                    consumerPaidBill.setOtherAmount(account.getAmount());
                    consumerPaidBill.setOtherAccountId(account.getId());
                }else if ("c".equals(account.getType())) {
                    consumerPaidBill.setCashAmount(account.getAmount());
                    consumerPaidBill.setCashAccountId(account.getId());
                }
            }
        } else {
            Account account = new Account();
            account.setType("c");
            account.setId(accountID);
            double nowPaidAmount = NumberUtils.parseDoubleWithThousandBit(tvThisRealReceived.getText().toString());
            account.setAmount(nowPaidAmount);
            chosenAccounts.add(account);

            consumerPaidBill.setCashAmount(nowPaidAmount);
            consumerPaidBill.setCashAccountId(accountID);
        }

        consumerPaidBill.setId(dbSaleBill.getId());
        consumerPaidBill.setConsumerId(getCustomerId());
        consumerPaidBill.setConsumerName(getConsumerName());
        consumerPaidBill.setOrigTotalAmount(origTotalAmount);
        consumerPaidBill.setOrigDiscountAmount(origDiscountAmount);
        consumerPaidBill.setOrigLeftAmount(origLeftAmount);
        consumerPaidBill.setOrigPaidAmount(origPaidAmount);
        consumerPaidBill.setAccounts(accounts);
        consumerPaidBill.setWorkOperPhone(dbSaleBill.getWorkOperPhone());
        if (isFromSave) {
            consumerPaidBill.setOperTime(dbSaleBill.getOperTime());
            consumerPaidBill.setWorkTime(dbSaleBill.getWorkTime());
        } else {
            String today = Utils.parseDate2(new Date());
            consumerPaidBill.setOperTime(today);
            consumerPaidBill.setSubmitTime(dbSaleBill.getSubmitTime());
            consumerPaidBill.setWorkTime(today);
        }
        consumerPaidBill.setCid(AppCache.getInstance().getUser().getCid());
        consumerPaidBill.setWorkOperId(dbSaleBill.getWorkOperId());
        consumerPaidBill.setDeptid(dbSaleBill.getDeptidForPaid());
        consumerPaidBill.setOperId(dbSaleBill.getOperId());
        consumerPaidBill.setWorkOperName(dbSaleBill.getWorkOperName());//设置默认开单

        // Header totals are read back from the views that the spreading methods keep current, and
        // each is parsed with its thousand separators removed.
        consumerPaidBill.setNowPaidAmount(Utils.toDFixed(NumberUtils.parseDoubleWithThousandBit(tvThisRealReceived.getText().toString())));//本次实收
        consumerPaidBill.setLeftAmount(NumberUtils.parseDoubleWithThousandBit(tvTotalDebt.getText().toString()));//本次欠款
        consumerPaidBill.setNowDiscountAmount(NumberUtils.parseDoubleWithThousandBit(tvThisDiscount.getText().toString()));//本次优惠

        List<ConsumerPaidBillDetail> temp = consumerPaidBillDetails;
        if (StringUtils.isEmpty(viewNum4.getText().toString())) {
            consumerPaidBill.setRemark(dbSaleBill.getRemark());
        } else {
            consumerPaidBill.setRemark(viewNum4.getText().toString());
        }
        //单据编号和uuid
        consumerPaidBill.setBillNo(dbSaleBill.getBillNo());
        consumerPaidBill.setUuid(dbSaleBill.getUuid());
        consumerPaidBill.setApproveFlag(dbSaleBill.getApproveFlag());//是否审核
        SaleBill saleBill = new SaleBill();
        saleBill.setState(dbSaleBill.getState());
        saleBill.setApproveFlag(dbSaleBill.getApproveFlag());
        paidService.converS2C(saleBill, consumerPaidBill);
        final List<ConsumerPaidBillDetail> details = new ArrayList<>();
        details.addAll(temp);
        paidService.removeDetails(details);
        paidService.setConsumerPaidBill(consumerPaidBill, details);
        consumerPaidBill.setDetails(details);
        saleBill.setPaidBillDetails(consumerPaidBillDetails);
        return saleBill;
    }

    /**
     * Printing needs a bill and its rows. The rows are attached to dbSaleBill and billType is set
     * to PAID before the inherited startPrint runs.
     */
    private void doPrint() {
        if (dbSaleBill != null && consumerPaidBillDetails != null) {
            dbSaleBill.setPaidBillDetails(consumerPaidBillDetails);
            billType = Constants.BillType.PAID.getValue();
            startPrint();
        } else {
            showToast(R.string.msg_print_billdetail);
        }
    }

    /**
     * Builds three dialogs, once per screen. The remark dialog limits input to 50 characters and
     * closes only when a customer is chosen and the text is non-empty; the text is kept, not
     * saved. The save dialog calls save on confirm, and the return dialog leaves without saving.
     */
    private void initDialog() {
        // 备注dialog
        View nameView = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2, null);
        viewNum4 = (InputEditText) nameView.findViewById(R.id.et_num);
        InputFilter[] filters = {new InputFilter.LengthFilter(50)};
        viewNum4.setFilters(filters);
        customDialog4 = new CustomDialogSingleton(this, R.string.text_input_remark, nameView, new CustomDialogSingleton.OnClickclistener() {
            @Override
            public void onClick(View v, AlertDialog dialog) {
                if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString()) ||
                        "0".equals(seCustomer.getTag().toString())) {
                    showToast(R.string.msg_salebill_error1);
                } else {
                    if (TextUtils.isEmpty(viewNum4.getText())) {
                        showToast(R.string.text_input_remark);
                    } else {

                        dialog.dismiss();
                    }
                }
            }
        });
        customDialog4.initCustomDialog();
        // 保存dialog
        builderSave = new AlertDialog.Builder(this);
        builderSave.setMessage(R.string.msg_mess_save);
        builderSave.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builderSave.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                save();
            }
        });
        dialogSave = builderSave.create();
        // 返回dialog
        builderReturn = new AlertDialog.Builder(this);
        builderReturn.setMessage(R.string.msg_mess_notsave);
        builderReturn.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builderReturn.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finishthis();
            }
        });
        dialogReturn = builderReturn.create();
    }


    /**
     * A stored bill (lid set) never asks before leaving. A new receipt asks when a customer has
     * been chosen or when rows exist.
     */
    private boolean checkIsModify() {
        boolean flag = false;

        if (lid != -1) {
            flag = false;
        } else {
            if (seCustomer.getTag() != null) {
                flag = true;
            } else {
                if (consumerPaidBillDetails.size() != 0) {
                    flag = true;
                } else {
                    flag = false;
                }
            }
        }
        return flag;
    }

    /**
     * finish runs first, then the slide-out animation replaces the default exit transition.
     */
    private void finishthis() {
        finish();
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * An open date picker is closed first and the screen stays. super.onBackPressed is not called,
     * so leaving always goes through checkIsModify and finishthis.
     */
    public void onBackPressed() {
        if (timePickView != null && timePickView.isShowing()) {
            timePickView.dismiss();
            timePickView = null;
        } else {
            // 拦截返回键,判断是否保存的窗口
            if (checkIsModify()) {
                dialogReturn.show();
                dialogReturn.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
                dialogReturn.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
            } else {
                finishthis();
            }
            return;
        }
    }

    private Long getCid() {
        return AppCache.getInstance().getUser().getCid();
    }

    /**
     * The toolbar button only asks for confirmation; save runs from the dialog's confirm button.
     */
    @OnClick(R.id.navbar_right_btn)
    public void submit() {
        dialogSave.show();
        dialogSave.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
        dialogSave.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
    }

    /**
     * Opens the employee filter. onActivityResult handles request 5000 and re-queries the debts
     * for the picked worker.
     */
    @OnClick(R.id.ll_sele_worker)
    public void selectWorker() {
        if (!isSupportModify) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, ReportFilterActivity.class);
        intent.putExtra("filter_mode", ReportFilterActivity.ReportFilter.OTHER_USER.getValue()); // filter by  employee
        startActivityForResult(intent, 5000);
    }

    /**
     * The tag holds a Long set from the customer id. No tag, or a tag of another type (the cast
     * fails and is logged), yields 0.
     */
    private long getCustomerId() {
        long index = 0;
        try {
            if (seCustomer.getTag() != null) {
                index = (Long) seCustomer.getTag();
            }
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
        }
        return index;
    }

    private String getConsumerName() {
        return seCustomer.getText().toString();
    }

    /**
     * 检查所有本次收款和本次优惠，都等于0， 则返回true，否则返回false
     */
    private boolean checkBillMoneyIsAllNull() {
        // Reads the adapter's list, which after initPaidBillList is a filtered copy. A null list
        // counts as all-zero, and one non-zero paid or discount amount in any row is enough to
        // return false.
        List<ConsumerPaidBillDetail> consumerPaidBillDetails = adapter.getDataList();
        if (consumerPaidBillDetails == null) {
            return true;
        }
        for (ConsumerPaidBillDetail detail : consumerPaidBillDetails) {
            if ((detail.getNowPaidAmount() != null && detail.getNowPaidAmount() != 0) ||
                    (detail.getNowDiscountAmount() != null && detail.getNowDiscountAmount() != 0)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Posts a new receipt. Checks run in order: a customer is chosen, some row amount is non-zero,
     * at least one row exists, and no account amount is negative when more than one account is
     * used. The header is built from chosenAccounts and the total views, with the date view (or
     * now) as operation, submit and work time. After conversion into a SaleBill and
     * validateBillData, the receipt is posted; on success it is stored locally and then printed,
     * or the screen closes.
     */
    public void save() {

        UMonEventValue("receive_bill_commit", 60);
        if (seCustomer.getTag() == null) {
            showToast(R.string.msg_salebill_error1);
            return;
        }
        if (checkBillMoneyIsAllNull()) {
            showToast(R.string.msg_salebill_error5);
            return;
        }
        if (consumerPaidBillDetails.size() == 0) {
            showToast(R.string.msg_salebill_error4);
            return;
        }

        // 结算账户验证
        if (chosenAccounts != null && chosenAccounts.size() > 1) {
            for (Account account : chosenAccounts) {
                if (account.getAmount() != null && account.getAmount() < 0) {
                    showToast(R.string.tip_multi_pay_method_no_negative_amount);
                    return;
                }
            }
        }

        ConsumerPaidBill consumerPaidBill = new ConsumerPaidBill();
        if (chosenAccounts != null && chosenAccounts.size() > 0) {
            for (Account account:chosenAccounts){
                if ("b".equals(account.getType())) {
                    consumerPaidBill.setBankAmount(account.getAmount());
                    consumerPaidBill.setBankAccountId(account.getId());
                }else if ("pg".equals(account.getType())) {
                    consumerPaidBill.setPrepayAmount(account.getAmount());
                    consumerPaidBill.setPrepayAccountId(account.getId());
                }else if ("o".equals(account.getType())) {
                    consumerPaidBill.setOtherAmount(account.getAmount());
                    consumerPaidBill.setOtherAccountId(account.getId());
                }else if ("c".equals(account.getType())) {
                    consumerPaidBill.setCashAmount(account.getAmount());
                    consumerPaidBill.setCashAccountId(account.getId());
                }
            }
        } else {
            // With no account chosen, the whole paid total is booked to the default cash account,
            // which is also appended to chosenAccounts so it is posted in the accounts list.
            Account account = new Account();
            account.setType("c");
            account.setId(accountID);
            double nowPaidAmount = NumberUtils.parseDoubleWithThousandBit(tvThisRealReceived.getText().toString());
            account.setAmount(nowPaidAmount);
            chosenAccounts.add(account);

            consumerPaidBill.setCashAmount(nowPaidAmount);
            consumerPaidBill.setCashAccountId(accountID);
        }

        consumerPaidBill.setConsumerId(getCustomerId());
        consumerPaidBill.setConsumerName(getConsumerName());
        consumerPaidBill.setSettleConsumerId(getCustomerId());
        consumerPaidBill.setOrigTotalAmount(origTotalAmount);
        consumerPaidBill.setAccounts(chosenAccounts);
        consumerPaidBill.setOrigDiscountAmount(origDiscountAmount);
        consumerPaidBill.setOrigLeftAmount(origLeftAmount);
        consumerPaidBill.setOrigPaidAmount(origPaidAmount);
        String date = salebilldate.getText().toString();
        if (StringUtils.isEmpty(date)) {
            date = Utils.parseDate2(new Date());
        }
        consumerPaidBill.setOperTime(date);
        consumerPaidBill.setSubmitTime(date);
        consumerPaidBill.setWorkTime(date);
        consumerPaidBill.setCid(AppCache.getInstance().getUser().getCid());

        consumerPaidBill.setNowPaidAmount(Utils.toDFixed(NumberUtils.parseDoubleWithThousandBit(tvThisRealReceived.getText().toString())));//本次实收
        consumerPaidBill.setLeftAmount(NumberUtils.parseDoubleWithThousandBit(tvTotalDebt.getText().toString()));//本次欠款
        consumerPaidBill.setNowDiscountAmount(NumberUtils.parseDoubleWithThousandBit(tvThisDiscount.getText().toString()));//本次优惠

        consumerPaidBill.setRemark(viewNum4.getText().toString());
        final SaleBill saleBill = new SaleBill();
        // dbSaleBill is replaced now so that the automatic print after a successful post prints
        // this receipt.
        dbSaleBill = saleBill;
        paidService.converS2C(saleBill, consumerPaidBill);
        List<ConsumerPaidBillDetail> details = new ArrayList<>();
        //1  uuid和单据编号
        if (lid == -1) {
            // Only a new receipt gets a bill number (the shown one, or a fresh one if the view is
            // empty) and a new UUID, both stamped on the rows too. Row dates arrive with minutes
            // and are rewritten with seconds. For a stored bill, details stays empty.
            String billnum = salebillid.getText().toString();
            String uuid;
            if (StringUtils.isEmpty(billnum)) {
                billnum = generalSeq.getSeq(BillType.PAID.getValue());
            }
            saleBill.setBillNo(billnum);
            uuid = Utils.getUUID();
            saleBill.setUuid(uuid);
            consumerPaidBill.setBillNo(billnum);
            consumerPaidBill.setUuid(uuid);
            for (ConsumerPaidBillDetail details1 : consumerPaidBillDetails) {
                details1.setBillNo(billnum);
                Date remoteBillDate = Utils.parseDateFormat(details1.getBillDate(), "yyyy-MM-dd HH:mm");
                String remoteBillTime = Utils.parseDate(remoteBillDate, "yyyy-MM-dd HH:mm:ss");
                Date remoteWorkDate = Utils.parseDateFormat(details1.getWorkTime(), "yyyy-MM-dd HH:mm");
                String remoteWorkTime = Utils.parseDate(remoteWorkDate, "yyyy-MM-dd HH:mm:ss");
                details1.setBillDate(remoteBillTime);
                details1.setWorkTime(remoteWorkTime);
            }
            details.addAll(consumerPaidBillDetails);
            paidService.removeDetails(details);
        }

        paidService.setConsumerPaidBill(consumerPaidBill, details);
        consumerPaidBill.setDetails(details);

        // Validation runs on the converted SaleBill, so it depends on converS2C having copied the
        // header amounts. A failure has already shown its toast.
        if(!validateBillData(saleBill)) {
            return;
        }

        requestLocation();//点击保存，请求定位
        HttpUtils.post(Api.ACTION.ADDPAIDBILL, new AbstractResult(this) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onFailure(Call call, Exception e) {
                dismissProgressDialog();
                showToast(R.string.msg_request_iserr);
            }

            // A failed result shows the server text. On success the new server id and server time
            // are read, and a JSONException leaves them unset. Only with an id is the bill marked
            // SUBMIT and inserted locally with its rows, after which it is auto-printed or the
            // screen closes. The server message is shown either way.
            @Override
            public void onResponse(ResultRsp result) {
                dismissProgressDialog();
                String msg = result.getInfo();
                if (!result.isResult()) {
                    showToast(msg);
                } else {
                    JSONObject json = (JSONObject) result.getRetData();
                    Long serId = null;
                    String submitTime = null;
                    try {
                        serId = json.getLong("id");
                        submitTime = JsonUtils.getString(json, "currTime", "");
                    } catch (JSONException e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    }
                    saleBill.setPaidBillDetails(consumerPaidBillDetails);

                    if (StringUtils.isNotEmpty(submitTime)) {
                        saleBill.setWorkTime(submitTime);
                        saleBill.setOperTime(submitTime);
                        saleBill.setApproveTime(submitTime);
                    }
                    if (serId != null) {
                        saleBill.setSerid(serId);
                        saleBill.setState(Constants.BillState.SUBMIT.getValue());
                        // lid now holds the inserted row id, so checkIsModify no longer asks
                        // before leaving.
                        lid = saleBillDao.insert(saleBill);
                        consumerPaidBillDetailDao.insertInTx(consumerPaidBillDetails);
                        if (AppCache.isAutoPrint(Constants.BillType.PAID.getValue())) {
                            autoPrintFinish = true;
                            doPrint();
                        } else {
                            finish();
                        }
                    }
                    showToast(msg);
                }
            }
        }, consumerPaidBill);
    }


    /**
     * The toolbar back arrow is handled the same way as the hardware back key.
     */
    @OnClick(R.id.navbar_back_btn)
    public void backUp() {
        if (timePickView != null && timePickView.isShowing()) {
            timePickView.dismiss();
            timePickView = null;
        } else {
            if (checkIsModify()) {
                dialogReturn.show();
                dialogReturn.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
                dialogReturn.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
            } else {
                finishthis();
            }
            return;
        }
    }

    /**
     * Opens the pay-method dialog; pay_new checks for a customer and rows first.
     */
    @OnClick(R.id.pay_method_btn)
    public void showPayMethod() {
        pay_new();
    }

    /**
     * Blocked while the bill is read-only. The picker is asked to show multi-pay data and replies
     * to Constants.CUSTOMER_REQUESTCODE.
     */
    @OnClick(R.id.ll_sele_customer)
    public void selectCoustom() {
        if (!isSupportModify) {
            return;
        }

        Intent intent = new Intent(PaidBillActivity.this, SelectCustomerActivity.class);
        intent.putExtra("extra_show_by_multi_pay", true);
        startActivityForResult(intent, Constants.CUSTOMER_REQUESTCODE);
    }

    /**
     * 显示收款方式
     */
    private void pay_new() {
        // Needs a chosen customer and at least one row, and dismisses any dialog still attached.
        // The dialog gets the original debt as its title amount and the current discount entry,
        // only with the discount right. It also gets the collect entry marked needCheck and
        // chosenAccounts, which defaults to cash when empty.
        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString()) ||
                "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
            return;
        }
        if (consumerPaidBillDetails == null || consumerPaidBillDetails.size() == 0) {
            showToast(R.string.tip_for_no_paid_details);
            return;
        }
        if (setPayMethodDialog != null && setPayMethodDialog.isAdded()) {
            setPayMethodDialog.dismiss();
            setPayMethodDialog = null;
        }

        List<AmountForPay> chargePayments = new ArrayList<>();
        if (RightManger.isButtonRight_discount(BillType.PAID.getValue())) {
            AmountForPay amountForPay1 = new AmountForPay();
            amountForPay1.setChargeType(TYPE_DISCOUNT_THIS_TIME);
            amountForPay1.setChargeAmount(NumberUtils.parseDoubleWithThousandBit(tvThisDiscount.getText().toString()));
            amountForPay1.setChargeItem(getString(R.string.label_discount_this_time));
            chargePayments.add(amountForPay1);
        }
        AmountForPay amountForPay = new AmountForPay();
        amountForPay.setChargeType(TYPE_COLLECT_THIS_TIME);
        amountForPay.setChargeAmount(NumberUtils.parseDoubleWithThousandBit(tvThisRealReceived.getText().toString()));
        amountForPay.setChargeItem(getString(R.string.label_collect_this_time));
        amountForPay.setNeedCheck(true);
        chargePayments.add(amountForPay);

        if(chosenAccounts.size() == 0) {
            Account xianjinAccount = accountDao.loadById(accountID);
            chosenAccounts.add(xianjinAccount);
        }

        setPayMethodDialog = new PayMethodDialog();
        ChargePayInfos chargePayInfos = new ChargePayInfos();
        chargePayInfos.setTitleLabel(getString(R.string.text_paidbill_tx9));

        chargePayInfos.setTitleAmount(NumberUtils.parseDoubleWithThousandBit(tvThisReceived.getText().toString()));
        chargePayInfos.setAccounts(chosenAccounts);
        chargePayInfos.setAmounts(chargePayments);

        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_pay_charge_info", chargePayInfos);
        setPayMethodDialog.setArguments(bundle);
        setPayMethodDialog.showTopPayMethod();

        if (this.getConsumerMoreRetData != null) {
            setPayMethodDialog.setConsumerMoreRetData(getConsumerMoreRetData);
        }

        setPayMethodDialog.setOnConfirmListener(new PayMethodDialog.OnConfirmListener() {
            @Override
            public void onPayResult(List<AmountForPay> list, List<Account> chosenPayAccounts) {
                // The dialog's amounts are applied to the rows before the accounts are replaced.
                // An empty account choice falls back to the default cash account.
                refreshCollectAndDiscount(list);

                if (chosenPayAccounts != null && chosenPayAccounts.size() > 0) {
                    chosenAccounts = chosenPayAccounts;
                    refreshPayMethods();
                } else {
                    chosenAccounts.clear();
                    Account xianjinAccount = accountDao.loadById(accountID);
                    chosenAccounts.add(xianjinAccount);
                    refreshPayMethods();
                }
            }

            @Override
            public boolean needIntercept() {
                return true;
            }
        });

        setPayMethodDialog.show(getSupportFragmentManager(), "pay_method_dialog");

    }

    /**
     * Customer pick: the id must be numeric for Long.valueOf; the new customer's debts are loaded
     * and the balance fetched without dismissing a progress dialog. Worker pick (request and
     * result 5000): the worker id comes from the inherited filterMap and the name from the
     * DATA_VALUE map keyed by the filter view id. No data or no id clears both, and the debts are
     * reloaded with the new filter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String consumerName;

        if (data != null && Constants.CUSTOMER_REQUESTCODE == requestCode && resultCode == Constants.CUSTOMER_RESULTCODE) {

            consumerId = data.getStringExtra("id");
            consumerName = data.getStringExtra("name");

            seCustomer.setTag(Long.valueOf(consumerId));
            seCustomer.setText(consumerName);
            loadPayBillList(consumerId, consumerName);
            doGetAccountMoney(false, consumerId);
        }
        if (5000 == requestCode && resultCode == 5000) {
            if (data != null) {
                if(filterMap!=null) {
                    mWorkOpreId = (String) filterMap.get("workOperId");
                }
                if (!StringUtils.isEmpty(mWorkOpreId)) {
                    Map<Integer, Object> map = (Map<Integer, Object>) data.getSerializableExtra("DATA_VALUE");
                    if (map != null) {
                        mWorkerName = (String) map.get(R.id.report_filter_otheruser);
                    }
                } else {
                    mWorkOpreId = "";
                    mWorkerName = "";
                }
            } else {
                mWorkOpreId = "";
                mWorkerName = "";
            }
            getServerData(consumerId);
            tv_worker.setText(mWorkerName);

        }
    }

    /**
     * Does nothing for an empty id. Otherwise it clears the received and discount views, shows the
     * customer and requests the debts; the rows arrive later in parseRusult.
     */
    private void loadPayBillList(String consumerId, String consumerName) {
        if (StringUtils.isNotEmpty(consumerId)) {
            tvThisReceived.setText("");
            tvThisDiscount.setText("");
            seCustomer.setTag(Long.valueOf(consumerId));
            seCustomer.setText(consumerName);
            getServerData(consumerId);
        }
    }

    /**
     * Rebuilds the rows from the server's debt bills after resetting the totals and the list and
     * clearing the DAO session cache. Null amounts become 0. Bills whose number maps to REJECTED,
     * COST or REJECTED_ORDER get every amount negated, so they reduce the debt. Example: a sale
     * bill owing 300 and a return bill owing 50 give rows 300 and -50, so tvThisReceived and
     * tvTotalDebt both show 250.00.
     */
    private void loadSailBill(String consumerId, List<SaleBill> bills) {
        Double totalAmount = 0.0;
        Double payAmount = 0.0;
        Double discountAmount = 0.0;
        yishoujine = 0;
        xiantuijine = 0;
        origTotalAmount = 0.0;
        origDiscountAmount = 0.0;
        origPaidAmount = 0.0;
        origLeftAmount = 0.0;
        consumerPaidBillDetails.clear();
        // Clears the DAO session's cached entities, so accounts and bills loaded later are read
        // fresh.
        daoSession.clear();
        for (SaleBill bill : bills) {

            if (bill.getTotalAmount() == null) {
                bill.setTotalAmount(totalAmount);
            }
            if (bill.getCashAmount() == null) {
                bill.setCashAmount(payAmount);
            }
            if (bill.getDiscountAmount() == null) {
                bill.setDiscountAmount(discountAmount);
            }
            if (bill.getLeftAmount() == null) {
                bill.setLeftAmount(discountAmount);
            }
            if (bill.getPaidAmount() == null) {
                bill.setPaidAmount(payAmount);
            }

            ConsumerPaidBillDetail paidBillDetail = new ConsumerPaidBillDetail();
            paidBillDetail.setOrderBillType(bill.orderBillType);
            paidBillDetail.setState(bill.getState());
            paidBillDetail.setCid(getCid());
            paidBillDetail.setConsumerId(Utils.parseLong(consumerId));
            paidBillDetail.setBillDate(bill.getWorkTime());
            paidBillDetail.setWorkTime(bill.getWorkTime());
            paidBillDetail.setSaleBillNo(bill.getBillNo());
            paidBillDetail.setSaleBillId(bill.getId());
            paidBillDetail.setSaleBillType(bill.getType());
            paidBillDetail.setShowBillid(bill.getBillNo());
            paidBillDetail.setOrigTotalAmount(bill.getTotalAmount());
            paidBillDetail.setOrigPaidAmount(bill.getPaidAmount());
            paidBillDetail.setOrigDiscountAmount(bill.getDiscountAmount());
            paidBillDetail.setOrigLeftAmount(bill.getLeftAmount());
            paidBillDetail.setLeftAmount(bill.getLeftAmount());
            paidBillDetail.setLeftAmount2(bill.getLeftAmount());
            paidBillDetail.setRemark(bill.getRemark());
            paidBillDetail.setOrderBillId(bill.getOrderBillId());
            paidBillDetail.setOrderBillNo(bill.getOrderBillNo());
            int orderType = Constants.getBillTypeInt(paidBillDetail.getSaleBillNo());//退货、费用类单据金额转为负数
            if (orderType == Constants.BillType.REJECTED.getValue() || orderType == Constants.BillType.COST.getValue() || orderType == Constants.BillType.REJECTED_ORDER.getValue()) {
                paidBillDetail.setOrigTotalAmount(paidBillDetail.getOrigTotalAmount() == 0 ? 0 : -paidBillDetail.getOrigTotalAmount());
                paidBillDetail.setOrigPaidAmount(paidBillDetail.getOrigPaidAmount() == 0 ? 0 : -paidBillDetail.getOrigPaidAmount());
                paidBillDetail.setOrigDiscountAmount(paidBillDetail.getOrigDiscountAmount() == 0 ? 0 : -paidBillDetail.getOrigDiscountAmount());
                paidBillDetail.setOrigLeftAmount(paidBillDetail.getOrigLeftAmount() == 0 ? 0 : -paidBillDetail.getOrigLeftAmount());
                paidBillDetail.setLeftAmount(paidBillDetail.getLeftAmount() == 0 ? 0 : -paidBillDetail.getLeftAmount());
                paidBillDetail.setLeftAmount2(paidBillDetail.getLeftAmount2() == 0 ? 0 : -paidBillDetail.getLeftAmount2());
            }
            origTotalAmount = Utils.toBigDecimal(origTotalAmount).add(Utils.toBigDecimal(paidBillDetail.getOrigTotalAmount())).doubleValue();//单据总金额合计
            origDiscountAmount = Utils.toBigDecimal(origDiscountAmount).add(Utils.toBigDecimal(paidBillDetail.getOrigDiscountAmount())).doubleValue();//优惠金额合计
            origPaidAmount = Utils.toBigDecimal(origPaidAmount).add(Utils.toBigDecimal(paidBillDetail.getOrigPaidAmount())).doubleValue();//已付金额合计
            // Sums the current left amount, which at this point equals the row's original left
            // amount.
            origLeftAmount = Utils.toBigDecimal(origLeftAmount).add(Utils.toBigDecimal(paidBillDetail.getLeftAmount())).doubleValue();//欠款金额合计
            consumerPaidBillDetails.add(paidBillDetail);

        }
        Double totalDebt = 0.0;
        Double totalReceived = 0.0;
        Double billDebt = 0.0;
        for (ConsumerPaidBillDetail detailBill : consumerPaidBillDetails) {
            billDebt = Utils.toBigDecimal(billDebt).add(Utils.toBigDecimal(detailBill.getLeftAmount())).doubleValue();
            totalDebt = Utils.toBigDecimal(totalDebt).add(Utils.toBigDecimal(detailBill.getOrigLeftAmount())).doubleValue();
            totalReceived = Utils.toBigDecimal(totalReceived).add(Utils.toBigDecimal(detailBill.getLeftAmount())).doubleValue();
        }

        adapter.setDataList(consumerPaidBillDetails);
        adapter.notifyDataSetChanged();
        tvThisReceived.setText(NumberUtils.formatMin2WithSeparator(totalDebt == 0 ? 0 : totalDebt));//此次收款
        tvTotalDebt.setText(NumberUtils.formatMin2WithSeparator(totalReceived == 0 ? 0 : totalReceived));//本次欠款

    }


    /**
     * Requests the customer's debt bills. A missing id only logs, and no network shows a toast. A
     * one-sided date range is completed: an end date alone gets start 1970-01-01, and a start date
     * alone gets today as its end; two empty dates are sent empty. The worker filter is sent as it
     * is and may be null.
     */
    private void getServerData(String consumerID) {
        if (StringUtils.isEmpty(consumerID)) {
            Log.e(TAG, "getServerData consumerID error");
            return;
        }
        if (!Utils.checkNetWork(this)) {
            showToast(R.string.msg_net_iserr);
            return;
        }
        Map<String, String> params = new TreeMap<>();
        params.put("consumerId", consumerID);
        String startDate = timeStart.getText().toString();
        String endDate = timeEnd.getText().toString();
        if (StringUtils.isEmpty(startDate) && StringUtils.isNotEmpty(endDate)) {
            startDate = "1970-01-01";
        } else if (StringUtils.isNotEmpty(startDate) && StringUtils.isEmpty(endDate)) {
            endDate = Utils.getTodayDate2();
        }
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("workOperId", mWorkOpreId);
        HttpUtils.post(Api.ACTION.GETDEBTSALEBILL, params, new AbstractResult(this) {
            // The progress dialog is shown before the request and dismissed in onAfter, whatever
            // the outcome.
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onAfter() {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                parseRusult(consumerID, response);
            }
        }, true);
    }

    /**
     * Fetches the customer's account balance, passing the same id as both arguments; an empty id
     * sends nulls. The handler stores the result on message 3 and clears it on 4 or
     * Integer.MIN_VALUE. It dismisses the progress dialog only when asked.
     */
    private void doGetAccountMoney(final boolean showProgressDialog, String consumerId) {
        SaleBillService.getInstance().getAccountMoney(StringUtils.isEmpty(consumerId) ? null : Long.valueOf(consumerId),
                StringUtils.isEmpty(consumerId) ? null : Long.valueOf(consumerId),
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        int what = msg.what;
                        if (what == Integer.MIN_VALUE) {
                            getConsumerMoreRetData = null;
                        } else if (what == 3) {
                            getConsumerMoreRetData = (SaleBillService.GetConsumerMoreRetData) msg.obj;
                        } else if (what == 4) {
                            getConsumerMoreRetData = null;
                        }
                        if (showProgressDialog) {
                            dismissProgressDialog();
                        }
                        // Drops any queued copy of the same message.
                        this.removeMessages(msg.what, msg.obj);
                    }
                }
        );

    }

    /**
     * Parses the retData array into SaleBill objects with dates in yyyy-MM-dd HH:mm:ss form. The
     * collected and discount views are reset to zero, and the accounts either receive the default
     * cash account or have their amounts zeroed. loadSailBill then builds the new rows. Any
     * exception is only logged, which can leave the views partly updated.
     */
    private void parseRusult(String consumerID, String response) {
        try {
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(response).getAsJsonObject();
            saleBills = gson.fromJson(object.getAsJsonArray("retData"), new TypeToken<List<SaleBill>>() {
            }.getType());
            tvThisRealReceived.setText(getString(R.string.zero));
            tvThisDiscount.setText(getString(R.string.zero));
            if(chosenAccounts.size() == 0) {
                Account xianjinAccount = accountDao.loadById(accountID);
                chosenAccounts.add(xianjinAccount);
            } else {
                for (Account account:chosenAccounts){
                    account.setAmount(0.0);
                }
            }
            refreshPayMethods();
            loadSailBill(consumerID, saleBills);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_right_more:
                titlePopup.show(v, 10);
                break;
            default:
                break;
        }

    }

    /**
     * Checks a SaleBill built by converS2C before posting. The paid total must equal cash + bank +
     * other + prepay amounts, and each row must satisfy original debt - discount - paid =
     * remaining. The header's left amount must equal discount + paid + prepayLeftAmount, and each
     * header figure must match its row sum. compareTo treats 2.0 and 2.00 as equal. Example: one
     * row of 400, 50, 150 and 200 passes with those header values and accounts totalling 150.
     */
    private boolean validateBillData(final SaleBill bill) {
        if(consumerPaidBillDetails == null || consumerPaidBillDetails.size() == 0) {
            showToast("单据明细不能为空");
            return false;
        }

        if(BigDecimal.valueOf(Utils.parseDouble(bill.getNowPaidAmount())).compareTo(
                BigDecimal.valueOf(Utils.parseDouble(bill.getCashAmount())).add(BigDecimal.valueOf(Utils.parseDouble(bill.getBankAmount())))
                        .add(BigDecimal.valueOf(Utils.parseDouble(bill.getOtherAmount()))).add(BigDecimal.valueOf(Utils.parseDouble(bill.getPrepayAmount()))))  != 0) {
            showToast(R.string.tip_for_paid_no_equals_pays);
            return false;
        }
        //每条明细：原欠款 - 本次优惠 - 本次收款 == 剩余欠款
        Double totalOrigLeftAmount = 0d,  nowDiscountAmount = 0d, nowPaidAmount = 0d, leftAmountAterPay = 0d;
        for (ConsumerPaidBillDetail detail: consumerPaidBillDetails) {
            if(Utils.toBigDecimal(detail.getOrigLeftAmount()).subtract(Utils.toBigDecimal(detail.getNowDiscountAmount()))
                    .subtract(Utils.toBigDecimal(detail.getNowPaidAmount()))
                    .subtract(Utils.toBigDecimal(detail.getLeftAmount())).compareTo(new BigDecimal(0)) != 0) {
                showToast("单据明细有误，请修改");
                return false;
            }
            totalOrigLeftAmount = Utils.toBigDecimal(detail.getOrigLeftAmount()).add(Utils.toBigDecimal(totalOrigLeftAmount)).doubleValue();
            nowDiscountAmount = Utils.toBigDecimal(detail.getNowDiscountAmount()).add(Utils.toBigDecimal(nowDiscountAmount)).doubleValue();
            nowPaidAmount = Utils.toBigDecimal(detail.getNowPaidAmount()).add(Utils.toBigDecimal(nowPaidAmount)).doubleValue();
            leftAmountAterPay = Utils.toBigDecimal(detail.getLeftAmount()).add(Utils.toBigDecimal(leftAmountAterPay)).doubleValue();

        }
        //原欠款 == 本次优惠 + 本次实收 + 收款后尚欠
        if (Utils.toBigDecimal(bill.getLeftAmount())
                .compareTo(Utils.toBigDecimal(bill.getNowDiscountAmount()).add(Utils.toBigDecimal(bill.getNowPaidAmount())).add(Utils.toBigDecimal(bill.getPrepayLeftAmount()))) != 0) {
            showToast("收款数据错误，请修改单据");
            return false;
        }
        if(Utils.toBigDecimal(bill.getLeftAmount()).subtract(Utils.toBigDecimal(totalOrigLeftAmount)).compareTo(new BigDecimal(0)) != 0) {
            showToast("单据明细原单据欠款金额与原单据欠款金额不相等，请重新开单。");
            return false;
        }
        if(Utils.toBigDecimal(bill.getNowDiscountAmount()).subtract(Utils.toBigDecimal(nowDiscountAmount)).compareTo(new BigDecimal(0)) != 0) {
            showToast("单据明细本次优惠金额与本次优惠金额不相等，请修改单据。");
            return false;
        }
        if(Utils.toBigDecimal(bill.getNowPaidAmount()).subtract(Utils.toBigDecimal(nowPaidAmount)).compareTo(new BigDecimal(0)) != 0) {
            showToast("单据明细本次收款金额与本次收款金额不相等，请修改单据。");
            return false;
        }
        if(Utils.toBigDecimal(bill.getPrepayLeftAmount()).subtract(Utils.toBigDecimal(leftAmountAterPay)).compareTo(new BigDecimal(0)) != 0) {
            showToast("单据明细收款后尚欠金额与剩余金额不相等，请修改单据。");
            return false;
        }
        return true;

    }
    /**
     * Runs the same row and header checks on a ConsumerPaidBill, where the original debt is
     * origLeftAmount and the remainder is leftAmount; there is no account-sum check.
     */
    private boolean validateBillData(final ConsumerPaidBill bill) {
        if(consumerPaidBillDetails == null || consumerPaidBillDetails.size() == 0) {
            showToast("单据明细不能为空");
            return false;
        }
        //每条明细：原欠款 - 本次优惠 - 本次收款 == 剩余欠款
        Double totalOrigLeftAmount = 0d,  nowDiscountAmount = 0d, nowPaidAmount = 0d, leftAmountAterPay = 0d;
        for (ConsumerPaidBillDetail detail: consumerPaidBillDetails) {
            if(Utils.toBigDecimal(detail.getOrigLeftAmount()).subtract(Utils.toBigDecimal(detail.getNowDiscountAmount()))
                    .subtract(Utils.toBigDecimal(detail.getNowPaidAmount()))
                    .subtract(Utils.toBigDecimal(detail.getLeftAmount())).compareTo(new BigDecimal(0)) != 0) {
                showToast("单据明细有误，请修改");
                return false;
            }
            totalOrigLeftAmount = Utils.toBigDecimal(detail.getOrigLeftAmount()).add(Utils.toBigDecimal(totalOrigLeftAmount)).doubleValue();
            nowDiscountAmount = Utils.toBigDecimal(detail.getNowDiscountAmount()).add(Utils.toBigDecimal(nowDiscountAmount)).doubleValue();
            nowPaidAmount = Utils.toBigDecimal(detail.getNowPaidAmount()).add(Utils.toBigDecimal(nowPaidAmount)).doubleValue();
            leftAmountAterPay = Utils.toBigDecimal(detail.getLeftAmount()).add(Utils.toBigDecimal(leftAmountAterPay)).doubleValue();

        }
        //原欠款 == 本次优惠 + 本次实收 + 收款后尚欠
        if (Utils.toBigDecimal(bill.getOrigLeftAmount())
                .compareTo(Utils.toBigDecimal(bill.getNowDiscountAmount()).add(Utils.toBigDecimal(bill.getNowPaidAmount())).add(Utils.toBigDecimal(bill.getLeftAmount()))) != 0) {
            showToast("收款数据错误，请修改单据");
            return false;
        }
        if(Utils.toBigDecimal(bill.getOrigLeftAmount()).subtract(Utils.toBigDecimal(totalOrigLeftAmount)).compareTo(new BigDecimal(0)) != 0) {
            showToast("单据明细原单据欠款金额与原单据欠款金额不相等，请重新开单。");
            return false;
        }
        if(Utils.toBigDecimal(bill.getNowDiscountAmount()).subtract(Utils.toBigDecimal(nowDiscountAmount)).compareTo(new BigDecimal(0)) != 0) {
            showToast("单据明细本次优惠金额与本次优惠金额不相等，请修改单据。");
            return false;
        }
        if(Utils.toBigDecimal(bill.getNowPaidAmount()).subtract(Utils.toBigDecimal(nowPaidAmount)).compareTo(new BigDecimal(0)) != 0) {
            showToast("单据明细本次收款金额与本次收款金额不相等，请修改单据。");
            return false;
        }
        if(Utils.toBigDecimal(bill.getLeftAmount()).subtract(Utils.toBigDecimal(leftAmountAterPay)).compareTo(new BigDecimal(0)) != 0) {
            showToast("单据明细收款后尚欠金额与剩余金额不相等，请修改单据。");
            return false;
        }
        return true;

    }

    /**
     * Approves a stored server bill in bill-summary mode, run from the right button set up in
     * initForBillSummary. It first checks the network, the customer, that paid or discount is
     * non-zero, that rows exist, and that no amount is negative with several accounts. It then
     * rebuilds the receipt, keeping dbSaleBill's id, number, UUID, times, operator and department,
     * with the stored remark as fallback. Success toasts and closes; a refusal shows the server
     * text.
     */
    private void approve() {
        if (!Utils.checkNetWork(this)) {
            showToast("网络异常，请稍后重试");
            return;
        }
        if (getCustomerId() <= 0) {
            showToast(R.string.msg_salebill_error1);
            return;
        }
        if (Utils.isZero(Double.valueOf(NumberUtils.parseDoubleWithThousandBit(tvThisRealReceived.getText().toString()))) &&
                Utils.isZero(Double.valueOf(NumberUtils.parseDoubleWithThousandBit(tvThisDiscount.getText().toString())))) {
            showToast(R.string.msg_salebill_error5);
            return;
        }
        if (consumerPaidBillDetails.size() == 0) {
            showToast(R.string.msg_salebill_error4);
            return;
        }
        // 结算账户验证
        if (chosenAccounts != null && chosenAccounts.size() > 1) {
            for (Account account : chosenAccounts) {
                if (account.getAmount() != null && account.getAmount() < 0) {
                    showToast(R.string.tip_multi_pay_method_no_negative_amount);
                    return;
                }
            }
        }

        ConsumerPaidBill consumerPaidBill = new ConsumerPaidBill();
        if (chosenAccounts != null && chosenAccounts.size() > 0) {
            for (Account account:chosenAccounts){
                if ("b".equals(account.getType())) {
                    consumerPaidBill.setBankAmount(account.getAmount());
                    consumerPaidBill.setBankAccountId(account.getId());
                }else if ("pg".equals(account.getType())) {
                    consumerPaidBill.setPrepayAmount(account.getAmount());
                    consumerPaidBill.setPrepayAccountId(account.getId());
                }else if ("o".equals(account.getType())) {
                    consumerPaidBill.setOtherAmount(account.getAmount());
                    consumerPaidBill.setOtherAccountId(account.getId());
                }else if ("c".equals(account.getType())) {
                    consumerPaidBill.setCashAmount(account.getAmount());
                    consumerPaidBill.setCashAccountId(account.getId());
                }
            }
        } else {
            Account account = new Account();
            account.setType("c");
            account.setId(accountID);
            double nowPaidAmount = NumberUtils.parseDoubleWithThousandBit(tvThisRealReceived.getText().toString());
            account.setAmount(nowPaidAmount);
            chosenAccounts.add(account);

            consumerPaidBill.setCashAmount(nowPaidAmount);
            consumerPaidBill.setCashAccountId(accountID);
        }

        consumerPaidBill.setId(dbSaleBill.getId());
        consumerPaidBill.setConsumerId(getCustomerId());
        consumerPaidBill.setConsumerName(getConsumerName());
        consumerPaidBill.setSettleConsumerId(getCustomerId());
        consumerPaidBill.setOrigTotalAmount(origTotalAmount);
        consumerPaidBill.setOrigDiscountAmount(origDiscountAmount);
        consumerPaidBill.setOrigLeftAmount(origLeftAmount);
        consumerPaidBill.setOrigPaidAmount(origPaidAmount);
        consumerPaidBill.setAccounts(chosenAccounts);
        consumerPaidBill.setOperTime(dbSaleBill.getOperTime());
        consumerPaidBill.setSubmitTime(dbSaleBill.getSubmitTime());
        consumerPaidBill.setWorkTime(dbSaleBill.getWorkTime());
        consumerPaidBill.setCid(AppCache.getInstance().getUser().getCid());
        consumerPaidBill.setWorkOperId(dbSaleBill.getWorkOperId());//设置默认开单人
        consumerPaidBill.setWorkOperName(dbSaleBill.getWorkOperName());//设置默认开单
        consumerPaidBill.setWorkOperPhone(dbSaleBill.getWorkOperPhone());

        consumerPaidBill.setDeptid(dbSaleBill.getDeptidForPaid());
        consumerPaidBill.setOperId(dbSaleBill.getOperId());

        consumerPaidBill.setNowPaidAmount(Utils.toDFixed(NumberUtils.parseDoubleWithThousandBit(tvThisRealReceived.getText().toString())));//本次实收
        consumerPaidBill.setLeftAmount(NumberUtils.parseDoubleWithThousandBit(tvTotalDebt.getText().toString()));//本次欠款
        consumerPaidBill.setNowDiscountAmount(NumberUtils.parseDoubleWithThousandBit(tvThisDiscount.getText().toString()));//本次优惠

        if (StringUtils.isEmpty(viewNum4.getText().toString())) {
            consumerPaidBill.setRemark(dbSaleBill.getRemark());
        } else {
            consumerPaidBill.setRemark(viewNum4.getText().toString());
        }
        final SaleBill saleBill = new SaleBill();
        paidService.converS2C(saleBill, consumerPaidBill);
        List<ConsumerPaidBillDetail> details = new ArrayList<>();
        consumerPaidBill.setBillNo(dbSaleBill.getBillNo());
        consumerPaidBill.setUuid(dbSaleBill.getUuid());
        details.addAll(consumerPaidBillDetails);
        paidService.removeDetails(details);
        paidService.setConsumerPaidBill(consumerPaidBill, details);
        consumerPaidBill.setDetails(details);

        if(!validateBillData(saleBill)) {
            return;
        }

        HttpUtils.post(Api.ACTION.APPROVE_PAIDBILL, new AbstractResult(getBaseContext()) {
            @Override
            public void onBefore(Request request) {
                showProgressDialog();
            }

            @Override
            public void onAfter() {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(ResultRsp result) {
                String msg = result.getInfo();
                if (!result.isResult()) {
                    showToast(msg);
                } else {
                    showToast("审核成功");
                    finishThis();
                }
            }
        }, consumerPaidBill);


    }

    /**
     * Date filters can be edited only while isSupportModify is true.
     */
    @OnClick(R.id.tv_time_start)
    void onBillTimeStartClick() {
        if (!isSupportModify) {
            return;
        }
        showStartDatePicker();
    }

    /**
     * Without a start date, the start picker opens first and then chains to the end picker.
     */
    @OnClick(R.id.tv_time_end)
    void onBillTimeEndClick() {
        if (!isSupportModify) {
            return;
        }
        if (StringUtils.isNotEmpty(timeStart.getText())) {
            showEndDatePicker();
        } else {
            showStartDatePicker();
        }
    }

    /**
     * Non-null while a date picker is open. The back handling dismisses it first, and each picker
     * nulls it after a valid choice.
     */
    private TimePopupWindow timePickView = null;

    /**
     * The picker starts on the current start date, or today. A start later than the end date shown
     * when the picker opened is refused with a toast, and the picker stays open. Otherwise the
     * start is set; if no end date exists the end picker opens next, else the debts are reloaded.
     */
    private void showStartDatePicker() {
        timePickView = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        timePickView.setCyclic(false);
        timePickView.setWindowTitle("开始时间");

        final String endDate = timeEnd.getText().toString();
        String timeDefault = Utils.getTodayDate2();
        if (StringUtils.isNotEmpty(timeStart.getText())) {
            timeDefault = timeStart.getText().toString();
        }
        timePickView.setTime(Utils.parseDateFormat(timeDefault, "yyyy-MM-dd"));
        timePickView.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                String selectDate = Utils.parseDate(date, "yyyy-MM-dd");
                if (StringUtils.isNotEmpty(endDate)) {
                    Date endD = Utils.parseDateFormat(selectDate, "yyyy-MM-dd");
                    Date endD2 = Utils.parseDateFormat(endDate, "yyyy-MM-dd");
                    if (endD.getTime() > endD2.getTime()) {
                        showToast("开始时间不能大于结束时间");
                        return;
                    }
                }
                timeStart.setText(selectDate);
                timePickView.dismiss();
                timePickView = null;
                if (StringUtils.isEmpty(timeEnd.getText().toString())) {
                    showEndDatePicker();
                    return;
                }
                getServerData(consumerId);
            }
        });
        timePickView.addOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDeleteImage();
            }
        });
        timePickView.showAtLocation(mRlRoot, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The clear icon shows while either date is set.
     */
    private void setDeleteImage() {
        String timeS = timeStart.getText().toString();
        String timeE = timeEnd.getText().toString();
        if (StringUtils.isNotEmpty(timeS) || StringUtils.isNotEmpty(timeE)) {
            mClearTimeImg.setVisibility(View.VISIBLE);
        } else {
            mClearTimeImg.setVisibility(View.GONE);
        }
    }

    /**
     * The picker starts on the current end date, or today, and refuses an end earlier than the
     * start. The debts are reloaded on every dismissal, whether or not a date was chosen, which
     * also covers the chain started from the start picker.
     */
    private void showEndDatePicker() {
        timePickView = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        timePickView.setCyclic(false);
        timePickView.setWindowTitle("结束时间");
        String timeDefault = Utils.getTodayDate2();
        if (StringUtils.isNotEmpty(timeEnd.getText())) {
            timeDefault = timeEnd.getText().toString();
        }
        final String startDate = timeStart.getText().toString();
        timePickView.setTime(Utils.parseDateFormat(timeDefault, "yyyy-MM-dd"));
        timePickView.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                String selectDate = Utils.parseDate(date, "yyyy-MM-dd");
                if (StringUtils.isNotEmpty(startDate)) {
                    Date endD = Utils.parseDateFormat(selectDate, "yyyy-MM-dd");
                    Date endD2 = Utils.parseDateFormat(startDate, "yyyy-MM-dd");
                    if (endD.getTime() < endD2.getTime()) {
                        showToast("结束时间不能小于开始时间");
                        return;
                    }
                }
                timeEnd.setText(selectDate);
                timePickView.dismiss();
                timePickView = null;
            }
        });
        timePickView.addOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDeleteImage();
                getServerData(consumerId);
            }
        });
        timePickView.showAtLocation(mRlRoot, Gravity.BOTTOM, 0, 0);
    }

    // 刷新本次实收和本次优惠
    private void refreshCollectAndDiscount(List<AmountForPay> list) {
        // Takes the collect and discount amounts from the dialog's list by charge type, with the
        // last entry of each type winning. A missing type counts as 0, and an empty or null list
        // changes nothing.
        if(list != null && list.size() > 0) {
            double collectThisTime = 0d, discountThisTime = 0d;
            for(AmountForPay amountForPay : list) {
                if(amountForPay != null && amountForPay.getChargeType() == TYPE_DISCOUNT_THIS_TIME) {
                    discountThisTime = amountForPay.getChargeAmount();
                }
                if(amountForPay != null && amountForPay.getChargeType() == TYPE_COLLECT_THIS_TIME) {
                    collectThisTime = amountForPay.getChargeAmount();
                }
            }
            flatAccount(collectThisTime, discountThisTime);
        }
    }

    //当只有一种收款方式时，更新账户的金额和界面的显示
    private void refreshOnlyOneAccount(double newAmount) {

        // Acts only with exactly one account: it gets the whole paid total and, if one label is
        // shown, that label is rewritten. With several accounts, the split the user chose is left
        // alone.
        if(chosenAccounts != null && chosenAccounts.size() == 1) {
            chosenAccounts.get(0).setAmount(newAmount);
            if(mPayMethodLayout.getChildCount() == 1) {
                ((TextView)(mPayMethodLayout.getChildAt(0)))
                        .setText(getString(R.string.place_holder_for_colon, chosenAccounts.get(0).getName(),
                                NumberUtils.formatMin2WithSeparator(chosenAccounts.get(0).getAmount())));
            }
        }
    }
    //刷新手动设置的收款方式的界面
    private void refreshPayMethods() {
        // Rebuilds the labels from scratch, one per account in list order, skipping null entries.
        mPayMethodLayout.removeAllViews();

        for (Account account : chosenAccounts) {
            if (account == null) continue;
            TextView textView = new TextView(this);
            textView.setText(getString(R.string.place_holder_for_colon, account.getName(),
                    NumberUtils.formatMin2WithSeparator(account.getAmount())));//现金 : xx元
            textView.setTextSize(12);
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_80848F));
            textView.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.margin_15_dp), 0);
            mPayMethodLayout.addView(textView);
        }
    }

    //调平收款方式，当收款方式和本次实收，本次优惠不匹配时。
    private void flatAccount(Double collectThisTime, Double discountThisTime) {
        // Applies the dialog's amounts only if collect or discount differs from what is shown.
        // Discount is spread before the paid amount because calAllRowPaidAmount caps each row at
        // original debt minus its discount. The final debt overrides the one calLeftAmount wrote.
        // Example: tvThisReceived 1,000.00, collect 600 and discount 100 give 300.00.
        double thisReceived = NumberUtils.parseDoubleWithThousandBit(tvThisRealReceived.getText().toString());
        double thisDiscount = NumberUtils.parseDoubleWithThousandBit(tvThisDiscount.getText().toString());

        if((collectThisTime != null && collectThisTime != thisReceived) || ((discountThisTime != null && discountThisTime != thisDiscount))) {

            if(collectThisTime != null && collectThisTime != thisReceived) {
                tvThisRealReceived.setText(NumberUtils.formatMin2WithSeparator(collectThisTime));
            }
            if(discountThisTime != null && discountThisTime != thisDiscount) {
                tvThisDiscount.setText(NumberUtils.formatMin2WithSeparator(discountThisTime));
            }

            processTotalDiscount();
            changePaidAmount();

            double leftMoeny = Utils.toBigDecimal(NumberUtils.parseDoubleWithThousandBit(tvThisReceived.getText().toString()))
                    .subtract(BigDecimal.valueOf(collectThisTime)).subtract(BigDecimal.valueOf(discountThisTime)).doubleValue();

            tvTotalDebt.setText(NumberUtils.formatMin2WithSeparator(leftMoeny));
        }
    }

}
