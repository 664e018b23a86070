/*
 * Fetches a monthly visit ranking and draws it as a horizontal bar chart, one bar per name, sized
 * by quantity. refreshData(View) stores the row view and calls getServerData. That call posts once
 * for the top ten rows or, once a request has been issued, redraws from the cached dataList. The
 * callback replaces dataList via parseRusult, draws it and asks the adapter to rebind.
 */
package com.calnoren.saas.chart;

import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.formatter.CustomValueFormatter;
import com.calnoren.saas.commons.formatter.NumberYAxisValueFormatter;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.ChartVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName VisitRankingAnalysis
 * @Description 拜访排行分析
 */
public class VisitRankingAnalysis extends ChartService {

    private static final String TAG = "VisitRankingAnalysis";
    View convertView;
    //图表数据
    List<ChartVo> dataList;

    public VisitRankingAnalysis(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }


    public HorizontalBarChart getHorizontalBarChartChart() {
        return (HorizontalBarChart) this.getChart();
    }

    @Override
    public void initChart() {
        HorizontalBarChart mChart = this.getHorizontalBarChartChart();

        mChart.setNoDataText(getContext().getResources().getString(R.string.text_chart_nodata));
        // Touch, drag, scale and pinch zoom are off, so the bars are display-only.
        mChart.setTouchEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawBarShadow(false);

        mChart.setDrawValueAboveBar(true);
        mChart.setDescription("");
        // Bar values are drawn only while fewer than 60 entries are visible, which holds for the
        // ten rows requested.
        mChart.setMaxVisibleValueCount(60);
        mChart.getLegend().setEnabled(false);

        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(false);
        //设置网格线的宽度
        xl.setGridLineWidth(0.3f);

        YAxis yl = mChart.getAxisLeft();

        yl.setValueFormatter(new NumberYAxisValueFormatter());
        yl.setDrawAxisLine(false);
        yl.setDrawGridLines(true);
        //设置网格线的宽度
        yl.setGridLineWidth(1f);
        //设置数值从0开始
        yl.setAxisMinValue(0f);

        YAxis yr = mChart.getAxisRight();

        yr.setValueFormatter(new NumberYAxisValueFormatter());
        yr.setDrawAxisLine(false);
        yr.setDrawGridLines(false);
        //设置数值从0开始
        yr.setAxisMinValue(0f);
    }

    /**
     * Clears and refills dataList, so each response replaces the earlier rows. "count" is kept in
     * the percent field, while the chart reads only name and quantity. A missing key throws midway
     * and is logged by the caller.
     */
    private List<ChartVo> parseRusult(JSONObject jsonData) throws Exception {
        JSONArray rows = jsonData.getJSONArray("rows");
        if (dataList == null) {
            dataList = new ArrayList<ChartVo>();
        } else {
            dataList.clear();
        }

        for (int i = 0; i < rows.length(); i++) {
            ChartVo chartVo = new ChartVo();
            JSONObject object = (JSONObject) rows.get(i);
            chartVo.setName(object.getString("name"));
            chartVo.setQuantity(object.getString("quantity"));
            chartVo.setPercent(object.getString("count"));
            dataList.add(chartVo);
        }
        return dataList;
    }


    //获取图表数据
    private synchronized void getServerData(String queryText) {
        // Nothing in this class resets the flag. After the first request, binds only redraw from
        // dataList and do nothing if that response gave no rows.
        if (this.mIsGetedData) {
            if (dataList == null || dataList.size() <= 0) {
                return;
            }
            refreshData(dataList);
            return;
        }


        // The flag is set only when there is network, so this instance retries the request after
        // an offline call.
        if (Utils.checkNetWork(getContext())) {
            this.mIsGetedData = true;
            Map<String, Object> params = new TreeMap<String, Object>();
            // queryText is always "" from refreshData(View); offset 0, type "month" and tops are
            // sent, tops as the string "10".
            params.put("queryText", queryText);
            params.put("offsets", 0);
            params.put("type", "month");
            params.put("tops", "10");
            HttpUtils.postNew(Api.ACTION.GETSALESMANVISITRANKINGCHART, params, new AbstractResult(getContext()) {
                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                }

                @Override
                public void onResponse(ResultRsp result) {
                    try {
                        JSONObject jsonData = (JSONObject) result.getRetData();
                        parseRusult(jsonData);
                        // Draw and rebind only when at least one row came back.
                        if (dataList != null && dataList.size() > 0) {
                            refreshData(dataList);
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    }
                }

                @Override
                public void onAfter() {
                }
            }, null, false, null);
        }

    }

    @Override
    public void refreshData(View view) {
        setConvertView(view);
        getServerData("");
    }

    /**
     * Iterates from the last row, so the first server row gets the highest x index: rows A, B and
     * C map to C=0, B=1 and A=2. A name longer than four characters becomes its first four plus
     * "...". quantity is parsed with Float.valueOf, so "12" gives a bar of 12.0, and a non-numeric
     * quantity throws NumberFormatException, which onResponse logs.
     */
    private void refreshData(List<ChartVo> chartVoList) {
        HorizontalBarChart mChart = getHorizontalBarChartChart();

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> labels = new ArrayList<String>();
        int j = 0;
        for (int i = chartVoList.size() - 1; i >= 0; i--) {
            String name = chartVoList.get(i).getName();
            if (name.length() > 4) {
                labels.add(name.substring(0, 4) + "...");
            } else {
                labels.add(name);
            }

            yVals1.add(new BarEntry(Float.valueOf(chartVoList.get(i).getQuantity()), j));
            j++;
        }

        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "");
        //设置柱形图颜色
        set1.setColor(Color.parseColor("#02A5E6"));
        //设置柱形图点击颜色
        set1.setHighLightColor(Color.parseColor("#02A5E6"));
        //设置柱形图间隔
        set1.setBarSpacePercent(80f);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        // labels and yVals1 are filled in the same loop, so label j names bar j.
        BarData data = new BarData(labels, dataSets);
        //数值数据格式化类
        data.setValueFormatter(new CustomValueFormatter());
        //设置数值的大小
        data.setValueTextSize(10f);
        mChart.setData(data);
        mChart.animateY(2000);
    }
}
