/*
 * Shows one employee's collection detail list for one of five summary categories, chosen by the
 * "requestType" extra, and lets the user tick rows, submit the ticked bills and print the list.
 * onCreate runs initData, which picks the row layout, title and adapter, then initViewData, which
 * sets up the toolbar and starts loadCollectDetailData, then initListener, which routes row taps
 * to bill screens. Every row is a string map in mDatas, a list shared with the adapter. The
 * "selectState" and "collectState" keys in each row drive updateIsSelectAllState, which rebuilds
 * billNoList and selectCountAllAmount; submitCollectMoney then reads both. A successful submit or
 * a change of employee reloads the list.
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.RnPageHelper;
import com.calnoren.saas.adaptor.TodaySummaryHandDetailAdapter;
import com.calnoren.saas.base.BaseListDialog;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.OnOrderItemClickListener;
import com.calnoren.saas.mvp.bill.payadvance.PayAdvanceActivity;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.CommonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class TodaySummaryHandDetailActivity extends BasePrintActivity implements
        View.OnClickListener {
    @BindView(R.id.iv_select_all)
    ImageView iv_select_all;
    @BindView(R.id.layout_select_all)
    View layout_select_all;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.layout_btm_submit)
    View layout_btm_submit;
    @BindView(R.id.btn_submit)
    TextView btn_submit;
    @BindView(R.id.tv_customer)
    TextView tv_customer;
    @BindView(R.id.layout_top_consumer)
    View layout_top_consumer;
    @BindView(R.id.tv_all_delivery_amount)
    TextView tv_all_delivery_amount;


    /**
     * Flipped on each tap of layout_select_all and passed to updateSelectState; toggling single
     * rows does not change it.
     */
    private boolean isSelectAll = false;
    /**
     * Bill numbers of the rows currently counted as selected; updateIsSelectAllState rebuilds it
     * from scratch, its size is shown on the submit button, and submitCollectMoney only sends
     * bills found in it.
     */
    private List<String> billNoList = new ArrayList<String>();
    /**
     * Running total of the amount field of the selected rows; the map key summed depends on
     * requestType, e.g. "leftAmount" for "SQK".
     */
    private Double selectCountAllAmount = 0d;
    /**
     * One of "XSTHSK", "SQK", "YSK", "SDHK" or "FYZC"; it decides the layout, title, print type,
     * summed amount key, the screen opened on row tap and the service type id used when loading.
     */
    private String requestType;

    private int titleId;
    /**
     * The same list object is handed to the adapter, so it is only changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<HashMap<String, String>> mDatas = new ArrayList<HashMap<String, String>>();
    private TodaySummaryHandDetailAdapter detailAdapter;


    /**
     * When it equals "o", dateStart and dateEnd are added to both the load and the submit
     * requests.
     */
    private String dateType;
    private String workOperId;
    private String workOperName;
    private String workOperPhone;


    private String dateStart;
    private String dateEnd;
    /**
     * Null until print() runs; initCurrentObject returns it.
     */
    private Intent mIntentPrint;
    private String collectSeq; // 上交记录的流水号
    private String workTime; // 上交项迹的工作时间

    /**
     * Total text taken from the "totle" bundle entry of the last load that delivered rows; print()
     * sends it with the rows.
     */
    String totleForCollect = "";
    private String queryDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate and ButterKnife.bind so that the bound views
        // exist; bind must also run before initViewData, which uses them.
        this.setContentView(R.layout.activity_todaysummary_detail);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        this.initData();
        // initData calls finish() for an unsupported requestType; this check stops setup there.
        if (isFinishing()) {
            return;
        }
        this.initViewData();
        this.initListener();

    }


    private void initData() {
        // requestType must be present: a missing extra makes the first equals call below throw.
        this.requestType = getIntent().getStringExtra("requestType");
        workOperName = getIntent().getStringExtra("workOperName");
        workOperPhone = getIntent().getStringExtra("workOperPhone");
        dateType = getIntent().getStringExtra("dateType");
        workOperId = getIntent().getStringExtra("workOperId");
        dateStart = getIntent().getStringExtra("dateStart");
        dateEnd = getIntent().getStringExtra("dateEnd");
        workTime = getIntent().getStringExtra("workTime");
        collectSeq = getIntent().getStringExtra("collectSeq");
        queryDate = getIntent().getStringExtra("queryDate");

        // Each supported type selects a row layout and a title string; for example "YSK" gives
        // list_todaysummary_pay_advance_item and label_paid_advanced_modi.
        this.titleId = 0;
        int resource = 0;
        if (this.requestType.equals("XSTHSK")) {
            resource = R.layout.item_todaysummary_detail;
            titleId = R.string.text_todaysummary_sale_returen_detail;
        } else if (this.requestType.equals("SQK")) {
            resource = R.layout.list_todaysummary_collectdebts_item;
            titleId = R.string.text_todaysummary05;
        } else if (this.requestType.equals("YSK")) {
            resource = R.layout.list_todaysummary_pay_advance_item;
            titleId = R.string.label_paid_advanced_modi;
        } else if (this.requestType.equals("SDHK")) {
            resource = R.layout.list_todaysummary_orderpay_item;
            titleId = R.string.label_preoder;
        } else if (this.requestType.equals("FYZC")) {
            resource = R.layout.list_todaysummary_costpay_item;
            titleId = R.string.array_billsummary_title_cost;
        } else {
            printOpLog("收款对账 不支持查看类型");
            // After finish() returns, onCreate stops before initViewData and initListener, which
            // use requestType and detailAdapter.
            this.finish();
            return;
        }
        setmNameForMobclickAgent(getString(titleId));

        // The adapter receives the shared mDatas list and the chosen row layout, and is only
        // created for a supported type.
        this.detailAdapter = new TodaySummaryHandDetailAdapter(this, mDatas,
                resource);
        this.detailAdapter.setRequestType(this.requestType);
    }


    private void initViewData() {
        setNavTitle(titleId);

        // 仅以下四种类型支持右上角打印功能
        if (requestType.equals("XSTHSK")
                || requestType.equals("SQK")
                || requestType.equals("YSK")
                || requestType.equals("SDHK")) {
            rightMore.setBackgroundResource(R.drawable.icon_item_print_topbar);
            rightMore.setVisibility(View.VISIBLE);
        } else {
            rightMore.setVisibility(View.GONE);
        }

        // The submit bar is shown only when RightManger reports the button usable under
        // PAID_SUMMARY.
        if (RightManger.getInstance(this).isUsedButton(45L, RightManger.RIGHT_ID.PAID_SUMMARY)) {
            layout_btm_submit.setVisibility(View.VISIBLE);
        } else {
            layout_btm_submit.setVisibility(View.GONE);
        }
        backUp.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        listView.setAdapter(this.detailAdapter);

        // 员工
        this.tv_customer.setText(workOperName);
        // The tag keeps the employee id next to the displayed name, the same pairing the selector
        // dialog sets; the load that follows uses workOperId as a filter.
        this.tv_customer.setTag(workOperId);
        this.loadCollectDetailData();
    }


    private void initListener() {

        // A row tap opens that row's bill; the row needs both "billId" and "billNo", otherwise a
        // toast is shown and nothing opens.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> item = mDatas.get(position);
                String lid = item.get("billId");
                String billNo = item.get("billNo");
                if (StringUtils.isEmpty(lid) || StringUtils.isEmpty(billNo)) {
                    TodaySummaryHandDetailActivity.this.showToast("数据错误");
                    return;
                }

                // The id goes through Double first, so a text such as "1024.0" becomes 1024L.
                Long longId = Double.valueOf(lid).longValue();
                Intent intent = null;
                if (TodaySummaryHandDetailActivity.this.requestType.equals("XSTHSK")) {
                    // For sale and return rows the first two characters of the bill number decide
                    // the page: "XD" opens it as an order, any other prefix does not; bill type
                    // and state are parsed to double and cut to int.
                    String prefix = billNo.substring(0, 2);
                    int billType = (int) Utils.parseDouble(item.get("orderBillType"));
                    int state = (int) Utils.parseDouble(item.get("state"));
                    boolean isOrder = prefix.equals("XD");
                    RnPageHelper.jumpOrderPage(mContext, isOrder, longId.toString(), billNo, billType, state);
                    // The page is opened by RnPageHelper, so no intent is built here.
                    return;
                } else if (TodaySummaryHandDetailActivity.this.requestType.equals("SQK")) {
                    intent = new Intent(TodaySummaryHandDetailActivity.this, PaidBillActivity.class);
                    intent.putExtra("billType", Constants.BillType.PAID.getValue());
                } else if (TodaySummaryHandDetailActivity.this.requestType.equals("YSK")) {
                    intent = new Intent(TodaySummaryHandDetailActivity.this, PayAdvanceActivity.class);
                    intent.putExtra("fromType", 3);
                    intent.putExtra("billType",
                            Constants.BillType.PAY_ADVANCE.getValue());
                } else if (TodaySummaryHandDetailActivity.this.requestType.equals("SDHK")) {
                    intent = new Intent(TodaySummaryHandDetailActivity.this, PreOrderBillActivity.class);
                    intent.putExtra("billType",
                            Constants.BillType.PRE_ORDER.getValue());
                } else if (TodaySummaryHandDetailActivity.this.requestType.equals("FYZC")) {
                    intent = new Intent(TodaySummaryHandDetailActivity.this, CostPaySummaryActivity.class);
                    intent.putExtra("billType",
                            Constants.BillType.COST.getValue());
                }
                // Intent types other than "XSTHSK" share the lid and intentType extras; if no
                // branch matched, intent stays null and the tap does nothing.
                if (intent != null) {
                    intent.putExtra("lid", longId);
                    intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
                    TodaySummaryHandDetailActivity.this.startActivity(intent);
                }
            }
        });

        // Adapter callbacks for the tick mark and for the linked-order link inside a row.
        detailAdapter.setOnIViewClickListener(new OnOrderItemClickListener() {

            // 切换勾选状态
            @Override
            public void onOrderItemClick(View view, int position) {
                HashMap<String, String> map = mDatas.get(position);
                // A row marked "1" becomes "0"; any other value, including none, becomes "1", so a
                // fresh row's first tap marks it explicitly selected.
                String selectState = map.get("selectState");
                if (StringUtils.isNotEmpty(selectState)
                        && selectState.equals("1")) {
                    map.put("selectState", "0");
                } else {
                    map.put("selectState", "1");
                }
                detailAdapter.notifyDataSetChanged();
                // The count, total and select-all icon are recalculated after every toggle.
                updateIsSelectAllState();
            }

            // 查看关联
            @Override
            public void onAboutOrderNoClick(View view, String lid, String billNoPrefix) {
                // Only the "XS" and "TH" prefixes are handled, in any letter case, and each needs
                // view rights for its bill type; here lid is parsed with Long.parseLong, so it
                // must be a whole number, unlike the Double parse used on row tap.
                if (billNoPrefix.equalsIgnoreCase("XS")) {
                    if (RightManger.getInstance(TodaySummaryHandDetailActivity.this).hasViewRight(Constants.BillType.ORDER.getValue())) {
                        Intent intent = new Intent(mContext, SaleBillActivity.class);
                        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
                        intent.putExtra("lid", Long.parseLong(lid));
                        intent.putExtra("billType", Constants.BillType.ORDER.getValue());
                        startActivity(intent);
                    } else {
                        TodaySummaryHandDetailActivity.this.showToast(R.string.no_permission_check_sale_order);
                    }
                } else if (billNoPrefix.equalsIgnoreCase("TH")) {
                    if (RightManger.getInstance(TodaySummaryHandDetailActivity.this).hasViewRight(Constants.BillType.REJECTED_ORDER.getValue())) {
                        Intent intent = new Intent(mContext, RejectedOrderBillActivity.class);
                        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
                        intent.putExtra("lid", Long.parseLong(lid));
                        intent.putExtra("billType", Constants.BillType.REJECTED_ORDER.getValue());
                        startActivity(intent);
                    } else {
                        TodaySummaryHandDetailActivity.this.showToast(R.string.no_permission_check_reject_order);
                    }
                } else {
                    Log.e("Unknown order type=" + billNoPrefix);
                }
            }
        });
    }

    @Override
    protected Object initCurrentObject() {
        // Returns the intent that print() last built, or null before the first print.
        return this.mIntentPrint;
    }

    private void print() {
        // Printing is refused while a load is in flight, so the printed rows always come from a
        // finished load.
        if (isRequest) {
            showToast("请稍等...");
            return;
        }
        // Same value as the "billType" extra put on the print intent below.
        billType = 111;

        Map<String, Object> map = new HashMap<String, Object>();

        // The rows and total are serialized with gson into the "json" extra; the employee name,
        // phone and query date go as separate extras.
        map.put("detailsCollect", mDatas);
        map.put("totleCollect", totleForCollect);

        String jsonStr = gson.toJson(map);
        mIntentPrint = new Intent();
        mIntentPrint.putExtra("billType", 111);
        mIntentPrint.putExtra("json", jsonStr);

        mIntentPrint.putExtra("totleForCollect", totleForCollect);
        mIntentPrint.putExtra("workOperName", workOperName);
        mIntentPrint.putExtra("workOperPhone", workOperPhone);

        mIntentPrint.putExtra("queryDate", queryDate);

        // Only four types get a billTypeForPrint; "FYZC" has none, which matches its hidden print
        // icon.
        if (this.requestType.equals("SQK")) {
            mIntentPrint.putExtra("billTypeForPrint",
                    Constants.BillTypeForPrint.GATHERING_AND_DEBT.getValue());
        } else if (this.requestType.equals("XSTHSK")) {
            mIntentPrint.putExtra("billTypeForPrint",
                    Constants.BillTypeForPrint.TODAY_SUMMARY_SALERTNCOLLECT.getValue());
        } else if (this.requestType.equals("YSK")) {
            mIntentPrint.putExtra("billTypeForPrint",
                    Constants.BillTypeForPrint.GATHERING_PREPAY.getValue());
        } else if (this.requestType.equals("SDHK")) {
            mIntentPrint.putExtra("billTypeForPrint",
                    Constants.BillTypeForPrint.GATHERING_RESERVE.getValue());
        }

        // mIntentPrint is fully built before startPrint is called, since initCurrentObject hands
        // it out.
        this.startPrint();
    }


    /**
     * Recomputes the selection from mDatas: rows whose collectState is "1" are skipped entirely;
     * of the rest, only rows marked "0" count as unselected and every other row counts as
     * selected, so freshly loaded rows start out selected.
     */
    private void updateIsSelectAllState() {

        billNoList.clear();
        // Reset first so the count and total never carry over from the previous pass.
        selectCountAllAmount = 0d;

        if (mDatas != null && !mDatas.isEmpty()) {
            boolean hasBill = false;
            boolean hasSelect = false;
            // Example for "XSTHSK": one row with collectState "1", one with selectState "0", and
            // one with no selectState and nowPaidAmount "12.5" give billNoList of size 1, a total
            // of 12.5 and hasSelect true, so the icon shows ic_select_normal.
            for (HashMap<String, String> map : mDatas) {

                String collectState = map.get("collectState");
                if (StringUtils.isNotEmpty(collectState)
                        && collectState.equals("1")) {
                    continue;
                }

                hasBill = true;
                String selectState = map.get("selectState");
                if (StringUtils.isNotEmpty(selectState)
                        && selectState.equals("0")) {
                    hasSelect = true;
                } else {
                    billNoList.add(map.get("billNo"));
                    if (requestType.equals("XSTHSK")) {
                        // Each amount text is passed through Utils.formatDouble and
                        // Double.parseDouble, then added to the total through Utils.toBigDecimal
                        // and converted back to double.
                        selectCountAllAmount = Utils.toBigDecimal(
                                selectCountAllAmount)
                                .add(Utils.toBigDecimal(Double
                                        .parseDouble(Utils.formatDouble(map
                                                .get("nowPaidAmount")))))
                                .doubleValue();
                    } else if (requestType.equals("SQK")) {
                        selectCountAllAmount = Utils.toBigDecimal(
                                selectCountAllAmount)
                                .add(Utils.toBigDecimal(Double
                                        .parseDouble(Utils.formatDouble(map
                                                .get("leftAmount")))))
                                .doubleValue();
                    } else if (requestType.equals("YSK")) {
                        selectCountAllAmount = Utils.toBigDecimal(
                                selectCountAllAmount)
                                .add(Utils.toBigDecimal(Double
                                        .parseDouble(Utils.formatDouble(map
                                                .get("paidAmount")))))
                                .doubleValue();
                    } else if (requestType.equals("SDHK")) {
                        selectCountAllAmount = Utils.toBigDecimal(
                                selectCountAllAmount)
                                .add(Utils.toBigDecimal(Double
                                        .parseDouble(Utils.formatDouble(map
                                                .get("afterDiscountAmount")))))
                                .doubleValue();
                    } else if (requestType.equals("FYZC")) {
                        // 费用支出
                        selectCountAllAmount = Utils.toBigDecimal(
                                selectCountAllAmount)
                                .add(Utils.toBigDecimal(Double
                                        .parseDouble(Utils.formatDouble(map
                                                .get("payAmount")))))
                                .doubleValue();
                    }

                }

            }
            // Any unselected row gives the normal icon and a fully selected list gives the
            // selected icon; with no selectable rows, the unpress icon set next overrides both.
            if (hasSelect) {
                this.iv_select_all.setImageResource(R.drawable.ic_select_normal);
            } else {
                this.iv_select_all.setImageResource(R.drawable.ic_select);
            }
            if (!hasBill) {
                this.iv_select_all.setImageResource(R.drawable.ic_select_unpress);
            }
        }
        /** 更新底部按钮状态 **/
        this.btn_submit.setText("确认上交 (" + billNoList.size() + ")");
        this.tv_all_delivery_amount.setText(getString(R.string.money_str,
                NumberUtils.formatMin2WithSeparator(selectCountAllAmount)));
    }

    @Override
    @OnClick({R.id.layout_select_all, R.id.ll_sele_saleman, R.id.btn_submit, R.id.navbar_back_btn, R.id.navbar_right_more})
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button finishes with the slide-right animation.
            case R.id.navbar_back_btn:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.navbar_right_more:
                this.print();
                break;

            case R.id.layout_select_all:
                // Flips the stored flag and applies it to every row.
                this.isSelectAll = !isSelectAll;
                this.updateSelectState(isSelectAll);
                break;
            case R.id.ll_sele_saleman:
                goToQueryOtherUser();
                break;
            case R.id.btn_submit:
                submitCollectMoney();
                break;
            default:
                break;
        }
    }


    /**
     * 确定上交
     */
    private void submitCollectMoney() {
        // Submitting needs at least one selected bill and a chosen employee; with the employee
        // cleared through the selector's reset, this stops at the "请选择员工" toast.
        if (billNoList.size() == 0) {
            showToast("请选择上交数据 ");
            return;
        }

        Map<String, Object> request = new HashMap<String, Object>();
        if (StringUtils.isNotEmpty(workOperId)) {
            request.put("workOperId", workOperId);
            if (StringUtils.isNotEmpty(dateType)) {
                request.put("dateType", dateType);
            }
            if (StringUtils.isNotEmpty(dateType) && dateType.equals("o")) {
                request.put("dateStart", dateStart);
                request.put("dateEnd", dateEnd);
            }
            // Besides "level" and "bills", the request carries the same employee and date filters
            // as loadCollectDetailData.
            request.put("level", 2);
            List<HashMap<String, Object>> bills = new ArrayList<HashMap<String, Object>>();
            for (HashMap<String, String> map : mDatas) {
                String selectState = map.get("selectState");
                // Rows not marked "0" are sent here, matching how billNoList counts rows with no
                // selectState.
                if (!"0".equals(selectState)) {
                    String billNo = map.get("billNo");
                    HashMap<String, Object> innerMap = new HashMap<String, Object>();
                    // Checking billNoList keeps rows with collectState "1" out of the request,
                    // because updateIsSelectAllState never adds them to that list.
                    if (billNoList.contains(billNo)) {
                        innerMap.put("billNo", billNo);
                        // The work time is taken from the row's "workTime1" key.
                        innerMap.put("workTime", map.get("workTime1"));
                        bills.add(innerMap);
                    }
                }
            }
            request.put("bills", bills);
            // Connectivity is checked only after the request is built; without a network
            // connection nothing is posted.
            if (!Utils.checkNetWork(MainApplication.getContext())) {
                showToast("网络异常");
                return;
            }
            // Failure and a false result only show a toast; a successful result reloads the list,
            // which resets the selection from the new data.
            HttpUtils.postNew(Api.ACTION.COLLECTMONEY, null,
                    new AbstractResult(MainApplication.getContext()) {

                        @Override
                        public void onFailure(Call call, Exception e) {
                            TodaySummaryHandDetailActivity.this.showToast("数据异常");
                        }

                        @Override
                        public void onResponse(ResultRsp result) {
                            if (!result.isResult()) {
                                TodaySummaryHandDetailActivity.this.showToast(result.getInfo());
                                return;
                            }
                            TodaySummaryHandDetailActivity.this.showToast("已成功上交");

                            TodaySummaryHandDetailActivity.this.loadCollectDetailData();
                        }
                    }, null, false, request);

        } else {
            showToast("请选择员工");
            return;
        }
    }

    /**
     * Opens the salesman selector; picking someone switches the filter to that employee, while
     * reset clears the employee so the next load is sent without workOperId.
     */
    private void goToQueryOtherUser() {
        if (isFinishing()) {
            return;
        }
        SalesmanSelectDialog instance = SalesmanSelectDialog.getInstance();
        instance.show(this, new MyHandler() {

            @Override
            public void onHandleMessage(Message msg) {
                switch (msg.what) {
                    case BaseListDialog.MSG_SELECTED:
                        // Only the first salesman of the returned list is used; a null or empty
                        // list leaves everything unchanged.
                        List<Salesman> salemans = (List<Salesman>) msg.obj;
                        if (salemans == null || salemans.isEmpty()) {
                            return;
                        }
                        Salesman salesman = salemans.get(0);
                        tv_customer.setText(salesman.getName());
                        tv_customer.setTag(salesman.getId());

                        workOperId = salesman.getId();
                        workOperName = salesman.getName();
                        workOperPhone = salesman.getPhone();
                        loadCollectDetailData();

                        break;
                    case BaseListDialog.MSG_RESET:
                        // 获取所有
                        tv_customer.setText("");
                        tv_customer.setTag("");

                        workOperId = "";
                        workOperName = "";
                        workOperPhone = "";
                        loadCollectDetailData();
                        break;
                    default:
                        break;
                }
            }
        });
        // setNoSubmitButton is called on the dialog after show.
        instance.setNoSubmitButton();
    }

    /**
     * 更新勾选状态
     *
     * @param isSelect
     */
    private void updateSelectState(boolean isSelect) {
        // Sets the mark on every row, including rows with collectState "1"; those are still
        // skipped by the recount.
        for (HashMap<String, String> map : mDatas) {
            if (isSelect) {
                map.put("selectState", "1");
            } else {
                map.put("selectState", "0");
            }
        }
        this.detailAdapter.notifyDataSetChanged();
        this.updateIsSelectAllState();
    }

    /**
     * True from the start of loadCollectDetailData until its handler runs; print() is refused
     * while it is set.
     */
    private boolean isRequest = false;

    /**
     * 加载数据
     */
    private void loadCollectDetailData() {
        // Loads the rows for the current employee and dates; the handler is built with the type id
        // that CommonService.getTodaySummaryTypeId gives for requestType, and requestType is
        // passed to the call as well.
        this.isRequest = true;
        showProgressDialog();
        Map<String, Object> request = new HashMap<String, Object>();
        if (StringUtils.isNotEmpty(workOperId)) {
            request.put("workOperId", workOperId);
        }
        if (StringUtils.isNotEmpty(dateType)) {
            request.put("dateType", dateType);
        }
        if (StringUtils.isNotEmpty(dateType) && dateType.equals("o")) {
            request.put("dateStart", dateStart);
            request.put("dateEnd", dateEnd);
        }
        CommonService
                .getInstance()
                .getTodaySummaryDetails(
                        request,
                        new CommonHandler(CommonService
                                .getTodaySummaryTypeId(this.requestType)) {

                            @SuppressWarnings("unchecked")
                            @Override
                            public void handleMessage(Message msg) {
                                // Cleared for every message, and the progress dialog is dismissed
                                // after the switch in every case, including unknown codes.
                                TodaySummaryHandDetailActivity.this.isRequest = false;
                                switch (msg.what) {
                                    case Integer.MIN_VALUE:
                                        // Integer.MIN_VALUE and 8 both empty the list and recount
                                        // before notifying the adapter; they differ only in the
                                        // toast shown.
                                        mDatas.clear();
                                        TodaySummaryHandDetailActivity.this.showToast(R.string.msg_net_iserr);
                                        TodaySummaryHandDetailActivity.this.updateIsSelectAllState();
                                        TodaySummaryHandDetailActivity.this.detailAdapter
                                                .notifyDataSetChanged();
                                        break;
                                    case 8:
                                        mDatas.clear();
                                        TodaySummaryHandDetailActivity.this.showToast("暂无数据");
                                        TodaySummaryHandDetailActivity.this.updateIsSelectAllState();
                                        TodaySummaryHandDetailActivity.this.detailAdapter
                                                .notifyDataSetChanged();
                                        break;
                                    case 7:
                                        mDatas.clear();
                                        // Code 7 carries the row list in msg.obj and the total in
                                        // the bundle; a null or empty list leaves mDatas empty.
                                        List<HashMap<String, String>> list = (List<HashMap<String, String>>) msg.obj;
                                        if (list != null && !list.isEmpty()) {
                                            mDatas.addAll(list);
                                        }

                                        // Bundle.getString returns null when "totle" is missing,
                                        // so totleForCollect can become null and be printed that
                                        // way.
                                        totleForCollect = msg.getData().getString("totle");

                                        // The recount runs before the adapter is notified; new
                                        // rows have no selectState, so all of them that are not
                                        // collected count as selected.
                                        TodaySummaryHandDetailActivity.this.updateIsSelectAllState();
                                        TodaySummaryHandDetailActivity.this.detailAdapter.notifyDataSetChanged();

                                        break;
                                    default:
                                        break;
                                }
                                TodaySummaryHandDetailActivity.this.dismissProgressDialog();
                            }
                        }, this.requestType);

    }
}
