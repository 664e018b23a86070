/*
 * Shows brand sales amounts from the server as a bar chart above a list, with totals for sales,
 * returns and the return rate. onCreate binds the views, builds the list header that holds the
 * chart, sets up the date menu and the chart, then sends the first request. The date menu, the
 * base class's reload hook and that first load all go through getServerData. A response refills
 * dataList in place through parseRusult, which sorts the rows and writes the footer totals.
 * setData then rebuilds the chart from the same list the adapter shows. The chosen date range is
 * kept as the right navbar button's tag and read back as the request's type parameter.
 */
package com.calnoren.saas.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SupplierBrandSaleChartAdaptor;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.formatter.EmptyValueFormatter;
import com.calnoren.saas.commons.formatter.NumberYAxisValueFormatter;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.ChartVo;
import com.calnoren.saas.report.BaseReportActivity;
import com.calnoren.saas.report.ReportFilterActivity;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.XYMarkerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * “品牌-销售情况”查询 界面
 */
public class SupplierBrandSaleChartActivity extends BaseReportActivity
        implements View.OnClickListener {

    /**
     * Log tag used when a response cannot be processed.
     */
    private static final String TAG = "SupplierBrandSaleChartActivity";
    private static final int[] PIE_COLORS = {Color.parseColor("#FFA800"), Color.parseColor("#00B6FF"),
            Color.parseColor("#9ED071"), Color.parseColor("#45B4A4"), Color.parseColor("#D8C7B3")};

    @BindView( R.id.navbar_back_btn)
    View backUp;
    // 图表部分
    BarChart chart;
    /**
     * One Gson instance, reused by parseRusult to turn the rows array into ChartVo objects.
     */
    private Gson gson = new Gson();
    /**
     * The list header that holds the chart. initChart replaces it with a freshly inflated one each
     * time it runs, so chart always points at the current header's BarChart.
     */
    private View mHeadView = null;
    private SupplierBrandSaleChartAdaptor adapter;
    @BindView(R.id.listView)
    ListView listView;

    /**
     * Created once in initView and handed to the adapter. parseRusult clears and refills this same
     * object instead of assigning a new list, so the adapter and setData read the same rows.
     */
    private List<ChartVo> dataList;

    @BindView( R.id.tv_amount)
    TextView tvAmount; // 总销售金额
    @BindView( R.id.tv_sale_reject_amount)
    TextView tvSaleRejectAmount; // 销售/销退
    @BindView( R.id.tv_ratio)
    TextView tvRatio; // 退货率

    /**
     * Values sent as the type request parameter. The chosen constant's string is stored as the
     * right button's tag, and getServerData reads it back from there.
     */
    public enum SearchType {
        DAY("day"), MONTH("month");

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        private String type;

        SearchType(String type) {
            this.type = type;
        }
    }

    /**
     * The order matters here. Views must be bound before initView uses backUp and listView.
     * initView must create the adapter before initChart calls notifyDataSetChanged on it. The
     * first request goes out last, once the chart exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_suppliers_summary));
        setContentView(R.layout.activity_supplier_brand_sale_chart);

        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        initData();
        initChart();
        getServerData("");

    }

    /**
     * Reload hook of the base report screen; it always queries with empty search text.
     */
    @Override
    protected void loadReportData() {
        getServerData("");
    }

    /**
     * Menu positions follow the order added here: 0 is today, 1 is this month and 2 is other.
     * handleOnDateItemClick depends on this order.
     */
    private void initData() {
        addDateMenu(getString(R.string.text_chart_today));
        addDateMenu(getString(R.string.text_chart_month));
        addDateMenu(getString(R.string.text_other));

        addDateMenuListener(getDatePopItemListener());
    }

    /**
     * 日期 回调
     *
     * @param item
     * @param position
     */
    @Override
    protected void handleOnDateItemClick(ActionItem item, int position) {
        // Positions 0 and 1 switch the button's text and tag to day or month. Any other position,
        // such as the third entry, keeps the current text and tag but still reloads.
        if(position == 0){
            rightBtn.setText(R.string.text_chart_today);
            rightBtn.setTag(SearchType.DAY.getType());
        }else if(1 == position){
            rightBtn.setText(R.string.text_chart_month);
            rightBtn.setTag(SearchType.MONTH.getType());
        }
        getServerData("");

    }

    /**
     * 标题 初始化
     */
    private void initView() {
        setNavTitle(R.string.text_suppliers_summary);

        backUp.setVisibility(View.VISIBLE);

        setRightMore(R.drawable.icon_item_salesman_topbar);
        rightBtn.setBackgroundResource(R.drawable.pub_textview_button_bg);
        rightBtn.setVisibility(View.VISIBLE);
        //切放前日期
        rightBtn.setText(R.string.text_chart_today);
        rightBtn.setTag(SearchType.DAY.getType());

        rightBtn.setOnClickListener(this);

        rightMore.setVisibility(View.GONE);

        // First header only; initChart, called right after in onCreate, removes it and inflates a
        // replacement.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.list_supplier_brand_sale_chart_header, null);
        chart = (BarChart) mHeadView.findViewById(R.id.chart);
        mHeadView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        listView.addHeaderView(mHeadView);

        dataList = new ArrayList<ChartVo>();
        adapter = new SupplierBrandSaleChartAdaptor(this, dataList);
        listView.setAdapter(adapter);

        //其他： 品牌， 职员
        createMoreMenu(ReportFilterActivity.ReportFilter.BRAND.getValue() |ReportFilterActivity.ReportFilter.OTHER_USER.getValue());
    }

    /**
     * Removes the current header, inflates a new one, re-reads chart from it and reapplies the
     * chart settings and axes. Because setData calls this before every fill, each load draws on a
     * fresh chart. The adapter is notified because the list's header changed.
     */
    private void initChart() {


            if(mHeadView != null){
                listView.removeHeaderView(mHeadView);
            }

            mHeadView = LayoutInflater.from(this).inflate(R.layout.list_supplier_brand_sale_chart_header, null);
            chart = (BarChart) mHeadView.findViewById(R.id.chart);
            mHeadView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            listView.addHeaderView(mHeadView);

            adapter.notifyDataSetChanged();

            setChartProperties();
            setChartXY();

    }

    /**
     * 图表 基础数据设置
     */
    private void setChartProperties() {
        // 不绘制图表上的边框
        chart.setDrawBorders(false);
        // 图表上没有数据时显示的文字
        chart.setNoDataText(getString(R.string.text_chart_nodata));
        // 当支持图表上的触摸事件时为true，否则为false
        chart.setTouchEnabled(true);
        // 不绘制网格背景
        chart.setDrawGridBackground(false);
        // 在触摸过程中启用/禁用图表的拖动
        chart.setDragEnabled(true);
        // 禁用用x轴和y轴上的两个手指捏缩放整个图表
        chart.setScaleEnabled(false);
        // 在触摸过程中启用/禁用在x轴和y轴上两个手指捏拉伸，当setScaleEnabled（）为真时，
        // 无法将x轴和y轴分别设置为缩放；在设置setPinchZoom(boolean)为假时，
        // x轴和y轴的缩放时分别可以设置为真的
        chart.setPinchZoom(false);
        // 设置条的阴影
        chart.setDrawBarShadow(false);
        // 数值绘制在柱子上方
        chart.setDrawValueAboveBar(true);
        // 关闭图表的描述，否则，图将显示在右下角的默认描述label
        chart.setDescription("");
        // 如果在图表中显示超过60项的分录，则不会绘制值
        chart.setMaxVisibleValueCount(60);

    }

    /**
     * 图表 XY轴确定
     */
    private void setChartXY() {
        /****************************** X轴 *********************************************/
        XAxis xAxis = chart.getXAxis();
        // Axis labels sit under the bars, with no axis line and no vertical grid lines.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(0.1f);
        xAxis.setTextSize(9.5f);
        xAxis.setTextColor(getResources().getColor(R.color.bar_txt_color));

        /****************************** Y轴 *********************************************/
        YAxis axisLeft = chart.getAxisLeft();
        // Only the left axis labels values, over dashed horizontal grid lines whose dashes and
        // gaps are both 10 long.
        axisLeft.setValueFormatter(new NumberYAxisValueFormatter());
        axisLeft.setDrawAxisLine(false);
        axisLeft.setDrawGridLines(true);
        axisLeft.setGridLineWidth(0.5f);
        axisLeft.setGridColor(getResources().getColor(R.color.dash_line_color));
        axisLeft.setTextSize(11f);
        axisLeft.setTextColor(getResources().getColor(R.color.bar_txt_color));
        axisLeft.enableGridDashedLine(10f, 10f, 0f);

        YAxis axisRight = chart.getAxisRight();
        // The right axis is disabled, so the left axis alone carries the scale.
        axisRight.setEnabled(false);
        axisRight.setValueFormatter(new NumberYAxisValueFormatter());
        axisRight.setDrawAxisLine(false);
        axisRight.setDrawGridLines(false);
        /****************************** Y轴 end *********************************************/

        chart.getLegend().setEnabled(false);

        // Marker shown for a bar that has been highlighted by touch.
        XYMarkerView mv = new XYMarkerView(this);
        chart.setMarkerView(mv);
    }

    /**
     * Builds one bar per non-null row, in dataList order. parseRusult has sorted that order by
     * amount descending, so the largest brand comes first.
     */
    private void setData() {
        chart.clear();
        chart.notifyDataSetChanged();
        initChart();
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        ArrayList<String> labels = new ArrayList<String>();
        if (dataList != null && dataList.size() > 0) {

            for (int i = 0; i < dataList.size(); i++) {
                ChartVo chartVo = dataList.get(i);
                if(chartVo==null)
                    continue;
                String name = chartVo.getName();
                // The bar's x index is the row's position i, and its data object is the full,
                // untruncated name.
                entries.add(new BarEntry(Float.valueOf(chartVo.getAmount()), i, name));
                // Labels longer than five characters are cut, so a seven-character name ABCDEFG
                // becomes ABCDE... Names of five or fewer characters, and empty names, pass
                // unchanged.
                if(!TextUtils.isEmpty(name) && name.length()>5)
                    name = name.substring(0,5)+"...";
                labels.add(name);
            }
        }

        BarDataSet ds1 = new BarDataSet(entries, getString(R.string.text_sale_trend_chart_amount));
        ds1.setColor(Color.parseColor("#02A5E6"));
        ds1.setHighLightColor(Color.parseColor("#02A5E6"));
        // 60 percent of each bar slot is left as space, which gives narrow bars.
        ds1.setBarSpacePercent(60f);
        ds1.setDrawValues(true);
        BarData data = new BarData(labels, ds1);
        data.setValueTextSize(10f);
        data.setValueFormatter(new EmptyValueFormatter());
        chart.setData(data);
        // At most about 4.7 x units are visible at once. Dragging is enabled and scaling is
        // disabled, so with ten brands about four and a half bars fit in view and the rest are
        // reached by dragging sideways.
        chart.setVisibleXRangeMaximum(4.7f);
        chart.invalidate();
    }

    /**
     * 获取服务器端数据
     *
     * @param queryText
     */
    private void getServerData(String queryText) {

        // Without a network the request is skipped, and the current list and chart stay as they
        // are.
        if (!Utils.checkNetWork(this)) {
            showToast(R.string.msg_net_iserr);
            return;
        }
        // TreeMap keeps the parameters ordered by key.
        Map<String, Object> params = new TreeMap<String, Object>();
        params.put("queryText", queryText);

        // type is sent only when the button carries a non-empty tag. initView sets the tag to day,
        // so type is normally present.
        if(rightBtn.getTag() != null && StringUtils.isNotEmpty(rightBtn.getTag().toString())){
            params.put("type", rightBtn.getTag().toString());        }

        //添加其他 查询日期条件
        addOtherDateParams(params);
        //按职员查询时 添加职员查询
        addFilterParams(params);

        // The callbacks wrap the request: onBefore shows a progress dialog and onAfter dismisses
        // it.
        HttpUtils.postNew(Api.ACTION.GETBRANDSALEAMOUNTLIST, params, new AbstractResult(this) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                SupplierBrandSaleChartActivity.this.showProgressDialog();
            }

            @Override
            public void onAfter() {
                SupplierBrandSaleChartActivity.this.dismissProgressDialog();
            }

            @Override
            public void onResponse(ResultRsp result) {
                try {
                    // A retData that is not a JSONObject fails this cast and lands in the catch
                    // below. Any parse or number error from parseRusult or setData ends up there
                    // too.
                    JSONObject jsonData = (JSONObject) result.getRetData();
                    parseRusult(jsonData);
                    adapter.notifyDataSetChanged();
                    // With rows, the chart is rebuilt and its bars grow in over 500 ms. With no
                    // rows, the chart is cleared so it shows its no-data text.
                    if (dataList != null && dataList.size() > 0) {
                        setData();
                        chart.animateY(500, Easing.EasingOption.EaseInOutQuad);
                    } else {
                        chart.clear();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                    // A row that fails to parse or sort leaves dataList cleared or partly filled.
                    adapter.notifyDataSetChanged();
                }
            }
        }, new String[]{"dateStart", "dateEnd","brandId"}, false, null);
    }

    /**
     * 数据解析
     */
    private void parseRusult(JSONObject json) throws Exception {
        // TypeToken captures the generic List<ChartVo> type, so Gson builds ChartVo elements
        // rather than maps.
        Type listType = new TypeToken<List<ChartVo>>() {
        }.getType();

        // 1.解析node="rows"的list数据
        List<ChartVo> list = gson.fromJson(json.get("rows").toString(), listType);

        // A missing "rows" node throws from json.get, which aborts the parse before the old rows
        // are cleared, so the list keeps them.
        if (dataList == null) {
            dataList = new ArrayList<ChartVo>();
        } else {
            dataList.clear();
        }
        dataList.addAll(list);

        // 按金额从大到小排序
        Collections.sort(dataList, new Comparator<ChartVo>() {
            @Override
            public int compare(ChartVo lhs, ChartVo rhs) {
                // Sorts by amount descending; equal amounts compare as 0 and keep their order.
                return Float.compare(Float.valueOf(rhs.getAmount()), Float.valueOf(lhs.getAmount()));
            }
        });

        // Totals are read after the rows are replaced, so setFoot sees the new dataList when it
        // decides what ratio to show.
        setFoot(json);
    }

    /**
     * 设置合计
     */
    private void setFoot(JSONObject jsonData){
        // Any failure while reading the footer is caught here. A bad footer therefore does not
        // stop the rows and chart from updating in getServerData.
        try{

        Object footArray = JsonUtils.getObject(jsonData, "footer", null);
        // With no footer node, the totals from the previous load stay on screen.
        if (footArray == null) {
            return;
        }
            JSONArray jsonArray = (JSONArray) footArray;
            // Each footer object overwrites the same three views, so with several entries only the
            // last one stays visible.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject detailObj = (JSONObject) jsonArray.get(i);
                String amount = Utils.toPlanString(JsonUtils.getString(detailObj, "amount", ""));
                String sale_total_amount = Utils.toPlanString(JsonUtils.getString(detailObj, "saleTotalAmount", ""));
                String rejected_total_amount = Utils.toPlanString(JsonUtils.getString(detailObj, "rejectedTotalAmount", ""));
                String ratio =  JsonUtils.getString(detailObj, "percent", "");

                // With no rows the return rate shows 0, whatever the footer says.
                if (dataList.isEmpty()) {
                    tvRatio.setText("0");
                } else {
                    tvRatio.setText(ratio);
                }

                // The sale total and the return total are both placed into one formatted string
                // resource.
                tvSaleRejectAmount.setText(getString(R.string.lable_salereject_foot,sale_total_amount,rejected_total_amount));
                tvAmount.setText(amount);
            }
        } catch (Exception e){

        }

    }

    /**
     * Closes the screen with a slide-out animation.
     */
    @OnClick( R.id.navbar_back_btn)
    public void back() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        // The right button opens the date menu anchored to itself. The back case repeats what
        // back() does.
        switch (v.getId()) {
            case R.id.navbar_right_btn:
                showDateMenu(v, 10);
                break;

            case R.id.navbar_right_more:
                goToFilterActivity();
                break;

            case R.id.navbar_back_btn:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }
}
