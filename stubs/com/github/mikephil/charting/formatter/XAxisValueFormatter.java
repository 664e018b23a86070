/*
 * Stand-in for MPAndroidChart (v2.2 API; no registry here serves it): formats the x-axis labels.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.utils.ViewPortHandler;

public interface XAxisValueFormatter {

    String getXValue(String original, int index, ViewPortHandler viewPortHandler);
}
