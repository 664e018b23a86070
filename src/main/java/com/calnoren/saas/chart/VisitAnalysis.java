/*
 * Fetches a salesman visit summary from the server and shows it in an adapter row. Three header
 * counts go into TextViews, and the visited and unvisited split becomes a two-slice ring chart
 * with the visit percentage in its centre. refreshData(View) stores the row view and calls
 * getServerData. That call either starts one POST or, once a header is cached, redraws
 * synchronously from headMap. The response callback parses through parseRusult, redraws and
 * notifies the adapter, while the shared mIsGetedData flag stops repeated binds from issuing
 * duplicate requests.
 */
package com.calnoren.saas.chart;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.ChartVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName VisitAnalysis
 * @Description 拜访分析
 */
public class VisitAnalysis extends ChartService {

    private static final String TAG = "VisitAnalysis";
    /**
     * Row view whose TextViews the private refreshData fills; it must be set before any redraw.
     */
    View convertView;
    //图表数据
    List<ChartVo> dataList;
    //头部数据
    Map<String, Object> headMap = new HashMap<String, Object>();

    public VisitAnalysis(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    public PieChart getPieChart() {
        return (PieChart) this.getChart();
    }

    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }

    @Override
    public void initChart() {
        PieChart mChart = this.getPieChart();
        mChart.setDescription("");
        mChart.setNoDataText(getContext().getResources().getString(R.string.text_chart_nodata));
        mChart.setExtraOffsets(5, 10, 5, 5);

        // Touch, rotation and tap highlighting are switched off, so the ring is display-only.
        mChart.setTouchEnabled(false);

        // Centre text shown until a header arrives; refreshData later replaces the percentage with
        // the server value.
        mChart.setCenterText(generateCenterSpannableText("\u62dc\u8bbf\u7387\n36%"));

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);
        // A 95 percent hole leaves only a thin ring of slices around the centre text.
        mChart.setHoleRadius(95f);
        mChart.setDrawCenterText(true);

        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(false);
        mChart.setHighlightPerTapEnabled(false);
        mChart.setDrawSliceText(false);
        mChart.highlightValues(null);
        Legend l = mChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Styles the label-newline-percentage text. Characters 0 to 3 get the label size, and index 3
     * (the newline) to the end is enlarged and coloured. The value must be at least three
     * characters long or setSpan throws. For the label plus "\n36%" (seven characters), the first
     * span covers 0–3 and the other two cover 3–7.
     */
    private SpannableString generateCenterSpannableText(String value) {

        SpannableString s = new SpannableString(value);
        s.setSpan(new RelativeSizeSpan(1.8f), 0, 3, 0);
        s.setSpan(new RelativeSizeSpan(1.8f), 3, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8B02")), 3, s.length(), 0);

        return s;
    }

    /**
     * Adds each row to dataList with "%" appended to its percent, so "36" becomes "36%". The
     * header is read only when the head array has exactly one object; otherwise headMap keeps its
     * earlier values. A missing key throws, and the caller logs it.
     */
    private void parseRusult(JSONObject jsonData) throws Exception {
        JSONArray rows = jsonData.getJSONArray("rows");
        JSONArray head = jsonData.getJSONArray("head");

        if (dataList == null) {
            dataList = new ArrayList<ChartVo>();
        }

        for (int i = 0; i < rows.length(); i++) {
            ChartVo chartVo = new ChartVo();
            JSONObject object = (JSONObject) rows.get(i);
            chartVo.setName(object.getString("name"));
            chartVo.setQuantity(object.getString("count"));
            chartVo.setPercent(object.getString("percent") + "%");
            dataList.add(chartVo);
        }

        //获取头部信息
        if (head != null && head.length() == 1) {
            JSONObject object = (JSONObject) head.get(0);
            // "unvisit" is read with getInt. A non-integer value throws before any header value is
            // stored.
            String unvisit = String.valueOf(object.getInt("unvisit"));
            Object percent = object.get("percent");
            // total and visit are stored as strings and percent as the raw JSON value; refreshData
            // reads each back with toString and parses visit and unvisit as floats.
            headMap.put("total", object.get("total").toString());
            headMap.put("visit", object.get("visit").toString());
            headMap.put("unvisit", unvisit);
            headMap.put("percent", percent);
        }
    }

    //获取图表数据
    private synchronized void getServerData(String queryText) {
        // While a request is pending or after a header arrived, later calls never hit the network
        // again. They only redraw from the cached headMap, and do nothing while it is still empty.
        if (this.mIsGetedData) {
            if (headMap == null || headMap.size() <= 0) {
                return;
            }
            refreshData();
            return;
        }

        // The flag is set only when a request starts, and cleared again if no header arrives, so a
        // later bind fetches the data again.
        if (Utils.checkNetWork(getContext())) {
            this.mIsGetedData = true;
            Map<String, String> params = new TreeMap<String, String>();
            params.put("queryText", queryText);
            HttpUtils.post(Api.ACTION.GETSALESMANVISITCHART, params, new AbstractResult(getContext()) {
                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                }

                @Override
                public void onResponse(ResultRsp result) {
                    try {
                        // The cast expects retData to be a JSONObject; anything else throws and is
                        // logged by the catch below.
                        JSONObject jsonData = (JSONObject) result.getRetData();
                        parseRusult(jsonData);
                        // Redraw only when a header was parsed, since the view shows header values
                        // only.
                        if (headMap != null && headMap.size() > 0) {
                            refreshData();
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    }
                }

                @Override
                public void onAfter() {
                    // Runs after onResponse, so this check sees any header that the response
                    // stored.
                    if (headMap == null || headMap.size() <= 0) {
                        VisitAnalysis.this.mIsGetedData = false;
                    }
                }
            });
        }

    }

    @Override
    public void refreshData(View view) {
        // The view must be stored first, because the cached branch of getServerData redraws into
        // convertView synchronously.
        setConvertView(view);
        getServerData("");
    }

    /**
     * Precondition: convertView is set and headMap holds total, visit, unvisit and percent. A
     * missing key throws NullPointerException, and a non-numeric visit or unvisit throws
     * NumberFormatException.
     */
    private void refreshData() {
        TextView consumerTotal = (TextView) convertView.findViewById(R.id.consumerTotal);
        TextView visitCount = (TextView) convertView.findViewById(R.id.visitCount);
        TextView unVisitCount = (TextView) convertView.findViewById(R.id.unVisitCount);

        consumerTotal.setText(headMap.get("total").toString());
        visitCount.setText(headMap.get("visit").toString());
        unVisitCount.setText(headMap.get("unvisit").toString());

        PieChart chart = getPieChart();
        ArrayList<Entry> entries = new ArrayList<Entry>();

        // Slices are sized by their share of the sum, so visit 30 and unvisit 70 fill 30% and 70%
        // of the ring. The two colors below pair with these entries in this order.
        entries.add(new Entry(Float.valueOf(headMap.get("visit").toString()), 0));
        entries.add(new Entry(Float.valueOf(headMap.get("unvisit").toString()), 0));

        ArrayList<String> labels = new ArrayList<String>();
        labels.add("");
        labels.add("");

        PieDataSet dataSet = new PieDataSet(entries, "");

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#C1512C"));
        colors.add(Color.parseColor("#EBEBEB"));

        dataSet.setColors(colors);
        dataSet.setDrawValues(false);

        PieData data = new PieData(labels, dataSet);
        chart.setData(data);
        // undo all highlights
        chart.highlightValues(null);

        chart.invalidate();
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        // With percent 42 the centre becomes the label plus "\n42%".
        chart.setCenterText(generateCenterSpannableText("\u62dc\u8bbf\u7387\n" + headMap.get("percent").toString() + "%"));
    }
}
