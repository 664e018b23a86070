/*
 * Shows brand sales amounts as a draggable vertical bar chart inside an adapter row, and opens
 * SupplierBrandSaleChartActivity when the chart is clicked. refreshData(View) stores the row view
 * and calls getServerData, which fetches once and afterwards redraws from dataList. parseRusult
 * uses Gson to turn the response into ChartVo rows sorted by amount, and setData draws them.
 * initChart, together with setXYforChart, installs the click handler, axis formatting and marker
 * view; setData only supplies values and the visible range.
 */
package com.calnoren.saas.chart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.calnoren.saas.ui.SupplierBrandSaleChartActivity;
import com.calnoren.saas.view.XYMarkerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 供应商品牌销售 解析和布局
 */

public class SupplierBrandSaleAnalysis extends ChartService {
    private final static String TAG = "SupplierBrandSaleAnalysis";
    View convertView;

    List<ChartVo> dataList;

    private static final int[] PIE_COLORS = new int[]{
            Color.parseColor("#FFA800"),
            Color.parseColor("#00B6FF"),
            Color.parseColor("#9ED071"),
            Color.parseColor("#45B4A4"),
            Color.parseColor("#D8C7B3")
    };


    /**
     * A single Gson instance is reused for every parse.
     */
    private Gson gson = new Gson();

    public SupplierBrandSaleAnalysis(BaseAdapter adapter) {
        super(adapter);
    }

    public BarChart getBarChart() {
        return (BarChart) super.getChart();
    }


    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }

    @Override
    public void initChart() {
        BarChart chart = getBarChart();

        chart.setDrawBorders(false);  //是否添加边框
        chart.setNoDataText(MainApplication.getContext().getString(R.string.text_chart_nodata));

        // Touch and drag stay on so the user can scroll past the visible range that setData
        // limits, while scaling stays off.
        chart.setTouchEnabled(true);  //设置是否可以触摸
        chart.setDrawGridBackground(false);
        chart.setDragEnabled(true);// 是否可以拖拽
        chart.setScaleEnabled(false);// 是否可以缩放
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.setDescription("");
        // 如果60个条目显示在图表中，将不会有任何值
        chart.setMaxVisibleValueCount(60);
        chart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // context comes from ChartService; the cast below requires an Activity, and if it
                // fails, the ClassCastException comes after the new activity has already been
                // started.
                if (context != null) {
                    Intent intent = new Intent(context, SupplierBrandSaleChartActivity.class);
                    context.startActivity(intent);

                    // Activity的切换动画
                    ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }

            }
        });
        setXYforChart(chart);
     }


    private void setXYforChart(BarChart chart) {
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(0.1f);

        xAxis.setTextSize(9.5f);// 设置坐标轴X轴上text文字的大小
        // The null check leaves the library's default label colour in place when no context is
        // set.
        if (context != null) {
            xAxis.setTextColor(context.getResources().getColor(R.color.bar_txt_color));
        }

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setValueFormatter(new NumberYAxisValueFormatter());
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);

        leftAxis.setTextSize(11f);// 设置坐标轴左边y轴上text文字的大小
        if (context != null) {
            leftAxis.setTextColor(context.getResources().getColor(R.color.bar_txt_color));
        }
        leftAxis.setGridLineWidth(0.5f);
        // The grid colour is read through MainApplication rather than context, so it is applied
        // even when context is null.
        leftAxis.setGridColor(MainApplication.getContext().getResources().getColor(R.color.dash_line_color));
        // Draws the horizontal grid dashed, with dash and gap lengths of 10 and no phase offset.
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setValueFormatter(new NumberYAxisValueFormatter());
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);

        chart.getLegend().setEnabled(false);//不显示数据集的标签  false
        // 点的提示消息
        XYMarkerView mv = new XYMarkerView(context);
        chart.setMarkerView(mv);

    }


    private void setData(BarChart chart) {

        // Both lists are rebuilt on each call, so a redraw replaces the previous data rather than
        // appending to it.
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<>();

        if (dataList != null && dataList.size() > 0) {

            for (int i = 0; i < dataList.size(); i++) {

                ChartVo v = dataList.get(i);
                if (v != null) {
                    String name = v.getName();
                    // The full name is attached to the entry as its data before the label is
                    // shortened. Labels over five characters become the first five plus "...", so
                    // "Northwind" shows as "North...".
                    yVals.add(new BarEntry(Float.valueOf(v.getAmount()), i, name));
                    if (!TextUtils.isEmpty(name) && name.length() > 5) {
                        name = name.substring(0, 5) + "...";
                    }
                    xVals.add(name);
                }
            }
        }

        BarDataSet set = new BarDataSet(yVals,   MainApplication.getContext().getString(R.string.text_sale_trend_chart_amount));
        set.setColor(Color.parseColor("#02A5E6"));
        set.setHighLightColor(Color.parseColor("#02A5E6"));
        set.setBarSpacePercent(60f);
        set.setDrawValues(true);    // 设置在图表中显示值

        BarData barData = new BarData(xVals, set);
        barData.setValueTextSize(10f);
        barData.setValueFormatter(new EmptyValueFormatter());

        chart.setData(barData);

        // At most 4.7 x-slots show at once, so with more brands the remaining bars are reached by
        // dragging.
        chart.setVisibleXRangeMaximum(4.7f);  // 一屏最多显示的X轴条目数
        // Redraws without animation, unlike the horizontal charts that call animateY.
        chart.invalidate(); // 刷新图表
    }



    /**
     * The first call fetches. Later calls only redraw the cached rows. The flag is set after the
     * network check, so an offline call does not count as done. month is not sent.
     */
    private synchronized void getServerData(String month) {

        if (mIsGetedData) {
            if (dataList != null && dataList.size() > 0) {
                setData(getBarChart());
            }
            return;
        }

        if (!Utils.checkNetWork(getContext())) {
            return;
        }

        // A failed response leaves the flag true, so later calls only redraw what dataList already
        // holds and never fetch again.
        mIsGetedData = true;

        Map<String, String> params = new TreeMap<>();

        // Only type is sent, through HttpUtils.post with String values.
        params.put("type", "day");
        HttpUtils.post(Api.ACTION.GETBRANDSALEAMOUNTLIST, params, new AbstractResult(getContext()) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(final ResultRsp result) {
                try {
                    // getRetData must be a JSONObject that holds "rows"; a failed cast or a
                    // missing key throws and is logged below.
                    parseRusult( (JSONObject) result.getRetData());
                    if (dataList != null && dataList.size() > 0) {
                        setData(getBarChart());
                        // notifyDataSetChanged follows only a fresh response; the cached branch
                        // above calls setData alone.
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                }
            }

            @Override
            public void onAfter() {
            }
        });

    }

    private void parseRusult(JSONObject jsonObject) throws Exception {

        // Gson fills each ChartVo from the JSON keys that match its field names, and the key
        // "rows" must be present.
        List<ChartVo> list = gson.fromJson(jsonObject.get("rows").toString(), new TypeToken<List<ChartVo>>() {
        }.getType());
        // The existing list is cleared and refilled rather than replaced, so the same list object
        // is kept across parses.
        if (dataList == null) {
            dataList = new ArrayList<ChartVo>();
        } else {
            dataList.clear();
        }
        dataList.addAll(list);

        //降序重新排列
        Collections.sort(dataList, new Comparator<ChartVo>() {
            @Override
            public int compare(ChartVo lhs, ChartVo rhs) {

                // Comparing rhs first gives descending order, so amounts 5, 20, 12 sort to 20, 12,
                // 5, and equal amounts compare as 0. A non-numeric amount throws
                // NumberFormatException out of the sort.
                return Float.compare(Float.valueOf(rhs.getAmount()), Float.valueOf(lhs.getAmount()));

            }
        });
    }


    @Override
    public void refreshData(View convertView) {
        // Stores the row view, then fetches or redraws through getServerData.
        setConvertView(convertView);
        getServerData("");
    }
}
