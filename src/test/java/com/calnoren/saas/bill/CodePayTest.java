package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.mvp.codepay.CodePayActivity;
import com.calnoren.saas.mvp.codepay.CodePayListActivity;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay code of a sale bill from the bill list: the screen gets the pay accounts and the order
 * token from the server, shows the code for the bill's customer with the first account (kept as
 * the default), then asks for the pay state until the server reports it paid and shows the result.
 * The list of code payments groups them under month header lines.
 */
@RunWith(RobolectricTestRunner.class)
public class CodePayTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("getSxfAccountsAndOrdToken",
                "{\"ordToken\":\"T1\",\"dataList\":[{\"id\":\"a1\",\"sxfAccountName\":\"收款一\"},{\"id\":\"a2\",\"sxfAccountName\":\"收款二\"}]}");
        answers.put("getSxfOrderState",
                "{\"state\":1,\"amt\":72.5,\"payType\":\"WECHAT\",\"payTime\":\"20240501100000\",\"recfeeAmtRate\":0.38}");
        answers.put("getPayListInfo", "{\"rows\":[" + pay("客户A", "2024-05-03") + "," + pay("客户B", "2024-04-20") + "]}");
        server = BillTestSupport.startServer(tmp.newFolder("data"), answers);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String pay(String consumer, String date) {
        return "{\"consumerName\":\"" + consumer + "\",\"payType\":1,\"realReceivePrice\":72.5,\"receivePrice\":72.5,"
                + "\"receiveTime\":\"" + date + " 10:00\",\"accountDate\":\"" + date + "\"}";
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void paymentListShowsMonthsAndPaymentsOnTheFirstScreen() throws Exception {
        CodePayListActivity activity = Robolectric.buildActivity(CodePayListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        StubSession.waitFor(() -> list.getAdapter().getItemCount() == 4);
        // the month header is a line, so 客户A's payment starts on the first screen
        View header = list.getChildAt(0);
        View payment = list.getChildAt(1);
        assertEquals("2024-05", ((TextView) header.findViewById(R.id.group_month_tv)).getText().toString());
        assertTrue(header.getHeight() < list.getHeight() / 4);
        assertEquals("客户A", ((TextView) payment.findViewById(R.id.payname_tv)).getText().toString());
        assertTrue(payment.getTop() < list.getHeight() / 2);
    }

    @Test
    public void billIsPaidByCode() throws Exception {
        SaleBill bill = new SaleBill();
        bill.setBillNo("XS001");
        bill.setConsumerId(11L);
        bill.setConsumerName("客户A");
        bill.setWorkOperId(7L);
        bill.setWorkOperName("业务员");
        bill.setBankAmount(72.5d);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        CodePayActivity.openByBill(list, bill, "5001");
        Intent started = shadowOf(list).getNextStartedActivity();
        CodePayActivity activity = Robolectric.buildActivity(CodePayActivity.class, started).setup().get();

        StubSession.request(server, "getSxfAccountsAndOrdToken");
        assertEquals("收款一", ((TextView) activity.findViewById(R.id.tv_pay_account)).getText().toString());
        assertEquals("a1", SPUtils.getInstance().getString("scan_account_default"));
        assertEquals("客户A", ((TextView) activity.findViewById(R.id.cusname_tv)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.code_img)).getDrawable());

        // the pay state is asked for every 10 s
        StubServer.Received request = StubSession.request(server, "getSxfOrderState", 15_000);
        JsonObject params = request.json().getAsJsonObject("params");
        assertEquals("T1", params.get("ordToken").getAsString());
        assertEquals("11", params.get("consumerId").getAsString());
        assertEquals("7", params.get("workOperId").getAsString());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("success"));
        assertEquals(1, activity.getPayResult().getState());
    }
}
