/*
 * Shortens chart x-axis labels longer than four characters to their first four characters followed
 * by "...".
 */
package com.calnoren.saas.commons.formatter;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.calnoren.common.utils.StringUtils;

public class CustomXAxisValueFormatter implements XAxisValueFormatter {
    @Override
    public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
        // For example, "Beijing" becomes "Beij...". Null, empty and short labels are returned
        // unchanged. Length is counted in Java chars.
        if(StringUtils.isNotEmpty(original)&&original.length()>4) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(original.substring(0,4));
            stringBuilder.append("...");
            original = stringBuilder.toString();
        }
        return original;
    }
}
