/*
 * Stand-in for MPAndroidChart (v2.2 API; no registry here serves it): the drawing area of a chart,
 * handed to the value and label formatters.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    protected final RectF mContentRect = new RectF();

    public RectF getContentRect() {
        return mContentRect;
    }
}
