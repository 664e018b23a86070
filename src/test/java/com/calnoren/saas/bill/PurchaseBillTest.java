package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.pojo.CompanyConfig;
import com.calnoren.saas.pojo.server.PurchaseBill;
import com.calnoren.saas.pojo.server.PurchaseBillDetail;
import com.calnoren.saas.ui.PurchaseBillActivity;
import com.calnoren.saas.ui.SelectGoodsActivity;
import com.calnoren.saas.ui.SelectSupplierActivity;
import com.calnoren.saas.report.StubSession;
import com.calnoren.saas.right.AllRights;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * A purchase: the draft with a supplier, a warehouse, a cash payment and one priced line is
 * confirmed on the purchase screen and posted as ADDPURCHASEBILL; one without supplier or
 * warehouse is refused; the supplier picked from the server's list goes onto the draft; the goods
 * picker's 搜索 stands on a surface over the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseBillTest {

    private static final int PURCHASE = Constants.BillType.PURCHASE_ORDER.getValue();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private DaoSession session;

    @Before
    public void setUp() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("ADDPURCHASEBILL", "{\"id\":7001,\"currTime\":\"2024-05-03 08:00:00\"}");
        answers.put("GETGOODSPURCHASEPRICE", "{\"2\":{\"pkgPurchase\":8.5}}");
        answers.put("GETSUPPLIERLIST", "{\"rows\":[{\"id\":31,\"name\":\"供应商A\"},{\"id\":32,\"name\":\"供应商B\",\"contactTel\":\"456\"}]}");
        server = BillTestSupport.startServer(tmp.newFolder("data"), answers);
        session = DaoSessionUtil.getDaoSession();
    }

    @After
    public void stop() {
        server.stop();
    }

    private long draft(Long supplierId, Long warehouseId) {
        PurchaseBill bill = new PurchaseBill();
        bill.setCid(1L);
        bill.setBillNo("CG-1");
        bill.setUuid("u-cg");
        bill.setBillType(PURCHASE);
        bill.setState(Constants.BillState.DRAFT.getValue());
        bill.setRedFlag(0);
        bill.setSupplierId(supplierId);
        bill.setSupplierName(supplierId == null ? null : "供应商A");
        bill.setWarehouseId(warehouseId);
        bill.setWarehouseName(warehouseId == null ? null : "主仓");
        bill.setAccountJson("[{\"id\":21,\"name\":\"现金\",\"type\":\"c\",\"amount\":60.0}]");
        long lid = session.getPurchaseBillDao().insertOrReplace(bill);
        PurchaseBillDetail detail = new PurchaseBillDetail();
        detail.setBillId(lid);
        detail.setBillNo("CG-1");
        detail.setGoodsId(1L);
        detail.setGoodsName("商品1");
        detail.setWarehouseId(warehouseId);
        detail.setCurrUnitId("P1");
        detail.setCurrUnitName("箱");
        detail.setCurrUnitFactor(12d);
        detail.setQuantity(2d);
        detail.setRealPrice(30d);
        detail.setSubAmount(60d);
        session.getPurachseBillDetailDao().insert(detail);
        session.clear();
        return lid;
    }

    private PurchaseBillActivity open(long lid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseBillActivity.class);
        intent.putExtra("billType", PURCHASE);
        intent.putExtra("lid", lid);
        return Robolectric.buildActivity(PurchaseBillActivity.class, intent).setup().get();
    }

    @Test
    public void purchaseWithOneLineIsPosted() throws Exception {
        long lid = draft(31L, 5L);
        PurchaseBillActivity activity = open(lid);
        activity.findViewById(R.id.navbar_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.pub_dialog_pos).performClick();

        StubServer.Received request = StubSession.request(server, "addPurchaseBill");
        JsonObject sent = request.json().getAsJsonObject("reqEntry");
        assertEquals("CG-1", sent.get("billNo").getAsString());
        assertEquals(31L, sent.get("supplierId").getAsLong());
        assertEquals(1, sent.getAsJsonArray("details").size());
        // the cash account goes into the cash slot
        assertEquals(21L, sent.get("cashAccountId").getAsLong());
        assertEquals(60d, sent.get("cashAmount").getAsDouble(), 0.001);

        session.clear();
        PurchaseBill saved = session.getPurchaseBillDao().load(lid);
        assertEquals(Integer.valueOf(Constants.BillState.SUBMIT.getValue()), saved.getState());
        assertEquals(Long.valueOf(7001L), saved.getOrderBillId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedGoodsTakeATypedQuantityAndPrice() throws Exception {
        // a buyer whose role may see purchase prices: the price field is open to typing
        AllRights.getInstance().updateRole("{\"viewCostPrice\":1}");
        long lid = draft(31L, 5L);
        PurchaseBillActivity activity = open(lid);
        activity.onActivityResult(1003, 1004, new Intent().putExtra("json",
                "[{\"id\":2,\"name\":\"商品2\",\"pkgUnitId\":\"P2\",\"pkgUnitName\":\"箱\",\"unitFactor\":6}]"));
        Dialog add = ShadowDialog.getLatestDialog();
        ViewGroup lines = add.findViewById(R.id.layout_good_list);
        // the rows come once the supplier's price is back
        StubSession.waitFor(() -> lines.getChildCount() > 0);
        View line = lines.getChildAt(0);
        ClickSupport.type(line.findViewById(R.id.et_num), "4");
        ClickSupport.type(line.findViewById(R.id.et_price), "9");
        ClickSupport.forgetLastClick();
        ClickSupport.tap(add.findViewById(R.id.b_submit));

        session.clear();
        PurchaseBillDetail added = session.getPurachseBillDetailDao().loadAll().stream().filter(d -> d.getGoodsId() == 2L).findFirst().get();
        assertEquals(4d, added.getQuantity(), 0.001);
        assertEquals(9d, added.getRealPrice(), 0.001);
    }

    /** A line whose goods are not on the device opens (goods discount on, purchase prices seen) and closes. */
    @Test
    public void lineOfGoodsNotOnTheDeviceOpens() throws Exception {
        CompanyConfig config = new CompanyConfig();
        config.setOpenGoodsDiscount(true);
        AppCache.getInstance().setCompanyConfig(config);
        AllRights.getInstance().updateRole("{\"viewCostPrice\":1}");
        try {
            long lid = draft(31L, 5L);
            PurchaseBillActivity activity = open(lid);
            ListView lines = activity.findViewById(R.id.pb_listView);
            // the row after the header
            lines.performItemClick(lines.getAdapter().getView(1, null, lines), 1, 0);
            Dialog edit = ShadowDialog.getLatestDialog();
            assertTrue(edit.isShowing());
            ClickSupport.tap(edit.findViewById(R.id.navbar_back_btn));
            assertFalse(edit.isShowing());
        } finally {
            AppCache.getInstance().setCompanyConfig(new CompanyConfig());
        }
    }

    /** 搜索 on the goods picker opens the search over the picker's controls on a surface of its own. */
    @Test
    public void pickerSearchStandsOnASurface() throws Exception {
        PurchaseBillActivity bill = open(draft(31L, 5L));
        ClickSupport.forgetLastClick();
        ClickSupport.tap(bill.findViewById(R.id.b_add_goods));
        SelectGoodsActivity picker = Robolectric.buildActivity(SelectGoodsActivity.class,
                shadowOf(bill).getNextStartedActivityForResult().intent).setup().get();
        ClickSupport.forgetLastClick();
        ClickSupport.tap(picker.findViewById(R.id.layout_search));
        ClickSupport.assertOnSurface(((DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("search_goods_dialog")).getDialog());
    }

    @Test
    public void purchaseWithoutSupplierOrWarehouseIsRefused() throws Exception {
        PurchaseBillActivity noSupplier = open(draft(null, 5L));
        noSupplier.findViewById(R.id.navbar_right_btn).performClick();
        assertEquals(noSupplier.getString(R.string.msg_purchasebill_error1), ShadowToast.getTextOfLatestToast());
        noSupplier.finish();

        PurchaseBillActivity noWarehouse = open(draft(31L, null));
        noWarehouse.findViewById(R.id.navbar_right_btn).performClick();
        assertEquals(noWarehouse.getString(R.string.msg_salebill_error2), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertNull(server.lastRequest("addPurchaseBill"));
    }

    /** With no supplier on the server yet the screen says so, and a search typed then leaves it standing. */
    @Test
    public void supplierSearchWithNoSuppliersKeepsTheScreen() throws Exception {
        Files.write(new File(tmp.getRoot(), "data/GETSUPPLIERLIST.json").toPath(),
                "{\"rows\":[]}".getBytes(StandardCharsets.UTF_8));
        SelectSupplierActivity select = Robolectric.buildActivity(SelectSupplierActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectSupplierActivity.class)).setup().get();
        StubSession.request(server, "getSupplierList");
        assertEquals("未获取到供应商数据", ShadowToast.getTextOfLatestToast());

        ClickSupport.type(select.findViewById(R.id.et_seach_sj), "供应商");
        assertFalse(select.isFinishing());
    }

    @Test
    public void supplierPickedFromTheListGoesOntoTheDraft() throws Exception {
        long lid = draft(31L, 5L);
        PurchaseBillActivity bill = open(lid);
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), SelectSupplierActivity.class);
        pick.putExtra("allowUnselect", "noallowed");
        pick.putExtra("SUPPLERID", 31L);
        SelectSupplierActivity select = Robolectric.buildActivity(SelectSupplierActivity.class, pick).setup().get();
        StubSession.request(server, "getSupplierList");
        // the current supplier comes preselected; the second row (after the header) is picked instead
        ListView list = select.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        ClickSupport.forgetLastClick();
        select.findViewById(R.id.b_submit).performClick();
        assertEquals(1023, shadowOf(select).getResultCode());

        bill.onActivityResult(1022, 1023, shadowOf(select).getResultIntent());
        session.clear();
        PurchaseBill saved = session.getPurchaseBillDao().load(lid);
        assertEquals(Long.valueOf(32L), saved.getSupplierId());
        assertEquals("供应商B", saved.getSupplierName());
        assertEquals("456", saved.getSupplierPhoneNumber());
    }

    /** For a supplier without prepay entries, the payment typed for the accounts picked is taken. */
    @Test
    public void paymentForPickedAccountsOfASupplierWithoutPrepayIsTaken() throws Exception {
        // a buyer whose role may see purchase prices, and with them the payment
        AllRights.getInstance().updateRole("{\"viewCostPrice\":1}");
        BillTestSupport.insertCashAccount();
        Files.write(new File(tmp.getRoot(), "data/GETSUPPLIERMOREBYID.json").toPath(),
                "{\"prepayAmount\":\"0\",\"debtAmount\":\"20\"}".getBytes(StandardCharsets.UTF_8));
        long lid = draft(31L, 5L);
        PurchaseBill stored = session.getPurchaseBillDao().load(lid);
        stored.setTotalAmount(60d);
        session.getPurchaseBillDao().update(stored);
        session.clear();
        PurchaseBillActivity bill = open(lid);
        StubSession.request(server, "getSupplierMore");
        shadowOf(Looper.getMainLooper()).idle();
        BillTestSupport.chooseFromMore(bill, R.string.text_pay);
        AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
        // the cash account comes back from the account picker
        bill.onActivityResult(29999, 29999, new Intent().putExtra("selectedIdJson", "[21]"));
        ClickSupport.type(pay.findViewById(R.id.et_num), "50");
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("50.00", ((TextView) bill.findViewById(R.id.tv_xianjin)).getText().toString());
    }
}
