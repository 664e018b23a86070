package com.calnoren.saas.commons;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.calnoren.saas.bgservice.Point;
import com.calnoren.saas.bgservice.Task.PositionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The content provider of events and location points, as another app reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class SaasContentProviderTest {

    private static final Uri POINTS = Uri.parse("content://" + SaasContentProvider.AUTHORITY + "/point");
    private static final Uri EVENTS = Uri.parse("content://" + SaasContentProvider.AUTHORITY + "/enventlog");

    @Test
    public void returnsThePointsStoredAndTheEventsWritten() {
        Robolectric.setupContentProvider(SaasContentProvider.class, SaasContentProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        PositionHelper positions = new PositionHelper(RuntimeEnvironment.getApplication());
        for (String lon : new String[]{"120.1", "120.2"}) {
            Point point = new Point();
            point.setLon(lon);
            point.setLat("30.3");
            point.setLocTime("2024-03-01 09:00:00");
            point.setFloor("3F");
            positions.addPoint(point);
        }

        try (Cursor all = resolver.query(POINTS, null, null, null, null)) {
            assertEquals(2, all.getCount());
        }
        // the selection is appended to the query, its values passed as arguments
        try (Cursor one = resolver.query(POINTS, null, "where LON = ?", new String[]{"120.2"}, null)) {
            assertEquals(1, one.getCount());
            one.moveToFirst();
            assertEquals("30.3", one.getString(one.getColumnIndex("LAT")));
            assertEquals("3F", one.getString(one.getColumnIndex("FLOOR")));
        }

        ContentValues event = new ContentValues();
        event.put("EVENTTYPE", "visit");
        resolver.insert(EVENTS, event);
        try (Cursor events = resolver.query(EVENTS, null, null, null, null)) {
            assertEquals(1, events.getCount());
        }
        assertEquals(2, resolver.delete(POINTS, null, null));
    }
}
