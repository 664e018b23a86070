package com.calnoren.saas.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.ui.MyChartActivity;
import com.calnoren.saas.ui.SalesmanSaleRankingActivity;
import com.calnoren.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Rules the report screens rest on: the custom date range, the filter screen's result, the
 * report rights of the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    private static final String RANKING = "getSalesmanSaleRankingList";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private SalesmanSaleRankingActivity openRanking() throws Exception {
        server = StubSession.start(tmp.newFolder(), RANKING, "{\"rows\":[]}");
        SalesmanSaleRankingActivity activity = Robolectric.buildActivity(SalesmanSaleRankingActivity.class).setup().get();
        StubSession.params(server, RANKING, 1);
        return activity;
    }

    /** Picks a custom range in the "other date" dialog and presses query. */
    private static void pickRange(BaseReportActivity activity, String start, String end) {
        activity.showOtherDatePickerWithStart();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.tv_startdate)).setText(start);
        ((TextView) dialog.findViewById(R.id.tv_enddate)).setText(end);
        dialog.findViewById(R.id.btn_query).performClick();
    }

    @Test
    public void customDateRangeRejectsReversedOrFutureDatesAndOpensMissingEnds() throws Exception {
        SalesmanSaleRankingActivity activity = openRanking();

        pickRange(activity, "2024-03-05", "2024-03-01");
        assertEquals(activity.getString(R.string.msg_querydate), ShadowToast.getTextOfLatestToast());
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86_400_000L));
        pickRange(activity, "2024-03-01", tomorrow);
        assertEquals(activity.getString(R.string.msg_query_enddate), ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubSession.count(server, RANKING));

        // only an end date: the range starts at 1970-01-01; the preset type is no longer sent
        pickRange(activity, "", "2024-03-01");
        JsonObject params = StubSession.params(server, RANKING, 2);
        assertEquals("1970-01-01", params.get("dateStart").getAsString());
        assertEquals("2024-03-01", params.get("dateEnd").getAsString());
        assertFalse(params.has("type"));
    }

    @Test
    public void filterScreenResultIsSentWithTheNextQuery() throws Exception {
        SalesmanSaleRankingActivity activity = openRanking();

        activity.onActivityResult(5000, Activity.RESULT_OK, new Intent().putExtra("data", "{\"brandId\":\"12\"}"));

        JsonObject params = StubSession.params(server, RANKING, 2);
        assertEquals("12", params.get("brandId").getAsString());
    }

    @Test
    public void dashboardShowsNoCardForAReportWithoutItsRight() throws Exception {
        server = StubSession.start(tmp.newFolder());
        AppCache.getInstance().getUser().setUsername("u1");
        // rights granted: the field track only; the cached selection names two chart reports
        AllRights.getInstance().updateRights("[{\"id\":24,\"used\":true}]");
        SharedPreferenceUtil.putString(MainApplication.getContext(), "u1select_reports", "[92,95]");

        MyChartActivity activity = Robolectric.buildActivity(MyChartActivity.class).setup().get();

        assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
    }
}
