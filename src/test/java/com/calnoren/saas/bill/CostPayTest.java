package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.pojo.server.CostPay;
import com.calnoren.saas.right.Button;
import com.calnoren.saas.ui.CostPayActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The expense bill: its draft lines are posted as ADDEXPENDITUREBILL with their total and leave
 * the local drafts; 多种支付方式 splits a customer's bill into paid and owed; a bill without lines,
 * or a user without the expense submit right, is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CostPayTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private DaoSession session;

    @Before
    public void setUp() throws Exception {
        server = BillTestSupport.startServer(tmp.newFolder("data"),
                Collections.singletonMap("ADDEXPENDITUREBILL", "{\"id\":6001}"));
        session = DaoSessionUtil.getDaoSession();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static CostPay cost(Long id, double amount) {
        CostPay pay = new CostPay();
        pay.setId(id);
        pay.setCid(1L);
        pay.setUid(7L);
        pay.setState(0);
        pay.setBillNo("FY1");
        pay.setCostTypeId(3L);
        pay.setCostTypeName("陈列费");
        pay.setExpenditureAmount(amount);
        return pay;
    }

    private static CostPayActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CostPayActivity.class);
        return Robolectric.buildActivity(CostPayActivity.class, intent).setup().get();
    }

    private static CostPayActivity openAndSubmit() {
        CostPayActivity activity = open();
        activity.findViewById(R.id.navbar_right_btn).performClick();
        return activity;
    }

    /** A new line as the add page hands it back. */
    private static void addLine(CostPayActivity activity, double amount) {
        ClickSupport.tap(activity.findViewById(R.id.button_add));
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(add.intent, 999, new Intent().putExtra("SERIAL_OBJ", cost(null, amount)));
    }

    @Test
    public void expenseLinesArePosted() throws Exception {
        // the lines are added on a bill with no stored lines yet
        CostPayActivity activity = open();
        ClickSupport.tap(activity.findViewById(R.id.choose_customer_layout));
        ShadowActivity.IntentForResult customer = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(customer.intent, 1002, new Intent().putExtra("id", "21").putExtra("name", "好又多"));
        addLine(activity, 10d);
        addLine(activity, 25d);
        ListView lines = activity.findViewById(R.id.cost_infos);
        assertEquals(2, lines.getAdapter().getCount() - lines.getHeaderViewsCount());
        activity.findViewById(R.id.navbar_right_btn).performClick();

        StubServer.Received request = StubSession.request(server, "addExpenditureBill");
        JsonObject bill = request.json().getAsJsonObject("reqEntry");
        assertEquals("FY1", bill.get("billNo").getAsString());
        assertTrue(bill.toString(), bill.toString().contains("好又多"));
        assertEquals(2, bill.getAsJsonArray("details").size());
        assertEquals(35d, bill.get("totalAmount").getAsDouble(), 0.001);
        session.clear();
        assertTrue(session.getCostPayDao().loadAll().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void morePayMethodsSplitIsPosted() throws Exception {
        // a customer's stored bill of 35 from the cash account: 10 of it stays owed
        BillTestSupport.insertCashAccount();
        for (CostPay pay : new CostPay[]{cost(5L, 10d), cost(6L, 25d)}) {
            pay.setConsumerId(9L);
            pay.setConsumerName("王记");
            pay.setPayAmountId(21L);
            pay.setNowLeftAmount(0d);
            session.getCostPayDao().insertOrReplace(pay);
        }
        CostPayActivity activity = open();
        ClickSupport.tap(activity.findViewById(R.id.tv_morePay));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the sheet only drops its title: it sets no lock-screen flag
        assertEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        ViewGroup debtList = dialog.findViewById(R.id.ll_defaultpay_list);
        // the debt row fills its list and the typed debt shows whole
        assertEquals(debtList.getWidth(), debtList.getChildAt(0).getWidth());
        EditText debt = debtList.findViewById(R.id.tv_account_money);
        ClickSupport.type(debt, "10");
        assertEquals("10", debt.getText().toString());
        EditText paid = dialog.findViewById(R.id.ll_pay_list).findViewById(R.id.tv_account_money);
        assertEquals("25", paid.getText().toString());
        ClickSupport.tap(dialog.findViewById(R.id.submit_btn));
        activity.findViewById(R.id.navbar_right_btn).performClick();

        JsonObject bill = StubSession.request(server, "addExpenditureBill").json().getAsJsonObject("reqEntry");
        assertEquals(10d, bill.get("nowLeftAmount").getAsDouble(), 0.001);
        assertEquals(25d, bill.get("payAmount").getAsDouble(), 0.001);
    }

    @Test
    public void billTheServerRefusesKeepsItsLines() throws Exception {
        java.nio.file.Files.write(new java.io.File(tmp.getRoot(), "data/ADDEXPENDITUREBILL.json").toPath(),
                "{\"result\":false,\"info\":\"单据提交失败\",\"errCode\":\"1\"}".getBytes("UTF-8"));
        session.getCostPayDao().insertOrReplace(cost(5L, 10d));
        CostPayActivity activity = openAndSubmit();

        StubSession.request(server, "addExpenditureBill");
        StubSession.settle();
        assertEquals("单据提交失败", ShadowToast.getTextOfLatestToast());
        session.clear();
        assertEquals(1, session.getCostPayDao().loadAll().size());
        assertEquals(Integer.valueOf(0), session.getCostPayDao().loadAll().get(0).getState());
    }

    @Test
    public void emptyBillOrNoRightIsRefused() throws Exception {
        CostPayActivity empty = openAndSubmit();
        assertEquals(empty.getString(R.string.msg_costpay_submit_fail), ShadowToast.getTextOfLatestToast());
        ClickSupport.forgetLastClick();
        ClickSupport.tap(empty.findViewById(R.id.navbar_back_btn));
        assertTrue(empty.isFinishing());

        Button submitButton = new Button();
        submitButton.setId(174L);
        submitButton.setRightId(10023);
        submitButton.setUsed(false);
        session.getButtonRightDao().insertOrReplace(submitButton);
        session.getCostPayDao().insertOrReplace(cost(5L, 10d));
        CostPayActivity noRight = openAndSubmit();
        assertEquals(noRight.getString(R.string.no_right), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertNull(server.lastRequest("addExpenditureBill"));
    }
}
