package com.calnoren.saas.commons.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.calnoren.saas.commons.Utils;

/**
 * 图表数值标签：最多 2 位小数，去掉末尾的 0，如 12.0 显示为 "12"
 */
public class CustomValueFormatter implements ValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return Utils.formateNum(String.valueOf(value));
    }
}
