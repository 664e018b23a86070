/*
 * Shows a per-customer sales report: a paged list of rows, a bar chart of net amounts in the list
 * header, and a totals strip above it. Every trigger goes through getServerData: start-up, the
 * date menu, a return from the filter screen, pulls at either end and reaching the list end.
 * getServerData stores the requested offset in currentPagNo and posts the period tag held on
 * rightBtn, plus date and filter parameters. On a reply, offset 0 clears dataList, the reply's
 * rows are appended, the totals come from the footer, and only a first page redraws the chart.
 * dataList is the list the adapter shows and the source the chart copies.
 */
package com.calnoren.saas.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.ConsumerSaleamountAdaptor;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.PreciseCompute;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.formatter.EmptyValueFormatter;
import com.calnoren.saas.commons.formatter.NumberYAxisValueFormatter;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.ChartVo;
import com.calnoren.saas.report.BaseReportActivity;
import com.calnoren.saas.report.ReportFilterActivity;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.SwipyListView;
import com.calnoren.saas.view.XYMarkerView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumerSaleamountActivity extends BaseReportActivity
        implements View.OnClickListener {
    private static final String TAG = "ConsumerSaleamountActivity";
    /**
     * List header holding the bar chart, inflated by initChart; a header already present is
     * removed before a new one is added.
     */
    private View mHeadView = null;

    /**
     * Set only to empty in the code shown and sent as workOperId on every request.
     */
    private String workOperId;
    /**
     * Operator name shown in tvName: "全部" by default, or the other-user filter value read in
     * loadReportData.
     */
    private String workOperName;

    // 后退按钮
    private View backUp;
    // 业务员名称
    private TextView tvName;
    // 销量
    private TextView tvQuantity;
    // 销售净额
    private TextView tvAmount;
    // 销售金额
    private TextView tvAmount1;
    // 退货金额
    private TextView tvAmount2;
    // 列表
    private SwipyListView listView;
    // 适配器
    private ConsumerSaleamountAdaptor adapter;
    // 适配器数据
    private List<ChartVo> dataList;

    // 图表
    BarChart chart;

    /**
     * Assigned by ButterKnife.bind through the binding class, so it is null until onCreate binds
     * it; refresh() and every request need it bound.
     */
    @BindView(R.id.swip_refreshlayout)
    SwipyRefreshLayout swipyrefreshlayout;
    /**
     * Rows asked per request (sent as tops) and the step between offsets: the first load is 0,
     * then 10, 20 and so on.
     */
    private int pageSize = 10;
    /**
     * Holds a row offset, not a page number; getServerData sets it once the network check passes,
     * even if the request then fails.
     */
    private int currentPagNo = 0;
    /**
     * Totals of the latest reply only, since parseRusult makes a new one for each response.
     */
    ChartVo hjChartVo;

    /**
     * The layout is set before super.onCreate, and initView must run before initChart, because
     * initChart adds its header to listView and notifies the adapter that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_customer_list));
        setContentView(R.layout.activity_consumer_saleamount);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        initData();
        initChart();
        refresh();
        getServerData("", 0);
    }

    private void refresh() {
        swipyrefreshlayout.setColorSchemeResources(R.color.pub_refresh_color);
        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull reloads from offset 0, which replaces the list and rebuilds the
                // chart.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getServerData("", 0);
                } else {
                    // Pulling from the bottom asks for the next page. getServerData sets
                    // currentPagNo to the passed offset once the request is sent.
                    getServerData("", currentPagNo + pageSize);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        workOperId = "";
        workOperName = "全部";

        // Menu positions 0, 1 and 2 are today, month and other, matching the positions checked in
        // handleOnDateItemClick.
        addDateMenu(getString(R.string.text_chart_today));
        addDateMenu(getString(R.string.text_chart_month));
        // 增加其他
        addDateMenu(getString(R.string.text_other));
        addDateMenuListener(this.getDatePopItemListener());
    }

    @Override
    protected void handleOnDateItemClick(ActionItem item, int position) {
        // Any other position, such as "other", keeps the button's text and tag as they were but
        // still reloads offset 0.
        if (position == 0) {
            rightBtn.setText(R.string.text_chart_today);
            // The tag is what getServerData sends as type, so text and tag are changed together.
            rightBtn.setTag(SearchType.DAY.getType());
        } else if (1 == position) {
            rightBtn.setText(R.string.text_chart_month);
            rightBtn.setTag(SearchType.MONTH.getType());
        }
        getServerData("", 0);
    }

    @Override
    protected void loadReportData() {
        // A missing map or an empty other-user value falls back to "全部"; either way the report
        // reloads from offset 0.
        Map<Integer, String> reportFilterValueMap = AppCache.getReportFilterValueMap();
        if (reportFilterValueMap != null && StringUtils.isNotEmpty(reportFilterValueMap.get(R.id.report_filter_otheruser))) {
            workOperName = reportFilterValueMap.get(R.id.report_filter_otheruser);
            tvName.setText(getString(R.string.text_salesman2, workOperName));
        } else {
            workOperName = "全部";
            tvName.setText(getString(R.string.text_salesman2, "全部"));
        }
        getServerData("", 0);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        setNavTitle(R.string.text_customer_list);
        setRightMore(R.drawable.icon_item_salesman_topbar);

        tvName = (TextView) findViewById(R.id.tv_name_2);
        tvQuantity = (TextView) findViewById(R.id.tv_quantity_2);
        tvAmount = (TextView) findViewById(R.id.tv_amount_2);
        tvAmount1 = (TextView) findViewById(R.id.tv_amount_2_1);
        tvAmount2 = (TextView) findViewById(R.id.tv_amount_2_2);
        // Placeholder values shown until the first reply's footer overwrites them.
        tvName.setText(getString(R.string.text_salesman_sum_amount));
        tvQuantity.setText("0");
        tvAmount.setText("0");
        tvAmount1.setText(getString(R.string.text_sale_flag, "0"));
        tvAmount2.setText(getString(R.string.text_reject_flag, "0"));

        backUp = findViewById(R.id.navbar_back_btn);
        backUp.setVisibility(View.VISIBLE);
        backUp.setOnClickListener(this);

        rightBtn.setBackgroundResource(R.drawable.pub_textview_button_bg);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.text_chart_today);
        // Starts on the daily period, so the first request sends type "day".
        rightBtn.setTag(SearchType.DAY.getType());
        rightBtn.setOnClickListener(this);

        rightMore.setVisibility(View.VISIBLE);
        rightMore.setOnClickListener(this);

        listView = (SwipyListView) findViewById(R.id.listView);
        dataList = new ArrayList<>();
        adapter = new ConsumerSaleamountAdaptor(this, dataList);
        listView.setAdapter(adapter);

        // Reaching the list end loads the next offset; the spinner is started here because no pull
        // gesture started it.
        listView.setOnEnd(new SwipyListView.OnScrollEndInterface() {
            @Override
            public void onEnd() {
                swipyrefreshlayout.setRefreshing(true);
                getServerData("", currentPagNo + pageSize);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
            }
        });

        // The filter flags are OR-ed into one mask that selects which filters the more-menu
        // offers.
        createMoreMenu(ReportFilterActivity.ReportFilter.CONSUMER.getValue() |
                ReportFilterActivity.ReportFilter.AREA.getValue() |
                ReportFilterActivity.ReportFilter.OTHER_USER.getValue());
    }

    /**
     * 初始化图表
     */
    private void initChart() {
        // Removing an earlier header keeps a repeated call from stacking a second chart above the
        // list.
        if (mHeadView != null) {
            listView.removeHeaderView(mHeadView);
        }
        mHeadView = LayoutInflater.from(this).inflate(
                R.layout.list_consumer_saleamount_header, null);
        mHeadView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        chart = (BarChart) mHeadView.findViewById(R.id.chart);
        listView.addHeaderView(mHeadView);
        // The adapter is notified so the list re-lays out with the newly added header.
        adapter.notifyDataSetChanged();
        chart.setNoDataText(getString(R.string.text_chart_nodata));

        chart.setTouchEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.setDescription("");
        // 图表显示最大值，视图会按照最大值限制放大图表渲染数据
        chart.setMaxVisibleValueCount(60);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(9.5f);
        xAxis.setGridLineWidth(0.1f);
        xAxis.setTextColor(getResources().getColor(R.color.bar_txt_color));

        YAxis leftAxis = chart.getAxisLeft();
        // 图表表左边Y轴上的标签显示控制
        leftAxis.setValueFormatter(new NumberYAxisValueFormatter());
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setGridColor(getResources().getColor(R.color.dash_line_color));
        leftAxis.setTextSize(11f);
        leftAxis.setTextColor(getResources().getColor(R.color.bar_txt_color));
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        YAxis rightAxis = chart.getAxisRight();
        // The right axis is hidden; only the left axis draws labels and dashed grid lines.
        rightAxis.setEnabled(false);
        rightAxis.setValueFormatter(new NumberYAxisValueFormatter());
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);

        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        // The marker view shows details for a tapped bar, which carries the full customer name set
        // in setData.
        XYMarkerView markerView = new XYMarkerView(this);
        chart.setMarkerView(markerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_back_btn:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.navbar_right_btn:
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
     * 解析销售数据
     *
     * @param obj
     * @throws Exception
     */
    private void parseRusult(JSONObject obj) throws Exception {
        // A missing "rows" array, or a value that BigDecimal cannot parse, throws to onResponse's
        // catch; rows parsed before the failure stay in dataList.
        JSONArray jsonArray = obj.getJSONArray("rows");
        hjChartVo = new ChartVo();
        hjChartVo.setQuantity("0");
        hjChartVo.setAmount("0");
        BigDecimal quanlity = BigDecimal.ZERO;
        for (int i = 0; i < jsonArray.length(); i++) {
            ChartVo chart = new ChartVo();
            JSONObject row = (JSONObject) jsonArray.get(i);
            chart.setName(row.getString("name"));
            chart.setQuantity(Utils.formatMoneyByCutZero(new BigDecimal(row.getString("quantity")
                    .toString()).toPlainString()));
            // 销售净额
            chart.setAmount(Utils.formatMoneyByCutZero(new BigDecimal(row.getString("amount")
                    .toString()).toPlainString()));
            // 销售金额
            chart.setSaleAmount(Utils.formatMoneyByCutZero(new BigDecimal(row.getString(
                    "saleTotalAmount").toString()).toPlainString()));
            // 退货金额
            chart.setRejectAmount1(Utils.formatMoneyByCutZero(new BigDecimal(row.getString(
                    "rejectedTotalAmount").toString()).toPlainString()));
            // The net total is rebuilt on each row by adding the row's formatted amount to the
            // running formatted total as doubles; for example, 100.5 then 20 gives 120.5.
            double totalqm1 = PreciseCompute.add(Utils.parseDouble(hjChartVo.getAmount()),
                    Utils.parseDouble(chart.getAmount()));
            // 销售净额
            hjChartVo.setAmount(Utils.formatMoneyByCutZero(String.valueOf(totalqm1)));
            // The quantity total is summed from the raw values, not from the formatted strings.
            quanlity = quanlity.add(new BigDecimal(row.getString("quantity")));
            // 合计
            hjChartVo.setQuantity(Utils.formatMoneyByCutZero(quanlity.toPlainString()));
            dataList.add(chart);
        }

        // Groups four digits and always shows two decimals; for example, 1234567.5 formats as
        // "123,4567.50".
        DecimalFormat df = new DecimalFormat("###,####.00");
        Double amonut = Double.valueOf(hjChartVo.getAmount());
        tvName.setText(getString(R.string.text_salesman2, workOperName));
        // A zero total becomes "0" instead of ".00", which the pattern would give for zero.
        if (0.0 != amonut) {
            String foot = df.format(Double.valueOf(hjChartVo.getAmount()));
            hjChartVo.setAmount(Utils.formatMoneyByCutZero(foot));
        } else {
            hjChartVo.setAmount("0");
        }
        if (StringUtils.isEmpty(workOperName)) {
            workOperName = "全部";
        }
    }

    /**
     * Fills the totals strip from the optional "footer" array; without it the strip keeps the
     * values it had.
     */
    private void setFoot(JSONObject obj) {
        try {
            Object footerArr = JsonUtils.getObject(obj, "footer", null);
            if (footerArr == null) {
                return;
            }

            JSONArray jsonArray = (JSONArray) footerArr;
            // Each footer row overwrites the same four views, so with several rows the last one is
            // shown; missing keys show as empty text.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject row = (JSONObject) jsonArray.get(i);
                String amount = JsonUtils.getString(row, "amount", "");
                amount = Utils.toPlanString(amount);
                String amount1 = JsonUtils.getString(row, "saleTotalAmount", "");
                amount1 = Utils.toPlanString(amount1);
                String amount2 = JsonUtils.getString(row, "rejectedTotalAmount", "");
                amount2 = Utils.toPlanString(amount2);
                String quantity = JsonUtils.getString(row, "quantity", "");

                tvAmount.setText(amount);
                tvAmount1.setText(getString(R.string.lable_sale_foot, amount1));
                tvAmount2.setText(getString(R.string.lable_reject_foot, amount2));
                tvQuantity.setText(quantity);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The type strings are what rightBtn's tag carries into the request's type parameter.
     */
    public enum SearchType {
        DAY("day"), MONTH("month");

        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        private SearchType(String type) {
            this.type = type;
        }
    }

    /**
     * 获取网络数据
     */
    private void getServerData(String queryText, final int pageNo) {
        // The check comes before currentPagNo is set, so a failed check leaves the offset
        // unchanged and only stops the spinner.
        if (!Utils.checkNetWork(this)) {
            showToast(R.string.msg_net_iserr);
            swipyrefreshlayout.setRefreshing(false);
            return;
        }
        currentPagNo = pageNo;
        // A TreeMap keeps the parameters in key order.
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("offsets", pageNo);
        params.put("tops", pageSize);
        params.put("queryText", queryText);
        // type is sent only when rightBtn carries a non-empty tag.
        if (rightBtn.getTag() != null
                && StringUtils.isNotEmpty(rightBtn.getTag().toString())) {
            params.put("type", rightBtn.getTag().toString());
        }
        params.put("workOperId", workOperId);
        // 时间
        this.addOtherDateParams(params);
        // 筛选条件
        this.addFilterParams(params);
        // onBefore shows the progress dialog, and onAfter both dismisses it and stops the refresh
        // spinner for every trigger.
        HttpUtils.postNew(Api.ACTION.GETCONSUMERSALEAMOUNT, params,
                new AbstractResult(this) {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showProgressDialog();
                    }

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
                            // Offset 0 replaces the list, while any later offset appends to it.
                            if (pageNo == 0) {
                                dataList.clear();
                            }
                            parseRusult((JSONObject) result.getRetData());
                            setFoot((JSONObject) result.getRetData());
                            adapter.notifyDataSetChanged();
                            if (dataList != null && dataList.size() > 0) {
                                // Only the first page rebuilds the chart, from a copy of dataList,
                                // so later pages extend the list but the chart keeps the first
                                // page's bars.
                                if (pageNo == 0) {
                                    List<ChartVo> chartdata = new ArrayList<ChartVo>();
                                    chartdata.addAll(dataList);
                                    setData(chartdata);
                                }
                            } else {
                                // An empty result clears the chart, which then shows the no-data
                                // text.
                                chart.clear();
                            }
                            // 显示动画
                            chart.animateY(1000);
                        } catch (Exception eException) {
                            Log.e(TAG, "error = " + eException.getMessage());
                            // A failed answer or row leaves dataList cleared or partly filled:
                            // the list shows it, and a first page's chart no longer shows the
                            // earlier rows.
                            adapter.notifyDataSetChanged();
                            if (pageNo == 0) {
                                chart.clear();
                            }
                        }
                    }
                }, null, false, null);
    }

    /**
     * 设置柱状图数据
     */
    private void setData(List<ChartVo> list) {

        // Builds one bar per row, with the row's index as its x position.
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < list.size(); i++) {
            // 客户名称
            String name = list.get(i).getName();
            // Names longer than five characters are cut for the axis label, for example "ABCDEFG"
            // becomes "ABCDE...", while the entry keeps the full name.
            if (StringUtils.isNotEmpty(name) && name.length() > 5) {
                xVals.add(name.substring(0, 5) + "...");
            } else {
                xVals.add(name);
            }
            // 销售净额
            float val = Float.valueOf(list.get(i).getAmount().toString());
            yVals.add(new BarEntry(val, i, name));
        }

        BarDataSet set1 = new BarDataSet(yVals, "销售净额");
        set1.setColor(Color.parseColor("#02A5E6"));
        set1.setHighLightColor(Color.parseColor("#02A5E6"));
        set1.setBarSpacePercent(60f);
        set1.setDrawValues(true);

        BarData data = new BarData(xVals, set1);
        data.setValueTextSize(10f);
        data.setValueFormatter(new EmptyValueFormatter());
        chart.setData(data);
        // 控制滑动距离（目前显示固定值，如：越过4.7个值时显示）
        chart.setVisibleXRangeMaximum(4.7f);
        chart.invalidate();
    }
}
