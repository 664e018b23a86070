// Stand-in for the Baidu map SDK (a map renderer): keeps the markers, lines and overlays it is given, called members only.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory.
 */
public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate((cur, map) -> new MapStatus(status.target != null ? status.target : cur.target,
                Float.isNaN(status.zoom) ? cur.zoom : status.zoom, status.rotate, status.overlook));
    }

    public static MapStatusUpdate newLatLng(final LatLng latLng) {
        return new MapStatusUpdate((cur, map) -> new MapStatus(latLng, cur.zoom, cur.rotate, cur.overlook));
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new MapStatusUpdate((cur, map) -> new MapStatus(latLng, zoom, cur.rotate, cur.overlook));
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate((cur, map) -> new MapStatus(cur.target, zoom, cur.rotate, cur.overlook));
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate((cur, map) -> new MapStatus(cur.target, cur.zoom + 1, cur.rotate, cur.overlook));
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate((cur, map) -> new MapStatus(cur.target, cur.zoom - 1, cur.rotate, cur.overlook));
    }

    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return newLatLngBounds(bounds, 0, 0);
    }

    /** Centres on the box and picks the largest zoom (metres per level halve) that shows it. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height) {
        return new MapStatusUpdate((cur, map) -> {
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            float zoom = span <= 0 ? map.getMaxZoomLevel()
                    : (float) Math.max(map.getMinZoomLevel(), Math.min(map.getMaxZoomLevel(), Math.floor(Math.log(360 / span) / Math.log(2))));
            return new MapStatus(bounds.getCenter(), zoom, cur.rotate, cur.overlook);
        });
    }
}
