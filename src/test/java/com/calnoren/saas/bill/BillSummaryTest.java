package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.saas.R;
import com.calnoren.saas.billsummary.BillSummaryActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The bill list of one customer opened from a visit: the list page asks the server for that
 * customer's sale bills of the visit day and shows the rows and the total in its tab.
 */
@RunWith(RobolectricTestRunner.class)
public class BillSummaryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        String rows = "{\"total\":2,\"footer\":[{\"afterDiscountAmount\":150}],\"rows\":["
                + "{\"id\":1,\"billNo\":\"XS001\",\"consumerName\":\"客户A\",\"totalAmount\":100,\"afterDiscountAmount\":100,\"workTime\":\"2024-05-01 10:00:00\",\"approveFlag\":0,\"state\":1},"
                + "{\"id\":2,\"billNo\":\"XS002\",\"consumerName\":\"客户A\",\"totalAmount\":50,\"afterDiscountAmount\":50,\"workTime\":\"2024-05-01 11:00:00\",\"approveFlag\":1,\"state\":1}]}";
        server = BillTestSupport.startServer(tmp.newFolder("data"), Collections.singletonMap("GETBILLLISTBYTYPE", rows));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void visitOpensTheCustomersBillsOfTheDay() throws Exception {
        Consumer consumer = new Consumer();
        consumer.setId(11L);
        Activity visit = Robolectric.buildActivity(Activity.class).setup().get();
        BillSummaryActivity.openFromCustomerVisit(visit, Constants.BillType.NORMAL.getValue(),
                consumer, "7", "2024-05-01", "2024-05-01");
        Intent started = shadowOf(visit).getNextStartedActivity();
        BillSummaryActivity activity = Robolectric.buildActivity(BillSummaryActivity.class, started).setup().get();

        StubServer.Received request = StubSession.request(server, "getBillListByType");
        JsonObject params = request.json().getAsJsonObject("params");
        assertEquals(CommonService.getBillTypeStr(Constants.BillType.NORMAL.getValue()), params.get("billType").getAsString());
        assertEquals("11", params.get("consumerId").getAsString());
        assertEquals("7", params.get("workOperId").getAsString());
        assertEquals("2024-05-01", params.get("dateStart").getAsString());
        assertEquals("2024-05-01", params.get("dateEnd").getAsString());

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(1, tabs.getTabCount());
        assertTrue(tabs.getTabAt(0).getText().toString().contains("2"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
