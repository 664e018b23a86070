/*
 * Activity that shows order amount analysis as a ListView. Its header holds a ring-style pie
 * chart, today's totals as styled center text, and a comparison with the same weekday last week.
 * onCreate builds the header, list and chart, then fetches data. loadReportData fetches again when
 * the report filters change. Each response is parsed into head records for the chart header and
 * row records for the list. The list's adapter shares dataList, so the response handler changes
 * that list in place and then notifies the adapter.
 */
package com.calnoren.saas.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.Gson;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.OrderAmountAnalysisAdaptor;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.OrderAmount;
import com.calnoren.saas.report.BaseReportActivity;
import com.calnoren.saas.report.ReportFilterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

/**
 * 订单金额分析
 *  1、饼图的显示
 *  2、列表的显示
 *  3、筛选<人员、商品、类别、品牌>
 */
public class OrderAmountAnalysisActivity extends BaseReportActivity implements View.OnClickListener {

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.navbar_right_more)
    View navbar_right_more;

    @BindView(R.id.navbar_back_btn)
    View backUp;

    private View viewHeader;
    /**
     * This is the same list instance that is passed to the adapter; it is only cleared or appended
     * to, never replaced.
     */
    private  List<OrderAmount.OrderAmounItem> dataList;
    private  OrderAmountAnalysisAdaptor adapter;
    private Gson gson;
    /**
     * The chart lives inside viewHeader, not in the activity layout, so it comes from the inflated
     * header.
     */
    private PieChart chart;

    private static final String TAG = "OrderAmountAnalysisActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_chart_orderamount_title));
        // The content view is set before super.onCreate, so the base class's onCreate already has
        // the layout in place; ButterKnife binds only after both steps.
        setContentView(R.layout.activity_order_amount_analysis);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        gson = new Gson();
        initView();
        initChart();
        getServerData("");
    }

    @Override
    protected void loadReportData() {
        getServerData("");
    }

    /**
     * 初始化
     */
    private void initView() {
        setNavTitle(R.string.text_chart_orderamount_title);
        navbar_right_more.setVisibility(View.GONE);
        backUp.setVisibility(View.VISIBLE);
        setRightMore(R.drawable.icon_item_salesman_topbar);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because the ListView adopts it as a header below.
        viewHeader = inflater.inflate(R.layout.list_sale_amount_analysis_item_header, null);
        chart = (PieChart) viewHeader.findViewById(R.id.chart);
        viewHeader.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        // The header is added before setAdapter, so it appears above the adapter's rows.
        listView.addHeaderView(viewHeader);
        dataList = new ArrayList<>();
        adapter = new OrderAmountAnalysisAdaptor(this,dataList);
        listView.setAdapter(adapter);
        // The four filter flag values are combined with bitwise OR into one int, which tells
        // createMoreMenu which filters to offer.
        int filterParams = ReportFilterActivity.ReportFilter.OTHER_USER.getValue()| ReportFilterActivity.ReportFilter.GOOD.getValue()|
                ReportFilterActivity.ReportFilter.GOOD_CATALOG.getValue()| ReportFilterActivity.ReportFilter.BRAND.getValue();
        createMoreMenu(filterParams);
    }

    @OnClick(R.id.navbar_back_btn)
    public void back() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 初始化图表
     */
    private void initChart() {
        chart.setDescription("");
        chart.setNoDataText(getString(R.string.text_chart_nodata));

        // Extra padding around the chart, given in the order left, top, right, bottom.
        chart.setExtraOffsets(2.f, 10.f, 2.f, 5.f);

        chart.setTouchEnabled(false);
        // A fixed placeholder shown until refreshChartData replaces the center text with the
        // values from the server.
        chart.setCenterText(generateCenterSpannableText("今日订单净额\n13985"));
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        // A 95 percent hole leaves only a thin ring, with the center text inside it.
        chart.setHoleRadius(95f);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(0);
        // disable rotation of the chart by touch
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setDrawSliceText(false);
        chart.highlightValues(null);

        chart.getLegend().setEnabled(false);
    }

    /**
     * 设置饼状图的中心文字
     */
    private SpannableString generateCenterSpannableText(String text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new RelativeSizeSpan(1.8f), 0, 6, 0);
        s.setSpan(new RelativeSizeSpan(1.8f), 6, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8B02")), 6, s.length(), 0);
        return s;
    }

    /**
     * Index 7 covers the 6-character label plus its newline. The next amountLenth characters, the
     * net amount, are enlarged and orange, and the rest is normal size and grey. With a
     * 5-character amount, spans run 0–7, 7–12, and 12 to the end.
     */
    private SpannableString generateCenterSpannableText(String text, int amountLenth) {

        SpannableString s = new SpannableString(text);
        s.setSpan(new RelativeSizeSpan(1.8f), 0, 7, 0);
        s.setSpan(new RelativeSizeSpan(1.8f), 7, 7 + amountLenth, 0);
        s.setSpan(new RelativeSizeSpan(1f), 7 + amountLenth, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8B02")), 7, 7 + amountLenth, 0);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#bababa")), 7 + amountLenth, s.length(), 0);
        return s;
    }

    /**
     * 获取服务器请求的数据
     */
    private void getServerData(String query) {
        // Without a network connection it only shows a toast; no request is made and the list and
        // chart keep their contents.
        if (!Utils.checkNetWork(this)) {
            showToast(R.string.msg_net_iserr);
            return;
        }
        // A TreeMap keeps the request parameters sorted by key; addFilterParams adds the base
        // class's filter values to the same map.
        Map<String, Object> treeMap = new TreeMap<String, Object>();
        treeMap.put("queryText", query);
        addFilterParams(treeMap);
        HttpUtils.postNew(Api.ACTION.GETSALEORDERAMOUNTANALYZE, treeMap ,  new AbstractResult(this) {
            @Override
            public void onBefore(Request request) {
                // The progress dialog is shown when the request starts and dismissed in onAfter.
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onAfter() {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(ResultRsp result) {
                try {
                    if (result.isResult()) {
                        // The list is cleared before parsing, so a response that fails to parse
                        // leaves the list empty. A response whose isResult() is false skips this
                        // and keeps the old rows.
                        dataList.clear();
                        if (result.getRetData() != null) {
                            OrderAmount reportData = gson.fromJson(result.getRetData().toString(), OrderAmount.class);

                                /*饼图*/
                            List<OrderAmount.OrderAmounItem>chartVoList=reportData.getHead();
                            // An empty head list clears the chart, which then shows the no-data
                            // text set in initChart.
                            if (null==chartVoList||chartVoList.size()==0){
                                chart.clear();
                            }else {
                                refreshChartData(chartVoList);
                            }
                            // The X animation runs whether the chart was cleared or refilled.
                            chart.animateX(1500);

                                /*列表*/
                            List<OrderAmount.OrderAmounItem>listVoList=reportData.getRows();
                            if (listVoList==null||listVoList.size()==0){
                                dataList.clear();
                            }else {
                                dataList.addAll(listVoList);
                            }
                        } else {
                            showToast(R.string.text_chart_nodata);
                        }
                    }
                } catch (Exception e) {
                    // Parse or display errors are only logged; the user sees no message.
                    Log.e(TAG, "error = "+e.getMessage());
                } finally {
                    // Runs after every response, even after an exception, so the list always
                    // matches dataList.
                    adapter.notifyDataSetChanged();
                }
            }

        }, null, false, null);
    }

    /**
     * Needs a non-empty list, which the caller guarantees. Index 0 is today and the last index is
     * last week's same day. With one element both are the same record, so the difference is 0 and
     * the text reads as unchanged.
     */
    private void refreshChartData(List<OrderAmount.OrderAmounItem> chartVoList) {

        /** 计算上周同比数据 */
        TextView lastWeekdayAmountTV = (TextView) viewHeader.findViewById(R.id.lastWeekdayAmount);
        TextView lastWeekdayTextTV =(TextView) viewHeader.findViewById(R.id.lastWeekdayText);
        TextView compareLastWeekTV = (TextView) viewHeader.findViewById(R.id.tv_compareLastWeek);

        String preWeekDayText = chartVoList.get(chartVoList.size() - 1).getName();//链表的最后一个记录 实际上是上周同一天<求同比>
        String preWeekDay_netAmount = Double.toString(chartVoList.get(chartVoList.size() - 1).getNetOrderTotalAmount());

        String preWeekDay_String = NumberUtils.formatNumber(chartVoList.get(chartVoList.size() - 1).getNetOrderTotalAmount());
        lastWeekdayAmountTV.setText(preWeekDay_String);
        lastWeekdayTextTV.setText(preWeekDayText+"订单净额");


        //位于第一个节点的是今日 记录
        String Todaynet_String = Double.toString(chartVoList.get(0).getNetOrderTotalAmount());
        String Todaysale_String = Double.toString(chartVoList.get(0).getSaleOrderTotalAmount());
        String Todayreturn_String = Double.toString(chartVoList.get(0).getReturnOrderTotalAmount());

        /*今日订单净额 同比上周*/
        Double increaseOfNet = Double.valueOf(Todaynet_String) - Double.valueOf(preWeekDay_netAmount);

        Drawable upORdown = null;
        compareLastWeekTV.setCompoundDrawablePadding(2);

        // A positive difference shows the up icon. A negative one shows the down icon and the
        // absolute value. Zero leaves upORdown null and only says the amounts are level.
        if (increaseOfNet > 0.0){// 增加
            upORdown = ContextCompat.getDrawable(this, R.drawable.up);
            String increase_String = Utils.formatMoneyByCutZero(StringUtils.double2String(increaseOfNet));
            compareLastWeekTV.setText("相比" +preWeekDayText+ "增加" + increase_String+"元");

        } else if(increaseOfNet < 0.0){//减少
            upORdown = ContextCompat.getDrawable(this, R.drawable.down);
            Double increase_double = Math.abs(increaseOfNet);
            String increase_String = Utils.formatMoneyByCutZero(StringUtils.double2String(increase_double));
            compareLastWeekTV.setText("相比" +preWeekDayText+ "减少" + increase_String+"元");
        }else {
            compareLastWeekTV.setText("与"+preWeekDayText+"持平");
        }
        // A null drawable removes an arrow left from an earlier response.
        compareLastWeekTV.setCompoundDrawablesWithIntrinsicBounds(upORdown, null, null, null);
        compareLastWeekTV.setLeft(0);
        compareLastWeekTV.setDrawingCacheEnabled(false);

        //构造数据
        ArrayList<Entry> yVals1 = new ArrayList<>();
        // The pie has one entry of value 100 in one color, so it always draws a full ring. The
        // amounts appear only in the center text, not as slice sizes.
        yVals1.add(new Entry((float) 100, 0));

        ArrayList<String> xVals1 = new ArrayList<>();
        xVals1.add("");

        //创建数据
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#DFEED7"));
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);

        // 实例化饼图数据
        PieData data = new PieData(xVals1, dataSet);
        chart.setData(data);
        // undo all highlights
        chart.highlightValues(null);
        chart.invalidate();
        // 设置饼图的启动时的渐入动画
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);



        //格式化今日金额
        String net_String = Utils.formatMoneyByCutZero(Todaynet_String);
        String sale_String = Utils.formatMoneyByCutZero(Todaysale_String);
        String return_String = Utils.formatMoneyByCutZero(Todayreturn_String);

        // The length of the formatted net amount tells the two-argument span builder where the
        // orange amount ends.
        int cost = net_String.length();
        // Adds two more lines: the sale and return labels, then the sale and return amounts. Both
        // lines get the grey, normal-size style.
        String chartText = "\n"+getString(R.string.text_orderTotalAmount)+"  "+getString(R.string.text_rejectTotalAmount)+"\n"+sale_String+"  "+return_String;
        chart.setCenterText(generateCenterSpannableText("今日订单净额"+ "\n" + net_String+chartText,cost));
    }

    @Override
    public void onClick(View view) {
        // Only navbar_right_more is handled; a click on it opens the filter screen.
        switch (view.getId()) {
            case R.id.navbar_right_more:
                goToFilterActivity();
                break;
        }
    }
}
