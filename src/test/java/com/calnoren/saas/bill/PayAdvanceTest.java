package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.mvp.bill.payadvance.PayAdvanceActivity;
import com.calnoren.saas.pojo.PrintInfo;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.PayAdvance;
import com.calnoren.saas.print.PairedPrinter;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An advance receipt: the customer is picked, its last used advance account comes preselected from
 * the server, 100 received in cash is posted as ADDCONSUMERPREPAYBILL; amounts that do not add up
 * to the advance are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PayAdvanceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private DaoSession session;

    @Before
    public void setUp() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("GET_LAST_USED_PREPAYACCOUNT", "{\"lastestAccountId\":31}");
        answers.put("ADDCONSUMERPREPAYBILL", "{\"id\":9001,\"currTime\":\"2024-05-05 11:00:00\"}");
        server = BillTestSupport.startServer(tmp.newFolder("data"), answers);
        session = DaoSessionUtil.getDaoSession();
        session.getAccountDao().insertOrReplace(account(21L, "现金", "c"));
        session.getAccountDao().insertOrReplace(account(31L, "预收款", "pg"));
    }

    @After
    public void stop() {
        server.stop();
        AppCache.getInstance().setPrintInfo(null);
    }

    private static Account account(long id, String name, String type) {
        Account account = new Account();
        account.setId(id);
        account.setCid(1L);
        account.setName(name);
        account.setType(type);
        account.setState(0);
        return account;
    }

    /** A new advance receipt for customer 11, with the amounts typed in. */
    private PayAdvanceActivity fill(String advance, String cash) throws Exception {
        ClickSupport.forgetLastClick();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayAdvanceActivity.class);
        intent.putExtra("fromType", 1);
        PayAdvanceActivity activity = Robolectric.buildActivity(PayAdvanceActivity.class, intent).setup().get();
        Intent picked = new Intent();
        picked.putExtra("id", "11");
        picked.putExtra("name", "客户A");
        activity.onActivityResult(1001, 1002, picked);
        StubSession.request(server, "getLastestPrepayAccount");
        ((EditText) activity.findViewById(R.id.et_amountCollected)).setText(advance);
        ((EditText) activity.findViewById(R.id.et_pay_cash)).setText(cash);
        activity.findViewById(R.id.navbar_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void advanceReceiptIsPosted() throws Exception {
        fill("100", "100");
        ShadowDialog.getLatestDialog().findViewById(R.id.pub_dialog_pos).performClick();

        StubServer.Received request = StubSession.request(server, "addConsumerPrepayBill");
        JsonObject sent = request.json().getAsJsonObject("reqEntry");
        assertEquals(11L, sent.get("consumerId").getAsLong());
        assertEquals(11L, sent.get("settleConsumerId").getAsLong());
        assertEquals(31L, sent.get("prepayAccountId").getAsLong());
        assertEquals(100d, sent.get("prepayAmount").getAsDouble(), 0.001);
        assertEquals(21L, sent.get("cashAccountId").getAsLong());
        assertEquals(100d, sent.get("paidAmount").getAsDouble(), 0.001);
        assertTrue(sent.get("id") == null || sent.get("id").isJsonNull());

        session.clear();
        List<PayAdvance> saved = session.getPayAdvanceDao().loadAll();
        assertEquals(1, saved.size());
        assertEquals(Long.valueOf(9001L), saved.get(0).getSerid());
        assertEquals(Integer.valueOf(Constants.BillState.SUBMIT.getValue()), saved.get(0).getState());

        // an update that carries the settle consumer is stored too
        PayAdvance bill = saved.get(0);
        bill.setSettleConsumerId(11L);
        bill.setSettleConsumerName("客户A");
        bill.setRemark("已结清");
        session.getPayAdvanceDao().updateEntity(bill);
        session.clear();
        assertEquals("已结清", session.getPayAdvanceDao().loadAll().get(0).getRemark());
    }

    @Test
    public void submittedAdvanceReceiptIsPrintedOnTheChosenPrinter() throws Exception {
        PairedPrinter printer = PairedPrinter.choosePrinter();
        PrintInfo printInfo = new PrintInfo();
        printInfo.setIsprint(true);
        AppCache.getInstance().setPrintInfo(printInfo);
        PayAdvanceActivity activity = fill("100", "100");
        ClickSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.pub_dialog_pos));

        assertTrue(PairedPrinter.await(() -> printer.text("gbk").contains("客户A")));
        String text = printer.text("gbk");
        assertTrue(text, text.contains("100"));
        assertEquals(activity.getString(R.string.submit_bill_suc), ShadowToast.getTextOfLatestToast());
        session.clear();
        assertEquals(Integer.valueOf(Constants.BillState.SUBMIT.getValue()), session.getPayAdvanceDao().loadAll().get(0).getState());
    }

    @Test
    public void cashReceiptWithoutACashAccountIsPosted() throws Exception {
        session.getAccountDao().deleteByKey(21L);
        fill("100", "100");
        ShadowDialog.getLatestDialog().findViewById(R.id.pub_dialog_pos).performClick();

        JsonObject sent = StubSession.request(server, "addConsumerPrepayBill").json().getAsJsonObject("reqEntry");
        assertEquals(100d, sent.get("paidAmount").getAsDouble(), 0.001);
    }

    @Test
    public void amountsThatDoNotAddUpAreRefused() throws Exception {
        PayAdvanceActivity activity = fill("100", "90");
        assertEquals(activity.getString(R.string.amount_error), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertNull(server.lastRequest("addConsumerPrepayBill"));
    }
}
