/*
 * Shows a pageable list of bills in one of three modes, chosen by intentType and billTypetab
 * before the view is created: bill summary, delivery bills, or bills stored on the device. In
 * summary and delivery modes the host pushes rows in through setSaleBills and
 * setTotalForBillSummary, and a pull-up asks the hosting ViewAllBillActivity for the next page
 * through onGetBillList. In the local mode, onResume and each pull-up append 20 rows at a time
 * read from the DAOs, with page acting as the next page to read. A header row sits at list
 * position 0, so tap and long-press positions are shifted by one to index saleBills. Taps open a
 * detail screen per bill type, some only after fetching the bill from the server, while
 * summary-mode long presses check rights, send state and approval before a confirm dialog deletes
 * the bill on the server and drops its row.
 */
package com.calnoren.saas.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.ViewSaleBillAdaptor;
import com.calnoren.saas.base.BaseFragment;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Constants.BillSummaryType;
import com.calnoren.saas.commons.Constants.BillType;
import com.calnoren.saas.commons.Constants.IntentType;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.ConsumerPaidBillDetailDao;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.PayAdvanceDao;
import com.calnoren.saas.dao.PurchaseBillDao;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.mvp.bill.payadvance.PayAdvanceActivity;
import com.calnoren.saas.mvp.inventory.InventoryBillActivity;
import com.calnoren.saas.mvp.inventory.InventoryCompleteSummaryActivity;
import com.calnoren.saas.mvp.inventory.model.StockCheckBill;
import com.calnoren.saas.mvp.purchase.PurchaseOrderModelImpl;
import com.calnoren.saas.pojo.SupplierAccount;
import com.calnoren.saas.pojo.server.PayAdvance;
import com.calnoren.saas.pojo.server.PurchaseBill;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.right.Button;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * @desc 单据fragment
 */
public class SaleBillFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {

    private static final String TAG = "SaleBillFragment";
    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Index of this fragment's tab in the host; it is passed back with onRefreshTabName so the
     * host can update that tab's bill count after a delete.
     */
    private int summeryIndex;

    /**
     * Read by the delete callbacks when they report the new row count to the host.
     */
    public int getSummeryIndex() {
        return summeryIndex;
    }

    public void setSummeryIndex(int summeryIndex) {
        this.summeryIndex = summeryIndex;
    }

    private SwipyRefreshLayout swipyrefreshlayout;
    /**
     * Server-side total for summary and delivery modes, set by the host; isFresh turns it into a
     * page count at 20 rows per page.
     */
    private int totalForBillSummary = 0;
    /**
     * In the local mode this is the next page to read, since the loaders increment it after each
     * load; in the host-fed modes it is the last page requested, since onRefresh increments it
     * before asking the host.
     */
    private int page = 1;
    /**
     * Set true only by a bottom pull and reset in onResume, so the "no more data" toast appears
     * after a user pull and not on the first automatic load.
     */
    private boolean onRefreshing;//标记是否处于更新中

    /**
     * The total is stored even before the view exists; only the footer text is skipped while
     * footTotalAmount is still null, that is, before onCreateView.
     */
    public void setTotalForBillSummary(int totalForBillSummary, String footTotal) {
        this.totalForBillSummary = totalForBillSummary;
        if (footTotalAmount == null) {
            return;
        }
        footTotalAmount.setText(footTotal);
    }

    /**
     * Backing list handed to the adapter; setSaleBills refills it in place once it exists, so the
     * adapter and this fragment keep sharing one list.
     */
    private List<SaleBill> saleBills;
    private List<StockCheckBill> stockBillList;
    private View view;
    /**
     * Starts at Integer.MIN_VALUE; initView and onResume compare it with the BillSummary and
     * BillDeliver values, and any other value selects the local-list mode.
     */
    private int intentType = Integer.MIN_VALUE;
    private int billTypetab;
    private DaoSession daoSession;
    private ListView listView;
    /**
     * Reused by every branch of the tap handler, which fills it and then adds the shared extras at
     * the end.
     */
    Intent intent;
    private ViewSaleBillAdaptor adapter;
    private SaleBillDao saleBillDao;
    private PayAdvanceDao payAdvanceDao;
    private PurchaseBillDao purchaseBillDao;
    private AlertDialog.Builder builder;
    private TextView footTotalAmount;
    private SaleBillDetailDao saleBillDetailDao;
    private Gson gson;

    ConsumerPaidBillDetailDao consumerPaidBillDetailDao;
    private SaleBill saleBill;//用于存储当前长按，点击的单据对象
    /**
     * Bottom bar that is made visible only in delivery mode.
     */
    private View layout_btm;

    public int getBillTypetab() {
        return billTypetab;
    }

    public void setBillTypetab(int billTypetab) {
        this.billTypetab = billTypetab;
    }

    /**
     * Must be called, like setBillTypetab, before onCreateView, because initView picks the header,
     * adapter and list source from these values.
     */
    public void setIntentType(int intentType) {
        this.intentType = intentType;
    }

    /**
     * 打开详情页的请求码
     */
    public static final int RESULT_UPDATE_STATE = 22;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // DAOs and Gson are set up before initView attaches the listeners and loaders that use
        // them; onResume then fills the list.
        view = inflater.inflate(R.layout.fragment_salebill, container, false);
        initDao();
        gson = new Gson();
        initView();
        return view;
    }

    /**
     * Chooses a header layout and adapter for the mode, wires tap, long-press and pull-to-refresh
     * handling, and builds the delete dialog once.
     */
    private void initView() {
        listView = view.findViewById(R.id.listview);
        footTotalAmount = view.findViewById(R.id.footTotalAmount);
        layout_btm = view.findViewById(R.id.layout_btm);
        View headerView;
        // Summary mode: inventory bills get their own header; every other type starts from the
        // shared summary header and is then adjusted per type.
        if (intentType == IntentType.BillSummary.getValue()) {
            if (billTypetab == BillType.INVENTORY.getValue()) {
                headerView = LayoutInflater.from(mContext).inflate(R.layout.list_inventory_billsummary_item, null);
            } else {
                headerView = LayoutInflater.from(mContext).inflate(R.layout.list_billsummary_item, null);
                TextView tv_changePrice = headerView.findViewById(R.id.tv_changePrice);
                TextView tv_totalAmount = headerView.findViewById(R.id.tv_totalAmount);
                TextView tv_billNo = headerView.findViewById(R.id.tv_billNo);
                TextView tv_consumerName = headerView.findViewById(R.id.tv_consumerName);
                TextView tv_state = headerView.findViewById(R.id.tv_state);
                TextView tv_includeBack = headerView.findViewById(R.id.tv_includeBack);
                LinearLayout amount_layout = headerView.findViewById(R.id.amount_layout);
                // The generic visibility settings come first, so the per-type branches below can
                // override them; for example, PAID hides tv_totalAmount again after it is made
                // visible here.
                if (tv_changePrice != null) {
                    tv_changePrice.setVisibility(View.GONE);
                }
                if (tv_totalAmount != null) {
                    tv_totalAmount.setVisibility(View.VISIBLE);
                }
                if (tv_consumerName != null) {
                    tv_consumerName.setVisibility(View.VISIBLE);//统一显示客户名字
                }
                if (tv_includeBack != null) {
                    tv_includeBack.setVisibility(View.GONE);
                }
                // Only one of these branches runs; a type with none, such as a normal sale bill,
                // keeps the generic settings above.
                if (billTypetab == BillType.PAID.getValue()) {
                    //付款单隐藏付款金额
                    amount_layout.setVisibility(View.GONE);
                    tv_totalAmount.setVisibility(View.GONE);

                } else if (billTypetab == BillType.COST.getValue()) {
                    //费用单头部不显示客户名字
                    tv_consumerName.setVisibility(View.GONE);
                    tv_state.setVisibility(View.VISIBLE);
                } else if (BillType.COST_AGREE.getValue() == billTypetab) {
                    //费用协议头部显示单据状态
                    tv_state.setVisibility(View.VISIBLE);
                    tv_totalAmount.setVisibility(View.GONE);
                } else if (BillType.MOVE.getValue() == billTypetab) {
                    //报货单头部不显示客户名字
                    tv_consumerName.setVisibility(View.GONE);
                    tv_totalAmount.setVisibility(View.GONE);
                    tv_state.setVisibility(View.VISIBLE);
                } else if (BillType.PAY_ADVANCE.getValue() == billTypetab) {
                    tv_totalAmount.setVisibility(View.VISIBLE);
                } else if (BillType.PURCHASE_ORDER.getValue() == billTypetab) {
                    // Purchase orders reuse the customer column for the supplier name, which
                    // matches the supplier name that the local purchase loader stores as
                    // consumerName.
                    tv_consumerName.setText(R.string.text_sup_name0);
                    tv_totalAmount.setVisibility(View.VISIBLE);
                }
            }
            // Keeps a list that setSaleBills may have supplied before the view was created, so
            // data pushed early still reaches the adapter.
            if (saleBills == null) {
                saleBills = new ArrayList<SaleBill>();
            }
            // The four-argument adapter receives the mode and bill type so rows can match the
            // chosen header.
            adapter = new ViewSaleBillAdaptor(getContext(), saleBills, intentType, billTypetab);
        } else if (intentType == IntentType.BillDeliver.getValue()) {
            layout_btm.setVisibility(View.VISIBLE);
            headerView = LayoutInflater.from(mContext).inflate(R.layout.list_billdeliver_item, null);
            if (saleBills == null) {
                saleBills = new ArrayList<SaleBill>();
            }
            adapter = new ViewSaleBillAdaptor(getContext(), saleBills, intentType, billTypetab);
        } else {
            if (BillType.PAID.getValue() == billTypetab) {
                headerView = LayoutInflater.from(mContext).inflate(R.layout.list_viewsalebill_item, null);
            } else {
                headerView = LayoutInflater.from(mContext).inflate(R.layout.list_viewsalebill_include_discount_item, null);
            }
            // The purchase header widens the name column with a weight of 2.5 and a 10dp left
            // padding converted to pixels for the screen.
            if (BillType.PURCHASE_ORDER.getValue() == billTypetab) {
                TextView cus_name = headerView.findViewById(R.id.cus_name);
                TextView tv_deal_amount = headerView.findViewById(R.id.tv_deal_amount);
                cus_name.setPadding(Utils.dip2px(getContext(), 10), 0, 0, 0);
                cus_name.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.5f));
                cus_name.setText(R.string.text_sup_name0);
            }
            // The local mode always starts from a new empty list; onResume clears it and loads
            // page 1.
            saleBills = new ArrayList<SaleBill>();
            adapter = new ViewSaleBillAdaptor(getContext(), saleBills);
        }
        headerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.listViewHeader));
        // The header becomes adapter position 0, which is why both listeners below subtract one
        // before indexing saleBills.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        // Built before the listeners so the dialog already exists when the first long press asks
        // to show it.
        initDialog();
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //列表头部占第0行
                // 单据汇总页面
                if (intentType == IntentType.BillSummary.getValue()) {
                    // Returning false on the header leaves the long press unconsumed.
                    if (position == 0) return false;

                    // Position 3 on screen, for example, is the third bill, saleBills index 2; the
                    // bill is kept in the field for later steps.
                    saleBill = saleBills.get(position - 1);
                    // Without delete rights for this bill type the press is consumed and only a
                    // toast is shown.
                    if (!CommonService.isBillDeleteAble(billTypetab)) {
                        showToast("您没有该单据的删除权限");
                        return true;
                    }
                    //发送出去的单不允许删除
                    if (BillType.MOVE.getValue() == billTypetab || BillType.PURCHASE_ORDER.getValue() == billTypetab) {
                        // A null mpState counts as not sent; any value above 0 blocks deletion of
                        // move and purchase bills.
                        if (saleBill.getMpState() != null && saleBill.getMpState() > 0) {
                            showToast("已发送到云仓的单据不允许删除");
                            return true;
                        }
                    }

                    // Only bills with approveFlag 0 reach the confirm dialog; every summary-mode
                    // press on a row returns true, so it is consumed whatever the outcome.
                    if (saleBill.getApproveFlag() == 0) {
                        deleteBillFromServer(getBillSummaryType(billTypetab), saleBill);
                    } else {
                        showToast("该单据已审核，无法删除");
                    }
                    return true;
                }
                // In the other modes long presses are not consumed and have no effect.
                return false;
            }
        });

        /*列表项 点击事件*/
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //列表头部占第0行
                if (position == 0) {
                    return;
                }

                // Row position minus one for the header, for example position 1 selects saleBills
                // index 0.
                saleBill = saleBills.get(position - 1);
                Long lid = saleBill.getLid();
                // 单据汇总页面
                if (intentType == IntentType.BillSummary.getValue()) {
                    // 单据id或类型无效
                    if (lid == Long.MIN_VALUE || billTypetab == Long.MIN_VALUE) {
                        showToast(R.string.msg_validate_billdetail);
                        return;
                    } else {
                        // Cost and move bills are opened for a result with their own extras and
                        // return early, so they skip the shared lid and billType extras at the
                        // end.
                        if (billTypetab == BillType.COST.getValue()) {
                            //如果是费用单，需要跳转到费用单汇总
                            intent = new Intent(mContext, CostPaySummaryActivity.class);
                            intent.putExtra("lid", lid);
                            intent.putExtra("billType", billTypetab);
                            intent.putExtra("intentType", IntentType.BillSummary.getValue());
                            SaleBillFragment.this.startActivityForResult(intent, RESULT_UPDATE_STATE);
                            return;
                        } else if (billTypetab == BillType.COST_AGREE.getValue()) {
                            intent = new Intent(mContext, CostAgreementActivity.class);
                            intent.putExtra("isSummary", true);
                        } else if (billTypetab == BillType.PAID.getValue()) {
                            intent = new Intent(mContext, PaidBillActivity.class);
                            intent.putExtra("intentType", IntentType.BillSummary.getValue());

                        } else if (billTypetab == BillType.REJECTED_ORDER.getValue()) {
                            intent = new Intent(mContext, RejectedOrderBillActivity.class);
                            intent.putExtra("intentType", IntentType.BillSummary.getValue());
                        } else if (billTypetab == BillType.PRE_ORDER.getValue()) {
                            intent = new Intent(mContext, PreOrderBillActivity.class);
                            intent.putExtra("intentType", IntentType.BillSummary.getValue());
                        } else if (billTypetab == BillType.PAY_ADVANCE.getValue()) {
                            intent = new Intent(mContext, PayAdvanceActivity.class);
                            intent.putExtra("fromType", 3);
                            intent.putExtra("intentType", IntentType.BillSummary.getValue());
                        } else if (billTypetab == BillType.PURCHASE_ORDER.getValue()) {
                            // Purchase bills are fetched from the server first, so the detail
                            // screen is started from the async callback instead of here.
                            startPurchaseActivity(lid, billTypetab);
                            return;
                        } else if (billTypetab == BillType.MOVE.getValue()) {
                            intent = new Intent(mContext, MoveBillActivity.class);
                            intent.putExtra("intentType", IntentType.BillSummary.getValue());
                            intent.putExtra("lid", lid);
                            intent.putExtra("billType", billTypetab);
                            SaleBillFragment.this.startActivityForResult(intent, RESULT_UPDATE_STATE);
                            return;
                        } else {
                            if (BillType.INVENTORY.getValue() == billTypetab) {
                                // An unapproved inventory bill (approveFlag 0) opens the editable
                                // inventory screen; any other flag opens the completed summary.
                                if (saleBill.getApproveFlag() == 0) {
                                    intent = InventoryBillActivity.getInventoryFormBillSummaryActivityIntent(mContext, lid);
                                    intent.putExtra("intentType", IntentType.BillSummary.getValue());
                                    intent.putExtra("lid", lid);
                                } else {
                                    intent = InventoryCompleteSummaryActivity.getInventoryFormBillSummaryActivityIntent(mContext, lid);
                                    intent.putExtra("intentType", IntentType.BillSummary.getValue());
                                    intent.putExtra("lid", lid);
                                }
                            } else {
                                intent = new Intent(mContext, SaleBillActivity.class);
                                intent.putExtra("intentType", IntentType.BillSummary.getValue());
                            }
                        }
                    }
                } else if (intentType == IntentType.BillDeliver.getValue()) { // 从发货单过来
                    //查看详情权限
                    List<Button> list = RightManger.getInstance(getContext()).loadButton(53L, 122L);
                    if (list != null && list.size() != 0) {
                        for (Button button : list) {
                            if (button.getId() == 53L && !button.isUsed()) {
                                showToast("暂无权限查看详情");
                                return;
                            }
                        }
                        // Unsigned orders are reloaded from the server before opening; signed ones
                        // open the sale bill screen directly with the bill's own type.
                        if (billTypetab == BillType.UNSIGN_ORDER.getValue()) {
                            startUnSignSaleBillActivity(saleBill.getLid(), saleBill.getType());
                        } else {
                            //如果是已签收单，跳转到销售单界面
                            intent = new Intent(mContext, SaleBillActivity.class);
                            intent.putExtra("billTypeOther", BillType.SIGNED_ORDER.getValue());
                            intent.putExtra("billType", saleBill.getType());
                            intent.putExtra("lid", saleBill.getLid());
                            intent.putExtra("intentType", IntentType.BillDeliver.getValue());
                            startActivity(intent);
                        }
                    } else {
                        showToast("暂无权限查看详情");
                    }
                    // Delivery mode has already started its screen or shown a toast, so it skips
                    // the shared extras below.
                    return;
                } else {
                    if (billTypetab == BillType.PAID.getValue()) {
                        intent = new Intent(mContext, PaidBillActivity.class);
                    } else if (billTypetab == BillType.REJECTED_ORDER.getValue()) {
                        intent = new Intent(mContext, RejectedOrderBillActivity.class);
                    } else if (billTypetab == BillType.PRE_ORDER.getValue()) {
                        intent = new Intent(mContext, PreOrderBillActivity.class);
                    } else if (billTypetab == BillType.PAY_ADVANCE.getValue()) {
                        intent = new Intent(mContext, PayAdvanceActivity.class);
                        intent.putExtra("fromType", 2);
                    } else if (billTypetab == BillType.PURCHASE_ORDER.getValue()) {
                        intent = new Intent(mContext, PurchaseBillActivity.class);
                        intent.putExtra("intentType", Constants.IntentType.ViewBill.getValue());
                    } else {
                        intent = new Intent(mContext, SaleBillActivity.class);
                    }
                    // CLEAR_TOP makes an instance of the target activity already in the task come
                    // to the front, with the activities above it removed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                // Shared extras for every branch that falls through, summary and local alike.
                intent.putExtra("lid", lid);
                intent.putExtra("billType", billTypetab);
                startActivity(intent);
            }
        });

        swipyrefreshlayout = view.findViewById(R.id.swipyrefreshlayout);

        swipyrefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Pulls are handled by onRefresh, which acts only on pulls from the bottom.
        swipyrefreshlayout.setOnRefreshListener(this);
    }

    /**
     * 如果单据从服务器下载，则请求服务。
     *
     * @param lid
     */
    private void startUnSignSaleBillActivity(final Long lid, final int bType) {
        // A bill type of 0 is requested as an order, and any other value as a rejected order.
        String billTypeStr = bType == 0 ? Constants.BillSummaryType.ORDER.getValue() : Constants.BillSummaryType.REJECTED_ORDER.getValue();
        showProgressDialog();
        CommonService.getInstance().getBillInfoFromServer(lid, billTypeStr, new Handler() {
            public void handleMessage(Message msg) {
                // Message 5 carries the loaded bill; for every message, including failures, the
                // progress dialog is dismissed at the end.
                if (msg.what == 5) {
                    SaleBill saleBill = (SaleBill) msg.obj;
                    String orderId = saleBill.getBillNo();
                    int bType = BillType.NORMAL.getValue();
                    if (StringUtils.isNotEmpty(orderId)) {
                        // The sale type is taken from markers in the bill number; if both markers
                        // appear, the later ORDER check wins and the bill is treated as NORMAL.
                        if (orderId.contains(BillSummaryType.REJECTED_ORDER.getValue()))
                            bType = BillType.REJECTED.getValue();
                        if (orderId.contains(BillSummaryType.ORDER.getValue()))
                            bType = BillType.NORMAL.getValue();
                    }
                    // The server bill id is written back onto the returned object so the sale
                    // screen opened below gets it through otherSaleBill.
                    saleBill.setLid(lid);//赋值未签收服务器单据id
                    Intent intent = new Intent(mContext, SaleBillActivity.class);
                    // The sale screen opens only if copyOnUnSignOrder returns true; otherwise the
                    // handler just dismisses the dialog.
                    if (SaleBillService.getInstance().copyOnUnSignOrder(saleBill, bType)) {
                        intent.putExtra("billType", bType);
                        intent.putExtra("billTypeOther", BillType.UNSIGN_ORDER.getValue());//未签收来源单据状态
                        intent.putExtra("otherSaleBill", saleBill);
                        intent.putExtra("intentType", IntentType.BillDeliver.getValue());//点击跳转到无签名的销售单界面
                        startActivity(intent);
                    }
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * 点击采购单进入详情页
     *
     * @param lid
     * @param bType
     */
    private void startPurchaseActivity(final Long lid, final int bType) {
        // The progress dialog stays up across both async steps, the bill fetch and the supplier
        // lookup, and is dismissed by whichever callback finishes the chain.
        showProgressDialog();
        String billTypeStr = CommonService.getBillTypeStr(bType);
        CommonService.getInstance().getBillInfoFromServer(lid, billTypeStr, new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 5:
                        // On success the supplier must also be loaded, because the detail screen
                        // is given the bill carrying the supplier JSON and balance text.
                        final PurchaseBill purchaseBill = (PurchaseBill) msg.obj;
                        final Intent intent = new Intent(mContext, PurchaseBillActivity.class);
                        PurchaseOrderModelImpl mPurchaseOrderMvp = new PurchaseOrderModelImpl();
                        //请求供应商数据
                        mPurchaseOrderMvp.requestSupplierMoreId(new OnPresenterCallBackListener() {
                            @Override
                            public void onStateSuccess(int requestId, Object... objects) {
                                // If the host activity is gone or finishing, the callback returns
                                // before touching the UI.
                                if (mContext == null || mContext.isFinishing()) return;
                                dismissProgressDialog();
                                switch (requestId) {
                                    // Only request id 1000 opens the purchase screen; any other id
                                    // just dismisses the dialog.
                                    case 1000:
                                        SupplierAccount supplier = (SupplierAccount) objects[0];
                                        purchaseBill.setSupplierJSON(new Gson().toJson(supplier));
                                        // Builds one line from the supplier's prepay amount and
                                        // debt amount, each inserted with String.valueOf into its
                                        // label.
                                        String supplierMoney = getString(R.string.lable_prepay_money2, String.valueOf(supplier.getPrepayAmount())) + " ";
                                        supplierMoney += getString(R.string.lable_debt_money, String.valueOf(supplier.getDebtAmount()));
                                        if (StringUtils.isNotEmpty(supplierMoney))
                                            purchaseBill.setSupplierMoney(supplierMoney);
                                        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
                                        intent.putExtra("lid", lid);
                                        intent.putExtra("billType", bType);
                                        intent.putExtra("SERIAL_OBJ", purchaseBill);
                                        startActivity(intent);
                                        break;
                                }
                            }

                            @Override
                            public void onStateFail(int flag, Object... objects) {
                                showToast("获取供应商数据失败");
                                dismissProgressDialog();
                            }
                        }, purchaseBill.getSupplierId());
                        break;
                    // Message 6 means the server returned no purchase bill.
                    case 6:
                        showToast("未获取到采购单");
                        dismissProgressDialog();
                        break;
                }
            }
        });
    }

    /**
     * 更新adapter
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen that finishes without result data leaves the list unchanged.
        if (data == null) {
            return;
        }
        // Missing extras default to -1, so a result without billId matches no row and approveFlag
        // falls back to -1 on a matching row.
        Long billId = data.getLongExtra("billId", -1);
        int approveFlag = data.getIntExtra("approveFlag", -1);
        String payAmount = data.getStringExtra("payAmount");
        // Every row whose lid equals billId takes the returned approval flag, and the pay amount
        // when one is given.
        for (SaleBill saleBill1 : saleBills) {
            if (billId != null && saleBill1.getLid().longValue() == billId.longValue()) {
                saleBill1.setApproveFlag(approveFlag);
                if (payAmount != null && payAmount.length() != 0) {
                    // The amount text is parsed with Double.valueOf, so "12.5" becomes 12.5 and
                    // non-numeric text throws NumberFormatException.
                    saleBill1.setPayAmount(Double.valueOf(payAmount));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume intentType = " + intentType);
        // Each return to the screen restarts paging at page 1 and clears the pull flag so the
        // first load shows no toast.
        page = 1;
        onRefreshing = false;
        // The host-fed modes only redraw whatever list the host last supplied; they do not reload
        // here.
        if (intentType == IntentType.BillSummary.getValue()) {
            notifyAdapter();
        } else if (intentType == IntentType.BillDeliver.getValue()) {
            notifyAdapter();
        } else {
            // The local mode drops all rows and reloads page 1, so edits made on detail screens
            // show up, and the loader then advances page to 2.
            saleBills.clear();
            if (billTypetab == BillType.PAY_ADVANCE.getValue()) {
                loadLocalPayAdavanceData();
            } else if (billTypetab == BillType.PURCHASE_ORDER.getValue()) {
                loadLocalPurchaseData();
            } else {
                loadLocalData();
            }
        }
        Log.i(TAG, "onResume end ");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 更新Adapter
     */
    public void notifyAdapter() {
        // The adapter does not exist before onCreateView, so an early setSaleBills only stores the
        // list.
        if (adapter != null) {
            adapter.setDataList(saleBills);
            adapter.notifyDataSetChanged();
        }
    }

    private void initDao() {
        // All DAOs come from one shared session so the loaders and the session clear act on the
        // same session.
        daoSession = DaoSessionUtil.getDaoSession();
        saleBillDao = daoSession.getSaleBillDao();
        payAdvanceDao = daoSession.getPayAdvanceDao();
        purchaseBillDao = daoSession.getPurchaseBillDao();
        saleBillDetailDao = daoSession.getSaleBillDetailDao();
        consumerPaidBillDetailDao = daoSession.getConsumerPaidBillDetailDao();
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The load runs 500 ms after the pull, on the UI thread; if the fragment has lost its
        // activity by then, nothing happens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Only pulls from the bottom load more rows; other directions are ignored
                        // here.
                        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                            onRefreshing = true;
                            if (intentType == IntentType.BillSummary.getValue()) {
                                Activity mContext2 = mContext;
                                // The host must be exactly ViewAllBillActivity, since
                                // getClass().equals does not accept subclasses.
                                if (mContext2 != null && mContext2.getClass().equals(ViewAllBillActivity.class)) {
                                    // With a total of 45 there are 3 pages; at page 2 this asks
                                    // for page 3, and if the host returns false the counter drops
                                    // back to 2 and the spinner stops.
                                    if (isFresh(SaleBillFragment.this.totalForBillSummary)) {
                                        page++;
                                        if (!((ViewAllBillActivity) mContext2).onGetBillList(page, billTypetab)) {
                                            page--;
                                            stopFresh();
                                        }
                                    }
                                }
                            } else if (intentType == IntentType.BillDeliver.getValue()) {
                                Activity mContext2 = mContext;
                                if (mContext2 != null && mContext2.getClass().equals(ViewAllBillActivity.class)) {
                                    if (isFresh(SaleBillFragment.this.totalForBillSummary)) {
                                        page++;
                                        if (!((ViewAllBillActivity) mContext2).onGetBillList(page, billTypetab)) {
                                            page--;
                                            stopFresh();
                                        }
                                    }
                                }
                            } else if (billTypetab == BillType.PAY_ADVANCE.getValue()) {
                                loadLocalPayAdavanceData();
                            } else if (billTypetab == BillType.PURCHASE_ORDER.getValue()) {
                                loadLocalPurchaseData();
                            } else {
                                loadLocalData();
                            }
                        }

                    }
                });
            }
        }, 500);

    }

    /**
     * Lets the host stop the spinner once its page request has finished.
     */
    public void stopFresh() {
        if (swipyrefreshlayout != null) {
            swipyrefreshlayout.setRefreshing(false);
        }
    }


    /**
     * 判断是否可以更新
     *
     * @return
     */
    public boolean isFresh(int totalCount) {
        boolean ret = true;
        // Rounds up at 20 rows per page: a total of 45 gives (45 + 19) / 20 = 3, and a total of 0
        // gives 0, so no further page is allowed.
        int totalPage = (totalCount + 20 - 1) / 20;
        // At or past the last page it refuses, shows a toast only after a user pull, and stops the
        // spinner.
        if (page >= totalPage) {
            ret = false;
            if (onRefreshing) {
                showToast(R.string.msg_no_data);
            }
            if (swipyrefreshlayout != null) {
                swipyrefreshlayout.setRefreshing(false);
            }
        }
        return ret;
    }

    /**
     * Lets the host set the page counter that isFresh and onRefresh read.
     */
    public void setPage(int page) {
        this.page = page;
    }

    private void loadLocalData() {
        // With 41 stored bills of this type there are 3 pages; calls with page 1 to 3 load rows,
        // and page 4 only shows the toast after a pull.
        int total = saleBillDao.getCount(billTypetab);
        int totalPage = (total + 20 - 1) / 20;
        if (page <= totalPage) {
            // The session is cleared before each page read.
            daoSession.clear();
            List<SaleBill> billList = saleBillDao.loadByPage(page, 20, billTypetab);
            if (billList != null && billList.size() > 0) {
                for (SaleBill bill : billList) {
                    //赋值是否包含退货商品
                    bill.setHasReject(saleBillDetailDao.checkSaleBillHasReject(bill.getBillNo()));
                }
            }
            page++;
            // Pages are appended, not replaced, so after two loads the list holds up to 40 rows.
            saleBills.addAll(billList);
            adapter.notifyDataSetChanged();
            swipyrefreshlayout.setRefreshing(false);
        } else {
            if (onRefreshing) {
                showToast(R.string.msg_no_data);
            }
            swipyrefreshlayout.setRefreshing(false);
        }
    }

    /**
     * Reads advance payment records 20 at a time and copies each into a SaleBill so the same
     * adapter and click handling can show them.
     */
    private void loadLocalPayAdavanceData() {
        int total = payAdvanceDao.getCount();
        int totalPage = (total + 20 - 1) / 20;
        if (page <= totalPage) {
            daoSession.clear();
            List<PayAdvance> advanceList = payAdvanceDao.loadByPage(page, 20);
            List<SaleBill> adList = new ArrayList<>();
            if (advanceList != null) {
                for (PayAdvance entity : advanceList) {
                    SaleBill sb = new SaleBill();
                    sb.setLid(entity.getId());
                    sb.setBillNo(entity.getBillNo());
                    sb.setConsumerName(entity.getConsumerName());
                    sb.setState(entity.getState());
                    sb.setWorkTime(entity.getWorkTime());
                    // The prepay amount is shown in the total amount column.
                    sb.setTotalAmount(entity.getPrepayAmount());
                    sb.setType(BillType.PAY_ADVANCE.getValue());
                    sb.setRedFlag(entity.getRedFlag().intValue());
                    // A null approval flag is not copied, leaving the SaleBill's own default.
                    if (entity.getApproveFlag() != null) {
                        sb.setApproveFlag(entity.getApproveFlag());
                    }
                    adList.add(sb);
                }
            }
            page++;
            saleBills.addAll(adList);
            adapter.notifyDataSetChanged();
            swipyrefreshlayout.setRefreshing(false);
        } else {
            if (onRefreshing) {
                showToast(R.string.msg_no_data);
            }
            swipyrefreshlayout.setRefreshing(false);
        }
    }

    /**
     * Reads purchase bills 20 at a time and turns each into a SaleBill row, like the advance
     * payment loader.
     */
    private void loadLocalPurchaseData() {
        int total = purchaseBillDao.getCount();
        int totalPage = (total + 20 - 1) / 20;
        if (page <= totalPage) {
            daoSession.clear();
            List<PurchaseBill> purchaseBills = purchaseBillDao.loadByPage(page, 20);
            List<SaleBill> adList = new ArrayList<>();
            if (purchaseBills != null) {
                for (PurchaseBill entity : purchaseBills) {
                    SaleBill sb = new SaleBill();
                    sb.setLid(entity.getLid());
                    sb.setBillNo(entity.getBillNo());
                    // The supplier name goes into the consumer field, which the purchase header
                    // relabels as the supplier.
                    sb.setConsumerName(entity.getSupplierName());
                    sb.setState(entity.getState());
                    sb.setWorkTime(entity.getWorkTime());
                    sb.setTotalAmount(entity.getTotalAmount());
                    // The discounted amount is total minus discount, for example 100 - 15 gives
                    // 85.
                    sb.setAfterDiscountAmount(entity.getTotalAmount() - entity.getDiscountAmount());
                    sb.setType(BillType.PURCHASE_ORDER.getValue());
                    sb.setRedFlag(entity.getRedFlag());
                    if (entity.getApproveFlag() != null) {
                        sb.setApproveFlag(entity.getApproveFlag());
                    }
                    adList.add(sb);
                }
            }
            page++;
            saleBills.addAll(adList);
            adapter.notifyDataSetChanged();
            swipyrefreshlayout.setRefreshing(false);
        } else {
            if (onRefreshing) {
                showToast(R.string.msg_no_data);
            }
            swipyrefreshlayout.setRefreshing(false);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SaleBill> getSaleBills() {
        return saleBills;
    }

    /**
     * After the first list is adopted, later calls copy into it in place, so the adapter's list
     * stays the same object; the first call, made before the view exists, keeps the caller's list.
     */
    public void setSaleBills(List<SaleBill> saleBills) {
        if (this.saleBills != null) {
            this.saleBills.clear();
            this.saleBills.addAll(saleBills);
            notifyAdapter();
        } else {
            this.saleBills = saleBills;
            notifyAdapter();
        }
    }

    /**
     * Only stores and returns the list; nothing else in this fragment reads it.
     */
    public void setStockBillList(List<StockCheckBill> stockBillList) {
        this.stockBillList = stockBillList;
    }

    public List<StockCheckBill> getStockBillList() {
        return stockBillList;
    }

    /**
     * 记录待删除的单据并弹出删除确认框
     *
     * @param saleBill
     */
    private void deleteBillFromServer(String deleteBillType, SaleBill saleBill) {
        this.deleteBillType = deleteBillType;
        this.deleteSaleBill = saleBill;
        showDeleteDialog();
    }

    /**
     * Maps the numeric bill type to the string the server expects; MOVE_SHIP and MOVE_STOCK both
     * map to MOVE, and an unmatched type gives null.
     */
    private String getBillSummaryType(int bType) {
        String ret = null;
        if (bType == BillType.NORMAL.getValue()) {
            ret = BillSummaryType.NORMAL.getValue();
        } else if (bType == BillType.REJECTED.getValue()) {
            ret = BillSummaryType.REJECTED.getValue();
        } else if (bType == BillType.ORDER.getValue()) {
            ret = BillSummaryType.ORDER.getValue();
        } else if (bType == BillType.PAID.getValue()) {
            ret = BillSummaryType.PAID.getValue();
        } else if (bType == BillType.MOVE.getValue()) {
            ret = BillSummaryType.MOVE.getValue();
        } else if (bType == BillType.COST.getValue()) {
            ret = BillSummaryType.COST.getValue();
        } else if (bType == BillType.REJECTED_ORDER.getValue()) {
            ret = BillSummaryType.REJECTED_ORDER.getValue();
        } else if (bType == BillType.PRE_ORDER.getValue()) {
            ret = BillSummaryType.PRE_ORDER.getValue();
        } else if (bType == BillType.STOCK_REPORT.getValue()) {
            ret = BillSummaryType.STOCK_REPORT.getValue();
        } else if (bType == BillType.COST_AGREE.getValue()) {
            ret = BillSummaryType.COST_AGREE.getValue();
        } else if (bType == BillType.PAY_ADVANCE.getValue()) {
            ret = BillSummaryType.PAY_ADVANCE.getValue();
        } else if (bType == BillType.PURCHASE_ORDER.getValue()) {
            ret = BillSummaryType.PURCHASE_ORDER.getValue();
        } else if (bType == BillType.UNSIGN_ORDER.getValue()) {
            ret = BillSummaryType.UNSIGN_ORDER.getValue();
        } else if (bType == BillType.SIGNED_ORDER.getValue()) {
            ret = BillSummaryType.SIGNED_ORDER.getValue();
        } else if (bType == BillType.MOVE_SHIP.getValue()) {
            ret = BillSummaryType.MOVE.getValue();
        } else if (bType == BillType.MOVE_STOCK.getValue()) {
            ret = BillSummaryType.MOVE.getValue();
        } else if (Constants.BillType.INVENTORY.getValue() == bType) {
            ret = Constants.BillSummaryType.INVENTORY.getValue();
        }
        return ret;

    }

    private void showDeleteDialog() {
        // The dialog buttons exist only after show(), so they are recoloured afterwards.
        dialog.show();
        //设置按钮颜色
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.titleback));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getContext(), R.color.titleback));

    }

    /**
     * One dialog is built and reused; cancelling only closes it and leaves the stored target in
     * place.
     */
    private void initDialog() {
        dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle("确定删除该单据吗？");
        dialogBuilder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogBuilder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null type, which getBillSummaryType returns for an unmatched bill type, makes
                // the confirm button do nothing.
                if (deleteBillType != null && deleteSaleBill != null) {
                    // Inventory bills are removed through the stock check cancel action, while all
                    // other types go through the generic delete with their type string.
                    if (Constants.BillSummaryType.INVENTORY.getValue().equals(deleteBillType)) {
                        deleteInventoryBillFromServer(deleteSaleBill.getLid());
                    } else {
                        deleteSalebillFromServer(deleteBillType, deleteSaleBill.getLid());
                    }
                }
            }
        });
        dialog = dialogBuilder.create();
    }

    private SaleBill deleteSaleBill;
    private String deleteBillType;

    /**
     * 删除盘存单
     *
     * @param lid
     */

    private void deleteInventoryBillFromServer(Long lid) {
        // Without a network connection it shows an error before any dialog or request is made.
        if (!Utils.checkNetWork(getContext())) {
            showToast(R.string.msg_net_iserr2);
            return;
        }
        Map<String, String> map = new TreeMap<>();
        map.put("billId", String.valueOf(lid));
        showProgressDialog();
        // Sends only the bill id; the outcome arrives in onResponseBack or onError, and both
        // dismiss the progress dialog.
        HttpUtils.post(Api.ACTION.CANCELSTOCKCHECK, map, new MainCallBack(getContext()) {
            @Override
            public void onError(Call call, Exception e) {
                dismissProgressDialog();
                showToast("删除失败，请稍后重试");
            }

            @Override
            public void onResponseBack(ResultRsp result) {
                dismissProgressDialog();
                try {
                    if (result == null) {
                        showToast("删除失败，请稍后重试");
                    } else {
                        // On success the pending bill is removed from the adapter's list by object
                        // equality and the host's tab count is updated with the new row count.
                        if (result.isResult()) {
                            // 删除列表页面单据，并刷新
                            adapter.getDataList().remove(deleteSaleBill);
                            adapter.notifyDataSetChanged();
                            // 刷新页面单据总数
                            ((ViewAllBillActivity) mContext).onRefreshTabName(
                                    billTypetab, getSummeryIndex(), adapter.getDataList().size());
                        } else {
                            showToast(result.getInfo());
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                }
            }
        });
    }


    /**
     * 从服务器删除单据
     *
     * @param deleteBillType
     * @param lid
     */
    private void deleteSalebillFromServer(String deleteBillType, Long lid) {
        // Same network check as the inventory delete, but no progress dialog is shown for this
        // request.
        if (!Utils.checkNetWork(getContext())) {
            showToast(R.string.msg_net_iserr2);
            return;
        }
        Map<String, String> paramsDel = new TreeMap<>();
        paramsDel.put("billType", deleteBillType);
        paramsDel.put("billId", String.valueOf(lid));

        // The type string from getBillSummaryType and the bill id are sent together to the generic
        // delete action.
        HttpUtils.post(Api.ACTION.DELETE_BILL, paramsDel, new AbstractResult(getContext()) {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        showToast("删除失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(ResultRsp result) {
                        // If the host is gone or finishing, the response is ignored and the row
                        // stays in the list.
                        if (mContext == null || mContext.isFinishing()) return;
                        // A successful delete removes the row and reports the new count to the
                        // host, while a refusal shows the server's message.
                        if (result.isResult()) {
                            // 删除列表页面单据，并刷新
                            adapter.getDataList().remove(deleteSaleBill);
                            adapter.notifyDataSetChanged();
                            // 刷新页面单据总数
                            ((ViewAllBillActivity) mContext).onRefreshTabName(
                                    billTypetab, getSummeryIndex(), adapter.getDataList().size());
                        } else {
                            showToast(result.getInfo());
                        }
                    }
                }
        );
    }

}
