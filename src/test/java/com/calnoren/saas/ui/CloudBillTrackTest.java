package com.calnoren.saas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.saas.R;
import com.calnoren.saas.bill.ClickSupport;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Cloud-warehouse bills: the bill list, narrowed to a customer by deal time, then the
 * tracking of one bill and the bill a tracking step links to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudBillTrackTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void trackingOfACloudBillListsItsStepsAndOpensTheLinkedSaleBill() throws Exception {
        server = StubSession.start(tmp.newFolder(),
                "getYcBillList", "[{\"id\":1,\"billNo\":\"XD20240301001\",\"totalAmount\":256.5,\"consumerName\":\"好又多\",\"mpState\":0}]",
                "getYcBillTracking", "{\"billId\":1,\"XSBillNo\":\"XS0301\",\"XSBillId\":9,\"deliveryName\":\"李师傅\",\"tracking\":["
                        + "{\"code\":\"10010\",\"codeName\":\"已下单\",\"createTime\":\"2024-03-01 09:00:00\"},"
                        + "{\"code\":\"10090\",\"codeName\":\"已出库\",\"createTime\":\"2024-03-01 10:00:00\",\"mark\":\"共3件;\"},"
                        + "{\"code\":\"10100\",\"codeName\":\"已签收\",\"createTime\":\"2024-03-02\"}]}");
        CloudBillActivity bills = Robolectric.buildActivity(CloudBillActivity.class).setup().get();
        RecyclerView billList = (RecyclerView) bills.findViewById(R.id.rv_bills);
        StubSession.waitFor(() -> billList.getAdapter().getItemCount() == 1);

        // one customer's bills by deal time: the chooser (请选择客户), then 成交时间, on one line as 发货时间 is
        ClickSupport.tap(bills.findViewById(R.id.tv_customer));
        Intent pick = shadowOf(bills).getNextStartedActivityForResult().intent;
        assertEquals(SelectCustomerActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(bills).receiveResult(pick, 1002, new Intent().putExtra("id", "21").putExtra("name", "好又多"));
        RadioButton dealTime = bills.findViewById(R.id.rb_deal_time);
        ClickSupport.tap(dealTime);
        assertTrue(dealTime.isChecked());
        assertEquals(bills.findViewById(R.id.rb_send_time).getHeight(), dealTime.getHeight());
        ClickSupport.tap(bills.findViewById(R.id.iv_search));
        JsonObject search = StubSession.params(server, "getYcBillList", 2);
        assertEquals("21", search.get("consumerId").getAsString());
        assertEquals("0", search.get("useSyncTime").getAsString());

        row(billList, 0).itemView.findViewById(R.id.tv_track_bill).performClick();
        Intent track = shadowOf(bills).getNextStartedActivity();
        assertEquals(OrderTrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("XD20240301001", track.getStringExtra("intentBillNo"));
        assertEquals("销售订单", track.getStringExtra("intentBillType"));

        OrderTrackActivity activity = Robolectric.buildActivity(OrderTrackActivity.class, track).setup().get();
        RecyclerView steps = (RecyclerView) activity.findViewById(R.id.rv_order_track);
        StubSession.waitFor(() -> steps.getAdapter().getItemCount() == 3);
        assertEquals("XD20240301001", StubSession.params(server, "getYcBillTracking", 1).get("billNo").getAsString());

        View shipped = row(steps, 1).itemView;
        assertEquals("已出库", ((TextView) shipped.findViewById(R.id.tv_order_track_state)).getText().toString());
        assertEquals("共3件", ((TextView) shipped.findViewById(R.id.tv_order_track_amount)).getText().toString());
        assertEquals("XS0301", ((TextView) shipped.findViewById(R.id.tv_billno)).getText().toString());
        shipped.findViewById(R.id.layout_view_order).performClick();
        StubSession.waitFor(() -> true);
        Intent bill = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaleBillActivity.class.getName(), bill.getComponent().getClassName());
        assertEquals(9L, bill.getLongExtra("lid", 0));

        // back on the list: select all, then send
        ClickSupport.tap(bills.findViewById(R.id.rb_all));
        ClickSupport.tap(bills.findViewById(R.id.btn_send));
        assertEquals("[\"1\"]", StubSession.params(server, "batchSyncYcBill", 1).get("billIds").toString());
    }

    /** A ticked bill stays ticked when its row is reused for another bill as the list scrolls. */
    @Test
    public void aTickedBillIsSentAfterItsRowIsReusedForAnotherBill() throws Exception {
        server = StubSession.start(tmp.newFolder(),
                "getYcBillList", "[{\"id\":1,\"billNo\":\"XD20240301001\",\"totalAmount\":256.5,\"mpState\":0},"
                        + "{\"id\":2,\"billNo\":\"XD20240301002\",\"totalAmount\":80,\"mpState\":0}]");
        CloudBillActivity bills = Robolectric.buildActivity(CloudBillActivity.class).setup().get();
        RecyclerView billList = (RecyclerView) bills.findViewById(R.id.rv_bills);
        StubSession.waitFor(() -> billList.getAdapter().getItemCount() == 2);

        RecyclerView.ViewHolder holder = row(billList, 0);
        ((CheckBox) holder.itemView.findViewById(R.id.cb_selected)).performClick();
        billList.getAdapter().bindViewHolder(holder, 1);
        ClickSupport.tap(bills.findViewById(R.id.btn_send));
        assertEquals("[\"1\"]", StubSession.params(server, "batchSyncYcBill", 1).get("billIds").toString());
    }
}
