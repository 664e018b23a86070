package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.ui.RejectedOrderBillActivity;
import com.calnoren.saas.ui.SelectCustomerActivity;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;
import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A return order: the draft with two priced return lines is opened on the return order screen,
 * saved and posted as ADDORDERSALEBILL; a return without customer or without lines is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RejectedOrderBillTest {

    private static final long WAREHOUSE = 5L;
    private static final int NORMAL = Constants.BillType.REJECTED_ORDER.getValue();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private DaoSession session;

    @Before
    public void setUp() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("ADDORDERSALEBILL", "{\"id\":5001,\"currTime\":\"2024-05-01 10:00:00\"}");
        answers.put("LIST_TOPN_GOODS_LIST", BillTestSupport.TOP_GOODS);
        answers.put("GETGOODSTYPELIST", BillTestSupport.CATALOG);
        server = BillTestSupport.startServer(tmp.newFolder("data"), answers);
        session = DaoSessionUtil.getDaoSession();
        Consumer consumer = new Consumer();
        consumer.setId(11L);
        consumer.setName("客户A");
        session.getConsumerDao().insertOrReplace(consumer);
        Warehouse warehouse = new Warehouse();
        warehouse.setId(WAREHOUSE);
        warehouse.setName("主仓");
        warehouse.setState(0);
        session.getWarehouseDao().insertOrReplace(warehouse);
        session.getGoodsDao().insertOrReplaceInTx(Arrays.asList(BillTestSupport.goods(1L), BillTestSupport.goods(2L), BillTestSupport.goods(3L)));
    }

    @After
    public void stop() {
        server.stop();
    }

    private static SaleBillDetail line(long lid, String billNo, long goodsId, double quantity, double price) {
        SaleBillDetail detail = new SaleBillDetail();
        detail.setLbillId(lid);
        detail.setBillNo(billNo);
        detail.setGoodsId(goodsId);
        detail.setGoodsName("商品" + goodsId);
        detail.setWarehouseId(WAREHOUSE);
        detail.setCurrUnitId("P" + goodsId);
        detail.setCurrUnitName("箱");
        detail.setCurrUnitFactor(12d);
        detail.setUnitFactor(12d);
        detail.setQuantity(quantity);
        detail.setRealPrice(price);
        detail.setOrigPrice(price);
        detail.setSubAmount(quantity * price);
        detail.setGoodState(SaleBillDetail.GoodState.REJECT.getValue());
        return detail;
    }

    /** The draft the screen picks up: customer and warehouse set, with the given lines. */
    private SaleBill draft(Long consumerId, SaleBillDetail... lines) {
        SaleBill bill = SaleBillService.getInstance().createNewSaleBill(NORMAL);
        bill.setConsumerId(consumerId);
        bill.setConsumerName(consumerId == null ? null : "客户A");
        bill.setWarehouseId(WAREHOUSE);
        bill.setWarehouseName("主仓");
        long lid = session.getSaleBillDao().insertOrReplace(bill);
        for (SaleBillDetail line : lines) {
            line.setLbillId(lid);
            line.setBillNo(bill.getBillNo());
        }
        session.getSaleBillDetailDao().insertInTx(Arrays.asList(lines));
        session.clear();
        return bill;
    }

    private RejectedOrderBillActivity open() {
        return screen().get();
    }

    private ActivityController<RejectedOrderBillActivity> screen() {
        // a new return order starts in the warehouse last used for returns
        RuntimeEnvironment.getApplication().getSharedPreferences("calnoren_config", 0).edit()
                .putLong("curent_wroehose_id_rejectedorder", WAREHOUSE).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RejectedOrderBillActivity.class);
        intent.putExtra("billType", NORMAL);
        return Robolectric.buildActivity(RejectedOrderBillActivity.class, intent).setup();
    }

    @Test
    public void returnWithTwoPricedLinesIsPosted() throws Exception {
        SaleBill bill = draft(11L, line(0, null, 1L, 2d, 30d), line(0, null, 2L, 1d, 12.5d));
        RejectedOrderBillActivity activity = open();
        activity.save();

        StubServer.Received request = StubSession.request(server, "addOrderSaleBill");
        JsonObject sent = request.json().getAsJsonObject("reqEntry");
        assertEquals(bill.getBillNo(), sent.get("billNo").getAsString());
        assertEquals(11L, sent.get("consumerId").getAsLong());
        JsonArray details = sent.getAsJsonArray("details");
        assertEquals(2, details.size());
        // return lines are sent as negative amounts
        assertEquals(-72.5d, details.get(0).getAsJsonObject().get("subAmount").getAsDouble()
                + details.get(1).getAsJsonObject().get("subAmount").getAsDouble(), 0.001);

        session.clear();
        SaleBill saved = session.getSaleBillDao().load(bill.getLid());
        assertEquals(Long.valueOf(5001L), saved.getSerid());
        assertEquals(Integer.valueOf(Constants.BillState.SUBMIT.getValue()), saved.getState());
    }

    @Test
    public void storedRemarkIsPostedWithTheReturn() throws Exception {
        SaleBill bill = draft(11L, line(0, null, 1L, 2d, 30d));
        bill.setRemark("包装破损");
        session.getSaleBillDao().update(bill);
        session.clear();
        open().save();
        JsonObject sent = StubSession.request(server, "addOrderSaleBill").json().getAsJsonObject("reqEntry");
        assertEquals("包装破损", sent.get("remark").getAsString());
    }

    @Test
    public void returnWithoutCustomerOrLinesIsRefused() throws Exception {
        draft(null, line(0, null, 1L, 2d, 30d));
        RejectedOrderBillActivity noCustomer = open();
        noCustomer.save();
        assertEquals(noCustomer.getString(R.string.msg_salebill_error1), ShadowToast.getTextOfLatestToast());
        ClickSupport.forgetLastClick();
        ClickSupport.tap(noCustomer.findViewById(R.id.ll_sele_coustom));
        assertEquals(SelectCustomerActivity.class.getName(),
                shadowOf(noCustomer).getNextStartedActivity().getComponent().getClassName());
        noCustomer.finish();

        session.getSaleBillDao().deleteAll();
        session.getSaleBillDetailDao().deleteAll();
        draft(11L);
        RejectedOrderBillActivity empty = open();
        empty.save();
        assertEquals(empty.getString(R.string.msg_salebill_error3), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertNull(server.lastRequest("addOrderSaleBill"));
    }

    @Test
    public void newReturnGetsThreeLinesThroughThePicker() throws Exception {
        SaleBill bill = draft(11L);
        ActivityController<RejectedOrderBillActivity> screen = screen();
        BillTestSupport.addLinesThroughPicker(screen, "2", "1", "3");
        RejectedOrderBillActivity activity = screen.get();

        BillTestSupport.assertPickedLinesShown(activity, "104.00");

        activity.save();
        JsonObject sent = StubSession.request(server, "addOrderSaleBill").json().getAsJsonObject("reqEntry");
        assertEquals(bill.getBillNo(), sent.get("billNo").getAsString());
        double total = BillTestSupport.sentTotal(sent, 3);
        // the lines go in as picked: none was marked as returned in AddGoodsNewActivity
        assertEquals(104d, total, 0.001);
    }
}
