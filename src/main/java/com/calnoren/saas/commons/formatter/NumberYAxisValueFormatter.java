/*
 * Formats y-axis labels by passing the float's String.valueOf text to Utils.formateNum; the axis
 * argument is ignored.
 */
package com.calnoren.saas.commons.formatter;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.calnoren.saas.commons.Utils;

public class NumberYAxisValueFormatter implements YAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {



        return fomat(value);
    }

    public String fomat(float value){
        // For example, 1500f arrives here as the text "1500.0".
        String format = Utils.formateNum(String.valueOf(value));
        return format;
    }
}
