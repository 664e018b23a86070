/*
 * Formats every chart value as an empty string, whatever the entry or data set, so charts that use
 * it draw no value labels.
 */
package com.calnoren.saas.commons.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class EmptyValueFormatter implements ValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return "";
    }

}
