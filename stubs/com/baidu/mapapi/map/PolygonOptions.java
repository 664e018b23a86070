// Stand-in for the Baidu map SDK (a map renderer): keeps the markers, lines and overlays it is given, called members only.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's PolygonOptions.
 */
public final class PolygonOptions extends OverlayOptions {
    private List<LatLng> points;
    private int fillColor = 0xff000000;

    public PolygonOptions points(List<LatLng> points) { this.points = points; return this; }
    public PolygonOptions fillColor(int color) { this.fillColor = color; return this; }
    public PolygonOptions stroke(Stroke stroke) { return this; }

    @Override
    Overlay newOverlay() {
        if (points == null || points.size() < 3) throw new IllegalArgumentException("when you add polygon, you must at least supply 3 points");
        Polygon p = new Polygon();
        p.points = new ArrayList<>(points);
        p.fillColor = fillColor;
        return p;
    }
}
