package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.pojo.server.CostAgreement;
import com.calnoren.saas.pojo.server.CostAgreementDetail;
import com.calnoren.saas.ui.CostAgreementActivity;
import com.calnoren.saas.ui.SelectAgreementActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cost contracts: the draft contract with one line is confirmed and posted as ADDCOSTCONTRACT; one
 * without customer or without lines is refused; a usable contract line is picked for an expense.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CostAgreementTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private DaoSession session;

    @Before
    public void setUp() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("ADDCOSTCONTRACT", "{\"id\":4001,\"currTime\":\"2024-05-06 12:00:00\"}");
        answers.put("GETCOSTCONTRACTUSABLEDETAIL", "{\"costContractDetailList\":["
                + "{\"id\":77,\"billId\":70,\"billNo\":\"FH-70\",\"leftAmount\":100,\"year\":2024,\"month\":\"5\",\"saleRemark\":\"陈列\"}]}");
        // a saved contract in state 0, awaiting approval
        answers.put("GETBILLINFOBYID", "{\"bill\":{\"id\":4002,\"billNo\":\"FH-2\",\"state\":0,\"approveFlag\":0,\"details\":[]}}");
        server = BillTestSupport.startServer(tmp.newFolder("data"), answers);
        session = DaoSessionUtil.getDaoSession();
    }

    @After
    public void stop() {
        server.stop();
    }

    private long draft(Long consumerId, boolean withLine) {
        CostAgreement bill = new CostAgreement();
        bill.setBillNo("FH-1");
        bill.setUuid("u-fh");
        bill.setCid(1L);
        bill.setLocalState(Constants.BillState.DRAFT.getValue());
        bill.setApproveFlag(0);
        bill.setConsumerId(consumerId);
        bill.setConsumerName(consumerId == null ? null : "客户A");
        bill.setCostTypeId(3L);
        bill.setCostTypeName("陈列费");
        long id = session.getCostAgreementDao().insert(bill);
        if (withLine) {
            CostAgreementDetail detail = new CostAgreementDetail();
            detail.setBillId(id);
            detail.setBillNo("FH-1");
            detail.setGoodsId(1L);
            detail.setGoodsName("商品1");
            detail.setCurrUnitId("P1");
            detail.setCurrUnitName("箱");
            detail.setQuantity(10d);
            detail.setAmount(500d);
            session.getCostAgreementDetailDao().insert(detail);
        }
        session.clear();
        return id;
    }

    /** A line of the contract in packages (箱, 12 瓶 each). */
    private void line(long billId, long goodsId, double quantity) {
        CostAgreementDetail detail = new CostAgreementDetail();
        detail.setBillId(billId);
        detail.setGoodsId(goodsId);
        detail.setGoodsName("商品" + goodsId);
        detail.setPkgUnitId("P" + goodsId);
        detail.setPkgUnitName("箱");
        detail.setPkgUnitFactor(12d);
        detail.setBaseUnitId("B" + goodsId);
        detail.setBaseUnitName("瓶");
        detail.setCurrUnitId("P" + goodsId);
        detail.setCurrUnitName("箱");
        detail.setCurrUnitFactor(12d);
        detail.setQuantity(quantity);
        session.getCostAgreementDetailDao().insert(detail);
    }

    private CostAgreementActivity openAndSubmit() throws Exception {
        ClickSupport.forgetLastClick();
        CostAgreementActivity activity = Robolectric.buildActivity(CostAgreementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CostAgreementActivity.class)).setup().get();
        activity.findViewById(R.id.navbar_right_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog button acts through the main looper
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void contractWithOneLineIsPosted() throws Exception {
        draft(11L, true);
        openAndSubmit();

        StubServer.Received request = StubSession.request(server, "addCostContract");
        JsonObject sent = request.json().getAsJsonObject("reqEntry");
        assertEquals("FH-1", sent.get("billNo").getAsString());
        assertEquals(11L, sent.get("consumerId").getAsLong());
        assertEquals(3L, sent.get("costTypeId").getAsLong());
        JsonArray details = sent.getAsJsonArray("details");
        assertEquals(1, details.size());
        assertEquals(500d, details.get(0).getAsJsonObject().get("amount").getAsDouble(), 0.001);

        session.clear();
        CostAgreement saved = session.getCostAgreementDao().loadAll().get(0);
        assertEquals(Long.valueOf(4001L), saved.getSerid());
        assertEquals(Integer.valueOf(Constants.BillState.SUBMIT.getValue()), saved.getLocalState());
    }

    @Test
    public void lineWithoutAMonthIsPostedWithoutOne() throws Exception {
        draft(11L, true);
        openAndSubmit();

        JsonObject line = StubSession.request(server, "addCostContract").json().getAsJsonObject("reqEntry")
                .getAsJsonArray("details").get(0).getAsJsonObject();
        // the stored line has no month, and none is made up for it
        assertFalse(line.toString(), line.has("month"));
    }

    @Test
    public void contractWithoutCustomerOrLinesIsRefused() throws Exception {
        draft(null, true);
        CostAgreementActivity noCustomer = openAndSubmit();
        assertEquals(noCustomer.getString(R.string.msg_salebill_error1), ShadowToast.getTextOfLatestToast());
        ClickSupport.forgetLastClick();
        ClickSupport.tap(noCustomer.findViewById(R.id.ll_sele_coustom));
        assertEquals(SelectCustomerActivity.class.getName(),
                shadowOf(noCustomer).getNextStartedActivity().getComponent().getClassName());
        noCustomer.finish();

        session.getCostAgreementDao().deleteAll();
        session.getCostAgreementDetailDao().deleteAll();
        draft(11L, false);
        CostAgreementActivity empty = openAndSubmit();
        assertEquals(empty.getString(R.string.msg_salebill_error3), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertNull(server.lastRequest("addCostContract"));
    }

    @Test
    public void contractAwaitingApprovalShowsRejectANewOneDoesNot() throws Exception {
        CostAgreementActivity fresh = Robolectric.buildActivity(CostAgreementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CostAgreementActivity.class)).setup().get();
        assertFalse(fresh.findViewById(R.id.tv_reject).isShown());
        fresh.finish();

        ClickSupport.forgetLastClick();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CostAgreementActivity.class);
        intent.putExtra("lid", 4002L);
        intent.putExtra("isSummary", true);
        CostAgreementActivity approving = Robolectric.buildActivity(CostAgreementActivity.class, intent).setup().get();
        StubSession.waitFor(() -> approving.findViewById(R.id.tv_reject).isShown());
        ClickSupport.tap(approving.findViewById(R.id.tv_reject));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject params = StubSession.request(server, "rejectCostContract").json().getAsJsonObject("params");
        assertEquals("4002", params.get("id").getAsString());
    }

    @Test
    public void usableContractLineIsPickedForAnExpense() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAgreementActivity.class);
        intent.putExtra("costTypeId", 3L);
        intent.putExtra("customerId", 11L);
        intent.putExtra("SETTLE_CUSTOMER_ID", 11L);
        SelectAgreementActivity activity = Robolectric.buildActivity(SelectAgreementActivity.class, intent).setup().get();
        StubServer.Received request = StubSession.request(server, "getCostContractUsableDetail");
        JsonObject params = request.json().getAsJsonObject("params");
        assertEquals("3", params.get("costTypeId").getAsString());
        assertEquals("11", params.get("consumerId").getAsString());

        ListView list = activity.findViewById(R.id.listView);
        shadowOf(Looper.getMainLooper()).idle();
        // row 0 is the list header
        list.performItemClick(null, 1, 0);
        assertEquals(1004, shadowOf(activity).getResultCode());
        Intent picked = shadowOf(activity).getResultIntent();
        assertEquals(77L, picked.getLongExtra("id", 0));
        assertEquals(70L, picked.getLongExtra("billId", 0));
        assertEquals(100d, Double.parseDouble(picked.getStringExtra("amount")), 0.001);
        assertEquals("2024年5月 陈列", picked.getStringExtra("remark"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void goodsLineIsAddedFromThePicker() throws Exception {
        draft(11L, false);
        CostAgreementActivity activity = Robolectric.buildActivity(CostAgreementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CostAgreementActivity.class)).setup().get();
        // the goods picker answers with the picked goods
        Intent picked = new Intent().putExtra("json", "[{\"id\":1,\"name\":\"商品1\",\"pkgUnitId\":\"P1\","
                + "\"pkgUnitName\":\"箱\",\"baseUnitId\":\"B1\",\"baseUnitName\":\"瓶\",\"unitFactor\":12}]");
        activity.onActivityResult(1003, 1004, picked);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.tv_goodtitle);
        ClickSupport.assertInSight(name);
        assertEquals("商品1", name.getText().toString());
        ClickSupport.type(dialog.findViewById(R.id.et_max_num), "10");
        ClickSupport.type(dialog.findViewById(R.id.et_pkg_remark), "陈列");
        ClickSupport.assertInSight(dialog.findViewById(R.id.b_submit));
        ClickSupport.tap(dialog.findViewById(R.id.b_submit));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        session.clear();
        List<CostAgreementDetail> lines = session.getCostAgreementDetailDao().loadAll();
        assertEquals(1, lines.size());
        assertEquals(10d, lines.get(0).getQuantity(), 0.001);
        assertEquals("P1", lines.get(0).getCurrUnitId());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void footerAndBottomAgreeAfterAChangeAndADelete() throws Exception {
        long bill = draft(11L, false);
        line(bill, 1L, 10d);
        line(bill, 2L, 20d);
        ClickSupport.forgetLastClick();
        CostAgreementActivity activity = Robolectric.buildActivity(CostAgreementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CostAgreementActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        TextView bottomCount = activity.findViewById(R.id.tvBottomTotle);
        TextView bottomPkg = activity.findViewById(R.id.tvBottomBig);

        // the first line goes from 10 to 15 箱
        shadowOf(Looper.getMainLooper()).idle();
        ClickSupport.tap(list.getChildAt(1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ClickSupport.type(dialog.findViewById(R.id.et_quantity), "15");
        ClickSupport.tap(dialog.findViewById(R.id.b_submit));
        TextView footer = activity.findViewById(R.id.salebilldetail_totalquantity);
        assertEquals("共2种商品大单位合计：35", footer.getText().toString());
        assertEquals("共2种商品", bottomCount.getText().toString());
        assertEquals("大单位合计：35.00", bottomPkg.getText().toString());

        // the second line is deleted
        ClickSupport.tap(list.getChildAt(2));
        ClickSupport.scrollToAndTap(dialog.findViewById(R.id.tv_delete));
        assertEquals("共1种商品大单位合计：15", footer.getText().toString());
        assertEquals("共1种商品", bottomCount.getText().toString());
        assertEquals("大单位合计：15.00", bottomPkg.getText().toString());
    }
}
