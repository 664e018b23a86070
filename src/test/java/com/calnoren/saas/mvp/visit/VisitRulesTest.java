package com.calnoren.saas.mvp.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.almevio.library.view.sheet.DialogChooseView;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.pojo.CompanyConfig;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.report.StubSession;
import com.calnoren.saas.ui.SaleBillActivity;
import com.calnoren.server.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Visit before bill: when the company asks for it, the customer signed in at becomes the customer
 * of a new sale bill, and leaving the visit keeps it open (it can't be dropped) until it is
 * finished.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void tearDown() {
        AppCache.getInstance().setCompanyConfig(new CompanyConfig());
        if (server != null) {
            server.stop();
        }
    }

    private static <T extends Fragment> T shown(androidx.fragment.app.FragmentActivity activity, Class<T> type) throws Exception {
        Object[] found = new Object[1];
        StubSession.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    @Test
    public void signedInCustomerIsTheBillsAndTheVisitIsKept() throws Exception {
        server = StubSession.start(tmp.newFolder(), "getServerTime", "{\"time\":\"2024-05-06 10:30:00\"}");
        CompanyConfig config = new CompanyConfig();
        config.setCreateBillAfterVisit(true);
        AppCache.getInstance().setCompanyConfig(config);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2310);
        here.setLongitude(121.4740);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        Consumer consumer = new Consumer();
        consumer.setId(101L);
        consumer.setName("好又多超市");
        consumer.setAddrLat(31.2304);
        consumer.setAddrLng(121.4737);
        consumer.setDebtAmount(0d);
        DaoSessionUtil.getDaoSession().getConsumerDao().insertOrReplace(consumer);

        ActivityController<CustomerVisitActivity> visit = Robolectric.buildActivity(CustomerVisitActivity.class,
                CustomerVisitActivity.getCustomerVisitActivityIntent(RuntimeEnvironment.getApplication(), consumer, -1L)).setup();
        CustomerVisitActivity activity = visit.get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        activity.findViewById(R.id.visit_layout).performClick();
        shown(activity, CustomerLocationMap.class).getView().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Long.valueOf(101), AppCache.getInstance().getCurSignedCustomerId());

        // a new sale bill is for the signed-in customer
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleBillActivity.class);
        intent.putExtra("billType", Constants.BillType.NORMAL.getValue());
        SaleBillActivity bill = Robolectric.buildActivity(SaleBillActivity.class, intent).setup().get();
        TextView customer = bill.findViewById(R.id.tv_customer);
        assertEquals("好又多超市", customer.getText().toString());
        assertEquals(101L, customer.getTag());
        bill.finish();

        // leaving the visit keeps it: no choice to drop it
        activity.onBackPressed();
        DialogChooseView keep = shown(activity, DialogChooseView.class);
        TextView message = keep.getView().findViewById(R.id.pub_dialog_message);
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("根据您的公司要求"));
        View neg = keep.getView().findViewById(R.id.pub_dialog_neg);
        assertNotEquals("放弃拜访", ((TextView) neg).getText().toString());
        keep.getView().findViewById(R.id.pub_dialog_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNotNull(DaoSessionUtil.getDaoSession().getVisitRecordDao().getNoSignoutRecord());
        visit.pause().stop().destroy();
    }
}
