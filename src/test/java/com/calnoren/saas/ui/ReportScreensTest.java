package com.calnoren.saas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.ChartAdaptor;
import com.calnoren.saas.bill.ClickSupport;
import com.calnoren.saas.chart.ChartServiceCache;
import com.calnoren.saas.pojo.ChartConfig;
import com.calnoren.saas.pojo.ChartVo;
import com.calnoren.saas.report.ReportFilterActivity;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.PieData;
import com.google.gson.JsonObject;

import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The report screens and dashboard cards draw what the server stand-in sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static ChartConfig card(String no, int layoutId) {
        ChartConfig card = new ChartConfig();
        card.setNo(no);
        card.setLayoutId(layoutId);
        return card;
    }

    /** The cards' list as MyChartActivity sets it up: each card fetched by its ChartService. */
    private static ChartAdaptor dashboard(Activity host, ChartConfig... cards) {
        ChartAdaptor adaptor = new ChartAdaptor(host, new ArrayList<>(Arrays.asList(cards)));
        ChartServiceCache.initMap(adaptor);
        return adaptor;
    }

    /** A dashboard card (sales of today against the same weekday) fetched and drawn by its ChartService. */
    @Test
    public void dashboardCardComparesTodayWithLastWeekday() throws Exception {
        server = StubSession.start(tmp.newFolder(), "getSalesmanSaleAmountList",
                "{\"head\":[{\"name\":\"今日\",\"amount\":1200},{\"name\":\"上周五\",\"amount\":1000}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChartAdaptor adaptor = dashboard(host, card("-1003", R.layout.list_chart_item_26));

        View view = adaptor.getView(0, null, new ListView(host));
        StubSession.waitFor(() -> ((TextView) view.findViewById(R.id.lastWeekdayAmount)).length() > 0);

        assertEquals("1000.00", ((TextView) view.findViewById(R.id.lastWeekdayAmount)).getText().toString());
        assertEquals("上周五销售额", ((TextView) view.findViewById(R.id.lastWeekdayText)).getText().toString());
        assertEquals("比上周五增加200.00元", ((TextView) view.findViewById(R.id.tv_compareLastWeek)).getText().toString());
        ChartServiceCache.clear();
    }

    /** Dashboard cards first bound while offline fetch their data when bound again online. */
    @Test
    public void dashboardCardsFirstBoundOfflineFetchOnceOnline() throws Exception {
        server = StubSession.start(tmp.newFolder(), "getConsumerSaleAmount", "{\"rows\":[{\"name\":\"张三超市\",\"amount\":\"300\"}]}",
                "getSaleOrderAmountAnalyze", "{\"head\":[{\"name\":\"今日\",\"netOrderTotalAmount\":500},{\"name\":\"上周五\",\"netOrderTotalAmount\":320}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChartAdaptor adaptor = dashboard(host, card("91", R.layout.list_chart_item_11), card("-1004", R.layout.list_chart_item_38));
        ConnectivityManager network = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();

        shadowOf(network).setActiveNetworkInfo(null);
        adaptor.getView(0, null, new ListView(host));
        adaptor.getView(1, null, new ListView(host));
        shadowOf(network).setActiveNetworkInfo(online);
        BarChart consumers = (BarChart) adaptor.getView(0, null, new ListView(host)).findViewById(R.id.chart);
        TextView lastWeekday = (TextView) adaptor.getView(1, null, new ListView(host)).findViewById(R.id.lastWeekdayText);
        StubSession.waitFor(() -> consumers.getData() != null && lastWeekday.length() > 0);

        assertEquals(300f, consumers.getData().getDataSetByIndex(0).getEntryForXIndex(0).getVal(), 0.001f);
        assertEquals("上周五订单净额", lastWeekday.getText().toString());
        ChartServiceCache.clear();
    }

    /** The sale trend card draws each day's amount over that day's label, also after a day with no amount. */
    @Test
    public void saleTrendCardKeepsPointsUnderTheirDaysAfterADayWithoutAmount() throws Exception {
        server = StubSession.start(tmp.newFolder(), "getReportSalesTrendList",
                "{\"rows\":[{\"name\":\"03-03\",\"amount\":\"30\"},{\"name\":\"03-02\"},{\"name\":\"03-01\",\"amount\":\"10\"}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChartAdaptor adaptor = dashboard(host, card("96", R.layout.list_chart_item_15));

        LineChart trend = (LineChart) adaptor.getView(0, null, new ListView(host)).findViewById(R.id.chart);
        StubSession.waitFor(() -> trend.getData() != null);

        assertEquals(Arrays.asList("03-01", "03-02", "03-03"), trend.getData().getXVals());
        assertEquals(30f, trend.getData().getDataSetByIndex(0).getEntryForXIndex(2).getVal(), 0.001f);
        ChartServiceCache.clear();
    }

    /** Salesmen listed in the server's order, charted smallest to largest, footer totals shown. */
    @Test
    public void salesmanRankingListsRowsAndChartsThemByAmount() throws Exception {
        server = StubSession.start(tmp.newFolder(), "getSalesmanSaleRankingList", "{\"rows\":["
                + "{\"name\":\"张三\",\"count\":\"5\",\"amount\":\"1200\",\"saleTotalAmount\":\"1300\",\"rejectedTotalAmount\":\"100\"},"
                + "{\"name\":\"欧阳晓明\",\"count\":\"3\",\"amount\":\"2100\",\"saleTotalAmount\":\"2100\",\"rejectedTotalAmount\":\"0\"},"
                + "{\"name\":\"王五\",\"count\":\"1\",\"amount\":\"450.5\",\"saleTotalAmount\":\"500\",\"rejectedTotalAmount\":\"49.5\"}],"
                + "\"footer\":[{\"amount\":\"3750.5\",\"saleTotalAmount\":\"3900\",\"rejectedTotalAmount\":\"149.5\"}]}");
        SalesmanSaleRankingActivity activity = Robolectric.buildActivity(SalesmanSaleRankingActivity.class).setup().get();

        JsonObject params = StubSession.params(server, "getSalesmanSaleRankingList", 1);
        assertEquals(0, params.get("offsets").getAsInt());
        assertEquals(10, params.get("tops").getAsInt());
        assertEquals("day", params.get("type").getAsString());
        StubSession.waitFor(() -> activity.chart.getData() != null);

        ListAdapter rows = rows((ListView) activity.findViewById(R.id.listView));
        assertEquals(3, rows.getCount());
        assertEquals("张三", ((ChartVo) rows.getItem(0)).getName());
        BarData data = activity.chart.getData();
        assertEquals(Arrays.asList("王五", "张三", "欧阳晓明"), data.getXVals());
        assertEquals(2100f, data.getDataSetByIndex(0).getEntryForXIndex(2).getVal(), 0.001f);
        assertEquals("3750.5", activity.tvAmount.getText().toString());
        assertEquals("销售额:3900  退货额:149.5", activity.tvSaleRejectAmount.getText().toString());
    }

    /** Pulled on past its end while offline, the ranking stops its spinner; online again, it asks for the next page. */
    @Test
    public void salesmanRankingLoadMoreOfflineStopsItsSpinner() throws Exception {
        server = StubSession.start(tmp.newFolder(), "getSalesmanSaleRankingList",
                "{\"rows\":[{\"name\":\"张三\",\"count\":\"5\",\"amount\":\"1200\"}],\"footer\":[]}");
        SalesmanSaleRankingActivity activity = Robolectric.buildActivity(SalesmanSaleRankingActivity.class).setup().get();
        StubSession.waitFor(() -> activity.chart.getData() != null);
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        View list = activity.findViewById(R.id.listView);

        shadowOf(network).setActiveNetworkInfo(null);
        ClickSupport.swipeUp(list);
        assertFalse(activity.swipyrefreshlayout.isRefreshing());
        shadowOf(network).setActiveNetworkInfo(online);
        ClickSupport.swipeUp(list);
        assertEquals(10, StubSession.params(server, "getSalesmanSaleRankingList", 2).get("offsets").getAsInt());
    }

    /** A month's ranking that the server fails (系统繁忙) after today's was shown lists and charts no salesman of today. */
    @Test
    public void salesmanRankingFailedReloadDropsTheShownRowsAndBars() throws Exception {
        File data = tmp.newFolder();
        server = StubSession.start(data, "getSalesmanSaleRankingList",
                "{\"rows\":[{\"name\":\"张三\",\"count\":\"5\",\"amount\":\"1200\"}],\"footer\":[]}");
        SalesmanSaleRankingActivity activity = Robolectric.buildActivity(SalesmanSaleRankingActivity.class).setup().get();
        StubSession.waitFor(() -> activity.chart.getData() != null);
        Files.write(new File(data, "getSalesmanSaleRankingList.json").toPath(),
                "{\"result\":false,\"info\":\"系统繁忙\"}".getBytes(StandardCharsets.UTF_8));

        ClickSupport.tap(activity.findViewById(R.id.navbar_right_btn));
        ListView menu = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_chart_list);
        menu.performItemClick(null, 1, 1);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        StubSession.waitFor(() -> rows(list).getCount() == 0);
        assertEquals(list.getHeaderViewsCount(), list.getCount());
        assertNull(activity.chart.getData());
    }

    /** 32 brands, every other one selling 200 and the rest 100, are listed and charted, the larger first. */
    @Test
    public void brandReportListsBrandsThatSellTheSameAmount() throws Exception {
        StringBuilder brands = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            brands.append(i == 0 ? "" : ",").append("{\"name\":\"品牌").append(i).append("\",\"amount\":\"")
                    .append(i % 2 == 0 ? "100" : "200").append("\"}");
        }
        server = StubSession.start(tmp.newFolder(), "getBrandSaleAmountList", "{\"rows\":[" + brands + "]}");
        SupplierBrandSaleChartActivity activity = Robolectric.buildActivity(SupplierBrandSaleChartActivity.class).setup().get();
        StubSession.waitFor(() -> activity.chart.getData() != null);

        ListAdapter rows = rows((ListView) activity.findViewById(R.id.listView));
        assertEquals(32, rows.getCount());
        assertEquals("品牌1", ((ChartVo) rows.getItem(0)).getName());
        assertEquals("100", ((ChartVo) rows.getItem(31)).getAmount());
        assertEquals(200f, activity.chart.getData().getDataSetByIndex(0).getEntryForXIndex(0).getVal(), 0.001f);
    }

    /** The profit report's footer names each total: the profit, then the net sales. */
    @Test
    public void profitReportFooterNamesItsTotals() throws Exception {
        server = StubSession.start(tmp.newFolder(), "getSalegoodsCostProfit", "{\"rows\":["
                + "{\"goodsName\":\"可乐\",\"quantityName\":\"10箱\",\"subAmount\":\"2390\",\"profit\":\"440.5\"}],"
                + "\"footer\":[{\"quantityName\":\"10箱\",\"subAmount\":\"2390\",\"profit\":\"440.5\"}]}");
        ProfitAnalysisInMonthActivity activity = Robolectric.buildActivity(ProfitAnalysisInMonthActivity.class).setup().get();
        StubSession.waitFor(() -> activity.tvProfitAmount.length() > 0);

        ViewGroup footer = (ViewGroup) activity.tvSumAmount.getParent();
        assertEquals("利润合计:", ((TextView) footer.getChildAt(footer.indexOfChild(activity.tvSumAmount) - 1)).getText().toString());
        assertEquals("440.5", activity.tvSumAmount.getText().toString());
        assertEquals("净销售额合计:2390", activity.tvProfitAmount.getText().toString());
    }

    /** The new-customer report compares today's new customers with the same weekday and lists them by day. */
    @Test
    public void addedConsumerAnalysisComparesTodayWithLastWeekday() throws Exception {
        server = StubSession.start(tmp.newFolder(), "getNewConsumersCountsByDate",
                "{\"head\":[{\"name\":\"今日\",\"count\":\"12\"},{\"name\":\"上周五\",\"count\":\"9\"}],"
                        + "\"rows\":[{\"name\":\"03-01\",\"count\":\"7\",\"dateStart\":\"2024-03-01\",\"dateEnd\":\"2024-03-01\"},"
                        + "{\"name\":\"02-29\",\"count\":\"5\",\"dateStart\":\"2024-02-29\",\"dateEnd\":\"2024-02-29\"}]}");
        AddedConsumerAnalysisActivity activity = Robolectric.buildActivity(AddedConsumerAnalysisActivity.class).setup().get();
        View header = activity.listView.getAdapter().getView(0, null, activity.listView);
        PieChart ring = (PieChart) header.findViewById(R.id.chart);
        StubSession.waitFor(() -> ring.getData() != null);

        assertEquals("", StubSession.params(server, "getNewConsumersCountsByDate", 1).get("queryText").getAsString());
        assertEquals("9", ((TextView) header.findViewById(R.id.tv_lastWeekdayQuantity)).getText().toString());
        assertEquals("上周五新增客户", ((TextView) header.findViewById(R.id.tv_lastWeekdayText)).getText().toString());
        assertEquals("同比上周五客户增加了3个", ((TextView) header.findViewById(R.id.tv_compareLastWeek)).getText().toString());
        ListAdapter rows = rows(activity.listView);
        assertEquals(2, rows.getCount());
        ChartVo day = (ChartVo) rows.getItem(0);
        assertEquals("7", day.getQuantity());
        // a row's day widened to the whole day, as its customer list is asked for
        assertEquals("2024-03-01 00:00:00", day.getDateStart());
        assertEquals("2024-03-01 24:00:00", day.getDateEnd());
    }

    /** The customer visit report shows the head counts, the visit ring and the per-salesman rows. */
    @Test
    public void consumerVisitChartShowsCountsRingAndRows() throws Exception {
        server = StubSession.start(tmp.newFolder(), "getSalesmanVisitChart",
                "{\"head\":[{\"total\":100,\"visit\":60,\"unvisit\":40,\"percent\":60}],"
                        + "\"rows\":[{\"name\":\"张三\",\"count\":\"38\",\"percent\":\"38.5\"},{\"name\":\"李四\",\"count\":\"22\",\"percent\":\"22\"}]}");
        ConsumerVisitChartActivity activity = Robolectric.buildActivity(ConsumerVisitChartActivity.class).setup().get();
        StubSession.waitFor(() -> activity.chart.getData() != null);

        PieData ring = activity.chart.getData();
        assertEquals(60f, ring.getDataSet().getEntryForXIndex(0).getVal(), 0.001f);
        assertEquals(40f, ring.getDataSet().getEntryForXIndex(1).getVal(), 0.001f);
        assertEquals("100", ((TextView) activity.findViewById(R.id.consumerTotal)).getText().toString());
        assertEquals("40", ((TextView) activity.findViewById(R.id.unVisitCount)).getText().toString());
        ListAdapter rows = rows(activity.listView);
        assertEquals(2, rows.getCount());
        assertEquals("38.5%", ((ChartVo) rows.getItem(0)).getPercent());
        assertTrue(server.lastRequest("getSalesmanVisitChart") != null);
    }

    /** The visit report's 更多 opens the filter screen; that screen has no menu, so it shows no 更多. */
    @Test
    public void reportMoreOpensTheFilterScreenWhichShowsNoMore() throws Exception {
        server = StubSession.start(tmp.newFolder(), "getSalesmanVisitChart",
                "{\"head\":[{\"total\":100,\"visit\":60,\"unvisit\":40,\"percent\":60}],\"rows\":[]}");
        ConsumerVisitChartActivity activity = Robolectric.buildActivity(ConsumerVisitChartActivity.class).setup().get();

        ClickSupport.tap(activity.findViewById(R.id.navbar_right_more));
        Intent open = shadowOf(activity).getNextStartedActivity();
        ReportFilterActivity filter = Robolectric.buildActivity(ReportFilterActivity.class, open).setup().get();
        assertFalse(filter.findViewById(R.id.navbar_right_more).isShown());
    }
}
