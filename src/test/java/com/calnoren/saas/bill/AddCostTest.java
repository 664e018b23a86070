package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.pojo.server.CostPay;
import com.calnoren.saas.ui.AddCostActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * An expense line of the draft expense bill: edited and returned to the bill (result 999), deleted
 * from the local drafts, and held within what is left of its cost contract.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCostTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private DaoSession session;

    @Before
    public void setUp() throws Exception {
        server = BillTestSupport.startServer(tmp.newFolder("data"), Collections.<String, String>emptyMap());
        session = DaoSessionUtil.getDaoSession();
        session.getCostPayDao().insertOrReplace(cost(5L, null, 10d));
    }

    @After
    public void stop() {
        server.stop();
    }

    private static CostPay cost(Long id, Long contractDetailId, double amount) {
        CostPay pay = new CostPay();
        pay.setId(id);
        pay.setCid(1L);
        pay.setUid(7L);
        pay.setState(0);
        pay.setBillNo("FY1");
        pay.setCostTypeId(3L);
        pay.setCostTypeName("陈列费");
        pay.setExpenditureAmount(amount);
        pay.setCostcontractDetailId(contractDetailId);
        return pay;
    }

    private AddCostActivity open(long costPayId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCostActivity.class);
        intent.putExtra("BILLNO", "FY1");
        intent.putExtra("COSTPAYID", costPayId);
        intent.putExtra("OPENPAGE_TYPE", 0);
        return Robolectric.buildActivity(AddCostActivity.class, intent).setup().get();
    }

    /** The contract line picked for the cost comes back: its id, its bill, and 100 left on it. */
    private static void pickContractLine(AddCostActivity activity, long id, long billId, String billNo) {
        Intent picked = new Intent();
        picked.putExtra("id", id);
        picked.putExtra("billId", billId);
        picked.putExtra("billNo", billNo);
        picked.putExtra("amount", "100");
        activity.onActivityResult(1004, 1004, picked);
    }

    private static void save(AddCostActivity activity, String amount) {
        ((EditText) activity.findViewById(R.id.et_amount)).setText(amount);
        activity.findViewById(R.id.navbar_right_btn).performClick();
    }

    @Test
    public void editedCostGoesBackToTheBill() {
        AddCostActivity activity = open(5L);
        assertEquals(10d, Double.parseDouble(((EditText) activity.findViewById(R.id.et_amount)).getText().toString()), 0.001);
        save(activity, "25");
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(999, shadow.getResultCode());
        CostPay returned = (CostPay) shadow.getResultIntent().getSerializableExtra("SERIAL_OBJ");
        assertEquals(Long.valueOf(5L), returned.getId());
        assertEquals(25d, returned.getExpenditureAmount(), 0.001);
        assertEquals("FY1", returned.getBillNo());
        assertEquals(Long.valueOf(3L), returned.getCostTypeId());
    }

    @Test
    public void deletedCostLeavesTheDrafts() {
        AddCostActivity activity = open(5L);
        activity.findViewById(R.id.btn_delete).performClick();
        assertEquals(999, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
        session.clear();
        assertNull(session.getCostPayDao().load(5L));
    }

    @Test
    public void amountStaysWithinWhatTheContractHasLeft() {
        // another draft already takes 80 of the contract line's 100
        session.getCostPayDao().insertOrReplace(cost(6L, 77L, 80d));
        AddCostActivity activity = open(5L);
        pickContractLine(activity, 77L, 70L, "XY1");

        save(activity, "30");
        String toast = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(toast.startsWith(activity.getString(R.string.tip_cost_over_agreement, "")) && toast.contains("20"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        save(activity, "20");
        CostPay returned = (CostPay) shadowOf(activity).getResultIntent().getSerializableExtra("SERIAL_OBJ");
        assertEquals(Long.valueOf(77L), returned.getCostcontractDetailId());
        assertEquals("XY1", returned.getCostcontractBillNo());
        assertEquals(20d, returned.getExpenditureAmount(), 0.001);
    }

    @Test
    public void aSubmittedCostMovedToAnotherContractStaysWithinThatContract() {
        // a line of a submitted bill that took 50 from contract line 77 is moved to line 88, which has 100 left
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCostActivity.class);
        intent.putExtra("BILLNO", "FY2");
        intent.putExtra("OPENPAGE_TYPE", 1);
        intent.putExtra("SERIAL_OBJ", cost(8L, 77L, 50d));
        AddCostActivity activity = Robolectric.buildActivity(AddCostActivity.class, intent).setup().get();
        pickContractLine(activity, 88L, 80L, "XY2");

        save(activity, "120");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        String toast = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(toast.startsWith(activity.getString(R.string.tip_cost_over_agreement, "")) && toast.contains("100"));
    }
}
