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

public class MoveBillActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // The date and number are refreshed only on the resume that follows onCreate; isExeCreated
        // is cleared straight after, so later resumes keep them.
        if (isExeCreated) {
            setBillDateAndBillNo();
        }
        isExeCreated = false;
        // The static snapshot of unapproved details is rebuilt on every resume so it matches the
        // current detail list.
        this.initUnApproveDetailS();

        // Another screen may have advanced this draft in the database while this one was paused;
        // the screen closes rather than editing a stale draft.
        if (checkIsBillStateError(moveBill))
            finish();
    }

    /**
     * 校验草稿单据的单据状态
     */
    private boolean checkIsBillStateError(MoveBill moveBill) {
        // A bill with no local id has never been saved, so there is no stored state to compare and
        // it counts as valid.
        if (moveBill == null || moveBill.getLid() == null)
            return false;

        // Only a bill still marked as draft here is checked; it is stale when the stored state is
        // numerically greater than the in-memory one.
        if (moveBill.getState() != null && moveBill.getState().intValue() == Constants.BillState.DRAFT.getValue() && moveBillDao.getSateByLid(moveBill.getLid()) > moveBill.getState().intValue())
            return true;
        return false;
    }

    /**
     * 初始化未审核的单据明细
     */
    private void initUnApproveDetailS() {
        // The old snapshot is always cleared first, so an empty or null detail list leaves
        // UNAPPROVE_BILLDETAILS null rather than holding a previous bill's lines.
        this.clearUnApproveDetailS();
        final List<MoveBillDetail> moveBillDetailList = this.moveBillDetailList;
        if (moveBillDetailList == null || moveBillDetailList.isEmpty()) return;

        // A deep copy is stored so later edits to the on-screen list do not change the shared
        // snapshot.
        DataValue.UNAPPROVE_BILLDETAILS = Utils.deepCopy(moveBillDetailList);
    }


    /**
     * 清空未审核的单据明细
     */
    private void clearUnApproveDetailS() {
        // The snapshot lives in a static field, so it is cleared here and in onDestroy to keep it
        // from outlasting this screen.
        if (DataValue.UNAPPROVE_BILLDETAILS == null) return;

        DataValue.UNAPPROVE_BILLDETAILS.clear();
        DataValue.UNAPPROVE_BILLDETAILS = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearUnApproveDetailS();
    }

    /**
     * Holds the activity through a weak reference so pending server replies neither keep a
     * destroyed screen alive nor touch it.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<MoveBillActivity> mActivity;

        public MyHandler(MoveBillActivity activity) {
            mActivity = new WeakReference<MoveBillActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MoveBillActivity activity = mActivity.get();
            if (activity == null || msg == null) {
                return;
            }
            int what = msg.what;
            // The progress dialog is closed for every reply, including unknown codes, so a failed
            // load never leaves it spinning.
            activity.dismissProgressDialog();
            switch (what) {
                case 5: {// 取单成功
                    // The loaded bill is assigned before the form, totals and menus are built,
                    // since each of them reads moveBill.
                    activity.moveBill = (MoveBill) msg.obj;
                    activity.updateForm();
                    activity.doLoadTotalquantity();
                    activity.addRedMenu();
                    activity.addDeleteMenu();
                    break;
                }
                case 6: {
                    activity.showToast(R.string.msg_request_iserr);
                    break;
                }
                // On -1 the error text from msg.obj is shown and the screen closes, because there
                // is no bill to display.
                case -1: {
                    activity.showToast((String) msg.obj);
                    activity.finish();
                    break;
                }
            }
        }

    }

    static final int SCANEDCODE_EVENT = 1;
    static final int SEARCH_EVENT = 2;
    private SharedPreferences config;
    private Button addGoodsBtn;
    List<MoveBillDetail> moveBillDetailList = new ArrayList<MoveBillDetail>();
    private MoveBillAdaptor adapter;
    private StoreService storeService;
    private LinearLayout llSelectwareout;
    private TextView tvSelectwareout;
    private TextView tvMovebillNo;
    private static final String TAG = "MoveBillActivity";
    private TextView tvUnifactorLable;
    private AlertDialog alertDialog;
    private Long fromNetId;
    boolean hasProductDate;
    ListView listView;
    private MyHandler mHandler;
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
    boolean isExeCreated = false;
    private ImageView scan_code_bar;
    private LinearLayout llSelectwarein;
    private TextView tvSelectwarein;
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
    private boolean isDoRedMod = false;
    private Handler redDashHandler = new com.calnoren.saas.commons.MyHandler() {

        @Override
        public void onHandleMessage(Message msg) {
            dismissProgressDialog();
            String msgInfo = msg.getData().getString("info");
            switch (msg.what) {
                // After a successful red reversal the local flag is updated first; red-and-copy
                // then copies the bill, otherwise the server message is shown, and the screen
                // closes either way.
                case 13: {
                    updateRedFlag();
                    if (isDoRedMod) {
                        copyOnRedDashed();// 红冲并复制
                    } else {
                        showToast(msgInfo);
                    }
                    finishThis();
                    break;
                }
                case 14: {
                    // An error code means the reply carries a ResultRsp in msg.obj, which is
                    // passed on for handling; without one only the message text is shown.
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
    private Handler redRemarkHandler = new com.calnoren.saas.commons.MyHandler() {

        @Override
        public void onHandleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    // The remark is validated before anything else; if validation fails the dialog
                    // stays open and no request is sent.
                    if (!MoveBillService.getInstance().isRedRemark(redRemark,MoveBillActivity.this))
                        return;
                    final String remake = redRemark.getText().toString();
                    showProgressDialog();
                    MoveBillService.getInstance().redDash(MoveBillActivity.this, moveBill.getSerid(), Constants.BillType.MOVE.getValue(),
                            remake, redDashHandler);
                    // The remark dialog closes only once the reversal request has been sent, and
                    // the reply arrives on redDashHandler.
                    redDialog.dismiss();
                    break;
                }
                default:
                    break;
            }
        }
    };
    double minNumSum = 0;
    private String selectedCurrUnitId = null;
    private String selectedCurrentName;
    private Double selectedCurrUnitFactor = null;
    private Goods modifyGoods = null;
    boolean overStockTag = false;
    /**
     * Starts at Double.MAX_VALUE so no stock limit applies until a stock query returns.
     */
    double stockNum = Double.MAX_VALUE;
    private Double stockOutNum = 0.0;
    boolean overStockForProdDateTag = false;
    List<StockInfo> stockForProductDateMod = null;
    private List<StockInfo> dialogShowStockList;
    double stockNumForProductDate = 0;
    CommonHandler getInStockQuantityHandler = new CommonHandler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // Integer.MIN_VALUE is handled the same way as 14, so either failure code resets
                // the stock display for this warehouse side.
                case Integer.MIN_VALUE:
                case 14: {
                    setStockInfoOnError(true);
                    break;
                }

                case 13: {
                    // A raw Map is used because the reply's key and value types are not fixed
                    // here.
                    Map stockMap = (Map) msg.obj;
                    handleGetStockMod(true, stockMap);
                    break;
                }

                default:
                    break;
            }
        }
    };
    CommonHandler getOutStockQuantityHandler = new CommonHandler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case Integer.MIN_VALUE:
                case 14: {
                    setStockInfoOnError(false);
                    break;
                }

                case 13: {
                    Map stockMap = (Map) msg.obj;
                    handleGetStockMod(false, stockMap);
                    break;
                }

                default:
                    break;
            }
        }
    };


    private int goodsSize = 0;
    private List<Goods> goodsList = null;
    private int goodIndex = 0;

    private String inTypeChains = "";

    private String lessThanDate = "";
    private String greaterThanDate = "";
    private String branchText = "";

    private AddGoodsDialogForMoveBill addGoodsDialogForMoveBill = null;
    private AlertDialog addGoodsDialog = null;
    private AlertDialog.Builder builderAddGoods;
    private AlertDialog dialogAddGoods;
    View footerView = null;

    BluetoothService mService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, presumably so the base class finds its views
        // during its own onCreate; reordering these two calls could change that.
        setContentView(R.layout.activity_move_bill);
        super.onCreate(savedInstanceState);

        billType = getIntent().getIntExtra("billType", Constants.BillType.MOVE.getValue());

        CommonService.removeLocal("CARRYON_BILL_STATUS");// 清除单据参数设置

        // A billType of -1 stops setup here, so no DAOs, views, adapter or bill are created and
        // every later callback that touches them must not run for such an intent.
        if (-1 == this.billType) return;

        initDao();
        initView();
        adapter = new MoveBillAdaptor(MoveBillActivity.this, moveBillDetailList);
        adapter.setBillType(this.billType);
        adapter.setOutWarehouseId(getOutWarehouseId());
        listView.setAdapter(adapter);
        Long lid = getIntent().getLongExtra("lid", -1);
        Log.i(TAG, "lid = " + lid);
        // A lid of -1 means no bill was passed in, so the last local draft is loaded and the bill
        // is treated as a draft.
        if (lid == -1) {
            mIsFromDraft = true;
            getDraft();
        } else {
            // Bills opened from the bill summary are fetched from the server and answered through
            // mHandler; all others are read from the local database and counted at once.
            if (this.isBillSummary()) {
                mHandler = new MyHandler(this);
                loadMoveBillFromNet(lid);
            } else {
                mIsFromDraft = true;
                loadMoveBill(lid);
                doLoadTotalquantity();
            }
        }

        // Set only after a successful setup, so the first onResume refreshes the bill date and
        // number exactly once.
        isExeCreated = true;
        RightManger.getInstance(this).loadRight(this);

        updateCloudState();
    }

    /**
     * 是否来自报单汇总
     */
    private boolean isBillSummary() {
        return getIntent().getIntExtra("intentType", Integer.MIN_VALUE) == Constants.IntentType.BillSummary.getValue();
    }

    private void initView() {
        goodsSearch = (EditText) findViewById(R.id.et_goods_search);
        addGoodsBtn = (Button) findViewById(R.id.b_add_goods);
        imgSign = (ImageView) findViewById(R.id.id_img_sign);
        listView = (ListView) findViewById(R.id.listView);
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
        tvGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bills opened from the summary are never saved locally, so back simply closes the
                // screen.
                if (isBillSummary()) {
                    finish();
                    return;
                }
                // 返回前保存本地单据
                if (moveBill != null && moveBill.getLid() != null) {
                    // The chosen warehouses are copied into the bill before the local save, so the
                    // draft keeps them.
                    updateWarehouse(moveBill);
                    insertOrReplaceMoveBill(moveBill);
                }
                finish();
            }
        });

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
                // When the out warehouse has negative stock, stock is checked first and submission
                // stops here; summary bills skip this check.
                if (!isBillSummary()) {
                    MoveBillService.getInstance();
                    if (MoveBillService.isNegativeStock(getOutWarehouseId())) {
                        validateStock();
                        return;
                    }
                }
                UMonEventValue("move_bill_commit", 29);
                // Drafts are first checked for existence before submission; bills loaded otherwise
                // are sent straight away.
                if (mIsFromDraft) {
                    checkIsBillExist(moveBill);
                } else {
                    submitToServer(moveBill);
                }
            }
        });
        final AlertDialog dialogSave = builder.create();
        tvGoSave.setOnClickListener(new CommonOnClickListner() {
            @Override
            protected void handleOnClick(View v) {
                // The confirm dialog appears only once the form passes validation.
                if (!MoveBillActivity.this.validateSave())
                    return;
                dialogSave.show();
                // Button colours can only be set after show(), because getButton returns null
                // until the dialog is shown.
                dialogSave.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MoveBillActivity.this, R.color.titleback));
                dialogSave.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(MoveBillActivity.this, R.color.titleback));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0项是列表头
                if (position <= 0)
                    return;
                // Positions past the last detail, such as a footer row, are ignored to avoid an
                // out-of-range get.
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
     * A null id, or one that resolves to no warehouse, clears both the tag and the text, so the
     * tag is never left holding a stale id.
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
        // Argument 1 selects in warehouses and 2 selects out warehouses, matching the values
        // passed to addWareHouse.
        List<Warehouse> inWareList = storeService.getWareList_Move(billType, 1);
        List<Warehouse> outWareList = storeService.getWareList_Move(billType, 2);
        // A warehouse is auto-selected only when exactly one choice exists; otherwise the current
        // selection is left as it is.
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
        // The auto-selection is saved to the local bill at once so it survives leaving the screen.
        updateWarehouse(moveBill);
        insertOrReplaceMoveBill(moveBill);
    }

    private void initDao() {
        generalSeq = GeneralSeq.getInstance();
        moveBillDao = DaoSessionUtil.getDaoSession().getMoveBillDao();
        moveBillDetailDao = DaoSessionUtil.getDaoSession().getMoveBillDetailDao();
        warehouseDao = DaoSessionUtil.getDaoSession().getWarehouseDao();
        goodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
        storeService = new StoreService(this, warehouseDao);
        // The store dialog is prepared here, so storeService must exist before any warehouse
        // selection is opened.
        storeService.initSelectStoreDialog();
        gson = new Gson();
    }

}
