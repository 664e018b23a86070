package com.calnoren.saas.bill;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.ui.SaleBillActivity;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Sharing an order with its customer: the submit dialog of an order offers the share box (ticked
 * by default), and once the order is posted the share data of the new server bill is asked for;
 * a box unticked today means no share on the next order.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareOrderTest {

    private static final long WAREHOUSE = 5L;
    private static final int ORDER = Constants.BillType.ORDER.getValue();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private DaoSession session;

    @Before
    public void setUp() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("ADDORDERSALEBILL", "{\"id\":5001,\"currTime\":\"2024-05-01 10:00:00\"}");
        answers.put("GETSALEORDERSHAREINFO", "{\"storeType\":0,\"mxAppId\":\"gh_1\"}");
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
        // every bill type may go below zero: no stock check before saving
        warehouse.setNegativeStockMerge(7);
        session.getWarehouseDao().insertOrReplace(warehouse);
        Goods goods = new Goods();
        goods.setId(1L);
        goods.setName("商品1");
        goods.setCid(1L);
        goods.setDiscount(false);
        goods.setState((byte) 0);
        goods.setPkgUnitId("P1");
        goods.setPkgUnitName("箱");
        goods.setBaseUnitId("B1");
        goods.setBaseUnitName("瓶");
        goods.setUnitFactor(12d);
        session.getGoodsDao().insertOrReplace(goods);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens an order draft of one line (2 x 30) and submits it through the dialog. */
    private CheckBox submitOrder(boolean share) {
        SaleBill bill = SaleBillService.getInstance().createNewSaleBill(ORDER);
        bill.setConsumerId(11L);
        bill.setConsumerName("客户A");
        bill.setWarehouseId(WAREHOUSE);
        bill.setWarehouseName("主仓");
        long lid = session.getSaleBillDao().insertOrReplace(bill);
        SaleBillDetail detail = new SaleBillDetail();
        detail.setLbillId(lid);
        detail.setBillNo(bill.getBillNo());
        detail.setGoodsId(1L);
        detail.setGoodsName("商品1");
        detail.setWarehouseId(WAREHOUSE);
        detail.setCurrUnitId("P1");
        detail.setCurrUnitName("箱");
        detail.setCurrUnitFactor(12d);
        detail.setUnitFactor(12d);
        detail.setQuantity(2d);
        detail.setRealPrice(30d);
        detail.setOrigPrice(30d);
        detail.setSubAmount(60d);
        detail.setGoodState(SaleBillDetail.GoodState.SALE.getValue());
        session.getSaleBillDetailDao().insert(detail);
        session.clear();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleBillActivity.class);
        intent.putExtra("billType", ORDER);
        SaleBillActivity activity = Robolectric.buildActivity(SaleBillActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.navbar_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        CheckBox box = confirm.findViewById(R.id.share_order_check);
        boolean offered = box.isChecked();
        if (!share) {
            box.setChecked(false);
        }
        confirm.findViewById(R.id.action_confirm_txt).performClick();
        box.setTag(offered);
        return box;
    }

    @Test
    public void postedOrderIsShared() throws Exception {
        CheckBox box = submitOrder(true);
        assertTrue((Boolean) box.getTag());
        assertNotNull(StubSession.request(server, "addOrderSaleBill"));
        StubServer.Received request = StubSession.request(server, "getSaleOrderShareCartInfo");
        assertNotNull(request);
        assertTrue(request.body.contains("5001"));
    }

    @Test
    public void noShareOnceUntickedToday() throws Exception {
        submitOrder(false);
        assertNotNull(StubSession.request(server, "addOrderSaleBill"));
        Thread.sleep(200);
        assertNull(server.lastRequest("getSaleOrderShareCartInfo"));

        // the next order of the day offers the box unticked
        session.getSaleBillDao().deleteAll();
        session.getSaleBillDetailDao().deleteAll();
        assertFalse((Boolean) submitOrder(false).getTag());
    }
}
