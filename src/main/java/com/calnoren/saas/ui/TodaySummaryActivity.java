/*
 * Shows a salesman's collection summary for a chosen date range and lets the user hand in all of
 * that salesman's uncollected bills at once. onCreate binds the views, sets the presenter to the
 * thirty-day undelivered date mode, then fetches the salesman list to pick a default salesman
 * before the first load. Every reload goes loadReportData → getServerData, whose response is
 * parsed into a SalesmanCheckBill and drawn by parseJson. parseJson also rebuilds, in display
 * order, the list of TodaySummary rows the presenter holds. The last response's salesmanCheckBill
 * and unCollectedIds are what submitCollectMoney checks and sends. Date-menu picks, salesman
 * selection and a successful submit each update presenter state and then reload.
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseListDialog;
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.todaysummary.TodaySummaryContract;
import com.calnoren.saas.mvp.todaysummary.TodaySummaryPresenter;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.pojo.TodaySummary;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.SalesmanCheckBill;
import com.calnoren.saas.report.BaseReportActivity;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.view.ActionItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report screen built on BaseReportActivity that also serves as the presenter's view, so
 * TodaySummaryPresenter calls back into it for toasts, loading state, strings and printing.
 */
public class TodaySummaryActivity extends BaseReportActivity
        implements View.OnClickListener, TodaySummaryContract.View {

    private static final String TAG = "TodaySummaryActivity";
    /**
     * Intent extra read in onCreate; when it is absent the default -1 means no preset salesman.
     */
    public final static String KEY_DEFAULT_SALESMAN_ID = "default_customer_id";
    public final static String KEY_DEFAULT_DATE = "default_date";

    /**
     * Bill parsed from the last successful load; it stays null until then, and submitCollectMoney
     * refuses to submit while it is null.
     */
    private SalesmanCheckBill salesmanCheckBill;
    private Gson gson;
    /**
     * Gson array of bill ids from the last response; it is replaced only when the response has
     * totalUnCollectedIds, so a response without that key leaves the earlier array in place.
     */
    private JsonArray unCollectedIds;
    /**
     * Created while the activity is constructed on the main thread, so Runnables posted to it run
     * on the UI thread.
     */
    private Handler mHandler = new Handler();

    @BindView(R.id.layout_btm_submit)
    View layout_btm_submit;

    /**
     * Permission result from initData; it decides whether the bottom submit bar is shown at all.
     */
    private boolean isConfirmDelivery;

    @BindView(R.id.btn_submit)
    TextView btn_submit;

    @BindView(R.id.tv_sale_deal)
    TextView tv_sale_deal;

    @BindView(R.id.tv_sale_undeal)
    TextView tv_sale_undeal;

    @BindView(R.id.tv_return_deal)
    TextView tv_return_deal;

    @BindView(R.id.tv_return_undeal)
    TextView tv_return_undeal;

    @BindView(R.id.tv_debt_deal)
    TextView tv_debt_deal;

    @BindView(R.id.tv_debt_undeal)
    TextView tv_debt_undeal;

    @BindView(R.id.tv_paidform_deal)
    TextView tv_paidform_deal;

    @BindView(R.id.tv_paidform_undeal)
    TextView tv_paidform_undeal;

    @BindView(R.id.tv_orderpay_deal)
    TextView tv_orderpay_deal;

    @BindView(R.id.tv_orderpay_undeal)
    TextView tv_orderpay_undeal;

    @BindView(R.id.tv_expend_deal)
    TextView tv_expend_deal;

    @BindView(R.id.tv_expend_undeal)
    TextView tv_expend_undeal;

    @BindView(R.id.tv_total_deal)
    TextView tv_total_deal;

    @BindView(R.id.tv_total_undeal)
    TextView tv_total_undeal;

    @BindView(R.id.tv_date_type_select)
    TextView tv_date_type_select;

    @BindView(R.id.tv_customer)
    TextView tv_customer;

    @BindView(R.id.tv_all_delivery_amount)
    TextView tv_all_delivery_amount;

    /**
     * Hands the base report class a new empty Intent; nothing in this class reads it back.
     */
    @Override
    protected Object initCurrentObject() {
        return new Intent();
    }

    /**
     * True only until the first onResume, so the first resume does not start a second load on top
     * of the one getDefaultSalesman triggers.
     */
    private boolean mIsFromOnCreate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup the base class makes during
        // its own setup finds this layout.
        setContentView(R.layout.activity_todaysummary);
        super.onCreate(savedInstanceState);
        setmNameForMobclickAgent(getString(R.string.text_todaysummary));
        mPresenter = new TodaySummaryPresenter(this);
        // Binding must come before initData and initView because both touch bound views such as
        // tv_date_type_select and layout_btm_submit.
        ButterKnife.bind(this);
        initData();
        initView();
        initListener();
        // The first report load happens inside this call's callback, not directly in onCreate.
        getDefaultSalesman(getIntent().getLongExtra(KEY_DEFAULT_SALESMAN_ID, -1));
    }

    private void initData() {
        gson = new Gson();
        // Asks RightManger whether button 45 under PAID_SUMMARY is allowed; without that right the
        // user can view the summary but not submit it.
        isConfirmDelivery = RightManger.getInstance(this).isUsedButton(45L, RightManger.RIGHT_ID.PAID_SUMMARY);
        tv_date_type_select.setText(R.string.thirty_un_deliver);
        // The starting label and presenter mode must agree; unlike today and yesterday, no tag is
        // set on the selector for this mode.
        mPresenter.onUnDriverTypeSet();
        tv_date_type_select.setOnClickListener(this);

        // Menu entries appear in the order added: thirty-day undelivered, today, yesterday, other.
        addDateMenu(getString(R.string.thirty_un_deliver));
        addDateMenu(getString(R.string.text_chart_today));//今天
        addDateMenu(getString(R.string.text_yestoday));//昨天
        addDateMenu(getString(R.string.text_other));//其他
    }

    private void initView() {
        setNavTitle(R.string.text_todaysummary);
        if (isConfirmDelivery) layout_btm_submit.setVisibility(View.VISIBLE);
        else layout_btm_submit.setVisibility(View.GONE);
        backUp.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        addDateMenuListener(getFixedDatePopItemListener());
    }

    /**
     * Resolves the starting salesman, then always loads the report, whatever the salesman request
     * returns. Without network it only toasts and returns, so no report is loaded until the user
     * changes a filter or the screen resumes again.
     */
    private void getDefaultSalesman(final long id) {
        if (!Utils.checkNetWork(this)) {
            showToast(R.string.msg_net_iserr);
            return;
        }
        // This dialog is dismissed later by getServerData, either in its no-network branch or in
        // the request's onAfter.
        showProgressDialog(R.string.text_wating);

        // The empty string is passed as the list filter; the result comes back as a Message on
        // this Handler.
        CommonService.getInstance().getSalesmanList("", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == HandlerMessageCode.OK) {//网络获取数据成功
                    List<Salesman> array = (List<Salesman>) msg.obj;
                    if (array != null && array.size() > 0) {
                        // With a preset id, every salesman whose parsed id equals it is applied in
                        // turn, so if ids repeat the last match wins; with no match nothing is
                        // selected.
                        if (id != -1) {
                            for (Salesman salesman : array) {
                                if (Utils.parseLong(salesman.getId()) == id) {
                                    mPresenter.setSalesman(salesman);
                                    tv_customer.setText(salesman.getName());
                                    tv_customer.setTag(salesman.getId());
                                }
                            }
                        } else if (array.size() == 1) {
                            // With no preset id, a lone salesman is picked automatically; with two
                            // or more none is chosen and the report loads without workOperId.
                            Salesman salesman = array.get(0);
                            mPresenter.setSalesman(salesman);
                            tv_customer.setText(salesman.getName());
                            tv_customer.setTag(salesman.getId());
                        }
                    }
                }
                // Outside every branch, so a failed message or an empty list still loads the
                // report and closes the progress dialog.
                loadReportData();
            }
        });
    }

    /**
     * Matches the tapped item by its title text. Today and yesterday also store a DateType tag on
     * the selector. The thirty-day branch sets no tag, so any tag left from an earlier choice
     * stays. Titles not matched here cause no reload.
     */
    @Override
    protected void handleOnDateItemClick(ActionItem item, int position) {
        if (item.mTitle.equals(getString(R.string.text_chart_today))) {//今天
            tv_date_type_select.setText(R.string.text_chart_today);
            tv_date_type_select.setTag(Constants.DateType.TODAY.getType());
            mPresenter.onTodayTypeSet();
            loadReportData();
        } else if (item.mTitle.equals(getString(R.string.text_yestoday))) {//昨天
            tv_date_type_select.setText(R.string.text_yestoday);
            tv_date_type_select.setTag(Constants.DateType.YESTODAY.getType());
            mPresenter.onYesterdayTypeSet();
            loadReportData();
        } else if (item.mTitle.equals(getString(R.string.thirty_un_deliver))) {
            tv_date_type_select.setText(R.string.thirty_un_deliver);
            mPresenter.onUnDriverTypeSet();
            loadReportData();
        }

    }

    /**
     * Switches the presenter to the custom range and relabels the selector, but does not reload
     * here.
     */
    @Override
    protected void handleOnOtherDatePick() {
        mPresenter.onTherTypeSet();
        tv_date_type_select.setText(getString(R.string.text_other));
    }


    /**
     * Reloads whenever the user comes back from another screen, such as a detail or history page,
     * so counts changed there are shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsFromOnCreate) {
            loadReportData();
        }
        mIsFromOnCreate = false;
    }

    @Override
    protected void loadReportData() {
        getServerData();
    }

    /**
     * One handler for the navigation, filter, print and submit controls and the detail rows.
     * Detail rows either open TodaySummaryHandDetailActivity with a type code string or open a
     * dedicated goods screen.
     */
    @Override
    @OnClick({R.id.navbar_back_btn, R.id.tv_date_type_select, R.id.ll_sele_saleman, R.id.lay_history_recoder, R.id.lay_print, R.id.btn_submit, R.id.llReadyCollectAmount, R.id.llSQAmount, R.id.llReturnGoods, R.id.ll_PreoderGoods, R.id.llCostPay, R.id.llGivenGoods, R.id.llSaleGoods, R.id.layout_Return_SaleCollect})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_back_btn:
                finish();
                // Same slide-out animation as onBackPressed, so both ways of leaving look alike.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;

            case R.id.tv_date_type_select://选择日期
                // The fixed offsets place the date popup relative to the selector.
                showDateMenu(v, -100, 20);
                break;

            case R.id.ll_sele_saleman://选择员工
                goToQueryOtherUser();
                break;

            case R.id.lay_history_recoder://历史记录
                // History is filtered only by the selected salesman's name and id, not by the
                // current date range.
                Intent intent = new Intent(this, TodaySummaryHandHistoryActivity.class);
                intent.putExtra("workOperName", mPresenter.getWorkOperName());
                intent.putExtra("workOperId", mPresenter.getWorkID());
                startActivity(intent);
                break;

            case R.id.lay_print:
                mPresenter.onPrintClick();
                break;

            case R.id.btn_submit://全部上交
                submitCollectMoney();
                break;

            case R.id.llReadyCollectAmount://应收款
                // The code strings are passed unchanged as requestType; the detail screen chooses
                // what to show from them.
                startSummaryDetail("YSK");
                break;

            case R.id.llSQAmount://顺欠款
                startSummaryDetail("SQK");
                break;
            case R.id.llReturnGoods://退货商品
                startRtnGoodsActivity();
                break;
            case R.id.ll_PreoderGoods://预定收款
                startSummaryDetail("SDHK");
                break;
            case R.id.llCostPay://费用支出
                startSummaryDetail("FYZC");
                break;
            case R.id.llGivenGoods://赠品
                startGivenGoodsActivity();
                break;
            case R.id.llSaleGoods://销售商品
                startSaleGoodsActivity();
                break;
            case R.id.layout_Return_SaleCollect://退货收款
                startSummaryDetail("XSTHSK");
                break;
            default:
                break;
        }
    }

    /**
     * 全部上交
     */
    private void submitCollectMoney() {

        if (salesmanCheckBill == null || salesmanCheckBill.getUncollectedTotalNum() == 0) {
            showToast("暂无未上交数据");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        if (StringUtils.isNotEmpty(mPresenter.getWorkID())) {
            map.put("workOperId", mPresenter.getWorkID());
        } else {
            showToast("请选择员工");
            return;
        }
        map.put("type", mPresenter.getDateType());
        // Only when the presenter's date type is "o" are start and end dates sent; the other modes
        // are identified by type alone.
        if ("o".equals(mPresenter.getDateType())) {
            map.put("dateStart", getDateStart());
            map.put("dateEnd", getDateEnd());
        }
        map.put("level", 1);
        map.put("bills", unCollectedIds);

        if (!Utils.checkNetWork(MainApplication.getContext())) {
            showToast("网络异常");
            return;
        }

        // The query parameters are null and the map is passed as the last argument, so the fields
        // go in the request body built by HttpUtils.postNew.
        HttpUtils.postNew(Api.ACTION.COLLECTMONEY, null, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onFailure(Call call, Exception e) {
                showToast("数据异常");
            }

            @Override
            public void onResponse(ResultRsp result) {
                if (!result.isResult()) {
                    showToast(result.getInfo());
                } else {
                    showToast("已成功上交");
                    // Reloading refreshes salesmanCheckBill and unCollectedIds, so a second tap
                    // sees the updated state rather than the bills just submitted.
                    loadReportData();
                }

            }
        }, null, false, map);

    }

    /**
     * 跳转上交明细
     */
    private void startSummaryDetail(String type) {
        // The detail screen gets the same salesman, date mode, custom range and query date as this
        // summary, so its rows match the totals shown here.
        Intent intent = new Intent(this, TodaySummaryHandDetailActivity.class);
        intent.putExtra("requestType", type);
        intent.putExtra("workOperName", mPresenter.getWorkOperName());
        intent.putExtra("workOperPhone", mPresenter.getWorkOperPhone());
        intent.putExtra("dateType", mPresenter.getDateType());
        intent.putExtra("workOperId", mPresenter.getWorkID());
        intent.putExtra("dateStart", getDateStart());
        intent.putExtra("dateEnd", getDateEnd());
        intent.putExtra("queryDate", mPresenter.getQueryDate());

        startActivity(intent);
    }

    /**
     * 前往查询其他用户
     */
    private void goToQueryOtherUser() {
        // Skipped while finishing, so the dialog is not shown over an activity that is closing.
        if (isFinishing()) {
            return;
        }

        SalesmanSelectDialog selectDialog = SalesmanSelectDialog.getInstance();
        selectDialog.show(this, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                switch (msg.what) {
                    // Only the first selected salesman is used; an empty selection changes nothing
                    // and does not reload.
                    case BaseListDialog.MSG_SELECTED:
                        List<Salesman> salesmanList = (List<Salesman>) msg.obj;
                        if (salesmanList == null || salesmanList.isEmpty()) {
                            break;
                        }
                        Salesman salesman = salesmanList.get(0);
                        mPresenter.setSalesman(salesman);
                        tv_customer.setText(salesman.getName());
                        tv_customer.setTag(salesman.getId());
                        loadReportData();
                        break;
                    // Reset clears the label, tag and presenter salesman, and the reload then runs
                    // without workOperId.
                    case BaseListDialog.MSG_RESET:
                        tv_customer.setText("");
                        tv_customer.setTag("");
                        mPresenter.setSalesman(null);
                        loadReportData();
                        break;
                }
            }
        });
        // Called after show on the same dialog instance, so a pick in the list is reported
        // straight away instead of waiting for a submit button.
        selectDialog.setNoSubmitButton();
    }

    /**
     * 销售商品
     */
    private void startSaleGoodsActivity() {
        // Sale, given and returned goods screens all get the same date range, mode and salesman
        // from the presenter.
        startActivity(TodaySummarySaleGoodsActivity.getIntent(this, getDateStart(), getDateEnd(), mPresenter.getDateType(), mPresenter.getSalesman()));
    }

    /**
     * 赠品
     */
    private void startGivenGoodsActivity() {
        startActivity(TodaySummaryGivenGoodsActivity.getIntent(this, getDateStart(), getDateEnd(), mPresenter.getDateType(), mPresenter.getSalesman()));
    }

    /**
     * 退货商品
     */
    private void startRtnGoodsActivity() {
        startActivity(TodaySummaryReturnGoodsActivity.getIntent(this, getDateStart(), getDateEnd(), mPresenter.getDateType(), mPresenter.getSalesman()));
    }

    /**
     * 获取服务数据
     */
    private void getServerData() {
        // Sends the current date mode, the salesman id when one is set, and whatever date fields
        // addOtherDateParams adds. On success it stores the ids and the bill and renders them; a
        // parse or render error is logged and toasted.
        if (!Utils.checkNetWork(this)) {
            showToast(R.string.msg_net_iserr);
            // The request callbacks never run on this path, so the dialog opened by
            // getDefaultSalesman is closed here instead.
            dismissProgressDialog();
            return;
        }
        // TreeMap keeps the parameters sorted by key.
        Map<String, Object> params = new TreeMap<>();
        params.put("type", mPresenter.getDateType());
        if (StringUtils.isNotEmpty(mPresenter.getWorkID())) {
            params.put("workOperId", mPresenter.getWorkID());
        }
        addOtherDateParams(params);
        HttpUtils.postNew(Api.ACTION.GETSALESMANCHECK, params, new AbstractResult(this) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The dialog is shown only once the request is built, and onAfter closes it on
                // both success and failure.
                showProgressDialog(R.string.text_wating);
            }

            @Override
            public void onAfter() {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(ResultRsp result) {
                if (!result.isResult()) {
                    showToast(result.getInfo());
                } else {

                    try {
                        // The cast, the id parsing, the Gson mapping and all of parseJson run
                        // inside this try, so a malformed payload or a missing view ends in the
                        // failure toast instead of a crash.
                        JSONObject jsonData = (JSONObject) result.getRetData();
                        if (jsonData.has("totalUnCollectedIds")) {
                            // The ids arrive as a JSON array held in a string and are parsed into
                            // a Gson JsonArray, ready for the submit body.
                            String ids = jsonData.optString("totalUnCollectedIds");
                            unCollectedIds = new JsonParser().parse(ids).getAsJsonArray();
                        }
                        // The whole data object, including totalUnCollectedIds, is mapped onto
                        // SalesmanCheckBill.
                        salesmanCheckBill = gson.fromJson(jsonData.toString(), new TypeToken<SalesmanCheckBill>() {
                        }.getType());
                        parseJson(salesmanCheckBill);
                    } catch (Exception e) {
                        Log.e(TAG, "error = " + e.getMessage());
                        showToast(R.string.get_serverdata_failed);
                    }
                }
            }
        }, null, false, null);
    }

    /**
     * Renders one bill section by section: sales, returns, debt, prepay, preorder, expenditure,
     * subtotal, payment list, discount and goods kinds. Each value is written to its view and also
     * appended as a TodaySummary, after the presenter's list is cleared, so that list mirrors this
     * order on every load. In each section the "deal" view shows only when its collected amount is
     * non-null and non-zero, and the "undeal" view only when its uncollected count is not 0.
     */
    private void parseJson(SalesmanCheckBill salesman) throws JSONException {
        TextView tv_salemoney = (TextView) findViewById(R.id.tv_salemoney);
        TextView tv_returnmoney = (TextView) findViewById(R.id.tv_returnmoney);
        TextView tv_debtmoney = (TextView) findViewById(R.id.tv_debtmoney);
        TextView tv_orderLeftOrignAmount = (TextView) findViewById(R.id.tv_orderLeftOrignAmount);//订单剩余金额
        TextView tv_leftPrepayAmount = (TextView) findViewById(R.id.tv_leftPrepayAmount);//订单剩余预付

        TextView tv_paidfromAdvanced = (TextView) findViewById(R.id.tv_paidfrom_advanced);//收预收款
        TextView tv_expendmoney = (TextView) findViewById(R.id.tv_expendmoney);

        TextView tv_paidfrom_amount = (TextView) findViewById(R.id.tv_paidfrom_amount);
        TextView tv_discount = (TextView) findViewById(R.id.tv_discount);
        TextView tvSaleTotalAmount = (TextView) findViewById(R.id.tv_saleTotalAmount);// 销售总金额
        TextView tvSalePrepayAmount = (TextView) findViewById(R.id.tv_salePrepayAmount);//销售预付部分
        TextView tvSaleDebtAmount = (TextView) findViewById(R.id.tv_saleDebtAmount);//销售欠款部分
        TextView tvReturnSaleAmount = (TextView) findViewById(R.id.tv_rejectedTotalAmount);//退货总金额
        TextView tvRejectedPrepayAmount = (TextView) findViewById(R.id.tv_rejectedPrepayAmount);
        TextView tvRejectedDebtAmount = (TextView) findViewById(R.id.tv_rejectedDebtAmount);
        TextView tvPreOrderAmount = (TextView) findViewById(R.id.tv_preOrderAmount);//预定金额
        TextView tvSaleTypes = (TextView) findViewById(R.id.tv_saleTypes);//销售种数
        TextView tvRejectTypes = (TextView) findViewById(R.id.tv_rejectTypes);//退货种数
        TextView tvGivenTypes = (TextView) findViewById(R.id.tv_givenTypes);//赠品种数
        TextView tvOrderTotalAmount = (TextView) findViewById(R.id.tv_orderTotalAmount);//收预订-订单总金额
        TextView tvOrderPayAmount = (TextView) findViewById(R.id.tv_orderPayAmount);//预订部分
        TextView tvOrderPrepayAmount = (TextView) findViewById(R.id.tv_orderPrepayAmount);//订单预付部分
        TextView tvOrderDebtAmount = (TextView) findViewById(R.id.tv_orderDebtAmount);//订单欠款

        LinearLayout llPayListTip = (LinearLayout) findViewById(R.id.ll_payList_tip);
        LinearLayout ll_payList = (LinearLayout) findViewById(R.id.ll_payList);
        // Clears rows from the previous load; without this every reload would append another copy
        // of the payment list.
        if (ll_payList != null) ll_payList.removeAllViews();

        // Cleared before any add, so the presenter never mixes rows from two responses.
        mPresenter.clearTodaySummary();

        //销售金额标题
        tv_salemoney.setText(NumberUtils.formatMin2WithSeparator(salesman.getSaleAmount()));
        // Title rows store "" when the amount is null, while most other rows hand the raw value,
        // null included, to the formatter.
        TodaySummary summary = new TodaySummary(getString(R.string.label_salemoney), salesman.getSaleAmount() == null ? "" : NumberUtils.formatMin2WithSeparator(salesman.getSaleAmount()));
        mPresenter.addTodaySummary(summary);
        //销售总金额
        tvSaleTotalAmount.setText(NumberUtils.formatMin2WithSeparator(salesman.getSaleTotalAmount()));
        // Non-title rows are labelled with fixed "lable_" keys rather than localized strings.
        summary = new TodaySummary("lable_saleTotalAmount", NumberUtils.formatMin2WithSeparator(salesman.getSaleTotalAmount()));
        mPresenter.addTodaySummary(summary);
        //销售预付部分
        tvSalePrepayAmount.setText(NumberUtils.formatMin2WithSeparator(salesman.getSalePrepayAmount()));
        summary = new TodaySummary("lable_salePrepayAmount", NumberUtils.formatMin2WithSeparator(salesman.getSalePrepayAmount()));
        mPresenter.addTodaySummary(summary);
        //销售欠款部分
        tvSaleDebtAmount.setText(NumberUtils.formatMin2WithSeparator(salesman.getSaleDebtAmount()));
        summary = new TodaySummary("lable_saleDebtAmount", NumberUtils.formatMin2WithSeparator(salesman.getSaleDebtAmount()));
        mPresenter.addTodaySummary(summary);
        //销售预订金额
        tvPreOrderAmount.setText(NumberUtils.formatMin2WithSeparator(salesman.getPreOrderAmount()));
        summary = new TodaySummary("lable_preOrderAmount", NumberUtils.formatMin2WithSeparator(salesman.getPreOrderAmount()));
        mPresenter.addTodaySummary(summary);

        //应收款处理
        tv_sale_deal.setText(String.format(getString(R.string.text_deal_str), NumberUtils.formatMin2WithSeparator(salesman.getSaleCollectedAmount())));
        summary = new TodaySummary("lable_saleCollectedAmount", NumberUtils.formatMin2WithSeparator(salesman.getSaleCollectedAmount()));
        mPresenter.addTodaySummary(summary);
        tv_sale_undeal.setText(String.format(getString(R.string.text_undealnum_str), String.valueOf(salesman.getUncollectedSaleNum())));
        summary = new TodaySummary("lable_uncollectedSaleNum", salesman.getUncollectedSaleNum());
        mPresenter.addTodaySummary(summary);
        // For example a collected amount of 0.00 hides the view just like null does, while 12.50
        // shows it.
        if (salesman.getSaleCollectedAmount() != null && salesman.getSaleCollectedAmount().doubleValue() != 0) {
            tv_sale_deal.setVisibility(View.VISIBLE);
        } else tv_sale_deal.setVisibility(View.GONE);

        // A count of 3 shows "undeal" with 3, while 0 hides it.
        if (salesman.getUncollectedSaleNum() == 0) {
            tv_sale_undeal.setVisibility(View.GONE);
        } else tv_sale_undeal.setVisibility(View.VISIBLE);

        //退货金额标题
        tv_returnmoney.setText(NumberUtils.formatMin2WithSeparator(salesman.getRejectedAmount()));
        summary = new TodaySummary(getString(R.string.label_returnmoney), salesman.getRejectedAmount() == null ? "" : NumberUtils.formatMin2WithSeparator(salesman.getRejectedAmount()));
        mPresenter.addTodaySummary(summary);
        //退货总金额
        tvReturnSaleAmount.setText(NumberUtils.formatMin2WithSeparator(salesman.getRejectedTotalAmount()));
        summary = new TodaySummary("lable_rejectedTotalAmount", NumberUtils.formatMin2WithSeparator(salesman.getRejectedTotalAmount()));
        mPresenter.addTodaySummary(summary);
        //退货预付部分金额
        tvRejectedPrepayAmount.setText(NumberUtils.formatMin2WithSeparator(salesman.getRejectedPrepayAmount()));
        summary = new TodaySummary("lable_rejectedPrepayAmount", NumberUtils.formatMin2WithSeparator(salesman.getRejectedPrepayAmount()));
        mPresenter.addTodaySummary(summary);
        //退货部分欠款金额
        tvRejectedDebtAmount.setText(NumberUtils.formatMin2WithSeparator(salesman.getRejectedDebtAmount()));
        summary = new TodaySummary("lable_rejectedDebtAmount", NumberUtils.formatMin2WithSeparator(salesman.getRejectedDebtAmount()));
        mPresenter.addTodaySummary(summary);

        //退货处理
        tv_return_deal.setText(String.format(getString(R.string.text_deal_str), NumberUtils.formatMin2WithSeparator(salesman.getReturnCollectedAmount())));
        summary = new TodaySummary("lable_returnCollectedAmount", NumberUtils.formatMin2WithSeparator(salesman.getReturnCollectedAmount()));
        mPresenter.addTodaySummary(summary);
        tv_return_undeal.setText(String.format(getString(R.string.text_undealnum_str), String.valueOf(salesman.getUncollectedReturnNum())));
        summary = new TodaySummary("lable_uncollectedReturnNum", salesman.getUncollectedReturnNum());
        mPresenter.addTodaySummary(summary);
        if (salesman.getReturnCollectedAmount() != null && salesman.getReturnCollectedAmount().doubleValue() != 0) {
            tv_return_deal.setVisibility(View.VISIBLE);
        } else tv_return_deal.setVisibility(View.GONE);

        if (salesman.getUncollectedReturnNum() == 0) {
            tv_return_undeal.setVisibility(View.GONE);
        } else tv_return_undeal.setVisibility(View.VISIBLE);


        //欠款标题
        tv_debtmoney.setText(NumberUtils.formatMin2WithSeparator(salesman.getPaidDebtAmount()));
        summary = new TodaySummary(getString(R.string.label_debtmoney), salesman.getPaidDebtAmount() == null ? "" : NumberUtils.formatMin2WithSeparator(salesman.getPaidDebtAmount()));
        mPresenter.addTodaySummary(summary);
        //订单剩余总金额
        tv_orderLeftOrignAmount.setText(NumberUtils.formatMin2WithSeparator(salesman.getPaidDebtTotalAmount()));
        summary = new TodaySummary("lable_orderLeftOrignAmount", salesman.getPaidDebtTotalAmount() == null ? "" : NumberUtils.formatMin2WithSeparator(salesman.getPaidDebtTotalAmount()));
        mPresenter.addTodaySummary(summary);
        //订单剩余部分预付款金额
        tv_leftPrepayAmount.setText(NumberUtils.formatMin2WithSeparator(salesman.getPaidDebtPrepayAmount()));
        summary = new TodaySummary("lable_orderLeftPrepayAmount", salesman.getPaidDebtPrepayAmount() == null ? "" : NumberUtils.formatMin2WithSeparator(salesman.getPaidDebtPrepayAmount()));
        mPresenter.addTodaySummary(summary);

        //欠款处理
        tv_debt_deal.setText(String.format(getString(R.string.text_deal_str), NumberUtils.formatMin2WithSeparator(salesman.getPaidCollectedAmount())));
        summary = new TodaySummary("lable_paidCollectedAmount", NumberUtils.formatMin2WithSeparator(salesman.getPaidCollectedAmount()));
        mPresenter.addTodaySummary(summary);
        tv_debt_undeal.setText(String.format(getString(R.string.text_undealnum_str), String.valueOf(salesman.getUncollectedPaidNum())));
        summary = new TodaySummary("lable_uncollectedPaidNum", salesman.getUncollectedPaidNum());
        mPresenter.addTodaySummary(summary);
        if (salesman.getPaidCollectedAmount() != null && salesman.getPaidCollectedAmount().doubleValue() != 0) {
            tv_debt_deal.setVisibility(View.VISIBLE);
        } else tv_debt_deal.setVisibility(View.GONE);

        if (salesman.getUncollectedPaidNum() == 0) {
            tv_debt_undeal.setVisibility(View.GONE);
        } else tv_debt_undeal.setVisibility(View.VISIBLE);

        //收取预收款
        TextView tvPayAdvanceTotalAmount = (TextView) findViewById(R.id.tv_payAdvanceTotalAmount);
        TextView tv_pay_advence_debt_amount = (TextView) findViewById(R.id.tv_payAdvanceDebtAmount);
        tvPayAdvanceTotalAmount.setText(NumberUtils.formatMin2WithSeparator(salesman.getPrepayAfterDiscountAmount()));
        // Passes the raw amount, not a formatted string, so this row keeps the unformatted value
        // in the presenter's list.
        summary = new TodaySummary("lable_prepayAfterDiscountAmount", salesman.getPrepayAfterDiscountAmount());
        mPresenter.addTodaySummary(summary);
        tv_pay_advence_debt_amount.setText(NumberUtils.formatMin2WithSeparator(salesman.getPrepayLeftAmount()));
        summary = new TodaySummary("lable_prepayLeftAmount", salesman.getPrepayLeftAmount());
        mPresenter.addTodaySummary(summary);
        //收预收款
        tv_paidfromAdvanced.setText(NumberUtils.formatMin2WithSeparator(salesman.getPrepayAmount()));
        // This row's label is a literal string, not a string resource.
        summary = new TodaySummary("收预收款", salesman.getPrepayAmount() == null ? "" : NumberUtils.formatMin2WithSeparator(salesman.getPrepayAmount()));
        mPresenter.addTodaySummary(summary);
        //预收款处理
        tv_paidform_deal.setText(String.format(getString(R.string.text_deal_str), NumberUtils.formatMin2WithSeparator(salesman.getPrepayCollectedAmount())));
        summary = new TodaySummary("lable_prepayCollectedAmount", NumberUtils.formatMin2WithSeparator(salesman.getPrepayCollectedAmount()));
        mPresenter.addTodaySummary(summary);
        tv_paidform_undeal.setText(String.format(getString(R.string.text_undealnum_str), String.valueOf(salesman.getUncollectedPrepayNum())));
        summary = new TodaySummary("lable_uncollectedPrepayNum", salesman.getUncollectedPrepayNum());
        mPresenter.addTodaySummary(summary);
        if (salesman.getPrepayCollectedAmount() != null && salesman.getPrepayCollectedAmount().doubleValue() != 0) {
            tv_paidform_deal.setVisibility(View.VISIBLE);
        } else tv_paidform_deal.setVisibility(View.GONE);

        if (salesman.getUncollectedPrepayNum() == 0) {
            tv_paidform_undeal.setVisibility(View.GONE);
        } else tv_paidform_undeal.setVisibility(View.VISIBLE);
        //收预订总金额
        tvOrderTotalAmount.setText(NumberUtils.formatMin2WithSeparator(salesman.getTotalOrderPayAmount()));
        summary = new TodaySummary("lable_orderTotalAmount", salesman.getTotalOrderPayAmount() == null ? "" : NumberUtils.formatMin2WithSeparator(salesman.getTotalOrderPayAmount()));
        mPresenter.addTodaySummary(summary);

        //预订
        tvOrderPayAmount.setText(NumberUtils.formatMin2WithSeparator(salesman.getOrderPayAmount()));
        summary = new TodaySummary(getString(R.string.label_preoder), salesman.getOrderPayAmount() == null ? "" : NumberUtils.formatMin2WithSeparator(salesman.getOrderPayAmount()));
        mPresenter.addTodaySummary(summary);
        //订单部分预付款总金额
        tvOrderPrepayAmount.setText(NumberUtils.formatMin2WithSeparator(salesman.getTotalOrderPrepayAmount()));
        summary = new TodaySummary("lable_totalOrderPrepayAmount", salesman.getTotalOrderPrepayAmount() == null ? "" : NumberUtils.formatMin2WithSeparator(salesman.getTotalOrderPrepayAmount()));
        mPresenter.addTodaySummary(summary);
        //订单部分欠款总金额
        tvOrderDebtAmount.setText(NumberUtils.formatMin2WithSeparator(salesman.getOrderDebtAmount()));
        summary = new TodaySummary("lable_orderDebtAmount", salesman.getOrderDebtAmount() == null ? "" : NumberUtils.formatMin2WithSeparator(salesman.getOrderDebtAmount()));
        mPresenter.addTodaySummary(summary);
        //预订款处理
        tv_orderpay_deal.setText(String.format(getString(R.string.text_deal_str), NumberUtils.formatMin2WithSeparator(salesman.getPreorderCollectedAmount())));
        summary = new TodaySummary("lable_preorderCollectedAmount", NumberUtils.formatMin2WithSeparator(salesman.getPreorderCollectedAmount()));
        mPresenter.addTodaySummary(summary);
        tv_orderpay_undeal.setText(String.format(getString(R.string.text_undealnum_str), String.valueOf(salesman.getUncollectedPreorderNum())));
        summary = new TodaySummary("lable_uncollectedPreorderNum", salesman.getUncollectedPreorderNum());
        mPresenter.addTodaySummary(summary);
        if (salesman.getPreorderCollectedAmount() != null && salesman.getPreorderCollectedAmount().doubleValue() != 0) {
            tv_orderpay_deal.setVisibility(View.VISIBLE);
        } else tv_orderpay_deal.setVisibility(View.GONE);

        if (salesman.getUncollectedPreorderNum() == 0) {
            tv_orderpay_undeal.setVisibility(View.GONE);
        } else tv_orderpay_undeal.setVisibility(View.VISIBLE);

        //费用支出
        TextView tvExpendTotalAmount = (TextView) findViewById(R.id.tv_costPayTotalAmount);
        TextView tvCostPayDebtAmount = (TextView) findViewById(R.id.tv_costPayDebtAmount);
        tvExpendTotalAmount.setText(NumberUtils.formatMin2WithSeparator(salesman.getExpenditureTotalAmount()));
        summary = new TodaySummary("lable_expenditureTotalAmount", salesman.getExpenditureTotalAmount());
        mPresenter.addTodaySummary(summary);
        tvCostPayDebtAmount.setText(NumberUtils.formatMin2WithSeparator(salesman.getExpenditureLeftAmount()));
        summary = new TodaySummary("lable_expenditureLeftAmount", salesman.getExpenditureLeftAmount());
        mPresenter.addTodaySummary(summary);

        //费用支出标题
        tv_expendmoney.setText(NumberUtils.formatMin2WithSeparator(salesman.getExpenditureAmount()));
        summary = new TodaySummary(getString(R.string.label_expendmoney), salesman.getExpenditureAmount() == null ? "" : NumberUtils.formatMin2WithSeparator(salesman.getExpenditureAmount()));
        mPresenter.addTodaySummary(summary);
        //费用支出处理
        tv_expend_deal.setText(String.format(getString(R.string.text_deal_str), NumberUtils.formatMin2WithSeparator(salesman.getExpenditureCollectedAmount())));
        summary = new TodaySummary("lable_expenditureCollectedAmount", NumberUtils.formatMin2WithSeparator(salesman.getExpenditureCollectedAmount()));
        mPresenter.addTodaySummary(summary);
        tv_expend_undeal.setText(String.format(getString(R.string.text_undealnum_str), String.valueOf(salesman.getUncollectedExpenditureNum())));
        summary = new TodaySummary("lable_uncollectedExpenditureNum", salesman.getUncollectedExpenditureNum());
        mPresenter.addTodaySummary(summary);
        if (salesman.getExpenditureCollectedAmount() != null && salesman.getExpenditureCollectedAmount().doubleValue() != 0) {
            tv_expend_deal.setVisibility(View.VISIBLE);
        } else tv_expend_deal.setVisibility(View.GONE);

        if (salesman.getUncollectedExpenditureNum() == 0) {
            tv_expend_undeal.setVisibility(View.GONE);
        } else tv_expend_undeal.setVisibility(View.VISIBLE);

        // The subtotal adds sale, rejected, paid-debt, prepay, expenditure and order-pay amounts
        // with BigDecimal to avoid binary rounding in the sum. It is computed only when the first
        // five are non-null; otherwise it stays null. For example 100.00, 20.00, 0, 0, 5.00 and 0
        // add up to 125.00.
        Double collectedAmount = null;
        if (salesman.getSaleAmount() != null && salesman.getRejectedAmount() != null && salesman.getPaidDebtAmount() != null && salesman.getPrepayAmount() != null && salesman.getExpenditureAmount() != null)
            collectedAmount = Utils.toBigDecimal(salesman.getSaleAmount())
                    .add(Utils.toBigDecimal(salesman.getRejectedAmount()))
                    .add(Utils.toBigDecimal(salesman.getPaidDebtAmount()))
                    .add(Utils.toBigDecimal(salesman.getPrepayAmount()))
                    .add(Utils.toBigDecimal(salesman.getExpenditureAmount())).add(Utils.toBigDecimal(salesman.getOrderPayAmount())).doubleValue();

        //小计
        tv_paidfrom_amount.setText(NumberUtils.formatMin2WithSeparator(collectedAmount));
        summary = new TodaySummary(getString(R.string.label_amount), NumberUtils.formatMin2WithSeparator(collectedAmount));
        mPresenter.addTodaySummary(summary);
        //小计处理
        tv_total_deal.setText(String.format(getString(R.string.text_deal_str), NumberUtils.formatMin2WithSeparator(salesman.getCollectedAmount())));
        summary = new TodaySummary("lable_collectedAmount", NumberUtils.formatMin2WithSeparator(salesman.getCollectedAmount()));
        mPresenter.addTodaySummary(summary);
        tv_total_undeal.setText(String.format(getString(R.string.text_undealnum_str), String.valueOf(salesman.getUncollectedTotalNum())));
        summary = new TodaySummary("lable_uncollectedTotalNum", salesman.getUncollectedTotalNum());
        mPresenter.addTodaySummary(summary);
        if (salesman.getCollectedAmount() != null && salesman.getCollectedAmount().doubleValue() != 0) {
            tv_total_deal.setVisibility(View.VISIBLE);
        } else tv_total_deal.setVisibility(View.GONE);
        if (salesman.getUncollectedTotalNum() == 0) {
            tv_total_undeal.setVisibility(View.GONE);
        } else tv_total_undeal.setVisibility(View.VISIBLE);

        // The amount still to hand in is subtotal minus collected; for example 125.00 − 40.00
        // gives 85.00, shown through money_str.
        Double deliveryAmount = Utils.toBigDecimal(collectedAmount).subtract(Utils.toBigDecimal(salesman.getCollectedAmount())).doubleValue();
        tv_all_delivery_amount.setText(getString(R.string.money_str, NumberUtils.formatMin2WithSeparator(deliveryAmount)));

        // The label shows the uncollected count, which submitCollectMoney also uses to decide
        // whether there is anything to send.
        btn_submit.setText("全部上交" + " (" + salesman.getUncollectedTotalNum() + ")");

        //收款明细列表
        List<Account> payList = salesman.getPayList();
        Double totalPayList = 0d;
        // Each row is inflated with ll_payList as parent only for layout parameters (attach false)
        // and then added explicitly.
        for (Account payment : payList) {
            View view = LayoutInflater.from(this).inflate(R.layout.list_payamount_item, ll_payList, false);
            // Summed as Double and rounded to two places afterwards; for example 0.1 + 0.2 sums to
            // 0.30000000000000004 and rounds to 0.3.
            totalPayList += payment.getAmount();
            summary = new TodaySummary(payment.getName(), payment.getAmount()).addPayMethod(true);
            mPresenter.addTodaySummary(summary);
            TextView tv_amountname = (TextView) view.findViewById(R.id.tv_amountname);
            TextView tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            tv_amountname.setText(payment.getName());
            tv_amount.setText(NumberUtils.formatMin2WithSeparator(payment.getAmount()));
            ll_payList.addView(view);
        }
        Double totalAmount = Utils.round(totalPayList, 2);
        // Appends the subtotal as an Account to the list returned by getPayList, after the loop
        // has finished with it.
        payList.add(new Account(getString(R.string.label_amount), totalAmount));
        summary = new TodaySummary(getString(R.string.label_amount), NumberUtils.formatMin2WithSeparator(totalAmount));
        mPresenter.addTodaySummary(summary);
        // The subtotal row is added after the method rows, so it is the last child of ll_payList.
        View view = LayoutInflater.from(this).inflate(R.layout.list_payamount_item, ll_payList, false);
        TextView tv_amountname = (TextView) view.findViewById(R.id.tv_amountname);
        TextView tv_amount = (TextView) view.findViewById(R.id.tv_amount);
        tv_amountname.setText(getString(R.string.label_amount));
        tv_amount.setText(NumberUtils.formatMin2WithSeparator(totalAmount));
        ll_payList.addView(view);


        if (ll_payList != null && ll_payList.getChildCount() == 0) {//如果明细为0.则"收款明细"不显示
            llPayListTip.setVisibility(View.GONE);
        } else llPayListTip.setVisibility(View.VISIBLE);

        //优惠金额
        tv_discount.setText(NumberUtils.formatMin2WithSeparator(salesman.getDiscountAmount()));
        summary = new TodaySummary(getString(R.string.text_youhui), salesman.getDiscountAmount() != null ? NumberUtils.formatMin2WithSeparator(salesman.getDiscountAmount()) : "");
        mPresenter.addTodaySummary(summary);

        //销售种类
        tvSaleTypes.setText(salesman.getSaleTypes());
        // The view gets the raw kinds string, while the summary row falls back to "0种" when it is
        // empty.
        summary = new TodaySummary(getString(R.string.label_salegoods), StringUtils.isEmpty(salesman.getSaleTypes()) ? "0种" : salesman.getSaleTypes());
        mPresenter.addTodaySummary(summary);

        //赠品种类
        tvGivenTypes.setText(salesman.getGivenTypes());
        summary = new TodaySummary(getString(R.string.label_givengoods), StringUtils.isEmpty(salesman.getGivenTypes()) ? "0种" : salesman.getGivenTypes());
        mPresenter.addTodaySummary(summary);
        //退货种类
        tvRejectTypes.setText(salesman.getRejectTypes());
        summary = new TodaySummary(getString(R.string.label_rejectgoods), StringUtils.isEmpty(salesman.getRejectTypes()) ? "0种" : salesman.getRejectTypes());
        mPresenter.addTodaySummary(summary);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void showTips(String tips) {
        showToast(tips);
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
     * Posted through mHandler so the toast runs on the UI thread whichever thread the presenter
     * reports from.
     */
    @Override
    public void onNetWorkError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showToast(R.string.msg_net_iserr);
            }
        });
    }

    @Override
    public void startNewActivity(int resultCode, Object modelResult) {
    }

    @Override
    public void startNewActivityForResult(Object modelResult) {
    }

    /**
     * A negative id yields "". A null params array uses the plain getString; any non-null array,
     * even an empty one, goes through the formatting overload.
     */
    @Override
    public String getStringbyId(int id, Object... params) {
        if (id < 0) return "";
        if (params != null) {
            return getString(id, params);
        } else return getString(id);
    }

    /**
     * When the presenter reports too much data, the loading state is cleared and a tip is shown in
     * place of printing; otherwise billType is set to 111 before startPrint runs.
     */
    @Override
    public void startPrintAllData(boolean isTooMuchData) {
        if (isTooMuchData) {
            hideLoading();
            showTips(getString(R.string.print_too_many_data));
        } else {
            billType = 111;
            startPrint();
        }
    }

    @Override
    public void onGetDataFail() {
        showToast(R.string.msg_request_iserr);
    }

    @Override
    public void onUserInfoError() {

    }

}
