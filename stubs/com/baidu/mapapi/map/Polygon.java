// Stand-in for the Baidu map SDK (a map renderer): keeps the markers, lines and overlays it is given, called members only.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's Polygon overlay.
 */
public final class Polygon extends Overlay {
    List<LatLng> points;
    int fillColor;

    public List<LatLng> getPoints() { return points; }
    public int getFillColor() { return fillColor; }
}
