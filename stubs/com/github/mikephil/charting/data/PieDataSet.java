/*
 * Stand-in for MPAndroidChart (v2.2 API; no registry here serves it): the slices of a pie chart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<Entry> implements IPieDataSet {

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
