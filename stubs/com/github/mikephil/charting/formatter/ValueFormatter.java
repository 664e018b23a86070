/*
 * Stand-in for MPAndroidChart (v2.2 API; no registry here serves it): formats the value labels
 * drawn on the bars, points and slices.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface ValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
