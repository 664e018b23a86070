/*
 * Shows a salesman sale-amount report as a list of rows, with a pie-chart header whose center text
 * sums up totals and compares two days. getServerData posts the query text plus the current report
 * filters. onResponse parses the reply with parseRusult, which fills the shared dataList from the
 * rows array and returns the head array as a separate list for refreshData. initView must run
 * before initChart because the chart lives inside the list header that initView inflates.
 * loadReportData re-runs the same request with an empty query.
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleAmountAnalysisAdaptor;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.ChartVo;
import com.calnoren.saas.report.BaseReportActivity;
import com.calnoren.saas.report.ReportFilterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：销量展示图表
 */

public class SaleAmountAnalysisActivity extends BaseReportActivity implements View.OnClickListener {
    private static final String TAG = "SaleAmountAnalysisActivity";

    @BindView(R.id.navbar_back_btn) View backUp;
    @BindView(R.id.listView) ListView listView;

    /**
     * Header view that holds the chart and the comparison text views; refreshData looks those
     * views up in it on every refresh.
     */
    private View viewHeader;
    private SaleAmountAnalysisAdaptor adapter;
    /**
     * Shared with the adapter, so parseRusult fills it in place and onResponse clears it rather
     * than replacing it.
     */
    private List<ChartVo> dataList;
    private PieChart chart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_chart_saleamount_title));
        setContentView(R.layout.activity_sale_amount_analysis);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        initChart();
        getServerData("");
    }

    @Override
    protected void loadReportData() {
        getServerData("");
    }

    private void initView() {
        setNavTitle(R.string.text_chart_saleamount_title);
        setRightMore(R.drawable.icon_item_salesman_topbar);
        backUp.setVisibility(View.VISIBLE);

        rightMore.setVisibility(View.GONE);

        viewHeader = LayoutInflater.from(this).inflate(R.layout.list_sale_amount_analysis_item_header2, null);
        viewHeader.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        chart = (PieChart) viewHeader.findViewById(R.id.chart);
        listView.addHeaderView(viewHeader);

        dataList = new ArrayList<>();
        adapter = new SaleAmountAnalysisAdaptor(this, dataList);
        listView.setAdapter(adapter);

        // The four filter values are OR-ed into one mask that createMoreMenu receives.
        final int filter = ReportFilterActivity.ReportFilter.OTHER_USER.getValue()
                        | ReportFilterActivity.ReportFilter.GOOD.getValue()
                        | ReportFilterActivity.ReportFilter.GOOD_CATALOG.getValue()
                        | ReportFilterActivity.ReportFilter.BRAND.getValue();
        createMoreMenu(filter);
    }

    @OnClick(R.id.navbar_back_btn)
    public void back() {
        finish();
        // Called after finish so the screen slides out with the push-right animation.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void initChart() {
        chart.setDescription("");
        chart.setNoDataText(getString(R.string.text_chart_nodata));
        chart.setExtraOffsets(2, 10, 2, 5);
        chart.setTouchEnabled(false);
        // Placeholder center text; refreshData replaces it through the two-argument
        // generateCenterSpannableText once data arrives.
        String text = "今日销售净额\n13985";
        chart.setCenterText(generateCenterSpannableText(text));
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        // A hole radius of 95 percent leaves only a thin ring around the center text.
        chart.setHoleRadius(95);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setDrawSliceText(false);
        chart.highlightValues(null);

        Legend l = chart.getLegend();
        l.setEnabled(false);
    }

    private SpannableString generateCenterSpannableText(String cs) {
        SpannableString s = new SpannableString(cs);
        // Index 6 is the end of the six-character label, so the label is enlarged, and everything
        // from the newline on is enlarged and coloured orange.
        s.setSpan(new RelativeSizeSpan(1.8f), 0, 6, 0);
        s.setSpan(new RelativeSizeSpan(1.8f), 6, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8B02")), 6, s.length(), 0);
        return s;
    }

    /**
     * @param amountLenth 销售金额的长度
     */
    private SpannableString generateCenterSpannableText(String cs, int amountLenth) {
        // The first 7 characters are the label plus its newline, then come amountLenth characters
        // of amount, then the totals block. With an amount of length 4, 0 to 7 is enlarged, 7 to
        // 11 is enlarged and orange, and 11 to the end is normal size and grey. A wrong
        // amountLenth shifts these styles onto the wrong text.
        SpannableString s = new SpannableString(cs);
        s.setSpan(new RelativeSizeSpan(1.8f), 0, 7, 0);
        s.setSpan(new RelativeSizeSpan(1.8f), 7, (7 + amountLenth), 0);
        s.setSpan(new RelativeSizeSpan(1.0f), (7 + amountLenth), s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8B02")), 7, (7 + amountLenth), 0);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#bababa")), (7 + amountLenth), s.length(), 0);
        return s;
    }

    /**
     * Entries of head go into the returned list, and entries of rows are appended to dataList.
     * Both read the same four keys and format amounts with double2String. A missing key or a
     * non-object entry throws, and the caller catches it.
     */
    private List<ChartVo> parseRusult(JSONObject json) throws Exception {
        JSONArray head = json.getJSONArray("head");
        List<ChartVo> proList = new ArrayList<>();
        for (int i = 0; i < head.length(); i++) {
            ChartVo vo = new ChartVo();
            JSONObject item = (JSONObject) head.get(i);
            vo.setName(item.getString("name"));
            vo.setAmount(StringUtils.double2String(item.getDouble("amount")));
            vo.setSaleAmount(StringUtils.double2String(item.getDouble("saleTotalAmount")));
            vo.setRejectAmount1(StringUtils.double2String(item.getDouble("rejectedTotalAmount")));
            proList.add(vo);
        }

        JSONArray array = json.getJSONArray("rows");
        for (int i = 0; i < array.length(); i++) {
            ChartVo vo = new ChartVo();
            JSONObject item = (JSONObject) array.get(i);
            vo.setName(item.getString("name"));
            vo.setAmount(StringUtils.double2String(item.getDouble("amount")));
            vo.setSaleAmount(StringUtils.double2String(item.getDouble("saleTotalAmount")));
            vo.setRejectAmount1(StringUtils.double2String(item.getDouble("rejectedTotalAmount")));
            dataList.add(vo);
        }
        return proList;
    }

    // 服务器请求数据
    private void getServerData(String queryText) {
        // Without a network connection only a toast is shown; no request is made and the list
        // keeps its current data.
        if (!Utils.checkNetWork(this)) {
            showToast(R.string.msg_net_iserr);
            return;
        }

        // 参数
        Map<String, Object> map = new TreeMap<>();
        map.put("queryText", queryText);
        addFilterParams(map);

        // 访问服务器获取数据
        HttpUtils.postNew(Api.ACTION.GETSALESMANSALEAMOUNTLIST, map, new AbstractResult(this) {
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
            public void onResponse(ResultRsp response) {
                try {
                    //清空dataList,防止不同query模式数据拼接到一块
                    dataList.clear();
                    JSONObject json = (JSONObject) response.getRetData();
                    // 解析数据, 报表实体
                    List<ChartVo> proList = parseRusult(json);
                    // 刷新UI
                    if (dataList != null && dataList.size() > 0) {
                        refreshData(proList);
                    } else {
                        chart.clear();
                    }
                    // Runs in both branches, so a cleared chart is animated too.
                    chart.animateX(1500);
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                } finally {
                    // Runs even after a parse error, so the list always shows whatever dataList
                    // holds after the clear.
                    adapter.notifyDataSetChanged();
                }
            }

        }, null, false, null);
    }

    private void refreshData(List<ChartVo> proList) {
        TextView lastWeekdayAmount = (TextView) viewHeader.findViewById(R.id.lastWeekdayAmount);
        TextView lastWeekdayText = (TextView) viewHeader.findViewById(R.id.lastWeekdayText);
        TextView tvCompareLastWeek = (TextView) viewHeader.findViewById(R.id.tv_compareLastWeek);
        String todaySaleAmount = null;
        String amount;
        String lastWeekdaySaleAmount = null;
        // The last head entry supplies the comparison day's name and the amount stored in
        // todaySaleAmount. The first entry supplies lastWeekdaySaleAmount and both totals. An
        // empty head makes get(size - 1) throw, which onResponse only logs.
        String lastWeekday = proList.get(proList.size() - 1).getName();
        todaySaleAmount = proList.get(proList.size() - 1).getAmount();
        lastWeekdayAmount.setText(Utils.formatMoneyByCutZero(todaySaleAmount));
        lastWeekdayText.setText(lastWeekday + "销售净额");
        lastWeekdaySaleAmount = proList.get(0).getAmount();

        StringBuilder strTotal = new StringBuilder();
        String saleTotalAmount = proList.get(0).getSaleAmount();
        String rejectTotalAmount = proList.get(0).getRejectAmount1();

        // increase is the first entry's amount minus the last entry's. With 500 and 300 it is 200,
        // shown with the increase wording and the up icon. With 300 and 500 it is -200, shown as
        // 200 with the decrease wording and the down icon. Equal amounts give the level wording
        // and no icon.
        Double increase = Double.valueOf(lastWeekdaySaleAmount) - Double.valueOf(todaySaleAmount);
        Drawable drawable = null;
        tvCompareLastWeek.setCompoundDrawablePadding(2);
        if (increase > 0) {
            strTotal.append("比").append(lastWeekday).append("增加")
                    .append(Utils.formatMoneyByCutZero(StringUtils.double2String(increase))).append("元");
            drawable = ContextCompat.getDrawable(this, R.drawable.up);
        } else if (increase < 0) {
            strTotal.append("比").append(lastWeekday).append("减少")
                    .append(Utils.formatMoneyByCutZero(
                            StringUtils.double2String(Math.abs(increase)))).append("元");
            drawable = ContextCompat.getDrawable(this, R.drawable.down);
        } else {
            strTotal.append("与").append(lastWeekday).append("持平");
        }
        tvCompareLastWeek.setText(strTotal);
        tvCompareLastWeek.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvCompareLastWeek.setLeft(0);
        tvCompareLastWeek.setDrawingCacheEnabled(false);

        // One entry of value 100 at x index 0 with a single colour makes one slice fill the whole
        // ring, so the pie is a plain backdrop rather than a breakdown.
        float rate = 100;
        int value = 0;
        ArrayList<Entry> yVals = new ArrayList<>();
        yVals.add(new Entry(rate, value));
        ArrayList<String> xVals = new ArrayList<>();
        xVals.add("");
        PieDataSet set = new PieDataSet(yVals, "");
        ArrayList<Integer> colorList = new ArrayList<>();
        colorList.add(Color.parseColor("#DFEED7"));
        set.setColors(colorList);
        set.setDrawValues(false);
        PieData data = new PieData(xVals, set);
        chart.setData(data);
        chart.highlightValues(null);
        chart.invalidate();
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        saleTotalAmount = Utils.formatMoneyByCutZero(saleTotalAmount);
        rejectTotalAmount = Utils.formatMoneyByCutZero(rejectTotalAmount);
        amount = Utils.formatMoneyByCutZero(lastWeekdaySaleAmount);
        // The center text becomes the label line and the formatted first-entry amount. It is
        // followed by a line with the sale-total and reject-total labels and a line with their
        // values. amount.length() tells the span method where the amount ends.
        String center =
                        "\n" + getString(R.string.text_saleTotalAmount) + "  "
                                        + getString(R.string.text_rejectTotalAmount)
                                        + "\n" + saleTotalAmount + "  " + rejectTotalAmount;
        chart.setCenterText(generateCenterSpannableText("今日销售净额\n" + amount + center, amount.length()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // menu
            case R.id.navbar_right_more:
                // The right-more menu button opens the report filter screen; any other id is
                // ignored.
                goToFilterActivity();
                break;
            default:
                break;
        }
    }
}
