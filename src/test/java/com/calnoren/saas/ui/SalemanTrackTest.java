package com.calnoren.saas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.calnoren.saas.R;
import com.calnoren.saas.bill.ClickSupport;
import com.calnoren.saas.base.AppCacheManager;
import com.calnoren.saas.pojo.RouteStorePoint;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.report.StubSession;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Salesman tracks on a map: the track the server gives for the first salesman is drawn as
 * lines between its points (a gap longer than suspendTime as a dotted red line) with start and end
 * markers, and its stay point as a marker; 说明 opens the legend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SalemanTrackTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private ActivityController<SalemanTrackActvity> controller;

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void trackFromServerIsDrawn() throws Exception {
        server = StubSession.serve(tmp.newFolder("data"),
                "getAllSalesManVisitInfo",
                "{\"userList\":[{\"id\":\"11\",\"userRealname\":\"李四\",\"userType\":\"业务员\",\"deviceNo\":\"D1\"}]}",
                "getUserTrackPoints", "{\"suspendTime\":300,\"points\":["
                + "{\"latitude\":31.20,\"longitude\":121.40,\"loc_time\":0},"
                + "{\"latitude\":31.21,\"longitude\":121.41,\"loc_time\":100},"
                + "{\"latitude\":31.22,\"longitude\":121.42,\"loc_time\":1000},"
                + "{\"latitude\":31.23,\"longitude\":121.43,\"loc_time\":1100}]}",
                "getStayPoints", "[{\"latitude\":31.21,\"longitude\":121.41,"
                + "\"startTime\":\"2024-05-06 09:00:00\",\"endTime\":\"2024-05-06 09:20:00\",\"duration\":1200}]",
                "getAllRouteConsumers", "{\"signInInfoShowList\":[{\"visited\":true,\"saleTotalAmount\":120.5,"
                + "\"consumerInfo\":{\"name\":\"好又多\",\"addrLat\":31.22,\"addrLng\":121.42},\"childList\":["
                + "{\"visitRecord\":{\"signInTime\":\"2024-05-06 09:00:00\"}},{\"visitRecord\":{\"signInTime\":\"2024-05-06 11:00:00\"}}]}]}");
        logIn();

        controller = Robolectric.buildActivity(SalemanTrackActvity.class).setup();
        MapView mapView = controller.get().findViewById(R.id.mapView);
        long end = System.currentTimeMillis() + 10_000;
        List<Overlay> overlays = mapView.getMap().getOverlays();
        while (System.currentTimeMillis() < end && (countLines(overlays) < 3 || server.lastRequest("getStayPoints") == null
                || markers(overlays, R.drawable.ic_orign_new).isEmpty() || markers(overlays, R.drawable.iv_today_visit_new).isEmpty())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            overlays = mapView.getMap().getOverlays();
        }

        List<Polyline> lines = new ArrayList<>();
        for (Overlay o : overlays) {
            if (o instanceof Polyline) lines.add((Polyline) o);
        }
        assertEquals(3, lines.size());
        assertFalse(lines.get(0).isDottedLine());
        assertEquals(Arrays.asList(new LatLng(31.20, 121.40), new LatLng(31.21, 121.41)), lines.get(0).getPoints());
        assertTrue(lines.get(1).isDottedLine());
        assertEquals(0xFFFF0000, lines.get(1).getColor());
        assertEquals(Arrays.asList(new LatLng(31.21, 121.41), new LatLng(31.22, 121.42)), lines.get(1).getPoints());
        assertFalse(lines.get(2).isDottedLine());

        assertEquals(new LatLng(31.20, 121.40), markers(overlays, R.drawable.ic_loaction_start_new).get(0).getPosition());
        assertEquals(new LatLng(31.23, 121.43), markers(overlays, R.drawable.ic_location_end_new).get(0).getPosition());
        Marker stay = markers(overlays, R.drawable.ic_orign_new).get(0);
        assertEquals(new LatLng(31.21, 121.41), stay.getPosition());
        assertEquals("11", server.lastRequest("getUserTrackPoints").json().getAsJsonObject("params").get("workOperId").getAsString());

        // the map hands the tapped sign-in marker on: its card shows whole, amounts included, and
        // its more-visits opens the day's visits
        Field click = BaiduMap.class.getDeclaredField("mMarkerClickListener");
        click.setAccessible(true);
        ((BaiduMap.OnMarkerClickListener) click.get(mapView.getMap())).onMarkerClick(markers(overlays, R.drawable.iv_today_visit_new).get(0));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = controller.get().findViewById(R.id.ry_track);
        View card = cards.getChildAt(0);
        TextView sale = card.findViewById(R.id.tv_sale_amount);
        assertEquals(String.format(controller.get().getString(R.string.msg_map_7), "120.5"), sale.getText().toString());
        assertTrue(sale.isShown() && card.getBottom() <= cards.getHeight());
        ClickSupport.tap(card.findViewById(R.id.layout_visit_more));
        assertEquals(CurrentDayVisitRecordActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** An anomaly-track alarm opens the map on its salesman and day. */
    @Test
    public void alarmOpensTheTrackOfItsSalesmanAndDay() throws Exception {
        server = StubSession.serve(tmp.newFolder("data"), "getAllSalesManVisitInfo", "{\"userList\":["
                + "{\"id\":\"11\",\"userRealname\":\"李四\",\"userType\":\"销售\",\"deviceNo\":\"D1\"},"
                + "{\"id\":\"12\",\"userRealname\":\"张三\",\"userType\":\"销售\",\"deviceNo\":\"D2\"}]}");
        logIn();

        Intent alarm = new Intent(RuntimeEnvironment.getApplication(), SalemanTrackActvity.class);
        alarm.putExtra("workOperId", 12L);
        alarm.putExtra("visitDate", "2024-05-06");
        alarm.putExtra("deviceNo", "D2");
        controller = Robolectric.buildActivity(SalemanTrackActvity.class, alarm).setup();
        StubSession.waitFor(() -> server.lastRequest("getUserTrackPoints") != null);
        assertEquals("2024-05-06", server.lastRequest("getAllSalesManVisitInfo").json().getAsJsonObject("params").get("visitDate").getAsString());
        assertEquals(1, StubSession.count(server, "getUserTrackPoints"));
        assertEquals("12", server.lastRequest("getUserTrackPoints").json().getAsJsonObject("params").get("workOperId").getAsString());
        assertEquals("2024-05-06", server.lastRequest("getUserTrackPoints").json().getAsJsonObject("params").get("visitDate").getAsString());
    }

    /** A track whose second point came without coordinates still shows its start. */
    @Test
    public void trackWithAPointWithoutCoordinatesShowsItsStart() throws Exception {
        server = StubSession.serve(tmp.newFolder("data"), "getAllSalesManVisitInfo",
                "{\"userList\":[{\"id\":\"11\",\"userRealname\":\"李四\",\"userType\":\"销售\",\"deviceNo\":\"D1\"}]}",
                "getUserTrackPoints", "{\"suspendTime\":300,\"points\":[{\"latitude\":31.20,\"longitude\":121.40,\"loc_time\":0},{\"loc_time\":100}]}");
        logIn();

        controller = Robolectric.buildActivity(SalemanTrackActvity.class).setup();
        MapView mapView = controller.get().findViewById(R.id.mapView);
        StubSession.waitFor(() -> !markers(mapView.getMap().getOverlays(), R.drawable.ic_loaction_start_new).isEmpty());
        assertEquals(new LatLng(31.20, 121.40), markers(mapView.getMap().getOverlays(), R.drawable.ic_loaction_start_new).get(0).getPosition());
        assertTrue(markers(mapView.getMap().getOverlays(), R.drawable.ic_location_end_new).isEmpty());
    }

    /**
     * The search screen narrows the salesmen by name; the one tapped is the one whose track
     * the map then loads. The day's visits of a card list sign-in and sign-out times.
     */
    @Test
    public void searchedSalesmanIsTheOneTracked() throws Exception {
        server = StubSession.serve(tmp.newFolder("data"),
                "getAllSalesManVisitInfo", "{\"userList\":["
                + "{\"id\":\"11\",\"userRealname\":\"李四\",\"userType\":\"销售\",\"deviceNo\":\"D1\"},"
                + "{\"id\":\"12\",\"userRealname\":\"张三\",\"userType\":\"销售\",\"deviceNo\":\"D2\"},"
                + "{\"id\":\"13\",\"userRealname\":\"王五\",\"userType\":\"司机\",\"deviceNo\":\"D3\"}]}");
        logIn();

        controller = Robolectric.buildActivity(SalemanTrackActvity.class).setup();
        SalemanTrackActvity track = controller.get();
        StubSession.waitFor(() -> server.lastRequest("getUserTrackPoints") != null);
        track.findViewById(R.id.layout_search).performClick();
        ShadowActivity.IntentForResult toSearch = shadowOf(track).getNextStartedActivityForResult();
        assertEquals(SalemanSearchActvity.class.getName(), toSearch.intent.getComponent().getClassName());

        SalemanSearchActvity search = Robolectric.buildActivity(SalemanSearchActvity.class, toSearch.intent).setup().get();
        ClickSupport.type(search.findViewById(R.id.et_search_key), "王");
        RecyclerView rows = search.findViewById(R.id.ry_saleman);
        assertEquals(1, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, 0);
        assertEquals("王五", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        row.itemView.performClick();
        assertTrue(search.isFinishing());
        assertEquals(2, shadowOf(search).getResultIntent().getIntExtra("position", -1));

        int before = server.getRequests().size();
        shadowOf(track).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        StubSession.waitFor(() -> lastAfter(before, "getUserTrackPoints") != null);
        assertEquals("13", lastAfter(before, "getUserTrackPoints").json().getAsJsonObject("params").get("workOperId").getAsString());

        RouteStorePoint.VisitRecord visit = new RouteStorePoint.VisitRecord();
        visit.setSignInTime("2024-05-06 09:00:00");
        visit.setSignOutTime("2024-05-06 09:25:00");
        assertEquals(String.format(track.getString(R.string.msg_map_12), "09:00:00", "09:25:00", "25"), shownVisitRange(visit));
    }

    /** A visit signed in but not yet signed out shows no stay time of its own yet. */
    @Test
    public void ongoingVisitShowsNoNegativeStay() {
        RouteStorePoint.VisitRecord visit = new RouteStorePoint.VisitRecord();
        visit.setSignInTime("2024-05-06 09:00:00");
        assertEquals(String.format(RuntimeEnvironment.getApplication().getString(R.string.msg_map_12), "09:00:00", "", "0"),
                shownVisitRange(visit));
    }

    /** The time range that the day's visit list (CurrentDayVisitRecordActivity) shows for one visit. */
    private static String shownVisitRange(RouteStorePoint.VisitRecord visit) {
        RouteStorePoint.ChildItem child = new RouteStorePoint.ChildItem();
        child.setVisitRecord(visit);
        Intent records = new Intent(RuntimeEnvironment.getApplication(), CurrentDayVisitRecordActivity.class);
        records.putExtra("CHILE_LIST", new ArrayList<>(Arrays.asList(child)));
        CurrentDayVisitRecordActivity day = Robolectric.buildActivity(CurrentDayVisitRecordActivity.class, records).setup().get();
        RecyclerView visits = day.findViewById(R.id.ry_visit_record);
        RecyclerView.ViewHolder visitRow = visits.getAdapter().createViewHolder(visits, 0);
        visits.getAdapter().bindViewHolder(visitRow, 0);
        return ((TextView) visitRow.itemView.findViewById(R.id.tc_visit_range)).getText().toString();
    }

    /**
     * 说明 on the track screen opens the legend on its own surface, its title and 近期未拜访 in
     * sight, and on the first open the hint says what a touch on 近期未拜访 does.
     */
    @Test
    public void explanationOpensTheLegend() throws Exception {
        server = StubSession.serve(tmp.newFolder("data"), "getAllSalesManVisitInfo",
                "{\"userList\":[{\"id\":\"11\",\"userRealname\":\"李四\",\"userType\":\"销售\",\"deviceNo\":\"D1\"}]}");
        logIn();

        controller = Robolectric.buildActivity(SalemanTrackActvity.class).setup();
        StubSession.waitFor(() -> server.lastRequest("getUserTrackPoints") != null);
        ClickSupport.tap(controller.get().findViewById(R.id.iv_map_intr));
        Dialog legend = ShadowDialog.getLatestDialog();
        TextView title = legend.findViewById(R.id.navbar_title_text);
        ClickSupport.assertInSight(title);
        assertEquals("图例说明", title.getText().toString());
        ClickSupport.assertInSight(legend.findViewById(R.id.tv_no_recent_visit));
        ClickSupport.assertOnSurface(legend);
        TextView hint = legend.findViewById(R.id.tv_float_hint);
        ClickSupport.assertInSight(hint);
        assertEquals(controller.get().getString(R.string.msg_map_legend_hint), hint.getText().toString());
    }

    /** The user logged in: 7, of company 3. */
    private static void logIn() {
        User user = new User();
        user.setId(7L);
        user.setCid(3L);
        AppCacheManager.getInstance().saveUser(user, null);
    }

    private StubServer.Received lastAfter(int from, String action) {
        List<StubServer.Received> all = server.getRequests();
        StubServer.Received found = null;
        for (StubServer.Received r : all.subList(from, all.size())) {
            if (action.equals(r.action)) found = r;
        }
        return found;
    }

    private static int countLines(List<Overlay> overlays) {
        int n = 0;
        for (Overlay o : overlays) if (o instanceof Polyline) n++;
        return n;
    }

    private static List<Marker> markers(List<Overlay> overlays, int icon) {
        List<Marker> list = new ArrayList<>();
        for (Overlay o : overlays) {
            if (o instanceof Marker && ((Marker) o).getIcon() != null && ((Marker) o).getIcon().getResourceId() == icon) {
                list.add((Marker) o);
            }
        }
        return list;
    }
}
