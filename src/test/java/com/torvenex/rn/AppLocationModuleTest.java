package com.torvenex.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** JS asks where the phone is ("AppLocation"). */
@RunWith(RobolectricTestRunner.class)
public class AppLocationModuleTest {
    private Activity activity;
    private AppLocationModule module;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new AppLocationModule(new JsSideContext(activity));
    }

    @Test
    public void currentLocationComesFromTheLocationDevice() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        RecordingPromise promise = new RecordingPromise();

        module.getCurrentLocation("0", promise);
        shadowOf(Looper.getMainLooper()).idle();

        ReadableMap map = (ReadableMap) promise.resolved;
        assertEquals(30.2741, map.getDouble("lat"), 1e-6);
        assertEquals(120.1551, map.getDouble("lng"), 1e-6);
        assertTrue(map.getBoolean("openGsp"));
    }

    @Test
    public void withoutPermissionTheCallIsRejectedAndPermissionAsked() {
        RecordingPromise promise = new RecordingPromise();

        module.getCurrentLocation("1", promise);

        assertEquals("1:无定位权限", promise.rejected);
        assertNull(promise.resolved);
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions.length >= 2);
    }
}
