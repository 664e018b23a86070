package com.calnoren.saas.ui;

import static com.calnoren.saas.print.PairedPrinter.choosePrinter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.bill.ClickSupport;
import com.calnoren.saas.print.PairedPrinter;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Day summary and cash handover, printed on the chosen printer, and the handover history
 *, from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TodaySummaryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The day summary, once it shows what was collected. */
    private static TodaySummaryActivity openDaySummary() throws Exception {
        TodaySummaryActivity activity = Robolectric.buildActivity(TodaySummaryActivity.class).setup().get();
        StubSession.waitFor(() -> ((TextView) activity.findViewById(R.id.tv_paidfrom_amount)).length() > 0);
        return activity;
    }

    @Test
    public void soldGoodsSummaryIsPrintedFromItsMoreMenu() throws Exception {
        server = StubSession.start(tmp.newFolder(), "getTodaySummaryDetail", "{\"subAmount\":\"36.00\",\"summary\":\"12瓶\","
                + "\"rows\":[{\"goodsName\":\"可乐\",\"quantity\":\"12瓶\",\"subAmount\":36,\"typeName\":\"饮料\"}]}");
        PairedPrinter printer = choosePrinter();
        TodaySummarySaleGoodsActivity activity = Robolectric.buildActivity(TodaySummarySaleGoodsActivity.class).setup().get();
        StubSession.waitFor(() -> ((TextView) activity.findViewById(R.id.tvAllAmount)).length() > 0);

        ClickSupport.tap(activity.findViewById(R.id.navbar_right_more));
        ListView menu = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
        menu.performItemClick(null, 0, 0);
        assertTrue(PairedPrinter.await(() -> printer.text("gbk").contains("可乐")));
    }

    @Test
    public void daySummaryOfTheOnlySalesmanAddsUpWhatWasCollected() throws Exception {
        server = StubSession.start(tmp.newFolder(),
                "getSalesmanList", "{\"rows\":[{\"id\":\"12\",\"name\":\"张三\"}]}",
                "getSalesmanCheck", "{\"saleAmount\":1000,\"rejectedAmount\":-200,\"paidDebtAmount\":300,"
                        + "\"prepayAmount\":50,\"expenditureAmount\":-100,\"orderPayAmount\":20,"
                        + "\"uncollectedSaleNum\":3,\"uncollectedTotalNum\":5,\"saleTypes\":\"4种\","
                        + "\"payList\":[{\"name\":\"现金\",\"amount\":800},{\"name\":\"微信\",\"amount\":270.126}]}",
                "getTodaySummaryDetailCount", "5");
        PairedPrinter printer = choosePrinter();
        TodaySummaryActivity activity = openDaySummary();

        // the only salesman is chosen, and the last 30 days not yet handed over are asked for
        JsonObject params = StubSession.params(server, "getSalesmanCheck", 1);
        assertEquals("12", params.get("workOperId").getAsString());
        assertEquals("w", params.get("type").getAsString());

        View root = activity.getWindow().getDecorView();
        assertEquals("张三", text(root, R.id.tv_customer));
        assertEquals("1,000.00", text(root, R.id.tv_salemoney));
        // 1000 - 200 + 300 + 50 - 100 + 20
        assertEquals("1,070.00", text(root, R.id.tv_paidfrom_amount));
        assertEquals("未处理3单", text(root, R.id.tv_sale_undeal));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_sale_undeal).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_return_undeal).getVisibility());
        // two payment rows and their rounded subtotal
        LinearLayout payList = (LinearLayout) root.findViewById(R.id.ll_payList);
        assertEquals(3, payList.getChildCount());
        assertEquals("1,070.13", text(payList.getChildAt(2), R.id.tv_amount));

        // printed on the chosen printer
        View print = root.findViewById(R.id.lay_print);
        ClickSupport.scrollToAndTap(print);
        assertTrue(PairedPrinter.await(() -> printer.text("gbk").contains("1,070.13")));
        assertTrue(printer.text("gbk").contains("收款对账"));

        // the salesman row opens the salesman chooser
        ClickSupport.tap(root.findViewById(R.id.ll_sele_saleman));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The figure's row shows the word first, on its line and to its left. */
    private static void assertNamed(View root, int figureId, String word) {
        View figure = root.findViewById(figureId);
        ViewGroup row = (ViewGroup) figure.getParent();
        View name = row.getChildAt(row.indexOfChild(figure) - 1);
        assertTrue("nothing names " + ((TextView) figure).getText(), name instanceof TextView && name.isShown());
        assertEquals(word, ((TextView) name).getText().toString());
        assertEquals(figure.getTop(), name.getTop());
        assertTrue(word, name.getRight() <= figure.getLeft());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void daySummaryNamesTheSaleReturnAndExpenseFigures() throws Exception {
        server = StubSession.start(tmp.newFolder(),
                "getSalesmanList", "{\"rows\":[{\"id\":\"12\",\"name\":\"张三\"}]}",
                "getSalesmanCheck", "{\"saleAmount\":2580.5,\"saleTotalAmount\":3010.5,\"saleDebtAmount\":430,"
                        + "\"rejectedAmount\":-120,\"rejectedTotalAmount\":-150,\"paidDebtAmount\":0,\"prepayAmount\":0,"
                        + "\"expenditureAmount\":-100,\"expenditureTotalAmount\":-130,\"orderPayAmount\":0,"
                        + "\"uncollectedSaleNum\":4,\"uncollectedTotalNum\":4,\"payList\":[]}",
                "getTodaySummaryDetailCount", "4");
        View root = openDaySummary().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();

        assertNamed(root, R.id.tv_salemoney, "销售款");
        assertNamed(root, R.id.tv_saleTotalAmount, "销售金额");
        assertNamed(root, R.id.tv_saleDebtAmount, "欠款");
        assertNamed(root, R.id.tv_returnmoney, "退货款");
        assertNamed(root, R.id.tv_rejectedTotalAmount, "退货金额");
        assertNamed(root, R.id.tv_expendmoney, "费用支出");
        assertNamed(root, R.id.tv_costPayTotalAmount, "费用");
    }

    /** The printed line holding the words. */
    private static String printedLine(PairedPrinter printer, String words) {
        for (String line : printer.text("gbk").split("\n")) {
            if (line.contains(words)) {
                return line;
            }
        }
        throw new AssertionError("not printed: " + words);
    }

    /** Where, in printer bytes, the amount stands on its line. */
    private static int column(String line, String amount) {
        return line.substring(0, line.indexOf(amount)).getBytes(Charset.forName("gbk")).length;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void daySummaryPrintOn80mmPutsTheDebtCaptionBesideItsAmount() throws Exception {
        server = StubSession.start(tmp.newFolder(),
                "getSalesmanList", "{\"rows\":[{\"id\":\"12\",\"name\":\"张三\"}]}",
                "getSalesmanCheck", "{\"saleAmount\":1000,\"saleTotalAmount\":1500,\"saleDebtAmount\":321.5,"
                        + "\"rejectedAmount\":0,\"paidDebtAmount\":0,\"prepayAmount\":0,\"expenditureAmount\":0,\"orderPayAmount\":0,"
                        + "\"uncollectedSaleNum\":0,\"uncollectedTotalNum\":0,\"payList\":[]}",
                "getTodaySummaryDetailCount", "5");
        PairedPrinter printer = choosePrinter();
        TodaySummaryActivity activity = openDaySummary();

        View print = activity.findViewById(R.id.lay_print);
        ClickSupport.scrollToAndTap(print);
        assertTrue(PairedPrinter.await(() -> printer.text("gbk").contains("业务员:")));
        String debt = printedLine(printer, "其中欠款");
        assertTrue(debt, debt.contains("321.50"));
        assertEquals(column(printedLine(printer, "销售金额"), "1,500.00"), column(debt, "321.50"));
    }

    @Test
    public void handoverHistoryGroupsTheHandoversAndShowsTheirTotal() throws Exception {
        server = StubSession.start(tmp.newFolder(), "getCollectMoneyHistory",
                "{\"张三\":[{\"collectSeq\":1,\"workOperId\":12,\"dateSort\":\"第1次\",\"collectDate\":\"10:05\","
                        + "\"paidAmount\":500.5,\"workTime\":\"2024-03-01\",\"workOperName\":\"张三\"}],"
                        + "\"totalPaidAmount\":500.5}");
        Intent intent = new Intent().putExtra("workOperId", "12").putExtra("workOperName", "张三");
        TodaySummaryHandHistoryActivity activity =
                Robolectric.buildActivity(TodaySummaryHandHistoryActivity.class, intent).setup().get();

        JsonObject params = StubSession.params(server, "getCollectMoneyHistory", 1);
        assertEquals("12", params.get("workOperId").getAsString());
        assertEquals("t", params.get("type").getAsString());
        StubSession.waitFor(() -> ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount() > 0);

        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("张三", list.getAdapter().getItem(0));
        assertEquals(activity.getString(R.string.money_str, "500.50"),
                text(activity.getWindow().getDecorView(), R.id.tv_all_delivery_amount));

        // the date switch's word stands out from what is behind it, and a touch opens its choices
        TextView dateSwitch = activity.findViewById(R.id.navbar_right_btn);
        int behind = ((GradientDrawable) dateSwitch.getBackground().getCurrent()).getColor().getDefaultColor();
        if (Color.alpha(behind) == 0) {
            behind = ((ColorDrawable) ((View) dateSwitch.getParent()).getBackground()).getColor();
        }
        assertNotEquals(behind, dateSwitch.getCurrentTextColor());
        ClickSupport.tap(dateSwitch);
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** With no handovers yet the server sends no data, and the history says so. */
    @Test
    public void handoverHistoryWithoutHandoversSaysSo() throws Exception {
        server = StubSession.start(tmp.newFolder());
        Intent intent = new Intent().putExtra("workOperId", "12").putExtra("workOperName", "张三");
        TodaySummaryHandHistoryActivity activity =
                Robolectric.buildActivity(TodaySummaryHandHistoryActivity.class, intent).setup().get();
        StubSession.request(server, "getCollectMoneyHistory");

        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void handoverDetailShowsItsBills() throws Exception {
        server = StubSession.start(tmp.newFolder(), "getCollectDetail",
                "{\"sale\":[{\"billNo\":\"XD0001\",\"name\":\"客户A\",\"workTime\":\"09:30\",\"nowPaidAmount\":\"300\","
                        + "\"saleTotalAmount\":\"300\",\"nowleftAmount\":\"0\",\"preOrderAmount\":\"0\"}],"
                        + "\"paid\":[{\"billNo\":\"SK0002\",\"name\":\"客户B\",\"workTime\":\"10:00\",\"nowPaidAmount\":\"200.5\"}],"
                        + "\"totalPaidAmount\":500.5}");
        Intent intent = new Intent().putExtra("workOperId", 12).putExtra("workTime", "2024-03-01").putExtra("collectSeq", 1);
        TodaySummaryHandHistoryDetailActivity activity =
                Robolectric.buildActivity(TodaySummaryHandHistoryDetailActivity.class, intent).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.listView);
        StubSession.waitFor(() -> list.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // each bill's row is on screen with its customer, number and amount
        View sale = list.getChildAt(1);
        assertTrue(sale.getHeight() > 0 && sale.getBottom() <= list.getHeight());
        assertEquals("客户A", text(sale, R.id.tv_name));
        assertEquals("XD0001", text(sale, R.id.tv_billNo));
        assertTrue(sale.findViewById(R.id.tv_billNo).isShown());
        View paid = list.getChildAt(0);
        assertEquals("SK0002", text(paid, R.id.tvOrderNo));
        assertTrue(paid.findViewById(R.id.tvAmount).isShown());
        assertEquals("200.50", text(paid, R.id.tvAmount));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void handInDetailsPrintFromTheButtonThatReadsPrint() throws Exception {
        server = StubSession.start(tmp.newFolder(),
                "getSalesmanList", "{\"rows\":[{\"id\":\"12\",\"name\":\"张三\"}]}",
                "getSalesmanCheck", "{\"saleAmount\":0,\"rejectedAmount\":0,\"paidDebtAmount\":300,\"prepayAmount\":0,"
                        + "\"expenditureAmount\":0,\"orderPayAmount\":0,\"uncollectedSaleNum\":0,\"uncollectedTotalNum\":1,"
                        + "\"saleTypes\":\"0种\",\"payList\":[{\"name\":\"现金\",\"amount\":300}]}",
                "getTodaySummaryDetailCount", "1",
                "getTodaySummaryDetail", "{\"nowPaidAmount\":\"300\",\"rows\":[{\"billId\":\"7\",\"billNo\":\"SK0007\","
                        + "\"name\":\"客户B\",\"workTime\":\"10:00\",\"nowPaidAmount\":300,\"collectState\":false}]}");
        PairedPrinter printer = choosePrinter();
        TodaySummaryActivity summary = openDaySummary();
        View debts = summary.findViewById(R.id.llSQAmount);
        ClickSupport.scrollToAndTap(debts);
        TodaySummaryHandDetailActivity activity = Robolectric.buildActivity(TodaySummaryHandDetailActivity.class,
                shadowOf(summary).getNextStartedActivity()).setup().get();
        StubSession.waitFor(() -> ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();

        // the print button is its white square with the word 打印 drawn on it (a plain square has no dark pixel)
        View print = activity.findViewById(R.id.navbar_right_more);
        assertTrue(print.isShown());
        Bitmap drawn = Bitmap.createBitmap(print.getWidth(), print.getHeight(), Bitmap.Config.ARGB_8888);
        print.draw(new Canvas(drawn));
        assertEquals(Color.WHITE, drawn.getPixel(1, 1));
        int dark = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                dark += Color.red(drawn.getPixel(x, y)) < 100 ? 1 : 0;
            }
        }
        assertTrue("no word on the print button", dark > drawn.getWidth() * drawn.getHeight() / 20);
        ClickSupport.tap(print);
        assertTrue(PairedPrinter.await(() -> printer.text("gbk").contains("客户B")));
    }

    @Test
    public void daySummaryPrintsGoodsWhoseSummaryEndsInTwoSpaces() throws Exception {
        server = StubSession.start(tmp.newFolder(),
                "getSalesmanList", "{\"rows\":[{\"id\":\"12\",\"name\":\"张三\"}]}",
                "getSalesmanCheck", "{\"saleAmount\":36,\"rejectedAmount\":0,\"paidDebtAmount\":0,\"prepayAmount\":0,"
                        + "\"expenditureAmount\":0,\"orderPayAmount\":0,\"uncollectedSaleNum\":0,\"uncollectedTotalNum\":1,"
                        + "\"saleTypes\":\"1种\",\"payList\":[{\"name\":\"现金\",\"amount\":36}]}",
                "getTodaySummaryDetailCount", "1",
                "getTodaySummaryDetail", "{\"subAmount\":\"36.00\",\"summary\":\"12瓶  \","
                        + "\"rows\":[{\"goodsName\":\"可乐\",\"quantity\":\"12瓶\",\"subAmount\":36,\"typeName\":\"饮料\"}]}");
        PairedPrinter printer = choosePrinter();
        TodaySummaryActivity activity = openDaySummary();
        ClickSupport.scrollToAndTap(activity.findViewById(R.id.lay_print));
        // the sold goods are printed, and the slip goes on to its end
        assertTrue(PairedPrinter.await(() -> printer.text("gbk").contains("收款日期")));
        assertTrue(printer.text("gbk").contains("可乐"));
    }
}
