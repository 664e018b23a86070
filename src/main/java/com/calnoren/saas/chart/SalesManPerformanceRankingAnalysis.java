/*
 * Shows a salesman ranking as a horizontal bar chart of sales amounts inside an adapter row.
 * refreshData(View) stores the row view and calls getServerData. On first use, getServerData posts
 * a ranking request; parseRusult turns the response into dataList, and the private
 * refreshData(List) draws it. The mIsGetedData flag and dataList are the shared state: once the
 * flag is set, later calls skip the network and redraw from dataList. initChart sets up the axes,
 * the zero baselines and the disabled touch behaviour that every later draw relies on.
 */
package com.calnoren.saas.chart;

import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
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
import com.calnoren.saas.commons.formatter.EmptyValueFormatter;
import com.calnoren.saas.commons.formatter.NumberYAxisValueFormatter;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.ChartVo;
import com.calnoren.saas.ui.SalesmanSaleRankingActivity;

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
 * 业务员业绩分析 解析和布局
 */

public class SalesManPerformanceRankingAnalysis extends ChartService {

    private final static String TAG = "SalesManPerformanceRankingAnalysis";

    View convertView;

    List<ChartVo> dataList;

    public SalesManPerformanceRankingAnalysis(BaseAdapter adapter) {
        super(adapter);
    }

    public PieChart getPieChart() {
        return (PieChart) super.getChart();
    }


    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }


    public HorizontalBarChart getHorizontalBarChartChart() {
        return (HorizontalBarChart) super.getChart();
    }

    @Override
    public void initChart() {
        // Casts the chart held by ChartService, so the row layout must supply a HorizontalBarChart
        // or this throws ClassCastException.
        HorizontalBarChart chart = getHorizontalBarChartChart();
        chart.setNoDataText(getContext().getResources().getString(R.string.text_chart_nodata));
        chart.setTouchEnabled(false);  //设置是否可以触摸
        chart.setDrawGridBackground(false);
        chart.setDragEnabled(false);// 是否可以拖拽
        chart.setScaleEnabled(false);// 是否可以缩放

        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.setDescription("");
        // 如果60个条目显示在图表中，将不会有任何值
        chart.setMaxVisibleValueCount(60);

        chart.getLegend().setEnabled(false);   //不显示图例

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(0.3f);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setValueFormatter(new NumberYAxisValueFormatter());
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(1f);
        // Fixing the minimum at 0 makes bar length proportional to the amount rather than to the
        // gap above the smallest value.
        leftAxis.setAxisMinValue(0f);


        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setValueFormatter(new NumberYAxisValueFormatter());
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinValue(0f);

    }

    private void parseRusult(JSONObject jsonObject) throws Exception {
        JSONArray jsonArray = jsonObject.getJSONArray("rows");
        // A fresh list replaces dataList on every parse, so earlier rows are dropped as soon as
        // parsing starts.
        dataList = new ArrayList<ChartVo>();
        for (int i = 0; i < jsonArray.length(); i++) {
            ChartVo vo = new ChartVo();
            JSONObject obj = (JSONObject) jsonArray.get(i);
            vo.setName(obj.getString("name"));
            vo.setQuantity(obj.getString("count"));
            // The amount passes through BigDecimal, so a value such as "1.5E+3" is stored as the
            // plain digits "1500"; a non-numeric amount throws NumberFormatException, which
            // onResponse logs.
            BigDecimal big = new BigDecimal(obj.getString("amount").toString());
            vo.setAmount(big.toPlainString());

            dataList.add(vo);
        }
        //降序重新排列
        Collections.sort(dataList, new Comparator<ChartVo>() {
            @Override
            public int compare(ChartVo lhs, ChartVo rhs) {

                // Returns 1 when lhs is smaller, so larger amounts move to the front: 300, 800,
                // 500 becomes 800, 500, 300. refreshData(List) later reverses this order in place.
                return Float.valueOf(lhs.getAmount()) < Float.valueOf(rhs.getAmount()) ? 1 : -1;
            }
        });
    }

    /**
     * The first call fetches. Later calls only redraw the cached rows. The flag is set after the
     * network check, so a call made while offline does not count as done.
     */
    private synchronized void getServerData(final String month) {
        if (mIsGetedData) {
            if (dataList != null && dataList.size() > 0) {
                refreshData(dataList);
            }
            return;
        }

        if (!Utils.checkNetWork(getContext())) {
            return;
        }

        // The flag is set before the request is sent, so a call made during the request, or after
        // a failed parse, does not post again; it only redraws whatever dataList holds.
        mIsGetedData = true;
        Map<String, Object> params = new TreeMap<>();

        // The type comes from SalesmanSaleRankingActivity.SearchType.DAY and is sent with the
        // month text, offsets 0 and tops 10.
        params.put("type", SalesmanSaleRankingActivity.SearchType.DAY.getType());
        params.put("queryText", month);
        params.put("offsets", 0);
        params.put("tops", 10);

        HttpUtils.postNew(Api.ACTION.GETSALESMANSALERANKINGLIST, params, new AbstractResult(getContext()) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(final ResultRsp obj) {
                try {

                    // getRetData is cast to JSONObject; a different type throws ClassCastException
                    // and is caught below, leaving the chart unchanged.
                    parseRusult((JSONObject) obj.getRetData());

                    if (dataList != null && dataList.size() > 0) {
                        refreshData(dataList);
                        // notifyDataSetChanged runs only after fresh data arrives; the cached
                        // branch above redraws without it.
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

    /**
     * Sorts the given list in place by ascending amount, so 800, 500, 300 become indices 0→300,
     * 1→500, 2→800 and the largest takes the last index. Because the field itself is passed in,
     * dataList stays in ascending order afterwards.
     */
    private void refreshData(final List<ChartVo> dataList) {

        HorizontalBarChart chart = getHorizontalBarChartChart();

        // 准备数据点
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<>();

        //翻转集合数据
        Collections.sort(dataList, new Comparator<ChartVo>() {
            @Override
            public int compare(ChartVo lhs, ChartVo rhs) {
                return Float.valueOf(lhs.getAmount()) > Float.valueOf(rhs.getAmount()) ? 1 : -1;
            }
        });

        for (int i = 0; i < dataList.size(); i++) {


            String name = dataList.get(i).getName();
            // Labels longer than four characters are cut to four plus "...", so "Alexandra"
            // becomes "Alex...".
            if (name.length() > 4) {
                xVals.add(name.substring(0, 4) + "...");
            } else {
                xVals.add(name);
            }
            // The bar value is the amount parsed as a float, and its index i matches the label's
            // position in xVals.
            entries.add(new BarEntry(Float.valueOf(dataList.get(i).getAmount()), i));
        }

        BarDataSet set = new BarDataSet(entries, "销售额");
        set.setColor(Color.parseColor("#02A5E6"));
        set.setHighLightColor(Color.parseColor("#02A5E6"));
        set.setBarSpacePercent(80f);

        ArrayList<IBarDataSet> setList = new ArrayList<IBarDataSet>();
        setList.add(set);

        BarData data = new BarData(xVals, setList);
        data.setValueTextSize(10f);
        data.setValueFormatter(new EmptyValueFormatter());
        chart.setData(data);
        // The two-second animation replays on every draw, cached redraws included.
        chart.animateY(2000);

    }




    @Override
    public void refreshData(View convertView) {
        // Stores the row view, then fetches or redraws through getServerData with an empty month
        // string.
        setConvertView(convertView);
        getServerData("");
    }

}
