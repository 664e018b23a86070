package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.common.app.bean.LoginUser;
import com.calnoren.saas.R;
import com.calnoren.saas.base.AppCacheManager;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.ui.AddGoodsNewActivity;
import com.calnoren.saas.ui.SaleBillActivity;
import com.calnoren.saas.ui.SelectGoodsActivity;
import com.calnoren.saas.ui.SelectCustomerActivity;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;
import com.google.gson.Gson;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A car sale bill: the draft with two priced lines is opened on the sale bill screen, saved and
 * posted as ADDSALEBILL; the screen refuses a bill without customer or without lines; pre-ordered
 * goods are counted in their dialog; a line's remark is picked from the remark list; the picker's
 * 搜索 and the remark list each stand on a surface of their own over the screen behind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SaleBillTest {

    private static final long WAREHOUSE = 5L;
    private static final int NORMAL = Constants.BillType.NORMAL.getValue();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private DaoSession session;

    @Before
    public void setUp() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("ADDSALEBILL", "{\"id\":5001,\"currTime\":\"2024-05-01 10:00:00\"}");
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
        // bit set: that bill type may take the stock below zero (1 sale, 2 move, 4 order)
        warehouse.setNegativeStockMerge(7);
        session.getWarehouseDao().insertOrReplace(warehouse);
        session.getGoodsDao().insertOrReplaceInTx(Arrays.asList(BillTestSupport.goods(1L), BillTestSupport.goods(2L), BillTestSupport.goods(3L)));
        Account cash = new Account();
        cash.setId(21L);
        cash.setCid(1L);
        cash.setName("现金");
        cash.setType("c");
        session.getAccountDao().insertOrReplace(cash);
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
        detail.setGoodState(SaleBillDetail.GoodState.SALE.getValue());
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

    private SaleBillActivity open() {
        return screen().get();
    }

    private ActivityController<SaleBillActivity> screen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleBillActivity.class);
        intent.putExtra("billType", NORMAL);
        return Robolectric.buildActivity(SaleBillActivity.class, intent).setup();
    }

    @Test
    public void billWithTwoPricedLinesIsPosted() throws Exception {
        SaleBill bill = draft(11L, line(0, null, 1L, 2d, 30d), line(0, null, 2L, 1d, 12.5d));
        SaleBillActivity activity = open();
        activity.save(false);

        StubServer.Received request = StubSession.request(server, "addSaleBill");
        JsonObject sent = request.json().getAsJsonObject("reqEntry");
        assertEquals(bill.getBillNo(), sent.get("billNo").getAsString());
        assertEquals(11L, sent.get("consumerId").getAsLong());
        JsonArray details = sent.getAsJsonArray("details");
        assertEquals(2, details.size());
        assertEquals(72.5d, details.get(0).getAsJsonObject().get("subAmount").getAsDouble()
                + details.get(1).getAsJsonObject().get("subAmount").getAsDouble(), 0.001);

        session.clear();
        SaleBill saved = session.getSaleBillDao().load(bill.getLid());
        assertEquals(Long.valueOf(5001L), saved.getSerid());
        assertEquals(Integer.valueOf(Constants.BillState.SUBMIT.getValue()), saved.getState());
    }

    @Test
    public void warehouseFromTheUsersListIsShown() throws Exception {
        // the login answer lists the warehouses the user may bill from
        User before = AppCacheManager.getInstance().getUser();
        User user = new Gson().fromJson("{\"id\":7,\"cid\":1,\"warehouse\":[{\"id\":5,\"name\":\"主仓\",\"type\":0,\"state\":0}]}", User.class);
        user.setSafeToken("tok");
        LoginUser login = new LoginUser();
        login.setUid(7L);
        login.setCid(1L);
        AppCacheManager.getInstance().saveUser(user, login);
        try {
            draft(11L, line(0, null, 1L, 2d, 30d));
            SaleBillActivity activity = open();
            assertEquals("主仓", ((TextView) activity.findViewById(R.id.tv_selectck)).getText().toString());
        } finally {
            AppCacheManager.getInstance().saveUser(before, login);
        }
    }

    @Test
    public void billWithoutCustomerOrLinesIsRefused() throws Exception {
        draft(null, line(0, null, 1L, 2d, 30d));
        SaleBillActivity noCustomer = open();
        noCustomer.save(false);
        assertEquals(noCustomer.getString(R.string.msg_salebill_error1), ShadowToast.getTextOfLatestToast());
        // the blank customer row shows 请选择客户 and opens the customer picker
        ClickSupport.forgetLastClick();
        ClickSupport.tap(noCustomer.findViewById(R.id.ll_sele_coustom));
        assertEquals(SelectCustomerActivity.class.getName(),
                shadowOf(noCustomer).getNextStartedActivity().getComponent().getClassName());
        noCustomer.finish();

        session.getSaleBillDao().deleteAll();
        session.getSaleBillDetailDao().deleteAll();
        draft(11L);
        SaleBillActivity empty = open();
        empty.save(false);
        assertEquals(empty.getString(R.string.msg_salebill_error3), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertNull(server.lastRequest("addSaleBill"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void preOrderedGoodsTakeACanCountInTheirDialog() throws Exception {
        // goods 4 comes in boxes of 4 cans of 3 bottles; customer 11 has 2 boxes of it pre-ordered
        Goods goods = BillTestSupport.goods(4L);
        goods.setMidUnitId("M4");
        goods.setMidUnitName("罐");
        goods.setMidUnitFactor(3d);
        session.getGoodsDao().insertOrReplace(goods);
        Files.write(new File(tmp.getRoot(), "data/GETCONSUMERPREORDER.json").toPath(), ("[{\"goodsId\":4,\"goodsName\":\"商品4\","
                + "\"preOrderBillId\":90,\"preOrderBillDetailId\":91,\"leftQuantity\":24,\"price\":2.5,\"pkgPrice\":30,\"midPrice\":7.5}]")
                .getBytes(StandardCharsets.UTF_8));
        draft(11L);
        SaleBillActivity activity = open();
        StubSession.request(server, "getConsumerPreOrder");
        StubSession.settle();

        // the 订货 tab of the goods picker hands back the pre-ordered goods
        goods.setPreOrderBillId(90L);
        goods.setPreOrderBillDetailId(91L);
        activity.onActivityResult(1003, 1018, new Intent().putExtra("json", new Gson().toJson(Collections.singletonList(goods))));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.tv_goodtitle);
        ClickSupport.assertInSight(name);
        assertEquals("商品4", name.getText().toString());
        // what is left of the pre-order shows, and a pre-order line offers no gift count, nor
        // the gift's remark
        TextView left = dialog.findViewById(R.id.tv_preorderstock_num);
        assertEquals("2箱", left.getText().toString());
        assertTrue(left.getHeight() > 0);
        assertFalse(dialog.findViewById(R.id.et_gived_num).isShown());
        assertFalse(dialog.findViewById(R.id.et_give_remark).isShown());
        // goods kept without a production date show no date field, and a bill that reserves no
        // stock no available-stock row
        assertFalse(dialog.findViewById(R.id.et_productdate).isShown());
        assertFalse(dialog.findViewById(R.id.tv_stock_num_text).isShown());
        // the can row, down the form, is scrolled to and typed, and its count shows
        EditText cans = dialog.findViewById(R.id.et_mid_num);
        ClickSupport.type(cans, "5");
        ClickSupport.assertInSight(cans);
        ClickSupport.assertInSight(dialog.findViewById(R.id.b_submit));
        ClickSupport.tap(dialog.findViewById(R.id.b_submit));

        session.clear();
        SaleBillDetail line = session.getSaleBillDetailDao().loadAll().get(0);
        assertEquals("罐", line.getCurrUnitName());
        assertEquals(5d, line.getQuantity(), 0.001);
    }

    /** One 更多 shows, the title bar's, and it opens the bill's menu; the list header's blank chip stays hidden. */
    @Test
    public void onlyTheTitleBarMoreShowsAndOpensTheMenu() throws Exception {
        draft(11L);
        SaleBillActivity activity = open();
        View header = (View) activity.findViewById(R.id.ll_selectck).getParent();
        assertTrue(header.isShown());
        assertFalse(header.findViewById(R.id.navbar_right_more).isShown());
        ClickSupport.tap(activity.findViewById(R.id.navbar_right_more));
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** 整单备注 from the 更多 menu shows only its field, 取消 and 确定, and the remark typed is saved. */
    @Test
    public void wholeBillRemarkShowsOnlyItsFieldAndIsSaved() throws Exception {
        SaleBill bill = draft(11L);
        SaleBillActivity activity = open();
        BillTestSupport.chooseFromMore(activity, R.string.text_all_remark);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.iv_clear, R.id.navbar_back_btn, R.id.navbar_right_btn, R.id.navbar_right_more}) {
            assertFalse(dialog.findViewById(id).isShown());
        }
        ClickSupport.assertInSight(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        ClickSupport.type(dialog.findViewById(R.id.et_num), "下午送货");
        ClickSupport.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        assertFalse(dialog.isShowing());
        session.clear();
        assertEquals("下午送货", session.getSaleBillDao().load(bill.getLid()).getRemark());
    }

    /** A goods line's 备注 on the add-goods page opens the remark list, on a surface, with rows of a touch's room; the remark picked fills the field. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lineRemarkIsPickedFromTheList() throws Exception {
        draft(11L);
        ActivityController<SaleBillActivity> screen = screen();
        SaleBillActivity bill = screen.get();
        ClickSupport.forgetLastClick();
        ClickSupport.tap(bill.findViewById(R.id.b_add_goods));
        SelectGoodsActivity picker = Robolectric.buildActivity(SelectGoodsActivity.class,
                shadowOf(bill).getNextStartedActivityForResult().intent).setup().get();
        ListView goods = picker.findViewById(R.id.lv_goods);
        StubSession.waitFor(() -> goods.getCount() > 1);
        ClickSupport.tap(goods.getChildAt(0));
        ClickSupport.forgetLastClick();
        ClickSupport.tap(picker.findViewById(R.id.b_submit));
        AddGoodsNewActivity add = Robolectric.buildActivity(AddGoodsNewActivity.class,
                shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lines = add.findViewById(R.id.lv_add_goods);
        EditText remark = lines.getLayoutManager().findViewByPosition(0).findViewById(R.id.et_max_remark);

        ClickSupport.scrollToAndTap(remark);
        Dialog remarks = ShadowDialog.getLatestDialog();
        assertEquals("选择备注", ((TextView) remarks.findViewById(R.id.navbar_title_text)).getText().toString());
        ClickSupport.assertOnSurface(remarks);
        ListView list = remarks.findViewById(R.id.lv_add_goods_remark);
        // each row has a touch's room (its words measured as drawn: native graphics)
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue("row " + list.getChildAt(i).getHeight() + " px high", list.getChildAt(i).getHeight() >= 40 * add.getResources().getDisplayMetrics().density);
        }
        TextView discount = list.getChildAt(1).findViewById(R.id.tv_remark);
        assertEquals("打折", discount.getText().toString());
        ClickSupport.tap(discount);
        assertEquals("打折", remark.getText().toString());
        assertFalse(remarks.isShowing());
        // the bill screen, closed, drops the picker's cached common goods (ticked here)
        screen.pause().stop().destroy();
    }

    /** 搜索 on the goods picker opens the search over the picker's rows on a surface of its own. */
    @Test
    public void pickerSearchStandsOnASurface() throws Exception {
        draft(11L);
        SaleBillActivity bill = open();
        ClickSupport.forgetLastClick();
        ClickSupport.tap(bill.findViewById(R.id.b_add_goods));
        SelectGoodsActivity picker = Robolectric.buildActivity(SelectGoodsActivity.class,
                shadowOf(bill).getNextStartedActivityForResult().intent).setup().get();
        StubSession.waitFor(() -> ((ListView) picker.findViewById(R.id.lv_goods)).getCount() > 1);
        ClickSupport.tap(picker.findViewById(R.id.layout_search));
        ClickSupport.assertOnSurface(((DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("search_goods_new_dialog")).getDialog());
    }

    @Test
    public void newBillGetsThreeLinesThroughThePicker() throws Exception {
        SaleBill bill = draft(11L);
        ActivityController<SaleBillActivity> screen = screen();
        BillTestSupport.addLinesThroughPicker(screen, "7", "4", "1");
        SaleBillActivity activity = screen.get();

        BillTestSupport.assertPickedLinesShown(activity, "270.50");

        // the jiao stay on the bill: no discount the role may not give, so it is sent
        activity.save(false);
        JsonObject sent = StubSession.request(server, "addSaleBill").json().getAsJsonObject("reqEntry");
        assertEquals(bill.getBillNo(), sent.get("billNo").getAsString());
        double total = BillTestSupport.sentTotal(sent, 3);
        assertEquals(270.5d, total, 0.001);
    }
}
