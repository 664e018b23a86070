/*
 * Displays one push bill as an editable sale order. The list header holds customer, warehouse,
 * deliveryman and remark, detail rows fill the middle, and payment totals sit at the bottom.
 * onCreate reads the intent and builds DAOs, dialogs and views. It then loads the bill either from
 * the push-bill service (converted with toSaleBill) or through CommonService, and both routes fill
 * the screen via initSetDataToForm. saleBill and listSaleBillDetails are shared state: the adapter
 * shows the same list that saleBill holds as its details. Row changes are followed by countAmmount
 * and usually by insertOrReplaceSaleBill, which copies screen values back into saleBill.
 */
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
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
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
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.AdapterView;
import androidx.core.content.ContextCompat;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.adaptor.SelectDeliverymanAdaptor;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.mvp.push.PushBillHelper;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.view.ActionItem;
import okhttp3.Call;
import android.os.Handler;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.mvp.bill.PushBillManager;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import okhttp3.Request;
import org.json.JSONObject;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import android.text.method.DigitsKeyListener;
import android.view.View.OnClickListener;
import android.widget.Button;
import com.calnoren.saas.mvp.OnIViewClickCallBackListener;
import com.calnoren.saas.mvp.dialogs.SpecifProductDateDialogHelper;
import com.calnoren.saas.service.ModGoodForBillHelper;
import android.text.InputFilter;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.service.AddOrModForCostAgreementDetail;
import com.calnoren.saas.service.AddOrModForCostAgreementDetail2;
import com.calnoren.saas.service.PriceCountWatcher;
import android.text.InputType;
import android.text.TextUtils;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.mvp.bill.InterfaceSaleBillPresenter;
import com.calnoren.saas.view.InputEditText;
import java.util.TreeMap;
import android.view.ViewGroup.LayoutParams;
import com.calnoren.saas.pojo.server.UnitPrice;
import butterknife.OnClick;
import com.calnoren.saas.commons.EditionFunctionManager;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import java.io.Serializable;
import java.util.Date;
import android.Manifest;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.pojo.server.PriceStructure;
import com.calnoren.saas.service.SelectGoodsService;
import java.util.Iterator;
import com.calnoren.saas.service.AddGoodsDialog;
import com.calnoren.saas.pojo.server.GoodsEx;
import com.calnoren.saas.pojo.server.CostAgreementDetail;
import com.calnoren.saas.pojo.server.PromotionGoods;
import com.calnoren.saas.service.AddGoodsDialogForPromotion;
import android.graphics.Color;
import android.widget.AbsListView;
import com.calnoren.saas.adaptor.SelectProductDateAdapter;
import java.math.BigDecimal;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.saas.pojo.server.MaterialGoodsWithFactor;

/** 输入框+推单列表模式 */
public class PushBillDetailActivity extends BaseActivity implements View.OnClickListener, PushBillContract.View {

    /**
     * Callback run after a default price request finishes. getDefaultPrice calls onHandle whatever
     * message code comes back. So the sale and reject handlers below also run after a failed
     * lookup, and then work with whatever price the dialog's price field already holds.
     */
    interface HandlePice {
        void onHandle();
    }

    /**
     * Result-intent key for the time the user confirmed dialing the customer. onPush and
     * onBackPressed write mDialTime under the same text, so the caller finds it under either exit.
     */
    public final static String DIAL_TIME = "DIAL_TIME";
    /**
     * Result-intent key carrying lidForUpdate back to the caller after a push, a cancel or a
     * help-take.
     */
    public final static String PUSH_BILL_ID = "PUSH_BILL_ID";
    /**
     * Intent extra key for the push state. onCreate copies it into mPushBillState, which decides
     * the menu entries, the state icon and, on the push-summary path, whether the bill can be
     * edited.
     */
    private static final String PUSH_BILL_STATE = "PUSH_BILL_STATE";
    private static final String TAG = "PushBillDetailActivity";
    private static final int CHANAGE_TYPE_2 = 2;
    private static final int CHANAGE_TYPE_0 = 0;
    private static final int CHANAGE_TYPE_1 = 1;

    /**
     * Push bill type sent with the bill in onPush. It stays 3 unless the screen was opened from
     * the push summary. In that case onCreate reads the PUSH_BILL_TYPE extra, which still falls
     * back to 3 when absent.
     */
    private int pushBillType = 3;
    /**
     * These values equal the isValid codes that the scan entry point (1) and the typed-search
     * entry point (2) pass to processSearch, although those callers pass the literals.
     */
    final static int SCANEDCODE_EVENT = 1;
    final static int SEARCH_EVENT = 2;
    /**
     * Header row showing the whole-bill remark. updateRemarkState makes it visible only when
     * saleBill has a non-empty remark, and the click listener set in onCreate opens the remark
     * dialog.
     */
    private View rl_00012;
    /**
     * Builds, without starting, an intent for a bill opened from the push summary. The bill's own
     * type goes into PUSH_BILL_TYPE, while the billType extra is fixed to ORDER because onCreate
     * only needs billType to be present. from_push_summary true makes onCreate load the bill
     * through getBillInfoFromServer instead of initForBillSummary.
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
     * Starts the screen directly for a bill that has just been pushed. onPush calls it with the
     * application context, and Android requires FLAG_ACTIVITY_NEW_TASK for starts outside an
     * activity. The type is written to billType, not PUSH_BILL_TYPE, so the new screen falls back
     * to push type 3, and its state is fixed to 1.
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
    /**
     * Payment accounts rebuilt by setPayAccount each time updatePayInfo runs. They are the first
     * account, the second account and, when hh carries an account tag, the default pre-order
     * account.
     */
    private List<Account> selectedAccounts = null;
    /**
     * Bill type used for prices, stock checks, menus and the adapter. No code in this class
     * assigns it after this initializer. The billType intent extra only decides whether onCreate
     * continues and which summary type initForBillSummary requests.
     */
    private int billType = Constants.BillType.PUSH.getValue();
    /**
     * Intent type from the launching intent. It is also copied to the static
     * Constants.INTENT_TYPE_VALUE and passed to the add and modify dialogs.
     */
    private int intentType = -1;
    /**
     * Gate for the editing actions: adding goods, scanning, choosing a warehouse or deliveryman,
     * and opening or long-pressing a row. initForBillSummary sets it false until its load returns.
     * getBillInfoFromServer recomputes it from the push state and the push bill type.
     */
    private boolean isSupportModify = true;
    private StoreService storeService;
    private LinearLayout llSelPrice;
    private LinearLayout view6;
    EditText etProductDate;
    ImageView ivProductDate;
    LinearLayout llProductDate;
    LinearLayout llProductdateStock;
    /**
     * Time stamp taken when the user confirms dialing the customer. It stays null otherwise, and
     * it is returned under DIAL_TIME after a successful push or on back.
     */
    private String mDialTime;
    /**
     * Push bill parsed from the server in getBillInfoFromServer. It stays null on the summary
     * path. The cancel, help-take and push actions read its id and type.
     */
    private PushBill mPushBill;
    private Consumer mConsumer;
    private View listHeaderView;
    private Spinner spinner;
    private ArrayAdapter<String> arrAdapter;
    private TextView tvRemark;
    private TextView tvStockNum;
    /**
     * Remaining pre-order quantity, in base units, for the row being edited.
     * getLeftQuantityForPreoder computes it, and validateMod compares the entered quantity against
     * it.
     */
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
    /**
     * Last known unit prices per goods. LoadCache fills it from the customer's cached bill with
     * keys made of goodsId plus "_MAX", "_MID" or "_MIN" for the package, middle and base units,
     * and the map is handed to AddGoodsDialog.
     */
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
    /**
     * Set when the present-goods request returns a non-empty list. It is passed to
     * SelectGoodsActivity as existPresentGoods.
     */
    private boolean existPresentGoods = false;
    /**
     * Pre-order stock of the current customer. getConsumerPreOrder fills it asynchronously and
     * getGoodsPreOrderStock searches it. It is null while a request is pending or after a failed
     * one.
     */
    List<OrderGoods> preOrderStockListForBigConsumer = null;
    /**
     * Raw map used as a small status store. The title of the last chosen menu item is kept under
     * STATUS_MENU_SELECTED, so onActivityResult can tell whether a payment-account result belongs
     * to the pay menu.
     */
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
    /**
     * Balance data from the last successful getAccountMoney response.
     */
    private SaleBillService.GetConsumerMoreRetData getConsumerMoreRetData;
    private Gson gson;
    /**
     * True when the row being edited needs a production date for the whole bill (status 2). It
     * switches the stock check in handleUnitNumTextChanged from available stock to the stock of
     * the chosen batch. The production-date watcher also uses it before refreshing batch stock.
     */
    private boolean hasAllBillProductDate;
    double leftAvalibleStockNum;
    double leftStockNum;
    /**
     * Server id from the "lid" extra, -1 when missing. It is the id requested from the push-bill
     * service and the one returned as PUSH_BILL_ID. insertOrReplaceSaleBillDetail tests it to
     * decide whether new rows get the bill's number.
     */
    private Long lidForUpdate;
    /**
     * The single detail list behind the adapter. doLoadSaleBillDetails also sets it as saleBill's
     * details, so adding to or removing from it changes the bill directly.
     */
    private List<SaleBillDetail> listSaleBillDetails;
    private LinearLayout llBilltotal;
    private AlertDialog mCancelBillDialog;
    private String mCurrUnitId;
    private Goods mGoods;
    /**
     * Pre-order stock entry for the row being edited, or null. isModPrice reads it to forbid price
     * edits on pre-order rows, and getPrice replaces it on a unit change.
     */
    private OrderGoods mPreOrderStock;
    private PushBillContract.PresenterInterface mPresenter;
    private SaleBillDetail mSaleBillDetail;
    /**
     * Default prices fetched on a unit change, kept per unit and separately for sale and reject
     * rows: max for package, mid for middle, min for base. doModGood copies the one matching the
     * chosen unit and row state into the row's original price.
     */
    private Double maxPriceByGetPrice;
    private Double maxPriceByGetRejectPrice;
    private Double midPriceByGetPrice;
    private Double midPriceByGetRejectPrice;
    private Double minPriceByGetPrice;
    private Double minPriceByGetRejectPrice;
    private Goods modifyGoods;
    /**
     * Present goods for the current customer. They are given to the adapter and to the
     * cost-agreement modify dialog.
     */
    private List<BaseSelectGoods> presentGoods;
    private SaleBill saleBill;
    TextView salebillid;
    TextView seCustomer;
    View selectck;
    View selectcm;
    private LinearLayout settleConsumerInfoLayout;
    /**
     * Settlement method: 2 for monthly and 1 for immediate. It is null until setSettleMethod runs,
     * and getSettleMethod fills it lazily from SaleBillService.
     */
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
    /**
     * Category chain returned by the goods selector. It is passed on to the warehouse-based goods
     * search in processSearch.
     */
    private String typeChain;
    private EditText viewNum2;
    private EditText viewNum3;
    private EditText viewNum4;
    private EditText viewNum5;
    private boolean isFromPushSummary = false;
    /**
     * Push state from the intent, 0 when absent. Value 1 allows the cancel menu entry and
     * reporting a dial. It is also compared with STATE_PUSHED and STATE_NOTPUSH when the icon,
     * buttons and edit mode are chosen.
     */
    private int mPushBillState = 0;
    /**
     * Ids of material goods added by createMaterialSaleBillDetail. They form the request list in
     * doLoadMaterialGoodsPrice.
     */
    private List<Long> materialGoodIds = new ArrayList<Long>();
    /**
     * Shared click handler for the help-take button. It does nothing until mPushBill has been
     * loaded.
     */
    private View.OnClickListener mHelpTakeBillClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPushBill != null) {
                helpTakeBill(mPushBill.getId());
            }
        }
    };
    /**
     * Index in listSaleBillDetails of the row opened for editing, -1 before any row is opened.
     * doDelGood removes the row at this index.
     */
    private int curModifyPosition = -1;
    /**
     * Default remark choices for a detail row. initModifyGoodsDialog replaces this array with
     * BillService.getGoodRemark() before any dialog uses it. A row remark equal to one of the
     * entries is shown as a fixed choice rather than as free text.
     */
    String[] items = {"\u7279\u4ef7", "\u6253\u6298", "\u9648\u5217", "\u5176\u5b83"};
    /**
     * Unit id picked in the modify dialog's spinner. Its first letter, P, M or B, selects the
     * package, middle or base unit throughout the price and quantity code.
     */
    private String selectedCurrUnitId = null;
    /**
     * Good state of the row being edited. getDefaultPrice, validateExGivedOnMod and the batch
     * picker read it.
     */
    int goodState = SaleBillDetail.GoodState.SALE.getValue();
    /**
     * Row currently opened by a click or long press. The product-date watcher and icon use it
     * together with modifyGoods.
     */
    SaleBillDetail saleBillDetailTemp = null;
    /**
     * Reacts to edits of the production date in the modify dialog. Placeholder text and input
     * shorter than eight characters are ignored, and invalid dates raise a toast. A valid yyyyMMdd
     * value is kept in the field's tag, where handleUnitNumTextChanged reads it.
     */
    private TextWatcher productDateWatcher = new OnIBaseTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String productDate = etProductDate.getText().toString();
            if (MainApplication.getContext().getString(R.string.lable_productdate_item).equals(productDate)) {
                return;
            }
            if (productDate.length() < 8) {
                return;
            }
            if (!SaleBillService.getInstance().validateInputProductDate(productDate)) {
                Toast.makeText(PushBillDetailActivity.this, R.string.msg_inputproductdate_error, Toast.LENGTH_SHORT).show();
                return;
            }
            etProductDate.setTag(productDate);
            // the epoch date is shown as the placeholder label
            if (productDate.equals("19700101")) {
                etProductDate.setText(MainApplication.getContext().getString(R.string.lable_productdate_item));
            }
            // Batch stock is refreshed only when the whole bill needs a date and a row and its
            // goods are open.
            if (hasAllBillProductDate && saleBillDetailTemp != null && modifyGoods != null) {
                updateProductdateStock(productDate, modifyGoods);
            }
        }
    };
    BluetoothService mService = null;
    private SaleBillService.PayView payView = null;
    /**
     * Opens the price-picker dialog for the goods, unit and customer of the open row. It is
     * ignored when no goods is open, and the chosen price arrives through selPriceHandler.
     */
    private View.OnClickListener selPriceListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (modifyGoods == null) {
                return;
            }
            if (v.getId() == R.id.ll_selprice) {
                SaleBillService instance = SaleBillService.getInstance();
                String currUnitId = getCurrUnitId();
                String currUnitName = getCurrUnitName(getCurrUnitId(), modifyGoods);
                Long goodId = getGoodId();
                Long consumerId = getConsumerId();
                instance.showPriceDialog(currUnitId, currUnitName, goodId, consumerId, PushBillDetailActivity.this, billType, selPriceHandler);
            }
        }
    };
    /**
     * Writes the price picked in the price dialog into the modify dialog's price field. That price
     * then goes through the same submit checks as a typed price.
     */
    private MyHandler selPriceHandler = new MyHandler() {
        @Override
        public void onHandleMessage(Message msg) {
            if (msg.what == SaleBillService.GETPRICE_OK) {
                String amountStr = ((SaleBillService.PriceItem) msg.obj).getAmountStr();
                etDiaPrice.setText(amountStr);
            }
        }
    };
    /**
     * Run after a default price lookup for a sale row. It raises the price to the unit's cheapest
     * price and records it as the sale price for that unit.
     */
    private HandlePice handlePriceByByReject2Sale = new HandlePice() {
        @Override
        public void onHandle() {
            doHandlePriceByByReject2Sale();
        }
    };
    /**
     * Run after a default price lookup for a reject row. It records the price as the reject price
     * for that unit.
     */
    private HandlePice handlePriceBySale2Reject = new HandlePice() {
        @Override
        public void onHandle() {
            doHandlePriceBySale2Reject();
        }
    };
    /**
     * Price structure id sent with searches, present-goods requests and the bill itself. It is
     * "pricestructure" by default and is replaced by the choice made in the default-price dialog.
     */
    public String priceType = "pricestructure";
    /**
     * Batch list shown by the product-date picker of the modify dialog.
     */
    private List<StockInfo> dialogShowStockList = null;
    /**
     * Row most recently created by the promotion form of doAddGood. doAddSalePromotionDetail and
     * setProductionDateOnAddPromotion act on it, so they must follow that call.
     */
    SaleBillDetail saleBillDetailTmp = null;
    /**
     * Footer showing row count and total quantity. It is inflated once and added or removed by
     * doLoadTotalquantity.
     */
    View footerView = null;
    /**
     * Sale and return totals as text, set by countBillTotal. Both are empty when the bill has no
     * returns.
     */
    private String saleTotalNumStr = "";
    private String rejectTotalNumStr = "";
    /**
     * Stock per production date used by updateProductdateStock. When it is null, only the batch
     * heading is updated.
     */
    List<StockInfo> stockForProductDateMod = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sale_bill);
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields; the annotated view fields used below are null until this
        // runs.
        ButterKnife.bind(this);
        billStatus.clear();
        // The header is added to the list, so list position 0 is the header. The row listeners
        // therefore subtract one to reach listSaleBillDetails.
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
        // The warehouse row in the header opens the warehouse picker, which itself checks
        // isSupportModify.
        selectck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectCk();
            }
        });
        listView.addHeaderView(listHeaderView);
        // Private preferences. insertOrReplaceSaleBill stores the last chosen warehouse id here,
        // and initWare reads it back as a fallback.
        config = getSharedPreferences("calnoren_config", Context.MODE_PRIVATE);
        CommonService.removeLocal("CARRYON_BILL_STATUS");
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // -1 marks a missing id. insertOrReplaceSaleBillDetail also tests this value to decide
        // whether new rows get the bill's number.
        lidForUpdate = intent.getLongExtra("lid", -1);
        Bundle extras = intent.getExtras();
        int BILL_TYPE;
        if (extras != null) {
            // Both launch helpers put billType into the intent. A launch without it would call
            // toString on null here.
            BILL_TYPE = Integer.valueOf(extras.get("billType").toString());
        } else BILL_TYPE = -1;


        // BILL_TYPE is -1 only when the intent had no extras. onCreate then stops before the DAOs,
        // dialogs and views are set up.
        if (-1 == BILL_TYPE) return;
        mPushBillState = intent.getIntExtra(PUSH_BILL_STATE, 0);
        intentType = getIntent().getIntExtra("intentType", -1);
        Constants.INTENT_TYPE_VALUE = intentType;

        // Signed-in visit customer, replaced by 0 when none is set.
        consumerIdFromVisit = AppCache.getInstance().getCurSignedCustomerId();
        if (null == consumerIdFromVisit) consumerIdFromVisit = new Long(0);
        // The DAOs must exist before StoreService, which takes the warehouse DAO, and before the
        // dialogs and views built next.
        initDao();

        storeService = new StoreService(this, warehouseDao);
        storeService.initSelectStoreDialog(1);
        initDialog();
        // initModifyGoodsDialog creates listSaleBillDetails and the adapter, and initView creates
        // titlePopup and payView. The load callbacks started below use all of them.
        initModifyGoodsDialog();
        initView();

        mPresenter = new PushServerPresenter(this);
        Log.i(TAG, "lidForUpdate = " + lidForUpdate);
        isFromPushSummary = getIntent().getBooleanExtra("from_push_summary", false);
        // Push-summary launches load the push bill from the push service and use the
        // PUSH_BILL_TYPE extra. Other launches load a bill summary through CommonService with push
        // type 3.
        if (isFromPushSummary) {
            pushBillType = getIntent().getIntExtra("PUSH_BILL_TYPE", 3);
            getBillInfoFromServer(lidForUpdate);
        } else {
            pushBillType = 3;
            initForBillSummary(BILL_TYPE);
        }
        // These calls run before either asynchronous load returns. The customer tag is still
        // empty, so LoadCache, getConsumerPreOrder and getPresentGoodsData do nothing yet. The
        // load callback repeats the customer-dependent work through initSetDataToForm.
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
                // The remark dialog opens only for a loaded bill whose state is set and is not
                // SERVER_AUDIT.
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
                // Returning false lets the touch continue to the bottom bar's own views after the
                // keyboard is hidden.
                if (event.getAction() == MotionEvent.ACTION_DOWN) //手指落下的时候
                    hideKeyboard();
                return false;
            }
        });
        RightManger.getInstance(this).loadRight(billType, this);
    }

    /**
     * Fills the top-right menu. It runs once from onCreate and again from both load callbacks
     * after titlePopup.cleanAction, so the menu reflects the loaded bill's state. The click
     * handler dispatches by comparing the item title with string resources, so those titles must
     * stay distinct.
     */
    private void initData() {
        if (isSupportModify) {//修改状态
            titlePopup.addAction(new ActionItem(this, this.getString(R.string.text_history_bill), R.drawable.ic_history_bill)); //历史
            // With price edits allowed, the default-price entry is offered. Otherwise the price
            // type is pinned to the standard "pricestructure".
            if (BillService.isModPrice(billType)) {
                titlePopup.addAction(new ActionItem(this, this.getString(R.string.text_default_price), R.drawable.icon_default_price));
            } else {
                setPriceType("pricestructure");
            }
            if (RightManger.isButtonRight_discount(billType)) {
                titlePopup.addAction(new ActionItem(this, this.getString(R.string.text_youhui), R.drawable.icon_item_hui));
            }
            if (mPushBillState == 1) {//只有初始状态的推送单才能取消
                titlePopup.addAction(new ActionItem(this, this.getString(R.string.cancel_bill), R.drawable.cancel_push_bill)); //取消推送单
            }
        } else {
            //非修改状态，显示撤销
            if (mPushBillState == PushBill.PushState.STATE_PUSHED.getValue() && mPushBill.getBillType() == PushBill.PushBillType.TYPE_MOULD.getValue()) {
                // In read-only mode the cancel entry is offered only for a pushed bill of mould
                // type. The condition reads mPushBill, which is set on the push-summary path.
                titlePopup.addAction(new ActionItem(this, this.getString(R.string.cancel_bill), R.drawable.cancel_push_bill)); //取消推送单
            }
        }
        // The dial entry requires the push right.
        if (RightManger.getInstance(this).hasPushRight(true)) {
            titlePopup.addAction(new ActionItem(this, getResources().getString(R.string.connect_consumer), R.drawable.connect_cusmer));
        }
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                // The chosen title is recorded before dispatch, because onActivityResult compares
                // it with the pay menu title.
                billStatus.put(Constants.Bill.STATUS_MENU_SELECTED, item.mTitle);
                if (item.mTitle.equals(getString(R.string.text_history_bill))) {
                    toHistoryBillPage();
                } else if (item.mTitle.equals(getString(R.string.text_youhui))) {
                    yh();
                } else if (item.mTitle.equals(getString(R.string.cancel_bill))) {
                    if (mPushBill != null)
                        onCancelBill(mPushBill.getId());
                } else if (item.mTitle.equals(getString(R.string.text_default_price))) {
                    getDefaultPriceList();
                } else if (item.mTitle.equals(getResources().getString(R.string.connect_consumer))) {
                    dialConsumer();
                }
            }
        });
    }

    /**
     * Looks up the bill's customer in the local table and asks for confirmation before dialing.
     * Without a customer or a contact number it only shows a toast.
     */
    private void dialConsumer() {
        Consumer consumer = null;
        if (null != saleBill && saleBill.getConsumerId() != null) {
            consumer = consumerDao.load(saleBill.getConsumerId());
        }
        if (consumer == null || StringUtils.isEmpty(consumer.getContactTel())) {
            showToast("电话号码为空");
            return;
        }
        final String phoneNumber = consumer.getContactTel();
        ViewUtils.showDialog(this, getString(R.string.msg_dial_phone, phoneNumber), "", 2, new MyHandler() {

            @Override
            public void onHandleMessage(Message msg) {
                // The handler acts only on message code 2, the same value passed to showDialog
                // above. It records the time, reports read state 2 for the bill, and opens the
                // dialer with ACTION_DIAL, which fills in the number without placing the call.
                if (msg.what == 2) {
                    mDialTime = Utils.getDateTime();
                    changeBillInfo(saleBill, 2);
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }
            }

        });
    }

    /**
     * Reports handling of a bill to the server, sending its id and the given type under "read";
     * dialConsumer passes 2. It does nothing unless the push state is 1. Both callbacks only
     * dismiss the progress dialog, so a failure is not shown to the user.
     */
    private void changeBillInfo(SaleBill pushBillSummary, int type) {
        if (mPushBillState != 1) return;
        Api.ACTION action = Api.ACTION.UPDATEORDERINFO;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("billId", pushBillSummary.getId());
        map.put("read", type);
        HttpUtils.postNew(action, map, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onError(Call call, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponseBack(ResultRsp result) {
                dismissProgressDialog();
            }
        }, null, false, null);
    }

    //加载支付弹窗
    private void load_payNew(String ids) {
        // Turns a JSON array of ids such as "[3,5]" into a list of Long and opens the
        // sale-or-reject pay dialog for them. An empty string returns at once.
        if (StringUtils.isEmpty(ids)) {
            return;
        }
        List<Long> list = (List<Long>) Utils.jsonToObj(ids, new TypeToken<List<Long>>() {
        }.getType());
        BillService.getInstance().loadPayDialog_sale_reject(this, list);
    }

    /**
     * Called after loads, saves and appended remarks, so the header row follows saleBill's remark.
     */
    private void updateRemarkState() {
        if (null != saleBill && saleBill.getRemark() != null && saleBill.getRemark().length() != 0) {
            rl_00012.setVisibility(View.VISIBLE);
            tv_all_remark.setText("" + saleBill.getRemark());
        } else {
            rl_00012.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the intent each time. The default Integer.MIN_VALUE makes a missing extra count as not
     * a summary, and both launch helpers set the BillSummary type.
     */
    private boolean isBillSummary() {
        int type = this.getIntent().getIntExtra("intentType", Integer.MIN_VALUE);
        return type == Constants.IntentType.BillSummary.getValue();
    }

    private boolean isHistoryBill() {
        return this.getIntent().getBooleanExtra("isFromHistory", false);
    }


    private boolean isBillDeliver() {
        int type = this.getIntent().getIntExtra("intentType", Integer.MIN_VALUE);
        return type == Constants.IntentType.BillDeliver.getValue();
    }

    /**
     * Shows the bill's warehouse. It falls back to the last warehouse stored in preferences when
     * the id is null or not positive, so an id of 0 uses the stored id, or -1 when nothing was
     * stored. When the lookup finds nothing the tag is cleared, and adding or scanning goods is
     * refused until a warehouse is chosen.
     */
    private void initWare(Long wareId) {
        Long wareIdTag = (wareId == null || wareId <= 0)
                ? Long.valueOf(config.getLong("curent_wroehose_id_order", -1L)) : wareId;

        Warehouse warehouse = CommonService.getInstance().getWarehouse(wareIdTag, billType);

        if (null != warehouse) {
            tvSelectck.setTag(warehouse.getId());
            tvSelectck.setText(warehouse.getName());
            adapter.setWarehouseId(warehouse.getId());
        } else {
            adapter.setWarehouseId(null);
            tvSelectck.setTag(null);
            tvSelectck.setText("");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the customer id in seCustomer's tag, which the rest of the screen reads as the current
     * customer. A missing id or an unknown customer clears both text and tag. Pre-orders are then
     * requested again for the new customer.
     */
    private void initConsumer(Long id) {
        if (id == null) {
            seCustomer.setText("");
            seCustomer.setTag(null);
            return;
        }
        Consumer consumer = consumerDao.load(id);
        if (null != consumer) {
            seCustomer.setText(consumer.getName());
            seCustomer.setTag(consumer.getId());
        } else {
            seCustomer.setText("");
            seCustomer.setTag(null);
        }
        getConsumerPreOrder();
    }

    /**
     * Requests the customer's pre-order stock asynchronously. The tag holds a Long after
     * initConsumer, but a String is also accepted; any other type leaves the id empty. The old
     * list is dropped first, so a pending or failed request leaves it null. saleBill is read here,
     * and the tag is set only after a bill has been loaded.
     */
    private void getConsumerPreOrder() {
        if (seCustomer.getTag() != null) {
            String realId = "";
            if (seCustomer.getTag().getClass().equals(Long.class)) {
                realId = ((Long)seCustomer.getTag()).toString();
            } else if (seCustomer.getTag().getClass().equals(String.class)) {
                realId = (String)seCustomer.getTag();
            }
            removeConsumerPreOrder();

            SaleBillService.getInstance().getConsumerPreOrder(realId, getSettleConsumerId(), null, saleBill.getOrderBillId(), -1, new MyHandler() {
                @Override
                public void onHandleMessage(Message msg) {
                    // Only a success message replaces the list; any other code leaves it null.
                    if (msg.what == SaleBillService.GETCONSUMERPREORDER_SUCCESS) {
                        preOrderStockListForBigConsumer = (List<OrderGoods>) msg.obj;
                    }
                }
            });
        }
    }

    private void removeConsumerPreOrder() {
        preOrderStockListForBigConsumer = null;
    }

    // 获取赠品数据
    private void getPresentGoodsData() {
        // Clears present goods and the adapter's copy before the request, so stale gifts disappear
        // at once. The result replaces them only when it is non-empty.
        if (seCustomer.getTag() != null) {
            String cusId = String.valueOf(getConsumerId());
            removePresentGoodsData();
            adapter.setPresentList(this.presentGoods);
            adapter.notifyDataSetChanged();
            String priceType = getPriceType();
            SaleBillService.getInstance().getPresentGoods("", cusId, priceType, billType, new MyHandler() {
                @Override
                public void onHandleMessage(Message msg) {
                    if (msg.what == SaleBillService.GETPRESENTGOOODS_SUCCESS) {
                        List<BaseSelectGoods> list = (List<BaseSelectGoods>) msg.obj;
                        if (list != null && list.size() > 0) {
                            existPresentGoods = true;
                            presentGoods = (List<BaseSelectGoods>) msg.obj;

                            if (adapter != null) {
                                adapter.setPresentList(presentGoods);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }
    }

    private void removePresentGoodsData() {
        existPresentGoods = false;
        presentGoods = null;
    }

    //显示送货人列表
    private void showDeliverymanList() {
        // Fetches delivery staff and opens the picker when the bill is editable. The handled
        // message is removed from the handler afterwards.
        if (isSupportModify == false)
            return;
        SaleBillService.getInstance().getDeliveryman(new CommonHandler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SaleBillService.GETDELIVERYMAN_OK) {
                    final List lis = (List) msg.obj;
                    showDeliverymanDialog(lis);

                }
                this.removeMessages(msg.what, msg.obj);
            }
        });
    }

    /**
     * Picker with a header row, a cancel button and a clear button. Picking a person, or clearing,
     * writes the deliverer id and name into saleBill and the header, then copies the screen state
     * into the bill. It is skipped once the activity is finishing.
     */
    @Override
    public void showDeliverymanDialog(final List deliverymanList) {
        if (this.isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View ff = LayoutInflater.from(this).inflate(R.layout.dialog_list_store, null);
        final ListView listView = (ListView) ff.findViewById(R.id.stroelistView);
        ((TextView) ff.findViewById(R.id.tv_waiting)).setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        builder.setView(ff);

        builder.setTitle(R.string.text_select);
        // 取消和清空
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.setNeutralButton(R.string.text_clear, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                saleBill.setDeliverId(null);
                saleBill.setDeliverName(null);
                tvSelectDeliveryman.setText("");
                tvSelectDeliveryman.setTag(null);
                insertOrReplaceSaleBill();
            }
        });

        View title = LayoutInflater.from(this).inflate(R.layout.list_deliveryman_item, null);
        title.setBackgroundColor(ContextCompat.getColor(PushBillDetailActivity.this, R.color.listViewHeader));
        listView.addHeaderView(title);
        SelectDeliverymanAdaptor adaptor = new SelectDeliverymanAdaptor(this, deliverymanList);

        final AlertDialog dialog = builder.create();

        listView.setAdapter(adaptor);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> view, View v, int position, long id) {
                // The header occupies position 0 and carries no Deliveryman, so tapping it finds
                // nothing and only closes the dialog.
                if (position < 0)
                    return;
                SaleBillService.Deliveryman selectList = (SaleBillService.Deliveryman) listView.getItemAtPosition(position);
                if (null != saleBill && null != selectList) {
                    saleBill.setDeliverId(selectList.getId());
                    saleBill.setDeliverName(selectList.getName());
                    tvSelectDeliveryman.setText(selectList.getName());
                    tvSelectDeliveryman.setTag(Long.valueOf(selectList.getId()));
                    insertOrReplaceSaleBill();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        int col = ContextCompat.getColor(PushBillDetailActivity.this, R.color.titleback);
        // -2 and -3 are Android's negative and neutral button ids, the cancel and clear buttons
        // above.
        dialog.getButton(-2).setTextColor(col);
        dialog.getButton(-3).setTextColor(col);

    }

    //帮客户接单
    public void helpTakeBill(final Long id) {
        // Takes the push bill over on the customer's behalf. It needs an id and at least one
        // detail, fetches the red-envelope quota and coupon, and after confirmation folds them
        // into the discount before submitting through PushBillHelper. A discount of 5.00, a red
        // envelope of 3 and a coupon of 2 give 10.00. Success returns SUCCESS with PUSH_BILL_ID
        // and closes the screen.
        if (id == null) return;
        if (saleBill == null || saleBill.getDetails() == null || saleBill.getDetails().isEmpty()) {
            showToast(R.string.msg_salebill_error3);
            return;
        }
        showProgressDialog();
        PushBillHelper.getBillAllDiscount(saleBill, new PushBillHelper.GetDiscountInterface() {
            @Override
            public void onGetDiscountBack(final String redEnvelopeQuotas, final PushBillHelper.Coupon coupon, String msg) {
                dismissProgressDialog();
                DialogUtils.showCustomerDialog(mContext, getString(R.string.sure_to_help_take_bill), msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        Double totalDiscount = 0d;
                        String salebillDisc = yh.getText().toString();
                        if (StringUtils.isNotEmpty(salebillDisc)) {
                            totalDiscount = Utils.addTwoDouble(Utils.parseDouble(salebillDisc), totalDiscount);//更新单据优惠
                        }
                        if (StringUtils.isNotEmpty(redEnvelopeQuotas)) {//红包
                            totalDiscount = Utils.addTwoDouble(Utils.parseDouble(redEnvelopeQuotas), totalDiscount);//更新单据优惠
                        }
                        if (null != coupon) {
                            totalDiscount = Utils.addTwoDouble(Double.valueOf(coupon.appUseCouponAmount), totalDiscount);//更新单据优惠
                        }
                        PushBillDetailActivity.this.yh.setText(Utils.formatMoney(String.valueOf(totalDiscount)));
                        // Discount mode recomputes the payment fields from the new discount before
                        // the screen state is copied into saleBill.
                        changeVal(1);
                        insertOrReplaceSaleBill();

                        // Turns the bill into its submission form: numbered details, promotion
                        // records moved into promotionDetails, empty ids cleared and times
                        // stamped.
                        updateSalebillToSubmit();
                        // The take is tied to the push bill through its server id, and the
                        // red-envelope amount travels with the bill.
                        saleBill.setWeChatBillId(mPushBill.getId());
                        saleBill.setUseRedEnvelopeAmount(Utils.parseDouble(redEnvelopeQuotas));
                        PushBillHelper.helpTakeBillWithBillDetail(saleBill, coupon, new PushBillHelper.HelpTakePushBillInterface() {
                            @Override
                            public void onTakePushBillSuc() {
                                dismissProgressDialog();
                                Intent intent = new Intent();
                                intent.putExtra("PUSH_BILL_ID", lidForUpdate);
                                PushBillDetailActivity.this.setResult(Constants.SUCCESS, intent);
                                finishthis();
                            }

                            @Override
                            public void onTakePushBillFail(String msg) {
                                dismissProgressDialog();
                                showTips(msg);
                                // A failed take reverses the red-envelope and coupon amounts that
                                // were added to the discount field, whichever of them is present.
                                if (StringUtils.isNotEmpty(redEnvelopeQuotas) || null != coupon) {//红包未抵扣
                                    double temp = Utils.parseDouble(yh.getText().toString());
                                    if (StringUtils.isNotEmpty(redEnvelopeQuotas)) {
                                        temp = Utils.subtract(temp, Utils.parseDouble(redEnvelopeQuotas));//更新单据优惠
                                    }
                                    if (null != coupon) {
                                        temp = Utils.subtract(Double.valueOf(temp), Double.valueOf(coupon.appUseCouponAmount));//更新单据优惠
                                    }
                                    yh.setText(Utils.formatMoney(String.valueOf(temp)));
                                    changeVal(1);
                                    insertOrReplaceSaleBill();
                                }
                            }
                        });
                    }
                }, null);
            }

            @Override
            public void onGetDiscountFail(String msg) {
                dismissProgressDialog();
                showTips(msg);
            }
        });
    }

	/**
	 * Builds the submission form of saleBill. Each detail with a non-zero attachment number and a
	 * promotion record contributes one SalePromotionDetail copied from that record, and the record
	 * is then removed from the row. Other rows get a null attachment number. helpTakeBill has
	 * already ensured that details is non-empty.
	 */
	private void updateSalebillToSubmit() {
		updateDetailsInfo4Push();
		List<SalePromotionDetail> promotionDetails = new ArrayList<>();
		if (saleBill.getDetails() == null || saleBill.getDetails().isEmpty()) {
			saleBill.setPromotionDetails(promotionDetails);
		}
		for (SaleBillDetail detail : saleBill.getDetails()) {
			if (detail.getDetailAttachmentNum() == null || detail.getDetailAttachmentNum() == 0
					|| detail.getpDetail() == null) {
				detail.setDetailAttachmentNum(null);
				continue;
			}
			SalePromotionDetail pDetail = new SalePromotionDetail();
			pDetail.setDetailAttachmentNum(detail.getpDetail().getDetailAttachmentNum());
			pDetail.setPromotionSeq(detail.getpDetail().getPromotionSeq());
			pDetail.setPromotionId(detail.getpDetail().getPromotionId());
			pDetail.setIsPromotion(detail.getpDetail().getIsPromotion());
			pDetail.setPromotionGoodsId(detail.getpDetail().getId());

			//赠品相关的
			pDetail.setIsPresent(detail.getpDetail().getIsPresent());
			// The present goods id takes the record's own id, the same value used as the promotion
			// goods id above.
			pDetail.setPresentGoodsId(detail.getpDetail().getId());
			pDetail.setIsCostcontract(detail.getpDetail().getIsCostcontract());
			pDetail.setCostcontractId(detail.getpDetail().getCostcontractId());
			pDetail.setCostcontractDetailId(detail.getpDetail().getCostcontractDetailId());
			detail.setpDetail(null);
			promotionDetails.add(pDetail);
		}
		saleBill.setPromotionDetails(promotionDetails);
		SaleBillService.getInstance().removePromotionDetailsPropertyValue(saleBill.getPromotionDetails());
		// clearValueForHttpPost nulls the prepayment and per-method account fields and zero
		// warehouse or deliverer ids. updateTime then stamps work and submit time with the current
		// time.
		clearValueForHttpPost();
		updateTime(saleBill);
	}

	/**
	 * Asks before cancelling the push bill on the server. Success returns SUCCESS with
	 * PUSH_BILL_ID and closes the screen; failure shows the server message. The dialog, together
	 * with the id its listener captured, is built on the first call and reused afterwards.
	 */
	public void onCancelBill(final Long billId) {
		if (billId == null) {
			return;
		}

		if (mCancelBillDialog == null) {
			mCancelBillDialog = DialogUtils.showMakeSureThingWithDissmissDialog(this, getResources().getString(R.string.sure_to_cancel_bill),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PushBillHelper.cancelWechatPushBill(billId, new PushBillHelper.CancelPushBilInterface() {
								@Override
								public void onCancelPushBillSuc() {
									Intent intent = new Intent();
									intent.putExtra("PUSH_BILL_ID", lidForUpdate);
									setResult(Constants.SUCCESS, intent);
									finishthis();
								}

								@Override
								public void onCancelPushBillFail(String msg) {
									showTips(msg);
								}
							});
						}
					});
		}

		// The dialog is shown only when it is not already visible and the activity is not
		// finishing.
		if (!mCancelBillDialog.isShowing() && !isFinishing()) {
			mCancelBillDialog.show();
			DialogUtils.setDilogHeight(this, mCancelBillDialog, 0.32f);
		}
	}

	/**
	 * Loads a bill summary of the given type from the server. The screen is read-only while
	 * waiting. On success the bill is filtered, shown and made editable with a push button; on
	 * error the screen closes with the server message.
	 */
	private void initForBillSummary(final int billType) {
		isSupportModify = false;
		rightBtn.setVisibility(View.GONE);
		if (isHistoryBill())
			rightMore.setVisibility(View.GONE);
		else
			rightMore.setVisibility(View.VISIBLE);

		String billTypeStr = CommonService.getBillTypeStr(billType);
		showProgressDialog();
		CommonService.getInstance().getBillInfoFromServer(lidForUpdate, billTypeStr, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
							case CommonService.GETBILLINFO_OK:
								saleBill = (SaleBill) msg.obj;
								// Keeps only sale-promotion rows and positive ordinary
								// non-pre-order rows, and clears payments before the form is
								// filled.
								filterPushBillDetails();
								initSetDataToForm();
								tvSelectck.setTag(saleBill.getWarehouseId());
								tvSelectck.setText(saleBill.getWarehouseName());
								adapter.setWarehouseId(saleBill.getWarehouseId());
								initUnApproveDetailS();
								isSupportModify = true;
								setIconInBillState();
								titlePopup.cleanAction();
								initData();
								// updatePayInfo overwrites saleBill's type with the screen's
								// billType, so the loaded type is saved here and restored after
								// it.
								int type = saleBill.getType();
								updatePayInfo();
								setSettleMethodOnChangeConsumer();
								doGetAccountMoney();
								saleBill.setType(type);
								rlBottom.setVisibility(View.VISIBLE);
								// isSupportModify was set true just above, so the push button is
								// installed on every successful load.
								if (isSupportModify) {
									rightBtn.setVisibility(View.VISIBLE);
									rightBtn.setText(getString(R.string.text_push));
									rightBtn.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											onPush();
										}
									});
								}
								break;
							case CommonService.GETBILLINFO_ERROR:
								finish();
								showToast(msg.obj.toString());
								break;
						}
						dismissProgressDialog();
					}
				}
		);
	}

	/**
	 * Loads the push bill by id from the push-bill service, converts it to a SaleBill and fills
	 * the screen. A transport failure closes the screen. An unsuccessful result only shows its
	 * message and leaves the screen empty, and a result that cannot be parsed closes it.
	 */
	private void getBillInfoFromServer(long lid) {
		Api.ACTION action = Api.ACTION.GET_PUSHBILL_DETAIL;
		HashMap<String, Object> params = new HashMap<>();
		params.put("id", lid);
		HttpUtils.postNew(action, params, new AbstractResult(MainApplication.getContext()) {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				showProgressDialog();
			}

			@Override
			public void onFailure(Call request, Exception e) {
				finish();
				showToast("请求失败，请稍后重试");
			}

			@Override
			public void onAfter() {
				dismissProgressDialog();
			}

			@Override
			public void onResponse(ResultRsp result) {
				String info = result.getInfo();
				if (!result.isResult()) {
					showToast(info);
				} else {
					if (result.getRetData() != null) {
						JSONObject jsonObject = (JSONObject) result.getRetData();
						mPushBill = CommonService.getInstance().parsePushBill(jsonObject);
						if (mPushBill == null) {
							finish();
							return;
						}
						saleBill = mPushBill.toSaleBill();
						initSetDataToForm();
						tvSelectck.setTag(saleBill.getWarehouseId());
						tvSelectck.setText(saleBill.getWarehouseName());
						adapter.setWarehouseId(saleBill.getWarehouseId());
						initUnApproveDetailS();

						setSettleMethodOnChangeConsumer();
						doGetAccountMoney();

						// Editable when not yet pushed, or when pushed but not a mould bill. This
						// replaces any value setBillDateAndBillNo assigned while the form was
						// filled.
						isSupportModify = mPushBillState == PushBill.PushState.STATE_NOTPUSH.getValue() ||
								(mPushBillState == PushBill.PushState.STATE_PUSHED.getValue() && mPushBill.getBillType() != PushBill.PushBillType.TYPE_MOULD.getValue());
						titlePopup.cleanAction();
						setIconInBillState();
						initData();
						// Same save and restore of the bill type around updatePayInfo as in
						// initForBillSummary.
						int type = saleBill.getType();
						updatePayInfo();
						saleBill.setType(type);
						// Buttons by case. An editable pushed bill gets help-take on the left and
						// a re-push button on the right, and an editable unpushed bill gets the
						// push button. A pushed mould bill gets help-take only. Anything else
						// hides the bottom bar and the right button.
						if (isSupportModify) {
							if (mPushBillState == PushBill.PushState.STATE_PUSHED.getValue()) {
								navbar_left_btn.setVisibility(View.VISIBLE);
								navbar_left_btn.setText(R.string.help_take_bill);
								navbar_left_btn.setOnClickListener(mHelpTakeBillClick);
							} else {
								navbar_left_btn.setVisibility(View.GONE);
							}
							rlBottom.setVisibility(View.VISIBLE);
							rightBtn.setVisibility(View.VISIBLE);
							if (mPushBillState == PushBill.PushState.STATE_PUSHED.getValue())
								rightBtn.setText(getString(R.string.push_repet));
							else
								rightBtn.setText(getString(R.string.text_push));
							rightBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									onPush();
								}
							});
						} else if (mPushBillState == PushBill.PushState.STATE_PUSHED.getValue()
								&& mPushBill.getBillType() == PushBill.PushBillType.TYPE_MOULD.getValue()) {
							navbar_left_btn.setVisibility(View.VISIBLE);
							navbar_left_btn.setText(R.string.help_take_bill);
							rightBtn.setVisibility(View.GONE);
							navbar_left_btn.setOnClickListener(mHelpTakeBillClick);
						} else {
							rlBottom.setVisibility(View.GONE);
							rightBtn.setVisibility(View.GONE);
						}
					}
				}
			}
		}, null, false, null);
	}

	/**
	 * Drops null rows, zero or negative quantities and pre-order rows (isBack 1). A row with an
	 * attachment number is kept only when its promotion record is a sale promotion. The total is
	 * the sum of kept amounts: rows of 10 (quantity 2), 5 (quantity 0) and 8 (isBack 1) leave one
	 * row and a total of 10.
	 */
	private void filterPushBillDetails() {
		if (saleBill == null || saleBill.getDetails() == null) {
			return;
		}
		List<SaleBillDetail> details = new ArrayList<>();
		double totalAmount = 0;
		for (SaleBillDetail detail : saleBill.getDetails()) {
			if (detail == null) {
				continue;
			}
			if (detail.getDetailAttachmentNum() != null) {
				SalePromotionDetail pdetail = detail.getpDetail();
				if (pdetail != null && pdetail.isSalePromotion()) {
					details.add(detail);
					totalAmount += detail.getSubAmount() != null ? detail.getSubAmount() : 0;
				}
			} else if (detail.getQuantity() != null
					&& detail.getQuantity() > 0
					&& (detail.getIsBack() == null || detail.getIsBack() == 0)) {
				details.add(detail);
				totalAmount += detail.getSubAmount() != null ? detail.getSubAmount() : 0;
			}
		}

		saleBill.setTotalAmount(totalAmount);
		countTotalAmount(totalAmount);
		saleBill.setDetails(details);

	}

	/**
	 * Sets the left amount to total minus discount, so 10 - 1.5 gives 8.5. It also clears
	 * prepayment, pre-order and both pay accounts, so the summary bill starts without payments.
	 */
	private void countTotalAmount(double totalAmount) {
		double leftAmount = totalAmount - saleBill.getDiscountAmount();
		saleBill.setLeftAmount(leftAmount);

		saleBill.setPreOrderAccountId(null);
		saleBill.setPrepayAccountId(null);
		saleBill.setPrepayAccountName(null);
		saleBill.setPreOrderAmount(0D);
		saleBill.setPrepayAmount(0D);

		saleBill.setPay1AccountId(null);
		saleBill.setPay1AccountName(null);
		saleBill.setPay1AccountType(null);

		saleBill.setPay2AccountType(null);
		saleBill.setPay2AccountId(null);
		saleBill.setPay2AccountName(null);
	}

	/**
	 * Numbers rows from 1 in list order, replaces a missing original price with 0 and sets each
	 * barcode to the base barcode. Both onPush and updateSalebillToSubmit run it before sending.
	 */
	private void updateDetailsInfo4Push() {
		List<SaleBillDetail> details = saleBill.getDetails();
		for (int i = 0; details != null && i < details.size(); i++) {
			SaleBillDetail detail = details.get(i);
			if (detail != null) {
				detail.setSeq(i + 1);

				if (detail.getOrigPrice() == null) {
					detail.setOrigPrice(0d);
				}

				detail.setBarcode(detail.getBaseBarcode());
			}
		}
	}

	/**
	 * Posts the bill as a PushBill with state pushed. From the push summary, the loaded mPushBill
	 * is refilled from saleBill and keeps its id and the screen's push type. Otherwise a new
	 * PushBill is built with the user's department and no id. The network and empty-detail checks
	 * come first.
	 */
	private void onPush() {

		if (!Utils.checkNetWork(this)) {
			showToast(R.string.push_no_net_work);
			return;
		}

		if (saleBill == null || saleBill.getDetails() == null || saleBill.getDetails().isEmpty()) {
			showToast(R.string.msg_salebill_error3);
			return;
		}

		updateDetailsInfo4Push();

		PushBillManager.getInstance().setPromotionDetailsForPush(saleBill);

		PushBill pushBill;
		if (isFromPushSummary && mPushBill != null) {
			mPushBill.toPushBill(saleBill);
			pushBill = mPushBill;
			pushBill.setBillType(pushBillType);
		} else {
			saleBill.setDeptid(AppCache.getInstance().getUser().getDeptId());
			saleBill.setDeptName(AppCache.getInstance().getUser().getDeptName());
			pushBill = new PushBill(PushBill.PushState.STATE_PUSHED, pushBillType).toPushBill(saleBill);
			pushBill.setId(null);
		}

		pushBill.setState(PushBill.PushState.STATE_PUSHED.getValue());

		Api.ACTION action = Api.ACTION.ADD_PUSHBILL;
		HttpUtils.postNew(action, null, new AbstractResult(MainApplication.getContext()) {

			@Override
			public void onBefore(Request request) {
				showProgressDialog();
			}

			@Override
			public void onFailure(Call request, Exception e) {
				showToast("请求失败，请稍后重试");
			}

			@Override
			public void onAfter() {
				dismissProgressDialog();
			}

			@Override
			public void onResponse(ResultRsp result) {
				String info = result.getInfo();
				if (!result.isResult()) {
					showToast(info);
				} else {
					showToast("推送成功");
					Intent mIntent = new Intent();
					mIntent.putExtra("DIAL_TIME", mDialTime);
					mIntent.putExtra("PUSH_BILL_ID", lidForUpdate);
					setResult(Constants.SUCCESS, mIntent);
					// After finishing, the pushed bill is reopened through the static starter with
					// the id the server returned. That starter adds FLAG_ACTIVITY_NEW_TASK because
					// the application context is used.
					finishthis();

					if (result.getRetData() != null) {
						Long pushBillId = Utils.parseLong(result.getRetData().toString());
						getPushBillDetailIntent(MainApplication.getContext(), pushBillId, billType);
					}
				}
			}
		}, null, false, pushBill);

	}

	/**
	 * The unpushed icon needs an editable bill whose state is not pushed; every other case shows
	 * the pushed icon.
	 */
	private void setIconInBillState() {
		if (isSupportModify && mPushBillState != PushBill.PushState.STATE_PUSHED.getValue()) {
			imgState.setImageResource(R.drawable.ic_unpushed);
			imgState.setVisibility(View.VISIBLE);
		} else {
			imgState.setImageResource(R.drawable.has_pushed);
			imgState.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Rebuilds goodsMap from the customer's last cached bill of this type. Unit ids starting with
     * M, B and P map to the keys "_MID", "_MIN" and "_MAX". Zero or missing prices are skipped,
     * and the first price found for a key is kept. For goods 7 with base prices 0, 2.5 and 3,
     * "7_MIN" becomes 2.5. Without a customer the map is left as it is.
     */
    private void LoadCache() {
        if (seCustomer.getTag() != null && StringUtils.isNotEmpty(seCustomer.getTag().toString())) {
            // 加载缓存
            List<SaleBillDetail> cachedlistSaleBillDetails = saleBillDetailDao.getLastCachedSaleBill(billType, seCustomer.getTag().toString());
            //没有缓存就老方式加载单价
            if (cachedlistSaleBillDetails != null && !cachedlistSaleBillDetails.isEmpty()) {
                goodsMap.clear();
                for (SaleBillDetail saleBillDetail : cachedlistSaleBillDetails) {
                    if (StringUtils.isEmpty(saleBillDetail.getCurrUnitId())) {
                        // 没有单位，跳过
                    } else {
                        if (saleBillDetail.getCurrUnitId().startsWith("M")) {
                            if (!goodsMap.containsKey(saleBillDetail.getGoodsId() + "_MID")) {
                                if (saleBillDetail.getRealPrice() == null || saleBillDetail.getRealPrice() == 0) {
                                } else {
                                    goodsMap.put(saleBillDetail.getGoodsId() + "_MID", saleBillDetail.getRealPrice());
                                }
                            }
                        } else if (saleBillDetail.getCurrUnitId().startsWith("B")) {
                            if (!goodsMap.containsKey(saleBillDetail.getGoodsId() + "_MIN")) {
                                if (saleBillDetail.getRealPrice() == null || saleBillDetail.getRealPrice() == 0) {
                                } else {
                                    goodsMap.put(saleBillDetail.getGoodsId() + "_MIN", saleBillDetail.getRealPrice());
                                }
                            }
                        } else if (saleBillDetail.getCurrUnitId().startsWith("P")) {
                            if (!goodsMap.containsKey(saleBillDetail.getGoodsId() + "_MAX")) {
                                if (saleBillDetail.getRealPrice() == null || saleBillDetail.getRealPrice() == 0) {
                                } else {
                                    goodsMap.put(saleBillDetail.getGoodsId() + "_MAX", saleBillDetail.getRealPrice());
                                }
                            }
                        }
                    }
                }
            } else {
                goodsMap.clear();
            }
        }
    }

    /**
     * The keyboard's search action starts a goods search after checking that a customer and a
     * warehouse are set. Returning false leaves the editor's default handling in place.
     */
    private void initKeyWordSearch(){
        goodsSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (null == seCustomer.getTag() || StringUtils.isEmpty(seCustomer.getTag().toString())
                            || "0".equals(seCustomer.getTag().toString())) {
                        showToast(R.string.msg_salebill_error1);
                        return false;
                    }
                    if (null == tvSelectck.getTag() || "0".equals(tvSelectck.getTag().toString())) {
                        showToast(R.string.msg_salebill_error2);
                    } else {
                        InputMethodManager imm = (InputMethodManager) goodsSearch.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        //隐藏软键盘
                        imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        processSearch(null);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds the header text from the balance response: the prepayment unless it is the
     * Double.MIN_VALUE marker for no value, then the debt. The server's debt limit and debt are
     * also written into the local consumer. A missing limit is stored as the text "null", which
     * the error path of doGetAccountMoney reads as not set.
     */
    private void doShowAccountMoney(SaleBillService.GetConsumerMoreRetData retData) {
        String s = "";
        if (salebillid != null) {
            if (!Utils.isTwoDoubleEquals(Double.MIN_VALUE, retData.getPrePayAmount())) {
                s += getString(R.string.lable_prepay_money, String.valueOf(retData.getPrePayAmount())) + " ";
            }
            Consumer consumer = consumerDao.queryById(getConsumerId());
            if (null != consumer && null != retData) {
                if (retData.getMaxDebtAmount() == null) {
                    consumer.setMaxDebtAmount("null");
                } else {
                    consumer.setMaxDebtAmount(String.valueOf(retData.getMaxDebtAmount()));
                }
                consumer.setDebtAmount(retData.getDebtAmount());
                consumerDao.update(consumer);
            }
            String debt = getDebtAmountStr(retData);
            if (StringUtils.isNotEmpty(debt)) {
                s += getString(R.string.lable_debt_money, debt);
            }
            salebillid.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(s)) {
                salebillid.setText(s);
            } else {
                if (saleBill != null) {
                    salebillid.setText(saleBill.getBillNo());
                } else {
                    salebillid.setText("");
                }
            }
        }
    }

    /**
     * Returns "0.0" when the response or the amount is missing, or the amount is the
     * Double.MIN_VALUE marker.
     */
    private String getDebtAmountStr(SaleBillService.GetConsumerMoreRetData retData) {
        if (null == retData) {
            return "0.0";
        }
        Double debtAmount = retData.getDebtAmount();
        String debt = "0.0";
        if (null != debtAmount && !Utils.isTwoDoubleEquals(Double.MIN_VALUE, debtAmount)) {
            debt = String.valueOf(debtAmount);
        }
        return debt;
    }


    /**
     * Audited, submitted and server-side states turn editing off. Other states stamp the work time
     * with the current time and write it to the local bill table when the bill has a local id.
     * Both load paths assign isSupportModify again after the form is filled.
     */
    private void setBillDateAndBillNo() {
        salebillid.setVisibility(View.VISIBLE);
        if (saleBill.getState() == null) {
            return;
        }
        if (saleBill.getState() == Constants.BillState.AUDIT.getValue() || saleBill.getState() == Constants.BillState.SUBMIT.getValue()
                || saleBill.getState() == Constants.BillState.SERVER_AUDIT.getValue() || saleBill.getState() == Constants.BillState.SERVER_UNAUDIT.getValue()) {
            isSupportModify = false;
        } else {
            String dateStr = Utils.parseDate(Utils.getTodayDate(), "yyyy-MM-dd HH:mm:ss");
            saleBill.setWorkTime(dateStr);
            if (saleBill.getLid() != null) {
                DaoSession daoSession = DaoSessionUtil.getDaoSession();
                daoSession.getSaleBillDao().update(saleBill);
            }
        }
        salebillid.setText(saleBill.getBillNo());
    }

    private boolean isGetAccountMoney() {
        if (saleBill == null) {
            return true;
        }
        if (saleBill.getState() == null) {
            return true;
        }
        if (Constants.BillState.DRAFT.getValue() == saleBill.getState()) {
            return true;
        }
        if (!isBillSummary()) {
            return true;
        }
        if (saleBill.getApproveFlag() != 0) {
            return true;
        }
        if(RightManger.getInstance(this).hasApproveRight(billType)){
            return true;
        }
        return true;
    }

    /**
     * Requests balances for the customer and the settlement customer. On success they are stored
     * and shown. On an error, or the Integer.MIN_VALUE code, the bill number is shown. The
     * available debt is then worked out from the locally cached consumer and saved in preferences
     * with the customer id: a limit of 1000 and a debt of 350 store 650.0.
     */
    private void doGetAccountMoney() {
        try{
            if (isGetAccountMoney()) {
                SaleBillService.getInstance().getAccountMoney(getConsumerId(), getSettleConsumerId(),
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case SaleBillService.GET_ACCOUNT_MONEY_OK:
                                        getConsumerMoreRetData = (SaleBillService.GetConsumerMoreRetData) msg.obj;
                                        doShowAccountMoney(getConsumerMoreRetData);
                                        removeMessages(msg.what, msg.obj);
                                        return;
                                    case Integer.MIN_VALUE:
                                    case SaleBillService.GET_ACCOUNT_MONEY_ERROR:
                                        if (salebillid != null) {
                                            salebillid.setVisibility(View.VISIBLE);
                                            if (saleBill != null) {
                                                salebillid.setText(saleBill.getBillNo());
                                            } else {
                                                salebillid.setText("");
                                            }
                                        }
                                        Consumer consumer = consumerDao.queryById(getConsumerId());
                                        if (consumer != null) {
                                            boolean isSet = false;
                                            double debtAmount = consumer.getDebtAmount();
                                            String maxDebtAmount = consumer.getMaxDebtAmount();
                                            // The "null" text matches what doShowAccountMoney
                                            // stores for a missing limit.
                                            if (!StringUtils.isEmpty(maxDebtAmount) && ! maxDebtAmount.toLowerCase().equals("null")) {
                                                try{
                                                    double maxDebt = Utils.parseDouble(maxDebtAmount);
                                                    if(maxDebt >= 0 && !Utils.isTwoDoubleEquals(debtAmount, Double.MIN_VALUE)){
                                                        double useAmount = Utils.subtract(maxDebt, debtAmount);
                                                        SharedPreferenceUtil.putString(MainApplication.getContext(), "consumerAvailableDebt", String.valueOf(useAmount));
                                                        SharedPreferenceUtil.putString(MainApplication.getContext(), "debtConsumerId", String.valueOf(getConsumerId()));
                                                        isSet = true;
                                                    }
                                                }catch (NumberFormatException e){
                                                    // 解析失败时按未设置处理
                                                }
                                            }
                                            // Nothing is stored when the limit is empty, "null",
                                            // negative or unparsable, or when the debt is the
                                            // marker. Older values are removed in that case, so a
                                            // figure saved for another customer is not left
                                            // behind.
                                            if(!isSet){
                                                SharedPreferenceUtil.remove(MainApplication.getContext(), "consumerAvailableDebt");
                                                SharedPreferenceUtil.remove(MainApplication.getContext(), "debtConsumerId");
                                            }
                                        }
                                        removeMessages(msg.what, msg.obj);
                                        return;
                                    default:
                                        removeMessages(msg.what, msg.obj);
                                }
                            }
                        });
            }
        }catch (Exception e){
            Log.e("PushBillDetailActivity", "error = "+ e.getMessage());
        }
    }

    /**
     * Copies the bill's details into the shared list and makes that list the bill's details, so
     * the adapter and saleBill work on one list.
     */
    private List<SaleBillDetail> doLoadSaleBillDetails() {
        if (listSaleBillDetails == null) {
            listSaleBillDetails = new ArrayList<>();
        }
        listSaleBillDetails.clear();
        List<SaleBillDetail> orinSaleBillDetails = saleBill.getDetails();
        listSaleBillDetails.addAll(orinSaleBillDetails);
        saleBill.setDetails(listSaleBillDetails);
        return listSaleBillDetails;
    }


    /**
     * Fills the screen from saleBill in a fixed order. initConsumer sets the customer tag that the
     * present-goods request and later customer checks read. The details reach the adapter before
     * totals, pre-order amount and footer are computed from them. The method ends with
     * updatePayInfo, which copies the shown payment fields back into the bill.
     */
    private void initSetDataToForm() {
        if (saleBill == null) {
            initWare(null);
            doGetAccountMoney();
        } else {
            setBillDateAndBillNo();
            initConsumer(getConsumerId());
            alertConsumerShowRemark();
            refreshSettleConsumerInfo(saleBill.getSettleConsumerId());
            getPresentGoodsData();
            initWare(saleBill.getWarehouseId());
            doGetAccountMoney();
            tvSelectDeliveryman.setText(saleBill.getDeliverName());
            List<SaleBillDetail> saleBillDetails = doLoadSaleBillDetails();
            if(null != saleBillDetails){
                adapter.setDataList(saleBillDetails);
                adapter.notifyDataSetChanged();
            }
            heji.setText(Utils.formatMoney(saleBill.getTotalAmount()));
            yh.setText(Utils.formatMoney(saleBill.getDiscountAmount()));
            saleBill.setNowDiscountAmount(saleBill.getDiscountAmount());
            // For summaries, the stored first payment moves to the second slot, and the first slot
            // becomes the unpaid line carrying the left amount. With a cash payment of 30 and 70
            // left, the screen shows cash 30 as the second payment and unpaid 70 as the first.
            if (isBillSummary()) {
                saleBill.setPay2AccountName(saleBill.getPay1AccountName());
                saleBill.setPay2AccountType(saleBill.getPay1AccountType());
                saleBill.setPay2Amount(saleBill.getPay1Amount());
                saleBill.setPay2AccountId(saleBill.getPay1AccountId());
                saleBill.setPay1AccountName(getString(R.string.lable_unpaid_account));
                saleBill.setPay1AccountType(saleBill.getPay1AccountType());
                saleBill.setPay1Amount(saleBill.getLeftAmount());
                // updatePayInfo treats account id 0 as no account and replaces it with the default
                // cash account.
                saleBill.setPay1AccountId(0l);
            }
            if (StringUtils.isNotEmpty(saleBill.getPay1AccountName())) {
                setPayAccountName();
                xianjin.setText(Utils.formatMoney(saleBill.getPay1Amount()));
                xianjin.setTag(R.id.PAY_ACCOUNT_ID, saleBill.getPay1AccountId());
                xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, saleBill.getPay1AccountType());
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
            countPreOrderAmount();
            countBillTotal();
            doLoadTotalquantity();
            updateRemarkState();
            setPayViewVisible();
            updatePayInfo();
        }
    }

    /**
     * Highlights the last position and scrolls to the end; each add path calls this after
     * appending a row.
     */
    private void goToButtom() {
        adapter.setSelectItem(listView.getCount() - 1);
        adapter.notifyDataSetChanged();
        listView.setSelection(listView.getCount());
    }

    /**
     * Caches the DAOs and the default cash and pre-order accounts. Without a pre-order account its
     * name is empty and its id and type are null, which makes initPreOrderName try again later.
     */
    private void initDao() {
        daoSession = DaoSessionUtil.getDaoSession();
        saleBillDetailDao = daoSession.getSaleBillDetailDao();
        warehouseDao = daoSession.getWarehouseDao();
        accountDao = daoSession.getAccountDao();
        goodsDao = daoSession.getGoodsDao();

        Account account = accountDao.getCashDefaultAccount();
        if (account != null) {
            defaultAccountName = account.getName();
            defaultAccountID = account.getId();
            defaultAccountType = account.getType();
        }
        account = accountDao.getPreOrderDefaultAccount();
        if (account == null) {
            defaultPreOrderAccountName = "";
            defaultPreOrderAccountID = null;
            defaultPreOrderAccountType = null;
        } else {
            defaultPreOrderAccountName = account.getName();
            defaultPreOrderAccountID = account.getId();
            defaultPreOrderAccountType = account.getType();
        }
        goodsPricePlanDao = daoSession.getGoodsPricePlanDao();
        consumerDao = daoSession.getConsumerDao();
    }

    /**
     * Only EditText views are changed; other TextViews are left as they are.
     */
    public void setEditTextReadOnly(TextView view, boolean isReadOnly) {
        if (view instanceof EditText) {
            if (isReadOnly) {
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
     * Pre-order stock counts only while some quantity is left.
     */
    private boolean isPreOrder(OrderGoods preOrderGoods) {
        return preOrderGoods != null && preOrderGoods.getLeftQuantity() > 0;
    }

    public GoodsDao getGoodsDao() {
        return goodsDao;
    }

	/**
	 * For a pre-order row (isBack 1) with a unit, shows the pre-order panel, fixes the price from
	 * the order and locks price, amount and remark. The package price falls back to the base price
	 * times the unit factor when the order's package price is the Double.MIN_VALUE marker: base
	 * 2.5 and factor 12 give 30. The middle unit works the same way. Other rows hide the panel.
	 */
	private void initModifyGoodsPreOrderStock(OrderGoods preOrderStock,
			final Goods modifyGoods, SaleBillDetail saleBillDetailTemp,
			String currUnitId) {
		if (isPreOrder(preOrderStock)
				&& Integer.valueOf(1).equals(saleBillDetailTemp.getIsBack())
				&& currUnitId != null) {

			view6.setVisibility(View.VISIBLE);
			Double orderPrice = Double.valueOf(0);
			if (currUnitId.startsWith("B")) { // 基本单位
				orderPrice = preOrderStock.getPrice();
			} else if (currUnitId.startsWith("P")) { // 大包装单位
				orderPrice = Double.valueOf(0);
				if (Utils.isTwoDoubleEquals(Double.valueOf(Double.MIN_VALUE),
						preOrderStock.getPkgPrice())) {
					orderPrice = modifyGoods.getUnitFactor() == null ? Double
							.valueOf(0)
							: Double.valueOf(preOrderStock.getPrice()
									.doubleValue()
									* modifyGoods.getUnitFactor().doubleValue());
				} else {
					orderPrice = preOrderStock.getPkgPrice();
				}
			} else if (currUnitId.startsWith("M")) { // 中包装单位
				orderPrice = Double.valueOf(0);
				if (Utils.isTwoDoubleEquals(Double.valueOf(Double.MIN_VALUE),
						preOrderStock.getMidPrice())) {
					orderPrice = modifyGoods.getMidUnitFactor() == null ? Double
							.valueOf(0)
							: Double.valueOf(preOrderStock.getPrice()
									.doubleValue()
									* modifyGoods.getMidUnitFactor()
											.doubleValue());
				} else {
					orderPrice = preOrderStock.getMidPrice();
				}
			}
			etDiaPrice.setText(Utils.formatMoneyByCutZero_4Decimal(orderPrice)); // 订单价格

			ViewUtils.setEditTextReadOnly(etDiaPrice, true); // 订单价格置灰不可编辑

			ViewUtils.setEditTextReadOnly(etSubAmount, true); // 金额置灰不可编辑
			// DigitsKeyListener(false, true) accepts unsigned decimals, so a pre-order quantity
			// cannot be typed as negative.
			etDiaNum.setKeyListener(new DigitsKeyListener(false, true));

			String leftQuantity = getLeftQuantityForPreoder(preOrderStock,
					modifyGoods, saleBillDetailTemp);
			tvPreOrderStockNumText.setText(leftQuantity);

			ViewUtils.setEditTextReadOnly(eTremark, true); // 备注为预购，不可编辑
		} else {
			view6.setVisibility(View.GONE);
		}
	}

	/**
	 * Subtracts from the order's left quantity what other unsubmitted local details already take
	 * from the same pre-order line. The base-unit result is kept in mLeftPreOrderQuantity. Goods
	 * whose taste is counted by child use the parent id. A left quantity of 24 with 6 already
	 * taken gives 18, shown with units.
	 */
	private String getLeftQuantityForPreoder(OrderGoods preOrderStock,
			Goods modifyGoods, SaleBillDetail saleBillDetailTemp) {
		Double leftQuantity = preOrderStock.getLeftQuantity();
		Long goodsId = modifyGoods.getId();
		Long parentGoodsId = modifyGoods.getParentId();
		boolean hasChild = false;
		if (!goodsDao.isCalGoodsTasteByChild(parentGoodsId)) {
			hasChild = false;
		} else {
			hasChild = true;
			goodsId = parentGoodsId;
		}
		Double cuttOffQan = Double.valueOf(saleBillDetailDao
				.getUnsumbitExistSaleBillDetailsQuanlityForPreOrder(hasChild,
						goodsId, billType, saleBillDetailTemp.getPreOrderBillId(), saleBillDetailTemp.getPreOrderBillDetailId(), saleBillDetailTemp.getLid()));
		mLeftPreOrderQuantity = Utils
				.subtract(leftQuantity, cuttOffQan);
		String leftQuantityStr = Utils.parseQuantityWithUnit(
				mLeftPreOrderQuantity, modifyGoods.getUnitFactor(),
				modifyGoods.getMidUnitFactor(), modifyGoods.getBaseUnitName(),
				modifyGoods.getPkgUnitName(), modifyGoods.getMidUnitName());
		return leftQuantityStr;
	}

	private double getLeftPreOrderQuantity() {
		return mLeftPreOrderQuantity == null ? 0D : mLeftPreOrderQuantity
				.doubleValue();
	}

	/**
	 * Overload that uses the row's own current unit.
	 */
	private void initModifyGoodsPreOrderStock(OrderGoods preOrderStock,
			Goods modifyGoods, SaleBillDetail saleBillDetailTemp) {
		initModifyGoodsPreOrderStock(preOrderStock, modifyGoods,
				saleBillDetailTemp, saleBillDetailTemp.getCurrUnitId());
	}

	/**
	 * Fills the reusable modify dialog for one row and wires its buttons. Back cancels. Submit
	 * checks, in order, a non-zero price for sales without promotions, the price, the quantity and
	 * the amount format, then applies the edit through doModGood and closes only if that succeeds.
	 * Delete removes the row at curModifyPosition.
	 */
	private void initViewForModDailog(final SaleBillDetail saleBillDetailTemp,
			final Goods modifyGoods, final OrderGoods preOrderStock, final ModGoodForBillHelper helper) {
		if (dialogView != null) {

			TextView tvGoodName = (TextView) dialogView
					.findViewById(R.id.tv_goodtitle);
			TextView navbar_right_btn = (TextView) dialogView
					.findViewById(R.id.navbar_right_btn);
			TextView navbar_back_btn = (TextView) dialogView
					.findViewById(R.id.navbar_back_btn);
			Button b_submit = (Button) dialogView.findViewById(R.id.b_submit);
			TextView tvDelete = (TextView) dialogView.findViewById(R.id.tv_delete);

			TextView navbar_title_text = (TextView) dialogView
					.findViewById(R.id.navbar_title_text);

			// 商品标题
			tvGoodName.setText(modifyGoods.getName());

			SpecifProductDateDialogHelper specifProductDateDialogHelper = new SpecifProductDateDialogHelper();
			specifProductDateDialogHelper
					.createSpecifProductDateDailog(billType, ""
							+ getWarehouseId(), this, saleBillDetailTemp.getSpecifyDateOpt(), saleBillDetailTemp.getSpecifyDateValue(),saleBillDetailTemp.getAcceptAdjust() , modifyGoods.getId(), dialogView,  new OnIViewClickCallBackListener() {
						
						@Override
						public void onIViewClick(int eventType, Object... args) {
							
						}
					});

			// 修改商品

			String unifactor_lable = SaleBillService.getInstance()
					.getUnifactorLable(modifyGoods);
			tvUnifactorLable.setText(unifactor_lable);

			if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.REJECT.getValue()) {
				navbar_title_text.setText(R.string.lable_modorderbill_rejected_title);
			} else {
				navbar_title_text.setText(R.string.lable_modorderbill_title);
			}

			// A remark equal to one of the preset items shows as a chosen item; any other
			// non-empty remark shows in the free-text box.
			tvRemark.setVisibility(View.VISIBLE);
			eTremark.setVisibility(View.GONE);
			boolean isSelectRemark = false;
			for (int i = 0; i < items.length; i++) {
				String remarkItem = items[i];
				if (remarkItem.equals(saleBillDetailTemp.getRemark())) {
					isSelectRemark = true;
					tvRemark.setText(remarkItem);
					eTremark.setText(remarkItem);
					break;
				}
			}

			if (!isSelectRemark) {
				if (StringUtils.isEmpty(saleBillDetailTemp.getRemark())) {
					tvRemark.setText("");
					tvRemark.setVisibility(View.VISIBLE);
					eTremark.setVisibility(View.GONE);
					eTremark.setText("");
				} else {
					tvRemark.setVisibility(View.GONE);
					eTremark.setVisibility(View.VISIBLE);
					eTremark.setText(saleBillDetailTemp.getRemark());
				}
			}

			etDiaPrice.setText(Utils
					.formatMoneyByCutZero_4Decimal(saleBillDetailTemp
							.getRealPrice()));
			// The magnitude is shown, so a quantity stored negative for a return appears positive.
			etDiaNum.setText(Utils.formatQuantity(Double.valueOf(Math.abs(saleBillDetailTemp
					.getQuantity().doubleValue()))));
			etDiaNum.setSelectAllOnFocus(true);
			etDiaPrice.setSelectAllOnFocus(true);
			etSubAmount.setSelectAllOnFocus(true);

			// 可编辑
			if (isModPrice(saleBillDetailTemp, modifyGoods)) {
				ViewUtils.setEditTextReadOnly(etDiaPrice, false);
				ViewUtils.setEditTextReadOnly(etSubAmount, false);
			} else {
				ViewUtils.setEditTextReadOnly(etDiaPrice, true);
				ViewUtils.setEditTextReadOnly(etSubAmount, true);
			}
			// 预购单不可以改价格
			if (!isPreOrder(preOrderStock)) {
				// The focus request is delayed 50 ms so it runs after the row click has shown the
				// dialog. Pre-order rows focus the quantity instead, because their price is
				// locked.
				etDiaPrice.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (isModPrice(saleBillDetailTemp, modifyGoods)) { // 可编辑时，编辑框获取焦点
							etDiaPrice.requestFocus();
							etDiaPrice.selectAll(); // 全选
						}
					}
				}, 50);
			} else {
				etDiaNum.postDelayed(new Runnable() {

					@Override
					public void run() {
						etDiaNum.requestFocus(); // 编辑框获取焦点
						etDiaNum.selectAll(); // 全选
					}
				}, 50);
			}

			navbar_right_btn.setVisibility(View.VISIBLE);
			navbar_back_btn.setVisibility(View.VISIBLE);

			OnClickListener onClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (alertDialog == null) {
						return;
					}
					int viewId = v.getId();
					switch (viewId) {

					case R.id.navbar_back_btn:
						alertDialog.cancel();
						break;
					case R.id.b_submit:
						if (!validateExGivedOnMod(etSubAmount)) {
							showToast(R.string.msg_validate_promotion_noZero);
							return;
						}
						if (!Utils.isValidPrice(etDiaPrice.getText()
								.toString())) {
							showToast("商品价格不合法");
							return;
						}
						if (!Utils.isValidQuantiy(etDiaNum.getText()
								.toString())) {
							showToast("商品数量不合法");
							return;
						}
						if (StringUtils.isNotEmpty(etSubAmount.getText()
								.toString())) {
							if (!Utils.isValidAmount(etSubAmount.getText()
									.toString())) {
								showToast("金额不合法");
								return;
							}
						}
						if (doModGood(saleBillDetailTemp, modifyGoods,
								preOrderStock , helper)) {
							alertDialog.cancel();
						}

						break;
					case R.id.tv_delete:
						doDelGood();
						alertDialog.cancel();
						break;
					default:
						break;

					}
				}

			};

			navbar_back_btn.setOnClickListener(onClickListener);
			b_submit.setOnClickListener(onClickListener);

			tvDelete.setOnClickListener(onClickListener);

			// Goods whose taste is held on the cloud for this warehouse get a read-only quantity.
			initQuantityView(modifyGoods.getId());
		}

	}

	/**
	 * Return bills and return rows are always price-editable. Other rows need the company's
	 * modify-price option, goods that allow discount, and no pre-order stock in mPreOrderStock,
	 * the entry found for the row being edited.
	 */
	private boolean isModPrice(SaleBillDetail saleBillDetail, Goods modifyGoods) {
		if (saleBillDetail == null) {
			return false;
		} else if (billType == Constants.BillType.REJECTED.getValue() || billType == Constants.BillType.REJECTED_ORDER.getValue()) {  // 滞销品
			return true;
		} else if (saleBillDetail.getGoodState().intValue() == SaleBillDetail.GoodState.REJECT.getValue()) {  // 滞销品
			return true;
		} else if (AppCache.getInstance().getCompanyConfig()
				.isSupportModifyPrice() && !isPreOrder(mPreOrderStock)   // 支持改价
				&& modifyGoods.getDiscount().booleanValue()) { // 支持折扣
			return true;
		}

		return false;
	}

	/**
	 * Applies the modify dialog to the row. The production date is checked when the goods needs
	 * one and either something was typed or the whole bill needs it, and it is stored as
	 * yyyy-MM-dd. For goods without sub-specifications, the specify-date values are read back from
	 * the dialog's tags. validateMod runs next; on success the row takes the new unit, price,
	 * quantity, remark and amount, and totals are recounted.
	 */
	private boolean doModGood(SaleBillDetail saleBillDetailTemp,
			Goods modifyGoods, OrderGoods preOrderStock, ModGoodForBillHelper helper) {
		String productionDate = null;
		boolean needVerifyProductDate = SaleBillService.getInstance()
				.hasProductDateStatus(billType,
						modifyGoods.getProductionDateState());
		if (needVerifyProductDate) {
			String et_value = Utils.getPD_literal2valueNoStrip(etProductDate
					.getText().toString());
			String inputDate_yyyyMMdd = BillService.getPD_DATEFORMAT(et_value);
			// 有输入的情况才会校验，除非是全需要生产日期的情况
			if (StringUtils.isNotEmpty(inputDate_yyyyMMdd)
					|| hasAllBillProductDate) {
				boolean validProductDate = SaleBillService.getInstance()
						.validateInputProductDate(inputDate_yyyyMMdd);
				if (!validProductDate) {
					Toast.makeText(PushBillDetailActivity.this,
							R.string.msg_inputproductdate_error,
							Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			inputDate_yyyyMMdd = Utils.parseDate(
					Utils.parseDateFormat(inputDate_yyyyMMdd, "yyyyMMdd"),
					"yyyy-MM-dd");
			productionDate = inputDate_yyyyMMdd;
		}

		if (!SaleBillService.getInstance()
				.getSpecificationGoods(saleBillDetailTemp.getGoodsId()).isHasSub()) {

			// 规格时间
			if (dialogView != null) {
				TextView tv_specify_date = (TextView) dialogView
						.findViewById(R.id.tv_specify_date);
				String specifyDateValue = null;
				if (tv_specify_date.getTag(R.id.TAG_acceptAdjust) != null) {
					specifyDateValue = (String) tv_specify_date
							.getTag(R.id.TAG_specifyDateValue);
				}
				String specifyDateOpt = null;
				if (tv_specify_date.getTag(R.id.TAG_specifyDateOpt) != null) {
					specifyDateOpt = (String) tv_specify_date
							.getTag(R.id.TAG_specifyDateOpt);
				}
				Integer acceptAdjust = null;
				if (tv_specify_date.getTag(R.id.TAG_acceptAdjust) != null) {
					acceptAdjust = (Integer) tv_specify_date
							.getTag(R.id.TAG_acceptAdjust);
				}
				saleBillDetailTemp.setAcceptAdjust(acceptAdjust);
				saleBillDetailTemp
						.setSpecifyDateValue(specifyDateValue);
				saleBillDetailTemp
						.setSpecifyDateOpt(specifyDateOpt);
			}
		}

		helper.updateTasteDetails(saleBillDetailTemp);

		// A unit change also sets the original price to the default price recorded for that unit
		// and row state. A null recording keeps the old original price.
		if (validateMod(saleBillDetailTemp, modifyGoods)) {
			Double currUnitFactor = null;
			String currUnitName = "";
			if (StringUtils.isNotEmpty(selectedCurrUnitId)) {
				if (selectedCurrUnitId.startsWith("P")) {
					currUnitFactor = modifyGoods.getUnitFactor();
					currUnitName = modifyGoods.getPkgUnitName();

					if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.SALE.getValue()) {
						setOrigPrice_onMod(saleBillDetailTemp, maxPriceByGetPrice);
					} else {
						setOrigPrice_onMod(saleBillDetailTemp, maxPriceByGetRejectPrice);
					}

				} else if (selectedCurrUnitId
						.startsWith("B")) {
					currUnitFactor = Double.valueOf(1);

					currUnitName = modifyGoods.getBaseUnitName();

					if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.SALE.getValue()) {
						setOrigPrice_onMod(saleBillDetailTemp, minPriceByGetPrice);
					} else {
						setOrigPrice_onMod(saleBillDetailTemp, minPriceByGetRejectPrice);
					}

				} else if (selectedCurrUnitId.startsWith("M")) {
					currUnitFactor = modifyGoods.getMidUnitFactor();
					currUnitName = modifyGoods.getMidUnitName();

					if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.SALE.getValue()) {
						setOrigPrice_onMod(saleBillDetailTemp, midPriceByGetPrice);
					} else {
						setOrigPrice_onMod(saleBillDetailTemp, midPriceByGetRejectPrice);
					}
				}
				saleBillDetailTemp.setCurrUnitId(selectedCurrUnitId);
				saleBillDetailTemp.setCurrUnitFactor(currUnitFactor);
				saleBillDetailTemp.setCurrUnitName(currUnitName);
			}
			saleBillDetailTemp.setProductionDate(productionDate); // 生产日期

			saleBillDetailTemp.setRealPrice(Utils.parseDouble(etDiaPrice.getText()
					.toString())); // 改变后的商品单价
			saleBillDetailTemp.setQuantity(Utils.parseDouble(etDiaNum.getText()
					.toString())); // 改变后的商品数量
			// The spinner's label replaces the unit name set from the unit id above.
			saleBillDetailTemp
					.setCurrUnitName(spinner.getSelectedItem().toString()); // 改变单位名称
			saleBillDetailTemp.setDiscount(CommonService.getDiscount(
					saleBillDetailTemp.getOrigPrice(),
					saleBillDetailTemp.getRealPrice()));// 改变折扣

			saleBillDetailTemp.setRemark(eTremark.getText().toString()); // 改变备注信息
			// 金额
			saleBillDetailTemp.setSubAmount(Utils.parseDouble(etSubAmount
					.getText().toString()));

			// 更新UI
			adapter.notifyDataSetChanged();

			insertOrReplaceSaleBillDetail(saleBillDetailTemp);

			// 如果是预购单，重新计算预购金额
			if (isPreOrder(preOrderStock)) {
				// Pre-order amount is recounted only when the row has pre-order stock.
				// countPreOrderAmount sums the rows with isBack 1.
				countPreOrderAmount();
			}

			countAmmount(); // 计算总金额信息

			insertOrReplaceSaleBill();

			doLoadTotalquantity();

			return true;
		}

		return false;
	}

	/**
	 * 修改操作原价
	 */
	private void setOrigPrice_onMod(SaleBillDetail saleBillDetail,
			Double OrigPrice) {
		if (OrigPrice != null && saleBillDetail != null) {
			saleBillDetail.setOrigPrice(OrigPrice);
		}
	}

	/**
	 * Entry for helper dialogs that edited a row themselves. It refreshes the list and recounts
	 * totals and the footer, but leaves the pre-order amount and the bill's header fields as they
	 * are.
	 */
	public void doModGood(SaleBillDetail saleBillDetail) {
		adapter.notifyDataSetChanged();
		insertOrReplaceSaleBillDetail(saleBillDetail);
		countAmmount();
		doLoadTotalquantity();
	}

	/**
	 * Removes the row at curModifyPosition, then recounts pre-order amount and totals, copies
	 * screen values into saleBill and refreshes the footer. It does nothing before a row has been
	 * opened.
	 */
	private void doDelGood() {
		if (curModifyPosition == -1) {
			return;
		}
		SaleBillDetail saleBillDetail = listSaleBillDetails
				.get(curModifyPosition);

		if (saleBillDetail == null) {
			return;
		}

		listSaleBillDetails.remove(curModifyPosition);
		adapter.setSelectItem(null);
		adapter.notifyDataSetChanged();

		countPreOrderAmount();

		countAmmount();

		insertOrReplaceSaleBill();

		doLoadTotalquantity();
	}

    /**
     * Builds the modify dialog once; each row click refills it. It also creates
     * listSaleBillDetails and the adapter, so it must run before anything touches them, and it
     * installs the row click and long-press listeners. The unit spinner is backed by dataList,
     * which each row click refills.
     */
    private void initModifyGoodsDialog() {

        builder = new AlertDialog.Builder(this,
                R.style.DialogFullscreen);// 创建一个窗口

        LayoutInflater inflater = LayoutInflater.from(this);
        dialogView = inflater
                .inflate(R.layout.dialog_salebill_modify_goods, null);

        items = BillService.getInstance().getGoodRemark();

        spinner = (Spinner) dialogView.findViewById(R.id.spinner);
        etDiaPrice = (EditText) dialogView.findViewById(R.id.et_dia_price);
        llSelPrice = (LinearLayout) dialogView.findViewById(R.id.ll_selprice);
        etDiaNum = (EditText) dialogView.findViewById(R.id.et_dia_num);
        ViewUtils.setQuantityRange(etDiaNum);
        etSubAmount = (EditText) dialogView.findViewById(R.id.et_subAmount);

        tvUnifactorLable = (TextView) dialogView
                .findViewById(R.id.tv_unifactorLable);
        eTremark = (EditText) dialogView.findViewById(R.id.et_remark);
        // 设置长度限制5 位
        eTremark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        tvRemark = (TextView) dialogView.findViewById(R.id.tv_remark);
        tvAvailableStockNum = (TextView) dialogView
                .findViewById(R.id.tv_stock_num);
        tvStockTip = (TextView) dialogView.findViewById(R.id.tv_stock_tip);
        tvRealStockTip = (TextView) dialogView
                .findViewById(R.id.tv_real_stock_tip);
        tvStockNum = (TextView) dialogView.findViewById(R.id.tv_real_stock_num);

        llProductDate = (LinearLayout) dialogView.findViewById(R.id.ll_productdate);
        etProductDate = (EditText) dialogView.findViewById(R.id.et_productdate);
        ivProductDate = (ImageView) dialogView.findViewById(R.id.iv_productdate);
        llProductdateStock = (LinearLayout) dialogView
                .findViewById(R.id.ll_productdate_stock);
        tvProductdateStockNum = (TextView) dialogView
                .findViewById(R.id.tv_productdate_stock_num);
        tvProductdateStockText = (TextView) dialogView
                .findViewById(R.id.tv_productdate_stock_text);
        tvProductdateStockTip = (TextView) dialogView
                .findViewById(R.id.tv_productdate_stock_tip);
        view6 = (LinearLayout) dialogView.findViewById(R.id.ll_v6);
        tvPreOrderStockNumText = (TextView) dialogView
                .findViewById(R.id.tv_preorderstock_num);

        dataList = new ArrayList<String>();

        // 数组适配器 将可选内容与ArrayAdapter连接起来
        arrAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, dataList);

        // 设置下拉列表的风格
        arrAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 将adapter 添加到spinner中
        spinner.setAdapter(arrAdapter);
        addListenerOnMod();
        PriceCountWatcher watcher = new PriceCountWatcher(etDiaPrice, etDiaNum,
                etSubAmount);
        etDiaPrice.addTextChangedListener(watcher);

        etDiaNum.addTextChangedListener(watcher);
        etSubAmount.addTextChangedListener(watcher);

        tvRemark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                new AlertDialog.Builder(PushBillDetailActivity.this)
                        .setTitle(R.string.text_select)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String text = items[which];
                                // Picking the entry equal to "其它" hides the fixed label and opens
                                // an empty free-text box. Any other entry becomes the remark
                                // directly.
                                if ("其它".equals(text)) {
                                    v.setVisibility(View.GONE);
                                    eTremark.setText("");
                                    eTremark.setVisibility(View.VISIBLE);
                                    eTremark.requestFocus();

                                } else {
                                    ((TextView) v).setText(text);
                                    eTremark.setText(text);
                                }
                            }
                        }).setNegativeButton(R.string.text_cancel, null).show();
            }
        });

        // Touching the dialog's bottom area hides the keyboard; returning false lets the touch
        // continue.
        dialogView.findViewById(R.id.rl_bottom).setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        return false;
                    }
                });


        builder.setView(dialogView);

        listSaleBillDetails = new ArrayList<SaleBillDetail>();

        // The adapter gets the same list instance that doLoadSaleBillDetails later fills and hands
        // to saleBill.
        adapter = new SaleBillAdaptor(this, listSaleBillDetails);
        adapter.setBillType(billType);
        adapter.setIntentType(Constants.IntentType.BillSummary.getValue());

        listView.setAdapter(adapter);

        // Long press acts on promotion rows of an editable bill. Rows with an attachment number of
        // null, 0 or -1 consume the press and do nothing, as does a read-only bill. Position 0 is
        // the header, and a position equal to the row count is the footer.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    return false;
                }
                int pos = position - 1;
                if (pos == listSaleBillDetails.size()) {

                    return false;
                }

                saleBillDetailTemp = listSaleBillDetails.get(pos);
                if (saleBillDetailTemp.getDetailAttachmentNum() == null || saleBillDetailTemp.getDetailAttachmentNum() == 0 || saleBillDetailTemp.getDetailAttachmentNum() == -1) {
                    return true;
                }
                if (!isSupportModify) {
                    return true;
                }

                showDelSalebillDetailDialogForLongPress(saleBillDetailTemp, saleBillDetailTemp.getDetailAttachmentNum());


                return true;
            }
        });

        // Opens a row. Promotion rows go to the cost-agreement edit dialog when SaleBillService
        // links them to a promotion; otherwise a toast says they cannot be edited. Ordinary rows
        // fill and show the modify dialog.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                if (!isSupportModify) {
                    return;
                }
                if (position == 0) {
                    return;
                }

                final int pos = position - 1;

                if (pos == listSaleBillDetails.size()) {
                    return;
                }


                initUnApproveDetailS();

                curModifyPosition = pos;


                saleBillDetailTemp = listSaleBillDetails.get(pos);

                if (saleBillDetailTemp.getDetailAttachmentNum() != null && saleBillDetailTemp.getDetailAttachmentNum() != 0 && saleBillDetailTemp.getDetailAttachmentNum() != -1) {
                    if (isBillSummary()) {
                        boolean isProduce= SaleBillService.getInstance().isContactSalePromotionDetail(saleBillDetailTemp);
                        if(isProduce){
                            AlertDialog alertDialog = null;
                            try {
                                // With no warehouse chosen the id stays null, Long.valueOf throws,
                                // and the catch logs the error without opening a dialog.
                                String warehouseId = null;
                                if (tvSelectck.getTag() != null) {
                                    warehouseId = tvSelectck.getTag().toString();
                                }
                                alertDialog = AddOrModForCostAgreementDetail.getInstance(PushBillDetailActivity.this).createModDialog(true, saleBillDetailTemp, Long.valueOf(warehouseId), presentGoods, billType,saleBill.getOrderBillId(), intentType);
                                if (alertDialog != null && !isFinishing()) {
                                    alertDialog.show();
                                }
                            } catch (Exception e) {
                                Log.e("PushBillDetailActivity", "error = " + e.getMessage());
                            }
                        }else {
                            showToast(R.string.msg_sele_salebill_unupdate);
                        }

                    } else {
                        // Outside a summary the link is checked by attachment number rather than
                        // by the whole row.
                        boolean isProduce= SaleBillService.getInstance().isContactSalePromotionDetail(saleBillDetailTemp.getDetailAttachmentNum());
                        if(isProduce){
                            AlertDialog alertDialog = null;
                            try {
                                String warehouseId = null;
                                if (tvSelectck.getTag() != null) {
                                    warehouseId = tvSelectck.getTag().toString();
                                }
                                alertDialog = AddOrModForCostAgreementDetail.getInstance(PushBillDetailActivity.this).createModDialog(false, saleBillDetailTemp, Long.valueOf(warehouseId), presentGoods, billType,saleBill.getOrderBillId(), intentType);
                                if (alertDialog != null && !isFinishing()) {
                                    alertDialog.show();
                                }
                            } catch (Exception e) {
                                Log.e("PushBillDetailActivity", "error = " + e.getMessage());
                            }
                        }else {
                            showToast(R.string.msg_sele_salebill_unupdate);
                        }

                    }
                    return;
                }

                goodState = saleBillDetailTemp.getGoodState();

                // A row whose goods is no longer stored locally can only be deleted.
                modifyGoods = goodsDao.load(saleBillDetailTemp.getGoodsId());
                if (modifyGoods == null) {
                    showDelSalebillDetailDialog();

                    return;
                }

                // The row's pre-order ids are copied to the goods so getGoodsPreOrderStock can
                // match the customer's pre-order lines.
                modifyGoods.setPreOrderBillId(saleBillDetailTemp.getPreOrderBillId());
                modifyGoods.setPreOrderBillDetailId(saleBillDetailTemp.getPreOrderBillDetailId());
                modifyGoods.setPreOrderBillNo(saleBillDetailTemp.getPreOrderBillNo());
                final OrderGoods preStock = getGoodsPreOrderStock(modifyGoods);
                mPreOrderStock = preStock;

                final ModGoodForBillHelper helper = new ModGoodForBillHelper(
                        PushBillDetailActivity.this, billType,
                        getWarehouseId());

                // 初始化弹出框中的公共的一些对象
                initViewForModDailog(saleBillDetailTemp, modifyGoods, preStock, helper);
                helper.setCurrUnitName(saleBillDetailTemp.getCurrUnitName());
                initSpecifForModDialog(saleBillDetailTemp, etDiaNum, dialogView, helper);
                doInitProductDate(saleBillDetailTemp);  //产品批号
                setProductDate(saleBillDetailTemp);
                // 非预约商品聚焦价格输入框，预约商品聚焦数量输入框
                if (!isPreOrder(preStock)) {
                    KeyBoardUtils.openKeybord(etDiaPrice, PushBillDetailActivity.this);
                } else {
                    KeyBoardUtils.openKeybord(etDiaNum, PushBillDetailActivity.this);
                }
                initModifyGoodsPreOrderStock(preStock, modifyGoods, saleBillDetailTemp);// 初始化预约库存信息

                // Units are listed as package, middle, base, skipping unnamed ones, so spinner
                // positions depend on which names exist.
                dataList.clear();
                if (StringUtils.isNotEmpty(modifyGoods.getPkgUnitName())) {
                    dataList.add(modifyGoods.getPkgUnitName());
                }
                if (StringUtils.isNotEmpty(modifyGoods.getMidUnitName())) {
                    dataList.add(modifyGoods.getMidUnitName());
                }
                if (StringUtils.isNotEmpty(modifyGoods.getBaseUnitName())) {
                    dataList.add(modifyGoods.getBaseUnitName());
                }

                arrAdapter.notifyDataSetChanged();
                final int size = dataList.size();

                selectedCurrUnitId = saleBillDetailTemp.getCurrUnitId();
                if (StringUtils.isEmpty(selectedCurrUnitId)) {
                    if (size > 0) {
                        spinner.setSelection(0, true);
                    }
                } else {
                    // With two units, the position depends on which pair exists. Package and base
                    // put base at 1, package and middle put middle at 1, and middle and base put
                    // middle at 0.
                    if (size == 1) {
                        spinner.setSelection(0, true);
                    } else if (size == 2) {
                        if (selectedCurrUnitId
                                .equals(modifyGoods.getPkgUnitId())) {
                            spinner.setSelection(0, true);
                        } else if (selectedCurrUnitId
                                .equals(modifyGoods.getBaseUnitId())) {
                            spinner.setSelection(1, true);
                        } else if (selectedCurrUnitId.equals(modifyGoods
                                .getMidUnitId())) {
                            spinner.setSelection(StringUtils.isNotEmpty(modifyGoods.getPkgUnitName()) ? 1 : 0, true);
                        }
                    } else if (size == 3) {
                        if (selectedCurrUnitId
                                .equals(modifyGoods.getPkgUnitId())) {
                            spinner.setSelection(0, true);
                        } else if (selectedCurrUnitId.equals(modifyGoods
                                .getBaseUnitId())) {
                            spinner.setSelection(2, true);
                        } else if (selectedCurrUnitId.equals(modifyGoods
                                .getMidUnitId())) {
                            spinner.setSelection(1, true);
                        }
                    }
                }

                // The tag holds the unit shown last, so a selection callback for the same unit
                // skips the price lookup.
                spinner.setTag(saleBillDetailTemp.getCurrUnitId());
                initSelPrice(modifyGoods);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        String strCurrUnitId = selectedCurrUnitId;
                        String currUnitName = (String) spinner
                                .getItemAtPosition(position);
                        // Positions map back to unit ids the same way they were listed. With two
                        // units, position 0 is package if named, else middle, and position 1 is
                        // base if named, else middle.
                        if (size == 1) {
                            if (position == 0) {
                                strCurrUnitId = modifyGoods.getBaseUnitId();
                            }
                        } else if (size == 2) {
                            if (position == 0) {
                                strCurrUnitId = StringUtils.isNotEmpty(modifyGoods.getPkgUnitName()) ? modifyGoods.getPkgUnitId() : modifyGoods.getMidUnitId();
                            } else if (position == 1) {
                                strCurrUnitId = StringUtils.isNotEmpty(modifyGoods.getBaseUnitName()) ? modifyGoods.getBaseUnitId() : modifyGoods.getMidUnitId();
                            }
                        } else if (size == 3) {
                            if (position == 0) {
                                strCurrUnitId = modifyGoods.getPkgUnitId();
                            } else if (position == 1) {
                                strCurrUnitId = modifyGoods.getMidUnitId();
                            } else if (position == 2) {
                                strCurrUnitId = modifyGoods.getBaseUnitId();
                            }
                        }

                        // 重新初始化商品单位大小改变规格展示
                        selectedCurrUnitId = strCurrUnitId;
                        String currUnitName1 = getCurrUnitName(
                                strCurrUnitId, modifyGoods);
                        helper.setCurrUnitName(currUnitName1);

                        initSpecifForModDialog(saleBillDetailTemp, etDiaNum,
                                dialogView, helper);

                        // A price lookup runs only when the unit actually changed.
                        if (!TextUtils.equals((CharSequence) spinner.getTag(), strCurrUnitId)) {
                            getPrice(modifyGoods, strCurrUnitId,
                                    saleBillDetailTemp, preStock);
                        }
                        // 当商品状态不为销售的时候数量不变
                        if (saleBillDetailTemp.getGoodState().intValue() == SaleBillDetail.GoodState.SALE
                                .getValue()) {
                            // Stock is rechecked only for sale rows, using the quantity as typed.
                            handleUnitNumTextChanged(etDiaNum, saleBillDetailTemp, modifyGoods);
                        }
                        spinner.setTag(strCurrUnitId);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


                // Closing the dialog clears the unapproved details held in DataValue.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        initUnApproveDetailS();
                    }
                });
                alertDialog.show();
                adapter.setSelectItem(pos);
                adapter.notifyDataSetChanged();
            }
        });

        alertDialog = builder.create();

        // The product-date icon opens the batch picker for the open row and goods.
        ivProductDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShowSelectProductDateDialog(dialogShowStockList, alertDialog, null, goodState, saleBillDetailTemp, modifyGoods);  //点击右边修改
            }
        });
        // Any touch on the dialog's scroll area closes the keyboard; returning false keeps
        // scrolling.
        svContent = (ScrollView) dialogView.findViewById(R.id.sv_content);
        setScrollOnTouch();
    }

    private void addListenerOnMod() {
        // 生产日期输入框焦点格式化
        BillService.addOnFocusListener_FormatPD(etProductDate);
    }

    private void setScrollOnTouch() {
        svContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.closeKeybord(svContent, PushBillDetailActivity.this);
                return false;
            }
        });
    }

    /**
     * 传入salebillDetail，按促销序号找到同时进行赠送的ListSalebillDetail集合，返回该集合，如果参数为空，返回为空的list
     *
     * @param listSale
     * @param saleBillDetail
     * @return
     */
    private List<SaleBillDetail> getPromotionDetailsByAttachmentNum(List<SaleBillDetail> listSale, SaleBillDetail saleBillDetail) {
        List<SaleBillDetail> listSaleBillDetail = new ArrayList<SaleBillDetail>();
        if (listSale != null && !listSale.isEmpty() && saleBillDetail != null && saleBillDetail.getpDetail() != null && saleBillDetail.getpDetail().getPromotionSeq() != null) {
            for (SaleBillDetail sb : listSale) {
                if (sb.getpDetail() != null && sb.getpDetail().getPromotionSeq() != null && sb.getpDetail().getPromotionSeq() == saleBillDetail.getpDetail().getPromotionSeq()) {
                    listSaleBillDetail.add(sb);
                }
            }
        }
        return listSaleBillDetail;
    }

    /**
     * Confirmation deletes the pressed row together with the rows that
     * getPromotionDetailsByAttachmentNum returns for its promotion sequence. It then recounts
     * pre-order amount, totals, footer and payment fields.
     */
    private void showDelSalebillDetailDialogForLongPress(final SaleBillDetail sbd, final Long detailAttachmentNum) {

        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

            }
        });
        ab.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // 获取该商品的促销序号对应的promotionSalebillDetails
                List<SaleBillDetail> promotionSalebillDetails = getPromotionDetailsByAttachmentNum(listSaleBillDetails, sbd);

                // 获取赠送的商品的集合，删去该集合
                listSaleBillDetails.removeAll(promotionSalebillDetails);
                // 删去普通商品对应的salebillDetail
                if (listSaleBillDetails.contains(sbd)) {
                    listSaleBillDetails.remove(sbd);
                }

                adapter.setDataList(listSaleBillDetails);
                adapter.notifyDataSetChanged();
                // 计算预约单总金额
                countPreOrderAmount();
                // 计算合计金额
                countAmmount();

                // 计算合计数量
                doLoadTotalquantity();
                // 更新支付信息
                updatePayInfo();

            }
        });
        AlertDialog ad = ab.create();
        ad.setMessage(getString(R.string.msg_del_salebill_detail_long_press));
        ad.show();
        ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
        ad.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));

    }

    /**
     * Confirmation deletes the row at curModifyPosition through doDelGood.
     */
    private void showDelSalebillDetailDialog() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

            }
        });
        ab.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDelGood();

            }
        });
        AlertDialog ad = ab.create();
        ad.setMessage(getString(R.string.msg_del_salebill_detail));
        ad.show();
        ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
        ad.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));

    }

    /**
     * Returns the unit name by the id's prefix. An empty id, or a prefix other than B, M or P,
     * gives "".
     */
    private String getCurrUnitName(String selectedCurrUnitId, Goods good) {
        if (StringUtils.isEmpty(selectedCurrUnitId)) {
            return "";
        }
        String currUnitName = "";
        if (selectedCurrUnitId.startsWith("B")) {
            currUnitName = good.getBaseUnitName();
        } else if (selectedCurrUnitId.startsWith("M")) {
            currUnitName = good.getMidUnitName();
        } else if (selectedCurrUnitId.startsWith("P")) {
            currUnitName = good.getPkgUnitName();
        }
        return currUnitName;
    }

    /**
     * Goods with sub-specifications show a spec selector and hide the specify-date and
     * production-date block. The spec dialog is built here with the helper's current unit name,
     * and shown on click after its unit views are reloaded. The unit spinner calls this again so
     * the spec dialog follows the new unit.
     */
    private void initSpecifForModDialog(final SaleBillDetail salebillDetail, final EditText etDiagNum, View dialogView, final ModGoodForBillHelper helper) {
        // 规格选择
        TextView tvSelectspecif = dialogView.findViewById(R.id.tv_select_specif);

        helper.setTvSelectSpecif(tvSelectspecif);

        SaleBillService.SpecificationGoods specificationGoods = SaleBillService.getInstance().getSpecificationGoods(
                salebillDetail.getGoodsId());

        if (specificationGoods.isHasSub()) {
            tvSelectspecif.setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.layout_specify_productdate).setVisibility(View.GONE);
            final AlertDialog dialogSpecification = helper.createSpecifDialogOnSubGood(
                    specificationGoods.getGoods(), salebillDetail, etDiagNum, saleBill.getOrderBillId(), intentType);
            // 点击事件
            tvSelectspecif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helper.loadUnitNumViews();
                    dialogSpecification.show();
                }
            });
        } else {
            tvSelectspecif.setVisibility(View.GONE);
        }
    }

    /**
     * Status 2 from getProductDateStatus means the whole bill needs a production date, which sets
     * hasAllBillProductDate.
     */
    @SuppressWarnings("unused")
    private void doInitProductDate(SaleBillDetail salebillDetail) {
        int productDate = getProductDateStatus(salebillDetail.getProductionDateState());

        if (productDate == 2) {
            // 全单需要填写生产日期
            hasAllBillProductDate = true;

        } else {
            hasAllBillProductDate = false;

        }
    }

    /**
     * 1：一直需要填写 2：全单需要填写 3：销退需要填写 其他：从不期需要填写
     *
     * @param goodProductionDateState
     * @return
     */
    @SuppressWarnings("unused")
    private int getProductDateStatus(Integer goodProductionDateState) {
        return SaleBillService.getInstance().getProductDateStatus(billType, goodProductionDateState);

    }


    /**
     * 清除账户信息，例如支付宝，微信后，在Presenter中处理时唯一标识用到的数据
     */
    private void removeAccountInfo() {

        xianjin.setTag(R.id.PAY_ACCOUNT_ID, null);    // type + AccountId
        xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, null);    // type
        tvPay2Num.setTag(R.id.PAY_ACCOUNT_ID, null);    // type + AccountId
        tvPay2Num.setTag(R.id.PAY_ACCOUNT_TYPE, null);    // type
    }

    /**
     * 初始化所有弹出框
     */
    private void initDialog() {
        this.initDebtDialog();//欠款
        this.initDiscountDialog();//优惠
        this.initRemarkDialog();//备注
        this.initAddRemarkDialog();//追加备注
        this.initSelectGoodDialog();//选择商品
    }

    private void setPayAccountName() {
        SaleBillService.getInstance().setPayNameOnOrderBill(xianjinTv);
    }

    /**
     * 欠款
     */
    private void initDebtDialog() {

        // Debt input dialog. The field accepts signed decimals through NegativePriceWatcher.
        // Confirming needs a customer and an amount, and for normal sale bills a debt inside the
        // customer's limit. It then shows the amount, recomputes payments in debt mode and copies
        // the screen state into the bill.
        View lView2 = LayoutInflater.from(PushBillDetailActivity.this)
                .inflate(R.layout.list_input_one_item, null);

        viewNum2 = lView2.findViewById(R.id.et_num);

        setDebtInputType(viewNum2);

        ViewUtils.setAmountRange(viewNum2);

        tvAvailableDebt = lView2.findViewById(R.id.tv_available_debt);
        // 欠款确认点击事件
        customDialog2 = new CustomDialogSingleton(PushBillDetailActivity.this,
                R.string.text_input_balance_amount, lView2,
                new CustomDialogSingleton.OnClickclistener() {
                    @Override
                    public void onClick(View view, AlertDialog dialog) {// 订单信息
                        if (seCustomer.getTag() == null
                                || StringUtils.isEmpty(seCustomer.getTag()
                                .toString())
                                || "0".equals(seCustomer.getTag().toString())) {
                            showToast(R.string.msg_salebill_error1);
                            return;
                        }

                        if (TextUtils.isEmpty(viewNum2.getText())) {
                            showToast(R.string.text_input_amount);
                            return;
                        } else {
                            // 如果是正常订单的话，要判断是否超过了欠款额
                            if (billType == Constants.BillType.NORMAL.getValue()) {
                                if (!isValidDebt()) {
                                    if (!Utils.checkNetWork(MainApplication.getContext())) {
                                        showToast(R.string.msg_consumer_debt_validate_offline);
                                    } else {
                                        showToast(R.string.msg_consumer_debt_validate);
                                    }

                                    return;
                                }
                            }
                            Double input = Utils.parseDouble(viewNum2.getText().toString());
                            qk.setText(Utils.formatMoney(input));
                            changeVal(2);
                            dialog.dismiss();
                            insertOrReplaceSaleBill();
                        }
                    }
                });

        AlertDialog debtDialog = customDialog2.initCustomDialog();

        // 如果是正常单的话，要显示可欠款的额度
        if (billType == Constants.BillType.NORMAL.getValue()) {

            // For normal sale bills, the customer's available debt is shown each time the dialog
            // opens.
            debtDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    if (seCustomer.getTag() == null) {

                        return;
                    }
                    String pid = seCustomer.getTag().toString();

                    Double debt = SaleBillService.getInstance().getAvailableDebt(pid);
                    if (debt != null) {
                        tvAvailableDebt.setText(PushBillDetailActivity.this.getString(R.string.text_consumer_debt_validate, String.valueOf(debt)));
                    } else {
                        tvAvailableDebt.setText("");

                    }

                }
            });
        }
    }

    /**
     * 优惠
     */
    private void initDiscountDialog() {

        // Discount input dialog. The value must be an optional minus sign, digits and an optional
        // decimal part, such as "-3.5" or "12."; ".5" is rejected. It then replaces the discount,
        // recomputes in discount mode and saves to the bill.
        View lView3 = LayoutInflater.from(PushBillDetailActivity.this)
                .inflate(R.layout.list_input_one_item, null);
        viewNum3 = lView3.findViewById(R.id.et_num);

        setDiscountInputType(viewNum3);

        ViewUtils.setAmountRange(viewNum3);

        customDialog3 = new CustomDialogSingleton(PushBillDetailActivity.this,
                R.string.text_input_youhui_amount, lView3,
                new CustomDialogSingleton.OnClickclistener() {

                    @Override
                    public void onClick(View view, AlertDialog dialog) {
                        if (seCustomer.getTag() == null
                                || StringUtils.isEmpty(seCustomer.getTag()
                                .toString())
                                || "0".equals(seCustomer.getTag().toString())) {
                            showToast(R.string.msg_salebill_error1);
                            return;
                        }

                        String input = viewNum3.getText().toString();
                        if (TextUtils.isEmpty(input)) {
                            showToast(R.string.text_input_amount);
                            return;
                        } else if (!input.matches("^(\\-\\d+\\.?\\d*)|(\\d+\\.?\\d*)$")) {
                            showToast(R.string.text_check_amount);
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
     * 追加备注
     */
    private void initAddRemarkDialog() {

        // Appended remarks, up to 32 characters, are sent to the server rather than stored
        // locally.
        View lView4 = LayoutInflater.from(PushBillDetailActivity.this)
                .inflate(R.layout.list_input_one_item2, null);

        viewNum5 = (InputEditText) lView4.findViewById(R.id.et_num);

        viewNum5.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

        customDialog5 = new CustomDialogSingleton(PushBillDetailActivity.this,
                R.string.text_input_remark, lView4,
                new CustomDialogSingleton.OnClickclistener() {

                    @Override
                    public void onClick(View view, AlertDialog dialog) {

                        if (TextUtils.isEmpty(viewNum5.getText())) {
                            showToast(R.string.text_input_remark);
                            return;
                        } else {
                            addRemarkToServer(viewNum5.getText().toString());
                            dialog.dismiss();
                        }
                    }
                });

        customDialog5.initCustomDialog();

    }

    /**
     * Sends an appended remark with bill type code "XS" for normal bills, "TH" for returns and
     * empty otherwise. The bill is identified by the server id for summaries and deliveries, or by
     * the serid otherwise. The TreeMap keeps the parameters sorted by key. On success the header
     * shows the full remark returned by the server.
     */
    private void addRemarkToServer(String addRemarkStr) {
        if (!Utils.checkNetWork(this)) {
            showToast(R.string.msg_net_iserr2);
            return;
        }

        String billTypeStr = "";
        if (billType == Constants.BillType.NORMAL.getValue()) {
            billTypeStr = "XS";
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            billTypeStr = "TH";
        } else {
            billTypeStr = "";
        }

        String billId = "";
        if (isBillSummary() || isBillDeliver()) {
            billId = String.valueOf(saleBill.getId());
        } else {
            billId = String.valueOf(saleBill.getSerid());
        }

        Map<String, String> map = new TreeMap<String, String>();
        map.put("billId", billId);
        map.put("billType", billTypeStr);
        map.put("remark", addRemarkStr);

        HttpUtils.post(Api.ACTION.APPEND_REMARK, map, new AbstractResult(this) {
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
                    JSONObject json = (JSONObject) result.getRetData();
                    String pRemark = JsonUtils.getString(json, "remark", "");
                    saleBill.setRemark(pRemark);
                    rl_00012.setVisibility(View.VISIBLE);
                    tv_all_remark.setText(pRemark);
                    showToast("追加备注成功");

                } else {
                    showToast(result.getInfo());
                }
            }
        });

    }

    /**
     * 备注
     */
    private void initRemarkDialog() {

        // Whole-bill remark, up to 50 characters, stored in saleBill after a customer check.
        View lView4 = LayoutInflater.from(PushBillDetailActivity.this)
                .inflate(R.layout.list_input_one_item2, null);

        viewNum4 = (InputEditText) lView4.findViewById(R.id.et_num);

        viewNum4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        customDialog4 = new CustomDialogSingleton(PushBillDetailActivity.this,
                R.string.text_input_remark, lView4,
                new CustomDialogSingleton.OnClickclistener() {

                    @Override
                    public void onClick(View view, AlertDialog dialog) {
                        if (seCustomer.getTag() == null
                                || StringUtils.isEmpty(seCustomer.getTag()
                                .toString())
                                || "0".equals(seCustomer.getTag().toString())) {
                            showToast(R.string.msg_salebill_error1);
                            return;
                        }

                        saleBill.setRemark(viewNum4.getText().toString());
                        insertOrReplaceSaleBill();
                        dialog.dismiss();
                    }
                });

        customDialog4.initCustomDialog();

    }

    /**
     * 添加商品
     */
    private void initSelectGoodDialog() {

        // Dialog offered when a scanned code finds no goods. processSearch sets the message for
        // each search, and confirming opens the goods file screen.
        builderAddGoods = new AlertDialog.Builder(this);
        builderAddGoods.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialogAddGoods.dismiss();

            }
        });
        builderAddGoods.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(PushBillDetailActivity.this, ViewGoodsFilesActivity.class);
                startActivity(intent);

            }
        });

    }

    /**
     * 恢复优惠输入框内容
     *
     * @param view
     */
    private void resetDiscountInput(EditText view) {

        view.setText(yh.getText());
    }

    /**
     * Signed decimal keyboard, with NegativePriceWatcher trimming characters that break the number
     * pattern.
     */
    private void setDebtInputType(EditText view) {

        view.addTextChangedListener(new NegativePriceWatcher(view));

        view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    private void setDiscountInputType(EditText view) {

        view.addTextChangedListener(new NegativePriceWatcher(view));

        view.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public InterfaceSaleBillPresenter getmPresenter() {
        return mPresenter;
    }

    /**
     * An empty message falls back to the generic network error text.
     */
    @Override
    public void showTips(String info) {
        if (!StringUtils.isEmpty(info)) {
            showToast(info);
        } else {
            showToast(R.string.msg_net_iserr);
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

    /**
     * 启动历史单据页面
     */
    private void toHistoryBillPage() {

        // Needs a customer, whose id is passed to the history screen together with the bill type.
        if (seCustomer.getTag() == null
                || StringUtils.isEmpty(seCustomer.getTag().toString())
                || "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
            return;
        }

        Intent intent = new Intent(PushBillDetailActivity.this, HistoryBillActivity.class);
        intent.putExtra("billType", billType);
        intent.putExtra("CURENT_CUSTOMER_ID", seCustomer.getTag().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    /**
     * Records an analytics event for the bill type, then opens the discount dialog, whose field is
     * reset to the current discount each time it shows.
     */
    private void yh() {
        if (billType == Constants.BillType.NORMAL.getValue()) {
            UMonEventValue("sale_bill_discount", 85);
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            UMonEventValue("return_sale_bill_discount", 75);
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            UMonEventValue("order_bill_discount", 36);
        }
        customDialog3.getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                resetDiscountInput(viewNum3);
            }
        });
        customDialog3.show();
    }

    /**
     * For draft and server-unapproved bills, returns a deep copy converted for HTTP with return
     * quantities and amounts negated, so the rows on screen keep their values. Other states get
     * the live list.
     */
    private List<SaleBillDetail> updateForDrafToPrint() {
        if (null != saleBill.getState()
                && (saleBill.getState() == Constants.BillState.DRAFT.getValue() || saleBill.getState() == Constants.BillState.SERVER_UNAPPROVE.getValue())) {//未上传先提交

            List<SaleBillDetail> tmpSaleBillDetails = Utils.deepCopy(listSaleBillDetails);
            if (tmpSaleBillDetails != null && !tmpSaleBillDetails.isEmpty()) {
                for (SaleBillDetail saleBillDetail : tmpSaleBillDetails) {
                    updateDetailHttpParams(saleBillDetail);
                }

            }
            return tmpSaleBillDetails;

        } else {
            return listSaleBillDetails;
        }
    }

    /**
     * 点击备注
     */
    private void remark() {
        // Records an analytics event and opens the remark dialog prefilled with the bill's remark.
        if (billType == Constants.BillType.NORMAL.getValue()) {
            UMonEventValue("sale_bill_remark", 89);
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            UMonEventValue("return_sale_bill_remark", 79);
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            UMonEventValue("order_bill_remark", 40);
        }
        customDialog4.show();
        if (null != saleBill) {
            viewNum4.setText(saleBill.getRemark());
        }
    }

    // 初始化控件
    private void initView() {
        // Sets up the title bar and hides the debt row. It also builds the PayView used by the
        // money calculations, so it must run before any total is computed.
        setNavTitle(R.string.text_sale_dbills);
        setmNameForMobclickAgent(getNavTitle());
        gson = new Gson();

        titlePopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backUp.setVisibility(View.VISIBLE);
        backUp.setOnClickListener(this);

        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.text_submit);

        rightMore.setVisibility(View.VISIBLE);
        rightMore.setOnClickListener(this);

        qk.setVisibility(View.GONE);
        qkTv.setVisibility(View.GONE);
        llBilltotal = (LinearLayout) findViewById(R.id.ll_billtotal);
        tvTotalReject = (TextView) findViewById(R.id.tv_total_reject);
        tvTotalSale = (TextView) findViewById(R.id.tv_total_sale);

        createPayView();
    }

    /**
     * Hands the amount and label views to a PayView, so SaleBillService can read and write payment
     * amounts directly in them.
     */
    private void createPayView() {
        payView = new SaleBillService.PayView();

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
     * 输入的价格低于最低价时，填入最低价并返回true
     */
    private boolean isLowerThanCheapestPrice(Goods good, SaleBillDetail saleBillDetailTemp) {
        // With a package price of 8 and a package cheapest price of 9, the field becomes 9 and
        // true is returned. A price of 0 or below is not checked, and neither is a unit without a
        // cheapest price.
        boolean bRet = false;
        Double price = Utils.parseDouble(etDiaPrice.getText().toString());
        String goodUnitID = selectedCurrUnitId;
        if (StringUtils.isNotEmpty(goodUnitID)) {
            if (goodUnitID.startsWith("P")) {
                if (null != good.getPkgCheapest()
                        && price > 0 && price < good.getPkgCheapest()) {
                    bRet = true;
                    etDiaPrice.setText(Utils.formatMoneyByCutZero_4Decimal(good.getPkgCheapest()));
                }
            } else if (goodUnitID.startsWith("B")) {
                if (null != good.getBaseCheapest()
                        && price > 0 && price < good.getBaseCheapest()) {
                    bRet = true;
                    etDiaPrice.setText(Utils.formatMoneyByCutZero_4Decimal(good.getBaseCheapest()));
                }
            } else if (goodUnitID.startsWith("M")) {
                if (null != good.getMidCheapest()
                        && price > 0 && price < good.getMidCheapest()) {
                    bRet = true;
                    etDiaPrice.setText(Utils.formatMoneyByCutZero_4Decimal(good.getMidCheapest()));
                }
            }
        }

        return bRet;
    }

    /**
     * 给定单位的价格是否低于最低价
     */
    private boolean isLowerThanCheapestPrice(Goods good, String currUnitId, String price) {
        // The unit is chosen by the first letter, so doAddGood passes plain "P", "M" and "B". A
        // zero or negative price passes the check.
        Double priceByCompute = Utils.parseDouble(price);
        if (currUnitId.startsWith("P")) {
            return null != good.getPkgCheapest()
                    && priceByCompute > 0 && priceByCompute < good.getPkgCheapest();
        } else if (currUnitId.startsWith("B")) {
            return null != good.getBaseCheapest()
                    && priceByCompute > 0 && priceByCompute < good.getBaseCheapest();
        } else if (currUnitId.startsWith("M")) {
            return null != good.getMidCheapest()
                    && priceByCompute > 0 && priceByCompute < good.getMidCheapest();
        }
        return false;
    }

    /**
     * 可以改价时才显示选价入口
     */
    private void initSelPrice(Goods modifyGoods) {

        // INVISIBLE keeps the entry's space in the layout, and removing the listener stops the
        // price dialog for rows whose price is locked.
        if (isModPrice(saleBillDetailTemp, modifyGoods)) {
            llSelPrice.setVisibility(View.VISIBLE);
            llSelPrice.setOnClickListener(selPriceListner);
        } else {
            llSelPrice.setVisibility(View.INVISIBLE);
            llSelPrice.setOnClickListener(null);
        }
    }

    /**
     * 根据控件或单据获取当前客户id
     */
    private long getConsumerId() {
        // Takes the id from the customer tag, or else from the bill, then checks it against the
        // local consumer table. An unknown customer yields 0. As a side effect mConsumer holds the
        // record found, or null.
        long consumerId;
        if (null != seCustomer.getTag()) {
            consumerId = Utils.parseLong(seCustomer.getTag().toString());
        } else {
            consumerId = (null != saleBill && null != saleBill.getConsumerId()) ? saleBill.getConsumerId() : 0;
        }
        mConsumer = consumerDao.queryById(consumerId);
        if (null != mConsumer && null != mConsumer.getId()) {
            consumerId = mConsumer.getId();
        } else {
            consumerId = 0;
        }
        return consumerId;
    }

    /**
     * 获取正在修改的商品id
     */
    private long getGoodId() {
        return (null != modifyGoods && null != modifyGoods.getId()) ? modifyGoods.getId() : 0;
    }

    /**
     * 获取选中的单位id
     */
    private String getCurrUnitId() {
        if (StringUtils.isEmpty(selectedCurrUnitId)) {
            return "";
        } else {
            return selectedCurrUnitId;
        }
    }

    /**
     * 获取最新一次操作的价格
     */
    private void getPrice(Goods goods, String currUnitId, SaleBillDetail saleBillDetailTemp, OrderGoods orderGoods) {
        // Stores the row, goods, unit and pre-order stock in fields, because the price lookup
        // answers through a callback. Sale rows go through the sale path, which also clamps the
        // price to the cheapest; other rows record a reject price. The customer tag must be set.
        Long consumerId = Long.valueOf(seCustomer.getTag().toString());
        mConsumer = consumerDao.queryById(consumerId);

        mSaleBillDetail = saleBillDetailTemp;
        mGoods = goods;
        mCurrUnitId = currUnitId;
        mPreOrderStock = orderGoods;
        if (saleBillDetailTemp.getGoodState() == SaleBillDetail.GoodState.SALE.getValue()) {
            getPriceByReject2Sale();
        } else {
            getPriceBySale2Reject();
        }
    }

    /**
     * Fetches default prices for the open goods and writes the one for the selected unit into the
     * price field, then runs the handler whether or not the lookup succeeded. Return bills always
     * use the reject document type. For document type "1", goods without discount use the standard
     * price structure.
     */
    private void getDefaultPrice(final HandlePice handlePice) {
        String priceType = getPriceType();
        int mSaleGoodState = goodState;
        if (billType == Constants.BillType.REJECTED.getValue()) {
            mSaleGoodState = SaleBillDetail.GoodState.REJECT.getValue();
        }
        String docType = BillService.getInstance().getDocTypeFromGoodSate(mSaleGoodState);
        if ("1".equals(docType)) {
            if (null != modifyGoods && !modifyGoods.getDiscount()) {
                priceType = "pricestructure";
            }
        }
        BillService.getInstance().getPriceForSelectedGoodsMap(Long.valueOf(getConsumerId()), Long.valueOf(getGoodId()), priceType, docType, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                if (msg.what == HandlerMessageCode.OK) {

                    for (Map.Entry<?, UnitPrice> entry : ((Map<?, UnitPrice>) msg.obj).entrySet()) {
                        UnitPrice selectedGoodUnitPrice = entry.getValue();
                        String curPrice = "";
                        if (getCurrUnitId().startsWith("P")) {
                            curPrice = Utils.formatMoneyByCutZero_4Decimal(selectedGoodUnitPrice.getPkgGoodsPrice());
                        } else if (getCurrUnitId().startsWith("M")) {
                            curPrice = Utils.formatMoneyByCutZero_4Decimal(selectedGoodUnitPrice.getMidGoodsPrice());
                        } else if (getCurrUnitId().startsWith("B")) {
                            curPrice = Utils.formatMoneyByCutZero_4Decimal(selectedGoodUnitPrice.getBaseGoodsPrice());
                        }
                        etDiaPrice.setText(curPrice);
                    }
                }
                handlePice.onHandle();
            }
        });
    }

    /**
     * 未开启促销时，销售商品的价格不能为0
     *
     * @param etPrice
     * @return
     */
    private boolean validateExGivedOnMod(EditText etPrice) {
        // Only sale rows without promotions are checked. An empty field counts as -1 and passes,
        // which leaves the empty case to the later price check.
        if (goodState == SaleBillDetail.GoodState.SALE.getValue()
                && !AppCache.getInstance().getCompanyConfig().isOpenPromotion()) {
            double curPrice;
            if (StringUtils.isNotEmpty(etPrice.getText().toString())) {
                curPrice = Utils.parseDouble(etPrice.getText().toString());
            } else {
                curPrice = -1;
            }
            if (curPrice == 0) {
                return false;
            }
        }
        return true;
    }

    private void getPriceByReject2Sale() {
        initSelPrice(modifyGoods);
        getDefaultPrice(handlePriceByByReject2Sale);

    }

    /**
     * 价格不低于最低价，并记录计算出的价格
     */
    private void doHandlePriceByByReject2Sale() {
        // Raises the fetched price to the unit's cheapest and refreshes the pre-order panel for
        // the new unit, which resets pre-order rows to the order price. The result is recorded for
        // doModGood.
        String price = etDiaPrice.getText().toString();
        etDiaPrice.setText(getCheapestPriceStr(mGoods, mCurrUnitId, price));
        initModifyGoodsPreOrderStock(mPreOrderStock, mGoods, mSaleBillDetail, mCurrUnitId);
        setPriceByCompute(mCurrUnitId);
    }

    /**
     * Records the field's price under the unit: P as the package price, B as base, M as middle. An
     * empty field records nothing.
     */
    private void setPriceByCompute(String currUnitId) {
        String priceStr = etDiaPrice.getText().toString();
        if (!StringUtils.isEmpty(priceStr)) {
            Double price = Utils.parseDouble(priceStr);
            if (currUnitId.startsWith("P")) {
                maxPriceByGetPrice = price;
            } else if (currUnitId.startsWith("B")) {
                minPriceByGetPrice = price;
            } else if (currUnitId.startsWith("M")) {
                midPriceByGetPrice = price;
            }
        }
    }

    /**
     * Same recording for reject rows, using the unit kept in mCurrUnitId.
     */
    private void setRejectPriceByCompute() {
        String priceStr = etDiaPrice.getText().toString();
        if (!StringUtils.isEmpty(priceStr)) {
            Double price = Utils.parseDouble(priceStr);
            if (mCurrUnitId.startsWith("P")) {
                maxPriceByGetRejectPrice = price;
            } else if (mCurrUnitId.startsWith("B")) {
                minPriceByGetRejectPrice = price;
            } else if (mCurrUnitId.startsWith("M")) {
                midPriceByGetRejectPrice = price;
            }
        }
    }

    private void getPriceBySale2Reject() {
        initSelPrice(modifyGoods);
        getDefaultPrice(handlePriceBySale2Reject);
    }

    private void doHandlePriceBySale2Reject() {
        setRejectPriceByCompute();
    }

    /**
     * Quantity is read-only for goods whose taste is held on the cloud for this warehouse, and
     * editable otherwise.
     */
    private void initQuantityView(Long mGoodsId) {
        Long warehouseId = getWarehouseId();
        if (SaleBillService.getInstance().isTasteGoodOnCloud(billType, mGoodsId, warehouseId)) {
            disableQuantity();
        } else {
            enableQuantity();
        }
    }

    private void disableQuantity() {
        ViewUtils.setEditTextReadOnly(etDiaNum, true);
    }

    private void enableQuantity() {
        ViewUtils.setEditTextReadOnly(etDiaNum, false);
    }

    /**
     * 该单位的最低价高于给定价格时返回最低价，否则返回给定价格
     *
     * @param good
     * @param currUnitId
     * @param price
     * @return
     */
    private String getCheapestPriceStr(Goods good, String currUnitId, String price) {
        // Only a positive cheapest price counts. For "8" and a cheapest price of 9 the result is
        // "9"; for "10" it stays "10".
        Double result = null;
        if (currUnitId.startsWith("P")) {
            if (null != good.getPkgCheapest()
                    && good.getPkgCheapest() > 0) {
                result = good.getPkgCheapest();
            }
        } else if (currUnitId.startsWith("B")) {
            if (null != good.getBaseCheapest()
                    && good.getBaseCheapest() > 0) {
                result = good.getBaseCheapest();
            }
        } else if (currUnitId.startsWith("M")) {
            if (null != good.getMidCheapest()
                    && good.getMidCheapest() > 0) {
                result = good.getMidCheapest();
            }
        }
        if (StringUtils.isNotEmpty(price) && null != result) {
            if (result - Double.parseDouble(price) > 0) {
                return Utils.formatMoneyByCutZero_4Decimal(result);
            }
        }
        return price;
    }

    /**
     * Unlike getCheapestPriceStr, zero or negative prices are left unchanged, and the cheapest
     * price is written with String.valueOf, so 9 becomes "9.0".
     */
    private String getAndCompareCheapestPriceStr(Goods good, String currUnitId, String price) {
        String result = price;
        Double priceByCompute = Utils.parseDouble(price);
        if (currUnitId.startsWith("P")) {
            if (null != good.getPkgCheapest()
                    && priceByCompute > 0) {
                if (priceByCompute < good.getPkgCheapest())
                    result = String.valueOf(good.getPkgCheapest());
            }
        } else if (currUnitId.startsWith("B")) {
            if (null != good.getBaseCheapest()
                    && priceByCompute > 0) {
                if (priceByCompute < good.getBaseCheapest()) {
                    result = String.valueOf(good.getBaseCheapest());
                }
            }
        } else if (currUnitId.startsWith("M")) {
            if (null != good.getMidCheapest()
                    && priceByCompute > 0) {
                if (priceByCompute < good.getMidCheapest()) {
                    result = String.valueOf(good.getMidCheapest());
                }
            }
        }
        return result;
    }

    /**
     * 修改校正
     */
    private boolean validateMod(SaleBillDetail saleBillDetailTemp, Goods mGoodsTemp) {
        // Checks the modify dialog before it is applied. It requires a price and a non-zero
        // quantity, and taste details for cloud-taste and taste-counted goods. Then it checks
        // either the pre-order limit or, for sale rows, the cheapest price.
        if (StringUtils.isEmpty(etDiaPrice.getText().toString())) {
            showToast(R.string.msg_salebill_dia_price);
            return false;
        } else if (StringUtils.isEmpty(etDiaNum.getText().toString())) {
            showToast(R.string.msg_salebill_dia_num);
            return false;
        } else if (Utils.parseDouble(etDiaNum.getText().toString()) == 0) {
            showToast(R.string.msg_input_not_zero);
            return false;
        }
        Long warehouseId = getWarehouseId();
        if (SaleBillService.getInstance().isTasteGoodOnCloud(billType, mGoodsTemp.getId().longValue(), warehouseId)) {
            if (!hasTasteDetails(saleBillDetailTemp)) {
                Toast.makeText(this, getString(R.string.msg_check_cloudtaste), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (SaleBillService.getInstance().isCountStockByTaste(mGoodsTemp.getId())) {
            if (!hasTasteDetails(saleBillDetailTemp)) {
                Toast.makeText(this, getString(R.string.msg_sub_taste_empty), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // The entered quantity is converted to base units before it is compared with the remaining
        // pre-order quantity. 2 packages at factor 12 give 24, which is refused when 18 remain.
        if (saleBillDetailTemp.isPreOrder()) {
            //预订单的逻辑判断
            Double orderedQuantity = 0.0;
            String count = "";
            if (StringUtils.isNotEmpty(etDiaNum.getText().toString())) {
                count = etDiaNum.getText().toString();
                Double preOrderQuantity = Utils.parseDouble(count);
                String tempCurrUnitId = selectedCurrUnitId;

                if (StringUtils.isNotEmpty(tempCurrUnitId)) {
                    if (tempCurrUnitId.startsWith("P")) {
                        orderedQuantity += preOrderQuantity * mGoodsTemp.getUnitFactor();

                    } else if (tempCurrUnitId.startsWith("B")) {
                        orderedQuantity += preOrderQuantity;
                    } else if (tempCurrUnitId.startsWith("M")) {
                        orderedQuantity += preOrderQuantity * mGoodsTemp.getMidUnitFactor();
                    }
                }
            }

            double preOrderLimitBase = getLeftPreOrderQuantity();//剩余可订量
            if (orderedQuantity > preOrderLimitBase) {
                Toast.makeText(this, R.string.msg_preorderstock_error, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if (saleBillDetailTemp.getGoodState() == SaleBillDetail.GoodState.SALE.getValue()) {
                if (isLowerThanCheapestPrice(mGoodsTemp, saleBillDetailTemp)) {
                    Toast.makeText(this, R.string.msg_validate_cheapest_price, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns 0 when no warehouse is chosen.
     */
    private long getWarehouseId() {
        long warehouseId;
        if (tvSelectck != null && tvSelectck.getTag() != null) {
            warehouseId = Utils.parseLong(tvSelectck.getTag().toString());
        } else {
            warehouseId = 0;
        }
        return warehouseId;
    }

	private boolean hasTasteDetails(SaleBillDetail saleBillDetail) {
		List<GoodsTasteDetail> goodsTasteDetail = saleBillDetail.getGoodsTasteDetail();
		return goodsTasteDetail != null && !goodsTasteDetail.isEmpty();
	}

	/**
	 * Handles clicks for views registered with this activity: back, the more button that opens the
	 * menu, and the deliveryman row.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navbar_back_btn:
				onBackPressed();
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

	/**
	 * Closes the keyboard on the search field, then finishes with the slide-out animation.
	 */
	private void finishthis(){
	    if (goodsSearch != null) {
	        KeyBoardUtils.closeKeybord(goodsSearch, this);
        }

		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Records an analytics event, then opens the warehouse picker when editing is allowed. A pick
	 * updates the header, the adapter and the bill.
	 */
	public void selectCk(){
        if (billType == Constants.BillType.NORMAL.getValue()) {
            UMonEventValue("sale_bill_warehouse", 90);
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            UMonEventValue("return_sale_bill_warehouse", 80);
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            UMonEventValue("order_bill_warehouse", 41);
        }
		if(!isSupportModify){
			return;
		}
		storeService.setOnItemClickListener(new StoreService.OnItemClickListener<Warehouse>() {

			@Override
			public void getReturnObj(Warehouse object) {
				tvSelectck.setText(object.getName());
				tvSelectck.setTag(object.getId());
				adapter.setWarehouseId(object.getId());
				adapter.notifyDataSetChanged();
				insertOrReplaceSaleBill();
			}
		});
		storeService.getStoreLocalData(billType);
		storeService.getStroeAlertDialog().show();
		storeService.getStroeAlertDialog().getButton(-2).setTextColor(ContextCompat.getColor(this, R.color.titleback));
		storeService.getStroeAlertDialog().getButton(-3).setTextColor(ContextCompat.getColor(this, R.color.titleback));
	}

	@OnClick(R.id.ll_addgoods)
	public void addGoods(){
		if(!isSupportModify){
			return;
		}
		if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString()) || "0".equals(seCustomer.getTag().toString())) {
	        showToast(R.string.msg_salebill_error1);
        } else if (tvSelectck.getTag() == null || "0".equals(tvSelectck.getTag().toString())) {
        	showToast(R.string.msg_salebill_error2);
        } else {
			processSearch(null);
		}
	}

	/**
	 * Saves with the draft state.
	 */
	private void insertOrReplaceSaleBill() {
		insertOrReplaceSaleBill(Constants.BillState.DRAFT.getValue());
	}

	/**
	 * Copies the screen into the in-memory saleBill; this method makes no DAO call. It needs a
	 * logged-in user with a company id and a successful updatePayInfo, and returns -1 otherwise.
	 * The chosen warehouse is also remembered in preferences for the next bill.
	 */
	private long insertOrReplaceSaleBill(int type) {
		Long cid = AppCache.getInstance().getUser() != null ? AppCache.getInstance().getUser().getCid() : null;
		if (AppCache.getInstance().getUser() == null || cid == null) {
			showToast(R.string.msg_failed3);
			return -1;
		}
		saleBill.setCid(cid);
		if (updatePayInfo() != 0) {
			return -1;
		}
        if (seCustomer.getTag() != null) {
        	saleBill.setConsumerId(Utils.parseLong(seCustomer.getTag().toString()));
        }
        saleBill.setConsumerName(seCustomer.getText().toString());
        if (tvSelectck.getTag() != null) {
			String warehouseId = tvSelectck.getTag().toString();
			saleBill.setWarehouseId(Utils.parseLong(warehouseId));
			SharedPreferences.Editor editor = config.edit();
			editor.putLong("curent_wroehose_id_order", Utils.parseLong(warehouseId));
			editor.commit();
		}
		saleBill.setWarehouseName(tvSelectck.getText().toString());
		updateRemarkState();
		saleBill.setState(type);
		String date = Utils.parseDate2(new Date());
		// The submit time is set unless the bill is audited and read-only.
		if (saleBill.getState() != Constants.BillState.AUDIT.getValue() || isSupportModify) {
			saleBill.setSubmitTime(date);
		}

        // 实付金额
        saleBill.setAfterDiscountAmount(Utils.parseDouble(heji.getText().toString()) - Utils.parseDouble(yh.getText().toString()));

        // Price type and settlement method are stored with the bill. The amount after discount set
        // just above is total minus discount, so 120 - 5 gives 115.
        saleBill.setPriceType(getPriceType());
        saleBill.setSettleMethod(getSettleMethod());
		return 0;
	}

    /**
     * 更新销售单支付信息（该方法里包含直接收款数据）
     *
     * @return 0/-1-成功/失败
     *
     */
    private long updatePayInfo() {
        Double metaJin;
        String accountName1;
        String accountType1;
        Long accountId1;

        String accountName2 = null;
        Double amount2 = null;
        String accountType2 = null;
        Long accountId2 = null;

        // 默认的收款账户信息，下面会对比补齐
        try {

            // A missing or zero first-payment account id is replaced by the default cash account.
            // The summary's unpaid line, tagged 0, therefore ends up tagged with that account.
            if (xianjin.getTag(R.id.PAY_ACCOUNT_ID) == null || 0 == (Long) xianjin.getTag(R.id.PAY_ACCOUNT_ID)) {
                xianjin.setTag(R.id.PAY_ACCOUNT_ID, defaultAccountID);
            }

            if (xianjin.getTag(R.id.PAY_ACCOUNT_TYPE) == null) {
                xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, defaultAccountType);
            }

            metaJin = Utils.parseDouble(xianjin.getText().toString());
            accountName1 = xianjinTv.getText().toString();
            accountType1 = (String) xianjin.getTag(R.id.PAY_ACCOUNT_TYPE);
            accountId1 = (Long) xianjin.getTag(R.id.PAY_ACCOUNT_ID);

            if (tvPay2Num.getTag(R.id.PAY_ACCOUNT_ID) != null) {
                amount2 = Utils.parseDouble(tvPay2Num.getText().toString());
                accountName2 = tvPay2Lable.getText().toString();
                accountType2 = (String) tvPay2Num.getTag(R.id.PAY_ACCOUNT_TYPE);
                accountId2 = (Long) tvPay2Num.getTag(R.id.PAY_ACCOUNT_ID);
            }

            // 预收款
            if (null != hh.getTag(R.id.PAY_ACCOUNT_ID)) {
                // Prepayment is included only when countPreOrderAmount tagged hh with an account.
                Long preOrderAccountId = (Long) hh.getTag(R.id.PAY_ACCOUNT_ID);
                Double preOrderAmount = Utils.parseDouble(hh.getText().toString());

                saleBill.setPreOrderAccountId(preOrderAccountId);
                saleBill.setPreOrderAmount(preOrderAmount);
            } else {
                saleBill.setPreOrderAccountId(null);
                saleBill.setPreOrderAmount(null);
            }

        } catch (Exception e) {
            // A failure while reading the tags, such as a tag of an unexpected type, returns -1
            // before any account field is reset.
            Log.e("PushBillDetailActivity", "error = " + e.getMessage());
            return -1;
        }

        // 重置收款
        saleBill.setCashAccountId(null);
        // All account fields are cleared and then refilled from the screen, so payments removed on
        // screen disappear from the bill.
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

        if (StringUtils.isNotEmpty(xianjin.getText().toString())) {
            saleBill.setPay1AccountName(accountName1);
            saleBill.setPay1Amount(metaJin);
            saleBill.setPay1AccountType(accountType1);
            saleBill.setPay1AccountId(accountId1);
        }

        // The second payment is kept only with a non-zero amount.
        if (StringUtils.isNotEmpty(tvPay2Num.getText().toString()) && amount2 != null && amount2 != 0) {
            saleBill.setPay2AccountName(accountName2);
            saleBill.setPay2Amount(amount2);
            saleBill.setPay2AccountType(accountType2);
            saleBill.setPay2AccountId(accountId2);
        }

        // The type is overwritten with the screen's billType; the load callbacks restore the
        // loaded type afterwards.
        saleBill.setType(billType);
        setPayAccount();

        // 总金额
        saleBill.setTotalAmount(Utils.parseDouble(heji.getText().toString()));

        // 优惠
        double discountAmount = Utils.parseDouble(yh.getText().toString());
        saleBill.setDiscountAmount(discountAmount);
        saleBill.setNowDiscountAmount(discountAmount);

        // 实收金额
        Double leftAmount = getLeftAmount();
        // The left amount is taken from the first payment field, not computed from total and
        // discount.
        saleBill.setLeftAmount(leftAmount);
        saleBill.setNowLeftAmount(leftAmount);

        return 0;
    }

    private Double getLeftAmount() {
		return Utils.parseDouble(xianjin.getText().toString());
	}

	/**
	 * Links a new row, one without an id, to the bill being edited. With a server id from the
	 * intent it takes the bill's number and local id; otherwise both are cleared. Nothing is
	 * written to a database here.
	 */
	private void insertOrReplaceSaleBillDetail(SaleBillDetail item) {
		if (item.getId() == null) {
			if (lidForUpdate != -1) {
				item.setBillNo(saleBill.getBillNo());
				item.setLbillId(saleBill.getLid());
			} else {
				item.setBillNo(null);
				item.setLbillId(null);
			}
		}
	}

	/**
	 * A zero attachment number is sent as null.
	 */
	private void updateDetailAttachmentNum(SaleBillDetail saleBillDetail) {
		if (saleBillDetail.getDetailAttachmentNum() != null && saleBillDetail.getDetailAttachmentNum().equals(0L)){
			saleBillDetail.setDetailAttachmentNum(null);
		}
	}

	/**
	 * Return rows are sent with negative quantity and amount whatever their stored sign, so 3 and
	 * 7.5 become -3 and -7.5. Taste counts are negated the same way.
	 */
	private void updateDetailHttpParams(SaleBillDetail saleBillDetail) {
		//处理退货单 1.退货数量 2.金额 3.口味详细里面的数量
		if (saleBillDetail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()){
			if(saleBillDetail.getQuantity() != null){
				saleBillDetail.setQuantity(Utils.getAbsDouble(saleBillDetail.getQuantity()) * -1);
			}
			if(saleBillDetail.getSubAmount() != null){
				saleBillDetail.setSubAmount(Utils.getAbsDouble(saleBillDetail.getSubAmount()) * -1);
			}
		}
		updateTasteDetailHttpParams(saleBillDetail.getGoodsTasteDetail(), saleBillDetail);
		updateDetailAttachmentNum(saleBillDetail);
	}

	/**
	 * An empty taste list is sent as null.
	 */
	private void updateTasteDetailHttpParams(List<GoodsTasteDetail> goodsTaste, SaleBillDetail saleBillDetail) {
		if (goodsTaste == null || goodsTaste.isEmpty()){
			saleBillDetail.setGoodsTasteDetail(null);
		}else {
			if (saleBillDetail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()){
				for (GoodsTasteDetail tasteDetail : goodsTaste){
					tasteDetail.setNum(Utils.getAbsDouble(tasteDetail.getNum()) * -1);
					tasteDetail.setOrigNum(Utils.getAbsDouble(tasteDetail.getOrigNum()) * -1);
				}
			}
		}
	}
	/**
	 * Prepares saleBill for posting. Prepayment and per-method account fields are cleared. A
	 * deliverer or warehouse id of 0 is sent as null together with its name, and a name without an
	 * id is dropped. Attachment numbers of 0 or below become null.
	 */
	public void clearValueForHttpPost() {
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

		Long deliverId = saleBill.getDeliverId();
		if (deliverId != null && saleBill.getDeliverId().equals(0l)) {
			saleBill.setDeliverId(null);
			// 发货人
			saleBill.setDeliverName(null);
		} else {
			if (saleBill.getDeliverId() == null) {
				saleBill.setDeliverName(null);
			}
		}

		if (saleBill.getWarehouseId() != null && saleBill.getWarehouseId().equals(0l)) {
			saleBill.setWarehouseId(null);
			saleBill.setWarehouseName(null);
		} else {
			if (saleBill.getWarehouseId() == null) {
				saleBill.setWarehouseName(null);
			}
		}
		if (listSaleBillDetails != null && !listSaleBillDetails.isEmpty()) {
			for (SaleBillDetail saleBillDetail : listSaleBillDetails) {
				if (saleBillDetail.getDetailAttachmentNum() != null && saleBillDetail.getDetailAttachmentNum() <= 0 ) {
					saleBillDetail.setDetailAttachmentNum(null);
				}
			}
		}
	}

	/**
	 * Work time and submit time both get the current time.
	 */
	private void updateTime(SaleBill saleBill) {
		String date = Utils.parseDate(Utils.getTodayDate(),
				"yyyy-MM-dd HH:mm:ss");
		saleBill.setWorkTime(date);
		saleBill.setSubmitTime(date);
	}

	/**
	 * @Description: 判断是否赊销
	 */
	private boolean isValidDebt() {
		return SaleBillService.getInstance().isValidDebt(seCustomer, viewNum2, true);
	}
	private void handleGetWorkOperMore() {
		GetWorkOperMoreHandler = new CommonHandler();
		SaleBillService.getInstance().getWorkOperMore(GetWorkOperMoreHandler);
	}

	/**
	 * Prepares and opens the add-goods screen for goods picked by search or selection. A duplicate
	 * warning is posted to the UI thread if the first goods is already on the bill. Deep copies of
	 * the list and an id map go into static DataValue fields before the screen starts, and an
	 * empty copy stops here. The customer and warehouse tags must be set.
	 */
	private void startAddGoodsActivit(final List<Goods> newGoodsList) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (SaleBillService.getInstance().isDuplicatedGood(newGoodsList.get(0).getId(), listSaleBillDetails)) {
					showToast(R.string.msg_duplicatedGood);
				}
			}
		});

        HashMap<String, Goods> mMap = new HashMap<String, Goods>();
        for (Goods g : newGoodsList) {
            mMap.put(g.getId().toString(), g);
        }

        DataValue.GOODS_LIST = Utils.deepCopy(newGoodsList);

        if (DataValue.GOODS_LIST == null || DataValue.GOODS_LIST.isEmpty())
            return;

        DataValue.GOODS_MAP = Utils.deepCopy(mMap);

        // 跳转添加商品页面
        EditionFunctionManager.startAddGoodsActivity(this, "OPEN_ADDGOODS_FROM_MULIT", getPriceType(), Constants.BillType.PUSH.getValue(), intentType, -1L, Long.parseLong(seCustomer.getTag().toString()), Long.parseLong(tvSelectck.getTag().toString()), -1L, false, Integer.MIN_VALUE);
	}
	/**
	 * Opens the goods selector with the current rows, warehouse, customer, price type and
	 * present-goods flag. Its result returns to onActivityResult under GOODS_REQUESTCODE.
	 */
	private void startSelectGoodsActivity(String searchText, boolean isLaunchSearch) {
		Intent intent = new Intent(this, SelectGoodsActivity.class);
		intent.putExtra("isLaunchSearch", isLaunchSearch);
		intent.putExtra("searchText", searchText);
		intent.putExtra("billType",billType);
		intent.putExtra("warehouseId",(Long)tvSelectck.getTag());
		if (preOrderStockListForBigConsumer != null && preOrderStockListForBigConsumer.size() > 0) {
			intent.putExtra("preOrderJson", true);
		}
		intent.putExtra("listSaleBillDetails", (Serializable) listSaleBillDetails);
		intent.putExtra("CURENT_ORDERBILL_ID", -1L);
		intent.putExtra("existPresentGoods", existPresentGoods);
		intent.putExtra("presentGoodsEnabled", false);
		intent.putExtra("consumerId", seCustomer.getTag().toString());
		intent.putExtra("priceType", getPriceType());
		startActivityForResult(intent, Constants.GOODS_REQUESTCODE);
	}
	/**
	 * Typed and button searches use isValid 2.
	 */
	private void processSearch(String searchText) {
		processSearch(searchText, 2);
	}

	/**
	 * Scanned codes use isValid 1.
	 */
	private void processSearchOnScanedCodeEvent(String barCode) {
		processSearch(barCode, 1);
	}

    /**
     * 执行查询操作
     * @param isValid 为1时查询无结果则提示新增商品
     */
    private void processSearch(String str, final int isValid) {
        if (str == null) {
            str = goodsSearch.getText().toString();
        }
        // Blank input opens the selector without searching. Otherwise the result decides: no goods
        // gives the create-goods offer for scans or a toast for typed search, one goods goes
        // straight to the add screen, and several open the selector with the text.
        final String searchText = StringUtils.isBlank(str) ? "" : str;

        if (StringUtils.isEmpty(searchText)) {
            startSelectGoodsActivity(searchText,false);
        } else {
            SelectGoodsService service = new SelectGoodsService(this, new SelectGoodsService.Datacomplete() {
                @Override
                public void onDatacomplete(List<Goods> listGoods) {
                    if (isFinishing()){
                        return;
                    }

                    if ((listGoods == null || listGoods.size() ==0) && 1 == isValid  ) {
                        // 查询无结果，提示新增商品
                        if (RightManger.hasDocProduct()) {
                            builderAddGoods.setMessage(getString(R.string.msg_to_add_googs, searchText));
                            dialogAddGoods = builderAddGoods.create();
                            dialogAddGoods.show();
                            dialogAddGoods.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(PushBillDetailActivity.this, R.color.titleback));
                            dialogAddGoods.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(PushBillDetailActivity.this, R.color.titleback));
                        } else {
                            Toast.makeText(PushBillDetailActivity.this,
                                    getString(R.string.msg_noright_addgoodfile, searchText), Toast.LENGTH_SHORT).show();
                        }
                    } else if (listGoods == null || listGoods.size() == 0) {
                        showToast(R.string.text_search_goods_data_empty);
                    } else if (1 == listGoods.size()) {
                        // 查询结果为1个
                        startAddGoodsActivit(listGoods);
                    } else {
                        // 查询结果为多个
                        startSelectGoodsActivity(searchText, true);
                    }
                }

            });


            // Warehouse-vehicle sales of normal bills search the warehouse's goods through the
            // service. Other cases search the local goods table ordered by short name.
            if (AppCache.getInstance().getCompanyConfig().isSaleByWarehouseVehicle() && billType == Constants.BillType.NORMAL.getValue()) {
                    service.getGoodsByWarehouseId(searchText, (Long) tvSelectck.getTag(),
                        typeChain, 1, Long.parseLong(seCustomer.getTag().toString()),getPriceType(),-1L);
            } else {
                    service.getLoclData(searchText, "shortName asc");
            }

        }
    }

    @OnClick(R.id.scan_code_bar)
    public void scanCodeBar() {
        if (!isSupportModify) {
            return;
        }
        //判断客户是否有值
        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
                || "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
            return;
        }
        //判断仓库是否含有值
        if (tvSelectck.getTag() == null || "0".equals(tvSelectck.getTag().toString())) {
            showToast(R.string.msg_salebill_error2);
            return;
        }
        if (goodsSearch != null) {// 收起键盘
            KeyBoardUtils.closeKeybord(goodsSearch, this);
        }

        int hasPermisson = ActivityCompat.checkSelfPermission(PushBillDetailActivity.this,
                Manifest.permission.CAMERA);
        if (hasPermisson != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PushBillDetailActivity.this,
                    new String[] {Manifest.permission.CAMERA}, Constants.REQUEST_CAMERA);
            return;
        }
        toZBarCodeCaptureActivity();
    }


    /**
     * 打开扫码页面
     */
    private void toZBarCodeCaptureActivity() {
        CameraHelper.startScanActivity(this);
    }

    /**
     * A granted camera request opens the scanner; a refusal shows the permission dialog. Other
     * request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
        case Constants.REQUEST_CAMERA:
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toZBarCodeCaptureActivity();
            } else {
                DialogUtils.showNoPermissionDialog(this, permissions, grantResults);
            }
            
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }
    
    /**
     * 点击返回按钮事件
     */
    @Override
    public void onBackPressed() {
        // Returns RESULT_CANCELED with the dial time, so a call placed here still reaches the
        // caller.
        Intent intent = new Intent();
        intent.putExtra("DIAL_TIME", mDialTime);//退出前，把挂单的时间戳传回。

        this.setResult(RESULT_CANCELED, intent);

        finishthis();
    }


    private String getPriceType() {
        return priceType;
    }


    private void setPriceType(String priceType) {
            this.priceType =priceType;
    }

    /**
     * Records an analytics event, loads the price structures and lets the user pick one as the
     * price type for later lookups.
     */
    private void getDefaultPriceList(){
        if (billType == Constants.BillType.NORMAL.getValue()) {
            UMonEventValue("sale_bill_price", 87);
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            UMonEventValue("return_sale_bill_price", 77);
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            UMonEventValue("order_bill_price", 38);
        }

        //获取默认的报价方式
        BillService.getInstance().getPriceStructureList(new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                if (msg.what == HandlerMessageCode.OK) {
                    showDefaultPriceList((List) msg.obj);
                }
            }
        });
    }

    /**
     * Sets 2 for monthly and 1 otherwise, and writes it to the bill when one is loaded.
     */
    private void setSettleMethod(boolean isMonthlySettle){
        if (isMonthlySettle){
            settleMethod = 2;
        }else{
            settleMethod = 1;
        }
        if (saleBill !=null){
            saleBill.setSettleMethod(this.settleMethod);
        }
    }

    /**
     * 设置文案的结算方式名称
     * @param isMonthlySettle
     */
    private void setSettleMethodText(boolean isMonthlySettle){
        // A bill with settlement method -1 hides the label.
        if (saleBill.getSettleMethod() !=null && saleBill.getSettleMethod().intValue() == -1){
            tvSettle.setVisibility(View.GONE);
            return;
        }
        if (isMonthlySettle){
            tvSettle.setText(getString(R.string.text_settle_monthly));
        }else{
            tvSettle.setText(getString(R.string.text_settle_timely));
        }
        tvSettle.setVisibility(View.VISIBLE);
    }

    /**
     * 更新结算方式判定
     */
    private void setSettleMethodOnChangeConsumer(){ //需要结算对象
        // Uses the settlement customer's monthly flag. Nothing changes when that customer is not
        // stored locally or when no bill is loaded.
        Long consumerId = getSettleConsumerId();
        Consumer consumer = consumerDao.queryById(consumerId);
        if (consumer != null){
            setSettleMethod(consumer.isMonthlySettle());
            setSettleMethodText(consumer.isMonthlySettle());
        }
    }


    /**
     * Computed once from SaleBillService when not yet set, then reused.
     */
    private Integer getSettleMethod(){
        if (this.settleMethod == null){
            SaleBillService service = SaleBillService.getInstance();
            settleMethod = (service.isMonthlySettlement(saleBill,getSettleConsumerId()))?2:1;
        }
        return this.settleMethod;
    }





     //弹出显示默认报价
     private void showDefaultPriceList(List priceStructureList) {
        // The structure picked in the dialog becomes the price type used by later lookups and
        // saved with the bill.
        BillService.getInstance().showPriceStructureListDialog(priceStructureList,getPriceType(),this, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                if (msg.what == HandlerMessageCode.OK) {
                    PriceStructure structure = (PriceStructure)msg.obj;
                    setPriceType(structure.getId());
                }
            }
        });
    }




    /**
     * Dispatches returns from other screens. Under GOODS_REQUESTCODE, GOODS_RESULTCODE adds goods
     * through the add-goods screen, 1018 opens one add dialog per goods, and
     * PRESENT_GOODS_RESULTCODE takes the gift list left in AppCache. A PAY_ACCOUNT_SELECT result
     * opens the pay dialog when the pay menu was the last menu used. Scanner results start a scan
     * search once a customer is set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        initUnApproveDetailS();
        // 选择商品后添加
        if (data != null && Constants.GOODS_REQUESTCODE == requestCode && resultCode == Constants.GOODS_RESULTCODE) {
            // goodsMap is refreshed from the cache before the new goods are priced.
            LoadCache();
            String json = data.getStringExtra("json");
            typeChain = data.getStringExtra("typeChain");
            List<Goods> goodsList = gson.fromJson(json,
                    new TypeToken<List<Goods>>() {
                    }.getType());
            startAddGoodsActivit(goodsList);
        }

        //订单修改添加商品
        if (data != null && Constants.GOODS_REQUESTCODE == requestCode && resultCode == 1018) {

            LoadCache();
            String json = data.getStringExtra("json");
            typeChain = data.getStringExtra("typeChain");
            List<Goods> goodsList = gson.fromJson(json,
                    new TypeToken<List<Goods>>() {
                    }.getType());
            initAddGoodsDialogForOrder(goodsList);
        }

        //赠送商品
        if (data != null && Constants.GOODS_REQUESTCODE == requestCode && resultCode == Constants.PRESENT_GOODS_RESULTCODE) {
            LoadCache();
            List<Object> tmpList = AppCache.getInstance().tmpList;
            // The shared list is cleared once taken, so a later return does not reuse it.
            AppCache.getInstance().tmpList = null;
            initAddGoodsDialogForPresentDialog(tmpList);
        }

        // 支付返回
        if (Constants.PAY_ACCOUNT_SELECT == resultCode) {
            String selectIds = data.getStringExtra("selectedIdJson");
            String menuSelect = (String) billStatus.get(Constants.Bill.STATUS_MENU_SELECTED);
            if (StringUtils.isNotEmpty(menuSelect) && getString(R.string.text_pay_new).equals(menuSelect)) {
                load_payNew(selectIds);
            }
        }

        //扫描返回给的结果
        if (CameraHelper.isScanResult(requestCode, resultCode)) {
            String content = CameraHelper.getScanResult(data);
            if (content != null) {
                //判断客户是否有值
                if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
                        || "0".equals(seCustomer.getTag().toString())) {
                    showToast(R.string.msg_salebill_error1);
                    return;
                }
                //客户已选择，查询商品
                processSearchOnScanedCodeEvent(content);
            }
        }


        // The footer is refreshed after every return, whichever branch ran.
        doLoadTotalquantity();
    }

    /**
     * 提醒客户的备注信息
     */
    private void alertConsumerShowRemark() {
        // Draft bills show the customer's reminder remark as a toast.
        if (saleBill == null || saleBill.getState() == null
                || !saleBill.getState().equals(Constants.BillState.DRAFT.getValue())) {
            return;
        }
        long consumerId = getConsumerId();
        Consumer consumer = consumerDao.load(consumerId);
        if (consumer != null) {
            showToast(consumer.getShowRemark());
        }
    }

    /**
     * Finds the customer's pre-order line that matches the goods' pre-order bill, line and goods
     * id. Goods with parent state 2 match on the parent id. Missing ids or no match give null.
     */
    private OrderGoods getGoodsPreOrderStock(Goods goods){
        Long preOrderBillDetailId = goods.getPreOrderBillDetailId();
        Long preOrderBillId = goods.getPreOrderBillId();
        Long goodsId = goods.getId();
        if (goods.getParentState() != null && goods.getParentState().equals(2)) {
            goodsId = goods.getParentId();
        }
        List<OrderGoods> preOrderStockList = preOrderStockListForBigConsumer;
        if (preOrderBillDetailId == null
                || (goodsId == null | preOrderBillId == null)) {
            return null;
        }
        OrderGoods preOrderGoods=null;
        if (preOrderStockList != null && preOrderStockList.size() > 0) {
            for (OrderGoods orderGoods : preOrderStockList) {
                if (orderGoods.getPreOrderBillDetailId().equals(preOrderBillDetailId)
                        && orderGoods.getPreOrderBillId().equals(preOrderBillId)
                        && orderGoods.getGoodsId().equals(goodsId)) {
                    preOrderGoods = orderGoods;
                    break;
                }
            }
        }
        return preOrderGoods;
    }

    /**
     * Goods confirmed on the add-goods screen come back through DataValue.submitGoods. Each is
     * added with doAddGoodNew, and the shared field is cleared so they are added once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideKeyboardOnListScrolling();

        if (DataValue.submitGoods != null) {
            for (Goods goods : DataValue.submitGoods) {
                doAddGoodNew(goods);
            }
        }
        DataValue.submitGoods = null;


        initUnApproveDetailS();
    }


    /**
     * Only clears the unapproved details; it is called before each row is opened and after dialogs
     * close.
     */
    private void initUnApproveDetailS(){
        clearUnApproveDetailS();

    }





    /**
     * Drops the unapproved-detail list kept in the static DataValue.
     */
    private void clearUnApproveDetailS(){
        if (DataValue.UNAPPROVE_BILLDETAILS != null){
            DataValue.UNAPPROVE_BILLDETAILS.clear();
            DataValue.UNAPPROVE_BILLDETAILS =null;
        }
    }

    /**
     * Also clears the shared unapproved details and dismisses a cancel dialog that is still
     * showing, so it does not outlive the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        clearUnApproveDetailS();
        if(null != mCancelBillDialog && mCancelBillDialog.isShowing()){
            mCancelBillDialog.dismiss();
        }
    }

    /**
     * Adds goods returned by the add-goods screen. Each non-null quantity becomes its own row:
     * package, middle and base sale rows first, then package, middle and base gift rows at price
     * 0. Taste details are split per unit, and each row also adds material rows for its
     * ingredients. Totals, bill fields, the search box and the footer are then refreshed.
     */
    public boolean doAddGoodNew(Goods goods) {

        Double pkgQuantity = goods.getPkgQuantity();
        Double baseQuantity = goods.getBaseQuantity();
        Double midQuantity = goods.getMidQuantity();
        Double pkgRealPrice = goods.getPkgRealPrice();
        Double midRealPrice = goods.getMidRealPrice();
        Double baseRealPrice = goods.getBaseRealPrice();
        Double baseGiveQuantity = goods.getBaseGiveQuantity();
        Double midGiveQuantity = goods.getMidGiveQuantity();
        Double pkgGiveQuantity = goods.getPkgGiveQuantity();
        // 明细行小计
        Double pkgAmount = Utils.multiply(pkgQuantity, pkgRealPrice);
        // Sale amounts are quantity times price, so 3 packages at 12.5 give 37.5.
        Double midAmount = Utils.multiply(midQuantity, midRealPrice);
        Double baseAmount = Utils.multiply(baseQuantity, baseRealPrice);

        SaleBillDetail.GoodState state;
        if (goods.isBack()) {
            state = SaleBillDetail.GoodState.REJECT;
        } else {
            state = SaleBillDetail.GoodState.SALE;
        }
        String warehouseId = null;
        if (tvSelectck.getTag() != null) {
            warehouseId = tvSelectck.getTag().toString();
        }
        ArrayList<GoodsTasteDetail> pkgTasteDetailList = new ArrayList<>();
        ArrayList<GoodsTasteDetail> midTasteDetailList = new ArrayList<>();
        ArrayList<GoodsTasteDetail> baseTasteDetailList = new ArrayList<>();
        updateGoodsTasteDetail(
                goods.getSpecifGoods(), pkgTasteDetailList, midTasteDetailList, baseTasteDetailList);

        ArrayList<GoodsTasteDetail> pkgTasteDetailGiveList = new ArrayList<>();
        ArrayList<GoodsTasteDetail> midTasteDetailGiveList = new ArrayList<>();
        ArrayList<GoodsTasteDetail> baseTasteDetailGiveList = new ArrayList<>();
        updateGoodsTasteDetail(
                goods.getSpecifGoodsGive(),
                pkgTasteDetailGiveList,
                midTasteDetailGiveList,
                baseTasteDetailGiveList);
        String productionDate = getGoodsProductionDate(goods);

        // 判断主单位是否有数据
        if (pkgQuantity != null) {
            // 生成pkg数据
            SaleBillDetail saleBillDetail = new SaleBillDetail();
            saleBillDetail.setGoodState(state.getValue(), billType);
            saleBillDetail.setProductionDate(productionDate);
            saleBillDetail.setProductionDateState(goods.getProductionDateState());
            saleBillDetail.setGoodsId(goods.getId());
            saleBillDetail.setGoodsName(goods.getName());
            saleBillDetail.setQuantity(pkgQuantity);

            saleBillDetail.setCurrUnitName(goods.getPkgUnitName());
            saleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            saleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            saleBillDetail.setRealPrice(pkgRealPrice);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                saleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                saleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                saleBillDetail.setSpecifyDateOpt(null);
                saleBillDetail.setSpecifyDateValue(null);
                saleBillDetail.setAcceptAdjust(null);
            }
            // The package row keeps the base price as its temporary price, and the base row below
            // keeps the package price.
            saleBillDetail.setTempRealPrice(baseRealPrice);
            saleBillDetail.setPkgWholesale(goods.getPkgWholesale());
            saleBillDetail.setBaseWholesale(goods.getBaseWholesale());
            // With variable-price reference 1 the original price is the goods' original price;
            // otherwise it is the wholesale price.
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail.setOrigPrice(goods.getPkgOrigPrice());
            } else {
                saleBillDetail.setOrigPrice(goods.getPkgWholesale());
            }
            saleBillDetail.setBarcode(goods.getBaseBarcode());
            saleBillDetail.setCurrUnitFactor(goods.getUnitFactor());
            saleBillDetail.setUnitFactor(goods.getUnitFactor());
            saleBillDetail.setRemark(goods.getPkgRemark());
            saleBillDetail.setBaseBarcode(goods.getBaseBarcode());
            saleBillDetail.setPkgBarcode(goods.getPkgBarcode());
            saleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            saleBillDetail.setIsBack(0);
            saleBillDetail.setCurrUnitId(goods.getPkgUnitId());
            saleBillDetail.setSubAmount(pkgAmount);
            saleBillDetail.setCostPrice(goods.getCostPrice());
            saleBillDetail.setGoodsTasteDetail(pkgTasteDetailList);
            // 根据原价和实价计算折扣
            saleBillDetail.setDiscount(
                    CommonService.getDiscount(saleBillDetail.getOrigPrice(), saleBillDetail.getRealPrice()));
            // 设置商品所在仓库
            if (warehouseId != null && !warehouseId.equals("")) {
                saleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(saleBillDetail);
            goToButtom();
            insertOrReplaceSaleBillDetail(saleBillDetail);

            // Material rows use the package quantity times the package factor as their base need.
            createMaterialSaleBillDetail(goods, pkgQuantity, goods.getUnitFactor());

        }

        if (midQuantity != null) {
            SaleBillDetail saleBillDetail = new SaleBillDetail();

            saleBillDetail.setGoodState(state.getValue(), billType);
            saleBillDetail.setProductionDateState(goods.getProductionDateState());
            saleBillDetail.setGoodsId(goods.getId());
            saleBillDetail.setGoodsName(goods.getName());
            saleBillDetail.setBarcode(goods.getBaseBarcode());
            saleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            saleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            saleBillDetail.setProductionDate(productionDate);
            saleBillDetail.setIsBack(0);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                saleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                saleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                saleBillDetail.setSpecifyDateOpt(null);
                saleBillDetail.setSpecifyDateValue(null);
                saleBillDetail.setAcceptAdjust(null);
            }
            saleBillDetail.setRemark(goods.getMidRemark());
            saleBillDetail.setQuantity(midQuantity);
            saleBillDetail.setCurrUnitId(goods.getMidUnitId());
            saleBillDetail.setCurrUnitName(goods.getMidUnitName());
            saleBillDetail.setCurrUnitFactor(goods.getMidUnitFactor());
            saleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            saleBillDetail.setRealPrice(midRealPrice);
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail.setOrigPrice(goods.getMidOrigPrice());
            } else {
                saleBillDetail.setOrigPrice(goods.getMidWholesale());
            }

            saleBillDetail.setSubAmount(midAmount);
            saleBillDetail.setCostPrice(goods.getCostPrice());
            saleBillDetail.setGoodsTasteDetail(midTasteDetailList);
            // 根据原价和实价计算折扣
            saleBillDetail.setDiscount(
                    CommonService.getDiscount(saleBillDetail.getOrigPrice(), saleBillDetail.getRealPrice()));
            // 设置商品所在仓库
            if (warehouseId != null && !warehouseId.equals("")) {
                saleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(saleBillDetail);
            goToButtom();
            insertOrReplaceSaleBillDetail(saleBillDetail);
            createMaterialSaleBillDetail(goods, midQuantity, goods.getMidUnitFactor());
        }
        if (baseQuantity != null) {
            SaleBillDetail saleBillDetail = new SaleBillDetail();
            saleBillDetail.setGoodState(state.getValue(), billType);
            saleBillDetail.setProductionDate(productionDate);
            saleBillDetail.setProductionDateState(goods.getProductionDateState());
            saleBillDetail.setGoodsId(goods.getId());
            saleBillDetail.setGoodsName(goods.getName());
            saleBillDetail.setQuantity(baseQuantity);

            saleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            saleBillDetail.setBaseUnitName(goods.getBaseUnitName());

            saleBillDetail.setTempRealPrice(pkgRealPrice);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                saleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                saleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                saleBillDetail.setSpecifyDateOpt(null);
                saleBillDetail.setSpecifyDateValue(null);
                saleBillDetail.setAcceptAdjust(null);
            }
            saleBillDetail.setPkgWholesale(goods.getPkgWholesale());
            saleBillDetail.setBaseWholesale(goods.getBaseWholesale());
            saleBillDetail.setBarcode(goods.getBaseBarcode());
            saleBillDetail.setUnitFactor(goods.getUnitFactor());
            saleBillDetail.setRemark(goods.getBaseRemark());
            saleBillDetail.setBaseBarcode(goods.getBaseBarcode());
            saleBillDetail.setPkgBarcode(goods.getPkgBarcode());
            saleBillDetail.setCurrUnitFactor(1d);
            saleBillDetail.setCurrUnitName(goods.getBaseUnitName());
            saleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            saleBillDetail.setCurrUnitId(goods.getBaseUnitId());
            saleBillDetail.setRealPrice(baseRealPrice);
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail.setOrigPrice(goods.getBaseOrigPrice());
            } else {
                saleBillDetail.setOrigPrice(goods.getBaseWholesale());
            }
            saleBillDetail.setIsBack(0);

            saleBillDetail.setSubAmount(baseAmount);
            saleBillDetail.setCostPrice(goods.getCostPrice());
            saleBillDetail.setGoodsTasteDetail(baseTasteDetailList);
            // 根据原价和实价计算折扣
            saleBillDetail.setDiscount(
                    CommonService.getDiscount(saleBillDetail.getOrigPrice(), saleBillDetail.getRealPrice()));
            // 设置商品所在仓库
            if (warehouseId != null && !warehouseId.equals("")) {
                saleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(saleBillDetail);
            goToButtom();
            insertOrReplaceSaleBillDetail(saleBillDetail);
            createMaterialSaleBillDetail(goods, baseQuantity, 1d);
        }
        if (pkgGiveQuantity != null) {
            SaleBillDetail saleBillDetail = new SaleBillDetail();

            saleBillDetail.setGoodState(state.getValue(), billType);
            saleBillDetail.setProductionDate(productionDate);
            saleBillDetail.setProductionDateState(goods.getProductionDateState());
            saleBillDetail.setGoodsId(goods.getId());
            saleBillDetail.setGoodsName(goods.getName());
            saleBillDetail.setQuantity(pkgGiveQuantity);

            saleBillDetail.setCurrUnitName(goods.getPkgUnitName());
            saleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            saleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            saleBillDetail.setTempRealPrice(0d);
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                saleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                saleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                saleBillDetail.setSpecifyDateOpt(null);
                saleBillDetail.setSpecifyDateValue(null);
                saleBillDetail.setAcceptAdjust(null);
            }
            saleBillDetail.setPkgWholesale(0d);
            saleBillDetail.setBaseWholesale(0d);
            saleBillDetail.setUnitFactor(goods.getUnitFactor());
            saleBillDetail.setBarcode(goods.getBaseBarcode());
            saleBillDetail.setRemark(goods.getGiveRemark());
            saleBillDetail.setBaseBarcode(goods.getBaseBarcode());
            saleBillDetail.setPkgBarcode(goods.getPkgBarcode());
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail.setOrigPrice(goods.getPkgOrigPrice());
            } else {
                saleBillDetail.setOrigPrice(goods.getPkgWholesale());
            }
            saleBillDetail.setRealPrice(0d);
            saleBillDetail.setCurrUnitFactor(goods.getUnitFactor());
            saleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            saleBillDetail.setCurrUnitId(goods.getPkgUnitId());

            saleBillDetail.setSubAmount(0d);
            saleBillDetail.setCostPrice(goods.getCostPrice());
            saleBillDetail.setGoodsTasteDetail(pkgTasteDetailGiveList);
            // 设置商品所在仓库
            if (warehouseId != null && !warehouseId.equals("")) {
                saleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(saleBillDetail);
            goToButtom();
            insertOrReplaceSaleBillDetail(saleBillDetail);
            createMaterialSaleBillDetail(goods, pkgGiveQuantity, goods.getUnitFactor());

        }
        if (midGiveQuantity != null) {
            SaleBillDetail saleBillDetail = new SaleBillDetail();
            saleBillDetail.setGoodState(state.getValue(), billType);

            saleBillDetail.setProductionDate(productionDate);
            saleBillDetail.setProductionDateState(goods.getProductionDateState());
            saleBillDetail.setGoodsId(goods.getId());
            saleBillDetail.setGoodsName(goods.getName());

            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                saleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                saleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                saleBillDetail.setSpecifyDateOpt(null);
                saleBillDetail.setSpecifyDateValue(null);
                saleBillDetail.setAcceptAdjust(null);
            }
            saleBillDetail.setCurrUnitName(goods.getPkgUnitName());
            saleBillDetail.setCurrUnitName(goods.getMidUnitName());
            saleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            saleBillDetail.setBaseUnitName(goods.getBaseUnitName());
            saleBillDetail.setRealPrice(0d);
            saleBillDetail.setBarcode(goods.getBaseBarcode());
            saleBillDetail.setQuantity(midGiveQuantity);
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail.setOrigPrice(goods.getMidOrigPrice());
            } else {
                saleBillDetail.setOrigPrice(goods.getMidWholesale());
            }

            saleBillDetail.setRemark(goods.getGiveRemark());
            saleBillDetail.setCurrUnitId(goods.getMidUnitId());
            saleBillDetail.setCurrUnitFactor(goods.getMidUnitFactor());
            saleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());

            saleBillDetail.setSubAmount(0d);
            saleBillDetail.setCostPrice(goods.getCostPrice());
            saleBillDetail.setGoodsTasteDetail(midTasteDetailGiveList);
            // 设置商品所在仓库
            if (warehouseId != null && !warehouseId.equals("")) {
                saleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(saleBillDetail);
            goToButtom();
            insertOrReplaceSaleBillDetail(saleBillDetail);
            createMaterialSaleBillDetail(goods, midGiveQuantity, goods.getMidUnitFactor());

        }
        if (baseGiveQuantity != null) {
            SaleBillDetail saleBillDetail = new SaleBillDetail();
            saleBillDetail.setGoodState(state.getValue(), billType);
            saleBillDetail.setProductionDate(productionDate);
            saleBillDetail.setProductionDateState(goods.getProductionDateState());
            saleBillDetail.setGoodsId(goods.getId());
            saleBillDetail.setGoodsName(goods.getName());
            saleBillDetail.setQuantity(baseGiveQuantity);
            saleBillDetail.setCurrUnitName(goods.getBaseUnitName());
            saleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            saleBillDetail.setBaseUnitName(goods.getBaseUnitName());

            saleBillDetail.setRealPrice(0d);
            saleBillDetail.setTempRealPrice(0d);
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail.setOrigPrice(goods.getBaseOrigPrice());
            } else {
                saleBillDetail.setOrigPrice(goods.getBaseWholesale());
            }
            saleBillDetail.setPkgWholesale(0d);
            saleBillDetail.setBaseWholesale(0d);
            saleBillDetail.setBarcode(goods.getBaseBarcode());
            saleBillDetail.setCurrUnitFactor(1d);
            saleBillDetail.setUnitFactor(goods.getUnitFactor());
            saleBillDetail.setRemark(goods.getGiveRemark());
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                saleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                saleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                saleBillDetail.setSpecifyDateOpt(null);
                saleBillDetail.setSpecifyDateValue(null);
                saleBillDetail.setAcceptAdjust(null);
            }
            saleBillDetail.setBaseBarcode(goods.getBaseBarcode());
            saleBillDetail.setPkgBarcode(goods.getPkgBarcode());
            saleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            saleBillDetail.setCurrUnitId(goods.getBaseUnitId());

            saleBillDetail.setSubAmount(0d);
            saleBillDetail.setCostPrice(goods.getCostPrice());
            saleBillDetail.setGoodsTasteDetail(baseTasteDetailGiveList);
            // 设置商品所在仓库
            if (warehouseId != null && !warehouseId.equals("")) {
                saleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(saleBillDetail);
            goToButtom();
            insertOrReplaceSaleBillDetail(saleBillDetail);
            createMaterialSaleBillDetail(goods, baseGiveQuantity, 1d);
        }

        countAmmount();

        insertOrReplaceSaleBill();
        goodsSearch.setText("");
        doLoadTotalquantity();
        return true;
    }

    /**
     * Splits each specification's package, middle and base quantities into the three lists. Null
     * specs and zero or missing quantities are skipped, and both the current and the original
     * count start equal.
     */
    private void updateGoodsTasteDetail(
            List<Goods> specifGoods,
            List<GoodsTasteDetail> pkgTasteDetailList,
            List<GoodsTasteDetail> midTasteDetailList,
            List<GoodsTasteDetail> baseTasteDetailList) {

        if (specifGoods == null) {
            return;
        }

        for (Goods goods : specifGoods) {

            if (goods == null) {
                continue;
            }

            if (goods.getPkgQuantity() != null && goods.getPkgQuantity().doubleValue() != 0) {
                // pkg
                GoodsTasteDetail pkgDetail = new GoodsTasteDetail();
                pkgDetail.setId(goods.getId());
                pkgDetail.setNum(goods.getPkgQuantity());
                pkgDetail.setOrigNum(goods.getPkgQuantity());
                pkgDetail.setName(goods.getName());
                pkgDetail.setTaste(goods.getSpecifications1());
                pkgDetail.setBarcode(goods.getBaseBarcode());
                pkgDetail.setAcceptAdjust(goods.getAcceptAdjust());
                pkgDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                pkgDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                pkgTasteDetailList.add(pkgDetail);
            }

            if (goods.getMidQuantity() != null && goods.getMidQuantity().doubleValue() != 0) {
                // mid
                GoodsTasteDetail midDetail = new GoodsTasteDetail();
                midDetail.setId(goods.getId());
                midDetail.setNum(goods.getMidQuantity());
                midDetail.setOrigNum(goods.getMidQuantity());
                midDetail.setName(goods.getName());
                midDetail.setTaste(goods.getSpecifications1());
                midDetail.setBarcode(goods.getBaseBarcode());
                midDetail.setAcceptAdjust(goods.getAcceptAdjust());
                midDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                midDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                midTasteDetailList.add(midDetail);
            }

            if (goods.getBaseQuantity() != null && goods.getBaseQuantity().doubleValue() != 0) {
                // base
                GoodsTasteDetail baseDetail = new GoodsTasteDetail();
                baseDetail.setId(goods.getId());
                baseDetail.setNum(goods.getBaseQuantity());
                baseDetail.setOrigNum(goods.getBaseQuantity());
                baseDetail.setName(goods.getName());
                baseDetail.setTaste(goods.getSpecifications1());
                baseDetail.setBarcode(goods.getBaseBarcode());
                baseDetail.setAcceptAdjust(goods.getAcceptAdjust());
                baseDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                baseDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                baseTasteDetailList.add(baseDetail);
            }
        }
    }

    /**
     * Validates the quantities and prices entered in the add-goods dialog, adds one bill detail
     * for each filled-in row and then refreshes the bill.
     */
    public boolean doAddGood(final AddGoodsDialog addGoodsDialog, Goods goods, int goodType) {

        // The raw field texts are read once; the checks below and row building use these copies.
        final String maxNum = addGoodsDialog.getEtMaxNum().getText().toString();//主数量
        final String maxPrice = addGoodsDialog.getEtMaxPrice().getText().toString();//主单价
        final String minNum = addGoodsDialog.getEtMinNum().getText().toString();
        final String minPrice = addGoodsDialog.getEtMinPrice().getText().toString();
        final String givedNum = addGoodsDialog.getEtGivedNum().getText().toString();//主赠品
        final String givedNum2 = addGoodsDialog.getEtGivedNum2().getText().toString();
        final String midNum = addGoodsDialog.getEtMidNum().getText().toString();
        final String midPrice = addGoodsDialog.getEtMidPrice().getText().toString();//中单价
        final String midgivedNum = addGoodsDialog.getEtMidgivedNum().getText().toString();//中赠品
        final String midRemark = addGoodsDialog.getEtMidRemark().getText().toString();
        final String midgivedRemark = addGoodsDialog.getEtMidgivedRemark().getText().toString();
        final String pkgSubAmount = addGoodsDialog.getEtPkgSubAmount().getText().toString();
        final String midSubAmount = addGoodsDialog.getEtMidSubAmount().getText().toString();
        final String baseSubAmount = addGoodsDialog.getEtBaseSubAmount().getText().toString();
        SaleBillDetail.GoodState goodState = addGoodsDialog.getGoodState();
        // 选择仓库
        String warehouseId = null;
        if (tvSelectck.getTag() != null) {
            warehouseId = tvSelectck.getTag().toString();
        }

        // At least one quantity is required. Each filled quantity must be non-zero, and each
        // filled sale quantity needs its price.
        boolean bAllEmpty = StringUtils.isEmpty(maxNum) && StringUtils.isEmpty(minNum) && StringUtils.isEmpty(givedNum) && StringUtils.isEmpty(givedNum2) && StringUtils.isEmpty(midNum) && StringUtils.isEmpty(midgivedNum);
        if (bAllEmpty) {
            showToast(R.string.msg_input_once);
            return false;
        }
        if (StringUtils.isNotEmpty(maxNum) && 0 == Utils.parseDouble(maxNum)) {
            showToast(R.string.msg_input_not_zero);
            return false;
        }
        if (StringUtils.isEmpty(maxPrice) && StringUtils.isNotEmpty(maxNum)) {
            showToast(R.string.msg_input_price_not_zero);
            return false;
        }

        if (StringUtils.isNotEmpty(midNum) && 0 == Utils.parseDouble(midNum)) {
            showToast(R.string.msg_input_not_zero);
            return false;
        }
        if (StringUtils.isEmpty(midPrice) && StringUtils.isNotEmpty(midNum)) {
            showToast(R.string.msg_input_price_not_zero);
            return false;
        }
        if (StringUtils.isNotEmpty(minNum) && 0 == Utils.parseDouble(minNum)) {
            showToast(R.string.msg_input_not_zero);
            return false;
        }
        if (StringUtils.isEmpty(minPrice) && StringUtils.isNotEmpty(minNum)) {
            showToast(R.string.msg_input_price_not_zero);
            return false;
        }
        if (StringUtils.isNotEmpty(givedNum) && 0 == Utils.parseDouble(givedNum)) {
            showToast(R.string.msg_input_not_zero);
            return false;
        }
        if (StringUtils.isNotEmpty(midgivedNum) && 0 == Utils.parseDouble(midgivedNum)) {
            showToast(R.string.msg_input_not_zero);
            return false;
        }
        if (StringUtils.isNotEmpty(givedNum2) && 0 == Utils.parseDouble(givedNum2)) {
            showToast(R.string.msg_input_not_zero);
            return false;
        }

        //生产日期
        String productionDateStr = null;
        String productionDateValue = null;//返回服务器的生产日期字段
        if (SaleBillService.getInstance().hasProductDateStatus(billType, goods.getProductionDateState())) {
            // The date is checked when something was typed or the whole bill needs it (status 2),
            // and is sent as yyyy-MM-dd.
            productionDateStr = BillService.getPD_DATEFORMAT(Utils.getPD_literal2valueNoStrip(addGoodsDialog.getEtProductDate().getText().toString()));
            int productDateStatus = SaleBillService.getInstance().getProductDateStatus(billType, goods.getProductionDateState());
            if ((StringUtils.isNotEmpty(productionDateStr) || productDateStatus == 2) && !SaleBillService.getInstance().validateInputProductDate(productionDateStr)) {
                Toast.makeText(this, R.string.msg_inputproductdate_error, Toast.LENGTH_SHORT).show();
                return false;
            }
            //返回给服务器的生产日期字段
            productionDateValue = Utils.parseDate(Utils.parseDateFormat(productionDateStr, "yyyyMMdd"), "yyyyMMdd");
            productionDateValue = Utils.parseDate(productionDateValue, "yyyy-MM-dd");

        }
        // goodType 1 marks the entry as a pre-order.
        if (goodType == 1) {
            addGoodsDialog.setIsBack(1);
        }

        // Pre-order entries are limited by the remaining quantity in base units. 1 package at
        // factor 12 plus 3 base units is 15, which is refused when 14 remain. A missing factor
        // counts the unit as one base unit.
        if (addGoodsDialog.getIsBack() == 1) {
            //判断是否可销量
            Double leftQuantity = addGoodsDialog.getLeftPreOrderQuantity();

            Double quantity = 0.0;

            if (StringUtils.isNotEmpty(maxNum)) {
                Double maxNumD = Utils.parseDouble(maxNum);
                if (goods.getUnitFactor() == null) {
                    quantity += maxNumD;
                } else {
                    quantity += maxNumD * goods.getUnitFactor();
                }
            }
            if (StringUtils.isNotEmpty(minNum)) {
                Double minNumD = Utils.parseDouble(minNum);
                quantity += minNumD;
            }

            if (StringUtils.isNotEmpty(midNum)) {
                Double midNumD = Utils.parseDouble(midNum);
                if (goods.getMidUnitFactor() == null) {
                    quantity += midNumD;
                } else {
                    quantity += midNumD * goods.getMidUnitFactor();
                }
            }

            if (quantity > leftQuantity) {
                Toast.makeText(this, R.string.msg_preorderstock_error, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            //验证售价不低于最低售价
            if (goodState==SaleBillDetail.GoodState.SALE&&(isLowerThanCheapestPrice(goods, "M", midPrice) || isLowerThanCheapestPrice(goods, "B", minPrice) || isLowerThanCheapestPrice(goods, "P", maxPrice))) {
                // Sale entries below a cheapest price are refused after the three price fields are
                // raised to their cheapest values, so confirming again passes this check.
                addGoodsDialog.getEtMidPrice().setText(getAndCompareCheapestPriceStr(goods, "M", midPrice));
                addGoodsDialog.getEtMinPrice().setText(getAndCompareCheapestPriceStr(goods, "B", minPrice));
                addGoodsDialog.getEtMaxPrice().setText(getAndCompareCheapestPriceStr(goods, "P", maxPrice));

                Toast.makeText(this, R.string.msg_validate_cheapest_price, Toast.LENGTH_SHORT).show();
                return false;
            }
        }


        /// 最终提交处理
        if (StringUtils.isNotEmpty(maxNum)) {
            // Package row. Validation guarantees maxPrice is filled whenever maxNum is, so
            // parseDouble gets a value.
            SaleBillDetail saleBillDetail = new SaleBillDetail();
            saleBillDetail.setGoodState(goodState.getValue(),billType);
            saleBillDetail.setProductionDate(productionDateValue);
            saleBillDetail.setProductionDateState(goods.getProductionDateState());
            saleBillDetail.setGoodsId(goods.getId());
            saleBillDetail.setGoodsName(goods.getName());
            saleBillDetail.setQuantity(Utils.parseDouble(maxNum));


            saleBillDetail.setCurrUnitName(goods.getPkgUnitName());
            saleBillDetail.setPkgUnitName(goods.getPkgUnitName());
            saleBillDetail.setBaseUnitName(goods.getBaseUnitName());

            // 判断规格是否显示
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                saleBillDetail.setSpecifyDateValue(goods.getSpecifyDateValue());
                saleBillDetail.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                saleBillDetail.setSpecifyDateOpt(null);
                saleBillDetail.setSpecifyDateValue(null);
                saleBillDetail.setAcceptAdjust(null);
            }

            saleBillDetail.setTempRealPrice(Utils.parseDouble(minPrice));
            saleBillDetail.setPkgWholesale(goods.getPkgWholesale());
            saleBillDetail.setBaseWholesale(goods.getBaseWholesale());
            saleBillDetail.setRealPrice(Double.parseDouble(maxPrice));// 只有售卖的是填写单价
            saleBillDetail.setOrigPrice(addGoodsDialog.getMaxPriceByGetPrice());// 原始售价
            // Pre-order rows use the entered price as the original price.
            if (goodType == 1) {
                saleBillDetail.setOrigPrice(saleBillDetail.getRealPrice());
            }
            saleBillDetail.setBarcode(goods.getBaseBarcode());
            saleBillDetail.setCurrUnitFactor(goods.getUnitFactor());
            saleBillDetail.setUnitFactor(goods.getUnitFactor());
            saleBillDetail.setRemark(addGoodsDialog.getMaxRemark().getText().toString());
            saleBillDetail.setBaseBarcode(goods.getBaseBarcode());
            saleBillDetail.setPkgBarcode(goods.getPkgBarcode());
            saleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            saleBillDetail.setCurrUnitId(goods.getPkgUnitId());

            saleBillDetail.setSubAmount(Utils.parseDouble(pkgSubAmount));
            saleBillDetail.setCostPrice(goods.getCostPrice());

            //设置口味字段
            saleBillDetail.setGoodsTasteDetail(addGoodsDialog.getPkgList());
            //设置折扣
            saleBillDetail.setDiscount(CommonService.getDiscount(saleBillDetail.getOrigPrice(), saleBillDetail.getRealPrice()));

            // Pre-order rows carry the order ids; other rows clear them.
            if (goodType == 1) {
                saleBillDetail.setIsBack(1);
                saleBillDetail.setPreOrderBillId(goods.getPreOrderBillId());
                saleBillDetail.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                saleBillDetail.setPreOrderBillNo(goods.getPreOrderBillNo());
            } else {
                saleBillDetail.setIsBack(0);
                saleBillDetail.setPreOrderBillId(null);
                saleBillDetail.setPreOrderBillDetailId(null);
                saleBillDetail.setPreOrderBillNo(null);
            }

            // 设置选中的仓库id
            if (warehouseId != null && !warehouseId.equals("")) {
                saleBillDetail.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(saleBillDetail);
            goToButtom();

            insertOrReplaceSaleBillDetail(saleBillDetail);
        }
        // Middle-unit row, built like the package row with the middle remark and amount.
        if (StringUtils.isNotEmpty(midNum)) {
            SaleBillDetail saleBillDetailMid = new SaleBillDetail();
            saleBillDetailMid.setGoodState(goodState.getValue(),billType);
            saleBillDetailMid.setProductionDateState(goods.getProductionDateState());

            saleBillDetailMid.setGoodsId(goods.getId());
            saleBillDetailMid.setGoodsName(goods.getName());
            saleBillDetailMid.setBarcode(goods.getBaseBarcode());

            // 单位
            saleBillDetailMid.setPkgUnitName(goods.getPkgUnitName());
            saleBillDetailMid.setBaseUnitName(goods.getBaseUnitName());
            saleBillDetailMid.setProductionDate(productionDateValue);
            saleBillDetailMid.setRemark(midRemark);

            // 判断规格是否显示
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetailMid.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                saleBillDetailMid.setSpecifyDateValue(goods.getSpecifyDateValue());
                saleBillDetailMid.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                saleBillDetailMid.setSpecifyDateOpt(null);
                saleBillDetailMid.setSpecifyDateValue(null);
                saleBillDetailMid.setAcceptAdjust(null);
            }

            saleBillDetailMid.setQuantity(Utils.parseDouble(midNum));
            saleBillDetailMid.setCurrUnitId(goods.getMidUnitId());
            saleBillDetailMid.setCurrUnitName(goods.getMidUnitName());
            saleBillDetailMid.setCurrUnitFactor(goods.getMidUnitFactor());

            saleBillDetailMid.setCurrUnitFactorName(goods.getUnitFactorName());
            saleBillDetailMid.setRealPrice(Double.parseDouble(midPrice));

            saleBillDetailMid.setOrigPrice(addGoodsDialog.getMidPriceByGetPrice());
            if (goodType == 1) {
                saleBillDetailMid.setOrigPrice(saleBillDetailMid.getRealPrice());
            }
            saleBillDetailMid.setSubAmount(Utils.parseDouble(midSubAmount));
            saleBillDetailMid.setCostPrice(goods.getCostPrice());
            //设置口味字段
            saleBillDetailMid.setGoodsTasteDetail(addGoodsDialog.getMidList());
            //设置折扣
            saleBillDetailMid.setDiscount(CommonService.getDiscount(saleBillDetailMid.getOrigPrice(), saleBillDetailMid.getRealPrice()));

            if (goodType == 1) {
                saleBillDetailMid.setIsBack(1);
                saleBillDetailMid.setPreOrderBillId(goods.getPreOrderBillId());
                saleBillDetailMid.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                saleBillDetailMid.setPreOrderBillNo(goods.getPreOrderBillNo());
            } else {
                saleBillDetailMid.setIsBack(0);
                saleBillDetailMid.setPreOrderBillId(null);
                saleBillDetailMid.setPreOrderBillDetailId(null);
                saleBillDetailMid.setPreOrderBillNo(null);
            }

            // 设置选中仓库id
            if (warehouseId != null && !warehouseId.equals("")) {
                saleBillDetailMid.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(saleBillDetailMid);

            goToButtom();
            insertOrReplaceSaleBillDetail(saleBillDetailMid);
        }

        // Base-unit row, with factor 1 and the package price kept as its temporary price.
        if (StringUtils.isNotEmpty(minNum)) {
            SaleBillDetail saleBillDetailMin = new SaleBillDetail();

            saleBillDetailMin.setGoodState(goodState.getValue(),billType);
            saleBillDetailMin.setProductionDate(productionDateValue);
            saleBillDetailMin.setProductionDateState(goods.getProductionDateState());
            saleBillDetailMin.setGoodsId(goods.getId());
            saleBillDetailMin.setGoodsName(goods.getName());

            saleBillDetailMin.setQuantity(Utils.parseDouble(minNum));


            // 改单位
            saleBillDetailMin.setPkgUnitName(goods.getPkgUnitName());
            saleBillDetailMin.setBaseUnitName(goods.getBaseUnitName());

            // 判断规格是否显示
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetailMin.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                saleBillDetailMin.setSpecifyDateValue(goods.getSpecifyDateValue());
                saleBillDetailMin.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                saleBillDetailMin.setSpecifyDateOpt(null);
                saleBillDetailMin.setSpecifyDateValue(null);
                saleBillDetailMin.setAcceptAdjust(null);
            }

            saleBillDetailMin.setTempRealPrice(Utils.parseDouble(maxPrice));
            saleBillDetailMin.setPkgWholesale(goods.getPkgWholesale());
            saleBillDetailMin.setBaseWholesale(goods.getBaseWholesale());
            saleBillDetailMin.setBarcode(goods.getBaseBarcode());
            saleBillDetailMin.setUnitFactor(goods.getUnitFactor());
            saleBillDetailMin.setRemark(addGoodsDialog.getMinRemark().getText().toString());
            saleBillDetailMin.setBaseBarcode(goods.getBaseBarcode());
            saleBillDetailMin.setPkgBarcode(goods.getPkgBarcode());
            saleBillDetailMin.setCurrUnitFactor(1.00);
            saleBillDetailMin.setCurrUnitName(goods.getBaseUnitName());
            saleBillDetailMin.setCurrUnitFactorName(goods.getUnitFactorName());
            saleBillDetailMin.setCurrUnitId(goods.getBaseUnitId());
            saleBillDetailMin.setRealPrice(Double.parseDouble(minPrice));
            saleBillDetailMin.setOrigPrice(addGoodsDialog.getMinPriceByGetPrice());
            if (goodType == 1) {
                saleBillDetailMin.setOrigPrice(saleBillDetailMin.getRealPrice());
            }
            saleBillDetailMin.setSubAmount(Utils.parseDouble(String.valueOf(baseSubAmount)));
            saleBillDetailMin.setCostPrice(goods.getCostPrice());
            //设置口味字段
            saleBillDetailMin.setGoodsTasteDetail(addGoodsDialog.getBaseList());
            //设置折扣
            saleBillDetailMin.setDiscount(CommonService.getDiscount(saleBillDetailMin.getOrigPrice(), saleBillDetailMin.getRealPrice()));

            if (goodType == 1) {
                saleBillDetailMin.setIsBack(1);
                saleBillDetailMin.setPreOrderBillId(goods.getPreOrderBillId());
                saleBillDetailMin.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                saleBillDetailMin.setPreOrderBillNo(goods.getPreOrderBillNo());
            } else {
                saleBillDetailMin.setIsBack(0);
                saleBillDetailMin.setPreOrderBillId(null);
                saleBillDetailMin.setPreOrderBillDetailId(null);
                saleBillDetailMin.setPreOrderBillNo(null);
            }

            // 设置选中仓库id
            if (warehouseId != null && !warehouseId.equals("")) {
                saleBillDetailMin.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(saleBillDetailMin);

            goToButtom();
            insertOrReplaceSaleBillDetail(saleBillDetailMin);

        }

        // givedNum2 is the package gift and givedNum below is the base gift. Gift rows are priced
        // 0 and have zero amounts.
        if (StringUtils.isNotEmpty(givedNum2)) {
            SaleBillDetail billDetail2 = new SaleBillDetail();

            billDetail2.setGoodState(goodState.getValue(),billType);
            billDetail2.setProductionDate(productionDateValue);
            billDetail2.setProductionDateState(goods.getProductionDateState());
            billDetail2.setGoodsId(goods.getId());
            billDetail2.setGoodsName(goods.getName());

            billDetail2.setQuantity(Utils.parseDouble(givedNum2));

            billDetail2.setCurrUnitName(goods.getPkgUnitName());
            billDetail2.setPkgUnitName(goods.getPkgUnitName());
            billDetail2.setBaseUnitName(goods.getBaseUnitName());
            //赠品 价格部分
            billDetail2.setTempRealPrice(0.0);
            // 包装件批发价、基本单位批发价
            billDetail2.setPkgWholesale(0.0);
            billDetail2.setBaseWholesale(0.0);
            // 判断规格是否显示
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                billDetail2.setSpecifyDateOpt(goods.getSpecifyDateOpt());
                billDetail2.setSpecifyDateValue(goods.getSpecifyDateValue());
                billDetail2.setAcceptAdjust(goods.getAcceptAdjust());
            } else {
                billDetail2.setSpecifyDateOpt(null);
                billDetail2.setSpecifyDateValue(null);
                billDetail2.setAcceptAdjust(null);
            }

            billDetail2.setUnitFactor(goods.getUnitFactor());

            billDetail2.setBarcode(goods.getBaseBarcode());
            billDetail2.setRemark(addGoodsDialog.getGiveRemark2().getText().toString());
            billDetail2.setBaseBarcode(goods.getBaseBarcode());
            billDetail2.setPkgBarcode(goods.getPkgBarcode());


            billDetail2.setRealPrice(0.0);
            billDetail2.setOrigPrice(goods.getPkgWholesale());
            if (goodType == 1) {
                billDetail2.setOrigPrice(billDetail2.getRealPrice());
            }
            billDetail2.setCurrUnitFactor(goods.getUnitFactor());

            billDetail2.setCurrUnitFactorName(goods.getUnitFactorName());
            billDetail2.setCurrUnitId(goods.getPkgUnitId());
            billDetail2.setSubAmount(0.0);
            billDetail2.setCostPrice(goods.getCostPrice());
            //设置口味字段
            billDetail2.setGoodsTasteDetail(addGoodsDialog.getPkgGivedList());

            if (goodType == 1) {

                billDetail2.setPreOrderBillId(goods.getPreOrderBillId());
                billDetail2.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
                billDetail2.setPreOrderBillNo(goods.getPreOrderBillNo());
            } else {
                billDetail2.setPreOrderBillId(null);
                billDetail2.setPreOrderBillDetailId(null);
                billDetail2.setPreOrderBillNo(null);
            }

            // 设置选中仓库id
            if (warehouseId != null && !warehouseId.equals("")) {
                billDetail2.setWarehouseId(Long.valueOf(warehouseId));
            }

            listSaleBillDetails.add(billDetail2);

            goToButtom();
            insertOrReplaceSaleBillDetail(billDetail2);
        }
    if (StringUtils.isNotEmpty(midgivedNum)) {
        SaleBillDetail saleBillDetailMidGived = new SaleBillDetail();

        saleBillDetailMidGived.setGoodState(goodState.getValue(),billType);
        saleBillDetailMidGived.setProductionDate(productionDateValue);
        saleBillDetailMidGived.setProductionDateState(goods.getProductionDateState());
        saleBillDetailMidGived.setGoodsId(goods.getId());
        saleBillDetailMidGived.setGoodsName(goods.getName());
        //赠中数量
        saleBillDetailMidGived.setCurrUnitName(goods.getPkgUnitName());
        saleBillDetailMidGived.setCurrUnitName(goods.getMidUnitName());
        saleBillDetailMidGived.setPkgUnitName(goods.getPkgUnitName());
        saleBillDetailMidGived.setBaseUnitName(goods.getBaseUnitName());

        saleBillDetailMidGived.setBarcode(goods.getBaseBarcode());

        // 判断规格是否显示
        if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
            saleBillDetailMidGived.setSpecifyDateOpt(goods.getSpecifyDateOpt());
            saleBillDetailMidGived.setSpecifyDateValue(goods.getSpecifyDateValue());
            saleBillDetailMidGived.setAcceptAdjust(goods.getAcceptAdjust());
        } else {
            saleBillDetailMidGived.setSpecifyDateOpt(null);
            saleBillDetailMidGived.setSpecifyDateValue(null);
            saleBillDetailMidGived.setAcceptAdjust(null);
        }

        saleBillDetailMidGived.setQuantity(Utils.parseDouble(midgivedNum));

        //赠品 价格部分
        saleBillDetailMidGived.setRealPrice(0.0);
        saleBillDetailMidGived.setOrigPrice(goods.getMidWholesale());
        if (goodType == 1) {
            saleBillDetailMidGived.setOrigPrice(saleBillDetailMidGived.getRealPrice());
        }
        saleBillDetailMidGived.setRemark(midgivedRemark);

        saleBillDetailMidGived.setCurrUnitId(goods.getMidUnitId());
        saleBillDetailMidGived.setCurrUnitFactor(goods.getMidUnitFactor());
        saleBillDetailMidGived.setCurrUnitFactorName(goods.getUnitFactorName());
        saleBillDetailMidGived.setSubAmount(0.0);
        saleBillDetailMidGived.setCostPrice(goods.getCostPrice());
        //设置口味字段
        saleBillDetailMidGived.setGoodsTasteDetail(addGoodsDialog.getMidGivedList());


        if (goodType == 1) {
            saleBillDetailMidGived.setPreOrderBillId(goods.getPreOrderBillId());
            saleBillDetailMidGived.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
            saleBillDetailMidGived.setPreOrderBillNo(goods.getPreOrderBillNo());
        } else {
            saleBillDetailMidGived.setPreOrderBillId(null);
            saleBillDetailMidGived.setPreOrderBillDetailId(null);
            saleBillDetailMidGived.setPreOrderBillNo(null);
        }

        // 设置选中仓库id
        if (warehouseId != null && !warehouseId.equals("")) {
            saleBillDetailMidGived.setWarehouseId(Long.valueOf(warehouseId));
        }

        listSaleBillDetails.add(saleBillDetailMidGived);

        goToButtom();
        insertOrReplaceSaleBillDetail(saleBillDetailMidGived);
    }
    if (StringUtils.isNotEmpty(givedNum)) {
        SaleBillDetail saleBillDetailGived = new SaleBillDetail();

        saleBillDetailGived.setGoodState(goodState.getValue(),billType);
        saleBillDetailGived.setProductionDate(productionDateValue);
        saleBillDetailGived.setProductionDateState(goods.getProductionDateState());
        saleBillDetailGived.setGoodsId(goods.getId());
        saleBillDetailGived.setGoodsName(goods.getName());

        saleBillDetailGived.setQuantity(Utils.parseDouble(givedNum));

        saleBillDetailGived.setCurrUnitName(goods.getBaseUnitName());
        saleBillDetailGived.setPkgUnitName(goods.getPkgUnitName());
        saleBillDetailGived.setBaseUnitName(goods.getBaseUnitName());

        //赠品 价格部分
        saleBillDetailGived.setTempRealPrice(0.0);
        //这里是赠品，所以real_price赋值为0.0
        saleBillDetailGived.setRealPrice(0.0);
        saleBillDetailGived.setOrigPrice(goods.getBaseWholesale());
        if (goodType == 1) {
            saleBillDetailGived.setOrigPrice(saleBillDetailGived.getRealPrice());
        }
        saleBillDetailGived.setPkgWholesale(0.0);
        saleBillDetailGived.setBaseWholesale(0.0);

        saleBillDetailGived.setBarcode(goods.getBaseBarcode());
        saleBillDetailGived.setCurrUnitFactor(1.00);

        // 判断规格是否显示
        if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
            saleBillDetailGived.setSpecifyDateOpt(goods.getSpecifyDateOpt());
            saleBillDetailGived.setSpecifyDateValue(goods.getSpecifyDateValue());
            saleBillDetailGived.setAcceptAdjust(goods.getAcceptAdjust());
        } else {
            saleBillDetailGived.setSpecifyDateOpt(null);
            saleBillDetailGived.setSpecifyDateValue(null);
            saleBillDetailGived.setAcceptAdjust(null);
        }

        saleBillDetailGived.setUnitFactor(goods.getUnitFactor());
        saleBillDetailGived.setRemark(addGoodsDialog.getGiveRemark().getText().toString());
        saleBillDetailGived.setBaseBarcode(goods.getBaseBarcode());
        saleBillDetailGived.setPkgBarcode(goods.getPkgBarcode());
        saleBillDetailGived.setCurrUnitFactorName(goods.getUnitFactorName());
        //单位相关信息

        saleBillDetailGived.setCurrUnitId(goods.getBaseUnitId());
        saleBillDetailGived.setSubAmount(0.0);
        saleBillDetailGived.setCostPrice(goods.getCostPrice());
        //设置口味字段
        saleBillDetailGived.setGoodsTasteDetail(addGoodsDialog.getBaseGivedList());

        if (goodType == 1) {
            saleBillDetailGived.setPreOrderBillId(goods.getPreOrderBillId());
            saleBillDetailGived.setPreOrderBillDetailId(goods.getPreOrderBillDetailId());
            saleBillDetailGived.setPreOrderBillNo(goods.getPreOrderBillNo());
        } else {
            saleBillDetailGived.setPreOrderBillId(null);
            saleBillDetailGived.setPreOrderBillDetailId(null);
            saleBillDetailGived.setPreOrderBillNo(null);
        }

        // 设置选中仓库id
        if (warehouseId != null && !warehouseId.equals("")) {
            saleBillDetailGived.setWarehouseId(Long.valueOf(warehouseId));
        }
        listSaleBillDetails.add(saleBillDetailGived);

        goToButtom();
        insertOrReplaceSaleBillDetail(saleBillDetailGived);
    }


    // Pre-order amount is recounted only for pre-order entries.
    if (addGoodsDialog.getIsBack() == 1) {
        //订货销售 重新计算订货剩余数量
        countPreOrderAmount();
    }

    // 重算总金额
    countAmmount();

    alertDialog.dismiss();
    //保存当前页面状态
    insertOrReplaceSaleBill();
    goodsSearch.setText("");
    doLoadTotalquantity();
    return true;
}

    /**
     * 添加商品明细
     */
    public boolean doAddGood(AddGoodsDialog addGoodsDialog, GoodsEx selectedGoodEx, int other) {
        // Adds one row for a GoodsEx whose size code picks the unit and kind: 2 package, 1 middle,
        // 0 base, 5 package gift, 4 middle gift, 3 base gift. The quantity comes from the GoodsEx
        // rather than the dialog fields, and the amount is quantity times price. The input checks
        // match the Goods form above.
        String maxNum = addGoodsDialog.getEtMaxNum().getText().toString();
        String maxPrice = addGoodsDialog.getEtMaxPrice().getText().toString();
        String minNum = addGoodsDialog.getEtMinNum().getText().toString();
        String minPrice = addGoodsDialog.getEtMinPrice().getText().toString();
        String giveNum = addGoodsDialog.getEtGivedNum().getText().toString();
        String giveNum2 = addGoodsDialog.getEtGivedNum2().getText().toString();
        String midNum = addGoodsDialog.getEtMidNum().getText().toString();
        String midPrice = addGoodsDialog.getEtMidPrice().getText().toString();
        String midGiveNum = addGoodsDialog.getEtMidgivedNum().getText().toString();
        String midRemark = addGoodsDialog.getEtMidRemark().getText().toString();
        String midGiveRemark = addGoodsDialog.getEtMidgivedRemark().getText().toString();
        addGoodsDialog.getEtPkgSubAmount().getText().toString();
        addGoodsDialog.getEtMidSubAmount().getText().toString();
        addGoodsDialog.getEtBaseSubAmount().getText().toString();
        SaleBillDetail.GoodState goodState = addGoodsDialog.getGoodState();
        String defaultWareHouseId = tvSelectck.getTag() != null ? tvSelectck.getTag().toString() : null;

        if (StringUtils.isEmpty(maxNum) && StringUtils.isEmpty(minNum) && StringUtils.isEmpty
                (giveNum) && StringUtils.isEmpty(giveNum2)
                && StringUtils.isEmpty(midNum) && StringUtils.isEmpty(midGiveNum)) {
            showToast(R.string.msg_input_once);
            return false;
        }
        if (StringUtils.isNotEmpty(maxNum)){
            if(0.0==Utils.parseDouble(maxNum)){
                showToast(R.string.msg_input_not_zero);
                return false;
            }
            if (StringUtils.isEmpty(maxPrice)) {
                showToast(R.string.msg_input_price_not_zero);
                return false;
            }
        }
        if (StringUtils.isNotEmpty(midNum)){
            if(0.0==Utils.parseDouble(midNum)){
                showToast(R.string.msg_input_not_zero);
                return false;
            }
            if (StringUtils.isEmpty(midPrice)) {
                showToast(R.string.msg_input_price_not_zero);
                return false;
            }
        }
        if (StringUtils.isNotEmpty(minNum)){
            if(0.0==Utils.parseDouble(minNum)){
                showToast(R.string.msg_input_not_zero);
                return false;
            }
            if (StringUtils.isEmpty(minPrice)) {
                showToast(R.string.msg_input_price_not_zero);
                return false;
            }
        }
        if (StringUtils.isNotEmpty(giveNum)){
            if(0.0==Utils.parseDouble(giveNum)){
                showToast(R.string.msg_input_not_zero);
                return false;
            }
        }
        if (StringUtils.isNotEmpty(midGiveNum)){
            if(0.0==Utils.parseDouble(midGiveNum)){
                showToast(R.string.msg_input_not_zero);
                return false;
            }
        }
        if (StringUtils.isNotEmpty(giveNum2)){
            if(0.0==Utils.parseDouble(giveNum2)){
                showToast(R.string.msg_input_not_zero);
                return false;
            }
        }
        String pd_DATEFORMAT = null;
        if (SaleBillService.getInstance().hasProductDateStatus(billType, selectedGoodEx.getProductionDateState())) {
            String pd_literal = addGoodsDialog.getEtProductDate().getText().toString();
            pd_literal = Utils.getPD_literal2valueNoStrip(pd_literal);
            pd_DATEFORMAT = BillService.getPD_DATEFORMAT(pd_literal);
            int status = SaleBillService.getInstance().getProductDateStatus(billType, selectedGoodEx.getProductionDateState());
            if (StringUtils.isNotEmpty(pd_DATEFORMAT) || status == 2) {
                if (!SaleBillService.getInstance().validateInputProductDate(pd_DATEFORMAT)) {
                    Toast.makeText(this, R.string.msg_inputproductdate_error, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            pd_DATEFORMAT = Utils.parseDate(Utils.parseDateFormat(pd_DATEFORMAT, "yyyyMMdd"),
                    "yyyy-MM-dd");
        }

        // 本次录入数量（折算为基本单位），不能超过预订单剩余数量
        Double preOrderStock = 0d;

        // The entry is marked as pre-order just before the check, so the remaining-quantity limit
        // applies here.
        addGoodsDialog.setIsBack(1);
        if (addGoodsDialog.getIsBack() == 1) {
            if (StringUtils.isNotEmpty(maxNum)) {
                Double _num = Utils.parseDouble(maxNum);
                if (selectedGoodEx.getUnitFactor() == null) {
                    preOrderStock += _num;
                } else {
                    preOrderStock += _num * selectedGoodEx.getUnitFactor();
                }
            }
            if (StringUtils.isNotEmpty(minNum)) {
                Double _num = Utils.parseDouble(minNum);
                preOrderStock += _num;
            }
            if (StringUtils.isNotEmpty(midNum)) {
                Double _num = Utils.parseDouble(midNum);
                if (selectedGoodEx.getMidUnitFactor() == null) {
                    preOrderStock += _num;
                } else {
                    preOrderStock += _num * selectedGoodEx.getMidUnitFactor();
                }
            }
            if (preOrderStock > addGoodsDialog.getLeftPreOrderQuantity()) {
                Toast.makeText(this, R.string.msg_preorderstock_error, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (selectedGoodEx.getSize() == 2) {
            // 有件规格
            SaleBillDetail saleBillDetail3 = new SaleBillDetail();
            saleBillDetail3.setGoodState(goodState.getValue(), billType);
            saleBillDetail3.setProductionDate(pd_DATEFORMAT);
            saleBillDetail3.setProductionDateState(selectedGoodEx.getProductionDateState());
            saleBillDetail3.setGoodsId(selectedGoodEx.getId());
            saleBillDetail3.setGoodsName(selectedGoodEx.getName());
            saleBillDetail3.setQuantity(selectedGoodEx.getQuanlity());
            saleBillDetail3.setCurrUnitName(selectedGoodEx.getPkgUnitName());// 带出件的单位
            saleBillDetail3.setPkgUnitName(selectedGoodEx.getPkgUnitName());
            saleBillDetail3.setBaseUnitName(selectedGoodEx.getBaseUnitName());
            saleBillDetail3.setRealPrice(Double.parseDouble(maxPrice));
            saleBillDetail3.setTempRealPrice(Utils.parseDouble(minPrice));
            saleBillDetail3.setPkgWholesale(selectedGoodEx.getPkgWholesale());
            saleBillDetail3.setBaseWholesale(selectedGoodEx.getBaseWholesale());
            // 指定日期设置
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail3.setSpecifyDateOpt(selectedGoodEx.getSpecifyDateOpt());
                saleBillDetail3.setSpecifyDateValue(selectedGoodEx.getSpecifyDateValue());
                saleBillDetail3.setAcceptAdjust(selectedGoodEx.getAcceptAdjust());
            } else {
                saleBillDetail3.setSpecifyDateOpt(null);
                saleBillDetail3.setSpecifyDateValue(null);
                saleBillDetail3.setAcceptAdjust(null);
            }

            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail3.setOrigPrice(selectedGoodEx.getPkgOrigPrice());// 件
            } else {
                saleBillDetail3.setOrigPrice(selectedGoodEx.getPkgWholesale());
            }

            saleBillDetail3.setBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail3.setCurrUnitFactor(selectedGoodEx.getUnitFactor());
            saleBillDetail3.setUnitFactor(selectedGoodEx.getUnitFactor());
            saleBillDetail3.setRemark(addGoodsDialog.getMaxRemark().getText().toString());
            saleBillDetail3.setBaseBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail3.setPkgBarcode(selectedGoodEx.getPkgBarcode());
            saleBillDetail3.setCurrUnitFactorName(selectedGoodEx.getUnitFactorName());
            saleBillDetail3.setIsBack(addGoodsDialog.getIsBack());
            saleBillDetail3.setCurrUnitId(selectedGoodEx.getPkgUnitId());
            saleBillDetail3.setSubAmount(Utils.multiply(saleBillDetail3.getQuantity(),saleBillDetail3.getRealPrice()));
            saleBillDetail3.setCostPrice(selectedGoodEx.getCostPrice());
            saleBillDetail3.setDiscount(CommonService.getDiscount(saleBillDetail3.getOrigPrice(), saleBillDetail3.getRealPrice()));
            //预销售单下推详情字段
            saleBillDetail3.setPreOrderBillId(selectedGoodEx.getPreOrderBillId());
            saleBillDetail3.setPreOrderBillDetailId(selectedGoodEx.getPreOrderBillDetailId());
            saleBillDetail3.setPreOrderBillNo(selectedGoodEx.getPreOrderBillNo());

            // A warehouse must be chosen, since Long.valueOf cannot parse a null id.
            saleBillDetail3.setWarehouseId(Long.valueOf(defaultWareHouseId));
            listSaleBillDetails.add(saleBillDetail3);
            goToButtom(); // 滑动到最底部
            insertOrReplaceSaleBillDetail(saleBillDetail3);
        }
        if (selectedGoodEx.getSize() == 1) {
            // 有中规格
            SaleBillDetail saleBillDetail2 = new SaleBillDetail();
            saleBillDetail2.setGoodState(goodState.getValue(), billType);
            saleBillDetail2.setProductionDateState(selectedGoodEx.getProductionDateState());
            saleBillDetail2.setGoodsId(selectedGoodEx.getId());
            saleBillDetail2.setGoodsName(selectedGoodEx.getName());
            saleBillDetail2.setBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail2.setPkgUnitName(selectedGoodEx.getPkgUnitName());
            saleBillDetail2.setBaseUnitName(selectedGoodEx.getBaseUnitName());
            saleBillDetail2.setProductionDate(pd_DATEFORMAT);
            saleBillDetail2.setIsBack(addGoodsDialog.getIsBack());
            saleBillDetail2.setRemark(midRemark);
            saleBillDetail2.setQuantity(selectedGoodEx.getQuanlity());
            // 指定日期设置
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail2.setSpecifyDateOpt(selectedGoodEx.getSpecifyDateOpt());
                saleBillDetail2.setSpecifyDateValue(selectedGoodEx.getSpecifyDateValue());
                saleBillDetail2.setAcceptAdjust(selectedGoodEx.getAcceptAdjust());
            } else {
                saleBillDetail2.setSpecifyDateOpt(null);
                saleBillDetail2.setSpecifyDateValue(null);
                saleBillDetail2.setAcceptAdjust(null);
            }
            saleBillDetail2.setCurrUnitId(selectedGoodEx.getMidUnitId());
            saleBillDetail2.setCurrUnitName(selectedGoodEx.getMidUnitName());
            saleBillDetail2.setCurrUnitFactor(selectedGoodEx.getMidUnitFactor());
            saleBillDetail2.setCurrUnitFactorName(selectedGoodEx.getUnitFactorName());
            saleBillDetail2.setRealPrice(Double.parseDouble(midPrice));
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail2.setOrigPrice(selectedGoodEx.getMidOrigPrice());// 中
            } else {
                saleBillDetail2.setOrigPrice(selectedGoodEx.getMidWholesale());
            }
            saleBillDetail2.setSubAmount(Utils.multiply(saleBillDetail2.getQuantity(), saleBillDetail2.getRealPrice()));
            saleBillDetail2.setCostPrice(selectedGoodEx.getCostPrice());
            saleBillDetail2.setDiscount(CommonService.getDiscount(saleBillDetail2.getOrigPrice(), saleBillDetail2.getRealPrice()));
            //预销售单下推详情字段
            saleBillDetail2.setPreOrderBillId(selectedGoodEx.getPreOrderBillId());
            saleBillDetail2.setPreOrderBillDetailId(selectedGoodEx.getPreOrderBillDetailId());
            saleBillDetail2.setPreOrderBillNo(selectedGoodEx.getPreOrderBillNo());

            saleBillDetail2.setWarehouseId(Long.valueOf(defaultWareHouseId));
            listSaleBillDetails.add(saleBillDetail2);
            goToButtom(); // 滑动到最底部
            insertOrReplaceSaleBillDetail(saleBillDetail2);
        }
        if (selectedGoodEx.getSize() == 0) {
            SaleBillDetail saleBillDetail = new SaleBillDetail();
            saleBillDetail.setGoodState(goodState.getValue(), billType);
            saleBillDetail.setProductionDate(pd_DATEFORMAT);
            saleBillDetail.setProductionDateState(selectedGoodEx.getProductionDateState());
            saleBillDetail.setGoodsId(selectedGoodEx.getId());
            saleBillDetail.setGoodsName(selectedGoodEx.getName());
            saleBillDetail.setQuantity(selectedGoodEx.getQuanlity());
            saleBillDetail.setPkgUnitName(selectedGoodEx.getPkgUnitName());
            saleBillDetail.setBaseUnitName(selectedGoodEx.getBaseUnitName());
            // 指定日期设置
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail.setSpecifyDateOpt(selectedGoodEx.getSpecifyDateOpt());
                saleBillDetail.setSpecifyDateValue(selectedGoodEx.getSpecifyDateValue());
                saleBillDetail.setAcceptAdjust(selectedGoodEx.getAcceptAdjust());
            } else {
                saleBillDetail.setSpecifyDateOpt(null);
                saleBillDetail.setSpecifyDateValue(null);
                saleBillDetail.setAcceptAdjust(null);
            }
            saleBillDetail.setTempRealPrice(Utils.parseDouble(maxPrice));
            saleBillDetail.setPkgWholesale(selectedGoodEx.getPkgWholesale());
            saleBillDetail.setBaseWholesale(selectedGoodEx.getBaseWholesale());
            saleBillDetail.setBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail.setUnitFactor(selectedGoodEx.getUnitFactor());
            saleBillDetail.setRemark(addGoodsDialog.getMinRemark().getText().toString());
            saleBillDetail.setBaseBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail.setPkgBarcode(selectedGoodEx.getPkgBarcode());
            saleBillDetail.setCurrUnitFactor(1.0);
            saleBillDetail.setCurrUnitName(selectedGoodEx.getBaseUnitName());// 带出的基本单位
            saleBillDetail.setCurrUnitFactorName(selectedGoodEx.getUnitFactorName());
            saleBillDetail.setCurrUnitId(selectedGoodEx.getBaseUnitId());
            saleBillDetail.setRealPrice(Double.parseDouble(minPrice));
            if(AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1){
                saleBillDetail.setOrigPrice(selectedGoodEx.getBaseOrigPrice());// 基
            }else{
                saleBillDetail.setOrigPrice(selectedGoodEx.getBaseWholesale());
            }
            saleBillDetail.setIsBack(addGoodsDialog.getIsBack());
            saleBillDetail.setSubAmount(Utils.multiply(saleBillDetail.getQuantity(),saleBillDetail.getRealPrice()));
            saleBillDetail.setCostPrice(selectedGoodEx.getCostPrice());
            saleBillDetail.setDiscount(CommonService.getDiscount(saleBillDetail.getOrigPrice(), saleBillDetail.getRealPrice()));
            //预销售单下推详情字段
            saleBillDetail.setPreOrderBillId(selectedGoodEx.getPreOrderBillId());
            saleBillDetail.setPreOrderBillDetailId(selectedGoodEx.getPreOrderBillDetailId());
            saleBillDetail.setPreOrderBillNo(selectedGoodEx.getPreOrderBillNo());
            saleBillDetail.setWarehouseId(Long.valueOf(defaultWareHouseId));
            listSaleBillDetails.add(saleBillDetail);
            goToButtom(); // 滑动到最底部
            insertOrReplaceSaleBillDetail(saleBillDetail);
        }

        if (selectedGoodEx.getSize() == 5) {
            // 请客（件）
            SaleBillDetail saleBillDetail6 = new SaleBillDetail();
            saleBillDetail6.setGoodState(goodState.getValue(), billType);
            saleBillDetail6.setProductionDate(pd_DATEFORMAT);
            saleBillDetail6.setProductionDateState(selectedGoodEx.getProductionDateState());
            saleBillDetail6.setGoodsId(selectedGoodEx.getId());
            saleBillDetail6.setGoodsName(selectedGoodEx.getName());
            saleBillDetail6.setQuantity(selectedGoodEx.getQuanlity());
            saleBillDetail6.setCurrUnitName(selectedGoodEx.getPkgUnitName());
            saleBillDetail6.setPkgUnitName(selectedGoodEx.getPkgUnitName());
            saleBillDetail6.setBaseUnitName(selectedGoodEx.getBaseUnitName());
            // 指定日期设置
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail6.setSpecifyDateOpt(selectedGoodEx.getSpecifyDateOpt());
                saleBillDetail6.setSpecifyDateValue(selectedGoodEx.getSpecifyDateValue());
                saleBillDetail6.setAcceptAdjust(selectedGoodEx.getAcceptAdjust());
            } else {
                saleBillDetail6.setSpecifyDateOpt(null);
                saleBillDetail6.setSpecifyDateValue(null);
                saleBillDetail6.setAcceptAdjust(null);
            }
            saleBillDetail6.setTempRealPrice(0.0);
            saleBillDetail6.setPkgWholesale(0.0);
            saleBillDetail6.setBaseWholesale(0.0);
            saleBillDetail6.setUnitFactor(selectedGoodEx.getUnitFactor());
            saleBillDetail6.setBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail6.setRemark(addGoodsDialog.getGiveRemark2().getText().toString());
            saleBillDetail6.setBaseBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail6.setPkgBarcode(selectedGoodEx.getPkgBarcode());
            saleBillDetail6.setRealPrice(0.0);

            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail6.setOrigPrice(selectedGoodEx.getPkgOrigPrice());// 件
            } else {
                saleBillDetail6.setOrigPrice(selectedGoodEx.getPkgWholesale());
            }

            saleBillDetail6.setCurrUnitFactor(selectedGoodEx.getUnitFactor());
            saleBillDetail6.setCurrUnitFactorName(selectedGoodEx.getUnitFactorName());
            saleBillDetail6.setCurrUnitId(selectedGoodEx.getPkgUnitId());
            saleBillDetail6.setSubAmount(0.0); // 0
            saleBillDetail6.setCostPrice(selectedGoodEx.getCostPrice());
            //预销售单下推详情字段
            saleBillDetail6.setPreOrderBillId(selectedGoodEx.getPreOrderBillId());
            saleBillDetail6.setPreOrderBillDetailId(selectedGoodEx.getPreOrderBillDetailId());
            saleBillDetail6.setPreOrderBillNo(selectedGoodEx.getPreOrderBillNo());

            saleBillDetail6.setWarehouseId(Long.valueOf(defaultWareHouseId));
            listSaleBillDetails.add(saleBillDetail6);
            goToButtom(); // 滑动到最底部
            insertOrReplaceSaleBillDetail(saleBillDetail6);
        }

        if (selectedGoodEx.getSize() == 4) {
            // 请客（中）
            SaleBillDetail saleBillDetail5 = new SaleBillDetail();
            saleBillDetail5.setGoodState(goodState.getValue(), billType);
            saleBillDetail5.setProductionDate(pd_DATEFORMAT);
            saleBillDetail5.setProductionDateState(selectedGoodEx.getProductionDateState());
            saleBillDetail5.setGoodsId(selectedGoodEx.getId());
            saleBillDetail5.setGoodsName(selectedGoodEx.getName());
            saleBillDetail5.setCurrUnitName(selectedGoodEx.getPkgUnitName());
            saleBillDetail5.setCurrUnitName(selectedGoodEx.getMidUnitName());
            saleBillDetail5.setPkgUnitName(selectedGoodEx.getPkgUnitName());
            saleBillDetail5.setBaseUnitName(selectedGoodEx.getBaseUnitName());
            // 指定日期设置
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail5.setSpecifyDateOpt(selectedGoodEx.getSpecifyDateOpt());
                saleBillDetail5.setSpecifyDateValue(selectedGoodEx.getSpecifyDateValue());
                saleBillDetail5.setAcceptAdjust(selectedGoodEx.getAcceptAdjust());
            } else {
                saleBillDetail5.setSpecifyDateOpt(null);
                saleBillDetail5.setSpecifyDateValue(null);
                saleBillDetail5.setAcceptAdjust(null);
            }
            saleBillDetail5.setRealPrice(0.0);
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetail5.setOrigPrice(selectedGoodEx.getMidOrigPrice());// 中
            } else {
                saleBillDetail5.setOrigPrice(selectedGoodEx.getMidWholesale());
            }
            saleBillDetail5.setBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail5.setQuantity(selectedGoodEx.getQuanlity());
            saleBillDetail5.setRemark(midGiveRemark);
            saleBillDetail5.setCurrUnitId(selectedGoodEx.getMidUnitId());
            saleBillDetail5.setCurrUnitFactor(selectedGoodEx.getMidUnitFactor());
            saleBillDetail5.setCurrUnitFactorName(selectedGoodEx.getUnitFactorName());
            saleBillDetail5.setSubAmount(0.0); // 0
            saleBillDetail5.setCostPrice(selectedGoodEx.getCostPrice());
            //预销售单下推详情字段
            saleBillDetail5.setPreOrderBillId(selectedGoodEx.getPreOrderBillId());
            saleBillDetail5.setPreOrderBillDetailId(selectedGoodEx.getPreOrderBillDetailId());
            saleBillDetail5.setPreOrderBillNo(selectedGoodEx.getPreOrderBillNo());

            saleBillDetail5.setWarehouseId(Long.valueOf(defaultWareHouseId));
            listSaleBillDetails.add(saleBillDetail5);
            goToButtom(); // 滑动到最底部
            insertOrReplaceSaleBillDetail(saleBillDetail5);
        }
        if (selectedGoodEx.getSize() == 3) {
            // 请客基本
            SaleBillDetail saleBillDetail4 = new SaleBillDetail();
            saleBillDetail4.setGoodState(goodState.getValue(), billType);
            saleBillDetail4.setProductionDate(pd_DATEFORMAT);
            saleBillDetail4.setProductionDateState(selectedGoodEx.getProductionDateState());
            saleBillDetail4.setGoodsId(selectedGoodEx.getId());
            saleBillDetail4.setGoodsName(selectedGoodEx.getName());
            saleBillDetail4.setQuantity(selectedGoodEx.getQuanlity());
            saleBillDetail4.setCurrUnitName(selectedGoodEx.getBaseUnitName());
            saleBillDetail4.setPkgUnitName(selectedGoodEx.getPkgUnitName());
            saleBillDetail4.setBaseUnitName(selectedGoodEx.getBaseUnitName());
            saleBillDetail4.setTempRealPrice(0.0);
            // 指定日期设置
            if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
                saleBillDetail4.setSpecifyDateOpt(selectedGoodEx.getSpecifyDateOpt());
                saleBillDetail4.setSpecifyDateValue(selectedGoodEx.getSpecifyDateValue());
                saleBillDetail4.setAcceptAdjust(selectedGoodEx.getAcceptAdjust());
            } else {
                saleBillDetail4.setSpecifyDateOpt(null);
                saleBillDetail4.setSpecifyDateValue(null);
                saleBillDetail4.setAcceptAdjust(null);
            }
            saleBillDetail4.setRealPrice(0.0);
            if(AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1){
                saleBillDetail4.setOrigPrice(selectedGoodEx.getBaseOrigPrice());// 基
            }else{
                saleBillDetail4.setOrigPrice(selectedGoodEx.getBaseWholesale());
            }
            saleBillDetail4.setPkgWholesale(0.0);
            saleBillDetail4.setBaseWholesale(0.0);
            saleBillDetail4.setBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail4.setCurrUnitFactor(1.0);
            saleBillDetail4.setUnitFactor(selectedGoodEx.getUnitFactor());
            saleBillDetail4.setRemark(addGoodsDialog.getGiveRemark().getText().toString());
            saleBillDetail4.setBaseBarcode(selectedGoodEx.getBaseBarcode());
            saleBillDetail4.setPkgBarcode(selectedGoodEx.getPkgBarcode());
            saleBillDetail4.setCurrUnitFactorName(selectedGoodEx.getUnitFactorName());
            saleBillDetail4.setCurrUnitId(selectedGoodEx.getBaseUnitId());
            saleBillDetail4.setSubAmount(0.0);
            saleBillDetail4.setCostPrice(selectedGoodEx.getCostPrice());
            //预销售单下推详情字段
            saleBillDetail4.setPreOrderBillId(selectedGoodEx.getPreOrderBillId());
            saleBillDetail4.setPreOrderBillDetailId(selectedGoodEx.getPreOrderBillDetailId());
            saleBillDetail4.setPreOrderBillNo(selectedGoodEx.getPreOrderBillNo());

            saleBillDetail4.setWarehouseId(Long.valueOf(defaultWareHouseId));
            listSaleBillDetails.add(saleBillDetail4);
            goToButtom(); // 滑动到最底部
            insertOrReplaceSaleBillDetail(saleBillDetail4);
        }


        if (addGoodsDialog.getIsBack() == 1) {
            countPreOrderAmount();
        }
        countAmmount();
        alertDialog.dismiss();
        insertOrReplaceSaleBill();
        goodsSearch.setText("");
        doLoadTotalquantity();
        return true;
    }

    /**
     * Promotion additions without a date remark or taste details pass nulls to the full form.
     */
    @Override
    public boolean doAddGood(SalePromotionDetail pDetail, Goods good, Double quantity, String remark, String unitId, Double origPrice, Double realPrice) {
        doAddGood(pDetail, good, quantity, remark, null, unitId, origPrice, realPrice, null);
        return true;
    }

    @Override
    public boolean doAddGood(SalePromotionDetail pDetail, Goods good, Double quantity, String remark, String dateRemark, String unitId, Double origPrice, Double realPrice) {
        doAddGood(pDetail, good, quantity, remark, dateRemark, unitId, origPrice, realPrice, null);
        return true;
    }

    /**
     * Appends one promotion row. The presenter supplies a new attachment number that groups the
     * row with its promotion records, and the row is kept in saleBillDetailTmp for the follow-up
     * calls. The unit prefix picks factor, name and original price. The amount is quantity times
     * price, so 4 at 2.5 gives 10. doAddGoodAfter refreshes totals later.
     */
    @Override
    public boolean doAddGood(SalePromotionDetail pDetail, Goods good, Double quantity, String remark, String dateRemark, String unitId, Double origPrice, Double realPrice, List<GoodsTasteDetail> goodsTasteDetails) {
        Long detailAttachmentNum = mPresenter.getNewDetailAttachmentNum();
        SaleBillDetail.GoodState goodState = SaleBillDetail.GoodState.SALE;
        // A warehouse must be chosen, since Long.valueOf below cannot take a null id.
        String warehouseId = tvSelectck.getTag() != null ? tvSelectck.getTag().toString() : null;
        saleBillDetailTmp = new SaleBillDetail();
        saleBillDetailTmp.setSalePromotionDetail(pDetail);
        saleBillDetailTmp.setpDetail(pDetail);
        saleBillDetailTmp.setWarehouseId(Long.valueOf(warehouseId));
        saleBillDetailTmp.setGoodState(goodState.getValue(), billType);
        saleBillDetailTmp.setProductionDateState(good.getProductionDateState());
        saleBillDetailTmp.setGoodsId(good.getId());// 原商品ID
        saleBillDetailTmp.setGoodsName(good.getName());

        saleBillDetailTmp.setQuantity(quantity);
        saleBillDetailTmp.setPkgUnitName(good.getPkgUnitName());
        saleBillDetailTmp.setBaseUnitName(good.getBaseUnitName());

        //保质期设置
        if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getWarehouseId())) {
            //保质期参数设置
            saleBillDetailTmp.setSpecifyDateOpt(good.getSpecifyDateOpt());
            saleBillDetailTmp.setSpecifyDateValue(good.getSpecifyDateValue());
            saleBillDetailTmp.setAcceptAdjust(good.getAcceptAdjust());
        } else {
            //设置默认值，或本身为空
            saleBillDetailTmp.setSpecifyDateOpt(null);
            saleBillDetailTmp.setSpecifyDateValue(null);
            saleBillDetailTmp.setAcceptAdjust(null);
        }


        saleBillDetailTmp.setPkgWholesale(good.getPkgWholesale());
        saleBillDetailTmp.setBaseWholesale(good.getBaseWholesale());
        saleBillDetailTmp.setBarcode(good.getBaseBarcode());
        saleBillDetailTmp.setUnitFactor(good.getUnitFactor());
        saleBillDetailTmp.setRemark(remark);
        saleBillDetailTmp.setDateRemark(dateRemark);

        saleBillDetailTmp.setBaseBarcode(good.getBaseBarcode());
        saleBillDetailTmp.setPkgBarcode(good.getPkgBarcode());

        if (unitId.startsWith("P")) {
            saleBillDetailTmp.setCurrUnitFactor(good.getUnitFactor());
            saleBillDetailTmp.setCurrUnitName(good.getPkgUnitName());
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetailTmp.setOrigPrice(good.getPkgOrigPrice());
            } else {
                saleBillDetailTmp.setOrigPrice(good.getPkgWholesale());
            }
        } else if (unitId.startsWith("M")) {
            saleBillDetailTmp.setCurrUnitFactor(good.getMidUnitFactor());
            saleBillDetailTmp.setCurrUnitName(good.getMidUnitName());
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetailTmp.setOrigPrice(good.getMidOrigPrice());
            } else {
                saleBillDetailTmp.setOrigPrice(good.getMidWholesale());
            }
        } else if (unitId.startsWith("B")) {
            saleBillDetailTmp.setCurrUnitFactor(1.0);
            saleBillDetailTmp.setCurrUnitName(good.getBaseUnitName());
            if (AppCache.getInstance().getCompanyConfig().getVariablePriceReference() == 1) {
                saleBillDetailTmp.setOrigPrice(good.getBaseOrigPrice());
            } else {
                saleBillDetailTmp.setOrigPrice(good.getBaseWholesale());
            }
        }
        saleBillDetailTmp.setCurrUnitId(unitId);
        saleBillDetailTmp.setCurrUnitFactorName(good.getUnitFactorName());

        saleBillDetailTmp.setRealPrice(realPrice);
        saleBillDetailTmp.setIsBack(0);
        double subAmount = saleBillDetailTmp.getQuantity() * saleBillDetailTmp.getRealPrice();
        saleBillDetailTmp.setSubAmount(subAmount);
        saleBillDetailTmp.setCostPrice(good.getCostPrice());// 商品成本价

        if (goodsTasteDetails != null) {
            saleBillDetailTmp.setGoodsTasteDetail(goodsTasteDetails);
        }
        saleBillDetailTmp.setDiscount(CommonService.getDiscount(saleBillDetailTmp.getOrigPrice(), saleBillDetailTmp.getRealPrice()));
        // 预订单信息要清空
        if (saleBillDetailTmp.getIsBack() == null || saleBillDetailTmp.getIsBack() == 0) {
            // isBack was just set to 0, so the pre-order ids are cleared.
            saleBillDetailTmp.setPreOrderBillId(null);
            saleBillDetailTmp.setPreOrderBillDetailId(null);
            saleBillDetailTmp.setPreOrderBillNo(null);
        }
        saleBillDetailTmp.setDetailAttachmentNum(detailAttachmentNum);
        listSaleBillDetails.add(saleBillDetailTmp);
        insertOrReplaceSaleBillDetail(saleBillDetailTmp);
        return true;
    }

    /**
     * Links the promotion record to the last added row by attachment number, id and bill number,
     * and appends it to the bill's promotion list, which must already exist.
     */
    @Override
    public boolean doAddSalePromotionDetail(SalePromotionDetail pDetail) {
        pDetail.setDetailAttachmentNum(saleBillDetailTmp.getDetailAttachmentNum());
        pDetail.setBillId(saleBillDetailTmp.getId());
        pDetail.setBillNo(saleBillDetailTmp.getBillNo());
        saleBill.getPromotionDetails().add(pDetail);
        return true;
    }

    /**
     * Called once the promotion dialog has added its rows: it scrolls, recounts, closes that
     * dialog, saves and refreshes.
     */
    @Override
    public boolean doAddGoodAfter(AlertDialog alertDialog) {
        goToButtom();
        countAmmount();
        alertDialog.dismiss();
        insertOrReplaceSaleBill();
        goodsSearch.setText("");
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
        Log.i("PushBillDetailActivity", "not need update");
    }

    // 依次为列表中的商品弹出添加对话框，关闭后继续处理下一个
    private void initAddGoodsDialogForOrder(final List<Goods> goodsList) {
        // Removes the head from the caller's list, so the list shrinks as dialogs close. Each
        // dismissal schedules the next after 500 ms. An empty list puts focus and the keyboard on
        // the search box. Each dialog warns about a duplicate when shown and focuses the package
        // quantity, or the base quantity when the goods has no package unit.
        if (goodsList == null || goodsList.size() == 0) {
            goodsSearch.requestFocus();
            KeyBoardUtils.openKeybord(goodsSearch, this);
            return;
        }

        Object o = goodsList.remove(0);
        if (o == null) {
            return;
        }
        Goods good = (Goods) o;
        Long customerId = Long.valueOf(seCustomer.getTag().toString());
        Consumer consumer = consumerDao.queryById(customerId);
        AddGoodsDialog ad = new AddGoodsDialog(this, good, goodsMap, saleBillDetailDao, consumer, goodsPricePlanDao);
        String stockId = tvSelectck.getTag() != null ? tvSelectck.getTag().toString() : "";
        // The warehouse name is passed only for a real warehouse; "0" counts as none.
        if (tvSelectck.getTag() != null && !"0".equals(tvSelectck.getTag().toString())) { //仓库信息
            String stockName = tvSelectck.getText().toString();
            ad.setStockName(stockName);
        }
        ad.setWarehouseId(stockId);
        ad.setGoodsId(String.valueOf(good.getId()));
        ad.setOrderBillId(saleBill.getOrderBillId());
        ad.setPreOrderStock(getGoodsPreOrderStock(good));
        AlertDialog alertDialog = ad.initAddGoodsDialog(1, good.getPkgUnitName(), good.getBaseUnitName()
                , good.getMidUnitName(), billType, intentType, null);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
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
                if (SaleBillService.getInstance().isDuplicatedGood(good.getId(), listSaleBillDetails)) {
                    showToast(R.string.msg_duplicatedGood);
                }
            }
        });
        try {
            alertDialog.show();
        } catch (Exception e) {
            Log.e("PushBillDetailActivity", "error = " + e.getMessage());
        }
        if (!StringUtils.isEmpty(good.getPkgUnitName())) {
            KeyBoardUtils.openKeybord(ad.getEtMaxNum(), this);
            ad.getEtMaxNum().requestFocus();
        } else {
            KeyBoardUtils.openKeybord(ad.getEtMinNum(), this);
            ad.getEtMinNum().requestFocus();
        }
    }

    // 依次为费用协议明细或促销商品弹出添加对话框，关闭后继续处理下一个
    private void initAddGoodsDialogForPresentDialog(final List<Object> goodsList) {

        // Handles cost-agreement lines and promotion goods. An item of any other class shows
        // nothing and has no dismiss listener, so the chain stops there.
        if (goodsList == null || goodsList.size() == 0) {
            return;
        }

        Object o = goodsList.remove(0);//每次移除第一个

        if (o == null) {
            return;
        }

        Long customerId = Long.valueOf(seCustomer.getTag().toString());
        String stockId = tvSelectck.getTag() != null ? tvSelectck.getTag().toString() : null;
        consumerDao.queryById(customerId);

        AlertDialog alertDialog = null;

        if (o.getClass().equals(CostAgreementDetail.class)) {
            try {
                CostAgreementDetail costAgreementDetail = (CostAgreementDetail) o;
                AddOrModForCostAgreementDetail2 dialogUtil = AddOrModForCostAgreementDetail.getInstance(this);
                // Long.valueOf throws when no warehouse is chosen; the catch logs it and, with no
                // dismiss listener set, the chain stops.
                alertDialog = dialogUtil.createAddDialog(costAgreementDetail, Long.valueOf(stockId), billType, saleBill.getOrderBillId(), intentType);
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initAddGoodsDialogForPresentDialog(goodsList);
                                initUnApproveDetailS();
                            }
                        }, 500);
                    }
                });
                alertDialog.show();
            } catch (Exception e) {
                Log.e("PushBillDetailActivity", "error = " + e.getMessage());
            }
        } else if (o.getClass().equals(PromotionGoods.class)) {
            PromotionGoods promotionGoods = (PromotionGoods) o;
            if (promotionGoods == null) {
                return;
            }

            AddGoodsDialogForPromotion ad = new AddGoodsDialogForPromotion(this, promotionGoods, stockId, billType, saleBill.getOrderBillId(), intentType);
            alertDialog = ad.initAddGoodsDialog();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initAddGoodsDialogForPresentDialog(goodsList);
                            initUnApproveDetailS();
                        }
                    }, 500);
                }
            });
            try {
                alertDialog.show();
            } catch (Exception e) {
                Log.e("PushBillDetailActivity", "error = " + e.getMessage());
            }
        }
    }

    /**
     * The total quantity text comes from SaleBillService for the current rows.
     */
    private void doLoadTotalquantity() {
        doLoadTotalquantity(SaleBillService.getInstance().getTotalQuantity(listSaleBillDetails));
    }

    /**
     * The footer is inflated once, attached when there are rows and removed when the list is
     * empty. Its text gives the row count and the total quantity.
     */
    private void doLoadTotalquantity(String totalquantity) {
        if (saleBill == null || listView == null) {
            return;
        }
        if (footerView == null) {// 底部多出来一行显示商品的总品种，数量总量
            footerView = LayoutInflater.from(this).inflate(R.layout.list_salebill_item_footer, null);
        }
        if (listSaleBillDetails != null && listSaleBillDetails.size() > 0) {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
            int length = listSaleBillDetails.size();
            StringBuffer totalquantityInfo = new StringBuffer();
            totalquantityInfo.append(getString(R.string.lable_totalquantity, String.valueOf(length), totalquantity));

            ((TextView) footerView.findViewById(R.id.salebilldetail_totalquantity)).setText(totalquantityInfo.toString());
        } else {
            ((TextView) footerView.findViewById(R.id.salebilldetail_totalquantity)).setText("");
            listView.removeFooterView(footerView);
        }
    }

    /**
     * Shows the prepayment used by pre-order rows, the sum of amounts of rows with isBack 1, such
     * as 30 + 12.5 = 42.5. It is labelled with the default pre-order account and tagged with its
     * id and type. The field and tags are cleared first, so a sum of 0 or less leaves no
     * prepayment for updatePayInfo.
     */
    private void countPreOrderAmount() {// 预付账款金额展示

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

        double sum = 0;
        if (listSaleBillDetails != null && !listSaleBillDetails.isEmpty()) {
            for (SaleBillDetail billDetail : listSaleBillDetails) {
                if (billDetail.getSubAmount() != null
                        && Integer.valueOf(1).equals(billDetail.getIsBack())) {
                    sum = sum + billDetail.getSubAmount();
                }
            }
        }
        if (sum <= 0) {
            return;
        }

        //获取默认账户名称
        initPreOrderName();
        String accountName = defaultPreOrderAccountName;
        if (StringUtils.isNotEmpty(accountName)) {
            hhTv.setText(accountName + ":");
            hh.setTag(R.id.PAY_ACCOUNT_ID, defaultPreOrderAccountID);
            hh.setTag(R.id.PAY_ACCOUNT_TYPE, defaultPreOrderAccountType);
        }
        // A pre-order account stored on the bill supplies the name when it has one.
        if (saleBill != null) {
            //预付账款账户
            Account preOrderAccount = accountDao.load(saleBill.getPreOrderAccountId());
            if (preOrderAccount != null) {
                if (StringUtils.isNotEmpty(preOrderAccount.getName())) {
                    hhTv.setText(accountName + ":");
                    accountName = preOrderAccount.getName();
                }
            }
        }

        if (StringUtils.isNotEmpty(accountName)) {
            hh.setText(Utils.formatMoney(sum));
        }
    }

    /**
     * Reloads the default pre-order account only while its name is still empty.
     */
    private void initPreOrderName() {
        if (!StringUtils.isEmpty(defaultPreOrderAccountName)) {
            return;
        }

        if (accountDao == null) {
            return;
        }

        Account account = accountDao.getPreOrderDefaultAccount();//获取默认的预付款账户

        if (account == null) {
            defaultPreOrderAccountName = "";
            defaultPreOrderAccountID = null;
            defaultPreOrderAccountType = null;
        } else {
            defaultPreOrderAccountName = account.getName();//保存账户的名称
            defaultPreOrderAccountID = account.getId();
            defaultPreOrderAccountType = account.getType();
        }
    }

    /**
     * Same lazy reload for the default cash account. Without one the name becomes empty, and
     * changeValInOrder then clears the cash amount.
     */
    private void initCrashName() {
        if (!StringUtils.isEmpty(defaultAccountName)) {
            return;
        }

        if (accountDao == null) {
            return;
        }

        Account account = accountDao.getCashDefaultAccount();
        if (account != null) {
            defaultAccountName = account.getName();
            defaultAccountID = account.getId();
            defaultAccountType = account.getType();
        } else {
            defaultAccountName = "";
        }
    }


    // ----- from addGoods dialog
    private void doShowSelectProductDateDialog(List<StockInfo> stock, final AlertDialog addGoodsDialog, final AddGoodsDialog newAddGoodsDialog,
			final int good_State,final SaleBillDetail mSaleBillDetail, final Goods mGoods) {

		// Lists the goods' batches. The picked date goes into the modify dialog's date field when
		// no AddGoodsDialog is given, or into that dialog's field. The placeholder batch keeps the
		// label as text and the date in the tag. For the modify dialog the batch stock is
		// refreshed and its row shown for normal sale rows. A null or empty list shows nothing.
		if (stock != null && stock.size() != 0 ) {
			//弹出选择批次选择框
			AlertDialog.Builder screenNumType = new AlertDialog.Builder(PushBillDetailActivity.this);
			screenNumType.setTitle(getString(R.string.lable_selectproductdate));
			final View datepick = LayoutInflater.from(PushBillDetailActivity.this).inflate(R.layout.dialog_select_product_date, null);
			screenNumType.setView(datepick);

			ListView lvSelectProductDate = (ListView) datepick.findViewById(R.id.lv_select_product_date);
			SelectProductDateAdapter selectProductDateAdapter = new SelectProductDateAdapter(stock, this);
			selectProductDateAdapter.setHideStockNum(SaleBillService.getInstance().isHideStockNum(getWarehouseId()));
			lvSelectProductDate.setAdapter(selectProductDateAdapter);
			final AlertDialog dialog = screenNumType.create();
			dialog.show();
			lvSelectProductDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

					TextView tvProductDate = (TextView) view.findViewById(R.id.tv_product_date);

					//选择日期后更新数量
					Date date = (Date) ((TextView) view.findViewById(R.id.tv_product_stock)).getTag(R.id.PRODUCTDATE_DATE_ID);
					String newDate = Utils.parseDate(date, "yyyyMMdd");

					if(getString(R.string.lable_productdate_item).equals(tvProductDate.getText().toString())){
						if(newAddGoodsDialog == null && etProductDate != null){
							etProductDate.setText(tvProductDate.getText().toString());
							etProductDate.setTag(newDate);
						}
						else if(newAddGoodsDialog != null){
							newAddGoodsDialog.getEtProductDate().setText(tvProductDate.getText().toString());
							newAddGoodsDialog.getEtProductDate().setTag(newDate);
						}
						else{
							Log.e("PushBillDetailActivity","go to wrong branch");
						}
					}
					else{
						if(newAddGoodsDialog == null && etProductDate != null){
							etProductDate.setText(newDate);
							etProductDate.setTag(newDate);
						}
						else if(newAddGoodsDialog != null){
							newAddGoodsDialog.getEtProductDate().setText(newDate);
							newAddGoodsDialog.getEtProductDate().setTag(newDate);
						}
						else{
							Log.e("PushBillDetailActivity","go to wrong branch");
						}
					}

					if((newAddGoodsDialog == null && etProductDate != null && llProductdateStock != null)){
						//更新划单-批次情况下的库存
						updateProductdateStock(newDate, mGoods);
						//显示库存框
						if(billType == Constants.BillType.NORMAL.getValue() && good_State == SaleBillDetail.GoodState.SALE.getValue()) {
							llProductdateStock.setVisibility(View.VISIBLE);
						}
					}

					dialog.dismiss();
				}
			});
		}
	}

    /**
     * Shows the batch heading, using the placeholder label for 1970-01-01, and the stock of the
     * batch whose production date matches. Without a match, the previous stockNumForProductDate
     * stays. The value is masked when stock numbers are hidden for the warehouse.
     */
    private void updateProductdateStock(String productDate, Goods mGoods){

    	Date date = Utils.parseDateFormat(productDate, "yyyyMMdd");
		String headTxt = Utils.parseDate(date, "yyyy-MM-dd");
		if("1970-01-01".equals(headTxt)){
            headTxt = getString(R.string.lable_productdate_item);
        }
		tvProductdateStockText.setText(headTxt + "批次:");

		if(stockForProductDateMod == null){
		    return;
        }
		for(StockInfo stock : stockForProductDateMod){
			if(Utils.parseDate(stock.getProductionDate(),"yyyyMMdd").equals(Utils.parseDate(date,"yyyyMMdd"))){
				stockNumForProductDate = stock.getQuantity();
			}
		}
		String num = Utils.parseQuantityWithUnit(Double.valueOf(stockNumForProductDate), mGoods.getUnitFactor(), mGoods.getMidUnitFactor(), mGoods.getBaseUnitName(),
				mGoods.getPkgUnitName(), mGoods.getMidUnitName());

		tvProductdateStockNum.setText(num);
		setStockNumWithStar();
	}

	/**
	 * 计算销售单据的 销售总额
	 * @return index{0} 单据总额  index{1} 预定总额
	 */
	private double[] countBillTotal() {

	    double retval[] = new double[2];
		retval[0] = 0.0;
		retval[1] = 0.0;

		// BigDecimal built from Double.toString keeps decimal amounts exact while summing, so 0.1
		// and 0.2 add to 0.3.
		BigDecimal tsae = new BigDecimal(Double.toString(0));
		BigDecimal trae = new BigDecimal(Double.toString(0));  // total reject

		BigDecimal saleToal = new BigDecimal(Double.toString(0));

		BigDecimal preOrderTotal = new BigDecimal(Double.toString(0)); //预定总金额

		if (listSaleBillDetails != null && listSaleBillDetails.size() > 0) {

			for (SaleBillDetail saleBillDetail : listSaleBillDetails) {

				if (saleBillDetail.getSubAmount() == null || saleBillDetail.getQuantity() == null){
                    continue;
                }

				BigDecimal subAmount = new BigDecimal(Double.toString(saleBillDetail.getSubAmount().doubleValue()));

				BigDecimal quantity = new BigDecimal(Double.toString(saleBillDetail.getQuantity().doubleValue()));

				if (Integer.valueOf(1).equals(saleBillDetail.getIsBack())){  //预定总金额
				    preOrderTotal = preOrderTotal.add(subAmount);
                }

				// Return rows, and any row with a negative quantity, count as returns by absolute
				// amount. Sales of 100 and 20 with a return of -15 give a bill total of 105 and a
				// return total of 15.
				if (saleBillDetail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()
						|| quantity.doubleValue() < 0) {
					trae = trae.add(new BigDecimal(Double.toString(Math.abs(subAmount.doubleValue()))));
				} else {
                    tsae = tsae.add(subAmount);
				}
			}
		}

		// 总合计处=总销售金额-总退货金额
		BigDecimal billTotal = Utils.subtractBigDecimal(tsae,trae);

        // The sale and return breakdown is shown only when there are returns.
        if(trae.doubleValue() > 0) {
            llBilltotal.setVisibility(View.VISIBLE);
            tvTotalSale.setText(getString(R.string.lable_total_sale, Utils.formatMoney(tsae.doubleValue())));
			tvTotalReject.setText(getString(R.string.lable_total_reject,"-"+ Utils.formatMoney(trae.doubleValue())));
            saleTotalNumStr =  Utils.formatMoney(tsae.doubleValue());
            rejectTotalNumStr = "-"+Utils.formatMoney(trae.doubleValue());
        }else{
            llBilltotal.setVisibility(View.GONE);
            saleTotalNumStr = "";
            rejectTotalNumStr= "";
        }

		retval[0] = billTotal.doubleValue();
		retval[1] = preOrderTotal.doubleValue();

		return retval;

	}

	/**
	 * 计算总金额
	 */
	private void countAmmount() {

		// Clears payment fields and account tags, then counts totals. SaleBillService fills the
		// default amounts from the total, the pre-order money, the settlement method and the bill
		// type. A resulting cash amount is tagged with the default cash account and labelled.
		heji.setText(null);

		xianjin.setText(null);
	    xianjinTv.setText(null);
		tvPay2Lable.setText(null);
		tvPay2Num.setText(null);
		tvPay2Lable.setVisibility(View.GONE);
		tvPay2Num.setVisibility(View.GONE);

		removeAccountInfo();

        double[] money = countBillTotal();
        double sumMoney = money[0];
        double preOrderMoney = money[1];

        initCrashName();

		SaleBillService.PayMoney payMoney = new SaleBillService.PayMoney();
		payMoney.setSumMoney(sumMoney);
		payMoney.setPreOrderMoney(preOrderMoney);
		SaleBillService.getInstance().countDefaultMoneyOnSettlement(payView,payMoney, getSettleMethod(), billType);

		if(StringUtils.isNotEmpty(xianjin.getText().toString())) {
			xianjin.setTag(R.id.PAY_ACCOUNT_ID, defaultAccountID);
			xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, defaultAccountType);

			SaleBillService.getInstance().setPayNameOnOrderBill(xianjinTv);
		}

		setPayViewVisible();

	}

	private void changeVal(int moneyType1){
		changeValInOrder(moneyType1);
	}

	/**
	 * Recomputes the payment fields after one amount changed: 0 for payment, 1 for discount, 2 for
	 * debt; other codes pass null. Without a default cash account the cash amount is cleared.
	 * Otherwise an unlabelled cash amount gets the account's label.
	 */
	private void changeValInOrder(int moneyType1){
		Constants.MoneyType moneyType = null;
		switch (moneyType1){
			case  0 :
				moneyType= Constants.MoneyType.PAY;  //付款
				break;
			case  1 :
				moneyType= Constants.MoneyType.DISCOUNT;  //优惠
				break;
			case  2 :
				moneyType= Constants.MoneyType.DEBT;  //欠款
				break;
		}
		SaleBillService.getInstance().countMoney_saleorder_rejectorder(moneyType,payView);

		if(StringUtils.isEmpty(defaultAccountName)){
			xianjin.setText(null);
		}
		else {
			if(StringUtils.isNotEmpty(xianjin.getText().toString()) && StringUtils.isEmpty(xianjinTv.getText().toString())) {
				xianjinTv.setText(getString(R.string.lable_pay, defaultAccountName));
			}
		}

		setPayViewVisible();
	}

	/**
	 * 根据金额显示隐藏收款
	 */
	private void setPayViewVisible(){

		// The debt, cash and discount rows are hidden when their amount is zero and shown
		// otherwise.
		double qkDouble = Utils.parseDouble(qk.getText().toString());
		double yhDouble = Utils.parseDouble(yh.getText().toString());
		double xianjinDouble = Utils.parseDouble(xianjin.getText().toString());

		if(Utils.isZero(qkDouble)){
			qkTv.setVisibility(View.GONE);
			qk.setVisibility(View.GONE);
		}
		else{
			qkTv.setVisibility(View.VISIBLE);
			qk.setVisibility(View.VISIBLE);
		}
		if(Utils.isZero(xianjinDouble)){
			xianjin.setVisibility(View.GONE);
			xianjinTv.setVisibility(View.GONE);
		}
		else{
			xianjin.setVisibility(View.VISIBLE);
			xianjinTv.setVisibility(View.VISIBLE);
		}
		if(Utils.isZero(yhDouble)){
			yhTv.setVisibility(View.GONE);
			yh.setVisibility(View.GONE);
		}
		else{
			yhTv.setVisibility(View.VISIBLE);
			yh.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Batch dates are shown for status 1 or 2. The stored yyyy-MM-dd date becomes yyyyMMdd for the
	 * tag and field, and 19700101 shows the placeholder label. The icon that opens the batch
	 * picker is hidden here.
	 */
	private void setProductDate(SaleBillDetail saleBillDetail) {
		int prodState = getProductDateStatus(saleBillDetail.getProductionDateState());

		ivProductDate.setVisibility(View.GONE);
		//显示批次
		if (prodState == 2 || prodState == 1) {
			llProductDate.setVisibility(View.VISIBLE);
			String productDateStr = Utils.parseDate(Utils.parseDateFormat(saleBillDetail.getProductionDate(), "yyyy-MM-dd"), "yyyyMMdd");

			etProductDate.setTag(productDateStr);

			if(productDateStr.equals("19700101")){
				etProductDate.setText(MainApplication.getContext().getString(R.string.lable_productdate_item));
			}
			else {
				etProductDate.setText(productDateStr);
			}

			etProductDate.addTextChangedListener(productDateWatcher);
		} else {
			llProductDate.setVisibility(View.GONE);
		}
	}

	/** 设置显示的数量 */
	private void setStockNumWithStar(){
        // When stock is hidden for the warehouse, the three stock figures read "***".
        if(SaleBillService.getInstance().isHideStockNum(getWarehouseId())){
        	if(tvAvailableStockNum != null) {
				tvAvailableStockNum.setText("***");
			}
        	if(tvStockNum != null){
        		tvStockNum.setText("***");
			}
			if(tvProductdateStockNum != null){
				tvProductdateStockNum.setText("***");
			}
        }
	}

	/**
	 * Converts the entered quantity to base units with the row's current unit and compares it with
	 * stock. When the whole bill needs a date, the chosen batch's stock is used and shown;
	 * otherwise leftAvalibleStockNum is used. 2 packages at factor 12 give 24, which gets the
	 * warning text and colour against a stock of 20.
	 */
	private void handleUnitNumTextChanged(EditText etDiaNum, SaleBillDetail saleBillDetail, Goods goods) {
		double quantity =0;
		//根据各种单位的大小，得出剩余开单数量(最小单位)
		if(etDiaNum != null){
			String inputStr = etDiaNum.getText().toString();
			double inputNum = Utils.parseDouble(inputStr);
			quantity = Utils.toBaseUnitQuantityByUnitId(saleBillDetail.getCurrUnitId(), inputNum, goods.getUnitFactor(), goods.getMidUnitFactor());
		}

		if (hasAllBillProductDate) {

			String date = "";

			if (etProductDate.getTag() != null && StringUtils.isNotEmpty((String) etProductDate.getTag())) {
				date = (String) etProductDate.getTag();
			}

			String headTxt;
			if("19700101".equals(date)){
				headTxt = getString(R.string.lable_productdate_item);
			}
			else {
				headTxt = Utils.parseDate(Utils.parseDateFormat(date, "yyyyMMdd"), "yyyy-MM-dd");
			}

			String num = Utils.parseQuantityWithUnit(Double.valueOf(stockNumForProductDate), goods.getUnitFactor(), goods.getMidUnitFactor(), goods.getBaseUnitName(),
					goods.getPkgUnitName(), goods.getMidUnitName());

			tvProductdateStockNum.setText(num);

			tvProductdateStockText.setText(headTxt + "批次:");

			if (quantity > stockNumForProductDate) {
				etDiaNum.setTextColor(Color.parseColor("#e88a1a"));

				tvProductdateStockTip.setText(" " + getString(R.string.msg_stock_not_enough));
				tvProductdateStockTip.setTextColor(Color.parseColor("#e88a1a"));
				tvProductdateStockTip.setVisibility(View.VISIBLE);
			} else {
				etDiaNum.setTextColor(Color.parseColor("#353535"));

				tvProductdateStockTip.setText("");
				tvProductdateStockTip.setVisibility(View.GONE);
			}

			setStockNumWithStar();
		} else {
			if (quantity > leftAvalibleStockNum) {  // 库存不足！
				showStockTip();

				setColorOnShowStockTip();
			} else {  // 库存正常

				hideStockTip();

				setColorOnHideStockTip();
			}
		}
	}

	private void hideStockTip() {
        tvStockTip.setText("");
        tvStockTip.setVisibility(View.GONE);

        tvRealStockTip.setText("");
        tvRealStockTip.setVisibility(View.GONE);
	}

	/**
	 * Bill types that reserve stock warn in the available-stock row; other types warn in the
	 * real-stock row.
	 */
	private void showStockTip() {
        if (SaleBillService.isReserveStock(billType)) {
            tvStockTip.setText(" " + getString(R.string.msg_stock_not_enough));
            tvStockTip.setTextColor(Color.parseColor("#e88a1a"));
            tvStockTip.setVisibility(View.VISIBLE);
        } else {
            tvRealStockTip.setText(" " + getString(R.string.msg_stock_not_enough));
            tvRealStockTip.setTextColor(Color.parseColor("#e88a1a"));
            tvRealStockTip.setVisibility(View.VISIBLE);
        }
    }

	private void setColorOnHideStockTip() {
        etDiaNum.setTextColor(Color.parseColor("#353535"));
    }

    private void setColorOnShowStockTip() {
        etDiaNum.setTextColor(Color.parseColor("#e88a1a"));
    }

    /**
     * Base is 1, package and middle use the goods factors, and an empty unit id gives 0.
     */
    private double getSelectedUnitFactor(Goods goods, String unitId) {
    	double unitFactor = 0;
		if(StringUtils.isEmpty(unitId)){
			return unitFactor;
		}
		if (unitId.startsWith("B")) {
			unitFactor = 1;
		} else if (unitId.startsWith("P")) {
			unitFactor = goods.getUnitFactor();
		} else if (unitId.startsWith("M")) {
			unitFactor = goods.getMidUnitFactor();
		}
		return unitFactor;
	}

	/**
	 * Rebuilds selectedAccounts from the bill's two payments and, when hh is tagged, the default
	 * pre-order account with hh's amount.
	 */
	private void setPayAccount(){
		selectedAccounts = new ArrayList<>();
		if(StringUtils.isNotEmpty(saleBill.getPay1AccountName())){
			Account account = new Account();
			account.setId(saleBill.getPay1AccountId());
			account.setName(saleBill.getPay1AccountName());
			account.setType(saleBill.getPay1AccountType());
			account.setAmount(saleBill.getPay1Amount());
			selectedAccounts.add(account);
		}
		if(StringUtils.isNotEmpty(saleBill.getPay2AccountName())){
			Account account = new Account();
			account.setId(saleBill.getPay2AccountId());
			account.setName(saleBill.getPay2AccountName());
			account.setType(saleBill.getPay2AccountType());
			account.setAmount(saleBill.getPay2Amount());
			selectedAccounts.add(account);
		}
		//预定款
		if(hh.getTag(R.id.PAY_ACCOUNT_ID) != null){
			Account account = new Account();
			account.setId(defaultPreOrderAccountID);
			account.setName(defaultPreOrderAccountName);
			account.setType(defaultPreOrderAccountType);
			account.setAmount(Double.valueOf(hh.getText().toString()));
			selectedAccounts.add(account);
		}
	}

	/**
	 * Closes the keyboard as soon as the user starts dragging the list.
	 */
	private void hideKeyboardOnListScrolling() {
		final EditText searchText = goodsSearch;
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
					KeyBoardUtils.closeKeybord(searchText, PushBillDetailActivity.this);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
	

	/**
	 * 刷新结算客户信息
	 */
	private void refreshSettleConsumerInfo(Long settleConsumerId) {
		// The settlement row is shown only when multi-customer settlement is on, the id is
		// positive and a name was found locally. The tag holds the given id in every case.
		String consumerName = null;

		if(settleConsumerId!=null && settleConsumerId>0) {
			Consumer consumer = consumerDao.load(settleConsumerId);
			if(consumer!=null){
				consumerName = consumer.getName();
			}
		}
		settleCustomerTv.setText(consumerName);
		settleCustomerTv.setTag(settleConsumerId);
		if(AppCache.getInstance().getCompanyConfig().isAllowMultiConsumerSettle() && settleConsumerId!=null && settleConsumerId>0 && StringUtils.isNotEmpty(consumerName)) {
			settleConsumerInfoLayout.setVisibility(View.VISIBLE);
		}else{
			settleConsumerInfoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取结算客户ID
	 */
	private Long getSettleConsumerId() {
		// Returns null before a bill is loaded.
		Long consumerId = null;
		if(saleBill!=null){
			consumerId = saleBill.getSettleConsumerId();
		}
		return consumerId;
	}
	
	/**
	 * 生成配料的销售单据明细
	 */
	private SaleBillDetail createMaterialSaleBillDetail(Goods goods,Double pkgQuantity,Double baseQuantity) {
		// Base need is quantity times unit factor. Each material needs base need times its factor
		// divided by the main factor, rounded half-even to 4 places, then passed through
		// NumberUtils.ceilDouble. 2 packages at factor 12 give 24; with factors 1 and 5 that is
		// 4.8 before rounding up. The last row created is returned, or null for goods without
		// materials.
		Double needBase = BigDecimal.valueOf(pkgQuantity).multiply(BigDecimal.valueOf(baseQuantity)).doubleValue();
		List<MaterialGoodsWithFactor> materialGoods = goodsDao.queryMaterialGoodWithFactor(goods.getId());
		SaleBillDetail saleBillDetail = null;
		if (materialGoods != null && !materialGoods.isEmpty()) {
			

			for (MaterialGoodsWithFactor goodsWithFactor : materialGoods) {
				Goods material = goodsWithFactor.getGoodInfo();
				// Material ids are collected for doLoadMaterialGoodsPrice.
				materialGoodIds.add(material.getId());
				Double materialQuantity = BigDecimal.valueOf(needBase).multiply(BigDecimal.valueOf(goodsWithFactor.getMaterialGoodsFactor())).
						divide(BigDecimal.valueOf(goodsWithFactor.getMainGoodsFactor()),4,BigDecimal.ROUND_HALF_EVEN).doubleValue();
				
				material.setBaseQuantity((double) (NumberUtils.ceilDouble(materialQuantity)));
				material.setBack(goods.isBack());
				material.isNeedShowDateSource = false;
				saleBillDetail = createSaleBillDetailForMaterial(material);

			}

		}
		return saleBillDetail;
	}
	
	
	/**
	 * 为配料商品生成一个销售明细对象
	 * 
	 * @param goods
	 * @return SaleBillDetail
	 */
	private SaleBillDetail createSaleBillDetailForMaterial(Goods goods) {
		SaleBillDetail saleBillDetail = new SaleBillDetail();
		saleBillDetail.isNewAdd = true;
		saleBillDetail.setCurrUnitId(goods.getBaseUnitId()); //基本单位
		saleBillDetail.setCurrUnitName(goods.getBaseUnitName()); // 基本单位名称

		saleBillDetail.setGoodState(goods.isBack() ? SaleBillDetail.GoodState.REJECT
    					.getValue() : SaleBillDetail.GoodState.SALE.getValue(), billType);
		
		saleBillDetail.setProductionDateState(goods.getProductionDateState());
		// 获取商品ID
		Long goodsId = goods.getId();
		saleBillDetail.setGoodsId(goodsId);
		// 商品名称
		String goodsName = goods.getName();
		saleBillDetail.setGoodsName(goodsName);
		// 数量
		Double quantity = goods.getBaseQuantity();
		
		saleBillDetail.setQuantity(quantity);
	  
		saleBillDetail.setPkgUnitName(goods.getPkgUnitName());

		saleBillDetail.setBaseUnitName(goods.getBaseUnitName());
		saleBillDetail.setPkgWholesale(goods.getPkgWholesale());
		saleBillDetail.setBaseWholesale(goods.getBaseWholesale());

		String barcode = goods.getBaseBarcode();
		saleBillDetail.setBarcode(barcode);
		saleBillDetail.setUnitFactor(goods.getUnitFactor());
		saleBillDetail.setRemark(goods.getBaseRemark());
		
		saleBillDetail.setBaseBarcode(goods.getBaseBarcode());
		saleBillDetail.setPkgBarcode(goods.getPkgBarcode());
		saleBillDetail.setCurrUnitFactor(1.0);
		saleBillDetail.setCurrUnitFactorName(goods.getUnitFactorName());
		
		// 实销单价为折扣单价
		saleBillDetail.setRealPrice(goods.getBaseRealPrice()); 
		// 标准单价为最初单价
		saleBillDetail.setOrigPrice(goods.getBaseOrigPrice()); 

		// Material rows are flagged with isMaterial, use the base unit and the current warehouse,
		// and get an amount only when a real price exists. doLoadMaterialGoodsPrice later finds
		// them by that flag.
		saleBillDetail.setIsBack(0);
		saleBillDetail.setMaterial(true);
		// 小计
		Double subAmount = null;

		if (goods.getBaseRealPrice() != null) {
			subAmount = Utils.multiply(goods.getBaseQuantity(), goods.getBaseRealPrice());
		}
		saleBillDetail.setSubAmount(subAmount);
		saleBillDetail.setCostPrice(goods.getCostPrice());
		saleBillDetail.setGoodsTasteDetail(new ArrayList<>());
		saleBillDetail.setDiscount(CommonService.getDiscount(saleBillDetail.getOrigPrice(),saleBillDetail.getRealPrice()));
		saleBillDetail.setWarehouseId(getWarehouseId());
		listSaleBillDetails.add(saleBillDetail);
		insertOrReplaceSaleBillDetail(saleBillDetail);
		return saleBillDetail;
	}

	/**
	 * Production date for goods from the add-goods screen. The text "无生产日期" maps to 1970-01-01,
	 * and other values go from yyyyMMdd to yyyy-MM-dd. Goods that need no date, or have none, give
	 * null.
	 */
	private String getGoodsProductionDate(Goods goods) {
		return SaleBillService.getInstance().hasProductDateStatus(billType, goods.getProductionDateState())
				&& StringUtils.isNotEmpty(goods.getDisPlayProductDate()) ? goods.getDisPlayProductDate().equals("无生产日期")?"1970-01-01": Utils.parseDate(Utils.parseDateFormat(goods.getDisPlayProductDate(), "yyyyMMdd"),"yyyy-MM-dd") : null;
	}
	
	
	
	

	/**
	 * 加载物料商品的价格
	 */
	private void doLoadMaterialGoodsPrice(){
		if(materialGoodIds!=null && !materialGoodIds.isEmpty()){
			BillService.getInstance().getPriceForSelectedGoodsMapOnLine(getConsumerId(), materialGoodIds, getPriceType(),
					BillService.getInstance().getDocTypeFromBillType(billType), new CommonHandler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							if (msg.what == HandlerMessageCode.OK) {
								Map<String, UnitPrice> priceMap = (Map<String, UnitPrice>) msg.obj;
								// Each material row with an entry in the price map takes the price
								// for its unit as both original and real price, along with the
								// guide price, and quantity times price as its amount.
								for(SaleBillDetail saleBillDetail: listSaleBillDetails){
									if(!saleBillDetail.isMaterial()){
										continue;
									}
									Double resultPrice = null;
									Double sugestPrice = null;
									Double resultSubTotal = null;
									if (priceMap.containsKey(String.valueOf(saleBillDetail.getGoodsId()))) {
										UnitPrice price = priceMap.get(String.valueOf(saleBillDetail.getGoodsId()));
										if (price != null) {
											if (saleBillDetail.getCurrUnitId().startsWith("B")) {
												resultPrice = price.getBaseGoodsPrice();
												sugestPrice = price.getBaseGuidePrice();
											} else if (saleBillDetail.getCurrUnitId().startsWith("P")) {
												resultPrice = price.getPkgGoodsPrice();
												sugestPrice = price.getPkgGuidePrice();
											} else if (saleBillDetail.getCurrUnitId().startsWith("M")) {
												resultPrice = price.getMidGoodsPrice();
												sugestPrice = price.getMidGuidePrice();
											}
										}
										if (resultPrice != null) {
											resultSubTotal = Utils.multiply(resultPrice, saleBillDetail.getQuantity());
										}
										saleBillDetail.setOrigPrice(resultPrice);
										saleBillDetail.setRealPrice(resultPrice);
										saleBillDetail.setGuidePrice(sugestPrice);
										saleBillDetail.setPriceDiscountRate();
										saleBillDetail.setSubAmount(resultSubTotal);
										//刷新明细
										insertOrReplaceSaleBillDetail(saleBillDetail);
									}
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
	public void startNewActivity(int key, Object data) {
	}

	@Override
	public void startNewActivityForResult(Object data) {
	}


	/**
	 * 负数值输入过滤器
	 * 
	 */
	private static class NegativePriceWatcher implements TextWatcher {
		private EditText mEditText;
		/**
		 * Full number pattern: an optional minus sign, digits and an optional decimal part.
		 */
		private String regex = "^(\\-\\d+\\.?\\d*)|(\\d+\\.?\\d*)$";
		/**
		 * A lone "-" or a lone digit, accepted as the start of a number.
		 */
		private String start_regex="^\\-|\\d$";
		public NegativePriceWatcher(EditText edt) {
			mEditText = edt;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on each change. A lone "-" or digit is left alone. Text that breaks the pattern
			// loses its last character, so "12a" becomes "12", and valid text moves the cursor to
			// the end. setText triggers this method again, so trimming repeats until the text
			// fits.
			String str=mEditText.getText().toString();
			if(	StringUtils.isNotEmpty(str))
			{
				if(str.matches(start_regex))
				{
					return;
				}
				else if(!str.matches(regex))
				{
					str=str.substring(0,str.length()-1);
					mEditText.setText(str);
				}
				else
				{
					mEditText.setSelection(str.length());
				}
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
	}
	
	@Override
	public void updateDeliverMan(SaleBill saleBill) {
	}
}
