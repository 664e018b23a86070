package com.calnoren.saas.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.almevio.library.view.widget.PubEmptyView;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.ReactMainActivity;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.BluetoothService;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.GoodsPricePlanDao;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.dao.SalePromotionDetailDao;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.mvp.bill.salebill.ShareOrderPresenter;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.BaseSelectGoods;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.CustomDialogSingleton;
import com.calnoren.saas.service.ModGoodForBillHelper;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.service.StoreService;
import com.calnoren.saas.view.ConfirmAndCheckDialog;
import com.calnoren.saas.view.InputEditText;
import com.calnoren.saas.view.TitlePopup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.AdapterView;
import androidx.lifecycle.ViewModelProviders;
import butterknife.ButterKnife;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.mvp.bill.salebill.SaleBillLocalPresenter;
import com.calnoren.saas.mvp.bill.salebill.SaleBillServerPresenter;
import com.calnoren.saas.service.AddOrModForCostAgreementDetail;
import com.calnoren.saas.service.AddOrModForCostAgreementDetail2;
import com.calnoren.saas.service.CommonService;
import com.google.gson.reflect.TypeToken;
import com.almevio.library.view.sheet.DialogChooseView;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.bill.PushBillManager;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.view.ActionItem;
import java.lang.reflect.Type;
import java.util.TreeMap;
import okhttp3.Call;
import okhttp3.Request;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import androidx.core.content.ContextCompat;
import com.calnoren.saas.adaptor.SelectDeliverymanAdaptor;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import com.blankj.utilcode.util.SpanUtils;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.mvp.visit.details.PreRecBalanceDetailActivity;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.view.ClickLineSpan;
import java.util.Date;
import com.blankj.utilcode.util.KeyboardUtils;
import com.calnoren.saas.dao.DaoSession;
import java.util.Iterator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.mvp.paymethod.SelectPayAccountsActivity;
import org.json.JSONObject;
import android.database.sqlite.SQLiteException;
import android.view.ViewGroup;
import com.tencent.bugly.crashreport.CrashReport;
import com.calnoren.common.utils.BuglyPostException;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import android.widget.CompoundButton;
import butterknife.OnClick;
import com.calnoren.saas.commons.EventLogUtils;
import com.calnoren.saas.commons.event.EventTrackHelper;
import org.json.JSONException;
import android.Manifest;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import com.calnoren.common.utils.CommonUtil;
import com.calnoren.saas.commons.EditionFunctionManager;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.PriceStructure;
import com.calnoren.saas.service.SelectGoodsService;
import java.io.Serializable;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
import com.calnoren.saas.pojo.CompanyConfig;
import com.calnoren.saas.pojo.GoodsStock;
import com.calnoren.saas.pojo.server.GoodsStockReq;
import com.calnoren.saas.service.TopGoodsCacheManager;
import com.calnoren.saas.service.AddGoodsDialog;
import com.calnoren.saas.pojo.server.GoodsEx;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.pojo.server.CostAgreementDetail;
import com.calnoren.saas.pojo.server.PromotionGoods;
import com.calnoren.saas.service.AddGoodsDialogForPromotion;
import android.widget.AbsListView;
import com.calnoren.saas.mvp.bill.bar.ChooseGoodsDateBar;
import com.calnoren.saas.mvp.push.PushBillHelper;
import java.math.BigDecimal;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.almevio.library.utils.LiveDataEventBus;
import com.calnoren.common.app.AppCommonManager;
import com.calnoren.saas.commons.event.EventValueSelectGoods;
import com.calnoren.saas.pojo.server.MaterialGoodsWithFactor;
import com.calnoren.saas.pojo.server.UnitPrice;

/**
 * 销售单据
 */
public class SaleBillActivity extends BaseActivity implements View.OnClickListener, SaleBillContract.View,
        SaleBillContract.IShareView {

	private static final String TAG = "SaleBillActivity";

	/**
	 * Request code used to start the paid-bill screen; it must not collide with other request
	 * codes used by this activity.
	 */
	private static final int REQUEST_CODE_PAID_BILL = 10001;

	private static final int CHANAGE_TYPE_0 = 0;
	private static final int CHANAGE_TYPE_1 = 1;
	private static final int CHANAGE_TYPE_2 = 2;

	static final int SCANEDCODE_EVENT = 1;
	static final int SEARCH_EVENT = 2;
	@BindView(R.id.navbar_back_btn)
	View backUp;

	private View rl_00012;
	@BindView(R.id.rl_bottom)
	View rlBottom;
	@BindView(R.id.scan_code_bar)
	ImageView scanCodeBar;

	@BindView(R.id.ll_total)
	LinearLayout llTotal;
	RelativeLayout rlDeliveryman;
	TextView tvSettle;
	TextView tvSelectck;
	TextView tvSelectDeliveryman;
	TextView tvCK;
	@BindView(R.id.id_img_state)
	ImageView imgState;

	@BindView(R.id.tv_qk)
	TextView qk;
	@BindView(R.id.qk_tv)
	TextView qkTv;
	@BindView(R.id.tv_xianjin)
	TextView xianjin;
	TextView salebillid;
	TextView salebilldate;
	private StoreService storeService;
	@BindView(R.id.xianjing_tv)
	TextView xianjinTv;
	@BindView(R.id.yh_tv)
	TextView yhTv;
	@BindView(R.id.tv_yh)
	TextView yh;
	@BindView(R.id.tv_hh)
	TextView hh;

	@BindView(R.id.hh_tv)
	TextView hhTv;
	@BindView(R.id.tv_heji)
	TextView heji;

	@BindView(R.id.label_coupon)
	TextView labelCoupon;
	@BindView(R.id.tv_coupon)
	TextView tvCoupon;
	@BindView(R.id.label_red_envelope)
	TextView labelRedEnvelope;
	@BindView(R.id.tv_red_envelope)
	TextView tvRedEnvelope;
	@BindView(R.id.tv_pay2_lable)
	TextView tvPay2Lable;
	@BindView(R.id.tv_pay2_num)
	TextView tvPay2Num;

	TextView tv_all_remark;

	@BindView(R.id.speech_btn)
	ImageView speech_btn;// 语音录入
	@BindView(R.id.try_voice_img)
	ImageView mTryImg;// 尝鲜语音录入

	@BindView(R.id.et_goods_search)
	EditText goodsSearch;

	@BindView(R.id.listView)
	ListView listView;

	LinearLayout mSettleInfoLayout;
	TextView mSettleCustomerTv;

	private WarehouseDao warehouseDao;
	View selectck;
	private AccountDao accountDao;
	private List<Account> selectedAccounts = null;

	private TitlePopup titlePopup;
	TextView seCustomer;
	private Long consumerIdFromVisit;
	private String consumerNameFromVisit;

	private CustomDialogSingleton customDialog1;
	private View customDialog1View;
	private CustomDialogSingleton customDialog2;

	private CustomDialogSingleton customDialog3;
	private CustomDialogSingleton customDialog4;

	private GoodsPricePlanDao goodsPricePlanDao;
	private EditText viewNum;
	private EditText viewNum2;
	private EditText viewNum3;
	private EditText viewNum4;
	private EditText viewNum5;

	private ConsumerDao consumerDao;
	private SaleBillService.GetConsumerMoreRetData getConsumerMoreRetData;
	private EditText etPay2Num;
	private LinearLayout llBilltotal;
	private TextView tvTotalSale;
	private TextView tvTotalReject;
	private int billType = -1;

	private SaleBillDao saleBillDao;
	private SaleBillDetailDao saleBillDetailDao;
	private SaleBill saleBill;
	private Long mBillId;
	private Consumer mConsumer;

	private GoodsDao goodsDao;
	private List<SaleBillDetail> listSaleBillDetails;

	private SaleBillAdaptor adapter;
	private Long lid4FirstAdd;
	private String billNo4FirstAdd;
	private int intentType = -1;

	private CustomDialogSingleton customDialog5;
	View selectcm;
	private Gson gson;

	private int billTypeOther = -1;
	private PubEmptyView mEmptyView;
	private boolean isSupportModify = true;
	private boolean isSupportSelectConsumer;
	private boolean isFirstTip = true;

	private Long defaultAccountID;
	private String defaultAccountName;
	private String defaultAccountType;
	private Long defaultPreOrderAccountID;
	private String defaultPreOrderAccountName;
	private String defaultPreOrderAccountType;

	private double checkCouponAmount;
	private Long checkCouponId;
	private String checkCouponName;
	private Long checkCouponReceiveId;

	private Integer settleMethod;
	private SharedPreferences mSharePreference;
	private SaleBillContract.PresenterInterface mPresenter;
	private InputEditText redRemark;

	private Map<String, Double> goodsMap = new HashMap<String, Double>();
	private boolean existPresentGoods = false;// 是否存在赠送商品
	private List<BaseSelectGoods> presentGoods;// 赠送商品列表
	private ConfirmAndCheckDialog mSaveDialog;
	List<OrderGoods> preOrderStockListForBigConsumer = null;
	List<OrderGoods> orderStockListForBigConsumer = null;
	private Map billStatus = new HashMap<>();
	private String searchInputTime = null;
	private String addGoodsSource = null;// 商品的来源
	private String addGoodsSourceId = null;
	private ShareOrderPresenter mSharePresenter = null;
	private List<Long> materialGoodIds = new ArrayList<Long>();
	@SuppressLint("HandlerLeak")
	private Handler handler_pay = new MyHandler() {

		@Override
		public void onHandleMessage(Message msg) {
			// Message 6000 on this handler means the bill should be saved again; every other
			// message code is ignored.
			if (msg.what == HandlerMessageCode.OK) {
				insertOrReplaceSaleBill();
			}
		}

	};

	private SalePromotionDetailDao salePromotionDetailDao;

	private AlertDialog mAddGoodsDialog;
	private AlertDialog.Builder mAddGoodsDialogBuilder;
	private int curModifyPosition = -1;
	int goodState = SaleBillDetail.GoodState.SALE.getValue();
	SaleBillDetail saleBillDetailTemp = null;
	BluetoothService mService = null;
	private Goods modifyGoods;

	private SaleBillService.PayView payView = null;
	/**
	 * This is volatile because it is read and written from handler callbacks as well as the UI
	 * thread, and it guards against saving the same bill twice.
	 */
	private volatile boolean isSavingBill = false;

	public String priceType = "pricestructure";

	private boolean isDoRedMod = false;

	// 红冲 / 冲改 结果处理
	@SuppressLint("HandlerLeak")
	private Handler redDashHandler = new MyHandler() {

		@Override
		public void onHandleMessage(Message msg) {
			// Every result message is expected to carry an "info" string in its data bundle.
			String info = msg.getData().getString("info");
			hideLoading();
			// What code 13 means is success. Any other code is a failure, except when the info
			// text says the bill was already red-dashed: the local red flag is then updated and
			// the screen closes, the same as on success.
			if (msg.what != SaleBillService.REDBILLBYID_OK) {
				showToast(info, true);
				if (!TextUtils.isEmpty(info) && info.startsWith("此单据已红冲")) {
					updateRedFlag();
					finishThis();
				}
			} else {
				updateRedFlag();
				// A red-dash-and-modify goes on to copy the bill instead of showing the toast. In
				// both cases a delivery bill reports result -1 (RESULT_OK) to the caller before
				// finishing.
				if (isDoRedMod) {
					printOpLog("冲改成功");
					copyOnRedDashed();
				} else {
					printOpLog("红冲成功");
					showToast(info, true);
				}
				if (isBillDeliver()) {
					setResult(RESULT_OK);
				}
				finishThis();
			}
		}

	};

	private AlertDialog redDialog = null;

	// 红冲前先检查单据能否红冲
	@SuppressLint("HandlerLeak")
	private Handler redRemarkHandler = new MyHandler() {

		@Override
		public void onHandleMessage(Message msg) {
			int what = msg.what;
			// This handler is a small state machine. Code 2 starts the server check and passes
			// this same handler as the callback. Code 101 is a network error. Code 102 carries a
			// ResultRsp: when it succeeds the red dash goes ahead, and otherwise the user is asked
			// to confirm using the server's message.
			if (what == 2) {
				showLoading();
				// This depends on saleBill already being loaded and having a server id.
				SaleBillService.getInstance().checkCanRedDash(saleBill.getSerid(), billType, redRemarkHandler);
			} else if (what == SaleBillService.CHECK_CAN_RED_ERROR) {
				hideLoading();
				showToast(R.string.msg_net_iserr);
			} else if (what == SaleBillService.CHECK_CAN_RED_OK) {
				ResultRsp resultRsp = (ResultRsp) msg.obj;
				if (resultRsp.isResult()) {
					doRedRemark();
				} else {
					hideLoading();
					showConfirmRedRemarkDialog(resultRsp.getInfo());
				}
			}
		}

	};

	private SaleBillDetail saleBillDetailTmp = null;

	@BindView(R.id.navbar_left_btn)
	TextView navbar_left_btn;

	View footerView = null;

	private String saleTotalNumStr = "";
	private String rejectTotalNumStr = "";

	/**
	 * Decides whether the user must type a production date for this goods line on the current
	 * bill, and may set the goods' displayed date, its date state and its date source as a side
	 * effect. A true result means manual entry is required; false means the date is filled in or
	 * not needed.
	 */
	private boolean needEditProductionDate(Goods good) {
		// Virtual bill dates take precedence over strict-date mode: when they are enabled for this
		// bill type and the goods has no displayed date, the method returns false even if strict
		// dates are on.
		if (SaleBillService.getInstance().isOpenBillVirtualDateByBillType(billType)
				&& StringUtils.isEmpty(good.getDisPlayProductDate())) {
			// 查询最近的销售生产日期
			String latestProductionDateStr = saleBillDetailDao.getLatestPD(good.getId(), billType);
			// With no earlier sale date recorded, the displayed date stays null rather than an
			// empty string, so later emptiness checks behave the same either way.
			if (StringUtils.isEmpty(latestProductionDateStr)) {
				good.setDisPlayProductDate(null);
			} else {
				good.setDisPlayProductDate(latestProductionDateStr);
			}
			// 标志时批次号虚拟生产日期，可修改
			good.setProductionDateState(1);
			// 批次虚拟,不需要录入
			return false;
		}
		if (SaleBillService.isOpenAllBillStrictDate()) {
			if (good.getProductionDateState() != null && good.getProductionDateState().intValue() == 1) {
				// On an order bill that reserves stock and allows negative stock in the chosen
				// warehouse, a goods whose parent state is not 1 gets date source 1 and its
				// displayed date is cleared, so a date must be entered fresh. Every other case
				// keeps source 0 and keeps the displayed date.
				if (billType == Constants.BillType.ORDER.getValue() && SaleBillService.isReserveStock(billType)
						&& SaleBillService.getInstance().isNegativeStock(billType, Long.valueOf(getWarehouseId()))
						&& (good.getParentState() == null || good.getParentState().intValue() != 1)) {
					good.productionDateSource = 1;
					good.setDisPlayProductDate(null);
				} else {
					good.productionDateSource = 0;
				}
				// 需要录入生产日期
				return true;
			}
		}
		// 不需要录入
		return false;
	}

	/**
	 * 修改商品详情
	 *
	 * @param saleBillDetailTemp
	 */
	private void doNextIfModify(SaleBillDetail saleBillDetailTemp) {
		// The line being modified is taken to be the last one in the list, so this assumes the
		// detail passed in was just appended. With an empty list the position would be -1.
		curModifyPosition = listSaleBillDetails.size() - 1;
		goodState = saleBillDetailTemp.getGoodState();
		modifyGoods = goodsDao.load(saleBillDetailTemp.getGoodsId());
		// The goods may no longer exist locally. The only choice offered then is deleting the
		// detail, and no dialog is built.
		if (modifyGoods == null) {
			showDelSalebillDetailDialog();
			return;
		}
		// The pre-order links and the production date are copied from the detail onto the freshly
		// loaded goods, so the dialog edits what the line currently holds rather than the
		// catalogue defaults.
		modifyGoods.setPreOrderBillId(saleBillDetailTemp.getPreOrderBillId());
		modifyGoods.setPreOrderBillDetailId(saleBillDetailTemp.getPreOrderBillDetailId());
		modifyGoods.setPreOrderBillNo(saleBillDetailTemp.getPreOrderBillNo());

		modifyGoods.productionDateSource = saleBillDetailTemp.productionDateSource;
		modifyGoods.setDisPlayProductDate(saleBillDetailTemp.getProductionDate());
		modifyGoods.setBack(SaleBillService.getInstance().isRejectGoodOnSale(saleBillDetailTemp, billType));

		final OrderGoods preOrderStock = getGoodsPreOrderStock(modifyGoods);
		ModGoodForBillHelper helper = new ModGoodForBillHelper(this,billType,getWarehouseId());
		new ModifyBillGoodsDialog(this)
				.params(getConsumerId(), getWarehouseId(), tvSelectck.getText().toString(), saleBill, saleBillDetailTemp,
						modifyGoods, preOrderStock, billType, intentType, helper)
				.dao(goodsDao, saleBillDetailDao, this.consumerDao, this.saleBillDao)
				.callback(new ModifyBillGoodsDialog.ModifyDetailCallback() {
                    @Override
                    public void onModifyGoods(SaleBillDetail mNewSaleBillDetail, Goods newGoods, OrderGoods newOrderGoods) {
						// The order matters here. The detail is stored first, then pre-order
						// amounts (only when the goods draws on pre-order stock), then the bill
						// totals, then the bill is saved, and only then are quantities and the
						// list refreshed. A stock check runs last, against the saved state.
						insertOrReplaceSaleBillDetail(saleBillDetailTemp);
						if(isPreOrder(preOrderStock)){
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
						// Cancelling is handled the same as deleting, so a newly added line is
						// dropped when its edit dialog is cancelled.
						doDelGood();
                    }
                }).show();
		// This warning is shown after the dialog opens, so it appears on top of it. A null price
		// is treated as "not set", which is different from a price of zero.
		if (saleBillDetailTemp.getRealPrice() == null) {
            Toast.makeText(mContext, "添加的商品没有价格，请先编辑价格",Toast.LENGTH_LONG).show();

		}
	}

	private String typeChain;


	/**
	 * Static entry point that opens an existing bill in summary mode. The bill type is worked out
	 * from the bill number, and the activity is only started when the user has view rights for
	 * that type.
	 */
	public static void openBill(Context context, String billId, String billNum) {
		int billType = Constants.getBillTypeInt(billNum);
		if (!RightManger.getInstance().hasViewRight(billType)) {
			ToastUtils.showShort(R.string.no_permission_check_order);
			return;
		}
		Intent intent = new Intent(context, SaleBillActivity.class);
		intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
		intent.putExtra("lid", Utils.parseLong(billId));
		intent.putExtra("billType", billType);
		context.startActivity(intent);
	}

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
        mSharePreference = getSharedPreferences("calnoren_config", Context.MODE_PRIVATE);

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

	/**
	 * 是否已线上支付
	 * @return
	 */
	private boolean hasOnlinePayed() {
		// Counts as paid online when payMode is 0, or when payMode is 1 and either a pay result is
		// set (non-zero) or the bill is a NORMAL sale; payMode 1 with payResult 0 on any other
		// bill type is not counted.
		return (saleBill.getPayMode() == 0
				|| ((saleBill.getPayMode() == 1) && (saleBill.getPayResult() != 0))
				|| ((saleBill.getPayMode() == 1) && (billType == Constants.BillType.NORMAL.getValue()))); // 在线支付
	}

	private void initMenuData() {
		// A bill that cannot be modified gets only the red-flush, print and remark items; editable
		// bills get the full menu below.
		if (isSupportModify) {
			//添加历史单据
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_history_bill), R.drawable.ic_history_bill));

			if (billType == Constants.BillType.ORDER.getValue()) {
				titlePopup.addAction(new ActionItem(this, getString(R.string.text_pay_settle), R.drawable.icon_pay_settle)); //兑奖结算
			}

			//修改默认价格
			if (BillService.isModPrice(billType)) {
				titlePopup.addAction(new ActionItem(this, getString(R.string.text_default_price), R.drawable.icon_default_price)); //默认价格
			} else {
				// When default prices cannot be changed for this bill type, the page's price type
				// is set to "pricestructure" instead.
				updatePriceType("pricestructure"); //改变保存了页面价格类型的变量
			}

			//添加结款
			if (billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.NORMAL.getValue()
					|| billType == Constants.BillType.REJECTED.getValue()) {
				titlePopup.addAction(new ActionItem(this, getString(R.string.text_pay_new), R.drawable.icon_item_card));
			}

			//判断欠款权限
			if (RightManger.isButtonRight_debt(billType)) {
				titlePopup.addAction(new ActionItem(this, getString(R.string.text_qiank), R.drawable.icon_item_qian));
			}
			//判断优惠权限
			if (RightManger.isButtonRight_discount(billType)) {
				titlePopup.addAction(new ActionItem(this, getString(R.string.text_youhui), R.drawable.icon_item_hui));
			}
			//all remark
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_all_remark), R.drawable.icon_item_remark));
			//delete
			titlePopup.addAction(new ActionItem(this, getString(R.string.text_delete_bill), R.drawable.icon_item_delete));

			// Reject is offered only for an unsigned delivery order that is not being transformed.
			if (isBillDeliverUnSignOrder() && !isTransformOrder()) {
				titlePopup.addAction(new ActionItem(this, getString(R.string.text_reject_bill), R.drawable.icon_item_reject));
			}
			if (CommonService.isPrintWithoutApprove()) {
				addPrintMenu();
			}
		} else { //不支持修改时，只添加红冲，备注，打印menu
			// Red-flush is added only for a submitted bill that is neither a summary view nor a
			// delivery bill.
			if (!isBillSummary() && isBillSubmit() && !isBillDeliver()) { //送货单需要剔除
				addRedMenu(); //添加红冲菜单
			}
			addPrintMenu();

			addRemarkMenu();
		}
		// The ticket pass item is added whether or not the bill can be modified.
		addTicketPassMenu();

		//添加菜单点击事件 注意：这里点击事件要与增加的菜单对应
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) { //position是条目idx
				//记录点击的菜单
				billStatus.put(Constants.Bill.STATUS_MENU_SELECTED, item.mTitle);
				// Menu items are matched by their visible title text, not by position, so every
				// title added to titlePopup must have a matching branch here and two items must
				// never share a title string.
				if (item.mTitle.equals(getString(R.string.text_history_bill)))
				{
					toHistoryBillPage();
				} else if (item.mTitle.equals(getString(R.string.text_qiank))) {
					// Debt, discount, delete and payment edits are refused for online-paid bills;
					// the check runs before the action so nothing is changed.
					if (isOnlinePay() == true) {
						showToast(R.string.tips_online_pay_can_not_edit);
						return;
					}
					qk();
				} else if (item.mTitle.equals(getString(R.string.text_youhui))) {
					if (isOnlinePay() == true) {
						showToast(R.string.tips_online_pay_can_not_edit);
						return;
					}
					yh();
				} else if (item.mTitle.equals(getString(R.string.text_all_remark))) {
					remark(); //查看备注
				} else if (item.mTitle.equals(getString(R.string.text_add_remark))) {
					addRemark(); //添加备注
				} else if (item.mTitle.equals(getString(R.string.text_delete_bill))) {
					if (isOnlinePay() == true) {
						showToast(R.string.tips_online_pay_can_not_edit);
						return;
					}
					clearData(); //清除数据
				} else if (item.mTitle.equals(getString(R.string.text_print))) {
					print();
				} else if (item.mTitle.equals(getString(R.string.text_default_price))) {
					getDefaultPriceList();
				} else if (item.mTitle.equals(getString(R.string.text_pay_settle))) {
					//兑奖结算
					showPaySettle();
				} else if (item.mTitle.equals(getString(R.string.text_red))) {
					//订单需先根据提示确认
					if (billType == Constants.BillType.ORDER.getValue()) {
						// Orders show a confirmation first when a tip applies; 0 means no tip, and
						// the red flush runs at once.
						int msgId = getRedTipStringId();
						if (msgId == 0) {
							normalRed();
						} else {
							DialogHelper.showDialog(mContext, getString(msgId), new DialogChooseView.ClickListener() {
								@Override
								public void onClick(DialogChooseView view) {
									normalRed();
								}
							});
						}
					} else {
						normalRed(); // 单据正常红冲
					}
				} else if (item.mTitle.equals(getString(R.string.text_red_mod))) {
					//订单需先根据提示确认
					if (billType == Constants.BillType.ORDER.getValue()) {
						int msgId = getRedTipStringId();
						if (msgId == 0) {
							normalRedMod();
						} else {
							DialogHelper.showDialog(mContext, getString(msgId), new DialogChooseView.ClickListener() {
								@Override
								public void onClick(DialogChooseView view) {
									normalRedMod();
								}
							});
						}
					} else {
						normalRedMod();// 单据红冲修改
					}
				} else if (item.mTitle.equals(getString(R.string.lable_copy_menu))) {
					// The copy is made before the screen closes, because finishThis ends this
					// activity.
					copyOnRedDashed();
					finishThis();
				} else if (item.mTitle.equals(getString(R.string.text_reject_bill))) {
					rejectSignOrder(); //处理拒签
				} else if (item.mTitle.equals(getString(R.string.text_transform_order))) {
					jumpToTransformOrder(SaleBillActivity.this, saleBill, billType); // 转化订单
				} else if (item.mTitle.equals(getString(R.string.text_modify_order))) {
					DialogUtils.showCustomerDialog(SaleBillActivity.this, null, "您确定修改单据信息吗?", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// An ORDER whose billFrom is "5" and which has no parent bill (parent
							// id null or 0 and parent bill number empty) goes through coupon
							// lookup first; every other bill is approved directly with mode 2.
							if (billType == Constants.BillType.ORDER.getValue()
									&& "5".equalsIgnoreCase(saleBill.getBillFrom())
									&& ((saleBill.getParentBillId() == null || saleBill.getParentBillId() == 0) && StringUtils
											.isEmpty(saleBill.getParentBillNo()))) {
								getMayUseCoupon(2);
							} else {
								approve(2);
							}
						}
					}, null);

				} else if (item.mTitle.equals(getString(R.string.text_pay_new))) {
					if (isOnlinePay() == true) {
						showToast(R.string.tips_online_pay_can_not_edit);
						return;
					}
					//如果是订单，走订单
					if (billType == Constants.BillType.ORDER.getValue()) {
						pay_advanced_new();
					} else {
						pay_new();
					}
				} else if (item.mTitle.equals(getString(R.string.text_delete))) {
					// 做delete的判断
					if (billType == Constants.BillType.ORDER.getValue()) {
						int msgId = getDeleteTipStringId();
						if (msgId == 0) {
							showDeleteDialog(getString(R.string.confirm_delete_order));
						} else {
							showDeleteDialog(getString(msgId));
						}
					} else {
						showDeleteDialog(getString(R.string.confirm_delete_order));
					}
				} else if (getString(R.string.ticket_pass).equals(item.mTitle)) {
					// ticket pass needs a bill id, so a missing bill is reported instead of
					// calling the service with a null.
					if (saleBill == null) {
						showToast(R.string.bill_error);//提示单据错误
						return;
					}

					if (!BillService.getInstance().upToTicketPass(SaleBillActivity.this, String.valueOf(saleBill.getId()),
							Constants.getType(billType))) {

						showToast(R.string.bill_error);//提示单据错误
					}
				} else if (item.mTitle.equals(getString(R.string.text_push))) {
					//推送
					if (PushBillManager.getInstance().checkDetailCanPush(saleBill.getDetails())) {
						Intent intent = new Intent(SaleBillActivity.this, PushBillDetailActivity.class);
						intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
						intent.putExtra("lid", saleBill.getId());
						intent.putExtra("billType", billType);
						startActivity(intent);
					} else {
						showToast(R.string.all_attach_toast);
					}
				}
			}
		});
	}

	/**
	 * 获取红冲提示文案，根据是否在线支付及是否使用了红包、优惠券
	 * 无需提示时返回0
	 **/
	private int getRedTipStringId() {
		if (isOnlinePay()) {
			if (saleBill.hasRedEnvelope() && saleBill.hasCoupon()) {
				return R.string.红冲提示_在线支付_红包_优惠券;

			} else if (saleBill.hasRedEnvelope()) {
				return R.string.红冲提示_在线支付_红包;

			} else if (saleBill.hasCoupon()) {
				return R.string.红冲提示_在线支付_优惠券;

			} else {
				return R.string.红冲提示_在线支付;
			}
		} else {
			if (saleBill.hasRedEnvelope() && saleBill.hasCoupon()) {
				return R.string.红冲提示_红包_优惠券;

			} else if (saleBill.hasRedEnvelope()) {
				return R.string.红冲提示_红包;

			} else if (saleBill.hasCoupon()) {
				return R.string.红冲提示_优惠券;

			} else {
				// Returning 0 tells the caller to red-flush immediately without a confirmation
				// dialog, so any new non-zero case here adds a prompt for orders.
				return 0;
			}
		}
	}

	/**
	 * 单据正常红冲
	 */
	private void normalRed() {
		// isDoRedMod tells the shared redRemarkHandler whether to do a plain red flush or a red
		// flush with modification, so it must be set before showRedRemark.
		isDoRedMod = false;
		showRedRemark(redRemarkHandler);
	}

	/**
	 * 单据红冲修改
	 */
	private void normalRedMod() {
		//掺杂草稿的单据无法红冲修改
		if (SaleBillService.getInstance().hasDraftDetailList(billType)) {
			// A bill that mixes in draft detail lines cannot be red-flushed with modification;
			// this stops before isDoRedMod is set.
			showToast(R.string.error_copy_draft);
			return;
		}
		// Set only after the draft check passes, so a refused attempt leaves the previous mode
		// unchanged.
		isDoRedMod = true;
		showRedRemark(redRemarkHandler);
	}

	/**
	 * 获取删除提示文案，根据是否在线支付及是否使用了红包、优惠券
	 * 无需提示时返回0
	 **/
	private int getDeleteTipStringId() {
		// Unlike getRedTipStringId, online payment alone yields a tip only when no red envelope or
		// coupon is used; with either present the combined online messages below are chosen
		// instead.
		if (isOnlinePay()) {
			if (saleBill.hasRedEnvelope() || saleBill.hasCoupon()) {
				if (saleBill.hasRedEnvelope() && saleBill.hasCoupon()) {
					return R.string.删除提示_在线支付_红包_优惠券;

				} else if (saleBill.hasRedEnvelope()) {
					return R.string.删除提示_在线支付_红包;

				} else if (saleBill.hasCoupon()) {
					return R.string.删除提示_在线支付_优惠券;
				}

			} else {
				return R.string.删除提示_在线支付;
			}
		} else {
			if (saleBill.hasRedEnvelope() && saleBill.hasCoupon()) {
				return R.string.删除提示_红包_优惠券;

			} else if (saleBill.hasRedEnvelope()) {
				return R.string.删除提示_红包;

			} else if (saleBill.hasCoupon()) {
				return R.string.删除提示_优惠券;

			} else {
				return 0;
			}
		}
		// Reached only when the bill is paid online and carries a red envelope or coupon but none
		// of the three inner branches matched; callers treat 0 as no special tip and show the
		// generic delete confirmation.
		return 0;
	}

	/**
	 * 查询是否显示推送开通文字
	 *
	 */
	private void doWhetherShowPush(Long consumerId) {
		// A null or zero consumer id means no customer is chosen yet, so no request is sent and
		// the push button keeps its current state.
		if (consumerId == null || consumerId == 0) {
			return;
		}

		Api.ACTION action = Api.ACTION.WHETERH_CONSUMEROPENED;
		Map<String, Object> postParams = new TreeMap<String, Object>();
		postParams.put("consumerId", consumerId);

		HttpUtils.postNew(action, postParams, new AbstractResult(MainApplication.getContext()) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onAfter() {

			}

			@Override
			public void onFailure(Call call, Exception e) {

			}

			@Override
			public void onResponse(ResultRsp result)
			{
				// The server result decides the open state; failures are ignored, so on network
				// error the button is left as it was.
				changePushState(result.isResult());
			}
		}, null, false, null);
	}

	/**
	 * 改变推送状态
	 */
	private void changePushState(boolean doOpen) {
		String changePushState = "";

		// When the customer has not opened push, only an editable new ORDER (not summary, not
		// delivery) offers the "开通" button; everything else hides it.
		if (!doOpen) {
			if (!isBillSummary() && !isBillDeliver() && billType == Constants.BillType.ORDER.getValue()) {
				navbar_left_btn.setVisibility(View.VISIBLE);
				navbar_left_btn.setText("开通");
				navbar_left_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onPushOpenCode();
					}
				});
			} else {
				navbar_left_btn.setVisibility(View.GONE);
			}
			changePushState = "0"; // 未开通
		} else {
			//详情页添加推送菜单
			if (isBillSummary() && (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER
					.getValue())) {
				// The push menu item is appended after the menu was built, so the popup view is
				// rebuilt to show it.
				titlePopup.addAction(new ActionItem(this, getString(R.string.text_push), R.drawable.ic_push));
				initDecorView();
			}

			if (!isBillSummary() && !isBillDeliver() && billType == Constants.BillType.ORDER.getValue()) {
				// Face-to-face push is offered only while the bill can still be changed and is not
				// yet submitted.
				if (isSupportModify && saleBill.getState() != Constants.BillState.SUBMIT.getValue()) {
					navbar_left_btn.setText("推送");
					navbar_left_btn.setVisibility(View.VISIBLE);
					navbar_left_btn.setAlpha(1.0f);
					navbar_left_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							onPushBillFaceToFace();
						}
					});
				} else
					navbar_left_btn.setVisibility(View.GONE);
			} else {
				navbar_left_btn.setVisibility(View.GONE);
			}

			changePushState = "1"; // 已开通
		}

		//开通状态有变化时保存到本地
		if (mConsumer != null && !changePushState.equals(mConsumer.getOpenWeChat())) {
			mConsumer.setOpenWeChat(changePushState);
			consumerDao.update(mConsumer);
			Log.d("SaleBillActivity", "update customer open state:" + changePushState);
		}
	}


	private void showDeleteDialog(String content) {
		// 从服务器删除单据
		DialogHelper.showDialog(SaleBillActivity.this, content, view -> {
			CommonService.deleteSalebillFromServer(CommonService.getBillSummaryType(billType), saleBill.getId(),
					new CommonService.DeleteBillCallBack() {

						@Override
						public void success() {
							//如果是线上支付的按照现有的删除单据去
							if (isOnlinePay()) {
								Intent intent = new Intent(SaleBillActivity.this, ReactMainActivity.class);
								startActivity(intent);
							}

							finishThis(); //删除成功 关闭当前
						}

						@Override
						public void error(String error) {
							// Any delete error is shown as a network problem whatever the server
							// message says.
							showToast(R.string.detect_net_work);
						}
					});
		});
	}

	/**
	 * 高级收款
	 */
	private void pay_advanced_new() {
		Map map = new HashMap();

		map.put(Constants.Pay.PARAMS_GETCONSUMERMORERETDATA, getConsumerMoreRetData);
		map.put("billType", billType);

		BillService billService = BillService.getInstance();

		if (saleBill != null) {
			// Pre-selects the two payment accounts already saved on the bill so the dialog opens
			// with them.
			billService.setPayViewTag(payView, //
					saleBill.getPay1AccountId(), saleBill.getPay1AccountType(), //
					saleBill.getPay2AccountId(), saleBill.getPay2AccountType());
		}
		// handler_pay receives message 6000 when payment finishes, which saves the bill.
		billService.showPayDialog_saleOrder_rejectOrder(this, //
				payView, map, handler_pay);
	}

	/**
	 * 普通收款 销售、退货
	 */
	private void pay_new() {
		Map map = new HashMap();
		map.put(Constants.Pay.PARAMS_GETCONSUMERMORERETDATA, getConsumerMoreRetData);
		map.put("billType", billType);
		map.put("consumer", seCustomer);
		map.put("consumerId", getConsumerId());
		BillService billService = BillService.getInstance();

		if (saleBill != null) {
			billService.setPayViewTag(payView, //
					saleBill.getPay1AccountId(), saleBill.getPay1AccountType(), //
					saleBill.getPay2AccountId(), saleBill.getPay2AccountType());
		}
		billService.showPayDialog_sale_reject(this, payView, map, handler_pay);
	}

	/**
	 * 按已选账户id列表(json)加载收款对话框
	 */
	private void load_payNew(String jsonAccountIdList) {
		List<Long> beReusedEnumIdList = null;

		// An empty or null JSON string means nothing to reuse, so the dialog is not loaded at all.
		if (StringUtils.isEmpty(jsonAccountIdList)) {
			return;
		}

		Type type = new TypeToken<List<Long>>() {}.getType();
		// The JSON is expected to be an array of account ids, for example "[12,34]" becomes a list
		// of two Longs.
		beReusedEnumIdList = (List<Long>) Utils.jsonToObj(jsonAccountIdList, type);

		BillService billService = BillService.getInstance();

		billService.loadPayDialog_sale_reject(this, beReusedEnumIdList);
	}

	/**
	 * 拒签
	 */
	private void rejectSignOrder() {
		// Pending HTTP post values are cleared before the reject request so stale fields are not
		// sent with it.
		clearValueForHttpPost();
		showProgressDialog();

		SaleBillService.getInstance().rejectSign(saleBill.getLid(), new MyHandler() {
			@Override
			public void onHandleMessage(Message msg) {
				String info = msg.getData().getString("info");

				// Message what 18 is the only success code; any other code shows the returned info
				// and leaves the screen open.
				if (msg.what != SaleBillService.REJECT_SIGN_OK) {
					showToast(info);
					dismissProgressDialog();
					return;
				}

				finishThis();
				showToast("拒签成功");
				dismissProgressDialog();

			}
		});
	}

	/**
	 * 更新备注状态
	 */
	private void updateRemarkState() {
		// A null bill, null remark or empty remark hides the remark row; otherwise the full remark
		// is shown.
		if (saleBill == null || saleBill.getRemark() == null || saleBill.getRemark().length() == 0) {
			rl_00012.setVisibility(View.GONE);
		} else {
			rl_00012.setVisibility(View.VISIBLE);
			tv_all_remark.setText(saleBill.getRemark());
		}
	}

	private boolean isBillDeliverUnSignOrder() {
		return billTypeOther == Constants.BillType.UNSIGN_ORDER.getValue();
	}

	private boolean isBillDeliverSignOrder() {
		return billTypeOther == Constants.BillType.SIGNED_ORDER.getValue();
	}

	/**
	 * 判断是否是送货单
	 */
	private boolean isBillDeliver() {
		return intentType == Constants.IntentType.BillDeliver.getValue();
	}

	private boolean isTransformOrder() {
		return intentType == Constants.IntentType.TransformOrder.getValue();
	}

	/**
	 * 判断是否Summary
	 */
	private boolean isBillSummary() {
		return intentType == Constants.IntentType.BillSummary.getValue(); //intent{intentType}来判断是 明细
	}

	/**
	 * 判断是未签收送货单或是转单
	 *
	 * @return 是：true 不是：false
	 */
	private boolean isUnSignOrTransformOrder() {
		// A delivery bill counts here only when it is also an unsigned order; a transform order
		// counts on its own.
		return isTransformOrder() || (isBillDeliver() && isBillDeliverUnSignOrder());
	}

	private boolean isHistoryBill() {
		return this.getIntent().getBooleanExtra("isFromHistory", false); //历史单据标记
	}

	/**
	 * 初始化仓库信息
	 *
	 * @param wareId
	 */
	private void initWare(Long wareId) {
		// 未指定仓库时，根据类型取最后选择的仓库
		if (wareId == null || wareId <= 0) {
			// Each bill type remembers its own last warehouse in preferences, and -1 is used when
			// none was stored.
			if (billType == Constants.BillType.ORDER.getValue()) {
				wareId = mSharePreference.getLong("curent_wroehose_id_order", -1);
			} else if (billType == Constants.BillType.REJECTED.getValue()) {
				wareId = mSharePreference.getLong("curent_wroehose_id_reject", -1);
			} else {
				wareId = mSharePreference.getLong("curent_wroehose_id", -1);
			}
		}
		//判断仓库是否存在，仓库名称和仓库编号赋值；不存在，仓库名称和仓库编号重置
		Warehouse wareHouse = CommonService.getInstance().getWarehouse(wareId, billType);
		// When the warehouse no longer exists the id and name are reset, so a stale saved id is
		// not kept on the bill.
		if (wareHouse != null) {
			updateWareHouseInfo(wareHouse.getId(), wareHouse.getName());
		} else {
			updateWareHouseInfo(null, "");
		}
	}


    /**
     * 初始化客户信息
     *
     * @param consumerId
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
            if (!TextUtils.isEmpty(saleBill.getConsumerName())) {
                seCustomer.setText(saleBill.getConsumerName());
            }
        }

        // 修改客户后获取客户的提前下单信息
        getConsumerPreOrder();
    }

    /**
     * 获取客户提前下单的信息（针大客户）
     */
    private void getConsumerPreOrder() {
        if ((billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.ORDER.getValue()) && seCustomer.getTag() != null) {
            // 获取提前下单的信息（只有销售单、订货单才能选择客户）
            String consumerId;
            // The customer tag may hold a Long (set from Consumer.getId() or a deliveryman pick)
            // or a String. Any other type sends an empty consumer id to the service instead of
            // failing on a cast.
            if (seCustomer.getTag().getClass().equals(Long.class))
                consumerId = ((Long) seCustomer.getTag()).toString();
            else if (seCustomer.getTag().getClass().equals(String.class))
                consumerId = (String) seCustomer.getTag();
            else
                consumerId = "";

            // 删除旧的信息
            removeConsumerPreOrder();

            SaleBillService.getInstance().getConsumerPreOrder(consumerId, getSettleIdFromTag(), null, saleBill.getOrderBillId(), -1, new MyHandler() {
                @Override
                public void onHandleMessage(Message msg) {
                    switch (msg.what) {
                        case SaleBillService.GETCONSUMERPREORDER_SUCCESS:
                            // 更新界面
                            preOrderStockListForBigConsumer = (List<OrderGoods>) msg.obj;
                            break;
                    }
                }
            });
        }

    }

    /**
     * 删除获取客户提前下单的信息
     */
    private void removeConsumerPreOrder() {
        preOrderStockListForBigConsumer = null;
    }

    /**
     * 获取当前客户赠送品数据
     */
    private void getPresentGoodsData() {
        if ((billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.ORDER.getValue()) && seCustomer.getTag() != null) {
            // 只有销售单、订货单才能选择客户
            String consumerId = String.valueOf(getConsumerId());

            // Present goods are cleared and the adapter refreshed before the request. If the new
            // customer has no presents (empty or null reply), the list stays empty and the stock
            // check runs without the previous customer's presents.
            removePresentGoodsData();
            adapter.setPresentList(presentGoods);
            adapter.notifyDataSetChanged();
            preCheckStock();


            String priceType = getPriceType();
            SaleBillService.getInstance().getPresentGoods("", consumerId, priceType, billType, new MyHandler() {
                @Override
                public void onHandleMessage(Message msg) {
                    switch (msg.what) {
                        case SaleBillService.GETPRESENTGOOODS_SUCCESS:
                            List<BaseSelectGoods> pList = (List<BaseSelectGoods>) msg.obj;
                            // An empty or null reply changes nothing here; existPresentGoods only
                            // becomes true when at least one present item comes back.
                            if (pList != null && pList.size() > 0) {
                                existPresentGoods = true;
                                presentGoods = pList;
                                // The adapter is checked again because this callback runs later,
                                // after the request returns.
                                if (adapter != null) {
                                    adapter.setPresentList(presentGoods);
                                    adapter.notifyDataSetChanged();
                                    // 计算库存
                                    preCheckStock();
                                }
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * 删除当前客户赠送品数据
     */
    private void removePresentGoodsData() {
        existPresentGoods = false;
        presentGoods = null;
    }



    /**
     * 初始化送货单界面
     */
    private void showDeliverymanView(){
        // Assumes getUseDelivery() is non-null, since intValue() is called on it. The deliveryman
        // row is also shown for delivery bills and transform orders even when delivery is off.
        boolean isSupported = (AppCache.getInstance().getCompanyConfig().getUseDelivery().intValue()==1?true:false);

		if (isSupported || isBillDeliver() ||isTransformOrder()) {
            rlDeliveryman.setVisibility(View.VISIBLE);
        } else {
            rlDeliveryman.setVisibility(View.GONE);
        }
    }


    private void showDeliverymanList(){
        // The deliveryman list is only loaded while the bill is editable; a read-only bill ignores
        // the tap.
        if (isSupportModify) {
            mPresenter.getDeliverManFromServer();
        }else{
            return;
        }
	}
    
    /**
     * 显示配送员列表
     * 
     * @param list
     */
    @Override
    public void showDeliverymanDialog(List list){
    	// Returns early when the activity is finishing, because the dialog would be built on a
    	// context that is going away.
    	if(isFinishing())
    		return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_list_store,null);
		ListView lv = (ListView) view.findViewById(R.id.stroelistView);
		TextView tv_waiting = (TextView)view.findViewById(R.id.tv_waiting);
		tv_waiting.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
		builder.setView(view);
		builder.setTitle((R.string.text_select));
		
		builder.setNegativeButton((R.string.text_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		// Clear removes the deliveryman from both the bill and the view tag, then saves the bill
		// right away.
		builder.setNeutralButton((R.string.text_clear), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				saleBill.setDeliverId(null);
				saleBill.setDeliverName(null);
				tvSelectDeliveryman.setText("");
				
				tvSelectDeliveryman.setTag(null);
				insertOrReplaceSaleBill();
			}
		});
		// A header view is added to the list, so list positions are offset by one. The item is
		// read through lv.getItemAtPosition, which accounts for the header. A tap on the header
		// may return a non-Deliveryman object.
		View headerView = LayoutInflater.from(this).inflate(R.layout.list_deliveryman_item, null);
		headerView.setBackgroundColor(ContextCompat.getColor(this, R.color.listViewHeader));
		lv.addHeaderView(headerView);
		
		final SelectDeliverymanAdaptor selectDeliverymanAdaptor = new SelectDeliverymanAdaptor(this, list);
		final AlertDialog dialog = builder.create();
		lv.setAdapter(selectDeliverymanAdaptor);
		
		// 监听选择配送员
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View clickView, int position, long id) {
				if (position < 0)
					return;
				SaleBillService.Deliveryman man = (SaleBillService.Deliveryman) lv.getItemAtPosition(position);
				// 设置值
				if (saleBill != null && man != null) {
					saleBill.setDeliverId(man.getId());
					saleBill.setDeliverName(man.getName());
					tvSelectDeliveryman.setText(man.getName());
					// The tag is stored as a Long, matching the type other code checks on tags.
					tvSelectDeliveryman.setTag(Long.valueOf(man.getId()));
					
					insertOrReplaceSaleBill();
				}

				dialog.dismiss();
			}
		});
		dialog.show();
		// getButton returns the buttons only after show(), so the colours have to be set after
		// this call.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(this, R.color.titleback));
    }




    /**
     * 初始化客户信息，跟earnSaleBill相关
     */
    private void initConsumer() {
        // The customer comes from the visit. Order matters here: the price cache is loaded for
        // this customer, then the form is cleared, the bill is saved, and only then are the
        // balance and settle method fetched.
        seCustomer.setText(consumerNameFromVisit);
        seCustomer.setTag(consumerIdFromVisit);
        Consumer consumer = getConsumer(consumerIdFromVisit);
        if (consumer != null) {
            refreshSettleConsumerInfo(consumer.getSettleConsumerId(), consumer.getSettleConsumerName());
        }
        LoadCache();
        doClear();
        insertOrReplaceSaleBill();//先保存订单
        doGetAccountMoney(false);//获取客户余额积分
        setSettleMethodOnChangeConsumer();
    }

    /**
     * 启用当天拜访的客户才能生成单据时从跟拜访
     * */
    private void signedLimit(){
        // When bills may only be created after a visit, choosing a customer is turned off, so the
        // visit customer is fixed.
        if (AppCache.getInstance().getCompanyConfig().isCreateBillAfterVisit())
        {
            isSupportSelectConsumer=false;
        }
    }


    /**
     * 初始化查看时的界面 部分fragment共用
     */
    private void initForBillSummary() {
        // The viewing screen starts read-only. modifyBill switches it back to editable only for
        // unapproved bills the user is allowed to change.
        isSupportModify = false;
        rightBtn.setVisibility(View.GONE);
        // 历史单据不显示设置
        if (isHistoryBill()) {
            rightMore.setVisibility(View.GONE);
        } else {
            rightMore.setVisibility(View.VISIBLE);
        }
        String type = CommonService.getBillTypeStr(billType);
        showProgressDialog();
        CommonService.getInstance().getBillInfoFromServer(mBillId, type, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CommonService.GETBILLINFO_OK:
                        saleBill = (SaleBill) msg.obj;
                        setIconInBillState();
                        initSetDataToForm();
                        mPresenter.initData(saleBill, billType);
                        mPresenter.checkWarehouseInSelf(saleBill.getWarehouseId());
                        // Approve and modify entries only show for unapproved summaries
                        // (approveFlag 0). Red reversal and transform entries need approveFlag 1,
                        // and red reversal also needs redFlag 0.
                        if (isBillSummary() && saleBill.getApproveFlag() == 0) {
                            // 未审核
                            // 如果有审核权限，则显示审核按钮
                            if (RightManger.getInstance(SaleBillActivity.this).hasApproveRight(billType)) {
                                // Approving requires the online-pay check to pass; otherwise the
                                // approve button stays hidden.
                                if (hasOnlinePayed()) {
                                    modifyBill();
                                    rightBtn.setVisibility(View.VISIBLE);
                                    rightBtn.setText(getString(R.string.text_audioing));
                                    rightBtn.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            // Approving a cloud order fetches usable coupons
                                            // first, but only when it came from source "5" and has
                                            // no parent bill (parent id null or 0 and parent bill
                                            // number empty). Any other order is approved directly
                                            // with approve(1).
                                            if (billType == Constants.BillType.ORDER.getValue() && "5".equalsIgnoreCase(saleBill.getBillFrom())
                                                    && (saleBill.getParentBillId() == null || saleBill.getParentBillId().longValue() == 0)
                                                    && StringUtils.isEmpty(saleBill.getParentBillNo())) // 如果是云订货跟单的单据，点击审核需要先获取抵用券信息
                                                getMayUseCoupon(1);
                                            else
                                                approve(1);
                                        }
                                    });
                                }
                            }

                            // 自己创建的未审核订货单可以修改整单
                            boolean isSelfCreate = AppCache.getInstance().getUser().getId().equals(saleBill.getWorkOperId());
                            // Whole-bill modify is allowed only for order bills the current user
                            // created and has modify rights on.
                            if (RightManger.getInstance(SaleBillActivity.this).hasModifyBillRight(billType) && billType == Constants.BillType.ORDER.getValue() && isSelfCreate) {
                                modifyBill();
                                // 添加修改订货单入口
                                titlePopup.addAction(0, new ActionItem(SaleBillActivity.this, R.string.text_modify_order, R.drawable.icon_item_modify_order));
                            }

                        } else if (saleBill.getApproveFlag() == 1) {
                            if (saleBill.getRedFlag() == 0) { // 审核后的单据添加红冲
                                addRedMenu();
                            }

                            addTransformOrderMenu();
                        }

                        if (isBillDeliverSignOrder() && saleBill.getApproveFlag() == 0) {
                            // 送货签单时删除“备注”popup
                            titlePopup.removeAction(new ActionItem(SaleBillActivity.this, R.string.text_add_remark, R.drawable.icon_item_delete));
                        }

                        if(isBillSummary() && saleBill.getApproveFlag() == 0 && CommonService.isBillDeleteAble(billType)) {
                            // 草稿状态，单据可以删除
                            titlePopup.addAction(new ActionItem(SaleBillActivity.this, R.string.text_delete, R.drawable.icon_item_delete));
                        }
                        // 设置推送
                        if (RightManger.getInstance(SaleBillActivity.this).hasPushRight(true)) {
                            doWhetherShowPush(saleBill.getConsumerId());
                        }

                        break;
                    case CommonService.GETBILLINFO_ERROR:
                    // Codes 6 and -1 both close the screen, and they assume msg.obj is non-null.
                    case CommonService.GETBILLINFO_DELETE:
                        showToast(msg.obj.toString(), true);
                        finish();
                        break;
                    default:
                        break;
                }
                // The progress dialog is dismissed for every message code, including ones not
                // handled above.
                dismissProgressDialog();
            }

            private void modifyBill() {
                initUnApproveDetailS();
                isSupportModify = true;
                // The menu is rebuilt from scratch, so actions added earlier in this handler must
                // come after modifyBill runs.
                titlePopup.cleanAction();
                initMenuData();
                updatePayInfo();
                rlBottom.setVisibility(View.VISIBLE);

                if (AppCache.getInstance().getUser().isOpenVoiceBill() && mPresenter.shouldShowTryTagForVoice()
                        && (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue())) {
                    mTryImg.setVisibility(View.VISIBLE);
                }
                preCheckStock();
            }
        });

    }

    private void setIconInBillState() {
        // Unsigned delivery orders show no state icon. Red reversal takes priority over the state
        // icons. getState() must be non-null.
        if (saleBill != null && !isBillDeliverUnSignOrder()) {
            if (saleBill.getRedFlag() == 1) {//红冲状态
                imgState.setImageResource(R.drawable.icon_red_dashed);
                imgState.setVisibility(View.VISIBLE);
            } else if (saleBill.getState().intValue() == Constants.BillState.AUDIT.getValue()) {
                imgState.setImageResource(R.drawable.icon_unsubmit);
                imgState.setVisibility(View.VISIBLE);
            } else if (saleBill.getState().intValue() == Constants.BillState.SUBMIT.getValue()) {
                imgState.setImageResource(R.drawable.icon_submit);
                imgState.setVisibility(View.VISIBLE);
            } else if (saleBill.getState().intValue() == Constants.BillState.SERVER_AUDIT.getValue()) {
                imgState.setImageResource(R.drawable.icon_aduding);
                imgState.setVisibility(View.VISIBLE);
            } else if (saleBill.getState().intValue() == Constants.BillState.SERVER_UNAUDIT.getValue()) {
                imgState.setImageResource(R.drawable.icon_unaudit);
                imgState.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 按客户加载上次缓存的商品单价
     */
    private void LoadCache() {
        //如果客户为空，则不去缓存
        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())) {
            // Without a customer there is nothing to key the cache on, so goodsMap keeps whatever
            // it held before; it is only cleared when a customer's lookup returns no rows.
            return;
        }
        List<SaleBillDetail> goodsList = saleBillDetailDao.getLastCachedSaleBill(billType, seCustomer.getTag().toString());
        if (goodsList != null && !goodsList.isEmpty()) {
            goodsMap.clear();
            // The keys in goodsMap are goodsId plus a suffix taken from the unit id prefix: "M"
            // gives _MID, "B" gives _MIN, "P" gives _MAX. For example, goods 12 with unit "B3" at
            // 5.5 is stored as "12_MIN" -> 5.5. Only the first non-null, non-zero price per key is
            // kept, so earlier rows in goodsList win. Units with any other prefix, or an empty
            // unit id, are skipped.
            for (SaleBillDetail goods : goodsList) {
                if(StringUtils.isEmpty(goods.getCurrUnitId()))
                    continue;
                //遍历购物车中商品添加到加速缓存中
                if (goods.getCurrUnitId().startsWith("M")) {
                    if (!goodsMap.containsKey(goods.getGoodsId() + "_MID") && goods.getRealPrice() != null
                            && goods.getRealPrice().doubleValue() != 0) {
                        goodsMap.put(goods.getGoodsId() + "_MID", goods.getRealPrice());
                    }
                } else if (goods.getCurrUnitId().startsWith("B")) {
                    if (!goodsMap.containsKey(goods.getGoodsId() + "_MIN") && goods.getRealPrice() != null
                            && goods.getRealPrice().doubleValue() != 0) {
                        goodsMap.put(goods.getGoodsId() + "_MIN", goods.getRealPrice());
                    }
                } else if (goods.getCurrUnitId().startsWith("P")) {
                    if (!goodsMap.containsKey(goods.getGoodsId() + "_MAX") && goods.getRealPrice() != null
                            && goods.getRealPrice().doubleValue() != 0) {
                        goodsMap.put(goods.getGoodsId() + "_MAX", goods.getRealPrice());
                    }
                }
            }
        } else {
            goodsMap.clear();
        }
    }

    private void createSaleBill() {
        // A new bill is built only once. The bill number is remembered in billNo4FirstAdd and
        // creation tracking is sent a single time.
        if (saleBill == null) {
            saleBill = SaleBillService.getInstance().createNewSaleBill(billType);
            billNo4FirstAdd = saleBill.getBillNo();

            saleBill.setType(billType);
            mPresenter.updateDiverMan(saleBill);

            billCreateTracking(saleBill.getBillNo(), saleBill.getUuid(), Utils.getDateTime());
        }

        // The bill is written to the database only while it has no id and at least one detail line
        // exists, so an empty bill is never inserted here. hasReject is true when any line has
        // goodState 1.
        if (saleBill.getId() == null) {

            if (listSaleBillDetails != null && listSaleBillDetails.size() > 0) {

                boolean has = false;
                for (SaleBillDetail detail : listSaleBillDetails) {
                    if (detail.getGoodState() == 1) {
                        has = true;
                    }
                }
                saleBill.setHasReject(has);

                lid4FirstAdd = saleBillDao.insertOrReplace(saleBill);
            }
        }

        // 设置结算客户的id 和名称
        if (mSettleCustomerTv.getTag() != null && mSettleCustomerTv.getTag() instanceof Long) {
            saleBill.setSettleConsumerId((Long) mSettleCustomerTv.getTag());
            saleBill.setSettleConsumerName(mSettleCustomerTv.getText().toString());
        }

    }


    /**
     * 键盘监听事件（当输入的是商品条码的时候）
     */
    private void initKeyWordSearch() {
        goodsSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (isOnlinePay()) {
                        showToast(hasOnlinePayed() ? R.string.tips_online_pay_can_not_edit : R.string.tips_online_pay_no_pay);
                        return true;
                    }

                    // Search needs a customer whose tag is not empty and not "0" (anonymous), and
                    // a warehouse tag that is not "0". Otherwise a toast is shown and false is
                    // returned. Online-paid bills return true, which consumes the action.
                    if (seCustomer.getTag() != null && !StringUtils.isEmpty(seCustomer.getTag().toString())
                            && !"0".equals(seCustomer.getTag().toString())) { // 如果没有选择客户，或者客户是匿名客户，不能选择商品
                        if (tvSelectck.getTag() != null && !"0".equals(tvSelectck.getTag().toString()))
                            ; // 如果没有选择仓库，返回false
                        else {
                            showToast(R.string.msg_salebill_error2);
                            return false;
                        }
                    } else {
                        showToast(R.string.msg_salebill_error1);
                        return false;
                    }
                    hideKeyboard();
                    searchGoods(goodsSearch.getText().toString().trim());
                }
                // false is returned even after a search, so the editor also runs its default
                // handling for the action.
                return false;
            }
        });

        goodsSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {//获取焦点
                    // Records when the search box gained focus; searchInputTime is not used
                    // anywhere else in this file.
                    searchInputTime = Utils.getDateTime();
                }
            }
        });
    }

    /**
     * Balance and debt are fetched only for normal, rejected and order bills. Within those, a new
     * bill, a bill with no state or a draft always qualifies. A summary bill qualifies only while
     * unapproved (approve flag 0) and only if the user holds approve rights for this bill type.
     */
    private boolean isGetAccountMoney() {
        if (Constants.BillType.NORMAL.getValue() == billType
                || Constants.BillType.REJECTED.getValue() == billType
                || Constants.BillType.ORDER.getValue() == billType) {
            if (saleBill == null) {
                return true;
            }

            if (saleBill.getState() == null) {
                return true;
            }

            if (Constants.BillState.DRAFT.getValue() == saleBill.getState()) {
                return true;
            }

            if (isBillSummary() && saleBill.getApproveFlag() == 0) {
                if (RightManger.getInstance(this).hasApproveRight(billType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both header fields are made visible here. The bill number written at the end may later be
     * replaced by the balance and debt text in doShowAccountMoney.
     */
    private void setBillDateAndBillNo() {
        salebilldate.setVisibility(View.VISIBLE);
        salebillid.setVisibility(View.VISIBLE);
        // Audited, submitted and server-audited or unaudited bills are locked against edits and
        // keep their stored time. A signed order shows its order bill number in the date field
        // instead.
        if (saleBill.getState() == Constants.BillState.AUDIT.getValue() || saleBill.getState() == Constants.BillState.SUBMIT.getValue() ||
                saleBill.getState() == Constants.BillState.SERVER_AUDIT.getValue() || saleBill.getState() == Constants.BillState.SERVER_UNAUDIT.getValue()) {
            isSupportModify = false;
            if (billTypeOther == Constants.BillType.SIGNED_ORDER.getValue()) {
                salebilldate.setText(saleBill.getOrderBillNo());
            } else {
                salebilldate.setText(saleBill.getWorkTime());
            }
        } else {
            // Editable bills are restamped with the current time each time the form loads. The
            // date field shows only the day, while the bill stores the full timestamp.
            Date date = Utils.getTodayDate();
            String billdateStr = Utils.parseDate(date, "yyyy-MM-dd");
            salebilldate.setText(billdateStr);
            String timeStr = Utils.parseDate(date, "yyyy-MM-dd HH:mm:ss");
            saleBill.setWorkTime(timeStr);

            // The new time is written to the database only when the bill already has a local id.
            // An unsaved bill keeps it in memory only.
            if (saleBill.getLid() != null) {
                DaoSessionUtil.getDaoSession().getSaleBillDao().update(saleBill);
            }
        }
        salebillid.setText(saleBill.getBillNo());
    }

    /**
     * Returns true only when the check is requested and the fetched prepay balance is less than
     * the prepay amount the bill needs. The caller reads true as insufficient prepay, whatever the
     * local variable name says.
     */
    private boolean doShowAccountMoney(SaleBillService.GetConsumerMoreRetData ret, boolean isCheckPrePayEnough) {
        if (salebillid == null) {
            return false;
        }
        double prepayAmount = ret.getPrePayAmount();

        Consumer consumer = consumerDao.queryById(getConsumerId());
        boolean prePayAmountGreaterThanZero = false;
        if (isCheckPrePayEnough && prepayAmount < getPrePayAmount()) {
            prePayAmountGreaterThanZero = true;
        }

        SpanUtils spEx = new SpanUtils();
        // Double.MIN_VALUE is treated as "no value", like zero, and hides the prepay link.
        if (!Utils.isTwoDoubleEquals(Double.MIN_VALUE, ret.getPrePayAmount()) && !Utils.isZero(ret.getPrePayAmount())) {
            spEx.append(getString(R.string.lable_prepay_money, NumberUtils.formatMin2WithSeparator(Double.valueOf(ret.getPrePayAmount()))))
                    .setClickSpan(new ClickLineSpan(this) {
                        @Override
                        public void onClick(View view) {
                            // Both links open the settle consumer when one is set and fall back to
                            // the bill's own consumer.
                            Long settleConsumerId = getSettleConsumerId();
                            String settleConsumerName = getSettleConsumerName();
                            PreRecBalanceDetailActivity.open(mContext
                                    , settleConsumerId == null ? consumer.getId() : settleConsumerId
                                    , settleConsumerId == null ? consumer.getName() : settleConsumerName);
                        }
                    });
        }
        String dAmountStr = getDebtAmountStr(ret);
        if (StringUtils.isNotEmpty(dAmountStr)) {
            String format = getString(R.string.lable_debt_money, dAmountStr);

            // Debt text is separated from the prepay text by 20 spaces. It is only added when
            // getDebtAmountStr returns a non-empty string.
            spEx.appendSpace(20).append(format).setClickSpan(new ClickLineSpan(this) {
                @Override
                public void onClick(View view) {
                    if (consumer == null) {
                        return;
                    }
                    Long settleConsumerId = getSettleConsumerId();
                    String settleConsumerName = getSettleConsumerName();

                    Intent intent = PaidBillActivity.getPaidBillIntent(SaleBillActivity.this, String.valueOf(settleConsumerId == null ? consumer.getId() : settleConsumerId)
                            , StringUtils.isEmpty(settleConsumerName) ? consumer.getName() : settleConsumerName
                    );
                    if (intent == null) {
                        showToast(R.string.no_paid_bill_right);
                    } else {
                        // 10001 is the request code this activity receives back in its result
                        // callback.
                        startActivityForResult(intent, 10001);
                    }
                }
            });
        }
        salebillid.setVisibility(View.VISIBLE);
        salebilldate.setVisibility(View.VISIBLE);
        SpannableStringBuilder accountMoneySb = spEx.create();
        // With no balance or debt to show, the field goes back to the bill number. With no bill,
        // both header fields are cleared.
        if (accountMoneySb.length() > 0) {
            salebillid.setText(accountMoneySb);
            // LinkMovementMethod is what makes the click spans respond. The transparent highlight
            // stops the tapped text from staying coloured.
            salebillid.setMovementMethod(LinkMovementMethod.getInstance());
            salebillid.setHighlightColor(Color.TRANSPARENT);
        } else {
            if (saleBill != null) {
                salebillid.setText(saleBill.getBillNo());
            } else {
                salebillid.setText("");
                salebilldate.setText("");
            }
        }
        return prePayAmountGreaterThanZero;
    }

    /**
     * Returns an empty string for a null result, a null debt, the Double.MIN_VALUE marker or zero,
     * so the caller can skip the debt link.
     */
    private String getDebtAmountStr(SaleBillService.GetConsumerMoreRetData ret) {
        String str = "";
        if (ret == null) {
            return str;
        }

        Double debtAmount = ret.getDebtAmount();

        if (debtAmount == null) {
            return str;
        }

        if (Utils.isTwoDoubleEquals(debtAmount, Double.valueOf(Double.MIN_VALUE)) || Utils.isZero(debtAmount)) {
            return str;
        }

        return NumberUtils.formatMin2WithSeparator(debtAmount);
    }

    /**
     * With _isCheckPrePayEnough true this call is a pre-save check. It ends by opening the save
     * dialog or by showing a toast that blocks the save. With false it only refreshes the header
     * text.
     */
    private void doGetAccountMoney(final boolean _isCheckPrePayEnough) {
        try {
            if (isGetAccountMoney()) {
                SaleBillService.getInstance().getAccountMoney(this.getConsumerId(), getSettleIdFromTag(), new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        // The progress dialog is dismissed only in check mode.
                        if (_isCheckPrePayEnough) {
                            dismissProgressDialog();
                        }
                        switch (msg.what) {
                            case SaleBillService.GET_ACCOUNT_MONEY_OK: { // 获取客户预收款及欠款成功
                                getConsumerMoreRetData = (SaleBillService.GetConsumerMoreRetData) msg.obj;
                                if (_isCheckPrePayEnough) {
                                    // An insufficient prepay balance or an exceeded debt-days
                                    // message stops the save. The break skips showSaveDialog.
                                    if (doShowAccountMoney(getConsumerMoreRetData, true)) {
                                        //预收款余额不足
                                        showToast(R.string.nagetive_pre_pay);
                                        break;
                                    } else {
                                        // In check mode an exceeded debt-days message blocks the
                                        // save. In display mode below it is only shown as a toast.
                                        if (StringUtils.isNotEmpty(getConsumerMoreRetData.getExceedMaxDebtDaysStr())) {
                                            showToast(getConsumerMoreRetData.getExceedMaxDebtDaysStr());
                                            break;
                                        }
                                    }
                                    showSaveDialog(false);
                                } else {
                                    doShowAccountMoney(getConsumerMoreRetData, false);
                                    if (StringUtils.isNotEmpty(getConsumerMoreRetData.getExceedMaxDebtDaysStr())) {
                                        showToast(getConsumerMoreRetData.getExceedMaxDebtDaysStr());
                                    }
                                }
                                break;
                            }
                            case Integer.MIN_VALUE:
                            case SaleBillService.GET_ACCOUNT_MONEY_ERROR: // 获取失败，使用本地客户数据
                                // On failure in check mode the save dialog still opens, with true
                                // passed. The return skips removeMessages at the end.
                                if (_isCheckPrePayEnough) {
                                    showSaveDialog(true);
                                    return;
                                }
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
                                // Offline fallback: the local consumer record is used to cache the
                                // remaining debt allowance. For example, a max debt of 5000 and a
                                // current debt of 1200 store "3800.0".
                                Consumer consumer = consumerDao.queryById(getConsumerId());
                                if (consumer != null) {
                                    double balance = consumer.getDebtAmount();
                                    String maxbalance = consumer.getMaxDebtAmount();
                                    // The max debt may arrive as the literal text "null", which
                                    // counts as no limit set.
                                    if (!StringUtils.isEmpty(maxbalance)
                                            && !maxbalance.toLowerCase().equals("null")) {
                                        try {
                                            double max = Utils.parseDouble(maxbalance);
                                            // A negative max, the Double.MIN_VALUE marker on the
                                            // balance, or a parse failure removes both keys.
                                            // Available debt and its consumer id are always stored
                                            // or cleared together.
                                            if (max >= 0 && !Utils.isTwoDoubleEquals(balance, Double.MIN_VALUE)) {
                                                SharedPreferenceUtil.putString(MainApplication.getContext(), "consumerAvailableDebt", String.valueOf(Utils.subtract(max, balance)));
                                                SharedPreferenceUtil.putString(MainApplication.getContext(), "debtConsumerId", String.valueOf(getConsumerId()));
                                            } else {
                                                SharedPreferenceUtil.remove(MainApplication.getContext(), "consumerAvailableDebt");
                                                SharedPreferenceUtil.remove(MainApplication.getContext(), "debtConsumerId");
                                            }
                                        } catch (NumberFormatException e) {
                                            SharedPreferenceUtil.remove(MainApplication.getContext(), "consumerAvailableDebt");
                                            SharedPreferenceUtil.remove(MainApplication.getContext(), "debtConsumerId");
                                        }
                                    } else {
                                        SharedPreferenceUtil.remove(MainApplication.getContext(), "consumerAvailableDebt");
                                        SharedPreferenceUtil.remove(MainApplication.getContext(), "debtConsumerId");
                                    }
                                }

                                break;
                            default:
                                if (_isCheckPrePayEnough) {
                                    showSaveDialog(true);
                                    return;
                                }
                                break;
                        }//switch
                        this.removeMessages(msg.what, msg.obj);
                    }

                });
            }
        } catch (Exception e) {
            Log.e("SaleBillActivity", "error = " + e.getMessage());
        }
    }

    /**
     * Locally stored bills append their details to the existing list, so a second call would add
     * duplicates. Summary, deliver and transform bills replace the list with the bill's own
     * details instead.
     */
    private List<SaleBillDetail> doLoadSaleBillDetails() {
        if (listSaleBillDetails == null) {
            listSaleBillDetails = new ArrayList<>();
        }
        if (!isBillSummary() && !isBillDeliver() && !isTransformOrder()) {
            List<SaleBillDetail> details = saleBillDetailDao.loadByLbillId(saleBill.getLid());
            if (details != null) {
                listSaleBillDetails.addAll(details);
                setPromotionDetail();
            }
        } else if (isBillDeliverUnSignOrder()) {
            // 取原单据上的信息
            SaleBill otherSaleBill = (SaleBill) getIntent().getSerializableExtra("otherSaleBill");
            saleBill.setOrderBillId(otherSaleBill.getOrderBillId());
            saleBill.setOrderBillNo(otherSaleBill.getOrderBillNo());
            saleBill.setRemark(otherSaleBill.getRemark());
            saleBill.setDeptid(otherSaleBill.getDeptid());
            saleBill.setDeptName(otherSaleBill.getDeptName());
            saleBill.setWorkOperPhone(otherSaleBill.getWorkOperPhone());
            saleBill.setWorkOperName(otherSaleBill.getWorkOperName());
            List<SaleBillDetail> details = saleBillDetailDao.loadByLbillId(saleBill.getLid());
            if (details != null) {
                listSaleBillDetails.addAll(details);
                setPromotionDetail();
            }
        } else {
            listSaleBillDetails = saleBill.getDetails();
        }
        return listSaleBillDetails;
    }

    /**
     * A detail with an attachment number is linked to its promotion record by bill number and
     * attachment number. Details with no matching record keep their current promotion fields.
     */
    private void setPromotionDetail() {
        if (listSaleBillDetails != null && !listSaleBillDetails.isEmpty()) {
            for (SaleBillDetail detail : listSaleBillDetails) {
                if (detail.getDetailAttachmentNum() != null) {
                    SalePromotionDetail promotionDetail = salePromotionDetailDao.getByDetailAttachmentNumAndNo(detail.getBillNo(),
                            detail.getDetailAttachmentNum());
                    if (promotionDetail != null) {
                        detail.setpDetail(promotionDetail);
                        detail.setSalePromotionDetail(promotionDetail);
                    }
                }
            }
        }
    }

    private void initSetDataToForm() {

        // With no bill, only the warehouse and the account balance are loaded.
        if (saleBill == null) {
            initWare(null);//加载仓库
            doGetAccountMoney(false);
            return;
        }
        // 微信的账户需要和当前bill关联起来
        if (isOnlinePay() && hasOnlinePayed() && isBillSummary()) {
            if (!StringUtils.isEmpty(saleBill.getWechatAccountId())) {
                Account account = accountDao.getPayAccounts(Long.parseLong(saleBill.getWechatAccountId()));
                saleBill.setPay1AccountName(account.getName());
                saleBill.setPay1AccountType(account.getType());
                saleBill.setPay1AccountId(Long.parseLong(saleBill.getWechatAccountId()));
                saleBill.setPay1Amount(saleBill.getWechatAmount());
            }
        } else if (isOnlinePay() && !hasOnlinePayed()) {
            saleBill.setPay1AccountName(getString(R.string.lable_unpaid_account));
            saleBill.setPay1AccountType("");
            saleBill.setPay1Amount(saleBill.getLeftAmount());
            saleBill.setPay1AccountId(0l);
        }
        if (isOnlinePay() && !hasOnlinePayed()) {
            TextView tvTitle = ((TextView) findViewById(R.id.navbar_title_text_small));
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(getString(R.string.text_sale_bill_no_pay));
        }

        // The date and number must be set before doGetAccountMoney, because a successful fetch
        // overwrites the number field with balance and debt links.
        setBillDateAndBillNo();

        refreshSettleConsumerInfo(saleBill.getSettleConsumerId(), saleBill.getSettleConsumerName());

        initConsumer(getConsumerId()); //重新加载客户信息
        alertConsumerShowRemark(); //客户备注提示
        getPresentGoodsData();

        if (isUnSignOrTransformOrder()) {
            mPresenter.getWareHouseInfo(saleBill, billType);
        } else {
            initWare(saleBill.getWarehouseId());//加载仓库
        }

        doGetAccountMoney(false);

        List<SaleBillDetail> list = doLoadSaleBillDetails();
        if (list != null) {
            adapter.setDataList(list);
            adapter.notifyDataSetChanged();
            preCheckStock();
        }
        // 合计
        heji.setText(Utils.formatMoney(saleBill
                .getTotalAmount()));

        if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.REJECTED.getValue()) {
            qk.setText(Utils.formatMoney(saleBill.getNowLeftAmount()));
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            // Order bills reuse the stored discount as the current discount.
            saleBill.setNowDiscountAmount(saleBill.getDiscountAmount());
        }

        showDiscountInfo();

        // The pre-order row appears only on normal bills with a pre-order account. It is tagged
        // with the default pre-order account id and type.
        if (saleBill.getPreOrderAccountId() != null && (billType == Constants.BillType.NORMAL.getValue())) {
            hhTv.setVisibility(View.VISIBLE);
            hh.setVisibility(View.VISIBLE);
            hh.setText(Utils.formatMoney(saleBill.getPreOrderAmount()));
            hh.setTag(R.id.PAY_ACCOUNT_ID, defaultPreOrderAccountID);
            hh.setTag(R.id.PAY_ACCOUNT_TYPE, defaultPreOrderAccountType);
            llTotal.setOrientation(LinearLayout.VERTICAL);
        }
        // An order summary moves the paid amount to pay slot 2 and puts the unpaid left amount in
        // slot 1. Online-pay bills keep the slots they were given above.
        if (billType == Constants.BillType.ORDER.getValue() && isBillSummary()) {
            //查看综合销售单时将汇总的金额放在付款账户
            if (!isOnlinePay()) {
                saleBill.setPay2AccountName(saleBill.getPay1AccountName());
                saleBill.setPay2AccountType(saleBill.getPay1AccountType());
                saleBill.setPay2Amount(saleBill.getPay1Amount());
                saleBill.setPay2AccountId(saleBill.getPay1AccountId());
                saleBill.setPay1AccountName(getString(
                        R.string.lable_unpaid_account));
                saleBill.setPay1AccountType("");
                saleBill.setPay1Amount(saleBill.getLeftAmount());
                saleBill.setPay1AccountId(0l);
            }
        }

        //添加付款账户
        if (StringUtils.isNotEmpty(saleBill.getPay1AccountName())) {
            setPayAccountName();
            xianjin.setText(Utils.formatMoney(saleBill.getPay1Amount()));
            xianjin.setTag(R.id.PAY_ACCOUNT_ID, saleBill.getPay1AccountId());
            xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, saleBill.getPay1AccountType());
            // Each visible payment row switches the totals area to a vertical layout.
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
        setSettleMethodText(saleBill.isMonthlySettle());
        // Pre-order amounts are counted before the bill total.
        countPreOrderAmount();
        countBillTotal();

        doLoadTotalquantity();

        updateRemarkState();// 更新备注状态

        setPayViewVisible();

        updatePayInfo();
    }

    /**
     * Fills the discount line. For order bills the shown figure excludes red envelope and coupon,
     * which get their own rows; e.g. 10.00 total discount with 3.00 red envelope and 2.00 coupon
     * shows 5.00.
     */
    private void showDiscountInfo() {
        // 订单交货类型时显示的是(红包折扣+优惠券+自由折扣):
        if (billType != Constants.BillType.ORDER.getValue()) {
            if (saleBill.getNowDiscountAmount() != null && saleBill.getNowDiscountAmount() != 0) {
                yh.setText(NumberUtils.formatMin2(saleBill.getNowDiscountAmount()));
            } else {
                yh.setText("0.00");
            }
        } else {
            // A null discount counts as 0, but red envelope and coupon amounts are unboxed
            // directly, so they must not be null on order bills.
            double discountAmount = saleBill.getNowDiscountAmount() == null ? 0 : saleBill.getNowDiscountAmount();
            discountAmount = discountAmount - saleBill.getUseRedEnvelopeAmount()
                    - saleBill.getCouponAmount();
            if (discountAmount != 0) {
                yh.setText(NumberUtils.formatMin2(discountAmount));
            } else {
                yh.setText("0.00");
            }
            // Red envelope and coupon rows are shown only for a positive amount; otherwise they
            // are hidden and reset to "0.00".
            if (saleBill.getUseRedEnvelopeAmount() > 0) {
                labelRedEnvelope.setVisibility(View.VISIBLE);
                tvRedEnvelope.setVisibility(View.VISIBLE);
                tvRedEnvelope.setText(NumberUtils.formatMin2(saleBill.getUseRedEnvelopeAmount()));
            } else {
                labelRedEnvelope.setVisibility(View.GONE);
                tvRedEnvelope.setVisibility(View.GONE);
                tvRedEnvelope.setText("0.00");
            }

            if (saleBill.getCouponAmount() > 0) {
                labelCoupon.setVisibility(View.VISIBLE);
                tvCoupon.setVisibility(View.VISIBLE);
                tvCoupon.setText(NumberUtils.formatMin2WithSeparator(saleBill.getCouponAmount()));
            } else {
                labelCoupon.setVisibility(View.GONE);
                tvCoupon.setVisibility(View.GONE);
                tvCoupon.setText("0.00");
            }
        }
    }

    /**
     * Selects and scrolls to the last row after a line is added, then re-runs the stock check for
     * the new list.
     */
    private void scrollToBottom() {
        adapter.setSelectItem(listView.getCount() - 1);
        adapter.notifyDataSetChanged();
        //实现最下面item自动到可视位置
        listView.setSelection(listView.getCount());

        preCheckStock();
    }
    private void initDao() {
        DaoSession daoSession = DaoSessionUtil.getDaoSession();
        saleBillDao = daoSession.getSaleBillDao();
        saleBillDetailDao = daoSession.getSaleBillDetailDao();
        warehouseDao = daoSession.getWarehouseDao();
        accountDao = daoSession.getAccountDao();
        goodsDao = daoSession.getGoodsDao();
        salePromotionDetailDao = daoSession.getSalePromotionDetailDao();

        //默认的现金账号
        Account defaultAccount = accountDao.getCashDefaultAccount();
        if (defaultAccount != null) {
            defaultAccountName = defaultAccount.getName();
            defaultAccountID = defaultAccount.getId();
            defaultAccountType = defaultAccount.getType();
        }
        //默认的订金账号
        Account defaultPreOrderAccount = accountDao.getPreOrderDefaultAccount();
        if (defaultPreOrderAccount != null) {
            defaultPreOrderAccountName = defaultPreOrderAccount.getName();
            defaultPreOrderAccountID = defaultPreOrderAccount.getId();
            defaultPreOrderAccountType = defaultPreOrderAccount.getType();
        } else {
            defaultPreOrderAccountName = "";
            defaultPreOrderAccountID = null;
            defaultPreOrderAccountType = null;
        }
        goodsPricePlanDao = daoSession.getGoodsPricePlanDao();
        consumerDao = daoSession.getConsumerDao();
    }

    public void setEditTextReadOnly(TextView view, boolean readOnly) {
        if (view instanceof EditText) {
            if (readOnly) {
                view.setCursorVisible(false);
                view.setFocusable(false);
                view.setFocusableInTouchMode(false);
            } else {
                view.setCursorVisible(true);
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * 是否是预订单
     * */
    private boolean isPreOrder(OrderGoods orderGoods) {
        // A line counts as pre-ordered only on normal or order bills and only while its order
        // goods still have a positive left quantity.
        if ((billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.ORDER.getValue())
                && orderGoods != null && orderGoods.getLeftQuantity() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public GoodsDao getGoodsDao() {
        return goodsDao;
    }

    @Override
    public SaleBillContract.PresenterInterface getmPresenter() {
        return mPresenter;
    }

    /**
     * Refreshes the list before saving the changed line, then recomputes totals and quantities
     * from the saved state.
     */
    public void doModGood(SaleBillDetail saleBillDetail) {
        adapter.notifyDataSetChanged();
        // 检查商品库存
        preCheckStock();
        insertOrReplaceSaleBillDetail(saleBillDetail);
        countAmmount();
        doLoadTotalquantity();
    }

    /**
     * Deletes the line at curModifyPosition; -1 means no line is selected and nothing happens.
     */
    private void doDelGood() {
        if (curModifyPosition == -1) {
            return;
        }
        // An empty list or a position equal to the size means the list and the selection are out
        // of step; the screen is closed so it reloads rather than deleting the wrong row.
        if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()
                || listSaleBillDetails.size() == curModifyPosition) {
            String machineInfo = "删除商品->明细行数据异常,需要关闭界面重新加载";
            printOpLog(machineInfo);
            showToast("明细行数据删除异常,请尝试重新打开界面");
            finish();
            return;
        }
        SaleBillDetail saleBillDetail = listSaleBillDetails.get(curModifyPosition);
        if(saleBillDetail == null){
            return;
        }
        Long detail_lid = saleBillDetail.getLid();
        String machineInfo = "删除商品->" + saleBillDetail.getGoodsName() + "," + saleBillDetail.getBillNo();
        printOpLog(machineInfo);
        // The stored line is deleted before the in-memory row, then the selection is cleared,
        // since the index no longer points at the same row.
        deleteSaleBillDetail(detail_lid);
        listSaleBillDetails.remove(curModifyPosition);

        adapter.setSelectItem(null);
        adapter.notifyDataSetChanged();
        preCheckStock();
        // Pre-order amount is recomputed before the bill total, and the bill is saved only after
        // both are updated.
        countPreOrderAmount();
        // 重新计算金额
        countAmmount();
        insertOrReplaceSaleBill();

        doLoadTotalquantity();
    }

    /**
     * Builds a JSON list of remaining ordered quantities for goods marked pre-ordered on this
     * bill; returns null when either list is null or empty.
     */
    private String findOrderGoods(List<OrderGoods> listOrderGoods) {
        // 用于存储销售单中预订商品的id
        Map<Long, Integer> mapGoods = new HashMap<>();

        List<OrderGoods> listOrderGoods2 = null;
        String orderGoodsInfo = null;

        // 销售单明细和订单商品都不为空
        if (listSaleBillDetails != null && listSaleBillDetails.size() > 0 && listOrderGoods != null
                && listOrderGoods.size() > 0) {
            for (int i = 0; i < listSaleBillDetails.size(); i++) {
                // 预订标记为true
                if (listSaleBillDetails.get(i).isPreOrder()) {
                    Long goodsId = listSaleBillDetails.get(i).getGoodsId();
                    // Each goods id is handled once, however many pre-ordered lines it has.
                    if (!mapGoods.containsKey(goodsId)) {
                        mapGoods.put(goodsId, 1);
                    }
                }
            }

            Map<Long, Boolean> tempMap = new HashMap<>();
            listOrderGoods2 = new ArrayList<>();
            for (Long goodsId : mapGoods.keySet()) {
                Goods goods = goodsDao.load(goodsId);
                OrderGoods orderGoods = new OrderGoods();
                orderGoods.setLeftQuantity(0.0);
                for (OrderGoods element : listOrderGoods) {
                    // Order goods match either on the same goods id or on this goods' parent id,
                    // and their left quantities are summed.
                    if (goodsId.equals(element.getGoodsId())
                            || (goods.getParentId() != null && goods.getParentId().equals(element.getGoodsId()))) {
                        orderGoods.setGoodsName(element.getGoodsName());
                        orderGoods.setGoodsId(element.getGoodsId());
                        orderGoods.setLeftQuantity(Utils.addTwoDouble(orderGoods.getLeftQuantity(), element.getLeftQuantity()));
                    }
                }
                // 按商品单位换算剩余数量用于显示
                String leftQuantity = Utils.parseQuantityWithUnit(orderGoods.getLeftQuantity(), goods.getUnitFactor(), goods.getMidUnitFactor(),
                        goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());
                orderGoods.setDisplayLeftQuantity(leftQuantity);
                // Two bill goods sharing one parent map to the same order goods id; only the first
                // is added so the parent is not listed twice.
                if (tempMap.get(orderGoods.getGoodsId()) != null && tempMap.get(orderGoods.getGoodsId())) {
                    continue;
                }
                tempMap.put(orderGoods.getGoodsId(), true);
                listOrderGoods2.add(orderGoods);
            }
            orderGoodsInfo = gson.toJson(listOrderGoods2);
        }
        return orderGoodsInfo;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        KeyboardUtils.hideSoftInput(this);
        return super.dispatchTouchEvent(ev);
    }



    /**
     * 找到同一个组的赠品明细
     */
    private List<SaleBillDetail> getPromotionDetailsByAttachmentNum(List<SaleBillDetail> details, SaleBillDetail temp) {
        List<SaleBillDetail> promotionDetails = new ArrayList<>();
        if (details == null || details.isEmpty()) {
            return promotionDetails;
        }
        if (temp == null) {
            return promotionDetails;
        }
        if (temp.getpDetail() == null) {
            return promotionDetails;
        }
        if (temp.getpDetail().getPromotionSeq() == null) {
            return promotionDetails;
        }
        for (SaleBillDetail billDetail : details) {
            if (billDetail.getpDetail() == null) {
                continue;
            }
            if (billDetail.getpDetail().getPromotionSeq() == null) {
                continue;
            }
            if (billDetail.getpDetail().getPromotionSeq().equals(temp.getpDetail().getPromotionSeq())) {
                promotionDetails.add(billDetail);
            }
        }
        return promotionDetails;
    }

    private void showDelSalebillDetailDialogForLongPress() {
        DialogHelper.showDialog(this, getString(R.string.msg_del_salebill_detail_long_press),
                new DialogChooseView.ClickListener() {

            @Override
            public void onClick(DialogChooseView dialogChooseView) {
                deletePromotionGoods();
            }
        });
    }

    /**
     * Removes a whole promotion group starting from the long-pressed line in saleBillDetailTemp,
     * which must be set beforehand.
     */
    private void deletePromotionGoods() {
        SaleBillDetail temp = saleBillDetailTemp;
        Long detailAttachmentNum = temp.getDetailAttachmentNum();

        // Summary bills edit only the in-memory list; temp is removed separately in case it
        // carries no promotion sequence.
        if (isBillSummary()) {
            List<SaleBillDetail> deleteDetails = getPromotionDetailsByAttachmentNum(listSaleBillDetails,
                    temp);
            listSaleBillDetails.removeAll(deleteDetails);
            if (listSaleBillDetails.contains(temp)) {
                listSaleBillDetails.remove(temp);
            }
            adapter.setDataList(listSaleBillDetails);
            adapter.notifyDataSetChanged();
            preCheckStock();
            countPreOrderAmount();
            countAmmount();
            doLoadTotalquantity();
        } else {
            // Otherwise the stored promotion details are deleted first, and their returned ids
            // drive deletion of the matching stored lines before the list is reloaded from the
            // database.
            List<Long> saleBillDetailIndex = salePromotionDetailDao.deleteByDetailAttachmentNum(detailAttachmentNum);
            if (saleBillDetailIndex != null && saleBillDetailIndex.size() > 0) {
                saleBillDetailDao.deleteByDetailAttachmentNum(saleBillDetailIndex);

                List<SaleBillDetail> saleBillDetails = new ArrayList<>(saleBillDetailDao.loadByLbillId(saleBill.getLid()));
                listSaleBillDetails = saleBillDetails;
                adapter.setDataList(saleBillDetails);
                adapter.notifyDataSetChanged();
                preCheckStock();
                countPreOrderAmount();
                countAmmount();
                doLoadTotalquantity();
            } else if(isBillDeliverUnSignOrder()){
                SalePromotionDetail promotion = saleBillDetailTemp.getSalePromotionDetail();
                if(promotion == null){
                    return;
                }
                Long tempPromotionSeq = promotion.getPromotionSeq();
                List<Long> removeAttachmentNum = new ArrayList<>();
                // With a promotion sequence, every line of that sequence is gathered; without one,
                // only temp's own attachment number is used.
                if (tempPromotionSeq != null) {
                    List<SaleBillDetail> list = listSaleBillDetails;
                    for(SaleBillDetail saleBillDetail : list){
                        SalePromotionDetail billDetailPromotion = saleBillDetail.getSalePromotionDetail();
                        if(billDetailPromotion != null && billDetailPromotion.getPromotionSeq() != null
                                && billDetailPromotion.getPromotionSeq() == tempPromotionSeq.longValue()){
                            removeAttachmentNum.add(Long.valueOf(billDetailPromotion.getDetailAttachmentNum()));
                        }
                    }
                }else{
                    Long attachmentNum = saleBillDetailTemp.getDetailAttachmentNum();
                    if (attachmentNum != null) {
                        removeAttachmentNum.add(Long.valueOf(attachmentNum));
                    }
                }
                if(removeAttachmentNum.isEmpty()){
                    return;
                }
                // Promotion details are removed from the bill as well as the lines, so both lists
                // stay matched by attachment number.
                Iterator<SalePromotionDetail> salePromotionDetailIterator = saleBill.getPromotionDetails().iterator();
                while(salePromotionDetailIterator.hasNext()){
                    SalePromotionDetail salePromotionDetailRemove = salePromotionDetailIterator.next();
                    if(removeAttachmentNum.contains(Long.valueOf(salePromotionDetailRemove.getDetailAttachmentNum()))) {
                        salePromotionDetailIterator.remove();
                    }
                }
                Iterator<SaleBillDetail> saleBillDetailIterator = listSaleBillDetails.iterator();
                while (saleBillDetailIterator.hasNext()) {
                    SaleBillDetail saleBillDetailRemove = saleBillDetailIterator.next();
                    if(removeAttachmentNum.contains(Long.valueOf(saleBillDetailRemove.getDetailAttachmentNum()))) {
                        saleBillDetailIterator.remove();
                    }
                }

                adapter.setDataList(listSaleBillDetails);
                adapter.notifyDataSetChanged();
                preCheckStock();
                countPreOrderAmount();
                countAmmount();
                doLoadTotalquantity();
            }
        }
    }

    /**
     * Asks for confirmation before deleting the selected line; cancel only closes the dialog.
     */
    private void showDelSalebillDetailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                SaleBillActivity.this);
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                doDelGood();
            }
        });
        AlertDialog create = builder.create();
        create.setMessage(getString(R.string.msg_del_salebill_detail));
        create.show();
        // 修改取消 确定按钮颜色
        create.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
        create.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
    }

    /**
     * Clears the pay account id and type stored as view tags on both pay fields.
     */
    private void removeAccountInfo() {
        xianjin.setTag(R.id.PAY_ACCOUNT_ID, null);
        xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, null);
        tvPay2Num.setTag(R.id.PAY_ACCOUNT_ID, null);
        tvPay2Num.setTag(R.id.PAY_ACCOUNT_TYPE, null);
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        initPayDialog();
        initDebtDialog();
        initDiscountDialog();
        initRemarkDialog();
        initAddRemarkDialog();
        initSelectGoodDialog();
    }

    /**
     * 收款DIALOG
     */
    private void initPayDialog() {

        customDialog1View = LayoutInflater.from(this).inflate(
                R.layout.salebill_pay, null);

        LinearLayout llPay1 = customDialog1View.findViewById(R.id.ll_pay1);
        final LinearLayout llPay2 = customDialog1View.findViewById(R.id.ll_pay2);

        this.viewNum = customDialog1View.findViewById(R.id.et_num);
        this.etPay2Num = customDialog1View.findViewById(R.id.et_pay2_num);



        setPayInputType();
        // 收款金额输入框
        customDialog1 = new CustomDialogSingleton(this,
                R.string.text_input_pay_amount, customDialog1View,
                new CustomDialogSingleton.OnClickclistener() {

                    @Override
                    public void onClick(View view, AlertDialog dig) {
                        // Payment needs a customer first: a null, empty or "0" customer tag blocks
                        // it.
                        if (seCustomer.getTag() == null
                                || StringUtils.isEmpty(seCustomer.getTag().toString())
                                || "0".equals(seCustomer.getTag().toString())) {
                            showToast(R.string.msg_salebill_error1);
                            return;
                        }
                        // Each visible amount field must be filled; hidden fields are not checked.
                        if (llPay1.getVisibility() == View.VISIBLE && TextUtils.isEmpty(viewNum.getText())) {
                            showToast(R.string.text_input_amount);
                            return;
                        }
                        if (llPay2.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etPay2Num.getText())) {
                            showToast(R.string.text_input_amount);
                            return;
                        }

                        // Order bills drop any previously chosen account tags before recomputing
                        // pay values from the dialog.
                        if(billType == Constants.BillType.ORDER.getValue()) {
                            removeAccountInfo();
                            setPayAccounValueInOrder();
                        }else{
                            setPayAccounValueInNoneOrder();
                        }
                        // Totals are updated before the dialog closes and the bill is saved
                        // afterward.
                        changeVal(0);
                        dig.dismiss();
                        insertOrReplaceSaleBill();

                    }
                });
        // Button -3 is the neutral button; it opens account selection instead of confirming.
        customDialog1.initCustomDialog().setButton(-3, getString(R.string.text_button_mod_pay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 选择账号
                gotoSelectPayAccountActivity();
            }
        });
    }

    private void setPayAccountName(){
        // Order bills that are not paid online take their pay name from the service; others show
        // the bill's pay account name, falling back to "现金".
        if (billType == Constants.BillType.ORDER.getValue() && !isOnlinePay()) {
            SaleBillService.getInstance().setPayNameOnOrderBill(xianjinTv);
        }else{
            String name = saleBill.getPay1AccountName();
            if (StringUtils.isEmpty(name)) {
                name = "现金";
            }
            xianjinTv.setText(getString(R.string.lable_pay, name));
        }
    }

    private void setPayAccounValueInOrder() {
        TextView label = customDialog1View.findViewById(R.id.tv_pay1_label);
        // The deposit label reuses the dialog's first pay label text.
        tvPay2Lable.setText(getString(R.string.lable_pay, label.getText()));
        SaleBillService.getInstance().countPayMoneyOnOrderBill(viewNum, payView);
        tvPay2Lable.setVisibility(View.VISIBLE);
        tvPay2Num.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps a numeric field limited to an optional leading minus, digits, and at most one decimal
     * point. It is attached to both the debt and the discount inputs.
     */
    private static class NegativePriceWatcher implements TextWatcher {
        // 字符串是否符合正则过滤表达式标识
        private String regex = "^(\\-\\d+\\.?\\d*)|(\\d+\\.?\\d*)$";
        // 以字符开始的标识时，直接放行，防止无法输入
        private String start_regex = "^\\-|\\d$";

        private EditText mEditText;

        public NegativePriceWatcher(EditText editText) {
            this.mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is read from the EditText rather than from the callback argument. It is
            // checked only when non-empty, so clearing the field is always allowed.
            String text = mEditText.getText().toString();
            //当前文本不为空
            if (StringUtils.isNotEmpty(text)) {
                // 以字符开始的标识时，直接放行，防止无法输入
                if (text.matches(start_regex)) {
                    return;
                }
                // Anything else that fails the pattern loses its last character. This assumes the
                // bad character was just typed at the end. A paste or a mid-text edit that breaks
                // the pattern gets trimmed from the tail instead.
                if (!text.matches(regex)) {
                    text = text.substring(0, text.length() - 1);
                    // Calling setText here fires onTextChanged again on the shorter text. Trimming
                    // repeats until the text matches or becomes empty.
                    mEditText.setText(text);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Copies the two pay-account amounts and labels from the payment dialog onto the bill summary
     * views.
     */
    private void setPayAccounValueInNoneOrder() {
        TextView tvPayTypeLable1 = ((TextView) customDialog1View.findViewById(R.id.tv_pay1_label));
        TextView tvPayTypeLable2 = ((TextView) customDialog1View.findViewById(R.id.tv_pay2_label));
        double payMoney1 = Utils.parseDouble(viewNum.getText().toString());
        double payMoney2 = Utils.parseDouble(etPay2Num.getText().toString());
        // not isAllowNegativePrepayment and pay big than prepay money
        if (viewNum.getTag(R.id.PAY_ACCOUNT_MONEY) != null &&
                !BillService.getInstance().isAllowNegativePrepayment() && payMoney1 > (Double) viewNum.getTag(R.id.PAY_ACCOUNT_MONEY)) {
            showToast(getString(R.string.msg_prepay_money_error));
            return;
        }
        if (etPay2Num.getTag(R.id.PAY_ACCOUNT_MONEY) != null &&
                !BillService.getInstance().isAllowNegativePrepayment() && payMoney2 > (Double) etPay2Num.getTag(R.id.PAY_ACCOUNT_MONEY)) {
            showToast(getString(R.string.msg_prepay_money_error));
            return;
        }
        // Old account info is removed only after both limit checks pass. A rejected entry
        // therefore leaves the previous payment display unchanged.
        removeAccountInfo();

        xianjinTv.setText(getString(R.string.lable_pay, tvPayTypeLable1.getText()));
        xianjin.setText(Utils.formatMoney(payMoney1));
        // The account id and type travel on view tags, so the summary view carries the same
        // account as the input it came from.
        xianjin.setTag(R.id.PAY_ACCOUNT_ID, viewNum.getTag(R.id.PAY_ACCOUNT_ID));
        xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, viewNum.getTag(R.id.PAY_ACCOUNT_TYPE));
        // An empty second amount hides the second pay row and clears its text. Otherwise the row
        // shows the formatted amount, and the account id and type are copied onto the visible
        // view's tags.
        if (TextUtils.isEmpty(etPay2Num.getText())) {
            tvPay2Lable.setVisibility(View.GONE);
            tvPay2Num.setVisibility(View.GONE);
            tvPay2Num.setText(null);
        } else {
            tvPay2Lable.setText(getString(R.string.lable_pay, tvPayTypeLable2.getText()));
            tvPay2Num.setTag(R.id.PAY_ACCOUNT_ID, etPay2Num.getTag(R.id.PAY_ACCOUNT_ID));
            tvPay2Num.setTag(R.id.PAY_ACCOUNT_TYPE, etPay2Num.getTag(R.id.PAY_ACCOUNT_TYPE));
            tvPay2Num.setText(Utils.formatMoney(payMoney2));
            tvPay2Lable.setVisibility(View.VISIBLE);
            tvPay2Num.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 消费者 账户欠款输入 弹窗初始化
     */
    private void initDebtDialog() {
        View amountView = LayoutInflater.from(this).inflate(R.layout.list_input_one_item, null);
        viewNum2 = (EditText) amountView.findViewById(R.id.et_num);
        setDebtInputType(viewNum2);
        ViewUtils.setAmountRange(viewNum2);
        TextView tvAvailableDebt = amountView.findViewById(R.id.tv_available_debt);
        customDialog2 = new CustomDialogSingleton(this, R.string.text_input_balance_amount, amountView, new CustomDialogSingleton.OnClickclistener() {
            @Override
            public void onClick(View v, AlertDialog dg) {
                //再次判断当前是否有客户，有的话才能markdown，没有就提示
                if (seCustomer.getTag() != null && !StringUtils.isEmpty(seCustomer.getTag().toString())
                        && !"0".equals(seCustomer.getTag().toString())) {
                    if (TextUtils.isEmpty(viewNum2.getText())) {
                        showToast(R.string.text_input_amount);
                        return;
                    }
                    // The available-debt check applies only to normal sale bills.
                    if (billType == Constants.BillType.NORMAL.getValue()) {
                        // 有效性判决
                        if (!isValidDebt()) return;
                    }
                    double qkDouble = Utils.parseDouble(viewNum2.getText().toString());
                    double qkMax = Utils.parseDouble(heji.getText().toString());
                    //判断不能大于合计
                    if (!RightManger.isButtonRight_discount(billType)) {
                        if (!Utils.isTwoDoubleEquals(qkDouble, qkMax) && qkDouble > qkMax) {
                            showToast(R.string.no_discount);
                            return;
                        }
                    }
                    qk.setText(Utils.formatMoney(qkDouble));
                    // The order matters: the debt text is set before changeVal(2) recomputes the
                    // totals, and the local save comes last so it stores the recomputed values.
                    changeVal(2);
                    dg.dismiss();
                    //保存数据到本地数据库
                    insertOrReplaceSaleBill();
                } else {
                    showToast(R.string.msg_salebill_error1);
                }
            }
        });
        AlertDialog initCustomDialog = customDialog2.initCustomDialog();
        // Only normal bills refresh the available-debt hint when the dialog opens. Each time it
        // opens, the input is reset from the current debt view. Without a customer tag the hint is
        // left as it was.
        if (billType == Constants.BillType.NORMAL.getValue()) {
            initCustomDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    resetDebtInput(viewNum2);
                    if (seCustomer.getTag() == null) {
                        return;
                    }
                    String consumerId = seCustomer.getTag().toString();
                    Double validDebt = SaleBillService.getInstance().getAvailableDebt(consumerId);
                    if (validDebt != null) {
                        tvAvailableDebt.setText(getString(R.string.text_consumer_debt_validate, String.valueOf(validDebt)));
                    } else {
                        // When no available-debt figure is returned, the hint is cleared rather
                        // than keeping a value from an earlier customer.
                        tvAvailableDebt.setText("");
                    }

                }
            });
        }
    }

    /**
     * 优惠输入弹窗初始化
     */
    private void initDiscountDialog() {
        View amountView = LayoutInflater.from(this).inflate(R.layout.list_input_one_item, null);
        viewNum3 = (EditText) amountView.findViewById(R.id.et_num);
        setDiscountInputType(viewNum3);
        ViewUtils.setAmountRange(viewNum3);
        customDialog3 = new CustomDialogSingleton(this, R.string.text_input_youhui_amount, amountView, new CustomDialogSingleton.OnClickclistener() {
            @Override
            public void onClick(View v, AlertDialog dg) {
                if (saleBill == null) {
                    return;
                }
                //再次判断当前是否有客户，有的话才能在提交按钮时加入
                if (seCustomer.getTag() != null && !StringUtils.isEmpty(seCustomer.getTag().toString())
                        && !"0".equals(seCustomer.getTag().toString())) {
                    String youHuiStr = viewNum3.getText().toString();
                    if (TextUtils.isEmpty(youHuiStr)) {
                        showToast(R.string.text_input_amount);
                        return;
                    }
                    // This is the same pattern the input watcher uses. It rejects a partial entry
                    // such as "-" that the watcher lets through while typing.
                    if (!youHuiStr.matches("^(\\-\\d+\\.?\\d*)|(\\d+\\.?\\d*)$")) {
                        showToast(R.string.text_check_amount);
                        return;
                    }
                    // 本次优惠
                    double youhuiValue = Double.parseDouble(viewNum3.getText().toString().trim());
                    // The stored discount is the typed value plus the red-envelope and coupon
                    // amounts. For example, typing 5 with a 2 envelope and a 3 coupon stores 10 in
                    // both fields.
                    saleBill.setNowDiscountAmount(youhuiValue + saleBill.getUseRedEnvelopeAmount() + saleBill.getCouponAmount());
                    saleBill.setDiscountAmount(
                            youhuiValue + saleBill.getUseRedEnvelopeAmount() + saleBill.getCouponAmount());

                    showDiscountInfo();

                    //更改合计值
                    changeVal(1);
                    dg.dismiss();
                    //保存数据到本地数据库
                    insertOrReplaceSaleBill();

                } else {
                    showToast(R.string.msg_salebill_error1);
                }
            }
        });
        customDialog3.initCustomDialog();
    }

    /**
     * 追加备注弹窗初始化
     */
    private void initAddRemarkDialog() {
        View remarkView = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2, null);
        viewNum5 = (InputEditText) remarkView.findViewById(R.id.et_num);
        // Appended remarks are limited to 32 characters.
        viewNum5.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

        customDialog5 = new CustomDialogSingleton(this, R.string.text_input_remark, remarkView, new CustomDialogSingleton.OnClickclistener() {
            @Override
            public void onClick(View v, AlertDialog dg) {
                if (TextUtils.isEmpty(viewNum5.getText())) {
                    showToast(R.string.text_input_remark);
                    return;
                }
                addRemarkToServer(viewNum5.getText().toString());
                dg.dismiss();
            }
        });
        customDialog5.initCustomDialog();
    }

    /**
     * Sends an appended remark to the server and needs network access. Normal bills map to "XS",
     * rejected bills to "TH", and any other type sends an empty string.
     */
    private void addRemarkToServer(String remark) {
        if (! Utils.checkNetWork(this)) {
            showToast(R.string.msg_net_iserr2);
            return;
        }
        String actionType;
        if (billType == Constants.BillType.NORMAL.getValue()) {
            actionType = "XS";
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            actionType = "TH";
        } else {
            actionType = "";
        }

        String billId;

        // Summary and deliver bills are identified by id, and all other bills by serid.
        if (isBillSummary() || isBillDeliver()) {
            billId = String.valueOf(saleBill.getId());
        } else {
            billId = String.valueOf(saleBill.getSerid());
        }

        Map<String, String> mapAttr = new TreeMap<>();
        mapAttr.put("billId", billId);
        mapAttr.put("billType", actionType);
        mapAttr.put("remark", remark);

        HttpUtils.post(Api.ACTION.APPEND_REMARK, mapAttr, new AbstractResult(this) {
            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                super.onFailure(call, e);
            }

            @Override
            public void onResponse(ResultRsp result) {
                if (result.isResult()) {
                    // The remark shown and stored is the one returned by the server, not the one
                    // typed. A missing field becomes an empty string.
                    String remark = JsonUtils.getString((JSONObject) result.getRetData(), "remark", "");

                    saleBill.setRemark(remark);
                    // update local
                    if (!isBillSummary() && saleBill.getLid() != null) {
                        SaleBill tmBill = saleBillDao.load(saleBill.getLid());
                        if (tmBill != null) {
                            saleBillDao.update(saleBill);
                        }
                    }
                    rl_00012.setVisibility(View.VISIBLE);
                    tv_all_remark.setText(remark);
                    showToast("追加备注成功");
                } else {
                    showToast(result.getInfo());
                }
            }

        });


    }


    /**
     * 备注输入初始化
     */
    private void initRemarkDialog() {
        View remarkView = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2, null);
        viewNum4 = (InputEditText) remarkView.findViewById(R.id.et_num);
        // Normal and rejected bills allow 500 remark characters, and all other types allow 50.
        if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.REJECTED.getValue()) {
            viewNum4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        } else {
            viewNum4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        }
        customDialog4 = new CustomDialogSingleton(this, R.string.text_input_remark, remarkView, new CustomDialogSingleton.OnClickclistener() {
            @Override
            public void onClick(View v, AlertDialog dg) {
                //再次判断当前是否有客户，有的话才能markdown，没有就提示
                if (seCustomer.getTag() != null && !StringUtils.isEmpty(seCustomer.getTag().toString())
                        && !"0".equals(seCustomer.getTag().toString())) {
                    // The remark may be saved empty, unlike an appended remark, but a customer
                    // must be selected first.
                    saleBill.setRemark(viewNum4.getText().toString());
                    //保存数据到本地数据库
                    insertOrReplaceSaleBill();
                    dg.dismiss();
                } else {
                    showToast(R.string.msg_salebill_error1);
                }
            }
        });
        customDialog4.initCustomDialog();
    }

    /**
     * 选择商品弹窗
     */
    private void initSelectGoodDialog() {
        mAddGoodsDialogBuilder = new AlertDialog.Builder(this);
        mAddGoodsDialogBuilder.setNegativeButton(R.string.text_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mAddGoodsDialog.dismiss();
                    }
                });
        mAddGoodsDialogBuilder.setPositiveButton(R.string.text_sure,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SaleBillActivity.this, ViewGoodsFilesActivity.class);
                        startActivity(intent);
                    }
                });
    }

    private void gotoSelectPayAccountActivity() {
        // When no consumer data is loaded, an empty string is passed instead of a prepay list. The
        // result comes back under request code 29999.
        Intent intent = SelectPayAccountsActivity.getSelectaPayAccountIntent(this, "", getConsumerMoreRetData != null ? gson.toJson(getConsumerMoreRetData.getAllPrepayList()) : "");
        startActivityForResult(intent, Constants.PAY_ACCOUNT_SELECT);
    }

    ///////////////////////////////////////////////////////////////////////////
    // debt discount pay change
    ///////////////////////////////////////////////////////////////////////////

    private void resetDebtInput(EditText editText) {
        editText.setText(qk.getText());
    }

    private void resetDiscountInput(EditText editText) {
        editText.setText(yh.getText());
    }


    private void setPayInputType() {
        viewNum.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        etPay2Num.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
    }

    private void setDebtInputType(EditText editText) {
        editText.addTextChangedListener(new NegativePriceWatcher(editText));
        editText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
    }

    private void setDiscountInputType(EditText editText) {
        editText.addTextChangedListener(new NegativePriceWatcher(editText));
        editText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
    }


    ///////////////////////////////////////////////////////////////////////////
    // implementation SaleBillContract.View & IShareView
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void showTips(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void exit() {
        finishCurrent();
    }

    @Override
    public void updateWareHouseInfo(Long houseId, String houseName) {
        adapter.setWarehouseId(houseId);
        tvSelectck.setTag(houseId);
        tvSelectck.setText(houseName);
        adapter.notifyDataSetChanged();
        //重新校验库存
        preCheckStock();
    }

    @Override
    public void updateDeliverMan(SaleBill info) {
        // The deliverer is filled only while the field is empty, so a manual choice is never
        // overwritten.
        if (StringUtils.isEmpty(tvSelectDeliveryman.getText())) {
            tvSelectDeliveryman.setText(info.getDeliverName());
            tvSelectDeliveryman.setTag(info.getDeliverId());
            //保存数据到本地数据库
            insertOrReplaceSaleBill();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // onClick add handler
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 跳转历史单据界面，需先选择客户
     */
    private void toHistoryBillPage() {
        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
                || "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
            return;
        }
        Intent intent = new Intent(this, HistoryBillActivity.class);
        intent.putExtra("billType", billType);
        //将客户id传到历史单据列表中
        intent.putExtra("CURENT_CUSTOMER_ID", seCustomer.getTag().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void qk() {
        if (billType == Constants.BillType.NORMAL.getValue()) {
            UMonEventValue("sale_bill_arrear", 81);// 销售单欠款
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            UMonEventValue("return_sale_bill_arrear", 71);// 销售退单欠款
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            UMonEventValue("order_bill_arrear", 360);
        }
        customDialog2.show();
    }

    private void yh() {
        if (billType == Constants.BillType.NORMAL.getValue()) {
            UMonEventValue("sale_bill_discount", 85);// 销售单优惠
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            UMonEventValue("return_sale_bill_discount", 75);// 销售退单优惠
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            UMonEventValue("order_bill_discount", 36);
        }
        // The show listener is set on every open so the discount input always starts from the
        // current discount view.
        customDialog3.getDialog().setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                resetDiscountInput(viewNum3);
            }
        });
        customDialog3.show();
    }

    /**
     * 打印
     */
    private void print() {
        if (billType == Constants.BillType.NORMAL.getValue()) {
            UMonEventValue("sale_bill_print", 88);// 销售单打印
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            UMonEventValue("return_sale_bill_print", 78);// 销售退单打印
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            UMonEventValue("order_bill_print", 39);
        }
        // Availability and permission checks run after the event is logged, so a blocked print is
        // still counted.
        if (!isPrintAvailable()) return;
        if (!isPrint()) return;
        // Only normal and order bills can use return-aware printing. Draft or audited bills print
        // from the locally kept pre-order list when it produces non-empty JSON. Later states fetch
        // the remaining quantities from the server first.
        if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()) {
            if (existIsBack()) {
                if (saleBill.getState().intValue() == Constants.BillState.DRAFT.getValue()
                        || saleBill.getState().intValue() == Constants.BillState.AUDIT.getValue()) {
                    String preOrderJson = findOrderGoods(preOrderStockListForBigConsumer);
                    if (preOrderJson != null && !preOrderJson.equals("")) {
                        doPrint(preOrderJson);
                    } else {
                        doPrint();
                    }
                } else {
                    //从服务器获取剩余数量后再打印
                    Long serId = saleBill.getSerid();
                    if (billType == Constants.BillType.NORMAL.getValue()) {
                        doPrintSaleLeftBackQuantity(serId);
                    } else if (billType == Constants.BillType.ORDER.getValue()) {
                        doPrintSaleOrderLeftBackQuantity(serId);
                    }
                }
            } else {
                doPrint();
            }
        } else {
            doPrint();
        }
    }

    private void doPrintSaleOrderLeftBackQuantity(Long serId) {
        SaleBillService.getInstance().getSaleOrderLeftBackQuantity(serId.toString(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 9 carries the remaining-quantity list. An empty list, message 10, or any
                // other code falls back to the plain print, so printing always happens.
                switch (msg.what) {
                    case SaleBillService.GETSALEORDERLEFTBACKQUANTITY_SUCCESS:
                        orderStockListForBigConsumer = (List<OrderGoods>) msg.obj;
                        if (orderStockListForBigConsumer != null && orderStockListForBigConsumer.size() > 0) {
                            String rows = gson.toJson(orderStockListForBigConsumer);
                            doPrint(rows);
                        } else {
                            doPrint();
                        }
                        break;
                    case SaleBillService.GETSALEORDERLEFTBACKQUANTITY_ERROR:
                        doPrint();
                        break;
                    default:
                        doPrint();
                }
            }
        });
    }

	/**
	 * 请求服务器获取订货剩余库存详细，有数据时连同库存详细一起打印，否则直接打印
	 */
	private void doPrintSaleLeftBackQuantity(final Long billId) {
		// With no bill id there is nothing to query, and nothing is printed either.
		if (billId == null) {
			return;
		}
		SaleBillService.getInstance().getSaleLeftBackQuantity(billId.toString(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Code 9 carries a List<OrderGoods>; if it is null or empty, or for code 10 or any
				// other code, the bill prints without stock detail, so a failed lookup never
				// blocks printing.
				switch (msg.what) {
				case SaleBillService.GETSALELEFTBACKQUANTITY_SUCCESS:
					orderStockListForBigConsumer = (List<OrderGoods>) msg.obj;
					if (orderStockListForBigConsumer != null && orderStockListForBigConsumer.size() > 0) {
						String json = gson.toJson(orderStockListForBigConsumer);
						doPrint(json);
					} else {
						doPrint();
					}
					break;
				case SaleBillService.GETSALELEFTBACKQUANTITY_ERROR:
					doPrint();
					break;
				default:
					doPrint();
					break;
				}

			}

		});
	}

	private boolean existIsBack() {
		for (SaleBillDetail d : listSaleBillDetails) {
			if (d.isPreOrder()) {
				return true;
			}
		}
		return false;
	}

	private void doPrint() {
		doPrint(null);
	}

	private void doPrint(String json) {
		// Printing needs at least one detail line and a price on every line; the first unpriced
		// goods name is shown in the toast.
		if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
			showToast(R.string.msg_salebill_error3);
			return;
		}

		SaleBillDetail priceNoneTabStr = BillService.isPriceNone(listSaleBillDetails);
		if (priceNoneTabStr != null) {
			showToast(getString(R.string.bill_details_pricenone, priceNoneTabStr.getGoodsName()));
			return;
		}

		Intent intent = new Intent(this, PrintActivity.class);
		intent.putExtra("billType", billType);
		if (null != saleBill.getSerid()) {
			intent.putExtra("billId", saleBill.getSerid());
		}
		// A -1 bill id means the bill has no stored row yet; lid4FirstAdd is then kept as set
		// elsewhere, so a reprint of a bill first added in this session still carries its local
		// id.
		if (mBillId.longValue() != -1L) {
			lid4FirstAdd = mBillId;
		}
		intent.putExtra("id", lid4FirstAdd);
		intent.putExtra("saleTotalNumStr", saleTotalNumStr);
		intent.putExtra("rejectTotalNumStr", rejectTotalNumStr);
		Type type = new TypeToken<SaleBill>() {
		}.getType();
		// Round-trip through JSON gives a separate SaleBill, so replacing its details for printing
		// leaves the live bill and its details list untouched.
		SaleBill copySaleBill = (SaleBill) Utils.jsonToObj(Utils.objToJson(saleBill), type);

		copySaleBill.setDetails(updateForDrafToPrint());
		intent.putExtra("saleBillJson", Utils.objToJson(copySaleBill));

		if (json != null && !json.equals("")) {
			intent.putExtra("orderGoodsJson", json);
		}
		startActivity(intent);
		// 跳转动画
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * @Description: 更新草稿和云管家未审核状态下的明细数据，以正常单据的状态打印
	 */
	private List<SaleBillDetail> updateForDrafToPrint() {
		// Only drafts and server-unapproved bills get a deep copy with adjusted detail params; any
		// other state prints the live list as is, and the printer must not change it.
		List<SaleBillDetail> originList = listSaleBillDetails;
		// The && binds tighter than ||, so this reads as (state is DRAFT) or (state is
		// SERVER_UNAPPROVE), each with its own null check before unboxing.
		if (saleBill.getState() != null
				&& saleBill.getState() == Constants.BillState.DRAFT.getValue()
				|| saleBill.getState() != null && saleBill.getState() == Constants.BillState.SERVER_UNAPPROVE.getValue()) {
			List<SaleBillDetail> copyDetails = Utils.deepCopy(listSaleBillDetails);
			if (copyDetails != null && !copyDetails.isEmpty()) {
				for (SaleBillDetail sd : copyDetails) {
					updateDetailHttpParams(sd);
				}
			}
			return copyDetails;
		}

		return originList;
	}

	/**
	 * 小票打印机是否可用
	 */
	private boolean isPrintAvailable() {
		// The Bluetooth service is created once on first use and reused afterwards.
		if (mService == null) {
			mService = new BluetoothService(this, null);
		}
		return mService.isPrintAvailable();
	}

	/** 添加备注 */
	private void addRemark() {
		if (viewNum5 != null) {
			viewNum5.setText("");
		}
		customDialog5.show();
	}

	// 备注dialog
	private void remark() {
		if (billType == Constants.BillType.NORMAL.getValue()) {
			UMonEventValue("sale_bill_remark", 89);
		} else if (billType == Constants.BillType.REJECTED.getValue()) {
			UMonEventValue("return_sale_bill_remark", 79);
		} else if (billType == Constants.BillType.ORDER.getValue()) {
			UMonEventValue("order_bill_remark", 40);
		}
		customDialog4.show();
		if (saleBill != null) {
			viewNum4.setText(saleBill.getRemark());
		}
	}

	private void clearData() {
		if (billType == Constants.BillType.NORMAL.getValue()) {
			UMonEventValue("sale_bill_clear", 82);
		} else if (billType == Constants.BillType.REJECTED.getValue()) {
			UMonEventValue("return_sale_bill_clear", 72);
		} else if (billType == Constants.BillType.ORDER.getValue()) {
			UMonEventValue("order_bill_clear", 33);
		}
		DialogHelper.showDialog(this, getString(R.string.msg_clear_salebill), v -> doClear());
	}

	private void doClear() {
		// A missing, empty or "0" tag all mean no customer is chosen; clearing is refused so the
		// bill is not saved without a customer.
		if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
				|| "0".equals(seCustomer.getTag().toString())) {
			showToast(R.string.msg_salebill_error1);
			return;
		}
		printOpLog("清空单据->确认");// 日志输出
		// Promotion rows are removed before the details, since they are found through each
		// detail's attachment number. A SQLite failure here is reported but does not stop the
		// clear.
		if (!isBillSummary()) {
			try {
				deleteSalePromotionDetail(listSaleBillDetails);
			} catch (SQLiteException e) {
				ToastUtils.showLong("促销数据异常,可通过卸载安装解决!");
				CrashReport.postCatchedException(
								new BuglyPostException("数据库异常 sqlite version:1086", e));
			} catch (Exception e) {
				CrashReport.postCatchedException(new BuglyPostException(e));
			}
		}

		// Each detail row is deleted from storage before the in-memory list is emptied and the
		// adapter refreshed.
		if (listSaleBillDetails != null) {
			for (SaleBillDetail d : listSaleBillDetails) {
				deleteSaleBillDetail(d.getLid());
			}
			listSaleBillDetails.clear();
			adapter.notifyDataSetChanged();
		}

		// The pre-order amount is counted again before the total, the bill is saved, and then the
		// quantity summary reloads from the now empty details.
		countPreOrderAmount();
		yh.setText("0.00");
		labelRedEnvelope.setVisibility(View.GONE);
		tvRedEnvelope.setVisibility(View.GONE);

		labelCoupon.setVisibility(View.GONE);
		tvCoupon.setVisibility(View.GONE);

		countAmmount();

		insertOrReplaceSaleBill();

		doLoadTotalquantity();

		// 初始化未提交单据
		initUnApproveDetailS();
	}

	private void doClearOnConsumerChange() {
		// Unlike doClear, no customer means a silent return, and no details or promotion rows are
		// deleted; totals are only counted again and saved.
		if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
				|| "0".equals(seCustomer.getTag().toString())) {
			return;
		}
		countPreOrderAmount();
		countAmmount();

		insertOrReplaceSaleBill();

		doLoadTotalquantity();
	}

	/**
	 * 删除明细对应的本地促销数据
	 */
	private void deleteSalePromotionDetail(List<SaleBillDetail> listSaleBillDetails) {
		// A null or empty list is a no-op.
		if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
			return;
		}

		for (SaleBillDetail detail : listSaleBillDetails) {
			Long uuid = detail.getDetailAttachmentNum();
			salePromotionDetailDao.deleteByDetailAttachmentNum(uuid);
		}
	}

	private void initView() {
		if (isBillDeliver()) {
			// 是配送单
			TextView tv = ((TextView) this.findViewById(R.id.navbar_title_text_small));
			tv.setVisibility(View.VISIBLE);
			tv.setText("(" + getString(isBillDeliverUnSignOrder() ? R.string.text_deliver_unsign : R.string.text_deliver_signed)
					+ ")");
		}
		if (billType == Constants.BillType.NORMAL.getValue()) {
			setNavTitle(R.string.text_sale_bills);
			llTotal.setOrientation(LinearLayout.VERTICAL);
		} else if (billType == Constants.BillType.REJECTED.getValue()) {
			setNavTitle(R.string.text_back_bills);
			llTotal.setOrientation(LinearLayout.VERTICAL);
		} else if (billType == Constants.BillType.ORDER.getValue()) {
			setNavTitle(R.string.text_sale_dbills);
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

		if (billType == Constants.BillType.ORDER.getValue()) { // 订货不显示欠款
			qk.setVisibility(View.GONE);
			qkTv.setVisibility(View.GONE);
		}
		if (billType == Constants.BillType.REJECTED.getValue()) {
			hh.setVisibility(View.GONE); // 退货不需要预定
			hhTv.setVisibility(View.GONE);
		}

		llBilltotal = (LinearLayout) findViewById(R.id.ll_billtotal);
		tvTotalReject = (TextView) findViewById(R.id.tv_total_reject);
		tvTotalSale = (TextView) findViewById(R.id.tv_total_sale);

		// The deliveryman view is shown for unsigned delivery bills and for all three bill types.
		if (isBillDeliverUnSignOrder() || billType == Constants.BillType.NORMAL.getValue()
				|| billType == Constants.BillType.REJECTED.getValue() || billType == Constants.BillType.ORDER.getValue()) {
			showDeliverymanView();
		}

		createPayView();
	}

	private void createPayView() {
		payView = new SaleBillService.PayView();
		payView.setDebtMoney(qk);
		payView.setDiscountMoney(yh);

		payView.setRedEnvelope(tvRedEnvelope);
		payView.setCoupon(tvCoupon);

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
	 * Unit ids are matched by their first letter: "P" package, "B" base, "M" middle. A price of 0
	 * or less is never flagged, so zero-price lines are not caught by the floor check; any other
	 * prefix, or a missing floor, passes.
	 */
	private boolean isLowerThanCheapestPrice(Goods good, String currUnitId, String outPriceStr) {
		Double outPrice = Utils.parseDouble(outPriceStr);
		// 包
		if (currUnitId.startsWith("P")) {
			if (good.getPkgCheapest() != null && (outPrice > 0 && outPrice < good.getPkgCheapest())) {
				return true;
			}
		}
		// 基本
		else if (currUnitId.startsWith("B")) {
			if (good.getBaseCheapest() != null && (outPrice > 0 && outPrice < good.getBaseCheapest())) {
				return true;
			}
		}
		// 中
		else if (currUnitId.startsWith("M")) {
			if (good.getMidCheapest() != null && (outPrice > 0 && outPrice < good.getMidCheapest())) {
				return true;
			}
		}
		return false;
	}

	private long getConsumerId() {
		// The customer tag wins over the bill's consumer id; an unknown id or a missing record
		// gives 0. As a side effect mConsumer is replaced by the lookup result.
		long customId = seCustomer.getTag() != null ? Utils.parseLong(seCustomer.getTag().toString())
				: (saleBill != null && saleBill.getConsumerId() != null ? saleBill.getConsumerId() : 0L);
		mConsumer = consumerDao.queryById(customId);
		if (mConsumer == null || mConsumer.getId() == null)
			return 0;
		return mConsumer.getId();
	}

	/**
	 * Same rule as isLowerThanCheapestPrice, but returns the floor price as text when under it,
	 * else the given price. Example: a "P" unit priced "8" with a package floor of 10.0 gives
	 * "10.0".
	 */
	private String getAndCompareCheapestPriceStr(Goods good, String currUnitId, String outPriceStr) {
		Double outPrice = Utils.parseDouble(outPriceStr);
		// 包
		if (currUnitId.startsWith("P")) {
			if (good.getPkgCheapest() != null && (outPrice > 0 && outPrice < good.getPkgCheapest())) {
				return String.valueOf(good.getPkgCheapest());
			}
		}
		// 基本
		else if (currUnitId.startsWith("B")) {
			if (good.getBaseCheapest() != null && (outPrice > 0 && outPrice < good.getBaseCheapest())) {
				return String.valueOf(good.getBaseCheapest());
			}
		}
		// 中
		else if (currUnitId.startsWith("M")) {
			if (good.getMidCheapest() != null && (outPrice > 0 && outPrice < good.getMidCheapest())) {
				return String.valueOf(good.getMidCheapest());
			}
		}
		return outPriceStr;
	}

	private long getWarehouseId() {
		// No warehouse view or tag gives 0, the same value baseDataIsNull treats as no warehouse.
		return tvSelectck != null && tvSelectck.getTag() != null ? Utils.parseLong(tvSelectck.getTag()
				.toString()) : 0;
	}

	/**
	 * 检测所有口味商品是否都带有口味明细
	 */
	private boolean checkTastesInCloud() {
		Long warehouseId = getWarehouseId();
		Long goodsId = null;
		String goodsName = "";

		boolean isOK = true;
		// Stops at the first taste goods line without taste details and names that goods in the
		// toast.
		int size = listSaleBillDetails.size();
		for (int i = 0; i < size; i++) {
			SaleBillDetail detail = listSaleBillDetails.get(i);
			goodsId = detail.getGoodsId();
			if (!checkTasteInCloud(billType, goodsId, warehouseId, detail)) {
				isOK = false;
				goodsName = detail.getGoodsName();
				break;
			}
		}

		if (!isOK) {// 如果不满足条件
			Toast.makeText(this, getString(R.string.msg_check_cloudtasteList, goodsName), Toast.LENGTH_SHORT).show();
		}
		return isOK;
	}

	/**
	 * 口味商品必须带有口味明细，非口味商品直接通过
	 */
	private boolean checkTasteInCloud(int billType, Long goodId, Long warehouseId, SaleBillDetail saleBillDetailTemp) {
		boolean isOk = true;
		if (SaleBillService.getInstance().isTasteGoodOnCloud(billType, goodId, warehouseId)) {// 是口味商品
			if (!hasTasteDetails(saleBillDetailTemp)) {// 如果没有口味数据
				isOk = false;
			}
		}
		return isOk;
	}

	private boolean hasTasteDetails(SaleBillDetail saleBillDetailTemp) {
		List<GoodsTasteDetail> tastes = saleBillDetailTemp.getGoodsTasteDetail();
		if (tastes == null || tastes.isEmpty()) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navbar_back_btn:
			finishCurrent();
			break;
		case R.id.navbar_right_more:
			titlePopup.show(v, 10);
			break;
		}
	}

	/** 关闭键盘并退出当前页面 */
	final void finishCurrent() {
		if (goodsSearch != null) {
			KeyBoardUtils.closeKeybord(goodsSearch, this);
		}
		finish();
		// 跳转动画
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/* 销售单是否有赠品商品 */
	private boolean hasPresentGoods() {
		if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
			return false;
		}

		for (SaleBillDetail sd : listSaleBillDetails) {
			if (sd == null) {
				continue;
			}
			// Only lines in SALE state with a real price of exactly 0 count as present goods.
			if (sd.getGoodState() == SaleBillDetail.GoodState.SALE.getValue()) {
				if (sd.getRealPrice() == 0d) {
					return true; // 已有一个赠品
				}
			}
		}
		return false;
	}

	private boolean baseDataIsNull() {
		if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
				|| "0".equals(seCustomer.getTag().toString())) { // 客户为空
			showToast(R.string.msg_salebill_error1);
			return true;
		}

		if (tvSelectck.getTag() == null || "0".equals(tvSelectck.getTag().toString())) { // 仓库为空
			showToast(R.string.msg_salebill_error2);
			return true;
		}

		return false;
	}

	public void selectCoustom() {
		// 未开启促销时，单据含赠品则不能切换客户
		if (!AppCache.getInstance().getCompanyConfig().isOpenPromotion()) {
			if (hasPresentGoods()) { // 销售单存在赠品商品,不可以切换客户
				showToast(R.string.can_not_change_customer_tips);
				return;
			}
		}
		if (billType == Constants.BillType.NORMAL.getValue()) {
			UMonEventValue("sale_bill_consumer", 84);
		} else if (billType == Constants.BillType.REJECTED.getValue()) {
			UMonEventValue("return_sale_bill_consumer", 74);
		} else if (billType == Constants.BillType.ORDER.getValue()) {
			UMonEventValue("order_bill_consumer", 35);
		}

		if (!isSupportModify) { // 单据不允许修改时，客户信息不允许改变
			return;
		}

		// 未签收的配送单据支持切换客户
		if (!isSupportSelectConsumer && !isBillDeliverUnSignOrder()) {
			showToast(R.string.cannt_select_customer);
			return;
		}

		Intent intent = new Intent(this, SelectCustomerActivity.class);
		Long currConsumerId = null;
		if (seCustomer.getTag() != null) {
			// Long.valueOf throws on a tag that is not a number, unlike Utils.parseLong used
			// elsewhere.
			currConsumerId = Long.valueOf(seCustomer.getTag().toString());
		}

		intent.putExtra("isShowChoiceDialog", false);
		intent.putExtra("currConsumerId", currConsumerId);
		intent.putExtra("from", "salebill");
		startActivityForResult(intent, Constants.CUSTOMER_REQUESTCODE);
	}

	public void selectCk() {
		if (billType == Constants.BillType.NORMAL.getValue()) {
			//订销，退货，订送点击仓库筛选
			UMonEventValue("sale_bill_warehouse", 90);
		} else if (billType == Constants.BillType.REJECTED.getValue()) {
			UMonEventValue("return_sale_bill_warehouse", 80);
		} else if (billType == Constants.BillType.ORDER.getValue()) {
			UMonEventValue("order_bill_warehouse", 41);
		}

		// The event is still logged for read-only bills, but their warehouse cannot change.
		if (!isSupportModify) {
			return;
		}

		// The listener is registered before the data is loaded and the dialog is shown, so the
		// first pick is handled.
		storeService.setOnItemClickListener(new StoreService.OnItemClickListener<Warehouse>() {

			@Override
			public void getReturnObj(Warehouse warehouse) {
				long oldWarehouseId = getWarehouseId();
				Long newWarehouseId = warehouse.getId();
				// The Long id is unboxed for this comparison, so re-picking the current warehouse
				// returns here with no clearing and no save.
				if (oldWarehouseId == newWarehouseId) {
					return;
				}
				// Only an order bill that already has lines can need its goods cleared. Every
				// other case, including an empty order, switches warehouse directly.
				if (listSaleBillDetails != null && !listSaleBillDetails.isEmpty() && billType == Constants.BillType.ORDER.getValue()){
					boolean oldIsCloud = SaleBillService.getInstance().isCloudWarehouse(oldWarehouseId);
					boolean newIsCloud = SaleBillService.getInstance().isCloudWarehouse(newWarehouseId);
					//订单时(包括订送)，从云仓切换到普通仓需要清理数据。
					if (oldIsCloud && !newIsCloud && listSaleBillDetails != null && !listSaleBillDetails.isEmpty()){
						// Moving from a cloud warehouse to a normal one needs confirmation.
						// doClear runs before updateWarehouse so the draft saved afterwards holds
						// no lines from the old warehouse. If the dialog is dismissed, the old
						// warehouse stays.
						DialogHelper.showDialog(mContext, "切换到'普通仓库'需要重新选择仓的商品,确定继续?", view -> {
							doClear();
							updateWarehouse(warehouse);
						});
					}
					//订单时(包括订送)，从普通仓切换到云仓需要清理数据。
					else if (!oldIsCloud && newIsCloud && listSaleBillDetails != null && !listSaleBillDetails.isEmpty()){
						// Same rule in the other direction, from a normal warehouse to a cloud
						// warehouse.
						DialogHelper.showDialog(mContext, "切换到'云仓'需要重新选择仓的商品,确定继续?", view -> {
							doClear();
							updateWarehouse(warehouse);
						});
					}
					else {
						// Both warehouses are cloud or both are normal, so the existing lines are
						// kept.
						updateWarehouse(warehouse);
					}
				} else {
					updateWarehouse(warehouse);
				}

			}

			// The tag set here is what insertOrReplaceSaleBill later parses as the warehouse id.
			// The adapter and stock check are refreshed before the draft is created and persisted,
			// so the saved bill reflects the new warehouse.
			private void updateWarehouse(Warehouse warehouse) {
				tvSelectck.setText(warehouse.getName());
				tvSelectck.setTag(warehouse.getId());
				adapter.setWarehouseId(warehouse.getId());
				adapter.notifyDataSetChanged();
				preCheckStock();
				createSaleBill();
				insertOrReplaceSaleBill();
			}
		});
		storeService.getStoreLocalData(billType);
		storeService.getStroeAlertDialog().show();
	}
	/**
	 * 点击增加商品
	 */
	@OnClick(R.id.add_goods_btn)
	public void addGoods() {
		// An online-pay bill cannot get new goods, whether or not it has been paid; only the toast
		// differs.
		if (isOnlinePay()) {
			showToast(hasOnlinePayed() ? R.string.tips_online_pay_can_not_edit : R.string.tips_online_pay_no_pay);
			return;
		}
		if(baseDataIsNull()) {
			return;
		}

		// The bill is created before searching so that added details have a bill number and local
		// id to attach to.
		createSaleBill();
		searchGoods(goodsSearch.getText().toString().trim());
	}

	@OnClick(R.id.btn_submit)
	public void submit() {
		// Ignores a fast second tap so two confirm dialogs are not built.
		if(Utils.isFastDoubleClick()){
			return;
		}
		mSaveDialog = new ConfirmAndCheckDialog(this);
		// The share checkbox appears only for orders with share rights. Its state is persisted
		// only while the bill type is ORDER.
		if(isOrderAndHasShareRight()){
			mSaveDialog.showCheckBox();
			mSaveDialog.setChecked(mSharePresenter.shouldCheck());
			mSaveDialog.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(billType == Constants.BillType.ORDER.getValue()){
						mSharePresenter.saveCheckState(isChecked);
					}
				}
			});
		} else{
			mSaveDialog.hideCheckBox();
		}
		mSaveDialog.setNegativeButton(getString(R.string.text_cancel), new ConfirmAndCheckDialog.OnClickListener() {
			@Override
			public void onClick(ConfirmAndCheckDialog dialog, int which) {
			}
		});

		mSaveDialog.setPositiveButton(getString(R.string.text_sure), new ConfirmAndCheckDialog.OnClickListener() {
			@Override
			public void onClick(ConfirmAndCheckDialog dialog, int which) {
				// When the stock check applies to this bill type and warehouse, saving goes
				// through stock validation instead of saving directly.
				if(SaleBillService.getInstance().isNegativeStock(billType, getWarehouseId())){
					validateStock();
				}else{
					save();
				}
			}
		});

		// 如果无欠款权限，欠款金额必须为0.
		if(!RightManger.isButtonRight_debt(billType) && Utils.isNotZero(Utils.parseDouble(qk.getText().toString()))) {
			showToast(R.string.msg_bill_nodebt_right);
			return;
		}

		/**
		 * 首次开单提醒
		 */
		String warehouseName = "";
		// A tag of "0" means no warehouse is chosen. The first-bill reminder is used only when a
		// warehouse name exists.
		if (tvSelectck.getTag() != null && !"0".equals(tvSelectck.getTag().toString())) {
			warehouseName = tvSelectck.getText().toString();
		}

		if (isFirstSaleBill() && StringUtils.isNotEmpty(warehouseName)) {
			// 首次开单提示;
			mSaveDialog.setMessage(getString(R.string.msg_mess_save_firstremind, warehouseName));
		} else {
			mSaveDialog.setMessage(getString(R.string.msg_mess_save));
		}
		//先判断网络，网络良好的时候才能判断预收可用金额，否则弹出提交提示框
		if(Utils.checkNetWork(SaleBillActivity.this)){
			//需要查询预付款账户实时余额。
			if(needCheckPrePayAmount()){
				// Online with a prepayment in use: the live balance is fetched first, so the
				// dialog is not shown here.
				showProgressDialog();
				doGetAccountMoney(true);
			}else{
				// false skips the offline prepayment check, since no prepayment needs checking.
				showSaveDialog(false);
			}
		}else{
			//没网络的时候只判断本地可用预付款
			showSaveDialog(true);
		}

	}

	/**
	 * Only sale and order bills are checked, never when negative prepayment is allowed, and only
	 * when a positive amount is taken from the prepaid account.
	 */
	private boolean needCheckPrePayAmount(){
		if(!(billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.NORMAL.getValue())){
			return false;
		}
		//允许预收为负数时不校验
		if(BillService.getInstance().isAllowNegativePrepayment()){
			return false;
		}
		if(getPrePayAmount() > 0){
			return true;
		}
		return false;
	}

	private void showSaveDialog(boolean metCheckLocal){
		// Offline, a bill that uses prepayment is refused because its balance cannot be confirmed.
		if(metCheckLocal && needCheckPrePayAmount()){
			showToast(R.string.offline_preamount_not_nagetive);
			return;
		}
		// Avoids showing the dialog twice or on a finishing activity.
		if (mSaveDialog != null && mSaveDialog.isShowing() || isFinishing()) {
			return;
		}
		mSaveDialog.show();
	}

	private void insertOrReplaceSaleBill() {
		insertOrReplaceSaleBill(Constants.BillState.DRAFT.getValue());
	}

	/**
	 * Returns -1 when there is no user or company id, or when reading payment info fails. Returns
	 * 0 for a summary bill without writing anything. Otherwise it returns the inserted row id.
	 */
	private long insertOrReplaceSaleBill(int state) {
		Long cid = AppCache.getInstance().getUser() != null ? AppCache.getInstance().getUser().getCid() : null;
		if (AppCache.getInstance().getUser() != null && cid != null) {
			saleBill.setCid(cid);
			// Payment info is written first; if it fails, no other field is touched and the draft
			// is not saved.
			if (updatePayInfo() != 0L) {
				return -1L;
			}
			if (seCustomer.getTag() != null) {
				saleBill.setConsumerId(Utils.parseLong(seCustomer.getTag().toString()));
			}
			saleBill.setConsumerName(seCustomer.getText().toString());
			// 未单独选择结算客户时，结算客户即为开单客户
			if (mSettleCustomerTv.getTag() != null && mSettleCustomerTv.getTag() instanceof Long) {
				saleBill.setSettleConsumerId((Long) mSettleCustomerTv.getTag());
				saleBill.setSettleConsumerName(mSettleCustomerTv.getText().toString());
			} else {
				saleBill.setSettleConsumerId(saleBill.getConsumerId());
				saleBill.setSettleConsumerName(saleBill.getConsumerName());
			}
			if (tvSelectck.getTag() != null) {
				String warehouseId = tvSelectck.getTag().toString();
				saleBill.setWarehouseId(Utils.parseLong(warehouseId));
				// 按单据类型记住当前仓库
				SharedPreferences.Editor editor = mSharePreference.edit();
				// Each bill type remembers its own last warehouse under a separate key.
				if (billType == Constants.BillType.ORDER.getValue()) {
					editor.putLong("curent_wroehose_id_order", Utils.parseLong(warehouseId));
				} else if (billType == Constants.BillType.REJECTED.getValue()) {
					editor.putLong("curent_wroehose_id_reject", Utils.parseLong(warehouseId));
				} else {
					editor.putLong("curent_wroehose_id", Utils.parseLong(warehouseId));
				}
				editor.apply();
			}
			saleBill.setWarehouseName(tvSelectck.getText().toString());
			updateRemarkState();
			saleBill.setState(state);
			String submitTime = Utils.parseDate2(new Date());
			// The submit time is refreshed unless the bill is audited and not modifiable.
			if (saleBill.getState().intValue() != Constants.BillState.AUDIT.getValue() || isSupportModify) {
				saleBill.setSubmitTime(submitTime);
			}
			// Uses the discount just set by updatePayInfo. For example, a total of 100 with 5 off
			// gives 95. For orders, that discount includes coupons and red envelopes.
			saleBill.setAfterDiscountAmount(Utils.parseDouble(heji.getText().toString())
					- saleBill.getDiscountAmount());
			saleBill.setPriceType(getPriceType());
			saleBill.setSettleMethod(getSettleMethod());
			if (isBillSummary()) {
				return 0L;
			}
			return saleBillDao.insertOrReplace(saleBill);
		}
		showToast(R.string.msg_failed3);
		return -1L;
	}

	/**
	 * Returns -1 if reading the tags fails, for example on a cast, and leaves the bill's payment
	 * fields unchanged. Returns 0 otherwise.
	 */
	private long updatePayInfo() {
		Double payAmount1;
		String payName1;
		String payType1;
		Long payAccountId1;
		Double payAmount2;
		String payName2;
		String payType2;
		Long payAccountId2;
		Double preOrderAmount;
		try {
			// A missing account or an account id of 0 falls back to the default account.
			if (xianjin.getTag(R.id.PAY_ACCOUNT_ID) == null
					|| 0L == ((Long) xianjin.getTag(R.id.PAY_ACCOUNT_ID)).longValue()) {
				xianjin.setTag(R.id.PAY_ACCOUNT_ID, defaultAccountID);
			}
			if (xianjin.getTag(R.id.PAY_ACCOUNT_TYPE) == null) {
				xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, defaultAccountType);
			}
			payAmount1 = Utils.parseDouble(xianjin.getText().toString());
			payName1 = xianjinTv.getText().toString();
			payType1 = (String) xianjin.getTag(R.id.PAY_ACCOUNT_TYPE);
			payAccountId1 = (Long) xianjin.getTag(R.id.PAY_ACCOUNT_ID);
			if (tvPay2Num.getTag(R.id.PAY_ACCOUNT_ID) != null) {
				payAmount2 = Utils.parseDouble(tvPay2Num.getText().toString());
				payName2 = tvPay2Lable.getText().toString();
				payType2 = (String) tvPay2Num.getTag(R.id.PAY_ACCOUNT_TYPE);
				payAccountId2 = (Long) tvPay2Num.getTag(R.id.PAY_ACCOUNT_ID);
			} else {
				payType2 = null;
				payAmount2 = null;
				payName2 = null;
				payAccountId2 = null;
			}
			initPreOrderName();
			countPreOrderAmount();
			if (hh.getTag(R.id.PAY_ACCOUNT_ID) != null) {
				Long preOrderAccountId = (Long) hh.getTag(R.id.PAY_ACCOUNT_ID);
				preOrderAmount = Utils.parseDouble(hh.getText().toString());
				saleBill.setPreOrderAccountId(preOrderAccountId);
				saleBill.setPreOrderAmount(preOrderAmount);
			} else {
				saleBill.setPreOrderAccountId(null);
				saleBill.setPreOrderAmount(null);
				preOrderAmount = null;
			}
		} catch (Exception e) {
			Log.e("SaleBillActivity", "error = " + e.getMessage());
			return -1L;
		}
		// Every payment field is cleared before rewriting so that values from a previously chosen
		// account type do not linger.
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
		// 按账户类型(c现金/b银行/o其他/pg预收)写入对应金额
		if (StringUtils.isNotEmpty(xianjin.getText().toString())) {
			saleBill.setPay1AccountName(payName1);
			saleBill.setPay1Amount(payAmount1);
			saleBill.setPay1AccountType(payType1);
			saleBill.setPay1AccountId(payAccountId1);
			if ("c".equals(payType1)) {
				saleBill.setCashAccountId(payAccountId1);
				saleBill.setCashAmount(payAmount1);
			}
			if ("b".equals(payType1)) {
				saleBill.setBankAccountId(payAccountId1);
				saleBill.setBankAmount(payAmount1);
			}
			if ("o".equals(payType1)) {
				saleBill.setOtherAccountId(payAccountId1);
				saleBill.setOtherAmount(payAmount1);
			}
			if ("pg".equals(payType1)) {
				saleBill.setPrepayAccountId(payAccountId1);
				saleBill.setPrepayAmount(payAmount1);
				saleBill.setPrepayAccountName(payName1);
			}
		}
		// A second payment of zero is not recorded.
		if (StringUtils.isNotEmpty(tvPay2Num.getText().toString()) && payAmount2 != null && payAmount2.doubleValue() != 0.0) {
			saleBill.setPay2AccountName(payName2);
			saleBill.setPay2Amount(payAmount2);
			saleBill.setPay2AccountType(payType2);
			saleBill.setPay2AccountId(payAccountId2);
			if ("c".equals(payType2)) {
				saleBill.setCashAccountId(payAccountId2);
				saleBill.setCashAmount(payAmount2);
			}
			if ("b".equals(payType2)) {
				saleBill.setBankAccountId(payAccountId2);
				saleBill.setBankAmount(payAmount2);
			}
			if ("o".equals(payType2)) {
				saleBill.setOtherAccountId(payAccountId2);
				saleBill.setOtherAmount(payAmount2);
			}
			if ("pg".equals(payType2)) {
				saleBill.setPrepayAccountId(payAccountId2);
				saleBill.setPrepayAmount(payAmount2);
				saleBill.setPrepayAccountName(payName2);
			}
		}
		if (isBillDeliverUnSignOrder()) {
			saleBill.setType(billTypeOther);
		} else {
			saleBill.setType(billType);
		}
		setPayAccount();
		// Paid equals pay1 plus pay2 plus the pre-order amount. For example, 30 + 20 + 10 = 60.
		double paidAmount = Utils.addTwoDouble(Utils.addTwoDouble(payAmount1, payAmount2), preOrderAmount);
		saleBill.setPaidAmount(paidAmount);
		saleBill.setNowPaidAmount(paidAmount);
		saleBill.setTotalAmount(Utils.parseDouble(heji.getText().toString()));
		double discountAmount;
		// Order discount adds coupon and red envelope amounts. For example, 5 + 3 + 2 = 10.
		if (billType == Constants.BillType.ORDER.getValue()) {
			discountAmount = Utils.parseDouble(yh.getText().toString()) + saleBill.getCouponAmount()
					+ saleBill.getUseRedEnvelopeAmount();
		} else {
			discountAmount = Utils.parseDouble(yh.getText().toString());
		}
		saleBill.setDiscountAmount(discountAmount);
		saleBill.setNowDiscountAmount(discountAmount);
		double leftAmount = getLeftAmount();
		saleBill.setLeftAmount(leftAmount);
		saleBill.setNowLeftAmount(leftAmount);
		return 0L;
	}

	/**
	 * 取预收账户(pg)的收款金额，第二收款账户优先
	 */
	private double getPrePayAmount() {
		// The second account wins when it is a non-zero prepaid (pg) amount. Otherwise the first
		// account's pg amount is used, or 0.
		double payAmount1 = Utils.parseDouble(xianjin.getText().toString());
		String payType1 = (String) xianjin.getTag(R.id.PAY_ACCOUNT_TYPE);
		double prePayAmount = StringUtils.isNotEmpty(xianjin.getText().toString()) && "pg".equals(payType1) ? payAmount1 : 0.0;
		double payAmount2 = Utils.parseDouble(tvPay2Num.getText().toString());
		String payType2 = (String) tvPay2Num.getTag(R.id.PAY_ACCOUNT_TYPE);
		if (StringUtils.isNotEmpty(tvPay2Num.getText().toString()) && !Utils.isZero(Double.valueOf(payAmount2))
				&& "pg".equals(payType2)) {
			return payAmount2;
		}
		return prePayAmount;
	}

	private Double getLeftAmount() {
		// Orders take the left amount from the first payment field; other bills take it from the
		// debt field.
		return billType == Constants.BillType.ORDER.getValue()
				? Double.valueOf(Utils.parseDouble(xianjin.getText().toString()))
				: Double.valueOf(Utils.parseDouble(qk.getText().toString()));
	}

	private void insertOrReplaceSaleBillDetail(SaleBillDetail saleBillDetail) {
		if (isBillSummary()) {
			return;
		}
		createSaleBill();
		// Only new details get a bill number and local id. An id of -1 means a new bill, which
		// uses the values saved at the first add.
		if (saleBillDetail.getId() == null) {
			if (mBillId.longValue() != -1L) {
				saleBillDetail.setBillNo(saleBill.getBillNo());
				saleBillDetail.setLbillId(saleBill.getLid());
			} else {
				saleBillDetail.setBillNo(billNo4FirstAdd);
				saleBillDetail.setLbillId(lid4FirstAdd);
			}
		}
		saleBillDetail.setId(saleBillDetailDao.insertOrReplace(saleBillDetail));
	}

	private void insertOrReplaceSalePromotionDetail(SalePromotionDetail salePromotionDetail) {
		if (isBillSummary()) {
			return;
		}
		salePromotionDetail.setId(salePromotionDetailDao.insertOrReplace(salePromotionDetail));
	}

	private void deleteSaleBillDetail(Long key) {
		if (isBillSummary()) {
			return;
		}
		if (key == null) {
			return;
		}
		saleBillDetailDao.deleteByKey(key);
	}

	private void updateDetailAttachmentNum(SaleBillDetail detail) {
		// An attachment count of 0 is stored as null.
		if (detail.getDetailAttachmentNum() != null && detail.getDetailAttachmentNum().equals(0)) {
			detail.setDetailAttachmentNum(null);
		}
	}

	/**
	 * 销售单/订单中的退货商品，数量和金额记为负数
	 */
	private void updateDetailHttpParams(SaleBillDetail detail) {
		// Using abs and then negating keeps the sign stable on repeated calls. For example, 3 and
		// -3 both become -3.
		if ((billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue())
				&& detail.getGoodState().intValue() == SaleBillDetail.GoodState.REJECT.getValue()) {
			if (detail.getQuantity() != null) {
				detail.setQuantity(Utils.getAbsDouble(detail.getQuantity()) * -1.0);
			}
			if (detail.getSubAmount() != null) {
				detail.setSubAmount(Utils.getAbsDouble(detail.getSubAmount()) * -1.0);
			}
		}
		updateTasteDetailHttpParams(detail.getGoodsTasteDetail(), detail);
		updateDetailAttachmentNum(detail);
	}

	private void updateTasteDetailHttpParams(List<GoodsTasteDetail> list, SaleBillDetail detail) {
		if (list != null && !list.isEmpty()) {
			if ((billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue())
					&& detail.getGoodState().intValue() == SaleBillDetail.GoodState.REJECT.getValue()) {
				for (GoodsTasteDetail tasteDetail : list) {
					tasteDetail.setNum(Utils.getAbsDouble(tasteDetail.getNum()) * -1.0);
					tasteDetail.setOrigNum(Utils.getAbsDouble(tasteDetail.getOrigNum()) * -1.0);
				}
			}
			// A non-empty taste list is kept, negated only for returned goods.
			return;
		}
		// An empty taste list is stored as null.
		detail.setGoodsTasteDetail(null);
	}




	/**
	 * 保存单据之前清除空的数据
	 */
	public void clearValueForHttpPost() {
		// All payment account ids and amounts are nulled before posting. A caller that needs them
		// must set them again after this call.
		saleBill.setPreOrderAccountId(null);
		saleBill.setPreOrderAmount(null);
		
		saleBill.setCashAccountId(null);
		saleBill.setCashAmount(null);

		saleBill.setBankAccountId(null);
		saleBill.setBankAmount(null);
		
		saleBill.setOtherAccountId(null);
		saleBill.setOtherAmount(null);
		
		saleBill.setPrepayAccountId(null);
		saleBill.setPrepayAmount(null);
		saleBill.setPrepayAccountName(null);
		
        // 配送员为 0 或未选择时, 清空配送员
        if (saleBill.getDeliverId() != null && saleBill.getDeliverId().equals(0L)) {
            saleBill.setDeliverId(null);
            saleBill.setDeliverName(null);
        } else if (saleBill.getDeliverId() == null) {
            saleBill.setDeliverName(null);
        }


        // 仓库为 0 或未选择时, 清空仓库
        if (saleBill.getWarehouseId() != null && saleBill.getWarehouseId().equals(0L)) {
            saleBill.setWarehouseId(null);
            saleBill.setWarehouseName(null);
        } else if (saleBill.getWarehouseId() == null) {
            saleBill.setWarehouseName(null);
        }

        if (listSaleBillDetails != null && !listSaleBillDetails.isEmpty()) {
            for (SaleBillDetail detail : listSaleBillDetails) {
                // Attachment counts of zero or below are sent as null rather than as a number.
                if (detail.getDetailAttachmentNum()!= null && detail.getDetailAttachmentNum() <= 0) {
                    detail.setDetailAttachmentNum(null);
                }
            }

        }

		
		
	}

    private void updateTime(SaleBill saleBill) {
        // 保存时间
        Date todayTime = Utils.getTodayDate();
        // The same timestamp is used for both the work time and the submit time, so the two always
        // match.
        String format = Utils.parseDate(todayTime, "yyyy-MM-dd HH:mm:ss");
        saleBill.setWorkTime(format);
        saleBill.setSubmitTime(format);
    }

    private boolean isValidDebtSettle() {
		return SaleBillService.getInstance().isValidDebt(seCustomer, xianjin, true);
	}





	private boolean isValidDebt() {
		return SaleBillService.getInstance().isValidDebt(seCustomer, viewNum2, true);
	}

	private boolean isValidDebtSale() {
		return SaleBillService.getInstance().isValidDebt(seCustomer, qk, true);
	}



	private void handleGetWorkOperMore() {
		SaleBillService.getInstance().getWorkOperMore(null);
	}



    /**
     * Only ORDER bills take the true branch of save(boolean). Every other type, including an unset
     * -1, takes false.
     */
    public void save() {
        // 保存单据
        if (billType == Constants.BillType.ORDER.getValue()) {
            save(true);
        } else {
            save(false);
        }

    }

    /**
     * A null bill, or a bill type without its own rule, is treated as balanced, so the caller
     * never blocks on it.
     */
    private boolean isTotalAccountCorrect() {
        if (saleBill == null) {
            return true;
        }

        if (billType == Constants.BillType.NORMAL.getValue()) {
            return isSaleTotalAccountCorrect();
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            return isRejectTotalAccountCorrect();
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            return isSaleOrderTotalAccountCorrect();
        } else {
            return true;
        }
    }

    // 检查预购: true正确, false错误
    private boolean isPreOrderCorrect() {
        // 计算当前单据中预购商品的总额
        double needPrePayAmount = 0.0;
        if (listSaleBillDetails != null && !listSaleBillDetails.isEmpty()) {
            for (SaleBillDetail detail : listSaleBillDetails) {
                // Only lines whose isBack equals 1 count toward the pre-order sum.
                // Integer.valueOf(1).equals also handles a null isBack without throwing.
                if(detail.getSubAmount() != null && Integer.valueOf(1).equals(detail.getIsBack())) {
                    needPrePayAmount += detail.getSubAmount();
                }
            }
        }
        // A pre-order check is needed only when the pre-order sum is positive. The default account
        // must be non-null and non-zero, and hh must carry a PAY_ACCOUNT_ID tag, or the bill is
        // rejected.
        if (needPrePayAmount > 0) {
            if (defaultPreOrderAccountID == null
                    || defaultPreOrderAccountID == 0
                    || hh.getTag(R.id.PAY_ACCOUNT_ID) == null) {
                // 若 无预购账户ID 不能预购
                return false;
            }
        }
        return true;
    }

    /**
     * For an order bill only the left amount, the discount, the prepay amount and the pre-order
     * amount make up the total. Cash, bank and other amounts are deliberately left out of this
     * sum, unlike the sale and reject checks.
     */
    private boolean isSaleOrderTotalAccountCorrect() {
        if (saleBill == null) {
            return true;
        }

        double totalAmount = saleBill.getTotalAmount();

        double amounts = 0.0;
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getLeftAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getNowDiscountAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getPrepayAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getPreOrderAmount()), amounts);

        // Totals are doubles, so an exact equality check would fail on rounding noise; any gap up
        // to 1e-06 counts as balanced. For example, a total of 100.0 against 60.0 + 40.0000000001
        // still passes.
        if (Math.abs(totalAmount - amounts) > 1e-06) {
            return false;
        }
        return true;
    }

    /**
     * For a reject bill every settlement part must add up to the total: left, discount, prepay,
     * pre-order, cash, bank and other. A null part counts as 0.
     */
    private boolean isRejectTotalAccountCorrect() {
        if (saleBill == null) {
            return true;
        }

        double totalAmount = saleBill.getTotalAmount();

        double amounts = 0.0;
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getLeftAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getNowDiscountAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getPrepayAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getPreOrderAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getCashAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getBankAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getOtherAmount()), amounts);

        if (Math.abs(totalAmount - amounts) > 1e-06) {
            return false;
        }
        return true;
    }

    private boolean isSaleTotalAccountCorrect() {
        if (saleBill == null) {
            return true;
        }

        double totalAmount = saleBill.getTotalAmount();

        double amounts = 0.0;
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getLeftAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getNowDiscountAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getPrepayAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getPreOrderAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getCashAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getBankAmount()), amounts);
        amounts = Utils.addTwoDouble(getAmountByDouble(saleBill.getOtherAmount()), amounts);

        if (Math.abs(totalAmount - amounts) > 1e-06) {
            return false;
        }
        return true;
    }

    /**
     * A null amount is read as 0, so missing settlement parts do not break the sum.
     */
    private double getAmountByDouble(Double amount) {
        if (amount == null) {
            return 0;
        }
        return amount;
    }

    /**
     * 开单二维码
     */
    private void onPushOpenCode() {
            long companyConsumerId = getConsumerId();
            ShowQRCodeActivity.open(this, companyConsumerId);
    }

    /**
     * 当面付单据
     */
    private void onPushBillFaceToFace() {
        // These checks run in order and stop at the first failure with a toast. The network is
        // checked first, and the presenter is reached only when every check passes.
        if (!Utils.checkNetWork(this)) {
            showToast(R.string.push_no_net_work);
            return;
        }

        if (!checkTastesInCloud()) {
            return;
        }

        // A customer and warehouse tag of "0" means nothing has been selected.
        if (seCustomer.getTag() == null || "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.no_consumer_error_push);
            return;
        }

        if (tvSelectck.getTag() == null || "0".equals(tvSelectck.getTag().toString())
                || tvSelectck.getText() == null
                || tvSelectck.getText().length() == 0) {
            showToast(R.string.msg_salebill_error2);
            return;
        }

        if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
            showToast(R.string.msg_salebill_error3);
            return;
        }

        // An alpha below 1 on the left nav button is taken here as a block on pushing, and the
        // customer-check message is shown.
        if (navbar_left_btn.getAlpha() < 1.0) {
            showToast(R.string.check_consumer_push);
            return;
        }

        SaleBillDetail priceNone = BillService.isPriceNone(listSaleBillDetails);
        if (priceNone != null) {
            showToast(getString(R.string.bill_details_pricenone, priceNone.getGoodsName()));
            return;
        }

        // Reject bills skip the cheapest-price floor; the check applies to every other bill type.
        if (billType != Constants.BillType.REJECTED.getValue()) {
            SaleBillDetail minAmountGoods = BillService.isUnderCheapestPrice(listSaleBillDetails);
            if (minAmountGoods != null) {
                showToast(getString(R.string.bill_details_priceUndercheapest, minAmountGoods.getGoodsName()));
                return;
            }
        }



        // A positive discount in yh is refused when the user lacks the discount right for this
        // bill type.
        if (!RightManger.isButtonRight_discount(billType)
                && Utils.moreThanZero(Utils.parseDouble(yh.getText().toString()))) {
            showToast(R.string.msg_bill_nodiscount_right);
            return;
        }

        // A total above 9.99999999999E09 is rejected. parseDouble throws if heji does not hold a
        // number.
        if (Double.parseDouble(heji.getText().toString()) > 9.99999999999E09) {
            showToast(R.string.msg_salebill_error6);
            return;
        }

        if (!isTotalAccountCorrect()) {
            showToast(R.string.data_error_please_later);
            return;
        }


        if (saleBill.getDiscountAmount() != null && !Utils.isValidAmount(saleBill.getDiscountAmount())) {
            showToast("优惠金额不合法");
            return;
        }


        mPresenter.onPushClick(saleBill, listSaleBillDetails);
    }

	public void save(boolean needCheckSavedStock){
		if (billType == Constants.BillType.NORMAL.getValue()) {
			UMonEventValue(
					"sale_bill_commit", 83);
		}  else if(billType == Constants.BillType.REJECTED.getValue()){
			UMonEventValue("return_sale_bill_commit", 73);
		}  else if(billType == Constants.BillType.ORDER.getValue()){
			UMonEventValue("order_bill_commit", 34);
		}
		if(!checkTastesInCloud()) return;

		if (seCustomer.getTag() == null || "0".equals(seCustomer.getTag().toString())) {
			showToast(R.string.msg_salebill_error1);
			return;
		}


		if (tvSelectck.getTag() == null || "0".equals(tvSelectck.getTag().toString()) ||
				tvSelectck.getText() == null || tvSelectck.getText().length() == 0) {
			showToast(R.string.msg_salebill_error2);
			return;
		}

		if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
			showToast(R.string.msg_salebill_error3);
			return;
		}

		if (isUnSignOrTransformOrder() &&  TextUtils.isEmpty(tvSelectDeliveryman.getText().toString())) {
			showToast("送货员不能为空");
			return;
		}


		SaleBillDetail checkIllegalGoods = SaleBillService.getInstance().checkGoodsNumIsOk(listSaleBillDetails);
		if (null != checkIllegalGoods) {
			DialogHelper.showDialog(this, "'" + checkIllegalGoods.getGoodsName() + "' 子商品数量错误,请删除该商品并重新添加", null);
			EventLogUtils.addNormalEventValue("异常_不分口味核算库存子商品数量错误");
			return;
		}

		SaleBillDetail priceNoneDetail = BillService.isPriceNone(listSaleBillDetails);
		if (priceNoneDetail != null) {
			showToast(getString(R.string.bill_details_pricenone, priceNoneDetail.getGoodsName()));
			return;
		}

		if(billType != Constants.BillType.REJECTED.getValue()) {
			SaleBillDetail underCheapest = BillService.isUnderCheapestPrice(listSaleBillDetails);
			if (underCheapest != null) {
				showToast(getString(R.string.bill_details_priceUndercheapest, underCheapest.getGoodsName()));
				return;
			}
		}

		if (!RightManger.isButtonRight_debt(billType)) {
			if (Utils.moreThanZero(Utils.parseDouble(qk.getText().toString()))) {
				showToast(R.string.msg_bill_nodebt_right);
				return;
			}
		}

		// Offline, a normal bill with debt for a customer that has a debt limit is refused, since
		// the limit cannot be checked; online, the server-side debt check decides.
		if(billType == Constants.BillType.NORMAL.getValue()){
				if(!Utils.checkNetWork(this)){
					if (StringUtils.isNotEmpty(qk.getText().toString())&& Utils.moreThanZero(Utils.parseDouble(qk.getText().toString()))&& SaleBillService.getInstance().hasSetDebt(seCustomer)) {
						showToast(SaleBillService.getInstance().showDebtInfo(seCustomer.getTag().toString()) + "有欠款限额，请在网络条件良好或者不欠款的情况下开单");
						return;
					}
				}else {
					if(!isValidDebtSale()){
						return;
					}
				}
		}

		// Settle method 2 on an order gets the same offline debt-limit guard, but without looking
		// at the debt amount shown in qk.
		if(billType == Constants.BillType.ORDER.getValue()  && saleBill.getSettleMethod() == 2){
			if(!Utils.checkNetWork(this)){
				if(SaleBillService.getInstance().hasSetDebt(seCustomer)){
					showToast(SaleBillService.getInstance().showDebtInfo(seCustomer.getTag().toString()) + "有欠款限额，请在网络条件良好或者不欠款的情况下开单");
					return;
				}
			}else {
				if(!isValidDebtSettle()){
					return;
				}
			}
		}

		if (!RightManger.isButtonRight_discount(billType)) {
			if (Utils.isNotZero(Utils.parseDouble(yh.getText().toString()))) {
				showToast(R.string.msg_bill_nodiscount_right);
				return;
			}
		}

		// Totals above 9.99999999999E09 are refused; heji must hold a plain number here, because
		// Double.parseDouble throws on empty or non-numeric text.
		if (Double.parseDouble(heji.getText().toString()) > 9.99999999999E09) {
			showToast(R.string.msg_salebill_error6);
			return;
		}
		// Only normal and order bills may have a negative total; any other bill type with a total
		// below zero is refused.
		if (billType != Constants.BillType.NORMAL.getValue() && billType != Constants.BillType.ORDER.getValue() && Double.parseDouble(heji.getText().toString()) < 0) {
			showToast(R.string.msg_salebill_error7);
			return;
		}

		if (billType == Constants.BillType.NORMAL.getValue() && SaleBillService.getInstance().isCloudWarehouse(saleBill.getWarehouseId())) {
			showToast("销售单不能选择云仓");
			return;
		}

		// A bill already in SUBMIT state shows success and calls finish(), but does not return, so
		// the checks below still run on a finishing activity.
		if (saleBill.getState().intValue() == Constants.BillState.SUBMIT.getValue()) {
			showToast(R.string.msg_success);
			finish();
		}

		if (!isPreOrderCorrect()) {
			showToast(R.string.pay_method_downfail);
			return;
		}

		if (!isTotalAccountCorrect()) {
			showToast(R.string.data_error_please_later);
			return;
		}

		String errorMsg = CommonService.isValidSalePrice(saleBill);
		if (StringUtils.isNotEmpty(errorMsg)) {
			showToast(errorMsg);
			return;
		}

		boolean isSupportOfflineSubmitBill = SaleBillService.isSupportOfflineSubmitBill(saleBill.getWarehouseId(), billType, getConsumerId());
		// Even where offline submit is allowed, a bill carrying a pre-order amount above zero, or
		// a deliver-unsigned order, must go online; only then may the no-network check below be
		// skipped.
		if (isSupportOfflineSubmitBill) {
			if (!isBillDeliverUnSignOrder()) {
				if (saleBill.getPreOrderAmount() != null && saleBill.getPreOrderAmount() > 0) {
					isSupportOfflineSubmitBill = false;
				} else {
					isSupportOfflineSubmitBill = true;
				}
			} else {
				isSupportOfflineSubmitBill = false;
			}
		}
		// Online-only bills stop here when there is no network, before the bill is written locally
		// in AUDIT state.
		if (!isSupportOfflineSubmitBill && !Utils.checkNetWork(this)) {
			showToast(R.string.net_error_not_support_offine_commit_bill, true);
			return;
		}


		//保存单据
		long serId = insertOrReplaceSaleBill(Constants.BillState.AUDIT.getValue());
		// insertOrReplaceSaleBill returns a local id that differs from this bill's lid when
		// another row for the same bill was already saved in AUDIT state, so the second tap closes
		// the screen instead of posting twice.
		if (serId != saleBill.getLid()) {
			showToast("单据正在提交中，不需要重复提交");
			finish();
			return;
		}

		printOpLog("submit bill,state:" + saleBill.getState() + ",online:" + isSupportOfflineSubmitBill + ",goods size:" + listSaleBillDetails.size());

		mPresenter.keepDeliverMan(saleBill);
		int i = 1;
		boolean containReject = false;

		// Seq numbers start at 1 in list order. A missing production date under strict dating
		// returns midway, after earlier details were already renumbered and updated in the
		// database.
		for (SaleBillDetail detail : listSaleBillDetails) {
			if (detail.getGoodState() == 1) {
				containReject = true;
			}
			//绑定序号
			detail.setSeq(i++);
			detail.setCid(AppCache.getInstance().getUser().getCid());
			// A detail with zero sub-amount and no remark gets a default remark before it is sent.
			if (Utils.isZero(detail.getSubAmount())&& StringUtils.isEmpty(detail.getRemark())){
				detail.setRemark(getString(R.string.msg_add_product));
			}
			//严格效期下生产日期不能为空
			if (SaleBillService.isOpenAllBillStrictDate() && detail.isNeedCheckGoodsDate()) {
				if (1 == detail.getProductionDateState() && StringUtils.isEmpty(detail.getProductionDate())) {
					showTips(detail.getGoodsName() + "日期不能为空");
					return;
				}
			}


			// Only details that already have a stored row are updated; new details are not
			// inserted here.
			if(null != saleBillDetailDao.load(detail.getLid())) {
				saleBillDetailDao.update(detail);
			}

			updateDetailHttpParams(detail);
		}
		saleBill.setHasReject(containReject);
		saleBill.setDetails(listSaleBillDetails);
		setBillPromotionDetails(saleBill,listSaleBillDetails);
		//设置单据类型
		saleBill.setType(billType);
		Api.ACTION action = Api.ACTION.ADDSALEBILL;
		if(billType == Constants.BillType.ORDER.getValue()) {
			action = Api.ACTION.ADDORDERSALEBILL;
		}

		// The pre-order account and amount are captured now so that, after a successful response,
		// they are written back onto the bill before it is stored in SUBMIT state.
		final Long orderPreAccountId = saleBill.getPreOrderAccountId();
		final Double orderPreAmount = saleBill.getPreOrderAmount();
		updateTime(saleBill);

		//添加交易流水
		saleBill.setAccounts(getPayAccount());
		if (SaleBillService.getInstance().checkAccountIdIsNull(saleBill.getAccounts())) {
			showToast("当前支付账户有误，请重新修改支付账户", true);
			return;
		}

		// The in-flight flag is set only after all local checks pass and is cleared in onAfter, so
		// a rapid second call while the request is pending returns here without posting.
		if (isSavingBill) {
			EventTrackHelper.trackBillClick("并发提交单据", billType);
			return;
		} else {
			isSavingBill = true;
		}

		//"最新"日期选项不提交调整和指定日期值
		if(saleBill.getDetails() != null) {
			for(SaleBillDetail detail : saleBill.getDetails()){
				if(StringUtils.isNotEmpty(detail.getSpecifyDateOpt()) && detail.getSpecifyDateOpt().equals("最新")){
					detail.setAcceptAdjust(null);
					detail.setSpecifyDateValue(null);
				}
				if(detail.getGoodsTasteDetail() != null){
					for(GoodsTasteDetail tasteDetail : detail.getGoodsTasteDetail()){
						if(StringUtils.isNotEmpty(tasteDetail.getSpecifyDateOpt()) && tasteDetail.getSpecifyDateOpt().equals("最新")){
							tasteDetail.setAcceptAdjust(null);
							tasteDetail.setSpecifyDateValue(null);
						}
					}
				}
			}
		}

		requestLocation(5);

		Map<String,Object> submitParams = new TreeMap<>();
		// orderToSaleFlag=1 marks a transformed order, or a bill built from an order that is not a
		// deliver-unsigned order.
		if(isTransformOrder() || (!isBillDeliverUnSignOrder() && saleBill.getOrderBillId() != null)){
			submitParams.put("orderToSaleFlag",1);
		}
		//设置是否校验库存
		saleBill.needCheckSavedStock = needCheckSavedStock;

		final boolean finalSupportOfflineSubmitBill = isSupportOfflineSubmitBill;
		AbstractResult abstractResult = new AbstractResult(this) {


			@Override
			public void onBefore(Request request) {
				showProgressDialog("提交单据中,请稍后...", false);
			}

			@Override
			public void onFailure(Call call, Exception e) {
				dismissProgressDialog();
				if (Utils.checkNetWork(SaleBillActivity.this)) {
					EventLogUtils.addNetWorkNotWillEventValue(saleBill.getConsumerId() + "", saleBill.getBillNo(), saleBill.getSubmitTime(),
							EventLogUtils.getModuleByBillType(saleBill.getType()));
				} else {
					EventLogUtils.addOfflineEventValue(saleBill.getConsumerId() + "", saleBill.getBillNo(), saleBill.getSubmitTime(),
							EventLogUtils.getModuleByBillType(saleBill.getType()));
				}
				showToast(getString(R.string.msg_request_iserr2));
				autoPrintAndFinish();
			}

			// onAfter clears the concurrency flag and closes the keyboard; this is the only place
			// the flag is reset once a request is posted.
			@Override
			public void onAfter() {
				KeyBoardUtils.closeKeybord(goodsSearch, SaleBillActivity.this);
				isSavingBill = false;
			}

			@Override
			public void onResponse(ResultRsp r) {

				String info = r.getInfo();
				EventTrackHelper.trackBillCommit(billType, true, info);

				dismissProgressDialog();
				if (!r.isResult()) {
					//提交失败埋点
					if (!isBillDeliverUnSignOrder()) {
						if (finalSupportOfflineSubmitBill) {
							EventLogUtils.addSubmitErrorEventValue(saleBill.getConsumerId() + "", saleBill.getBillNo(), saleBill.getSubmitTime(),
									EventLogUtils.getModuleByBillType(saleBill.getType()));
						}
					}

					if (r.getErrCode().equals("110012")) {
						// Error code 110012 offers "continue submit", which calls save(false) so
						// the saved-stock check is skipped on the retry.
						DialogHelper.showDialog(mContext, info, "继续提交", dialogChooseView -> save(false));
					} else {
						showToast(info, true);
					}
					// On a rejected submit the bill is stored again with isSupportResetOrderState
					// set, so the local copy is not left in AUDIT state.
					saleBill.isSupportResetOrderState = true;
					insertOrReplaceSaleBill();
					printOpLog("提交订单错误->" + saleBill.getBillNo() + "，" + info);
				} else {
					//提交成功埋点
					JSONObject data = (JSONObject) r.getRetData();
					String currTime = null;
					int voiceCount = 0;
					Long serId = null;
					try {
						serId = data.getLong("id");
						currTime = JsonUtils.getString(data, "currTime", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (!isBillDeliverUnSignOrder()) {
						for (SaleBillDetail detail : saleBill.getDetails()) {
							if (Constants.AddGoodsSource.VOICE.getValue().equals(detail.getSource())) {
								voiceCount++;
							}
						}

						EventLogUtils.addSubmitSucEventValue(saleBill.getConsumerId() + "", saleBill.getBillNo(), saleBill.getSubmitTime(),
								EventLogUtils.getModuleByBillType(saleBill.getType()),
								saleBill.getDetails().size(), voiceCount, serId + "");
					}

					// The bill moves to SUBMIT state only when the response carries an id; if
					// parsing "id" fails, serId stays null and the local row is not updated.
					if (serId != null) {
						saleBill.setSerid(serId);
						// Server time replaces the work, oper and approve times only when currTime
						// is present; an empty value keeps the local times.
						if (StringUtils.isNotEmpty(currTime)) {
							saleBill.setWorkTime(currTime);
							saleBill.setOperTime(currTime);
							saleBill.setApproveTime(currTime);
						}

						if(!isBillDeliverUnSignOrder()){
							saleBill.setWorkOperName(AppCache.getInstance().getUser().getRealname());
							saleBill.setWorkOperPhone(AppCache.getInstance().getUser().getUsername());
							saleBill.setWorkOperId(AppCache.getInstance().getUser().getId());
						}
						saleBill.setState(Constants.BillState.SUBMIT.getValue());
						saleBill.setPreOrderAccountId(orderPreAccountId);
						saleBill.setPreOrderAmount(orderPreAmount);
						saleBillDao.update(saleBill);
						printOpLog("提交订单结束->serId" + serId + "," + saleBill.getBillNo());
					}

					showToast(info);

					// Orders whose user has the share right go to the share check with the new
					// server id; all other bills go straight to the after-submit steps.
					if (isOrderAndHasShareRight()) {
						mSharePresenter.checkNeedShare(serId, seCustomer.getTag().toString());
					} else {
						doAfterSubmitOrder();
					}

				}
			}
		};
		HttpUtils.postNew(action, submitParams, abstractResult, null, false, saleBill);

		billSubmitTracking(saleBill.getBillNo(), saleBill.getUuid(), Utils.getDateTime(), saleBill.getDetails().size());
	}

	/**
	 * 查看下单客户是否开启推送功能，如果开启，需要弹推送提示框
	 *
	 * @param consumerId
	 */
	private void doWhetherShowPushDialog(Long consumerId) {
		Api.ACTION action = Api.ACTION.WHETERH_CONSUMEROPENED;
		Map<String, Object> params = new TreeMap<>();
		params.put("consumerId", consumerId);
		HttpUtils.postNew(action, params, new AbstractResult(MainApplication.getContext()) {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				showProgressDialog();
			}

			@Override
			public void onFailure(Call call, Exception e) {
				autoPrintAndFinish();
			}

			@Override
			public void onAfter() {
				dismissProgressDialog();
			}

			@Override
			public void onResponse(ResultRsp r) {
				if (r != null && r.isResult()) {
					Intent intent = new Intent(SaleBillActivity.this, ShowPushBillActivity.class);
					mPresenter.updateDetailsInfo4Push(saleBill);
					intent.putExtra("sale_bill", saleBill);
					startActivityForResult(intent, Constants.REQUEST_FOR_PUSH);
					overridePendingTransition(R.anim.push_center_in, R.anim.push_center_out);
				} else {
					autoPrintAndFinish();
				}
			}
		}, null, false, null);
	}

	/**
	 * With auto print on but no printer available, the activity stays open: neither print nor
	 * finish runs.
	 */
	private void autoPrintAndFinish() {
		if (AppCache.isAutoPrint(billType)) {
			if (isPrintAvailable()) {
				print();
				finish();
			}
		} else {
			finish();
		}
	}


	/**
	 * Promotion details are gathered from each detail that has an attachment number, and the
	 * properties that are not submitted are cleared after they are set on the bill. An empty list
	 * leaves the bill's promotion details as they were.
	 */
	private void setBillPromotionDetails(SaleBill saleBill, List<SaleBillDetail> listSaleBillDetails) {
		if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
			return;
		}
		List<SalePromotionDetail> salePromotionDetails = new ArrayList<>();
		for (SaleBillDetail detail : listSaleBillDetails) {
			if (detail.getDetailAttachmentNum() != null) {
				List<SalePromotionDetail> list = salePromotionDetailDao.getByDetailAttachmentNum(detail.getDetailAttachmentNum());
				salePromotionDetails.addAll(list);
			}
		}
		saleBill.setPromotionDetails(salePromotionDetails);
		//清空不需要提交的值
		SaleBillService.getInstance().removePromotionDetailsPropertyValue(salePromotionDetails);
	}


    /**
     * Posts to the UI thread so the toast can be shown from the search callback. Reads only the
     * first item, so the list must not be empty; the caller passes a deep copy so later changes to
     * the list don't affect this check.
     */
    private void checkGoodsHasAdded(List<Goods> goodsList) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (SaleBillService.getInstance().isDuplicatedGood(goodsList.get(0).getId(), listSaleBillDetails)) {//如果重复添加给出提示
                    showToast(R.string.msg_duplicatedGood);
                }

            }
        });

    }


    /**
     * Opens the add-goods screen for the given goods, handing them over through the shared
     * DataValue fields rather than the intent. The duplicate warning is shown but does not stop
     * the screen from opening.
     */
    private void startAddGoodsActivity(List<Goods> goodsList) {

        checkGoodsHasAdded(Utils.deepCopy(goodsList));

        final HashMap<String, Goods> goodsMap = new HashMap<>();

        for (Goods goods : goodsList) {
            goodsMap.put(goods.getId().toString(), goods);
        }

        // Deep copies keep the shared list and map separate from the caller's objects. An empty or
        // null copy returns before GOODS_MAP is replaced, so the map may still hold the previous
        // search.
        DataValue.GOODS_LIST = Utils.deepCopy(goodsList);

        if (null == DataValue.GOODS_LIST || DataValue.GOODS_LIST.isEmpty()) {
            return;
        }

        DataValue.GOODS_MAP = Utils.deepCopy(goodsMap);

        // The customer and warehouse tags must hold numeric text, since Long.parseLong throws on
        // null-text or non-digits.
        EditionFunctionManager.startAddGoodsActivity(this, "OPEN_ADDGOODS_FROM_MULIT",
                getPriceType(), billType, intentType, saleBill.getOrderBillId(),
                Long.parseLong(seCustomer.getTag().toString()), //targetConsumer
                Long.parseLong(tvSelectck.getTag().toString()), //targetWareHouse
                -1L, isNeedShowDateSource(), Integer.MIN_VALUE);

    }

    /**
     * Opens the goods picker with result code 1003. The current bill lines go along so the picker
     * can see what is already on the bill.
     */
    private void startSelectGoodsActivity(String searchText, boolean isLaunchSearch) {

        Intent sgIntent = new Intent(this, SelectGoodsActivity.class); //sgIntent select good intent
        sgIntent.putExtra("isLaunchSearch", isLaunchSearch);
        sgIntent.putExtra("searchText", searchText);
        sgIntent.putExtra("billType", billType);
        sgIntent.putExtra("orderBillId", saleBill.getOrderBillId());
        sgIntent.putExtra("warehouseId", (Long) tvSelectck.getTag());

        if (preOrderStockListForBigConsumer != null && preOrderStockListForBigConsumer.size() > 0) {
            sgIntent.putExtra("preOrderJson", true);
        }

        // 将订单列表传到下个界面。
        sgIntent.putExtra("listSaleBillDetails", (Serializable) listSaleBillDetails);

        // A bill without an order id sends -1 so the extra is always present as a long.
        if (saleBill.getOrderBillId() != null) {
            sgIntent.putExtra("CURENT_ORDERBILL_ID", saleBill.getOrderBillId());
        } else {
            sgIntent.putExtra("CURENT_ORDERBILL_ID", -1L);
        }
        sgIntent.putExtra("existPresentGoods", existPresentGoods);
        sgIntent.putExtra("consumerId", seCustomer.getTag().toString());
        Long settleConsumerId = getSettleConsumerId();
        // The settle consumer is only passed when one resolves; the receiver must handle its
        // absence.
        if (settleConsumerId != null) {
            sgIntent.putExtra("settleConsumerId", String.valueOf(settleConsumerId));
        }
        sgIntent.putExtra("isNeedShowDateSource", isNeedShowDateSource());
        sgIntent.putExtra("priceType", getPriceType());

        startActivityForResult(sgIntent, Constants.GOODS_REQUESTCODE);

    }

    /**
     * Text search uses event 2. A new tracking id is made for every search, and an empty query is
     * tracked as a plain goods-search open rather than a bill search.
     */
    private void searchGoods(String searchText) {
        searchGoods(searchText, 2);
        addGoodsSourceId = CommonUtil.getRandomUUID();
        if (StringUtils.isEmpty(searchText)) {
            addGoodsSource = Constants.AddGoodsSource.GOODS_SEARCH.getValue();
            addGoodsTracking(addGoodsSource, addGoodsSourceId, Utils.getDateTime());
        } else {
            addGoodsSource = Constants.AddGoodsSource.BILL_SEARCH.getValue();
            searchGoodsTracking(addGoodsSource, addGoodsSourceId, searchInputTime, searchText);
        }
    }

    /**
     * Scan search uses event 1, which is the only path that offers to create a missing product.
     */
    private void searchGoodsByScan(String barCode) {
        searchGoods(barCode, 1);
        addGoodsSource = Constants.AddGoodsSource.SCAN_CODE.getValue();
        addGoodsSourceId = CommonUtil.getRandomUUID();
        scanGoodsTracking(addGoodsSource, addGoodsSourceId, Utils.getDateTime(), barCode);
    }

    /**
     * Blank text is turned into "" and opens the picker directly. Otherwise results branch as
     * follows: no hits from a scan offers to add the product (with the doc-product right) or shows
     * a toast; no hits from text shows a toast; exactly one hit goes straight to add-goods;
     * several hits reopen the picker with the search already run.
     */
    private void searchGoods(String searchText, final int event) {
        searchText = StringUtils.isBlank(searchText) ? "" : searchText;
        if (StringUtils.isEmpty(searchText)) {
            startSelectGoodsActivity(searchText, false); //启动过渡界面
        } else {
            final String textCopy = searchText;
            SelectGoodsService sgservice = new SelectGoodsService(this, new SelectGoodsService.Datacomplete() {

                @Override
                public void onDatacomplete(List<Goods> list) {

                    // Results arrive after the activity may have been closed; nothing is shown in
                    // that case to avoid using a finishing activity's window.
                    if (SaleBillActivity.this.isFinishing()) {
                    } else {
                        if ((null == list || list.size() == 0)
                                && 1 == event) {
                            if (RightManger.hasDocProduct()) {
                                mAddGoodsDialogBuilder.setMessage(getString(R.string.msg_to_add_googs, textCopy));
                                mAddGoodsDialog = mAddGoodsDialogBuilder.create();
                                mAddGoodsDialog.show();
                                // Button colours are set after show(), because AlertDialog only
                                // creates its buttons once shown.
                                mAddGoodsDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(SaleBillActivity.this, R.color.titleback));
                                mAddGoodsDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SaleBillActivity.this, R.color.titleback));
                            } else {
                                Toast.makeText(SaleBillActivity.this,
                                        getString(R.string.msg_noright_addgoodfile, textCopy), Toast.LENGTH_SHORT).show();

                            }

                        } else if (null == list || list.size() == 0) {
                            showToast(R.string.text_search_goods_data_empty);
                        } else if (1 == list.size()) {

                            startAddGoodsActivity(list);
                        } else {
                            startSelectGoodsActivity(textCopy, true);
                        }
                    }
                }
            });

            // With sale-by-warehouse-vehicle on, a normal sale bill searches stock of the selected
            // warehouse for this customer and price type; every other case searches local data
            // sorted by short name.
            if (AppCache.getInstance().getCompanyConfig().isSaleByWarehouseVehicle() && billType == Constants.BillType.NORMAL.getValue()) {
                sgservice.getGoodsByWarehouseId(searchText, (Long) tvSelectck.getTag(), typeChain, 1, Long.parseLong(seCustomer.getTag().toString()), getPriceType(), saleBill.getOrderBillId());
            } else {
                sgservice.getLoclData(searchText, "shortName asc");
            }
        }
    }

    /**
     * Online-pay bills cannot be edited, so scanning is blocked with a message that depends on
     * whether payment was made.
     */
    @OnClick(R.id.scan_code_bar)
    public void scanCodeBar() {
        if (isOnlinePay()) {
            showToast(hasOnlinePayed() ? R.string.tips_online_pay_can_not_edit : R.string.tips_online_pay_no_pay);
            return;
        }
        if (baseDataIsNull()) {
            return;
        }
        EventTrackHelper.trackBillClick("商品_扫码搜索", billType);
        EventTrackHelper.trackAddGoods(billType, "扫码", null);
        if (null != goodsSearch) {
            KeyBoardUtils.closeKeybord(goodsSearch, SaleBillActivity.this);
        }

        // Request code 1010 must match the case in onRequestPermissionsResult so the scan resumes
        // after the grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.REQUEST_CAMERA);
        } else {
            toZBarCodeCaptureActivity();
        }

    }

    /**
     * A customer tag that is null, empty or "0" counts as no customer selected, and scanning is
     * refused.
     */
    private void toZBarCodeCaptureActivity() {

        if ((seCustomer.getTag() == null
                || StringUtils.isEmpty(seCustomer.getTag().toString())
                || "0".equals(seCustomer.getTag().toString()))
        ) {
            showToast(R.string.msg_salebill_error1);
        } else {
            CameraHelper.startScanActivity(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Constants.REQUEST_CAMERA:
                // Only the first result is checked since only the camera permission is requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toZBarCodeCaptureActivity();
                } else {
                    DialogUtils.showNoPermissionDialog(this, permissions, grantResults);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        finishCurrent();
    }

    /**
     * For non-summary bills the price type stored in the database takes priority and overwrites
     * the field whenever it is not empty; otherwise the last in-memory value is returned.
     */
    private String getPriceType() {
        if (saleBill != null
                && !isBillSummary()
                ) {
            SaleBill saleBillTemp = this.saleBillDao.load(saleBill.getLid());
            if (saleBillTemp != null && StringUtils.isNotEmpty(saleBillTemp.getPriceType())) {
                this.priceType = saleBillTemp.getPriceType();
            }
        }
        return priceType;
    }

    /**
     * The field is always updated, but it is written to the database only for a loaded non-summary
     * bill that still exists there.
     */
    private void updatePriceType(String priceType) {
        this.priceType = priceType;
        if (saleBill == null
                || isBillSummary()) {
            return;
        }
        SaleBill saleBillTemp = saleBillDao.load(saleBill.getLid());
        if (saleBillTemp != null) {
            printOpLog("update price type:" + priceType + ",old:" + saleBillTemp.getPriceType() + ",modPrice:" + BillService.isModPrice(billType));
            saleBillTemp.setPriceType(priceType);
            saleBillDao.update(saleBillTemp);
        }
    }

    /**
     * The event value differs per bill type; other bill types send no event but still load the
     * price list.
     */
    private void getDefaultPriceList() {
        if (billType == Constants.BillType.NORMAL.getValue()) {
            UMonEventValue("sale_bill_price", 87);
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            UMonEventValue("return_sale_bill_price", 77);
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            UMonEventValue("order_bill_price", 38);
        }
        BillService.getInstance().getPriceStructureList( new MyHandler() {
            public void onHandleMessage(Message msg) {
                // What 6000 carries the loaded structure list; other messages are ignored.
                if (msg.what == HandlerMessageCode.OK) {
                    showDefaultPriceList((List<PriceStructure>) msg.obj);
                }
            }
        });



    }

    private void showPaySettle() {
        if (billType == Constants.BillType.NORMAL.getValue()) {
            UMonEventValue("sale_bill_pay", 86);
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            UMonEventValue("return_sale_bill_pay", 76);
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            UMonEventValue("order_bill_pay", 37);
        }
        SaleBillService.getInstance().showPaySettleDialog(getSettleMethod(), this, new MyHandler() {
            public void onHandleMessage(Message msg) {
                if (msg.what == HandlerMessageCode.OK) {
                    boolean isMonthly = (boolean) msg.obj;
                    setSettleMethod(isMonthly);

                    setSettleMethodText(isMonthly);
                }
            }
        });

    }

    /**
     * Settle method 2 means monthly and 1 means timely. It is stored on the in-memory bill and,
     * for non-summary bills, on the saved row too.
     */
    private void setSettleMethod(boolean isMonthly) {
        if (isMonthly) {
            settleMethod = 2;
        } else {
            settleMethod = 1;
        }
        printOpLog("update settleMethod->" + settleMethod);
        if (saleBill != null) {
            saleBill.setSettleMethod(settleMethod);

            // 更新到数据库
            if (!isBillSummary()) {
                SaleBill saleBillTemp = this.saleBillDao.load(saleBill.getLid());
                if (saleBillTemp != null) {
                    saleBillTemp.setSettleMethod(settleMethod);
                    saleBillDao.update(saleBillTemp);
                }
            }

        } else {
            printOpLog("bill object is null!!!");
        }
    }

    /**
     * A settle method of -1 hides the label regardless of isMonthly. saleBill must not be null
     * here.
     */
    private void setSettleMethodText(boolean isMonthly) {
        // 结算方式为-1时不显示
        if (saleBill.getSettleMethod() != null
                && saleBill.getSettleMethod() == -1) {
            tvSettle.setVisibility(View.GONE);
            return;
        }
        if (isMonthly) {
            tvSettle.setText(getString(R.string.text_settle_monthly));
        } else {
            tvSettle.setText(getString(R.string.text_settle_timely));
        }
        tvSettle.setVisibility(View.VISIBLE);
    }

    /**
     * After a customer change, the settle method follows that customer's monthly flag; an unknown
     * customer leaves the previous value untouched.
     */
    private void setSettleMethodOnChangeConsumer() {

        Long settleConsumerId = getSettleConsumerId();
        // 客户修改后，获取客户对应的结算方式
        Consumer consumer = consumerDao.queryById(settleConsumerId);
        if (consumer != null) {
            // 修改标识 - 加入对变量settleMethod的修改
            setSettleMethod(consumer.isMonthlySettle());

            // 修改显示文字
            setSettleMethodText(consumer.isMonthlySettle());
        } else {
            printOpLog("change consumer error!! " + settleConsumerId);
        }

    }

    /**
     * Resolved lazily from the settle consumer on first use and then cached, so later customer
     * changes only apply through setSettleMethodOnChangeConsumer.
     */
    private Integer getSettleMethod() {
        // 从界面获取后，settleMethod有值，直接返回
        if (settleMethod == null) {
            // 获取结算客户是否月结
            Long settleConsumerId = getSettleConsumerId();
            boolean isMonthly = SaleBillService.getInstance().isMonthlySettlement(saleBill, settleConsumerId);
            printOpLog("temp settleMethod is null:" + isMonthly + ",consumerId:" + settleConsumerId);

            if (isMonthly) {
                settleMethod = 2;
            } else {
                settleMethod = 1;
            }
        }

        return settleMethod;
    }


    private void showDefaultPriceList(List<PriceStructure> structureList) {

        BillService.getInstance().showPriceStructureListDialog(structureList, getPriceType(), this, new MyHandler() {
            public void onHandleMessage(Message msg) {
                if (msg.what == HandlerMessageCode.OK) {
                    PriceStructure pstructureCur = (PriceStructure) msg.obj;
                    updatePriceType(pstructureCur.getId());
                }
            }
        });
    }

    private void copyOnRedDashed() {
        boolean copyRet = SaleBillService.getInstance().copyOnRedDashed(billType, saleBill, listSaleBillDetails);
        if (copyRet) {
            gotoDraftActivity();
        } else {
            showToast(R.string.error_copy_draft);
        }
    }

    /**
     * A bill already red-flagged (1) only offers copying; otherwise red and, except for signed
     * orders, red-and-modify are offered.
     */
    private void addRedMenu() {
        if (null == saleBill) {
            return;
        }
        if (saleBill.getRedFlag() == 1) {
            titlePopup.addAction(new ActionItem(this, getString(R.string.lable_copy_menu), R.drawable.icon_redcopy));
        } else {
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_red), R.drawable.icon_red));
            // 已签收订单不支持反冲修改
            if (billTypeOther != Constants.BillType.SIGNED_ORDER.getValue()) {
                titlePopup.addAction(new ActionItem(this, getString(R.string.text_red_mod), R.drawable.icon_redmod));
            }

        }
    }

    private boolean isBillSubmit() {
        if (null == saleBill) {
            return false;
        }
        return saleBill.getState().equals(Constants.BillState.SUBMIT.getValue());
    }

    /**
     * The flag is always set in memory. Delivery bills are not saved; summary bills are found by
     * bill number, uuid and company id, and errors there are reported without stopping; other
     * bills are updated only if their row still exists.
     */
    private void updateRedFlag() {
        saleBill.setRedFlag(1);
        if (isBillDeliver() || isBillSummary()) {
            if (isBillSummary()) {
                try {
                    SaleBill bill = saleBillDao.loadByBillNo(saleBill.getBillNo(),
                            saleBill.getUuid(), String.valueOf(saleBill.getCid()));
                    if (bill != null) {
                        bill.setRedFlag(1);
                        saleBillDao.update(bill);
                    }
                } catch (Exception ex) {
                    CrashReport.postCatchedException(new BuglyPostException(ex));
                }
            }
        } else if (null != saleBillDao.load(saleBillDao.getKey(saleBill))) {
            saleBillDao.update(saleBill);
        }
    }

    private void gotoDraftActivity() {
        Intent intent = new Intent(this, SaleBillActivity.class);
        intent.putExtra("billType", billType);
        startActivity(intent);
    }

    private void showRedRemark(Handler handler) {
        View dialoglayout = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2,
                null);

        redRemark = (InputEditText) dialoglayout.findViewById(R.id.et_num);
        this.redDialog = ViewUtils.showDialog(this, getString(R.string.text_input_redremark), "", dialoglayout, 66, handler);
    }

    private void showConfirmRedRemarkDialog(String redRemark) {
        redDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(redRemark);
        builder.setNegativeButton(R.string.text_cancel, null);
        builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                doRedRemark();

            }
        });
        builder.create().show();
    }

    /**
     * Loading is hidden here only when the remark is rejected; the valid path leaves it to the
     * red-dash flow.
     */
    private void doRedRemark() {
        showLoading();
        if (SaleBillService.getInstance().isRedRemark(redRemark, this)) {
            String remark = redRemark.getText().toString();
            BillService.getInstance().checkStockForRedByBillID(SaleBillActivity.this, saleBill.getSerid(), billType, remark, redDashHandler);

            redDialog.dismiss();
        } else {
            hideLoading();
            return;
        }
    }

    /**
     * Checks run in order of lines, customer, then warehouse, and only the first failure shows a
     * toast.
     */
    private boolean isPrint() {
        boolean isPrint = true;
        if (listSaleBillDetails == null || listSaleBillDetails.size() == 0) {
            isPrint = false;
            showToast(R.string.msg_print_billdetail);
        }

        if (isPrint) {
            if (saleBill == null || StringUtils.isEmpty(saleBill.getConsumerName())) {
                isPrint = false;
                showToast(R.string.msg_print_consumer);
            }

        }

        if (isPrint) {
            if (saleBill == null || StringUtils.isEmpty(saleBill.getWarehouseName())) {
                isPrint = false;
                showToast(R.string.msg_print_warehouse);
            }
        }

        return isPrint;
    }

    /**
     * 添加转单菜单
     */
    private void addTransformOrderMenu() {
        // Transform is offered only with the right, for order or return-order bills, and never for
        // a cloud warehouse.
        if (RightManger.getInstance(this).hasTransformOrderRight()
                && (billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.REJECTED_ORDER.getValue())
                && !SaleBillService.getInstance().isCloudWarehouse(saleBill.getWarehouseId())) {
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_transform_order), R.drawable.icon_item_tranform_order));
        }
    }

    /**
     * 跳转转单页面
     *
     * @param context  上下文
     * @param saleBill 订单/换货申请单
     * @param billType {@link com.calnoren.saas.commons.Constants.BillType}
     */
    public static void jumpToTransformOrder(Context context, SaleBill saleBill, int billType) {
        // Works on a clone so the caller's bill stays unchanged; if cloning fails the original
        // bill is modified instead.
        SaleBill copySaleBill = null;
        try {
            copySaleBill = saleBill.clone();
        } catch (CloneNotSupportedException e) {
            Log.e("转单 clone saleBill error. e=" + e.getStackTrace());
        }
        if (null != copySaleBill) saleBill = copySaleBill;

        // A non-zero sale bill id means the order was already transformed, so a second transform
        // is refused.
        if (saleBill.getSaleBillId() != null && saleBill.getSaleBillId() != 0) {
            Toast.makeText(context, "该订单已转，不可再次转单", Toast.LENGTH_SHORT).show();
            return;
        }
        User user = AppCache.getInstance().getUser();
        //如果送货人信息为空，默认赋值当前人
        if (TextUtils.isEmpty(saleBill.getDeliverName())) {
            String role = user.getDuty();
            // The current user becomes the deliverer only when their duty text contains "2".
            if (!TextUtils.isEmpty(role) && role.contains("2")) {
                saleBill.setDeliverName(user.getRealname());
                saleBill.setDeliverId(user.getId());
            }
        }
        //记录转换时的系统时间
        saleBill.setOperTime(Utils.parseDate2(new Date()));
        Intent intent = new Intent(context, SaleBillActivity.class);
        // An order becomes a normal sale bill; any other type becomes a return bill.
        int toBillType = billType == Constants.BillType.ORDER.getValue() ? Constants.BillType.NORMAL.getValue() : Constants.BillType.REJECTED.getValue();
        //将支付信息置为空
        saleBill.setPay1AccountName(null);
        // The screen opens only if the copy succeeded; a failed copy shows nothing.
        boolean isSuccessed = SaleBillService.getInstance().copyOnUnSignOrder(saleBill, toBillType);
        if (isSuccessed) {
            intent.putExtra("billTypeOther", Constants.BillType.UNSIGN_ORDER.getValue());
            intent.putExtra("billType", toBillType);
            intent.putExtra("otherSaleBill", saleBill);
            intent.putExtra("intentType", Constants.IntentType.TransformOrder.getValue());
            context.startActivity(intent);
        }
    }

    private void addRemarkMenu() {
        // The remark menu is offered only for normal and returned bills.
        if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.REJECTED.getValue()) {
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_add_remark), R.drawable.icon_item_remark));
        }
    }

    private void addPrintMenu() {
        int popupCount = titlePopup.getItemCount();
        if (popupCount > 0) {
            // Print is added only if it is not already the last menu item, so repeated calls do
            // not add it twice.
            if (!getString(R.string.text_print).equals(titlePopup.getAction(popupCount - 1).mTitle)) {
                titlePopup.addAction(new ActionItem(this, getString(R.string.text_print), R.drawable.icon_item_print));
            }
        } else {
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_print), R.drawable.icon_item_print));
        }
    }

    /**
     * 根据公司配置，把客户小票传递选项添加到菜单
     */
    private void addTicketPassMenu() {
        CompanyConfig companyConfig = AppCache.getInstance().getCompanyConfig();
        // The ticket option also requires the bill to be a summary.
        if (companyConfig != null && companyConfig.isOpenTicketon() && isBillSummary()) {
            if (titlePopup != null) {
                titlePopup.addAction(new ActionItem(this, getString(R.string.ticket_pass), R.drawable.ticket_pass));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The consumer id is read after a half-second delay rather than right away; this branch
        // skips all later result handling.
        if (requestCode == 101) {
            navbar_left_btn.postDelayed(new Runnable() {

                @Override
                public void run() {
                    doWhetherShowPush(saleBill.getConsumerId());
                }
            }, 500);
            return;
        }

        if (data != null && Constants.CUSTOMER_REQUESTCODE == requestCode && resultCode == Constants.CUSTOMER_RESULTCODE) {
            boolean needClear = data.getBooleanExtra("needClear", false);
            // With lines already on the bill, a consumer change first rechecks prices for the new
            // consumer; the change is applied only on result 6000 or 6002, and 6001 only shows an
            // error.
            if (needClear && !listSaleBillDetails.isEmpty()) {
                Long updatedConsumerId = Utils.parseLong(data.getStringExtra("id")); //新的客户ID
                int billTye = billType;
                String docType = BillService.getInstance().getDocTypeFromBillType(billTye);
                //核对新客户的售价
                BillService.getInstance().showDialogOnChangeConsumer(updatedConsumerId, getPriceType(), docType, listSaleBillDetails, adapter, new MyHandler() {
                    @Override
                    public void onHandleMessage(Message msg) {
                        switch (msg.what) {
                            case HandlerMessageCode.ERROR:
                                showToast(R.string.error_changeConsumer_refreshPrice);
                                break;
                            case HandlerMessageCode.OK:
                            case 6002:
                                handleOnChangeConsumer(data);
                                // The detail list is written back before it is cleared for the new
                                // consumer.
                                SaleBillService.getInstance().updateSaleBillDetailList(listSaleBillDetails);
                                doClearOnConsumerChange();
                                break;
                        }
                    }
                }, this);


            } else {
                handleOnChangeConsumer(data);
            }
        }

        initUnApproveDetailS();
        //获取预订单明细
        if (data != null && Constants.GOODS_REQUESTCODE == requestCode && resultCode == 1018) {
            LoadCache();
            String goodsInfos = data.getStringExtra("json");
            typeChain = data.getStringExtra("typeChain");//订单类型
            List<Goods> goodsList = gson.fromJson(goodsInfos, new TypeToken<List<Goods>>() {
            }.getType());

            initAddGoodsDialogForOrder(goodsList);
            createSaleBill();
        }

        if (data != null && Constants.GOODS_REQUESTCODE == requestCode && resultCode == Constants.PRESENT_GOODS_RESULTCODE) {
            LoadCache();
            // The present goods arrive through the shared temporary list, which is emptied right
            // away so they are not used again.
            List<Object> tmpList = AppCache.getInstance().tmpList;
            AppCache.getInstance().tmpList = null;

            initAddGoodsDialogForPresentDialog(tmpList);
            createSaleBill();
        }

        // This branch reads extras from the result intent without checking it for null.
        if (Constants.PAY_ACCOUNT_SELECT == resultCode) {
            String goodsInfos = data.getStringExtra("selectedIdJson");
            // The pay-new selection applies only when that menu item was the last one chosen.
            String popItemSelect = (String) billStatus.get(Constants.Bill.STATUS_MENU_SELECTED);
            if (StringUtils.isNotEmpty(popItemSelect) && getString(R.string.text_pay_new).equals(popItemSelect)) {
                load_payNew(goodsInfos);
            }
        }

        if (CameraHelper.isScanResult(requestCode, resultCode)) {
            String code = CameraHelper.getScanResult(data);
            if (code != null) {
                createSaleBill();
                searchGoodsByScan(code);
            }
        }

        // 加载购买数量
        doLoadTotalquantity();

        // Any of these three result codes prints and closes the screen.
        if (requestCode == Constants.REQUEST_FOR_PUSH) {
            if (resultCode == Constants.CANCEL
                    || resultCode == Constants.SUCCESS
                    || resultCode == Constants.FAILED) {
                autoPrintAndFinish();
            }


        } else if (requestCode == 10001) {
            doGetAccountMoney(false);
        }

    }

    private synchronized void handleOnChangeConsumer(Intent data) {
        String customerId = data.getStringExtra("id");
        String customerName = data.getStringExtra("name");
        printOpLog("change new consumer->name:" + customerName + ",id:" + customerId);
        seCustomer.setTag(customerId);
        seCustomer.setText(customerName);

        String settleId = data.getStringExtra("settleId");//结算客户ID
        String settleName = data.getStringExtra("settleName");
        refreshSettleConsumerInfo(Utils.parseLong(settleId), settleName);
        printOpLog("用户选择的客户对应的settleId:" + settleId + " settleName:" + settleName);
        // 客户预订单
        getConsumerPreOrder();
        // 赠品
        getPresentGoodsData();
        // 历史结余, 表头刷新
        doGetAccountMoney(false);

        alertConsumerShowRemark();
        LoadCache();
        createSaleBill();
        // 开单时选择客户后，保存一次
        insertOrReplaceSaleBill();

        //客户切换，重置结算方式
        setSettleMethodOnChangeConsumer();



        //推送菜单先移除，有推送权限时重新判断是否显示
        if (titlePopup.getAction(getString(R.string.text_push)) != null) {
            titlePopup.removeAction(titlePopup.getAction(getString(R.string.text_push)));
        }
        if (navbar_left_btn.getVisibility() == View.VISIBLE) {
            navbar_left_btn.setVisibility(View.GONE);
        }
        if (RightManger.getInstance(this).hasPushRight(true)) {
            doWhetherShowPush(getConsumerId());
        }
    }

    private void alertConsumerShowRemark() {
        // 客户显示备注
        if (saleBill != null && !saleBill.getState().equals(Constants.BillState.DRAFT.getValue())) {
            return;
        }
        long cId = getConsumerId();
        Consumer comsumer = consumerDao.load(cId);
        // The first call only arms the tip, so the remark is not shown for the consumer loaded
        // when the screen opens.
        if (comsumer != null && !isFirstTip) {
            showToast(comsumer.getShowRemark());
        }
        isFirstTip = false;
    }
    /**
     * 获取货品关联的预订单商品，只有大客户才有
     */
    private OrderGoods getGoodsPreOrderStock(Goods goods) {
        Long preBillDetailId = goods.getPreOrderBillDetailId();
        Long preBillId = goods.getPreOrderBillId();
        Long goodsId = goods.getId();
        // When the parent state equals 2, the goods are matched to pre-order stock through the
        // parent id instead of their own id.
        if (goods.getParentState() != null && goods.getParentState().equals(2)) {
            goodsId = goods.getParentId();
        }
        boolean isValidOrderInfo = true;
        // Any missing pre-order id makes the goods match nothing, so null is returned.
        if (preBillDetailId == null || goodsId == null || preBillId == null) {
            isValidOrderInfo = false;
        }
        OrderGoods preOrderGoods = null;
        if (isValidOrderInfo && preOrderStockListForBigConsumer != null && preOrderStockListForBigConsumer.size() > 0) {
            for (OrderGoods goodsStock : preOrderStockListForBigConsumer) {
                if (goodsStock.getPreOrderBillDetailId().equals(preBillDetailId) && goodsStock.getPreOrderBillId().equals(preBillId) && goodsStock.getGoodsId().equals(goodsId)) {
                    preOrderGoods = goodsStock;
                    break;
                }
            }
        }
        return preOrderGoods;
    }
    /**
     * Goods ids must both be present and equal; the production date is compared only when both
     * sides have one.
     */
    private boolean isEquals(GoodsStock goodsStock, SaleBillDetail detail) {
        if (goodsStock.getGoodsId() == null || detail.getGoodsId() == null) {
            return false;
        } else if (goodsStock.getGoodsId().longValue() != detail.getGoodsId().longValue()) {
            return false;
        }

        if (goodsStock.getProductionDate() != null && detail.getProductionDate() != null) {
            return goodsStock.getProductionDate().equals(detail.getProductionDate());
        }

        return true;
    }

    /**
     * 检测商品库存
     */
    public void preCheckStock() {
        //退货开单不判断库存
        if (billType == Constants.BillType.REJECTED.getValue())
            return;
        if (saleBill == null || !isSupportModify || listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
            return;
        } else if (!SaleBillService.getInstance().isNegativeStock(billType, getWarehouseId())) {
            for (SaleBillDetail detail : listSaleBillDetails) {
                if (detail.isOverStock()) {
                    detail.setOverStock(false);
                }
            }
            adapter.notifyDataSetChanged();
            return;
        }

        // An empty storage id is sent when no warehouse is chosen.
        String storageId = tvSelectck.getTag() != null ? tvSelectck.getTag().toString() : "";

        //在判断负库存之前，更新一遍未审核的商品列表
        initUnApproveDetailS();
        GoodsStockReq req = SaleBillService.getInstance().createGoodsStockReq(storageId, DataValue.UNAPPROVE_BILLDETAILS, billType == Constants.BillType.ORDER.getValue() ? true : false);
        // 没有商品则不获取库存
        if (req.getGoods().isEmpty()) {
            return;
        }

        CommonService.getInstance().getGoodsStock(new CommonHandler(billType) {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == CommonService.GETGOODSSTOCK_SUCCESS) {
                    @SuppressWarnings("unchecked")
                    List<GoodsStock> stocks = (List<GoodsStock>) msg.obj;

                    // 如果没有库存信息,或库存信息为空,停止判断
                    if (stocks == null || stocks.isEmpty()) {
                        return;
                    }

                    Map<String, Double> stockMap = SaleBillService.transStockToMap(stocks);
                    // Totals are keyed by goods id and production date, so two lines for the same
                    // goods and date are compared as one combined quantity.
                    Map<String, Double> singleMap = SaleBillService.transSaleBillDetailToMap(listSaleBillDetails);

                    // 逐条判断
                    for (SaleBillDetail detail : listSaleBillDetails) {
                        // Lines without a goods id and returned-goods lines are never checked
                        // against stock.
                        if (detail.getGoodsId() == null || detail.getGoodState() != null
                                && detail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()) {//退货单不比较，不提示超库存
                            continue;
                        }

                        String key = SaleBillService.getKeyByIdAndDate(detail.getGoodsId(), detail.getProductionDate());
                        // Goods the stock reply does not mention are treated as within stock, and
                        // any earlier over-stock flag is cleared.
                        if (!stockMap.containsKey(key)) {
                            detail.setOverStock(false);
                            continue;
                        }

                        Double stockNum = stockMap.get(key);
                        Double singleNum = singleMap.get(key);
                        // A stock of zero or a missing stock entry always marks the line as over
                        // stock, whatever the quantity on the bill.
                        if (stockNum == null || stockNum == 0) {
                            detail.setOverStock(true);
                        } else if (singleNum == null) {
                            // 单据中无此商品数量时保持原状态
                        } else {
                            // Flags the line only when the bill total for this goods and date
                            // exceeds stock, e.g. stock 10 and bill total 12 marks it, while 10
                            // against 10 does not.
                            detail.setOverStock(NumberUtils.compareDouble(stockNum, singleNum) < 0);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }

                removeMessages(msg.what, msg.obj);
            }
        }, req, saleBill.getOrderBillId(), intentType, billType);
    }

    private void validateStock() {
        String storageId = tvSelectck.getTag() != null ? tvSelectck.getTag().toString() : "";
        if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
            save();
            return;
        }


        // Returns without saving when the taste check fails.
        if (!checkTastesInCloud()) return;

        initUnApproveDetailS();
        GoodsStockReq req = SaleBillService.getInstance().createGoodsStockReq(storageId, DataValue.UNAPPROVE_BILLDETAILS, billType == Constants.BillType.ORDER.getValue());
        // 没有商品则不获取库存
        if (req.getGoods().isEmpty()) {
            save();
            return;
        }

        showProgressDialog();
        CommonService.getInstance().getGoodsStock(new CommonHandler(billType) {

            @Override
            public void handleMessage(Message msg) {
                dismissProgressDialog();

                switch (msg.what) {
                    case CommonService.GETGOODSSTOCK_SUCCESS:// 获取库存信息成功
                        @SuppressWarnings("unchecked")
                        List<GoodsStock> stocks = (List<GoodsStock>) msg.obj;//后台返回

                        // 如果没有库存信息,或库存信息为空,停止判断
                        if (stocks == null || stocks.isEmpty()) {
                            save();
                            break;
                        }

                        // 判断是否有商品超库存
                        if (SaleBillService.getInstance().isOverStock(stocks, getWarehouseId(), billType)) {
                            showOverStockDialog();
                        } else {
                            save();
                        }
                        break;
                    // If the stock lookup fails, the bill is saved anyway unless negative stock is
                    // disallowed; in that case offline commit is refused.
                    case Integer.MIN_VALUE:// 获取库存信息失败

                        if (SaleBillService.getInstance().isNegativeStock(billType, getWarehouseId())) {
                            showToast(R.string.net_error_not_support_offine_commit_bill, true);
                        } else {
                            save();
                        }
                        break;
                    // When negative stock is disallowed, this reply only shows the server's
                    // message and the bill is not saved.
                    case CommonService.GETGOODSSTOCK_FAIL:
                        if (SaleBillService.getInstance().isNegativeStock(billType, getWarehouseId())) {
                            Bundle reqTasteBundle = msg.getData();
                            if (reqTasteBundle != null && StringUtils.isNotEmpty(reqTasteBundle.getString("info"))) {
                                String errInfo = reqTasteBundle.getString("info");
                                showToast(errInfo);
                            }
                        } else {
                            save();
                        }
                        break;
                    // Any other reply code falls through to saving the bill.
                    default:
                        save();
                        break;
                }

                // Clears queued messages of the same kind so one request is not handled twice.
                removeMessages(msg.what, msg.obj);
            }
        }, req, saleBill.getOrderBillId(), intentType, billType);
    }

    private void showOverStockDialog() {
        // No toast or recheck once the screen is closing.
        if (isFinishing())
            return;

        showToast(R.string.tips_some_goods_no_stock);
        preCheckStock();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideKeyboardOnListScrolling();
        // A stale draft closes the screen before goods are added, so nothing is written over a
        // newer stored state.
        if (isBillStateError()) {
            finish();
            return;
        }

        // Goods chosen on another screen are passed back through this shared field; it is cleared
        // after use so the same goods are not added again on the next resume.
        if (DataValue.submitGoods != null) {
            createSaleBill();
            printOpLog("添加商品->" + saleBill.getBillNo() + ",一次添加:" + DataValue.submitGoods.size());
            for (Goods goods : DataValue.submitGoods) {
                doAddGoodNew(goods, false);
            }
            addDetailTracking(addGoodsSource, addGoodsSourceId, Utils.getDateTime(), DataValue.submitGoods.size());
            // The add source is kept only for this one batch of added goods.
            addGoodsSource = null;
            addGoodsSourceId = null;
            doLoadMaterialGoodsPrice();
            countAmmount();
            insertOrReplaceSaleBill();
            doLoadTotalquantity();
            scrollToBottom();
            clearSearchInput();
        }

        DataValue.submitGoods = null;
        initUnApproveDetailS();
    }

    /**
     * The bill is treated as stale when the stored state for this local id has moved past the
     * draft state held in memory, for example after it was submitted elsewhere.
     */
    private boolean isBillStateError() {
        if (saleBill != null && saleBill.getLid() != null && saleBill.getState() != null
                && saleBill.getState() == Constants.BillState.DRAFT.getValue()) {
            int saleBillState = saleBillDao.getSateByLid(saleBill.getLid());
            if (saleBillState > saleBill.getState()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The shared copy is always dropped first, so an empty bill leaves it null rather than holding
     * old lines.
     */
    private void initUnApproveDetailS() {
        clearUnApproveDetailS();
        if (listSaleBillDetails != null && !listSaleBillDetails.isEmpty()) {
            // A deep copy keeps later edits to the bill lines from changing the snapshot used for
            // stock requests.
            DataValue.UNAPPROVE_BILLDETAILS = Utils.deepCopy(listSaleBillDetails);
        }
    }

    private void clearUnApproveDetailS() {
        if (DataValue.UNAPPROVE_BILLDETAILS != null) {
            DataValue.UNAPPROVE_BILLDETAILS.clear();
            DataValue.UNAPPROVE_BILLDETAILS = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared unapproved-detail copy is cleared so it does not outlive this screen.
        clearUnApproveDetailS();
        unRegisterRefreshPreOrderEvent();
        TopGoodsCacheManager.getInstance().remove(Constants.getType(billType));
    }

    /**
     * 设置物料相关的属性
     */
    private void changeGoodsToSaleBillDetail(Goods goods, SaleBillDetail saleBillDetail) {
        saleBillDetail.productionDateSource = goods.productionDateSource;//生产日期来源
        saleBillDetail.setParentId(goods.getParentId());
    }

    /**
     * 设置物料相关的属性
     */
    private void changeGoodsToSaleBillDetail(Goods goods, SaleBillDetail saleBillDetail, String maxNumStr, String midNumStr, String minNumStr) {
        // Empty unit strings become null, which skips that unit's discount and guide price below.
        Double maxNum = StringUtils.isEmpty(maxNumStr) ? null : Double.parseDouble(maxNumStr);
        Double midNum = StringUtils.isEmpty(midNumStr) ? null : Double.parseDouble(midNumStr);
        Double minNum = StringUtils.isEmpty(minNumStr) ? null : Double.parseDouble(minNumStr);
        changeGoodsToSaleBillDetail(goods, saleBillDetail, maxNum, midNum, minNum);
    }

    /**
     * 设置物料相关的属性
     */
    private void changeGoodsToSaleBillDetail(Goods goods, SaleBillDetail saleBillDetail, Double maxNum, Double midNum, Double minNum) {
        //设置物料相关的属性
        changeGoodsToSaleBillDetail(goods, saleBillDetail);
        Double guidePrice = null;//建议售价

        Double maxDiscount = goods.getPkgDiscount();
        Double midDiscount = goods.getMidDiscount();
        Double minDiscount = goods.getBaseDiscount();
        Double maxGuidePrice = goods.getPkgGuidePrice();
        Double midGuidePrice = goods.getMidGuidePrice();
        Double minGuidePrice = goods.getBaseGuidePrice();

        //如果当前的是大包，则设置大包的折扣，并且设置大包的建议售价
        if ((saleBillDetail.getCurrUnitId() != null && saleBillDetail.getCurrUnitId().equals(goods.getPkgUnitId())) && maxNum != null) {
            saleBillDetail.setPriceDiscountRate(maxDiscount);
            guidePrice = maxGuidePrice;
            saleBillDetail.setGuidePrice(guidePrice);
        }
        //如果当前的是中包，则设置中包的折扣，并且设置中包的售价
        if ((saleBillDetail.getCurrUnitId() != null && saleBillDetail.getCurrUnitId().equals(goods.getMidUnitId())) && midNum != null) {
            saleBillDetail.setPriceDiscountRate(midDiscount);
            guidePrice = midGuidePrice;
            saleBillDetail.setGuidePrice(guidePrice);
        }
        //如果当前的是小包，则设置小包的折扣，并且设置小包的售价
        if ((saleBillDetail.getCurrUnitId() != null && saleBillDetail.getCurrUnitId().equals(goods.getBaseUnitId())) && minNum != null) {
            saleBillDetail.setPriceDiscountRate(minDiscount);
            guidePrice = minGuidePrice;
            saleBillDetail.setGuidePrice(guidePrice);
        }
    }

    /**
     * Builds one bill line per unit level that has a quantity: sale lines for package, mid and
     * base unit, then free-gift lines for the same three levels. Each line is added to
     * listSaleBillDetails and stored at once. Returns the last line built, so the base-unit gift
     * line wins when present. If every quantity is null, it returns an empty SaleBillDetail that
     * was never added to the list.
     */
    private SaleBillDetail doAddGoodNew(Goods goods, boolean isFromVoice) {
        Double quantityMax = goods.getPkgQuantity();
        Double quantityMin = goods.getBaseQuantity();
        Double quantityMid = goods.getMidQuantity();
        printOpLog("添加商品-确定->" + saleBill.getBillNo() + "," + goods.getName() + "," + goods.getId() + ",max:"
                + quantityMax + ",mid:" + quantityMid + ",min:" + quantityMin + ",voice:" + isFromVoice);

        Double itemPriceMax = goods.getPkgRealPrice(); //获取最大单位价格
        Double itemPriceMid = goods.getMidRealPrice(); //获取中单位价格
        Double itemPriceMin = goods.getBaseRealPrice(); //获取最小单位价格

        Double giveQuantityMin = goods.getBaseGiveQuantity();
        Double giveQuantityMid = goods.getMidGiveQuantity();
        Double giveQuantityMax = goods.getPkgGiveQuantity();

        Double amountMax = null;
        Double amountMid = null;
        Double amountMin = null;

        // A unit's amount stays null when its price is null. Utils.multiply also gets a null
        // quantity here whenever that unit has a price but no quantity. That amount is only used
        // inside the matching quantity branch.
        if (itemPriceMax != null) {
            amountMax = Utils.multiply(quantityMax, itemPriceMax); //最大单位金额
        }
        if (itemPriceMid != null) {
            amountMid = Utils.multiply(quantityMid, itemPriceMid); //中单位金额
        }
        if (itemPriceMin != null) {
            amountMin = Utils.multiply(quantityMin, itemPriceMin); //最小单位金额
        }

        SaleBillDetail curSaleBillDetail = null;
        SaleBillDetail.GoodState saleType;
        // One state applies to every line built by this call, so sale and gift lines share REJECT
        // or SALE alike.
        if (goods.isBack() == true) {
            saleType = SaleBillDetail.GoodState.REJECT;
        } else {
            saleType = SaleBillDetail.GoodState.SALE;
        }
        String warehouseId = null;
        // The warehouse id comes from the tag of the warehouse view, not from getWarehouseId().
        // The two are read separately and could differ.
        if (tvSelectck.getTag() != null) {
            warehouseId = tvSelectck.getTag().toString();
        }

        // 最大单位口味明细
        ArrayList<GoodsTasteDetail> tempSpecifGoods1 = new ArrayList<>();
        // 中单位口味明细
        ArrayList<GoodsTasteDetail> tempSpecifGoods2 = new ArrayList<>();
        // 最小单位口味明细
        ArrayList<GoodsTasteDetail> tempSpecifGoods3 = new ArrayList<>();
        // Splits the taste breakdown into per-unit lists. Each list is attached only to the line
        // of the matching unit, so a unit with no line drops its tastes.
        updateGoodsTasteDetail(goods.getSpecifGoods(), tempSpecifGoods1, tempSpecifGoods2, tempSpecifGoods3);

        // 赠品最大单位口味明细
        ArrayList<GoodsTasteDetail> giveSpecifGoods1 = new ArrayList<>();
        // 赠品中单位口味明细
        ArrayList<GoodsTasteDetail> giveSpecifGoods2 = new ArrayList<>();
        // 赠品最小单位口味明细
        ArrayList<GoodsTasteDetail> giveSpecifGoods3 = new ArrayList<>();
        // Gift tastes come from a separate source list, so they never mix with the sale tastes
        // above.
        updateGoodsTasteDetail(goods.getSpecifGoodsGive(), giveSpecifGoods1, giveSpecifGoods2, giveSpecifGoods3);

        // This object is replaced inside each branch below, so it only survives as the return
        // value when no branch runs.
        curSaleBillDetail = new SaleBillDetail();
        // The production date and the database copy of the goods are fetched once and shared by
        // all six lines.
        String productionDate = getGoodsProductionDate(goods, isFromVoice);
        // dbGoods may be null. The wholesale fallback for the original price is then skipped, and
        // the original price stays unset on every line.
        Goods dbGoods = goodsDao.getGoodsById(String.valueOf(goods.getId()));
        //最大单位添加商品
        if (quantityMax != null) {
            curSaleBillDetail = new SaleBillDetail();
            curSaleBillDetail.isNewAdd = true;
            if (isFromVoice) {
                curSaleBillDetail.setSource(Constants.AddGoodsSource.VOICE.getValue());
            }
            curSaleBillDetail.setCurrUnitId(goods.getPkgUnitId());
            curSaleBillDetail.setCurrUnitName(goods.getPkgUnitName());
            // All three quantities are passed even though this line is for the package unit.
            // changeGoodsToSaleBillDetail sees the whole entry, and the later setters overwrite
            // the unit-specific fields.
            changeGoodsToSaleBillDetail(goods, curSaleBillDetail, quantityMax, quantityMid, quantityMin);
            curSaleBillDetail.setGoodState(saleType.getValue(), billType);
            curSaleBillDetail.setProductionDate(productionDate);
            curSaleBillDetail.setProductionDateState(goods.getProductionDateState());
            curSaleBillDetail.setGoodsId(goods.getId());
            curSaleBillDetail.setGoodsName(goods.getName());
            curSaleBillDetail.setQuantity(quantityMax);
            curSaleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            curSaleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            curSaleBillDetail.setRealPrice(itemPriceMax); //设置单价
            // When the specify-date option is not shown for this bill type and warehouse, the
            // fields are cleared to null. This keeps values from the goods off the line.
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                curSaleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                curSaleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                curSaleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                curSaleBillDetail.setSpecifyDateOpt(null);
                curSaleBillDetail.setSpecifyDateValue(null);
                curSaleBillDetail.setAcceptAdjust(null);
            }
            // The package line keeps the base price as its temp price. The base line below keeps
            // the package price. Each line carries the price of the other unit.
            curSaleBillDetail.setTempRealPrice(itemPriceMin);
            curSaleBillDetail.setPkgWholesale(goods.getPkgWholesale());
            curSaleBillDetail.setBaseWholesale(goods.getBaseWholesale());
            // A reference setting of 1 takes the original price from the goods as passed in. Any
            // other value uses the stored wholesale price from the database copy.
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                curSaleBillDetail.setOrigPrice(goods.getPkgOrigPrice());
            } else if (dbGoods != null) {
                curSaleBillDetail.setOrigPrice(dbGoods.getPkgWholesale());
            }
            curSaleBillDetail.setBarcode(goods.getBaseBarcode());
            // The package line uses the full unit factor both as its current factor and as the
            // conversion factor.
            curSaleBillDetail.setCurrUnitFactor(goods.getUnitFactor());
            curSaleBillDetail.setUnitFactor(goods.getUnitFactor());
            curSaleBillDetail.setRemark(goods.getPkgRemark());
            curSaleBillDetail.setBaseBarcode(goods.getBaseBarcode());
            curSaleBillDetail.setPkgBarcode(goods.getPkgBarcode());
            curSaleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            curSaleBillDetail.setIsBack(0);
            curSaleBillDetail.setSubAmount(amountMax);
            curSaleBillDetail.setCostPrice(goods.getCostPrice());
            curSaleBillDetail.setGoodsTasteDetail(tempSpecifGoods1);
            //设置最大单位商品的折扣
            curSaleBillDetail.setDiscount(CommonService.getDiscount(curSaleBillDetail.getOrigPrice(), curSaleBillDetail.getRealPrice()));
            // An empty tag string is treated like no warehouse. A non-numeric tag would make
            // Long.valueOf throw.
            if (!(warehouseId == null || warehouseId.equals(""))) { //仓库不为空时设置仓库
                curSaleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }
            // The line is appended to the in-memory list before it is persisted, so the list order
            // is always package, mid, base, then the gifts.
            listSaleBillDetails.add(curSaleBillDetail);
            insertOrReplaceSaleBillDetail(curSaleBillDetail); //处理商品数据

            // Companion material lines are created with the unit factor of this level: the package
            // factor here, the mid factor for mid lines, and 1.0 for base lines.
            createMaterialSaleBillDetail(goods, quantityMax, goods.getUnitFactor(), isFromVoice);
        }
        //中单位添加商品

        if (quantityMid != null) {
            curSaleBillDetail = new SaleBillDetail();
            curSaleBillDetail.isNewAdd = true;
            if (isFromVoice) {
                curSaleBillDetail.setSource(Constants.AddGoodsSource.VOICE.getValue());
            }
            curSaleBillDetail.setCurrUnitId(goods.getMidUnitId());
            curSaleBillDetail.setCurrUnitName(goods.getMidUnitName());
            changeGoodsToSaleBillDetail(goods, curSaleBillDetail, quantityMax, quantityMid, quantityMin);
            curSaleBillDetail.setGoodState(saleType.getValue(), billType);
            curSaleBillDetail.setProductionDate(productionDate);
            curSaleBillDetail.setProductionDateState(goods.getProductionDateState());
            curSaleBillDetail.setGoodsId(goods.getId());
            curSaleBillDetail.setGoodsName(goods.getName());
            curSaleBillDetail.setBarcode(goods.getBaseBarcode());
            curSaleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            curSaleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            curSaleBillDetail.setIsBack(0);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                curSaleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                curSaleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                curSaleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                curSaleBillDetail.setSpecifyDateOpt(null);
                curSaleBillDetail.setSpecifyDateValue(null);
                curSaleBillDetail.setAcceptAdjust(null);
            }
            curSaleBillDetail.setRemark(goods.getMidRemark());
            curSaleBillDetail.setQuantity(quantityMid);
            // The mid line takes the mid unit factor as its current factor. Unlike the package and
            // base lines, it leaves unitFactor, the wholesale fields and the base and package
            // barcodes unset.
            curSaleBillDetail.setCurrUnitFactor(goods.getMidUnitFactor());
            curSaleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            curSaleBillDetail.setRealPrice(itemPriceMid); //设置单价
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                curSaleBillDetail.setOrigPrice(goods.getMidOrigPrice());
            } else if (dbGoods != null) {
                curSaleBillDetail.setOrigPrice(dbGoods.getMidWholesale());
            }

            curSaleBillDetail.setSubAmount(amountMid);
            curSaleBillDetail.setCostPrice(goods.getCostPrice());
            curSaleBillDetail.setGoodsTasteDetail(tempSpecifGoods2);
            //设置中单位商品的折扣
            curSaleBillDetail.setDiscount(CommonService.getDiscount(curSaleBillDetail.getOrigPrice(), curSaleBillDetail.getRealPrice()));
            if (!(warehouseId == null || warehouseId.equals(""))) { //仓库不为空时设置仓库
                curSaleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }
            listSaleBillDetails.add(curSaleBillDetail);
            insertOrReplaceSaleBillDetail(curSaleBillDetail);//处理商品数据

            createMaterialSaleBillDetail(goods, quantityMid, goods.getMidUnitFactor(), isFromVoice);
        }

        // 最小单位添加商品
        if (quantityMin != null) {
            curSaleBillDetail = new SaleBillDetail();
            curSaleBillDetail.isNewAdd = true;
            if (isFromVoice) {
                curSaleBillDetail.setSource(Constants.AddGoodsSource.VOICE.getValue());
            }
            curSaleBillDetail.setCurrUnitId(goods.getBaseUnitId());
            curSaleBillDetail.setCurrUnitName(goods.getBaseUnitName());
            changeGoodsToSaleBillDetail(goods, curSaleBillDetail, quantityMax, quantityMid, quantityMin);
            curSaleBillDetail.setGoodState(saleType.getValue(), billType);
            curSaleBillDetail.setProductionDate(productionDate);
            curSaleBillDetail.setProductionDateState(goods.getProductionDateState());
            curSaleBillDetail.setGoodsId(goods.getId());
            curSaleBillDetail.setGoodsName(goods.getName());
            curSaleBillDetail.setQuantity(quantityMin);
            curSaleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            curSaleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            curSaleBillDetail.setTempRealPrice(itemPriceMax);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                curSaleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                curSaleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                curSaleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                curSaleBillDetail.setSpecifyDateOpt(null);
                curSaleBillDetail.setSpecifyDateValue(null);
                curSaleBillDetail.setAcceptAdjust(null);
            }
            curSaleBillDetail.setPkgWholesale(goods.getPkgWholesale());
            curSaleBillDetail.setBaseWholesale(goods.getBaseWholesale());
            curSaleBillDetail.setBarcode(goods.getBaseBarcode());
            curSaleBillDetail.setUnitFactor(goods.getUnitFactor());
            curSaleBillDetail.setRemark(goods.getBaseRemark());
            curSaleBillDetail.setBaseBarcode(goods.getBaseBarcode());//最小单位条码
            curSaleBillDetail.setPkgBarcode(goods.getPkgBarcode());//最大单位条码
            // The base unit is the reference unit, so its current factor is fixed at 1.0. For
            // example, a factor of 12 on the package means 1 package equals 12 base units.
            curSaleBillDetail.setCurrUnitFactor(1.0);
            curSaleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            curSaleBillDetail.setRealPrice(itemPriceMin);
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                curSaleBillDetail.setOrigPrice(goods.getBaseOrigPrice());
            } else if (dbGoods != null) {
                curSaleBillDetail.setOrigPrice(dbGoods.getBaseWholesale());
            }
            curSaleBillDetail.setIsBack(0);
            curSaleBillDetail.setSubAmount(amountMin);
            curSaleBillDetail.setCostPrice(goods.getCostPrice());
            curSaleBillDetail.setGoodsTasteDetail(tempSpecifGoods3);
            //设置最小单位商品的折扣
            curSaleBillDetail.setDiscount(CommonService.getDiscount(curSaleBillDetail.getOrigPrice(), curSaleBillDetail.getRealPrice()));
            if (!(warehouseId == null || warehouseId.equals(""))) { //仓库不为空时设置仓库
                curSaleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }
            listSaleBillDetails.add(curSaleBillDetail);
            insertOrReplaceSaleBillDetail(curSaleBillDetail); //处理商品数据

            createMaterialSaleBillDetail(goods, quantityMin, 1.0, isFromVoice);
        }
        //最大单位赠品添加商品
        if (giveQuantityMax != null) {
            curSaleBillDetail = new SaleBillDetail();
            curSaleBillDetail.isNewAdd = true;
            if (isFromVoice) {
                curSaleBillDetail.setSource(Constants.AddGoodsSource.VOICE.getValue());
            }
            curSaleBillDetail.setCurrUnitId(goods.getPkgUnitId());
            curSaleBillDetail.setCurrUnitName(goods.getPkgUnitName());
            // Gift lines pass the gift quantities, not the sale quantities, to the shared
            // conversion.
            changeGoodsToSaleBillDetail(goods, curSaleBillDetail, giveQuantityMax, giveQuantityMid, giveQuantityMin);
            curSaleBillDetail.setGoodState(saleType.getValue(), billType);
            curSaleBillDetail.setProductionDate(productionDate);
            curSaleBillDetail.setProductionDateState(goods.getProductionDateState());
            curSaleBillDetail.setGoodsId(goods.getId());
            curSaleBillDetail.setGoodsName(goods.getName());
            curSaleBillDetail.setQuantity(giveQuantityMax);
            curSaleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            curSaleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            curSaleBillDetail.setTempRealPrice(0.0);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                curSaleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                curSaleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                curSaleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                curSaleBillDetail.setSpecifyDateOpt(null);
                curSaleBillDetail.setSpecifyDateValue(null);
                curSaleBillDetail.setAcceptAdjust(null);
            }
            // The wholesale prices are zeroed on package and base gift lines. The mid gift line
            // does not set them.
            curSaleBillDetail.setPkgWholesale(0.0);
            curSaleBillDetail.setBaseWholesale(0.0);
            curSaleBillDetail.setUnitFactor(goods.getUnitFactor());
            curSaleBillDetail.setBarcode(goods.getBaseBarcode());
            curSaleBillDetail.setRemark(goods.getGiveRemark());

            curSaleBillDetail.setBaseBarcode(goods.getBaseBarcode());//最小单位条码
            curSaleBillDetail.setPkgBarcode(goods.getPkgBarcode());//最大单位条码

            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                curSaleBillDetail.setOrigPrice(goods.getPkgOrigPrice());
            } else if (dbGoods != null) {
                curSaleBillDetail.setOrigPrice(dbGoods.getPkgWholesale());
            }

            curSaleBillDetail.setRealPrice(0.0);
            // The package gift line uses the full unit factor as its current factor, the same as
            // the package sale line.
            curSaleBillDetail.setCurrUnitFactor(goods.getUnitFactor());
            curSaleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            curSaleBillDetail.setSubAmount(0.0);
            curSaleBillDetail.setCostPrice(goods.getCostPrice());
            curSaleBillDetail.setGoodsTasteDetail(giveSpecifGoods1);
            if (!(warehouseId == null || warehouseId.equals(""))) { //仓库不为空时设置仓库
                curSaleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }
            listSaleBillDetails.add(curSaleBillDetail);
            insertOrReplaceSaleBillDetail(curSaleBillDetail);

            createMaterialSaleBillDetail(goods, giveQuantityMax, goods.getUnitFactor(), isFromVoice);
        }

        //中单位赠品处理
        if (giveQuantityMid != null) {
            curSaleBillDetail = new SaleBillDetail();
            curSaleBillDetail.isNewAdd = true;
            if (isFromVoice) {
                curSaleBillDetail.setSource(Constants.AddGoodsSource.VOICE.getValue());
            }
            curSaleBillDetail.setCurrUnitId(goods.getMidUnitId());
            curSaleBillDetail.setCurrUnitName(goods.getMidUnitName());
            changeGoodsToSaleBillDetail(goods, curSaleBillDetail, giveQuantityMax, giveQuantityMid, giveQuantityMin);
            curSaleBillDetail.setGoodState(saleType.getValue(), billType);
            curSaleBillDetail.setProductionDate(productionDate);
            curSaleBillDetail.setProductionDateState(goods.getProductionDateState());
            curSaleBillDetail.setGoodsId(goods.getId());
            curSaleBillDetail.setGoodsName(goods.getName());
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                curSaleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                curSaleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                curSaleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                curSaleBillDetail.setSpecifyDateOpt(null);
                curSaleBillDetail.setSpecifyDateValue(null);
                curSaleBillDetail.setAcceptAdjust(null);
            }
            curSaleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            curSaleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            curSaleBillDetail.setRealPrice(0.0);
            curSaleBillDetail.setBarcode(goods.getBaseBarcode());
            curSaleBillDetail.setQuantity(giveQuantityMid);
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                curSaleBillDetail.setOrigPrice(goods.getMidOrigPrice());
            } else if (dbGoods != null) {
                curSaleBillDetail.setOrigPrice(dbGoods.getMidWholesale());
            }

            curSaleBillDetail.setRemark(goods.getGiveRemark());
            curSaleBillDetail.setCurrUnitFactor(goods.getMidUnitFactor());
            curSaleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            curSaleBillDetail.setSubAmount(0.0);
            curSaleBillDetail.setCostPrice(goods.getCostPrice());
            curSaleBillDetail.setGoodsTasteDetail(giveSpecifGoods2);
            if (!(warehouseId == null || warehouseId.equals(""))) { //仓库不为空时设置仓库
                curSaleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }
            listSaleBillDetails.add(curSaleBillDetail);
            insertOrReplaceSaleBillDetail(curSaleBillDetail); //处理商品数据

            createMaterialSaleBillDetail(goods, giveQuantityMid, goods.getMidUnitFactor(), isFromVoice);
        }

        //最小单位赠品处理
        if (giveQuantityMin != null) {
            curSaleBillDetail = new SaleBillDetail();
            curSaleBillDetail.isNewAdd = true;
            if (isFromVoice) {
                curSaleBillDetail.setSource(Constants.AddGoodsSource.VOICE.getValue());
            }
            curSaleBillDetail.setCurrUnitId(goods.getBaseUnitId());
            curSaleBillDetail.setCurrUnitName(goods.getBaseUnitName());
            changeGoodsToSaleBillDetail(goods, curSaleBillDetail, giveQuantityMax, giveQuantityMid, giveQuantityMin);
            curSaleBillDetail.setGoodState(saleType.getValue(), billType);
            curSaleBillDetail.setProductionDate(productionDate);
            curSaleBillDetail.setProductionDateState(goods.getProductionDateState());
            curSaleBillDetail.setGoodsId(goods.getId());
            curSaleBillDetail.setGoodsName(goods.getName());
            curSaleBillDetail.setQuantity(giveQuantityMin);
            curSaleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            curSaleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            curSaleBillDetail.setRealPrice(0.0);
            curSaleBillDetail.setTempRealPrice(0.0);
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                curSaleBillDetail.setOrigPrice(goods.getBaseOrigPrice());
            } else if (dbGoods != null) {
                curSaleBillDetail.setOrigPrice(dbGoods.getBaseWholesale());
            }

            curSaleBillDetail.setPkgWholesale(0.0);
            curSaleBillDetail.setBaseWholesale(0.0);
            curSaleBillDetail.setBarcode(goods.getBaseBarcode());
            // The base gift line uses a factor of 1.0, the same as the base sale line.
            curSaleBillDetail.setCurrUnitFactor(1.0);
            curSaleBillDetail.setUnitFactor(goods.getUnitFactor());
            curSaleBillDetail.setRemark(goods.getGiveRemark());
            // This specify-date check runs after the original price is set on this line only. The
            // outcome is the same because the fields it writes are independent.
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                curSaleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                curSaleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                curSaleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                curSaleBillDetail.setSpecifyDateOpt(null);
                curSaleBillDetail.setSpecifyDateValue(null);
                curSaleBillDetail.setAcceptAdjust(null);
            }

            curSaleBillDetail.setBaseBarcode(goods.getBaseBarcode());//最小单位条码
            curSaleBillDetail.setPkgBarcode(goods.getPkgBarcode());//最大单位条码

            curSaleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            curSaleBillDetail.setSubAmount(0.0);
            curSaleBillDetail.setCostPrice(goods.getCostPrice());
            curSaleBillDetail.setGoodsTasteDetail(giveSpecifGoods3);
            if (!(warehouseId == null || warehouseId.equals(""))) {//仓库不为空时设置仓库
                curSaleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }
            listSaleBillDetails.add(curSaleBillDetail);
            insertOrReplaceSaleBillDetail(curSaleBillDetail); //处理商品数据

            createMaterialSaleBillDetail(goods, giveQuantityMin, 1.0, isFromVoice);
        }
        return curSaleBillDetail;
    }


    /**
     * 获取商品的规格明细
     */
    private void updateGoodsTasteDetail(List<Goods> data, List<GoodsTasteDetail> tempSpecifGoods1,
                                        List<GoodsTasteDetail> tempSpecifGoods2, List<GoodsTasteDetail> tempSpecifGoods3) {
        if (data == null) {
            return;
        }
        for (Goods specifGoodsTemp : data) {
            if (specifGoodsTemp == null) {
                continue;
            }
            // 大单位
            if (specifGoodsTemp.getPkgQuantity() != null && specifGoodsTemp.getPkgQuantity() != 0) {
                GoodsTasteDetail specifGoods1 = new GoodsTasteDetail();
                specifGoods1.setId(specifGoodsTemp.getId());
                specifGoods1.setNum(specifGoodsTemp.getPkgQuantity());
                // The original number starts equal to the number. This keeps the quantity as first
                // entered, even if the detail is changed later.
                specifGoods1.setOrigNum(specifGoodsTemp.getPkgQuantity());
                specifGoods1.setName(specifGoodsTemp.getName());
                specifGoods1.setTaste(specifGoodsTemp.getSpecifications1());
                // The base barcode is used for every unit level, including the package and mid
                // details.
                specifGoods1.setBarcode(specifGoodsTemp.getBaseBarcode());
                specifGoods1.setAcceptAdjust(specifGoodsTemp.getAcceptAdjust());
                specifGoods1.setSpecifyDateOpt(specifGoodsTemp.getSpecifyDateOpt());
                specifGoods1.setSpecifyDateValue(specifGoodsTemp.getSpecifyDateValue());
                tempSpecifGoods1.add(specifGoods1);
            }
            // 中单位
            if (specifGoodsTemp.getMidQuantity() != null && specifGoodsTemp.getMidQuantity() != 0) {
                GoodsTasteDetail specifGoods2 = new GoodsTasteDetail();
                specifGoods2.setId(specifGoodsTemp.getId());
                specifGoods2.setNum(specifGoodsTemp.getMidQuantity());
                specifGoods2.setOrigNum(specifGoodsTemp.getMidQuantity());
                specifGoods2.setName(specifGoodsTemp.getName());
                specifGoods2.setTaste(specifGoodsTemp.getSpecifications1());
                specifGoods2.setBarcode(specifGoodsTemp.getBaseBarcode());
                specifGoods2.setAcceptAdjust(specifGoodsTemp.getAcceptAdjust());
                specifGoods2.setSpecifyDateOpt(specifGoodsTemp.getSpecifyDateOpt());
                specifGoods2.setSpecifyDateValue(specifGoodsTemp.getSpecifyDateValue());
                tempSpecifGoods2.add(specifGoods2);
            }
            // 小单位
            if (specifGoodsTemp.getBaseQuantity() != null && specifGoodsTemp.getBaseQuantity() != 0) {
                GoodsTasteDetail specifGoods3 = new GoodsTasteDetail();
                specifGoods3.setId(specifGoodsTemp.getId());
                specifGoods3.setNum(specifGoodsTemp.getBaseQuantity());
                specifGoods3.setOrigNum(specifGoodsTemp.getBaseQuantity());
                specifGoods3.setName(specifGoodsTemp.getName());
                specifGoods3.setTaste(specifGoodsTemp.getSpecifications1());
                specifGoods3.setBarcode(specifGoodsTemp.getBaseBarcode());
                specifGoods3.setAcceptAdjust(specifGoodsTemp.getAcceptAdjust());
                specifGoods3.setSpecifyDateOpt(specifGoodsTemp.getSpecifyDateOpt());
                specifGoods3.setSpecifyDateValue(specifGoodsTemp.getSpecifyDateValue());
                tempSpecifGoods3.add(specifGoods3);
            }
        }
    }
    /**
     * Turns the add-goods dialog into up to six bill detail rows for one product: sold quantities
     * in package, mid and base units, then free quantities in the same three units. It returns
     * false with a toast and adds nothing if any check fails. It returns true once the rows are
     * added, saved and the totals recounted.
     */
    public boolean doAddDHGood(final AddGoodsDialog customDialog, final Goods goods, int goodType) {
        printOpLog("添加订货商品->" + goods.getName());
        String maxNum = customDialog.getEtMaxNum().getText().toString();
        String maxPrice = customDialog.getEtMaxPrice().getText().toString();
        String minNum = customDialog.getEtMinNum().getText().toString();
        String minPrice = customDialog.getEtMinPrice().getText().toString();

        String giveNum = customDialog.getEtGivedNum().getText().toString();
        String giveNum2Str = customDialog.getEtGivedNum2().getText().toString();


        String midNum = customDialog.getEtMidNum().getText().toString();
        String midPrice = customDialog.getEtMidPrice().getText().toString();
        String midgivedNumStr = customDialog.getEtMidgivedNum().getText().toString();
        String midRemarkStr = customDialog.getEtMidRemark().getText().toString();
        String midgivedRemarkStr = customDialog.getEtMidgivedRemark().getText().toString();
        String pkgSubAmountStr = customDialog.getEtPkgSubAmount().getText().toString();
        String midSubAmountStr = customDialog.getEtMidSubAmount().getText().toString();
        String baseSubAmountStr = customDialog.getEtBaseSubAmount().getText().toString();
        SaleBillDetail.GoodState goodState = customDialog.getGoodState();
        String WarehouseId = null;
        // The selected warehouse id is kept as the tag of the warehouse text view. When there is
        // no tag, the rows are left without a warehouse id.
        if (tvSelectck.getTag() != null) {
            WarehouseId = tvSelectck.getTag().toString();
        }
        // At least one sold or free quantity must be entered. Prices alone do not count.
        if (StringUtils.isEmpty(maxNum) && StringUtils.isEmpty(minNum) && StringUtils.isEmpty(giveNum) && StringUtils.isEmpty(giveNum2Str)
                && StringUtils.isEmpty(midNum) && StringUtils.isEmpty(midgivedNumStr)) {
            showToast(R.string.msg_input_once);

            return false;
        }
        // A package quantity must be non-zero and needs a package price. This is also what makes
        // the Double.parseDouble of maxPrice further down receive a non-empty string.
        if (StringUtils.isNotEmpty(maxNum)) {
            if (0 == Utils.parseDouble(maxNum)) {
                showToast(R.string.msg_input_not_zero);

                return false;
            }
            if (StringUtils.isEmpty(maxPrice)) {
                showToast(R.string.msg_input_price_not_zero);

                return false;
            }
        }
        // The same rule applies to the mid unit: a non-zero quantity with a price.
        if (StringUtils.isNotEmpty(midNum)) {
            if (0 == Utils.parseDouble(midNum)) {
                showToast(R.string.msg_input_not_zero);

                return false;
            }
            if (StringUtils.isEmpty(midPrice)) {
                showToast(R.string.msg_input_price_not_zero);

                return false;
            }
        }
        // The same rule applies to the base unit: a non-zero quantity with a price.
        if (StringUtils.isNotEmpty(minNum)) {
            if (0 == Utils.parseDouble(minNum)) {
                showToast(R.string.msg_input_not_zero);

                return false;
            }
            if (StringUtils.isEmpty(minPrice)) {
                showToast(R.string.msg_input_price_not_zero);

                return false;
            }
        }
        // Free quantities only need to be non-zero. They take no price, because their rows are
        // priced at 0 below.
        if (StringUtils.isNotEmpty(giveNum) && 0 == Utils.parseDouble(giveNum)) {
            showToast(R.string.msg_input_not_zero);

            return false;
        }
        if (StringUtils.isNotEmpty(midgivedNumStr) && 0 == Utils.parseDouble(midgivedNumStr)) {
            showToast(R.string.msg_input_not_zero);

            return false;
        }
        if (StringUtils.isNotEmpty(giveNum2Str) && 0 == Utils.parseDouble(giveNum2Str)) {
            showToast(R.string.msg_input_not_zero);

            return false;
        }


        String productionDate = "";
        //生产日期验证
        if (goods.isNeedCheckGoodsDate() && SaleBillService.getInstance().hasProductDateStatus(billType , goods.getProductionDateState()) && !isOrderBillAndCloudWareHouse()) {
            String inputProductDate = BillService.getPD_DATEFORMAT(Utils.getPD_literal2valueNoStrip(customDialog.getEtProductDate().getText().toString()));

            // When no date is entered and strict dates are not switched on for all bills, the date
            // checks are skipped. The date is still converted to the same yyyy-MM-dd form.
            if (StringUtils.isNotEmpty(inputProductDate) || SaleBillService.isOpenAllBillStrictDate()) {
                //校验输入的生产日期
                if (!SaleBillService.getInstance().validateInputProductDate(inputProductDate)) {
                    Toast.makeText(SaleBillActivity.this, R.string.msg_inputproductdate_error, Toast.LENGTH_SHORT).show();

                    return false;
                }
                //生产日期大于当前日期提示语
                if (SaleBillService.getInstance().validateInputProductIsAfterToday(inputProductDate)) {
                    Toast.makeText(SaleBillActivity.this, R.string.msg_inputproductdate_error2, Toast.LENGTH_SHORT).show();
                    return false;
                }

                productionDate = Utils.parseDate(Utils.parseDateFormat(inputProductDate, "yyyyMMdd"), "yyyy-MM-dd");
            } else {
                productionDate = Utils.parseDate(Utils.parseDateFormat(inputProductDate, "yyyyMMdd"), "yyyy-MM-dd");
            }
        }
        // goodType 1 sets the dialog's back flag. Everything below reads that flag from the
        // dialog, not from goodType, so the flag must be set before the quantity check.
        if (goodType == 1) {
            customDialog.setIsBack(1);
        }

        //验证数量不超过预订单剩余数量
        Double num = 0.0;
        // Pre-order rows may not exceed the remaining pre-order quantity, counted in base units. A
        // null unit factor counts one to one. For example, 2 packages at factor 12, plus 1 mid at
        // factor 6, plus 3 base is 24 + 6 + 3 = 33. Free quantities are not part of this sum.
        if (customDialog.getIsBack() == 1) {
            if (StringUtils.isNotEmpty(maxNum)) {
                Double tempMax = Utils.parseDouble(maxNum);
                if (goods.getUnitFactor() == null) {
                    num = num + tempMax;
                } else {
                    num = num + tempMax * goods.getUnitFactor();
                }
            }

            if (StringUtils.isNotEmpty(minNum)) {
                Double tempMin = Utils.parseDouble(minNum);
                num = num + tempMin;
            }
            if (StringUtils.isNotEmpty(midNum)) {
                Double tempMid = Utils.parseDouble(midNum);
                if (goods.getMidUnitFactor() == null) {
                    num = num + tempMid;
                } else {
                    num = num + tempMid * goods.getMidUnitFactor();
                }
            }
            if (num > customDialog.getLeftPreOrderQuantity()) {
                Toast.makeText(SaleBillActivity.this, R.string.msg_preorderstock_error, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        //满足最低售价
        else if ((billType == Constants.BillType.NORMAL.getValue()|| billType == Constants.BillType.ORDER.getValue()) && goodState == SaleBillDetail.GoodState.SALE && (isLowerThanCheapestPrice(goods, "M", midPrice)
                || isLowerThanCheapestPrice(goods, "B", minPrice)
                || isLowerThanCheapestPrice(goods, "P", maxPrice))) {
                customDialog.getEtMidPrice().setText(getAndCompareCheapestPriceStr(goods, "M", midPrice));
                customDialog.getEtMinPrice().setText(getAndCompareCheapestPriceStr(goods, "B", minPrice));
                customDialog.getEtMaxPrice().setText(getAndCompareCheapestPriceStr(goods, "P", maxPrice));

                Toast.makeText(this, R.string.msg_validate_cheapest_price, Toast.LENGTH_SHORT).show();
                return false;
        }
        // The rows are built in a fixed order: sold package, mid and base, then free package, mid
        // and base. The detail list and the saved rows follow this order.
        if (StringUtils.isNotEmpty(maxNum)) {
            SaleBillDetail item = new SaleBillDetail();
            item.setCurrUnitId(goods.getPkgUnitId());
            item.setCurrUnitName(goods.getPkgUnitName());
            changeGoodsToSaleBillDetail(goods, item, maxNum, midNum, minNum);
            item.setGoodState(goodState.getValue(), billType);
            item.setProductionDate(productionDate);
            item.setProductionDateState(goods.getProductionDateState());
            item.setGoodsId(goods.getId());
            item.setGoodsName(goods.getName());
            item.setQuantity(Utils.parseDouble(maxNum));
            item.setPkgUnitName(goods.getPkgUnitName());
            item.setBaseUnitName(goods.getBaseUnitName());
            // The specify-date fields are copied from the goods only when this bill type and
            // warehouse show that setting. Otherwise they are cleared so no stale values are kept.
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType , getWarehouseId())) {
                item.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                item.setSpecifyDateValue(goods.getSpecifyDateValue());
                item.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                item.setSpecifyDateOpt(null);
                item.setSpecifyDateValue(null);
                item.setAcceptAdjust(null);
            }
            // On the package row, the temporary real price holds the base-unit price. The
            // base-unit row does the reverse.
            item.setTempRealPrice(Utils.parseDouble(minPrice));
            item.setPkgWholesale(goods.getPkgWholesale());
            item.setBaseWholesale(goods.getBaseWholesale());
            item.setRealPrice(Double.parseDouble(maxPrice));
            // The original price comes from the price the dialog looked up. The discount below is
            // worked out from that price and the real price.
            item.setOrigPrice(customDialog.getMaxPriceByGetPrice());
            // Pre-order rows set the original price equal to the real price, so the discount they
            // carry reflects no markdown.
            if (goodType == 1) {
                item.setOrigPrice(item.getRealPrice());
            }

            item.setBarcode(goods.getBaseBarcode());
            item.setCurrUnitFactor(goods.getUnitFactor());
            item.setUnitFactor(goods.getUnitFactor());
            item.setRemark(customDialog.getMaxRemark().getText().toString());
            item.setBaseBarcode(goods.getBaseBarcode());
            item.setPkgBarcode(goods.getPkgBarcode());
            item.setCurrUnitFactorName(goods.getUnitFactorName());
            item.setSubAmount(Utils.parseDouble(pkgSubAmountStr));//优惠
            item.setCostPrice(goods.getCostPrice());
            item.setGoodsTasteDetail(customDialog.getPkgList());
            item.setDiscount(CommonService.getDiscount(item.getOrigPrice(), item.getRealPrice()));
            // Only pre-order rows keep the pre-order bill id, detail id and number. The other rows
            // clear them and set isBack to 0.
            if (goodType == 1) {
                item.setIsBack(1);
                item.setPreOrderBillId(goods.getPreOrderBillId());
                item.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                item.setPreOrderBillNo(goods.getPreOrderBillNo());
            } else {
                item.setIsBack(0);
                item.setPreOrderBillId(null);
                item.setPreOrderBillDetailId(null);
                item.setPreOrderBillNo(null);
            }
            if (WarehouseId != null && !WarehouseId.equals("")) {
                item.setWarehouseId(Long.valueOf(WarehouseId));
            }
            // The row is added to the in-memory list and saved before the material rows are
            // created. Each material row is sized by the quantity times the unit factor:
            // unitFactor for package, midUnitFactor for mid, and 1.0 for base.
            listSaleBillDetails.add(item);
            insertOrReplaceSaleBillDetail(item);

            createMaterialSaleBillDetail(goods, Utils.parseDouble(maxNum), goods.getUnitFactor(), false);
        }
        if (StringUtils.isNotEmpty(midNum)) {
            SaleBillDetail item = new SaleBillDetail();
            item.setCurrUnitId(goods.getMidUnitId());
            item.setCurrUnitName(goods.getMidUnitName());
            // Each sold row receives all three sold quantities, not just its own.
            changeGoodsToSaleBillDetail(goods, item, maxNum, midNum, minNum);
            item.setGoodState(goodState.getValue(), billType);
            item.setProductionDateState(goods.getProductionDateState());
            item.setGoodsId(goods.getId());
            item.setGoodsName(goods.getName());
            item.setBarcode(goods.getBaseBarcode());
            item.setPkgUnitName(goods.getPkgUnitName());
            item.setBaseUnitName(goods.getBaseUnitName());
            item.setProductionDate(productionDate);
            item.setRemark(midRemarkStr);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType , getWarehouseId())) {
                item.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                item.setSpecifyDateValue(goods.getSpecifyDateValue());
                item.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                item.setSpecifyDateOpt(null);
                item.setSpecifyDateValue(null);
                item.setAcceptAdjust(null);
            }
            item.setQuantity(Utils.parseDouble(midNum));
            item.setCurrUnitFactor(goods.getMidUnitFactor());
            item.setCurrUnitFactorName(goods.getUnitFactorName());
            // midPrice was required non-empty above whenever midNum is set.
            item.setRealPrice(Double.parseDouble(midPrice));
            item.setOrigPrice(customDialog.getMidPriceByGetPrice());
            if (goodType == 1) {
                item.setOrigPrice(item.getRealPrice());
            }
            item.setSubAmount(Utils.parseDouble(midSubAmountStr));//优惠
            item.setCostPrice(goods.getCostPrice());
            item.setGoodsTasteDetail(customDialog.getMidList());
            item.setDiscount(CommonService.getDiscount(item.getOrigPrice(), item.getRealPrice()));
            if (goodType == 1) {
                item.setIsBack(1);
                item.setPreOrderBillId(goods.getPreOrderBillId());
                item.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                item.setPreOrderBillNo(goods.getPreOrderBillNo());
            } else {
                item.setIsBack(0);
                item.setPreOrderBillId(null);
                item.setPreOrderBillDetailId(null);
                item.setPreOrderBillNo(null);
            }
            if (WarehouseId != null && !WarehouseId.equals("")) {
                item.setWarehouseId(Long.valueOf(WarehouseId));
            }
            listSaleBillDetails.add(item);
            insertOrReplaceSaleBillDetail(item);

            createMaterialSaleBillDetail(goods, Utils.parseDouble(midNum), goods.getMidUnitFactor(), false);
        }
        if (StringUtils.isNotEmpty(minNum)) {
            SaleBillDetail item = new SaleBillDetail();
            item.setCurrUnitId(goods.getBaseUnitId());
            item.setCurrUnitName(goods.getBaseUnitName());
            changeGoodsToSaleBillDetail(goods, item, maxNum, midNum, minNum);
            item.setGoodState(goodState.getValue(), billType);
            item.setProductionDate(productionDate);
            item.setProductionDateState(goods.getProductionDateState());
            item.setGoodsId(goods.getId());
            item.setGoodsName(goods.getName());
            item.setQuantity(Utils.parseDouble(minNum));
            item.setPkgUnitName(goods.getPkgUnitName());
            item.setBaseUnitName(goods.getBaseUnitName());
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType , getWarehouseId())) {
                item.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                item.setSpecifyDateValue(goods.getSpecifyDateValue());
                item.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                item.setSpecifyDateOpt(null);
                item.setSpecifyDateValue(null);
                item.setAcceptAdjust(null);
            }
            item.setTempRealPrice(Utils.parseDouble(maxPrice));
            item.setPkgWholesale(goods.getPkgWholesale());
            item.setBaseWholesale(goods.getBaseWholesale());
            item.setBarcode(goods.getBaseBarcode());
            item.setUnitFactor(goods.getUnitFactor());
            item.setRemark(customDialog.getMinRemark().getText().toString());
            item.setBaseBarcode(goods.getBaseBarcode());
            item.setPkgBarcode(goods.getPkgBarcode());
            // The base unit is the reference unit, so its current factor is 1.0.
            item.setCurrUnitFactor(1.0);
            item.setCurrUnitFactorName(goods.getUnitFactorName());
            item.setRealPrice(Double.parseDouble(minPrice));
            item.setOrigPrice(customDialog.getMinPriceByGetPrice());
            if (goodType == 1) {
                item.setOrigPrice(item.getRealPrice());
            }
            item.setSubAmount(Utils.parseDouble(baseSubAmountStr));//优惠
            item.setCostPrice(goods.getCostPrice());
            item.setGoodsTasteDetail(customDialog.getBaseList());
            item.setDiscount(CommonService.getDiscount(item.getOrigPrice(), item.getRealPrice()));
            if (goodType == 1) {
                item.setIsBack(1);
                item.setPreOrderBillId(goods.getPreOrderBillId());
                item.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                item.setPreOrderBillNo(goods.getPreOrderBillNo());
            } else {
                item.setIsBack(0);
                item.setPreOrderBillId(null);
                item.setPreOrderBillDetailId(null);
                item.setPreOrderBillNo(null);
            }
            if (WarehouseId != null && !WarehouseId.equals("")) {
                item.setWarehouseId(Long.valueOf(WarehouseId));
            }
            listSaleBillDetails.add(item);
            insertOrReplaceSaleBillDetail(item);

            createMaterialSaleBillDetail(goods, Utils.parseDouble(minNum), 1.0, false);
        }

        // Free rows have a real price of 0 and a discount amount of 0. Their original price is the
        // wholesale price for their unit. These rows never set a discount or isBack, and they pass
        // the free quantities, not the sold ones, to changeGoodsToSaleBillDetail.
        if (StringUtils.isNotEmpty(giveNum2Str)) {
            SaleBillDetail item = new SaleBillDetail();
            item.setCurrUnitId(goods.getPkgUnitId());
            item.setCurrUnitName(goods.getPkgUnitName());
            changeGoodsToSaleBillDetail(goods, item, midgivedNumStr, giveNum2Str, giveNum);
            item.setGoodState(goodState.getValue(), billType);
            item.setProductionDate(productionDate);
            item.setProductionDateState(goods.getProductionDateState());
            item.setGoodsId(goods.getId());
            item.setGoodsName(goods.getName());
            item.setQuantity(Utils.parseDouble(giveNum2Str));
            item.setPkgUnitName(goods.getPkgUnitName());
            item.setBaseUnitName(goods.getBaseUnitName());

            // Free rows clear the temporary price and both wholesale prices to 0, so they add
            // nothing to the bill amount.
            item.setTempRealPrice(0.00);
            item.setPkgWholesale(0.00);
            item.setBaseWholesale(0.00);

            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType , getWarehouseId())) {
                item.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                item.setSpecifyDateValue(goods.getSpecifyDateValue());
                item.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                item.setSpecifyDateOpt(null);
                item.setSpecifyDateValue(null);
                item.setAcceptAdjust(null);
            }
            item.setUnitFactor(goods.getUnitFactor());
            item.setBarcode(goods.getBaseBarcode());
            item.setRemark(customDialog.getGiveRemark2().getText().toString());
            item.setBaseBarcode(goods.getBaseBarcode());
            item.setPkgBarcode(goods.getPkgBarcode());
            item.setRealPrice(0.00);
            item.setOrigPrice(goods.getPkgWholesale());
            // On pre-order free rows, the original price also becomes 0, matching the real price.
            if (goodType == 1) {
                item.setOrigPrice(item.getRealPrice());
            }
            item.setCurrUnitFactor(goods.getUnitFactor());
            item.setCurrUnitFactorName(goods.getUnitFactorName());
            item.setSubAmount(0.0);//优惠
            item.setCostPrice(goods.getCostPrice());
            item.setGoodsTasteDetail(customDialog.getPkgGivedList());
            if (goodType == 1) {
                item.setPreOrderBillId(goods.getPreOrderBillId());
                item.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                item.setPreOrderBillNo(goods.getPreOrderBillNo());
            } else {
                item.setPreOrderBillId(null);
                item.setPreOrderBillDetailId(null);
                item.setPreOrderBillNo(null);
            }
            if (WarehouseId != null && !WarehouseId.equals("")) {
                item.setWarehouseId(Long.valueOf(WarehouseId));
            }
            listSaleBillDetails.add(item);
            insertOrReplaceSaleBillDetail(item);
            createMaterialSaleBillDetail(goods, Utils.parseDouble(giveNum2Str), goods.getUnitFactor(), false);
        }
        if (StringUtils.isNotEmpty(midgivedNumStr)) {
            SaleBillDetail item = new SaleBillDetail();
            item.setCurrUnitId(goods.getMidUnitId());
            item.setCurrUnitName(goods.getMidUnitName());
            changeGoodsToSaleBillDetail(goods, item, midgivedNumStr, giveNum2Str, giveNum);
            item.setGoodState(goodState.getValue(), billType);
            item.setProductionDate(productionDate);
            item.setProductionDateState(goods.getProductionDateState());
            item.setGoodsId(goods.getId());
            item.setGoodsName(goods.getName());
            item.setPkgUnitName(goods.getPkgUnitName());
            item.setBaseUnitName(goods.getBaseUnitName());
            item.setBarcode(goods.getBaseBarcode());
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType , getWarehouseId())) {
                item.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                item.setSpecifyDateValue(goods.getSpecifyDateValue());
                item.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                item.setSpecifyDateOpt(null);
                item.setSpecifyDateValue(null);
                item.setAcceptAdjust(null);
            }
            item.setQuantity(Utils.parseDouble(midgivedNumStr));
            item.setRealPrice(0.00);
            // The mid free row uses the mid wholesale price as its original price and leaves the
            // package and base wholesale prices unset.
            item.setOrigPrice(goods.getMidWholesale());
            if (goodType == 1) {
                item.setOrigPrice(item.getRealPrice());
            }
            item.setRemark(midgivedRemarkStr);
            item.setCurrUnitFactor(goods.getMidUnitFactor());
            item.setCurrUnitFactorName(goods.getUnitFactorName());
            item.setSubAmount(0.0);//优惠
            item.setCostPrice(goods.getCostPrice());
            item.setGoodsTasteDetail(customDialog.getMidGivedList());
            if (goodType == 1) {
                item.setPreOrderBillId(goods.getPreOrderBillId());
                item.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                item.setPreOrderBillNo(goods.getPreOrderBillNo());
            } else {
                item.setPreOrderBillId(null);
                item.setPreOrderBillDetailId(null);
                item.setPreOrderBillNo(null);
            }
            if (WarehouseId != null && !WarehouseId.equals("")) {
                item.setWarehouseId(Long.valueOf(WarehouseId));
            }
            listSaleBillDetails.add(item);
            insertOrReplaceSaleBillDetail(item);
            createMaterialSaleBillDetail(goods, Utils.parseDouble(midgivedNumStr), goods.getMidUnitFactor(), false);
        }
        if (StringUtils.isNotEmpty(giveNum)) {
            SaleBillDetail item = new SaleBillDetail();
            item.setCurrUnitId(goods.getBaseUnitId());
            item.setCurrUnitName(goods.getBaseUnitName());
            changeGoodsToSaleBillDetail(goods, item, midgivedNumStr, giveNum2Str, giveNum);
            item.setGoodState(goodState.getValue(), billType);
            item.setProductionDate(productionDate);
            item.setProductionDateState(goods.getProductionDateState());
            item.setGoodsId(goods.getId());
            item.setGoodsName(goods.getName());
            item.setQuantity(Utils.parseDouble(giveNum));
            item.setPkgUnitName(goods.getPkgUnitName());
            item.setBaseUnitName(goods.getBaseUnitName());

            item.setTempRealPrice(0.00);
            item.setRealPrice(0.00);
            // The base free row uses the base wholesale price as its original price.
            item.setOrigPrice(goods.getBaseWholesale());
            if (goodType == 1) {
                item.setOrigPrice(item.getRealPrice());
            }
            item.setPkgWholesale(0.00);
            item.setBaseWholesale(0.00);
            item.setBarcode(goods.getBaseBarcode());
            item.setCurrUnitFactor(1.0);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType , getWarehouseId())) {
                item.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                item.setSpecifyDateValue(goods.getSpecifyDateValue());
                item.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                item.setSpecifyDateOpt(null);
                item.setSpecifyDateValue(null);
                item.setAcceptAdjust(null);
            }
            item.setUnitFactor(goods.getUnitFactor());
            item.setRemark(customDialog.getGiveRemark().getText().toString());
            item.setBaseBarcode(goods.getBaseBarcode());
            item.setPkgBarcode(goods.getPkgBarcode());
            item.setCurrUnitFactorName(goods.getUnitFactorName());
            item.setSubAmount(0.0);//优惠
            item.setCostPrice(goods.getCostPrice());
            item.setGoodsTasteDetail(customDialog.getBaseGivedList());
            if (goodType == 1) {
                item.setPreOrderBillId(goods.getPreOrderBillId());
                item.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                item.setPreOrderBillNo(goods.getPreOrderBillNo());

            } else {
                item.setPreOrderBillId(null);
                item.setPreOrderBillDetailId(null);
                item.setPreOrderBillNo(null);
            }
            if (WarehouseId != null && !WarehouseId.equals("")) {
                item.setWarehouseId(Long.valueOf(WarehouseId));
            }
            listSaleBillDetails.add(item);
            insertOrReplaceSaleBillDetail(item);
            createMaterialSaleBillDetail(goods, Utils.parseDouble(giveNum), 1.0, false);
        }
        // This point is reached only after every check has passed, so the totals are recounted
        // only when rows were actually added.
        scrollToBottom();
        // The pre-order amount is recounted only for pre-order additions on NORMAL or ORDER bills.
        if (customDialog.getIsBack() == 1 && (billType == Constants.BillType.NORMAL.getValue() || billType==Constants.BillType.ORDER.getValue())) {
            countPreOrderAmount();
        }
        // The amounts are recounted before the bill is saved, so the saved bill carries the totals
        // that include the new rows.
        countAmmount();
        insertOrReplaceSaleBill();
        clearSearchInput();
        doLoadTotalquantity();

        return true;
    }

    /**
     * Validates one goods entry from the add-goods dialog and, if it passes, appends one bill
     * detail line for the unit or gift slot picked by goodsEx.getSize(), saves it, and recomputes
     * the bill totals. Returns false, after showing a message, as soon as any check fails; no
     * detail is added in that case.
     */
    public boolean doAddDHGood(AddGoodsDialog dialog, GoodsEx goodsEx, int other) {

        printOpLog("添加订货商品,口味->" + goodsEx.getName());

        String maxNumStr = dialog.getEtMaxNum().getText().toString();
        String maxPriceStr = dialog.getEtMaxPrice().getText().toString();

        String midNumStr = dialog.getEtMidNum().getText().toString();
        String midPriceStr = dialog.getEtMidPrice().getText().toString();

        String minNumStr = dialog.getEtMinNum().getText().toString();

        String minPriceStr = dialog.getEtMinPrice().getText().toString();

        String givedNumStr = dialog.getEtGivedNum().getText().toString();
        String midGivedNumStr = dialog.getEtMidgivedNum().getText().toString();
        String givedNum2Str = dialog.getEtGivedNum2().getText().toString();
        String midRemark = dialog.getEtMidRemark().getText().toString();
        String midGivedRemark = dialog.getEtMidgivedRemark().getText().toString();
        SaleBillDetail.GoodState goodState = dialog.getGoodState();
        String strWarehouseId = null;
        if (tvSelectck.getTag() != null) {
            strWarehouseId = tvSelectck.getTag().toString();
        }
        // At least one quantity field, priced or gift, must be non-empty. Price fields alone do
        // not count as input.
        if (StringUtils.isEmpty(maxNumStr) && StringUtils.isEmpty(minNumStr)
                && StringUtils.isEmpty(givedNumStr) && StringUtils.isEmpty(givedNum2Str)
                && StringUtils.isEmpty(midNumStr) && StringUtils.isEmpty(midGivedNumStr)) {
            showToast(R.string.msg_input_once);
            return false;
        }

        // A non-empty quantity may not parse to zero. Its matching price only has to be non-empty,
        // so a price of 0 is accepted. The same pattern repeats for the middle and small units.
        if (StringUtils.isNotEmpty(maxNumStr)) {
            if (0.0 == Utils.parseDouble(maxNumStr)) {
                showToast(R.string.msg_input_not_zero);
                return false;
            }
            if (StringUtils.isEmpty(maxPriceStr)) {
                showToast(R.string.msg_input_price_not_zero);
                return false;
            }
        }
        if (StringUtils.isNotEmpty(midNumStr)) {
            if (0.0 == Utils.parseDouble(midNumStr)) {
                showToast(R.string.msg_input_not_zero);
                return false;
            }
            if (StringUtils.isEmpty(midPriceStr)) {
                showToast(R.string.msg_input_price_not_zero);
                return false;
            }
        }
        if (StringUtils.isNotEmpty(minNumStr)) {
            if (0.0 == Utils.parseDouble(minNumStr)) {
                showToast(R.string.msg_input_not_zero);
                return false;
            }
            if (StringUtils.isEmpty(minPriceStr)) {
                showToast(R.string.msg_input_price_not_zero);
                return false;
            }
        }
        // Gift quantities only need to be non-zero. They have no price field, because gift lines
        // are always written with zero prices.
        if (StringUtils.isNotEmpty(givedNumStr)) {
            if (0.0 == Utils.parseDouble(givedNumStr)) {
                showToast(R.string.msg_input_not_zero);
                return false;
            }
        }
        if (StringUtils.isNotEmpty(midGivedNumStr)) {
            if (0.0 == Utils.parseDouble(midGivedNumStr)) {
                showToast(R.string.msg_input_not_zero);
                return false;
            }
        }
        if (StringUtils.isNotEmpty(givedNum2Str)) {
            if (0.0 == Utils.parseDouble(givedNum2Str)) {
                showToast(R.string.msg_input_not_zero);
                return false;
            }
        }

        String productDate = null;
        // A production date is handled only when this bill type and the goods' date state call for
        // one. Otherwise productDate stays null on every detail.
        if (SaleBillService.getInstance().hasProductDateStatus(billType, goodsEx.getProductionDateState())) {
            productDate = BillService.getPD_DATEFORMAT(Utils.getPD_literal2valueNoStrip(dialog.getEtProductDate().getText().toString()));
            //填写了生产日期或需严格校验时，才校验输入格式
            if (StringUtils.isNotEmpty(productDate) || SaleBillService.getInstance().hasStrictProductDateStatus(billType, goodsEx.getProductionDateState())) {
                if (!SaleBillService.getInstance().validateInputProductDate(productDate)) {
                    Toast.makeText(this, R.string.msg_inputproductdate_error, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            productDate = Utils.parseDate(Utils.parseDateFormat(productDate, "yyyyMMdd"), "yyyy-MM-dd");
        }
        Double inPreOrderQuantity = 0.0;//输入的预订单数量
        // isBack is forced to 1 here, so the pre-order quantity check below always runs. Every
        // non-gift detail also copies this 1. The pre-order amount recount at the end depends on
        // the same flag.
        dialog.setIsBack(1);
        if (dialog.getIsBack() == 1) {
            if (StringUtils.isNotEmpty(maxNumStr)) {
                Double tempMaxQuantity = Utils.parseDouble(maxNumStr);

                // A null unit factor counts each large unit as one base unit.
                if (goodsEx.getUnitFactor() == null) {
                    inPreOrderQuantity += tempMaxQuantity;
                } else {
                    inPreOrderQuantity += tempMaxQuantity * goodsEx.getUnitFactor();
                }

            }
            if (StringUtils.isNotEmpty(minNumStr)) {
                Double tempMinQuantity = Utils.parseDouble(minNumStr);
                inPreOrderQuantity += tempMinQuantity;
            }
            if (StringUtils.isNotEmpty(midNumStr)) {
                Double tempMidQuantity = Utils.parseDouble(midNumStr);
                // A null middle factor likewise counts each middle unit as one base unit.
                if (goodsEx.getMidUnitFactor() == null) {
                    inPreOrderQuantity += tempMidQuantity;
                } else {
                    inPreOrderQuantity += tempMidQuantity * goodsEx.getMidUnitFactor();
                }
            }

            // Every entered quantity is converted to base units before this comparison. For
            // example, 2 large at unit factor 12, plus 1 middle at factor 6, plus 3 small gives 24
            // + 6 + 3 = 33. The entry is rejected if 33 exceeds the remaining pre-order quantity.
            // Gift quantities are never counted here.
            if (inPreOrderQuantity > dialog.getLeftPreOrderQuantity()) {//输入商品的预订单数量 > 剩余预订单数量
                Toast.makeText(this, R.string.msg_preorderstock_error, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        Log.d("add Goods other = " + other);
        if (goodsEx != null)
            Log.d("SaleBillActivity", "add Goods goodsEx = " + goodsEx.getSize());

        // The returned goods record is not used.
        goodsDao.getGoodsById(String.valueOf(goodsEx.getId()));
        //大单位
        if (goodsEx.getSize() == 2) {
            SaleBillDetail detail = new SaleBillDetail();
            detail.setGuidePrice(goodsEx.getGuidePrice());
            detail.setGoodState(Integer.valueOf(goodState.getValue()), billType);
            detail.setProductionDate(productDate);
            detail.setProductionDateState(goodsEx.getProductionDateState());
            detail.setGoodsId(goodsEx.getId());
            detail.setGoodsName(goodsEx.getName());
            detail.setQuantity(goodsEx.getQuanlity());
            detail.setCurrUnitName(goodsEx.getPkgUnitName());
            detail.setPkgUnitName(goodsEx.getPkgUnitName());
            detail.setBaseUnitName(goodsEx.getBaseUnitName());
            // Double.parseDouble is used on the price, which validation guarantees is non-empty
            // when the large quantity was entered. The small price goes through Utils.parseDouble
            // instead and is kept only as the temporary price.
            detail.setRealPrice(Double.parseDouble(maxPriceStr));
            detail.setTempRealPrice(Utils.parseDouble(minPriceStr));
            detail.setPkgWholesale(goodsEx.getPkgWholesale());
            detail.setBaseWholesale(goodsEx.getBaseWholesale());
            // Specify-date options are copied only when the bill type and warehouse show that
            // setting. Otherwise they are cleared to null, so stale values from the goods never
            // reach the detail.
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                detail.setSpecifyDateOpt(goodsEx.getSpecifyDateOpt());
                detail.setSpecifyDateValue(goodsEx.getSpecifyDateValue());
                detail.setAcceptAdjust(goodsEx.getAcceptAdjust());
            } else {
                detail.setSpecifyDateOpt(null);
                detail.setSpecifyDateValue(null);
                detail.setAcceptAdjust(null);
            }
            // The original price equals the real price, so the discount computed below reflects no
            // markdown at entry time.
            detail.setOrigPrice(detail.getRealPrice());
            detail.setBarcode(goodsEx.getBaseBarcode());
            detail.setCurrUnitFactor(goodsEx.getUnitFactor());
            detail.setUnitFactor(goodsEx.getUnitFactor());

            detail.setRemark(dialog.getMaxRemark().getText().toString());
            detail.setBaseBarcode(goodsEx.getBaseBarcode());
            detail.setPkgBarcode(goodsEx.getPkgBarcode());
            detail.setCurrUnitFactorName(goodsEx.getUnitFactorName());
            detail.setIsBack(dialog.getIsBack());
            detail.setCurrUnitId(goodsEx.getPkgUnitId());
            // The subtotal is quantity times real price. For example, 3 at 10.5 gives 31.5.
            detail.setSubAmount(Utils.multiply(detail.getQuantity(),
                    detail.getRealPrice()));
            detail.setCostPrice(goodsEx.getCostPrice());
            detail.setDiscount(CommonService.getDiscount(detail.getOrigPrice(),
                    detail.getRealPrice()));
            detail.setPreOrderBillId(goodsEx.getPreOrderBillId());
            detail.setPreOrderBillDetailId(goodsEx.getPreOrderBillDetailId());
            detail.setPreOrderBillNo(goodsEx.getPreOrderBillNo());
            // The warehouse id comes from the tag of the selected warehouse view, read at the
            // start of this method.
            detail.setWarehouseId(Long.valueOf(strWarehouseId));
            listSaleBillDetails.add(detail);
            // The detail is added to the in-memory list and persisted in the same step, so both
            // hold the same lines.
            insertOrReplaceSaleBillDetail(detail);

            // The material detail is created with the same quantity and with the unit factor of
            // the line's unit.
            createMaterialSaleBillDetail(goodsEx, goodsEx.getQuanlity(),
                    goodsEx.getUnitFactor(), false);
        }
        //中单位
        if (goodsEx.getSize() == 1) {
            SaleBillDetail detail = new SaleBillDetail();
            detail.setGuidePrice(goodsEx.getGuidePrice());
            detail.setGoodState(Integer.valueOf(goodState.getValue()), billType);
            detail.setProductionDateState(goodsEx.getProductionDateState());
            detail.setGoodsId(goodsEx.getId());
            detail.setGoodsName(goodsEx.getName());
            detail.setBarcode(goodsEx.getBaseBarcode());
            detail.setPkgUnitName(goodsEx.getPkgUnitName());
            detail.setBaseUnitName(goodsEx.getBaseUnitName());
            detail.setProductionDate(productDate);
            detail.setIsBack(dialog.getIsBack());
            detail.setRemark(midRemark);
            detail.setQuantity(goodsEx.getQuanlity());
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                detail.setSpecifyDateOpt(goodsEx.getSpecifyDateOpt());
                detail.setSpecifyDateValue(goodsEx.getSpecifyDateValue());
                detail.setAcceptAdjust(goodsEx.getAcceptAdjust());
            } else {
                detail.setSpecifyDateOpt(null);
                detail.setSpecifyDateValue(null);
                detail.setAcceptAdjust(null);
            }
            // The middle-unit line takes its id, name and factor from the middle unit, while the
            // package and base names are kept for reference.
            detail.setCurrUnitId(goodsEx.getMidUnitId());
            detail.setCurrUnitName(goodsEx.getMidUnitName());
            detail.setCurrUnitFactor(goodsEx.getMidUnitFactor());
            detail.setCurrUnitFactorName(goodsEx.getUnitFactorName());
            detail.setRealPrice(Double.parseDouble(midPriceStr));
            detail.setOrigPrice(detail.getRealPrice());
            detail.setSubAmount(Utils.multiply(detail.getQuantity(),
                    detail.getRealPrice()));
            detail.setCostPrice(goodsEx.getCostPrice());
            detail.setDiscount(CommonService.getDiscount(detail.getOrigPrice(),
                    detail.getRealPrice()));
            detail.setPreOrderBillId(goodsEx.getPreOrderBillId());
            detail.setPreOrderBillDetailId(goodsEx.getPreOrderBillDetailId());
            detail.setPreOrderBillNo(goodsEx.getPreOrderBillNo());
            detail.setWarehouseId(Long.valueOf(strWarehouseId));
            listSaleBillDetails.add(detail);

            insertOrReplaceSaleBillDetail(detail);
            createMaterialSaleBillDetail(goodsEx, goodsEx.getQuanlity(),
                    goodsEx.getMidUnitFactor(), false);
        }
        //小单位
        if (goodsEx.getSize() == 0) {
            SaleBillDetail detail = new SaleBillDetail();
            detail.setGuidePrice(goodsEx.getGuidePrice());
            detail.setGoodState(Integer.valueOf(goodState.getValue()), billType);
            detail.setProductionDate(productDate);
            detail.setProductionDateState(goodsEx.getProductionDateState());
            detail.setGoodsId(goodsEx.getId());
            detail.setGoodsName(goodsEx.getName());
            detail.setQuantity(goodsEx.getQuanlity());
            detail.setPkgUnitName(goodsEx.getPkgUnitName());
            detail.setBaseUnitName(goodsEx.getBaseUnitName());
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                detail.setSpecifyDateOpt(goodsEx.getSpecifyDateOpt());
                detail.setSpecifyDateValue(goodsEx.getSpecifyDateValue());
                detail.setAcceptAdjust(goodsEx.getAcceptAdjust());
            } else {
                detail.setSpecifyDateOpt(null);
                detail.setSpecifyDateValue(null);
                detail.setAcceptAdjust(null);
            }
            // The large price field is stored as the temporary price on the small line.
            detail.setTempRealPrice(Utils.parseDouble(maxPriceStr));
            detail.setPkgWholesale(goodsEx.getPkgWholesale());
            detail.setBaseWholesale(goodsEx.getBaseWholesale());
            detail.setBarcode(goodsEx.getBaseBarcode());
            detail.setUnitFactor(goodsEx.getUnitFactor());

            detail.setRemark(dialog.getMinRemark().getText().toString());
            detail.setBaseBarcode(goodsEx.getBaseBarcode());
            detail.setPkgBarcode(goodsEx.getPkgBarcode());
            // The small unit is the base unit, so its factor is fixed at 1.0.
            detail.setCurrUnitFactor(1.0);
            detail.setCurrUnitName(goodsEx.getBaseUnitName());
            detail.setCurrUnitFactorName(goodsEx.getUnitFactorName());
            detail.setCurrUnitId(goodsEx.getBaseUnitId());
            detail.setRealPrice(Double.parseDouble(minPriceStr));
            detail.setOrigPrice(detail.getRealPrice());
            detail.setIsBack(dialog.getIsBack());
            detail.setSubAmount(Utils.multiply(detail.getQuantity(),
                    detail.getRealPrice()));
            detail.setCostPrice(goodsEx.getCostPrice());
            detail.setDiscount(CommonService.getDiscount(detail.getOrigPrice(),
                    detail.getRealPrice()));
            detail.setPreOrderBillId(goodsEx.getPreOrderBillId());
            detail.setPreOrderBillDetailId(goodsEx.getPreOrderBillDetailId());
            detail.setPreOrderBillNo(goodsEx.getPreOrderBillNo());
            detail.setWarehouseId(Long.valueOf(strWarehouseId));
            listSaleBillDetails.add(detail);
            insertOrReplaceSaleBillDetail(detail);
            createMaterialSaleBillDetail(goodsEx, goodsEx.getQuanlity(),
                    1.0, false);
        }
        //大包赠送
        if (goodsEx.getSize() == 5) {
            SaleBillDetail detail = new SaleBillDetail();
            detail.setGuidePrice(goodsEx.getGuidePrice());
            detail.setGoodState(Integer.valueOf(goodState.getValue()), billType);
            detail.setProductionDate(productDate);
            detail.setProductionDateState(goodsEx.getProductionDateState());
            detail.setGoodsId(goodsEx.getId());
            detail.setGoodsName(goodsEx.getName());
            detail.setQuantity(goodsEx.getQuanlity());
            detail.setCurrUnitName(goodsEx.getPkgUnitName());
            detail.setPkgUnitName(goodsEx.getPkgUnitName());
            detail.setBaseUnitName(goodsEx.getBaseUnitName());
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                detail.setSpecifyDateOpt(goodsEx.getSpecifyDateOpt());
                detail.setSpecifyDateValue(goodsEx.getSpecifyDateValue());
                detail.setAcceptAdjust(goodsEx.getAcceptAdjust());
            } else {
                detail.setSpecifyDateOpt(null);
                detail.setSpecifyDateValue(null);
                detail.setAcceptAdjust(null);
            }
            // Gift lines are never marked as returns. They carry zero prices, a zero subtotal and
            // no pre-order bill links, so they do not draw on the pre-order amount.
            detail.setIsBack(0);
            detail.setTempRealPrice(0.0);
            detail.setPkgWholesale(0.0);
            detail.setBaseWholesale(0.0);
            detail.setUnitFactor(goodsEx.getUnitFactor());
            detail.setBarcode(goodsEx.getBaseBarcode());
            detail.setRemark(dialog.getGiveRemark2().getText().toString());
            detail.setBaseBarcode(goodsEx.getBaseBarcode());
            detail.setPkgBarcode(goodsEx.getPkgBarcode());
            detail.setRealPrice(0.0);
            detail.setOrigPrice(0.0);
            detail.setCurrUnitFactor(goodsEx.getUnitFactor());
            detail.setCurrUnitFactorName(goodsEx.getUnitFactorName());
            detail.setCurrUnitId(goodsEx.getPkgUnitId());
            detail.setSubAmount(0.0);
            detail.setCostPrice(goodsEx.getCostPrice());
            detail.setPreOrderBillId(null);
            detail.setPreOrderBillDetailId(null);
            detail.setPreOrderBillNo(null);
            detail.setWarehouseId(Long.valueOf(strWarehouseId));
            listSaleBillDetails.add(detail);
            insertOrReplaceSaleBillDetail(detail);
            createMaterialSaleBillDetail(goodsEx, goodsEx.getQuanlity(),
                    goodsEx.getUnitFactor(), false);
        }
        //中包赠送
        if (goodsEx.getSize() == 4) {
            SaleBillDetail detail = new SaleBillDetail();
            detail.setGuidePrice(goodsEx.getGuidePrice());
            detail.setGoodState(Integer.valueOf(goodState.getValue()), billType);
            detail.setProductionDate(productDate);
            detail.setProductionDateState(goodsEx.getProductionDateState());
            detail.setGoodsId(goodsEx.getId());
            detail.setGoodsName(goodsEx.getName());
            detail.setIsBack(0);
            // The middle unit name set on the next line replaces this value.
            detail.setCurrUnitName(goodsEx.getPkgUnitName());
            detail.setCurrUnitName(goodsEx.getMidUnitName());
            detail.setPkgUnitName(goodsEx.getPkgUnitName());
            detail.setBaseUnitName(goodsEx.getBaseUnitName());
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                detail.setSpecifyDateOpt(goodsEx.getSpecifyDateOpt());
                detail.setSpecifyDateValue(goodsEx.getSpecifyDateValue());
                detail.setAcceptAdjust(goodsEx.getAcceptAdjust());
            } else {
                detail.setSpecifyDateOpt(null);
                detail.setSpecifyDateValue(null);
                detail.setAcceptAdjust(null);
            }
            detail.setRealPrice(0.0);
            detail.setOrigPrice(0.0);
            detail.setBarcode(goodsEx.getBaseBarcode());
            detail.setQuantity(goodsEx.getQuanlity());
            detail.setRemark(midGivedRemark);
            detail.setCurrUnitId(goodsEx.getMidUnitId());
            detail.setCurrUnitFactor(goodsEx.getMidUnitFactor());
            detail.setCurrUnitFactorName(goodsEx.getUnitFactorName());
            detail.setSubAmount(0.0);
            detail.setCostPrice(goodsEx.getCostPrice());
            detail.setPreOrderBillId(null);
            detail.setPreOrderBillDetailId(null);
            detail.setPreOrderBillNo(null);
            detail.setWarehouseId(Long.valueOf(strWarehouseId));
            listSaleBillDetails.add(detail);

            insertOrReplaceSaleBillDetail(detail);
            createMaterialSaleBillDetail(goodsEx, goodsEx.getQuanlity(),
                    goodsEx.getMidUnitFactor(), false);
        }
        //小包赠送
        if (goodsEx.getSize() == 3) {
            SaleBillDetail detail = new SaleBillDetail();
            detail.setGuidePrice(goodsEx.getGuidePrice());
            detail.setGoodState(Integer.valueOf(goodState.getValue()), billType);
            detail.setProductionDate(productDate);
            detail.setProductionDateState(goodsEx.getProductionDateState());
            detail.setGoodsId(goodsEx.getId());
            detail.setGoodsName(goodsEx.getName());
            detail.setQuantity(goodsEx.getQuanlity());
            detail.setCurrUnitName(goodsEx.getBaseUnitName());
            detail.setPkgUnitName(goodsEx.getPkgUnitName());
            detail.setBaseUnitName(goodsEx.getBaseUnitName());
            detail.setTempRealPrice(0.0);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                detail.setSpecifyDateOpt(goodsEx.getSpecifyDateOpt());
                detail.setSpecifyDateValue(goodsEx.getSpecifyDateValue());
                detail.setAcceptAdjust(goodsEx.getAcceptAdjust());
            } else {
                detail.setSpecifyDateOpt(null);
                detail.setSpecifyDateValue(null);
                detail.setAcceptAdjust(null);
            }
            detail.setIsBack(0);
            detail.setRealPrice(0.0);
            detail.setOrigPrice(0.0);
            detail.setPkgWholesale(0.0);
            detail.setBaseWholesale(0.0);
            detail.setBarcode(goodsEx.getBaseBarcode());
            // Small gifts use the base unit, so the factor is 1.0. The goods unit factor is still
            // kept in unitFactor.
            detail.setCurrUnitFactor(1.0);
            detail.setUnitFactor(goodsEx.getUnitFactor());
            detail.setRemark(dialog.getGiveRemark().getText().toString());
            detail.setBaseBarcode(goodsEx.getBaseBarcode());
            detail.setPkgBarcode(goodsEx.getPkgBarcode());
            detail.setCurrUnitFactorName(goodsEx.getUnitFactorName());
            detail.setCurrUnitId(goodsEx.getBaseUnitId());
            detail.setSubAmount(0.0);
            detail.setCostPrice(goodsEx.getCostPrice());
            detail.setPreOrderBillId(null);
            detail.setPreOrderBillDetailId(null);
            detail.setPreOrderBillNo(null);
            detail.setWarehouseId(Long.valueOf(strWarehouseId));
            listSaleBillDetails.add(detail);
            insertOrReplaceSaleBillDetail(detail);
            createMaterialSaleBillDetail(goodsEx, goodsEx.getQuanlity(),
                    1.0, false);
        }
        // The list is scrolled to the bottom so the appended line is visible.
        scrollToBottom();


        // The pre-order amount is recounted only for returned lines on normal or order bills, and
        // before the bill totals are recounted.
        if (dialog.getIsBack() == 1 && (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue())) {
            countPreOrderAmount();
        }
        // The totals are recomputed before the bill is saved, so the stored bill includes the new
        // detail.
        countAmmount();
        insertOrReplaceSaleBill();
        clearSearchInput();
        doLoadTotalquantity();
        return true;
    }//底部view，汇总

    @Override
    public boolean doAddGood(SalePromotionDetail pdetail, Goods goods, Double quantity, String remark, String unitId, Double orgPrice, Double realPrice) {
        doAddGood(pdetail, goods, quantity, remark, null, unitId, orgPrice, realPrice, null);
        return true;
    }

    @Override
    public boolean doAddGood(SalePromotionDetail pdetail, Goods goods, Double quantity, String remark, String dateRemark, String unitId, Double orgPrice, Double realPrice) {
        doAddGood(pdetail, goods, quantity, remark, dateRemark, unitId, orgPrice, realPrice, null);
        return true;
    }

    @Override
    public boolean doAddGood(SalePromotionDetail pdetail, Goods goods, Double quantity, String remark, String dateRemark, String unitId, Double orgPrice, Double realPrice, List<GoodsTasteDetail> listGoodsTasteDetail) {
        // The attachment number is taken before the detail is built and is stored on the line, and
        // later on its promotion row, so both share it.
        Long detailAttachmentNum = mPresenter.getNewDetailAttachmentNum();
        SaleBillDetail.GoodState goodState = SaleBillDetail.GoodState.SALE;
        String warehouseId = null;
        if (tvSelectck.getTag() != null) {
            warehouseId = tvSelectck.getTag().toString();
        }
        saleBillDetailTmp = new SaleBillDetail();
        changeGoodsToSaleBillDetail(goods, saleBillDetailTmp);
        saleBillDetailTmp.setGuidePrice(pdetail.getGuidePrice());
        saleBillDetailTmp.setPriceDiscountRate(pdetail.getGoodsDiscount());
        saleBillDetailTmp.setSalePromotionDetail(pdetail);

        saleBillDetailTmp.setpDetail(pdetail);

        saleBillDetailTmp.setWarehouseId(Long.valueOf(warehouseId));
        saleBillDetailTmp.setGoodState(goodState.getValue(), billType);
        saleBillDetailTmp.setProductionDateState(goods.getProductionDateState());
        saleBillDetailTmp.setGoodsId(goods.getId());
        saleBillDetailTmp.setGoodsName(goods.getName());
        saleBillDetailTmp.setQuantity(quantity);

        saleBillDetailTmp.setPkgUnitName(goods.getPkgUnitName());
        saleBillDetailTmp.setBaseUnitName(goods.getBaseUnitName());

        // The specify-date fields are copied only when that option applies to this bill type and
        // warehouse; otherwise they are cleared so no stale values get saved.
        if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
            saleBillDetailTmp.setSpecifyDateOpt(goods.getSpecifyDateOpt());
            saleBillDetailTmp.setSpecifyDateValue(goods.getSpecifyDateValue());
            saleBillDetailTmp.setAcceptAdjust(goods.getAcceptAdjust());
        } else {
            saleBillDetailTmp.setSpecifyDateOpt(null);
            saleBillDetailTmp.setSpecifyDateValue(null);
            saleBillDetailTmp.setAcceptAdjust(null);
        }


        saleBillDetailTmp.setPkgWholesale(goods.getPkgWholesale());
        saleBillDetailTmp.setBaseWholesale(goods.getBaseWholesale());

        saleBillDetailTmp.setBarcode(goods.getBaseBarcode());
        saleBillDetailTmp.setUnitFactor(goods.getUnitFactor());
        saleBillDetailTmp.setRemark(remark);


        saleBillDetailTmp.setDateRemark(dateRemark);

        saleBillDetailTmp.setBaseBarcode(goods.getBaseBarcode());
        saleBillDetailTmp.setPkgBarcode(goods.getPkgBarcode());

        saleBillDetailTmp.setOrigPrice(orgPrice);
        // The unit id's first letter selects the unit: P is the package unit, M the middle unit,
        // and B the base unit, whose factor is 1. For any other prefix the current unit factor and
        // name stay unset, while the unit id is still stored.
        if (unitId.startsWith("P")) {
            saleBillDetailTmp.setCurrUnitFactor(goods.getUnitFactor());
            saleBillDetailTmp.setCurrUnitName(goods.getPkgUnitName());
        } else if (unitId.startsWith("M")) {
            saleBillDetailTmp.setCurrUnitFactor(goods.getMidUnitFactor());
            saleBillDetailTmp.setCurrUnitName(goods.getMidUnitName());
        } else if (unitId.startsWith("B")) {
            saleBillDetailTmp.setCurrUnitFactor(1d);
            saleBillDetailTmp.setCurrUnitName(goods.getBaseUnitName());
        }
        saleBillDetailTmp.setCurrUnitId(unitId);
        saleBillDetailTmp.setCurrUnitFactorName(goods.getUnitFactorName());

        saleBillDetailTmp.setRealPrice(realPrice);

        saleBillDetailTmp.setIsBack(0);
        // The line amount is quantity times the real price, with no discount applied here; for
        // example 3 units at 12.5 give 37.5.
        double subAmount = saleBillDetailTmp.getQuantity() * saleBillDetailTmp.getRealPrice();
        saleBillDetailTmp.setSubAmount(subAmount);
        saleBillDetailTmp.setCostPrice(goods.getCostPrice());
        if (listGoodsTasteDetail != null) {
            saleBillDetailTmp.setGoodsTasteDetail(listGoodsTasteDetail);
        }


        saleBillDetailTmp.setDiscount(CommonService.getDiscount(saleBillDetailTmp.getOrigPrice(), saleBillDetailTmp.getRealPrice()));

        // isBack was set to 0 just above, so this branch always runs here and a newly added line
        // never carries a pre-order bill link.
        if (saleBillDetailTmp.getIsBack() == null || saleBillDetailTmp.getIsBack() == 0) {
            saleBillDetailTmp.setPreOrderBillId(null);
            saleBillDetailTmp.setPreOrderBillDetailId(null);
            saleBillDetailTmp.setPreOrderBillNo(null);
        }

        saleBillDetailTmp.setDetailAttachmentNum(detailAttachmentNum);
        listSaleBillDetails.add(saleBillDetailTmp);
        insertOrReplaceSaleBillDetail(saleBillDetailTmp);

        return true;
    }

    @Override
    public boolean doAddSalePromotionDetail(SalePromotionDetail salePromotionDetail) {
        // Relies on saleBillDetailTmp having been set by the doAddGood call just before, so the
        // promotion row takes that sale line's attachment number, bill id and bill number; calling
        // this first would leave nothing to link it to.
        salePromotionDetail.setDetailAttachmentNum(saleBillDetailTmp.getDetailAttachmentNum());
        salePromotionDetail.setBillId(saleBillDetailTmp.getId());
        salePromotionDetail.setBillNo(saleBillDetailTmp.getBillNo());
        insertOrReplaceSalePromotionDetail(salePromotionDetail);
        saleBill.getPromotionDetails().add(salePromotionDetail);
        return true;
    }

    /**
     * After a goods item is added, the list scrolls to the bottom and the totals are recounted
     * before the dialog closes and the bill is saved. Then the search field is cleared and the
     * footer total is refreshed.
     */
    @Override
    public boolean doAddGoodAfter(AlertDialog dialog) {
        scrollToBottom();
        countAmmount();
        dialog.dismiss();
        insertOrReplaceSaleBill();
        clearSearchInput();
        doLoadTotalquantity();
        return true;
    }

    @Override
    public void setProductionDateOnAddPromotion(String productionDate) {
        if (saleBillDetailTmp != null) {
            saleBillDetailTmp.setProductionDate(productionDate);
        }
    }

    @Override
    public void updateProductionDateOnAddPromotion() {
        // In bill summary mode the production date stays on the in-memory line only and is not
        // written to the database. Update errors are ignored.
        if (isBillSummary()) {
            return;
        }
        try {
            if (saleBillDetailTmp != null) {
                saleBillDetailDao.update(saleBillDetailTmp);
            }
        } catch (Exception e) {

        }
    }

    private void initAddGoodsDialogForOrder(final List<Goods> goodsList) {
        // The chain ends when the list is empty: material prices are loaded and focus returns to
        // the search field with the keyboard open.
        if (goodsList == null || goodsList.size() == 0) {
            doLoadMaterialGoodsPrice();
            goodsSearch.requestFocus();
            KeyBoardUtils.openKeybord(goodsSearch, this);
            return;
        }
        // Each call takes the first goods item off the shared list. When a dialog closes, the
        // dismiss listener calls this method again with what is left, so the dialogs open one
        // after another until the list is empty.
        Goods goods = goodsList.remove(0);
        if (goods == null || seCustomer.getTag() == null) return;

        Long consumerId = Long.valueOf(seCustomer.getTag().toString());
        Consumer consumer = consumerDao.queryById(consumerId);

        AddGoodsDialog dialog = new AddGoodsDialog(this, goods, goodsMap, saleBillDetailDao, consumer, goodsPricePlanDao);
        String whrhouseId = "";

        if (tvSelectck.getTag() != null) whrhouseId = tvSelectck.getTag().toString();
        // A warehouse tag of "0" means no specific stock is chosen, so no stock name is shown in
        // the dialog.
        if (tvSelectck.getTag() != null && !"0".equals(tvSelectck.getTag().toString())) {
            dialog.setStockName(tvSelectck.getText().toString());
        }
        dialog.isNeedShowDateSource = isNeedShowDateSource();
        dialog.setWarehouseId(whrhouseId);
        dialog.setGoodsId(String.valueOf(goods.getId()));
        dialog.setOrderBillId(saleBill.getOrderBillId());
        dialog.setPreOrderStock(getGoodsPreOrderStock(goods));

        AlertDialog alertDialog = dialog.initAddGoodsDialog(1, goods.getPkgUnitName(), goods.getBaseUnitName(), goods.getMidUnitName(), billType, intentType, null);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The next dialog opens 500 ms after the current one closes, on the main thread,
                // rather than inside the dismiss callback.
                TaskExecutor.mainThread(new Runnable() {
                    @Override
                    public void run() {
                        initAddGoodsDialogForOrder(goodsList);
                        initUnApproveDetailS();
                    }
                }, 500);
            }
        });
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // This only shows a warning when the goods is already on the bill; adding it again
                // is still allowed.
                if (SaleBillService.getInstance().isDuplicatedGood(goods.getId(), listSaleBillDetails)) {
                    showToast(R.string.msg_duplicatedGood);
                }
            }
        });
        try {
            alertDialog.show();
        } catch (Exception e) {
            Log.e("SaleBillActivity", "error = " + e.getMessage());
        }

        // When the goods has no package unit, focus goes to the minimum-unit quantity field;
        // otherwise it goes to the package quantity field.
        if (StringUtils.isEmpty(goods.getPkgUnitName())) {
            KeyBoardUtils.openKeybord(dialog.getEtMinNum(), this);
            dialog.getEtMinNum().requestFocus();
        } else {
            KeyBoardUtils.openKeybord(dialog.getEtMaxNum(), this);
            dialog.getEtMaxNum().requestFocus();
        }
    }

    /**
     * This works the same way as the order-goods chain. Each closed dialog opens the next queued
     * item, and the chain stops at an empty list or a null item.
     */
    private void initAddGoodsDialogForPresentDialog(final List<Object> goodsList) {
        if (goodsList == null) {
            return;
        }
        if (goodsList.size() == 0) {
            return;
        }
        Object object = goodsList.remove(0);
        if (object == null) {
            return;
        }
        Long consumerId = Long.valueOf(seCustomer.getTag().toString());
        String whrhouseId = null;

        if (tvSelectck.getTag() != null) whrhouseId = tvSelectck.getTag().toString();
        consumerDao.queryById(consumerId);
        // The check compares exact classes, so subclasses of CostAgreementDetail or PromotionGoods
        // match neither branch, and such items are skipped without opening a dialog.
        if (object.getClass().equals(CostAgreementDetail.class)) {
            try {
                //费用合同
                CostAgreementDetail costAgreementDetail = (CostAgreementDetail) object;
                printOpLog("添加费用合同->" + costAgreementDetail.getGoodsName());
                AddOrModForCostAgreementDetail2 agreementDetail = AddOrModForCostAgreementDetail.getInstance(this);
                AlertDialog alertDialog = agreementDetail.createAddDialog(costAgreementDetail,
                        Long.valueOf(whrhouseId), billType, saleBill.getOrderBillId(), intentType);

                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        TaskExecutor.mainThread(() -> {
                            initAddGoodsDialogForPresentDialog(goodsList);
                            initUnApproveDetailS();
                        }, 500);
                    }
                });
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (object.getClass().equals(PromotionGoods.class)) {
            //促销商品
            PromotionGoods goods = (PromotionGoods) object;
            printOpLog("添加促销商品->" + goods.getName());
            AlertDialog alertDialog = new AddGoodsDialogForPromotion(this, goods, whrhouseId, billType, saleBill.getOrderBillId(), intentType).initAddGoodsDialog();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    TaskExecutor.mainThread(() -> {
                        initAddGoodsDialogForPresentDialog(goodsList);
                        initUnApproveDetailS();
                    }, 500);
                }
            });
            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doLoadTotalquantity() {
        doLoadTotalquantity(SaleBillService.getInstance().getTotalQuantity(listSaleBillDetails));
    }

    /**
     * 显示或隐藏列表底部的汇总行和空视图
     */
    private void doLoadTotalquantity(String totalQuantityStr) {
        if (saleBill == null || listView == null) {
            return;
        }
        // The footer view is inflated once and then reused, so later calls only add or remove that
        // same view.
        if (footerView == null) {
            footerView = LayoutInflater.from(this).inflate(R.layout.list_salebill_item_footer, null);
        }
        if (mEmptyView == null) {
            mEmptyView = (PubEmptyView) findViewById(R.id.pub_empty_view);
        }
        if (listSaleBillDetails != null && listSaleBillDetails.size() > 0) {
            // The footer is added only when there is none yet, so repeated refreshes do not stack
            // several summary rows.
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
            int size = listSaleBillDetails.size();
            StringBuffer buffer = new StringBuffer()
                    .append(getString(R.string.lable_totalquantity, String.valueOf(size), totalQuantityStr));
            ((TextView) footerView.findViewById(R.id.salebilldetail_totalquantity)).setText(buffer.toString());
            mEmptyView.setVisibility(View.GONE);
        } else {
            listView.removeFooterView(footerView);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void countPreOrderAmount() {
        // The pre-order rows are always made visible and cleared first, so values from an earlier
        // count never stay on screen.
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
        double amount = 0D;
        if (listSaleBillDetails != null && !listSaleBillDetails.isEmpty()) {
            SaleBillDetail billDetail = null;
            for (int i = 0; i < listSaleBillDetails.size(); i++) {
                billDetail = listSaleBillDetails.get(i);
                if (billDetail.getSubAmount() == null) continue;

                // Only lines with isBack equal to 1 count toward the pre-order amount. Lines with
                // a null amount are skipped.
                if (Integer.valueOf(1).equals(billDetail.getIsBack())) {
                    amount += billDetail.getSubAmount();
                }
            }
        }
        // The account label and amount are filled in only when the total is positive; at zero or
        // below, the cleared fields stay empty.
        if (amount > 0) {
            //默认账户
            initPreOrderName();
            String defaultName = this.defaultPreOrderAccountName;
            if (StringUtils.isNotEmpty(defaultName)) {
                hhTv.setText(defaultName + ":");
                hh.setTag(R.id.PAY_ACCOUNT_ID, defaultPreOrderAccountID);
                hh.setTag(R.id.PAY_ACCOUNT_TYPE, defaultPreOrderAccountType);
            }
            //预约金账号
            if (saleBill != null) {
                // The bill's own pre-order account, if it loads and has a name, replaces the
                // default account for both the label and the tags.
                Account account = accountDao.load(saleBill.getPreOrderAccountId());
                if (account != null && StringUtils.isNotEmpty(account.getName())) {
                    hhTv.setText(account.getName() + ":");
                    hh.setTag(R.id.PAY_ACCOUNT_ID, saleBill.getPreOrderAccountId());
                    hh.setTag(R.id.PAY_ACCOUNT_TYPE, account.getType());
                    defaultName = account.getName();
                }
            }

            // The amount is shown only when some account name was found, so an amount never
            // appears without its account label.
            if (StringUtils.isNotEmpty(defaultName)) {
                hh.setText(Utils.formatMoney(amount));
            }
        }
    }

    private void initPreOrderName() {
        // The default is looked up only while the cached name is empty. A missing account caches
        // an empty name, so the lookup is tried again on the next call.
        if (!StringUtils.isEmpty(defaultPreOrderAccountName)) {
            return;
        }
        if (accountDao == null) {
            return;
        }
        Account account = accountDao.getPreOrderDefaultAccount();
        if (account == null) {
            defaultPreOrderAccountName = "";
            defaultPreOrderAccountID = null;
            defaultPreOrderAccountType = null;
        } else {
            defaultPreOrderAccountName = account.getName();
            defaultPreOrderAccountID = account.getId();
            defaultPreOrderAccountType = account.getType();
        }
    }

    private void initCrashName() {
        if (!StringUtils.isEmpty(defaultAccountName)) {
            return;
        }
        if (accountDao == null) {
            return;
        }
        // If no default cash account exists, only the name is reset to empty; the ID and type keep
        // whatever values they had.
        Account account = accountDao.getCashDefaultAccount();
        if (account != null) {
            defaultAccountName = account.getName();
            defaultAccountID = account.getId();
            defaultAccountType = account.getType();
        } else {
            defaultAccountName = "";
        }
    } // 标识退货的当前值

    /**
     * @return double[0]:销售减退货后的金额，double[1]:预定金额
     */
    private double[] countBillTotal() {
        // Each total starts at zero and every amount goes through Double.toString before entering
        // BigDecimal, so it takes the short decimal form (0.1 stays 0.1) rather than the exact
        // binary value of the double.
        BigDecimal billTotalAccount = new BigDecimal(Double.toString(0));
        BigDecimal rejectTotal = new BigDecimal(Double.toString(0));
        BigDecimal freeTotal = new BigDecimal(Double.toString(0));
        BigDecimal preOrderTotal = new BigDecimal(Double.toString(0));
        if (null != listSaleBillDetails && listSaleBillDetails.size() > 0) {
            for (SaleBillDetail detail : listSaleBillDetails) {
                // A detail missing either its sub-amount or its quantity is left out of every
                // total, the pre-order total included.
                if (detail.getSubAmount() == null || detail.getQuantity() == null) {
                    continue;
                }
                BigDecimal itemTotalMoney = new BigDecimal(Double.toString(detail
                        .getSubAmount()));
                BigDecimal quantity = new BigDecimal(Double.toString(detail.getQuantity()));
                // Pre-order lines are summed on their own here and still fall through below, so
                // the same amount also counts toward sale or reject.
                if (Integer.valueOf(1).equals(detail.getIsBack())) { // 预定
                    preOrderTotal = preOrderTotal.add(itemTotalMoney);
                }
                // Only normal and order bills split lines into sale and reject; any other bill
                // type adds every line's amount as signed, so negative lines lower the total
                // directly.
                if (billType == Constants.BillType.NORMAL.getValue()
                        || billType == Constants.BillType.ORDER.getValue()) {
                    // 是退货 或者 数量小于0
                    if (detail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()
                            || quantity.doubleValue() < 0) {
                        // A reject line or a line with negative quantity adds its absolute amount
                        // to the reject total, so -30 and 30 both count as 30 rejected.
                        rejectTotal = rejectTotal.add(new BigDecimal(Double.toString(Math
                                .abs(itemTotalMoney.doubleValue()))));
                    }
                    else {
                        billTotalAccount = billTotalAccount.add(itemTotalMoney);
                    }
                }
                else {
                    billTotalAccount = billTotalAccount.add(itemTotalMoney);
                }
            }
        }
        // Example: sales 100 and rejects 30 give a net of 70, which goes back as element 0 of the
        // result.
        BigDecimal netTotalAccount = Utils.subtractBigDecimal(billTotalAccount, rejectTotal);
        // The sale/reject breakdown only shows when something was rejected; otherwise the layout
        // is hidden and both cached strings are cleared to empty.
        if (rejectTotal.doubleValue() > 0) {
            llBilltotal.setVisibility(View.VISIBLE);
            tvTotalSale.setText(getString(R.string.lable_total_sale, Utils.formatMoney(billTotalAccount.doubleValue())));
            tvTotalReject.setText(getString(R.string.lable_total_reject, "-"
                    + Utils.formatMoney(rejectTotal.doubleValue())));

            // These strings hold the same formatted values as the labels, with the reject prefixed
            // by "-".
            saleTotalNumStr = Utils.formatMoney(billTotalAccount.doubleValue());
            rejectTotalNumStr = "-" + Utils.formatMoney(rejectTotal.doubleValue());
        }
        else {
            llBilltotal.setVisibility(View.GONE);

            saleTotalNumStr = "";
            rejectTotalNumStr = "";
        }
        return new double[]{ netTotalAccount.doubleValue(), preOrderTotal.doubleValue()
        };
    }

    /**
     * 进行所有的价格计算
     */
    private void countAmmount() {
        // Coupon and red-envelope amounts are read back from their labels, so those labels must
        // already hold their current values before this recalculation runs.
        double coupon = NumberUtils.parseDouble(tvCoupon.getText().toString());
        double redEnvelope = NumberUtils.parseDouble(tvRedEnvelope.getText().toString());
        // Every payment field is cleared and the account info removed before the totals are
        // recomputed, so nothing left over from the last pass survives into the new split.
        heji.setText(null);
        xianjin.setText(null);
        xianjinTv.setText(null);
        tvPay2Lable.setText(null);
        tvPay2Num.setText(null);
        tvPay2Lable.setVisibility(View.GONE);
        tvPay2Num.setVisibility(View.GONE);
        removeAccountInfo();
        double[] couponsAndPreOrder = countBillTotal();
        double billTotal = couponsAndPreOrder[0];
        double preOrderTotalAccount = couponsAndPreOrder[1];

        initCrashName();

        SaleBillService.PayMoney payMoney = new SaleBillService.PayMoney();
        payMoney.setSumMoney(billTotal);
        payMoney.setPreOrderMoney(preOrderTotalAccount);
        payMoney.setDiscountMoney(0d);
        payMoney.setCouponMoney(coupon);
        payMoney.setRedEnvelope(redEnvelope);
        // The service writes the default split into the pay views; the code after this reads
        // xianjin to decide whether it got an amount.
        SaleBillService.getInstance().countDefaultMoneyOnSettlement(payView, payMoney,
                getSettleMethod(), billType);

        // The default account id and type are tagged onto the cash field only when the service
        // gave it an amount.
        if (StringUtils.isNotEmpty(xianjin.getText().toString())) {
            xianjin.setTag(R.id.PAY_ACCOUNT_ID, defaultAccountID);
            xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, defaultAccountType);
            setPayAccountName();
        }

        setPayViewVisible();
    }

    /**
     * 修改总计
     *
     * @param type
     *            0:实付 1:优惠 2:欠款
     */
    private void changeVal(int type) {
        // Order bills hand the recalculation to the service; every other bill type balances the
        // fields locally in changeValInNonOrder.
        if (billType == Constants.BillType.ORDER.getValue()) {// 订货单
            Constants.MoneyType moneyType = null;
            // A type outside 0..2 leaves moneyType null and passes it to the service that way.
            switch (type) {
                case 0:
                    moneyType = Constants.MoneyType.PAY;
                    break;
                case 1:
                    moneyType = Constants.MoneyType.DISCOUNT;
                    break;
                case 2:
                    moneyType = Constants.MoneyType.DEBT;
                    break;
            }
            SaleBillService.getInstance().countMoney_saleorder_rejectorder(moneyType, payView);
            // With no default account name the cash amount is cleared, since there is no account
            // to pay it into.
            if (StringUtils.isEmpty(defaultAccountName)) {
                xianjin.setText(null);
            }
            else {
                if (StringUtils.isNotEmpty(xianjin.getText().toString())
                        && StringUtils.isEmpty(xianjinTv.getText().toString())) {
                    xianjinTv.setText(getString(R.string.lable_pay, defaultAccountName));
                }
            }
        }
        else {// 退货单，销售单
            changeValInNonOrder(type);
        }

        setPayViewVisible();
    }

    /**
     * 退货和销售
     * @param type
     */
    private void changeValInNonOrder(int type) {
        double heji_val = Utils.parseDouble(heji.getText().toString());// 小计
        double xianjin_val = Utils.parseDouble(xianjin.getText().toString()); // 现金1
        double tvPay2Num_val = Utils.parseDouble(tvPay2Num.getText().toString()); // 现金2
        double yh_val = Utils.parseDouble(yh.getText().toString());// 优惠
        double qk_val = Utils.parseDouble(qk.getText().toString());// 欠款
        double hh_val = Utils.parseDouble(hh.getText().toString());

        // Editing the paid amount puts the whole remainder into debt. Example: subtotal 100, cash
        // 60, second payment 10, hh 0, discount 5 makes debt 25.
        if (type == 0) { // 修改实付
            qk.setText(Utils.formatMoney(heji_val - (xianjin_val + tvPay2Num_val + hh_val + yh_val)));
        } else if (1 == type) {
            // Editing the discount puts what is left after debt, discount and hh into payment:
            // cash first, after subtracting the second payment.
            double num_ = heji_val - qk_val - yh_val - hh_val;
            // When debt plus discount plus hh exceed the subtotal, payments drop to zero and debt
            // is reset to the subtotal less discount and hh.
            if (num_ < 0) {
                xianjin.setText(Utils.formatMoney(0d));
                if (tvPay2Num.getVisibility() == View.VISIBLE) {
                    tvPay2Num.setText(Utils.formatMoney(0d));
                }
                qk.setText(Utils.formatMoney(heji_val - yh_val - hh_val));
            } else {
                double diff = num_ - tvPay2Num_val;
                if (diff > 0) {
                    xianjin.setText(Utils.formatMoney(diff));
                } else {
                    xianjin.setText(Utils.formatMoney(0d));
                    if (tvPay2Num.getVisibility() == View.VISIBLE) {
                        tvPay2Num.setText(Utils.formatMoney(num_));
                    } else {
                        qk.setText(Utils.formatMoney(heji_val - yh_val - hh_val));
                    }
                }
            }
        } else if (2 == type) {
            // Editing the debt works like the discount branch, except that on overflow the
            // discount is reset to subtotal less debt less hh.
            double num_ = heji_val - qk_val;
            double diff = num_ - yh_val - hh_val;
            if (diff < 0) {
                xianjin.setText(Utils.formatMoney(0d));
                if (tvPay2Num.getVisibility() == View.VISIBLE) {
                    tvPay2Num.setText(Utils.formatMoney(0d));
                }
                yh.setText(Utils.formatMoney(num_ - hh_val));
            } else {
                double diff2 = diff - tvPay2Num_val;
                if (diff2 > 0) {
                    xianjin.setText(Utils.formatMoney(diff2));
                } else {
                    xianjin.setText(Utils.formatMoney(0d));
                    if (tvPay2Num.getVisibility() == View.VISIBLE) {
                        tvPay2Num.setText(Utils.formatMoney(diff));
                    } else {
                        yh.setText(Utils.formatMoney(num_ - hh_val));
                    }
                }
            }
        }
        // This repeats the order-bill rule for the non-order path: no default account means no
        // cash amount, and the cash label is only filled in when it is still empty.
        if (StringUtils.isEmpty(defaultAccountName)) {
            xianjin.setText(null);
        } else {
            if (StringUtils.isNotEmpty(xianjin.getText().toString()) && StringUtils.isEmpty(xianjinTv.getText().toString())) {
                xianjinTv.setText(getString(R.string.lable_pay, defaultAccountName));
            }
        }
    }

    /**
     * 实收和优惠和欠款判断显示状态
     */
    private void setPayViewVisible() {
        double qk_val = Utils.parseDouble(qk.getText().toString());// 欠款
        double yh_val = Utils.parseDouble(yh.getText().toString());// 优惠
        double xianjin_val = Utils.parseDouble(xianjin.getText().toString());// 现金
        // Debt and discount rows are hidden whenever their value parses to exactly zero.
        if (qk_val == 0) {
            qkTv.setVisibility(View.GONE);
            qk.setVisibility(View.GONE);
        } else {
            qkTv.setVisibility(View.VISIBLE);
            qk.setVisibility(View.VISIBLE);
        }
        // 订货之后的金额为零显示单据的时候要隐藏
        if (xianjin_val == 0 && billType == Constants.BillType.ORDER.getValue()) {
            xianjin.setVisibility(View.GONE);
            xianjinTv.setVisibility(View.GONE);
        } else {
            xianjin.setVisibility(View.VISIBLE);
            xianjinTv.setVisibility(View.VISIBLE);
        }
        if (yh_val == 0) {
            yhTv.setVisibility(View.GONE);
            yh.setVisibility(View.GONE);
        } else {
            yhTv.setVisibility(View.VISIBLE);
            yh.setVisibility(View.VISIBLE);
        }
    }

    private boolean isNeedShowDateSource() {
        return !isBillSummary() &&
               !isBillDeliver() ;
    }

    private boolean isOrderBillAndCloudWareHouse() {
        return ChooseGoodsDateBar.isOrderBillAndCloudWareHouse(billType,getWarehouseId());
    }

    /**
     * 是否为当天第一张销售单或退货单
     */
    private boolean isFirstSaleBill() {
        if (billType != Constants.BillType.NORMAL.getValue() && billType != Constants.BillType.REJECTED.getValue()) {
            return false;
        }
        // This only reports true for normal or rejected bills when the DAO counts no sale bills
        // for today.
        return saleBillDao.getTodaySaleBillCount() == 0;
    }

    private boolean hasPayAccount() {
        return null != selectedAccounts && !selectedAccounts.isEmpty();
    }

    /**
     * This rebuilds the list from the bill's two pay slots, keeping only slots that have an
     * account type, and adds the pre-order account only when hh carries an account-id tag.
     */
    private void setPayAccount() {
        selectedAccounts = new ArrayList<Account>();
        if (StringUtils.isNotEmpty(saleBill.getPay1AccountType())) {
            Account account = new Account();
            account.setId(saleBill.getPay1AccountId());
            account.setName(saleBill.getPay1AccountName());
            account.setType(saleBill.getPay1AccountType());
            account.setAmount(saleBill.getPay1Amount());
            selectedAccounts.add(account);
        }
        if (StringUtils.isNotEmpty(saleBill.getPay2AccountType())) {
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
            // Double.valueOf throws when hh's text is empty or not a number, so whatever tags hh
            // must also give it numeric text.
            account.setAmount(Double.valueOf(hh.getText().toString()));
            selectedAccounts.add(account);
        }
        return;
    }

    /**
     * 获取支付方式
     *
     */
    private List<Account> getPayAccount() {
        if (null == saleBill) {
            return null;
        }
        // The list is built once and then reused; a non-empty list is never refreshed from the
        // bill.
        if (!hasPayAccount()) {
            setPayAccount();
        }
        return selectedAccounts;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboardOnListScrolling() {
        final EditText searchTextVar = goodsSearch;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The keyboard is closed only when a touch scroll starts, not during flings or
                // idle states.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {// 开始滚动的时候调用
                    KeyBoardUtils.closeKeybord(searchTextVar, SaleBillActivity.this);// 隐藏键盘
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取可用的优惠券
     *
     * @param type
     */
    private void getMayUseCoupon(final int type) {
        // 如果saleBill没有优惠券的数据，直接计算红包
        if (this.saleBill.getCouponId() == null || this.saleBill.getCouponId() == 0L
                || this.saleBill.getCouponReceiveId() == null
                || this.saleBill.getCouponReceiveId() == 0L) {
            getRedEnvelope(type, false);
            return;
        }
        CommonService.getInstance().getMayUseCoupon(this.saleBill, new AbstractResult(SaleBillActivity.this) {

            @Override
            public void onBefore(Request request) {
                SaleBillActivity.this.showLoading();
            }

            @Override
            public void onAfter() {
                SaleBillActivity.this.hideLoading();
            }

            @Override
            public void inProgress(float progress) {

            }

            @Override
            public void onFailure(Call call, Exception e) {
                SaleBillActivity.this.showToast(R.string.msg_net_iserr);
            }

            @Override
            public void onResponse(ResultRsp result) {
                if (result == null || result.getRetData() == null) {
                    SaleBillActivity.this.showToast(R.string.msg_net_iserr);
                } else {
                    if (result.getRetData() != null) {
                        JSONObject jsonObject = (JSONObject) result.getRetData();
                        checkCouponId = JsonUtils.getLong(jsonObject, "id");
                        checkCouponName = JsonUtils.getString(jsonObject, "name");
                        checkCouponReceiveId = JsonUtils.getLong(jsonObject, "couponReceiveId");
                        checkCouponAmount = JsonUtils.getDouble(jsonObject, "couponAmount", 0d);
                    }
                    // If the server gives no usable coupon (missing or non-positive ids), the
                    // coupon counts as changed.
                    if (checkCouponId == null || checkCouponId <= 0 || checkCouponReceiveId == null || checkCouponReceiveId <= 0) {
                        // 如果没有选择优惠券，进行红包计算
                        getRedEnvelope(type, true);
                    } else {
                        // 如果选择优惠券可用，判断优惠券是否大于总剩余金额，大于截取为总剩余金额
                        double overMoney = saleBill.getLeftAmount() + saleBill.getCouponAmount() + saleBill.getUseRedEnvelopeAmount();
                        if (checkCouponAmount > overMoney) {
                            checkCouponAmount = overMoney;
                        }
                        // The coupon counts as changed only when the capped amount differs from
                        // the one already on the bill.
                        getRedEnvelope(type, !(checkCouponAmount == saleBill.getCouponAmount()));
                    }
                }
            }
        });
    }

    /**
     * 获取可用的红包
     *
     * @param type
     */
    private void getRedEnvelope(final int type, boolean couponHasChange) {
        // With no red envelope in use, the server call is skipped and the red envelope is passed
        // on as 0.
        if (this.saleBill.getUseRedEnvelopeAmount() == 0) {
            handleNewCouponAndRedEnvelope(type, couponHasChange, false, 0);
        } else {
            // 判断优惠劵是否存在，不存在的时候也要跟后台判断
            PushBillHelper.Coupon coupon = null;
            // The coupon sent along is the newly checked one if it changed, otherwise the bill's
            // own coupon; either is sent only when both its ids are non-null.
            if (couponHasChange) {
                if (checkCouponId != null && checkCouponReceiveId != null) {
                    coupon = new PushBillHelper.Coupon(checkCouponId, checkCouponName, checkCouponReceiveId, checkCouponAmount);
                }
            } else {
                if (saleBill.getCouponId() != null && saleBill.getCouponReceiveId() != null) {
                    coupon = new PushBillHelper.Coupon(saleBill.getCouponId(), saleBill.getCouponName(), saleBill.getCouponReceiveId(),
                            saleBill.getCouponAmount());
                }
            }
            PushBillHelper.getBillRedEnvelopes(saleBill, coupon, new PushBillHelper.GetDiscountInterface() {
                @Override
                public void onGetDiscountBack(String redEnvelopeQuotas, PushBillHelper.Coupon newCoupon, String tipMsg) {
                    // parseDouble throws on a null or non-numeric quota string.
                    double redEnvelope = Double.parseDouble(redEnvelopeQuotas);
                    // The red envelope only counts as changed when the server allows less than the
                    // bill currently uses; a larger quota keeps the current amount.
                    boolean redEnvelopeHasChange = redEnvelope < saleBill.getUseRedEnvelopeAmount();
                    handleNewCouponAndRedEnvelope(type, couponHasChange, redEnvelopeHasChange, redEnvelopeHasChange ? redEnvelope : saleBill.getUseRedEnvelopeAmount());
                }
                @Override
                public void onGetDiscountFail(String msg) {
                    showToast("计算红包金额错误:"+msg);
                }
            });
        }
    }

    /**
     * 处理优惠券和红包的变化
     */
    private void handleNewCouponAndRedEnvelope(final int type, boolean currCouponHasChanged, boolean currRedEnvelopeHasChanged, final double currRedEnvelopeAmount) {
        // A zero resource id means there is nothing to confirm, so the bill goes straight to
        // approval without a dialog.
        int tipResId = getTipResId(type, currCouponHasChanged, currRedEnvelopeHasChanged);
        if (tipResId == 0) {
            approve(type);
            return;
        }
        String tip = getString(tipResId);

        final StringBuffer message = new StringBuffer(tip);
        // A blank line separates the tip from the amount breakdown, and it is added only when some
        // amount changed.
        if (currCouponHasChanged || currRedEnvelopeHasChanged) {
            message.append("\n");
            message.append("\n");
        }

        double originCouponAmount = saleBill.getCouponAmount();
        final double newCouponAmount;
        if (currCouponHasChanged) {
            message.append("优惠券抵扣：¥");
            // NaN is shown as 0 here, but the confirm handler still stores checkCouponAmount as it
            // is.
            newCouponAmount = Double.isNaN(checkCouponAmount) ? 0 : checkCouponAmount;
            message.append(NumberUtils.formatMax4Min2(newCouponAmount));
            message.append("\n");
        } else {
            newCouponAmount = originCouponAmount;
        }

        double originRedEnvelopeAmount = saleBill.getUseRedEnvelopeAmount();
        final double newRedEnvelopeAmount;
        if (currRedEnvelopeHasChanged) {
            message.append("红包抵扣：¥");
            newRedEnvelopeAmount = Double.isNaN(currRedEnvelopeAmount) ? 0 : currRedEnvelopeAmount;
            message.append(NumberUtils.formatMax4Min2(newRedEnvelopeAmount));
            message.append("\n");
        } else {
            newRedEnvelopeAmount = originRedEnvelopeAmount;
        }
        double originBillToBePaid = saleBill.getLeftAmount();
        // Positive when the bill's stored coupon plus red envelope exceed the new ones, so less
        // deduction raises the amount due. Example: old 10 + 5, new 8 + 0 gives a difference of 7,
        // and a due amount of 100 becomes 107.
        double diffCouponAmount = saleBill.getCouponAmount() + saleBill.getUseRedEnvelopeAmount() - newCouponAmount - newRedEnvelopeAmount;
        double newBillToBePaid = originBillToBePaid + diffCouponAmount;

        message.append("待支付：¥");
        message.append(NumberUtils.formatMax4Min2(newBillToBePaid));
        DialogHelper.showDialog(this, message.toString(), new DialogChooseView.ClickListener() {
            @Override
            public void onClick(DialogChooseView view) {
                // The discount is recomputed from the stored values before they are overwritten
                // below. Moving this after the coupon setters would subtract the new coupon
                // instead of the old one.
                double originalDiscountAmount = saleBill.getDiscountAmount() - saleBill.getUseRedEnvelopeAmount()
                        - saleBill.getCouponAmount();
                // A null or zero coupon id means the coupon was removed. The old ids are kept in
                // the rm fields before the coupon fields are overwritten with the empty choice.
                if (checkCouponId == null || checkCouponId == 0) {
                    // 如果是取消优惠券，存储优惠id
                    saleBill.setRmCouponId(saleBill.getCouponId());
                    saleBill.setRmCouponReceiveId(saleBill.getCouponReceiveId());
                }
                saleBill.setCouponId(checkCouponId);
                saleBill.setCouponName(checkCouponName);
                saleBill.setCouponReceiveId(checkCouponReceiveId);
                saleBill.setCouponAmount(checkCouponAmount);

                if (currRedEnvelopeHasChanged) {
                    saleBill.setUseRedEnvelopeAmount(currRedEnvelopeAmount);
                }
                // This uses the red envelope amount passed in even when it did not change. When a
                // caller passes an amount that differs from the stored one, the discount and the
                // stored envelope amount can disagree.
                saleBill.setNowDiscountAmount(currRedEnvelopeAmount + originalDiscountAmount + checkCouponAmount);
                saleBill.setDiscountAmount(originalDiscountAmount + currRedEnvelopeAmount + checkCouponAmount);
                showDiscountInfo();
                changeVal(1);
                insertOrReplaceSaleBill();
                approve(type);
            }
        });
    }

    /**
     * 审核或保存订单的操作
     */
    private void approve(final int type) {
        // 判断网络是否连接
        if (!Utils.checkNetWork(this)) {
            showToast("网络异常，请稍后重试");
            return;
        }
        // The request is sent from a deep copy, so the edits below (remarks, dates, cleared
        // promotion details) never touch the rows held by the screen.
        saleBill.setDetails(Utils.deepCopy(listSaleBillDetails));

        // 明细商品不能为空
        if (saleBill.getDetails() == null || saleBill.getDetails().isEmpty()) {
            showToast("单据明细不能为空");
            return;
        }

        // 退货单不需要判断
        if (billType != Constants.BillType.REJECTED.getValue()) {
            // 检查明细价格是否低于最低售价
            SaleBillDetail billDetail = BillService.isUnderCheapestPrice(listSaleBillDetails);
            if (billDetail != null) {
                showToast(getString(R.string.bill_details_priceUndercheapest, billDetail.getGoodsName()));
                return;
            }
        }

        // Start from plain approval. An order bill switches to order approval and is given type 0.
        Api.ACTION act = Api.ACTION.APPROVE_SALEBILL;
        if (billType == Constants.BillType.ORDER.getValue()) {// 订单
            act = Api.ACTION.APPROVE_ORDERSALEBILL;
            saleBill.setType(0);
        }

        // 修改单据
        if (type == 2) {
            act = Api.ACTION.ADDSALEBILL;
            if (billType == Constants.BillType.ORDER.getValue()) {// 订单
                act = Api.ACTION.ADDORDERSALEBILL;
            }
        }

        // 处理单据明细
        if (saleBill.getDetails() != null && !saleBill.getDetails().isEmpty()) {
            for (SaleBillDetail d : saleBill.getDetails()) {
                if (d == null) {
                    continue;
                }

                // A zero-amount row with no remark gets a default remark.
                if (Utils.isZero(d.getSubAmount()) && StringUtils.isEmpty(d.getRemark())) {
                    d.setRemark(getString(R.string.msg_add_product));
                }

                // Rows that require a production date but have none are sent with the epoch date.
                if (d.isNeedCheckGoodsDate() && StringUtils.isEmpty(d.getProductionDate())) {
                    // 商品生产日期为空，默认为"1970-01-01"
                    d.setProductionDate("1970-01-01");
                }

                // 更新明细的其他信息
                updateDetailHttpParams(d);
            }
        }

        // Checked after the details are prepared. A failure stops submission before promotions and
        // accounts are rebuilt.
        if (!checkTastesInCloud()) { // 检查口味在云端是否存在
            return;
        }

        resetPromotionDetails();

        SaleBillService.getInstance().removePromotionDetailsPropertyValue(saleBill.getPromotionDetails());

        saleBill.setAccounts(getPayAccount());

        // 收款账号
        saleBill.setCashAccountId(null);
        saleBill.setCashAmount(null);
        saleBill.setBankAccountId(null);
        saleBill.setBankAmount(null);
        saleBill.setOtherAccountId(null);
        saleBill.setOtherAmount(null);
        saleBill.setPrepayAccountId(null);
        saleBill.setPrepayAmount(null);
        for (Account acc : saleBill.getAccounts()) {
            switch (acc.getType()) {
                case "c":
                    saleBill.setCashAccountId(acc.getId());
                    saleBill.setCashAmount(acc.getAmount());
                    break;
                case "b":
                    saleBill.setBankAccountId(acc.getId());
                    saleBill.setBankAmount(acc.getAmount());
                    break;
                case "pg":
                    saleBill.setPrepayAccountId(acc.getId());
                    saleBill.setPrepayAmount(acc.getAmount());
                    break;
                case "o":
                    saleBill.setOtherAccountId(acc.getId());
                    saleBill.setOtherAmount(acc.getAmount());
                    break;
                default:
                    break;
            }
        }

        HttpUtils.post(act, new AbstractResult(getBaseContext()) {
            @Override
            public void onBefore(Request request) {
                SaleBillActivity.this.showProgressDialog();
            }

            @Override
            public void onAfter() {
                SaleBillActivity.this.dismissProgressDialog();
            }

            @Override
            public void onResponse(ResultRsp resultRsp) {
                String info = resultRsp.getInfo();
                boolean result = resultRsp.isResult();
                if (!result) {
                    SaleBillActivity.this.showToast(info);
                    // When the server rejects the bill, stock is checked again so the screen can
                    // show what blocked it.
                    SaleBillActivity.this.preCheckStock();
                } else {
                    if (type == 2) {
                        SaleBillActivity.this.showToast("修改成功");
                        // On a successful edit this call runs before finishThis, which is also
                        // reached for approvals.
                        SaleBillActivity.this.autoPrintAndFinish();
                    } else {
                        SaleBillActivity.this.showToast("审核成功");
                    }
                    SaleBillActivity.this.finishThis();
                }
            }

            // Transport failures are ignored here, so the user sees only what AbstractResult
            // itself reports.
            @Override
            public void onFailure(Call call, Exception e) {
            }
        }, saleBill);
    }

    /**
     * 重置单据的promotionDetails
     * 1.有附件数量且有promotionDetail的明细，收集其promotionDetail的副本并清空明细上的promotionDetail
     * 2.其余明细清空附件数量
     */
    private void resetPromotionDetails() {
        List<SalePromotionDetail> newPromotionDetails = new ArrayList<>();
        // An empty or missing detail list still leaves the bill with an empty, non-null promotion
        // list.
        if (saleBill.getDetails() == null || saleBill.getDetails().isEmpty()) {
            saleBill.setPromotionDetails(newPromotionDetails);
            return;
        }
        for (SaleBillDetail detail : saleBill.getDetails()) {
            SalePromotionDetail promotionDetail = detail.getpDetail();
            // Rows with no attachment count, a zero count, or no promotion detail have their count
            // cleared to null. Only the other rows give up their promotion detail.
            if (detail.getDetailAttachmentNum() == null || detail.getDetailAttachmentNum() == 0
                    || promotionDetail == null) {
                detail.setDetailAttachmentNum(null);
                continue;
            }
            try {
                // A copy is collected at the bill level and the row's own reference is cleared, so
                // the detail is not sent twice. If cloning fails, that promotion is dropped from
                // the list, but the row is still cleared.
                newPromotionDetails.add(promotionDetail.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            detail.setpDetail(null);
        }
        saleBill.setPromotionDetails(newPromotionDetails);
    }

    /**
     * 设置引导View
     */
    private void initDecorView() {
        // The guide appears only on the bill summary view and only for users with push rights. The
        // label is separate for normal and order bills, so each type is tracked on its own.
        if (!isBillSummary()) {
            return;
        }
        if (!RightManger.getInstance(this).hasPushRight(true)) {
            return;
        }
        GuidePage guidePage = new GuidePage();
        if (billType == Constants.BillType.NORMAL.getValue()) {
            guidePage.setLayoutRes(R.layout.guide_sale_bill_normal, R.id.tv_guide_finish);
            NewbieGuide.with(this).setLabel("SaleBillActivity_Normal").addGuidePage(guidePage).show();
        } else {
            guidePage.setLayoutRes(R.layout.guide_sale_bill_order, R.id.tv_guide_finish);
            NewbieGuide.with(this).setLabel("SaleBillActivity_Order").addGuidePage(guidePage).show();
        }
    }

    private void clearSearchInput() {
        // The text is cleared only when it is non-blank, which avoids firing text listeners when
        // there is nothing to clear.
        if (!TextUtils.isEmpty(goodsSearch.getText().toString().trim())) {
            goodsSearch.setText("");
        }
    }

    /**
     * 创建订单
     */
    private void billCreateTracking(String order_number, String uuid, String start_time) {
        Map<String, String> tracks = getPublicParams();
        tracks.put("billno", order_number);
        tracks.put("uuid", uuid);
        tracks.put("start_time", start_time);
        eventTracking("单据页_创建单据", tracks);
    }

    /**
     * 提交订单
     */
    private void billSubmitTracking(String order_number, String uuid, String submit_time, int goodsNumber) {
        Map<String, String> tracks = getPublicParams();
        tracks.put("billno", order_number);
        tracks.put("uuid", uuid);
        tracks.put("submit_time", submit_time);
        tracks.put("goods_num", String.valueOf(goodsNumber));
        eventTracking("单据页_单据提交", tracks);
    }

    /**
     * 分类检索添加商品
     */
    private void addGoodsTracking(String source, String sourceSort, String sourceStart_time) {
        Map<String, String> tracks = getPublicParams();
        tracks.put("source", source);
        tracks.put("source_id", sourceSort);
        tracks.put("search_starttime", sourceStart_time);
        eventTracking("单据页_分类检索添加商品", tracks);
    }

    private void searchGoodsTracking(String source, String sourceSort, String sourceStart_time, String searchKeywords) {
        Map<String, String> tracks = getPublicParams();
        tracks.put("source", source);
        tracks.put("source_id", sourceSort);
        tracks.put("search_starttime", sourceStart_time);
        tracks.put("keywords", searchKeywords);//搜索关键字
        eventTracking("单据页_关键词检索添加商品", tracks);

        EventTrackHelper.trackBillClick("商品_关键字检索添加", this.billType);
    }

    private void scanGoodsTracking(String source, String sourceSort, String sourceStart_time, String scanGoodsBarcode) {
        Map<String, String> tracks = getPublicParams();
        tracks.put("source", source);
        tracks.put("source_id", sourceSort);
        tracks.put("scan_starttime", sourceStart_time);
        tracks.put("goods_barcode", scanGoodsBarcode);
        eventTracking("单据页_扫码添加商品", tracks);
    }

    /**
     * 添加商品明细
     */
    private void addDetailTracking(String source, String sourceSort, String insert_time, int goodsNumber) {
        Map<String, String> tracks = getPublicParams();
        tracks.put("source", source);
        tracks.put("source_id", sourceSort);
        tracks.put("insert_time", insert_time);
        tracks.put("goods_num", String.valueOf(goodsNumber));
        eventTracking("单据页_添加商品明细", tracks);

        EventTrackHelper.trackAdapter("k_rate_select_goods",
                new EventValueSelectGoods(this.billType).addGoodsNum(goodsNumber));
    }

    // 获取公共参数
    private Map<String, String> getPublicParams() {
        Map<String, String> map = new HashMap<>();
        map.put("bill_type", Constants.getType(billType));
        return map;
    }

    private void eventTracking(String event, Map<String, String> tracks) {
        if (tracks != null) {
            // The event is logged only when parameters exist, but it is always handed to the event
            // logger, even when the parameters are null.
            Log.i(event + ":" + new JSONObject(tracks).toString());
        }
        AppCommonManager.getEventLogInterface().addNormalEvent(event, tracks);
    }

    @Override
    public SaleBill getSaleBill() {
        return this.saleBill;
    }

    @Override
    public List<SaleBillDetail> getSaleBillDetials() {
        return this.listSaleBillDetails;
    }

    @Override
    public void onGetShareInfoError() {
        doAfterSubmitOrder();
    }

    @Override
    public void onShared() {
        doAfterSubmitOrder();
    }

    @Override
    public void noNeedShare() {
        doAfterSubmitOrder();
    }

    private boolean isOrderAndHasShareRight() {
        return billType == Constants.BillType.ORDER.getValue() && RightManger.getInstance().hasShareSaleBillRight();
    }

    private void doAfterSubmitOrder() {
        // Delivery orders that are not yet signed skip the push check and go straight to print and
        // finish.
        if (isBillDeliverUnSignOrder()) {
            autoPrintAndFinish();
            return;
        }
        // 有推送权限的销售单或订货单，检查明细是否可推送
        if (!RightManger.getInstance(this).hasPushRight(true)
                || (billType != Constants.BillType.NORMAL.getValue() && billType != Constants.BillType.ORDER.getValue())) {
            autoPrintAndFinish();
            return;
        }
        if (PushBillManager.getInstance().checkDetailCanPush(saleBill.getDetails())) {
            doWhetherShowPushDialog(saleBill.getConsumerId());
        } else {
            autoPrintAndFinish();
        }
    }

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

    private Long getSettleIdFromTag() {
        // Anything other than a Long tag counts as 0, meaning no settlement customer is selected.
        if (mSettleCustomerTv.getTag() != null && mSettleCustomerTv.getTag() instanceof Long) {
            return (Long) mSettleCustomerTv.getTag();
        }
        return 0L;
    }

    private void refreshSettleConsumerInfo(Long consumerId, String consumerName) {
        mSettleCustomerTv.setText(consumerName);
        mSettleCustomerTv.setTag(consumerId);
        // The settlement row is hidden unless multi-customer settlement is allowed and there is a
        // positive id with a non-empty name.
        if (!AppCache.getInstance().getCompanyConfig().isAllowMultiConsumerSettle() || consumerId == null || consumerId <= 0 || !StringUtils.isNotEmpty(consumerName)) {
            mSettleInfoLayout.setVisibility(View.GONE);
        } else {
            mSettleInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    private Consumer getConsumer(Long csId) {
        return consumerDao.load(csId);
    }

    private void registerRefreshPreOrderEvent() {
        // observeForever has no lifecycle owner, so this must be paired with
        // unRegisterRefreshPreOrderEvent. Without that, the observer keeps this activity alive.
        LiveDataEventBus.with("event_refresh_pre_order").observeForever(value -> {
            getConsumerPreOrder();
        });
    }

    private void unRegisterRefreshPreOrderEvent() {
        LiveDataEventBus.removeKey("event_refresh_pre_order");
    }

    /**
     * 组合物根据比例增加组合物材料的入单数量
     */
    private SaleBillDetail createMaterialSaleBillDetail(Goods goods, Double count, Double goodFactor, boolean isFromVoice) {
        // The combo's quantity in base units is count times its unit factor, so 2 units at a
        // factor of 6 gives 12.
        Double comboBaseQuantity = BigDecimal.valueOf(count).multiply(BigDecimal.valueOf(goodFactor)).doubleValue();
        List<MaterialGoodsWithFactor> list = goodsDao.queryMaterialGoodWithFactor(goods.getId());
        SaleBillDetail saleBillDetail = null;
        if (list != null && !list.isEmpty()) {
            // Each material adds its own detail row and records its goods id. Only the last row
            // created is returned, and null is returned when the combo has no materials.
            for (MaterialGoodsWithFactor good : list) {
                Goods materialGoods = good.getGoodInfo();
                materialGoodIds.add(materialGoods.getId());
                // The material quantity is combo base quantity times the material factor, divided
                // by the main goods factor to 4 places and then rounded up. Example: 12 × 1 ÷ 5 =
                // 2.4, which becomes 3.
                double materialBaseQuantity = BigDecimal.valueOf(comboBaseQuantity)
                        .multiply(BigDecimal.valueOf(good.getMaterialGoodsFactor()))
                        .divide(BigDecimal.valueOf(good.getMainGoodsFactor()), 4, BigDecimal.ROUND_HALF_EVEN)
                        .doubleValue();
                // Rounding up means a fractional requirement never under-counts the material.
                materialBaseQuantity = Double.valueOf(NumberUtils.ceilDouble(materialBaseQuantity));
                materialGoods.setBaseQuantity(materialBaseQuantity);
                materialGoods.setBack(goods.isBack());
                materialGoods.isNeedShowDateSource = false;
                saleBillDetail = createSaleBillDetailForMaterial(materialGoods, isFromVoice);
            }
        }
        return saleBillDetail;
    }

    private SaleBillDetail createSaleBillDetailForMaterial(Goods goods, boolean isFromVoice) {

        // 是否是正常售货的默认值
        int isNormal = SaleBillDetail.GoodState.SALE.getValue();

        SaleBillDetail saleBillDetail = new SaleBillDetail();
        saleBillDetail.isNewAdd = true;
        if (isFromVoice) {
            saleBillDetail.setSource(Constants.AddGoodsSource.VOICE.getValue());
        }
        saleBillDetail.setCurrUnitId(goods.getBaseUnitId());
        saleBillDetail.setCurrUnitName(goods.getBaseUnitName());
        changeGoodsToSaleBillDetail(goods, saleBillDetail);
        // Returned goods are marked as rejected and everything else as sale. The bill type is
        // passed along so the state can depend on it.
        saleBillDetail.setGoodState(goods.isBack() ? SaleBillDetail.GoodState.REJECT.getValue() : isNormal, billType);

        // Order bills whose stock is not counted by taste get production date source 1.
        if (billType == Constants.BillType.ORDER.getValue() && !goods.isCalStockByTast()) {
            saleBillDetail.productionDateSource = 1;// 订单且不按口味计算库存时设置日期来源
        }

        saleBillDetail.setProductionDateState(goods.getProductionDateState());
        saleBillDetail.setGoodsId(goods.getId());
        saleBillDetail.setGoodsName(goods.getName());
        // Material rows are always entered in base units, so the unit factor is 1 and base prices
        // are used.
        saleBillDetail.setQuantity(goods.getBaseQuantity());
        // 单位
        saleBillDetail.setPkgUnitName(goods.getPkgUnitName()); // 包装单位名称
        saleBillDetail.setBaseUnitName(goods.getBaseUnitName()); // 基本单位
        // 批发价
        saleBillDetail.setPkgWholesale(goods.getPkgWholesale());
        saleBillDetail.setBaseWholesale(goods.getBaseWholesale());
        // 商品条码
        saleBillDetail.setBarcode(goods.getBaseBarcode());
        saleBillDetail.setUnitFactor(goods.getUnitFactor());
        // 基本单位备注
        saleBillDetail.setRemark(goods.getBaseRemark());
        // 基本单位条码
        saleBillDetail.setBaseBarcode(goods.getBaseBarcode());
        // 包装单位条码
        saleBillDetail.setPkgBarcode(goods.getPkgBarcode());
        // 当前单位系数
        saleBillDetail.setCurrUnitFactor(1d);
        saleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
        saleBillDetail.setRealPrice(goods.getBaseRealPrice());
        // 原价
        saleBillDetail.setOrigPrice(goods.getBaseOrigPrice());
        saleBillDetail.setGuidePrice(goods.getBaseGuidePrice());
        saleBillDetail.setIsBack(0);
        // 添加的商品标记为物料商品
        saleBillDetail.setMaterial(true);
        // With no base price the subtotal stays null instead of being computed as zero.
        if (goods.getBaseRealPrice() == null) {
            saleBillDetail.setSubAmount(null);
        } else {
            saleBillDetail.setSubAmount(Utils.multiply(goods.getBaseQuantity(), goods.getBaseRealPrice()));
        }

        saleBillDetail.setCostPrice(goods.getCostPrice());
        saleBillDetail.setGoodsTasteDetail(new ArrayList<>());
        saleBillDetail.setDiscount(CommonService.getDiscount(saleBillDetail.getOrigPrice(), saleBillDetail.getRealPrice()));
        saleBillDetail.setWarehouseId(getWarehouseId());
        // The row is added to the screen's list and also written to storage.
        listSaleBillDetails.add(saleBillDetail);
        insertOrReplaceSaleBillDetail(saleBillDetail);
        return saleBillDetail;
    }

    interface HandlePice {
        void onHandle();
    }

    /**
     * Voice entries return the displayed date as is, or the 1970-01-01 default when it reads
     * "无生产日期". Other entries are reformatted from yyyyMMdd to yyyy-MM-dd. They are null when the
     * bill type and goods state carry no production date, or when the date is empty.
     */
    private String getGoodsProductionDate(Goods goods, boolean isFromVoice) {
        String productionDate = "1970-01-01";
        if (isFromVoice) {
            if (!"无生产日期".equals(goods.getDisPlayProductDate())) {
                productionDate = goods.getDisPlayProductDate();
            } else {
                return productionDate;
            }
        } else {
            if (SaleBillService.getInstance().hasProductDateStatus(billType, goods.getProductionDateState()) && StringUtils.isNotEmpty(goods.getDisPlayProductDate())) {
                if (!goods.getDisPlayProductDate().equals("无生产日期"))
                    productionDate = Utils.parseDate(Utils.parseDateFormat(goods.getDisPlayProductDate(), "yyyyMMdd"), "yyyy-MM-dd"); //有保质期，有日期的情况下
            } else
                productionDate = null;//无保质期和无日期的情况下，productionDate为null
        }
        return productionDate;
    }



    /**
     * Refreshes prices online for material lines only. It does nothing when no material goods ids
     * were collected.
     */
    private void doLoadMaterialGoodsPrice() {
        if(materialGoodIds!=null && !materialGoodIds.isEmpty()) {
            BillService.getInstance().getPriceForSelectedGoodsMapOnLine(getConsumerId(), materialGoodIds, getPriceType(), BillService.getInstance().getDocTypeFromBillType(billType), new CommonHandler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // 6000: price map loaded successfully
                    if (msg.what == HandlerMessageCode.OK) {
                        Map<String, UnitPrice> pricesMap = (Map<String, UnitPrice>) msg.obj;
                        for (SaleBillDetail detail : listSaleBillDetails) {
                            if(!detail.isMaterial()) {
                                continue;
                            }
                            Double newPrice= null;
                            Double newGuidePrice = null;
                            Double subTotal = null;
                            // Prices are keyed by the goods id as a string, so a detail whose id
                            // is missing from the map keeps its old prices.
                            if(pricesMap.containsKey(String.valueOf(detail.getGoodsId()))) {
                                UnitPrice price = pricesMap.get(String.valueOf(detail.getGoodsId()));
                                if (price != null) {
                                    // The current unit id prefix picks the price tier: "B" base,
                                    // "P" package, "M" middle. Any other prefix leaves both prices
                                    // null, and the detail is cleared to null prices and a null
                                    // subtotal.
                                    if (detail.getCurrUnitId().startsWith("B")) {
                                        newPrice = price.getBaseGoodsPrice();
                                        newGuidePrice = price.getBaseGuidePrice();
                                    } else if (detail.getCurrUnitId().startsWith("P")){
                                        newPrice = price.getPkgGoodsPrice();
                                        newGuidePrice =  price.getPkgGuidePrice();
                                    } else if (detail.getCurrUnitId().startsWith("M")) {
                                        newPrice = price.getMidGoodsPrice();
                                        newGuidePrice =  price.getMidGuidePrice();
                                    }
                                }
                                if(newPrice!= null) {
                                    // The subtotal is the price times the quantity, for example
                                    // 2.5 times 4 gives 10.0; it stays null when no price was
                                    // found.
                                    subTotal =  Utils.multiply(newPrice, detail.getQuantity());
                                }
                                detail.setOrigPrice(newPrice);
                                detail.setRealPrice(newPrice);
                                detail.setGuidePrice(newGuidePrice);
                                detail.setPriceDiscountRate();
                                detail.setSubAmount(subTotal);
                                insertOrReplaceSaleBillDetail(detail);
                            }
                            // This refresh, the total and the bill save run once per material
                            // detail inside the loop, so every price change is saved as it goes.
                            adapter.notifyDataSetChanged();
                            countAmmount();
                            insertOrReplaceSaleBill();
                        }

                    }
                }
            });
        }
    }


    @Override
    public void onStartGetShareInfo() {
    }

    /**
     * Returns 0 when neither change happened or scrollFlag is not 1 or 2. Otherwise it picks the
     * audit (1) or resubmit (2) message for the red packet, coupon, or both.
     */
    private int getTipResId(final int scrollFlag, boolean hasOptimalGoodsChange, boolean hasOrderDiscountChange) {
        int resId = 0;
        if (hasOptimalGoodsChange || hasOrderDiscountChange) {
            if (scrollFlag == 1) {
                if (hasOptimalGoodsChange && hasOrderDiscountChange) {
                    resId = R.string.审核_红包_优惠券;
                } else {
                    if (hasOptimalGoodsChange) {
                        resId = R.string.审核_优惠券;
                    } else {
                        resId = R.string.审核_红包;
                    }
                }

            } else if (scrollFlag == 2) {
                if (hasOptimalGoodsChange && hasOrderDiscountChange) {
                    resId = R.string.重提_红包_优惠券;
                } else {
                    if (hasOptimalGoodsChange) {
                        resId = R.string.重提_优惠券;
                    } else {
                        resId = R.string.重提_红包;
                    }
                }

            }
        }
        return resId;
    }



    @Override
    public void startNewActivityForResult(Object object) {
    }

    @Override
    public void startNewActivity(int actionType,Object object) {
    }

}
