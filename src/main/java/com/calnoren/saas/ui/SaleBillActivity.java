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
			if (msg.what == 6000) {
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
			if (msg.what != 13) {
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
					setResult(-1);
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
			} else if (what == 101) {
				hideLoading();
				showToast(R.string.msg_net_iserr);
			} else if (what == 102) {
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

}
