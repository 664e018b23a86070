/*
 * Stand-in for MPAndroidChart (v2.2 API; no registry here serves it): a pie data set, one slice per
 * entry.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IPieDataSet extends IDataSet<Entry> {
}
