/*
 * Fetches a monthly list of goods from the server and draws their amounts as a sideways-scrolling
 * bar chart. refreshData(View) stores the row view and calls getServerData, which posts the
 * request on first use. Its callback fills dataList through parseRusult, then refreshData(List)
 * turns the rows into labelled bars and notifyDataSetChanged is called. Later refreshData(View)
 * calls skip the network and redraw from the cached dataList.
 */
package com.calnoren.saas.chart;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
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
import com.calnoren.saas.view.XYMarkerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotGoodsAnalysis extends ChartService {
    private static final String TAG = "HotGoodsAnalysis";
    /**
     * Stored by refreshData(View); no code in this class reads it.
     */
    View convertView;
    /**
     * Rows from the last parse, reused on later redraws; each parse clears and refills it.
     */
    List<ChartVo> dataList;

    public HotGoodsAnalysis(BaseAdapter mAdapter) {
        super(mAdapter);
    }

    public PieChart getPieChart() {
        return (PieChart) getChart();
    }

    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }

    public BarChart getBarChart() {
        return (BarChart) getChart();
    }

    /**
     * Dragging is on but scaling and pinch zoom are off, so the user can only scroll sideways
     * through the bars. A marker view appears on a touched bar, and the legend is hidden.
     */
    @Override
    public void initChart() {
        BarChart header = getBarChart();
        header.setDrawBorders(false);
        header.setNoDataText(getContext().getResources().getString(R.string.text_chart_nodata));
        header.setTouchEnabled(true);
        header.setDrawGridBackground(false);
        header.setDragEnabled(true);
        header.setScaleEnabled(false);
        header.setPinchZoom(false);
        header.setDrawBarShadow(false);
        header.setDrawValueAboveBar(true);
        header.setDescription("");
        // MPAndroidChart draws value labels only while fewer than 60 entries are visible.
        header.setMaxVisibleValueCount(60);

        XAxis xAxis = header.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(0.1f);
        // The context field may be null here, so the text colour is set only when it exists;
        // otherwise the library default stays.
        if (context != null) {
            xAxis.setTextColor(context.getResources().getColor(R.color.bar_txt_color));
        }

        YAxis leftAxis = header.getAxisLeft();
        leftAxis.setValueFormatter(new NumberYAxisValueFormatter());
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setTextSize(11);
        if (context != null) {
            leftAxis.setTextColor(context.getResources().getColor(R.color.bar_txt_color));
        }
        leftAxis.setGridColor(MainApplication.getContext().getResources().getColor(R.color.dash_line_color));
        // Dashes of 10 units with 10-unit gaps and no phase offset.
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        YAxis rightAxis = header.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setValueFormatter(new NumberYAxisValueFormatter());
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);

        Legend l = header.getLegend();
        l.setEnabled(false);
        header.setMarkerView(new XYMarkerView(context));
    }

    @Override
    public void refreshData(View view) {
        setConvertView(view);
        getServerData("");
    }

    /**
     * Builds the bars from the field dataList rather than the argument; both callers pass that
     * same list. Each row's index becomes its x position, and its full name is attached to the
     * entry while the axis label may be shortened.
     */
    public void refreshData(List<ChartVo> dataList) {
        BarChart header = getBarChart();
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<>();
        String groupName;
        for (int i = 0; i < this.dataList.size(); i++) {
            groupName = this.dataList.get(i).getName();
            // Names longer than five characters are cut to five plus an ellipsis, e.g. "Blue
            // cotton shirt" becomes "Blue ...". Null, empty or short names go in unchanged.
            if (!TextUtils.isEmpty(groupName) && groupName.length() > 5) {
                xVals.add(groupName.substring(0, 5) + "...");
            } else {
                xVals.add(groupName);
            }

            // A non-numeric amount string throws NumberFormatException.
            float val = Float.valueOf(this.dataList.get(i).getAmount());
            yVals.add(new BarEntry(val, i, groupName));
        }

        BarDataSet set1 = new BarDataSet(yVals, "");
        set1.setColor(Color.parseColor("#02A5E6"));
        set1.setHighLightColor(Color.parseColor("#02A5E6"));
        set1.setBarSpacePercent(60f);
        BarData data = new BarData(xVals, set1);
        data.setValueTextSize(10f);
        data.setValueFormatter(new EmptyValueFormatter());

        header.setData(data);
        // At most 4.7 x positions fit on screen, so with ten rows the rest are reached by
        // dragging. This is set after setData because the visible range depends on the loaded
        // data.
        header.setVisibleXRangeMaximum(4.7f);
        header.invalidate();
    }

    /**
     * Replaces the contents of dataList with the "rows" array, taking name, count and amount from
     * each row. A missing key makes getJSONArray or getString throw; the caller logs it, and
     * dataList keeps only the rows added before the failure.
     */
    private void parseRusult(JSONObject retData) throws Exception {
        JSONArray groups = retData.getJSONArray("rows");
        if (dataList == null) {
            dataList = new ArrayList<ChartVo>();
        } else {
            dataList.clear();
        }
        for (int i = 0; i < groups.length(); i++) {
            ChartVo entity = new ChartVo();
            JSONObject object = (JSONObject) groups.get(i);
            entity.setName(object.getString("name"));
            entity.setQuantity(object.getString("count"));
            // BigDecimal rewrites the amount in plain notation, e.g. "2.5E+2" becomes "250".
            entity.setAmount(new BigDecimal(object.getString("amount").toString()).toPlainString());
            dataList.add(entity);
        }
    }

    /**
     * The flag is set after the network check and before the request. A failed first load is
     * therefore not retried by later calls, while an offline one is. Those calls only redraw when
     * cached rows exist.
     */
    private synchronized void getServerData(String queryText) {
        if (mIsGetedData) {
            if (dataList != null && dataList.size() > 0) {
                refreshData(dataList);
            }

            return;
        }
        if (!Utils.checkNetWork(getContext())) return;
        mIsGetedData = true;

        // TreeMap keeps the parameter keys in sorted order.
        Map<String, Object> params = new TreeMap<String, Object>();

        params.put("queryText", queryText);
        params.put("type", "month");
        params.put("offsets", 0);
        params.put("tops", 10);
        HttpUtils.postNew(Api.ACTION.GETHOTSALEGOODSLIST, params, new AbstractResult(getContext()) {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onResponse(ResultRsp rsp) {
                        try {
                            // A payload that is not a JSONObject, or that lacks rows, throws here
                            // and is only logged, so the chart is left as it was.
                            parseRusult((JSONObject) rsp.getRetData());
                            // An empty result skips both the redraw and the notify, so the bars
                            // drawn earlier remain.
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
                },
                null,
                false,
                null);
    }
}
