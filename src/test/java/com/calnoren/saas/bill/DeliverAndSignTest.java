package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.ui.DeliverAndSignActivity;
import com.calnoren.saas.ui.SaleBillActivity;
import com.calnoren.saas.ui.SaleBillDeliverFragment;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Deliver and sign: the unsigned and signed tabs load the deliveries from GETDELIVERORDERLIST; an
 * unsigned order is fetched and opened as an unsigned sale bill draft, a signed one opens on the
 * sale bill screen by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliverAndSignTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("GETDELIVERORDERLIST", "{\"total\":1,\"rows\":[{\"id\":11,\"name\":\"客户A\",\"contactTel\":\"123\","
                + "\"billList\":[{\"id\":501,\"billNo\":\"XD-501\",\"type\":0,\"totalAmount\":80,\"workTime\":\"2024-05-01 09:00\"}]}]}");
        answers.put("GETBILLINFOBYID", "{\"bill\":{\"id\":501,\"billNo\":\"XD-501\",\"consumerId\":11,\"consumerName\":\"客户A\","
                + "\"totalAmount\":80,\"isCalStock\":0,\"details\":[{\"id\":1,\"goodsId\":1,\"goodsName\":\"商品1\",\"quantity\":2,"
                + "\"realPrice\":40,\"subAmount\":80,\"currUnitFactor\":1,\"unitFactor\":1}]}}");
        server = BillTestSupport.startServer(tmp.newFolder("data"), answers);
    }

    @After
    public void stop() {
        server.stop();
    }

    private DeliverAndSignActivity open() throws Exception {
        DeliverAndSignActivity activity = Robolectric.buildActivity(DeliverAndSignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeliverAndSignActivity.class)).setup().get();
        StubSession.request(server, "getDeliverOrderList");
        return activity;
    }

    /** Clicks the first bill of the first customer on the tab of the given bill type. */
    private static void clickBill(DeliverAndSignActivity activity, int tabType) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SaleBillDeliverFragment && ((SaleBillDeliverFragment) f).getBillTypetab() == tabType) {
                ListView list = f.getView().findViewById(R.id.listview);
                View row = list.getAdapter().getView(0, null, list);
                ((ViewGroup) row.findViewById(R.id.ll_send_and_sign_detail)).getChildAt(0).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + tabType);
    }

    @Test
    public void unsignedDeliveryOpensAsUnsignedSaleBill() throws Exception {
        DeliverAndSignActivity activity = open();
        // both tabs asked: unsigned (scope 0) and signed (scope 1)
        String scopes = "";
        for (StubServer.Received r : server.getRequests()) {
            if ("getDeliverOrderList".equals(r.action)) {
                scopes += r.json().getAsJsonObject("params").get("signStateScope").getAsString();
            }
        }
        assertTrue(scopes.contains("0") && scopes.contains("1"));

        clickBill(activity, Constants.BillType.UNSIGN_ORDER.getValue());
        StubServer.Received info = StubSession.request(server, "getBillInfoById");
        assertEquals("501", info.json().getAsJsonObject("params").get("billId").getAsString());

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SaleBillActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(Constants.BillType.UNSIGN_ORDER.getValue(), next.intent.getIntExtra("billTypeOther", 0));
        assertEquals(Constants.IntentType.BillDeliver.getValue(), next.intent.getIntExtra("intentType", 0));
        SaleBill draft = (SaleBill) next.intent.getSerializableExtra("otherSaleBill");
        assertEquals("XD-501", draft.getOrderBillNo());
        assertEquals(Constants.BillType.UNSIGN_ORDER.getValue(), draft.getType());
    }

    @Test
    public void signedDeliveryOpensByItsId() throws Exception {
        DeliverAndSignActivity activity = open();
        clickBill(activity, Constants.BillType.SIGNED_ORDER.getValue());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SaleBillActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(Constants.BillType.SIGNED_ORDER.getValue(), next.intent.getIntExtra("billTypeOther", 0));
        assertEquals(501L, next.intent.getLongExtra("lid", 0));
    }
}
