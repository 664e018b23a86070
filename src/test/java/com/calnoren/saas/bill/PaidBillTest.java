package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.ui.PaidBillActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * A receipt from a customer's bill: the customer's two debts are loaded from GETDEBTSALEBILL, the
 * amount received is spread over them in order and posted as ADDPAIDBILL, returns set off
 * against them; a receipt with nothing received is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidBillTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private File data;

    @Before
    public void setUp() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("GETDEBTSALEBILL", "[" + debt(501, "XS-501", 100) + "," + debt(502, "XS-502", 50) + "]");
        answers.put("ADDPAIDBILL", "{\"id\":8001,\"currTime\":\"2024-05-04 10:00:00\"}");
        data = tmp.newFolder("data");
        server = BillTestSupport.startServer(data, answers);
        BillTestSupport.insertCashAccount();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String debt(long id, String billNo, double left) {
        return "{\"id\":" + id + ",\"billNo\":\"" + billNo + "\",\"workTime\":\"2024-04-01 09:30\",\"totalAmount\":" + left
                + ",\"leftAmount\":" + left + ",\"paidAmount\":0,\"discountAmount\":0}";
    }

    private PaidBillActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaidBillActivity.class);
        intent.putExtra("FROM_BILL", true);
        intent.putExtra("customerId", "11");
        intent.putExtra("customerName", "客户A");
        PaidBillActivity activity = Robolectric.buildActivity(PaidBillActivity.class, intent).setup().get();
        StubSession.request(server, "getDebtSaleBill");
        return activity;
    }

    /** Confirms the save dialog; the button's action and the next click wait for the main looper. */
    private static void confirmSave() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enters the amount received, all in cash, in the pay method dialog, saves and returns what was posted. */
    private JsonObject receive(PaidBillActivity activity, String amount) throws Exception {
        pay(activity, null, amount);
        ClickSupport.forgetLastClick();
        activity.findViewById(R.id.navbar_right_btn).performClick();
        confirmSave();
        return StubSession.request(server, "addPaidBill").json().getAsJsonObject("reqEntry");
    }

    /** Enters the discount (where given) and the amount received, all in cash, in the pay method dialog. */
    private static void pay(PaidBillActivity activity, String discount, String amount) throws Exception {
        ClickSupport.forgetLastClick();
        ClickSupport.tap(activity.findViewById(R.id.pay_method_btn));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("pay_method_dialog");
        View root = dialog.getView();
        ViewGroup amounts = root.findViewById(R.id.amounts_layout);
        ViewGroup accounts = root.findViewById(R.id.accounts_layout);
        // each row as wide as its list, the amount typed shows whole
        for (View row : new View[]{amounts.getChildAt(amounts.getChildCount() - 1), accounts.getChildAt(0)}) {
            assertEquals(amounts.getWidth(), row.getWidth());
            TextView field = row.findViewById(R.id.tv_account_money);
            ClickSupport.type(field, amount);
            assertEquals(amount, field.getText().toString());
        }
        if (discount != null) {
            // the discount, 本次优惠, stands above the amount received
            ClickSupport.type(amounts.getChildAt(0).findViewById(R.id.tv_account_money), discount);
        }
        ClickSupport.tap(root.findViewById(R.id.confirm_txt));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static double paid(JsonArray details, int row) {
        return details.get(row).getAsJsonObject().get("nowPaidAmount").getAsDouble();
    }

    @Test
    public void receivedAmountIsSpreadOverTheDebtsAndPosted() throws Exception {
        JsonObject sent = receive(open(), "120");
        assertEquals(11L, sent.get("consumerId").getAsLong());
        assertEquals(120d, sent.get("nowPaidAmount").getAsDouble(), 0.001);
        assertEquals(21L, sent.get("cashAccountId").getAsLong());
        assertEquals(120d, sent.get("cashAmount").getAsDouble(), 0.001);
        JsonArray details = sent.getAsJsonArray("details");
        assertEquals(2, details.size());
        // the first debt is paid off, the rest goes to the second
        assertEquals(100d, paid(details, 0), 0.001);
        assertEquals(20d, paid(details, 1), 0.001);
        assertEquals(30d, details.get(1).getAsJsonObject().get("leftAmount").getAsDouble(), 0.001);
    }

    /** The receipt kept on the device holds the customer it settles, which its reopening reads. */
    @Test
    public void savedReceiptKeepsTheCustomerItSettles() throws Exception {
        PaidBillActivity activity = open();
        receive(activity, "120");
        StubSession.waitFor(activity::isFinishing);
        DaoSessionUtil.getDaoSession().clear();
        SaleBill saved = DaoSessionUtil.getDaoSession().getSaleBillDao().loadAll().get(0);
        assertEquals(Long.valueOf(11L), saved.getSettleConsumerId());
    }

    @Test
    public void returnsAreSetOffAgainstTheDebts() throws Exception {
        // a return (TH) of 30 is owed to the customer
        Files.write(new File(data, "GETDEBTSALEBILL.json").toPath(),
                ("[" + debt(501, "XS-501", 100) + "," + debt(503, "TH-503", 30) + "]").getBytes(StandardCharsets.UTF_8));
        JsonArray details = receive(open(), "50").getAsJsonArray("details");
        // the return is taken in full, so 80 goes to the sale
        assertEquals(80d, paid(details, 0), 0.001);
        assertEquals(20d, details.get(0).getAsJsonObject().get("leftAmount").getAsDouble(), 0.001);
        assertEquals(-30d, paid(details, 1), 0.001);
    }

    @Test
    public void aDebtRowTakesTheAmountReceivedInItsDialog() throws Exception {
        PaidBillActivity activity = open();
        ListView debts = activity.findViewById(R.id.listView);
        StubSession.waitFor(() -> debts.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        debts.performItemClick(debts.getChildAt(0), 0, 0);
        // the amount received, in the field captioned 本次收款 (the discount has its own, 本次优惠)
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView received = dialog.findViewById(R.id.et_xsje);
        ViewGroup row = (ViewGroup) received.getParent();
        assertEquals(activity.getString(R.string.label_collect_this_time), ((TextView) row.getChildAt(0)).getText().toString());
        ClickSupport.type(received, "60");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View debt = debts.getAdapter().getView(0, null, debts);
        assertEquals("60.00", ((TextView) debt.findViewById(R.id.tv_xsje)).getText().toString());
        assertEquals("40.00", ((TextView) debt.findViewById(R.id.tv_sqjj2)).getText().toString());
    }

    /** A discount lowered after it spilt onto the second debt is spread again from the first. */
    @Test
    public void aLoweredDiscountIsSpreadAgainOverTheDebts() throws Exception {
        AllRights.getInstance().updateRole("{\"allowPreOrderDiscount\":\"1\"}");
        PaidBillActivity activity = open();
        pay(activity, "120", "0");
        pay(activity, "30", "0");
        JsonObject sent = receive(activity, "100");
        assertEquals(30d, sent.get("nowDiscountAmount").getAsDouble(), 0.001);
        JsonArray details = sent.getAsJsonArray("details");
        assertEquals(30d, details.get(0).getAsJsonObject().get("nowDiscountAmount").getAsDouble(), 0.001);
        assertEquals(0d, details.get(1).getAsJsonObject().get("nowDiscountAmount").getAsDouble(), 0.001);
        assertEquals(70d, paid(details, 0), 0.001);
    }

    /** An unapproved receipt from the bill summary, one debt changed in its dialog, is approved in cash. */
    @Test
    public void aSummaryReceiptChangedInARowIsApprovedInCash() throws Exception {
        // paid into an account this device does not hold; the second debt carries no amounts of this time
        Files.write(new File(data, "GETBILLINFOBYID.json").toPath(), ("{\"bill\":{\"id\":8101,\"billNo\":\"SK-8101\","
                + "\"approveFlag\":0,\"consumerId\":11,\"settleConsumerId\":11,\"origLeftAmount\":150,\"cashAccountId\":22,"
                + "\"cashAmount\":60,\"details\":[{\"saleBillId\":501,\"saleBillNo\":\"XS-501\",\"origTotalAmount\":100,"
                + "\"origLeftAmount\":100,\"origPaidAmount\":0,\"origDiscountAmount\":0,\"nowPaidAmount\":60,\"nowDiscountAmount\":0,"
                + "\"leftAmount\":40},{\"saleBillId\":502,\"saleBillNo\":\"XS-502\",\"origTotalAmount\":50,\"origLeftAmount\":50,"
                + "\"origPaidAmount\":0,\"origDiscountAmount\":0,\"leftAmount\":50}]}}").getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaidBillActivity.class);
        intent.putExtra("lid", 8101L);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        PaidBillActivity activity = Robolectric.buildActivity(PaidBillActivity.class, intent).setup().get();
        ListView debts = activity.findViewById(R.id.listView);
        StubSession.waitFor(() -> debts.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        debts.performItemClick(debts.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ClickSupport.type(dialog.findViewById(R.id.et_xsje), "70");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClickSupport.forgetLastClick();
        ClickSupport.tap(activity.findViewById(R.id.navbar_right_btn));

        JsonObject sent = StubSession.request(server, "approvePaidBill").json().getAsJsonObject("reqEntry");
        assertEquals(70d, sent.get("nowPaidAmount").getAsDouble(), 0.001);
        assertEquals(21L, sent.get("cashAccountId").getAsLong());
        assertEquals(70d, sent.get("cashAmount").getAsDouble(), 0.001);
    }

    @Test
    public void receiptWithNothingReceivedIsRefused() throws Exception {
        PaidBillActivity activity = open();
        ClickSupport.forgetLastClick();
        activity.findViewById(R.id.navbar_right_btn).performClick();
        confirmSave();
        assertEquals(activity.getString(R.string.msg_salebill_error5), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertNull(server.lastRequest("addPaidBill"));
    }
}
