/*
 * Shows a paged list of customer account balances fetched from the server, with an optional total
 * debt footer, and lets the user open a paid-bill screen for a row. Dates and the settle customer
 * id come from the launching intent. The dates are stored in the shared report filter map, and
 * each full load reads them back, clears the list and asks for page 1. initPrams builds every
 * request from the search text, the page counter and the settle customer id, and
 * queryDataFromServer adds the base report filters before posting. Scrolling to the end or pulling
 * up asks for the next page, and parseJson appends each response's rows to the list.
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.ConsumerFinanceAdaptor;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.server.FinanceAccounts;
import com.calnoren.saas.report.BaseReportActivity;
import com.calnoren.saas.report.ReportFilterActivity;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.ConsumerQueryDialog;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.SwipyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户对账单
 */
public class ConsumerFinanceActivity extends BaseReportActivity implements SwipyRefreshLayout.OnRefreshListener, View.OnClickListener {

    private final static String TAG = "ConsumerFinanceActivity";

    @BindView(R.id.navbar_back_btn)
    View backUp;

    @BindView(R.id.tv_customer)
    TextView tvSearch;

    @BindView(R.id.iv_searchButton)
    ImageView ivSearch;

    @BindView(R.id.listView)
    SwipyListView listView;

    @BindView(R.id.swipyrefreshlayout)
    SwipyRefreshLayout swipyrefreshlayout;

    @BindView(R.id.ll_debt_total)
    LinearLayout llDebtTotal;

    @BindView(R.id.tv_debt_total)
    TextView tvDebtTotal;

    /**
     * The adapter wraps dataList itself, so rows are changed by editing dataList and then calling
     * notifyDataSetChanged.
     */
    private ConsumerFinanceAdaptor adapter;
    private List<FinanceAccounts> dataList;
    /**
     * Number of the next page to request; each load that starts at page 1 leaves it at 2, and each
     * later request sends the current value and then adds one.
     */
    private int page = 1;
    /**
     * Rows per page, sent as the "rows" request value.
     */
    private final static int PAGESIZE = 15;
    private Gson gson = new Gson();
    private EditText viewQueryText;
    /**
     * Date range of the current load, refreshed from the report filter map by loadData and passed
     * on to the paid-bill screen.
     */
    String startDate;
    String endDate;
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";

    /**
     * Request code for the paid-bill screen; onActivityResult reloads the list from page 1 when
     * that screen returns, whatever its result code.
     */
    public static final int REQUEST_CODE_PAID = 1001;

    private ConsumerQueryDialog customDialog; // 自定义对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_consumerfinance_title));
        // The layout is set and bound before initView and the intent handling run, since both
        // touch bound views such as tvSearch.
        setContentView(R.layout.activity_consumer_finance);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();

        Intent presentIntent = getIntent();
        if (presentIntent != null) {
            presentIntent.getBooleanExtra("isFromVisit", false);
            // A settle customer name takes priority; the plain customer name is shown only when it
            // is empty.
            String settleConsumerName = presentIntent.getStringExtra("settleConsumerName");
            if (StringUtils.isEmpty(settleConsumerName)) {
                settleConsumerName = presentIntent.getStringExtra("consumerName");
            }

            // A missing extra yields -1, which initPrams treats like no id because only positive
            // ids are sent.
            settleConsumerId = presentIntent.getLongExtra("settleConsumerId", -1L);

            tvSearch.setText(settleConsumerName);
        }

        // Runs after the search text and settle id are set, so the first request already carries
        // them.
        initData();

    }

    /**
     * 结算客户id
     */
    private Long settleConsumerId = null;

    private void initView() {
        setNavTitle(R.string.text_consumerfinance_title);
        initConsumerHintText();
        setRightMore(R.drawable.icon_item_salesman_topbar);

        backUp.setVisibility(View.VISIBLE);

        // 初始化listView头部
        View head = LayoutInflater.from(this).inflate(R.layout.list_consumer_finance_item, null);
        // The header reuses the row layout so its captions line up with the columns, and the
        // colour sets it apart from data rows.
        head.setBackgroundColor(ContextCompat.getColor(this, R.color.listViewHeader));
        initListViewHeader(head);
        // Because the header sits at list position 0, item clicks subtract one to reach the
        // adapter row.
        listView.addHeaderView(head);

        // 先加入数据，在刷新
        dataList = new ArrayList<FinanceAccounts>();
        adapter = new ConsumerFinanceAdaptor(this, dataList);
        listView.setAdapter(adapter);
        // Called when the list is scrolled to its end: requests the current page, then advances
        // the counter so the next end of list loads the following page.
        listView.setOnEnd(new SwipyListView.OnScrollEndInterface() {

            @Override
            public void onEnd() {
                // 显示刷新进度 调用刷新方法
                swipyrefreshlayout.setRefreshing(true);
                Map<String, Object> params = initPrams(page);

                queryDataFromServer(params);
                page += 1;

            }
        });
        // 下拉刷新监听
        swipyrefreshlayout.setColorSchemeResources(R.color.pub_refresh_color);
        swipyrefreshlayout.setOnRefreshListener(this);
        addListner();

        // The filter flags are combined with bitwise OR into one mask that chooses which filters
        // the more menu offers: other user, area and other date.
        createMoreMenu(ReportFilterActivity.ReportFilter.OTHER_USER.getValue() | ReportFilterActivity.ReportFilter.AREA.getValue() | ReportFilterActivity.ReportFilter.OTHER_DATE.getValue());
    }

    /**
     * 添加监听.
     */
    private void addListner() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 removes the header row, so the first data row maps to index 0.
                FinanceAccounts account = adapter.getItem(position - 1);
                goPaidBill(account);
            }
        });
    }

    private void goPaidBill(FinanceAccounts account) {
        // A missing account and a missing paid-bill right both end here with the same toast.
        if (account == null || !RightManger.getInstance(this).hasPaidbillRight()) {
            showToast(R.string.no_appprove_paid_right);
            return;
        }
        Intent intent = new Intent(this, PaidBillActivity.class);
        // The customer id is passed as text, or as an empty string when the row has none.
        intent.putExtra("consumerId", account.getConsumerId() == null ? "" : String.valueOf(account.getConsumerId()));
        intent.putExtra("consumerName", account.getName());
        intent.putExtra("from", 1);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        startActivityForResult(intent, REQUEST_CODE_PAID);
    }

    private void removeListner() {
        listView.setOnItemClickListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the item click listener so the list no longer holds the anonymous listener that
        // refers to this activity.
        removeListner();
    }

    /**
     * 给列表添加头部.
     * 
     * @param head
     */
    private void initListViewHeader(View head) {
        TextView tvconsumerId = (TextView) head.findViewById(R.id.tv_consumerId);
        TextView tvName = (TextView) head.findViewById(R.id.tv_name);
        // Column captions follow the company's multi-customer settlement setting, as does the
        // search hint set in initConsumerHintText.
        if (AppCache.getInstance().getCompanyConfig().isAllowMultiConsumerSettle()) {
            tvconsumerId.setText(R.string.text_cus_no_only);
            tvName.setText(R.string.settle_cus_name);
        } else {
            tvconsumerId.setText(R.string.text_cus_no);
            tvName.setText(R.string.text_cus_name);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from the paid-bill screen reloads from page 1 with the existing filters and
        // leaves page at 2; unlike loadData, it keeps startDate and endDate as they are.
        switch (requestCode) {
        case REQUEST_CODE_PAID:
            dataList.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            Map<String, Object> params = initPrams(1);
            queryDataFromServer(params);
            page += 1;
            break;
        }
    }

    @OnClick(R.id.navbar_back_btn)
    public void goBack() {
        // Closes the screen with a slide-to-the-right animation; onClick does the same for the
        // same view id.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void initData() {
        rightBtn.setVisibility(View.GONE);
        Intent intent = getIntent();
        // Dates from the launching intent are written into the shared report filter map only when
        // present, so an empty extra keeps whatever date the map already holds; loadData then
        // reads both dates back from that map.
        startDate = intent.getStringExtra(START_DATE);
        endDate = intent.getStringExtra(END_DATE);
        if (StringUtils.isNotEmpty(startDate)) {
            AppCache.addReportFilterMap("dateStart", startDate);
        }
        if (StringUtils.isNotEmpty(endDate)) {
            AppCache.addReportFilterMap("dateEnd", endDate);
        }
        loadData();
    }

    @Override
    protected void handleOnDateItemClick(ActionItem item, int position) {
        loadData();
    }

    @Override
    protected void loadReportData() {
        loadData();
    }

    private void queryDataFromServer(Map<String, Object> params) {
        // The base screen's date and filter values are merged into the same params map before
        // posting, so every page request carries the current filters.
        addOtherDateParams(params);
        addFilterParams(params);
        HttpUtils.postNew(Api.ACTION.GETFINANCECONSUMERACCOUNTS, params, new AbstractResult(this) {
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
            public void onResponse(ResultRsp rsp) {
                // On success, a non-null retData is treated as a JSONObject and appended to the
                // list; a JSONException, such as one from a response without rows, is only logged
                // and leaves the list unchanged.
                if (rsp.isResult()) {
                    try {
                        if (rsp.getRetData() != null) {
                            JSONObject obj = (JSONObject) rsp.getRetData();
                            parseJson(obj);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    }

                } else {
                    // Failures show the server's info text, or a generic failure message when it
                    // is null or empty.
                    if (rsp.getInfo() != null && !rsp.getInfo().equals("")) {
                        showToast(rsp.getInfo());
                    } else {
                        showToast(R.string.msg_result_failed);
                    }
                }
            }

        }, null, false, null);
    }

    private void loadData() {
        // A full load empties the list first, so parseJson's append starts from nothing.
        dataList.clear();
        adapter.notifyDataSetChanged();
        // The dates are read back from the shared filter map, so values set by initData and by the
        // base filter screen are both picked up.
        startDate = (String) AppCache.getReportFilterMap().get("dateStart");
        endDate = (String) AppCache.getReportFilterMap().get("dateEnd");
        Map<String, String> params = new TreeMap<String, String>();
        params.put("dateStart", startDate);
        params.put("dateEnd", endDate);
        // filterMap is created here if absent, then takes the two dates so they sit with the other
        // filters.
        if (filterMap == null) {
            filterMap = new TreeMap<>();
        }
        filterMap.putAll(params);
        page = 1;
        Map<String, Object> mapPrams = initPrams(1);
        // An area chain of "-99" adds unassigned=true, the same flag initPrams also adds.
        Object areaChain = filterMap.get("areaChain");
        if (filterMap.get("areaChain") != null && areaChain.equals("-99")) {
            mapPrams.put("unassigned", true);
        }

        queryDataFromServer(mapPrams);
        page += 1;
    }

    private void parseJson(JSONObject obj) throws JSONException {
        if (null == obj) {
            return;
        }
        // getJSONArray throws JSONException when rows is absent, which the caller catches; an
        // empty array appends nothing but still reaches the refresh stop below.
        JSONArray rows = obj.getJSONArray("rows");
        if (rows != null && rows.length() > 0) {
            List<FinanceAccounts> list = gson.fromJson(rows.toString(), new TypeToken<List<FinanceAccounts>>() {
            }.getType());
            dataList.addAll(list);
            adapter.notifyDataSetChanged();
        }

        // The refresh spinner is stopped and the debt total hidden on every parsed response; the
        // total is shown again only when the footer yields a non-empty formatted amount.
        swipyrefreshlayout.setRefreshing(false);
        llDebtTotal.setVisibility(View.GONE);
        if (JsonUtils.hasProperty(obj, "footer")) {
            JSONArray footerArray = obj.getJSONArray("footer");
            if (footerArray != null && footerArray.length() > 0) {
                // Only the first footer row is read.
                JSONObject footerObj = footerArray.getJSONObject(0);
                if (footerObj != null) {
                    String debtAmount = Utils.formatMoney(JsonUtils.getString(footerObj, "debtAmount", null));
                    if (StringUtils.isNotEmpty(debtAmount)) {
                        llDebtTotal.setVisibility(View.VISIBLE);
                        tvDebtTotal.setText(getString(R.string.lable_consumerDebtTotal, debtAmount));
                    }
                }
            }

        }
    }

    private Map<String, Object> initPrams(int pageNum) {
        // The current search text goes into every request as queryText.
        String queryText = (tvSearch.getText() != null ? tvSearch.getText().toString() : null);
        Map<String, Object> params = new TreeMap<String, Object>();

        params.put("queryText", queryText);

        // Page number and page size are sent as strings, while settleConsumerId stays a Long.
        params.put("page", String.valueOf(pageNum));
        params.put("rows", String.valueOf(PAGESIZE));

        // Only a positive id is sent, so the -1 default from onCreate means no settle customer
        // filter.
        if (settleConsumerId != null && settleConsumerId > 0L) {
            params.put("settleConsumerId", settleConsumerId);
        }
        // Every page of an area filter of "-99" asks for records with no area assigned.
        if (filterMap != null && "-99".equals(filterMap.get("areaChain"))) {
            params.put("unassigned", true);
        }

        return params;
    }

    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction) {
        // Requests run one second after the pull gesture; only a pull from the bottom loads the
        // next page, and a pull from the top starts no request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                            Map<String, Object> params = initPrams(page);

                            queryDataFromServer(params);
                            page += 1;
                        }

                    }
                });
            }

        }, 1000);
    }

    @OnClick({
            R.id.iv_searchButton, R.id.tv_customer
    })
    public void onSearch() {
        // Opens an input dialog prefilled with the current search text.
        View addView = LayoutInflater.from(this).inflate(R.layout.list_input_one_item, null);

        viewQueryText = (EditText) addView.findViewById(R.id.et_num);
        viewQueryText.setInputType(InputType.TYPE_CLASS_TEXT);
        viewQueryText.setText(tvSearch.getText());

        customDialog = new ConsumerQueryDialog(this, R.string.text_input_consumerfinance_querytext, addView, new ConsumerQueryDialog.OnClickclistener() {
            @Override
            public void onClick(View view, AlertDialog dialog) {

                // Empty input is rejected with the prompt text, and the dialog stays open.
                if (TextUtils.isEmpty(viewQueryText.getText())) {
                    showToast(R.string.text_input_consumerfinance_querytext);
                    return;
                }

                tvSearch.setText(viewQueryText.getText());
                dialog.dismiss();
                // initData re-applies the intent dates and reloads from page 1 with the new text.
                initData();

            }

            @Override
            public void clear(AlertDialog dialog) {
                // Clearing removes the search text and reloads, so queryText becomes empty.
                tvSearch.setText(null);
                dialog.dismiss();
                initData();
            }
        });
        customDialog.initCustomDialog();
        customDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Handles the back and more buttons when this activity is their click listener; the more
        // button opens the report filter screen.
        switch (v.getId()) {
        case R.id.navbar_back_btn:
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            break;
        case R.id.navbar_right_more:

            goToFilterActivity();
            break;
        }
    }

    /**
     * 初始客户的提示语.
     */
    private void initConsumerHintText() {
        if (AppCache.getInstance().getCompanyConfig().isAllowMultiConsumerSettle()) {
            tvSearch.setHint(R.string.text_search_hint_settle);
        } else {
            tvSearch.setHint(R.string.text_search_sj);
        }
    }
}
