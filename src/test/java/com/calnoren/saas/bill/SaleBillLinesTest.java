package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.almevio.library.view.sheet.DialogChooseView;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.mvp.dialogs.AddGoodsSpecifDialog;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.ui.AddGoodsNewActivity;
import com.calnoren.saas.ui.ModifyBillGoodsDialog;
import com.calnoren.saas.ui.SaleBillActivity;
import com.calnoren.saas.ui.SelectGoodsActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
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
 * The lines of a sale bill: a line changed in the goods dialog is stored and the bill total
 * follows it (the line's dialog, opened by a touch, stands on a surface over the bill); goods are added after the bill's only promotion is removed; on submit the stock the server reports is checked (in a warehouse without negative
 * stock), and a whole-bill discount the role may not give stops the bill.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleBillLinesTest {

    private static final long WAREHOUSE = 5L;
    private static final int NORMAL = Constants.BillType.NORMAL.getValue();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private DaoSession session;

    private void start(String stockAnswer, int negativeStock) throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("ADDSALEBILL", "{\"id\":5001,\"currTime\":\"2024-05-01 10:00:00\"}");
        if (stockAnswer != null) {
            answers.put("GETGOODSSTOCK", stockAnswer);
        }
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
        warehouse.setNegativeStockMerge(negativeStock);
        session.getWarehouseDao().insertOrReplace(warehouse);
        session.getGoodsDao().insertOrReplaceInTx(Arrays.asList(BillTestSupport.goods(1L), BillTestSupport.goods(2L)));
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private static SaleBillDetail line(long goodsId, double quantity, double price) {
        SaleBillDetail detail = new SaleBillDetail();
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

    /** A draft for customer 11 in the warehouse with two lines: 2 x 30 and 1 x 12.5. */
    private SaleBill draft(Double discount) {
        SaleBill bill = SaleBillService.getInstance().createNewSaleBill(NORMAL);
        bill.setConsumerId(11L);
        bill.setConsumerName("客户A");
        bill.setWarehouseId(WAREHOUSE);
        bill.setWarehouseName("主仓");
        bill.setNowDiscountAmount(discount);
        long lid = session.getSaleBillDao().insertOrReplace(bill);
        SaleBillDetail[] lines = {line(1L, 2d, 30d), line(2L, 1d, 12.5d)};
        for (SaleBillDetail line : lines) {
            line.setLbillId(lid);
            line.setBillNo(bill.getBillNo());
        }
        session.getSaleBillDetailDao().insertInTx(Arrays.asList(lines));
        session.clear();
        return bill;
    }

    private static SaleBillActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleBillActivity.class);
        intent.putExtra("billType", NORMAL);
        SaleBillActivity activity = Robolectric.buildActivity(SaleBillActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Submits through the confirm dialog, as the submit button does. */
    private static void submit(SaleBillActivity activity) {
        activity.findViewById(R.id.navbar_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.action_confirm_txt).performClick();
    }

    /** Changes the quantity of the first line in the goods dialog. */
    private static void changeFirstLine(SaleBillActivity activity, String quantity) {
        ListView list = activity.findViewById(R.id.listView);
        // row 0 is the bill header
        list.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ClickSupport.type(dialog.findViewById(R.id.et_dia_num), quantity);
        dialog.findViewById(R.id.b_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changedLineIsStoredAndTotalled() throws Exception {
        start(null, 7);
        BillTestSupport.insertCashAccount();
        SaleBill bill = draft(null);
        SaleBillActivity activity = open();
        changeFirstLine(activity, "3");

        session.clear();
        SaleBillDetail stored = session.getSaleBillDetailDao().queryBuilder().list().stream()
                .filter(d -> d.getGoodsId() == 1L).findFirst().get();
        assertEquals(3d, stored.getQuantity(), 0.001);
        assertEquals(90d, stored.getSubAmount(), 0.001);
        assertEquals(102.5d, Double.parseDouble(((TextView) activity.findViewById(R.id.tv_heji)).getText().toString()), 0.001);
        assertEquals(102.5d, session.getSaleBillDao().load(bill.getLid()).getTotalAmount(), 0.001);
        // the bill is paid into the cash account, sent by its own name
        submit(activity);
        assertEquals("现金", StubSession.request(server, "addSaleBill").json().getAsJsonObject("reqEntry").get("pay1AccountName").getAsString());
    }

    /** A line stored without its unit takes the unit picked in its dialog. */
    @Test
    public void lineWithoutAUnitTakesThePickedUnit() throws Exception {
        start(null, 7);
        draft(null);
        SaleBillDetail noUnit = session.getSaleBillDetailDao().queryBuilder().list().stream()
                .filter(d -> d.getGoodsId() == 1L).findFirst().get();
        noUnit.setCurrUnitId(null);
        session.getSaleBillDetailDao().update(noUnit);
        session.clear();
        ListView list = open().findViewById(R.id.listView);
        // row 0 is the bill header
        list.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ClickSupport.tap(dialog.findViewById(R.id.spinner));
        ListView units = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // 瓶, the goods' base unit
        ClickSupport.tap(units.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.b_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        session.clear();
        assertEquals("B1", session.getSaleBillDetailDao().queryBuilder().list().stream()
                .filter(d -> d.getGoodsId() == 1L).findFirst().get().getCurrUnitId());
    }

    /** A touch on a line opens its dialog over the bill on a surface of its own. */
    @Test
    public void touchedLineOpensItsDialogOnASurface() throws Exception {
        start(null, 7);
        draft(null);
        SaleBillActivity activity = open();
        ClickSupport.forgetLastClick();
        // row 0 is the bill header; the list shows its end
        ListView list = activity.findViewById(R.id.listView);
        list.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ClickSupport.tap(list.getChildAt(1 - list.getFirstVisiblePosition()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ModifyBillGoodsDialog);
        ClickSupport.assertOnSurface(dialog);
    }

    @Test
    public void lineIsAddedAfterTheOnlyPromotionIsRemoved() throws Exception {
        start(null, 7);
        // a draft whose only line belongs to a promotion
        SaleBill bill = SaleBillService.getInstance().createNewSaleBill(NORMAL);
        bill.setConsumerId(11L);
        bill.setConsumerName("客户A");
        bill.setWarehouseId(WAREHOUSE);
        bill.setWarehouseName("主仓");
        SaleBillDetail promoted = line(1L, 2d, 30d);
        promoted.setLbillId(session.getSaleBillDao().insertOrReplace(bill));
        promoted.setBillNo(bill.getBillNo());
        promoted.setDetailAttachmentNum(5L);
        session.getSaleBillDetailDao().insert(promoted);
        SalePromotionDetail promotion = new SalePromotionDetail();
        promotion.setDetailAttachmentNum(5L);
        promotion.setPromotionSeq(1L);
        session.getSalePromotionDetailDao().insert(promotion);
        session.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleBillActivity.class);
        intent.putExtra("billType", NORMAL);
        ActivityController<SaleBillActivity> controller = Robolectric.buildActivity(SaleBillActivity.class, intent).setup();
        SaleBillActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // the promotion is removed with a long press, then goods 2 comes back from the goods page
        ListView list = activity.findViewById(R.id.listView);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogChooseView) f.getView().findViewById(R.id.pub_dialog_pos).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Goods added = BillTestSupport.goods(2L);
        added.setPkgQuantity(1d);
        added.setPkgRealPrice(12.5d);
        DataValue.submitGoods = Collections.singletonList(added);
        controller.pause().resume();

        assertEquals(12.5d, Double.parseDouble(((TextView) activity.findViewById(R.id.tv_heji)).getText().toString()), 0.001);
    }

    /** Goods 3 comes in two flavours; its 口味 opens the flavour dialog, on a surface, and the boxes typed there reach the line. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void flavourQuantitiesReachTheLine() throws Exception {
        start(null, 7);
        Goods lemon = BillTestSupport.goods(31L);
        Goods peach = BillTestSupport.goods(32L);
        for (Goods flavour : Arrays.asList(lemon, peach)) {
            flavour.setParentId(3L);
            flavour.setParentState(2);
        }
        lemon.setSpecifications1("柠檬");
        peach.setSpecifications1("蜜桃");
        session.getGoodsDao().insertOrReplaceInTx(Arrays.asList(BillTestSupport.goods(3L), lemon, peach));
        Files.write(new File(tmp.getRoot(), "data/LIST_TOPN_GOODS_LIST.json").toPath(), BillTestSupport.TOP_GOODS.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(tmp.getRoot(), "data/GETGOODSTYPELIST.json").toPath(), BillTestSupport.CATALOG.getBytes(StandardCharsets.UTF_8));
        draft(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleBillActivity.class).putExtra("billType", NORMAL);
        ActivityController<SaleBillActivity> bill = Robolectric.buildActivity(SaleBillActivity.class, intent).setup();

        // the goods picker: 商品3 ticked, then 下一步
        ClickSupport.forgetLastClick();
        bill.get().findViewById(R.id.b_add_goods).performClick();
        Intent toPicker = shadowOf(bill.get()).getNextStartedActivityForResult().intent;
        SelectGoodsActivity picker = Robolectric.buildActivity(SelectGoodsActivity.class, toPicker).setup().get();
        StubSession.waitFor(() -> ((ListView) picker.findViewById(R.id.lv_goods)).getCount() > 2);
        ListView goods = picker.findViewById(R.id.lv_goods);
        goods.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        ClickSupport.forgetLastClick();
        ClickSupport.tap(goods.getChildAt(2 - goods.getFirstVisiblePosition()));
        ClickSupport.forgetLastClick();
        ClickSupport.tap(picker.findViewById(R.id.b_submit));
        Intent toAdd = shadowOf(picker).getNextStartedActivityForResult().intent;
        AddGoodsNewActivity add = Robolectric.buildActivity(AddGoodsNewActivity.class, toAdd).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View row = ((RecyclerView) add.findViewById(R.id.lv_add_goods)).getLayoutManager().findViewByPosition(0);
        TextView taste = row.findViewById(R.id.tv_selectSpec);
        assertEquals("口味", taste.getText().toString());
        ClickSupport.tap(taste);
        Dialog flavours = ((AddGoodsSpecifDialog) add.getSupportFragmentManager().findFragmentByTag("AddGoodsSpecifDialog")).getDialog();
        ClickSupport.assertOnSurface(flavours);
        RecyclerView.LayoutManager flavourRows = ((RecyclerView) flavours.findViewById(R.id.lv_add_goods_specif)).getLayoutManager();
        ClickSupport.type(flavourRows.findViewByPosition(0).findViewById(R.id.et_pkgNum), "2");
        ClickSupport.type(flavourRows.findViewByPosition(1).findViewById(R.id.et_pkgNum), "1");
        ClickSupport.tap(flavours.findViewById(R.id.b_submit));
        // the line takes the boxes of both flavours
        assertEquals("3", ((TextView) row.findViewById(R.id.et_max_num)).getText().toString());
    }

    @Test
    public void stockTheServerReportsIsChecked() throws Exception {
        // 10 bottles left of goods 1, the bill wants 2 boxes of 12
        start("[{\"goodsId\":1,\"warehouseId\":5,\"availableQuantity\":10},{\"goodsId\":2,\"warehouseId\":5,\"availableQuantity\":100}]", 0);
        draft(null);
        SaleBillActivity activity = open();
        // a line raised past the stock known here is not taken
        changeFirstLine(activity, "3");
        assertEquals(activity.getString(R.string.msg_overstock_modgood), ShadowToast.getTextOfLatestToast());
        session.clear();
        assertEquals(1, session.getSaleBillDetailDao().queryBuilder().list().stream()
                .filter(d -> d.getGoodsId() == 1L && d.getQuantity() == 2d).count());

        submit(activity);
        StubSession.request(server, "getGoodsStock");
        assertEquals(activity.getString(R.string.tips_some_goods_no_stock), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("addSaleBill"));
    }

    @Test
    public void discountWithoutTheRightIsRefused() throws Exception {
        start(null, 7);
        draft(5d);
        SaleBillActivity activity = open();
        activity.save(false);
        assertEquals(activity.getString(R.string.msg_bill_nodiscount_right), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertNull(server.lastRequest("addSaleBill"));
    }
}
