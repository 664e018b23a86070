/*
 * Fetches per-day new-customer counts once per instance and renders them into a list row. Today's
 * count becomes the centre text of a single-slice ring chart, and text views compare it with the
 * last row's date. Each refreshData call stores the row view and goes to getServerData. The first
 * call posts the request; later calls redraw from the cached dataList. A parsed response is drawn
 * by refreshReportData and then announced to the adapter, and the chart and context must be set
 * before initChart runs.
 */
package com.calnoren.saas.chart;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddedConsumerAnalysis extends ChartService {
    private static final String TAG = "AddedConsumerAnalysis";

    /**
     * Rows from the last response in server order; null until a response parses, and
     * refreshReportData reads its first and last entries.
     */
    List<ChartVo> dataList;
    /**
     * Row view whose text views refreshReportData fills; refreshData sets it, and it must be set
     * before any redraw.
     */
    View convertView;
    public AddedConsumerAnalysis(BaseAdapter adapter) {
        super(adapter);
    }


    /**
     * setChart must have received a PieChart, or this cast throws ClassCastException.
     */
    public PieChart getPieChart() {
        return (PieChart)getChart();
    }

    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }


    @Override
    public void initChart() {
        // Reads the no-data text from the context's resources, so setContext and setChart must
        // come first.
        PieChart pieChart = getPieChart();
        pieChart.setDescription("");
        pieChart.setNoDataText(getContext().getResources().getString(R.string.text_chart_nodata));
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setTouchEnabled(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        // A hole radius of 90 percent leaves only a thin outer band, so the centre text gets most
        // of the space.
        pieChart.setHoleRadius(90);
        pieChart.setDrawCenterText(true); //饼状图中间可以添加文字
        pieChart.setRotationAngle(0); // 初始旋转角度
        pieChart.setRotationEnabled(false); // 禁止手动旋转
        pieChart.setHighlightPerTapEnabled(false);
        pieChart.setDrawSliceText(false);
        pieChart.highlightValues(null);
        pieChart.getLegend().setEnabled(false);
    }

    /**
     * The first span enlarges indices 0 to 6, the six-character label, and the second enlarges and
     * recolours everything from index 6 on, the newline and the count; for "今日新增客户\n12" that
     * splits into 今日新增客户 and "\n12". Input shorter than six characters makes setSpan throw.
     */
    private SpannableString generateCenterSpannableText(String text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new RelativeSizeSpan(1.8f), 0, 6, 0);
        s.setSpan(new RelativeSizeSpan(1.8f), 6, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8B02")), 6, s.length(), 0);
        return s;
    }

    /**
     * Replaces dataList with a new list built from the head array, keeping name and count as
     * strings; a missing key throws JSONException to the caller.
     */
    private void parseRusult(JSONObject result) throws Exception {
        JSONArray datas = result.getJSONArray("head");
        dataList = new ArrayList<ChartVo>();
        for (int i = 0; i < datas.length(); ++i) {
            ChartVo vo = new ChartVo();
            JSONObject jsonObject = (JSONObject)datas.get(i);
            vo.setName(jsonObject.getString("name"));
            vo.setQuantity(jsonObject.getString("count"));
            dataList.add(vo);

        }
    }

    /**
     * The flag is set before the request, so later calls only redraw cached rows; if the request
     * errors, this instance never asks again, while an offline call asks again on a later bind.
     */
    private synchronized void getServerData(String searchText) {
        // Cached path: with no rows nothing is redrawn, so an empty response leaves the chart's
        // no-data text.
        if (mIsGetedData) {
            if (dataList != null && dataList.size() > 0) {
                refreshReportData();
            }
            return;
        }

        if (!Utils.checkNetWork(getContext())) {
            return;
        }

        // Set before the request on purpose, so that a quick second call cannot start a
        // duplicate request; the cost is no retry of a failed request.
        mIsGetedData = true;

        // The only parameter is the search text, which is always empty because refreshData is the
        // only caller.
        Map<String, String> param = new TreeMap<String, String>();
        param.put("queryText", searchText);

        HttpUtils.post(Api.ACTION.GETNEWCONSUMERSCOUNTSBYDATE, param, new AbstractResult(getContext()) {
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
                    // The payload is cast to JSONObject, so any other type lands in the catch
                    // below and is only logged.
                    parseRusult((JSONObject)result.getRetData());
                    if (dataList != null && dataList.size() > 0) {
                        refreshReportData();
                        // The adapter is told only when rows arrived; an empty head array changes
                        // nothing on screen.
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void refreshData(View convertView) {
        setConvertView(convertView);
        getServerData("");
    }

    /**
     * Requires convertView and a non-empty dataList, and both callers check the size first; counts
     * must parse as integers, or Integer.valueOf throws NumberFormatException.
     */
    public void refreshReportData() {
        PieChart mChart = getPieChart();
        TextView tvLastWeekdayText = (TextView)convertView.findViewById(R.id.tv_LastWeekdayAddConsumersText);
        TextView tvLastWeekdayQuantity = (TextView)convertView.findViewById(R.id.tv_LastWeekdayAddConsumersQuantity);
        //最后一个是前一个工作日
        String lastWeekday = dataList.get(dataList.size() - 1).getName();
        String lastFinishedOrdersQuantity = dataList.get(dataList.size()-1).getQuantity();

        tvLastWeekdayQuantity.setText(lastFinishedOrdersQuantity);
        tvLastWeekdayText.setText(lastWeekday + "新增客户");

        //第一个今天的数据
        String finishedOrdersQuantity = dataList.get(0).getQuantity();

        mChart.setCenterText(generateCenterSpannableText("今日新增客户\n" + finishedOrdersQuantity));
        mChart.setCenterTextSizePixels(20f);
        // Today minus the last row: 12 against 9 gives 3, the up icon and an increase of 3; 5
        // against 8 gives -3, the down icon and a decrease of Math.abs(-3) = 3; a single row
        // compares with itself and gives 0.
        int deltaQuantity = Integer.valueOf(finishedOrdersQuantity).intValue() - Integer.valueOf(lastFinishedOrdersQuantity).intValue();

        TextView tvCompareLastWeek = ((TextView)convertView.findViewById(R.id.tv_compareLastWeek));
        tvCompareLastWeek.setCompoundDrawablePadding(2);
        Drawable drawable = null;
        if (deltaQuantity > 0) {
            drawable = (ContextCompat.getDrawable(getContext(), R.drawable.up));
            tvCompareLastWeek.setText("同比" + lastWeekday + "客户增加了" + deltaQuantity +"个");

        }
        else if (deltaQuantity < 0) {
            drawable = (ContextCompat.getDrawable(getContext(), R.drawable.down));
            tvCompareLastWeek.setText("同比" + lastWeekday + "客户减少了" + Math.abs(deltaQuantity) +"个");
        }
        else {
            tvCompareLastWeek.setText("与" + lastWeekday + "新增客户持平");
        }
        // Called on every branch, so in the equal case the null drawable clears an icon left from
        // an earlier bind.
        tvCompareLastWeek.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvCompareLastWeek.setLeft(0);
        tvCompareLastWeek.setDrawingCacheEnabled(false);

        // One entry of value 100 at x index 0 with an empty label fills the whole ring in one
        // colour; the ring is a backdrop for the centre text, not a plot of the rows.
        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(new Entry(100, 0));
        ArrayList<String> names = new ArrayList<String>();
        names.add("");

        PieDataSet dataSet = new PieDataSet(entries, "");
        ArrayList<Integer> colors = new ArrayList<>();

        colors.add(Color.parseColor("#DFEED7"));
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);

        PieData data = new PieData(names, dataSet);
        mChart.setData(data);
        mChart.highlightValues(null);
        mChart.invalidate();

        // Runs on every redraw, including the cached path, so each bind replays the 1400 ms
        // animation.
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
    }
}
