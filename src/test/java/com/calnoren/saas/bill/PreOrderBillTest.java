package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.right.Button;
import com.calnoren.saas.service.AddGoodsDialogForPreOrder;
import com.calnoren.saas.ui.PreOrderBillActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A pre-order for a customer: a line entered through the pre-order goods dialog is kept in the
 * local database and the bill is posted as ADDPREORDERBILL; a gift is saved in the unit its row
 * shows; a bill without customer, without lines or without the submit right is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PreOrderBillTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private DaoSession session;

    @Before
    public void setUp() throws Exception {
        server = BillTestSupport.startServer(tmp.newFolder("data"),
                Collections.singletonMap("ADDPREORDERBILL", "{\"id\":9001}"));
        session = DaoSessionUtil.getDaoSession();
        Consumer consumer = new Consumer();
        consumer.setId(11L);
        consumer.setName("客户A");
        session.getConsumerDao().insertOrReplace(consumer);
    }

    @After
    public void stop() {
        server.stop();
    }

    private PreOrderBillActivity open(Long consumerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreOrderBillActivity.class);
        if (consumerId != null) {
            intent.putExtra("consumerId", consumerId);
        }
        return Robolectric.buildActivity(PreOrderBillActivity.class, intent).setup().get();
    }

    private static Goods goods() {
        Goods goods = new Goods();
        goods.setId(1L);
        goods.setName("可乐");
        goods.setPkgUnitId("u1");
        goods.setPkgUnitName("箱");
        goods.setBaseUnitId("u3");
        goods.setBaseUnitName("瓶");
        goods.setUnitFactor(12d);
        return goods;
    }

    private boolean addLine(PreOrderBillActivity activity, String pkgNum, String pkgPrice) {
        Goods goods = goods();
        Consumer consumer = session.getConsumerDao().load(11L);
        AddGoodsDialogForPreOrder dialog = new AddGoodsDialogForPreOrder(activity, goods, new HashMap<String, Double>(),
                session.getSaleBillDetailDao(), consumer, session.getGoodsPricePlanDao());
        dialog.initAddGoodsDialog(goods.getPkgUnitName(), goods.getBaseUnitName(), goods.getMidUnitName(),
                Constants.BillType.PRE_ORDER.getValue(), new Handler()).show();
        // the goods name and 确定 show in the window
        Dialog shown = ShadowDialog.getLatestDialog();
        ClickSupport.assertInSight(shown.findViewById(R.id.tv_goodtitle));
        ClickSupport.assertInSight(shown.findViewById(R.id.b_submit));
        // the return dialog's 连续退货 box is not offered on a pre-order
        assertFalse(shown.findViewById(R.id.ck_carryOnReject).isShown());
        ClickSupport.type(dialog.getEtMaxNum(), pkgNum);
        ClickSupport.type(dialog.getEtMaxPrice(), pkgPrice);
        return activity.doAddGood(dialog, goods);
    }

    @Test
    public void preOrderLineIsSavedAndPosted() throws Exception {
        PreOrderBillActivity activity = open(11L);
        assertTrue(addLine(activity, "2", "30"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_heji)).getText().toString().contains("60"));

        activity.findViewById(R.id.navbar_right_btn).performClick();
        StubServer.Received request = StubSession.request(server, "addPreOrderBill");
        JsonObject bill = request.json().getAsJsonObject("reqEntry");
        assertEquals(11L, bill.get("consumerId").getAsLong());
        assertEquals(Constants.BillType.PRE_ORDER.getValue(), bill.get("type").getAsInt());
        JsonObject line = bill.getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals(2d, line.get("quantity").getAsDouble(), 0.001);
        assertEquals(30d, line.get("realPrice").getAsDouble(), 0.001);

        session.clear();
        SaleBill saved = session.getSaleBillDao().loadAll().get(0);
        assertEquals(Long.valueOf(9001L), saved.getSerid());
        assertEquals(Integer.valueOf(Constants.BillState.SUBMIT.getValue()), saved.getState());
        assertEquals(1, session.getSaleBillDetailDao().loadAll().size());
    }

    @Test
    public void submitNeedsCustomerLinesAndRight() throws Exception {
        PreOrderBillActivity noCustomer = open(null);
        noCustomer.findViewById(R.id.navbar_right_btn).performClick();
        assertEquals(noCustomer.getString(R.string.msg_salebill_error1), ShadowToast.getTextOfLatestToast());

        PreOrderBillActivity empty = open(11L);
        empty.findViewById(R.id.navbar_right_btn).performClick();
        assertEquals(empty.getString(R.string.msg_salebill_error3), ShadowToast.getTextOfLatestToast());

        // a line needs a quantity and a price
        assertTrue(!addLine(empty, "2", ""));
        assertEquals(empty.getString(R.string.msg_input_price_not_zero), ShadowToast.getTextOfLatestToast());

        Button submitButton = new Button();
        submitButton.setId(188L);
        submitButton.setRightId(10049);
        submitButton.setUsed(false);
        session.getButtonRightDao().insertOrReplace(submitButton);
        PreOrderBillActivity noRight = open(11L);
        assertTrue(addLine(noRight, "1", "5"));
        noRight.findViewById(R.id.navbar_right_btn).performClick();
        assertEquals(noRight.getString(R.string.no_right), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertNull(server.lastRequest("addPreOrderBill"));
    }

    @Test
    public void giftsAreSavedInTheUnitsTheirRowsShow() throws Exception {
        // 商品1 in boxes (箱) of 12 cans (罐)
        Goods cans = BillTestSupport.goods(1L);
        cans.setBaseUnitName("罐");
        session.getGoodsDao().insertOrReplace(cans);
        PreOrderBillActivity activity = open(11L);
        ClickSupport.type(activity.findViewById(R.id.et_goods_search), "商品1");
        ClickSupport.forgetLastClick();
        ClickSupport.tap(activity.findViewById(R.id.b_add_goods));
        Dialog add = ShadowDialog.getLatestDialog();
        // each gift row is worded with its unit: 1 in the 罐 row, 2 in the 箱 row
        assertEquals("罐", ((TextView) add.findViewById(R.id.tv_gived_num)).getText().toString());
        ClickSupport.type(add.findViewById(R.id.et_gived_num), "1");
        assertEquals("箱", ((TextView) add.findViewById(R.id.tv_gived_num2)).getText().toString());
        ClickSupport.type(add.findViewById(R.id.et_gived_num2), "2");
        ClickSupport.tap(add.findViewById(R.id.b_submit));

        activity.findViewById(R.id.navbar_right_btn).performClick();
        JsonArray lines = StubSession.request(server, "addPreOrderBill").json().getAsJsonObject("reqEntry").getAsJsonArray("details");
        Map<String, Double> byUnit = new HashMap<>();
        for (int i = 0; i < lines.size(); i++) {
            JsonObject line = lines.get(i).getAsJsonObject();
            byUnit.put(line.get("currUnitName").getAsString(), line.get("quantity").getAsDouble());
        }
        assertEquals(Map.of("罐", 1d, "箱", 2d), byUnit);
    }
}
