/*
 * Lets a user build, view, approve and submit one cost agreement bill with its detail lines. With
 * no "lid" extra (the default -1), initData reopens the local draft or creates a new bill. With a
 * "lid", the bill is fetched from the server and MyHandler decides whether it may be changed.
 * Lines come from goods search, barcode scans and the goods picker, go through the add-goods
 * dialog into doAddGood, and are written to the local DAO at once. Edits go through one shared
 * full-screen modify dialog. currCostAgreement, listCostAgreementDetail and the customer id kept
 * in seCustomer's tag are shared by nearly every method, and onCreate must build the dialogs and
 * header views before initData reads them.
 */
package com.calnoren.saas.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.CostAgreementAdaptor;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.CommonOnClickListner;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.CostAgreementDao;
import com.calnoren.saas.dao.CostAgreementDetailDao;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.SeqDao;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.CostAgreement;
import com.calnoren.saas.pojo.server.CostAgreementDetail;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.KeyValue;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.AddGoodsDialogForCostAgreement;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.CostAgreementService;
import com.calnoren.saas.service.CostPayService;
import com.calnoren.saas.service.CustomDialogSingleton;
import com.calnoren.saas.service.GeneralSeq;
import com.calnoren.saas.service.ModGoodForBillHelper;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.service.SelectGoodsService;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.InputEditText;
import com.calnoren.saas.view.TitlePopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CostAgreementActivity extends BasePrintActivity implements View.OnClickListener {
    /**
     * Event codes passed to processSearch. They decide what an empty local goods lookup does: a
     * typed search shows a toast, while a scanned code offers to create a goods file.
     */
    final static int SCANEDCODE_EVENT = 1;
    final static int SEARCH_EVENT = 2;
    private static final String TAG = CostAgreementActivity.class.getSimpleName();
    @BindView(R.id.navbar_back_btn)
    View backUp;
    @BindView(R.id.scan_code_bar)
    ImageView scanCodeBar;
    @BindView(R.id.et_goods_search)
    EditText goodsSearch;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.rl_bottom)
    View rlBottom;
    @BindView(R.id.id_img_state)
    ImageView imgState;
    @BindView(R.id.ll_total)
    LinearLayout llTotal;
    @BindView(R.id.tv_reject)
    TextView tvReject;
    /**
     * Comes from the "isSummary" intent extra. Together with isViewOrSummary it makes the submit
     * button start the server approval instead of a save, and it enables the reject button and the
     * delete menu item.
     */
    boolean isSummary;
    /**
     * True only when the intent carries a "lid" other than -1, meaning the bill comes from the
     * server and is shown for viewing or approval, not as a local draft.
     */
    boolean isViewOrSummary;
    TextView tvCK;
    TextView tvSelectType;
    /**
     * Whole-bill remark dialog and its input, built once in initDialog and reused. remark() fills
     * viewNum4 from the current bill each time the dialog opens.
     */
    private CustomDialogSingleton customDialog4;
    private EditText viewNum4;

    private GoodsDao goodsDao;
    private ConsumerDao consumerDao;
    private SeqDao seqDao;
    private GeneralSeq generalSeq;

    private Gson gson;
    private TitlePopup titlePopup;

    private CostAgreementAdaptor adapter;
    private String searchTextTemp;
    TextView billid;
    TextView billdate;
    private ImageView imgSign;
    private AlertDialog.Builder builder;
    private AlertDialog.Builder builderSave;
    private AlertDialog.Builder builderAddGoods;
    private AlertDialog.Builder deleteDialogBuilder;
    private AlertDialog alertDialog;
    MyHandler mHandler;
    Double productDateQuantity;

    /**
     * Starts true. MyHandler sets it false for server bills that cannot be edited. Item clicks,
     * searching, adding goods, choosing a customer and the view-mode menu all check it.
     * initKeyWordSearch reads it only once, while onCreate runs.
     */
    private boolean isSupportModify = true;
    /**
     * Layout of the shared modify dialog, inflated once. Its quantity, unit spinner and remark
     * views are reused for every line, and initViewForMod installs new listeners on each edit.
     */
    private View dialogView;
    /**
     * The bill being edited or viewed: a local draft entity, a newly created bill, or the object
     * delivered by MyHandler. Most local saves pass it to costAgreementDao.
     */
    CostAgreement currCostAgreement;

    private List<CostAgreementDetail> listCostAgreementDetail;// 当前单据明细集合
    TextView tvBottomTotle;
    TextView tvBottomBig;
    TextView tvBottomMid;
    TextView tvBottomBase;

    /**
     * Supplies the cost type selection dialog that selectCostType shows.
     */
    CostPayService service = null;

    private AlertDialog dialogSave;
    private AlertDialog dialogAddGoods;
    View footerView = null;
    /**
     * Set to true only after a successful save that triggers auto print, so the print-finished
     * listener closes the page then. A print chosen from the menu resets it to false and keeps the
     * page open.
     */
    private boolean autoPrintFinish;
    private AlertDialog deleteDialog;
    EditText etQuantity = null;
    Spinner etUnit = null;
    TextView tvUnit = null;
    EditText etRemark = null;
    /**
     * Backing list of arrAdapter. For each edit it is cleared and refilled with unit names in
     * package, mid, base order, and the spinner position is mapped back to a unit id by that same
     * order.
     */
    List unitDataList = new ArrayList();
    private TextView tvUnifactorLable;
    ArrayAdapter arrAdapter = null;
    TextView headTvMonth;
    private EditText etSaleRemark;
    private boolean isSupportSelectConsumer;
    TextView seCustomer;
    private ScrollView svContent;

    /**
     * Index into listCostAgreementDetail of the last tapped line, which is the list position minus
     * the header row. doDelGood deletes this index. -1 means no line has been chosen yet.
     */
    private int curModifyPosition = -1;
    View selectcm;
    View selectType;
    /**
     * Unit id picked in the modify dialog. Its first letter (P, M or B) decides which factor and
     * name doModGood stores.
     */
    private String selectedCurrUnitId = null;
    /**
     * Month taken from the first detail of an editable server bill. doAddGood copies it onto every
     * line it adds. It stays null for local drafts.
     */
    private Integer cacheMonth;
    /**
     * One map shared by every add-goods dialog this activity opens. It is created in onCreate,
     * before any such dialog can be shown.
     */
    private Map<String, Double> goodsMap;
    private DaoSession daoSession;
    private CostAgreementDao costAgreementDao;
    private CostAgreementDetailDao costAgreementDetailDao;

    /**
     * Setup order matters. The modify dialog code inflates the list header, which holds the
     * customer, cost type and bill number views. It also creates the adapter, and initView creates
     * titlePopup. initData reads all of these, so both must run before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_pay_agreement));
        // The layout is set before super.onCreate and bound by ButterKnife right after it, so the
        // @BindView fields are usable only from that point on.
        setContentView(R.layout.activity_costagree_bill);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        isSupportSelectConsumer = true;

        // billType must be set before the right checks, the adapter helper and printing read it.
        billType = Constants.BillType.COST_AGREE.getValue();
        initDao();
        initDialog();
        initSelectGoodDialog();
        initModifyGoodsDialog();
        initView();
        service = new CostPayService(this);
        service.initSelectStoreDialog();
        initData();
        initKeyWordSearch();
        goodsMap = new HashMap<String, Double>();
        addListener();

        // Only a print started by an auto-print save closes the activity here. A print picked from
        // the menu leaves autoPrintFinish false.
        setOnPrintFinishedListener(new OnPrintFinishedListener() {
            @Override
            public void onPrintFinished() {
                // 自动打印结束后关闭页面
                if (autoPrintFinish)
                    finishThis();
            }
        });
        RightManger.getInstance(this).loadRight(this);

    }

    /**
     * The submit button only opens a confirmation dialog. submit() then chooses between saving a
     * draft and approving a server bill.
     */
    private void addListener() {

        rightBtn.setOnClickListener(new CommonOnClickListner() {
            @Override
            protected void handleOnClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideKeyboardOnListScrolling();
    }

    /**
     * Pressing the keyboard search action runs a goods search with the text in the box, but only
     * once a customer is chosen. A null, empty or "0" customer tag counts as no customer.
     */
    private void initKeyWordSearch() {
        if (!isSupportModify) {
            return;
        }
        goodsSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString()) ||
                            "0".equals(seCustomer.getTag().toString())) {
                        showToast(R.string.msg_salebill_error1);
                    } else {
                        // 利用InputMethodManager获得手机的输入法
                        InputMethodManager manager = (InputMethodManager) goodsSearch.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(CostAgreementActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        CostAgreementActivity.this.processSearch(null);
                    }
                }
                // Returning false lets the editor continue its default handling of the action.
                return false;
            }
        });
    }

    /**
     * Rebinds the adapter to the current list and jumps to the last row. getCount includes the
     * header and footer rows, so the jump lands at the end. It then refreshes the bottom unit
     * totals.
     */
    private void goToButtom() {
        adapter.setDataList(listCostAgreementDetail);
        adapter.notifyDataSetChanged();
        listView.setSelection(listView.getCount());
        updateBottomTotal();

    }

    private void initDao() {
        daoSession = DaoSessionUtil.getDaoSession();
        seqDao = daoSession.getSeqDao();
        goodsDao = daoSession.getGoodsDao();
        consumerDao = daoSession.getConsumerDao();
        costAgreementDao = daoSession.getCostAgreementDao();
        costAgreementDetailDao = daoSession.getCostAgreementDetailDao();
        generalSeq = GeneralSeq.getInstance();

    }

    /**
     * 设置edittext不可编辑
     *
     * @param myedittext
     * @param boo        是否是禁用true 不可设置
     *                   false 可编辑
     */
    public void setEditTextReadOnly(TextView myedittext, boolean boo) {
        if (myedittext instanceof EditText) {
            if (boo) {
                myedittext.setCursorVisible(false);
                myedittext.setFocusable(false);
                myedittext.setFocusableInTouchMode(false);
            } else {
                myedittext.setCursorVisible(true);
                myedittext.setFocusable(true);
                myedittext.setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * Fills the shared modify dialog for one line and wires its buttons. A line whose goods name
     * is "现金" shows its amount and just its current unit name. Any other line shows its quantity
     * and the non-empty package, mid and base unit names, in that order. The spinner is then set
     * to the entry matching the line's current unit id. For example, a line with package and base
     * units but no mid unit lists two entries, and a current unit equal to the base id selects
     * index 1.
     */
    private void initViewForMod(final CostAgreementDetail costAgreementDetailTemp, final ModGoodForBillHelper helper) {
        if (dialogView != null) {
            TextView goodTitle = (TextView) dialogView.findViewById(R.id.tv_goodtitle);
            TextView navbarRightBtn = (TextView) dialogView.findViewById(R.id.navbar_right_btn);
            TextView navbarBackBtn = (TextView) dialogView.findViewById(R.id.navbar_back_btn);
            Button submitButton = (Button) dialogView.findViewById(R.id.b_submit);
            TextView deleteView = (TextView) dialogView.findViewById(R.id.tv_delete);
            TextView navbarTitleText = (TextView) dialogView.findViewById(R.id.navbar_title_text);

            goodTitle.setText(costAgreementDetailTemp.getGoodsName());
            navbarTitleText.setText(R.string.lable_mod_costagree_title);
            Long goodsId = costAgreementDetailTemp.getGoodsId();

            Goods goods = goodsDao.load(goodsId);
            if (costAgreementDetailTemp.getGoodsName() != null && costAgreementDetailTemp.getGoodsName().equals("现金")) {
                etQuantity.setText(String.valueOf(Utils.formatDouble(costAgreementDetailTemp.getAmount())));
                etUnit.setClickable(false);
                unitDataList.clear();
                unitDataList.add(costAgreementDetailTemp.getCurrUnitName());
            } else {
                etQuantity.setText(String.valueOf(Utils.formatQuantity(costAgreementDetailTemp.getQuantity())));
                etUnit.setClickable(true);
                unitDataList.clear();
                // Empty unit names are skipped, so the list can hold one, two or three entries,
                // and the index of each unit depends on which others exist.
                if (StringUtils.isNotEmpty(costAgreementDetailTemp.getPkgUnitName())) {// 大包装单位对应的中包装，基本单位
                    unitDataList.add(costAgreementDetailTemp.getPkgUnitName());
                }
                if (StringUtils.isNotEmpty(costAgreementDetailTemp.getMidUnitName())) {
                    unitDataList.add(costAgreementDetailTemp.getMidUnitName());
                }
                if (StringUtils.isNotEmpty(costAgreementDetailTemp.getBaseUnitName())) {
                    unitDataList.add(costAgreementDetailTemp.getBaseUnitName());
                }
            }
            // The unit-factor label is built from the goods record loaded from the local database,
            // not from the detail line.
            String lable = SaleBillService.getInstance().getUnifactorLable(goods);
            tvUnifactorLable.setText(lable);
            etRemark.setText(costAgreementDetailTemp.getRemark());
            // The spinner's adapter wraps unitDataList directly, so this notify must come after
            // the refill and before setSelection.
            arrAdapter.notifyDataSetChanged();
            int size = unitDataList.size();
            selectedCurrUnitId = costAgreementDetailTemp.getCurrUnitId();
            // With no stored unit, the first entry is chosen. With two entries, a mid unit sits at
            // index 1 when a package unit exists and at index 0 when it does not. For example, mid
            // plus base with a current mid unit selects 0.
            if (StringUtils.isEmpty(selectedCurrUnitId)) {
                if (size > 0) {
                    etUnit.setSelection(0, true);
                }
            } else {
                if (size == 1) {
                    etUnit.setSelection(0, true);
                } else if (size == 2) {
                    if (selectedCurrUnitId.equals(costAgreementDetailTemp.getPkgUnitId())) {
                        etUnit.setSelection(0, true);
                    } else if (selectedCurrUnitId.equals(costAgreementDetailTemp.getBaseUnitId())) {
                        etUnit.setSelection(1, true);
                    } else if (selectedCurrUnitId.equals(costAgreementDetailTemp.getMidUnitId())) {
                        etUnit.setSelection(StringUtils.isNotEmpty(costAgreementDetailTemp.getPkgUnitName()) ? 1 : 0, true);
                    }
                } else if (size == 3) {
                    if (selectedCurrUnitId.equals(costAgreementDetailTemp.getPkgUnitId())) {
                        etUnit.setSelection(0, true);
                    } else if (selectedCurrUnitId.equals(costAgreementDetailTemp.getBaseUnitId())) {
                        etUnit.setSelection(2, true);
                    } else if (selectedCurrUnitId.equals(costAgreementDetailTemp.getMidUnitId())) {
                        etUnit.setSelection(1, true);
                    }
                }

            }
            etUnit.setTag(costAgreementDetailTemp.getCurrUnitId());
            // The listener captures size from this edit, so it decodes positions for the unit list
            // that was just built. Each edit replaces the previous listener.
            etUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String unitName = (String) etUnit.getItemAtPosition(position);
                    // This must mirror the index mapping above. With two entries, the mid unit takes
                    // the place of a missing package or base unit, and one entry is the base unit.
                    if (size == 1) {
                        // For a cash line this sets the base unit id, but doModGood never writes
                        // unit fields back to a cash line, so the choice has no stored effect.
                        if (position == 0) {
                            selectedCurrUnitId = costAgreementDetailTemp.getBaseUnitId();
                        }
                    } else if (size == 2) {
                        if (position == 0) {
                            selectedCurrUnitId = StringUtils.isNotEmpty(costAgreementDetailTemp.getPkgUnitName())
                                    ? costAgreementDetailTemp.getPkgUnitId() : costAgreementDetailTemp.getMidUnitId();
                        } else if (position == 1) {
                            selectedCurrUnitId = StringUtils.isNotEmpty(costAgreementDetailTemp.getBaseUnitName())
                                    ? costAgreementDetailTemp.getBaseUnitId() : costAgreementDetailTemp.getMidUnitId();
                        }
                    } else if (size == 3) {
                        if (position == 0) {
                            selectedCurrUnitId = costAgreementDetailTemp.getPkgUnitId();
                        } else if (position == 1) {
                            selectedCurrUnitId = costAgreementDetailTemp.getMidUnitId();
                        } else if (position == 2) {
                            selectedCurrUnitId = costAgreementDetailTemp.getBaseUnitId();
                        }
                    }
                    etUnit.setTag(selectedCurrUnitId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });

            navbarRightBtn.setVisibility(View.VISIBLE);
            navbarBackBtn.setVisibility(View.VISIBLE);

            // The back, submit and delete buttons share one listener. Submit closes the dialog
            // only when doModGood accepts the input. Delete removes the line at curModifyPosition
            // without asking again.
            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (alertDialog == null) {
                        return;
                    }

                    switch (view.getId()) {
                        case R.id.navbar_back_btn:

                            alertDialog.cancel();
                            break;
                        case R.id.b_submit:

                            if (doModGood(costAgreementDetailTemp, helper)) {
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
            navbarBackBtn.setOnClickListener(clickListener);
            submitButton.setOnClickListener(clickListener);
            deleteView.setOnClickListener(clickListener);
        }

    }

    /**
     * Returns false and keeps the dialog open when validateMod rejects the quantity. Otherwise it
     * turns the selected unit id's prefix into a factor: P uses the package factor, B uses 1.0 and
     * M uses the mid factor. Any other prefix gives a null factor and an empty name. For example,
     * a "P…" id on a line with package factor 12 stores factor 12 and the package unit name. The
     * line is then saved, and the list and footer totals are rebuilt.
     */
    private boolean doModGood(CostAgreementDetail costAgreementDetailTemp, ModGoodForBillHelper helper) {

        String currUnitName = null;
        if (validateMod()) {
            Double currUnitFactor = null;
            if (StringUtils.isNotEmpty(selectedCurrUnitId)) {// 已选择单位
                if (selectedCurrUnitId.startsWith("P")) {
                    currUnitFactor = costAgreementDetailTemp.getPkgUnitFactor();
                    currUnitName = costAgreementDetailTemp.getPkgUnitName();
                } else if (selectedCurrUnitId.startsWith("B")) {
                    currUnitFactor = 1.0;
                    currUnitName = costAgreementDetailTemp.getBaseUnitName();
                } else if (selectedCurrUnitId.startsWith("M")) {
                    currUnitFactor = costAgreementDetailTemp.getMidUnitFactor();
                    currUnitName = costAgreementDetailTemp.getMidUnitName();
                } else {
                    currUnitName = "";
                }
                // For cash lines the unit fields are never overwritten. Only the amount and
                // remark below change.
                if (costAgreementDetailTemp.getGoodsName() == null || !costAgreementDetailTemp.getGoodsName().equals("现金")) {
                    costAgreementDetailTemp.setCurrUnitId(selectedCurrUnitId);

                    costAgreementDetailTemp.setCurrUnitFactor(currUnitFactor);
                    costAgreementDetailTemp.setCurrUnitName(currUnitName);
                }
            }

            // For cash lines this stores the edited amount back into amount, since the field was
            // filled from getAmount.
            if (costAgreementDetailTemp.getGoodsName() != null && costAgreementDetailTemp.getGoodsName().equals("现金")) {
                costAgreementDetailTemp.setAmount(Utils.parseDouble(etQuantity.getText().toString()));
            } else {
                costAgreementDetailTemp.setQuantity(Utils.parseDouble(etQuantity.getText().toString()));
            }
            // The remark is always written, even when it is empty, so clearing the field clears
            // the stored remark.
            costAgreementDetailTemp.setRemark(etRemark.getText().toString());
            insertOrReplaceCostAgreementBillDetail(costAgreementDetailTemp);
            updateForm();
            doLoadTotalquantity();
            return true;
        }
        return false;
    }

    /**
     * Builds the modify dialog, the list header with the customer and cost type pickers, the
     * adapter and the row click handling. The AlertDialog itself is created last, after every view
     * it shows has been inflated and wired.
     */
    private void initModifyGoodsDialog() {
        builder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_costagree_modify_goods, null);
        etQuantity = (EditText) dialogView.findViewById(R.id.et_quantity);
        ViewUtils.setQuantityRange(etQuantity);
        tvUnit = (TextView) dialogView.findViewById(R.id.tv_unit);
        etUnit = (Spinner) dialogView.findViewById(R.id.et_unit);
        tvUnifactorLable = (TextView) dialogView.findViewById(R.id.tv_unifactorLable);

        // The spinner adapter and unitDataList are the same list, so changes to unitDataList reach
        // the spinner after notifyDataSetChanged.
        arrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, unitDataList);
        // 设置下拉列表风格
        arrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将适配器添加到spinner中去
        etUnit.setAdapter(arrAdapter);
        etRemark = (EditText) dialogView.findViewById(R.id.et_remark);
        builder.setView(dialogView);

        View headView = LayoutInflater.from(this).inflate(R.layout.list_costagree_item_header, null);
        headTvMonth = (TextView) headView.findViewById(R.id.headTvMonth);
        selectcm = headView.findViewById(R.id.ll_sele_coustom);
        selectType = headView.findViewById(R.id.ll_selectType);
        seCustomer = (TextView) headView.findViewById(R.id.tv_customer);
        tvSelectType = (TextView) headView.findViewById(R.id.tv_selectType);
        billid = (TextView) headView.findViewById(R.id.tv_billid);
        billdate = (TextView) headView.findViewById(R.id.tv_billdate);
        selectcm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectCoustom();
            }
        });
        selectType.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectCostType(tvSelectType);
            }
        });
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        listView.addHeaderView(headView);
        listCostAgreementDetail = new ArrayList<CostAgreementDetail>();
        adapter = new CostAgreementAdaptor(this, listCostAgreementDetail);
        listView.setAdapter(adapter);
        svContent = (ScrollView) dialogView.findViewById(R.id.sv_content);
        setScrollOnTouch();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isSupportModify) {
                    return;
                }
                // Row 0 is the header, so row n maps to line n-1. The footer row that holds the
                // totals maps to index == size and is ignored. For example, with three lines, rows
                // 1–3 open the dialog and row 4 does nothing.
                if (position == 0) {// 表头一行
                    return;
                }
                int index = position - 1;
                if (index == listCostAgreementDetail.size()) {// 合计一行，点击无效。
                    return;
                }
                curModifyPosition = index;
                CostAgreementDetail costAgreementDetailTemp = listCostAgreementDetail.get(index);
                if (costAgreementDetailTemp == null) {
                    showDelSalebillDetailDialog();
                    return;
                }
                // A fresh helper is made on each tap and handed to the dialog's submit handler
                // through initViewForMod.
                ModGoodForBillHelper helper = new ModGoodForBillHelper(CostAgreementActivity.this, billType, 0L);
                initViewForMod(costAgreementDetailTemp, helper);
                helper.setCurrUnitName(costAgreementDetailTemp.getCurrUnitName());

                // The stored unit id is what doModGood keeps when the user submits without
                // touching the spinner.
                selectedCurrUnitId = costAgreementDetailTemp.getCurrUnitId();
                alertDialog.show();
                adapter.notifyDataSetChanged();

            }
        });

        alertDialog = builder.create();
    }

    /**
     * Touching the dialog's scroll content closes the keyboard. Returning false lets the scroll
     * view still handle the touch.
     */
    private void setScrollOnTouch() {
        svContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.closeKeybord(svContent, CostAgreementActivity.this);
                return false;
            }
        });
    }

    /**
     * The callback is registered before the dialog opens. When a type is picked, its name and id
     * go into the given view's text and tag, and the bill's cost type fields are saved locally
     * right away. addGoods later rejects a missing, empty or "0" type tag.
     */
    public void selectCostType(final TextView tvObj) {
        UMonEventValue("costConstract_bill_type", 13);
        service.setOnItemClickListener(new CostPayService.OnItemClickListener<KeyValue>() {
            @Override
            public void getReturnObj(KeyValue obj) {
                tvObj.setText(obj.getName());
                tvObj.setTag(obj.getId());
                if (currCostAgreement != null) {
                    currCostAgreement.setCostTypeId(obj.getId());
                    currCostAgreement.setCostTypeName(obj.getName());
                    insertOrReplaceCostAgreementBill(currCostAgreement);
                }
            }
        });
        service.getBrandServerData();
        service.getStroeAlertDialog().show();
        service.getStroeAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.titleback));
    }

    /**
     * Asks for confirmation and then deletes the line at curModifyPosition through doDelGood.
     */
    private void showDelSalebillDetailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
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
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.titleback));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.titleback));
    }


    /**
     * Hands currCostAgreement to the base print class. It is null on a server bill until MyHandler
     * delivers the bill.
     */
    @Override
    protected Object initCurrentObject() {
        return currCostAgreement;
    }

    /**
     * Prints only when the bill has at least one detail line. billType is set again right before
     * startPrint.
     */
    private void print() {
        if (currCostAgreement != null && currCostAgreement.getDetails() != null &&
                !currCostAgreement.getDetails().isEmpty()) {
            billType = Constants.BillType.COST_AGREE.getValue();
            startPrint();
        }
    }

    /**
     * The dialog is shown before its field is filled, and the field is refilled from the bill on
     * every call.
     */
    private void remark() {
        customDialog4.show();
        if (currCostAgreement != null) {
            viewNum4.setText(currCostAgreement.getRemark());
        }
    }

    /**
     * The whole-bill delete in the draft menu only clears lines. The bill row itself is kept,
     * through doClear.
     */
    private void clearData() {

        new AlertDialog.Builder(CostAgreementActivity.this).setMessage(R.string.msg_clear_salebill)
                .setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doClear();
                    }

                }).setNegativeButton(R.string.text_cancel, null).show()
                .getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.titleback));
    }

    /**
     * Needs a chosen customer. It deletes each line's row by lid, empties the in-memory list,
     * writes the current customer onto the bill and refreshes both totals. Because updateForm and
     * showCostAgreementDetail point the list field and the bill's details at the same list,
     * clearing it also empties the bill's details.
     */
    private void doClear() {
        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString()) ||
                "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
            return;
        }
        if (listCostAgreementDetail != null) {
            for (CostAgreementDetail detail : listCostAgreementDetail) {
                deleteCostAgreementDetail(detail.getLid());
            }
            listCostAgreementDetail.clear();
            adapter.notifyDataSetChanged();
        }
        updateConsumerInfo();
        doLoadTotalquantity();
        updateBottomTotal();
    }

    /**
     * The customer tag holds a String after the picker or a visit, and a Long after loading a
     * bill. A String is parsed with Long.parseLong, so non-digit text throws. Any other tag type
     * leaves the id unchanged, while the name is always copied and saved.
     */
    private void updateConsumerInfo() {
        if (seCustomer.getTag().getClass().equals(String.class)) {
            String consumerId = (String) seCustomer.getTag();
            if (currCostAgreement != null) {
                currCostAgreement.setConsumerId(Long.parseLong(consumerId));
            }
        } else if (seCustomer.getTag().getClass().equals(Long.class)) {
            if (currCostAgreement != null) {
                currCostAgreement.setConsumerId((Long) seCustomer.getTag());
            }
        }
        if (currCostAgreement != null) {
            currCostAgreement.setConsumerName(seCustomer.getText().toString());
            insertOrReplaceCostAgreementBill(currCostAgreement);
        }

    }

    /**
     * Removes the detail row with this local key.
     */
    private void deleteCostAgreementDetail(Long lid) {
        costAgreementDetailDao.deleteByKey(lid);

    }


    /**
     * titlePopup is created here, and initData adds its entries. For server bills, loadDataForUI
     * later replaces it with a new popup.
     */
    private void initView() {
        setNavTitle(R.string.text_pay_agreement);
        imgSign = (ImageView) findViewById(R.id.id_img_state);
        gson = new Gson();
        // 实例化标题栏弹窗
        titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backUp.setVisibility(View.VISIBLE);
        backUp.setOnClickListener(CostAgreementActivity.this);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.text_submit);
        rightMore.setVisibility(View.VISIBLE);
        rightMore.setOnClickListener(this);
        // 底部数据
        tvBottomTotle = (TextView) findViewById(R.id.tvBottomTotle);
        tvBottomBig = (TextView) findViewById(R.id.tvBottomBig);
        tvBottomMid = (TextView) findViewById(R.id.tvBottomMid);
        tvBottomBase = (TextView) findViewById(R.id.tvBottomBase);

    }

    /**
     * Accepts only a non-empty quantity field whose parsed value is not zero. Each failure shows
     * its own toast.
     */
    private boolean validateMod() {
        if (StringUtils.isEmpty(etQuantity.getText().toString())) {
            showToast(R.string.msg_salebill_dia_num);
            return false;
        } else if (Utils.isZero(Utils.parseDouble(etQuantity.getText().toString()))) {
            showToast(R.string.msg_input_not_zero);
            return false;
        }
        return true;
    }

    /**
     * Handles the back button, opens the menu popup under the more button, and starts a reject
     * once a bill is present.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_back_btn:
                finishthis();
                break;
            case R.id.navbar_right_more:
                titlePopup.show(v, 10);
                break;
            case R.id.tv_reject:
                if (currCostAgreement != null) {
                    reject(currCostAgreement.getId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The reject button shows only in approval mode, for a bill with state 0 and approveFlag 0.
     * MyHandler calls this once the server bill has arrived.
     */
    private void initReject() {
        if (isSummary) {
            if (currCostAgreement.getState() == 0) {
                if (currCostAgreement.getApproveFlag() == 0) {
                    tvReject.setVisibility(View.VISIBLE);
                    tvReject.setOnClickListener(this);
                    RightManger.getInstance(this).loadRight(this);
                }
            }
        }
    }

    /**
     * Asks for confirmation before doReject. The cancel button just closes the dialog.
     */
    private void reject(final Long id) {
        builderSave = new AlertDialog.Builder(this);
        builderSave.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builderSave.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doReject(id);
            }
        });
        builderSave.setMessage(R.string.msg_mess_reject);
        dialogSave = builderSave.create();
        dialogSave.show();
        dialogSave.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.titleback));
        dialogSave.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.titleback));
    }

    /**
     * On result 1 the bill is marked state 2 locally, the buttons are hidden and the page closes.
     * On result 2 the server's "info" text is shown. After either one, pending messages with the
     * same what and obj are dropped.
     */
    private void doReject(Long id) {
        CostAgreementService.getInstance().rejectCostContract(id, new CommonHandler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        tvReject.setVisibility(View.GONE);
                        rightBtn.setVisibility(View.GONE);
                        imgSign.setImageResource(R.drawable.icon_reject);
                        currCostAgreement.setState(2);
                        costAgreementDao.update(currCostAgreement);
                        finishthis();
                        break;
                    case 2:
                        if (msg.getData() != null) {
                            String info = msg.getData().getString("info");
                            showToast(info);
                        }
                        break;
                }
                removeMessages(msg.what, msg.obj);
            }
        });
    }

    /**
     * Closes the keyboard before finishing so it does not stay open over the previous screen, then
     * plays the slide-out animation.
     */
    private void finishthis() {
        if (goodsSearch != null) {
            KeyBoardUtils.closeKeybord(goodsSearch, this);
        }
        this.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * The analytics event is sent before the guards. The current customer id is parsed from the
     * tag and passed to the picker, and the result comes back in onActivityResult under
     * CUSTOMER_REQUESTCODE.
     */
    public void selectCoustom() {
        UMonEventValue("costConstract_bill_consumer", 10);
        if (!isSupportModify) {
            return;
        }
        if (!isSupportSelectConsumer) {
            showToast(R.string.cannt_select_customer);
            return;
        }
        Intent intent = new Intent(CostAgreementActivity.this, SelectCustomerActivity.class);
        Long currConsumerId = null;
        if (seCustomer.getTag() != null) {
            currConsumerId = Long.valueOf(seCustomer.getTag().toString());
        }
        intent.putExtra("from", "salebill");
        intent.putExtra("currConsumerId", currConsumerId);
        CostAgreementActivity.this.startActivityForResult(intent, Constants.CUSTOMER_REQUESTCODE);
    }

    /**
     * Needs a chosen customer and a cost type, then searches with the current text. An empty
     * search box opens the full goods picker.
     */
    @OnClick(R.id.ll_addGoods)
    public void addGoods() {
        if (!isSupportModify) {
            return;
        }
        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString()) ||
                "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
            return;
        }
        if (tvSelectType.getTag() == null || StringUtils.isEmpty(tvSelectType.getTag().toString())
                || "0".equals(tvSelectType.getTag().toString())) {
            showToast(R.string.msg_salebill_error8);
            return;
        }
        processSearch(null);
    }


    /**
     * Approval mode (both isViewOrSummary and isSummary set) confirms and then calls review. Any
     * other mode confirms and then calls save. Both dialogs show the same message text.
     */
    public void submit() {
        if (isViewOrSummary && isSummary) {
            builderSave = new AlertDialog.Builder(this);
            builderSave.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            builderSave.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    review();
                }
            });
            String msg = getString(R.string.msg_mess_save);
            if (tvSelectType.getTag() != null && !"0".equals(tvSelectType.getTag().toString())) {
                String consumer = tvSelectType.getText().toString();

            }

            builderSave.setMessage(msg);
            dialogSave = builderSave.create();
            dialogSave.show();
            dialogSave.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(this, R.color.titleback));
            dialogSave.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(this, R.color.titleback));
        } else {
            builderSave = new AlertDialog.Builder(this);
            builderSave.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            builderSave.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    save();
                }
            });
            String msg = getString(R.string.msg_mess_save);
            if (tvSelectType.getTag() != null && !"0".equals(tvSelectType.getTag().toString())) {
                String consumer = tvSelectType.getText().toString();
            }

            builderSave.setMessage(msg);
            dialogSave = builderSave.create();
            dialogSave.show();
            dialogSave.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(this, R.color.titleback));
            dialogSave.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(this, R.color.titleback));
        }

    }

    /**
     * Needs network and at least one detail on the bill, then posts the bill to the approve
     * action. A failed result shows the server text through the two-argument toast. Success shows
     * it and closes the page. onAfter always hides the progress dialog and the keyboard.
     */
    public void review() {
        if (!Utils.checkNetWork(this)) {
            showToast("请检查手机网络");
            return;
        }
        if(currCostAgreement.getDetails() == null || currCostAgreement.getDetails().isEmpty()){
            showToast("单据明细不能为空");
            return;
        }
        HttpUtils.post(Api.ACTION.APPROVECOSTCONTRACT, new AbstractResult(CostAgreementActivity.this) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onFailure(Call arg0, Exception arg1) {
                Toast.makeText(CostAgreementActivity.this, getString(R.string.msg_request_iserr), Toast.LENGTH_SHORT)
                        .show();
            }

            public void onAfter() {
                dismissProgressDialog();
                KeyBoardUtils.closeKeybord(goodsSearch, CostAgreementActivity.this);
            }

            @Override
            public void onResponse(ResultRsp result) {
                String info = result.getInfo();
                if (!result.isResult()) {
                    showToast(info, true);
                    return;
                } else {
                    showToast(info);
                    finish();

                }
            }

        }, currCostAgreement);
    }

    /**
     * Checks run in order: submit right, customer, at least one line, not already submitted. Each
     * line is then renumbered from 0 and stamped with the company id, so three lines get seq 0, 1
     * and 2 whatever doAddGood gave them. The bill gets its details, user id and create time
     * before posting.
     */
    public void save() {
        if (!RightManger.getInstance().hasSubmitRight(billType)) {
            showToast(R.string.no_position);
            return;
        }
        UMonEventValue("costConstract_bill_commit", 9);
        if (seCustomer.getTag() == null || "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
            return;
        }
        if (listCostAgreementDetail.size() == 0) {
            showToast(R.string.msg_salebill_error3);
            return;
        }
        // After a successful save this bill carries SUBMIT, so a second submit of the same object
        // only shows success and closes.
        if (currCostAgreement.getLocalState() == Constants.BillState.SUBMIT.getValue()) {
            showToast(R.string.msg_success);
            finish();
            return;
        }

        long i = 0l;
        for (CostAgreementDetail detail : listCostAgreementDetail) {
            detail.setSeq(i);
            detail.setCid(AppCache.getInstance().getUser().getCid());
            costAgreementDetailDao.update(detail);
            i++;
        }
        currCostAgreement.setDetails(listCostAgreementDetail);
        Api.ACTION action = Api.ACTION.ADDCOSTCONTRACT;
        currCostAgreement.setUserId(AppCache.getInstance().getUser().getId());
        currCostAgreement.setCreateTime(Utils.parseDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        requestLocation();

        HttpUtils.post(action, new AbstractResult(this) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onFailure(Call arg0, Exception arg1) {
                Toast.makeText(CostAgreementActivity.this, getString(R.string.msg_request_iserr2), Toast.LENGTH_SHORT)
                        .show();
            }

            public void onAfter() {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(ResultRsp result) {
                String info = result.getInfo();
                if (!result.isResult()) {
                    showToast(info, true);
                    return;
                } else if (result.isResult()) {
                    Long serid = null;
                    String operTime = null;
                    // A missing "id" in the reply makes getLong throw. The exception is logged and
                    // serid stays null, so the bill keeps its local state, yet the toast and close
                    // or print below still run.
                    JSONObject data = (JSONObject) result.getRetData();
                    try {
                        serid = data.getLong("id");
                        operTime = JsonUtils.getString(data, "currTime", "");
                    } catch (JSONException e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    }

                    if (StringUtils.isNotEmpty(operTime)) {
                        currCostAgreement.setOperTime(operTime);
                        currCostAgreement.setApproveTime(operTime);
                    }
                    if (serid != null) {
                        currCostAgreement.setSerid(serid);
                        currCostAgreement.setLocalState(Constants.BillState.SUBMIT.getValue());
                        costAgreementDao.update(currCostAgreement);
                    }
                }
                showToast(info);
                // Auto print needs both stored print settings and auto print turned on for this
                // bill type. The page then closes from the print-finished listener instead of
                // here.
                if (AppCache.getInstance().getPrintInfo() != null &&
                        AppCache.isAutoPrint(Constants.BillType.COST_AGREE.getValue())) {
                    autoPrintFinish = true;
                    KeyBoardUtils.closeKeybord(goodsSearch, CostAgreementActivity.this);
                    print();

                } else {
                    KeyBoardUtils.closeKeybord(goodsSearch, CostAgreementActivity.this);
                    finish();
                }

            }
        }, currCostAgreement);
    }

    /**
     * A null text makes processSearch read the search box.
     */
    private void processSearch(String searchText) {
        processSearch(searchText, SEARCH_EVENT);

    }

    private void processSearchOnScanedCodeEvent(String searchText) {
        processSearch(searchText, SCANEDCODE_EVENT);
    }

    /**
     * Blank text becomes "", which opens the goods picker with no search. Any other text is looked
     * up locally. The matches either go straight to the add dialog, prompt a goods-file creation,
     * show a toast, or open the picker with the matches passed as JSON.
     */
    private void processSearch(String searchText, final int event) {

        if (searchText == null) {
            searchText = goodsSearch.getText().toString();
        }
        if (StringUtils.isBlank(searchText)) {
            searchText = "";
        }
        if (StringUtils.isEmpty(searchText)) {
            Intent intent = new Intent(this, SelectGoodsActivity.class);
            intent.putExtra("searchText", searchText);
            intent.putExtra("isLaunchSearch", false);
            intent.putExtra("billType", Constants.BillType.COST_AGREE.getValue());

            startActivityForResult(intent, Constants.GOODS_REQUESTCODE);
        } else {
            final String searchText2 = searchText;
            new SelectGoodsService(this, new SelectGoodsService.Datacomplete() {

                // The branch depends on the count and the event. A typed search with no match
                // shows a toast. Exactly one match skips the picker. A scan with no match offers
                // to create a goods file when hasDocProduct allows it. Two or more matches open
                // the picker.
                @Override
                public void onDatacomplete(List<Goods> listGoods) {
                    // 当手动搜索，goods为空的时候
                    if (SCANEDCODE_EVENT != event && (listGoods == null || listGoods.size() == 0)) {
                        showToast(R.string.text_search_goods_data_empty);
                        return;
                    }
                    if (1 == listGoods.size()) {
                        initAddGoodsDialog(listGoods);
                        return;
                    }
                    // Kept so the add-goods prompt can name the scanned code.
                    searchTextTemp = searchText2;
                    // 当扫描条形码，goods为空的时候，提醒进行添加商品
                    if (listGoods.size() == 0 && SCANEDCODE_EVENT == event) {
                        if (RightManger.hasDocProduct()) {
                            builderAddGoods.setMessage(getString(R.string.msg_to_add_googs, searchTextTemp));
                            dialogAddGoods = builderAddGoods.create();
                            dialogAddGoods.show();

                            dialogAddGoods.getButton(DialogInterface.BUTTON_POSITIVE)
                                    .setTextColor(ContextCompat.getColor(CostAgreementActivity.this, R.color.titleback));
                            dialogAddGoods.getButton(DialogInterface.BUTTON_NEGATIVE)
                                    .setTextColor(ContextCompat.getColor(CostAgreementActivity.this, R.color.titleback));
                        } else {
                            Toast.makeText(CostAgreementActivity.this,
                                    getString(R.string.msg_noright_addgoodfile, searchText2), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    // 商品信息
                    Intent intent = new Intent(CostAgreementActivity.this, SelectGoodsActivity.class);
                    intent.putExtra("searchText", searchText2);
                    intent.putExtra("json", gson.toJson(listGoods));
                    intent.putExtra("isLaunchSearch", true);
                    intent.putExtra("billType", Constants.BillType.COST_AGREE.getValue()
                    );
                    startActivityForResult(intent, Constants.GOODS_REQUESTCODE);
                }
            }).

                    getLoclDataOnlyParent(searchText);

        }
    }

    /**
     * Builds the add-goods prompt builder once. processSearch sets its message and creates
     * dialogAddGoods, which the cancel button dismisses. Confirm opens the goods file screen.
     */
    private void initSelectGoodDialog() {
        builderAddGoods = new AlertDialog.Builder(this);
        builderAddGoods.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialogAddGoods.dismiss();
            }
        });
        builderAddGoods.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(CostAgreementActivity.this, ViewGoodsFilesActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Needs a chosen customer. Closes the keyboard, then either asks for the camera permission or
     * opens the scanner. The code comes back through onActivityResult.
     */
    @OnClick(R.id.scan_code_bar)
    public void scanCodeBar() {
        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString()) ||
                "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
        } else {
            if (this.goodsSearch != null) {
                KeyBoardUtils.closeKeybord(goodsSearch, this);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.REQUEST_CAMERA);
            } else {
                toZBarCodeCaptureActivity();
            }
        }
    }

    private void toZBarCodeCaptureActivity() {
        CameraHelper.startScanActivity(this);
    }

    /**
     * The scanner opens only when the first result is granted. Any other request code goes to the
     * base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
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

    @Override
    public void onBackPressed() {
        finishthis();
    }

    /**
     * A draft (no lid) is reused or created, its draft menu is built and a visit customer may be
     * applied. A server bill disables the search box and starts the fetch, and currCostAgreement
     * stays null until MyHandler fills it.
     */
    private void initData() {
        Long id = getIntent().getLongExtra("lid", -1);// 主键
        isSummary = getIntent().getBooleanExtra("isSummary", false);
        boolean isFromVisit = getIntent().getBooleanExtra("isFromVisit", false);
        if (id == -1) {
            isViewOrSummary = false;
            currCostAgreement = costAgreementDao.getDraft();
            if (currCostAgreement == null) {
                currCostAgreement = createOneCostAgreementBill();
            }

            rightBtn.setVisibility(View.VISIBLE);
            sign();
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_all_remark), R.drawable.icon_item_remark));
            titlePopup.addAction(
                    new ActionItem(this, getString(R.string.hint_saleRemark), R.drawable.icon_item_remark));
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_delete_bill), R.drawable.icon_item_delete));
            titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

                @Override
                public void onItemClick(ActionItem item, int position) {
                    if (item.mTitle.equals(getString(R.string.text_all_remark))) {
                        UMonEventValue("costConstract_bill_remark", 11);
                        remark();
                    } else if (item.mTitle.equals(getString(R.string.text_delete_bill))) {
                        UMonEventValue("costConstract_bill_clear", 8);
                        clearData();
                    } else if (item.mTitle.equals(getString(R.string.hint_saleRemark))) {
                        UMonEventValue("costConstract_bill_saleRemark", 12);
                        addSaleRemark();
                    }
                }
            });
            if (isFromVisit) {
                // hasDraft is true only when the draft already has a customer.
                updateConsumerFromVisit(currCostAgreement.getConsumerId() != null && currCostAgreement.getConsumerId() != 0,
                        AppCache.getInstance().getCurSignedCustomerId(), AppCache.getInstance().getCurSignedCustomerName());
            }

        } else {
            // This listener belongs to the popup made in initView. loadDataForUI later builds a
            // new popup with its own listener for server bills.
            isViewOrSummary = true;
            titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

                @Override
                public void onItemClick(ActionItem item, int position) {
                    if (item.mTitle.equals(getString(R.string.text_print))) {
                        autoPrintFinish = false;
                        print();
                    } else if (item.mTitle.equals(getString(R.string.text_delete))) {
                        if (deleteDialogBuilder == null || deleteDialog == null) {
                            initDeleteDialog();
                        }
                        showDeleteDialog();
                    } else if (item.mTitle.equals(getString(R.string.text_all_remark))) {
                        UMonEventValue("costConstract_bill_remark", 11);
                        remark();
                    } else if (item.mTitle.equals(getString(R.string.text_delete_bill))) {
                        UMonEventValue("costConstract_bill_clear", 8);
                        clearData();
                    } else if (item.mTitle.equals(getString(R.string.hint_saleRemark))) {
                        UMonEventValue("costConstract_bill_saleRemark", 12);
                        addSaleRemark();
                    }
                }
            });
            goodsSearch.setEnabled(false);
            mHandler = new MyHandler(this);
            getBillFromServerData(id);
        }
        // Runs only for drafts, because a server bill is still null here. The header is filled and
        // the lines are reloaded from the local database by bill id.
        if (currCostAgreement != null) {
            seCustomer.setText(currCostAgreement.getConsumerName());
            seCustomer.setTag(currCostAgreement.getConsumerId());
            tvSelectType.setText(currCostAgreement.getCostTypeName());
            tvSelectType.setTag(currCostAgreement.getCostTypeId());
            showCostAgreementDetail(currCostAgreement.getId());

            billid.setVisibility(View.VISIBLE);
            billdate.setVisibility(View.VISIBLE);
            billid.setText(currCostAgreement.getBillNo());
            billdate.setText(currCostAgreement.getOperTime());
            loadDataForUI();
        }
        // For a server bill this just shows an empty list and zero totals until the fetch returns.
        updateForm();


    }

    /**
     * If the draft already has a different customer, the user is asked before switching and
     * clearing it. The same customer changes nothing. A draft with no customer takes the visit
     * customer at once, and the tag is stored as a String that updateConsumerInfo parses.
     */
    private void updateConsumerFromVisit(boolean hasDraft, final Long consumerId, final String consumerName) {
        if (hasDraft) {
            if (currCostAgreement.getConsumerId() != null &&
                    !currCostAgreement.getConsumerId().equals(consumerId)) {
                showHasDraftNotice(consumerId, consumerName);
            }
        } else {
            seCustomer.setTag(String.valueOf(consumerId));
            seCustomer.setText(consumerName);
            updateConsumerInfo();
        }
    }

    /**
     * Confirming sets the new customer on the header first, so the doClear that follows deletes
     * the lines and saves that customer onto the bill.
     */
    private void showHasDraftNotice(final Long consumerId, final String consumerName) {
        AlertDialog dialog = new AlertDialog.Builder(CostAgreementActivity.this).
                setMessage(R.string.msg_change_consumer_clear_salebill).
                setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        seCustomer.setTag(String.valueOf(consumerId));
                        seCustomer.setText(consumerName);
                        doClear();
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                setTextColor(ContextCompat.getColor(this, R.color.titleback));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).
                setTextColor(ContextCompat.getColor(this, R.color.titleback));
    }


    /**
     * initDeleteDialog must have run first. Both menu listeners create it on first use.
     */
    private void showDeleteDialog() {
        deleteDialog.show();
        deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.titleback));
        deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.titleback));
    }

    /**
     * Confirming sends a delete for the bill id to the server. Handler code 35 closes the page, 36
     * shows the server text carried in obj and 37 shows a network error.
     */
    private void initDeleteDialog() {
        deleteDialogBuilder = new AlertDialog.Builder(CostAgreementActivity.this);
        deleteDialogBuilder.setTitle("确定删除该单据吗？");
        deleteDialogBuilder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        deleteDialogBuilder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommonService.deleteSalebillFromServer("FH", currCostAgreement.getId(), new CommonHandler() {
                    @Override
                    public void handleMessage(android.os.Message msg) {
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
     * A server bill gets a new popup whose entries depend on approval state, the delete and print
     * rights and isSupportModify. It also fills the header, drops the picker listeners on a locked
     * bill, sets the submit button and shows the state icon. A draft just refreshes the header and
     * reloads its lines from the local database.
     */
    private void loadDataForUI() {
        if (currCostAgreement == null) {
            return;
        }
        if (isViewOrSummary) {// 查看和审核
            titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isSummary) {// 如果是审核
                if (currCostAgreement.getApproveFlag() == 0) {
                    if (CommonService.isBillDeleteAble(Constants.BillType.COST_AGREE.getValue())) {
                        titlePopup.addAction(new ActionItem(CostAgreementActivity.this, R.string.text_delete,
                                R.drawable.icon_item_delete));
                    }
                }
            }
            if (isSupportModify) {// 添加移除备注
                titlePopup.addAction(new ActionItem(this, getString(R.string.text_all_remark),
                        R.drawable.icon_item_remark));
                titlePopup.addAction(new ActionItem(this, getString(R.string.hint_saleRemark),
                        R.drawable.icon_item_remark));
            }
            if (RightManger.hasPrintRight(billType)) {
                titlePopup.addAction(
                        new ActionItem(CostAgreementActivity.this, R.string.text_print, R.drawable.icon_item_print));
            }

            titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

                @Override
                public void onItemClick(ActionItem item, int position) {
                    if (item.mTitle.equals(getString(R.string.text_print))) {
                        autoPrintFinish = false;
                        print();
                    } else if (item.mTitle.equals(getString(R.string.text_delete))) {
                        if (deleteDialogBuilder == null || deleteDialog == null) {
                            initDeleteDialog();
                        }
                        showDeleteDialog();
                    } else if (item.mTitle.equals(getString(R.string.text_all_remark))) {
                        UMonEventValue("costConstract_bill_remark", 11);
                        remark();
                    } else if (item.mTitle.equals(getString(R.string.hint_saleRemark))) {
                        UMonEventValue("costConstract_bill_saleRemark", 12);
                        addSaleRemark();
                    }
                }
            });

            billid.setVisibility(View.VISIBLE);
            billdate.setVisibility(View.VISIBLE);

            billid.setText(currCostAgreement.getBillNo());
            billdate.setText(currCostAgreement.getOperTime());
            seCustomer.setText(currCostAgreement.getConsumerName());
            seCustomer.setTag(currCostAgreement.getConsumerId());
            tvSelectType.setText(currCostAgreement.getCostTypeName());
            tvSelectType.setTag(currCostAgreement.getCostTypeId());
            // MyHandler sets isSupportModify before calling updateForm, so this sees the final
            // value for the fetched bill.
            if (!isSupportModify) {
                selectcm.setOnClickListener(null);
                selectType.setOnClickListener(null);
                scanCodeBar.setOnClickListener(null);
            }
            // The button shows only in approval mode, for state 0 and approveFlag 0, and only with
            // the approve right. There its label becomes the approve text. Every other state hides
            // it.
            if (!isSummary) {
                rightBtn.setVisibility(View.INVISIBLE);
            } else {
                if (currCostAgreement != null) {
                    if (currCostAgreement.getState() == 0) {
                        if (currCostAgreement.getApproveFlag() == 0) {
                            if (!RightManger.getInstance().hasApproveRight(billType)) {
                                rightBtn.setVisibility(View.GONE);
                            } else {
                                rightBtn.setVisibility(View.VISIBLE);
                                rightBtn.setText(R.string.text_audioing);
                            }
                        } else if (currCostAgreement.getApproveFlag() == 1) {
                            rightBtn.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        rightBtn.setVisibility(View.INVISIBLE);
                    }
                }
            }
            sign();
        } else {
            seCustomer.setText(currCostAgreement.getConsumerName());
            seCustomer.setTag(currCostAgreement.getConsumerId());
            tvSelectType.setText(currCostAgreement.getCostTypeName());
            tvSelectType.setTag(currCostAgreement.getCostTypeId());
            showCostAgreementDetail(currCostAgreement.getId());
            billid.setVisibility(View.VISIBLE);
            billdate.setVisibility(View.VISIBLE);
            billid.setText(currCostAgreement.getBillNo());
            billdate.setText(currCostAgreement.getOperTime());
        }
        // A bill with useType 1 shows the month column header. New bills from
        // createOneCostAgreementBill use 2.
        if (currCostAgreement.getUseType() == 1) {// 费用协议使用方式的。
            headTvMonth.setVisibility(View.VISIBLE);
        }
        RightManger.getInstance(this).loadRight(this);
    }

    /**
     * The three result checks are separate, so each request code is handled on its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && Constants.CUSTOMER_REQUESTCODE == requestCode && resultCode == Constants.CUSTOMER_RESULTCODE) {
            String consumerId = data.getStringExtra("id");
            String consumerName = data.getStringExtra("name");
            boolean needClear = data.getBooleanExtra("needClear", false);
            seCustomer.setTag(consumerId);
            seCustomer.setText(consumerName);
            // The picked customer is written onto the bill only when the bill has none yet (null
            // or 0). With needClear set, doClear also writes it while removing the lines.
            if (currCostAgreement != null && (currCostAgreement.getConsumerId() == null
                    || currCostAgreement.getConsumerId() == 0)) {// 为新建的草稿
                updateConsumerInfo();
            }
            if (needClear) {// 如果客户变化了，有新建草稿的。
                doClear();

            }
        }
        // The picker returns the chosen goods as JSON. initAddGoodsDialog then opens one add
        // dialog per goods, one after another.
        if (data != null && Constants.GOODS_REQUESTCODE == requestCode && resultCode == Constants.GOODS_RESULTCODE) {
            String json = data.getStringExtra("json");
            List<Goods> goods = gson.fromJson(json, new TypeToken<List<Goods>>() {
            }.getType());
            initAddGoodsDialog(goods);
        }

        // A scanned code is searched only when a customer is chosen. Scans with no match get the
        // create-goods prompt instead of a toast.
        if (CameraHelper.isScanResult(requestCode, resultCode)) {
            String code = CameraHelper.getScanResult(data);
            if (code != null) {
                if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
                        || "0".equals(seCustomer.getTag().toString())) {
                    showToast(R.string.msg_salebill_error1);
                    return;
                }
                processSearchOnScanedCodeEvent(code);
            }
        }
    }

    /**
     * Creates a bill only when none exists or it has no id. The new bill is a draft with
     * approveFlag 0, useType 2 and isFromMgr 1, the same combination MyHandler treats as editable.
     * It gets a sequence bill number and the current user. It is inserted right away, and the
     * returned key becomes its id.
     */
    private CostAgreement createOneCostAgreementBill() {
        if (currCostAgreement == null || currCostAgreement.getId() == null) {// 新开单据。
            currCostAgreement = new CostAgreement();
            String seq = generalSeq.getSeq(Constants.BillType.COST_AGREE.getValue());// 生成单号
            currCostAgreement.setBillNo(seq);
            currCostAgreement.setUuid(Utils.getUUID());
            currCostAgreement.setCid(AppCache.getInstance().getUser().getCid());
            currCostAgreement.setLocalState(Constants.BillState.DRAFT.getValue());
            currCostAgreement.setApproveFlag(0);
            String operTime = Utils.parseDate2(new Date());
            currCostAgreement.setOperTime(operTime);
            currCostAgreement.setUserId(AppCache.getInstance().getUser().getId());
            // 费用协议
            currCostAgreement.setBillType(2);
            currCostAgreement.setIsFromMgr(1);// 终端手动创建的
            currCostAgreement.setUseType(2);// 协议方式新建。
            currCostAgreement.setOperId(AppCache.getInstance().getUser().getId());// 操作人
            String yearStr = Utils.parseDate2(new Date());// 截取年份
            // The year is the first four characters of the formatted operation time.
            String year = yearStr.substring(0, 4);
            currCostAgreement.setYear(year);
            billid.setVisibility(View.VISIBLE);
            billdate.setVisibility(View.VISIBLE);
            billid.setText(seq);
            billdate.setText(operTime);
            long id = insertOrReplaceCostAgreementBill(currCostAgreement);
            currCostAgreement.setId(id);
        }
        return currCostAgreement;
    }

    /**
     * A bill with no lid is inserted and the DAO's returned key is passed back. Otherwise the row
     * is updated and the bill's id is returned.
     */
    private long insertOrReplaceCostAgreementBill(CostAgreement bill) {
        long id;
        if (bill.getLid() == null) {// 新增
            id = costAgreementDao.insertOrReplace(bill);
        } else {// 修改
            costAgreementDao.update(bill);
            id = bill.getId();
        }
        return id;
    }

    /**
     * Same split for lines: no lid means insert and return the new key. Otherwise update and
     * return the existing lid.
     */
    private long insertOrReplaceCostAgreementBillDetail(CostAgreementDetail detail) {
        long id;
        if (detail.getLid() == null) {// 新增
            id = costAgreementDetailDao.insertOrReplace(detail);
        } else {// 修改
            costAgreementDetailDao.update(detail);
            id = detail.getLid();
        }
        return id;
    }


    /**
     * Does nothing until a line has been tapped. It deletes the tapped line's row, removes it from
     * the list and refreshes the footer and bottom totals. curModifyPosition keeps its value
     * afterwards.
     */
    private void doDelGood() {
        if (curModifyPosition != -1) {
            CostAgreementDetail comCostAgreementDetail = listCostAgreementDetail.get(curModifyPosition);
            if (comCostAgreementDetail == null) {
                return;
            }
            deleteCostAgreementDetail(comCostAgreementDetail.getLid());
            listCostAgreementDetail.remove(curModifyPosition);
            adapter.setDataList(listCostAgreementDetail);
            adapter.notifyDataSetChanged();
            doLoadTotalquantity();
            updateBottomTotal();
        }
    }


    /**
     * Reads the package, mid and base quantities and remarks from the add dialog and needs at
     * least one quantity. It makes one line per filled quantity, in package, mid, base order, each
     * using that unit as its current unit with factors unitFactor, midUnitFactor and 1.0. Each
     * line is saved at once and the list scrolls to it.
     */
    public boolean doAddGood(AddGoodsDialogForCostAgreement ui, Goods comGoods) {
        if (listCostAgreementDetail == null) {
            listCostAgreementDetail = new ArrayList<>();
        }
        String quantityBig = ui.getEtMaxNum().getText().toString();
        String quantityBase = ui.getEtMinNum().getText().toString();
        String quantityMid = ui.getEtMidNum().getText().toString();
        String remarkBig = ui.getEtPkgRemark().getText().toString();
        String remarkMid = ui.getEtMidRemark().getText().toString();
        String remarkBase = ui.getEtBaseRemark().getText().toString();
        if (StringUtils.isEmpty(quantityBig) && StringUtils.isEmpty(quantityBase) &&
                StringUtils.isEmpty(quantityMid)) {
            showToast(R.string.msg_input_once);
            return false;
        }

        // 计算序号
        Long seq = -1L;
        // Numbering continues from the last line, or from -1 for an empty list. With a last seq of
        // 4, a package and a base quantity get 5 and 6. save() renumbers every line from 0 anyway.
        if (listCostAgreementDetail.size() > 0) {
            seq = listCostAgreementDetail.get(listCostAgreementDetail.size() - 1).getSeq();
        }

        if (StringUtils.isNotEmpty(quantityBig)) {
            CostAgreementDetail comCostAgreementDetailBig = new CostAgreementDetail();
            comCostAgreementDetailBig.setGoodsId(comGoods.getId());
            comCostAgreementDetailBig.setGoodsName(comGoods.getName());
            comCostAgreementDetailBig.setQuantity(Utils.parseDouble(quantityBig));
            comCostAgreementDetailBig.setCurrUnitName(comGoods.getPkgUnitName());
            comCostAgreementDetailBig.setPkgUnitId(comGoods.getPkgUnitId());
            comCostAgreementDetailBig.setPkgUnitName(comGoods.getPkgUnitName());
            comCostAgreementDetailBig.setBaseUnitId(comGoods.getBaseUnitId());
            comCostAgreementDetailBig.setBaseUnitName(comGoods.getBaseUnitName());
            comCostAgreementDetailBig.setMidUnitId(comGoods.getMidUnitId());
            comCostAgreementDetailBig.setMidUnitName(comGoods.getMidUnitName());
            comCostAgreementDetailBig.setPkgWholesale(comGoods.getPkgWholesale());
            comCostAgreementDetailBig.setBaseWholesale(comGoods.getBaseWholesale());
            comCostAgreementDetailBig.setBarcode(comGoods.getBaseBarcode());
            comCostAgreementDetailBig.setCurrUnitFactor(comGoods.getUnitFactor());
            comCostAgreementDetailBig.setPkgUnitFactor(comGoods.getUnitFactor());
            comCostAgreementDetailBig.setMidUnitFactor(comGoods.getMidUnitFactor());
            comCostAgreementDetailBig.setRemark(remarkBig);
            comCostAgreementDetailBig.setBaseBarcode(comGoods.getBaseBarcode());
            comCostAgreementDetailBig.setPkgBarcode(comGoods.getPkgBarcode());
            comCostAgreementDetailBig.setCurrUnitFactorName(comGoods.getUnitFactorName());
            comCostAgreementDetailBig.setCurrUnitId(comGoods.getPkgUnitId());
            comCostAgreementDetailBig.setBillId(currCostAgreement.getId());
            comCostAgreementDetailBig.setBillNo(currCostAgreement.getBillNo());
            seq = seq + 1l;
            comCostAgreementDetailBig.setSeq(seq);
            if (cacheMonth != null) {
                comCostAgreementDetailBig.setMonth(cacheMonth);
            }

            listCostAgreementDetail.add(comCostAgreementDetailBig);
            insertOrReplaceCostAgreementBillDetail(comCostAgreementDetailBig);
            goToButtom();
        }
        if (StringUtils.isNotEmpty(quantityMid)) {
            CostAgreementDetail comCostAgreementDetailMid = new CostAgreementDetail();
            comCostAgreementDetailMid.setGoodsId(comGoods.getId());
            comCostAgreementDetailMid.setGoodsName(comGoods.getName());
            comCostAgreementDetailMid.setBarcode(comGoods.getBaseBarcode());
            comCostAgreementDetailMid.setPkgUnitId(comGoods.getPkgUnitId());
            comCostAgreementDetailMid.setPkgUnitName(comGoods.getPkgUnitName());
            comCostAgreementDetailMid.setBaseUnitId(comGoods.getBaseUnitId());
            comCostAgreementDetailMid.setBaseUnitName(comGoods.getBaseUnitName());
            comCostAgreementDetailMid.setMidUnitId(comGoods.getMidUnitId());
            comCostAgreementDetailMid.setMidUnitName(comGoods.getMidUnitName());
            comCostAgreementDetailMid.setRemark(remarkMid);
            comCostAgreementDetailMid.setQuantity((Utils.parseDouble(quantityMid)));
            comCostAgreementDetailMid.setCurrUnitId(comGoods.getMidUnitId());
            comCostAgreementDetailMid.setCurrUnitName(comGoods.getMidUnitName());
            comCostAgreementDetailMid.setCurrUnitFactor(comGoods.getMidUnitFactor());
            comCostAgreementDetailMid.setCurrUnitFactorName(comGoods.getUnitFactorName());
            comCostAgreementDetailMid.setMidUnitFactor(comGoods.getMidUnitFactor());
            comCostAgreementDetailMid.setPkgUnitFactor(comGoods.getUnitFactor());
            comCostAgreementDetailMid.setBillId(currCostAgreement.getId());
            comCostAgreementDetailMid.setBillNo(currCostAgreement.getBillNo());
            seq = seq + 1l;
            comCostAgreementDetailMid.setSeq(seq);
            if (cacheMonth != null) {
                comCostAgreementDetailMid.setMonth(cacheMonth);
            }

            listCostAgreementDetail.add(comCostAgreementDetailMid);
            insertOrReplaceCostAgreementBillDetail(comCostAgreementDetailMid);

            goToButtom();
        }
        // 最小包装数量
        if (StringUtils.isNotEmpty(quantityBase)) {
            // The base line takes seq + 1 without updating seq, which is enough because it is
            // always the last line added in this call.
            CostAgreementDetail comCostAgreementDetailMin = new CostAgreementDetail();
            comCostAgreementDetailMin.setGoodsId(comGoods.getId());
            comCostAgreementDetailMin.setGoodsName(comGoods.getName());
            comCostAgreementDetailMin.setQuantity(Utils.parseDouble(quantityBase));
            comCostAgreementDetailMin.setPkgUnitId(comGoods.getPkgUnitId());
            comCostAgreementDetailMin.setPkgUnitName(comGoods.getPkgUnitName());
            comCostAgreementDetailMin.setBaseUnitId(comGoods.getBaseUnitId());
            comCostAgreementDetailMin.setBaseUnitName(comGoods.getBaseUnitName());
            comCostAgreementDetailMin.setMidUnitId(comGoods.getMidUnitId());
            comCostAgreementDetailMin.setMidUnitName(comGoods.getMidUnitName());
            comCostAgreementDetailMin.setPkgWholesale(comGoods.getPkgWholesale());
            comCostAgreementDetailMin.setBaseWholesale(comGoods.getBaseWholesale());
            comCostAgreementDetailMin.setBarcode(comGoods.getBaseBarcode());
            comCostAgreementDetailMin.setMidUnitFactor(comGoods.getMidUnitFactor());
            comCostAgreementDetailMin.setPkgUnitFactor(comGoods.getUnitFactor());
            comCostAgreementDetailMin.setRemark(remarkBase);
            comCostAgreementDetailMin.setBaseBarcode(comGoods.getBaseBarcode());
            comCostAgreementDetailMin.setPkgBarcode(comGoods.getPkgBarcode());
            comCostAgreementDetailMin.setCurrUnitFactor(1.0d);
            comCostAgreementDetailMin.setCurrUnitName(comGoods.getBaseUnitName());
            comCostAgreementDetailMin.setCurrUnitFactorName(comGoods.getUnitFactorName());
            comCostAgreementDetailMin.setCurrUnitId(comGoods.getBaseUnitId());
            comCostAgreementDetailMin.setBillId(currCostAgreement.getId());
            comCostAgreementDetailMin.setBillNo(currCostAgreement.getBillNo());
            comCostAgreementDetailMin.setSeq(seq + 1l);
            if (cacheMonth != null) {
                comCostAgreementDetailMin.setMonth(cacheMonth);
            }

            listCostAgreementDetail.add(comCostAgreementDetailMin);
            insertOrReplaceCostAgreementBillDetail(comCostAgreementDetailMin);
            goToButtom();
        }
        // Afterwards the search box is cleared and the footer totals are rebuilt. Returning true
        // reports that the input was accepted.
        alertDialog.dismiss();
        goodsSearch.setText("");
        doLoadTotalquantity();
        return true;
    }

    /**
     * Shows the add dialog for the first goods in the list and removes that goods from the
     * caller's list. When the dialog closes, a 500 ms delay opens the next one, so three goods
     * give three dialogs in a row. When the list runs out, the search box gets focus and the
     * keyboard opens.
     */
    private void initAddGoodsDialog(final List<Goods> listGoods) {
        if (listGoods == null || listGoods.size() == 0) {
            goodsSearch.requestFocus();
            KeyBoardUtils.openKeybord(goodsSearch, CostAgreementActivity.this);
            return;
        }
        final Goods goods = listGoods.remove(0);// 按顺序调用第一个商品
        if (goods == null) {
            return;
        }
        // The customer tag must hold digits here. The customer record is passed to the dialog
        // together with the shared goodsMap.
        Long currConsumerId = Long.valueOf(seCustomer.getTag().toString());
        Consumer consumerObj = consumerDao.queryById(currConsumerId);
        AddGoodsDialogForCostAgreement dialogUI = new AddGoodsDialogForCostAgreement(this, goods, goodsMap, consumerObj);
        AlertDialog alertDialog = dialogUI.initAddGoodsDialog(goods.getPkgUnitName(), goods.getBaseUnitName(), goods.getMidUnitName());

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initAddGoodsDialog(listGoods);
                    }
                }, 500);
            }
        });
        // Adding goods that are already on the bill is allowed. The toast only warns about it when
        // the dialog appears.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (isDuplicatedGood(goods.getId(), listCostAgreementDetail)) {
                    showToast(R.string.msg_duplicatedGood);
                }
            }
        });

        // A failure to show is logged and swallowed, so the delayed chain stops without crashing
        // the page.
        try {
            alertDialog.show();
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
        }
    }

    /**
     * Compares goods ids by value and skips lines whose id is null. A null id, a null list or an
     * empty list returns false.
     */
    public boolean isDuplicatedGood(Long goodsId, List<CostAgreementDetail> listData) {

        if (goodsId == null || listData == null || listData.size() == 0) {
            return false;
        }
        for (CostAgreementDetail data : listData) {
            if (data.getGoodsId() != null && data.getGoodsId().longValue() == goodsId) {
                return true;
            }
        }
        return false;
    }

    // 当listvew移动时，隐藏键盘
    private void hideKeyboardOnListScrolling() {

        final EditText searchTextVar = goodsSearch;

        // onResume installs this each time, replacing the previous listener. Only a finger-driven
        // scroll closes the keyboard, and a fling does not.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    KeyBoardUtils.closeKeybord(searchTextVar, CostAgreementActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * The footer is inflated once and added only when there are lines and no footer yet. It shows
     * the row count plus per-unit totals. An empty list clears the text and removes the footer, so
     * the row-click check against size keeps matching.
     */
    private void doLoadTotalquantity() {
        if (currCostAgreement == null || listView == null) {
            return;
        }
        if (footerView == null) {
            footerView = LayoutInflater.from(this).inflate(R.layout.list_salebill_item_footer, null);
        }
        if (listCostAgreementDetail != null && listCostAgreementDetail.size() > 0) {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
            int totalRow = listCostAgreementDetail.size();
            StringBuffer strTemp = new StringBuffer();
            String totalQuantity = getTotalQuantity(listCostAgreementDetail);
            strTemp.append(getString(R.string.lable_totalquantity, String.valueOf(totalRow), totalQuantity));

            TextView totalquantity = (TextView) footerView.findViewById(R.id.salebilldetail_totalquantity);
            totalquantity.setText(strTemp.toString());

        } else {
            TextView totalquantity = (TextView) footerView.findViewById(R.id.salebilldetail_totalquantity);
            totalquantity.setText("");
            listView.removeFooterView(footerView);
        }
    }

    /**
     * Sums quantities by the first letter of each line's current unit id. Lines that are null,
     * have no current factor or have an empty unit id are skipped. Each label is built only once
     * its total is non-zero and is appended in package, mid, base order. For example, P 2, B 5 and
     * P 1 give a package label for 3 and a base label for 5, with no mid label.
     */
    public String getTotalQuantity(List<CostAgreementDetail> listDetail) {
        double totalQuantityBase = 0.0, totalQuantityPkg = 0.0, totalQuantityMid = 0.0;

        StringBuffer result = new StringBuffer();
        if (listDetail == null || listDetail.size() == 0) {
            return result.toString();
        }
        String pkgUnitName = "";
        String baseUnitName = "";
        String midUnitName = "";
        for (CostAgreementDetail costAgreementDetail : listDetail) {

            if (costAgreementDetail == null || costAgreementDetail.getCurrUnitFactor() == null ||
                    StringUtils.isEmpty(costAgreementDetail.getCurrUnitId())) {
                continue;
            }
            if (costAgreementDetail.getCurrUnitId().startsWith("B")) {
                totalQuantityBase += costAgreementDetail.getQuantity();
            } else if (costAgreementDetail.getCurrUnitId().startsWith("P")) {
                totalQuantityPkg += costAgreementDetail.getQuantity();
            } else if (costAgreementDetail.getCurrUnitId().startsWith("M")) {
                totalQuantityMid += costAgreementDetail.getQuantity();
            }
            if (totalQuantityPkg != 0) {
                pkgUnitName = MainApplication.getContext().getString(R.string.lable_totalpkgquantity,
                        Utils.formatQuantity(totalQuantityPkg));
            }
            if (totalQuantityBase != 0) {
                baseUnitName = MainApplication.getContext().getString(R.string.lable_totalbasequantity,
                        Utils.formatQuantity(totalQuantityBase));
            }
            if (totalQuantityMid != 0) {
                midUnitName = MainApplication.getContext().getString(R.string.lable_totalmidquantity,
                        Utils.formatQuantity(totalQuantityMid));
            }

        }
        result.append(pkgUnitName);
        result.append(midUnitName);
        result.append(baseUnitName);
        return result.toString();
    }


    /**
     * The DAO result is copied into a new list, and that list becomes the bill's details. Later
     * adds and deletes on listCostAgreementDetail therefore also change what save() sends.
     */
    private void showCostAgreementDetail(Long id) {
        listCostAgreementDetail = new ArrayList<>(costAgreementDetailDao.getListByBillId(id));
        currCostAgreement.setDetails(listCostAgreementDetail);
    }

    /**
     * Draws the state icon only for server bills, checked in this order: state 2, state 1,
     * approveFlag 1, anything else. Drafts get no icon.
     */
    private void sign() {
        if (currCostAgreement == null) {
            return;
        }
        if (isViewOrSummary) {
            imgSign.setVisibility(View.VISIBLE);
            if (currCostAgreement.getState() != null && currCostAgreement.getState().equals(2)) {// 拒绝
                imgSign.setImageResource(R.drawable.icon_reject);
            } else if (currCostAgreement.getState() != null && currCostAgreement.getState().equals(1)) {// 作废
                imgSign.setImageResource(R.drawable.all_invalid);
            } else if (currCostAgreement.getApproveFlag() != null && currCostAgreement.getApproveFlag().equals(1)) {
                imgSign.setImageResource(R.drawable.icon_aduding);
            } else {
                imgSign.setImageResource(R.drawable.icon_unaudit);
            }
        }

    }

    /**
     * The progress dialog shown here is closed by MyHandler, which receives the result.
     */
    private void getBillFromServerData(Long id) {
        showProgressDialog();
        CommonService.getInstance().getBillInfoFromServer(id, Constants.BillSummaryType.COST_AGREE.getValue(), mHandler);

    }

    /**
     * Receives the fetched bill. Holding the activity through a weak reference means a late reply
     * after the page is gone is dropped instead of touching a dead activity.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<CostAgreementActivity> mActivity;

        public MyHandler(CostAgreementActivity activity) {
            mActivity = new WeakReference<CostAgreementActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CostAgreementActivity activity = mActivity.get();
            if (activity == null || msg == null) {
                return;
            }
            int what = msg.what;
            // The progress dialog is closed for every message, whether the fetch worked or failed.
            activity.dismissProgressDialog();

            if (what == 5) {// 从服务器获取单据信息
                activity.currCostAgreement = (CostAgreement) msg.obj;
                // A bill stays editable only when approveFlag is non-null and not 1, useType is 2,
                // isFromMgr is 1 and state is not 2. For example, approveFlag 0, useType 2,
                // isFromMgr 1 and state 0 stays editable and takes cacheMonth from the first line.
                // A null approveFlag locks it.
                if (activity.currCostAgreement.getApproveFlag() != null &&
                        activity.currCostAgreement.getApproveFlag() != 1) {
                    if ((activity.currCostAgreement.getUseType()) == 2 &&
                            (activity.currCostAgreement.getIsFromMgr()) == 1) {
                        activity.isSupportModify = true;
                        if (activity.currCostAgreement.getDetails() != null &&
                                activity.currCostAgreement.getDetails().size() > 0) {
                            activity.cacheMonth = activity.currCostAgreement.getDetails().get(0).getMonth();
                        }
                    } else {
                        activity.isSupportModify = false;
                    }

                } else {
                    activity.isSupportModify = false;
                }
                if (activity.currCostAgreement.getState() != null && activity.currCostAgreement.getState() == 2) {
                    activity.isSupportModify = false;
                }
                // updateForm must run after isSupportModify is decided, because loadDataForUI
                // reads it to build the menu and lock the pickers.
                activity.updateForm();
                activity.initReject();
            } else if (what == 6) {// 从服务器获取单据信息失败
                activity.showToast(R.string.msg_request_iserr);
            }

        }
    }


    /**
     * loadDataForUI runs first, and for drafts it reloads the lines into the bill. The list field
     * is then pointed at the bill's details and the adapter refreshed. The bottom totals are
     * updated even when there is no bill.
     */
    private void updateForm() {
        if (currCostAgreement != null) {

            loadDataForUI();

            // From here on the list field and the bill's details are the same list, so changes
            // through either one are seen by the other.
            listCostAgreementDetail = currCostAgreement.getDetails();
            adapter.setUserType(currCostAgreement.getUseType());
            adapter.setDataList(listCostAgreementDetail);
            adapter.notifyDataSetChanged();

        }

        updateBottomTotal();

    }

    /**
     * The row count label gets an empty second argument. Unit totals are summed by the first
     * letter of the current unit id, for example P 2, M 3, B 4 and B 1 give 2, 3 and 5. Lines with
     * another prefix count as rows but add to no unit total.
     */
    private void updateBottomTotal() {
        // 底部数据的处理
        double totalMid = 0d, totalMax = 0d, totalMin = 0d;
        if (listCostAgreementDetail == null) {
            String lable = getString(R.string.lable_totalquantity, "0", "");
            tvBottomTotle.setText(lable);

        } else {
            String lable = getString(R.string.lable_totalquantity, String.valueOf(listCostAgreementDetail.size()),
                    "");
            tvBottomTotle.setText(lable);
        }
        if (listCostAgreementDetail != null && listCostAgreementDetail.size() > 0) {
            for (CostAgreementDetail saleBillDetail : listCostAgreementDetail) {

                if (saleBillDetail == null || StringUtils.isEmpty(saleBillDetail.getCurrUnitId())) {
                    continue;
                }
                if (saleBillDetail.getCurrUnitId().startsWith("P")) {
                    totalMax += saleBillDetail.getQuantity();
                } else if (saleBillDetail.getCurrUnitId().startsWith("M")) {
                    totalMid += saleBillDetail.getQuantity();
                } else if (saleBillDetail.getCurrUnitId().startsWith("B")) {
                    totalMin += saleBillDetail.getQuantity();
                }
            }
        }

        tvBottomBig.setText(getString(R.string.lable_totalpkgquantity, String.valueOf(Utils.formatMoney(totalMax))));
        tvBottomMid.setText(getString(R.string.lable_totalmidquantity, String.valueOf(Utils.formatMoney(totalMid))));
        tvBottomBase.setText(getString(R.string.lable_totalbasequantity, String.valueOf(Utils.formatMoney(totalMin))));
    }


    /**
     * Remark input is capped at 100 characters. Confirming needs a chosen customer and non-empty
     * text, and otherwise the dialog stays open. The remark is saved onto the local bill.
     */
    private void initDialog() {
        View viewTemp = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2, null);
        viewNum4 = (InputEditText) viewTemp.findViewById(R.id.et_num);
        viewNum4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        customDialog4 = new CustomDialogSingleton(this, R.string.text_input_remark, viewTemp,
                new CustomDialogSingleton.OnClickclistener() {
                    @Override
                    public void onClick(View v, AlertDialog dlg) {
                        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString()) ||
                                "0".equals(seCustomer.getTag().toString())) {
                            showToast(R.string.msg_salebill_error1);
                            return;
                        }
                        if (TextUtils.isEmpty(viewNum4.getText())) {
                            showToast(R.string.text_input_remark);
                            return;
                        } else {
                            if (currCostAgreement != null) {
                                currCostAgreement.setRemark(viewNum4.getText().toString());
                                insertOrReplaceCostAgreementBill(currCostAgreement);
                            }
                            dlg.dismiss();
                            return;
                        }
                    }
                });

        customDialog4.initCustomDialog();

    }

    /**
     * A new dialog is built on every call. The sale remark is prefilled and saved only when the
     * bill has an id. Unlike the whole-bill remark, no customer is required.
     */
    private void addSaleRemark() {// 销售备注

        View viewTemp = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2, null);
        etSaleRemark = (InputEditText) viewTemp.findViewById(R.id.et_num);
        etSaleRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        if (currCostAgreement != null && currCostAgreement.getId() != null) {
            etSaleRemark.setText(currCostAgreement.getSaleRemark());
        }
        CustomDialogSingleton customDialog = new CustomDialogSingleton(this, R.string.text_input_saleremark, viewTemp,
                new CustomDialogSingleton.OnClickclistener() {
                    @Override
                    public void onClick(View v, AlertDialog dlg) {
                        if (StringUtils.isEmpty(etSaleRemark.getText())) {
                            showToast(R.string.text_input_saleremark);
                            return;
                        } else {
                            if (currCostAgreement != null && currCostAgreement.getId() != null) {// 编辑状态
                                currCostAgreement.setSaleRemark(etSaleRemark.getText().toString());
                                insertOrReplaceCostAgreementBill(currCostAgreement);
                            }

                            dlg.dismiss();
                            return;
                        }
                    }
                });
        customDialog.initCustomDialog();
        customDialog.show();

    }


}
