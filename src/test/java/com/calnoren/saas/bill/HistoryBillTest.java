package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.mvp.bill.goodsalehistory.GoodsSaleHistoryActivity;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.ui.HistoryBillActivity;
import com.calnoren.saas.ui.HistoryBillViewFragment;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * A customer's earlier bills seen from a visit: each of the four tabs asks the server for that
 * customer's bills of the visit day, and the page of its type shows the rows the server gave.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryBillTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        String rows = "{\"total\":1,\"rows\":[{\"id\":3,\"billNo\":\"XS003\",\"consumerName\":\"客户A\","
                + "\"totalAmount\":80,\"workTime\":\"2024-05-01 09:00:00\",\"approveFlag\":1}]}";
        Map<String, String> answers = new HashMap<>();
        answers.put("GETHISTORYBILLBYCONSUMER", rows);
        answers.put("getGoodsSaleHistory", "[{\"billId\":3,\"billNo\":\"XS003\",\"worktimeStr\":\"2024-05-01\","
                + "\"quantity\":2,\"currUnitName\":\"箱\",\"realPrice\":30,\"remark\":\"备注\"},"
                + "{\"billId\":4,\"billNo\":\"XS004\",\"worktimeStr\":\"2024-05-02\",\"quantity\":1,\"currUnitName\":\"箱\"}]");
        server = BillTestSupport.startServer(tmp.newFolder("data"), answers);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void visitDayBillsOfTheCustomerAreListed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryBillActivity.class);
        intent.putExtra("CURENT_CUSTOMER_ID", "11");
        intent.putExtra("isFromVisit", true);
        intent.putExtra("DateTime", "2024-05-01");
        HistoryBillActivity activity = Robolectric.buildActivity(HistoryBillActivity.class, intent).setup().get();

        StubServer.Received request = StubSession.request(server, "getHistoryBillByConsumer");
        JsonObject params = request.json().getAsJsonObject("params");
        assertEquals("11", params.get("consumerId").getAsString());
        assertEquals("2024-05-01", params.get("dateStart").getAsString());
        assertEquals(4, server.getRequests().stream().filter(r -> "getHistoryBillByConsumer".equals(r.action))
                .map(r -> r.json().getAsJsonObject("params").get("billType").getAsString()).distinct().count());

        String saleBills = CommonService.getBillTypeStr(Constants.BillType.NORMAL.getValue());
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            HistoryBillViewFragment page = (HistoryBillViewFragment) f;
            if (CommonService.getBillTypeStr(page.getBillTypetab()).equals(saleBills)) {
                assertEquals(1, page.getSaleBills().size());
                assertEquals("XS003", page.getSaleBills().get(0).getBillNo());
                return;
            }
        }
        assertTrue("no sale bill page", false);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void goodsSaleHistoryShowsItsRows() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsSaleHistoryActivity.class)
                .putExtra("goodsId", "1").putExtra("customerId", "11").putExtra("goodName", "商品1");
        GoodsSaleHistoryActivity activity = Robolectric.buildActivity(GoodsSaleHistoryActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        StubSession.waitFor(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertTrue(first.getHeight() > 0 && first.getBottom() <= list.getHeight());
        assertEquals("XS003", ((TextView) first.findViewById(R.id.tv_goods_order)).getText().toString());
        assertEquals("2箱", ((TextView) first.findViewById(R.id.tv_goods_num)).getText().toString());
        assertTrue(first.findViewById(R.id.tv_goods_price).isShown());
        // the unit price reads as a price in yuan, not as an amount
        assertEquals("￥30.00", ((TextView) first.findViewById(R.id.tv_goods_price)).getText().toString());
        assertEquals("XS004", ((TextView) list.getChildAt(1).findViewById(R.id.tv_goods_order)).getText().toString());

        // the unselected tab reads on the bar behind it, before and after the switch
        TextView sale = activity.findViewById(R.id.tv_good_sale_history);
        TextView order = activity.findViewById(R.id.tv_good_sale_order_history);
        int bar = ((ColorDrawable) ((View) order.getParent()).getBackground()).getColor();
        assertNotEquals(bar, order.getCurrentTextColor());
        ClickSupport.tap(order);
        assertNotEquals(bar, sale.getCurrentTextColor());
        assertNotEquals(Color.WHITE, order.getCurrentTextColor());
    }
}
