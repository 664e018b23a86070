/*
 * Fetches current-month goods profit rows from the server and shows them as a horizontal bar chart
 * inside an adapter row. refreshData(View) stores the row view and calls getServerData, which
 * posts the request; its callback runs parseRusult to fill dataList from the "rows" array, then
 * refreshData(List) to build the bars, then notifyDataSetChanged so the list redraws. dataList and
 * the inherited mIsGetedData flag are the state these steps share, so later binds redraw the
 * cached rows without a second request.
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
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.server.ProfitInMonth;
import com.calnoren.saas.ui.ProfitAnalysisInMonthActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 销售利润分析
 */
public class ProfitAnalysis extends ChartService {

    private static final String TAG = "ProfitAnalysis";

    /**
     * Kept by refreshData(View) but not read by the drawing code, which finds its chart through
     * getChart().
     */
    View convertView;

    /**
     * Filled by parseRusult and read by both drawing paths; null until the first successful
     * response.
     */
    List<ProfitInMonth> dataList;

    public ProfitAnalysis(BaseAdapter baseAdapter){
        super(baseAdapter);
    }

    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }

    public HorizontalBarChart getHorizontalBarChartChart() {
        // The cast assumes the chart handed to ChartService is a HorizontalBarChart; any other
        // chart type throws ClassCastException here.
        return (HorizontalBarChart)getChart();
    }

    @Override
    public void initChart() {
        HorizontalBarChart chart =  getHorizontalBarChartChart();

        chart.setNoDataText(getContext().getResources().getString(R.string.text_chart_nodata));

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        chart.setMaxVisibleValueCount(60);
        // Touch, drag, scale and zoom are all off, so the chart is a static picture inside the
        // list row.
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);


        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        chart.setDescription("");
        chart.getLegend().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        // Both value axes start at 0 and hide their labels and lines, so only the bars and the
        // name labels on the category axis are drawn.
        rightAxis.setAxisMinValue(0f);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinValue(0f);
    }

    /**
     * 回调需要操作的comVew
     *
     * @param convertView
     */
    @Override
    public void refreshData(View convertView) {
        setConvertView(convertView);
        getServerData();

    }

    public void refreshData(List<ProfitInMonth> chartVoList) {

        HorizontalBarChart chart =  getHorizontalBarChartChart();

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        ArrayList<String> yVals2 = new ArrayList<>();

        // i walks dataList from last to first while j counts up from 0, so the rows are drawn in
        // reverse order: with rows A, B, C, C gets x index 0 and A gets index 2.
        for (int i = dataList.size()-1,j=0; i >= 0; i--,j++) {
            ProfitInMonth vo = dataList.get(i);
            String name = vo.getName();
            // Names longer than four characters are cut to fit the label: "Widget" becomes
            // "Widg...", while a four-character name stays whole.
            if (name.length() > 4)
            {
                String newStr = name.substring(0,4)+"...";
                yVals2.add(newStr);
            }else {
                yVals2.add(name);
            }

            // The profit arrives as a string; "12.50" becomes 12.5f. A non-numeric string throws
            // NumberFormatException, which the response callback catches and logs.
            BigDecimal a = new BigDecimal(vo.getProfit());
            float f = a.floatValue();
            BarEntry barEntry = new BarEntry(f,j);

            yVals1.add(barEntry);
        }

        int color = Color.parseColor("#01903A");
        BarDataSet set1 = new BarDataSet(yVals1,"");
        set1.setColor(color);
        set1.setHighLightColor(color);
        set1.setBarSpacePercent(80f);
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        // Labels and entries are built in the same loop, so label k always names the bar at x
        // index k.
        BarData data = new BarData(yVals2, dataSets);
        data.setValueTextSize(10f);
        data.setValueFormatter(new CustomValueFormatter());

        chart.setData(data);
        chart.animateY(2000);
    }

    /**
     * A network request is sent at most once per instance: later calls only redraw cached rows.
     * The flag is set after the network check, so starting offline fetches again on a later
     * bind.
     */
    private synchronized void getServerData() {
        if (mIsGetedData) {
            if( dataList != null && dataList.size()>0)
                refreshData(dataList);
            return;
        }
        // With no network the method returns before the flag is set, so nothing is cached and the
        // next bind tries again.
        if (!Utils.checkNetWork(getContext())) {
            return;
        }

        mIsGetedData = true;

        // TreeMap keeps the request parameters ordered by key.
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("offset", 0);
        params.put("type", ProfitAnalysisInMonthActivity.SearchType.CURRENT_MONTH.getType()); //当月
        params.put("tops", "10");

        HttpUtils.postNew(Api.ACTION.GETSALEGOODSCOSTPROFIT, params,new AbstractResult(getContext()) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(ResultRsp result) {
                try {
                    // getRetData is cast to JSONObject; a different type, a null, or a missing
                    // "rows" key throws, and the catch below logs it. Because the flag is already
                    // set, a failed response is not requested again for this instance.
                    parseRusult((JSONObject) result.getRetData());
                    // The chart and the list are refreshed only when at least one row was parsed;
                    // an empty result leaves the no-data text showing.
                    if (dataList != null && dataList.size() > 0) {
                        refreshData(dataList);
                        notifyDataSetChanged();//刷新listView数据
                    }
                } catch (Exception e) {
                    Log.e(TAG,"error = " + e.getMessage());
                }


            }

            @Override
            public void onAfter() {
            }
        },null,false,null);
    }

    /**
     * 解析服务器返回的reault
     * @param enquire
     */
    private void parseRusult(JSONObject enquire) throws Exception{
        JSONArray jsonArray = enquire.getJSONArray("rows");
        // The list object is reused and cleared rather than replaced. If a row fails to parse, the
        // rows read before it stay in the list.
        if( dataList == null)
            dataList = new ArrayList<>();
        else  dataList.clear();

        for (int i = 0; i < jsonArray.length(); i++) {
            ProfitInMonth vo = new ProfitInMonth();
            JSONObject json = (JSONObject) jsonArray.get(i);

            vo.setName(json.getString("goodsName"));
            // Each row must carry goodsName, quantityName, subAmount and profit as string values;
            // getString throws JSONException when a key is missing.
            vo.setQuantity(json.getString("quantityName"));
            vo.setAmount(json.getString("subAmount"));
            vo.setProfit(json.getString("profit"));
            dataList.add(vo);
        }
    }
}
