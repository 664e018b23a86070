// Stand-in for the Baidu map SDK (a map renderer): keeps the markers, lines and overlays it is given, called members only.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's UiSettings: which gestures the map takes.
 */
public final class UiSettings {
    private boolean rotate = true, overlook = true, zoom = true, scroll = true, compass = true;

    public void setRotateGesturesEnabled(boolean b) { rotate = b; }
    public void setOverlookingGesturesEnabled(boolean b) { overlook = b; }
    public void setZoomGesturesEnabled(boolean b) { zoom = b; }
    public void setScrollGesturesEnabled(boolean b) { scroll = b; }
    public void setCompassEnabled(boolean b) { compass = b; }
    public void setAllGesturesEnabled(boolean b) { rotate = overlook = zoom = scroll = b; }
    public void setEnlargeCenterWithDoubleClickEnable(boolean b) { }
    public boolean isRotateGesturesEnabled() { return rotate; }
    public boolean isOverlookingGesturesEnabled() { return overlook; }
    public boolean isZoomGesturesEnabled() { return zoom; }
    public boolean isScrollGesturesEnabled() { return scroll; }
    public boolean isCompassEnabled() { return compass; }
}
