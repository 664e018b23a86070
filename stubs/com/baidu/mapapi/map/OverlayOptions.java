// Stand-in for the Baidu map SDK (a map renderer): keeps the markers, lines and overlays it is given, called members only.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions: the description a BaiduMap turns into an
 * Overlay.
 */
public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
