// Stand-in for the Baidu map SDK (a map renderer): keeps the markers, lines and overlays it is given, called members only.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Text overlay.
 */
public final class Text extends Overlay {
    String text;
    LatLng position;
    int fontSize;
    int fontColor;
    int bgColor;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public int getFontSize() { return fontSize; }
    public int getFontColor() { return fontColor; }
}
