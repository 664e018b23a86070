package com.calnoren.saas.bgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.calnoren.saas.base.AppCacheManager;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.pojo.CompanyConfig;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvenex.rn.JsSideContext;
import com.torvenex.rn.RecordingPromise;
import com.torvenex.rn.SystemActionModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/**
 * Background location: the position service, started the way LocationManager.checkLoc
 * starts it, takes the fixes Android's location gives, stores each as a track point and posts it
 * to the server (pushUserPosition); a fix within the task's 50 s scan time is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionServiceTest {

    private StubServer server;
    private ServiceController<PositionService> service;

    @Before
    public void setUp() throws Exception {
        server = StubSession.serve(null);
        User user = new User();
        user.setId(7L);
        user.setCid(3L);
        AppCacheManager.getInstance().saveUser(user, null);
        AppCache.getInstance().setCompanyConfig(new Gson().fromJson(
                "{\"usePositionServiceVal\":\"1\",\"posireporthz\":60,\"locatingStartTime\":\"00:00\",\"locatingEndTime\":\"23:59\"}",
                CompanyConfig.class));
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    private static Location fix(double lat, double lng) {
        Location l = new Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(12f);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private void simulate(Location l) {
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fixIsStoredAndPostedAndANearOneIsDropped() throws Exception {
        Intent intent = PositionService.buildPositionServiceIntent(RuntimeEnvironment.getApplication());
        intent.putExtra("type", 1);
        service = Robolectric.buildService(PositionService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        simulate(fix(31.2304, 121.4737));
        StubSession.waitFor(() -> server.lastRequest("pushUserPosition") != null);

        StubServer.Received sent = server.lastRequest("pushUserPosition");
        assertNotNull(sent);
        JsonObject params = sent.json().getAsJsonObject("params");
        JsonArray points = JsonParser.parseString(params.get("points").getAsString()).getAsJsonArray();
        assertEquals(1, points.size());
        JsonObject point = points.get(0).getAsJsonObject();
        assertEquals("31.2304", point.get("lat").getAsString());
        assertEquals("121.4737", point.get("lon").getAsString());
        JsonObject ext = JsonParser.parseString(point.get("ext").getAsString()).getAsJsonObject();
        assertEquals("前台", ext.get("state").getAsString());
        // posted points leave the local table
        StubSession.waitFor(() -> DaoSessionUtil.getDaoSession().getPositionDao().count() == 0);
        assertEquals(0, DaoSessionUtil.getDaoSession().getPositionDao().count());

        // a second fix well within the 50 s scan time is ignored: nothing stored, nothing posted
        int before = server.getRequests().size();
        simulate(fix(31.2400, 121.4800));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        List<StubServer.Received> all = server.getRequests();
        for (StubServer.Received r : all.subList(before, all.size())) {
            assertTrue(!"pushUserPosition".equals(r.action));
        }
        assertEquals(0, DaoSessionUtil.getDaoSession().getPositionDao().count());
    }

    /**
     * The location task's interval: fixes are asked for every posireporthz seconds but never more
     * often than every 60 s, the wake-up alarm repeats every 60 s, and the 50 s scan time drops
     * only foreground/background fixes: a sign-in point JS asks for right after a fix still goes out.
     */
    @Test
    public void intervalFollowsTheConfigAndScanTimeSparesASignInPoint() throws Exception {
        AppCache.getInstance().setCompanyConfig(new Gson().fromJson(
                "{\"usePositionServiceVal\":\"1\",\"posireporthz\":30,\"locatingStartTime\":\"00:00\",\"locatingEndTime\":\"23:59\"}",
                CompanyConfig.class));
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent intent = PositionService.buildPositionServiceIntent(app);
        intent.putExtra("type", 1);
        service = Robolectric.buildService(PositionService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(60_000L, shadowOf(lm).getLocationRequests(android.location.LocationManager.GPS_PROVIDER)
                .get(0).getIntervalMillis());
        ShadowAlarmManager.ScheduledAlarm wakeUp = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms().get(0);
        assertEquals(60_000L, wakeUp.getIntervalMs());

        simulate(fix(31.2304, 121.4737));
        StubSession.waitFor(() -> count("pushUserPosition") == 1);

        // signed in at once: JS asks for one point with behavior 4
        RecordingPromise promise = new RecordingPromise();
        new SystemActionModule(new JsSideContext(null)).insertOneLocationPoint(4, promise);
        StubSession.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent point = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(2, point.getIntExtra("type", 0));
        service.withIntent(point).startCommand(0, 2);
        StubSession.waitFor(() -> count("pushUserPosition") == 2);

        assertEquals(2, count("pushUserPosition"));
        JsonObject params = server.lastRequest("pushUserPosition").json().getAsJsonObject("params");
        JsonObject sent = JsonParser.parseString(params.get("points").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("签到", JsonParser.parseString(sent.get("ext").getAsString()).getAsJsonObject().get("state").getAsString());
        assertEquals("31.2304", sent.get("lat").getAsString());
    }

    private int count(String action) {
        int n = 0;
        for (StubServer.Received r : server.getRequests()) {
            if (action.equals(r.action)) n++;
        }
        return n;
    }
}
