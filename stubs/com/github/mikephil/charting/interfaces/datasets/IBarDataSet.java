/*
 * Stand-in for MPAndroidChart (v2.2 API; no registry here serves it): a bar data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    /** The share (0..1) of each x slot left empty around the bars. */
    float getBarSpace();

    int getHighLightColor();

    int getHighLightAlpha();

    String[] getStackLabels();
}
