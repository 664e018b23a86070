/*
 * Shows a ranking of visit counts per name, both as a horizontal bar chart in the list header and
 * as a paged list below it. Every load goes through getServerData, which posts the row offset, the
 * page size, the date type taken from rightBtn's tag, and the base class's date and filter params.
 * The response is parsed into the shared dataList. A load at offset 0 clears dataList and redraws
 * the chart from it, while later offsets only append rows to the list. Offset 0 loads come from
 * onCreate, the date menu and loadReportData; a bottom pull or reaching the list end asks for the
 * next offset.
 */
package com.calnoren.saas.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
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
import com.calnoren.saas.adaptor.VisitRankingAnalysisAdaptor;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.formatter.CustomValueFormatter;
import com.calnoren.saas.commons.formatter.NumberYAxisValueFormatter;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.ChartVo;
import com.calnoren.saas.report.BaseReportActivity;
import com.calnoren.saas.report.ReportFilterActivity;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.SwipyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拜访排行
 */

public class VisitRankingAnalysisActivity extends BaseReportActivity implements View.OnClickListener, SwipyListView.OnScrollEndInterface {

    private final static String TAG = "VisitRankingAnalysisActivity";

    @BindView(R.id.navbar_back_btn)
    View backUp;

    @BindView(R.id.listView)
    SwipyListView listView;

    @BindView(R.id.swip_refreshlayout)
    SwipyRefreshLayout swipyrefreshlayout;

    private HorizontalBarChart chart;
    private VisitRankingAnalysisAdaptor adapter;
    /**
     * Shared by the adapter and parseRusult: rows are added into this same list, so the adapter
     * shows them after notifyDataSetChanged.
     */
    private List<ChartVo> dataList;
    /**
     * currentPagNo holds a row offset, not a page number: with pageSize 10 it goes 0, 10, 20 as
     * each further load is requested.
     */
    private int pageSize = 10;// 每页显示的记录数
    private int currentPagNo = 0;// 当前的页号

    /**
     * ButterKnife.bind must come before initView, which uses the bound views, and initView must
     * come before initChart, since chart is taken from the header that initView inflates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_chart_visitranking_title));
        setContentView(R.layout.activity_visit_ranking_analysis);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        initData();
        initChart();
        refresh();
        //获取服务器端数据
        getServerData("", 0);
    }

    private void refresh() {
        swipyrefreshlayout.setColorSchemeResources(R.color.pub_refresh_color);

        swipyrefreshlayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                // A pull from the top reloads from offset 0; a pull from the bottom asks for the
                // rows after the current offset, e.g. 10 after the first load.
                if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
                    getServerData("", 0);
                } else {
                    getServerData("",currentPagNo + pageSize);
                }
            }
        });
    }

    private void initData() {
        // Menu order matters: handleOnDateItemClick maps positions 0, 1 and 2 to day, week and
        // month.
        addDateMenu(getString(R.string.text_chart_today));
        addDateMenu(getString(R.string.text_chart_week));
        addDateMenu(getString(R.string.text_chart_month));
        addDateMenu(getString(R.string.text_other));
        addDateMenuListener(getDatePopItemListener());
    }

    @Override
    protected void handleOnDateItemClick(ActionItem actionItem, int position) {
        // The tag set here is what getServerData sends as the type param; position 3 or any other
        // keeps the previous text and tag but still reloads from offset 0.
        if (position == 0) {
            rightBtn.setText(R.string.text_chart_today);
            rightBtn.setTag(SearchType.DAY.getType());
        } else if (1 == position) {
            rightBtn.setText(R.string.text_chart_week);
            rightBtn.setTag(SearchType.WEEKDAY.getType());
        } else if (2 == position) {
            rightBtn.setText(R.string.text_chart_month);
            rightBtn.setTag(SearchType.MONTH.getType());
        }
        getServerData("", 0);
    }

    @Override
    protected void loadReportData() {
        getServerData("", 0);
    }

    private void initView() {

        setNavTitle(R.string.text_chart_visitranking_title);
        setRightMore(R.drawable.icon_item_salesman_topbar);
        backUp.setVisibility(View.VISIBLE);
        // 隐藏 查询
        rightMore.setVisibility(View.GONE);

        rightBtn.setBackgroundResource(R.drawable.pub_textview_button_bg);
        rightBtn.setVisibility(View.VISIBLE);
        // Month is the starting date range until the date menu changes it.
        rightBtn.setText(R.string.text_chart_month);
        rightBtn.setTag(SearchType.MONTH.getType());
        rightBtn.setOnClickListener(this);

        // The chart sits in a list header, so it scrolls together with the rows.
        View headView = LayoutInflater.from(this).inflate(R.layout.list_visit_ranking_analysis_item_header, null);
        chart = (HorizontalBarChart) headView.findViewById(R.id.chart);
        headView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        listView.addHeaderView(headView);

        dataList = new ArrayList<>();
        adapter = new VisitRankingAnalysisAdaptor(this, dataList);
        listView.setAdapter(adapter);
        // Lets the list call onEnd when it is scrolled to its end, which loads the next offset.
        listView.setOnEnd(this);

        createMoreMenu(ReportFilterActivity.ReportFilter.OTHER_USER.getValue());
    }

    @OnClick(R.id.navbar_back_btn)
    public void back() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * @Return void
     * @Descr 初始化图表
     */
    private void initChart() {
        chart.setNoDataText(getString(R.string.text_chart_nodata));
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDragEnabled(false);// 不允许拖拽
        chart.setScaleEnabled(false);// 不允许缩放
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.setDescription("");

        chart.setMaxVisibleValueCount(60);

        // 不显示图例
        Legend mLegend = chart.getLegend();
        mLegend.setEnabled(false);

        chart.setPadding(0, 0, 5, 0);

        XAxis xl = chart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(false);
        xl.setGridLineWidth(0.3f);

        YAxis yl = chart.getAxisLeft();
        yl.setValueFormatter(new NumberYAxisValueFormatter());
        yl.setDrawAxisLine(false);
        yl.setDrawGridLines(true);
        yl.setGridLineWidth(1f);
        // Both value axes start at zero, so bar lengths are measured from zero.
        yl.setAxisMinValue(0f);

        YAxis yr = chart.getAxisRight();
        yr.setValueFormatter(new NumberYAxisValueFormatter());
        yr.setDrawAxisLine(false);
        yr.setDrawGridLines(false);
        yr.setAxisMinValue(0f);
    }

    /**
     * Appends each row to dataList and returns that same list, not a new one, so the caller's
     * tmplist is dataList itself. Per row, count becomes the quantity string and the JSON quantity
     * field becomes the percent. A missing key or a non-object row throws, leaving dataList
     * holding only the rows read so far.
     */
    private List<ChartVo> parseRusult(JSONObject obj) throws Exception {
        ChartVo vo;
        JSONArray array = obj.getJSONArray("rows");
        for (int i = 0; i < array.length(); i++) {
            vo = new ChartVo();
            obj = (JSONObject) array.get(i);
            vo.setName(obj.getString("name"));
            vo.setQuantity(String.valueOf(obj.getInt("count")));
            vo.setPercent(obj.getString("quantity"));
            dataList.add(vo);
        }
        return dataList;
    }


    private void getServerData(String queryText, final int pageNo) {
        // With no network the offset stays unchanged, so a later load-more retries the same next
        // offset.
        if (!Utils.checkNetWork(this)) {
            showToast(R.string.msg_net_iserr);
            swipyrefreshlayout.setRefreshing(false);
            return;
        }

        // Stores the offset before the request, only once the network check has passed.
        this.currentPagNo = pageNo;
        // The TreeMap keeps the params ordered by key.
        Map<String, Object> params = new TreeMap<>();
        params.put("offsets", pageNo);
        params.put("tops", pageSize);
        params.put("queryText", queryText);
        // type is sent only when the tag is set and its text is not empty.
        if (rightBtn.getTag()!=null && StringUtils.isNotEmpty(rightBtn.getTag().toString())) {
            params.put("type",rightBtn.getTag().toString());
        }

        // The date and filter params from the base activity are added after type.
        addOtherDateParams(params);
        addFilterParams(params);
        HttpUtils.postNew(Api.ACTION.GETSALESMANVISITRANKINGCHART, params, new AbstractResult(this) {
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
            public void onResponse(final ResultRsp resultRsp) {
                try {
                    if (dataList == null) {
                        dataList = new ArrayList<>();
                    }

                    // Offset 0 means a fresh load, so earlier rows are dropped; any other offset
                    // appends to them.
                    if (pageNo == 0) {
                        // 刷新或者 搜索等  导致 pageNo = 0
                        // 清空数据源
                        dataList.clear();
                    }
                    List<ChartVo> tmplist = parseRusult((JSONObject)resultRsp.getRetData());
                    // Because tmplist is dataList, a first-page chart shows exactly the rows in
                    // the list; later pages update only the list and leave the chart as it was.
                    if(dataList != null && dataList.size()>0 ){
                        if (pageNo == 0) {
                            // 第一次加载，或者筛选条件改变  更新 图表
                            refreshData(tmplist);
                        }
                        adapter.notifyDataSetChanged();
                    } else{
                        // When nothing was loaded, the chart is cleared so it shows its no-data
                        // text.
                        adapter.notifyDataSetChanged();
                        chart.clear();
                    }
                    // The X animation runs on every successful response, including later pages.
                    chart.animateX(2000);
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
        }, null, false,null);
    }

    /**
     * Builds one bar per row in reverse order, so the last row gets index 0; with rows A, B, C the
     * entries are C at 0, B at 1 and A at 2. Names longer than four characters are cut to four
     * plus an ellipsis, e.g. ABCDEFG becomes ABCD.... quantity must parse as a float; it comes
     * from an int count, so it does.
     */
    private void refreshData(List<ChartVo> list) {

        ArrayList<BarEntry> xVals = new ArrayList<>();
        ArrayList<String> xLabel = new ArrayList<>();
        int size = list.size();
        int index = 0;
        //chartVos2数据正好倒敍输出
        for (int i = size - 1; i >= 0; i--) {
            String newName = list.get(i).getName();
            if (newName.length() > 4) {
                xLabel.add(newName.substring(0, 4) + "...");
            } else {
                xLabel.add(newName);
            }
            xVals.add(new BarEntry(Float.valueOf(list.get(i).getQuantity()), index++));
        }

        BarDataSet set1 = new BarDataSet(xVals, "");
        set1.setColor(Color.parseColor("#02A5E6"));
        set1.setHighLightColor(Color.parseColor("#02A5E6"));
        set1.setBarSpacePercent(80f);// 柱状图之间的间距

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xLabel, dataSets);
        data.setValueTextSize(10f);
        data.setValueFormatter(new CustomValueFormatter());

        chart.setData(data);
        chart.animateY(2000);
    }

    @Override
    public void onClick(View v) {
        // The back case repeats back(), and the date button opens the date menu anchored on
        // itself.
        switch (v.getId()) {
            case R.id.navbar_back_btn:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.navbar_right_more:
                // 条件查询
                goToFilterActivity();
                break;
            case R.id.navbar_right_btn:
                showDateMenu(v, 10);
                break;
            default:
                break;
        }

    }

    @Override
    public void onEnd() {
        // Shows the spinner here because this load is not started by a pull; onAfter hides it
        // again.
        swipyrefreshlayout.setRefreshing(true);
        getServerData("", currentPagNo + pageSize);
    }

    public enum SearchType {
        /**
         * These type strings reach the server as the type param through rightBtn's tag.
         */
        DAY("day"), WEEKDAY("week"), MONTH("month");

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
}
