/*
 * Loads the top customers by sale amount for the day type and shows them as a sideways-scrolling
 * bar chart in a list row. refreshData(View) stores the row and calls getServerData. That method
 * posts the request once per instance and on later calls rebuilds the bars from the cached list.
 * Response rows are parsed into ChartVo amounts and sorted by amount, then drawn as one bar per
 * customer with a shortened axis label. The chart and context must be set before initChart.
 */
package com.calnoren.saas.chart;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.calnoren.saas.MainApplication;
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
import com.calnoren.saas.ui.ConsumerSaleamountActivity;
import com.calnoren.saas.view.XYMarkerView;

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

public class ConsumerSaleamountAnalysis extends ChartService {
    private static final String TAG = "ConsumerSaleamountAnalysis";

    /**
     * Sorted rows from the last response; each parse clears and refills this list rather than
     * replacing it.
     */
    List<ChartVo> dataList;
    View convertView;

    public ConsumerSaleamountAnalysis(BaseAdapter adapter) {
        super(adapter);
    }

    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }

    /**
     * setChart must have received a BarChart, or this cast throws ClassCastException.
     */
    public BarChart getBarChart() {
        return (BarChart)getChart();
    }

    @Override
    public void initChart() {
        BarChart mChart = getBarChart();
        mChart.setDrawBorders(false);
        mChart.setNoDataText(getContext().getResources().getString(R.string.text_chart_nodata));
        // Dragging stays on while scaling and pinch zoom are off, so the user can only scroll
        // sideways to bars beyond the visible range set in refreshData.
        mChart.setTouchEnabled(true);
        mChart.setDrawGridBackground(false);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.setDescription("");
        // Value labels are drawn only while fewer than 60 values are in view.
        mChart.setMaxVisibleValueCount(60);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(0.1f);
        if (context != null) {
            xAxis.setTextColor(context.getResources().getColor(R.color.bar_txt_color));
        }

        YAxis yAxisLeft = mChart.getAxisLeft();
        yAxisLeft.setValueFormatter(new NumberYAxisValueFormatter());
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setGridLineWidth(0.5f);
        yAxisLeft.setTextSize(11f);
        if (context != null) {
            yAxisLeft.setTextColor(context.getResources().getColor(R.color.bar_txt_color));
        }

        yAxisLeft.setGridColor(MainApplication.getContext().getResources().getColor(R.color.dash_line_color));
        // Dashed grid lines, 10 units on and 10 off with no phase offset, on the left axis only.
        yAxisLeft.enableGridDashedLine(10f, 10f, 0f);

        YAxis yAxisRight = mChart.getAxisRight();
        // The right axis is hidden, so only the left axis labels values.
        yAxisRight.setEnabled(false);
        yAxisRight.setValueFormatter(new NumberYAxisValueFormatter());
        yAxisRight.setDrawAxisLine(false);
        yAxisRight.setDrawGridLines(false);

        Legend legenData = mChart.getLegend();
        legenData.setEnabled(false);

        XYMarkerView mv = new XYMarkerView (context);
        mChart.setMarkerView(mv);
    }

    @Override
    public void refreshData(View convertView) {
        setConvertView(convertView);
        getServerData("");
    }

    /**
     * Requires a non-empty dataList. Each bar's value is the amount parsed as a float and its x
     * index is its position in the sorted list; the full name rides along as the entry's data
     * while the axis shows a shortened label.
     */
    public void refreshData()
    {
        BarChart mChart = getBarChart();

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> names = new ArrayList<String>();

        for (int i = 0; i < dataList.size(); ++i) {
            String name = dataList.get(i).getName();
            // Names longer than five characters become their first five plus "...", so "ABCDEFG"
            // shows as "ABCDE..."; null or empty names pass through unchanged.
            if (!TextUtils.isEmpty(name) && name.length() > 5) {
                name = name.substring(0, 5) + "...";
            }

            names.add(name);
            yVals1.add(new BarEntry(Float.valueOf(dataList.get(i).getAmount()).floatValue(), i, dataList.get(i).getName()));
        }

        BarDataSet set1 = new BarDataSet(yVals1, "");
        set1.setColor(Color.parseColor("#02A5E6"));
        set1.setHighLightColor(Color.parseColor("#02A5E6"));
        set1.setBarSpacePercent(60f);
        BarData data = new BarData(names, set1);

        data.setValueTextSize(10f);
        data.setValueFormatter(new EmptyValueFormatter());
        mChart.setData(data);
        // Set after setData so the limit of 4.7 x values applies to the new data; with ten rows
        // about five bars show, and the rest are reached by dragging.
        mChart.setVisibleXRangeMaximum(4.7f);
        mChart.invalidate();
    }

    /**
     * The same once-only rule as the other cards: the flag is set once the network check passes, so
     * an offline call fetches again on a later bind, while a failed request leaves only the cached
     * redraw path.
     */
    private synchronized void getServerData(String searchName){
        if (mIsGetedData) {
            if (dataList != null && dataList.size() > 0) {
                refreshData();
            }
            return;
        }

        if (!Utils.checkNetWork(getContext())) {
            return;
        }

        this.mIsGetedData = true;

        // Asks for the day type from offset 0, capped at 10 rows, with the search text from
        // refreshData, which is always empty.
        Map<String, Object> param = new TreeMap<String, Object>();
        param.put("queryText", searchName);
        param.put("type", ConsumerSaleamountActivity.SearchType.DAY.getType());
        param.put("offsets", 0);
        param.put("tops", 10);

        // Only onResponse does work here; onBefore defers to AbstractResult, and onAfter is empty.
        HttpUtils.postNew(Api.ACTION.GETCONSUMERSALEAMOUNT, param, new AbstractResult(getContext()) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onResponse(ResultRsp result) {
                try {
                    // A payload that is not a JSONObject, or a bad row, throws into the catch,
                    // which only logs, so the card keeps its previous bars or its no-data text.
                    parseRusult((JSONObject) result.getRetData());
                    if (dataList != null && dataList.size() > 0) {
                        refreshData();
                        // The adapter is notified only after bars were drawn from a non-empty
                        // list.
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                }
            }
        }, null, false, null);
    }

    /**
     * Reads the rows array into name and amount pairs, creating dataList on first use and clearing
     * it on later parses.
     */
    private void parseRusult(JSONObject result) throws Exception {
        JSONArray datas = result.getJSONArray("rows");

        if (dataList == null) {
            dataList = new ArrayList<ChartVo>();
        } else {
            dataList.clear();
        }

        for (int i = 0; i < datas.length(); ++i) {
            ChartVo vo = new ChartVo();
            JSONObject jsonObject = (JSONObject)datas.get(i);
            vo.setName(jsonObject.getString("name"));
            // BigDecimal turns the server's amount into plain decimal text, so "1.5E+3" is stored
            // as "1500" and later parses with Float.valueOf.
            vo.setAmount(new BigDecimal(jsonObject.getString("amount").toString()).toPlainString());

            dataList.add(vo);
        }

        // Orders rows by amount, smallest first, comparing as floats (80 before 250), so the
        // largest amount becomes the last, rightmost bar.
        Collections.sort(dataList, new Comparator<ChartVo>() {
            @Override
            public int compare(ChartVo lhs, ChartVo rhs) {
                return Float.valueOf(lhs.getAmount()) > Float.valueOf(rhs.getAmount()) ? 1
                        : -1;
            }
        });
    }
}
