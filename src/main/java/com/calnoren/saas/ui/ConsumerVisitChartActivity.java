/*
 * Shows salesman visit figures as a ring chart above a list of per-row figures fetched from the
 * server. initView builds the list header that holds the PieChart and attaches the adapter to
 * dataList, initChart styles the chart, and getServerData posts the request. The response handler
 * clears dataList, parseRusult refills it from "rows" and returns the single "head" object, and
 * refreshData writes that object into the header counters and the two chart slices. dataList is
 * shared with the adapter, so it is changed in place and never replaced.
 */
package com.calnoren.saas.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.ConsumerVisitChartAdaptor;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.ChartVo;
import com.calnoren.saas.pojo.server.ConsumerVisitRecordSummary;
import com.calnoren.saas.report.BaseReportActivity;
import com.calnoren.saas.report.ReportFilterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务员拜访统计
 */
public class ConsumerVisitChartActivity extends BaseReportActivity implements View.OnClickListener {

    private static final String TAG = "ConsumerVisitChartActivity";

    @BindView(R.id.navbar_back_btn)
    View    backUp;
    /**
     * Not bound by ButterKnife, because the chart sits inside the inflated list header, so
     * initView looks it up there.
     */
    PieChart chart;

    @BindView(R.id.listView)
    ListView listView;

    List<ChartVo> dataList;

    private ConsumerVisitChartAdaptor adapter;

    private ConsumerVisitRecordSummary consumerVisitRecordSummary;

    private View headerView;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_consumer_visit_chart_title));
        // The layout is set before super.onCreate and ButterKnife.bind, so both find their views
        // in it.
        setContentView(R.layout.activity_consumer_visit_chart);
        super.onCreate(saveInstanceState);
        ButterKnife.bind(this);
        initView();
        // Must follow initView, which assigns chart; called earlier it would dereference a null
        // field.
        initChart();
        getServerData("");
    }

    private void initView() {
        setNavTitle(R.string.text_consumer_visit_chart_title);
        setRightMore(R.drawable.icon_item_salesman_topbar);
        backUp.setVisibility(View.VISIBLE);
        // Inflated without a parent and added as a list header, so it scrolls with the rows and
        // takes list position 0.
        headerView = LayoutInflater.from(this).inflate(R.layout.list_consumer_visit_chart_item_header, null);
        chart = (PieChart) headerView.findViewById(R.id.chart);
        headerView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        listView.addHeaderView(headerView);
        dataList = new ArrayList<>();
        consumerVisitRecordSummary = new ConsumerVisitRecordSummary();
        consumerVisitRecordSummary.setTotalConsumerCount(5236);
        consumerVisitRecordSummary.setVisitConsumerCount(2015);
        consumerVisitRecordSummary.setNotVisitConsumerCount(3621);
        consumerVisitRecordSummary.setList(dataList);
        adapter = new ConsumerVisitChartAdaptor(this, dataList);
        listView.setAdapter(adapter);
        createMoreMenu(ReportFilterActivity.ReportFilter.OTHER_USER.getValue());
    }

    @Override
    protected void loadReportData() {
        getServerData("");
    }

    /**
     * Styles the chart with a wide white hole, center text, no rotation, no tap highlighting, no
     * slice labels and no legend. The initial center text stays until refreshData replaces it
     * after a response with rows.
     */
    private void initChart() {
        chart.setDescription("");
        chart.setNoDataText(getString(R.string.text_chart_nodata));
        chart.setExtraOffsets(5, 10, 5, 5);
        chart.setCenterText(generateCenterSpannableText("拜访率\n" + "85%"));
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        chart.setHoleRadius(95);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setDrawSliceText(false);// 不显示bar上的文字
        chart.highlightValues(null);
        chart.getLegend().setEnabled(false);        //设置环标注
    }

    /**
     * Appends one ChartVo per "rows" entry, storing name, count and percent as strings with a
     * percent sign added, so percent "12.5" becomes "12.5%". Both arrays are read with
     * getJSONArray, so a response lacking either throws to onResponse. Returns the "head" object
     * only when that array holds exactly one element, otherwise null.
     */
    private JSONObject parseRusult(JSONObject result) throws Exception {
        JSONArray jsonArray = result.getJSONArray("rows");
        JSONArray headArray = result.getJSONArray("head");
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            ChartVo tmpVo = new ChartVo();
            JSONObject tmpObj = (JSONObject) jsonArray.get(i);

            tmpVo.setName(tmpObj.getString("name"));
            tmpVo.setQuantity(tmpObj.getString("count"));
            tmpVo.setPercent(tmpObj.getString("percent") + "%");

            dataList.add(tmpVo);
        }
        JSONObject tmpHeadObj = null;
        if (headArray != null && headArray.length() == 1) {
            tmpHeadObj = (JSONObject) headArray.get(0);
        }
        return tmpHeadObj;
    }

    // 远程获取数据
    private void getServerData(String queryText) {
        if (!Utils.checkNetWork(this)) {
            showToast(R.string.msg_net_iserr);
            return;
        }
        // TreeMap keeps parameters ordered by key, and addFilterParams adds its entries to the
        // same map.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("queryText", queryText);
        addFilterParams(map);
        HttpUtils.post(Api.ACTION.GETSALESMANVISITCHART, map, new AbstractResult(this) {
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
            public void onResponse(ResultRsp arg0) {
                try {
                    // Cleared before parsing so each response replaces the rows instead of
                    // appending to earlier ones.
                    dataList.clear();
                    JSONObject headObj = parseRusult((JSONObject) arg0.getRetData());
                    // With no rows the chart is cleared and the header counters keep their old
                    // text.
                    if (dataList == null || dataList.size() <= 0) {
                        chart.clear();
                    } else {
                        refreshData(headObj);
                    }
                    chart.animateX(1500);
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                } finally {
                    // Runs after success or failure, so the list shows whatever parseRusult added
                    // before any exception.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Fills the header counters and builds a two-slice pie from "visit" and "unvisit". With visit
     * 2015 and unvisit 3621 the accent slice covers 2015/5636 of the ring, about 35.8%. The center
     * text shows the server's "percent" value, not one computed from the slices.
     */
    private void refreshData(JSONObject headObj) throws JSONException {
        TextView consumerTotal = (TextView) headerView.findViewById(R.id.consumerTotal);
        TextView visitCount = (TextView) headerView.findViewById(R.id.visitCount);
        TextView unVisitCount = (TextView) headerView.findViewById(R.id.unVisitCount);
        // A missing counter key is only logged here, but the chart code below reads "visit" and
        // "unvisit" again and throws out of this method if they are absent.
        try {
            consumerTotal.setText(headObj.get("total").toString());
            visitCount.setText(headObj.get("visit").toString());
            unVisitCount.setText(String.valueOf((headObj.getInt("unvisit"))));
        } catch (JSONException e) {
            Log.e(TAG, "error = " + e.getMessage());
        }

        ArrayList<Entry> yVals1 = new ArrayList<>();
        // Indexes 0 and 1 pair with the two empty labels and the two colors below, in that order.
        yVals1.add(new Entry(Float.valueOf(headObj.get("visit").toString()), 0));
        yVals1.add(new Entry(Float.valueOf(headObj.get("unvisit").toString()), 1));

        ArrayList<String> xVals = new ArrayList<>();
        xVals.add("");
        xVals.add("");

        PieDataSet dataSet = new PieDataSet(yVals1, "");

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#C1512C"));
        colors.add(Color.parseColor("#EBEBEB"));

        dataSet.setColors(colors);
        dataSet.setDrawValues(false);
        PieData data = new PieData(xVals, dataSet);

        chart.setCenterText(generateCenterSpannableText("拜访率\n" + headObj.get("percent").toString() + "%"));
        chart.setData(data);
        chart.highlightValues(null);
        chart.invalidate();
    }

    /**
     * Gives the first three characters a 2.1x size and everything from index 3 on a 2.7x size in
     * the accent color. For "拜访率\n85%" (length 7), characters 0–2 get the smaller span, and the
     * newline plus "85%" get the larger colored one. Text shorter than three characters makes
     * setSpan throw.
     */
    private SpannableString generateCenterSpannableText(String text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new RelativeSizeSpan(2.1f), 0, 3, 0);
        s.setSpan(new RelativeSizeSpan(2.7f), 3, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#C1512C")), 3, s.length(), 0);
        return s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_right_more:
                goToFilterActivity();
                break;
        }
    }

    @OnClick(R.id.navbar_back_btn)
    public void back() {
        // Called right after finish so the closing screen slides out to the right.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
