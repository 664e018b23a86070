/*
 * Fetches an order amount summary and shows it in a row view. The row view gets a ring chart with
 * today's net, sale and return totals as centre text, and text views comparing today's net amount
 * with another period. refreshData(View) stores the row view, then getServerData posts the request
 * once. Its callback decodes the response with Gson, keeps the head rows in chartVoList and calls
 * refreshReportData. The first row supplies today's totals and the last row the comparison period.
 * refreshReportData reads convertView, so setConvertView must come first, as refreshData(View)
 * ensures.
 */
package com.calnoren.saas.chart;

import android.content.Context;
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.Gson;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.OrderAmount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

public class OrderAmountAnalysis extends ChartService {
    private static final String TAG = "OrderAmountAnalysis";
    /**
     * Row view holding the text views that refreshReportData fills; it stays null until
     * refreshData(View) runs.
     */
    View convertView;
    private Gson gson;
    /**
     * Head rows of the last response: item 0 holds today's totals and the last item the comparison
     * period.
     */
    private List<OrderAmount.OrderAmounItem> chartVoList;

    public OrderAmountAnalysis(BaseAdapter mAdapter) {
        super(mAdapter);
    }

    public PieChart getPieChart() {
        return (PieChart) getChart();
    }

    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }

    @Override
    public void initChart() {
        gson = new Gson();
        PieChart header = getPieChart();
        header.setDescription("");
        header.setNoDataText(getContext().getResources().getString(R.string.text_chart_nodata));
        header.setExtraOffsets(5f, 10f, 5f, 5f);
        header.setTouchEnabled(false);
        header.setDrawHoleEnabled(true);
        header.setHoleColor(Color.WHITE);
        // The hole is 90 percent of the pie radius, leaving a thin ring with room for several
        // lines of centre text.
        header.setHoleRadius(90f);
        header.setDrawCenterText(true);
        header.setRotationAngle(0f);
        // disable rotation of the chart by touch
        header.setRotationEnabled(false);
        header.setHighlightPerTapEnabled(false);
        header.setDrawSliceText(false);
        header.highlightValues(null);
        Legend l = header.getLegend();
        l.setEnabled(false);
    }

    /**
     * Enlarges the whole text by 1.8 and colours everything from index 5 on orange. setSpan throws
     * IndexOutOfBoundsException if the text is shorter than five characters.
     */
    private SpannableString generateCenterSpannableText(String totalCountSpanText) {
        SpannableString s = new SpannableString(totalCountSpanText);
        s.setSpan(new RelativeSizeSpan(1.8f), 0, 5, 0);
        s.setSpan(new RelativeSizeSpan(1.8f), 5, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8B02")), 5, s.length(), 0);
        return s;
    }

    /**
     * The loaded flag is set once the network check passes. Later calls only redraw from
     * chartVoList, even if the first request failed.
     */
    private synchronized void getServerData(String queryText) {
        if (mIsGetedData) {
            if (chartVoList != null && chartVoList.size() > 0) {
                refreshReportData(chartVoList);
            }
            return;
        }
        if (!Utils.checkNetWork(getContext())) return;
        mIsGetedData = true;
        Map<String, String> params = new TreeMap<String, String>();
        params.put("queryText", queryText);

        HttpUtils.post(Api.ACTION.GETSALEORDERAMOUNTANALYZE, params, new AbstractResult
                (getContext()) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(ResultRsp rsp) {
                try {
                    if (rsp.isResult()) {
                        // A failed result or a null payload leaves chartVoList and the view
                        // unchanged.
                        if (rsp.getRetData() == null) return;
                        OrderAmount orderAmount = gson.fromJson(rsp.getRetData().toString(),
                                OrderAmount.class);
                        chartVoList = orderAmount.getHead();
                        refreshReportData(chartVoList);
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

    @Override
    public void refreshData(View view) {
        setConvertView(view);
        getServerData("");
    }

    /**
     * Returns early on null or empty input. It fills the comparison text views from the last row,
     * then builds the ring and centre text from the first row. With a single row both values come
     * from the same item, so the comparison reads as level.
     */
    public void refreshReportData(List<OrderAmount.OrderAmounItem> chartVoList) {
        if (chartVoList == null || chartVoList.size() == 0) return;
        PieChart pieChart = getPieChart();
        TextView lastWeekdayAmount = (TextView) convertView.findViewById(R.id.lastWeekdayAmount);
        TextView lastWeekdayText = (TextView) convertView.findViewById(R.id.lastWeekdayText);
        // The last row's name labels the comparison, and its formatted net amount is shown beside
        // it.
        String lastWeekdayNa = chartVoList.get(chartVoList.size() - 1).getName();
        String lastWeekdayAmountVo =
                Double.toString(chartVoList.get(chartVoList.size() - 1).getNetOrderTotalAmount());
        lastWeekdayAmount.setText(Utils.formatMoneyByCutZero(lastWeekdayAmountVo));
        lastWeekdayText.setText(lastWeekdayNa + "订单净额");

        String netOrderTotalAmount =
                Double.toString(chartVoList.get(0).getNetOrderTotalAmount());
        String saleOrderTotalAmount =
                Double.toString(chartVoList.get(0).getSaleOrderTotalAmount());
        String returnOrderTotalAmount =
                Double.toString(chartVoList.get(0).getReturnOrderTotalAmount());

        Double afterCut;
        String lastWeekdaySpan = "";
        // The sign of today's net minus the comparison net picks the icon and wording. For
        // example, 500 against 300 gives 200, an up arrow and "比<name>增加" with the formatted 200.
        // The reverse gives -200, a down arrow and "减少" with the absolute value. Equal amounts
        // give no icon and "持平".
        afterCut = Double.valueOf(netOrderTotalAmount) - Double.valueOf(lastWeekdayAmountVo);
        Drawable drawableLeft;
        TextView tv_compareLastWeek = (TextView) convertView.findViewById(R.id
                .tv_compareLastWeek);
        tv_compareLastWeek.setCompoundDrawablePadding(2);
        if (afterCut > 0) {
            drawableLeft = ContextCompat.getDrawable(getContext(), R.drawable.up);
            lastWeekdaySpan = "比" + lastWeekdayNa + "增加" + Utils.formatMoneyByCutZero(StringUtils.double2String(afterCut)) + "元";
            tv_compareLastWeek.setText(lastWeekdaySpan);
        } else if (afterCut < 0) {
            drawableLeft = ContextCompat.getDrawable(getContext(), R.drawable.down);
            lastWeekdaySpan = "比" + lastWeekdayNa + "减少" + Utils.formatMoneyByCutZero(StringUtils.double2String
                    (Math.abs((afterCut)))) + "元";
            tv_compareLastWeek.setText(lastWeekdaySpan);
        } else {
            drawableLeft = null;
            lastWeekdaySpan = "与" + lastWeekdayNa + "持平";
            tv_compareLastWeek.setText(lastWeekdaySpan);
        }
        // A null left drawable removes any arrow left over from an earlier redraw.
        tv_compareLastWeek.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        tv_compareLastWeek.setLeft(0);
        tv_compareLastWeek.setDrawingCacheEnabled(false);

        // A single entry of 100 in one colour draws a full, even ring; the chart carries no real
        // data and only frames the centre text.
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        yVals.add(new Entry(100f, 0));
        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add("");
        PieDataSet dataSet = new PieDataSet(yVals, "");
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#DFEED7"));
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);
        pieChart.setData(new PieData(xVals, dataSet));
        pieChart.highlightValues(null);
        pieChart.invalidate();

        // The ring animates in over 1400 ms on every redraw, including redraws from the cached
        // rows.
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Context context = getContext();

        // Each amount is replaced by its formatted form inside the concatenation. Java evaluates
        // arguments left to right, so netOrderTotalAmount.length() in the second argument already
        // measures the formatted net amount that follows the seven-character title line.
        SpannableString totalCountSpanText = generateCenterSpannableText(
                "今日订单净额" +
                        "\n" + (netOrderTotalAmount = Utils.formatMoneyByCutZero(netOrderTotalAmount))
                        + "\n" + context.getString(R.string.text_orderTotalAmount) + "  " + context.getString(R.string.text_rejectTotalAmount) +
                        "\n" + (saleOrderTotalAmount = Utils.formatMoneyByCutZero(saleOrderTotalAmount))
                        + "  " + (returnOrderTotalAmount = Utils.formatMoneyByCutZero
                        (returnOrderTotalAmount)), netOrderTotalAmount.length());
        pieChart.setCenterText(totalCountSpanText);
    }

    /**
     * Styles the centre text by position. The first seven characters, which are the six-character
     * title plus its newline, and the next length characters, which hold the net amount, are
     * enlarged by 1.8. The amount is orange, and everything after it is normal size in grey. With
     * a formatted net of length 5, characters 7 to 11 turn orange. If length does not match the
     * amount as it appears in the text, the colours land on the wrong characters.
     */
    private SpannableString generateCenterSpannableText(String totalCountSpanText, int length) {
        SpannableString s = new SpannableString(totalCountSpanText);
        s.setSpan(new RelativeSizeSpan(1.8f), 0, 7, 0);
        s.setSpan(new RelativeSizeSpan(1.8f), 7, length + 7, 0);
        s.setSpan(new RelativeSizeSpan(1.0f), length + 7, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8B02")), 7, length + 7, 0);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#bababa")), length + 7, s.length(), 0);
        return s;
    }
}
