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

public class RejectedOrderBillActivity extends BaseActivity implements View.OnClickListener, RejectOrderBillContract.View {

	private static final int REQUEST_CODE_PAID_BILL = 10001;
    private static final String TAG="RejectedOrderActivity";

    private static final int CHANAGE_TYPE_0 = 0;
    private static final int CHANAGE_TYPE_1 = 1;
    private static final int CHANAGE_TYPE_2 = 2;


    private SaleBillService.GetConsumerMoreRetData getConsumerMoreRetData;

    private StoreService storeService;

    private InputEditText redRemark;
    private GeneralSeq generalSeq;

    private boolean isDoRedMod=false;
    private Long lidForUpdate;

    private Long lid4FirstAdd;
    private String billNo4FirstAdd;

    static final int SCANEDCODE_EVENT = 1;
    static final int SEARCH_EVENT = 2;
    private boolean isSupportSelectConsumer = false;

    LinearLayout mSettCustomerInfoLayout;
    TextView mSettleCustomerTv;

    private TitlePopup titlePopup ;
    private AlertDialog dialogSave;//录单列表页保存时的弹出框
    private AlertDialog.Builder builderSave;//录单列表页保存时的弹出框

    private AlertDialog.Builder deleteDialogBuilder;//删除行的dialog
    private AlertDialog deleteDialog;

    private AlertDialog dialogAddGoods;//添加商品时的弹出框
    private AlertDialog.Builder builderAddGoods;//添加商品时的弹出框

    private CustomDialogSingleton customDialog2;
    private CustomDialogSingleton customDialog3;
    private CustomDialogSingleton customDialog4;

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
    
    private List<Account> selectedAccounts = null;

    private SaleBill saleBill;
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
    private PubEmptyView mEmptyView;
    @BindView(R.id.tv_pay2_lable)
    TextView tvPay2Lable;
    @BindView(R.id.tv_pay2_num)
    TextView tvPay2Num;
    @BindView(R.id.ll_total)
    LinearLayout llTotal;


    private Long defaultAccountID;
    private String defaultAccountName;
    private String defaultAccountType;
    
    private Long defaultPreOrderAccountID;
    private String defaultPreOrderAccountName;
    private String defaultPreOrderAccountType;

    private Consumer mConsumer;//记录当前选中的客户
    private Long consumerIdFromVisit;
    private String consumerNameFromVisit;

    TextView seCustomer;

    private boolean isFirstTip = true;

    private int curModifyPosition = -1;
    private  int intentType;


    private int billType = Constants.BillType.REJECTED_ORDER.getValue();                    //单据类型

    private boolean isSupportModify = true;

    private Gson gson;


    private Map<String, Double> goodsMap = new HashMap<>();

    String[] items = {"特价", "打折",
            "陈列", "其它"};
    public String priceType = "pricestructure";

    private List<Long> materialGoodIds = new ArrayList<>();

    private Integer settleMethod;//结算方式

    private SharedPreferences config;
    @BindView(R.id.navbar_back_btn)
    View backUp;
    BluetoothService mService = null;

    private SaleBillService.PayView payView = null;

    Handler saleBillHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Integer.MIN_VALUE skips the what checks and goes straight to refreshing the bill
            // number; 3 carries consumer data, 4 also refreshes, and any other code is dropped.
            if (what != Integer.MIN_VALUE) {
                if (what == 3) {
                    getConsumerMoreRetData = (SaleBillService.GetConsumerMoreRetData) msg.obj;
                    doShowAccountMoney(getConsumerMoreRetData);
                    if (StringUtils.isNotEmpty(getConsumerMoreRetData.getExceedMaxDebtDaysStr())) {
                        showToast(getConsumerMoreRetData.getExceedMaxDebtDaysStr());
                    }
                    // Only messages with this what and this exact obj are removed, so queued ones
                    // with other payloads still run.
                    removeMessages(msg.what, msg.obj);
                    return;
                }
                if (what != 4) {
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
            // After a refresh the cached consumer data is cleared, so stale balances are not
            // reused for a different bill.
            getConsumerMoreRetData = null;
            removeMessages(msg.what, msg.obj);
        }
    };

    private Handler handler_pay = new MyHandler() {
        @Override
        public void onHandleMessage(Message msg) {
            if (msg.what == 6000) {
                insertOrReplaceSaleBill();
            }
        }
    };

    private Handler redDashHandler = new MyHandler() {
        @Override
        public void onHandleMessage(Message msg) {
            String info = msg.getData().getString("info");
            // Code 13 means the red-dash check passed; every other code only shows the info text
            // and leaves the screen open.
            if (msg.what != 13) {
                showToast(info);
            } else {
                // The red flag is written before the copy, so the copied bill starts from a bill
                // already marked as red-dashed.
                updateRedFlag();
                if (isDoRedMod) {
                    copyOnRedDashed();
                } else {
                    showToast(info);
                }
                // Both branches of code 13 close the screen, whether or not a copy was made.
                finishThis();
            }
        }
    };

    private AlertDialog redDialog = null;

    private Handler redRemarkHandler = new MyHandler() {
        @Override
        public void onHandleMessage(Message msg) {
            if (msg.what == 2) {
                // If the remark fails the check, nothing is sent and the dialog stays open so it
                // can be corrected.
                if (!SaleBillService.getInstance().isRedRemark(redRemark, mContext)) {
                    return;
                }
                String remark = redRemark.getText().toString();
                BillService.getInstance().checkStockForRedByBillID(mContext, saleBill.getSerid(),
                        Constants.BillType.REJECTED_ORDER.getValue(), remark, redDashHandler);
                // The dialog is dismissed right after the request is sent; the result comes back
                // later on redDashHandler.
                redDialog.dismiss();
            }
        }
    };

    View footerView = null;
    private String saleTotalNumStr = "";
    private String rejectTotalNumStr = "";
    /**
     * Starts at Double.MAX_VALUE, so no stock limit applies until a real value is set.
     */
    double stockNum = Double.MAX_VALUE;

    private RejectOrderBillContract.PresenterInterface mPresenter;


    private List<SaleBillDetail> listSaleBillDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class can find its views (such as
        // rightBtn) during its own setup; moving this after super would leave them unbound.
        setContentView(R.layout.activity_sale_bill);
        super.onCreate(savedInstanceState);
        // ButterKnife binds the @BindView fields here, so initListView and every later step can
        // use them; calling it later leaves those fields null.
        ButterKnife.bind(this);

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
        // This logs the field before it is read from the intent, so it prints its prior value, not
        // the one passed in.
        Log.i(TAG, "lidForUpdate = "+lidForUpdate);
        // A missing "lid" extra gives -1, which means a new bill; any other value is the local id
        // of a bill to load.
        lidForUpdate = intent.getLongExtra("lid", -1);
        // billType is set to REJECTED_ORDER when declared, so this return only happens if that
        // value is -1.
        if (-1 == billType) {
            return;
        }
        intentType = getIntent().getIntExtra("intentType", -1);
        consumerIdFromVisit = AppCache.getInstance().getCurSignedCustomerId();

        // A null signed customer becomes 0, so later checks can compare with 0 rather than testing
        // for null.
        if(null==consumerIdFromVisit){
            consumerIdFromVisit = new Long(0);
        }
        consumerNameFromVisit = AppCache.getInstance().getCurSignedCustomerName();
        initDao();

        generalSeq = GeneralSeq.getInstance();

        storeService = new StoreService(this, warehouseDao);
        storeService.initSelectStoreDialog(1);

        
        initDialog();
        initView();


        Log.i(TAG, "lidForUpdate = "+lidForUpdate);

        // Three modes: a new bill from the draft (lid -1), a read-only view from the bill summary
        // using the server presenter, or editing a stored local bill.
        if (lidForUpdate == -1) {//新增单据
            mPresenter=new RejectOrderBillLocalPresenter(this);
            //从草稿中恢复
            saleBill = saleBillDao.getDraft(billType);
            // A fresh draft gets the visit customer and its settle customer before the bill is
            // created, so createSaleBill and the settle method use that customer.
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
                Consumer curCon = getConsumerInfo(consumerIdFromVisit);
                if(null != curCon){
                    refreshSettleCustomerInfo(curCon.getSettleConsumerId(),curCon.getSettleConsumerName());
                }
                createSaleBill();
                setSettleMethodOnChangeConsumer();
            }
            else {//草稿已创建，更新操作时间
                // When a draft already exists its number and lid are kept, so saving updates the
                // same draft and does not create a new one.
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

        // Filling the form must come after saleBill is set in one of the three branches above.
        initSetDataToForm();//数据填充表单
        setPayViewVisible();
        initData();

        // Read-only bills hide the bottom bar; only submitted bills also hide the right title
        // button, while audited ones just show the message.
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

        if(lidForUpdate == -1){
        	// New bills start with the last warehouse saved for rejected orders; -1 means none was
        	// saved.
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
        // Returning false lets the touch still reach child views; only ACTION_DOWN hides the
        // keyboard.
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
        // The top-goods cache for rejected orders is cleared when the screen closes, so the next
        // bill loads it again.
        TopGoodsCacheManager.getInstance().remove(Constants.BillSummaryType.REJECTED_ORDER.getValue());
    }
    }
