/*
 * Fetches per-salesman sale amounts and shows today's total in the centre of a decorative ring
 * chart, together with text comparing it with another day. refreshData(View) stores the row view
 * and calls getServerData with an empty query. The callback runs parseRusult to build dataList
 * from the "head" array, then refreshReportData, then notifyDataSetChanged. refreshReportData
 * reads its text views from convertView, so refreshData(View) must have run first. The inherited
 * mIsGetedData flag limits each instance to one request.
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
import com.calnoren.common.utils.StringUtils;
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

/**
 * 销售业绩分布
 */
public class SaleAmountAnalysis extends ChartService {

    private static final String TAG = "SaleAmountAnalysis";

    List<ChartVo> dataList;
    /**
     * Must be set before refreshReportData runs, which looks up three TextViews inside it.
     */
    View convertView;
    public SaleAmountAnalysis(BaseAdapter baseAdapter){
        super(baseAdapter);
    }

    public PieChart getPieChart() {
        return (PieChart)getChart();
    }

    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }

    @Override
    public void initChart() {
        PieChart chart =  getPieChart();
        chart.setDescription("");
        chart.setNoDataText(getContext().getResources().getString(R.string.text_chart_nodata));
        chart.setExtraOffsets(5,10,5,5);
        chart.setTouchEnabled(false);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);

        // A hole radius of 90 percent leaves only a thin ring, so the centre text holds the
        // figures.
        chart.setHoleRadius(90);

        chart.setDrawCenterText(true);

        chart.setRotationAngle(0);
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(false);

        chart.setDrawSliceText(false);
        // Passing null clears any highlighted slice.
        chart.highlightValues(null);

        chart.getLegend().setEnabled(false);
    }

    private SpannableString generateCenterSpannableText(String str) {

        SpannableString s = new SpannableString(str);
        // Both spans start at index 5, so the first five characters, such as "今日销售额", and the rest
        // are scaled separately, and only the rest is coloured. A string shorter than five
        // characters makes setSpan throw.
        s.setSpan(new RelativeSizeSpan(1.8f), 0, 5, 0);
        s.setSpan(new RelativeSizeSpan(1.8f), 5, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8B02")), 5, s.length(), 0);

        return s;
    }
    private void parseRusult(JSONObject enquire) throws Exception{

        JSONArray jsonArray = enquire.getJSONArray("head");
        // A new list replaces the old one on every parse, so earlier rows never carry over.
        dataList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            ChartVo vo = new ChartVo();
            JSONObject json = (JSONObject) jsonArray.get(i);
            vo.setName(json.getString("name"));
            // getDouble throws when amount is missing or not numeric. The value is stored as a
            // formatted string, which refreshReportData later parses back with Double.valueOf.
            vo.setAmount(StringUtils.double2String(json.getDouble("amount")));

            dataList.add(vo);
        }
    }

    /**
     * Same once-only rule as the other charts: the flag is set after the network check, and later
     * calls only redraw the cached list.
     */
    private synchronized void getServerData(String queryText) {
        // Later calls skip the request and only redraw, which still needs convertView from the
        // latest refreshData(View).
        if (mIsGetedData) {
            if( dataList != null && dataList.size()>0)
                refreshReportData();
            return;
        }
        if (!Utils.checkNetWork(getContext())) {
            return;
        }

        mIsGetedData = true;

        Map<String, String> params = new TreeMap<String, String>();
        // The map holds String values, so queryText is sent as given; refreshData passes an empty
        // string.
        params.put("queryText", queryText);

        HttpUtils.post(Api.ACTION.GETSALESMANSALEAMOUNTLIST, params, new AbstractResult(getContext()) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(ResultRsp result) {
                try {
                    // Parse or draw failures are caught and only logged. The flag stays set, so
                    // the instance does not request again.
                    parseRusult((JSONObject) result.getRetData());
                    if (dataList != null && dataList.size() > 0) {
                        refreshReportData();
                        notifyDataSetChanged();//刷新listView数据
                    }
                } catch (Exception e) {
                    Log.e(TAG,"error = " + e.getMessage());
                }
            }

            @Override
            public void onAfter() {
            }
        });
    }

    /**
     * 回调需要操作的comVew
     * @param convertView
     */
    @Override
    public void refreshData(View convertView) {
        setConvertView(convertView);
        getServerData("");

    }

    public void refreshReportData() {
        PieChart chart = getPieChart();

        TextView tv_lastWeekDayAmount = (TextView)convertView.findViewById(R.id.lastWeekdayAmount);
        TextView tv_lastWeekDayText = (TextView)convertView.findViewById(R.id.lastWeekdayText);
        // The last row is the day used for comparison and the first row is today. With a single
        // row both are the same entry, so the text reads as level.
        String lastWeekDay = dataList.get(dataList.size()-1).getName();
        String lastWeekdayAmount = dataList.get(dataList.size()-1).getAmount();
        tv_lastWeekDayAmount.setText(lastWeekdayAmount);
        tv_lastWeekDayText.setText(lastWeekDay + "销售额");

        String todayAmount = dataList.get(0).getAmount();
        chart.setCenterText(generateCenterSpannableText("今日销售额\n" + todayAmount));

        // Worked case: today 500 and the other day 320 give 180, which selects the up icon and the
        // "增加" text with 180 formatted. -50 selects the down icon and shows 50.
        Double differentValue = Double.valueOf(todayAmount) - Double.valueOf(lastWeekdayAmount);
        Drawable d = null;

        TextView compareLastWeek = (TextView)convertView.findViewById(R.id.tv_compareLastWeek);
        compareLastWeek.setCompoundDrawablePadding(2);

        if (differentValue > 0) {
            d = ContextCompat.getDrawable(getContext(), R.drawable.up);
            compareLastWeek.setText("比" + lastWeekDay +"增加" + StringUtils.double2String(differentValue)+"元");
        } else if (differentValue < 0) {
            d = ContextCompat.getDrawable(getContext(), R.drawable.down);
            compareLastWeek.setText("比" + lastWeekDay +"减少" + StringUtils.double2String(Math.abs(differentValue))+"元");
        }else {
            compareLastWeek.setText("与" + lastWeekDay + "持平");
        }
        // When the values are equal, d stays null, which removes any icon left from an earlier
        // bind.
        compareLastWeek.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);// 设置左图标
        compareLastWeek.setLeft(0);
        compareLastWeek.setDrawingCacheEnabled(false);

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        // The ring has one entry of 100 in one colour, so it is drawn as a full circle whatever
        // the amounts are; the figures appear only as text.
        yVals1.add(new Entry(100f,0));
        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add("");

        PieDataSet dataSet = new PieDataSet(yVals1,"");
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#DFEED7"));
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);

        PieData data = new PieData(xVals, dataSet);

        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);
        chart.invalidate();

        // The data is set first and then animated, so the ring grows in with the new centre text
        // already in place.
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
    }
}
