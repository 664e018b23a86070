/*
 * Sums nullable Doubles through BigDecimal.valueOf, so 0.1 and 0.2 give 0.3. Nulls are skipped,
 * and null or empty input gives 0.0.
 */
package com.calnoren.common.utils;

import java.math.BigDecimal;

public class CalcUtils {

    public static double addAll(Double... datas) {
        if (datas == null || datas.length == 0) {
            return 0.0;
        }
        BigDecimal result = new BigDecimal(0.0);
        for (Double data : datas) {
            if (data != null) {
                result = result.add(BigDecimal.valueOf(data));
            }
        }
        return result.doubleValue();
    }
}
