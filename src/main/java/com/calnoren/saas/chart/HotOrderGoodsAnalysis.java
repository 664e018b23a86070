/*
 * Requests a monthly order ranking from the server, decodes it with Gson into HotItem rows, and
 * draws their net sales amounts as a display-only horizontal bar chart. refreshData(View) saves
 * the row view and calls getServerData. The first call that finds a network posts the request, and
 * its callback stores the rows in hotItems, redraws and calls notifyDataSetChanged. Later calls
 * redraw from hotItems without a request. The callback decodes with the Gson instance made in
 * initChart, so initChart must run before a response arrives.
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
import com.google.gson.Gson;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.formatter.EmptyValueFormatter;
import com.calnoren.saas.commons.formatter.NumberYAxisValueFormatter;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.HotOrderGoodsVo;
import com.calnoren.saas.pojo.HotOrderGoodsVo.HotItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

public class HotOrderGoodsAnalysis extends ChartService {
    private static final String TAG = "HotOrderGoodsAnalysis";
    /**
     * Stored by refreshData(View); no code in this class reads it.
     */
    View convertView;
    private Gson gson;
    /**
     * Rows of the last decoded response; each redraw sorts this list in place.
     */
    private List<HotItem> hotItems;

    public HotOrderGoodsAnalysis(BaseAdapter mAdapter) {
        super(mAdapter);
        // Clears the loaded flag, so the first refreshData(View) can trigger a request.
        mIsGetedData = false;
    }

    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }

    public HorizontalBarChart getHorizontalBarChartChart() {
        return (HorizontalBarChart) getChart();
    }

    @Override
    public void initChart() {
        gson = new Gson();
        HorizontalBarChart header = getHorizontalBarChartChart();
        header.setNoDataText(getContext().getResources().getString(R.string.text_chart_nodata));
        // Touch, drag, scaling and zoom are all off, so the chart cannot be moved or highlighted.
        header.setTouchEnabled(false);
        header.setDrawGridBackground(false);
        header.setDragEnabled(false);
        header.setScaleEnabled(false);
        header.setPinchZoom(false);
        header.setDrawBarShadow(false);
        header.setDrawValueAboveBar(true);
        header.setDescription("");
        header.setMaxVisibleValueCount(60);
        header.getLegend().setEnabled(false);

        XAxis xAxis = header.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(0.3f);

        YAxis leftAxis = header.getAxisLeft();
        leftAxis.setValueFormatter(new NumberYAxisValueFormatter());
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(1f);
        // Both value axes start at zero, so each bar's length is proportional to its amount.
        leftAxis.setAxisMinValue(0f);

        YAxis rightAxis = header.getAxisRight();
        rightAxis.setValueFormatter(new NumberYAxisValueFormatter());
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinValue(0f);
    }

    /**
     * The loaded flag is set once the network check passes. After the first request, calls only
     * redraw from hotItems, even if that request failed.
     */
    private void getServerData(String queryText) {
        if (mIsGetedData) {
            if (hotItems != null && hotItems.size() > 0) {
                refreshData(hotItems);
            }

            return;
        }
        if (!Utils.checkNetWork(getContext())) return;
        mIsGetedData = true;

        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("queryText", queryText);
        params.put("offsets", 0);
        params.put("tops", 10);
        params.put("type", "month");
        HttpUtils.postNew(Api.ACTION.GETSALEORDERRANKINGLIST, params, new AbstractResult(getContext()) {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onResponse(ResultRsp rsp) {
                        try {
                            if (rsp.isResult()) {
                                // A failed result or a null payload ends the callback with no
                                // redraw and no notify.
                                if (rsp.getRetData() == null) return;
                                // The payload's string form is decoded into HotOrderGoodsVo, and
                                // its rows replace the cached list; decode errors fall to the
                                // catch and are logged.
                                HotOrderGoodsVo hot = gson.fromJson(rsp.getRetData().toString(),
                                        HotOrderGoodsVo.class);
                                hotItems = hot.getRows();
                                refreshData(hotItems);
                                notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "error = " + e.getMessage());
                        }
                    }

                    @Override
                    public void onAfter() {

                    }
                },
                null,
                false,
                null);
    }

    @Override
    public void refreshData(View view) {
        setConvertView(view);
        getServerData("");
    }

    /**
     * Returns early on null or empty input, leaving the chart's no-data text or earlier bars.
     * Otherwise it sorts the given list in place, which also reorders hotItems, and maps each item
     * to a bar at its sorted index.
     */
    private void refreshData(List<HotItem> hotOrderGoodsVoList) {
        if (hotOrderGoodsVoList == null || hotOrderGoodsVoList.size() == 0) return;
        HorizontalBarChart header = getHorizontalBarChartChart();
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<>();
        String label = "";
        // Orders the items by ascending net sales amount, e.g. 30, 10, 20 become 10, 20, 30, so
        // bar index 0 holds the smallest amount.
        Collections.sort(hotOrderGoodsVoList, new Comparator<HotItem>() {
            @Override
            public int compare(HotItem lhs, HotItem rhs) {
                if (lhs.getOrderNetSalesAmount() > rhs.getOrderNetSalesAmount()) return 1;
                return -1;
            }
        });
        for (int i = 0; i < hotOrderGoodsVoList.size(); i++) {
            label = hotOrderGoodsVoList.get(i).getGoodsName();
            // Names longer than four characters are cut to four plus an ellipsis, e.g. "Green tea
            // box" becomes "Gree..."; the bar entry keeps the full name.
            if (label.length() > 4) {
                xVals.add(label.substring(0, 4) + "...");
            } else {
                xVals.add(label);
            }

            // The double amount is narrowed to float for the chart, so very large values lose
            // precision.
            float val = Float.valueOf((float) hotOrderGoodsVoList.get(i).getOrderNetSalesAmount
                    ());
            yVals.add(new BarEntry(val, i, label));
        }

        // This data set label would appear only in the legend, which initChart disables.
        BarDataSet set1 = new BarDataSet(yVals, "订单金额");
        set1.setColor(Color.parseColor("#02A5E6"));
        set1.setHighLightColor(Color.parseColor("#02A5E6"));
        set1.setBarSpacePercent(80f);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        data.setValueFormatter(new EmptyValueFormatter());

        header.setData(data);
        header.invalidate();
        // The bars grow in over 2000 ms on every redraw, including redraws from the cached list.
        header.animateY(2000);
    }
}
