/*
 * Shows a salesman sales ranking report: a paged list of salesmen, a horizontal bar chart of their
 * amounts in the list header, and summary totals. Every load goes through getServerData, which
 * builds paging, date-type and filter parameters and posts them. Its callback fills dataList
 * through parseRusult and setFoot, refreshes the list, and redraws the chart only for a first-page
 * response. currentPagNo holds the row offset of the last request and is shared by
 * pull-to-refresh, scroll-to-end and the date menu. onCreate must run initView before initChart,
 * because the chart view comes from the header that initView inflates.
 */
package com.calnoren.saas.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectSalesmanSaleRankingAdaptor;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.formatter.EmptyValueFormatter;
import com.calnoren.saas.commons.formatter.NumberYAxisValueFormatter;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.ChartVo;
import com.calnoren.saas.report.BaseReportActivity;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.SwipyListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 业务员销售排名
 */
public class SalesmanSaleRankingActivity extends BaseReportActivity implements View.OnClickListener {

    private static final String TAG = "SalesmanSaleRankingActivity";
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_sale_reject_amount)
    TextView tvSaleRejectAmount;
    @BindView(R.id.tv_profit)
    TextView tvProfit;
    @BindView(R.id.swip_refreshlayout)
    SwipyRefreshLayout swipyrefreshlayout;
    /**
     * List with a header view; its end-of-scroll callback triggers loading the next page.
     */
    private SwipyListView listView;
    private SelectSalesmanSaleRankingAdaptor adapter;
    /**
     * The same list instance is handed to the adapter, so rows are cleared and appended in place
     * rather than the list being replaced.
     */
    private List<ChartVo> dataList;

    private View headerView;
    private View backUp;
    HorizontalBarChart chart;
    /**
     * Rows asked for per request, sent as "tops"; it is also the step added to the offset when
     * loading more.
     */
    private int pageSize = 10;
    /**
     * Row offset of the most recent request, sent as "offsets", not a page number: the first load
     * is 0, then 10, 20 and so on with pageSize 10.
     */
    private int currentPagNo = 0;
    /**
     * Set to empty in initData and only sent as a parameter when non-empty.
     */
    private String workOperId;

    /**
     * 查询的日期类型定义
     */
    public enum SearchType {
        /**
         * Each constant's string is stored in rightBtn's tag and sent as the "type" parameter.
         */
        DAY("day"), // 今日
        MONTH("month");// 本月

        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        SearchType(String type) {
            this.type = type;
        }
    }

    /**
     * Binding runs after setContentView so the annotated views exist; the first request uses
     * offset 0 and the "day" tag that initView sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_salesman_sales_rankings));
        setContentView(R.layout.activity_salesman_ranking);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        initView();
        initData();
        // initChart dereferences chart, which initView assigns from the inflated header, so this
        // order must hold.
        initChart();
        refresh();
        getServerData("", 0);
    }

    private void refresh() {
        swipyrefreshlayout.setColorSchemeResources(R.color.pub_refresh_color);
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pulling from the top reloads from offset 0 and replaces the rows; pulling from
                // the bottom asks for the next offset and appends.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getServerData("", 0);
                } else {
                    getServerData("", currentPagNo + pageSize);
                }
            }
        });
    }

    /**
     * The three menu entries are added in the order handleOnDateItemClick relies on: position 0
     * today, 1 month, 2 other.
     */
    private void initData() {
        workOperId = "";
        addDateMenu(getString(R.string.text_chart_today));
        addDateMenu(getString(R.string.text_chart_month));
        addDateMenu(getString(R.string.text_other));
        addDateMenuListener(getDatePopItemListener());
    }

    /**
     * Positions 0 and 1 switch the tag to "day" or "month" and reset the offset so the response
     * replaces the list; any other position keeps the text, tag and offset and requests again at
     * the current offset.
     */
    @Override
    protected void handleOnDateItemClick(ActionItem item, int position) {

        if (position == 0) {
            rightBtn.setText(R.string.text_chart_today);
            rightBtn.setTag(SearchType.DAY.getType());
            currentPagNo = 0;
        } else if (1 == position) {
            rightBtn.setText(R.string.text_chart_month);
            rightBtn.setTag(SearchType.MONTH.getType());
            currentPagNo = 0;
        }
        getServerData("", currentPagNo);
    }

    @Override
    protected void loadReportData() {
        getServerData("", 0);
    }

    /**
     * Sets up the navigation bar, the list with its chart header, and the adapter bound to
     * dataList.
     */
    private void initView() {

        // 设置顶部的事件处理。
        setNavTitle(R.string.text_salesman_sales_rankings);
        setRightMore(R.drawable.icon_item_salesman_topbar);
        backUp = findViewById(R.id.navbar_back_btn);
        backUp.setVisibility(View.VISIBLE);
        backUp.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rightBtn.getLayoutParams());
        params.leftMargin = 5;
        rightBtn.setLayoutParams(params);
        rightBtn.setBackgroundResource(R.drawable.pub_textview_button_bg);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.text_chart_today);
        rightBtn.setTag(SearchType.DAY.getType());
        rightBtn.setOnClickListener(this);

        // The filter button is hidden here, so it receives no taps while it stays GONE.
        rightMore.setVisibility(View.GONE);

        listView = (SwipyListView)findViewById(R.id.listView);
        // Reaching the end of the list shows the refresh spinner and requests the pageSize rows
        // after the current offset.
        listView.setOnEnd(new SwipyListView.OnScrollEndInterface() {
            @Override
            public void onEnd() {
                swipyrefreshlayout.setRefreshing(true);
                getServerData("", currentPagNo + pageSize);
            }
        });

        headerView = LayoutInflater.from(this).inflate(R.layout.list_salesman_sale_ranking_header, null);
        // The profit column in the header appears only for roles with basepurchaseright, the same
        // rule setFoot applies to the totals.
        if (AppCache.getInstance().getRole().isBasepurchaseright()) {
            TextView ratio = (TextView)headerView.findViewById(R.id.tv_profit);
            ratio.setVisibility(View.VISIBLE);
        }
        headerView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        chart = (HorizontalBarChart)headerView.findViewById(R.id.chart);
        // The header holds the chart and scrolls with the list as its first row.
        listView.addHeaderView(headerView);

        dataList = new ArrayList<>();
        adapter = new SelectSalesmanSaleRankingAdaptor(this, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    /**
     * Touch, drag and zoom are all turned off, so the chart only displays; both value axes start
     * at 0.
     */
    private void initChart() {
        chart.setNoDataText(getString(R.string.text_chart_nodata));
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.setDescription("");
        chart.setMaxVisibleValueCount(60);
        chart.setPadding(0, 0, 55, 0);

        // X轴属性设置
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(0.3f);

        YAxis yAxis = chart.getAxisLeft();
        yAxis.setValueFormatter(new NumberYAxisValueFormatter());
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(true);
        yAxis.setGridLineWidth(1f);
        yAxis.setAxisMinValue(0f);

        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setValueFormatter(new NumberYAxisValueFormatter());
        yAxisRight.setDrawAxisLine(false);
        yAxisRight.setDrawGridLines(false);
        yAxisRight.setAxisMinValue(0f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_back_btn:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.navbar_right_btn:
                // The date menu opened here delivers the chosen entry to handleOnDateItemClick.
                showDateMenu(v, 10);
                break;

            case R.id.navbar_right_more:
                goToFilterActivity();
                break;

            default:
                break;
        }
    }

    /**
     * Each element of "rows" becomes one ChartVo appended to dataList. Name, count and amount use
     * getString, which throws when a key is missing, and that exception reaches the catch in
     * onResponse; the other three fields default to an empty string.
     */
    private void parseRusult(JSONObject obj) throws Exception {

        JSONArray jsonArray = obj.getJSONArray("rows");
        // 获取业务员list
        for (int i = 0; i < jsonArray.length(); i++) {
            ChartVo vo = new ChartVo();
            JSONObject objCustomer = (JSONObject)jsonArray.get(i);
            vo.setName(objCustomer.getString("name"));
            vo.setQuantity(objCustomer.getString("count"));
            // Going through BigDecimal turns exponent notation into plain digits, e.g. "1.5E+3"
            // becomes "1500", which setData later parses as a float.
            vo.setAmount(new BigDecimal(objCustomer.getString("amount").toString()).toPlainString());
            vo.setSaleTotalAmount(JsonUtils.getString(objCustomer, "saleTotalAmount", ""));
            vo.setRejectedTotalAmount(JsonUtils.getString(objCustomer, "rejectedTotalAmount", ""));
            vo.setProfit(JsonUtils.getString(objCustomer, "profit", ""));
            dataList.add(vo);
        }
        // Totals are read after the rows, from the same response object.
        setFoot(obj);
    }

    /**
     * Writes the totals row; every exception, including a footer that is not a JSONArray, is
     * swallowed, so a bad footer leaves the parsed rows in place.
     */
    private void setFoot(JSONObject obj) {
        try {
            Object footer = JsonUtils.getObject(obj, "footer", null);
            if (footer == null) {
                return;
            }
            JSONArray jsonArray = (JSONArray)footer;
            // Each footer element overwrites the same views, so with several elements the last one
            // is what stays shown.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objdate = (JSONObject)jsonArray.get(i);
                String amount = Utils.toPlanString(JsonUtils.getString(objdate, "amount", ""));
                String saleAmount = Utils.toPlanString(JsonUtils.getString(objdate, "saleTotalAmount", ""));
                String rejectedAmount = Utils.toPlanString(JsonUtils.getString(objdate, "rejectedTotalAmount", ""));
                String profit = Utils.formatMoney(JsonUtils.getString(objdate, "profit", ""));
                profit = Utils.toPlanString(profit);
                tvSaleRejectAmount.setText(getString(R.string.lable_sale_trend_foot, saleAmount, rejectedAmount));
                tvAmount.setText(amount);
                // Without basepurchaseright the profit view is INVISIBLE rather than GONE, so it
                // keeps its space in the layout.
                if (AppCache.getInstance().getRole().isBasepurchaseright()) {
                    tvProfit.setText(profit);
                    tvProfit.setVisibility(View.VISIBLE);
                } else {
                    tvProfit.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ex) {
        }

    }

    /**
     * 查询销量排行
     */
    private void getServerData(String queryText, final int pageNo) {
        // Sends one page request and, in the callback, updates dataList, the list, the chart and
        // the totals; pageNo is the row offset, where 0 replaces all rows and any other value
        // appends.
        if (!Utils.checkNetWork(this)) {
            // With no network, nothing is requested and currentPagNo stays as it was, so the next
            // load-more asks for the same page again.
            showToast(R.string.msg_net_iserr);
            swipyrefreshlayout.setRefreshing(false);
            return;
        }

        // The offset is recorded before the request is sent, so the next load-more is computed
        // from it even if this request fails.
        currentPagNo = pageNo;
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("offsets", pageNo);
        params.put("tops", pageSize);
        params.put("queryText", queryText);
        if (StringUtils.isNotEmpty(workOperId)) {
            params.put("workOperId", workOperId);
        }

        // The date type comes from rightBtn's tag, "day" or "month", and is left out when the tag
        // is missing or empty.
        if (null != rightBtn.getTag() && StringUtils.isNotEmpty(rightBtn.getTag().toString())) {
            params.put("type", rightBtn.getTag().toString());
        }
        // The base class adds its own date and filter parameters to the same map before it is
        // sent.
        addOtherDateParams(params);
        addFilterParams(params);

        HttpUtils.postNew(Api.ACTION.GETSALESMANSALERANKINGLIST, params, new AbstractResult(this) {
            @Override
            public void onBefore(final Request request) {
                super.onBefore(request);
                showProgressDialog();
            }

            // Closes both the progress dialog and the swipe spinner that a pull or the end-of-list
            // callback started.
            @Override
            public void onAfter() {
                dismissProgressDialog();
                swipyrefreshlayout.setRefreshing(false);
            }

            @Override
            public void onResponse(ResultRsp result) {
                try {
                    if (dataList == null) {
                        dataList = new ArrayList<ChartVo>();
                    }
                    // Clearing only on offset 0 is what makes load-more append: offset 10 adds
                    // rows 11 to 20 below the first ten.
                    if (pageNo == 0) {
                        dataList.clear();
                    }
                    parseRusult((JSONObject)result.getRetData());
                    adapter.notifyDataSetChanged();
                    if (dataList != null && dataList.size() > 0) {
                        // The chart is rebuilt only from a first-page response, so it keeps
                        // showing the first pageSize rows after more are appended; a copy is
                        // passed because setData sorts its argument, and sorting dataList itself
                        // would reorder the list rows.
                        if (pageNo == 0) {
                            List<ChartVo> vo = new ArrayList<ChartVo>();
                            vo.addAll(dataList);
                            setData(vo);
                        }
                    } else {
                        // With no rows the old bars are removed and the no-data text set in
                        // initChart shows instead.
                        chart.clear();
                    }
                    // Runs for every successful response, including appended pages that leave the
                    // chart data unchanged.
                    chart.animateY(2000);
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                    // A failed answer or row leaves dataList cleared or partly filled: the list
                    // shows it, and a first page's chart no longer shows the earlier rows.
                    adapter.notifyDataSetChanged();
                    if (pageNo == 0) {
                        chart.clear();
                    }
                }
            }
        }, null, false, null);

    }

    /**
     * Builds one bar per salesman from the given list after sorting it by amount in ascending
     * order; labels, entries and stack labels share the same index.
     */
    private void setData(List<ChartVo> chartVoList) {
        ArrayList<com.github.mikephil.charting.data.BarEntry> yVals = new ArrayList<com.github.mikephil.charting.data.BarEntry>();
        ArrayList<String> labelsList = new ArrayList<String>();
        Collections.sort(chartVoList, new Comparator<ChartVo>() {
            @Override
            public int compare(ChartVo chartVo, ChartVo t1) {
                if (Float.valueOf(chartVo.getAmount()) > Float.valueOf(t1.getAmount())) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        String[] strArray = new String[chartVoList.size()];
        for (int i = 0; i < chartVoList.size(); i++) {

            String name = chartVoList.get(i).getName();
            // Labels are cut to four characters plus "...", e.g. "Alexander" becomes "Alex...", so
            // long names fit beside the bars.
            if (name.length() > 4) {
                labelsList.add(name.substring(0, 4) + "...");
            } else {
                labelsList.add(name);
            }
            // Each amount becomes a one-value float array; the entry's x index is the salesman's
            // position after sorting, and the amount string is attached as the entry's data.
            float[] f = {Float.valueOf(chartVoList.get(i).getAmount().toString())};
            yVals.add(new com.github.mikephil.charting.data.BarEntry(f, i, chartVoList.get(i).getAmount().toString()));
            strArray[i] = chartVoList.get(i).getAmount().toString();

        }

        // The dataset is labelled as the net sales amount.
        com.github.mikephil.charting.data.BarDataSet set1 = new com.github.mikephil.charting.data.BarDataSet(yVals, "销售净额");

        set1.setColor(Color.parseColor("#02A5E6"));
        set1.setHighLightColor(Color.parseColor("#02A5E6"));
        set1.setBarSpacePercent(80f);
        // strArray holds the amount strings in the same sorted order as the entries.
        set1.setStackLabels(strArray);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(labelsList,
            dataSets);
        data.setValueTextSize(10f);
        data.setValueFormatter(new EmptyValueFormatter());
        chart.setData(data);
    }
}
