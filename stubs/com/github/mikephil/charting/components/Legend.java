/*
 * Stand-in for MPAndroidChart (v2.2 API; no registry here serves it): the legend under the chart
 * (a colour box and a label per data set, or per slice of a pie).
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
