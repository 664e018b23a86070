package com.calnoren.saas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.saas.R;
import com.calnoren.saas.bill.ClickSupport;
import com.calnoren.saas.mvp.message.MsgUtil;
import com.calnoren.saas.mvp.visit.details.FeeContractDetailActivity;
import com.calnoren.saas.mvp.visit.details.GoodOrdersDetailActivity;
import com.calnoren.saas.mvp.visit.details.PreRecBalanceDetailActivity;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Customer screens: the WeChat QR code, answering a customer's authorization request
 * and the customer finance pages, each against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The customer page opens the QR screen, which draws the code of the address the server gives. */
    @Test
    public void qrCodeOfTheCustomerIsDrawnAndClosingReportsOk() throws Exception {
        server = StubSession.start(tmp.newFolder(), "getWeChatQrCode", "\"https://wx.example/qr/42\"");
        Activity host = host();
        ShowQRCodeActivity.open(host, 42L);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);

        ShowQRCodeActivity qr = Robolectric.buildActivity(ShowQRCodeActivity.class, started.intent).setup().get();
        ImageView code = qr.findViewById(R.id.iv_qr_code);
        StubSession.waitFor(() -> code.getDrawable() != null);
        assertEquals(42L, StubSession.params(server, "getWeChatQrCode", 1).get("consumerId").getAsLong());
        assertEquals(800, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());

        qr.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
    }

    /** The authorization message opens the screen; its shops are listed and agreeing answers the server. */
    @Test
    public void authorizationRequestIsShownAndAgreed() throws Exception {
        server = StubSession.start(tmp.newFolder(),
                "getApprovalResult", "[{\"id\":5,\"approval\":0},{\"id\":6,\"approval\":0}]");
        Activity host = host();
        JSONObject extendData = new JSONObject("{\"consumerPhone\":\"13800001111\",\"applyDate\":\"2024-05-06 10:00\","
                + "\"type\":0,\"consumerList\":[{\"id\":5,\"name\":\"好又多\",\"address\":\"人民路1号\"},"
                + "{\"id\":6,\"name\":\"家家乐\"}]}");
        MsgUtil.onChannelClicked(host, "客户认证", 24, extendData, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CustomerAuthActivity.class.getName(), started.getComponent().getClassName());

        CustomerAuthActivity auth = Robolectric.buildActivity(CustomerAuthActivity.class, started).setup().get();
        View agree = auth.findViewById(R.id.tv_agree);
        StubSession.waitFor(() -> agree.getVisibility() == View.VISIBLE);
        JsonObject asked = StubSession.params(server, "getApprovalResult", 1);
        assertEquals("[5,6]", asked.get("ids").getAsString());
        ListView shops = auth.findViewById(R.id.shop_list);
        assertEquals(2, shops.getAdapter().getCount() - shops.getFooterViewsCount());
        assertEquals("13800001111", ((TextView) auth.findViewById(R.id.tv_customer_phone)).getText().toString());

        // the second shop is unticked, so only the first one is approved
        shops.getAdapter().getView(1, null, shops).performClick();
        agree.performClick();
        JsonObject answer = StubSession.params(server, "responseWeChatExamination", 1);
        StubSession.waitFor(auth::isFinishing);
        assertEquals(0, answer.get("type").getAsInt());
        JsonArray data = JsonParser.parseString(answer.get("data").getAsString()).getAsJsonArray();
        assertEquals(1, data.get(0).getAsJsonObject().get("approval").getAsInt());
        assertEquals(0, data.get(1).getAsJsonObject().get("approval").getAsInt());
        assertEquals(6, data.get(1).getAsJsonObject().get("id").getAsInt());
    }

    /** An answer with no approvals means nothing is reviewed yet, so the shops can still be agreed to. */
    @Test
    public void authorizationWithNothingReviewedYetCanBeAgreed() throws Exception {
        server = StubSession.start(tmp.newFolder(), "getApprovalResult", "null");
        Activity host = host();
        JSONObject extendData = new JSONObject("{\"consumerPhone\":\"13800001111\",\"applyDate\":\"2024-05-06 10:00\","
                + "\"type\":0,\"consumerList\":[{\"id\":5,\"name\":\"好又多\"}]}");
        MsgUtil.onChannelClicked(host, "客户认证", 24, extendData, null);
        Intent started = shadowOf(host).getNextStartedActivity();

        CustomerAuthActivity auth = Robolectric.buildActivity(CustomerAuthActivity.class, started).setup().get();
        ListView shops = auth.findViewById(R.id.shop_list);
        StubSession.waitFor(() -> shops.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // no 认证失败 state is shown, and 同意 answers the server
        assertEquals(View.GONE, auth.findViewById(R.id.auth_state_layout).getVisibility());
        auth.findViewById(R.id.tv_agree).performClick();
        JsonObject answer = StubSession.params(server, "responseWeChatExamination", 1);
        assertEquals(1, JsonParser.parseString(answer.get("data").getAsString()).getAsJsonArray()
                .get(0).getAsJsonObject().get("approval").getAsInt());
    }

    /** A page of the server's answer: n bills numbered from the first, each with the detail lines. */
    private static String bills(int first, int n, String detail) {
        StringBuilder rows = new StringBuilder();
        for (int i = first; i < first + n; i++) {
            rows.append(i == first ? "" : ",").append("{\"id\":").append(i).append(",\"billNo\":\"B").append(i)
                    .append("\",\"workTime\":\"2024-05-06\",\"year\":\"2024\",\"detailList\":[").append(detail).append("]}");
        }
        return "{\"totalCount\":11,\"rows\":[" + rows + "]}";
    }

    /**
     * Scrolled to its end by finger, the list asks for the next page; the short answer's last row
     * shows and the footer says there is no more.
     */
    private void scrollToAShortLastPage(Activity page, File data, String action) throws Exception {
        Files.write(new File(data, action + ".json").toPath(), bills(11, 1, "{\"goodsId\":3,\"goodsName\":\"雪碧\",\"month\":7}").getBytes(StandardCharsets.UTF_8));
        RecyclerView rows = page.findViewById(R.id.recycler_view);
        int firstPage = rows.getAdapter().getItemCount();
        ClickSupport.swipeToEnd(rows);
        StubSession.waitFor(() -> rows.getAdapter().getItemCount() > firstPage);
        assertEquals("2", StubSession.params(server, action, 2).get("page").getAsString());
        ClickSupport.swipeToEnd(rows);
        View last = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals(rows.getAdapter().getItemCount() - 1, rows.getChildAdapterPosition(last));
        assertTrue(last.getBottom() <= rows.getHeight());
        assertEquals(page.getString(com.scwang.smart.refresh.footer.classics.R.string.srl_footer_nothing), ClickSupport.footerWords(rows));
    }

    /** Back from paying a bill the debt statement reloads its first page; its end then asks for the second. */
    @Test
    public void financeStatementGoesOnToPageTwoAfterABillIsPaid() throws Exception {
        server = StubSession.start(tmp.newFolder(),
                "getFinanceConsumerAccounts", "{\"rows\":[{\"consumerId\":42,\"name\":\"好又多\",\"amount\":120.5}],"
                        + "\"footer\":[{\"debtAmount\":\"120.5\"}]}");
        Intent intent = new Intent(host(), ConsumerFinanceActivity.class);
        intent.putExtra(ConsumerFinanceActivity.START_DATE, "2024-05-01");
        intent.putExtra(ConsumerFinanceActivity.END_DATE, "2024-05-31");
        ConsumerFinanceActivity finance = Robolectric.buildActivity(ConsumerFinanceActivity.class, intent).setup().get();
        StubSession.params(server, "getFinanceConsumerAccounts", 1);

        finance.onActivityResult(ConsumerFinanceActivity.REQUEST_CODE_PAID, Activity.RESULT_OK, null);
        assertEquals("1", StubSession.params(server, "getFinanceConsumerAccounts", 2).get("page").getAsString());
        ListView list = finance.findViewById(R.id.listView);
        StubSession.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
        ClickSupport.swipeToEnd(list);
        assertEquals("2", StubSession.params(server, "getFinanceConsumerAccounts", 3).get("page").getAsString());
    }

    /** The debt statement of the message's period, then a customer's pre-receipts, open orders and fee contracts. */
    @Test
    public void customerFinancePagesShowWhatTheServerGives() throws Exception {
        File data = tmp.newFolder();
        server = StubSession.start(data,
                "getFinanceConsumerAccounts", "{\"rows\":[{\"consumerId\":42,\"name\":\"好又多\",\"amount\":120.5}],"
                        + "\"footer\":[{\"debtAmount\":\"120.5\"}]}",
                "getConsumerPrepayList", "{\"totalAmount\":300,\"rows\":[{\"accountName\":\"现金\",\"amount\":100},"
                        + "{\"accountName\":\"微信\",\"amount\":200}]}",
                "getUnfinishedPreOrderBills", bills(1, 10, "{\"goodsId\":3,\"goodsName\":\"可乐\",\"price\":3,\"displayLeftQuantity\":\"2箱\"}"),
                "getUnfinishedContracts", bills(1, 10, "{\"goodsId\":-1,\"goodsName\":\"现金\",\"month\":5},{\"goodsId\":3,\"goodsName\":\"可乐\",\"month\":6}"));

        Intent intent = new Intent(host(), ConsumerFinanceActivity.class);
        intent.putExtra(ConsumerFinanceActivity.START_DATE, "2024-05-01");
        intent.putExtra(ConsumerFinanceActivity.END_DATE, "2024-05-31");
        ConsumerFinanceActivity finance = Robolectric.buildActivity(ConsumerFinanceActivity.class, intent).setup().get();
        View total = finance.findViewById(R.id.ll_debt_total);
        StubSession.waitFor(() -> total.getVisibility() == View.VISIBLE);
        JsonObject asked = StubSession.params(server, "getFinanceConsumerAccounts", 1);
        assertEquals("2024-05-01", asked.get("dateStart").getAsString());
        assertEquals("2024-05-31", asked.get("dateEnd").getAsString());
        assertEquals("1", asked.get("page").getAsString());
        ListView list = finance.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertTrue(((TextView) finance.findViewById(R.id.tv_debt_total)).getText().toString().contains("120.5"));

        Activity host = host();
        PreRecBalanceDetailActivity.open(host, 42L, "好又多");
        PreRecBalanceDetailActivity prepay = Robolectric.buildActivity(PreRecBalanceDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView prepayRows = prepay.findViewById(R.id.recycler_view);
        StubSession.waitFor(() -> prepayRows.getAdapter() != null && prepayRows.getAdapter().getItemCount() == 2);
        assertEquals("42", StubSession.params(server, "getConsumerPrepayList", 1).get("settleConsumerId").getAsString());
        assertTrue(((TextView) prepay.findViewById(R.id.sum_amount_tv)).getText().toString().contains("300"));

        Intent byCustomer = new Intent(host, GoodOrdersDetailActivity.class).putExtra("consumerId", 42L);
        GoodOrdersDetailActivity orders = Robolectric.buildActivity(GoodOrdersDetailActivity.class, byCustomer).setup().get();
        RecyclerView orderRows = orders.findViewById(R.id.recycler_view);
        // one title row per bill, one row per goods line
        StubSession.waitFor(() -> orderRows.getAdapter() != null && orderRows.getAdapter().getItemCount() == 20);
        assertEquals("42", StubSession.params(server, "getUnfinishedPreOrderBills", 1).get("settleConsumerId").getAsString());
        assertEquals(orders.getString(R.string.place_holder_for_sum, 11),
                ((TextView) orders.findViewById(R.id.sum_order_count_tv)).getText().toString());
        scrollToAShortLastPage(orders, data, "getUnfinishedPreOrderBills");

        byCustomer.setClass(host, FeeContractDetailActivity.class);
        FeeContractDetailActivity fees = Robolectric.buildActivity(FeeContractDetailActivity.class, byCustomer).setup().get();
        RecyclerView feeRows = fees.findViewById(R.id.recycler_view);
        StubSession.waitFor(() -> feeRows.getAdapter() != null && feeRows.getAdapter().getItemCount() == 30);
        assertEquals("42", StubSession.params(server, "getUnfinishedContracts", 1).get("consumerId").getAsString());
        assertEquals(fees.getString(R.string.place_holder_for_sum, 11),
                ((TextView) fees.findViewById(R.id.sum_order_count_tv)).getText().toString());
        scrollToAShortLastPage(fees, data, "getUnfinishedContracts");
    }
}
