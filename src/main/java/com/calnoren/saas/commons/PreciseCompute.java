package com.calnoren.saas.commons;

import java.math.BigDecimal;

/**
 * 精确的浮点运算
 */
public class PreciseCompute {

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
