package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.mvp.push.SetBigConsumerActivity;
import com.calnoren.saas.mvp.push.model.ConsumerOtherInfo;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.Route;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.ui.PushBillDetailActivity;
import com.calnoren.saas.ui.PushBillSummaryActivity;
import com.calnoren.saas.ui.PushBillSummaryFragment;
import com.calnoren.saas.ui.SelectCustomerForPushActivity;
import com.calnoren.saas.ui.ShowPushBillActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Pushing orders to a customer: after a sale bill is posted, a booked push of it is added with
 * ADD_PUSHBILL (result 32); a booking without a positive number of days is refused; the push summary
 * lists the day's push bills of each state and opens one on the push bill screen, which pushes it
 * to the customer; a customer is chosen as a big customer for pushes; a route picked filters the
 * customers; the big customers show with their days.
 */
@RunWith(RobolectricTestRunner.class)
public class PushBillTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("LIST_NO_PUSHBILLS", "{\"noPushBillCount\":1,\"pushedBillCount\":0,\"orderBillCount\":0,\"data\":[{\"id\":601,"
                + "\"billType\":3,\"consumerId\":11,\"consumerName\":\"客户A\",\"phone\":\"123\",\"totalAmount\":80,\"discountAmount\":0}]}");
        answers.put("GET_PUSHBILL_DETAIL", "{\"id\":601,\"billNo\":\"TS-601\",\"billType\":3,\"state\":0,\"consumerId\":11,"
                + "\"consumerName\":\"客户A\",\"totalAmount\":80,\"billDetails\":[{\"goodsId\":1,\"goodsName\":\"商品1\","
                + "\"quantity\":2,\"realPrice\":40,\"subAmount\":80,\"currUnitId\":\"P1\",\"currUnitName\":\"箱\",\"currUnitFactor\":1}]}");
        answers.put("LISTWORKERACLCONSUMERINFO", "[{\"id\":11,\"name\":\"客户A\"},{\"id\":12,\"name\":\"客户B\"}]");
        answers.put("LISTCONSUMEROTHERINFO", "[{\"id\":11,\"name\":\"客户A\",\"noVisitDays\":\"3\",\"noPlaceOrderDays\":\"5\","
                + "\"noPushOrderDays\":\"7\",\"lastSaleAmount\":80},{\"id\":12,\"name\":\"客户B\",\"noVisitDays\":\"12\","
                + "\"noPlaceOrderDays\":\"14\",\"noPushOrderDays\":\"16\"}]");
        answers.put("ADDWORKERBIGCONSUMER", "{\"id\":12,\"name\":\"客户B\",\"contactTel\":\"456\"}");
        server = BillTestSupport.startServer(tmp.newFolder("data"), answers);
    }

    @After
    public void stop() {
        server.stop();
    }

    private ShowPushBillActivity book(String days) throws Exception {
        SaleBill bill = new SaleBill();
        bill.setId(501L);
        bill.setBillNo("XS-501");
        bill.setConsumerId(11L);
        bill.setConsumerName("客户A");
        bill.setTotalAmount(80d);
        SaleBillDetail detail = new SaleBillDetail();
        detail.setGoodsId(1L);
        detail.setGoodsName("商品1");
        detail.setQuantity(2d);
        detail.setRealPrice(40d);
        detail.setSubAmount(80d);
        bill.setDetails(Collections.singletonList(detail));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPushBillActivity.class);
        intent.putExtra(ShowPushBillActivity.SALE_BILL, bill);
        ShowPushBillActivity activity = Robolectric.buildActivity(ShowPushBillActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_days)).setText(days);
        ClickSupport.forgetLastClick();
        ClickSupport.tap(activity.findViewById(R.id.tv_push));
        // lets the next click through (clicks are debounced until the main looper runs)
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void postedSaleBillIsBookedForPush() throws Exception {
        ShowPushBillActivity activity = book("7");
        StubServer.Received request = StubSession.request(server, "addPushBill");
        JsonObject sent = request.json().getAsJsonObject("reqEntry");
        assertEquals("XS-501", sent.get("billNo").getAsString());
        assertEquals(11L, sent.get("consumerId").getAsLong());
        assertTrue(sent.get("id") == null || sent.get("id").isJsonNull());
        assertEquals(7, sent.get("pushAfterDays").getAsInt());
        // the screen opens in automatic push mode
        assertEquals(2, sent.get("pushType").getAsInt());
        assertEquals(32, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bookingWithoutDaysIsRefused() throws Exception {
        book("0");
        assertEquals("天数必须大于0", ShadowToast.getTextOfLatestToast());
        book("");
        assertEquals("请输入天数", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertNull(server.lastRequest("addPushBill"));
    }

    @Test
    public void pushSummaryListsTheDayAndOpensAPushBill() throws Exception {
        PushBillSummaryActivity activity = Robolectric.buildActivity(PushBillSummaryActivity.class,
                PushBillSummaryActivity.getPushbillSummaryActivityIntent(RuntimeEnvironment.getApplication(), "2024-05-01"))
                .setup().get();
        StubSession.request(server, "listNoPushBills");
        String states = "";
        for (StubServer.Received r : server.getRequests()) {
            if ("listNoPushBills".equals(r.action)) {
                JsonObject params = r.json().getAsJsonObject("params");
                assertEquals("2024-05-01", params.get("startDate").getAsString());
                assertEquals("2024-05-01", params.get("endDate").getAsString());
                states += params.get("state").getAsInt();
            }
        }
        assertTrue(states.contains("0") && states.contains("1") && states.contains("2"));

        // the not-pushed tab shows the bill; tapping it opens the push bill screen
        // the pager adds the tabs in order, the not-pushed tab first
        Fragment notPushed = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (notPushed == null && f instanceof PushBillSummaryFragment) {
                notPushed = f;
            }
        }
        RecyclerView list = notPushed.getView().findViewById(R.id.recylerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // the row's call control reads 电话 and offers to dial the customer
        ViewGroup call = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_call);
        assertEquals(activity.getString(R.string.phone_permission), ((TextView) call.getChildAt(0)).getText().toString());
        call.performClick();
        Dialog dial = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_dial_phone, "123"),
                ((TextView) dial.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dial.dismiss();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_root).performClick();

        StubServer.Received read = StubSession.request(server, "updateOrderInfo");
        assertEquals(601L, read.json().getAsJsonObject("params").get("billId").getAsLong());
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PushBillDetailActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(601L, next.intent.getLongExtra("lid", 0));
        assertEquals(3, next.intent.getIntExtra("PUSH_BILL_TYPE", 0));
        assertEquals(Constants.BillType.ORDER.getValue(), next.intent.getIntExtra("billType", -1));
        assertTrue(next.intent.getBooleanExtra("from_push_summary", false));
    }

    /** After a rotation the summary's shown tab still follows the day picked. */
    @Test
    public void rotatedSummaryShowsTheDayPicked() throws Exception {
        ActivityController<PushBillSummaryActivity> screen = Robolectric.buildActivity(PushBillSummaryActivity.class,
                PushBillSummaryActivity.getPushbillSummaryActivityIntent(RuntimeEnvironment.getApplication(), "2024-05-01")).setup();
        StubSession.request(server, "listNoPushBills");
        screen.recreate();
        StubSession.settle();
        PushBillSummaryActivity activity = screen.get();

        Files.write(new File(tmp.getRoot(), "data/LIST_NO_PUSHBILLS.json").toPath(),
                ("{\"noPushBillCount\":2,\"pushedBillCount\":0,\"orderBillCount\":0,\"data\":[{\"id\":601,\"billType\":3,\"consumerId\":11,"
                        + "\"consumerName\":\"客户A\",\"totalAmount\":80,\"discountAmount\":0},{\"id\":602,\"billType\":3,\"consumerId\":12,"
                        + "\"consumerName\":\"客户B\",\"totalAmount\":20,\"discountAmount\":0}]}").getBytes(StandardCharsets.UTF_8));
        ClickSupport.tap(activity.findViewById(R.id.navbar_right_btn));
        ListView days = ShadowDialog.getLatestDialog().findViewById(R.id.title_chart_list);
        // 昨日
        days.performItemClick(null, 1, 1);
        StubSession.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && ((RecyclerView) f.getView().findViewById(R.id.recylerView)).getAdapter().getItemCount() == 2) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pushBillFromTheSummaryIsPushedToTheCustomer() throws Exception {
        Goods goods = BillTestSupport.goods(1L);
        DaoSessionUtil.getDaoSession().getGoodsDao().insertOrReplace(goods);
        Intent intent = PushBillDetailActivity.getPushBillDetailIntent(RuntimeEnvironment.getApplication(), 601L, 3,
                0);
        PushBillDetailActivity activity = Robolectric.buildActivity(PushBillDetailActivity.class, intent).setup().get();
        StubServer.Received load = StubSession.request(server, "getNoPushBillDetail");
        assertEquals(601L, load.json().getAsJsonObject("params").get("id").getAsLong());
        // a line opens in its dialog, the goods name and 确定 in sight; row 0 is the header
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) activity.findViewById(R.id.listView)).performItemClick(null, 1, 0);
        Dialog line = ShadowDialog.getLatestDialog();
        TextView name = line.findViewById(R.id.tv_goodtitle);
        ClickSupport.assertInSight(name);
        assertEquals("商品1", name.getText().toString());
        ClickSupport.assertInSight(line.findViewById(R.id.b_submit));
        line.dismiss();

        activity.findViewById(R.id.navbar_right_btn).performClick();
        StubServer.Received request = StubSession.request(server, "addPushBill");
        JsonObject sent = request.json().getAsJsonObject("reqEntry");
        // the loaded push bill is sent again under its own id, now pushed
        assertEquals(601L, sent.get("id").getAsLong());
        assertEquals(11L, sent.get("consumerId").getAsLong());
        assertEquals(1, sent.get("state").getAsInt());
        assertEquals(3, sent.get("billType").getAsInt());
        assertEquals(1, sent.getAsJsonArray("billDetails").size());
        assertEquals(32, shadowOf(activity).getResultCode());
        assertEquals(601L, shadowOf(activity).getResultIntent().getLongExtra("PUSH_BILL_ID", 0));
    }

    /** A line in the middle unit of goods that have no package unit is pushed in that unit. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void lineInTheMiddleUnitKeepsItsUnit() throws Exception {
        Goods goods = BillTestSupport.goods(1L);
        goods.setPkgUnitId(null);
        goods.setPkgUnitName(null);
        goods.setMidUnitId("M1");
        goods.setMidUnitName("盒");
        goods.setMidUnitFactor(6d);
        DaoSessionUtil.getDaoSession().getGoodsDao().insertOrReplace(goods);
        Files.write(new File(tmp.getRoot(), "data/GET_PUSHBILL_DETAIL.json").toPath(),
                ("{\"id\":601,\"billNo\":\"TS-601\",\"billType\":3,\"state\":0,\"consumerId\":11,\"consumerName\":\"客户A\","
                        + "\"totalAmount\":60,\"billDetails\":[{\"goodsId\":1,\"goodsName\":\"商品1\",\"quantity\":2,\"realPrice\":30,"
                        + "\"subAmount\":60,\"currUnitId\":\"M1\",\"currUnitName\":\"盒\",\"currUnitFactor\":6}]}").getBytes(StandardCharsets.UTF_8));
        Intent intent = PushBillDetailActivity.getPushBillDetailIntent(RuntimeEnvironment.getApplication(), 601L, 3, 0);
        PushBillDetailActivity activity = Robolectric.buildActivity(PushBillDetailActivity.class, intent).setup().get();
        StubSession.request(server, "getNoPushBillDetail");
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) activity.findViewById(R.id.listView)).performItemClick(null, 1, 0);
        Dialog line = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("盒", ((Spinner) line.findViewById(R.id.spinner)).getSelectedItem());
        ClickSupport.tap(line.findViewById(R.id.b_submit));

        activity.findViewById(R.id.navbar_right_btn).performClick();
        JsonObject sent = StubSession.request(server, "addPushBill").json().getAsJsonObject("reqEntry");
        assertEquals("M1", sent.getAsJsonArray("billDetails").get(0).getAsJsonObject().get("currUnitId").getAsString());
    }

    @Test
    public void customerIsChosenAsBigCustomerForPushes() throws Exception {
        SelectCustomerForPushActivity activity = Robolectric.buildActivity(SelectCustomerForPushActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectCustomerForPushActivity.class)).setup().get();
        StubSession.request(server, "listWorkerAclConsumerInfo");
        // nothing chosen yet
        activity.findViewById(R.id.navbar_right_btn).performClick();
        assertEquals(activity.getString(R.string.msg_salebill_error1), ShadowToast.getTextOfLatestToast());

        ListView list = activity.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        activity.findViewById(R.id.navbar_right_btn).performClick();
        StubServer.Received request = StubSession.request(server, "addWorkerBigConsumer");
        assertEquals(12L, request.json().getAsJsonObject("params").get("consumerId").getAsLong());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ConsumerOtherInfo chosen = shadowOf(activity).getResultIntent().getParcelableExtra("RESULT_SELECT_CONSUMER");
        assertEquals(Long.valueOf(12L), chosen.getId());
    }

    /** A name pasted into the search with a character it refuses ("&") and a trailing space is taken out again. */
    @Test
    public void customerSearchDropsAPastedNameWithARefusedCharacter() throws Exception {
        SelectCustomerForPushActivity activity = Robolectric.buildActivity(SelectCustomerForPushActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectCustomerForPushActivity.class)).setup().get();
        StubSession.request(server, "listWorkerAclConsumerInfo");
        EditText search = activity.findViewById(R.id.et_seach_sj);
        ClickSupport.type(search, "客户A&B ");
        assertEquals("", search.getText().toString());
        assertFalse(activity.isFinishing());
    }

    /**
     * 路线 opens the route list on its own surface; the route picked and confirmed filters the
     * customers, whose rows offer no 清空.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pickedRouteFiltersTheCustomers() throws Exception {
        for (long id : new long[]{31L, 32L}) {
            Route route = new Route();
            route.setRouteConsumerId(id);
            route.setId(id);
            route.setCid(1L);
            route.setUid(7L);
            route.setName("线路" + id);
            DaoSessionUtil.getDaoSession().getRouteDao().insert(route);
        }
        SelectCustomerForPushActivity activity = Robolectric.buildActivity(SelectCustomerForPushActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectCustomerForPushActivity.class)).setup().get();
        StubSession.request(server, "listWorkerAclConsumerInfo");
        ClickSupport.tap(activity.findViewById(R.id.ll_sele_route));
        Dialog routes = ShadowDialog.getLatestDialog();
        assertEquals("选择线路", ((TextView) routes.findViewById(R.id.navbar_title_text)).getText().toString());
        ClickSupport.assertOnSurface(routes);
        ListView list = routes.findViewById(R.id.lv_add_goods_remark);
        TextView second = list.getChildAt(1).findViewById(R.id.tv_route_name);
        assertEquals("线路32", second.getText().toString());
        ClickSupport.tap(second);
        ClickSupport.tap(routes.findViewById(R.id.tv_confirm));

        StubSession.waitFor(() -> StubSession.count(server, "listWorkerAclConsumerInfo") == 2);
        assertEquals(32L, server.lastRequest("listWorkerAclConsumerInfo").json().getAsJsonObject("reqEntry").get("routeId").getAsLong());
        assertEquals("线路32", ((TextView) activity.findViewById(R.id.tv_sele_route)).getText().toString());
        ListView customers = activity.findViewById(R.id.listView);
        assertEquals(2, customers.getCount());
        // a row offers no 清空 (it would only tick the row)
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(customers.getChildAt(0).findViewById(R.id.tv_clear).isShown());
    }

    /** The big-customer list shows each customer the server gives with its 未拜访, 未提交 and 未推单 days. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void bigCustomersShowWithTheirDays() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetBigConsumerActivity.class);
        intent.putStringArrayListExtra("consumer_id_list", new ArrayList<>(Arrays.asList("11", "12")));
        SetBigConsumerActivity activity = Robolectric.buildActivity(SetBigConsumerActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.big_consumer_list);
        StubSession.waitFor(() -> list.getChildCount() == 2);
        String[][] shown = {{"客户A", "3天", "5天", "7天"}, {"客户B", "12天", "14天", "16天"}};
        int[] items = {R.id.first_item, R.id.second_item, R.id.third_item};
        int[] labels = {R.string.not_visit, R.string.not_submit_bill, R.string.not_push_bill};
        for (int row = 0; row < 2; row++) {
            // a user scrolls the list on to the row
            list.scrollToPosition(row);
            shadowOf(Looper.getMainLooper()).idle();
            View item = list.findViewHolderForAdapterPosition(row).itemView;
            assertEquals(shown[row][0], ((TextView) item.findViewById(R.id.consumer_title_txt)).getText().toString());
            for (int i = 0; i < 3; i++) {
                View counter = item.findViewById(items[i]);
                TextView days = counter.findViewById(R.id.day_txt);
                ClickSupport.assertInSight(days);
                assertEquals(shown[row][i + 1], days.getText().toString());
                assertEquals(activity.getString(labels[i]), ((TextView) counter.findViewById(R.id.detail_txt)).getText().toString());
            }
        }
    }
}
