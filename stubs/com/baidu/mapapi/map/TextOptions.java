// Stand-in for the Baidu map SDK (a map renderer): keeps the markers, lines and overlays it is given, called members only.
package com.baidu.mapapi.map;

import android.graphics.Typeface;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's TextOptions.
 */
public final class TextOptions extends OverlayOptions {
    public static final int ALIGN_LEFT = 1, ALIGN_RIGHT = 2, ALIGN_CENTER_HORIZONTAL = 4,
            ALIGN_TOP = 8, ALIGN_BOTTOM = 16, ALIGN_CENTER_VERTICAL = 32;

    private String text;
    private LatLng position;
    private int fontSize = 12;
    private int fontColor = 0xff000000;
    private int bgColor;
    private int zIndex;
    private boolean visible = true;

    public TextOptions text(String text) { this.text = text; return this; }
    public TextOptions position(LatLng position) { this.position = position; return this; }
    public TextOptions fontSize(int size) { this.fontSize = size; return this; }
    public TextOptions fontColor(int color) { this.fontColor = color; return this; }
    public TextOptions bgColor(int color) { this.bgColor = color; return this; }
    public TextOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }
    public TextOptions typeface(Typeface typeface) { return this; }
    public TextOptions visible(boolean visible) { this.visible = visible; return this; }
    public TextOptions align(int alignX, int alignY) { return this; }

    @Override
    Overlay newOverlay() {
        if (text == null || position == null) throw new IllegalArgumentException("when you add a text overlay, you must provide text and position");
        Text t = new Text();
        t.text = text;
        t.position = position;
        t.fontSize = fontSize;
        t.fontColor = fontColor;
        t.bgColor = bgColor;
        t.zIndex = zIndex;
        t.visible = visible;
        return t;
    }
}
