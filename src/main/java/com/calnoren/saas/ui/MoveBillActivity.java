/*
 * Drives the move-bill screen, where goods are moved from an out warehouse to an in warehouse. It
 * loads a local draft, a stored local bill or a server bill (bill-summary mode), lets the user
 * add, edit and delete detail lines, and then submits, approves or sends the bill to a cloud
 * warehouse. The bill and its lines live in moveBill and moveBillDetailList; that list instance is
 * shared with the adapter and mirrored into the local database by the insertOrReplace and delete
 * helpers, which do nothing in bill-summary mode. Selected warehouse ids are kept as Long tags on
 * the two header text views and read back wherever an id is needed. Before each stock query the
 * static DataValue.UNAPPROVE_BILLDETAILS is rebuilt from the lines, and server replies arrive on
 * Handler callbacks that fill dialogs, flag over-stock lines and continue the submit flow.
 */
package com.calnoren.saas.ui;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.MoveBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.BluetoothService;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.CommonOnClickListner;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.MoveBillDao;
import com.calnoren.saas.dao.MoveBillDetailDao;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.mvp.bill.bar.ChooseGoodsDateBar;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.MoveBill;
import com.calnoren.saas.pojo.server.MoveBillDetail;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.right.annotation.ButtonRight;
import com.calnoren.saas.service.AddGoodsDialogForMoveBill;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.GeneralSeq;
import com.calnoren.saas.service.MoveBillService;
import com.calnoren.saas.service.StoreService;
import com.calnoren.saas.view.InputEditText;
import com.calnoren.saas.view.TitlePopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.view.ActionItem;
import java.util.Date;
import java.util.TreeMap;
import okhttp3.Call;
import okhttp3.Request;
import android.text.InputFilter;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.adaptor.MoveRejectAdapter;
import com.calnoren.saas.adaptor.SupplementAdapter;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.service.CustomDialogSingleton;
import org.json.JSONArray;
import android.text.Editable;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import com.blankj.utilcode.util.KeyboardUtils;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.mvp.OnIBaseTextWatcher;
import com.calnoren.saas.mvp.OnIViewClickCallBackListener;
import com.calnoren.saas.mvp.dialogs.SpecifProductDateDialogHelper;
import com.calnoren.saas.service.SaleBillService;
import java.math.BigDecimal;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.Gravity;
import com.calnoren.saas.service.BillService;
import android.Manifest;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import com.blankj.utilcode.util.ToastUtils;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.pojo.server.MaterialGoodsWithFactor;
import com.calnoren.saas.service.SelectGoodsService;
import java.util.Collections;
import java.util.Comparator;
import android.content.ClipData;
import android.content.ClipboardManager;
import com.almevio.adapter.RecyclerDataHolder;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.mvp.bill.movebill.GoodsErrorBean;
import com.calnoren.saas.mvp.bill.movebill.GoodsErrorHolder;
import java.lang.reflect.Type;
import org.json.JSONException;
import org.json.JSONObject;
import android.widget.AbsListView;
import com.calnoren.saas.pojo.GoodsStock;

/**
 * 移库单
 */
public class MoveBillActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // isExeCreated is set true only at the end of onCreate, so only the first resume after
        // creation stamps the bill date and number. Later resumes, such as returning from the
        // goods picker, keep the time already shown.
        if (isExeCreated) {
            setBillDateAndBillNo();
        }
        isExeCreated = false;
        // The static detail snapshot is rebuilt on every resume so that stock requests built from
        // DataValue.UNAPPROVE_BILLDETAILS match the lines now on screen.
        this.initUnApproveDetailS();

        // If the stored copy of this draft has moved past the draft state while the screen was in
        // the background, the screen closes instead of letting the user keep editing it.
        if (checkIsBillStateError(moveBill))
            finish();
    }

    /**
     * 校验草稿单据的单据状态
     */
    private boolean checkIsBillStateError(MoveBill moveBill) {
        // A bill with no local id has no stored row to compare with, so it is never reported as
        // changed. Otherwise the result is true only when the in-memory bill is still a draft and
        // the state number stored under its lid is greater than the draft value.
        if (moveBill == null || moveBill.getLid() == null)
            return false;

        if (moveBill.getState() != null && moveBill.getState().intValue() == Constants.BillState.DRAFT.getValue() && moveBillDao.getSateByLid(moveBill.getLid()) > moveBill.getState().intValue())
            return true;
        return false;
    }

    /**
     * 初始化未审核的单据明细
     */
    private void initUnApproveDetailS() {
        // The old snapshot is always dropped first, so an empty or null list leaves
        // DataValue.UNAPPROVE_BILLDETAILS null rather than holding lines from an earlier state.
        this.clearUnApproveDetailS();
        final List<MoveBillDetail> moveBillDetailList = this.moveBillDetailList;
        if (moveBillDetailList == null || moveBillDetailList.isEmpty()) return;

        // The snapshot is taken through Utils.deepCopy of the current list. Stock requests then
        // read it through createGoodsStockReq.
        DataValue.UNAPPROVE_BILLDETAILS = Utils.deepCopy(moveBillDetailList);
    }


    /**
     * 清空未审核的单据明细
     */
    private void clearUnApproveDetailS() {
        // Clearing the contents before dropping the reference also empties the list for any other
        // holder of the same list object. A null field is left as it is.
        if (DataValue.UNAPPROVE_BILLDETAILS == null) return;

        DataValue.UNAPPROVE_BILLDETAILS.clear();
        DataValue.UNAPPROVE_BILLDETAILS = null;
    }

    /**
     * The static snapshot is cleared when the screen is destroyed, so it does not keep this bill's
     * lines after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearUnApproveDetailS();
    }

    /**
     * Receives the reply to getBillInfoFromServer, which is only requested on the bill-summary
     * path. It holds the activity through a WeakReference, so a reply that arrives after the
     * activity has been collected is dropped.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<MoveBillActivity> mActivity;

        public MyHandler(MoveBillActivity activity) {
            mActivity = new WeakReference<MoveBillActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MoveBillActivity activity = mActivity.get();
            // A reply that arrives after the activity has been collected, or an empty message, is
            // ignored.
            if (activity == null || msg == null) {
                return;
            }
            int what = msg.what;
            // The progress dialog opened by loadMoveBillFromNet is closed for every reply,
            // including codes this switch does not handle.
            activity.dismissProgressDialog();
            switch (what) {
                // On success the server bill replaces the current one and fills the form, totals
                // and popup. updateForm rebuilds the popup, and only after that are the red and
                // delete items appended. The addRedMenu call inside createOverflowMenu is skipped
                // in bill-summary mode, so the red items come only from here.
                case CommonService.GETBILLINFO_OK: {// 取单成功
                    activity.moveBill = (MoveBill) msg.obj;
                    activity.updateForm();
                    activity.doLoadTotalquantity();
                    activity.addRedMenu();
                    activity.addDeleteMenu();
                    break;
                }
                case CommonService.GETBILLINFO_ERROR: {
                    activity.showToast(R.string.msg_request_iserr);
                    break;
                }
                // The server says the bill was deleted, so its message is shown and the screen
                // closes.
                case CommonService.GETBILLINFO_DELETE: {
                    activity.showToast((String) msg.obj);
                    activity.finish();
                    break;
                }
            }
        }

    }

    /**
     * These values match the literal event codes that processSearch uses: 1 for a scanned barcode
     * and 2 for a typed search.
     */
    static final int SCANEDCODE_EVENT = 1;
    static final int SEARCH_EVENT = 2;
    private SharedPreferences config;
    private Button addGoodsBtn;
    /**
     * This list is handed to the adapter in onCreate and then changed in place (add, addAll,
     * remove, clear), so a notifyDataSetChanged call is enough to refresh the rows. Row positions
     * in listView are one higher than list indexes because of the header view.
     */
    List<MoveBillDetail> moveBillDetailList = new ArrayList<MoveBillDetail>();
    private MoveBillAdaptor adapter;
    private StoreService storeService;
    private LinearLayout llSelectwareout;
    private TextView tvSelectwareout;
    private TextView tvMovebillNo;
    private static final String TAG = "MoveBillActivity";
    private TextView tvUnifactorLable;
    private AlertDialog alertDialog;
    /**
     * Holds the server id of a bill loaded in bill-summary mode. submitToServer writes it back
     * onto the bill before approving or syncing.
     */
    private Long fromNetId;
    /**
     * Set by doInitProductDate for the line being modified. It chooses batch-based stock checks
     * over whole-warehouse checks in isOverStock, setProductDate and handleUnitNumTextChanged.
     */
    boolean hasProductDate;
    ListView listView;
    /**
     * Created only in bill-summary mode, right before loadMoveBillFromNet.
     */
    private MyHandler mHandler;
    /**
     * The line currently open in the modify dialog. The stock handlers and setStockNum read its
     * unit and quantity, so it must be set before the stock queries are sent.
     */
    private MoveBillDetail modifyMoveBillDetail;
    private MoveBill moveBill;
    private MoveBillDao moveBillDao;

    EditText goodsSearch;
    private MoveBillDetailDao moveBillDetailDao;
    private GeneralSeq generalSeq;
    private TextView tv_outStockName;
    private TextView tv_outStockNum;
    private TextView tvGoodBranchOnStock;
    private GoodsDao goodsDao;
    private Gson gson;


    private LinearLayout llStock;
    private TextView tv_outAvailablestockName;
    private TextView tv_outAvailablestockNum;
    private LinearLayout ll_Availablestock;


    /**
     * Each ButtonRight getter returns the view that a right entry is tied to for the
     * RightManger.loadRight calls. Approve and save share the navbar button, and print, red,
     * red-modify, red-copy and delete share the overflow popup.
     */
    @ButtonRight(id = "115", title = 2131821583, rightId = "32")
    public View getRight_approve() {
        return tvGoSave;
    }

    @ButtonRight(id = "113", title = 2131821936, rightId = "32")
    public View getRight_save() {
        return tvGoSave;
    }

    @ButtonRight(id = "116", title = 2131821847, rightId = "32")
    public TitlePopup getRight_print() {
        return titlePopup;
    }

    @ButtonRight(id = "117", title = 2131821867, rightId = "32")
    public TitlePopup getRight_red() {
        return titlePopup;
    }

    /**
     * This getter and the next one use the same id as getRight_red and differ only in their title
     * resource. All three return the same popup.
     */
    @ButtonRight(id = "117", title = 2131821869, rightId = "32")
    public TitlePopup getRight_redMod() {
        return titlePopup;
    }

    @ButtonRight(id = "117", title = 2131820933, rightId = "32")
    public TitlePopup getRight_redCopy() {
        return titlePopup;
    }


    @ButtonRight(id = "114", title = 2131821689, rightId = "32")
    public TitlePopup getRight_delete() {
        return titlePopup;
    }
    /**
     * Set true at the end of onCreate and cleared by the first onResume, so the date stamping in
     * onResume runs once per creation.
     */
    boolean isExeCreated = false;
    private ImageView scan_code_bar;
    private LinearLayout llSelectwarein;
    private TextView tvSelectwarein;
    /**
     * Starts as the plain move type and is replaced by the intent's billType extra in onCreate. A
     * value of -1 there stops initialisation.
     */
    private int billType = Constants.BillType.MOVE.getValue();
    private EditText etQuantity;
    LinearLayout llProductdateStock;
    private WarehouseDao warehouseDao;
    private AlertDialog.Builder deleteDialogBuilder;
    private LinearLayout llProductDate;
    private AlertDialog deleteDialog;
    private ImageButton btMore;
    private TitlePopup titlePopup;
    TextView tvProductdateStockText;
    TextView tvProductdateStockNum;
    TextView tv_productdate_stock_tip;
    private ImageView imgSign;
    private InputMethodManager imm;
    private ChooseGoodsDateBar bar_choose_good_date;
    private TextView tvGoSave;
    private TextView tvGoodBranchOnSale;
    private TextView tvOutstockTip;
    /**
     * True when the bill came from a local draft or a stored local bill. The confirm dialog then
     * checks by uuid whether the bill already exists on the server before it submits.
     */
    private boolean mIsFromDraft = false;
    private TextView tvTitle;
    private TextView tvGoBack;
    private TextView tvMovebillDate;
    private TextView tv_inAvailablestockNum;
    private TextView tv_inAvailablestockName;
    private TextView tv_inStockNum;
    private TextView tv_inStockName;
    private ScrollView svContent;
    private AlertDialog.Builder moveDetailDialogBuilder;
    private View moveDetailDialogView;
    /**
     * Chooses what redDashHandler does after a successful red dash: false only reports the result,
     * and true also copies the bill into a new draft.
     */
    private boolean isDoRedMod = false;
    /**
     * Handles the reply to MoveBillService.redDash. On success the red flag is saved locally, the
     * bill is copied to a draft in red-modify mode, and the screen closes either way. A failure
     * that carries an errorCode goes through uploadBillFail with the ResultRsp from msg.obj; any
     * other reply only shows the info text.
     */
    private Handler redDashHandler = new com.calnoren.saas.commons.MyHandler() {

        @Override
        public void onHandleMessage(Message msg) {
            dismissProgressDialog();
            String msgInfo = msg.getData().getString("info");
            switch (msg.what) {
                case SaleBillService.REDBILLBYID_OK: {
                    updateRedFlag();
                    if (isDoRedMod) {
                        copyOnRedDashed();// 红冲并复制
                    } else {
                        showToast(msgInfo);
                    }
                    finishThis();
                    break;
                }
                case SaleBillService.REDBILLBYID_ERROR: {
                    String errorCode = msg.getData().getString("errorCode", null);
                    if (!TextUtils.isEmpty(errorCode)) {
                        ResultRsp result = (ResultRsp) msg.obj;
                        uploadBillFail(errorCode,result);
                    } else {
                        showToast(msgInfo);
                    }
                    break;
                }
                default:
                    showToast(msgInfo);
                    break;
            }
        }
    };
    private AlertDialog redDialog = null;
    private InputEditText redRemark;
    /**
     * Receives messages from the dialog built in showRedRemark. Only code 2 acts: it checks the
     * remark, starts the red dash with the server id and closes the dialog. An invalid remark
     * returns before dismiss, so the dialog stays open.
     */
    private Handler redRemarkHandler = new com.calnoren.saas.commons.MyHandler() {

        @Override
        public void onHandleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    if (!MoveBillService.getInstance().isRedRemark(redRemark,MoveBillActivity.this))
                        return;
                    final String remake = redRemark.getText().toString();
                    showProgressDialog();
                    // The red dash uses the bill's server id (serid), which is set when a submit
                    // succeeds, and its reply goes to redDashHandler.
                    MoveBillService.getInstance().redDash(MoveBillActivity.this, moveBill.getSerid(), Constants.BillType.MOVE.getValue(),
                            remake, redDashHandler);
                    redDialog.dismiss();
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Stock of this goods already taken up, as returned by getTakeupPDStock when the modify dialog
     * opens. setStockNum and handleUnitNumTextChanged subtract it from the server's available
     * quantity.
     */
    double minNumSum = 0;
    /**
     * Unit id, name and factor chosen in the modify dialog's spinner. The factor converts the
     * typed quantity to base units; getSelectedUnitFactor returns 0.0 for an empty unit id.
     */
    private String selectedCurrUnitId = null;
    private String selectedCurrentName;
    private Double selectedCurrUnitFactor = null;
    private Goods modifyGoods = null;
    /**
     * Result of the last whole-warehouse comparison in handleUnitNumTextChanged. isOverStock reads
     * it when the goods has no production date.
     */
    boolean overStockTag = false;
    double stockNum = Double.MAX_VALUE;
    /**
     * The out warehouse's available quantity from the latest stock reply, set in
     * handleGetStockMod. isOverStock treats Double.MAX_VALUE here as over stock.
     */
    private Double stockOutNum = 0.0;
    /**
     * The batch-level counterpart of overStockTag, set by handleUnitNumTextChanged when the goods
     * tracks production dates.
     */
    boolean overStockForProdDateTag = false;
    /**
     * Both names point to the batch list from the latest out-warehouse reply. handleGetStockMod
     * lowers its figures by the amount already taken up before the date bar shows it.
     */
    List<StockInfo> stockForProductDateMod = null;
    private List<StockInfo> dialogShowStockList;
    /**
     * Base-unit stock of the batch picked in the date bar, set by updateStockInfo.
     */
    double stockNumForProductDate = 0;
    /**
     * Routes the in-warehouse stock reply for the modify dialog. Integer.MIN_VALUE is handled like
     * the error code, so both show the failure text in the in-warehouse fields.
     */
    CommonHandler getInStockQuantityHandler = new CommonHandler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case Integer.MIN_VALUE:
                case SaleBillService.GETSTOCKQUANTITYBYONE_ERROR: {
                    setStockInfoOnError(true);
                    break;
                }

                case SaleBillService.GETSTOCKQUANTITYBYONE_OK: {
                    Map stockMap = (Map) msg.obj;
                    handleGetStockMod(true, stockMap);
                    break;
                }

                default:
                    break;
            }
        }
    };
    /**
     * Same routing as the in-warehouse handler, but for the out warehouse. Only this reply updates
     * stockOutNum and the batch list.
     */
    CommonHandler getOutStockQuantityHandler = new CommonHandler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case Integer.MIN_VALUE:
                case SaleBillService.GETSTOCKQUANTITYBYONE_ERROR: {
                    setStockInfoOnError(false);
                    break;
                }

                case SaleBillService.GETSTOCKQUANTITYBYONE_OK: {
                    Map stockMap = (Map) msg.obj;
                    handleGetStockMod(false, stockMap);
                    break;
                }

                default:
                    break;
            }
        }
    };


    /**
     * A queue of goods waiting for the add dialog. goodIndex points at the goods on screen, and
     * the add dialog's dismiss listener advances it and opens the next one.
     */
    private int goodsSize = 0;
    private List<Goods> goodsList = null;
    private int goodIndex = 0;

    /**
     * Filters for stock-based and sales-based fills, set from the branch picker result and the
     * date fields. clearBranchData resets all four before a new fill starts.
     */
    private String inTypeChains = "";

    private String lessThanDate = "";
    private String greaterThanDate = "";
    private String branchText = "";

    /**
     * The add dialog helper and its dialog are created again for each goods in initAddGoodsDialog.
     * builderAddGoods and dialogAddGoods make up the prompt that offers to create a goods file
     * after a scan finds nothing.
     */
    private AddGoodsDialogForMoveBill addGoodsDialogForMoveBill = null;
    private AlertDialog addGoodsDialog = null;
    private AlertDialog.Builder builderAddGoods;
    private AlertDialog dialogAddGoods;
    /**
     * The totals footer, inflated once and attached to or removed from listView by
     * doLoadTotalquantity.
     */
    View footerView = null;

    /**
     * Created on the first print check and then reused.
     */
    BluetoothService mService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_move_bill);
        super.onCreate(savedInstanceState);

        // The intent's bill type overrides the default. A value of -1 returns before any view or
        // DAO is set up.
        billType = getIntent().getIntExtra("billType", Constants.BillType.MOVE.getValue());

        // Clears the stored CARRYON_BILL_STATUS value each time this screen is created.
        CommonService.removeLocal("CARRYON_BILL_STATUS");// 清除单据参数设置

        if (-1 == this.billType) return;

        initDao();
        initView();
        // The adapter gets the same list object that the rest of the activity changes.
        adapter = new MoveBillAdaptor(MoveBillActivity.this, moveBillDetailList);
        adapter.setBillType(this.billType);
        adapter.setOutWarehouseId(getOutWarehouseId());
        listView.setAdapter(adapter);
        // A lid of -1 means no bill was passed, so the current draft is opened or a new one is
        // started. In bill-summary mode the lid is a server id fetched over the network; otherwise
        // it is a local row id loaded from the database.
        Long lid = getIntent().getLongExtra("lid", -1);
        Log.i(TAG, "lid = " + lid);
        if (lid == -1) {
            mIsFromDraft = true;
            getDraft();
        } else {
            if (this.isBillSummary()) {
                mHandler = new MyHandler(this);
                loadMoveBillFromNet(lid);
            } else {
                mIsFromDraft = true;
                loadMoveBill(lid);
                doLoadTotalquantity();
            }
        }

        // Lets the first onResume stamp the date and number. The rights load that follows applies
        // to the ButtonRight getters above.
        isExeCreated = true;
        RightManger.getInstance(this).loadRight(this);

        updateCloudState();
    }

    /**
     * 是否来自报单汇总
     */
    private boolean isBillSummary() {
        // A missing intentType extra defaults to Integer.MIN_VALUE, which fails the comparison, so
        // the screen then runs in local-bill mode.
        return getIntent().getIntExtra("intentType", Integer.MIN_VALUE) == Constants.IntentType.BillSummary.getValue();
    }

    private void initView() {
        goodsSearch = (EditText) findViewById(R.id.et_goods_search);
        addGoodsBtn = (Button) findViewById(R.id.b_add_goods);
        imgSign = (ImageView) findViewById(R.id.id_img_sign);
        listView = (ListView) findViewById(R.id.listView);
        // Warehouse pickers, bill number and date sit in a list header. This makes listView row 0
        // the header, which the item click handler skips.
        View headerView = LayoutInflater.from(this).inflate(R.layout.list_movebill_item_header, null);
        listView.addHeaderView(headerView);
        tvSelectwareout = (TextView) headerView.findViewById(R.id.tv_selectwareout);
        tvSelectwarein = (TextView) headerView.findViewById(R.id.tv_selectwarein);
        llSelectwareout = (LinearLayout) headerView.findViewById(R.id.ll_selectwareout);
        llSelectwarein = (LinearLayout) headerView.findViewById(R.id.ll_selectwarein);
        tvMovebillNo = (TextView) headerView.findViewById(R.id.tv_movebill_no);
        tvMovebillDate = (TextView) headerView.findViewById(R.id.tv_movebill_date);

        String billTitle = MoveBillService.getBillTitle(billType);
        tvTitle = (TextView) findViewById(R.id.navbar_title_text);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(billTitle);
        setNavTitle(billTitle);
        setmNameForMobclickAgent(billTitle);
        tvGoBack = (TextView) findViewById(R.id.navbar_back_btn);
        tvGoBack.setVisibility(View.VISIBLE);
        tvGoSave = (TextView) findViewById(R.id.navbar_right_btn);
        if (!isBillSummary()) {
            tvGoSave.setText(R.string.text_submit);
        } else {
            tvGoSave.setText(R.string.text_audioing);
        }
        btMore = (ImageButton) findViewById(R.id.navbar_right_more);
        btMore.setVisibility(View.VISIBLE);
        // Builds the draft-mode menu for now. loadMoveBill or updateForm replaces it once the
        // bill's state is known.
        createOverflowMenu(false);
        btMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titlePopup.show(v, 10);
            }
        });
        scan_code_bar = (ImageView) findViewById(R.id.scan_code_bar);
        addGoodsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGoods();
            }
        });
        // The second argument of addWareHouse selects the list: 2 loads out warehouses and 1 loads
        // in warehouses.
        llSelectwareout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMonEventValue("move_bill_outWarehouse", 31);
                addWareHouse(tvSelectwareout, 2);
            }
        });
        llSelectwarein.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMonEventValue("move_bill_inWarehouse", 30);
                addWareHouse(tvSelectwarein, 1);
            }
        });
        // In bill-summary mode the screen just closes. Otherwise the chosen warehouses are written
        // to the stored bill first; that save is skipped if either warehouse is unset.
        tvGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBillSummary()) {
                    finish();
                    return;
                }
                // 返回前保存本地单据
                if (moveBill != null && moveBill.getLid() != null) {
                    updateWarehouse(moveBill);
                    insertOrReplaceMoveBill(moveBill);
                }
                finish();
            }
        });

        // The submit confirmation is built once and shown again by each tap on the save button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.msg_mess_save);
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For a local bill, when isNegativeStock reports true for the out warehouse, the
                // submit goes through validateStock. That method queries stock and only continues
                // to the existence check or the submit when no line is over stock.
                if (!isBillSummary()) {
                    MoveBillService.getInstance();
                    if (MoveBillService.isNegativeStock(getOutWarehouseId())) {
                        validateStock();
                        return;
                    }
                }
                UMonEventValue("move_bill_commit", 29);
                // A local bill is first checked against the server by uuid. A bill loaded from the
                // server is submitted directly.
                if (mIsFromDraft) {
                    checkIsBillExist(moveBill);
                } else {
                    submitToServer(moveBill);
                }
            }
        });
        final AlertDialog dialogSave = builder.create();
        // validateSave runs before the confirmation is shown, so an empty list or an invalid line
        // shows a message instead of the dialog.
        tvGoSave.setOnClickListener(new CommonOnClickListner() {
            @Override
            protected void handleOnClick(View v) {
                if (!MoveBillActivity.this.validateSave())
                    return;
                dialogSave.show();
                dialogSave.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MoveBillActivity.this, R.color.titleback));
                dialogSave.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(MoveBillActivity.this, R.color.titleback));
            }
        });
        // Position 0 is the header, so detail index = position - 1. A position past the list end,
        // such as the footer at size + 1, is ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0项是列表头
                if (position <= 0)
                    return;
                if (moveBillDetailList.size() < position)
                    return;
                MoveBillDetail detail = moveBillDetailList.get(position - 1);
                showModifyMoveBillDetailDialog(detail);
            }
        });
        scan_code_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanCodeBar();
            }
        });
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initKeyWordSearch();
        hideKeyboardOnListScrolling();
        initSelectGoodDialog();
    }

    /**
     * Builds the prompt used when a scanned code matches no goods. Only the text is set later, in
     * processSearch; confirming opens the goods file screen.
     */
    private void initSelectGoodDialog() {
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
                Intent intent = new Intent(MoveBillActivity.this, ViewGoodsFilesActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The tag holds the warehouse's Long id, which the getters and updateWarehouse read back. A
     * null id or a warehouse that cannot be found clears both the tag and the text, so the field
     * counts as unselected.
     */
    private void initWare(Long wareId, TextView tvSelectware) {
        if (wareId == null) {
            tvSelectware.setTag(null);
            tvSelectware.setText("");
            return;
        }
        Warehouse warehouse = CommonService.getInstance().getWarehouse(wareId, Constants.BillType.MOVE.getValue());
        if (warehouse != null) {
            tvSelectware.setTag(warehouse.getId());
            tvSelectware.setText(warehouse.getName());
        } else {
            tvSelectware.setTag(null);
            tvSelectware.setText("");
        }
    }

    /**
     * 只有一个可选仓库时自动选中
     */
    private void initWare_stockMove_stockShip() {
        // Only runs for the stock-move and ship types. A side is filled in only when exactly one
        // warehouse is offered for it, and the bill is saved afterwards. insertOrReplaceMoveBill
        // still skips the save unless both sides are set.
        List<Warehouse> inWareList = storeService.getWareList_Move(billType, 1);
        List<Warehouse> outWareList = storeService.getWareList_Move(billType, 2);
        if (!inWareList.isEmpty() && inWareList.size() == 1) {
            Warehouse warehouse = inWareList.get(0);
            tvSelectwarein.setText(warehouse.getName());
            tvSelectwarein.setTag(warehouse.getId());
        }
        if (!outWareList.isEmpty() && outWareList.size() == 1) {
            Warehouse warehouse = outWareList.get(0);
            tvSelectwareout.setText(warehouse.getName());
            tvSelectwareout.setTag(warehouse.getId());
        }
        updateWarehouse(moveBill);
        insertOrReplaceMoveBill(moveBill);
    }

    /**
     * Must run before initView and before any bill loading, because storeService, the DAOs and
     * gson are used from then on.
     */
    private void initDao() {
        generalSeq = GeneralSeq.getInstance();
        moveBillDao = DaoSessionUtil.getDaoSession().getMoveBillDao();
        moveBillDetailDao = DaoSessionUtil.getDaoSession().getMoveBillDetailDao();
        warehouseDao = DaoSessionUtil.getDaoSession().getWarehouseDao();
        goodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
        storeService = new StoreService(this, warehouseDao);
        storeService.initSelectStoreDialog();
        gson = new Gson();
    }

    /**
     * An existing draft of this bill type is reused and its lines are loaded. Otherwise a bill is
     * only created in memory; it is stored once a save helper finds both warehouses set.
     */
    private void getDraft() {
        moveBill = moveBillDao.getDraft(billType);
        if (moveBill != null) {
            notifyDataChange();
        } else {
            createOneMoveBill();
        }
        tvGoSave.setVisibility(View.VISIBLE);
        if (Constants.BillType.MOVE_STOCK.getValue() == billType
                || Constants.BillType.MOVE_SHIP.getValue() == billType) {
            initWare_stockMove_stockShip();
        }
    }

    /**
     * 检查单据是否已经被同步到服务端了
     *
     * @param moveBill 移仓单
     */
    private void checkIsBillExist(final MoveBill moveBill) {
        // Posts the bill number and uuid to GETBILLBYUUID. A true result means the server already
        // has the bill and opens the exists dialog; a false result submits. With no network only a
        // toast is shown.
        if (moveBill == null) {
            return;
        }
        if (Utils.checkNetWork(this)) {
            Map<String, String> map = new TreeMap<>();
            Api.ACTION action = Api.ACTION.GETBILLBYUUID;
            map.put("billNo", moveBill.getBillNo());
            map.put("uuid", moveBill.getUuid());
            HttpUtils.post(action, map, new AbstractResult(MainApplication.getContext()) {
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
                public void onResponse(ResultRsp result) {
                    if (result.isResult()) {
                        showBillHasExistDialog();
                    } else {
                        submitToServer(moveBill);
                    }
                }

                @Override
                public void onFailure(Call request, Exception e) {

                }
            });
        } else {
            Toast.makeText(this, getString(R.string.msg_net_iserr), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both buttons call updateMoveBill to give the bill a new identity, then clear the in-memory
     * lines and refresh. Only the positive button then calls submitToServer. The dialog is not
     * shown while the activity is finishing.
     */
    private void showBillHasExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.bill_has_exist);
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                updateMoveBill();
                moveBillDetailList.clear();
                notifyDataChange();
            }
        });
        builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                updateMoveBill();
                moveBillDetailList.clear();
                notifyDataChange();
                submitToServer(moveBill);
            }
        });
        AlertDialog dialog = builder.create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Deletes the stored bill and its lines, then stores the bill again with a null lid, a new
     * uuid and a new bill number from the MOVE sequence. The lines are then pointed at the new lid
     * and stored as new rows.
     */
    private void updateMoveBill() {
        // 为了重新赋值一个uuid,所以把这几个对象清空
        moveBillDao.delete(moveBill);
        moveBillDetailDao.deleteByBillId(moveBill.getLid());
        moveBill.setLid(null);
        moveBill.setUuid(Utils.getUUID());

        String seq = generalSeq.getSeq(Constants.BillType.MOVE.getValue());
        moveBill.setBillNo(seq);
        insertOrReplaceMoveBill(moveBill);
        setBillDateAndBillNo();
        // Setting each line's lid to null makes insertOrReplaceMoveBillDetail insert it as a new
        // row instead of updating the deleted one.
        for (MoveBillDetail moveBillDetail : moveBillDetailList) {
            moveBillDetail.setLid(null);
            moveBillDetail.setBillId(moveBill.getLid());
            moveBillDetail.setBillNo(moveBill.getBillNo());
            moveBillDetail.setCid(AppCache.getInstance().getUser().getCid());
        }
        insertOrReplaceMoveBillDetail(moveBillDetailList);
    }

    /**
     * Brings the header, adapter, sign and list in line with moveBill. The lines are appended from
     * the database without clearing the list, so this is meant for a list that is still empty.
     */
    private void notifyDataChange() {
        initWare(moveBill.getOutWarehouseId(), tvSelectwareout);
        initWare(moveBill.getInWarehouseId(), tvSelectwarein);

        adapter.setBillType(billType);
        adapter.setOutWarehouseId(getOutWarehouseId());

        sign(false);
        showMoveBillDetail(moveBill.getLid());
        doLoadTotalquantity();
    }

    /**
     * 关键字查询
     */
    private void initKeyWordSearch() {
        // The IME search action hides the keyboard and then runs the same add-goods path as the
        // button. Returning false leaves the event to the default handling.
        goodsSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 先隐藏键盘
                    ((InputMethodManager) goodsSearch.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    MoveBillActivity.this.getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                    addGoods();
                }
                return false;
            }
        });
    }

    /**
     * Bills that are submitted, audited, server-audited or server-unaudited keep their stored work
     * time. Any other state gets the current time, which is also saved when the bill already has a
     * local row.
     */
    private void setBillDateAndBillNo() {
        if (moveBill != null && moveBill.getState() != null) {
            tvMovebillDate.setVisibility(View.VISIBLE);
            tvMovebillNo.setVisibility(View.VISIBLE);

            if (moveBill.getState()
                    .intValue() == Constants.BillState.AUDIT.getValue()
                    || moveBill.getState().intValue() == Constants.BillState.SUBMIT
                    .getValue()
                    || moveBill.getState().intValue() == Constants.BillState.SERVER_AUDIT
                    .getValue()
                    || moveBill.getState().intValue() == Constants.BillState.SERVER_UNAUDIT
                    .getValue()) {
                tvMovebillDate.setText(moveBill.getWorkTime());
            } else {
                Date d = Utils.getTodayDate();
                String dateNowStr = Utils.parseDate(d, "yyyy-MM-dd HH:mm:ss");
                tvMovebillDate.setText(dateNowStr);
                String workTime = Utils.parseDate(d, "yyyy-MM-dd HH:mm:ss");
                moveBill.setWorkTime(workTime);
                if (moveBill.getLid() != null) {
                    DaoSessionUtil.getDaoSession().getMoveBillDao().update(moveBill);
                }
            }
            tvMovebillNo.setText(moveBill.getBillNo());
        }
    }

    /**
     * The reply arrives on mHandler, which dismisses the progress dialog and fills the form.
     */
    private void loadMoveBillFromNet(Long id) {
        showProgressDialog();
        CommonService.getInstance().getBillInfoFromServer(id,
                Constants.BillSummaryType.MOVE.getValue(), mHandler);
    }

    /**
     * Fills the form from a bill fetched from the server. It then makes the form read-only when
     * the bill is approved in bill-summary mode, when right 115/32 is missing, or, for a cloud
     * bill, when the cloud write right is missing or the bill has an mpState above 0. Read-only
     * means detaching the click, key and search listeners and hiding the save button.
     */
    private void updateForm() {
        if (moveBill != null) {
            fromNetId = moveBill.getId();
            initWare(moveBill.getOutWarehouseId(), tvSelectwareout);
            initWare(moveBill.getInWarehouseId(), tvSelectwarein);
            adapter.setBillType(billType);
            adapter.setOutWarehouseId(moveBill.getOutWarehouseId());
            tvMovebillNo.setText(moveBill.getBillNo());
            tvMovebillDate.setText(moveBill.getWorkTime());
            tvMovebillNo.setVisibility(View.VISIBLE);
            tvMovebillDate.setVisibility(View.VISIBLE);

            if (moveBill.getApproveFlag().intValue() == 0) {
                tvGoSave.setVisibility(View.VISIBLE);
            } else {
                tvGoSave.setVisibility(View.INVISIBLE);
            }
            updateCloudState();

            // An approved bill in bill-summary mode is made read-only by removing every editing
            // listener. The save button's visibility was already set from the approve flag.
            if (isBillSummary()
                    && moveBill.getApproveFlag() != null
                    && moveBill.getApproveFlag().equals(1)) {
                listView.setOnItemClickListener(null);
                goodsSearch.setKeyListener(null);
                addGoodsBtn.setOnClickListener(null);
                scan_code_bar.setOnClickListener(null);

                llSelectwareout.setOnClickListener(null);
                llSelectwarein.setOnClickListener(null);

            }

            initUnApproveDetailS();
            if (!RightManger.getInstance(this).isUsedButton(115L, 32L)) {
                tvGoSave.setVisibility(View.GONE);
                listView.setOnItemClickListener(null);
                goodsSearch.setKeyListener(null);
                addGoodsBtn.setOnClickListener(null);
                scan_code_bar.setOnClickListener(null);
                llSelectwareout.setOnClickListener(null);
                llSelectwarein.setOnClickListener(null);
            } else {
                // When neither warehouse is a cloud warehouse, the save right alone decides
                // whether editing stays enabled.
                if (!warehouseDao.isWarehouseCloud(moveBill.getInWarehouseId())
                        && !warehouseDao
                        .isWarehouseCloud(moveBill.getOutWarehouseId())) {
                    if (!RightManger.getInstance(this).isUsedButton(115L, 32L)) {
                        // 没有保存按钮权限时
                        tvGoSave.setVisibility(View.GONE);
                        listView.setOnItemClickListener(null);
                        goodsSearch.setKeyListener(null);
                        addGoodsBtn.setOnClickListener(null);
                        scan_code_bar.setOnClickListener(null);
                        llSelectwareout.setOnClickListener(null);
                        llSelectwarein.setOnClickListener(null);
                    }
                } else {
                    // 没有云仓写单权限或单据已发送到云仓时不能编辑单据
                    if (RightManger.getInstance(this).hasCloudRight(Constants.BillType.MOVE.getValue())) {
                        // A cloud bill whose mpState is above 0 has already been sent to the cloud
                        // warehouse, so it becomes read-only even with the cloud right.
                        if (moveBill.getMpState() != null && moveBill.getMpState().intValue() > 0) {
                            tvGoSave.setVisibility(View.GONE);
                            listView.setOnItemClickListener(null);
                            goodsSearch.setKeyListener(null);
                            addGoodsBtn.setOnClickListener(null);
                            scan_code_bar.setOnClickListener(null);
                            llSelectwareout.setOnClickListener(null);
                            llSelectwarein.setOnClickListener(null);
                        }
                    } else {
                        tvGoSave.setVisibility(View.GONE);
                        listView.setOnItemClickListener(null);
                        goodsSearch.setKeyListener(null);
                        addGoodsBtn.setOnClickListener(null);
                        scan_code_bar.setOnClickListener(null);
                        llSelectwareout.setOnClickListener(null);
                        llSelectwarein.setOnClickListener(null);
                    }
                }
            }

            // The popup is rebuilt only after the read-only decision, and the rights are loaded
            // again at the end so they apply to the new popup.
            createOverflowMenu(true);
            sign(true);

            // Server lines do not carry the production-date state, so it is copied from the local
            // goods record when one exists.
            if(moveBill.getDetails() != null && moveBill.getDetails().size() > 0){
                for (MoveBillDetail detail : moveBill.getDetails()){
                    Goods goods = goodsDao.loadByRowId(detail.getGoodsId());
                    if(goods != null){
                        detail.setProductionDateState(goods.getProductionDateState());
                    }
                }
            }
            // The server lines are appended to the current list and then checked for over-stock.
            moveBillDetailList.addAll(moveBill.getDetails());
            adapter.notifyDataSetChanged();
            preCheckStock();
        }
        RightManger.getInstance(this).loadRight(this);
    }

    /**
     * Loads a stored local bill by its row id. A draft stays editable with the draft menu; any
     * other state makes the form read-only and shows the submitted menu and sign.
     */
    private void loadMoveBill(Long billId) {
        moveBill = moveBillDao.load(billId);
        if (moveBill != null) {
            initWare(moveBill.getOutWarehouseId(), tvSelectwareout);
            initWare(moveBill.getInWarehouseId(), tvSelectwarein);
            adapter.setBillType(billType);
            adapter.setOutWarehouseId(moveBill.getOutWarehouseId());
            tvMovebillNo.setText(moveBill.getBillNo());
            tvMovebillDate.setText(moveBill.getWorkTime());
            tvMovebillNo.setVisibility(View.VISIBLE);
            tvMovebillDate.setVisibility(View.VISIBLE);
            if (moveBill.getState().intValue() == Constants.BillState.DRAFT.getValue()) {
                tvGoSave.setVisibility(View.VISIBLE);
                createOverflowMenu(false);
                sign(false);
            } else {
                tvGoSave.setVisibility(View.INVISIBLE);
                listView.setOnItemClickListener(null);
                goodsSearch.setKeyListener(null);
                addGoodsBtn.setOnClickListener(null);
                scan_code_bar.setOnClickListener(null);
                llSelectwareout.setOnClickListener(null);
                llSelectwarein.setOnClickListener(null);
                createOverflowMenu(true);
                sign(true);
            }
            showMoveBillDetail(moveBill.getLid());
            // Writes the bill number, local id and state to the operation log.
            printOpLog("local move bill:" + moveBill.getBillNo() + ",lId:"
                    + moveBill.getLid() + ",state:" + moveBill.getState());
        }
    }

    /**
     * The five actions offered for an editable bill. Their titles are what the popup's click
     * listener matches on.
     */
    private void addMenu() {
        titlePopup.addAction(new ActionItem(this,
                getString(R.string.text_all_remark),
                R.drawable.icon_item_remark));
        titlePopup.addAction(new ActionItem(this,
                getString(R.string.text_sale_supplement),
                R.drawable.icon_item_sale_supplement));
        titlePopup.addAction(new ActionItem(this,
                getString(R.string.text_reject_move),
                R.drawable.icon_item_reject_move));
        titlePopup.addAction(new ActionItem(this,
                getString(R.string.text_reject_store_left),
                R.drawable.icon_item_reject_store_left));
        titlePopup.addAction(new ActionItem(this,
                getString(R.string.text_delete_bill),
                R.drawable.icon_item_delete));
    }

    /**
     * A new popup replaces the old one on every call, so items added earlier are lost. Clicks are
     * matched by title text against string resources, so an item runs only if its title equals one
     * of them exactly.
     */
    private void createOverflowMenu(boolean isAdd) {
        // 实例化标题栏弹窗
        titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titlePopup.setUiType(billType);
        if (isAdd) {
            // For a local bill that has been submitted, red-dash items are offered; addRedMenu
            // applies its own warehouse and flag checks.
            if (!isBillSummary() && isBillSubmit()) {
                addRedMenu();
            }
            // When neither warehouse is a cloud warehouse, the editing actions are only offered
            // for an unapproved bill in bill-summary mode when right 115/32 is present.
            if (!warehouseDao.isWarehouseCloud(moveBill.getInWarehouseId())
                    && !warehouseDao.isWarehouseCloud(moveBill
                    .getOutWarehouseId())) {
                if (isBillSummary()
                        && moveBill.getApproveFlag() != null
                        && moveBill.getApproveFlag().equals(0)
                        && RightManger.getInstance(this).isUsedButton(
                        115L, 32L)) {
                    addMenu();
                }
            } else {
                // For a cloud bill, the editing actions need the cloud write right, an unapproved
                // bill, and an mpState that is null or 0 or less, meaning it has not been sent.
                if (RightManger.getInstance(this).hasCloudRight(
                        Constants.BillType.MOVE.getValue())) {
                    if ((moveBill.getMpState() == null || moveBill
                            .getMpState() <= 0)
                            && moveBill.getApproveFlag() != null
                            && moveBill.getApproveFlag().equals(0)) {
                        addMenu();
                    }
                }
            }
            // Print is added after the other items whenever the submitted menu is built.
            titlePopup.addAction(new ActionItem(this,
                    getString(R.string.text_print),
                    R.drawable.icon_item_print));
        } else {
            addMenu();
        }

        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                if (item.mTitle.equals(getString(R.string.text_print))) {
                    print();
                }
                if (item.mTitle.equals(getString(R.string.text_all_remark))) {// 全部备注
                    UMonEventValue("move_bill_remark", 32);
                    // Remark editing needs the same checks as saving: valid warehouses and at
                    // least one valid line.
                    if (!validateSave()) {
                        return;
                    }
                    remark();
                }
                if (item.mTitle.equals(getString(R.string.text_sale_supplement))) {// 按销补货
                    UMonEventValue("move_bill_anXiaoBuHuo", 27);
                    if (validateWarehousein()) {
                        supplementBySale();
                    }
                }
                if (item.mTitle.equals(getString(R.string.text_delete_bill))) {// 删除单据
                    UMonEventValue("move_bill_clear", 28);
                    clearBill();
                }
                if (item.mTitle.equals(getString(R.string.text_reject_move))) {// 按退调拨
                    UMonEventValue("move_bill_anTuiDiaoBo", 26);
                    if (validateWarehouseout()) {
                        clearBranchData();
                        moveByReject();
                    }
                }
                if (item.mTitle.equals(getString(R.string.text_reject_store_left))) {// 按库存调拨
                    UMonEventValue("move_bill_anKuCunDiaoBo", 25);
                    if (validateWarehouseout()) {
                        clearBranchData();
                        getMoveByStock(getOutWarehouseId());
                    }
                }
                // A plain red dash: the remark dialog opens and the bill is not copied afterwards.
                if (item.mTitle.equals(getString(R.string.text_red))) {// 红冲
                    isDoRedMod = false;
                    showRedRemark(redRemarkHandler);
                }
                // Red-modify is blocked while a draft of this bill type already has lines, because
                // the copy goes into that draft.
                if (item.mTitle.equals(getString(R.string.text_red_mod))) {// 红冲改单
                    if (MoveBillService.getInstance().hasDraftDetailList(
                            billType)) {
                        showToast(R.string.error_copy_draft);
                        return;
                    }
                    isDoRedMod = true;
                    showRedRemark(redRemarkHandler);
                }
                // Copies the bill into a draft, which opens a new instance of this screen, and
                // then closes this one.
                if (item.mTitle.equals(getString(R.string.lable_copy_menu))) {// 复制单据
                    copyOnRedDashed();
                    finishThis();
                }
                // Deleting is refused for a bill already sent to the cloud warehouse. Otherwise
                // the confirm dialog is built once, on first use, and shown.
                if (item.mTitle.equals(getString(R.string.text_delete))) {// 删除单据
                    // 如果发送到云仓时不能删除单据
                    if (moveBill.getMpState() != null && moveBill.getMpState() > 0) {
                        showToast("已发送到云仓的单据不允许删除");
                        return;
                    }
                    if (deleteDialogBuilder == null || deleteDialog == null) {
                        initDeleteDialog();
                    }
                    showDeleteDialog();
                }
            }
        });
    }

    /**
     * The dialog must be shown before its buttons can be fetched and recoloured.
     */
    private void showDeleteDialog() {
        deleteDialog.show();
        Button btnPos = deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPos.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.titleback));
        Button btnNeg = deleteDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNeg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.titleback));
    }

    /**
     * Confirming deletes the bill on the server by its summary type and server id. DELETE_BILL_OK
     * closes the screen, code 36 shows the message carried in msg.obj, and NETWORK_ERROR shows a
     * network toast.
     */
    private void initDeleteDialog() {
        deleteDialogBuilder = new AlertDialog.Builder(this);
        deleteDialogBuilder.setTitle("确定删除该单据吗？");
        deleteDialogBuilder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        deleteDialogBuilder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonService.deleteSalebillFromServer(CommonService.getBillSummaryType(billType), moveBill.getId(),
                        new CommonHandler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case CommonService.DELETE_BILL_OK:
                                        finishThis();
                                        break;
                                    case 36:
                                        showToast((String) msg.obj);
                                        break;
                                    case CommonService.NETWORK_ERROR:
                                        showToast(R.string.msg_net_iserr2);
                                        break;
                                    default:
                                        break;
                                }
                                super.handleMessage(msg);
                            }
                        }
                );
            }
        });
        deleteDialog = deleteDialogBuilder.create();
    }

    /**
     * Copies the bill and its current lines into a draft. On success a new draft instance of this
     * screen is started; the callers then close this one.
     */
    private void copyOnRedDashed() {
        // 复制单据到草稿中
        if (MoveBillService.getInstance().copyOnRedDashed(billType, moveBill,
                moveBillDetailList)) {
            gotoDraftActivity();
        } else {
            showToast(R.string.error_copy_draft);
        }
    }


    /**
     * A null bill or a null state counts as not submitted. The comparison uses Integer.equals
     * against the SUBMIT value.
     */
    private boolean isBillSubmit() {
        if (moveBill == null) return false;
        if (null == moveBill.getState()) return false;
        return moveBill.getState().equals(Constants.BillState.SUBMIT.getValue());

    }

    /*判断是否需要显示红单选项*/
    private void addRedMenu() {
        // Red actions are not offered for a missing bill, when either selected warehouse is a
        // cloud warehouse, or for an unapproved bill in bill-summary mode.
        if (null == moveBill) return;

        //判断云仓库
        if (MoveBillService.isCloudWarehouse(getInWarehouseId()) || MoveBillService.isCloudWarehouse(getOutWarehouseId())) return;

        if (isBillSummary() && null != moveBill.getApproveFlag() && moveBill.getApproveFlag().equals(0)) return;

        // A bill already marked red (flag 1) only offers copying; otherwise both the red and
        // red-modify actions are offered. A null red flag counts as not red.
        if (moveBill.getRedFlag() != null && moveBill.getRedFlag() == 1) {
            titlePopup.addAction(new ActionItem(this, getString(R.string.lable_copy_menu), R.drawable.icon_redcopy));
        } else {
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_red), R.drawable.icon_red));
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_red_mod), R.drawable.icon_redmod));
        }
        // Loads the rights again after items were added, so they also cover the new items.
        RightManger.getInstance(this).loadRight(this);
    }

    /*未审核的单据概要且有删除权限时显示删除菜单*/
    private void addDeleteMenu() {
        // The delete item needs an unapproved bill in bill-summary mode that has not been sent to
        // the cloud, and right 114/32.
        if (moveBill.getApproveFlag() == 0 && isBillSummary() && (moveBill.getMpState() == null || moveBill.getMpState() <= 0)) {
            if (RightManger.getInstance(this).isUsedButton(114L, 32L))
                titlePopup.addAction(new ActionItem(this, R.string.text_delete, R.drawable.icon_item_delete));
        }
    }

    /**
     * Marks the bill as red in memory. A local bill is only updated if its row still exists. In
     * bill-summary mode the matching local copy is looked up by bill number, uuid and company id
     * and flagged instead.
     */
    private void updateRedFlag() {
        moveBill.setRedFlag(1);
        //是否为单据概要
        if (!isBillSummary()) {

            MoveBill localeMomveBill = moveBillDao.load(moveBillDao.getKey(moveBill));
            if (localeMomveBill != null)
                moveBillDao.update(moveBill);
        }

        //单据概要更新本地单据的红冲标志
        if (isBillSummary()) {
            MoveBill localeMomveBill = moveBillDao.loadByBillNo(moveBill.getBillNo(), moveBill.getUuid(), String.valueOf(moveBill.getCid()));
            if (null != localeMomveBill) {
                localeMomveBill.setRedFlag(1);
                moveBillDao.update(localeMomveBill);
            }
        }
    }

    /**
     * Starts this screen with only the bill type and no lid, so the new instance opens the current
     * draft.
     */
    private void gotoDraftActivity() {
        Intent intent = new Intent(this, MoveBillActivity.class);
        intent.putExtra("billType", billType);
        startActivity(intent);
    }

    /**
     * The remark field is kept in redRemark so that redRemarkHandler can read and check it when
     * the dialog reports back.
     */
    private void showRedRemark(Handler handler) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2, null);
        redRemark = (InputEditText) view.findViewById(R.id.et_num);
        redDialog = ViewUtils.showDialog(this, getString(R.string.text_input_redremark), "", view, 66, handler);
    }

    /**
     * Empties the branch and date filters so a new fill does not reuse the previous choice.
     */
    private void clearBranchData() {
        setBranchText("");
        setInTypeChains("");
        setLessThanDate("");
        setGreaterThanDate("");
    }

    /**
     * 清空单据
     */
    private void clearBill() {
        // Asks for confirmation; only the positive button clears the lines.
        new AlertDialog.Builder(this).setMessage(R.string.msg_clear_salebill)
                .setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doClearBill();
                    }
                }).setNegativeButton(R.string.text_cancel, null)
                .show().getButton(
                DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this,R.color.titleback));
    }

    /**
     * Removes every line from memory and from the database but keeps the bill row itself. The
     * totals footer is removed because the list is empty, and the stock snapshot becomes null.
     */
    private void doClearBill() {

        // 清空单据
        moveBillDetailList.clear();
        doLoadTotalquantity();

        if (null != moveBill && null != moveBill.getLid()) {
            deleteMoveDetailsByBillId(moveBill.getLid());
        }

        adapter.notifyDataSetChanged();
        initUnApproveDetailS();

    }


    /**
     * The out warehouse's tag is passed as text. Callers run validateWarehouseout first, so the
     * tag is set.
     */
    private void moveByReject() {
        String warehouseId = String.valueOf(tvSelectwareout.getTag());
        String type = tvSelectwareout.getText().toString();
        showMoveReject(warehouseId, type);
    }

    /**
     * The three options name the out warehouse. MoveRejectAdapter writes the chosen type codes
     * into types, and confirming sends those codes with the warehouse id.
     */
    private void showMoveReject(final String wareHouseId, String wareHouseName) {
        String[] modeNames = new String[3];
        modeNames[0] = getString(R.string.msg_move_reject_type1, wareHouseName);
        modeNames[1] = getString(R.string.msg_move_reject_type2, wareHouseName);
        modeNames[2] = getString(R.string.msg_move_reject_type3, wareHouseName);

        final List<String> types = new ArrayList<String>();

        MoveRejectAdapter adapter = new MoveRejectAdapter(this, R.layout.list_movereject_item, modeNames);
        adapter.setTypes(types);

        View view = LayoutInflater.from(this).inflate(R.layout.list_supplement_reject_list, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_select);
        listView.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setTitle(R.string.title_select_reject_move);

        final AlertDialog dialog = builder.create();

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.text_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doMoveByReject(types, wareHouseId);
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface mdialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this,R.color.titleback));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,R.color.titleback));

    }

    /**
     * On success a bill is created if needed, the returned lines are attached to it, and the whole
     * list is saved. Integer.MIN_VALUE is shown as a network error, and the error code as "no
     * lines found".
     */
    private void doMoveByReject(List<String> types, String wareoutId) {
        showProgressDialog();

        MoveBillService.getInstance().getMoveReturnGoodsDetailList(types, wareoutId, new CommonHandler() {

            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Integer.MIN_VALUE:
                        showToast(R.string.msg_net_iserr2);
                        break;
                    case MoveBillService.GETSALERETURNMOVEDETAILLIST_ERROR:
                        showToast(R.string.msg_reject_movebill_none);
                        break;
                    case MoveBillService.GETSALERETURNMOVEDETAILLIST_OK:
                        createOneMoveBill();
                        List<MoveBillDetail> details = (List<MoveBillDetail>) msg.obj;
                        for (MoveBillDetail detail : details) {
                            detail.setBillId(moveBill.getLid());
                            detail.setBillNo(moveBill.getBillNo());
                            detail.setCid(AppCache.getInstance().getUser().getCid());
                        }
                        moveBillDetailList.addAll(details);
                        // The whole list is saved, not just the new lines. Existing rows are
                        // updated, and the new lines, which have no lid yet, are inserted.
                        insertOrReplaceMoveBillDetail(moveBillDetailList);

                        doLoadTotalquantity();
                        adapter.notifyDataSetChanged();

                        preCheckStock();

                        break;
                }

                // Any queued copy of this reply is removed before the progress dialog closes.
                this.removeMessages(msg.what, msg.obj);
                dismissProgressDialog();

            }

        });

    }

    /**
     * Reads the in warehouse's id and name. The caller has already checked that the in warehouse
     * is set.
     */
    private void supplementBySale() {
        String warehouseId = String.valueOf(tvSelectwarein.getTag());
        String type = tvSelectwarein.getText().toString();

        showSupplementBySale(warehouseId, type);
    }

    /**
     * 按销量智能补货
     */
    private void showSupplementBySale(String warehouseId, String type) {
        // A full-screen picker with four modes, each naming the in warehouse. The chosen mode
        // becomes the request's type parameter, and a branch filter, if one was picked, is added
        // as inTypeChains.
        String[] modeNames = new String[4];
        modeNames[0] = getString(R.string.msg_move_supplement_type1, type);
        modeNames[1] = getString(R.string.msg_move_supplement_type2, type);
        modeNames[2] = getString(R.string.msg_move_supplement_type3, type);
        modeNames[3] = getString(R.string.msg_move_supplement_type4, type);

        SupplementAdapter adapter = new SupplementAdapter(this, R.layout.list_supplement_item, modeNames);

        View view = LayoutInflater.from(this).inflate(R.layout.list_supplement_list, null);
        TextView tvReturn = (TextView) view.findViewById(R.id.navbar_back_btn);
        TextView tvTitle = (TextView) view.findViewById(R.id.navbar_title_text);
        Button btSummit = (Button) view.findViewById(R.id.bt_submit);

        LinearLayout ll_goodBranch = (LinearLayout) view.findViewById(R.id.ll_goodBranch);
        tvGoodBranchOnSale = (TextView) view.findViewById(R.id.tv_goodBranch);

        tvReturn.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.lable_supplementBySale_onMove);

        final ListView listView = (ListView) view.findViewById(R.id.lv_select);
        listView.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        builder.setView(view);

        // The type starts as the last mode used, taken from AppCache, so confirming without
        // tapping a row repeats that mode.
        final Map<String, String> params = new TreeMap<String, String>();
        params.put("warehouseId", warehouseId);
        params.put("type", AppCache.getFastMoveBillType());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != view) {
                    resetSupplementListView(listView);
                    // 点中的条目显示选择标识
                    ImageView iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
                    iv_selected.setVisibility(View.VISIBLE);
                    // Row positions 0 to 3 map to type "1" to "4"; for example, tapping the third
                    // row sends type "3".
                    switch (position) {
                        case 0:
                            params.put("type", "1");
                            break;
                        case 1:
                            params.put("type", "2");
                            break;
                        case 2:
                            params.put("type", "3");
                            break;
                        case 3:
                            params.put("type", "4");
                            break;
                    }
                }
            }
        });

        final AlertDialog dialog = builder.create();
        btSummit.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The chosen mode is remembered for next time before the request is sent.
                        AppCache.setFastMoveBillType(params.get("type"));
                        String inTypeChains = getInTypeChains();
                        if (StringUtils.isNotEmpty(inTypeChains))
                            params.put("inTypeChains", inTypeChains);
                        doSupplement(params);
                        dialog.dismiss();
                    }
                });
        tvReturn.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        ll_goodBranch.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MoveBillActivity.this, BranchSelectActivity.class);
                        startActivityForResult(intent, Constants.BRANCH_SELECT_REQUESTCODE);

                    }
                }
        );
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this,R.color.titleback));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this,R.color.titleback));
    }

    /**
     * Hides the check mark on every visible row, so only the row just tapped shows one.
     */
    private void resetSupplementListView(ListView listView) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View myView = listView.getChildAt(i);

            ImageView iv_selected = (ImageView) myView.findViewById(R.id.iv_selected);
            iv_selected.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posts the options to GETMOVEDETAILLIST and parses the returned JSON array into lines. A
     * non-empty result is attached to the bill, saved and stock-checked. A parse failure is logged
     * and reported as failed server data.
     */
    private void doSupplement(final Map<String, String> params) {
        showProgressDialog();
        HttpUtils.post(Api.ACTION.GETMOVEDETAILLIST, params,
                new AbstractResult(this) {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissProgressDialog();
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(ResultRsp result) {
                        if (!result.isResult()) {
                            showToast(result.getInfo());
                        } else {
                            try {
                                JSONArray array = (JSONArray) result.getRetData();
                                List<MoveBillDetail> details = gson.fromJson(array.toString(),
                                        new TypeToken<List<MoveBillDetail>>() {
                                        }.getType());
                                if (details != null && !details.isEmpty()) {
                                    createOneMoveBill();

                                    for (MoveBillDetail detail : details) {
                                        detail.setBillId(moveBill.getLid());
                                        detail.setBillNo(moveBill.getBillNo());
                                        detail.setCid(AppCache.getInstance().getUser().getCid());
                                    }
                                    moveBillDetailList.addAll(details);
                                    insertOrReplaceMoveBillDetail(moveBillDetailList);

                                    doLoadTotalquantity();
                                    adapter.notifyDataSetChanged();

                                    preCheckStock();

                                } else {
                                    // An empty result gets one message for types 1 to 3 and a
                                    // different one for type 4.
                                    if (params.get("type").equals("1") || params.get("type").equals("2")
                                            || params.get("type").equals("3")) {
                                        showToast(R.string.msg_fast_movebill_none);
                                    } else if (params.get("type").equals("4")) {
                                        showToast(R.string.msg_fast_movebill_history_none);
                                    }
                                }

                            } catch (Exception e) {
                                Log.e("MoveBillActivity", "error = " + e.getMessage());
                                showToast(R.string.get_serverdata_failed);
                            }
                        }
                    }
                });

    }

    /**
     * 调拨单备注
     */
    private void remark() {

        // The remark is limited to 50 characters, and an empty input keeps the dialog open. The
        // remark is only set on the in-memory bill; it is stored by the next save of the bill.
        View view = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2,
                null);
        final InputEditText et_remark = (InputEditText) view
                .findViewById(R.id.et_num);
        et_remark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        final CustomDialogSingleton singleton = new CustomDialogSingleton(this,
                R.string.text_input_remark, view,
                new CustomDialogSingleton.OnClickclistener() {

                    @Override
                    public void onClick(View v, AlertDialog dialog) {
                        if (TextUtils.isEmpty(et_remark.getText())) {
                            showToast(R.string.text_input_remark);
                            return;
                        }

                        moveBill.setRemark(et_remark.getText().toString());
                        dialog.dismiss();
                    }
                });
        singleton.initCustomDialog();
        singleton.show();
        // The field is filled after the dialog is shown, so an existing remark can be edited.
        if (moveBill != null)
            et_remark.setText((moveBill.getRemark()));

    }

    /**
     * 在单据左上角显示 已提交，审核中，未审核 的标志
     * 红单的话会显示红单的标志
     */
    private void sign(Boolean flag) {
        // false hides the sign. true shows red first, then audited, then unaudited in bill-summary
        // mode. A local bill shows red, audited or submitted, and keeps the previous image when
        // none of these apply.
        if (moveBill == null) return;

        if (flag) {
            imgSign.setVisibility(View.VISIBLE);
            if (isBillSummary()) {
                if ((null != moveBill.getRedFlag()) && moveBill.getRedFlag().equals(1)) {
                    imgSign.setImageResource(R.drawable.icon_red_dashed);
                } else if ((null != moveBill.getApproveFlag()) && moveBill.getApproveFlag().equals(1)) {
                    imgSign.setImageResource(R.drawable.icon_aduding);
                } else {
                    imgSign.setImageResource(R.drawable.icon_unaudit);
                }
            } else {
                if ((null != moveBill.getRedFlag()) && moveBill.getRedFlag().equals(1)) {
                    imgSign.setImageResource(R.drawable.icon_red_dashed);
                } else if ((null != moveBill.getApproveFlag()) && moveBill.getApproveFlag().equals(1)) {
                    imgSign.setImageResource(R.drawable.icon_aduding);
                } else if (null != moveBill.getState() && moveBill.getState().equals(Constants.BillState.SUBMIT.getValue())) {
                    imgSign.setImageResource(R.drawable.icon_submit);
                }
            }
        } else {
            imgSign.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 显示调拨单商品明细
     *
     * @param billId 调拨单id
     */
    private void showMoveBillDetail(Long billId) {
        // Appends the stored lines for the bill to the shared list and checks them against stock.
        // The list is not cleared first.
        List<MoveBillDetail> details = moveBillDetailDao.getListByBillId(billId);
        moveBillDetailList.addAll(details);
        adapter.notifyDataSetChanged();

        preCheckStock();

    }

    /**
     * Touching the dialog's scroll area closes the keyboard. Returning false lets the scroll view
     * still handle the touch.
     */
    private void setScrollOnTouch() {
        svContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击内容区域隐藏键盘
                KeyBoardUtils.closeKeybord(svContent, MoveBillActivity.this);
                return false;
            }
        });
    }

    /**
     * Opens the full-screen edit dialog for one line. The builder, view and dialog are created
     * once and reused, while the fields that refer to the dialog's widgets are bound again on
     * every call. A line whose goods is no longer stored locally cannot be edited.
     */
    private void showModifyMoveBillDetailDialog(final MoveBillDetail moveDetail) {
        if (moveDetail == null) {
            return;
        }
        initUnApproveDetailS();
        Goods goods = goodsDao.load(moveDetail.getGoodsId());
        if (goods == null) {
            return;
        }
        modifyMoveBillDetail = moveDetail;
        modifyGoods = goods;
        // The spinner starts on the line's saved unit, and the matching factor is computed from
        // the unit id's prefix.
        selectedCurrUnitId = moveDetail.getCurrUnitId(); // 默认选择上次使用的单位
        selectedCurrUnitFactor = getSelectedUnitFactor(goods, selectedCurrUnitId);
        if (moveDetailDialogBuilder == null) {
            moveDetailDialogBuilder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        }
        if (moveDetailDialogView == null) {
            moveDetailDialogView = LayoutInflater.from(MoveBillActivity.this).inflate(R.layout.dialog_movebill_modify_goods, null);
        }
        moveDetailDialogBuilder.setView(moveDetailDialogView); // 绑定视图
        if (alertDialog == null) {
            alertDialog = moveDetailDialogBuilder.create();
        }
        alertDialog.show();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                initUnApproveDetailS();
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                initUnApproveDetailS();
            }
        });

        final Spinner spCurrUnitName = (Spinner) moveDetailDialogView.findViewById(R.id.tv_dia_movebill_currUnitName);
        this.etQuantity = (EditText) moveDetailDialogView.findViewById(R.id.et_dia_movebill_quantity);
        this.tvUnifactorLable = (TextView) moveDetailDialogView.findViewById(R.id.tv_unifactorLable);
        this.ll_Availablestock = (LinearLayout) moveDetailDialogView.findViewById(R.id.ll_v3);
        this.tvOutstockTip = (TextView) moveDetailDialogView.findViewById(R.id.tv_stock_tip);
        this.llProductDate = (LinearLayout) moveDetailDialogView.findViewById(R.id.ll_productdate);
        this.bar_choose_good_date = (ChooseGoodsDateBar) moveDetailDialogView.findViewById(R.id.bar_choose_good_date);
        llProductdateStock = (LinearLayout) moveDetailDialogView.findViewById(R.id.ll_productdate_stock);
        tvProductdateStockNum = (TextView) moveDetailDialogView.findViewById(R.id.tv_productdate_stock_num);
        tvProductdateStockText = (TextView) moveDetailDialogView.findViewById(R.id.tv_productdate_stock_text);
        tv_productdate_stock_tip = (TextView) moveDetailDialogView.findViewById(R.id.tv_productdate_stock_tip);
        TextView tvDelete = (TextView) moveDetailDialogView.findViewById(R.id.tv_delete);
        TextView  bSubmit = (TextView) moveDetailDialogView.findViewById(R.id.b_submit);

        initViewForMod(moveDetail);
        if (moveDetail.getQuantity() != null)
            this.etQuantity.setText(Utils.formatQuantity(moveDetail.getQuantity()));  // 数量
        KeyboardUtils.hideSoftInput(MoveBillActivity.this);
            // hasProductDate has to be set here, before setProductDate and the stock handlers read
            // it.
            doInitProductDate(moveDetail.getProductionDateState(), moveDetail.getProductionDate());
            setProductDate(moveDetail);

        tvDelete.setOnClickListener(new View.OnClickListener() {  // 删除
            @Override
            public void onClick(View v) {
                doDelGood(moveDetail);
            }
        });
        // The stock already taken up for this goods is read once each time the dialog opens.
        minNumSum = MoveBillService.getInstance().getTakeupPDStock(modifyGoods);
        selectedCurrentName = moveDetail.getCurrUnitName(); // 默认选择上次使用的单位
        final List<String> spinnerList = new ArrayList<String>();

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(MoveBillActivity.this,
                android.R.layout.simple_spinner_item, spinnerList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCurrUnitName.setAdapter(spinnerAdapter);
        // Units are listed as package, middle, base, skipping any the goods lacks.
        // getSelectItemResult and the item listener map spinner positions back in that order.
        if (goods == null) {
            if (StringUtils.isNotEmpty(selectedCurrentName))
                spinnerList.add(selectedCurrentName);
        } else {
            if (StringUtils.isNotEmpty(goods.getPkgUnitId())) {
                spinnerList.add(goods.getPkgUnitName()); // 大包装
            }
            if (StringUtils.isNotEmpty(goods.getMidUnitId())) {
                spinnerList.add(goods.getMidUnitName()); // 中单位
            }
            if (StringUtils.isNotEmpty(goods.getBaseUnitId())) {
                spinnerList.add(goods.getBaseUnitName()); // 小单位
            }
        }
        spinnerAdapter.notifyDataSetChanged();
        int spinnerSize = spinnerList.size(); // 记录下单位个数
        String currUnitId = moveDetail.getCurrUnitId();
        if (StringUtils.isEmpty(currUnitId)) {
            if (spinnerSize > 0)
                spCurrUnitName.setSelection(0, true); // 默认选择第一个大包装
        } else {
            if (goods == null) {
                if (spinnerSize > 0)
                    spCurrUnitName.setSelection(0, true); // 默认选择第一个大包装
            } else {
                // Picks the spinner position of the line's saved unit. For example, a goods with
                // package and base units gives two entries, and a line saved in the base unit
                // selects position 1.
                if (spinnerSize == 1) {
                    spCurrUnitName.setSelection(0, true);
                } else if (spinnerSize == 2) {
                    if (currUnitId.equals(goods.getPkgUnitId())) {
                        spCurrUnitName.setSelection(0, true);
                    } else if (currUnitId.equals(goods.getBaseUnitId())) {
                        spCurrUnitName.setSelection(1, true);
                    } else if (currUnitId.equals(goods.getMidUnitId())) {
                        spCurrUnitName.setSelection(1, true);
                    }
                } else if (spinnerSize == 3) {
                    if (currUnitId.equals(goods.getPkgUnitId())) {
                        spCurrUnitName.setSelection(0, true);
                    } else if (currUnitId.equals(goods.getBaseUnitId())) {
                        spCurrUnitName.setSelection(2, true);
                    } else if (currUnitId.equals(goods.getMidUnitId())) {
                        spCurrUnitName.setSelection(1, true);
                    }
                }
            }
        }
        // The specify-date section is built inside the dialog view. The submit handler later reads
        // the chosen values back from the tags of its tv_specify_date view.
        SpecifProductDateDialogHelper helper = new SpecifProductDateDialogHelper();
        helper.createSpecifProductDateDailog(billType, getOutWarehouseId() + "", MoveBillActivity.this, moveDetail.getSpecifyDateOpt(), moveDetail.getSpecifyDateValue(), moveDetail.getAcceptAdjust(), goods.getId(), moveDetailDialogView, new OnIViewClickCallBackListener() {
            @Override
            public void onIViewClick(int type, Object... local) {
            }
        });
        final int finalSpinnerSize = spinnerSize;
        spCurrUnitName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long parentId) {
                // Maps the selected position back to a unit id, using the same order as the
                // spinner list, then recomputes the factor and the stock warning for the quantity
                // already typed.
                if (finalSpinnerSize == 1) {
                    if (position == 0) {
                        selectedCurrUnitId = goods.getBaseUnitId();
                    }
                } else if (finalSpinnerSize == 2) {
                    if (position == 0) { // 默认选择位置为0的大包装
                        selectedCurrUnitId = goods.getPkgUnitId();
                    } else {
                        if (position == 1)
                            selectedCurrUnitId = goods.getBaseUnitId();
                    }
                } else if (finalSpinnerSize == 3) {
                    if (position == 0) { // 默认选择位置为0的大包装
                        selectedCurrUnitId = goods.getPkgUnitId();
                    } else if (position == 1) {
                        selectedCurrUnitId = goods.getMidUnitId();
                    } else if (position == 2) {
                        selectedCurrUnitId = goods.getBaseUnitId();
                    }
                }
                selectedCurrUnitFactor = getSelectedUnitFactor(goods, selectedCurrUnitId);
                handleUnitNumTextChanged(etQuantity, moveDetail);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is checked first. Then the specify-date tags are copied onto the
                // line, the unit fields are updated, and doModGood runs the stock and date checks
                // and saves the line.
                if (!Utils.isValidQuantiy(etQuantity.getText().toString())) {
                    showToast("输入数量不合法，请修改");
                    return;
                }

                if (moveDetailDialogView != null) {
                    TextView tvAcceptAdjust = (TextView) moveDetailDialogView.findViewById(R.id.tv_specify_date);
                    String sprot = (String) (tvAcceptAdjust.getTag(R.id.TAG_acceptAdjust) == null ? null : tvAcceptAdjust.getTag(R.id.TAG_specifyDateValue));
                    String date = (String) (tvAcceptAdjust.getTag(R.id.TAG_specifyDateOpt) == null ? null : tvAcceptAdjust.getTag(R.id.TAG_specifyDateOpt));
                    Integer accept = (Integer) (tvAcceptAdjust.getTag(R.id.TAG_acceptAdjust) == null ? null : tvAcceptAdjust.getTag(R.id.TAG_acceptAdjust));

                    moveDetail.setAcceptAdjust(accept);
                    moveDetail.setSpecifyDateValue(sprot);
                    moveDetail.setSpecifyDateOpt(date);
                }

                getSelectItemResult(spCurrUnitName, goods, finalSpinnerSize, moveDetail, etQuantity);
                doModGood(moveDetail, etQuantity, spCurrUnitName);
            }
        });
        // The warning starts hidden, and the quantity is focused with its text selected, so typing
        // replaces the old value.
        this.tvOutstockTip.setVisibility(View.GONE);
        this.etQuantity.setSelectAllOnFocus(true);
        this.etQuantity.requestFocus();
        this.etQuantity.selectAll(); // 选择所有字符

        // The bill gets the current warehouse selection before the stock queries read the
        // warehouse ids.
        updateWarehouse(moveBill);
        getStockQuantityForOneGoodMod(moveDetailDialogView, moveDetail);
        // The quantity text listener is only added when a network is available, so without one the
        // stock warning is not refreshed while typing.
        if (Utils.checkNetWork(MainApplication.getContext())) {
            etQuantity.addTextChangedListener(new OnIBaseTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    handleUnitNumTextChanged(etQuantity, moveDetail);
                }
            });
        }
        // The scroll view is looked up only after the dialog view is filled, so the touch listener
        // lands on the current dialog.
        svContent = (ScrollView) moveDetailDialogView.findViewById(R.id.sv_content);
        setScrollOnTouch();
    }

    /**
     * The factor is chosen by the unit id's first letter: "B" gives 1.0, "P" gives the package
     * factor and "M" the middle factor. A missing factor or any other prefix gives 0.0. For
     * example, a "P…" id on goods with unitFactor 12 returns 12.0.
     */
    private double getSelectedUnitFactor(Goods goods, String unitId) {
        Log.i("MoveBillActivity", "getSelectedUnitFactor currUnitId = " + unitId);
        if (StringUtils.isEmpty(unitId))
            return 0.0;
        Double factor = 0.0;
        if (unitId.startsWith("B")) { // 如果是小包装
            factor = 1.0;
        } else if (unitId.startsWith("P")) {
            // 如果是大包装，取大包装规格
            if (goods.getUnitFactor() != null) {
                factor = goods.getUnitFactor();
            }
        } else if (unitId.startsWith("M")) {
            if (goods.getMidUnitFactor() != null) {
                factor = goods.getMidUnitFactor();
            }
        }
        Log.i("MoveBillActivity", "getSelectedUnitFactor ret = " + factor);
        return factor;
    }

    /**
     * Writes the selected unit's id, name, factor and wholesale price onto the line and recomputes
     * its amount, rounded to 2 places half-up. For example, price 2.5 × quantity 3 gives 7.50.
     * This uses the quantity already stored on the line; doModGood recomputes it after setting the
     * new quantity. Base units keep the default factor 1.0.
     */
    private void getSelectItemResult(Spinner spCurrUnitName, Goods goods, int finalSpinnerSize, MoveBillDetail moveDetail, EditText etQuantity) {
        int selectSpinerItem = spCurrUnitName.getSelectedItemPosition();
        selectedCurrentName = (String) spCurrUnitName.getItemAtPosition(selectSpinerItem);

        String currUnitId = null;
        Double currUnitFactor = 1.0;
        String currUnitName = null;
        Double currWholesale = null;
        if (goods != null) {
            if (finalSpinnerSize == 1) { // 如果是1个单位只有小单位
                if (selectSpinerItem == 0) {
                    currUnitId = goods.getBaseUnitId();
                    currUnitName = goods.getBaseUnitName();
                    currWholesale = goods.getBaseWholesale();
                }
            } else if (finalSpinnerSize == 2) { // 如果是2个单位，包含大包装
                if (selectSpinerItem == 0) { // 大包装
                    currUnitId = goods.getPkgUnitId();
                    currUnitName = goods.getPkgUnitName();
                    currUnitFactor = goods.getUnitFactor();
                    currWholesale = goods.getPkgWholesale();
                } else if (selectSpinerItem == 1) { // 小包装
                    currUnitId = goods.getBaseUnitId();
                    currUnitName = goods.getBaseUnitName();
                    currWholesale = goods.getBaseWholesale();
                }
            } else if (finalSpinnerSize == 3) {
                if (selectSpinerItem == 0) { // 大包装
                    currUnitId = goods.getPkgUnitId();
                    currUnitName = goods.getPkgUnitName();
                    currUnitFactor = goods.getUnitFactor();
                    currWholesale = goods.getPkgWholesale();
                } else if (selectSpinerItem == 1) { // 中包装
                    currUnitId = goods.getMidUnitId();
                    currUnitName = goods.getMidUnitName();
                    currUnitFactor = goods.getMidUnitFactor();
                    currWholesale = goods.getMidWholesale();
                } else if (selectSpinerItem == 2) { // 小包装
                    currUnitId = goods.getBaseUnitId();
                    currUnitName = goods.getBaseUnitName();
                    currWholesale = goods.getBaseWholesale();
                }
            }
            moveDetail.setCurrUnitId(currUnitId);
            moveDetail.setCurrUnitFactor(currUnitFactor);
            moveDetail.setCurrUnitName(currUnitName);
            moveDetail.setCurrUnitFactorName(goods.getUnitFactorName());
            moveDetail.setCurrWholesale(currWholesale);

            if (moveDetail.getCurrWholesale() != null) {
                BigDecimal wholesaleAmount = Utils.toBigDecimal(moveDetail.getCurrWholesale()).multiply(Utils.toBigDecimal(moveDetail.getQuantity()));
                moveDetail.setWholesaleAmount(wholesaleAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            } else {
                moveDetail.setWholesaleAmount(null);
            }
        }
        // The stock warning is only recomputed while the available-stock row is visible.
        if (moveDetailDialogView.findViewById(R.id.ll_v3).getVisibility() == View.VISIBLE) {
            handleUnitNumTextChanged(etQuantity, moveDetail);
        }
    }

    /**
     * Sets the dialog title, goods name and unit-factor label, and makes the back button close the
     * dialog. It does nothing until the view and dialog exist.
     */
    private void initViewForMod( final MoveBillDetail moveDetail) {
        if (moveDetailDialogView == null || alertDialog == null || moveDetail == null)
            return;
        TextView tvGoodTitle = (TextView) moveDetailDialogView.findViewById(R.id.tv_goodtitle); //商品名称
        TextView tvNavbarTitle = (TextView) moveDetailDialogView.findViewById(R.id.navbar_title_text);
        TextView navbarBackBtn = (TextView) moveDetailDialogView.findViewById(R.id.navbar_back_btn);
        Long goodsId = moveDetail.getGoodsId();
        Goods goods = goodsDao.load(goodsId);
        String unifactorLable = MoveBillService.getInstance().getUnifactorLable(goods);
        tvUnifactorLable.setText(unifactorLable);
        tvNavbarTitle.setText(getString(R.string.lable_modmovebill_title));//修改移库单
        tvGoodTitle.setText(moveDetail.getGoodsName()); // 获取商品名称
        navbarBackBtn.setVisibility(View.VISIBLE);
        navbarBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Returns whether the typed quantity may not be moved. In the shown checks, a move from a
     * non-cloud warehouse into a cloud warehouse is never over stock when the goods is not
     * stock-counted, and nothing is over stock unless isNegativeStock is true for the out
     * warehouse.
     */
    private boolean isOverStock(EditText etMovebillQuantity) {
        boolean isInCloud = MoveBillService.isCloudWarehouse(getInWarehouseId());
        if ((isInCloud && !MoveBillService.isCloudWarehouse(getOutWarehouseId()))) {
            if (!SaleBillService.getInstance().isCountStock(modifyGoods.getId())) {
                return false;
            }
        }
        if (MoveBillService.getInstance().isNegativeStock(getOutWarehouseId())) {

            // For a dated goods, any quantity above the chosen batch's stock is over, an empty
            // batch list is over, and otherwise the last result from the text listener decides.
            if (hasProductDate) {
                if (etMovebillQuantity != null && getQuantityByBaseUnit(etMovebillQuantity) > stockNumForProductDate) {
                    return true;
                }
                if (stockForProductDateMod == null || stockForProductDateMod.isEmpty()) {
                    return true;
                } else {
                    return overStockForProdDateTag;
                }
            } else {
                // Without dates, the flag set by the text listener decides, unless stockOutNum
                // holds Double.MAX_VALUE, which counts as over.
                if (stockOutNum.doubleValue() != Double.MAX_VALUE) {
                    return overStockTag;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Converts the typed quantity to base units with the selected unit id. Without a selected unit
     * or an open line, the raw number is returned.
     */
    private double getQuantityByBaseUnit(EditText etMovebillQuantity) {
        double quantity = Utils.parseDouble(etMovebillQuantity.getText().toString());
        double basicQuantity = quantity;
        if (modifyMoveBillDetail != null && modifyGoods != null && !StringUtils.isEmpty(selectedCurrUnitId)) {
            basicQuantity = Utils.toBaseUnitQuantityByUnitId(selectedCurrUnitId, quantity, modifyGoods.getUnitFactor(), modifyGoods.getMidUnitFactor());
        }
        return basicQuantity;
    }

    /**
     * Saves the edited line once the quantity and stock checks pass. A goods with a
     * production-date status also needs a valid date from the date bar, or the dialog stays open.
     * The amount is then recomputed from the new quantity.
     */
    private void doModGood(MoveBillDetail moveBillDetail, EditText etDiaMovebillQuantity, Spinner tvDiaMovebillCurrUnitName) {
        if (!validateModifyGoods(moveDetailDialogView)) {
            return;
        }
        String prodTime = null;
        boolean isInSpotsStatus = MoveBillService.getInstance().hasProductDateStatus(moveBillDetail.getProductionDateState());
        if (isInSpotsStatus) {
            if (bar_choose_good_date.inputTimeIsOk()) {
                prodTime = bar_choose_good_date.getInputTimeByDate();
            } else {
                return;
            }
        }
        moveBillDetail.setProductionDate(prodTime);
        // The text has already passed validateModifyGoods, so parsing it here expects a number.
        moveBillDetail.setQuantity(new Double(etDiaMovebillQuantity.getText().toString()));
        moveBillDetail.setCurrUnitName(tvDiaMovebillCurrUnitName.getSelectedItem().toString());
        if (moveBillDetail.getCurrWholesale() != null) {
            BigDecimal wholesaleAmount = Utils.toBigDecimal(moveBillDetail.getCurrWholesale()).multiply(Utils.toBigDecimal(moveBillDetail.getQuantity()));
            moveBillDetail.setWholesaleAmount(wholesaleAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        } else {
            moveBillDetail.setWholesaleAmount(null);
        }
        insertOrReplaceMoveBillDetail(moveBillDetail);
        adapter.notifyDataSetChanged();
        preCheckStock();
        doLoadTotalquantity();
        alertDialog.dismiss();
    }

    /**
     * Removes the line from the list and, if it is stored, from the database, then refreshes the
     * stock flags and totals.
     */
    private void doDelGood(final MoveBillDetail moveBillDetail) {
        moveBillDetailList.remove(moveBillDetail);
        deleteMoveBillDetail(moveBillDetail);
        adapter.notifyDataSetChanged();
        preCheckStock();
        doLoadTotalquantity();
        alertDialog.dismiss();
    }// 选中批次的库存

    /**
     * The date bar is shown and bound to the goods only for dated goods, with input checking
     * turned on. The line's saved date is shown through modifyGoods.
     */
    private void setProductDate(MoveBillDetail moveBillDetail) {

        if (hasProductDate) {
            llProductDate.setVisibility(View.VISIBLE);
            bar_choose_good_date.setBillType(billType);
            bar_choose_good_date.setIsNeedCheckInputTime(true);// 开启日期校验
            modifyGoods.setDisPlayProductDate(moveBillDetail.getProductionDate());
            modifyGoods.isNeedShowDateSource = false;
            bar_choose_good_date.bindGoodsData(modifyGoods, null, 0, 0);

        } else {
            llProductDate.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the date bar when a batch is chosen. The batch stock replaces
     * stockNumForProductDate, and the warning is recomputed against it.
     */
    private void updateStockInfo(StockInfo stock) {
        String productDate = stock.getDisplayProductionDate();
        // The date 1970-01-01, which updateWarehouse writes when a line has no production date, is
        // shown as a text label instead of a date.
        if ("1970-01-01".equals(productDate)) {
            productDate = getString(R.string.lable_productdate_item);
        }
        tvProductdateStockText.setText(productDate + "批次：");
        tvProductdateStockNum.setText("0");
        stockNumForProductDate = stock.getQuantity();
        // 数据有变化
        handleUnitNumTextChanged(etQuantity, modifyMoveBillDetail);
    }

    /**
     * Labels each stock row with the warehouse name. The available-stock row is shown only when
     * reserve stock is on for move bills, and the batch row only for dated goods.
     */
    private void setStockName(boolean isStockTo) {
        String inWarehouseName = getInWarehouseName();
        String outWarehouseName = getOutWarehouseName();
        if (isStockTo) {

            tv_inAvailablestockName.setText(getString(R.string.label_inwarestore_hint) + inWarehouseName
                    + getString(R.string.text_reversestock) + " : ");
            tv_inStockName.setText(getString(R.string.label_inwarestore_hint) + inWarehouseName
                    + getString(R.string.text_realstock) + " : ");

        } else {
            tv_outAvailablestockName.setText(getString(R.string.label_outwarestore_hint) + outWarehouseName
                    + getString(R.string.text_reversestock) + " : ");
            tv_outStockName.setText(getString(R.string.label_outwarestore_hint) + outWarehouseName
                    + getString(R.string.text_realstock) + " : ");
        }
        // 库存的隐藏处理
        if (SaleBillService.isReserveStock(Constants.BillType.MOVE.getValue())) {
            llStock.setVisibility(View.VISIBLE);
            ll_Availablestock.setVisibility(View.VISIBLE);
        } else {
            llStock.setVisibility(View.VISIBLE);
            ll_Availablestock.setVisibility(View.GONE);
        }

        if (hasProductDate) {
            llProductdateStock.setVisibility(View.VISIBLE);
        } else {
            llProductdateStock.setVisibility(View.GONE);
        }
    }

    /**
     * 设置库存错误信息
     *
     * @param isStockTo
     */
    private void setStockInfoOnError(boolean isStockTo) {
        // Puts the failure text into the selected side's fields, and into the batch figure for
        // dated goods.
        if (isStockTo) {
            tv_inAvailablestockNum.setText(getString(R.string.msg_get_stock_failed));
            tv_inStockNum.setText(getString(R.string.msg_get_stock_failed));
        } else {
            tv_outAvailablestockNum.setText(getString(R.string.msg_get_stock_failed));
            tv_outStockNum.setText(getString(R.string.msg_get_stock_failed));
        }

        if (hasProductDate) {
            tvProductdateStockNum.setText(getString(R.string.msg_get_stock_failed));
        }
    }

    /**
     * 库存的显示
     *
     * @param isStockTo
     * @param quantityServer
     * @param realQuantityServer
     * @param quantityLocal
     * @param goods
     */
    private void setStockNum(boolean isStockTo, double quantityServer, double realQuantityServer, double quantityLocal,
            Goods goods) {

        // 可用库存
        Double AvilableStock = Utils.subtract(quantityServer, quantityLocal);
        // 当前明细的基本单位数量
        double currentBillDetailNum = Utils.toBaseUnitQuantityByUnitId(modifyMoveBillDetail.getCurrUnitId(),
                modifyMoveBillDetail.getQuantity(), modifyGoods.getUnitFactor(), modifyGoods.getMidUnitFactor());
        // 实际库存
        Double RealStock = Utils.subtract(realQuantityServer, quantityLocal);
        // For the out warehouse the open line's own base quantity is added back to both figures.
        // For example, server available 100, taken up 30 and a line of 5 shows 75. The in
        // warehouse shows the server figures unchanged.
        if (!isStockTo) {
            AvilableStock = Utils.addTwoDouble(AvilableStock, currentBillDetailNum);
            RealStock = Utils.addTwoDouble(RealStock, currentBillDetailNum);
        }

        // 服务器获取的可用库存
        String serverStockStr = Utils.parseQuantityWithUnit(Double.valueOf(quantityServer), goods.getUnitFactor(),
                goods.getMidUnitFactor(), goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());
        // 服务器获取的实际库存
        String realtserverStockStr = Utils.parseQuantityWithUnit(Double.valueOf(realQuantityServer), goods.getUnitFactor(),
                goods.getMidUnitFactor(), goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());

        // 本地可用库存
        String localStock = Utils.parseQuantityWithUnit(AvilableStock, goods.getUnitFactor(), goods.getMidUnitFactor(),
                goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());

        // 本地库存
        String localRestock = Utils.parseQuantityWithUnit(RealStock, goods.getUnitFactor(), goods.getMidUnitFactor(),
                goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());

        if (isStockTo) {

            tv_inAvailablestockNum.setText(serverStockStr);
            tv_inStockNum.setText(realtserverStockStr);

        } else {

            tv_outAvailablestockNum.setText(localStock);
            tv_outStockNum.setText(localRestock);
        }

        // Stars are applied last, so hidden stock is covered again after each reply.
        setStockNumWithStar();
    }

    /**
     * 处理查询到的库存数据
     */
    private void handleGetStockMod(boolean isStockTo, Map<String, Object> stockData) {
        // The reply map must carry availableQuantity and quantity as doubles. Replies that arrive
        // after the dialog's line was cleared are ignored.
        if (modifyMoveBillDetail == null) {
            return;
        }
        double quantityServer = (double) stockData.get("availableQuantity");
        double realQuantityServer = (double) stockData.get("quantity");

        // 获取商品的名字规格等信息
        Long goodsID = modifyMoveBillDetail.getGoodsId();
        Goods goods = goodsDao.load(goodsID);
        setStockNum(isStockTo, quantityServer, realQuantityServer, minNumSum, goods);
        // 设置库存区域
        if (!isStockTo) {
            // Only the out-warehouse reply sets the whole-warehouse quantity and the batch list,
            // and the stock already taken up, apart from this line, is subtracted from the batches
            // before they are bound to the date bar.
            this.stockOutNum = quantityServer;
            List<StockInfo> stockList = (List<StockInfo>) stockData.get("stockList");
            StockInfo stockTotal = (StockInfo) stockData.get("stockTotal");
            dialogShowStockList = stockForProductDateMod = stockList;
            double currentBillDetailNum = Utils.toBaseUnitQuantityByUnitId(modifyMoveBillDetail.getCurrUnitId(), modifyMoveBillDetail.getQuantity(), modifyGoods.getUnitFactor(), modifyGoods.getMidUnitFactor());
            BillService.getInstance().updatePDStockListByReduceTakeupForMove(dialogShowStockList, modifyGoods, currentBillDetailNum, modifyMoveBillDetail.getProductionDate());
            bar_choose_good_date.bindStockInfoWithOperator(false, dialogShowStockList, stockTotal, (stock, dateType) -> updateStockInfo(stock));
        }

    }


    /***
     * 设置调入、调出仓库，并查询该商品在两个仓库的库存
     */
    private void getStockQuantityForOneGoodMod(View affInlcudeView, MoveBillDetail modifyMoveBillDetail) {
        // A missing warehouse gives id 0, which is sent as the text "0". The two queries run
        // separately, and their replies fill the in and out rows through the two handlers.
        String warehouseInId = String.valueOf(getInWarehouseId());
        String warehouseOutId = String.valueOf(getOutWarehouseId());

        // 库存显示控件
        tv_inStockName = (TextView) affInlcudeView.findViewById(R.id.tv_realinstock_name);
        tv_outStockName = (TextView) affInlcudeView.findViewById(R.id.tv_realoutstock_name);
        tv_inStockNum = (TextView) affInlcudeView.findViewById(R.id.tv_realinstock_num);
        tv_outStockNum = (TextView) affInlcudeView.findViewById(R.id.tv_realoutstock_num);
        tv_inAvailablestockName = (TextView) affInlcudeView.findViewById(R.id.tv_instock_name);
        tv_inAvailablestockNum = (TextView) affInlcudeView.findViewById(R.id.tv_instock_num);
        ll_Availablestock = (LinearLayout) affInlcudeView.findViewById(R.id.ll_v3);
        llStock = (LinearLayout) affInlcudeView.findViewById(R.id.ll_stock);
        tv_outAvailablestockName = (TextView) affInlcudeView.findViewById(R.id.tv_outstock_name);
        tv_outAvailablestockNum = (TextView) affInlcudeView.findViewById(R.id.tv_outstock_num);

        String goodsId = null;
        if (modifyMoveBillDetail.getGoodsId() != null) {
            goodsId = String.valueOf(modifyMoveBillDetail.getGoodsId());
        }

        // 刷新仓库id
        modifyMoveBillDetail.setInWarehouseId(Utils.parseLong(warehouseInId));
        modifyMoveBillDetail.setOutWarehouseId(Utils.parseLong(warehouseOutId));

        setStockName(true);
        setStockName(false);

        // 查询调入、调出仓库的库存
        MoveBillService.getInstance().getStockQuantityByOne(warehouseInId, goodsId, getInStockQuantityHandler);
        MoveBillService.getInstance().getStockQuantityByOne(warehouseOutId, goodsId, getOutStockQuantityHandler);

        // Stars are applied right away so no figure is visible while the replies are pending.
        setStockNumWithStar();
    }

    /**
     * 库存信息隐藏的处理
     */
    private void setStockNumWithStar() {
        // Replaces the figures of each warehouse with "***" when stock is hidden for that
        // warehouse. Fields not created yet are skipped.
        if (SaleBillService.getInstance().isHideStockNum(getInWarehouseId())) {
            if (tv_inAvailablestockNum != null) {
                tv_inAvailablestockNum.setText("***");
            }
            if (tv_inStockNum != null) {
                tv_inStockNum.setText("***");
            }
        }
        if (SaleBillService.getInstance().isHideStockNum(getOutWarehouseId())) {
            if (tv_outAvailablestockNum != null) {
                tv_outAvailablestockNum.setText("***");
            }
            if (tv_outStockNum != null) {
                tv_outStockNum.setText("***");
            }
        }
    }

    /**
     * Returns 0 when nothing is selected. The tag is parsed from its text form.
     */
    private long getInWarehouseId() {
        if (tvSelectwarein != null && tvSelectwarein.getTag() != null) {
            return Utils.parseLong(tvSelectwarein.getTag().toString());
        }
        return 0;
    }

    private long getOutWarehouseId() {
        if (tvSelectwareout != null && tvSelectwareout.getTag() != null) {
            return Utils.parseLong(tvSelectwareout.getTag().toString());
        }
        return 0;
    }

    private String getOutWarehouseName() {
        return tvSelectwareout.getText().toString();
    }

    private String getInWarehouseName() {
        return tvSelectwarein.getText().toString();
    }//按日期批次出库 库存信息

    /**
     * Converts the typed quantity to base units with the selected factor and compares it with the
     * stock figure. Dated goods compare with the chosen batch, and others with the out warehouse's
     * figure. The quantity turns orange with a "not enough" tip when over; the result is stored in
     * the flag that isOverStock reads.
     */
    private void handleUnitNumTextChanged(EditText etDiaMovebillQuantity, MoveBillDetail moveBillDetail) {
        if (null != etDiaMovebillQuantity && moveBillDetail != null) {
            Goods goods = goodsDao.load(moveBillDetail.getGoodsId());
            double quantity = Utils.parseDouble(etDiaMovebillQuantity.getText().toString());
            double baseQuantity = quantity * selectedCurrUnitFactor;
            tvOutstockTip.setVisibility(View.GONE);
            llProductdateStock.setVisibility(View.GONE);
            if (hasProductDate) {
                llProductdateStock.setVisibility(View.VISIBLE);
                double stockNumInSpinner = stockNumForProductDate;
                String stock = Utils.parseQuantityWithUnit(Double.valueOf(stockNumInSpinner), goods.getUnitFactor(),
                        goods.getMidUnitFactor(), goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());
                tvProductdateStockNum.setText(stock);

                if (baseQuantity > stockNumInSpinner) {
                    overStockForProdDateTag = true;
                    etDiaMovebillQuantity.setTextColor(Color.parseColor("#e88a1a"));
                    tv_productdate_stock_tip.setText(" " + getString(R.string.msg_stock_not_enough));
                    tv_productdate_stock_tip.setTextColor(Color.parseColor("#e88a1a"));
                } else {
                    overStockForProdDateTag = false;
                    etDiaMovebillQuantity.setTextColor(Color.parseColor("#353535"));
                    tv_productdate_stock_tip.setText("");
                }
            } else {
                // The out figure is stockOutNum minus the taken-up stock plus this line's saved
                // base quantity. For example, 50 − 10 + 6 = 46, so typing 4 packages of 12, which
                // is 48, is over.
                double stockNumInShow = Utils.subtract(stockOutNum, minNumSum) + Utils.toBaseUnitQuantityByUnitId(moveBillDetail.getCurrUnitId(), moveBillDetail.getQuantity(), goods.getUnitFactor(), goods.getMidUnitFactor());
                String stock = Utils.parseQuantityWithUnit(Double.valueOf(stockNumInShow), goods.getUnitFactor(),
                        goods.getMidUnitFactor(), goods.getBaseUnitName(), goods.getPkgUnitName(), goods.getMidUnitName());
                tv_outAvailablestockNum.setText(stock);
                if (baseQuantity > stockNumInShow) {
                    etDiaMovebillQuantity.setTextColor(Color.parseColor("#e88a1a"));
                    tvOutstockTip.setVisibility(View.VISIBLE);
                    tvOutstockTip.setText(" " + getString(R.string.msg_stock_not_enough));
                    tvOutstockTip.setTextColor(Color.parseColor("#e88a1a"));
                    overStockTag = true;
                } else {
                    etDiaMovebillQuantity.setTextColor(Color.parseColor("#353535"));
                    tvOutstockTip.setVisibility(View.GONE);
                    tvOutstockTip.setText("");
                    overStockTag = false;
                }
            }
            setStockNumWithStar();
        }
    }

    /**
     * 添加商品
     */
    public void addGoods() {

        // Both warehouses must be valid and different; then the search box text drives the lookup.
        if (!validateWarehouse()) {
            return;
        }
        processSearch(null);
    }//按库存添加时的商品分公司选择

    /**
     * Opens the stock-fill dialog with date bounds and a branch filter. The date fields appear
     * only when every goods uses production dates. Confirming fetches the out warehouse's stock
     * lines.
     */
    private void getMoveByStock(final Long wareHouseId) {
        View layout = LayoutInflater.from(this).inflate(R.layout.list_supplement_stock_list, null);
        final EditText etLsPd = (EditText) layout.findViewById(R.id.et_ls_pd);
        final EditText etMtPd = (EditText) layout.findViewById(R.id.et_mt_pd);
        LinearLayout llPd = (LinearLayout) layout.findViewById(R.id.ll_pd);
        Button bt_submit = (Button) layout.findViewById(R.id.bt_submit);
        TextView tvTitle = (TextView) layout.findViewById(R.id.navbar_title_text);
        TextView navbar_back_btn = (TextView) layout.findViewById(R.id.navbar_back_btn);
        LinearLayout llGoodBranch = (LinearLayout) layout.findViewById(R.id.ll_goodBranch);
        tvGoodBranchOnStock = (TextView) layout.findViewById(R.id.tv_goodBranch);
        navbar_back_btn.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.lable_supplementByStock_onMove);
        if (MoveBillService.isAllProductDateStatus()) {
            llPd.setVisibility(View.VISIBLE);
        }

        final AlertDialog dialog = ViewUtils.showDialog(this, "", "", layout, Gravity.TOP, null);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable inputEditText) {
                String inputDate;
                if (etLsPd.getText() == inputEditText) {
                    inputDate = etLsPd.getText().toString();
                } else {
                    inputDate = etMtPd.getText().toString();
                }

                // Nothing is checked until eight characters are typed, the length of a yyyyMMdd
                // date. A valid date then stores both fields' current text as the bounds.
                if (inputDate.length() < "20000101".length()) {// 输入位数校验
                    return;
                }

                if (!SaleBillService.getInstance().validateInputProductDate(inputDate)) { // 日期格式校验
                    Toast.makeText(MoveBillActivity.this, R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
                    return;
                }

                setLessThanDate(etLsPd.getText().toString());
                setGreaterThanDate(etMtPd.getText().toString());

            }
        };

        etLsPd.addTextChangedListener(textWatcher);
        etMtPd.addTextChangedListener(textWatcher);
        bt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty bounds are allowed. A non-empty bound that is not a valid date keeps the
                // dialog open.
                String lessThanDate = etLsPd.getText().toString();
                String greaterThanDate = etMtPd.getText().toString();
                if ((StringUtils.isNotEmpty(lessThanDate) && !SaleBillService.getInstance()
                        .validateInputProductDate(lessThanDate)) || ((StringUtils.isNotEmpty(greaterThanDate) && !SaleBillService
                        .getInstance().validateInputProductDate(greaterThanDate)))) {
                    Toast.makeText(MoveBillActivity.this, R.string.msg_inputproductdate_error, Toast.LENGTH_LONG).show();
                    return;
                }
                doGetMoveByStock(String.valueOf(wareHouseId));
                dialog.dismiss();
            }
        });

        navbar_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        llGoodBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoveBillActivity.this, BranchSelectActivity.class);
                startActivityForResult(intent, Constants.BRANCH_SELECT_REQUESTCODE);
            }
        });
    }

    /**
     * 从库存中添加调拨商品
     */
    private void doGetMoveByStock(String wareHouseId) {
        // Sends the stored bounds and branch chain. The handler only acts on
        // GETMOVEBYSTOCK_SUCCESS; an empty result names the out warehouse in its message.
        String lessThanDate = getLessThanDate();
        String greaterThanDate = getGreaterThanDate();
        String inTypeChains = getInTypeChains();

        storeService.getMoveByStock(String.valueOf(wareHouseId), lessThanDate, greaterThanDate, inTypeChains,
                new CommonHandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == CommonService.GETMOVEBYSTOCK_SUCCESS) {
                            List<MoveBillDetail> goodsStocks = (List<MoveBillDetail>) msg.obj;
                            if (goodsStocks == null || goodsStocks.isEmpty()) {
                                String name = getOutWarehouseName();
                                showToast(getString(R.string.msg_noRet_onMoveStock, name));
                                return;
                            }

                            addExistGoodsByStock(goodsStocks);
                        }

                        removeMessages(msg.what, msg.obj);
                        dismissProgressDialog();

                    }
                });
    }

    /**
     * 将库存商品追加到调拨明细中
     */
    private void addExistGoodsByStock(List<MoveBillDetail> goodsStocks) {

        // Attaches the stock lines to the bill, creating it if needed, then saves the whole list,
        // points the adapter at the list again and checks stock.
        moveBill = createOneMoveBill();
        for (MoveBillDetail moveBillDetail : goodsStocks) {
            moveBillDetail.setBillId(moveBill.getLid());
            moveBillDetail.setBillNo(moveBill.getBillNo());
            moveBillDetail.setCid(AppCache.getInstance().getUser().getCid());
        }
        moveBillDetailList.addAll(goodsStocks);
        insertOrReplaceMoveBillDetail(moveBillDetailList);
        doLoadTotalquantity();
        adapter.setDataList(moveBillDetailList);
        adapter.notifyDataSetChanged();
        preCheckStock();
    }

	/**
	 * The mode argument 2 means out and 1 means in. A pick is refused when the new warehouse and
	 * the other side are both cloud warehouses. A new out warehouse refreshes the adapter and the
	 * stock flags, and every accepted pick saves the bill.
	 */
	public void addWareHouse(final TextView view,int WAREHOUSE) {
		storeService.setOnItemClickListener(new StoreService.OnItemClickListener<Warehouse>() {
			@Override
			public void getReturnObj(Warehouse warehouse) {
			    if(moveBill == null){
			        return;
                }
                Long warehouseId =  warehouse.getId();
                boolean isCloudWarehouse = SaleBillService.getInstance().isCloudWarehouse(warehouseId);
                if(WAREHOUSE==2)
                {
                    // The other side's tag is read as a Long, since initWare and the picker store
                    // Long ids.
                    Long branchId = (Long)tvSelectwarein.getTag();
                    boolean inCloudWarehouse = SaleBillService.getInstance().isCloudWarehouse(branchId);
                    if(isCloudWarehouse && inCloudWarehouse){
                        ToastUtils.showLong("出仓和入仓不可以同时选云仓");
                        return;
                    }
                }
				else if(WAREHOUSE==1)
                {
                    Long branchId = (Long)tvSelectwareout.getTag();
                    boolean outCloudWarehouse = SaleBillService.getInstance().isCloudWarehouse(branchId);
                    if(isCloudWarehouse && outCloudWarehouse){
                        ToastUtils.showLong("入仓和出仓不可以同时选云仓");
                        return;
                    }
                }
				view.setText(warehouse.getName());
				view.setTag(warehouse.getId());
				if(view.getId() == R.id.tv_selectwareout){
					adapter.setBillType(billType) ;
					adapter.setOutWarehouseId(getOutWarehouseId());
					adapter.notifyDataSetChanged();
					preCheckStock() ;
				}

                updateWarehouse(moveBill);
                insertOrReplaceMoveBill(moveBill);
			}
		});
		// Loads the list for the requested side before the picker is shown.
		storeService.loadWareList_Move(billType,WAREHOUSE);

		storeService.getStroeAlertDialog().show();
		// 设置按钮颜色
		storeService.getStroeAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
	}

	
	/**
	 * Passes both warehouse ids and the bill type to the goods picker. The chosen goods come back
	 * to onActivityResult under GOODS_REQUESTCODE.
	 */
	private void startSelectGoodsActivity(String searchText, boolean isLaunchSearch){
		Intent intent = new Intent(this, SelectGoodsActivity.class);
		intent.putExtra("isLaunchSearch", isLaunchSearch);
		intent.putExtra("searchText", searchText);
		intent.putExtra("billType", billType);
		intent.putExtra("warehouseId", getInWarehouseId());//入仓
		intent.putExtra("outWarehouseId", getOutWarehouseId());//出仓
		startActivityForResult(intent, Constants.GOODS_REQUESTCODE);
	}

	/**
	 * Scanned codes use event 1, which allows the create-goods-file prompt when nothing matches.
	 */
	private void processSearchOnScanedCodeEvent(String input) {
		//条形码都过来到这儿
		processSearch(input, 1);
	}

	private void processSearch(String input) {
		processSearch(input, 2);
	}

	/**
	 * 处理查询商品文件
	 * @param input 查询关键字或者条形码
	 * @param event 1 为扫码，2 为点击搜索
	 */
	private void processSearch(String input, final int event){
		// Null input means the search box text, and blank input is cleared to empty. Empty input
		// opens the picker without a search; anything else is queried first.
		if(input == null){
			input = goodsSearch.getText().toString();
		}

		if(StringUtils.isBlank(input)){
			input = "";
		}

		if(StringUtils.isEmpty(input)){
			startSelectGoodsActivity(input, false);
		}else{
			final String searchText = input;
			new SelectGoodsService(this, new SelectGoodsService.Datacomplete() {
				@Override
				public void onDatacomplete(final List<Goods> list) {
					// Only a scan with no match offers to create a goods file, and only for users
					// with the product right. A typed search with no match shows the empty-result
					// toast.
					if((list == null || list.size() == 0) && 1 == event){//扫描了条形码，无查询结果

						if(RightManger.hasDocProduct()){
							builderAddGoods.setMessage(getString(R.string.msg_to_add_googs, searchText));
							dialogAddGoods = builderAddGoods.create();
							dialogAddGoods.show();
							dialogAddGoods.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MoveBillActivity.this, R.color.titleback));
							dialogAddGoods.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(MoveBillActivity.this, R.color.titleback));
						}else{
							Toast.makeText(MoveBillActivity.this, getString(R.string.msg_noright_addgoodfile, searchText), Toast.LENGTH_SHORT).show();
						}

					}else if(list != null && list.size() != 0){
						goodsList=list;

                        goodsSize = list.size();
						// A single match goes straight to the add dialog. Several matches open the
						// picker with the text already searched.
						if(1 == goodsSize){//只有一个选中的 商品
							moveBill = createOneMoveBill() ;
							goodIndex=0;
							initAddGoodsDialog(list.get(goodIndex),moveBill.getLid());
						}else {
							startSelectGoodsActivity(searchText, true);
						}

					}else{
                        showToast(R.string.text_search_goods_data_empty);
					}
				}
			}).queryOnMove(getInWarehouseId(),getOutWarehouseId(),input,"shortName asc");
		}
	}
	/**
	 * Both warehouses must be set before scanning. Without the camera permission it is requested,
	 * and the scan starts in onRequestPermissionsResult once it is granted.
	 */
	public void scanCodeBar(){

		if(!validateWarehouse()){
			return;
		}
		if(goodsSearch!=null){
			KeyBoardUtils.closeKeybord(goodsSearch, this);
		}
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.REQUEST_CAMERA);
        }else {
            toZBarCodeCaptureActivity();
        }
	}

    private void toZBarCodeCaptureActivity() {
        CameraHelper.startScanActivity(this);
    }

    /**
     * A denied camera permission shows the app's permission dialog. Other request codes go to the
     * base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == Constants.REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                toZBarCodeCaptureActivity();
            }else{
                DialogUtils.showNoPermissionDialog(this, permissions, grantResults);
            }
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

	private String getInTypeChains(){
		return inTypeChains;
	}

	private String getLessThanDate(){
		return lessThanDate;
	}

	private String getGreaterThanDate(){
		return greaterThanDate;
	}
	
	public void setLessThanDate(String lessThanDate){
		this.lessThanDate = lessThanDate;
	}
	
	public void setGreaterThanDate(String greaterThanDate){
		this.greaterThanDate = greaterThanDate;
	}
	
	public void setInTypeChains(String typeChains) {
		this.inTypeChains = typeChains;
	}
	
	public String getBranchText(){
		return branchText;
	}
	
	public void setBranchText(String branchText){
		this.branchText = branchText;
	}
	
	/**
	 * The picked branch text is shown in whichever fill dialog has set its label field.
	 */
	public void setTvGoodBranchOnSaleText(){
		if(tvGoodBranchOnSale!=null){
			tvGoodBranchOnSale.setText(getBranchText());
		}
	}
	
	public void setTvGoodBranchOnStockText(){
		if(tvGoodBranchOnStock!=null){
			tvGoodBranchOnStock.setText(getBranchText());
		}
	}
	
	/*处理选择商品、扫码等返回结果*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles three results. Picked goods arrive as JSON, are sorted by sortTimestamp (pairs
		// with a null timestamp compare equal) and are queued for the add dialog. A scan result is
		// searched as event 1. A branch pick stores the text and chain for the next fill. The
		// totals are refreshed after every result.
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null && Constants.GOODS_REQUESTCODE == requestCode && resultCode == Constants.GOODS_RESULTCODE){
			String json = data.getStringExtra("json");
			goodsList = gson.fromJson(json, new TypeToken<List<Goods>>(){}.getType());
			if(goodsList!=null && goodsList.size()>0){
				if (goodsList != null && !goodsList.isEmpty()) {
					Collections.sort(goodsList, new Comparator<Goods>(){
						@Override
						public int compare(Goods c1, Goods c2) {
							if (c1.getSortTimestamp() != null && c2.getSortTimestamp() != null) {
								return (int) (c1.getSortTimestamp() - c2.getSortTimestamp());
							}
							return 0;
						}
					});
				}
				goodIndex=0;
				goodsSize = goodsList.size();
				moveBill = createOneMoveBill() ;
				initAddGoodsDialog(goodsList.get(goodIndex),moveBill.getLid());
			}
		}else if (CameraHelper.isScanResult(requestCode, resultCode)) {
            String result = CameraHelper.getScanResult(data);
            if (result != null) {
                processSearchOnScanedCodeEvent(result);
            }
        }else if(Constants.BRANCH_SELECT_REQUESTCODE == requestCode && data != null){
			Bundle bundle = data.getBundleExtra("data");
			String branchText = bundle.getString("branchText");
			String branchTypeChains = bundle.getString("branchTypeChain");
			setInTypeChains(branchTypeChains);
			setBranchText(branchText);
			setTvGoodBranchOnSaleText();
			setTvGoodBranchOnStockText();
		}
        doLoadTotalquantity() ;
	}

	/*返回按钮*/
	@Override
	public void finish() {
		
	    // Both branches report with result code 22.
	    if(moveBill != null){//通知商品主界面调单的审核状态
        
	        Intent intent = new Intent() ;
            intent.putExtra("approveFlag", moveBill.getApproveFlag()) ;
            intent.putExtra("billId", moveBill.getId()) ;
            setResult(22, intent);
	    }
	    Intent intent = new Intent() ;
	    // The bill's approve flag and server id go back to the caller only in bill-summary mode.
	    if(isBillSummary() && moveBill != null) {
            intent.putExtra("approveFlag", moveBill.getApproveFlag()) ;
            intent.putExtra("billId", moveBill.getId()) ;
        }
		setResult(22, intent);
		super.finish();
		// The slide-out animation runs after finishing, and the search box's keyboard is closed.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		if(goodsSearch != null){
			KeyBoardUtils.closeKeybord(goodsSearch, this);
		}
	}

	/**
	 * The system back key only finishes. It skips the warehouse save that the navbar back button
	 * does.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}


	/**
	 * A new bill is made only when there is none or it has no local id. It gets a new uuid, a bill
	 * number from the MOVE sequence, the company id, the draft state and the current warehouses,
	 * but it is not stored here.
	 */
	private MoveBill createOneMoveBill(){

		if(moveBill == null || moveBill.getLid() == null){
			Log.i("MoveBillActivity", "createOneMoveBill isMovebill null = " + (moveBill==null)) ;
			moveBill = new MoveBill() ;
			moveBill.setUuid(Utils.getUUID());
            String billNo = generalSeq.getSeq(Constants.BillType.MOVE.getValue()) ;
			moveBill.setBillNo(billNo); // 获取对应的序号

			Log.i("MoveBillActivity", "createOneMoveBill billNo = " + billNo) ;
			moveBill.setCid(AppCache.getInstance().getUser().getCid());
			moveBill.setState(Constants.BillState.DRAFT.getValue());

			updateWarehouse(moveBill);
			String curDate = Utils.parseDate2(new Date());
			moveBill.setOperTime(curDate);
			moveBill.setBillType(billType);
			setBillDateAndBillNo() ;
		}

		return moveBill;
	}

	/**
	 * Makes one line per entered unit, in the order package, middle, base, and after each one the
	 * material lines for that amount. For example, 2 packages of 12 plus 3 base gives a package
	 * line (materials from 24 base) and a base line (materials from 3).
	 */
	private List<MoveBillDetail> createMoveBillDetails(String baseQuantity
			, String pkgQuantity, String midQuantity,  Goods goods, Long lid){
		//新建关联的明细
		List<Double> quantitys = new ArrayList<Double>();
		List<String> unitTypes = new ArrayList<String>();
		if(StringUtils.isNotEmpty(pkgQuantity.trim())){
            quantitys.add(Double.valueOf(pkgQuantity.trim()));
            unitTypes.add("P");
		}
		if(StringUtils.isNotEmpty(midQuantity)){
			quantitys.add(Double.valueOf(midQuantity.trim()));
			unitTypes.add("M");
		}
		if(StringUtils.isNotEmpty(baseQuantity.trim())){
            quantitys.add(Double.valueOf(baseQuantity.trim()));
            unitTypes.add("B");
		}

		List<MoveBillDetail> moveBillDetails = new ArrayList<MoveBillDetail>() ;
		for(int i=0;i<quantitys.size();++i){
			String unit = unitTypes.get(i);
			MoveBillDetail moveBillDetail = createOneMoveBillDetail(quantitys.get(i), unit, lid, goods);
            moveBillDetails.add(moveBillDetail);
			Double sumQuantity = quantitys.get(i);
			// Material amounts are computed in base units: package and middle quantities are
			// multiplied by their factor with BigDecimal.
			if(unit.equals("P")){
				sumQuantity = BigDecimal.valueOf(quantitys.get(i)).multiply(BigDecimal.valueOf(goods.getUnitFactor())).doubleValue();
			} else if (unit.equals("M")) {
				sumQuantity = BigDecimal.valueOf(quantitys.get(i)).multiply(BigDecimal.valueOf(goods.getMidUnitFactor())).doubleValue();
			}
			List<MoveBillDetail> materialDetailList = createMaterialBills(goods,sumQuantity,lid);
			if(materialDetailList != null){
				moveBillDetails.addAll(materialDetailList);
			}

		}

		return moveBillDetails;
	}

	/**
	 * Fills a line for one unit of the goods. The warehouses come from the header tags, and each
	 * unit's wholesale amount is price × quantity rounded to 2 places half-up, or null without a
	 * price.
	 */
	private MoveBillDetail createOneMoveBillDetail(Double sumQuantity, String unit, Long billId, Goods oneGood){
		printOpLog("createOneMoveBillDetail");
        MoveBillDetail moveBillDetail = new MoveBillDetail();
		moveBillDetail.setCid(AppCache.getInstance().getUser().getCid());
		moveBillDetail.setGoodsId(oneGood.getId());
		moveBillDetail.setGoodsName(oneGood.getName());
		moveBillDetail.setOutWarehouseId((Long)tvSelectwareout.getTag());
		moveBillDetail.setInWarehouseId((Long)tvSelectwarein.getTag());
		moveBillDetail.setBillId(billId);
		moveBillDetail.setBarcode(oneGood.getBaseBarcode());
		moveBillDetail.setQuantity(sumQuantity);
		if (unit.equals("M")) {
			moveBillDetail.setCurrUnitName(oneGood.getMidUnitName());
			moveBillDetail.setCurrUnitFactor(oneGood.getMidUnitFactor());
			moveBillDetail.setCurrWholesale(oneGood.getMidWholesale());
			if (moveBillDetail.getCurrWholesale() != null) {
				moveBillDetail.setWholesaleAmount(Utils.toBigDecimal(moveBillDetail.getCurrWholesale())
						.multiply(Utils.toBigDecimal(moveBillDetail.getQuantity())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			} else {
				moveBillDetail.setWholesaleAmount(null);
			}
			moveBillDetail.setCurrUnitId(oneGood.getMidUnitId());
		}
		if (unit.equals("B")) {
			moveBillDetail.setCurrUnitName(oneGood.getBaseUnitName());
			moveBillDetail.setCurrUnitFactor(1.0);
			moveBillDetail.setCurrWholesale(oneGood.getBaseWholesale());
			if (moveBillDetail.getCurrWholesale() != null) {
				moveBillDetail.setWholesaleAmount(Utils.toBigDecimal(moveBillDetail.getCurrWholesale())
						.multiply(Utils.toBigDecimal(moveBillDetail.getQuantity())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			} else {
				moveBillDetail.setWholesaleAmount(null);
			}
			moveBillDetail.setCurrUnitId(oneGood.getBaseUnitId());
		}
		if (unit.equals("P")) {
			moveBillDetail.setCurrUnitName(oneGood.getPkgUnitName());
			moveBillDetail.setCurrUnitFactor(oneGood.getUnitFactor());
			moveBillDetail.setCurrWholesale(oneGood.getPkgWholesale());
			if (moveBillDetail.getCurrWholesale() != null) {
				moveBillDetail.setWholesaleAmount(Utils.toBigDecimal(moveBillDetail.getCurrWholesale())
						.multiply(Utils.toBigDecimal(moveBillDetail.getQuantity())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			} else {
				moveBillDetail.setWholesaleAmount(null);
			}
			moveBillDetail.setCurrUnitId(oneGood.getPkgUnitId());
		}
        moveBillDetail.setCurrUnitFactorName(oneGood.getUnitFactorName());
        moveBillDetail.setBaseUnitName(oneGood.getBaseUnitName());
        return moveBillDetail;
	}

	private List<MoveBillDetail> createMaterialBills(Goods oneGood,double quantity, Long billId){
		List<MoveBillDetail> detailList = null;
		if (oneGood != null) {
			// Returns null when the goods has no material goods, and the caller then adds nothing.
			List<MaterialGoodsWithFactor> goodsList = goodsDao.queryMaterialGoodWithFactor(oneGood.getId());
			if (goodsList != null && !goodsList.isEmpty()) {
				detailList = new ArrayList<>();
				for (MaterialGoodsWithFactor goodsWithFactor : goodsList) {
					Goods materialGood = goodsWithFactor.getGoodInfo();
					int factor = goodsWithFactor.getMainGoodsFactor();
					int materialFactor = goodsWithFactor.getMaterialGoodsFactor();

					// Material quantity is quantity * materialFactor / factor, rounded to 4 places
					// after multiplying. For example, 10 base units with factors 3 and 2 give
					// 6.6667, which is then rounded up by ceilDouble. A factor of 0 makes the
					// divide throw ArithmeticException.
					double materialQuantity = BigDecimal.valueOf(quantity).multiply(BigDecimal.valueOf(materialFactor)).divide(BigDecimal.valueOf(factor), 4, BigDecimal.ROUND_HALF_EVEN).doubleValue();
					materialQuantity = NumberUtils.ceilDouble(materialQuantity);
					MoveBillDetail materialDetail = createMaterialBillDetail(materialGood, materialQuantity, billId);
					if (materialDetail != null) {
						detailList.add(materialDetail);
					}
				}
			}
		}
		return detailList;
	}

	/**
	 * Material lines always use the material goods' base unit with factor 1.0, and their amount is
	 * computed like any other line.
	 */
	private MoveBillDetail createMaterialBillDetail(Goods materialGood, double materialQuantity, Long billId) {
		printOpLog("create material goods move bill detail");
		MoveBillDetail detail = new MoveBillDetail();
		detail.setCid(AppCache.getInstance().getUser().getCid());
		detail.setGoodsId(materialGood.getId());
		detail.setGoodsName(materialGood.getName());
		detail.setOutWarehouseId((Long)tvSelectwareout.getTag());
		detail.setInWarehouseId((Long)tvSelectwarein.getTag());
		detail.setBillId(billId);
		detail.setBarcode(materialGood.getBaseBarcode());
		detail.setQuantity(materialQuantity);
		detail.setCurrUnitName(materialGood.getBaseUnitName());
		detail.setCurrUnitFactor(1.0);
		detail.setCurrWholesale(materialGood.getBaseWholesale());
		if (detail.getCurrWholesale() != null) {
			detail.setWholesaleAmount(BigDecimal.valueOf(detail.getCurrWholesale())
					.multiply(BigDecimal.valueOf(detail.getQuantity())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		} else {
			detail.setWholesaleAmount(null);
		}
		detail.setCurrUnitId(materialGood.getBaseUnitId());
        detail.setCurrUnitFactorName(materialGood.getUnitFactorName());
        detail.setBaseUnitName(materialGood.getBaseUnitName());
		return detail;
	}

	/**
	 * Refreshes every line before a submit.
	 */
	private void updateWarehouse(List<MoveBillDetail> moveBillDetails){ //主要更新仓库ID、生产日期
		for(MoveBillDetail detail : moveBillDetails){
			updateWarehouse(detail);
		}
	}

	/**
	 * Only set warehouse tags are copied. A missing production date becomes 1970-01-01.
	 */
	private void updateWarehouse(MoveBillDetail moveBillDetail) {
		if(tvSelectwarein.getTag() != null){
			moveBillDetail.setInWarehouseId((Long)tvSelectwarein.getTag()) ;
		}

		if(tvSelectwareout.getTag() != null){
			moveBillDetail.setOutWarehouseId((Long)tvSelectwareout.getTag()) ;
		}
		if(moveBillDetail.getProductionDate() == null){
			moveBillDetail.setProductionDate("1970-01-01");
		}
	}

	/**
	 * Copies the header's ids and names onto the bill, then refreshes the save button text, which
	 * depends on whether a cloud warehouse is involved.
	 */
	private void updateWarehouse(MoveBill moveBill) {
		if(tvSelectwarein.getTag() != null){
			moveBill.setInWarehouseId((Long)tvSelectwarein.getTag()) ;
		}

		if(tvSelectwareout.getTag() != null){
			moveBill.setOutWarehouseId((Long)tvSelectwareout.getTag()) ;
		}
		if(tvSelectwareout.getText() != null){
			moveBill.setOutWarehouseName(tvSelectwareout.getText().toString()) ;
		}
		if(tvSelectwarein.getText() != null){
			moveBill.setInWarehouseName(tvSelectwarein.getText().toString()) ;
		}
		updateCloudState();
	}

    private void initAddGoodsDialog(final Goods oneGood, final Long moveBillId) {
        // A new dialog helper is made for each goods, bound to the detail DAO and bill type. The
        // bill's warehouse ids are set from the tags before the dialog queries stock.
        addGoodsDialogForMoveBill = new AddGoodsDialogForMoveBill(this, moveBillDetailDao, billType);
        moveBill.setOutWarehouseId((Long) tvSelectwareout.getTag());
        moveBill.setInWarehouseId((Long) tvSelectwarein.getTag());
        String inWarehouseIdStr = String.valueOf(moveBill.getInWarehouseId());
        String outWarehouseIdStr = String.valueOf(moveBill.getOutWarehouseId());
        String inWarehouseName = getInWarehouseName();
        String outWarehouseName = getOutWarehouseName();
        addGoodsDialog = addGoodsDialogForMoveBill.initAddGoodsDialog(oneGood, inWarehouseIdStr, outWarehouseIdStr,
                inWarehouseName, outWarehouseName, billType);
        EditText etPkgQuantity = addGoodsDialogForMoveBill.getEtPkgQuantity();
        EditText etBaseQuantity = addGoodsDialogForMoveBill.getEtBaseQuantity();
        EditText etMidQuantity = addGoodsDialogForMoveBill.getEtMidQuantity();
        // focus the largest visible unit's quantity input
        if (addGoodsDialogForMoveBill.getLlPkgunit().getVisibility() == View.VISIBLE) {
            etPkgQuantity.setFocusableInTouchMode(true);
            etPkgQuantity.requestFocus();
            KeyBoardUtils.openKeybord(etPkgQuantity, this);
        } else if (addGoodsDialogForMoveBill.getLlMidunit().getVisibility() == View.VISIBLE) {
            etMidQuantity.setFocusableInTouchMode(true);
            etMidQuantity.requestFocus();
            KeyBoardUtils.openKeybord(etMidQuantity, this);
        } else if (addGoodsDialogForMoveBill.getLlBaseunit().getVisibility() == View.VISIBLE) {
            etBaseQuantity.setFocusableInTouchMode(true);
            etBaseQuantity.requestFocus();
            KeyBoardUtils.openKeybord(etBaseQuantity, this);
        }
        // When the dialog is shown, the snapshot is refreshed, the search keyboard is closed, and
        // a warning appears if the goods is already on the bill.
        addGoodsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                initUnApproveDetailS();
                if (goodsSearch != null) {
                    KeyBoardUtils.closeKeybord(goodsSearch, MoveBillActivity.this);
                }
                if (MoveBillService.getInstance().isDuplicatedGood(oneGood.getId(), moveBillDetailList)) {
                    showToast(R.string.msg_duplicatedGood);
                }
            }
        });
        addGoodsDialog.show();
        // Each entered unit quantity must be a valid quantity, and the dialog's own stock check
        // must pass. Then the specify-date tags are copied onto the goods before the lines are
        // built.
        addGoodsDialogForMoveBill.getbSubmit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(addGoodsDialogForMoveBill.getEtPkgQuantity().getText().toString())
                        && !Utils.isValidQuantiy(addGoodsDialogForMoveBill.getEtPkgQuantity().getText().toString())) {
                    showToast("大包数量不合法，请修改");
                    return;
                }
                if (StringUtils.isNotEmpty(addGoodsDialogForMoveBill.getEtMidQuantity().getText().toString())
                        && !Utils.isValidQuantiy(addGoodsDialogForMoveBill.getEtMidQuantity().getText().toString())) {
                    showToast("中包数量不合法，请修改");
                    return;
                }
                if (StringUtils.isNotEmpty(addGoodsDialogForMoveBill.getEtBaseQuantity().getText().toString())
                        && !Utils.isValidQuantiy(addGoodsDialogForMoveBill.getEtBaseQuantity().getText().toString())) {
                    showToast("小包数量不合法，请修改");
                    return;
                }
                if (addGoodsDialogForMoveBill.isOverStock()) {
                    if (!Utils.checkNetWork(MoveBillActivity.this)) {
                        Toast.makeText(MoveBillActivity.this, getString(R.string.msg_nonet_addgood), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MoveBillActivity.this, getString(R.string.msg_overstock_addgoodformove), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                View dialogAddGoodsView = addGoodsDialogForMoveBill.getDialogAddGoodsView();
                if (dialogAddGoodsView != null) {
                    TextView tvSpecifyDate = (TextView) dialogAddGoodsView.findViewById(R.id.tv_specify_date);
                    // The specify value is read only when the accept-adjust tag is set, and the
                    // option only when its own tag is set.
                    String specifyDateValue = tvSpecifyDate.getTag(R.id.TAG_acceptAdjust) == null ? null
                            : (String) tvSpecifyDate.getTag(R.id.TAG_specifyDateValue);
                    String specifyDateOpt = tvSpecifyDate.getTag(R.id.TAG_specifyDateOpt) == null ? null
                            : (String) tvSpecifyDate.getTag(R.id.TAG_specifyDateOpt);
                    Integer acceptAdjust = tvSpecifyDate.getTag(R.id.TAG_acceptAdjust) != null
                            ? (Integer) tvSpecifyDate.getTag(R.id.TAG_acceptAdjust) : null;
                    oneGood.setAcceptAdjust(acceptAdjust);
                    oneGood.setSpecifyDateValue(specifyDateValue);
                    oneGood.setSpecifyDateOpt(specifyDateOpt);
                }
                doAddGood(oneGood, moveBillId);
            }
        });
        addGoodsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // With carry-on enabled, the same goods is put back in front of the queue. For
                // example, queue [A] at index 0 becomes [A, A] at index 1, so A opens again;
                // without carry-on, index 1 ends the queue and the search box is cleared.
                if (MoveBillService.isCarryOnAddGood()) {
                    goodsList.add(0, oneGood);
                }
                goodIndex++;
                goodsSize = goodsList.size();
                // open the dialog for the next selected goods, if any
                if (goodIndex < goodsSize) {
                    Goods goods = goodsList.get(goodIndex);
                    initAddGoodsDialog(goods, moveBill.getLid());
                } else if (goodsSearch != null) {
                    goodsSearch.setText(null);
                }
                initUnApproveDetailS();
            }
        });
    }

    /**
     * Builds and saves the lines once the quantities pass. Dated goods also need a valid date from
     * the dialog's date bar. Only lines for the main goods get the date, date state and
     * specify-date settings; material lines keep their own defaults.
     */
    private void doAddGood(Goods oneGood, Long moveBillId) {
        if (!validateAddGoods(addGoodsDialogForMoveBill)) {
            return;
        }
        adapter.setBillType(billType);
        adapter.setOutWarehouseId(getOutWarehouseId());

        String inputTime = null;
        if (MoveBillService.getInstance().hasProductDateStatus(oneGood.getProductionDateState())) {//商品是否开启有效期限
            ChooseGoodsDateBar dateBar = this.addGoodsDialogForMoveBill.getChooseDateBar();
            boolean flag = dateBar.inputTimeIsOk();
            if (!flag) {
                return;
            }
            inputTime = dateBar.getInputTimeByDate();
        }

        String stringBaseQuantity = addGoodsDialogForMoveBill.getEtBaseQuantity().getText().toString();
        String stringPkgQuantity = addGoodsDialogForMoveBill.getEtPkgQuantity().getText().toString();
        String stringMidQuantity = addGoodsDialogForMoveBill.getEtMidQuantity().getText().toString();

        for (MoveBillDetail moveBillDetail : createMoveBillDetails(stringBaseQuantity, stringPkgQuantity, stringMidQuantity, oneGood, moveBillId)) {
            if (moveBillDetail.getGoodsId() != null && oneGood.getId() == moveBillDetail.getGoodsId()) {
                moveBillDetail.setProductionDate(inputTime);
                moveBillDetail.setProductionDateState(oneGood.getProductionDateState());
                if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getOutWarehouseId())) {
                    moveBillDetail.setSpecifyDateOpt(oneGood.getSpecifyDateOpt());
                    moveBillDetail.setSpecifyDateValue(oneGood.getSpecifyDateValue());
                    moveBillDetail.setAcceptAdjust(oneGood.getAcceptAdjust());
                } else {
                    moveBillDetail.setSpecifyDateOpt(null);
                    moveBillDetail.setSpecifyDateValue(null);
                    moveBillDetail.setAcceptAdjust(null);
                }
            }
            moveBillDetailList.add(moveBillDetail);
            insertOrReplaceMoveBillDetail(moveBillDetail);
        }
        adapter.notifyDataSetChanged();
        preCheckStock();
        doLoadTotalquantity();
        addGoodsDialog.dismiss();
    }

    /**
     * Does nothing in bill-summary mode or while either warehouse id is null or 0, and returns -1
     * then. A bill with no local id is inserted and the DAO's result is returned; otherwise it is
     * updated and its lid returned.
     */
    private long insertOrReplaceMoveBill(MoveBill moveBill) {
        if (isBillSummary()) {
            return -1;
        }
        if (moveBill.getInWarehouseId() == null || moveBill.getInWarehouseId() == 0
                || moveBill.getOutWarehouseId() == null || moveBill.getOutWarehouseId() == 0) {
            return -1;
        }
        if (moveBill.getLid() == null) {
            return moveBillDao.insertOrReplace(moveBill);
        } else {
            moveBillDao.update(moveBill);
            return moveBill.getLid();
        }
    }

    /**
     * Skipped in bill-summary mode. A line with no local id is inserted; otherwise it is updated.
     */
    private long insertOrReplaceMoveBillDetail(MoveBillDetail moveBillDetail) {
        if (isBillSummary()) {
            return -1;
        }
        if (moveBillDetail.getLid() == null) {
            return moveBillDetailDao.insertOrReplace(moveBillDetail);
        } else {
            moveBillDetailDao.update(moveBillDetail);
            return moveBillDetail.getLid();
        }
    }

    private void insertOrReplaceMoveBillDetail(List<MoveBillDetail> detailList) {
        for (MoveBillDetail detail : detailList) {
            insertOrReplaceMoveBillDetail(detail);
        }
    }

    /**
     * Only lines stored locally are deleted, and nothing is deleted in bill-summary mode.
     */
    private void deleteMoveBillDetail(MoveBillDetail moveBillDetail) {
        if (moveBillDetail.getLid() != null && !isBillSummary()) {
            moveBillDetailDao.delete(moveBillDetail);
        }
    }

    private void deleteMoveDetailsByBillId(Long moveBillId) {
        if (moveBillId != null && !isBillSummary()) {
            moveBillDetailDao.deleteByBillId(moveBillId);
        }
    }

    /**
     * Work time and submit time both get the same current timestamp.
     */
    private void updateTime(MoveBill moveBill) {
        String currentTimeString = Utils.parseDate(Utils.getTodayDate(), "yyyy-MM-dd HH:mm:ss");
        moveBill.setWorkTime(currentTimeString);
        moveBill.setSubmitTime(currentTimeString);
    }

    /**
     * Stops at the first line with a negative quantity, shows one toast and returns true.
     */
    private boolean isNegativeQuantity() {
        boolean num = false;
        if (moveBillDetailList != null && !moveBillDetailList.isEmpty()) {
            for (MoveBillDetail moveBillDetail : moveBillDetailList) {
                if (moveBillDetail.getQuantity() < 0) {
                    showToast(R.string.msg_isNegativeQuantity_onMove);
                    num = true;
                    break;
                }
            }
        }
        return num;
    }

    /**
     * Checks the lines, refreshes times and warehouses, recomputes amounts and validates each
     * line. In bill-summary mode it then hands off to approve or cloud sync; otherwise it posts
     * ADDMOVEBILL and, on success, stores the server id and submitted state and may auto-print
     * before closing.
     */
    private void submitToServer(final MoveBill moveBill) {
        if (isNegativeQuantity()) {
            return;
        }
        if (!isBillSummary()) {
            updateTime(moveBill);
        }
        // The bill and every line get the current warehouse selection and default dates before
        // they are sent.
        updateWarehouse(moveBill);
        updateWarehouse(moveBillDetailList);
        moveBill.setDetails(moveBillDetailList);

        if (moveBill.getDetails() == null || moveBill.getDetails().isEmpty()) {
            showToast("明细不能为空");
            return;
        }
        // A negative price is dropped along with its amount. Any remaining price recomputes the
        // amount, rounded to 2 places half-up.
        for (MoveBillDetail moveBillDetail : moveBill.getDetails()) {
            // 如果现售是负数
            if (moveBillDetail.getCurrWholesale() != null && moveBillDetail.getCurrWholesale() < 0) {
                moveBillDetail.setCurrWholesale(null);
                moveBillDetail.setWholesaleAmount(null);
            }

            if (moveBillDetail.getCurrWholesale() != null) {
                BigDecimal bigDecimalPrice = Utils.toBigDecimal(moveBillDetail.getCurrWholesale());
                BigDecimal bigDecimalQuantity = Utils.toBigDecimal(moveBillDetail.getQuantity());
                BigDecimal bigDecimalAmount = bigDecimalPrice.multiply(bigDecimalQuantity).setScale(2, BigDecimal.ROUND_HALF_UP);
                moveBillDetail.setWholesaleAmount(bigDecimalAmount.doubleValue());
            } else {
                moveBillDetail.setWholesaleAmount(null);
            }
        }
        // Row numbers in the messages start at 1, so the first bad line is reported as row 1.
        for (int i = 0; i < moveBill.getDetails().size(); i++) {
            final MoveBillDetail moveBillDetail = moveBill.getDetails().get(i);
            if (moveBillDetail == null) {
                showToast("第" + (i + 1) + "行明细有误，请修改");
                return;
            }
            if (moveBillDetail.getWholesaleAmount() != null && !Utils.isValidAmount(moveBillDetail.getWholesaleAmount())) {
                showToast("第" + (i + 1) + "行明细总金额超出限制，请修改");
                return;
            }
            if (moveBillDetail.getQuantity() != null && !Utils.isValidQuantiy(moveBillDetail.getQuantity())) {
                showToast("第" + (i + 1) + "行明细数量超出限制，请修改");
                return;
            }
            if (moveBillDetail.getCurrWholesale() != null && !Utils.isValidPrice(moveBillDetail.getCurrWholesale())) {
                showToast("第" + (i + 1) + "行明细价格超出限制，请修改");
                return;
            }
        }
        // The form map stays empty; the bill object is passed as the last argument to
        // HttpUtils.post.
        final TreeMap<String, String> params = new TreeMap<String, String>();
        Api.ACTION action = Api.ACTION.ADDMOVEBILL;
        moveBill.setSeq();
        // In bill-summary mode nothing is posted here. A bill involving a cloud warehouse is
        // synced, after a stock check when isNegativeStock is true for the out warehouse; any
        // other bill is approved with delivery type 1.
        if (isBillSummary()) {
            moveBill.setId(fromNetId);
            // 移仓单是否是云仓的判断
            boolean isCloudOut = SaleBillService.getInstance().isCloudWarehouse(moveBill.getInWarehouseId()) || SaleBillService.getInstance().isCloudWarehouse(moveBill.getOutWarehouseId());
            if (isCloudOut) {
                if (MoveBillService.isNegativeStock(getOutWarehouseId())) {
                    validateStockForSync();
                } else {
                    synchMoveBill(moveBill);
                }
                return;
            } else {
                action = Api.ACTION.APPROVEMOVEBILL;
                moveBill.setDeliveryType(1);
                approve(moveBill);
                return;
            }
        }

        // Lines whose specify option is "最新" are sent without their accept-adjust and specify
        // values.
        if (moveBill.getDetails() != null) {
            for (MoveBillDetail moveBillDetail : moveBill.getDetails()) {
                if (StringUtils.isNotEmpty(moveBillDetail.getSpecifyDateOpt()) && moveBillDetail.getSpecifyDateOpt().equals("最新")) {
                    moveBillDetail.setAcceptAdjust(null);
                    moveBillDetail.setSpecifyDateValue(null);
                }
            }
        }

        requestLocation();
        HttpUtils.post(action, params, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                String info = getString(R.string.msg_request_iserr2);
                showToast(info);
            }

            @Override
            public void onAfter() {
                dismissProgressDialog();
            }

            // On success the server's id and currTime are stored, the bill is marked submitted and
            // saved with its lines, and auto-print may run before the screen closes. If auto-print
            // finds the printer unavailable, it returns early, and the Bluetooth tip it shows
            // closes the screen when dismissed.
            @Override
            public void onResponse(ResultRsp result) {
                String info = result.getInfo();
                if (!(result.isResult())) {
                    String errCode = result.getErrCode();
                    uploadBillFail(errCode, result);
                } else {
                    JSONObject content = (JSONObject) result.getRetData();
                    String wokertime = JsonUtils.getString(content, "currTime", "");
                    Long serid = null;
                    try {
                        serid = content.getLong("id");
                    } catch (JSONException e) {
                        Log.e("MoveBillActivity", "error = " + e.getMessage());
                    }
                    if (serid != null) {
                        moveBill.setSerid(serid);
                        //更新时间
                        if (StringUtils.isNotEmpty(wokertime)) {
                            moveBill.setWorkTime(wokertime);
                            moveBill.setOperTime(wokertime);
                            moveBill.setApproveTime(wokertime);
                        }
                        if (isBillSummary()) {
                            moveBill.setApproveFlag(1);
                        }
                        moveBill.setState(Constants.BillState.SUBMIT.getValue());
                        insertOrReplaceMoveBill(moveBill);
                        insertOrReplaceMoveBillDetail(moveBillDetailList);
                    }
                    showToast(info);
                    if (AppCache.getInstance().getPrintInfo() != null) {
                        if (AppCache.isAutoPrint(Constants.BillType.MOVE.getValue())) {
                            boolean status = isPrintAvailable();
                            if (!status) {
                                return;
                            } else {
                                doPrint();
                            }
                        }
                    }
                    finish();
                }
            }
        }, null, false, moveBill);
    }

    /**
     * Error DB0001, in any case, reopens the exists dialog. 130001 and 130002 list the goods in
     * the reply data. Any other or missing code shows the server text.
     */
    private void uploadBillFail(String errCode, ResultRsp result) {
        if (StringUtils.isNotEmpty(errCode)) {
            if ("DB0001".toUpperCase().equals(errCode.toUpperCase())) {
                showBillHasExistDialog();
            } else if ("130001".equals(errCode) || "130002".equals(errCode)) {
                showGoodsListDialog(result);
            } else {
                showToast(result.getInfo(), true);
            }
        } else {
            showToast(result.getInfo(), true);
        }
    }

    /**
     * Parses the reply data as a list of goods errors and shows them in a list dialog. The copy
     * button puts one "name + barcode" line per goods on the clipboard.
     */
    private void showGoodsListDialog(ResultRsp result) {
        if (result == null || result.getRetData() == null) {
            return;
        }
        Type type = new TypeToken<List<GoodsErrorBean>>() {
        }.getType();
        List<GoodsErrorBean> mDatas = (List<GoodsErrorBean>) Utils.jsonToObj(result.getRetData().toString(), type);
        if (mDatas == null || mDatas.isEmpty()) {
            return;
        }
        final StringBuilder builder = new StringBuilder();
        List<RecyclerDataHolder> data = new ArrayList<>();
        for (GoodsErrorBean goodsErrorBean : mDatas) {
            data.add(new GoodsErrorHolder(goodsErrorBean));
            builder.append(goodsErrorBean.getName() + goodsErrorBean.getBaseBarcode() + "\n");
        }
        DialogUtils.showCustomerDialogList(MoveBillActivity.this, result.getInfo(), data, "复制商品", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort("复制成功");
                try {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", builder.toString());
                    cm.setPrimaryClip(mClipData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, null);
    }


    private boolean isEquals(GoodsStock goodsStock, MoveBillDetail moveBillDetail) {
        if (goodsStock.getGoodsId() == null || moveBillDetail.getGoodsId() == null)
            return false;

        if (goodsStock.getGoodsId().longValue() != moveBillDetail.getGoodsId().longValue())
            return false;

        if (goodsStock.getProductionDate() == null || moveBillDetail.getProductionDate() == null)
            return true;

        return goodsStock.getProductionDate().equals(moveBillDetail.getProductionDate());
    }

    /**
     * Checks stock before a cloud sync. Over-stock lines get the toast and flags; otherwise the
     * bill is synced, and that request's onAfter closes the progress dialog.
     */
    private void validateStockForSync() {
        String warehouseId = "";
        if (tvSelectwareout.getTag() != null) {
            warehouseId = tvSelectwareout.getTag().toString();
        }

        showProgressDialog();
        initUnApproveDetailS();
        CommonService.getInstance().
                getGoodsStock(new CommonHandler(Constants.BillType.MOVE.getValue()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case CommonService.GETGOODSSTOCK_SUCCESS:
                                List<GoodsStock> stocks = (List<GoodsStock>) msg.obj;
                                if (stocks != null && !stocks.isEmpty() && MoveBillService.getInstance().isOverStock(stocks, billType)) {
                                    showOverStockDialog();
                                    dismissProgressDialog();
                                } else {
                                    synchMoveBill(moveBill);
                                }
                                break;
                            default:
                                dismissProgressDialog();
                        }
                        this.removeMessages(msg.what, msg.obj);
                    }
                }, MoveBillService.getInstance().createGoodsStockReq(warehouseId, DataValue.UNAPPROVE_BILLDETAILS), null, -1, billType);
    }
    /**
     * 预先检验并且更新超出库存数据
     */
    private void preCheckStock() {
        // 只有初始化完毕并且存在单据的情况下
        if (moveBill == null
                || goodsSearch.getKeyListener() == null)
            return;

        // goodsSearch loses its key listener when the form becomes read-only, so read-only bills,
        // bills not created yet and empty lists skip the check.
        if(moveBillDetailList == null || moveBillDetailList.isEmpty())
            return;

        // 禁用了负库存
        if (!MoveBillService.isNegativeStock(getOutWarehouseId()))
        {
            // 移除掉超出库存的标志
            for (MoveBillDetail billDetail : moveBillDetailList)
                if (billDetail.isOverStock())
                    billDetail.setOverStock(false);

            // 重新设置已经失效
            adapter.notifyDataSetChanged();
            // When isNegativeStock is false for the out warehouse, every over-stock flag is
            // cleared and no stock is requested.
            return;
        }

        String warehouseId = "";
        if (tvSelectwareout.getTag() != null) {
            warehouseId = tvSelectwareout.getTag().toString();
        }

        // The snapshot is rebuilt so the request lists exactly the current lines.
        initUnApproveDetailS();
        CommonService.getInstance().
                getGoodsStock(new CommonHandler(Constants.BillType.MOVE.getValue()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case CommonService.GETGOODSSTOCK_SUCCESS: {
                                List<GoodsStock> stocks = (List<GoodsStock>) msg.obj;
                                if (stocks == null || stocks.isEmpty())
                                    return;

                                // Both maps use the same key built from goods id and production
                                // date, so a line is compared with the stock of its own batch.
                                Map<String, Double> stockMap = SaleBillService.transStockToMap(stocks);
                                Map<String, Double> detailMap = SaleBillService.transMoveBillDetailToMap(moveBillDetailList);

                                for (MoveBillDetail detail : moveBillDetailList) {
                                    // 可能不会走进来
                                    if (detail.getGoodsId() == null)
                                        continue;

                                    String key = SaleBillService.getKeyByIdAndDate(
                                            detail.getGoodsId(),
                                            detail.getProductionDate()
                                    );
                                    // A missing or zero stock always flags the line. Otherwise the
                                    // line is flagged when stock is below the bill quantity for
                                    // that key; for example, stock 10 against 12 is flagged.
                                    Double stockQuantity = stockMap.get(key);
                                    Double detailQuantity = detailMap.get(key);

                                    com.calnoren.saas.commons.Log.i("MoveBill preCheckStock name=" + detail.getGoodsName() +
                                            ", key=" + key +
                                            ", stockQuantity=" + stockQuantity +
                                            ", detailQuantity=" + detailQuantity);

                                    // 商品不存在，或者为0， 肯定超库存
                                    if (stockQuantity == null || stockQuantity == 0) {
                                        detail.setOverStock(true);
                                        continue;
                                    }

                                    // 商品数量超出库存
                                    if (detailQuantity == null)
                                        continue;

                                    boolean isOverStock = stockQuantity < detailQuantity;
                                    detail.setOverStock(isOverStock);
                                }

                                // 重新设置已经失效
                                adapter.notifyDataSetChanged();
                                break;
                            }
                            default:
                                break;
                        }

                        this.removeMessages(msg.what, msg.obj);
                        dismissProgressDialog();
                    }
                }, MoveBillService.getInstance().createGoodsStockReq(warehouseId, DataValue.UNAPPROVE_BILLDETAILS), null, -1, billType);
    }

    /**
     * 校验商品库存，初始化的时候，以及提交的时候都需要调用
     */
    private void validateStock() {
        // Runs from the submit confirmation. When any line is over stock, the lines are flagged;
        // otherwise the existence check or the submit continues, as the confirm dialog would.
        String warehouseId = "";
        if (tvSelectwareout.getTag() != null) {
            warehouseId = tvSelectwareout.getTag().toString();
        }

        showProgressDialog();
        initUnApproveDetailS();
        CommonService.getInstance().
                getGoodsStock(new CommonHandler(Constants.BillType.MOVE.getValue()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case CommonService.GETGOODSSTOCK_SUCCESS:
                                List<GoodsStock> stocks = (List<GoodsStock>) msg.obj;
                                if (stocks != null && !stocks.isEmpty() && MoveBillService.getInstance().isOverStock(stocks, billType)) {
                                    showOverStockDialog();
                                } else {
                                    if (mIsFromDraft) {
                                        checkIsBillExist(moveBill);
                                    } else {
                                        submitToServer(moveBill);
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                        this.removeMessages(msg.what, msg.obj);
                        dismissProgressDialog();
                    }
                }, MoveBillService.getInstance().createGoodsStockReq(warehouseId, DataValue.UNAPPROVE_BILLDETAILS), null, -1, billType);
    }

    /**
     * Shows the no-stock toast and runs preCheckStock so the lines at fault are flagged in the
     * list.
     */
    private void showOverStockDialog() {
        if (isFinishing())
            return;

        showToast(R.string.tips_some_goods_no_stock);
        preCheckStock();
    }

    /**
     * At least one unit quantity must be entered, and no entered one may parse to 0. For example,
     * "0" or "0.0" in any field is rejected.
     */
    private boolean validateAddGoods(final AddGoodsDialogForMoveBill addGoodsDialogForMoveBill) {
        String etBaseQuantityStr = addGoodsDialogForMoveBill.getEtBaseQuantity().getText().toString();
        String etPkgQuantityStr = addGoodsDialogForMoveBill.getEtPkgQuantity().getText().toString();
        String etMidQuantityStr = addGoodsDialogForMoveBill.getEtMidQuantity().getText().toString();
        if (StringUtils.isEmpty(etBaseQuantityStr) && StringUtils.isEmpty(etPkgQuantityStr) && StringUtils.isEmpty(etMidQuantityStr)) {
            showToast(R.string.msg_input_goods_movebill_quantity);
            return false;
        } else if (StringUtils.isNotEmpty(etBaseQuantityStr) && Utils.parseDouble(etBaseQuantityStr) == 0) {
            showToast(R.string.msg_input_goods_movebill_valid_quantity);
            return false;
        } else if (StringUtils.isNotEmpty(etMidQuantityStr) && Utils.parseDouble(etMidQuantityStr) == 0) {
            showToast(R.string.msg_input_goods_movebill_valid_quantity);
            return false;
        } else if (StringUtils.isNotEmpty(etPkgQuantityStr) && Utils.parseDouble(etPkgQuantityStr) == 0) {
            showToast(R.string.msg_input_goods_movebill_valid_quantity);
            return false;
        }
        return true;
    }

    /**
     * The quantity must be present and non-zero and must pass isOverStock. An over-stock result is
     * reported as a network problem when there is no connection.
     */
    private boolean validateModifyGoods(View moveDetailDialogView) {
        String etQuantityStr = etQuantity.getText().toString();
        if (StringUtils.isEmpty(etQuantityStr)) {
            showToast(R.string.msg_input_goods_movebill_quantity);
            return false;
        } else if (StringUtils.isNotEmpty(etQuantityStr) && Utils.parseDouble(etQuantityStr) == 0) {
            showToast(R.string.msg_input_goods_movebill_valid_quantity);
            return false;
        } else if (isOverStock(etQuantity)) {
            if (!Utils.checkNetWork(this)) {
                Toast.makeText(this, getString(R.string.msg_nonet_addgood), Toast.LENGTH_SHORT).show();
            } else {
                showToast(R.string.msg_overstock_modgoodformove);
            }
            return false;
        }
        return true;
    }

    /**
     * Needs valid warehouses, at least one line, a valid quantity and amount on every line, and a
     * valid bill total. A null line fails without a message.
     */
    private boolean validateSave() {
        if (!validateWarehouse()) {
            return false;
        } else {
            if (moveBillDetailList == null || moveBillDetailList.size() == 0) {
                showToast(R.string.msg_input_add_goods_movebill);
                return false;
            }
            for (int i = 0; i < moveBillDetailList.size(); i++) {
                MoveBillDetail detail = moveBillDetailList.get(i);
                if (detail == null)
                    return false;

                if (!Utils.isValidQuantiy(detail.getQuantity())) {
                    showToast("第[" + (i + 1) + "]行数量不合法，请修改");
                    return false;
                }

                if (detail.getWholesaleAmount() != null &&
                        !Utils.isValidAmount(detail.getWholesaleAmount())) {
                    showToast("第[" + (i + 1) + "]行数金额不合法，请修改");
                    return false;
                }
            }

            if (!Utils.isValidAmount(MoveBillService.getInstance().getTotalAmount(moveBillDetailList))) {
                showToast("合计金额超出上限，请修改");
                return false;
            }

            return true;
        }
    }

    /**
     * 校验仓库
     */
    private boolean validateWarehouse() {
        // A missing tag or "0" counts as unselected. The same id on both sides is rejected, with
        // the ids compared as text.
        Object outWarehouseTag = tvSelectwareout.getTag();
        Object inWarehouseTag = tvSelectwarein.getTag();
        if (outWarehouseTag == null || inWarehouseTag == null ||
                "0".equals(outWarehouseTag.toString().trim()) || "0".equals(inWarehouseTag.toString().trim())) {
            showToast(R.string.msg_selectwarestore);
            return false;
        } else if (outWarehouseTag.toString().equals(inWarehouseTag.toString())) {
            showToast(R.string.msg_deffrentwarestore);
            return false;
        }
        return true;
    }

    /**
     * 校验仓库
     */
    private boolean validateWarehouseout() {
        // Used before the reject and stock fills, which only need the out warehouse.
        Object outWarehouseTag = tvSelectwareout.getTag();

        if (outWarehouseTag == null || "0".equals(outWarehouseTag.toString().trim())) {
            showToast(R.string.msg_selectwareout);
            return false;
        }
        return true;
    }

    /**
     * 校验仓库
     */
    private boolean validateWarehousein() {
        // Used before the sales fill, which only needs the in warehouse.
        Object inWarehouseTag = tvSelectwarein.getTag();

        if (inWarehouseTag == null || "0".equals(inWarehouseTag.toString().trim())) {
            showToast(R.string.msg_selectwarestore_in);
            return false;
        }
        return true;
    }

    /**
     * 初始化 产品日期
     */
    private void doInitProductDate(Integer isEnableProductionDate,
                                   String useProductionDateStores) {

        // Only the status flag matters here: hasProductDate decides how the dialog checks stock.
        hasProductDate = MoveBillService.getInstance()
                .hasProductDateStatus(isEnableProductionDate);
    }

    /**
     * 列表滑动的时候关闭键盘
     */
    private void hideKeyboardOnListScrolling() {
        // Starting a touch scroll of the list closes the search keyboard.
        if (goodsSearch == null || listView == null)
            return;

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
                {
                    KeyBoardUtils.closeKeybord(goodsSearch, MoveBillActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }
        });
    }

    /**
     *  加载合计
     */
    private void doLoadTotalquantity() {
        // The footer is inflated once, attached only while there are lines, and removed when the
        // list is empty. The count shows the number of lines, material lines included, together
        // with the total quantity and total amount.
        if (moveBill == null || listView == null)
            return;

        if (footerView == null) {
            footerView = LayoutInflater.from(this).inflate(R.layout.list_movebill_item_footer, null);
        }
        if (moveBillDetailList != null && moveBillDetailList.size() > 0) {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }

            int typeCount = moveBillDetailList.size();

            // 设置第一行的显示
            StringBuffer strBuf = new StringBuffer();
            strBuf.append(getString(R.string.lable_totalquantity,
                            String.valueOf(typeCount),
                            MoveBillService.getInstance().getTotalQuantity(moveBillDetailList)));

            TextView quantityTv = (TextView) footerView.findViewById(R.id.movebilldetail_totalquantity);
            quantityTv.setText(strBuf.toString());
            // 设置第二行的显示
            TextView amountTV = (TextView) footerView.findViewById(R.id.movebilldetail_totalAmount);
            amountTV.setText("共计:" +
                    MoveBillService.getInstance().getTotalAmount(moveBillDetailList));

        } else {
            TextView quantityTv = (TextView) footerView.findViewById(R.id.movebilldetail_totalquantity);
            quantityTv.setText("");

            listView.removeFooterView(footerView);
        }
    }

    /**
     * Checks the Bluetooth printer setup before printing.
     */
    private void print() {
        if (!isPrintAvailable()) {
            return;
        }
        doPrint();
    }

    /**
     * Passes the local id and a JSON copy of the bill with its current lines to the print screen.
     */
    private void doPrint() {
        Intent intent = new Intent(this, PrintActivity.class);
        intent.putExtra("billType", Constants.BillType.MOVE.getValue());
        intent.putExtra("id", moveBill.getLid());
        moveBill.setDetails(moveBillDetailList);
        intent.putExtra("moveBillJson", Utils.objToJson(moveBill));
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 打印可用
     */
    private boolean isPrintAvailable() {
        // Fails when Bluetooth is unavailable, when no printer address is saved, or when AppCache
        // reports auto-print as disabled, which also blocks manual print. Each failure shows a
        // tip.
        if (mService == null) {
            mService = new BluetoothService(this, null);
        }

        if (!mService.isAvailable()) {
            showBluetoothTip(R.string.msg_bluetooth_is_not_available);
            return false;
        } else {
            if (config == null) {
                config = getSharedPreferences("calnoren_config", Context.MODE_PRIVATE);
            }
            String printAddress = config.getString("print_bluetooth_address", null);
            if (StringUtils.isEmpty(printAddress)||AppCache.isDisableAutoPrint()) {
                showBluetoothTip(R.string.msg_mess_buleaddress);
                return false;
            }
        }
        return true;
    }

    //提示蓝牙未打开或未配置
    private void showBluetoothTip(int resId) {
        // Confirming the tip or dismissing it in any way finishes this screen. It is not shown
        // while the activity is finishing.
        AlertDialog.Builder showMm = new AlertDialog.Builder(this);
        showMm.setMessage(resId);
        showMm.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog dialog = showMm.create();
        if (isFinishing())
            return;

        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                finish();
            }
        });
    }

    /**
     * A local bill always shows submit. In bill-summary mode the button reads audit, or a
     * cloud-send label when either warehouse is a cloud warehouse.
     */
    private void updateCloudState() {
        if (!isBillSummary()) {
            tvGoSave.setText(R.string.text_submit);
        } else {
            if (!warehouseDao.isWarehouseCloud(getOutWarehouseId()) &&
                    !warehouseDao.isWarehouseCloud(getInWarehouseId())) {
                tvGoSave.setText(R.string.text_audioing);
            } else {
                tvGoSave.setText("发送云仓");
            }
        }
    }

    /**
     * Sends the bill to the cloud warehouse with delivery type 2, posting its server id. "最新"
     * lines are sent without their specify values. Success shows the server text and closes the
     * screen; failure goes through uploadBillFail.
     */
    private void synchMoveBill(final MoveBill moveBill) {
        Api.ACTION action = Api.ACTION.SYNCMOVEBILL;
        moveBill.setDeliveryType(2);
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("id", String.valueOf(moveBill.getId()));
        if (moveBill.getDetails() != null) {
            /*如果是最新，则数据清空*/
            for (MoveBillDetail detail : moveBill.getDetails()) {
                if (StringUtils.isNotEmpty(detail.getSpecifyDateOpt()) && detail.getSpecifyDateOpt().equals("最新")) {
                    detail.setAcceptAdjust(null);
                    detail.setSpecifyDateValue(null);
                }
            }
        }
        moveBill.setSeq();
        HttpUtils.post(action, paramsMap, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                String errReason = getString(R.string.msg_request_iserr2);
                showToast(errReason);
            }

            @Override
            public void onAfter() {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(ResultRsp result) {
                String msg = result.getInfo();
                if (!result.isResult()) {
                    uploadBillFail(result.getErrCode(), result);
                } else {
                    showToast(msg);
                    finish();
                }
            }
        }, null, false, moveBill);
    }

    /**
     * Approves a bill in bill-summary mode by its server id. Delivery type 1 was set by
     * submitToServer. A failure also runs preCheckStock so the lines at fault are flagged.
     */
    private void approve(final MoveBill moveBill) {
        if (!Utils.checkNetWork(this)) {
            showToast("网络异常，请稍后重试");
            return;
        }
        Api.ACTION action = Api.ACTION.APPROVEMOVEBILL;
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("id", String.valueOf(moveBill.getId()));
        if (moveBill.getDetails() != null) {
            /*如果是最新，则数据清空*/
            for (MoveBillDetail detail : moveBill.getDetails()) {
                if (StringUtils.isNotEmpty(detail.getSpecifyDateOpt()) && detail.getSpecifyDateOpt().equals("最新")) {
                    detail.setAcceptAdjust(null);
                    detail.setSpecifyDateValue(null);
                }
            }
        }
        HttpUtils.post(action, paramsMap, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                String errReason = getString(R.string.msg_request_iserr2);
                showToast(errReason);
            }

            @Override
            public void onAfter() {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(ResultRsp result) {
                String msg = result.getInfo();
                if (!result.isResult()) {
                    uploadBillFail(result.getErrCode(), result);
                    preCheckStock();
                } else {
                    showToast(msg);
                    finish();
                }
            }
        }, null, false, moveBill);
    }
	// 检查的临时缓存


}
