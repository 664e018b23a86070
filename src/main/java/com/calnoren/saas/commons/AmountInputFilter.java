package com.calnoren.saas.commons;

/**
 * 金额输入过滤：不带符号，整数最多 8 位，小数最多 2 位
 */
public class AmountInputFilter extends CashierInputFilter {

    public AmountInputFilter() {
        super(8, 2, false);
    }
}
