/*
 * Shows a report of newly added customers: a pie-chart header above a list of date-range rows,
 * loaded from the server and narrowed by the report filter. onCreate builds the views and chart,
 * then getServerData posts the query text plus filter params. parseRusult splits the reply into a
 * head summary and the rows, refilling dataList in place, and refreshData writes the summary into
 * the header and chart. The worker id and name picked on the filter screen are kept in fields.
 * They are fed back into the filter cache when that screen is reopened, and passed on when a row
 * is tapped to open that customer list.
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.AddedConsumerAnalysisAdaptor;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.ChartVo;
import com.calnoren.saas.report.BaseReportActivity;
import com.calnoren.saas.report.ReportFilterActivity;
import com.calnoren.saas.right.RightManger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新增客户分析.
 *
 */
public class AddedConsumerAnalysisActivity extends BaseReportActivity implements View.OnClickListener {
    private static final String TAG = "AddedConsumerAnalysisActivity";

    @BindView(R.id.navbar_back_btn)
    View backUp;

    @BindView(R.id.listView)
    ListView listView;

    /**
     * The chart lives inside the list header view, not the activity layout, so initView finds it
     * through viewHeader.
     */
    private PieChart         chart;
    private AddedConsumerAnalysisAdaptor adapter;
    private View             viewHeader;

    /**
     * Worker chosen on the filter screen; it is null until a result arrives, in which case
     * goToFilterActivity seeds nothing and row taps pass null.
     */
    private String workerId;
    private String workerName;

    /**
     * Rows shown under the header; parseRusult clears and refills this same list object instead of
     * assigning a new one.
     */
    private List<ChartVo> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_chart_addedconsumer_title));
        setContentView(R.layout.activity_added_consumer_analysis);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        initChart();
        // Initial load with an empty query text; loadReportData repeats the same call.
        getServerData("");
    }

    private void initView() {
        setNavTitle(R.string.text_chart_addedconsumer_title);
        setRightMore(R.drawable.icon_item_salesman_topbar);
        backUp.setVisibility(View.VISIBLE);
        viewHeader = LayoutInflater.from(this).inflate(R.layout.list_added_consumer_analysis_item_header, null);
        chart = (PieChart) viewHeader.findViewById(R.id.chart);
        viewHeader.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // Adding the header shifts every row position by one, which the item click handler below
        // compensates for.
        listView.addHeaderView(viewHeader);

        dataList = new ArrayList<>();
        adapter = new AddedConsumerAnalysisAdaptor(this, dataList);
        listView.setAdapter(adapter);
        // Row taps are wired up only when the user may view customer files; otherwise rows do
        // nothing when tapped.
        if(RightManger.getInstance(this).canCheckCustomFiles()){
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position 0 is the list header
                    int validPosition = position - 1;
                    // Rejects the header (position 0 gives validPosition -1) and any position past
                    // the last row.
                    if (validPosition >= 0 && validPosition < dataList.size()) {
                        ChartVo item = dataList.get(validPosition);
                        // Opens the customer files filtered to the current worker, the row's name
                        // and the row's full-day date range.
                        Intent intent = CustomerFilesActivity.getCustomFilesIntent(AddedConsumerAnalysisActivity.this, workerName,
                                workerId, item.getName(), item.getDateStart(), item.getDateEnd());
                        startActivity(intent);
                    }
                }
            });
        }
        createMoreMenuForCustom(ReportFilterActivity.ReportFilter.OTHER_USER.getValue());
    }

    protected void goToFilterActivity() {
        // Only when a worker has already been chosen, preload the filter cache with its id and
        // display name so the filter screen opens on that selection.
        if (!StringUtils.isEmpty(workerId)) {
            AppCache.addReportFilterMap("workOperId", workerId);
            AppCache.addReportFilterValueMap(R.id.report_filter_otheruser, workerName);
        }
        super.goToFilterActivity();
    }

    protected void loadReportData() {
        // Reload after filtering, always with an empty query text.
        getServerData("");
    }

    @OnClick(R.id.navbar_back_btn)
    public void back() {
        finish();
        // The slide animation is applied right after finish so the screen leaves toward the right.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

    }

    private void initChart() {
        chart.setDescription("");
        chart.setNoDataText(getString(R.string.text_chart_nodata));
        chart.setExtraOffsets(5, 10, 5, 5);
        chart.setTouchEnabled(false);
        // Placeholder until data arrives; the first six characters are the label, matching the
        // span split in generateCenterSpannableText.
        chart.setCenterText(generateCenterSpannableText("今日新增客户\n--"));
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        // A hole of 90 leaves only a thin ring around the centre text.
        chart.setHoleRadius(90);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(0);
        //禁止转动圆盘
        chart.setRotationEnabled(false);
        // With touch, rotation and tap highlight all off, the chart only displays and never reacts
        // to input.
        chart.setHighlightPerTapEnabled(false);
        chart.setDrawSliceText(false);
        chart.highlightValues(null);
        // 描绘说明
        Legend l = chart.getLegend();
        l.setEnabled(false);
    }
    /**
     * Enlarges the whole text by 1.8 and colours everything from index 6 orange; index 6 is the
     * newline after the six-character label, so the count after it shows in orange. The input must
     * be at least six characters long, or setSpan throws.
     */
    private SpannableString generateCenterSpannableText(String str) {
        SpannableString s = new SpannableString(str);
        s.setSpan(new RelativeSizeSpan(1.8f), 0, 6, 0);
        s.setSpan(new RelativeSizeSpan(1.8f), 6, s.length(), 0);

        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8B02")), 6, s.length(), 0);
        return s;
    }



    /**
     * Returns the head entries as a new list and, as a side effect, replaces dataList's contents
     * with the rows; head items carry only name and count. A missing key or non-object element
     * throws midway, leaving dataList cleared or partly filled.
     */
    private List<ChartVo> parseRusult(JSONObject rspObject) throws Exception {
        JSONArray headJson = rspObject.getJSONArray("head");
        List<ChartVo> headList = new ArrayList<>();
        for (int i = 0; i < headJson.length(); i++) {
            ChartVo item = new ChartVo();
            JSONObject json = (JSONObject) headJson.get(i);
            item.setName(json.getString("name"));
            item.setQuantity(json.getString("count"));
            headList.add(item);
        }

        if (dataList == null) {
            dataList = new ArrayList<ChartVo>();
        } else {
            dataList.clear();
        }
        JSONArray rowsJson = rspObject.getJSONArray("rows");
        for (int i = 0; i < rowsJson.length(); i++) {
            ChartVo item = new ChartVo();
            JSONObject json = (JSONObject) rowsJson.get(i);
            item.setName(json.getString("name"));
            item.setQuantity(json.getString("count"));
            // Bounds are widened to whole days: a row with dateStart and dateEnd D becomes D
            // 00:00:00 to D 24:00:00.
            item.setDateStart(json.getString("dateStart") + " 00:00:00");
            item.setDateEnd(json.getString("dateEnd") + " 24:00:00");
            dataList.add(item);
        }

        return headList;
    }

    private void getServerData(String queryText) {
        if (Utils.checkNetWork(this)) {
            // A TreeMap keeps the request parameters in key order.
            Map<String, Object> params = new TreeMap<String, Object>();
            params.put("queryText", queryText);
            addFilterParams(params);

            HttpUtils.postNew(Api.ACTION.GETNEWCONSUMERSCOUNTSBYDATE, params, new AbstractResult(this) {
                @Override
                public void onBefore(Request request) {
                    super.onBefore(request);
                    showProgressDialog();
                }

                @Override
                public void onAfter() {
                    dismissProgressDialog();
                }

                @Override
                public void onResponse(ResultRsp rsp) {
                    try {
                        // The payload is cast to a JSON object holding head and rows; a cast or
                        // parse failure falls into the catch below.
                        List<ChartVo> headList = parseRusult((JSONObject) rsp.getRetData());
                        // With no rows, the chart is cleared and the header is not refreshed, so
                        // the header keeps its last values.
                        if (dataList == null || dataList.size() <= 0) {
                            chart.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            // refreshData throws on an empty head list or a non-integer count,
                            // which the catch below also handles.
                            refreshData(headList);
                            adapter.notifyDataSetChanged();
                        }
                        // The X animation runs in both branches, cleared or filled.
                        chart.animateX(1500);
                    } catch (Exception e) {
                        Log.e("AddedConsumerAnalysisActivity", "");
                        // A row that fails to parse leaves dataList cleared or partly filled.
                        adapter.notifyDataSetChanged();
                    }
                }
            }, null, false, null);
        } else {
            // Without a network nothing is requested and the screen keeps its current data.
            showToast(R.string.msg_net_iserr);
        }
    }


    /**
     * Treats the last head entry as the comparison day and the first as today. The change line
     * uses today minus the comparison count. Today 12 and comparison 9 give 3 with an up arrow and
     * an increase of 3. 9 and 12 give -3, a down arrow and a decrease of 3. Equal counts show no
     * arrow. Counts must parse as integers.
     */
    private void refreshData(List<ChartVo> headList) {
        TextView tvCount = (TextView) viewHeader.findViewById(R.id.tv_lastWeekdayQuantity);
        TextView tvCountText = (TextView) viewHeader.findViewById(R.id.tv_lastWeekdayText);
        TextView tvContrast = (TextView) viewHeader.findViewById(R.id.tv_compareLastWeek);
        String lastWeekDayText = headList.get(headList.size() - 1).getName();
        String lastWeekDayCount = headList.get(headList.size() - 1).getQuantity();
        String todayCount = headList.get(0).getQuantity();

        tvCount.setText(lastWeekDayCount);
        tvCountText.setText(lastWeekDayText + "新增客户");

        int compareCount = Integer.valueOf(todayCount) - Integer.valueOf(lastWeekDayCount);
        Drawable dr = null;
        tvContrast.setCompoundDrawablePadding(2);
        if (compareCount > 0) {
            dr = ContextCompat.getDrawable(this, R.drawable.up);
            tvContrast.setText("同比" + lastWeekDayText + "客户增加了" + compareCount + "个");
        } else if (compareCount < 0) {
            dr = ContextCompat.getDrawable(this, R.drawable.down);
            tvContrast.setText("同比" + lastWeekDayText + "客户减少了" + Math.abs(compareCount) + "个");
        } else {
            tvContrast.setText("与" + lastWeekDayText + "新增客户持平");
        }
        // dr stays null in the equal case, which removes any arrow left by an earlier refresh.
        tvContrast.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
        tvContrast.setLeft(0);

        tvContrast.setDrawingCacheEnabled(false);

        // The ring is one slice of fixed value 100 in one colour, so it always draws as a full
        // ring; the real figure appears only in the centre text.
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        yVals1.add(new Entry(100, 0));
        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add("");

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#DFEED7"));
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);

        PieData data = new PieData(xVals, dataSet);
        chart.setData(data);

        chart.highlightValues(null);
        chart.invalidate();
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        chart.setCenterTextSizePixels(20);
        chart.setCenterText(generateCenterSpannableText("今日新增客户\n" + todayCount));
    }


    /**
     * Opens the filter when the top-bar more button is the clicked view; other ids are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_right_more:
                goToFilterActivity();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent leaves the worker fields unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 5000:
                    // For request 5000 the worker id comes from the inherited filterMap and the
                    // name from the DATA_VALUE extra; each field is updated only when its source
                    // is non-null.
                    if(filterMap != null){
                        workerId = (String)filterMap.get("workOperId");
                    }
                    Map<Integer, String> valueMap = (Map<Integer, String>) data.getSerializableExtra("DATA_VALUE");
                    if (valueMap != null) {
                        workerName = valueMap.get(R.id.report_filter_otheruser);
                    }
                break;
            default:
                break;
        }
    }

}
