/*
 * Fetches daily sales totals and draws them as a line chart. refreshData(View) calls
 * getServerData, which posts one request per instance with a day type. The callback uses Gson to
 * turn the "rows" array into ChartVo objects in dataList, then setData builds the labels and
 * points and notifyDataSetChanged redraws the list. Later calls redraw from the cached dataList.
 */
package com.calnoren.saas.chart;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.BaseAdapter;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 销售趋势
 */
public class SaleTrendAnalysis extends ChartService {

    private static final String TAG = "SaleTrendAnalysis";

    List<ChartVo> dataList;
    /**
     * Reused by every parse; the rows are mapped onto ChartVo by field name.
     */
    private Gson gson = new Gson();
    public SaleTrendAnalysis(BaseAdapter baseAdapter){
        super(baseAdapter);
    }

    public LineChart getLineChart() {
        return (LineChart)getChart();
    }
    @Override
    public void initChart() {
        final LineChart chart =  getLineChart();
        chart.setDescription("");
        chart.setNoDataText(getContext().getResources().getString(R.string.text_chart_nodata));
        chart.setTouchEnabled(false);

        chart.setDragDecelerationFrictionCoef(0.9f);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(true);
        chart.setPinchZoom(true);
        chart.getLegend().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setSpaceBetweenLabels(1);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setValueFormatter(new NumberYAxisValueFormatter());

        // This toggles auto-scaling from its current state rather than setting it outright, so
        // calling initChart a second time on the same chart turns it back off.
        chart.setAutoScaleMinMaxEnabled(!chart.isAutoScaleMinMaxEnabled());

        leftAxis.setDrawGridLines(false);// 隐藏y轴所在地值点向另一个轴方向引出的虚线
        leftAxis.setGranularityEnabled(false);
        leftAxis.setDrawAxisLine(false);// 隐藏y轴
        leftAxis.setTextSize(10f);
        chart.getAxisRight().setEnabled(false);
    }

    private SpannableString generateCenterSpannableText(String str) {

        SpannableString s = new SpannableString(str);
        // The first span ends at index 5, so the input must have at least five characters or
        // setSpan throws. The text after index 5 is scaled and coloured orange.
        s.setSpan(new RelativeSizeSpan(1.8f), 0, 5, 0);
        s.setSpan(new RelativeSizeSpan(1.8f), 5, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8B02")), 5, s.length(), 0);

        return s;
    }

    /**
     * One request per instance: the flag is set after the network check, so a call made offline
     * is retried on a later bind; later calls redraw the cached rows.
     */
    private synchronized void getServerData(String queryText) {
        if (mIsGetedData) {
            if( dataList != null && dataList.size()>0)
                setData();
            return;
        }
        // An offline call returns before the flag is set, leaving dataList as it was.
        if (!Utils.checkNetWork(getContext())) {
            return;
        }

        mIsGetedData = true;

        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("queryText", queryText);
        params.put("type", "day");
        params.put("offsets", 0);
        params.put("tops", 10);

        HttpUtils.postNew(Api.ACTION.GETREPORTSALESTRENDLIST, params,new AbstractResult(getContext()) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(ResultRsp result) {
                try {
                    // Any exception from the cast, the parse or a bad amount in setData is caught
                    // and logged. The flag stays set, so no retry follows.
                    parseRusult((JSONObject) result.getRetData());
                    if (dataList != null && dataList.size() > 0) {
                        setData();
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

        // A null object leaves dataList unchanged. A missing "rows" key makes get throw
        // JSONException.
        if(enquire != null){
            List<ChartVo> beans = gson.fromJson(enquire.get("rows").toString(),new TypeToken<List<ChartVo>>(){}.getType());
            // Each parse builds a fresh list, so rows from an earlier response never mix in.
            dataList = new ArrayList<>();
            dataList.addAll(beans);
        }

    }

    /**
     * 回调需要操作的comVew
     * @param convertView
     */
    @Override
    public void refreshData(View convertView) {
        // Only starts the fetch; this chart reads no views from convertView.
        getServerData("");
    }

    /**
     * 设置所需显示的数据
     */
    private void setData() {

        final LineChart chart =  getLineChart();

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        int index = 0;

        // Worked case: rows D3 (5), D2 (null), D1 (2) give labels D1, D2, D3 at indexes 0, 1, 2,
        // and points (2,0) and (5,2), so the last row received is drawn first.
        for (int i = dataList.size() -1; i >= 0; i--) {

            xVals.add(dataList.get(i).getName());
            String amount = dataList.get(i).getAmount();
            // A null amount still adds its x label but no point; index advances for every label,
            // so after a gap later points stay under their own labels.
            if(amount != null){
                // A non-numeric amount throws NumberFormatException here, which the response
                // callback catches.
                float val = Float.valueOf(dataList.get(i).getAmount().toString());
                yVals.add(new Entry(val, index));
            }
            index ++;
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals, "销售额");

        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(Color.parseColor("#02A5E6"));
        set1.setCircleColor(Color.parseColor("#02A5E6"));
        set1.setLineWidth(2f);
        set1.setCircleRadius(2f);
        set1.setFillAlpha(65);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setDrawStepped(false);
        set1.setHighlightEnabled(false);
        set1.setCircleColorHole(Color.WHITE);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        data.setHighlightEnabled(true);
        data.setValueTextSize(8f);
        data.setValueFormatter(new EmptyValueFormatter());

        // set data
        chart.setData(data);
        // The x animation draws the line from left to right over two seconds after the data is
        // set.
        chart.animateX(2000);
    }
}
