package com.calnoren.saas.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;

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
 * Stock and RFM alerts, as the message centre and the push messages open them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlertsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** The list's own rows, without its header. */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Each value of the list's first row stands in its name's column: the header's left edge and width. */
    private static void assertUnderTheirNames(ListView list, int... columns) {
        for (int id : columns) {
            View name = list.getChildAt(0).findViewById(id);
            View value = list.getChildAt(1).findViewById(id);
            int[] nameAt = new int[2];
            int[] valueAt = new int[2];
            name.getLocationInWindow(nameAt);
            value.getLocationInWindow(valueAt);
            assertEquals(nameAt[0], valueAt[0]);
            assertEquals(name.getWidth(), value.getWidth());
        }
    }

    @Test
    public void rfmAlertFromTheMessageCentreOpensItsCustomers() throws Exception {
        server = StubSession.start(tmp.newFolder(),
                "api_message_listbycategory", "[{\"title\":\"客户流失预警\",\"longTxt\":\"3位客户超过30天未下单\","
                        + "\"createTime\":\"2024-03-01 08:00:00\",\"extendData\":\"{\\\"msgid\\\":\\\"m1\\\"}\"}]",
                "getRfmAlarmDetail", "[{\"consumerName\":\"好又多\",\"typeName\":\"流失\",\"rvalue\":30,\"lastVisit\":12}]");
        // the message centre's alert channel (MsgTodoFragment)
        Intent open = new Intent().putExtra(WarningAlertActivity.CHANNEL_ID, 10);
        WarningAlertActivity alerts = Robolectric.buildActivity(WarningAlertActivity.class, open).setup().get();
        ListView list = (ListView) alerts.findViewById(R.id.listView);
        StubSession.waitFor(() -> rows(list).getCount() == 1);
        assertEquals("客户流失预警", text(row(list, 0), R.id.tv_title));

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(alerts).getNextStartedActivity();
        assertEquals(RfmAlarmDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m1", detail.getStringExtra("id"));

        RfmAlarmDetailActivity rfm = Robolectric.buildActivity(RfmAlarmDetailActivity.class, detail).setup().get();
        assertEquals("m1", StubSession.params(server, "getRfmAlarmDetail", 1).get("msgId").getAsString());
        ListView customers = (ListView) rfm.findViewById(R.id.listView);
        StubSession.waitFor(() -> rows(customers).getCount() == 1);
        View customer = row(customers, 0);
        assertEquals("好又多", text(customer, R.id.tv_consumerName));
        assertEquals("30/12", text(customer, R.id.tv_value));
        // the header row names the columns
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("客户名称", text(customers.getChildAt(0), R.id.tv_consumerName));
        assertEquals("R值/最近拜访", text(customers.getChildAt(0), R.id.tv_value));
        assertUnderTheirNames(customers, R.id.tv_consumerName, R.id.tv_typeName, R.id.tv_value);
    }

    @Test
    public void anAlertWithoutExtraDataIsListed() throws Exception {
        server = StubSession.start(tmp.newFolder(), "api_message_listbycategory",
                "[{\"title\":\"客户流失预警\",\"longTxt\":\"3位客户超过30天未下单\",\"createTime\":\"2024-03-01 08:00:00\"}]");
        Intent open = new Intent().putExtra(WarningAlertActivity.CHANNEL_ID, 10);
        WarningAlertActivity alerts = Robolectric.buildActivity(WarningAlertActivity.class, open).setup().get();
        ListView list = (ListView) alerts.findViewById(R.id.listView);
        StubSession.waitFor(() -> rows(list).getCount() == 1);
        assertEquals("客户流失预警", text(row(list, 0), R.id.tv_title));
    }

    @Test
    public void stockAlertFromAPushListsTheGoodsUnderTheirLimit() throws Exception {
        server = StubSession.start(tmp.newFolder(), "getMessagestockwarnList",
                "{\"msgList\":[{\"warehouseName\":\"主仓\",\"goodsName\":\"可乐\",\"warnnums\":20,\"curstores\":5}]}");
        // as MsgUtil opens it for a stock warning push
        Intent open = new Intent().putExtra("id", "m2").putExtra("title", "库存预警");
        WarningAlertDetailActivity activity = Robolectric.buildActivity(WarningAlertDetailActivity.class, open).setup().get();

        assertEquals("m2", StubSession.params(server, "getMessagestockwarnList", 1).get("msgid").getAsString());
        ListView list = (ListView) activity.findViewById(R.id.listView);
        StubSession.waitFor(() -> rows(list).getCount() == 1);
        View goods = row(list, 0);
        assertEquals("可乐", text(goods, R.id.tv_goodsname));
        assertEquals("20", text(goods, R.id.tv_setting));
        assertEquals("5", text(goods, R.id.tv_curt));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.text_goods_name), text(list.getChildAt(0), R.id.tv_goodsname));
        assertEquals("当前库存", text(list.getChildAt(0), R.id.tv_curt));
        assertUnderTheirNames(list, R.id.tv_storename, R.id.tv_goodsname, R.id.tv_setting, R.id.tv_curt);
    }
}
