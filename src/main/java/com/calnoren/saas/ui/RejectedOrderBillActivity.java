package com.calnoren.saas.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.google.gson.Gson;
import com.almevio.library.view.widget.PubEmptyView;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.BluetoothService;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.mvp.bill.rejectOrderbill.RejectOrderBillContract;
import com.calnoren.saas.mvp.bill.rejectOrderbill.RejectOrderBillLocalPresenter;
import com.calnoren.saas.mvp.bill.rejectOrderbill.RejectOrderBillServerPresenter;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.CustomDialogSingleton;
import com.calnoren.saas.service.GeneralSeq;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.service.StoreService;
import com.calnoren.saas.service.TopGoodsCacheManager;
import com.calnoren.saas.view.InputEditText;
import com.calnoren.saas.view.TitlePopup;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.ModGoodForBillHelper;
import com.calnoren.saas.view.ActionItem;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import com.blankj.utilcode.util.SpanUtils;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.mvp.visit.details.PreRecBalanceDetailActivity;
import com.calnoren.saas.pojo.server.PriceStructure;
import com.calnoren.saas.view.ClickLineSpan;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup;
import com.calnoren.saas.commons.ViewUtils;
import android.widget.Toast;
import butterknife.OnClick;
import com.calnoren.saas.adaptor.SelectDeliverymanAdaptor;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import android.Manifest;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.EditionFunctionManager;
import com.calnoren.saas.commons.EventLogUtils;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.service.SelectGoodsService;
import java.io.Serializable;
import okhttp3.Call;
import okhttp3.Request;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
import com.calnoren.saas.pojo.CompanyConfig;
import com.calnoren.saas.service.AddGoodsDialogForRejectedOrder;
import android.widget.AbsListView;
import com.calnoren.saas.pojo.server.MaterialGoodsWithFactor;
import java.math.BigDecimal;
import java.math.RoundingMode;
import com.calnoren.saas.mvp.bill.InterfaceSaleBillPresenter;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.pojo.server.UnitPrice;

/**
 * Description:退货单
 */
/**
 * 退货单据
 */
public class RejectedOrderBillActivity extends BaseActivity implements View.OnClickListener, RejectOrderBillContract.View {

	/**
	 * Holds the same value as the literal request code used to open the paid-bill screen from the
	 * debt link; onActivityResult checks that literal to refresh the account balances.
	 */
	private static final int REQUEST_CODE_PAID_BILL = 10001;
    private static final String TAG="RejectedOrderActivity";

    /**
     * These mirror the codes that changeVal maps: 0 is a payment change, 1 a discount change and 2
     * a debt change.
     */
    private static final int CHANAGE_TYPE_0 = 0;
    private static final int CHANAGE_TYPE_1 = 1;
    private static final int CHANAGE_TYPE_2 = 2;


    /**
     * Holds the last prepay and debt figures from SaleBillService; saleBillHandler fills it on
     * success and clears it on error, and pay_advanced_new passes it to the payment dialog.
     */
    private SaleBillService.GetConsumerMoreRetData getConsumerMoreRetData;

    private StoreService storeService;

    /**
     * This is the input inside the red-dash remark dialog; showRedRemark creates it again each
     * time, and redRemarkHandler reads it when the dialog is confirmed.
     */
    private InputEditText redRemark;
    private GeneralSeq generalSeq;

    /**
     * Chooses what happens once the server confirms the red dash: true copies the bill into a new
     * draft through copyOnRedDashed, and false only shows the server message.
     */
    private boolean isDoRedMod=false;
    /**
     * Holds the "lid" extra, or -1 when it is missing, which marks a new bill; in bill-summary
     * mode it is the id passed to getBillInfoFromServer.
     */
    private Long lidForUpdate;

    /**
     * These hold the local id and bill number of the draft bill; insertOrReplaceSaleBillDetail
     * links new rows to them when lidForUpdate is -1, and doPrint uses the id.
     */
    private Long lid4FirstAdd;
    private String billNo4FirstAdd;

    /**
     * These mirror the event codes processSearch takes: 1 for a scanned code and 2 for a manual
     * search.
     */
    static final int SCANEDCODE_EVENT = 1;
    static final int SEARCH_EVENT = 2;
    /**
     * Set to true in onCreate; signedLimit sets it to false when the company creates bills only
     * after a visit, and selectCoustom then refuses to open the customer picker.
     */
    private boolean isSupportSelectConsumer = false;

    LinearLayout mSettCustomerInfoLayout;
    TextView mSettleCustomerTv;

    /**
     * Holds the overflow menu; initData and initForBillSummary fill it, and its click listeners
     * dispatch on the item's title text, not on its position.
     */
    private TitlePopup titlePopup ;
    private AlertDialog dialogSave;//录单列表页保存时的弹出框
    private AlertDialog.Builder builderSave;//录单列表页保存时的弹出框

    private AlertDialog.Builder deleteDialogBuilder;//删除行的dialog
    private AlertDialog deleteDialog;

    private AlertDialog dialogAddGoods;//添加商品时的弹出框
    private AlertDialog.Builder builderAddGoods;//添加商品时的弹出框

    /**
     * These are the debt input (2), discount input (3) and remark input (4) dialogs, each built
     * once in initDialog and shown again as needed.
     */
    private CustomDialogSingleton customDialog2;
    private CustomDialogSingleton customDialog3;
    private CustomDialogSingleton customDialog4;

    /**
     * This header row shows the bill-level remark; updateRemarkState hides it when the remark is
     * null or empty.
     */
    View rl_00012;
    private LinearLayout llSelectDeliveryman;
    private RelativeLayout rlDeliveryman;
    private TextView tvSelectDeliveryman;

    private DaoSession daoSession;
    private SaleBillDao saleBillDao;
    private SaleBillDetailDao saleBillDetailDao;
    private ConsumerDao consumerDao;
    private AccountDao accountDao;
    private GoodsDao goodsDao;
    private WarehouseDao warehouseDao;
    
    /**
     * Holds the payment accounts sent with approve; setPayAccount rebuilds it from the bill's pay1
     * and pay2 fields and from the pre-order tag.
     */
    private List<Account> selectedAccounts = null;

    /**
     * Holds the bill being edited or viewed. It can stay null until createSaleBill runs or the
     * server reply arrives, which is why many methods test it first.
     */
    private SaleBill saleBill;
    /**
     * The adapter is built on the same list object as listSaleBillDetails, so changes to that list
     * show after notifyDataSetChanged.
     */
    private SaleBillAdaptor adapter;
    private Goods modifyGoods;
    TextView salebilldate;
    private TextView tvTotalSale;
    private TextView tvTotalReject;
    TextView salebillid;
    TextView tvSelectck;
    TextView tvCK;
    TextView tvSettle;
    TextView tv_all_remark;
    /**
     * These label and value pairs form the summary area: yh is the discount, hh the pre-order
     * amount, qk the debt or balance and xianjin the first payment amount. updatePayInfo and
     * setPayViewVisible parse their text back with Utils.parseDouble, so they must hold plain
     * amounts.
     */
    @BindView(R.id.yh_tv)
    TextView yhTv;
    @BindView(R.id.hh_tv)
    TextView hhTv;
    @BindView(R.id.qk_tv)
    TextView qkTv;
    @BindView(R.id.xianjing_tv)
    TextView xianjinTv;
    @BindView(R.id.tv_yh)
    TextView yh;
    @BindView(R.id.tv_qk)
    TextView qk;
    @BindView(R.id.tv_xianjin)
    TextView xianjin;
    @BindView(R.id.tv_hh)
    TextView hh;

    /**
     * The list has a header view at position 0, holding the customer, warehouse and bill-number
     * rows, and, when rows exist, a footer with the total quantity; detail index is list position
     * minus one.
     */
    @BindView(R.id.listView)
    ListView listView;
    
    EditText etProductDate;//生产日期
    ImageView ivProductDate;//日期图标
    TextView  tvProductdateStockTip;//生产日期提示
    TextView  tvProductdateStockText;//生产日期替换文本
    TextView  tvProductdateStockNum;//生产日期替换数量
    View      selectcm;//客户选择View
    View      selectck;//仓库选择View
    LinearLayout llProductDate;//生产日期选择View
    LinearLayout llProductdateStock;//生产日期替换View
    private EditText viewNum2;
    private EditText viewNum3;
    private EditText viewNum4;
    private LinearLayout llBilltotal;
    @BindView(R.id.et_goods_search)
    EditText goodsSearch;
    @BindView(R.id.scan_code_bar)
    ImageView scanCodeBar;
    @BindView(R.id.tv_heji)
    TextView heji;
    @BindView(R.id.rl_bottom)
    View rlBottom;
    @BindView(R.id.id_img_state)
    ImageView imgState;
    /**
     * Looked up the first time doLoadTotalquantity needs it; it is shown when the bill has no
     * detail rows.
     */
    private PubEmptyView mEmptyView;
    /**
     * This second payment account pair stays hidden unless the bill or the payment dialog sets a
     * second account; countAmmount hides it again.
     */
    @BindView(R.id.tv_pay2_lable)
    TextView tvPay2Lable;
    @BindView(R.id.tv_pay2_num)
    TextView tvPay2Num;
    @BindView(R.id.ll_total)
    LinearLayout llTotal;


    /**
     * Holds the default cash account, read in initDao and lazily again by initCrashName;
     * updatePayInfo falls back to it when the first payment view carries no account id.
     */
    private Long defaultAccountID;
    private String defaultAccountName;
    private String defaultAccountType;
    
    /**
     * Holds the default pre-order account; the name is "" when the DAO has none, and
     * countPreOrderAmount tags hh with this id.
     */
    private Long defaultPreOrderAccountID;
    private String defaultPreOrderAccountName;
    private String defaultPreOrderAccountType;

    /**
     * getConsumerId refreshes this as a side effect each time it resolves the current customer.
     */
    private Consumer mConsumer;//记录当前选中的客户
    /**
     * Holds the customer signed in during the current visit, from AppCache, with null turned into
     * 0 in onCreate.
     */
    private Long consumerIdFromVisit;
    private String consumerNameFromVisit;

    TextView seCustomer;

    /**
     * Stops alertConsumerShowRemark from showing a toast on its first call during setup; later
     * customer changes do show the remark.
     */
    private boolean isFirstTip = true;

    /**
     * Holds the index into listSaleBillDetails of the row opened for editing, or -1; doDelGood
     * deletes the row at this index.
     */
    private int curModifyPosition = -1;
    private  int intentType;


    /**
     * Holds the return-order type for the whole screen; it is not reassigned in this class and is
     * passed to DAOs, services and child screens so they treat the bill as a return order.
     */
    private int billType = Constants.BillType.REJECTED_ORDER.getValue();                    //单据类型

    /**
     * Gates every edit action and the editable menu. It is cleared for submitted or audited bills
     * and for bill-summary mode, and set again when the user has approve or modify rights.
     */
    private boolean isSupportModify = true;

    private Gson gson;


    /**
     * Maps goodsId plus "_MID", "_MIN" or "_MAX" to the customer's last non-zero price in that
     * unit; LoadCache fills it.
     */
    private Map<String, Double> goodsMap = new HashMap<>();

    String[] items = {"特价", "打折",
            "陈列", "其它"};
    /**
     * Holds the price list id used to look up prices; getPriceType replaces it with the value
     * stored on the local bill when there is one.
     */
    public String priceType = "pricestructure";

    /**
     * Collects the ids of accessory goods rows created by createMaterialSaleBillDetail;
     * doLoadMaterialGoodsPrice asks the server for their prices.
     */
    private List<Long> materialGoodIds = new ArrayList<>();

    /**
     * Holds the settle method: 2 for monthly and 1 for timely. It stays null until setSettleMethod
     * or getSettleMethod computes it.
     */
    private Integer settleMethod;//结算方式

    /**
     * Points to the "calnoren_config" preferences, which keep the last warehouse chosen for return
     * orders and the printer's Bluetooth address.
     */
    private SharedPreferences config;
    @BindView(R.id.navbar_back_btn)
    View backUp;
    BluetoothService mService = null;

    /**
     * Binds the summary text views so that SaleBillService can read and write the debt, discount,
     * payment and total amounts directly; createPayView builds it.
     */
    private SaleBillService.PayView payView = null;

    /**
     * Receives the result of getAccountMoney. Success shows the prepay and debt links; an error or
     * Integer.MIN_VALUE falls through to show the plain bill number and clears the cached data.
     */
    Handler saleBillHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what != Integer.MIN_VALUE) {
                // On success it shows the balances and, when the customer is past the maximum debt
                // days, also shows that warning text.
                if (what == SaleBillService.GET_ACCOUNT_MONEY_OK) {
                    getConsumerMoreRetData = (SaleBillService.GetConsumerMoreRetData) msg.obj;
                    doShowAccountMoney(getConsumerMoreRetData);
                    if (StringUtils.isNotEmpty(getConsumerMoreRetData.getExceedMaxDebtDaysStr())) {
                        showToast(getConsumerMoreRetData.getExceedMaxDebtDaysStr());
                    }
                    removeMessages(msg.what, msg.obj);
                    return;
                }
                // Codes other than success and error are dropped without changing the display.
                if (what != SaleBillService.GET_ACCOUNT_MONEY_ERROR) {
                    removeMessages(msg.what, msg.obj);
                    return;
                }
            }
            //刷新单号显示
            if (salebillid != null) {
                salebillid.setVisibility(View.VISIBLE);
                salebilldate.setVisibility(View.VISIBLE);
                if (saleBill != null) {
                    salebillid.setText(saleBill.getBillNo());
                } else {
                    salebillid.setText("");
                    salebilldate.setText("");
                }
            }
            getConsumerMoreRetData = null;
            removeMessages(msg.what, msg.obj);
        }
    };

    /**
     * The payment dialog posts OK after the user confirms its amounts, and the bill is then
     * written again so the new payment fields are stored.
     */
    private Handler handler_pay = new MyHandler() {
        @Override
        public void onHandleMessage(Message msg) {
            if (msg.what == HandlerMessageCode.OK) {
                insertOrReplaceSaleBill();
            }
        }
    };

    /**
     * Receives the result of the red-dash stock check. On success the red flag is stored locally,
     * a copy is made into a new draft if that was chosen, and this screen closes; on failure only
     * the message is shown.
     */
    private Handler redDashHandler = new MyHandler() {
        @Override
        public void onHandleMessage(Message msg) {
            String info = msg.getData().getString("info");
            if (msg.what != SaleBillService.REDBILLBYID_OK) {
                showToast(info);
            } else {
                updateRedFlag();
                if (isDoRedMod) {
                    copyOnRedDashed();
                } else {
                    showToast(info);
                }
                finishThis();
            }
        }
    };

    private AlertDialog redDialog = null;

    /**
     * Only message code 2 from the remark dialog goes on. The remark must pass isRedRemark before
     * the server is asked to red-dash the bill by its server id, and the dialog closes only after
     * the request is sent.
     */
    private Handler redRemarkHandler = new MyHandler() {
        @Override
        public void onHandleMessage(Message msg) {
            if (msg.what == 2) {
                if (!SaleBillService.getInstance().isRedRemark(redRemark, mContext)) {
                    return;
                }
                String remark = redRemark.getText().toString();
                BillService.getInstance().checkStockForRedByBillID(mContext, saleBill.getSerid(),
                        Constants.BillType.REJECTED_ORDER.getValue(), remark, redDashHandler);
                redDialog.dismiss();
            }
        }
    };

    /**
     * The footer is inflated once and added or removed by doLoadTotalquantity as the list gains or
     * loses rows.
     */
    View footerView = null;
    /**
     * These are the formatted sale and return totals from countBillTotal, passed to the print
     * screen; they are "" when nothing is returned.
     */
    private String saleTotalNumStr = "";
    private String rejectTotalNumStr = "";
    double stockNum = Double.MAX_VALUE;

    /**
     * Holds the local presenter for new and edited bills, or the server presenter for bill-summary
     * mode; it loads deliverymen and keeps the deliveryman on the bill.
     */
    private RejectOrderBillContract.PresenterInterface mPresenter;


    /**
     * Holds the in-memory detail rows shown by the adapter. Each add, edit or delete also writes
     * the matching DAO row, except in bill-summary mode.
     */
    private List<SaleBillDetail> listSaleBillDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sale_bill);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // initListView must run first because it inflates the header that holds selectcm, selectck
        // and the other header views used next.
        initListView();
        showDeliverymanView();
        //客户信息选择点击监听
        selectcm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCoustom();//客户信息选择逻辑方法
            }
        });
        //仓库选择点击监听
        selectck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCk();//仓库选择逻辑方法
            }
        });
        
        isSupportSelectConsumer = true;
        config = getSharedPreferences("calnoren_config", Context.MODE_PRIVATE);
        CommonService.removeLocal("CARRYON_BILL_STATUS");
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        Log.i(TAG, "lidForUpdate = "+lidForUpdate);
        // A missing "lid" extra gives -1, which marks a new bill and leads to the draft branch
        // below.
        lidForUpdate = intent.getLongExtra("lid", -1);
        if (-1 == billType) {
            return;
        }
        intentType = getIntent().getIntExtra("intentType", -1);
        consumerIdFromVisit = AppCache.getInstance().getCurSignedCustomerId();

        // Null is turned into 0 so that the later 0 != consumerIdFromVisit checks compare a real
        // value and do not unbox null.
        if(null==consumerIdFromVisit){
            consumerIdFromVisit = new Long(0);
        }
        consumerNameFromVisit = AppCache.getInstance().getCurSignedCustomerName();
        // The DAOs must exist before StoreService is built with warehouseDao and before any bill
        // is loaded.
        initDao();

        generalSeq = GeneralSeq.getInstance();

        storeService = new StoreService(this, warehouseDao);
        storeService.initSelectStoreDialog(1);

        
        // The dialogs and initView, which creates titlePopup and payView, must be ready before
        // initSetDataToForm and initData use them.
        initDialog();
        initView();


        Log.i(TAG, "lidForUpdate = "+lidForUpdate);

        // There are three modes: a new bill restored from a draft, a bill-summary bill loaded from
        // the server, and a local bill opened for editing by its local id.
        if (lidForUpdate == -1) {//新增单据
            mPresenter=new RejectOrderBillLocalPresenter(this);
            //从草稿中恢复
            saleBill = saleBillDao.getDraft(billType);
            // When no usable draft exists, the customer is filled in from the signed visit, if
            // any, and a new in-memory bill is built.
            if (SaleBillService.getInstance().isNewBill(saleBill)) {//草稿未创建
                if(AppCache.getInstance().getCompanyConfig().isCreateBillAfterVisit()){//拜访后开单
                    seCustomer.setText(AppCache.getInstance().getCurSignedCustomerName());
                    seCustomer.setTag(AppCache.getInstance().getCurSignedCustomerId());
                }
                else {
                    if(0 != consumerIdFromVisit) {
                        if(StringUtils.isNotEmpty(consumerNameFromVisit)){
                            seCustomer.setText(consumerNameFromVisit);
                            seCustomer.setTag(consumerIdFromVisit);
                        }
                    }
                }
                // The customer's settle customer is shown before createSaleBill copies the settle
                // label's tag and text into the new bill.
                Consumer curCon = getConsumerInfo(consumerIdFromVisit);
                if(null != curCon){
                    refreshSettleCustomerInfo(curCon.getSettleConsumerId(),curCon.getSettleConsumerName());
                }
                createSaleBill();
                setSettleMethodOnChangeConsumer();
            }
            else {//草稿已创建，更新操作时间
                // An existing draft is reused and only its operation time is renewed; its number
                // and local id become the values new rows link to.
                saleBill.setOperTime(Utils.parseDate2(new Date()));
                billNo4FirstAdd = saleBill.getBillNo();
                Log.i(TAG, "billNo4FirstAdd = "+billNo4FirstAdd);
                lid4FirstAdd = saleBill.getLid();
            }
        } else if (intent.getIntExtra("intentType", Integer.MIN_VALUE) == Constants.IntentType.BillSummary.getValue()) {
            mPresenter=new RejectOrderBillServerPresenter(this);
            //单据总结界面查看单据
            initForBillSummary();
        } else {
            mPresenter=new RejectOrderBillLocalPresenter(this);
            //编辑单据
            saleBill = saleBillDao.load(lidForUpdate);
        }

        // In bill-summary mode saleBill is usually still null here, so this call only requests the
        // balances; the server callback fills the form once the bill arrives.
        initSetDataToForm();//数据填充表单
        setPayViewVisible();
        initData();

        // isSupportModify is false here for submitted or audited local bills, set by
        // setBillDateAndBillNo, and for summary bills, set by initForBillSummary.
        if (!isSupportModify) {
            rlBottom.setVisibility(View.GONE);
            if (saleBill != null) {
                if (saleBill.getState() == Constants.BillState.SUBMIT.getValue()
                        ||saleBill.getState() == Constants.BillState.AUDIT.getValue()) {
                    showToast(R.string.msg_not_update);
                }

                if (saleBill.getState() == Constants.BillState.SUBMIT.getValue()) {
                    rightBtn.setVisibility(View.GONE);
                }

                setIconInBillState();
            }
        }

        // A new bill starts with the warehouse stored in the preferences by the last
        // insertOrReplaceSaleBill, or -1 when none is stored.
        if(lidForUpdate == -1){
        	long warehoseId = config.getLong("curent_wroehose_id_rejectedorder", -1);
			initWare(warehoseId);
        }

        //拜访客户与单据客户不同时提示更换
        if(lidForUpdate == -1 && null != saleBill) {
            if(0 != consumerIdFromVisit) {
                if(StringUtils.isNotEmpty(consumerNameFromVisit)){
                    if(null != seCustomer.getTag() && !StringUtils.isEmpty(seCustomer.getTag().toString())
                            && !"0".equals(seCustomer.getTag().toString())){
                        if(!consumerNameFromVisit.equals(seCustomer.getText().toString())){
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(getString(R.string.msg_drah_text, consumerNameFromVisit));
                            builder.setNegativeButton(R.string.text_cancel, null);
                            builder.setPositiveButton(R.string.text_sure,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    initConsumer();//更换客户信息
                                    alertConsumerShowRemark();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
                        }
                    }
                    else {
                        initConsumer();
                    }
                }

            }
        }
        initKeyWordSearch();
        LoadCache();
        signedLimit();

        updateRemarkState();
        // The listener returns false, so touches on the bottom bar still reach their buttons after
        // the keyboard is hidden.
        findViewById(R.id.layout_bottom).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                }
                return false;
            }
        });


        RightManger.getInstance(this).loadRight(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the cached top-goods list kept for the return-order summary type when the screen
        // is destroyed.
        TopGoodsCacheManager.getInstance().remove(Constants.BillSummaryType.REJECTED_ORDER.getValue());
    }





    /**
     * Inflates the header that holds the customer, warehouse, bill number, deliveryman and remark
     * rows, and sets up row taps that open the edit dialog.
     */
    private void initListView() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.list_salebill_item_header, null);
        rl_00012 = view.findViewById(R.id.rl_00012);
        tv_all_remark = (TextView) view.findViewById(R.id.tv_all_remark);
        selectcm = view.findViewById(R.id.ll_sele_coustom);
        selectck = view.findViewById(R.id.ll_selectck);
        seCustomer = (TextView) view.findViewById(R.id.tv_customer);
        mSettCustomerInfoLayout = (LinearLayout) view.findViewById(R.id.settle_consumer_info);
        mSettleCustomerTv = (TextView) view.findViewById(R.id.settle_consumer_name_tv);
        tvSelectck = (TextView) view.findViewById(R.id.tv_selectck);
        salebillid = (TextView) view.findViewById(R.id.tv_salebillid);
        salebilldate = (TextView) view.findViewById(R.id.tv_salebilldate);
        tvSettle = (TextView) view.findViewById(R.id.tv_settle);
        tvCK = (TextView) view.findViewById(R.id.tv_ck);

        // 指定送货业务员
        rlDeliveryman = (RelativeLayout) view
                .findViewById(R.id.rl_deliveryman);
        llSelectDeliveryman = (LinearLayout) view
                .findViewById(R.id.ll_select_deliveryman);

        tvSelectDeliveryman = (TextView) view
                .findViewById(R.id.tv_select_deliveryman);

        listView.addHeaderView(view);
        listSaleBillDetails = new ArrayList<SaleBillDetail>();
        adapter = new SaleBillAdaptor(this, listSaleBillDetails);
        adapter.setBillType(billType);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 修改商品
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the header, and nothing is editable when modification is locked.
                if (!isSupportModify || position == 0) {
                    return;
                }
                int i = position - 1;
                // An index equal to the list size is the footer row.
                if (i == listSaleBillDetails.size()) {
                    return;
                }
                curModifyPosition = i;
                final SaleBillDetail saleBillDetailTemp = listSaleBillDetails
                        .get(i);
                // When the goods record no longer exists locally, the only option offered is
                // deleting the row.
                modifyGoods = goodsDao.load(saleBillDetailTemp
                        .getGoodsId());
                if (null == modifyGoods) {
                    // 商品已经删除还可以看到商品明细 应该处理该情况 把商品明细删除
                    showDelSalebillDetailDialog();
                    return;
                }
                // The helper and dialog get the current customer, warehouse, bill and row; their
                // callbacks keep the list, the DAO and the totals in step.
                ModGoodForBillHelper helper = new ModGoodForBillHelper(RejectedOrderBillActivity.this, billType,getWarehouseId());
                new ModifyBillGoodsDialog(RejectedOrderBillActivity.this).params(getConsumerId(), getWarehouseId(), tvSelectck.getText().toString(), saleBill, saleBillDetailTemp, modifyGoods,
                        null, billType, intentType, helper).dao(goodsDao, saleBillDetailDao, consumerDao, saleBillDao).callback(new ModifyBillGoodsDialog.ModifyDetailCallback() {
                    @Override
                    public void onModifyGoods(SaleBillDetail saleBillDetail, Goods goods, OrderGoods orderGoods) {
                        adapter.notifyDataSetChanged();
                        // The order matters: the row is stored first, countAmmount then reads the
                        // updated list into the summary views, and insertOrReplaceSaleBill copies
                        // those views into the bill.
                        insertOrReplaceSaleBillDetail(saleBillDetailTemp);
                        countAmmount();
                        insertOrReplaceSaleBill();
                        doLoadTotalquantity();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDeleteGoods() {
                        doDelGood();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }).show();

                // Highlights the tapped row while its dialog is open.
                adapter.setSelectItem(i);
                adapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * Shows the header remark row only for a non-empty bill remark.
     */
    private void updateRemarkState() {
        if (saleBill == null || saleBill.getRemark() == null || saleBill.getRemark().length() == 0) {
            rl_00012.setVisibility(View.GONE);
        } else {
            rl_00012.setVisibility(View.VISIBLE);
            tv_all_remark.setText("" + saleBill.getRemark());
        }
    }


    /**
     * Reads the intent each time, so it gives the same answer for the whole life of the screen.
     */
    private boolean isBillSummary() {
        return getIntent().getIntExtra("intentType",
                Integer.MIN_VALUE) == Constants.IntentType.BillSummary
                .getValue();
    }

    /**
     * A null id, or a warehouse that CommonService cannot find for this bill type, clears both the
     * text and the tag, so warehouse checks then fail.
     */
    private void initWare(Long wareId) {
        if (wareId == null) {
            tvSelectck.setTag(null);
            tvSelectck.setText("");
            return;
        }
        Warehouse warehouse = CommonService.getInstance().getWarehouse(wareId, billType);
        if (warehouse != null) {
            tvSelectck.setTag(warehouse.getId());
            tvSelectck.setText(warehouse.getName());
        } else {
            tvSelectck.setTag(null);
            tvSelectck.setText("");
        }

    }

    /**
     * The customer is looked up in the local DAO; an unknown id clears the header just as a null
     * id does.
     */
    private void initConsumer(Long consumerId) {
        if (consumerId == null) {
            seCustomer.setText("");
            seCustomer.setTag(null);
            return;
        }
        Consumer consumer = consumerDao.load(consumerId);
        if (consumer != null) {
            seCustomer.setText(consumer.getName());
            seCustomer.setTag(consumer.getId());
        } else {
            seCustomer.setText("");
            seCustomer.setTag(null);
        }
    }

    /**
     * Switches the bill to the visit customer. It refreshes the settle customer and price cache,
     * deletes every detail row through doClear, stores the bill, requests balances and takes over
     * the new customer's settle method.
     */
    private void initConsumer() {

        seCustomer.setText(consumerNameFromVisit);
        seCustomer.setTag(consumerIdFromVisit);
        Consumer consumer = getConsumerInfo(consumerIdFromVisit);
        if (consumer != null) {
            refreshSettleCustomerInfo(consumer.getSettleConsumerId(), consumer.getSettleConsumerName());
        }
        LoadCache();
        doClear();
        insertOrReplaceSaleBill();
        doGetAccountMoney();
        setSettleMethodOnChangeConsumer();
    }

    //是否支持客户选择 拜访后开单时不支持
    private void signedLimit() {

        if (AppCache.getInstance().getCompanyConfig().isCreateBillAfterVisit())
            isSupportSelectConsumer = false;

    }

    /**
     * Opens a server bill read-only and fetches it asynchronously. When it arrives, the reply
     * decides which menu entries and buttons appear, from the approve flag and the user's rights.
     */
    private void initForBillSummary() {
        isSupportModify = false;
        rightBtn.setVisibility(View.GONE);
        if (isHistoryBill()) {
            rightMore.setVisibility(View.GONE);
        } else {
            rightMore.setVisibility(View.VISIBLE);
        }
        String billTypeStr = CommonService.getBillTypeStr(billType);
        showProgressDialog();
        CommonService.getInstance().getBillInfoFromServer(lidForUpdate,
                billTypeStr, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == CommonService.GETBILLINFO_OK) {
                            // The reply replaces saleBill, so the icon, form and pay views are
                            // built again from the server data.
                            saleBill = (SaleBill) msg.obj;
                            setIconInBillState();
                            initSetDataToForm();
                            setPayViewVisible();
                            // For an unapproved bill, approvers get an approve button and the
                            // creator with modify rights gets a "modify" entry; both make the bill
                            // editable again through modifyBill.
                            if (isBillSummary() && saleBill.getApproveFlag() == 0) // 单据未审批
                            {
                                if (RightManger.getInstance(mContext)
                                        .hasApproveRight(billType)) {
                                    modifyBill();
                                    rightBtn.setVisibility(View.VISIBLE);
                                    rightBtn.setText(getString(R.string.text_audioing));
                                    rightBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            approve(1);
                                        }
                                    });
                                }

                                // The bill counts as the user's own when the logged-in user id
                                // equals the bill's work operator id.
                                boolean isSelf = AppCache.getInstance().getUser()
                                        .getId()
                                        .equals(saleBill.getWorkOperId());
                                if (RightManger.getInstance(mContext)
                                        .hasModifyBillRight(billType)
                                        && isSelf) {
                                    modifyBill();
                                    titlePopup
                                            .addAction(
                                                    0,
                                                    new ActionItem(
                                                            mContext,
                                                            R.string.text_modify_order,
                                                            R.drawable.icon_item_modify_order));
                                }

                                if (isBillSummary()
                                        && saleBill.getApproveFlag() == 0
                                        && CommonService
                                        .isBillDeleteAble(billType)) {
                                    titlePopup.addAction(new ActionItem(
                                            mContext, R.string.text_delete,
                                            R.drawable.icon_item_delete));
                                }

                            } else if (saleBill.getApproveFlag() == 1) {
                                addRedMenu();
                                addTransformOrderMenu();
                            }

                            dismissProgressDialog();
                        }
                    }

                    // Makes the bill editable, rebuilds the menu and shows the bottom bar. The
                    // type is saved and restored because updatePayInfo sets it to billType.
                    private void modifyBill() {
                        isSupportModify = true;
                        initData();
                        int type = saleBill.getType() ;
                        // 支付信息显示在界面上
                        updatePayInfo();
                        saleBill.setType(type);
                        rlBottom.setVisibility(View.VISIBLE);
                    }
                });
    }

    private boolean isHistoryBill() {
        return getIntent().getBooleanExtra("isFromHistory", false);
    }

    /**
     * The red-dash icon takes precedence over the state icons; the draft state and unknown states
     * leave the current icon unchanged.
     */
    private void setIconInBillState() {
        if (saleBill == null) {
            return;
        }
        if (saleBill.getRedFlag() == 1) {
            imgState.setImageResource(R.drawable.icon_red_dashed);
            imgState.setVisibility(View.VISIBLE);
        } else if (saleBill
                .getState() == Constants.BillState.AUDIT
                .getValue()) {
            imgState.setImageResource(R.drawable.icon_unsubmit);
            imgState.setVisibility(View.VISIBLE);
        } else if (saleBill
                .getState() == Constants.BillState.SUBMIT
                .getValue()) {
            imgState.setImageResource(R.drawable.icon_submit);
            imgState.setVisibility(View.VISIBLE);
        } else if (saleBill
                .getState() == Constants.BillState.SERVER_AUDIT
                .getValue()) {
            imgState.setImageResource(R.drawable.icon_aduding);
            imgState.setVisibility(View.VISIBLE);
        } else if (saleBill
                .getState() == Constants.BillState.SERVER_UNAUDIT
                .getValue()) {
            imgState.setImageResource(R.drawable.icon_unaudit);
            imgState.setVisibility(View.VISIBLE);
        }
    }

    // 按单位缓存该客户上次开单的非零价格
    private void LoadCache() {
        // Without a customer there is no price history to load, and the map is left as it is.
        if (seCustomer.getTag() == null
                || StringUtils
                .isEmpty(seCustomer.getTag().toString())) {
            return;
        }
        List<SaleBillDetail> list = saleBillDetailDao
                .getLastCachedSaleBill(billType, seCustomer.getTag().toString());
        if (list != null && !list.isEmpty()) {
            goodsMap.clear();
            // Only the first entry met for each goods and unit is kept, in the order the DAO
            // returns them. For example, a row for goods 42 with unit id "P1" and price 12.5
            // stores "42_MAX" = 12.5, and later "P" rows for goods 42 are skipped.
            for (SaleBillDetail saleBillDetail : list) {
                if (StringUtils.isEmpty(saleBillDetail.getCurrUnitId())) {
                    continue;
                }
                if (saleBillDetail.getCurrUnitId().startsWith("M")) {
                    if (!goodsMap.containsKey(saleBillDetail.getGoodsId()
                            + "_MID")
                            && saleBillDetail.getRealPrice() != null
                            && saleBillDetail.getRealPrice() != 0) {
                        goodsMap.put(saleBillDetail.getGoodsId() + "_MID",
                                saleBillDetail.getRealPrice());
                    }
                } else if (saleBillDetail.getCurrUnitId().startsWith("B")) {
                    if (!goodsMap.containsKey(saleBillDetail.getGoodsId()
                            + "_MIN")
                            && saleBillDetail.getRealPrice() != null
                            && saleBillDetail.getRealPrice() != 0) {
                        goodsMap.put(saleBillDetail.getGoodsId() + "_MIN",
                                saleBillDetail.getRealPrice());
                    }
                } else if (saleBillDetail.getCurrUnitId().startsWith("P")) {
                    if (!goodsMap.containsKey(saleBillDetail.getGoodsId()
                            + "_MAX")
                            && saleBillDetail.getRealPrice() != null
                            && saleBillDetail.getRealPrice() != 0) {
                        goodsMap.put(saleBillDetail.getGoodsId() + "_MAX",
                                saleBillDetail.getRealPrice());
                    }
                }
            }

        } else {
            goodsMap.clear();
        }
    }

    /**
     * Builds the in-memory bill once, as a draft with a new sequence number and UUID. It stores
     * the bill only when it has no id yet and at least one detail row exists, so an empty new bill
     * is not written.
     */
    private void createSaleBill() {
        Log.i("RejectedOrderActivity", "createSaleBill");
        if (null == saleBill) {
            saleBill = new SaleBill();
            saleBill.setOperTime(Utils.parseDate2(new Date()));
            saleBill.setState(Constants.BillState.DRAFT.getValue());
            saleBill.setType(billType);
            billNo4FirstAdd = generalSeq.getSeq(billType);
            saleBill.setBillNo(billNo4FirstAdd);
            saleBill.setUuid(Utils.getUUID());
            // 保存出车员
            mPresenter.updateDiverMan(saleBill);
            Log.i("RejectedOrderActivity", "createSaleBill billNo4FirstAdd = " + billNo4FirstAdd);
        }
        if (saleBill.getId() == null) {
            if (null != listSaleBillDetails
                    && listSaleBillDetails.size() > 0) {
                // The returned row id becomes lid4FirstAdd, which new detail rows use as their
                // bill link.
                lid4FirstAdd = saleBillDao.insertOrReplace(saleBill);
            }
        }
        // Copies the settle customer from the label only when its tag is a Long, so a cleared
        // label leaves the bill's settle customer unchanged.
        if (mSettleCustomerTv.getTag() != null && mSettleCustomerTv.getTag() instanceof Long) {
            saleBill.setSettleConsumerId((Long) mSettleCustomerTv.getTag());
            saleBill.setSettleConsumerName(mSettleCustomerTv.getText().toString());
        }
    }

    private void initKeyWordSearch() {
        // The search key requires a customer and a warehouse, like the add button; the listener
        // returns false so the IME still does its own handling.
        goodsSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (seCustomer.getTag() == null
                            || StringUtils.isEmpty(seCustomer.getTag()
                            .toString())
                            || "0".equals(seCustomer.getTag().toString())) {
                        showToast(R.string.msg_salebill_error1);
                    } else if (tvSelectck.getTag() == null
                            || "0".equals(tvSelectck.getTag().toString())) {
                        showToast(R.string.msg_salebill_error2);
                    } else {
                        // 收起键盘
                        InputMethodManager imm = (InputMethodManager) goodsSearch.getContext().getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mContext.getCurrentFocus()
                                        .getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        processSearch(null);
                    }
                }

                return false;
            }
        });
    }

    /**
     * The price type stored on the local bill wins over the field; summary bills use the field
     * because they are not stored locally.
     */
    private String getPriceType() {
        if (saleBill != null && !isBillSummary()) {
            SaleBill bill = saleBillDao.load(saleBill.getLid());
            if (bill != null && StringUtils.isNotEmpty(bill.getPriceType())) {
                priceType = bill.getPriceType();
            }
        }
        return priceType;
    }

    /**
     * 汇总列表中显示账户和金额
     */
    private void doShowAccountMoney(SaleBillService.GetConsumerMoreRetData consumerMoreRet) {
        // Builds clickable links into the bill-number view. The prepay link opens the prepay
        // balance, and the debt link opens the paid-bill screen for the settle customer, or for
        // the bill customer when there is no settle customer.
        if (salebillid != null) {
            final Consumer consumer = consumerDao.queryById(getConsumerId());
            SpanUtils spanUtils = new SpanUtils();
            //预付余额
            if (consumerMoreRet != null &&
                    !Utils.isTwoDoubleEquals(Double.MIN_VALUE, consumerMoreRet.getPrePayAmount())
                    && !Utils.isZero(consumerMoreRet.getPrePayAmount())) {
                spanUtils.append(getString(R.string.lable_prepay_money, NumberUtils.formatMin2WithSeparator(consumerMoreRet.getPrePayAmount())))
                        .setClickSpan(new ClickLineSpan(this) {

                            @Override
                            public void onClick(View widget) {
                                Long settleConsumerId = getSettleConsumerId();
                                String settleConsumerName = getSettleConsumerName();
                                PreRecBalanceDetailActivity.open(mContext
                                        , settleConsumerId == null ? consumer.getId() : settleConsumerId
                                        , settleConsumerId == null ? consumer.getName() : settleConsumerName);
                            }
                        });
            }
            String debtAmountStr = getDebtAmountStr(consumerMoreRet);
            //负债余额
            if (StringUtils.isNotEmpty(debtAmountStr)) {
                String lable_debt_money = getString(R.string.lable_debt_money, debtAmountStr);
                spanUtils.appendSpace(20).append(lable_debt_money)
                        .setClickSpan(new ClickLineSpan(this) {
                            @Override
                            public void onClick(View widget) {
                                if (consumer == null) {
                                    return;
                                }
                                Long settleConsumerId = getSettleConsumerId();
                                String settleConsumerName = getSettleConsumerName();
                                Intent paidBillIntent = PaidBillActivity.getPaidBillIntent(mContext
                                        , String.valueOf(settleConsumerId == null ? consumer.getId() : settleConsumerId)
                                        , StringUtils.isEmpty(settleConsumerName) ? consumer.getName() : settleConsumerName);
                                if (paidBillIntent == null) {
                                    showToast(R.string.no_paid_bill_right);
                                    return;
                                }
                                // The same request code makes onActivityResult request the
                                // balances again when the paid-bill screen returns.
                                startActivityForResult(paidBillIntent, 10001);
                            }
                        });
            }
            salebillid.setVisibility(View.VISIBLE);
            salebilldate.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder = spanUtils.create();
            // With links, the bill-number view shows them and the date view shows the operation
            // day; without links it shows the bill number again.
            if (spannableStringBuilder.length() > 0) {
                salebillid.setText(spannableStringBuilder);
                salebillid.setMovementMethod(LinkMovementMethod.getInstance());
                salebillid.setHighlightColor(Color.TRANSPARENT);
                if (saleBill != null) {
                    String operTime = saleBill.getOperTime();
                    if (StringUtils.isNotEmpty(operTime)) {
                        Date date = Utils.parseDateFormat(operTime, "yyyy-MM-dd HH:mm:ss");
                        String formate = Utils.parseDate(date, "yyyy-MM-dd");
                        salebilldate.setText(formate);
                    }
                }
            } else {
                if (saleBill != null) {
                    salebillid.setText(saleBill.getBillNo());
                } else {
                    salebillid.setText("");
                    salebilldate.setText("");
                }
            }
        }
    }

    /**
     * Returns "" for a missing result, the Double.MIN_VALUE marker or zero, so the caller adds no
     * debt link; otherwise it returns the formatted amount with separators.
     */
    private String getDebtAmountStr(SaleBillService.GetConsumerMoreRetData consumerMoreRet) {
        String ret = "";
        if (consumerMoreRet == null) {
            return ret;
        }
        Double debtAmount = consumerMoreRet.getDebtAmount();
        if (debtAmount != null
                && !Utils.isTwoDoubleEquals(Double.MIN_VALUE, debtAmount)
                && !Utils.isZero(debtAmount)) {
            ret = NumberUtils.formatMin2WithSeparator(debtAmount);
        }
        return ret;
    }


    /**
     * 初始化单据号，单据日期
     */
    private void setBillDateAndBillNo() {
        salebilldate.setVisibility(View.VISIBLE);
        salebillid.setVisibility(View.VISIBLE);
        // Any state past draft shows the stored work time and locks editing; a draft shows today
        // and stamps today's time as its work time.
        if (saleBill.getState() == Constants.BillState.AUDIT.getValue()
                || saleBill.getState() == Constants.BillState.SUBMIT.getValue()
                || saleBill.getState() == Constants.BillState.SERVER_AUDIT.getValue()
                || saleBill.getState() == Constants.BillState.SERVER_UNAUDIT.getValue()
        ) {
            salebilldate.setText(saleBill.getWorkTime());
            isSupportModify = false;
        } else {
            Date today = Utils.getTodayDate();
            String date = Utils.parseDate(today, "yyyy-MM-dd");
            salebilldate.setText(date);
            //给workTime设置为当前时间
            date = Utils.parseDate(today, "yyyy-MM-dd HH:mm:ss");
            saleBill.setWorkTime(date);
            // Only a bill that already has a local id is updated in the DAO; a new bill gets the
            // time when it is first inserted.
            if (saleBill.getLid() != null) {
                DaoSessionUtil.getDaoSession().getSaleBillDao().update(saleBill);
            }
        }
        salebillid.setText(saleBill.getBillNo());

    }

    /**
     * 是否需要重新获取帐户可用金额
     */
    private boolean isGetAccountMoney() {
        if (saleBill == null) {
            return true;
        }
        if (saleBill.getState() == null || Constants.BillState.DRAFT.getValue() == saleBill.getState()) {
            return true;
        }

        return isBillSummary() && saleBill.getApproveFlag() == 0
                && RightManger.getInstance(mContext).hasApproveRight(billType);
    }

    /**
     * 获取帐户可用数据（预付，欠款）
     */
    private void doGetAccountMoney() {
        try {
            if (isGetAccountMoney()) {
                // Nothing is requested without a customer. The settle id is 0L when the settle
                // label carries no Long tag.
                if (seCustomer.getTag() == null || "0".equals(seCustomer.getTag().toString())) {
                    return;
                }
                Long consumerId = Long.valueOf(seCustomer.getTag().toString());
                Long settleConsumerId = 0L;
                if (mSettleCustomerTv.getTag() != null && mSettleCustomerTv.getTag() instanceof Long) {
                    settleConsumerId = (Long) mSettleCustomerTv.getTag();
                }
                SaleBillService.getInstance().getAccountMoney(consumerId, settleConsumerId, saleBillHandler);
            }
        } catch (Exception e) {
            Log.e("RejectedOrderActivity", "error = " + e.getMessage());
        }
    }

    /**
     * 获取订单详情数据
     */
    private List<SaleBillDetail> doLoadSaleBillDetails() {
        if (listSaleBillDetails == null) {
            listSaleBillDetails = new ArrayList<>();
        }
        //汇总单中设置数据
        if (getIntent().getIntExtra("intentType", Integer.MIN_VALUE) == Constants.IntentType.BillSummary.getValue()) {
            listSaleBillDetails = saleBill.getDetails();
        } else {
            List<SaleBillDetail> billDetails = saleBillDetailDao.loadByLbillId(saleBill.getLid());
            if (billDetails != null) {
                listSaleBillDetails.addAll(billDetails);
            }
        }
        return listSaleBillDetails;
    }

    /**
     * 将数据设置到表单
     */
    private void initSetDataToForm() {
        // Without a bill only the balances are requested; the summary callback calls this method
        // again once the bill arrives.
        if (saleBill == null) {
            doGetAccountMoney();
            return;
        }
        //单据号和时间
        setBillDateAndBillNo();
        //初始化订货商户
        initConsumer(Long.valueOf(getConsumerId()));
        //初始化结算商户
        refreshSettleCustomerInfo(saleBill.getSettleConsumerId(), saleBill.getSettleConsumerName());
        //欠款、超期弹框提示
        alertConsumerShowRemark();
        //预付、欠款
        doGetAccountMoney();
        //初始化仓库
        initWare(saleBill.getWarehouseId());
        //初始化配送员
        tvSelectDeliveryman.setText(saleBill.getDeliverName());

        //订单明细
        List<SaleBillDetail> saleBillDetails = doLoadSaleBillDetails();
        // The adapter is pointed at the loaded list, which for summary bills is a different object
        // from the one it was built with.
        if (saleBillDetails != null) {
            adapter.setDataList(saleBillDetails);
            adapter.notifyDataSetChanged();
        }

        //单据信息
        heji.setText(Utils.formatMoney(saleBill.getTotalAmount()));
        yh.setText(Utils.formatMoney(saleBill.getDiscountAmount()));
        //开单的情况下，合计下的预定账户
        if (saleBill.getPreOrderAccountId() != null) {
            if (billType == Constants.BillType.NORMAL.getValue()) {
                hhTv.setVisibility(View.VISIBLE);
                hh.setVisibility(View.VISIBLE);
                hh.setText(Utils.formatMoney(saleBill.getPreOrderAmount()));
                hh.setTag(R.id.PAY_ACCOUNT_ID, defaultPreOrderAccountID);
                hh.setTag(R.id.PAY_ACCOUNT_TYPE, defaultPreOrderAccountType);
                llTotal.setOrientation(LinearLayout.VERTICAL);
            }
        }
        //汇总单中不允许修改账户信息：原支付账户移到第二个账户显示，剩余金额放在未支付中
        if (isBillSummary()) {
            saleBill.setPay2AccountName(saleBill.getPay1AccountName());
            saleBill.setPay2Amount(saleBill.getPay1Amount());
            saleBill.setPay2AccountId(saleBill.getPay1AccountId());
            saleBill.setPay2AccountType(saleBill.getPay1AccountType());

            saleBill.setPay1AccountName(getString(R.string.lable_unpaid_account));
            saleBill.setPay1Amount(saleBill.getLeftAmount());
            saleBill.setPay1AccountId(0L);
            saleBill.setPay1AccountType("");
        }
        // The first account's label is filled only when the bill names one; setPayAccountName may
        // then replace the label for return orders.
        if (StringUtils.isNotEmpty(saleBill.getPay1AccountName())) {
            xianjinTv.setText(getString(R.string.lable_pay, saleBill.getPay1AccountName()));
            xianjin.setText(Utils.formatMoney(saleBill.getPay1Amount()));
            xianjin.setTag(R.id.PAY_ACCOUNT_ID, saleBill.getPay1AccountId());
            xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, saleBill.getPay1AccountType());
            //最好不要setText，有的是在布局中写死的
            setPayAccountName();
            llTotal.setOrientation(LinearLayout.VERTICAL);
        }

        if (StringUtils.isNotEmpty(saleBill.getPay2AccountName())) {
            tvPay2Lable.setVisibility(View.VISIBLE);
            tvPay2Num.setVisibility(View.VISIBLE);
            tvPay2Lable.setText(getString(R.string.lable_pay, saleBill.getPay2AccountName()));
            tvPay2Num.setText(Utils.formatMoney(saleBill.getPay2Amount()));
            tvPay2Num.setTag(R.id.PAY_ACCOUNT_ID, saleBill.getPay2AccountId());
            tvPay2Num.setTag(R.id.PAY_ACCOUNT_TYPE, saleBill.getPay2AccountType());
            llTotal.setOrientation(LinearLayout.VERTICAL);
        }
        //设置结算方式
        setSettleMethodText(saleBill.isMonthlySettle());
        // The totals are worked out again from the loaded rows so the pre-order amount, the
        // breakdown labels and the footer match the details.
        countPreOrderAmount();
        countBillTotal();
        doLoadTotalquantity();
        updateRemarkState();
        updatePayInfo();
    }

    /**
     * Selects and scrolls to the last list position, which is the footer when present, so a new
     * row is in view.
     */
    private void goToButtom() {
        adapter.setSelectItem(listView.getCount() - 1);
        adapter.notifyDataSetChanged();
        listView.setSelection(listView.getCount());
    }

    /**
     * 初始化Dao
     */
    private void initDao() {
        // The default cash and pre-order accounts are read once here; initCrashName and
        // initPreOrderName read them again later only when the names are still empty.
        daoSession = DaoSessionUtil.getDaoSession();
        saleBillDao = daoSession.getSaleBillDao();
        saleBillDetailDao = daoSession.getSaleBillDetailDao();
        warehouseDao = daoSession.getWarehouseDao();
        accountDao = daoSession.getAccountDao();
        goodsDao = daoSession.getGoodsDao();
        Account accountDefault = accountDao.getCashDefaultAccount();
        if (accountDefault != null) {
            defaultAccountName = accountDefault.getName();
            defaultAccountID = accountDefault.getId();
            defaultAccountType = accountDefault.getType();
        }
        Account accountDefault1 = accountDao.getPreOrderDefaultAccount();
        if (accountDefault1 == null) {
            defaultPreOrderAccountName = "";
            defaultPreOrderAccountID = null;
            defaultPreOrderAccountType = null;
        } else {
            defaultPreOrderAccountName = accountDefault1.getName();
            defaultPreOrderAccountID = accountDefault1.getId();
            defaultPreOrderAccountType = accountDefault1.getType();
        }
        consumerDao = daoSession.getConsumerDao();
    }

    /**
     * Only EditText views are changed; other TextViews are ignored.
     */
    public void setEditTextReadOnly(TextView edtView, boolean flag) {
        if (edtView instanceof EditText) {
            if (flag) {
                edtView.setCursorVisible(false);
                edtView.setFocusable(false);
                edtView.setFocusableInTouchMode(false);
            } else {
                edtView.setCursorVisible(true);
                edtView.setFocusable(true);
                edtView.setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * 删除单条详情记录
     */
    private void doDelGood() {
        // Runs only for a valid row index; the DAO row is deleted by its local id before the list
        // entry is removed and the totals are recomputed.
        if (curModifyPosition == -1 || curModifyPosition >= listSaleBillDetails.size()) {
            return;
        }
        SaleBillDetail saleBillDetail = listSaleBillDetails.get(curModifyPosition);
        if (saleBillDetail == null) {
            return;
        }
        deleteSaleBillDetail(saleBillDetail.getLid());
        listSaleBillDetails.remove(curModifyPosition);
        adapter.setSelectItem(null);
        adapter.notifyDataSetChanged();
        countPreOrderAmount();
        countAmmount();
        insertOrReplaceSaleBill();
        doLoadTotalquantity();
    }

    /**
     * Takes the id from the customer tag, or else from the bill, and returns it only when that
     * consumer exists locally; otherwise it returns 0. For example, tag "15" with no consumer 15
     * in the DAO gives 0.
     */
    private long getConsumerId() {
        long consumerId;
        if (seCustomer.getTag() != null) {
            consumerId = Utils.parseLong(seCustomer.getTag().toString());
        } else {
            consumerId = saleBill != null && saleBill.getConsumerId() != null ? saleBill.getConsumerId() : 0;
        }
        // Also refreshes mConsumer, so any call to this method updates the cached consumer.
        this.mConsumer = consumerDao.queryById(consumerId);
        if (mConsumer == null || mConsumer.getId() == null) {
            return 0;
        }
        return mConsumer.getId();
    }

    /**
     * The field always changes. The stored bill is updated only for non-summary bills, and it is
     * loaded by getLid.
     */
    private void setPriceType(String id) {
        priceType = id;
        if (saleBill != null && !isBillSummary()) {
            SaleBill bill = saleBillDao.load(saleBill.getLid());
            if (bill != null) {
                bill.setPriceType(id);
                saleBillDao.update(bill);
            }
        }
    }

    private void getDefaultPriceList() {
        // Fetches the price lists, then shows a picker with the current price type marked.
        BillService.getInstance().getPriceStructureList(new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                switch (msg.what) {
                    case HandlerMessageCode.OK:
                        showDefaultPriceList((List) msg.obj);
                        break;
                }
            }
        });
    }

    private void showDefaultPriceList(List prices) {
        BillService.getInstance().showPriceStructureListDialog(prices, getPriceType(), mContext, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                switch (msg.what) {
                    case HandlerMessageCode.OK:
                        PriceStructure priceStructure = (PriceStructure) msg.obj;
                        // The chosen price list id becomes the field value and is stored on the
                        // local bill.
                        setPriceType(priceStructure.getId());
                        break;
                }
            }
        });
    }

    private void showPaySettle() {
        // The settle dialog opens on the current method and posts back whether monthly settlement
        // was chosen.
        SaleBillService.getInstance().showPaySettleDialog(getSettleMethod(), this, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                switch (msg.what) {
                    case HandlerMessageCode.OK:
                        boolean isMonthlySettle = (boolean) msg.obj;
                        setSettleMethod(isMonthlySettle);
                        setSettleMethodText(isMonthlySettle);
                        break;
                }
            }
        });
    }

    /**
     * Stores 2 for monthly and 1 for timely settlement on the in-memory bill and on its stored
     * copy; summary bills keep only the field value.
     */
    private void setSettleMethod(boolean isMonthlySettle) {
        if (isMonthlySettle) {
            settleMethod = 2;
        } else {
            settleMethod = 1;
        }
        if (saleBill != null && !isBillSummary()) {
            saleBill.setSettleMethod(settleMethod);
            // This loads by local id (getLid), as the price type does.
            SaleBill bill = saleBillDao.load(saleBill.getLid());
            if (bill != null) {
                bill.setSettleMethod(settleMethod);
                saleBillDao.update(bill);
            }
        }
    }

    private void setSettleMethodText(boolean isMonthlySettle) {
        if (isMonthlySettle) {
            tvSettle.setText(getString(R.string.text_settle_monthly));
        } else {
            tvSettle.setText(getString(R.string.text_settle_timely));
        }
        tvSettle.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the settle method from the consumer record of the bill's settle customer; when that
     * consumer cannot be found, the method is not changed.
     */
    private void setSettleMethodOnChangeConsumer() {
        Long consumerId = getSettleConsumerId();
        Consumer consumer = consumerDao.queryById(consumerId);
        if (consumer != null) {
            setSettleMethod(consumer.isMonthlySettle());
            setSettleMethodText(consumer.isMonthlySettle());
        }
    }

    private Integer getSettleMethod() {
        // When the method has not been set, it is worked out once from the bill and settle
        // customer and then cached.
        if (settleMethod == null) {
            boolean hasChanged = SaleBillService.getInstance().isMonthlySettlement(saleBill, getSettleConsumerId());
            if (hasChanged) {
                settleMethod = 2;
            } else {
                settleMethod = 1;
            }
        }
        return settleMethod;
    }

    @Override
    public void exit() {
        finishthis();
    }

    @Override
    public void updateDeliverMan(SaleBill saleBill) {
        if (StringUtils.isEmpty(tvSelectDeliveryman.getText())) {
            tvSelectDeliveryman.setText(saleBill.getDeliverName());
            tvSelectDeliveryman.setTag(saleBill.getDeliverId());
            insertOrReplaceSaleBill();
        }
    }


    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    private void showDelSalebillDetailDialog() {
        // 删除错误单子
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDelGood();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setMessage(getString(R.string.msg_del_salebill_detail));
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mContext,R.color.titleback));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mContext,R.color.titleback));
    }

    /**
     * Maps 0, 1 and 2 to payment, discount and debt; SaleBillService then recalculates the other
     * summary amounts in payView around the one that changed.
     */
    private void changeVal(int type) {
        Constants.MoneyType moneyType = null;

        if (type == 0) {
            moneyType = Constants.MoneyType.PAY;
        } else if (type == 1) {
            moneyType = Constants.MoneyType.DISCOUNT;
        } else if (type == 2) {
            moneyType = Constants.MoneyType.DEBT;
        }
        SaleBillService.getInstance().countMoney_saleorder_rejectorder(moneyType, payView);

        // Without a default cash account the first payment amount is cleared; otherwise its label
        // is filled when an amount exists but has no label.
        if (StringUtils.isEmpty(defaultAccountName)) {
            xianjin.setText(null);
        } else {
            if (StringUtils.isNotEmpty(xianjin.getText().toString())
                    && StringUtils.isEmpty(xianjinTv.getText().toString()))
                xianjinTv.setText(getString(R.string.lable_pay, defaultAccountName));
        }

        setPayViewVisible();
    }

    /**
     * Hides the debt, first payment and discount pairs whose parsed amount is 0; empty text is
     * treated the same way as zero by this check.
     */
    private void setPayViewVisible() {
        double qkF = Utils.parseDouble(qk.getText().toString());


        double ysF = Utils.parseDouble(yh.getText().toString());

        double xjF = Utils.parseDouble(xianjin.getText().toString());

        double payMoney_1 = xjF;

        if (qkF == 0) {
            qkTv.setVisibility(View.GONE);
            qk.setVisibility(View.GONE);
        } else {
            qkTv.setVisibility(View.VISIBLE);
            qk.setVisibility(View.VISIBLE);
        }


        // 现金项
        if (payMoney_1 == 0) {
            xianjin.setVisibility(View.GONE);
            xianjinTv.setVisibility(View.GONE);
        } else {
            xianjin.setVisibility(View.VISIBLE);
            xianjinTv.setVisibility(View.VISIBLE);
        }


        // 优惠项
        if (ysF == 0) {
            yhTv.setVisibility(View.GONE);
            yh.setVisibility(View.GONE);
        } else {
            yhTv.setVisibility(View.VISIBLE);
            yh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 如果删除了付款类型，则要清空他绑定的AccountId
     */
    private void removeAccountInfo() {
        // Clears the account tags so the next updatePayInfo falls back to the default cash account
        // and skips the second account.
        xianjin.setTag(R.id.PAY_ACCOUNT_ID, null);
        xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, null);
        tvPay2Num.setTag(R.id.PAY_ACCOUNT_ID, null);
        tvPay2Num.setTag(R.id.PAY_ACCOUNT_TYPE, null);
    }

    private void initDialog() {
        // 结余
        initDebtDialog();
        // 优惠
        initDiscountDialog();
        // 备注
        initRemarkDialog();
        initSelectGoodDialog();
    }

    /**
     * This dialog opens when a scanned code matches no goods; its confirm button opens the goods
     * file screen so the item can be created.
     */
    private void initSelectGoodDialog() {
        // 添加货物
        builderAddGoods = new AlertDialog.Builder(RejectedOrderBillActivity.this);
        builderAddGoods.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialogAddGoods.dismiss();
            }
        });
        builderAddGoods.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, ViewGoodsFilesActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 优惠
     */
    private void initDiscountDialog() {
        View contentView3 = LayoutInflater.from(this).inflate(R.layout.list_input_one_item, null);
        viewNum3 = (EditText) contentView3.findViewById(R.id.et_num);
        setDiscountInputType(viewNum3);
        ViewUtils.setAmountRange(viewNum3);
        customDialog3 = new CustomDialogSingleton(RejectedOrderBillActivity.this,
                R.string.text_input_youhui_amount, contentView3, new CustomDialogSingleton.OnClickclistener() {
            @Override
            public void onClick(View v, AlertDialog dialog) {

                if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
                        || "0".equals(seCustomer.getTag().toString())) {
                    showToast(R.string.msg_salebill_error1);
                    return;
                }

                if (TextUtils.isEmpty(viewNum3.getText())) {
                    showToast(R.string.text_input_amount);
                    return;
                }

                yh.setText(Utils.formatMoney(viewNum3.getText().toString()));

                changeVal(1);

                dialog.dismiss();
                insertOrReplaceSaleBill();
            }
        });
        customDialog3.initCustomDialog();
    }

    /**
     * 备注
     */
    private void initRemarkDialog() {
        View contentView4 = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2, null);
        viewNum4 = (InputEditText) contentView4.findViewById(R.id.et_num);
        viewNum4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        customDialog4 = new CustomDialogSingleton(RejectedOrderBillActivity.this, R.string.text_input_remark,
                contentView4, new CustomDialogSingleton.OnClickclistener() {
            @Override
            public void onClick(View v, AlertDialog dialog) {
                if (seCustomer.getTag() == null|| StringUtils.isEmpty(seCustomer.getTag().toString())
                        || "0".equals(seCustomer.getTag().toString())) {
                    showToast(R.string.msg_salebill_error1);
                    return;
                }
                if (TextUtils.isEmpty(viewNum4.getText())) {
                    showToast(R.string.text_input_remark);
                    return;
                }

                insertOrReplaceSaleBill();
                dialog.dismiss();
            }
        });
        customDialog4.initCustomDialog();
    }

    /**
     * 结余
     */
    private void initDebtDialog() {
        View contentView2 = LayoutInflater.from(this).inflate(R.layout.list_input_one_item, null);
        viewNum2 = (EditText) contentView2.findViewById(R.id.et_num);
        setDebtInputType(viewNum2);
        ViewUtils.setAmountRange(viewNum2);
        customDialog2 = new CustomDialogSingleton(RejectedOrderBillActivity.this,
                R.string.text_input_balance_amount, contentView2, new CustomDialogSingleton.OnClickclistener() {
            @Override
            public void onClick(View v, AlertDialog dialog) {
                if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
                        || "0".equals(seCustomer.getTag().toString())) {
                    showToast(R.string.msg_salebill_error1);
                    return;
                }
                if (TextUtils.isEmpty(viewNum2.getText())) {
                    showToast(R.string.text_input_amount);
                    return;
                }

                Double num = Utils.parseDouble(viewNum2.getText().toString());
                qk.setText(Utils.formatMoney(num));



                changeVal(2);
                dialog.dismiss();
                insertOrReplaceSaleBill();
            }
        });
        customDialog2.initCustomDialog();
    }

    /**
     * 金额输入为带符号的小数
     *
     * @param inputType
     */
    private void setDebtInputType(EditText inputType) {
        inputType.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputType.setSelectAllOnFocus(true);
    }

    private void setDiscountInputType(EditText inputType) {
        inputType.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputType.setSelectAllOnFocus(true);
    }

    /**
     * 收款
     */
    private void pay_advanced_new() {

        Map<Object, Object> map = new HashMap<>();
        map.put(Constants.Pay.PARAMS_GETCONSUMERMORERETDATA, getConsumerMoreRetData);
        map.put("billType", billType);

        BillService factory = BillService.getInstance();

        if (saleBill != null) {
            // 因为支付方式可配置，所以需要为现金和支付方式设置ID，该信息从订单对象中获取
            factory.setPayViewTag(payView, saleBill.getPay1AccountId(), saleBill.getPay1AccountType(),
                    saleBill.getPay2AccountId(), saleBill.getPay2AccountType());
        }
        factory.showPayDialog_saleOrder_rejectOrder(this, payView, map, handler_pay);
    }

    /**
     * 历史单
     */
    private void toHistoryBillPage() {

        // History needs a customer; the history screen receives the bill type and the customer id
        // as text.
        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
                || "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
            return;
        }

        Intent intent = new Intent(this, HistoryBillActivity.class);
        intent.putExtra("billType", billType);
        intent.putExtra("CURENT_CUSTOMER_ID", seCustomer.getTag().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 结余
     */
    private void qk() {

        // The input is refilled from qk each time the dialog opens, so it starts from the current
        // amount.
        customDialog2.getDialog().setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                resetDebtInput(viewNum2);
            }
        });
        customDialog2.show();

    }

    /**
     * 优惠
     */
    private void yh() {

        // The input is refilled from yh each time the dialog opens.
        customDialog3.getDialog().setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                resetDiscountInput(viewNum3);
            }
        });
        customDialog3.show();
    }

    private void resetDebtInput(EditText editText) {

        editText.setText(qk.getText());

    }

    private void resetDiscountInput(EditText editText) {

        editText.setText(yh.getText());

    }

    /**
     * 由于订单需要设置默认的收款账户名称，所以在UI初始化时设置
     */
    private void setPayAccountName() {
        // Lets SaleBillService set the first account's label for return orders.
        if (billType == Constants.BillType.REJECTED_ORDER.getValue()) {
            SaleBillService.getInstance().setPayNameOnOrderBill(xianjinTv);
        }
    }

    /**
     * 打印
     */
    private void print() {

        // Printing needs a ready printer first and then a printable bill; the checks stop at the
        // first failure.
        if (!isPrintAvailable())
            return;

        if (!isPrint())
            return;

        doPrint();
    }

    /**
     * 打印
     */
    private void doPrint() {

        // Empty bills and bills with a row missing its price cannot be printed; the toast names
        // the first such row.
        if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
            showToast(R.string.msg_salebill_error3);
            return;
        } else {
            SaleBillDetail detail = BillService.isPriceNone(listSaleBillDetails);
            if (detail != null) {
                showToast(getString(R.string.bill_details_pricenone, detail.getGoodsName()));
                return;
            }
        }

        Intent intent = new Intent(this, PrintActivity.class);

        intent.putExtra("billType", billType);

        // An edited bill prints by its own local id, and a new bill by the id from its first
        // insert.
        if (lidForUpdate != -1L)
            lid4FirstAdd = lidForUpdate;
        intent.putExtra("id", lid4FirstAdd);

        intent.putExtra("saleTotalNumStr", this.saleTotalNumStr);
        intent.putExtra("rejectTotalNumStr", this.rejectTotalNumStr);

        // The current rows are attached so the print screen gets the full bill as JSON along with
        // the sale and return totals.
        saleBill.setDetails(listSaleBillDetails);
        intent.putExtra("saleBillJson", Utils.objToJson(saleBill));

        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Printing needs Bluetooth to be available, a stored printer address and auto print not
     * disabled; each failure shows a tip dialog.
     */
    private boolean isPrintAvailable() {
        if (mService == null)
            mService = new BluetoothService(this, null);
        if (!mService.isAvailable()) {
            showBluetoothTip(R.string.msg_bluetooth_is_not_available);
            return false;
        } else {
            if (config == null)
                config = getSharedPreferences("calnoren_config", Context.MODE_PRIVATE);

            if (!StringUtils.isEmpty(config.getString("print_bluetooth_address", null))
                    && (!AppCache.isDisableAutoPrint())) {
                return true;
            }

            showBluetoothTip(R.string.msg_mess_buleaddress);
            return false;
        }
    }

    /**
     * 请先设置蓝牙
     */
    private void showBluetoothTip(int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RejectedOrderBillActivity.this.finish();
            }
        });

        AlertDialog ad = builder.create();
        if (isFinishing()) {
            return;
        }
        ad.show();
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                RejectedOrderBillActivity.this.finish();
            }
        });
    }

    /**
     * 备注
     */
    private void remark() {

        // The remark dialog opens prefilled with the bill's current remark.
        customDialog4.show();

        if (saleBill != null) {
            viewNum4.setText(saleBill.getRemark());
        }
    }

    private void clearData() {

        new AlertDialog.Builder(this).setMessage(R.string.msg_clear_salebill)
                .setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doClear();
                    }
                }).setNegativeButton(R.string.text_cancel, null).show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this,R.color.titleback));
    }

    /**
     * Needs a customer. It deletes every detail row from the DAO and the list, then recalculates
     * and stores the bill with zero amounts.
     */
    private void doClear() {
        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
                || "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
            return;
        }

        if (listSaleBillDetails != null){

            for(SaleBillDetail d : listSaleBillDetails){
                deleteSaleBillDetail(d.getLid());
            }
            listSaleBillDetails.clear();
            adapter.notifyDataSetChanged();
        }
        countPreOrderAmount();
        countAmmount();

        insertOrReplaceSaleBill();

        doLoadTotalquantity();
    }

    /**
     * 换客户时，清空单头金额
     */
    private void doClearOnConsumerChange() {
        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
                || "0".equals(seCustomer.getTag().toString())) {
            return;
        }

        countPreOrderAmount();


        countAmmount();

        insertOrReplaceSaleBill();

        doLoadTotalquantity();
    }

    private void initView() {

        // For this screen's return-order type the title is the return-order title and the
        // pre-order pair is hidden.
        if (billType == Constants.BillType.NORMAL.getValue()) {
            setNavTitle(R.string.text_sale_bills);
            llTotal.setOrientation(LinearLayout.VERTICAL);
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            setNavTitle(R.string.text_back_bills);
            llTotal.setOrientation(LinearLayout.VERTICAL);
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            setNavTitle(R.string.text_sale_dbills);
        } else if (billType == Constants.BillType.REJECTED_ORDER.getValue()) {
            setNavTitle(R.string.lable_rejetedorder_title);
        }
        setmNameForMobclickAgent(getNavTitle());

        gson = new Gson();

        titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopup.setUiType(billType);

        backUp.setVisibility(View.VISIBLE);
        backUp.setOnClickListener(this);

        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.text_submit);

        rightMore.setVisibility(View.VISIBLE);
        rightMore.setOnClickListener(this);

        if (billType == Constants.BillType.REJECTED_ORDER.getValue()) {
            hh.setVisibility(View.GONE);
            hhTv.setVisibility(View.GONE);
        }

        // These are looked up by id in the activity layout, not in the list header.
        llBilltotal = (LinearLayout) findViewById(R.id.ll_billtotal);
        tvTotalReject = (TextView) findViewById(R.id.tv_total_reject);
        tvTotalSale = (TextView) findViewById(R.id.tv_total_sale);

        createPayView();
    }

    /**
     * 创建PayView并绑定金额和账户名称控件
     */
    private void createPayView() {
        payView = new SaleBillService.PayView();// 收款
        payView.setDebtMoney(qk);
        payView.setDiscountMoney(yh);
        payView.setPayAMoney(xianjin);
        payView.setPayBMoney(tvPay2Num);
        payView.setSumMoney(heji);
        payView.setPreOrderMoney(hh);
        payView.setPayA_accountName(xianjinTv);
        payView.setPayB_accountName(tvPay2Lable);
        payView.setDebt_lable(qkTv);
        payView.setDiscount_lable(yhTv);
    }
    
    /**
     * Returns the warehouse id from the tag, or 0 when no warehouse is chosen.
     */
    private long getWarehouseId()
    {
        if (tvSelectck != null && tvSelectck.getTag() != null)
        {
            return Utils.parseLong(tvSelectck.getTag().toString());
        }
        else
        {
            return 0;
        }
    }
    
    /**
     * 检查口味商品是否配置
     */
    private boolean hasTasteDetails(SaleBillDetail saleBillDetailTemp)
    {
        // A row counts as configured when it carries at least one flavor detail.
        List<GoodsTasteDetail> tasteDetails = saleBillDetailTemp.getGoodsTasteDetail();
        
        return null != tasteDetails && !tasteDetails.isEmpty();
    }
    
    /**
     * 根据线上口味商品列表，检查购物列表中的口味商品状态
     */
    private boolean checkTastesInCloud()
    {
        Long wareHouseId = getWarehouseId();
        
        boolean result = true;
        
        String goodsName = "";
        
        for (SaleBillDetail detail : listSaleBillDetails)
        {
            if (!checkTasteInCloud(billType, detail.getGoodsId(), wareHouseId, detail))
            {
                result = false;
                goodsName = detail.getGoodsName();
                
                break;
            }
        }
        
        if (!result)
        {
            Toast.makeText(this,
                    getString(R.string.msg_check_cloudtasteList,
                            goodsName),
                    Toast.LENGTH_SHORT).show();
        }
        
        return result;
    }
    
    /**
     * Goods without cloud flavors always pass; goods with them pass only if the row has flavor
     * details.
     */
    private boolean checkTasteInCloud(int billType, Long goodId, Long wareHouseId,
            SaleBillDetail saleBillDetailTemp)
    {
        boolean result = true;
        SaleBillService saleBillService = SaleBillService.getInstance();
        if (saleBillService.isTasteGoodOnCloud(billType, goodId, wareHouseId))
        {
            result = hasTasteDetails(saleBillDetailTemp);
        }
        
        return result;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.navbar_back_btn:
                finishthis();
                break;
            
            case R.id.navbar_right_more:
                titlePopup.show(v, 10);
                break;
            case R.id.ll_select_deliveryman:
                showDeliverymanList();
                break;
            default:
                break;
        }
    }
    
    private void showDeliverymanList()
    {
        // The deliveryman cannot be changed on a locked bill; otherwise the presenter loads the
        // list and calls showDeliverymanDialog.
        if (!isSupportModify)
        {
            return;
        }
        
        mPresenter.getDeliverManFromServer();
    }
    
    @Override
    public void showDeliverymanDialog(List deliverymanList)
    {
        // The server reply can arrive after the screen has started closing, so no dialog is shown
        // then.
        if (isFinishing())
        {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        View storeview = LayoutInflater.from(this).inflate(R.layout.dialog_list_store, null);
        final ListView listView = storeview.findViewById(R.id.stroelistView);
        storeview.findViewById(R.id.tv_waiting).setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        
        builder.setView(storeview);
        builder.setTitle(R.string.text_select);
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
            }
        });
        // The clear button removes the deliveryman from the bill and the label and stores the
        // bill.
        builder.setNeutralButton(R.string.text_clear, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                saleBill.setDeliverId(null);
                saleBill.setDeliverName(null);
                tvSelectDeliveryman.setText("");
                tvSelectDeliveryman.setTag(null);
                insertOrReplaceSaleBill();
            }
        });
        
        View deliverymanHead =
                LayoutInflater.from(this).inflate(R.layout.list_deliveryman_item, null);
        deliverymanHead.setBackgroundColor(ContextCompat.getColor(this, R.color.listViewHeader));
        // The header row occupies position 0, so list positions are offset by one from the adapter
        // data.
        listView.addHeaderView(deliverymanHead);
        final SelectDeliverymanAdaptor adaptor =
                new SelectDeliverymanAdaptor(this, deliverymanList);
        
        final AlertDialog dialog = builder.create();
        listView.setAdapter(adaptor);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (position < 0)
                {
                    return;
                }
                SaleBillService.Deliveryman deliveryman =
                        (SaleBillService.Deliveryman) listView.getItemAtPosition(position);
                // Picking a deliveryman writes the id and name to the bill and the label, stores
                // the bill and closes the dialog.
                if (null != saleBill && deliveryman != null)
                {
                    saleBill.setDeliverId(deliveryman.getId());
                    saleBill.setDeliverName(deliveryman.getName());
                    tvSelectDeliveryman.setText(deliveryman.getName());
                    tvSelectDeliveryman.setTag(deliveryman.getId());
                    insertOrReplaceSaleBill();
                }
                
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(
                mContext, R.color.titleback));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(
                mContext, R.color.titleback));
    }
    
    /**
     * 关闭键盘并退出页面
     */
    private void finishthis()
    {
        if (goodsSearch != null)
        {
            KeyBoardUtils.closeKeybord(goodsSearch, this);
        }
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); // 退出动作
    }
    
    /**
     * 跳到选择客户界面
     */
    public void selectCoustom()
    {
        UMonEventValue("return_order_bill_consumer", 64);
        
        // A locked bill cannot change its customer, and visit-first companies cannot change it at
        // all.
        if (!isSupportModify)
        {
            return;
        }
        
        // 允许选择客户时，才可以选择
        if (!isSupportSelectConsumer)
        {
            showToast(R.string.cannt_select_customer);
            return;
        }
        
        Intent intent = new Intent(this, SelectCustomerActivity.class);
        
        Long currentConsumerId = null;
        if (seCustomer.getTag() != null)
        {
            // The current id goes to the picker so it can mark the selection; the choice comes
            // back in onActivityResult.
            currentConsumerId = Long.valueOf(seCustomer.getTag().toString());
        }
        
        intent.putExtra("isShowChoiceDialog", false);
        intent.putExtra("from", "salebill");
        intent.putExtra("currConsumerId",
                currentConsumerId);
        startActivityForResult(intent, Constants.CUSTOMER_REQUESTCODE);
    }
    
    /**
     * 选择仓库
     */
    public void selectCk()
    {
        UMonEventValue("return_order_bill_warehouse", 70);
        
        // The warehouse cannot change on a locked bill. A pick updates the label, makes sure the
        // bill exists and stores it, which also saves the warehouse in the preferences.
        if (!isSupportModify)
        {
            return;
        }
        
        storeService.setOnItemClickListener(new StoreService.OnItemClickListener<Warehouse>() {
            @Override
            public void getReturnObj(Warehouse warehouse)
            {
                tvSelectck.setText(warehouse.getName());
                tvSelectck.setTag(warehouse.getId());
                createSaleBill();
                insertOrReplaceSaleBill(); // 更新销售单
            }
        });
        storeService.getStoreLocalData(Constants.BillType.REJECTED_ORDER.getValue());
        storeService.getStroeAlertDialog().show();
        storeService.getStroeAlertDialog()
                .getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(mContext, R.color.titleback));
        storeService.getStroeAlertDialog()
                .getButton(DialogInterface.BUTTON_NEUTRAL)
                .setTextColor(ContextCompat.getColor(mContext, R.color.titleback));
    }
    
    /**
     * 新增商品明细
     * 
     */
    @OnClick(R.id.btn_add)
    public void addGoods()
    {
        // Adding goods needs a customer and a warehouse; with both present, the bill is prepared
        // and the goods picker opens with an empty search.
        if (seCustomer.getTag() == null
                || StringUtils.isEmpty(seCustomer.getTag().toString())
                || "0".equals(seCustomer.getTag().toString()))
        {
            showToast(R.string.msg_salebill_error1);
            return;
        }
        
        if (tvSelectck.getTag() == null || "0".equals(tvSelectck.getTag().toString()))
        {
            showToast(R.string.msg_salebill_error2);
            return;
        }
        
        createSaleBill();
        processSearch(null);
    }
    
    /**
     * 弹出保存确认对话框
     * 
     */
    @OnClick(2131297247)
    public void submit()
    {
        builderSave = new AlertDialog.Builder(this);
        builderSave.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener()
        {
            
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
            }
        });
        builderSave.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener()
        {
            
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                save();
            }
            
        });
        
        // An invalid sale price message stops the save before the dialog is shown.
        if (StringUtils.isNotEmpty(CommonService.isValidSalePrice(saleBill)))
        {
            showToast(CommonService.isValidSalePrice(saleBill));
            return;
        }
        
        String warehouseName = "";
        if (tvSelectck.getTag() != null && !"0".equals(tvSelectck.getTag().toString()))
        {
            warehouseName = tvSelectck.getText().toString();
        }
        
        // For this return-order type isFirstSaleBill returns false, so the plain confirmation text
        // is used.
        if (isFirstSaleBill() && StringUtils.isNotEmpty(warehouseName))
        {
            
            builderSave.setMessage(getString(R.string.msg_mess_save_firstremind, warehouseName));
            
        }
        else
        {
            builderSave.setMessage(R.string.msg_mess_save);
        }
        
        dialogSave = builderSave.create();
        dialogSave.show();
        dialogSave.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.titleback));
        dialogSave.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.titleback));
    }
    
    /**
     * 保存或更新销售单的信息。
     */
    private void insertOrReplaceSaleBill()
    {
        
        // Every routine save stores the bill as a draft; only save passes the audited state.
        insertOrReplaceSaleBill(Constants.BillState.DRAFT.getValue());
    }
    
    /**
     * 保存或更新销售单的信息。
     * 
     * @param state
     *            新的销售单状态。
     * @return 新插入的销售单id；出错时为-1；未插入时为0
     */
    private long insertOrReplaceSaleBill(int state)
    {
        // A logged-in user with a company id is required; the bill is stamped with that company
        // id.
        Long cid = AppCache.getInstance().getUser() != null
                ? AppCache.getInstance().getUser().getCid() : null;
        if (AppCache.getInstance().getUser() == null || cid == null)
        {
            showToast(R.string.msg_failed3);
            return -1;
        }
        
        saleBill.setCid(cid);
        
        // Payment fields are copied first; when reading the account tags fails, nothing else is
        // changed and -1 is returned.
        if (updatePayInfo() != 0)
        {
            return -1;
        }
        if (seCustomer.getTag() != null)
        {
            saleBill.setConsumerId(Utils.parseLong(seCustomer.getTag().toString()));
        }
        saleBill.setConsumerName(seCustomer.getText().toString());
        if(mSettleCustomerTv.getTag()!=null && mSettleCustomerTv.getTag() instanceof Long){
            saleBill.setSettleConsumerId((Long) mSettleCustomerTv.getTag());
            saleBill.setSettleConsumerName(mSettleCustomerTv.getText().toString());
        }
        
        // The chosen warehouse is also saved in the preferences, so the next new bill starts with
        // it.
        if (tvSelectck.getTag() != null)
        {
            String warehouseId = tvSelectck.getTag().toString();
            saleBill.setWarehouseId(Utils.parseLong(warehouseId));
            
            // 记录仓库到配置
            SharedPreferences.Editor editor = config.edit();
            editor.putLong("curent_wroehose_id_rejectedorder",
                    Utils.parseLong(warehouseId));
            editor.commit();
        }
        saleBill.setWarehouseName(tvSelectck.getText().toString());
        // An empty remark field keeps the bill's existing remark.
        if (StringUtils.isNotEmpty(viewNum4.getText().toString())) {
            saleBill.setRemark(viewNum4.getText().toString());
        }
        updateRemarkState();
        
        saleBill.setState(state);
        String now = Utils.parseDate2(new Date());
        // The submit time is renewed except for an audited bill that can no longer be modified.
        if (saleBill.getState() != Constants.BillState.AUDIT.getValue() || isSupportModify)
        {
            saleBill.setSubmitTime(now);
        }
        
        // The after-discount amount is the total minus the discount, for example 100 - 5 = 95.
        saleBill.setAfterDiscountAmount(Utils.parseDouble(heji.getText().toString())
                - Utils.parseDouble(yh.getText().toString()));
        
        saleBill.setPriceType(getPriceType());
        
        // 保存销售单的修改。
        if (saleBill.getId() == null && !isBillSummary())
        {
            return saleBillDao.insertOrReplace(saleBill);
        }
        
        return 0;
    }
    
    /**
     * description: 更新支付信息
     * @return -1：出错，0：正确
     */
    private long updatePayInfo()
    {
        Double pay1Amount;
        String pay1Name;
        String pay1Type;
        Long pay1ID;
        Double pay2Amount = null;
        String pay2Name = null;
        String pay2Type = null;
        Long pay2ID = null;
        
        Double preOrderAmount = null;
        try
        {
            
            // A missing or zero account id on the first payment falls back to the default cash
            // account, and a missing type to its type.
            if (xianjin.getTag(R.id.PAY_ACCOUNT_ID) == null
                    || 0 == (Long) xianjin.getTag(R.id.PAY_ACCOUNT_ID))
            {
                xianjin.setTag(R.id.PAY_ACCOUNT_ID, defaultAccountID);
            }
            if (xianjin.getTag(R.id.PAY_ACCOUNT_TYPE) == null)
            {
                xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, defaultAccountType);
            }
            // 支付信息保存到销售单
            pay1Amount = Utils.parseDouble(xianjin.getText().toString());
            pay1Name = xianjinTv.getText().toString();
            pay1Type = (String) xianjin.getTag(R.id.PAY_ACCOUNT_TYPE);
            pay1ID = (Long) xianjin.getTag(R.id.PAY_ACCOUNT_ID);
            
            // The second account counts only when its amount view carries an account id.
            if (tvPay2Num.getTag(R.id.PAY_ACCOUNT_ID) != null)
            {
                pay2Amount = Utils.parseDouble(tvPay2Num.getText().toString());
                pay2Name = tvPay2Lable.getText().toString();
                pay2Type = (String) tvPay2Num.getTag(R.id.PAY_ACCOUNT_TYPE);
                pay2ID = (Long) tvPay2Num.getTag(R.id.PAY_ACCOUNT_ID);
            }
            
            Long preOrderId = null;
            
            // The pre-order account and amount come from hh's tag and text, and both are cleared
            // on the bill when hh has no account id.
            if (hh.getTag(R.id.PAY_ACCOUNT_ID) != null)
            {
                
                preOrderId = (Long) hh.getTag(R.id.PAY_ACCOUNT_ID);
                preOrderAmount = Utils.parseDouble(hh.getText().toString());
                
                saleBill.setPreOrderAccountId(preOrderId);
                saleBill.setPreOrderAmount(preOrderAmount);
            }
            else
            {
                saleBill.setPreOrderAccountId(null);
                saleBill.setPreOrderAmount(null);
                
            }
        }
        catch (Exception e)
        {
            Log.e("RejectedOrderActivity",
                    "error = " + e.getMessage());
            return -1;
        }
        
        // 先清空原有的结算信息
        saleBill.setCashAccountId(null);
        saleBill.setCashAmount(null);
        saleBill.setBankAccountId(null);
        saleBill.setBankAmount(null);
        saleBill.setOtherAccountId(null);
        saleBill.setOtherAmount(null);
        saleBill.setPrepayAccountId(null);
        saleBill.setPrepayAmount(null);
        saleBill.setPay1AccountName(null);
        saleBill.setPay1Amount(null);
        saleBill.setPay1AccountType(null);
        saleBill.setPay1AccountId(null);
        saleBill.setPay2AccountName(null);
        saleBill.setPay2Amount(null);
        saleBill.setPay2AccountType(null);
        saleBill.setPay2AccountId(null);
        
        if (StringUtils.isNotEmpty(xianjin.getText()
                .toString()))
        {
            saleBill.setPay1AccountName(pay1Name);
            saleBill.setPay1Amount(pay1Amount);
            saleBill.setPay1AccountType(pay1Type);
            saleBill.setPay1AccountId(pay1ID);
            // An account of type "pg" also fills the prepay fields; when both accounts are "pg",
            // the second one overwrites the first.
            if ("pg".equals(pay1Type))
            {
                saleBill.setPrepayAccountId(pay1ID);
                saleBill.setPrepayAmount(pay1Amount);
                saleBill.setPrepayAccountName(pay1Name);
            }
        }
        
        // The second account is stored only with a non-zero amount.
        if (StringUtils.isNotEmpty(tvPay2Num.getText()
                .toString()) && pay2Amount != null && pay2Amount != 0)
        {
            saleBill.setPay2AccountName(pay2Name);
            saleBill.setPay2Amount(pay2Amount);
            saleBill.setPay2AccountType(pay2Type);
            saleBill.setPay2AccountId(pay2ID);
            if ("pg".equals(pay2Type))
            {
                saleBill.setPrepayAccountId(pay2ID);
                saleBill.setPrepayAmount(pay2Amount);
                saleBill.setPrepayAccountName(pay2Name);
            }
            
        }
        saleBill.setType(billType);
        setPayAccount();
        
        // 收款信息合计
        double realPaid = Utils.addTwoDouble(Utils.addTwoDouble(pay1Amount, pay2Amount), preOrderAmount);
        saleBill.setPaidAmount(realPaid);
        saleBill.setNowPaidAmount(realPaid);
        
        // 合计
        saleBill.setTotalAmount(Utils.parseDouble(heji.getText().toString()));
        // 优惠
        double discount = Utils.parseDouble(yh.getText().toString());
        saleBill.setDiscountAmount(discount);
        saleBill.setNowDiscountAmount(discount);
        
        // 剩余未收
        double leftAmount = Utils.parseDouble(xianjin.getText().toString());
        saleBill.setLeftAmount(leftAmount);
        saleBill.setNowLeftAmount(leftAmount);
        
        return 0;
    }
    
    /**
     * 保存或更新销售单明细信息。
     * 
     * @param saleBillDetail
     *            待保存的销售单明细信息。
     */
    private void insertOrReplaceSaleBillDetail(SaleBillDetail saleBillDetail)
    {
        this.createSaleBill();
        // 第一次添加商品时新建明细
        if (saleBillDetail.getId() == null)
        {
            // Only new rows are linked: edited bills use their own number and local id, new bills
            // the values from their first insert.
            if (lidForUpdate != -1L)
            {
                saleBillDetail.setBillNo(saleBill.getBillNo());
                saleBillDetail.setLbillId(saleBill.getLid());
            }
            else
            {
                saleBillDetail.setBillNo(billNo4FirstAdd);
                saleBillDetail.setLbillId(lid4FirstAdd);
            }
            
        }
        // 汇总时不保存明细
        if (isBillSummary())
        {
            return;
        }
        
        // The DAO's returned key becomes the row id, so later calls update the same row.
        long result = saleBillDetailDao.insertOrReplace(saleBillDetail);
        saleBillDetail.setId(result);
    }
    
    /**
     * 删除销售单明细。
     * 
     * @param id
     *            待删除的销售单明细id。
     */
    private void deleteSaleBillDetail(Long id)
    {
        // 汇总时商品不能删除
        if (isBillSummary())
        {
            return;
        }
        
        if (null == id)
        {
            return;
        }
        
        saleBillDetailDao.deleteByKey(id);
    }
    
    /**
     * 填充网络请求参数。
     * 
     * @param saleBillDetail
     *            待填充的网络请求参数
     */
    private void updateDetailHttpParams(SaleBillDetail saleBillDetail)
    {
        // 退货商品的数量、小计取负值
        if (billType == Constants.BillType.REJECTED_ORDER.getValue()
                && saleBillDetail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue())
        {
            if (saleBillDetail.getQuantity() != null)
            {
                saleBillDetail.setQuantity(Utils.getAbsDouble(saleBillDetail.getQuantity()) * -1);
            }
            
            if (saleBillDetail.getSubAmount() != null)
            {
                saleBillDetail.setSubAmount(Utils.getAbsDouble(saleBillDetail.getSubAmount()) * -1);
            }
        }
        
        updateTasteDetailHttpParams(saleBillDetail.getGoodsTasteDetail(), saleBillDetail);
        
        // 附件数为0时置空
        updateDetailAttachmentNum(saleBillDetail);
    }
    
    /**
     * 附件数为0时置为null
     * 
     * @param saleBillDetail
     *            待填充的网络请求参数
     */
    private void updateDetailAttachmentNum(SaleBillDetail saleBillDetail)
    {
        // An attachment count of 0 is sent as null.
        if (saleBillDetail.getDetailAttachmentNum() != null)
        {
            if (saleBillDetail.getDetailAttachmentNum().equals(0))
            {
                saleBillDetail.setDetailAttachmentNum(null);
            }
        }
    }


    /**
     * 更新明细口味信息
     */
    private void updateTasteDetailHttpParams(List<GoodsTasteDetail> goodsTasteDetails,SaleBillDetail detail){
        if (goodsTasteDetails ==null||goodsTasteDetails.isEmpty()||goodsTasteDetails.size()==0){
            detail.setGoodsTasteDetail(null);
        }else {
            if (this.billType == Constants.BillType.REJECTED_ORDER.getValue()
                    && SaleBillDetail.GoodState.REJECT.getValue() == detail.getGoodState().intValue()) {
                for (GoodsTasteDetail goodsTasteDetail : goodsTasteDetails) {
                    goodsTasteDetail.setNum(Utils.getAbsDouble(goodsTasteDetail.getNum())*-1);
                    goodsTasteDetail.setOrigNum(Utils.getAbsDouble(goodsTasteDetail.getOrigNum())*-1);
                }
            }
        }
    }

    /**
     * 组装http所需要 参数
     */
    public void clearValueForHttpPost(){
        saleBill.setPreOrderAccountId(null);
        saleBill.setPreOrderAmount(null);
        saleBill.setCashAccountId(null);
        saleBill.setCashAmount(null);
        saleBill.setBankAccountId(null);
        saleBill.setBankAmount(null);
        saleBill.setOtherAccountId(null);
        saleBill.setOtherAmount(null);
        if (saleBill.getWarehouseId()!=null&&saleBill.getWarehouseId().equals(0L)) {
            saleBill.setWarehouseId(null);
            saleBill.setWarehouseName(null);
        } else {
            if (saleBill.getWarehouseId() == null) {
                saleBill.setWarehouseName(null);
            }
        }
    }
    /**
     * 更新相关时间字段 设置为当前时间
     */
    private void updateTime(SaleBill saleBill){
        String mDate = Utils.parseDate(Utils.getTodayDate(), "yyyy-MM-dd HH:mm:ss");
        saleBill.setWorkTime(mDate);
        saleBill.setSubmitTime(mDate);
    }

    /**
     * 校验两端账面是否平   注意account会null
     */
    private boolean isRejectOrderTotalAccountCorrect(){
        boolean result =true;
        if (saleBill ==null)return result;
        //  总金额 = 未冲减预收金额+本次折让金额+本次预付金额+往来金额
        double totalAmount =saleBill.getTotalAmount();
        double bookingAccount = 0f;
        bookingAccount = Utils.addTwoDouble(getAmountByDouble(saleBill.getLeftAmount()), bookingAccount);
        bookingAccount = Utils.addTwoDouble(getAmountByDouble(saleBill.getNowDiscountAmount()), bookingAccount);
        bookingAccount = Utils.addTwoDouble(getAmountByDouble(saleBill.getPrepayAmount()), bookingAccount);
        bookingAccount = Utils.addTwoDouble(Double.valueOf(getAmountByDouble(saleBill.getPreOrderAmount())), Double.valueOf(bookingAccount));
        if (Math.abs(totalAmount - bookingAccount) > 0.000001) {
            result =false;
        }
        return result;

    }
    private double  getAmountByDouble(Double amount){
        return amount !=null?amount:0;
    }

    /**
     * Runs every check before anything is sent: flavors, customer, warehouse, rows, prices,
     * discount right, the amount range, the submitted state, the balance check and the offline
     * debt rule.
     */
    public void save() {
        Log.i("RejectedOrderActivity", "save");
        UMonEventValue("return_order_bill_commit", 63);
        if (!checkTastesInCloud()) return;

        if (seCustomer.getTag() == null || "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
            return;
        }
        if (tvSelectck.getTag() == null || "0".equals(tvSelectck.getTag().toString())) {
            showToast(R.string.msg_salebill_error2);
            return;
        }
        if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
            showToast(R.string.msg_salebill_error3);
            return;
        }

        SaleBillDetail saleBillDetail;
        if ((saleBillDetail = BillService.isPriceNone(listSaleBillDetails)) != null) {
            showToast(getString(R.string.bill_details_pricenone, saleBillDetail.getGoodsName()));
            return;
        }
        if (!RightManger.isButtonRight_discount(Constants.BillType.REJECTED_ORDER.getValue()) && Utils.isNotZero(Utils.parseDouble(yh.getText().toString()))) {
            showToast(R.string.msg_bill_nodiscount_right);
            return;
        }

        // Totals above 9.99999999999E09 or below zero are rejected.
        if (Double.parseDouble(heji.getText().toString()) > 9.99999999999E09) {
            showToast(R.string.msg_salebill_error6);
            return;
        }
        if (Double.parseDouble(heji.getText().toString()) < 0) {
            showToast(R.string.msg_salebill_error7);
            return;
        }
        // A bill already submitted is not sent again; the screen simply closes with a success
        // message.
        if (saleBill.getState() == Constants.BillState.SUBMIT.getValue()) {
            showToast(R.string.msg_success);
            finish();
            return;
        }
        // 判断两端账面是否平，不平报警
        if (!isRejectOrderTotalAccountCorrect()) {
            showToast(R.string.data_error_please_later);
            return;
        }

        //离线情况下不支持提交有赊欠天数的客户的单据
        Integer isDebet = consumerDao.getMaxDebtDays(getConsumerId());
        if (isDebet != null && isDebet > 0 && !Utils.checkNetWork(this)) {
            showToast(R.string.net_error_not_support_offine_commit_bill, true);
            return;
        }
        // The audited save must return the bill's local id; any other result shows the
        // already-submitting message and stops.
        if (insertOrReplaceSaleBill(Constants.BillState.AUDIT.getValue()) != saleBill.getLid()) {
            showToast("单据正在提交中，不需要重复提交");
            return;
        }
        mPresenter.keepDeliverMan(saleBill);
        int index = 0;
        // Each row is numbered and stamped, gets default texts, and is stored before
        // updateDetailHttpParams makes returned quantities negative, so the local rows keep their
        // entered values.
        for (SaleBillDetail detail : listSaleBillDetails) {
            detail.setSeq(index++);
            detail.setCid(AppCache.getInstance().getUser().getCid());

            // A zero-amount row without a remark gets a default remark.
            if (Utils.isZero(detail.getSubAmount()) && StringUtils.isEmpty(detail.getRemark())) {
                detail.setRemark(getString(R.string.msg_add_product));
            }

            // A missing production date is sent as "1970-01-01".
            if (detail.getProductionDate() == null) {
                detail.setProductionDate("1970-01-01");
            }
            saleBillDetailDao.update(detail);
            updateDetailHttpParams(detail);
        }
        saleBill.setDetails(listSaleBillDetails);
        final Api.ACTION action = Api.ACTION.ADDORDERSALEBILL;

        // The pre-order values are kept before clearValueForHttpPost clears them and are put back
        // on the bill after success.
        Long preOrderAccountId = saleBill.getPreOrderAccountId();
        Double preOrderAmount = saleBill.getPreOrderAmount();

        clearValueForHttpPost();
        updateTime(saleBill);

        requestLocation(5);

        HttpUtils.post(action, new AbstractResult(this) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // The failure is logged as either a network fault or offline, depending on
                // connectivity at that moment.
                if (Utils.checkNetWork(mContext)) {

                    EventLogUtils.addNetWorkNotWillEventValue(String.valueOf(saleBill.getConsumerId()), saleBill.getBillNo(), saleBill.getSubmitTime(), EventLogUtils.Module.REJECT_ORDER_BILL_MODULE.getValue());
                } else {
                    EventLogUtils.addOfflineEventValue(String.valueOf(saleBill.getConsumerId()), saleBill.getBillNo(), saleBill.getSubmitTime(), EventLogUtils.Module.REJECT_ORDER_BILL_MODULE.getValue());
                }
                Toast.makeText(mContext, getString(R.string.msg_request_iserr2), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAfter() {
                dismissProgressDialog();
                if (AppCache.getInstance().getPrintInfo() != null && AppCache.isAutoPrint(Constants.BillType.REJECTED_ORDER.getValue())) {
                    if(!isPrintAvailable()){return;}
                    doPrint();
                }
                KeyBoardUtils.closeKeybord(goodsSearch, mContext);
                finish();
            }


            @Override
            public void onResponse(ResultRsp resultRsp) {
                String info = resultRsp.getInfo();
                EventTrackHelper.trackBillCommit(billType, true, info);
                // On rejection the flag is set and the in-memory bill is saved again, which puts
                // its state back to draft, and the server message is shown.
                if (!resultRsp.isResult()) {
                    EventLogUtils.addSubmitErrorEventValue(String.valueOf(saleBill.getConsumerId()), saleBill.getBillNo(), saleBill.getSubmitTime(), EventLogUtils.Module.REJECT_ORDER_BILL_MODULE.getValue());
                    saleBill.isSupportResetOrderState = true;
                    insertOrReplaceSaleBill();
                    Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                } else {
                    EventLogUtils.addSubmitSucEventValue(String.valueOf(saleBill.getConsumerId()), saleBill.getBillNo(), saleBill.getSubmitTime(), EventLogUtils.Module.REJECT_ORDER_BILL_MODULE.getValue());
                    JSONObject jsonObject = (JSONObject) resultRsp.getRetData();
                    Long serverId = null;
                    String currTime = null;
                    try {
                        currTime = JsonUtils.getString(jsonObject, "currTime", "");
                        serverId = jsonObject.getLong("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Success stores the server id, the server time as work, operation and approve
                    // time, the submitted state and the pre-order values in the local row.
                    if (serverId != null) {
                        saleBill.setSerid(serverId);
                        if (StringUtils.isNotEmpty(currTime)) {
                            saleBill.setWorkTime(currTime);
                            saleBill.setOperTime(currTime);
                            saleBill.setApproveTime(currTime);
                        }
                        saleBill.setState(Constants.BillState.SUBMIT.getValue());
                        // 设置预收款参数信息
                        saleBill.setPreOrderAccountId(preOrderAccountId);
                        saleBill.setPreOrderAmount(preOrderAmount);
                        saleBillDao.update(saleBill);
                    }
                    showToast(info);
                }
            }
        }, saleBill);
    }

    /**
     * Manual searches use event 2 and scans use event 1.
     */
    private void processSearch(String key) {
        processSearch(key, 2);
    }

    private void processSearchOnScanedCodeEvent(String key) {
        processSearch(key, 1);
    }

    /**
     * Opens the goods picker with the warehouse, customer, settle customer, price type and the
     * current rows; the choice comes back under GOODS_REQUESTCODE.
     */
    private void startSelectGoodsActivity(String searchText, boolean isAutomaticSearch) {
        Intent intent = new Intent(this, SelectGoodsActivity.class);
        intent.putExtra("searchText", searchText);
        if (tvSelectck.getTag() != null)
            intent.putExtra("warehouseId", (Long) tvSelectck.getTag());
        intent.putExtra("billType", billType);
        intent.putExtra("consumerId", seCustomer.getTag().toString());

        Long consumerId = getSettleConsumerId();
        if (consumerId != null) {
            intent.putExtra("settleConsumerId", String.valueOf(consumerId));
        }
        intent.putExtra("priceType", getPriceType());
        intent.putExtra("isLaunchSearch", isAutomaticSearch);
        intent.putExtra("listSaleBillDetails", (Serializable) listSaleBillDetails);
        startActivityForResult(intent, Constants.GOODS_REQUESTCODE);
    }


    /**
     * Warns when the first goods is already on the bill, stores deep copies of the goods in
     * DataValue, and opens the add-goods screen. onResume later turns DataValue.submitGoods into
     * rows.
     */
    private void startAddGoodsActivit(final List<Goods> lst) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SaleBillService.getInstance().isDuplicatedGood(lst.get(0).getId(), listSaleBillDetails)) {
                    showToast(R.string.msg_duplicatedGood);
                }
            }
        });


        HashMap<String, Goods> map = new HashMap<>();
        for (Goods goods : lst) {
            map.put(goods.getId().toString(), goods);
        }
        DataValue.GOODS_LIST = Utils.deepCopy(lst);
        // If the copy is empty, nothing opens.
        if (DataValue.GOODS_LIST == null || DataValue.GOODS_LIST.isEmpty()) {//数据保护
            return;
        }
        DataValue.GOODS_MAP = Utils.deepCopy(map);
        EditionFunctionManager.startAddGoodsActivity(RejectedOrderBillActivity.this, "OPEN_ADDGOODS_FROM_MULIT", getPriceType(), billType, intentType,
                -1L, Long.parseLong(seCustomer.getTag().toString()), Long.parseLong(tvSelectck.getTag().toString()), -1l, false, Integer.MIN_VALUE);
    }

    // event: 1 扫码触发，2 手动搜索
    private void processSearch(final String searchText, final int event) {

        // An explicit search text, such as a scanned code, wins over the search box; blank text
        // opens the picker without a search.
        String keyWord = searchText == null ? goodsSearch.getText().toString() : searchText;
        if (StringUtils.isBlank(keyWord)) {
            keyWord = "";
        }
        if (StringUtils.isEmpty(keyWord)) {
            startSelectGoodsActivity(keyWord, false);
        } else {
            final String searchKey = keyWord;
            SelectGoodsService selectGoodsService = new SelectGoodsService(this, new SelectGoodsService.Datacomplete() {
                @Override
                public void onDatacomplete(List<Goods> lis) {
                    // A scan with no match offers to create the goods file when the user has that
                    // right; a manual search with no match only shows a toast.
                    if (lis.size() == 0 && 1 == event) {
                        if (RightManger.hasDocProduct()) {
                            builderAddGoods.setMessage(getString(R.string.msg_to_add_googs, searchKey));
                            dialogAddGoods = builderAddGoods.create();
                            dialogAddGoods.show();
                            dialogAddGoods.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mContext, R.color.titleback));
                            dialogAddGoods.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mContext, R.color.titleback));
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.msg_noright_addgoodfile, searchKey), Toast.LENGTH_SHORT).show();
                        }
                    } else if (lis == null || lis.size() == 0) {
                        showToast(R.string.text_search_goods_data_empty);
                    } else if (1 == lis.size()) {
                        startAddGoodsActivit(lis);
                    } else {
                        startSelectGoodsActivity(searchKey, true);
                    }
                }
            });
            selectGoodsService.getLoclData(keyWord);
        }

    }


    /**
     * 扫码条形码
     */
    @OnClick(R.id.scan_code_bar)
    public void scanCodeBar() {
        // Scanning needs a customer and a warehouse; the camera permission is requested first when
        // it has not been granted.
        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString()) || "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
            return;
        }
        if (tvSelectck.getTag() == null || "0".equals(tvSelectck.getTag().toString())) {
            showToast(R.string.msg_salebill_error2);
            return;
        }
        if (goodsSearch != null) {
            KeyBoardUtils.closeKeybord(goodsSearch, this);
        }
        if (ActivityCompat.checkSelfPermission(RejectedOrderBillActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(RejectedOrderBillActivity.this, new String[]{Manifest.permission.CAMERA}, Constants.REQUEST_CAMERA);
        } else {
            toZBarCodeCaptureActivity();
        }
    }


    private void toZBarCodeCaptureActivity() {
        CameraHelper.startScanActivity(RejectedOrderBillActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Constants.REQUEST_CAMERA: {
                // The scanner opens once permission is granted; a refusal shows the no-permission
                // dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toZBarCodeCaptureActivity();
                } else {
                    DialogUtils.showNoPermissionDialog(RejectedOrderBillActivity.this, permissions, grantResults);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        finishthis();
    }

	private void initData() {
		// The menu is cleared and rebuilt, so the entries follow the current isSupportModify
		// value.
		titlePopup.cleanAction();

		// An editable bill offers settle method, history, price list, payment, discount (given the
		// discount right), remark and clear entries, plus print when printing unapproved bills is
		// allowed.
		if (isSupportModify) {
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_pay_settle), R.drawable.icon_pay_settle));
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_history_bill), R.drawable.ic_history_bill));

			titlePopup.addAction(new ActionItem(this, getString(R.string.text_default_price), R.drawable.icon_default_price));
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_pay_new), R.drawable.icon_item_card));
			if (RightManger.isButtonRight_discount(Constants.BillType.REJECTED_ORDER.getValue())) {
				titlePopup.addAction(new ActionItem(this, getString(R.string.text_youhui), R.drawable.icon_item_hui));
			}
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_all_remark), R.drawable.icon_item_remark));
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_delete_bill), R.drawable.icon_item_delete));
			if (CommonService.isPrintWithoutApprove()) {
				addPrintMenu();
			}

			titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
				@Override
				public void onItemClick(ActionItem item, int position) {
					if (item.mTitle.equals(getString(R.string.text_transform_order))) {
						jumpToTransformOrder();
					} else if (item.mTitle.equals(getString(R.string.text_modify_order))) {
						DialogUtils.showCustomerDialog(mContext, null, "您确定修改单据信息吗?",
								new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										approve(2);
									}
								},
								null);
					} else if (item.mTitle.equals(getString(R.string.text_history_bill))) {
						toHistoryBillPage();
					} else if (item.mTitle.equals(getString(R.string.text_qiank))) {
						qk();
					} else if (item.mTitle.equals(getString(R.string.text_youhui))) {
						UMonEventValue("return_order_bill_discount", 65);
						yh();
					} else if (item.mTitle.equals(getString(R.string.text_all_remark))) {
						UMonEventValue("return_order_bill_remark", 69);
						remark();
					} else if (item.mTitle.equals(getString(R.string.text_delete_bill))) {
						UMonEventValue("return_order_bill_clear", 62);
						clearData();
					} else if (item.mTitle.equals(getString(R.string.text_print))) {
						UMonEventValue("return_order_bill_print", 68);
						print();
					} else if (item.mTitle.equals(getString(R.string.text_default_price))) {
						UMonEventValue("return_order_bill_price", 67);
						getDefaultPriceList();
					} else if (item.mTitle.equals(getString(R.string.text_pay_settle))){
						UMonEventValue("return_order_bill_pay", 66);
						showPaySettle();
					} else if (item.mTitle.equals(getString(R.string.text_pay_new))) {
						pay_advanced_new();
					} else if (item.mTitle.equals(getString(R.string.text_delete))) {
						// The delete dialog is built the first time it is needed.
						if (deleteDialogBuilder == null || deleteDialog == null) {
							initDeleteDialog();
						}
						showDeleteDialog();
					} else if (getString(R.string.ticket_pass).equals(item.mTitle)) {
						if (saleBill == null) {
							showToast(R.string.bill_error);
							return;
						}
						// The ticket entry fails with a toast when the service returns false.
						boolean b = BillService.getInstance().upToTicketPass(mContext, String.valueOf(saleBill.getId()), Constants.getType(billType));
						if (!b) {
							showToast(R.string.bill_error);
						}
					}
				}
			});
		} else {
			// A read-only local bill offers red dash only once it is submitted, and always offers
			// print.
			if (!isBillSummary() && isBillSubmit()) {
				addRedMenu();
			}
			addPrintMenu();

			titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

				@Override
				public void onItemClick(ActionItem item, int position) {
					if (item.mTitle.equals(getString(R.string.text_print))) {
						print();
					} else if (item.mTitle.equals(getString(R.string.text_red))) {
						// Plain red dash only reverses the bill; "red and modify" first requires
						// that no other draft rows exist, because the copy becomes the new draft.
						isDoRedMod = false;
						showRedRemark(redRemarkHandler);
					} else if (item.mTitle.equals(getString(R.string.text_red_mod))) {
						if(SaleBillService.getInstance().hasDraftDetailList(billType)){
							showToast(R.string.error_copy_draft);
							return;
						}
						isDoRedMod = true;
						showRedRemark(redRemarkHandler);
					} else if (item.mTitle.equals(getString(R.string.lable_copy_menu))) {
						copyOnRedDashed();
						finishThis();
					} else if (item.mTitle.equals(getString(R.string.text_delete))) {
						if (deleteDialogBuilder == null || deleteDialog == null) {
							initDeleteDialog();
						}
						showDeleteDialog();
					} else if (getString(R.string.ticket_pass).equals(item.mTitle)) {
						if (saleBill == null) {
							showToast(R.string.bill_error);
							return;
						}
						boolean b = BillService.getInstance().upToTicketPass(mContext, String.valueOf(saleBill.getId()), Constants.getType(billType));
						if (!b) {
							showToast(R.string.bill_error);
						}
					} else if (item.mTitle.equals(getString(R.string.text_transform_order))) {
						jumpToTransformOrder();
					}
				}
			});
		}

		// The ticket entry is added last, and only in bill-summary mode.
		addTicketPass();
	}

	private void showDeliverymanView() {
		// The deliveryman row is shown, and becomes clickable, only when the company uses delivery
		// (value 1).
		if (AppCache.getInstance().getCompanyConfig().getUseDelivery() == 1){
			rlDeliveryman.setVisibility(View.VISIBLE);
			llSelectDeliveryman.setOnClickListener(this);
		}
	}
	
	private void addTicketPass() {
		CompanyConfig companyConfig = AppCache.getInstance().getCompanyConfig();
		if (companyConfig != null && companyConfig.isOpenTicketon()) {
			if (isBillSummary()) {
				if (titlePopup != null) {
					titlePopup.addAction(new ActionItem(this, getString(R.string.ticket_pass), R.drawable.ticket_pass));
				}
			}
		}
	}

	private void showDeleteDialog() {
		deleteDialog.show();
		deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.titleback));
		deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.titleback));

	}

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
				// The server bill is deleted by its id. Success closes the screen, message code 36
				// shows the text it carries, and network errors show a toast.
				CommonService.deleteSalebillFromServer(CommonService.getBillSummaryType(billType), saleBill.getId(), new CommonHandler() {

					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case CommonService.DELETE_BILL_OK:
							finishthis();
							break;
						case 36:
							showToast((String)msg.obj);							
							break;
						case CommonService.NETWORK_ERROR:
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

	private void copyOnRedDashed() {
		// The service copies the bill and its rows into a new draft; on success a fresh instance
		// of this screen opens on that draft.
		if (SaleBillService.getInstance().copyOnRedDashed(billType, saleBill, listSaleBillDetails)) {			
			 gotoDraftActivity();
		} else {
			showToast(R.string.error_copy_draft);
		}
	}
    
    private void addTransformOrderMenu(){
    	// Transforming needs the right and an order-type bill, and is not offered for cloud
    	// warehouses.
    	if(RightManger.getInstance(this).hasTransformOrderRight() && ( billType == Constants.BillType.ORDER.getValue() || 
    					billType == Constants.BillType.REJECTED_ORDER.getValue())){
            if (SaleBillService.getInstance().isCloudWarehouse(saleBill.getWarehouseId())) {
                return;
            }

            titlePopup.addAction(new ActionItem(this, getString(R.string.text_transform_order),
                    R.drawable.icon_item_tranform_order));
    	}
    }
    
    private void jumpToTransformOrder(){
		SaleBillActivity.jumpToTransformOrder(this, saleBill, billType);
	}

	private void addRedMenu() {
		if (saleBill == null) {
			return;
		}
		// A bill whose red flag is 1 can only be copied; others can be red-dashed, with or without
		// modification.
		if (saleBill.getRedFlag() == 1) {
			titlePopup.addAction(new ActionItem(this, getString(R.string.lable_copy_menu), R.drawable.icon_redcopy));
		} else {
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_red), R.drawable.icon_red));
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_red_mod), R.drawable.icon_redmod));
		}

		if (isBillSummary() && saleBill.getApproveFlag() == 0 && CommonService.isBillDeleteAble(billType)) {
			titlePopup.addAction(new ActionItem(mContext, R.string.text_delete, R.drawable.icon_item_delete));
		}
	}
	
	private boolean isBillSubmit() {
		if (saleBill == null) {
			return false;
		}
		// The state is compared with equals because getState returns an object.
		return saleBill.getState().equals(Constants.BillState.SUBMIT.getValue());
	}
	
	/**
	 * A local bill updates its own stored row; a summary bill updates the local copy found by bill
	 * number, UUID and company id.
	 */
	private void updateRedFlag() {
		saleBill.setRedFlag(1);
		//update redflag
		if(!isBillSummary()){
			if(saleBillDao.load(saleBillDao.getKey(saleBill)) != null){
				saleBillDao.update(saleBill);
				return;
			}
		}
		
		if(isBillSummary()){
			SaleBill s = saleBillDao.loadByBillNo(saleBill.getBillNo(), saleBill.getUuid(), String.valueOf(saleBill.getCid()));
			if(s!=null){
				s.setRedFlag(1);
				saleBillDao.update(s);
			}
		}
	}

	/**
	 * The new instance gets no "lid" extra, so it opens in draft mode and restores the copied
	 * draft.
	 */
	private void gotoDraftActivity() {			
		Intent intent = new Intent(mContext, RejectedOrderBillActivity.class);
		intent.putExtra("billType", billType);
		startActivity(intent);
	}

	/**
	 * A new remark input is created each time the red-dash dialog opens; the handler gets the
	 * dialog's result.
	 */
	private void showRedRemark(Handler handler) {
		View view = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2, null);
		redRemark = (InputEditText) view.findViewById(R.id.et_num);
		redDialog = ViewUtils.showDialog(this, getString(R.string.text_input_redremark), "",
				view, 66, handler);
	}

	private void addPrintMenu() {
		// Print is added only when it is not already the last menu entry, so rebuilding the menu
		// does not duplicate it.
		if(titlePopup.getItemCount() > 0){
			if(!getString(R.string.text_print).equals(titlePopup.getAction(titlePopup.getItemCount() -1).mTitle)){
				titlePopup.addAction(new ActionItem(this, getString(R.string.text_print), R.drawable.icon_item_print));
			}	
		}else{
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_print), R.drawable.icon_item_print));
		}		
	}

	/**
	 * A printable bill needs rows, a customer name and a warehouse name on the stored bill.
	 */
	private boolean isPrint() {
		if (listSaleBillDetails == null || listSaleBillDetails.size() == 0) {
			showToast(R.string.msg_print_billdetail);
			return false;
		}
		if (saleBill == null || StringUtils.isEmpty(saleBill.getConsumerName())) {
			showToast(R.string.msg_print_consumer);
			return false;
		}
		if (saleBill == null || StringUtils.isEmpty(saleBill.getWarehouseName())) {
			showToast(R.string.msg_print_warehouse);
			return false;
		}
		return true;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// When the new customer requires clearing, the service reprices the rows under the new
		// customer first; OK or 6002 then applies the customer, updates the rows and recalculates
		// the totals.
		if (data != null && Constants.CUSTOMER_REQUESTCODE == requestCode && resultCode == Constants.CUSTOMER_RESULTCODE) {
			if (data.getBooleanExtra("needClear", false)) {
				String docType = BillService.getInstance().getDocTypeFromBillType(billType);
				//新选中的customerId
				Long customerId = Utils.parseLong(data.getStringExtra("id"));
				BillService.getInstance().showDialogOnChangeConsumer(customerId, getPriceType(),docType, listSaleBillDetails, adapter, new MyHandler() {
					@Override
					public void onHandleMessage(Message msg) {
						switch (msg.what) {
							case HandlerMessageCode.OK:
							case 6002: {
								handleOnChangeConsumer(data);
								SaleBillService.getInstance().updateSaleBillDetailList(listSaleBillDetails);
								doClearOnConsumerChange();
								break;
							}
							case HandlerMessageCode.ERROR:
								showToast(R.string.error_changeConsumer_refreshPrice);
								break;
						}
					}
				}, this);
				
			} else {
				handleOnChangeConsumer(data);
			}
			
	    } 
		// The chosen goods arrive as a JSON list; the price cache is reloaded before the add-goods
		// screen opens.
		if (data != null && Constants.GOODS_REQUESTCODE == requestCode && resultCode == Constants.GOODS_RESULTCODE) {
			LoadCache();// 加载商品缓存
			String jsonGoods = data.getStringExtra("json");
			startAddGoodsActivit(gson.fromJson(jsonGoods, new TypeToken<List<Goods>>() {}.getType()));
			createSaleBill();
        } 
		
		// A scanned code is searched as a scan event and needs a customer first.
		if (CameraHelper.isScanResult(requestCode, resultCode)) {
			String barCode = CameraHelper.getScanResult(data);
			if (barCode != null) {
				if (seCustomer.getTag() == null 
						|| StringUtils.isEmpty(seCustomer.getTag().toString()) 
						|| "0".equals(seCustomer.getTag().toString())) {
					showToast(R.string.msg_salebill_error1);
					return;
				}
				createSaleBill();
				processSearchOnScanedCodeEvent(barCode);
			}
		}else if (requestCode == 10001) {
			doGetAccountMoney();
		}
		// The footer total is refreshed after every result.
		doLoadTotalquantity();
		
	}

	private void handleOnChangeConsumer(Intent data) {
		String customerId = data.getStringExtra("id");
		String customerName = data.getStringExtra("name");
		// The customer tag is a String here, while other paths store a Long; readers use toString,
		// so both forms work.
		seCustomer.setTag(customerId);
		seCustomer.setText(customerName);

		String settleId = data.getStringExtra("settleId");
		String settleName = data.getStringExtra("settleName");
		printOpLog("用户选择的客户对应的settleId:" + settleId + " settleName:" + settleName);		

		// After the customer changes, the settle customer, settle method, price cache and balances
		// are refreshed, and the bill is stored.
		refreshSettleCustomerInfo(Utils.parseLong(settleId), settleName);
		setSettleMethodOnChangeConsumer();	
		alertConsumerShowRemark();
		LoadCache();
		doGetAccountMoney();
		createSaleBill();
		insertOrReplaceSaleBill();
	}

    /* 提示客户备注，第一次调用时不提示 */
    private void alertConsumerShowRemark() {
        // The customer remark is shown as a toast on every call except the first.
        long consumerId = getConsumerId();
        Consumer consumer = consumerDao.load(consumerId);

        if (consumer != null && !isFirstTip) {
            showToast(consumer.getShowRemark());
        }
        isFirstTip = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideKeyboardOnListScrolling();

        // A draft that another screen has already moved past the draft state is closed.
        if (isBillStateError()) {
            finish();
            return;
        }

        // Goods handed back by the add-goods screen become rows, and prices for any accessory
        // goods are then fetched online; the handoff is cleared so it runs only once.
        if (DataValue.submitGoods != null) {
            for (Goods goods : DataValue.submitGoods) {
                doAddGoodNew(goods);
            }
            createSaleBill();
            // 加载附属商品价格

            doLoadMaterialGoodsPrice();

        }
        DataValue.submitGoods = null;
    }


    /**
     * 草稿单据在本地数据库中的状态是否已超过草稿状态
     */
    private boolean isBillStateError() {
        if (saleBill != null && saleBill.getLid() != null
                && saleBill.getState() != null) {
            if (saleBill.getState() == Constants.BillState.DRAFT.getValue()) {
                int i = saleBillDao.getSateByLid(saleBill.getLid());
                if (i > saleBill.getState()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 大中小单位，数量不为空时设置相应单位的折扣和指导价
     */
    private void changeGoodsToSaleBillDetail(Goods goods, SaleBillDetail detail, String maxNumStr, String midNumStr, String minNumStr) {
        changeGoodsToSaleBillDetail(goods, detail,
                StringUtils.isEmpty(maxNumStr) ? null : Double.parseDouble(maxNumStr),
                StringUtils.isEmpty(midNumStr) ? null : Double.parseDouble(midNumStr),
                StringUtils.isEmpty(minNumStr) ? null : Double.parseDouble(minNumStr));
    }

    /**
     * The row's unit decides whether the package, middle or base discount rate and guide price
     * apply, and only when that unit's quantity is given. For example, a package row with package
     * quantity 2 gets the package rate.
     */
    private void changeGoodsToSaleBillDetail(Goods goods, SaleBillDetail detail, Double maxNum, Double midNum, Double minNum) {

        Double pkgDiscount = goods.getPkgDiscount();
        Double midDiscount = goods.getMidDiscount();
        Double baseDiscount = goods.getBaseDiscount();

        Double pkgGuidePrice = goods.getPkgGuidePrice();
        Double midGuidePrice = goods.getMidGuidePrice();
        Double baseGuidePrice = goods.getBaseGuidePrice();

        if (detail.getCurrUnitId() != null && detail.getCurrUnitId().equals(goods.getPkgUnitId())) {
            if (maxNum != null) {
                detail.setPriceDiscountRate(pkgDiscount);
                detail.setGuidePrice(pkgGuidePrice);
            }
        }

        if (detail.getCurrUnitId() != null && detail.getCurrUnitId().equals(goods.getMidUnitId())) {
            if (midNum != null) {
                detail.setPriceDiscountRate(midDiscount);
                detail.setGuidePrice(midGuidePrice);
            }
        }
        if (detail.getCurrUnitId() != null && detail.getCurrUnitId().equals(goods.getBaseUnitId())) {
            if (minNum != null) {
                detail.setPriceDiscountRate(baseDiscount);
                detail.setGuidePrice(baseGuidePrice);
            }
        }

    }

    /**
     * 生成一条销售单的商品明细--大中小
     */
    public boolean doAddGoodNew(Goods goods) {


        //数量和单价
        Double mPkgQuantity = goods.getPkgQuantity();
        Double mBaseQuantity = goods.getBaseQuantity();
        Double mMidQuantity = goods.getMidQuantity();
        Double pkgRealPrice = goods.getPkgRealPrice();
        Double midRealPrice = goods.getMidRealPrice();
        Double baseRealPrice = goods.getBaseRealPrice();

        Double mPkgGiveQuantity = goods.getPkgGiveQuantity();
        Double mMidGiveQuantity = goods.getMidGiveQuantity();
        Double mBaseGiveQuantity = goods.getBaseGiveQuantity();

        // Each amount is quantity times price, for example 2 packages at 10 give 20.
        Double pkgSubAmount = Utils.multiply(mPkgQuantity, pkgRealPrice);
        Double midSubAmount = Utils.multiply(mMidQuantity, midRealPrice);
        Double baseSubAmount = Utils.multiply(mBaseQuantity, baseRealPrice);

        // Returned goods are marked as reject rows, and updateDetailHttpParams makes them negative
        // on submit.
        SaleBillDetail.GoodState state = goods.isBack() ? SaleBillDetail.GoodState.REJECT : SaleBillDetail.GoodState.SALE;

        String warehouseIdStr = null;
        //如果选择了仓库，则保存仓库id
        if (tvSelectck.getTag() != null) {
            warehouseIdStr = tvSelectck.getTag().toString();
        }

        /* 商品口味 */
        List<GoodsTasteDetail> pkgTasteList = new ArrayList<GoodsTasteDetail>();
        List<GoodsTasteDetail> midTasteList = new ArrayList<GoodsTasteDetail>();
        List<GoodsTasteDetail> baseTasteList = new ArrayList<GoodsTasteDetail>();
        updateGoodsTasteDetail(goods.getSpecifGoods(), pkgTasteList, midTasteList, baseTasteList);
  /*赠品商品口味 */
        List<GoodsTasteDetail> baseGiveTasteList = new ArrayList<GoodsTasteDetail>();
        List<GoodsTasteDetail> pkgGiveTasteList = new ArrayList<GoodsTasteDetail>();
        List<GoodsTasteDetail> midGiveTasteList = new ArrayList<GoodsTasteDetail>();
        updateGoodsTasteDetail(goods.getSpecifGoodsGive(), pkgGiveTasteList, midGiveTasteList, baseGiveTasteList);

        //根据单据类型和生产日期状态判断是否需要生产日期
        String  productionDateStr=null;
        // "无生产日期" is stored as "1970-01-01"; other dates are converted from yyyyMMdd to
        // yyyy-MM-dd.
        boolean isHasProductionDate = SaleBillService.getInstance().hasProductDateStatus(billType, goods.getProductionDateState());
        if (isHasProductionDate && StringUtils.isNotEmpty(goods.getDisPlayProductDate())) {
            productionDateStr = goods.getDisPlayProductDate().equals("无生产日期") ? "1970-01-01" :
                    Utils.parseDate(Utils.parseDateFormat(goods.getDisPlayProductDate(), "yyyyMMdd"), "yyyy-MM-dd");
        }
  // The stored goods record supplies the wholesale prices used as the original price when the
  // company does not use the goods' own original prices.
  Goods goodsById = goodsDao.getGoodsById(String.valueOf(goods.getId()));

        if (mPkgQuantity != null) {

            SaleBillDetail detail = new SaleBillDetail();

            detail.setCurrUnitId(goods.getPkgUnitId());
            detail.setCurrUnitName(goods.getPkgUnitName());
            changeGoodsToSaleBillDetail(goods, detail, mPkgQuantity, mMidQuantity, mBaseQuantity);

            detail.setGoodState(state.getValue(), billType);
            detail.setProductionDate(productionDateStr);//生产日期
            detail.setProductionDateState(goods.getProductionDateState());//生产日期状态

            detail.setGoodsId(goods.getId());
            detail.setGoodsName(goods.getName());

            detail.setQuantity(mPkgQuantity);

            detail.setPkgUnitName(goods.getPkgUnitName());
            detail.setBaseUnitName(goods.getBaseUnitName());

            detail.setRealPrice(pkgRealPrice);
            detail.setTempRealPrice(baseRealPrice);
            detail.setPkgWholesale(goods.getPkgWholesale());
            detail.setBaseWholesale(goods.getBaseWholesale());
            //原价取值
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                detail.setOrigPrice(goods.getPkgOrigPrice());
            } else {
                if (goodsById != null) {
                    detail.setOrigPrice(goodsById.getPkgWholesale());
                }
            }

            detail.setBarcode(goods.getBaseBarcode());
            detail.setCurrUnitFactor(goods.getUnitFactor());
            detail.setUnitFactor(goods.getUnitFactor());
            detail.setRemark(goods.getPkgRemark());
            detail.setBaseBarcode(goods.getBaseBarcode());
            detail.setPkgBarcode(goods.getPkgBarcode());
            detail.setCurrUnitFactorName(goods.getUnitFactorName());

            detail.setIsBack(0);

            detail.setSubAmount(pkgSubAmount);
            detail.setCostPrice(goods.getCostPrice());// 成本价
            /* 口味 */
            detail.setGoodsTasteDetail(pkgTasteList);
            // The discount is derived from the original and actual prices.
            detail.setDiscount(CommonService.getDiscount(detail.getOrigPrice(),
                    detail.getRealPrice()));
            detail.setPreOrderBillId(null);
            detail.setPreOrderBillDetailId(null);
            detail.setPreOrderBillNo(null);

            if (warehouseIdStr != null && !warehouseIdStr.equals("")) {
                detail.setWarehouseId(Long.valueOf(warehouseIdStr));
            }

            listSaleBillDetails.add(detail);
            insertOrReplaceSaleBillDetail(detail);// 写入本地数据库
            //由于是主商品，所以需要加载主商品的附属商品
            createMaterialSaleBillDetail(goods, mPkgQuantity, goods.getUnitFactor());

            goToButtom();

        }

        if (mMidQuantity != null) {

            SaleBillDetail detail = new SaleBillDetail();

            detail.setCurrUnitId(goods.getMidUnitId());
            detail.setCurrUnitName(goods.getMidUnitName());
            changeGoodsToSaleBillDetail(goods, detail, mPkgQuantity, mMidQuantity, mBaseQuantity);

            detail.setGoodState(state.getValue(), billType);
            detail.setProductionDateState(goods.getProductionDateState());//生产日期状态
            detail.setGoodsId(goods.getId());
            detail.setGoodsName(goods.getName());

            detail.setBarcode(goods.getBaseBarcode());

            detail.setPkgUnitName(goods.getPkgUnitName());
            detail.setBaseUnitName(goods.getBaseUnitName());

            detail.setProductionDate(productionDateStr);
            detail.setIsBack(0);

            detail.setRemark(goods.getMidRemark());

            detail.setQuantity(mMidQuantity);
            detail.setCurrUnitFactor(goods.getMidUnitFactor());
            detail.setCurrUnitFactorName(goods.getUnitFactorName());
            detail.setRealPrice(midRealPrice);
            //原价取值
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                detail.setOrigPrice(goods.getMidOrigPrice());
            } else {
                if (goodsById != null) {
                    detail.setOrigPrice(goodsById.getMidWholesale());
                }
            }
            detail.setSubAmount(midSubAmount);
            detail.setCostPrice(goods.getCostPrice());// 成本价
            /* 口味 */
            detail.setGoodsTasteDetail(midTasteList);
            detail.setDiscount(CommonService.getDiscount(detail.getOrigPrice(),
                    detail.getRealPrice()));
            detail.setPreOrderBillId(null);
            detail.setPreOrderBillDetailId(null);
            detail.setPreOrderBillNo(null);
            if (warehouseIdStr != null && !warehouseIdStr.equals("")) {
                detail.setWarehouseId(Long.valueOf(warehouseIdStr));
            }
            listSaleBillDetails.add(detail);
            insertOrReplaceSaleBillDetail(detail);// 写入本地数据库
            //由于是主商品，所以需要加载主商品的附属商品
            createMaterialSaleBillDetail(goods, mMidQuantity, goods.getMidUnitFactor());

            goToButtom();

        }

        if (mBaseQuantity != null) {

            SaleBillDetail detail = new SaleBillDetail();

            detail.setCurrUnitId(goods.getBaseUnitId());
            detail.setCurrUnitName(goods.getBaseUnitName());

            changeGoodsToSaleBillDetail(goods, detail, mPkgQuantity, mMidQuantity, mBaseQuantity);

            detail.setGoodState(state.getValue(), billType);
            detail.setProductionDate(productionDateStr);//生产日期
            detail.setProductionDateState(goods.getProductionDateState());//生产日期状态
            detail.setGoodsId(goods.getId());
            detail.setGoodsName(goods.getName());
            detail.setQuantity(mBaseQuantity);
            detail.setPkgUnitName(goods.getPkgUnitName());
            detail.setBaseUnitName(goods.getBaseUnitName());

            detail.setTempRealPrice(pkgRealPrice);

            detail.setPkgWholesale(goods.getPkgWholesale());
            detail.setBaseWholesale(goods.getBaseWholesale());

            detail.setBarcode(goods.getBaseBarcode());
            detail.setUnitFactor(goods.getUnitFactor());
            detail.setRemark(goods.getBaseRemark());
            detail.setBaseBarcode(goods.getBaseBarcode());
            detail.setPkgBarcode(goods.getPkgBarcode());

            detail.setCurrUnitFactor(1.0);
            detail.setCurrUnitFactorName(goods.getUnitFactorName());

            detail.setRealPrice(baseRealPrice);
            //原价取值
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                detail.setOrigPrice(goods.getBaseOrigPrice());
            } else {
                if (goodsById != null) {
                    detail.setOrigPrice(goodsById.getBaseWholesale());
                }
            }
            detail.setIsBack(0);
            detail.setSubAmount(baseSubAmount);
            detail.setCostPrice(goods.getCostPrice());// 成本价
            /* 口味 */
            detail.setGoodsTasteDetail(baseTasteList);
            detail.setDiscount(CommonService.getDiscount(detail.getOrigPrice(),
                    detail.getRealPrice()));
            detail.setPreOrderBillId(null);
            detail.setPreOrderBillDetailId(null);
            detail.setPreOrderBillNo(null);
            if (warehouseIdStr != null && !warehouseIdStr.equals("")) {
                detail.setWarehouseId(Long.valueOf(warehouseIdStr));
            }
            listSaleBillDetails.add(detail);
            insertOrReplaceSaleBillDetail(detail);// 写入本地数据库
            //由于是主商品，所以需要加载主商品的附属商品
            createMaterialSaleBillDetail(goods, mBaseQuantity, 1.0);

            goToButtom();

        }

        if (mPkgGiveQuantity != null) {

            SaleBillDetail detail = new SaleBillDetail();

            detail.setCurrUnitId(goods.getPkgUnitId());
            detail.setCurrUnitName(goods.getPkgUnitName());
            changeGoodsToSaleBillDetail(goods, detail, mPkgGiveQuantity, mMidGiveQuantity, mBaseGiveQuantity);
            detail.setGoodState(state.getValue(), billType);
            detail.setProductionDate(productionDateStr);//生产日期
            detail.setProductionDateState(goods.getProductionDateState());//生产日期状态
            detail.setGoodsId(goods.getId());
            detail.setGoodsName(goods.getName());

            detail.setQuantity(mPkgGiveQuantity);

            detail.setPkgUnitName(goods.getPkgUnitName());
            detail.setBaseUnitName(goods.getBaseUnitName());

            // Free rows carry zero prices and a zero amount but keep the original price.
            detail.setTempRealPrice(0.0);

            detail.setPkgWholesale(0.0);
            detail.setBaseWholesale(0.0);

            detail.setUnitFactor(goods.getUnitFactor());
            detail.setBarcode(goods.getBaseBarcode());
            detail.setRemark(goods.getGiveRemark());
            detail.setBaseBarcode(goods.getBaseBarcode());
            detail.setPkgBarcode(goods.getPkgBarcode());
            //原价取值
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                detail.setOrigPrice(goods.getPkgOrigPrice());
            } else {
                if (goodsById != null) {
                    detail.setOrigPrice(goodsById.getPkgWholesale());
                }
            }
            detail.setRealPrice(0.0);
            detail.setCurrUnitFactor(goods.getUnitFactor());
            detail.setCurrUnitFactorName(goods.getUnitFactorName());
            detail.setSubAmount(0.0);
            detail.setCostPrice(goods.getCostPrice());// 成本价
            /* 口味 */
            detail.setGoodsTasteDetail(pkgGiveTasteList);
            detail.setPreOrderBillId(null);
            detail.setPreOrderBillDetailId(null);
            detail.setPreOrderBillNo(null);
            if (warehouseIdStr != null && !warehouseIdStr.equals("")) {
                detail.setWarehouseId(Long.valueOf(warehouseIdStr));
            }
            listSaleBillDetails.add(detail);
            insertOrReplaceSaleBillDetail(detail);// 写入本地数据库
            //由于是主商品，所以需要加载主商品的附属商品
            createMaterialSaleBillDetail(goods, mPkgGiveQuantity, goods.getUnitFactor());

            goToButtom();

        }


        if (mMidGiveQuantity != null) {

            SaleBillDetail detail = new SaleBillDetail();

            detail.setCurrUnitId(goods.getMidUnitId());
            detail.setCurrUnitName(goods.getMidUnitName());
            changeGoodsToSaleBillDetail(goods, detail, mPkgGiveQuantity, mMidGiveQuantity, mBaseGiveQuantity);
            detail.setGoodState(state.getValue(), billType);
            detail.setProductionDate(productionDateStr);//生产日期
            detail.setProductionDateState(goods.getProductionDateState());//生产日期状态
            detail.setGoodsId(goods.getId());
            detail.setGoodsName(goods.getName());

            detail.setPkgUnitName(goods.getPkgUnitName());
            detail.setBaseUnitName(goods.getBaseUnitName());
            detail.setRealPrice(0.0);

            detail.setBarcode(goods.getBaseBarcode());
            detail.setQuantity(mMidGiveQuantity);
            //原价取值
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                detail.setOrigPrice(goods.getMidOrigPrice());
            } else {
                if (goodsById != null) {
                    detail.setOrigPrice(goodsById.getMidWholesale());
                }
            }
            detail.setRemark(goods.getGiveRemark());

            detail.setCurrUnitFactor(goods.getMidUnitFactor());
            detail.setCurrUnitFactorName(goods.getUnitFactorName());
            detail.setSubAmount(0.0);
            detail.setCostPrice(goods.getCostPrice());// 成本价
            /* 口味 */
            detail.setGoodsTasteDetail(midGiveTasteList);
            detail.setPreOrderBillId(null);
            detail.setPreOrderBillDetailId(null);
            detail.setPreOrderBillNo(null);
            if (warehouseIdStr != null && !warehouseIdStr.equals("")) {
                detail.setWarehouseId(Long.valueOf(warehouseIdStr));
            }
            listSaleBillDetails.add(detail);
            insertOrReplaceSaleBillDetail(detail);// 写入本地数据库
            //由于是主商品，所以需要加载主商品的附属商品
            createMaterialSaleBillDetail(goods, mMidGiveQuantity, goods.getMidUnitFactor());

            goToButtom();

        }

        if (mBaseGiveQuantity != null) {

            SaleBillDetail detail = new SaleBillDetail();

            detail.setCurrUnitId(goods.getBaseUnitId());
            detail.setCurrUnitName(goods.getBaseUnitName());

            changeGoodsToSaleBillDetail(goods, detail, mPkgGiveQuantity, mMidGiveQuantity, mBaseGiveQuantity);
            detail.setGoodState(state.getValue(), billType);
            detail.setProductionDate(productionDateStr);//生产日期
            detail.setProductionDateState(goods.getProductionDateState());//生产日期状态
            detail.setGoodsId(goods.getId());
            detail.setGoodsName(goods.getName());

            detail.setQuantity(mBaseGiveQuantity);

            detail.setPkgUnitName(goods.getPkgUnitName());
            detail.setBaseUnitName(goods.getBaseUnitName());

            detail.setRealPrice(0.0);
            detail.setTempRealPrice(0.0);

            //原价取值
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                detail.setOrigPrice(goods.getBaseOrigPrice());
            } else {
                if (goodsById != null) {
                    detail.setOrigPrice(goodsById.getBaseWholesale());
                }
            }
            detail.setPkgWholesale(0.0);
            detail.setBaseWholesale(0.0);

            detail.setBarcode(goods.getBaseBarcode());
            detail.setCurrUnitFactor(1.0);
            detail.setUnitFactor(goods.getUnitFactor());

            detail.setRemark(goods.getGiveRemark());
            detail.setBaseBarcode(goods.getBaseBarcode());
            detail.setPkgBarcode(goods.getPkgBarcode());

            detail.setCurrUnitFactorName(goods.getUnitFactorName());
            detail.setSubAmount(0.0);
            detail.setCostPrice(goods.getCostPrice());// 成本价
            /* 口味 */
            detail.setGoodsTasteDetail(baseGiveTasteList);
            detail.setPreOrderBillId(null);
            detail.setPreOrderBillDetailId(null);
            detail.setPreOrderBillNo(null);
            if (warehouseIdStr != null && !warehouseIdStr.equals("")) {
                detail.setWarehouseId(Long.valueOf(warehouseIdStr));
            }
            listSaleBillDetails.add(detail);
            insertOrReplaceSaleBillDetail(detail);// 写入本地数据库
            //由于是主商品，所以需要加载主商品的附属商品
            createMaterialSaleBillDetail(goods, mBaseGiveQuantity, 1.0);

            goToButtom();

        }


        // The totals are computed once after all rows are added, then the bill is stored and the
        // search box cleared.
        countAmmount();
        insertOrReplaceSaleBill();

        goodsSearch.setText("");

        //刷新总数量
        doLoadTotalquantity();
        return true;
    } // 单据明细数据集合
	
	/**
	 * Splits each flavor's quantities into package, middle and base lists; zero or null quantities
	 * add nothing.
	 */
	private void updateGoodsTasteDetail (List<Goods> specifGoods, List<GoodsTasteDetail> pkgList,
										 List<GoodsTasteDetail> midList, List<GoodsTasteDetail> baseList) {
		if(specifGoods == null) {
			return;
		}
		for(Goods good: specifGoods) {
			
			if(good.getPkgQuantity()!=null && good.getPkgQuantity().doubleValue()!=0D) {
				GoodsTasteDetail goodsTasteDetail = new GoodsTasteDetail();
				goodsTasteDetail.setId(good.getId());
				
				goodsTasteDetail.setNum(good.getPkgQuantity());
				goodsTasteDetail.setOrigNum(good.getPkgQuantity());
				goodsTasteDetail.setName(good.getName());
				goodsTasteDetail.setTaste(good.getSpecifications1());
				goodsTasteDetail.setBarcode(good.getBaseBarcode());
				pkgList.add(goodsTasteDetail);
			}
			
			if(good.getMidQuantity() !=null && good.getMidQuantity().doubleValue()!=0D) {
				GoodsTasteDetail goodsTasteDetail = new GoodsTasteDetail();
				goodsTasteDetail.setId(good.getId());
				
				goodsTasteDetail.setNum(good.getMidQuantity());
				goodsTasteDetail.setOrigNum(good.getMidQuantity());
				goodsTasteDetail.setName(good.getName());
				goodsTasteDetail.setTaste(good.getSpecifications1());
				goodsTasteDetail.setBarcode(good.getBaseBarcode());

				midList.add(goodsTasteDetail);
			}
			
			if(good.getBaseQuantity() !=null && good.getBaseQuantity().doubleValue()!=0D) {
				GoodsTasteDetail goodsTasteDetail = new GoodsTasteDetail();
				goodsTasteDetail.setId(good.getId());
				
				goodsTasteDetail.setNum(good.getBaseQuantity());
				goodsTasteDetail.setOrigNum(good.getBaseQuantity());
				goodsTasteDetail.setName(good.getName());
				goodsTasteDetail.setTaste(good.getSpecifications1());
				goodsTasteDetail.setBarcode(good.getBaseBarcode());

				baseList.add(goodsTasteDetail);
			}
			
		}
	}


	/**
	 * Checks the dialog input, then adds a row for each filled quantity in the same order as
	 * doAddGoodNew. Returns false without adding anything when a check fails.
	 */
	public boolean doAddGood(AddGoodsDialogForRejectedOrder addGoodsDialog, Goods goods){
		String maxNum = addGoodsDialog.getEtMaxNum().getText().toString();
		String maxPrice = addGoodsDialog.getEtMaxPrice().getText().toString();
		String minNum = addGoodsDialog.getEtMinNum().getText().toString();
		String minPrice = addGoodsDialog.getEtMinPrice().getText().toString();
		String givedNum = addGoodsDialog.getEtGivedNum().getText().toString();
		String givedNum2 = addGoodsDialog.getEtGivedNum2().getText().toString();
		String midNum = addGoodsDialog.getEtMidNum().getText().toString();
		String midPrice = addGoodsDialog.getEtMidPrice().getText().toString();
		String midGivedNum = addGoodsDialog.getEtMidgivedNum().getText().toString();
		String midRemark = addGoodsDialog.getEtMidRemark().getText().toString();
		String midGivedRemark = addGoodsDialog.getEtMidgivedRemark().getText().toString();
		String pkgSubAmount = addGoodsDialog.getEtPkgSubAmount().getText().toString();
		String midSubAmount = addGoodsDialog.getEtMidSubAmount().getText().toString();
		String baseSubAmount = addGoodsDialog.getEtBaseSubAmount().getText().toString();
		SaleBillDetail.GoodState goodState = addGoodsDialog.getGoodState();
		String warehouseId = null;
		if (tvSelectck.getTag() != null) {
			warehouseId = tvSelectck.getTag().toString();
		}

		// At least one sale or free quantity must be entered; each given quantity must be
		// non-zero, and sale quantities need a price.
		if(StringUtils.isEmpty(maxNum) && StringUtils.isEmpty(minNum)   //至少有一个输入才保存
				&& StringUtils.isEmpty(givedNum) && StringUtils.isEmpty(givedNum2) && StringUtils.isEmpty(midNum) && StringUtils.isEmpty(midGivedNum)){
			showToast(R.string.msg_input_once);
			return false;
		}

		if (StringUtils.isNotEmpty(maxNum)){
			if (0D== Utils.parseDouble(maxNum)){
				showToast(R.string.msg_input_not_zero);
				return false;
			}
			if (StringUtils.isEmpty(maxPrice)){
				showToast(R.string.msg_input_price_not_zero);
				return false;
			}
		}

		if (StringUtils.isNotEmpty(midNum)){
			if (0D== Utils.parseDouble(midNum)){
				showToast(R.string.msg_input_not_zero);
				return false;
			}
			if (StringUtils.isEmpty(midPrice)){
				showToast(R.string.msg_input_price_not_zero);
				return false;
			}
        }

		if (StringUtils.isNotEmpty(minNum)){
			if (0D== Utils.parseDouble(minNum)){
				showToast(R.string.msg_input_not_zero);
				return false;
			}
			if (StringUtils.isEmpty(minPrice)){
				showToast(R.string.msg_input_price_not_zero);
				return false;
			}
		}

		if (StringUtils.isNotEmpty(givedNum) ){
			if (0D== Utils.parseDouble(givedNum)){
				showToast(R.string.msg_input_not_zero);
				return false;
			}
		}

		if (StringUtils.isNotEmpty(midGivedNum) ){
			if (0D== Utils.parseDouble(midGivedNum)){
				showToast(R.string.msg_input_not_zero);
				return false;
			}
		}

		if (StringUtils.isNotEmpty(givedNum2) ){
			if (0D== Utils.parseDouble(givedNum2)){
				showToast(R.string.msg_input_not_zero);
				return false;
			}
		}


		Double totalQuantity = 0D;

		String productionDate = null;
		// When the goods track a production date, the entered date must pass validation and is
		// converted from yyyyMMdd to yyyy-MM-dd.
		if (SaleBillService.getInstance().hasProductDateStatus(billType,goods.getProductionDateState())){
			String productInput = addGoodsDialog.getEtProductDate().getText().toString();
			if (!SaleBillService.getInstance().validateInputProductDate(productInput)) {//验证输入的生产或入库日期
				Toast.makeText(mContext, R.string.msg_inputproductdate_error, Toast.LENGTH_SHORT).show();
				return false;
			}
			productionDate = Utils.parseDate(Utils.parseDateFormat(productInput, "yyyyMMdd"), "yyyy-MM-dd");
		}

		Goods goodsdetail = goodsDao.getGoodsById(String.valueOf(goods.getId()));
		//以下验证预订单
		if (addGoodsDialog.getIsBack() == 1) {
			if (StringUtils.isNotEmpty(maxNum)) {
				Double maxNumd = Utils.parseDouble(maxNum);
				if (goods.getUnitFactor() == null) {  // 换算值为空，则默认为1
					totalQuantity += maxNumd;
				} else {
					totalQuantity += maxNumd * goods.getUnitFactor();
				}
			}
			if (StringUtils.isNotEmpty(minNum)) {
				totalQuantity += Utils.parseDouble(minNum);
			}
			if (StringUtils.isNotEmpty(midNum)) {
				Double midNumd = Utils.parseDouble(midNum);
				if (goods.getMidUnitFactor() == null) {  // 换算值为空，则默认为1
					totalQuantity += midNumd;
				} else {
					totalQuantity += midNumd * goods.getMidUnitFactor();
				}
			}

			//统计再编辑这个单据时本身的下订单的商品数量
			if (listSaleBillDetails != null && listSaleBillDetails.size() > 0) {
				for (SaleBillDetail billDetail : listSaleBillDetails) {
					if (billDetail.isPreOrder() && goods.getId().equals(billDetail.getGoodsId())) {
						Double currUnitFactor = billDetail.getCurrUnitFactor();
						if (currUnitFactor == null) {
							currUnitFactor = 1D;
						}
						totalQuantity = totalQuantity + billDetail.getQuantity() * currUnitFactor;  //注意这里计算完毕后实际数量已经是基本单位的数量啦
					}
				}
			}

			if (totalQuantity > addGoodsDialog.getPreOrderStock().getLeftQuantity()) {
				Toast.makeText(mContext,
						R.string.msg_preorderstock_error, Toast.LENGTH_SHORT).show();
				return false;
			}

		}

		if (StringUtils.isNotEmpty(maxNum)) { 
			SaleBillDetail billDetail = new SaleBillDetail();

			billDetail.setCurrUnitId(goods.getPkgUnitId());
			billDetail.setCurrUnitName(goods.getPkgUnitName());
			changeGoodsToSaleBillDetail(goods, billDetail,maxNum,midNum,minNum);

			billDetail.setGoodState(goodState.getValue(), billType);
			billDetail.setProductionDate(productionDate);
			billDetail.setProductionDateState(goods.getProductionDateState());

			billDetail.setGoodsId(goods.getId());
			billDetail.setGoodsName(goods.getName());
			billDetail.setQuantity(Utils.parseDouble(maxNum));
			billDetail.setPkgUnitName(goods.getPkgUnitName());
			billDetail.setBaseUnitName(goods.getBaseUnitName());
			// The price is parsed strictly here; it was checked as non-empty above, but
			// non-numeric text would throw.
			billDetail.setRealPrice(Double.parseDouble(maxPrice));       //实际大单位价格
			billDetail.setTempRealPrice(Utils.parseDouble(minPrice));       //临时实际小包装价格  (不要乘以换算值)
			billDetail.setPkgWholesale(goods.getPkgWholesale());
			billDetail.setBaseWholesale(goods.getBaseWholesale());
			billDetail.setOrigPrice(addGoodsDialog.getMaxPriceByGetPrice());

			billDetail.setBarcode(goods.getBaseBarcode());
			//换算以商品的换算为准
			billDetail.setCurrUnitFactor(goods.getUnitFactor());
			billDetail.setUnitFactor(goods.getUnitFactor());
			
			billDetail.setRemark(addGoodsDialog.getMaxRemark().getText().toString());
			billDetail.setBaseBarcode(goods.getBaseBarcode());
			billDetail.setPkgBarcode(goods.getPkgBarcode());

			billDetail.setCurrUnitFactorName(goods.getUnitFactorName());
			billDetail.setIsBack(addGoodsDialog.getIsBack());
			billDetail.setSubAmount(Utils.parseDouble(pkgSubAmount));
			billDetail.setCostPrice(goods.getCostPrice()); //设置成本价

			billDetail.setGoodsTasteDetail(addGoodsDialog.getPkgList());
			if (warehouseId != null && !warehouseId.equals("")) {
				billDetail.setWarehouseId(Long.valueOf(warehouseId));
			}

			listSaleBillDetails.add(billDetail);
			goToButtom();
			insertOrReplaceSaleBillDetail(billDetail);
		}

		if (StringUtils.isNotEmpty(midNum)) {
			SaleBillDetail billDetail = new SaleBillDetail();

			billDetail.setCurrUnitId(goods.getMidUnitId());
			billDetail.setCurrUnitName(goods.getMidUnitName());
			changeGoodsToSaleBillDetail(goods, billDetail,maxNum,midNum,minNum);
			
			billDetail.setGoodState(goodState.getValue(), billType);
			billDetail.setProductionDateState(goods.getProductionDateState());

			billDetail.setGoodsId(goods.getId());
			billDetail.setGoodsName(goods.getName());
			billDetail.setBarcode(goods.getBaseBarcode());
			billDetail.setPkgUnitName(goods.getPkgUnitName());
			billDetail.setBaseUnitName(goods.getBaseUnitName());
			billDetail.setProductionDate(productionDate);
			
			billDetail.setIsBack(addGoodsDialog.getIsBack());
			billDetail.setRemark(midRemark);
			billDetail.setQuantity(Utils.parseDouble(midNum));

			//设置辅助单位的换算,辅助单位等于就是中包单位
			billDetail.setCurrUnitFactor(goods.getMidUnitFactor());
			billDetail.setCurrUnitFactorName(goods.getUnitFactorName());
			
			billDetail.setRealPrice(Double.parseDouble(midPrice));       //实际中包价格
			billDetail.setOrigPrice(addGoodsDialog.getMidPriceByGetPrice());
			billDetail.setSubAmount(Utils.parseDouble(midSubAmount));
			billDetail.setCostPrice(goods.getCostPrice()); //设置成本价
			
			billDetail.setGoodsTasteDetail(addGoodsDialog.getMidList());
			if (warehouseId != null && !warehouseId.equals("")) {
				billDetail.setWarehouseId(Long.valueOf(warehouseId));
			}

			listSaleBillDetails.add(billDetail);
			goToButtom();
			insertOrReplaceSaleBillDetail(billDetail);
		}

		if (StringUtils.isNotEmpty(minNum)) {
			SaleBillDetail billDetail = new SaleBillDetail();

			billDetail.setCurrUnitId(goods.getBaseUnitId());
			billDetail.setCurrUnitName(goods.getBaseUnitName());
			changeGoodsToSaleBillDetail(goods, billDetail,maxNum,midNum,minNum);
			billDetail.setGoodState(goodState.getValue(), billType);
			billDetail.setProductionDate(productionDate);
			billDetail.setProductionDateState(goods.getProductionDateState());

			billDetail.setGoodsId(goods.getId());
			billDetail.setGoodsName(goods.getName());
			billDetail.setQuantity(Utils.parseDouble(minNum));
			billDetail.setPkgUnitName(goods.getPkgUnitName());
			billDetail.setBaseUnitName(goods.getBaseUnitName());
			billDetail.setTempRealPrice(Utils.parseDouble(maxPrice));     	 //临时实际包装价格  (不要乘以换算值)
			billDetail.setPkgWholesale(goods.getPkgWholesale());
			billDetail.setBaseWholesale(goods.getBaseWholesale());
			billDetail.setBarcode(goods.getBaseBarcode());
			
			billDetail.setUnitFactor(goods.getUnitFactor());
			billDetail.setRemark(addGoodsDialog.getMinRemark().getText().toString());
			billDetail.setBaseBarcode(goods.getBaseBarcode());
			billDetail.setPkgBarcode(goods.getPkgBarcode());

			billDetail.setCurrUnitFactor(1D);//基本单位
			billDetail.setCurrUnitFactorName(goods.getUnitFactorName());
			billDetail.setRealPrice(Double.parseDouble(minPrice));       //实际小包装价格
			billDetail.setOrigPrice(addGoodsDialog.getMinPriceByGetPrice());

			billDetail.setIsBack(addGoodsDialog.getIsBack());
			billDetail.setSubAmount(Utils.parseDouble(baseSubAmount));
			billDetail.setCostPrice(goods.getCostPrice()); //设置成本价
			
			billDetail.setGoodsTasteDetail(addGoodsDialog.getBaseList());
			if (warehouseId != null && !warehouseId.equals("")) {
				billDetail.setWarehouseId(Long.valueOf(warehouseId));
			}

			listSaleBillDetails.add(billDetail);
			goToButtom();
			insertOrReplaceSaleBillDetail(billDetail);
		}

		if (StringUtils.isNotEmpty(givedNum2)) {
			SaleBillDetail billDetail = new SaleBillDetail();

			billDetail.setCurrUnitId(goods.getPkgUnitId());
			billDetail.setCurrUnitName(goods.getPkgUnitName());
			changeGoodsToSaleBillDetail(goods, billDetail,givedNum2,midGivedNum,givedNum);

			billDetail.setGoodState(goodState.getValue(), billType);
			billDetail.setProductionDate(productionDate);
			billDetail.setProductionDateState(goods.getProductionDateState());


			billDetail.setGoodsId(goods.getId());
			billDetail.setGoodsName(goods.getName());
			billDetail.setQuantity(Utils.parseDouble(givedNum2));
			billDetail.setPkgUnitName(goods.getPkgUnitName());
			billDetail.setBaseUnitName(goods.getBaseUnitName());
			billDetail.setTempRealPrice(0D);
			billDetail.setPkgWholesale(0D);
			billDetail.setBaseWholesale(0D);
			billDetail.setUnitFactor(goods.getUnitFactor());

			billDetail.setBarcode(goods.getBaseBarcode());
			
			billDetail.setRemark(addGoodsDialog.getGiveRemark2().getText().toString());
			
			billDetail.setBaseBarcode(goods.getBaseBarcode());
			billDetail.setPkgBarcode(goods.getPkgBarcode());
			if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
				billDetail.setOrigPrice(goods.getPkgOrigPrice());
			} else {
				if (goodsdetail != null) {
					billDetail.setOrigPrice(goodsdetail.getPkgWholesale());
				}
			}
			
			billDetail.setRealPrice(0D);
			billDetail.setCurrUnitFactor(goods.getUnitFactor());
			billDetail.setCurrUnitFactorName(goods.getUnitFactorName());
			
			billDetail.setSubAmount(0D);
			billDetail.setCostPrice(goods.getCostPrice()); //设置成本价
			
			billDetail.setGoodsTasteDetail(addGoodsDialog.getPkgGivedList());
			if (warehouseId != null && !warehouseId.equals("")) {
				billDetail.setWarehouseId(Long.valueOf(warehouseId));
			}

			listSaleBillDetails.add(billDetail);
			goToButtom();
			insertOrReplaceSaleBillDetail(billDetail);
		}

		if (StringUtils.isNotEmpty(midGivedNum)) {
			SaleBillDetail billDetail = new SaleBillDetail();

			billDetail.setCurrUnitId(goods.getMidUnitId());
			billDetail.setCurrUnitName(goods.getMidUnitName());
			changeGoodsToSaleBillDetail(goods, billDetail,givedNum2,midGivedNum,givedNum);
			
			billDetail.setGoodState(goodState.getValue(), billType);
			billDetail.setProductionDate(productionDate);
			billDetail.setProductionDateState(goods.getProductionDateState());

			billDetail.setGoodsId(goods.getId());
			billDetail.setGoodsName(goods.getName());
			billDetail.setPkgUnitName(goods.getPkgUnitName());
			billDetail.setBaseUnitName(goods.getBaseUnitName());
			billDetail.setRealPrice(0D);
			billDetail.setBarcode(goods.getBaseBarcode());
			billDetail.setQuantity(Utils.parseDouble(midGivedNum));
			if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
				billDetail.setOrigPrice(goods.getMidOrigPrice());
			} else {
				if (goodsdetail != null) {
					billDetail.setOrigPrice(goodsdetail.getMidWholesale());
				}
			}
			
			billDetail.setRemark(midGivedRemark);
			billDetail.setCurrUnitFactor(goods.getMidUnitFactor());
			billDetail.setCurrUnitFactorName(goods.getUnitFactorName());
			
			billDetail.setSubAmount(0D);
			billDetail.setCostPrice(goods.getCostPrice()); //设置成本价
			
			billDetail.setGoodsTasteDetail(addGoodsDialog.getMidGivedList());
			if (warehouseId != null && !warehouseId.equals("")) {
				billDetail.setWarehouseId(Long.valueOf(warehouseId));
			}

			listSaleBillDetails.add(billDetail);
			goToButtom();
			insertOrReplaceSaleBillDetail(billDetail);
		}

		if (StringUtils.isNotEmpty(givedNum)) {
			SaleBillDetail billDetail = new SaleBillDetail();

			billDetail.setCurrUnitId(goods.getBaseUnitId());
			billDetail.setCurrUnitName(goods.getBaseUnitName());
			changeGoodsToSaleBillDetail(goods, billDetail,givedNum2,midGivedNum,givedNum);
			
			billDetail.setGoodState(goodState.getValue(), billType);
			billDetail.setProductionDate(productionDate);
			billDetail.setProductionDateState(goods.getProductionDateState());

			billDetail.setGoodsId(goods.getId());
			billDetail.setGoodsName(goods.getName());
			billDetail.setQuantity(Utils.parseDouble(givedNum));
			billDetail.setPkgUnitName(goods.getPkgUnitName());
			billDetail.setBaseUnitName(goods.getBaseUnitName());
			billDetail.setRealPrice(0D);
			billDetail.setTempRealPrice(0D);
			if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
				billDetail.setOrigPrice(goods.getBaseOrigPrice());
			} else {
				if (goodsdetail != null) {
					billDetail.setOrigPrice(goodsdetail.getBaseWholesale());
				}
			}
			
			billDetail.setPkgWholesale(0D);
			billDetail.setBaseWholesale(0D);
			billDetail.setBarcode(goods.getBaseBarcode());
			billDetail.setCurrUnitFactor(1D);
			billDetail.setUnitFactor(goods.getUnitFactor());
			billDetail.setRemark(addGoodsDialog.getGiveRemark().getText().toString());
			billDetail.setBaseBarcode(goods.getBaseBarcode());
			billDetail.setPkgBarcode(goods.getPkgBarcode());
			billDetail.setCurrUnitFactorName(goods.getUnitFactorName());
			billDetail.setSubAmount(0D);
			billDetail.setCostPrice(goods.getCostPrice()); //设置成本价
			
			billDetail.setGoodsTasteDetail(addGoodsDialog.getBaseGivedList());
			if (warehouseId != null && !warehouseId.equals("")) {
				billDetail.setWarehouseId(Long.valueOf(warehouseId));
			}

			listSaleBillDetails.add(billDetail);
			goToButtom();
			insertOrReplaceSaleBillDetail(billDetail);
		}

		// The pre-order amount is recounted only for sale bills.
		if (addGoodsDialog.getIsBack() == 1 && billType == Constants.BillType.NORMAL.getValue()) {
			countPreOrderAmount();
		}

		countAmmount();
		insertOrReplaceSaleBill();

		goodsSearch.setText(""); //清空输入框
		doLoadTotalquantity();
		return true;
	}

	/**
	 * Formats the total quantity of all rows through SaleBillService and shows it in the footer.
	 */
	private void doLoadTotalquantity () {

		doLoadTotalquantity(SaleBillService.getInstance().getTotalQuantity(listSaleBillDetails));

	}

    //获得总计数量
    private void doLoadTotalquantity(String quantity) {
        if (saleBill == null || listView == null) {
            return;
        }

        // The footer is added once when rows exist; it is removed, and the empty view shown, when
        // the list is empty.
        if (footerView == null) {
            footerView = LayoutInflater.from(mContext).inflate(R.layout.list_salebill_item_footer, null);
        }
        if (mEmptyView == null) {
            mEmptyView = (PubEmptyView) findViewById(R.id.pub_empty_view);
        }

        //显示
        if (listSaleBillDetails != null && listSaleBillDetails.size() > 0) {
            int footerViewCount = listView.getFooterViewsCount();
            if (footerViewCount == 0) {
                listView.addFooterView(footerView);
            }

            int sizeType = listSaleBillDetails.size();
            StringBuffer sb = new StringBuffer();
            sb.append(getString(R.string.lable_totalquantity, String.valueOf(sizeType), quantity));
            ((TextView) footerView.findViewById(R.id.salebilldetail_totalquantity)).setText(sb.toString());
            mEmptyView.setVisibility(View.GONE);
        } else {
            ((TextView) footerView.findViewById(R.id.salebilldetail_totalquantity)).setText("");
            listView.removeFooterView(footerView);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    //计算合计金额
    private double[] countBillTotal() {
        BigDecimal totalAmount = new BigDecimal(Double.toString(0.0));
        BigDecimal totalRejectedAmount = new BigDecimal(Double.toString(0.0));
        BigDecimal totalFinalAmount = new BigDecimal(Double.toString(0.0));
        BigDecimal preOrderAmount = new BigDecimal(Double.toString(0.0));
        if (listSaleBillDetails != null && listSaleBillDetails.size() > 0) {
            for (SaleBillDetail detail : listSaleBillDetails) {
                if (detail == null || detail.getSubAmount() == null || detail.getQuantity() == null) {
                    continue;
                }
                BigDecimal subAmount = new BigDecimal(Double.toString(detail.getSubAmount()));
                BigDecimal quantity = new BigDecimal(Double.toString(detail.getQuantity()));
                if (detail.getIsBack() != null && detail.getIsBack().equals(Integer.valueOf(1))) {
                    preOrderAmount = preOrderAmount.add(subAmount);
                }
                // For this return-order type every row goes to totalAmount, so the rejected total
                // stays 0, the breakdown is hidden and the print strings are "".
                if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()) {
                    if (detail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()
                            || quantity.doubleValue() < 0) {
                        totalRejectedAmount = totalRejectedAmount.add(new BigDecimal(Double.toString(Math.abs(subAmount.doubleValue()))));
                    } else {
                        totalAmount = totalAmount.add(subAmount);
                    }
                } else {
                    totalAmount = totalAmount.add(subAmount);
                }
            }
        }
        totalFinalAmount = Utils.subtractBigDecimal(totalAmount, totalRejectedAmount);
        if (totalRejectedAmount.doubleValue() > 0) {
            llBilltotal.setVisibility(View.VISIBLE);
            tvTotalSale.setText(getString(R.string.lable_total_sale, Utils.formatMoney(Double.valueOf(totalAmount.doubleValue()))));
            tvTotalReject.setText(getString(R.string.lable_total_reject, "-" + Utils.formatMoney(Double.valueOf(totalRejectedAmount.doubleValue()))));
            saleTotalNumStr = Utils.formatMoney(Double.valueOf(totalAmount.doubleValue()));
            rejectTotalNumStr = "-" + Utils.formatMoney(Double.valueOf(totalRejectedAmount.doubleValue()));
        } else {
            llBilltotal.setVisibility(View.GONE);
            saleTotalNumStr = "";
            rejectTotalNumStr = "";
        }
        return new double[]{
                totalFinalAmount.doubleValue(),
                preOrderAmount.doubleValue()
        };
    }

    /**
     * Resets the pre-order pair and sums the rows whose isBack is 1; only a positive sum labels it
     * with the default pre-order account and shows the amount.
     */
    private void countPreOrderAmount() {
        if (hhTv.getVisibility() == View.GONE) {
            hhTv.setVisibility(View.VISIBLE);
        }
        if (hh.getVisibility() == View.GONE) {
            hh.setVisibility(View.VISIBLE);
        }
        hh.setText(null);
        hhTv.setText(null);
        hh.setTag(R.id.PAY_ACCOUNT_ID, null);
        hh.setTag(R.id.PAY_ACCOUNT_TYPE, null);
        double preOrderAmount = 0;
        for (SaleBillDetail detail : listSaleBillDetails) {
            if (Integer.valueOf(1).equals(detail.getIsBack())) {
                preOrderAmount += detail.getSubAmount();
            }
        }
        if (preOrderAmount > 0) {
            initPreOrderName();
            String name = defaultPreOrderAccountName;
            if(StringUtils.isNotEmpty(name)) {
                hhTv.setText(name + ":");
                hh.setTag(R.id.PAY_ACCOUNT_ID, defaultPreOrderAccountID);
                hh.setTag(R.id.PAY_ACCOUNT_TYPE, defaultPreOrderAccountType);
            }

            // 回显定单支付信息
            if (saleBill != null) {
                Account account = accountDao.load(saleBill.getPreOrderAccountId());
                if (account != null && StringUtils.isNotEmpty(account.getName())) {
                    hhTv.setText(name + ":");
                    name = account.getName();
                }
            }

            if(StringUtils.isNotEmpty(name)) {
                hh.setText(Utils.formatMoney(preOrderAmount));
            }
        }
    }

    /**
     * Reads the default pre-order account only while its name is still empty.
     */
    private void initPreOrderName() {

        if (!StringUtils.isEmpty(defaultPreOrderAccountName)) {
            return;
        }

        if (accountDao == null) {
            return;
        }
        //预定单支付金额
        Account defaultPreOrderAccount = accountDao.getPreOrderDefaultAccount();
        if (defaultPreOrderAccount == null) {
            defaultPreOrderAccountName = "";
            defaultPreOrderAccountID = null;
            defaultPreOrderAccountType = null;
        } else {
            defaultPreOrderAccountName = defaultPreOrderAccount.getName();
            defaultPreOrderAccountID = defaultPreOrderAccount.getId();
            defaultPreOrderAccountType = defaultPreOrderAccount.getType();
        }
    }

    /**
     * Reads the default cash account only while its name is still empty; when none exists the name
     * becomes "" and the id and type keep their values.
     */
    private void initCrashName() {

        if (!StringUtils.isEmpty(defaultAccountName)) {
            return;
        }

        if (accountDao == null) {
            return;
        }
        Account defaultAccount = accountDao.getCashDefaultAccount();
        if (defaultAccount != null) {
            defaultAccountName = defaultAccount.getName();
            defaultAccountID = defaultAccount.getId();
            defaultAccountType = defaultAccount.getType();
        } else {
            defaultAccountName = "";
        }
    }

    //计算现金部分总额，把预定单部分去掉
    private void countAmmount() {
        // Clears every payment view and account tag before the service fills in defaults, so
        // earlier choices do not carry over.
        xianjin.setText(null);
        heji.setText(null);
        xianjinTv.setText(null);
        tvPay2Lable.setText(null);
        tvPay2Num.setText(null);
        tvPay2Lable.setVisibility(View.GONE);
        tvPay2Num.setVisibility(View.GONE);

        //清除上次账户保存信息
        removeAccountInfo();

        double[] totalAmount = countBillTotal();
        double fAmount = totalAmount[0];
        double preOrderAmount = totalAmount[1];
        initCrashName();

        SaleBillService.PayMoney payMoney = new SaleBillService.PayMoney();
        payMoney.setSumMoney(fAmount);
        payMoney.setPreOrderMoney(preOrderAmount);
        // The service splits the total into default amounts according to the settle method and
        // bill type.
        SaleBillService.getInstance().countDefaultMoneyOnSettlement(
                payView, payMoney, getSettleMethod(), billType);

        // When a first payment amount results, it is labelled and tagged with the default cash
        // account.
        if (StringUtils.isNotEmpty(xianjin.getText().toString())) {
            xianjinTv.setText(getString(R.string.lable_pay, defaultAccountName));
            xianjin.setTag(R.id.PAY_ACCOUNT_ID, defaultAccountID);
            xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, defaultAccountType);
            setPayAccountName();
        }

        setPayViewVisible();
    }

    /**
     * Only sale and sale-return bills check for the first bill of the day.
     */
    private boolean isFirstSaleBill() {
        if (this.billType == Constants.BillType.NORMAL.getValue()
                || this.billType == Constants.BillType.REJECTED.getValue()) {
            if (saleBillDao.getTodaySaleBillCount() == 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    //用户选择的账户
    private boolean hasPayAccount() {
        //用户选中的账户
        final List<Account> payAccounts = selectedAccounts;
        if (payAccounts != null && !payAccounts.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the account list from the bill's first and second accounts and, when hh has an
     * account tag, the pre-order account with hh's amount.
     */
    private void setPayAccount() {
        selectedAccounts = new ArrayList<>();
        if (StringUtils.isNotEmpty(saleBill.getPay1AccountName())) {
            Account account = new Account();
            account.setId(saleBill.getPay1AccountId());
            account.setName(saleBill.getPay1AccountName());
            account.setType(saleBill.getPay1AccountType());
            account.setAmount(saleBill.getPay1Amount());
            selectedAccounts.add(account);
        }
        if (StringUtils.isNotEmpty(saleBill.getPay2AccountName())) {
            Account account = new Account();
            account.setId(saleBill.getPay2AccountId());
            account.setName(saleBill.getPay2AccountName());
            account.setType(saleBill.getPay2AccountType());
            account.setAmount(saleBill.getPay2Amount());
            selectedAccounts.add(account);
        }
        if (hh.getTag(R.id.PAY_ACCOUNT_ID) != null) {
            Account account = new Account();
            account.setId(defaultPreOrderAccountID);
            account.setName(defaultPreOrderAccountName);
            account.setType(defaultPreOrderAccountType);
            account.setAmount(Double.valueOf(hh.getText().toString()));
            selectedAccounts.add(account);
        }
    }

    /**
     * The list is rebuilt only when it is empty.
     */
    private List<Account> getPayAccount() {
        if (saleBill == null) {
            return null;
        }

        //用户选中的账户
        if (!hasPayAccount()) {
            setPayAccount();
        }
        return selectedAccounts;
    }

    private void hideKeyboardOnListScrolling() {
        final EditText editText = goodsSearch;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Starting a touch scroll hides the keyboard.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    KeyBoardUtils.closeKeybord(editText, mContext);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }
    //将该销售单审批上传到云端和修改销售单
    private void approve(final int type) {
        if (!Utils.checkNetWork(this)) {
            showToast("网络异常，请稍后重试");
            return;
        }
        if (!checkTastesInCloud()) {//如果口味批量更新没成功就不允许审核
            return;
        }
        saleBill.setAccounts(getPayAccount());
        //判断各个支付帐户的id是否为空
        if (SaleBillService.getInstance().checkAccountIdIsNull(saleBill.getAccounts())) {
            showToast("当前支付账户有误，请重新修改支付账户", true);
            return;
        }
        saleBill.setCashAccountId(null);
        saleBill.setCashAmount(null);
        saleBill.setBankAccountId(null);
        saleBill.setBankAmount(null);
        saleBill.setOtherAccountId(null);
        saleBill.setOtherAmount(null);
        saleBill.setPrepayAccountId(null);
        saleBill.setPrepayAmount(null);
        for (Account account : saleBill.getAccounts()) {
            if (StringUtils.isNotEmpty(account.getType())) {
                switch (account.getType()) {
                    case "c":
                        saleBill.setCashAccountId(account.getId());
                        saleBill.setCashAmount(account.getAmount());
                        break;
                    case "pg":
                        saleBill.setPrepayAccountId(account.getId());
                        saleBill.setPrepayAmount(account.getAmount());
                        break;
                    case "b":
                        saleBill.setBankAccountId(account.getId());
                        saleBill.setBankAmount(account.getAmount());
                        break;
                    case "o":
                        saleBill.setOtherAccountId(account.getId());
                        saleBill.setOtherAmount(account.getAmount());
                        break;
                    default:
                        break;
                }
            }
        }

        // The approve call sends type 1; a modification sends the bill's own type to the add
        // action instead.
        saleBill.setType(1);

        Api.ACTION actionName = Api.ACTION.APPROVE_ORDERSALEBILL;
        if (type == 2) {
            actionName = Api.ACTION.ADDORDERSALEBILL;
            saleBill.setType(billType);
        }
        HttpUtils.post(actionName, new AbstractResult(this.getBaseContext()) {
                    @Override
                    public void onBefore(Request re) {
                        //打开装载窗口
                        showProgressDialog();
                    }

                    @Override
                    public void onAfter() {
                        //关闭装载窗口
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(ResultRsp response) {

                        String info = response.getInfo();
                        if (!response.isResult()) {
                            showToast(info);
                        } else {//审核成功
                            // After success a modified bill may auto-print; either way the icon
                            // changes, the button hides and the screen closes.
                            if (type == 2) {
                                showToast("修改成功");
                                if (AppCache.getInstance().getPrintInfo() != null//打印机
                                        && AppCache.getInstance().isAutoPrint(billType)) {//打印销售单
                                    print();
                                }
                            } else {
                                showToast("审核成功");
                            }
                            imgState.setImageResource(R.drawable.icon_aduding);
                            rightBtn.setVisibility(View.GONE);//审核成功后保存按钮不可用。
                            finish();//审核成功后关闭该页面。
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                }, saleBill
        );
    }

    /**
     * Both getters return the bill's settle customer, or null without a bill.
     */
    private Long getSettleConsumerId() {
        if (saleBill != null) {
            return saleBill.getSettleConsumerId();
        }
        return null;
    }

    private String getSettleConsumerName() {
        if (saleBill != null) {
            return saleBill.getSettleConsumerName();
        }
        return null;
    }

    /**
     * The settle row shows only when the company allows multi-customer settlement and the id is
     * positive and has a name.
     */
    private void refreshSettleCustomerInfo(Long custId, String custName) {
        mSettleCustomerTv.setText(custName);
        mSettleCustomerTv.setTag(custId);
        if (AppCache.getInstance().getCompanyConfig().isAllowMultiConsumerSettle() && custId != null && custId > 0 && StringUtils.isNotEmpty(custName)) {
            mSettCustomerInfoLayout.setVisibility(View.VISIBLE);
        } else {
            mSettCustomerInfoLayout.setVisibility(View.GONE);
        }
    }

    private Consumer getConsumerInfo(Long id) {
        return consumerDao.load(id);
    }

    /**
     * 生成物料商品明细
     *
     * @param goods    主商品
     * @param quantity 主商品数量
     * @param factor   主商品的单位因子
     * @return 最后生成的物料商品明细
     */
    private SaleBillDetail createMaterialSaleBillDetail(Goods goods, Double quantity, Double factor) {
        // Converts the main quantity to base units first, for example 2 packages with factor 12
        // give 24. Each accessory's quantity is that amount times its factor divided by the main
        // factor, rounded half-even to 4 places, then passed to ceilDouble; 24 × 1 ÷ 6 gives
        // 4.0000.
        Double baseQuantity = BigDecimal.valueOf(quantity).multiply(BigDecimal.valueOf(factor == null ? 1D : factor)).doubleValue();
        List<MaterialGoodsWithFactor> materialGoodsList = goodsDao.queryMaterialGoodWithFactor(goods.getId());
        SaleBillDetail detail = null;
        if (null != materialGoodsList && !materialGoodsList.isEmpty()) {
            for (MaterialGoodsWithFactor good : materialGoodsList) {
                Goods g = good.getGoodInfo();
                materialGoodIds.add(g.getId());
                g.setBaseQuantity((double) NumberUtils.ceilDouble(BigDecimal.valueOf(baseQuantity).multiply(BigDecimal.valueOf(good.getMaterialGoodsFactor())).divide(BigDecimal.valueOf(good.getMainGoodsFactor()), 4, RoundingMode
                        .HALF_EVEN).doubleValue()));//根据因子重新计算基本单位值
                g.setBack(goods.isBack());
                g.isNeedShowDateSource = false;
                detail = createSaleBillDetailForMaterial(g);
            }
        }
        return detail;
    }

    /* ------------------------------------------------------------ 工具方法
     * ----------------------------------------------------------- */

    private SaleBillDetail createSaleBillDetailForMaterial(Goods good) {
        final SaleBillDetail saleBillDetail = new SaleBillDetail();
        saleBillDetail.isNewAdd = true;
        saleBillDetail.setCurrUnitId(good.getBaseUnitId());
        saleBillDetail.setCurrUnitName(good.getBaseUnitName());
        changeGoodsToSaleBillDetail(good, saleBillDetail, null, null, good.getBaseQuantity());
        saleBillDetail.setGoodState(
                (good.isBack() ? SaleBillDetail.GoodState.REJECT : SaleBillDetail.GoodState.SALE).getValue(), billType);
        saleBillDetail.setProductionDateState(good.getProductionDateState());
        saleBillDetail.setGoodsId(good.getId());
        saleBillDetail.setGoodsName(good.getName());
        saleBillDetail.setQuantity(good.getBaseQuantity());
        saleBillDetail.setPkgUnitName(good.getPkgUnitName());
        saleBillDetail.setBaseUnitName(good.getBaseUnitName());
        saleBillDetail.setPkgWholesale(good.getPkgWholesale());
        saleBillDetail.setBaseWholesale(good.getBaseWholesale());
        saleBillDetail.setBarcode(good.getBaseBarcode());
        saleBillDetail.setUnitFactor(good.getUnitFactor());
        saleBillDetail.setRemark(good.getBaseRemark());

        saleBillDetail.setBaseBarcode(good.getBaseBarcode());
        saleBillDetail.setPkgBarcode(good.getPkgBarcode());

        // 默认使用基本单位的价格
        saleBillDetail.setCurrUnitFactor(1.0);
        saleBillDetail.setCurrUnitFactorName(good.getUnitFactorName());
        saleBillDetail.setRealPrice(good.getBaseRealPrice());
        saleBillDetail.setOrigPrice(good.getBaseOrigPrice());
        saleBillDetail.setIsBack(0);
        saleBillDetail.setMaterial(true);
        // Without a base price the amount stays null until doLoadMaterialGoodsPrice fills it.
        saleBillDetail.setSubAmount(
                good.getBaseRealPrice() == null ? null : Utils.multiply(good.getBaseQuantity(), good.getBaseRealPrice()));
        saleBillDetail.setCostPrice(good.getCostPrice());
        saleBillDetail.setGoodsTasteDetail(new ArrayList<>());
        saleBillDetail.setDiscount(CommonService.getDiscount(saleBillDetail.getOrigPrice(), saleBillDetail.getRealPrice()));
        saleBillDetail.setWarehouseId(getWarehouseId());
        listSaleBillDetails.add(saleBillDetail);
        insertOrReplaceSaleBillDetail(saleBillDetail);
        return saleBillDetail;
    }

    /**
     * Uses the same date mapping as doAddGoodNew and gives null when the goods need no date.
     */
    private String getGoodsProductionDate(Goods good) {
        return SaleBillService.getInstance().hasProductDateStatus(billType, good.getProductionDateState())
                && StringUtils.isNotEmpty(good.getDisPlayProductDate()) ? good.getDisPlayProductDate().equals("无生产日期") ?
                "1970-01-01" : Utils.parseDate(Utils.parseDateFormat(good.getDisPlayProductDate(), "yyyyMMdd"), "yyyy-MM-dd")
                : null;
    }

    /**
     * Fetches online prices for the accessory goods. Each material row takes the price for its
     * unit prefix B, P or M as both original and actual price, with amount = price × quantity, for
     * example 3.5 × 4 = 14.0.
     */
    private void doLoadMaterialGoodsPrice() {
        if (materialGoodIds != null && !materialGoodIds.isEmpty()) {
            final BillService inst = BillService.getInstance();
            inst.getPriceForSelectedGoodsMapOnLine(getConsumerId(), materialGoodIds, getPriceType(),
                    inst.getDocTypeFromBillType(billType),
                    new CommonHandler() {

                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == HandlerMessageCode.OK) {
                                Map<String, UnitPrice> priceMap = (Map) msg.obj;
                                for (SaleBillDetail saleBillDetail : listSaleBillDetails) {
                                    if (!saleBillDetail.isMaterial()) continue;
                                    if (priceMap.containsKey(String.valueOf(saleBillDetail.getGoodsId()))) {
                                        Double baseGoodsPriceLatest = null;
                                        Double baseGuidePrice = null;
                                        UnitPrice unitPrice = priceMap.get(String.valueOf(saleBillDetail.getGoodsId()));
                                        if (unitPrice != null) {
                                            if (saleBillDetail.getCurrUnitId().startsWith("B")) {
                                                baseGoodsPriceLatest = unitPrice.getBaseGoodsPrice();
                                                baseGuidePrice = unitPrice.getBaseGuidePrice();
                                            } else if (saleBillDetail.getCurrUnitId().startsWith("P")) {
                                                baseGoodsPriceLatest = unitPrice.getPkgGoodsPrice();
                                                baseGuidePrice = unitPrice.getPkgGuidePrice();
                                            } else if (saleBillDetail.getCurrUnitId().startsWith("M")) {
                                                baseGoodsPriceLatest = unitPrice.getMidGoodsPrice();
                                                baseGuidePrice = unitPrice.getMidGuidePrice();
                                            }
                                        }
                                        Double subAmount = null;
                                        if (baseGoodsPriceLatest != null) {
                                            subAmount =
                                                    Utils.multiply(baseGoodsPriceLatest, saleBillDetail.getQuantity());
                                        }
                                        saleBillDetail.setOrigPrice(baseGoodsPriceLatest);
                                        saleBillDetail.setRealPrice(baseGoodsPriceLatest);
                                        saleBillDetail.setGuidePrice(baseGuidePrice);
                                        saleBillDetail.setPriceDiscountRate();
                                        saleBillDetail.setSubAmount(subAmount);
                                        insertOrReplaceSaleBillDetail(saleBillDetail);
                                    }
                                    adapter.notifyDataSetChanged();
                                    // 更新金额
                                    countAmmount();
                                    insertOrReplaceSaleBill();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * These promotion hooks from the view contract are not used by this screen; they return false
     * or do nothing.
     */
    @Override
    public boolean doAddGood(SalePromotionDetail salePromotionDetail, Goods good, Double goodCount,
                             String bachId,
                             String goodUnitType,
                             Double origPrice,
                             Double realPrice) {
        return false;
    }

    @Override
    public boolean doAddGood(SalePromotionDetail salePromotionDetail, Goods good, Double goodCount,
                             String bachId,
                             String productionDate, String goodUnitType,
                             Double origPrice,
                             Double realPrice) {
        return false;
    }

    @Override
    public boolean doAddSalePromotionDetail(SalePromotionDetail salePromotionDetail) {
        return false;
    }

    @Override
    public boolean doAddGood(SalePromotionDetail salePromotionDetail, Goods good, Double goodCount, String bachId,
                             String productionDate, String goodUnitType,
                             Double origPrice, Double realPrice, List<GoodsTasteDetail> tasteDetailNames) {
        return false;
    }

    @Override
    public boolean doAddGoodAfter(AlertDialog create) {
        return false;
    }

    @Override
    public void startNewActivity(int actionId, Object data) {

    }

    @Override
    public void startNewActivityForResult(Object intent) {

    }

    @Override
    public InterfaceSaleBillPresenter getmPresenter() {
        return null;
    }

    @Override
    public void updateProductionDateOnAddPromotion() {

    }

    @Override
    public void setProductionDateOnAddPromotion(String productionDate) {
    }

    @Override
    public void showTips(String msg) {

    }

    /**
     * A callback type with a single method.
     */
    interface HandlePice {
        void onHandle();
    }
    }
