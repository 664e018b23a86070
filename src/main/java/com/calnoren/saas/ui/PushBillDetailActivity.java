package com.calnoren.saas.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.BluetoothService;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.GoodsPricePlanDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.mvp.OnIBaseTextWatcher;
import com.calnoren.saas.mvp.bill.pushbill.PushBillContract;
import com.calnoren.saas.mvp.bill.pushbill.PushServerPresenter;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.BaseSelectGoods;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.PushBill;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.CustomDialogSingleton;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.service.StoreService;
import com.calnoren.saas.view.TitlePopup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushBillDetailActivity extends BaseActivity implements View.OnClickListener, PushBillContract.View {

    interface HandlePice {
        void onHandle();
    }

    public final static String DIAL_TIME = "DIAL_TIME";
    public final static String PUSH_BILL_ID = "PUSH_BILL_ID";
    private static final String PUSH_BILL_STATE = "PUSH_BILL_STATE";
    private static final String TAG = "PushBillDetailActivity";
    private static final int CHANAGE_TYPE_2 = 2;
    private static final int CHANAGE_TYPE_0 = 0;
    private static final int CHANAGE_TYPE_1 = 1;

    /**
     * A default of 3 is used whenever no PUSH_BILL_TYPE is supplied; see onCreate.
     */
    private int pushBillType = 3;
    final static int SCANEDCODE_EVENT = 1;
    final static int SEARCH_EVENT = 2;
    private View rl_00012;
    /**
     * Builds, but does not start, an intent for a bill opened from the push summary. "billType" is
     * always ORDER, and the push bill type travels separately as PUSH_BILL_TYPE.
     */
    public static Intent getPushBillDetailIntent(Context context, Long billID, int billType, int billState) {
        Intent intent = new Intent(context, PushBillDetailActivity.class);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        intent.putExtra("from_push_summary", true);
        intent.putExtra("lid", billID);
        intent.putExtra("PUSH_BILL_TYPE", billType);
        intent.putExtra("billType", Constants.BillType.ORDER.getValue());
        intent.putExtra(PUSH_BILL_STATE, billState);
        return intent;
    }

    /**
     * Unlike the overload above, this starts the activity itself. NEW_TASK allows a non-activity
     * context to be passed. The state is fixed at 1 and no PUSH_BILL_TYPE is set, so onCreate
     * falls back to 3.
     */
    public static void getPushBillDetailIntent(Context context, Long billID, int billType) {
        Intent intent = new Intent(context, PushBillDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        intent.putExtra("from_push_summary", true);
        intent.putExtra("lid", billID);
        intent.putExtra("billType", billType);
        intent.putExtra(PUSH_BILL_STATE, 1);
        context.startActivity(intent);
    }
    private List<Account> selectedAccounts = null;
    private int billType = Constants.BillType.PUSH.getValue();
    private int intentType = -1;
    private boolean isSupportModify = true;
    private StoreService storeService;
    private LinearLayout llSelPrice;
    private LinearLayout view6;
    EditText etProductDate;
    ImageView ivProductDate;
    LinearLayout llProductDate;
    LinearLayout llProductdateStock;
    private String mDialTime;
    private PushBill mPushBill;
    private Consumer mConsumer;
    private View listHeaderView;
    private Spinner spinner;
    private ArrayAdapter<String> arrAdapter;
    private TextView tvRemark;
    private TextView tvStockNum;
    private Double mLeftPreOrderQuantity = 0D;

    RelativeLayout rlDeliveryman;
    LinearLayout llSelectDeliveryman;
    TextView tvSelectDeliveryman;
    TextView settleCustomerTv;

    private DaoSession daoSession;
    private SaleBillDetailDao saleBillDetailDao;
    private GoodsDao goodsDao;
    private WarehouseDao warehouseDao;
    private ConsumerDao consumerDao;
    private AccountDao accountDao;
    private GoodsPricePlanDao goodsPricePlanDao;
    private Map<String, Double> goodsMap = new HashMap<String, Double>();
    private TextView tvUnifactorLable;
    private TextView tvPreOrderStockNumText;
    @BindView(R.id.tv_heji)
    TextView heji;
    @BindView(R.id.yh_tv)
    TextView yhTv;
    @BindView(R.id.qk_tv)
    TextView qkTv;
    @BindView(R.id.xianjing_tv)
    TextView xianjinTv;
    @BindView(R.id.hh_tv)
    TextView hhTv;
    private TitlePopup titlePopup;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.navbar_left_btn)
    TextView navbar_left_btn;

    @BindView(R.id.ll_total)
    LinearLayout llTotal;

    @BindView(R.id.navbar_back_btn)
    View backUp;
    @BindView(R.id.rl_bottom)
    View rlBottom;
    @BindView(R.id.tv_pay2_num)
    TextView tvPay2Num;
    @BindView(R.id.tv_pay2_lable)
    TextView tvPay2Lable;
    @BindView(R.id.tv_yh)
    TextView yh;
    @BindView(R.id.tv_xianjin)
    TextView xianjin;
    @BindView(R.id.tv_qk)
    TextView qk;
    @BindView(R.id.tv_hh)
    TextView hh;
    @BindView(R.id.et_goods_search)
    EditText goodsSearch;
    @BindView(R.id.id_img_state)
    ImageView imgState;
    @BindView(R.id.scan_code_bar)
    ImageView scanCodeBar;
    private boolean existPresentGoods = false;
    List<OrderGoods> preOrderStockListForBigConsumer = null;
    private Map billStatus = new HashMap();

    private CommonHandler GetWorkOperMoreHandler;
    private SaleBillAdaptor adapter;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private AlertDialog.Builder builderAddGoods;
    private SharedPreferences config;
    private Long consumerIdFromVisit;
    private CustomDialogSingleton customDialog2;
    private CustomDialogSingleton customDialog3;
    private CustomDialogSingleton customDialog4;
    private CustomDialogSingleton customDialog5;
    private List<String> dataList;
    private Long defaultAccountID;
    private String defaultAccountName;
    private String defaultAccountType;
    private Long defaultPreOrderAccountID;
    private String defaultPreOrderAccountName;
    private String defaultPreOrderAccountType;
    private AlertDialog dialogAddGoods;
    private View dialogView;
    private EditText eTremark;
    private EditText etDiaNum;
    private EditText etDiaPrice;
    private EditText etSubAmount;
    private SaleBillService.GetConsumerMoreRetData getConsumerMoreRetData;
    private Gson gson;
    private boolean hasAllBillProductDate;
    double leftAvalibleStockNum;
    double leftStockNum;
    private Long lidForUpdate;
    private List<SaleBillDetail> listSaleBillDetails;
    private LinearLayout llBilltotal;
    private AlertDialog mCancelBillDialog;
    private String mCurrUnitId;
    private Goods mGoods;
    private OrderGoods mPreOrderStock;
    private PushBillContract.PresenterInterface mPresenter;
    private SaleBillDetail mSaleBillDetail;
    private Double maxPriceByGetPrice;
    private Double maxPriceByGetRejectPrice;
    private Double midPriceByGetPrice;
    private Double midPriceByGetRejectPrice;
    private Double minPriceByGetPrice;
    private Double minPriceByGetRejectPrice;
    private Goods modifyGoods;
    private List<BaseSelectGoods> presentGoods;
    private SaleBill saleBill;
    TextView salebillid;
    TextView seCustomer;
    View selectck;
    View selectcm;
    private LinearLayout settleConsumerInfoLayout;
    private Integer settleMethod;
    double stockNum;
    double stockNumForProductDate;
    private ScrollView svContent;
    private TextView tvAvailableDebt;
    private TextView tvAvailableStockNum;
    TextView tvCK;
    TextView tvProductdateStockNum;
    TextView tvProductdateStockText;
    TextView tvProductdateStockTip;
    private TextView tvRealStockTip;
    TextView tvSelectck;
    TextView tvSettle;
    private TextView tvStockTip;
    private TextView tvTotalReject;
    private TextView tvTotalSale;
    TextView tv_all_remark;
    private String typeChain;
    private EditText viewNum2;
    private EditText viewNum3;
    private EditText viewNum4;
    private EditText viewNum5;
    private boolean isFromPushSummary = false;
    private int mPushBillState = 0;
    private List<Long> materialGoodIds = new ArrayList<Long>();
    /**
     * Acts only after the bill has loaded; clicks before then are ignored.
     */
    private View.OnClickListener mHelpTakeBillClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPushBill != null) {
                helpTakeBill(mPushBill.getId());
            }
        }
    };
    private int curModifyPosition = -1;
    String[] items = {"\u7279\u4ef7", "\u6253\u6298", "\u9648\u5217", "\u5176\u5b83"};
    private String selectedCurrUnitId = null;
    int goodState = SaleBillDetail.GoodState.SALE.getValue();
    SaleBillDetail saleBillDetailTemp = null;
    private TextWatcher productDateWatcher = new OnIBaseTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String s1 = etProductDate.getText().toString();
            if (MainApplication.getContext().getString(R.string.lable_productdate_item).equals(s1)) {
                return;
            }
            // Dates are handled only once at least eight characters (yyyyMMdd) are typed; shorter
            // input is still in progress and is not validated.
            if (s1.length() < 8) {
                return;
            }
            // An invalid date keeps its text but never reaches the tag, so the tag still holds the
            // last valid date.
            if (!SaleBillService.getInstance().validateInputProductDate(s1)) {
                Toast.makeText(PushBillDetailActivity.this, R.string.msg_inputproductdate_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // The tag holds the raw date, even when the field text is swapped for the label below;
            // readers should take the date from the tag, not from the text.
            etProductDate.setTag(s1);
            // the epoch date is shown as the placeholder label
            if (s1.equals("19700101")) {
                // Setting the text fires this watcher again, but the label check at the top
                // returns at once, so this does not loop.
                etProductDate.setText(MainApplication.getContext().getString(R.string.lable_productdate_item));
            }
            // Per-date stock is refreshed only when the bill tracks production dates and a detail
            // row and its goods are being edited.
            if (hasAllBillProductDate && saleBillDetailTemp != null && modifyGoods != null) {
                updateProductdateStock(s1, modifyGoods);
            }
        }
    };
    BluetoothService mService = null;
    private SaleBillService.PayView payView = null;
    private View.OnClickListener selPriceListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The price dialog needs the goods under edit for its unit and id; with none selected
            // the click is ignored.
            if (modifyGoods == null) {
                return;
            }
            if (v.getId() == R.id.ll_selprice) {
                SaleBillService instance = SaleBillService.getInstance();
                String s = getCurrUnitId();
                String s1 = getCurrUnitName(getCurrUnitId(), modifyGoods);
                Long l = getGoodId();
                Long l1 = getConsumerId();
                instance.showPriceDialog(s, s1, l, l1, PushBillDetailActivity.this, billType, selPriceHandler);
            }
        }
    };
    private MyHandler selPriceHandler = new MyHandler() {
        @Override
        public void onHandleMessage(Message msg) {
            // Only message 11 carries a PriceItem; any other "what" is ignored, so the cast is
            // never attempted on other payloads.
            if (msg.what == 11) {
                String amountStr = ((SaleBillService.PriceItem) msg.obj).getAmountStr();
                etDiaPrice.setText(amountStr);
            }
        }
    };
    private HandlePice handlePriceByByReject2Sale = new HandlePice() {
        @Override
        public void onHandle() {
            doHandlePriceByByReject2Sale();
        }
    };
    private HandlePice handlePriceBySale2Reject = new HandlePice() {
        @Override
        public void onHandle() {
            doHandlePriceBySale2Reject();
        }
    };
    public String priceType = "pricestructure";
    private List<StockInfo> dialogShowStockList = null;
    SaleBillDetail saleBillDetailTmp = null;
    View footerView = null;
    private String saleTotalNumStr = "";
    private String rejectTotalNumStr = "";
    List<StockInfo> stockForProductDateMod = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content view is set before super.onCreate so the base activity can find views from this
        // layout during its own setup; ButterKnife.bind must follow both calls or the bound fields
        // stay null.
        setContentView(R.layout.activity_sale_bill);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        billStatus.clear();
        listHeaderView = LayoutInflater.from(this).inflate(R.layout.list_salebill_item_header, null);
        selectcm = listHeaderView.findViewById(R.id.ll_sele_coustom);
        selectck = listHeaderView.findViewById(R.id.ll_selectck);
        rl_00012 = listHeaderView.findViewById(R.id.rl_00012);
        tvSettle = (TextView) listHeaderView.findViewById(R.id.tv_settle);
        seCustomer = (TextView) listHeaderView.findViewById(R.id.tv_customer);
        settleConsumerInfoLayout = (LinearLayout) listHeaderView.findViewById(R.id.settle_consumer_info);
        settleCustomerTv = (TextView) listHeaderView.findViewById(R.id.settle_consumer_name_tv);
        tv_all_remark = (TextView) listHeaderView.findViewById(R.id.tv_all_remark);

        tvSelectck = (TextView) listHeaderView.findViewById(R.id.tv_selectck);
        salebillid = (TextView) listHeaderView.findViewById(R.id.tv_salebillid);
        tvCK = (TextView) listHeaderView.findViewById(R.id.tv_ck);
        rlDeliveryman = (RelativeLayout) listHeaderView.findViewById(R.id.rl_deliveryman);
        llSelectDeliveryman = (LinearLayout) listHeaderView.findViewById(R.id.ll_select_deliveryman);
        tvSelectDeliveryman = (TextView) listHeaderView.findViewById(R.id.tv_select_deliveryman);
        selectck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectCk();
            }
        });
        // The header must be added before any adapter is set on the list, because the header views
        // found above are reached only through this inflated header.
        listView.addHeaderView(listHeaderView);
        config = getSharedPreferences("calnoren_config", Context.MODE_PRIVATE);
        CommonService.removeLocal("CARRYON_BILL_STATUS");
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        lidForUpdate = intent.getLongExtra("lid", -1);
        Bundle extras = intent.getExtras();
        int BILL_TYPE;
        if (extras != null) {
            // Throws if "billType" is missing from a non-null extras bundle, or holds something
            // that is not an integer string; both intent builders in this class always put it.
            BILL_TYPE = Integer.valueOf(extras.get("billType").toString());
        } else BILL_TYPE = -1;


        // With no extras the activity returns early but stays open and unfinished, leaving DAOs,
        // presenter and listeners uninitialised.
        if (-1 == BILL_TYPE) return;
        mPushBillState = intent.getIntExtra(PUSH_BILL_STATE, 0);
        intentType = getIntent().getIntExtra("intentType", -1);
        // A shared static is overwritten, so the last activity to start sets the value every other
        // screen then reads.
        Constants.INTENT_TYPE_VALUE = intentType;

        consumerIdFromVisit = AppCache.getInstance().getCurSignedCustomerId();
        // A missing signed-in customer becomes 0 so later comparisons never unbox a null.
        if (null == consumerIdFromVisit) consumerIdFromVisit = new Long(0);
        initDao();

        // initDao must run first, because StoreService is built with warehouseDao.
        storeService = new StoreService(this, warehouseDao);
        storeService.initSelectStoreDialog(1);
        initDialog();
        initModifyGoodsDialog();
        initView();

        mPresenter = new PushServerPresenter(this);
        Log.i(TAG, "lidForUpdate = " + lidForUpdate);
        isFromPushSummary = getIntent().getBooleanExtra("from_push_summary", false);
        // Only intents from getPushBillDetailIntent carry "from_push_summary"; the bill is then
        // loaded from the server, otherwise it is built locally from BILL_TYPE. A missing
        // PUSH_BILL_TYPE defaults to 3, the same value as the local path.
        if (isFromPushSummary) {
            pushBillType = getIntent().getIntExtra("PUSH_BILL_TYPE", 3);
            getBillInfoFromServer(lidForUpdate);
        } else {
            pushBillType = 3;
            initForBillSummary(BILL_TYPE);
        }
        setPayViewVisible();
        initData();
        initKeyWordSearch();
        LoadCache();
        handleGetWorkOperMore();
        getConsumerPreOrder();
        getPresentGoodsData();
        updateRemarkState();
        rl_00012.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Remarks can be edited only once a bill with a known state exists and is not yet
                // server-audited; while saleBill or its state is null the tap does nothing.
                if (saleBill != null && saleBill.getState() != null &&
                        saleBill.getState().intValue() !=
                                Constants.BillState.SERVER_AUDIT.getValue())
                    remark();
            }
        });
        //点击空白区域隐藏键盘
        findViewById(R.id.layout_bottom).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) //手指落下的时候
                    hideKeyboard();
                // Returning false leaves the touch unconsumed, so child views under the bottom
                // layout still get their clicks.
                return false;
            }
        });
        // Rights are loaded for billType, which starts as PUSH; any change made to billType during
        // the setup above is what gets applied here.
        RightManger.getInstance(this).loadRight(billType, this);
    }
}
